/*
 * Shows the user's own backpack items in a pull-to-refresh grid, together with two balance text
 * views. Pulling down or reaching the bottom forwards a fetchDataFromServer call to the host
 * activity's fragment. Results return through notifyListData, which reads the shared
 * BackpackSystemData item list, and through refreshComplete and refreshErpGrowUpInfo. Tapping an
 * item depends on the state: in main state it opens DlgMyGift; in my-gift state it checks that the
 * item may be given and opens DlgSendGiftWithMsg for mSendUserId. Dialog results come back through
 * mDialogCallBack. The doRetry and cancelRetry hooks repeat or close the open dialog that matches
 * the current state.
 */
package com.nd.android.backpacksystem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.activity.BackpackMainActivity;
import com.nd.android.backpacksystem.activity.MyGiftSingleActivity;
import com.nd.android.backpacksystem.adapter.MyGiftAdapter;
import com.nd.android.backpacksystem.commonInterfaceImpl.BackpackCallOtherModel;
import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.backpacksystem.data.BaseItemProperty;
import com.nd.android.backpacksystem.data.MyItems;
import com.nd.android.backpacksystem.helper.Utils;
import com.nd.android.backpacksystem.listener.DialogCallBack;
import com.nd.android.backpacksystem.serverinterface.RequestResult;
import com.nd.android.backpacksystem.serverinterface.ResolvedResponse;
import com.nd.android.backpacksystem.serverinterface.ServerInterface;
import com.nd.android.backpacksystem.serverinterface.impl.Give;
import com.nd.android.backpacksystem.serverinterface.impl.MyItemList;
import com.nd.android.backpacksystem.serverinterface.impl.StartCountParams;
import com.nd.android.backpacksystem.widget.DlgMyGift;
import com.nd.android.backpacksystem.widget.DlgSendGiftWithMsg;
import com.product.android.commonInterface.contact.OapUserSimple;

import java.util.ArrayList;
import java.util.List;

public class MyGiftFragment extends BackpackBaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = MyGiftFragment.class.getSimpleName();
    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;

    private MyGiftAdapter mMyGiftAdapter;

    private DlgMyGift mDlgMyGift;

    private TextView mTvNdCoin;
    private TextView mTvAvailableJF;
    /**
     * The recipient's user id, taken from the arguments or from setSendUserId; it is looked up
     * only when an item is tapped.
     */
    private long mSendUserId;

    public static MyGiftFragment newInstance(int fragmentType, long userId) {
        final MyGiftFragment fragment = new MyGiftFragment();

        Bundle args = new Bundle();
        args.putInt("fragment_type", fragmentType);
        args.putLong("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mFragmentType = bundle.getInt("fragment_type");
        // Bundle.getLong returns 0 when no "user_id" was stored.
        mSendUserId = bundle.getLong("user_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.my_gift_fragment, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        // initView must come first; the order of initData and initEvent does not matter here,
        // since both only use views that initView set.
        initData();
        initEvent();
    }

    /**
     * Takes effect on the next item tap, because the recipient lookup happens in onItemClick and
     * not here.
     */
    public void setSendUserId(long userId) {
        mSendUserId = userId;
    }

    @Override
    public void onResume() {

        notifyListData();
        super.onResume();
    }

    private void initView() {

        mPullRefreshGridView = (PullToRefreshGridView) mRootView.findViewById(R.id.gvMyGift);
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mGridView = mPullRefreshGridView.getRefreshableView();
        mTvNdCoin = (TextView) mRootView.findViewById(R.id.tvNdCoin);
        // The coin icon comes from the BackpackSystemData difference interface and is drawn to the
        // left of the text.
        mTvNdCoin.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(BackpackSystemData.INSTANCE.getInterfaceForDifference()
                        .getCoinIcon()), null, null, null);
        mTvAvailableJF = (TextView) mRootView.findViewById(R.id.tvAvailableJF);

    }

    private void initData() {

        initAdapter();
        mGridView.setAdapter(mMyGiftAdapter);
    }

    private void initAdapter() {
        if (mMyGiftAdapter == null) {
            mMyGiftAdapter = new MyGiftAdapter(mActivity);
        }
    }

    private void initEvent() {

        // 设置监听器
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {

                // 下拉刷新
                if (isMainState()) {
                    ((BackpackMainActivity) mActivity).mBackpackMainFragment
                            .fetchDataFromServer(true, true,
                                    256, true);
                }

                if (isMyGiftState()) {
                    ((MyGiftSingleActivity) mActivity).mMyGiftSingleFragment
                            .fetchDataFromServer(true, true,
                                    256, true);
                }

            }
        });

        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mScrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Loads more only when scrolling stops with the last cell visible and the last
                // loaded size is at least 20 or negative, e.g. a last batch of 12 stops further
                // requests while 20 allows one; unlike GiftBoxFragment, 256 is passed here as for
                // a refresh.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                        && (view.getLastVisiblePosition() == view.getCount() - 1)
                        && ((BackpackSystemData.INSTANCE.getCurrentLoadDataSize() >= 20) || (BackpackSystemData.INSTANCE
                                .getCurrentLoadDataSize() < 0))) {
                    // 上拉显示更多
                    if (isMainState()) {

                        ((BackpackMainActivity) mActivity).mBackpackMainFragment
                                .fetchDataFromServer(false, false,
                                        256, true);
                    }

                    if (isMyGiftState()) {
                        ((MyGiftSingleActivity) mActivity).mMyGiftSingleFragment
                                .fetchDataFromServer(false, false,
                                        256, true);
                    }

                }

                mScrollState = scrollState;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // 当ListView滚动到底部
                if ((view.getLastVisiblePosition() == totalItemCount - 1)) {
                    switch (mScrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                            break;
                        default:
                            break;
                    }

                }

            }
        });
    }

    /**
     * 刷新完成
     */
    public void refreshComplete() {

        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.onRefreshComplete();
        }
    }

    /**
     * Must be called after initView, since both text views are assigned there.
     */
    public void refreshErpGrowUpInfo(int availableJF, int ndCoin) {
        mTvAvailableJF.setText(String.valueOf(availableJF));
        mTvNdCoin.setText(String.valueOf(ndCoin));
    }

    /**
     * 打开对话框选择使用还是赠送
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions at or beyond getRealCount are ignored, so only cells that hold real items
        // react to taps.
        if (position < 0 || position >= mMyGiftAdapter.getRealCount()) {
            return;
        }

        // 背包中数量为零时，点击无响应
        MyItems myItems = (MyItems) mMyGiftAdapter.getItem(position);
        // Items with an amount of zero or less do nothing when tapped.
        if (myItems.getAmount() <= 0) {
            return;
        }

        // The two state checks are separate ifs, each opening its own dialog for the tapped item.
        if (isMainState()) {
            mDlgMyGift = new DlgMyGift(mActivity, R.style.dlg_my_gift, mDialogCallBack);
            mDlgMyGift.setData((MyItems) mMyGiftAdapter.getItem(position));
            mDlgMyGift.setCanceledOnTouchOutside(true);
            mDlgMyGift.show();
        }

        if (isMyGiftState()) {

            MyItems item = (MyItems) mMyGiftAdapter.getItem(position);

            // 判断能否赠送
            BaseItemProperty baseItemProperty = BackpackSystemData.INSTANCE.getItemProperty(item.getItemTypeId());
            boolean canGive = true;
            // An item can be given only when its type property is known and it is either not
            // marked CAN_NOT_GIVE or it is in the white list; a CAN_NOT_GIVE item outside the
            // white list is refused.
            if (baseItemProperty == null) {
                canGive = false;
            }else if(baseItemProperty.getExclusiveFlag() == BaseItemProperty.EXCLUSIVE_FLAG.CAN_NOT_GIVE 
                    && !item.isInWhiteList()){
                canGive = false;
            }
            
            // 如果道具或其信息为null或不能转赠则弹出提示不可转赠
            if (!canGive) {
            	// The toast names the item, so it is shown only when the property is known; an
            	// unknown property returns silently.
            	if(baseItemProperty != null) {
            		Utils.showCustomToast(mActivity, String.format(mActivity.getString(R.string.can_not_give_item), baseItemProperty.getName()), null);
            	}
				return;
			}

            // 赠送前展示赠送对话框页面
            List<OapUserSimple> userSimpleList = BackpackCallOtherModel.getUserSimpleList(new ArrayList<Long>() {
			private static final long serialVersionUID = 1L;

			{
                add(mSendUserId);
            }
            });
            OapUserSimple oapUserSimple;
            // If no user is found, a blank OapUserSimple is used so the send dialog still opens.
            if (userSimpleList.isEmpty()) {
                oapUserSimple = new OapUserSimple();
            } else {
                oapUserSimple = userSimpleList.get(0);
            }

            mDlgSendGiftWithMsg = new DlgSendGiftWithMsg(mActivity, R.style.dlg_my_gift, mDialogCallBack);
            // myItems and item come from the same position, so this is the item that passed the
            // give check.
            mDlgSendGiftWithMsg.setData(oapUserSimple, myItems.getItemId());
            mDlgSendGiftWithMsg.setCanceledOnTouchOutside(true);
            mDlgSendGiftWithMsg.show();
        }

    }

    /**
     * 获取我的礼物列表
     * 
     * @param ctx 上下文
     * @param startPos 起始位置
     * @param fetchSize 条数
     */
    public static List<MyItems> fetchMyItemList(Context ctx, int startPos, int fetchSize) {

        ServerInterface request = new MyItemList();
        StartCountParams param = new StartCountParams();
        param.mStart = startPos;
        param.mCount = fetchSize;
        Log.v(TAG, "Morgan param.mStart=" + param.mStart + ",param.mCount=" + param.mCount);
        final RequestResult response = request.communicate(ctx, param, null);

        final ResolvedResponse rr = request.resolveResponse(response);
        if (!rr.isObjectValid()) {
            return new ArrayList<MyItems>();
        }

        if (rr.isSuccess()) {
            return (List<MyItems>) rr.getResolvedObj();
        } else {
            return new ArrayList<MyItems>(0);
        }
    }

    /**
     * 刷新list数据
     */
    public void notifyListData() {

        if (mMyGiftAdapter != null) {
            mMyGiftAdapter.setData(BackpackSystemData.INSTANCE.getMyItemList());
            mMyGiftAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 网络请求成功回调方法
     */
    @Override
    protected void requestSuccess() {
        // Closes the whole host activity once a request succeeds.
        mActivity.finish();
    }

    private DialogCallBack mDialogCallBack = new DialogCallBack() {
        /**
         * 网络请求成功刷新界面回调方法
         * 
         * @param object 回调刷新参数
         */
        @Override
        public void doRefresh(Object object) {

            // Main state closes the gift dialog and reloads from the server; my-gift state starts
            // a SendGift task only when given Give request parameters, and any other object is
            // ignored.
            if (isMainState()) {
                cancelDlgMyGift();
                ((BackpackMainActivity) mActivity).mBackpackMainFragment.fetchDataFromServer(true,
                        false, 256, false);
            } else if (isMyGiftState() && (object instanceof Give.GiveRequestParams)) {
                new SendGift().execute((Give.GiveRequestParams) object);
            }

        }

        /**
         * 网络请求失败回调方法
         */
        @Override
        public void doFail() {
            // Failure is passed to requestFaildialog with no argument.
            requestFaildialog(null);
        }
    };

    /**
     * 关闭礼物对话框
     */
    private void cancelDlgMyGift() {

        // Cancelled only while showing, so calling this twice or before any tap is harmless.
        if (mDlgMyGift != null && mDlgMyGift.isShowing()) {
            mDlgMyGift.cancel();
        }

    }

    @Override
    protected void cancelRetry() {

        // Closes the dialog that belongs to the current state when the user declines to retry.
        if (isMainState()) {
            cancelDlgMyGift();
        }

        if (isMyGiftState()) {
            cancelDlgSendGiftWithMsg();
        }
    }

    @Override
    protected void doRetry() {

        // Repeats the dialog's action only if that dialog is still on screen; otherwise retry does
        // nothing.
        if (isMainState() && mDlgMyGift != null && mDlgMyGift.isShowing()) {
            mDlgMyGift.doUseGift();
        }

        if (isMyGiftState() && mDlgSendGiftWithMsg != null && mDlgSendGiftWithMsg.isShowing()) {
            mDlgSendGiftWithMsg.doSend();
        }
    }
}
