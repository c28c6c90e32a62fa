/*
 * Shows a bar chart of seven money totals for a date range chosen by the user, read from DB for
 * that interval. The range lives in six int fields, start and end year, month and day, with the
 * month kept 1-based. On creation the end defaults to today and the start to 90 days earlier. Any
 * change of either date goes through a date picker, rewrites the matching EditText, rebuilds the
 * whole chart from the database and checks that the end is not before the start. Back, from the
 * arrow or the system key, returns to statistique_type.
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
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class stat_achat_vente extends Activity {
    BarChart chart;
    Calendar myCalendar_debut;
    /**
     * Set true the first time the start text is written, which Ini_Date already does, so in
     * practice the start picker always opens at the stored date rather than today.
     */
    boolean date_debut_chooser = false;
    Calendar myCalendar_fin;
    boolean date_fin_chooser = false;
    List<String> Label_Items = new ArrayList<String>();
    /**
     * Start date is YD/MD/JD and end date is YF/MF/JF; the months hold 1 to 12, so every write
     * into Calendar.MONTH subtracts 1 and every read from a picker adds 1.
     */
    int YD=0,MD=0,JD=0,YF=0,MF=0,JF=0;
    /**
     * Holds "fr" until Ini_Lang replaces it with the language stored through DB_META.
     */
    String Lang="fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_achat_vente);

        ((ImageView) findViewById(R.id.prec)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow reuses onBackPressed so both ways out navigate the same way.
                onBackPressed();
            }
        });
        // Ini_Date already rebuilds the chart through both update_date_text calls, so this call
        // builds it a third time; each build clears the chart first, so the result is identical.
        Ini_Lang();
        Ini_Date();
        Bare_Chart_Total_Achats_Ventes();
    }

    public void Ini_Lang(){
        ImageView prec=findViewById(R.id.prec);
        Lang=new DB_META(getApplicationContext()).Get_Lang();
        // For "ar" the back arrow is turned 180 degrees so it points the other way; any other
        // value leaves it as drawn.
        if (Lang.equals("ar")){
            prec.setRotation(180);
        }
    }

    public void Ini_Date(){
        EditText date_d=findViewById(R.id.date_d);
        EditText date_f=findViewById(R.id.date_f);

        // The end fields are filled before the start ones because update_date_text_d, called
        // below, already queries the database and validates using both ends of the range.
        myCalendar_fin = Calendar.getInstance();
        JF=myCalendar_fin.get(Calendar.DAY_OF_MONTH);
        MF=(myCalendar_fin.get(Calendar.MONTH)+1);
        YF=myCalendar_fin.get(Calendar.YEAR);

        myCalendar_debut= Calendar.getInstance();
        myCalendar_debut.setTime(myCalendar_fin.getTime());
        // Adding -90 to DAY_OF_YEAR lets Calendar roll month and year as needed, so an end in
        // early January gives a start in October of the previous year.
        myCalendar_debut.add(Calendar.DAY_OF_YEAR, -90);
        JD=myCalendar_debut.get(Calendar.DAY_OF_MONTH);
        MD=(myCalendar_debut.get(Calendar.MONTH)+1);
        YD=myCalendar_debut.get(Calendar.YEAR);
        update_date_text_d();
        update_date_text_f();

        date_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut();
            }
        });
        date_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin();
            }
        });

    }

    private void update_date_text_d() {
        // Locale.US keeps the digits ASCII whatever the device locale, giving text such as
        // 05/03/2024.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        EditText editText=findViewById(R.id.date_d);
        // A fresh Calendar is used only as a carrier for the three stored fields; its time of day
        // is never shown.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR,YD);
        c.set(Calendar.MONTH,MD-1);
        c.set(Calendar.DAY_OF_MONTH,JD);
        editText.setText(sdf.format(c.getTime()));
        // The chart is rebuilt before validation, so an inverted range is still queried and drawn,
        // then the error toast appears.
        date_debut_chooser=true;
        Bare_Chart_Total_Achats_Ventes();
        Is_Valide_Date();

    }
    private void update_date_text_f() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        EditText editText=findViewById(R.id.date_f);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR,YF);
        c.set(Calendar.MONTH,MF-1);
        c.set(Calendar.DAY_OF_MONTH,JF);
        editText.setText(sdf.format(c.getTime()));
        date_fin_chooser=true;
        Bare_Chart_Total_Achats_Ventes();
        Is_Valide_Date();
    }

    public void show_datepicker_debut() {
        myCalendar_debut= Calendar.getInstance();
        // Without the flag the picker would open at today; with it, it opens at the current start
        // date.
        if (date_debut_chooser){
            myCalendar_debut.set(Calendar.YEAR,YD);
            myCalendar_debut.set(Calendar.MONTH,MD-1);
            myCalendar_debut.set(Calendar.DAY_OF_MONTH,JD);
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, monthOfYear);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The picker month is 0-based, so picking the third month stores MD = 3 while the
                // Calendar gets 2.
                YD=year;MD=monthOfYear+1;JD=dayOfMonth;
                update_date_text_d();
            }

        };

        // The dialog takes the 0-based month straight from the Calendar, matching the picker's own
        // convention.
        new DatePickerDialog(stat_achat_vente.this, date, myCalendar_debut.get(Calendar.YEAR),
                myCalendar_debut.get(Calendar.MONTH),
                myCalendar_debut.get(Calendar.DAY_OF_MONTH)).show();
    }
    public void show_datepicker_fin() {
        myCalendar_fin= Calendar.getInstance();
        // Same rule as the start picker: open at the stored end date once it has been written.
        if (date_fin_chooser){
            myCalendar_fin.set(Calendar.YEAR,YF);
            myCalendar_fin.set(Calendar.MONTH,MF-1);
            myCalendar_fin.set(Calendar.DAY_OF_MONTH,JF);
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar_fin.set(Calendar.YEAR, year);
                myCalendar_fin.set(Calendar.MONTH, monthOfYear);
                myCalendar_fin.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Month converted to 1-based before update_date_text_f rebuilds the chart and
                // validates.
                YF=year;MF=monthOfYear+1;JF=dayOfMonth;
                update_date_text_f();
            }

        };

        new DatePickerDialog(stat_achat_vente.this, date, myCalendar_fin.get(Calendar.YEAR),
                myCalendar_fin.get(Calendar.MONTH),
                myCalendar_fin.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * Returns false and shows an error toast only when the end is strictly before the start; equal
     * dates are valid.
     */
    public boolean Is_Valide_Date() {
        boolean valide=true;
        try {
            // The strings are not zero-padded, e.g. "5/3/2024", which the "dd/MM/yyyy" parser
            // still accepts for single digits.
            String D = JD + "/" + MD + "/" + YD;
            String F = JF + "/" + MF + "/" + YF;
            Date date_d = new SimpleDateFormat("dd/MM/yyyy").parse(D);
            Date date_f = new SimpleDateFormat("dd/MM/yyyy").parse(F);
            if (date_f.before(date_d)) {
                FancyToast.makeText(this, getString(R.string.invalide_date), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                valide = false;
            }
        }catch(Exception ex){}
        return(valide);
    }

    /**
     * Each of the seven totals becomes its own BarDataSet holding one bar, so every bar gets its
     * own color and legend entry, while its x position ties it to an axis label.
     */
    public void Bare_Chart_Total_Achats_Ventes(){
        try {
            chart = (BarChart) findViewById(R.id.chart);
            // Clearing first means a failure later in this method leaves an empty chart rather
            // than the previous range's bars.
            chart.clear();
            DB db = new DB(this);
            List<BarEntry> entries_paiement_achat = new ArrayList<>();
            List<BarEntry> entries_paiement_remb_achat = new ArrayList<>();
            List<BarEntry> entries_achat = new ArrayList<>();
            List<BarEntry> entries_vente = new ArrayList<>();
            List<BarEntry> entries_paiement_vente = new ArrayList<>();
            List<BarEntry> entries_paiement_remb_vente = new ArrayList<>();
            List<BarEntry> entries_depense = new ArrayList<>();
            // A new list on every build keeps labels from piling up across the repeated redraws.
            Label_Items = new ArrayList<String>();
            // Every query receives the same six ints, start then end, with 1-based months.
            double Total_Achat = db.Get_Total_Achat_Interval(YD, MD, JD, YF, MF, JF);
            double Total_Vente = db.Get_Total_Vente_Interval(YD, MD, JD, YF, MF, JF);
            double Total_Paiement_Achat = db.Get_Total_Paiement_Achat_Interval(YD, MD, JD, YF, MF, JF);
            double Total_Paiement_Vente = db.Get_Total_Paiement_Vente_Interval( YD, MD, JD, YF, MF, JF);
            double Total_Paiement_Remb_Achat = db.Get_Total_Paiement_Remb_Achat_Interval(YD, MD, JD, YF, MF, JF);
            double Total_Paiement_Remb_Vente = db.Get_Total_Paiement_Remb_Vente_Interval( YD, MD, JD, YF, MF, JF);
            double Total_Depense = db.Get_Total_Depense_Interval(YD, MD, JD, YF, MF, JF);

            // The x values 0 to 6 must follow the same order as the labels added below, because
            // the axis looks up each label by x index.
            entries_achat.add(new BarEntry(0f, (float) Total_Achat));
            entries_paiement_achat.add(new BarEntry(1f, (float) Total_Paiement_Achat));
            entries_paiement_remb_achat.add(new BarEntry(2f, (float) Total_Paiement_Remb_Achat));

            entries_vente.add(new BarEntry(3f, (float) Total_Vente));
            entries_paiement_vente.add(new BarEntry(4f, (float) Total_Paiement_Vente));
            entries_paiement_remb_vente.add(new BarEntry(5f, (float) Total_Paiement_Remb_Vente));

            entries_depense.add(new BarEntry(6f, (float) Total_Depense));

            // Each label is caisse00 followed by one item string; index 0 here names the bar at x
            // 0, and so on up to 6.
            Label_Items.add(getString(R.string.caisse00) + " " + getString(R.string.main_item3));
            Label_Items.add(getString(R.string.caisse00) + " " + getString(R.string.caisse2));
            Label_Items.add(getString(R.string.caisse00) + " " + getString(R.string.caisse4));
            Label_Items.add(getString(R.string.caisse00) + " " + getString(R.string.main_item4));
            Label_Items.add(getString(R.string.caisse00) + " " + getString(R.string.caisse3));
            Label_Items.add(getString(R.string.caisse00) + " " + getString(R.string.caisse5));
            Label_Items.add(getString(R.string.caisse00) + " " + getString(R.string.caisse6));


            // IndexAxisValueFormatter turns an x value into a list index, so x = 3 is labelled
            // with Label_Items.get(3).
            final IndexAxisValueFormatter formatter = new IndexAxisValueFormatter(Label_Items);
            chart.getXAxis().setValueFormatter(formatter);


            chart.getDescription().setEnabled(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Granularity 1 with granularity enabled keeps labels on whole x values only, so no
            // label falls between two bars.
            xAxis.setGranularity(1f);
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            xAxis.setGranularityEnabled(true);
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setCenterAxisLabels(false);
            // Seven labels, one per bar.
            xAxis.setLabelCount(7);
            // Labels are turned vertical because each one joins two strings and would overlap if
            // drawn flat.
            xAxis.setLabelRotationAngle(-90f);
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setDrawAxisLine(false);
            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setDrawAxisLine(false);


            Legend mLegend = chart.getLegend();
            mLegend.setWordWrapEnabled(true);
            mLegend.setFormSize(8f);
            mLegend.setForm(Legend.LegendForm.CIRCLE);
            mLegend.setTextSize(12f);
            mLegend.setTextColor(Color.BLACK);
            mLegend.setXEntrySpace(8f);
            mLegend.setYEntrySpace(8f);

            // Each legend entry takes the same text as its axis label, since both come from
            // Label_Items.
            BarDataSet bardataset_achat = new BarDataSet(entries_achat, Label_Items.get(0));
            BarDataSet bardataset_paiement_achat = new BarDataSet(entries_paiement_achat, Label_Items.get(1));
            BarDataSet bardataset_paiement_remb_achat = new BarDataSet(entries_paiement_remb_achat, Label_Items.get(2));
            BarDataSet bardataset_vente = new BarDataSet(entries_vente, Label_Items.get(3));
            BarDataSet bardataset_paiement_vente = new BarDataSet(entries_paiement_vente, Label_Items.get(4));
            BarDataSet bardataset_paiement_remb_vente = new BarDataSet(entries_paiement_remb_vente, Label_Items.get(5));
            BarDataSet bardataset_depense = new BarDataSet(entries_depense, Label_Items.get(6));

            bardataset_achat.setDrawValues(true);
            bardataset_achat.setValueTextSize(10);
            // All seven sets use the left axis, so every bar is drawn against one shared scale.
            bardataset_achat.setAxisDependency(YAxis.AxisDependency.LEFT);
            bardataset_paiement_achat.setDrawValues(true);
            bardataset_paiement_achat.setValueTextSize(10);
            bardataset_paiement_achat.setAxisDependency(YAxis.AxisDependency.LEFT);
            bardataset_paiement_remb_achat.setDrawValues(true);
            bardataset_paiement_remb_achat.setValueTextSize(10);
            bardataset_paiement_remb_achat.setAxisDependency(YAxis.AxisDependency.LEFT);
            bardataset_vente.setDrawValues(true);
            bardataset_vente.setValueTextSize(10);
            bardataset_vente.setAxisDependency(YAxis.AxisDependency.LEFT);
            bardataset_paiement_vente.setDrawValues(true);
            bardataset_paiement_vente.setValueTextSize(10);
            bardataset_paiement_vente.setAxisDependency(YAxis.AxisDependency.LEFT);
            bardataset_paiement_remb_vente.setDrawValues(true);
            bardataset_paiement_remb_vente.setValueTextSize(10);
            bardataset_paiement_remb_vente.setAxisDependency(YAxis.AxisDependency.LEFT);
            bardataset_depense.setDrawValues(true);
            bardataset_depense.setValueTextSize(10);
            bardataset_depense.setAxisDependency(YAxis.AxisDependency.LEFT);

            // Each set gets a single color from its own stat_item resource; value text uses
            // color_tit for all of them.
            bardataset_achat.setColors(new int[]{getResources().getColor(R.color.stat_item1)});
            bardataset_achat.setValueTextColor(getResources().getColor(R.color.color_tit));
            bardataset_paiement_achat.setColors(new int[]{getResources().getColor(R.color.stat_item2)});
            bardataset_paiement_achat.setValueTextColor(getResources().getColor(R.color.color_tit));
            bardataset_paiement_remb_achat.setColors(new int[]{getResources().getColor(R.color.stat_item3)});
            bardataset_paiement_remb_achat.setValueTextColor(getResources().getColor(R.color.color_tit));
            bardataset_vente.setColors(new int[]{getResources().getColor(R.color.stat_item4)});
            bardataset_vente.setValueTextColor(getResources().getColor(R.color.color_tit));
            bardataset_paiement_vente.setColors(new int[]{getResources().getColor(R.color.stat_item5)});
            bardataset_paiement_vente.setValueTextColor(getResources().getColor(R.color.color_tit));
            bardataset_paiement_remb_vente.setColors(new int[]{getResources().getColor(R.color.stat_item6)});
            bardataset_paiement_remb_vente.setValueTextColor(getResources().getColor(R.color.color_tit));
            bardataset_depense.setColors(new int[]{getResources().getColor(R.color.stat_item7)});
            bardataset_depense.setValueTextColor(getResources().getColor(R.color.color_tit));

            // Sets are added in x order, matching the label list.
            ArrayList<IBarDataSet> dataset = new ArrayList<>();
            dataset.add(bardataset_achat);
            dataset.add(bardataset_paiement_achat);
            dataset.add(bardataset_paiement_remb_achat);
            dataset.add(bardataset_vente);
            dataset.add(bardataset_paiement_vente);
            dataset.add(bardataset_paiement_remb_vente);
            dataset.add(bardataset_depense);

            BarData data = new BarData(dataset);
            chart.setData(data);

            // With bars one unit apart, a width of 1 makes neighbouring bars touch; setFitBars
            // widens the x range by half a bar so the bars at x 0 and 6 are not cut off.
            data.setBarWidth(1f); // set custom bar width
            chart.setFitBars(true); // make the x-axis fit exactly all bars
            chart.invalidate(); // refresh
        }catch (Exception ex){

            // Concatenating with "" prints "null" instead of throwing when the exception carries
            // no message.
            Toast.makeText(this,""+ex.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above statistique_type when it is already
        // in the task, and this activity is then finished after the fade transition is set.
        startActivity(new Intent(this,statistique_type.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
