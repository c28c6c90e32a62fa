/*
 * Manages the client zones kept through DB: it lists them, adds or renames one through a single
 * dialog, deletes one after confirmation, and returns to all_table on back. The field ID_Update
 * links the edit button to the dialog's OK handler, which updates that id when it is positive and
 * inserts a new zone otherwise. Each change is followed by Show_All_Classes, which reloads every
 * zone and sets a new adapter. Zones with id 3 or less can still be renamed, but their delete
 * button is disabled.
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

public class cat_zone extends Activity {
    /**
     * Tracks whether the dialog's box has text; it sets OK's starting state and is then kept in
     * step by the text watcher.
     */
    boolean inputFilled=false;
    /**
     * Id of the zone being renamed, or 0 for a new zone; it is cleared after OK or cancel.
     */
    int ID_Update=0;
    /**
     * Language code loaded by Ini_Lang from DB_META; "fr" is only the value before that load.
     */
    String Lang="fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_zone);
        ImageView btn_prc=findViewById(R.id.prec);
        ImageView btn_add=findViewById(R.id.add);
        btn_prc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ID_Update is reset to zero, so OK inserts. The OK button starts disabled until
                // text is typed.
                ID_Update=0;
                New_Cat(getString(R.string.add_cat2),getString(R.string.tbl_item11),false,0,"");
            }
        });
        // Ini_Lang needs the layout already set, since it finds the back button through
        // findViewById.
        Ini_Lang();
        Show_All_Classes();
    }
    /**
     * The base context is replaced by the one LocaleHelper.onAttach returns, so resources this
     * activity loads come from it.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    /**
     * When the stored language is "ar", the back arrow is rotated 180 degrees to point the other
     * way for a right-to-left layout.
     */
    public void Ini_Lang()
    {
        ImageView btn_prc=findViewById(R.id.prec);
        DB_META db_meta=new DB_META(getApplicationContext());
        Lang=db_meta.Get_Lang();
        if(Lang.equals("ar"))
        {
            btn_prc.setRotation(180);
        }
    }
    /**
     * Shows the add or rename dialog for a zone; id_article only chooses the title icon, and
     * is_update decides whether OK starts enabled. Example: the edit button passes true with the
     * zone's name, so OK is active at once; the add button passes false with "", so OK waits for
     * input.
     */
    public void New_Cat(String tt,String in_hint, boolean is_update, int id_article, String nom)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.alert_add_cat, null);
        View tit_view=inflater.inflate(R.layout.view_tit,null);
        TextView txt_tit=tit_view.findViewById(R.id.txt_tit);
        ImageView icon_tit=tit_view.findViewById(R.id.icon_tit);
        final EditText edit_nm=subView.findViewById(R.id.editText);

        inputFilled=is_update;
        txt_tit.setText(tt+"");
        edit_nm.setHint(in_hint);
        edit_nm.setText(nom);
        if (id_article>0)
            icon_tit.setBackgroundResource(R.drawable.ic_edit2);
        else
            icon_tit.setBackgroundResource(R.drawable.ic_add);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(subView);
        builder.setIcon(R.drawable.ic_add);
        builder.setCustomTitle(tit_view);
        // The OK handler decides between update and insert from ID_Update alone, so that field
        // must already hold the right id; the label is stored untrimmed.
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                DB db=new DB(cat_zone.this);
                String label_cat=edit_nm.getText().toString();
                if(ID_Update>0)
                    db.Update_Zone_Client(ID_Update,label_cat);
                else
                    db.Insert_Zone_Client(new cls_cat_item2(0,label_cat));
                // Resetting ID_Update here keeps a later dialog from updating the same zone by
                // mistake.
                ID_Update=0;
                Show_All_Classes();
                inputFilled=false;
            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ID_Update=0;
                inputFilled=false;
            }
        });

        // OK can be disabled only after show(), because AlertDialog.getButton returns the button
        // only once the dialog is shown.
        final AlertDialog dialog = builder.create();
        dialog.show();


        if(inputFilled==false)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        // The watcher is added after the initial setText, so only the user's typing reaches it.
        edit_nm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text, spaces included, enables OK; an empty box disables it.
                if(!TextUtils.isEmpty(s)) {
                    inputFilled = true;
                }
                else{
                    inputFilled=false;
                }
                if (inputFilled == true) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                } else
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        });
    }
    /**
     * Reads every zone from DB and installs a fresh adapter over it; on failure, a toast shows the
     * exception message and the list is left as it was.
     */
    public void Show_All_Classes()
    {
        ListView list_class=findViewById(R.id.list_zone);
        ArrayList<cls_cat_item2> ALL_CAT=new ArrayList<cls_cat_item2>();
        DB db=new DB(cat_zone.this);
        try{
            ALL_CAT=db.Get_All_Zone_Client();
            list_class.setAdapter(new Listresource_Cat(cat_zone.this,ALL_CAT));
            db.close();
        }catch(Exception es){
            Toast.makeText(cat_zone.this, "Error : "+es.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Adapter over one snapshot of zones; it is replaced rather than edited when zones change.
     */
    class Listresource_Cat extends BaseAdapter {
        Context contx;
        ArrayList<cls_cat_item2> lstp;

        public Listresource_Cat(Context contx, ArrayList<cls_cat_item2> lstp) {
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
        public long getItemId(int i) {
            // The position serves as the item id; the zone's own id is read from the item in
            // getView.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row instead of reusing the recycled view.
            View v = getLayoutInflater().inflate(R.layout.item, viewGroup, false);
            TextView txt = v.findViewById(R.id.txt);
            ImageView btn_edit = v.findViewById(R.id.btn_edit);
            ImageView btn_sup = v.findViewById(R.id.btn_sup);
            final cls_cat_item2 list_cat = lstp.get(i);
            final int c_id = list_cat.getId();
            // For ids 3 or less only delete is disabled and dimmed; edit stays active.
            if(c_id<=3){
                btn_sup.setEnabled(false);
                btn_sup.setAlpha(0.1f);
            }

            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        DB db=new DB(cat_zone.this);
                        // A zone can be deleted only when no client is assigned to it; otherwise a
                        // warning toast replaces the confirmation dialog.
                        if(db.Get_All_Client_By_Id_Zone(c_id).size()==0)
                        {

                            LayoutInflater inflater = LayoutInflater.from(cat_zone.this);
                            View subView = inflater.inflate(R.layout.alert_item_txt,null);
                            View tit_view=inflater.inflate(R.layout.view_tit,null);
                            TextView txt_tit=tit_view.findViewById(R.id.txt_tit);
                            TextView txt_content=subView.findViewById(R.id.alert_txt);
                            ImageView icon_tit=tit_view.findViewById(R.id.icon_tit);
                            txt_tit.setText(R.string.tt_sup);
                            txt_content.setText(R.string.txt_sup);
                            icon_tit.setBackgroundResource(R.drawable.ic_delete2);
                            AlertDialog.Builder builder = new AlertDialog.Builder(cat_zone.this);
                            builder.setView(subView);
                            builder.setCustomTitle(tit_view);
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    DB db=new DB(cat_zone.this);
                                    db.Delete_Zone_client(c_id);
                                    // The list reloads after the delete so the zone disappears
                                    // from it.
                                    Show_All_Classes();
                                }
                            });

                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });

                            AlertDialog dialog = builder.create();
                            dialog.show();

                        }
                        else
                        {
                            FancyToast.makeText(cat_zone.this,""+getString(R.string.txt4), FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();

                        }
                    }catch(Exception s)
                    {
                        Toast.makeText(cat_zone.this, "Err : "+s.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before New_Cat so that OK updates this zone instead of inserting a new
                    // one.
                    ID_Update=c_id;
                    New_Cat(getString(R.string.Mod_cat2),getString(R.string.tbl_item11),true,ID_Update,list_cat.getName());
                }
            });
            txt.setText(list_cat.getName());
            return v;
        }
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an all_table already in the task has the activities above it
     * cleared and is brought forward.
     */
    @Override
    public void onBackPressed() {
        // Opens all_table with a fade and finishes this activity.
        startActivity(new Intent(cat_zone.this,all_table.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Placed right after startActivity so the fade animations replace the default transition.
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
