/*
 * A custom dialog that asks for a reason for refusing a community join request. The caller reads
 * the public reason and isCancel fields after it is dismissed. OK trims the entered text into
 * reason, clears isCancel and dismisses. Cancel only dismisses.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.u.chat.R;

/**
 * 拒绝加入圈子对话框
 */
public class RejectJoinCommunityDialog extends Dialog implements View.OnClickListener{

    /** 拒绝加入圈子原因 */
    private EditText eTRejectReason;

    /** 确定 */
    private TextView mTvDialogOk;
    /** 取消 */
    private TextView mTvDialogCancle;

    /** 原因 */
    public String reason;
    /** 是否取消 */
    public boolean isCancel = true;

    /**
     * Kept from either constructor.
     */
    private Context context;

    public RejectJoinCommunityDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }

    public RejectJoinCommunityDialog(Context context) {
        super(context);
        this.context=context;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views exist only after this content is set, so initComponent must run after it.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reject_join_community_dialog);

		initComponent();
		initComponentValue();
		initEvent();
	}

	private void initComponent(){
        eTRejectReason = (EditText)findViewById(R.id.et_reject_reason);
        mTvDialogOk = (TextView)findViewById(R.id.tv_dialog_ok);
        mTvDialogCancle = (TextView)findViewById(R.id.tv_dialog_cancle);
    }

	/**
	 * Empty; the reason field keeps whatever the layout defines.
	 */
	private void initComponentValue(){
	}

	private void initEvent(){
		mTvDialogOk.setOnClickListener(this);
		mTvDialogCancle.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_dialog_cancle){
            dismiss();
        }else if(v.getId()==R.id.tv_dialog_ok){
            // Back or the cancel button leaves isCancel true and reason unchanged, null unless OK
            // was tapped before.
            isCancel = false;
            // An all-space entry becomes an empty string, not null.
            reason = eTRejectReason.getText().toString().trim();
            dismiss();
        }
    }
}
