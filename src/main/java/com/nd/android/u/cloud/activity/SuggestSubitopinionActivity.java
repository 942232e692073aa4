/*
 * Lets the user send free text. The send button trims the text and, if anything is left, posts it
 * with the user's uid on a background AsyncTask. The outcome is then shown as a toast on the main
 * thread, and the page closes only after a successful post.
 */
package com.nd.android.u.cloud.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.httpRequest.OapHttpRequest;
import com.nd.android.u.cloud.manager.SuggestManager;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.ui.activity.HeaderActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见建议: the user writes an opinion and sends it to the feedback service. Opening the page
 * clears the red dot of new suggestion messages.
 */
public class SuggestSubitopinionActivity extends HeaderActivity {
	private EditText mEtContent;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.suggest_subitopinion);
		initComponent();
		initEvent();
		setActivityTitle(R.string.help);
		SuggestManager.setSugguestPer(false);
		return super._onCreate(savedInstanceState);
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		mEtContent = (EditText) findViewById(R.id.et_suggest_content);
		rightBtn.setText(R.string.send);
		rightBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void rightBtnHandle() {
		String content = mEtContent.getText().toString().trim();
		// Blank or whitespace-only text is dropped silently, with no request and no toast.
		if (!TextUtils.isEmpty(content)) {
			new SendTask().execute(content);
		}
	}

	private class SendTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			JSONObject request = new JSONObject();
			try {
				request.put("uid", ApplicationVariable.INSTANCE.getOapUid());
				// If building the JSON fails, the exception is printed and the post still goes out
				// with whatever fields were set.
				request.put("content", params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			OapHttpRequest http = OapHttpRequest.getInstance(SuggestSubitopinionActivity.this);
			http.setSid(ApplicationVariable.INSTANCE.getSid());
			// Only HTTP 200 counts as sent; any other status, for example 500, shows the failure
			// toast and keeps the text for another try.
			return http.doPost(Configuration.FEED_BACK_URL, request, new StringBuilder()) == 200;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				ToastUtils.display(SuggestSubitopinionActivity.this, R.string.commit_sucs);
				finish();
			} else {
				ToastUtils.display(SuggestSubitopinionActivity.this, R.string.commit_faild);
			}
		}
	}
}
