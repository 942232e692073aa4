/*
 * Renders one message record row with a name, the message text, a time, a send-result icon and a
 * selection checkbox. initComponentValue binds a MessageInfo and picks the mode. In normal mode a
 * click opens MessageDetailActivity with the record, and a long click opens a NoteRecordDialog. In
 * selection mode a click adds the record to, or removes it from, the list shared with the owner
 * and reports this through the owner's Handler. The constructor runs getView before any binding,
 * and binding must come before any click.
 */
package com.nd.android.u.cloud.view.widge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.cloud.activity.MessageDetailActivity;
import com.nd.android.u.cloud.ui.dialog.NoteRecordDialog;
import com.nd.android.u.contact.dataStructure.MessageInfo;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.utils.TimeUtils;

import java.util.ArrayList;

public class MessageRecordsView extends LinearLayout {

	private LinearLayout messagerecords_layout;

	private ImageButton messageIcon;

	private boolean isShowFlag;

	private TextView nametext;

	private TextView msg;

	private TextView sendstatus;
	// 消息是否发送成功
	private ImageView im_logo;

	private ImageView message_logo;

	private Context mcontext;

	/**
	 * Shared with the creator and other rows; this view only adds or removes its own record.
	 */
	private ArrayList<MessageInfo> romovelist;

	/**
	 * Receives what=1 after this row's record is added to romovelist and what=2 after it is
	 * removed; it is also handed to NoteRecordDialog.
	 */
	private Handler myHandler;

	private CheckBox record_cb;

	private MessageInfo messageinfo;

	public MessageRecordsView(Context context,
			ArrayList<MessageInfo> romovelist, Handler myHandler) {
		super(context);
		this.myHandler = myHandler;
		this.romovelist = romovelist;
		this.mcontext = context;
		getView();

	}

	public void getView() {
		// 获取布局管理器
		LayoutInflater mInflater = LayoutInflater.from(mcontext);
		// Attached to this view, so every lookup below finds the inflated children; the row layout
		// and the icon then share the same click and long-click listeners.
		mInflater.inflate(R.layout.message_records_list_item, this, true);
		nametext = (TextView) findViewById(R.id.message_records_list_item_usename);
		msg = (TextView) findViewById(R.id.message_records_list_item_msg);
		sendstatus = (TextView) findViewById(R.id.sendstatus);
		im_logo = (ImageView) findViewById(R.id.im_logo);
		message_logo = (ImageView) findViewById(R.id.message_logo);
		record_cb = (CheckBox) findViewById(R.id.record_cb);
		messageIcon = (ImageButton) findViewById(R.id.message_records_img);
		messagerecords_layout = (LinearLayout) findViewById(R.id.messagerecords_layout);
		messagerecords_layout.setOnClickListener(myonclicklistener);
		messageIcon.setOnClickListener(myonclicklistener);
		messagerecords_layout.setOnLongClickListener(longclicklistener);
		messageIcon.setOnLongClickListener(longclicklistener);
	}

	public void initComponentValue(final MessageInfo messageinfo,
			boolean isShowFlag) {
		this.isShowFlag = isShowFlag;
		this.messageinfo = messageinfo;
		// A null record leaves every child view as it was, but the mode flag and the null record
		// are still stored.
		if (messageinfo != null) {
			// 显示时间
			sendstatus.setText(TimeUtils.getDateTime(messageinfo.getTime()));

			// 设置名称
			nametext.setText(messageinfo.getSendtoname());
			msg.setText(messageinfo.getMsg());
			// Selection mode swaps the icon for the checkbox; since the long-click handler tests
			// whether the checkbox is shown, this also turns off the dialog in selection mode.
			if (isShowFlag) {
				record_cb.setVisibility(View.VISIBLE);
				messageIcon.setVisibility(View.GONE);
			} else {
				record_cb.setVisibility(View.GONE);
				messageIcon.setVisibility(View.VISIBLE);
			}
			// The checkbox mirrors the record's own check flag, so a rebound row shows that
			// record's state.
			if (messageinfo.isCheck()) {
				record_cb.setChecked(true);
			} else {
				record_cb.setChecked(false);
			}

			// Only a value of exactly 100 shows im_logo; any other value shows message_logo.
			if (messageinfo.getIssuccess() == 100) {
				message_logo.setVisibility(View.GONE);
				im_logo.setVisibility(View.VISIBLE);
			} else {
				message_logo.setVisibility(View.VISIBLE);
				im_logo.setVisibility(View.GONE);
			}
		}

	}

	private OnLongClickListener longclicklistener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// The delete dialog is offered only outside selection mode, while the checkbox is
			// hidden; the press is then consumed, otherwise the normal click fires as well.
			if (record_cb.isShown() == false) {

				AlertDialog dialog = new NoteRecordDialog(mcontext,
						messageinfo, myHandler).create();
				dialog.show();
				return true;
			}
			return false;
		}

	};
	protected OnClickListener myonclicklistener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.messagerecords_layout:
			case R.id.message_records_img:
				if (isShowFlag == false) {
					Intent intent = new Intent();
					intent.putExtra("messageinfo",
							messageinfo);
					intent.setClass(mcontext,
							MessageDetailActivity.class);
					mcontext.startActivity(intent);

				} else {
					// The state read here is the one before the toggle below: checked means the
					// record is removed, unchecked means it is added.
					if (record_cb.isChecked()) {
						// The contains checks keep romovelist free of duplicates and send no
						// message when the list would not change.
						if (romovelist.contains(messageinfo)) {
							messageinfo.setCheck(false);
							romovelist.remove(messageinfo);
							myHandler.sendEmptyMessage(2);
						}
					} else {
						if (!romovelist.contains(messageinfo)) {
							messageinfo.setCheck(true);
							romovelist.add(messageinfo);
							myHandler.sendEmptyMessage(1);
						}
					}
					record_cb.toggle();
				}
				break;

			}

		}

	};

}
