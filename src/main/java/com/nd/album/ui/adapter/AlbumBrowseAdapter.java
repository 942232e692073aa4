/*
 * Fills a thumbnail grid from a list of Image objects. Each row inflates album_browse_item once
 * and keeps its ImageView in a Holder tag for reuse. Universal Image Loader then fetches the
 * image's 160 url, with the sid appended, using the album cache options.
 */
package com.nd.album.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.album.R;
import com.nd.album.data.ImageCacheOpt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.commonInterface.album.Image;

import java.util.ArrayList;

public class AlbumBrowseAdapter extends BaseAdapter {
    private static final String TAG = "AlbumAdapter";
    private Context mContext;
    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it false.
     */
    private boolean misGetAll;
    public ArrayList<Image> mAlbumList = null;

    public AlbumBrowseAdapter(Context context) {
        this.mContext = context;
    }

    public AlbumBrowseAdapter(Context context, boolean isGetAll) {
        this.mContext = context;
        misGetAll = isGetAll;
    }

    public int getCount() {
        // Without isGetAll the grid shows at most 8 items: a list of 12 yields 8, while with
        // isGetAll it yields 12. A null list yields 0.
        return mAlbumList == null ? 0 : (misGetAll ? mAlbumList.size() : (mAlbumList.size() > 8 ? 8 : mAlbumList.size()));
    }

    public Object getItem(int position) {
        return mAlbumList == null ? null : mAlbumList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取相册列表数据
     *
     * @return
     */
    public ArrayList<Image> getmAlbumList() {
        return mAlbumList;
    }

    /**
     * 项目赋值
     *
     * @param position
     * @param convertView
     * @param parent
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.album_browse_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.album_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Image image = mAlbumList.get(position);

        ImageLoader.getInstance().displayImage(Image.appendSid(image.getUrl_160()), holder.image,
                ImageCacheOpt.getAlbumCacheOpt(mContext), ImageCacheOpt.getImageLoadingListener());

        return convertView;
    }

    /**
     * 设置图片列表
     *
     * @param AlbumList ArrayList&lt;Image&gt;
     */
    public void setImageList(ArrayList<Image> AlbumList) {
        // Stores the caller's list as is and does not notify, so a caller that swaps lists must
        // call notifyDataSetChanged itself, as GroupAlbumAdapter does.
        this.mAlbumList = AlbumList;
    }

    static class Holder {
        ImageView image;
    }
}
