/*
 * Shows one sent SMS record, passed in the intent as a serialized MessageInfo: recipients, text,
 * sender, success or failure, time and delivery counts. When a record with code 100 has no final
 * report yet, a background query replaces messageinfo with the server's answer, and setSendReport
 * then shows it and saves it locally. Otherwise the stored counts are shown as they are. For a
 * record whose code is not 100, the report is hidden and the header button sends the text again
 * through a second task, which saves the result and closes the screen. Both tasks share
 * messageinfo and the my_dialog progress dialog, and onDestroy cancels whatever is still running.
 */
package com.nd.android.u.cloud.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.ResponseException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.album.R;
import com.nd.android.u.cloud.data.GlobalVariable;
import com.nd.android.u.cloud.oapprocess.OapRequestProcessImpl;
import com.nd.android.u.cloud.ui.dialog.CopyTextDialog;
import com.nd.android.u.contact.dao.MessageInfoDAO;
import com.nd.android.u.contact.dataStructure.MessageInfo;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.product.android.ui.activity.HeaderActivity;

import ims.utils.CommUtil;

import java.util.Calendar;

import org.json.JSONException;

/**
 * 短信详情
 */
public class MessageDetailActivity extends HeaderActivity
{
    private final String TAG = "MessageDetailActivity";
    /**
     * Taken from the "messageinfo" intent extra and may be null; SendMessageTask replaces it on
     * its worker thread with the object returned by getQuerysms.
     */
    private MessageInfo messageinfo;

    private LinearLayout msg_layout;
    private TextView sendtoname;
    private TextView sendtoname_title;
    private TextView msg_content;
    private TextView send_result;
    private TextView message_report_totalnum;
    private TextView message_report_sucnum;
    private TextView send_fail_num;
    private LinearLayout send_report_dealing;
    private LinearLayout send_report_ly;
    private TextView send_people;
    private TextView send_time;
    private TextView send_status;
    private Button send_list;
    private Button reply_list;
    private String username;

    /**
     * The getReplynum() value treated as a finished report; any other value causes a status query.
     */
    private static final int COMPLEMENTSTATUS = 2;

    /**
     * One resend task object at a time; a fresh one is created for each run once the previous one
     * has stopped.
     */
    private GenericTask reSendTask;

    private GenericTask mySendTask;

    /**
     * Holds whichever progress dialog onBegin created last; both task listeners dismiss it when
     * they finish.
     */
    private ProgressDialog my_dialog;
    private ImageView identity_bt_refresh;

    /**
     * Remembers whether the latest status query came from the refresh icon, so the task's
     * onPreExecute knows whether to show a progress dialog.
     */
    private boolean flag;

    ///////////////////////////////////////// 长按复制
    private View.OnLongClickListener longclicklistener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Offers the current message text for copying; returning false leaves the long press
            // unconsumed.
            AlertDialog dialog = new CopyTextDialog(
                    MessageDetailActivity.this, msg_content.getText()
                    .toString()).create();
            dialog.show();
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.nd.android.u.oap.jmedu.R.layout.message_detail);
        messageinfo = (MessageInfo) getIntent().getSerializableExtra("messageinfo");
        initComponent();
        initComponentValue();
        initEvent();

        // A query runs only for a sent record (code 100) that is unread or whose replynum is not
        // 2. For example, isRead 1, replynum 2 and code 100 skip the query and show the stored
        // counts at once.
        if (messageinfo != null && (messageinfo.getIsRead() == 0 || messageinfo.getReplynum() != COMPLEMENTSTATUS) && messageinfo.getIssuccess() == 100) {
            sendMessage2C(false);
        } else {
            send_report_dealing.setVisibility(View.GONE);
            send_report_ly.setVisibility(View.VISIBLE);
        }
        // This runs after the branch above and overrides its visibility choices. A failed record
        // first gets the report shown in the else branch, then hidden here, and only here is the
        // resend button made visible.
        if (messageinfo != null && messageinfo.getIssuccess() != 100) {
            send_result.setVisibility(View.GONE);
            identity_bt_refresh.setVisibility(View.GONE);
            send_report_dealing.setVisibility(View.GONE);
            send_report_ly.setVisibility(View.GONE);
            send_list.setVisibility(View.GONE);
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化布局资源
     */
    @Override
    public void initComponent() {
        super.initComponent();
        sendtoname = (TextView) findViewById(com.nd.android.u.oap.jmedu.R.id.sendtoname);

        sendtoname_title = (TextView) findViewById(com.nd.android.u.oap.jmedu.R.id.sendtoname_title);
        msg_content = (TextView) findViewById(com.nd.android.u.oap.jmedu.R.id.msg_content);
        send_result = (TextView) findViewById(com.nd.android.u.oap.jmedu.R.id.send_result);
        message_report_totalnum = (TextView) findViewById(com.nd.android.u.oap.jmedu.R.id.message_report_totalnum);
        send_fail_num = (TextView) findViewById(com.nd.android.u.oap.jmedu.R.id.send_fail_num);
        send_report_dealing = (LinearLayout) findViewById(com.nd.android.u.oap.jmedu.R.id.send_report_dealing);
        send_report_ly = (LinearLayout) findViewById(com.nd.android.u.oap.jmedu.R.id.send_report_ly);
        message_report_sucnum = (TextView) findViewById(com.nd.android.u.oap.jmedu.R.id.message_report_sucnum);
        // This id comes from a different resource class than the other views.
        msg_layout = (LinearLayout) findViewById(com.nd.android.u.chat.R.id.msg_layout);
        send_people = (TextView) findViewById(com.nd.android.u.oap.jmedu.R.id.send_people);
        send_status = (TextView) findViewById(com.nd.android.u.oap.jmedu.R.id.send_status);
        send_time = (TextView) findViewById(com.nd.android.u.oap.jmedu.R.id.send_time);
        // A long press on the container or on the text opens the same copy dialog.
        msg_layout.setOnLongClickListener(longclicklistener);
        msg_content.setOnLongClickListener(longclicklistener);
        send_list = (Button) findViewById(com.nd.android.u.oap.jmedu.R.id.send_list);
        reply_list = (Button) findViewById(com.nd.android.u.oap.jmedu.R.id.reply_list);
        identity_bt_refresh = (ImageView) findViewById(R.id.identity_bt_refresh);
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
        super.initEvent();
        titleText.setText(getString(com.nd.android.u.oap.jmedu.R.string.messagedetail_title));
        identity_bt_refresh.setVisibility(View.VISIBLE);
        rightBtn.setText(com.nd.android.u.oap.jmedu.R.string.resend);
        rightBtn.setBackgroundResource(R.drawable.bt_header_right_bg);
        // Hidden by default; onCreate shows it only for records whose code is not 100.
        rightBtn.setVisibility(View.GONE);

        if (messageinfo != null) {
            sendtoname.setText(messageinfo.getSendtoname());

            // username is also used as the prefix of the resend text, so it must be set before a
            // resend can run; it is left null when there is no record.
            username = GlobalVariable.getInstance().getCurrentUserName();
            send_people.setText(username);
            // Only code 100 is shown as success; every other value, including the -1 written after
            // a failed resend, is shown as failure.
            send_status.setText(messageinfo.getIssuccess() == 100 ? getResources().getString(com.nd.android.u.oap.jmedu.R.string.success) : getResources().getString(R.string.fail));
            send_time.setText(CommUtil.getCurrentDateTime(messageinfo.getTime()));
            msg_content.setText(messageinfo.getMsg());
            message_report_totalnum.setText(messageinfo.getTotalnum() + "");
            message_report_sucnum.setText(messageinfo.getSucnum() + "");
            send_fail_num.setText(messageinfo.getFailednum() + "");

            // The click handlers read messageinfo without null checks, so they are attached only
            // when a record exists.
            send_list.setOnClickListener(imgOnClick);
            reply_list.setOnClickListener(imgOnClick);
            identity_bt_refresh.setOnClickListener(imgOnClick);
        }
    }

    //监听事件
    private View.OnClickListener imgOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.identity_bt_refresh:
                    // true makes the query show a "waiting for refresh" dialog.
                    sendMessage2C(true);
                    break;
                case com.nd.android.u.oap.jmedu.R.id.send_list:
                	 int status = messageinfo.getReplynum();
                     Log.v(TAG, "短信的状态: " + status);
                     final int successnum=messageinfo.getSucnum();
                     final int failnum =messageinfo.getFailednum();
                     final int totalnum=messageinfo.getTotalnum();
                     // The send list opens only when replynum is 2 and the counts add up. Example:
                     // total 10, success 7, fail 2 gives 9 ≠ 10, so the user sees a toast and a
                     // silent re-query starts instead.
                     if (status != COMPLEMENTSTATUS||(totalnum !=successnum+failnum)){
                         ToastUtils.display(MessageDetailActivity.this, com.nd.android.u.oap.jmedu.R.string.view_after_msg_sended);
                         sendMessage2C(false);
                     } else {
                         Intent intent = new Intent();
                         intent.putExtra("total", messageinfo.getTotalnum());
                         intent.putExtra("success", messageinfo.getSucnum());
                         intent.putExtra("fail", messageinfo.getFailednum());
                         intent.putExtra("smsid", messageinfo.getSmsid());
                         intent.setClass(MessageDetailActivity.this, MessageSendListActivity.class);
                         startActivity(intent);
                     }
                     break;
                case com.nd.android.u.oap.jmedu.R.id.reply_list:
                    // The reply list opens whatever the report state is.
                    startActivity(new Intent(MessageDetailActivity.this, MessageReplyListActivity.class)
                            .putExtra("smsid", messageinfo.getSmsid()).putExtra("total", messageinfo.getTotalnum())
                            .putExtra("success", messageinfo.getSucnum()).putExtra("fail", messageinfo.getFailednum()));
                    break;
            }
        }
    };

    ////////////////////// 设置发送报告
    private void setSendReport() {
        // Called on the UI thread after a successful query. It shows the refreshed counts and
        // writes the updated record back with updateMessageInfo.
        if (messageinfo != null) {
            send_report_dealing.setVisibility(View.GONE);
            send_report_ly.setVisibility(View.VISIBLE);
            message_report_totalnum.setText(messageinfo.getTotalnum() + "");
            message_report_sucnum.setText(messageinfo.getSucnum() + "");
            send_fail_num.setText(messageinfo.getFailednum() + "");
            ContactDaoFactory.getImpl(MessageInfoDAO.class).updateMessageInfo(messageinfo);
        }
    }

    //重发消息
    @Override
    protected void rightBtnHandle() {
        // Header right-button callback; the button is visible only for failed records.
        if (messageinfo != null) {
            resendMessage2C();
        }
    }

    public void resendMessage2C() {
        // Ignores taps while a resend is running, so the same text cannot be sent twice at once.
        if (reSendTask == null || reSendTask.getStatus() != AsyncTask.Status.RUNNING) {
            reSendTask = new ReSendMessageTask();
            reSendTask.setListener(reSendMessageTaskListener);

            TaskParams params = new TaskParams();
            reSendTask.execute(params);
        }
    }

    private TaskListener reSendMessageTaskListener = new TaskAdapter() {

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (result == TaskResult.OK) {
                Log.v(TAG, "发送成功");

                // A successful resend is stamped with the current time and code 100, saved with
                // insertMessageInfo, and then the screen closes.
                messageinfo.setTime(Calendar.getInstance().getTime());
                messageinfo.setIssuccess(100);
                ContactDaoFactory.getImpl(MessageInfoDAO.class).insertMessageInfo(messageinfo);

                ToastUtils.display(MessageDetailActivity.this, com.nd.android.u.oap.jmedu.R.string.send_msg_request_success);
                finish();
            } else {
                // getMessage() carries the status code string set in _doInBackground. Codes 403,
                // 406 and 411 get their own toasts; anything else, including "0" from JSON errors,
                // gets the generic failure toast.
                String statuscode = task.getMessage();
                if (statuscode != null && statuscode.equals("403")) {
                    ToastUtils.display(MessageDetailActivity.this, com.nd.android.u.oap.jmedu.R.string.no_authority_to_send);
                } else if (statuscode != null && statuscode.equals("406")) {
                    ToastUtils.display(MessageDetailActivity.this, com.nd.android.u.oap.jmedu.R.string.send_2_too_many_friends);
                } else if (statuscode != null && statuscode.equals("411")) {
                    ToastUtils.display(MessageDetailActivity.this, com.nd.android.u.oap.jmedu.R.string.unit_has_not_enough_msg_to_send);
                } else {
                    ToastUtils.display(MessageDetailActivity.this,
                            com.nd.android.u.oap.jmedu.R.string.send_msg_request_fail);
                }

                // A failed resend is still saved, with the current time and code -1.
                messageinfo.setTime(Calendar.getInstance().getTime());
                messageinfo.setIssuccess(-1);
                ContactDaoFactory.getImpl(MessageInfoDAO.class).insertMessageInfo(messageinfo);
            }

            // The dialog is dismissed on both paths, including after finish() on success.
            if (my_dialog != null) {
                my_dialog.dismiss();
            }
        }

        @Override
        public void onPreExecute(GenericTask task) {
            // Unlike the status query, a resend always shows a progress dialog.
            String strFlag = getResources().getString(com.nd.android.u.oap.jmedu.R.string.send_addfriend);
            onBegin(strFlag);
        }
    };

    private class ReSendMessageTask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // 先处理接收者
            String[] ids = messageinfo.getReceiver_ids().split(",");

            try {
                int msgtype=messageinfo.getMsgtype();
                // Type 5 is sent to the server as type 1.
                if(msgtype==5){
                	msgtype=1;
                }

                OapRequestProcessImpl oapProcess = OapRequestProcessImpl.getInstance();
                // The stored receiveradmit value is passed as the send count.
                int sendnum = messageinfo.getReceiveradmit();

                // The sent text is prefixed with the sender name and a colon, e.g. user "teacher"
                // and message "Hi" give "teacher:Hi".
                String smsid = oapProcess.sendsms(msgtype,
                        ids, sendnum, username + ":" + messageinfo.getMsg());
                // The new smsid replaces the old one, so the saved record refers to this send.
                messageinfo.setSmsid(smsid);
                Log.v(TAG, "smsid: " + smsid);
            } catch (HttpAuthException e) {
                e.printStackTrace();
                int statuscode = e.getStatusCode();
                // The status code is stored as text in message, which the listener reads through
                // task.getMessage().
                message = statuscode + "";
                return TaskResult.FAILED;
            } catch (ResponseException e) {
                e.printStackTrace();
                int statuscode = e.getStatusCode();
                message = statuscode + "";
                return TaskResult.FAILED;
            } catch (HttpServerException e) {
                e.printStackTrace();
                int statuscode = e.getStatusCode();
                message = statuscode + "";
                return TaskResult.FAILED;
            } catch (HttpException e) {
                e.printStackTrace();
                int statuscode = e.getStatusCode();
                message = statuscode + "";
                return TaskResult.FAILED;
            } catch (JSONException e) {
                e.printStackTrace();
                // JSON errors have no HTTP status, so "0" is reported, and it matches none of the
                // special-cased codes.
                int statuscode = 0;
                message = statuscode + "";
                return TaskResult.FAILED;
            }

            return TaskResult.OK;
        }

    }

    //发送状态
    public void sendMessage2C(boolean flag) {
        // Stored before the running-task check, so a tap while a query is already running still
        // changes flag but starts nothing.
        this.flag = flag;
        if (mySendTask == null || mySendTask.getStatus() != AsyncTask.Status.RUNNING) {
            mySendTask = new SendMessageTask();
            mySendTask.setListener(mySendMessageTaskListener);

            TaskParams params = new TaskParams();
            mySendTask.execute(params);
        }
    }

    public TaskListener mySendMessageTaskListener = new TaskAdapter() {

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // On failure nothing is shown; the view keeps the counts and visibility it had.
            if (result == TaskResult.OK) {
                Log.v(TAG, "发送成功");
                setSendReport();
            }
            if (my_dialog != null) {
                my_dialog.dismiss();
            }
        }

        @Override
        public void onPreExecute(GenericTask task) {
            // Automatic queries from onCreate or the send-list check run without a dialog.
            if (flag) {
                onBegin(getResources().getString(R.string.waiting_for_refresh));
            }
        }
    };

    private class SendMessageTask extends GenericTask {

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            try {
                OapRequestProcessImpl oapProcess = OapRequestProcessImpl.getInstance();
                // The record object returned for the current smsid replaces the shared field;
                // setSendReport reads it later on the UI thread.
                messageinfo = oapProcess.getQuerysms(messageinfo, messageinfo.getSmsid());

            } catch (HttpAuthException e) {
                e.printStackTrace();
                int statuscode = e.getStatusCode();
                message = statuscode + "";
                return TaskResult.FAILED;
            } catch (ResponseException e) {
                e.printStackTrace();
                int statuscode = e.getStatusCode();
                message = statuscode + "";
                return TaskResult.FAILED;
            } catch (HttpServerException e) {
                e.printStackTrace();
                int statuscode = e.getStatusCode();
                message = statuscode + "";
                return TaskResult.FAILED;
            } catch (HttpException e) {
                e.printStackTrace();
                int statuscode = e.getStatusCode();
                message = statuscode + "";
                return TaskResult.FAILED;
            } catch (JSONException e) {
                e.printStackTrace();
                int statuscode = 0;
                message = statuscode + "";
                return TaskResult.FAILED;
            }

            return TaskResult.OK;
        }

    }

    private void onBegin(String msg) {
        // Overwrites my_dialog, so a dialog opened earlier and still showing is no longer
        // referenced. Setting it cancelable lets the user close it while the task keeps running.
        my_dialog = ProgressDialog.show(this, "", msg, true);
        my_dialog.setCancelable(true);
    }

    @Override
    protected void onDestroy() {
        // Asks running tasks to cancel and closes the dialog before the activity goes away, so
        // their completion callbacks do not work on a destroyed screen.
        if (null != mySendTask && mySendTask.getStatus() == AsyncTask.Status.RUNNING) {
            mySendTask.cancel(true);
        }
        if (null != reSendTask && reSendTask.getStatus() == AsyncTask.Status.RUNNING) {
            reSendTask.cancel(true);
        }
        if (null != my_dialog) {
            my_dialog.cancel();
        }
        super.onDestroy();
    }
}
