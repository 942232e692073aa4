/*
 * Displays a fixed notice screen: a header titled with the apply_commit_sucs string over a static
 * layout, whose header back button only finishes the activity.
 */
package com.nd.schoollife.ui.community.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.ui.common.base.BaseFragmentActivity;

public class TipCreateCommunityWaitforJudgeActivity extends BaseFragmentActivity
{

	private TipCreateCommunitySucsOnClickListener tipCreateCommunitySucsOnClickListener = null;// 返回按钮点击事件
	
	@Override
	protected View initHeadView(Context context)
	{
		View view = LayoutInflater.from( context ).inflate( R.layout.common_head, null );
		TextView tvCommonHeadTitle = (TextView) view.findViewById( R.id.tv_common_head_title );
		tvCommonHeadTitle.setText( getString( R.string.apply_commit_sucs ) );
		return view;
	}
	
	@Override
	protected void initContentView()
	{
		
		setContentView( R.layout.activity_tip_create_community_waitfor_commit_judge );
		
	}
	
	@Override
	protected void initData(Bundle savedInstanceState)
	{
		tipCreateCommunitySucsOnClickListener = new TipCreateCommunitySucsOnClickListener();

	}
	
	@Override
	protected void initEvent()
	{
		Button btnCommonHeadBack = (Button) findViewById( R.id.btn_common_head_back );
		// The listener is created in initData, so initData must run before this line; otherwise a
		// null listener leaves the button with no action.
		btnCommonHeadBack.setOnClickListener( tipCreateCommunitySucsOnClickListener );
		
	}

	private class TipCreateCommunitySucsOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			finish();
		}
	}

}
