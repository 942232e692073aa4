/*
 * Shows a guide screen that fetches the latest lottery prize record in the background and either
 * announces that winner or shows a default prize message. onCreate builds the views, then
 * initEvent wires the clicks, sets the greeting and starts a ProgressTask. The task's
 * doInBackground fills its own total and userdata fields, and doSuccess later reads them on the
 * UI. The bottom button opens LotMainActivity for a result, and an OK result sends the user to
 * MainFrameActivty and closes this screen. The activity registers itself with FirstLoginOptionData
 * and, when destroyed, asks it to finish all registered activities.
 */
package com.nd.android.u.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.task.progressTask.ProgressTask;
import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.cloud.data.FirstLoginOptionData;
import com.nd.android.u.controller.utils.JSONObjecthelper;
import com.nd.android.u.oap.jmedu.R;
import com.nd.android.u.tast.com.OapLotteryCom;
import com.nd.android.u.tast.lottery.activity.LotMainActivity;
import com.nd.android.u.tast.lottery.activity.RafflesListPublicActivity;
import com.nd.android.u.tast.lottery.dataStructure.LotUserData;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;
import com.product.android.business.login.BindUser;
import com.product.android.ui.activity.HeaderActivity;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：引导页面
 */
public class BootLotteryActivity extends HeaderActivity implements android.view.View.OnClickListener
{
	private TextView top_title;
	private ImageView lottery_image;
	private TextView middle_text;
	private TextView lottery_history;
	private TextView bottom_btn;
	protected BindUser m_user;
	private Intent intent;
	private static final int GOTO_LOTTERY = 10001;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// initComponent must run before initEvent, because initEvent uses the views and m_user
		// that initComponent looks up.
		initComponent();
		initEvent();		
		FirstLoginOptionData.getInstance().addActivity(this);
	}
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		
		// The layout is inflated only when the base class accepts creation, yet true is returned
		// either way.
		if(super._onCreate(savedInstanceState)){
			FirstLoginOptionData.getInstance().addActivity(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.boot_lottery);
		}
		return true;
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		top_title=(TextView)findViewById(R.id.xy_top_title);
		lottery_image=(ImageView)findViewById(R.id.xy_lottery_image);
		middle_text=(TextView)findViewById(R.id.xy_middle_text);
		lottery_history=(TextView)findViewById(R.id.xy_lottery_history);
		bottom_btn=(TextView)findViewById(R.id.xy_bottom_btn);
		// The bound user is cached here, and initEvent reads its username for the title.
		m_user = ApplicationVariable.INSTANCE.getIUser().getBindUser();
	}

	@Override
	protected void initEvent() {
		lottery_history.setOnClickListener(this);
		bottom_btn.setOnClickListener(this);
		// The title is the username followed by the welcome string, formatted with
		// XYExtentConfig.MAIN_APP_NAME as its argument.
		top_title.setText(m_user.getUsername()+String.format(Locale.getDefault(), getString(R.string.welcome_to_xy),XYExtentConfig.MAIN_APP_NAME));
		
		ProgressTask task = new ProgressTask(this,R.string.getting_guide_integral) {
			
			LotUserData userdata = new LotUserData();
			// Stays 0 when the request throws HttpException, which makes doSuccess take its
			// default branch.
			int total = 0;
			@Override
			protected Integer doInBackground(Void... params) {
				OapLotteryCom com = new OapLotteryCom();
				try {
					JSONObject json = com.getRecordRankRafflesJson(1, 0, 20);
					total = JSONObjecthelper.getInt(json, "total");
					JSONArray jsonarray =JSONObjecthelper.getJSONArray(json, "prize");
					if(jsonarray!=null && jsonarray.length() > 0)
					{
						// Only the last entry of the prize array is used to fill userdata.
						JSONObject jsonprize=JSONObjecthelper.getJSONObject(jsonarray, jsonarray.length()-1);
						userdata.initLotUser(jsonprize);
						// When the prize record carries no department, the current unit name is
						// put in its place so the headline still names one.
						if(TextUtils.isEmpty(userdata.getDepart())){
							userdata.setDepart(ApplicationVariable.INSTANCE.getUnitName());
						}
					}
				} catch (HttpException e) {
					e.printStackTrace();
				}
				return 0;
			}

			@Override
			protected void doSuccess() {
				// A total of 0 shows the default prize text and hides the history link with
				// INVISIBLE, so it keeps its space. A negative total changes neither the text nor
				// the link, and only the bottom button is shown.
				if(total ==0)
				{
					middle_text.setText(getString(R.string.lottery_iphone));
					lottery_history.setVisibility(View.INVISIBLE);
				}
				else if(total>0)
				{
					String temp = "号外："+userdata.getDepart()+"的 ";
					middle_text.setText(temp+userdata.getUser_name()+" 抽中"+userdata.getPrize_name()+",下一台就会是你哦");
					SpannableStringBuilder ss = new SpannableStringBuilder(middle_text.getText().toString());
					ForegroundColorSpan OrangeSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
					// The orange span covers exactly the winner's name. With department "ABC",
					// temp is "号外：ABC的 " (8 chars), so a name "Li" is coloured over [8, 10).
					ss.setSpan(OrangeSpan, temp.length(),temp.length()+userdata.getUser_name().length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					middle_text.setText(ss);
					lottery_history.setVisibility(View.VISIBLE);
				}
				bottom_btn.setVisibility(View.VISIBLE);
			}
		};
		task.execute();
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		initComponentValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xy_lottery_history:
			intent = new Intent(this,RafflesListPublicActivity.class);
			startActivity(intent);
			break;
		case R.id.xy_bottom_btn:
			int unitId = ApplicationVariable.INSTANCE.getUnitid();
			// Only users whose unit id equals Configuration.DEFAULTUNITID can open the lottery;
			// all others get a toast instead.
			if(Configuration.DEFAULTUNITID==unitId)
			{
				intent = new Intent(this,LotMainActivity.class);
				intent.putExtra("loadingLot", true);
				startActivityForResult(intent,GOTO_LOTTERY);
			}
			else
			{
				ToastUtils.display(this, R.string.no_lotter_tip);
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the screen started with GOTO_LOTTERY leads on: the main frame is
		// opened with an "id" extra of 1, and this screen finishes.
		if(requestCode == GOTO_LOTTERY && resultCode == Activity.RESULT_OK){		    
			//跳到首页
		    Intent i = new Intent();
			i.setClass(this, MainFrameActivty.class);
			Bundle bd = new Bundle();
			bd.putInt("id", 1);
	        i.putExtras(bd);
	        startActivity(i);
	        finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks FirstLoginOptionData to finish all activities registered with it, so destroying
		// this screen also closes them.
		FirstLoginOptionData.getInstance().finishAllActivity();
	}

}
