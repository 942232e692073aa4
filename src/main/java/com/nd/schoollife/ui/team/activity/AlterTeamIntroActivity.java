/*
 * Lets the user edit a team's introduction: the current text and team id arrive as intent extras,
 * and the text is prefilled in an ExEditText with the cursor at its end. On commit the text is
 * checked locally, first that it is not blank and then that PostUtils.getWordLength finds it no
 * longer than 140. Only then is it sent with a TeamTask of type COMMIT_TEAM_NEW_INTRO. A result
 * code of 200 sets this class's RESULT_OK and closes the screen; any other result shows a failure
 * toast and keeps the screen open.
 */
package com.nd.schoollife.ui.team.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.team.task.TeamTask;
import com.nd.schoollife.ui.team.view.ExEditText;

public class AlterTeamIntroActivity extends BaseSchoollifeActivity {
	/**
	 * Its value is 1, which is not the platform's Activity.RESULT_OK, so callers must compare the
	 * returned code with this constant.
	 */
	public static final int RESULT_OK = 1;
	long teamId;

	AlterTeamInfoOnClickListener alterTeamInfoOnClickListener = null;

	OwnOnTextContextMenuItem ownOnTextContextMenuItem = null;

    @Override
    protected View initHeadView(Context context) {
        View headView = LayoutInflater.from(context).inflate(R.layout.common_head, null);
        return headView;
    }

	@Override
	protected void initContentView() {
		Intent i = getIntent();
		String intro = i.getStringExtra("TEAM_INTRO");
		// If the extra is missing the id falls back to 1. It is sent as a string by onCommitTask.
		teamId = i.getLongExtra("LONG_TEAM_OR_COMMUNITY_ID", 1);
		setContentView(R.layout.activity_alter_team_intro);
		EditText etTeamIntro = (EditText) findViewById(R.id.et_alter_team_intro_new_team_intro);
		etTeamIntro.setText(intro);
		etTeamIntro.setSelection(intro.length());

        TextView tvTitle = (TextView) findViewById(R.id.tv_common_head_title);
        tvTitle.setText(getString(R.string.alter_team_intro));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The listener has to exist before initEvent attaches it to both buttons; otherwise the
		// buttons would get a null listener.
		alterTeamInfoOnClickListener = new AlterTeamInfoOnClickListener();
		ownOnTextContextMenuItem = new OwnOnTextContextMenuItem();
	}

	@Override
	protected void initEvent() {
		Button btnCommit = (Button) findViewById(R.id.btn_alter_team_info_intro_commit);
		Button btnBack = (Button) findViewById(R.id.btn_common_head_back);
		btnCommit.setOnClickListener(alterTeamInfoOnClickListener);
        btnBack.setOnClickListener(alterTeamInfoOnClickListener);
		ExEditText eetTeamIntro = (ExEditText) findViewById(R.id.et_alter_team_intro_new_team_intro);
		// The watcher limits typing to 140, and commit checks the length again, so text that
		// arrives some other way is still caught.
		eetTeamIntro.addTextChangedListener(new CommunityUtils.MaxLengthWatcher(this, 140,
				eetTeamIntro));
	}

	private class AlterTeamInfoOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Both header back and commit buttons share one listener instance, so the action is
			// chosen by view id.
			int viewId = view.getId();
			if (viewId == R.id.btn_common_head_back) {
				finish();
			} else if (viewId == R.id.btn_alter_team_info_intro_commit) {
				commit();
			}
		}
	}

	private void commit() {
		ExEditText etTeamIntro = (ExEditText) findViewById(R.id.et_alter_team_intro_new_team_intro);
		String intro = etTeamIntro.getText().toString();
		// Because of the trim, text made only of spaces counts as empty, yet the untrimmed text is
		// what gets sent.
		if (etTeamIntro.getText().toString().trim().length() == 0) {
			etTeamIntro.setBackgroundResource(R.drawable.bg_exedittext_error);
			Toast toast = Toast.makeText(this,
					this.getString(R.string.team_intro_length_must_bigger_0),
					Toast.LENGTH_LONG);
			toast.show();
		} else {
			// The first element of the returned array is treated as the measured length and
			// compared with the same 140 limit. Anything over it marks the field with the error
			// background.
			float[] result = PostUtils.getWordLength(intro, false, 140);
			if (result[0] > 140) {
				etTeamIntro.setBackgroundResource(R.drawable.bg_exedittext_error);
				Toast toast = Toast.makeText(this,
						this.getString(R.string.team_intro_length_must_less_140),
						Toast.LENGTH_LONG);
				toast.show();
			} else {
				// Clears any error background left over from an earlier failed check before the
				// request starts.
				etTeamIntro.setBackgroundColor(Color.WHITE);
				onCommitTask(intro);
			}
		}
	}

	private void onCommitTask(String intro) {
		TeamTask.TeamTaskCallback callback = new TeamTask.TeamTaskCallback() {

			@Override
			public void onProcessingPostExecute(Object result) {
				dismissSubmitingDialog();
				// Only a ForumResultBase with code 200 counts as success. A null result or any
				// other type or code shows the failure toast and leaves the screen open so the
				// user can retry.
				if (null != result && result instanceof ForumResultBase
						&& ((ForumResultBase) result).getResultCode() == 200) {
					setResult(RESULT_OK);
                    ToastUtil.showShortToast(AlterTeamIntroActivity.this, R.string.commit_sucs);
					finish();
				} else {
                    ToastUtil.showShortToast(AlterTeamIntroActivity.this, R.string.commit_faild);
				}

			}

			@Override
			public void onProcessingExecute(Object... values) {
			}

			@Override
			public void onProcessPreExecute() {
				// The dialog shown here is dismissed first thing in onProcessingPostExecute,
				// whatever the outcome.
				showSubmitingDialog("", "");
			}
		};
		TeamTask task = new TeamTask(this,
				TeamTask.COMMIT_TEAM_NEW_INTRO,
				CallStyle.CALL_STYLE_SUBMIT, callback);

		// Argument order is team id, then the new text.
		task.execute(String.valueOf(teamId), intro);
	}

	private class OwnOnTextContextMenuItem implements
			ExEditText.OnTextContextMenuItem {

		@Override
		public void onTextContextMenuItem(int id, View v) {
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

			switch (id) {
			case android.R.id.paste:
				// 处理粘贴
				ExEditText eet = (ExEditText) v;
				// For example, with 130 characters already typed, cut is 10. A 25-character
				// clipboard exceeds it, so the clipboard itself is rewritten to subSequence(0, 9)
				// before the paste takes place.
				int cut = 140 - eet.getText().length();
				int length = clip.getText().length();
				if (length > cut) {
					Toast t = Toast.makeText(AlterTeamIntroActivity.this,
							"团体简介不能超过140个字", Toast.LENGTH_LONG);
					t.show();
					// When the field is already full or over, cut is 0 or less, so the clipboard
					// is emptied instead.
					if (cut > 0) {
						clip.setText(clip.getText().toString()
								.subSequence(0, cut - 1));
					} else {
						clip.setText("");
					}
				}
				break;
			}
		}
	}
}
