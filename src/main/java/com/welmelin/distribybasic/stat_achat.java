/*
 * Shows a bar chart of purchase totals per supplier between a start date and an end date,
 * defaulting to the 90 days ending today. Six int fields hold the range with months from 1 to 12.
 * Every change to either end, whether from Ini_Date or a date picker, rewrites the field text,
 * redraws the chart from DB and then checks the order of the two dates.
 * Bare_Chart_Total_Achat_Fournisseur asks DB for one total per supplier, keeps only positive
 * totals and maps bar positions to supplier names for both the axis labels and the toast shown on
 * a tap. Is_Alert limits the empty-report warning to once per chosen range, and back returns to
 * statistique_type.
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
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_operation;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class stat_achat extends Activity {
    /**
     * Calendars backing the two pickers; show_datepicker_debut and show_datepicker_fin recreate
     * them before each use.
     */
    Calendar myCalendar_debut;
    Calendar myCalendar_fin;
    /**
     * The chooser flags make the pickers open on the stored dates; Is_Alert becomes true once the
     * empty-report warning has been shown for the current range.
     */
    boolean date_debut_chooser = false, date_fin_chooser = false,Is_Alert=false;
    /**
     * Start (YD, MD, JD) and end (YF, MF, JF) as year, month from 1 to 12 and day; the supplier
     * query and the validation both read these.
     */
    int YD = 0, MD = 0, JD = 0, YF = 0, MF = 0, JF = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_achat);

        ImageView prec =findViewById(R.id.prec);
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Ini_Date has already redrawn the chart twice through the two text updates, so this is
        // the third draw; Is_Alert keeps an empty result from warning more than once.
        this.Ini_Date();
        this.Bare_Chart_Total_Achat_Fournisseur();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper.onAttach before any resource lookup, so this
        // screen's strings come from the configuration that helper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Date() {
        EditText date_d = findViewById(R.id.date_d);
        EditText date_f = findViewById(R.id.date_f);
        myCalendar_fin = Calendar.getInstance();
        // The end date is today; Calendar months run from 0 to 11, so 1 is added for MF.
        JF = myCalendar_fin.get(Calendar.DAY_OF_MONTH);
        MF = myCalendar_fin.get(Calendar.MONTH) + 1;
        YF = myCalendar_fin.get(Calendar.YEAR);

        //90 Jour
        myCalendar_debut = Calendar.getInstance();
        myCalendar_debut.setTime(myCalendar_fin.getTime());
        // Subtracting 90 from DAY_OF_YEAR rolls back across month and year boundaries, so a range
        // ending in early January starts in the previous October, with YD one less than YF.
        myCalendar_debut.add(Calendar.DAY_OF_YEAR, -90);
        JD = myCalendar_debut.get(Calendar.DAY_OF_MONTH);
        MD = myCalendar_debut.get(Calendar.MONTH) + 1;
        YD = myCalendar_debut.get(Calendar.YEAR);

        // Each call below fills its field and also redraws the chart and validates, so both ends
        // must already be set at this point.
        update_date_text_d();
        update_date_text_f();

        date_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker_debut();
            }
        });
        date_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker_fin();
            }
        });
    }

    private void update_date_text_d() {
        String myFormat = "dd/MM/yyyy"; //Format Date en String
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText date_d = findViewById(R.id.date_d);
        Calendar calendar = Calendar.getInstance();
        // Rebuilds a date from the stored fields only to format it; MD 3 becomes Calendar month 2
        // and prints as 03.
        int M_date_set = MD;
        M_date_set = M_date_set - 1; //Car les mois calendrier commence par zero
        calendar.set(Calendar.YEAR, YD);
        calendar.set(Calendar.MONTH, M_date_set);
        calendar.set(Calendar.DAY_OF_MONTH, JD);
        date_d.setText(sdf.format(calendar.getTime()));
        // Marks the start as chosen so the picker reopens on it, then redraws before validating,
        // so the chart is drawn even when the range is reversed.
        date_debut_chooser = true;
        this.Bare_Chart_Total_Achat_Fournisseur();
        this.Is_Valide_Date();
    }

    private void update_date_text_f() {
        String myFormat = "dd/MM/yyyy"; //Format Date en String
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText date_f = findViewById(R.id.date_f);
        Calendar calendar = Calendar.getInstance();
        int M_date_set = MF;
        M_date_set = M_date_set - 1; //Car les mois calendrier commence par zero
        calendar.set(Calendar.YEAR, YF);
        calendar.set(Calendar.MONTH, M_date_set);
        calendar.set(Calendar.DAY_OF_MONTH, JF);

        date_f.setText(sdf.format(calendar.getTime()));
        // Same as the start date: flags the end as chosen, redraws, then validates.
        date_fin_chooser = true;
        this.Bare_Chart_Total_Achat_Fournisseur();
        this.Is_Valide_Date();
    }

    public void show_datepicker_debut() {
        // A fresh calendar shows today unless a start date has been stored, in which case the
        // picker opens on YD, MD and JD.
        myCalendar_debut = Calendar.getInstance();
        if (date_debut_chooser) {
            int M_date_set = MD;
            M_date_set = M_date_set - 1; //Car les mois calendrier commence par zero
            myCalendar_debut.set(Calendar.YEAR, YD);
            myCalendar_debut.set(Calendar.MONTH, M_date_set);
            myCalendar_debut.set(Calendar.DAY_OF_MONTH, JD);
        }

        DatePickerDialog.OnDateSetListener date_dialog = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, monthOfYear);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                YD = year;
                // The picker's month is 0-based, so 1 is added to match the stored convention.
                MD = monthOfYear + 1;
                JD = dayOfMonth;
                // Clearing Is_Alert lets the new range warn again if it has no purchases.
                Is_Alert = false;
                update_date_text_d();
            }
        };
        DatePickerDialog d_date = new DatePickerDialog(this, date_dialog,
                myCalendar_debut.get(Calendar.YEAR),
                myCalendar_debut.get(Calendar.MONTH),
                myCalendar_debut.get(Calendar.DAY_OF_MONTH));
        d_date.show();
    }

    public void show_datepicker_fin() {
        // Same setup for the end picker, which opens on YF, MF and JF once an end date is stored.
        myCalendar_fin = Calendar.getInstance();
        if (date_fin_chooser) {
            int M_date_set = MF;
            M_date_set = M_date_set - 1; //Car les mois calendrier commence par zero
            myCalendar_fin.set(Calendar.YEAR, YF);
            myCalendar_fin.set(Calendar.MONTH, M_date_set);
            myCalendar_fin.set(Calendar.DAY_OF_MONTH, JF);
        }
        DatePickerDialog.OnDateSetListener date_dialog = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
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
        DatePickerDialog d_date = new DatePickerDialog(this, date_dialog,
                myCalendar_fin.get(Calendar.YEAR),
                myCalendar_fin.get(Calendar.MONTH),
                myCalendar_fin.get(Calendar.DAY_OF_MONTH));
        d_date.show();
    }

    public boolean Is_Valide_Date() {
        try {
            // Builds unpadded strings such as 5/3 followed by the year; parsing with dd/MM/yyyy
            // still accepts single digits because a slash ends each field.
            String dat_d_str = JD + "/" + MD + "/" + YD;
            String dat_f_str = JF + "/" + MF + "/" + YF;
            Date dat_d = new SimpleDateFormat("dd/MM/yyyy").parse(dat_d_str);
            Date dat_f = new SimpleDateFormat("dd/MM/yyyy").parse(dat_f_str);
            // Only an end strictly before the start is rejected, so equal dates pass; a parse
            // failure shows the message and still returns true.
            if (dat_f.before(dat_d)) {
                FancyToast.makeText(stat_achat.this, getString(R.string.invalide_date), Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                return false;
            }
        } catch (Exception e) {
            Toast.makeText(stat_achat.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return true;
        }

        return true;
    }
    ///////////////////////////////////////////////////////////////////////////////
    public void Pie_Chart() {
        // Builds one slice per operation type returned for 1, sized by that type's total; each
        // PieEntry carries the loop index as its data object, not as a label.
        PieChart chart = findViewById(R.id.chart);
        //List system type
        DB db = new DB(stat_achat.this);
        ArrayList operations = db.Get_All_Operation_Type(1);
        List<PieEntry> entries_atf = new ArrayList<>();
        for (int i = 0; i < operations.size(); i++) {
            double total = db.Get_Total_Operation(((cls_operation) operations.get(i)).getId());
            entries_atf.add(new PieEntry((float) total, i));
        }
        //Entrée qu'on veut entrer sur le graphique
        PieDataSet pie1 = new PieDataSet(entries_atf, "C.A");
        //Donner des couleurs bonnes lisibles
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // With two colors, slices alternate between green and the warning color, and a third slice
        // reuses green.
        colors.add(0, getResources().getColor(R.color.color_green));
        colors.add(1, getResources().getColor(R.color.color_warning));
        pie1.setColors(colors);
        //Ecrire la couleur convenable
        pie1.setValueTextColor(getResources().getColor(R.color.color_b));
        //Crree une instance de pie data
        PieData data = new PieData(pie1);
        //Asigner les donnees a la vue
        chart.setData(data);
        chart.invalidate();
    }

    public void Bare_Chart() {
        // Same per-operation totals as Pie_Chart, drawn as bars at x positions 0, 1, 2 in list
        // order.
        BarChart chart = findViewById(R.id.chart);
        chart.setGridBackgroundColor(getResources().getColor(R.color.color_b));
        ////////////AXIS_X//////////
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps axis labels on whole positions, which match the integer x values of
        // the bars.
        xAxis.setGranularity(1.0f);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        //////////AXIS_Y//////////
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        // The same variable is reused for the right axis, so both vertical axis lines are hidden.
        leftAxis = chart.getAxisRight();
        leftAxis.setDrawAxisLine(false);
        //////////LEGENDE//////////
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(11f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        //List system type
        DB db = new DB(stat_achat.this);
        ArrayList operations = db.Get_All_Operation_Type(1);
        List<BarEntry> entries_atf = new ArrayList<>();
        for (int i = 0; i < operations.size(); i++) {
            double total = db.Get_Total_Operation(((cls_operation) operations.get(i)).getId());
            entries_atf.add(new BarEntry((float) i, (float) total));
        }
        //Entrée qu'on veut entrer sur le graphique
        BarDataSet pie1 = new BarDataSet(entries_atf, "DA");
        //Donner des couleurs bonnes lisibles
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.color_green));
        colors.add(getResources().getColor(R.color.color_warning));
        pie1.setColors(colors);
        //Ecrire la couleur convenable
        pie1.setValueTextColor(getResources().getColor(R.color.color_tit));
        //Crree une instance de bar data
        BarData data = new BarData(pie1);
        //Asigner les donnees a la vue
        chart.setData(data);
        chart.invalidate();
    }

    public void Bare_Chart_Total_Achat_Fournisseur() {
        BarChart chart = findViewById(R.id.chart);
        // Clearing first drops the previous range's data before the new totals are loaded.
        chart.clear();
        //Event
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Goes through the x-axis formatter set below, so the toast shows the supplier
                // name of the tapped bar.
                String name = chart.getXAxis().getValueFormatter().getFormattedValue(e.getX(), chart.getXAxis());
                Toast.makeText(stat_achat.this, "" + name, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected() {
            }
        });
        //Liste des fournisseurs
        DB db = new DB(stat_achat.this);
        ArrayList fourns = db.Get_All_Fourn();
        List<BarEntry> entries_atf = new ArrayList<>();
        final List Label_Items = new ArrayList<>();
        int j = 0;
        // Only suppliers with a positive total in the range get a bar, and j counts the kept bars,
        // so x positions run from 0 to n-1 without gaps and index straight into Label_Items. With
        // totals of 0, 120 and 45 for three suppliers, bars sit at x 0 and 1 and carry the second
        // and third names.
        for (int i = 0; i < fourns.size(); i++) {
            double total = db.Get_Total_Achat_Interval_Fourn(((cls_fourn) fourns.get(i)).getId(), YD, MD, JD, YF, MF, JF);
            if (total > 0){
                entries_atf.add(new BarEntry((float) j, (float) total));
                Label_Items.add(((cls_fourn) fourns.get(i)).getRs());
                j++;
            }
        }
        // Warns about an empty report only while Is_Alert is false and then sets it, so repeated
        // redraws of the same range show one warning.
        if (!this.Is_Alert) {
            if (entries_atf.size() == 0) {
                FancyToast.makeText(stat_achat.this, getString(R.string.report_Vide), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                this.Is_Alert = true;
            }
        }
        Description description = chart.getDescription();
        description.setEnabled(false);
        //////////AXIS_X//////////
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1.0f);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Vertical labels leave room for long supplier names under each bar.
        xAxis.setLabelRotationAngle(-90f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Returns the name for positions that have a supplier and null past the last one;
                // Math.round checks the bound while the cast truncates, and both agree for whole x
                // values.
                if (Math.round(value) < Label_Items.size()) {
                    return (String) Label_Items.get((int) value);
                } else {
                    return null;
                }
            }
        });
        //////////AXIS_Y//////////
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis = chart.getAxisRight();
        leftAxis.setDrawAxisLine(false);
        //////////LEGENDE//////////
        Legend legend = chart.getLegend();
        legend.setFormSize(10f); // set the size of the legend forms/shapes
        legend.setWordWrapEnabled(true);
        legend.setForm(Legend.LegendForm.CIRCLE); // set what type of form/shape should be used
        legend.setTextSize(16f); // set the size of the legend text
        legend.setTextColor(Color.BLACK);
        legend.setXEntrySpace(5f); // set the space between the legend entries on the x-axis
        legend.setYEntrySpace(5f); // set the space between the legend entries on the y-axis
        //////////Entrée qu'on veut entrer sur le graphique//////////
        BarDataSet pie1 = new BarDataSet(entries_atf, getString(R.string.fournisseur1));
        pie1.setDrawValues(true);
        pie1.setValueTextSize(14f);
        //Donner des couleurs bonnes lisibles
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Ten colors are cycled by bar index, so the eleventh bar reuses the first color.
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
        pie1.setColors(colors);
        //Ecrire la couleur convenable
        pie1.setValueTextColor(getResources().getColor(R.color.color_tit));
        //Crree une instance de bar data
        BarData data = new BarData(pie1);
        //Asigner les donnees a la vue
        chart.setData(data);
        chart.invalidate();
    }

    @Override
    public void onBackPressed() {
        // Returns to statistique_type, clearing the activities above it if it is already in the
        // stack, then finishes this one.
        startActivity(new Intent(stat_achat.this, statistique_type.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
