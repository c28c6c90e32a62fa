// Stand-in for MPAndroidChart: the selected value (no members used).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
