/*
 * Draws a pie chart of each Get_All_Marque_Produit entry's share of sales between two chosen
 * dates. Ini_Date seeds the range with the last 90 days in the six fields YD/MD/JD and YF/MF/JF.
 * Each change passes through update_date_text_d or update_date_text_f, which refresh the date
 * field, rebuild the chart from DB interval totals and then check the order of the dates. The
 * pickers store their choice in those fields and clear Is_Alert, so the empty-report toast can
 * reappear for a new range. Back returns to statistique_type.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dates, flags and the warning state are instance fields that the pickers, the update methods and
 * Pie_Chart_Contribution_Marques all share.
 */
public class stat_vente_cont_marque extends Activity {
    Calendar myCalendar_debut, myCalendar_fin;

    /**
     * A flag turns true once its date has been shown, after which the matching picker opens on
     * that date rather than today.
     */
    boolean date_debut_chooser = false;
    boolean date_fin_chooser = false;

    /**
     * Set when the empty-report toast appears and reset only by a confirmed picker choice, so
     * chart rebuilds for the same range do not repeat the toast.
     */
    boolean Is_Alert = false;

    /**
     * D fields are the start and F fields are the end. Months run 1 to 12 here but 0 to 11 in
     * Calendar, hence the +1 and -1 wherever they meet.
     */
    int YD = 0, MD = 0, JD = 0, YF = 0, MF = 0, JF = 0;

    /**
     * Holds the default until Ini_Lang reads the stored language from DB_META.
     */
    String Lang = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_vente_cont_marque);

        ImageView prec = findViewById(R.id.prec);
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Ini_Date draws the chart twice through the update methods before the call below. A
        // failure in any of the three calls is reported as a toast, and a null message shows as
        // null because of the "" prefix.
        try {
            Ini_Lang();
            Ini_Date();
            Pie_Chart_Contribution_Marques();
        } catch (Exception ex) {
            Toast.makeText(this, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources for this screen resolve against the context returned by LocaleHelper.onAttach,
        // which is attached in place of newBase.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang() {
        ImageView prec = findViewById(R.id.prec);
        DB_META db_meta = new DB_META(getApplicationContext());
        Lang = db_meta.Get_Lang();
        // When the stored language is "ar", the back arrow is flipped 180 degrees to face the
        // other way on a right-to-left screen.
        if (Lang.equals("ar")) {
            prec.setRotation(180);
        }
    }

    public void Ini_Date() {
        final EditText date_debut = findViewById(R.id.date_d);
        final EditText date_fin = findViewById(R.id.date_f);
        // The end is today and the start is 90 days before it. DAY_OF_YEAR subtraction crosses
        // month and year boundaries, so an end between the 1st and 10th of January starts the
        // range in October of the year before.
        myCalendar_fin = Calendar.getInstance();
        JF = myCalendar_fin.get(Calendar.DAY_OF_MONTH);
        MF = myCalendar_fin.get(Calendar.MONTH) + 1;
        YF = myCalendar_fin.get(Calendar.YEAR);
        myCalendar_debut = Calendar.getInstance();
        // The start is derived from the end's own instant, so both dates come from a single clock
        // reading.
        myCalendar_debut.setTime(myCalendar_fin.getTime());
        myCalendar_debut.add(Calendar.DAY_OF_YEAR, -90);
        JD = myCalendar_debut.get(Calendar.DAY_OF_MONTH);
        MD = myCalendar_debut.get(Calendar.MONTH) + 1;
        YD = myCalendar_debut.get(Calendar.YEAR);

        // Both calls redraw the chart and check the range, which is why the six fields are filled
        // first.
        update_date_text_d();
        update_date_text_f();

        date_debut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut();
            }
        });
        date_fin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin();
            }
        });
    }

    /**
     * Formats YD/MD/JD as dd/MM/yyyy on a fresh Calendar. Locale.US keeps the digits ASCII
     * whatever the app language is.
     */
    private void update_date_text_d() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        EditText date_debut = findViewById(R.id.date_d);
        Calendar c = Calendar.getInstance();
        int month = MD - 1;
        c.set(Calendar.YEAR, YD);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, JD);

        date_debut.setText(sdf.format(c.getTime()));
        // This flag lets show_datepicker_debut reopen on the stored start.
        date_debut_chooser = true;

        // The redraw happens before the check, and the check only toasts, so even a reversed range
        // is sent to Get_Total_Vente_Marque_Interval.
        Pie_Chart_Contribution_Marques();
        Is_Valide_Date();
    }

    /**
     * Same steps as update_date_text_d, applied to YF/MF/JF and date_fin_chooser.
     */
    private void update_date_text_f() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        EditText date_fin = findViewById(R.id.date_f);

        Calendar c = Calendar.getInstance();
        int month = MF - 1;
        c.set(Calendar.YEAR, YF);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, JF);

        date_fin.setText(sdf.format(c.getTime()));
        date_fin_chooser = true;

        Pie_Chart_Contribution_Marques();
        Is_Valide_Date();
    }

    public void show_datepicker_debut() {
        // The calendar begins at today and moves to the stored start once date_debut_chooser is
        // true, so the dialog opens there.
        myCalendar_debut = Calendar.getInstance();
        if (date_debut_chooser) {
            int month = MD - 1;
            myCalendar_debut.set(Calendar.YEAR, YD);
            myCalendar_debut.set(Calendar.MONTH, month);
            myCalendar_debut.set(Calendar.DAY_OF_MONTH, JD);
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, so MD stores it plus one. Resetting Is_Alert allows a
                // new empty range to warn.
                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, monthOfYear);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                YD = year;
                MD = monthOfYear + 1;
                JD = dayOfMonth;

                Is_Alert = false;
                update_date_text_d();
            }
        };

        // Calendar.MONTH is already 0-based, which is what the dialog expects.
        new DatePickerDialog(this, date, myCalendar_debut.get(Calendar.YEAR), myCalendar_debut.get(Calendar.MONTH), myCalendar_debut.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void show_datepicker_fin() {
        // Identical flow to the start picker, using the end fields and date_fin_chooser.
        myCalendar_fin = Calendar.getInstance();
        if (date_fin_chooser) {
            int month = MF - 1;
            myCalendar_fin.set(Calendar.YEAR, YF);
            myCalendar_fin.set(Calendar.MONTH, month);
            myCalendar_fin.set(Calendar.DAY_OF_MONTH, JF);
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar_fin.set(Calendar.YEAR, year);
                myCalendar_fin.set(Calendar.MONTH, monthOfYear);
                myCalendar_fin.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                YF = year;
                MF = monthOfYear + 1;
                JF = dayOfMonth;

                Is_Alert = false;
                update_date_text_f();
            }
        };

        new DatePickerDialog(this, date, myCalendar_fin.get(Calendar.YEAR), myCalendar_fin.get(Calendar.MONTH), myCalendar_fin.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Parses the unpadded day/month/year strings with dd/MM/yyyy. A start of 10/4 with an end of
     * 2/4 in the same year shows the error toast and returns false, while equal dates pass because
     * before is strict.
     */
    public boolean Is_Valide_Date() {
        try {
            String strDateStart = JD + "/" + MD + "/" + YD;
            String strDateEnd = JF + "/" + MF + "/" + YF;
            Date d1 = new SimpleDateFormat("dd/MM/yyyy").parse(strDateStart);
            Date d2 = new SimpleDateFormat("dd/MM/yyyy").parse(strDateEnd);

            if (d2.before(d1)) {
                FancyToast.makeText(stat_vente_cont_marque.this, getString(R.string.invalide_date), Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                return false;
            }
        } catch (Exception e) {
        }
        // Returned both for a valid range and after any parse exception, because the catch is
        // empty.
        return true;
    }

    public void Pie_Chart_Contribution_Marques() {

        PieChart pieChart = findViewById(R.id.chart);
        // Clearing removes the previous range's data before the new data set is built.
        pieChart.clear();

        DB db = new DB(stat_vente_cont_marque.this);
        ArrayList<cls_cat_item2> list_cat = db.Get_All_Marque_Produit();

        List<PieEntry> pieEntries = new ArrayList<>();
        Map<String, Float> weekHashMap = new HashMap<>();

        // One interval query runs per entry from Get_All_Marque_Produit, and only totals above
        // zero get a slice.
        for (int i = 0; i < list_cat.size(); i++) {
            double Montant_Total = db.Get_Total_Vente_Marque_Interval(list_cat.get(i).getId(), YD, MD, JD, YF, MF, JF);
            if (Montant_Total > 0)
                weekHashMap.put(list_cat.get(i).getName(), (float) Montant_Total);
        }

        // Entries are keyed by name, so equal names collapse into one slice holding the last
        // total. HashMap iteration order is unspecified, so slices need not follow the list order.
        for (String key : weekHashMap.keySet()) {
            pieEntries.add(new PieEntry(weekHashMap.get(key), key));
        }

        // The toast shows only while Is_Alert is false. The empty data set is still configured and
        // drawn below.
        if (Is_Alert == false && pieEntries.size() == 0) {
            Is_Alert = true;
            FancyToast.makeText(this, getString(R.string.report_Vide), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }

        Description description = pieChart.getDescription();
        description.setEnabled(false);

        Legend legend = pieChart.getLegend();
        legend.setWordWrapEnabled(true);
        legend.setFormSize(10);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setTextSize(14);
        legend.setTextColor(Color.BLACK);
        legend.setXEntrySpace(5);
        legend.setYEntrySpace(5);

        PieDataSet pieDataSet = new PieDataSet(pieEntries, getString(R.string.tbl_item12));
        pieDataSet.setDrawValues(true);
        pieDataSet.setValueTextSize(14);

        ArrayList<Integer> colors = new ArrayList<>();
        // Ten colors are used, picked by slice index modulo ten, so the eleventh slice repeats the
        // first color.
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

        pieDataSet.setColors(colors);

        pieDataSet.setValueTextColor(getResources().getColor(R.color.color_tit));

        PieData pieData = new PieData(pieDataSet);
        // PercentFormatter with usePercentValues shows each slice as its share of the sum. For
        // example, totals of 50, 30 and 20 appear as 50 %, 30 % and 20 %.
        pieData.setValueFormatter(new PercentFormatter(pieChart));
        pieChart.setUsePercentValues(true);
        pieData.setDrawValues(true);

        pieChart.setData(pieData);
        // The chart is redrawn with the newly set data.
        pieChart.invalidate();
    }

    @Override
    public void onBackPressed() {
        // Back goes to statistique_type through a new intent and finishes this screen.
        Intent i = new Intent(stat_vente_cont_marque.this, statistique_type.class);
        // CLEAR_TOP finishes the activities above an existing statistique_type in the task instead
        // of adding a new copy above them.
        startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
