/*
 * Shows the apps of one category picked on the main app grid. The category code and name come in
 * as the intent extras "typecode" and "typename". Each onStart rereads them, sets the title and
 * queries OapAppDao for that category's apps. Tapping an app launches it through
 * SynOapApp.jumpActivity, and a CMD_x20002 message redraws the grid with its current data.
 */
package com.nd.android.u.cloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.android.utils.task.genericTask.GenericTask;
import com.nd.android.u.cloud.ui.adapter.AppAdapter;
import com.nd.android.u.cloud.ui.draggrid.DragGridView;
import com.nd.android.u.contact.business.SynOapApp;
import com.nd.android.u.contact.dao.OapAppDao;
import com.nd.android.u.contact.db.ContactDaoFactory;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.commonInterface.contact.OapApp;
import com.product.android.ui.activity.BaseReceiveActivity;

import java.util.Vector;

/**
 * 应用列表
 * 
 */
public class MainAppListActivity extends BaseReceiveActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Context ctx;
	private TextView app_text_title;
	private DragGridView gridView;
	private ProgressBar head_progressBar;
	private Button back;
	private LinearLayout mHeaderLayout;
	private LinearLayout promptLayout;	
	private AppAdapter adapter;
	protected boolean showBegin;
	/**
	 * Replaced in initComponentValue by the intent extra, which is null if the caller did not
	 * supply one.
	 */
	private String typecode="";
	private String typename="";
	protected GenericTask synAppInfoTask;//同步应用列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list);
		
		ctx = this;
		initComponent();
		initEvent();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		
		initComponentValue();
	}
	
	/**
	 * 初始化控件
	 */
	protected void initComponent(){
		
		// The header views come from com.nd.album.R rather than this module's R.
		back = (Button) findViewById(com.nd.album.R.id.app_header_btn_left);
		app_text_title = (TextView) findViewById(com.nd.album.R.id.app_text_title);
		head_progressBar = (ProgressBar) findViewById(com.nd.album.R.id.head_progressBar);
		// The header progress bar is kept hidden; nothing in this class shows it.
		head_progressBar.setVisibility(View.GONE);
		gridView = (DragGridView) findViewById(R.id.appsplug_grid);
		adapter = new AppAdapter(this);
		promptLayout = (LinearLayout) findViewById(R.id.mainapp_prompt);
		gridView.setAdapter(adapter);	
		
		mHeaderLayout = (LinearLayout) findViewById(R.id.app_detail_header);	
	}
	
	protected void initComponentValue(){
		
		
		// Unspecified specs give the header's natural height, which offsets the drag grid below
		// it, as MainAppActivity does too.
		int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mHeaderLayout.measure(w, h);
		int height = mHeaderLayout.getMeasuredHeight();
		gridView.setDeviationTop(height);
		
		// Reread on every onStart, so the category always follows the intent that started this
		// activity.
		typecode = getIntent().getStringExtra("typecode");
		typename = getIntent().getStringExtra("typename");
		app_text_title.setText(typename);
		refreshAdapter();
	}
	
	/**刷新或构建adapter*/
		public void refreshAdapter(){
			if (adapter == null) {
				adapter = new AppAdapter(this);
				gridView.setAdapter(adapter);
			}
			// The database is queried on each refresh; the shared lists in ContactGlobalVariable
			// are not consulted.
			Vector<OapApp> list = ContactDaoFactory.getImpl(OapAppDao.class).searchOapApps(typecode);
			// On an empty result only the prompt is shown and the adapter keeps whatever list it
			// had before.
			if (list==null || list.size() == 0) {
				promptLayout.setVisibility(LinearLayout.VISIBLE);
				gridView.setVisibility(View.GONE);
			}else{
				promptLayout.setVisibility(LinearLayout.GONE);
				gridView.setVisibility(View.VISIBLE);
				adapter.setAppList(list);
				adapter.notifyDataSetChanged();
			}
		}
		
	/** 初始化事件 */
	protected void initEvent() {
		back.setOnClickListener(this);
		// Taps go to this anonymous listener, which replaces the activity's own onItemClick on the
		// grid, so that method stays empty.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OapApp app = (OapApp) adapter.getItem(position);
				if (app != null) {
					SynOapApp.jumpActivity(app.appid, app.code, null, ctx, true, false ,null);
				}
			}
		});
	}
	
	@Override
	public void handler_CMD_x20002() {
		super.handler_CMD_x20002();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	public void onClick(View v){
		switch (v.getId()) {
			case com.nd.album.R.id.app_header_btn_left:
				finish();
				break;
			 default:
				 break;
		}
	}

	/**
	 * The Suggest command is deliberately ignored on this screen.
	 */
	@Override
	public void handler_CMD_Suggest() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	
	
}
