// Stand-in for the MPAndroidChart chart library (stubs/): keeps what it is given, draws nothing.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private final float high;
    private final float low;
    private final float open;
    private final float close;

    /** The plain value is the middle of high and low. */
    public CandleEntry(int xIndex, float high, float low, float open, float close) {
        super((high + low) / 2f, xIndex);
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
    }

    public float getHigh() { return high; }
}
