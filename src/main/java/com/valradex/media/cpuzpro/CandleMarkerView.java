/*
 * Shows a chart marker with the touched entry's value as a whole number. Candle entries show their
 * high value and other entries show their plain value. The offset methods place the marker box
 * centred above the touched point.
 */
package com.valradex.media.cpuzpro;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

public class CandleMarkerView extends MarkerView {

    private TextView content;

    public CandleMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        content = (TextView) findViewById(R.id.tvContent);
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

            // formatNumber is called with 0 decimal digits and thousands separators on, so a high
            // of 1234.6 comes out as a whole number with a separator.
            content.setText(Utils.formatNumber(candleEntry.getHigh(), 0, true));
        } else {

            content.setText(Utils.formatNumber(e.getVal(), 0, true));
        }
    }
}
