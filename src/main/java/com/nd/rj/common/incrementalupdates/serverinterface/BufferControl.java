/*
 * Hands out download buffers whose size is taken from a fixed ladder. The index is clamped on
 * construction and may climb one step per getBuffer call.
 */
package com.nd.rj.common.incrementalupdates.serverinterface;

/**
 * 下载缓冲区大小控制：默认用最大一档；从 position 对应的大小开始，autoGrow 为真时每取一次缓冲区就换到下一档更大的缓冲区，
 * 直到最大一档。下载出错后可用更小一档重新下载。
 */
public class BufferControl {
	private static final int[] BUFFER_SIZES = { 1024, 4 * 1024, 8 * 1024, 16 * 1024, 32 * 1024 };

	private int mPosition;
	private boolean mAutoGrow;

	public BufferControl() {
		this(BUFFER_SIZES.length - 1, false);
	}

	public BufferControl(int position, boolean autoGrow) {
		// Example: position 9 is clamped to 4 (32 KB), and -1 is clamped to 0 (1 KB).
		mPosition = Math.max(0, Math.min(position, BUFFER_SIZES.length - 1));
		mAutoGrow = autoGrow;
	}

	public byte[] getBuffer() {
		byte[] buffer = new byte[BUFFER_SIZES[mPosition]];
		// The size is read before the step, so with autoGrow from 0 the calls return 1 KB, 4 KB, 8
		// KB and so on, staying at 32 KB.
		if (mAutoGrow && mPosition < BUFFER_SIZES.length - 1) {
			mPosition++;
		}
		return buffer;
	}

	public int getCurrentPosition() {
		return mPosition;
	}

	public boolean isMinBufferSize() {
		return mPosition == 0;
	}
}
