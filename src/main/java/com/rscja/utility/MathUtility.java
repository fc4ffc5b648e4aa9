package com.rscja.utility;

import java.math.BigDecimal;

public class MathUtility {
    /** Rounds value half-up to the given number of decimals. */
    public static float round(int scale, float value) {
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
