/*
 * Shows a chat-screen flower widget for the contact whose id arrives in the "fid" argument: a
 * send-flower button showing a count, a hint bar and a playable voice note. setData stores gender,
 * birthday type and flower info, then posts UPDATE_DATA so the handler can fill the hint from
 * them. A CountDownTimer shows the widget and hides it after a delay. Clicks, pauses and
 * destruction cancel the timer, while resumes, a cancelled send dialog and distance notices from
 * the message dispatcher restart it. State changes for the fragment's own audio message are
 * relayed through the same handler to the audio view.
 */
package com.nd.android.u.ui.widge.chatfragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.android.utils.download.ProgressDownloadManager;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.bean4xy.DisplayMessage_FlowerAudio;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUiUtils.AudioQuenePlayManager;
import com.nd.android.u.chatUtil.ChatHttpRequestlManager;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageObserver;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.ui.widge.ChatBlagFlowerAudioView;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.backpack.BackPackItem;
import com.product.android.commonInterface.weibo.FlowerMessageInfo;
import com.product.android.commonInterface.weibo.ISendFlowerDialogListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlowerFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Handler message codes; the same switch also receives audio state values, which
	 * onMessageStateChanged passes as msg.what.
	 */
	private static final int SHOW_WIDGET = 0;
	private static final int UPDATE_DATA = 2;
	/**
	 * Milliseconds the send-flower widget stays visible before the timer hides it.
	 */
	private static final int HIDE_TIME = 10000;

	private long mFid;
	private int mGender; //性别
	/**
	 * -1 means no birthday hint; only values 0 to 4 are used, as indexes into the five birthday
	 * strings in setUserData.
	 */
	private int mBirthdayType = -1;
	/**
	 * Stays true until the widget auto-hides once or checkFirstEnter finds today's date already
	 * stored; while true, a hint is shown even without a birthday.
	 */
	private boolean mIsFirstEnter = true;

	private SharedPreferences spf;
	private SharedPreferences.Editor editor;
	private FlowerMessageInfo mFlowerMessageInfo;
	private IMessageDisplay mAudioMessage;
	private View rlSendFlower;
	private Button btnSendFlower;
	private View rlSendFlowerHint;
	private TextView tvSendFlowerHint;
	private ChatBlagFlowerAudioView rlBlagFlowerAudio;
	private CountDownTimer cdt;
	/**
	 * Starting time for the next CountDownTimer; onTick stores the time left, and onFinish and
	 * onPause reset it to 10000.
	 */
	private long delay = HIDE_TIME;
	/**
	 * Day-level format stored by checkFirstEnter, so two visits on the same calendar day compare
	 * equal.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	public static FlowerFragment newInstance()
	{
		FlowerFragment fragment = new FlowerFragment();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		initView();

		initEvent();		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.chat_flower_fragment, container, false);
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The contact id is read before super.onCreate; without the argument mFid stays 0 and the
		// audio message is built for 0.
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			mFid = bundle.getLong("fid");
		}
		
		super.onCreate(savedInstanceState);		
	}
		
	/**
	 * Builds the audio message once and reuses it; onResume and setUserData both call this, so
	 * whichever runs first creates it.
	 */
	private void createMessage() 
	{
		if (mAudioMessage == null) 
		{
			mAudioMessage = new DisplayMessage_FlowerAudio();
			mAudioMessage.setDefaultValue(mFid);
		}
	}

	/**
	 * Needs getView(), so it only works after onCreateView has inflated the layout, which is why
	 * onActivityCreated calls it.
	 */
	private void initView() 
	{
		rlSendFlower = getView().findViewById(R.id.rl_send_flower);
		btnSendFlower = (Button)getView().findViewById(R.id.btn_send_flower);
		rlSendFlowerHint = getView().findViewById(R.id.rl_send_flower_hint);
		tvSendFlowerHint = (TextView)getView().findViewById(R.id.tv_send_flower_hint);
		rlBlagFlowerAudio = (ChatBlagFlowerAudioView)getView().findViewById(R.id.rl_blag_flower_audio);
	}
	
	private void initEvent() 
	{
		btnSendFlower.setOnClickListener(this);
		rlBlagFlowerAudio.setOnClickListener(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		cancleTimer();
		MessageDispatcher.getInstance().unregistObserver(ChatConst.LocalMessageType.PERSON, observer);
	}

	@Override
	public void onClick(View v) 
	{
		// Any click cancels the hide countdown, keeping the widget visible; it restarts through a
		// dialog cancel, a resume or a handler message.
		cancleTimer();
		if (v.getId() == R.id.btn_send_flower) 
		{
			if (getActivity() != null) 
			{
				ChatEntry.INSTANCE.chatCallOtherModel_UI.showSendFlowerDialog(getActivity(), mFid, flowerDialogListener);
			}
		}
		else if (v.getId() == R.id.rl_blag_flower_audio) 
		{
			// With no local path the voice note is downloaded on the request manager's executor,
			// and playback starts only if the file exists afterward; with a path, playback starts
			// at once.
			if (TextUtils.isEmpty(mAudioMessage.getPath()))
			{
				ChatHttpRequestlManager.INSTANCE.excuteRequest(new Runnable(){
					public void run()
					{
						// Records the type id and url with the request manager before the download
						// starts.
						ChatHttpRequestlManager.INSTANCE.put(mAudioMessage.getTypeId(), mAudioMessage.getUrl());
						ProgressDownloadManager dm = new ProgressDownloadManager();
						dm.addRequestProperty("CLOUDID", Configuration.CLOUNDID);
						dm.startDownload(mAudioMessage.getUrl(), ((DisplayMessage_FlowerAudio)mAudioMessage).getFile());
						File file = ((DisplayMessage_FlowerAudio)mAudioMessage).getFile();
						if (file != null && file.exists())
						{
							doPlayAudio();
						}
					}
				});
			}			
			else
			{
				doPlayAudio();
			}
		}
	}

	/**
	 * Replaces the play queue with a one-item list holding this fragment's audio message, marks it
	 * read, then starts queued playback if the fragment is still attached.
	 */
	private void doPlayAudio()
	{
		List<IMessageDisplay> detailList = new ArrayList<IMessageDisplay>();
		detailList.add(mAudioMessage);
		AudioQuenePlayManager.getInstance().setDetailList(detailList);
		mAudioMessage.setIsRead(1, true);
		if (getActivity() != null)
		{
			AudioQuenePlayManager.getInstance().startQuenePlay(mAudioMessage, getActivity());
		}
	}

	/**
	 * Does nothing while a timer runs, so the many callers never stack timers. A new timer shows
	 * the widget and counts down from delay; with delay 10000 and a 10000 tick interval, the
	 * widget hides after 10 seconds.
	 */
	private void startTimer()
	{
		if (cdt == null) 
		{
			rlSendFlower.setVisibility(View.VISIBLE);
			cdt = new CountDownTimer(delay, 10000)
			{
				@Override
				public void onTick(long millisUntilFinished) 
				{							
					delay = millisUntilFinished;
				}
				
				@Override
				public void onFinish() 
				{	
					// Finishing ends the first-enter phase, so later resumes show the hint bar
					// only for a birthday.
					delay = 10000;
					if (rlSendFlower != null)
					{
						rlSendFlower.setVisibility(View.GONE);	
					}		
					cdt = null;
					mIsFirstEnter = false;
				}
			};
			cdt.start();
		}
	}
	
	/**
	 * Stops a pending hide without hiding anything, so the widget stays as it is.
	 */
	private void cancleTimer()
	{
		if (cdt != null) 
		{
			cdt.cancel();
			cdt = null;
		}
		rlSendFlower.clearAnimation();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		// Resets the countdown so the next resume starts a full 10-second timer instead of the
		// time left over.
		delay = 10000;
		cancleTimer();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// The audio message exists before the observer is registered, because the observer
		// compares incoming state changes against it.
		createMessage();
		resetOnResume();
		MessageDispatcher.getInstance().registObserver(ChatConst.LocalMessageType.PERSON, observer);
		startTimer();
	}

	/**
	 * Sets hint-bar visibility without loading text: a birthday type 0 to 4 shows the bar and its
	 * text view, a first entry shows only the bar, and anything else, including no flower info
	 * yet, hides it.
	 */
	private void resetOnResume() 
	{
		if (mFlowerMessageInfo != null && 
			mBirthdayType >= 0 && mBirthdayType <= 4) // 优先显示生日提醒
		{
			tvSendFlowerHint.setVisibility(View.VISIBLE);
			rlSendFlowerHint.setVisibility(View.VISIBLE);
		}
		else if (mFlowerMessageInfo != null &&
				 mIsFirstEnter)
		{
			rlSendFlowerHint.setVisibility(View.VISIBLE);
		}
		else
		{
			rlSendFlowerHint.setVisibility(View.GONE);
		}
		startTimer();
	}

	/**
	 * onSuccessNum puts the dialog's reported total on the button; onCancel restarts the hide
	 * countdown that the click cancelled.
	 */
	protected ISendFlowerDialogListener flowerDialogListener = new ISendFlowerDialogListener(){

		@Override
		public void onSuccessNum(Context context, int TotalFlowerNum, List<BackPackItem> backPackList) 
		{
			btnSendFlower.setText(String.valueOf(TotalFlowerNum));
		}

		@Override
		public void onCancel(Context context) 
		{
			startTimer();
		}

	};

	/**
	 * Bound to the looper of the thread that constructs the fragment; observer callbacks and
	 * setData post here so view changes happen on that thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case SHOW_WIDGET:	
				// Shows the bare button with hint bar and text hidden, then starts a fresh hide
				// countdown.
				tvSendFlowerHint.setVisibility(View.GONE);
				rlSendFlowerHint.setVisibility(View.GONE);
				rlSendFlower.setVisibility(View.VISIBLE);
				startTimer();
				break;
				
			case MessageConst.MessageState.PLAYING:
				DisplayMessage_FlowerAudio mes = ((DisplayMessage_FlowerAudio)msg.obj);
				// A current value of 3 restarts the hide countdown; every PLAYING state also
				// redraws the audio view.
				if (mes.current == 3)
				{
					startTimer();
				}
				rlBlagFlowerAudio.setData(((IMessageDisplay) msg.obj));
				break;
				
			case UPDATE_DATA:
				if (FlowerFragment.this.getActivity() != null) 
				{
					setUserData(mGender, mBirthdayType, mFlowerMessageInfo);
				}	
				break;
				
			case MessageConst.MessageState.DOWNLOAD_SUCCESS:
                doPlayAudio();
                break;
                
			default:
				rlBlagFlowerAudio.setData((IMessageDisplay) msg.obj);
				break;
			}
		}
	};
	
	private IMessageObserver observer = new IMessageObserver()
	{
		@Override
		public void onSendNewMessage(IMessageDisplay message) {}
		
		@Override
		public void onReceiveMessage(IMessageDisplay message) {}
		
		@Override
		public void onOtherMessageNotify(Message message) 
		{
			if (message == null) { return; }
			
			switch (message.what)
			{
			case MessageConst.ChatNotify.SHOW_FLOWER_WIDGET:
				// arg1 is a distance. The widget reappears only if that distance is one to four
				// button heights, the widget is hidden and the button already has a count. With a
				// 40 px button, 40 to 160 qualifies, but 30 or 200 do not.
				int distance = message.arg1;
				float btnHeight = btnSendFlower.getHeight();
				if (distance >= btnHeight && distance <= 4*btnHeight
					&& rlSendFlower != null
					&& rlSendFlower.getVisibility() == View.GONE
					&& !TextUtils.isEmpty(btnSendFlower.getText()))
				{
					handler.sendEmptyMessage(SHOW_WIDGET);
				}
				break;

			default:
				break;
			}	
		}
		
		@Override
		public void onMessageStateChanged(IMessageDisplay message, int state) 
		{
			// Only this fragment's audio message is forwarded; the state code becomes msg.what and
			// goes through the handler's switch.
			if (message.equals(mAudioMessage))
			{
				Message msg = handler.obtainMessage();
				msg.what = state;
				msg.obj = message;
				handler.sendMessage(msg);
			}
			
		}
	};
	

	/**
	 * Stores the values, then posts UPDATE_DATA; the handler applies them through setUserData only
	 * while the fragment is attached to an activity.
	 */
	public void setData(int gender, int birthdayType, FlowerMessageInfo flowerMessageInfo)
	{
		mGender = gender;
		mBirthdayType = birthdayType;
		mFlowerMessageInfo = flowerMessageInfo;
		handler.sendEmptyMessage(UPDATE_DATA);
	}
	
	/**
	 * flowerMessageInfo is dereferenced and must be non-null. A birthday type 0 to 4 wins;
	 * otherwise, on a first entry, the hint is msg_text, else msg_voice shows the audio view
	 * instead of text, else the send hint, prefixed with common_again when isSend is 1.
	 */
	private void setUserData(int userGender, int birthdayType, FlowerMessageInfo flowerMessageInfo) 
	{
		createMessage();
		// Runs before the branches so mIsFirstEnter reflects today's stored date.
		checkFirstEnter();
		
		mFlowerMessageInfo = flowerMessageInfo;
		btnSendFlower.setText(String.valueOf(flowerMessageInfo.receiveFlowerNum));
		String hint = null;
		// userGender indexes the gender_opration array directly, so it must be within that array's
		// bounds.
		String gender = this.getResources().getStringArray(R.array.gender_opration)[userGender];
		if (birthdayType >= 0 && birthdayType <= 4) // 优先显示生日提示语
		{
			int[] birthdayHitId = {R.string.birthday_hint_before_yestd, R.string.birthday_hint_yestd, R.string.birthday_hint_today, R.string.birthday_hint_tomorrow, R.string.birthday_hint_after_tomorrow};
			// The gender word fills both format arguments; for example, birthdayType 2 selects
			// birthday_hint_today.
			hint = getString(birthdayHitId[birthdayType], gender, gender);
			tvSendFlowerHint.setVisibility(View.VISIBLE);
			rlSendFlowerHint.setVisibility(View.VISIBLE);
		}
		else if (mIsFirstEnter)
		{
			tvSendFlowerHint.setVisibility(View.VISIBLE);
			rlSendFlowerHint.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(flowerMessageInfo.msg_text))
			{
				hint = flowerMessageInfo.msg_text;
			}
			else if (!TextUtils.isEmpty(flowerMessageInfo.msg_voice))
			{
				((DisplayMessage_FlowerAudio)mAudioMessage).url = flowerMessageInfo.msg_voice;
				rlBlagFlowerAudio.setData(mAudioMessage);
				tvSendFlowerHint.setVisibility(View.GONE);
				rlBlagFlowerAudio.setVisibility(View.VISIBLE);
			}
			else if (flowerMessageInfo.isSend == 1)
			{
				hint = getString(R.string.common_again) + getString(R.string.send_flower_hint, gender);
			}
			else
			{
				hint = getString(R.string.send_flower_hint, gender);	
			}
		}
		
		// Text is set only when a hint was chosen and the text view is still visible; the voice
		// branch leaves hint null and hides the text view.
		if (!TextUtils.isEmpty(hint) && tvSendFlowerHint.getVisibility() == View.VISIBLE)
		{
			tvSendFlowerHint.setText(hint);
		}
		startTimer();
	}
	
	/**
	 * The "send_flower_date" preferences are keyed by the current user's uid and the contact id,
	 * e.g. "123_456". If the stored date is today the hint is suppressed; otherwise today is
	 * written, so only the first call each day counts as a first entry.
	 */
	private void checkFirstEnter()
	{
		if (this.getActivity() != null)
		{
			spf = this.getActivity().getSharedPreferences("send_flower_date", Context.MODE_PRIVATE);
			editor = spf.edit();
			String key = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid() + "_" + mFid;
			String date = spf.getString(key, "");
			String today = format.format(new Date(System.currentTimeMillis()));		
			if (date.equals(today)) // 是今天
			{
				mIsFirstEnter = false;
				rlSendFlowerHint.setVisibility(View.GONE);
			} 
			else                     // 不是今天
			{
				mIsFirstEnter = true;
				editor.putString(key, today);
				editor.commit();
			}
		}
	}
}
