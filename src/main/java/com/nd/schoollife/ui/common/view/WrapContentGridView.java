/*
 * Shows a post's image attachments in a grid that takes its full content height and opens an image
 * browser when a cell is tapped. bindImageData turns the attachment list into image URLs. It works
 * out a target size from the screen width and, for a single local image, from the file's pixel
 * bounds. initData then sizes the grid and its adapter and picks one, two or three columns. The
 * static resizer methods cap an image at 240 pixels along its longer side.
 */
package com.nd.schoollife.ui.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.FileInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.ui.common.adapter.PostDetailImageAdapter;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nd.schoollife.ui.post.activity.ImageBrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class WrapContentGridView extends GridView {
	private PostInfoBean mPost;
	public WrapContentGridView(Context context) {
		super(context);
	}

	public WrapContentGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public WrapContentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpec;

		// With WRAP_CONTENT the grid gets an AT_MOST bound far larger than any screen, so it
		// measures to the height of all its rows instead of a scrolling window.
		if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {

			// The two leftmost bits in the height measure spec have
			// a special meaning, hence we can't use them to describe height.
			heightSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		} else {
			// Any other height should be respected as is.
			heightSpec = heightMeasureSpec;
		}

		super.onMeasure(widthMeasureSpec, heightSpec);

	}

	public void bindImageData(final Context context, List<FileInfoBean> fList,final PostInfoBean _post,boolean isDetail,boolean isLocalTweet,final boolean isHavePraise)
	{
		// A null or empty list only hides the grid; the adapter, click listener and mPost keep
		// their previous values.
		if (fList == null || fList.size() == 0) {						
			
			setVisibility(View.GONE);
			
			return;
		}
		
		mPost = _post;
		
		setVisibility(View.VISIBLE);

		
		int fSize = fList.size(); 
		String[] tmpImgs =new String[fSize];
		for(int i =0;i<fSize;i++)
		{
			FileInfoBean fib = fList.get(i);
			tmpImgs[i] = PostUtils.getPostImageUrl(fib.getFid());
		}
		final String[] imgs = tmpImgs;
		int width = 0;
		int height = 0;
		float ratio = 1;
		int scalesSize = fList.size();
		float[] scales = new float[scalesSize];
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		
		// Only a single local image is probed. imgs[0] is passed to decodeFile as a file path, and
		// inJustDecodeBounds reads its pixel size without decoding it, e.g. 480x320 shrinks to
		// 240x160. In every other case width and height stay 0, which initData treats as "use the
		// thumbnail size".
		if (isLocalTweet){
			if (1 == scalesSize) {
				String thumbnail = imgs[0];
				BitmapFactory.Options options = new BitmapFactory.Options();     
				options.inJustDecodeBounds = true; 
				BitmapFactory.decodeFile(thumbnail, options);
				width = options.outWidth; 
				height = options.outHeight;
				
				int[] result = resizerTweetImage(width,height);
				scales[0] = (float)width/result[2];
				width = result[0];
				height = result[1];
			}
		}
		
		
		
		if(isDetail)
		{

			// Usable width is the screen width minus five ui_margin dimensions, e.g. 1080 - 5*20 =
			// 980.
			int layoutWidth = displayMetrics.widthPixels - ((int)context.getResources().getDimension(R.dimen.ui_margin)* 5);
			if(imgs.length ==1){
				
				// A known width under half the usable width is kept; 0 or anything wider becomes
				// the full usable width. Because ratio stays 1, the image is then shown square,
				// replacing any height read from the file.
				if (width >0 && width <(layoutWidth >> 1)){

				}else{
					width = layoutWidth ;
				}
				height = (int)(ratio * width);
				
				initData(context,imgs,width,height,isLocalTweet,true);
			}
			else{
				initData(context,imgs,layoutWidth,height,isLocalTweet,true);
			}
		}else{
			initData(context,imgs,width,height,isLocalTweet,false);
		}
		setVisibility(View.VISIBLE);
		// The listener reads the mPost field at tap time, so it uses the post stored by the latest
		// non-empty bind.
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				startTweetFlowImageActivity(context,imgs,mPost,position,isHavePraise);
			}
			
		
		});
		
	}
	
	/**
	 * With a post, the praise count, praised state and post id are added, and the browser is
	 * started for a result with code 103, but only when the context is an Activity; without a post
	 * it is started plainly.
	 */
	protected void startTweetFlowImageActivity(final Context context,String[] imgs, final PostInfoBean post, int position,final boolean isHavePraise) {
		if (imgs == null || imgs.length == 0)
			return;
		ArrayList<String> images = new ArrayList<String>();
		for (int i = 0; i < imgs.length; ++i) {
			images.add(imgs[i]);
		}
		Intent intent = new Intent(context, ImageBrowserActivity.class);
		intent.putExtra("ImageList", images);
		intent.putExtra("isLocalUri", false);
		intent.putExtra("IS_HAVE_PRAISE", isHavePraise);
		intent.putExtra("position", position);
		if (post!=null){

			intent.putExtra("PRAISE_NUM", new Long(post.getPraises()).intValue());
			intent.putExtra("IS_PRAISE", post.getPraised());
			intent.putExtra("INT_POST_ID", post.getTid());
			if (context instanceof Activity){
				((Activity)context).startActivityForResult(intent, 103);		
			}

			
		}else{
			context.startActivity(intent);
		}

	}
	/**
	 * Reuses the current adapter if present. A positive width sets the grid width, otherwise one
	 * cell width. One image gets one column, at width x height when both are positive, else a
	 * square cell. Four images form a 2x2 grid that is two thirds of the given width in detail
	 * mode (980/3*2 = 652), else two cells plus one spacing. Other counts get three columns.
	 */
	public void initData(Context context,String[] imageUrls,int width,int height,boolean isLocalTweet,boolean isCommentTweet) {
		PostDetailImageAdapter adapter = (PostDetailImageAdapter) getAdapter();
		if (adapter == null) {
			adapter = new PostDetailImageAdapter(context);
		}
		
		adapter.setData(imageUrls);
		adapter.setIsLocalImg(isLocalTweet);
		int itemWidth ;
		if(isCommentTweet){
			itemWidth = (int)context.getResources().getDimension(R.dimen.thumbnail_high);
		}else
			itemWidth = (int)context.getResources().getDimension(R.dimen.thumbnail_width);
		if (width>0)
			getLayoutParams().width = width;
		else
			getLayoutParams().width =itemWidth;
		if (imageUrls.length == 1) {
			if (width > 0 && height >0)
			{
				adapter.setImgSize(width, height);
			}
			else{
				adapter.setImgSize(itemWidth, itemWidth);
			}
			setNumColumns(1);
		} else {
			if (imageUrls.length == 4) {
				adapter.setImgSize(itemWidth, itemWidth);
				setNumColumns(2);
				if(isCommentTweet){
					getLayoutParams().width = (width/3) *2;
				}else
					getLayoutParams().width = (int)(itemWidth * 2 + context
							.getResources().getDimension(
									R.dimen.thumbnail_spacing));
			} else {
				adapter.setImgSize(itemWidth, itemWidth);
				setNumColumns(3);
				if(!isCommentTweet)
					getLayoutParams().width = (int)(itemWidth * 3 + context
						.getResources().getDimension(
								R.dimen.thumbnail_spacing) * 2);
			}

		}
		setAdapter(adapter);
	}
	/**
	 * Returns {shown width, shown height, capped width, capped height}; the shown pair is the
	 * smaller of original and cap per axis, so nothing is enlarged: 50x800 caps to 70x240 but
	 * shows at 50x240.
	 */
	public static int[] resizerTweetImage(int width,int height){
		int[] size = new int[4];
		int[] result = resizerImageview(width, height);
		size[2] = result[0];
		size[3] = result[1];
		int i =0;
		i = width>result[0]?result[0]:width;
		int i1 =0;
		i1 = height>result[1]?result[1]:height;
		size[0] = i;
		size[1] = i1;
		return size;
	}
	/**
	 * Otherwise the longer side becomes 240 and the other scales with integer division (480x320
	 * gives 240x160); a ratio of 3 or more fixes the short side at 70 (100x400 gives 70x240).
	 */
	public static int[] resizerImageview(int width,int height){ // 如果图片的长宽超过240 就做相应的调整
		int[] result = {width, height};
		int target = 240;
		float scale = 3.0f;
		int min = 70;
		float flag = height*1.0f/width;
		float flag2 = width*1.0f/height;
		if (width > target || height > target) { 
			if (height > width) {
				if (flag< scale) { 
					width = (width * target / height);
					height = target;
				} else { 
					height = target;
					width = min;
				}
			} else {
				if (flag2< scale) {
					height = (height * target / width);
					width = target;
				} else {
					height = min; 
					width = target;
				}
			}
		}
		result[0] = width;
		result[1] = height;
		return result;
	}
}
