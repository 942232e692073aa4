package com.nd.android.backpacksystem.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nd.android.backpacksystem.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The backpack screen as the "Me" tab opens it: my gifts and the gift box as two pages under a
 * tab switch; opened on the gift box alone it has one page and no switch.
 */
@RunWith(RobolectricTestRunner.class)
public class BackpackMainActivityTest {

    private static BackpackMainActivity open(int type) {
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
        // No gift server here: a closed local port refuses the screen's fetch at once.
        Configuration.FLOWER_SERVER_URL = "http://127.0.0.1:1/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackpackMainActivity.class);
        intent.putExtra("fragment_type", type);
        BackpackMainActivity activity = Robolectric.buildActivity(BackpackMainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void mainPageHasMyGiftsAndTheGiftBox() {
        BackpackMainActivity main = open(260);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vpContent)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.slTab).getVisibility());

        BackpackMainActivity box = open(258);
        assertEquals(1, ((ViewPager) box.findViewById(R.id.vpContent)).getAdapter().getCount());
    }
}
