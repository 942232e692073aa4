/*
 * Base activity that inflates a shared header bar into a ViewStub and routes its back and
 * right-button clicks to overridable hooks. Subclasses must call initHeadComponent with the stub
 * id before any title or right-button setter, because those setters use fields set only there.
 */
package com.android.u.weibo.weibo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.u.weibo.R;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

/**
 * 微博头部基类
 * 
 */
public class TweetHeadBaseActivity  extends  FragmentActivity implements View.OnClickListener{
    /** 头部布局 */
    private RelativeLayout rlHeaderBar;
    /** 返回键按钮 */
    private Button btnBack;
    /** 右侧按钮 */
    private Button btnRight;
    /** 标题 */
    private TextView tvTitle;

   @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
}
   /**
    * 初始化头部控件
    */
   protected void initHeadComponent(int id){
    	
	   	// The id must name a ViewStub in the current content view; inflating replaces it, so this
	   	// can run once per layout.
	   	ViewStub stubTweetHeader = (ViewStub) findViewById(id);
        stubTweetHeader.setLayoutResource(R.layout.tweet_header);
        stubTweetHeader.inflate();
        rlHeaderBar= (RelativeLayout) findViewById(R.id.rl_header_bar);
        btnBack = (Button) findViewById(R.id.back);
        btnRight = (Button) findViewById(R.id.right_btn);
        tvTitle = (TextView) findViewById(R.id.actionbar_title);
        // The 91XY product gets its own header, back button and title colour, and keeps the
        // layout's right-button background; other products restyle header, back and right buttons.
        if(ProductTypeDef.Product.PRODUCT_91XY == Configuration.PRODUCT){
        	rlHeaderBar.setBackgroundResource(R.drawable.xy_bg_header);
            btnBack.setBackgroundResource(R.drawable.xy_btn_header_back_bg);
            tvTitle.setTextColor(getResources().getColor(R.color.xy_title_color));
        } else {
        	rlHeaderBar.setBackgroundResource(R.drawable.header_bg);
            btnBack.setBackgroundResource(R.drawable.bt_header_return_bg);
            btnRight.setBackgroundResource(R.drawable.bt_header_right_bg);
        }
        
        initEvent();
    	
    }
    /**
     * 设置头部标题
     * 
     */
    protected void setHeadTitle(int resId) {
        tvTitle.setText(getResources().getString(resId));

    }
    
    /**
     * 设置头部标题
     * 
     */
    protected void setHeadTitle(String title) {
        tvTitle.setText(title);

    }
    /**
     * 
     * 设置右侧按钮背景
     * 
     */
    protected void setRightButtonBackground(int resId) {
        btnRight.setBackgroundResource(resId);

    }
    
    /**
     * 
     * 设置右侧按钮文字
     * 
     */
    protected void setRightButtonText(int resId) {
        btnRight.setText(resId);
    }
    
    protected void setRightButtonVisibility(int visible){
        btnRight.setVisibility(visible);
        
    }
    
    /**
     * 
     * 初始化事件
     */
    private void initEvent() {
        btnBack.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	// Dispatches by view id to the two hooks, so subclasses change behaviour by overriding
    	// them rather than onClick.
    	long viewID = v.getId();
        if(R.id.back == viewID){
        	handleBackButtonClick();
        }else if(R.id.right_btn == viewID){
        	handleRightButtonClick();
        }
    }

    /**
     * 处理返回键事件
     * 
     */
    protected void handleBackButtonClick() {
        // By default the back button simply closes the activity.
        finish();
    }
    
    /**
     * 处理右键事件
     * 
     */
    protected void handleRightButtonClick() {

    }

}
