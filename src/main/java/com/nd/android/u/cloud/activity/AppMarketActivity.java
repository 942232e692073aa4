package com.nd.android.u.cloud.activity;

import android.os.Bundle;
import android.view.View;

import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.HeaderActivity;

/**
 * Screen for the app center; it only sets the layout, wires components and events, and sets the
 * title.
 */
public class AppMarketActivity extends HeaderActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_market_activity);
        // the app list's own header (its buttons are wired only by MainAppActivity) gives way to
        // this screen's
        findViewById(R.id.mainapp_header_layout).setVisibility(View.GONE);
        initComponent();
        initEvent();
        // The title is set after initComponent, which comes after setContentView.
        this.setActivityTitle(R.string.app_center);
    }
}
