/*
 * Shows every tag of one CommunityTagList as a check button in a grid and ticks those that also
 * appear in a second list of selected tags. Selection is tested with findTagInfo, so a tag counts
 * as selected only when both its id and its name match an entry in the selected list.
 */
package com.nd.schoollife.ui.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.schoollife.R;
import com.nd.schoollife.ui.team.view.ExtCheckButton;

public class CommunityTagSelectingGridviewAdapter extends BaseAdapter {
    private Context context = null;        
    private CommunityTagList selTags = null;
    private CommunityTagList tags = null;
    
    public CommunityTagSelectingGridviewAdapter( Context context, CommunityTagList selTags, CommunityTagList tags ){
        this.context = context;
        this.tags = tags;
        this.selTags = selTags;
    }
   
    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.getTagInfoByIndex( position );
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return  0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
        ExtCheckButton  checkButton = new ExtCheckButton (context);        
        checkButton.setText( tags.getTagInfoByIndex(position).getName() );
        checkButton.setTextSize(14.0f);         
        checkButton.setCheckImage(R.drawable.btn_sign_check_selector );
        checkButton.setUncheckImage(  R.drawable.btn_sign_uncheck_selector );
        checkButton.setTextColor(Color.WHITE);
        
        // Only selected tags get setCheck(true); the rest keep the state a new ExtCheckButton
        // starts with, which holds because a new button is built on each call.
        if(selTags.findTagInfo( tags.getTagInfoByIndex(position) ) >= 0 ){
            checkButton.setCheck( true );
        }        
        checkButton.updateCheck();
        // Made non-clickable so the button does not consume taps meant for the grid item.
        checkButton.setClickable(false);
        return checkButton;
    }


}
