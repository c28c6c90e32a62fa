// Stand-in for MPAndroidChart: y-axis settings (not drawn).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }
}
