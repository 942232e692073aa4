package com.nd.android.u.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nd.android.u.cloud.SeededLogin;
import com.product.android.business.ApplicationVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
