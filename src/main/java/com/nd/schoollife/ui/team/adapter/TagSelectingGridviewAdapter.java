/*
 * Feeds a grid with a check button for every tag in tags, shown checked when selTags holds a tag
 * with the same id and name.
 */
package com.nd.schoollife.ui.team.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.schoollife.R;
import com.nd.schoollife.ui.team.view.ExtCheckButton;

public class TagSelectingGridviewAdapter extends BaseAdapter{
	private Context context = null;
	private TeamTagList selTags = null;
	private TeamTagList tags = null;

	public TagSelectingGridviewAdapter(Context nContext, TeamTagList nSelTags, TeamTagList nTags) {
		this.context = nContext;
		this.tags = nTags;
		this.selTags = nSelTags;
	}

	@Override
	public int getCount() {
		return this.tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.getTagInfoByIndex(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExtCheckButton tBtn = new ExtCheckButton(this.context);
		tBtn.setText(tags.getTagInfoByIndex(position).getName());
		tBtn.setTextSize(14);
		tBtn.setCheckImage(R.drawable.btn_team_sign_check);
		tBtn.setUncheckImage(R.drawable.btn_team_sign_uncheck);
		tBtn.setTextColor(Color.WHITE);
		// Matching goes through findTagInfo, so a tag with an equal id but a different name stays
		// unchecked. Only true is ever set here, and updateCheck runs after it so the state is
		// already in place.
		if (this.selTags.findTagInfo(tags.getTagInfoByIndex(position)) >= 0) {
			tBtn.setCheck(true);
		}
		tBtn.updateCheck();
		// The button itself does not take clicks.
		tBtn.setClickable(false);
		return tBtn;
	}

}
