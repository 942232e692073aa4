/*
 * Wraps each subclass's content in a shared root layout with a loading overlay. onCreate stores
 * the activity and arguments, then calls initData. On every view creation, onCreateView binds
 * annotated fields and then calls initEvent and fillInitData, in that order.
 */
package com.nd.android.u.contact.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.contact.R;

/**
 * 本项目Fragment基类
 */
public abstract class NDFragment extends Fragment {
    /** 上下文 */
    protected FragmentActivity mContext;
    /** 初始化传递的Bundle对象 */
    protected Bundle mInitBundle;
    /** 根布局创建后缓存一次，避免多次rootview的创建 */
    private RelativeLayout mLayout;
    /** 加载控件 */
    private View mLoadingView;
    /** 加载控件文字描述 */
    private TextView mTvLoadingTitle;
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mInitBundle = this.getArguments();
        initData(savedInstanceState);
    }
     
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is built once and reused when the view is recreated, so initView runs only once
        // per fragment instance.
        if (mLayout == null) {
            mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_nd_base, container, false);
            mLoadingView = mLayout.findViewById(R.id.ll_base_loading);
            mTvLoadingTitle = (TextView) mLayout.findViewById(R.id.tv_base_loading_tip);
            // Index 0 places the content beneath the loading overlay in drawing order.
            mLayout.addView(initView(), 0);
        }
        ViewGroup parent = (ViewGroup) mLayout.getParent();
        // A view can have only one parent, so a reused root is detached from its old container
        // before it is returned again.
        if (parent != null) {
            parent.removeView(mLayout);
        }
        AnnotationHelper.initIdEvent(mContext, this, mLayout);
        initEvent();
        fillInitData();
        return mLayout;
    }

    /** 控件加载事件 */
    protected void showLoading(String text) {
        // When the overlay is already visible, the text is left unchanged.
        if (mLoadingView.getVisibility() == View.GONE) {
            mLoadingView.setVisibility(View.VISIBLE);
            mTvLoadingTitle.setText(text);
        }
    }

    /** 关闭控件加载事件 */
    protected void dismissLoading() {
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化数据
     * 
     * @param savedInstanceState
     *            外部传递的savedInstanceState对象
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化布局控件 *
     * 
     * @return 需要展示的布局内容
     */
    protected abstract View initView();

    /** 初始化控件及控件事件 */
    protected abstract void initEvent();

    /** 填充初始化数据 */
    protected abstract void fillInitData();
}
