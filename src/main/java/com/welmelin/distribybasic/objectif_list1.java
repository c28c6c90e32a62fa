/*
 * Shows the stored type-1 sales objectives in a list and lets the user add, edit or delete them
 * through dialogs. onCreate wires the header buttons, reads the language and the currency symbol,
 * then calls Show_All_Objectif, which loads the objectives and hands them to the inner adapter.
 * For each row the adapter asks DB for the sales total between the objective's start and end dates
 * and shows the amount achieved, the difference from the target and a percentage. The add and edit
 * dialogs share the activity fields YD to JF and the two chooser flags with the date picker
 * methods. The pickers write those fields, update_date_text_d and update_date_text_f format them
 * into the dialog and set the flags, and the OK handlers check the flags before saving and
 * reloading the list.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_objectif;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class objectif_list1 extends Activity {

    /**
     * Currency symbol appended to every amount in the rows. It is empty when DB has no currency
     * record, and it must be set before the adapter draws any row.
     */
    String Devise="";
    /**
     * Replaced on every Show_All_Objectif call, and the adapter works on this same list reference.
     */
    ArrayList<cls_objectif> ALL_Objectifs;
    /**
     * Recreated each time a picker opens, so they only seed the picker's initial date and hold its
     * selection.
     */
    Calendar myCalendar_debut;
    Calendar myCalendar_fin;
    /**
     * Become true once a date has been written into the dialog field by update_date_text_d or
     * update_date_text_f. Both OK handlers refuse to save until both flags are true.
     */
    boolean date_debut_chooser =false;
    boolean date_fin_chooser =false;
    /**
     * Start (YD, MD, JD) and end (YF, MF, JF) year, month and day, with 1-based months (January =
     * 1). Code subtracts 1 before handing a month to Calendar. Both dialogs and both pickers use
     * these same fields, so they hold the values of whichever dialog was open last.
     */
    int YD = 0,MD = 0,JD = 0,YF = 0,MF = 0,JF =0;
    /**
     * Defaults to "fr" until Ini_Lang reads the stored language.
     */
    String Lang = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objectif_list1);
        final ImageView prec = findViewById(R.id.prec);
        final ImageView add = findViewById(R.id.add);

        // The back arrow goes through onBackPressed, so it behaves like the system back key.
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Any exception raised while building the add dialog is shown as a plain toast with its
        // message instead of propagating.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Add_Objectif_Type1();
                }catch (Exception ex){
                    Toast.makeText(objectif_list1.this, ""+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Ini_Devise must run before Show_All_Objectif, because getView appends Devise to every
        // amount it formats.
        Ini_Lang();
        Ini_Devise();
        Show_All_Objectif();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang(){
        final ImageView prec = findViewById(R.id.prec);
        Lang = new DB_META(getApplicationContext()).Get_Lang();
        // For "ar" the back arrow is turned 180 degrees so that it points the other way.
        if(Lang.equals("ar")){prec.setRotation(180);}
    }

    public void Ini_Devise(){
        Devise = Get_Devise_Symbol();
    }

    /**
     * Loads the type-1 objectives from DB. An empty result hides the list and shows the no-data
     * text, otherwise a new adapter is set. Every successful add, update or delete calls this
     * method again to redraw the list.
     */
    public void Show_All_Objectif(){
        DB BD = new DB(objectif_list1.this);
        ALL_Objectifs = new ArrayList<>();
        ALL_Objectifs = BD.Get_All_Objectifs_Type(1);
        ListView list_obj = findViewById(R.id.list_obj);
        TextView text_not_data = findViewById(R.id.text_not_data);
        try{
            // Errors while filling the views appear as an error toast whose message ends with " -
            // 3 !".
            if(ALL_Objectifs.size() == 0) {list_obj.setVisibility(View.GONE);text_not_data.setVisibility(View.VISIBLE); }
            else {
                list_obj.setAdapter(new Listresource_Objectifs_1(objectif_list1.this, ALL_Objectifs));
                list_obj.setVisibility(View.VISIBLE);text_not_data.setVisibility(View.GONE);
            }
        }catch (Exception ex){FancyToast.makeText(objectif_list1.this,ex.getMessage()+" - 3 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show(); }
    }
    /**
     * Returns the stored currency symbol, or "" when DB has no currency, so amounts are then shown
     * with no symbol.
     */
    public String Get_Devise_Symbol(){
        cls_devise devise = new DB(objectif_list1.this).Get_Devise();
        if(devise!=null){return devise.getSymbol();}
        else{return "";}
    }

    /**
     * Adapter with one row per objective in lstp, using the row position as the item id.
     */
    class Listresource_Objectifs_1 extends BaseAdapter{

        Context contx;
        ArrayList<cls_objectif> lstp;

        public Listresource_Objectifs_1(Context contx, ArrayList<cls_objectif> lstp) {
            this.contx = contx;
            this.lstp = lstp;
        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int i) {
            return lstp.get(i);
        }

        @Override
        public long getItemId(int i) {return i;}

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call, so nothing from a previously drawn row
            // carries over. The progress bar is reset to 0 before its value is computed.
            view = getLayoutInflater().inflate(R.layout.item_objectifs,viewGroup,false);
            TextView date_debut = view.findViewById(R.id.date_debut);TextView date_fin = view.findViewById(R.id.date_fin);
            TextView objectif_val = view.findViewById(R.id.objectif_val);TextView objectif_realisation = view.findViewById(R.id.objectif_realisation);
            TextView objectif_rest = view.findViewById(R.id.objectif_rest);TextView text_view_progress = view.findViewById(R.id.text_view_progress);
            ImageView btn_edit =view.findViewById(R.id.btn_edit); ImageView btn_sup =view.findViewById(R.id.btn_sup);
            ProgressBar progress_bar = view.findViewById(R.id.progress_bar);progress_bar.setProgress(0);
                // Captured as final so that this row's delete and edit listeners act on this row's
                // objective.
                final cls_objectif temp = lstp.get(i);
                // Delete asks for confirmation first. The "oui" button deletes by id and reloads
                // the list, while "no" only closes the dialog.
                btn_sup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutInflater li = LayoutInflater.from(objectif_list1.this);
                        View promptsView = li.inflate(R.layout.alert_item_txt, null);
                        View titre_lay = li.inflate(R.layout.view_tit,null);
                        TextView titre = titre_lay.findViewById(R.id.txt_tit);
                        TextView alert = promptsView.findViewById(R.id.alert_txt);
                        ImageView img = titre_lay.findViewById(R.id.icon_tit);
                        titre.setText(R.string.obj_alert6);
                        alert.setText(R.string.obj_alert5);
                        img.setBackgroundResource(R.drawable.ic_delete2);
                        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(objectif_list1.this);
                        alertDialogBuilder.setView(promptsView);
                        alertDialogBuilder.setCustomTitle(titre_lay);
                        alertDialogBuilder.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                try{
                                    new DB(objectif_list1.this).Delete_Objectif(temp.getId());
                                    // Reloading after the delete removes the row. Any failure
                                    // shows an error toast ending with " Obj N° 3 ".
                                    Show_All_Objectif();
                                    FancyToast.makeText(objectif_list1.this,getString(R.string.obj_alert4),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                                }catch (Exception ex){
                                    FancyToast.makeText(objectif_list1.this,ex.getMessage()+" Obj N° 3 ",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                                }
                            }
                        }). setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialogBuilder.show();
                    }
                });
                btn_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the same dialog layout as the add button, but prefilled with this
                        // objective.
                        Update_Objectif_Type1(temp);
                    }
                });
                // Sales total over the objective's date interval, passed to DB as start and end
                // year, month and day.
                double total_vent = new DB(objectif_list1.this).Get_Total_Vente_Interval(temp.getYd(),temp.getMd(),temp.getJd(),temp.getYf(),temp.getMf(),temp.getJf());

                // Achieved amount minus target, so it is negative while the goal is not reached.
                // For example, a target of 1000 with 250 sold gives -750.
                double rest = total_vent - temp.getVal();
                int taux = 0;double taux2 = 0;
                // The percentage is computed only when sales are positive and the target is
                // non-zero, which also avoids dividing by zero. Otherwise it stays 0. For example,
                // 250 sold against 1000 gives 25.0, and 1500 sold gives 150.0.
                if(total_vent > 0 && temp.getVal() != 0){taux2 = ((100*total_vent)/(temp.getVal()));}
                // The int cast truncates for the bar, so 33.33 becomes 33, while the text below
                // still shows two decimals.
                taux = (int)taux2;
                date_debut.setText(Get_Date_Text(temp.getYd(),temp.getMd(),temp.getJd()));
                date_fin.setText(Get_Date_Text(temp.getYf(),temp.getMf(),temp.getJf()));
                // Locale.ENGLISH makes "%.2f" use a dot as decimal separator. For example, 1234.5
                // becomes "1234.50" followed by a space and the symbol.
                objectif_val.setText(String.format(Locale.ENGLISH, "%.2f", temp.getVal()).replace(",",".")+" "+Devise);
                objectif_realisation.setText(String.format(Locale.ENGLISH, "%.2f", total_vent).replace(",",".")+" "+Devise);
                objectif_rest.setText(String.format(Locale.ENGLISH, "%.2f", rest).replace(",",".")+" "+Devise);
                text_view_progress.setText(String.format(Locale.ENGLISH, "%.2f", taux2).replace(",",".")+"%");
                // The second argument animates the bar to the new value.
                progress_bar.setProgress(taux,true);
            return view;
        }
    }

    /**
     * Opens the dialog for a new type-1 objective, with a start date field, an end date field and
     * a value field. The objective is only saved from the OK button.
     */
    public void Add_Objectif_Type1(){
        // a new objective starts with no dates chosen, whatever a previous dialog left behind
        date_debut_chooser = false;date_fin_chooser = false;
        LayoutInflater li = LayoutInflater.from(objectif_list1.this);
        View promptsView = li.inflate(R.layout.alert_add_obj_t1, null);
        View titre_lay = li.inflate(R.layout.view_tit,null);
        TextView titre = titre_lay.findViewById(R.id.txt_tit);
        ImageView img = titre_lay.findViewById(R.id.icon_tit);
        final EditText edit_dd = promptsView.findViewById(R.id.date_d);
        final EditText edit_df = promptsView.findViewById(R.id.date_f);
        final EditText edit_ca = promptsView.findViewById(R.id.val);
        titre.setText(getString(R.string.obj_add));img.setBackground(getDrawable(R.drawable.ic_goal2));
        // Tapping a date field opens a picker, and the picker fills the field, so the field's text
        // itself is never read when saving.
        edit_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {show_datepicker_debut(edit_dd);}
        });
        edit_df.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { show_datepicker_fin(edit_df);}
        });
        AlertDialog.Builder alD = new AlertDialog.Builder(objectif_list1.this);
        alD.setView(promptsView);
        alD.setIcon(R.drawable.ic_goal2);
        alD.setCustomTitle(titre_lay);
        // Registered without a listener here, because the real handler is attached to the button
        // after the dialog is shown.
        alD.setPositiveButton(getString(R.string.ok),null);
        alD.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog d = alD.create();
        d.show();
        // the listener is set after show() so that invalid input keeps the dialog open
        Button positive = d.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Checks run in order: start date, then end date, then a non-empty value. Each
                    // failure shows its own warning toast and leaves the dialog open.
                    if(date_debut_chooser){
                        if(date_fin_chooser){
                            if(!edit_ca.getText().toString().trim().equals("")){
                                try{
                                    DB db = new DB(objectif_list1.this);
                                    // parseDouble throws on text such as "12a". That exception,
                                    // and any exception from the insert, is caught and shown as
                                    // the obj_add_val message.
                                    double val = Double.parseDouble(edit_ca.getText().toString().trim());
                                    // New objective with id 0, type 1, the shared date fields, 0
                                    // and the parsed value. Only a return of 1 closes the dialog
                                    // and reloads the list, and any other result shows obj_add_no.
                                    if(db.Insert_Objectif(new cls_objectif(0,1,YD,MD,JD,YF,MF,JF,0,val))==1){
                                        FancyToast.makeText(objectif_list1.this,getString(R.string.obj_add_ok),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                                        d.dismiss();Show_All_Objectif();
                                    }else{FancyToast.makeText(objectif_list1.this,getString(R.string.obj_add_no),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();}
                                }catch (Exception e){FancyToast.makeText(objectif_list1.this,getString(R.string.obj_add_val),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();}
                            }else{FancyToast.makeText(objectif_list1.this,getString(R.string.obj_ca_empty),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();}
                        }else{FancyToast.makeText(objectif_list1.this,getString(R.string.obj_date_f),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();}
                    }else{FancyToast.makeText(objectif_list1.this,getString(R.string.obj_date_d),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();}
                }catch (Exception ex){FancyToast.makeText(objectif_list1.this,ex.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();}
            }
        });
    }

    /**
     * Opens the same dialog layout for an existing objective, prefilled with its dates and value.
     * It saves under the same id and type.
     */
    public void Update_Objectif_Type1(final cls_objectif obj_obj){
        LayoutInflater li = LayoutInflater.from(objectif_list1.this);
        View promptsView = li.inflate(R.layout.alert_add_obj_t1, null);
        View titre_lay = li.inflate(R.layout.view_tit,null);
        TextView titre = titre_lay.findViewById(R.id.txt_tit);
        ImageView img = titre_lay.findViewById(R.id.icon_tit);
        final EditText edit_dd = promptsView.findViewById(R.id.date_d);
        final EditText edit_df = promptsView.findViewById(R.id.date_f);
        final EditText edit_ca = promptsView.findViewById(R.id.val);
        titre.setText(getString(R.string.obj_update));img.setBackground(getDrawable(R.drawable.ic_goal2));
        /* preparing data */
        YD = obj_obj.getYd();MD = obj_obj.getMd();JD = obj_obj.getJd();YF = obj_obj.getYf();MF = obj_obj.getMf();JF = obj_obj.getJf();
        // The objective's dates are first copied into the shared fields. Formatting them here also
        // sets both chooser flags, so OK succeeds even when the user changes neither date.
        update_date_text_d(edit_dd);update_date_text_f(edit_df);
        // Shows the value through double-to-string concatenation, so 1500 appears as "1500.0".
        edit_ca.setText(""+obj_obj.getVal());
        edit_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {show_datepicker_debut(edit_dd);}
        });
        edit_df.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { show_datepicker_fin(edit_df);}
        });
        AlertDialog.Builder alD = new AlertDialog.Builder(objectif_list1.this);
        alD.setView(promptsView);
        alD.setIcon(R.drawable.ic_goal2);
        alD.setCustomTitle(titre_lay);
        alD.setPositiveButton(getString(R.string.ok),null);
        alD.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog d = alD.create();
        d.show();
        // the listener is set after show() so that invalid input keeps the dialog open
        Button positive = d.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(date_debut_chooser){
                        if(date_fin_chooser){
                            if(!edit_ca.getText().toString().trim().equals("")){
                                try{
                                    DB db = new DB(objectif_list1.this);
                                    double val = Double.parseDouble(edit_ca.getText().toString().trim());
                                    // Keeps the edited objective's id and type, while the dates
                                    // come from the shared fields, which may have been changed by
                                    // the pickers.
                                    if(db.Update_Objectif(new cls_objectif(obj_obj.getId(),obj_obj.getType(),YD,MD,JD,YF,MF,JF,0,val))==1){
                                        FancyToast.makeText(objectif_list1.this,getString(R.string.obj_update_ok),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                                        d.dismiss();Show_All_Objectif();
                                    }else{FancyToast.makeText(objectif_list1.this,getString(R.string.obj_add_no),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();}
                                }catch (Exception e){FancyToast.makeText(objectif_list1.this,getString(R.string.obj_add_val),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();}
                            }else{FancyToast.makeText(objectif_list1.this,getString(R.string.obj_ca_empty),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();}
                        }else{FancyToast.makeText(objectif_list1.this,getString(R.string.obj_date_f),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();}
                    }else{FancyToast.makeText(objectif_list1.this,getString(R.string.obj_date_d),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();}
                }catch (Exception ex){FancyToast.makeText(objectif_list1.this,ex.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();}
            }
        });

    }

    /**
     * Formats a date as dd/MM/yyyy from a year, a 1-based month and a day. For example, month 3
     * and day 5 give "05/03/" followed by the four-digit year.
     */
    public String Get_Date_Text(int Y,int M,int D){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        EditText edit_date = findViewById(R.id.inpute_date);Calendar temp = Calendar.getInstance();
        temp.set(Calendar.YEAR, Y);temp.set(Calendar.MONTH, (M-1));temp.set(Calendar.DAY_OF_MONTH,D);
        return simpleDateFormat.format(temp.getTime());
    }

    /**
     * The picker opens on today's date, or on YD, MD and JD once a start date has been chosen. The
     * listener turns the picker's 0-based month back into the 1-based form stored in MD.
     */
    public void show_datepicker_debut(final EditText et){
        myCalendar_debut = Calendar.getInstance();
        if(date_debut_chooser){myCalendar_debut.set(Calendar.YEAR, YD);myCalendar_debut.set(Calendar.MONTH, MD-1);myCalendar_debut.set(Calendar.DAY_OF_MONTH,JD);}
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, monthOfYear);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                YD = year;MD = monthOfYear + 1;JD = dayOfMonth;
                update_date_text_d(et);
            }
        };
        // Calendar's 0-based month is passed straight to DatePickerDialog, which expects the same
        // convention.
        new DatePickerDialog(objectif_list1.this, date, myCalendar_debut.get(Calendar.YEAR), myCalendar_debut.get(Calendar.MONTH),myCalendar_debut.get(Calendar.DAY_OF_MONTH)).show();
    }
    /**
     * Same as show_datepicker_debut, but for the end date, using YF, MF, JF and date_fin_chooser.
     */
    public void show_datepicker_fin(final EditText et){
        myCalendar_fin = Calendar.getInstance();
        if(date_fin_chooser){myCalendar_fin.set(Calendar.YEAR, YF);myCalendar_fin.set(Calendar.MONTH, MF-1);myCalendar_fin.set(Calendar.DAY_OF_MONTH,JF);}
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar_fin.set(Calendar.YEAR, year);
                myCalendar_fin.set(Calendar.MONTH, monthOfYear);
                myCalendar_fin.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                YF = year;MF = monthOfYear + 1;JF = dayOfMonth;
                update_date_text_f(et);
            }
        };
        new DatePickerDialog(objectif_list1.this, date, myCalendar_fin.get(Calendar.YEAR), myCalendar_fin.get(Calendar.MONTH),myCalendar_fin.get(Calendar.DAY_OF_MONTH)).show();
    }
    /**
     * Writes the start date from YD, MD and JD into the field and marks it chosen, which is the
     * flag the OK handlers test.
     */
    private void update_date_text_d(EditText et){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.YEAR, YD);temp.set(Calendar.MONTH, MD-1);temp.set(Calendar.DAY_OF_MONTH,JD);
        et.setText(simpleDateFormat.format(temp.getTime()));date_debut_chooser=true;
    }
    /**
     * Writes the end date from YF, MF and JF into the field and marks it chosen, which is the flag
     * the OK handlers test.
     */
    private void update_date_text_f(EditText et){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.YEAR, YF);temp.set(Calendar.MONTH, MF-1);temp.set(Calendar.DAY_OF_MONTH,JF);
        et.setText(simpleDateFormat.format(temp.getTime()));date_fin_chooser=true;
    }
    /**
     * Runs both for the system back key and for the prec arrow, and plays the fade animations when
     * switching screens.
     */
    @Override
    public void onBackPressed(){
        // This starts the type screen, clearing what lies above one below, and finishes this one.
        final Intent intent = new Intent(this, objectif_type.class);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
