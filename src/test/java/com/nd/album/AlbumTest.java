/*
 * Walks the album through the app's screens as seeded users. The first test goes from the fifth
 * tab to the profile and the personal album, uploads a picked picture, then likes it and comments
 * on it. The second opens a class group's album directly, uploads through the camera menu and
 * checks that a row appears. SeededLogin logs in and opens started intents; pickPicture answers
 * the gallery request, byClass finds views that have no id, and next follows the screen just
 * started.
 */
package com.nd.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.album.bean.Comment;
import com.nd.album.ui.activity.AlbumBrowserActivity;
import com.nd.album.ui.activity.GroupAlbumActivity;
import com.nd.album.ui.activity.PhotoCommentActivity;
import com.nd.album.ui.activity.PictureFragmentActivity;
import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.cloud.activity.MainFrameActivty;
import com.nd.android.u.cloud.activity.MyTabActivity;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.oap.jmedu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The album as a seeded student uses it, through the screens, against the stand-in album server. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /** The gallery the screen opened hands back a picture of one colour. */
    static void pickPicture(Activity screen, String name, int color) throws Exception {
        // Skips any other activities the screen started for a result until the ACTION_PICK
        // request.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        while (!Intent.ACTION_PICK.equals(pick.intent.getAction())) {
            pick = shadowOf(screen).getNextStartedActivityForResult();
        }
        // The picture is written to the app's external files folder as a solid-colour PNG and
        // returned as a file Uri.
        File png = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(color);
        try (FileOutputStream o = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Delivering RESULT_OK with the file Uri acts as the user choosing that picture in the
        // gallery.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /**
     * Searches the view tree depth first for the first view whose simple class name equals name,
     * and returns null if none does. The match is by exact name, so subclasses with other names
     * are not found.
     */
    static View byClass(View v, String name) {
        if (v.getClass().getSimpleName().equals(name)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byClass(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        Activity a = SeededLogin.open(i);
        // Passes a condition that never holds with a one-second limit, so the wait lasts to that
        // limit and the new screen's loading can go on before it is used.
        SeededLogin.waitFor(() -> false, 1000);
        return a;
    }

    @Test
    public void aPhotoUploadedToMyAlbumShowsWithItsLikeAndComment() throws Exception {
        MainFrameActivty frame = (MainFrameActivty) SeededLogin.as("student1", "secret1");
        ((ViewGroup) frame.findViewById(R.id.main_frame_tabs)).getChildAt(4).performClick();
        MyTabActivity me = (MyTabActivity) frame.getLocalManager().getActivity("4");
        me.findViewById(R.id.iv_user_icon).performClick();
        // The profile started from inside the tab is read from the frame's started activities, not
        // from the tab activity's.
        Activity profile = next(frame);
        // The profile's PhotoView is found by class name, since the test has no id for it.
        byClass(profile.getWindow().getDecorView(), "PhotoView").performClick();
        Activity album = next(profile);
        assertTrue(album instanceof AlbumBrowserActivity);

        // The right header button asks for a picture, which pickPicture then supplies.
        album.findViewById(R.id.header_btn_right2).performClick();
        pickPicture(album, "class-photo.png", 0xff2878c8);
        AbsListView grid = (AbsListView) album.findViewById(R.id.album_grid_view);
        // Uploading is asynchronous, so the test waits up to eight seconds for the grid to list
        // the photo before checking the toast.
        SeededLogin.waitFor(() -> grid.getChildCount() > 0, 8000);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity picture = next(album);
        assertTrue(picture instanceof PictureFragmentActivity);
        TextView praise = (TextView) picture.findViewById(R.id.tvPraise);
        praise.performClick();
        // Waits until the like count reads 1, after the like has been sent.
        SeededLogin.waitFor(() -> "1".equals(praise.getText().toString()), 5000);
        assertEquals("1", praise.getText().toString());

        picture.findViewById(R.id.layoutComment).performClick();
        Activity comments = next(picture);
        assertTrue(comments instanceof PhotoCommentActivity);
        ((EditText) comments.findViewById(R.id.comment_content)).setText("拍得真好");
        comments.findViewById(R.id.send).performClick();
        // The comment list's adapter is taken from the pull-to-refresh view's inner list.
        ListAdapter list = ((PullToRefreshListView) comments.findViewById(R.id.comment_list)).getRefreshableView().getAdapter();
        // Waits up to five seconds for the sent comment to be added to the list.
        SeededLogin.waitFor(() -> list.getCount() > 2, 5000);
        // the photo above, the comment, the footer below
        assertEquals("拍得真好", ((Comment) list.getItem(1)).content);
    }

    @Test
    public void aPhotoUploadedToTheClassGroupAlbumIsListed() throws Exception {
        Activity frame = SeededLogin.as("student2", "secret2");
        // the group info screen's "album" row hands the class group's gid and category to the album module
        ContactCallOtherModel.toGroupAlbumActivity(frame, 9001, 1);
        Activity album = next(frame);
        assertTrue(album instanceof GroupAlbumActivity);
        // The group album must not close itself on opening with the gid and category given.
        assertTrue(!album.isFinishing());

        album.findViewById(R.id.ivCamera).performClick();
        // The camera icon opens a choice dialog, and item 1 leads to the gallery request that
        // pickPicture answers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickPicture(album, "sports-day.png", 0xffc85028);
        AbsListView rows = (AbsListView) album.findViewById(R.id.group_album_list);
        // Waits up to eight seconds for the uploaded photo's row to appear.
        SeededLogin.waitFor(() -> rows.getChildCount() > 0, 8000);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        // An ImageView inside the rows shows that a picture is drawn there.
        assertTrue(byClass(rows, "ImageView") != null);
    }
}
