// Stand-in for the MPAndroidChart chart library (stubs/): keeps what it is given, draws nothing.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> yVals;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private boolean drawValues = true;

    public DataSet(List<T> yVals, String label) {
        // Keeps a null list, which the library replaces with an empty one.
        this.yVals = yVals;
        this.label = label;
    }

    public List<T> getYVals() { return yVals; }

    public int getEntryCount() { return yVals == null ? 0 : yVals.size(); }

    public String getLabel() { return label; }

    /** Replaces the colors with this one color. */
    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    public void setColors(int[] colors) {
        this.colors = new ArrayList<Integer>();
        for (int c : colors) {
            this.colors.add(c);
        }
    }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
