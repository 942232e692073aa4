/*
 * Shows chat images full screen in a swipeable pager, one page per entry of the "urlList" extra.
 * An optional parallel "THUMB_LIST" supplies thumbnails to show while each full image loads. Each
 * page stores a PictureHolder as its tag plus its position under R.id.fragment_pic_layout, and
 * onResume and onPause walk the pager's children through these tags to restart or stop GIF
 * decoding. Remote GIFs, and downloaded files that turn out to be GIFs, are shown animated through
 * the holder and tracked in mGifImageViews for recycling on destroy. The save button saves the
 * current page's remote image and is revealed once a download reports completion through EventBus.
 */
package com.nd.android.u.ui.activity.chat_relative_image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.ui.gif.GifImageView;
import com.common.android.ui.widget.CompatibleViewPager;
import com.common.android.utils.ImageUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.UrlUtils;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.product.android.ui.activity.BaseReceiveActivity;
import com.product.android.ui.imageHolder.CircleProgress;
import com.product.android.ui.imageHolder.Picture;
import com.product.android.ui.imageHolder.PictureHolder;
import com.product.android.utils.LogUtils;
import com.product.android.utils.SaveTweetImageTask;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 聊天界面查看大图
 */
public class ShowImagesActivity extends BaseReceiveActivity
{
    private CompatibleViewPager viewPager;
    /**
     * Image URLs or local paths, one per page; a missing or empty list closes the activity at
     * once.
     */
    private ArrayList<String> urlList;
    /**
     * Thumbnail URLs read at the same position as urlList, so when present it must be at least as
     * long.
     */
    private ArrayList<String> mThumbList;
    private int currentPosition;
    private ImageButton mSaveButton;
    /**
     * Last thumbnail decoded from disk for a local image.
     */
    private Bitmap mThumbnail;
    private TextView tvPosition;
    /**
     * Set from the "chat" extra; GIFs are given animated display only when it is true.
     */
    private boolean mIsFromChat = false;
    /**
     * GIF views handed to a holder for animation, recycled in onDestroy; a page that is
     * instantiated again adds its new view as well.
     */
    private ArrayList<GifImageView> mGifImageViews = new ArrayList<GifImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // getExtras is used without a null check, so the intent must carry extras.
        if (bundle.containsKey("urlList"))
        {
            urlList = bundle.getStringArrayList("urlList");
        }

        if (urlList == null || urlList.isEmpty())
        {
            finish();
            return;
        }
        
        if (bundle.containsKey("THUMB_LIST"))
        {
            mThumbList = bundle.getStringArrayList("THUMB_LIST");
        }
        
        mIsFromChat = bundle.getBoolean("chat");

        initComponent();
    }

    /**
     * 初始化界面
     */
    private void initComponent() 
    {
        setContentView(R.layout.activity_show_images);
        viewPager = (CompatibleViewPager) findViewById(R.id.viewpager);
        mSaveButton = (ImageButton) findViewById(R.id.ibtn_save);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doSave(currentPosition);
            }
        });
        tvPosition = (TextView) findViewById(R.id.tv_position);
        // The counter starts at 1/n and is shown only when there is more than one image.
        tvPosition.setText("1" + "/" + urlList.size());
        tvPosition.setVisibility(urlList.size()>1?View.VISIBLE:View.GONE);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return urlList.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page whenever the adapter is
                // notified of a change.
                return PagerAdapter.POSITION_NONE;
            }

            @SuppressWarnings("deprecation")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PictureHolder mHolder = new PictureHolder();
                View view = getLayoutInflater().inflate(R.layout.fragment_picture_flow_item, null);
                mHolder.rlProgress = (RelativeLayout) view.findViewById(R.id.rlProgress);
                mHolder.cpProgress = (CircleProgress) view.findViewById(R.id.cpProgress);
                mHolder.gifPicture = (GifImageView) view.findViewById(R.id.gifPicture);
                mHolder.ivPicture = (PhotoView) view.findViewById(R.id.ivPicture);
                mHolder.leftBtn = (Button) view.findViewById(R.id.leftBtn);
                mHolder.leftBtn.setCompoundDrawablesWithIntrinsicBounds(
                		R.drawable.bottom_left_save, 0, 0, 0);
                mHolder.rightBtn = (Button) view.findViewById(R.id.rightBtn);
                mHolder.rightBtn.setVisibility(View.GONE);
                mHolder.leftBtn.setVisibility(View.GONE);
                mHolder.registerEvent();
                view.setTag(mHolder);
                // The position tag lets onResume tell which held child is the current page.
                view.setTag(R.id.fragment_pic_layout, position);
                
                final String url = urlList.get(position);
                mHolder.gifPicture.setSaveFrames();
                // With a thumbnail list, remote URLs go through the holder with the thumbnail as
                // placeholder. Local files get a thumbnail set directly and are then loaded by
                // ImageLoader with ImageListener, which switches to GIF display if the cached file
                // is a GIF.
                if (mThumbList != null) {
                    String thumbUrl = mThumbList.get(position);
                    
                    if (UrlUtils.isUrl(url)) {
                        if (mIsFromChat && ImageUtils.isGifPicture(url)) {//开始显示gif
							mHolder.showImage(thumbUrl, url,
									ChatEntry.INSTANCE.chatOptions);
							mGifImageViews.add(mHolder.gifPicture);
						}else
                        mHolder.showImage(thumbUrl, url, ChatEntry.INSTANCE.chatOptions);
					}else {
						if (ImageLoader.getInstance().findCachedBitmapForImageUri(thumbUrl) == null) {
							mThumbnail = BitmapFactory.decodeFile(thumbUrl.substring(7));
							if (mThumbnail != null) {
								mHolder.ivPicture.setImageBitmap(mThumbnail);
							}
						}else {
							mHolder.ivPicture.setImageBitmap(ImageLoader.getInstance().findCachedBitmapForImageUri(thumbUrl));
						}
						ImageLoader.getInstance().displayImage(url, mHolder.ivPicture, new ImageListener(mHolder));
					}
                }else
                {
                	if (mIsFromChat && ImageUtils.isGifPicture(url)) {//开始显示gif
                		// Without thumbnails, a chat GIF uses its own URL with "&thumb=120"
                		// appended as the placeholder.
                		mHolder.showImage(url + "&thumb=120", url,
								ChatEntry.INSTANCE.chatOptions);
                		mGifImageViews.add(mHolder.gifPicture);
					}else
					{
						ImageLoader.getInstance().displayImage(url, mHolder.ivPicture, ChatEntry.INSTANCE.chatOptions,
								new ImageListener(mHolder));
					}
                }
                container.addView(view);
                
                // One detector serves both the GIF view and the page layout, so a confirmed single
                // tap anywhere on the page closes the viewer and a double tap rescales the GIF.
                final GestureDetector detector = new GestureDetector(ShowImagesActivity.this, new GifSimpleOnGestureListener(mHolder.gifPicture));
                mHolder.gifPicture.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                      return detector.onTouchEvent(motionEvent);
                    }
                  });
				view.findViewById(R.id.fragment_pic_layout).setOnTouchListener(
						new View.OnTouchListener() {
							@Override
							public boolean onTouch(View view,
									MotionEvent motionEvent) {
								return detector.onTouchEvent(motionEvent);
							}
						});
                
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            	LogUtils.i("showImagesActivity", "destroyItem " + position);
            	View view = (View) object;
            	// Stops the page's GIF decoding and detaches its holder from events before the
            	// view is removed.
            	PictureHolder mHolder = (PictureHolder) view.getTag();
            	if(mHolder.gifPicture != null)
            		mHolder.gifPicture.quit();
                mHolder.unRegisterEvent();
                container.removeView((View) object);
            }

            @Override
            public Parcelable saveState() {
                // Returning null means no pager state is kept across recreation.
                return null;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
            	LogUtils.i("showImagesActivity", "onPageSelected " + position);
                // currentPosition drives both the counter text and which image doSave saves.
                currentPosition = position;
                tvPosition.setText((position+1) +"/"+ urlList.size());
            }
        });
        registerEvent();
    }
    
    /**
     * Remote images are saved by SaveTweetImageTask; a local path only yields an error toast
     * naming it.
     */
    private void doSave(final int position) {
        String url = urlList.get(position);
        if (UrlUtils.isUrl(url)) {
            new SaveTweetImageTask(url, null, this, ChatEntry.INSTANCE.chatOptions).execute();
        } else {
            ToastUtils.display(this, this.getString(R.string.image_save_local_error, url));
        }
    }
    
    /**
     * 图片加载监听
     *
     */
    private class ImageListener implements ImageLoadingListener
    {
        private PictureHolder mHolder;

        public ImageListener(PictureHolder holder)
        {
            mHolder = holder;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view)
        {
        }

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
        		Bitmap loadedBitmap)
        {
        	String absPath = ImageLoader.getInstance().getDiscCacheFileAbsPath(ChatEntry.INSTANCE.chatOptions, imageUri);
        	if (ImageUtils.isGifFile(absPath))
        	{
        		try
                {
                	mHolder.showImage(null, "file://" + absPath, ChatEntry.INSTANCE.chatOptions);
                    mGifImageViews.add(mHolder.gifPicture);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
        	}
        }

        @Override
        public void onLoadingProgress(long current, long total)
        {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        if (viewPager != null)
        {
        	// Decoding is restarted for every page the pager still holds; only the current page
        	// is checked for finished downloading.
        	int count = viewPager.getChildCount();
        	for (int i = 0; i < count; i++)
        	{
        		View view = viewPager.getChildAt(i);
        		Object tag = view.getTag();
                if (tag != null && tag instanceof PictureHolder)
                {
                	GifImageView gifImageView = ((PictureHolder) tag).gifPicture;
                	if (gifImageView != null)
                	{
                		gifImageView.startDecodeThread();
                	}

                    // Integer.valueOf boxes currentPosition so that equals can compare it with the
                    // Object tag; a page without a position tag never matches. The save button is
                    // revealed only when the current page has finished downloading.
                    if (Integer.valueOf(currentPosition).equals(view.getTag(R.id.fragment_pic_layout))
                            && !((PictureHolder) tag).isDownloading())
                    {
                        mSaveButton.setVisibility(View.VISIBLE);
                    }
                }
        	}
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (viewPager != null)
        {
        	// GIF decoding is stopped on every page the pager still holds while the activity is
        	// hidden.
        	int count = viewPager.getChildCount();
        	for (int i = 0; i < count; i++)
        	{
        		View view = viewPager.getChildAt(i);
        		Object tag = view.getTag();
                if (tag != null && tag instanceof PictureHolder)
                {
                	GifImageView gifImageView = ((PictureHolder) tag).gifPicture;
                	if (gifImageView != null)
                	{
                		gifImageView.quit();
                	}
                }
        	}
        	
        }
        // After this, download-progress events no longer reach onEventMainThread.
        unRegisterEvent();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (viewPager != null)
    	{
    		// Holders of the pages still in the pager are detached from events as well.
    		for (int i = 0; i < viewPager.getChildCount(); i++)
    		{
    			Object tag = viewPager.getChildAt(i).getTag();
    			if (tag instanceof PictureHolder)
    			{
    				((PictureHolder) tag).unRegisterEvent();
    			}
    		}
    	}
    	//释放gif资源
    	if (mGifImageViews != null)
    	{
    		// Releases every GIF view collected by instantiateItem and ImageListener.
    		for (GifImageView imageView : mGifImageViews)
    		{
    			imageView.recycle();
    		}
    	}
    }

    /**
     * Turns taps on a page into actions on the activity and on the GIF view the listener was built
     * with.
     */
    private class GifSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        public GifImageView mGifImageView;

        public GifSimpleOnGestureListener(GifImageView gifImageView)
        {
            mGifImageView = gifImageView;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
        	finish();
            LogUtils.d("debug", "onSingleTapUp");
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtils.d("debug", "onDoubleTap");
            mGifImageView.changeScale();

            return super.onDoubleTap(e);
        }

        /**
         * Returning true for the down event makes the touch listeners report the gesture as
         * handled, so the view keeps receiving the rest of it and taps and double taps can be
         * detected.
         */
        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }
    }

    /**
     * An EventBusException from register, such as for a subscriber that is already registered, is
     * ignored.
     */
    private void registerEvent()
    {
    	try {
			EventBus.getDefault().register(this);
		} catch (EventBusException e) {
		}
    }

    private void unRegisterEvent()
    {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for every posted event, since the parameter type is
     * Object. Only a DownloadProgress at 100 percent or more has an effect, and it reveals the
     * save button whichever page it came from.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(Object obj)
    {
        if (obj instanceof Picture.DownloadProgress)
        {
            Picture.DownloadProgress dp = (Picture.DownloadProgress) obj;
            if (dp.mPercentage >= 100)
            {
                mSaveButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
