/*
 * Copies the bitmap's pixels into an int array, box-averages each ARGB channel along rows into a
 * second array, then along columns back into the first, and writes the result into a new ARGB_8888
 * bitmap; the source bitmap is left untouched.
 */
package com.nd.schoollife.common.utils.ui;

import android.graphics.Bitmap;

/**
 * Blurs a whole bitmap (box blur, horizontal then vertical pass) into a new bitmap.
 */
public final class BlurUtil {

    private BlurUtil() {
    }

    public static Bitmap blurFullBitmap(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pix = new int[w * h];
        src.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The horizontal pass reads pix and writes tmp; the vertical pass reads tmp and writes
        // back into pix, so two buffers are enough.
        boxPass(pix, tmp, w, h, radius, true);
        boxPass(tmp, pix, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so edge pixels average fewer samples: with
                // r=2, i=0 covers k=0..2 and n=3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[horizontal ? line * w + k : k * w + line];
                    a += (c >>> 24) & 0xff;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
