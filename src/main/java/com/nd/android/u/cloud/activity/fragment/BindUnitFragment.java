/*
 * Lists the units in a PersonUnitsInfo in one of two modes, chosen by the is_bind argument. In
 * bind mode, tapping a row toggles its check box and adds the unit to or removes it from
 * mSelectedData. The bind button then sends that selection through BindIdentityTask, which
 * refreshes the login on success and reopens BindUnitActivity in the other mode. In login mode the
 * bind button is hidden, and tapping a row makes that unit current before moving on to the main
 * screen or the first-portrait screen. Arguments are read before initComponent because the header
 * text and the button's visibility depend on the mode.
 */
package com.nd.android.u.cloud.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.cloud.LoginManager;
import com.nd.android.u.cloud.activity.BindUnitActivity;
import com.nd.android.u.cloud.activity.FirstSetMyPortrait;
import com.nd.android.u.cloud.activity.fragment.CheckIDFragment.PersonInfo;
import com.nd.android.u.cloud.activity.fragment.CheckIDFragment.PersonUnitsInfo;
import com.nd.android.u.cloud.activity.fragment.CheckIDFragment.SingleUnitInfo;
import com.nd.android.u.cloud.com.base.OapPassportSupportCom;
import com.nd.android.u.cloud.data.GlobalVariable;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.cloud.ui.adapter.UnitItemAdapter;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.LoginInterfaceManager;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.bean.UserInfo;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BindUnitFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    /**
     * True when the user is choosing units to bind; false when picking one unit to log in with.
     */
    private boolean mIsBind;
    
    private ListView mListView;
    
    /**
     * Units ticked in bind mode, in the order they were ticked; this list is sent as the bind
     * request.
     */
    private List<SingleUnitInfo> mSelectedData = new ArrayList<SingleUnitInfo>();
    
    private TextView mRemindTextView;
    
    /**
     * Comes from the arguments. Its unit list backs the adapter and is indexed by list position in
     * both click paths.
     */
    private PersonUnitsInfo mPersonUnitsInfo;
    
    public static BindUnitFragment newInstance(PersonUnitsInfo info, boolean isBind) {
        BindUnitFragment f = new BindUnitFragment();
        Bundle args = new Bundle();
        args.putParcelable("person_units_info", info);
        args.putBoolean("is_bind", isBind);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_identitycheck_bindunit, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        Bundle bundle = getArguments();
        mPersonUnitsInfo = (PersonUnitsInfo) bundle.getParcelable("person_units_info");
        mIsBind = bundle.getBoolean("is_bind");
 
        View rootView = getView();
        initComponent(rootView);
        
        // The adapter is set after initComponent because mListView is assigned there. It receives
        // the same list that the click handlers index.
        UnitItemAdapter adapter = new UnitItemAdapter(getActivity(), mPersonUnitsInfo.getUnitInfoList(), mIsBind);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        
        mListView = (ListView) view.findViewById(R.id.listview_identitycheck_bindunit);
        mListView.setOnItemClickListener(this);
        
        Button bindBtn = (Button) view.findViewById(R.id.btn_identitycheck_bind);
        bindBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Acts only in bind mode. An empty selection shows a prompt instead of starting
                // the task.
                if (mIsBind) {
                    Activity activity = getActivity();
                    if (mSelectedData.isEmpty()) {
                        ToastUtils.display(activity, R.string.identitycheck_please_choose_unit);
                    } else {
                        // The task receives the live mSelectedData list and keeps a reference to
                        // it for onPostExecute.
                        new BindIdentityTask(activity, mPersonUnitsInfo).execute(mSelectedData);
                    }
                }
            }
        });
        
        mHeaderLeftButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        
        mRemindTextView = (TextView) view.findViewById(R.id.tv_identitycheck_remind);
        
        Resources resource = getResources();
        // Bind mode keeps the button; login mode hides it and swaps the title and hint text.
        if (mIsBind) {
            mHeaderTitleTextView.setText(resource.getString(R.string.identitycheck_bind));
            mRemindTextView.setText(resource.getString(R.string.identitycheck_unit_remind));
        } else {
            bindBtn.setVisibility(View.GONE);
            mHeaderTitleTextView.setText(resource.getString(R.string.identitycheck_loginunit));
            mRemindTextView.setText(resource.getString(R.string.identitycheck_loginunit_remind));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if (mIsBind) {
            changeItemState(position);
        } else {
            Activity activity = getActivity();
            // The tapped position indexes straight into the unit list that the adapter shows.
            SingleUnitInfo info = mPersonUnitsInfo.getUnitInfoList().get(position);
            CheckIDFragment.updateUserInfo(info);
            // Users who have already seen the guide for the current Oap uid go straight to the
            // main screen; others set a portrait first. In both cases this activity then closes.
            if (LoginManager.isGuideBefore(activity, ApplicationVariable.INSTANCE.getOapUid())) {
                Utils.lunchMainLifeActivity(activity);
            } else {
                Intent intent = new Intent(activity, FirstSetMyPortrait.class);
                activity.startActivity(intent);
            }
            
            activity.finish();
        }
    }
    
    /**
     * Only rows on screen can be toggled. The child index is position minus the first visible
     * position: with row 3 first visible, tapping position 5 gives child 2. Off-screen positions
     * return with no change. The row view must carry a UnitItemAdapter.ViewHolder tag.
     */
    private void changeItemState(int position) {
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int lastVisiblePosition = mListView.getLastVisiblePosition();
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            return;
        }
        
        View view = mListView.getChildAt(position - firstVisiblePosition);
        UnitItemAdapter.ViewHolder holder = (UnitItemAdapter.ViewHolder) view.getTag();
        SingleUnitInfo singleUnitInfo = mPersonUnitsInfo.getUnitInfoList().get(position);
        // The row's current check state decides the action. Removal goes through List.contains and
        // List.remove, so it matches by SingleUnitInfo.equals.
        if (holder.mCheckBox.isChecked()) {
            holder.mCheckBox.setChecked(false);
            if (mSelectedData.contains(singleUnitInfo)) {
                mSelectedData.remove(singleUnitInfo);
            }
        } else {
            holder.mCheckBox.setChecked(true);
            mSelectedData.add(singleUnitInfo);
        }
    }
    
    /**
     * Static task that holds the Activity. It binds the selected units for the person, using the
     * captcha stored in PersonUnitsInfo, and on success refreshes the login.
     */
    private static class BindIdentityTask extends NdTinyHttpAsyncTask<List<SingleUnitInfo>, Void, JSONObject>
    {
        private Activity mActivity;
        private PersonUnitsInfo mPersonUnitsInfo;
        private ProgressDialog mPD;
        private List<SingleUnitInfo> mSelectList;
        
        BindIdentityTask(Activity activity, PersonUnitsInfo personUnitsInfo) {
            mActivity = activity;
            mPersonUnitsInfo = personUnitsInfo;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancellable, so the user waits until onPostExecute dismisses
            // it.
            mPD = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.identitycheck_bindinging), true, false);
        }
        
        @Override
        protected JSONObject doInBackground(List<SingleUnitInfo>... params) {
            List<SingleUnitInfo> selectList = params[0];
            // Kept so that onPostExecute can narrow the unit list to this selection.
            mSelectList = selectList;
            PersonInfo info = mPersonUnitsInfo.getPersonInfo();
            JSONObject result = OapPassportSupportCom.joinBind(mActivity, selectList, info.getRealName(), info.getPhoneNumber(), mPersonUnitsInfo.getCaptcha());
            if (isSuccess(result)) {
                // Read before ticketLogin, so isNotBinding judges the user info as it was before
                // the new login.
                UserInfo myInfo = ApplicationVariable.INSTANCE.getCurrentUserInfo();
                LoginInterfaceManager.ticketLogin(mActivity);
                boolean isNotBinding = LoginManager.isNotBinding(myInfo);
                // When the user counts as bound, the new IUser is stored, the reconnect block flag
                // is cleared and the IM login starts, all still on the background thread.
                if (!isNotBinding) {
                    ApplicationVariable.INSTANCE.setIUser(LoginInterfaceManager.getIUser(mActivity));
                    GlobalVariable.getInstance().setBlockNetAvailreconnetFlag(false);
                    
                    ChatEntry.INSTANCE.loginIMS();
                } else {
                    // If the user still counts as not bound, the successful reply is replaced by
                    // an empty object. isSuccess rejects it because optInt returns 0 for the
                    // missing code.
                    result = new JSONObject();
                }
            } else {
                // A failed bind also becomes an empty object, so doInBackground always returns a
                // non-null object and data.optString below always has an object to read.
                result = new JSONObject();
            }
            return result;
        }
        
        @Override
        protected void onPostExecute(JSONObject data) {
            // Nothing happens once the activity is finishing; the progress dialog is dismissed
            // only on this path.
            if (!mActivity.isFinishing()) {
                mPD.dismiss();
                if (isSuccess(data)) {
                    // Once the bind succeeds, the shared PersonUnitsInfo is narrowed to the selected
                    // units. The follow-up BindUnitActivity screen then lists only those units.
                    mPersonUnitsInfo.setUnitInfoList(new ArrayList<SingleUnitInfo>(mSelectList));
                    Intent intent = new Intent(mActivity, BindUnitActivity.class);
                    intent.putExtra("person_units_info", mPersonUnitsInfo);
                    intent.putExtra("is_bind", false);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                } else {
                    String errorMsg = data.optString("msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.display(mActivity, errorMsg);
                    }
                }
            }
        }
        
        /**
         * Counts both 200 and 409 as success; null, a missing code or any other value is a
         * failure. For example, {"code":409} returns true and {} returns false.
         */
        private boolean isSuccess(JSONObject data) {
            boolean isSuccess = false;
            if (null != data) {
                final int code = data.optInt("code");
                isSuccess = (HttpURLConnection.HTTP_OK == code) || (409 == code);
            }
            return isSuccess;
        }
    }
}
