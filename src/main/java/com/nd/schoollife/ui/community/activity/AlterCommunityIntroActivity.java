/*
 * Edits a community's introduction and submits it to the server. The current intro and the
 * community id arrive as Intent extras, and the intro is placed in an ExEditText that initEvent
 * caps at 140 characters. The back and commit buttons share one click listener. commit rejects a
 * blank or over-long intro. Otherwise onCommitTask runs a CommunityTask that shows a submitting
 * dialog, and on result code 200 sets RESULT_OK and finishes; any other outcome shows a failure
 * toast and leaves the screen open.
 */
package com.nd.schoollife.ui.community.activity;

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

import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.community.task.CommunityTask;
import com.nd.schoollife.ui.team.view.ExEditText;

public class AlterCommunityIntroActivity extends BaseSchoollifeActivity {
	long communityId;
	/**
	 * This hides Activity.RESULT_OK, whose value is -1, so the caller receives 1 on success.
	 */
	public static final int RESULT_OK = 1;
	private AlterCommunityIntroClickListener alterCommunityIntroClickListener = null;
	OwnOnTextContextMenuItem ownOnTextContextMenuItem = null;
	@Override
	protected View initHeadView(Context context) {
		View headView = LayoutInflater.from(context).inflate(R.layout.common_head, null);
		((TextView) headView.findViewById(R.id.tv_common_head_title)).setText(R.string.alter_community_intro);
		return headView;
	}
	@Override
	protected void initContentView() {
        setContentView(R.layout.activity_alter_community_intro);
		Intent i = getIntent();
		String communityIntro = i.getStringExtra("COMMUNITY_INTRO");
		// Falls back to id 1 when the extra is absent.
		communityId = i.getLongExtra("LONG_TEAM_OR_COMMUNITY_ID", 1);

		EditText etCommunityIntro = (EditText)findViewById(R.id.et_alter_community_intro_new_community_intro);
		etCommunityIntro.setText(communityIntro);
		// Puts the caret after the last character of the loaded intro.
		etCommunityIntro.setSelection(communityIntro.length());
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// initEvent hands this listener to both buttons, so it has to be created before initEvent
		// runs; otherwise the buttons get a null listener and do nothing.
		alterCommunityIntroClickListener = new AlterCommunityIntroClickListener(); 
		ownOnTextContextMenuItem = new OwnOnTextContextMenuItem();
	}

	@Override
	protected void initEvent() {
		((Button)findViewById(R.id.btn_common_head_back)).setOnClickListener(alterCommunityIntroClickListener);
		((Button)findViewById(R.id.btn_alter_community_info_intro_commit)).setOnClickListener(alterCommunityIntroClickListener);

		//限制简介字数
		ExEditText eetCommunityIntro = (ExEditText)findViewById(R.id.et_alter_community_intro_new_community_intro);
		// Stops typing past 140 characters; commit still re-checks the length through PostUtils
		// before sending.
		eetCommunityIntro.addTextChangedListener(new CommunityUtils.MaxLengthWatcher(this, 140,eetCommunityIntro));

	}

	/**
	 * Trims the clipboard text before a paste lands, so that pasting cannot push the intro past
	 * 140 characters.
	 */
	private class OwnOnTextContextMenuItem implements ExEditText.OnTextContextMenuItem{

		@Override
		public void onTextContextMenuItem(int id, View v) {
			ClipboardManager clip = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
			switch (id) {
				case android.R.id.paste:
					int cut = 0;
					int length = 0;
					int maxLen = 140;
					ExEditText eet = (ExEditText) v;
					// cut is the room left in the box. For example, with 130 characters present,
					// cut is 10; a 25-character clipboard is then replaced by substring(0, 9).
					// When cut is 0 or less, the clipboard is emptied instead.
					cut = maxLen - eet.getText().length();
					length = clip.getText().length();
					if (length > cut) {
						Toast t = Toast.makeText(AlterCommunityIntroActivity.this, "团体简介不能超过140个字", Toast.LENGTH_LONG);
						t.show();
						if (cut > 0) {
							clip.setText(clip.getText().toString().substring(0, cut - 1));
						} else {
							clip.setText("");
						}
					}
					break;
				default:
					break;

			}
		}
	}
	
	private class AlterCommunityIntroClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if(id == R.id.btn_common_head_back)
			{
				finish();
			}
			else if(id == R.id.btn_alter_community_info_intro_commit)
			{
				commit();
			}
		}
	}
	
	private void commit()
	{
		ExEditText etCommunityIntro = (ExEditText)findViewById(R.id.et_alter_community_intro_new_community_intro);
		String intro = etCommunityIntro.getText().toString();
		// Only the trimmed text must be non-empty, so whitespace-only input is rejected, but the
		// untrimmed intro is what gets sent.
		if(etCommunityIntro.getText().toString().trim().length() == 0)
		{
			etCommunityIntro.setBackgroundResource(R.drawable.bg_exedittext_error);
			Toast toast =  Toast.makeText(this, getString(R.string.community_intro_length_must_bigger_0),1);
	        toast.show();
	        return;
		}
		
		// The first element of getWordLength's result is taken as the intro's length, and it is
		// compared against the same 140 limit.
		float[] word = PostUtils.getWordLength(intro, false, 140);
		if(word[0] > 140)
		{
			etCommunityIntro.setBackgroundResource(R.drawable.bg_exedittext_error);
			Toast toast =  Toast.makeText(this, getString(R.string.community_intro_length_must_less_140),1);
	        toast.show();
	        return;
		}
		
		// Clears the error background that an earlier failed attempt may have set.
		etCommunityIntro.setBackgroundColor(Color.WHITE);
		
		onCommitTask(intro);
	}

	private void onCommitTask(String intro)
	{
		CommunityTask.CommunityTaskCallback callBack = new CommunityTask.CommunityTaskCallback(){
			@Override
			public void onProcessPreExecute() {
				showSubmitingDialog("", "");
			}

			@Override
			public void onProcessingPostExecute(Object result) {
				dismissSubmitingDialog();

				// Only a SchoolLifeResultBase carrying code 200 counts as success; a null result
				// or any other type is treated as a failure.
				if (result != null && result instanceof SchoolLifeResultBase) {
					if (((SchoolLifeResultBase) result).getResultCode() == 200) {
						setResult(RESULT_OK);
						ToastUtil.showShortToast(AlterCommunityIntroActivity.this,R.string.commit_sucs);
						finish();
					} else {
						ToastUtil.showShortToast(AlterCommunityIntroActivity.this,R.string.commit_faild);
					}
				} else {
					ToastUtil.showShortToast(AlterCommunityIntroActivity.this,R.string.commit_faild);
				}
			}

			@Override
			public void onProcessingExecute(Object... values) {
			}
		};
		
		CommunityTask task = new CommunityTask(this, CommunityTask.COMMIT_COMMUNITY_NEW_INTRO, CallStyle.CALL_STYLE_SUBMIT, callBack);
		// The task receives two string arguments in order: the community id, then the new intro.
		task.execute(String.valueOf(communityId),intro);
	}
}
