/*
 * Tests the grade picker against a fixed grade range. setUp narrows the static range to 2010–2013,
 * so the list has exactly four rows, and tearDown puts back the previous values because other
 * tests share these static fields. open starts the picker with the grade chosen before, passed in
 * "select_conditions". Each test taps rows and the confirm button, then reads the result intent
 * the search screen would receive.
 */
package com.nd.android.u.cloud.activity.findfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.nd.android.u.cloud.XYExtentConfig;
import com.nd.android.u.cloud.bean.friendRcmmnd.GradeInfo;
import com.nd.android.u.oap.jmedu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Find friends: the grade picker lists the configured grades, keeps the grade chosen before, and
 * hands the chosen grade back to the search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsSelectGradeActivityTest {

    /**
     * Saved copies of the static config range, restored after each test.
     */
    private int from, to;

    @Before
    public void setUp() {
        from = XYExtentConfig.MAIN_SEARCH_FRIEND_GRADE_FROM;
        to = XYExtentConfig.MAIN_SEARCH_FRIEND_GRADE_TO;
        // The range is inclusive at both ends, so 2010..2013 gives the four rows the count
        // assertion expects.
        XYExtentConfig.MAIN_SEARCH_FRIEND_GRADE_FROM = 2010;
        XYExtentConfig.MAIN_SEARCH_FRIEND_GRADE_TO = 2013;
    }

    @After
    public void tearDown() {
        XYExtentConfig.MAIN_SEARCH_FRIEND_GRADE_FROM = from;
        XYExtentConfig.MAIN_SEARCH_FRIEND_GRADE_TO = to;
    }

    private FindFriendsSelectGradeActivity open(String chosenBefore) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindFriendsSelectGradeActivity.class)
                .putExtra("select_title", "grade").putExtra("select_conditions", chosenBefore);
        return Robolectric.buildActivity(FindFriendsSelectGradeActivity.class, intent).setup().get();
    }

    @Test
    public void pickedGradeGoesBackToTheSearch() {
        FindFriendsSelectGradeActivity picker = open(null);
        ListView list = (ListView) picker.findViewById(R.id.lvContent);
        assertEquals(4, list.getAdapter().getCount());

        // In the ascending list 2010, 2011, 2012, 2013, position 2 is 2012, which is the code
        // expected back.
        list.performItemClick(null, 2, 2);
        picker.findViewById(R.id.btn_sure).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        GradeInfo grade = shadow.getResultIntent().getParcelableExtra("select_return_content");
        assertEquals("2012", grade.code);
        // The returned name is the year code followed by the fr_grade_ji string.
        assertEquals("2012" + picker.getString(R.string.fr_grade_ji), grade.name);
    }

    @Test
    public void gradeChosenBeforeStaysChosenAndTappingItAgainClearsIt() {
        FindFriendsSelectGradeActivity picker = open("2011");
        // Confirming without any tap returns the preselected grade 2011 unchanged.
        picker.findViewById(R.id.btn_sure).performClick();
        GradeInfo grade = shadowOf(picker).getResultIntent().getParcelableExtra("select_return_content");
        assertEquals("2011", grade.code);

        picker = open("2011");
        ((ListView) picker.findViewById(R.id.lvContent)).performItemClick(null, 1, 1);
        picker.findViewById(R.id.btn_sure).performClick();
        assertFalse(shadowOf(picker).getResultIntent().hasExtra("select_return_content"));
    }
}
