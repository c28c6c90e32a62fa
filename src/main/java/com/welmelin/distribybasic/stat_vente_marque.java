/*
 * Shows a bar chart of total sales per brand over a chosen date interval, which starts as the 90
 * days ending today. onCreate sets the back arrow direction from the stored language, then
 * Ini_Date fills six day, month and year fields. Each date update redraws the chart and checks
 * that the interval is in order. The two date pickers write new values into those same fields,
 * re-enable the empty-report warning and redraw through update_date_text_d or update_date_text_f.
 * Bare_Chart_Total_Ventes_Marques keeps only brands with a positive total and stores their names
 * in Label_Items, which the axis formatter and the tap handler read by bar index.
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

public class stat_vente_marque extends Activity {
    /**
     * Looked up again on every rebuild; the tap listener reads its x-axis formatter to name the
     * selected bar.
     */
    BarChart chart;

    /**
     * Set true once a start date has been shown; show_datepicker_debut then opens on the stored
     * start date instead of today.
     */
    boolean date_debut_chooser=false;
    boolean date_fin_chooser=false;
    Calendar myCalendar_debut;
    Calendar myCalendar_fin;
    /**
     * Limits the empty-report warning: set after the warning shows and cleared only when the user
     * picks a date, so the several chart builds during startup warn at most once.
     */
    boolean Is_Alert=false;
    /**
     * Bar names in x order; index i labels the bar at x = i. Replaced with a new list on every
     * chart build.
     */
    List<String> Label_Items=new ArrayList<String>();
    /**
     * Start date as year, 1-based month and day; the Calendar month is MD minus one. These six
     * ints alone define the interval for display, validation and the database queries.
     */
    int YD=0;
    int MD=0;
    int JD=0;
    int YF=0;
    int MF=0;
    int JF=0;
    String Lang="fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_vente_marque);
        ImageView prec=findViewById(R.id.prec);
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Any exception thrown during setup is caught here and only its message is shown as a
        // short toast, so the screen stays open with whatever was drawn before the failure.
        try{
            Ini_Lang();
            Ini_Date();

            // Ini_Date has already built the chart once per date field, so this is a further
            // rebuild over the same interval; with Is_Alert already set, an empty result does not
            // warn again.
            Bare_Chart_Total_Ventes_Marques();

        }catch (Exception ex){
            Toast.makeText(this,""+ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach before attaching, so getString and
        // getResources in this activity go through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public  void  Ini_Lang(){
        ImageView prec =findViewById(R.id.prec);
        DB_META db=new DB_META(getApplicationContext());
        // The stored language code replaces the "fr" default; a null value would make the equals
        // call below throw, which onCreate's catch turns into a toast.
        Lang=db.Get_Lang();
        if(Lang.equals("ar")){

            // Turns the back arrow half a turn so it points the other way for the "ar" setting.
            prec.setRotation(180);
        }

    }
    public  void  Ini_Date(){
        EditText date_d=findViewById(R.id.date_d);
        EditText date_f=findViewById(R.id.date_f);
        // The end date defaults to today, and its fields are filled before the start date, so the
        // first update_date_text_d call already queries and validates a complete interval.
        myCalendar_fin = Calendar.getInstance();
        JF=myCalendar_fin.get(Calendar.DAY_OF_MONTH);
        MF=myCalendar_fin.get(Calendar.MONTH)+1;
        YF=myCalendar_fin.get(Calendar.YEAR);


        myCalendar_debut = Calendar.getInstance();
        myCalendar_debut.setTime(myCalendar_fin.getTime());
        // Subtracting through Calendar rolls the month and year as needed, so a start date that
        // falls in the previous year puts that year in YD and its month in MD.
        myCalendar_debut.add(Calendar.DAY_OF_YEAR,-90);
        JD=myCalendar_debut.get(Calendar.DAY_OF_MONTH);
        MD=myCalendar_debut.get(Calendar.MONTH)+1;
        YD=myCalendar_debut.get(Calendar.YEAR);
        // Each update call redraws the chart and runs Is_Valide_Date, so the chart is built here
        // once for each field.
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
    /**
     * Every change to the start date goes through here: the date is formatted as dd/MM/yyyy in the
     * US locale and the start is marked as chosen, then the chart is rebuilt and the order is
     * checked.
     */
    private void update_date_text_d() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        EditText date_d=findViewById(R.id.date_d);
        // A fresh Calendar keeps today's time of day; only year, month and day are replaced, with
        // MD converted back to the 0-based Calendar month.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, YD);
        cal.set(Calendar.MONTH, MD-1);
        cal.set(Calendar.DAY_OF_MONTH, JD);
        date_d.setText(sdf.format(cal.getTime()));
        date_debut_chooser=true;
        Bare_Chart_Total_Ventes_Marques();
        Is_Valide_Date();
    }
    private void update_date_text_f() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        EditText date_f=findViewById(R.id.date_f);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, YF);
        cal.set(Calendar.MONTH, MF-1);
        cal.set(Calendar.DAY_OF_MONTH, JF);
        date_f.setText(sdf.format(cal.getTime()));
        date_fin_chooser=true;
        Bare_Chart_Total_Ventes_Marques();
        Is_Valide_Date();
    }
    /**
     * Opens a date dialog on the stored start date; once Ini_Date has run the chooser flag is
     * already true, so today is used only before that.
     */
    public void show_datepicker_debut(){
        myCalendar_debut = Calendar.getInstance();
        if(date_debut_chooser){
            myCalendar_debut.set(Calendar.YEAR, YD);
            myCalendar_debut.set(Calendar.MONTH, MD-1);
            myCalendar_debut.set(Calendar.DAY_OF_MONTH, JD);
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePickerDialog reports a 0-based month; the Calendar takes it unchanged while
                // MD stores it plus one, so monthOfYear 0 gives MD 1.
                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, monthOfYear);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                YD=year;
                MD=monthOfYear+1;
                JD=dayOfMonth;

                // A new choice re-enables the empty warning, so the rebuild in update_date_text_d
                // can warn again if the new interval has no sales.
                Is_Alert=false;
                update_date_text_d();
            }

        };
        DatePickerDialog dlg = new DatePickerDialog(this, date, myCalendar_debut
                .get(Calendar.YEAR), myCalendar_debut.get(Calendar.MONTH),
                myCalendar_debut.get(Calendar.DAY_OF_MONTH));
        dlg.show();
    }
    /**
     * End-date counterpart of show_datepicker_debut, writing YF, MF and JF and redrawing through
     * update_date_text_f.
     */
    public void show_datepicker_fin(){
        myCalendar_fin = Calendar.getInstance();
        if(date_fin_chooser){
            myCalendar_fin.set(Calendar.YEAR, YF);
            myCalendar_fin.set(Calendar.MONTH, MF-1);
            myCalendar_fin.set(Calendar.DAY_OF_MONTH, JF);


        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar_fin.set(Calendar.YEAR, year);
                myCalendar_fin.set(Calendar.MONTH, monthOfYear);
                myCalendar_fin.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                YF=year;
                MF=monthOfYear+1;
                JF=dayOfMonth;

                Is_Alert=false;
                update_date_text_f();
            }

        };
        DatePickerDialog fin = new DatePickerDialog(this, date, myCalendar_fin
                .get(Calendar.YEAR), myCalendar_fin.get(Calendar.MONTH),
                myCalendar_fin.get(Calendar.DAY_OF_MONTH));
        fin.show();
    }
    /**
     * Rebuilds both dates as day/month/year strings without zero padding, which the default
     * lenient parser still accepts. Returns false with an error toast only when the end is
     * strictly before the start, so equal dates pass; a parse exception returns true.
     */
    public  boolean Is_Valide_Date(){
        try {
            String d1=JD+"/"+MD+"/"+YD;
            String d2=JF+"/"+MF+"/"+YF;
            Date date_debut = new SimpleDateFormat("dd/MM/yyyy").parse(d1);
            Date date_fin = new SimpleDateFormat("dd/MM/yyyy").parse(d2);
            if(date_fin.before(date_debut)){
                FancyToast.makeText(this,getString(R.string.invalide_date),Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                return  false;
            }else {
                return  true;
            }
        }catch (Exception ex){
            return  true;
        }
    }
    /**
     * Rebuilds the whole chart from the database for the current interval: clears it, reinstalls
     * the tap listener and runs one total query per brand. It then reapplies the axis, legend and
     * color settings before setting the new data.
     */
    public void Bare_Chart_Total_Ventes_Marques(){



        chart=(BarChart)findViewById(R.id.chart);
        chart.clear();
        // On a tap, the bar's x goes through the axis formatter to recover the brand name from
        // Label_Items, which is then shown as a toast.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // get categorie
                String categorie = chart.getXAxis().getValueFormatter().getFormattedValue( e.getX(), chart.getXAxis());

                Toast.makeText(stat_vente_marque.this,""+categorie,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected() {

            }
        });


        DB db=new DB(this);
        ArrayList<cls_cat_item2> Marques= db.Get_All_Marque_Produit();
        List<BarEntry> BARENTRY = new ArrayList<>();
        Label_Items=new ArrayList<String>();

        // K is the next free x position and only advances for brands with sales, so bars sit at 0,
        // 1, 2… with no gaps. Example: totals 0, 12.5 and 3 give bars at x 0 and 1, labelled with
        // the second and third brands.
        int K=0;
        for(int i=0; i<Marques.size(); i++)
        {
            // Months are passed 1-based, as stored in MD and MF.
            double val=db.Get_Total_Vente_Marque_Interval(Marques.get(i).getId(),
                    YD,MD,JD,YF,MF,JF);

            // A brand with a zero or negative total gets neither a bar nor a label.
            if(val>0) {
                BarEntry BE = new BarEntry(K,(float)val);
                BARENTRY.add(BE);
                Label_Items.add(Marques.get(i).getName());
                K++;
            }
        }
        // When no brand has a positive total, the chart is still configured and set, with an empty
        // data set.
        if(Is_Alert==false) {
            if (BARENTRY.size() == 0) {
                FancyToast.makeText(this, getString(R.string.report_Vide), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                Is_Alert=true;
            }
        }

        chart.getDescription().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps axis labels on whole x positions, matching the integer bar indices.
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelRotationAngle(-90);
        // Maps an x position to its brand name; a position whose rounded value reaches the list
        // size returns null instead of indexing past the end.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if(Math.round(value)<Label_Items.size()) {
                    return Label_Items.get((int) value);
                }else
                {
                    return null;
                }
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
        l.setYEntrySpace(5f);






        // A single data set holds all bars, so the legend has one entry labelled with
        // R.string.stat_marq.
        BarDataSet dataSet = new BarDataSet(BARENTRY, getString(R.string.stat_marq)); // add entries to dataset

        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(14f);








        // Ten resource colors are applied in bar order; the chart library cycles the list, so the
        // eleventh bar reuses the first color.
        ArrayList<Integer> colors = new ArrayList<Integer>();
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
        dataSet.setColors(colors);


        dataSet.setValueTextColor(getResources().getColor(R.color.color_tit));

        BarData barData = new BarData(dataSet);
        // Setting data on the cleared chart and invalidating it redraws the chart with the new
        // bars and labels.
        chart.setData(barData);
        chart.invalidate(); // refresh



    }
    @Override
    public void onBackPressed() {
        // This opens statistique_type without calling super, and finishes this activity.
        Intent intent = new Intent(stat_vente_marque.this, statistique_type.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing statistique_type in the task and removes
        // the activities above it, instead of stacking a new copy.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The fade animations replace the default transition; they are set right after
        // startActivity and before this activity finishes.
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }

}
