/*
 * Shows the stored type-3 objectives (a sales goal for one product brand over a date range) in a
 * list, and lets the user add, edit and delete them through dialogs. onCreate wires the back and
 * add buttons, then loads the language, the currency symbol and the list. The list is rebuilt by
 * Show_All_Objectif after each successful insert, update or delete. The add and edit dialogs share
 * the activity fields YD to JF and the two chooser flags with the date pickers and the
 * update_date_text helpers, so the values saved on OK are whatever the latest picker or prefill
 * wrote. Each list row queries the database for the brand's sales inside the objective's interval
 * and shows the total, the remainder and the percentage of the goal.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_objectif;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class objectif_list3  extends Activity {
    /**
     * Devise is the currency symbol appended after every amount in the rows. Lang is read in
     * Ini_Lang, and "ar" flips the back arrow.
     */
    String Devise="",Lang="fr";
    /**
     * Objectives currently shown in the ListView; the list is replaced on every call to
     * Show_All_Objectif.
     */
    ArrayList<cls_objectif> ALL_Objectifs;
    /**
     * Calendars behind the start and end pickers; each one is recreated whenever its picker opens.
     */
    Calendar myCalendar_debut,myCalendar_fin;
    /**
     * These flags are set to true only by update_date_text_d and update_date_text_f. The OK
     * handlers refuse to save until both are true.
     */
    boolean date_debut_chooser=false,date_fin_chooser=false;
    /**
     * Start (D) and end (F) dates as year, month and day, with the month stored from 1 to 12.
     * Calendar months run from 0 to 11, so the code subtracts 1 when it builds a Calendar and adds
     * 1 when it reads a picker. For example, the picker reports March as monthOfYear 2, which is
     * stored as MD 3.
     */
    int YD=0,MD=0,JD=0,YF=0,MF=0,JF=0;
    /**
     * Brands behind the dialog spinner, with an empty placeholder at index 0, so a spinner
     * position is also an index into this list. The list is rebuilt each time a dialog opens.
     */
    ArrayList<cls_cat_item2> ALL_Marque;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objectif_list3);
        ImageView prologo2= findViewById(R.id.prec);
        ImageView btn_add =findViewById(R.id.add);
        prologo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while building the add dialog is shown as a long toast with
                // its message instead of propagating.
                try {
                    Add_Objectif_Type3();
                }catch (Exception ex){
                    Toast.makeText(objectif_list3.this, ""+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        Ini_Lang();
        // Devise must be loaded before Show_All_Objectif, because the rows built by the adapter
        // append it to every amount.
        Ini_Devise();
        Show_All_Objectif();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.onAttach before the superclass stores
        // it, so resources are resolved with the context that helper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang(){
        ImageView prologo2= findViewById(R.id.prec);
        DB_META dbmeta = new DB_META(getApplicationContext());
        Lang=dbmeta.Get_Lang();
        // For Arabic the back arrow is turned 180 degrees so that it points the right-to-left way.
        if(Lang.equals("ar")){prologo2.setRotation(180);}
    }

    public void Ini_Devise()
    { Devise =Get_Devise_Symbol(); }

    public void Show_All_Objectif()
    {
        DB db=new DB(objectif_list3.this);
        ALL_Objectifs=new ArrayList<>();
        // Only objectives of type 3 are loaded; the add and edit dialogs also save with type 3.
        ALL_Objectifs=db.Get_All_Objectifs_Type(3);
        ListView vll=findViewById(R.id.list_obj);
        TextView not = findViewById(R.id.text_not_data);
        try {
            // An empty result hides the ListView and shows the no-data text. Otherwise a fresh
            // adapter is set on each call, which redraws every row.
            if(ALL_Objectifs.size()==0){vll.setVisibility(View.GONE);not.setVisibility(View.VISIBLE);}else{
                vll.setAdapter(new Listresource_Objectifs_3(objectif_list3.this,ALL_Objectifs));
                vll.setVisibility(View.VISIBLE);not.setVisibility(View.GONE);
            }
        }catch (Exception e){FancyToast.makeText(objectif_list3.this, ""+e.getMessage()+" - 3 !", Toast.LENGTH_LONG, FancyToast.ERROR,false).show();}

    }
    public String Get_Devise_Symbol()
    {
        DB db=new DB(objectif_list3.this);
        cls_devise dvz=db.Get_Devise();
        String devis="";
        // With no stored currency the symbol stays empty, and amounts then end with a single
        // space.
        if(dvz!=null){ devis=dvz.getSymbol(); }
        return devis;
    }
    public void Add_Objectif_Type3(){
        // The flags are cleared so that a new objective needs both dates picked in this dialog.
        // Values left in YD to JF by an earlier dialog stay in the fields but are not accepted
        // until they are picked again.
        date_debut_chooser = false;date_fin_chooser = false;
        LayoutInflater li = LayoutInflater.from(objectif_list3.this);
        final View promptsView = li.inflate(R.layout.alert_add_obj_t3, null);
        View canal_tit = li.inflate(R.layout.view_tit, null);
        TextView txt_tit = canal_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit = canal_tit.findViewById(R.id.icon_tit);

        final EditText edit_dd=promptsView.findViewById(R.id.date_d);
        final EditText edit_df=promptsView.findViewById(R.id.date_f);
        final EditText edit_ca=promptsView.findViewById(R.id.val);
        final Spinner spc = promptsView.findViewById(R.id.list_cat);
        // Passing 0 matches the placeholder's id, so the new dialog opens with no brand selected.
        Ini_Sp_Marque(promptsView,0);
        txt_tit.setText(getString(R.string.obj_add));
        icon_tit.setBackground(getDrawable(R.drawable.ic_goal2));
        edit_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { show_datepicker_debut(edit_dd); }
        });
        edit_df.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { show_datepicker_fin(edit_df); }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(objectif_list3.this);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setIcon(R.drawable.ic_goal2);
        alertDialogBuilder.setCustomTitle(canal_tit);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), null);
        alertDialogBuilder.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // listener set after show() so that the dialog stays open when validation fails
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks run in this order: start date, end date, non-empty value, chosen
                    // brand. Each failure shows its own warning toast and leaves the dialog open.
                    if(date_debut_chooser==true){
                        if(date_fin_chooser==true){
                            if(!edit_ca.getText().toString().trim().equals("")){
                                try {
                                    DB db=new DB(objectif_list3.this);
                                    // Text that is not a number throws NumberFormatException. The
                                    // inner catch turns it into the obj_add_val toast.
                                    double obj=Double.parseDouble(edit_ca.getText().toString().trim());
                                    int poc=spc.getSelectedItemPosition();
                                    // Position 0 is the empty placeholder, so a real brand must be
                                    // selected.
                                    if(poc>0){
                                    int cat_id=ALL_Marque.get(poc).getId();
                                    // The new objective gets id 0 and type 3. A result of 1 counts
                                    // as success: a toast is shown, the dialog is dismissed and
                                    // the list reloaded. Any other result keeps the dialog open
                                    // with an error toast.
                                    int res=db.Insert_Objectif(new cls_objectif(0,3,YD,MD,JD,YF,MF,JF,cat_id,obj));
                                    if(res==1){FancyToast.makeText(objectif_list3.this,getString(R.string.obj_add_ok),Toast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();alertDialog.dismiss();Show_All_Objectif();}
                                    else{FancyToast.makeText(objectif_list3.this,getString(R.string.obj_add_no),Toast.LENGTH_SHORT,FancyToast.ERROR,false).show();}
                                    }else{FancyToast.makeText(objectif_list3.this,getString(R.string.obj_mrq_ch),Toast.LENGTH_SHORT,FancyToast.WARNING,false).show();}
                                }catch (Exception ex){FancyToast.makeText(objectif_list3.this,getString(R.string.obj_add_val),Toast.LENGTH_SHORT,FancyToast.ERROR,false).show();}
                            }else{FancyToast.makeText(objectif_list3.this,getString(R.string.obj_ca_empty),Toast.LENGTH_SHORT,FancyToast.WARNING,false).show();}
                        }else{FancyToast.makeText(objectif_list3.this, getString(R.string.obj_date_f), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();}
                    }else{FancyToast.makeText(objectif_list3.this, getString(R.string.obj_date_d), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();}
                }catch (Exception e){FancyToast.makeText(objectif_list3.this, e.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();}
            }
        });
    }

    /**
     * Opens the same dialog layout as the add flow, prefilled from obj_obj. On OK it writes back
     * to the same objective id.
     */
    public void Update_Objectif_Type3(cls_objectif obj_obj){
        LayoutInflater li = LayoutInflater.from(objectif_list3.this);
        final View promptsView = li.inflate(R.layout.alert_add_obj_t3, null);
        View canal_tit = li.inflate(R.layout.view_tit, null);
        TextView txt_tit = canal_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit = canal_tit.findViewById(R.id.icon_tit);

        final EditText edit_dd=promptsView.findViewById(R.id.date_d);
        final EditText edit_df=promptsView.findViewById(R.id.date_f);
        final EditText edit_ca=promptsView.findViewById(R.id.val);
        final Spinner spc = promptsView.findViewById(R.id.list_cat);
        // The goal id is passed as a brand id, so the spinner preselects the brand of this
        // objective.
        Ini_Sp_Marque(promptsView,obj_obj.getId_goal());
        txt_tit.setText(getString(R.string.obj_update));
        icon_tit.setBackground(getDrawable(R.drawable.ic_goal2));

        // The stored dates are copied into the shared fields. The two update_date_text calls then
        // fill the fields and set both chooser flags, so the user can save without picking the
        // dates again.
        YD=obj_obj.getYd();MD=obj_obj.getMd();JD=obj_obj.getJd();
        YF=obj_obj.getYf();MF=obj_obj.getMf();JF=obj_obj.getJf();
        update_date_text_d(edit_dd);update_date_text_f(edit_df);
        // String concatenation of the double shows the value as Java prints it, for example
        // 1500.0.
        edit_ca.setText(""+obj_obj.getVal());

        edit_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { show_datepicker_debut(edit_dd); }
        });
        edit_df.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { show_datepicker_fin(edit_df); }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(objectif_list3.this);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setIcon(R.drawable.ic_goal2);
        alertDialogBuilder.setCustomTitle(canal_tit);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), null);
        alertDialogBuilder.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(date_debut_chooser==true){
                        if(date_fin_chooser==true){
                            if(!edit_ca.getText().toString().trim().equals("")){
                                try {
                                    DB db=new DB(objectif_list3.this);
                                    double obj=Double.parseDouble(edit_ca.getText().toString().trim());
                                    int poc=spc.getSelectedItemPosition();
                                    if(poc>0){
                                        int cat_id=ALL_Marque.get(poc).getId();
                                        // Keeping obj_obj's id makes this an update of that
                                        // objective rather than a new row.
                                        int res=db.Update_Objectif(new cls_objectif(obj_obj.getId(),3,YD,MD,JD,YF,MF,JF,cat_id,obj));
                                        if(res==1){FancyToast.makeText(objectif_list3.this,getString(R.string.obj_update_ok),Toast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();alertDialog.dismiss();Show_All_Objectif();}
                                        else{FancyToast.makeText(objectif_list3.this,getString(R.string.obj_add_no),Toast.LENGTH_SHORT,FancyToast.ERROR,false).show();}
                                    }else{FancyToast.makeText(objectif_list3.this,getString(R.string.obj_mrq_ch),Toast.LENGTH_SHORT,FancyToast.WARNING,false).show();}
                                }catch (Exception ex){FancyToast.makeText(objectif_list3.this,getString(R.string.obj_add_val),Toast.LENGTH_SHORT,FancyToast.ERROR,false).show();}
                            }else{FancyToast.makeText(objectif_list3.this,getString(R.string.obj_ca_empty),Toast.LENGTH_SHORT,FancyToast.WARNING,false).show();}
                        }else{FancyToast.makeText(objectif_list3.this, getString(R.string.obj_date_f), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();}
                    }else{FancyToast.makeText(objectif_list3.this, getString(R.string.obj_date_d), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();}
                }catch (Exception e){FancyToast.makeText(objectif_list3.this, e.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();}
            }
        });
    }

    /**
     * Despite its name, poc is a brand id here, not a spinner position. The method fills the
     * spinner and selects the item with that id. Any exception is shown as a toast tagged " - 1
     * !".
     */
    public void Ini_Sp_Marque(View promptsView,int poc){
        try {
            Spinner sp = promptsView.findViewById(R.id.list_cat);
            DB dbx=new DB(objectif_list3.this);
            List<String> spinnerArray =  new ArrayList<String>();
            ALL_Marque =new ArrayList<>();
            ALL_Marque = dbx.Get_All_Marque_Produit();
            // an empty "no brand selected" item is put first
            ALL_Marque.add(0,new cls_cat_item2(0,""));
            // nx stays 0 when no brand id matches poc, which leaves the placeholder selected.
            int nx=0;
            for (int ix=0;ix<ALL_Marque.size();ix++){
                // Names are added in list order, so spinner position ix and ALL_Marque index ix
                // refer to the same brand.
                spinnerArray.add(""+ALL_Marque.get(ix).getName()); if(ALL_Marque.get(ix).getId()==poc){nx=ix;}
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    this, R.layout.list_item_down2, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.list_item_down);
            sp.setAdapter(spinnerArrayAdapter);
            sp.setSelection(nx);
        }catch (Exception xp){FancyToast.makeText(objectif_list3.this, ""+xp.getMessage()+" - 1 !", Toast.LENGTH_LONG, FancyToast.ERROR,false).show();}

    }
    /**
     * Formats a 1-based year, month and day as dd/MM/yyyy, with the day and month padded to two
     * digits. The list rows use it for their start and end dates.
     */
    public String Get_Date_Text(int Y,int M,int J)
    {
        // Locale.US keeps the digits and separators the same whatever the app language is.
        SimpleDateFormat pattern = new SimpleDateFormat("dd/MM/yyyy",Locale.US );
        EditText edit=findViewById(R.id.inpute_date);
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, Y);
        // The month is converted to Calendar's 0-based numbering.
        myCalendar.set(Calendar.MONTH, M-1);
        myCalendar.set(Calendar.DAY_OF_MONTH, J);
        return pattern.format(myCalendar.getTime());
    }
    public void show_datepicker_debut(EditText edit_d){
        // The picker opens on today's date unless a start date has already been chosen, in which
        // case it opens on that date.
        myCalendar_debut = Calendar.getInstance();
        if(date_debut_chooser==true){int Mc=MD-1;myCalendar_debut.set(Calendar.YEAR, YD);myCalendar_debut.set(Calendar.MONTH, Mc);myCalendar_debut.set(Calendar.DAY_OF_MONTH, JD);}
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, monthOfYear);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Converts the picked month back to 1-based before storing it. update_date_text_d
                // then shows the date and marks the start as chosen.
                YD=year;MD=monthOfYear+1;JD=dayOfMonth;update_date_text_d(edit_d);
            }
        };
        new DatePickerDialog(this, date, myCalendar_debut.get(Calendar.YEAR),myCalendar_debut.get(Calendar.MONTH), myCalendar_debut.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void show_datepicker_fin(EditText edit_f){
        // Same flow as the start picker, using the F fields and the end flag.
        myCalendar_fin = Calendar.getInstance();
        if(date_fin_chooser==true){int Mc=MF-1;myCalendar_fin.set(Calendar.YEAR, YF);myCalendar_fin.set(Calendar.MONTH, Mc);myCalendar_fin.set(Calendar.DAY_OF_MONTH, JF);}
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar_fin.set(Calendar.YEAR, year);
                myCalendar_fin.set(Calendar.MONTH, monthOfYear);
                myCalendar_fin.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                YF=year;MF=monthOfYear+1;JF=dayOfMonth;update_date_text_f(edit_f);
            }
        };
        new DatePickerDialog(this, date, myCalendar_fin.get(Calendar.YEAR),myCalendar_fin.get(Calendar.MONTH), myCalendar_fin.get(Calendar.DAY_OF_MONTH)).show();
   }

   /**
    * Writes the stored start date into the field and marks it chosen. It is reached both from the
    * picker callback and from the edit prefill.
    */
   private void update_date_text_d(EditText edit_d) {
       SimpleDateFormat pattern = new SimpleDateFormat("dd/MM/yyyy",Locale.US );
       Calendar myCalendar = Calendar.getInstance();
       int Mc=MD-1;
       myCalendar.set(Calendar.YEAR, YD);
       myCalendar.set(Calendar.MONTH, Mc);
       myCalendar.set(Calendar.DAY_OF_MONTH, JD);
       edit_d.setText(pattern.format(myCalendar.getTime()));
       date_debut_chooser=true;
    }

    private void update_date_text_f(EditText edit_f) {
        SimpleDateFormat pattern = new SimpleDateFormat("dd/MM/yyyy",Locale.US );
        Calendar myCalendar = Calendar.getInstance();
        int Mc=MF-1;
        myCalendar.set(Calendar.YEAR, YF);
        myCalendar.set(Calendar.MONTH, Mc);
        myCalendar.set(Calendar.DAY_OF_MONTH, JF);
        edit_f.setText(pattern.format(myCalendar.getTime()));
        date_fin_chooser=true;
    }
    // back pressed
    @Override
    public void onBackPressed() {
        // Back navigation always launches objectif_type instead of calling super, and finishes
        // this activity. The prec image goes through the same path.
        startActivity(new Intent(objectif_list3.this,objectif_type.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Replaces the default transition with a fade between the two activities.
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
    // adapter for the objectives list
    class Listresource_Objectifs_3 extends BaseAdapter {
        /**
         * Keeps a reference to the list passed in; rows are read from it by position.
         */
        Context contx; ArrayList<cls_objectif> lstp;
        public Listresource_Objectifs_3(Context cont, ArrayList<cls_objectif> lp){this.lstp=lp;this.contx=cont;}
        @Override public int getCount() {return lstp.size();}
        @Override public Object getItem(int i) {return lstp.get(i);}
        /**
         * The row position doubles as the item id.
         */
        @Override public long getItemId(int i) {return i;}
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, so the database queries below run each time a
            // row is drawn.
            View vw= getLayoutInflater().inflate(R.layout.item_objectifs4,viewGroup,false);
            TextView date_debut=vw.findViewById(R.id.date_debut);
            TextView date_fin=vw.findViewById(R.id.date_fin);
            TextView objectif_val=vw.findViewById(R.id.objectif_val);
            TextView objectif_realisation=vw.findViewById(R.id.objectif_realisation);
            TextView objectif_rest=vw.findViewById(R.id.objectif_rest);
            TextView progress_ct=vw.findViewById(R.id.text_view_progress);
            TextView objectif_goal=vw.findViewById(R.id.objectif_goal);
            ImageView btn_edit=vw.findViewById(R.id.btn_edit);
            ImageView btn_sup=vw.findViewById(R.id.btn_sup);
            ProgressBar progress_bar= (ProgressBar)vw. findViewById(R.id.progress_bar);
            // The bar is reset to zero before the computed progress is applied further down.
            progress_bar.setProgress(0);
            // The objective for this row is captured by the delete and edit listeners below.
            cls_objectif obj=lstp.get(i);
            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater layoutInflater = LayoutInflater.from(objectif_list3.this);
                    final View promptView = layoutInflater.inflate(R.layout.alert_item_txt, null);
                    final View promptView_tit = layoutInflater.inflate(R.layout.view_tit, null);
                    TextView txt_tit = promptView_tit.findViewById(R.id.txt_tit);
                    TextView alert_txt = promptView.findViewById(R.id.alert_txt);
                    ImageView icon_tit=promptView_tit.findViewById(R.id.icon_tit);
                    txt_tit.setText(R.string.obj_alert6);
                    alert_txt.setText(R.string.obj_alert5);
                    icon_tit.setBackgroundResource(R.drawable.ic_delete2);
                    final AlertDialog.Builder alert = new AlertDialog.Builder(objectif_list3.this);
                    alert.setView(promptView);
                    alert.setCustomTitle(promptView_tit);
                    // Deletion only happens after the user confirms. It deletes by objective id
                    // and then reloads the list, which builds a new adapter.
                    alert.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                DB dbx=new DB(objectif_list3.this);
                                // Any failure from the delete or the reload is shown as a long
                                // toast tagged " Obj N° 3 ".
                                dbx.Delete_Objectif(obj.getId());
                                Show_All_Objectif();
                                FancyToast.makeText(objectif_list3.this,getString(R.string.obj_alert4),Toast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }catch (Exception ex){FancyToast.makeText(objectif_list3.this, ""+ex.getMessage()+" Obj N° 3 ", Toast.LENGTH_LONG, FancyToast.ERROR,false).show();}
                        }
                    });
                    alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    });
                    // Both buttons use standard dialog listeners, so either one closes the
                    // confirmation dialog.
                    alert.show();
                }
            });
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { Update_Objectif_Type3(obj);
                }
            });
            DB dbe=new DB(objectif_list3.this);
            // Sums the sales of the objective's brand between its start date and end date, as the
            // database helper computes them.
            double total_vente_objectif=dbe.Get_Total_Vente_Marque_Interval(obj.getId_goal(),obj.getYd(),obj.getMd(),obj.getJd(),obj.getYf(),obj.getMf(),obj.getJf());
            // The remainder is sales minus goal, so it is negative until the goal is met: 750 sold
            // against 1000 gives -250.00.
            double total_rest_objectif=total_vente_objectif-obj.getVal();
            // Percent is sales times 100 over the goal, for example 750 sold against 1000 gives
            // 75.0. No sales gives 0.
            double total_vente_objectif_percent=total_vente_objectif>0 && obj.getVal()!=0?(total_vente_objectif*100)/obj.getVal():0;
            // The percentage is truncated to a whole number for the progress bar, so 75.8 becomes
            // 75.
            double total_vente_objectif_percent2=(int) total_vente_objectif_percent;
            date_debut.setText(Get_Date_Text(obj.getYd(),obj.getMd(),obj.getJd()));
            date_fin.setText(Get_Date_Text(obj.getYf(),obj.getMf(),obj.getJf()));
            // Locale.ENGLISH gives a dot as the decimal separator and two decimals, followed by
            // the currency symbol.
            objectif_val.setText(""+String.format(Locale.ENGLISH,"%.2f",obj.getVal()).replace(",",".")+ " "+Devise);
            objectif_realisation.setText(""+String.format(Locale.ENGLISH,"%.2f",total_vente_objectif).replace(",",".")+ " "+Devise);
            objectif_rest.setText(""+String.format(Locale.ENGLISH,"%.2f",total_rest_objectif).replace(",",".")+ " "+Devise);
            progress_ct.setText(""+String.format(Locale.ENGLISH,"%.2f",total_vente_objectif_percent).replace(",",".")+ "%");
            // The boolean argument animates the bar to the truncated percentage.
            progress_bar.setProgress((int) total_vente_objectif_percent2,true);
            // The brand's name is looked up by the objective's goal id and shown as the row's
            // goal.
            cls_cat_item2 parm=dbe.Get_Marque_Produit(obj.getId_goal());
            objectif_goal.setText(""+parm.getName());
        return vw;
        }
    }
}
