/*
 * Runs activation end to end through its screens against passport data held in standin.State. In
 * the first test, an unactivated student verifies by name and ID number, sets up an account, is
 * taken to the welcome wizard and then starts straight into the main frame. In the second, a
 * student who is already activated is shown his bound account and files an appeal. Each test
 * starts the servers and the host itself. The @After method removes the created account and the
 * entry's binding, so both tests, and other suites, again see the student as unactivated. Waits
 * poll with timeouts because every screen answers from background work.
 */
package com.nd.android.u.cloud.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.u.cloud.RobolectricHost;
import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.cloud.activity.MainFrameActivty;
import com.nd.android.u.cloud.activity.welcome.WelcomeActivity;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;
import standin.State;

/** Activation, run from its screen as a caller would (no live opener), against the stand-in passport server. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /** The stand-in as seeded for the other tests: 陈新 not activated, his school one student short. */
    @After
    public void unactivated() {
        // Removes the account the first test creates, so running the test again can create it
        // again.
        State.list("users").removeIf(u -> "chenxin".equals(u.get("account")));
        // The activation entry records which account it was bound to; removing that key puts the
        // entry back to unactivated.
        for (java.util.Map<String, Object> e : State.list("activation")) {
            if ("陈新".equals(e.get("username"))) {
                e.remove("account");
            }
        }
    }

    @Test
    public void unactivatedStudentMakesAnAccountAndLogsInWithIt() throws Exception {
        // The server data must be running before the host is prepared and before the screen sends
        // its request.
        StandIns.start();
        RobolectricHost.prepare();
        Activity verify = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        ((EditText) verify.findViewById(R.id.et_verification_name)).setText("陈新");
        ((EditText) verify.findViewById(R.id.et_verification_id)).setText("350211201005060031");
        verify.findViewById(R.id.tv_verification_verify).performClick();
        // Verification answers asynchronously and starts its next screen for a result, so the wait
        // peeks at result-started activities for up to 20 s.
        SeededLogin.waitFor(() -> shadowOf(verify).peekNextStartedActivityForResult() != null, 20000);
        Intent next = shadowOf(verify).getNextStartedActivityForResult().intent;
        assertEquals(AccountSettingActivity.class.getName(), next.getComponent().getClassName());

        Activity account = SeededLogin.open(next);
        ((EditText) account.findViewById(R.id.et_account_setting_name)).setText("chenxin");
        ((EditText) account.findViewById(R.id.et_account_setting_psw)).setText("xin123456");
        ((EditText) account.findViewById(R.id.et_account_setting_psw_again)).setText("xin123456");
        account.findViewById(com.nd.rj.common.R.id.header_btn_right).performClick();
        // Account setting finishes only after the account is created and logged in, which can take
        // up to 30 s.
        SeededLogin.waitFor(account::isFinishing, 30000);
        // a new student has not seen the welcome wizard yet
        Intent welcome = shadowOf(account).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // The uid the server assigned to the new account must be the uid the app now holds as the
        // current user.
        long uid = State.num(State.userByAccount("chenxin").get("uid"));
        assertEquals(uid, ApplicationVariable.INSTANCE.getOapUid());
        SeededLogin.open(welcome);
        // The condition never holds, so this simply lets queued work run for 1.5 s, during which
        // the wizard requests the student's info.
        SeededLogin.waitFor(() -> false, 1500); // it asks for the student's info

        // the next start goes straight to the main frame, and a later login does not show the wizard again
        ApplicationVariable.INSTANCE.setIUser(null);
        // With the in-memory user cleared, the frame restores the saved new account and stays open
        // instead of routing to the guide.
        assertFalse(Robolectric.buildActivity(MainFrameActivty.class).setup().get().isFinishing());
        assertEquals(uid, ApplicationVariable.INSTANCE.getOapUid());
        // Logging in again with the new password lands on the main frame, which shows the wizard
        // is not offered again.
        assertTrue(SeededLogin.as("chenxin", "xin123456") instanceof MainFrameActivty);
    }

    @Test
    public void anActivatedStudentIsToldHisAccountAndAppeals() throws Exception {
        StandIns.start();
        RobolectricHost.prepare();
        Activity verify = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        ((EditText) verify.findViewById(R.id.et_verification_name)).setText("林晓");
        ((EditText) verify.findViewById(R.id.et_verification_id)).setText("350211201003150022");
        verify.findViewById(R.id.tv_verification_verify).performClick();
        // An activated student gets a DlgHaveBind dialog instead of a next screen.
        SeededLogin.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgHaveBind, 20000);
        TextView told = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        // The dialog text ends with the account the entry is already bound to.
        assertEquals(true, told.getText().toString().endsWith("student1"));
        // not his doing: he appeals
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        Activity appeal = SeededLogin.open(shadowOf(verify).getNextStartedActivity());
        ((EditText) appeal.findViewById(R.id.et_appeal_phone)).setText("13900001111");
        appeal.findViewById(com.nd.rj.common.R.id.header_btn_right).performClick();
        SeededLogin.waitFor(appeal::isFinishing, 20000);
        // The newest appeal is removed from the list as well as checked, so the appeals list goes
        // back to its seeded size.
        java.util.Map<String, Object> kept = State.list("appeals").remove(State.list("appeals").size() - 1);
        assertEquals("13900001111", kept.get("mobilephone"));
        Activity result = SeededLogin.open(shadowOf(appeal).getNextStartedActivity());
        assertEquals(ManualResultActivity.class, result.getClass());
        // the hotline, underlined after its label
        Spanned phone = (Spanned) ((TextView) result.findViewById(R.id.tv_manual_result_phone)).getText();
        // The first underline span covers only the hotline number and not its label before it.
        UnderlineSpan line = phone.getSpans(0, phone.length(), UnderlineSpan.class)[0];
        assertEquals("4000000000", phone.subSequence(phone.getSpanStart(line), phone.getSpanEnd(line)).toString());
    }
}
