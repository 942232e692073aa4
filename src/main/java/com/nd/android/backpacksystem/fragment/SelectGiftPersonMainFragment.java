/*
 * Builds the screen for choosing who receives a gift: a green header with a right-hand button, a
 * view pager whose tabs come from SelectPersonTabContentAdapter, and a title indicator bound to
 * that pager. The right button opens the person search screen for the item held by the host
 * SelectGiftPersonActivity.
 */
package com.nd.android.backpacksystem.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.common.android.ui.viewPagerIndicator.TitlePageIndicatorExl;
import com.common.android.ui.widget.CompatibleViewPager;
import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.activity.SelectGiftPersonActivity;
import com.nd.android.backpacksystem.adapter.SelectPersonTabContentAdapter;
import com.nd.android.backpacksystem.commonInterfaceImpl.BackpackCallOtherModel;

public class SelectGiftPersonMainFragment extends BackpackBaseFragment {

    private  CompatibleViewPager mViewPager;


    /** 滑动页面监听器*/
    private ViewPager.OnPageChangeListener mPageChangeListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_backpackselect_gift_person, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initPageChangeListener must run before initTitlePageIndicatorExl, or a null listener is
        // handed to the indicator; the pager also needs its adapter before the indicator binds to
        // it.
        initSelectGiftPersonHeader(); // 初始化标题栏
        initMainTabContent();
        initPageChangeListener();
        initTitlePageIndicatorExl();

    }

    private void initSelectGiftPersonHeader() {
        super.initHeader();
        // The right-hand button is looked up here and given the inherited onClickListener.
        mBtnHeaderRight = (Button) mRootView.findViewById(R.id.btnHeaderRight);
        mBtnHeaderRight.setOnClickListener(onClickListener);
        mRlHeaderTitle.setBackgroundColor(this.getResources().getColor(R.color.bg_title_green)); // 设置标题背景
        mBtnHeaderRight.setVisibility(View.VISIBLE);
        mTvHeaderTitle.setText(R.string.select_gift_person); // 初始化选择赠送对象页面标题
    }

    private void initMainTabContent() {
        mViewPager = (CompatibleViewPager) mRootView.findViewById(R.id.vpContent);
        // The tab adapter is given this fragment's own fragment manager, not a child manager.
        mViewPager.setAdapter(new SelectPersonTabContentAdapter(getFragmentManager(), mActivity));
    }

    private void initTitlePageIndicatorExl() {
        TitlePageIndicatorExl titlePageIndicator = (TitlePageIndicatorExl) mRootView
                .findViewById(R.id.indicator);
        titlePageIndicator.setViewPager(mViewPager);
        titlePageIndicator.setFooterIndicatorStyle(TitlePageIndicatorExl.IndicatorStyle.Underline); // 设置指示器样式，可修改
        titlePageIndicator.setOnPageChangeListener(mPageChangeListener);
    }

    private void initPageChangeListener() {
        // Every callback is empty, so page changes cause no action yet.
        mPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };

    }




    @Override
    protected void clickHeaderRight() {

        // The cast requires the host to be a SelectGiftPersonActivity; any other host would throw
        // a ClassCastException.
        BackpackCallOtherModel.toSearchPersonActivity(mActivity,
                ((SelectGiftPersonActivity) mActivity).mSendGiftItemId);

    }

}
