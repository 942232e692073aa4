/*
 * Checks GifDecoder on a GIF that ImageIO encodes from a known 40 by 30 picture. The single
 * decoded frame must match the picture at sampled pixels. A BitmapDecodeCallback must receive
 * frames in place of the frame list. A stream without a GIF header must give STATUS_FORMAT_ERROR.
 */
package com.common.android.ui.gif;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {

	/**
	 * Quadrants: top left red, bottom left green, top right blue. The bottom right is a
	 * checkerboard, white where x + y is even and black where it is odd. The samples below fall
	 * well inside each quadrant.
	 */
	private static byte[] gif() throws Exception {
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 30; y++) {
			for (int x = 0; x < 40; x++) {
				int c = x < 20 ? (y < 15 ? 0xFF0000 : 0x00FF00) : (y < 15 ? 0x0000FF : ((x + y) % 2 == 0 ? 0xFFFFFF : 0));
				img.setRGB(x, y, c);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "gif", out);
		return out.toByteArray();
	}

	@Test
	public void framesCarryTheImagePixels() throws Exception {
		GifDecoder decoder = new GifDecoder();
		assertEquals(GifDecoder.STATUS_OK, decoder.read(new ByteArrayInputStream(gif())));
		Vector<GifFrame> frames = decoder.getFrames();
		assertEquals(1, frames.size());
		Bitmap b = frames.get(0).getBitmap();
		assertEquals(40, b.getWidth());
		assertEquals(30, b.getHeight());
		assertEquals(0xFFFF0000, b.getPixel(3, 3));
		assertEquals(0xFF00FF00, b.getPixel(3, 20));
		assertEquals(0xFF0000FF, b.getPixel(30, 3));
		// (30, 20) has x + y = 50, even, so white. (31, 20) has 51, odd, so black, so neighbouring
		// pixels of the checkerboard must differ.
		assertEquals(0xFFFFFFFF, b.getPixel(30, 20));
		assertEquals(0xFF000000, b.getPixel(31, 20));
	}

	@Test
	public void callbackGetsFramesInsteadOfTheList() throws Exception {
		final List<Bitmap> got = new ArrayList<Bitmap>();
		GifDecoder decoder = new GifDecoder();
		decoder.setBitmapDecodeCallback(new GifDecoder.BitmapDecodeCallback() {
			public void onDecoded(Bitmap bmp, int lastDecodedDelay) {
				got.add(bmp);
			}
		});
		assertEquals(GifDecoder.STATUS_OK, decoder.read(new ByteArrayInputStream(gif())));
		assertEquals(1, got.size());
		// With a callback set, the frame goes only to the callback and getFrames stays empty.
		assertEquals(0, decoder.getFrames().size());
	}

	@Test
	public void notAGifIsAFormatError() {
		assertEquals(GifDecoder.STATUS_FORMAT_ERROR, new GifDecoder().read(new ByteArrayInputStream("PNGxxxxxxxxxx".getBytes())));
	}
}
