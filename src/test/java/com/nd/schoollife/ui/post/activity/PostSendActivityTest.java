/*
 * Checks post composing across an activity rebuild. The page starts for community 5 of scope type
 * 16, takes typed text, and opens the album picker for a result. The picked paths come back as
 * that result and fill a strip of thumbnails and a count badge. After the controller recreates the
 * activity, the text, the strip and the badge are expected back. The album is then expected to
 * reopen with the chosen paths passed in, so the picker can start from what is already selected.
 */
package com.nd.schoollife.ui.post.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.ui.LocalAlbum.LocalAlbumMultiSelect;
import com.nd.schoollife.R;
import com.product.android.business.ApplicationVariable;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Composing a post: images picked from the album join the text, and both survive the page being
 * rebuilt.
 */
@RunWith(RobolectricTestRunner.class)
public class PostSendActivityTest {

    @Test
    public void composingKeepsItsTextAndImages() {
        // The application context is set before building the page, which relies on that shared
        // variable.
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
        // The page starts for community 5 with scope type 16.
        Intent start = new Intent().putExtra("LONG_TEAM_OR_COMMUNITY_ID", 5L).putExtra("INT_SCOPE_TYPE", 16);
        ActivityController<PostSendActivity> controller = Robolectric.buildActivity(PostSendActivity.class, start).setup();
        PostSendActivity page = controller.get();
        ((EditText) page.findViewById(R.id.set_post_send_content)).setText("hello club");

        page.findViewById(R.id.ib_post_send_photo).performClick();
        // The photo button is expected to start the local album multi-select for a result.
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LocalAlbumMultiSelect.class.getName(), album.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<String>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        // The album's answer carries the chosen paths under SELECTED_IMG, and the page adds one
        // thumbnail per path.
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_IMG", picked));
        assertImages(page, 2);

        // Recreating the controller builds a new activity instance, so the next line fetches it
        // again before any checks.
        controller.recreate();
        page = controller.get();
        // Idling the main looper lets any restore work the new page posted run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello club", ((EditText) page.findViewById(R.id.set_post_send_content)).getText().toString());
        assertImages(page, 2);

        // the album opens again on the images already chosen
        page.findViewById(R.id.ib_post_send_photo).performClick();
        page.findViewById(R.id.ib_post_send_photo).performClick();
        // The album intent carries the two earlier paths under imagePaths, in the order they were
        // picked.
        assertEquals(picked, shadowOf(page).getNextStartedActivityForResult().intent.getStringArrayListExtra("imagePaths"));
    }

    /** The strip holds one thumbnail per image before the add button; the badge counts them. */
    private static void assertImages(PostSendActivity page, int count) {
        // With count images, the strip has count + 1 children, and the add button sits last, at
        // index count.
        LinearLayout strip = (LinearLayout) page.findViewById(R.id.ll_post_send_selected);
        assertEquals(count + 1, strip.getChildCount());
        assertEquals(R.id.iv_post_send_pic_add, strip.getChildAt(count).getId());
        TextView badge = (TextView) page.findViewById(R.id.tv_post_send_photo_num);
        // The badge is visible and shows the number of images, for example "2".
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(count), badge.getText().toString());
    }
}
