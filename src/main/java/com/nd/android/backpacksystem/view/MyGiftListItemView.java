/*
 * Shows one owned item as a shelf-style cell with its icon, count, name and expiry label. The
 * child views are found once in the constructor, so setData can be called again each time the cell
 * is reused. setData looks up the item's property in the shared BackpackSystemData registry by
 * type id. With a property and a positive amount it fills and shows every child. With a zero or
 * negative amount it blanks the cell through emptyItem. If no property is found, nothing changes,
 * so the cell keeps whatever it showed before.
 */
package com.nd.android.backpacksystem.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.backpacksystem.data.BaseItemProperty;
import com.nd.android.backpacksystem.data.MyItems;
import com.nd.android.backpacksystem.helper.DisplayUtil;

/**
 * [我的礼物]列表项
 */
public class MyGiftListItemView extends RelativeLayout {

    private Activity mActivity;
    private ImageView mIvShelf;
    private ImageView mIvGiftImage;
    private ImageView mIvShelfWhite;
    private RelativeLayout mRlGiftName;
    private TextView mTvGiftName;
    private TextView mTvGiftTotal;
    private TextView mTvValidTime;
    private MyItems mMyGiftInfo;

    public MyGiftListItemView(Activity activity){
        super(activity);
        mActivity = activity;
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Inflating with attachToRoot true adds the layout as this view's child, so the lookups
        // below search inside it.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.my_gift_gridview_item, this, true);

        mIvShelf        = (ImageView)view.findViewById(R.id.ivShelf);
        mIvGiftImage    = (ImageView)view.findViewById(R.id.ivGiftImage);
        mIvShelfWhite   = (ImageView)view.findViewById(R.id.ivShelfWhite);
        mRlGiftName     = (RelativeLayout)view.findViewById(R.id.rlGiftName);
        mTvGiftName     = (TextView)view.findViewById(R.id.tvGiftName);
        mTvGiftTotal    = (TextView)view.findViewById(R.id.tvGiftTotal);
        mTvValidTime    = (TextView)view.findViewById(R.id.tvValidTime);
    }

    /**
     * 重置View的数据
     */
    public void setData(int bgResId, MyItems info){
        mMyGiftInfo = info;
        BaseItemProperty itemProperty = BackpackSystemData.INSTANCE.getItemProperty(mMyGiftInfo.getItemTypeId());
        // When no property is found the method does nothing, leaving the visibility and text from
        // any earlier setData call.
        if (itemProperty != null) {

            mIvShelfWhite.setVisibility(View.VISIBLE);
            mRlGiftName.setVisibility(VISIBLE);
            
            String strTemp = itemProperty.getIconUrl();
            // The placeholder icon is set first, so an item with an empty icon URL does not show
            // the image of a previously bound item.
            mIvGiftImage.setImageResource(R.drawable.icon_gift_normal);
            if (!TextUtils.isEmpty(strTemp)) {
                mIvGiftImage.setVisibility(View.VISIBLE);
                DisplayUtil.displayImage(strTemp, mIvGiftImage);
            }
            if (mMyGiftInfo.getAmount() > 0) {
                mTvGiftTotal.setVisibility(View.VISIBLE);
                // Counts above 999 show the max_value string instead of the number: 1200 shows
                // max_value, while 999 shows "999".
                int maxNum = 999;
                if (mMyGiftInfo.getAmount() > maxNum) {
                	mTvGiftTotal.setText(mActivity.getString(R.string.max_value));
                } else {
                	mTvGiftTotal.setText(String.valueOf(mMyGiftInfo.getAmount()));
                }
                // Shows all children again, because a reused cell may have been blanked by
                // emptyItem last time.
                unEmptyItem();
                if (!TextUtils.isEmpty(itemProperty.getName())) {
                    mTvGiftName.setText(itemProperty.getName());
                } else {
                    mTvGiftName.setText("");
                }
                if (!TextUtils.isEmpty(mMyGiftInfo.formatDelTime())) {
                    mTvValidTime.setVisibility(VISIBLE);
                    mTvValidTime.setText(mMyGiftInfo.formatDelTime());
                } else {
                    mTvValidTime.setText("");
                    // INVISIBLE keeps the label's space, so the cell layout does not shift when
                    // there is no expiry text.
                    mTvValidTime.setVisibility(INVISIBLE);
                }
                
                boolean isWithIn24Hours = mMyGiftInfo.isWithIn24Hours();
                // Both branches set the colour and background, so a reused cell never keeps the
                // red name of an item that was expiring within 24 hours.
                if (isWithIn24Hours) {
                    mTvGiftName.setTextColor(Color.RED);
                    mTvValidTime.setBackgroundResource(R.drawable.bg_limit_time_less_than_24h);
                } else {
                    mTvGiftName.setTextColor(Color.BLACK);
                    mTvValidTime.setBackgroundResource(R.drawable.bg_limit_time_greater_than_24h);
                }
                
                // A zero resource id keeps the current shelf background.
                if (bgResId != 0) {
                	mIvShelf.setBackgroundResource(bgResId);
                }
            } else {
                // A zero or negative amount is shown as an empty shelf slot.
                emptyItem(bgResId);
            }
        }
    }

    /**
     * 重置View为空物品状态
     */
    public void emptyItem(int bgResId) {
    	// Public, so callers can blank a cell without any item data; a zero bgResId leaves the
    	// background as it is.
    	if (bgResId != 0) {
        	mIvShelf.setBackgroundResource(bgResId);
    	}
        // INVISIBLE rather than GONE keeps an empty cell the same size as a filled one.
        mIvShelfWhite.setVisibility(View.INVISIBLE);
        mIvGiftImage.setVisibility(View.INVISIBLE);
        mRlGiftName.setVisibility(View.INVISIBLE);
        mTvGiftTotal.setVisibility(View.INVISIBLE);
        mTvValidTime.setVisibility(View.INVISIBLE);
    }

    /**
     * 重置View为非空物品状态
     */
    private void unEmptyItem(){
        // Only visibility is restored here; setData writes the texts afterwards and may hide the
        // expiry label again.
        mIvShelfWhite.setVisibility(View.VISIBLE);
        mIvGiftImage.setVisibility(View.VISIBLE);
        mRlGiftName.setVisibility(VISIBLE);
        mTvGiftTotal.setVisibility(View.VISIBLE);
        mTvValidTime.setVisibility(VISIBLE);
    }
}
