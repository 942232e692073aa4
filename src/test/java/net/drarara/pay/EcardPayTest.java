/*
 * Signs in a seeded user, opens the web view screen on an ecard URL, and calls the page's
 * "wanxiao_ecard_pay" bridge object directly, as the page script would. Both getSdkInfo and pay
 * answer by loading a javascript: URL that names the callback, which is read back from the
 * WebView's shadow. Paying starts PayNoViewActivity for a result; the test opens that screen,
 * hands its result back to the page and checks the callback.
 */
package net.drarara.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.ui.activity.WebViewActivity;

import net.drarara.pay.webview.EcardPayJsMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A page's campus-card top-up through the "wanxiao_ecard_pay" bridge: the billing stand-ins answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class EcardPayTest {

    @Test
    public void aPagesPayCallComesBackUnpaid() throws Exception {
        Activity frame = SeededLogin.as("student1", "secret1");
        Activity page = SeededLogin.open(new Intent(frame, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTARS_WEBVIEW_URL, "http://oap.example/app/ecard"));
        WebView web = (WebView) page.findViewById(R.id.webview);
        // what the page's script calls on the bridge
        EcardPayJsMethod bridge = (EcardPayJsMethod) shadowOf(web).getJavascriptInterface("wanxiao_ecard_pay");
        bridge.getSdkInfo("onInfo");
        SeededLogin.waitFor(() -> false, 200);
        String info = shadowOf(web).getLastLoadedUrl();
        // Only the callback prefix and the pay.example URL inside the argument are checked.
        assertTrue(info, info.startsWith("javascript:onInfo(") && info.contains("https://pay.example/"));

        bridge.pay("{\"order_param\":{\"business_no\":\"E1001\",\"amount\":\"50.00\",\"gateway_id\":\"7\","
                + "\"gateway_type\":\"alipay\"}}", "onPaid");
        ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
        // The page may start other activities for a result first, so they are skipped until the
        // PayNoViewActivity one.
        while (!pay.intent.getComponent().getClassName().equals(PayNoViewActivity.class.getName())) {
            pay = shadowOf(page).getNextStartedActivityForResult();
        }
        Activity billing = SeededLogin.open(pay.intent);
        // Opening the billing screen is enough for it to finish; its result code and Intent are
        // then delivered to the page as Android would on return.
        assertTrue(billing.isFinishing());
        shadowOf(page).receiveResult(pay.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        SeededLogin.waitFor(() -> false, 200);
        String paid = shadowOf(web).getLastLoadedUrl();
        // A callback without "errCode":0 means the payment did not go through.
        assertTrue(paid, paid.startsWith("javascript:onPaid(") && !paid.contains("\"errCode\":0"));
    }
}
