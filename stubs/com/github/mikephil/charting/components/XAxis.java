// Stand-in for MPAndroidChart: x-axis settings; keeps its label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private ValueFormatter formatter;

    public void setValueFormatter(ValueFormatter f) { formatter = f; }
    public ValueFormatter getValueFormatter() { return formatter; }
    public void setPosition(XAxisPosition position) { }
    public void setGranularity(float granularity) { }
    public void setGranularityEnabled(boolean enabled) { }
    public void setDrawGridLines(boolean draw) { }
    public void setLabelRotationAngle(float angle) { }
    public void setAvoidFirstLastClipping(boolean avoid) { }
    public void setCenterAxisLabels(boolean center) { }
    public void setLabelCount(int count) { }
}
