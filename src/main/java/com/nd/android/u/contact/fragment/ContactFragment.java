/*
 * Sets up the contact tree lazily the first time the fragment resumes and takes the callbacks for
 * when a background load ends. init runs once per instance, guarded by isInited: it builds the
 * view state and starts a background fetch when no rows exist and the obtain state is neither 1
 * nor 3. notifyFinish and notifyError dismiss the refresh dialog; on success, notifyFinish pushes
 * the rebuilt tree into the existing adapter or, if there is none yet, creates it through
 * initComponentValue. onDestroy dismisses the dialog and cancels running tasks before the base
 * class releases the cache.
 */
package com.nd.android.u.contact.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.nd.android.u.contact.business.TreeNodePro;
import com.nd.android.u.contact.dataStructure.TreeNode;
import com.product.android.business.LogData;
import com.product.android.business.bean.SysParam;

/**
 * 展示通讯录界面
 */
@SuppressLint("ValidFragment")
public class ContactFragment extends ContactBaseFragment {

    protected static final String TAG = "ContactFragment";

    private boolean resetInitUnit = false;

    public ContactFragment() {
    }

    /**
     * When the system recreates the fragment it uses the no-argument constructor, which leaves
     * mSelectModule at 0.
     */
    public ContactFragment(int selectModule) {
        this.mSelectModule = selectModule;
    }

    public void init() {
        if (!isInited) {
            Log.d("TIMECOST", "IM 场景7：首次登录，组织数据加载（与qq相当的组织数用户量级）" + "-Time:" + LogData.IM7);
            initComponentValue();
            // No fetch is started in the states where the base class's prompt or toast reports
            // loading or regenerating.
            if ((nodeList == null || nodeList.size() == 0) && SysParam.getInstance().getObtainUnitContact() != 1
                    && SysParam.getInstance().getObtainUnitContact() != 3)
                initNodes(false);

            // nodeList is still null here only if initComponentValue saw the database flag unset;
            // notifyFinish then runs initComponentValue again.
            if (SysParam.getInstance().getObtainUnitContact() == 1 && nodeList == null) {
                notifyFinish();
            }

            isInited = true;
        }
    }

    /**
     * 更新界面
     */
    public void refresh() {
        if (treeAdapter != null) {
            treeAdapter.setNodeList(nodeList);
            treeAdapter.notifyDataSetChanged();
        }

        showPromptLayout();
    }

    /**
     * 一次性将所有数据读取之后通知用户更新组织树
     */
    public void notifyFinish() {
        if (m_dialog != null) {
            m_dialog.dismiss();
        }
        if (treeAdapter != null) {
            refreshTree();
            treeAdapter.setmCache(mCache);
            treeAdapter.setNodeList(nodeList);
            treeAdapter.notifyDataSetChanged();
        } else {
            initComponentValue();
        }
    }

    /**
     * 更新组织树失败
     */
    public void notifyError() {
        Log.e("DYF", "ContactFragment notifyError");
        if (m_dialog != null) {
            m_dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    @Override
    public void onDestroy() {
        if (m_dialog != null) {
            m_dialog.dismiss();
        }

        if (mGetChildTask != null
                && mGetChildTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetChildTask.cancel(true);
        }

        if (mRefreshUnitTreeTask != null
                && mRefreshUnitTreeTask.getStatus() == AsyncTask.Status.RUNNING) {
            mRefreshUnitTreeTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * 处理用户的状态更新信息
     */
    public void handler_CMD_MyStatus() {
        treeAdapter.notifyDataSetChanged();
        showPromptLayout();
    }

    public void handler_CMD_39() {
        if (!resetInitUnit) {
            if (refreshNode != null) {
                TreeNode tmp = mCache.get(refreshNode);
                if (tmp != null) {
                    // Recounts online users, and re-sorts and reloads the children only when that
                    // count is not zero.
                    tmp.reSetCountOnLineUser();
                    if (tmp.getCountOnLineUser() != 0) {
                        TreeNodePro.getInstance().sortChildTreeNode(tmp);
                        TreeNodePro.getInstance().resetLoaderNode(tmp,nodeList, mCache);
                    }
                }
            }
            treeAdapter.refresh(nodeList);
        }
    }
}
