package com.nd.android.u.tast.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nd.android.u.tast.lottery.dataStructure.LotPrise;
import com.nd.android.u.tast.lottery.dataStructure.LotUserData;
import com.nd.android.u.tast.lottery.dataStructure.RafflesListPublic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OapLotteryComTest {

	private static final String API = "/v2/point/api/";

	@Before
	public void setUp() throws Exception {
		TaskTestServer.start();
	}

	/** The jackpot: its turn id, and the categories with a positive cate_id, in order, with their fields. */
	@Test
	public void jackpotKeepsCategoriesWithAnId() throws Exception {
		TaskTestServer.reply(API + "jackpot/list", "{\"turnid\":12,\"categories\":["
				+ "{\"cate_id\":7,\"cate_name\":\"一等奖\",\"prize_id\":30,\"prize_name\":\"平板电脑\",\"short_name\":\"平板\",\"rank\":1},"
				+ "{\"cate_id\":0,\"cate_name\":\"空\"},{\"cate_id\":8,\"cate_name\":\"二等奖\",\"rank\":2}]}");
		List<LotPrise> list = new ArrayList<LotPrise>();
		assertEquals(12, new OapLotteryCom().getLotList(list));
		assertEquals(2, list.size());
		LotPrise first = list.get(0);
		assertEquals(7, first.getCate_id());
		assertEquals("一等奖", first.getCate_name());
		assertEquals(30, first.getPrize_id());
		assertEquals("平板电脑", first.getPrize_name());
		assertEquals("平板", first.getShort_name());
		assertEquals(1, first.getRank());
		assertEquals(8, list.get(1).getCate_id());
	}

	/**
	 * The public winners come keyed "1".."99": a group without rank is dropped; each record's create_dt
	 * (seconds) shows as "MM-dd", a record without it has no date. The prize list flattens its keys the same way.
	 */
	@Test
	public void publicWinnersAndPrizesReadTheNumberedKeys() throws Exception {
		long seconds = 1394000000L;
		TaskTestServer.reply(API + "log/list", "{\"1\":{\"alltotal\":5,\"total\":2,\"rank\":1,\"prize\":["
				+ "{\"id\":5,\"uid\":100,\"user_name\":\"张三\",\"rank\":1,\"prize_name\":\"平板电脑\",\"create_dt\":" + seconds
				+ ",\"prize_id\":30,\"cate_id\":7,\"flag\":1},{\"id\":6,\"uid\":101,\"prize_id\":30}]},"
				+ "\"2\":{\"alltotal\":1,\"total\":1,\"prize\":[]},\"3\":{\"alltotal\":9,\"total\":0,\"rank\":3}}");
		List<RafflesListPublic> groups = new OapLotteryCom().getLoglist();
		assertEquals(2, groups.size());
		RafflesListPublic first = groups.get(0);
		assertEquals(5, first.getAllTotal());
		assertEquals(2, first.getTotal());
		assertEquals(1, first.getRank());
		LotUserData winner = first.getLotUserData().get(0);
		assertEquals(100, winner.getUid());
		assertEquals("张三", winner.getUser_name());
		assertEquals(30, winner.getPrize_id());
		assertEquals(1, winner.getFlag());
		assertEquals(new SimpleDateFormat("MM-dd").format(new Date(seconds * 1000)), winner.getCreate_dt());
		assertNull(first.getLotUserData().get(1).getCreate_dt());
		assertEquals(3, groups.get(1).getRank());
		assertEquals(0, groups.get(1).getLotUserData().size());

		TaskTestServer.reply(API + "prize/list", "{\"1\":{\"prize\":[{\"cate_id\":7,\"prize_id\":30},{\"cate_id\":0,\"prize_id\":31}]},"
				+ "\"4\":{\"prize\":[{\"cate_id\":9,\"prize_id\":40,\"rank\":4}]}}");
		List<LotPrise> prizes = new OapLotteryCom().getPrizeList();
		assertEquals(2, prizes.size());
		assertEquals(30, prizes.get(0).getPrize_id());
		assertEquals(4, prizes.get(1).getRank());
	}

	/** One rank's winners are grouped by prize id, keeping the server's order inside each prize. */
	@Test
	public void rankWinnersGroupByPrize() throws Exception {
		TaskTestServer.reply(API + "log/rank", "{\"total\":3,\"prize\":[{\"id\":1,\"prize_id\":30},{\"id\":2,\"prize_id\":31},{\"id\":3,\"prize_id\":30}]}");
		HashMap<Integer, List<LotUserData>> byPrize = new OapLotteryCom().getRecordRankRaffles(1, 0, 100);
		assertEquals(2, byPrize.size());
		assertEquals(1, byPrize.get(30).get(0).getId());
		assertEquals(3, byPrize.get(30).get(1).getId());
		assertEquals(2, byPrize.get(31).get(0).getId());
	}
}
