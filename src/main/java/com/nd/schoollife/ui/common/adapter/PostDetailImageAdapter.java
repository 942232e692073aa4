package com.nd.schoollife.ui.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.ui.common.util.PostUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PostDetailImageAdapter extends BaseAdapter {
    private String[] mThumbnail  = null;
    private int    mImgWidth;
    private int    mImgHeight;
    private Context mContext     = null;
    private boolean mIsLocalImg  = false;
    private final String LOCAL_FILE_PREFIX = "file://";
    
    protected ImageLoader mImageLoader   = ImageLoader.getInstance();

    public PostDetailImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mThumbnail == null ? 0 : mThumbnail.length;
    }

    @Override
    public Object getItem(int position) {
        return mThumbnail == null ? null : mThumbnail[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.post_image_item, null);
            vh = new ViewHolder();
            vh.albumIv = (ImageView) convertView.findViewById(R.id.iv_post_img);
            vh.ivGifSign = (ImageView)convertView.findViewById(R.id.iv_post_sign);
            // The image view's size is fixed from the current setImgSize values when the row is
            // inflated.
            ViewGroup.LayoutParams layoutParams = vh.albumIv.getLayoutParams();
            layoutParams.width = mImgWidth;
            layoutParams.height = mImgHeight;
            
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            ViewGroup.LayoutParams layoutParams = vh.albumIv.getLayoutParams();
            // A recycled row sized for older values is thrown away and re-inflated; e.g. after
            // setImgSize changes from (200, 200) to (100, 100), an old 200x200 row is not reused.
            if (layoutParams.width != mImgWidth || layoutParams.height != mImgHeight) {
                convertView = View.inflate(mContext, R.layout.post_image_item, null);
                vh = new ViewHolder();
                vh.albumIv = (ImageView) convertView.findViewById(R.id.iv_post_img);
                vh.ivGifSign = (ImageView)convertView.findViewById(R.id.iv_post_sign);
                ViewGroup.LayoutParams newLayoutParams = vh.albumIv.getLayoutParams();
                newLayoutParams.width = mImgWidth;
                newLayoutParams.height = mImgHeight;
                convertView.setTag(vh);
            }
        }
        
        // Visibility is set in both branches because a recycled row may still show the marker from
        // a previous GIF.
        if (PostUtils.isGifPicture(mThumbnail[position])){
            vh.ivGifSign.setVisibility(View.VISIBLE);
        }else{
            vh.ivGifSign.setVisibility(View.GONE);
        }
        
        if (mIsLocalImg) {
            mImageLoader.displayImage(LOCAL_FILE_PREFIX + mThumbnail[position], vh.albumIv, SchoolLifeGlobal.imgLoaderOptions);
        } else {
            mImageLoader.displayImage(mThumbnail[position], vh.albumIv, SchoolLifeGlobal.imgLoaderOptions);
        }
        
        return convertView;
    }
    
    /**
     * The array is kept by reference; a null array makes getCount return 0.
     */
    public void setData(String[] thumbnails) {
        this.mThumbnail = thumbnails;
    }
    
    /**
     * Meant to be called before rows are created; changing it later makes getView rebuild rows
     * that have the old size.
     */
    public void setImgSize(int w, int h) {
        mImgWidth = w;
        mImgHeight = h;
    }
    
    public void setIsLocalImg(boolean flag) {
        mIsLocalImg = flag;
    }
    
    private static class ViewHolder {
        ImageView albumIv;
        ImageView ivGifSign;
    }
}
