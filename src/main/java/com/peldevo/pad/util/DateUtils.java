/*
 * Formats Unix-second timestamps for display, either as fixed date patterns or relative to the
 * current clock in the default time zone.
 */
package com.peldevo.pad.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间显示。参数都是Unix时间（秒）
 */
public final class DateUtils {

	/**
	 * 相对时间：一分钟内"刚刚"，一小时内"N分钟前"，当天"今天 HH:mm"，前一天"昨天 HH:mm"，
	 * 今年"MM月dd日 HH:mm"，更早"yyyy年MM月dd日"
	 */
	public static String formatTime(long time) {
		long millis = time * 1000L;
		long now = System.currentTimeMillis();
		// Age in whole seconds; a future timestamp gives a negative value and so reads as just
		// now, and 150 seconds gives 150 / 60 = 2 minutes ago.
		long diff = (now - millis) / 1000L;
		if (diff < 60) {
			return "刚刚";
		}
		if (diff < 3600) {
			return (diff / 60) + "分钟前";
		}

		// Midnight at the start of today; anything from then on but older than an hour shows as
		// today with its time.
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		Date date = new Date(millis);
		if (millis >= startOfToday) {
			return "今天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		// One calendar day back is yesterday's midnight, and Calendar carries this across month
		// and year boundaries.
		today.add(Calendar.DATE, -1);
		if (millis >= today.getTimeInMillis()) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}

		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		// Within the current year month, day and time are shown; earlier years show the date only.
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM月dd日 HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy年MM月dd日").format(date);
	}

	/**
	 * 如"2013-05-21"
	 */
	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000L));
	}

	/**
	 * 如"2013-05-21 08:30"
	 */
	public static String formatDateTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000L));
	}
}
