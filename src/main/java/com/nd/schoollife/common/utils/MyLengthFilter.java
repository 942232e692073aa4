/*
 * An InputFilter that caps a field at max characters by reusing the platform's length filter
 * unchanged; input past the cap is cut off.
 */
package com.nd.schoollife.common.utils;

import android.text.InputFilter;

/**
 * Caps a text field's input at a number of characters.
 */
public class MyLengthFilter extends InputFilter.LengthFilter {

    public MyLengthFilter(int max) {
        super(max);
    }
}
