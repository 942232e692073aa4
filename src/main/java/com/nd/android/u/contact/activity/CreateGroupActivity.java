/*
 * Collects a group name, an introduction and a join permission, then creates the group in the
 * background. The layout and confirm control depend on the product. On 91XY a separate image
 * button is routed through onClick to rightBtnHandle; other products show the header's right
 * button labelled "create". rightBtnHandle validates the input and calls addGroupRequest, which
 * runs at most one creation task at a time. The task maps the checked radio button to joinperm and
 * stores the created group in the shared group field. On success the listener hands that group to
 * a contact-selection screen and finishes; error code 406 gets its own failure message.
 */
package com.nd.android.u.contact.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.smiley.Smileyhelper;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.contact.R;
import com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory;
import com.nd.android.u.contact.business_new.ProcesssImpl.GroupImpl.AbsGroup;
import com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.ui.activity.HeaderActivity;

/**
 * 创建群组
 *
 * @ClassName: CreateGroupActivity
 */
public class CreateGroupActivity extends HeaderActivity implements View.OnClickListener {
    private ProgressDialog m_dialog;
    private EditText gnameEdit;
    private EditText introductionEdit;
    private RadioGroup radioGroup;
    /**
     * Current creation task; checked in addGroupRequest to avoid starting a second one, and
     * cancelled in onDestroy.
     */
    private GenericTask createGroupRequestTask;
    /**
     * Written by the background task and read by the listener on success to pass the new group to
     * the next screen.
     */
    private AbsGroup group;
    private String TAG = "CreateGroupActivity";

    /**
     * Confirm button used only on 91XY, where the header's right button is not shown.
     */
    private ImageView mMetermine;

    @Override
    protected final boolean _onCreate(Bundle savedInstanceState) {
        if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
            setContentView(R.layout.xy_create_group);
        } else {
            setContentView(R.layout.create_group);
        }
        initComponent();
        initEvent();
        return super._onCreate(savedInstanceState);
    }

    @Override
    public final void initComponent() {
        super.initComponent();
        gnameEdit = (EditText) findViewById(R.id.create_group_edit_gname);
        introductionEdit = (EditText) findViewById(R.id.create_group_edit_introduction);
        radioGroup = (RadioGroup) findViewById(R.id.create_group_radiogroup);
        setActivityTitle(R.string.create_group);

        if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
            mMetermine = (ImageView) findViewById(R.id.determine_bt_right);
            mMetermine.setVisibility(View.VISIBLE);
            mMetermine.setOnClickListener(this);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(R.string.create);
        }

    }

    @Override
    public final void initComponentValue() {
        super.initComponentValue();
    }

    @Override
    public final void initEvent() {
        super.initEvent();
    }

    @Override
    protected final void rightBtnHandle() {
        // Checks run in order and each failure shows a toast, focuses the field and stops: empty
        // name after trim, emoji in name, emoji in introduction, then length.
        final String gname = gnameEdit.getText().toString().trim();
        if ("".equals(gname)) {
            ToastUtils.display(CreateGroupActivity.this, R.string.group_name_not_null);
            gnameEdit.requestFocus();
            return;
        }

        if (Smileyhelper.containEmoji(gname)) {
            ToastUtils.display(CreateGroupActivity.this, R.string.group_name_not_emoji);
            gnameEdit.requestFocus();
            return;
        }

        String introduction = introductionEdit.getText().toString();
        if (Smileyhelper.containEmoji(introduction)) {
            ToastUtils.display(CreateGroupActivity.this,
                               R.string.group_introduction_not_emoji);
            introductionEdit.requestFocus();
            return;
        }

        // Counts characters of the trimmed name, so a name padded with spaces still passes if its
        // content has 35 or fewer; a 36-character name is rejected.
        if (gname.length() > 35) {
            ToastUtils.display(CreateGroupActivity.this, R.string.group_name_limit);
            gnameEdit.requestFocus();
            return;
        }
        addGroupRequest();
    }

    /**
     * Join permission sent with the request: radio1 maps to 1, radio2 to 0, radio3 to 2; with no
     * button checked it keeps its previous value, 0 at first.
     */
    int joinperm = 0;

    public final void addGroupRequest() {
        // A new task starts only when none exists or the last one is no longer RUNNING, so
        // repeated taps during creation do nothing.
        if (createGroupRequestTask == null
                || createGroupRequestTask.getStatus() != AsyncTask.Status.RUNNING) {
            createGroupRequestTask = new DoRefreshFrinedListTask();
            createGroupRequestTask.setListener(addGroupRequestTaskListener);
            TaskParams param = new TaskParams();
            createGroupRequestTask.execute(param);
        }
    }

    public TaskListener addGroupRequestTaskListener = new TaskAdapter() {
        @Override
        public void onPreExecute(GenericTask task) {
            onBegin(getResources().getString(R.string.wait_for_create_group));
            // The dialog is shown before the superclass callback runs.
            super.onPreExecute(task);
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (TaskResult.OK == result) {
                ToastUtils.display(CreateGroupActivity.this, R.string.create_group_success);
                Bundle bundle = new Bundle();
                // The new group goes to the next screen as a Serializable under "group"; 91XY also
                // sets add_groupMember to true.
                bundle.putSerializable("group", group);
                if (Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY) {
                    bundle.putBoolean("add_groupMember", true);
                    Log.i(TAG, "创建群完成，要跳转到选择联系人界面  gotoXYNewSelectUserActivity");
                    {
                        goTo(XYNewSelectUserActivity.class, bundle);
                    }
                } else {
                    goTo(SelectRecipientActivity.class, bundle);
                }

                // finish runs after goTo, so this screen closes once the next screen has been
                // requested.
                finish();
            } else {
                // The cast holds because this listener is only attached to DoRefreshFrinedListTask
                // in addGroupRequest.
                if (((DoRefreshFrinedListTask) task).errCode == 406) {
                    ToastUtils.display(CreateGroupActivity.this, R.string.create_group_fail_max);
                } else {
                    ToastUtils.display(CreateGroupActivity.this, R.string.create_group_fail);
                }

            }

            // Dismissed on both outcomes.
            if (null != m_dialog) {
                m_dialog.dismiss();
            }

        }
    };

    protected final void onBegin(String msg) {
        m_dialog = ProgressDialog.show(CreateGroupActivity.this, getResources().getString(
                R.string.create_group), msg, true);
        m_dialog.setCancelable(true);
        m_dialog.show();
    }

    @Override
    public final void onDestroy() {
        // A running creation task is cancelled so it does not finish after the activity is gone.
        if (createGroupRequestTask != null
                && createGroupRequestTask.getStatus() == AsyncTask.Status.RUNNING) {
            createGroupRequestTask.cancel(true);
        }
        super.onDestroy();
    }

    public final class DoRefreshFrinedListTask extends GenericTask {
        /**
         * Stays 0 unless set elsewhere; the listener shows the group-limit message only when it
         * equals 406.
         */
        int errCode = 0;

        @Override
        public TaskResult _doInBackground(TaskParams... params) {

            // The name is trimmed the same way as in rightBtnHandle, so the value sent matches the
            // one validated.
            String gname = gnameEdit.getText().toString().trim();
            String introduction = introductionEdit.getText().toString();

            int checkedId = radioGroup.getCheckedRadioButtonId();
            if (checkedId == R.id.create_group_radio1) {
                joinperm = 1;
            } else if (checkedId == R.id.create_group_radio2) {
                joinperm = 0;
            } else if (checkedId == R.id.create_group_radio3) {
                joinperm = 2;
            }
            //创建群组
            group = (AbsGroup) ContactOperatorFactory.getInstance().getGroupOperator(XYGroupLoader.getInstance())
                                                 .createGroup(gname, introduction, 2
                                                              , 1, joinperm, 0);

            // OK only when createGroup returned a group; that same object stays in the group field
            // for the listener.
            return group != null ? TaskResult.OK : TaskResult.FAILED;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the 91XY confirm image has this listener set, so any other id is ignored.
        if (v.getId() == R.id.determine_bt_right) {
            rightBtnHandle();
        }
    }

}
