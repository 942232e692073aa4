// Stand-in for the pay SDK's gateway payment screen (not available): it takes no payment and answers unpaid.
package net.drarara.pay;

import android.app.Activity;
import android.os.Bundle;

public class PayNoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayMainActivity.answerUnpaid(this);
    }
}
