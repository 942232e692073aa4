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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The contact jobs, each from the main frame of a seeded user against the contact stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /** Logs in and opens the main frame's contacts tab; returns the contacts page. */
    static Activity contacts(String account, String password) throws Exception {
        Activity frame = SeededLogin.as(account, password);
        ((ViewGroup) frame.findViewById(R.id.main_frame_tabs)).getChildAt(1).performClick();
        LocalActivityManager pages = ReflectionHelpers.callInstanceMethod(frame, "getLocalManager");
        return pages.getCurrentActivity();
    }

    /** The names under each heading of an expandable list, once it shows at least min of them. */
    static List<String> children(Activity page, int listId, int min) throws Exception {
        List<String> names = new ArrayList<>();
        SeededLogin.waitFor(() -> {
            names.clear();
            ExpandableListView list = (ExpandableListView) page.findViewById(listId);
            ExpandableListAdapter a = list == null ? null : list.getExpandableListAdapter();
            for (int g = 0; a != null && g < a.getGroupCount(); g++) {
                for (int c = 0; c < a.getChildrenCount(g); c++) {
                    texts(a.getChildView(g, c, false, null, list), names);
                }
            }
            return names.size() >= min;
        }, 10000);
        return names;
    }

    static void texts(android.view.View v, List<String> out) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void theContactsPageListsTheServersFriendsOrganisationAndGroups() throws Exception {
        Activity page = contacts("student1", "secret1");
        List<String> friends = children(page, R.id.friendlist_friend_list, 2);
        assertTrue(friends.toString(), friends.contains("陈阳") && friends.contains("张老师"));

        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        pager.setCurrentItem(1, false);
        ListView org = (ListView) page.findViewById(R.id.lv_organization_school_content);
        SeededLogin.waitFor(() -> org.getAdapter() != null && org.getAdapter().getCount() > 0, 10000);
        assertEquals(4, ((OrgDepatNode) org.getAdapter().getItem(0)).getNum());

        pager.setCurrentItem(2, false);
        assertTrue(children(page, R.id.grouplist_list_group, 1).contains("高一(1)班"));
    }
}
