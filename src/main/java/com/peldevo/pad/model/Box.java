package com.peldevo.pad.model;

import java.io.Serializable;

/**
 * A card's place on a grid page. All four values are fractions of the page width or height, as
 * read from the layout files.
 */
public class Box implements Serializable {
	private static final long serialVersionUID = 1L;

	private final float positionX;
	private final float positionY;
	private final float width;
	private final float height;

	public Box(float positionX, float positionY, float width, float height) {
		this.positionX = positionX;
		this.positionY = positionY;
		this.width = width;
		this.height = height;
	}

	public float getPositionX() {
		return positionX;
	}

	public float getPositionY() {
		return positionY;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
