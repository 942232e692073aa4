/*
 * Feeds a grid with one white, centered label per selected tag, reading the shared TeamTagList on
 * every call so its current contents are shown.
 */
package com.nd.schoollife.ui.team.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.schoollife.R;

public class TagSelectedGridviewAdapter extends BaseAdapter{
	private Context context = null;
	private TeamTagList selTags = null;
	/**
	 * Backgrounds cycle by position modulo the array length of 5, so position 7 uses index 2, and
	 * the first drawable appears at positions 0, 4 and 5.
	 */
	private	int[] bkResIds = {R.drawable.ic_team_sel_sign1, R.drawable.ic_team_sel_sign2, R.drawable.ic_team_sel_sign3, R.drawable.ic_team_sel_sign4, R.drawable.ic_team_sel_sign1};

	public TagSelectedGridviewAdapter(Context nContext, TeamTagList nSelTags) {
		this.context = nContext;
		this.selTags = nSelTags;
	}

	@Override
	public int getCount() {
		return this.selTags.size();
	}

	@Override
	public Object getItem(int position) {
		return selTags.getTagInfoByIndex(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built for every position; convertView is not reused.
		TextView tView = new TextView(this.context);
		tView.setTextSize(14);
		tView.setText(selTags.getTagInfoByIndex(position).getName());
		tView.setGravity(Gravity.CENTER);
		tView.setTextColor(Color.WHITE);
		tView.setBackgroundResource(bkResIds[position%bkResIds.length]);
		return tView;
	}

}
