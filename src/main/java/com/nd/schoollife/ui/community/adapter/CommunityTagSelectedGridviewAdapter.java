/*
 * Shows each tag of a CommunityTagList as a centred white 14-point label in a grid, with
 * backgrounds cycling through five drawable selectors by position. It keeps no copy of the tags:
 * count, items and names are read from the shared list at each call.
 */
package com.nd.schoollife.ui.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.schoollife.R;

public class CommunityTagSelectedGridviewAdapter extends BaseAdapter {
    private Context context = null;        
    private CommunityTagList selTags = null;
    /**
     * Position picks a background by remainder, e.g. position 7 gets index 7 % 5 = 2, the third
     * selector.
     */
    private int [] bkResIds = {
            R.drawable.community_sign_selector_one, 
            R.drawable.community_sign_selector_two,
            R.drawable.community_sign_selector_three,
            R.drawable.community_sign_selector_four,
            R.drawable.community_sign_selector_five
                                };
    
    public CommunityTagSelectedGridviewAdapter( Context context, CommunityTagList selTags ){
        this.context = context;
        this.selTags = selTags;
    }
   
    @Override
    public int getCount() {
        return selTags.size();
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
        // A fresh TextView is built on every call and convertView is never reused.
        TextView tv = new TextView(context);
        tv.setTextSize(14.0f);
        tv.setText( selTags.getTagInfoByIndex(position).getName() );
        tv.setGravity( Gravity.CENTER );
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource( bkResIds[ position % bkResIds.length ] );
        
        return tv;
    }

}
