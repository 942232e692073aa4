/*
 * Shows a list of FriendRecommend entries in the base adapter's shared row, with name,
 * relationship text and avatar. Each row's avatar and follow icon get the uid as their tag, so the
 * base onClick can open a profile or start a follow.
 */
package com.nd.android.u.cloud.ui.adapter.friendRcmmnd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nd.android.u.cloud.bean.friendRcmmnd.FriendRecommend;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.List;

public class FriendRecommendAdapter extends FriendBaseAdapter{
	/**
	 * Holds the list reference the caller passes in, and addRecommendList appends to that same
	 * list.
	 */
	private List<FriendRecommend> mListReco;

    public FriendRecommendAdapter(Context context, ListView listView) {                
    	super(context, listView);
    }
    
    public void setRecommendList(List<FriendRecommend> listReco){
    	mListReco = listReco;
    }
    
    public void addRecommendList(List<FriendRecommend> listReco){
    	// Does nothing when either list is null, so nothing is appended before setRecommendList
    	// has been called.
    	if (listReco != null && mListReco != null){
    		mListReco.addAll(listReco);
    	}
    }
    

    @Override
    public int getCount() {
        return mListReco != null?mListReco.size():0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Recycled rows already carry their FrHolder, so only new rows are built with createView.
    	if (null == convertView){
    		convertView = createView();
    	}
    	FrHolder holder = (FrHolder) convertView.getTag();
		FriendRecommend item = mListReco.get(position);
		holder.tvName.setText(item.userName);
		holder.tvRelation.setText(item.relationShip);
		// Both tags are reset on every bind so a recycled row never keeps the previous item's uid.
		holder.ivAddFollow.setTag(item.uid);
		holder.ivAvatar.setTag(item.uid);

		HeadImageLoader.displayImage(item.uid, item.sysAvatarId, holder.ivAvatar);
		
    	return convertView;
    }

	/**
	 * Returns the first match's name, or an empty string when the list is unset or holds no such
	 * uid.
	 */
	public String getUserName(long uid){
		if (mListReco != null){
			for(FriendRecommend person : mListReco){
				if (person.uid == uid){
					return person.userName;
				}
			}
		}
		return "";
	}
    
    public int getUserIndex(long uid){
    	if (mListReco != null){
    		int l = mListReco.size();
    		for(int i=0; i<l; i++){
    			if (mListReco.get(i).uid == uid){
    				return i;
    			}
    		}
    	}
    	
		return -1;
	}
}
