/*
 * Fills a popup's header with the avatar, name and signature or notice of the person or group a
 * notification is about, and lets the user close the popup or jump into the full chat.
 * onActivityCreated reads the target id, message type, group type and name from the host
 * activity's intent extras into fields. startChat reuses those fields to build the chat intent, so
 * it depends on onActivityCreated having run first.
 */
package com.nd.android.u.ui.widge.chatfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.controller.ChatConst;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Group;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;

/**
 * 弹窗中用户(组)头像,姓名header
 */
public class NotifyPopupHeadFragment extends Fragment implements View.OnClickListener {
	private TextView singleNicknameText = null;
	private TextView singleSignText = null;
	private ImageView singleCloseBtn = null;
	private ImageView faceimg = null; //头像
	private long generalId;
	private int messageType;
	private int groupType;
    private String name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without being attached; its views are looked up later in
		// onActivityCreated, once getView is available.
		return inflater.inflate(R.layout.chat_single_header, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		faceimg = (ImageView) getView().findViewById(R.id.chat_single_header_img_face);
		singleNicknameText = (TextView) getView().findViewById(R.id.chat_single_header_tx_nickname);
		singleSignText = (TextView) getView().findViewById(R.id.chat_single_header_tx_sign);
		singleCloseBtn = (ImageView) getView().findViewById(R.id.chat_single_header_bt_close);
		getView().findViewById(R.id.imgEnter).setOnClickListener(this);
		singleCloseBtn.setOnClickListener(this);

		// The host activity must be started with extras, since getExtras returns null otherwise;
		// absent keys leave the id and types at -1 and the name null.
		Bundle bundle = getActivity().getIntent().getExtras();
		generalId = bundle.getLong("generalid", -1);
		messageType = bundle.getInt("MESSAGE_TYPE", -1);

		groupType = bundle.getInt("grouptype", -1);
		
		name = bundle.getString("name");


		singleNicknameText.setText(name);
		//单聊 - 个人
		if (messageType == ChatConst.LocalMessageType.PERSON) {
			ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByUser(faceimg, generalId);
			String userSign = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getUserSignature(generalId);
			// A user signature goes through StringUtils.getFliteStr before display, while a group
			// notice below is shown as returned.
			singleSignText.setText(StringUtils.getFliteStr(userSign));
		} else if (messageType == ChatConst.LocalMessageType.GROUP) {
			String groupSign = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getGroupNotice(groupType,generalId);
			ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByGroup(faceimg, String.valueOf(generalId), groupType);
			singleSignText.setText(groupSign);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.chat_single_header_bt_close) {
			getActivity().finish();
		}else if (id == R.id.imgEnter) {
			startChat();
		}
	}

	protected void startChat() {


		Intent intent = new Intent();
		// setFlags replaces any flags already on the intent with just EXCLUDE_FROM_RECENTS.
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		Bundle bundle = new Bundle();
		// A person chat is addressed by fid alone; a group chat needs both gid and grouptype.
		if (messageType == ChatConst.LocalMessageType.PERSON) {
			intent.setClass(getActivity(), ChatActivity_Person.class);
			bundle.putLong("fid", generalId);
		} else if (messageType == ChatConst.LocalMessageType.GROUP) {
			intent.setClass(getActivity(), ChatActivity_Group.class);
			bundle.putInt("grouptype", groupType);
			bundle.putLong("gid", generalId);
		}
		intent.putExtras(bundle);
		intent.putExtra("name", name);
		
		// Text typed in the host activity's chat_edit field, when that view exists, travels as
		// unsaved_input so the chat screen receives the draft.
		EditText msgText = (EditText) getActivity().findViewById(R.id.chat_edit);
		if (msgText != null) {
			intent.putExtra("unsaved_input", msgText.getText().toString());
		}
		getActivity().startActivity(intent);
		// The popup activity finishes after launching, so only the chat screen remains.
		getActivity().finish();
	}
}
