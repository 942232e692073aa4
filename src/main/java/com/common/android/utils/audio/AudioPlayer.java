/*
 * Wraps one MediaPlayer at a time as an app-wide singleton for playing local audio files, with
 * listener lists for finish and stop events. play validates the file and stores its Uri; innerPlay
 * releases any previous player, notifying stop listeners, then creates and starts a new one. While
 * auto adjust is on, a proximity sensor listener switches AudioManager between normal and in-call
 * modes and reports mode changes. Completion, errors and explicit stops all tear down through
 * stopPlay(boolean), which also unregisters the sensor listener. Static getAudioDuration measures
 * a file with a separate MediaPlayer.
 */
package com.common.android.utils.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.product.android.business.ApplicationVariable;
import com.product.android.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class AudioPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	/**
	 * Created at class load; the constructor reads ApplicationVariable's application context, so
	 * it must be set before this class is first touched.
	 */
	private static AudioPlayer instance = new AudioPlayer();
	private MediaPlayer mPlayer;
	/**
	 * Callbacks iterate over an ArrayList copy, so a listener may remove itself while being
	 * called.
	 */
	private Vector<onPlayFinishListener> mPlayFinishListeners = new Vector<onPlayFinishListener>();
	private Vector<onPlayStopListener> mPlayStopListeners = new Vector<onPlayStopListener>();
	private Uri mUri;
	private String mFileName;
	/**
	 * Last mode applied, by setMode or by the sensor listener.
	 */
	private int mMode = AudioManager.MODE_NORMAL;
	private AudioManager mAudioManager;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private boolean mIsAutoAdjust = true;
	/**
	 * When set, the next natural completion skips finish listeners once and resets the flag.
	 */
	private boolean mbNotPlayNext = false;
	
	private onModeChangedListener mModeChangedListener;
	private AudioPlayer() {
		Context c = ApplicationVariable.INSTANCE.applicationContext;
		mAudioManager = (AudioManager) c
				.getSystemService(Context.AUDIO_SERVICE);
		mSensorManager = (SensorManager) c
				.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);// 距离传感器类型
	}

	public static AudioPlayer getInstance() {
		return instance;
	}

	public void play(File file, Context context)
			throws IllegalArgumentException, IllegalStateException, IOException {
		// A null or missing file throws IllegalArgumentException before any player state changes.
		if (file == null || !file.exists()) {
			if (file != null) {
				throw new IllegalArgumentException("file not exists:"
						+ file.getAbsolutePath());
			} else {
				throw new IllegalArgumentException(
						"file not exists: paramFile null");
			}
		}
		Uri uri = Uri.fromFile(file);
		mUri = uri;
		try {
			innerPlay(context);
		} catch (IllegalArgumentException ex) {
			throw ex;
		} catch (IllegalStateException ex) {
			throw ex;
		} catch (IOException ex) {
			throw ex;
		}
	}
	
	/**
	 * A missing file is reported to the handler with message 0, and nothing is played.
	 */
	public void play(String fileName, Handler handler, Context context)throws IllegalStateException, IOException{
		mFileName = fileName;
		File file = new File(fileName);
		if (file == null || !file.exists()) {
			LogUtils.d("debug", "file “" + mFileName + "” not exists");
			mFileName = "";
			handler.sendEmptyMessage(0);
			return;
		}
		this.play(file, context);
	}

	private void innerPlay(Context context)
			throws IllegalArgumentException, IllegalStateException, IOException {
		Uri uri = mUri;
		// The previous playback is cut off here, so stop listeners hear about it.
		if (mPlayer != null) {
			mPlayer.release();
			for (onPlayStopListener l : new ArrayList<onPlayStopListener>(mPlayStopListeners)) {
				l.onStop();
			}
		}
		mPlayer = null;
		// MediaPlayer.create returns null when the player cannot be created; the else branch then
		// stops with notification instead of throwing.
		mPlayer = MediaPlayer.create(context, uri);
		if (mPlayer != null) {
			if (mIsAutoAdjust) {
				mSensorManager.registerListener(sensorEventListener, mSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.start();			
		} else {
			this.stopPlay();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Tears down without stop notification, so a natural end reports finish rather than stop.
		this.stopPlay(false);
		if (mbNotPlayNext) {
			mbNotPlayNext = false;
		} else {
			for (onPlayFinishListener l : new ArrayList<onPlayFinishListener>(mPlayFinishListeners)) {
				l.onFinish();
			}
		}
	}

	public void stopPlay(boolean needNotify) {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
			mFileName = "";
		}
		// Unregistered whether or not a player existed.
		mSensorManager.unregisterListener(sensorEventListener);
		if (needNotify) {
			for (onPlayStopListener l : new ArrayList<onPlayStopListener>(mPlayStopListeners)) {
				l.onStop();
			}
		}
	}

	public void stopPlay() {
		this.stopPlay(true);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// stopPlay() notifies stop listeners and the loop below notifies them again; returning
		// false makes MediaPlayer call onCompletion as well.
		this.stopPlay();
		for (onPlayStopListener l : new ArrayList<onPlayStopListener>(mPlayStopListeners)) {
			l.onStop();
		}
		return false;
	}

	/**
	 * get the play file name
	 */
	public String getFileName() {
		return this.mFileName;
	}

	public interface onPlayFinishListener {
		public void onFinish();
	}

	public interface onPlayStopListener {
		public void onStop();
	}

	public void setOnPlayFinishListener(onPlayFinishListener listener) {
		// No duplicate check: a listener added twice is called twice.
		mPlayFinishListeners.add(listener);
	}

	public void setOnPlayStopListener(onPlayStopListener listener) {
		mPlayStopListeners.add(listener);
	}

	public void removeOnPlayFinishListener(onPlayFinishListener listener) {
		synchronized (mPlayFinishListeners) {
			mPlayFinishListeners.remove(listener);
		}
	}

	public void removeOnPlayStopListener(onPlayStopListener listener) {
		synchronized (mPlayStopListeners) {
			mPlayStopListeners.remove(listener);
		}
	}	
	
	public void setNotPlayNext(boolean isNotPlayNext){
		 mbNotPlayNext = isNotPlayNext;
	}
	
	/**
	 * 获取音频文件时间长度
	 * @param audioPath 音频文件路径
	 * @return 毫秒为单位，-1表示路径为空或读取失败
	 */
	public static int getAudioDuration(String audioPath)
	{
		// -1 means an empty path or a failed read; otherwise milliseconds.
		if (TextUtils.isEmpty(audioPath))
		{
			return -1;
		}
		
		int nDuration = -1;
		MediaPlayer mPlayer = null;
		
		try
		{
			mPlayer = new MediaPlayer();
			mPlayer.reset();
			mPlayer.setDataSource(audioPath);
			mPlayer.prepare();
			// Available only after prepare; milliseconds.
			nDuration = mPlayer.getDuration();
			mPlayer.stop();
		}
		catch (IOException e)
		{	
			nDuration = -1;
		}
		catch (IllegalStateException e)
		{
			nDuration = -1;
		}
		
		return nDuration;
	}

	public static interface onModeChangedListener {
		public void onModeChanged(int mode);
	}
	
	public void setOnModeChangedListener(onModeChangedListener l){
		mModeChangedListener = l;
	}
	
	public void unregistModeChangeListener(){
		mModeChangedListener = null;
	}
	
	public void setMode(int mode) {
		mMode = mode;
		// Re-enables auto adjust and always notifies the listener, even when the mode is
		// unchanged.
		mAudioManager.setMode(mode);
		mIsAutoAdjust = true;
		if (mModeChangedListener != null) {
			mModeChangedListener.onModeChanged(mMode);
		}
	}

	public int getMode() {
		return mMode;
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (mIsAutoAdjust) {
				int mode;
				float range = event.values[0];
				// With a maximum range of 5, a reading of 5 gives MODE_NORMAL and a reading of 0
				// gives MODE_IN_CALL.
				if (range >= mSensor.getMaximumRange()) {// 远离
					mode = AudioManager.MODE_NORMAL;
				} else {// 接近
					mode = AudioManager.MODE_IN_CALL;
				}
				mAudioManager.setMode(mode);
				// Unlike setMode, the listener hears only actual changes; mMode is updated after
				// the comparison.
				if (mModeChangedListener != null && mMode != mode) {
					mModeChangedListener.onModeChanged(mode);
				}
				mMode = mode;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
}
