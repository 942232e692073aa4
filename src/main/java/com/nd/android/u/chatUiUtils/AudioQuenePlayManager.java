/*
 * Singleton that plays voice messages one at a time from the list given to setDetailList. When a
 * clip that was unread at start finishes, it moves on to the next unread incoming audio message
 * further down the list. startQuenePlay stops any current clip; tapping the playing message again
 * only stops it. Otherwise it starts AudioPlayer and a worker thread that cycles the message's
 * animation frame every 500 ms and posts each change to a Handler that notifies MessageDispatcher.
 * Frame 3 is the idle value set on start and stop. mPlayingMessage and mIsPlaying are shared
 * between the player callbacks, the public methods and the worker thread, which stops once either
 * shows nothing playing.
 */
package com.nd.android.u.chatUiUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.common.android.utils.audio.AudioPlayer;
import com.nd.android.u.allCommonUtils.LogUtils;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.observer.MessageDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 
 * 语音播放管理类
 *
 */

public class AudioQuenePlayManager
{
	private IMessageDisplay mPlayingMessage = null;
	private boolean mPlayingMessageRead = false;
    private List<IMessageDisplay> mMessageList = null;
	private static AudioQuenePlayManager mInstance;
	/**
	 * A Thread cannot be restarted, so startTask replaces this object once it has terminated.
	 */
	private playTask mTask = new playTask(); 
	private Context mContext = null;
	private boolean mIsPlaying = false;
	
	/**
     * @return the mIsPlaying
     */
    public boolean ismIsPlaying() {
        return mIsPlaying;
    }

    // 用handler刷新消息状态
    private Handler refreshHandler = new Handler()
    {
        // The no-argument Handler binds to the looper of the thread that built the singleton, so
        // the first getInstance call must come from a looper thread. Ticks from playTask reach the
        // dispatcher through this handler.
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            IMessageDisplay info = (IMessageDisplay)(message.obj);
            MessageDispatcher.getInstance().notifyMessageStateChanged(info, MessageConst.MessageState.PLAYING);
        }
    };
	
	public AudioQuenePlayManager()
	{
		// Both listeners go on the shared AudioPlayer, so end-of-clip and stop events from that
		// player come back to this manager.
		AudioPlayer.getInstance().setOnPlayFinishListener(playFinishListener);
        AudioPlayer.getInstance().setOnPlayStopListener(stopListener);
	}
	/** 播放结束监听 */
    private AudioPlayer.onPlayFinishListener playFinishListener = new AudioPlayer.onPlayFinishListener()
    {
        @Override
        public void onFinish()// 播放结束后，自动播放下一条音频
        {
            if (mPlayingMessage != null)
            {
                AudioPlayer.getInstance().stopPlay();
                mIsPlaying = false;
                mPlayingMessage.setCurrent(3);
                // mPlayingMessageRead was captured when the clip started, so chaining happens only
                // for a clip that had not been heard before.
                if (!mPlayingMessageRead) // 之前的条目没被阅读
                {
                    MessageDispatcher.getInstance().notifyMessageStateChanged(mPlayingMessage,
                        MessageConst.MessageState.PLAYING);

                    // The user's own voice messages never start auto-play of later clips.
                    if (mPlayingMessage.isFromSelf())
                    {
                        mPlayingMessage = null;
                        return;
                    }
                    // If the message is no longer in the list, indexOf gives -1 and the scan below
                    // starts at index 0, covering the whole list.
                    int index = mMessageList.indexOf(mPlayingMessage);
                    if (index == mMessageList.size() - 1)
                    {
                        mPlayingMessage = null;
                        return;
                    }
                    IMessageDisplay unRead = null;
                    int count = mMessageList.size();
                    for (int i = index + 1; i < count; i++)
                    {
                        unRead = mMessageList.get(i);
                        if (unRead != null && !unRead.isRead() && !unRead.isFromSelf())
                        {
                            if (isAudioMessage(unRead))
                            {
                                // startQuenePlay first stops and notifies the clip that just
                                // ended, then starts this one. Its read flag is captured before
                                // the next line marks it read, so the chain can continue after it.
                                startQuenePlay(unRead, mContext);
                                unRead.setIsRead(1, true);
                                return;
                            }
                        }
                    }
                    // No later unread incoming audio was found, so playback ends here.
                    mPlayingMessage = null;
                    return;
                }
                else
                {
                    MessageDispatcher.getInstance().notifyMessageStateChanged(mPlayingMessage,
                        MessageConst.MessageState.PLAYING);
                    mPlayingMessage = null;
                }
            }
        }
    };

	/** 播放停止监听 */
    private AudioPlayer.onPlayStopListener stopListener = new AudioPlayer.onPlayStopListener()
    {
        @Override
        public void onStop()
        {
            // The player has already stopped itself, so only the message state is reset, without a
            // second stopPlay on the player.
            stopPlay(false);
        }
    };
	
	
	
	public static AudioQuenePlayManager getInstance() 
	{
		if (mInstance == null)
		{
			mInstance = new AudioQuenePlayManager();
		}
		return mInstance;
	}
	
	public void setDetailList(List<IMessageDisplay> mList)
	{
		mMessageList = mList;
	}


	public void startQuenePlay(IMessageDisplay message, Context context)
	{
	    mContext = context;
		if(message == null || context == null)
		{
			LogUtils.d("debug", "message==null");
			return;
		}
		// Playback is refused until setDetailList has supplied a non-empty list, because
		// auto-continue needs the list.
		if(mMessageList == null || mMessageList.size() == 0)
		{
			LogUtils.d("debug", "mDetailList==null && mDetailList.size()==0");
			return;
		}
		
		if(mPlayingMessage != null)
		{
			stopPlay();
			// A second tap on the message that is playing acts as a toggle: it stops the clip and
			// does not start it again.
			if(mPlayingMessage == message)
			{
				mPlayingMessage = null;
				return;
			}
		}
		mPlayingMessage = message;
		// The read state is taken before playback starts so that marking the message read later
		// does not change the chaining decision in onFinish.
		mPlayingMessageRead = mPlayingMessage.isRead();
		mIsPlaying = true;
		// Resets to the idle frame; the first tick of playTask turns 3 into 0.
		mPlayingMessage.setCurrent(3);
		File file;
        try
        {
            file = new File(mPlayingMessage.getPath());
            AudioPlayer.getInstance().play(file, context);
            startTask();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }    
	}
	
	/**
	 * 启动播放动画刷新线程
	 */
	private void startTask()
	{
		// When the thread is still running, the running loop picks up the new mPlayingMessage on
		// its next pass, so no second thread is started.
		Thread.State state =  mTask.getState();
		if(Thread.State.NEW == state)
		{
			mTask.start();
		}else if(Thread.State.TERMINATED == state){
			mTask = new playTask();
			mTask.start();
		}
		
	}

	public void stopPlay()
	{
	    stopPlay(true);
	}
	
	/**
	 * Clearing the reference also stops any later onFinish from acting on this message.
	 */
	public void stopPlayAndSetCureentNull(){
	    stopPlay(true);
	    mPlayingMessage = null;
	}
	
	public void stopPlay(boolean isStopAudio)
	{
	    if(isStopAudio){
	        AudioPlayer.getInstance().stopPlay();
	    }
		if(mPlayingMessage != null)
		{
			mPlayingMessage.setCurrent(3);
			// Clearing mIsPlaying makes playTask leave its loop on its next check.
			mIsPlaying = false;
			MessageDispatcher.getInstance().notifyMessageStateChanged(mPlayingMessage,
			    MessageConst.MessageState.PLAYING);
		}
	}
	
	private class playTask extends Thread
	{
		@Override
		public void run() {
			if (mPlayingMessage != null) {
				mPlayingMessage.getCurrent();
			}

			while(true)
			{
				if(mPlayingMessage != null && mIsPlaying)
				{
					int state = mPlayingMessage.getCurrent();
					// The frame cycles 0→1→2→0; any value above 1, including the idle 3, wraps to
					// 0 on the next tick.
					int newState = (state+1)>2?0:(state+1);
					
					mPlayingMessage.setCurrent(newState);
					
					Message msg = refreshHandler.obtainMessage();
					msg.obj = mPlayingMessage;
					refreshHandler.sendMessage(msg);
					
					try
					{
						sleep(500);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}else{
					// The thread ends once playback stops; startTask creates a new one for the
					// next clip.
					break; 
				}
			}
		}
	}
	
	
	private boolean isAudioMessage(IMessageDisplay msg){
	    int type = msg.getMessageContentType();
	    // Either of these two content types counts as audio without a file check; any other type
	    // needs a path ending in ".amr" that exists on disk.
	    if(type == 3 || type == 20480){
	        return true;
	    }
	    String fileName = msg.getPath();
	    if(!TextUtils.isEmpty(fileName) && fileName.endsWith(".amr")){
	        File audioFile = new File(fileName);
	        if(audioFile != null && audioFile.exists()){
	            return true;
	        }
	    }
        return false;
    }
}
