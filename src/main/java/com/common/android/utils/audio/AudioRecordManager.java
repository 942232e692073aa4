/*
 * Records microphone audio to an AMR-NB file at the path given by setRecrodPath and reports
 * progress and outcome to onAudioRecordListener through a Handler. audioStart ignores calls within
 * 1000 ms of the last one, prepares a MediaRecorder and starts MyThread. MyThread polls amplitude
 * every mDuration ms, posts GET_VOLUME, and calls audioFinish once mMaxRecordTime has elapsed.
 * audioFinish stops through audioStop and, when that returns 0, posts success with the elapsed
 * time. Error codes are posted to the same Handler; those other than STILL_RECORDING also delete
 * the recorded file.
 */
package com.common.android.utils.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.common.android.utils.FormatUtils;

import java.io.File;
import java.io.IOException;

/**
 * 录音工具类
 */
public class AudioRecordManager
{
	/**
	 * Equal to STATE_SUCCESS, so audioStop's 0 return is handled as success.
	 */
	public final static int STATE_RECORD = 0;
	public final static int STATE_CANCEL = 1;

	private final static int STATE_RECORDING = 1;

	/**
	 * Positive, so it never clashes with the negative ERROR codes.
	 */
	private final static int GET_VOLUME = 2;
	/**
	 * Milliseconds, 2 minutes; setMaxRecordTime takes seconds, so 60 becomes 60000.
	 */
	private final static int DEFAULT_MAX_TIME = 120000;
	// 设置最小时间
	private final static int DEFAULT_MIN_TIME = 1000;
	// 最小录音时间
	private final static int MIN_RECORD_DURATION = 1000;
	private final static int STATE_SUCCESS = 0;
	private String mPath;
	private int mRecordState = -1;// 记录录音当前状态
	/**
	 * Interval in milliseconds between amplitude polls in MyThread.
	 */
	private long mDuration = 100;
	private long mMaxRecordTime = DEFAULT_MAX_TIME;
	/**
	 * Milliseconds, unlike the max setter; setMinRecordTime(0) or a negative value gives 2000.
	 */
	private long mMinRecordTime = DEFAULT_MIN_TIME;
	private long mStartTime;// 录音开始时间

	/**   防止频繁调用录音的标志  **/
	private boolean mIsOperationProtect = false;
	

	private MediaRecorder mRecorder;
	private MyThread mThread;
	private onAudioRecordListener mRecordListener;

	public AudioRecordManager()
	{
	}

	public AudioRecordManager(onAudioRecordListener recordListener)
	{
		this.mRecordListener = recordListener;
	}

	public void setOnAudioRecordListener(onAudioRecordListener mRecordListener)
	{
		this.mRecordListener = mRecordListener;
	}

	public void setVolumeChangeDuration(long duration)
	{
		mDuration = duration;
	}

	public void setMaxRecordTime(long time)
	{
		mMaxRecordTime = time * 1000;
	}

	public void setMinRecordTime(long time)
	{
		this.mMinRecordTime = time;
		if (mMinRecordTime <= 0)
		{
			mMinRecordTime = 2000;
		}
	}

	/**
	 * 开启录音
	 */
	public boolean audioStart()
	{
		boolean bResult = false;
		// A second call within 1000 ms returns false without posting any message.
		if(!mIsOperationProtect){
			mIsOperationProtect = true;
			// new Handler() binds to the calling thread's Looper, so audioStart must run on a
			// thread with one.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mIsOperationProtect = false;
				}
			}, 1000);
			try
			{
				if (mRecordState == STATE_RECORDING && mThread != null && mThread.getState() != Thread.State.TERMINATED)
				{
					Message msg = mRecordHanler.obtainMessage();
					msg.what = ERROR.STILL_RECORDING;
					mRecordHanler.sendMessage(msg);
					return bResult;
				}

				if (TextUtils.isEmpty(mPath))
				{
					Message msg = mRecordHanler.obtainMessage();
					msg.what = ERROR.EMPTY_FILE_NAME;
					mRecordHanler.sendMessage(msg);
					return bResult;
				}
				else
				{

					mRecordState = STATE_RECORDING;
					// audioStop nulls mRecorder, so each session after a stop builds and
					// configures a new recorder in the order MediaRecorder requires.
					if (mRecorder == null)
					{
						mRecorder = new MediaRecorder();
						mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
						mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);


					}
					// createNewFile throws IOException if the parent directory is missing, which
					// is reported as START_EXCEPTION.
					if(!new File(mPath).exists())
					{
						new File(mPath).createNewFile();
					}
					mRecorder.setOutputFile(mPath);
					mRecorder.prepare();
					mRecorder.start();

					// onRecordStart and mStartTime happen only when a new thread is started.
					if (mThread == null || mThread.getState() != Thread.State.RUNNABLE)
					{
						if (mRecordListener != null)
						{
							mRecordListener.onRecordStart();
						}
						mStartTime = System.currentTimeMillis();
						mThread = new MyThread();
						mThread.start();
					}
					bResult = true;
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
				Message msg = mRecordHanler.obtainMessage();
				msg.what = ERROR.START_EXCEPTION;
				msg.obj = e.getMessage();
				mRecordHanler.sendMessage(msg);
				// The recorder was never started here, so audioStop can also post STOP_EXCEPTION
				// after START_EXCEPTION.
				audioStop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Message msg = mRecordHanler.obtainMessage();
				msg.what = ERROR.START_EXCEPTION;
				msg.obj = e.getMessage();
				mRecordHanler.sendMessage(msg);
				audioStop();			
			}
		}
		return bResult;
	}

	public void audioFinish()
	{
		// Only one finish takes effect per session; the user's finish and MyThread's timeout both
		// come here.
		if (mRecordState != STATE_RECORDING)
			return;
		// Stored back as 0, TIME_TOO_SHORT or STOP_EXCEPTION.
		mRecordState = audioStop();

		// 正常
		if (mRecordState == STATE_RECORD)
		{
			Message msg = mRecordHanler.obtainMessage();
			// Started at 10000 and finished at 13500, the posted value is a Long of 3500 ms.
			long duration = System.currentTimeMillis() - mStartTime;
			msg.obj = duration;
			msg.what = mRecordState;
			mRecordHanler.sendMessage(msg);

		}
	}

	/**
	 * 结束录音
	 */
	public int audioStop()
	{
		// Clearing the state first makes MyThread's loop exit at its next check.
		mRecordState = -1;
		try
		{
			if (mRecorder != null)
			{
				mRecorder.stop();
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
			}
		}
		catch (IllegalStateException e)
		{
			Message msg = mRecordHanler.obtainMessage();
			msg.what = ERROR.STOP_EXCEPTION;
			msg.obj = e.getMessage();
			mRecordHanler.sendMessage(msg);
			// An IllegalStateException returns here, before thread cleanup and the length check;
			// other runtime errors return likewise.
			return ERROR.STOP_EXCEPTION;
		}
		catch (RuntimeException e)
		{
			Message msg = mRecordHanler.obtainMessage();
			msg.what = ERROR.STOP_EXCEPTION;
			msg.obj = e.getMessage();
			mRecordHanler.sendMessage(msg);
			return ERROR.STOP_EXCEPTION;
		}
		finally
		{
			// After a normal stop mRecorder is already null, so this cleans up only after an
			// exception.
			if (mRecorder != null)
			{
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
			}
		}
		// A sleeping thread is TIMED_WAITING and is not interrupted; it exits by itself because
		// mRecordState is now -1.
		if(mThread != null && mThread.isAlive() && (mThread.getState() == Thread.State.RUNNABLE)){
			mThread.interrupt();
			mThread = null;
		}
		// With the default 1000 ms minimum, stopping 800 ms after start posts TIME_TOO_SHORT, and
		// the handler then deletes the file.
		if (System.currentTimeMillis() - mStartTime < mMinRecordTime)
		{
			Message msg = mRecordHanler.obtainMessage();
			msg.what = ERROR.TIME_TOO_SHORT;
			mRecordHanler.sendMessage(msg);
			return ERROR.TIME_TOO_SHORT;
		}

		return 0;
	};

	/**
	 * Listener callbacks run on the Looper of the thread that constructed this object, not on
	 * MyThread.
	 */
	private Handler mRecordHanler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (mRecordListener != null)
			{

				switch (msg.what)
				{
				// STATE_SUCCESS and STATE_RECORD are both 0. Other negative codes fall to default,
				// which reports failure and deletes the output file.
				case ERROR.STILL_RECORDING:
					mRecordListener.onRecordFail(msg.what, (String) msg.obj);
					break;

				case STATE_SUCCESS:
					try
					{
						// msg.obj is the Long from audioFinish; exceptions from the listener are
						// swallowed.
						long duration = (Long) msg.obj;

						mRecordListener.onRecordSuccess(mPath, duration);
					}
					catch (Exception e)
					{
					}
					break;

				case GET_VOLUME:
				{
					int volume = msg.arg1;
					long nowtime = System.currentTimeMillis() - mStartTime;
					// Elapsed milliseconds are converted by FormatUtils.millsec2Sec before being
					// passed on.
					mRecordListener.onVolumeChanged(volume, FormatUtils.millsec2Sec(nowtime));
				}
				
					break;
				default:
				{
					int state = msg.what;
					mRecordListener.onRecordFail(state, (String) msg.obj);
					deleteRecordFile();
				}
					break;
				}
			}
		}
	};

	class MyThread extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			while (mRecordState == STATE_RECORDING)
			{
				if (mRecorder != null)
				{
					int volume = 0;
					try
					{
						// Any failure reading the amplitude is reported as volume 0.
						volume = mRecorder.getMaxAmplitude();
					}
					catch (Exception e1)
					{

					}
					Message msg = mRecordHanler.obtainMessage();
					msg.what = GET_VOLUME;
					msg.arg1 = volume;
					mRecordHanler.sendMessage(msg);
					if (System.currentTimeMillis() - mStartTime >= mMaxRecordTime)
					{
						// Runs audioFinish on this background thread; the loop ends because
						// audioStop resets mRecordState.
						audioFinish();
					}
					try
					{
						Thread.sleep(mDuration);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * 录音失败删除文件
	 */
	private void deleteRecordFile()
	{
		try
		{
            // Failures here, such as a null mPath, are reported as DELETE_FILE instead of thrown.
            File file = new File(mPath);
            if (file.exists())
            {
                file.delete();
            }
        }
        catch (Exception e)
        {
        	if(mRecordListener != null){
            	mRecordListener.onRecordFail(ERROR.DELETE_FILE, e.getMessage());
            }
        }	
	}

	public void setRecrodPath(String path)
	{
		this.mPath = path;
	}

	/*************************** 回调接口*********************************************/
	// 回调接口
	public interface onAudioRecordListener
	{

		void onVolumeChanged(int volume, long seconds);

		void onRecordSuccess(String path, long duration);

		void onRecordStart();

		void onRecordFail(int errorState, String errorMsg);
	}

	/*************************** 定义错误码 *********************************************/
	// 录音错误码
	public class ERROR
	{
		public final static int START_EXCEPTION = -3;

		public final static int STOP_EXCEPTION = -2;

		public final static int TIME_TOO_SHORT = -1;

		public final static int UNKONW_EXCEPTION = -4;

		public final static int EMPTY_FILE_NAME = -5;

		public final static int DELETE_FILE = -6;

		public final static int STILL_RECORDING = -7;
	}
}
