package com.nd.android.u.tast.lottery.dataStructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LotteryParseTest {

	/** A jackpot category as jackpot/list and prize/list send it. */
	@Test
	public void prizeCategoryReadsItsFields() throws Exception {
		LotPrise prise = new LotPrise();
		prise.parseJson(new JSONObject("{\"cate_id\":7,\"cate_name\":\"一等奖\",\"prize_id\":30,"
				+ "\"prize_name\":\"平板电脑\",\"short_name\":\"平板\",\"rank\":1}"));
		assertEquals(7, prise.getCate_id());
		assertEquals("一等奖", prise.getCate_name());
		assertEquals(30, prise.getPrize_id());
		assertEquals("平板电脑", prise.getPrize_name());
		assertEquals("平板", prise.getShort_name());
		assertEquals(1, prise.getRank());
	}

	/** A draw record: create_dt in seconds becomes "MM-dd"; a record without it keeps a null date. */
	@Test
	public void drawRecordFormatsTheDayAndKeepsNullWithoutTime() throws Exception {
		long seconds = 1394000000L;
		LotUserData record = new LotUserData(new JSONObject("{\"id\":5,\"uid\":100,\"user_name\":\"张三\",\"rank\":2,"
				+ "\"prize_name\":\"U盘\",\"short_name\":\"U盘\",\"create_dt\":" + seconds
				+ ",\"prize_id\":31,\"cate_id\":8,\"flag\":1}"));
		assertEquals(5, record.getId());
		assertEquals(100, record.getUid());
		assertEquals("张三", record.getUser_name());
		assertEquals(2, record.getRank());
		assertEquals(31, record.getPrize_id());
		assertEquals(8, record.getCate_id());
		assertEquals(1, record.getFlag());
		assertEquals(new SimpleDateFormat("MM-dd").format(new Date(seconds * 1000)), record.getCreate_dt());

		assertNull(new LotUserData(new JSONObject("{\"id\":6,\"create_dt\":0}")).getCreate_dt());
	}
}
