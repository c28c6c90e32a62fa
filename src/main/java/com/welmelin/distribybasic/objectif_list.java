/*
 * Lists the objectives of one kind, chosen by the integer "type" extra, and lets the user add,
 * edit and delete them through dialogs backed by the DB class. onCreate reads the type, sets the
 * header and the currency symbol, then Show_All_Objectif loads the objectives of that type and
 * binds one of five inner adapters. Each adapter row queries DB for the amount achieved over the
 * objective's date range and opens either the matching update dialog or a delete confirmation. Add
 * and update dialogs share the date fields YD/MD/JD and YF/MF/JF and the two chooser flags with
 * the date-picker helpers. Category, brand and product spinners get a blank first entry and are
 * read back by position from the ALL_* lists that the Ini_Sp_* methods refill.
 */
package com.welmelin.distribybasic;

import android.annotation.SuppressLint;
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

import com.welmelin.distribybasic.model.cls_cat_item2;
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

/**
 * One activity serves all five objective kinds. The kind never changes after onCreate, while the
 * date fields, flags and spinner lists below are rewritten each time a dialog opens, so state left
 * by one dialog carries over into the next.
 */
public class objectif_list extends Activity {

    /**
     * Selects which dialog, layout and adapter are used. It stays 0 when the activity starts
     * without extras. Any value outside 1 to 5 matches no branch, so the add button does nothing,
     * the header keeps its layout text and the list never gets an adapter.
     */
    int Type_Objectif=0;

    /**
     * Refilled by Ini_Sp_Produit each time a product dialog opens, with a blank id-0 product at
     * index 0. The save handlers of kinds 4 and 5 read it by spinner position when OK is pressed,
     * so it must still be the list built for the dialog being saved.
     */
    ArrayList<cls_produit> ALL_Produit;
    /**
     * Latest result of Get_All_Objectifs_Type for the current kind. Show_All_Objectif replaces it
     * on every refresh and hands the same list object to the new adapter.
     */
    ArrayList<cls_objectif> ALL_Objectifs;
    /**
     * Categories for the kind-2 spinner, refilled by Ini_Sp_Cat with a blank id-0 entry first.
     * Position p in the spinner reads ALL_Categories.get(p) in the save handlers.
     */
    ArrayList<cls_cat_item2> ALL_Categories;
    /**
     * Brands for the kind-3 spinner, built by Ini_Sp_Marque in the same blank-first order and read
     * by spinner position on save.
     */
    ArrayList<cls_cat_item2> ALL_Marque;
    /**
     * Recreated as today's date on every call to show_datepicker_debut, then moved to the stored
     * start date when one was already chosen. Only the picker's initial position comes from it;
     * the chosen date is handed on through YD, MD and JD.
     */
    Calendar myCalendar_debut;
    /**
     * Same role as myCalendar_debut, for the end-date picker and the YF, MF and JF fields.
     */
    Calendar myCalendar_fin;

    /**
     * Currency symbol appended to amounts in rows of kinds 1 to 4. Ini_Header sets it once, and it
     * is empty when DB has no currency record. It must be set before Show_All_Objectif binds an
     * adapter, because the rows read it while they are drawn.
     */
    String Devise="";
    /**
     * Becomes true only inside update_date_text_d, that is once a start date has been written into
     * the dialog. The add button resets it to false. Every save handler refuses to save while it
     * is false.
     */
    boolean date_debut_chooser=false;
    /**
     * End-date counterpart of date_debut_chooser. update_date_text_f sets it, and the add button
     * clears it.
     */
    boolean date_fin_chooser=false;
    /**
     * Start year. MD holds the month as 1 to 12 and JD the day of month. Months become 0-based
     * only when put into a Calendar: a picker month of 2 is stored as MD 3 and turned back into
     * Calendar.MONTH 2 for display.
     */
    int YD=0;
    int MD=0;
    int JD=0;

    /**
     * End date, stored the same way as the start date. These fields are shared by every dialog of
     * this activity, and opening an add dialog clears both chooser flags.
     */
    int YF=0;
    int MF=0;
    int JF=0;
    /**
     * Language code read from DB_META by Ini_Lang. Only "ar" changes anything here; it flips the
     * back arrow.
     */
    String Lang="fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order: read the kind, wire the two header buttons, apply the
        // language, then set the header and Devise before the first list load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objectif_list);
        // getExtras returns null when the activity was started without extras. Type_Objectif then
        // keeps its initial 0.
        Bundle bundle = getIntent().getExtras();
        if(bundle !=  null){
            // Bundle.getInt returns 0 when the "type" key is absent, which the dispatch below
            // treats as no known kind.
            Type_Objectif = bundle.getInt("type");
        }

        ImageView prev   = findViewById(R.id.prec);
        ImageView add    = findViewById(R.id.add);

        // The back arrow goes through the overridden onBackPressed, so tapping it and pressing the
        // system back key both return to objectif_type the same way.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both flags makes a fresh add dialog demand two new picks. The date
                // pickers also open on today instead of on dates left in YD..JF by an earlier
                // dialog. The old numbers stay in the fields but are ignored until a picker
                // overwrites them.
                date_debut_chooser=false;
                date_fin_chooser=false;
                // Exactly one branch can match. The five add methods differ only in layout,
                // spinner source, the kind number stored and the warning texts.
                if(Type_Objectif==1){ Add_Objectif_Type1(); }
                if(Type_Objectif==2){ Add_Objectif_Type2(); }
                if(Type_Objectif==3){ Add_Objectif_Type3(); }
                if(Type_Objectif==4){ Add_Objectif_Type4(); }
                if(Type_Objectif==5){ Add_Objectif_Type5(); }
            }
        });
        // Ini_Header must run before Show_All_Objectif. It fills Devise, which every adapter row
        // appends to its amounts.
        Ini_Lang();
        Ini_Header();
        Show_All_Objectif();
    }
    @Override
    protected void attachBaseContext(Context newBase)
    {
        // The activity gets the context returned by LocaleHelper.onAttach as its base. getString
        // calls throughout this class resolve their resources through that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang()
    {
        // Finds the same back arrow as onCreate, so the rotation applies to the button the user
        // taps.
        ImageView prev   = findViewById(R.id.prec);
        // Reads the stored language through DB_META on every call. No value is cached across
        // activities.
        DB_META db = new DB_META(getApplicationContext());
        Lang= db.Get_Lang();
        // A 180-degree rotation turns the back arrow around for the right-to-left layout used with
        // Arabic. Other languages keep the default orientation.
        if (Lang.equals("ar")){
            prev.setRotation(180);

        }
    }
    public void Ini_Header()
    {
        // Each kind 1 to 5 gets its own title string. Any other kind leaves the text that the
        // layout defines.
        TextView tit  = findViewById(R.id.header_text);
        if(Type_Objectif==1){
            tit.setText(getString(R.string.obj_item1));
        }
        if(Type_Objectif==2){
            tit.setText(getString(R.string.obj_item2));
        }
        if(Type_Objectif==3){
            tit.setText(getString(R.string.obj_item3));
        }
        if(Type_Objectif==4){
            tit.setText(getString(R.string.obj_item4));
        }
        if(Type_Objectif==5){
            tit.setText(getString(R.string.obj_item5));
        }
        // Fetched once per activity start. Later currency changes show up only after the activity
        // is recreated.
        Devise=Get_Devise_Symbol();
    }
    public void Ini_Sp_Cat(View alert_v,int id_cat)
    {
        // Builds the spinner inside the given dialog view and selects the entry whose id equals
        // id_cat; passing 0 selects the blank entry. Any exception shows its message followed by "
        // - 1 !" and leaves the spinner as it was.
        try{
            Spinner list_cat = alert_v.findViewById(R.id.list_cat);
            //Get All Categories Produit
            DB db  = new DB(objectif_list.this);
            // The spinner labels are kept in a separate plain list so that catlist index i always
            // matches ALL_Categories index i.
            List catlist= new ArrayList();
            // The empty list made here is replaced at once by the DB result. The field ends up
            // pointing at whatever Get_All_Cat_Produit returned.
            ALL_Categories =new ArrayList<>();
            ALL_Categories=db.Get_All_Cat_Produit();
            // A blank entry of id 0 is inserted at position 0, so spinner positions and list
            // indexes stay aligned.
            ALL_Categories.add(0, new cls_cat_item2(0,""+""));
            int pos_cat_selected=0;
            // A linear scan keeps the last index whose id matches. With entries of ids 0 (blank),
            // 5 and 9 and id_cat 9, pos_cat_selected ends at 2. With no match it stays 0, the
            // blank entry.
            for (int i=0;i<ALL_Categories.size();i++){
                catlist.add(""+ALL_Categories.get(i).getName());
                if (ALL_Categories.get(i).getId()==id_cat){
                    pos_cat_selected=i;
                }
            }
            //List
            ArrayAdapter adpatcat = new ArrayAdapter(this,R.layout.list_item_down2,catlist);
            adpatcat.setDropDownViewResource(R.layout.list_item_down);
            list_cat.setAdapter(adpatcat);
            // The selection is applied after setAdapter, because the adapter must exist for the
            // position to refer to an item.
            list_cat.setSelection(pos_cat_selected);
        }catch (Exception e){
            FancyToast.makeText(objectif_list.this,""+e.getMessage()+" - 1 !", Toast.LENGTH_LONG, FancyToast.ERROR,false).show();
        }
    }

    public void Ini_Sp_Marque(View alert_v,int id_marque)
    {
        try{
            // Brands go into the spinner with id list_cat, the same id that the kind-3 layout and
            // its save handler use.
            Spinner list_cat = alert_v.findViewById(R.id.list_cat);
            //Get All Marques Produit
            DB db  = new DB(objectif_list.this);
            List catlist= new ArrayList();
            ALL_Marque =new ArrayList<>();
            // The field now refers to the DB result. The id-0 blank entry is then added to that
            // same list object.
            ALL_Marque=db.Get_All_Marque_Produit();
            // Id-0 blank entry inserted at position 0, so ALL_Marque.get(p) matches spinner
            // position p.
            ALL_Marque.add(0, new cls_cat_item2(0,""+""));
            int pos_cat_selected=0;
            // Same last-match selection as in Ini_Sp_Cat. An id_marque of 0 or an id not found
            // leaves the blank at position 0 selected.
            for (int i=0;i<ALL_Marque.size();i++){
                catlist.add(""+ALL_Marque.get(i).getName());
                if (ALL_Marque.get(i).getId()==id_marque){
                    pos_cat_selected=i;
                }
            }
            //List
            ArrayAdapter adpatcat = new ArrayAdapter(this,R.layout.list_item_down2,catlist);
            adpatcat.setDropDownViewResource(R.layout.list_item_down);
            list_cat.setAdapter(adpatcat);
            list_cat.setSelection(pos_cat_selected);
        }catch (Exception e){
            FancyToast.makeText(objectif_list.this,""+e.getMessage()+" - 1 !", Toast.LENGTH_LONG, FancyToast.ERROR,false).show();
        }
    }

    public void Ini_Sp_Produit(View alert_v,int id_produit){
        try{
            // The product spinner also uses the id list_cat. The kind-4 and kind-5 layouts and
            // their save handlers look it up under that id.
            Spinner list_produit = alert_v.findViewById(R.id.list_cat);
            //Get All Produits
            DB db  = new DB(objectif_list.this);
            List ListProduit=new ArrayList();
            ALL_Produit=new ArrayList<>();
            // ALL_Produit now refers to the DB result, and the blank product is inserted into it
            // below.
            ALL_Produit=db.Get_All_Produit();
            // The blank product has id 0, empty texts, a null field and zero numbers. It only
            // provides the position-0 label and id that mean no product was chosen.
            ALL_Produit.add(0, new cls_produit(0,"","","",  null,0,0,0,0,0,0,0,0,""));
            int pos_produit=0;
            for (int i=0;i<ALL_Produit.size();i++){
                // Products are labelled by getDes. The description list and ALL_Produit stay in
                // the same order, so position p in the spinner maps to ALL_Produit.get(p).
                ListProduit.add(""+ALL_Produit.get(i).getDes());
                // When id_produit is 0 the blank entry matches at index 0. For an update, the
                // objective's id_goal finds its product, or falls back to the blank entry if that
                // product no longer exists.
                if (ALL_Produit.get(i).getId()==id_produit){
                    pos_produit=i;
                }
            }

            //List
            ArrayAdapter adpatcat = new ArrayAdapter(this,R.layout.list_item_down2,ListProduit);
            adpatcat.setDropDownViewResource(R.layout.list_item_down);
            list_produit.setAdapter(adpatcat);
            list_produit.setSelection(pos_produit);
        }catch (Exception e){
            FancyToast.makeText(objectif_list.this,""+e.getMessage()+" - 1 !", Toast.LENGTH_LONG, FancyToast.ERROR,false).show();
        }
    }


    /**
     * Kind 1 has no spinner. It stores only the two dates and the target value, with 0 as the goal
     * id.
     */
    public void Add_Objectif_Type1(){

        LayoutInflater li = LayoutInflater.from(this);
        // The view is inflated without a parent because AlertDialog.Builder.setView attaches it
        // later.
        final View alert_v = li.inflate(R.layout.alert_add_obj_t1, null);
        final View v_tit  = li.inflate(R.layout.view_tit, null);
        TextView txt_tit  = v_tit.findViewById(R.id.txt_tit);
        ImageView icon=v_tit.findViewById(R.id.icon_tit);
        EditText edit_d = alert_v.findViewById(R.id.date_d);
        EditText edit_f = alert_v.findViewById(R.id.date_f);
        EditText edit_ca = alert_v.findViewById(R.id.val);

        txt_tit.setText(getString(R.string.obj_add));
        icon.setBackground(getDrawable(R.drawable.ic_goal2));
        // Tapping the start field opens the picker, which writes YD/MD/JD and then fills this
        // EditText. The flags and date fields are shared, so the chosen date belongs to whichever
        // dialog is open.
        edit_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut(edit_d);
            }
        });

        edit_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin(edit_f);
            }
        });

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
        alt_bld.setView(alert_v);
        alt_bld.setIcon(R.drawable.ic_goal2);
        alt_bld.setCustomTitle(v_tit);
        // A null listener here, replaced after show(), keeps the dialog open when validation
        // fails. The dialog closes only through the explicit alert.dismiss() on a successful save.
        alt_bld.setPositiveButton(getString(R.string.ok),null);
        // The empty handler still closes the dialog, because AlertDialog dismisses itself after
        // any button handled through the builder.
        alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alert = alt_bld.create();
        alert.show();
        // getButton is called after show(), once the dialog has built its buttons.
        Button alert_ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        alert_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    // The checks run in a fixed order: start date chosen, end date chosen, value
                    // not blank, value parses. The first failing check shows its own warning and
                    // stops. The dates are not compared, so an end date before the start date is
                    // accepted.
                    if(date_debut_chooser){
                        if(date_fin_chooser){
                            // Trimming means a value of spaces only counts as empty and shows
                            // obj_ca_empty.
                            if(!edit_ca.getText().toString().trim().equals("")){
                                try{
                                    DB db = new DB(objectif_list.this);
                                    // parseDouble takes text such as "1500", "1500.5" or "1e3"
                                    // (which gives 1000). Text with a decimal comma such as
                                    // "1500,5" throws, and the inner catch then shows obj_add_val.
                                    double Valeur = Double.parseDouble(edit_ca.getText().toString().trim());
                                    // The arguments are id 0, kind 1, the start date, the end
                                    // date, goal id 0 and the target. Only a return value of
                                    // exactly 1 is treated as success.
                                    long op =db.Insert_Objectif(new cls_objectif(0,1,YD,MD,JD,YF,MF,JF,0,Valeur));
                                    // On success the order is toast, close, reload, so the new
                                    // objective appears in the list behind the closed dialog.
                                    if(op==1){
                                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_ok), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                                        alert.dismiss();
                                        Show_All_Objectif();
                                    }
                                    else{

                                        // The dialog stays open with its inputs, so the user can
                                        // retry.
                                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_no), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                    }
                                }catch (Exception exp)
                                {
                                    // This catch also receives any exception thrown by DB or by
                                    // the constructor, not only parse errors, and shows the same
                                    // invalid-value message.
                                    FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_val), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                }
                            }
                            else
                            {
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_ca_empty), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                            }
                        }
                        else{

                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_f), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                        }
                    }
                    else{
                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_d), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                    }
                }catch (Exception e){

                    // This outer catch covers anything thrown outside the inner try, and it shows
                    // the raw exception message.
                    FancyToast.makeText(objectif_list.this,e.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }
            }
        });

    }

    /**
     * Adds a category objective. The chosen category's id is stored as the goal id with kind 2.
     */
    public void Add_Objectif_Type2(){
        LayoutInflater li = LayoutInflater.from(this);
        final View alert_v = li.inflate(R.layout.alert_add_obj_t2, null);
        final View v_tit  = li.inflate(R.layout.view_tit, null);
        TextView txt_tit  = v_tit.findViewById(R.id.txt_tit);
        ImageView icon=v_tit.findViewById(R.id.icon_tit);
        EditText edit_d = alert_v.findViewById(R.id.date_d);
        EditText edit_f = alert_v.findViewById(R.id.date_f);
        EditText edit_ca = alert_v.findViewById(R.id.val);
        Spinner list_cat= alert_v.findViewById(R.id.list_cat);
        // Passing 0 selects the blank entry. The call also refills ALL_Categories, which this
        // dialog's save handler later indexes.
        Ini_Sp_Cat(alert_v,0);

        txt_tit.setText(getString(R.string.obj_add));
        icon.setBackground(getDrawable(R.drawable.ic_goal2));
        edit_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut(edit_d);
            }
        });
        edit_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin(edit_f);
            }
        });

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
        alt_bld.setView(alert_v);
        alt_bld.setIcon(R.drawable.ic_goal2);
        alt_bld.setCustomTitle(v_tit);
        alt_bld.setPositiveButton(getString(R.string.ok),null);
        alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alert = alt_bld.create();
        alert.show();
        Button alert_ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        alert_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    // The nesting matches the kind-1 dialog, with one more step: after the value
                    // parses, the category must be chosen.
                    if(date_debut_chooser){
                        if(date_fin_chooser){
                            if(!edit_ca.getText().toString().trim().equals("")){
                                try{
                                    DB db = new DB(objectif_list.this);
                                    double Valeur = Double.parseDouble(edit_ca.getText().toString().trim());
                                    // Position 0 is the blank entry inserted by Ini_Sp_Cat.
                                    // Selecting it shows obj_cat_ch instead of saving.
                                    if(list_cat.getSelectedItemPosition()>0){

                                        int p=list_cat.getSelectedItemPosition();
                                        // p reads ALL_Categories as it is at click time. With the
                                        // blank at 0 and the categories after it, selecting the
                                        // third row (p = 2) stores the id of the second real
                                        // category.
                                        long op =db.Insert_Objectif(new cls_objectif(0,2,YD,MD,JD,YF,MF,JF,ALL_Categories.get(p).getId(),Valeur));
                                        if(op==1){
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_ok), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                                            alert.dismiss();
                                            Show_All_Objectif();
                                        }
                                        else{
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_no), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                        }
                                    }
                                    else{
                                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_cat_ch), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                                    }

                                }catch (Exception exp)
                                {
                                    // The value has already parsed here, but a failed list lookup
                                    // or a DB exception also lands in this catch and shows
                                    // obj_add_val.
                                    FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_val), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                }
                            }
                            else
                            {
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_ca_empty), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                            }
                        }
                        else{
                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_f), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                        }
                    }
                    else{
                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_d), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                    }
                }catch (Exception e){
                    FancyToast.makeText(objectif_list.this,e.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }
            }
        });

    }

    /**
     * Adds a brand objective with kind 3. The goal id is the selected brand's id.
     */
    public void Add_Objectif_Type3(){
        LayoutInflater li = LayoutInflater.from(this);
        final View alert_v = li.inflate(R.layout.alert_add_obj_t3, null);
        final View v_tit  = li.inflate(R.layout.view_tit, null);
        TextView txt_tit  = v_tit.findViewById(R.id.txt_tit);
        ImageView icon=v_tit.findViewById(R.id.icon_tit);
        EditText edit_d = alert_v.findViewById(R.id.date_d);
        EditText edit_f = alert_v.findViewById(R.id.date_f);
        EditText edit_ca = alert_v.findViewById(R.id.val);
        Spinner list_cat= alert_v.findViewById(R.id.list_cat);
        // Fills the brand spinner with the blank entry selected and rebuilds ALL_Marque for this
        // dialog.
        Ini_Sp_Marque(alert_v,0);

        txt_tit.setText(getString(R.string.obj_add));
        icon.setBackground(getDrawable(R.drawable.ic_goal2));
        edit_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut(edit_d);
            }
        });
        edit_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin(edit_f);
            }
        });

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
        alt_bld.setView(alert_v);
        alt_bld.setIcon(R.drawable.ic_goal2);
        alt_bld.setCustomTitle(v_tit);
        alt_bld.setPositiveButton(getString(R.string.ok),null);
        alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alert = alt_bld.create();
        alert.show();
        Button alert_ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        alert_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    if(date_debut_chooser){
                        if(date_fin_chooser){
                            if(!edit_ca.getText().toString().trim().equals("")){
                                try{
                                    DB db = new DB(objectif_list.this);
                                    double Valeur = Double.parseDouble(edit_ca.getText().toString().trim());
                                    // The blank brand at position 0 triggers the obj_mrq_ch
                                    // warning, so a saved kind-3 objective always has a non-blank
                                    // brand id.
                                    if(list_cat.getSelectedItemPosition()>0){

                                        int p=list_cat.getSelectedItemPosition();
                                        // ALL_Marque.get(p) works because Ini_Sp_Marque built the
                                        // labels in the same order as the list.
                                        long op =db.Insert_Objectif(new cls_objectif(0,3,YD,MD,JD,YF,MF,JF,ALL_Marque.get(p).getId(),Valeur));
                                        if(op==1){
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_ok), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                                            alert.dismiss();
                                            Show_All_Objectif();
                                        }
                                        else{
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_no), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                        }
                                    }
                                    else{
                                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_mrq_ch), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                                    }

                                }catch (Exception exp)
                                {
                                    FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_val), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                }
                            }
                            else
                            {
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_ca_empty), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                            }
                        }
                        else{
                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_f), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                        }
                    }
                    else{
                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_d), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                    }
                }catch (Exception e){
                    FancyToast.makeText(objectif_list.this,e.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }
            }
        });

    }

    /**
     * Adds a product objective with kind 4. The target is an amount, and the selected product's id
     * is stored as the goal id.
     */
    public void Add_Objectif_Type4(){
        LayoutInflater li = LayoutInflater.from(this);
        final View alert_v = li.inflate(R.layout.alert_add_obj_t4, null);
        final View v_tit  = li.inflate(R.layout.view_tit, null);
        TextView txt_tit  = v_tit.findViewById(R.id.txt_tit);
        ImageView icon=v_tit.findViewById(R.id.icon_tit);
        EditText edit_d = alert_v.findViewById(R.id.date_d);
        EditText edit_f = alert_v.findViewById(R.id.date_f);
        EditText edit_ca = alert_v.findViewById(R.id.val);
        Spinner list_cat= alert_v.findViewById(R.id.list_cat);
        // Builds the product spinner, with the blank product selected, and refills ALL_Produit.
        Ini_Sp_Produit(alert_v,0);

        txt_tit.setText(getString(R.string.obj_add));
        icon.setBackground(getDrawable(R.drawable.ic_goal2));
        edit_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut(edit_d);
            }
        });
        edit_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin(edit_f);
            }
        });

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
        alt_bld.setView(alert_v);
        alt_bld.setIcon(R.drawable.ic_goal2);
        alt_bld.setCustomTitle(v_tit);
        alt_bld.setPositiveButton(getString(R.string.ok),null);
        alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alert = alt_bld.create();
        alert.show();
        Button alert_ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        alert_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    if(date_debut_chooser){
                        if(date_fin_chooser){
                            if(!edit_ca.getText().toString().trim().equals("")){
                                try{
                                    DB db = new DB(objectif_list.this);
                                    double Valeur = Double.parseDouble(edit_ca.getText().toString().trim());
                                    // Position 0 is the blank product, so the user must choose a
                                    // real product before saving. Otherwise obj_prd_ch is shown.
                                    if(list_cat.getSelectedItemPosition()>0){

                                        int p=list_cat.getSelectedItemPosition();
                                        // The stored goal id is read from ALL_Produit.get(p). Kind
                                        // 5 uses the same list, so both dialogs share one product
                                        // lookup.
                                        long op =db.Insert_Objectif(new cls_objectif(0,4,YD,MD,JD,YF,MF,JF,ALL_Produit.get(p).getId(),Valeur));
                                        if(op==1){
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_ok), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                                            alert.dismiss();
                                            Show_All_Objectif();
                                        }
                                        else{
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_no), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                        }
                                    }
                                    else{
                                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_prd_ch), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                                    }

                                }catch (Exception exp)
                                {
                                    FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_val), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                }
                            }
                            else
                            {
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_ca_empty), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                            }
                        }
                        else{
                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_f), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                        }
                    }
                    else{
                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_d), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                    }
                }catch (Exception e){
                    FancyToast.makeText(objectif_list.this,e.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }
            }
        });

    }

    /**
     * Adds a quantity objective for a product with kind 5. It has the same flow as kind 4 but uses
     * its own layout and its own empty-value message.
     */
    public void Add_Objectif_Type5(){
        LayoutInflater li = LayoutInflater.from(this);
        final View alert_v = li.inflate(R.layout.alert_add_obj_t5, null);
        final View v_tit  = li.inflate(R.layout.view_tit, null);
        TextView txt_tit  = v_tit.findViewById(R.id.txt_tit);
        ImageView icon=v_tit.findViewById(R.id.icon_tit);
        EditText edit_d = alert_v.findViewById(R.id.date_d);
        EditText edit_f = alert_v.findViewById(R.id.date_f);
        EditText edit_ca = alert_v.findViewById(R.id.val);
        Spinner list_cat= alert_v.findViewById(R.id.list_cat);
        // Kind 5 uses the same product spinner and blank-first ALL_Produit as kind 4.
        Ini_Sp_Produit(alert_v,0);

        txt_tit.setText(getString(R.string.obj_add));
        icon.setBackground(getDrawable(R.drawable.ic_goal2));
        edit_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut(edit_d);
            }
        });
        edit_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin(edit_f);
            }
        });

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
        alt_bld.setView(alert_v);
        alt_bld.setIcon(R.drawable.ic_goal2);
        alt_bld.setCustomTitle(v_tit);
        alt_bld.setPositiveButton(getString(R.string.ok),null);
        alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alert = alt_bld.create();
        alert.show();
        Button alert_ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        alert_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    if(date_debut_chooser){
                        if(date_fin_chooser){
                            // The entered text is a quantity, not an amount. An empty field shows
                            // obj_qte_empty instead of obj_ca_empty.
                            if(!edit_ca.getText().toString().trim().equals("")){
                                try{
                                    DB db = new DB(objectif_list.this);
                                    double Valeur = Double.parseDouble(edit_ca.getText().toString().trim());
                                    if(list_cat.getSelectedItemPosition()>0){

                                        int p=list_cat.getSelectedItemPosition();
                                        // The quantity is parsed as a double and stored as the
                                        // objective's value, the same field that amount-based
                                        // kinds use.
                                        long op =db.Insert_Objectif(new cls_objectif(0,5,YD,MD,JD,YF,MF,JF,ALL_Produit.get(p).getId(),Valeur));
                                        if(op==1){
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_ok), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                                            alert.dismiss();
                                            Show_All_Objectif();
                                        }
                                        else{
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_no), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                        }
                                    }
                                    else{
                                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_prd_ch), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                                    }

                                }catch (Exception exp)
                                {
                                    FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_val), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                }
                            }
                            else
                            {
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_qte_empty), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                            }
                        }
                        else{
                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_f), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                        }
                    }
                    else{
                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_d), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                    }
                }catch (Exception e){
                    FancyToast.makeText(objectif_list.this,e.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }
            }
        });

    }

    /**
     * Opens the kind-1 dialog pre-filled from obj_obj and saves the edits under the same id.
     */
    public void Update_Objectif_Type1(cls_objectif obj_obj)
    {
        LayoutInflater li = LayoutInflater.from(this);
        final View alert_v = li.inflate(R.layout.alert_add_obj_t1, null);
        final View v_tit  = li.inflate(R.layout.view_tit, null);
        TextView txt_tit  = v_tit.findViewById(R.id.txt_tit);
        ImageView icon=v_tit.findViewById(R.id.icon_tit);
        EditText edit_d = alert_v.findViewById(R.id.date_d);
        EditText edit_f = alert_v.findViewById(R.id.date_f);
        EditText edit_ca = alert_v.findViewById(R.id.val);
        txt_tit.setText(getString(R.string.obj_update));
        icon.setBackground(getDrawable(R.drawable.ic_goal2));
        // The stored dates are loaded into the shared fields first. The pickers then open on them
        // and the save uses them unless the user picks new ones.
        YD=obj_obj.getYd();
        MD=obj_obj.getMd();
        JD=obj_obj.getJd();

        YF=obj_obj.getYf();
        MF=obj_obj.getMf();
        JF=obj_obj.getJf();
        // update_date_text_d and update_date_text_f also set both chooser flags. Dates the user
        // leaves untouched therefore pass the date checks without being picked again.
        update_date_text_d(edit_d);
        update_date_text_f(edit_f);
        // A double concatenated to "" gives text such as "1500.0", and "1.0E7" for ten million.
        // parseDouble reads both forms back unchanged when OK is pressed.
        edit_ca.setText(""+obj_obj.getVal());
        edit_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut(edit_d);
            }
        });
        edit_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin(edit_f);
            }
        });

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
        alt_bld.setView(alert_v);
        alt_bld.setIcon(R.drawable.ic_goal2);
        alt_bld.setCustomTitle(v_tit);
        alt_bld.setPositiveButton(getString(R.string.ok),null);
        alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alert = alt_bld.create();
        alert.show();
        Button alert_ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        alert_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    if(date_debut_chooser){
                        if(date_fin_chooser){
                            if(!edit_ca.getText().toString().trim().equals("")){
                                try{
                                    DB db = new DB(objectif_list.this);
                                    double Valeur = Double.parseDouble(edit_ca.getText().toString().trim());
                                    // The id and the stored kind come from obj_obj, and the goal
                                    // id is again 0. Only a result of 1 from Update_Objectif
                                    // counts as success.
                                    long op =db.Update_Objectif(new cls_objectif(obj_obj.getId(),obj_obj.getType(),YD,MD,JD,YF,MF,JF,0,Valeur));
                                    if(op==1){
                                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_update_ok), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                                        alert.dismiss();
                                        Show_All_Objectif();
                                    }
                                    else{

                                        // A failed update reuses the obj_add_no text and keeps the
                                        // dialog open.
                                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_no), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                    }
                                }catch (Exception exp)
                                {
                                    FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_val), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                }
                            }
                            else
                            {
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_ca_empty), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                            }
                        }
                        else{

                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_f), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                        }
                    }
                    else{
                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_d), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                    }
                }catch (Exception e){

                    FancyToast.makeText(objectif_list.this,e.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }
            }
        });
    }

    /**
     * Edits a category objective. The spinner starts on the objective's current category.
     */
    public void Update_Objectif_Type2(final cls_objectif obj_obj)
    {
        LayoutInflater li = LayoutInflater.from(this);
        final View alert_v = li.inflate(R.layout.alert_add_obj_t2, null);
        final View v_tit  = li.inflate(R.layout.view_tit, null);
        TextView txt_tit  = v_tit.findViewById(R.id.txt_tit);
        ImageView icon=v_tit.findViewById(R.id.icon_tit);
        EditText edit_d = alert_v.findViewById(R.id.date_d);
        EditText edit_f = alert_v.findViewById(R.id.date_f);
        EditText edit_ca = alert_v.findViewById(R.id.val);
        Spinner list_cat= alert_v.findViewById(R.id.list_cat);
        // Selects the entry whose id equals the stored goal id. If that category is no longer
        // returned by DB, the blank entry is selected and saving warns until another category is
        // chosen.
        Ini_Sp_Cat(alert_v,obj_obj.getId_goal());
        txt_tit.setText(getString(R.string.obj_update));
        icon.setBackground(getDrawable(R.drawable.ic_goal2));
        // The start and end fields are overwritten here. Whatever an earlier dialog left in them
        // no longer applies.
        YD=obj_obj.getYd();
        MD=obj_obj.getMd();
        JD=obj_obj.getJd();

        YF=obj_obj.getYf();
        MF=obj_obj.getMf();
        JF=obj_obj.getJf();
        update_date_text_d(edit_d);
        update_date_text_f(edit_f);
        edit_ca.setText(""+obj_obj.getVal());
        edit_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut(edit_d);
            }
        });
        edit_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin(edit_f);
            }
        });

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
        alt_bld.setView(alert_v);
        alt_bld.setIcon(R.drawable.ic_goal2);
        alt_bld.setCustomTitle(v_tit);
        alt_bld.setPositiveButton(getString(R.string.ok),null);
        alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alert = alt_bld.create();
        alert.show();
        Button alert_ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        alert_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    if(date_debut_chooser){
                        if(date_fin_chooser){
                            if(!edit_ca.getText().toString().trim().equals("")){
                                try{
                                    DB db = new DB(objectif_list.this);
                                    double Valeur = Double.parseDouble(edit_ca.getText().toString().trim());
                                    if(list_cat.getSelectedItemPosition()>0){

                                        int p=list_cat.getSelectedItemPosition();
                                        // The kind is written as 2 explicitly, and the goal id is
                                        // whatever category is selected now, which may differ from
                                        // the stored one.
                                        long op =db.Update_Objectif(new cls_objectif(obj_obj.getId(),2,YD,MD,JD,YF,MF,JF,ALL_Categories.get(p).getId(),Valeur));
                                        if(op==1){
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_update_ok), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                                            alert.dismiss();
                                            Show_All_Objectif();
                                        }
                                        else{
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_no), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                        }
                                    }
                                    else{
                                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_cat_ch), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                                    }

                                }catch (Exception exp)
                                {
                                    FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_val), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                }
                            }
                            else
                            {
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_ca_empty), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                            }
                        }
                        else{
                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_f), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                        }
                    }
                    else{
                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_d), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                    }
                }catch (Exception e){
                    FancyToast.makeText(objectif_list.this,e.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }
            }
        });
    }

    /**
     * Edits a brand objective in the same way, using the brand spinner and ALL_Marque.
     */
    public void Update_Objectif_Type3(final cls_objectif obj_obj)
    {
        LayoutInflater li = LayoutInflater.from(this);
        final View alert_v = li.inflate(R.layout.alert_add_obj_t3, null);
        final View v_tit  = li.inflate(R.layout.view_tit, null);
        TextView txt_tit  = v_tit.findViewById(R.id.txt_tit);
        ImageView icon=v_tit.findViewById(R.id.icon_tit);
        EditText edit_d = alert_v.findViewById(R.id.date_d);
        EditText edit_f = alert_v.findViewById(R.id.date_f);
        EditText edit_ca = alert_v.findViewById(R.id.val);
        Spinner list_cat= alert_v.findViewById(R.id.list_cat);
        // The objective's goal id selects its brand. A missing brand falls back to the blank entry
        // at position 0.
        Ini_Sp_Marque(alert_v,obj_obj.getId_goal());
        txt_tit.setText(getString(R.string.obj_update));
        icon.setBackground(getDrawable(R.drawable.ic_goal2));
        YD=obj_obj.getYd();
        MD=obj_obj.getMd();
        JD=obj_obj.getJd();

        YF=obj_obj.getYf();
        MF=obj_obj.getMf();
        JF=obj_obj.getJf();
        update_date_text_d(edit_d);
        update_date_text_f(edit_f);
        edit_ca.setText(""+obj_obj.getVal());
        edit_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut(edit_d);
            }
        });
        edit_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin(edit_f);
            }
        });

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
        alt_bld.setView(alert_v);
        alt_bld.setIcon(R.drawable.ic_goal2);
        alt_bld.setCustomTitle(v_tit);
        alt_bld.setPositiveButton(getString(R.string.ok),null);
        alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alert = alt_bld.create();
        alert.show();
        Button alert_ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        alert_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    if(date_debut_chooser){
                        if(date_fin_chooser){
                            if(!edit_ca.getText().toString().trim().equals("")){
                                try{
                                    DB db = new DB(objectif_list.this);
                                    double Valeur = Double.parseDouble(edit_ca.getText().toString().trim());
                                    if(list_cat.getSelectedItemPosition()>0){

                                        int p=list_cat.getSelectedItemPosition();
                                        // Saves kind 3 with the brand at the selected position. p
                                        // > 0 was checked above, so the blank id-0 entry is never
                                        // stored.
                                        long op =db.Update_Objectif(new cls_objectif(obj_obj.getId(),3,YD,MD,JD,YF,MF,JF,ALL_Marque.get(p).getId(),Valeur));
                                        if(op==1){
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_update_ok), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                                            alert.dismiss();
                                            Show_All_Objectif();
                                        }
                                        else{
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_no), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                        }
                                    }
                                    else{
                                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_mrq_ch), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                                    }

                                }catch (Exception exp)
                                {
                                    FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_val), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                }
                            }
                            else
                            {
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_ca_empty), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                            }
                        }
                        else{
                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_f), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                        }
                    }
                    else{
                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_d), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                    }
                }catch (Exception e){
                    FancyToast.makeText(objectif_list.this,e.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }
            }
        });

    }

    /**
     * Edits a product objective whose target is an amount.
     */
    public void Update_Objectif_Type4(final cls_objectif obj_obj)
    {
        LayoutInflater li = LayoutInflater.from(this);
        final View alert_v = li.inflate(R.layout.alert_add_obj_t4, null);
        final View v_tit  = li.inflate(R.layout.view_tit, null);
        TextView txt_tit  = v_tit.findViewById(R.id.txt_tit);
        ImageView icon=v_tit.findViewById(R.id.icon_tit);
        EditText edit_d = alert_v.findViewById(R.id.date_d);
        EditText edit_f = alert_v.findViewById(R.id.date_f);
        EditText edit_ca = alert_v.findViewById(R.id.val);
        Spinner list_cat= alert_v.findViewById(R.id.list_cat);
        // The product spinner is rebuilt, ALL_Produit is refilled and the stored product is
        // preselected through its goal id.
        Ini_Sp_Produit(alert_v,obj_obj.getId_goal());
        txt_tit.setText(getString(R.string.obj_update));
        icon.setBackground(getDrawable(R.drawable.ic_goal2));
        YD=obj_obj.getYd();
        MD=obj_obj.getMd();
        JD=obj_obj.getJd();

        YF=obj_obj.getYf();
        MF=obj_obj.getMf();
        JF=obj_obj.getJf();
        update_date_text_d(edit_d);
        update_date_text_f(edit_f);
        edit_ca.setText(""+obj_obj.getVal());
        edit_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut(edit_d);
            }
        });
        edit_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin(edit_f);
            }
        });

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
        alt_bld.setView(alert_v);
        alt_bld.setIcon(R.drawable.ic_goal2);
        alt_bld.setCustomTitle(v_tit);
        alt_bld.setPositiveButton(getString(R.string.ok),null);
        alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alert = alt_bld.create();
        alert.show();
        Button alert_ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        alert_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    if(date_debut_chooser){
                        if(date_fin_chooser){
                            if(!edit_ca.getText().toString().trim().equals("")){
                                try{
                                    DB db = new DB(objectif_list.this);
                                    double Valeur = Double.parseDouble(edit_ca.getText().toString().trim());
                                    if(list_cat.getSelectedItemPosition()>0){
                                        int p=list_cat.getSelectedItemPosition();
                                        // The selected product's id replaces the goal id, so
                                        // editing can move the objective to another product.
                                        long op =db.Update_Objectif(new cls_objectif(obj_obj.getId(),4,YD,MD,JD,YF,MF,JF,ALL_Produit.get(p).getId(),Valeur));
                                        if(op==1){
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_update_ok), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                                            alert.dismiss();
                                            Show_All_Objectif();
                                        }
                                        else{
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_no), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                        }
                                    }
                                    else{
                                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_prd_ch), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                                    }

                                }catch (Exception exp)
                                {
                                    FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_val), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                }
                            }
                            else
                            {
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_ca_empty), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                            }
                        }
                        else{
                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_f), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                        }
                    }
                    else{
                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_d), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                    }
                }catch (Exception e){
                    FancyToast.makeText(objectif_list.this,e.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }
            }
        });
    }

    /**
     * Edits a product quantity objective.
     */
    public void Update_Objectif_Type5(final cls_objectif obj_obj)
    {
        LayoutInflater li = LayoutInflater.from(this);
        final View alert_v = li.inflate(R.layout.alert_add_obj_t5, null);
        final View v_tit  = li.inflate(R.layout.view_tit, null);
        TextView txt_tit  = v_tit.findViewById(R.id.txt_tit);
        ImageView icon=v_tit.findViewById(R.id.icon_tit);
        EditText edit_d = alert_v.findViewById(R.id.date_d);
        EditText edit_f = alert_v.findViewById(R.id.date_f);
        EditText edit_ca = alert_v.findViewById(R.id.val);
        Spinner list_cat= alert_v.findViewById(R.id.list_cat);
        // The stored product is preselected. The kind-5 layout also uses list_cat as its spinner
        // id.
        Ini_Sp_Produit(alert_v,obj_obj.getId_goal());
        txt_tit.setText(getString(R.string.obj_update));
        icon.setBackground(getDrawable(R.drawable.ic_goal2));
        YD=obj_obj.getYd();
        MD=obj_obj.getMd();
        JD=obj_obj.getJd();

        YF=obj_obj.getYf();
        MF=obj_obj.getMf();
        JF=obj_obj.getJf();
        update_date_text_d(edit_d);
        update_date_text_f(edit_f);
        // The stored quantity is shown in plain double form, not split into packs and pieces as in
        // the list rows.
        edit_ca.setText(""+obj_obj.getVal());
        edit_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_debut(edit_d);
            }
        });
        edit_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker_fin(edit_f);
            }
        });

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
        alt_bld.setView(alert_v);
        alt_bld.setIcon(R.drawable.ic_goal2);
        alt_bld.setCustomTitle(v_tit);
        alt_bld.setPositiveButton(getString(R.string.ok),null);
        alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alert = alt_bld.create();
        alert.show();
        Button alert_ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        alert_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    if(date_debut_chooser){
                        if(date_fin_chooser){
                            if(!edit_ca.getText().toString().trim().equals("")){
                                try{
                                    DB db = new DB(objectif_list.this);
                                    double Valeur = Double.parseDouble(edit_ca.getText().toString().trim());
                                    if(list_cat.getSelectedItemPosition()>0){

                                        int p=list_cat.getSelectedItemPosition();
                                        // Saves kind 5 with the possibly changed product and the
                                        // re-parsed quantity.
                                        long op =db.Update_Objectif(new cls_objectif(obj_obj.getId(),5,YD,MD,JD,YF,MF,JF,ALL_Produit.get(p).getId(),Valeur));
                                        if(op==1){
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_update_ok), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                                            alert.dismiss();
                                            Show_All_Objectif();
                                        }
                                        else{
                                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_no), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                        }
                                    }
                                    else{
                                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_prd_ch), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                                    }

                                }catch (Exception exp)
                                {
                                    FancyToast.makeText(objectif_list.this,getString(R.string.obj_add_val), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                                }
                            }
                            else
                            {
                                // An empty quantity shows obj_qte_empty, matching the kind-5 add
                                // dialog.
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_qte_empty), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                            }
                        }
                        else{
                            FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_f), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                        }
                    }
                    else{
                        FancyToast.makeText(objectif_list.this,getString(R.string.obj_date_d), Toast.LENGTH_SHORT, FancyToast.WARNING,false).show();
                    }
                }catch (Exception e){
                    FancyToast.makeText(objectif_list.this,e.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }
            }
        });
    }

    public void Show_All_Objectif(){
        DB db=new DB(objectif_list.this);
        ALL_Objectifs=new ArrayList<>();
        // This DB query runs outside the try below, so an exception here is not turned into the "
        // - 3 !" toast.
        ALL_Objectifs=db.Get_All_Objectifs_Type(Type_Objectif);
        ListView list_obj=findViewById(R.id.list_obj);
        TextView text_data=findViewById(R.id.text_not_data);
        try{


            // An empty result hides the list and shows the kind's own empty message. For an
            // unknown kind the message view becomes visible but keeps the text the layout defines.
            if (ALL_Objectifs.size()==0){

                list_obj.setVisibility(View.GONE);
                text_data.setVisibility(View.VISIBLE);
                if(Type_Objectif==1){
                    text_data.setText(getString(R.string.vide19));
                }
                if(Type_Objectif==2){
                    text_data.setText(getString(R.string.vide20));
                }
                if(Type_Objectif==3){
                    text_data.setText(getString(R.string.vide21));
                }
                if(Type_Objectif==4){
                    text_data.setText(getString(R.string.vide22));
                }
                if(Type_Objectif==5){
                    text_data.setText(getString(R.string.vide23));
                }
            }
            else{
                // A new adapter is built on each refresh and replaces the previous one. Every row
                // is therefore redrawn with fresh DB totals after an add, update or delete.
                if(Type_Objectif==1){
                    Listresource_Objectifs_1 list_resource = new Listresource_Objectifs_1(objectif_list.this,ALL_Objectifs);
                    list_obj.setAdapter(list_resource);
                    list_obj.setVisibility(View.VISIBLE);
                    text_data.setVisibility(View.GONE);

                }
                if(Type_Objectif==2){
                    Listresource_Objectifs_2 list_resource = new Listresource_Objectifs_2(objectif_list.this,ALL_Objectifs);
                    list_obj.setAdapter(list_resource);
                    list_obj.setVisibility(View.VISIBLE);
                    text_data.setVisibility(View.GONE);
                }
                if(Type_Objectif==3){
                    Listresource_Objectifs_3 list_resource = new Listresource_Objectifs_3(objectif_list.this,ALL_Objectifs);
                    list_obj.setAdapter(list_resource);
                    list_obj.setVisibility(View.VISIBLE);
                    text_data.setVisibility(View.GONE);
                }
                if(Type_Objectif==4){
                    Listresource_Objectifs_4 list_resource = new Listresource_Objectifs_4(objectif_list.this,ALL_Objectifs);
                    list_obj.setAdapter(list_resource);
                    list_obj.setVisibility(View.VISIBLE);
                    text_data.setVisibility(View.GONE);
                }
                if(Type_Objectif==5){
                    Listresource_Objectifs_5 list_resource = new Listresource_Objectifs_5(objectif_list.this,ALL_Objectifs);
                    list_obj.setAdapter(list_resource);
                    list_obj.setVisibility(View.VISIBLE);
                    text_data.setVisibility(View.GONE);
                }
            }

        }catch (Exception e){
            // Exceptions raised while choosing texts or building adapters show their message
            // followed by " - 3 !".
            FancyToast.makeText(objectif_list.this, e.getMessage()+" - 3 !", Toast.LENGTH_LONG, FancyToast.ERROR,false).show();
        }
    }
    /**
     * Returns the symbol of the currency record from DB, or "" when Get_Devise returns null.
     */
    public String Get_Devise_Symbol(){
        String Devise="";
        DB db=new DB(objectif_list.this);
        cls_devise devise;
        devise=db.Get_Devise();
        if (devise!=null){
            Devise=devise.getSymbol();
        }
        return Devise;
    }
    /**
     * Formats a stored year, 1-based month and day as dd/MM/yyyy, using Locale.US so the digits do
     * not depend on the device language.
     */
    public String Get_Date_Text(int y,int m,int d){
        String date_text="";
        SimpleDateFormat FxFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        EditText date_view=findViewById(R.id.inpute_date);
        // A Calendar for now, with only the date fields overwritten. The time of day stays current
        // but does not appear in the pattern.
        Calendar myCv = Calendar.getInstance();
        // The stored month is 1-based and Calendar.MONTH is 0-based. Month 3 with day 5 becomes
        // MONTH 2 and prints as 05/03 followed by the year.
        m=m-1;
        myCv.set(Calendar.YEAR, y);
        myCv.set(Calendar.MONTH, m);
        myCv.set(Calendar.DAY_OF_MONTH, d);
        date_text=FxFormat.format(myCv.getTime());
        return date_text;
    }
    //********************************************Date Picker Debut
    public void show_datepicker_debut(final EditText date_input){
        //Date Dialog
        DatePickerDialog.OnDateSetListener date =new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker reports the month 0-based, and it goes into the Calendar unchanged.
                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, month);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, day);

                YD=year;
                // MD stores the 1-based month: picker month 0 is stored as 1, and month 11 as 12.
                MD=month+1;
                JD=day;
                // Writes the formatted date into the dialog's field and sets date_debut_chooser.
                // Without this call the save handler would still report the start date as missing.
                update_date_text_d(date_input);
            }
        };
        // The listener above reads myCalendar_debut only when the user confirms a date, and by
        // then this assignment has already run.
        myCalendar_debut = Calendar.getInstance();
        //Update Date
        if(date_debut_chooser==true){
            // The picker reopens on the previously chosen start date instead of today. The flag
            // guarantees that YD, MD and JD hold a chosen date and not leftovers.
            int m=MD-1;
            myCalendar_debut.set(Calendar.YEAR, YD);
            myCalendar_debut.set(Calendar.MONTH, m);
            myCalendar_debut.set(Calendar.DAY_OF_MONTH, JD);
        }
        // DatePickerDialog takes a 0-based month, so the Calendar's MONTH value is passed straight
        // through.
        new DatePickerDialog(objectif_list.this, date,  myCalendar_debut
                .get(Calendar.YEAR), myCalendar_debut.get(Calendar.MONTH),
                myCalendar_debut.get(Calendar.DAY_OF_MONTH)).show();
    }
    //********************************************Date Picker Fin
    public void show_datepicker_fin(final EditText date_input){
        //Date Dialog
        DatePickerDialog.OnDateSetListener date =new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The end-date Calendar is updated in the same way, with the picker's 0-based
                // month.
                myCalendar_fin.set(Calendar.YEAR, year);
                myCalendar_fin.set(Calendar.MONTH, month);
                myCalendar_fin.set(Calendar.DAY_OF_MONTH, day);
                YF=year;
                // The end month is stored 1-based like MD, for example picker month 5 becomes MF
                // 6.
                MF=month+1;
                JF=day;
                // Fills the end field and sets date_fin_chooser, which the save handlers check
                // second.
                update_date_text_f(date_input);
            }
        };
        // A fresh Calendar on each call. Without a previous end date the picker therefore opens on
        // the current date.
        myCalendar_fin       = Calendar.getInstance();
        //Update Date
        if(date_fin_chooser==true){
            // Only a previously chosen end date moves the picker away from today. MF is converted
            // back to 0-based for the Calendar.
            int m=MF-1;
            myCalendar_fin.set(Calendar.YEAR, YF);
            myCalendar_fin.set(Calendar.MONTH, m);
            myCalendar_fin.set(Calendar.DAY_OF_MONTH, JF);
        }
        // The end picker is shown with the Calendar's year, 0-based month and day.
        new DatePickerDialog(objectif_list.this, date,  myCalendar_fin
                .get(Calendar.YEAR), myCalendar_fin.get(Calendar.MONTH),
                myCalendar_fin.get(Calendar.DAY_OF_MONTH)).show();
    }
    //********************************************
    private void update_date_text_d(EditText date_d) {
        // Uses the same dd/MM/yyyy pattern as Get_Date_Text, so dialog fields and list rows show
        // dates the same way.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        Calendar myCv = Calendar.getInstance();
        // MD is 1-based, so one is subtracted before setting Calendar.MONTH.
        int m=MD-1;
        myCv.set(Calendar.YEAR, YD);
        myCv.set(Calendar.MONTH, m);
        myCv.set(Calendar.DAY_OF_MONTH, JD);
        date_d.setText(sdf.format(myCv.getTime()));
        // This is the only place that marks the start date as chosen. Update dialogs rely on it
        // when they pre-fill stored dates.
        date_debut_chooser=true;
    }
    //********************************************
    private void update_date_text_f(EditText date_f) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        Calendar myCv = Calendar.getInstance();
        // The same 1-based to 0-based conversion, here for the end month.
        int m=MF-1;
        myCv.set(Calendar.YEAR, YF);
        myCv.set(Calendar.MONTH, m);
        myCv.set(Calendar.DAY_OF_MONTH, JF);
        date_f.setText(sdf.format(myCv.getTime()));
        // Sets the end-date flag, so pre-filled or picked end dates pass validation.
        date_fin_chooser=true;

    }
    //********
    class Listresource_Objectifs_1 extends BaseAdapter {

        /**
         * The list object passed in by Show_All_Objectif. Rows are read from it by position.
         */
        ArrayList<cls_objectif> lstp;
        Context contx;

        /**
         * The context is stored but getView inflates through the activity's getLayoutInflater.
         */
        public Listresource_Objectifs_1(Context context, ArrayList<cls_objectif> List_pdt) {
            this.contx = context;
            this.lstp = List_pdt;
        }

        @Override
        public int getCount() {
            return this.lstp.size();
        }

        @Override
        public Object getItem(int location) {
            return this.lstp.get(location);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as item ids. The database id is only used inside the row listeners.
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored. Each row therefore
            // gets its own listeners bound to its own objective.
            View row = getLayoutInflater().inflate(R.layout.item_objectifs, parent, false);
            ProgressBar progressBar;
            ImageView edit,sup;
            //Items list
            TextView date_d      = row.findViewById(R.id.date_debut);
            TextView date_f      = row.findViewById(R.id.date_fin);
            TextView text_val    = row.findViewById(R.id.objectif_val);
            TextView text_real   = row.findViewById(R.id.objectif_realisation);
            TextView text_rest   = row.findViewById(R.id.objectif_rest);
            progressBar          = (ProgressBar) row.findViewById(R.id.progress_bar);
            TextView text_pg     = row.findViewById(R.id.text_view_progress);
            edit                 = (ImageView) row.findViewById(R.id.btn_edit);
            sup                  = (ImageView) row.findViewById(R.id.btn_sup);
            // The bar starts at 0 before the computed percentage is applied with animation below.
            progressBar.setProgress(0);
            //---------------
            cls_objectif temp=lstp.get(position);
            //Sup Click Listener
            sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirmation dialog uses the activity as context, because the adapter's
                    // stored context is not used here.
                    LayoutInflater li = LayoutInflater.from(objectif_list.this);
                    final View alert_v = li.inflate(R.layout.alert_item_txt, null);
                    final View v_txt  = li.inflate(R.layout.view_tit, null);
                    TextView txt_tit  = v_txt.findViewById(R.id.txt_tit);
                    TextView text_view  = alert_v.findViewById(R.id.alert_txt);
                    ImageView icon=v_txt.findViewById(R.id.icon_tit);
                    txt_tit.setText(R.string.obj_alert6);
                    text_view.setText(R.string.obj_alert5);
                    icon.setBackgroundResource(R.drawable.ic_delete2);
                    AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
                    alt_bld.setView(alert_v);
                    alt_bld.setCustomTitle(v_txt);
                    // The delete runs only on the positive answer. Dismissing the dialog or
                    // choosing no leaves the objective in place.
                    alt_bld.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                DB db=new DB(objectif_list.this);
                                // Deletes by database id. The return value is not checked, so the
                                // success toast follows any call that does not throw.
                                db.Delete_Objectif(temp.getId());
                                // Reloading the whole list drops the deleted row. The toast is
                                // shown after the refresh.
                                Show_All_Objectif();
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_alert4), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                            }catch (Exception e){
                                // A failed delete shows the exception message followed by a fixed
                                // " Obj N° 3 " suffix.
                                FancyToast.makeText(objectif_list.this,e.getMessage()+" Obj N° 3 ", Toast.LENGTH_LONG, FancyToast.ERROR,false).show();
                            }
                        }
                    });
                    alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    // Shown directly from the builder. The buttons keep the builder's default
                    // behaviour of closing the dialog after their handler.
                    alt_bld.show();
                }
            });

            //Edit Click Listener
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the kind-1 update dialog pre-filled from this row's objective.
                    Update_Objectif_Type1(temp);
                }
            });
            //---------------------------------------------------------------------------------
            DB db= new DB(objectif_list.this);
            // The achieved amount over the objective's start and end dates, with no goal id. Kind
            // 1 measures one total across everything.
            double val_r= db.Get_Total_Vente_Interval(temp.getYd(),temp.getMd(),temp.getJd(),temp.getYf(),temp.getMf(),temp.getJf());
            // Achieved minus target. A target of 1000 with 250 achieved gives -750, a negative
            // figure showing how much is still missing.
            double val_a=val_r-temp.getVal();
            // The percentage stays 0 unless something was achieved and the target is non-zero,
            // which avoids a division by zero.
            double pr=0;
            //---------------Percentage
            if(val_r>0 && temp.getVal()!=0){

                // With target 1000 and achieved 250: 250 × 100 / 1000 = 25.0. It can exceed 100,
                // for example 1500 achieved gives 150.0.
                pr=(val_r*100)/temp.getVal();
            }
            // The cast truncates, so 25.9 gives 25 for the bar while the label keeps 25.90.
            int pr_p = (int) pr;
            //--------------Set Data
            date_d.setText(Get_Date_Text(temp.getYd(),temp.getMd(),temp.getJd()));
            // The end date uses the same 1-based month formatting as the start date on the line
            // above.
            date_f.setText(Get_Date_Text(temp.getYf(),temp.getMf(),temp.getJf()));
            // Amounts are printed with two decimals in Locale.ENGLISH and followed by a space and
            // the currency symbol, for example 1000.00 followed by Devise.
            text_val.setText(String.format(Locale.ENGLISH, "%.2f", temp.getVal() ).replace(",", ".")+" "+Devise);
            text_real.setText(String.format(Locale.ENGLISH, "%.2f", val_r ).replace(",", ".")+" "+Devise);
            text_rest.setText(String.format(Locale.ENGLISH, "%.2f", val_a ).replace(",", ".")+" "+Devise);
            // The percentage label keeps two decimals, for example "25.00%".
            text_pg.setText(String.format(Locale.ENGLISH, "%.2f", pr ).replace(",", ".")+"%");
            // The animated overload sets the truncated percentage. ProgressBar clamps values above
            // its maximum.
            progressBar.setProgress((int)pr_p,true);
            return row;
        }

    }//-----------------End Class
    /**
     * Rows for kind 2 (category objectives). They show the same figures as kind 1 plus the
     * category name.
     */
    class Listresource_Objectifs_2 extends BaseAdapter {

        ArrayList<cls_objectif> lstp;
        Context contx;

        public Listresource_Objectifs_2(Context context, ArrayList<cls_objectif> List_pdt) {
            this.contx = context;
            this.lstp = List_pdt;
        }

        @Override
        public int getCount() {
            return this.lstp.size();
        }

        @Override
        public Object getItem(int location) {
            return this.lstp.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the item_objectifs2 layout, which has the extra objectif_goal text view for the
            // category.
            View row = getLayoutInflater().inflate(R.layout.item_objectifs2, parent, false);
            ProgressBar progressBar;
            ImageView edit,sup;
            //Items list
            TextView date_d      = row.findViewById(R.id.date_debut);
            TextView date_f      = row.findViewById(R.id.date_fin);
            TextView text_val    = row.findViewById(R.id.objectif_val);
            TextView text_real   = row.findViewById(R.id.objectif_realisation);
            TextView text_rest   = row.findViewById(R.id.objectif_rest);
            progressBar          = (ProgressBar) row.findViewById(R.id.progress_bar);
            TextView text_pg     = row.findViewById(R.id.text_view_progress);
            TextView text_cat    = row.findViewById(R.id.objectif_goal);
            edit                 = (ImageView) row.findViewById(R.id.btn_edit);
            sup                  = (ImageView) row.findViewById(R.id.btn_sup);
            // The bar is reset so every new row starts empty before its animated update.
            progressBar.setProgress(0);
            //---------------
            cls_objectif temp=lstp.get(position);
            //Sup Click Listener
            sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater li = LayoutInflater.from(objectif_list.this);
                    final View alert_v = li.inflate(R.layout.alert_item_txt, null);
                    final View v_txt  = li.inflate(R.layout.view_tit, null);
                    TextView txt_tit  = v_txt.findViewById(R.id.txt_tit);
                    TextView text_view  = alert_v.findViewById(R.id.alert_txt);
                    ImageView icon=v_txt.findViewById(R.id.icon_tit);
                    txt_tit.setText(R.string.obj_alert6);
                    text_view.setText(R.string.obj_alert5);
                    icon.setBackgroundResource(R.drawable.ic_delete2);
                    AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
                    alt_bld.setView(alert_v);
                    alt_bld.setCustomTitle(v_txt);
                    alt_bld.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                DB db=new DB(objectif_list.this);
                                // The row's own objective id is deleted. Positions are not used,
                                // so a list that changed in the meantime cannot hit the wrong
                                // record.
                                db.Delete_Objectif(temp.getId());
                                Show_All_Objectif();
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_alert4), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                            }catch (Exception e){
                                FancyToast.makeText(objectif_list.this,e.getMessage()+" Obj N° 3 ", Toast.LENGTH_LONG, FancyToast.ERROR,false).show();
                            }
                        }
                    });
                    alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alt_bld.show();
                }
            });

            //Edit Click Listener
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the category update dialog, which preselects this objective's
                    // category.
                    Update_Objectif_Type2(temp);
                }
            });
            //---------------------------------------------------------------------------------
            DB db= new DB(objectif_list.this);
            // The achieved amount is restricted to the category whose id is stored as the goal id,
            // over the objective's date range.
            double val_r= db.Get_Total_Vente_Categorie_Interval(temp.getId_goal(),temp.getYd(),temp.getMd(),temp.getJd(),temp.getYf(),temp.getMf(),temp.getJf());
            double val_a=val_r-temp.getVal();
            double pr=0;
            //---------------Percentage
            if(val_r>0 && temp.getVal()!=0){

                // Same percentage rule as kind 1: achieved × 100 / target, only when both are
                // usable.
                pr=(val_r*100)/temp.getVal();
            }
            int pr_p = (int) pr;
            //--------------Set Data
            date_d.setText(Get_Date_Text(temp.getYd(),temp.getMd(),temp.getJd()));
            date_f.setText(Get_Date_Text(temp.getYf(),temp.getMf(),temp.getJf()));
            // Target, achieved and remaining amounts all use two decimals plus the currency
            // symbol.
            text_val.setText(String.format(Locale.ENGLISH, "%.2f", temp.getVal() ).replace(",", ".")+" "+Devise);
            text_real.setText(String.format(Locale.ENGLISH, "%.2f", val_r ).replace(",", ".")+" "+Devise);
            text_rest.setText(String.format(Locale.ENGLISH, "%.2f",  val_a).replace(",", ".")+" "+Devise);
            text_pg.setText(String.format(Locale.ENGLISH, "%.2f", pr ).replace(",", ".")+"%");
            // After the bar is set, the category label is filled from Get_Cat_Produit using the
            // goal id.
            progressBar.setProgress((int)pr_p,true);
            //Set Cat
            text_cat.setText(""+db.Get_Cat_Produit(temp.getId_goal()).getName());
            // The row is returned with every view filled. Nothing is cached between calls.
            return row;
        }

    }//-----------------End Class
    /**
     * Rows for kind 3 (brand objectives), with achieved totals taken per brand.
     */
    class Listresource_Objectifs_3 extends BaseAdapter {

        ArrayList<cls_objectif> lstp;
        Context contx;

        public Listresource_Objectifs_3(Context context, ArrayList<cls_objectif> List_pdt) {
            this.contx = context;
            this.lstp = List_pdt;
        }

        @Override
        public int getCount() {
            return this.lstp.size();
        }

        @Override
        public Object getItem(int location) {
            return this.lstp.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Kind 3 reuses the item_objectifs4 layout of product rows. Its objectif_goal view
            // shows the brand name here.
            View row = getLayoutInflater().inflate(R.layout.item_objectifs4, parent, false);
            ProgressBar progressBar;
            ImageView edit,sup;
            //Items list
            TextView date_d      = row.findViewById(R.id.date_debut);
            TextView date_f      = row.findViewById(R.id.date_fin);
            TextView text_val    = row.findViewById(R.id.objectif_val);
            TextView text_real   = row.findViewById(R.id.objectif_realisation);
            TextView text_rest   = row.findViewById(R.id.objectif_rest);
            progressBar          = (ProgressBar) row.findViewById(R.id.progress_bar);
            TextView text_pg     = row.findViewById(R.id.text_view_progress);
            TextView text_cat    = row.findViewById(R.id.objectif_goal);
            edit                 = (ImageView) row.findViewById(R.id.btn_edit);
            sup                  = (ImageView) row.findViewById(R.id.btn_sup);
            progressBar.setProgress(0);
            //---------------
            cls_objectif temp=lstp.get(position);
            //Sup Click Listener
            sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater li = LayoutInflater.from(objectif_list.this);
                    final View alert_v = li.inflate(R.layout.alert_item_txt, null);
                    final View v_txt  = li.inflate(R.layout.view_tit, null);
                    TextView txt_tit  = v_txt.findViewById(R.id.txt_tit);
                    TextView text_view  = alert_v.findViewById(R.id.alert_txt);
                    ImageView icon=v_txt.findViewById(R.id.icon_tit);
                    txt_tit.setText(R.string.obj_alert6);
                    text_view.setText(R.string.obj_alert5);
                    icon.setBackgroundResource(R.drawable.ic_delete2);
                    AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
                    alt_bld.setView(alert_v);
                    alt_bld.setCustomTitle(v_txt);
                    alt_bld.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                DB db=new DB(objectif_list.this);
                                // Deletes the brand objective by its id and reloads the list.
                                db.Delete_Objectif(temp.getId());
                                Show_All_Objectif();
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_alert4), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                            }catch (Exception e){
                                FancyToast.makeText(objectif_list.this,e.getMessage()+" Obj N° 3 ", Toast.LENGTH_LONG, FancyToast.ERROR,false).show();
                            }
                        }
                    });
                    alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alt_bld.show();
                }
            });

            //Edit Click Listener
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit icon opens the brand update dialog for this row.
                    Update_Objectif_Type3(temp);
                }
            });
            //---------------------------------------------------------------------------------
            DB db= new DB(objectif_list.this);
            // The achieved amount is limited to the brand whose id is the goal id, between the
            // stored start and end dates.
            double val_r= db.Get_Total_Vente_Marque_Interval(temp.getId_goal(),temp.getYd(),temp.getMd(),temp.getJd(),temp.getYf(),temp.getMf(),temp.getJf());
            double val_a=val_r-temp.getVal();
            double pr=0;
            //---------------Percentage
            if(val_r>0 && temp.getVal()!=0){

                // Achieved × 100 / target gives the brand objective's percentage, and it stays 0
                // with nothing achieved or a zero target.
                pr=(val_r*100)/temp.getVal();
            }
            int pr_p = (int) pr;
            //--------------Set Data
            date_d.setText(Get_Date_Text(temp.getYd(),temp.getMd(),temp.getJd()));
            date_f.setText(Get_Date_Text(temp.getYf(),temp.getMf(),temp.getJf()));
            // Target, achieved and remaining amounts all carry Devise, the currency symbol read at
            // start.
            text_val.setText(String.format(Locale.ENGLISH, "%.2f",  temp.getVal()).replace(",", ".")+" "+Devise);
            text_real.setText(String.format(Locale.ENGLISH, "%.2f",  val_r).replace(",", ".")+" "+Devise);
            text_rest.setText(String.format(Locale.ENGLISH, "%.2f",  val_a).replace(",", ".")+" "+Devise);
            text_pg.setText(String.format(Locale.ENGLISH, "%.2f",  pr).replace(",", ".")+"%");
            progressBar.setProgress((int)pr_p,true);
            //Set Marque
            text_cat.setText(""+db.Get_Marque_Produit(temp.getId_goal()).getName());
            // Returned after the brand name from Get_Marque_Produit has been written to the goal
            // label.
            return row;
        }

    }//-----------------End Class
    /**
     * Rows for kind 4 (product objectives measured as an amount).
     */
    class Listresource_Objectifs_4 extends BaseAdapter {

        ArrayList<cls_objectif> lstp;
        Context contx;

        public Listresource_Objectifs_4(Context context, ArrayList<cls_objectif> List_pdt) {
            this.contx = context;
            this.lstp = List_pdt;
        }

        @Override
        public int getCount() {
            return this.lstp.size();
        }

        @Override
        public Object getItem(int location) {
            return this.lstp.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses item_objectifs4. The goal label shows the product description.
            View row = getLayoutInflater().inflate(R.layout.item_objectifs4, parent, false);
            ProgressBar progressBar;
            ImageView edit,sup;
            //Items list
            TextView date_d      = row.findViewById(R.id.date_debut);
            TextView date_f      = row.findViewById(R.id.date_fin);
            TextView text_val    = row.findViewById(R.id.objectif_val);
            TextView text_real   = row.findViewById(R.id.objectif_realisation);
            TextView text_rest   = row.findViewById(R.id.objectif_rest);
            progressBar          = (ProgressBar) row.findViewById(R.id.progress_bar);
            TextView text_pg     = row.findViewById(R.id.text_view_progress);
            TextView text_prod   = row.findViewById(R.id.objectif_goal);
            edit                 = (ImageView) row.findViewById(R.id.btn_edit);
            sup                  = (ImageView) row.findViewById(R.id.btn_sup);
            progressBar.setProgress(0);
            //---------------
            cls_objectif temp=lstp.get(position);
            //Sup Click Listener
            sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater li = LayoutInflater.from(objectif_list.this);
                    final View alert_v = li.inflate(R.layout.alert_item_txt, null);
                    final View v_txt  = li.inflate(R.layout.view_tit, null);
                    TextView txt_tit  = v_txt.findViewById(R.id.txt_tit);
                    TextView text_view  = alert_v.findViewById(R.id.alert_txt);
                    ImageView icon=v_txt.findViewById(R.id.icon_tit);
                    txt_tit.setText(R.string.obj_alert6);
                    text_view.setText(R.string.obj_alert5);
                    icon.setBackgroundResource(R.drawable.ic_delete2);
                    AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
                    alt_bld.setView(alert_v);
                    alt_bld.setCustomTitle(v_txt);
                    alt_bld.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                DB db=new DB(objectif_list.this);
                                db.Delete_Objectif(temp.getId());
                                Show_All_Objectif();
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_alert4), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                            }catch (Exception e){
                                // The error suffix here reads " Obj N° 4 ", which tells this
                                // delete failure apart from those of the other kinds.
                                FancyToast.makeText(objectif_list.this,e.getMessage()+" Obj N° 4 ", Toast.LENGTH_LONG, FancyToast.ERROR,false).show();
                            }
                        }
                    });
                    alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alt_bld.show();
                }
            });

            //Edit Click Listener
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the product-amount update dialog with this row's objective.
                    Update_Objectif_Type4(temp);
                }
            });
            //---------------------------------------------------------------------------------
            DB db= new DB(objectif_list.this);
            // The achieved amount is limited to the product whose id is the goal id, over the
            // stored interval.
            double val_r= db.Get_Total_Vente_Produit_Interval(temp.getId_goal(),temp.getYd(),temp.getMd(),temp.getJd(),temp.getYf(),temp.getMf(),temp.getJf());
            double val_a=val_r-temp.getVal();
            double pr=0;
            //---------------Percentage
            if(val_r>0 && temp.getVal()!=0){

                // A target of 200 with 50 achieved gives 50 × 100 / 200 = 25.0.
                pr=(val_r*100)/temp.getVal();
            }
            int pr_p = (int) pr;
            //--------------Set Data
            date_d.setText(Get_Date_Text(temp.getYd(),temp.getMd(),temp.getJd()));
            date_f.setText(Get_Date_Text(temp.getYf(),temp.getMf(),temp.getJf()));
            // Same two-decimal amount format with the currency symbol as the other amount-based
            // kinds.
            text_val.setText(String.format(Locale.ENGLISH, "%.2f",  temp.getVal()).replace(",", ".")+" "+Devise);
            text_real.setText(String.format(Locale.ENGLISH, "%.2f",  val_r).replace(",", ".")+" "+Devise);
            text_rest.setText(String.format(Locale.ENGLISH, "%.2f",  val_a).replace(",", ".")+" "+Devise);
            text_pg.setText(String.format(Locale.ENGLISH, "%.2f",  pr).replace(",", ".")+"%");
            progressBar.setProgress((int)pr_p,true);
            //Set Produit
            text_prod.setText(""+db.Get_Produit(temp.getId_goal()).getDes());
            // Returned after the product description from Get_Produit has been placed in the goal
            // label.
            return row;
        }

    }//-----------------End Class
    /**
     * Rows for kind 5 (product quantity objectives). Quantities are shown either as plain numbers
     * or split by the product's packing size.
     */
    class Listresource_Objectifs_5 extends BaseAdapter {

        ArrayList<cls_objectif> lstp;
        Context contx;

        public Listresource_Objectifs_5(Context context, ArrayList<cls_objectif> List_pdt) {
            this.contx = context;
            this.lstp = List_pdt;
        }

        @Override
        public int getCount() {
            return this.lstp.size();
        }

        @Override
        public Object getItem(int location) {
            return this.lstp.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses item_objectifs5, which adds the objectif_colis view for the unit label.
            View row = getLayoutInflater().inflate(R.layout.item_objectifs5, parent, false);
            ProgressBar progressBar;
            ImageView edit,sup;
            //Items list
            TextView date_d      = row.findViewById(R.id.date_debut);
            TextView date_f      = row.findViewById(R.id.date_fin);
            TextView text_val    = row.findViewById(R.id.objectif_val);
            TextView text_real   = row.findViewById(R.id.objectif_realisation);
            TextView text_rest   = row.findViewById(R.id.objectif_rest);
            progressBar          = (ProgressBar) row.findViewById(R.id.progress_bar);
            TextView text_pg     = row.findViewById(R.id.text_view_progress);
            TextView text_prod   = row.findViewById(R.id.objectif_goal);
            // Shows the unit name, with the packing size in brackets when it is not 1.
            TextView text_colis   = row.findViewById(R.id.objectif_colis);
            edit                 = (ImageView) row.findViewById(R.id.btn_edit);
            sup                  = (ImageView) row.findViewById(R.id.btn_sup);
            progressBar.setProgress(0);
            //---------------
            cls_objectif temp=lstp.get(position);
            //Sup Click Listener
            sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater li = LayoutInflater.from(objectif_list.this);
                    final View alert_v = li.inflate(R.layout.alert_item_txt, null);
                    final View v_txt  = li.inflate(R.layout.view_tit, null);
                    TextView txt_tit  = v_txt.findViewById(R.id.txt_tit);
                    TextView text_view  = alert_v.findViewById(R.id.alert_txt);
                    ImageView icon=v_txt.findViewById(R.id.icon_tit);
                    txt_tit.setText(R.string.obj_alert6);
                    text_view.setText(R.string.obj_alert5);
                    icon.setBackgroundResource(R.drawable.ic_delete2);
                    AlertDialog.Builder alt_bld = new AlertDialog.Builder(objectif_list.this);
                    alt_bld.setView(alert_v);
                    alt_bld.setCustomTitle(v_txt);
                    alt_bld.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                DB db=new DB(objectif_list.this);
                                db.Delete_Objectif(temp.getId());
                                Show_All_Objectif();
                                FancyToast.makeText(objectif_list.this,getString(R.string.obj_alert4), Toast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();
                            }catch (Exception e){
                                // The error suffix here reads " Obj N° 5 ".
                                FancyToast.makeText(objectif_list.this,e.getMessage()+" Obj N° 5 ", Toast.LENGTH_LONG, FancyToast.ERROR,false).show();
                            }
                        }
                    });
                    alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alt_bld.show();
                }
            });

            //Edit Click Listener
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the quantity update dialog, which shows the stored quantity as a plain
                    // number.
                    Update_Objectif_Type5(temp);
                }
            });
            //---------------------------------------------------------------------------------
            DB db= new DB(objectif_list.this);
            // The product is looked up by goal id and then used for the description, the packing
            // size and the unit category.
            cls_produit produit=db.Get_Produit(temp.getId_goal());
            // The unit name comes from the product's unit category id.
            String uniter= db.Get_Cat_Uniter(produit.getId_cat_u());
            // With packing size 1 the label is just the unit name. With packing size 12 it becomes
            // the unit name followed by "[12]".
            String u = produit.getColisage()!=1?uniter+"["+produit.getColisage()+"]":uniter;

            // The achieved figure is a quantity total for the product over the interval, not an
            // amount, so no currency symbol is added below.
            double val_r= db.Get_Total_Qte_Produit_Interval(temp.getId_goal(),temp.getYd(),temp.getMd(),temp.getJd(),temp.getYf(),temp.getMf(),temp.getJf());
            // The remaining quantity is achieved minus target, so it is negative while the target
            // is not yet reached.
            double val_a=val_r-temp.getVal();
            double pr=0;
            //---------------Percentage
            if(val_r>0 && temp.getVal()!=0){

                // A target quantity of 40 with 10 achieved gives 10 × 100 / 40 = 25.0.
                pr=(val_r*100)/temp.getVal();
            }
            int pr_p = (int) pr;
            //--------------Set Data
            date_d.setText(Get_Date_Text(temp.getYd(),temp.getMd(),temp.getJd()));
            date_f.setText(Get_Date_Text(temp.getYf(),temp.getMf(),temp.getJf()));
            //Colisge
            if(produit.getColisage()==1){
                // With packing size 1, quantities are printed with two decimals and no unit or
                // currency.
                text_val.setText(""+String.format(Locale.ENGLISH, "%.2f",  temp.getVal()).replace(",", "."));
                text_real.setText(""+String.format(Locale.ENGLISH, "%.2f",  val_r).replace(",", "."));
                text_rest.setText(""+String.format(Locale.ENGLISH, "%.2f",  val_a).replace(",", "."));

            }
            else{
                // Otherwise each of the three quantities goes through EnCoding_Qte2 with the
                // packing size and comes back as a pack part and a piece part.
                cls_obj_qte qte=db.EnCoding_Qte2(temp.getVal(),produit.getColisage());
                cls_obj_qte qte_r=db.EnCoding_Qte2(val_r,produit.getColisage());
                cls_obj_qte qte_a=db.EnCoding_Qte2(val_a,produit.getColisage());
                // Both parts are cast to int, which drops any fraction, and printed as pack count
                // followed by the piece count in brackets.
                text_val.setText(""+(int)qte.getPACK()+"["+(int)qte.getPIECE()+"]");
                text_real.setText(""+(int)qte_r.getPACK()+"["+(int)qte_r.getPIECE()+"]");
                text_rest.setText(""+(int)qte_a.getPACK()+"["+(int)qte_a.getPIECE()+"]");
            }
            // The percentage label and bar use the raw quantities, not the pack and piece split.
            text_pg.setText(String.format(Locale.ENGLISH, "%.2f",  pr).replace(",", ".")+"%");
            progressBar.setProgress((int)pr_p,true);
            //Set Produit
            text_prod.setText(""+produit.getDes());
            // The unit label built above, either the bare unit name or the name with the packing
            // size.
            text_colis.setText(""+u);
            return row;
        }

    }//-----------------End Class

    /**
     * Opens objectif_type with a fade instead of the default back behaviour, and finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        // With FLAG_ACTIVITY_CLEAR_TOP, an objectif_type instance already in the task is brought
        // forward and the activities above it are removed, instead of a new copy being stacked.
        startActivity(new Intent(objectif_list.this, objectif_type.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Replaces the default transition with the fade_in2 and fade_out2 animations for this
        // switch.
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        // finish() removes this list from the back stack, so going back from objectif_type does
        // not return here.
        finish();
    }
}
