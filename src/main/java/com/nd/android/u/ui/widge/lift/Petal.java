/*
 * Holds one falling petal: its bitmap, starting point, vertical and horizontal speeds and start
 * time, which never change. It also holds a current x and y that begin at the starting point and
 * are moved by whatever animates the petal through setX and setY.
 */
package com.nd.android.u.ui.widge.lift;

import android.graphics.Bitmap;

/**
 * One falling petal: its image, start point, speeds, start time and current position.
 */
public class Petal {
	private Bitmap image;
	private int startX;
	private int startY;
	private int vertical_v;
	private int horizontal_v;
	private double startTime;
	private int x;
	private int y;

	public Petal(Bitmap image, int startX, int startY, int vertical_v, int horizontal_v, double startTime) {
		this.image = image;
		this.startX = startX;
		this.startY = startY;
		this.vertical_v = vertical_v;
		this.horizontal_v = horizontal_v;
		this.startTime = startTime;
		this.x = startX;
		this.y = startY;
	}

	public Bitmap getImage() {
		return image;
	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	public int getVertical_v() {
		return vertical_v;
	}

	public int getHorizontal_v() {
		return horizontal_v;
	}

	public double getStartTime() {
		return startTime;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
