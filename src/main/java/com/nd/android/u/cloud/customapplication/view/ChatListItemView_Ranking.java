/*
 * Renders a ranking notification row in one of two blocks inside the same inflated layout.
 * Weekly-flower messages show the rank block with its title and content, hide the plain block, and
 * open TopRankActivity when tapped. Any other textType falls back to the plain block with
 * smiley-parsed text and the app icon. Both cases set the shared time text. The rank block's click
 * listener is attached once in getView, so setData only has to switch visibility.
 */
package com.nd.android.u.cloud.customapplication.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_Ranking;
import com.nd.android.u.contact.activity.TopRankActivity;
import com.nd.android.u.contact.business.SynOapApp;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.image.SimpleHeadImageLoader;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;

public class ChatListItemView_Ranking extends LinearLayout implements View.OnClickListener, IChatListItem
{
	private Context mContext;
	private ImageView logoImg;
	private TextView contentText;
	private TextView timeText;

	private LinearLayout todoMessageLL;

	private LinearLayout rankMessageRL;
	private TextView rankTitle;
	private TextView rankContent;
	private TextView rankMessageTime;

	private DisplayMessage_App_Ranking mMessage;
	
	public ChatListItemView_Ranking( Context context )
	{
		super( context );
		mContext = context;
		getView();
	}

	private void getView()
	{
		
		LayoutInflater.from ( mContext ).inflate ( R.layout.wbrank_flower_message_item, this, true );

		contentText = (TextView) findViewById(R.id.todo_message_item_content);
		contentText.setTextSize( ChatGlobalVariable.getInstance().getChatTextSize() );
		
		logoImg = (ImageView) findViewById(R.id.todo_message_item_face);
		timeText = (TextView) findViewById(R.id.todo_message_item_tv);
		timeText.setTextSize( ChatGlobalVariable.getInstance().getChatTimeTextSize() );
		
		// This id comes from the chat module's R, while the others come from this module's R; the
		// inflated layout must contain it or findViewById returns null.
		todoMessageLL = (LinearLayout) findViewById(com.nd.android.u.chat.R.id.todo_message_item_layout_he);
		
		rankMessageRL = (LinearLayout) findViewById ( R.id.rank_message_item );
		// Attached once here and never removed; the block is hidden for legacy messages, so it
		// only takes taps in weekly-flower rows.
		rankMessageRL.setOnClickListener ( this );
		
		rankTitle = (TextView) findViewById ( R.id.rank_message_item_title );
		rankTitle.setTextSize( ChatGlobalVariable.getInstance().getChatTextSize() );
		rankContent = (TextView) findViewById ( R.id.rank_message_item_content );
		rankContent.setTextSize( ChatGlobalVariable.getInstance().getChatTextSize() );
		rankMessageTime = (TextView) findViewById ( R.id.rank_message_time);
		rankMessageTime.setTextSize( ChatGlobalVariable.getInstance().getChatTimeTextSize() );
	}

	@Override
	public void setData( IMessageDisplay msg )
	{
		mMessage = ( DisplayMessage_App_Ranking ) msg;
		timeText.setText (mMessage.timeString);
		// Each branch sets the visibility of both blocks, so a reused view that changes type ends
		// up showing the right one.
		if( mMessage.textType == DisplayMessage_App_Ranking.TYPE_WEEKLY_FLOWER ){
			rankMessageRL.setVisibility (View.VISIBLE);
			todoMessageLL.setVisibility (View.GONE);
			rankMessageTime.setVisibility ( View.GONE );
			rankTitle.setText ( mMessage.title );
			rankContent.setText ( mMessage.displayContent);
		}else{//老的兼容文本格式
			todoMessageLL.setVisibility (View.VISIBLE);
			rankMessageRL.setVisibility ( View.GONE );
			contentText.setText( Smileyhelper.getInstance().getHtml( mMessage.displayContent ) );
		
			// 设置应用头像
			String url = SynOapApp.getMenuIconUrl( mMessage.appId, mMessage.appCode, "f64" );
			// Needs getIUser().getBindUser() to be non-null whenever a legacy message is
			// displayed.
			SimpleHeadImageLoader.display( logoImg, ApplicationVariable.INSTANCE.getIUser().getBindUser().getUid(), mMessage.appId, mMessage.appCode, url );
		}
	}

	@Override
	public void onClick( View v )
	{
		// Only the rank block is registered, so other ids fall through and do nothing.
		switch ( v.getId () )
		{
		case R.id.rank_message_item:
			Intent intent = new Intent( mContext, TopRankActivity.class );
			intent.putExtra( "topType", 0 );
			mContext.startActivity( intent );
			break;
		}
	}
	
	@Override
	public IMessageDisplay getData() {
		return mMessage;
	}
}
