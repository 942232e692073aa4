/*
 * Parses a JSON news list with Gson into NewsInfoBean, checks the fields the forum SDK maps, then
 * feeds the list to NewsListAdapter and inflates each row under Robolectric. The first entry is
 * plain news with a cover image and the second is a gallery with two pictures, so the test covers
 * both view types, the title text of each, and the grid's cell count. It finishes with the
 * adapter's full-data switch, which changes the count it reports.
 */
package com.nd.android.u.news.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.android.u.news.R;
import com.nd.android.forumsdk.business.bean.result.NewsInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsListAdapterTest {

	/**
	 * Entry 1 has a cover_img and no file_info; entry 2 has two file_info items, the second with
	 * only fid and url, so desc, source and create_time are absent on it.
	 */
	private static final String NEWS = "[{\"post_id\":1,\"post_type\":\"news\",\"title\":\"开学典礼\",\"summary\":\"新生报到\","
			+ "\"heat\":0,\"cover_img\":{\"fid\":9,\"url\":[\"http://img/cover.jpg\"]}},"
			+ "{\"post_id\":2,\"post_type\":\"gallery\",\"title\":\"校园风光\",\"heat\":0,"
			+ "\"file_info\":[{\"fid\":10,\"url\":[\"http://img/a.jpg\"],\"desc\":\"图书馆\",\"create_time\":1394000000000,\"source\":\"校报\"},"
			+ "{\"fid\":11,\"url\":[\"http://img/b.jpg\"]}]}]";

	/** The news list shows each news as the forum SDK reads it: plain news with title and cover, photo news with one grid cell per picture. */
	@Test
	public void listsTheNewsItIsGiven() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The Universal Image Loader singleton must be initialised before use, and getView below
		// loads the cover and grid pictures through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx));
		List<NewsInfoBean> news = new Gson().fromJson(NEWS, new TypeToken<List<NewsInfoBean>>() {}.getType());
		for (NewsInfoBean n : news) {
			n.setObj(Boolean.FALSE);
		}
		// These checks pin the JSON names to the bean getters: cover_img.url[0] becomes getUrl(),
		// and create_time is read as a long.
		assertEquals("http://img/cover.jpg", news.get(0).getCoverImg().getUrl());
		assertEquals("图书馆", news.get(1).getFileInfo().get(0).getDesc());
		assertEquals("校报", news.get(1).getFileInfo().get(0).getSource());
		assertEquals(1394000000000L, news.get(1).getFileInfo().get(0).getCreateTime());

		NewsListAdapter adapter = new NewsListAdapter(ctx);
		adapter.setDatas(news);
		FrameLayout parent = new FrameLayout(ctx);
		// Two beans go in and setIsFullData has not been called yet, so every entry is counted.
		assertEquals(2, adapter.getCount());
		assertEquals(NewsListAdapter.NEWS_TYPE_NORMAL, adapter.getItemViewType(0));
		assertEquals(NewsListAdapter.NEWS_TYPE_IMAGE, adapter.getItemViewType(1));

		View plain = adapter.getView(0, null, parent);
		assertEquals("开学典礼", ((TextView) plain.findViewById(R.id.tvTitle)).getText().toString());
		// The plain row shows its cover view because entry 1 carries a cover_img.
		assertEquals(View.VISIBLE, plain.findViewById(R.id.iv_avator).getVisibility());

		View gallery = adapter.getView(1, null, parent);
		assertEquals("校园风光", ((TextView) gallery.findViewById(R.id.tv_title)).getText().toString());
		// One grid cell per file_info entry: 2 here, including the entry with no desc.
		assertEquals(2, ((GridView) gallery.findViewById(R.id.gv_images)).getAdapter().getCount());

		// With full data the last entry is held back
		adapter.setIsFullData(true);
		// The same two beans now count as 1.
		assertEquals(1, adapter.getCount());
	}
}
