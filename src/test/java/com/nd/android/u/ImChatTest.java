/*
 * Drives the chat screens of student1 (uid 42) under Robolectric, while the other users act
 * through ImPeer as bare IM clients of the IMS server that Ims exposes. opened() builds each
 * screen the app starts with an ActivityController and keeps it in screens. tearDown destroys
 * those screens, clears the account, logs out and waits until 42 leaves Ims.ONLINE, so the next
 * test's login starts from offline. await polls a condition for up to 20 s while idling the main
 * looper; it does not assert, so tests assert after it. recentRows, shown, listed and texts read
 * what the user would see, either from adapters or from views laid out at 480x800.
 */
package com.nd.android.u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.common.android.utils.smiley.SmileyView;
import com.nd.android.u.controller.innerInterface.IBottomFunction;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.oap.jmedu.R;
import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.cloud.activity.MainFrameActivty;
import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.ui.activity.recent_contact.RectCactListView;
import com.nd.android.u.ui.widge.ChatListItemView_Text;
import com.product.android.commonInterface.contact.OapGroup;

import ims.IMSdk;
import ims.manager.IMSStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Ims;
import standin.ShareFiles;
import standin.StandIns;

/**
 * Chat through the app's screens against the stand-in IMS: student1 (42) in the app, the other
 * users as bare IM clients (ImPeer).
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    /**
     * Set by login(); the tab and recent-row helpers read it, so they need a login first.
     */
    private MainFrameActivty frame;
    /**
     * Every screen opened through opened() or added by a test, so tearDown can destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // leave skips a screen that is already destroyed, so screens a test left itself are
            // not torn down twice.
            leave(screen.get());
        }
        Utils.clearAccountInfo(RuntimeEnvironment.getApplication());
        IMSdk.logoutIMS();
        // Logout is asynchronous; waiting for the server to drop uid 42 keeps the next test's
        // login from overlapping it.
        await(() -> !Ims.ONLINE.containsKey(42L));
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        // Each round runs 50 ms of main-looper time and then sleeps 50 ms, so both posted UI work
        // and background threads make progress. An interrupt ends the wait early.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        // A last idle runs whatever the final check left posted before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** student1 logs in through the login screen and comes online. */
    private void login() throws Exception {
        frame = (MainFrameActivty) SeededLogin.as("student1", "secret1");
        // The login screen returns before the IM connection is up, so the helper waits until
        // IMSStateManager reports online.
        await(() -> IMSStateManager.getInstance().isOnline());
    }

    private <T extends Activity> T opened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the screen to resumed and visible, and the looper idle afterwards runs
            // the work it posted while starting.
            ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
            screens.add(screen);
            ShadowLooper.idleMainLooper();
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user leaves the screen (back). */
    private void leave(Activity a) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == a && !a.isDestroyed()) {
                // Takes the screen through pause, stop and destroy in that order, as leaving it
                // with back does.
                screen.pause().stop().destroy();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first: the root itself wins, then the first match found among its children.
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void afterLoginTheClientIsOnlineAtTheServer() throws Exception {
        login();
        assertTrue(IMSStateManager.getInstance().isOnline());
        assertTrue(Ims.ONLINE.containsKey(42L));
    }

    /** Lays the screen out again after the view changed, as a phone's 480x800 window does. */
    private static void layout(View changed) {
        View root = changed.getRootView();
        // Robolectric does not lay views out on its own. Measuring the root at exactly 480x800 and
        // laying it out gives lists their child rows, which getChildAt, isShown and the texts
        // helper depend on.
        changed.requestLayout();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T byId(Activity a, int id) {
        return (T) byId(a.getWindow().getDecorView(), id);
    }

    private static View byId(View v, int id) {
        // Searches the whole window tree by id, depth-first, and returns the first view with that
        // id or null.
        if (v.getId() == id) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byId(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The main frame's page the user taps in its bottom tabs (0 messages, 1 friends). */
    private void tab(int i) {
        ((ViewGroup) frame.findViewById(R.id.main_frame_tabs)).getChildAt(i).performClick();
        // Idling lets the tab switch finish before the page is read.
        ShadowLooper.idleMainLooper();
    }

    private RecentContactItem[] recentRows() {
        // Clicks the conversations tab on each call, so each poll of an await sees the page as it
        // is now.
        tab(0);
        RectCactListView list = find(frame.getWindow().getDecorView(), RectCactListView.class);
        // An empty array while the list or its adapter is not ready yet lets callers test the
        // length before indexing.
        if (list == null || list.getAdapter() == null) {
            return new RecentContactItem[0];
        }
        ListAdapter rows = list.getAdapter();
        RecentContactItem[] out = new RecentContactItem[rows.getCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (RecentContactItem) rows.getItem(i);
        }
        return out;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_edit)).setText(text);
        chat.findViewById(R.id.chat_btn_send).performClick();
    }

    /** The texts the chat screen lists. */
    private static String shown(Activity chat) {
        // Joins the display content of each message item with '|', e.g. two messages give "a|b|";
        // other items in the list are skipped.
        ListAdapter items = ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++) {
            Object m = items.getItem(i);
            if (m instanceof IMessageDisplay) {
                out.append(((IMessageDisplay) m).getDisplayContent()).append('|');
            }
        }
        return out.toString();
    }

    @Test
    public void textAndSmileyReachTheFriendAnEmptyTextNotAndTheAnswerIsUnread() throws Exception {
        login();
        try (ImPeer chen = new ImPeer(43)) {
            // the friend row's call
            ContactCallOtherModel.ChatEntry.toChatActivity(frame, -99, 43);
            Activity chat = opened(frame);
            send(chat, "你好");
            // got[0] is the sender's uid and got[1] the text, which only has to start with what
            // was typed.
            Object[] got = chen.nextMessage();
            assertEquals(42L, got[0]);
            assertTrue((String) got[1], ((String) got[1]).startsWith("你好"));

            chat.findViewById(R.id.chat_layout_smiley_selected).performClick();
            SmileyView smileys = (SmileyView) chat.findViewById(R.id.smileyView);
            // The smiley panel is shown after posted work, so it is awaited before its tabs are
            // used.
            await(smileys::isShown);
            assertTrue(smileys.isShown());
            smileys.findViewById(R.id.imgNormal).performClick();
            ShadowLooper.idleMainLooper();
            // The smiley pager only has its grid of pages once it is laid out, so the pager is
            // laid out before the grid is looked up.
            layout(find(smileys, ViewPager.class));
            GridView grid = find(smileys, GridView.class);
            grid.performItemClick(null, 0, 0);
            chat.findViewById(R.id.chat_btn_send).performClick();
            got = chen.nextMessage();
            // The smiley is sent as a code in the text, which must contain "*257:0:".
            assertTrue((String) got[1], ((String) got[1]).contains("*257:0:"));

            send(chat, "");
            // An empty send must put nothing on the wire.
            assertNull(chen.nextMessageOrNull());
            leave(chat);

            // The answer comes after the chat was left, so it must count as unread on the
            // conversations page.
            chen.say(42, "明天见");
            // The conversation with user 43 must head the list with that text and an unread count
            // of exactly 1.
            await(() -> recentRows().length > 0 && recentRows()[0].getUnreadCount() == 1);
            RecentContactItem row = recentRows()[0];
            assertEquals("43", String.valueOf(row.getId()));
            assertEquals("明天见", row.getLastMsgContent());
            assertEquals(1, row.getUnreadCount());
        }
    }

    /** The message the chat lists with that text. */
    private static IMessageDisplay listed(Activity chat, String text) {
        ListAdapter items = ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i) instanceof IMessageDisplay && text.equals(((IMessageDisplay) items.getItem(i)).getDisplayContent())) {
                return (IMessageDisplay) items.getItem(i);
            }
        }
        return null;
    }

    @Test
    public void aReceivedMessageKeepsItsIdWhileTheUserTypes() throws Exception {
        login();
        try (ImPeer chen = new ImPeer(43)) {
            ContactCallOtherModel.ChatEntry.toChatActivity(frame, -99, 43);
            Activity chat = opened(frame);
            chen.say(42, "周末去图书馆吗");
            await(() -> listed(chat, "周末去图书馆吗") != null);
            // The id the chat gave the received message; it must be the same when the chat is
            // rebuilt from storage.
            long id = listed(chat, "周末去图书馆吗").getMsgId();
            // typing sends the friend a typing notice (193)
            ((EditText) chat.findViewById(R.id.chat_edit)).setText("好");
            // The friend's next frame of type 31 must have 193 as its first byte, read unsigned.
            ByteBuffer tip = chen.next(31);
            assertEquals(193, tip.get(0) & 0xff);
            chen.say(42, "几点");
            await(() -> listed(chat, "几点") != null);
            // a link in a received text: the bubble adds the session id for the app's own server only
            String links = "看 http://oap.example/a 和 http://elsewhere.example/b";
            chen.say(42, links);
            await(() -> listed(chat, links) != null);
            // A fresh bubble is bound to the stored message to read the spans it builds from the
            // text.
            ChatListItemView_Text bubble = new ChatListItemView_Text(chat, null);
            bubble.setData(listed(chat, links));
            URLSpan[] spans = ((Spanned) bubble.getText()).getSpans(0, bubble.getText().length(), URLSpan.class);
            // Both links become spans. Only the link to the app's own server gains "?sid=" and the
            // session; the other keeps its URL as sent.
            assertEquals(2, spans.length);
            assertTrue(spans[0].getURL(), spans[0].getURL().startsWith("http://oap.example/a?sid="));
            assertEquals("http://elsewhere.example/b", spans[1].getURL());
            // as stored: the chat opened again
            leave(chat);
            ContactCallOtherModel.ChatEntry.toChatActivity(frame, -99, 43);
            Activity again = opened(frame);
            await(() -> listed(again, "周末去图书馆吗") != null);
            // The reopened chat loads the message from what was stored, and the id must match.
            assertEquals(id, listed(again, "周末去图书馆吗").getMsgId());
        }
    }

    @Test
    public void recentConversationsNewestFirstWithTheirLastMessage() throws Exception {
        login();
        try (ImPeer chen = new ImPeer(43); ImPeer teacher = new ImPeer(50)) {
            chen.say(42, "早上好");
            // Each message comes more than a second after the one before, so the three arrive at
            // clearly ordered times.
            Thread.sleep(1100);
            teacher.say(42, "下午好");
            // The teacher's later message must first put that conversation on top.
            await(() -> recentRows().length >= 2 && "下午好".equals(recentRows()[0].getLastMsgContent()));
            Thread.sleep(1100);
            chen.say(42, "晚上好");
            // Then the newer message from 43 must move its conversation back above the teacher's.
            await(() -> "晚上好".equals(recentRows()[0].getLastMsgContent()));
            RecentContactItem[] rows = recentRows();
            assertEquals("43", String.valueOf(rows[0].getId()));
            assertEquals("50", String.valueOf(rows[1].getId()));
            assertEquals("下午好", rows[1].getLastMsgContent());

            rows[0].onClickItem(frame);
            Activity chat = opened(frame);
            await(() -> shown(chat).contains("晚上好"));
            // Opening the top row shows only the two messages from 43, oldest first.
            assertEquals("早上好|晚上好|", shown(chat));
        }
    }

    @Test
    public void aChatReadFromTheFriendsTabLeavesNoUnreadBadgeOnTheConversationsPage() throws Exception {
        login();
        try (ImPeer chen = new ImPeer(43)) {
            chen.say(42, "在吗");
            await(() -> recentRows().length > 0 && recentRows()[0].getUnreadCount() == 1);
            RectCactListView list = find(frame.getWindow().getDecorView(), RectCactListView.class);
            // The list is laid out while its first row still carries the unread badge, so that row
            // view exists for the check below.
            layout(list);
            tab(1);
            // the friend row's call
            ContactCallOtherModel.ChatEntry.toChatActivity(frame, -99, 43);
            Activity chat = opened(frame);
            await(() -> shown(chat).contains("在吗"));
            leave(chat);
            long back = System.currentTimeMillis() + 1500;
            // Lets 1.5 s pass after leaving the chat before going back to the conversations page.
            await(() -> System.currentTimeMillis() > back);
            tab(0);
            layout(frame.findViewById(R.id.main_frame_tabs));
            // The first row's unread badge must be gone, although the chat was opened from the
            // friends tab.
            assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.msg_unread_count).getVisibility());
        }
    }

    @Test
    public void aMessageToSomeoneAwayArrivesAtTheirNextLogin() throws Exception {
        // The teacher's peer is closed before student1 logs in, so the message can only reach 42
        // as held on the server until the login.
        try (ImPeer teacher = new ImPeer(50)) {
            teacher.say(42, "作业交了吗");
        }
        login();
        await(() -> recentRows().length > 0);
        RecentContactItem row = recentRows()[0];
        assertEquals("50", String.valueOf(row.getId()));
        assertEquals("作业交了吗", row.getLastMsgContent());
        assertEquals(1, row.getUnreadCount());
    }

    @Test
    public void aGroupMessageReachesTheMembersOnlineAndTheOthersAtTheirLogin() throws Exception {
        login();
        try (ImPeer chen = new ImPeer(43)) {
            // user 43 joins group 9001 as a client, so the group message sent from the app reaches
            // it.
            chen.joinGroup("9001", 10);
            // contacts tab, its groups page, the class group's row
            tab(1);
            // Page 2 of the contacts pager is the groups page read below.
            find(frame.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2);
            ShadowLooper.idleMainLooper();
            ExpandableListView groups = byId(frame, R.id.grouplist_list_group);
            // Waits until the group list has a first group with at least one child row.
            await(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0
                    && groups.getExpandableListAdapter().getChildrenCount(0) > 0);
            ExpandableListAdapter a = groups.getExpandableListAdapter();
            int g = 0;
            int c = 0;
            for (int i = 0; i < a.getGroupCount(); i++) {
                for (int j = 0; j < a.getChildrenCount(i); j++) {
                    // Keeps the group and child position of the last row whose group id is 9001.
                    if (((OapGroup) a.getChild(i, j)).getGid() == 9001) {
                        g = i;
                        c = j;
                    }
                }
            }
            // The child-click listener is read by reflection and called directly, as a tap on that
            // row would do.
            ExpandableListView.OnChildClickListener tap = ReflectionHelpers.getField(groups, "mOnChildClickListener");
            tap.onChildClick(groups, null, g, c, 0);
            Activity chat = opened(frame);
            send(chat, "明天春游");
            // The text sent from the app must be in the next frame of type 65344 that user 43
            // receives.
            ByteBuffer push = chen.next(65344);
            assertTrue(new String(push.array(), StandardCharsets.UTF_8).contains("明天春游"));

            chen.sayInGroup("9001", 10, "好的");
            await(() -> shown(chat).contains("好的"));
            // The reply from 43 must appear in the chat, listed after the student's own message.
            assertTrue(shown(chat), shown(chat).startsWith("明天春游"));
        }
        // 王芳 was away: she gets it when she logs in to the group
        try (ImPeer wang = new ImPeer(44)) {
            wang.joinGroup("9001", 10);
            // user 44 was never online; the command built by U_CMD_65027 is sent after joining.
            // The next 65344 frame must hold both messages from above.
            wang.send(ims.utils.AssemblyIMSGroupCmd.U_CMD_65027("9001", 10, 80, 0));
            String missed = new String(wang.next(65344).array(), StandardCharsets.UTF_8);
            assertTrue(missed.contains("明天春游") && missed.contains("好的"));
        }
    }

    @Test
    public void aGroupMessageSentBeforeTheFirstLoginIsOnTheConversationsPageAtLogin() throws Exception {
        // The server's per-group message log, taken by reflection so the message added below can
        // be removed again.
        java.util.Map<String, List<Object[]>> groupLog = ReflectionHelpers.getStaticField(Ims.class, "GROUP_LOG");
        try (ImPeer chen = new ImPeer(43)) {
            chen.joinGroup("9001", 10);
            // The group message is sent before student1 ever logs in in this test.
            chen.sayInGroup("9001", 10, "春游改到周六");
        }
        try {
            // a fresh process has loaded no lists yet
            ReflectionHelpers.setStaticField(com.product.android.business.manager.DataUpdateManager.class, "mInstance", null);
            login();
            await(() -> java.util.Arrays.stream(recentRows()).anyMatch(r -> "9001".equals(String.valueOf(r.getId()))));
            RecentContactItem row = java.util.Arrays.stream(recentRows()).filter(r -> "9001".equals(String.valueOf(r.getId()))).findFirst().orElse(null);
            assertTrue(row != null);
            // The group's row must carry the message that was sent before the login.
            assertEquals("春游改到周六", row.getLastMsgContent());
        } finally {
            // the group's messages as seeded
            List<Object[]> log = groupLog.get("9001");
            synchronized (log) {
                // The last entry is the message sayInGroup added above. Removing it under the
                // list's lock leaves group 9001's log as it was seeded for later tests.
                log.remove(log.size() - 1);
            }
        }
    }

    @Test
    public void aPhotoShotCancelledAfterTheAlbumWasRebuiltLeavesNoReservedFile() throws Exception {
        login();
        ActivityController<com.nd.android.u.ui.activity.chat_relative_image.SelectorActivity> album = Robolectric.buildActivity(
                com.nd.android.u.ui.activity.chat_relative_image.SelectorActivity.class).setup();
        screens.add(album);
        GridView photos = byId(album.get(), R.id.photo_gridview);
        // The album's first grid cell starts the camera with an EXTRA_OUTPUT file.
        photos.getAdapter().getView(0, null, photos).performClick();
        Intent camera = shadowOf(album.get()).getNextStartedActivity();
        File shot = new File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        // The file is created the way the camera would reserve it before shooting.
        assertTrue(shot.createNewFile());
        // the system rebuilds the album while the camera is in front; the user cancels the shot
        album.recreate();
        shadowOf(album.get()).callOnActivityResult(
                com.nd.android.u.ui.activity.chat_relative_image.SelectorActivity.RESULT_CAMERA, Activity.RESULT_CANCELED, null);
        // The new instance must still know the reserved file and delete it on the cancel.
        assertTrue(!shot.exists());
    }

    @Test
    public void aPictureAndAVoiceClipGoThroughTheShareFileServerToTheOtherSide() throws Exception {
        login();
        try (ImPeer chen = new ImPeer(43)) {
            ContactCallOtherModel.ChatEntry.toChatActivity(frame, -99, 43);
            Activity chat = opened(frame);
            chat.findViewById(R.id.chat_layout_type_selected).performClick();
            GridView apps = byId(chat, R.id.chat_grid_app);
            await(apps::isShown);
            int photo = 0;
            // Stops at the item whose label is the photo function, or at the last item if none
            // matches.
            while (!((IBottomFunction) apps.getAdapter().getItem(photo)).getLabel().equals(chat.getString(R.string.list_grid_item_photo))
                    && photo < apps.getAdapter().getCount() - 1) {
                photo++;
            }
            apps.performItemClick(null, photo, 0);
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            File jpg = new File(chat.getFilesDir(), "class-photo.jpg");
            try (FileOutputStream out = new FileOutputStream(jpg)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ArrayList<String> picked = new ArrayList<>(List.of(jpg.getPath()));
            // Answers the picker as if the JPEG written above had been chosen, under the "data"
            // extra.
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", picked));
            String sent = (String) chen.nextMessage()[1];
            // The sent text carries the uploaded file's key after "*259:0:". The share-file server
            // must hold that file's bytes at index 2 of its entry.
            Matcher key = Pattern.compile("\\*259:0:(\\w+)").matcher(sent);
            assertTrue(sent, key.find());
            assertTrue(ShareFiles.FILES.get(key.group(1))[2] instanceof byte[]);

            String back = chen.upload("answer.jpg", java.nio.file.Files.readAllBytes(jpg.toPath()));
            // The friend sends back a picture as the same code wrapped in "<img>" marks, then a
            // voice clip as a file message.
            chen.say(42, " &<img>*259:0:" + back + "<img>&");
            String clip = chen.upload("voice.amr", new byte[] {35, 33, 65, 77, 82, 10});
            chen.sendFile(42, "voice.amr", 6, clip, "3", 3);
            // The chat must end with the audio label for the clip, and the picture must show as
            // the image label.
            await(() -> shown(chat).endsWith(chat.getString(R.string.chat_audio) + "|"));
            assertTrue(shown(chat), shown(chat).contains(chat.getString(R.string.chat_img)));
        }
    }

    @Test
    public void aQuickReplyIsSentAndAMessageOutsideTheChatIsNotified() throws Exception {
        login();
        try (ImPeer chen = new ImPeer(43)) {
            ContactCallOtherModel.ChatEntry.toChatActivity(frame, -99, 43);
            Activity chat = opened(frame);
            // send on an empty text pops the quick replies up
            send(chat, "");
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            ListView replies = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
            // The first stored quick reply; the friend must receive a message that starts with it.
            String reply = ChatDaoFactory.getInstance().getQuickReplyDao().getReply().get(0).getText();
            replies.performItemClick(null, 0, 0);
            assertEquals(reply, ((String) chen.nextMessage()[1]).substring(0, reply.length()));
            leave(chat);

            NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            chen.say(42, "在吗");
            // After leaving the chat, a message from the same friend must raise a notification
            // with that text in its ticker.
            await(() -> tickers(notices).contains("在吗"));
            assertTrue(tickers(notices), tickers(notices).contains("在吗"));
        }
    }

    private static String tickers(NotificationManager notices) {
        // Joins each posted notification's ticker text with '|'.
        StringBuilder out = new StringBuilder();
        for (android.app.Notification n : shadowOf(notices).getAllNotifications()) {
            out.append(n.tickerText).append('|');
        }
        return out.toString();
    }

    @Test
    public void theFriendFeedShowsWhatAFollowedTeacherDidInTheChat() throws Exception {
        login();
        ContactCallOtherModel.ChatEntry.toChatActivity(frame, -99, 50);
        Activity chat = opened(frame);
        // The chat with teacher user 50 already holds feed events, so nothing is sent in this
        // test.
        await(() -> shown(chat).contains("开幕式"));
        assertTrue(shown(chat), shown(chat).contains("开幕式"));
        // each event reads as what it is, also when the chat is opened again from what was stored
        ListView lv = chat.findViewById(R.id.lv_chat);
        layout(lv);
        // Read from laid-out, shown text views, so each event must render as its own text.
        assertTrue(texts(lv), texts(lv).contains("成为了你的好友|") && texts(lv).contains("发表了新微博|下周一举行"));
        leave(chat);
        ContactCallOtherModel.ChatEntry.toChatActivity(frame, -99, 50);
        Activity again = opened(frame);
        ListView stored = again.findViewById(R.id.lv_chat);
        await(() -> stored.getAdapter() != null && stored.getAdapter().getCount() >= 2);
        layout(stored);
        assertTrue(texts(stored), texts(stored).contains("成为了你的好友|") && texts(stored).contains("发表了新微博|下周一举行")
                && !texts(stored).contains("business"));
        // The conversation list's top row must end with the last event's text.
        assertTrue(recentRows()[0].getLastMsgContent(), recentRows()[0].getLastMsgContent().endsWith("成为了你的好友"));
    }

    /** Taps the chat's "+" button, then the function of that label; what it started. */
    private static ShadowActivity.IntentForResult function(Activity chat, int label) {
        chat.findViewById(R.id.chat_layout_type_selected).performClick();
        GridView apps = byId(chat, R.id.chat_grid_app);
        await(apps::isShown);
        // Clicks every item whose label is the wanted string, then returns what the screen started
        // for a result.
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (((IBottomFunction) apps.getAdapter().getItem(i)).getLabel().equals(chat.getString(label))) {
                apps.performItemClick(null, i, 0);
            }
        }
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** The file a 0x5001 names, as the other side opens it from the share-file server. */
    private static byte[] opened(ByteBuffer push) throws Exception {
        // The frame is read as ISO-8859-1, so each byte is one character and no byte is lost. The
        // first run of 32 lowercase hex characters is the file key used for the download.
        Matcher key = Pattern.compile("[0-9a-f]{32}").matcher(new String(push.array(), StandardCharsets.ISO_8859_1));
        assertTrue(key.find());
        return new java.net.URL("http://share.example/ofs/down.php?uid=42&k=" + key.group()).openStream().readAllBytes();
    }

    @Test
    public void aVoiceClipHeldToTalkAndAPickedFileReachTheFriendWhoOpensThem() throws Exception {
        login();
        try (ImPeer chen = new ImPeer(43)) {
            ContactCallOtherModel.ChatEntry.toChatActivity(frame, -99, 43);
            Activity chat = opened(frame);
            chat.findViewById(R.id.chat_img_audio).performClick();
            View talk = chat.findViewById(R.id.chat_foot_layout_talk_btn);
            // Holds the talk button for 1.5 s of real time between the down and up events, so a
            // clip is recorded.
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            long held = System.currentTimeMillis() + 1500;
            await(() -> System.currentTimeMillis() > held);
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 5, 5, 0));
            // The friend's next 0x5001 frame names the clip, and the file fetched from the
            // share-file server must start with "#!AMR".
            assertTrue(new String(opened(chen.next(0x5001)), StandardCharsets.ISO_8859_1).startsWith("#!AMR"));

            // the file button: the local-file picker's storage, then the file checked in it and sent
            Intent pick = function(chat, R.string.list_grid_item_file).intent;
            // The file picker's storage screen is built from the intent the file function started.
            Activity storage = Robolectric.buildActivity(com.nd.teamfile.activity.FMLocalFileActivity.class, pick).setup().get();
            ListView roots = byId(storage, R.id.fm_localfile_lv);
            for (int i = 0; i < roots.getAdapter().getCount(); i++) {
                // Tapping the root whose name is the file_sd_memory string starts browsing in the
                // directory passed as CUR_PATH.
                if (((com.nd.teamfile.sdk.type.FileInfo) roots.getAdapter().getItem(i)).getName().equals(chat.getString(R.string.file_sd_memory))) {
                    roots.performItemClick(null, i, 0);
                }
            }
            Intent browse = shadowOf(storage).getNextStartedActivityForResult().intent;
            File doc = new File(browse.getStringExtra("CUR_PATH"), "homework.txt");
            // The file is written into that directory before the browser lists it.
            java.nio.file.Files.write(doc.toPath(), "第三题的答案".getBytes(StandardCharsets.UTF_8));
            Activity files = Robolectric.buildActivity(com.nd.teamfile.activity.FileExplorerActivity.class, browse).setup().get();
            ListView list = byId(files, R.id.lvFileList);
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if ("homework.txt".equals(((com.nd.teamfile.sdk.type.FileExplorerInfo) list.getAdapter().getItem(i)).fileName)) {
                    list.performItemClick(null, i, 0);
                }
            }
            files.findViewById(R.id.btnSendFiles).performClick();
            // The results are handed back one level at a time: browser to storage screen, then
            // storage screen to chat, as each would finish.
            shadowOf(storage).receiveResult(browse, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
            shadowOf(chat).receiveResult(pick, shadowOf(storage).getResultCode(), shadowOf(storage).getResultIntent());
            // The friend must be able to fetch the picked file's exact text from the share-file
            // server.
            assertEquals("第三题的答案", new String(opened(chen.next(0x5001)), StandardCharsets.UTF_8));
        }
    }

    /** The chat's row of the file message, as laid out on the screen. */
    private static com.nd.android.u.ui.widge.ChatListItemView_File fileRow(Activity chat) {
        ListView lv = chat.findViewById(R.id.lv_chat);
        // Lays the list out first so its rows exist as child views.
        layout(lv);
        for (int i = 0; i < lv.getChildCount(); i++) {
            com.nd.android.u.ui.widge.ChatListItemView_File row = find(lv.getChildAt(i), com.nd.android.u.ui.widge.ChatListItemView_File.class);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Only shown text views count, joined with '|' in tree order.
        if (v instanceof android.widget.TextView && v.isShown()) {
            out.append(((android.widget.TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void aFileFromTheFriendShowsItsNameAndSizeAndIsDownloadedAndOpenedWithATap() throws Exception {
        login();
        try (ImPeer chen = new ImPeer(43)) {
            ContactCallOtherModel.ChatEntry.toChatActivity(frame, -99, 43);
            Activity chat = opened(frame);
            byte[] answers = "第三题的答案是42".getBytes(StandardCharsets.UTF_8);
            // The friend uploads the file and sends a file message with its name and byte size.
            chen.sendFile(42, "answers.txt", answers.length, chen.upload("answers.txt", answers), "", 2);
            await(() -> fileRow(chat) != null);
            // The row shows name, size and the download label, e.g. the 23-byte text (seven 3-byte
            // characters plus two digits) gives "answers.txt|23byte|…|".
            assertEquals("answers.txt|" + answers.length + "byte|" + chat.getString(R.string.download) + "|", texts(fileRow(chat)));

            fileRow(chat).performClick();
            // After the tap, the message's extra flag must reach 7 and the row must offer the open
            // label.
            await(() -> fileRow(chat).getData().getExtraFlag() == 7);
            assertTrue(texts(fileRow(chat)), texts(fileRow(chat)).endsWith(chat.getString(R.string.open) + "|"));
            fileRow(chat).performClick();
            // The second tap opens the downloaded file as text/plain, and its bytes must equal
            // what the friend sent.
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("text/plain", view.getType());
            assertEquals("第三题的答案是42", new String(java.nio.file.Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aMessageForwardedFromItsMenuReachesAnotherRecentContact() throws Exception {
        login();
        try (ImPeer chen = new ImPeer(43); ImPeer teacher = new ImPeer(50)) {
            // The teacher's message makes user 50 a second recent contact to forward to.
            teacher.say(42, "有事找我");
            await(() -> recentRows().length > 0);
            ContactCallOtherModel.ChatEntry.toChatActivity(frame, -99, 43);
            Activity chat = opened(frame);
            chen.say(42, "周五交作文");
            await(() -> shown(chat).contains("周五交作文"));
            ListAdapter items = ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                if (items.getItem(i) instanceof IMessageDisplay
                        && "周五交作文".equals(((IMessageDisplay) items.getItem(i)).getDisplayContent())) {
                    // Shows the message's long-press menu directly through the factory instead of
                    // a long click.
                    com.nd.android.u.controller.factory.MessageLongClickMenuFactory.getInstance().show(chat, (IMessageDisplay) items.getItem(i));
                }
            }
            android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            ListAdapter labels = menu.getListView().getAdapter();
            for (int i = 0; i < labels.getCount(); i++) {
                // Clicks the menu item whose label is the forward string, which starts the contact
                // picker.
                if (chat.getString(R.string.context_menu_item_forward).equals(labels.getItem(i))) {
                    menu.getListView().performItemClick(null, i, 0);
                }
            }
            Activity pick = opened(chat);
            RectCactListView rows = find(pick.getWindow().getDecorView(), RectCactListView.class);
            // Waits for more than one row, so user 50's row is there besides user 43's.
            await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if ("50".equals(String.valueOf(((RecentContactItem) rows.getAdapter().getItem(i)).getId()))) {
                    ((com.nd.android.u.ui.widge.SliderMenuItemListView.OnItemListener) ReflectionHelpers.getField(rows, "mOnItemListener"))
                            .onItemClick(null, i, rows);
                }
            }
            // Opening what the picker started completes the forward, and the teacher must receive
            // the text.
            opened(pick);
            assertTrue(((String) teacher.nextMessage()[1]).startsWith("周五交作文"));
        }
    }

    @Test
    public void aSearchOnTheForwardScreenIsStillShownWhenTheScreenComesBack() throws Exception {
        login();
        ActivityController<com.nd.android.u.ui.activity.recent_contact.FwdMsgRectCactActivity> pick = Robolectric.buildActivity(
                com.nd.android.u.ui.activity.recent_contact.FwdMsgRectCactActivity.class,
                new Intent().putExtras(com.nd.android.u.ui.activity.recent_contact.FwdMsgRectCactActivity.getFwdPic("class-photo.jpg"))).setup();
        screens.add(pick);
        ((EditText) byId(pick.get(), R.id.search_text)).setText("陈");
        ShadowLooper.idleMainLooper();
        // the screen is locked and unlocked
        pick.pause().resume();
        ShadowLooper.idleMainLooper();
        android.support.v4.app.Fragment results = ReflectionHelpers.getField(pick.get(), "mSearchList");
        // The search results fragment must still be added and not hidden.
        assertTrue(results != null && results.isAdded() && !results.isHidden());
    }

    @Test
    public void newMessageNoticesSwitchedOffAreKeptAndNoMessageIsNotified() throws Exception {
        login();
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ActivityController<?> settings = Robolectric.buildActivity(
                com.nd.android.u.ui.activity.background_setting.CommonSettingActivity.class).setup();
        screens.add(settings);
        // One click turns new-message notices off, which the stored setting must show as 0.
        settings.get().findViewById(R.id.new_msg_notification_layout).performClick();
        assertEquals(0, ChatDaoFactory.getInstance().getCommonSettingConfigDao().findinitCommonSettingConfig().getNewmsg_notification());
        try (ImPeer chen = new ImPeer(43)) {
            chen.say(42, "睡了吗");
            await(() -> recentRows().length > 0);
            // With notices off, the message must reach the conversations page but raise no notice.
            assertTrue(tickers(notices), !tickers(notices).contains("睡了吗"));
            // A second click turns notices back on, so the next message must be notified.
            settings.get().findViewById(R.id.new_msg_notification_layout).performClick();
            chen.say(42, "醒醒");
            await(() -> tickers(notices).contains("醒醒"));
            assertTrue(tickers(notices), tickers(notices).contains("醒醒"));
        }
    }

    @Test
    public void aMessageOutsideTheReceivePeriodIsNotNotified() throws Exception {
        login();
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // the phone's clock at nine in the morning
        int offset = Math.floorMod(9 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour(), 24);
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        ActivityController<?> period = Robolectric.buildActivity(
                com.nd.android.u.ui.activity.background_setting.ReceiveMsgPeriodActivity.class).setup();
        screens.add(period);
        try (ImPeer chen = new ImPeer(43)) {
            // background receiving off, messages taken from 12:00 to 18:00
            period.get().findViewById(R.id.rec_msg_backgroup_ly).performClick();
            int[][] times = {{R.id.receive_begin_ly, 12}, {R.id.receive_end_ly, 18}};
            for (int[] time : times) {
                period.get().findViewById(time[0]).performClick();
                android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
                picker.updateTime(time[1], 0);
                picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            }
            chen.say(42, "早上好");
            await(() -> recentRows().length > 0);
            // At 9:00, outside the period, the message must reach the conversations page without a
            // notice.
            assertTrue(tickers(notices), !tickers(notices).contains("早上好"));
        } finally {
            // Turns background receiving back on and restores the default zone for later tests.
            period.get().findViewById(R.id.rec_msg_backgroup_ly).performClick();
            java.util.TimeZone.setDefault(zone);
        }
    }
}
