/*
 * Lets the user list, add, rename and delete product brands stored through DB. onCreate wires the
 * back and add buttons, applies the stored language, then fills the list through Show_All_Marque.
 * New_Cat opens one dialog for both adding and renaming. The activity field ID_Update is set by
 * the caller before the dialog opens, and at OK time it decides whether DB updates that row or
 * inserts a new one. OK and cancel both reset ID_Update to 0. Each row built by the inner adapter
 * has its own edit and delete buttons, and each saved change calls Show_All_Marque again to
 * rebuild the list from the database.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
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

import com.welmelin.distribybasic.model.cls_cat_item2;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;

public class marque_produit extends Activity {

    /*** SAVE MODE ***/
    boolean saveEnabled = false;
    /**
     * Id of the brand being renamed, or 0 when the dialog should insert. It is read only when OK
     * is pressed, so it must hold the right value before New_Cat is called.
     */
    int ID_Update = 0;
    /*** LANG ***/
    String Lang = "fr";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marque_produit);
        ImageView btn_cancel = findViewById(R.id.prec);
        ImageView btn_add = findViewById(R.id.add);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the id here sends OK down the insert branch even if an earlier edit
                // dialog was dismissed without pressing OK or cancel, which would have left the
                // old id set.
                ID_Update = 0;
                // Passing false starts the dialog with OK disabled, because the name field begins
                // empty.
                New_Cat(getString(R.string.add_cat3), getString(R.string.tbl_item12), false,0,"");
            }
        });
        // Runs after setContentView because Ini_Lang looks up the back button in the inflated
        // layout.
        Ini_Lang();
        Show_All_Marque();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.onAttach before onCreate runs, so every
        // getString in this activity resolves against the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    /**
     * Loads the language code kept by DB_META into Lang. Only the value "ar" changes anything on
     * this screen.
     */
    public void Ini_Lang(){
        final ImageView btn_cancel = findViewById(R.id.prec);
        DB_META db_m = new DB_META(getApplicationContext());
        Lang = db_m.Get_Lang();
        // Mirror the back arrow for right-to-left Arabic
        if(Lang.equals("ar"))
            btn_cancel.setRotation(180);
    }
    /**
     * TT is the dialog title, HNT the field hint, etat the starting enabled state of OK, ID
     * selects the edit or add icon, and Name pre-fills the field. The row written on OK follows
     * ID_Update, not ID, so callers pass the same id to both. For example, editing brand 7 sets
     * ID_Update to 7 and passes 7, which gives the edit icon and an update of row 7.
     */
    public void New_Cat(String TT , String HNT ,boolean etat , int ID , String Name){
        final int Id = ID ;
        // BUILDER -------------------------------------------
        final LayoutInflater inflater = LayoutInflater.from(marque_produit.this);
        // Inflated with a null parent because setView attaches it to the dialog later.
        final View add_alert = inflater.inflate(R.layout.alert_add_cat , null);
        View txt_tit = inflater.inflate(R.layout.view_tit , null);
        // RECUPERATION DES ID -------------------------------
        TextView txt_tt = txt_tit.findViewById(R.id.txt_tit);
        final ImageView img = txt_tit.findViewById(R.id.icon_tit);
        final EditText edit_nm = add_alert.findViewById(R.id.editText);
        // BUILDER
        final android.app.AlertDialog.Builder dialog_add = new android.app.AlertDialog.Builder(marque_produit.this);
        // Initialisations ------------------------------------------
        saveEnabled = etat ;
        txt_tt.setText(""+TT);
        edit_nm.setHint(HNT);
        edit_nm.setText(Name);
        // Any id above 0 means an existing brand is being renamed; 0 shows the add icon.
        if(Id>0)
            img.setBackgroundResource(R.drawable.ic_edit2);
        else
            img.setBackgroundResource(R.drawable.ic_add);
        dialog_add.setView(add_alert);
        dialog_add.setIcon(R.drawable.ic_add);
        dialog_add.setCustomTitle(txt_tit);
        // OK ------------------------------------------------------
        dialog_add.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DB db = new DB(marque_produit.this);
                // The name is read at click time, so the text currently in the field is what gets
                // saved.
                String Name = edit_nm.getText().toString();
                // A positive id comes from a row's edit button. Otherwise a new cls_cat_item2 is
                // inserted with 0 as its id.
                if(ID_Update>0) {
                    db.Update_Marque_Produit(ID_Update,Name);
                }else
                {
                    db.Insert_Marque_Produit(new cls_cat_item2(0,Name));
                }
                ID_Update = 0 ;
                // Rebuilds the whole list so the new or renamed brand appears at once.
                Show_All_Marque();
                saveEnabled = false ;
            }
        });
        // ANNULER ------------------------------------------------
        dialog_add.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ID_Update = 0 ;
                saveEnabled = false ;
            }
        });
        // The dialog is created and shown before getButton is called, because AlertDialog only
        // builds its buttons once shown; an earlier call returns null.
        final android.app.AlertDialog dialog = dialog_add.create();
        dialog.show();
        // The text watcher is added after setText(Name), so pre-filling the field does not trigger
        // it and OK's first state comes from etat alone. In add mode OK stays disabled until
        // something is typed.
        if (!saveEnabled) {
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
        // Enable OK only while the name is not empty
        edit_nm.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // Runs after every change to the field, including deletions, and checks the whole
            // text. Clearing the name disables OK; typing one character enables it again.
            public void afterTextChanged(Editable textEditable) {
            if (!TextUtils.isEmpty(textEditable)) {
                saveEnabled = true;
            }else
                saveEnabled = false;
            if (saveEnabled){
                dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
            else{
                dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
            }
        });
    }
    /**
     * Queries every brand and installs a fresh adapter over the result, which replaces whatever
     * the list showed. If the query throws, its message appears in a long toast and the previous
     * list stays on screen.
     */
    public void Show_All_Marque(){
        final ListView liste_type = findViewById(R.id.list_marque);
        final DB db = new DB(this);
        try {
            ArrayList<cls_cat_item2> list_type = db.Get_All_Marque_Produit();
            liste_type.setAdapter(new Listresource_Cat(this, list_type));
            db.close();
        } catch (Exception e) {
            Toast.makeText(marque_produit.this, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Opens all_table with a fade instead of the default back step, and finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        // With CLEAR_TOP, if all_table is already in this task, the activities above it are
        // cleared rather than another all_table being added on top.
        final Intent intent = new Intent(marque_produit.this ,all_table.class );
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Must follow startActivity so that it replaces the animation of that transition.
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
    /**
     * Row adapter over the loaded brands, where the position also serves as the item id. Each row
     * captures its own brand, so its edit and delete buttons act on that brand.
     */
    class Listresource_Cat extends BaseAdapter {
        Context context;
        ArrayList<cls_cat_item2> items;
        public Listresource_Cat(Context context, ArrayList<cls_cat_item2> items){
            this.context=context;
            this.items=items;
        }
        public int getCount(){
            return items.size();
        }
        public Object getItem(int arg0){
            return items.get(arg0);
        }
        public long getItemId(int arg0){
            return arg0;
        }
        public View getView(int position, View v, ViewGroup parent)
        {
            // Inflate item.xml ----------------------------------------------------------
            v =  getLayoutInflater().inflate(R.layout.item, parent, false);
            // Each call inflates a fresh row instead of reusing v, so listeners never carry over
            // from another brand's row.
            TextView txt_name = v.findViewById(R.id.txt);
            ImageView btn_edite = v.findViewById(R.id.btn_edit);
            ImageView btn_supp = v.findViewById(R.id.btn_sup);
            final cls_cat_item2 cat = items.get(position);
            btn_supp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try{
                        /*** Control ***/
                        DB db = new DB(marque_produit.this);
                        // A brand can be deleted only when no product refers to it. A non-empty
                        // result skips the confirmation and shows the txt5 warning instead.
                        ArrayList list = db.Get_All_Produit_By_Id_Marque(cat.getId());
                        if(list.size()==0)
                        {
                            LayoutInflater inflater = LayoutInflater.from(marque_produit.this);
                            final View add_alert = inflater.inflate(R.layout.alert_item_txt  , null);
                            View txt_tit = inflater.inflate(R.layout.view_tit  , null);
                            TextView text = txt_tit.findViewById(R.id.txt_tit);
                            TextView text2 = add_alert.findViewById(R.id.alert_txt);
                            ImageView img = txt_tit.findViewById(R.id.icon_tit);
                            text.setText(R.string.tt_sup);
                            text2.setText(R.string.txt_sup9);
                            img.setBackgroundResource(R.drawable.ic_delete2);
                            android.app.AlertDialog.Builder dialog_add = new android.app.AlertDialog.Builder(marque_produit.this);
                            dialog_add.setView(add_alert);
                            dialog_add.setCustomTitle(txt_tit);
                            dialog_add.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes by the id captured for this row, then reloads the
                                    // list so the row disappears.
                                    new DB(marque_produit.this).Delete_Marque_Produit(cat.getId());
                                    Show_All_Marque();
                                }
                            });
                            // ANNULER ------------------------------------------------
                            dialog_add.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            // Nothing is removed until OK is pressed in this confirmation.
                            dialog_add.show();
                        }
                        else
                        {
                            /*** Affiche MSG ***/
                            FancyToast.makeText(marque_produit.this, ""+getString(R.string.txt5),
                                    Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
                        }
                    }
                    catch (Exception _e)
                    {
                        // A failure during the product check or while building the dialog is
                        // reported here, and no delete takes place.
                        Toast.makeText(marque_produit.this,"Err : "+_e.getMessage() , Toast.LENGTH_LONG).show();
                    }
                }
            });
            btn_edite.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Set before New_Cat so that OK updates this brand instead of inserting a new
                    // one.
                    ID_Update = cat.getId();
                    // etat is true here because the field is pre-filled with the current name, so
                    // OK starts enabled.
                    New_Cat(getString(R.string.Mod_cat3), getString(R.string.tbl_item12), true,ID_Update ,cat.getName());
                }
            });
            txt_name.setText(cat.getName());
            return v;
        }
    }

}
