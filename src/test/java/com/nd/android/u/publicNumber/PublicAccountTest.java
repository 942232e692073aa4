/*
 * Drives the real screens of a seeded, logged-in student through public-account flows and reads
 * results back by walking the view tree for text. The first test searches for an account, follows
 * it, waits for its article to arrive over the IM, sends it a message and then unfollows it,
 * checking the follower count each time. The second test swaps the public-account base URL for a
 * local HttpServer whose second page fails, and checks that the followed accounts stored on the
 * phone survive the failed refresh. Both rely on SeededLogin for login, opening started intents
 * and polling with a timeout.
 */
package com.nd.android.u.publicNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.u.chat.R;
import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.controller.innerInterface.IMessageDisplay;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberInfo;
import com.product.android.commonInterface.BaseCommonStruct;
import com.product.android.commonInterface.CommonInterfaceManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The public accounts of a seeded student against the public-account and IM stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountTest {

    /**
     * Collects, depth first, the text of every visible, non-empty TextView under v. A visible
     * ListView's adapter rows are also built fresh with getView(i, null, list), so rows that were
     * never laid out are still read. A ListView is a ViewGroup too, so its laid-out children are
     * visited as well, and a text can appear twice, which the callers' contains checks tolerate.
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
            texts(a.getView(i, null, (ListView) v), out);
        }
        return out;
    }

    static boolean shows(Activity a, String text) {
        // The match is a substring test on the joined list, so a text is found inside a longer one
        // or across neighbouring entries.
        return texts(a.getWindow().getDecorView(), new ArrayList<>()).toString().contains(text);
    }

    /** The search screen, as the contacts' "find" opens it, with the results for a name. */
    static Activity search(Activity from, String name) throws Exception {
        // Command 20077 on module 2 is the contacts' find. It needs the calling activity in obj1,
        // and it starts the search screen from that activity, which is why the next started intent
        // is read from from's shadow.
        BaseCommonStruct s = new BaseCommonStruct();
        s.obj1 = from;
        CommonInterfaceManager.INSTANCE.CommonInterfaceID(2, 20077, s);
        Activity search = SeededLogin.open(shadowOf(from).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_text)).setText(name);
        // Only the text is set and no button is pressed, so the results must come from typing
        // alone. The wait ends once any row shows a follower count.
        SeededLogin.waitFor(() -> shows(search, "人关注"), 10000);
        return search;
    }

    @Test
    public void anAccountIsFoundSubscribedItsArticleArrivesAMessageGoesAndItIsUnsubscribed() throws Exception {
        // Every test here starts by logging in the seeded student and gets back the main frame
        // activity.
        Activity frame = SeededLogin.as("student1", "secret1");
        // following goes over the IM: once it is logged in
        SeededLogin.waitFor(() -> ims.manager.IMSStateManager.getInstance().isOnline(), 20000);
        ((ViewGroup) frame.findViewById(R.id.main_frame_tabs)).getChildAt(1).performClick();
        // The tabs host their pages in a LocalActivityManager that the frame only exposes through
        // this method, so reflection is used to reach the current tab's activity.
        LocalActivityManager pages = ReflectionHelpers.callInstanceMethod(frame, "getLocalManager");
        Activity contacts = pages.getCurrentActivity();
        ((ViewPager) contacts.findViewById(R.id.pager)).setCurrentItem(3, false);
        SeededLogin.waitFor(() -> shows(contacts, "集美一中"), 10000);
        assertTrue(shows(contacts, "集美一中"));

        Activity search = search(contacts, "广播");
        assertTrue(shows(search, "校园广播站") && shows(search, "1人关注"));
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.pspinfo_list_view)).getRefreshableView();
        // The pull-to-refresh list puts header views before the data, so position
        // getHeaderViewsCount() is the first result row.
        results.performItemClick(null, results.getHeaderViewsCount(), 0);
        Activity info = SeededLogin.open(shadowOf(search).getNextStartedActivity());
        // the button reads 关注 once the account's state has come
        android.widget.TextView follow = (android.widget.TextView) info.findViewById(R.id.follow_btn);
        // Clicking before the account's state arrives would act on a button that does not yet read
        // 关注, so the click waits for that text.
        SeededLogin.waitFor(() -> info.getString(R.string.follow).equals(follow.getText().toString()), 10000);
        follow.performClick();
        SeededLogin.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A fresh search is opened to read the count, and one follower more than before is
        // expected: 1 becomes 2.
        assertTrue(shows(search(contacts, "广播"), "2人关注"));

        // its article comes over the IM into the conversations page
        ((ViewGroup) frame.findViewById(R.id.main_frame_tabs)).getChildAt(0).performClick();
        // pages is the same LocalActivityManager, and after the tab click its current activity is
        // the conversations page.
        Activity recent = pages.getCurrentActivity();
        SeededLogin.waitFor(() -> shows(recent, "冬季运动会圆满结束"), 15000);
        assertTrue(shows(recent, "冬季运动会圆满结束"));

        // write to the account from its page
        info.findViewById(R.id.find_msg_rl).performClick();
        // find_msg_rl starts the chat screen from the account page, so the intent is read from
        // info's shadow.
        Activity chat = SeededLogin.open(shadowOf(info).getNextStartedActivity());
        ((EditText) chat.findViewById(R.id.chat_edit)).setText("想听运动会的歌");
        chat.findViewById(R.id.chat_btn_send).performClick();
        // Both conditions are needed: the text can be listed before the server has taken it in,
        // which sent checks through the extra flag.
        SeededLogin.waitFor(() -> shown(chat).contains("想听运动会的歌") && sent(chat, "想听运动会的歌"), 10000);
        // the account's answer takes the message in under an id of its own: the article stays
        assertTrue(shown(chat), sent(chat, "想听运动会的歌") && shown(chat).contains("冬季运动会圆满结束"));

        // unsubscribed from its page again
        Activity again = search(contacts, "广播");
        ListView rows = ((PullToRefreshListView) again.findViewById(R.id.pspinfo_list_view)).getRefreshableView();
        // The first data row again sits after the header views.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity page = SeededLogin.open(shadowOf(again).getNextStartedActivity());
        SeededLogin.waitFor(() -> shows(page, "取消关注"), 10000);
        page.findViewById(R.id.follow_btn).performClick();
        // Unfollowing asks for confirmation first, and the dialog's left clickable text confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_clickable_left).performClick();
        // The account page finishing is the sign that the unfollow went through. Only then is the
        // count searched again and expected back at 1.
        SeededLogin.waitFor(page::isFinishing, 10000);
        assertTrue(shows(search(contacts, "广播"), "1人关注"));
    }

    /** Whether the chat lists that text as sent and taken in by the server. */
    static boolean sent(Activity chat, String text) {
        // The adapter can still be null before the chat list is set up, and the loop's guard then
        // returns false.
        ListAdapter items = ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter();
        for (int i = 0; items != null && i < items.getCount(); i++) {
            Object m = items.getItem(i);
            // An extra flag of 0 is what counts as taken in by the server; the same text with
            // another flag does not match.
            if (m instanceof IMessageDisplay && text.equals(((IMessageDisplay) m).getDisplayContent()) && ((IMessageDisplay) m).getExtraFlag() == 0) {
                return true;
            }
        }
        return false;
    }

    /** The texts the chat screen lists. */
    static String shown(Activity chat) {
        ListAdapter items = ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; items != null && i < items.getCount(); i++) {
            Object m = items.getItem(i);
            if (m instanceof IMessageDisplay) {
                // Each display text is followed by '|', so a contains check can match across two
                // neighbouring messages.
                out.append(((IMessageDisplay) m).getDisplayContent()).append('|');
            }
        }
        return out.toString();
    }

    /** The followed accounts stored on the phone, by name. */
    static String stored() {
        StringBuilder out = new StringBuilder();
        // Reads the database each call rather than a cached list, so polling it sees the refresh's
        // effect.
        for (PublicNumberInfo a : PublicNumberController.getMyFocusPublicNumberFromDb()) {
            out.append(a.name).append('|');
        }
        return out.toString();
    }

    /** A refresh of more than 100 followed accounts whose later page fails leaves the stored accounts as they were. */
    @Test
    public void aLongFollowedListWhoseSecondPageFailsKeepsTheStoredAccounts() throws Exception {
        SeededLogin.as("student1", "secret1");
        // Logging in fills the store in the background, so the test waits until the seeded account
        // is stored before replacing the server.
        SeededLogin.waitFor(() -> stored().contains("集美一中"), 10000);
        assertTrue(stored(), stored().contains("集美一中"));

        // a server with 150 followed accounts: the first page of 100 comes, the next one fails
        StringBuilder page = new StringBuilder("{\"code\":0,\"total\":150,\"psp\":[");
        for (int i = 0; i < 100; i++) {
            page.append(i == 0 ? "" : ",").append("{\"pspid\":\"").append(5000 + i).append("\",\"name\":\"社团").append(i).append("\",\"status\":1}");
        }
        byte[] first = page.append("]}").toString().getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which server.getAddress() reports after
        // binding.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the request whose query holds start=0& is the first page; every later page
            // request gets the failure.
            boolean firstPage = exchange.getRequestURI().getQuery().contains("start=0&");
            // A length of -1 tells HttpServer that the 503 carries no body, so nothing is written
            // for it.
            exchange.sendResponseHeaders(firstPage ? 200 : 503, firstPage ? first.length : -1);
            if (firstPage) {
                exchange.getResponseBody().write(first);
            }
            exchange.close();
        });
        server.start();
        String base = PublicNumberConst.PUBLIC_NUMBER_URL.BASE;
        // BASE is a static field shared by all code in the process. The finally block restores it
        // and stops the server even when the refresh throws, so later tests see the real address.
        PublicNumberConst.PUBLIC_NUMBER_URL.BASE = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Called directly on the test thread, so the refresh has finished, successful or not,
            // before the check below.
            PublicNumberController.getMyFocusPublicNumberFromServer();
        } finally {
            PublicNumberConst.PUBLIC_NUMBER_URL.BASE = base;
            server.stop(0);
        }
        // The stored accounts still hold the seeded one, so the 100 accounts of the partial
        // refresh did not replace them.
        assertTrue(stored(), stored().contains("集美一中"));
    }
}
