/*
 * Shows the stored objectives of type 5 as a list and lets the user add, edit or delete them, with
 * each row comparing a product's target quantity against the quantity actually recorded between a
 * start and an end date. onCreate loads the list through Show_All_Objectif, whose adapter queries
 * the product, unit label and realized total for each row. The add and edit dialogs share one
 * product spinner filled by Ini_Sp_Produit, the two date pickers, the YD..JF date fields and the
 * two chooser flags, so only one dialog can safely be open at a time. Each successful insert,
 * update or delete calls Show_All_Objectif again so the list reflects the database.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_obj_qte;
import com.welmelin.distribybasic.model.cls_objectif;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class objectif_list5 extends Activity {

    /**
     * Holds the currency symbol read at start-up by Ini_Devise; it is left empty when the database
     * has no currency.
     */
    String Devise = "";

    /**
     * Rebuilt from the database on every Show_All_Objectif call; the adapter keeps a reference to
     * the list it was given, not a copy made here.
     */
    ArrayList<cls_objectif> ALL_Objectifs;
    /**
     * Product list behind the spinner of the open dialog, with a placeholder of id 0 inserted at
     * index 0, so a spinner position is also an index into this list.
     */
    ArrayList<cls_produit> ALL_Produit;

    Calendar myCalendar_debut;
    Calendar myCalendar_fin;

    /**
     * Set to true only by update_date_text_d and update_date_text_f; the OK buttons refuse to save
     * while either flag is false, and Add_Objectif_Type5 clears both so a new objective needs both
     * dates picked again.
     */
    boolean date_debut_chooser = false;
    boolean date_fin_chooser = false;

    /**
     * Start (YD, MD, JD) and end (YF, MF, JF) dates as year, month and day, with the month counted
     * from 1, unlike Calendar.MONTH which counts from 0; every read into a Calendar subtracts 1.
     */
    int YD=0,MD=0,JD=0,YF=0,MF=0,JF=0;

    /**
     * Language code from DB_META, read in Ini_Lang; it starts as "fr" until that read replaces it.
     */
    String Lang = "fr";

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is the one LocaleHelper.onAttach returns, so string and layout lookups
        // in this activity go through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objectif_list5);

        ImageView btn_prec = findViewById(R.id.prec);
        ImageView btn_add = findViewById(R.id.add);

        btn_prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so this button opens objectif_type
                // instead of only closing the screen.
                onBackPressed();
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception raised while building the add dialog is shown as a toast
                    // instead of ending the activity.
                    Add_Objectif_Type5();
                } catch (Exception ex) {
                    Toast.makeText(objectif_list5.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Language and currency are read before the list is built so they are already set when the
        // rows appear.
        Ini_Lang();
        Ini_Devise();
        Show_All_Objectif();
    }
    public void Ini_Lang()
    {
        ImageView btn_prec = findViewById(R.id.prec);

        DB_META db_meta = new DB_META(getApplicationContext());
        Lang = db_meta.Get_Lang();

        // For Arabic the back arrow is turned 180 degrees so it points the right way in a
        // right-to-left layout.
        if(Lang.equals("ar"))
        {
            btn_prec.setRotation(180);
        }
    }
    public void Ini_Devise()
    {
        Devise = Get_Devise_Symbol();
    }

    /**
     * Reloads every type-5 objective and either shows the list with a fresh adapter or, when there
     * are none, hides the list and shows the empty-data text instead.
     */
    public void Show_All_Objectif()
    {
        DB db = new DB(this);
        ALL_Objectifs = new ArrayList<cls_objectif>();
        ALL_Objectifs = db.Get_All_Objectifs_Type(5);

        ListView listView = findViewById(R.id.list_obj);
        TextView text_not_data = findViewById(R.id.text_not_data);

        try
        {
            if(ALL_Objectifs.size()==0)
            {
                listView.setVisibility(View.GONE);
                text_not_data.setVisibility(View.VISIBLE);
            }
            else
            {
                listView.setAdapter(new Listresource_Objectifs_5(objectif_list5.this,ALL_Objectifs));

                listView.setVisibility(View.VISIBLE);
                text_not_data.setVisibility(View.GONE);
            }
        }
        catch (Exception ex)
        {
            FancyToast.makeText(objectif_list5.this, ex.getMessage()+" - 3 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }

    }
    /**
     * Returns the symbol of the currency stored in the database, or an empty string when
     * Get_Devise returns null.
     */
    public String Get_Devise_Symbol()
    {
        String RES = "";

        DB db = new DB(objectif_list5.this);
        cls_devise dev = db.Get_Devise();
        if(dev!=null)
        {
            RES = dev.getSymbol();
        }

        return RES;
    }
    /**
     * Adapter that builds one row per objective, reading the product, unit and realized quantity
     * from the database each time a row is drawn.
     */
    class Listresource_Objectifs_5 extends BaseAdapter
    {
        Context contx;
        ArrayList<cls_objectif> lstp;

        public Listresource_Objectifs_5(Context ctx,ArrayList<cls_objectif> M)
        {

            this.contx = ctx;
            lstp = M;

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
            // The position doubles as the id, so ids are not stable across reloads of the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on each call rather than reusing convertView, so every
            // row is built from scratch.
            View v1 = getLayoutInflater().inflate(R.layout.item_objectifs5,parent,false);

            TextView date_debut = v1.findViewById(R.id.date_debut);
            TextView date_fin = v1.findViewById(R.id.date_fin);
            TextView obj_value = v1.findViewById(R.id.objectif_val);
            TextView obj_real = v1.findViewById(R.id.objectif_realisation);
            TextView objectif_rest = v1.findViewById(R.id.objectif_rest);
            TextView text_view_progress = v1.findViewById(R.id.text_view_progress);
            TextView objectif_goal = v1.findViewById(R.id.objectif_goal);
            TextView objectif_colis = v1.findViewById(R.id.objectif_colis);

            ImageView btn_edit = v1.findViewById(R.id.btn_edit);
            ImageView btn_sup = v1.findViewById(R.id.btn_sup);

            ProgressBar pbar = v1.findViewById(R.id.progress_bar);
            // The bar is cleared first so a row always starts at 0 before the computed percentage
            // is applied.
            pbar.setProgress(0);

            // The row's objective is captured here for the delete and edit listeners below, tying
            // each button to the objective of its own row.
            cls_objectif temp = lstp.get(position);

            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LayoutInflater factory = LayoutInflater.from(objectif_list5.this);
                    final View alert2 = factory.inflate(R.layout.alert_item_txt, null);
                    final View view_tit = factory.inflate(R.layout.view_tit, null);

                    TextView txt_tit = view_tit.findViewById(R.id.txt_tit);
                    TextView alert_txt = alert2.findViewById(R.id.alert_txt);
                    ImageView icon_tit = view_tit.findViewById(R.id.icon_tit);

                    txt_tit.setText(R.string.obj_alert6);
                    alert_txt.setText(R.string.obj_alert5);
                    icon_tit.setBackgroundResource(R.drawable.ic_delete2);

                    AlertDialog.Builder mb2 = new AlertDialog.Builder(objectif_list5.this);
                    mb2.setView(alert2);
                    mb2.setCustomTitle(view_tit);
                    mb2.setPositiveButton(getString(R.string.oui),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try
                            {
                                DB db = new DB(objectif_list5.this);
                                // Deletes by the captured objective's id and then reloads the
                                // whole list, which replaces this adapter with a new one.
                                db.Delete_Objectif(temp.getId());
                                Show_All_Objectif();

                                FancyToast.makeText(objectif_list5.this, getString(R.string.obj_alert4),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }
                            catch (Exception ex)
                            {
                                FancyToast.makeText(objectif_list5.this, ex.getMessage()+" Obj N° 5 ",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                            }
                        }
                    });
                    mb2.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    mb2.show();
                }
            });

            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the edit dialog filled with this row's objective.
                    Update_Objectif_Type5(temp);
                }
            });

            DB db = new DB(objectif_list5.this);
            cls_produit prd = db.Get_Produit(temp.getId_goal());
            // Unit label text of the product's unit category; when a pack holds more than one
            // piece the pack size is appended in brackets.
            String coli = db.Get_Cat_Uniter(prd.getId_cat_u());

            if(prd.getColisage()!=1)
            {
                coli+="["+prd.getColisage()+"]";
            }

            // Total quantity of the product recorded between the objective's start and end dates,
            // as computed by DB.
            double qte_rel = db.Get_Total_Qte_Produit_Interval(temp.getId_goal(),temp.getYd(),temp.getMd(),temp.getJd(),
                    temp.getYf(),temp.getMf(),temp.getJf());
            // Realized minus target, so it is negative while the target is not yet reached:
            // realized 30 against a target of 120 gives -90.
            double qte_rest = qte_rel - temp.getVal();
            double pourcentage = 0;
            // The percentage stays 0 when nothing is realized or the target is 0, which avoids
            // dividing by zero; realized 30 against a target of 120 gives 30*100/120 = 25.
            if(qte_rel>0 && temp.getVal()!=0)
            {
                pourcentage = (qte_rel*100)/temp.getVal();
            }

            date_debut.setText(Get_Date_Text(temp.getYd(),temp.getMd(),temp.getJd()));
            date_fin.setText(Get_Date_Text(temp.getYf(),temp.getMf(),temp.getJf()));

            // With a pack size of 1 quantities are shown as plain numbers with two decimals, so
            // 7.5 becomes "7.50".
            if(prd.getColisage()==1)
            {
                obj_value.setText(""+String.format(Locale.ENGLISH, "%.2f", temp.getVal()).replace(",", "."));
                obj_real.setText(""+String.format(Locale.ENGLISH, "%.2f", qte_rel).replace(",", "."));
                objectif_rest.setText(""+String.format(Locale.ENGLISH, "%.2f", qte_rest).replace(",", "."));
            }
            else
            {
                // Otherwise each quantity is converted by EnCoding_Qte2 with the pack size and
                // shown as its PACK and PIECE parts in the form "pack[piece]", each cut to an int.
                cls_obj_qte value = db.EnCoding_Qte2(temp.getVal(),prd.getColisage());
                cls_obj_qte valrel = db.EnCoding_Qte2(qte_rel,prd.getColisage());
                cls_obj_qte valrest = db.EnCoding_Qte2(qte_rest,prd.getColisage());

                obj_value.setText((int)value.getPACK()+"["+(int)value.getPIECE()+"]");
                obj_real.setText((int)valrel.getPACK()+"["+(int)valrel.getPIECE()+"]");
                objectif_rest.setText((int)valrest.getPACK()+"["+(int)valrest.getPIECE()+"]");
            }

            text_view_progress.setText(""+String.format(Locale.ENGLISH, "%.2f", pourcentage).replace(",", ".")+"%");
            // The percentage is cut to an int for the bar, so 25.9 shows as 25, while the text
            // above keeps two decimals.
            pbar.setProgress((int)pourcentage,true);

            objectif_goal.setText(""+prd.getDes());
            objectif_colis.setText(""+coli);
            return v1;
        }
    }

    /**
     * Opens the dialog for a new type-5 objective; both date flags are cleared first so the new
     * entry cannot reuse dates from an earlier dialog.
     */
    public void Add_Objectif_Type5()
    {
        date_debut_chooser = false;date_fin_chooser = false;
        LayoutInflater factory = LayoutInflater.from(objectif_list5.this);
        final View alert2 = factory.inflate(R.layout.alert_add_obj_t5, null);
        final View view_tit = factory.inflate(R.layout.view_tit, null);

        TextView txt_tit = view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit = view_tit.findViewById(R.id.icon_tit);

        EditText edit_dd = alert2.findViewById(R.id.date_d);
        EditText edit_df = alert2.findViewById(R.id.date_f);
        EditText edit_ca = alert2.findViewById(R.id.val);
        Spinner list_cat = alert2.findViewById(R.id.list_cat);

        // Passing 0 selects the placeholder at position 0 unless a real product also has id 0, so
        // the user must choose a product before saving.
        Ini_Sp_Produit(alert2,0);

        txt_tit.setText(getString(R.string.obj_add));
        icon_tit.setBackground(getDrawable(R.drawable.ic_goal2));

        edit_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker_debut(edit_dd);
            }
        });
        edit_df.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker_fin(edit_df);
            }
        });

        AlertDialog.Builder mb2 = new AlertDialog.Builder(objectif_list5.this);
        mb2.setView(alert2);
        mb2.setIcon(R.drawable.ic_goal2);
        mb2.setCustomTitle(view_tit);
        // The positive button gets no listener here; a listener is attached after show() below so
        // a failed check leaves the dialog open.
        mb2.setPositiveButton(getString(R.string.ok),null);
        mb2.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final AlertDialog alertDialog = mb2.create();
        alertDialog.show();

        // getButton returns the button only once the dialog has been shown, which is why this
        // follows alertDialog.show().
        Button buttonPositive = (Button) alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The checks run in order (start date, end date, non-empty quantity, chosen
                    // product), and the first one that fails shows its own warning and stops the
                    // save.
                    if (date_debut_chooser){

                        if (date_fin_chooser){

                            if (!edit_ca.getText().toString().trim().equals("")) {

                                try {
                                    DB db = new DB(objectif_list5.this);
                                    // A value that is not a plain number, such as "12,5", makes
                                    // parseDouble throw, and the inner catch reports it with the
                                    // obj_add_val message; any DB error inside this try gets the
                                    // same message.
                                    double val = Double.parseDouble(edit_ca.getText().toString().trim());

                                    // Position 0 is the empty placeholder added by Ini_Sp_Produit,
                                    // so only a position above 0 names a real product.
                                    if(list_cat.getSelectedItemPosition()>0) {
                                        int ids = list_cat.getSelectedItemPosition();
                                        int id_goal = ALL_Produit.get(ids).getId();

                                        // Id 0 and type 5 are passed for the new record, with the
                                        // dates taken from the shared YD..JF fields set by the
                                        // pickers.
                                        int res = db.Insert_Objectif(new cls_objectif(0, 5,
                                                YD, MD, JD,
                                                YF, MF, JF,
                                                id_goal,
                                                val));
                                        // Only a result of 1 counts as success; then the dialog is
                                        // closed and the list reloaded, while any other result
                                        // keeps the dialog open for another try.
                                        if (res == 1) {
                                            FancyToast.makeText(objectif_list5.this,getString(R.string.obj_add_ok),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                                            alertDialog.dismiss();
                                            Show_All_Objectif();
                                        } else {
                                            FancyToast.makeText(objectif_list5.this,getString(R.string.obj_add_no),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                                        }

                                    }
                                    else
                                    {
                                        FancyToast.makeText(objectif_list5.this,getString(R.string.obj_prd_ch),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                                    }
                                }
                                catch (Exception ex)
                                {
                                    FancyToast.makeText(objectif_list5.this,getString(R.string.obj_add_val),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                                }
                            }
                            else
                            {
                                FancyToast.makeText(objectif_list5.this,getString(R.string.obj_qte_empty),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                            }
                        }
                        else
                        {
                            FancyToast.makeText(objectif_list5.this,getString(R.string.obj_date_f),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                        }
                    }
                    else
                    {
                        FancyToast.makeText(objectif_list5.this,getString(R.string.obj_date_d),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                    }

                }
                catch (Exception ex)
                {
                    FancyToast.makeText(objectif_list5.this, ex.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }

            }
        });

    }

    /**
     * Opens the same dialog filled with an existing objective; saving keeps that objective's id
     * and type 5 and replaces its dates, product and quantity.
     */
    public void Update_Objectif_Type5(cls_objectif obj)
    {
        LayoutInflater factory = LayoutInflater.from(objectif_list5.this);
        final View alert2 = factory.inflate(R.layout.alert_add_obj_t5, null);
        final View view_tit = factory.inflate(R.layout.view_tit, null);

        TextView txt_tit = view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit = view_tit.findViewById(R.id.icon_tit);

        EditText edit_dd = alert2.findViewById(R.id.date_d);
        EditText edit_df = alert2.findViewById(R.id.date_f);
        EditText edit_ca = alert2.findViewById(R.id.val);
        Spinner list_cat = alert2.findViewById(R.id.list_cat);

        Ini_Sp_Produit(alert2,obj.getId_goal());

        txt_tit.setText(getString(R.string.obj_update));
        icon_tit.setBackground(getDrawable(R.drawable.ic_goal2));

        // The shared date fields are loaded from the objective so the pickers open on its dates
        // and the save uses them unless the user picks others.
        YD = obj.getYd();
        MD = obj.getMd();
        JD = obj.getJd();

        YF = obj.getYf();
        MF = obj.getMf();
        JF = obj.getJf();

        // These calls also set both chooser flags, so OK passes the date checks without the
        // pickers being opened.
        update_date_text_d(edit_dd);
        update_date_text_f(edit_df);

        // The target is written back with Java's default double text, so 120 shows as "120.0";
        // parseDouble reads that form back on save.
        edit_ca.setText(""+obj.getVal());

        edit_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker_debut(edit_dd);
            }
        });
        edit_df.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker_fin(edit_df);
            }
        });

        AlertDialog.Builder mb2 = new AlertDialog.Builder(objectif_list5.this);
        mb2.setView(alert2);
        mb2.setIcon(R.drawable.ic_goal2);
        mb2.setCustomTitle(view_tit);
        mb2.setPositiveButton(getString(R.string.ok),null);
        mb2.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final AlertDialog alertDialog = mb2.create();
        alertDialog.show();

        Button buttonPositive = (Button) alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (date_debut_chooser){

                        if (date_fin_chooser){

                            if (!edit_ca.getText().toString().trim().equals("")) {

                                try {
                                    DB db = new DB(objectif_list5.this);
                                    double val = Double.parseDouble(edit_ca.getText().toString().trim());

                                    if(list_cat.getSelectedItemPosition()>0) {
                                        int ids = list_cat.getSelectedItemPosition();
                                        int id_goal = ALL_Produit.get(ids).getId();

                                        int res = db.Update_Objectif(new cls_objectif(obj.getId(),5,
                                                YD, MD, JD,
                                                YF, MF, JF,
                                                id_goal,
                                                val));
                                        // As with inserts, only a result of 1 is treated as
                                        // success; otherwise the generic failure message is shown
                                        // and the dialog stays open.
                                        if (res == 1) {
                                            FancyToast.makeText(objectif_list5.this,getString(R.string.obj_update_ok),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                                            alertDialog.dismiss();
                                            Show_All_Objectif();
                                        } else {
                                            FancyToast.makeText(objectif_list5.this,getString(R.string.obj_add_no),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                                        }

                                    }
                                    else
                                    {
                                        FancyToast.makeText(objectif_list5.this,getString(R.string.obj_prd_ch),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                                    }
                                }
                                catch (Exception ex)
                                {
                                    FancyToast.makeText(objectif_list5.this,getString(R.string.obj_add_val),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                                }
                            }
                            else
                            {
                                FancyToast.makeText(objectif_list5.this,getString(R.string.obj_qte_empty),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                            }
                        }
                        else
                        {
                            FancyToast.makeText(objectif_list5.this,getString(R.string.obj_date_f),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                        }
                    }
                    else
                    {
                        FancyToast.makeText(objectif_list5.this,getString(R.string.obj_date_d),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                    }

                }
                catch (Exception ex)
                {
                    FancyToast.makeText(objectif_list5.this, ex.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }

            }
        });
    }

    /**
     * Fills the dialog's spinner with every product's description behind an empty first entry and
     * selects the product whose id equals the given id.
     */
    public void Ini_Sp_Produit(View vw, int id)
    {
        try {
            Spinner list_cat = vw.findViewById(R.id.list_cat);

            DB db = new DB(objectif_list5.this);
            List<String> spinnerArray =  new ArrayList<String>();
            ALL_Produit = new ArrayList<>();

            // The list from the database replaces the empty list created just above, and the
            // placeholder is then inserted into it at index 0.
            ALL_Produit = db.Get_All_Produit();
            // an empty "no product" choice is put first
            ALL_Produit.add(0,new cls_produit(0, "", "", "", null, 0, 0, 0.0, 0, 0.0, 0.0, 0, 0, ""));

            int pos = 0;
            // Spinner entries are added in the same order as ALL_Produit, keeping a spinner
            // position equal to a list index.
            for (int i = 0; i < ALL_Produit.size(); i++) {
                spinnerArray.add( "" + ALL_Produit.get(i).getDes() );

                // A later match overwrites pos, so with duplicate ids the last one is selected;
                // with no match pos stays 0, the placeholder.
                if(ALL_Produit.get(i).getId()==id)
                {
                    pos = i;
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(objectif_list5.this, R.layout.list_item_down2, spinnerArray);
            adapter.setDropDownViewResource(R.layout.list_item_down);
            list_cat.setAdapter(adapter);
            list_cat.setSelection(pos);
        } catch (Exception ex) {
            FancyToast.makeText(objectif_list5.this, ex.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }
    }

    /**
     * Formats a year, a month counted from 1 and a day as "dd/MM/yyyy"; the Calendar starts at the
     * current time, so only its date part is replaced.
     */
    public String Get_Date_Text(int y,int m,int d)
    {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText date_debut=findViewById(R.id.inpute_date);

        Calendar mycal = Calendar.getInstance();
        mycal.set(Calendar.YEAR, y);
        // Calendar months count from 0, hence m-1.
        mycal.set(Calendar.MONTH, m-1);
        mycal.set(Calendar.DAY_OF_MONTH, d);
        return sdf.format(mycal.getTime());
    }

    /**
     * Opens a date picker for the start date; it starts on today unless a start date is already
     * set, in which case it starts on YD/MD/JD.
     */
    public void show_datepicker_debut(EditText edit_dd)
    {
        myCalendar_debut = Calendar.getInstance();

        if(date_debut_chooser){
            myCalendar_debut.set(Calendar.YEAR, YD);
            myCalendar_debut.set(Calendar.MONTH, MD-1);
            myCalendar_debut.set(Calendar.DAY_OF_MONTH, JD);
        }

        final DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar_debut.set(Calendar.YEAR, year);
                // The picker's month counts from 0; it is stored plus 1 in MD to match the rest of
                // the code.
                myCalendar_debut.set(Calendar.MONTH, monthOfYear);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                YD = year;
                MD = monthOfYear+1;
                JD = dayOfMonth;

                // Writing the text also sets date_debut_chooser, which is what lets the dialog's
                // OK button accept the start date.
                update_date_text_d(edit_dd);
            }
        };

        new DatePickerDialog(objectif_list5.this,
                date1,
                myCalendar_debut.get(Calendar.YEAR),
                myCalendar_debut.get(Calendar.MONTH),
                myCalendar_debut.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Same as the start picker but for the end date, using YF/MF/JF and date_fin_chooser.
     */
    public void show_datepicker_fin(EditText edit_f)
    {
        myCalendar_fin = Calendar.getInstance();

        if(date_fin_chooser){

            myCalendar_fin.set(Calendar.YEAR, YF);
            myCalendar_fin.set(Calendar.MONTH, MF-1);
            myCalendar_fin.set(Calendar.DAY_OF_MONTH, JF);
        }

        final DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar_fin.set(Calendar.YEAR, year);
                myCalendar_fin.set(Calendar.MONTH, monthOfYear);
                myCalendar_fin.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                YF = year;
                MF = monthOfYear+1;
                JF = dayOfMonth;

                // Writing the text also sets date_fin_chooser, enabling the end-date check on OK.
                update_date_text_f(edit_f);
            }
        };

        new DatePickerDialog(objectif_list5.this,
                date1,
                myCalendar_fin.get(Calendar.YEAR),
                myCalendar_fin.get(Calendar.MONTH),
                myCalendar_fin.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Writes the shared start date into the given field as "dd/MM/yyyy" and marks the start date
     * as chosen.
     */
    private void update_date_text_d(EditText edit_dd) {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        Calendar mycal2 = Calendar.getInstance();
        int mnc = MD -1;
        mycal2.set(Calendar.YEAR, YD);
        mycal2.set(Calendar.MONTH, mnc);
        mycal2.set(Calendar.DAY_OF_MONTH, JD);
        edit_dd.setText(""+sdf.format(mycal2.getTime()));

        date_debut_chooser = true;
    }

    /**
     * Writes the shared end date into the given field as "dd/MM/yyyy" and marks the end date as
     * chosen.
     */
    private void update_date_text_f(EditText edit_df) {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        Calendar mycal2 = Calendar.getInstance();
        int mnc = MF -1;
        mycal2.set(Calendar.YEAR, YF);
        mycal2.set(Calendar.MONTH, mnc);
        mycal2.set(Calendar.DAY_OF_MONTH, JF);
        edit_df.setText(""+sdf.format(mycal2.getTime()));

        date_fin_chooser = true;
    }
    /**
     * Opens objectif_type instead of going back, clearing what lies above one below, and finishes
     * this activity.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(objectif_list5.this,objectif_type.class);
        startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The fade animations apply to the activity start just issued, so this call has to come
        // after startActivity.
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
        finish();
    }
}
