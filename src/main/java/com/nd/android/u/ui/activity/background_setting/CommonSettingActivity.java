/*
 * Shows the chat settings screen and writes every change into the shared CommonSettingConfig held
 * by ChatGlobalVariable. _onCreate finds the views, fills them from that config and the
 * group-receive model, then attaches one click listener to all rows and toggles. Each click
 * updates the in-memory config and then stores the whole config through the DAO. The new-message
 * switch also greys out or re-enables the sound and vibrate rows through setEnabled. A
 * group-receive choice from the dialog is remapped, shown, and sent to the chat model on a
 * background thread.
 */
package com.nd.android.u.ui.activity.background_setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nd.android.u.ChatEntry;
import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUiUtils.SendMessageUtil;
import com.nd.android.u.commonWidget.NotificationMsg;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.MessageConst;
import com.nd.android.u.controller.bean.CommonSettingConfig;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;
import com.product.android.commonInterface.chat.IGroupReceiveSettingListener;
import com.product.android.ui.activity.HeaderActivity;

public class CommonSettingActivity extends HeaderActivity
{
    private RelativeLayout new_msg_notification_layout = null;// 新消息提示
    private ToggleButton new_msg_notification_cb = null;

    private RelativeLayout sound_layout = null;// 声音
    private ToggleButton sound_cb = null;

    private TextView enable_tx_sound = null;

    private RelativeLayout touchVibrate_layout = null;// 振动
    private ToggleButton touchVibrate_cb = null;

    private TextView enable_tx_vibrate = null;

    private RelativeLayout popup_reminder_layout = null;// 弹出提示
    private ToggleButton popup_reminder_cb = null;
    
    private RelativeLayout rlLightReminder = null;//闪光灯提示
    private ToggleButton cbLightReminder = null;
    
    private RelativeLayout group_msg_layout = null;// 群消息接收设置
    private TextView mgroupsettypetv = null;

    private RelativeLayout receive_msg_time_layout = null;// 接收消息时段
    
    private TextView mTvClearChatRecord = null;
    
    /**
     * Current group-receive type, shown in mgroupsettypetv; it is loaded from the chat model and
     * passed to the dialog as the preselected value. The listener compares each new choice against
     * it.
     */
    private int m_iPermission = 2;
    /**
     * Second argument to updateReceiveGroupMsg; the group listener sets it to 3 or 0 just before
     * posting updateReceiveRunnable.
     */
    private int mIsOnlysetGroupPara = 0;
    /**
     * Created on the activity's thread, so updateReceiveRunnable runs there before it starts its
     * worker thread.
     */
    private Handler handler = new Handler();

    @Override
    protected boolean _onCreate(Bundle savedInstanceState)
    {
        // Views are only built when the base activity accepts the create, but true is returned
        // either way. initComponent must run first because the other two methods use the fields it
        // fills.
        if (super._onCreate(savedInstanceState))
        {
            setContentView(R.layout.common_setting);
            initComponent();
            initComponentValue();
            initEvent();
        }
        return true;
    }

    @Override
    protected void initComponentValue()
    {
        super.initComponentValue();
        titleText.setText(getString(R.string.common_settings));
        rightBtn.setVisibility(View.GONE);

        // The shared config object is edited in place by the click listener, so this screen and
        // the stored settings stay in step.
        CommonSettingConfig config = ChatGlobalVariable.getInstance().getCommonconfig();
        // Any value other than 1 counts as off. setEnabled then greys the sound and vibrate rows
        // so they match the switch.
        if (config.getNewmsg_notification() != 1)
        {
            new_msg_notification_cb.setChecked(false);
            setEnabled(false);
        }
        else
        {
            new_msg_notification_cb.setChecked(true);
            setEnabled(true);
        }
        
        // The sound toggle is checked when getSilent() is 1, and the click handlers write it back
        // with the same mapping.
        sound_cb.setChecked((config.getSilent() == 1) ? true : false);
        touchVibrate_cb.setChecked((config.getTouchVibrate() == 1) ? true : false);
        popup_reminder_cb.setChecked((config.getPopup_reminder() == 1) ? true : false);
        // The light toggle's stored value is reversed: 0 means checked. The light click handler
        // keeps that mapping.
        cbLightReminder.setChecked((config.getLightReminder() == 0) ? true : false);
        // 消息接收对象设置
        int groupsettypevalue = ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getReceivegroupmsg();
        // Kept so that the group dialog opens on the current type and later choices can be
        // compared against it.
        m_iPermission = groupsettypevalue;
        mgroupsettypetv.setText(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getGroupSetNameByType(groupsettypevalue));
    }

    @Override
    protected void initComponent()
    {
        super.initComponent();

        receive_msg_time_layout = (RelativeLayout) this.findViewById(R.id.receive_msg_time_layout);

        // 声音
        sound_layout = (RelativeLayout) this.findViewById(R.id.sound_layout);
        sound_cb = (ToggleButton) this.findViewById(R.id.sound_cb);

        // 群消息接收设置
        group_msg_layout = (RelativeLayout) this.findViewById(R.id.group_msg_layout);

        // 新消息提示
        new_msg_notification_layout = (RelativeLayout) this.findViewById(R.id.new_msg_notification_layout);
        new_msg_notification_cb = (ToggleButton) this.findViewById(R.id.new_msg_notification_cb);

        // 振动
        touchVibrate_layout = (RelativeLayout) this.findViewById(R.id.touchVibrate_layout);
        touchVibrate_cb = (ToggleButton) this.findViewById(R.id.touchVibrate_cb);

        // 弹出提示开关
        popup_reminder_layout = (RelativeLayout) this.findViewById(R.id.popup_reminder_layout);
        popup_reminder_cb = (ToggleButton) this.findViewById(R.id.popup_reminder_cb);

        // For this product the popup row is hidden, but initEvent still gives it a listener.
        if(Configuration.PRODUCT== ProductTypeDef.Product.PRODUCT_91XY)
        {
            popup_reminder_layout.setVisibility(View.GONE);
        }
        
        enable_tx_sound = (TextView) this.findViewById(R.id.enable_tx_sound);
        enable_tx_vibrate = (TextView) this.findViewById(R.id.enable_tx_vibrate);
        cbLightReminder = (ToggleButton) findViewById(R.id.light_reminder_cb);
        rlLightReminder = (RelativeLayout) findViewById(R.id.lightReminder);
        mgroupsettypetv = (TextView) this.findViewById(R.id.group_setting_type_txt);

        //清空聊天记录
        mTvClearChatRecord = (TextView) findViewById(R.id.clearChatRecord);
    }

    @Override
    protected void initEvent()
    {
        super.initEvent();
        receive_msg_time_layout.setOnClickListener(onclicklistener);

        // 声音按钮监听
        sound_layout.setOnClickListener(onclicklistener);
        sound_cb.setOnClickListener(onclicklistener);

        // 群消息接收选项监听
        group_msg_layout.setOnClickListener(onclicklistener);

        // 新消息提示
        new_msg_notification_layout.setOnClickListener(onclicklistener);
        new_msg_notification_cb.setOnClickListener(onclicklistener);

        // 振动
        touchVibrate_layout.setOnClickListener(onclicklistener);
        touchVibrate_cb.setOnClickListener(onclicklistener);

        // 弹出提示
        popup_reminder_layout.setOnClickListener(onclicklistener);
        popup_reminder_cb.setOnClickListener(onclicklistener);
        rlLightReminder.setOnClickListener(onclicklistener);
        cbLightReminder.setOnClickListener(onclicklistener);
        mTvClearChatRecord.setOnClickListener(onclicklistener);
    }

    /**
     * Clicks on a row flip the toggle in code and then read its old state. Clicks on the toggle
     * itself find it already flipped by the widget, so they read the new state. Either way the
     * config field ends up matching what the toggle shows.
     */
    protected View.OnClickListener onclicklistener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            // 接收消息时段监听
            if (id == R.id.receive_msg_time_layout)
            {
                Intent intent = new Intent();
                intent.setClass(CommonSettingActivity.this, ReceiveMsgPeriodActivity.class);
                startActivity(intent);
            }
            // 新消息提示监听
            else if (id == R.id.new_msg_notification_layout)
            {
                // The toggle has not changed yet, so checked here means the user is switching the
                // notification off.
                if (new_msg_notification_cb.isChecked())
                {
                    new_msg_notification_cb.setChecked(false);
                    setEnabled(false);
                    ChatGlobalVariable.getInstance().getCommonconfig().setNewmsg_notification(0);
                }
                else
                {
                    new_msg_notification_cb.setChecked(true);
                    setEnabled(true);
                    ChatGlobalVariable.getInstance().getCommonconfig().setNewmsg_notification(1);
                }
            }
            // 新消息提示监听
            else if (id == R.id.new_msg_notification_cb)
            {
                // The widget has already toggled itself, so isChecked() is the state the user just
                // chose.
                if (new_msg_notification_cb.isChecked())
                {
                    setEnabled(true);
                    ChatGlobalVariable.getInstance().getCommonconfig().setNewmsg_notification(1);
                }
                else
                {
                    setEnabled(false);
                    ChatGlobalVariable.getInstance().getCommonconfig().setNewmsg_notification(0);
                }
            }
            // 声音按钮监听
            else if (id == R.id.sound_layout)
            {
                if (sound_cb.isChecked())
                {
                    sound_cb.setChecked(false);

                    ChatGlobalVariable.getInstance().getCommonconfig().setSilent(0);
                }
                else
                {
                    sound_cb.setChecked(true);

                    ChatGlobalVariable.getInstance().getCommonconfig().setSilent(1);
                }
            }
            else if (id == R.id.sound_cb)
            {
                if (sound_cb.isChecked())
                {
                    ChatGlobalVariable.getInstance().getCommonconfig().setSilent(1);
                }
                else
                {
                    ChatGlobalVariable.getInstance().getCommonconfig().setSilent(0);
                }
            }
            // 振动按钮监听
            else if (id == R.id.touchVibrate_layout)
            {
                if (touchVibrate_cb.isChecked())
                {
                    touchVibrate_cb.setChecked(false);

                    ChatGlobalVariable.getInstance().getCommonconfig().setTouchVibrate(0);
                }
                else
                {
                    touchVibrate_cb.setChecked(true);

                    ChatGlobalVariable.getInstance().getCommonconfig().setTouchVibrate(1);
                }
            }
            else if (id == R.id.touchVibrate_cb)
            {
                if (touchVibrate_cb.isChecked())
                {
                    ChatGlobalVariable.getInstance().getCommonconfig().setTouchVibrate(1);
                }
                else
                {
                    ChatGlobalVariable.getInstance().getCommonconfig().setTouchVibrate(0);
                }
            }
            // 群消息接收设置
            else if (id == R.id.group_msg_layout)
            {
                // The chosen value comes back through listener.getPermission, which updates
                // m_iPermission and the label.
                ChatEntry.INSTANCE.chatCallOtherModel_UI.showGroupMessageReceiveSettingDialog(CommonSettingActivity.this, m_iPermission, listener);
            }
            // 弹出提示
            else if (id == R.id.popup_reminder_layout)
            {
                if (popup_reminder_cb.isChecked())
                {
                    popup_reminder_cb.setChecked(false);

                    ChatGlobalVariable.getInstance().getCommonconfig().setPopup_reminder(0);
                }
                else
                {
                    popup_reminder_cb.setChecked(true);

                    ChatGlobalVariable.getInstance().getCommonconfig().setPopup_reminder(1);
                }
            }
            else if (id == R.id.popup_reminder_cb)
            {
                if (popup_reminder_cb.isChecked())
                {
                    ChatGlobalVariable.getInstance().getCommonconfig().setPopup_reminder(1);
                }
                else
                {
                    ChatGlobalVariable.getInstance().getCommonconfig().setPopup_reminder(0);
                }
            }
            else if (id == R.id.light_reminder_cb)
            {
                // The widget has already flipped, so isChcked is the new state. Unchecking also
                // cancels any light notification that is showing.
                boolean isChcked = cbLightReminder.isChecked();
                if(!isChcked)
                {
                    NotificationMsg.getInstance().cancelLigthNotify();
                }
                // 选中时保存为0
                ChatGlobalVariable.getInstance().getCommonconfig().setLightReminder(!isChcked?1:0);
            }
            else if (id == R.id.lightReminder)
            {
                // This re-enters onClick with the toggle's id, so the light branch above does the
                // work. The config is saved once in that inner call and again when this outer call
                // finishes.
                cbLightReminder.performClick();
            }
            else if (id == R.id.clearChatRecord)
            {
                // This deletes every recent-contact record and then broadcasts an unread-count
                // change so other screens can refresh their counts.
                RecentContactRecords.INSTANCE.deleteAll();
                Toast.makeText(CommonSettingActivity.this, "最近聊天记录清理成功", Toast.LENGTH_SHORT).show();
                SendMessageUtil.notifyOtherMessage(1000, MessageConst.ChatNotify.UNREAD_MESSAGE_COUNT_CHANGED, null);
            }
            
            //保存设置
            ChatDaoFactory.getInstance().getCommonSettingConfigDao().insertCommonSettingConfig(ChatGlobalVariable.getInstance().getCommonconfig());
        }
    };

    private IGroupReceiveSettingListener listener = new IGroupReceiveSettingListener()
    {
        @Override
        public void getPermission(int iPermission)
        {
            // The dialog's value is remapped before use: 0 becomes 1, 1 becomes 2, 2 becomes 0,
            // and any other value passes through unchanged.
            switch (iPermission)
            {
                case 0:
                    iPermission = 1;
                    break;
                case 1:
                    iPermission = 2;
                    break;
                case 2:
                    iPermission = 0;
                    break;
            }
            // The update only runs when the type changes, except when the current type is 2, which
            // always runs. Example: current 2, dialog returns 0 (mapped to 1). The values differ
            // and both are above 0, so mIsOnlysetGroupPara becomes 3. If the dialog returns 2
            // (mapped to 0), mIsOnlysetGroupPara becomes 0.
            if (m_iPermission != iPermission || m_iPermission == 2)
            {
                if (m_iPermission != iPermission && m_iPermission > 0 && iPermission > 0)
                {
                    mIsOnlysetGroupPara = 3;
                }
                else
                {
                    mIsOnlysetGroupPara = 0;
                }
                m_iPermission = iPermission;
                mgroupsettypetv.setText(ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getGroupSetNameByType(m_iPermission));
                // Removing the callback before posting means several quick choices leave at most
                // one pending run of updateReceiveRunnable.
                handler.removeCallbacks(updateReceiveRunnable);
                handler.post(updateReceiveRunnable);
            }
        }
    };

    /**
     * Runs on the handler's thread but only starts a new thread for the model update. That thread
     * reads m_iPermission and mIsOnlysetGroupPara when it runs, not when the runnable was posted.
     */
    Runnable updateReceiveRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    ChatInterfaceImpl.INSTANCE.chatCallOtherModel.updateReceiveGroupMsg(m_iPermission, mIsOnlysetGroupPara);
                }

            }).start();

        }
    };

    /**
     * When flag is true, the sound and vibrate labels get the fixed dark colour and their rows and
     * toggles accept clicks. When false, the labels turn gray and the rows and toggles are
     * disabled.
     */
    private void setEnabled(boolean flag)
    {
        if (flag)
        {
            enable_tx_sound.setTextColor(0xFF3A3F43);
            enable_tx_vibrate.setTextColor(0xFF3A3F43);
        }
        else
        {
            enable_tx_sound.setTextColor(Color.GRAY);
            enable_tx_vibrate.setTextColor(Color.GRAY);
        }
        sound_cb.setEnabled(flag);
        sound_layout.setEnabled(flag);
        touchVibrate_cb.setEnabled(flag);
        touchVibrate_layout.setEnabled(flag);
    }
}
