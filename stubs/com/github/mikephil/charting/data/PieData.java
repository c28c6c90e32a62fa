// Stand-in for MPAndroidChart: the data of a pie chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() { return dataSet; }
    public void setValueFormatter(ValueFormatter formatter) { }
    public void setDrawValues(boolean draw) { }
}
