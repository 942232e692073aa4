/*
 * Shows an organization tree as a flat list that grows and shrinks in place. OrgDataTransfer loads
 * a node's direct children and returns them through afterDone, which either fills the list on the
 * first load or inserts them right after the clicked row. Clicking a department or group row
 * expands or collapses it. Clicking a user row either toggles that user in SelectedMemberQueue in
 * select mode, or opens chat, a profile or a flower-sending screen. A full refresh reported
 * through FinishRefreshData passes through mHandler to refreshAll, which reloads from the root.
 */
package com.nd.android.u.contact.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business.ContactGlobalVariable;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.GroupInterface.IGroup;
import com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IOrgDataObserver;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.nd.android.u.contact.cache.UserCacheManager;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.dataStructure.SelectedMemberQueue;
import com.nd.android.u.contact.ui.adapter.MultiTreeAdapter;
import com.nd.android.u.contact.ui.annotation.ViewInject;
import com.nd.android.u.contact.ui.base.ContactBaseFragment2;
import com.nd.android.u.contact.ui.base.ContactCacheAsyncTask;
import com.nd.android.u.contact.ui.bean.CallBackResult;
import com.nd.android.u.contact.ui.bean.OrgNode;
import com.nd.android.u.contact.ui.task.OrgAsyncTask;
import com.nd.android.u.contact.ui.transfer.OrgDataTransfer;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUser;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.ArrayList;
import java.util.List;

/**
 *@Description 组织架构fragment
 */
public class OrganizationFragment extends ContactBaseFragment2 implements ContactCacheAsyncTask.CallBack, IOrgDataObserver{
    
    /**
     * Replaced by each newInstance call, so it holds only the most recently created fragment.
     */
    private static OrganizationFragment mFragment;
    private OrgDataTransfer mTransfer;
    private MultiTreeAdapter mTreeAdapter;
    private List<OrgNode> mOrgDatas;
    @ViewInject(id="lv_organization_school_content")
    private ListView mLvSchoolContent;
    /**
     * False until the first child list arrives; while false, afterDone replaces the whole list
     * instead of inserting after a position.
     */
    private boolean isInit = false;
    //表示当前fragment是否被显示
    private boolean isCurShow = true; 
    /**
     * Set while a child request is pending; clicks are ignored meanwhile, so the returned children
     * land after the row that was actually clicked.
     */
    private boolean isLoading = false;
    /**
     * When set, clicking a cached user sends flowers instead of opening chat or a profile.
     */
    private boolean isBackpack = false;
    /**
     * Group whose existing members cannot be picked in select mode.
     */
    private long mGid;
    /**
     * Looked up on the first user click in select mode and then reused, so a later setGid does not
     * change it.
     */
    private IGroup mGroup;
    public static OrganizationFragment newInstance(){
        mFragment = new OrganizationFragment();
        return mFragment;
    }
    
    @Override
    protected View initView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_organization, null);
    }

    @Override
    protected void initData(Bundle saveBundle) {
        // The transfer is shared; registering here routes request results to afterDone and refresh
        // events to FinishRefreshData.
        mTransfer = OrgDataTransfer.getInstance();
        mTransfer.setReqCallBack(this);
        mTransfer.setEventListener(this);
        mOrgDatas = new ArrayList<OrgNode>();
        // The adapter keeps this same list, so every change to mOrgDatas must be followed by
        // notifyDataSetChanged.
        mTreeAdapter = new MultiTreeAdapter(mOrgDatas, mContext);
        mTreeAdapter.setSelectMode(isSelectMode);
        mTreeAdapter.setSearchDept(mTransfer.getSearchDept());
        mTreeAdapter.setGid(mGid);
    }

    @Override
    protected void fillInitData() {
        if (isCurShow) {
            showLoading("");
        }
        // Clearing first keeps stale rows off screen during the reload; the root request passes
        // level 0 and -1 for the rest, and while isInit is false its position is never read.
        mOrgDatas.clear();
        mTreeAdapter.notifyDataSetChanged();
        mTransfer.getDirectChildren(0, -1L, -1, -1);
    }
    
    /**
     * A result of 0 reloads the whole tree; any other value shows a failure toast and removes the
     * spinner.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int result = msg.what;
            if (result == 0) { // 成功
                refreshAll();
            }else {
                ToastUtils.display(getActivity(), R.string.org_refresh_fail);
                dismissLoading();
            }
        }

    };

    @Override
    protected void initEvent() {
        setHasOptionsMenu(true);
        mLvSchoolContent.setAdapter(mTreeAdapter);
        mLvSchoolContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Out-of-range positions and clicks during a pending child load are ignored.
                if (position < 0 || position >= mOrgDatas.size() 
                        || mOrgDatas.isEmpty() || isLoading) {
                    return;
                }
                //获取点击的是父节点还是子节点
                OrgNode element = mOrgDatas.get(position);
                boolean lastSelected = element.isSelected();
                long nodeId = element.getId();
                // User rows act on the person; every other node type is handled as a department or
                // group row that expands or collapses.
                if (element.getUiType() == OrgNode.NODE_TYPE.UNEXPEND_NODE_USER){
                    if (isSelectMode) { //普通选人模式
                        if (mGroup == null) {
                            mGroup = ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance())
                                    .getGroup(mGid);
                        }
                        // The current user can never be picked and is kept unselected.
                        if (nodeId == ApplicationVariable.INSTANCE.getOapUid()) {
                            element.setSelected(false);
                            mTreeAdapter.notifyDataSetChanged();
                            return;
                        }
                        // Existing members are skipped, leaving both the row and the queue
                        // unchanged.
                        if (mGroup != null && mGroup.isMember(nodeId)) {
                            //已是群成员的不可选
                            return;
                        }
                        // When toggle returns false, the row's mark is flipped and all rows are
                        // resynced from the queue; the early returns here skip the shared flip at
                        // the end of the method.
                        if (!SelectedMemberQueue.getInstance().toggle(nodeId, mHandlerSelected)) {
                            element.setSelected(!lastSelected);
                            refreshNodes();
                            return;
                        }
                        // On a true result the selection handler gets message 52 and the row is
                        // shown unselected.
                        if (mHandlerSelected != null) {
                            mHandlerSelected.sendEmptyMessage(52);
                        }
                        
                        element.setSelected(false);
                        mTreeAdapter.notifyDataSetChanged();
                        return;
                    } else { //一般人人通讯录模式
                        // A user missing from the cache gets no action, but the row's selected
                        // flag is still flipped below.
                        OapUser userModel = UserCacheManager.getInstance().getUser(nodeId);
                        if (userModel != null) {
                            // Backpack mode sends flowers using the item id and flower count held
                            // in ContactGlobalVariable; otherwise other users open a chat and the
                            // current user opens their own profile.
                            if(isBackpack) {
                                OapUserSimple userSimp = new OapUserSimple();
                                userSimp.fid = nodeId;
                                userSimp.username = userModel.getUserName();
                                ContactCallOtherModel.toBackpackSendFlower(mContext, userSimp, 
                                        ContactGlobalVariable.getInstance().mItemid, ContactGlobalVariable.getInstance().mFlowerNum);
                            } else {
                                if (nodeId != ApplicationVariable.INSTANCE.getOapUid()) {
                                    //去聊天界面
                                    ContactCallOtherModel.ChatEntry.toChatActivity(mContext, -99, nodeId);
                                } else {
                                    //去微博界面
                                    ContactCallOtherModel.WeiboEntry.toTweetProfileActivity(mContext, nodeId);
                                }
                            }
                        }
                    }
                } else {
                    //处理展开或关闭子节点的情况
                    int level = element.getLevel();
                    // For these rows isSelected means expanded: an unexpanded row requests its
                    // children, which afterDone inserts after this position, and an expanded row
                    // has its descendants removed by clearData.
                    if (!lastSelected) {
                        showLoading("");
                        isLoading = true;
                        mTransfer.getDirectChildren(level, element.getId(), position, element.getBackType()); 
                    } else {
                        mTransfer.clearData(mOrgDatas, level, position);
                    }
                }
                // Flipping here keeps the expand state in step with the row: true once children
                // are requested, false after collapsing.
                element.setSelected(!lastSelected);
                mTreeAdapter.notifyDataSetChanged();
            }
        });
    }
    
    @Override
    public void refreshAll() {
        // Resetting isInit makes the next child result replace the whole list instead of being
        // inserted.
        isInit = false;
        fillInitData();
    }
    
    @Override
    public void refreshNodes() {
        // Expand rows are skipped because their isSelected holds expand state; every other row is
        // marked by whether SelectedMemberQueue holds its id, so picks made elsewhere show up
        // here.
        for (OrgNode node: mOrgDatas) {
            if (node.getUiType() == OrgNode.NODE_TYPE.EXPEND_NODE) {
                continue;
            }
            long uid = node.getId();
            if (SelectedMemberQueue.getInstance().isContians(uid)) {
                node.setSelected(true);
            } else {
                node.setSelected(false);
            }
        }
        mTreeAdapter.notifyDataSetChanged();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item starts a refresh; without a network the spinner is dismissed at once and a
        // failure toast is shown.
        showLoading("");
        if (!NetWorkUtils.JudgeNetWorkStatus(ApplicationVariable.INSTANCE.applicationContext)) {
            com.nd.android.u.contact.util.ToastUtils.customToast(mContext, getResources().getString(R.string.server_request_fail));
            dismissLoading();
        } else {
            mTransfer.update(true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void afterDone(CallBackResult result) {
        // Results that arrive after the fragment is detached are dropped, since there is no screen
        // to show them on.
        if (!isAdded()) {
            return;
        }
        int type = result.getType();
        if (result.getCode() != CallBackResult.SUCCESS) {
            ToastUtils.display(mContext, result.getResId());
            dismissLoading();
            // Only child requests set isLoading, so only their failures release it.
            if (type == OrgAsyncTask.CALLBACK_TYPE.GET_NODE_CHILDREN.ordinal()) {
                isLoading = false;
            }
            return;
        }
        List<OrgNode> nodes = (List<OrgNode>) result.getDatas();
        // On success, only child results are acted on; other result types leave the list and
        // spinner as they are.
        if (type == OrgAsyncTask.CALLBACK_TYPE.GET_NODE_CHILDREN.ordinal()) {
            isLoading = false;
            if (!isInit) { //初始化
                mOrgDatas.clear();
                mOrgDatas.addAll(nodes);
                mTreeAdapter.notifyDataSetChanged();
                isInit = true;
                
            } else { // 处理展开部门的情况
                // Extras carries the clicked position; for example, expanding the row at index 3
                // with two children puts them at 4 and 5 and shifts later rows down.
                int pos = (Integer) result.getExtras();
                mOrgDatas.addAll(pos + 1, nodes);
                // In select mode the new user rows are marked from SelectedMemberQueue before
                // display.
                if (isSelectMode) {
                    refreshNodes();
                } else {
                    mTreeAdapter.notifyDataSetChanged();
                }
            }
            dismissLoading();
        }
    }  
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the event listener is removed here; mTransfer is still null if initData never ran.
        if (mTransfer != null) {
            mTransfer.removeEventListener(this);
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only affects whether fillInitData shows a spinner.
        isCurShow = isVisibleToUser;
    }

    @Override
    public void FinishRefreshData(int nResult) {
        // Passes nResult through mHandler, so refreshAll and the failure toast run on the
        // handler's thread rather than the caller's.
        mHandler.sendEmptyMessage(nResult);
    }
    
    /**
     * Must be called before initData for the adapter to receive this id; the group lookup on click
     * reads it later.
     */
    public void setGid(long gid) {
        mGid = gid;
    }

    public void setBackpack(boolean isBackpack) {
        this.isBackpack = isBackpack;
    }
    
}
