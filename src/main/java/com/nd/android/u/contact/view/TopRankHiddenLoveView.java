/*
 * Supplies the hidden-love ranking to the shared TopRankView widget, fetched from the secret-love
 * component of ContactOapComFactory, and makes sure each returned entry carries a display name.
 */
package com.nd.android.u.contact.view;

import android.content.Context;

import com.common.android.utils.StringUtils;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.RankInfo;
import com.product.android.ui.widget.TopRankView;

import java.util.ArrayList;

public class TopRankHiddenLoveView extends TopRankView {
    
    public TopRankHiddenLoveView(Context context, int rankType, int screenWidth) {
    	super(context, rankType, screenWidth);
    }    
    
    public TopRankHiddenLoveView(Context context) {
		super(context);
	}

	@Override
	protected final ArrayList<RankInfo> getRankList(int history, long departid, int gender, int pageSize, int rank_min, int rank_max) {
		ArrayList<RankInfo> rankInfoList = ContactOapComFactory.getInstance().getOapSecretLoveCom().getHiddenLoveRank(history, departid, gender, pageSize, rank_min);
		// fill in missing user names from the user cache, falling back to the uid
		if (rankInfoList != null) {
			for (RankInfo info : rankInfoList) {
				if (StringUtils.isEmpty(info.userName)) {
					OapUser oapUser = UserCacheManager.getInstance().synGetUser(info.uid);
					if (oapUser != null) {
						info.userName = oapUser.getUserName();
					}
					if (StringUtils.isEmpty(info.userName)) {
						info.userName = "" + info.uid;
					}
				}
			}
		}
		
        return rankInfoList;
	}

	@Override
	protected final int getSendFlowerToMeList(long uid, int isfuid, int pos, ArrayList<RankInfo> listUser,
				String order) {
		return 0;
	}
}
