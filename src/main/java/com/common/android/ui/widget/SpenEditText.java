/*
 * An EditText whose selection getters stretch the cursor over an ImageSpan's source string written
 * in the text, so that start and end cover the whole source. getSelectionStart stores its result
 * in mSelectionStar, and getSelectionEnd then reads that field instead of the real selection
 * start.
 */
package com.common.android.ui.widget;

import android.content.Context;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.EditText;

/**
 * 给EditText添加SPEN功能 因为直接使用EditText有一下几个问题，所以对EditText进行封装
 * 1、EditText里面的内容与实际文本内容是不一样的，所以需要处理
 * 2、使用该类与普通EditText是一致的
 */
public class SpenEditText extends EditText
{
    /**
     * getSelectionEnd reads this as set by the most recent getSelectionStart call; it is 0 before
     * any call.
     */
    private int mSelectionStar = 0;

    public SpenEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    @ViewDebug.ExportedProperty(category = "text")
    public int getSelectionStart()
    {
        // Stays -1 when the text is not Spanned.
        int start = -1;
        CharSequence mText = getText();

        if (mText instanceof Spanned)
        {
            mSelectionStar = ((Spanned) mText).getSpanStart(Selection.SELECTION_START);
            // Adjusted only when the cursor sits one character before the end. Example: in
            // 20-character text ending with a 6-character source at 14, cursor 19 moves to 14.
            if (mSelectionStar + 1 == mText.length())
            {
                ImageSpan[] span = getEditableText().getSpans(mSelectionStar, mText.length(),
                        ImageSpan.class);
                if (span != null && span.length > 0)
                {
                    String lastEelSource = span[span.length - 1].getSource();
                    int lastStart = mText.toString().lastIndexOf(lastEelSource);
                    // Start moves only if that source string ends exactly at the end of the text.
                    if (lastStart != -1 && ((lastStart + lastEelSource.length()) == mText.length()))
                    {
                        mSelectionStar = lastStart;
                    }
                }
            }
            start = mSelectionStar;
        }
        return start;
    }

    @Override
    @ViewDebug.ExportedProperty(category = "text")
    public int getSelectionEnd()
    {
        int end = -1;
        CharSequence mText = getText();

        if (mText instanceof Spanned)
        {
            end = ((Spanned) mText).getSpanEnd(Selection.SELECTION_END);
            ImageSpan[] span = getEditableText().getSpans(mSelectionStar, mText.length(),
                    ImageSpan.class);
            if (span != null && span.length > 0)
            {
                // The end expands only when the selection covers the single character right after
                // the stored start.
                if (mSelectionStar == end - 1)
                {
                    for (ImageSpan base : span)
                    {
                        String emotion = base.getSource();
                        // Spans are checked in order, and the search stops at the first source
                        // that would run past the end of the text.
                        if (mSelectionStar + emotion.length() > mText.length())
                        {
                            break;
                        }
                        if (!TextUtils.isEmpty(emotion)
                                && emotion.equals(mText.subSequence(mSelectionStar,
                                        mSelectionStar + emotion.length()).toString()))
                        {
                            // Example: a stored start of 14 and a 6-character source matching
                            // there give an end of 20.
                            end = mSelectionStar + emotion.length();
                            break;
                        }

                    }
                }
            }
        }
        return end;
    }
}
