/*
 * Confirmation screen shown after a team-creation request has been submitted for approval, with a
 * fixed title and static layout. Its only action is the header back button, which closes the
 * screen.
 */
package com.nd.schoollife.ui.team.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.ui.common.base.BaseFragmentActivity;

public class TipCreateTeamWaitforJudgeActivity extends BaseFragmentActivity {

	private TipCreateTeamSucsOnClickListener tipCreateTeamSucsOnClickListener = null;
	@Override
	protected View initHeadView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.common_head,null);
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_common_head_title);
		tvTitle.setText(R.string.apply_commit_sucs);
		return view;
	}

	@Override
	protected void initContentView() {
		this.setContentView(R.layout.activity_tip_create_team_waitfor_commit_judge);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		tipCreateTeamSucsOnClickListener = new TipCreateTeamSucsOnClickListener();
	}

	@Override
	protected void initEvent() {

		((Button)this.findViewById(R.id.btn_common_head_back)).setOnClickListener(tipCreateTeamSucsOnClickListener);
	}


	private class TipCreateTeamSucsOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
				// Closes the screen without returning a result, whichever view the listener is
				// attached to.
				TipCreateTeamWaitforJudgeActivity.this.finish();
		}
	}
}
