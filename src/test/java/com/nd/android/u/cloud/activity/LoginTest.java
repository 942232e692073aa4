/*
 * Covers login, logout, password change, settings pages, the upgrade check, the 91-account
 * screens, module commands, the welcome wizard and phone binding. Each test starts from a
 * SeededLogin login against the StandIns servers. Tests move between screens with next, which
 * idles the main looper and opens whatever the current screen started. They read screens with
 * onScreen, which lays the window out at 480x800 and joins every TextView's text with a '|' in
 * tree order, so expected texts are written as such joined strings. Tests that change shared State
 * (a password, the release, the wizard flag) restore it in finally.
 */
package com.nd.android.u.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.cloud.activity.guide.BindPhoneActivity;
import com.nd.android.u.cloud.activity.welcome.WelcomeActivity;
import com.nd.android.u.cloud.activity.welcome.WelcomeHeadSetActivity;
import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Auth;
import standin.Json;
import standin.Passport;
import standin.StandIns;
import standin.State;

/** Login and the account, through the screens, against the stand-in passport server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void seededStudentLogsInToTheMainFrame() throws Exception {
        // student1 is the seeded account that goes straight to the main frame, as uid 42 in unit
        // 3.
        Activity after = SeededLogin.as("student1", "secret1");
        assertTrue(after instanceof MainFrameActivty);
        assertEquals(42, ApplicationVariable.INSTANCE.getOapUid());
        assertEquals(3, ApplicationVariable.INSTANCE.getIUser().getOapUnitId());
    }

    @Test
    public void loginOpenedWithoutACallbackClosesOnSuccess() throws Exception {
        // Reaches the login screen once so the servers, the app and the login flag are ready; that
        // screen itself is not used.
        SeededLogin.loginScreen();
        // opened plainly (return button shown), with no login result callback registered
        com.nd.rj.common.login.jobnumber.JobNumberLoginManager.INSTANCE.setLoginResultCallback(null);
        // A second LoginActivity, opened from a plain intent instead of through the launcher.
        Activity login = SeededLogin.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class));
        SeededLogin.type(login, "student1", "secret1");
        Activity after = SeededLogin.tapLogin(login);
        // With no callback set, the login screen must finish itself on success.
        assertTrue(login.isFinishing());
        assertTrue(after instanceof MainFrameActivty);
    }

    @Test
    public void refusedLoginsShowTheirMessagesThenTheCaptchaLetsThrough() throws Exception {
        StandIns.start();
        Activity login = SeededLogin.loginScreen();
        SeededLogin.type(login, "", "");
        // assertSame checks that the refused tap returned the very same login activity, meaning no
        // new screen was started.
        assertSame(login, SeededLogin.tapLogin(login));
        assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
        // The toast is read right after the click with no waiting, so this refusal has to be shown
        // during the click itself.
        SeededLogin.type(login, "student2", "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

        SeededLogin.type(login, "student2", "wrong");
        assertSame(login, SeededLogin.tapLogin(login));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        View captcha = login.findViewById(R.id.captcha_container);
        // After the first wrong password, the captcha is still hidden.
        assertEquals(View.GONE, captcha.getVisibility());

        // the second refusal asks for the captcha; the picture's code lets the right password through
        SeededLogin.tapLogin(login);
        assertEquals(View.VISIBLE, captcha.getVisibility());
        // the picture is hard to read: a new one is fetched, and its code is the one that counts
        String unread = Passport.lastCaptcha;
        login.findViewById(R.id.reacquire_captcha).performClick();
        // Waits until the server has served another picture, so the code typed below is the new
        // one.
        SeededLogin.waitFor(() -> !unread.equals(Passport.lastCaptcha), 10000);
        assertNotEquals(unread, Passport.lastCaptcha);
        SeededLogin.type(login, "student2", "secret2");
        ((EditText) login.findViewById(R.id.captcha_text)).setText(Passport.lastCaptcha);
        assertTrue(SeededLogin.tapLogin(login) instanceof MainFrameActivty);
        assertEquals(43, ApplicationVariable.INSTANCE.getOapUid());
        // A successful login here is recorded as the job-number login type.
        assertEquals(ApplicationVariable.LoginType._JOB_NUMBER_LOGIN, ApplicationVariable.INSTANCE.getLoginType());
    }

    @Test
    public void savedLoginOpensTheMainFrameAtTheNextStart() throws Exception {
        SeededLogin.as("student1", "secret1");
        // The assertions below then check that the frame stays open and that uid 42 is known again
        // without a new login.
        ApplicationVariable.INSTANCE.setIUser(null); // the program starts again
        MainFrameActivty frame = Robolectric.buildActivity(MainFrameActivty.class).setup().get();
        assertFalse(frame.isFinishing());
        assertEquals(42, ApplicationVariable.INSTANCE.getOapUid());
    }

    @Test
    public void logoutEndsTheSessionAndTheNextStartAsksForLogin() throws Exception {
        Activity frame = SeededLogin.as("student1", "secret1");
        Activity settings = settings(frame);
        String sid = ApplicationVariable.INSTANCE.getSid();
        // sid is the key of the server's session, which must be live before the logout.
        assertTrue(State.sessions.containsKey(sid));
        settings.findViewById(R.id.logoff_layout).performClick();
        // The logoff click must start the login screen.
        Activity login = next(settings);
        assertTrue(login instanceof LoginActivity);
        // back on the login screen leaves the app: the logged-out user's main frame is gone
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertTrue(frame.isFinishing());
        // The session may end on the server after the screens have changed, so its removal is
        // polled for up to 5 seconds.
        SeededLogin.waitFor(() -> !State.sessions.containsKey(sid), 5000);
        assertFalse(State.sessions.containsKey(sid));

        ApplicationVariable.INSTANCE.setIUser(null); // the program starts again
        MainFrameActivty again = Robolectric.buildActivity(MainFrameActivty.class).setup().get();
        // With no saved login, the frame finishes itself at once and starts the login screen.
        assertTrue(again.isFinishing());
        assertTrue(next(again) instanceof LoginActivity);
    }

    @Test
    public void changedPasswordWorksAtTheNextLoginAndTheOldOneNoLonger() throws Exception {
        // The finally puts user 44's password back, so student3 still logs in with secret3 in
        // other tests even if an assert fails here.
        try {
            Activity frame = SeededLogin.as("student3", "secret3");
            Activity settings = settings(frame);
            settings.findViewById(R.id.modify_password_layout).performClick();
            Activity change = next(settings);
            ((EditText) change.findViewById(R.id.tvOldPwd)).setText("secret3");
            ((EditText) change.findViewById(R.id.tvNewPwd)).setText("secret33");
            ((EditText) change.findViewById(R.id.tvNewRepeatPwd)).setText("secret33");
            change.findViewById(R.id.btnCommit).performClick();
            // peekNextStartedActivity looks at the intent without taking it, leaving it for next
            // to consume.
            SeededLogin.waitFor(() -> shadowOf(change).peekNextStartedActivity() != null, 10000);
            Activity login = next(change);
            assertTrue(login instanceof LoginActivity);
            assertTrue(frame.isFinishing()); // nothing of the old login is left under the login screen

            SeededLogin.type(login, "student3", "secret3");
            assertSame(login, SeededLogin.tapLogin(login));
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
            SeededLogin.type(login, "student3", "secret33");
            assertTrue(SeededLogin.tapLogin(login) instanceof MainFrameActivty);
        } finally {
            State.user(44).put("password", "secret3");
        }
    }

    @Test
    public void upgradeCheckSaysNewestAlreadyAndNoticesANewerRelease() throws Exception {
        Activity settings = settings(SeededLogin.as("student1", "secret1"));
        settings.findViewById(R.id.helpupdate_layout).performClick();
        // Any toast ends the wait, and the assert then checks that it is the already-newest
        // message.
        SeededLogin.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        Map<String, Object> release = State.map("release");
        // Raising the release above ver 1 makes the next check find a newer version, whose name
        // 1.1 must appear on the notice.
        release.put("ver", 2L);
        release.put("vername", "1.1");
        try {
            settings.findViewById(R.id.helpupdate_layout).performClick();
            SeededLogin.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null, 10000);
            Activity notice = next(settings);
            assertTrue(onScreen(notice).contains("1.1"));
        } finally {
            // Puts back the seeded release 1.0 for the other tests.
            release.put("ver", 1L);
            release.put("vername", "1.0");
        }
    }

    @Test
    public void settingsPagesOpenAndKeepWhatIsSet() throws Exception {
        // as a fresh process: no load times an earlier test's user left in memory, so the login loads the apps
        org.robolectric.util.ReflectionHelpers.setStaticField(com.product.android.business.manager.DataUpdateManager.class, "mInstance", null);
        Activity settings = settings(SeededLogin.as("student1", "secret1"));
        settings.findViewById(R.id.version_resume_layout).performClick();
        Activity versions = next(settings);
        assertTrue(versions instanceof VersionResumeActivity);
        // onScreen joins texts with '|', so this matches the version and its note as adjacent
        // TextViews.
        assertTrue(onScreen(versions).contains("1.0|首个版本|"));
        settings.findViewById(R.id.aboutsoftware_layout).performClick();
        assertTrue(next(settings) instanceof HelpUpdateActivity);

        settings.findViewById(R.id.commonsettings_layout).performClick();
        Activity common = next(settings);
        // The sound setting is read before the toggle, so the test works whichever value it starts
        // from.
        boolean sound = ((ToggleButton) common.findViewById(R.id.sound_cb)).isChecked();
        common.findViewById(R.id.sound_layout).performClick();
        // Finishing the page and reopening it checks that the value was kept, not just the
        // toggle's state on screen.
        common.finish();
        settings.findViewById(R.id.commonsettings_layout).performClick();
        assertEquals(!sound, ((ToggleButton) next(settings).findViewById(R.id.sound_cb)).isChecked());

        // the login's background load brings the app categories
        SeededLogin.waitFor(() -> com.nd.android.u.contact.db.ContactDaoFactory.getImpl(
                com.nd.android.u.contact.dao.OapAppTypeDao.class).isExists("1"), 10000);
        settings.findViewById(R.id.app_layout).performClick();
        Activity apps = next(settings);
        // Refresh asks the server for the unit's apps, and the wait ends once their names show in
        // the list.
        apps.findViewById(R.id.mainapp_header_btn_refresh).performClick();
        SeededLogin.waitFor(() -> onScreen(apps).contains("成绩查询|"), 10000);
        assertTrue(onScreen(apps).contains("校园通知|"));
        // the unit's apps by their category: an app opens its category's list
        SeededLogin.waitFor(() -> false, 1000);
        android.widget.GridView grid = (android.widget.GridView) apps.findViewById(R.id.appsplug_grid);
        // Lays the window out so the grid has child views for getChildAt(0).
        onScreen(apps);
        // Clicks the first item, at position 0 with id 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        String category = onScreen(next(apps));
        // The message argument prints the whole screen text if the check does not hold.
        assertTrue(category, category.contains("校园服务|") && category.contains("校园通知|") && category.contains("成绩查询|"));
    }

    @Test
    public void anExpiredSessionLogsInAgainWithTheTicketAndTheCallGoesThrough() throws Exception {
        Activity settings = settings(SeededLogin.as("student1", "secret1"));
        settings.findViewById(R.id.app_layout).performClick();
        Activity apps = next(settings);
        String sid = ApplicationVariable.INSTANCE.getSid();
        State.sessions.remove(sid); // the server forgets the session
        // Clearing toasts here keeps an older toast from spoiling the no-toast check below.
        ShadowToast.reset();

        apps.findViewById(R.id.mainapp_header_btn_refresh).performClick();
        // A new sid shows that the app logged in again; the fixed two seconds that follow let the
        // retried call finish.
        SeededLogin.waitFor(() -> !sid.equals(ApplicationVariable.INSTANCE.getSid()), 10000);
        SeededLogin.waitFor(() -> false, 2000);
        assertTrue(State.sessions.containsKey(ApplicationVariable.INSTANCE.getSid()));
        // No toast means the expired session never reached the user as an error message.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(onScreen(apps).contains("成绩查询|"));
    }

    @Test
    public void bindingThe91AccountIsRefusedCleanly() throws Exception {
        Activity settings = settings(SeededLogin.as("student1", "secret1"));
        settings.findViewById(R.id.switchidentitie_layout).performClick();
        Activity bind = next(settings);
        assertTrue(bind instanceof Bind91Account);
        ((EditText) bind.findViewById(R.id.tvOldPwd)).setText("secret1");
        ((EditText) bind.findViewById(R.id.tvNewPwd)).setText("someone91");
        ((EditText) bind.findViewById(R.id.tvNewRepeatPwd)).setText("pw91");
        ShadowToast.reset();
        bind.findViewById(R.id.btnCommit).performClick();
        SeededLogin.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        // the 91 sign-in service refuses (503): the screen says so and stays for another try
        assertEquals("连接服务器失败，请检查网络503", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal.
        assertFalse(bind.isFinishing());
    }

    @Test
    public void registeringA91AccountIsRefusedCleanlyOnBothTabs() throws Exception {
        Activity settings = settings(SeededLogin.as("student1", "secret1"));
        settings.findViewById(R.id.switchidentitie_layout).performClick();
        Activity bind = next(settings);
        bind.findViewById(R.id.tvRegist).performClick();
        TabActivity register = (TabActivity) next(bind);
        // The register screen is a TabActivity whose tabs are activities held by its
        // LocalActivityManager; the current one starts as the mobile tab.
        Activity mobile = register.getLocalActivityManager().getCurrentActivity();
        ((EditText) mobile.findViewById(R.id.etMobile)).setText("13900005555");
        ShadowToast.reset();
        mobile.findViewById(R.id.getCode).performClick();
        SeededLogin.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("91账号服务暂不可用", ShadowToast.getTextOfLatestToast());

        // Clicking tab 1 makes the mail tab the current activity.
        register.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
        Activity mail = register.getLocalActivityManager().getCurrentActivity();
        ((EditText) mail.findViewById(R.id.etAccount)).setText("linxiao@mail.example");
        ((EditText) mail.findViewById(R.id.etPassword)).setText("linxiao91");
        ((EditText) mail.findViewById(R.id.etNickname)).setText("晓晓");
        ShadowToast.reset();
        mail.findViewById(R.id.registStart).performClick();
        SeededLogin.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("91账号服务暂不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void flowPackageTestPageAndFeedbackAreAnswered() throws Exception {
        Activity frame = SeededLogin.as("student1", "secret1");
        Activity flow = command(frame, 92015);
        SeededLogin.waitFor(() -> false, 1000); // it asks whether the user has the package
        assertTrue(flow.findViewById(R.id.btn_woflow_apply).isEnabled());
        flow.findViewById(R.id.btn_woflow_apply).performClick();
        // Waits for both the disabled button and the success text, so a reply that brings only one
        // of them does not pass.
        SeededLogin.waitFor(() -> !flow.findViewById(R.id.btn_woflow_apply).isEnabled()
                && onScreen(flow).contains(flow.getString(R.string.apply_commit_sucs)), 10000);
        assertFalse(flow.findViewById(R.id.btn_woflow_apply).isEnabled());

        // The page must show the logged-in uid 42 as text.
        assertTrue(onScreen(command(frame, 92101)).contains("uid: 42"));

        Activity feedback = command(frame, 92004);
        ((EditText) feedback.findViewById(R.id.et_suggest_content)).setText("希望增加课表提醒");
        feedback.findViewById(R.id.header_btn_right).performClick();
        SeededLogin.waitFor(feedback::isFinishing, 10000);
        // The server must have stored exactly the uid and the content, compared as a map built by
        // Json.obj.
        assertEquals(Json.obj("uid", 42L, "content", "希望增加课表提醒"), State.list("feedback").get(State.list("feedback").size() - 1));
    }

    @Test
    public void aNewStudentGoesThroughTheWelcomeWizardToTheMainFrame() throws Exception {
        StandIns.start();
        // Setting wizard to 0 sends student3 into the welcome wizard; the finally sets it back to
        // 1.
        State.user(44).put("wizard", 0L);
        try {
            Activity welcome = SeededLogin.as("student3", "secret3");
            assertTrue(welcome instanceof WelcomeActivity);
            SeededLogin.waitFor(() -> false, 1500); // it asks for the student's info and the default picture
            welcome.findViewById(R.id.ibtn_welcome_start).performClick();
            Activity head = next(welcome);
            head.findViewById(R.id.header_btn_right).performClick();
            Activity friends = next(head);
            // student3's schoolmate (same high school) is student1, shown by name; no townsman
            SeededLogin.waitFor(() -> onScreen(friends).contains("找到0位老乡，1位同学|福建省厦门市思明区|集美第一中学|同学林晓|"), 5000);
            assertTrue(onScreen(friends).contains("找到0位老乡，1位同学|福建省厦门市思明区|集美第一中学|同学林晓|"));
            friends.findViewById(R.id.header_btn_right).performClick();
            // Robolectric does not deliver results by itself, so the friends step's result is
            // handed to head by hand, using the intent head started for a result.
            shadowOf(head).receiveResult(shadowOf(head).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            assertTrue(head.isFinishing());
            // The same is done for welcome, with an intent naming the head-setting screen; welcome
            // answers by starting the main frame.
            shadowOf(welcome).receiveResult(new Intent(welcome, WelcomeHeadSetActivity.class), Activity.RESULT_OK, null);
            assertTrue(next(welcome) instanceof MainFrameActivty);
        } finally {
            State.user(44).put("wizard", 1L);
        }
    }

    @Test
    public void aPhoneIsBoundWithTheCodeSentToIt() throws Exception {
        Activity frame = SeededLogin.as("student2", "secret2");
        // BindPhoneActivity is opened directly, with the frame as its context.
        Activity bind = SeededLogin.open(new Intent(frame, BindPhoneActivity.class));
        ((EditText) bind.findViewById(R.id.et_account_setting_name)).setText("13800000043");
        bind.findViewById(R.id.header_btn_right).performClick();
        Activity check = next(bind);
        // Auth.lastCode is set once the server sends the code, and typing it lets the check
        // succeed.
        SeededLogin.waitFor(() -> Auth.lastCode != null, 5000);
        ((EditText) check.findViewById(R.id.et_account_setting_name)).setText(Auth.lastCode);
        check.findViewById(R.id.header_btn_right).performClick();
        SeededLogin.waitFor(() -> State.user(43).get("secphone") != null, 5000);
        // remove both reads the bound phone and clears it, so user 43 is left as it was seeded.
        assertEquals("13800000043", State.user(43).remove("secphone"));
    }

    /** A module command of the main module (9), as its callers send it with their screen. */
    private static Activity command(Activity from, int id) throws Exception {
        // obj1 carries the calling screen; the struct goes to module 9, and next opens the screen
        // the command started.
        BaseCommonStruct bcs = new BaseCommonStruct();
        bcs.obj1 = from;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(9, id, bcs);
        return next(from);
    }

    /** The texts the screen shows, laid out as on a phone. */
    private static String onScreen(Activity a) {
        View root = a.getWindow().getDecorView();
        // EXACTLY 480x800 specs size every view, so lists and grids create their rows before the
        // texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return texts(root);
    }

    private static String texts(View v) {
        // Every TextView adds its text and a '|', buttons and edit fields included, and unlike
        // printTexts hidden views are read too; for example, two labels A and B give 'A|B|'.
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Settings, from the main frame's 我 page and its settings button. */
    private static Activity settings(Activity frame) throws Exception {
        ((ViewGroup) frame.findViewById(R.id.main_frame_tabs)).getChildAt(4).performClick();
        // The click above opens the fifth tab (index 4), and idling lets the frame switch to its
        // page.
        ShadowLooper.idleMainLooper();
        onScreen(frame); // the list lays its header out
        // the page is a window of its own inside the frame
        View page = ((ViewGroup) frame.findViewById(R.id.main_frame_content)).getChildAt(0);
        // The settings button is found in the page only after the layout above.
        page.findViewById(R.id.iv_setting).performClick();
        return next(frame);
    }

    /**
     * Idles first, then opens the started screen; unlike SeededLogin's next, it returns null when
     * nothing was started.
     */
    private static Activity next(Activity from) throws Exception {
        ShadowLooper.idleMainLooper();
        Intent i = shadowOf(from).getNextStartedActivity();
        return i == null ? null : SeededLogin.open(i);
    }


}
