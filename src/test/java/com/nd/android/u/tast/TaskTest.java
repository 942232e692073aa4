package com.nd.android.u.tast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.lottery.util.LotResultPopDialog;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The tasks from the "Me" page of a seeded student against the task stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * Same walk as in PublicAccountTest. Visible ListViews also contribute freshly built adapter
     * rows, so rows that were never laid out are read too.
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        ListAdapter a = v instanceof ListView && v.getVisibility() == View.VISIBLE ? ((ListView) v).getAdapter() : null;
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View item = a.getView(i, null, (ListView) v);
            texts(item, out);
        }
        return out;
    }

    /** The row of a list whose texts hold the text, -1 when none. */
    static int row(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (texts(a.getView(i, null, list), new ArrayList<>()).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Logs in, opens the "Me" page's task row: the task centre once it lists the server's tasks. */
    static Activity taskCentre(String account, String password) throws Exception {
        Activity frame = SeededLogin.as(account, password);
        ((ViewGroup) frame.findViewById(com.nd.android.u.oap.jmedu.R.id.main_frame_tabs)).getChildAt(4).performClick();
        Activity me = ReflectionHelpers.<LocalActivityManager>callInstanceMethod(frame, "getLocalManager").getCurrentActivity();
        ListView rows = ((PullToRefreshListView) me.findViewById(com.nd.android.u.oap.jmedu.R.id.lv_my_tab)).getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity centre = SeededLogin.open(shadowOf(me).getNextStartedActivity());
        // The centre counts as loaded once the 生日祝福 row appears, which every test below relies on.
        SeededLogin.waitFor(() -> row(list(centre), "生日祝福") >= 0, 10000);
        return centre;
    }

    static ListView list(Activity centre) {
        return ((PullToRefreshListView) centre.findViewById(R.id.lvContent)).getRefreshableView();
    }

    static Activity tap(Activity centre, String task) throws Exception {
        ListView l = list(centre);
        // The row index comes from the adapter, and the list's header views sit before it, so the
        // header count is added.
        l.performItemClick(null, l.getHeaderViewsCount() + row(l, task), 0);
        return SeededLogin.open(shadowOf(centre).getNextStartedActivity());
    }

    /** Waits, the clock running on, until the condition holds; fails when it never does. */
    static void waitClock(java.util.function.BooleanSupplier done) throws InterruptedException {
        SeededLogin.waitFor(() -> {
            // Each poll moves the main looper's clock 200 ms forward, so delayed posts and timers
            // on the main thread run between checks.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        }, 20000);
        // The assertion after the wait makes a timeout fail the test here rather than later.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aFinishedTasksRewardRaisesTheLevelAndItsLotteryChanceDrawsAPrizeKeptInTheRecords() throws Exception {
        Activity centre = taskCentre("student1", "secret1");
        // The seeded tasks must be listed by exact text before any of them is tapped.
        assertTrue(row(list(centre), "完善个人资料") >= 0 && row(list(centre), "每日签到") >= 0);

        Activity rewards = tap(centre, "领取奖励");
        ListView actions = (ListView) rewards.findViewById(R.id.lv_exp);
        SeededLogin.waitFor(() -> row(actions, "完善个人资料") >= 0, 10000);
        // The wait only proves that the 完善个人资料 row exists; the button pressed is in adapter row 0.
        actions.getAdapter().getView(0, null, actions).findViewById(R.id.tv_receive_exp).performClick();
        TextView level = (TextView) rewards.findViewById(R.id.tv_level_star);
        // Claiming the reward raises the displayed level to 2.
        SeededLogin.waitFor(() -> level.getText().toString().equals("2"), 10000);
        assertEquals("2", level.getText().toString());

        // the new level's lottery chance is offered at once
        waitClock(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("抽奖机会"));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the work posted by the button click, which starts the lottery
        // screen, take place before its intent is read.
        ShadowLooper.idleMainLooper();
        Activity lottery = SeededLogin.open(shadowOf(rewards).getNextStartedActivity());
        // A condition that never holds makes this a fixed two-second pause for the lottery screen
        // to load its data before the start button is pressed.
        SeededLogin.waitFor(() -> false, 2000);
        lottery.findViewById(R.id.ll_start_lot).performClick();
        waitClock(() -> ShadowDialog.getLatestDialog() instanceof LotResultPopDialog);
        Dialog won = ShadowDialog.getLatestDialog();
        String prize = ((TextView) won.findViewById(R.id.tv_prise_name)).getText().toString();
        assertTrue(prize, prize.endsWith("一盏") || prize.endsWith("一本") || prize.endsWith("一支"));

        // my records, as the profile's lottery tab opens them
        BaseCommonStruct from = new BaseCommonStruct();
        from.obj1 = lottery;
        // Command 80003 on module 8 opens the lottery records from the activity in obj1, which is
        // why the next intent is read from lottery's shadow.
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(8, 80003, from);
        Activity records = SeededLogin.open(shadowOf(lottery).getNextStartedActivity());
        waitClock(() -> texts(records.getWindow().getDecorView(), new ArrayList<>()).toString().contains(prize));

        // the marquee of the next lottery screen
        lottery.finish();
        from.obj1 = records;
        // Command 80002 opens a fresh lottery screen from records, whose marquee must show the
        // prize just won.
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(8, 80002, from);
        Activity next = SeededLogin.open(shadowOf(records).getNextStartedActivity());
        waitClock(() -> texts(next.getWindow().getDecorView(), new ArrayList<>()).toString().contains(prize));

        // and the public winners' list it opens, by prize
        next.findViewById(R.id.scroll_lot_users1).performClick();
        Activity winners = SeededLogin.open(shadowOf(next).getNextStartedActivity());
        waitClock(() -> texts(winners.getWindow().getDecorView(), new ArrayList<>()).toString().contains("林晓"));
    }

    @Test
    public void todaysSignInIsMarkedASecondOneRefusedAndTheExperiencePageListsTheTasks() throws Exception {
        // Each test logs in a different seeded student.
        Activity sign = tap(taskCentre("student2", "secret2"), "每日签到");
        sign.findViewById(R.id.btn_sign).performClick();
        SeededLogin.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        sign.findViewById(R.id.btn_sign).performClick();
        // The second press on the same day gets the failure toast, which replaces the success
        // toast as the latest one.
        SeededLogin.waitFor(() -> "签到失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("签到失败", ShadowToast.getTextOfLatestToast());

        // the experience page (nothing opens it; it shows what the sign-in screen stored)
        Activity more = SeededLogin.open(new android.content.Intent(sign, com.nd.android.u.tast.experience.activity.MoreExperienceActivity.class));
        // Exact text matches on the rows; the page lists what the sign-in screen stored.
        SeededLogin.waitFor(() -> texts(more.getWindow().getDecorView(), new ArrayList<>()).contains("完善个人资料"), 10000);
        assertTrue(texts(more.getWindow().getDecorView(), new ArrayList<>()).contains("每日签到"));
    }

    @Test
    public void aBirthdayWishIsCounted() throws Exception {
        Activity centre = taskCentre("student3", "secret3");
        Activity birthdays = tap(centre, "生日祝福");
        ListView cards = (ListView) birthdays.findViewById(R.id.gv_birthday);
        // The adapter can be null or empty before the birthday list arrives, so the wait checks
        // both before row 0 is read.
        SeededLogin.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 0, 10000);
        View first = cards.getAdapter().getView(0, null, cards);
        String name = ((TextView) first.findViewById(R.id.flowview_item_text_name)).getText().toString();
        first.findViewById(R.id.btn_bless).performClick();
        // A fixed two-second pause lets the wish reach the server before the screen is opened
        // again.
        SeededLogin.waitFor(() -> false, 2000);

        // opened again, the card shows the server's count
        Activity again = tap(centre, "生日祝福");
        ListView list = (ListView) again.findViewById(R.id.gv_birthday);
        SeededLogin.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        View card = list.getAdapter().getView(0, null, list);
        // The name matching shows that row 0 is the same card as before.
        assertEquals(name, ((TextView) card.findViewById(R.id.flowview_item_text_name)).getText().toString());
        // Worked number: one wish sent to this card, so the count the server reports is 1.
        assertEquals("1", ((TextView) card.findViewById(R.id.tv_bless_count)).getText().toString());
    }
}
