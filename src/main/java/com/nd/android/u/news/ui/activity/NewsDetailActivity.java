/*
 * Shows one news article at a time from a list passed in as JSON, with previous/next navigation,
 * praise and comments. The list, the current index, the paging cursor maxTime and the hasMoreData
 * flag are shared state: initValue restores them, onClick moves the index, and toClickNews opens a
 * gallery screen, reuses content already held or starts GetNewsDetailTask. That task can first
 * page in ten more items, then fetches the detail, and afterGetNewsDetail swaps it into the list
 * and calls setComponentValue. That method rebuilds a WebView on a local template, which reads the
 * article through the "news" JavaScript interface, and loadImages later swaps placeholder images
 * for cached files.
 */
package com.nd.android.u.news.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.android.ui.widget.NewsSummaryTextView;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.android.forumsdk.business.bean.result.NewsInfoBean;
import com.nd.android.forumsdk.business.bean.result.ReplyInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultNewsList;
import com.nd.android.u.news.NewsGlobalSetting;
import com.nd.android.u.news.R;
import com.nd.android.u.news.controller.NewsManager;
import com.nd.android.u.news.ui.activity.base.NewsBaseActivity;
import com.nd.android.u.news.ui.view.NewsFootView;
import com.nd.android.u.news.ui.view.PraiseCommentsView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.product.android.business.ApplicationVariable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsDetailActivity extends NewsBaseActivity implements View.OnClickListener, NewsFootView.OnZanActionListener, PraiseCommentsView.OnCommentListener
{
	@SuppressLint("SimpleDateFormat")
	private DateFormat NEWS_TIME_FORMATTER = new SimpleDateFormat("yyyy.MM.dd");

	private int currentIndex = 0;
	protected List<NewsInfoBean> newsList;
	/**
	 * Paging cursor passed to getMoreNews; after each page it is replaced by that page's minimum
	 * timestamp.
	 */
	protected long maxTime = 0;
	/**
	 * Set to false once a page comes back empty or with fewer than ten items, which stops further
	 * paging from onClick.
	 */
	private boolean hasMoreData = true;
	private final String KEY_SAVE_MORE_DATA = "hasMoreData";

	private NewsSummaryTextView tvPreNewsTitle;
	private NewsSummaryTextView tvNextNewsTitle;

	private NewsFootView newsMoreView;
	private PraiseCommentsView praiseCmtView;

	private View vPreNews;
	private View vNextNews;
	private View vYulan;
	private View mViewBottonLine;

	private LinearLayout llDetail;
	private LinearLayout mllLoading;
	private TextView mTvLoadingAgain;
	private ImageView mIvLoadingAgain;
	private ProgressBar mPbLoading;

	private WebView wvNewsDetail;
	/**
	 * Original image URLs in the order they were tagged; the position in this list is the id
	 * written into each img tag and later passed to setImgSrc and PhotoViewActivity.
	 */
	private ArrayList<String> mImageUrlList = new ArrayList<String>();
	/**
	 * Group 1 captures the src value of an img tag whose first attribute is src, in single or
	 * double quotes, case-insensitively.
	 */
	private static final Pattern IMAGEURL_PATTERN = Pattern.compile("<img\\s*src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);

		initValue(savedInstanceState);
		initComponent();
		initEvent();

		// Even when the list already holds content, the first screen always fetches the detail of
		// the current item.
		startLoadingDetail(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		Gson gson = new Gson();

		try
		{
			// The whole list is saved as JSON so that items paged in later survive recreation; a
			// serialization failure only skips the saved keys.
			String listStr = gson.toJson(newsList);
			outState.putString("news_list", listStr);
			outState.putInt("news_index_in_list", currentIndex);
			outState.putBoolean(KEY_SAVE_MORE_DATA, hasMoreData);
			outState.putLong("news_list_maxtime", maxTime);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onSaveInstanceState(outState);
	}

	@SuppressWarnings("unchecked")
	protected void initValue(Bundle savedInstanceState)
	{
		// Saved state wins over the launch intent; both use the same keys, so a restored activity
		// reads exactly what onSaveInstanceState wrote.
		if (savedInstanceState != null)
		{
			currentIndex = savedInstanceState.getInt("news_index_in_list");
			hasMoreData = savedInstanceState.getBoolean(KEY_SAVE_MORE_DATA);
			maxTime = savedInstanceState.getLong("news_list_maxtime");
			try
			{
				String newsListStr = savedInstanceState.getString("news_list");
				Gson gson = new Gson();
				newsList = gson.fromJson(newsListStr, new TypeToken<List<NewsInfoBean>>()
				{
				}.getType());
			}
			catch (Exception e)
			{
				Log.e("NewsDetailActivity", "initValue gson parse exception");
			}

		}
		else
		{
			currentIndex = getIntent().getIntExtra("news_index_in_list", 0);

			try
			{
				String newsListStr = getIntent().getStringExtra("news_list");
				Gson gson = new Gson();
				newsList = gson.fromJson(newsListStr, new TypeToken<List<NewsInfoBean>>()
				{
				}.getType());
			}
			catch (Exception e)
			{
				Log.e("NewsDetailActivity", "initValue gson parse exception");
			}

			maxTime = getIntent().getLongExtra("news_list_maxtime", 0);
		}

		if (newsList == null)
		{
			newsList = new ArrayList<NewsInfoBean>();
		}
		// An empty or unparsable list gets one blank placeholder bean, so
		// newsList.get(currentIndex) never fails on index 0.
		if (newsList.size() == 0)
		{
			currentIndex = 0;
			NewsInfoBean bean = new NewsInfoBean();
			newsList.add(bean);
		}

		// Clamps an index past the end, e.g. index 7 with 5 items becomes 4.
		if (currentIndex >= newsList.size())
		{
			currentIndex = newsList.size() - 1;
		}
	}

	@Override
	protected void initComponent()
	{
		super.initComponent();

		mllLoading = (LinearLayout) findViewById(R.id.llLoadingDetail);
		mPbLoading = (ProgressBar) findViewById(R.id.pbLoadingDetail);
		mIvLoadingAgain = (ImageView) findViewById(R.id.ivLoadingDetailAgain);
		mTvLoadingAgain = (TextView) findViewById(R.id.tvLoadingDetailAgain);

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.news_detail_webview, null);

		llDetail = (LinearLayout) view.findViewById(R.id.ll_detal);
		vPreNews = view.findViewById(R.id.rlPre);
		vNextNews = view.findViewById(R.id.rlNext);
		tvPreNewsTitle = (NewsSummaryTextView) view.findViewById(R.id.tvPreTitle);
		tvNextNewsTitle = (NewsSummaryTextView) view.findViewById(R.id.tvNextTitle);
		vYulan = (LinearLayout) view.findViewById(R.id.llYulan);

		mViewBottonLine = view.findViewById(R.id.viewBottonLine);
		newsMoreView = (NewsFootView) findViewById(R.id.view_foot);

		praiseCmtView = (PraiseCommentsView) findViewById(R.id.view_praisecmt);
		praiseCmtView.setOnCommentItemClickListener(this);
		// The foot view is told the praise and comment counts that this view loads.
		praiseCmtView.setGetCmtAndPraisesCountListener(newsMoreView);

		// The inflated detail layout, with the article WebView slot and the previous/next
		// previews, scrolls as the header of the comments list.
		praiseCmtView.addHeaderView(view);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private WebView createWebView()
	{
		wvNewsDetail = new WebView(this);
		wvNewsDetail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		wvNewsDetail.getSettings().setJavaScriptEnabled(true);
		// Exposes this activity to page scripts as "news", so the template can call the
		// @JavascriptInterface getters and clickImage.
		wvNewsDetail.addJavascriptInterface(this, "news");
		wvNewsDetail.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Only asset URLs stay inside the WebView; any other link is handed to an external
				// viewer, and true is returned in both cases so the WebView never loads it itself.
				if (url != null && url.startsWith("file:///android_asset/"))
				{
					wvNewsDetail.loadUrl(url);
					return true;
				}
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Images are fetched only after the template has loaded, because setImgSrc must
				// exist in the page before the javascript: calls arrive.
				loadImages();
				super.onPageFinished(view, url);
			}
		});
		wvNewsDetail.loadUrl("file:///android_asset/news_template.html");
		return wvNewsDetail;
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();

		vPreNews.setOnClickListener(this);
		vNextNews.setOnClickListener(this);
		mllLoading.setOnClickListener(this);
		newsMoreView.setOnZanActionListener(this);
	}

	private void setComponentValue()
	{
		newsMoreView.setNewsId("news", getCurNewsId(), newsList.get(currentIndex));
		praiseCmtView.initData(getCurNewsId());
		// 设置预览标题
		tvPreNewsTitle.setText(getPreNewsTitle(currentIndex));
		tvNextNewsTitle.setText(getNextNewsTitle(currentIndex));
		// 只有一条新闻时
		int i = 0;
		if (currentIndex == 0)
		{
			vPreNews.setVisibility(View.INVISIBLE);
			i++;
		}
		else
		{
			vPreNews.setVisibility(View.VISIBLE);
		}
		if (currentIndex == newsList.size() - 1)
		{
			vNextNews.setVisibility(View.INVISIBLE);
			i++;
		}
		else
		{
			vNextNews.setVisibility(View.VISIBLE);
		}
		if (i == 2)
		{
			vYulan.setVisibility(View.GONE);
			if (mViewBottonLine.getVisibility() != View.GONE)
				mViewBottonLine.setVisibility(View.GONE);
		}
		else
		{
			vYulan.setVisibility(View.VISIBLE);
			if (mViewBottonLine.getVisibility() != View.VISIBLE)
				mViewBottonLine.setVisibility(View.VISIBLE);
		}

		// A new WebView is built for every article and the old one is removed first, so the
		// template reloads and reads the current item's fields again.
		if (llDetail.getChildAt(0) instanceof WebView)
		{
			llDetail.removeViewAt(0);
		}
		llDetail.addView(createWebView(), 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@JavascriptInterface
	public String getNewsTitle()
	{
		return checkDataIsValid(currentIndex) ? newsList.get(currentIndex).getTitle() : "";
	}

	@JavascriptInterface
	public String getSource()
	{
		return checkDataIsValid(currentIndex) ? newsList.get(currentIndex).getSource() : "";
	}

	@JavascriptInterface
	public String getTime()
	{
		return checkDataIsValid(currentIndex) ? NEWS_TIME_FORMATTER.format(new Date(newsList.get(currentIndex).getPostTime())) : "";
	}

	@JavascriptInterface
	public String getBody()
	{
		// The body is served with its images rewritten to placeholders, which also refills
		// mImageUrlList for loadImages.
		return checkDataIsValid(currentIndex) ? replaceImageUrl(newsList.get(currentIndex).getContent()) : "";
	}

	public String replaceImageUrl(String bodyText)
	{
		Matcher matcher = IMAGEURL_PATTERN.matcher(bodyText);
		mImageUrlList.clear();
		int id = 0;
		int startIndex = 4;
		while (matcher.find())
		{
			String srcValue = matcher.group(1);
			if (srcValue != null)
			{
				// Keeps only the part of the src value before the first whitespace.
				srcValue = srcValue.split("\\s")[0];
				String imgValue = matcher.group(0);
				StringBuffer newImgValue = new StringBuffer();
				// The first four characters "<img" are kept, an id attribute is inserted, and the
				// tag continues from index 5, so <img src="a.png"> becomes <img id="0"
				// src="a.png">.
				newImgValue.append(imgValue.substring(0, startIndex)).append(" id=\"" + id + "\" ").append(imgValue.substring(5));
				id++;
				// Every occurrence of the tag and of its URL in the body is replaced, the URL by
				// the bundled placeholder drawable.
				bodyText = bodyText.replace(imgValue, newImgValue.toString()).replace(srcValue, "file:///android_res/drawable/news_detail_default_img.png");
				mImageUrlList.add(srcValue);
			}
		}
		return bodyText;
	}

	private void loadImages()
	{
		if (mImageUrlList != null && mImageUrlList.size() > 0)
		{
			for (int i = 0; i < mImageUrlList.size(); i++)
			{
				final String path = mImageUrlList.get(i);
				final String id = String.valueOf(i);
				// Each image is loaded with the no-cache options; the captured index i matches the
				// id given to the tag in replaceImageUrl.
				ImageLoader.getInstance().loadImage(path, NewsGlobalSetting.getNewsNoCacheOpt(this), new SimpleImageLoadingListener()
				{
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						// Skips results whose URI is no longer in the list, e.g. after a newer
						// body cleared and refilled it.
						if (mImageUrlList.contains(imageUri))
						{
							StringBuffer localPath = new StringBuffer("file://");
							localPath.append(ImageLoader.getInstance().getDiscCacheFileAbsPath(NewsGlobalSetting.getNewsNoCacheOpt(NewsDetailActivity.this), path));
							StringBuffer loadUrl = new StringBuffer();
							loadUrl.append("javascript:setImgSrc(").append(id).append(",'").append(localPath).append("')");
							wvNewsDetail.loadUrl(loadUrl.toString());
						}
					}
				});
			}
		}
	}

	@JavascriptInterface
	public void clickImage(String curIndex)
	{
		// Called from page script, so the viewer is started on the UI thread; a non-numeric index
		// is caught and ignored.
		if (checkDataIsValid(currentIndex))
		{
			try
			{
				final int index = Integer.parseInt(curIndex);
				this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Intent intent = new Intent(NewsDetailActivity.this, PhotoViewActivity.class);
						intent.putExtra("news_pic_index", index);
						intent.putStringArrayListExtra("news_pic_info", mImageUrlList);
						startActivity(intent);
					}
				});

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// Clicks are ignored while a detail fetch runs, so the index cannot move under a pending
		// result.
		if (isLoadingDetail())
		{
			return;
		}

		if (R.id.rlPre == id)
		{
			if (currentIndex != 0)
			{
				currentIndex--;
				toClickNews(false);
			}
		}
		else if (R.id.rlNext == id)
		{
			currentIndex++;
			// Prefetch trigger: with ten items, moving to index 8 leaves two ahead, so the next
			// page is loaded together with this detail.
			if (hasMoreData && currentIndex + 2 == newsList.size())
			{
				toClickNews(true);
			}
			else
			{
				toClickNews(false);
			}
		}
		else if (R.id.llLoadingDetail == id)
		{
			// Retrying repeats the last task's choice of whether to page in more news.
			boolean isNeedGetMore = (mGetNewsDetailTask != null) ? mGetNewsDetailTask.bNeedGetMore : false;
			startLoadingDetail(isNeedGetMore);
		}
	}

	private void toClickNews(boolean bNeedGetMore)
	{
		if (checkDataIsValid(currentIndex))
		{
			NewsInfoBean newsInfo = newsList.get(currentIndex);

			setReadFlag(newsInfo);

			// Gallery posts open in their own screen and this one closes; the read flag is set
			// before that.
			if ("gallery".equals(newsInfo.getPostType()))
			{
				Intent intent = new Intent(this, NewsWithPhotoActivity.class);
				intent.putExtra("news_id", getCurNewsId());
				startActivity(intent);
				finish();
			}
			else if (TextUtils.isEmpty(newsInfo.getContent()))
			{
				startLoadingDetail(bNeedGetMore);
			}
			else
			{
				setComponentValue();
			}
		}
	}

	private boolean checkDataIsValid(int curIndex)
	{
		// True only for an index inside the list; every getter uses it so page calls return an
		// empty string or id 0 rather than throwing.
		return newsList != null && newsList.size() > curIndex && curIndex >= 0;
	}

	private long getCurNewsId()
	{
		return checkDataIsValid(currentIndex) ? newsList.get(currentIndex).getPostId() : 0;
	}

	private String getNextNewsTitle(int curIndex)
	{
		return checkDataIsValid(curIndex + 1) ? newsList.get(curIndex + 1).getTitle() : "";
	}

	private String getPreNewsTitle(int curIndex)
	{
		return checkDataIsValid(curIndex - 1) ? newsList.get(curIndex - 1).getTitle() : "";
	}

	private void startLoadingDetail(boolean bNeedGetMore)
	{
		mllLoading.setVisibility(View.VISIBLE);
		mIvLoadingAgain.setVisibility(View.GONE);
		mPbLoading.setVisibility(View.VISIBLE);
		mTvLoadingAgain.setText(R.string.loading);
		praiseCmtView.setVisibility(View.GONE);

		mGetNewsDetailTask = new GetNewsDetailTask();
		mGetNewsDetailTask.bNeedGetMore = bNeedGetMore;
		mGetNewsDetailTask.execute();
	}

	private GetNewsDetailTask mGetNewsDetailTask;

	private void afterGetNewsDetail(NewsInfoBean result)
	{
		if (result != null && result.isSuccess())
		{
			NewsInfoBean currentInfoBean = newsList.get(currentIndex);
			// The fetched bean replaces the listed one but keeps its read flag, which setReadFlag
			// stores in obj as a Boolean.
			result.setObj((Boolean) currentInfoBean.getObj());
			newsList.set(currentIndex, result);

			setComponentValue();
			mllLoading.setVisibility(View.GONE);
			praiseCmtView.setVisibility(View.VISIBLE);
		}
		else
		{
			// On failure the loading area becomes a retry button, with network-settings text when
			// no network is detected.
			mPbLoading.setVisibility(View.GONE);
			mIvLoadingAgain.setVisibility(View.VISIBLE);
			praiseCmtView.setVisibility(View.GONE);
			if (!NetWorkUtils.JudgeNetWorkStatus(this))
			{
				mTvLoadingAgain.setText(R.string.network_error_to_set_network);
			}
			else
			{
				mTvLoadingAgain.setText(R.string.str_loading_again);
			}
		}
	}

	private void setReadFlag(NewsInfoBean newsInfo)
	{
		boolean readStatus = false;
		// A null obj counts as unread; the database is written only on the first view of each
		// item.
		if (newsInfo.getObj() != null)
		{
			readStatus = (Boolean) newsInfo.getObj();
		}
		if (!readStatus)
		{
			NewsManager.INSTANCE.setReadFlagToDb(newsInfo.getPostId());
			newsInfo.setObj(true);
		}
	}

	protected ResultNewsList getMoreNews()
	{
		return NewsManager.INSTANCE.getMoreNewsHomePage(maxTime, 10);
	}

	private class GetNewsDetailTask extends NdTinyHttpAsyncTask<Void, Object, NewsInfoBean>
	{

		public boolean bNeedGetMore = false;
		private long gettingLastTime;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			newsMoreView.setNewsId("news", getCurNewsId(), newsList.get(currentIndex));
		}

		@Override
		protected NewsInfoBean doInBackground(Void... params)
		{
			// The extra page is fetched first and handed to onProgressUpdate on the UI thread, so
			// newsList grows before the detail result is applied.
			if (bNeedGetMore)
				this.publishProgress(getMoreNews());
			// The timer starts after any paging, so only the detail request counts toward the
			// minimum display time.
			gettingLastTime = System.currentTimeMillis();
			return NewsManager.INSTANCE.getNewsDetail(getCurNewsId());
		}

		@Override
		protected void onProgressUpdate(Object... values)
		{
			Object obj = null;
			if (values != null && values.length > 0)
			{
				obj = values[0];
			}

			if (obj != null)
			{
				if (obj instanceof ResultNewsList)
				{
					ResultNewsList result = (ResultNewsList) obj;

					if (!result.isSuccess())
					{
						ToastUtils.display(R.string.str_toast_get_newslist_error);
					}
					else
					{
						maxTime = result.getMinTs();
						if (result.getData() == null)
						{
							hasMoreData = false;
						}
						else
						{
							newsList.addAll(result.getData());
							// A page shorter than the requested ten means the end of the list.
							if (result.getData().size() < 10)
							{
								hasMoreData = false;
							}
							else
							{
								hasMoreData = true;
							}
						}
					}// end of else
				}

				super.onProgressUpdate(values);
			}
		}

		@Override
		protected void onPostExecute(NewsInfoBean result)
		{
			gettingLastTime = System.currentTimeMillis() - gettingLastTime;
			// Keeps the loading view up at least one second, e.g. a 300 ms fetch waits another 700
			// ms before the result is shown.
			if (gettingLastTime < 1000)
			{
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						afterGetNewsDetail(result);
					}
				}, 1000 - gettingLastTime);
			}
			else
			{
				afterGetNewsDetail(result);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy()
	{
		// A running fetch is cancelled so its result is not applied to a destroyed activity.
		if (isLoadingDetail())
		{
			mGetNewsDetailTask.cancel(true);
		}
		super.onDestroy();
	}

	private boolean isLoadingDetail()
	{
		return mGetNewsDetailTask != null && mGetNewsDetailTask.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING;
	}

	@Override
	public void zan()
	{
		// Praise and its cancellation are recorded under the current user's uid.
		praiseCmtView.addPraise(ApplicationVariable.INSTANCE.getOapUid());
	}

	@Override
	public void cancelZan()
	{
		praiseCmtView.cancelPraise(ApplicationVariable.INSTANCE.getOapUid());
	}

	@Override
	public void onItemClick(ReplyInfoBean bean)
	{
		// Any comment click opens the full list for the current article, whichever comment was
		// tapped.
		Intent intent = new Intent(this, PraiseCommentsListActivity.class);
		intent.putExtra("news_id", getCurNewsId());
		startActivity(intent);
	}

	@Override
	public int getInitCount()
	{
		return 10;
	}

	@Override
	public int getMoreCount()
	{
		return 0;
	}

	@Override
	public boolean isNeedGetMore()
	{
		return false;
	}
}
