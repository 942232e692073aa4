/*
 * Adapts the list of subscribed posts, each wrapped in a PostWithActiveBean, on top of the
 * active-paging base class. Every row is a SubscribePostListItemView that receives the shared
 * InputContentViewManager once, when it is created. The row is then refilled with its item's post
 * on each getView call, and duplicates are detected by the post's thread id.
 */
package com.nd.schoollife.ui.post.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.forumsdk.business.bean.structure.PostWithActiveBean;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.ui.common.process.InputContentViewManager;
import com.nd.schoollife.ui.common.view.widget.pagination.ActivePageCtrlAdapter;
import com.nd.schoollife.ui.common.view.widget.pagination.ActivePageInfo;
import com.nd.schoollife.ui.post.view.SubscribePostListItemView;

/**
 * 
 * @description : 封装订阅帖子列表的适配器
 * <p></p>
 */
public class SubcribePostListAdapter extends ActivePageCtrlAdapter<PostWithActiveBean> {

    
    /**
     * Shared input manager, handed to every row view that getView creates.
     */
    private InputContentViewManager mInputContentManager ;
    
    public SubcribePostListAdapter(Context ctx, ActivePageInfo page,InputContentViewManager inputContentManager) {
        
        super(ctx, page);
        mInputContentManager =inputContentManager;
    }

    @Override
    public int getCount() {
        
         // A null list counts as empty instead of failing.
         return getList() == null ? 0 : getList().size();
    }

    @Override
    public Object getItem(int position) {
        
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            
            if (convertView == null) {
                // Only newly created views are given the input manager; recycled views already
                // hold it, so fillValue alone updates them.
                convertView = new  SubscribePostListItemView(mCtx);
                ((SubscribePostListItemView)convertView).setInputContentViewManager(mInputContentManager);
            }
            ((SubscribePostListItemView)convertView).fillValue(position,getList().get(position).getPost());
           
            return convertView;
    }

    @Override
    protected boolean isDuplicate(PostWithActiveBean item1, PostWithActiveBean item2) {
        
        // Two items match when both are non-null and their posts share a tid; each item's post
        // must be non-null, or getTid throws.
        if ( item1 != null  && item2 != null  
                && item1.getPost().getTid() == item2.getPost().getTid()) {
                LogUtil.v(TAG,"isDuplicate postId="+item1.getPost().getTid());
                return true;
        }
        
        return false;
    }
}
