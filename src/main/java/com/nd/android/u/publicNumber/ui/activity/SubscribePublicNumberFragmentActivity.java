package com.nd.android.u.publicNumber.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.innerInterface.IMessageObserver;
import com.nd.android.u.controller.innerInterface.IRequstResultObserver;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.controller.observer.RequestResultNotifier;
import com.nd.android.u.ui.activity.recent_contact.SubscribePublicNumberRecentContactListFragment;
import com.product.android.ui.activity.BaseFragmentActivity;

/**
 * 订阅公众号列表界面
 */
public class SubscribePublicNumberFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button mleftBtn;

	private TextView mtitleText;
	private static final int UNREAD_COUNT_CHAGE = 2;
	private static final int RECIEVE_NEW_MSG = 3;

	private SubscribePublicNumberRecentContactListFragment mSubscribePublicNumberContacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscrine_public_number);
		initView();
		initEvent();
	}

	protected void initView() {
		mtitleText = (TextView) findViewById(R.id.header_text_title);
		mleftBtn = (Button) findViewById(R.id.header_btn_left);
		findViewById(R.id.header_layout_right).setVisibility(View.GONE);
		mleftBtn.setBackgroundResource(R.drawable.xy_btn_header_back_bg);
		findViewById(R.id.rl_header).setBackgroundResource(R.drawable.xy_bg_header);
		
		mtitleText.setText(R.string.subscribe_public_number);
		mleftBtn.setOnClickListener(this);
		showFragment();
	}

	private void showFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// An existing fragment is reused. It is shown again if it is already added, so no second
		// copy is stacked in ll_message.
		if (mSubscribePublicNumberContacts == null)
			mSubscribePublicNumberContacts = SubscribePublicNumberRecentContactListFragment.newInstance();
		if (mSubscribePublicNumberContacts != null) {
			if (mSubscribePublicNumberContacts.isAdded()) {
				ft.show(mSubscribePublicNumberContacts);
			} else {
				ft.add(R.id.ll_message, mSubscribePublicNumberContacts);
			}

			// commitAllowingStateLoss lets the commit run even after state has been saved,
			// accepting that this transaction may be lost on restore.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.header_btn_left) {
			finish();
		} 
	}

	@Override
	public void onResume() {
		// Observers are registered in onResume and removed in onPause, so updates reach this
		// screen only while it is in the foreground.
		MessageDispatcher.getInstance().registAllObserver(ChatConst.LocalMessageType.class, messageObserver);
		MessageDispatcher.getInstance().registObserver(1000, messageObserver);// 监听消息类型
		RequestResultNotifier.INSTANCE.registObserver(requstResultObserver);

		super.onResume();
	}

	@Override
	protected void onPause() {
		MessageDispatcher.getInstance().unregistAllObserver(ChatConst.LocalMessageType.class, messageObserver);
		MessageDispatcher.getInstance().unregistObserver(1000, messageObserver);// 监听消息类型
		RequestResultNotifier.INSTANCE.unregistObserver(requstResultObserver);
		super.onPause();
	}

	private IMessageObserver messageObserver = new IMessageObserver() {

		@Override
		public void onSendNewMessage(IMessageDisplay message) {
		}

		@Override
		public void onReceiveMessage(IMessageDisplay message) {
			// Callbacks can come from any thread. pushMessage passes them through the handler so
			// the fragment is updated on the main thread.
			SubscribePublicNumberFragmentActivity.this.pushMessage(RECIEVE_NEW_MSG, null);
		}

		@Override
		public void onMessageStateChanged(IMessageDisplay imessage, int errcode) {
			SubscribePublicNumberFragmentActivity.this.pushMessage(RECIEVE_NEW_MSG, null);
		}

		@Override
		public void onOtherMessageNotify(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			// Notify code 30 leads to an unread count refresh, and code 28 is handled like a new
			// message. All other codes are ignored.
			case MessageConst.ChatNotify.UNREAD_MESSAGE_COUNT_CHANGED:
				SubscribePublicNumberFragmentActivity.this.pushMessage(UNREAD_COUNT_CHAGE, null);
				break;

			case 28:
				SubscribePublicNumberFragmentActivity.this.pushMessage(RECIEVE_NEW_MSG, null);
				break;
			default:
				break;

			}

		}

	};

	private IRequstResultObserver requstResultObserver = new IRequstResultObserver() {

		@Override
		public void onRequstResult(int result, String cmd, String id, String name) {
			pushMessage(RECIEVE_NEW_MSG, null);
		}
	};

	private void pushMessage(int msgType, Object msg) {
		Message message = handler.obtainMessage();
		message.what = msgType;
		message.obj = msg;
		handler.sendMessage(message);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UNREAD_COUNT_CHAGE:
			case RECIEVE_NEW_MSG:
				if (mSubscribePublicNumberContacts != null) {
					// A new message is passed to the fragment as code 4 and an unread count change
					// as code 3. These codes belong to the fragment's own handler.
					if (msg.what == RECIEVE_NEW_MSG) {
						mSubscribePublicNumberContacts.pushMessage(4, null);
					} else {
						mSubscribePublicNumberContacts.pushMessage(3, null);
					}
				}
				break;
			}
		}
	};

}
