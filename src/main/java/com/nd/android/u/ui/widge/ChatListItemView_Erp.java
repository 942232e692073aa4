/*
 * Renders one task notification in the chat list with a project, title, content, time, a detail
 * link and a confirm button whose text and enabled state follow the task's type and status.
 * initView inflates the layout, wires both buttons to one listener and loads two status-text
 * arrays. setData binds a message of content type 101 and hides the row for any other type.
 * Tapping confirm calls accept, finish or delay handling through ChatEntry and marks the task not
 * clickable; the next setData reads that flag, so the button stays disabled after rebinding.
 */
package com.nd.android.u.ui.widge;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.bean4xy.DisplayMessage_Person;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.innerInterface.IChatListItem;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;

public class ChatListItemView_Erp extends RelativeLayout implements IChatListItem {

    private Context mContext;
    private TextView tvDetail, tvProject, tvTitle, tvContent, tvTime, tvConfirm;
    /**
     * Row 0 holds the task_status_from texts and row 1 the task_status_to texts, indexed by task
     * type and then by status.
     */
    private String[][] mConfirmText = new String[2][];

    private DisplayMessage_Person mMessage;

    public ChatListItemView_Erp(Context context) {
        super(context);
        initView(context);
    }

    public ChatListItemView_Erp(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.chat_erplayout, this);

        tvContent = (TextView) findViewById(R.id.tvContent);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(listener);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvProject = (TextView) findViewById(R.id.tvProject);
        tvTime = (TextView) findViewById(R.id.tvTime);

        tvDetail = (TextView) findViewById(R.id.tvDetail);
        tvDetail.setOnClickListener(listener);

        findViewById(R.id.tvDetail).setOnClickListener(listener);

        String[] confirmTextFrom = context.getResources().getStringArray(R.array.task_status_from);
        String[] confirmTextTo = context.getResources().getStringArray(R.array.task_status_to);
        mConfirmText[0] = confirmTextFrom;
        mConfirmText[1] = confirmTextTo;

        this.mContext = context;

    }

    public void setData(IMessageDisplay message) {
        // Any other content type hides the whole row and leaves mMessage as it was.
        if (message.getMessageContentType() != 101) {
            setVisibility(GONE);
            return;
        }
        mMessage = (DisplayMessage_Person) message;
        setVisibility(VISIBLE);

        // The project line is shown only when a project name exists, prefixed with the
        // chat_subject string.
        if (TextUtils.isEmpty(mMessage.erpInfo.projectname)) {
            tvProject.setVisibility(android.view.View.GONE);
        } else {
            tvProject.setVisibility(VISIBLE);
            String subject = mContext.getString(R.string.chat_subject);
            tvProject.setText(subject + mMessage.erpInfo.projectname);
        }
        tvTitle.setText(mMessage.erpInfo.tasktitle);
        tvContent.setText(mMessage.erpInfo.content);
        String mTimeString = mContext.getString(R.string.chat_time);
        tvTime.setText(mTimeString + mMessage.erpInfo.tasktime);
        // Gray is the default; the branches below set black only where the button may be tapped.
        tvConfirm.setVisibility(VISIBLE);
        tvConfirm.setTextColor(Color.GRAY);

        // Text sizes are applied again on each bind, so a changed chat text size also reaches
        // reused rows.
        tvTime.setTextSize(ChatGlobalVariable.getInstance().getChatTextSize());
        tvContent.setTextSize(ChatGlobalVariable.getInstance().getChatTextSize());
        tvTitle.setTextSize(ChatGlobalVariable.getInstance().getChatTextSize());
        tvProject.setTextSize(ChatGlobalVariable.getInstance().getChatTextSize());
        tvConfirm.setTextSize(ChatGlobalVariable.getInstance().getChatTextSize());
        tvDetail.setTextSize(ChatGlobalVariable.getInstance().getChatTextSize());

        // Type 2 never shows the button. For other types the text comes from mConfirmText; for
        // example, type 1 with status 0 shows entry 0 of task_status_to.
        if (mMessage.erpInfo.type == 2) {
            tvConfirm.setVisibility(GONE);
        } else {
            tvConfirm.setVisibility(VISIBLE);
            tvConfirm.setText(getConfirmText(mMessage.erpInfo.type, mMessage.erpInfo.status));
            switch (mMessage.erpInfo.status) {
            // Status 0 is the only status whose state depends on clickable. The click listener
            // clears clickable, so a tapped task stays disabled when it is bound again.
            case 0:
                if (mMessage.erpInfo.clickable) {
                    tvConfirm.setTextColor(Color.BLACK);
                    tvConfirm.setEnabled(true);
                } else {
                    tvConfirm.setTextColor(Color.GRAY);
                    tvConfirm.setEnabled(false);
                }
                break;
            case 1:
            case 2:
                tvConfirm.setTextColor(Color.GRAY);
                tvConfirm.setEnabled(false);
                break;
            case 3:
                tvConfirm.setVisibility(GONE);
                break;
            // Statuses 4 to 6 change the button only for type 0, where status 4 is enabled; for
            // other types the gray color set above stays.
            case 4:// 未读延时任务
            case 5:
            case 6:
                if (mMessage.erpInfo.type == 0) {
                    if (mMessage.erpInfo.status == 4) {
                        tvConfirm.setTextColor(Color.BLACK);
                        tvConfirm.setEnabled(true);
                    } else {
                        tvConfirm.setTextColor(Color.GRAY);
                        tvConfirm.setEnabled(false);
                    }
                }
                break;
            default:
                tvConfirm.setTextColor(Color.GRAY);
                tvConfirm.setEnabled(false);
                break;

            }
        }

    }

    /**
     * Returns an empty string instead of throwing when type or status falls outside the loaded
     * arrays, for example type 3 or a status past the end of its array.
     */
    private String getConfirmText(int type, int status) {
        if (type < 0 || type >= mConfirmText.length) {
            return "";
        }
        String[] texts = mConfirmText[type];
        if (texts == null || status < 0 || status >= texts.length) {
            return "";
        }
        return texts[status];
    }

    private OnClickListener listener = new OnClickListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tvConfirm) {
                // Type 1 with status 0 accepts the task. Any other type finishes the task at
                // status 0, or accepts the delay at status 4, with a toast for each of those two.
                // Every handled tap clears clickable and disables the button, so a second tap
                // cannot repeat the request.
                if (mMessage.erpInfo.type == 1) {
                    if (mMessage.erpInfo.status == 0) {
                        mMessage.erpInfo.clickable = false;
                        ChatEntry.INSTANCE.chatCallOtherModel_UI.acceptTask(mContext, mMessage.erpInfo);
                        tvConfirm.setTextColor(Color.GRAY);
                        tvConfirm.setEnabled(false);
                    }
                } else {
                    if (mMessage.erpInfo.status == 0) {
                        mMessage.erpInfo.clickable = false;
                        ChatEntry.INSTANCE.chatCallOtherModel_UI.finishTask(mContext, mMessage.erpInfo);
                        tvConfirm.setTextColor(Color.GRAY);
                        tvConfirm.setEnabled(false);
                        ToastUtils.display(R.string.chat_finishing);
                    } else if (mMessage.erpInfo.status == 4) {
                        mMessage.erpInfo.clickable = false;
                        ChatEntry.INSTANCE.chatCallOtherModel_UI.acceptDelay(mContext, mMessage.erpInfo);
                        tvConfirm.setTextColor(Color.GRAY);
                        tvConfirm.setEnabled(false);
                        ToastUtils.display(R.string.chat_delay_task_proccessing);
                    }
                }
            } else if (id == R.id.tvDetail) {
                // Detail taps work for every type and status, since nothing here disables
                // tvDetail.
                ChatEntry.INSTANCE.chatCallOtherModel_UI.viewDetail(mContext, mMessage.erpInfo);
            }
        }
    };

    @Override
    public IMessageDisplay getData() {
        return mMessage;
    }
}
