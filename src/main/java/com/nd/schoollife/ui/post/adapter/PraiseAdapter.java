/*
 * Renders each praise entry as a row with the user's avatar, nickname and a friendly time for the
 * praise. Entries live in the list of the paging base class, which the activity fills through
 * updateData. Each row is inflated once and then reused through a Holder stored as the view's tag.
 */
package com.nd.schoollife.ui.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.result.PostInfoBean;
import com.nd.android.forumsdk.business.bean.structure.PraiseUserInfoBean;
import com.nd.android.forumsdk.business.bean.structure.UserInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.CalendarUtil;
import com.nd.schoollife.ui.common.view.CircleImageView;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.CommonPageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.headImage.HeadImageLoader;

/**
 * @description : 点过赞的人adapter
 * <p></p>
 */
public class PraiseAdapter extends CommonPageCtrlAdapter<PraiseUserInfoBean> {

    private Context mContext;
    
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    
    private PostInfoBean pib;
    
    /**
     * Scope type of the post, left at -1 when no post or no scope was supplied.
     */
    int scopeType = -1;
    
    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups.
     */
    private static class Holder {
        
        CircleImageView mHead;
        TextView mName;
        TextView mTime;
    }
    
    public PraiseAdapter(Context ctx, CommonPageInfo pageInfo, PostInfoBean iPib) {
        
        super(ctx, pageInfo);
        mContext = ctx;
        pib = iPib;
        if (pib != null && pib.getScope() != null) {
            scopeType = pib.getScope().getType();
        }
    }
    
    @Override
    public int getCount() {
        
        // Counts straight from the base list, so getList must not return null here.
        return this.getList().size();
    }

    @Override
    public Object getItem(int position) {
        
        return this.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        
        // The position doubles as the id, so an entry's id changes when rows before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // New rows are inflated without a parent and tagged with their holder; a recycled
        // convertView just reads its holder back.
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflate = LayoutInflater.from(mContext);
            convertView = inflate.inflate(R.layout.post_praise_list_item, null);
            
            holder.mHead = (CircleImageView)convertView.findViewById(R.id.civ_praise_head);
            holder.mName = (TextView)convertView.findViewById(R.id.tv_praise_name);
            holder.mTime = (TextView)convertView.findViewById(R.id.tv_praise_time);
            
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        
        PraiseUserInfoBean pui = getList().get(position);
        if (pui != null && pui.getUser_info() != null) {
            UserInfoBean user = pui.getUser_info();
            
            holder.mName.setText(user.getNickname());
            // CalendarUtil turns the praise timestamp into relative display text, and the avatar
            // is loaded by user id together with the system avatar value.
            holder.mTime.setText(CalendarUtil.getFriendTime(mContext, pui.getTimestamp()));
            HeadImageLoader.displayImage(user.getUid(), user.getSysavatar(), holder.mHead);
        }
        
        return convertView;
    }

    @Override
    protected boolean isDuplicate(PraiseUserInfoBean a, PraiseUserInfoBean b) {
        
        // Always false, so no two praise entries are reported as duplicates, even when they belong
        // to the same user.
        return false;
    }
}
