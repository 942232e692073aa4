/*
 * Drives PayJsMethod and DraraRaPayActivity, the screen it starts for a result, with PayTask and
 * WXAPIFactory answering from values set here. The Alipay test follows the whole round trip:
 * js.pay starts the pay screen, the screen finishes with a JSON result, and onActivityResult loads
 * a javascript: URL that calls the page's callback. The WeChat test checks checkUsable's -201
 * answer first, then starts the pay screen directly and follows it into WXPayEntryActivity.
 */
package net.drarara.pay.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.nd.android.u.oap.jmedu.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.drarara.pay.DraraRaPayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Paying from a web page through the "wanxiao_pay" bridge: the pay screen loads the method by
 * gateway type, the billing stand-ins take no payment, and what they answer reaches the page's
 * callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJsMethodTest {

    @After
    public void resetStandIns() {
        // Both answers are static, so they are reset after each test: PayTask to its cancel
        // answer, WXAPIFactory to (false, -2), the values checkUsable runs under in the second
        // test.
        PayTask.setAnswerForTest(null);
        WXAPIFactory.setAnswerForTest(false, -2);
    }

    /**
     * Polls up to 200 × 10 ms while idling the main looper; it returns the screen whether or not
     * it finished, so callers assert isFinishing.
     */
    private static Activity finishAfterWorker(Activity pay) throws InterruptedException {
        for (int i = 0; i < 200 && !pay.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return pay;
    }

    @Test
    public void alipayCancelledReachesThePageCallback() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(host);
        PayJsMethod js = new PayJsMethod(host, webView);

        // Gateway "alipay_app" with the order string in pay_params.
        js.pay("{\"gateway_type\":\"alipay_app\",\"pay_params\":\"order=1\"}", "onPaid");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The request code is kept so the result can be fed back to the bridge.
        assertEquals(DraraRaPayActivity.class.getName(), started.intent.getComponent().getClassName());

        Activity pay = finishAfterWorker(Robolectric.buildActivity(DraraRaPayActivity.class, started.intent).setup().get());
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        Intent result = shadowOf(pay).getResultIntent();
        JSONObject answer = JSON.parseObject(result.getStringExtra(DraraRaPayActivity.result_data));
        // PayTask's cancel status 6001 comes through as resultStatus while the result code stays
        // RESULT_OK.
        assertEquals("6001", answer.getString("resultStatus"));

        // host is a plain Activity and does not pass results on, so they are delivered to the
        // bridge by hand.
        js.onActivityResult(started.requestCode, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        String url = shadowOf(webView).getLastLoadedUrl();
        // The result reaches the callback as a single-quoted JSON string argument.
        assertTrue(url, url.startsWith("javascript:onPaid('{"));
        assertTrue(url, url.contains("\"resultStatus\":\"6001\""));
    }

    @Test
    public void wechatMissingIsReportedAndItsCancelComesBackEmpty() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(host);
        PayJsMethod js = new PayJsMethod(host, webView);

        js.checkUsable("{\"gateway_type\":\"wxpay_app\"}", "onCheck");
        ShadowLooper.idleMainLooper();
        // errCode -201 is what checkUsable reports for wxpay_app under (false, -2).
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().contains("\"errCode\":-201"));

        // With the first value now true, starting the pay screen goes on to WXPayEntryActivity.
        WXAPIFactory.setAnswerForTest(true, -2);
        Intent start = new Intent(host, DraraRaPayActivity.class);
        // pay_params is itself a JSON string, so its quotes are escaped once for JSON and once for
        // Java.
        start.putExtra(DraraRaPayActivity.arg_pay, "{\"gateway_type\":\"wxpay\",\"pay_params\":"
                + "\"{\\\"appid\\\":\\\"wx1\\\",\\\"prepayid\\\":\\\"p1\\\"}\"}");
        Activity pay = Robolectric.buildActivity(DraraRaPayActivity.class, start).setup().get();
        Intent wx = shadowOf(pay).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // Setting up the entry activity with that Intent lets it report back, which finishes the
        // pay screen.
        Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
        ShadowLooper.idleMainLooper();

        assertTrue(pay.isFinishing());
        // The cancel comes back as an empty result_data, not as a resultStatus JSON as with
        // Alipay.
        assertEquals("", shadowOf(pay).getResultIntent().getStringExtra(DraraRaPayActivity.result_data));
    }
}
