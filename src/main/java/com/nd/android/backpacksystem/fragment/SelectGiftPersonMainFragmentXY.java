/*
 * Hosts the gift-recipient picker: a header whose right button opens contact search, and a
 * ViewPager of recipient lists with a title indicator above it. The view is inflated in
 * onCreateView. Widgets are looked up and wired only in onActivityCreated, and initView must run
 * before initEvent because initEvent uses every view that initView finds. Page changes reported
 * through the indicator go to pageSelected, which recolours three tab labels to mark the current
 * page.
 */
package com.nd.android.backpacksystem.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.android.ui.viewPagerIndicator.TitlePageIndicatorExl;
import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.activity.SelectGiftPersonActivity;
import com.nd.android.backpacksystem.adapter.SelectPersonTabContentXYAdapter;
import com.nd.android.backpacksystem.commonInterfaceImpl.BackpackCallOtherModel;

/**
 * 选择礼物送给谁主界面
 */
public class SelectGiftPersonMainFragmentXY extends BackpackBaseFragment {
    private TitlePageIndicatorExl mIndicator;                    // tab导航条

    private TextView mTvDepartment;                 // tv 部门

    private TextView mTvFriend;                     // tv 朋友

    private TextView mTvRecent;                     // tv 最近

    private ViewPager mViewPager;                   // 承载内容fragment的view

    /**
     * Created in initEvent; it gets getFragmentManager(), which is the host activity's fragment
     * manager, not a child manager of this fragment.
     */
    private SelectPersonTabContentXYAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_backpackselect_gift_person_xy, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initEvent();
    }

    /**
     * mRootView is set in onCreateView, which runs before onActivityCreated calls this method, so
     * every findViewById here has a root to search.
     */
    private void initView() {
        initHeader();
        mBtnHeaderRight = (Button) mRootView.findViewById(R.id.btnHeaderRight);

        mViewPager = (ViewPager) mRootView.findViewById(R.id.vp_content);
        mTvFriend = (TextView) mRootView.findViewById(R.id.tv_friend);
        mTvRecent = (TextView) mRootView.findViewById(R.id.tv_recent);
        // The department label is looked up under the tv_class id.
        mTvDepartment = (TextView) mRootView.findViewById(R.id.tv_class);

        mIndicator = (TitlePageIndicatorExl) mRootView.findViewById(R.id.tpie_title);
    }

    private void initEvent() {
        // 右上角按钮：跳转搜索联系人，默认可见
        mBtnHeaderRight.setOnClickListener(onClickListener);
        mBtnHeaderRight.setVisibility(View.VISIBLE);
        // mTvHeaderTitle is not assigned in this class; initView calls initHeader before this line
        // runs.
        mTvHeaderTitle.setText(R.string.select_gift_person);

        mAdapter = new SelectPersonTabContentXYAdapter(getFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mIndicator.setViewPager(mViewPager);
        mIndicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Triangle);
        mIndicator.setBackgroundColor(getResources().getColor(R.color.bg_select_people_tab));
        mIndicator.setFooterSeperatorColor(getResources().getColor(R.color.bg_select_people_tab));
        mIndicator.setFooterColor(getResources().getColor(R.color.white));
        mIndicator.setFooterLineHeight(0);

        // The listener is registered on the indicator, not directly on the pager; only
        // onPageSelected acts, passing the new index to pageSelected.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    protected void clickHeaderRight() {
        // Requires the host activity to be SelectGiftPersonActivity, because mActivity is cast
        // without a check; the chosen gift's id is forwarded to the search screen.
        BackpackCallOtherModel.toSearchPersonActivity(mActivity, ((SelectGiftPersonActivity) mActivity).mSendGiftItemId);
    }

    /**
     * Gives the selected colour to one label and the default colour to the other two: index 0
     * marks the friend label, 1 the recent label, and 2 the department label. Any other index
     * changes nothing. For example, moving to page 1 turns mTvRecent to select_tab_text and the
     * other two labels to default_tab_text. This runs only on page changes, so the page shown
     * first keeps whatever colours the views already have.
     */
    private void pageSelected(int position) {
        switch (position) {
            case 0:
                mTvFriend.setTextColor(getResources().getColor(R.color.select_tab_text));
                mTvRecent.setTextColor(getResources().getColor(R.color.default_tab_text));
                mTvDepartment.setTextColor(getResources().getColor(R.color.default_tab_text));
                break;
            case 1:
                mTvFriend.setTextColor(getResources().getColor(R.color.default_tab_text));
                mTvRecent.setTextColor(getResources().getColor(R.color.select_tab_text));
                mTvDepartment.setTextColor(getResources().getColor(R.color.default_tab_text));
                break;
            case 2:
                mTvFriend.setTextColor(getResources().getColor(R.color.default_tab_text));
                mTvRecent.setTextColor(getResources().getColor(R.color.default_tab_text));
                mTvDepartment.setTextColor(getResources().getColor(R.color.select_tab_text));
                break;
            default:
                break;
        }

    }
}
