/*
 * Marks mention images with their own ImageSpan type so getSpans can pick them out.
 */
package com.product.android.utils.wbAtUtils;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class AtImageSpan extends ImageSpan {
	public AtImageSpan(Drawable d, String source,int verticalAlignment) {
        super(d,source,verticalAlignment);
    }
}
