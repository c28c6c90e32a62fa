/*
 * Manages a list of tax categories, each a name with a percentage value, stored through DB and
 * shown in a ListView. Show_All_Cat reloads every row from the database and installs a fresh
 * adapter. The header's add button and each row's edit button open the same dialog built by
 * New_Cat. Its OK button updates or inserts depending on ID_Update, then reloads the list. The
 * activity fields ID_Update, nameFilled and valueFilled are shared by those buttons, the dialog's
 * listeners and its text watchers, so each opening of the dialog first resets or seeds them;
 * deletion goes through a usage check and a confirmation dialog.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelin.distribybasic.model.cls_cat_item3;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;

public class cat_tax extends Activity {
    /**
     * True while the name field of the open dialog is non-empty; together with valueFilled it
     * decides whether the dialog's OK button is enabled.
     */
    boolean nameFilled = false;
    boolean valueFilled = false;
    /**
     * Zero means the dialog will insert a new tax; a positive value is the id of the row being
     * edited. The row's edit button sets it, and it goes back to 0 before adding, after a
     * successful OK and on cancel.
     */
    int ID_Update = 0;
    /**
     * Default language code, replaced in Ini_Lang by the one stored in DB_META.
     */
    String Lang="fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_tax);


        ImageView prec = findViewById(R.id.prec);
        ImageView add = findViewById(R.id.add);

        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any id left from an earlier edit so OK inserts. Passing tst2 as true with
                // a value of 0 prefills the value field with "0.0", so only the name has to be
                // typed before OK is enabled.
                ID_Update = 0;
                New_Cat(getString(R.string.add_cat),getString(R.string.tbl_item5),false,true,0,"",0);
            }
        });
            // Runs after setContentView because both calls look up views of that layout.
            Ini_Lang();
            Show_All_Cat();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.onAttach before it is attached, so this
        // screen's resources come from the context that helper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

    }
    public  void Ini_Lang(){
        ImageView prec = findViewById(R.id.prec);
        DB_META dbm = new DB_META(getApplicationContext());
        Lang = dbm.Get_Lang();
        // With the stored language "ar" the back arrow is turned half a turn so it points the
        // other way.
        if (Lang.equals("ar") ){
            prec.setRotation(180);
        }
    }
    /**
     * Builds and shows the add/edit dialog: msg is the title, edt the name hint, and nom and val
     * are the prefilled name and value. id only picks the title icon, edit when positive and add
     * otherwise; whether OK updates or inserts is decided by ID_Update at click time. tst1 and
     * tst2 seed the filled flags because the prefilled text is set before the watchers exist, e.g.
     * editing a tax of 19 passes true, true and the value field shows "19.0".
     */
    public  void New_Cat(String msg,String edt,boolean tst1,boolean tst2,int id,String nom,double val){

        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.alert_add_cat2, null);


        View subView2 = inflater.inflate(R.layout.view_tit ,null);
        TextView tit =subView2.findViewById(R.id.txt_tit);
        ImageView imag =subView2.findViewById(R.id.icon_tit);


        final   EditText edit_nm = subView.findViewById(R.id.editText);
        final   EditText edit_vl = subView.findViewById(R.id.editText2);
         nameFilled = tst1;
         valueFilled = tst2;
        String msg2 = msg ;
        tit.setText(""+msg2);
        edit_nm.setHint(edt);
        edit_nm.setText(nom);
        // Concatenating a double gives its decimal text, so 0 shows as "0.0" and 19 as "19.0", and
        // the value field is never empty when the dialog opens.
        edit_vl.setText(""+val);


        if(id>0){
            imag.setBackgroundResource(R.drawable.ic_edit2);
        }else {

            imag.setBackgroundResource(R.drawable.ic_add);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(cat_tax.this);
        builder.setView(subView);
        builder.setIcon(R.drawable.ic_add);
        builder.setCustomTitle(subView2);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                DB dbs = new DB(cat_tax.this);


                String nam ="";
                nam = edit_nm.getText().toString();
                String val_s = edit_vl.getText().toString();
                // If the value does not parse (e.g. "abc" or "."), an error message is shown.
                // Nothing is written and the resets below are skipped.
                try{
                    double val =0;
                    val =Double.parseDouble(val_s);
                    if (ID_Update > 0) {
                        dbs.Update_Cat_Tax(ID_Update, nam, val);
                    } else {
                        cls_cat_item3 t = new cls_cat_item3(0, nam, val);
                        dbs.Insert_Cat_Tax(t);
                    }
                    ID_Update = 0;
                    // Reloads the whole list so the new or changed row appears.
                    Show_All_Cat();
                    nameFilled = false;
                    valueFilled = false;
                }catch (Exception e){
                    Toast.makeText(cat_tax.this,"Error : "+e.getMessage(),Toast.LENGTH_LONG).show();

                }



                }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel clears the shared state so the next opening of the dialog starts only
                // from its own arguments.
                ID_Update = 0;
                nameFilled = false;
                valueFilled = false;


            }
        });
        AlertDialog dialog = builder.create();
        // getButton returns the button only once the dialog has been shown, so the enable check
        // must come after show.
        dialog.show();
        // In the add case nameFilled is false, so OK starts disabled until a name is typed.
        if (nameFilled == false || valueFilled == false) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
        // Attached after the prefilled text is set, so that text does not fire the watcher. Each
        // watcher updates its own flag and enables OK only when both flags are true; e.g. clearing
        // the value while a name is present disables OK, and typing one digit enables it again.
        edit_nm.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    nameFilled = true;
                } else {
                    nameFilled = false;
                }

                if (nameFilled == true && valueFilled == true) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }

            }
        });
        edit_vl.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    valueFilled = true;
                } else {
                    valueFilled = false;
                }

                if (valueFilled == true && nameFilled == true ) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }

            }
        });
    }
    /**
     * Re-reads every tax row and replaces the adapter, dropping the earlier row views and their
     * listeners. Any exception, including one from the query, is shown as a toast and the list
     * keeps its previous adapter.
     */
    public  void Show_All_Cat(){
        ListView lst = findViewById(R.id.list_tax);
        DB db = new DB(this);

        try {
            ArrayList<cls_cat_item3> list_tax = db.Get_All_Cat_Tax();
            Listresource_Cat adapter = new Listresource_Cat(this, list_tax);
            lst.setAdapter(adapter);
            db.close();
        }catch (Exception e){
            Toast.makeText(this,"Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }


    }
    @Override
    public void onBackPressed() {
        // Returns to all_table: FLAG_ACTIVITY_CLEAR_TOP brings an existing all_table forward and
        // clears the activities above it, and finish removes this screen as well.
        startActivity(new Intent(this, all_table.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
    /**
     * Adapter over the list loaded by Show_All_Cat; each row shows a name and percentage and wires
     * edit and delete for that tax. getItemId returns the position, not the tax id.
     */
    class Listresource_Cat extends BaseAdapter {

        Context contx;
        ArrayList<cls_cat_item3> lstp;

        public Listresource_Cat(Context c, ArrayList<cls_cat_item3> p) {
            contx = c;
            lstp = p;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // inflate le layout qu'on a créé pour chaque ligne
            final View rootView = getLayoutInflater().inflate(R.layout.item_tax, parent, false);

            // on récupère les références nécessaires
            TextView txt = rootView.findViewById(R.id.txt);
            TextView tax = rootView.findViewById(R.id.tax);

            ImageView btn_m = rootView.findViewById(R.id.btn_edit);

            ImageView btn_s = rootView.findViewById(R.id.btn_sup);
            // Declared final so the click listeners below read the tax of this row.
            final cls_cat_item3 temp = lstp.get(position);

            // Rows with an id of 3 or less get both buttons disabled and dimmed to 10% opacity, so
            // they can be neither edited nor deleted here.
            if (temp.getId() <=3){
                btn_s.setEnabled(false);
                btn_s.setAlpha(0.1f);

                btn_m.setAlpha(0.1f);
                btn_m.setEnabled(false);
            }
            btn_s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DB db12 = new DB(cat_tax.this);

                        // only taxes used by no product can be deleted
                        if (db12.Get_All_Produit_By_Id_Tax(temp.getId()).size() == 0) {


                            // Confirmation dialog; the delete runs only when its OK is pressed.
                            LayoutInflater inflater = LayoutInflater.from(cat_tax.this);
                            View subView = inflater.inflate(R.layout.alert_item_txt, null);


                            View subView2 = inflater.inflate(R.layout.view_tit, null);
                            TextView tit = subView2.findViewById(R.id.txt_tit);
                            TextView msg = subView.findViewById(R.id.alert_txt);
                            ImageView imag = subView2.findViewById(R.id.icon_tit);
                            tit.setText(R.string.tt_sup);
                            msg.setText(R.string.txt_sup6);

                            imag.setBackgroundResource(R.drawable.ic_delete2);

                            final   AlertDialog.Builder builder = new AlertDialog.Builder(cat_tax.this);
                            builder.setView(subView);

                            builder.setCustomTitle(subView2);



                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {


                                    DB db = new DB(cat_tax.this);
                                    // After deletion the list is reloaded from the database.
                                    db.Delete_cat_Tax(temp.getId());
                                    Show_All_Cat();


                                }
                            });

                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {


                                }
                            });
                            builder.show();


                        } else {
                            // Shown instead of the confirmation when at least one product still
                            // references this tax.
                            FancyToast.makeText(cat_tax.this, getString(R.string.txt6), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
                        }

                    }catch (Exception e){
                        // Any exception from the usage check or from building the dialog ends
                        // here, and nothing is deleted.
                        Toast.makeText(cat_tax.this, "Err : "+e.getMessage(), Toast.LENGTH_LONG).show();

                    }



                }
            });


            btn_m.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the shared id before opening the dialog, so OK later updates this row;
                    // both flags are passed as true because both fields are prefilled.
                    ID_Update =temp.getId();
                    New_Cat(getString(R.string.Mod_cat),getString(R.string.tbl_item5),true,true,ID_Update,temp.getName(),temp.getVal());

                }
            });
            txt.setText(temp.getName());
            // The value is shown with a percent sign, e.g. 5.5 becomes "5.5 %".
            tax.setText(temp.getVal()+" %");




            return rootView;
        }
    }
}
