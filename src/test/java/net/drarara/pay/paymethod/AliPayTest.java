/*
 * Runs AliPay.pay on a bare activity three times with different answers set on PayTask, waits for
 * the activity to finish, and decodes the NCPPayResp JSON from its result Intent. PayTask's answer
 * is static, so it is reset after each test.
 */
package net.drarara.pay.paymethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.util.PayPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The status-checked Alipay method: Alipay's answer codes map to the pay result the pay screen
 * hands back (cancel, still in process, failure); the order number is kept for the order query.
 */
@RunWith(RobolectricTestRunner.class)
public class AliPayTest {

    @After
    public void resetStandIn() {
        // null puts back PayTask's default cancel answer (6001) for later tests.
        PayTask.setAnswerForTest(null);
    }

    private static NCPPayResp payWith(String answer) throws InterruptedException {
        PayTask.setAnswerForTest(answer);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The businessno B42 from this order JSON is what must end up in PayPreferences.
        new AliPay().pay(screen, "{\"businessno\":\"B42\",\"payinfo\":\"order\"}", "app", "acc");
        // Polls up to 200 × 10 ms = 2 s, idling the main looper each time, so the pay work can
        // finish the screen.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.isFinishing());
        assertEquals("B42", PayPreferences.getString(screen, "xq_drarara_pay_businessno"));
        return JSON.parseObject(shadowOf(screen).getResultIntent()
                .getStringExtra(DrararaPay.NCPPayIntentExtraResult), NCPPayResp.class);
    }

    @Test
    public void alipayAnswersMapToPayResults() throws Exception {
        // A null answer falls back to the 6001 cancel and maps to PAYERROR_BYCANCEL; 8000 maps to
        // ALIPAY_INPROCESS and 4000 to ALIPAY_ERROR.
        assertEquals(NCPPayResultStatus.PAYERROR_BYCANCEL.errCode(), payWith(null).errCode);
        assertEquals(NCPPayResultStatus.ALIPAY_INPROCESS.errCode(),
                payWith("resultStatus={8000};memo={};result={}").errCode);
        assertEquals(NCPPayResultStatus.ALIPAY_ERROR.errCode(),
                payWith("resultStatus={4000};memo={failed};result={}").errCode);
    }
}
