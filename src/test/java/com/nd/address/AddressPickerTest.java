/*
 * Drives the address picker as a logged-in user reaches it from find-friends. Tapping the hometown
 * row starts the picker for a result. The test opens that intent, taps a province, a city and a
 * district by their shown names, and confirms. It then checks the returned code, and the joined
 * place name shown back on find-friends once the result is delivered.
 */
package com.nd.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.address.ui.AddressSelector;
import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.cloud.activity.findfriends.FindFriendsActivity;
import com.nd.android.u.oap.jmedu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The address picker as find-friends opens it: a province, a city and a district chosen and returned. */
@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {

    /** Taps the row whose text is the name, as the user reads it. */
    private static void tap(ListView list, String name) {
        // getView builds each row afresh, so the name is read from the rendered contentText view,
        // not from the data item. performItemClick passes the position as the row id too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.contentText)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void aProvinceCityAndDistrictAreChosenAndReturned() throws Exception {
        Activity frame = SeededLogin.as("student1", "secret1");
        Activity find = SeededLogin.open(new Intent(frame, FindFriendsActivity.class));
        find.findViewById(R.id.llHomeTown).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(find).getNextStartedActivityForResult();
        // Other activities may be started for a result before the picker, so they are skipped
        // until the AddressSelector intent appears.
        while (!opened.intent.getComponent().getClassName().equals(AddressSelector.class.getName())) {
            opened = shadowOf(find).getNextStartedActivityForResult();
        }
        Activity picker = SeededLogin.open(opened.intent);
        ListView list = (ListView) picker.findViewById(R.id.lv_address_selector);
        // The same ListView is tapped three times, so each choice must refill it with the next
        // level: cities, then districts.
        tap(list, "福建省");
        tap(list, "厦门市");
        tap(list, "集美区");
        picker.findViewById(R.id.btn_OK).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // The newCode extra holds the code of the chosen district.
        assertEquals("350211", result.getStringExtra("newCode"));

        // The picker's result code and intent are handed to find-friends by hand, since the two
        // activities are not linked otherwise here.
        shadowOf(find).receiveResult(opened.intent, shadowOf(picker).getResultCode(), result);
        // The screen shows the three names joined with no separator.
        assertEquals("福建省厦门市集美区", ((TextView) find.findViewById(R.id.tvHometownView)).getText().toString());
    }
}
