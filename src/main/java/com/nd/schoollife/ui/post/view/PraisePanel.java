/*
 * Draws a post's praise row: a praise icon, a line naming up to three people who praised it, and a
 * click target for the whole panel. fillValue sets the initial text, icon and panel click from a
 * PostInfoBean. updatePraisePanel then changes the shown list and text in place after the user
 * toggles praise, and plays the icon animation. Clicks on the button area are forwarded to the
 * icon, so the listener given to setPraiseOnClickListerner handles both. When the post has
 * praises, a panel click opens PraiseListActivity.
 */
package com.nd.schoollife.ui.post.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.ui.post.activity.PraiseListActivity;

import java.util.List;

public class PraisePanel extends LinearLayout {
	/**
	 * Number of nicknames written out before the text falls back to the "等N人" total.
	 */
	public static final int SHOW_PRAISE_NICKNAME_DEFAULT_COUNT = 3;
	private boolean isPraised = false;
	private TextView mContentText;
	private ImageView mPraiseIv;
	private LinearLayout mPraiseLayout;
	private Context mCtx;
	private ScaleAnimation animExpand;
	
	public PraisePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mCtx = context;
		initView(mCtx);
	}
	
	public PraisePanel(Context context) {
		super(context);
		this.mCtx = context;
		initView(mCtx);
	}
	
	private void initView(Context ctx){
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.post_praise_panel_layout, this);
		
		mContentText = (TextView)findViewById(R.id.tv_praise);
		mPraiseIv = (ImageView)findViewById(R.id.iv_praise_btn);
		mPraiseLayout = (LinearLayout)findViewById(R.id.ll_praise_btn);
		// Forwards clicks on the larger button area to the icon, so one listener handles both
		// targets.
		mPraiseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPraiseIv !=null){
					mPraiseIv.performClick();					
				}
			}
		});
		
		// Placeholder listener built with no post; its onClick returns at once until fillValue
		// installs a real one.
		setOnClickListener(new GoToPraiseListViewOnClickListener(null));
		
		// Grows the icon from 1x to 1.5x around its centre over 300 ms; the end listener then
		// plays a 100 ms shrink from 1.2x back to 1x.
		animExpand = new ScaleAnimation(1f,1.5f,1f,1.5f
				,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		animExpand.setDuration(300);
		
		animExpand.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				ScaleAnimation animPinch = new ScaleAnimation(1.2f,1f,1.2f,1f
					,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				animPinch.setDuration(100);
				mPraiseIv.startAnimation(animPinch);
			}
		});
	}
	
	/**
	 * The argument is the state before the toggle: true (already praised) switches to the normal
	 * icon, false to the pressed one.
	 */
	public void showPraiseIvAnima(boolean isPraised){
		if(mPraiseIv != null){
			mPraiseIv.startAnimation(animExpand);
			
			if(isPraised){
				mPraiseIv.setImageResource(R.drawable.ic_common_praise_normal);
			}else{
				mPraiseIv.setImageResource(R.drawable.ic_common_praise_pressed);
			}
		}
	}
	
	/**
	 * A null listener is ignored and leaves any earlier icon listener in place.
	 */
	public void setPraiseOnClickListerner(OnClickListener oc){
		if (oc != null) {
			mPraiseIv.setOnClickListener(oc); 
		}
	}
	
	public void fillValue(PostInfoBean post){
		// Only the first post passed is stored as the tag; later calls leave it, and the
		// praise-list listener checks this tag before adding its extra.
		if(getTag() == null){
			setTag(post);
		}
		
		if(post.getPraises() > 0){
			setOnClickListener(new GoToPraiseListViewOnClickListener(post));
		}else{
			//无人赞时，点击面板等同点击赞图标
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mPraiseIv != null){
						mPraiseIv.performClick();
					}
				}
			});
		}
		
		mContentText.setText(buildPraiseStr(post.getPraises(), post.getPraisor()));
		// The server marks the current user's praise with the value 1; any other value shows the
		// unpraised icon.
		if (post.getPraised() == 1) {
			isPraised = true;
			mPraiseIv.setImageResource(R.drawable.ic_common_praise_pressed);
		} else {
			isPraised = false;
			mPraiseIv.setImageResource(R.drawable.ic_common_praise_normal);
		}
		
	}
	
	/**
	 * 更新当前赞列表数据
	 */
	public void updatePraisePanel(boolean doPraised
			, long uid
			, String uNickName
			, List<UserInfoBean> mPraiseUserList
			, long allPraise){
		
		// doPraised means the user had already praised, so this call removes them; the list is
		// changed in place for the caller.
		showPraiseIvAnima(doPraised);
		
		if(mPraiseUserList != null){
			if (doPraised) {//取消赞，更新当前列表，去掉当前自己
				// Removes only the first entry with a matching uid, and the loop breaks right
				// after removing it. If no entry matches, the list stays unchanged.
				for (UserInfoBean uib : mPraiseUserList) {
					if (uid == uib.getUid()) {
						mPraiseUserList.remove(uib);
						break;
					}
				}
			} else {//当前自己赞，更新当前列表，把自己加到最前
				UserInfoBean uib = new UserInfoBean();
				uib.setUid(uid);
				uib.setNickname(uNickName);
				mPraiseUserList.add(0, uib);
			}
			mContentText.setText(buildPraiseStr(allPraise, mPraiseUserList));
		}
	}
	
	
	/**
	 * Example: nicknames A, B, C, D with allPraise 5 give "A、B、C等5人赞过"; with allPraise 3 the total
	 * is left out. A null or empty list gives the "no praise yet" string resource.
	 */
	private String buildPraiseStr(long allPraise, List<UserInfoBean> mPraiseUserList){
		StringBuffer psb = new StringBuffer();
		
		if(mPraiseUserList!=null && mPraiseUserList.size()>0){
			for(int i=0; i< mPraiseUserList.size(); i++){
				UserInfoBean ui = mPraiseUserList.get(i);
				if(i >= SHOW_PRAISE_NICKNAME_DEFAULT_COUNT){
					break;
				}
				if(ui == null){
					continue;
				}
				psb.append(ui.getNickname()).append("、");
			}
			
			// Drops the trailing "、" left by the loop; skipped when every listed entry was null.
			if(psb.length() > 0){
				psb.deleteCharAt(psb.length()-1);
			}
			if(allPraise > SHOW_PRAISE_NICKNAME_DEFAULT_COUNT){
				psb.append("等").append(allPraise).append("人");
			}
			psb.append("赞过");
		}else{
			psb.append(mCtx.getString(R.string.str_no_praise_you_first));
		}
		
		return psb.toString();
	}
	
	private class GoToPraiseListViewOnClickListener implements OnClickListener{
		private PostInfoBean pib = null;
		
		public GoToPraiseListViewOnClickListener(PostInfoBean post){
			pib = post;
		}
		
		@Override
		public void onClick(View v) {
			// Does nothing when built without a post, which covers the placeholder listener set in
			// initView.
			if(pib == null){return;}
			
			Intent intent = new Intent(mCtx,PraiseListActivity.class);
			Bundle bu = new Bundle();
			if(PraisePanel.this.getTag()!=null){
				bu.putSerializable("OBJ_POSTINFOBEAN", pib);
			}
			intent.putExtras(bu);
			mCtx.startActivity(intent);
		}
	}

}
