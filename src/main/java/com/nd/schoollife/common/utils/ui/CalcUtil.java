/*
 * Returns evenly spread ints from one shared Random; max - min + 1 must be positive, e.g. min 3
 * and max 5 give nextInt(3) = 0..2, so 3..5.
 */
package com.nd.schoollife.common.utils.ui;

import java.util.Random;

/**
 * Small number helpers.
 */
public final class CalcUtil {

    private static final Random RANDOM = new Random();

    private CalcUtil() {
    }

    /**
     * A random int from min to max, both included.
     */
    public static int getIntRandomInRange(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
