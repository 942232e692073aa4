/*
 * Exercises the organisation-join flow in three places: the name-and-phone check fragment hosted
 * in a bare FragmentActivity, the SMS-code screen opened directly with a PersonInfo extra, and the
 * manual-check screen. Tests wait on a toast or on a screen finishing through SeededLogin.waitFor.
 * They read the code the server sent from Join.lastCode. The full join changes the shared State
 * account, so that test resets the account in finally and the next test starts from an account
 * without a uid.
 */
package com.nd.android.u.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nd.android.u.cloud.RobolectricHost;
import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.cloud.activity.fragment.CheckIDFragment;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Join;
import standin.StandIns;
import standin.State;

/** Join an organisation, run from its screen with the extras its code reads (no live opener), against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class JoinOrgTest {

    @Test
    public void theNameAndPhoneCheckOpensAndAsksForTheName() throws Exception {
        RobolectricHost.prepare();
        // A plain FragmentActivity is enough to host the fragment; executePendingTransactions
        // applies the commit at once, so getView below is not null.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CheckIDFragment check = CheckIDFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, check).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // With nothing typed, the latest toast after the click must be the empty real-name
        // message.
        check.getView().findViewById(R.id.btn_identitycheck_nextstep).performClick();
        assertEquals(host.getString(R.string.identitycheck_realname_can_not_be_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSmsCodeIsSentAndAWrongCodeRefused() throws Exception {
        StandIns.start();
        RobolectricHost.prepare();
        // The screen is opened directly with the person extra it reads; person() builds that
        // person by reflection.
        Activity auth = SeededLogin.open(new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class)
                .putExtra(AuthActivity.PERSON_INFO, person()));
        auth.findViewById(R.id.btn_identitycheck_getauth).performClick();
        // Polls for up to 20 seconds until the code-sent toast appears; if it never comes, the
        // assert below reports the toast that was actually shown.
        SeededLogin.waitFor(() -> auth.getString(R.string.identitycheck_auth_send).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(auth.getString(R.string.identitycheck_auth_send), ShadowToast.getTextOfLatestToast());
        EditText code = (EditText) ((ViewGroup) auth.findViewById(R.id.ll_iteminput_container)).getChildAt(0).findViewById(R.id.etValue);
        // Prefixing a 0 always gives a code different from the one sent; for example, 1234 becomes
        // 01234.
        code.setText("0" + Join.lastCode);
        auth.findViewById(R.id.btn_identitycheck_nextstep).performClick();
        SeededLogin.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code must leave the screen open for another try.
        assertFalse(auth.isFinishing());
    }

    @Test
    public void theAccountWithNoMemberLogsInAndJoinsTheSchool() throws Exception {
        // The finally runs even when an assertion fails, so the seeded account is always put back
        // before any other test.
        try {
            // its login keeps the session and goes on to the identity check, the code's way for no unit
            assertEquals(com.nd.android.u.cloud.activity.guide.VerificationActivity.class, SeededLogin.as("zhangls", "zhang888").getClass());
            // the name-and-phone screen (no opener here): a member found asks for the SMS code first
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // The fragment's inputs are rows of its item container, filled in order: row 0 gets
            // the name and row 1 the phone.
            CheckIDFragment check = CheckIDFragment.newInstance();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, check).commit();
            host.getSupportFragmentManager().executePendingTransactions();
            input(check.getView(), 0).setText("张老师");
            input(check.getView(), 1).setText("13812345678");
            check.getView().findViewById(R.id.btn_identitycheck_nextstep).performClick();
            // Waits for the host to finish, the sign that the check moved on; the screen it
            // started is then opened.
            SeededLogin.waitFor(host::isFinishing, 20000);
            Activity auth = SeededLogin.open(shadowOf(host).getNextStartedActivity());
            auth.findViewById(R.id.btn_identitycheck_getauth).performClick();
            SeededLogin.waitFor(() -> auth.getString(R.string.identitycheck_auth_send).equals(ShadowToast.getTextOfLatestToast()), 20000);
            // This time the exact code the server recorded is typed, so the check passes.
            input(auth.getWindow().getDecorView(), 0).setText(Join.lastCode);
            auth.findViewById(R.id.btn_identitycheck_nextstep).performClick();
            // checked (join/bindcheck), bound (join/bind), logged in again as the member, on to the first-login steps
            SeededLogin.waitFor(auth::isFinishing, 30000);
            // After the join comes the first-login portrait screen, and the session now holds uid
            // 50 in unit 3 instead of the first login's values.
            assertEquals(FirstSetMyPortrait.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
            assertEquals(50, ApplicationVariable.INSTANCE.getOapUid());
            assertEquals(3, ApplicationVariable.INSTANCE.getIUser().getOapUnitId());
        } finally {
            // the stand-in's account back to no member
            @SuppressWarnings("unchecked")
            java.util.Map<String, Object> account = ((java.util.List<java.util.Map<String, Object>>) State.map("join").get("accounts")).get(0);
            // The first entry of the join accounts is the one logged in above; removing uid and
            // putting type 1 returns it to the no-member form the first assert relies on.
            account.remove("uid");
            account.put("type", 1L);
        }
    }

    @Test
    public void aMemberNotFoundAsksTheSchoolForAManualCheck() throws Exception {
        // Logs in first so the submit runs as a logged-in user; the returned screen is not used.
        SeededLogin.as("teacher1", "teach1");
        Activity check = SeededLogin.open(new Intent(RuntimeEnvironment.getApplication(), CheckActivity.class)
                .putExtra(CheckActivity.PERSON_INFO, person()));
        check.findViewById(R.id.btn_identitycheck_submit).performClick();
        SeededLogin.waitFor(() -> check.getString(R.string.identitycheck_submit_check_success).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(check.getString(R.string.identitycheck_submit_check_success), ShadowToast.getTextOfLatestToast());
        // Removes the last message posted to the servicesim list, so the list is left as it was,
        // and checks that the message carries the person's phone number.
        String asked = String.valueOf(State.list("servicesim").remove(State.list("servicesim").size() - 1).get("msg"));
        assertEquals(true, asked.contains("13812345678"));
    }

    /**
     * Each row of ll_iteminput_container holds one etValue field; index picks the row, counting
     * from 0.
     */
    private static EditText input(android.view.View root, int index) {
        return (EditText) ((ViewGroup) root.findViewById(R.id.ll_iteminput_container)).getChildAt(index).findViewById(R.id.etValue);
    }

    /**
     * The fields are set by reflection on their names, so renaming them in PersonInfo breaks this
     * helper only at run time.
     */
    private static CheckIDFragment.PersonInfo person() {
        CheckIDFragment.PersonInfo person = new CheckIDFragment.PersonInfo();
        ReflectionHelpers.setField(person, "mRealName", "张老师");
        ReflectionHelpers.setField(person, "mPhoneNumber", "13812345678");
        return person;
    }
}
