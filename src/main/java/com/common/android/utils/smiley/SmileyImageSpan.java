/*
 * Subclasses ImageSpan unchanged, passing the drawable, source string and vertical alignment
 * straight to its constructor.
 */
package com.common.android.utils.smiley;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class SmileyImageSpan extends ImageSpan{

    public SmileyImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

}
