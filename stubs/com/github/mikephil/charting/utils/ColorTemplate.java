// Stand-in for the MPAndroidChart chart library (stubs/): keeps what it is given, draws nothing.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] JOYFUL_COLORS = {
            rgb(217, 80, 138), rgb(254, 149, 7), rgb(254, 247, 120),
            rgb(106, 167, 134), rgb(53, 194, 209)
    };

    public static final int[] COLORFUL_COLORS = {
            rgb(193, 37, 82), rgb(255, 102, 0), rgb(245, 199, 0),
            rgb(106, 150, 31), rgb(179, 100, 53)
    };

    /** Android's holo blue, #33B5E5. */
    public static int getHoloBlue() {
        return rgb(51, 181, 229);
    }

    // Same value as android.graphics.Color.rgb, without needing the Android runtime.
    private static int rgb(int r, int g, int b) {
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
