/*
 * Builds the same loading and error frame as BaseView, but holds it instead of extending a layout:
 * view_base_layout is inflated without a parent and handed out through getViewContainer for the
 * caller to attach. It implements IProcessView4Task so BaseTask can show and dismiss loading and
 * switch the error page. Content goes into the inner container via setContentView. Tapping the
 * error page calls the reload listener and hides the error page, while showErrorView,
 * hideErrorView and processReloadViewDisplay swap it with the content as in BaseView.
 */
package com.nd.schoollife.ui.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.ui.common.base.interfaces.IProcessView4Task;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;

/**
 * @see BaseView
 */
public abstract class BaseViewManager implements IProcessView4Task {
    /**
     * 日志标识
     */
    public static final String TAG = BaseViewManager.class.getSimpleName();

    /** 记录当前view容器的根布局view */
    private RelativeLayout           mViewContainer;
    /** 组成当前view的view构造器 */
    protected LayoutInflater         mInflater;
    /** 当前view的上下文信息 */
    protected Context                mCtx;

    public BaseViewManager(Context context) {
        // 记录当前view正对的Context对象
        mCtx = context;
        // mCtx is set before initView because initView builds the inflater from it.
        initView();
    }
    
    public RelativeLayout getViewContainer(){
        // The returned root has no parent; the caller must add it to a view hierarchy for anything
        // here to appear.
        return mViewContainer;
    }

    /** 网络请求出错时的页面 */
    private LinearLayout             mErrorView;
    /** 数据页面 */
    private RelativeLayout           mContainerLayout;
    /** 处理显示加载数据效果的控件 */
    private ProgressBar              mLoadingProgressBar;
    /** 空布局是否显示 */
    private boolean                  isEmptyViewShowing        = false;
    /** 回调处理器 */
    private OnReloadClickedListener mOnReloadClickedListener;

    /**
     * 初始化View
     */
    private void initView() {
        // 1、构造当前管理器的数据显示UI容器对象
        mInflater = LayoutInflater.from(mCtx);
        // 2、构造当前view容器的子级布局结构
        mViewContainer = (RelativeLayout) mInflater.inflate(R.layout.view_base_layout, null);
        // Lookups go through mViewContainer because this class is not itself a View.
        mErrorView = (LinearLayout) mViewContainer.findViewById(R.id.base_network_error_view);
        mContainerLayout = (RelativeLayout) mViewContainer.findViewById(R.id.base_container_view);
        // view点击事件处理
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.base_network_error_view) {
                    if (mOnReloadClickedListener != null) {
                        mOnReloadClickedListener.onReloadClicked();
                        // As in BaseView, only the error page is hidden; the container stays GONE
                        // and the flag stays true until hideErrorView runs.
                        mErrorView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // 默认隐藏掉提示空布局
        mErrorView.setVisibility(View.GONE);
    }

	/**
	 * Content is added to the inner container, filling it, so showErrorView hides it along with
	 * the rest of the content.
	 */
	public void setContentView(View view) {
		mContainerLayout.addView(view,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
	}
	
    public View setContentView(int layoutId){
        // Since a root is given, inflate attaches the layout and returns mContainerLayout rather
        // than the inflated layout's own root view.
        return LayoutInflater.from(mCtx).inflate(layoutId, mContainerLayout);
    }

    /**
     * @description 设置页面的数据加载回调接口
     * @param listener
     */
    public void setOnReloadClickListener(OnReloadClickedListener listener) {
        this.mOnReloadClickedListener = listener;
    }
    
    /**
     * 显示加载效果
     */
    @Override
    public void showLoading() {
        // Without a container there is nowhere to find the progress bar, so the call only logs and
        // returns.
        if(mViewContainer == null){
            LogUtil.e(TAG, "mViewContainer is null");
            return;
        } else {
            try {
                if (mLoadingProgressBar == null) {
                    // The progress bar is looked up once and cached; dismissLoading does nothing
                    // before the first showLoading.
                    mLoadingProgressBar = (ProgressBar) mViewContainer.findViewById(R.id.pb_baseview_loading);
                }
                if (mLoadingProgressBar.getVisibility() == View.GONE) {
                    mLoadingProgressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * 隐藏加载效果
     */
    @Override
    public void dismissLoading() {
        try {
            if (mLoadingProgressBar != null) {
                if (mLoadingProgressBar.getVisibility() == View.VISIBLE) {
                    mLoadingProgressBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * 判断提示错误布局是否显示
     * 
     * @return
     */
    public boolean isEmptyViewShowing() {
        return isEmptyViewShowing;
    }

    /**
     * @description 显示错误布局
     */
    public void showErrorView() {
        // 错误信息
        mErrorView.setVisibility(View.VISIBLE);
        // 数据信息布局不显示
        mContainerLayout.setVisibility(View.GONE);
        // The flag follows the error page only through showErrorView and hideErrorView.
        isEmptyViewShowing = true;
    }

    /**
     * @description 隐藏错误布局
     */
    public void hideErrorView() {
        // 数据信息布局显示
        mContainerLayout.setVisibility(View.VISIBLE);
        // 错误信息
        mErrorView.setVisibility(View.GONE);
        isEmptyViewShowing = false;
    }

    /**
     * @description 处理其他回掉地方需要调用数据请求处理结束后的页面加载效果
     */
    @Override
    public void processReloadViewDisplay(boolean isSuccess) {
        // Task results affect the page only when a reload listener is set; otherwise the error
        // page is never shown.
        if (mOnReloadClickedListener != null) {
            if (isSuccess) {
                hideErrorView();
            } else {
                showErrorView();
            }
        }
    }

}
