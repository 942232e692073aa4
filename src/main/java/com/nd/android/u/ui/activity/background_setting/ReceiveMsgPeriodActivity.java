/*
 * Lets the user set the daily message-receiving time window, or switch to background receiving,
 * which hides the window rows. Values are read from the shared CommonSettingConfig in
 * ChatGlobalVariable. Each change is written back to that object and stored through the settings
 * DAO right away. The start and end rows open a TimePickerDialog preset from the time label's
 * text, and the chosen time updates both the label and the config.
 */
package com.nd.android.u.ui.activity.background_setting;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.common.android.utils.FormatUtils;
import com.common.android.utils.StringUtils;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.bean.CommonSettingConfig;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.utils.TimeUtils;

import java.util.Calendar;

public class ReceiveMsgPeriodActivity extends HeaderActivity
{
    private TextView receive_begin_txt = null;// 开始时间
    private TextView receive_end_txt = null;// 结束时间
    private RelativeLayout receive_begin_ly = null;
    private RelativeLayout receive_end_ly = null;
    private RelativeLayout rec_msg_backgroup_ly = null;// 后台接收
    private CheckBox rec_msg_backgroup_cb = null;
    private TextView mReminddesctx = null;
    /**
     * Filled once in _onCreate, so the picker's fallback time is the moment the screen opened, not
     * the moment of the click.
     */
    Calendar calendar;

    @Override
    protected boolean _onCreate(Bundle savedInstanceState)
    {
        // setContentView and the Calendar must be ready before initComponent and initEvent, which
        // read them.
        if (super._onCreate(savedInstanceState))
        {
            setContentView(R.layout.receive_msg_period);
            calendar = Calendar.getInstance();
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
        titleText.setText(getString(R.string.receive_msg_time));
        rightBtn.setVisibility(View.GONE);

        CommonSettingConfig config = ChatGlobalVariable.getInstance().getCommonconfig();

        receive_begin_txt.setText(TimeUtils.getHourMinute(config.getReceivestart_hour(), config.getReceivestart_minute()));
        receive_end_txt.setText(TimeUtils.getHourMinute(config.getReceiveend_hour(), config.getReceiveend_minute()));

        // A stored 1 means background receiving is on. setEnabled(false) then hides the start and
        // end rows and shows the description text.
        if (config.getRecmsg_background() == 1)
        {
            rec_msg_backgroup_cb.setChecked(true);
            setEnabled(false);
        }
        else
        {
            rec_msg_backgroup_cb.setChecked(false);
            setEnabled(true);
        }

    }

    @Override
    protected void initComponent()
    {
        super.initComponent();

        receive_begin_txt = (TextView) this.findViewById(R.id.receive_begin_txt);
        receive_end_txt = (TextView) this.findViewById(R.id.receive_end_txt);

        receive_begin_ly = (RelativeLayout) this.findViewById(R.id.receive_begin_ly);
        receive_end_ly = (RelativeLayout) this.findViewById(R.id.receive_end_ly);

        rec_msg_backgroup_ly = (RelativeLayout) this.findViewById(R.id.rec_msg_backgroup_ly);
        rec_msg_backgroup_cb = (CheckBox) this.findViewById(R.id.rec_msg_backgroup_cb);
        mReminddesctx = (TextView) this.findViewById(R.id.remind_desc_tx);
    }

    /**
     * When flag is true, the start and end rows are shown, the description is hidden, and the
     * background row uses the first-item drawable. When false, the rows are hidden, the
     * description is shown, and the background row uses the single-item drawable.
     */
    private void setEnabled(boolean flag)
    {
        if (flag)
        {
            rec_msg_backgroup_ly.setBackgroundResource(R.drawable.preference_first_item);
            mReminddesctx.setVisibility(View.GONE);
            receive_begin_ly.setVisibility(View.VISIBLE);
            receive_end_ly.setVisibility(View.VISIBLE);
        }
        else
        {
            rec_msg_backgroup_ly.setBackgroundResource(R.drawable.preference_one_item);
            mReminddesctx.setVisibility(View.VISIBLE);
            receive_begin_ly.setVisibility(View.GONE);
            receive_end_ly.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent()
    {
        super.initEvent();
        // Only the background row gets onclicklistener here; the start and end rows get their own
        // listeners below.
        rec_msg_backgroup_ly.setOnClickListener(onclicklistener);
        receive_begin_ly.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 默认显示
                int iHour = calendar.get(Calendar.HOUR_OF_DAY);
                int iMinute = calendar.get(Calendar.MINUTE);

                // The label text is split at the first space and then at the colon. It must look
                // like "h:mm AM" or "h:mm PM"; any suffix other than AM is treated as PM.
                // Examples: "12:30 AM" gives hour 0, "3:15 PM" gives 15, and "12:05 PM" stays 12.
                if (!StringUtils.isEmpty(receive_begin_txt.getText().toString()))
                {
                    String[] strbreak1 = receive_begin_txt.getText().toString().split(" ");
                    String[] strbreak = strbreak1[0].split(":");
                    iHour = FormatUtils.parseInt(strbreak[0]);
                    iMinute = FormatUtils.parseInt(strbreak[1]);

                    if (strbreak1[1].equals("AM"))
                    {
                        if (iHour == 12)
                        {
                            iHour = 0;
                        }
                    }
                    else
                    {
                        if (iHour != 12)
                        {
                            iHour += 12;
                        }
                    }
                }

                // The last argument false makes the picker use 12-hour mode. The callback saves
                // immediately, so cancelling the dialog changes nothing.
                new TimePickerDialog(ReceiveMsgPeriodActivity.this, new TimePickerDialog.OnTimeSetListener()
                {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        CommonSettingConfig config = ChatGlobalVariable.getInstance().getCommonconfig();
                        receive_begin_txt.setText(TimeUtils.getHourMinute(hourOfDay, minute));
                        config.setReceivestart_hour(hourOfDay);
                        config.setReceivestart_minute(minute);

                        ChatDaoFactory.getInstance().getCommonSettingConfigDao().insertCommonSettingConfig(config);
                    }
                }, iHour, iMinute, false).show();
            }
        });
        receive_end_ly.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 默认显示
                int iHour = calendar.get(Calendar.HOUR_OF_DAY);
                int iMinute = calendar.get(Calendar.MINUTE);

                // Parsed the same way as the start time, so an end label such as "11:45 PM"
                // presets the picker to 23:45.
                if (!StringUtils.isEmpty(receive_end_txt.getText().toString()))
                {
                    String[] strbreak1 = receive_end_txt.getText().toString().split(" ");
                    String[] strbreak = strbreak1[0].split(":");
                    iHour = FormatUtils.parseInt(strbreak[0]);
                    iMinute = FormatUtils.parseInt(strbreak[1]);

                    if (strbreak1[1].equals("AM"))
                    {
                        if (iHour == 12)
                        {
                            iHour = 0;
                        }
                    }
                    else
                    {
                        if (iHour != 12)
                        {
                            iHour += 12;
                        }
                    }
                }

                new TimePickerDialog(ReceiveMsgPeriodActivity.this, new TimePickerDialog.OnTimeSetListener()
                {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        CommonSettingConfig config = ChatGlobalVariable.getInstance().getCommonconfig();
                        receive_end_txt.setText(TimeUtils.getHourMinute(hourOfDay, minute));

                        config.setReceiveend_hour(hourOfDay);
                        config.setReceiveend_minute(minute);
                        ChatDaoFactory.getInstance().getCommonSettingConfigDao().insertCommonSettingConfig(config);
                    }
                }, iHour, iMinute, false).show();
            }
        });
    }

    protected View.OnClickListener onclicklistener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A click on the row flips the checkbox in code. A click on the checkbox finds it
            // already flipped and reads the new state. Either way, checked means background
            // receiving (1) with the time rows hidden.
            int id = v.getId();
            // 后台接收监听
            if (id == R.id.rec_msg_backgroup_ly)
            {
                if (rec_msg_backgroup_cb.isChecked())
                {
                    rec_msg_backgroup_cb.setChecked(false);
                    setEnabled(true);
                    ChatGlobalVariable.getInstance().getCommonconfig().setRecmsg_background(0);
                }
                else
                {
                    rec_msg_backgroup_cb.setChecked(true);
                    setEnabled(false);
                    ChatGlobalVariable.getInstance().getCommonconfig().setRecmsg_background(1);
                }
            }
            else if (id == R.id.rec_msg_backgroup_cb)
            {
                if (rec_msg_backgroup_cb.isChecked())
                {
                    setEnabled(false);
                    ChatGlobalVariable.getInstance().getCommonconfig().setRecmsg_background(1);
                }
                else
                {
                    setEnabled(true);
                    ChatGlobalVariable.getInstance().getCommonconfig().setRecmsg_background(0);
                }
            }
            // Runs after every click this listener handles, storing the whole shared config.
            ChatDaoFactory.getInstance().getCommonSettingConfigDao().insertCommonSettingConfig(ChatGlobalVariable.getInstance().getCommonconfig());
        }
    };
}
