/*
 * Checks that Smileyhelper covers smiley codes in text with ImageSpans. Chat codes look like
 * &<img>N<img>&, and weibo smileys are known names in brackets. Bracketed text that is not a known
 * name stays plain, and the underlying string never changes.
 */
package com.common.android.utils.smiley;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.product.android.business.ApplicationVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmileyhelperTest {

    private Smileyhelper helper;

    @Before
    public void setUp() {
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
        helper = new Smileyhelper();
    }

    /**
     * Lists the text under each ImageSpan, each followed by '|', in the order getSpans returns
     * them, so an assertion sees exactly which ranges became pictures.
     */
    private static String spanned(SpannableString text) {
        StringBuilder sb = new StringBuilder();
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            sb.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append('|');
        }
        return sb.toString();
    }

    @Test
    public void chatCodesBecomePictures() {
        SpannableString text = helper.getSmileySpannableString("hi&<img>3<img>& and &<img>14<img>&", Smiley.TYPE_CHAT);

        assertEquals("&<img>3<img>&|&<img>14<img>&|", spanned(text));
    }

    @Test
    public void weiboTipsBecomePicturesOtherBracketsStayText() {
        // "[not a smiley]" is not a known name, so it gets no span.
        SpannableString text = helper.getSmileySpannableString("[微笑] [not a smiley] [酷]", Smiley.TYPE_WEIBO);

        assertEquals("[微笑]|[酷]|", spanned(text));
        // Spans only decorate the text; the characters stay, so toString gives back the input.
        assertEquals("[微笑] [not a smiley] [酷]", text.toString());
    }
}
