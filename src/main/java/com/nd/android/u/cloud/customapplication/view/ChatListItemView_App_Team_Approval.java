/*
 * Renders a chat-list row for a team approval message, reusing the community result layout and its
 * view ids. setData stores the message, copies its approvalAction into itemType, then fills the
 * time, avatar, team name and result text. A tap opens the team home when itemType equals
 * OPT_APPROVAL_APPROVE, and the team creation screen for any other action. Both use the teamId
 * from the last setData call.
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
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_Team;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.product.android.business.headImage.HeadImageLoader;

public class ChatListItemView_App_Team_Approval extends LinearLayout implements IChatListItem, View.OnClickListener
{
	public static final int TEAM_FACE_CODE = 8;
	
	private Context mContext;
	private TextView tvTime;
	private ImageView teamFace; // 群头像
	private TextView teamName; // 群名字
	private TextView dispayContent; // 申请结果
	private ImageView toTeam;
	private DisplayMessage_App_Team mAppMessage;
	private int itemType;	// 审批结果类型
	private RelativeLayout reMessageContent;

	public ChatListItemView_App_Team_Approval( Context context ) {
		super( context );
		mContext = context;
		getView();
	}

	private void getView() {
		// This is the same layout as the community apply-result row, so the community_* ids below
		// hold the team fields.
		LayoutInflater.from ( mContext ).inflate ( R.layout.apply_join_community_result_message_view, this, true );
		
		tvTime = ( TextView ) findViewById ( R.id.tv_reserve_tiem );

		teamFace = ( ImageView ) findViewById ( R.id.community_face );
		teamName = ( TextView ) findViewById ( R.id.community_name );
		dispayContent = ( TextView ) findViewById ( R.id.apply_result );
		toTeam = ( ImageView ) findViewById ( R.id.im_to_community );
		reMessageContent = ( RelativeLayout ) findViewById ( R.id.ll_message_content );
	}

	@Override
	public void setData( IMessageDisplay msg ) {
		
		mAppMessage = ( DisplayMessage_App_Team ) msg;
		// Kept for onClick, which compares it with OPT_APPROVAL_APPROVE.
		itemType = mAppMessage.approvalAction;
		
		// 设置时间
		tvTime.setText ( mAppMessage.timeString );

		// 设置头像
		String faceUrl = ChatEntry.INSTANCE.chatCallOtherModel_UI.getCommunityOrTeamAvatar( mAppMessage.teamId, mAppMessage.avatar, TEAM_FACE_CODE);
		// With a null URL the avatar view keeps its previous image.
		if (faceUrl != null) {
			HeadImageLoader.displayGroupImage( faceUrl, teamFace, false, 0);
		}

		// 设置群名字
		teamName.setText ( mAppMessage.teamName );
		// 设置申请结果
		dispayContent.setText ( mAppMessage.displayContent );

		reMessageContent.setOnClickListener ( this );
	}
	
	@Override
	public IMessageDisplay getData() {
		return null;
	}

	@Override
	public void onClick( View view ) {
		// The view id is not checked because only the content area registers this listener.
		if (itemType == DisplayMessage_App_Team.OPT_APPROVAL_APPROVE) {
			ChatEntry.INSTANCE.chatCallOtherModel_UI.callOtherGotoTeamHome(mContext, mAppMessage.teamId);
		} else {
			ChatEntry.INSTANCE.chatCallOtherModel_UI.goToCreateTeamActivity(mAppMessage.teamId, mContext);
		}
	}
}
