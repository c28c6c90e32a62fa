// Stand-in for MPAndroidChart: axis settings (not drawn).
package com.github.mikephil.charting.components;

public class AxisBase {
    public void setDrawAxisLine(boolean draw) { }
}
