/*
 * Lets the slider-menu list find the sliding menu inside each row. It casts the row to
 * RecentContactItemView and returns its smv_contact_item child, so every row this list shows must
 * be that view type or the cast fails.
 */
package com.nd.android.u.ui.activity.recent_contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.u.chat.R;
import com.nd.android.u.ui.widge.RecentContactItemView;
import com.nd.android.u.ui.widge.SliderMenuItemListView;
import com.nd.android.u.ui.widge.SliderMenuView;

public class RectCactListView extends SliderMenuItemListView {

	public RectCactListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RectCactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RectCactListView(Context context) {
		super(context);
	}

	@Override
	public SliderMenuView getSliderViewFromItemView(View itemView) {
		RecentContactItemView recentContactItemView = (RecentContactItemView) itemView;
		return (SliderMenuView) recentContactItemView.findViewById(R.id.smv_contact_item);
	}
}
