/*
 * Holds the petals of one animation and creates new ones on request. PetalThread adds to and moves
 * the entries in petalList, and PetalView draws from it. isSelection decides whether every petal
 * uses the flower image or a random party image.
 */
package com.nd.android.u.ui.widge.lift;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nd.android.u.chat.R;

import java.util.ArrayList;
import java.util.Random;

public class PetalSet {

	private boolean isSelection;

	private static final int FLOWER_IMAGE = R.drawable.lift_flower;

	/**
	 * Some images appear several times, which raises their odds; greenpaper and bluepaper each
	 * take 3 of the 18 slots.
	 */
	private static final int[] CAKE_IMAGE = { R.drawable.cakeimg,
			R.drawable.cakeimg_thumb, R.drawable.candyimg,
			R.drawable.candyimg_thumb, R.drawable.greenpaper,
			R.drawable.yellow_paper, R.drawable.liftimg,
			R.drawable.liftimg_thumb, R.drawable.red_paper,
			R.drawable.bluepaper, R.drawable.cakeimg_thumb,
			R.drawable.greenpaper, R.drawable.yellow_paper,
			R.drawable.candyimg_thumb, R.drawable.liftimg_thumb,
			R.drawable.bluepaper, R.drawable.greenpaper, R.drawable.bluepaper };

	/**
	 * 每朵花的初始位置和速度
	 */
	private static final int X_SEED = 0;
	private static final int Y_SEED = 40;
	private static final int Y_POSITION = -100;

	public PetalSet(boolean isSelection) {
		this.isSelection = isSelection;
		petalList = new ArrayList<Petal>();

	}

	public ArrayList<Petal> petalList;

	public void add(int numPetal, double time, Resources res, int width) {
		for (int i = 0; i < numPetal; i++) {
			Bitmap tempImage = BitmapFactory
					.decodeResource(res, getImageId());
			// x falls in [0.18, 0.78) of the width, e.g. 180 to 779 for a width of 1000; every
			// petal starts 100 pixels above the top with vertical speed 40 and no sideways speed.
			int tempX = (int) (X_SEED + width * 3 * (0.3 + Math.random()) / 5);
			int tempY = Y_POSITION;
			int tempv_v = Y_SEED;
			int tempv_h = X_SEED;
			Petal petal = new Petal(tempImage, tempX, tempY, tempv_v, tempv_h,
					time);
			petalList.add(petal);
		}
	}

	/**
	 * A non-selection view draws uniformly from CAKE_IMAGE on each call; a selection view always
	 * gets the flower.
	 */
	public int getImageId() {
		int ImageId;
		Random ran = new Random();
		if (!isSelection) {
			// 间接取图片的方法，利于图片更换
			ImageId = CAKE_IMAGE[ran.nextInt(CAKE_IMAGE.length)];
		} else {
			ImageId = FLOWER_IMAGE;
		}

		return ImageId;
	}

}
