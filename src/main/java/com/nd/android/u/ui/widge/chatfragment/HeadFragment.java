/*
 * Drives a chat screen's title bar: a title, a left button, a right button area and a status line
 * for one contact or group. Arguments read in onActivityCreated supply the id, message type,
 * title, right icon and whether status is tracked. Button clicks go to the host activity when it
 * implements HeadListener. With tracking on, an observer registered in onResume and removed in
 * onStop turns online, multi-login, name and rename notices into handler messages that update the
 * views. While resumed, AudioPlayer mode changes pop up a notice.
 */
package com.nd.android.u.ui.widge.chatfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.audio.AudioPlayer;
import com.nd.android.u.bean4xy.dynamicMessage.DisplayMessage_GroupRenamed;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageObserver;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.imSdk.IMSdkCall;
import com.nd.android.u.ui.widge.PopAudioModeNotice;

@SuppressLint("ValidFragment")
public class HeadFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Argument keys for the right icon resource id and the title; the other keys are written as
	 * literals in onActivityCreated.
	 */
	public static final String RIGHTRESVALUE = "resid";
	public static final String TITLEVALUE = "title";

	/**
	 * Handler codes: UPDATE_STATUS may carry a MULTI_POINTS array in its data bundle, while
	 * UPDATE_NAME and UPDATE_GROUP_NAME carry the new title in obj.
	 */
	public static final int UPDATE_STATUS = 0;
	public static final int SHOW_BIRTHDAY = 1;
	public static final int UPDATE_NAME = 2;
	public static final int UPDATE_GROUP_NAME = 3;
		
	/**
	 * Read from the SHOW_STATUS argument; it gates both observer registration in onResume and
	 * removal in onStop.
	 */
	private boolean mIsShowStatu = false; 
	private long mGeneralid;
	private int mMessageType;
	private HeadListener mHeadCallBack;
	private Button mleftBtn;
	private LinearLayout mrightlv;
	private ImageView mrightImgv;
	private TextView mtitleText;
	private TextView tvState;
	
	private PopAudioModeNotice mAudioModeNotice;
	
	/**
	 * Set on the player in onResume and removed in onStop; each mode change pops up the notice.
	 */
	private AudioPlayer.onModeChangedListener modeChangedListener = new AudioPlayer.onModeChangedListener()
	{
		public void onModeChanged(int mode) 
		{
			showAudioNotice(mode);
		}
	};

	public HeadFragment() {
	}

	public static HeadFragment newInstance()
	{
		HeadFragment fragment = new HeadFragment();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		Bundle bundle = getArguments();

		// Views are bound and listeners set before arguments are applied, because the icon and
		// title go into those views.
		initView();
		initEvent();
		if (bundle != null)
		{
			mGeneralid = bundle.getLong("generalid");
			mMessageType = bundle.getInt("MESSAGE_TYPE");
			String mtitle = bundle.getString(TITLEVALUE);
			mIsShowStatu = bundle.getBoolean("SHOW_STATUS", false);
			int mRightImgvId = bundle.getInt(RIGHTRESVALUE);
			if (mRightImgvId > 0)
			{
				mrightImgv.setImageResource(mRightImgvId);
			}

			if (!TextUtils.isEmpty(mtitle))
			{
				mtitleText.setText(mtitle);
			}
		}
		// These fixed ids hide the right button area and every other id shows it; without
		// arguments mGeneralid stays 0, so the area shows.
		if (mGeneralid == 10003057L
			|| mGeneralid == 666666666L
			|| mGeneralid == 999999999L
			|| mGeneralid == 777777777L)
		{
			mrightlv.setVisibility(View.GONE);
		}
		else
		{
			mrightlv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.header_refresh, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Resets the shared audio player's mode to 0 when the header is destroyed.
		AudioPlayer.getInstance().setMode(0);
	}

	private void initView()
	{
		mtitleText = (TextView) getView().findViewById(R.id.header_text_title);
		mleftBtn = (Button) getView().findViewById(R.id.header_btn_left);
		mrightlv = (LinearLayout) getView().findViewById(R.id.header_layout_right);
		mrightImgv = (ImageView) getView().findViewById(R.id.header_btn_right);
		
		tvState = (TextView)getView().findViewById(R.id.tvState);
		// The status line starts hidden and appears only once showTvState runs.
		tvState.setVisibility(View.GONE);
		
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AudioPlayer.getInstance().setOnModeChangedListener(modeChangedListener);
		if (mIsShowStatu) 
		{
			MessageDispatcher.getInstance().registObserver(mMessageType, observer);
		} 
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		AudioPlayer.getInstance().unregistModeChangeListener();
		if (mIsShowStatu) 
		{
			MessageDispatcher.getInstance().unregistObserver(mMessageType, observer);
		} 
	}
	
	/**
	 * Creates the popup on the first mode change, anchored to header_fragment_rv, then reuses it
	 * for later changes.
	 */
	private void showAudioNotice(int mode)
	{
		if (mAudioModeNotice == null) 
		{
			mAudioModeNotice = new PopAudioModeNotice(getActivity(), getView().findViewById(R.id.header_fragment_rv));
		}
		
		mAudioModeNotice.setMode(mode);
		mAudioModeNotice.show();
	}

	private void initEvent()
	{
		mleftBtn.setOnClickListener(this);
		mrightlv.setOnClickListener(this);
		
		// The callback comes from the activity only if it implements HeadListener; otherwise both
		// buttons do nothing.
		if (mHeadCallBack == null) 
		{
			Activity act = getActivity();
			if (act instanceof HeadListener) 
			{
				mHeadCallBack = (HeadListener) act;
			}
		}
	}

	public interface HeadListener
	{
		public void leftBtnHandle();

		public void rightBtnHandle();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.header_btn_left)
		{
			leftBtnHandle();
		}
		else if (id == R.id.header_layout_right)
		{
			rightBtnHandle();
		}
	}

	private void leftBtnHandle()
	{
		if (mHeadCallBack != null)
		{
			mHeadCallBack.leftBtnHandle();
		}
	}

	private void rightBtnHandle()
	{
		if (mHeadCallBack != null)
		{
			mHeadCallBack.rightBtnHandle();
		}
	}	

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle;
			switch (msg.what)
			{
			case UPDATE_STATUS:
				// Message.getData never returns null, so a status message without data reaches
				// showTvState with a null array and shows offline.
				bundle = msg.getData();
				if ( bundle == null )
				{
					showTvState(null);	
				}else
				{
					showTvState(bundle.getIntArray("MULTI_POINTS"));
				}			
				break;
				
			case SHOW_BIRTHDAY:
				mtitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_birthday, 0, 0, 0);
				break;
				
			case UPDATE_NAME:
				mtitleText.setText((String) msg.obj);
				break;
				
			case UPDATE_GROUP_NAME:
				mtitleText.setText((String) msg.obj);
				break;
			}
		}
	};
	
	/**
	 * Posts instead of touching the view, so the birthday icon is placed left of the title on the
	 * handler's thread.
	 */
	public void showBirthday()
	{
		handler.sendEmptyMessage(SHOW_BIRTHDAY);
	}
	
	// 监听好友状态及名称变化
	IMessageObserver observer = new IMessageObserver()
	{
		@Override
		public void onSendNewMessage(IMessageDisplay message){};
		
		@Override
		public void onReceiveMessage(IMessageDisplay message)
		{
			// Only group-info-changed messages are used; the cast expects that content type to be
			// a DisplayMessage_GroupRenamed, and its name is posted as UPDATE_GROUP_NAME.
			if (message == null) { return; }
			if (message.getMessageContentType() != MessageConst.ServerMessageType.GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED) { return; }

			DisplayMessage_GroupRenamed displayMsg_GroupRenamed = (DisplayMessage_GroupRenamed) message;
			String groupname = displayMsg_GroupRenamed.getGroupName();
			Message msg = handler.obtainMessage(UPDATE_GROUP_NAME);
			msg.obj = groupname;
			handler.sendMessage(msg);
		};

		@Override
		public void onOtherMessageNotify(Message message)
		{
			if (message == null) { return; }
			
			Message msg = null;
			Bundle data = null;
			long uid;

			switch (message.what)
			{
			case MessageConst.ChatNotify.FRIENT_ONLINE_STATUS:
				if (message.obj == null) { return; }
				if (!(message.obj instanceof Long)) { return; }
				uid = (Long) message.obj;
				if (uid == mGeneralid)
				{
					int status = message.arg1;
					// Status 0 shows offline through arg1 -1; any other status asks the SDK for
					// this contact's login points instead of changing the view.
					if (status == 0)
					{
						msg = handler.obtainMessage(UPDATE_STATUS);
						msg.arg1 = -1;
						handler.sendMessage(msg);
					}
					else
					{
					   IMSdkCall.PersonMessage.getLoginPoint(mGeneralid);
					}
				}
				break;
				
			case MessageConst.ChatNotify.MULTI_LOGIN_STATUS:
				if (message.obj == null) { return; }
				if (!(message.obj instanceof Long)) { return; }
				
				uid = (Long) message.obj;
				if (uid == mGeneralid)
				{
					// Forwards arg1 and the notice's data bundle, where the points array is read,
					// only when the notice is for this contact.
					msg = handler.obtainMessage(UPDATE_STATUS);
					msg.arg1 = message.arg1;
					msg.setData(message.getData());
					handler.sendMessage(msg);
				}
				break;

            case MessageConst.ChatNotify.GET_USER_NAME:
                // Name notices carry the id under "fid" and the new title under "name" in the data
                // bundle.
                data = message.getData();
                if (data != null)
                {
                    uid = data.getLong("fid");
                    if (uid == mGeneralid)
                    {
                        msg = handler.obtainMessage(UPDATE_NAME);
                        msg.obj = data.getString("name");
                        handler.sendMessage(msg);
                    }
                }
                break;
                
			case MessageConst.ChatNotify.FRIENT_MULITPT_OFFLINE:
				if (message.obj == null) { return; }
				if (!(message.obj instanceof Long)) { return; }
				
				uid = (Long)message.obj;
				if (uid == mGeneralid)
				{
					// For this contact, status is subscribed again through the SDK.
					IMSdkCall.PersonMessage.subFriendStatus(uid);
				}
				break;
				
			default:
				break;
			}
		};

		@Override
		public void onMessageStateChanged(IMessageDisplay message, int state){};
	};
	

	/**
	 * Maps login point codes to text, joined by newlines without repeats: 1 is Web, 2 is PC, 3 is
	 * Mobile, and other codes add nothing. A null or empty array, or a single 0, shows offline;
	 * {3, 1, 3} gives "Mobile\nWeb".
	 */
	private void showTvState(int[] p_statusPoint)
	{
		tvState.setVisibility(View.VISIBLE);
		if (p_statusPoint == null || p_statusPoint.length == 0)
		{
			tvState.setText(R.string.chat_offline);
			return;
		}

		String tmpText = "";
		int lenOfArr = p_statusPoint.length;
		if (lenOfArr == 1 && p_statusPoint[0] == 0)
			tvState.setText(R.string.chat_offline);
		else
		{
			for (int i = 0; i < lenOfArr; i++)
			{
				switch (p_statusPoint[i])
				{
				case 1:
					tmpText = addState(tmpText, "Web");
					break;
				case 2:
					tmpText = addState(tmpText, "PC");
					break;
				case 3:
					tmpText = addState(tmpText, "Mobile");
					break;
				}
				tvState.setText(tmpText);
			}
		}
	}
	
	/**
	 * Adds ifText on a new line unless tmpText already contains it; an empty tmpText gets ifText
	 * without a newline.
	 */
	private String addState(String tmpText, String ifText)
	{
		if (tmpText.length() > 0)
		{
			if (tmpText.indexOf(ifText) > -1)
			{
			}
			else
			{
				tmpText += "\n" + ifText;
			}
		}
		else
		{
			tmpText += ifText;
		}
		return tmpText;
	}
}
