/*
 * Shows a cash journal of confirmed payments between a start date and an end date, together with
 * incoming and outgoing totals. On load the range defaults to the last 30 days. Each date is held
 * as three ints: year, 1-based month and day (YD/MD/JD for the start, YF/MF/JF for the end), and
 * these ints feed every DB query. Picking a date in a DatePickerDialog rewrites those ints;
 * update_date_text_d/f then redraw the field, reload the list and totals through
 * Show_All_Transactions and Ini_Solde, and warn if the end is before the start. Rows are drawn by
 * the inner adapter, which looks up each payment's type to choose an in or out icon.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_paiement;
import com.welmelin.distribybasic.model.cls_type_paiement;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class journal_caisse extends Activity {

    /**
     * Calendars behind the two pickers. Each one is replaced by a fresh instance every time its
     * picker opens, so they hold no state between openings.
     */
    Calendar myCalendar_debut;
    Calendar myCalendar_fin;
    /**
     * Set to true once a date has been written to its field; when true, the picker opens on the
     * stored date instead of today. update_date_text_d/f set these flags, so after Ini_Date both
     * stay true.
     */
    boolean date_debut_chooser = false;
    boolean date_fin_chooser = false;
    /**
     * Start date as year, 1-based month and day. Calendar months are 0-based, so every conversion
     * to or from Calendar adds or subtracts 1.
     */
    int YD = 0 ;
    int MD = 0 ;
    int JD = 0 ;
    /**
     * End date, stored the same way as the start fields.
     */
    int YF = 0 ;
    int MF = 0 ;
    int JF = 0 ;
    /**
     * Language code read from DB_META; only "ar" changes anything on this screen.
     */
    String Lang = "fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journal_caisse);

        ImageView Preced = findViewById(R.id.prec);

        Preced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Ini_Date must run before any query because it fills the six date ints, and its update
        // calls already load the list once.
        Ini_Lang();
        Ini_Date();
        Show_All_Transactions();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach becomes the base context, so strings and
        // layouts resolve through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang()
    {
        ImageView Preced = findViewById(R.id.prec);

        DB_META dblang = new DB_META(getApplicationContext());
        Lang = dblang.Get_Lang();
        // For Arabic the back arrow is turned 180 degrees so it points the right-to-left way.
        if(Lang.equals("ar")){
            Preced.setRotation(180);
        }
    }
    public void Ini_Date()
    {
        EditText Date_D = findViewById(R.id.date_d) ;
        EditText Date_F = findViewById(R.id.date_f) ;

        // The end date defaults to the current moment.
        myCalendar_fin = Calendar.getInstance();

        JF = myCalendar_fin.get(Calendar.DAY_OF_MONTH) ;
        MF = myCalendar_fin.get(Calendar.MONTH) + 1 ;
        YF = myCalendar_fin.get(Calendar.YEAR) ;

        myCalendar_debut = Calendar.getInstance();
        // The start date is copied from the end date and then moved back 30 days. Adding to
        // DAY_OF_YEAR carries across month and year boundaries, so from the 10th it lands on a day
        // in the previous month.
        myCalendar_debut.setTime(myCalendar_fin.getTime());
        myCalendar_debut.add(Calendar.DAY_OF_YEAR,-30);

        JD = myCalendar_debut.get(Calendar.DAY_OF_MONTH) ;
        MD = myCalendar_debut.get(Calendar.MONTH) + 1 ;
        YD = myCalendar_debut.get(Calendar.YEAR) ;

        // Each update call reloads the list and the totals, so the journal is queried here twice
        // with the same range.
        update_date_text_d();
        update_date_text_f();

        Date_D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker_debut();
            }
        });
        Date_F.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker_fin();
            }
        });
    }
    public void Ini_Solde()
    {
        DB DBS = new DB(this);
        // Both totals are read from the DB for the current start and end ints, so they always
        // follow the range shown in the fields.
        double total_in = DBS.Get_All_Paiement_IN_Conf_By_Date(YD,MD,JD,YF,MF,JF);
        double total_out = DBS.Get_All_Paiement_Out_Conf_By_Date(YD,MD,JD,YF,MF,JF);
        EditText total_in_Text = findViewById(R.id.total_in) ;
        EditText total_out_Text = findViewById(R.id.total_out) ;

        // Only the incoming field gets a hint, which is its label followed by the currency symbol.
        total_in_Text.setHint(getString(R.string.caisse_in)+" "+Get_Devise_Symbol()) ;
        total_in_Text.setAutofillHints(getString(R.string.caisse_in)+" "+Get_Devise_Symbol()) ;

        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device language; for
        // example, 1234.5 shows as 1234.50.
        total_in_Text.setText(String.format(Locale.ENGLISH,"%.2f",total_in)) ;
        total_out_Text.setText(String.format(Locale.ENGLISH,"%.2f",total_out)) ;
    }
    private void update_date_text_d()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        EditText Date_T = findViewById(R.id.date_d) ;
        // getInstance starts at the current moment and only year, month and day are overwritten;
        // the time of day stays at now, which the dd/MM/yyyy format drops.
        Calendar c = Calendar.getInstance() ;

        // MD is 1-based, while Calendar.MONTH expects 0 for the first month, so 3 becomes 2.
        int m = MD - 1 ;

        c.set(Calendar.YEAR,YD);
        c.set(Calendar.MONTH,m);
        c.set(Calendar.DAY_OF_MONTH,JD);


        Date_T.setText(sdf.format(c.getTime())) ;
        // The flag is set before the reload, so a later picker opens on this date; the range check
        // runs last, after the list has already been refreshed.
        date_debut_chooser = true ;
        Show_All_Transactions();
        Is_Valide_Date();
    }
    private void update_date_text_f()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        EditText Date_T = findViewById(R.id.date_f) ;
        Calendar c = Calendar.getInstance() ;

        int m = MF - 1 ;

        c.set(Calendar.YEAR,YF);
        c.set(Calendar.MONTH,m);
        c.set(Calendar.DAY_OF_MONTH,JF);

        Date_T.setText(sdf.format(c.getTime())) ;
        date_fin_chooser = true ;
        Show_All_Transactions();
        Is_Valide_Date();

    }
    public void show_datepicker_debut()
    {
        // A fresh calendar each time; if no start date is stored yet, the picker opens on today.
        myCalendar_debut = Calendar.getInstance();

        if(date_debut_chooser)
        {
            int m = MD - 1 ;

            myCalendar_debut.set(Calendar.YEAR,YD);
            myCalendar_debut.set(Calendar.MONTH,m);
            myCalendar_debut.set(Calendar.DAY_OF_MONTH,JD);
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, monthOfYear);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                YD = year ;
                // The picker reports 0-based months, but the stored months are 1-based, so a
                // picked value of 0 is kept as 1.
                MD = monthOfYear + 1;
                JD = dayOfMonth ;


                update_date_text_d() ;


            }

        };
        DatePickerDialog dpkr = new DatePickerDialog(this, date, myCalendar_debut
                .get(Calendar.YEAR), myCalendar_debut.get(Calendar.MONTH),
                myCalendar_debut.get(Calendar.DAY_OF_MONTH));
        dpkr.show();
    }
    public void show_datepicker_fin()
    {
        // Same flow as the start picker, but it writes YF/MF/JF and redraws the end field.
        myCalendar_fin = Calendar.getInstance();

        if(date_fin_chooser)
        {
            int m = MF - 1 ;

            myCalendar_fin.set(Calendar.YEAR,YF);
            myCalendar_fin.set(Calendar.MONTH,m);
            myCalendar_fin.set(Calendar.DAY_OF_MONTH,JF);
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar_fin.set(Calendar.YEAR, year);
                myCalendar_fin.set(Calendar.MONTH, monthOfYear);
                myCalendar_fin.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                YF = year ;
                MF = monthOfYear + 1;
                JF = dayOfMonth ;
                update_date_text_f() ;
            }


        };
        DatePickerDialog dpkr = new DatePickerDialog(this, date, myCalendar_fin
                .get(Calendar.YEAR), myCalendar_fin.get(Calendar.MONTH),
                myCalendar_fin.get(Calendar.DAY_OF_MONTH));
        dpkr.show();


    }
    public boolean Is_Valide_Date()
    {
        try {
            // The strings are built without zero padding, for example day 5 and month 3 give
            // "5/3/" followed by the year; the dd/MM/yyyy parser still reads single digits.
            String D_d = JD+"/"+MD+"/"+YD ;
            String D_f = JF+"/"+MF+"/"+YF ;

            Date d1 = new SimpleDateFormat("dd/MM/yyyy").parse(D_d);
            Date d2 = new SimpleDateFormat("dd/MM/yyyy").parse(D_f);

            // Equal dates pass. Only an end strictly earlier than the start shows the toast and
            // returns false.
            if( d2.before(d1))
            {
                FancyToast.makeText(journal_caisse.this, getString(R.string.invalide_date), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show() ;
                return false ;

            }

        }
        catch (Exception ignored)
        {

        }

        // A parse failure falls through the empty catch and counts as a valid range.
        return true ;

    }
    public void Show_All_Transactions()
    {
        ListView financials = findViewById(R.id.list_journal);
        TextView note_centered = findViewById(R.id.text_not_data);
        try {
            DB DBS = new DB(this);
            ArrayList<cls_paiement> cls_paiementArrayList = new ArrayList<cls_paiement>();
            // Loads the confirmed payments whose dates fall in the current six-int range.
            cls_paiementArrayList = DBS.Get_All_Paiement_Conf_By_Date(YD,MD,JD,YF,MF,JF)  ;

            // On an empty result the list is hidden and the no-data note is shown. Totals are
            // refreshed in both branches so they always match the new range.
            if(cls_paiementArrayList.size() ==0)
            {
                financials.setVisibility(View.GONE);
                note_centered.setVisibility(View.VISIBLE);
                Ini_Solde();
            }
            else
            {
                Listresource_Journal adapter = new Listresource_Journal(this, cls_paiementArrayList);
                financials.setAdapter(adapter);
                Ini_Solde();
                financials.setVisibility(View.VISIBLE);
                note_centered.setVisibility(View.GONE);
            }

        }
        catch (Exception e)
        {
            // Any failure, including one from the DB, appears as a long toast with the exception
            // message and a " - 1 !" suffix.
            FancyToast.makeText(journal_caisse.this, e.getMessage()+" - 1 !"  , FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show() ;
        }
    }
    /**
     * Formats a date given as day, 1-based month and year into dd/MM/yyyy, using the same
     * minus-one month conversion as update_date_text_d.
     */
    private String Get_Date_Text(int j, int m, int y)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar c = Calendar.getInstance() ;
        int mi = m - 1 ;

        c.set(Calendar.YEAR,y);
        c.set(Calendar.MONTH,mi);
        c.set(Calendar.DAY_OF_MONTH,j);

        return sdf.format(c.getTime()) ;
    }
    /**
     * Wraps the payment list for the ListView; the row position also serves as the item id.
     */
    class Listresource_Journal extends BaseAdapter {

        Context contx;
        ArrayList<cls_paiement> lstp;

        public Listresource_Journal(Context contx, ArrayList<cls_paiement> lstp) {
            this.contx = contx;
            this.lstp = lstp;
        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int position) {
            return lstp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertview, ViewGroup parent) {
            // A new row is inflated on every call; convertview is not reused.
            View row = getLayoutInflater().inflate(R.layout.item_caisse_journal, parent, false);

            TextView paimeent_n = row.findViewById(R.id.txt_n_paiement);
            TextView paiment_solde = row.findViewById(R.id.txt_solde);
            TextView paiment_date = row.findViewById(R.id.txt_date);
            TextView paiment_type = row.findViewById(R.id.txt_type);
            ImageView paiement_img = row.findViewById(R.id.in_out);

            cls_paiement p = lstp.get(i);
            // A DB handle is opened for each row to look up the payment's type by the id stored in
            // the payment.
            DB DBS = new DB(journal_caisse.this);
            cls_type_paiement pt = DBS.Get_Paiement_Type(p.getType_paiement());

            paimeent_n.setText("" + p.getNPaiement());
            paiment_date.setText("" + Get_Date_Text(p.getJ(), p.getM(), p.getY()));
            paiment_solde.setText(String.format(Locale.ENGLISH,"%.2f", p.getValeur()).replace(",",".") + " " + Get_Devise_Symbol());
            paiment_type.setText("" + pt.getName());

            // A cof of 1 marks money in and -1 marks money out; any other value leaves the icon
            // with no background.
            if (pt.getCof() == 1) {
                paiement_img.setBackground(getDrawable(R.drawable.ic_caisse_in));
            } else if (pt.getCof() == -1) {
                paiement_img.setBackground(getDrawable(R.drawable.ic_caisse_out));
            }


            return row;
        }


    }
    /**
     * Returns the symbol of the stored currency, or an empty string when none is stored, in which
     * case amounts end with a bare space.
     */
    public String Get_Devise_Symbol()
    {
        String Sys = "" ;
        DB DBS = new DB(this) ;

        cls_devise d = DBS.Get_Devise() ;

        if(d != null)
        {
            Sys = d.getSymbol() ;
        }

        return Sys ;
    }
    @Override
    public void onBackPressed() {
        // CLEAR_TOP plus finish returns to the caisse screen and removes this one from the stack.
        Intent cli = new Intent(this, caisse.class);
        startActivity(cli.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
