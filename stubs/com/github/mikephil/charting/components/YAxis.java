// Stand-in for the MPAndroidChart chart library (stubs/): keeps what it is given, draws nothing.
package com.github.mikephil.charting.components;

public class YAxis {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private boolean enabled = true;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float axisMinValue = Float.NaN;
    private float axisMaxValue = Float.NaN;
    private boolean startAtZero = true;
    private boolean drawGridLines = true;
    private boolean drawLimitLinesBehindData;
    /** lineLength, spaceLength, phase; null while grid lines are solid. */
    private float[] gridDash;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setPosition(YAxisLabelPosition position) { this.position = position; }

    public void setAxisMinValue(float min) { axisMinValue = min; }

    public void setAxisMaxValue(float max) { axisMaxValue = max; }

    public void setStartAtZero(boolean startAtZero) { this.startAtZero = startAtZero; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    /**
     * Keeps the three raw numbers; the library builds a dash path effect from them.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[] { lineLength, spaceLength, phase };
    }

    public void setDrawLimitLinesBehindData(boolean enabled) { drawLimitLinesBehindData = enabled; }

    /** This stand-in has no way to add limit lines, so there is nothing to remove. */
    public void removeAllLimitLines() {
    }
}
