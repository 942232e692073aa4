/*
 * Receives payment results from the WeChat SDK and passes them on inside the app as a broadcast.
 * onCreate builds an IWXAPI from the app id string resource and hands it the launching intent, and
 * the SDK then calls onReq or onResp on this activity. Only a pay-type response is forwarded, with
 * its error code under the extra and action names WXPay defines, and then the activity closes
 * itself.
 */
package com.nd.android.u.oap.jmedu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.drarara.pay.R;
import net.drarara.pay.paymethod.WXPay;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    private final String TAG = getClass().getSimpleName();
    public static final String LOG_TAG = "xq_drarara_pay";
    private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, TAG + ",微信支付回调activity---->onCreate");
        String appId = getResources().getString(R.string.weixin_appid);  //appId
        Log.d(LOG_TAG, TAG + ",微信appId---->" + appId);
        api = WXAPIFactory.createWXAPI(this, appId);
        // handleIntent reads the intent that started this activity and calls back onReq or onResp
        // on the handler given here, which is this activity.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onReq(BaseReq req) {
        Log.d(LOG_TAG, TAG + ",onReq ");
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(LOG_TAG, TAG + ",weixin onPayFinish, errCode = " + resp.errCode);

		// 5: pay response type
		if(resp.getType() == 5){
            Log.d(LOG_TAG, TAG + ",收到微信支付结果回调");
            Intent intent = new Intent();
            // The code is turned into text with + "", so the receiver must read a String extra,
            // not an int.
            intent.putExtra(WXPay.ReceiverExtraName, resp.errCode + "");
            intent.setAction(WXPay.ReceiverActionName);
            sendBroadcast(intent);
            // Finish is only reached in this branch, so a response of any other type leaves the
            // activity open.
            finish();
		}
	}
}
