/*
 * Shows a bar chart of each product category's sales total over a date interval that the user
 * picks in two date fields. The interval defaults to the 90 days ending today. The interval is
 * held in six integer fields: year, one-based month and day, for the start and for the end. The
 * picker listeners write these fields. The update_date_text methods then put the dates in the
 * fields, rebuild the chart and check that the end is not before the start. Each rebuild asks DB
 * for every category's total and draws only positive totals as consecutive bars, and Is_Alert
 * limits the empty-report warning to once per pick.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class stat_vente_categorie extends Activity {

    BarChart chart;
    /**
     * Calendars behind the two pickers; each show_datepicker call swaps in a fresh instance before
     * opening its dialog.
     */
    Calendar myCalendar_debut, myCalendar_fin;
    /**
     * Set once a date has been written to its field; while true, the picker opens on the stored
     * date rather than on today.
     */
    boolean date_debut_chooser = false, date_fin_chooser = false;
    /**
     * True once the empty-report warning has been shown; every confirmed pick resets it, so the
     * three chart builds at startup warn at most once.
     */
    boolean Is_Alert = false;
    /**
     * Parallel to the bar entries: the label at index n names the bar at x = n. Rebuilt on each
     * chart build and read by the axis formatter.
     */
    List<String> Label_Items = new ArrayList<>();
    /**
     * YD/MD/JD hold the start date and YF/MF/JF the end date, with one-based months (March is 3),
     * unlike Calendar and DatePicker, which count months from 0.
     */
    int YD = 0, MD = 0, JD = 0, YF = 0, MF = 0, JF = 0;
    /**
     * Replaced by the code read from DB_META in Ini_Lang; "fr" holds only until then.
     */
    String Lang = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_vente_categorie);
        ImageView back = findViewById(R.id.prec);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Ini_Date already builds the chart twice through the update_date_text methods, and the
        // chart is drawn here once more with the same interval. Any exception during setup becomes
        // a short toast instead of closing the screen, and a null message appears as the text
        // "null".
        try {
            Ini_Lang();
            Ini_Date();
            Bare_Chart_Total_Ventes_Categories();
        } catch (Exception e) {
            Toast.makeText(stat_vente_categorie.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the back arrow 180 degrees when the stored language is "ar", mirroring it for Arabic.
     */
    public void Ini_Lang() {
        ImageView back = findViewById(R.id.prec);
        Lang = new DB_META(getApplicationContext()).Get_Lang();
        if (Lang.equals("ar")) {
            back.setRotation(180);
        }
    }

    /**
     * Sets the end to today and the start 90 days earlier; Calendar carries the subtraction across
     * month and year limits, so an end in February gives a start in November of the year before.
     * The start field is filled first, so when the end is filled the order check already sees both
     * dates. Listeners are attached only after both fields hold text.
     */
    public void Ini_Date() {
        final EditText date_debut = findViewById(R.id.date_d);
        final EditText date_fin = findViewById(R.id.date_f);
        myCalendar_fin = Calendar.getInstance();
        JF = myCalendar_fin.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence +1 to store the one-based month.
        MF = myCalendar_fin.get(Calendar.MONTH) + 1;
        YF = myCalendar_fin.get(Calendar.YEAR);
        myCalendar_debut = Calendar.getInstance();
        myCalendar_debut.setTime(myCalendar_fin.getTime());
        myCalendar_debut.add(Calendar.DAY_OF_YEAR, -90);
        JD = myCalendar_debut.get(Calendar.DAY_OF_MONTH);
        MD = myCalendar_debut.get(Calendar.MONTH) + 1;
        YD = myCalendar_debut.get(Calendar.YEAR);
        update_date_text_d();
        update_date_text_f();
        date_debut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker_debut();
            }
        });
        date_fin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker_fin();
            }
        });
    }


    /**
     * Writes the start date into its field as dd/MM/yyyy, marks the start as chosen, rebuilds the
     * chart, then runs the order check, so the chart is drawn even when the check fails. Locale.US
     * keeps Western digits whatever the device language.
     */
    private void update_date_text_d() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        final EditText date_debut = findViewById(R.id.date_d);
        // Starting from now and setting only year, month and day keeps the current time of day,
        // which the pattern doesn't show.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, YD);
        calendar.set(Calendar.MONTH, MD - 1);
        calendar.set(Calendar.DAY_OF_MONTH, JD);
        date_debut.setText(sdf.format(calendar.getTime()));
        date_debut_chooser = true;
        Bare_Chart_Total_Ventes_Categories();
        Is_Valide_Date();
    }

    /**
     * Same steps as update_date_text_d for the end date, reading YF/MF/JF and writing the end
     * field.
     */
    private void update_date_text_f() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        final EditText date_fin = findViewById(R.id.date_f);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, YF);
        calendar.set(Calendar.MONTH, MF - 1);
        calendar.set(Calendar.DAY_OF_MONTH, JF);
        date_fin.setText(sdf.format(calendar.getTime()));
        date_fin_chooser = true;
        Bare_Chart_Total_Ventes_Categories();
        Is_Valide_Date();
    }

    /**
     * Opens a picker on the stored start date, or on today before one is stored; once Ini_Date has
     * run the flag is set, so it opens on the current start. A confirmed pick converts the
     * picker's zero-based month (choosing March gives month 2, stored as MD 3). It also clears
     * Is_Alert so an empty result can warn again, and re-renders through update_date_text_d.
     */
    public void show_datepicker_debut() {

        final DatePickerDialog.OnDateSetListener date_debut_dialog = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, month);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, day);
                YD = year;
                MD = month + 1;
                JD = day;
                Is_Alert = false;
                update_date_text_d();
            }
        };
        // The field is replaced here, so the listener above writes into this new calendar when the
        // dialog returns.
        myCalendar_debut = Calendar.getInstance();
        if (date_debut_chooser) {
            myCalendar_debut.set(Calendar.YEAR, YD);
            myCalendar_debut.set(Calendar.MONTH, MD - 1);
            myCalendar_debut.set(Calendar.DAY_OF_MONTH, JD);
        }
        new DatePickerDialog(stat_vente_categorie.this, date_debut_dialog, myCalendar_debut.get(Calendar.YEAR), myCalendar_debut.get(Calendar.MONTH), myCalendar_debut.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Same flow for the end date, writing YF/MF/JF and re-rendering through update_date_text_f.
     */
    public void show_datepicker_fin() {
        final DatePickerDialog.OnDateSetListener date_fin_dialog = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                myCalendar_fin.set(Calendar.YEAR, year);
                myCalendar_fin.set(Calendar.MONTH, month);
                myCalendar_fin.set(Calendar.DAY_OF_MONTH, day);
                YF = year;
                MF = month + 1;
                JF = day;
                Is_Alert = false;
                update_date_text_f();
            }
        };
        myCalendar_fin = Calendar.getInstance();
        if (date_fin_chooser) {
            myCalendar_fin.set(Calendar.YEAR, YF);
            myCalendar_fin.set(Calendar.MONTH, MF - 1);
            myCalendar_fin.set(Calendar.DAY_OF_MONTH, JF);
        }
        new DatePickerDialog(stat_vente_categorie.this, date_fin_dialog, myCalendar_fin.get(Calendar.YEAR), myCalendar_fin.get(Calendar.MONTH), myCalendar_fin.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Returns false with an error toast only when the end falls strictly before the start; equal
     * dates pass. Day and month are concatenated without zero padding, which SimpleDateFormat
     * still parses against dd and MM. A parse error is caught and the method returns true.
     */
    public boolean Is_Valide_Date() {
        try {
            String date_debut = JD + "/" + MD + "/" + YD;
            String date_fin = JF + "/" + MF + "/" + YF;
            Date dt1 = new SimpleDateFormat("dd/MM/yyyy").parse(date_debut);
            Date dt2 = new SimpleDateFormat("dd/MM/yyyy").parse(date_fin);
            if (dt2.before(dt1)) {
                FancyToast.makeText(stat_vente_categorie.this, getString(R.string.invalide_date), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                return false;
            }
        } catch (Exception ex) {
        }
        return true;
    }

    /**
     * Rebuilds the chart from the database on each call. For every category from
     * Get_All_Cat_Produit it asks Get_Total_Vente_Categorie_Interval for the interval's total and
     * skips totals of zero or less. Kept totals get consecutive x positions, so no gaps appear.
     * Example: totals A=0, B=120.5, C=40 give bars (0, 120.5) named B and (1, 40) named C.
     */
    public void Bare_Chart_Total_Ventes_Categories() {
        chart = (BarChart) findViewById(R.id.chart);
        // Drops the previous data so bars from an earlier interval don't remain.
        chart.clear();
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) { //show the name of the bar that we clicked on.
                // Goes through the axis formatter below, so the toast shows the category name
                // stored at the bar's x index.
                String label = chart.getXAxis().getValueFormatter().getFormattedValue(e.getX(), chart.getXAxis());
                Toast.makeText(stat_vente_categorie.this,
                        "" + label, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected() {
            }
        });

        DB myDB = new DB(stat_vente_categorie.this);
        double Total_Vente = 0;
        ArrayList<cls_cat_item2> Cat_Items = myDB.Get_All_Cat_Produit();
        List<BarEntry> entries = new ArrayList<>();
        // Replaced before the loop so the formatter, which reads this field, sees only this
        // build's labels.
        Label_Items = new ArrayList<>();
        int P = 0;
        for (int i = 0; i < Cat_Items.size(); i++) {
            Total_Vente = myDB.Get_Total_Vente_Categorie_Interval(Cat_Items.get(i).getId(), YD, MD, JD, YF, MF, JF);
            if (Total_Vente > 0) {
                entries.add(new BarEntry(P, (float) Total_Vente));
                Label_Items.add(Cat_Items.get(i).getName());
                P = P + 1;
            }
        }
        // Warns only when no category has sales and no warning is pending; the data set is still
        // built and handed to the chart even when empty.
        if (!Is_Alert) {
            if (entries.size() == 0) {
                FancyToast.makeText(stat_vente_categorie.this, getString(R.string.report_Vide), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                Is_Alert = true;
            }
        }
        chart.getDescription().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f); // one label per category
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelRotationAngle(-90f);

        // Maps an x value to its label; positions past the last label return null.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (Math.round(value) < Label_Items.size()) {
                    return Label_Items.get((int) value);
                } else
                    return null;
            }
        });
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisRight().setDrawAxisLine(false);

        Legend l = chart.getLegend();
        l.setWordWrapEnabled(true);
        l.setFormSize(10f); // set the size of the legend forms/shapes
        l.setForm(Legend.LegendForm.CIRCLE); // set what type of form/shape should be used
        l.setTextSize(16f);
        l.setTextColor(Color.BLACK);
        l.setXEntrySpace(5f); // set the space between the legend entries on the x-axis
        l.setYEntrySpace(5f); // set the space between the legend entries on the y-axis
        // The data set name, taken from R.string.tbl_item3, is the text the legend shows.
        BarDataSet set1 = new BarDataSet(entries, getString(R.string.tbl_item3));
        set1.setDrawValues(true);
        set1.setValueTextSize(14f);
        // The chart cycles through these ten colors by bar index, so an eleventh bar reuses the
        // first color.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.stat_item1));
        colors.add(getResources().getColor(R.color.stat_item2));
        colors.add(getResources().getColor(R.color.stat_item3));
        colors.add(getResources().getColor(R.color.stat_item4));
        colors.add(getResources().getColor(R.color.stat_item5));
        colors.add(getResources().getColor(R.color.stat_item6));
        colors.add(getResources().getColor(R.color.stat_item7));
        colors.add(getResources().getColor(R.color.stat_item8));
        colors.add(getResources().getColor(R.color.stat_item9));
        colors.add(getResources().getColor(R.color.stat_item10));
        set1.setColors(colors);
        set1.setValueTextColor(getResources().getColor(R.color.color_tit));
        BarData data = new BarData(set1);
        chart.setData(data);
        chart.invalidate();
    }

    /**
     * The back arrow's listener also ends up here. FLAG_ACTIVITY_CLEAR_TOP closes any activities
     * above an existing statistique_type in the task.
     */
    @Override
    public void onBackPressed() {
        // Opens the statistics menu and finishes this screen.
        startActivity(new Intent(this, statistique_type.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Placed directly after startActivity so the fade applies to this transition.
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
