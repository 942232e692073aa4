package com.nd.android.u.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Passport;
import standin.StandIns;

/** The login and account jobs, through the screens, against the stand-in passport server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void seededStudentLogsInToTheMainFrame() throws Exception {
        Activity after = SeededLogin.as("student1", "secret1");
        assertTrue(after instanceof MainFrameActivty);
        assertEquals(42, ApplicationVariable.INSTANCE.getOapUid());
        assertEquals(3, ApplicationVariable.INSTANCE.getIUser().getOapUnitId());
    }

    @Test
    public void refusedLoginsShowTheirMessagesThenTheCaptchaLetsThrough() throws Exception {
        StandIns.start();
        Activity login = SeededLogin.loginScreen();
        SeededLogin.type(login, "", "");
        assertSame(login, SeededLogin.tapLogin(login));
        assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());

        SeededLogin.type(login, "student2", "wrong");
        assertSame(login, SeededLogin.tapLogin(login));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        View captcha = login.findViewById(R.id.captcha_container);
        assertEquals(View.GONE, captcha.getVisibility());

        // the second refusal asks for the captcha; the picture's code lets the right password through
        SeededLogin.tapLogin(login);
        assertEquals(View.VISIBLE, captcha.getVisibility());
        SeededLogin.type(login, "student2", "secret2");
        ((EditText) login.findViewById(R.id.captcha_text)).setText(Passport.lastCaptcha);
        assertTrue(SeededLogin.tapLogin(login) instanceof MainFrameActivty);
        assertEquals(43, ApplicationVariable.INSTANCE.getOapUid());
        assertEquals(ApplicationVariable.LoginType._JOB_NUMBER_LOGIN, ApplicationVariable.INSTANCE.getLoginType());
    }
}
