/*
 * Fills a waterfall-style grid with people to send flowers to; each item is a PhotoWallItem
 * showing avatar, name and department. Tapping the avatar opens that user's profile. Tapping the
 * flower icon opens a SendFlowerDialog seeded with the current item id and flower count from
 * ContactGlobalVariable. When a send succeeds, the dialog listener stores the returned backpack
 * list in that same global object and refreshes the flower count for the current item id, so the
 * next dialog opens with the updated count. Avatar size is derived from the screen width so that
 * three columns fit.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.u.weibo.flower.ui.dialog.SendFlowerDialog;
import com.android.u.weibo.weibo.utils.WeiboActivityUtils;
import com.common.android.utils.DisplayUtil;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.view.PhotoWallItem;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.backpack.BackPackItem;
import com.product.android.commonInterface.weibo.ISendFlowerDialogListener;
import com.product.android.ui.adapter.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SendFlowerListAdapter extends BaseListViewAdapter implements PLA_AdapterView.OnItemClickListener {
	
	/**
	 * Padding in dp on each side of an item; setImageViewSize subtracts it twice.
	 */
	public final float VIEW_ITEM_PADDING = 2;
	/**
	 * The number of columns the screen width is divided by.
	 */
	public final int WATERFALL_MODE_COL = 3;
	
	public Context mContext; 

	public SendFlowerListAdapter(Context ctx) {
		super(ctx,null);
		mContext = ctx;
	}
	
	public SendFlowerListAdapter(Context ctx, ArrayList<Object> array) {
		super(ctx, array);
		mContext = ctx;
	}
	
	private static final class SendFlowerViewHolder {
		ImageView userShowIv = null;
		TextView userNameTv = null;
		TextView depNameTv = null;
		ImageView sendFlowerIv = null;
	}
	

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Items must be PhotoWallItem instances, or this cast fails.
		final PhotoWallItem photoWallItem = (PhotoWallItem)getItem(position);
		SendFlowerViewHolder sendFlowerHolder = null;
		if (null == convertView ) {
			sendFlowerHolder = new SendFlowerViewHolder();
			convertView = LinearLayout.inflate(context, R.layout.send_flower_task_item, null);
			sendFlowerHolder.userShowIv = (ImageView)convertView.findViewById(R.id.iv_avatar);
			sendFlowerHolder.userNameTv = (TextView)convertView.findViewById(R.id.tv_name);
			sendFlowerHolder.depNameTv = (TextView)convertView.findViewById(R.id.tv_departname);
			sendFlowerHolder.sendFlowerIv = (ImageView)convertView.findViewById(R.id.iv_sendflower);
			convertView.setTag(sendFlowerHolder);
		}else {
			sendFlowerHolder = (SendFlowerViewHolder)convertView.getTag();
		}
		
		// Resized on every bind, recycled rows included.
		setImageViewSize(sendFlowerHolder.userShowIv);
		sendFlowerHolder.userNameTv.setText(photoWallItem.userNameStr);
		sendFlowerHolder.depNameTv.setText(photoWallItem.depNameStr);
		HeadImageLoader.displayImage(photoWallItem.uid, -1, (byte)6,sendFlowerHolder.userShowIv);
		// New listeners on each bind keep a recycled row pointing at the user it now shows.
		sendFlowerHolder.userShowIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WeiboActivityUtils.toTweetProfileActivity(mContext, photoWallItem.uid);
				
			}
		});
		
		sendFlowerHolder.sendFlowerIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SendFlowerDialog sFDialog = new SendFlowerDialog(mContext, flowerDialogListener);
				// The item id and count are read at tap time, so a count updated by an earlier
				// successful send is used.
				sFDialog.mItemId = ContactGlobalVariable.getInstance().mItemid;
				sFDialog.mFlowerNum = ContactGlobalVariable.getInstance().mFlowerNum;
				sFDialog.showDialog(photoWallItem.uid);
			}
		});
		
		return convertView;
	}
	
	protected ISendFlowerDialogListener flowerDialogListener = new ISendFlowerDialogListener() {
		
		@Override
		public void onSuccessNum(Context context, int successNum,
				List<BackPackItem> backPackList) {
			// A null list is stored as an empty list, so this callback never sets the global list
			// to null.
			List<BackPackItem> unitBackPackList = backPackList;
			if (null == unitBackPackList) {
				unitBackPackList = new ArrayList<BackPackItem>();
			}
			ContactGlobalVariable.getInstance().setFlowerBackPackList(unitBackPackList);
			
			Map<Long, BackPackItem> flowerbackItemMap = ContactGlobalVariable.getInstance().getFlowerBackPackMap();
			// The count is updated only when the map holds the current item id; otherwise the
			// previous count stays.
			if (null !=flowerbackItemMap  && flowerbackItemMap.containsKey(ContactGlobalVariable.getInstance().mItemid)) {
				BackPackItem pItem = flowerbackItemMap.get(ContactGlobalVariable.getInstance().mItemid);
				ContactGlobalVariable.getInstance().mFlowerNum = pItem.amount;
			}
			
		}
		
		@Override
		public void onCancel(Context context) {
			
		}
	};
	
	/**
	 * Width is one third of the screen width minus twice the item padding, and height is 1.5 times
	 * the width. For example, if dip2px turns 4 dp into 8 px on a 1080-pixel-wide screen, width is
	 * 360 - 8 = 352 and height is 352 * 3 >> 1 = 528.
	 */
	public void setImageViewSize(ImageView imageView) {
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		int itemWid = ApplicationVariable.INSTANCE.displayMetrics.widthPixels/WATERFALL_MODE_COL
				-DisplayUtil.dip2px(mContext, VIEW_ITEM_PADDING *2);
		layoutParams.width = itemWid;
		// Multiplication binds tighter than the shift, so this is (itemWid * 3) / 2 rounded down;
		// an odd width of 353 gives 529.
		layoutParams.height = itemWid* 3 >>1 ;
		imageView.setLayoutParams(layoutParams);
	}

}
