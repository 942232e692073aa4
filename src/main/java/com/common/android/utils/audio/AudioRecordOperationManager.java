/*
 * Connects a record button's touch gestures to an IRecordOperation, by default a
 * DefaultTalkPopWindow, and turns finished recordings into sends or deletions. Pressing shows the
 * window and starts recording. Moving across y = -100 calls switchImg, and releasing calls
 * audioFinish. The operation reports back through audioHandler, which restores the button and,
 * once per press, deletes the file if cancelled or passes it to the subclass's sendAudioMsg.
 * hasSend and isCancel are reset on each accepted press and shared by the touch listener and the
 * handler.
 */
package com.common.android.utils.audio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.common.android.utils.SdCardUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.allcommon.R;
import com.product.android.utils.LogUtils;

import java.io.File;

/**
 * 录音操作管理类，包括录音弹出框显示、按钮的切换、发送语音过程处理（发送&取消发送）
 */
public abstract class AudioRecordOperationManager
{
	/**
	 * Message code that marks the recording as cancelled before the send step.
	 */
	public final static int CANCEL = 999;
	private Button mRecordButton;
	private Context mContext;
	/** @fields isCancel 标志是否取消发送录音 */
	private boolean isCancel = false;
	
	/** @fields mIsProtecting 是否处于保护状态 */
	private boolean mIsProtecting = false;

	public static final int MSG_UPLOAD = 100;
	private IRecordOperation mRecordOperation;

	// 录音按钮按下，触发的事件
	private View.OnTouchListener listener = new View.OnTouchListener()
	{
		// Set false after a press with no SD card, so the release does nothing.
		private boolean isStart = true;
		private boolean audioStarted;

		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// Runs before the throttle check, so it runs on every press, even a rejected one.
				recoading();
				// A press within 2000 ms of the last accepted one only shows a toast.
				if(mIsProtecting){
					ToastUtils.display(R.string.chat_error_frequence_record);
					return false;
				}
				mIsProtecting = true;
				mRecordButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						mIsProtecting = false;
					}
				}, 2000);
				
				hasSend = false;
				isCancel = false;

				if (!SdCardUtils.isSdCardExist())
				{
					ToastUtils.display(mContext, R.string.audio_no_sdcard);
					isStart = false;
					return false;
				}
				// 取消播放音乐
				AudioPlayer.getInstance().stopPlay();
				// 显示录音窗口
				mRecordOperation.showMenuWindow();
				// 启动录音
				audioStarted = mRecordOperation.audioStart();
				Log.i("HYK", "mSelectedResId = " + mSelectedResId);
				if (mSelectedResId > 0)
					mRecordButton.setBackgroundResource(mSelectedResId);
				mRecordButton.setText(R.string.audio_finish);
				isStart = true;
				// Stops parent views from intercepting the moves; setNormalButton lifts this
				// again.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {

				// y is relative to the button's top, so releasing 150 px above it gives -150 and
				// cancels.
				int y = (int) event.getY();
				if (y < -100)
				{
					isCancel = true;
				}
				// 仅在录音已成功启动时结束录音
				if (isStart && !hasSend && audioStarted) {
					if (!hasSend) {
						mRecordOperation.audioFinish();
						setNormalButton();
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
				if (isStart)
				{
					int y = (int) event.getY();
					int model = mRecordOperation.getModle();
					// switchImg is called only when the finger's side of the -100 line disagrees
					// with the current model.
					if ((y < -100 && model == 0)
							|| (y > -100 && model == 1))
					{
						mRecordOperation.switchImg();
					}

				}
				break;
			default:
				break;
			}
			// Returning false lets the button's own touch handling run as well.
			return false;
		}
	};

	// 录音完毕处理回调接口
	private Handler audioHandler = new Handler()
	{
		// 录音提交处理
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case CANCEL:
				isCancel = true;
				break;
			case 1:
				LogUtils.d("TIMECOST","IM 场景24~25：聊天窗口发送语音 -Time:" + System.currentTimeMillis());
				break;
			}
			setNormalButton();
			// hasSend limits each press to one send or delete, even if the handler gets several
			// messages.
			if (!hasSend)
			{
				hasSend = true;
				Bundle bundle = msg.getData();
				if (bundle != null && bundle.containsKey("fileName"))
				{
					String fileName = bundle.getString("fileName");
					// getInt returns 0 when "duration" is missing.
					int duration = bundle.getInt("duration");
					if (!TextUtils.isEmpty(fileName))
					{
						if (isCancel)
						{
							// 取消录音
							new File(fileName).delete();
						}
						else
						{
							// 发送语音消息
							sendAudioMsg(fileName, duration);
						}
					}
				}
			}
		}
	};

	/**
	 * @param context
	 *            上下文
	 * @param recordButton
	 *            录音按钮
	 * @param recordOperation
	 *            录音行为接口实现
	 */
	public AudioRecordOperationManager(Context context, Button recordButton, IRecordOperation recordOperation)
	{
		this.mContext = context;
		this.mRecordButton = recordButton;
		setRecordOperation(recordOperation);
		this.mRecordButton.setOnTouchListener(listener);
	}

	public void setRecordOperation(IRecordOperation recordOperation)
	{
		this.mRecordOperation = recordOperation;
		mRecordOperation.setAudioHandler(audioHandler);
	}

	/**
	 * 使用默认提示窗口
	 * 
	 * @param context
	 *            上下文
	 * @param recordButton
	 *            录音按钮
	 */
	public AudioRecordOperationManager(Context context, Button recordButton)
	{
		// context must be an Activity, or the cast throws ClassCastException.
		this(context, recordButton, new DefaultTalkPopWindow((Activity) context, recordButton));
	}

	private int mNormalResId = 0;
	private int mSelectedResId = 0;
	
	/**
	 * Values of 0 or below leave the background unchanged in both states.
	 */
	public void setBgRes(int normalRes, int selectRes){
		mNormalResId = normalRes;
		mSelectedResId = selectRes;
	}
	private boolean hasSend = false;

	// 录音窗口操作的统一管理
	private void setNormalButton()
	{
		mRecordOperation.hideMenuWindow();
		mRecordButton.setText(R.string.audio_start);
		Log.i("HYK", "mNormalResId = " + mNormalResId);
		if (mNormalResId > 0)
			mRecordButton.setBackgroundResource(mNormalResId);
		mRecordButton.getParent().requestDisallowInterceptTouchEvent(false);
	}

	public void destroy()
	{
		mRecordOperation.destroy();
	}

	/*************************** 定义行为接口 *********************************************/
	public interface IRecordOperation
	{
		public void audioFinish();

		public boolean audioStart();

		public void setAudioHandler(Handler audioHandler);

		public void showMenuWindow();

		public void switchImg();

		public void hideMenuWindow();

		public void destroy();

		public int getModle();
	}

	/*************************** 定义抽象方法 *********************************************/
	/**
	 * 发送录音信息
	 * 
	 * @param fileName
	 *            文件名称
	 * @param duration
	 *            时长
	 */
	protected abstract void sendAudioMsg(String fileName, int duration);

	/**
	 * 录音业务方法，准备开始录音
	 */
	protected abstract void recoading();

	public class RecordType
	{
		public static final int CHAT_RECORD = 0;
		public static final int FLOWER_MESSAGE_RECORD = 1;
	}
}
