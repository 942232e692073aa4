/*
 * A ranking view for users who sent flowers to a uid, filling each page from the weibo manager and
 * making sure every entry has a display name.
 */
package com.android.u.weibo.flower.ui.widget;

import android.content.Context;

import com.android.u.weibo.weibo.controller.NdWeiboManager;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.common.android.utils.StringUtils;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.RankInfo;
import com.product.android.ui.widget.TopRankView;

import java.util.ArrayList;

public class TopRankFlowerToMeView extends TopRankView{

    public TopRankFlowerToMeView(Context context) {
        super(context);
    }
    
    public TopRankFlowerToMeView(Context context, int flag, int width) {
        super(context, flag, width);
    }

    /**
     * Requests up to 30 entries from offset start into listUser; an entry with an empty name gets
     * a user lookup first and falls back to its uid as text, e.g. 12345 becomes "12345". Returns
     * the manager's value unchanged.
     */
    protected int getSendFlowerToMeList(long uid, int type, int start, ArrayList<RankInfo> listUser, String uids) {
        int ret = NdWeiboManager.getInstance(getContext()).getFlowerInfoRecv(uid, type, start, 30, uids, listUser);
        for (RankInfo rank : listUser) {
            if (StringUtils.isEmpty(rank.userName)) {
                // The lookup runs once per nameless entry, inside this fetch call.
                OapUser user = WeiboCallOtherModel.synGetOapUser(rank.uid);
                if (user != null) {
                    rank.userName = user.getUserName();
                }
                if (StringUtils.isEmpty(rank.userName)) {
                    rank.userName = "" + rank.uid;
                }
            }
        }
        return ret;
    }

    @Override
    protected ArrayList<RankInfo> getRankList(int pagetype, long uid, int start,
            int startId, int searchlen, int boardlen) {
        return null;
    }
}
