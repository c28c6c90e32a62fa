/*
 * Manages the list of transfer reasons, each just a name, stored through DB and shown in a
 * ListView. Show_All_Cat reloads the rows and installs a fresh adapter. The header's add button
 * and each row's edit button open the single-field dialog from New_Cat. Its OK button updates when
 * ID_Update is positive and inserts otherwise, then reloads. ID_Update and nameFilled are activity
 * fields shared by those buttons and the dialog's listeners; both dialog buttons reset them, and a
 * reason can be deleted only when no payment references it, after confirmation.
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

import com.welmelin.distribybasic.model.cls_cat_item2;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;

public class cat_transfert extends Activity {
    /**
     * True while the dialog's name field is non-empty; this flag alone decides whether OK is
     * enabled.
     */
    boolean nameFilled = false;
    /**
     * Zero means the dialog will insert; a positive value is the id of the reason being edited,
     * set by the row's edit button.
     */
    int ID_Update = 0;
    String Lang="fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_transfert);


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
                // Clears any id left from an earlier edit so OK inserts; tst1 false keeps OK
                // disabled until a name is typed.
                ID_Update = 0;
                New_Cat(getString(R.string.add_motif),getString(R.string.tbl_item15),false,0,"");
            }
        });
        Ini_Lang();
        Show_All_Cat();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.onAttach before it is attached, so this
        // screen's resources come from the context that helper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

    }
    public void Ini_Lang() {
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
     * Builds and shows the add/edit dialog: msg is the title, edt the hint and nom the prefilled
     * name. id only selects the title icon, while insert versus update is decided by ID_Update
     * when OK is pressed. tst1 seeds nameFilled because the prefilled text is set before the
     * watcher is attached.
     */
    public  void New_Cat(String msg,String edt,boolean tst1,int id,String nom){

        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.alert_add_cat, null);


        View subView2 = inflater.inflate(R.layout.view_tit ,null);
        TextView tit =subView2.findViewById(R.id.txt_tit);
        ImageView imag =subView2.findViewById(R.id.icon_tit);


        final   EditText edit_nm = subView.findViewById(R.id.editText);

        nameFilled = tst1;
        String msg2 = msg;
        tit.setText(""+msg2);
        edit_nm.setHint(edt);
        edit_nm.setText(nom);


        if(id>0){
            imag.setBackgroundResource(R.drawable.ic_edit2);
        }else {

            imag.setBackgroundResource(R.drawable.ic_add);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(cat_transfert.this);
        builder.setView(subView);
        builder.setIcon(R.drawable.ic_add);
        builder.setCustomTitle(subView2);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                DB dbs = new DB(cat_transfert.this);


                // The name is written as typed; text made only of spaces passes, because the
                // watcher checks only for emptiness.
                String nam = edit_nm.getText().toString();
                if(ID_Update>0){
                    dbs.Update_Cat_Transfert(ID_Update,nam);
                }else {
                    cls_cat_item2 t = new cls_cat_item2(0, nam);
                    dbs.Insert_Cat_Transfert(t);
                }

                // Reset after the write so the next dialog inserts unless an edit button sets the
                // id again.
                ID_Update=0;
                Show_All_Cat();
                nameFilled = false;

            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel clears the shared state so the next opening starts only from its own
                // arguments.
                ID_Update=0;
                nameFilled = false;

            }
        });
        AlertDialog dialog = builder.create();
        // getButton returns the button only after show, so the disabling must come after it.
        dialog.show();
        if (nameFilled == false ) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
        // Attached after setText, so the prefilled name does not fire it. While editing, clearing
        // the field disables OK and typing one character enables it again.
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

                if (nameFilled == true) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }

            }
        });

    }
    /**
     * Reloads every reason and replaces the adapter; on any exception a toast is shown and the
     * list keeps its previous adapter.
     */
    public  void Show_All_Cat(){
        ListView lst = findViewById(R.id.list_cat_transfert);
        DB db = new DB(this);

        try {
            ArrayList<cls_cat_item2> list_tax = db.Get_All_Cat_Transfert();
            Listresource_Cat adapter = new Listresource_Cat(this, list_tax);
            lst.setAdapter(adapter);
            db.close();
        }catch (Exception e){
            Toast.makeText(this,"Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }


    }
    @Override
    public void onBackPressed() {
        // Returns to all_table with CLEAR_TOP, which clears the activities above an existing
        // all_table, and finish removes this screen.
        startActivity(new Intent(this, all_table.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
    /**
     * Adapter over the reasons loaded by Show_All_Cat; getItemId returns the position, not the
     * reason id.
     */
    class Listresource_Cat extends BaseAdapter {

        Context contx;
        ArrayList<cls_cat_item2> lstp;

        public Listresource_Cat(Context c, ArrayList<cls_cat_item2> p) {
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
            final View rootView = getLayoutInflater().inflate(R.layout.item, parent, false);

            // on récupère les références nécessaires
            TextView txt = rootView.findViewById(R.id.txt);

            ImageView btn_m = rootView.findViewById(R.id.btn_edit);

            ImageView btn_s = rootView.findViewById(R.id.btn_sup);
            // Declared final so the click listeners below read the reason of this row.
            final cls_cat_item2 temp = lstp.get(position);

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
                        DB db12 = new DB(cat_transfert.this);

                        // only reasons used by no payment can be deleted
                        if (db12.Get_All_Paiement_By_Id_Motif_Transfert(temp.getId()).size() == 0) {


                            // Confirmation dialog; the delete runs only when its OK is pressed.
                            LayoutInflater inflater = LayoutInflater.from(cat_transfert.this);
                            View subView = inflater.inflate(R.layout.alert_item_txt, null);


                            View subView2 = inflater.inflate(R.layout.view_tit, null);
                            TextView tit = subView2.findViewById(R.id.txt_tit);
                            TextView msg = subView.findViewById(R.id.alert_txt);
                            ImageView imag = subView2.findViewById(R.id.icon_tit);
                            tit.setText(R.string.tt_sup);
                            msg.setText(R.string.txt_sup10);

                            imag.setBackgroundResource(R.drawable.ic_delete2);

                            final   AlertDialog.Builder builder = new AlertDialog.Builder(cat_transfert.this);
                            builder.setView(subView);

                            builder.setCustomTitle(subView2);



                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {


                                    DB db = new DB(cat_transfert.this);
                                    db.Delete_cat_Transfert(temp.getId());
                                    // After deletion the list is reloaded from the database.
                                    Show_All_Cat();


                                }
                            });

                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {


                                }
                            });
                            builder.show();


                        } else {
                            // Shown instead of the confirmation when at least one payment still
                            // refers to this reason.
                            FancyToast.makeText(cat_transfert.this, getString(R.string.txt2), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
                        }

                    }catch (Exception e){
                        // Any exception from the usage check or from building the dialog ends
                        // here, and nothing is deleted.
                        Toast.makeText(cat_transfert.this, "Err : "+e.getMessage(), Toast.LENGTH_LONG).show();

                    }



                }
            });


            btn_m.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the shared id before opening the dialog so OK updates this row; tst1 is
                    // true because the name field is prefilled.
                    ID_Update =temp.getId();
                    New_Cat(getString(R.string.Mod_motif),getString(R.string.tbl_item15),true,ID_Update,temp.getName());

                }
            });
            txt.setText(temp.getName());




            return rootView;
        }
    }
}
