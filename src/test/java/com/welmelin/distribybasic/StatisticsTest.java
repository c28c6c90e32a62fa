/*
 * Checks the statistics charts against the rows that ReportsTest.seed() stores. stats() builds
 * MainActivity, seeds the data, clicks tile 13 and builds statistique_type from the intent that
 * click started. Each test then opens one chart screen from it through AppSetup.open and reads the
 * MPAndroidChart data of its R.id.chart. Bar charts must hold one bar whose x value the axis
 * formatter turns back into a name. Pie charts must hold a labelled first slice, and the purchase
 * and sale chart seven data sets of one bar each.
 */
package com.welmelin.distribybasic;

import static com.welmelin.distribybasic.AppSetup.open;
import static com.welmelin.distribybasic.AppSetup.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /** Opens statistique_type from the app's start (tile 13), with the data of ReportsTest.seed(). */
    static statistique_type stats() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppSetup.launch()).setup().get();
        // The data is stored after MainActivity is set up and before the tile click, so the
        // screens built afterwards read it.
        ReportsTest.seed();
        main.findViewById(R.id.main_item13).performClick();
        // getNextStartedActivity takes the intent the click started, so statistique_type is built
        // with whatever extras MainActivity put on it.
        return Robolectric.buildActivity(statistique_type.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void barChartsShowEachTotalOfThePeriodUnderItsName() throws Exception {
        statistique_type stats = stats();
        // Each row gives the tile on statistique_type, the screen it must open, the name of its
        // single bar and that bar's total. Purchases by supplier total 1000 and every sales view
        // 540; these are the first and fourth totals checked in
        // purchasesAndSalesShowTheirTotalsOfThePeriod.
        Object[][] charts = {{R.id.stat_item1, stat_achat.class, "FOURN A", 1000f}, {R.id.stat_item2, stat_vente_client.class, "CLIENT A", 540f},
                {R.id.stat_item12, stat_vente_client_sect.class, "ZoneA", 540f}, {R.id.stat_item3, stat_vente_produit.class, "PROD A", 540f},
                {R.id.stat_item4, stat_vente_marque.class, "MarqueA", 540f}, {R.id.stat_item5, stat_vente_categorie.class, "CatA", 540f},
                {R.id.stat_item11, stat_vente_categorie_client.class, "CatCl", 540f}};
        for (Object[] c : charts) {
            BarChart chart = open(stats, (int) c[0], (Class<? extends Activity>) c[1]).findViewById(R.id.chart);
            List<? extends Entry> bars = ((BarDataSet) chart.getData().getDataSets().get(0)).getEntries();
            assertEquals(c[1].toString(), 1, bars.size());
            assertEquals((float) c[3], bars.get(0).getY(), 0.001f);
            // A bar keeps only a number as x. Passing it through the axis formatter means a wrong
            // index-to-name mapping fails here even when the total is right.
            assertEquals(c[2], chart.getXAxis().getValueFormatter().getFormattedValue(bars.get(0).getX()));
        }
    }

    @Test
    public void pieChartsShowTheShareOfEachBrandAndCategory() throws Exception {
        statistique_type stats = stats();
        Object[][] charts = {{R.id.stat_item6, stat_vente_cont_marque.class, "MarqueA"}, {R.id.stat_item7, stat_vente_cont_categorie.class, "CatA"}};
        for (Object[] c : charts) {
            PieChart chart = open(stats, (int) c[0], (Class<? extends Activity>) c[1]).findViewById(R.id.chart);
            PieEntry slice = chart.getData().getDataSet().getEntries().get(0);
            assertEquals(c[2], slice.getLabel());
            assertEquals(540f, slice.getY(), 0.001f);
        }
    }

    @Test
    public void purchasesAndSalesShowTheirTotalsOfThePeriod() throws Exception {
        BarChart chart = open(stats(), R.id.stat_item8, stat_achat_vente.class).findViewById(R.id.chart);
        // Index i holds the expected first bar of data set i, so the order of the seven data sets
        // is checked too.
        float[] totals = {1000, 300, 50, 540, 200, 20, 30};
        for (int i = 0; i < totals.length; i++) {
            assertEquals(totals[i], ((BarDataSet) chart.getData().getDataSets().get(i)).getEntries().get(0).getY(), 0.001f);
        }
    }

    @Test
    public void aPeriodWithoutDataEmptiesTheChartAndSaysSo() throws Exception {
        Activity screen = open(stats(), R.id.stat_item2, stat_vente_client.class);
        // Months count from 0 here: 0 is January and 11 is December, so the period runs from 1
        // January to 31 December 2001.
        pick(screen.findViewById(R.id.date_d), 2001, 0, 1);
        pick(screen.findViewById(R.id.date_f), 2001, 11, 31);
        BarChart chart = screen.findViewById(R.id.chart);
        // The chart keeps its data set and empties it, so getData() must not be null for this line
        // to pass.
        assertTrue(((BarDataSet) chart.getData().getDataSets().get(0)).getEntries().isEmpty());
        assertEquals(screen.getString(R.string.report_Vide), ShadowToast.getTextOfLatestToast());
    }
}
