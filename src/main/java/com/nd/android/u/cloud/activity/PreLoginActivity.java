/*
 * Shows a pre-login guide screen: four inflated intro pages go into a ScrollLayout that pages on
 * its own, a row of dots below marks the current page, and the logo and content slide and fade in
 * on start. onCreate builds everything through iniView, and the page listener keeps the dots in
 * step through setCurPage. The login button opens LoginActivity for a result. Pressing back ends
 * the login flow, logs out of IM, closes the tracked activities and exits the process.
 */
package com.nd.android.u.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.android.utils.StackManager;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.cloud.data.GlobalVariable;
import com.nd.android.u.cloud.view.widge.ScrollLayout;
import com.nd.android.u.oap.jmedu.R;
import com.nd.rj.common.login.NdMiscCallbackListener;

public class PreLoginActivity extends Activity{
	private final String TAG = PreLoginActivity.class.getSimpleName();
	private static final int ADD_ORG_RETURN = 0;
	/**
	 * Request code passed when the login button starts LoginActivity.
	 */
	private static final int LOGIN_RETURN = 1;
	
	private Button bt_login;
	private LinearLayout flayout;
	private ScrollLayout scroll;
	
	private LinearLayout ll_scroll_bottom;
	private ImageView imgCur;
	/**
	 * Must equal both the number of pages added to scroll and the number of dots created, because
	 * setCurPage reads the first PAGECNT children of ll_scroll_bottom and casts each one to
	 * ImageView.
	 */
	private int PAGECNT = 4;
	private int mCurrentPage = 0;
	private ImageView app_guide_logo;
	private ImageView app_guide_img_logo;
	
	AnimationSet animationSet;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prelogin_layout);
        iniView();
        // Clears the shared isOAChecked flag each time this screen is created.
        GlobalVariable.getInstance().isOAChecked = false;
    }
	private void iniView(){
		bt_login = (Button)findViewById(R.id.bt_login);
		flayout = (LinearLayout)findViewById(R.id.flayout);
		scroll = (ScrollLayout)findViewById(R.id.scroll);
		ll_scroll_bottom = (LinearLayout)findViewById(R.id.ll_scroll_bottom);
		app_guide_logo = (ImageView)findViewById(R.id.app_guide_logo);
		app_guide_img_logo = (ImageView)findViewById(R.id.app_guide_img_logo);
		bt_login.setOnClickListener(onLoginClick);
		
		LayoutInflater inflate = LayoutInflater.from(this);
		View guide_introduce_view_first = inflate.inflate(R.layout.guide_introduce_view_first, null);
		scroll.addView(guide_introduce_view_first);
		View guide_introduce_view_second  = inflate.inflate(R.layout.guide_introduce_view_second, null);
		scroll.addView(guide_introduce_view_second);
		View guide_introduce_view_three  = inflate.inflate(R.layout.guide_introduce_view_three, null);
		scroll.addView(guide_introduce_view_three);
		View guide_introduce_view_four  = inflate.inflate(R.layout.guide_introduce_view_four, null);
		scroll.addView(guide_introduce_view_four);
		
		// Builds one indicator dot per page: dot 0 starts with the selected drawable and the rest
		// with the unselected one, and a 10 px right margin spaces them out.
		for(int i=0;i<PAGECNT;i++){
			 imgCur = new ImageView(this);
			 if(i == 0)
				 imgCur.setBackgroundResource(R.drawable.bing_warn_icon);
			 else
				 imgCur.setBackgroundResource(R.drawable.app_msg_count);
			 LinearLayout.LayoutParams mParams = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			 mParams.setMargins(0, 0, 10, 0);
			 imgCur.setLayoutParams(mParams); 
			 ll_scroll_bottom.addView(imgCur);
		}
		// Also records page 0 in mCurrentPage.
		setCurPage(0);
		
		// The scroll view reports each page change here, so the dots follow both manual swipes and
		// automatic paging.
		scroll.setPageListener(new ScrollLayout.PageListener() {
            public void page(int page) {                
                setCurPage(page);
            }
        });
		
		scroll.setToScreen(0);
		scroll.startScoll(4000);
		
		// Moves the logo up by 26% of its parent's height over 2 s; setFillAfter keeps it at the
		// end position instead of snapping back.
		TranslateAnimation  ta= new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,-0.26f);
		ta.setDuration(2000);
		ta.setFillAfter(true);
		app_guide_logo.startAnimation(ta);
		
		app_guide_img_logo.setVisibility(View.INVISIBLE);  
		// Fades the content block from 10% to full opacity over 3 s, and it stays opaque
		// afterwards.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);  
		alphaAnimation.setDuration(3000);
		alphaAnimation.setFillAfter(true);
		flayout.startAnimation(alphaAnimation);  
	}

    /**
     * Example: for page 2, dot 2 gets the selected drawable and dots 0, 1 and 3 get the unselected
     * one; a page outside 0..PAGECNT-1 leaves every dot unselected.
     */
    private void setCurPage(int page) {  
        
        mCurrentPage = page;  
          
        for (int i = 0; i < PAGECNT; i++) {  
            ImageView oView = (ImageView)ll_scroll_bottom.getChildAt(i);  
            if (i == page) {  
            	oView.setBackgroundResource(R.drawable.bing_warn_icon);
            } else {  
            	oView.setBackgroundResource(R.drawable.app_msg_count);
            }  
        }  
    }
	
	View.OnClickListener onLoginClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(PreLoginActivity.this, LoginActivity.class);
			PreLoginActivity.this.startActivityForResult(intent, LOGIN_RETURN);
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    
		switch (keyCode){
		
		case KeyEvent.KEYCODE_BACK:
			
			// Back ends the whole login flow, not just this screen: the callback gets null, and
			// clearSysResource then exits the process.
			NdMiscCallbackListener.onFinishLoginProcess(null);
			clearSysResource();
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The order matters: the IM logout and the closing of the activity stack run first, because
	 * System.exit(0) ends the process and nothing after it runs.
	 */
	protected void clearSysResource(){
		ChatEntry.INSTANCE.logoutIMS();
		StackManager.closeActivitys();
    	System.exit(0);
	}
}
