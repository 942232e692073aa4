/*
 * Lets the user confirm an image picked from the chat window and hands back a file URI for
 * sending. On start, the URI is resolved to a file path and a bounded, rotation-corrected preview
 * bitmap is decoded; the preview's encoded size is measured and the views are filled in. The
 * compress checkbox switches the shown dimensions and size between the preview and the original.
 * Tapping the header's right button runs packageBitmap on a worker thread, which writes the chosen
 * version to a new upload file or passes GIFs through unchanged. It reports back through mHandler,
 * which sets the result and finishes.
 */
package com.nd.android.u.ui.activity.chat_relative_image;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.FileUtils;
import com.common.android.utils.ImageUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.chat.R;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.utils.FileHelper;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * <P>ClassName:SendImageActivity</P>
 * <P>Description:从聊天窗口点击图片打开 对图片的一些处理后发送的Activity</P>
 */
public class SendImageActivity extends HeaderActivity
{
    /**
     * Value of what that means the send succeeded; any other what is read as a string resource id
     * to show as an error, which works because resource ids are never 0.
     */
    private final static int SUCCESS        = 0;

    private Cursor              mCursor;
    private Bitmap              mThumbnail;
    private File                mFile;
    private ImageView           imgView;
    private GifImageView        gifImageView;
    private GifDrawable         gifDrawable;
    private TextView            dimensionsText, sizeText, nameText, labelText;
    private TextView            tvCompress;

    /**
     * True when the downscaled preview is to be sent; compressBitmap sets it from whether any
     * downsampling happened, and the checkbox toggles it.
     */
    private boolean             mbIsThumbnail               = true;
    /**
     * Byte length of the preview once encoded by FileHelper.saveBitmap, measured in
     * getBitmapFromUri.
     */
    private int                 mThumbnailSize              = 0;
    /**
     * Original pixel dimensions as "width*height", taken from the bounds-only decode.
     */
    private String              mOriSizeString              = "";

    private ProgressDialog      mDialog;
    private Handler             mHandler;
    private Uri                 mPostUri;

    private File                mThumbnailTempFile;

    /**
     * Preview limit: images are downsampled until their pixel count is at most 480*480 = 230,400.
     */
    private static final int    MAX_BITMAP_SIZE             = 480;

    public SendImageActivity()
    {}

    @Override
    protected boolean _onCreate(Bundle savedInstanceState)
    {
        if (!super._onCreate(savedInstanceState))
        {
            return false;
        }

        setContentView(R.layout.image_look);
        Bundle mBundle = getIntent().getExtras();

        if (mBundle != null)
        {
            if (mBundle.containsKey("uri"))
            {
                mPostUri = (Uri) mBundle.getParcelable("uri");
            }
            else
            {
                return false;
            }
        }

        initComponent();
        initEvent();
        return true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Loading runs on every start, so the preview, its size and the compress choice are
        // recomputed each time the activity comes back; a failure or a null decode result shows
        // the same toast and closes.
        if (!getBitmapFromUri())
        {
            ToastUtils.display(R.string.image_sendimageactivity);
            finish();
        }
        else if (mThumbnail == null)
        {
            ToastUtils.display(R.string.image_sendimageactivity);
            finish();
        }
        else
        {
            initComponentValue();
        }
    }

    @Override
    protected void initComponent()
    {
        super.initComponent();
        // Created on the main thread during creation, so messages that packageBitmap sends from
        // its worker thread are handled on the UI thread, where the dialog and finish can be used.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (mDialog != null)
                {
                    mDialog.dismiss();
                }
                if (msg.what != SUCCESS)
                {
                    ToastUtils.display(SendImageActivity.this, msg.what);
                    setResult(RESULT_CANCELED, getIntent());
                    finish();
                }
                else
                {
                    // On success the message carries the URI to send, either the new upload file
                    // or the original URI for a GIF, returned inside a SEND intent.
                    Uri mFileUri = (Uri) msg.obj;
                    Intent intent = new Intent("android.intent.action.SEND",
                            mFileUri);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        };

        imgView = (ImageView) findViewById(R.id.image_look_img);
        gifImageView = (GifImageView) findViewById(R.id.gifImageView);
        dimensionsText = (TextView) findViewById(R.id.image_look_text_dimensions);
        sizeText = (TextView) findViewById(R.id.image_look_text_size);
        nameText = (TextView) findViewById(R.id.image_look_text_name);
        labelText = (TextView) findViewById(R.id.image_look_text_lable);
        tvCompress = (TextView) findViewById(R.id.tvCompress);
        tvCompress.setVisibility(View.VISIBLE);

        rightBtn.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initEvent()
    {
        super.initEvent();
        tvCompress.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
                                             {
                                                 @Override
                                                 public void onClick(View v)
                                                 {
                                                     // Flips between sending the preview and the
                                                     // original, then redraws the checkbox and the
                                                     // dimension and size labels.
                                                     mbIsThumbnail = !mbIsThumbnail;
                                                     if (mbIsThumbnail)
                                                         tvCompress.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_check_on, 0);
                                                     else
                                                         tvCompress.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_check_off, 0);
                                                     setImage();
                                                 }
                                             };
    /**
     * Shows the file name plus either the preview's dimensions and measured encoded size or the
     * original's dimensions and on-disk length, depending on mbIsThumbnail.
     */
    private void setImage()
    {
        nameText.setText(mFile.getName());

        if (mbIsThumbnail)
        {
            dimensionsText.setText(mThumbnail.getWidth() + "*"
                    + mThumbnail.getHeight());
            sizeText.setText(FileUtils.getFileLengthUnitKB(mThumbnailSize));
        }
        else
        {
            dimensionsText.setText(mOriSizeString);
            sizeText.setText(FileUtils.getFileLengthUnitKB(mFile.length()));
        }
    }

    /**
     * Runs on the worker thread started by sendImage and reports to mHandler with either a SUCCESS
     * message holding a URI or an empty message whose what is an error string id.
     */
    private void packageBitmap()
    {
        File newFile;
        try
        {
            newFile = FileHelper.getDefaultImageFile("upload", false);
        }
        catch (IOException e)
        {
            mHandler.sendEmptyMessage(R.string.create_new_file);
            e.printStackTrace();
            return;
        }

        {
            String path = "";
            // The path is resolved again only to detect a GIF, which is sent as the original URI
            // so its animation is kept rather than re-encoded.
            if (mPostUri.getScheme().equals("content"))
            {
                path = getRealPathFromURI(mPostUri);
            }
            else
            {
                path = mPostUri.getPath();
            }

            boolean isGifFile = ImageUtils.isGifFile(path);
            if (isGifFile)
            {
                Message message = new Message();
                message.what = SUCCESS;
                message.obj = mPostUri;
                mHandler.sendMessage(message);
                return;
            }
        }

        // The preview bitmap was already rotated in compressBitmap, so it is written as it is.
        if (mbIsThumbnail)
        {
            try
            {
                FileHelper.saveBitmap(newFile, mThumbnail);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                mHandler.sendEmptyMessage(R.string.create_new_file);
                return;
            }
        }
        else
        {
            try
            {
                // For the original, a nonzero orientation degree means the full image is decoded
                // and rotated before saving; with none, the file bytes are copied unchanged.
                int degree = ImageUtils.getDegree(mFile.getPath());
                if(degree != 0){
                    Bitmap bitmap = BitmapFactory.decodeFile(mFile.getPath());
                    Bitmap rorateBitmap = ImageUtils.rotateBitmap(bitmap, degree);
                    FileHelper.saveBitmap(newFile, rorateBitmap);
                } else {
                    FileUtils.copyFile(mFile, newFile);
                }
            }
            catch (Throwable e)
            {
                // Any error, including running out of memory while decoding the full-size image,
                // falls back to an unrotated byte copy.
                newFile.deleteOnExit();
                FileUtils.copyFile(mFile, newFile);
                e.printStackTrace();
            }
        }

        Uri fileUri = Uri.fromFile(newFile);

        Message message = new Message();
        message.what = SUCCESS;
        message.obj = fileUri;
        mHandler.sendMessage(message);
    }

    @Override
    protected void rightBtnHandle()
    {
        super.rightBtnHandle();
        sendImage();
    }

    private void sendImage()
    {
        mDialog = ProgressDialog.show(SendImageActivity.this, getResources()
                .getString(R.string.in_progress), getResources().getString(
                R.string.waiting));

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                packageBitmap();
            }
        }).start();
    }

    /**
     * Resolves mPostUri to mFile, content URIs through the media store and others by their path,
     * then decodes the preview. When the preview will be sent, its encoded size is measured by
     * writing it to a file in the app's files directory, reading the length and deleting the file.
     * Returns false for an empty path, a missing file or an OutOfMemoryError.
     */
    private boolean getBitmapFromUri()
    {
        if (mPostUri.getScheme().equals("content"))
        {
            String mFileUriString = getRealPathFromURI(mPostUri);

            if (TextUtils.isEmpty(mFileUriString))
                return false;
            mFile = new File(mFileUriString);
        }
        else
        {
            mFile = new File(mPostUri.getPath());
        }

        if (mFile == null || !mFile.exists())
            return false;

        try
        {
            compressBitmap(mFile.getAbsolutePath(), MAX_BITMAP_SIZE);

            if (mbIsThumbnail)
            {
                mThumbnailTempFile = new File(getFilesDir(), mFile.getName());
                try
                {
                    FileHelper.saveBitmap(mThumbnailTempFile, mThumbnail);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                mThumbnailSize = (int) mThumbnailTempFile.length();
                mThumbnailTempFile.delete();
                return true;
            }
            else
            {
                return true;
            }
        }
        catch (OutOfMemoryError e)
        {
            ToastUtils.display(this, R.string.low_memory);
            e.printStackTrace();
        }
        return false;
    }

    protected void compressBitmap(String filePath, int size)
    {
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight, without allocating pixels.
        mOptions.inJustDecodeBounds = true;
        mOptions.inSampleSize = 1;
        BitmapFactory.decodeFile(filePath, mOptions);
        mOriSizeString = mOptions.outWidth + "*" + mOptions.outHeight;
        // Each pass quarters the pixel count and adds 1 to inSampleSize: a 1920*1080 image has
        // 2,073,600 pixels, which becomes 518,400 at sample 2 and 129,600 at sample 3, where the
        // loop stops.
        long maxSize = MAX_BITMAP_SIZE * MAX_BITMAP_SIZE;
        long nowSize = mOptions.outWidth * mOptions.outHeight;
        while (nowSize > maxSize)
        {
            nowSize >>= 2;
            mOptions.inSampleSize++;
        }
        mOptions.inJustDecodeBounds = false;
        mThumbnail = BitmapFactory.decodeFile(filePath, mOptions);
        // 旋转
        int degree = ImageUtils.getDegree(filePath);
        // The preview is rotated by the image's orientation degree so it displays upright.
        mThumbnail = ImageUtils.rotateBitmap(mThumbnail, degree);

        // Images already small enough are decoded at full size, so the preview equals the original
        // and the compress choice is turned off.
        mbIsThumbnail = mOptions.inSampleSize > 1 ? true : false;
    }

    @Override
    protected void initComponentValue()
    {
        super.initComponentValue();
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.send);
        labelText.setText(R.string.you_will_send_pic);
        titleText.setText(R.string.comfirm_to_send_pic);
        // With no downsampling there is nothing to choose, so the checkbox is hidden.
        if (mbIsThumbnail)
            tvCompress.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_check_on, 0);
        else
            tvCompress.setVisibility(View.GONE);
        
        String path = "";
        if (mPostUri.getScheme().equals("content"))
        {
            path = getRealPathFromURI(mPostUri);
        }
        else
        {
            path = mPostUri.getPath();
        }

        // A GifDrawable is tried for every image; when it fails with an IOException, gifDrawable
        // stays null and the static preview is shown instead.
        try
        {
            gifDrawable = new GifDrawable(path);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        if (gifDrawable == null)
        {
            imgView.setImageBitmap(mThumbnail);
        }
        else
        {
            gifImageView.setBackgroundDrawable(gifDrawable);
        }
        setImage();
    }

    /**
     * Looks up the media store DATA column for the URI. The cursor from the first query is cached
     * in mCursor, reused by later calls whatever URI they pass, and closed in onDestroy; when the
     * query yields no cursor an empty string is returned.
     */
    protected String getRealPathFromURI(Uri contentUri)
    {
        String[] proj = { MediaStore.Images.Media.DATA };
        if (mCursor == null)
        {
            mCursor = managedQuery(contentUri, proj, null, null, null);
        }
        String path = "";
        if (mCursor != null)
        {
            int column_index = mCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
            mCursor.moveToFirst();
            path = mCursor.getString(column_index);
        }
        return path;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mCursor != null)
        {
            mCursor.close();
            mCursor = null;
        }
    }

}
