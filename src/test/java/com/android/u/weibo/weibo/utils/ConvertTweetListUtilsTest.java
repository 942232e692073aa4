/*
 * Checks how ConvertTweetListUtils turns parsed tweet and reply text into SpannableStrings. Inline
 * <M uid>name</M> markup must come out as plain "@name" text with an AT link span, and #tag# as a
 * HASHTAGS span. This must hold in a tweet, in its forwarded original and in a reply. The boolean
 * argument decides whether the forwarded original is converted. The span helper looks for a span
 * covering exactly a given piece of text.
 */
package com.android.u.weibo.weibo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableString;

import com.android.u.weibo.weibo.business.bean.ReplyInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfo;
import com.android.u.weibo.weibo.business.bean.TopicInfoList;
import com.android.u.weibo.weibo.business.parser.ReplyInfoParser;
import com.android.u.weibo.weibo.business.parser.TopicInfoParser;
import com.product.android.business.ApplicationVariable;
import com.product.android.utils.ContentUtils.URLSpanNoUnderline;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tweet text as the lists show it: @-name tags become "@name" links, #tag# becomes a tag link. */
@RunWith(RobolectricTestRunner.class)
public class ConvertTweetListUtilsTest {

    @Before
    public void setUp() {
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Finds the first occurrence of text and asks for the spans touching that range. It returns
     * only a span whose start and end match the range exactly, so longer or partial spans don't
     * count. A null result is how the tests show that a plain word stays unlinked.
     */
    private static URLSpanNoUnderline span(SpannableString ss, String text) {
        int start = ss.toString().indexOf(text);
        URLSpanNoUnderline[] spans = ss.getSpans(start, start + text.length(), URLSpanNoUnderline.class);
        for (URLSpanNoUnderline s : spans) {
            if (ss.getSpanStart(s) == start && ss.getSpanEnd(s) == start + text.length()) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void atNamesAndHashtagsBecomeLinksInTweetsAndForwardedOriginals() throws Exception {
        TopicInfoList list = new TopicInfoList();
        list.add(new TopicInfoParser().parse(new JSONObject("{\"tid\":1,\"type\":\"forward\","
                + "\"content\":\"<M 7>@Ann</M> see #campus# now\",\"user\":{\"uid\":3,\"sysavatar\":1},"
                + "\"root_topic\":{\"exists\":1,\"topic\":{\"tid\":2,\"content\":\"first #news#\","
                + "\"user\":{\"uid\":9,\"nickname\":\"Bo\",\"sysavatar\":1}}}}")));
        // Passing true also builds the forwarded original's contentSS. With false, as further
        // down, that stays null.
        ConvertTweetListUtils.convertTopicList(list, true);
        TopicInfo t = list.get(0);

        SpannableString ss = t.contentSS;
        // The <M 7>...</M> wrapper is removed, leaving "@Ann" with the link on it. #campus# keeps
        // its hash marks in the shown text.
        assertEquals("@Ann see #campus# now", ss.toString());
        assertEquals(URLSpanNoUnderline.SpanType.AT, span(ss, "@Ann").getSpanType());
        assertEquals(URLSpanNoUnderline.SpanType.HASHTAGS, span(ss, "#campus#").getSpanType());
        assertNull(span(ss, "see"));

        // the forwarded original is shown as "@author:content", the author a link too
        SpannableString root = t.root_topic.topic.contentSS;
        assertEquals("@Bo:first #news#", root.toString());
        assertEquals(URLSpanNoUnderline.SpanType.AT, span(root, "@Bo").getSpanType());
        assertEquals(URLSpanNoUnderline.SpanType.HASHTAGS, span(root, "#news#").getSpanType());

        // without the source, the original is left alone
        TopicInfo plain = new TopicInfoParser().parse(new JSONObject("{\"tid\":4,\"type\":\"forward\",\"content\":\"x\","
                + "\"root_topic\":{\"exists\":1,\"topic\":{\"tid\":5,\"content\":\"y\",\"user\":{\"uid\":9,\"sysavatar\":1}}}}"));
        ConvertTweetListUtils.convertTopic(plain, false);
        assertNull(plain.root_topic.topic.contentSS);
    }

    @Test
    public void replyShowsWhatItAnswers() throws Exception {
        // to_reply has exists 0 while to_tid still names a tweet, so the test can see which target
        // the source line prefers.
        ReplyInfo reply = new ReplyInfoParser().parse(new JSONObject("{\"rid\":8,\"content\":\"<M 7>@Ann</M> yes\","
                + "\"to_rid\":6,\"to_reply\":{\"exists\":0},\"to_tid\":1,\"user\":{\"uid\":3,\"sysavatar\":1}}"));
        // convertReply builds both the reply's own contentSS and sourceToSS, the line describing
        // what the reply answers.
        ConvertTweetListUtils.convertReply(reply, true);
        assertEquals("@Ann yes", reply.contentSS.toString());
        assertEquals(URLSpanNoUnderline.SpanType.AT, span(reply.contentSS, "@Ann").getSpanType());
        // a deleted reply target wins over the tweet it belongs to
        assertEquals(RuntimeEnvironment.getApplication().getString(com.android.u.weibo.R.string.reply_has_lost),
                reply.sourceToSS.toString());
    }
}
