/*
 * Shows the user's groups as one list fed by two asynchronous results, team data and community
 * data, or shows a no-data panel when both are empty. The tag type chosen at construction decides
 * the task that loads the data (0 for all groups, 1 for managed ones) and whether the find buttons
 * are shown. Data arrives through processOnProgressUpdate, which stores each result and hands
 * non-empty lists to the adapter. processOnPostExecute then chooses between the list and the empty
 * panel from the stored results. Loading starts on the first initData call or on a reload click.
 */
package com.nd.schoollife.ui.square.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.forumsdk.business.bean.result.ResultTeamInfoList;
import com.nd.android.forumsdk.business.bean.structure.TeamInfoBean;
import com.nd.schoollife.R;
import com.nd.schoollife.common.bean.result.CommunityInfoBean;
import com.nd.schoollife.common.bean.result.ResultCommunityInfoList;
import com.nd.schoollife.ui.common.base.BaseView;
import com.nd.schoollife.ui.common.base.interfaces.AsyncMutilTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.MutiTaskStatusController;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.task.CallStyle;
import com.nd.schoollife.ui.community.activity.CommunitySquareActivity;
import com.nd.schoollife.ui.square.activity.PostAndTeamActivity;
import com.nd.schoollife.ui.square.adapter.MyGroupAdapter;
import com.nd.schoollife.ui.square.task.MyCommunityProcessTask;

import java.util.List;

public class AllGroupView extends BaseView implements View.OnClickListener, AsyncMutilTaskCallback, OnReloadClickedListener {

    /**
     * Every load sends these as strings, asking for page 1 with 100 entries; no other page is ever
     * requested.
     */
    public static final String PAGE = "1";
    public static final String SIZE = "100";

    public final static String ARGUMENT_NAME = "index";

    private ListView mMainListView;
    // 社区信息
    private ResultCommunityInfoList mCommunityInfo;
    // 班级信息
    private ResultTeamInfoList mTeamInfo;
    // 适配器
    private MyGroupAdapter mAdapter;
    private Context mContext;
    // 是否第一次加载数据
    private boolean isFirstLoadData = true;
    /**
     * Zero selects the all-groups mode; initView reads it, so it must be assigned before initView
     * runs.
     */
    private int mTagType = 0;
    private RelativeLayout mNoDataRL;

    /**
     * Leaves mTagType at 0, giving the all-groups layout and task.
     */
    public AllGroupView(Context c){
        super(c);
        initView();
    }
    /**
     * Assigns the type before initView so the buttons, tip text and adapter all match the chosen
     * mode.
     */
    public AllGroupView(Context context, int type) {
        super(context);
        mTagType = type;
        initView();
    }

    public AllGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mContext = getContext();
        View view = inflate(mContext, R.layout.fragment_square_all_group, null);
        setContentView(view);

        setOnReloadClickListener(this);

        View findGroup = view.findViewById(R.id.btn_group_find_group);
        View findTeam = view.findViewById(R.id.btn_group_find_squad);
        TextView tipTextView = (TextView)view.findViewById(R.id.tv_group_nodata);
        // Mode 0 shows both find buttons and wires them to onClick; any other mode hides them but
        // keeps their layout space, and shows the managed-groups tip.
        if(mTagType == 0){
            findGroup.setOnClickListener(this);
            findGroup.setVisibility(View.VISIBLE);
            findTeam.setOnClickListener(this);
            findTeam.setVisibility(View.VISIBLE);
            tipTextView.setText(R.string.square_mygroup_all_nodata_tip);
        }else{
            findGroup.setVisibility(View.INVISIBLE);
            findTeam.setVisibility(View.INVISIBLE);
            tipTextView.setText(R.string.square_mygroup_manager_nodata_tip);
        }


        mNoDataRL = (RelativeLayout) view.findViewById(R.id.rl_group_nodata);

        mMainListView = (ListView) view.findViewById(R.id.lv_group_all);

        mAdapter = new MyGroupAdapter(mContext, mTagType);
        mMainListView.setAdapter(mAdapter);

        // The list starts visible; the empty panel only appears after a load finishes with no
        // data.
        showView(true);
    }

    /**
     * Only the first call starts a load; later calls do nothing, so onReloadClicked is the only
     * way to load again.
     */
    public void initData() {

        if (isFirstLoadData) {
            startTask(mTagType);
        }
        isFirstLoadData = false;

    }

    /**
     * 切换显示页面
     */
    private void showView(boolean hasData) {
        if (hasData) {
            mMainListView.setVisibility(View.VISIBLE);
            mNoDataRL.setVisibility(View.GONE);
        } else {
            mMainListView.setVisibility(View.GONE);
            mNoDataRL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始task,让我的群组异步加载数据
     */
    private void startTask(int type) {

        // A type other than 0 or 1 leaves taskCode at -1, and the task is still created and run
        // with it.
        int taskCode = -1;
        switch (type) {
            case 0:
                taskCode = MyCommunityProcessTask.SUBTASK_GET_ALL;
                break;
            case 1:
                taskCode = MyCommunityProcessTask.SUBTASK_GET_MANAGE;
                break;
        }
        // This view is passed in twice, so the task reports progress and completion back to the
        // callbacks below.
        MyCommunityProcessTask task = new MyCommunityProcessTask(mContext, this, taskCode, CallStyle.CALL_STYLE_INIT,
                this);
        task.execute(PAGE, SIZE);
    }
    
    @Override
    public void onClick(View v) {

        int id = v.getId();
        // 处于我的群组页面时,跳转到寻找群页面的操作
        if (id == R.id.btn_group_find_group) {

            Intent intent = new Intent(mContext, CommunitySquareActivity.class);
            mContext.startActivity(intent);

        // 处于我的群组页面时,跳转到找班级页面的操作
        } else if (id == R.id.btn_group_find_squad) {
            Intent intent = new Intent(mContext, PostAndTeamActivity.class);
            // The opened activity receives the extra "type" with value 2.
            intent.putExtra("type", 2);
            mContext.startActivity(intent);
        }

    }

    @Override
    public void processOnPostExecute(int taskCode, CallStyle callStyle, Object result) {

        // The result argument is ignored; the choice rests on the fields that
        // processOnProgressUpdate filled in.
        boolean hasData = hasData();
        showView(hasData);
    }
    
    /**
     * True when either the team list or the community list holds at least one entry; for example,
     * no teams and 3 communities give true.
     */
    private boolean hasData(){
        boolean result = false;

        if(mTeamInfo != null) {
            List<TeamInfoBean> infoBeans = mTeamInfo.getList();
            if (infoBeans != null && !infoBeans.isEmpty()) {
                result = true;
            }
        }

        if(mCommunityInfo != null) {
            List<CommunityInfoBean> infoBeans = mCommunityInfo.getList();
            if (infoBeans != null && !infoBeans.isEmpty()) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public void onReloadClicked() {
        // Starts a fresh load in the same mode, even after initData has already loaded once.
        startTask(mTagType);
    }

    @Override
    public void processOnProgressUpdate(int subTaskCode, CallStyle callStyle, Object result, MutiTaskStatusController controller) {
        switch (subTaskCode){
            case MyCommunityProcessTask.SUBTASK_GET_ALL_TEAM:
            case MyCommunityProcessTask.SUBTASK_GET_MANAGE_TEAM:
                // Cleared first so that a null or wrong-typed result does not leave an older list
                // for hasData to count.
                mTeamInfo = null;

                if (result != null && result instanceof ResultTeamInfoList) {
                    mTeamInfo = (ResultTeamInfoList) result;
                    List<TeamInfoBean> infoBeans = mTeamInfo.getList();
                    if (infoBeans != null && !infoBeans.isEmpty()) {
                        mAdapter.setTeamData(infoBeans);
                        // Only a non-empty team list finishes the controller's initial loading
                        // step; the community branch never calls it.
                        controller.invokeDefaultInitLoadingFinishProcess();
                    }
                }

                break;
            case MyCommunityProcessTask.SUBTASK_GET_ALL_COMMUNITY:
            case MyCommunityProcessTask.SUBTASK_GET_MANAGE_COMMUNITY:
                // Cleared first for the same reason as the team branch.
                mCommunityInfo = null;

                if (result != null && result instanceof ResultCommunityInfoList) {
                    mCommunityInfo = (ResultCommunityInfoList) result;
                    List<CommunityInfoBean> infoBeans = mCommunityInfo.getList();
                    if (infoBeans != null && !infoBeans.isEmpty()) {
                        // An empty community list leaves whatever community data the adapter
                        // already held.
                        mAdapter.setCommunityData(infoBeans);
                    }
                }
                break;
        }
    }

}
