/*
 * Shows a personality tags tab: up to a 2 by 2 grid of colored text cells that opens the tag
 * screen through mFragment when clicked. getDataAndProcessBitmap reads the tags for mUid, and
 * updateData replaces them from a passed-in list and redraws. updateView picks a blank or grid
 * layout, and setGridViewData fills each cell from mTags.
 */
package com.android.u.weibo.weibo.ui.widget.tabview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.product.android.commonInterface.contact.TagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <li>Description: the tab of perception tags
 */
public class PersonalityTagView extends CommonViewBase {

    private Context mContext;
    private Fragment mFragment;

    private long mUid; //uid
    private ArrayList<String> mTags;

    private static final int MAX_TAG = 4;
    /**
     * The number of background styles that cells cycle through, chosen by position modulo this
     * value.
     */
    private static final int COLOR_TYPE = 3;//3种颜色
    
    private static final int COLUMN_TAG = 2;
    private static final int ROW_TAG = 2;

    public PersonalityTagView(Context context, Fragment fragment, long uid){
            super(context);

            this.mContext = context;
            this.mFragment = fragment;
            this.mUid = uid;
    }

    @Override
    public void getDataAndProcessBitmap() {
        List<TagInfo> mTagInfos = WeiboCallOtherModel.getTagInfo(mUid);
        // A null or empty result leaves mTags unchanged, so earlier tags stay on screen.
        if(mTagInfos != null && mTagInfos.size() != 0){
            mTags = new ArrayList<String>();
            for(TagInfo info : mTagInfos){
                mTags.add(info.getTagname());
            }
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.personality_tag);
    }

    @Override
    protected int getDefaultBitmap() {
        return R.drawable.no_tag;
    }

    @Override
    protected boolean isNeedTask() {
        return true;
    }

    @Override
    public void doClick() {
        WeiboCallOtherModel.doPersonalityTag(mFragment, mUid, 
                1008);
    }

    @SuppressWarnings("deprecation")
	@Override
    public void updateData(Object obj) {
        // obj must be a list of TagInfo or null. Any other type fails at this cast.
        ArrayList<TagInfo> list = (ArrayList<TagInfo>) obj;

        // Unlike getDataAndProcessBitmap, an empty list resets mTags to null, so removing every
        // tag shows the blank image.
        if(list == null || list.size() == 0){
            mTags = null;
        }else{
            mTags = new ArrayList<String>();
            for(TagInfo info : list){
                mTags.add(info.getTagname());
            }
        }

        updateView();
    }

    @SuppressWarnings("deprecation")
	@Override
    public void updateView() {
        if (mTags == null || mTags.size() == 0) {
            initBlankImage(); //初始化显示空的背景图
            return;
        }

        toShowValueView();
        // The grid is used even for a single tag, with a cap of 4 in 2 rows and 2 columns.
        setMultiGrid(mTags.size(), MAX_TAG, ROW_TAG, COLUMN_TAG); //设置多图

        notifyDataSetChanged(); //刷新显示数据
    }

    @SuppressLint("InflateParams") @Override
    protected View setGridViewData(int position, 
            View convertView, AbsListView.LayoutParams layoutParams) {
        TextView mTextView;

        if (convertView == null) { 
            convertView=LayoutInflater.from(mContext).inflate(R.layout.textview_item, null);
            mTextView = (TextView) convertView.findViewById(R.id.tvItem);
            if (mTextView == null) {
                Log.e("PERSONALITYTAG", "textView == null");
            }
            convertView.setLayoutParams(layoutParams); 
            // The TextView is kept in the cell's tag so recycled cells skip findViewById.
            convertView.setTag(mTextView);
        } else { 
            mTextView = (TextView) convertView.getTag(); 
        } 
        
        // For example, positions 0, 1, 2 and 3 get the item1, item2, item3 and item1 backgrounds.
        // default is never reached for non-negative positions.
        switch (position % COLOR_TYPE) {
        case 0:
            mTextView.setBackgroundResource(R.drawable.tag_item1_bg_selector);
            break;
        case 1:
            mTextView.setBackgroundResource(R.drawable.tag_item2_bg_selector);
            break;
        case 2:
            mTextView.setBackgroundResource(R.drawable.tag_item3_bg_selector);
            break;
        default:
            break;
        }
        
        // position must be a valid index into mTags.
        if (mTags != null) {
            mTextView.setText(mTags.get(position));
        }
        return convertView;
    }

    @Override
    public void clearData() {
        if(mTags != null)
        	mTags.clear();
    }
}
