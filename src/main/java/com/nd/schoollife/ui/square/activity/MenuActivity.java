/*
 * Shows a popup menu stretched to the screen width and returns the user's choice as the result
 * code. A tap on the background or on Cancel gives CANCEL, the first option gives CREATE_TEAM and
 * the second gives CREATE_COMMUNITY. MENU_REQUEST_CODE is available for callers to use as the
 * request code.
 */
package com.nd.schoollife.ui.square.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nd.schoollife.R;
import com.nd.schoollife.common.utils.ui.DisplayUtil;

/**
 * 创建小组/团体的弹出菜单，通过 setResult 返回所选项
 *
 */
public class MenuActivity extends Activity {
	
	public static final int MENU_REQUEST_CODE = 1;
	/**
	 * CANCEL equals Activity.RESULT_CANCELED (0), so Back, which finishes without setResult, reads
	 * the same as Cancel; CREATE_TEAM (1) equals RESULT_FIRST_USER.
	 */
	public static final int CANCEL = 0;
	public static final int CREATE_TEAM = 1;
	public static final int CREATE_COMMUNITY = 2;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.popmenu_change_usrimg);
    	init();
    }
    
    private void init(){
    	RelativeLayout rlPopMenu = (RelativeLayout) findViewById(R.id.rl_chage_usr_img_popmenu);
    	ViewGroup.LayoutParams params = rlPopMenu.getLayoutParams();
		params.width = DisplayUtil.getScreenWidth(this);
		rlPopMenu.setLayoutParams(params);
		// A tap on the root layout outside the buttons cancels the menu.
		rlPopMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selfFinsh(CANCEL);
			}
		});
		
		Button btnCancel = (Button) findViewById(R.id.btn_chage_img_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selfFinsh(CANCEL);
			}
		});
		
		// The layout's button labels are replaced in code; this first button returns CREATE_TEAM.
		Button btnCreateCommunity = (Button) findViewById(R.id.btn_chage_img_from_camera);
		btnCreateCommunity.setText("创建小组");
		btnCreateCommunity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selfFinsh(CREATE_TEAM);
			}
		});
		
		Button btnCreateTeam = (Button) findViewById(R.id.btn_chage_img_from_photos);
		btnCreateTeam.setText("创建团体");
		btnCreateTeam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selfFinsh(CREATE_COMMUNITY);
			}
		});
    }
    
    
    /**
     * Sets the result code and closes, so each choice ends the Activity at once.
     */
    private void selfFinsh(int code){
    	setResult(code);
		finish();
    }
    
}
