// Replaces the image loader jar's ImageScaleType with the same values plus NONE_SAFE, which the app names and that release lacks.
package com.nostra13.universalimageloader.core.assist;

public enum ImageScaleType {
    /** Decoded at full size. */
    NONE,
    /** Decoded at full size unless larger than the largest bitmap the device can draw. */
    NONE_SAFE,
    /** Decoded by a power of 2 down toward the view's size. */
    IN_SAMPLE_POWER_OF_2,
    /** Decoded by a whole number down toward the view's size. */
    IN_SAMPLE_INT,
    /** Decoded then scaled down to exactly fit the view. */
    EXACTLY,
    /** Decoded then scaled up or down to exactly fit the view. */
    EXACTLY_STRETCHED
}
