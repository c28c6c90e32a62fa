/*
 * Manages the list of client classes. Show_All_Classes loads every class from DB into an adapter.
 * The add icon and each row's edit icon both open the New_Cat dialog. The shared field ID_Update
 * decides whether OK inserts (0) or updates (greater than 0), and hasValidName tracks whether OK
 * is enabled. A row's delete icon asks for confirmation only when no client still refers to that
 * class. After any change the list is reloaded.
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

public class cat_classes extends Activity{

    /**
     * Defaults to "fr" and is overwritten by the stored language in Ini_Lang.
     */
    String Lang="fr";
    /**
     * Reflects whether the dialog's text field is non-empty. Its starting value comes from
     * New_Cat's state argument, and it is set back to false after OK or cancel.
     */
    boolean hasValidName=false;
    /**
     * The id of the class being edited, or 0 for a new one. The edit button sets it before opening
     * the dialog, the OK handler reads it, and both dialog buttons reset it to 0.
     */
    int ID_Update=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_classes);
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
                // With state false and id 0 the dialog opens empty with OK disabled. ID_Update
                // is reset to 0, so OK inserts.
                ID_Update=0;
                New_Cat(getString(R.string.add_cat1),getString(R.string.tbl_item10),false,0,"");
            }
        });
        Ini_Lang();
        Show_All_Classes();
    }

    @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang(){
        ImageView img1=findViewById(R.id.prec);
        DB_META dmt=new DB_META(getApplicationContext());
        Lang=dmt.Get_Lang();
        if(Lang.equals("ar")){
            img1.setRotation(180);
        }
    }

    /**
     * tite is the dialog title, content the field hint, state the initial OK enablement and val
     * the prefilled text. id only chooses the edit or add icon; whether OK inserts or updates is
     * decided by the ID_Update field.
     */
    public void New_Cat(String tite, String content, boolean state, int id, String val){

        LayoutInflater li=LayoutInflater.from(cat_classes.this);
        View view=li.inflate(R.layout.alert_add_cat,null);
        View tit=li.inflate(R.layout.view_tit,null);
        TextView title_txt=tit.findViewById(R.id.txt_tit);
        ImageView img = tit.findViewById(R.id.icon_tit);
        EditText edit_nm=view.findViewById(R.id.editText);
        hasValidName=state;
        title_txt.setText(tite+"");
        edit_nm.setHint(content);
        // The text is set before the TextWatcher is attached, so prefilling does not fire it. The
        // initial button state therefore comes only from state.
        edit_nm.setText(val);
        if(id>0){
            img.setBackgroundResource(R.drawable.ic_edit2);
        }else{
            img.setBackgroundResource(R.drawable.ic_add);
        }

        AlertDialog.Builder adb =new AlertDialog.Builder(cat_classes.this);
        adb.setView(view);
        adb.setIcon(R.drawable.ic_add);
        adb.setCustomTitle(tit);
        adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                DB db=new DB(cat_classes.this);
                String nm=edit_nm.getText().toString();

                // A positive ID_Update updates that row with the typed name. Otherwise a new
                // cls_cat_item2 is built with id 0 and inserted.
                if(ID_Update>0){
                    db.Update_Classe_Client(ID_Update,nm);
                }else{
                    db.Insert_Classe_Client(new cls_cat_item2(0,nm));
                }
                ID_Update=0;
                // Reloads the list so the inserted or renamed class appears at once.
                Show_All_Classes();
                hasValidName=false;
            }});
        adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ID_Update=0;
                hasValidName=false;
            }
        });
        // The dialog is created and shown before its positive button is touched.
        // AlertDialog.getButton returns null until the dialog has been created.
        final AlertDialog dialog = adb.create();
        dialog.show();
        // With state false, for example when adding with an empty field, OK stays disabled until a
        // character is typed.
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
                // TextUtils.isEmpty is true for null or zero length, so any text of length one or
                // more enables OK, and clearing the field disables it again.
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
     * Builds a new adapter from a fresh query each time. It is called once from onCreate and again
     * after every insert, update or delete.
     */
    public void Show_All_Classes(){
        ListView lst=findViewById(R.id.list_classes);

        DB db=new DB(cat_classes.this);
        try{
            ArrayList<cls_cat_item2> lm=db.Get_All_Classe_Client();
            lst.setAdapter(new Listresource_Cat(cat_classes.this,lm));
            db.close();
        }catch(Exception ex){
            // Any exception from the query or the adapter is shown in a long toast with its
            // message.
            Toast.makeText(cat_classes.this, "Error : "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }



    @Override
    public void onBackPressed() {
        // Back returns to all_table, clearing activities above it, and finishes this screen.
        Intent act=new Intent(cat_classes.this,all_table.class);
        startActivity(act.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
        finish();

    }




    /**
     * Adapts the list of classes to rows. The item id is simply the position. getView inflates a
     * new row for every call and does not use the view passed in.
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
            // Declared final so the delete and edit listeners below can capture this row's class.
            final cls_cat_item2 temp=lstp.get(i);
            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // a class still used by clients cannot be deleted
                        if(new DB(cat_classes.this).Get_All_Client_By_Id_Classe(temp.getId()).size()==0) {
                            LayoutInflater li = LayoutInflater.from(cat_classes.this);
                            View v = li.inflate(R.layout.alert_item_txt, null);
                            View tit = li.inflate(R.layout.view_tit, null);
                            TextView title_txt = tit.findViewById(R.id.txt_tit);
                            TextView txt_al = v.findViewById(R.id.alert_txt);
                            ImageView img = tit.findViewById(R.id.icon_tit);
                            title_txt.setText(R.string.tt_sup);
                            txt_al.setText(R.string.txt_sup7);
                            img.setBackgroundResource(R.drawable.ic_delete2);

                            AlertDialog.Builder adb = new AlertDialog.Builder(cat_classes.this);
                            adb.setView(v);
                            adb.setCustomTitle(tit);
                            adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    DB db=new DB(cat_classes.this);
                                    // Deletes by id and then rebuilds the whole list from DB.
                                    db.Delete_Classe_client(temp.getId());
                                    Show_All_Classes();
                                }
                            });
                            adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                            adb.show();
                        }else{
                            FancyToast.makeText(cat_classes.this,""+getString(R.string.txt1),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                        }
                    }catch(Exception ex){
                        Toast.makeText(cat_classes.this,"Err : "+ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });

            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ID_Update must be set before New_Cat so that OK updates this row. state is
                    // true because the field opens with the current name.
                    ID_Update=temp.getId();
                    New_Cat(getString(R.string.Mod_cat1),getString(R.string.tbl_item10),true,ID_Update,temp.getName());
                }
            });

            txt.setText(temp.getName());
            return v;
        }

    }
}
