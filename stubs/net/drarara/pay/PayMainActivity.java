// Stand-in for the pay SDK's payment-method screen (not available): it takes no payment and answers unpaid.
package net.drarara.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;

import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;

public class PayMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answerUnpaid(this);
    }

    static void answerUnpaid(Activity activity) {
        NCPPayResultStatus status = NCPPayResultStatus.PAY_ERROR;
        Intent data = new Intent();
        data.putExtra(DrararaPay.NCPPayIntentExtraResult,
                JSON.toJSONString(new NCPPayResp(status.errCode(), status.errMsg(), status.errMsg(), "")));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
