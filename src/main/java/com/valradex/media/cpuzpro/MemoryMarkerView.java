/*
 * Shows a chart marker that reads the touched entry's value as a count of megabytes and prints it
 * as MB or GB text. refreshContent picks the value, truncates it to a long, and passes it through
 * formatBytes and formatDecimal. The offsets centre the marker above the touched point.
 */
package com.valradex.media.cpuzpro;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public class MemoryMarkerView extends MarkerView {

    private TextView content;

    public MemoryMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        content = (TextView) findViewById(R.id.tvContent);
    }

    public static String formatDecimal(double decimal) {
        // The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 1.50 prints
        // as "1.5" and 2.0 as "2".
        DecimalFormat formatter = new DecimalFormat("#.##");
        return formatter.format(decimal);
    }
    /**
     * Values under 1024 stay in MB, for example 512 gives "512 MB". Values from 1024 up to 1048575
     * are divided by 1024, so 1536 gives 1.5, shown as "1.5 GB". Values of 1048576 or more return
     * "0".
     */
    public static String formatBytes(long megabytes) {

        if (megabytes < 1024) {
            return formatDecimal(megabytes) + " MB";
        } else if (megabytes >= 1024 && megabytes < 1048576) {
            return formatDecimal((double) megabytes / 1024) + " GB";
        }
        return "0";
    }
    @Override
    public int getXOffset() {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }

    @Override
    public void refreshContent(Entry e, int dataSetIndex) {

        if (e instanceof CandleEntry) {

            CandleEntry candleEntry = (CandleEntry) e;

            // The cast to long drops the fraction before formatting, so 1023.9 becomes 1023 and
            // shows as "1023 MB".
            content.setText(formatBytes((long) candleEntry.getHigh()));
        } else {

            content.setText(formatBytes((long) e.getVal()));
        }
    }
}
