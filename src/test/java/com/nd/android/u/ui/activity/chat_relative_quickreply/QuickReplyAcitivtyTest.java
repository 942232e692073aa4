package com.nd.android.u.ui.activity.chat_relative_quickreply;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.nd.android.u.ChatSession;
import com.nd.android.u.chat.R;
import com.nd.android.u.controller.ChatGlobalVariable;
import com.nd.android.u.controller.bean.CommonSettingConfig;
import com.nd.android.u.controller.bean.QuickReplyList;
import com.nd.android.u.controller.factory.ChatDaoFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A quick reply added on its screen and the chat settings are stored and read back.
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
		int defaults = ChatDaoFactory.getInstance().getQuickReplyDao().getReply().size();
		((EditText) screen.findViewById(R.id.etText)).setText("马上到");
		screen.findViewById(R.id.btAdd).performClick();

		QuickReplyList stored = ChatDaoFactory.getInstance().getQuickReplyDao().getReply();
		assertEquals(defaults + 1, stored.size());
		assertEquals("马上到", stored.get(defaults).getText());
		assertEquals(defaults, stored.get(defaults).getOrder());
	}

	@Test
	public void chatSettingsAreStoredAndReadBack() {
		CommonSettingConfig config = ChatGlobalVariable.getInstance().getCommonconfig();
		config.setPopup_reminder(0);
		config.setReceivestart_hour(22);
		ChatDaoFactory.getInstance().getCommonSettingConfigDao().insertCommonSettingConfig(config);
		config.setReceivestart_hour(7);
		ChatDaoFactory.getInstance().getCommonSettingConfigDao().insertCommonSettingConfig(config);

		CommonSettingConfig read = ChatDaoFactory.getInstance().getCommonSettingConfigDao().findCommonSettingConfig();
		assertEquals(0, read.getPopup_reminder());
		assertEquals(7, read.getReceivestart_hour());
	}
}
