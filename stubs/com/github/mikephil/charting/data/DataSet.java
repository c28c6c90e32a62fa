// Stand-in for MPAndroidChart: a labelled list of entries; colours and text settings are ignored.
package com.github.mikephil.charting.data;

import java.util.List;

public class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<T> getEntries() { return entries; }
    public String getLabel() { return label; }
    public void setColors(List<Integer> colors) { }
    public void setValueTextColor(int color) { }
    public void setValueTextSize(float size) { }
    public void setDrawValues(boolean draw) { }
}
