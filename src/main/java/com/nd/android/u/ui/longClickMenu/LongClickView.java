/*
 * Builds the popup's content as a vertical stack: an up-arrow row, a horizontal strip of menu
 * items, and a down-arrow row. createItem() appends one clickable item per call, with a white
 * separator between items and a left, right or middle background chosen by comparing labels.
 * isFormSelf() sets which side the arrows sit on, and isTopArrows() sets which arrow row is
 * visible. Clicking an item runs the menu entry's action and then notifies the registered
 * ILongClickCallBack.
 */
package com.nd.android.u.ui.longClickMenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.DisplayUtil;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.innerInterface.IChatListLongClickMenu;

import java.util.List;

public class LongClickView extends LinearLayout {
	private Context mContext;
	private RelativeLayout topLayout;//上三角的容器
    private ImageView topArrows;
    private RelativeLayout bottomLayout;//下三角的容器
    private ImageView bottomArrows;
	private LinearLayout mContent;
	/**
	 * The horizontal padding of each item's container, 6dp converted to pixels.
	 */
	private int padding;
	
	private ILongClickCallBack iLongClickCallBack;
	
	public LongClickView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public LongClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init() {
		padding = DisplayUtil.dip2px(mContext, 6);
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);
		topLayout = new RelativeLayout(mContext);
		topArrows = new ImageView(mContext);
		topArrows.setImageResource(R.drawable.long_click_pop_arrows_up);
		topLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		topLayout.addView(topArrows);
		
		LinearLayout middleLayout = new LinearLayout(mContext);
		middleLayout.setOrientation(LinearLayout.HORIZONTAL);
		middleLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		mContent = new LinearLayout(mContext);
		mContent.setOrientation(LinearLayout.HORIZONTAL);
		// The item strip is a fixed 50dp high, and its separators fill that height.
		mContent.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(mContext, 50)));
		middleLayout.addView(mContent);
		
		bottomLayout = new RelativeLayout(mContext);
		bottomArrows = new ImageView(mContext);
		bottomArrows.setImageResource(R.drawable.long_click_pop_arrows);
		bottomLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		bottomLayout.addView(bottomArrows);
		
		// The order is top arrow, items, bottom arrow; isTopArrows() keeps just one arrow row
		// visible.
		addView(topLayout);
		addView(middleLayout);
		addView(bottomLayout);
	
	}
	
	public void createItem(final IChatListLongClickMenu itemMenu, List<IChatListLongClickMenu> itemList) {
		// A separator goes only before the second and later items, so n items give n-1 separators
		// and 2n-1 children.
		if(mContent.getChildCount() > 0) {
			ImageView iv = new ImageView(mContext);
			iv.setBackgroundColor(getResources().getColor(R.color.white));
			iv.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(mContext, 1), LayoutParams.FILL_PARENT));
			mContent.addView(iv);
		}
		
		LinearLayout itemLayout = new LinearLayout(mContext);
		itemLayout.setGravity(Gravity.CENTER);
		itemLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// For labels A, B and C, A gets the left background, C the right one and B the middle one;
		// a single item matches the first label and gets the left background.
		if(itemMenu.getLabel().equals(itemList.get(0).getLabel()))
			itemLayout.setBackgroundResource(R.drawable.long_click_pop_left_new);
		else if (itemMenu.getLabel().equals(itemList.get(itemList.size() -1).getLabel()))
			itemLayout.setBackgroundResource(R.drawable.long_click_pop_right_new);
		else
			itemLayout.setBackgroundResource(R.drawable.long_click_pop_middle_);
			
		itemLayout.setPadding(padding, 0, padding, 0);
		TextView item = new TextView(mContext);
		item.setPadding(DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10), 0);
		item.setTextColor(Color.WHITE);
		item.setText(itemMenu.getLabel());
		itemLayout.addView(item);
		itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The action runs before the callback, so the popup closes only after the action
				// has run.
				itemMenu.onClick(mContext);
				if(iLongClickCallBack != null)
					iLongClickCallBack.callback();
			}
		});
		
		mContent.addView(itemLayout);
	}
	
	public void setLongClickCallBack(ILongClickCallBack iLongClickCallBack) {
		this.iLongClickCallBack = iLongClickCallBack;
	}
	
	
	public void isFormSelf(boolean isFormSelf) {
		// One params object is shared by both arrows; each arrow sits in its own RelativeLayout,
		// so both align to the same side with a 20dp inset.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		if(isFormSelf) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.setMargins(0, 0, DisplayUtil.dip2px(mContext, 20), 0);
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.setMargins(DisplayUtil.dip2px(mContext, 20), 0, 0, 0);
		}
			
		bottomArrows.setLayoutParams(lp);
		topArrows.setLayoutParams(lp);
	}
	
	public void isTopArrows(boolean isTopArrows) {
		// Exactly one arrow row is visible: the top one when the popup opens below the anchor, the
		// bottom one when it opens above.
		if(isTopArrows) {
			topLayout.setVisibility(LinearLayout.VISIBLE);
			bottomLayout.setVisibility(LinearLayout.GONE);
		} else {
			topLayout.setVisibility(LinearLayout.GONE);
			bottomLayout.setVisibility(LinearLayout.VISIBLE);
		}
	}
}
