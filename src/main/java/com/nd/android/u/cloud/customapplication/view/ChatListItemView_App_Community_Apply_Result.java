/*
 * Renders one chat-list row for a community result message, either a join application or a
 * community creation, and routes taps on it. setData casts the message and lets getMessageType
 * sort it into one of four result kinds. It then fills the time, avatar, name and result text in
 * the views cached by getView. onClick reads the kind that the latest setData left in itemType to
 * choose where a tap on the content area leads, so setData must run before a tap can do anything.
 */
package com.nd.android.u.cloud.customapplication.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_Community;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.ApplicationVariable;

import java.util.HashMap;

public class ChatListItemView_App_Community_Apply_Result extends LinearLayout implements IChatListItem, View.OnClickListener
{
	/**
	 * Result kinds that getMessageType stores in itemType and onClick compares against.
	 */
	private final int APPLY_JOIN_COMMUNITY_SUCCESS = 0; // 申请加入群成功
	private final int APPLY_JOIN_COMMUNITY_FAIL = 1; // 申请加入群失败
	private final int APPLY_CREATE_COMMUNITY_FAIL = 2; // 创建群失败
	private final int APPLY_CREATE_COMMUNITY_SUCCESS = 3; // 创建群成功
	public static final int COMMUNITY_FACE_CODE = 16;
	
	private Context mContext;
	private TextView tvTime;
	private ImageView communityFace; // 加入的群头像
	private TextView communityName; // 加入的群名字
	private TextView applyResult; // 申请结果
	private ImageView toCommunity; // 到社区首页
	private DisplayMessage_App_Community mAppMessage;
	/**
	 * Stays -1 until getMessageType assigns a kind, and -1 matches none of the branches in
	 * onClick.
	 */
	private int itemType = -1;	// 加入社区结果消息按钮的类型
	private RelativeLayout reMessageContent;

	public ChatListItemView_App_Community_Apply_Result( Context context ) {
		super( context );
		mContext = context;
		getView();
	}

	/**
	 * Inflates the layout into this view with attachToRoot true and caches its children; only the
	 * constructor calls it.
	 */
	private void getView() {
		LayoutInflater.from ( mContext ).inflate ( R.layout.apply_join_community_result_message_view, this, true );
		
		tvTime = ( TextView ) findViewById ( R.id.tv_reserve_tiem );

		communityFace = ( ImageView ) findViewById ( R.id.community_face );
		communityName = ( TextView ) findViewById ( R.id.community_name );
		applyResult = ( TextView ) findViewById ( R.id.apply_result );
		toCommunity = ( ImageView ) findViewById ( R.id.im_to_community );
		reMessageContent = ( RelativeLayout ) findViewById ( R.id.ll_message_content );
	}

	@Override
	public void setData( IMessageDisplay msg ) {
		
		// Throws ClassCastException if the message is not a DisplayMessage_App_Community.
		mAppMessage = ( DisplayMessage_App_Community ) msg;
		// Must follow the assignment above, since it reads communityid, business and resultValue
		// from mAppMessage.
		getMessageType();
		
		// 设置时间
		tvTime.setText ( mAppMessage.timeString );

		if ( mAppMessage.communityid != 0 ) {
			if ( itemType == APPLY_JOIN_COMMUNITY_FAIL ) {
				toCommunity.setVisibility ( View.GONE );
			}
		}
		// 设置社区头像
		String faceUrl = ChatEntry.INSTANCE.chatCallOtherModel_UI.getCommunityOrTeamAvatar ( mAppMessage.communityid, mAppMessage.avatarUrl, COMMUNITY_FACE_CODE );
		// The URL is resolved from the community id and the stored avatar URL; when it is null the
		// image view keeps whatever it showed before.
		if ( faceUrl != null ) {
			HashMap<String, String> headers = new HashMap<String, String>();
			// Sends the local session id as a PHPSESSID cookie header with the image request.
			headers.put ( "COOKIE", "PHPSESSID=" + ApplicationVariable.INSTANCE.getLocalSid() );
			ImageLoader.getInstance().displayImage( faceUrl, communityFace, SchoolLifeGlobal.imgLoaderOptions, null, headers);
		}

		// 设置社区名字
		communityName.setText ( mAppMessage.communityName );
		// 设置申请结果
		applyResult.setText ( mAppMessage.displayContent );

		// onClick only acts on this view's id.
		reMessageContent.setOnClickListener ( this );
	}

	/**
	 * 获取消息类型
	 */
	private void getMessageType(){
		// A zero community id leaves itemType unchanged.
		if ( mAppMessage.communityid != 0 ) {
			if ( "LIFE_COMMUNITY_APPLY_RESULT".equals ( mAppMessage.business ) ) {
				// For join results only 0 means failure, so a resultValue of 2 counts as a
				// successful join.
				if(mAppMessage.resultValue == 0){
					itemType = APPLY_JOIN_COMMUNITY_FAIL;
				}else{
					itemType = APPLY_JOIN_COMMUNITY_SUCCESS;
				}
			} else if ( "LIFE_COMMUNITY_CREATE_RESULT".equals ( mAppMessage.business ) ) {
				// Create results use the opposite test: only 1 is success, so both 0 and 2 count
				// as a failed creation.
				if(mAppMessage.resultValue == 1){
					itemType = APPLY_CREATE_COMMUNITY_SUCCESS;
				}else{
					itemType = APPLY_CREATE_COMMUNITY_FAIL;
				}
			}
		}
	}
	
	@Override
	public IMessageDisplay getData() {
		return mAppMessage;
	}

	@Override
	public void onClick( View view ) {
		int id = view.getId ();
		switch ( id ) {
		case R.id.ll_message_content:
			// Both success kinds open the community home for communityid, and a failed creation
			// reopens the creation screen with the same id.
			if (itemType == APPLY_JOIN_COMMUNITY_SUCCESS || itemType == APPLY_CREATE_COMMUNITY_SUCCESS) {
				// 去社区首页
				ChatEntry.INSTANCE.chatCallOtherModel_UI.callOtherGotoCommunityHome(mContext, mAppMessage.communityid);

			} else if(itemType == APPLY_JOIN_COMMUNITY_FAIL){

			} else if (itemType == APPLY_CREATE_COMMUNITY_FAIL) {
				// 重新创建社区
				ChatEntry.INSTANCE.chatCallOtherModel_UI.goToCreateCommunityActivity(mAppMessage.communityid, mContext);
			}
			break;
		default:
			break;
		}
	}
}
