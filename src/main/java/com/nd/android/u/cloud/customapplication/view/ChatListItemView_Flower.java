/*
 * Renders one flower or thanks notification in the chat list. getView inflates the layout and
 * makes the thanked user's avatar open that user's profile. setData first resets every variable
 * part (text, picture marker, time, avatar, buttons, row click) so nothing from a previously bound
 * message carries over, then rebuilds them from the new message. Acknowledge messages, and award
 * messages with a nonzero flowerDataUid, show the user's avatar plus buttons to reply in a private
 * chat or send a flower back. Award messages also replace the text with its smiley-spannable form
 * and, when the row is tapped, pass the message to MessageDispatcher.
 */
package com.nd.android.u.cloud.customapplication.view;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_Flower;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.product.android.business.config.Configuration;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.utils.TimeUtils;

import java.util.Calendar;

public class ChatListItemView_Flower extends LinearLayout implements IChatListItem
{
	/**
	 * Values of flowerDataType that setData branches on; any other value gets neither the avatar
	 * nor the buttons.
	 */
	public static final int FLOWER_DATA_TYPE_ACKNOWLEDGE = 1;	// 花类型：感谢
	public static final int FLOWER_DATA_TYPE_AWARD = 2;	// 花类型：表扬
	
	private Context mContext;
	private ImageView logoImg;
	private TextView contentText;
	private TextView timeText;
	private ImageView msgimg;
	private ImageView ivIcon; // 被感谢者头像
	private LinearLayout lvAcknowledge;	// 感谢与送花
	private Button btnAcknowledge;	// 感谢
	private Button btnSendFlower;	// 送花

	private DisplayMessage_App_Flower mMessage;

	public ChatListItemView_Flower( Context context ) {
		super( context );
		mContext = context;
		getView();
	}

	/**
	 * Constructor used for inflation from XML; both constructors end in getView.
	 */
	public ChatListItemView_Flower( Context context, AttributeSet attrs ) {
		super( context, attrs );
		mContext = context;
		getView();
	}

	private void getView() {
		LayoutInflater.from ( mContext ).inflate ( R.layout.chat_flower_message_view, this, true );

		contentText = (TextView) findViewById(R.id.tv_chat_content);
		// Text sizes are read from the global chat settings only here, so a later change to them
		// does not resize this view.
		contentText.setTextSize( ChatGlobalVariable.getInstance().getChatTextSize() );
		logoImg = (ImageView) findViewById(R.id.iv_chat_face);
		msgimg = (ImageView) findViewById(R.id.iv_chat_img);
		timeText = (TextView) findViewById(R.id.tv_chat_time);
		timeText.setTextSize( ChatGlobalVariable.getInstance().getChatTimeTextSize() );
		
		ivIcon = (ImageView) findViewById ( R.id.iv_chat_icon );
		lvAcknowledge = (LinearLayout) findViewById ( R.id.lv_chat_acknowledge );
		btnAcknowledge = (Button) findViewById ( R.id.btn_chat_acknowledge );
		btnSendFlower = (Button) findViewById ( R.id.btn_chat_sendflower );
		
		ivIcon.setOnClickListener ( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Guards taps that come before the first setData.
				if ( mMessage != null ) {
					ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoTweetProfileActivity( mContext, mMessage.flowerDataUid );
				}
			}
		} );
	}

	@Override
	public void setData( IMessageDisplay msg ) {
		mMessage = ( DisplayMessage_App_Flower ) msg;
		contentText.setText("");
		msgimg.setVisibility(View.GONE);
		
		timeText.setText("");
		
		ivIcon.setVisibility(View.GONE);
		ivIcon.setImageDrawable(null);
		lvAcknowledge.setVisibility(View.GONE);
		// Removes a row click listener left by an earlier award message.
		setOnClickListener( null );
		
		String msgtxt = mMessage.getDisplayContent();
		// Null content becomes an empty string, so indexOf and getHtml below always get a value.
		if(msgtxt == null){
			msgtxt = "";
		}
		
		// Only for the SECRETLOVEAPPID app, text from the first "@picture" onward is cut off and
		// the picture icon is shown; for example "hi@picture..." displays "hi" next to the icon.
		if( mMessage.appId == Configuration.SECRETLOVEAPPID ){
			if(msgtxt != null){
				int index = msgtxt.indexOf("@picture");
				if(index != -1){
					msgimg.setVisibility(View.VISIBLE);
					msgtxt = msgtxt.substring(0, index);
				}else{
					msgimg.setVisibility(View.GONE);
				}
			}
		}else{
			msgimg.setVisibility(View.GONE);
		}
		contentText.setText( Smileyhelper.getInstance().getHtml( msgtxt ) );
		
		timeText.setVisibility(View.VISIBLE);
		Calendar c = Calendar.getInstance();
		// createDate holds seconds; the 1000L makes the multiplication long, so large values do
		// not overflow int.
		c.setTimeInMillis( mMessage.createDate * 1000L );
		timeText.setText( TimeUtils.parseDate( c.getTime(), 1 ) );
		
		// 设置应用头像
		ChatInterfaceImpl.INSTANCE.headerBitmapInterface.displayByApp(logoImg, mMessage.appId, mMessage.appCode );
		
		// Captured by the button listeners below, so each listener keeps this message's uid even
		// after the view is bound to another message.
		final long uid = mMessage.flowerDataUid;
		
		// An award message with uid 0 skips the avatar and buttons.
		if( mMessage.flowerDataType == FLOWER_DATA_TYPE_ACKNOWLEDGE || (mMessage.flowerDataType == FLOWER_DATA_TYPE_AWARD && uid != 0 ) ){
			// 设置感谢者头像
			ivIcon.setVisibility ( View.VISIBLE );
			int sysHeadId = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getSysAvatarId( uid );
			HeadImageLoader.displayImage( uid, sysHeadId, ivIcon );
			lvAcknowledge.setVisibility( View.VISIBLE );
			btnAcknowledge.setOnClickListener ( new View.OnClickListener()
			{
				
				@Override
				public void onClick( View v )
				{
					Intent intent = new Intent (mContext, ChatActivity_Person.class);
					// Opens a private chat with the thanked user, with the uid passed as the fid
					// extra.
					intent.putExtra( "fid", uid );
					intent.putExtra( "quick_reply_type", 1 );
					mContext.startActivity ( intent );
				}
			});
			btnSendFlower.setOnClickListener ( new View.OnClickListener()
			{
				
				@Override
				public void onClick( View v )
				{
					ChatEntry.INSTANCE.chatCallOtherModel_UI.showSendFlowerDialog( mContext, uid, null );
				}
			});
		}
		
		if(mMessage.flowerDataType == FLOWER_DATA_TYPE_AWARD){
			// Replaces the text set above with the smiley-spannable form of the same trimmed
			// string.
			contentText.setText( Smileyhelper.getInstance().getSmileySpannableString( msgtxt, 1 ) );
			// 点击时把该消息分发给其他处理者
			setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View view ) {
					// A new Message is built on each tap; the what code and the channel number
					// passed to notifyOtherMessage are fixed values that receiving handlers must
					// match.
					Message msg = new Message();
					msg.what = 20;
					msg.obj = mMessage;
					MessageDispatcher.getInstance().notifyOtherMessage( 3, msg );
				}
			} );
		}
	}

	@Override
	public IMessageDisplay getData() {
		return mMessage;
	}
}
