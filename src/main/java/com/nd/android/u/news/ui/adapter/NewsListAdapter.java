/*
 * Adapter for the news list with two row layouts. Items whose post type is "gallery" get a title
 * plus a grid of thumbnails; all others get a cover image, title, summary, tag, topic label and
 * heat. getItemViewType and getView use the same post-type test, so a recycled row always matches
 * the holder it was built with. Each bean's obj field holds a Boolean read flag, which greys the
 * title.
 */
package com.nd.android.u.news.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.ui.widget.NewsSummaryTextView;
import com.common.android.utils.StringUtils;
import com.nd.android.forumsdk.business.bean.result.NewsInfoBean;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.android.u.news.NewsGlobalSetting;
import com.nd.android.u.news.NewsUtil;
import com.nd.android.u.news.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表 adapter
 *
 */
public class NewsListAdapter extends BaseAdapter {
    /**通用样式*/
	public static final int NEWS_TYPE_NORMAL = 0;
    /**多图样式*/
	public static final int NEWS_TYPE_IMAGE = 1;
    /**样式个数*/
	public static final int NEWS_TYPE_COUNT = 2;

	protected List<NewsInfoBean> mNewsList;
	protected Context mContext;
	protected LayoutInflater mInflater;
    /**
     * When true, getCount reports one fewer than the list size, so the last element is kept but
     * not shown.
     */
    private boolean mIsFullData = false;
    /**
     * Starts true, so topic news rows show their topic label unless a caller turns it off.
     */
    private boolean mIsShowTopic = true;

	public NewsListAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNewsList = new ArrayList<NewsInfoBean>();
	}

    public void setIsShowTopic(boolean isShow){
        this.mIsShowTopic = isShow;
    }

    public boolean isShowTopic(){
        return this.mIsShowTopic;
    }

	/**
	 * Keeps the caller's list itself; a null list makes getCount return 0.
	 */
	public void setDatas(List<NewsInfoBean> newsList) {
		this.mNewsList = newsList;
	}
	
	public void addDatas(List<NewsInfoBean> newsList) {
        // Appending is skipped when either list is null.
        if(mNewsList != null && newsList != null){
		    this.mNewsList .addAll(newsList);
        }
	}
	
	public List<NewsInfoBean> getData(){
		return mNewsList;
	}
	
	public void clearDatas(){
        if(mNewsList != null) {
            this.mNewsList.clear();
        }
	}
	
	public void setIsFullData(boolean isFullData){
		this.mIsFullData = isFullData;
	}

	@Override
	public int getCount() {
		// Example: 20 loaded items with the full-data flag set give 19 rows; without the flag, 20.
		return mNewsList != null ? (mIsFullData ? mNewsList.size()-1 : mNewsList.size()) : 0;
	}

	/**
	 * Linear search that returns the index of the first item whose post id matches, or -1 when
	 * none matches or the list is empty.
	 */
	public int getItemIndex(long newsId){
		int index = -1;
		if(mNewsList != null && mNewsList.size() > 0){
			for (int i=0; i<mNewsList.size(); i++){
				NewsInfoBean news = mNewsList.get(i);
				if(news.getPostId() == newsId){
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	@Override
	public Object getItem(int position) {
		// The position must be within the list; only a null list yields null.
		return mNewsList != null ? mNewsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    //adapter中共有2种样式
	@Override
	public int getItemViewType(int position) {
		// An empty list falls through to the normal type; otherwise the position must index an
		// existing item.
		if (mNewsList != null && mNewsList.size() > 0) {
			NewsInfoBean news = mNewsList.get(position);
			if (getItemViewType(news).equals("gallery")) {
				return NEWS_TYPE_IMAGE;
			}
		}
		return NEWS_TYPE_NORMAL;
	}

	/**
	 * A null bean is treated as type "news", so it gets the normal layout.
	 */
	public String getItemViewType(NewsInfoBean news) {
		return news == null ? "news" : news.getPostType();
	}

	@Override
	public int getViewTypeCount() {
		return NEWS_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsInfoBean news = mNewsList.get(position);
		NewsViewHolder viewHolder;
			// The list hands back only views of the same type, because getItemViewType uses the
			// same "gallery" test, so the tag's holder matches this layout.
			if (convertView == null) {
				if (getItemViewType(news).equals("gallery")) {
					convertView = mInflater.inflate(R.layout.news_list_image_item, null);
                    viewHolder = createImageViewHolder(convertView);
				}else{
					convertView = mInflater.inflate(R.layout.news_list_normal_item, null);
                    viewHolder = createViewHolder(convertView);
				}
                convertView.setTag(viewHolder);
			}else{
				viewHolder = (NewsViewHolder) convertView.getTag();
			}

		if (getItemViewType(news).equals("gallery")) {
			initImagesNewsData(news, viewHolder);
		}else{
			initNormalNewsData(news, viewHolder);
		}

		return convertView;
	}

	private NewsViewHolder createViewHolder(View view) {
        NewsViewHolder viewHolder = new NewsViewHolder();
        viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        viewHolder.tvHeat = (TextView) view.findViewById(R.id.tv_heat);
        viewHolder.tvSummary = (NewsSummaryTextView) view.findViewById(R.id.tv_summary);
		viewHolder.tvTag = (TextView) view.findViewById(R.id.tv_news_tag);
        viewHolder.tvTopic = (TextView) view.findViewById(R.id.tv_news_Topic);
		viewHolder.ivAvator = (ImageView) view.findViewById(R.id.iv_avator);
		return viewHolder;
	}
	
	/**
	 * This holder leaves ivAvator, tvSummary and tvTag null, so only the gallery binding may use
	 * it.
	 */
	private NewsViewHolder createImageViewHolder(View view){
        NewsViewHolder viewHolder = new NewsViewHolder();
        viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.tvHeat = (TextView) view.findViewById(R.id.tv_heat);
        viewHolder.gvImages = (GridView)view.findViewById(R.id.gv_images);
        viewHolder.tvTopic = (TextView) view.findViewById(R.id.tv_news_Topic);
        return viewHolder;
	}

	private void initNormalNewsData(NewsInfoBean news, NewsViewHolder viewHolder) {
		// Because rows are recycled, visibility is set on every branch: the cover is hidden when
		// it or its URL is missing and shown otherwise.
		if(news.getCoverImg() != null){
			String imageUrl = news.getCoverImg().getUrl();
			if (TextUtils.isEmpty(imageUrl)){
				viewHolder.ivAvator.setVisibility(View.GONE);
			}else{
				viewHolder.ivAvator.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imageUrl, viewHolder.ivAvator, NewsGlobalSetting.getNewsCacheOpt(mContext));
			}
		}else{
			viewHolder.ivAvator.setVisibility(View.GONE);
		}

        viewHolder.tvTitle.setText(news.getTitle());
        viewHolder.tvSummary.setText(news.getSummary());
		// The tag label appears only for items with a non-empty related id.
		if(StringUtils.isEmpty(news.getRelateId())){
			viewHolder.tvTag.setVisibility(View.GONE);
		}else{
			viewHolder.tvTag.setVisibility(View.VISIBLE);
			viewHolder.tvTag.setText(R.string.str_tag_jgw);
		}

        // Topic rows, while topic display is on, always use the unread title color and hide heat.
        if(news.isTopicNews() && mIsShowTopic){
            viewHolder.tvTopic.setVisibility(View.VISIBLE);
            viewHolder.tvTopic.setText(R.string.topic_news);
            viewHolder.tvHeat.setVisibility(View.GONE);

            setNewsIsRead(viewHolder, false);
        }else{
            // The bean's obj must hold a non-null Boolean here, since it is unboxed.
            setNewsIsRead(viewHolder, (Boolean) news.getObj());
            viewHolder.tvTopic.setVisibility(View.GONE);
            // A heat below 1 hides the label; otherwise it is shown formatted by NewsUtil.
            if(news.getHeat() < 1){
                viewHolder.tvHeat.setVisibility(View.GONE);
            }else{
                viewHolder.tvHeat.setVisibility(View.VISIBLE);
                viewHolder.tvHeat.setText(NewsUtil.formatHeat(news.getHeat(), mContext));
            }
        }
	}

	private void initImagesNewsData(NewsInfoBean news, NewsViewHolder viewHolder) {
        viewHolder.tvTitle.setText(news.getTitle());
		// Unlike normal rows, the read color is applied even to topic rows, and obj must again be
		// a non-null Boolean.
		setNewsIsRead(viewHolder, ((Boolean)news.getObj()).booleanValue());

        if(news.isTopicNews() && mIsShowTopic){
            viewHolder.tvTopic.setVisibility(View.VISIBLE);
            viewHolder.tvTopic.setText(R.string.topic_news);
            viewHolder.tvHeat.setVisibility(View.GONE);
        }else{
            viewHolder.tvTopic.setVisibility(View.GONE);
            if(news.getHeat() < 1){
                viewHolder.tvHeat.setVisibility(View.GONE);
            }else{
                viewHolder.tvHeat.setVisibility(View.VISIBLE);
                viewHolder.tvHeat.setText(NewsUtil.formatHeat(news.getHeat(), mContext));
            }
        }

		int totalItems = 0;
		if(news.getFileInfo() == null){
			totalItems = 0;
		}else{
			totalItems = news.getFileInfo().size();
		}
        // One column per image keeps all thumbnails on a single row: 3 files give 3 columns.
        viewHolder.gvImages.setNumColumns(totalItems);

        // A recycled row keeps its grid's image adapter, so it is reused and only created for a
        // new row.
        NewsItemImageAdapter imageAdapter = (NewsItemImageAdapter)viewHolder.gvImages.getAdapter();
        if(imageAdapter == null){
        	imageAdapter =  new NewsItemImageAdapter(mContext);
        }
        viewHolder.gvImages.setAdapter(imageAdapter);

        //禁止单击等事件
        viewHolder.gvImages.setClickable(false);
        viewHolder.gvImages.setPressed(false);
        viewHolder.gvImages.setEnabled(false);

        // A new URL list is built for each bind in file order, so the grid never shares a list
        // with another row.
        ArrayList<String> imageUrlList = new ArrayList<String>();
		if(news.getFileInfo() != null){
			for (FileInfoBean imageinfo : news.getFileInfo()) {
			    imageUrlList.add(imageinfo.getUrl());
			}
		}
		imageAdapter.setData(imageUrlList);
	}

    /**
     * Read items get the unselected title color; unread items get the normal title color.
     */
    private void setNewsIsRead(NewsViewHolder viewHolder, boolean isRead){
        if(isRead){
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.title_unselected_color));
        }else{
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.title_color));
        }
    }

    /**
     * Returns the last loaded item, or null when the list is null or empty.
     */
    public NewsInfoBean getLastItem(){
    	return mNewsList != null && mNewsList.size() > 0 ? mNewsList.get(mNewsList.size()-1) : null;
    }

    public NewsInfoBean getFirstItem(){
        return mNewsList != null && mNewsList.size() > 0 ? mNewsList.get(0) : null;
    }

	private class NewsViewHolder {
		ImageView ivAvator;
		TextView tvTitle;
		TextView tvHeat;
		TextView tvTag;
		TextView tvTopic;
		NewsSummaryTextView tvSummary;

		GridView gvImages;
	}
}
