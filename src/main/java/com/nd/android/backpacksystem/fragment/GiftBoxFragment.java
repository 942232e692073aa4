/*
 * Shows the gifts the user has received in a pull-to-refresh list, and holds two static helpers
 * that fetch that list from the server and clear the unread gift mark. The fragment does not load
 * data itself. Pulling down, or flinging to the bottom in main state, calls fetchDataFromServer on
 * the host activity's fragment. Results come back through initData(List) and refreshComplete. On
 * every resume the adapter is refilled from the shared BackpackSystemData receive item list, so
 * changes made elsewhere show up when the user returns.
 */
package com.nd.android.backpacksystem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.audio.AudioPlayer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.activity.BackpackMainActivity;
import com.nd.android.backpacksystem.activity.MyGiftSingleActivity;
import com.nd.android.backpacksystem.adapter.GiftBoxAdapter;
import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.backpacksystem.data.ReceiveItems;
import com.nd.android.backpacksystem.helper.Utils;
import com.nd.android.backpacksystem.serverinterface.RequestResult;
import com.nd.android.backpacksystem.serverinterface.ResolvedResponse;
import com.nd.android.backpacksystem.serverinterface.ServerInterface;
import com.nd.android.backpacksystem.serverinterface.impl.RecvList;
import com.nd.android.backpacksystem.serverinterface.impl.StartCountParams;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import java.util.ArrayList;
import java.util.List;

public class GiftBoxFragment extends BackpackBaseFragment {

    /**
     * Read only in onActivityCreated, so it must be set before that stage for the header to be
     * shown; setting it later has no effect on an already created view.
     */
    public boolean mIsDoInitHeader = false;

    private GiftBoxAdapter mGiftBoxAdapter;

    private PullToRefreshListView mPullRefreshListView;
    private ListView mLvGiftList;

    /**
     * The type is stored in the arguments Bundle rather than a field so that onCreate can read it
     * back, including when Android recreates the fragment.
     */
    public static GiftBoxFragment newInstance(int fragmentType) {
        final GiftBoxFragment fragment = new GiftBoxFragment();

        Bundle args = new Bundle();
        args.putInt("fragment_type", fragmentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built through newInstance, so creating it
        // with the plain constructor would fail here.
        mFragmentType = getArguments().getInt("fragment_type");

    }

    @Override
    public void onStart() {
        super.onStart();

        // Only warns the user with a toast; nothing is stopped or retried when there is no
        // network.
        if (!NetWorkUtils.JudgeNetWorkStatus(mActivity)) {
            Utils.showCustomToast(mActivity, R.string.network_error_to_set_network, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.gift_box_fragment, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first, because initEvent and initData both use the views it looks up.
        initView();
        initEvent();
        initData();
        if (mIsDoInitHeader) {
            initGiftBoxHeader();
        }
    }

    private void initView() {

        mPullRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.lvGiftList);
        // Only pull-from-start is enabled; loading more at the bottom is driven by the scroll
        // listener instead.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLvGiftList = mPullRefreshListView.getRefreshableView();

    }

    private void initGiftBoxHeader() {

        super.initHeader();
        // Shows the header container but hides its title text.
        mRlHeaderTitle.setVisibility(View.VISIBLE);
        mTvHeaderTitle.setVisibility(View.GONE);
    }

    private void initData() {

        initAdapter();
        mLvGiftList.setAdapter(mGiftBoxAdapter);
    }

    private void initAdapter() {
        // Created lazily and reused, so the public initData(List) can run before onActivityCreated
        // without losing the adapter.
        if (mGiftBoxAdapter == null) {
            mGiftBoxAdapter = new GiftBoxAdapter(mActivity);
        }
    }

    private void initEvent() {

        // 设置监听器
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // 下拉刷新
                if (mActivity instanceof BackpackMainActivity) {
                    ((BackpackMainActivity) mActivity).mBackpackMainFragment.fetchDataFromServer(true, true, 256, true);
                }

                if (mActivity instanceof MyGiftSingleActivity) {
                    ((MyGiftSingleActivity) mActivity).mMyGiftSingleFragment.fetchDataFromServer(true, true, 256, true);
                }

            }
        });
        mLvGiftList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // onScroll does not receive the scroll state, so the last value from
            // onScrollStateChanged is kept here.
            private int mScrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                mScrollState = scrollState;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // 当ListView滚动到底部
                if ((view.getLastVisiblePosition() == totalItemCount - 1)) {
                    // Only fling or touch scrolling loads more, so onScroll calls made while the
                    // list is idle, such as after a data change, start no request.
                    switch (mScrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            // 上拉显示更多
                            if (isMainState()) {

                                ((BackpackMainActivity) mActivity).mBackpackMainFragment
                                        .fetchDataFromServer(false, false,
                                                257, true);
                            }

                            break;
                        default:
                            break;
                    }

                }

            }
        });
    }

    /**
     * 刷新数据
     * 
     * @param receiveItemList
     */
    public void initData(List<ReceiveItems> receiveItemList) {

        initAdapter();
        mGiftBoxAdapter.setData(receiveItemList);;
        mGiftBoxAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新完成
     */
    public void refreshComplete() {

        // Guarded because this may be called before initView has found the list.
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * 获取收礼列表
     * 
     * @param ctx 上下文
     * @param startPos 起始位置
     * @param fetchSize 条数
     */
    public static List<ReceiveItems> fetchRecvList(Context ctx, int startPos, int fetchSize) {

        // Builds start and count parameters, sends them with RecvList and resolves the reply, e.g.
        // start 0 and count 20 ask for the first twenty entries.
        ServerInterface request = new RecvList();
        StartCountParams param = new StartCountParams();
        param.mStart = startPos;
        param.mCount = fetchSize;
        final RequestResult response = request.communicate(ctx, param, null);

        final ResolvedResponse rr = request.resolveResponse(response);
        // An invalid reply and an unsuccessful one both give a new empty list, so callers cannot
        // tell a failure from an empty page.
        if (!rr.isObjectValid()) {
            return new ArrayList<ReceiveItems>();
        }

        if (rr.isSuccess()) {
            return (List<ReceiveItems>) rr.getResolvedObj();
        } else {
            return new ArrayList<ReceiveItems>(0);
        }

    }

    @Override
    public void onResume() {

        // Refilled before super.onResume so the list shows the current shared data each time the
        // fragment returns to the foreground.
        notifyListData();
        super.onResume();
    }

    /**
     * 刷新list数据
     */
    public void notifyListData() {

        if (mGiftBoxAdapter != null) {
            mGiftBoxAdapter.setData(BackpackSystemData.INSTANCE.getReceiveItemList());
            mGiftBoxAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {

        // Stops any audio started from the list so it does not keep playing once the fragment is
        // no longer visible.
        AudioPlayer.getInstance().stopPlay();

        super.onStop();
    }

    /**
     * 清除收礼盒未读消息标记
     */
    public static void clearUnreadGiftMsg() {
        // Fills the struct from Configuration values and passes it through CommonInterfaceManager
        // with fixed ids.
        BaseCommonStruct sturt = new BaseCommonStruct();

        sturt.iPara = Configuration.TASKAPPID;
        sturt.sPara = Configuration.PRESEND_CODE;

        CommonInterfaceManager.INSTANCE.CommonInterfaceID(
                2, 20070,
                sturt);
    }
}
