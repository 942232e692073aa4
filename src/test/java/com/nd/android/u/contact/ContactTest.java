/*
 * End-to-end Robolectric tests of the app's contacts features. Each test logs in a seeded account,
 * clicks real views and dialogs, and checks the outcome two ways: through the app's own server
 * fetches, or directly in the shared lists that standin.State holds. Most loading happens off the
 * test's thread, so the static helpers poll with SeededLogin.waitFor until a list or screen shows
 * the expected texts, which they gather by walking view trees. Tests that change server data undo
 * it in finally blocks, so each later test starts from the seeded state. Tests that switch
 * accounts clear the stored account and the app's current user before logging in again.
 */
package com.nd.android.u.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.contact.ui.bean.OrgDepatNode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nd.android.u.cloud.helper.Utils;
import com.nd.android.u.contact.activity.GroupManagerActivity;
import com.nd.android.u.contact.activity.GroupNoticesActivity;
import com.nd.android.u.contact.activity.ManagerFriendsGroupActivity;
import com.product.android.commonInterface.contact.OapGroup;

import ims.manager.IMSStateManager;

import com.nd.android.u.cloud.activity.findfriends.FindFriendsActivity;
import com.nd.android.u.cloud.activity.mbless.BirthdayRemActivity;
import com.nd.android.u.cloud.bean.friendRcmmnd.FriendSearchResult;
import com.nd.android.u.controller.bean.contact.RecentContactItem;
import com.nd.android.u.contact.activity.SearchGroupActivity;
import com.nd.android.u.contact.contactInterfaceImpl.ContactCallOtherModel;
import com.nd.android.u.contact.business.ContactOapComFactory;
import com.nd.android.u.contact.dataStructure.OapFriendGroup;
import com.product.android.business.ApplicationVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The contacts, each test from the main frame of a seeded user against the contact stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /** Logs in and opens the main frame's contacts tab; returns the contacts page. */
    static Activity contacts(String account, String password) throws Exception {
        // SeededLogin.as hands back the logged-in main frame, and the tab click below must come
        // before the page lookup. Clicking child 1 of the tab strip is what makes the contacts
        // page the current activity of the frame's LocalActivityManager.
        Activity frame = SeededLogin.as(account, password);
        ((ViewGroup) frame.findViewById(R.id.main_frame_tabs)).getChildAt(1).performClick();
        // The frame's LocalActivityManager is reached by calling getLocalManager reflectively
        // through ReflectionHelpers. getCurrentActivity then returns whichever page the last tab
        // click selected.
        LocalActivityManager pages = ReflectionHelpers.callInstanceMethod(frame, "getLocalManager");
        return pages.getCurrentActivity();
    }

    /** The names under each heading of an expandable list, once it shows at least min of them. */
    static List<String> children(Activity page, int listId, int min) throws Exception {
        // The list lives outside the polling lambda, so the caller gets whatever the last poll
        // collected.
        List<String> names = new ArrayList<>();
        SeededLogin.waitFor(() -> {
            // Each poll starts from an empty list, so retries never stack duplicate names from
            // earlier attempts.
            names.clear();
            ExpandableListView list = (ExpandableListView) page.findViewById(listId);
            // The list or its adapter may not exist yet while the page is still loading. A null
            // adapter skips both loops, so the poll fails unless min is zero.
            ExpandableListAdapter a = list == null ? null : list.getExpandableListAdapter();
            for (int g = 0; a != null && g < a.getGroupCount(); g++) {
                for (int c = 0; c < a.getChildrenCount(g); c++) {
                    // getChildView with a null convertView inflates a fresh row for every child.
                    // texts may add several strings per child (a name plus any other non-empty
                    // label), so min counts texts rather than children.
                    texts(a.getChildView(g, c, false, null, list), names);
                }
            }
            // For example, with min 2, a first poll that finds one text keeps waiting, and a later
            // poll that finds three texts stops.
            return names.size() >= min;
        }, 10000);
        return names;
    }

    /**
     * Depth-first walk that adds a view's own text before its children's. Any TextView subclass
     * counts, so an EditText's typed content is gathered too, and empty texts are skipped.
     */
    static void texts(android.view.View v, List<String> out) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        // The instanceof test sits in the loop condition, so leaf views end the recursion without
        // a separate check.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void theContactsPageListsTheServersFriendsOrganisationAndGroups() throws Exception {
        // Contacts page of the first seeded student. Its friends list must show at least two texts
        // before the names are checked.
        Activity page = contacts("student1", "secret1");
        List<String> friends = children(page, R.id.friendlist_friend_list, 2);
        assertTrue(friends.toString(), friends.contains("陈阳") && friends.contains("张老师"));

        // The second argument false switches ViewPager pages without smooth scrolling, so the
        // organisation page is current at once.
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        pager.setCurrentItem(1, false);
        ListView org = (ListView) page.findViewById(R.id.lv_organization_school_content);
        // a refresh that ends after the first load clears and reloads the tree: read the root as shown
        int[] root = {-1};
        // The assignment inside the condition records the root node's count on every poll, so a
        // value read before a later reload cannot end the wait early. The one-element array is
        // needed because a lambda can only capture effectively final locals.
        SeededLogin.waitFor(() -> org.getAdapter() != null && org.getAdapter().getCount() > 0
                && (root[0] = ((OrgDepatNode) org.getAdapter().getItem(0)).getNum()) == 4, 10000);
        // If the wait timed out, root[0] still holds the last value seen (or -1 if no row ever
        // appeared), so a failure shows that value.
        assertEquals(4, root[0]);

        // Page index 2 is the groups page, whose expandable list must show at least one group
        // name.
        pager.setCurrentItem(2, false);
        assertTrue(children(page, R.id.grouplist_list_group, 1).contains("高一(1)班"));
    }

    @Test
    public void aStudentOfAnotherSchoolAsksAndTheSystemMessageAgrees() throws Exception {
        // The try wraps the whole exchange so the finally block removes the new friendship even
        // when a step fails.
        try {
            // 刘阳, of another school, asks 陈阳 from the friends tab search's recommendations: a request, not a follow
            Activity page = contacts("liuyang@xm2z.example", "liu666");
            // The search and the friend request start only after IMSStateManager reports the
            // session online, waiting up to 20 seconds.
            SeededLogin.waitFor(() -> IMSStateManager.getInstance().isOnline(), 20000);
            page.findViewById(R.id.main_header_btn_search).performClick();
            // The header search button starts an activity. Its intent is taken from the
            // application's shadow and built by SeededLogin.open.
            Activity search = SeededLogin.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            ListView recommended = (ListView) search.findViewById(R.id.lvRecommend);
            // Polls until a recommended row laid out by the adapter shows that nickname. The row
            // is then rebuilt on the next line to click its icon.
            SeededLogin.waitFor(() -> rowWith(recommended, "阳阳") != null, 10000);
            rowWith(recommended, "阳阳").findViewById(R.id.user_item_img_myCursor).performClick();
            // The click above opens the add-friend dialog, which ShadowDialog reports as the
            // latest one.
            Dialog ask = ShadowDialog.getLatestDialog();
            ((EditText) ask.findViewById(R.id.addfriend_dialog_edit_check)).setText("我是二中的刘阳");
            // android.R.id.button1 is the dialog's positive button. It sends the request with the
            // verification text set just above.
            ask.findViewById(android.R.id.button1).performClick();
            // The request has gone out once the latest toast equals the send_repait string
            // resource.
            SeededLogin.waitFor(() -> search.getString(R.string.send_repait).equals(ShadowToast.getTextOfLatestToast()), 10000);

            // 陈阳 logs in: the request waits in his system messages, and a tap there agrees
            Utils.clearAccountInfo(RuntimeEnvironment.getApplication());
            ApplicationVariable.INSTANCE.setIUser(null);
            // Blocks until the second account's newest conversation row reads the request text,
            // then opens the system messages screen that shows it.
            Activity system = systemMessages("student2", "secret2", "我是二中的刘阳");
            // The walk up from the matched text reaches the ChatListItemView_System row, whose
            // click opens the answer dialog.
            android.view.ViewParent row = rowWith(system, "我是二中的刘阳");
            ((android.view.View) row).performClick();
            Dialog agree = ShadowDialog.getLatestDialog();
            ((android.widget.RadioButton) agree.findViewById(com.nd.android.u.chat.R.id.addfriend_confirm_dialog_radio_agress)).setChecked(true);
            agree.findViewById(android.R.id.button1).performClick();
            // findFgidByFid returns -1 while no friend group holds id 60. The wait ends once the
            // agreement has put the new friend into one of the groups.
            SeededLogin.waitFor(() -> com.nd.android.u.contact.business.ContactGlobalVariable.getInstance().getFriendGroups().findFgidByFid(60) != -1, 10000);
            // A freshly built MainActivity loads the friend list again. Four texts are required so
            // the list includes the new friend alongside the seeded ones.
            Activity mine = Robolectric.buildActivity(com.nd.android.u.contact.activity.MainActivity.class).setup().get();
            List<String> friends = children(mine, R.id.friendlist_friend_list, 4);
            assertTrue(friends.toString(), friends.contains("刘阳"));

            // 刘阳 finds the answer in his own system messages, and 陈阳 among his friends
            Utils.clearAccountInfo(RuntimeEnvironment.getApplication());
            ApplicationVariable.INSTANCE.setIUser(null);
            // Back as the first account, the system messages must show the agreement message,
            // proving the answer reached the requester.
            systemMessages("liuyang@xm2z.example", "liu666", "陈阳成为了你的好友");
            Activity his = Robolectric.buildActivity(com.nd.android.u.contact.activity.MainActivity.class).setup().get();
            assertTrue(children(his, R.id.friendlist_friend_list, 1).contains("陈阳"));
        } finally {
            // Removes every relation whose uid and fid add up to 103, so the pair 60 and 43 goes
            // whichever side holds which id. State.num reads each value as a number regardless of
            // its stored boxed type.
            standin.State.list("contactsRelations").removeIf(r -> standin.State.num(r.get("uid")) + standin.State.num(r.get("fid")) == 103);
        }
    }

    /** The list row showing the text, as laid out by its adapter; null when none does. */
    static android.view.View rowWith(ListView list, String text) {
        // The adapter is re-checked on every pass because it may still be unset. Rows are tested
        // in order, and only the first match is returned.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a detached copy of the row. Clicks on it
            // reach the listeners the adapter set, not a view that is on screen.
            android.view.View row = list.getAdapter().getView(i, null, list);
            List<String> shown = new ArrayList<>();
            texts(row, shown);
            if (shown.contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The system message row (ChatListItemView_System) on the screen that shows the text. */
    static android.view.ViewParent rowWith(Activity screen, String text) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the given
        // text, ignoring case, anywhere in the window.
        ArrayList<android.view.View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when nothing shows the text. Only the first match is
        // used.
        android.view.ViewParent row = found.get(0).getParent();
        // Climbs parents until a ChatListItemView_System is reached. With no such ancestor the
        // walk reaches a null parent and throws.
        while (!(row instanceof com.nd.android.u.ui.widge.ChatListItemView_System)) {
            row = row.getParent();
        }
        return row;
    }

    /** Logs in, waits for the system messages' row on the conversations page to read text, and opens it. */
    static Activity systemMessages(String account, String password, String text) throws Exception {
        // Logs in, waits for IM to be online, then switches to tab 0, the conversations page, and
        // reads its current activity through the same reflective manager lookup that contacts
        // uses.
        Activity frame = SeededLogin.as(account, password);
        SeededLogin.waitFor(() -> IMSStateManager.getInstance().isOnline(), 20000);
        ((ViewGroup) frame.findViewById(R.id.main_frame_tabs)).getChildAt(0).performClick();
        LocalActivityManager pages = ReflectionHelpers.callInstanceMethod(frame, "getLocalManager");
        Activity recent = pages.getCurrentActivity();
        ListView list = (ListView) recent.findViewById(R.id.lv);
        // Only the top row is checked, so the expected text must belong to the newest
        // conversation. The wait allows 20 seconds for the message to arrive and be named.
        SeededLogin.waitFor(() -> list.getAdapter().getCount() > 0
                && text.equals(((RecentContactItem) list.getAdapter().getItem(0)).getContentText().toString()), 20000);
        assertEquals(text, ((RecentContactItem) list.getAdapter().getItem(0)).getContentText().toString());
        ((RecentContactItem) list.getAdapter().getItem(0)).onClickItem(recent);
        Activity system = SeededLogin.open(shadowOf(recent).getNextStartedActivity());
        // The screen loads its messages asynchronously, so the wait holds until the same text is
        // laid out somewhere in its window.
        SeededLogin.waitFor(() -> {
            ArrayList<android.view.View> found = new ArrayList<>();
            system.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }, 10000);
        return system;
    }

    /** The user's friend groups as the server gives them, by the app's own fetch. */
    static List<String> serverFriendGroups() throws Exception {
        List<String> names = new ArrayList<>();
        // The names come back in the order the server returns them, and the asserts compare
        // against that exact order.
        for (OapFriendGroup g : ContactOapComFactory.getInstance().getOapFriendGroupcom().getFriendList()) {
            names.add(g.getName());
        }
        return names;
    }

    @Test
    public void aFriendGroupIsAddedRenamedAndDeleted() throws Exception {
        // Logging in through the contacts page, and waiting for two friend texts, ensures the
        // friend data has loaded before the manager screen is built.
        children(contacts("student2", "secret2"), R.id.friendlist_friend_list, 2);
        Activity groups = Robolectric.buildActivity(ManagerFriendsGroupActivity.class).setup().get();
        groups.findViewById(R.id.iv_add_friends_group).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_friend_group_name)).setText("篮球队");
        add.findViewById(R.id.tv_dialog_ok).performClick();
        ListView rows = (ListView) groups.findViewById(R.id.lv_friends_manager);
        // Two rows means the default group plus the newly added one.
        SeededLogin.waitFor(() -> rows.getAdapter().getCount() == 2, 5000);
        // List.toString joins the names as "[a, b]", so the server must hold exactly these two
        // groups, in this order.
        assertEquals("[我的好友, 篮球队]", serverFriendGroups().toString());

        // edit mode: the new group's name is changed, then committed with the header button
        groups.findViewById(R.id.btn_header_search_more).performClick();
        SeededLogin.waitFor(() -> false, 300);
        // findViewWithTag compares tags with equals, so only a view tagged with the Integer 1
        // matches. The cast expects that view to be the second group's name field.
        EditText name = (EditText) rows.findViewWithTag(1);
        // Focus goes to the field before its text changes, as it would when a user types into it.
        name.requestFocus();
        name.setText("校篮球队");
        groups.findViewById(R.id.btn_header_search_more).performClick();
        // The second header click commits the rename. The screen finishes once the change has been
        // saved.
        SeededLogin.waitFor(groups::isFinishing, 5000);
        assertEquals("[我的好友, 校篮球队]", serverFriendGroups().toString());

        // A new manager screen is built so that it loads the renamed group list. Edit mode is then
        // entered again for the delete.
        groups = Robolectric.buildActivity(ManagerFriendsGroupActivity.class).setup().get();
        groups.findViewById(R.id.btn_header_search_more).performClick();
        SeededLogin.waitFor(() -> false, 300);
        ListView again = (ListView) groups.findViewById(R.id.lv_friends_manager);
        // getChildAt indexes only the rows currently attached to the list, so this relies on the
        // second group's row having been laid out.
        again.getChildAt(1).findViewById(R.id.iv_delete_friend_group).performClick();
        // tv_clickable_right is the confirming button of the delete dialog. The following header
        // click commits the deletion and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_clickable_right).performClick();
        groups.findViewById(R.id.btn_header_search_more).performClick();
        SeededLogin.waitFor(groups::isFinishing, 5000);
        assertEquals("[我的好友]", serverFriendGroups().toString());
    }

    /** The texts of the screen as its 480x800 window lays it out. */
    static List<String> onScreen(Activity frame) {
        // The decor view is measured and laid out at exactly 480 by 800, so lists attach the rows
        // that fit. texts then gathers what that window would display.
        android.view.View root = frame.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    @Test
    public void aFollowedFriendIsMovedIntoANewFriendGroup() throws Exception {
        // Logs in without the contacts helper because the frame itself is needed later, both for
        // the interface call and to switch tabs.
        Activity frame = SeededLogin.as("student1", "secret1");
        ((ViewGroup) frame.findViewById(R.id.main_frame_tabs)).getChildAt(1).performClick();
        LocalActivityManager pages = ReflectionHelpers.callInstanceMethod(frame, "getLocalManager");
        children(pages.getCurrentActivity(), R.id.friendlist_friend_list, 2);
        // Lays out the frame once before the move; the returned texts are not used here.
        onScreen(frame);
        // tagid stays 0 unless the new group is found, and the finally block only deletes a group
        // when it is non-zero.
        int tagid = 0;
        try {
            // a friend's "move group" (12001) for 张老师, whom 林晓 already follows
            com.product.android.commonInterface.BaseCommonStruct s = new com.product.android.commonInterface.BaseCommonStruct();
            // obj1 carries the frame as the calling context and lPara the friend's id, 50, for the
            // interface call below.
            s.obj1 = frame;
            s.lPara = 50;
            com.product.android.commonInterface.CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 12001, s);
            // The move screen is started for a result, so it is read from
            // getNextStartedActivityForResult rather than getNextStartedActivity.
            Activity groups = SeededLogin.open(shadowOf(frame).getNextStartedActivityForResult().intent);
            groups.findViewById(R.id.rl_add_friend_group).performClick();
            Dialog add = ShadowDialog.getLatestDialog();
            ((EditText) add.findViewById(R.id.et_friend_group_name)).setText("老师们");
            add.findViewById(R.id.tv_dialog_ok).performClick();
            ListView rows = (ListView) groups.findViewById(R.id.lv_friends_manager);
            // Two rows are the default group and the new one, and the second row is then chosen as
            // the target.
            SeededLogin.waitFor(() -> rows.getAdapter().getCount() == 2, 5000);
            // performItemClick at position 1 with id 1 selects the new group. The header button
            // below confirms the move and finishes the screen.
            rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
            groups.findViewById(R.id.btn_header_search_more).performClick();
            SeededLogin.waitFor(groups::isFinishing, 10000);
            // Keeps the id of the last group named as the new one. If none matches, tagid stays 0.
            for (OapFriendGroup g : ContactOapComFactory.getInstance().getOapFriendGroupcom().getFriendList()) {
                tagid = "老师们".equals(g.getName()) ? g.getFgid() : tagid;
            }
            List<com.product.android.commonInterface.contact.OapUser> in = new ArrayList<>();
            // Fills the list with the members of that group as fetched from the server.
            ContactOapComFactory.getInstance().getOapFriendGroupcom().getFriendListMember(in, tagid, 0, 42);
            assertEquals(1, in.size());
            assertEquals(50, in.get(0).getFid());
            // the friends tab shown again shows him in the new group
            ((ViewGroup) frame.findViewById(R.id.main_frame_tabs)).getChildAt(0).performClick();
            ((ViewGroup) frame.findViewById(R.id.main_frame_tabs)).getChildAt(1).performClick();
            List<String> shown = onScreen(frame);
            // The text right after the group's name in the walk is expected to be its member
            // count, "[1]". If the name is missing, indexOf gives -1 and element 0 is compared
            // instead, so the failure message shows every text.
            assertEquals(shown.toString(), "[1]", shown.get(shown.indexOf("老师们") + 1));
        } finally {
            if (tagid != 0) {
                // Deleting the group at the server leaves the first account's groups as they were
                // seeded.
                ContactOapComFactory.getInstance().getOapFriendGroupcom().delFriendGroup(tagid);
            }
        }
    }

    @Test
    public void thePhotoWallOpensFromTheContactsHeaderWithTheSchoolsStudents() throws Exception {
        Activity page = contacts("student1", "secret1");
        children(page, R.id.friendlist_friend_list, 2);
        // The header's wall button starts the photo wall. The friends list is loaded first so that
        // the header is ready.
        page.findViewById(R.id.main_header_wall).performClick();
        Activity wall = SeededLogin.open(shadowOf(page).getNextStartedActivity());
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) wall.findViewById(R.id.photowall_grid);
        List<String> shown = new ArrayList<>();
        SeededLogin.waitFor(() -> {
            shown.clear();
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                // Null items are skipped, so only real photo wall entries count toward the three
                // names waited for.
                com.nd.android.u.contact.view.PhotoWallItem item = (com.nd.android.u.contact.view.PhotoWallItem) grid.getAdapter().getItem(i);
                if (item != null) {
                    shown.add(item.userNameStr);
                }
            }
            return shown.size() >= 3;
        }, 10000);
        // every other user of the unit
        assertEquals(3, shown.size());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("陈阳", "王芳", "张老师")));
    }

    /** The texts of every row of a list, once it has at least one row. */
    static List<String> rows(ListView list) throws Exception {
        // Waits up to 10 seconds for a first row, then collects texts from a fresh view of every
        // row. If the list has header or footer views, getAdapter returns the wrapping adapter, so
        // their texts are included too.
        List<String> out = new ArrayList<>();
        SeededLogin.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    @Test
    public void theGroupsPageShowsAGroupLoadThatEndsWhileItIsOpen() throws Exception {
        Activity page = contacts("student1", "secret1");
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(2, false);
        assertTrue(children(page, R.id.grouplist_list_group, 1).contains("高一(1)班"));
        @SuppressWarnings("unchecked")
        List<Object> basketball = (List<Object>) members(9002);
        // Stored as a Long so that the cleanup and later contains checks, which compare against
        // 42L, match it.
        basketball.add(42L);
        try {
            // the app's own group load, ending while the page shows
            Thread load = new Thread(new com.nd.android.u.contact.business_new.rable.newObtainGroupRable(true, 42));
            load.start();
            load.join(10000);
            List<String> shown = children(page, R.id.grouplist_list_group, 3);
            assertTrue(shown.toString(), shown.contains("篮球兴趣群"));
        } finally {
            // Removes the added member by numeric value, whatever boxed type it is held as.
            basketball.removeIf(m -> standin.State.num(m) == 42);
        }
    }

    @Test
    public void aGroupIsFoundByNameAndByNumber() throws Exception {
        // Only the login matters here; the search screen is then built directly.
        contacts("student1", "secret1");
        Activity search = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        // Searching with an empty field only shows a toast and starts nothing.
        search.findViewById(R.id.search_group_btn).performClick();
        assertEquals(search.getString(R.string.please_enter_group_name), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_group_edit_workid)).setText("9002");
        search.findViewById(R.id.search_group_btn).performClick();
        Activity found = SeededLogin.open(shadowOf(search).getNextStartedActivity());
        assertTrue(rows((ListView) found.findViewById(R.id.search_result_user_list)).contains("篮球兴趣群"));

        // Switches the search to name mode; the name is then typed into a different field.
        search.findViewById(R.id.search_group_relative_nickname).performClick();
        ((EditText) search.findViewById(R.id.search_group_edit_studentid)).setText("篮球");
        search.findViewById(R.id.search_group_btn).performClick();
        found = SeededLogin.open(shadowOf(search).getNextStartedActivity());
        assertTrue(rows((ListView) found.findViewById(R.id.search_result_user_list)).contains("篮球兴趣群"));
    }

    @Test
    public void aBirthdayReminderInTheRecentListOpensTheBirthdayScreen() throws Exception {
        // Runs standin.StandIns.start before user 43's birthday is changed in the server state.
        standin.StandIns.start();
        // 陈阳's birthday is today: the reminder run after login hands it on by itself
        Object born = standin.State.user(43).put("birthday", "2010" + new java.text.SimpleDateFormat("-MM-dd").format(new java.util.Date()));
        try {
            Activity frame = SeededLogin.as("student1", "secret1");
            ((ViewGroup) frame.findViewById(R.id.main_frame_tabs)).getChildAt(0).performClick();
            LocalActivityManager pages = ReflectionHelpers.callInstanceMethod(frame, "getLocalManager");
            Activity recent = pages.getCurrentActivity();
            ListView list = (ListView) recent.findViewById(R.id.lv);
            List<String> shown = new ArrayList<>();
            SeededLogin.waitFor(() -> {
                shown.clear();
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    texts(list.getAdapter().getView(i, null, list), shown);
                }
                return shown.contains("陈阳生日");
            }, 10000);
            assertTrue(shown.toString(), shown.contains("陈阳生日"));
            ((RecentContactItem) list.getAdapter().getItem(0)).onClickItem(recent);
            Activity birthdays = SeededLogin.open(shadowOf(recent).getNextStartedActivity());
            // The started activity must be the birthday screen, and it must not have finished
            // itself during setup.
            assertTrue(birthdays instanceof BirthdayRemActivity && !birthdays.isFinishing());
        } finally {
            standin.State.user(43).put("birthday", born);
        }
    }

    @Test
    public void studentsAreFoundByGenderAndTheHighSchoolPickerOffersTheSchools() throws Exception {
        contacts("student2", "secret2");
        Activity find = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.etHighSchoolView)).setText("集美");
        ListView schools = (ListView) find.findViewById(R.id.slHighSchool);
        assertEquals("[集美第一中学]", rows(schools).toString());
        ((EditText) find.findViewById(R.id.etHighSchoolView)).setText("");

        ((CheckBox) find.findViewById(R.id.cbFemale)).setChecked(true);
        find.findViewById(R.id.btnSeekFriends).performClick();
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // below still receives it.
        SeededLogin.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null, 10000);
        List<String> names = new ArrayList<>();
        // The result screen's intent carries the found users as a serializable list of
        // FriendSearchResult, read under select_result_list.
        for (Object o : (List<?>) shadowOf(find).getNextStartedActivity().getSerializableExtra("select_result_list")) {
            names.add(((FriendSearchResult) o).userName);
        }
        // Exactly these two names, in this order, must come back for a female-only search.
        assertEquals("[林晓, 王芳]", names.toString());
    }

    @Test
    public void aTapOnTheSearchResultsFooterRowIsIgnored() throws Exception {
        // RobolectricHost.prepare runs first, since this test opens the result screen directly
        // without logging in.
        com.nd.android.u.cloud.RobolectricHost.prepare();
        ArrayList<FriendSearchResult> found = new ArrayList<>();
        FriendSearchResult wang = new FriendSearchResult();
        wang.uid = 44;
        wang.userName = "王芳";
        found.add(wang);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.nd.android.u.cloud.activity.findfriends.FindFriendsSearchResultActivity.class)
                .putExtra("select_result_list", found);
        Activity results = SeededLogin.open(intent);
        ListView list = (ListView) results.findViewById(R.id.lvSearchResult);
        // the footer row follows the one found
        list.performItemClick(list.getChildAt(1), 1, 1);
        // A tap on the footer must neither start an activity nor finish the result screen.
        assertTrue(shadowOf(results).getNextStartedActivity() == null && !results.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recommendedClassmatesAreNamedAndOneIsFollowed() throws Exception {
        Activity frame = SeededLogin.as("student1", "secret1");
        com.product.android.commonInterface.BaseCommonStruct s = new com.product.android.commonInterface.BaseCommonStruct();
        // Only obj1 is set. The call below stores the recommendation screen's intent in obj2,
        // which is then cast and opened.
        s.obj1 = frame;
        com.product.android.commonInterface.CommonInterfaceManager.INSTANCE.CommonInterfaceID(9, 92009, s);
        Activity recommend = SeededLogin.open((Intent) s.obj2);
        ListView list = (ListView) recommend.findViewById(R.id.lvFriend);
        // 陈阳 and 张老师 are followed already; 王芳, of the same school, is not
        SeededLogin.waitFor(() -> {
            List<String> first = new ArrayList<>();
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                texts(list.getAdapter().getView(0, null, list), first);
            }
            return !first.isEmpty();
        }, 10000);
        // The list's full texts, so exactly one recommended user with one label is expected.
        assertEquals("[王芳, 同学]", rows(list).toString());
        try {
            // Clears earlier toasts so the wait below ends only on the toast that this follow
            // produces.
            ShadowToast.reset();
            list.getAdapter().getView(0, null, list).findViewById(R.id.ivAddFollow).performClick();
            SeededLogin.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
            assertEquals("已关注王芳", ShadowToast.getTextOfLatestToast());
        } finally {
            // Undoes the follow in both places it is stored: the contact relation, and the
            // fan-to-idol entry under weibo.
            standin.State.list("contactsRelations").removeIf(r -> standin.State.num(r.get("uid")) == 42 && standin.State.num(r.get("fid")) == 44);
            ((List<java.util.Map<String, Object>>) standin.State.map("weibo").get("idols"))
                    .removeIf(f -> standin.State.num(f.get("fan")) == 42 && standin.State.num(f.get("idol")) == 44);
        }
    }

    /** The names on the user's blacklist, as the server gives them, by the app's own fetch. */
    static List<String> serverBlacklist() {
        // The server's blacklist for user 42 is fetched, with 0 and 20 passed as given. The helper
        // returns the uids as strings, not names.
        ArrayList<com.product.android.commonInterface.contact.BlackListPerson> people = new ArrayList<>();
        new com.nd.android.u.contact.com.OapBlackListCom().getBlackList(42, 0, 20, people);
        List<String> uids = new ArrayList<>();
        for (com.product.android.commonInterface.contact.BlackListPerson p : people) {
            uids.add(String.valueOf(p.uid));
        }
        return uids;
    }

    @Test
    public void aUserPutOnTheBlacklistIsListedAndRemoved() throws Exception {
        Activity page = contacts("student1", "secret1");
        children(page, R.id.friendlist_friend_list, 2);
        // what chat settings' "add to blacklist" asks of the contact module
        com.product.android.commonInterface.BaseCommonStruct add = new com.product.android.commonInterface.BaseCommonStruct();
        // lPara carries the uid to blacklist, and the check below expects exactly that uid at the
        // server.
        add.lPara = 44;
        com.product.android.commonInterface.CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 11006, add);
        assertEquals("[44]", serverBlacklist().toString());

        Activity black = Robolectric.buildActivity(com.nd.android.u.contact.activity.BlackListActivity.class).setup().get();
        ListView list = (ListView) black.findViewById(R.id.visitor_list);
        assertTrue(rows(list).contains("王芳"));
        // The remove icon on a fresh copy of the first row takes the user off the blacklist. The
        // wait then holds until the screen's list is empty.
        list.getAdapter().getView(0, null, list).findViewById(R.id.visitor_item_img_remove).performClick();
        SeededLogin.waitFor(() -> list.getAdapter().getCount() == 0, 10000);
        assertEquals("[]", serverBlacklist().toString());
    }

    @Test
    public void aSeniorIsFoundAndAskedToGuide() throws Exception {
        Activity frame = SeededLogin.as("student1", "secret1");
        // the square's senior banner
        com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel.gotoSeniorSystem(frame);
        Activity find = SeededLogin.open(shadowOf(frame).getNextStartedActivity());
        assertTrue(find instanceof com.nd.android.u.contact.activity.senior.FindSeniorActivity);
        // its first fetch answers before the screen shows the cached (empty) list; the fetched one stays
        Thread.sleep(2000);
        SeededLogin.waitFor(() -> false, 500);
        // getRefreshableView returns the ListView inside the pull-to-refresh wrapper, which rows
        // can then read.
        assertTrue(rows(((com.handmark.pulltorefresh.library.PullToRefreshListView) find.findViewById(R.id.find_senior_list_view)).getRefreshableView()).contains("王芳"));
        // the seniors the find screen lists, as the server gives them to its own fetch
        com.nd.android.u.contact.dataStructure.SeniorInfoListResult found =
                ContactOapComFactory.getInstance().getSeniorSystemCom().getNewSeniorList(42, 1, 20);
        assertEquals("王芳", found.get(0).nickname);

        // The detail screen receives the senior as the serializable data extra.
        Intent detail = new Intent(find, com.nd.android.u.contact.activity.senior.SeniorDetailActivity.class)
                .putExtra("data", (java.io.Serializable) found.get(0));
        Activity senior = Robolectric.buildActivity(com.nd.android.u.contact.activity.senior.SeniorDetailActivity.class, detail).setup().get();
        senior.findViewById(R.id.senior_detail_apply_guide).performClick();
        // Exceptions from the check count as not yet applied, so the wait keeps polling until it
        // returns true or times out.
        SeededLogin.waitFor(() -> {
            try {
                return ContactOapComFactory.getInstance().getSeniorSystemCom().alreadyApplyCoach(44, 42);
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        assertTrue(ContactOapComFactory.getInstance().getSeniorSystemCom().alreadyApplyCoach(44, 42));
        // Clears the applications directly. This cleanup runs only when the asserts above pass.
        standin.State.list("seniorAsks").clear();
    }

    @Test
    public void aSeniorOpensHisJuniorsFromTheSeniorEntry() throws Exception {
        standin.StandIns.start();
        // Seeds an agreed ask linking newer 42 to older 44, so the third student logs in as
        // someone's senior.
        standin.State.list("seniorAsks").add(standin.Json.obj("newer", 42L, "older", 44L, "agreed", true));
        try {
            Activity frame = SeededLogin.as("student3", "secret3");
            // gIsSenior is a static flag set after login. gotoSeniorSystem is called only once it
            // is true, so the junior list screen opens.
            SeededLogin.waitFor(() -> com.nd.android.u.contact.business.ContactGlobalVariable.gIsSenior, 10000);
            com.nd.schoollife.schoollifeinterfaceImpl.CallOtherModel.gotoSeniorSystem(frame);
            Activity mine = SeededLogin.open(shadowOf(frame).getNextStartedActivity());
            assertTrue(mine instanceof com.nd.android.u.contact.activity.senior.MySeniorActivity);
            assertTrue(rows((ListView) mine.findViewById(android.R.id.list)).contains("林晓"));
        } finally {
            standin.State.list("seniorAsks").clear();
            // Both static flags are reset so that a later test does not start with them already
            // set.
            com.nd.android.u.contact.business.ContactGlobalVariable.gIsSenior = false;
            com.nd.android.u.contact.business.ContactGlobalVariable.gHasBeanSenior = false;
        }
    }

    @Test
    public void aClassSmsResentFromItsScreenIsReportedWithItsReply() throws Exception {
        standin.StandIns.start();
        List<java.util.Map<String, Object>> sentAll = standin.State.list("smsSent"), repliesAll = standin.State.list("smsReplies");
        // The sizes are recorded before the test, and the finally block trims each list back to
        // them, removing only the entries this test added.
        int seeded = sentAll.size(), seededReplies = repliesAll.size();
        try {
            Activity frame = SeededLogin.as("teacher1", "teach1");
            com.nd.android.u.contact.dataStructure.MessageInfo m = new com.nd.android.u.contact.dataStructure.MessageInfo();
            // org.json accepts the unquoted keys and single-quoted strings of this lenient JSON
            // text.
            m.initValueByJson(new org.json.JSONObject("{smsbody:'明天下午家长会',receiver_ids:'301',receiver_type:2,sendtoname:'高一(1)班'}"));
            Class<? extends Activity> detail = com.nd.android.u.cloud.activity.MessageDetailActivity.class;
            Activity sms = Robolectric.buildActivity(detail, new Intent(frame, detail).putExtra("messageinfo", m)).setup().get();
            // The detail screen's right header button resends the message, and the screen finishes
            // once the send is done.
            sms.findViewById(R.id.header_btn_right).performClick();
            SeededLogin.waitFor(sms::isFinishing, 10000);
            // The first entry added after the seeded ones is the resend. Its body is the sender's
            // name, a colon, then the text.
            assertEquals("张老师:明天下午家长会", sentAll.get(seeded).get("smsbody"));

            // The message is marked with the success value 100, and the detail screen is rebuilt
            // from it to show the delivery report.
            m.setIssuccess(100);
            sms = Robolectric.buildActivity(detail, new Intent(frame, detail).putExtra("messageinfo", m)).setup().get();
            android.widget.TextView sent = (android.widget.TextView) sms.findViewById(R.id.message_report_sucnum);
            // delivered to each of the class's students, to the phone each has
            SeededLogin.waitFor(() -> "3".equals(sent.getText().toString()), 10000);
            assertEquals("3", ((android.widget.TextView) sms.findViewById(R.id.message_report_totalnum)).getText().toString());
            sms.findViewById(R.id.send_list).performClick();
            Activity list = SeededLogin.open(shadowOf(sms).getNextStartedActivity());
            ListView phones = (ListView) list.findViewById(R.id.send_list);
            // past its header and footer rows
            SeededLogin.waitFor(() -> phones.getAdapter().getCount() > 2, 10000);
            assertTrue(rows(phones).contains("13900000043"));

            // A reply is added under the message's smsid, so the reply list opened next finds it.
            standin.State.list("smsReplies").add(standin.Json.obj("smsid", m.getSmsid(), "phone1", "13900000043", "smsbody", "收到，准时参加"));
            sms.findViewById(R.id.reply_list).performClick();
            Activity replies = SeededLogin.open(shadowOf(sms).getNextStartedActivity());
            ListView lv = (ListView) replies.findViewById(R.id.send_list);
            // More than one row is needed before row 1 is opened. The reply screen must then lay
            // out the reply text.
            SeededLogin.waitFor(() -> lv.getAdapter().getCount() > 1, 10000);
            lv.getAdapter().getView(1, null, lv).performClick();
            Activity reply = SeededLogin.open(shadowOf(replies).getNextStartedActivity());
            List<String> shown = new ArrayList<>();
            SeededLogin.waitFor(() -> {
                shown.clear();
                texts(reply.getWindow().getDecorView(), shown);
                return shown.contains("收到，准时参加");
            }, 10000);
            assertTrue(shown.toString(), shown.contains("收到，准时参加"));
        } finally {
            sentAll.subList(seeded, sentAll.size()).clear();
            repliesAll.subList(seededReplies, repliesAll.size()).clear();
        }
    }

    @Test
    public void tagsChosenAndASecretLoveAreKeptAndTheLovedRanked() throws Exception {
        Activity frame = SeededLogin.as("student1", "secret1");
        try {
            // my profile's tag row (10102), then its edit button: two tags of the first page chosen and saved
            com.product.android.commonInterface.BaseCommonStruct s = new com.product.android.commonInterface.BaseCommonStruct();
            s.obj1 = frame;
            s.lPara = 42;
            com.product.android.commonInterface.CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10102, s);
            Activity detail = SeededLogin.open(shadowOf(frame).getNextStartedActivityForResult().intent);
            // The detail screen's right header opens the tag manager, again started for a result.
            detail.findViewById(R.id.header_layout_right).performClick();
            Activity manager = SeededLogin.open(shadowOf(detail).getNextStartedActivityForResult().intent);
            // The first child of the view flow is the first page of tags, and its grid's items are
            // chosen by position.
            android.widget.GridView page = (android.widget.GridView) ((ViewGroup) manager.findViewById(R.id.tag_manager_viewflow))
                    .getChildAt(0).findViewById(R.id.gridview);
            // Positions 0 and 2 are chosen. The header button then saves and finishes the manager.
            page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
            page.performItemClick(page.getAdapter().getView(2, null, page), 2, 2);
            manager.findViewById(R.id.header_btn_right).performClick();
            SeededLogin.waitFor(manager::isFinishing, 10000);
            // obj1 is cleared before the 11004 call, which leaves its result in obj2.
            // String.valueOf prints "null" if nothing is set.
            s.obj1 = null;
            com.product.android.commonInterface.CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 11004, s);
            assertEquals("[开朗, 幽默]", String.valueOf(s.obj2));

            // what another user's profile asks when 暗恋 is confirmed there
            assertTrue(com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel.addHiddenLove(43, new StringBuilder()));
            com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel.doTopRank(frame);
            Activity rank = SeededLogin.open(shadowOf(frame).getNextStartedActivity());
            ((ViewPager) rank.findViewById(R.id.top_layout_pager)).setCurrentItem(1, false);
            List<String> ranked = new ArrayList<>();
            SeededLogin.waitFor(() -> {
                ranked.clear();
                texts(rank.getWindow().getDecorView(), ranked);
                return ranked.contains("陈阳");
            }, 10000);
            assertTrue(ranked.toString(), ranked.contains("陈阳"));

            // Opens the management screen for the current user, passing an empty string and false.
            com.android.u.weibo.weiboInterfaceImpl.WeiboCallOtherModel.doHiddenLoveManage(frame, "", false);
            Activity loves = SeededLogin.open(shadowOf(frame).getNextStartedActivity());
            ListView list = (ListView) loves.findViewById(R.id.lvContent);
            assertTrue(rows(list).contains("陈阳"));
            // Removing the first row is expected to empty the server's secretLoves list, which the
            // wait polls directly.
            list.getAdapter().getView(0, null, list).findViewById(R.id.visitor_item_img_remove).performClick();
            SeededLogin.waitFor(() -> standin.State.list("secretLoves").isEmpty(), 10000);
            assertTrue(standin.State.list("secretLoves").isEmpty());
        } finally {
            // Empties both lists entirely rather than restoring them to earlier contents.
            standin.State.list("userTags").clear();
            standin.State.list("secretLoves").clear();
        }
    }

    /** The members of a group the contact stand-in holds. */
    static List<?> members(long gid) {
        // Linear scan by numeric gid. The list returned is the live one stored in the group's map,
        // so changes to it are seen by the server.
        for (java.util.Map<String, Object> g : standin.State.list("groups")) {
            if (standin.State.num(g.get("gid")) == gid) {
                return (List<?>) g.get("members");
            }
        }
        // An unknown gid gives a new empty list, and anything added to it is lost.
        return new ArrayList<>();
    }

    @Test
    public void aJoinRequestReachesTheGroupsOwnerWhoAgrees() throws Exception {
        SeededLogin.as("student1", "secret1");
        try {
            SeededLogin.waitFor(() -> IMSStateManager.getInstance().isOnline(), 20000);
            Activity search = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
            search.findViewById(R.id.search_group_relative_nickname).performClick();
            ((EditText) search.findViewById(R.id.search_group_edit_studentid)).setText("篮球");
            search.findViewById(R.id.search_group_btn).performClick();
            Activity found = SeededLogin.open(shadowOf(search).getNextStartedActivity());
            ListView results = (ListView) found.findViewById(R.id.search_result_user_list);
            rows(results);
            results.getAdapter().getView(0, null, results).findViewById(R.id.search_group_list_item_btn_add).performClick();
            // The never-true condition makes this a one-second pause for the join request to be
            // sent.
            SeededLogin.waitFor(() -> false, 1000);

            // 陈阳, the owner, logs in: the request waits in his recent list as a system message
            Utils.clearAccountInfo(RuntimeEnvironment.getApplication());
            ApplicationVariable.INSTANCE.setIUser(null);
            Activity frame = SeededLogin.as("student2", "secret2");
            SeededLogin.waitFor(() -> IMSStateManager.getInstance().isOnline(), 20000);
            ((ViewGroup) frame.findViewById(R.id.main_frame_tabs)).getChildAt(0).performClick();
            LocalActivityManager pages = ReflectionHelpers.callInstanceMethod(frame, "getLocalManager");
            Activity recent = pages.getCurrentActivity();
            ListView list = (ListView) recent.findViewById(R.id.lv);
            // Waits for a top row whose id is "0", which the next wait then reads as the join
            // request.
            SeededLogin.waitFor(() -> list.getAdapter().getCount() > 0 && "0".equals(((RecentContactItem) list.getAdapter().getItem(0)).getId()), 10000);
            // the row names the applicant and the group once the contacts know them
            String request = "林晓(42)申请加入群“篮球兴趣群”(9002)";
            SeededLogin.waitFor(() -> request.equals(((RecentContactItem) list.getAdapter().getItem(0)).getContentText().toString()), 20000);
            assertEquals(request, ((RecentContactItem) list.getAdapter().getItem(0)).getContentText().toString());
            ((RecentContactItem) list.getAdapter().getItem(0)).onClickItem(recent);
            Activity system = SeededLogin.open(shadowOf(recent).getNextStartedActivity());
            List<android.view.View> items = new ArrayList<>();
            SeededLogin.waitFor(() -> {
                items.clear();
                // The same text search and parent walk that rowWith(Activity) performs, done
                // inline here.
                system.getWindow().getDecorView().findViewsWithText((java.util.ArrayList<android.view.View>) items, "林晓(42)申请加入群“篮球兴趣群”(9002)",
                        android.view.View.FIND_VIEWS_WITH_TEXT);
                return !items.isEmpty();
            }, 10000);
            android.view.ViewParent row = items.get(0).getParent();
            while (!(row instanceof com.nd.android.u.ui.widge.ChatListItemView_System)) {
                row = row.getParent();
            }
            ((android.view.View) row).performClick();
            Dialog answer = ShadowDialog.getLatestDialog();
            ((android.widget.RadioButton) answer.findViewById(com.nd.android.u.chat.R.id.addgroup_confirm_dialog_radio_agress)).setChecked(true);
            answer.findViewById(com.nd.android.u.chat.R.id.addgroup_confirm_dialog_btn_ok).performClick();
            // The server's member list for group 9002 must then hold 42 as a Long.
            SeededLogin.waitFor(() -> members(9002).contains(42L), 10000);
            assertTrue(members(9002).toString(), members(9002).contains(42L));
        } finally {
            members(9002).removeIf(m -> standin.State.num(m) == 42);
            // Clears the group notices kept by standin.Ims so they do not reach later tests.
            standin.Ims.GROUP_NOTICES.clear();
        }
    }

    /** From the group's member screen, the picker's first match for the name added. */
    static void addMember(Activity members, String name) throws Exception {
        // Opens the member picker, types the name, and waits for a first row naming that person.
        members.findViewById(R.id.group_member_add_layout).performClick();
        Activity pick = SeededLogin.open(shadowOf(members).getNextStartedActivity());
        ((EditText) pick.findViewById(R.id.local_search_edit)).setText(name);
        ListView found = (ListView) pick.findViewById(R.id.local_search_result_list);
        // the search runs as the name is typed: its first row, once it shows that name
        SeededLogin.waitFor(() -> {
            List<String> first = new ArrayList<>();
            if (found.getAdapter() != null && found.getAdapter().getCount() > 0) {
                texts(found.getAdapter().getView(0, null, found), first);
            }
            return first.contains(name);
        }, 10000);
        // Selects the first row, then confirms with the header button. The picker finishes and
        // shows the add_success toast.
        found.getAdapter().getView(0, null, found).findViewById(R.id.user_item_layout).performClick();
        pick.findViewById(R.id.header_btn_right).performClick();
        SeededLogin.waitFor(pick::isFinishing, 10000);
        assertEquals(pick.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void membersAreAddedAndRemovedAndTheGroupTransferred() throws Exception {
        // A one-element array, so the finally block and the lambdas can read the id once
        // createGroup has returned.
        long[] made = {0};
        try {
            Activity frame = SeededLogin.as("teacher1", "teach1");
            SeededLogin.waitFor(() -> IMSStateManager.getInstance().isOnline(), 20000);
            // the teacher's own new group, made by the app's create (its screen is another test's)
            long gid = made[0] = com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory.getInstance()
                    .getGroupOperator(com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader.getInstance())
                    .createGroup("家长委员会", "", 2, 0, 0, 0).getGID();
            Activity manager = Robolectric.buildActivity(GroupManagerActivity.class,
                    new Intent(frame, GroupManagerActivity.class).putExtra("gid", gid)).setup().get();
            manager.findViewById(R.id.group_layout_member).performClick();
            Activity members = SeededLogin.open(shadowOf(manager).getNextStartedActivity());
            addMember(members, "陈阳");
            // The server's member list shows the creator first and the added member after.
            assertEquals("[50, 43]", members(gid).toString());

            // the member screen opened again lists him; in delete mode his row is removed
            manager.findViewById(R.id.group_layout_member).performClick();
            members = SeededLogin.open(shadowOf(manager).getNextStartedActivity());
            ListView list = (ListView) members.findViewById(R.id.group_member_listview);
            SeededLogin.waitFor(() -> list.getAdapter().getCount() == 2, 10000);
            // The header button switches the member screen into delete mode before the second row
            // is built and its delete button pressed.
            members.findViewById(R.id.header_btn_right).performClick();
            android.view.View row = list.getAdapter().getView(1, null, list);
            List<String> shown = new ArrayList<>();
            texts(row, shown);
            assertTrue(shown.toString(), shown.contains("陈阳"));
            row.findViewById(R.id.friendgroup_item_btn_delete).performClick();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            SeededLogin.waitFor(() -> members(made[0]).size() == 1, 10000);
            assertEquals("[50]", members(gid).toString());
            // the screen drops his row as his removal is stored
            SeededLogin.waitFor(() -> list.getAdapter().getCount() == 1, 10000);
            assertEquals(1, list.getAdapter().getCount());

            addMember(members, "王芳");
            // her member notice comes after the add's answer; the member screen shows her then
            SeededLogin.waitFor(() -> list.getAdapter().getCount() == 2, 10000);
            manager.findViewById(R.id.group_layout_transfer).performClick();
            Activity transfer = SeededLogin.open(shadowOf(manager).getNextStartedActivity());
            ListView to = (ListView) transfer.findViewById(R.id.transfergroup_list);
            // The transfer list shows every member but the owner, which here is exactly one name.
            assertEquals("[王芳]", rows(to).toString());
            to.performItemClick(to.getAdapter().getView(0, null, to), 0, 0);
            transfer.findViewById(R.id.header_btn_right).performClick();
            SeededLogin.waitFor(transfer::isFinishing, 10000);
            // Finds the group by id in the server state and checks that its creatorid is now 44.
            assertEquals(44L, standin.State.num(standin.State.list("groups").stream()
                    .filter(g -> standin.State.num(g.get("gid")) == made[0]).findFirst().get().get("creatorid")));
        } finally {
            standin.State.list("groups").removeIf(g -> standin.State.num(g.get("gid")) == made[0]);
        }
    }

    @Test
    public void aDiscussionLeftFromItsSettingsLeavesTheGroupsTabAtOnce() throws Exception {
        long[] made = {0};
        try {
            Activity frame = SeededLogin.as("student1", "secret1");
            SeededLogin.waitFor(() -> IMSStateManager.getInstance().isOnline(), 20000);
            // her discussion with 陈阳, made by the app's create (its screens are another test's)
            long gid = made[0] = com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory.getInstance()
                    .getGroupOperator(com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader.getInstance())
                    .createDiscussion("周末讨论", java.util.Arrays.asList(43L).iterator()).getGID();
            ViewGroup tabs = (ViewGroup) frame.findViewById(R.id.main_frame_tabs);
            tabs.getChildAt(1).performClick();
            LocalActivityManager pages = ReflectionHelpers.callInstanceMethod(frame, "getLocalManager");
            Activity page = pages.getCurrentActivity();
            ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(2, false);
            // At least two group texts are required so that the new discussion appears beside the
            // seeded class group.
            assertTrue(children(page, R.id.grouplist_list_group, 2).contains("周末讨论"));

            Activity manager = Robolectric.buildActivity(com.nd.android.u.contact.activity.DiscussionManagerActivity.class,
                    new Intent(frame, com.nd.android.u.contact.activity.DiscussionManagerActivity.class).putExtra("gid", gid)).setup().get();
            manager.findViewById(R.id.discussion_btn_exit_group).performClick();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // Confirming the exit finishes the settings screen once the server has accepted it.
            SeededLogin.waitFor(manager::isFinishing, 10000);
            assertTrue(manager.isFinishing());
            // back on the groups tab
            page = Robolectric.buildActivity(com.nd.android.u.contact.activity.MainActivity.class).setup().get();
            ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(2, false);
            List<String> shown = children(page, R.id.grouplist_list_group, 1);
            assertTrue(shown.toString(), shown.contains("高一(1)班") && !shown.contains("周末讨论"));
            // The discussion itself remains at the server with only the other member left in it.
            assertEquals("[43]", members(gid).toString());
        } finally {
            standin.State.list("groups").removeIf(g -> standin.State.num(g.get("gid")) == made[0]);
        }
    }

    /** The names the discussion settings' member grid shows. */
    static List<String> faces(android.widget.GridView grid) {
        // Unlike the other helpers, there is no null-adapter check here, so the grid must already
        // have an adapter.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            texts(grid.getAdapter().getView(i, null, grid), shown);
        }
        return shown;
    }

    @Test
    public void aDiscussionMemberIsRemovedFromItsSettingsGridAndAnAddFailsOnceItIsGone() throws Exception {
        long[] made = {0};
        try {
            Activity frame = SeededLogin.as("student1", "secret1");
            SeededLogin.waitFor(() -> IMSStateManager.getInstance().isOnline(), 20000);
            // the discussion is loaded (2003) once the IM tells its creator that its members were added
            java.util.Set<Long> loaded = java.util.concurrent.ConcurrentHashMap.newKeySet();
            com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.IGroupStateObserver load =
                    (type, id, group) -> { if (type == 2003) loaded.add(id); };
            com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.GroupSubjectImpl.getInstance().addGroupStateObserver(load);
            long gid = made[0] = com.nd.android.u.contact.business_new.Controller.ContactOperatorFactory.getInstance()
                    .getGroupOperator(com.nd.android.u.contact.business_new.ProcesssImpl.ProductLoaderImpl.XYGroupLoader.getInstance())
                    .createDiscussion("周末讨论", java.util.Arrays.asList(43L, 44L).iterator()).getGID();
            SeededLogin.waitFor(() -> loaded.contains(made[0]), 10000);
            // The observer is removed as soon as the load is seen, so it does not outlive this
            // test.
            com.nd.android.u.contact.business_new.Common.OperatorInterface.ObserverInerface.GroupSubjectImpl.getInstance().removeGroupStateObserver(load);
            Activity manager = Robolectric.buildActivity(com.nd.android.u.contact.activity.DiscussionManagerActivity.class,
                    new Intent(frame, com.nd.android.u.contact.activity.DiscussionManagerActivity.class).putExtra("gid", gid)).setup().get();
            android.widget.GridView grid = (android.widget.GridView) manager.findViewById(R.id.group_member_grid);
            // the grid shows all three members once their list is loaded
            SeededLogin.waitFor(() -> faces(grid).containsAll(java.util.Arrays.asList("林晓", "陈阳", "王芳")), 10000);
            // the grid's last cell starts delete mode, then 王芳's face removes her
            grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.face).performClick();
            // Steps through positions until the item id is 44. The loop has no upper bound of its
            // own.
            int at = 0;
            while (grid.getAdapter().getItemId(at) != 44L) {
                at++;
            }
            grid.getAdapter().getView(at, null, grid).findViewById(R.id.face).performClick();
            SeededLogin.waitFor(() -> !members(made[0]).contains(44L) && faces(grid).contains("陈阳") && !faces(grid).contains("王芳"), 10000);
            assertEquals("[42, 43]", members(gid).toString());
            assertTrue(faces(grid).toString(), faces(grid).contains("陈阳") && !faces(grid).contains("王芳"));

            // the grid's add cell opens the picker; the discussion is dismissed at the server before 完成
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                android.view.View face = grid.getAdapter().getView(i, null, grid).findViewById(R.id.face);
                // The tag is compared as a Long, so only the Long -2 matches and a null tag simply
                // fails the test. Every matching cell is clicked.
                if (Long.valueOf(-2L).equals(face.getTag(R.id.face))) {
                    face.performClick();
                }
            }
            Activity pick = SeededLogin.open(shadowOf(manager).getNextStartedActivity());
            // The discussion is removed from the server state after the picker opens, so the add
            // pressed next has nothing to add to.
            standin.State.list("groups").removeIf(g -> standin.State.num(g.get("gid")) == made[0]);
            // Clears earlier toasts so the wait below ends only on the failure toast that this add
            // produces.
            ShadowToast.reset();
            pick.findViewById(R.id.btn).performClick();
            SeededLogin.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
            assertEquals(pick.getString(R.string.add_discussion_member_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            standin.State.list("groups").removeIf(g -> standin.State.num(g.get("gid")) == made[0]);
        }
    }

    @Test
    public void aGroupCreatedFromTheGroupsTabIsListedThere() throws Exception {
        Activity page = contacts("teacher1", "teach1");
        // first his organisation tab: the school's staff, and after a later (incremental) refresh 教务处 opened lists him
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(1, false);
        ListView org = (ListView) page.findViewById(R.id.lv_organization_school_content);
        // Waits until the first organisation node reports a count of 1 before the refresh is run.
        SeededLogin.waitFor(() -> org.getCount() > 0 && ((OrgDepatNode) org.getItemAtPosition(0)).getNum() == 1, 10000);
        // run is called directly, so the unit fetch completes on the test thread before the main
        // looper is idled.
        new com.nd.android.u.contact.business.backgroundRable.ObtainUnitRable(false, 50).run();
        // the tab reloads on its answer before the next tap, as a user's tap queues behind it
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        SeededLogin.waitFor(() -> {
            names.clear();
            // Walks from the bottom because clicking a node inserts its children below it, which
            // leaves the indices not yet visited unchanged.
            for (int i = org.getCount() - 1; i >= 0; i--) {
                com.nd.android.u.contact.ui.bean.OrgNode n = (com.nd.android.u.contact.ui.bean.OrgNode) org.getItemAtPosition(i);
                names.add(n.getName());
                // Only unselected nodes are clicked, so a later poll does not click an opened node
                // again.
                if (!n.isSelected() && ("教职工".equals(n.getName()) || "教务处".equals(n.getName()))) {
                    org.performItemClick(null, i, i);
                }
            }
            return names.contains("张老师");
        }, 10000);
        // The refresh must also have passed without the org_refresh_fail toast.
        assertTrue(names.toString(), names.contains("张老师") && !ShadowToast.showedToast(page.getString(R.string.org_refresh_fail)));
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(2, false);
        // The never-true condition gives the groups page a 300 ms pause before the header add
        // button is used.
        SeededLogin.waitFor(() -> false, 300);
        page.findViewById(R.id.main_header_btn_add).performClick();
        Activity create = SeededLogin.open(shadowOf(page).getNextStartedActivity());
        // Confirming with an empty name only shows the group_name_not_null toast.
        create.findViewById(R.id.header_btn_right).performClick();
        assertEquals(create.getString(R.string.group_name_not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.create_group_edit_gname)).setText("家长委员会");
        create.findViewById(R.id.header_btn_right).performClick();
        SeededLogin.waitFor(create::isFinishing, 10000);
        assertEquals(create.getString(R.string.create_group_success), ShadowToast.getTextOfLatestToast());
        page = Robolectric.buildActivity(com.nd.android.u.contact.activity.MainActivity.class).setup().get();
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(2, false);
        List<String> groups = children(page, R.id.grouplist_list_group, 2);
        assertTrue(groups.toString(), groups.contains("家长委员会") && groups.contains("高一(1)班"));

        // its notice changed, then the group dismissed, from its own screens; the IM carries both
        long gid = 0;
        // Keeps the gid of the last group with the new name, or 0 if none matches.
        for (OapGroup g : ContactOapComFactory.getInstance().getOapGroupCom().getGroupList()) {
            gid = "家长委员会".equals(g.getGroupName()) ? g.getGid() : gid;
        }
        SeededLogin.waitFor(() -> IMSStateManager.getInstance().isOnline(), 20000);
        // canEdit true lets the notice screen save; its header button commits the notice and
        // finishes the screen.
        Intent intent = new Intent(page, GroupNoticesActivity.class).putExtra("gid", gid).putExtra("canEdit", true);
        Activity notices = Robolectric.buildActivity(GroupNoticesActivity.class, intent).setup().get();
        ((EditText) notices.findViewById(R.id.group_notices_text)).setText("周五下午开会");
        notices.findViewById(R.id.header_btn_right).performClick();
        SeededLogin.waitFor(notices::isFinishing, 10000);
        // The notice is read back through the app's own server call.
        assertEquals("周五下午开会", ContactOapComFactory.getInstance().getOapGroupCom().getGroupInfo(gid).getNotice());

        intent = new Intent(page, GroupManagerActivity.class).putExtra("gid", gid);
        Activity manager = Robolectric.buildActivity(GroupManagerActivity.class, intent).setup().get();
        // For the owner, the exit button dismisses the group. button1 confirms it in the dialog.
        manager.findViewById(R.id.group_btn_exit_group).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        SeededLogin.waitFor(manager::isFinishing, 10000);
        // the owner's screens let the dismissed group go at once
        assertTrue(manager.isFinishing());
        // The same groups page built earlier must drop the dismissed group without being rebuilt.
        List<String> shown = children(page, R.id.grouplist_list_group, 1);
        assertTrue(shown.toString(), shown.contains("高一(1)班") && !shown.contains("家长委员会"));
        List<String> left = new ArrayList<>();
        for (OapGroup g : ContactOapComFactory.getInstance().getOapGroupCom().getGroupList()) {
            left.add(g.getGroupName());
        }
        // The server's group list must hold only the seeded class group.
        assertEquals("[高一(1)班]", left.toString());
    }
}
