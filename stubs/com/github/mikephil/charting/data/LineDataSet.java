// Stand-in for the MPAndroidChart chart library (stubs/): keeps what it is given, draws nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    private int circleColor;
    private float lineWidth = 1f;
    private float circleSize = 4f;
    private boolean drawCircleHole = true;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setCircleColor(int color) { circleColor = color; }

    /**
     * Stored raw; the library clamps to 0.2–10, then converts dp.
     */
    public void setLineWidth(float width) { lineWidth = width; }

    public void setCircleSize(float size) { circleSize = size; }

    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }
}
