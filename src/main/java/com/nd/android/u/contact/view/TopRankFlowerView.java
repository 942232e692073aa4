/*
 * Supplies the flower ranking to the shared TopRankView widget by fetching it through
 * ContactCallOtherModel.WeiboEntry and giving every returned entry a display name before handing
 * the list back.
 */
package com.nd.android.u.contact.view;

import android.content.Context;

import com.common.android.utils.StringUtils;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.RankInfo;
import com.product.android.ui.widget.TopRankView;

import java.util.ArrayList;

public class TopRankFlowerView extends TopRankView {
    
    public TopRankFlowerView(Context context, int rankType, int screenWidth) {
    	super(context, rankType, screenWidth);
    }    
    
    public TopRankFlowerView(Context context) {
		super(context);
	}

	@Override
	protected final ArrayList<RankInfo> getRankList(int history, long departid, int gender, int pageSize, int rank_min, int rank_max) {
        ArrayList<RankInfo> rankInfoList = ContactCallOtherModel.WeiboEntry.getFlowerRank(history, departid, gender, pageSize, rank_min);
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
