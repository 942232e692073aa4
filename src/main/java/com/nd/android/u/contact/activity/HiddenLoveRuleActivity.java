/*
 * Shows the hidden-love rules, choosing the 91XY layout or the default one by product, and closes
 * when the back image is tapped.
 */
package com.nd.android.u.contact.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nd.android.u.contact.R;
import com.product.android.business.ProductTypeDef;
import com.product.android.business.config.Configuration;

/**
 * Description: 查看暗恋规则
 */
public class HiddenLoveRuleActivity extends Activity {
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Configuration.PRODUCT == ProductTypeDef.Product.PRODUCT_91XY){
			setContentView(R.layout.xy_hidden_love_rule);
		}else{
			setContentView(R.layout.hidden_love_rule);
		}
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
