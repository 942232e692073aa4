/*
 * A stateless comparator shared through a single instance.
 */
package com.nd.android.u.contact.util;

import com.product.android.commonInterface.contact.OapUser;

import java.util.Comparator;

/**
 * 好友排序：已激活的在前，同为激活或未激活时按拼音（spell1）排序，拼音相同按 fid。
 */
public class ComparatorUser implements Comparator<OapUser> {
	private static final ComparatorUser instance = new ComparatorUser();

	private ComparatorUser() {
	}

	public static ComparatorUser getInstance() {
		return instance;
	}

	@Override
	public int compare(OapUser user1, OapUser user2) {
		// Any isactive value other than 1 counts as inactive.
		int active1 = user1.getIsactive() == 1 ? 1 : 0;
		int active2 = user2.getIsactive() == 1 ? 1 : 0;
		if (active1 != active2) {
			// Positive when only user2 is active, e.g. 1 - 0 = 1, which places user2 first.
			return active2 - active1;
		}
		// A null spell1 is treated as empty, so it sorts before any non-empty spelling.
		String spell1 = user1.getSpell1() == null ? "" : user1.getSpell1();
		String spell2 = user2.getSpell1() == null ? "" : user2.getSpell1();
		int sub = spell1.compareTo(spell2);
		if (sub != 0) {
			return sub;
		}
		// fid breaks the remaining ties, so distinct users never compare equal.
		return Long.compare(user1.getFid(), user2.getFid());
	}
}
