/*
 * Lists the tours stored in DB and lets the user start, end or delete one. onCreate flips the back
 * arrow for Arabic, asks DB whether a tour is currently open to decide what the main button does,
 * then fills the ListView through the inner adapter, which queries DB for each row's four money
 * totals. Starting, ending or deleting a tour writes through DB and then relaunches this activity
 * so the screen is rebuilt from the stored data. Start_New_Tour must set ThisYear, ThisMonth and
 * NEXT_Numeration before Coding_N_DOC reads them to build the tour number.
 */
package com.welmelin.distribybasic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_numeration;
import com.welmelin.distribybasic.model.cls_tourneer;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class List_Tourneer extends Activity {
    /**
     * Year and 1-based month of the tour being created; both are set by Start_New_Tour and then
     * read by Coding_N_DOC.
     */
    int ThisYear ;
    int ThisMonth ;
    /**
     * Selected list filter, 0 to 2, written by the Show_Filter dialog; 0 also selects the plain
     * filter icon.
     */
    int Type_Filter = 0;
    /**
     * Sequence number for the new tour within ThisMonth and ThisYear, as returned by DB.
     */
    int NEXT_Numeration = 0;
    /**
     * Set from the database by Ini_Tour, so after onCreate it reflects whether a tour is open
     * rather than this default.
     */
    boolean is_start_tour = true; //true while the button starts a new tour
    String Lang = "fr";
    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list__tourneer);
        ImageView prec = findViewById(R.id.prec);
        ImageView filter = findViewById(R.id.filter);
        TextView nw_tour = findViewById(R.id.nw_tour);

        nw_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves both actions; the flag chosen in Ini_Tour decides which one
                // runs.
                if(is_start_tour){
                    Start_New_Tour();
                }else{
                    End_This_Tour();
                }
            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the header arrow and the system back key leave the
                // screen the same way.
                onBackPressed();
            }
        });
        // Ini_Tour runs before the list is filled so the button label and the flag are correct
        // before the first tap.
        Ini_Lang();
        Ini_Tour();
        Show_All_Tournner();
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        // The activity uses the context returned by LocaleHelper.onAttach as its base, so strings
        // and layouts resolve through it.
        Context context = LocaleHelper.onAttach(baseContext);
        super.attachBaseContext(context);
    }
    public void Ini_Lang(){
        ImageView prec = findViewById(R.id.prec);
        // Reads the language stored through DB_META, replacing the "fr" default.
        Lang = new DB_META(getApplicationContext()).Get_Lang();
        // Under Arabic the back arrow is turned 180 degrees to point the other way.
        if(Lang.equals("ar")){ prec.setRotation(180); }

    }
    public void Ini_Tour(){
        DB db = new DB(this);
        // A non-null result means a tour is still open, so the button must offer to end it instead
        // of starting another.
        cls_tourneer tour_courant = db.Get_Courant_Tourneer();
        TextView nw_tour =findViewById(R.id.nw_tour);
        if(tour_courant != null ){
            is_start_tour = false;
            nw_tour.setText(R.string.end_tour);
            nw_tour.setBackground(getDrawable(R.drawable.bac_tour1));
        }else{
            is_start_tour = true;
            nw_tour.setText(R.string.start_tour);
            nw_tour.setBackground(getDrawable(R.drawable.bac_tour2));
        }

    }

    public void Start_New_Tour(){
        DB db = new DB(this);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the month is raised by one below; March reads as 2 and
        // is stored as 3.
        ThisYear = calendar.get(Calendar.YEAR);
        ThisMonth = calendar.get(Calendar.MONTH);
        ThisMonth = ThisMonth + 1;
        // The number is counted per month and year, so it is looked up with the values just
        // computed.
        NEXT_Numeration = db.Get_Next_Numeration_Tourneer(ThisMonth ,ThisYear);
        //Start new tour with NEXT_Numeration,ThisMonth, ThisYear
        String numero_tour = Coding_N_DOC();
        int jd = calendar.get(Calendar.YEAR);
        int mod = calendar.get(Calendar.MONTH)+1;
        int jdp =  calendar.get(Calendar.DAY_OF_MONTH);
        int hd = calendar.get(Calendar.HOUR_OF_DAY);
        int mid = calendar.get(Calendar.MINUTE);
        // The end fields are zero because the tour is still running; End_This_Tour fills them in
        // later.
        int jf = 0;
        int mof = 0;
        int hf = 0;
        int mif = 0;
        // Status 1 marks the tour as running; getView shows "in progress" and no end date for it.
        int st = 1;
        cls_tourneer new_tour = new cls_tourneer(0,numero_tour,jd,mod,jdp,hd,mid,jf,mof,hf,mif,jf,st);
        int verif_save = db.Insert_Tourneer(new_tour);
        // Only a return value of exactly 1 counts as success; any other value leaves the
        // numeration table untouched and shows the error toast.
        if(verif_save== 1){
            // The numeration row is saved only after the tour is stored, so a failed insert does
            // not record the number it would have used.
            cls_numeration new_num = new cls_numeration(0,0,NEXT_Numeration,ThisYear,ThisMonth);
            db.Insert_Numeration_Tourneer(new_num);
            //Enregistrement Ok.
            FancyToast.makeText(this,getString(R.string.start_tour_ok),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
            // Relaunching this activity rebuilds the button and the list from the database with
            // the new tour in it.
            Intent intent = new Intent(this, List_Tourneer.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        }else{
            //Échec de l'enregistrement.
            FancyToast.makeText(this,getString(R.string.start_tour_no),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
        }

    }
    public void End_This_Tour(){
        DB db = new DB(this);
        cls_tourneer tour_courant = db.Get_Courant_Tourneer();
        //End This Tour
        Calendar calendar = Calendar.getInstance();
        // When no tour is open nothing is written and the screen stays as it is.
        if(tour_courant != null ){


            int idt = tour_courant.getId();
            // End year, 1-based month, day, hour and minute are passed to DB in that order, along
            // with the tour id.
            int jf = calendar.get(Calendar.YEAR);
            int mof =calendar.get(Calendar.MONTH)+1;
            int mof2 = calendar.get(Calendar.DAY_OF_MONTH);
            int hf = calendar.get(Calendar.HOUR_OF_DAY);
            int mif =calendar.get(Calendar.MINUTE);
            db.End_Tourneer(idt,jf,mof,mof2,hf,mif);
            //Refrech Activity
            Intent intent = new Intent(this, List_Tourneer.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        }
    }

    /**
     * Opens a dialog with three check boxes for the filter, pre-checks the one matching
     * Type_Filter, and on OK stores the new choice, reloads the list and swaps the filter icon.
     */
    public void Show_Filter(){
        LayoutInflater li = LayoutInflater.from(this);
        View alertLayout = li.inflate(R.layout.alert_filter_achat, null);
        View titleLayout = li.inflate(R.layout.view_tit, null);

        TextView tit = titleLayout.findViewById(R.id.txt_tit);
        ImageView icon = titleLayout.findViewById(R.id.icon_tit);
        ImageView filter = findViewById(R.id.filter);

        @SuppressLint("MissingInflatedId") CheckBox filter0 = alertLayout.findViewById(R.id.checkBox_filter0);
        @SuppressLint("MissingInflatedId") CheckBox filter1 = alertLayout.findViewById(R.id.checkBox_filter1);
        @SuppressLint("MissingInflatedId") CheckBox filter2 = alertLayout.findViewById(R.id.checkBox_filter2);

        icon.setBackground(getDrawable(R.drawable.ic_filter_no));
        tit.setText(getString(R.string.stock_item2));
        // A Type_Filter outside 0 to 2 leaves all three boxes unchecked.
        if (Type_Filter == 0){
            filter0.setChecked(true);
            filter1.setChecked(false);
            filter2.setChecked(false);
        }else if(Type_Filter == 1){

            filter0.setChecked(false);
            filter1.setChecked(true);
            filter2.setChecked(false);
        }else if(Type_Filter == 2){
            filter0.setChecked(false);
            filter1.setChecked(false);
            filter2.setChecked(true);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        alert.setIcon(R.drawable.ic_filter_no);
        alert.setCustomTitle(titleLayout);

        // Each box clears the other two so at most one is checked; clicking the already checked
        // box toggles it off, which can leave none checked.
        filter0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter1.setChecked(false);
                filter2.setChecked(false);

            }
        });
        filter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter0.setChecked(false);
                filter2.setChecked(false);
            }
        });
        filter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter0.setChecked(false);
                filter1.setChecked(false);
            }
        });
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{



                    // Checked in order 0, 1, 2; if no box is checked Type_Filter keeps its
                    // previous value.
                    if(filter0.isChecked()){
                        Type_Filter = 0;
                    }else if(filter1.isChecked()){
                        Type_Filter = 1;
                    } else if (filter2.isChecked()) {
                        Type_Filter = 2;
                    }
                    Show_All_Tournner();

                    // The icon shows the active-filter look for any choice other than 0.
                    if(Type_Filter == 0){ filter.setBackground(getDrawable(R.drawable.ic_filter_no));  }else{filter.setBackground(getDrawable(R.drawable.ic_filter_ok)); }
                }catch(Exception e){ FancyToast.makeText(List_Tourneer.this,e.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();}
            }
        });


        AlertDialog dia = alert.create();
        dia.show();
    }


    /**
     * Rebuilds the adapter from every tour in DB; an empty result hides the list and shows the
     * no-data text instead, and any exception is shown as a toast tagged "1".
     */
    public void Show_All_Tournner(){

        ListView list = findViewById(R.id.list_tour);
        TextView text = findViewById(R.id.text_not_data);
        try{
            DB db = new DB(this);
            ArrayList<cls_tourneer> all_tour = new ArrayList<cls_tourneer>();
            // The empty list created just above is replaced by this result, so it is never used.
            all_tour =db.Get_All_Tourneer();


            if(all_tour.size() == 0){
                list.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
            }else{
                Listresource_Tour adapter = new Listresource_Tour(List_Tourneer.this, all_tour);
                list.setAdapter(adapter);
                list.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
            }

        }catch(Exception e ){
            FancyToast.makeText(this,e.getMessage()+ " - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }
    }
    /**
     * Returns true only when the tour has no operations and no payments linked to it; otherwise it
     * warns with a toast and returns false, so deletion is blocked.
     */
    public boolean Check_Bl_In_Tour(int id){
        DB db = new DB(List_Tourneer.this);
        boolean verif = false;
        ArrayList<?> all_operation = new ArrayList<>();
        ArrayList<?> all_paiement = new ArrayList<>();
        all_operation = db.Get_All_Operation_By_Tourneer(id);
        all_paiement = db.Get_All_Paiement_By_Tourneer(id);
        if(all_operation.size() ==0 && all_paiement.size() ==0){
            verif = true;
        }else{
            verif = false;
            //Alert => operations or payments are linked to this tour.
            FancyToast.makeText(List_Tourneer.this, getString(R.string.sup_tour),FancyToast.LENGTH_SHORT, FancyToast.WARNING,false).show();
        }
        return verif;
    }
    /**
     * Adapter over the tour list; item ids are simply positions, and each row shows the tour
     * number, start and end dates, status and four totals.
     */
    class  Listresource_Tour extends BaseAdapter {
        Context context;
        ArrayList<cls_tourneer> all_tour ;

        public Listresource_Tour(Context context, ArrayList<cls_tourneer> all_tour) {
            this.context = context;
            this.all_tour = all_tour;

        }
        @Override
        public int getCount() {
            return all_tour.size();
        }

        @Override
        public Object getItem(int position) {
            return all_tour.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView( int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused, so each row
            // also repeats its database queries.
            View view = getLayoutInflater().inflate(R.layout.item_tour, parent, false);
            TextView numero = view.findViewById(R.id.txt_rs);
            TextView date1 = view.findViewById(R.id.tour_item1);
            TextView date2 = view.findViewById(R.id.tour_item2);
            TextView data1 = view.findViewById(R.id.tour_item3);
            TextView data2 = view.findViewById(R.id.tour_item4);
            TextView data3 = view.findViewById(R.id.tour_item5);
            TextView data4 = view.findViewById(R.id.tour_item6);
            TextView st = view.findViewById(R.id.st_tour);

            ImageView sup = view.findViewById(R.id.btn_sup);

            final cls_tourneer tour= all_tour.get(position);

            // Deletion asks Check_Bl_In_Tour first and only opens the confirmation dialog when the
            // tour has nothing linked to it.
            sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        //Requette BL Opeartion et Vérification de Paiement
                        boolean verification = Check_Bl_In_Tour(tour.getId());

                        if(verification){
                            LayoutInflater li = LayoutInflater.from(List_Tourneer.this);

                            View alertLayout = li.inflate(R.layout.alert_item_txt, null);
                            View titleLayout = li.inflate(R.layout.view_tit, null);
                            TextView tit = titleLayout.findViewById(R.id.txt_tit);
                            TextView mess = alertLayout.findViewById(R.id.alert_txt);
                            ImageView icon = titleLayout.findViewById(R.id.icon_tit);
                            tit.setText(R.string.tour_alert6);
                            mess.setText(R.string.tour_alert5);
                            icon.setBackgroundResource(R.drawable.ic_delete2);

                            AlertDialog.Builder alert = new AlertDialog.Builder(List_Tourneer.this);
                            alert.setView(alertLayout);
                            alert.setCustomTitle(titleLayout);
                            alert.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try{
                                                DB db = new DB(List_Tourneer.this);
                                                // After the row is deleted the list is reloaded and
                                                // the activity is also relaunched, so the button
                                                // state is recomputed too.
                                                db.Delete_Tourneer(tour.getId());
                                                Show_All_Tournner();
                                                FancyToast.makeText(List_Tourneer.this,getString(R.string.tour_alert4),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                                                Intent intent = new Intent(List_Tourneer.this, List_Tourneer.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                            }catch(Exception e){
                                            // The "N° 3" and "N° 2" suffixes tell the delete step
                                            // and the check step apart in the error toast.
                                            FancyToast.makeText(List_Tourneer.this,e.getMessage()+ " N° 3 ",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                                        }

                                    }
                                });

                                alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                            alert.show();
                        }

                    }catch(Exception e){
                        FancyToast.makeText(List_Tourneer.this,e.getMessage()+ " N° 2 ",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                    }

                }
            });

            DB db =new DB(List_Tourneer.this);




            numero.setText(tour.getNumero());
            // Stored month values are 1-based; Get_Date_Text converts them for Calendar.
            String str_date_debut = Get_Date_Text(tour.getJd() , tour.getMod(),tour.getYd(),tour.getHd(),tour.getMid());
            date1.setText(str_date_debut);
            // Status 1 is a running tour, so the end-date text is left empty; any other status is
            // shown as finished with its end date.
            if(tour.getSt() == 1){
                date2.setText("");
                st.setText(getString(R.string.st_tour1));
                st.setBackground(getDrawable(R.drawable.bac6));
            }else{
                String str_date_fin = Get_Date_Text(tour.getJf(),tour.getMof(),tour.getYf(),tour.getHf(),tour.getMif());
                date2.setText(str_date_fin);
                st.setText(getString(R.string.st_tour2));
                st.setBackground(getDrawable(R.drawable.bac4));
            }

            double total_vente = db.Get_Total_Vente_By_Tour(tour.getId());
            // Each total is printed with two decimals and a dot under Locale.ENGLISH, then the
            // currency symbol; 1234.5 gives "1234.50" followed by a space and the symbol.
            data1.setText(String.format(Locale.ENGLISH, "%.2f",total_vente).replace(",", ".")+" "+Get_Devise_Symbol());
            double total_paiement =db.Get_Total_Paiement_Vente_By_Tournner(tour.getId());
            data2.setText(String.format(Locale.ENGLISH, "%.2f" ,total_paiement).replace(",", ".") + " "+Get_Devise_Symbol());
            double total_retour =db.Get_Total_Retour_By_Tourneer(tour.getId());
            data3.setText(String.format(Locale.ENGLISH, "%.2f" ,total_retour).replace(",", ".") +" "+Get_Devise_Symbol());
            double total_rembourser =db.Get_Total_Paiement_Remb_Vente_By_Tourneer(tour.getId());
            data4.setText(String.format(Locale.ENGLISH, "%.2f",total_rembourser).replace(",", ".") +" "+Get_Devise_Symbol());

            return view;
        }
    }

    /**
     * Builds "Tour" + two-digit number + "/" + two-digit month + "/" + year; number 7 in month 3
     * gives "Tour07/03/" followed by the year, and number 12 in month 11 gives "Tour12/11/".
     * Numbers of 100 or more simply get longer.
     */
    public String Coding_N_DOC(){
        String code_str = "";
        //Numbers below 10 get a leading zero.
        if(NEXT_Numeration < 10 ){
            code_str = "Tour0"+NEXT_Numeration;
        }else{
            code_str = "Tour"+NEXT_Numeration;
        }

        if( ThisMonth < 10){
            code_str = code_str +"/0"+ThisMonth;
        }else{
            code_str = code_str +"/"+ThisMonth;
        }
        code_str =code_str+"/"+ThisYear;

        return code_str;
    }
    /**
     * Returns the symbol of the currency stored in DB, or an empty string when none is stored, so
     * amounts then end with a trailing space.
     */
    public String Get_Devise_Symbol(){
        DB db = new DB(this);
        String symbol = "";
        cls_devise dev =db.Get_Devise();
        if(dev != null){
            symbol = dev.getSymbol();
        }
        return symbol;
    }
    /**
     * Expects a 1-based month and returns text such as "05/03/yyyy 09:07" for day 5, month 3, hour
     * 9, minute 7.
     */
    private String Get_Date_Text(int day,int month,int year,int hour,int min) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        // Starts from the current time, so seconds and milliseconds stay at their current values;
        // the pattern does not show them.
        Calendar calen =  Calendar.getInstance();
        calen.set(Calendar.YEAR, year);
        // Calendar months are zero-based, hence the minus one; Calendar is lenient, so
        // out-of-range values roll over, for example day 0 becomes the last day of the previous
        // month.
        calen.set(Calendar.MONTH, month - 1);
        calen.set(Calendar.DAY_OF_MONTH, day );
        calen.set(Calendar.HOUR_OF_DAY, hour );
        calen.set(Calendar.MINUTE, min );


        String date_d ="";
        java.util.Date date = calen.getTime();
        date_d = formatter.format(date);


        return date_d;
    }
    /**
     * Going back opens Livraison_mobile, clearing what lies above one below, and closes this
     * screen. The prec button uses the same path.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Livraison_mobile.class);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
