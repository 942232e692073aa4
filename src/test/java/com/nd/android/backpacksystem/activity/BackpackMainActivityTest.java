/*
 * Starts BackpackMainActivity directly with a fragment_type extra and counts the pages its
 * ViewPager gets: 260 gives two pages with the tab switch visible, and 258 gives one. open() sets
 * the application context and a server URL on a closed port before each start, builds the screen
 * through setup(), and drains the main looper so that the refused fetch and any posted work have
 * finished before the assertions run. Every screen opened is recorded so that close() can take it
 * through its lifecycle afterwards.
 */
package com.nd.android.backpacksystem.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nd.android.backpacksystem.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The backpack screen as the "Me" tab opens it: my gifts and the gift box as two pages under a
 * tab switch; opened on the gift box alone it has one page and no switch.
 */
@RunWith(RobolectricTestRunner.class)
public class BackpackMainActivityTest {

    /**
     * An instance field, and JUnit makes a new test object for each test, so it needs no clearing
     * between tests.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Closes the screens, so that their pages no longer listen for backpack events. */
    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private BackpackMainActivity open(int type) {
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
        // No gift server here: a closed local port refuses the screen's fetch at once.
        Configuration.FLOWER_SERVER_URL = "http://127.0.0.1:1/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackpackMainActivity.class);
        intent.putExtra("fragment_type", type);
        ActivityController<BackpackMainActivity> c =
                Robolectric.buildActivity(BackpackMainActivity.class, intent).setup();
        opened.add(c);
        BackpackMainActivity activity = c.get();
        // Runs the tasks posted during setup, so the pages and the failed fetch have settled
        // before the test reads any views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void mainPageHasMyGiftsAndTheGiftBox() {
        BackpackMainActivity main = open(260);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vpContent)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.slTab).getVisibility());

        // A second screen in the same test; both stay open until close() runs.
        BackpackMainActivity box = open(258);
        assertEquals(1, ((ViewPager) box.findViewById(R.id.vpContent)).getAdapter().getCount());
    }
}
