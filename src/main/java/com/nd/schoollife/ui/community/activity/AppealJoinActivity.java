/*
 * Sends a request to join a community, with a message of up to 75 characters. initData reads the
 * community id, name and avatar key from the Intent. initContentView shows the name and avatar and
 * caps the typed message. The commit button checks the length again and runs CommunityProcessTask
 * with task code 1. processOnPostExecute handles the result: success shows a toast and closes the
 * screen, and failure shows the server's message.
 */
package com.nd.schoollife.ui.community.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.CommunityErrorBean;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.common.utils.ui.SoftInputUtil;
import com.nd.schoollife.common.utils.ui.ToastUtil;
import com.nd.schoollife.ui.common.activity.BaseSchoollifeActivity;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.util.CommunityUtils;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.community.task.CommunityProcessTask;

public class AppealJoinActivity extends BaseSchoollifeActivity implements View.OnClickListener, AsyncTaskCallback {
	private EditText mContent;
	private String mName;
	private SoftInputUtil mSoftInput;
	private long mId;
	private ImageView ivHead;
	private String avarteKey;
	/**
	 * Limit shared by the typing watcher, the length check on commit, and the warning toast.
	 */
	private final int MAX_OF_WORD = 75;

	@Override
	protected View initHeadView(Context context) {
		View headView = LayoutInflater.from(context).inflate(R.layout.common_head, null);
		((TextView) headView.findViewById(R.id.tv_common_head_title)).setText(R.string.community_application_title);
		return headView;
	}
	
	@Override
	protected void initContentView() {
        // Relies on initData having already filled mName, mId and avarteKey; otherwise the title
        // and avatar are drawn from null or zero values.
        setContentView(R.layout.activity_appeal_join);
        
		mContent = (EditText) findViewById(R.id.et_community_application_content);
		mContent.addTextChangedListener(new CommunityUtils.MaxLengthWatcher(this, MAX_OF_WORD,mContent));
		 ((TextView) findViewById(R.id.tv_community_item_title)).setText(mName);
		 
		 ivHead = (ImageView) findViewById(R.id.iv_appeal_community_head);
		 CommunityUtils.showAvatar(mId, avarteKey, ivHead);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.btn_common_head_back).setOnClickListener(this);
		findViewById(R.id.btn_community_application_commit).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mId = getIntent().getLongExtra("LONG_TEAM_OR_COMMUNITY_ID", 0);
		mName = getIntent().getStringExtra("STRING_TEAM_OR_COMMUNITY_NAME");
		avarteKey = getIntent().getStringExtra("STRING_COMMUNITY_AVARTA_URL");
		mSoftInput = new SoftInputUtil(mCtx);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_common_head_back) {
			// Hides the keyboard before leaving so it does not stay open over the previous screen.
			mSoftInput.hideSoftInput(mContent);
			this.onBackPressed();
		} else if (id == R.id.btn_community_application_commit) {
			// The first element of getWordLength's result is treated as the message length; an
			// over-long message only triggers a toast and nothing is sent.
			float[] word = PostUtils.getWordLength(mContent.getText().toString(), false, MAX_OF_WORD);
			if(word[0] > MAX_OF_WORD) {
				ToastUtil.showShortToast(mCtx, getString(R.string.post_content_max, MAX_OF_WORD));
			} else {
				// The task receives three strings in order: "true", the community id, and the
				// message with outer whitespace trimmed.
				new CommunityProcessTask(AppealJoinActivity.this, 1, CallStyle.CALL_STYLE_SUBMIT, this).execute(String.valueOf(true), String.valueOf(mId), mContent.getText().toString().trim());
			}
		}
	}

	@Override
	public void processOnPostExecute(int taskCode, CallStyle callStyle, Object executeResult) {
		// Only task code 1 is handled, and a null or non-SchoolLifeResultBase result shows
		// nothing.
		if(taskCode == 1) {
			if(executeResult != null && executeResult instanceof SchoolLifeResultBase) {
				SchoolLifeResultBase resultBase = (SchoolLifeResultBase) executeResult;
				if (resultBase.isSuccess()) {
					// A success is acted on only for submit calls, where it confirms the request
					// and closes the screen.
					if(callStyle == CallStyle.CALL_STYLE_SUBMIT) {
						ToastUtil.showLongToast(mCtx, "申请已提交，请等待团体管理员审核");
						mSoftInput.hideSoftInput(mContent);
						finish();
					}
				} else {
					// Business errors show err_msg from a CommunityErrorBean and show nothing if
					// the bean is absent or of another type; other failures show the result's own
					// message.
					if(resultBase.isBusinessError()) {
						Object obj = resultBase.getErrorBean();
						if(obj != null && obj instanceof CommunityErrorBean) {
							String msg = ((CommunityErrorBean)obj).getErr_msg();
							ToastUtil.showLongToast(mCtx, msg);
						}
					} else {
						ToastUtil.showLongToast(mCtx, resultBase.getResultMsg());
					}
				}
			}
		}
	}

}
