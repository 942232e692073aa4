/*
 * Shows a RecommendInfoList in the base adapter's shared row, one row per recommended person with
 * nickname, common-friend count and avatar. Taps reach the base onClick through the uid tags set
 * in getView. Entries can only be replaced through setCircleList; this adapter has no method to
 * append them.
 */
package com.nd.android.u.cloud.ui.adapter.friendRcmmnd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.u.weibo.weibo.business.bean.RecommendInfo;
import com.android.u.weibo.weibo.business.bean.RecommendInfoList;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.headImage.HeadImageLoader;

public class PersonCircleAdapter extends FriendBaseAdapter{
	
   public PersonCircleAdapter(Context context, ListView listView) {                
    	super(context, listView);
    }
   
    /**
     * Null until setCircleList runs, and getCount reports zero until then.
     */
    private RecommendInfoList mListCircle;
    
    public void setCircleList(RecommendInfoList listReco){
    	mListCircle = listReco;
    }

    @Override
    public int getCount() {
        return mListCircle != null?mListCircle.size():0;
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	if (null == convertView){
    		convertView = createView();
    	}
    	FrHolder holder = (FrHolder) convertView.getTag();
		// Every displayed field comes from item.userInfo, so each entry needs a non-null userInfo.
		RecommendInfo item = mListCircle.get(position);
		holder.tvName.setText(item.userInfo.nickname);
		// fr_commonfriend is a format pattern, filled with the entry's commonFriend value.
		holder.tvRelation.setText(String.format(mContext.getString(R.string.fr_commonfriend),item.commonFriend));
		holder.ivAddFollow.setTag(item.userInfo.uid);
		holder.ivAvatar.setTag(item.userInfo.uid);
		
		HeadImageLoader.displayImage(item.userInfo.uid, item.userInfo.sysAvatarID, holder.ivAvatar);

    	return convertView;
    }
	
	/**
	 * Stops at the first matching uid. The empty default is returned when the list is unset or
	 * holds no match.
	 */
	public String getUserName(long uid){
		String strName = "";

		if (mListCircle != null){
			for(RecommendInfo person : mListCircle){
				if (person.userInfo.uid == uid){
					strName = person.userInfo.nickname;	
					break;
				}
			}
		}
		return strName;
	}
    
    /**
     * Returns the index of the first entry whose userInfo.uid matches, or -1.
     */
    public int getUserIndex(long uid){
    	if (mListCircle != null){
    		int l = mListCircle.size();
    		for(int i=0; i<l; i++){
    			if (mListCircle.get(i).userInfo.uid == uid){
    				return i;
    			}
    		}
    	}
    	
		return -1;
	}
}
