/*
 * Runs NewsDetailActivity.replaceImageUrl on raw HTML and checks the exact result: each img tag,
 * in either case, gets an id counting up from 0 after its tag name, and its src becomes a bundled
 * drawable, keeping the quote style and other attributes.
 */
package com.nd.android.u.news.ui.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	/** Body images are numbered in order and show the placeholder until the real picture is loaded; text without images is left alone. */
	@Test
	public void numbersBodyImagesAndShowsThePlaceholder() {
		// get() without create() returns the instance without running onCreate, which is enough to
		// call the string method directly.
		NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class).get();
		String body = activity.replaceImageUrl("<p>a</p><img src=\"http://x/1.jpg\" width=\"10\"><IMG SRC='http://x/2.jpg'>");
		assertEquals("<p>a</p><img id=\"0\" src=\"file:///android_res/drawable/news_detail_default_img.png\" width=\"10\">"
				+ "<IMG id=\"1\" SRC='file:///android_res/drawable/news_detail_default_img.png'>", body);
		assertEquals("<p>no pictures</p>", activity.replaceImageUrl("<p>no pictures</p>"));
	}
}
