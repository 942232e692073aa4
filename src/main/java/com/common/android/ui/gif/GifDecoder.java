/*
 * Parses a GIF stream block by block and composites each image onto a full-size canvas, giving one
 * ARGB bitmap per image. read checks the header and the global colour table, then readContents
 * dispatches on block markers. A graphic control extension sets the disposal, transparency and
 * delay for the next image only. readImage LZW-decodes that image, undoes the previous frame as
 * its disposal requires, draws the new one and emits a bitmap. Every byte read sets status at end
 * of stream, and all loops stop once status is no longer STATUS_OK.
 */
package com.common.android.ui.gif;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Decodes a GIF stream into full-size frames (GIF89a/87a, LZW, interlacing, transparency and the
 * frame disposal methods). With a BitmapDecodeCallback each frame is handed over as it is decoded
 * (a new bitmap per frame) instead of being kept.
 */
public class GifDecoder {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_STACK_SIZE = 4096;

	/** Receives each frame and its delay (ms) as soon as it is decoded. */
	public interface BitmapDecodeCallback {
		void onDecoded(Bitmap bmp, int lastDecodedDelay);
	}

	private InputStream in;
	private int status;
	private int width;
	private int height;
	private boolean gctFlag;
	private int gctSize;
	private int[] gct;
	private int bgIndex;
	private int[] act;
	/**
	 * The canvas of width x height ARGB pixels persists between frames, since each image may cover
	 * only part of it.
	 */
	private int[] image;
	private int[] previous;
	private final byte[] block = new byte[256];
	private int blockSize = 0;
	private int dispose = 0;
	private int lastDispose = 0;
	private boolean transparency = false;
	private int transIndex;
	private int delay = 0;
	private int ix, iy, iw, ih;
	private int lastX, lastY, lastW, lastH;
	private boolean lastCleared;
	private Vector<GifFrame> frames = new Vector<GifFrame>();
	private BitmapDecodeCallback callback;
	/**
	 * Volatile so that quit() called from another thread is seen by the decode loop, which checks
	 * it before each block.
	 */
	private volatile boolean quit = false;

	public void setBitmapDecodeCallback(BitmapDecodeCallback callback) {
		this.callback = callback;
	}

	/** Stops a running read after the current frame. */
	public void quit() {
		quit = true;
	}

	public Vector<GifFrame> getFrames() {
		return frames;
	}

	/**
	 * Reads the whole stream; STATUS_OK, STATUS_FORMAT_ERROR or STATUS_OPEN_ERROR.
	 */
	public int read(InputStream is) {
		status = STATUS_OK;
		// Frames from an earlier call are dropped; the stream is buffered because the parser reads
		// many single bytes.
		frames = new Vector<GifFrame>();
		if (is == null) {
			return STATUS_OPEN_ERROR;
		}
		in = is instanceof BufferedInputStream ? is : new BufferedInputStream(is);
		readHeader();
		if (status == STATUS_OK) {
			readContents();
			// Without a callback, a stream that yields no frame is treated as a format error. With
			// a callback, frames are never stored, so an empty list is expected.
			if (frames.isEmpty() && callback == null && status == STATUS_OK) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		try {
			is.close();
		} catch (IOException e) {
		}
		return status;
	}

	private int read() {
		try {
			int b = in.read();
			if (b < 0) {
				status = STATUS_FORMAT_ERROR;
			}
			// End of stream reads as 0 and sets the error status, so callers carry on with
			// harmless values until they check status.
			return b < 0 ? 0 : b;
		} catch (IOException e) {
			status = STATUS_FORMAT_ERROR;
			return 0;
		}
	}

	private int readShort() {
		return read() | (read() << 8);
	}

	private int readBlock() {
		blockSize = read();
		int n = 0;
		if (blockSize > 0) {
			try {
				while (n < blockSize) {
					int count = in.read(block, n, blockSize - n);
					if (count == -1) {
						break;
					}
					n += count;
				}
			} catch (IOException e) {
			}
			if (n < blockSize) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		return n;
	}

	private void skip() {
		do {
			readBlock();
		} while (blockSize > 0 && status == STATUS_OK);
	}

	private int[] readColorTable(int ncolors) {
		int nbytes = 3 * ncolors;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			while (n < nbytes) {
				int count = in.read(c, n, nbytes - n);
				if (count == -1) {
					break;
				}
				n += count;
			}
		} catch (IOException e) {
		}
		if (n < nbytes) {
			status = STATUS_FORMAT_ERROR;
			return null;
		}
		int[] tab = new int[256];
		for (int i = 0, j = 0; i < ncolors; i++) {
			int r = c[j++] & 0xff;
			int g = c[j++] & 0xff;
			int b = c[j++] & 0xff;
			// Each entry is an opaque colour. The table always has 256 entries, so any 8-bit index
			// stays in range even when fewer colours were read.
			tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return tab;
	}

	private void readHeader() {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) read());
		}
		if (!id.toString().startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		width = readShort();
		height = readShort();
		int packed = read();
		gctFlag = (packed & 0x80) != 0;
		// The table size is 2 to the power of (field + 1): a field of 7 gives 256 colours.
		gctSize = 2 << (packed & 7);
		bgIndex = read();
		read(); // pixel aspect ratio
		if (gctFlag && status == STATUS_OK) {
			gct = readColorTable(gctSize);
		}
		if (width <= 0 || height <= 0) {
			status = STATUS_FORMAT_ERROR;
		}
	}

	private void readContents() {
		image = new int[width * height];
		while (!quit && status == STATUS_OK) {
			int code = read();
			switch (code) {
			case 0x2C:
				readImage();
				break;
			case 0x21:
				// Only the graphic control extension (0xF9) is parsed; every other extension is
				// skipped one sub-block at a time.
				if (read() == 0xf9) {
					readGraphicControlExt();
				} else {
					skip();
				}
				break;
			case 0x3b:
				return;
			case 0x00:
				break;
			default:
				status = STATUS_FORMAT_ERROR;
				break;
			}
		}
	}

	private void readGraphicControlExt() {
		read(); // block size
		int packed = read();
		dispose = (packed & 0x1c) >> 2;
		if (dispose == 0) {
			dispose = 1;
		}
		transparency = (packed & 1) != 0;
		delay = readShort() * 10;
		transIndex = read();
		read(); // terminator
	}

	private void readImage() {
		ix = readShort();
		iy = readShort();
		iw = readShort();
		ih = readShort();
		int packed = read();
		boolean lctFlag = (packed & 0x80) != 0;
		int lctSize = 2 << (packed & 7);
		boolean interlace = (packed & 0x40) != 0;
		act = lctFlag ? readColorTable(lctSize) : gct;
		if (act == null) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		int save = 0;
		// The transparent entry is zeroed while drawing, and setPixels skips 0, so the canvas
		// underneath shows through. The saved colour is put back afterwards because act may be the
		// shared global table.
		if (transparency) {
			save = act[transIndex];
			act[transIndex] = 0;
		}
		byte[] pixels = decodeImageData();
		skip();
		if (status != STATUS_OK) {
			return;
		}
		setPixels(pixels, interlace);
		Bitmap bitmap = Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888);
		if (callback != null) {
			callback.onDecoded(bitmap, delay);
		} else {
			frames.add(new GifFrame(bitmap, delay));
		}
		if (transparency) {
			act[transIndex] = save;
		}
		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		// Graphic-control values apply to one image only, so they are reset here. An image without
		// its own extension gets delay 0 and no transparency.
		lastCleared = false;
		transparency = false;
		delay = 0;
		dispose = 0;
	}

	private void setPixels(byte[] pixels, boolean interlace) {
		// undo the previous frame as its disposal method says
		if (lastDispose == 3 && previous != null) {
			System.arraycopy(previous, 0, image, 0, image.length);
		} else if (lastDispose == 2 && !lastCleared) {
			// Disposal 2 fills the last frame's rectangle, clipped to the canvas, with the
			// background colour, or with 0 when the current frame uses transparency. lastCleared
			// stops this from being done twice.
			int c = transparency ? 0 : (gct != null && bgIndex < gct.length ? gct[bgIndex] : 0);
			for (int y = lastY; y < Math.min(lastY + lastH, height); y++) {
				for (int x = lastX; x < Math.min(lastX + lastW, width); x++) {
					image[y * width + x] = c;
				}
			}
			lastCleared = true;
		}
		// The snapshot is taken before drawing, so the frame after this one can restore the canvas
		// as it was.
		if (dispose == 3) {
			if (previous == null) {
				previous = new int[image.length];
			}
			System.arraycopy(image, 0, previous, 0, image.length);
		}
		int pass = 1;
		int inc = 8;
		int iline = 0;
		// With interlacing, rows arrive in four passes: every 8th row from 0, every 8th from 4,
		// every 4th from 2, then every 2nd from 1. For ih 10 the order is 0, 8, 4, 2, 6, 1, 3, 5,
		// 7, 9.
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				if (iline >= ih) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					default:
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += iy;
			if (line < height) {
				int k = line * width;
				int dx = k + ix;
				int dlim = Math.min(dx + iw, k + width);
				int sx = i * iw;
				while (dx < dlim) {
					int index = pixels[sx++] & 0xff;
					int c = act[index];
					// A 0 colour, which is the transparent entry, leaves the canvas pixel
					// unchanged.
					if (c != 0) {
						image[dx] = c;
					}
					dx++;
				}
			}
		}
	}

	/** LZW-decodes one image's pixel indices. */
	private byte[] decodeImageData() {
		int npix = iw * ih;
		byte[] pixels = new byte[npix];
		short[] prefix = new short[MAX_STACK_SIZE];
		byte[] suffix = new byte[MAX_STACK_SIZE];
		byte[] pixelStack = new byte[MAX_STACK_SIZE + 1];

		// The minimum code size comes from the stream: 8 gives clear code 256, end code 257, first
		// free entry 258 and 9-bit codes.
		int dataSize = read();
		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int oldCode = -1;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}
		int datum = 0, bits = 0, count = 0, first = 0, top = 0, pi = 0, bi = 0;
		for (int i = 0; i < npix;) {
			if (top == 0) {
				if (bits < codeSize) {
					if (count == 0) {
						count = readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					datum += (block[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				// A code beyond the next free entry, or the end code, stops decoding; pixels not
				// reached stay at index 0.
				if (code > available || code == endOfInformation) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (oldCode == -1) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// A code not yet in the table stands for the previous string plus that string's
				// first pixel.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				pixelStack[top++] = (byte) first;
				if (available < MAX_STACK_SIZE) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					// The code width grows when the next free entry needs another bit: at 512 the
					// size becomes 10 and the mask 511 + 512 = 1023. The table stops growing at
					// 4096, the 12-bit limit.
					if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			top--;
			pixels[pi++] = pixelStack[top];
			i++;
		}
		return pixels;
	}
}
