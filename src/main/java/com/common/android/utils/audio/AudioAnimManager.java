/*
 * Plays an audio file through the shared AudioPlayer singleton and drives a frame-by-frame
 * animation while it plays. playAudio stops any current playback, then, unless the file is the one
 * already set, registers finish and stop callbacks, starts playback and spawns a ticker thread
 * that reports frame indices to onPlayAudioAnimListener. When playback ends or is stopped,
 * doFinish clears mbPlayingAudio so the ticker exits, reports onPlayFinish and forgets the file. A
 * second playAudio with the same file only stops.
 */
package com.common.android.utils.audio;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class AudioAnimManager{
	private Context mContext;
	private AudioPlayer mAudioPlayer;
	/**
	 * The ticker wraps the index only when it equals this count, so a count of 0 or below never
	 * wraps.
	 */
	private int mAnimActionCount = 3;
	private int mCurrentAnimAction = 0;
	/**
	 * Read by the ticker thread as its loop condition; set in playAudio, cleared in doFinish.
	 */
	private boolean mbPlayingAudio = false;
	private onPlayAudioAnimListener mAudioAnimListener;
	/**
	 * Compared in playAudio to detect a repeat request; cleared by doFinish.
	 */
	private File mPlayFile;
	private Thread mAnimThread;

	public AudioAnimManager(Context context) {
		super();
		this.mContext = context;
		this.mAudioPlayer = AudioPlayer.getInstance();
	}

	public void setOnPlayAudioAnimListener(
			onPlayAudioAnimListener listener) {
		this.mAudioAnimListener = listener;
	}

	public void setAnimActionCount(int count) {
		this.mAnimActionCount = count;
	}

	public void stopPlay() {
		// AudioPlayer.stopPlay() notifies stop listeners, which routes to doFinish here.
		if (this.mbPlayingAudio)
			this.mAudioPlayer.stopPlay();
	}

	public void playAudio(File file)
			throws IllegalArgumentException, IllegalStateException,
			IOException {
		boolean bStop = false;// 同样声音停止

		// File.equals compares pathnames, so the same path counts as a repeat even through a new
		// File object.
		if (this.mPlayFile != null && this.mPlayFile.equals(file)) {
			bStop = true;
		}
		// Stopping with notification runs doFinish through the previous play's stop listener, if
		// it is still registered.
		this.mAudioPlayer.stopPlay(true);

		if (!bStop) {
			this.mPlayFile = file;
			this.mAudioPlayer.setOnPlayFinishListener(playFinishListener);
			this.mAudioPlayer.setOnPlayStopListener(playStopListener);

			if (this.mAudioAnimListener != null) {
				this.mAudioAnimListener.onPrepare();
			}
			// Interrupting an earlier ticker keeps to one thread reporting frames.
			if (mAnimThread != null) {
				mAnimThread.interrupt();
			}
			mbPlayingAudio = true;
			mCurrentAnimAction = 0;
			// 开始执行动画
			try {
				mAudioPlayer.play(this.mPlayFile, this.mContext);

				// Ticker thread: every 1000 ms it reports the frame index, cycling from 0 to
				// mAnimActionCount-1; with the default 3 it goes 0,1,2,0. It exits once
				// doFinish clears mbPlayingAudio or a later playAudio call interrupts it.
				mAnimThread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (mbPlayingAudio && !Thread.currentThread().isInterrupted()) {
							try {
								if (mAudioAnimListener != null) {
									mAudioAnimListener
											.onAnimPlaying(mCurrentAnimAction);
								}
								Thread.sleep(1000);
								mCurrentAnimAction++;

								if (mCurrentAnimAction == mAnimActionCount) {
									mCurrentAnimAction = 0;
								}
							} catch (InterruptedException ex) {
								ex.printStackTrace();
								break;
							}
						}
					}
				});
				mAnimThread.start();
			} catch (IllegalArgumentException ex) {
				// Playback errors propagate unchanged, and no ticker thread is started.
				throw ex;
			} catch (IllegalStateException ex) {
				throw ex;
			} catch (IOException ex) {
				throw ex;
			}
		}
	}

	/**
	 * Removes both callbacks only when an anim listener is set, so without one they stay
	 * registered on the singleton.
	 */
	private void doFinish() {
		mbPlayingAudio = false;
		if (mAudioAnimListener != null) {
			mAudioAnimListener.onPlayFinish();
			mAudioPlayer.removeOnPlayFinishListener(playFinishListener);
			mAudioPlayer.removeOnPlayStopListener(playStopListener);
		}
		mPlayFile = null;
	}

	private AudioPlayer.onPlayFinishListener playFinishListener = new AudioPlayer.onPlayFinishListener() {
		@Override
		public void onFinish() {
			doFinish();
		}
	};

	private AudioPlayer.onPlayStopListener playStopListener = new AudioPlayer.onPlayStopListener() {
		@Override
		public void onStop() {
			doFinish();
		}
	};

	public interface onPlayAudioAnimListener {
		public void onPrepare();

		public void onAnimPlaying(int current);

		public void onPlayFinish();
	}
}
