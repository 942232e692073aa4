/*
 * A full-screen viewer for one image from a URL passed in the intent extras, with a save button
 * and a download progress view kept in a PictureHolder. onCreate reads the extras, picks display
 * options and builds the views. onStart starts the load, showing an optional thumbnail first.
 * onResume and onPause attach and detach the holder's events around the base receiver lifecycle.
 * Saving runs SaveTweetImageTask only when no download is in progress and external storage is
 * mounted.
 */
package com.product.android.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.allcommon.R;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.imageHolder.CircleProgress;
import com.product.android.ui.imageHolder.PictureHolder;
import com.product.android.utils.SaveTweetImageTask;

import uk.co.senab.photoview.PhotoView;

public class ShowImageActivity extends BaseReceiveActivity
{
  /**
   * Fallback used when the window or display cannot be queried; otherwise onCreate replaces it
   * with the real pixel width.
   */
  private int screenWidth = 800;
  protected String url;
  /** 普通无参配置 */
  public DisplayImageOptions mUserShowHeadOptions = null;
  private final String HEAD_DISC_CACHE_DIR = "head";
  /**
   * 64 * 1024 * 1024 = 67,108,864 bytes, the cap for the default disc cache in the "head"
   * directory.
   */
  private final int DISC_CACHE_SIZE_64MB = 64 * 1024 * 1024;// 缓存大小

  private PictureHolder mHolder;
  private boolean mbUseThumbFirst = false;
  private Bitmap mbmThump;

  /**
   * @Description: 是否为我发的微博，判断是否需要提供保存功能
   */
  private Boolean isNeedToSave = null;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle bundle = getIntent().getExtras();

    if (bundle.containsKey("url"))
    {
      url = bundle.getString("url");
    }

    if (bundle.containsKey("MINE"))
    {
      // Left null when the key is absent, which keeps the save button visible.
      isNeedToSave = bundle.getBoolean("MINE");
    }

    if (bundle.containsKey("optionType"))
    {
      int optionType = bundle.getInt("optionType");
      // Types 0 and 1 share the face options and type 2 uses the show options; any other value, or
      // no key, falls through to the default built below.
      if (optionType == 0 || optionType == 1)
      {
        mUserShowHeadOptions = HeadImageLoader.mFaceDisplayOptions;
      } else if (optionType == 2)
      {
        mUserShowHeadOptions = HeadImageLoader.mShowDisplayOptions;
      }
    }

    if (mUserShowHeadOptions == null)
    {
      // Built only when no preset was chosen; its disc cache sits under the app's individual cache
      // directory and is capped at 64 MB.
      mUserShowHeadOptions = new DisplayImageOptions.Builder()
          .showStubImage(R.drawable.start)
          // 设置图片在下载期间显示的图片
          .showImageForEmptyUri(R.drawable.start)
          // 设置图片Uri为空或是错误的时候显示的图片
          .showImageOnFail(R.drawable.start)
          // 设置图片加载/解码过程中错误时候显示的图片
          .cacheOnDisc()
          // 设置下载的图片是否缓存在SD卡中
          .discCache(new TotalSizeLimitedDiscCache(
              StorageUtils.getIndividualCacheDirectory(this, HEAD_DISC_CACHE_DIR), DISC_CACHE_SIZE_64MB)).build();
    }

    mbUseThumbFirst = bundle.getBoolean("bUseThumbFirst", false);
    if (mbUseThumbFirst)
    {
      // May still be null if no "thumb" parcel was supplied; initComponentValue checks this before
      // using it.
      mbmThump = bundle.getParcelable("thumb");
    }

    WindowManager manage = this.getWindowManager();
    if (manage != null)
    {
      Display display = manage.getDefaultDisplay();
      if (display != null)
      {
        screenWidth = display.getWidth();
      }
    }
    // Runs after isNeedToSave is read, because initComponent uses it to decide whether to hide the
    // save button.
    initComponent();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    // The load starts in onStart, so it runs again each time the activity becomes visible.
    initComponentValue();
  }

  protected void initComponent()
  {
    mHolder = new PictureHolder();
    // The layout must be set before the findViewById calls below, or they return null.
    setContentView(R.layout.fragment_picture_flow_item);
    mHolder.rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
    mHolder.cpProgress = (CircleProgress) findViewById(R.id.cpProgress);
    mHolder.ivPicture = (PhotoView) findViewById(R.id.ivPicture);
    mHolder.leftBtn = (Button) findViewById(R.id.leftBtn);
    mHolder.leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bottom_left_save, 0, 0, 0);
    mHolder.rightBtn = (Button) findViewById(R.id.rightBtn);
    // The right button is always hidden; only the left button, used for saving, is shown.
    mHolder.rightBtn.setVisibility(View.GONE);
    mHolder.leftBtn.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // 保存大图到SD卡
        doSave();
      }
    });

    // The save button is hidden only when "MINE" was supplied as false.
    if (isNeedToSave != null && !isNeedToSave)
    {
      mHolder.leftBtn.setVisibility(View.GONE);
    }
  }

  /**
   * 加载图片
   */
  protected void initComponentValue()
  {
    // With a thumbnail available, it is shown first and the full image is then loaded from the URL.
    if (mbUseThumbFirst && mbmThump != null)
    {
      mHolder.ivPicture.setImageBitmap(mbmThump);
    }
    {
      // Runs whether or not a thumbnail was shown; the callbacks pass completion, byte progress
      // and failure to the holder's progressListener.
      ImageLoader.getInstance().displayImage(url, mHolder.ivPicture, mUserShowHeadOptions,
          new SimpleImageLoadingListener()
          {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
              mHolder.progressListener.success(imageUri);
            }

            @Override
            public void onLoadingProgress(long total, long current)
            {
              mHolder.progressListener.showProgress(total, current, url);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
              mHolder.progressListener.fail(imageUri);
            }
          });
    }
  }

  private void doSave()
  {
    // Saving is refused with a toast while the image is still downloading.
    if (mHolder.isDownloading())
    {
      ToastUtils.display(R.string.save_error_downloading);
    } else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      ToastUtils.display(this, R.string.no_sdcard_for_download);
    } else
    {
      // The task gets the same URL and display options that were used to show the image.
      new SaveTweetImageTask(url, null, this, mUserShowHeadOptions).execute(new String[0]);
    }
  }

  @Override
  public void onResume()
  {
    // Holder events are registered before super.onResume and removed before super.onPause, so they
    // are attached in the same span as the base receiver.
    mHolder.registerEvent();
    super.onResume();
  }

  @Override
  protected void onPause()
  {
    mHolder.unRegisterEvent();
    super.onPause();
  }
}
