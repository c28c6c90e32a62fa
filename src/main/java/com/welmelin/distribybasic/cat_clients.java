/*
 * Manages the list of client categories in DB. Show_All_Cat fills a ListView through an inner
 * adapter. The add icon and each row's edit icon open the shared New_Cat dialog, where the field
 * ID_Update chooses between insert (0) and update (the row's id). The OK button is enabled only
 * while the name field is non-empty. Rows with id 15 or less have both buttons faded and disabled.
 * Deletion is offered only when no client is in that category.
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

public class cat_clients extends Activity {
    /**
     * Starts as "fr" and takes the stored language in Ini_Lang.
     */
    String Lang="fr";
    /**
     * True while the dialog's name field has text. New_Cat seeds it from state, and both dialog
     * buttons reset it to false.
     */
    boolean hasValidName=false;
    /**
     * The category id that OK will update, or 0 to insert. It is written by the add icon (0) and
     * the edit icon (the row id) and reset to 0 after either dialog button.
     */
    int ID_Update=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_clients);
        ImageView img1=findViewById(R.id.prec);
        ImageView img2=findViewById(R.id.add);

        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens empty with OK disabled; ID_Update is reset to 0, so confirming inserts.
                ID_Update=0;
                New_Cat(getString(R.string.add_cat),getString(R.string.tbl_item2),false,0,"");
            }
        });

        Ini_Lang();
        Show_All_Cat();
    }

    @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang(){
        ImageView img1=findViewById(R.id.prec);
        DB_META dmt=new DB_META(getApplicationContext());
        Lang=dmt.Get_Lang();
        // For the stored value "ar", the back arrow is turned 180 degrees. Any other value keeps
        // its default orientation.
        if(Lang.equals("ar")){
            img1.setRotation(180);
        }
    }


    /**
     * The id argument only picks the edit or add title icon. The choice between insert and update
     * is made from the ID_Update field when OK is pressed.
     */
    public void New_Cat(String tite, String content, boolean state, int id, String val){

        LayoutInflater li=LayoutInflater.from(cat_clients.this);
        View view=li.inflate(R.layout.alert_add_cat,null);
        View tit=li.inflate(R.layout.view_tit,null);
        TextView title_txt=tit.findViewById(R.id.txt_tit);
        ImageView img = tit.findViewById(R.id.icon_tit);
        EditText edit_nm=view.findViewById(R.id.editText);
        hasValidName=state;

        title_txt.setText(tite+"");
        edit_nm.setHint(content);
        // This prefill happens before the watcher is attached, so it does not change hasValidName.
        // The state argument alone decides whether OK starts enabled.
        edit_nm.setText(val);
        if(id>0){
            img.setBackgroundResource(R.drawable.ic_edit2);
        }else{
            img.setBackgroundResource(R.drawable.ic_add);
        }

            AlertDialog.Builder adb =new AlertDialog.Builder(cat_clients.this);
            adb.setView(view);
            adb.setIcon(R.drawable.ic_add);
            adb.setCustomTitle(tit);
            adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    DB db=new DB(cat_clients.this);
                    String nm=edit_nm.getText().toString();

                    // A positive ID_Update renames that category. Otherwise a new item with id 0
                    // and the typed name is inserted.
                    if(ID_Update>0){
                        db.Update_Cat_Client(ID_Update,nm);
                    }else{
                        db.Insert_Cat_Client(new cls_cat_item2(0,nm));
                    }
                    ID_Update=0;
                    // Rebuilds the list so the change is visible immediately.
                    Show_All_Cat();
                    hasValidName=false;
                }});
            adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ID_Update=0;
                    hasValidName=false;
                }
            });
            // The button is only reached after show(), because AlertDialog.getButton returns null
            // before the dialog has been created.
            final AlertDialog dialog = adb.create();
            dialog.show();
            // Adding opens with "" and state false, so OK is disabled. Editing passes true, so OK
            // starts enabled.
            if(!hasValidName)
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

            edit_nm.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Any length of one or more counts as valid. Deleting the last character
                    // disables OK again.
                    if(!TextUtils.isEmpty(editable)) {
                        hasValidName = true;
                    }else{
                        hasValidName = false;
                    }

                    if(hasValidName)
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    else
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                }
            });
        }


    /**
     * Each call queries all categories and sets a new adapter. Failures are reported in a long
     * toast rather than thrown.
     */
    public void Show_All_Cat(){
        ListView lst=findViewById(R.id.list_client);

        DB db=new DB(cat_clients.this);
        try{
            ArrayList<cls_cat_item2> lm=db.Get_All_Cat_Client();
            lst.setAdapter(new Listresource_Cat(cat_clients.this,lm));
            db.close();
        }catch(Exception ex){
            Toast.makeText(cat_clients.this, "Error : "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to all_table with CLEAR_TOP and finishes this screen.
        Intent act=new Intent(cat_clients.this,all_table.class);
        startActivity(act.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
        finish();

    }

    /**
     * Row adapter for the categories. Positions double as item ids, and each getView call inflates
     * a new row.
     */
    class Listresource_Cat extends BaseAdapter {
        Context contx;
        ArrayList<cls_cat_item2> lstp;
        public Listresource_Cat(Context ctx, ArrayList<cls_cat_item2> lst){
            this.contx=ctx;
            this.lstp=lst;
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
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.item, viewGroup, false);
            TextView txt = v.findViewById(R.id.txt);

            ImageView btn_edit = v.findViewById(R.id.btn_edit);
            ImageView btn_sup = v.findViewById(R.id.btn_sup);
            // Final so the click listeners below capture the category of this row.
            final cls_cat_item2 temp=lstp.get(i);

            // the first categories (id up to 15) are locked against edit and delete
            if(temp.getId()<=15){
                btn_sup.setEnabled(false);
                btn_sup.setAlpha(0.1f);
                btn_edit.setAlpha(0.1f);
                btn_edit.setEnabled(false);
            }

            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // a category still used by clients cannot be deleted
                        if(new DB(cat_clients.this).Get_All_Client_By_Id_Cat(temp.getId()).size()==0) {
                            LayoutInflater li = LayoutInflater.from(cat_clients.this);
                            View v = li.inflate(R.layout.alert_item_txt, null);
                            View tit = li.inflate(R.layout.view_tit, null);
                            TextView title_txt = tit.findViewById(R.id.txt_tit);
                            TextView txt_al = v.findViewById(R.id.alert_txt);
                            ImageView img = tit.findViewById(R.id.icon_tit);
                            title_txt.setText(R.string.tt_sup);
                            txt_al.setText(R.string.txt_sup3);
                            img.setBackgroundResource(R.drawable.ic_delete2);

                            AlertDialog.Builder adb = new AlertDialog.Builder(cat_clients.this);
                            adb.setView(v);
                            adb.setCustomTitle(tit);
                            adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    DB db=new DB(cat_clients.this);
                                    // Deletes by id, then reloads every category from DB.
                                    db.Delete_cat_client(temp.getId());
                                    Show_All_Cat();
                                }
                            });
                            adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                            adb.show();
                        }else{
                            FancyToast.makeText(cat_clients.this,""+getString(R.string.txt2),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                        }
                    }catch(Exception ex){
                        Toast.makeText(cat_clients.this,"Err : "+ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });

            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting ID_Update first makes OK update this category instead of inserting.
                    // The current name is prefilled, and OK starts enabled.
                    ID_Update=temp.getId();
                    New_Cat(getString(R.string.Mod_cat),getString(R.string.tbl_item2),true,ID_Update,temp.getName());
                }
            });

            txt.setText(temp.getName());
            return v;
        }

    }


}
