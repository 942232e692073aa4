/*
 * Checks how MoreExperienceAdapter orders and filters the experience items it is given. The item
 * helper builds a minimal item with only a code and a status set. Each adapter gets its own copy
 * of the list, so sorting or filtering done by one cannot change the other's input.
 */
package com.nd.android.u.tast.experience.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.nd.android.u.tast.experience.activity.DateWidgetActivity.MORE_EXP_STATUS;
import com.nd.android.u.tast.experience.bean.MoreExperienceItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreExperienceAdapterTest {

	private static MoreExperienceItem item(String code, MORE_EXP_STATUS status) {
		MoreExperienceItem item = new MoreExperienceItem();
		item.setItemCode(code);
		item.setStatus(status);
		return item;
	}

	/** Rows go open first, then done, then failed; on the sign-in screen (no root view) the sign-in row is dropped. */
	@Test
	public void ordersByStatusAndDropsSignInWithoutRoot() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<MoreExperienceItem> list = new ArrayList<MoreExperienceItem>();
		list.add(item("FLOWER", MORE_EXP_STATUS.FAIL));
		list.add(item("PHOTO", MORE_EXP_STATUS.FINISH));
		list.add(item("SIGNIN", MORE_EXP_STATUS.NORMAL));
		list.add(item("SCORE", MORE_EXP_STATUS.NORMAL));

		// The second constructor argument is null here, and that is what drops the SIGNIN row.
		// Four items go in and three come out, ordered SCORE (open), PHOTO (done), FLOWER
		// (failed).
		MoreExperienceAdapter onSignInScreen = new MoreExperienceAdapter(activity, null, new ListView(activity));
		onSignInScreen.setData(new ArrayList<MoreExperienceItem>(list));
		assertEquals(3, onSignInScreen.getCount());
		assertEquals("SCORE", onSignInScreen.getItem(0).getmItemCode());
		assertEquals("PHOTO", onSignInScreen.getItem(1).getmItemCode());
		assertEquals("FLOWER", onSignInScreen.getItem(2).getmItemCode());

		// With a root view all four items remain. Index 1 is still an open row, either SIGNIN or
		// SCORE, because both open items come before the finished one.
		MoreExperienceAdapter withRoot = new MoreExperienceAdapter(activity, new ListView(activity), new ListView(activity));
		withRoot.setData(new ArrayList<MoreExperienceItem>(list));
		assertEquals(4, withRoot.getCount());
		assertEquals(MORE_EXP_STATUS.NORMAL, withRoot.getItem(1).getStatus());
	}
}
