// Stand-in for the MPAndroidChart chart library (stubs/): keeps what it is given, draws nothing.
package com.github.mikephil.charting.components;

public class Legend {

    /**
     * Fewer positions than the library's enum, which also has centered, inside and left-side ones.
     */
    public enum LegendPosition {
        RIGHT_OF_CHART, BELOW_CHART_LEFT, BELOW_CHART_RIGHT
    }

    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm form = LegendForm.SQUARE;
    private float xEntrySpace;
    private float yEntrySpace;
    private float yOffset;
    private float formSize;
    private float formToTextSpace;

    public void setPosition(LegendPosition position) { this.position = position; }

    public void setForm(LegendForm form) { this.form = form; }

    public void setXEntrySpace(float space) { xEntrySpace = space; }

    public void setYEntrySpace(float space) { yEntrySpace = space; }

    public void setYOffset(float offset) { yOffset = offset; }

    public float getYOffset() { return yOffset; }

    public void setFormSize(float size) { formSize = size; }

    public void setFormToTextSpace(float space) { formToTextSpace = space; }
}
