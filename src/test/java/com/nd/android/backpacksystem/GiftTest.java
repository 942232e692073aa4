/*
 * Drives the backpack end to end as seeded students use it. SeededLogin logs an account in, and
 * backpack() walks the main frame's tabs to the backpack screen, then waits until a named gift is
 * on screen. Each test then reads, taps and asserts on the visible text that texts() gathers.
 * Expected values come from, or are seeded into, the shared server state in standin.State, and
 * seeded entries are removed again afterwards. Every backpack opened is recorded in OPENED so the
 * @After hook can tear it down, and a test that switches accounts clears the stored account info
 * before logging in again.
 */
package com.nd.android.backpacksystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.backpacksystem.activity.BackpackMainActivity;
import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.cloud.activity.MainFrameActivty;
import com.nd.android.u.cloud.activity.MyTabActivity;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.oap.jmedu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Gifts as seeded students use them, through the screens, against the stand-in item server. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    /**
     * Static so that the static backpack() helper can record its controllers; close() empties it
     * after every test, so it never carries screens from one test into the next.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Closes the backpacks, so that their pages no longer listen for backpack events. */
    @After
    public void close() {
        // The full pause, stop, destroy order runs the activity's lifecycle callbacks, where the
        // pages stop listening; a controller a test has already paused still goes through stop and
        // destroy here.
        for (ActivityController<?> c : OPENED) {
            c.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Logs in, opens the contacts page (which brings the friends in), taps "Me" and its backpack. */
    public static ActivityController<BackpackMainActivity> backpack(String account, String password, String gift) throws Exception {
        MainFrameActivty frame = (MainFrameActivty) SeededLogin.as(account, password);
        ViewGroup tabs = (ViewGroup) frame.findViewById(R.id.main_frame_tabs);
        // Child 1 is the contacts tab, and opening it brings the friends in, which the
        // select-person screen later lists; the never-true condition turns waitFor into a pause of
        // up to 2000 ms while that loads.
        tabs.getChildAt(1).performClick();
        SeededLogin.waitFor(() -> false, 2000);
        tabs.getChildAt(4).performClick();
        // The "Me" page is looked up from the frame's local manager under the key "4", matching
        // the tab clicked just before.
        MyTabActivity me = (MyTabActivity) frame.getLocalManager().getActivity("4");
        me.findViewById(R.id.tv_backpack).performClick();
        ActivityController<BackpackMainActivity> pack =
                Robolectric.buildActivity(BackpackMainActivity.class, shadowOf(frame).getNextStartedActivity()).setup();
        OPENED.add(pack);
        Activity shown = pack.get();
        // Waits up to 10 s for the given gift name to appear among the visible texts, so the
        // caller's later assertions read a loaded list rather than an empty one.
        SeededLogin.waitFor(() -> texts(shown.getWindow().getDecorView()).contains(gift), 10000);
        return pack;
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /**
     * Walks depth first in child order, so a text's index in the result follows layout order; the
     * send test relies on a gift's count coming directly after its name.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup simply
        // runs zero iterations.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Taps the row or cell of a list that shows the text. */
    static void tap(View root, String text) throws Exception {
        // Only the rows currently laid out are list children, so a row scrolled off screen cannot
        // be found or tapped here.
        if (root instanceof AbsListView) {
            AbsListView list = (AbsListView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    // performItemClick needs the adapter position, which is the child index plus
                    // the first visible position; for example, child 2 with the list scrolled to
                    // row 5 is position 7.
                    list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), i);
                    // A short pause after the tap lets the click's dialog or screen come up before
                    // the caller looks for it.
                    SeededLogin.waitFor(() -> false, 200);
                    return;
                }
            }
        }
        // The search keeps recursing into every child, including a list in which no row matched,
        // and after a tap inside one list it still visits that list's siblings.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            tap(((ViewGroup) root).getChildAt(i), text);
        }
    }

    @Test
    public void backpackListsTheSeededGiftsUnderThePointsHeader() throws Exception {
        Activity pack = backpack("student1", "secret1", "巧克力").get();
        List<String> shown = texts(pack.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("巧克力") && shown.contains("新年礼包") && shown.contains("玩具熊"));
        // the gift box: 张老师's gift with the message
        assertTrue(shown.toString(), shown.contains("期中考试进步很大，继续加油！"));
        TextView points = (TextView) pack.findViewById(R.id.tvAvailableJF);
        // the points the server holds, right after login
        @SuppressWarnings("unchecked")
        Map<String, Object> score = (Map<String, Object>) standin.State.map("task_users").get("42");
        // The expected points come from the server's own task_users record under key "42", passed
        // through standin.State.num, so the check follows whatever the seed holds instead of a
        // fixed number.
        assertEquals(String.valueOf(standin.State.num(score.get("totalmoney"))), points.getText().toString());
        // The coin label's left compound drawable must have been created from the coin icon
        // resource.
        assertEquals(R.drawable.icon_bottom_xiaoyou_coin,
                shadowOf(((TextView) pack.findViewById(R.id.tvNdCoin)).getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void aGiftSentToAClassmateLeavesMyPackAndReachesTheirGiftBoxWithTheBadge() throws Exception {
        ActivityController<BackpackMainActivity> pack = backpack("student1", "secret1", "巧克力");
        Activity mine = pack.get();
        tap(mine.getWindow().getDecorView(), "巧克力");
        // Tapping a gift opens its dialog, and the dialog's send button starts the select-person
        // screen as the backpack's next activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSendGift).performClick();
        // Pausing the backpack matches it going into the background while the select screen is in
        // front; it is resumed once the send has finished.
        pack.pause();
        Activity select = SeededLogin.open(shadowOf(mine).getNextStartedActivity());
        SeededLogin.waitFor(() -> texts(select.getWindow().getDecorView()).contains("陈阳"), 5000);
        tap(select.getWindow().getDecorView(), "陈阳");
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.etBlessing)).setText("生日快乐！");
        send.findViewById(R.id.btnSend).performClick();
        // The select screen finishes itself only after the send goes through, so a finishing
        // screen is the sign of success here.
        SeededLogin.waitFor(select::isFinishing, 5000);
        assertTrue(select.isFinishing());
        pack.resume().postResume();
        SeededLogin.waitFor(() -> false, 300);
        List<String> left = texts(mine.getWindow().getDecorView());
        // The text right after the gift name is its count, and it must read "2" once the gift has
        // been sent.
        assertEquals(left.toString(), "2", left.get(left.indexOf("巧克力") + 1));

        // 陈阳 logs in on the phone and opens the backpack
        Utils.clearAccountInfo(RuntimeEnvironment.getApplication());
        Activity theirs = backpack("student2", "secret2", "巧克力").get();
        List<String> shown = texts(theirs.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("巧克力") && shown.contains("生日快乐！") && shown.contains("林晓"));
        // the gift's app message came over the IM: the gift box tab has the new-gift badge
        SeededLogin.waitFor(() -> theirs.findViewById(R.id.ivNewTipIcon).isShown(), 5000);
        assertTrue(theirs.findViewById(R.id.ivNewTipIcon).isShown());
    }

    @Test
    public void aGiftPackOpenedYieldsItsItems() throws Exception {
        ActivityController<BackpackMainActivity> pack = backpack("student3", "secret3", "新年礼包");
        Activity mine = pack.get();
        tap(mine.getWindow().getDecorView(), "新年礼包");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUseGift).performClick();
        SeededLogin.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals("新年礼包礼包使用成功，获得了2朵巧克力1朵抽奖券", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        SeededLogin.waitFor(() -> texts(mine.getWindow().getDecorView()).contains("抽奖券"), 5000);
        List<String> now = texts(mine.getWindow().getDecorView());
        assertTrue(now.toString(), now.contains("抽奖券") && now.contains("巧克力") && !now.contains("新年礼包"));
    }

    @Test
    public void aReceivedGiftOfATypeNotListedStillShowsInTheGiftBox() throws Exception {
        // The servers are started before their state is edited, so that the received-gift list
        // exists when the extra gift is added.
        standin.StandIns.start();
        // Type 39999 is a received gift whose type is not listed, so only its message text can
        // show that it reached the gift box.
        Map<String, Object> gift = standin.Json.obj("touid", 44L, "uid", 50L, "itemtype", 39999L, "count", 1L,
                "message", "新学期快乐！", "voiceurl", "", "updatetime", 1766000000L);
        standin.State.list("giftsrecv").add(gift);
        try {
            Activity pack = backpack("student3", "secret3", "新学期快乐！").get();
            assertTrue(texts(pack.getWindow().getDecorView()).contains("新学期快乐！"));
        } finally {
            // Removing the gift in finally leaves the shared received-gift list as seeded, even
            // when the assertion fails.
            standin.State.list("giftsrecv").remove(gift);
        }
    }
}
