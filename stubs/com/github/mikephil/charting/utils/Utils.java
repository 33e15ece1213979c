// Stand-in for the MPAndroidChart chart library (stubs/): keeps what it is given, draws nothing.
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {

    /**
     * Rounds half up to digitCount decimals and, if asked, puts ',' between thousands:
     * (1234f, 0, true) gives "1,234", (1234.567f, 1, false) gives "1234.6".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        if (Float.isNaN(number) || Float.isInfinite(number)) {
            return String.valueOf(number);
        }
        // Float.toString gives the shortest decimal form, so 1234.567f stays 1234.567.
        BigDecimal rounded = new BigDecimal(Float.toString(number))
                .setScale(Math.max(0, digitCount), RoundingMode.HALF_UP);
        String text = rounded.toPlainString();
        if (!separateThousands) {
            return text;
        }
        String sign = "";
        if (text.startsWith("-")) {
            sign = "-";
            text = text.substring(1);
        }
        int dot = text.indexOf('.');
        String whole = dot < 0 ? text : text.substring(0, dot);
        String fraction = dot < 0 ? "" : text.substring(dot);
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            if (i > 0 && (whole.length() - i) % 3 == 0) {
                grouped.append(',');
            }
            grouped.append(whole.charAt(i));
        }
        return sign + grouped + fraction;
    }
}
