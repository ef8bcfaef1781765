/*
 * Decimal and string helpers.
 */
package com.elravo.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    /**
     * The product rounded half up to scale decimals.
     */
    public static double multiply(double a, double b, int scale) {
        // BigDecimal.valueOf starts from each double's shortest text form, so 0.1 times 3 at scale
        // 2 gives 0.3 rather than 0.30000000000000004.
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
