/*
 * Builds a bar chart of total sales per client over a date interval, which defaults to the 90 days
 * ending today and can be changed with two date pickers. The interval is held as six int fields
 * (day, 1-based month, year for start and end) that every step reads. Each date change flows
 * through update_date_text_d or update_date_text_f, which refreshes the field text, rebuilds the
 * whole chart from the database and then checks that the end is not before the start. Only clients
 * with a positive total get a bar, and a parallel label list maps each bar's x position back to
 * the client name.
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
import com.welmelin.distribybasic.model.cls_client;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class stat_vente_client extends Activity {

    /**
     * These calendars only seed the date pickers; the interval the chart uses is held in the int
     * fields below.
     */
    Calendar myCalendar_debut,myCalendar_fin;
    /**
     * The chooser flags make the pickers open on the stored date, and Is_Alert keeps the
     * empty-report warning from repeating on each rebuild until the user picks a new date.
     */
    boolean date_debut_chooser =false,date_fin_chooser =false,Is_Alert=false;
    /**
     * Parallel to the bar entries: index k holds the label of the bar drawn at x = k.
     */
    List<String> Label_Items =new ArrayList<String>();
    BarChart chart;
    /**
     * Start of the interval, with MD a 1-based month, so it must be reduced by 1 before it goes
     * into a Calendar or a DatePickerDialog.
     */
    int YD = 0,MD = 0,JD = 0 ;
    /**
     * End of the interval, with the same 1-based month convention as the start fields.
     */
    int YF = 0,MF = 0,JF = 0 ;
    String Lang="fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_vente_client);
        ImageView prec = findViewById(R.id.prec);
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Ini_Date already rebuilds the chart twice through the two update methods, so with the
        // call below the chart is built three times on creation.
        Ini_Lang();
        Ini_Date();
        Bare_Chart_Total_Ventes_Clients();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the language chosen through LocaleHelper.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang(){
        ImageView prec = findViewById(R.id.prec);
        DB_META db=new DB_META(getApplicationContext());
        Lang=db.Get_Lang();
        // Arabic is right-to-left, so the back arrow is flipped to point the other way.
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
        // Calendar.add carries over into month and year, so a day early in January minus 90 days
        // lands in the previous year.
        myCalendar_debut.add(Calendar.DAY_OF_YEAR, -90);
        JD=myCalendar_debut.get(Calendar.DAY_OF_MONTH);
        MD=(myCalendar_debut.get(Calendar.MONTH) + 1);
        YD=myCalendar_debut.get(Calendar.YEAR);




        // The update calls also set the chooser flags, so after this the pickers always open on
        // the stored dates.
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
        // A fresh Calendar keeps the current time of day; only the date fields are overwritten,
        // which is all the dd/MM/yyyy format shows.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, YD);
        c.set(Calendar.MONTH, MD - 1);
        c.set(Calendar.DAY_OF_MONTH, JD);
        tv.setText(sdf.format(c.getTime()));
        date_debut_chooser=true;
        // The chart is rebuilt before the date check, so an inverted interval is still queried and
        // drawn; the check only warns.
        Bare_Chart_Total_Ventes_Clients();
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
        Bare_Chart_Total_Ventes_Clients();
        Is_Valide_Date();
    }
    public void show_datepicker_debut(){
        // Starts from today and falls back to it only if no start date has yet been stored.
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
                // The picker reports a 0-based month, so 1 is added to keep MD 1-based (a picked
                // March arrives as 2 and is stored as 3).
                MD=monthOfYear+1;
                JD=dayOfMonth;
                // Clearing the flag lets an empty result for the new interval show its warning
                // once more.
                Is_Alert=false;
                update_date_text_d();
            }

        };
        // The dialog expects a 0-based month, which the Calendar already holds.
        new DatePickerDialog(stat_vente_client.this, date, myCalendar_debut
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
        new DatePickerDialog(stat_vente_client.this, date, myCalendar_fin
                .get(Calendar.YEAR), myCalendar_fin.get(Calendar.MONTH),
                myCalendar_fin.get(Calendar.DAY_OF_MONTH)).show();
    }

    public boolean Is_Valide_Date(){
        try {
            // The parts are not zero-padded, but SimpleDateFormat parses numeric fields of fewer
            // digits, so a day of 5 still reads correctly.
            String date_d = JD+"/"+MD+"/"+YD;
            String date_f = JF+"/"+MF+"/"+YF;
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date dated = formatter.parse(date_d);
            SimpleDateFormat formatter1= new SimpleDateFormat("dd/MM/yyyy");
            Date datef = formatter1.parse(date_f);
            // Equal start and end dates are accepted; only an end strictly before the start raises
            // the error toast.
            if (datef.before(dated))
            {
                FancyToast.makeText(stat_vente_client.this,getString(R.string.invalide_date),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                return false;
            }
        } catch (Exception exp) {
        }
        return true;
    }

    public void Bare_Chart_Total_Ventes_Clients() {


        chart = (BarChart) findViewById(R.id.chart);
        // Clearing drops the previous data set so stale bars and labels do not survive a rebuild.
        chart.clear();
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            public void onValueSelected(Entry e, Highlight h) {

                // Reuses the axis formatter so the toast shows the same client name as the axis
                // label under the tapped bar.
                ValueFormatter formatter = chart.getXAxis().getValueFormatter();
                String x_value=formatter.getFormattedValue(e.getX(), chart.getXAxis());
                Toast.makeText(stat_vente_client.this, x_value+"", Toast.LENGTH_SHORT).show();

            }

            public void onNothingSelected() {
            }
        });






        DB db=new DB(stat_vente_client.this);
        ArrayList<cls_client> list_client=db.Get_All_Client();
        List<BarEntry> list_val=new ArrayList<BarEntry>();
        // A new list is assigned, and the formatter below reads the field, so labels always match
        // the latest build.
        Label_Items=new ArrayList<String>();


        // k counts only the bars actually added, so bar positions stay consecutive when clients
        // are skipped: totals of 0, 120 and 40 give entries (0, 120) and (1, 40), with the second
        // and third client names as labels.
        int k=0;
        for (int i=0;i<list_client.size();i++){
            // One database query per client, filtered by the current start and end fields.
            double Total_Ventes= db.Get_Total_Ventes_Interval_Client(list_client.get(i).getId(),YD,MD,JD,YF,MF,JF);
            // Clients with a zero or negative total get no bar and no label.
            if(Total_Ventes>0){
                list_val.add(new BarEntry(k,(float) Total_Ventes));
                Label_Items.add(list_client.get(i).getRs());
                k++;
            }
        }

        // Warns only once until a new date is picked; the chart is still set with an empty data
        // set.
        if (!Is_Alert && list_val.size()==0 ){
            FancyToast.makeText(stat_vente_client.this,getString(R.string.report_Vide),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            Is_Alert=true;
        }


        chart.getDescription().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f); // one label per client bar
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Vertical labels keep long client names from overlapping between adjacent bars.
        xAxis.setLabelRotationAngle(-90f);



        xAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                // Positions beyond the last bar get a null label.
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


         // Ten colours; the data set cycles through them by entry index, so the eleventh bar
         // reuses the first colour.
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


        set1 = new BarDataSet(list_val, getString(R.string.client1));
        set1.setDrawValues(true);
        set1.setValueTextSize(14);
        set1.setColors(colors_stat);
        set1.setValueTextColor(getResources().getColor(R.color.color_tit));
        // A single data set holds every bar, so the legend shows one entry.
        BarData data = new BarData(set1);

        chart.setData(data);
         chart.invalidate();
    }


    @Override
    public void onBackPressed(){
        Intent i = new Intent(stat_vente_client.this, statistique_type.class);
        // CLEAR_TOP brings back an existing statistique_type instance instead of stacking a new
        // one, and finish removes this screen.
        this.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }

}
