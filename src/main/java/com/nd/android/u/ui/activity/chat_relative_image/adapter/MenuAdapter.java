/*
 * Binds a list of photo buckets to menu rows that show each bucket's cover thumbnail, name and
 * photo count. Rows are recycled through a ViewHolder kept as the view tag. Each bucket's cover is
 * decoded on the calling thread the first time its row is bound, then kept on the bucket so later
 * binds reuse it.
 */
package com.nd.android.u.ui.activity.chat_relative_image.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.ui.activity.chat_relative_image.bean.PhotoBucket;
import com.nd.android.u.ui.activity.chat_relative_image.util.BitmapUtil;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private Context context;
	private List<PhotoBucket> list;
	public MenuAdapter(Context context,List<PhotoBucket> list){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list gives an empty menu rather than a failure.
		return list == null ? 0 : list.size();
	}

	@Override
	public PhotoBucket getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		if(converView == null){
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.layout_send_image_menu_item, null);
			holder.imageView = (ImageView) converView
					.findViewById(R.id.item_image);
			holder.nameText = (TextView) converView.findViewById(R.id.item_text);
			holder.countText = (TextView) converView.findViewById(R.id.count_text);
			converView.setTag(holder);
		}else
			holder = (ViewHolder) converView.getTag();
		
		PhotoBucket b = list.get(position);
		// The bucket's drawable also marks the cover as already loaded. It is set below on the
		// first bind, so a bucket object is decoded once and reused after that.
		if(b.drawable != null)
			holder.imageView.setImageDrawable(b.drawable);
		else{
			// The cover is requested as a square whose side is the menu photo dimension.
			int size = context.getResources().getDimensionPixelSize(R.dimen.send_image_menu_photo_size);
			Bitmap bitmap= BitmapUtil.getThumbnailByPath(context, b.coverPath,size,size);
			b.drawable = new BitmapDrawable(context.getResources(),bitmap);
			holder.imageView.setImageBitmap(bitmap);
		}
		holder.nameText.setText(b.name);
		// A bucket with no photo list shows 0.
		holder.countText.setText(b.photoList == null ? "0" : ""+b.photoList.size());
		return converView;
	}
	class ViewHolder{
		public ImageView imageView;
		public TextView nameText;
		public TextView countText;
	}

}
