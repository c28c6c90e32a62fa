// Stand-in for MPAndroidChart: one pie slice: its value and label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final Object label;

    public PieEntry(float value, String label) {
        this(value, (Object) label);
    }

    public PieEntry(float value, Object label) {
        super(0f, value);
        this.label = label;
    }

    public Object getLabel() { return label; }
}
