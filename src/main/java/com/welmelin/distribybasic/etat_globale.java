/*
 * Builds a profit report for a chosen date range and reads every figure from DB: net profit, sales
 * margin, expenses, and totals for purchases, sales, both kinds of return, and in and out amounts.
 * The range is held in six int fields with 1-based months. Ini_Date sets both ends to today. After
 * that, every change of either end reformats its EditText, recomputes all figures through
 * Show_All_Data and checks the range order with Is_Valide_Date. Get_Benefice_Ventes derives the
 * margin from each sale and sales-return line, using the discounted price minus its pmp, and
 * Show_All_Data subtracts expenses from that margin.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_obj_qte;
import com.welmelin.distribybasic.model.cls_operation;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class etat_globale extends Activity {


    /**
     * Calendars that feed the two pickers; each picker method swaps its calendar for a fresh
     * instance before it opens the dialog.
     */
    Calendar myCalendar_debut;
    Calendar myCalendar_fin;
    /**
     * These flags are set true by update_date_text_d and update_date_text_f, and Ini_Date already
     * runs both of those. Once a flag is true, the matching picker opens on the stored date
     * instead of today.
     */
    boolean date_debut_chooser = false;
    boolean date_fin_chooser = false;
    double Benefice_Global = 0;

    /**
     * Start of the range with a 1-based month (January = 1), the form every DB interval query
     * takes; Calendar needs month - 1.
     */
    int startYear = 0;
    int startMonth = 0;
    int startDay = 0;

    /**
     * End of the range, using the same 1-based month convention as the start fields.
     */
    int endYear = 0;
    int endMonth = 0;
    int endDay = 0;

    /**
     * Default language code; Ini_Lang replaces it with the value stored in DB_META.
     */
    String Lang = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_etat_globale);

        //-------------------------Ini Varr-------------------------------
        final ImageView prec = findViewById(R.id.prec);
        //-------------------------Act_Btn----------------------------------


        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Ini_Date already refreshes the figures through both update methods; this call runs the
        // whole report once more after both ends are set.
        Ini_Lang();
        Ini_Date();
        Show_All_Data();

    }

    public void Ini_Lang(){

        final ImageView prec = findViewById(R.id.prec);

        DB_META my_db_meta = new DB_META(getApplicationContext());
        Lang = my_db_meta.Get_Lang();

        // For Arabic the back arrow is turned 180 degrees so it points the other way.
        if (Lang.equals("ar")){
            prec.setRotation(180);
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every resource lookup of this activity goes through the context that
        // LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    public void Ini_Date(){

        final EditText date_debut = findViewById(R.id.date_d);
        final EditText date_fin = findViewById(R.id.date_f);

        myCalendar_fin = Calendar.getInstance();
        endDay = myCalendar_fin.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, so +1 stores it 1-based: a value of 0 gives endMonth 1.
        endMonth = myCalendar_fin.get(Calendar.MONTH)+1;
        endYear = myCalendar_fin.get(Calendar.YEAR);

        myCalendar_debut = Calendar.getInstance();
        // The start copies the end's time, so the first range covers a single day, today to today.
        myCalendar_debut.setTime(myCalendar_fin.getTime());
        startDay = myCalendar_debut.get(Calendar.DAY_OF_MONTH);
        startMonth = myCalendar_debut.get(Calendar.MONTH)+1;
        startYear = myCalendar_debut.get(Calendar.YEAR);

        // Both ends must be set before these calls, because each call formats its field, reloads
        // every figure and checks the range order.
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



    public void Show_All_Data(){

        TextView val_resultat = findViewById(R.id.val_benefice_net);
        TextView val1 = findViewById(R.id.val1);
        TextView val2 = findViewById(R.id.val2);
        TextView val3 = findViewById(R.id.val3);
        TextView val4 = findViewById(R.id.val4);
        TextView val5 = findViewById(R.id.val5);
        TextView val6 = findViewById(R.id.val6);
        TextView val7 = findViewById(R.id.val7);
        TextView val8 = findViewById(R.id.val8);


        DB my_db = new DB(etat_globale.this);

        // Net is the sales margin minus expenses over the same range; a margin of 1200.50 with
        // expenses of 300 shows 900.50.
        double valeur_benefice_Net = Get_Benefice_Ventes() - my_db.Get_Total_Depense_Interval(startYear,startMonth,startDay,endYear,endMonth,endDay);
        // Locale.ENGLISH gives a dot separator and two decimals, so 900.5 prints as 900.50.
        val_resultat.setText(String.format(java.util.Locale.ENGLISH, "%.2f", valeur_benefice_Net).replace(",","." ) + "" );

        // This runs Get_Benefice_Ventes again, reloading all operations and movements instead of
        // reusing the value computed above.
        val1.setText(String.format(java.util.Locale.ENGLISH, "%.2f", Get_Benefice_Ventes()).replace(",","." ) + "" );

        val2.setText(String.format(java.util.Locale.ENGLISH, "%.2f", my_db.Get_Total_Depense_Interval(startYear,startMonth,startDay,endYear,endMonth,endDay)).replace(",","." ) + "" );

        val3.setText(String.format(java.util.Locale.ENGLISH, "%.2f", my_db.Get_Total_Achat_Interval(startYear,startMonth,startDay,endYear,endMonth,endDay)).replace(",","." ) + "" );

        val4.setText(String.format(java.util.Locale.ENGLISH, "%.2f", my_db.Get_Total_Vente_Interval(startYear,startMonth,startDay,endYear,endMonth,endDay)).replace(",","." ) + "" );

        val5.setText(String.format(java.util.Locale.ENGLISH, "%.2f", my_db.Get_Total_R_Achat_Interval(startYear,startMonth,startDay,endYear,endMonth,endDay)).replace(",","." ) + "" );

        val6.setText(String.format(java.util.Locale.ENGLISH, "%.2f", my_db.Get_Total_R_Vente_Interval(startYear,startMonth,startDay,endYear,endMonth,endDay)).replace(",","." ) + "" );

        val7.setText(String.format(java.util.Locale.ENGLISH, "%.2f", my_db.Get_Total_In_Interval(startYear,startMonth,startDay,endYear,endMonth,endDay)).replace(",","." ) + "" );

        val8.setText(String.format(java.util.Locale.ENGLISH, "%.2f", my_db.Get_Total_Out_Interval(startYear,startMonth,startDay,endYear,endMonth,endDay)).replace(",","." ) + "" );


    }

    /**
     * Walks every sale and sales-return operation in the range and their movements, adding (net
     * unit price minus pmp) times units for each line. Returns the sales total minus the returns
     * total. Any exception stops both loops and shows a toast with its message, and the method
     * returns whatever was summed until then.
     */
    public double Get_Benefice_Ventes(){

        double benefice_v = 0;
        double benefice_rv = 0;

        ArrayList<cls_operation> Data_v;
        ArrayList<cls_operation> Data_rv;

        ArrayList<cls_mouvement> Data_Mouvement;

        DB my_db = new DB(etat_globale.this);

        Data_v =  my_db.Get_All_Operation_Vente_Interval(startYear,startMonth,startDay,endYear,endMonth,endDay);
        Data_rv =  my_db.Get_All_Operation_R_Vente_Interval(startYear,startMonth,startDay,endYear,endMonth,endDay);


        try {
            for (int i=0;i<Data_v.size();i++){

                Data_Mouvement = my_db.Get_All_Mouvement_By_Operation(Data_v.get(i).getId());

                int Depot_Type = my_db.Get_Operation_Depot_Type_Remise(Data_v.get(i).getId());
                double total_HT = my_db.Get_Total_Operation_HT(Data_v.get(i).getId());

                for (int m=0;m<Data_Mouvement.size();m++){

                    // Splits the stored quantity into packs and pieces for the line's colisage;
                    // the result is only used when colisage is not 1.
                    cls_obj_qte my_qte = my_db.EnCoding_Qte2(Data_Mouvement.get(m).getQte(),Data_Mouvement.get(m).getColisage());

                    double Articl_PU = Data_Mouvement.get(m).getPu();

                    if (Data_Mouvement.get(m).getRemise() > 0){
                        // The line discount is a percentage: a PU of 100 with remise 10 becomes
                        // 90.
                        Articl_PU = Articl_PU - (Data_Mouvement.get(m).getRemise() * Articl_PU /100);
                    }

                    // type 2: the global discount is an amount spread over the total HT, otherwise a percentage
                    if (Data_v.get(i).getGlobal_remise()>0){
                        if (Depot_Type==2){
                            // Worked case: a global discount of 50 over a total_HT of 1000 gives a
                            // ratio of 0.05, so a PU of 90 becomes 85.5.
                            Articl_PU = Articl_PU - ((Data_v.get(i).getGlobal_remise()/ total_HT) * Articl_PU);
                        }else {
                            // As a percentage, a global discount of 5 turns a PU of 90 into 85.5.
                            Articl_PU = Articl_PU - (Data_v.get(i).getGlobal_remise() * Articl_PU /100);
                        }
                    }

                    double my_v =0;
                    // With colisage 1 the raw quantity is the unit count. Otherwise units = packs
                    // * colisage + pieces, so 2 packs of 12 plus 3 pieces gives 27.
                    if (Data_Mouvement.get(m).getColisage()==1) {
                        // With qte 4, PU 85.5 and pmp 60, this adds 4 * 25.5 = 102 to the margin.
                        my_v = Data_Mouvement.get(m).getQte() * (Articl_PU - Data_Mouvement.get(m).getPmp());
                    }else {
                        my_v = ((my_qte.getPACK() * Data_Mouvement.get(m).getColisage()) + my_qte.getPIECE()) * (Articl_PU - Data_Mouvement.get(m).getPmp());
                    }

                    benefice_v = benefice_v + my_v;
                }
            }

            // Returns follow the same price and quantity rules as sales; their margin is
            // subtracted at the end.
            for (int i=0;i<Data_rv.size();i++){

                Data_Mouvement = my_db.Get_All_Mouvement_By_Operation(Data_rv.get(i).getId());

                int Depot_Type = my_db.Get_Operation_Depot_Type_Remise(Data_rv.get(i).getId());
                double total_HT = my_db.Get_Total_Operation_HT(Data_rv.get(i).getId());

                for (int m=0;m<Data_Mouvement.size();m++){

                    cls_obj_qte my_qte = my_db.EnCoding_Qte2(Data_Mouvement.get(m).getQte(),Data_Mouvement.get(m).getColisage());

                    double Articl_PU = Data_Mouvement.get(m).getPu();

                    if (Data_Mouvement.get(m).getRemise() > 0){
                        Articl_PU = Articl_PU - (Data_Mouvement.get(m).getRemise() * Articl_PU /100);
                    }

                    if (Data_rv.get(i).getGlobal_remise()>0){
                        if (Depot_Type==2){
                            Articl_PU = Articl_PU - ((Data_rv.get(i).getGlobal_remise()/ total_HT) * Articl_PU);
                        }else {
                            Articl_PU = Articl_PU - (Data_rv.get(i).getGlobal_remise() * Articl_PU /100);
                        }
                    }

                    double my_v =0;
                    if (Data_Mouvement.get(m).getColisage()==1) {
                        my_v = Data_Mouvement.get(m).getQte() * (Articl_PU - Data_Mouvement.get(m).getPmp());
                    } else {
                        my_v = ((my_qte.getPACK() * Data_Mouvement.get(m).getColisage()) + my_qte.getPIECE()) * (Articl_PU - Data_Mouvement.get(m).getPmp());
                    }

                    benefice_rv = benefice_rv + my_v;
                }
            }

        }catch (Exception e){
            // A failure in any lookup ends both loops here, and the partial sums are still
            // returned below.
            FancyToast.makeText(etat_globale.this,"RV : " + e.getMessage(),FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }



        // A sales margin of 500 and a return margin of 80 give 420.
        return benefice_v - benefice_rv;
    }


    //------------------------------------------ Update_Date ------------------------------------------------

    private void update_date_text_d() {

        // Locale.US keeps Western digits in the displayed date.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.US);

        EditText date_text = findViewById(R.id.date_d);

        Calendar myCalendar = Calendar.getInstance();
        // The stored month is 1-based, but Calendar.MONTH expects 0-based.
        int Month_cnv = startMonth -1;
        myCalendar.set(Calendar.YEAR,startYear);
        myCalendar.set(Calendar.MONTH, Month_cnv);
        myCalendar.set(Calendar.DAY_OF_MONTH, startDay);

        date_text.setText(sdf.format(myCalendar.getTime()));

        // Marks the start as chosen, so the start picker reopens on this date.
        date_debut_chooser = true;
        // Every change to either end reloads all figures and then checks that the end is not
        // before the start.
        Show_All_Data();
        Is_Valide_Date();


    }

    private void update_date_text_f() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.US);

        EditText date_text = findViewById(R.id.date_f);

        Calendar myCalendar = Calendar.getInstance();
        int Month_cnv = endMonth -1;
        myCalendar.set(Calendar.YEAR,endYear);
        myCalendar.set(Calendar.MONTH, Month_cnv);
        myCalendar.set(Calendar.DAY_OF_MONTH, endDay);

        date_text.setText(sdf.format(myCalendar.getTime()));

        date_fin_chooser = true;
        Show_All_Data();
        Is_Valide_Date();
    }
    //-----------------------------------showdatepickerDialog---------------------------------------------
    public void show_datepicker_debut(){

        // Starts from today; once a start has been set, the stored start date overwrites it.
        myCalendar_debut = Calendar.getInstance();

        if (date_debut_chooser == true) {

            int Month_cnv = startMonth -1;
            myCalendar_debut.set(Calendar.YEAR,startYear);
            myCalendar_debut.set(Calendar.MONTH, Month_cnv);
            myCalendar_debut.set(Calendar.DAY_OF_MONTH, startDay);

        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // DatePicker months are 0-based like Calendar's, so they go into the calendar
                // unchanged and are stored +1 in startMonth.
                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, monthOfYear);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                startYear = year;
                startMonth = monthOfYear+1;
                startDay = dayOfMonth;

                // This refreshes the field and the figures, and the next line reloads the figures
                // again.
                update_date_text_d();

                Show_All_Data();

            }

        };

        DatePickerDialog my_datepicker =  new DatePickerDialog(etat_globale.this, date, myCalendar_debut.get(Calendar.YEAR), myCalendar_debut.get(Calendar.MONTH), myCalendar_debut.get(Calendar.DAY_OF_MONTH));

        my_datepicker.show();
    }

    public void show_datepicker_fin(){

        // Same flow as the start picker, applied to the end of the range and its flag.
        myCalendar_fin = Calendar.getInstance();

        if (date_fin_chooser == true) {

            int Month_cnv = endMonth -1;
            myCalendar_fin.set(Calendar.YEAR,endYear);
            myCalendar_fin.set(Calendar.MONTH, Month_cnv);
            myCalendar_fin.set(Calendar.DAY_OF_MONTH, endDay);

        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                myCalendar_fin.set(Calendar.YEAR, year);
                myCalendar_fin.set(Calendar.MONTH, monthOfYear);
                myCalendar_fin.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                endYear = year;
                endMonth = monthOfYear+1;
                endDay = dayOfMonth;

                update_date_text_f();

                Show_All_Data();

            }

        };

        DatePickerDialog my_datepicker =  new DatePickerDialog(etat_globale.this, date, myCalendar_fin.get(Calendar.YEAR), myCalendar_fin.get(Calendar.MONTH), myCalendar_fin.get(Calendar.DAY_OF_MONTH));

        my_datepicker.show();
    }


    //------------------------------------------------ Is_Valide_Date -------------------------------------------
    public boolean Is_Valide_Date(){

        try {

            // The strings are not zero-padded (day 5, month 3 gives 5/3/ then the year), yet
            // parsing with dd/MM/yyyy still reads single digits.
            String date_d = startDay+"/"+startMonth+"/"+startYear;
            String date_f = endDay+"/"+endMonth+"/"+endYear;

            Date start_date = new SimpleDateFormat("dd/MM/yyyy").parse(date_d);
            Date end_date = new SimpleDateFormat("dd/MM/yyyy").parse(date_f);

            // Same-day ranges pass; only an end strictly before the start shows a toast and
            // returns false.
            if (end_date.before(start_date)){
                FancyToast.makeText(etat_globale.this,getString(R.string.invalide_date),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                return false;
            }else {
                return true;
            }

        }catch (Exception e){
            // A parse failure counts as valid, so no error toast appears.
            return true;
        }

    }


    @Override
    public void onBackPressed() {

        // Back always opens list_rapports with a fade transition; super.onBackPressed is not
        // called, so the default back behaviour does not run.
        Intent i = new Intent(etat_globale.this,list_rapports.class);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
    }

}
