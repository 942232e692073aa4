/*
 * Base for full-screen photo browsing screens. onCreate removes the window title, inflates the
 * photo layout and looks up the views; on a fresh start it runs a background task. That task runs
 * the subclass's getDataInBackGround off the main thread and passes the result to executeInUi on
 * the main thread. setViewPager then builds the pager adapter from urlList and opens it at
 * picIndex. It also registers a page listener that reports back through the SetContentListener
 * callbacks, which fill the counter, caption and date.
 */
package com.nd.android.u.news.ui.activity.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.ui.widget.CompatibleViewPager;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.u.news.R;
import com.nd.android.u.news.ui.adapter.NewsViewPagerAdapter;
import com.nd.android.u.news.ui.listen.NewsPageChangeListener;
import com.nd.android.u.news.ui.listen.SetContentListener;
import com.nd.android.u.news.ui.view.NewsFootView;

import java.util.ArrayList;

public abstract class PhotoBaseActivity extends NewsBaseActivity implements SetContentListener{

	protected LoadImages loadImageTask;
	protected TextView tvDate;
	protected TextView tvContent;
	protected RelativeLayout contentLayout;
	protected NewsViewPagerAdapter adapter;
	protected NewsPageChangeListener mPageListener;
	private View header;
	private CompatibleViewPager mViewPager;
	protected NewsFootView mFootView;
	protected int picIndex;
	protected ArrayList<String> urlList;
	private static final float TYPE_SIZE = 1.5f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; requesting one afterwards makes
		// the platform throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 这行代码设置为"无标题"
		setContentView(R.layout.newsphoto_main);
		initComponent();
		// When the activity is recreated from saved state, no load is started here, so the pager
		// stays empty unless a subclass restores it.
		if (savedInstanceState == null) {
			initPagerView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pager's page views and cancels the foot view's pending work so neither
		// outlives the activity.
		mViewPager.removeAllViews();
		mFootView.cancelTask();
	}

	/**
	 * 初始化viewpager
	 */
	protected void initPagerView() {
		executeTask();
	}
	
	/**
	 * 设置viewpager适配器内容
	 * 
	 * @param typeNewsView
	 */
	protected void setViewPager(String typeNewsView) {
		// urlList and picIndex are read here, so both must be set before this call; picIndex picks
		// the page shown first.
		adapter = new NewsViewPagerAdapter(typeNewsView, this);

		adapter.setUrlList(urlList);
		getmViewPager().setAdapter(adapter);
		getmViewPager().setCurrentItem(picIndex);
		mPageListener = new NewsPageChangeListener();
		getmViewPager().setOnPageChangeListener(mPageListener);
		mPageListener.setContentListener(this);

	}

	/**
	 * 执行获取图片列表任务
	 */
	protected void executeTask() {
		// A new task is started only when none exists or the previous one is no longer running, so
		// repeated calls never run two loads at once.
		if (loadImageTask == null
				|| loadImageTask.getStatus() != NdTinyHttpAsyncTask.Status.RUNNING) {
			loadImageTask = new LoadImages();
			loadImageTask.execute();
		}
	}
	
	/**
	 * 获取数据
	 * @return
	 */
	public abstract Object getDataInBackGround();
	
	/**
	 * 在主线程执行
	 * @param result
	 */
	public abstract void executeInUi(Object result);
	
	/**
	 * 异步获取图片列表
	 */
	private class LoadImages extends NdTinyHttpAsyncTask<Integer, Void, Object> {
		@Override
		protected Object doInBackground(Integer... params) {
				return getDataInBackGround();
		}

		@Override
		protected void onPostExecute(Object result) {
			executeInUi(result);
		}
	}
	
	/**
	 * 初始化组件
	 */
	@Override
	protected void initComponent() {
		super.initComponent();
		initEvent();
		header =  findViewById(R.id.layout_xy_header);
		// Clears the header background and makes the title white so the bar shows over the photos.
		header.setBackgroundDrawable(null);
		mTvTitle.setTextColor(Color.WHITE);
		mIbRight.setVisibility(View.GONE);
		mViewPager = (CompatibleViewPager) findViewById(R.id.viewpager_news);
		mFootView = (NewsFootView) findViewById(R.id.news_foot_view);
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		tvDate = (TextView) findViewById(R.id.tv_news_date);
		tvContent = (TextView) findViewById(R.id.tv_news_content);
		// Lets a caption longer than the text view's height scroll inside it.
		tvContent.setMovementMethod(ScrollingMovementMethod
				.getInstance());
	}
	
	/**
	 * 控制脚布局不显示
	 */
	protected void setTailGone() {
		mFootView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 设置底部布局是否可见
	 */
	public abstract void setFootViewVisibility();
	
	public TextView getTvTitle() {
		return mTvTitle;
	}

	public ImageView getBtnBack() {
		return mIbLeft;
	}
	
	public CompatibleViewPager getmViewPager() {
		return mViewPager;
	}

	public void setmViewPager(CompatibleViewPager viewPager) {
		this.mViewPager = viewPager;
	}
	
	public NewsFootView getFootView() {
		return mFootView;
	}
	
	/**
	 * Builds "current/total  caption" and styles the counter: for 3, 12 and "abc" the text is
	 * "3/12  abc", the first 1 character ("3") is enlarged 1.5 times and the first 4 characters
	 * ("3/12") are orange.
	 */
	public void setNewsContent(String content, int currentNum, int totalNum) {
		StringBuffer sb = new StringBuffer();
		sb.append(currentNum);
		sb.append("/");
		sb.append(totalNum);
		sb.append("  ");
		sb.append(content);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sb.toString());
		strBuilder.setSpan(new RelativeSizeSpan(TYPE_SIZE), 0,getTotalBigSpan(currentNum), 0);
		strBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_color)), 0,getTotalColor(currentNum, totalNum), 0);
		tvContent.setText(strBuilder);
	}
	
	/**
	 * Gives the length of the "current/total" prefix, which is both numbers' digit counts plus one
	 * for the slash, e.g. 1 + 2 + 1 = 4 for "3/12".
	 */
	private int getTotalColor(int currentNum, int totalNum) {
		int num = String.valueOf(currentNum).length()
				+ String.valueOf(totalNum).length() + 1;
		return num;
	}
	
	private int getTotalBigSpan(int currentNum) {
		return String.valueOf(currentNum).length();
	}
	
	public void setNewsDate(String content) {
		tvDate.setText(content);
	}
	
	/**
	 * The caption area and the header are each flipped from their own current state, so they only
	 * stay in step if they start in step.
	 */
	public void setContentVisibility() {
		if(contentLayout.getVisibility() == View.INVISIBLE) {
			contentLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.INVISIBLE);
		}
		
		if(header.getVisibility() == View.INVISIBLE) {
			header.setVisibility(View.VISIBLE);
		} else {
			header.setVisibility(View.INVISIBLE);
		}
	}
}
