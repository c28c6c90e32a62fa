/*
 * Builds a bar chart of total sales per client zone over a date interval, which defaults to the 90
 * days ending today and can be changed with two date pickers. Six int fields hold the interval as
 * day, 1-based month and year for start and end, and every step reads them. A picked date goes
 * through update_date_text_d or update_date_text_f, which sets the field text, queries the
 * database again for every zone, redraws the chart and then warns if the end precedes the start.
 * Zones with no positive total are left out, and a label list parallel to the bars maps each x
 * position to its zone name.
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

public class stat_vente_client_sect extends Activity {

    /**
     * Used only to seed the date pickers; the chart reads the int interval fields instead.
     */
    Calendar myCalendar_debut,myCalendar_fin;
    /**
     * The chooser flags tell the pickers to open on the stored date; Is_Alert suppresses the
     * empty-report toast after its first showing until a new date is picked.
     */
    boolean date_debut_chooser =false,date_fin_chooser =false,Is_Alert=false;
    /**
     * Entry k of this list names the zone whose bar sits at x = k.
     */
    List<String> Label_Items =new ArrayList<String>();
    BarChart chart;
    /**
     * Interval start; MD is 1-based and is converted with MD - 1 wherever a Calendar or picker
     * needs it.
     */
    int YD = 0,MD = 0,JD = 0 ;
    /**
     * Interval end, using the same 1-based month as the start.
     */
    int YF = 0,MF = 0,JF = 0 ;
    String Lang="fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_vente_client_sect);
        ImageView prec = findViewById(R.id.prec);
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Ini_Date triggers two chart rebuilds through the update methods, and the next line adds
        // a third.
        Ini_Lang();
        Ini_Date();
        Bare_Chart_Total_Ventes_Clients_Zones();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper supplies the context whose resources follow the stored language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang(){
        ImageView prec = findViewById(R.id.prec);
        DB_META db=new DB_META(getApplicationContext());
        Lang=db.Get_Lang();
        // The back arrow is turned 180 degrees for the right-to-left Arabic layout.
        if(Lang.equals("ar")){prec.setRotation(180);}
    }

    public void Ini_Date(){
        EditText  tv_d=findViewById(R.id.date_d);
        EditText  tv_f=findViewById(R.id.date_f);
        myCalendar_fin = Calendar.getInstance();
        JF=myCalendar_fin.get(Calendar.DAY_OF_MONTH);
        MF=(myCalendar_fin.get(Calendar.MONTH) + 1);
        YF=myCalendar_fin.get(Calendar.YEAR);


        myCalendar_debut = Calendar.getInstance();
        myCalendar_debut.setTime(myCalendar_fin.getTime());
        // Adding a negative day count lets Calendar roll back across month and year boundaries as
        // needed.
        myCalendar_debut.add(Calendar.DAY_OF_YEAR, -90);
        JD=myCalendar_debut.get(Calendar.DAY_OF_MONTH);
        MD=(myCalendar_debut.get(Calendar.MONTH) + 1);
        YD=myCalendar_debut.get(Calendar.YEAR);




        // These calls mark both dates as chosen, so the pickers later open on them rather than on
        // today.
        update_date_text_d();
        update_date_text_f();

        tv_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut();
            }
        });
        tv_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin();
            }
        });
    }

    private void update_date_text_d() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText  tv=findViewById(R.id.date_d);
        // Only year, month and day are overwritten; the time of day from getInstance does not
        // appear in the dd/MM/yyyy text.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, YD);
        c.set(Calendar.MONTH, MD - 1);
        c.set(Calendar.DAY_OF_MONTH, JD);
        tv.setText(sdf.format(c.getTime()));
        date_debut_chooser=true;
        // The rebuild happens before validation, so a reversed interval is still charted and then
        // only flagged by a toast.
        Bare_Chart_Total_Ventes_Clients_Zones();
        Is_Valide_Date();
    }

    private void update_date_text_f() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText  tv=findViewById(R.id.date_f);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, YF);
        c.set(Calendar.MONTH, MF - 1);
        c.set(Calendar.DAY_OF_MONTH, JF);
        tv.setText(sdf.format(c.getTime()));
        date_fin_chooser=true;
        Bare_Chart_Total_Ventes_Clients_Zones();
        Is_Valide_Date();
    }
    public void show_datepicker_debut(){
        // Today is kept only while no start date has been stored.
        myCalendar_debut = Calendar.getInstance();
        if(date_debut_chooser){
            myCalendar_debut.set(Calendar.YEAR, YD);
            myCalendar_debut.set(Calendar.MONTH, MD - 1);
            myCalendar_debut.set(Calendar.DAY_OF_MONTH, JD);
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, monthOfYear);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                YD=year;
                // The picker's month is 0-based; adding 1 restores the 1-based convention of the
                // fields, so 0 becomes 1.
                MD=monthOfYear+1;
                JD=dayOfMonth;
                // Re-enables the empty-report warning for the newly chosen interval.
                Is_Alert=false;
                update_date_text_d();
            }

        };
        // The picker takes a 0-based month, as the Calendar provides.
        new DatePickerDialog(stat_vente_client_sect.this, date, myCalendar_debut
                .get(Calendar.YEAR), myCalendar_debut.get(Calendar.MONTH),
                myCalendar_debut.get(Calendar.DAY_OF_MONTH)).show();
    }
    public void show_datepicker_fin(){
        myCalendar_fin = Calendar.getInstance();
        if(date_fin_chooser){
            myCalendar_fin.set(Calendar.YEAR, YF);
            myCalendar_fin.set(Calendar.MONTH, MF - 1);
            myCalendar_fin.set(Calendar.DAY_OF_MONTH, JF);
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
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
        new DatePickerDialog(stat_vente_client_sect.this, date, myCalendar_fin
                .get(Calendar.YEAR), myCalendar_fin.get(Calendar.MONTH),
                myCalendar_fin.get(Calendar.DAY_OF_MONTH)).show();
    }

    public boolean Is_Valide_Date(){
        try {
            // Unpadded parts such as a day of 7 still parse, since SimpleDateFormat accepts fewer
            // digits for numeric fields.
            String date_d = JD+"/"+MD+"/"+YD;
            String date_f = JF+"/"+MF+"/"+YF;
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date dated = formatter.parse(date_d);
            SimpleDateFormat formatter1= new SimpleDateFormat("dd/MM/yyyy");
            Date datef = formatter1.parse(date_f);
            // An end equal to the start passes; only an earlier end is rejected.
            if (datef.before(dated))
            {
                FancyToast.makeText(stat_vente_client_sect.this,getString(R.string.invalide_date),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                return false;
            }
        } catch (Exception exp) {
        }
        return true;
    }

    public void Bare_Chart_Total_Ventes_Clients_Zones() {


        chart = (BarChart) findViewById(R.id.chart);
        // Removes the prior data so bars from the previous interval do not linger.
        chart.clear();
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            public void onValueSelected(Entry e, Highlight h) {

                // Uses the axis formatter so the toast names the zone of the selected bar exactly
                // as the axis does.
                ValueFormatter formatter = chart.getXAxis().getValueFormatter();
                String x_value=formatter.getFormattedValue(e.getX(), chart.getXAxis());
                Toast.makeText(stat_vente_client_sect.this, x_value+"", Toast.LENGTH_SHORT).show();

            }

            public void onNothingSelected() {
            }
        });






        DB db=new DB(stat_vente_client_sect.this);
        ArrayList<cls_cat_item2> list_zone=db.Get_All_Zone_Client();
        List<BarEntry> list_val=new ArrayList<BarEntry>();
        // Replaced on each build; the formatter reads the field, not a captured list, so it always
        // sees the current labels.
        Label_Items=new ArrayList<String>();


        // k advances only when a bar is added, keeping x positions gapless: zone totals of 50, 0
        // and 30 yield entries (0, 50) and (1, 30), labelled with the first and third zone names.
        int k=0;
        for (int i=0;i<list_zone.size();i++){
            // Each zone is queried separately using the current start and end fields.
            double Total_Ventes= db.Get_Total_Ventes_Interval_Zone(list_zone.get(i).getId(),YD,MD,JD,YF,MF,JF);
            // A zone whose total is not above zero contributes neither a bar nor a label.
            if(Total_Ventes>0){
                list_val.add(new BarEntry(k,(float) Total_Ventes));
                Label_Items.add(list_zone.get(i).getName());
                k++;
            }
        }

        // The empty warning appears at most once per chosen interval; an empty data set is still
        // attached to the chart.
        if (!Is_Alert && list_val.size()==0 ){
            FancyToast.makeText(stat_vente_client_sect.this,getString(R.string.report_Vide),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            Is_Alert=true;
        }


        chart.getDescription().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f); // one label per zone bar
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Rotating labels vertically gives room for long zone names under narrow bars.
        xAxis.setLabelRotationAngle(-90f);



        xAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                // An x position with no matching label is given a null label.
                if (Math.round(value)< Label_Items.size())
                                return Label_Items.get((int) value);
                else return null;
             }
         });


         chart.getAxisLeft().setDrawAxisLine(false);
         chart.getAxisRight().setDrawAxisLine(false);

         // Legend
         Legend l = chart.getLegend();
         l.setWordWrapEnabled(true);

         l.setFormSize(10f); // set the size of the legend forms/shapes
         l.setForm(Legend.LegendForm.CIRCLE); // set what type of form/shape
         // should be used

         l.setTextSize(16f);
         l.setTextColor(Color.BLACK);
         l.setXEntrySpace(5f);
         l.setYEntrySpace(5f);


         // The data set cycles these ten colours by bar index, so bar 11 takes the first colour
         // again.
         List<Integer> colors_stat= new ArrayList<Integer>();
         colors_stat.add(getResources().getColor(R.color.stat_item1));
         colors_stat.add(getResources().getColor(R.color.stat_item2));
         colors_stat.add(getResources().getColor(R.color.stat_item3));
         colors_stat.add(getResources().getColor(R.color.stat_item4));
         colors_stat.add(getResources().getColor(R.color.stat_item5));
          colors_stat.add(getResources().getColor(R.color.stat_item6));
         colors_stat.add(getResources().getColor(R.color.stat_item7));
         colors_stat.add(getResources().getColor(R.color.stat_item8));
         colors_stat.add(getResources().getColor(R.color.stat_item9));
         colors_stat.add(getResources().getColor(R.color.stat_item10));

        BarDataSet set1;


        // The legend label comes from the client1 string resource, the same one the per-client
        // chart uses.
        set1 = new BarDataSet(list_val, getString(R.string.client1));
        set1.setDrawValues(true);
        set1.setValueTextSize(14);
        set1.setColors(colors_stat);
        set1.setValueTextColor(getResources().getColor(R.color.color_tit));
        // One data set carries all zone bars, giving a single legend entry.
        BarData data = new BarData(set1);

        chart.setData(data);
         chart.invalidate();
    }


    @Override
    public void onBackPressed(){
        Intent i = new Intent(stat_vente_client_sect.this, statistique_type.class);
        // Returns to an existing statistique_type instance if one is in the stack, clearing the
        // screens above it, then closes this activity with a fade.
        this.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }

}
