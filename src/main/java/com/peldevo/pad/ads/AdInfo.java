package com.peldevo.pad.ads;

/**
 * One self-served list ad of the other version's subscription screens: its image, the window it
 * runs in (Unix seconds), the list it is placed in, the tracking addresses called when it is shown
 * in a list, clicked and shown in detail, and where a click leads (redirect type and address).
 * SubscriptionDetailActivity turns each into a SectionGroup row ahead of the list.
 */
public class AdInfo {

	private String image;
	private long startTime;
	private long endTime;
	private int place;
	private String listShow;
	private String listClick;
	private String detailShow;
	private int redirectType;
	private String redirectUrl;

	public String getImage() {
		return image;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getPlace() {
		return place;
	}

	public String getListShow() {
		return listShow;
	}

	public String getListClick() {
		return listClick;
	}

	public String getDetailShow() {
		return detailShow;
	}

	public int getRedirectType() {
		return redirectType;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
