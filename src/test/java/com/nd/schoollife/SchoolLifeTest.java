/*
 * Drives the app under Robolectric the way a user would. SeededLogin logs the user in, and the
 * helpers find views by their visible text, click them and follow each started intent into the
 * next activity through next(). Screens load asynchronously, so every check goes through waitFor,
 * which advances the main looper until a condition holds. Tests that create or delete data in
 * standin.State.seed restore it in a finally block, so later tests see the same communities, teams
 * and posts.
 */
package com.nd.schoollife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.cloud.activity.MainFrameActivty;
import com.nd.android.u.ui.widge.SliderMenuItemListView;
import com.nd.schoollife.common.bean.result.CommentInfoBean;
import com.nd.schoollife.ui.community.activity.CommunityHomeActivity;
import com.nd.schoollife.ui.community.activity.CreateCommunityActivity;
import com.nd.schoollife.ui.common.view.widget.CustomPullToRefreshListView;
import com.nd.schoollife.ui.post.activity.PostDetailActivity;
import com.nd.schoollife.ui.post.activity.PostListActivity;
import com.nd.schoollife.ui.post.activity.PostSendActivity;
import com.nd.schoollife.ui.post.view.PostListItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * School life as students use it from the main frame's 生活 tab, against the forum,
 * school-life and file-storage stand-ins and the seed's communities (篮球社, 数学兴趣小组, joined on
 * the creator's approval), team (学生会) and posts.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolLifeTest {

    @Test
    public void theSquareShowsHotPostsCommunitiesAndTeamsAndTheFeedMyCommunitiesPosts() throws Exception {
        Activity square = lifeTab("student3", "secret3");
        // The square fills in asynchronously, so the test waits until both the team block and a
        // hot post appear.
        waitFor(() -> shows(square, "热门团队") && shows(square, "学生会招新啦，欢迎高一同学报名"));
        assertTrue(shows(square, "篮球社") && shows(square, "数学兴趣小组") && shows(square, "为同学服务"));
        // on a phone's screen (480x800), a scroll away at most: each hot post and community and the blocks' "more"
        for (String t : new String[] {"学生会招新啦", "周三的篮球赛谁来？", "每周三下午球场见", "一起做有趣的数学题"}) {
            assertTrue(t, onScreen(find(square.getWindow().getDecorView(), t)));
        }
        View block = find(square.getWindow().getDecorView(), "热门社团");
        // Walks up from the block's title to the nearest ancestor that contains a right "more"
        // button. Stopping at the first such ancestor gives this block's button and not another
        // block's.
        while (block.findViewById(R.id.ibtn_square_item_right_more) == null) {
            block = (View) block.getParent();
        }
        assertTrue(onScreen(block.findViewById(R.id.ibtn_square_item_right_more)));
        // the subscribe feed: posts of the communities she is in (篮球社)
        byId(square, R.id.rl_square_header_subscribe).performClick();
        // The hot-teams block disappearing shows that the feed has replaced the square.
        waitFor(() -> !shows(square, "热门团队") && shows(square, "周三的篮球赛谁来？"));
    }

    @Test
    public void theHotCommunitiesPageListsTheCommunities() throws Exception {
        Activity square = lifeTab("student3", "secret3");
        Activity communities = tapMore(square, "热门社团");
        // its first page, the hot one (篮球社, which she is in, is not among those recommended to her)
        View hot = ((ViewGroup) communities.findViewById(R.id.vp_square_community)).getChildAt(0);
        // rows renders every adapter item, so the check does not depend on which rows are laid
        // out.
        waitFor(() -> rows(((CustomPullToRefreshListView) hot.findViewById(R.id.lv_community_square)).getRefreshableView())
                .contains("篮球社"));
        // under the list, its create button opens the create screen
        tapOnScreen(communities, "创建社团");
        assertTrue(next(communities) instanceof CreateCommunityActivity);
    }

    @Test
    public void aCommunityPostsSourceOpensTheCommunity() throws Exception {
        Activity square = lifeTab("student1", "secret1");
        waitFor(() -> shows(square, "周三的篮球赛谁来？"));
        View post = find(square.getWindow().getDecorView(), "周三的篮球赛谁来？");
        // Climbs from the post's title to the item that owns the source link, and that link is
        // then clicked.
        while (post.findViewById(R.id.tv_square_subitem_from) == null) {
            post = (View) post.getParent();
        }
        post.findViewById(R.id.tv_square_subitem_from).performClick();
        Activity home = next(square);
        assertTrue(home instanceof CommunityHomeActivity);
        waitFor(() -> shows(home, "每周三下午球场见"));
    }

    @Test
    public void aMemberReadsTheCommunityHomeAndItsPosts() throws Exception {
        Activity square = lifeTab("student3", "secret3");
        Activity home = tapAndOpen(square, "每周三下午球场见");
        waitFor(() -> shows(home, "周三的篮球赛谁来？") && shows(home, "芳芳"));
        // a member's menu (header) slides out with 退出社团
        home.findViewById(R.id.btn_common_head_menu).performClick();
        waitFor(() -> shows(home, "退出社团"));
    }

    @Test
    public void aPostWithTwoPicturesIsWrittenInAJoinedCommunity() throws Exception {
        Activity square = lifeTab("student3", "secret3");
        Activity home = tapAndOpen(square, "每周三下午球场见");
        waitFor(() -> shows(home, "周三的篮球赛谁来？") && shows(home, "芳芳"));

        tapOnScreen(home, "发帖");
        // The cast fails if the tap opened a different screen.
        PostSendActivity send = (PostSendActivity) next(home);
        assertTrue(onScreen(send.findViewById(R.id.btn_common_head_right)));
        send.findViewById(R.id.btn_common_head_right).performClick();
        // Sending with empty content should raise the post_content_not_null toast; idling first
        // lets the toast be posted.
        idle(500);
        assertEquals(send.getString(R.string.post_content_not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.set_post_send_content)).setText("今天的球赛太精彩了");
        send.findViewById(R.id.ib_post_send_photo).performClick();
        // The photo button starts an activity for result. Robolectric does not run it, so the
        // album's answer is fed back directly as SELECTED_IMG with two PNG paths.
        ShadowActivity.IntentForResult album = shadowOf(send).getNextStartedActivityForResult();
        shadowOf(send).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_IMG", pictures(2)));
        send.findViewById(R.id.btn_common_head_right).performClick();
        // The send screen finishing marks the upload as done.
        waitFor(send::isFinishing);

        // Reopening with a copy of the home's intent loads the list fresh, so it includes the new
        // post.
        Activity again = SeededLogin.open(new Intent(home.getIntent()));
        waitFor(() -> shows(again, "今天的球赛太精彩了"));
        View row = find(again.getWindow().getDecorView(), "今天的球赛太精彩了");
        // Walks up to the list item so that the image grid found belongs to this post.
        while (!(row instanceof PostListItemView)) {
            row = (View) row.getParent();
        }
        assertEquals(2, ((GridView) row.findViewById(R.id.wcg_post_imgs)).getAdapter().getCount());
    }

    @Test
    public void aPostDeletedFromItsDetailLeavesTheCommunitysPostList() throws Exception {
        SeededLogin.as("student3", "secret3");
        // The list stored in the seed map is modified by the deletion, so its contents are copied
        // first.
        List<Object> posts = (List<Object>) ((java.util.Map<?, ?>) standin.State.seed.get("forum")).get("posts");
        List<Object> seeded = new ArrayList<Object>(posts);
        try {
            // her own post in 篮球社, from the community's full post list
            Activity list = SeededLogin.open(new Intent(RuntimeEnvironment.getApplication(), PostListActivity.class)
                    .putExtra("LONG_TEAM_OR_COMMUNITY_ID", 601L).putExtra("STRING_TEAM_OR_COMMUNITY_NAME", "篮球社"));
            waitFor(() -> shows(list, "周三的篮球赛谁来？"));
            Activity post = tapAndOpen(list, "周三的篮球赛谁来？");
            waitFor(() -> shows(post, "芳芳"));
            // The header button starts a menu for result. The test opens the menu itself, clicks
            // the option with id btn_chage_img_from_photos, and hands the menu's result code and
            // intent back to the post.
            post.findViewById(R.id.btn_common_head_right).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(post).getNextStartedActivityForResult();
            Activity menu = SeededLogin.open(asked.intent);
            menu.findViewById(R.id.btn_chage_img_from_photos).performClick();
            shadowOf(post).receiveResult(asked.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
            idle(300);
            // the confirm dialog's 确定
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View ok = d.getWindow().getDecorView().findViewById(R.id.tv_common_tips_left);
                if (d.isShowing() && ok != null) {
                    ok.performClick();
                }
            }
            waitFor(post::isFinishing);
            // The post's result goes back to the list activity the same way, and that is what
            // drops the row.
            shadowOf(list).receiveResult(post.getIntent(), shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
            idle(300);
            ListView rows = ((CustomPullToRefreshListView) list.findViewById(R.id.post_list_listview)).getRefreshableView();
            // The assertion message is the list's full text, to help find the cause of a failure.
            assertTrue(rows(rows), !rows(rows).contains("周三的篮球赛谁来？"));
        } finally {
            // the stand-in's posts as seeded
            posts.clear();
            posts.addAll(seeded);
        }
    }

    @Test
    public void aPostIsReadCommentedRepliedAndPraised() throws Exception {
        Activity square = lifeTab("student2", "secret2");
        PostDetailActivity post = (PostDetailActivity) tapAndOpen(square, "周三的篮球赛谁来？");
        ListView list = ((CustomPullToRefreshListView) post.findViewById(R.id.post_detail_reply_listview)).getRefreshableView();
        waitFor(() -> shows(post, "芳芳"));
        ((EditText) post.findViewById(R.id.set_common_comment_content)).setText("我来！");
        post.findViewById(R.id.btn_common_comment_send).performClick();
        // comments reads CommentInfoBean items from the adapter, not rendered text.
        waitFor(() -> comments(list).contains("我来！"));
        post.findViewById(R.id.iv_praise_btn).performClick();
        waitFor(() -> shows(post, "陈阳赞过"));

        // the comment's row, as the user scrolls to it
        int at = comments(list).indexOf("我来！") + list.getHeaderViewsCount();
        // Rendering the row with a null convertView builds a fresh view whose reply button is
        // bound to that comment.
        list.getAdapter().getView(at, null, list).findViewById(R.id.btn_reply).performClick();
        ((EditText) post.findViewById(R.id.set_common_comment_content)).setText("几点开始？");
        post.findViewById(R.id.btn_common_comment_send).performClick();
        // A reply is stored with the "回复@阳阳:" prefix before its text.
        waitFor(() -> comments(list).contains("回复@阳阳:几点开始？"));
    }

    @Test
    public void communitiesAreBrowsedByCategoryAndFoundByName() throws Exception {
        Activity square = lifeTab("student2", "secret2");
        Activity communities = tapMore(square, "热门社团");
        waitFor(() -> shows(communities, "数学兴趣小组"));
        communities.findViewById(R.id.btn_cummunity_square_search).performClick();
        Activity search = next(communities);
        waitFor(() -> shows(search, "运动") && shows(search, "篮球"));
        Activity category = tapAndOpen(search, "运动");
        waitFor(() -> shows(category, "篮球社"));
        // The category page shows only communities of that category.
        assertTrue(!shows(category, "数学兴趣小组"));
        // The search screen is still alive under the category page, so its field is reused.
        EditText key = (EditText) search.findViewById(R.id.et_search_community);
        key.setText("数学");
        // Only an ENTER key-up is sent, and that triggers the search.
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Activity found = next(search);
        waitFor(() -> shows(found, "一起做有趣的数学题"));
    }

    @Test
    public void aJoinRequestIsApprovedByTheOwnerAndTheMemberLeaves() throws Exception {
        Activity square = lifeTab("student3", "secret3");
        Activity home = tapAndOpen(square, "一起做有趣的数学题");
        waitFor(() -> shows(home, "数学兴趣小组"));
        home.findViewById(R.id.btn_community_application).performClick();
        Activity appeal = next(home);
        ((EditText) appeal.findViewById(R.id.et_community_application_content)).setText("我是王芳");
        appeal.findViewById(R.id.btn_community_application_commit).performClick();
        waitFor(appeal::isFinishing);
        assertEquals("申请已提交，请等待团体管理员审核", ShadowToast.getTextOfLatestToast());

        // the owner finds the request among his conversations and agrees to it there
        MainFrameActivty owner = (MainFrameActivty) SeededLogin.as("teacher1", "teach1");
        ((ViewGroup) owner.findViewById(com.nd.android.u.oap.jmedu.R.id.main_frame_tabs)).getChildAt(0).performClick();
        // The tab's page is an activity held by the frame's local manager, not a started activity.
        Activity recent = owner.getLocalManager().getCurrentActivity();
        waitFor(() -> shows(recent, "芳芳申请加入社团“数学兴趣小组”"));
        SliderMenuItemListView conversations = (SliderMenuItemListView) find(recent.getWindow().getDecorView(), SliderMenuItemListView.class);
        int row = 0;
        // Scans rows by adapter index until one mentions the join request.
        while (!rows(conversations, row).contains("申请加入社团")) {
            row++;
        }
        ((SliderMenuItemListView.OnItemListener) ReflectionHelpers.getField(conversations, "mOnItemListener")).onItemClick(null, row, null);
        Activity request = next(recent);
        waitFor(() -> shows(request, "验证信息：我是王芳"));
        find(request.getWindow().getDecorView(), "同意").performClick();
        waitFor(() -> shows(request, "已同意"));

        // Logs the member back in; only the session switch matters, so the returned frame is
        // unused.
        lifeTab("student3", "secret3");
        Activity member = SeededLogin.open(new Intent(home.getIntent()));
        waitFor(() -> member.findViewById(R.id.btn_common_head_menu).isShown());
        member.findViewById(R.id.btn_common_head_menu).performClick();
        waitFor(() -> shows(member, "退出社团"));
        member.findViewById(R.id.btn_community_host_slider_menu_quit_community).performClick();
        tapInDialog("确定");
        waitFor(member::isFinishing);
        Activity again = SeededLogin.open(new Intent(home.getIntent()));
        // The application button showing again means she is no longer a member.
        waitFor(() -> again.findViewById(R.id.btn_community_application).getVisibility() == View.VISIBLE && shows(again, "数学兴趣小组"));
    }

    @Test
    public void aCommunityIsCreatedWithItsAvatar() throws Exception {
        Activity square = lifeTab("student1", "secret1");
        Activity communities = tapMore(square, "热门社团");
        communities.findViewById(R.id.btn_cummunity_square_search).performClick();
        Activity search = next(communities);
        EditText key = (EditText) search.findViewById(R.id.et_search_community);
        // No seeded community matches 围棋, so the no-data view with its create button appears.
        key.setText("围棋");
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Activity none = next(search);
        waitFor(() -> none.findViewById(R.id.ll_search_community_no_data).getVisibility() == View.VISIBLE);
        none.findViewById(R.id.btn_search_community_new_community).performClick();
        Activity create = next(none);
        waitFor(() -> shows(create, "兴趣"));
        find(create.getWindow().getDecorView(), "兴趣").performClick();
        ((EditText) create.findViewById(R.id.et_create_community_community_name)).setText("围棋社");
        ((EditText) create.findViewById(R.id.ev_create_community_community_intro)).setText("黑白之间");
        create.findViewById(R.id.btn_create_community_commit).performClick();
        // Gives the create request time to finish; the create screen itself is not awaited.
        idle(3000);

        // Searches again from the same search screen to find the new community.
        EditText again = (EditText) search.findViewById(R.id.et_search_community);
        again.setText("围棋");
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Activity found = next(search);
        Activity home = tapAndOpen(found, "黑白之间");
        waitFor(() -> shows(home, "围棋社") && shows(home, "黑白之间"));
        ImageView avatar = (ImageView) home.findViewById(R.id.civ_community_avatar);
        // A BitmapDrawable in the avatar view means the community's avatar was loaded.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aTeamIsFollowedAndItsHomeShowsItsPosts() throws Exception {
        Activity square = lifeTab("student3", "secret3");
        Activity team = tapAndOpen(square, "为同学服务");
        waitFor(() -> shows(team, "学生会招新啦，欢迎高一同学报名"));
        team.findViewById(R.id.btn_community_application).performClick();
        idle(1000);
        Activity again = SeededLogin.open(new Intent(team.getIntent()));
        waitFor(() -> shows(again, "学生会招新啦，欢迎高一同学报名")
                && again.findViewById(R.id.btn_community_application).getVisibility() == View.GONE);
    }

    @Test
    public void theHotTeamsPageOpensACategoryWithItsTeams() throws Exception {
        Activity square = lifeTab("student3", "secret3");
        waitFor(() -> shows(square, "热门团队"));
        View block = find(square.getWindow().getDecorView(), "热门团队");
        // Same climb as for the community block, but the team block's button is on its left.
        while (block.findViewById(R.id.ibtn_square_item_left_more) == null) {
            block = (View) block.getParent();
        }
        assertTrue(onScreen(block.findViewById(R.id.ibtn_square_item_left_more))); // the team block's "more" is on its left
        block.findViewById(R.id.ibtn_square_item_left_more).performClick();
        Activity teams = next(square);
        waitFor(() -> shows(teams, "学生组织"));
        Activity category = tapAndOpen(teams, "学生组织");
        waitFor(() -> shows(category, "学生会"));
        assertTrue(shows(category, "为同学服务"));
    }

    @Test
    public void aTeamIsCreatedThenJoinedAndLeftFromItsHome() throws Exception {
        Activity square = lifeTab("student2", "secret2");
        byId(square, R.id.rl_square_header_contact).performClick();
        Activity mine = next(square);
        mine.findViewById(R.id.btn_common_head_right).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(mine).getNextStartedActivityForResult();
        Activity menu = SeededLogin.open(asked.intent);
        // The menu item sets the menu's result, which is then handed back to the list of my
        // groups; the activity that tapAndOpen returns is not used.
        tapAndOpen(menu, "创建小组");
        shadowOf(mine).receiveResult(asked.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        Activity create = next(mine);
        waitFor(() -> shows(create, "学生组织"));
        find(create.getWindow().getDecorView(), "学生组织").performClick();
        ((EditText) create.findViewById(R.id.et_create_team_team_name)).setText("摄影小组");
        ((EditText) create.findViewById(R.id.ev_create_team_team_intro)).setText("拍下校园的每一天");
        create.findViewById(R.id.btn_create_team_commit).performClick();
        waitFor(create::isFinishing);
        try {
            // A different student opens the new team from her square.
            Activity team = tapAndOpen(lifeTab("student3", "secret3"), "拍下校园的每一天");
            waitFor(() -> shows(team, "摄影小组") && team.findViewById(R.id.btn_community_application).isShown());
            team.findViewById(R.id.btn_community_application).performClick();
            idle(1000);
            Activity joined = SeededLogin.open(new Intent(team.getIntent()));
            // the team's menu (header) slides out with 退出团队
            waitFor(() -> shows(joined, "摄影小组"));
            joined.findViewById(R.id.btn_common_head_menu).performClick();
            waitFor(() -> joined.findViewById(R.id.btn_team_host_slider_menu_quit_team).isShown());
            joined.findViewById(R.id.btn_team_host_slider_menu_quit_team).performClick();
            tapInDialog("确定");
            Activity left = SeededLogin.open(new Intent(team.getIntent()));
            waitFor(() -> shows(left, "摄影小组") && left.findViewById(R.id.btn_community_application).isShown());
        } finally {
            // the stand-in's teams as seeded
            ((List<?>) ((java.util.Map<?, ?>) standin.State.seed.get("forum")).get("teams"))
                    .removeIf(t -> "摄影小组".equals(((java.util.Map<?, ?>) t).get("name")));
        }
    }

    @Test
    public void myMessagesListTheMentionsCommentsAndPraisesOfMyPosts() throws Exception {
        Activity square = lifeTab("student1", "secret1");
        Activity post = tapAndOpen(square, "学生会招新啦，欢迎高一同学报名");
        waitFor(() -> shows(post, "张老师"));
        ((EditText) post.findViewById(R.id.set_common_comment_content)).setText("我报名");
        // @ the teacher with the @-picker of the comment panel's more icons
        post.findViewById(R.id.iv_common_comment_more).performClick();
        GridView icons = (GridView) post.findViewById(R.id.gv_common_comment_icons);
        icons.performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult picker = shadowOf(post).getNextStartedActivityForResult();
        // The picker's answer comes back in the name extra, in the markup form the comment box
        // inserts.
        shadowOf(post).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("name", "<M 50>@张老师</M>"));
        post.findViewById(R.id.btn_common_comment_send).performClick();
        post.findViewById(R.id.iv_praise_btn).performClick();
        // The comment and the praise are both sent without waiting on the screen, so the test
        // idles before switching users.
        idle(2000);

        Activity frame = lifeTab("teacher1", "teach1");
        tapOnScreen(frame, "我的消息");
        Activity messages = next(frame);
        waitFor(() -> shows(messages, "晓晓") && shows(messages, "赞了你的帖子"));
        // Switches the messages screen to its reply tab.
        tapOnScreen(messages, "回复");
        waitFor(() -> shows(messages, "评论了你的帖子：学生会招新啦") && shows(messages, "我报名"));
        tapOnScreen(messages, "@我");
        // The @ tab no longer showing its empty message means the mention arrived.
        waitFor(() -> !shows(messages, "暂无@我的消息"));
    }

    @Test
    public void searchFindsPostsTeamsAndCommunities() throws Exception {
        Activity square = lifeTab("student2", "secret2");
        waitFor(() -> shows(square, "热门帖子"));
        tapOnScreen(square, "搜索帖子、社团、团队");
        // Gives the search screen time to start before next() looks for it.
        idle(1500);
        Activity search = next(square);
        EditText key = (EditText) search.findViewById(R.id.et_square_search_bar);
        key.setText("篮球");
        search.findViewById(R.id.iv_square_search_bar).performClick();
        ListView results = ((CustomPullToRefreshListView) search.findViewById(R.id.lv_square_search)).getRefreshableView();
        waitFor(() -> rows(results).contains("周三的篮球赛谁来？") && rows(results).contains("篮球社"));
        // The same field and search icon are reused for a second query in the same results list.
        key.setText("学生会");
        search.findViewById(R.id.iv_square_search_bar).performClick();
        waitFor(() -> rows(results).contains("为同学服务"));
    }

    /** Opens the "more" of the square's block with this title. */
    private static Activity tapMore(Activity square, String title) throws Exception {
        // The block title may load late, so the test waits for it before climbing.
        waitFor(() -> shows(square, title));
        View block = find(square.getWindow().getDecorView(), title);
        while (block.findViewById(R.id.ibtn_square_item_right_more) == null) {
            block = (View) block.getParent();
        }
        block.findViewById(R.id.ibtn_square_item_right_more).performClick();
        return next(square);
    }

    /** Whether the view has pixels on a phone's 480x800 screen (a scroll away at most), as a finger needs. */
    private static boolean onScreen(View v) {
        // Measures and lays out the whole window at exactly 480x800, overwriting its current
        // layout, so positions are those of a phone.
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // There is no bottom bound, so a view below the screen still passes as a scroll away. For
        // example, a view at y=1200 passes, while one at x=400 and 100 wide fails because 500 >
        // 480.
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[0] + v.getWidth() <= 480 && at[1] >= 0;
    }

    /** Taps the text where it shows on the screen (its nearest clickable view). */
    private static void tapOnScreen(Activity a, String text) throws Exception {
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
        View v = find(a.getWindow().getDecorView(), text);
        assertTrue(text, onScreen(v));
        // Climbs to the nearest ancestor with a click listener, stopping at the root.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** A view of the page shown in the main frame (findViewById stops at the page's own root). */
    private static View byId(Activity frame, int id) {
        // Breadth-first over all descendants of the decor view, returning the first match, or null
        // if there is none.
        List<View> todo = new ArrayList<>();
        todo.add(frame.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            View v = todo.remove(0);
            if (v.getId() == id) {
                return v;
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                todo.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    private static void tapInDialog(String text) throws Exception {
        // Idles before so the dialog is shown, and after so the click takes effect. Only the
        // latest dialog is searched.
        idle(300);
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle(300);
    }

    /** The texts of a list's rows, as the user scrolls through them. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Each item is rendered with getView(i, null, list), so header, footer and off-screen rows
        // are included. With no adapter the result is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    /** The texts of one row of a list. */
    private static String rows(ListView list, int i) {
        StringBuilder out = new StringBuilder();
        // Renders the single adapter position i; this is used to match a row's text to its index.
        texts(list.getAdapter().getView(i, null, list), out);
        return out.toString();
    }

    private static View find(View v, Class<?> type) {
        // Depth-first and pre-order; unlike the text search, it does not skip hidden views.
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            // Every TextView is included, EditText and Button too, whatever its visibility, each
            // followed by a newline.
            out.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The comments the post's list holds, each with its replies. */
    private static List<String> comments(ListView list) {
        List<String> out = new ArrayList<>();
        // Stops before header and footer positions, so every item read is a CommentInfoBean; each
        // comment's replies are listed right after it.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            CommentInfoBean c = (CommentInfoBean) list.getAdapter().getItem(i);
            out.add(c.getContent());
            for (int r = 0; c.getReply_info() != null && r < c.getReply_info().size(); r++) {
                out.add(c.getReply_info().get(r).getContent());
            }
        }
        return out;
    }

    // ---- a user's hands and eyes ----

    /** Logs the account in through the login screen and opens the main frame's 生活 tab. */
    private static Activity lifeTab(String account, String password) throws Exception {
        Activity frame = SeededLogin.as(account, password);
        ViewGroup tabs = (ViewGroup) frame.findViewById(com.nd.android.u.oap.jmedu.R.id.main_frame_tabs);
        // Tab index 2 of main_frame_tabs is the life tab, and the idle lets it load.
        tabs.getChildAt(2).performClick();
        idle(1500);
        return frame;
    }

    /**
     * Like tapOnScreen, but with no on-screen check, and it returns the activity the click starts.
     */
    private static Activity tapAndOpen(Activity a, String text) throws Exception {
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        return next(a);
    }

    private static Activity next(Activity from) throws Exception {
        // The idle lets the click's startActivity run. The activity's own queue is checked first,
        // then the application's, for starts made through the application context.
        idle(100);
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return SeededLogin.open(i);
    }

    private static ArrayList<String> pictures(int n) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".png");
            Bitmap b = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            // Each picture gets its own colour (0xff3366cc plus its index), so the files differ.
            // They are named pic0.png onward and overwritten on every call.
            b.eraseColor(0xff3366cc + i);
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    private static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    private static View find(View v, String text) {
        // A view that is not VISIBLE (GONE or INVISIBLE) hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // This is a substring match, and the first match in depth-first order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Lets the app run (its timers too) as a user waits, until the condition holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of 100 ms, which is 60 seconds of looper time; the final assertion
        // fails the test if the condition never holds.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle(long ms) throws InterruptedException {
        // Runs the main looper in 100 ms slices, rounding up (idle(50) is one slice, idle(300) is
        // three). It sleeps 50 ms of real time per slice so background threads can deliver their
        // results.
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
