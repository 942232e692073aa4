/*
 * A TextView that draws its own string without calling TextView.onDraw. It splits the text into at
 * most a set number of lines and ends with "..." once the last line would fill more than a given
 * fraction of the width. onMeasure rebuilds TextLine records with precomputed positions through
 * measureAndSplitText, which leaves the widest line and total height in textSize. onDraw only
 * paints those records with mPaint. setText clears the lines and requests layout, because lines
 * are rebuilt only while measuring.
 */
package com.common.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.android.u.allcommon.R;

import java.util.ArrayList;

public class NewsSummaryTextView extends TextView
{

    /**
     * These defaults apply when the layout omits the matching attribute: two lines, half the width
     * for the last line, black, and 32 px.
     */
    private final int DEFAULT_LINE_COUNT = 2;

    private final float DEFAULT_LINE_LENGTH = 0.5f;

    private final int DEFAULT_TEXT_COLOR = Color.BLACK;

    private final int DEFAULT_TEXT_SIZE = 32;
    
    private class TextLine {
        String text;
        int x;
        int y;
    }
    
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ArrayList<TextLine> mTextLines;

    /**
     * Width available to each line. onMeasure takes it from the width spec, and isSecondLineHalf
     * reads it.
     */
    private int mMaxWidth;
    
    /**
     * Reused bounds buffer for getTextBounds, so measuring each character step allocates no Rect.
     */
    private final Rect tmp = new Rect();
    
    /**
     * Output of measureAndSplitText: [0] is the widest line's width and [1] is the summed height
     * of all lines.
     */
    private final int[] textSize = new int[2];
    
    private String mText;

    /**
     * Maximum number of lines. The ellipsis check starts once this count minus one lines exist.
     */
    private int mLineCount = DEFAULT_LINE_COUNT;

    private float mLineContentLength = DEFAULT_LINE_LENGTH;
    
    private int mTextColor;
    
    private float mTextSize;

    public NewsSummaryTextView(Context context){
        this(context, null);
    }

    public NewsSummaryTextView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public NewsSummaryTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.NewsSummaryTextViewAttr, defStyle, 0);
        mLineCount = attrArray.getInt(R.styleable.NewsSummaryTextViewAttr_android_maxLines, DEFAULT_LINE_COUNT);
        mTextColor = attrArray.getInt(R.styleable.NewsSummaryTextViewAttr_android_textColor, DEFAULT_TEXT_COLOR);
        // getDimensionPixelSize yields pixels. The overridden setTextSize below applies this value
        // to mPaint as a raw pixel size.
        mTextSize = attrArray.getDimensionPixelSize(R.styleable.NewsSummaryTextViewAttr_android_textSize, DEFAULT_TEXT_SIZE);
        mLineContentLength = attrArray.getFloat(R.styleable.NewsSummaryTextViewAttr_lastLineContentLength,
                DEFAULT_LINE_LENGTH);
        CharSequence text = attrArray.getText(R.styleable.NewsSummaryTextViewAttr_android_text);
        if(text != null){
            mText = text.toString();
        }
        // Both calls reach the overrides in this class, so only mPaint changes, not TextView's own
        // color or size.
        setTextColor(mTextColor);
        setTextSize(mTextSize);
        attrArray.recycle();
        init();
    }
    
    private void init(){
        mTextLines = new ArrayList<NewsSummaryTextView.TextLine>();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With null or empty text, the superclass measurement stands and no lines are built.
        if(mText == null || mText.length() <= 0){
            return;
        }
        mTextLines.clear();
        int w = 0;
        int h = 0;
        // For EXACTLY or AT_MOST specs this yields the spec size; for UNSPECIFIED it yields
        // Integer.MAX_VALUE. Padding is not subtracted.
        mMaxWidth = resolveSize(Integer.MAX_VALUE, widthMeasureSpec);
        measureAndSplitText(mPaint, mText, mMaxWidth);    
        int textWidth = textSize[0];
        int textHeight = textSize[1];
        // textSize[0] holds the width of the widest line.
        w += textWidth;
        if (h < textHeight)
            h = textHeight;

        w = Math.max(w, getSuggestedMinimumWidth());
        h = Math.max(h, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    /**
     * set the whole text
     * 
     * @param text
     */
    public void setText(String text)
    {
        // Only mText changes. TextView's own text stays as it was, and lines are rebuilt on the
        // next onMeasure.
        mText = text;
        mTextLines.clear();
        requestLayout();
        invalidate();
    }

    @Override
    public void setTextColor(int color)
    {
        mPaint.setColor(color);
    }

    @Override
    public void setTextSize(float size){
        mPaint.setTextSize(size);
    }

    /**
     * set the max line count
     * 
     * @param count
     */
    public void setLineMaxCount(int count)
    {
        // Takes effect at the next measure, because no layout is requested here. The same applies
        // to setLineContentLength.
        mLineCount = count;
    }

    /**
     * @param length
     *            fraction of the max width that the last line may fill
     */
    public void setLineContentLength(float length)
    {
        mLineContentLength = length;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Draws only the lines built in onMeasure, at the positions stored in each TextLine.
        final int lineCount = mTextLines.size();
        for (int i = 0; i < lineCount; i++)
        {
            TextLine line = mTextLines.get(i);
            canvas.drawText(line.text, line.x, line.y, mPaint);
        }
    }

    private void measureAndSplitText(Paint paint, String textString, int maxWidth)
    {
        final FontMetrics fm = mPaint.getFontMetrics();
        // Each line is the full font box plus top and bottom padding, and lineOffSetY grows by
        // this amount per added line.
        final int fontHeight = (int) (fm.bottom - fm.top);
        final int lineHeight = getPaddingBottom() + fontHeight + getPaddingTop();
        final int totalTextLen = textString.length();
        int startTextOffset = 0, endTextOffset = 0;
        int lineOffSetX = 0, lineOffSetY = 0;
        int contentWidth = maxWidth;
        // Subtracting this from a line's running bottom gives its baseline: the line bottom minus
        // the font descent and the bottom padding.
        int offsetLineY = (int) fm.bottom + getPaddingBottom();
        boolean needAddLineY = true;
        boolean firstSpan = true;
        // Grows the span [start, end) by one character per pass. When the span becomes wider than
        // the width, the span minus its last character becomes a line and the next line begins at
        // that character.
        while (startTextOffset < totalTextLen)
        {
            endTextOffset += 1;
            // Stops when the text has run out or, on the last allowed line, when the span passes
            // the width fraction. The run-out test comes first, so isSecondLineHalf is never asked
            // to measure past the string.
            if ((endTextOffset == totalTextLen + 1 || isSecondLineHalf(startTextOffset, endTextOffset))
                    && startTextOffset <= totalTextLen - 1)
            {
                if (needAddLineY)
                {
                    lineOffSetY += lineHeight;
                    TextLine line = new TextLine();
                    if (mTextLines.size() == 0 && endTextOffset == totalTextLen + 1)
                    {
                        // If no line was broken and the text ran out, the whole string is drawn on the first line.
                        line.text = textString;
                    }
                    else if (endTextOffset < textString.length())
                    {
                        // The span has just crossed the threshold, so its last two characters are
                        // dropped and "..." is added. Example: start 10 and end 25 keep characters
                        // 10 to 22.
                        line.text = new StringBuilder(textString.substring(startTextOffset, endTextOffset - 2)).append("...").toString();
                    }
                    else
                    {
                        // Reached when end is at or past the text length. When end equals length
                        // plus one, this is the whole remaining text with no ellipsis.
                        line.text = textString.substring(startTextOffset, endTextOffset - 1);
                    }
                    line.x = lineOffSetX;
                    line.y = lineOffSetY - offsetLineY;
                    mTextLines.add(line);
                }
                // Leaving here means only one more line is ever added: either the remainder or the
                // ellipsized line.
                break;
            }
            else
            {

                String realText = null;
                // Uses the paint parameter, while isSecondLineHalf uses mPaint; onMeasure passes
                // mPaint, so both measure alike.
                paint.getTextBounds(textString, startTextOffset, endTextOffset, tmp);
                if (firstSpan)
                {
                    firstSpan = false;
                    contentWidth = maxWidth;
                    needAddLineY = true;
                }
                // Example: with width 100 and span widths of 95 and then 104, the characters up to
                // the previous end form the line.
                if (tmp.width() > contentWidth)
                {
                    firstSpan = true;
                    TextLine line = new TextLine();
                    realText = textString.substring(startTextOffset, endTextOffset - 1);
                    line.text = realText;
                    line.x = lineOffSetX;
                    mTextLines.add(line);

                    if (needAddLineY)
                    {
                        lineOffSetY += lineHeight;
                        line.y = lineOffSetY - offsetLineY;
                    }
                    else
                    {
                        line.y = lineOffSetY + lineHeight - offsetLineY;
                    }
                    // Start moves back to the character that overflowed. End keeps its value and
                    // grows by one on the next pass, so the new span begins two characters long.
                    startTextOffset = endTextOffset - 1;
                }
            }

        }
        // The width is the widest line; the height is the sum of the line heights.
        int maxLineWidth = 0;
        for (TextLine l : mTextLines)
        {
            // Width comes from measureText on each final line, including any "...", rounded up.
            maxLineWidth = Math.max(maxLineWidth, (int) Math.ceil(paint.measureText(l.text)));
        }
        textSize[0] = maxLineWidth;
        textSize[1] = lineOffSetY;
    }
    
    private boolean isSecondLineHalf(int startTextOffset, int endTextOffset)
    {
        mPaint.getTextBounds(mText, startTextOffset, endTextOffset, tmp);
        // True only while the last allowed line is being built. Example: a max width of 600 and a
        // fraction of 0.5 trigger once the span is wider than 300 px.
        return mTextLines.size() == mLineCount - 1 && tmp.width() > mMaxWidth * mLineContentLength;
    }
}
