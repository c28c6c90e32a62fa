/*
 * Lists the categories returned by Get_All_Cat_Fourn and lets the user add, rename or delete them
 * in dialogs. onCreate wires the back and add buttons, then runs Ini_Lang to mirror the back arrow
 * for Arabic and Show_All_Cat to fill the list. New_Cat serves both adding and renaming, and the
 * shared field ID_Update picks between them: the add button sets it to 0, each row's edit button
 * sets it to that row's id. Every save or delete ends by calling Show_All_Cat to rebuild the list.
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

public class cat_fournisseurs extends Activity {


    /**
     * Tracks whether OK may be pressed; seeded by New_Cat's cat argument and updated by the text
     * watcher after each edit.
     */
    boolean inputValid = false;
    /**
     * Row id under rename, 0 for an add; OK reads it, and both OK and the negative button reset it
     * to 0 so a stale id cannot leak into a later add.
     */
    int ID_Update=0;
    /**
     * Holds "fr" until Ini_Lang stores the code from Get_Lang.
     */
    String Lang ="fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_fournisseurs);

        final ImageView prec =findViewById(R.id.prec);
        final ImageView add =findViewById(R.id.add);

        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ID_Update=0;// un ajout ne doit jamais modifier une categorie precedente
                // With cat false and id 0 the dialog shows the add icon and keeps OK disabled
                // until something is typed.
                New_Cat(getString(R.string.add_cat),getString(R.string.tbl_item1),false,0,"");

            }
        });

        // Ini_Lang looks up the back arrow, so it has to follow setContentView.
        Ini_Lang();
        Show_All_Cat();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Attaches the context returned by LocaleHelper.onAttach in place of the one passed in.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    public void Ini_Lang(){
        final ImageView prec = findViewById(R.id.prec);
        DB_META meta = new DB_META(getApplicationContext());
        Lang= meta.Get_Lang();
        if(Lang.equals("ar")){// si Lang arabe
            // Turning the arrow 180 degrees points it the other way for right-to-left text.
            prec.setRotation(180);
        }

    }

    /**
     * Titre and Content fill the title and hint, text prefills the field, id above 0 chooses the
     * edit icon, and cat sets the starting inputValid. The row written is chosen by ID_Update, not
     * id. Example: editing passes true, the row id and name, so OK is live at once; adding passes
     * false, 0 and "", so OK starts off.
     */
    public void New_Cat(String Titre,String Content,boolean cat,int id,String text){

        LayoutInflater inf = LayoutInflater.from(this);
        View Alert = inf.inflate(R.layout.alert_add_cat,null);
        View Title = inf.inflate(R.layout.view_tit,null);
        final TextView tit = Title.findViewById(R.id.txt_tit);
        final ImageView icon = Title.findViewById(R.id.icon_tit);
        final EditText edit_nm = Alert.findViewById(R.id.editText);
        inputValid=cat;
        tit.setText("" + Titre);
        edit_nm.setHint(Content);
        edit_nm.setText(text);

        if(id>0){
            icon.setBackgroundResource(R.drawable.ic_edit2);
        }
        else{
            icon.setBackgroundResource(R.drawable.ic_add);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(Alert);
        builder.setIcon(R.drawable.ic_add);
        builder.setCustomTitle(Title);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               DB db =new DB(cat_fournisseurs.this);
                String N = edit_nm.getText().toString();
               // A positive ID_Update renames that row with the typed name; 0 builds a new item
               // with id 0 for Insert_Cat_Fourn.
               if(ID_Update>0){
                   db.Update_Cat_Fourn(ID_Update,N);
               }
               else{
                   db.Insert_Cat_Fourn(new cls_cat_item2(0,N));
               }
               ID_Update=0;//remettre id update a 0

                // Reloads the list so the change is visible.
                Show_All_Cat();
                inputValid=false;

            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ID_Update=0;
                inputValid=false;

            }
        });

        final AlertDialog dial = builder.create();
        dial.show();

        // The positive button only exists once the dialog is shown, hence this check after
        // dial.show(); an add starts with it disabled.
        if(!inputValid)
        {
            dial.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }

        // Added after setText(text), so the prefill does not trigger it. Each later edit turns OK
        // on when the field has any character and off when it is empty: "x" enables it, clearing
        // it disables it. Whitespace alone counts as text because TextUtils.isEmpty tests only
        // length.
        edit_nm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!TextUtils.isEmpty(editable)) {
                   inputValid=true;
                } else {
                   inputValid=false;
                }

                if (inputValid)
                    dial.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                else
                    dial.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        });


    }

    /**
     * Fetches every category, puts them in a new adapter and sets it on list_forn. If reading
     * fails, the exception message is shown in a long toast and the old adapter stays. Runs at
     * start and after each change.
     */
    public void Show_All_Cat(){

        final ListView list_cat =findViewById(R.id.list_forn);
        DB db = new DB(cat_fournisseurs.this);
        try{
            ArrayList<cls_cat_item2> Cat_fournisseurs = db.Get_All_Cat_Fourn();
            Listresource_Cat listresourceCat = new Listresource_Cat(cat_fournisseurs.this, Cat_fournisseurs);
            list_cat.setAdapter(listresourceCat);
            db.close();
        }
        catch (Exception ex){

            Toast.makeText(this, "Error : "+ex.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onBackPressed() {

        // Starts all_table instead of calling super, and finishes this activity.
        Intent n = new Intent(this,all_table.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an all_table already in the task is brought forward and
        // everything above it is closed, rather than a second copy being started.
        startActivity(n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Swaps the default transition for the fade pair; it has to come after startActivity.
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }

    /**
     * Adapter over the category list; contx is kept so the delete dialog can be inflated from a
     * row's click handler.
     */
    class Listresource_Cat extends BaseAdapter {// liste resources


        Context contx;
        ArrayList<cls_cat_item2> items;

        public Listresource_Cat(Context ctx,ArrayList<cls_cat_item2> it)
        {
            this.contx=ctx;
            this.items=it;
        }


        @Override
        public int getCount() {

            return this.items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position, not the category id; handlers use temp.getId() for that.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Each call inflates a new row, so the listeners set below capture this row's own
            // temp.
            View v =getLayoutInflater().inflate(R.layout.item,viewGroup,false);
            final TextView nm = v.findViewById(R.id.txt);
            final ImageView edit = v.findViewById(R.id.btn_edit);
            final ImageView sup = v.findViewById(R.id.btn_sup);

            final cls_cat_item2 temp = items.get(position);

            // Ids of 4 or less have both buttons faded to 10% opacity and disabled: id 4 is
            // locked, id 5 can be edited and deleted.
            if(temp.getId()<=4){ // categories de base : modification et suppression desactivees
                sup.setEnabled(false);
                sup.setAlpha(0.1f);
                edit.setAlpha(0.1f);
                edit.setEnabled(false);

            }

            sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{

                        DB  db =new DB(cat_fournisseurs.this);

                        // The delete dialog appears only when Get_All_Fourn_By_Id_Cat returns an
                        // empty list for this id; otherwise a warning toast with txt2 shows and
                        // nothing is deleted.
                        if(db.Get_All_Fourn_By_Id_Cat(temp.getId()).size()==0)//si categorie vide
                        {
                            LayoutInflater inf = LayoutInflater.from(contx);
                            View Alert = inf.inflate(R.layout.alert_item_txt,null);
                            View Title = inf.inflate(R.layout.view_tit,null);
                            TextView txt_tit = Title.findViewById(R.id.txt_tit);
                            TextView alert_txt = Alert.findViewById(R.id.alert_txt);
                            ImageView icon = Title.findViewById(R.id.icon_tit);
                            txt_tit.setText(R.string.tt_sup);
                            alert_txt.setText(R.string.txt_sup3);
                            icon.setBackgroundResource(R.drawable.ic_delete2);

                            AlertDialog.Builder builder = new AlertDialog.Builder(cat_fournisseurs.this);
                            builder.setView(Alert);
                            builder.setCustomTitle(Title);
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DB db = new DB(cat_fournisseurs.this);
                                    db.Delete_cat_Fourn(temp.getId());
                                    // Reloads the list so the removed row vanishes.
                                    Show_All_Cat();
                                    return;
                                }
                            });
                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            });
                            builder.show();
                        }
                        else
                        {
                            FancyToast.makeText(cat_fournisseurs.this, ""+getString(R.string.txt2),FancyToast.LENGTH_LONG ,FancyToast.WARNING,false).show();
                        }
                    }
                    catch (Exception ex){
                        // Exceptions from the check or from building the dialog end up in a long
                        // toast instead of ending the activity.
                        Toast.makeText(cat_fournisseurs.this, "Err : "+ex.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            });

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Storing the row id in ID_Update first makes the dialog's OK handler rename
                    // this row rather than insert.
                    ID_Update =temp.getId();
                    New_Cat(getString(R.string.Mod_cat),getString(R.string.tbl_item1),true,ID_Update,temp.getName());
                }
            });



            nm.setText(temp.getName());

            return v;
        }
    }

}
