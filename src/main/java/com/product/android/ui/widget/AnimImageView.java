package com.product.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.u.allcommon.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AnimImageView extends ImageView
{
	/**
	 * Index of the last frame in each built-in four-entry set; it is also the initial state.
	 */
	public static final int CURRENT_STOP = 3;

	/**
	 * 音频正在播放的当前状态
	 */
	private int mCurrent = CURRENT_STOP;

	/**
	 * 三种方向的音频
	 */
	private int[][] mAudioImageIds = new int[3][];
	
	/**
	 * 显示图片的当前位置
	 */
	private int mAudioPosition = 0;
	private int[] mShowImageList = null;

	public AnimImageView(Context context)
	{
		super(context);

		initData();
	}

	public AnimImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		initData();
	}

	private void initData()
	{
		// Each set has four frames, so valid states are 0 to 3; in the first two sets, index 3
		// repeats the third frame.
		final int[] AUDIO_FROM_IMAGE = { R.drawable.chatfrom_voice_playing_f1, R.drawable.chatfrom_voice_playing_f2, R.drawable.chatfrom_voice_playing_f3, R.drawable.chatfrom_voice_playing_f3 };
		final int[] AUDIO_TO_IMAGE = { R.drawable.chatto_voice_playing_f1, R.drawable.chatto_voice_playing_f2, R.drawable.chatto_voice_playing_f3, R.drawable.chatto_voice_playing_f3 };
		final int[] AUDIO_FLOWERMSG_IMAGE = { R.drawable.wbflower_voice_playing_f1, R.drawable.wbflower_voice_playing_f2, R.drawable.wbflower_voice_playing_f3, R.drawable.wbflower_voice_playing };
		mAudioImageIds[0] = AUDIO_FROM_IMAGE;
		mAudioImageIds[1] = AUDIO_TO_IMAGE;
		mAudioImageIds[2] = AUDIO_FLOWERMSG_IMAGE;
	}

	public void setMyTalk(boolean isMyTalk)
	{
		// Index 0 is the incoming set and 1 the outgoing set; for example, setMyTalk(true) then
		// showState(2) loads chatto_voice_playing_f3.
		mAudioPosition = isMyTalk ? 1 : 0;
	}
	
	public void setFlowerMsgTalk()
	{
		mAudioPosition = 2;
	}
	
	public void showState(int state)
	{
		mCurrent = state;
		String uri;
		// A non-null custom list overrides the direction choice; the state must be a valid index
		// into it or the array access throws.
		if(null != mShowImageList)
		{
			uri = "drawable://" + mShowImageList[mCurrent];
		}
		else
		{
			uri = "drawable://" + mAudioImageIds[mAudioPosition][mCurrent];
		}
		ImageLoader.getInstance().displayImage(uri, AnimImageView.this);
	}

	public void setShowList(int[] showImgList)
	{
		this.mShowImageList = showImgList;
	}
}
