package com.peldevo.pad.model;

import java.util.ArrayList;

/**
 * One page layout: its boxes in the order items are bound to them, and how many boxes fall into
 * each of the four item score classes (0, 6, 12, 18).
 */
public class XGLayout {

	private final ArrayList boxList = new ArrayList();
	private final int[] scoreInfo = new int[4];

	/**
	 * A box's class follows its share of the page: a full page is worth 48 points, the score at
	 * which LayoutPaginator closes a page, so a quarter page is worth 12. The class is the
	 * nearest of 0, 6, 12 and 18.
	 */
	public void addBox(Box box) {
		boxList.add(box);
		float points = box.getWidth() * box.getHeight() * 48;
		int scoreClass = Math.round(points / 6);
		if (scoreClass > 3) {
			scoreClass = 3;
		}
		scoreInfo[scoreClass]++;
	}

	public ArrayList getBoxList() {
		return boxList;
	}

	public int[] getScoreInfo() {
		return scoreInfo;
	}
}
