/*
 * Collects a manual review request. It shows name and phone inputs pre-filled from the PersonInfo
 * argument, plus an optional major field, and checks that name and phone are not empty. It then
 * sends a text summary through OapAddOrgCom.applyService in SubmitCheckTask. A progress dialog
 * covers the request, and a toast reports success or failure. mInfo is read before initComponent
 * because the inputs are pre-filled from it.
 */
package com.nd.android.u.cloud.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.u.cloud.ComException;
import com.nd.android.u.cloud.activity.fragment.CheckIDFragment.PersonInfo;
import com.nd.android.u.cloud.com.OapAddOrgCom;
import com.nd.android.u.cloud.view.widge.Item_Input;
import com.nd.android.u.oap.jmedu.R;

public class CheckFragment extends BaseFragment
{
    private Item_Input mNameItem;
    
    private Item_Input mPhoneItem;
    
    private Item_Input mMajorItem;
    
    /**
     * Person taken from the arguments; used only to pre-fill the name and phone inputs.
     */
    private PersonInfo mInfo;
    
    public static CheckFragment newInstance(PersonInfo info) {
        CheckFragment f = new CheckFragment();
        Bundle args = new Bundle();
        args.putParcelable("person_info", info);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_identitycheck_check, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        View rootView = getView();
        mInfo = (PersonInfo) getArguments().getParcelable("person_info");
        initComponent(rootView);
    }
    
    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        
        mHeaderTitleTextView.setText(getResources().getString(R.string.identitycheck_check));
        View submitBtn = view.findViewById(R.id.btn_identitycheck_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The name is checked before the phone, so only the first empty field is reported.
                // The major may be left empty.
                Activity activity = getActivity();
                String name = mNameItem.getValue();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.display(activity, R.string.please_input_name); 
                    return;
                }
                
                String phone = mPhoneItem.getValue();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.display(activity, R.string.please_input_phone_number); 
                    return;
                }
                
                String major = mMajorItem.getValue();
                // Values are passed in the order name, phone, major, matching the indexes that
                // doInBackground reads.
                new SubmitCheckTask(getActivity()).execute(new String[] {name, phone, major});
            }
        });
        
        mHeaderLeftButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                CheckFragment.this.getActivity().finish();
            }
        });
        
        Resources resource = getResources();
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_iteminput_container);
        // Rows are appended in call order: name, phone, then major. The first two get a bottom
        // margin and the major row does not.
        mNameItem = getItemInput(R.string.identitycheck_realname, linearLayout);
        mNameItem.setMarginBottom(resource.getDimension(R.dimen.common_layout_margin_little_middle));
        mNameItem.setValue(mInfo.getRealName());
        mPhoneItem = getItemInput(R.string.identitycheck_phone, linearLayout);
        mPhoneItem.setMarginBottom(resource.getDimension(R.dimen.common_layout_margin_little_middle));
        mPhoneItem.setValue(mInfo.getPhoneNumber());
        mMajorItem = getItemInput(R.string.identitycheck_major, linearLayout);
    }
    
    /**
     * Static task that holds only the Activity. It turns the three fields into one message and
     * reports the outcome as a boolean.
     */
    private static class SubmitCheckTask extends NdTinyHttpAsyncTask<String, Void, Boolean> {
        
        private Activity mActivity;
        
        private ProgressDialog mPD;
        
        SubmitCheckTask(Activity activity) {
            mActivity = activity;
        }
        
        @Override
        protected void onPreExecute() {
            mPD = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.identitycheck_submit_check), true, false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String name = params[0];
            String phone = params[1];
            String major = params[2];
            
            // Builds a Chinese message that lists the name and phone, adds the major only when one
            // is given, and ends with a notice that a new account review request needs handling.
            // With an empty major it reads 姓名：N，手机号：P followed by the notice.
            StringBuilder builder = new StringBuilder();
            builder.append("姓名：").append(name).append('，').append("手机号：").append(phone);
            if (!TextUtils.isEmpty(major)) {
                builder.append('，').append("专业：").append(major);
            }
            builder.append("  有新的账号审核申请，请及时处理");
            
            // Stays false unless applyService returns true. A ComException is caught with no
            // action and also leaves it false, so the failure toast appears.
            boolean result = false;
            try {
                boolean resultBoolean = new OapAddOrgCom().applyService(builder.toString(), mActivity);
                if (resultBoolean) {
                    result = true;
                }
            } catch (ComException e) {

            }
            
            return result;
        }
        
        
        @Override
        protected void onPostExecute(Boolean result) {
            // Nothing is shown once the activity is finishing. Otherwise the dialog is closed and
            // one of two toasts is chosen by the result.
            if (!mActivity.isFinishing()) {
                mPD.dismiss();
                
                int resId = R.string.identitycheck_submit_check_success;
                if (!result) {
                    resId = R.string.identitycheck_submit_check_failed;
                }
                ToastUtils.display(mActivity, resId);
            } 
        }
    }
}
