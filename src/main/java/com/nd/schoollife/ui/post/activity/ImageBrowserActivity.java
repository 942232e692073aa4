/*
 * Shows a swipeable set of images on top of FlowImageActivity and adds a bottom bar: delete plus a
 * "n/total" index for local images, or save plus a praise button for remote ones. Image URLs come
 * from the intent or the saved state and are wrapped as CommonImage entries in the inherited
 * imageList. On finish, the remaining originals are handed back to the caller. A praise tap
 * updates the count at once, runs PostPraiseProcessTask and broadcasts the outcome on
 * "com.nd.schoollife.praisechange". A receiver on that same action keeps the count in step with
 * other screens and undoes failed requests.
 */
package com.nd.schoollife.ui.post.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.ForumResultBase;
import com.nd.schoollife.R;
import com.nd.schoollife.common.receiver.PraiseChangeReceiver;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.process.PraiseListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.post.task.PostPraiseProcessTask;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.product.android.ui.showImage.CommonImage;
import com.product.android.ui.showImage.FlowImageActivity;
import com.product.android.utils.SaveTweetImageTask;

import java.util.ArrayList;

/**
 * 图片浏览
 *
 */
public class ImageBrowserActivity extends FlowImageActivity implements View.OnClickListener, AsyncTaskCallback {

    /**
     * 保存图片列表
     */
    public final static String SAVE_IMAGE_LIST = "save_images";
    public final static int RESULT_PRAISE = 103;

    private ArrayList<String> mImgs;// 图片列表
    /**
     * Only 0 and 1 are ever written here; the start value comes from the "IS_PRAISE" extra or the
     * saved state.
     */
    private int mIsPraise = 0;//0:未赞；1：赞过
    /**
     * Decrements are guarded so the count never drops below zero; increments are not guarded.
     */
    private int mPraiseNum = 0;
    /**
     * Read from "INT_POST_ID" with -1 as default; the receiver ignores broadcasts for -1.
     */
    private long mPostId = 0L;
    /**
     * Set in onClick and cleared in processOnPostExecute, so only one praise request runs at a
     * time.
     */
    private boolean mIsPraiseProcessing = false;//正在点赞、取消赞操作
    private PraiseChangeReceiver mPraiseChangeReceiver;
    private boolean mHavePraise = true;//图片浏览，是否支持赞操作

    private ImageButton mImgDelBtn = null;
    private TextView mImgIndexTv = null;
    private ImageButton mImgSaveBtn = null;
    private Button mPraiseBtn = null;
    private RelativeLayout mOperateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed, and the remaining setup steps are
        // skipped.
        try {
            // Runs before super.onCreate, so the inherited fields it fills (imageList, position,
            // isLocalUri, displayImageOpt) are already set when the base class's onCreate runs.
            initData(savedInstanceState);
            super.onCreate(savedInstanceState);
            initView();
            initEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图显示
     */
    private void initView() {
        // Inflated without a parent, then added to the inherited bottom container at full width
        // and wrap-content height.
        mOperateView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_image_browser, null);
        rel_image_bottom.addView(mOperateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mImgDelBtn = (ImageButton) mOperateView.findViewById(R.id.ib_image_delete);
        mImgIndexTv = (TextView) mOperateView.findViewById(R.id.tv_image_index);
        mImgSaveBtn = (ImageButton) mOperateView.findViewById(R.id.ib_image_save_pic);
        mPraiseBtn = (Button) mOperateView.findViewById(R.id.btn_image_praise_num);

        // Local mode shows delete and the index, e.g. position 2 of 5 images gives "3/5". Remote
        // mode shows save and, unless "IS_HAVE_PRAISE" was false, the praise button.
        if (isLocalUri) {
            mImgDelBtn.setVisibility(View.VISIBLE);
            mImgIndexTv.setVisibility(View.VISIBLE);
            mImgIndexTv.setText((position + 1) + "/" + imageList.size());
        } else {
            mImgSaveBtn.setVisibility(View.VISIBLE);
            if (mHavePraise) {
                mPraiseBtn.setVisibility(View.VISIBLE);
                initPraiseView();
            }
        }
    }

    /**
     * 初始化赞视图显示
     */
    private void initPraiseView() {
        // The button text is the bare count; the left icon reflects mIsPraise.
        mPraiseBtn.setText("" + mPraiseNum);
        if (mIsPraise == 0) {
            mPraiseBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_normal, 0, 0, 0);
        } else {
            mPraiseBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_press, 0, 0, 0);
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        mImgDelBtn.setOnClickListener(this);
        mImgSaveBtn.setOnClickListener(this);
        mPraiseBtn.setOnClickListener(this);
        // Keeps the inherited position in step with the pager, so delete and save act on the image
        // that is visible.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                position = i;
                if (mImgIndexTv != null) {
                    mImgIndexTv.setText((position + 1) + "/" + imageList.size());
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // For broadcasts from other screens (type not BROWSER), a success is applied only when the
        // local state differs, so a repeated broadcast does not count twice, and a failure reverts
        // it. For BROWSER broadcasts the optimistic change was already made in doLike, so only a
        // failure is acted on, as a rollback: count 4 unpraised, tap gives 5 praised, a failed
        // result brings it back to 4 unpraised.
        mPraiseChangeReceiver = new PraiseChangeReceiver(new PraiseListener() {
            @Override
            public void onPraise(long postId, boolean isSuccess, PRAISE_TYPE type) {
                // -1 means no post id was passed, so nothing can match it.
                if (postId == mPostId && postId != -1) {// 匹配是否是此新鲜事
                    if (type != PRAISE_TYPE.BROWSER) {
                        if (isSuccess) {
                            if (mIsPraise == 0) {
                                mPraiseNum = mPraiseNum + 1;
                                mIsPraise = 1;
                                initPraiseView();
                            }
                        } else {
                            if (mIsPraise == 1) {
                                if (mPraiseNum > 0) {
                                    mPraiseNum = mPraiseNum - 1;
                                }
                                mIsPraise = 0;
                                initPraiseView();
                            }
                        }
                    } else {
                        if (!isSuccess) {
                            if (mPraiseNum > 0) {
                                mPraiseNum = mPraiseNum - 1;
                            }
                            mIsPraise = 0;
                            initPraiseView();
                        }
                    }
                }
            }

            @Override
            public void onCancelPraise(long postId, boolean isSuccess, PRAISE_TYPE type) {
                if (postId == mPostId && postId != -1) {// 匹配是否是此新鲜事
                    if (type != PRAISE_TYPE.BROWSER) {
                        if (isSuccess) {
                            if (mIsPraise == 1) {
                                if (mPraiseNum > 0) {
                                    mPraiseNum = mPraiseNum - 1;
                                }
                                mIsPraise = 0;
                                initPraiseView();
                            }
                        } else {
                            if (mIsPraise == 0) {
                                mPraiseNum = mPraiseNum + 1;
                                mIsPraise = 1;
                                initPraiseView();
                            }
                        }
                    } else {
                        // Undoes a failed cancel from doLike by restoring the praise and adding
                        // the count back.
                        if (!isSuccess) {
                            mPraiseNum = mPraiseNum + 1;
                            mIsPraise = 1;
                            initPraiseView();
                        }
                    }
                }
            }
        });
        // The action must equal the one used in sendPraiseResult, so this activity also receives
        // its own results.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.nd.schoollife.praisechange");
        registerReceiver(mPraiseChangeReceiver, intentfilter);
    }

    /**
     * 初始化数据
     */
    @SuppressWarnings("unchecked")
    private void initData(final Bundle savedInstanceState) {
        // Saved state restores only the image list and praise state; position, post id and the
        // mode flags are re-read from the intent on every create.
        if (savedInstanceState != null) {
            mImgs = savedInstanceState.getStringArrayList(SAVE_IMAGE_LIST);
            mIsPraise = savedInstanceState.getInt("IS_PRAISE");
            mPraiseNum = savedInstanceState.getInt("PRAISE_NUM");
        } else {
            mImgs = getIntent().getStringArrayListExtra("ImageList");
            mPraiseNum = getIntent().getIntExtra("PRAISE_NUM", 0);
            mIsPraise = getIntent().getIntExtra("IS_PRAISE", 0);
        }

        // Images are cached in memory and on disc in the app's "schoollife" cache directory,
        // decoded as RGB_565, with ic_default shown while loading, on failure and for empty URIs.
        displayImageOpt = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.ic_default).imageScaleType(ImageScaleType.NONE_SAFE).showImageOnFail(R.drawable.ic_default)
                .showImageForEmptyUri(R.drawable.ic_default)
                .discCache(new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(this, "schoollife")))
                .build();

        isLocalUri = getIntent().getBooleanExtra("isLocalUri", false);
        mHavePraise = getIntent().getBooleanExtra("IS_HAVE_PRAISE", true);
        position = getIntent().getIntExtra("position", 0);
        mPostId = getIntent().getLongExtra("INT_POST_ID", -1);
        // Each URL serves as both original and thumbnail; a null list gives an empty imageList.
        imageList = new ArrayList<CommonImage>();
        if (mImgs != null) {
            for (int i = 0; i < mImgs.size(); i++) {
                CommonImage ci = new CommonImage();
                ci.image_original = mImgs.get(i);
                ci.image_thumb = mImgs.get(i);
                imageList.add(ci);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mImgs is saved instead of the intent extra, so deletions survive recreation.
        outState.putStringArrayList(SAVE_IMAGE_LIST, mImgs);
        outState.putInt("IS_PRAISE", mIsPraise);
        outState.putInt("PRAISE_NUM", mPraiseNum);
    }

    @Override
    public void finish() {
        // Always returns RESULT_OK with the originals still in the list after deletions, plus the
        // post id.
        Intent postDetailIntent = new Intent();
        ArrayList<String> urlSources = new ArrayList<String>();
        for (int i = 0; i < imageList.size(); i++) {
            CommonImage image = imageList.get(i);
            urlSources.add(image.image_original);
        }
        postDetailIntent.putStringArrayListExtra("SELECTED_IMG", urlSources);
        postDetailIntent.putExtra("INT_POST_ID", mPostId);
        setResult(RESULT_OK, postDetailIntent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        final long id = v.getId();
        // Both lists are removed at the same index to stay parallel. With 3 images and position 2,
        // deleting leaves size 2; position is clamped to 1 and the index reads "2/2". Deleting the
        // last image finishes with an empty SELECTED_IMG list.
        if (R.id.ib_image_delete == id) {
            mImgs.remove(position);
            imageList.remove(position);
            if (imageList.isEmpty()) {
                finish();
            } else {
                adapter.notifyDataSetChanged();
                position = position > (imageList.size() - 1) ? (imageList.size() - 1) : position;
                mImgIndexTv.setText((position + 1) + "/" + imageList.size());
            }
        } else if (R.id.ib_image_save_pic == id) {
            // Saves the image currently shown, passing its original URL and extension.
            CommonImage img = imageList.get(position);
            doSave(img.image_original, img.image_ext);
        } else if (R.id.btn_image_praise_num == id) {
            // Taps made while a request is still running are ignored.
            if (!mIsPraiseProcessing) {
                mIsPraiseProcessing = true;
                //点赞和取消赞操作
                doLike();
            }
        }
    }

    /**
     * 图片保存
     */
    private void doSave(String sourceUrl, String image_ext) {
        new SaveTweetImageTask(sourceUrl, image_ext, ImageBrowserActivity.this, displayImageOpt).execute();
    }

    /**
     * 赞和取消赞操作
     */
    private void doLike() {
        // The state and count change before the request so the button responds at once. Task code
        // 6 praises and 7 cancels; processOnPostExecute tells them apart by these codes.
        if (mIsPraise == 0) {
            mIsPraise = 1;
            mPraiseNum += 1;
            new PostPraiseProcessTask(this, 6, CallStyle.CALL_STYLE_SUBMIT, this).execute(String.valueOf(mPostId), "12");
        } else {
            mIsPraise = 0;
            if (mPraiseNum > 0) {
                mPraiseNum -= 1;
            }
            new PostPraiseProcessTask(this, 7, CallStyle.CALL_STYLE_SUBMIT, this).execute(String.valueOf(mPostId));
        }
        initPraiseView();
    }

    @Override
    public void processOnPostExecute(int taskCode, CallStyle callStyle, Object result) {
        // Success only when the result is a ForumResultBase with result code 200; null or any
        // other type counts as failure.
        boolean isSuccess = false;
        if (result != null && result instanceof ForumResultBase) {
            ForumResultBase base = (ForumResultBase) result;
            if (base.getResultCode() == 200) {
                isSuccess = true;
            }
        }
        // Task code 6 maps to praiseOrCancel 1 and 7 to 0 in the broadcast.
        if (taskCode == 6) {//点赞操作
            sendPraiseResult(isSuccess, 1);
        } else if (taskCode == 7) {//取消赞
            sendPraiseResult(isSuccess, 0);
        }
        // Cleared after either outcome, which allows the next tap.
        mIsPraiseProcessing = false;
    }

    /**
     * 发送赞或取消赞结果
     *
     * @param isSuccess boolean 赞或取消赞操作是否成功
     * @param praiseOrCancel int 点赞或取消赞
     */
    private void sendPraiseResult(boolean isSuccess, int praiseOrCancel) {
        // Tagged BROWSER, the type that onPraise and onCancelPraise check to tell this screen's
        // own results from those of other screens.
        Intent intent = new Intent("com.nd.schoollife.praisechange");
        intent.putExtra("BOOL_PRAISE_IS_SUCCESS", isSuccess);
        intent.putExtra("INT_POST_ID", mPostId);
        intent.putExtra("PRAISE_OR_CANCEL", praiseOrCancel);
        intent.putExtra("PRAISE_TYPE", PraiseListener.PRAISE_TYPE.BROWSER.toString());
        this.sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // Null when setup threw before initEvent created the receiver, so the unregister call is
        // skipped.
        if (mPraiseChangeReceiver != null) {
            unregisterReceiver(mPraiseChangeReceiver);
        }
        super.onDestroy();
    }
}
