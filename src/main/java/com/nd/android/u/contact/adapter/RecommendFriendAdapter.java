/*
 * Shows recommended friends as SearchFriendView rows, each bound to one CommonFriendInfo together
 * with the status listener supplied by the caller. The adapter passes itself to every row as its
 * ChangeDataCallback. When a row reports a uid through notifyDataChange, the first entry with that
 * uid is removed from the list and the view refreshes. setList swaps the list without refreshing,
 * so callers must call notifyDataSetChanged afterwards.
 */
package com.nd.android.u.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.contact.view.SearchFriendView;
import com.product.android.commonInterface.weibo.CommonFriendInfo;

import java.util.List;

public class RecommendFriendAdapter extends BaseAdapter implements SearchFriendView.ChangeDataCallback {

    private Context mcontext = null;

    /**
     * Holds the caller's list object itself, so the removals in notifyDataChange also change the
     * caller's list.
     */
    private List<CommonFriendInfo> mContractList = null;

    

    /**
     * Passed to every row view created in getView.
     */
    protected boolean mIsGetUId = false;
    
    /**
     * Handed to each row on every bind through initComponentValue.
     */
    private SearchFriendAdapter.ListStatusListener mListener;

    public RecommendFriendAdapter(Context context, List<CommonFriendInfo> Friends,
            boolean isGetUId,SearchFriendAdapter.ListStatusListener friendsNumListener) {
        this.mcontext = context;
        this.mContractList = Friends;
        this.mIsGetUId = isGetUId;
        mListener = friendsNumListener;
    }

    @Override
    public final int getCount() {
        return mContractList == null ? 0 : mContractList.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for a null or empty list. Otherwise a position outside the list makes get
        // throw.
        return mContractList == null || mContractList.size() == 0 ? null : mContractList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Uses the position as the id, so ids change when an entry above is removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        if (convertView == null)
        {
            // Rows are created only when no recycled view is available; a recycled view is already
            // a SearchFriendView and is rebound below.
            convertView = new SearchFriendView(mcontext,1,mIsGetUId,this);
        }
        SearchFriendView sfv =(SearchFriendView)convertView; 
        // An exception during binding is printed and swallowed, so the row view is still returned
        // to the list.
        try
        {
            CommonFriendInfo fi= mContractList.get(position);
           sfv.initComponentValue(fi,mListener);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged.
     */
    public final void setList(List<CommonFriendInfo> Friends) 
    {
        this.mContractList = Friends;
    }

    class Holder {
        ImageView faceimg;
        ImageView cursonimg;
        TextView nicknametext;
    }

    @Override
    public final void notifyDataChange(long fid) {
        // Removes only the first entry whose uid equals fid. The break is required, because
        // continuing the for-each after remove would throw ConcurrentModificationException on the
        // next step.
        for(CommonFriendInfo info:mContractList)
        {
            if(info.uid==fid)
            {
                mContractList.remove(info);
                break;
            }
        }
        // Refreshes even when no uid matched.
        notifyDataSetChanged();
    }
}
