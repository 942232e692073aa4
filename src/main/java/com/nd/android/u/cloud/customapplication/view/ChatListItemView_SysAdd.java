/*
 * Renders a gift notification row whose layout holds two alternative blocks: a gift-added block
 * when type is 1, and a gift-expired block for any other type. setData fills the chosen block with
 * the time, a fixed asset image, the gift icon from iconUrl, the count and the content text, then
 * hides the other block. One shared listener, myOnClick, handles the buttons. The comment button
 * opens MainFrameActivty with id 1, and either backpack button opens BackpackMainActivity.
 */
package com.nd.android.u.cloud.customapplication.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.backpacksystem.activity.BackpackMainActivity;
import com.nd.android.u.cloud.activity.MainFrameActivty;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_SysAdd;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.oap.jmedu.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.headImage.HeadImageLoader;

public class ChatListItemView_SysAdd extends LinearLayout implements IChatListItem
{
	private Context mContext;
	private DisplayMessage_App_SysAdd mMessage;
	/**
	 * Fields with a 2 suffix belong to the expired block, the others to the added block.
	 */
	private LinearLayout ll_lot_gift_add, ll_lot_gift_timeout;
	private TextView tv_lg_message_time, tv_lg_message_time2;
	private ImageView iv_name, iv_name2, iv_gift_name, iv_gift_name2;
	private TextView tv_gift_num, tv_gift_num2, tv_gift_content, tv_gift_content2;
	private TextView tv_to_comment, tv_to_backpack, tv_to_backpack2;

	public ChatListItemView_SysAdd( Context context )
	{
		super( context );
		mContext = context;
		getView();
	}

	private void getView()
	{
		LayoutInflater.from ( mContext ).inflate ( R.layout.lot_gift_msg_item, this, true );

		ll_lot_gift_add = ( LinearLayout ) findViewById( R.id.ll_lot_gift_add );
		tv_lg_message_time = ( TextView ) findViewById( R.id.tv_lg_message_time );
		iv_name = ( ImageView ) findViewById( R.id.iv_name );
		iv_gift_name = ( ImageView ) findViewById( R.id.iv_gift_name );
		tv_gift_num = ( TextView ) findViewById( R.id.tv_gift_num );
		tv_gift_content = ( TextView ) findViewById( R.id.tv_gift_content );
		tv_to_comment = ( TextView ) findViewById( R.id.tv_to_comment );
		tv_to_backpack = ( TextView ) findViewById( R.id.tv_to_backpack );
		ll_lot_gift_timeout = ( LinearLayout ) findViewById( R.id.ll_lot_gift_timeout );
		tv_lg_message_time2 = ( TextView ) findViewById( R.id.tv_lg_message_time2 );
		iv_name2 = ( ImageView ) findViewById( R.id.iv_name2 );
		iv_gift_name2 = ( ImageView ) findViewById( R.id.iv_gift_name2 );
		tv_gift_num2 = ( TextView ) findViewById( R.id.tv_gift_num2 );
		tv_gift_content2 = ( TextView ) findViewById( R.id.tv_gift_content2 );
		tv_to_backpack2 = ( TextView ) findViewById( R.id.tv_to_backpack2 );
		
	}

	/**
	 * A single listener shared by every button; it switches on the view id, and unlisted ids do
	 * nothing.
	 */
	private OnClickListener myOnClick = new OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			final int id = v.getId();
			switch ( id )
			{
			case R.id.tv_to_comment:
				Intent intent = new Intent( mContext, MainFrameActivty.class );
				Bundle bundle = new Bundle();
				bundle.putInt( "id", 1 );
				intent.putExtras( bundle );
				// NEW_TASK lets startActivity work from a non-Activity context; CLEAR_TOP brings
				// an existing MainFrameActivty forward and closes the activities above it.
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
				mContext.startActivity( intent );
				break;
			case R.id.tv_to_backpack:
			case R.id.tv_to_backpack2:
				Intent intent2 = new Intent();
				intent2.setClass( mContext, BackpackMainActivity.class );
				mContext.startActivity( intent2 );
				break;
			}
		}
	};
	
	@Override
	public void setData( IMessageDisplay msg ) {
	
		mMessage = ( DisplayMessage_App_SysAdd ) msg;
		
		// Reset to visible on every bind so that hiding it for one message does not stick to the
		// next.
		tv_to_comment.setVisibility( View.VISIBLE );
		
		// An itemType of 50001 hides the comment button; the added block still shows the backpack
		// button.
		if( mMessage.itemType == 50001 ){
			tv_to_comment.setVisibility( View.GONE );
		}
		
		String url = "assets://app_lot_gift.png";
		if( mMessage.type == 1 ){
			// 应用增送礼品
			ll_lot_gift_add.setVisibility( View.VISIBLE );
			ll_lot_gift_timeout.setVisibility( View.GONE );
			tv_lg_message_time.setVisibility( View.VISIBLE );
			tv_lg_message_time.setText( mMessage.timeString );
			
			HeadImageLoader.displayImage( url, iv_name );
			
			ImageLoader.getInstance().displayImage( mMessage.iconUrl, iv_gift_name );
			// %d requires an integral count; any other type makes String.format throw.
			tv_gift_num.setText( String.format( "%d", mMessage.count ) );
			// The added block parses the content as HTML, while the expired block below shows it
			// as plain text.
			tv_gift_content.setText( Html.fromHtml( mMessage.displayContent ) );
			// The button label is btnText prefixed with "<".
			tv_to_comment.setText( "<"+mMessage.btnText );
			tv_to_comment.setOnClickListener( myOnClick );
			tv_to_backpack.setOnClickListener( myOnClick );
		}else{
			// 礼品过期
			ll_lot_gift_add.setVisibility( View.GONE );
			ll_lot_gift_timeout.setVisibility( View.VISIBLE );
			tv_lg_message_time2.setVisibility( View.VISIBLE );
			tv_lg_message_time2.setText( mMessage.timeString );
			
			HeadImageLoader.displayImage( url, iv_name2 );
			
			ImageLoader.getInstance().displayImage( mMessage.iconUrl, iv_gift_name2 );
			tv_gift_num2.setText( String.format( "%d", mMessage.count ) );
			tv_gift_content2.setText( mMessage.displayContent);
			// Only the backpack button is wired in the expired block; it has no comment button.
			tv_to_backpack2.setOnClickListener( myOnClick );
			
			
		}
	}

	@Override
	public IMessageDisplay getData() {
		return mMessage;
	}
}
