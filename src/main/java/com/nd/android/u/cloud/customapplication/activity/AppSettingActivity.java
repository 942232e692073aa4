/*
 * Shows a settings screen for one app, reached from the app chat screens, which pass in the id,
 * code and title. The id is used to fetch a list of entries through ChatEntry, and
 * AppSettingAdapter shows them. A preference key is built from the user's OAP uid, the app id and
 * the code. The adapter reads the reminder switch under that key, and this class writes it when
 * the switch row is tapped. The bottom button opens a dialog for this app's history. _onCreate
 * must build the key in initComponentValue before initEvent hands it to the adapter.
 */
package com.nd.android.u.cloud.customapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.common.android.utils.StringUtils;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.bean4xy.DisplayMessage_App;
import com.nd.android.u.chat.R;
import com.nd.android.u.ui.activity.chat_config.DeleteHistoryDialog;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.contact.OapApp;
import com.product.android.ui.activity.HeaderActivity;
import com.product.android.utils.SharedPreferenceHelper;

import java.util.ArrayList;

public class AppSettingActivity extends HeaderActivity implements
		View.OnClickListener
{
	private static final String TAG = "AppSettingActivity";
	private int mAppid;
	private String mTitle;
	private String mCode;
	private String mAppname;
	private ListView lvApplist = null;
	private AppSettingAdapter mAppSettingAdapter = null;
	private Button btn;
	private ArrayList<OapApp> mResulList = null;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState)
	{
		if (!super._onCreate(savedInstanceState))
		{
			return false;
		}
		setContentView(R.layout.todoapp_configuration);

		Intent intent = getIntent();

		// A missing APPID extra reads back as 0, and the list is still fetched with that id.
		mAppid = intent.getIntExtra("APPID", 0);
		mCode = intent.getStringExtra("APPCODE");
		mTitle = intent.getStringExtra("name");
		// When StringUtils.isEmpty reports an empty code, it becomes "", so the key then ends with
		// a bare dash, e.g. "<uid>-12-".
		if (StringUtils.isEmpty(mCode))
		{
			mCode = "";
		}
		Log.v(TAG, "appid:" + mAppid);

	    // The result may be null; the adapter then reports zero rows.
	    mResulList = ChatEntry.INSTANCE.chatCallOtherModel_UI.getApplistById(mAppid);

		// The order is required: views must exist before initEvent attaches the adapter, and
		// mAppname must be set before setMappname copies it.
		initComponent();
		initComponentValue();
		initEvent();

		setActivityTitle(mTitle);

		return true;
	}

	

	@Override
	public void onResume()
	{
		// Rebinding every row makes getView re-read the install state and the saved switch value
		// when the user comes back to this screen.
		mAppSettingAdapter.refresh();
		super.onResume();
	}



	@Override
	protected void initComponentValue()
	{
		super.initComponentValue();

		// For example, uid 1001, app id 7 and code "abc" give the key "1001-7-abc". It is one key
		// per user and app.
		mAppname = ApplicationVariable.INSTANCE.getOapUid()
				+ "-" + mAppid + "-"
				+ mCode;

	}

	@Override
	protected void initComponent()
	{
		super.initComponent();

		lvApplist = (ListView) findViewById(R.id.applist);
		// The divider and cache hint are cleared because the row backgrounds chosen in the adapter
		// draw the grouping.
		lvApplist.setCacheColorHint(0);
		lvApplist.setDivider(null);
		btn = (Button) findViewById(R.id.appplug_btn);
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();

		// The adapter is built once; later calls only swap in the list and redraw.
		if (mAppSettingAdapter == null)
		{
			mAppSettingAdapter = new AppSettingAdapter(this);
			mAppSettingAdapter.setAppList(mResulList);
			lvApplist.setAdapter(mAppSettingAdapter);
		}
		else
		{
			mAppSettingAdapter.setAppList(mResulList);
			mAppSettingAdapter.notifyDataSetChanged();
		}
		mAppSettingAdapter.setMappname(mAppname);
		btn.setOnClickListener(this);

		lvApplist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				final OapApp oapapp = (OapApp) mAppSettingAdapter
						.getItem(position);
				TextView unann = (TextView) view
						.findViewById(R.id.appplug_app_unann);
				// An app id of -1 marks the reminder row. A tap anywhere on the row flips its
				// toggle by hand and saves the new value.
				if (oapapp.getAppid() == -1)
				{
					// 消息提醒设置
					final ToggleButton mswitchremindcb = (ToggleButton) view
							.findViewById(com.nd.android.u.oap.jmedu.R.id.switch_remind_cb);
					if (mswitchremindcb.isChecked())
					{
						mswitchremindcb.setChecked(false);
						switchRemindOption(false);
					}
					else
					{
						mswitchremindcb.setChecked(true);
						switchRemindOption(true);
					}
				}
				else
				{
					// The adapter shows the unann label only for apps that isInstallApp rejects,
					// so a visible label leads to the app dialog instead of a jump.
					if (unann.isShown())
					{
						ChatEntry.INSTANCE.chatCallOtherModel_UI.showAppDialog(oapapp,
								AppSettingActivity.this);
					}
					else
					{
						ChatEntry.INSTANCE.chatCallOtherModel_UI.jumpActivity(oapapp.getAppid(),oapapp.getCode(), null,
								AppSettingActivity.this, false);
					}

				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// The dialog gets a message that holds only this app's id and code, which is all it needs
		// to know which history is meant.
		DisplayMessage_App msg = new DisplayMessage_App();
		msg.appId = mAppid;
		msg.appCode = mCode;
		DeleteHistoryDialog dialog = new DeleteHistoryDialog(
				AppSettingActivity.this, msg);
		dialog.show();
	}

	/**
	 * The value is saved under mAppname, the same key the adapter reads with a default of true.
	 * Since this is called from a click listener, runOnUiThread runs the save right away.
	 */
	private void switchRemindOption(final boolean isCheck)
	{
		this.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				SharedPreferenceHelper.getInstance(AppSettingActivity.this)
						.saveBooleanKey(mAppname, isCheck);

			}
		});

	}
}
