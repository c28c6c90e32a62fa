/*
 * Lets the user list, add, rename and delete the motifs stored through DB. onCreate wires the back
 * and add buttons, applies the stored language and fills the list via Show_All_Cat. New_Cat serves
 * both add and rename: the activity field ID_Update decides at OK time between Update_Motif_ES and
 * Insert_Motif_ES, and OK or cancel reset it to 0. Rows whose id is 5 or lower get dimmed,
 * disabled edit and delete buttons. Other rows can be deleted only when no operation refers to the
 * motif through either Motif_E or Motif_S. Each saved change reloads the list from the database.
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

public class motif_es extends Activity {

    /*** SAVE MODE ***/
    boolean saveEnabled = false;
    /**
     * Id of the motif being renamed, or 0 for an insert. The OK handler reads it, not the ID
     * argument of New_Cat, so it must be set before the dialog opens.
     */
    int ID_Update = 0;
    /*** LANG ***/
    String Lang = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motif_es);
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
                // Resetting here guarantees an insert, even if a previous edit dialog was
                // dismissed in a way that skipped both button handlers and left the old id behind.
                ID_Update = 0;
                // false keeps OK disabled at first, since the field starts empty.
                New_Cat(getString(R.string.add_motif), getString(R.string.tbl_item16), false,0,"");
            }
        });
        // Must follow setContentView, since Ini_Lang finds the back button in this layout.
        Ini_Lang();
        Show_All_Cat();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context goes through LocaleHelper.onAttach before onCreate, so getString calls
        // here use the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    /**
     * Stores the language code from DB_META in Lang. Only "ar" has an effect on this screen.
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
     * TT titles the dialog, HNT is the hint, etat is OK's starting state, ID only picks the edit
     * or add icon, and Name fills the field. For example, renaming motif 8 means ID_Update is 8
     * and ID is 8, so the edit icon shows and row 8 is updated.
     */
    public void New_Cat(String TT , String HNT ,boolean etat , int ID , String Name){
        final int Id = ID ;
        // BUILDER -------------------------------------------
        final LayoutInflater inflater = LayoutInflater.from(motif_es.this);
        // A null parent is fine because setView hands the view to the dialog.
        final View add_alert = inflater.inflate(R.layout.alert_add_cat , null);
        View txt_tit = inflater.inflate(R.layout.view_tit , null);
        // RECUPERATION DES ID -------------------------------
        TextView txt_tt = txt_tit.findViewById(R.id.txt_tit);
        final ImageView img = txt_tit.findViewById(R.id.icon_tit);
        final EditText edit_nm = add_alert.findViewById(R.id.editText);
        // BUILDER
        final android.app.AlertDialog.Builder dialog_add = new android.app.AlertDialog.Builder(motif_es.this);
        // Initialisations ------------------------------------------
        saveEnabled = etat ;
        txt_tt.setText(""+TT);
        edit_nm.setHint(HNT);
        edit_nm.setText(Name);
        // A positive id marks a rename and gets the edit icon; 0 marks a new motif.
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
                // Opens its own helper and closes it after the write, before the list is reloaded
                // through another helper.
                DB db = new DB(motif_es.this);
                String Name = edit_nm.getText().toString();
                // Update when a row's edit button set the id; otherwise insert a new cls_cat_item2
                // carrying id 0.
                if(ID_Update>0) {
                    db.Update_Motif_ES(ID_Update,Name);
                }else
                {
                    db.Insert_Motif_ES(new cls_cat_item2(0,Name));
                }
                db.close();
                ID_Update = 0 ;
                // Reloads the list so the saved motif shows without leaving the screen.
                Show_All_Cat();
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
        // show must come before getButton because the dialog's buttons do not exist until it is
        // shown.
        final android.app.AlertDialog dialog = dialog_add.create();
        dialog.show();
        // The watcher is attached after setText(Name), so pre-filling does not fire it and only
        // etat decides the first state of OK. A rename opens with OK enabled; an add opens with it
        // disabled.
        if (!saveEnabled) {
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
        // Enable OK only while the name is not empty
        edit_nm.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            // Re-evaluated after every keystroke or deletion from the full field text. An empty
            // field turns OK off, and any character turns it back on.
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
     * Fetches all motifs and sets a new adapter over them, replacing the current rows. A thrown
     * error is shown in a toast with its message, and the earlier list remains.
     */
    public void Show_All_Cat(){
        final ListView liste_type = findViewById(R.id.list_motif);
        final DB db = new DB(this);
        try {
            ArrayList<cls_cat_item2> list_type = db.Get_All_Motif_ES();
            liste_type.setAdapter(new Listresource_Cat(this, list_type));
            db.close();
        } catch (Exception e) {
            Toast.makeText(motif_es.this, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Starts all_table with a fade instead of the default back step, and finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an all_table that is already in the
        // task, instead of putting a second one on top.
        final Intent intent = new Intent(motif_es.this ,all_table.class );
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Called right after startActivity so that this transition uses the fade animations.
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
    /**
     * Adapter whose item id is simply the row position. Each row holds a final reference to its
     * motif for the button listeners.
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
            // A fresh row is inflated on every call rather than reusing v, so each row's listeners
            // belong to the motif shown in it.
            TextView txt_name = v.findViewById(R.id.txt);
            ImageView btn_edite = v.findViewById(R.id.btn_edit);
            ImageView btn_supp = v.findViewById(R.id.btn_sup);
            final cls_cat_item2 cat = items.get(position);
            // The first five reasons cannot be edited or deleted
            if(cat.getId() <= 5)
            {
                // A disabled view does not run its click listener, so the listeners attached below
                // stay inert for ids up to 5. The 0.1 alpha only makes the locked state visible.
                // For example, id 3 is locked while id 6 can be edited.
                btn_supp.setEnabled(false);
                btn_supp.setAlpha(0.1f);
                btn_edite.setAlpha(0.1f);
                btn_edite.setEnabled(false);
            }
            btn_supp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try{
                        /*** Control ***/
                        DB db = new DB(motif_es.this);
                        // Both lookups must return empty lists before deletion is offered. A
                        // single operation in either list blocks it and shows the txt2 warning
                        // instead.
                        ArrayList list = db.Get_All_Operation_By_Id_Motif_E(cat.getId());
                        ArrayList list2 = db.Get_All_Operation_By_Id_Motif_S(cat.getId());
                        // The helper is closed before any dialog opens; the confirm handler opens
                        // its own helper for the delete.
                        db.close();
                        if(list.size()==0 && list2.size()==0)
                        {
                            LayoutInflater inflater = LayoutInflater.from(motif_es.this);
                            final View add_alert = inflater.inflate(R.layout.alert_item_txt  , null);
                            View txt_tit = inflater.inflate(R.layout.view_tit  , null);
                            TextView text = txt_tit.findViewById(R.id.txt_tit);
                            TextView text2 = add_alert.findViewById(R.id.alert_txt);
                            ImageView img = txt_tit.findViewById(R.id.icon_tit);
                            text.setText(R.string.tt_sup);
                            text2.setText(R.string.txt_sup3);
                            img.setBackgroundResource(R.drawable.ic_delete2);
                            android.app.AlertDialog.Builder dialog_add = new android.app.AlertDialog.Builder(motif_es.this);
                            dialog_add.setView(add_alert);
                            dialog_add.setCustomTitle(txt_tit);
                            dialog_add.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The delete only happens here, after the user confirms, and
                                    // uses the id captured for this row.
                                    DB db = new DB(motif_es.this);
                                    db.Delete_Motif_ES(cat.getId());
                                    db.close();
                                    // Rebuilds the list so the deleted motif disappears.
                                    Show_All_Cat();
                                }
                            });
                            // ANNULER ------------------------------------------------
                            dialog_add.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            dialog_add.show();
                        }
                        else
                        {
                            /*** Affiche MSG ***/
                            FancyToast.makeText(motif_es.this, ""+getString(R.string.txt2),
                                    Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
                        }
                    }
                    catch (Exception _e)
                    {
                        // Errors from the lookups or from building the dialog end up in this
                        // toast, and nothing is deleted.
                        Toast.makeText(motif_es.this,"Err : "+_e.getMessage() , Toast.LENGTH_LONG).show();
                    }
                }
            });
            btn_edite.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Set before New_Cat so that OK runs Update_Motif_ES on this row.
                    ID_Update = cat.getId();
                    // Passing true starts with OK enabled, since the field already holds the
                    // current name.
                    New_Cat(getString(R.string.Mod_motif), getString(R.string.tbl_item16), true,ID_Update ,cat.getName());
                }
            });
            txt_name.setText(cat.getName());
            return v;
        }
    }
}
