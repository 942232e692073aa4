/*
 * Boots the app the way a launcher would and follows the chain of activities each screen starts,
 * for at most ten hops. It keeps the last activity that is not finishing. That activity's decor
 * view is measured and laid out at 480x800, and its visible texts are printed depth-first. The
 * same layout is then drawn into an ARGB bitmap and written out as a PNG; NATIVE graphics mode is
 * what makes the canvas hold rendered pixels.
 */
package com.nd.android.u.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): Robolectric, as the host, creates the manifest's Application, opens
 * the manifest's launcher as a tap on its icon would, follows the screens it opens, prints the
 * texts on the last screen and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {

    @Test
    public void start() throws Exception {
        RobolectricHost.prepare();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // NEW_TASK is added because a start from the launcher carries it; the first resolved
        // launcher is used.
        Intent intent = new Intent(main).setClassName(pkg, launchers.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity shown = null;
        // The loop stops when a screen starts nothing (intent becomes null) or after ten screens,
        // which caps a chain of screens that keep forwarding.
        for (int i = 0; intent != null && i < 10; i++) {
            System.out.println("opens: " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            // A screen that finished during setup only forwarded, so it is not kept; if every
            // screen finishes, shown stays null and the print below throws a NullPointerException.
            if (!activity.isFinishing()) {
                shown = activity;
            }
            // Taking the intent off the shadow moves the loop on and keeps the same start from
            // being read twice.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("on screen: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        // EXACTLY specs force the 480 by 800 size whatever the views ask for; layout then places
        // the tree at that size so printTexts and draw work on real bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // mkdirs creates target/ if it is absent; the path is relative to the working directory of
        // the test run.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        // The quality value 100 has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first; a view that is not VISIBLE is skipped together with its whole
     * subtree, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
