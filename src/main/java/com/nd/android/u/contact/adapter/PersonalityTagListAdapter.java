/*
 * Renders personality-tag cards as photo-wall items in a three-column waterfall list. Each card
 * shows a profile image whose width is a third of the screen and whose height is 1.5 times that
 * width, plus the user name, an optional signature and a department name. The list is held by
 * BaseListViewAdapter, and every item is cast to PhotoWallItem. The adapter is also the waterfall
 * list's item-click listener: a tap opens the profile screen for the tapped item's uid.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.DisplayUtil;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.view.PhotoWallItem;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.ui.adapter.BaseListViewAdapter;

import java.util.ArrayList;

/**
 * 新智能名片 个性标签模块
 *
 */
public class PersonalityTagListAdapter extends BaseListViewAdapter implements PLA_AdapterView.OnItemClickListener{
    
    /**
     * Padding in dp. setImageViewSize adds 2 dp more, so 4 dp in total is taken off each column
     * width.
     */
    public final float VIEW_ITEM_PADDING = 2.0F;
    /**
     * Column count of the waterfall; the screen width is divided by it to get the image width.
     */
    public final int WATERFALL_MODE_COL = 3;
    public Context mContext;
    public PersonalityTagListAdapter(Context context) {
        super(context, null);
        mContext =context;
    }
    public PersonalityTagListAdapter(Context context,ArrayList<Object> listData) {
        super(context,listData);
        mContext =context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalityTagViewHolder mHolder = null;
        // Every item must be a PhotoWallItem, or this cast fails.
        PhotoWallItem photoWallItem = (PhotoWallItem)getItem(position);
        if (convertView == null){
            mHolder=new PersonalityTagViewHolder();
            convertView=LinearLayout.inflate(context, R.layout.photowall_item, null);
            mHolder.userShowIv =((ImageView)convertView.findViewById(R.id.usershow_image));
            mHolder.userNameTv = ((TextView)convertView.findViewById(R.id.user_name));
            mHolder.userSignTv = ((TextView)convertView.findViewById(R.id.user_sign));
            mHolder.depNameTv = ((TextView)convertView.findViewById(R.id.depart_name));
            convertView.setTag(mHolder);
        }else
            mHolder=(PersonalityTagViewHolder)convertView.getTag();
        // The image is resized on every bind, so recycled rows always get the current column size.
        setImageViewSize(mHolder.userShowIv);
        mHolder.userNameTv.setText(photoWallItem.userNameStr);
        // An empty or null signature hides its view entirely, so the card shrinks instead of
        // showing a blank line.
        if(TextUtils.isEmpty(photoWallItem.signStr)){
            mHolder.userSignTv.setVisibility(View.GONE);
        }else{
            mHolder.userSignTv.setVisibility(View.VISIBLE);
            mHolder.userSignTv.setText(photoWallItem.signStr);
        }
        mHolder.depNameTv.setText(photoWallItem.depNameStr);
        HeadImageLoader.displayImage(photoWallItem.uid, -1, (byte) 6, mHolder.userShowIv);
        return convertView;
    }

    private static final class PersonalityTagViewHolder{
        public ImageView userShowIv = null;
        public TextView userNameTv = null;
        public TextView userSignTv = null;
        public TextView depNameTv = null;
    }
    
    public void setImageViewSize(ImageView userShowIv) {
        final ViewGroup.LayoutParams lp =  userShowIv.getLayoutParams();
        // Width is the screen width over 3, minus 4 dp in pixels. For example, a 1080 px screen
        // where 4 dp is 12 px gives 360 - 12 = 348 px.
        int imgWidth = ApplicationVariable.INSTANCE.displayMetrics.widthPixels/WATERFALL_MODE_COL - DisplayUtil.dip2px(mContext, VIEW_ITEM_PADDING+2);
        lp.width = imgWidth;
        // Multiplying by 3 and shifting right by one halves the result: 348 * 3 = 1044, and 1044
        // >> 1 = 522 px.
        lp.height = (lp.width*3)>>1;//设置为2:3比例
        userShowIv.setLayoutParams(lp);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        // Positions at or past getCount() are ignored, so the cast below only runs on real items.
        if(position < getCount()){
            ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(mContext, ((PhotoWallItem)getItem(position)).uid);
        }
    }

}
