package com.nd.android.u.cloud.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.nd.android.u.cloud.RobolectricHost;
import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.cloud.activity.welcome.WelcomeActivity;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import standin.State;

/** Activation (A4), run from its screen as a caller would (no live opener), against the stand-in passport server. */
@RunWith(RobolectricTestRunner.class)
public class ActivationJobsTest {

    @Test
    public void unactivatedStudentMakesAnAccountAndLogsInWithIt() throws Exception {
        StandIns.start();
        RobolectricHost.prepare();
        Activity verify = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        ((EditText) verify.findViewById(R.id.et_verification_name)).setText("陈新");
        ((EditText) verify.findViewById(R.id.et_verification_id)).setText("350211201005060031");
        verify.findViewById(R.id.tv_verification_verify).performClick();
        SeededLogin.waitFor(() -> shadowOf(verify).peekNextStartedActivityForResult() != null, 20000);
        Intent next = shadowOf(verify).getNextStartedActivityForResult().intent;
        assertEquals(AccountSettingActivity.class.getName(), next.getComponent().getClassName());

        Activity account = SeededLogin.open(next);
        ((EditText) account.findViewById(R.id.et_account_setting_name)).setText("chenxin");
        ((EditText) account.findViewById(R.id.et_account_setting_psw)).setText("xin123456");
        ((EditText) account.findViewById(R.id.et_account_setting_psw_again)).setText("xin123456");
        account.findViewById(com.nd.rj.common.R.id.header_btn_right).performClick();
        SeededLogin.waitFor(account::isFinishing, 30000);
        // a new student has not seen the welcome wizard yet
        assertEquals(WelcomeActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        long uid = State.num(State.userByAccount("chenxin").get("uid"));
        assertEquals(uid, ApplicationVariable.INSTANCE.getOapUid());
    }
}
