// Stand-in for MPAndroidChart: a bar series.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
