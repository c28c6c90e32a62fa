// Stand-in for MPAndroidChart: a plain View that keeps the chart data it is given (nothing is drawn).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T> extends View {
    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() { data = null; invalidate(); }
    public void setData(T data) { this.data = data; }
    public T getData() { return data; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { }
}
