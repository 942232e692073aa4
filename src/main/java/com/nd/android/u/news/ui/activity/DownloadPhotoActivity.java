/*
 * Offers cancel and download buttons for one picture whose address comes from the url extra.
 * Download hands the address to SaveTweetImageTask as a .jpg with the news no-cache options and
 * then closes the screen at once, while the task keeps running.
 */
package com.nd.android.u.news.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.UrlUtils;
import com.nd.android.u.news.NewsGlobalSetting;
import com.nd.android.u.news.R;
import com.product.android.utils.SaveTweetImageTask;

/**
 * 下载图片
 */
public class DownloadPhotoActivity extends Activity implements
		View.OnClickListener {

	private Button btnCancle;
	private Button btnDownload;
	private SaveTweetImageTask mTask;
	private String picUrl = "";
	private boolean isDownloading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_main);

		initComponent();
		if (getIntent() != null)
			picUrl = getIntent().getStringExtra("url");
	}

	private void initComponent() {
		btnCancle = (Button) findViewById(R.id.btn_cancel);
		btnDownload = (Button) findViewById(R.id.btn_download_photo);
		btnCancle.setOnClickListener(this);
		btnDownload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (!isDownloading && v.getId() == R.id.btn_download_photo) {
			// A save starts only when no earlier task is RUNNING, and the activity finishes right
			// after starting it.
			if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
				doSave(picUrl);
				finish();
			}
		}

	}

	private void doSave(String url) {
		// Anything UrlUtils rejects only shows a toast built from the acknowledge string with the
		// url inserted.
		if (UrlUtils.isUrl(url)) {
			mTask = new SaveTweetImageTask(url, ".jpg", this,
					NewsGlobalSetting.getNewsNoCacheOpt(this));

			mTask.execute();
		} else {
			ToastUtils.display(this,
					getString(R.string.acknowledge, url));
		}
	}
}
