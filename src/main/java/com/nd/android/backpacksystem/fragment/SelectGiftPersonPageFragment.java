/*
 * Shows one list of possible gift recipients, chosen by the type passed to newInstance: friends,
 * recent contacts or department members. onActivityCreated finds the ListView, sets the click
 * listener, attaches an adapter, and then loads the list in a background task. Tapping anyone
 * other than the signed-in user opens a send dialog for the gift id held by the host activity, and
 * the dialog's callback starts the send. The retry, cancel and success hooks resend, close the
 * dialog, or finish the activity.
 */
package com.nd.android.backpacksystem.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.activity.SelectGiftPersonActivity;
import com.nd.android.backpacksystem.adapter.SelectPersonListAdapter;
import com.nd.android.backpacksystem.commonInterfaceImpl.BackpackCallOtherModel;
import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.backpacksystem.listener.DialogCallBack;
import com.nd.android.backpacksystem.serverinterface.impl.Give;
import com.nd.android.backpacksystem.widget.DlgSendGiftWithMsg;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择送礼联系人列表页
 */
public class SelectGiftPersonPageFragment extends BackpackBaseFragment {

    /**
     * 朋友
     */
    public static final byte TYPE_FOLLOW_PERSON = 1;

    /**
     * 最近联系人
     */
    public static final byte TYPE_LAYTELY_PERSON = 2;

    /**
     * 部门联系人
     */
    public static final byte TYPE_DEPARTMENT_PERSON = 3;

    /**
     * Bundle key under which newInstance stores the list type and onCreate reads it back.
     */
    private static final String MTYPE = "mType";

    /**
     * Holds one of the TYPE_ byte constants, widened to int. Any other value reaches the default
     * branch and produces an empty list.
     */
    private int mType;

    private ListView mLvPersonList;

    private SelectPersonListAdapter mAdapter;

    /**
     * Receives the dialog's result. Only a Give.GiveRequestParams starts a SendGift task; any
     * other object is ignored, and doFail does nothing.
     */
    private DialogCallBack mDialogCallBack = new DialogCallBack() {

        @Override
        public void doRefresh(Object object) {
            if (object instanceof Give.GiveRequestParams) {
                new SendGift().execute((Give.GiveRequestParams) object);
            }
        }

        @Override
        public void doFail() {
        }
    };

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long uid = ApplicationVariable.INSTANCE.getOapUid();
            OapUserSimple user = (OapUserSimple) mAdapter.getItem(position);
            // Compares the tapped user's fid with the signed-in id, so the user cannot choose
            // themselves.
            if (user.fid == uid) {
                ToastUtils.display(getActivity(), R.string.cannot_select_yourself);
            } else {
                // Stays 0 when the host activity is not SelectGiftPersonActivity.
                long itemId = 0;
                if (mActivity instanceof SelectGiftPersonActivity) {
                    SelectGiftPersonActivity activity = (SelectGiftPersonActivity) mActivity;
                    itemId = activity.mSendGiftItemId;
                }

                // A new dialog is built on every tap and kept in mDlgSendGiftWithMsg, so doRetry
                // and cancelRetry can reach the one currently shown.
                mDlgSendGiftWithMsg = new DlgSendGiftWithMsg(mActivity, R.style.dlg_my_gift, mDialogCallBack);

                mDlgSendGiftWithMsg.setData(user, itemId);
                mDlgSendGiftWithMsg.setCanceledOnTouchOutside(true);
                mDlgSendGiftWithMsg.show();
            }

        }
    };

    /**
     * 构造方法
     *
     * @param type
     *
     * @return
     */
    public static SelectGiftPersonPageFragment newInstance(int type) {
        // The type travels in the arguments bundle, which Android restores when it re-creates the
        // fragment. A fragment built without this method has null arguments, and onCreate then
        // throws.
        SelectGiftPersonPageFragment fragment = new SelectGiftPersonPageFragment();
        Bundle args = new Bundle();
        args.putInt(MTYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The type is read here, before onActivityCreated starts the task that switches on mType.
        mType = getArguments().getInt(MTYPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.select_gift_person_list, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mLvPersonList = (ListView) mRootView.findViewById(R.id.lvPersonList);
    }

    private void initEvent() {
        mLvPersonList.setOnItemClickListener(onItemClick);
    }

    private void initData() {
        mAdapter = new SelectPersonListAdapter(mActivity);
        mLvPersonList.setAdapter(mAdapter);
        new GetPersonList().execute();
    }

    @Override
    protected void requestSuccess() {
        // A successful send closes the whole host activity, not just this page.
        mActivity.finish();
    }

    @Override
    protected void cancelRetry() {
        cancelDlgSendGiftWithMsg();
    }

    @Override
    protected void doRetry() {
        // Resends only while the dialog is still on screen; after it is dismissed, a retry does
        // nothing.
        if (mDlgSendGiftWithMsg != null && mDlgSendGiftWithMsg.isShowing()) {
            mDlgSendGiftWithMsg.doSend();
        }
    }

    /**
     * 获取联系人列表
     */
    private class GetPersonList extends NdTinyHttpAsyncTask<Void, Void, List<OapUserSimple>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<OapUserSimple> doInBackground(Void... params) {
            List<OapUserSimple> list;
            List<Long> userIdList = new ArrayList<Long>();
            // The recent case has no break, so it falls into default, which converts the id list
            // into users. For an unknown type the id list stays empty, and default returns an
            // empty list. Example: mType 2 with ids [5, 9] calls getUserSimpleList([5, 9]); mType
            // 4 returns [].
            switch (mType) {
                case TYPE_FOLLOW_PERSON:
                    list = BackpackCallOtherModel.getFriendsList();
                    break;
                case TYPE_LAYTELY_PERSON:
                    userIdList = BackpackCallOtherModel.getLaytelyUserIdList();
                default:
                    if (userIdList == null || userIdList.isEmpty()) {
                        list = new ArrayList<OapUserSimple>();
                    } else {
                        list = BackpackCallOtherModel.getUserSimpleList(userIdList);
                    }
                    break;
                case TYPE_DEPARTMENT_PERSON:
                    list = BackpackSystemData.INSTANCE.getInterfaceForDifference().getDepartmentList();
                    break;
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<OapUserSimple> result) {
            // An empty result leaves the adapter untouched, so the list keeps whatever rows it
            // already had.
            if (!result.isEmpty()) {
                mAdapter.setData(result);
                mAdapter.notifyDataSetChanged();
            }
        }

    }
}
