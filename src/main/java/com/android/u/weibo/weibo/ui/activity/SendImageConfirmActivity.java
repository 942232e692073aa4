/*
 * Shows a chosen image for confirmation before it is posted. The path arrives as the "path" extra,
 * or from saved state after recreation. The file is decoded into a reduced, rotated thumbnail, and
 * its name, original pixel dimensions and byte size are displayed. The header's right button
 * returns the same path to the caller with RESULT_OK, and the left one just closes. A missing
 * path, a missing file, a null thumbnail or running out of memory while decoding closes the screen
 * instead.
 */
package com.android.u.weibo.weibo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.common.android.ui.gif.BitmapToolkit;
import com.common.android.utils.FormatUtils;
import com.common.android.utils.ToastUtils;

import java.io.File;

/**
 * 发微博确认大图的界面的activity
 * 
 */
public class SendImageConfirmActivity extends Activity {

    /**
     * Side of a square in pixels; its area, 230400, is the pixel budget that compressBitmap
     * samples the decode down to.
     */
    private static final int MAX_BITMAP_SIZE = 480;
    private ImageView ivPostPic;
    private TextView tvDimensions;
    private TextView tvSize;
    private TextView tvPicName;
    private Button rightBtn;
    private TextView titleText;
    private TextView tvSendHint;
    /**
     * Filled by compressBitmap as width*height of the file, for example "1920*1080".
     */
    private String mOriSizeString = "";// 原始尺寸
    private Bitmap mThumbnail;// 实际呈现的图片
    private String mPostPath;// 传过来的图片地址
    private File mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_image_confrim);
        // The intent extra is read only on a fresh start; after recreation the path stored by
        // onSaveInstanceState is used.
        if (savedInstanceState == null) {
            mPostPath = getIntent().getStringExtra("path");
        } else {
            mPostPath = savedInstanceState.getString("path");
        }
        // Without a path there is nothing to show, so the screen closes before any view is looked
        // up.
        if (mPostPath == null) {
            finish();
        } else {
            // Views must be looked up before the listener wiring and value filling that use them.
            initComponent();
            initEvent();
            initComponentValue();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("path", mPostPath);
    }

    private void initComponentValue() {
        // getBitmapFromUri also sets mFile and mOriSizeString, which the lines below read.
        if (getBitmapFromUri() && mThumbnail != null) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(R.string.send);
            titleText.setText(R.string.send_image_confirm);
            tvPicName.setText(mFile.getName());
            tvDimensions.setText(mOriSizeString);
            tvSize.setText(FormatUtils.formatNumber(mFile.length(), 1));

            tvSendHint.setText(Html.fromHtml(getString(R.string.fullview_send_hint)));
        } else {
            ToastUtils.display(R.string.send_image_confirm_fail);
            finish();
        }
    }

    private void initComponent() {

        ivPostPic = (ImageView)findViewById(R.id.image_look_img);
        tvDimensions = (TextView)findViewById(R.id.image_look_text_dimensions);
        tvSize = (TextView)findViewById(R.id.image_look_text_size);
        tvPicName = (TextView)findViewById(R.id.image_look_text_name);
        rightBtn = (Button)findViewById(R.id.header_btn_right);
        titleText = (TextView)findViewById(R.id.header_text_title);
        tvSendHint = (TextView)findViewById(R.id.tvSendHint);
    }

    private void initEvent() {

        rightBtn.setOnClickListener(mOnClickListener);
        findViewById(R.id.header_btn_left).setOnClickListener(mOnClickListener);
    }

    /**
     * The left header button closes with no result; the right one hands the unchanged path back to
     * the caller.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.header_btn_left) {
                finish();
            } else if (id == R.id.header_btn_right) {
                Intent data = new Intent();
                data.putExtra("path", mPostPath);
                setResult(RESULT_OK, data);
                finish();
            }
        }

    };

    private boolean getBitmapFromUri() {
        boolean result = false;
        // Returns false if the file does not exist or decoding runs out of memory; in both cases
        // initComponentValue shows a failure toast and closes.
        mFile = new File(mPostPath);
        if (mFile != null && mFile.exists()) {
            try {
                compressBitmap(mFile.getAbsolutePath());
                ivPostPic.setImageBitmap(mThumbnail);
                result = true;
            } catch (OutOfMemoryError e) {
                ToastUtils.display(this, R.string.low_memory);
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 从图片路径解析出缩略图
     * 
     * @param filePath
     */
    protected void compressBitmap(String filePath) {
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        // The first pass reads only the dimensions, with no pixel memory allocated.
        mOptions.inJustDecodeBounds = true;
        mOptions.inSampleSize = 1;
        BitmapFactory.decodeFile(filePath, mOptions);
        mOriSizeString = mOptions.outWidth + "*" + mOptions.outHeight;
        // 图片过大时压缩
        long maxSize = MAX_BITMAP_SIZE * MAX_BITMAP_SIZE;
        long nowSize = mOptions.outWidth * mOptions.outHeight;
        // Each step raises the sample size by one and quarters the estimate. For 1920x1080 =
        // 2073600 pixels, size 2 gives 518400 and size 3 gives 129600, which fits 230400, so the
        // decode uses inSampleSize 3.
        while (nowSize > maxSize) {
            mOptions.inSampleSize++;
            nowSize >>= 2;
        }
        mOptions.inJustDecodeBounds = false;

        // The second pass decodes the pixels, then the bitmap is rotated by the angle
        // BitmapToolkit.getDegree returns for the file.
        mThumbnail = BitmapFactory.decodeFile(filePath, mOptions);
        int degree = BitmapToolkit.getDegree(filePath);
        mThumbnail = BitmapToolkit.rotateBitmap(mThumbnail, degree);

    }
}
