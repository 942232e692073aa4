/*
 * Drives a login through real activities that Robolectric builds. loginScreen starts the StandIns
 * servers and resolves the manifest's launcher, then opens it. If the guide pager is on screen, it
 * jumps to the last page and fakes a pull past it. type fills the two input fields, and tapLogin
 * clicks login and polls the main looper until the login screen finishes. Each screen is handed on
 * by taking the next started intent from its shadow and building that activity with open, so every
 * call depends on the previous screen having queued its intent. waitFor is the shared pump that
 * lets work posted from other threads run on the main looper.
 */
package com.nd.android.u.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.nd.android.u.oap.jmedu.R;
import com.product.android.business.login.LoginFlag;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIns;

/**
 * A user's login for tests: the launcher opened as a tap on the icon, the guide passed when it
 * shows, the account and password typed on the login screen and login tapped, against the
 * stand-in servers. Returns the screen the login opened (the main frame, or the welcome wizard a
 * student's data asks for), or the login screen itself when the login did not go through.
 */
public final class SeededLogin {
    private SeededLogin() {
    }

    /**
     * Runs the three steps in order; the result is the login screen itself whenever tapLogin finds
     * that no activity was started.
     */
    public static Activity as(String account, String password) throws Exception {
        Activity login = loginScreen();
        type(login, account, password);
        return tapLogin(login);
    }

    /**
     * The login screen, reached from the launcher (through the guide when it shows) as after a
     * log out: an earlier test's user stays the app's current user until the login sets the new
     * one, as the app keeps it (work that user's threads still hand to the main looper then finds
     * their database).
     */
    public static Activity loginScreen() throws Exception {
        // The servers start first, ahead of RobolectricHost.prepare and the launcher, so nothing
        // opened below runs before they are up.
        StandIns.start();
        RobolectricHost.prepare();
        LoginFlag.saveDEFAULTEnumType();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // Takes the first resolved launcher activity; get(0) throws if the manifest declares none.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        // next falls back to the launcher itself when it started nothing, so screen is either what
        // the launcher showed or what it forwarded to.
        Activity screen = next(open(new Intent(main).setClassName(pkg, launcher)));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_guide);
        // A null pager means the guide is not showing, and the screen is returned as it is.
        if (pager != null) {
            // Jumps straight to the last page without animation (false); for example, a four-page
            // adapter lands on index 3, which is the index the scroll below reports.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            ShadowLooper.idleMainLooper();
            // the user pulls on past the last page
            ViewPager.OnPageChangeListener l = ReflectionHelpers.getField(pager, "mOnPageChangeListener");
            l.onPageScrolled(pager.getAdapter().getCount() - 1, 0f, 0);
            ShadowLooper.idleMainLooper();
            // The guide's reaction to the pull should start the next activity, and that activity
            // becomes the returned screen.
            screen = next(screen);
        }
        return screen;
    }

    /**
     * Both fields are looked up by fixed numeric ids instead of R ids; if either view is absent,
     * the cast and setText throw a NullPointerException.
     */
    public static void type(Activity login, String account, String password) {
        ((EditText) login.findViewById(0x8888)).setText(account);
        ((EditText) login.findViewById(0x9999)).setText(password);
    }

    /** Taps login and waits for it to end: the screen it opened, or the login screen. */
    public static Activity tapLogin(Activity login) throws Exception {
        // The login's replies come back through the main looper, which is why waitFor both idles
        // it and sleeps between passes.
        login.findViewById(R.id.btn_login).performClick();
        // Waits up to 30 seconds for the login screen to finish; a refused login never finishes
        // it, so that case always waits the full time.
        waitFor(login::isFinishing, 30000);
        // the login's last messages (its toast, the progress dialog closing)
        waitFor(() -> false, 300);
        Intent opened = shadowOf(login).getNextStartedActivity();
        // No started activity means the login stayed on its screen, so the same instance comes
        // back; callers check this with assertSame.
        return opened == null ? login : open(opened);
    }

    /** Lets the main looper run until the condition holds or the time is over. */
    public static void waitFor(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        // The deadline is wall-clock time, and the condition is checked before each pass, so a
        // condition that is already true returns after only the final idle.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The short sleep gives other threads time to post their results to the main looper.
            Thread.sleep(20);
        }
        // One last idle after the loop runs whatever was posted during the final sleep, whether
        // the condition held or the time ran out.
        ShadowLooper.idleMainLooper();
    }

    public static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, and the idle then flushes what
        // those callbacks posted.
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * getNextStartedActivity takes the intent off the shadow, so the same start is never opened
     * twice; when nothing was started, the same activity is returned.
     */
    private static Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i == null ? from : open(i);
    }
}
