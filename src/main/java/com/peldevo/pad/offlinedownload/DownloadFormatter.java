/*
 * Turns offline download states into display text. formatStatus maps a status code to a word,
 * formatItem builds one channel's line from that word, and countChannels tallies finished and
 * failed channels.
 */
package com.peldevo.pad.offlinedownload;

import java.util.ArrayList;

/**
 * 离线下载状态的文字
 */
final class DownloadFormatter {

	private DownloadFormatter() {
	}

	/**
	 * 下载状态的文字，状态码见DownloadItem
	 */
	static String formatStatus(int status) {
		switch (status) {
		case 0:
			return "等待";
		case 2:
			return "正在解析";
		case 3:
			return "解析完成";
		case 4:
			return "下载中";
		case 5:
			return "失败";
		case 6:
			return "完成";
		case 7:
			return "跳过";
		default:
			// A code with no case, 1 among them, shows as an empty string.
			return "";
		}
	}

	/**
	 * 频道的进度文字，例如"头条 下载中 7/20"
	 */
	static String formatItem(DownloadItem item) {
		String text = item.section.getTitle() + " " + formatStatus(item.status);
		// With imageCount 0, the line ends after the status word.
		if (item.imageCount > 0) {
			text += " " + item.downloadedCount + "/" + item.imageCount;
		}
		return text;
	}

	/**
	 * 统计频道结果：[0] 完成的频道数，[1] 失败或跳过的频道数
	 */
	static int[] countChannels(ArrayList items) {
		int[] counts = new int[2];
		if (items == null) {
			return counts;
		}
		// A null list gives {0, 0}, and statuses other than 5, 6 and 7 count in neither slot.
		for (Object o : items) {
			int status = ((DownloadItem) o).status;
			if (status == 6) {
				counts[0]++;
			} else if (status == 5 || status == 7) {
				counts[1]++;
			}
		}
		return counts;
	}
}
