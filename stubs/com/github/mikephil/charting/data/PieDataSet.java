// Stand-in for the MPAndroidChart chart library (stubs/): keeps what it is given, draws nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

    private float sliceSpace;
    private float selectionShift;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * Stored raw; the library clamps it to 0–45.
     */
    public void setSliceSpace(float degrees) { sliceSpace = degrees; }

    public void setSelectionShift(float shift) { selectionShift = shift; }
}
