/*
 * Shows a one-button result dialog. onCreate inflates the layout, blocks dismissal by an outside
 * touch, fills in the caller's title and text, and wires the single OK view to dismiss.
 */
package com.nd.android.u.contact.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.android.u.contact.R;

/**
 * 搜索群成功
 */
public class SearchGroupResultDialog extends Dialog implements View.OnClickListener {

    /**
     * 标题
     */
    private TextView mTvDialogTitle = null;

    /**
     * 群名称提示
     */
    private TextView mTvDialogContent = null;

    /**
     * 确定按钮
     */
    private TextView mTvDialogOk = null;

    /**
     * 外界传入的标题
     */
    private String mDialogTitle = null;

    /**
     * 外界传入显示的文字
     */
    private String mDialogContent = null;

    /**
     * Leaves title and content null, so the layout's own texts are shown.
     */
    public SearchGroupResultDialog(Context context, int theme) {
        super(context, theme);
    }

    public SearchGroupResultDialog(Context context) {
        super(context);
    }

    /**
     * 外界传入标题名称和内容方法
     * 
     * @param context
     * @param theme
     * @param dialogTitle
     * @param dialogCotent
     */
    public SearchGroupResultDialog(Context context, int theme, String dialogTitle, String dialogCotent) {
        super(context, theme);
        mDialogTitle = dialogTitle;
        mDialogContent = dialogCotent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initComponent, because findViewById searches inside
        // it.
        this.setContentView(R.layout.search_group_result_dialog);
        this.setCanceledOnTouchOutside(false);
        initComponent();
        initComponentValue();
        initEvent();
    }

    /**
     * 初始化控件
     */
    private void initComponent() {
        mTvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        mTvDialogContent = (TextView) findViewById(R.id.tv_dialog_content);
        mTvDialogOk = (TextView) findViewById(R.id.tv_dialog_ok);
    }

    /**
     * 初始值
     */
    private void initComponentValue() {
        // Both strings must be non-empty. If either is null or empty, neither is applied and the
        // layout's defaults stay.
        if (!TextUtils.isEmpty(mDialogTitle) && !TextUtils.isEmpty(mDialogContent)) {
            mTvDialogTitle.setText(mDialogTitle);
            mTvDialogContent.setText(mDialogContent);
        }
    }

    /**
     * 事件初始化
     */
    private void initEvent() {
        mTvDialogOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click routed here closes the dialog; only the OK view is registered.
        this.dismiss();
    }
}
