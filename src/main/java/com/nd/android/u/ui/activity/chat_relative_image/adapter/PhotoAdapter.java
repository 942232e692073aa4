/*
 * Fills the photo cells of the grid and keeps an ordered selection of up to nine photos.
 * Thumbnails come from the shared DrawableCache. On a miss the cell shows a placeholder and,
 * unless the grid is scrolling, starts a background load whose result is applied through this
 * adapter's Handler. Each cell's check badge shows its 1-based position in the selection, and
 * getSelcted returns the live selection list itself.
 */
package com.nd.android.u.ui.activity.chat_relative_image.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.nd.android.u.chat.R;
import com.nd.android.u.ui.activity.chat_relative_image.bean.Photo;
import com.nd.android.u.ui.activity.chat_relative_image.util.DrawableCache;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends PhotoBaseAdapter {
	private List<Photo> selectedList = new ArrayList<Photo>();
	/**
	 * The Handler is created with the adapter, so load callbacks run on the thread that built it.
	 */
	private Handler handler = new Handler();

	public PhotoAdapter(Context context) {
		super(context);
		width = context.getResources().getDimensionPixelSize(R.dimen.send_image_photo_width);
		height = context.getResources().getDimensionPixelSize(R.dimen.send_image_photo_height);
	}
	private int width;
	private int height;
	@Override
	public View getView(int position, final ViewHolder holder,
			View converView) {
		final Photo photo = list.get(position);
		Drawable d = DrawableCache.getInstance().getDrawable(photo.id);
		if(d != null)
			holder.imageView.setImageDrawable(d);
		else{
			holder.imageView.setImageResource(R.drawable.send_image_loadding_icon);
			// Loads skipped while scrolling are started later, when the base adapter refreshes on
			// scroll idle.
			if(!isScrolling){
				DrawableCache.getInstance().synchronizedSetDrawable(context,handler,photo.id,width,height,new DrawableCache.OnGetDrawableSucess(){
					
					@Override
					public void OnGetSucess(Drawable d) {
						holder.imageView.setImageDrawable(d);
					}});
			}
		}
		setSelectedImg(holder, photo);
		holder.textView.setText(photo.name);
		converView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing a photo triggers a full refresh so later selections renumber. For
				// example, removing the second of three makes the third show 2. Adding needs no
				// refresh because the new photo always takes the last number.
				if (selectedList.contains(photo)) {
					selectedList.remove(photo);
					setCheckText(holder, 0);
					notifyDataSetChanged();
				} else {
					// Nine is the cap, and a tenth tap only shows a toast.
					if(selectedList.size()>=9){
						Toast.makeText(context, R.string.send_image_num_limit, Toast.LENGTH_SHORT).show();
						return ;
					}
					selectedList.add(photo);
					setCheckText(holder, selectedList.size());
				}
			}
		});
		
		return converView;
	}
	private void setSelectedImg(ViewHolder holder, Photo photo) {
		int level = 0;
		for (int i = 0; i < selectedList.size(); i++) {
			Photo se = selectedList.get(i);
			// The badge number is found by matching path, so a photo's place in selectedList
			// drives its number.
			if (se.path != null && se.path.equals(photo.path)) {
				level = i + 1;
				break;
			}
		}
		setCheckText(holder, level);
	}
	private void setCheckText(ViewHolder holder, int level) {
		if (level == 0) {
			holder.checkView
					.setBackgroundResource(R.drawable.send_image_check_normal);
			holder.checkView.setText("");
		} else {
			holder.checkView
					.setBackgroundResource(R.drawable.send_image_check_selected);
			holder.checkView.setText(String.valueOf(level));
		}
	}

	public List<Photo> getSelcted() {
		return selectedList;
	}

}
