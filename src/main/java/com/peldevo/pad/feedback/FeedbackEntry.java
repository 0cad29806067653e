package com.peldevo.pad.feedback;

import java.util.ArrayList;

/**
 * One feedback message or reply, as parsed by FeedbackApi. time is the server's epoch value as
 * text; replies is null for a reply itself.
 */
public final class FeedbackEntry {
	public String id;
	public String userId;
	public String userName;
	public String avatar;
	public String content;
	public String time;
	public ArrayList<FeedbackEntry> replies;
}
