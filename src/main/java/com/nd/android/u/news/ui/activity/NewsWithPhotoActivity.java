/*
 * Shows a photo news item as a swipeable gallery. The news id from the "news_id" extra feeds
 * getDataInBackGround, and its NewsInfoBean result reaches executeInUi. executeInUi turns each
 * file entry into one image URL, builds the pager and fills the caption, date and footer.
 * setContent maps the current page index back to the same bean's file list, so mNewsInfoBean and
 * urlList must describe the same pictures. On recreation the bean and page index are saved and
 * replayed through executeInUi.
 */
package com.nd.android.u.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.android.utils.ToastUtils;
import com.nd.android.forumsdk.ForumFactory;
import com.nd.android.forumsdk.business.bean.result.NewsInfoBean;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.u.news.NewsUtil;
import com.nd.android.u.news.R;
import com.nd.android.u.news.ui.activity.base.PhotoBaseActivity;
import com.product.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsWithPhotoActivity extends PhotoBaseActivity {

	/**
	 * Id of the news item; stays 0 when the intent carries no "news_id" extra.
	 */
	private long mNewsId = 0;

	/**
	 * Last loaded detail, read by setContent and the footer and saved as a Serializable across
	 * recreation.
	 */
	private NewsInfoBean mNewsInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The id is read before super.onCreate, so anything the base class starts during creation
		// that reaches getDataInBackGround already sees it rather than 0.
		Intent intent = getIntent();
		if (intent != null) {
			mNewsId = intent.getLongExtra("news_id", 0);
		}
		super.onCreate(savedInstanceState);
		// The footer gets the id now with no bean; executeInUi passes the bean once it is loaded.
		getFootView().setNewsId("gallery", mNewsId, null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The live pager position is stored rather than the last value of picIndex, so the picture
		// being viewed is the one restored.
		picIndex = getmViewPager().getCurrentItem();
		outState.putInt("news_pic_index", picIndex);
		outState.putSerializable("news_pic_info", mNewsInfoBean);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		picIndex = savedInstanceState.getInt("news_pic_index");
		mNewsInfoBean = (NewsInfoBean) savedInstanceState.getSerializable("news_pic_info");
		// The saved bean is replayed through the normal result path; a null bean takes the error
		// branch and shows the toast.
		executeInUi(mNewsInfoBean);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public Object getDataInBackGround() {
		return ForumFactory.getInstance().getNewsOperator().getPicNewsDetail(mNewsId);
	}

	@Override
	public void executeInUi(Object result) {
		urlList = new ArrayList<String>();
		// Null or the wrong type takes the error path, which leaves urlList with a single empty
		// URL so the pager still has one page.
		if (result == null || !(result instanceof NewsInfoBean)) {
			errorExcute(urlList);
		} else {
			mNewsInfoBean = (NewsInfoBean) result;
			if (mNewsInfoBean.isSuccess() && mNewsInfoBean.getFileInfo() != null) {
				for (int i = 0; i < mNewsInfoBean.getFileInfo().size(); i++) {
					// Each file contributes the URL at its index 0, so three files give three
					// pages in the same order as getFileInfo.
					urlList.add(((FileInfoBean) mNewsInfoBean.getFileInfo().get(i)).getUrl(0));
				}
			} else {
				errorExcute(urlList);
			}
		}
		// setContent runs after the pager is rebuilt so the caption matches picIndex, the restored
		// position or its initial value.
		setViewPager("gallery");
		setContent(picIndex);
		getFootView().setNewsId("gallery", mNewsId, mNewsInfoBean);

	}

	@Override
	public void setFootViewVisibility() {
		// Anything other than INVISIBLE, including GONE, becomes INVISIBLE, so the footer toggles
		// between the two states.
		if (mFootView.getVisibility() == View.INVISIBLE) {
			mFootView.setVisibility(View.VISIBLE);
		} else {
			mFootView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void loadMore(int index) {
	}

	/**
	 * Adds one empty URL and shows the error text that NewsUtil builds from the resource string
	 * and whatever mNewsInfoBean holds at that moment.
	 */
	private void errorExcute(List<String> urlList) {
		urlList.add("");
		String errorMsg = NewsUtil.getErrorMsg(getResources().getString(R.string.get_photonews_error), mNewsInfoBean);
		ToastUtils.display(errorMsg);
	}

	@Override
	public void setContent(int picIndex) {
		// Nothing is shown until a bean with a file list is loaded.
		if (mNewsInfoBean == null || mNewsInfoBean.getFileInfo() == null) {
			return;
		}
		int size = mNewsInfoBean.getFileInfo().size();
		// Index past the end, e.g. picIndex 2 with 2 files: the date is cleared and the caption is
		// empty with counter 3 of 2.
		if (size <= picIndex) {
			tvDate.setText("");
			setNewsContent("", picIndex + 1, size);
			return;
		}
		FileInfoBean mFileInfoBean = (FileInfoBean) mNewsInfoBean.getFileInfo().get(picIndex);
		setNewsContent(mFileInfoBean.getDesc(), picIndex + 1, size);
		// The date line is the file's creation time as year-month-day, then the source label
		// string, then the file's source.
		String temDate = TimeUtils.formatDate(new Date(mFileInfoBean.getCreateTime()),TimeUtils.DATE_FORMATTER_YMD)
				+ getResources().getString(R.string.news_source)
				+ mFileInfoBean.getSource();
		setNewsDate(temDate);
	}

}
