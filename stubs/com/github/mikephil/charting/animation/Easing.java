// Stand-in for the MPAndroidChart chart library (stubs/): keeps what it is given, draws nothing.
package com.github.mikephil.charting.animation;

public class Easing {

    /**
     * Only two options here; the library's enum has many more.
     */
    public enum EasingOption {
        EaseInOutQuad, EaseInOutQuart
    }
}
