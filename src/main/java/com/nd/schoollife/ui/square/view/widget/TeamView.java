/*
 * Shows a group page: a hot-groups header above a list of group categories, with pull-down refresh
 * only. `startTask` fires two independent tasks, hot groups and categories, and
 * `processOnPostExecute` handles each result on its own as it arrives. Construction, pull-down and
 * reload all run the same pair of tasks, differing only in call style.
 */
package com.nd.schoollife.ui.square.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.android.forumsdk.business.bean.result.CategoryInfoBean;
import com.nd.android.forumsdk.business.bean.result.ResultGetTeamCategory;
import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.schoollife.R;
import com.nd.schoollife.ui.common.base.BaseView;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.square.adapter.CategoryItemAdapter;
import com.nd.schoollife.ui.square.task.TeamDataTask;
import com.nd.schoollife.ui.square.view.HotTeamView;

import java.util.List;

/**
 * 小组页面
 */
public class TeamView extends BaseView implements AsyncTaskCallback, CustomPullToRefreshListView.PullToActionListener, OnReloadClickedListener {

    /**
     * `SIZE` and `PAGE` are sent as strings with the hot-group request, together with a fixed
     * "-1".
     */
    public static final int SIZE = 3;

    public static final int PAGE = 1;

    private Context mContext;

    private CustomPullToRefreshListView mCategoryLV;//分类列表

    private CategoryItemAdapter mCategoryAdapter;//分类适配器

    private HotTeamView mHotTeamView;//热门小组Item

    public TeamView(Context context) {
        super(context);
        this.initView();
    }

    public TeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    private void initView() {
        this.mContext = this.getContext();

        // The view is inflated without a parent and handed to `setContentView`.
        View view = inflate(mContext, R.layout.fragment_square_hot_team, null);

        this.setContentView(view);
        this.setOnReloadClickListener(this);

        this.mHotTeamView = new HotTeamView(mContext);
        this.mCategoryLV = (CustomPullToRefreshListView) view
                .findViewById(R.id.gv_square_hot_team_category);
        this.mCategoryLV.setPullToActionListerner(this);
        this.mCategoryLV
                .setActionMode(CustomPullToRefreshListView.ActionMode.ONLY_PULLDOWNTOREFRESH);
        this.mCategoryAdapter = new CategoryItemAdapter(mContext);

        ListView listview = this.mCategoryLV.getRefreshableView();
        // The header is added before `setAdapter`, the order older Android `ListView` versions
        // require for header views.
        listview.addHeaderView(mHotTeamView);
        listview.setCacheColorHint(getResources().getColor(R.color.cor_common_transparent));
        this.mCategoryLV.setAdapter(mCategoryAdapter);

        this.startTask(CallStyle.CALL_STYLE_INIT);
    }

    private void startTask(CallStyle callStyle) {
        // 热门小组信息
        TeamDataTask teamTask = new TeamDataTask(mContext, this,
                TeamDataTask.GET_HOT_TEAM, callStyle, this);
        teamTask.execute(PAGE + "", SIZE + "", "-1");

        // 小组分类
        TeamDataTask categoryTask = new TeamDataTask(mContext, this, TeamDataTask.GET_CATEGORY,
                callStyle, this);
        categoryTask.execute();
    }

    @Override
    public void processOnPostExecute(int taskCode, CallStyle callStyle, Object result) {
        switch (taskCode) {
            case TeamDataTask.GET_CATEGORY:// 获取小组分类
                if (result instanceof ResultGetTeamCategory) {
                    ResultGetTeamCategory list = (ResultGetTeamCategory)result;
                    List<CategoryInfoBean> cList = list.getList();

                    // A non-empty category list shows the all-categories entry. An empty or null
                    // list hides it only if the adapter has no rows yet, so old categories keep it
                    // visible. The adapter then receives `cList` even when it is null or empty.
                    if (cList != null && (!cList.isEmpty())) {
                        this.mHotTeamView.showAllCategory(true);
                    } else {
                        if (this.mCategoryAdapter == null
                                || this.mCategoryAdapter.getCount() <= 0) {
                            this.mHotTeamView.showAllCategory(false);
                        }
                    }

                    if (this.mCategoryAdapter != null) {
                        this.mCategoryAdapter.setData(cList);
                    }
                }
                break;
            case TeamDataTask.GET_HOT_TEAM:
                if (result instanceof ResultTeamInfoList) {
                    ResultTeamInfoList list = (ResultTeamInfoList) result;
                    this.mHotTeamView.setData(list);
                }
                break;
            default:
                break;
        }
        // Runs for every result, whichever task it belongs to, so each refresh calls it twice and
        // the indicator stops when the first of the two tasks finishes.
        this.mCategoryLV.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.startTask(CallStyle.CALL_STYLE_REFLASH);
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onReloadClicked() {
        this.startTask(CallStyle.CALL_STYLE_INIT);
    }


}
