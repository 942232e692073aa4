/*
 * Runs community operations on a background thread, choosing one by the task code passed to a
 * constructor and reading its inputs from the string params of execute. Each case first checks the
 * number of params, then parses numbers, printing any error and keeping the defaults, and calls
 * the community operator; a wrong count leaves the result null. Edit cases fetch the current
 * community and send it back with one field changed. Lifecycle hooks run the base class behaviour
 * and then forward to an optional CommunityTaskCallback.
 */
package com.nd.schoollife.ui.community.task;

import android.content.Context;
import android.text.TextUtils;

import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.result.ResultGetCommunityInfo;
import com.nd.schoollife.common.bean.structure.CommunityCategoryInfoBean;
import com.nd.schoollife.common.bean.structure.CommunityTagInfoBean;
import com.nd.schoollife.controller.OperatorFactory;
import com.nd.schoollife.controller.operator.ICommunityOperator;
import com.nd.schoollife.ui.common.base.BaseHttpAsyncTask;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.IProcessView4Task;
import com.nd.schoollife.ui.common.task.CallStyle;

/**
 * 公社异步线程类， 处理公社相关的异步操作
 */
public class CommunityTask extends BaseHttpAsyncTask {

    /**
     * Set from OperatorFactory in each constructor, before any case below can use it.
     */
    private ICommunityOperator mOperator = null;
    /**
     * Task codes run consecutively from this value and are matched against mCode in
     * doInBackground.
     */
    public static final int GET_COMMUNITY_INFO = 4097;// 获取公社信息
    public static final int NEXT_COMMUNITY_SIGN = GET_COMMUNITY_INFO + 1;// 下一组标签
    public static final int COMMIT_COMMUNITY_NEW_SIGNS = GET_COMMUNITY_INFO + 2;// 修改标签
    public static final int COMMIT_COMMUNITY_NEW_INTRO = GET_COMMUNITY_INFO + 3;// 修改介绍信息
    public static final int GET_COMMUNITY_CATEGORY = GET_COMMUNITY_INFO + 4;// 获取所有公社分类
    public static final int COMMIT_COMMUNITY_NEW_COMMUNITY = GET_COMMUNITY_INFO + 5;// 创建公社
    public static final int COMMIT_COMMUNITY_NEW_AVATAR = GET_COMMUNITY_INFO + 6;// 修改公社头像
    public static final int QUIT_COMMUNITY = GET_COMMUNITY_INFO + 7;// 退出公社
    public static final int JOIN_COMMUNITY = GET_COMMUNITY_INFO + 8;// 加入公社
    public static final int DISMISS_COMMUNITY = GET_COMMUNITY_INFO + 9;// 解散公社
    public static final int SEARCH_COMMUNITY = GET_COMMUNITY_INFO + 10;// 搜索公社
    public static final int GET_SEARCH_COMMUNITY_HOT_KEY = GET_COMMUNITY_INFO + 11;// 公社搜索热词
    public static final int GET_COMMUNITY_BY_CATEGORY = GET_COMMUNITY_INFO + 12;// 根据分类ID获取推荐公社
    public static final int GET_HOT_COMMUNITY = GET_COMMUNITY_INFO + 13;// 获取热门公社列表
    public static final int GET_RECOMMEND_COMMUNITY = GET_COMMUNITY_INFO + 14;// 获取推荐公社列表

    /**
     * Optional listener for the pre, progress and post steps; it stays null with constructors that
     * do not take it, and the hooks then run only the base behaviour.
     */
    private CommunityTaskCallback mCommunityTaskCallback;

    /**
     * Takes both callbacks: the base-class one and the community one.
     */
    public CommunityTask(Context mContext, int code, CallStyle callStyle, AsyncTaskCallback mCallback,
            CommunityTaskCallback bCallback) {
        super(mContext, code, callStyle, mCallback);
        mCommunityTaskCallback = bCallback;
        mOperator = OperatorFactory.getInstance().getCommunityOperator();
    }

    public CommunityTask(Context context, int mCode, CallStyle mCallstyle, AsyncTaskCallback mCallBack) {
        super(context, mCode, mCallstyle, mCallBack);
        mOperator = OperatorFactory.getInstance().getCommunityOperator();
    }

    /**
     * Passes null as the base callback, so only the community callback is set here.
     */
    public CommunityTask(Context context, int mCode, CallStyle mCallstyle, CommunityTaskCallback callBack) {
        super(context, mCode, mCallstyle, null);
        mCommunityTaskCallback = callBack;
        mOperator = OperatorFactory.getInstance().getCommunityOperator();
    }
    
    /**
     * Passes a progress view to the base class; no community callback is set.
     */
    public CommunityTask(Context mContext, IProcessView4Task processView, int code, CallStyle callStyle, AsyncTaskCallback mCallback) {
        super(mContext, processView, code, callStyle, mCallback);
        mOperator = OperatorFactory.getInstance().getCommunityOperator();
    }

    @Override
    protected Object doInBackground(String... params) {
        Object result = null;

        switch (mCode) {
        case GET_COMMUNITY_INFO:
            if (params.length == 1) {
                // If parsing fails, the id stays 0 and the request is still made with it.
                long id = 0;

                try {
                    id = Integer.parseInt(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                result = mOperator.getCommunityInfo(id);
            }

            break;
        case NEXT_COMMUNITY_SIGN:

            if (params.length == 2) {
                // Both start at 0; if the first parse fails the second is skipped, so both stay 0.
                int startIndex = 0;
                int count = 0;

                try {
                    startIndex = Integer.parseInt(params[0].trim());
                    count = Integer.parseInt(params[1].trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                result = mOperator.getTags(startIndex, count);
            }

            break;
        case COMMIT_COMMUNITY_NEW_SIGNS:

            // params are the community id and the ':'-separated new tag ids.
            if (params.length == 2) {
                int id = 0;

                try {
                    id = Integer.parseInt(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The edit call needs every field, so the current community is fetched and its
                // avatar, name, categories and intro are sent back unchanged, with only the tag
                // ids replaced. If the fetch is not successful the result stays null.
                ResultGetCommunityInfo resultGetCommuntityInfoObj = mOperator.getCommunityInfo(id);

                if (resultGetCommuntityInfoObj.isSuccess()) {
                    // 获取公社分类ID
                    CommunityCategoryInfoBean[] commuintyCategory = resultGetCommuntityInfoObj.getCategory();
                    int commuintyCategoryLength = commuintyCategory.length;
                    long[] categoryID = new long[commuintyCategoryLength];

                    for (int i = 0; i < commuintyCategoryLength; i++) {
                        categoryID[i] = commuintyCategory[i].getId();
                    }

                    // 解析标签ID
                    long[] tagID = new long[0];

                    // Tag ids are ':'-separated, and a single tag id without a separator is kept as
                    // one element. Example: "5:8" gives {5, 8}, and "5" gives {5}.
                    if (!TextUtils.isEmpty(params[1])) {
                        String[] strTagID = params[1].split(":");
                        int strTagIDLength = strTagID.length;
                        tagID = new long[strTagIDLength];

                        for (int i = 0; i < strTagIDLength; i++) {
                            try {
                                // A part that fails to parse leaves 0 in its slot; for example
                                // "5:x" becomes {5, 0}.
                                tagID[i] = Integer.parseInt(strTagID[i]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // An empty params[1] arrives here as an empty tag array, so the community is
                    // saved with no tags.
                    result = mOperator.editCommunityInfo(id, resultGetCommuntityInfoObj.getAvatar(),
                            resultGetCommuntityInfoObj.getName(), categoryID, tagID,
                            resultGetCommuntityInfoObj.getIntro());
                }
            }

            break;
        case COMMIT_COMMUNITY_NEW_INTRO:

            if (params.length == 2) {
                int id = 0;

                try {
                    id = Integer.parseInt(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ResultGetCommunityInfo resultGetCommuntityInfoObj = mOperator.getCommunityInfo(id);

                if (resultGetCommuntityInfoObj.isSuccess()) {
                    // The new intro is written into the fetched object so getIntro below returns
                    // it, while the existing category and tag ids are copied across unchanged.
                    resultGetCommuntityInfoObj.setIntro(params[1]);

                    // 获取公社分类ID
                    CommunityCategoryInfoBean[] commuintyCategory = resultGetCommuntityInfoObj.getCategory();
                    int commuintyCategoryLength = commuintyCategory.length;
                    long[] categoryID = new long[commuintyCategoryLength];

                    for (int i = 0; i < commuintyCategoryLength; i++) {
                        categoryID[i] = commuintyCategory[i].getId();
                    }

                    // 获取公社标签ID
                    CommunityTagInfoBean[] communityTag = resultGetCommuntityInfoObj.getTags();
                    int communityTagLength = communityTag.length;
                    long[] tagID = new long[communityTagLength];

                    for (int i = 0; i < communityTagLength; i++) {
                        tagID[i] = communityTag[i].getId();
                    }

                    result = mOperator.editCommunityInfo(id, resultGetCommuntityInfoObj.getAvatar(),
                            resultGetCommuntityInfoObj.getName(), categoryID, tagID,
                            resultGetCommuntityInfoObj.getIntro());
                }
            }

            break;
        case GET_COMMUNITY_CATEGORY:
            result = mOperator.getAllCommunityCategory();
            break;
        case COMMIT_COMMUNITY_NEW_COMMUNITY:

            // params are, in order, the two leading strings for createCommunity, the ':'-separated
            // category ids, the optional ':'-separated tag ids, and a final string.
            if (params.length == 5) {
                // As with tags, a single category id without ':' still parses, because split
                // returns the whole string as one element.
                String[] strCategoryID = params[2].split(":");
                int strCategoryIDLength = strCategoryID.length;
                long[] categoryID = new long[strCategoryIDLength];

                for (int i = 0; i < strCategoryIDLength; i++) {
                    try {
                        categoryID[i] = Integer.parseInt(strCategoryID[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Tags are optional: when params[3] is empty this empty array is sent.
                long[] tagID = new long[0];

                if (!TextUtils.isEmpty(params[3])) {
                    String[] strTagID = params[3].split(":");
                    int strTagIDLength = strTagID.length;
                    tagID = new long[strTagIDLength];

                    for (int i = 0; i < strTagIDLength; i++) {
                        try {
                            tagID[i] = Integer.parseInt(strTagID[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                result = mOperator.createCommunity(params[0], params[1], categoryID, tagID, params[4]);
            }

            break;
        case COMMIT_COMMUNITY_NEW_AVATAR:

            if (params.length == 2) {
                int id = 0;

                try {
                    id = Integer.parseInt(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The current info is fetched first and handed to updateCommunityAvatar together
                // with the new value from params[1].
                ResultGetCommunityInfo resultGetCommuntityInfoObj = mOperator.getCommunityInfo(id);

                if (resultGetCommuntityInfoObj.isSuccess()) {
                    result = mOperator.updateCommunityAvatar(id, resultGetCommuntityInfoObj, params[1]);
                } else {
                    // On a failed fetch, a CommunityInfoBean carrying the fetch's result code and
                    // message is returned instead, so the caller gets the error rather than null.
                    CommunityInfoBean resultObj = new CommunityInfoBean();
                    resultObj.setResultCode(resultGetCommuntityInfoObj.getResultCode());
                    resultObj.setResultMsg(resultGetCommuntityInfoObj.getResultMsg());

                    result = resultObj;
                }

            }

            break;
        case QUIT_COMMUNITY:

            if (params.length == 1) {
                int id = 0;

                try {
                    id = Integer.parseInt(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Leaving uses the shared join-or-exit call with false as the flag and an empty
                // string as the last argument.
                result = mOperator.joinOrExitCommunity(false, id, "");
            }

            break;
        case JOIN_COMMUNITY:
            break;
        case DISMISS_COMMUNITY:

            if (params.length == 1) {
                int communityId = 0;

                try {
                    communityId = Integer.parseInt(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The id is sent with true as the second argument; a failed parse sends 0.
                result = mOperator.dismissCommunity(communityId, true);
            }

            break;
        case SEARCH_COMMUNITY:

            if (params.length == 3) {
                String keyword = params[0];
                int pn = 0;
                int ps = 0;

                try {
                    // Parsing stops at the first failure, so later values keep 0: ["art", "2",
                    // "x"] gives pn 2 and ps 0.
                    pn = Integer.parseInt(params[1]);
                    ps = Integer.parseInt(params[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                result = mOperator.searchCommunity(keyword, pn, ps);
            }

            break;
        case GET_SEARCH_COMMUNITY_HOT_KEY:

            if (params.length == 2) {
                int number = 0;
                int size = 0;

                try {
                    number = Integer.parseInt(params[0]);
                    size = Integer.parseInt(params[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                result = mOperator.getCommunityHotKey(number, size);
            }

            break;
        case GET_COMMUNITY_BY_CATEGORY:

            if (params.length == 3) {
                long category = 0;
                int pn = 0;
                int ps = 0;

                try {
                    // The category is parsed as a long, unlike the int ids in the cases above.
                    category = Long.parseLong(params[0]);
                    pn = Integer.parseInt(params[1]);
                    ps = Integer.parseInt(params[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                result = mOperator.getCommunityByCategory(category, pn, ps);
            }

            break;
        case GET_HOT_COMMUNITY:
            if (params.length == 3) {
                // Defaults here are -1 rather than 0, so a failed parse sends -1 for that value
                // and for every value after it.
                long category = -1;
                int pn = -1;
                int ps = -1;

                try {
                    category = Long.valueOf(params[0]);
                    pn = Integer.valueOf(params[1]);
                    ps = Integer.valueOf(params[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = mOperator.getHotCommunity(category, pn, ps);
            }

            break;
        case GET_RECOMMEND_COMMUNITY:
            if (params.length == 2) {
                int pn = -1;
                int ps = -1;

                try {
                    pn = Integer.valueOf(params[0]);
                    ps = Integer.valueOf(params[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = mOperator.getRecommendCommunity(pn, ps);
            }

            break;
        default:
            break;
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The base update runs first, and the values are forwarded only when the array is not
        // null.
        super.onProgressUpdate(values);

        if (values != null) {
            // A failure inside the callback is printed and swallowed, so it does not propagate out
            // of the progress step.
            try {
                if (mCommunityTaskCallback != null) {
                    mCommunityTaskCallback.onProcessingExecute(values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // As with progress, the base step runs first, and a callback exception is printed rather
        // than rethrown.
        try {
            if (mCommunityTaskCallback != null) {
                mCommunityTaskCallback.onProcessPreExecute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The base post-execute runs before the community callback receives the same result;
        // callback exceptions are printed, not rethrown.
        super.onPostExecute(result);

        try {
            if (mCommunityTaskCallback != null) {
                mCommunityTaskCallback.onProcessingPostExecute(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 公社异步类回调
    public interface CommunityTaskCallback {

        /**
         * Called from onPreExecute, before the background work starts.
         */
        public void onProcessPreExecute();

        /**
         * Receives the values published as progress, only when the array is not null.
         */
        public void onProcessingExecute(Object... values);

        /**
         * Receives whatever doInBackground returned, which is null when the params count did not
         * match or a fetch failed in the edit cases.
         */
        public void onProcessingPostExecute(Object result);
    }
}
