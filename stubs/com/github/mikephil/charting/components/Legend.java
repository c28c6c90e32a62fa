// Stand-in for MPAndroidChart: legend settings (not drawn).
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { LINE, CIRCLE }
    public enum LegendVerticalAlignment { BOTTOM }
    public enum LegendHorizontalAlignment { LEFT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public void setForm(LegendForm form) { }
    public void setFormSize(float size) { }
    public void setTextSize(float size) { }
    public void setTextColor(int color) { }
    public void setXEntrySpace(float space) { }
    public void setYEntrySpace(float space) { }
    public void setWordWrapEnabled(boolean enabled) { }
    public void setVerticalAlignment(LegendVerticalAlignment a) { }
    public void setHorizontalAlignment(LegendHorizontalAlignment a) { }
    public void setOrientation(LegendOrientation o) { }
    public void setDrawInside(boolean inside) { }
}
