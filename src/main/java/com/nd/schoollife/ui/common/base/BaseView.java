/*
 * Relative layout that frames page content with a loading indicator and a tap-to-reload error
 * page, and implements IProcessView4Task so BaseTask can drive it. The constructors inflate
 * view_base_layout into this view, and subclasses put their content into its inner container
 * through setContentView. showErrorView and hideErrorView swap the container with the error page,
 * while processReloadViewDisplay applies a task result only when a reload listener is set. Tapping
 * the error page calls the listener and hides the error page.
 */
package com.nd.schoollife.ui.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.ui.common.base.interfaces.IProcessView4Task;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;

public abstract class BaseView extends RelativeLayout implements IProcessView4Task {
    /**
     * 日志标识
     */
    public static final String TAG = BaseView.class.getSimpleName();

    private Context mCtx;

    public BaseView(Context context) {
        super(context);
        this.mCtx = context;
        // initView runs in both constructors because the error and container views it finds are
        // later used without null checks.
        initView();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCtx = context;
        initView();
    }

    /** 网络请求出错时的页面 */
    private LinearLayout             mErrorView;
    /** 数据页面 */
    private RelativeLayout           mContainerLayout;
    /** 处理显示加载数据效果的控件 */
    private ProgressBar mLoadingProgressBar;
    /** 空布局是否显示 */
    private boolean                  isEmptyViewShowing        = false;
    /** 回调处理器 */
    private OnReloadClickedListener mOnReloadClickedListener;
    
    /**
     * Returns this view itself, matching BaseViewManager.getViewContainer so callers can treat
     * both the same way.
     */
    public RelativeLayout getViewContainer(){
        return this;
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Inflating with this as root attaches the layout's children directly to this view.
        LayoutInflater.from(mCtx).inflate(R.layout.view_base_layout, this);
        mErrorView = (LinearLayout) findViewById(R.id.base_network_error_view);
        mContainerLayout = (RelativeLayout) findViewById(R.id.base_container_view);
        // view点击事件处理
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached only to mErrorView, so this check always passes.
                if (v.getId() == R.id.base_network_error_view) {
                    if (mOnReloadClickedListener != null) {
                        mOnReloadClickedListener.onReloadClicked();
                        // Only the error page is hidden: the container stays GONE and
                        // isEmptyViewShowing stays true until hideErrorView runs, leaving room for
                        // the reload to show the loading state.
                        mErrorView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // 默认隐藏掉提示空布局
        mErrorView.setVisibility(View.GONE);
    }

    public void setContentView(View view) {
        // Content goes into the inner container, filling it, so showErrorView can hide it as a
        // whole.
        mContainerLayout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setContentView(int layoutId) {
        LayoutInflater.from(mCtx).inflate(layoutId, mContainerLayout);
    }
    
    /**
     * @description 设置页面的数据加载回调接口
     * @param listener
     */
    public void setOnReloadClickListener(OnReloadClickedListener listener) {
        mOnReloadClickedListener = listener;
    }

    /**
     * 显示加载效果
     */
    @Override
    public void showLoading() {
        try {
            // The progress bar is looked up on the first showLoading and cached; until then
            // dismissLoading does nothing because the field is still null.
            if (mLoadingProgressBar == null) {
                mLoadingProgressBar = (ProgressBar) findViewById(R.id.pb_baseview_loading);
            }
            if (mLoadingProgressBar.getVisibility() == View.GONE) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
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
        // The flag tracks the error page only through showErrorView and hideErrorView; a tap on
        // the error page hides it without clearing the flag.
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
        // Without a reload listener, task results never change the page, so a page with no reload
        // handling never shows the error page.
        if (mOnReloadClickedListener != null) {
            if (isSuccess) {
                hideErrorView();
            } else {
                showErrorView();
            }
        }
    }

}
