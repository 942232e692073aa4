/*
 * Base for fragment activities that wraps every screen in a common frame: a normal content area,
 * an optional header, and a network-error view that offers a reload. onCreate builds that frame
 * and then calls the subclass hooks in a fixed order: initData, initHeadView, initContentView,
 * initEvent. setContentView is redirected so that subclass layouts inflate inside the normal area.
 * As an IProcessView4Task, it lets async tasks show or dismiss a loading dialog and switch between
 * the normal and error views. While resumed, it registers itself with SchoolLifeGlobal as the
 * current activity.
 */
package com.nd.schoollife.ui.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.LogUtil;
import com.nd.schoollife.common.utils.ui.SchoolLifeGlobal;
import com.nd.schoollife.ui.common.base.interfaces.IProcessView4Task;
import com.nd.schoollife.ui.common.base.interfaces.OnReloadClickedListener;
import com.nd.schoollife.ui.common.fragment.LoadingDialog;

public abstract class BaseFragmentActivity extends FragmentActivity implements IProcessView4Task{
    protected Context                mCtx   = null;

    private OnReloadClickedListener mOnReloadClickedListener = null;
    private LinearLayout            emptyView                = null;
    private RelativeLayout          normalView               = null;
    private boolean                 isEmptyViewShowing       = false;
    private Button                  btnBack                  = null;
    private View                    customEmptyHeaderView    = null;//自定义头布局
    private FrameLayout              headerViewContainer      = null;

    private LoadingDialog            loadingDialog            = null;
    /**
     * True between onResume and onPause, that is, while this activity is the one registered in
     * SchoolLifeGlobal.
     */
    private boolean                  isCurActivity            = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = this;
        // initBaseView must run first because the overridden setContentView inflates into
        // normalView; any exception from the hooks is logged, and the activity stays open with
        // whatever was built.
        try {
            initBaseView();
            initData(savedInstanceState);
            // A null header view leaves the header container as the layout defines it; a non-null
            // one is added and made visible.
            customEmptyHeaderView = initHeadView(this);
            if(customEmptyHeaderView != null && headerViewContainer != null){
                headerViewContainer.addView(customEmptyHeaderView);
                headerViewContainer.setVisibility(View.VISIBLE);
            }
        
            initContentView();
            initEvent();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(BaseFragmentActivity.class.getSimpleName(), e.getMessage());
        }

    }

    private void initBaseView() {
        // Calls the superclass method directly, because this class's own setContentView only
        // inflates into normalView.
        super.setContentView(R.layout.base_fragment_activity);

        normalView = (RelativeLayout) findViewById(R.id.base_fragment_normal_view);
        headerViewContainer = (FrameLayout) findViewById(R.id.base_fragment_header);
        emptyView = (LinearLayout) findViewById(R.id.base_fragment_network_error);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap does something only when a reload listener is set: it calls the listener
                // and hides the error view, leaving normalView's visibility as it was.
                if (view.getId() == R.id.base_fragment_network_error) {

                    if (mOnReloadClickedListener != null) {
                        mOnReloadClickedListener.onReloadClicked();
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 获取根视图
     * 
     * @return
     */
    protected View getRootView() {
        return findViewById(R.id.base_root_view);
    }

    @Override
    protected void onResume() {

        super.onResume();
        SchoolLifeGlobal.getInstance().setCurActivity(this);
        isCurActivity = true;
    }

    @Override
    protected void onPause() {
        SchoolLifeGlobal.getInstance().setCurActivity(null);
        isCurActivity = false;

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the global current activity only while this activity is still marked current,
        // which is not the case after a normal onPause.
        if (isCurActivity) {
            SchoolLifeGlobal.getInstance().setCurActivity(null);
        }
        super.onDestroy();
    }

    public View getEmptyHeaderView() {
        return customEmptyHeaderView;
    }

    public void setOnReloadClickListener(OnReloadClickedListener onReloadClickListener) {
        mOnReloadClickedListener = onReloadClickListener;
    }

    public boolean isEmptyViewShowing() {
        return isEmptyViewShowing;
    }

    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);
        isEmptyViewShowing = true;
    }

    public void hideEmptyView() {
        normalView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        isEmptyViewShowing = false;
    }

    @Override
    public void setContentView(int layoutResID) {

        // Inflates into normalView using mCtx, so it works only after onCreate has set mCtx and
        // built the base view.
        LayoutInflater.from(mCtx).inflate(layoutResID, normalView);
    }
    
    @Override
    public void showLoading() {
        if (!isFinishing()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Any previous loading dialog is removed in the same transaction before the new one is
            // added, so only one is tracked at a time.
            if (null != loadingDialog) {
                ft.remove(loadingDialog);
            }
            loadingDialog = new LoadingDialog();
            ft.add(loadingDialog, "loading").commitAllowingStateLoss();
        }
    }

    @Override
    public void dismissLoading() {
        if (!isFinishing()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (null != loadingDialog) {
                ft.remove(loadingDialog).commitAllowingStateLoss();
            }
        }
    }
    
    @Override
    public final void processReloadViewDisplay(boolean isSuccess) {
        if (mOnReloadClickedListener != null) {
            if (isSuccess) {
                hideEmptyView();
            }
            else {
                showEmptyView();
            }
        }
    }

    /**
     * 初始化数据
     * 
     * @param savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化显示内容
     */
    protected abstract void initContentView();

    /**
     * 初始化响应事件
     */
    protected abstract void initEvent();
    
    /**
     * 初始化顶部的布局的View
     * 
     * @return 空则意味这不添加头布局
     */
    protected abstract View initHeadView(Context context);

}
