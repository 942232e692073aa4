/*
 * Drives the microblog screens under Robolectric the way a user would and checks the outcome
 * twice: in what the screens show, and in the server data that State exposes as maps ("weibo" with
 * topics, replies, praises and idols; "flowers" with held and sent). Each test logs a seeded
 * account in through SeededLogin and reaches screens by clicks or by CommonInterfaceManager calls.
 * It follows each started intent with next(). Rows are often put on the server directly with
 * storeTopic or replies() before a screen loads. waitFor then polls until a view text or a stored
 * row appears. Stored rows can outlive a test, so several tests first undo an earlier follow, or
 * restore user fields in finally blocks.
 */
package com.android.u.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.u.weibo.flower.ui.dialog.SendFlowerDialog;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.cloud.activity.MainFrameActivty;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Json;
import standin.State;

/** The microblog through its screens against the stand-in microblog and flower servers. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {

    @org.junit.Before
    public void servers() throws Exception {
        // Runs before every test, so the servers whose data State exposes are up before any login
        // or any State read in the helpers below.
        standin.StandIns.start();
    }

    @Test
    public void postWithPicturesShowsInOwnProfile() throws Exception {
        // Every test starts with a login through the login screen, because the screens read the
        // bound user and session it sets up.
        Activity frame = login("student1", "secret1");
        ((android.view.ViewGroup) frame.findViewById(com.nd.android.u.oap.jmedu.R.id.main_frame_tabs)).getChildAt(4).performClick();
        Activity myTab = ((MainFrameActivty) frame).getLocalManager().getCurrentActivity();
        myTab.findViewById(com.nd.android.u.oap.jmedu.R.id.iv_user_icon).performClick();
        // Tapping the portrait on that page starts the own profile, opened here from the started
        // intent.
        Activity profile = next(myTab);
        // its header (name, 发微博) works once her profile has come
        waitFor(() -> "林晓".contentEquals(((android.widget.TextView) profile.findViewById(R.id.name)).getText()));
        // bt_left in the profile header starts the compose screen.
        profile.findViewById(R.id.bt_left).performClick();
        Activity compose = next(profile);
        // A send with no text must be refused with the weibo_content_not_null toast. It is checked
        // before any picture is added, so the toast cannot come from a later step.
        compose.findViewById(R.id.right_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(compose.getString(R.string.weibo_content_not_null), ShadowToast.getTextOfLatestToast());

        compose.findViewById(R.id.photo).performClick();
        // Picks the second item of the dialog the photo button shows. The activity it started is
        // then answered as if two JPEG paths had been picked, under the "SELECTED_IMG" extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("a.jpg"));
        picked.add(picture("b.jpg"));
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_IMG", picked));
        ((EditText) compose.findViewById(R.id.content)).setText("运动会的照片 #接力赛# 来了");
        compose.findViewById(R.id.right_btn).performClick();
        waitFor(compose::isFinishing);
        // The stored post is found by author uid 42 and the start of its text. Its extra_id holds
        // one comma-separated entry per attached picture, so the two pictures above must give
        // exactly two entries.
        Map<String, Object> stored = waitForTopic(42, "运动会的照片");
        assertEquals(2, String.valueOf(stored.get("extra_id")).split(",").length);

        // Opening the profile again from its own intent makes it load its list anew, so the post
        // must come back from the server rather than from the screen's memory.
        Activity again = SeededLogin.open(new Intent(profile.getIntent()));
        waitFor(() -> listed(again, R.id.tweet_list_view).contains("运动会的照片 #接力赛# 来了"));
    }

    @Test
    public void followedClassmatesPostShowsInTimeline() throws Exception {
        // Puts a post by user 44 on the server before anyone logs in, so the timeline can only
        // show it through the follow made below.
        long tid = storeTopic(44, "王芳的早读笔记");
        Activity frame = login("student2", "secret2");
        // student2 is user 43 in the server data, so the follow click must store an idols row with
        // fan 43 and idol 44.
        Activity other = profileOf(frame, 44);
        other.findViewById(R.id.follow_me).performClick();
        waitFor(() -> isFollowing(43, 44));
        // The timeline is opened directly from its class rather than through the main frame's
        // tabs.
        Activity timeline = SeededLogin.open(new Intent(RuntimeEnvironment.getApplication(),
                com.nd.android.u.weibo.ui.activity.JMTweetListActivity.class));
        waitFor(() -> listed(timeline, R.id.tweet_list_view).contains("王芳的早读笔记"));
        assertTrue(tid > 0);
    }

    @Test
    public void anothersProfileShowsTheirPostsAndCounts() throws Exception {
        Activity frame = login("student3", "secret3");
        // user 50 is teacher1, the account of the later tests in this class.
        Activity profile = profileOf(frame, 50);
        waitFor(() -> listed(profile, R.id.tweet_list_view).contains("下周一举行 #运动会# 开幕式"));
        // Counts the fans the same way isFollowing does: idols rows for idol 50 whose "on" is not
        // false. The header must then show "粉丝" followed by that count, e.g. three such rows give
        // "粉丝3".
        long fans = count("idols", f -> State.num(f.get("idol")) == 50 && !Boolean.FALSE.equals(f.get("on")));
        waitFor(() -> texts(profile).contains("粉丝" + fans));
    }

    @Test
    public void followAndUnfollowChangeBothLists() throws Exception {
        Activity frame = login("student3", "secret3");
        Activity profile = profileOf(frame, 42);
        // student3 is user 44. If 44 already follows 42, the first click unfollows, so the follow
        // click below always starts from "not following".
        if (isFollowing(44, 42)) { // another test's follow
            profile.findViewById(R.id.follow_me).performClick();
            // The wait also covers the profile's isQuickClick field reading false, so the next
            // click is not made while that flag is still set.
            waitFor(() -> !isFollowing(44, 42) && !(Boolean) ReflectionHelpers.getField(profile, "isQuickClick"));
        }
        profile.findViewById(R.id.follow_me).performClick();
        waitFor(() -> isFollowing(44, 42) && !(Boolean) ReflectionHelpers.getField(profile, "isQuickClick"));
        // The test reads pos 1 as the page of uid's fans and pos 0 as the page of those uid
        // follows. Each page must list the other user's nickname once the follow is stored.
        Activity fansOf42 = SeededLogin.open(new Intent(frame, com.android.u.weibo.weibo.ui.activity.RelationshipActivity.class)
                .putExtra("uid", 42L).putExtra("pos", 1));
        waitFor(() -> texts(fansOf42).contains("芳芳"));
        Activity idolsOf44 = SeededLogin.open(new Intent(frame, com.android.u.weibo.weibo.ui.activity.RelationshipActivity.class)
                .putExtra("uid", 44L).putExtra("pos", 0));
        waitFor(() -> texts(idolsOf44).contains("晓晓"));

        // The third click on the same button removes the follow, which the stored idols row must
        // show as no longer on.
        profile.findViewById(R.id.follow_me).performClick();
        waitFor(() -> !isFollowing(44, 42));
        // a classmate no longer followed is recommended again (the first login's "follow friends")
        Activity concern = SeededLogin.open(new Intent(frame, com.nd.android.u.cloud.activity.ConcernFriends.class));
        waitFor(() -> texts(concern).contains("晓晓"));
    }

    @Test
    public void atPickerPutsAContactIntoThePost() throws Exception {
        // The login only sets up the session; the compose screen is opened directly from its
        // class.
        login("student1", "secret1");
        Activity compose = SeededLogin.open(new Intent(RuntimeEnvironment.getApplication(),
                com.android.u.weibo.weibo.ui.activity.TweetComposeActivity.class));
        compose.findViewById(R.id.at).performClick();
        // The picker is opened from the intent compose started, so the same intent can carry the
        // picker's result back to compose below.
        Intent toPicker = shadowOf(compose).getNextStartedActivity();
        Activity picker = SeededLogin.open(toPicker);
        ListView rows = ((PullToRefreshListView) picker.findViewById(R.id.people_search_result_list)).getRefreshableView();
        // The picker fills its list in the background, so the row is first waited for and then
        // looked up again by name.
        waitFor(() -> row(rows, "张老师") >= 0);
        int pos = row(rows, "张老师");
        rows.performItemClick(null, pos, pos);
        // Hands the picker's result intent back to compose as if the picker had finished. Compose
        // must then put "@" and the picked name into its text.
        shadowOf(compose).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(((EditText) compose.findViewById(R.id.content)).getText().toString().contains("@张老师"));
    }

    @Test
    public void newAvatarIsCroppedStoredAndShown() throws Exception {
        // The JPEG is written before login, so its path is ready when the camera result is faked.
        String picked = picture("face.jpg");
        Activity frame = login("student2", "secret2");
        Activity profile = SeededLogin.open(new Intent(frame,
                com.android.u.weibo.weibo.ui.activity4xiaoyou.XYTweetProfileMyActivity.class));
        profile.findViewById(R.id.my_avatar).performClick();
        Intent toModify = shadowOf(profile).getNextStartedActivity();
        Activity modify = SeededLogin.open(toModify);
        modify.findViewById(R.id.change_picture).performClick();
        modify.findViewById(R.id.take_picture).performClick();
        // Answers the camera the take_picture button started with a file URI of the JPEG made
        // above.
        shadowOf(modify).receiveResult(shadowOf(modify).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new File(picked))));
        // the crop screen cuts its square out of a picture of the screen, which the host does not draw:
        // it is handed back the square as the crop screen saves it
        Intent toCrop = shadowOf(modify).getNextStartedActivity();
        // After the camera result, the avatar screen must start CropImageActivity next, which the
        // assertion pins by class name.
        assertEquals(com.android.u.weibo.cropimage.ui.activity.CropImageActivity.class.getName(), toCrop.getComponent().getClassName());
        shadowOf(modify).receiveResult(toCrop, Activity.RESULT_OK,
                new Intent().putExtra("mCropUri", android.net.Uri.fromFile(new File(picked)).toString()));
        // The wait ends when the bound user's sysavatar value reads 0. The face of user 43 at size
        // f100 must then be served with status 200 and a non-empty body.
        waitFor(() -> ApplicationVariableSysavatar() == 0);
        java.net.HttpURLConnection face = (java.net.HttpURLConnection) new java.net.URL("http://oap.example/face?uid=43&size=f100")
                .openConnection();
        assertEquals(200, face.getResponseCode());
        assertTrue(face.getInputStream().readAllBytes().length > 0);
    }

    @Test
    public void commentRepostAndDeleteFromDetail() throws Exception {
        // Seeds a post by user 43 and a comment on it by user 44 with to_rid 0. The comment's rid
        // is 990100 plus the current topics count, e.g. 8 topics give 990108.
        long tid = storeTopic(43, "陈阳今天跑了五公里");
        replies().add(Json.obj("rid", 990100L + topics().size(), "tid", tid, "uid", 44L, "content", "我也想跑",
                "post_time", 1765500200L, "to_rid", 0L, "at", new ArrayList<>()));
        Activity frame = login("student1", "secret1");
        Activity detail = detailOf(frame, tid);
        ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.comment_list)).getRefreshableView();
        waitFor(() -> contents(comments.getAdapter()).contains("我也想跑"));
        // Clicks the list row whose ReplyInfo has that content. Item 0 of the dialog this opens
        // starts the reply screen.
        for (int i = 0; i < comments.getCount(); i++) {
            Object item = comments.getItemAtPosition(i);
            if (item instanceof com.android.u.weibo.weibo.business.bean.ReplyInfo
                    && "我也想跑".equals(((com.android.u.weibo.weibo.business.bean.ReplyInfo) item).content)) {
                comments.performItemClick(null, i, i);
            }
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent toReply = shadowOf(detail).getNextStartedActivity();
        Activity reply = SeededLogin.open(toReply);
        ((EditText) reply.findViewById(R.id.content)).setText("一起跑吧");
        reply.findViewById(R.id.right_btn).performClick();
        waitFor(reply::isFinishing);
        // Delivers the reply screen's result to the detail as the system would when it finishes.
        shadowOf(detail).receiveResult(toReply, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        // A reply to a comment is told from a plain comment by a to_rid above 0. Exactly one such
        // row with that text must exist for the post.
        waitFor(() -> count("replies", x -> State.num(x.get("tid")) == tid && State.num(x.get("to_rid")) > 0
                && String.valueOf(x.get("content")).contains("一起跑吧")) == 1);

        // tvComment starts a plain comment screen, whose stored row is matched by exact content.
        detail.findViewById(R.id.tvComment).performClick();
        Intent toComment = shadowOf(detail).getNextStartedActivity();
        Activity comment = SeededLogin.open(toComment);
        ((EditText) comment.findViewById(R.id.content)).setText("真厉害");
        comment.findViewById(R.id.right_btn).performClick();
        waitFor(comment::isFinishing);
        shadowOf(detail).receiveResult(toComment, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        waitFor(() -> count("replies", x -> State.num(x.get("tid")) == tid && "真厉害".equals(x.get("content"))) == 1);

        // A repost is stored as a new topic by user 42 whose root_tid is the original post's tid.
        detail.findViewById(R.id.tvTransmit).performClick();
        Activity repost = next(detail);
        ((EditText) repost.findViewById(R.id.content)).setText("转给大家");
        repost.findViewById(R.id.right_btn).performClick();
        waitFor(repost::isFinishing);
        waitFor(() -> count("topics", t -> State.num(t.get("root_tid")) == tid && State.num(t.get("uid")) == 42) == 1);

        // The delete button shows only on the user's own post, so a post by 42 is seeded and its
        // detail opened.
        long own = storeTopic(42, "写错了要删掉");
        Activity mine = detailOf(frame, own);
        mine.findViewById(R.id.right_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A deleted post stays in the topics list with deleted set to true, which is what the
        // count checks.
        waitFor(() -> count("topics", t -> State.num(t.get("tid")) == own && Boolean.TRUE.equals(t.get("deleted"))) == 1);
    }

    @Test
    public void aRepostOfAPostDeletedMeanwhileLeavesItsFailureInTheBar() throws Exception {
        // The post belongs to user 44, so the reposting student1 is not its author.
        long tid = storeTopic(44, "明天的班会改到周五");
        Activity frame = login("student1", "secret1");
        Activity detail = detailOf(frame, tid);
        // its author deletes it while the detail is open
        for (Map<String, Object> t : topics()) {
            if (State.num(t.get("tid")) == tid) {
                // Marks the stored row deleted only after the detail has loaded it, so the screen
                // still offers the repost.
                t.put("deleted", true);
            }
        }
        detail.findViewById(R.id.tvTransmit).performClick();
        Activity repost = next(detail);
        ((EditText) repost.findViewById(R.id.content)).setText("转给大家");
        repost.findViewById(R.id.right_btn).performClick();
        android.app.NotificationManager bar = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        String failed = repost.getString(R.string.transpond_weibo_fail);
        // The repost's failure is looked for as a notification whose ticker text equals
        // transpond_weibo_fail, not as a toast.
        waitFor(() -> shadowOf(bar).getAllNotifications().stream().anyMatch(n -> failed.contentEquals(String.valueOf(n.tickerText))));
    }

    @Test
    public void praiseCountsAndIsUndone() throws Exception {
        long tid = storeTopic(44, "图书馆新书到了");
        Activity frame = login("student1", "secret1");
        Activity detail = detailOf(frame, tid);
        detail.findViewById(R.id.tvLike).performClick();
        // The first tap must store one praise by user 42 for the post.
        waitFor(() -> count("praises", p -> State.num(p.get("tid")) == tid && State.num(p.get("uid")) == 42) == 1);
        // The second tap waits until mLikeTask is gone or no longer RUNNING, so it is not made
        // while the first request is still under way. After it, no praise for the post may remain.
        waitFor(() -> ReflectionHelpers.getField(detail, "mLikeTask") == null
                || !((com.common.android.utils.concurrent.NdTinyHttpAsyncTask<?, ?, ?>) ReflectionHelpers.getField(detail, "mLikeTask"))
                        .getStatus().equals(com.common.android.utils.concurrent.NdTinyHttpAsyncTask.Status.RUNNING));
        detail.findViewById(R.id.tvLike).performClick();
        waitFor(() -> count("praises", p -> State.num(p.get("tid")) == tid) == 0);
    }

    @Test
    public void praiseFromAProfileListRowCounts() throws Exception {
        long tid = storeTopic(44, "操场的樱花开了");
        Activity frame = login("student2", "secret2");
        Activity profile = profileOf(frame, 44);
        waitFor(() -> listed(profile, R.id.tweet_list_view).contains("操场的樱花开了"));
        ListView rows = ((PullToRefreshListView) profile.findViewById(R.id.tweet_list_view)).getRefreshableView();
        // at ends as the last position whose TopicInfo carries the seeded tid.
        int at = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItemAtPosition(i);
            at = item instanceof TopicInfo && ((TopicInfo) item).tid == tid ? i : at;
        }
        // getView builds a row view for that position, as the list would draw it, and its
        // like_count view is clicked.
        android.view.View row = rows.getAdapter().getView(at, null, rows);
        row.findViewById(R.id.like_count).performClick();
        // The praise must be stored as made by user 43, the logged-in student2.
        waitFor(() -> count("praises", p -> State.num(p.get("tid")) == tid && State.num(p.get("uid")) == 43) == 1);
    }

    @Test
    public void messageCentreListsCommentsToMe() throws Exception {
        // Seeds a post by teacher1 (user 50) and a comment on it by user 43 with to_rid 0.
        long tid = storeTopic(50, "请同学们交作业");
        replies().add(Json.obj("rid", 990001L, "tid", tid, "uid", 43L, "content", "老师我交了", "post_time", 1765500100L,
                "to_rid", 0L, "at", new ArrayList<>()));
        login("teacher1", "teach1");
        Activity timeline = SeededLogin.open(new Intent(RuntimeEnvironment.getApplication(),
                com.android.u.weibo.weibo.ui.activity.TweetListActivity.class));
        // unread_count is clicked only once it is shown, i.e. once the timeline has loaded the
        // teacher's unread comments.
        waitFor(() -> timeline.findViewById(R.id.unread_count).isShown());
        timeline.findViewById(R.id.unread_count).performClick();
        Activity centre = next(timeline);
        try {
            waitFor(() -> {
                ListView list = centre.findViewById(R.id.msg_content).findViewById(android.R.id.list);
                return list != null && contents(list.getAdapter()).contains("老师我交了");
            });
            // its tab tapped again: the page stays
            centre.findViewById(R.id.msg_tab_cmt).performClick();
            // A condition that never holds makes waitFor run its whole second, giving the tapped
            // tab time to act before the list is read again.
            SeededLogin.waitFor(() -> false, 1000);
            ListView list = centre.findViewById(R.id.msg_content).findViewById(android.R.id.list);
            assertTrue(list != null && contents(list.getAdapter()).contains("老师我交了"));
        } finally {
            // the header's lottery marquee scrolls on a timer of its own while the screen lives; the
            // test leaves the screen, so later tests (logged out) do not get its ticks
            Object marquee = timeline.findViewById(R.id.scroll_lot_users);
            java.util.Timer timer = ReflectionHelpers.getField(marquee, "timer");
            if (timer != null) {
                timer.cancel();
            }
            ((android.os.Handler) ReflectionHelpers.getField(marquee, "handler")).removeCallbacksAndMessages(null);
        }
    }

    @Test
    public void hashtagListsItsPosts() throws Exception {
        storeTopic(44, "周五 #英语角# 见");
        Activity frame = login("student1", "secret1");
        // Module 3, call 32105, with the tag text in sPara and the frame as obj1. The frame starts
        // the tag's page, which next(frame) then opens.
        BaseCommonStruct open = new BaseCommonStruct();
        open.obj1 = frame;
        open.sPara = "英语角";
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 32105, open);
        Activity tags = next(frame);
        waitFor(() -> listed(tags, R.id.tweet_list_view).contains("周五 #英语角# 见"));
    }

    @Test
    public void sentFlowersMoveBothCounts() throws Exception {
        Activity frame = login("student3", "secret3");
        // student3 is user 44; the number of flowers 44 holds is read before sending.
        long before = State.num(((Map<?, ?>) State.map("flowers").get("held")).get("44"));
        Activity other = profileOf(frame, 43);
        other.findViewById(R.id.profile_action_button).performClick();
        // GlobalSetting.flowerNum is waited for above 0 before the dialog's button is used.
        waitFor(() -> com.android.u.weibo.weibo.controller.GlobalSetting.flowerNum > 0);
        android.app.Dialog send = null;
        // Keeps the last shown dialog that is a SendFlowerDialog.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            send = d instanceof SendFlowerDialog ? d : send;
        }
        send.findViewById(R.id.btn_largess).performClick();
        waitFor(() -> State.num(((Map<?, ?>) State.map("flowers").get("held")).get("44")) < before);
        // The number sent is the drop in flowers held, e.g. 10 before and 9 after gives 1. The
        // receiver's notice must then read "…送了你1朵鲜花".
        long sent = before - State.num(((Map<?, ?>) State.map("flowers").get("held")).get("44"));
        assertTrue(count("sent", s -> State.num(s.get("fuid")) == 44 && State.num(s.get("tuid")) == 43) > 0);
        assertTrue(sent > 0);
        Activity rank = SeededLogin.open(new Intent(frame, com.android.u.weibo.flower.ui.activity.SendFlowerRankFriendsActivity.class)
                .putExtra("uid", 43L));
        waitFor(() -> texts(rank).contains("芳芳"));
        // the receiver finds the flower app's notice in the conversations page; it opens the flower chat
        MainFrameActivty chen = (MainFrameActivty) login("student2", "secret2");
        ((android.view.ViewGroup) chen.findViewById(com.nd.android.u.oap.jmedu.R.id.main_frame_tabs)).getChildAt(0).performClick();
        // The first bottom tab is the conversations page, where the receiver's notice is listed.
        Activity recent = chen.getLocalManager().getCurrentActivity();
        waitFor(() -> texts(recent).contains("芳芳送了你" + sent + "朵鲜花"));
        // The list's item listener is read by reflection and called for row 0, as a tap on the
        // first row would do.
        com.nd.android.u.ui.widge.SliderMenuItemListView.OnItemListener tap = ReflectionHelpers.getField(
                find(recent.getWindow().getDecorView(), com.nd.android.u.ui.widge.SliderMenuItemListView.class), "mOnItemListener");
        tap.onItemClick(null, 0, null);
        Activity notice = next(recent);
        assertTrue(notice instanceof com.nd.android.u.cloud.customapplication.activity.ChatActivity_Flower);
        waitFor(() -> texts(notice).contains("芳芳送了你" + sent + "朵鲜花"));
    }

    @Test
    public void bindingThirdPartyMicroblogFailsCleanly() throws Exception {
        login("student1", "secret1");
        Activity compose = SeededLogin.open(new Intent(RuntimeEnvironment.getApplication(),
                com.android.u.weibo.weibo.ui.activity.TweetComposeActivity.class));
        // The sync button asks first; its positive button starts the binding screen.
        compose.findViewById(R.id.sync_sina).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Activity bind = next(compose);
        bind.findViewById(R.id.button_bind_sina_weibo).performClick();
        // The test ends when the binding screen's latest toast is bind_sina_weibo_error.
        waitFor(() -> bind.getString(R.string.bind_sina_weibo_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bindingThirdPartyMicroblogFromSettingsFailsCleanly() throws Exception {
        Activity frame = login("student1", "secret1");
        ((android.view.ViewGroup) frame.findViewById(com.nd.android.u.oap.jmedu.R.id.main_frame_tabs)).getChildAt(4).performClick();
        Activity myTab = ((MainFrameActivty) frame).getLocalManager().getCurrentActivity();
        // iv_setting on the fifth tab's page starts the settings screen, which must offer the
        // binding entry.
        myTab.findViewById(com.nd.android.u.oap.jmedu.R.id.iv_setting).performClick();
        Activity settings = next(myTab);
        assertTrue(texts(settings).contains(settings.getString(R.string.bind_sina_weibo)));
        settings.findViewById(R.id.my_contact_rl_weibo).performClick();
        waitFor(() -> settings.getString(R.string.bind_sina_weibo_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownBirthdayAndSignatureAreSavedAndShownAgain() throws Exception {
        Activity frame = login("teacher1", "teach1");
        // teacher1 is user 50. The stored birthday and signature are kept so the finally block can
        // put them back for later tests.
        Map<String, Object> me = State.user(50);
        Object born = me.get("birthday");
        Object signature = me.get("signature");
        try {
            Activity mine = SeededLogin.open(new Intent(frame, com.android.u.weibo.contact.ui.activity.MyContact.class));
            android.app.Dialog birthday = birthdayScrolledToThe20th(mine);
            birthday.findViewById(R.id.button_set).performClick();
            // Set on the dialog must show the new date on the page; saving the signature then
            // needs the save_success toast.
            waitFor(() -> texts(mine).contains("1985-05-20"));
            ((EditText) mine.findViewById(R.id.my_contact_et_signature)).setText("教书育人");
            mine.findViewById(R.id.right_btn).performClick();
            waitFor(() -> mine.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));

            // A second MyContact screen loads both values anew, so they must come from what was
            // stored.
            Activity again = SeededLogin.open(new Intent(frame, com.android.u.weibo.contact.ui.activity.MyContact.class));
            waitFor(() -> texts(again).contains("1985-05-20") && texts(again).contains("教书育人"));
        } finally {
            me.put("birthday", born);
            me.put("signature", signature);
        }
    }

    /** Opens her birthday's wheels and scrolls the day from the 5th to the 20th. */
    private static android.app.Dialog birthdayScrolledToThe20th(Activity mine) throws Exception {
        // The seeded birthday is 1985-05-05; waiting for it ensures the page has loaded before the
        // dialog opens.
        waitFor(() -> texts(mine).contains("1985-05-05"));
        mine.findViewById(R.id.my_contact_tv_birthday).performClick();
        android.app.Dialog birthday = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.common.android.ui.wheel.WheelView day = (com.common.android.ui.wheel.WheelView) birthday.findViewById(R.id.wheel_day);
        // The wheel's item index is the day minus one, so index 19 is the 20th, as index 4 would
        // be the 5th.
        day.setCurrentItem(19, false);
        ((com.common.android.ui.wheel.OnWheelScrollListener) birthday).onScrollingFinished(day); // the finger lifts off
        return birthday;
    }

    @Test
    public void birthdayResetThenSetKeepsTheShownDate() throws Exception {
        Activity frame = login("teacher1", "teach1");
        Map<String, Object> me = State.user(50);
        Object born = me.get("birthday");
        try {
            Activity mine = SeededLogin.open(new Intent(frame, com.android.u.weibo.contact.ui.activity.MyContact.class));
            android.app.Dialog birthday = birthdayScrolledToThe20th(mine);
            // Reset after scrolling must discard the scrolled day.
            birthday.findViewById(R.id.button_reset).performClick();
            // Clears old toasts so the wait below can only see the one the set click makes.
            ShadowToast.reset();
            birthday.findViewById(R.id.button_set).performClick();
            waitFor(() -> mine.getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
            // The page must still show the date from before the reset, and not the scrolled one.
            assertTrue(texts(mine).contains("1985-05-05"));
            assertTrue(!texts(mine).contains("1985-05-20"));
        } finally {
            me.put("birthday", born);
        }
    }

    // --- what the user's hands do, and what the servers keep

    /** A seeded user's login through the login screen; the main frame it opens. */
    private static Activity login(String account, String password) throws Exception {
        // The main frame is the only success result. On failure the message carries the latest
        // toast, which is how the login screen reports its error.
        Activity frame = SeededLogin.as(account, password);
        assertTrue(account + " did not log in: " + ShadowToast.getTextOfLatestToast(), frame instanceof MainFrameActivty);
        return frame;
    }

    private static Activity next(Activity from) throws Exception {
        // A condition that never holds gives the click's posted work 100 ms to start its activity.
        // getNextStartedActivity then takes that intent off the shadow's list, so each call opens
        // the next one.
        SeededLogin.waitFor(() -> false, 100);
        return SeededLogin.open(shadowOf(from).getNextStartedActivity());
    }

    /** Another user's profile, as a tap on their name or portrait opens it (module 3, 32101). */
    private static Activity profileOf(Activity from, long uid) throws Exception {
        BaseCommonStruct open = new BaseCommonStruct();
        open.obj1 = from;
        open.lPara = uid;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(3, 32101, open);
        Activity profile = next(from);
        // The profile is usable once mWeiboUser is set. The wait then holds until the tiny-HTTP
        // pool has no running or queued task, for at most 30 s and without asserting afterwards.
        waitFor(() -> ReflectionHelpers.getField(profile, "mWeiboUser") != null);
        // the user waits for the page (its header, tabs and lists) to finish loading
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
                com.common.android.utils.concurrent.NdExecutors.getTinyHttpThreadPool();
        SeededLogin.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 30000);
        return profile;
    }

    /** A post's detail, as a tap on its row in a list opens it. */
    private static Activity detailOf(Activity from, long tid) throws Exception {
        // Keeps the last stored topic with that tid. Only tid, content and the author's uid are
        // copied into the TopicInfo the detail screen is started with.
        Map<String, Object> t = null;
        for (Map<String, Object> x : topics()) {
            t = State.num(x.get("tid")) == tid ? x : t;
        }
        TopicInfo info = new TopicInfo();
        info.tid = tid;
        info.content = String.valueOf(t.get("content"));
        info.user = new com.product.android.commonInterface.weibo.WbUserInfo();
        info.user.uid = State.num(t.get("uid"));
        com.android.u.weibo.weibo.utils.WeiboActivityUtils.toCommentListActivity(from, info);
        return next(from);
    }

    private static String picture(String name) throws Exception {
        // Draws a 40x30 bitmap into a JPEG at quality 90 in the app's cache directory. An existing
        // file of that name is overwritten, and its path is returned.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f.getPath();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> topics() {
        return (List<Map<String, Object>>) State.map("weibo").get("topics");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> replies() {
        return (List<Map<String, Object>>) State.map("weibo").get("replies");
    }

    private static long storeTopic(long uid, String content) {
        // Ids start at 900000 plus the list size, e.g. 12 stored topics give 900012. post_time is
        // in seconds, and the other fields take the values the lists expect of a plain text post.
        long tid = 900000 + topics().size();
        topics().add(Json.obj("tid", tid, "uid", uid, "unit_id", 3L, "content", content, "type", "", "category", "text",
                "extra_id", "", "root_tid", 0L, "post_time", System.currentTimeMillis() / 1000, "from_string", "",
                "weibo_tid", 0L, "group_id", 0L, "glances", 0L, "at", new ArrayList<>()));
        return tid;
    }

    private static Map<String, Object> waitForTopic(long uid, String text) throws Exception {
        // Waits for a match by author and text start, then returns the first such row. It returns
        // null only if that row is gone by the time the list is walked.
        waitFor(() -> count("topics", t -> State.num(t.get("uid")) == uid && String.valueOf(t.get("content")).startsWith(text)) > 0);
        for (Map<String, Object> t : topics()) {
            if (State.num(t.get("uid")) == uid && String.valueOf(t.get("content")).startsWith(text)) {
                return t;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static int count(String key, java.util.function.Predicate<Map<String, Object>> p) {
        // "sent" is read from the flowers map; every other key names a list in the weibo map.
        Object list = "sent".equals(key) ? State.map("flowers").get("sent") : State.map("weibo").get(key);
        int n = 0;
        // Walks a copy of the live list, counting the rows the predicate accepts.
        for (Map<String, Object> m : new ArrayList<>((List<Map<String, Object>>) list)) {
            n += p.test(m) ? 1 : 0;
        }
        return n;
    }

    private static boolean isFollowing(long fan, long idol) {
        // A row counts while its "on" is anything but false, so a row without that key also counts
        // as following.
        return count("idols", f -> State.num(f.get("fan")) == fan && State.num(f.get("idol")) == idol
                && !Boolean.FALSE.equals(f.get("on"))) > 0;
    }

    private static String listed(Activity a, int listId) {
        // Reads the text of the list inside a PullToRefreshListView with the given id.
        return contents(((PullToRefreshListView) a.findViewById(listId)).getRefreshableView().getAdapter());
    }

    private static String contents(ListAdapter adapter) {
        StringBuilder b = new StringBuilder();
        // Only TopicInfo and ReplyInfo items add their content, one per line. A null adapter gives
        // an empty string.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof TopicInfo) {
                b.append(((TopicInfo) item).content).append('\n');
            } else if (item instanceof com.android.u.weibo.weibo.business.bean.ReplyInfo) {
                b.append(((com.android.u.weibo.weibo.business.bean.ReplyInfo) item).content).append('\n');
            }
        }
        return b.toString();
    }

    private static int ApplicationVariableSysavatar() {
        // Reads the bound user's sysavatar value, the one the avatar test waits on.
        return com.product.android.business.ApplicationVariable.INSTANCE.getIUser().getBindUser().getSysavatar();
    }

    private static int row(ListView rows, String username) {
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItemAtPosition(i);
            // getUsername is called by reflection, so any row type with that method can match. The
            // result is the first matching position, or -1.
            if (item != null && username.equals(ReflectionHelpers.callInstanceMethod(item, "getUsername"))) {
                return i;
            }
        }
        return -1;
    }

    private static String texts(Activity a) {
        StringBuilder b = new StringBuilder();
        // Collects the text of every TextView in the window, hidden ones included, one per line.
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static android.view.View find(android.view.View v, Class<?> type) {
        // A depth-first search that returns the view itself when it matches and otherwise the
        // first match among its children, or null.
        for (int i = 0; !type.isInstance(v) && v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (f != null) {
                return f;
            }
        }
        return type.isInstance(v) ? v : null;
    }

    private static void collect(android.view.View v, StringBuilder b) {
        // Appends the text before walking the children, so texts come out in tree order.
        if (v instanceof android.widget.TextView) {
            b.append(((android.widget.TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            collect(((android.view.ViewGroup) v).getChildAt(i), b);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Polls for up to 15 s, then asserts, so a condition still false fails the test with the
        // message below.
        SeededLogin.waitFor(done, 15000);
        assertTrue("the screen did not get there in time", done.getAsBoolean());
    }
}
