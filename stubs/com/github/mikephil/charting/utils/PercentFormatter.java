// Stand-in for the MPAndroidChart chart library (stubs/): keeps what it is given, draws nothing.
package com.github.mikephil.charting.utils;

import java.util.Locale;

/** One decimal and a percent sign, e.g. 25f gives "25.0 %". */
public class PercentFormatter implements ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        // Unlike the library, puts no thousands separators.
        return String.format(Locale.US, "%.1f %%", value);
    }
}
