/*
 * Runs two screens under Robolectric and reads the chat DAOs directly to confirm that each
 * screen's action was stored. ChatSession.start before each test and stop after it bracket the
 * session the DAOs are read through.
 */
package com.nd.android.u.ui.activity.chat_relative_quickreply;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ToggleButton;

import com.nd.android.u.ChatSession;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.bean.CommonSettingConfig;
import com.nd.android.u.controller.bean.QuickReplyList;
import com.nd.android.u.controller.factory.ChatDaoFactory;
import com.nd.android.u.ui.activity.background_setting.CommonSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A quick reply added on its screen and a chat setting changed on its screen are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyAcitivtyTest {

	@Before
	public void setUp() {
		ChatSession.start();
	}

	@After
	public void tearDown() {
		ChatSession.stop();
	}

	@Test
	public void anAddedQuickReplyIsStored() {
		QuickReplyAcitivty screen = Robolectric.buildActivity(QuickReplyAcitivty.class).setup().get();
		// Counted after the screen is set up, because the store may already hold replies. The new
		// reply is expected at that index with an order equal to the same count: with 3 existing
		// replies it sits at index 3 with order 3.
		int defaults = ChatDaoFactory.getInstance().getQuickReplyDao().getReply().size();
		((EditText) screen.findViewById(R.id.etText)).setText("马上到");
		screen.findViewById(R.id.btAdd).performClick();

		QuickReplyList stored = ChatDaoFactory.getInstance().getQuickReplyDao().getReply();
		assertEquals(defaults + 1, stored.size());
		assertEquals("马上到", stored.get(defaults).getText());
		assertEquals(defaults, stored.get(defaults).getOrder());
	}

	@Test
	public void aChatSettingChangedOnItsScreenIsStored() {
		CommonSettingActivity screen = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
		// The toggle is read before the click. A click that turns sound off is expected to store
		// silent 1, and one that turns sound on to store 0.
		boolean soundOn = ((ToggleButton) screen.findViewById(R.id.sound_cb)).isChecked();
		screen.findViewById(R.id.sound_layout).performClick();

		CommonSettingConfig read = ChatDaoFactory.getInstance().getCommonSettingConfigDao().findCommonSettingConfig();
		assertEquals(soundOn ? 0 : 1, read.getSilent());
	}
}
