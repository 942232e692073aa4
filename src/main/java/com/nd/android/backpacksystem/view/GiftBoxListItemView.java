/*
 * List row for one received gift. setData fills the gift icon, name and count, the voice-message
 * control, the time, the blessing text and the sender's name and avatar. The click handler plays
 * or downloads the voice message and opens the thank or return-gift screens. setData must run
 * before any click, because the handler reads mGiftBoxInfo and mUserSimple. The click handler, the
 * download callbacks and the player listeners share voice state through mAnimationRecord and
 * mIsPlaying. Each stop, finish or download end goes through animationReset, which stops a running
 * animation and clears the playing flag.
 */
package com.nd.android.backpacksystem.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.android.utils.MD5ArithmeticUtils;
import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.SdCardUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.audio.AudioPlayer;
import com.common.android.utils.download.progress_updownload.IProgressListener;
import com.common.android.utils.download.progress_updownload.ProgressDownload;
import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.activity.MyGiftSingleActivity;
import com.nd.android.backpacksystem.commonInterfaceImpl.BackpackCallOtherModel;
import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.backpacksystem.data.BaseItemProperty;
import com.nd.android.backpacksystem.data.ReceiveItems;
import com.nd.android.backpacksystem.helper.DisplayUtil;
import com.nd.android.backpacksystem.helper.Utils;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 收到的礼品列表项
 *
 */
public class GiftBoxListItemView extends LinearLayout {
    private Activity mActivity;

    // 声音
    private LinearLayout mLlGiftRecord;
    private ImageView mIvGiftRecord;
    private ImageView mIvRecordDownload;
    private ProgressBar mPbLoading;

    // 礼物
    private ImageView mIvGiftImage;
    private TextView mTvGiftName;
    private TextView mTvCount;

    // 用户
    private TextView mTvUserName;
    private ImageView mIvUserHeader;

    // 其他
    private TextView mTvGiftTime;
    private TextView mTvGiftBlessing;

    // 回赠/感谢
    private Button mBtnThanks;
    private Button mBtnInReturn;

    // 数据相关
    private ReceiveItems mGiftBoxInfo;
    private OapUserSimple mUserSimple;

    /**
     * Cached voice files are named by the MD5 of the voice URL plus .amr. Downloads are written
     * under a .temp name first, so an unfinished file is not picked up by the .amr existence
     * check.
     */
    private static final String RECORD_EXT = ".amr";
    private static final String TEMP_EXT = ".temp";
    private AnimationDrawable mAnimationRecord;
    /**
     * Set true only after play succeeds; cleared by animationReset or when play throws.
     */
    private boolean mIsPlaying = false;

    private OnClickListener mOnClick = new OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();

            // 播放录音
            if (id == R.id.llGiftRecord) {
                // A tap while playing only asks the player to stop; the visual reset is left to
                // animationReset through the listeners.
                if (mIsPlaying) {
                    AudioPlayer.getInstance().stopPlay();
                } else {
                    String fileName = MD5ArithmeticUtils.getMd5(mGiftBoxInfo.mVoiceUrl);
                    String filePath = Utils.getStorePath(mActivity, fileName, RECORD_EXT);
                    File file = new File(filePath);
                    // The record icon's drawable must be an AnimationDrawable. It is fetched here
                    // so the listeners and animationReset act on the current one.
                    mAnimationRecord = (AnimationDrawable) mIvGiftRecord.getDrawable();
                    if (file.exists()) {
                        try {
                            AudioPlayer.getInstance().play(file, mActivity);
                            AudioPlayer.getInstance().setOnPlayStopListener(mOnPlayStopListener);
                            AudioPlayer.getInstance().setOnPlayFinishListener(mOnPlayFinishListener);
                            mIsPlaying = true;
                        } catch (IllegalArgumentException e) {
                            mIsPlaying = false;
                        } catch (IllegalStateException e) {
                            mIsPlaying = false;
                        } catch (IOException e) {
                            mIsPlaying = false;
                        }
                        // The animation starts only when play did not throw.
                        if (mIsPlaying) {
                            mAnimationRecord.start();
                        }
                    } else {
                        if (!NetWorkUtils.JudgeNetWorkStatus(mActivity)) {
                            Utils.showCustomToast(mActivity, R.string.network_error_to_set_network, null);
                            return;
                        }
                        // The download goes to the backpack cache folder under the .temp name.
                        // onSuccess renames it to .amr but does not play it, so a further tap is
                        // needed to play the file.
                        String tempFilePath = getStorePath(fileName, TEMP_EXT);
                        ProgressDownload proDownload = new ProgressDownload(mIProgressListener);
                        proDownload.startDownload(mGiftBoxInfo.mVoiceUrl, new File(tempFilePath));
                    }
                }
            }

            // 感谢花功能
            if (id == R.id.btnThanks) {
                // Item types unknown to BackpackSystemData give null, and then the tap does
                // nothing.
                BaseItemProperty base = BackpackSystemData.INSTANCE.getItemProperty(mGiftBoxInfo.mItemType);
                if (base != null) {
                    BackpackCallOtherModel.toFlowerThankActivity(mActivity, mUserSimple, base);
                }
            }

            // 回赠功能
            if (id == R.id.btnInReturn) {
                if (!NetWorkUtils.JudgeNetWorkStatus(mActivity)) {
                    Utils.showCustomToast(mActivity, R.string.network_error_to_set_network, null);
                } else {
                    Intent intent = new Intent(mActivity, MyGiftSingleActivity.class);
                    // Opens the single-gift screen with fragment type 259 for the sender's fid,
                    // which comes from mUserSimple as set by setData.
                    intent.putExtra("fragment_type", 259);
                    intent.putExtra("user_id", mUserSimple.fid);
                    mActivity.startActivity(intent);
                }
            }
        }
    };

    // 文件下载回调函数
    private IProgressListener mIProgressListener = new IProgressListener() {
        @Override   
        public void onSuccess(String filePath) {
            hide();
            // Swaps .temp for .amr in the path, giving the finished download the name used for
            // cached voice files.
            String newPath = filePath.replace(TEMP_EXT, RECORD_EXT);
            final File oldFile = new File(filePath);
            oldFile.renameTo(new File(newPath));
        }

        @Override
        public void onStart() {
            // While downloading, the download icon gives way to a progress bar.
            mIvRecordDownload.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgress(long curSize, long totalSize) {
            // not use
        }

        @Override
        public void onFail(String reason) {
            hide();
            // hide has just shown the record icon, so it is hidden again here and the download
            // icon is restored so a tap can retry.
            mIvGiftRecord.setVisibility(View.GONE);
            mIvRecordDownload.setVisibility(View.VISIBLE);
            ToastUtils.display(mActivity, R.string.record_file_down_fail);
        }

        // Shared end-of-download cleanup: restore the record icon, stop any animation and hide the
        // progress bar.
        private void hide() {
            mIvGiftRecord.setVisibility(View.VISIBLE);
            animationReset(); // 以防万一
            mPbLoading.setVisibility(View.GONE);
        }
    };

    private AudioPlayer.onPlayFinishListener mOnPlayFinishListener = new AudioPlayer.onPlayFinishListener() {
        @Override
        public void onFinish() {
            animationReset();
        }
    };

    private AudioPlayer.onPlayStopListener mOnPlayStopListener = new AudioPlayer.onPlayStopListener() {
        @Override
        public void onStop() {
            animationReset();
        }
    };

    /**
     * mUserSimple stays null until setData runs.
     */
    public GiftBoxListItemView(Activity activity) {
        super(activity);
        mUserSimple = null;
        mActivity = activity;
        initView();
        initEvent();
    }

    private void initView() {
        LayoutInflater.from(mActivity).inflate(R.layout.gift_box_list_item, this, true);
        setPadding(Utils.dipToPx(mActivity, 15), 0, Utils.dipToPx(mActivity, 15), 0);
        mLlGiftRecord = (LinearLayout) findViewById(R.id.llGiftRecord);
        mIvGiftRecord = (ImageView) findViewById(R.id.ivGiftRecord);
        mIvRecordDownload = (ImageView) findViewById(R.id.ivRecordDownload);
        mPbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        mIvGiftImage = (ImageView) findViewById(R.id.ivGiftImage);
        mTvGiftName = (TextView) findViewById(R.id.tvGiftName);
        mTvCount = (TextView) findViewById(R.id.tvCount);
        mTvUserName = (TextView) findViewById(R.id.tvUserName);
        mIvUserHeader = (ImageView) findViewById(R.id.ivUserHeader);
        mTvGiftTime = (TextView) findViewById(R.id.tvGiftTime);
        mTvGiftBlessing = (TextView) findViewById(R.id.tvGiftBlessing);
        mBtnThanks = (Button) findViewById(R.id.btnThanks);
        mBtnInReturn = (Button) findViewById(R.id.btnInReturn);
    }

    private void initEvent() {
        mLlGiftRecord.setOnClickListener(mOnClick);
        mBtnThanks.setOnClickListener(mOnClick);
        mBtnInReturn.setOnClickListener(mOnClick);
    }

    /**
     * Builds a path inside a backpack folder under the SD card cache directory, creating the
     * folder if needed; the file name is fileName plus ext.
     */
    private String getStorePath(String fileName, String ext) {
        String strCacheDir = SdCardUtils.getSDCardCacheDir(mActivity);
        File saveFileDir = new File(strCacheDir, "backpack");
        if (!saveFileDir.exists()) {
            saveFileDir.mkdirs();
        }
        return new File(saveFileDir, fileName + ext).getAbsolutePath();
    }

    public void setData(ReceiveItems info) {
        mGiftBoxInfo = info;
        // base is null when the item type is unknown to BackpackSystemData.
        BaseItemProperty base = BackpackSystemData.INSTANCE.getItemProperty(mGiftBoxInfo.mItemType);

        // 设置礼物
        mIvGiftImage.setImageResource(R.drawable.icon_gift_normal);
        // A default icon is always set first, so an unknown item type never keeps an icon from an
        // earlier setData call.
        if (base != null) {
            DisplayUtil.displayImage(base.getIconUrl(), mIvGiftImage);
        }

        // The name is blank when the type is unknown or has no name.
        String strTemp = base == null ? null : base.getName();
        if (TextUtils.isEmpty(strTemp)) {
            mTvGiftName.setText("");
        } else {
            mTvGiftName.setText(strTemp);
        }

        // The count line is hidden for zero or negative amounts.
        if (mGiftBoxInfo.mAmount > 0) {
            mTvCount.setVisibility(View.VISIBLE);
            strTemp = String.format(mActivity.getString(R.string.gift_count), mGiftBoxInfo.mAmount);
            SpannableStringBuilder styledText = new SpannableStringBuilder(strTemp);
            // Colors the text from just after the first full-width colon to the end. For text like
            // label：5 only 5 is colored; with no colon, indexOf gives -1 and the whole text is
            // colored.
            int index = strTemp.indexOf("：");
            final int color = mActivity.getResources().getColor(R.color.gift_count_text_color);
            styledText.setSpan(new ForegroundColorSpan(color), index + 1, strTemp.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTvCount.setText(styledText);
        } else {
            mTvCount.setVisibility(View.GONE);
        }

        // 设置动画，需要逻辑，先检查是否有URL，没有则隐藏下载图标，反之下载功能都开启
        strTemp = mGiftBoxInfo.mVoiceUrl;
        // No voice URL hides the whole record area.
        if (TextUtils.isEmpty(strTemp)) {
            mLlGiftRecord.setVisibility(View.GONE);
        } else {
            mLlGiftRecord.setVisibility(View.VISIBLE);
            String fileName = MD5ArithmeticUtils.getMd5(strTemp);
            String filePath = Utils.getStorePath(mActivity, fileName, RECORD_EXT);
            // If a cached .amr file exists, the play icon shows with the animation reset to its
            // first frame. Otherwise only the download icon shows, and the first tap downloads the
            // file.
            if (new File(filePath).exists()) {
                mIvGiftRecord.setVisibility(View.VISIBLE);
                mAnimationRecord = (AnimationDrawable) mIvGiftRecord.getDrawable();
                animationReset();
                mIvRecordDownload.setVisibility(View.GONE);
            } else {
                // 这里一定要开启，默认为不开始
                mIvGiftRecord.setVisibility(View.GONE);
                mIvRecordDownload.setVisibility(View.VISIBLE);
            }
        }

        // 设置消费时间
        strTemp = mGiftBoxInfo.formatTime();
        if (TextUtils.isEmpty(strTemp)) {
            mTvGiftTime.setText("");
        } else {
            mTvGiftTime.setText(strTemp);
        }

        // 设置祝福语，如果是空设为空
        strTemp = mGiftBoxInfo.mMessage;
        if (TextUtils.isEmpty(strTemp)) {
            mTvGiftBlessing.setText("");
        } else {
            // Smileys in the blessing are turned into image spans by Smileyhelper.
            mTvGiftBlessing.setText(Smileyhelper.getInstance()
                    .getSmileySpannableString(strTemp, 1, 16));
        }

        // 获取用户UserSimple
        List<OapUserSimple> simpleList = BackpackCallOtherModel
                .getUserSimpleList(new ArrayList<Long>() {
                    // The one-element uid list is built with an anonymous ArrayList subclass,
                    // which is why it declares a serialVersionUID.
                    private static final long serialVersionUID = 1L;
                    {
                        add(mGiftBoxInfo.mFromUid);
                    }
                });
        // An empty lookup gives a blank OapUserSimple, so the name line is empty and the thank and
        // return buttons get a user with default fields.
        if (simpleList.isEmpty()) {
            mUserSimple = new OapUserSimple();
        } else {
            mUserSimple = simpleList.get(0);
        }

        // 显示用户名
        strTemp = mUserSimple.username;
        if (TextUtils.isEmpty(strTemp)) {
            mTvUserName.setText("");
        } else {
            mTvUserName.setText(strTemp);
        }

        // 显示用户头像
        HeadImageLoader.displayImage(mUserSimple.fid,
                (byte) 2, mIvUserHeader,
                8);

    }

    /**
     * Acts only when the animation is running: it stops it, clears mIsPlaying and shows the first
     * frame. If nothing is running, mIsPlaying is left as it is.
     */
    private void animationReset() {
        if (mAnimationRecord != null && mAnimationRecord.isRunning()) {
            mAnimationRecord.stop();
            mIsPlaying = false;
            mAnimationRecord.selectDrawable(0);
        }
    }

}
