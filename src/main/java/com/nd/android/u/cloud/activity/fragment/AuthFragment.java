/*
 * Handles the verification-code step of identity checking. It shows a masked phone number taken
 * from the PersonInfo argument and lets the user request a code. It then submits the name, phone
 * and typed code through CheckIDFragment's CheckIdentityTask. Requesting a code starts a
 * one-second countdown on a single-thread scheduler, and mHandler applies each tick to the button
 * until the count reaches zero. At the same time GetVerificationCodeTask asks the server to send
 * the code and reports the outcome by toast, or for one result code by a dialog that leads to
 * CheckActivity. The fragment must be built with newInstance so that the arguments exist when
 * initComponent reads them.
 */
package com.nd.android.u.cloud.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.u.cloud.activity.CheckActivity;
import com.nd.android.u.cloud.activity.fragment.CheckIDFragment.CheckIdentityTask;
import com.nd.android.u.cloud.activity.fragment.CheckIDFragment.PersonInfo;
import com.nd.android.u.cloud.com.OapAddOrgCom;
import com.nd.android.u.cloud.view.widge.Item_Input;
import com.nd.android.u.oap.jmedu.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AuthFragment extends BaseFragment implements View.OnClickListener
{   
    /**
     * Handle of the running countdown. It is null until the code button is first pressed, and it
     * is cancelled when the count reaches zero or the fragment is destroyed.
     */
    private ScheduledFuture<?> mScheduledFuture;

    /**
     * Single thread that runs the countdown ticks off the UI thread; the ticks reach the views
     * only through mHandler.
     */
    private ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(1);
    
    /**
     * Seconds left in the countdown. Each tick reads the value and then decrements it, so the
     * button first shows 60s and reaches 0 on the sixty-first tick. updateUI sets it back to 60
     * for the next request.
     */
    private int mSecond = 60;
    
    /**
     * Message code for a countdown tick; arg1 carries the seconds value for that tick.
     */
    public static final int GETAUTH = 257;
    
    private TextView mPhoneTextView;
    
    private Button mGetAuthBtn;
    
    private Item_Input mAuthInput;
    
    private PersonInfo mInfo;
    
    /**
     * Built with the no-argument constructor, so it delivers messages on the looper of the thread
     * that creates the fragment. updateUI therefore runs there, not on the scheduler thread.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GETAUTH:
                updateUI(msg.arg1);
                break;
            default:
                break;
            }
        }
        
    };

    /**
     * A positive value keeps the button disabled and shows the remaining seconds; for example, 42
     * gives "42s". Exactly 0 restores the label and the green background, resets mSecond and
     * cancels the schedule. A negative value changes nothing.
     */
    private void updateUI(int second) {
        if (second > 0) {
            mGetAuthBtn.setClickable(false);
            mGetAuthBtn.setText(second + "s");
        } else if (0 == second) {
            mGetAuthBtn.setText(getResources().getString(R.string.identitycheck_getauth));
            mSecond = 60;
            mScheduledFuture.cancel(true);
            mGetAuthBtn.setClickable(true);
            mGetAuthBtn.setBackgroundResource(com.nd.album.R.drawable.green_btn);
        }
    }
    
    public static AuthFragment newInstance(PersonInfo info) {
        AuthFragment f = new AuthFragment();
        Bundle args = new Bundle();
        args.putParcelable("person_info", info);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_identitycheck_auth, null);
        return view;
    }
    
    /**
     * initComponent needs the inflated view, and getView returns it only after onCreateView, so
     * setup waits until here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        View rootView = getView();
        
        initComponent(rootView);
    }
    
    /**
     * Cancels any pending tick so that no further message is posted after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        if (null != mScheduledFuture && !mScheduledFuture.isDone()) {
            mScheduledFuture.cancel(true);
        }
    }
    
    @Override
    protected void initComponent(View view) {
        // This call must come first, because the base call fills mHeaderTitleTextView and
        // mHeaderLeftButton, which are used below.
        super.initComponent(view);
        
        LinearLayout container = (LinearLayout) view.findViewById(R.id.ll_iteminput_container);
        mAuthInput = getItemInput(R.string.identitycheck_auth, container);
        
        mPhoneTextView = (TextView) view.findViewById(R.id.tv_identitycheck_phone);
        
        mGetAuthBtn = (Button) view.findViewById(R.id.btn_identitycheck_getauth);
        mGetAuthBtn.setOnClickListener(this);
        
        Button nextStepBtn = (Button) view.findViewById(R.id.btn_identitycheck_nextstep);
        nextStepBtn.setOnClickListener(this);
        
        mHeaderTitleTextView.setText(getResources().getString(R.string.identitycheck_auth));
        mHeaderLeftButton.setOnClickListener(this);
        
        mInfo = (PersonInfo) getArguments().getParcelable("person_info");
        String phoneNumber = mInfo.getPhoneNumber();
        // Masks the middle digits: "13812345678" is shown as "+86 1381****5678". The number needs
        // at least eight characters, or substring throws StringIndexOutOfBoundsException.
        mPhoneTextView.setText("+86 " + phoneNumber.substring(0, 4) + "****" + phoneNumber.substring(8));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case com.nd.rj.common.R.id.header_btn_left:
            getActivity().finish();
            break;
        case R.id.btn_identitycheck_getauth:
            // Disabled at once, so the button cannot start a second schedule while this countdown
            // runs.
            mGetAuthBtn.setClickable(false);
            mGetAuthBtn.setBackgroundResource(R.drawable.item_input_imagebutton_wait);
            // Zero initial delay and a one-second period, so the first tick, showing 60s, fires
            // immediately.
            mScheduledFuture = mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = GETAUTH;
                    msg.arg1 = mSecond--;
                    mHandler.sendMessage(msg);
                }
            }, 0, 1, TimeUnit.SECONDS);
            // The code request runs alongside the countdown, and the countdown keeps running
            // whatever the request returns.
            GetVerificationCodeTask task = new GetVerificationCodeTask(getActivity(), mInfo);
            task.execute();
            break;
        case R.id.btn_identitycheck_nextstep:
            String auth = mAuthInput.getValue();
            // An empty code is rejected locally. Otherwise the name, phone and code are passed to
            // CheckIdentityTask in that order.
            if (TextUtils.isEmpty(auth)) {
                ToastUtils.display(getActivity(), getResources().getString(R.string.identitycheck_auth_can_not_be_null));
            } else {
                CheckIdentityTask task2 = new CheckIdentityTask(getActivity());
                task2.execute(new String[] {mInfo.getRealName(), mInfo.getPhoneNumber(), auth});
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Static task that holds the Activity rather than the fragment. It asks the server to send a
     * code to the person's phone, passing null as the last argument.
     */
    private static class GetVerificationCodeTask extends NdTinyHttpAsyncTask<Void, Void, JSONObject>
    {
        private Activity mActivity;
        private PersonInfo mInfo;

        GetVerificationCodeTask(Activity activity, PersonInfo info) {
            mActivity = activity;
            mInfo = info;
        }
        
        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject result = OapAddOrgCom.getVerificationCode(mActivity, mInfo.getRealName(), mInfo.getPhoneNumber(), null);
            return result;
        }
        
        @Override
        protected void onPostExecute(JSONObject data) {
            // Results that arrive after the activity has started finishing are dropped.
            if (!mActivity.isFinishing()) {
                String msg = null;
                if (null != data) {
                    final int code = data.optInt("code");
                    // Code 200 means the code was sent: a toast is shown and nothing else runs.
                    if (200 == code) {
                            ToastUtils.display(mActivity, R.string.identitycheck_auth_send);
                        return;
                    } else if (2 == code) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage(R.string.identitycheck_send_msg_failed);
                        builder.setPositiveButton(mActivity.getString(R.string.identitycheck_ok), new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mActivity, CheckActivity.class);
                                intent.putExtra("person_info", mInfo);
                                mActivity.startActivity(intent);
                                mActivity.finish();
                            }
                        });
                        builder.setNegativeButton(mActivity.getString(R.string.identitycheck_cancel), new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                
                            }
                        });
                        builder.create().show();
                        return;
                    }
                    // Any other code, including 0 when "code" is missing, shows the server's "msg"
                    // text. A null response or an empty msg falls back to the generic failure
                    // string.
                    msg = data.optString("msg");
                }
                if (TextUtils.isEmpty(msg)) {
                    msg = mActivity.getString(R.string.identitycheck_getauth_failed);
                }
                ToastUtils.display(mActivity, msg);
            }
        }
        
    }
}
