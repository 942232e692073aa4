/*
 * Shows a request to join a community and lets the reader approve or reject it. The constructor
 * inflates the layout and caches the child views, and setData then binds a
 * DisplayMessage_App_Community. An unread message shows active accept and reject buttons. A read
 * one shows a single disabled label with the stored outcome. Accept runs the request at once;
 * reject first collects a reason in a dialog. Tapping the face opens the applicant's profile. Both
 * actions set isAccept and reason, then start OperateApplyTask. The task reports the decision
 * through ChatEntry and, on success, marks the message read, records optResult, saves it and acks
 * it.
 */
package com.nd.android.u.cloud.customapplication.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.nd.android.u.cloud.customapplication.DisplayMessage_App_Community;
import com.nd.android.u.cloud.ui.dialog.RejectJoinCommunityDialog;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.controller.observer.MessageDispatcher;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.Map;

/**
 * 审批加入社区消息UI处理
 *
 */
public class ChatListItemView_App_Community_Apply extends LinearLayout implements IChatListItem, View.OnClickListener
{
	private Context mContext;
	private TextView applyerName;
	private TextView whoApply;
	private TextView applyInfo;
	private TextView tvLeft;
	private TextView tvRight;
	private TextView tvTime;

	private View middleDivder;
	/**
	 * setData recolours tvLeft for read messages, so this copy taken at inflation restores the
	 * original colours when the view is later bound to an unread message.
	 */
	private ColorStateList mLeftDefaultColors;
	/**
	 * Written by onClick just before operateApply and read by OperateApplyTask's background call;
	 * reason is set only from the reject dialog.
	 */
	private boolean isAccept = false;
	private ImageView applyFace;
	String reason = "";
	private String PROCESS_TYPE ;

	public ChatListItemView_App_Community_Apply(Context context)
	{
		super(context);
		this.mContext = context;
		getView();
	}
	
	/**
	 * Must run before setData, which dereferences every view cached here.
	 */
	private void getView(){
		LayoutInflater.from(mContext).inflate(R.layout.apply_join_community_message_view, this, true);
		applyerName = (TextView)findViewById(R.id.applyer_name);
		applyFace = (ImageView)findViewById(R.id.applyer_face);
		whoApply = (TextView)findViewById(R.id.who_apply_which);
		applyInfo = (TextView)findViewById(R.id.apply_info);
		tvLeft = (TextView)findViewById(R.id.tv_left);
		mLeftDefaultColors = tvLeft.getTextColors();
		tvRight = (TextView)findViewById(R.id.tv_right);
		tvTime = (TextView)findViewById(R.id.tv_reserve_tiem);
		middleDivder = findViewById(R.id.midlle_divder);
	}

	@Override
	public void setData(IMessageDisplay message)
	{
		// The message must be a DisplayMessage_App_Community, or this cast throws
		// ClassCastException. The label texts are reset on every bind because the same view may be
		// rebound.
		mAppMessage = (DisplayMessage_App_Community)message;
		tvTime.setText(mAppMessage.timeString);
		tvLeft.setText(mContext.getString(com.nd.schoollife.R.string.community_join_accept));
		tvRight.setText(mContext.getString(com.nd.schoollife.R.string.community_join_reject));
		// A read message collapses to one label. If optResult matches none of the three constants,
		// the label keeps the accept text set above.
		if (mAppMessage.isRead()){
			tvRight.setVisibility(View.GONE);
			middleDivder.setVisibility(View.GONE);
			tvLeft.setTextColor(mContext.getResources().getColor(com.nd.android.u.oap.jmedu.R.color.bt_text_enable_click));
			// 0拒绝 1同意 2已经处理
			if(mAppMessage.optResult==DisplayMessage_App_Community.OPT_RESULT_REJECT){
				tvLeft.setText(mContext.getText(R.string.approve_hasreject));
			}else if(mAppMessage.optResult==DisplayMessage_App_Community.OPT_RESULT_APPROVE){
				tvLeft.setText(mContext.getText(R.string.approve_hasaccept));
			}else if(mAppMessage.optResult==DisplayMessage_App_Community.OPT_RESULT_DONE){
				tvLeft.setText(mContext.getText(R.string.has_process));
			}
			// Listeners attached during an earlier unread binding stay in place, so turning off
			// clickability is what stops a second submission.
			tvLeft.setClickable(false);
			tvRight.setClickable(false);
		} else{
			// Visibility, colour and listeners are all restored, because the view may have been
			// bound to a read message before.
			tvRight.setVisibility(View.VISIBLE);
			middleDivder.setVisibility(View.VISIBLE);
			tvLeft.setTextColor(mLeftDefaultColors);
			tvLeft.setOnClickListener(this);
			tvRight.setOnClickListener(this);
		}
		if (mAppMessage.verifyInfo == null)
		{
			// Writes back into the message so that the format call shows an empty string instead
			// of the text "null".
			mAppMessage.verifyInfo = "";
		}
		applyInfo.setText(String.format(mContext.getString(R.string.apply_info), mAppMessage.verifyInfo));
		whoApply.setText(mAppMessage.displayContent);
		HeadImageLoader.displayCircleImage(mAppMessage.userUid,(byte) 3,applyFace, HeadImageLoader.mFaceCircleDisplayOptions);
		applyerName.setText(mAppMessage.userName);
		applyFace.setOnClickListener(this);
	}

	@Override
	public IMessageDisplay getData() 
	{
		return mAppMessage;
	}
	
	private DisplayMessage_App_Community mAppMessage ;
	@Override
	public void onClick(View v) 
	{
		// Accept needs no confirmation and sends right away with the current reason.
		if(v.getId() == R.id.tv_left){
			isAccept = true;
			operateApply();
		}else if(v.getId() == R.id.tv_right){
			// Reject waits for the dialog. The dismiss listener sends only when the dialog was not
			// cancelled, taking the reason typed into it.
			final RejectJoinCommunityDialog dialog = new RejectJoinCommunityDialog(mContext, com.nd.android.u.oap.jmedu.R.style.MyDialog);
			dialog.show();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					if (!dialog.isCancel)
					{
						isAccept = false;
						reason = dialog.reason;
						operateApply();
					}
					
				}
			});
		}else if(v.getId() == R.id.applyer_face){
			ChatEntry.INSTANCE.chatCallOtherModel_UI.gotoTweetProfileActivity(mContext, mAppMessage.userUid);
		}
		
	}

	/**
	 * With no network a toast is shown and the message stays unread, so the user can try again.
	 */
	private void operateApply(){
		if(!NetWorkUtils.JudgeNetWorkStatus(mContext)){
			ToastUtils.display(mContext, com.nd.rj.common.R.string.network_error_to_set_network);
		}else{
			OperateApplyTask task = new OperateApplyTask();
			task.execute();
		}
	}
	
	/**
	 * Runs the approval call off the UI thread and handles the result map on the UI thread. As an
	 * inner class, it reads and updates the enclosing view's mAppMessage.
	 */
	class OperateApplyTask extends NdTinyHttpAsyncTask<Void, Void, Map>
	{
		@Override
		protected Map doInBackground(Void... params) 
		{
			return ChatEntry.INSTANCE.chatCallOtherModel_UI.callOtherApprovalJoin(mAppMessage.communityid, mAppMessage.userUid, isAccept, reason);
		}

		@Override
		protected void onPostExecute(Map result) 
		{
			// Result code 0 is success. A -3 code shows the network toast. A -2 code is handled by
			// its errorCode, and any other code shows the failure toast.
			Integer resultcode = (Integer)result.get("resultCode");
			if(resultcode == 0){
				// The message is marked read and observers are notified. The outcome is stored,
				// then saved and acked, so the read label appears the next time this message is
				// bound.
				mAppMessage.setIsRead(1,true);
				MessageDispatcher.getInstance().notifyMessageStateChanged(mAppMessage, 99);
				if (isAccept)
				{
					mAppMessage.optResult = DisplayMessage_App_Community.OPT_RESULT_APPROVE ;
				}else{
					mAppMessage.optResult = DisplayMessage_App_Community.OPT_RESULT_REJECT ;
				}
				
				mAppMessage.getProccessInterface().saveToDb();
				mAppMessage.getProccessInterface().ackMessage();
			}else if(resultcode == -3){
				ToastUtils.display(mContext, com.nd.rj.common.R.string.network_error_to_set_network);
			}else if(resultcode == -2){
				// When errorCode is -998, the server's resultDesc is shown and the message stays
				// actionable. Any other non-null errorCode is treated as already handled and
				// stored as OPT_RESULT_DONE. A null errorCode does nothing.
				if (result.get("errorCode") != null)
				{
					if ("-998".equals(result.get("errorCode")))
					{
						ToastUtils.display(mContext, (String)result.get("resultDesc"));
					}else{
						mAppMessage.setIsRead(1,true);
						MessageDispatcher.getInstance().notifyMessageStateChanged(mAppMessage, 99);
						mAppMessage.optResult = DisplayMessage_App_Community.OPT_RESULT_DONE ;
						mAppMessage.getProccessInterface().saveToDb();
						mAppMessage.getProccessInterface().ackMessage();
					}
				}
			}else{
				// Leaves the message unread, so the buttons stay usable for a retry.
				ToastUtils.display(mContext, R.string.approve_fail);
			}
		}
	}

}
