/*
 * Shows the signed-in staff member's own profile and lets them change three fields. onCreate binds
 * the views and starts LoadTask, whose result fills the screen and is kept in mUser to preset the
 * native-place dialog. Birthday and native place are sent to the server as soon as their dialog
 * returns a value, through ModifyTask, which rewrites the tapped view only when the server accepts
 * the change. The signature is sent only when the header's right button is pressed. All network
 * calls run in background tasks and touch views only in onPostExecute.
 */
package com.android.u.weibo.contact.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.android.u.weibo.contact.ui.dialog.DlgSetBirthday;
import com.android.u.weibo.contact.ui.dialog.DlgSetNativePlace;
import com.android.u.weibo.contact.utils.ContactConstellation;
import com.android.u.weibo.weibo.ui.activity.TweetHeadBaseActivity;
import com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * 员工本人的资料: 姓名、部门, 可修改签名 (保存按钮)、生日 (同时显示星座) 和籍贯
 */
public class MyContact extends TweetHeadBaseActivity {
    private TextView mTvName;
    private TextView mTvDepart;
    private EditText mEtSignature;
    private TextView mTvBirthday;
    private TextView mTvConstellation;
    private TextView mTvNativePlace;
    /**
     * Null until LoadTask succeeds; onClick checks it, so before then the native-place dialog
     * opens without a preset province and city.
     */
    private OapUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_contact);
        initHeadComponent(R.id.stub_tweet_header);
        setHeadTitle(R.string.person_info);
        setRightButtonVisibility(View.VISIBLE);
        setRightButtonText(R.string.save);
        mTvName = (TextView) findViewById(R.id.my_contact_tv_name);
        mTvDepart = (TextView) findViewById(R.id.my_contact_tv_depart);
        mEtSignature = (EditText) findViewById(R.id.my_contact_et_signature);
        mTvBirthday = (TextView) findViewById(R.id.my_contact_tv_birthday);
        mTvConstellation = (TextView) findViewById(R.id.my_contact_tv_constellation);
        mTvNativePlace = (TextView) findViewById(R.id.my_contact_tv_native_place);
        mTvBirthday.setOnClickListener(this);
        mTvNativePlace.setOnClickListener(this);
        // The views must be bound above before this task starts, because its onPostExecute writes
        // straight into them.
        new LoadTask().execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.my_contact_tv_birthday) {
            // The label's current text is the dialog's starting value, so it is whatever
            // showBirthday last displayed, or the layout's own text if no birthday was ever set.
            DlgSetBirthday dlg = new DlgSetBirthday(this, mTvBirthday.getText().toString(), R.style.Theme_dialog);
            dlg.setOnAfterDismissListener(new DlgSetBirthday.OnDlgBirthDismissListener() {
                @Override
                public void GetDate(int iYear, int iMonth, int iDay) {
                    // Zero-pads to the same yyyy-MM-dd shape that showBirthday parses, e.g. 1990,
                    // 5, 3 gives "1990-05-03".
                    String birthday = String.format("%04d-%02d-%02d", iYear, iMonth, iDay);
                    new ModifyTask(modify("birthday", birthday), mTvBirthday, birthday).execute();
                }
            });
            dlg.show();
        } else if (id == R.id.my_contact_tv_native_place) {
            DlgSetNativePlace dlg = mUser == null ? new DlgSetNativePlace(this, R.style.Theme_dialog)
                    : new DlgSetNativePlace(this, R.style.Theme_dialog, mUser.getProvince(), mUser.getCity());
            dlg.setOnAfterDismissListener(new DlgSetNativePlace.OnDlgNativePlaceDismissListener() {
                @Override
                public void GetNativePlace(String strProvince, String strCity) {
                    // Province and city go in one JSON object so that a single request changes
                    // both; if the put fails it is only logged, and the request goes out with the
                    // province alone.
                    JSONObject json = modify("province", strProvince);
                    try {
                        json.put("city", strCity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The shown text is the province and city joined by a space, the same shape
                    // LoadTask uses.
                    new ModifyTask(json, mTvNativePlace, strProvince + " " + strCity).execute();
                }
            });
            dlg.show();
        } else {
            // Any other view, the header buttons included, is left to the base class.
            super.onClick(v);
        }
    }

    @Override
    protected void handleRightButtonClick() {
        // Read on the UI thread before the task starts, so edits made while the request runs are
        // not sent.
        final String signature = mEtSignature.getText().toString();
        new NdTinyHttpAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return WeiboCallOtherModel.modifyStaffSignature(signature);
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                ToastUtils.display(MyContact.this, ok ? R.string.save_success : R.string.save_fail);
            }
        }.execute();
    }

    /**
     * Builds a one-key object for ModifyTask; if the put fails it is logged and the object comes
     * back empty.
     */
    private static JSONObject modify(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void showBirthday(String birthday) {
        // An empty value or the all-zero date counts as unset, so the label and the constellation
        // keep their current text.
        if (TextUtils.isEmpty(birthday) || "0000-00-00".equals(birthday)) {
            return;
        }
        mTvBirthday.setText(birthday);
        try {
            // Date(String) does not accept dashes, so "1990-05-03" becomes "1990/05/03" first. An
            // unparseable value throws IllegalArgumentException, which clears the constellation
            // while the birthday text stays.
            mTvConstellation.setText(ContactConstellation.getConstellation(new Date(birthday.replace("-", "/"))));
        } catch (IllegalArgumentException e) {
            mTvConstellation.setText("");
        }
    }

    /**
     * Fetches the profile and the department path in one background pass and fills the screen; a
     * null profile leaves every field untouched, departments included.
     */
    private class LoadTask extends NdTinyHttpAsyncTask<Void, Void, OapUser> {
        private String[] mDeparts;

        @Override
        protected OapUser doInBackground(Void... params) {
            long uid = ApplicationVariable.INSTANCE.getOapUid();
            // Written on the background thread and read only in onPostExecute, which runs after
            // doInBackground has returned.
            mDeparts = WeiboCallOtherModel.getParentsDepartName(uid);
            return WeiboCallOtherModel.getOapUserBaseAndExtInfo(uid);
        }

        @Override
        protected void onPostExecute(OapUser user) {
            if (user == null) {
                return;
            }
            mUser = user;
            mTvName.setText(user.getUserName());
            mEtSignature.setText(user.getSignature());
            showBirthday(user.getBirthday());
            if (!TextUtils.isEmpty(user.getProvince())) {
                // Only the province decides whether a native place is shown; a null city leaves a
                // trailing space after the province.
                mTvNativePlace.setText(user.getProvince() + " " + (user.getCity() == null ? "" : user.getCity()));
            }
            if (mDeparts != null) {
                // Department names are joined with spaces in the order the call returns them.
                mTvDepart.setText(TextUtils.join(" ", mDeparts));
            }
        }
    }

    /** 修改一项资料, 成功后显示新值 */
    private class ModifyTask extends NdTinyHttpAsyncTask<Void, Void, Boolean> {
        private final JSONObject mJson;
        private final TextView mView;
        private final String mValue;

        ModifyTask(JSONObject json, TextView view, String value) {
            mJson = json;
            mView = view;
            mValue = value;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return WeiboCallOtherModel.modifyOapUserBaseAndExtInfo(mJson);
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (ok) {
                // Checks which view was tapped by identity. A birthday goes through showBirthday
                // so the constellation is recomputed; every other value is set as plain text.
                if (mView == mTvBirthday) {
                    showBirthday(mValue);
                } else {
                    mView.setText(mValue);
                }
            }
            // The toast shows on both outcomes; on failure the view keeps its old text.
            ToastUtils.display(MyContact.this, ok ? R.string.modify_success : R.string.modify_fail);
        }
    }
}
