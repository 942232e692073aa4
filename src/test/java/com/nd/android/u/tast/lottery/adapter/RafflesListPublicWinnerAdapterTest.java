/*
 * Checks that RafflesListPublicWinnerAdapter makes one list item per prize id, each item holding
 * rows of at most two winners. The winner helper sets only an id and a prize id.
 */
package com.nd.android.u.tast.lottery.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.android.u.tast.lottery.dataStructure.LotUserData;
import com.nd.android.u.tast.lottery.dataStructure.LotUsersData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RafflesListPublicWinnerAdapterTest {

	private static LotUserData winner(long id, long prizeId) {
		LotUserData data = new LotUserData();
		data.setId(id);
		data.setPrize_id(prizeId);
		return data;
	}

	/** Winners are grouped by prize, two to a row; an odd one out has no second winner; no winners still gives one empty row. */
	@Test
	public void groupsWinnersByPrizeTwoToARow() {
		List<LotUserData> winners = new ArrayList<LotUserData>();
		winners.add(winner(1, 10));
		winners.add(winner(2, 20));
		winners.add(winner(3, 10));
		winners.add(winner(4, 10));
		RafflesListPublicWinnerAdapter adapter = new RafflesListPublicWinnerAdapter(RuntimeEnvironment.getApplication(), winners);

		// Four winners over prizes 10 and 20 give two groups. The order of the groups is not
		// asserted, so the loop identifies each group by the prize id of its first winner.
		assertEquals(2, adapter.getCount());
		for (int i = 0; i < 2; i++) {
			List<LotUsersData> rows = adapter.getItem(i);
			if (rows.get(0).getLotUser1().getPrize_id() == 10) {
				// Prize 10 has winners 1, 3 and 4 in input order. Row one pairs 1 and 3, and row
				// two holds 4 alone with a null second slot.
				assertEquals(2, rows.size());
				assertEquals(1, rows.get(0).getLotUser1().getId());
				assertEquals(3, rows.get(0).getLotUser2().getId());
				assertEquals(4, rows.get(1).getLotUser1().getId());
				assertNull(rows.get(1).getLotUser2());
			} else {
				assertEquals(1, rows.size());
				assertEquals(2, rows.get(0).getLotUser1().getId());
				assertNull(rows.get(0).getLotUser2());
			}
		}

		RafflesListPublicWinnerAdapter empty = new RafflesListPublicWinnerAdapter(RuntimeEnvironment.getApplication(), new ArrayList<LotUserData>());
		// An empty input still gives a count of 1, and that one item is an empty row list.
		assertEquals(1, empty.getCount());
		assertTrue(empty.getItem(0).isEmpty());
	}
}
