/*
 * Builds each data type from a JSONObject shaped like a server reply item and checks which JSON
 * keys land in which fields. Some keys are read under other names: birthPlace fills nativePlace,
 * grade fills highschool and declares fills signture. The friend-group test also checks that
 * collecting fids drops repeats and keeps the order in which each fid was first seen.
 */
package com.nd.android.u.contact.dataStructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.product.android.commonInterface.contact.OapUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The JSON each server reply item is read from, shaped as the calling code reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@Test
	public void friendGroupFromFriendListItemKeepsEachFriendOnce() throws Exception {
		OapFriendGroup group = new OapFriendGroup(new JSONObject("{\"tagid\":12,\"tagtitle\":\"同学\"}"));
		assertEquals(12, group.getFgid());
		assertEquals("同学", group.getName());
		// A group parsed from JSON starts with no children.
		assertEquals(0, group.getChildSize());

		List<OapUser> friends = new ArrayList<OapUser>();
		for (long fid : new long[] { 3, 4 }) {
			OapUser user = new OapUser();
			user.setFid(fid);
			friends.add(user);
		}
		// The friend list gives fids 3 and 4. Adding 4 again and then 5 and 3 leaves 3, 4, 5, so
		// each fid appears once, in the order first seen.
		group.setFriendList(friends);
		group.addFid(4);
		group.addFids(Arrays.asList(5L, 3L));
		assertEquals(Arrays.asList(3L, 4L, 5L), group.getFidList());
	}

	@Test
	public void seniorFromSeniorSystemListItem() throws Exception {
		SeniorInfo info = new SeniorInfo();
		info.loadFromJson(new JSONObject("{\"uuid\":\"900\",\"gender\":2,\"nickname\":\"学长\",\"birthPlace\":\"福州\","
				+ "\"joindate\":\"2010\",\"majorname\":\"数学\",\"grade\":\"一中\",\"declares\":\"你好\"}"));
		// The uuid arrives as a JSON string and is read into the long uid 900.
		assertEquals(900L, info.uid);
		assertEquals(2, info.gender);
		assertEquals("福州", info.nativePlace);
		assertEquals("一中", info.highschool);
		assertEquals("你好", info.signture);
	}

	@Test
	public void birthdayRemindFromRemindUsersItem() throws Exception {
		BirthdayRemindUser user = new BirthdayRemindUser();
		user.parseJson(new JSONObject("{\"uid\":31,\"usertype\":1,\"username\":\"张三\",\"workid\":\"w1\",\"birthday\":\"2024-05-06\"}"));
		assertEquals(31L, user.getFid());
		assertEquals(1, user.getUserType());
		assertEquals("张三", user.getUserName());
		assertEquals("2024-05-06", user.getBirthday());
	}

	@Test
	public void smsReportFromQuerySms() throws Exception {
		MessageInfo info = new MessageInfo();
		info.initValueByJson(new JSONObject("{\"smsid\":\"s1\",\"smsbody\":\"hi\",\"receiver_ids\":\"1,2\",\"receiver_type\":1,"
				+ "\"receiver_admit\":2,\"status\":2,\"totalnum\":10,\"sucnum\":7,\"failednum\":3}"));
		assertEquals("s1", info.getSmsid());
		assertEquals("1,2", info.getReceiver_ids());
		assertEquals(2, info.getReplynum());
		// The reply's totalnum of 10 equals sucnum 7 plus failednum 3, and the three are read into
		// separate fields.
		assertTrue(info.getTotalnum() == info.getSucnum() + info.getFailednum());
	}
}
