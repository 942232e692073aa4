/*
 * Checks the praise badge tiers of PraiseUtils.setTwBgAndIconByPraiseCount on plain views. Below
 * 20 both views are hidden; from 20 the icon is silver, from 50 golden and from 90 diamond. The
 * chosen drawable is read back from the icon's tag. The final call shows that dropping below the
 * first tier hides the views again rather than keeping their earlier state.
 */
package com.android.u.weibo.weibo.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.android.u.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PraiseUtilsTest {

    @Test
    public void badgeFollowsThePraiseTiers() {
        View bg = new View(RuntimeEnvironment.getApplication());
        View icon = new View(RuntimeEnvironment.getApplication());

        // 19 and 20 sit on either side of the first boundary, and 89 and 90 on either side of the
        // last. The same two views are reused, so every call must set visibility itself.
        PraiseUtils.setTwBgAndIconByPraiseCount(19, bg, icon);
        assertEquals(View.GONE, bg.getVisibility());
        assertEquals(View.GONE, icon.getVisibility());

        PraiseUtils.setTwBgAndIconByPraiseCount(20, bg, icon);
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.xiaoyou_icon_silver, icon.getTag());

        PraiseUtils.setTwBgAndIconByPraiseCount(50, bg, icon);
        assertEquals(R.drawable.xiaoyou_icon_golden, icon.getTag());

        PraiseUtils.setTwBgAndIconByPraiseCount(89, bg, icon);
        assertEquals(R.drawable.xiaoyou_icon_golden, icon.getTag());

        PraiseUtils.setTwBgAndIconByPraiseCount(90, bg, icon);
        assertEquals(R.drawable.xiaoyou_icon_diamond, icon.getTag());

        PraiseUtils.setTwBgAndIconByPraiseCount(0, bg, icon);
        assertEquals(View.GONE, bg.getVisibility());
        assertEquals(View.GONE, icon.getVisibility());
    }
}
