/*
 * Brings the chat module up for tests in the order the application uses, for user 100. start()
 * ends any IM session left over, signs in, initialises the image loaders and ChatEntry, plugs the
 * interface implementations into the chat singletons, and only then loads the recent contacts from
 * the database. stop() empties the in-memory recent list and closes the chat database. All state
 * lives in process-wide singletons, so stop() must run before the next start() reuses them.
 */
package com.nd.android.u;

import com.nd.android.u.business.db.dao.RecentContactRecords;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.commonInterfaceImpl.ChatCallOtherModelImpl_Business;
import com.nd.android.u.commonInterfaceImpl.ChatCallOtherModelImpl_UI;
import com.nd.android.u.commonInterfaceImpl.XYMessagePreProccessImpl;
import com.nd.android.u.contact.dao.ContactDaoTest;
import com.nd.android.u.image.HeaderBitmapCallbackImpl;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.android.business.headImage.HeadImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.RuntimeEnvironment;

/**
 * The chat module started as the application starts it, for user 100 (see ContactDaoTest.signIn).
 */
public final class ChatSession {
	/**
	 * Only static helpers; never instantiated.
	 */
	private ChatSession() {
	}

	public static void start() {
		try {
			// Any IM session from an earlier test is ended first. If the wait is interrupted, the
			// interrupt flag is restored and startup continues.
			com.nd.android.u.cloud.RobolectricHost.endHeldOverIm();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ContactDaoTest.signIn();
		// The ImageLoader singleton outlives a single test, so it is configured only the first
		// time.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
		HeadImageLoader.init(RuntimeEnvironment.getApplication());
		ChatEntry.INSTANCE.init(RuntimeEnvironment.getApplication());
		// The chat singletons get their collaborators here, after ChatEntry.init and before any
		// recent contacts are loaded.
		ChatInterfaceImpl.INSTANCE.chatCallOtherModel = new ChatCallOtherModelImpl_Business();
		ChatInterfaceImpl.INSTANCE.preProccess = new XYMessagePreProccessImpl();
		ChatInterfaceImpl.INSTANCE.headerBitmapInterface = new HeaderBitmapCallbackImpl();
		ChatEntry.INSTANCE.chatCallOtherModel_UI = new ChatCallOtherModelImpl_UI();
		// Loads user 100's recent conversations once everything above is wired.
		RecentContactRecords.INSTANCE.loadFromDB(100);
	}

	public static void stop() {
		// Replaces the recent list with a new empty list rather than reloading it, so the next
		// start() repopulates it from the database.
		RecentContactRecords.INSTANCE.setList(new java.util.ArrayList<com.nd.android.u.controller.bean.contact.RecentContactItem>());
		ChatEntry.INSTANCE.closeChatDb();
	}
}
