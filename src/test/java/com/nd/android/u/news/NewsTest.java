/*
 * Logs in through SeededLogin, opens the main frame's news tab, and drives the news list, detail,
 * praise, comment, gallery and campus homepage pages through their views. SeededLogin.waitFor
 * waits for results that arrive asynchronously. texts and shows read what is on screen by walking
 * the view tree after idling the main looper, so assertions match visible text rather than adapter
 * data. openNewsItem is the shared path into one item for the read-state test, which logs two
 * students in one after the other against the same NewsDatabase.
 */
package com.nd.android.u.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.android.forumsdk.business.bean.result.NewsInfoBean;
import com.nd.android.u.cloud.SeededLogin;
import com.nd.android.u.news.business.db.dao.NewsDatabase;
import com.nd.android.u.news.ui.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The news pages from the main frame of a seeded student against the news stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Collects the text of every visible TextView with non-empty text, depth first from v. Only
     * each view's own visibility is checked, not that of its parents.
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    static boolean shows(Activity a, String text) {
        // Runs up to a second of posted main-looper work before reading, so delayed UI updates are
        // on screen when the texts are collected.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return texts(a.getWindow().getDecorView(), new ArrayList<>()).contains(text);
    }

    @Test
    public void theNewsPageListsTheItemsOpensOneAndTakesAPraiseAndAComment() throws Exception {
        Activity frame = SeededLogin.as("student1", "secret1");
        ((ViewGroup) frame.findViewById(com.nd.android.u.oap.jmedu.R.id.main_frame_tabs)).getChildAt(3).performClick();
        // The fourth tab opens the news page inside the frame's LocalActivityManager, so the page
        // activity is fetched through getLocalManager by reflection.
        Activity page = ReflectionHelpers.<LocalActivityManager>callInstanceMethod(frame, "getLocalManager").getCurrentActivity();
        // the page refreshes from the server a second after showing what it has stored
        SeededLogin.waitFor(() -> shows(page, "期末考试安排通知") && shows(page, "运动会精彩瞬间"), 15000);
        assertTrue(shows(page, "我校举行2026年冬季运动会"));

        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_news_list)).getRefreshableView();
        // Item positions include the list's header views, so the header count plus 1 taps the
        // second news row.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        NewsDetailActivity detail = (NewsDetailActivity) SeededLogin.open(shadowOf(page).getNextStartedActivity());
        // Because the condition never holds, waitFor runs out its full second, which gives the
        // detail page time to load.
        SeededLogin.waitFor(() -> false, 1000);
        // what the detail page's template asks the screen for
        assertEquals("期末考试安排通知", detail.getNewsTitle());
        assertTrue(detail.getBody().contains("期末考试将于一月十二日至十四日进行"));
        // loaded, the page shows no loading sign over the news
        SeededLogin.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !detail.findViewById(R.id.llLoadingDetail).isShown();
        }, 10000);
        // Once the loading area is gone, neither the retry text nor the progress bar may show.
        assertFalse(detail.findViewById(R.id.tvLoadingDetailAgain).isShown() || detail.findViewById(R.id.pbLoadingDetail).isShown());

        // The praise tap is given a second to go through. The count is then checked on a freshly
        // opened detail page, not on this one.
        detail.findViewById(R.id.tv_total_zan).performClick();
        SeededLogin.waitFor(() -> false, 1000);
        // opened again from the list, the page shows the server's count
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Activity second = SeededLogin.open(shadowOf(page).getNextStartedActivity());
        // This student's single praise is expected to bring the count to 1.
        TextView praises = (TextView) second.findViewById(R.id.tv_total_zan);
        SeededLogin.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return praises.getText().toString().equals("1");
        }, 10000);
        assertEquals("1", praises.getText().toString());

        detail.findViewById(R.id.tv_total_comment).performClick();
        // The comment page is started from the first detail page, so its next started activity is
        // the one taken.
        Activity comments = SeededLogin.open(shadowOf(detail).getNextStartedActivity());
        ((EditText) comments.findViewById(R.id.spenEtContent)).setText("祝大家考试顺利");
        comments.findViewById(R.id.btSend).performClick();
        SeededLogin.waitFor(() -> shows(comments, "祝大家考试顺利"), 10000);

        // opened again, the list comes from the server
        detail.findViewById(R.id.tv_total_comment).performClick();
        Activity again = SeededLogin.open(shadowOf(detail).getNextStartedActivity());
        // The comment is read back on a newly opened comment page rather than on the page it was
        // sent from.
        SeededLogin.waitFor(() -> shows(again, "祝大家考试顺利"), 10000);
        assertTrue(shows(again, "晓晓"));
    }

    @Test
    public void aGalleryShowsEachPicturesDateAndSource() throws Exception {
        Activity frame = SeededLogin.as("student1", "secret1");
        ((ViewGroup) frame.findViewById(com.nd.android.u.oap.jmedu.R.id.main_frame_tabs)).getChildAt(3).performClick();
        Activity page = ReflectionHelpers.<LocalActivityManager>callInstanceMethod(frame, "getLocalManager").getCurrentActivity();
        SeededLogin.waitFor(() -> shows(page, "运动会精彩瞬间"), 15000);
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_news_list)).getRefreshableView();
        // Rows are matched by title against the adapter's NewsInfoBean items, so the tapped
        // position already includes any header views.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NewsInfoBean && "运动会精彩瞬间".equals(((NewsInfoBean) item).getTitle())) {
                list.performItemClick(null, i, 0);
            }
        }
        Activity gallery = SeededLogin.open(shadowOf(page).getNextStartedActivity());
        TextView date = (TextView) gallery.findViewById(R.id.tv_news_date);
        SeededLogin.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The date view is expected to hold the picture's date and its source in one text,
            // date first and source last.
            return date.getText().toString().startsWith("2025年12月08日") && date.getText().toString().endsWith("校团委");
        }, 10000);
        assertTrue(date.getText().toString(), date.getText().toString().startsWith("2025年12月08日") && date.getText().toString().endsWith("校团委"));
        assertTrue(date.isShown());
    }

    /** The campus homepage (no opener in this product: its button needs NEED_SCHOOL_NEWS_HOMEPAGE) loads with the checked session. */
    @Test
    public void theCampusHomepageLoadsWithTheUsersCheckedSession() throws Exception {
        Activity frame = SeededLogin.as("student1", "secret1");
        Activity page = SeededLogin.open(new android.content.Intent(frame, com.nd.android.u.news.ui.activity.CampusHomepageActivity.class));
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.webView);
        // Waits until the WebView has been given a URL at all before the URL is read.
        SeededLogin.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);
        String url = shadowOf(web).getLastLoadedUrl();
        String start = "https://album.campus.example/?uid=42&unitid=3&sid=";
        // The length check makes sure the sid after the fixed prefix with uid and unitid is not
        // empty.
        assertTrue(url, url.startsWith(start) && url.length() > start.length());
    }

    /** Taps the row of that title in the news page's list, once the page shows it, and answers its news. */
    static NewsInfoBean openNewsItem(Activity frame, String title) throws Exception {
        ((ViewGroup) frame.findViewById(com.nd.android.u.oap.jmedu.R.id.main_frame_tabs)).getChildAt(3).performClick();
        Activity page = ReflectionHelpers.<LocalActivityManager>callInstanceMethod(frame, "getLocalManager").getCurrentActivity();
        // Waits up to 15 seconds for the title to be on screen before searching the adapter, since
        // the list fills in after the server refresh.
        SeededLogin.waitFor(() -> shows(page, title), 15000);
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_news_list)).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NewsInfoBean && title.equals(((NewsInfoBean) item).getTitle())) {
                // a tap on the row opens the item and marks it read
                list.performItemClick(null, i, 0);
                return (NewsInfoBean) item;
            }
        }
        // There is no matching row, so the answer is null.
        return null;
    }

    /** A news item one student has read is still shown unread to the next student logging in on the phone. */
    @Test
    public void aNewsItemReadByOneStudentIsUnreadForTheNext() throws Exception {
        Activity frame = SeededLogin.as("student1", "secret1");
        NewsInfoBean read = openNewsItem(frame, "期末考试安排通知");
        // The read flag is looked up in NewsDatabase by the item's post id right after the tap.
        assertTrue(NewsDatabase.getInstance(frame).getReadStatus(read.getPostId()));

        Activity second = SeededLogin.as("student2", "secret2");
        // For the second student, the same item is expected to carry Boolean.FALSE in getObj, so
        // the first student's read does not carry over.
        assertEquals(Boolean.FALSE, openNewsItem(second, "期末考试安排通知").getObj());
    }
}
