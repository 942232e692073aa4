/*
 * Shows a grid of user faces and names for a list of user IDs, revealed in pages of 40. getCount
 * exposes only the pages reached so far: addPage adds one more page, while setList and initValue
 * go back to the first page. Each new cell's face is sized from the width given to the
 * constructor. The current user's cell is filled from the bound login user; every other cell comes
 * from UserCacheManager.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.StringUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.business.login.BindUser;
import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;

/**
 * 图片墙适配器
 *
 */
public class ImageAdapter extends BaseAdapter{

	private Context mContext;
	ArrayList<Long> mList;
	/**
	 * Zero-based, so page 0 already shows the first PAGESIZE items.
	 */
	private int pageNo = 0; //页数
	private final int PAGESIZE = 40;//每页加载40个
	private int mScrollerStatus;
	private int mWidth;
	public ImageAdapter(Context context, int width) {
		mContext = context;
		mWidth = width;
	}
	
	/**
	 * Paging restarts at the first page for the new list; the grid is not redrawn here.
	 */
	public final void setList(ArrayList<Long> list) {
		this.mList = list;
		pageNo = 0;
	}
	
	public final void initValue() {
		pageNo = 0;
	}
	
	public final void setScrollerStatus(int status) {
		this.mScrollerStatus = status;
	}
	
	/**
	 * Only raises the page count; the caller notifies the grid so the new cells appear.
	 */
	public final void addPage(){
		pageNo++;
	}
	@Override
	public final int getCount() {
		// Shows up to (pageNo + 1) pages, capped at the list size. For example, with 95 IDs, page
		// 1 gives min(80, 95) = 80 and page 2 gives 120, capped to 95. A null list gives 0.
		int size = 0;
		if (mList != null) {
			size = (pageNo + 1) * PAGESIZE;
			if (size > mList.size()) {
				size = mList.size();
			}
		}
		return size;
	}

	@Override
	public final Object getItem(int position) {
		return (mList != null && mList.size() > position ? mList.get(position) : null);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LayoutInflater inflate = LayoutInflater.from(mContext);
			convertView = inflate.inflate(R.layout.image_grid_item, null);
			
			holder = new Holder();
			holder.mFaceImageView = (ImageView) convertView.findViewById(R.id.image_grid_item_img_face);
			holder.nameText = (TextView) convertView.findViewById(R.id.image_grid_item_text_name);
			holder.mMaskImageView =  (ImageView) convertView.findViewById(R.id.image_grid_item_img_mask);
			// Sizing happens only when a cell is inflated, and recycled cells keep it. With a
			// width of 720, the face becomes 720 / 4 - 10 = 170 pixels square. A width of 0 leaves
			// the layout's own size.
			android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) holder.mFaceImageView.getLayoutParams();
			if (lp != null && mWidth != 0) {
				lp.width = mWidth / 4 - 10;
				lp.height = mWidth / 4 - 10;
				holder.mFaceImageView.setLayoutParams(lp);
			} else if (mWidth != 0) {
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(mWidth / 4 - 10, mWidth / 4 - 10);
				holder.mFaceImageView.setLayoutParams(lp1);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if (null != mList && mList.size() > position) {
			long userId = mList.get(position);
			// The current user is drawn from the bound login data rather than the cache. Only this
			// cell hides the mask image.
			if (userId == ApplicationVariable.INSTANCE.getOapUid()) {//显示自己
				if (ApplicationVariable.INSTANCE.getIUser() != null) {
					final BindUser bindUser = ApplicationVariable.INSTANCE.getIUser().getBindUser();
					HeadImageLoader.displayImage(bindUser.getUid(), bindUser.getSysavatar(), holder.mFaceImageView);
					holder.nameText.setText(StringUtils.getFliteStr(bindUser.getUsername()));
					holder.mMaskImageView.setVisibility(View.GONE);
				}
			} else {//显示其他用户

				// Other users come only from the cache; nothing here fetches a user who is not
				// cached yet.
				OapUser oapUser = UserCacheManager.getInstance().getUser(userId);
					
				// When the user is not cached the name and face are cleared.
				if (null != oapUser) {
					holder.nameText.setText(StringUtils.getFliteStr(oapUser.getUserName()));
					HeadImageLoader.displayImage(oapUser.getFid(), oapUser.getSysavatar(), holder.mFaceImageView);
				} else {
					holder.nameText.setText("");
					holder.mFaceImageView.setImageDrawable(null);
				}
			}
		}
		return convertView;
	}

	class Holder {
		ImageView mFaceImageView;
		TextView nameText;
		ImageView mMaskImageView;
	}
}
