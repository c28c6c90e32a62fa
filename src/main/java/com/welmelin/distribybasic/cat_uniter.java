/*
 * Lets the user list, add, rename and delete unit categories kept through DB, and goes back to
 * all_table on back. onCreate wires the back and add buttons, applies the stored language, then
 * fills the list through Show_All_Cat. Adding and renaming share one dialog, New_Cat, whose OK
 * handler reads the shared field ID_Update: zero inserts a new row, and a positive id updates that
 * row. After every insert, update or delete, Show_All_Cat reloads all rows from DB and sets a
 * fresh adapter, so the list follows the database instead of being patched in place.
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

public class cat_uniter extends Activity {
    /**
     * Whether the dialog's text box holds text; it decides if OK starts enabled when the dialog
     * opens, and the text watcher keeps it current afterwards.
     */
    boolean inputFilled=false;
    /**
     * Id of the row being renamed, or 0 when the dialog should add a new one; the edit button sets
     * it just before New_Cat, and OK or cancel clears it.
     */
    int ID_Update=0;
    /**
     * Language code read from DB_META in Ini_Lang; "fr" holds only until that read.
     */
    String Lang="fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_uniter);
        ImageView btn_prc=findViewById(R.id.prec);
        ImageView add_cat=findViewById(R.id.add);
        btn_prc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        add_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ID_Update is reset to zero, so OK inserts a new row; OK starts disabled until
                // text is typed.
                ID_Update=0;
                New_Cat(getString(R.string.add_cat),getString(R.string.info_uniter),false,0,"");
            }
        });
        // Ini_Lang has to run after setContentView because it looks up the back button in the
        // inflated layout.
        Ini_Lang();
        Show_All_Cat();
    }

    /**
     * The context returned by LocaleHelper.onAttach becomes this activity's base context, so
     * strings fetched with getString come from it.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * For language "ar" the back arrow is turned 180 degrees so it points the other way, to suit a
     * right-to-left layout.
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
     * Builds and shows the add or rename dialog: tt is the title, in_hint the hint, nom the
     * prefilled name, and id_uniter only picks the title icon (edit above 0, add otherwise).
     * is_update seeds inputFilled, so a rename opens with OK enabled because the current name is
     * already in the box, while an add opens with OK disabled.
     */
    public void New_Cat(String tt,String in_hint,boolean is_update,int id_uniter,String nom)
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
        if (id_uniter>0)
            icon_tit.setBackgroundResource(R.drawable.ic_edit2);
        else
            icon_tit.setBackgroundResource(R.drawable.ic_add);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(subView);
        builder.setIcon(R.drawable.ic_add);
        builder.setCustomTitle(tit_view);
        // OK ignores id_uniter and checks ID_Update, so callers must set that field before
        // New_Cat. The label is saved exactly as typed, without trimming.
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                DB db=new DB(cat_uniter.this);
                String label_cat=edit_nm.getText().toString();
                if(ID_Update>0)
                    db.Update_Cat_Uniter(ID_Update,label_cat);
                else
                    db.Insert_Cat_Uniter(new cls_cat_item2(0,label_cat));
                // Clearing ID_Update here makes the next dialog default to an insert unless the
                // edit button sets it again.
                ID_Update=0;
                Show_All_Cat();
                inputFilled=false;
            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ID_Update=0;
                inputFilled=false;
            }
        });

        // AlertDialog.getButton returns the button only once the dialog has been shown, so OK can
        // be disabled only after this call.
        final AlertDialog dialog = builder.create();
        dialog.show();


        // Example: an add opens with an empty box, inputFilled is false, and OK stays disabled
        // until the first character is typed.
        if(inputFilled==false)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        // The watcher is attached after setText(nom), so filling in the current name does not fire
        // it; it reacts only to the user's own edits.
        edit_nm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables OK, even text made only of spaces; clearing the box
                // disables it again.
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
     * Loads every unit category from DB and sets a new adapter over that list; if loading fails, a
     * toast shows the exception message and the list keeps its previous content.
     */
    public void Show_All_Cat()
    {
        ListView list_unite=findViewById(R.id.list_unite);
        ArrayList<cls_cat_item2> ALL_UNITES=new ArrayList<cls_cat_item2>();
        DB db=new DB(cat_uniter.this);
        try{
            ALL_UNITES=db.Get_All_Cat_Uniter();
            list_unite.setAdapter(new Listresource_Cat(cat_uniter.this,ALL_UNITES));
            db.close();
        }catch(Exception es){
            Toast.makeText(cat_uniter.this, "Error : "+es.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Adapter over one snapshot of categories; after each change a new adapter replaces it instead
     * of this list being edited.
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
            // Returns the position as the id; the row's database id is taken from the item itself
            // in getView.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view passed in is not reused.
            View v = getLayoutInflater().inflate(R.layout.item, viewGroup, false);
            TextView txt = v.findViewById(R.id.txt);
            ImageView btn_edit = v.findViewById(R.id.btn_edit);
            ImageView btn_sup = v.findViewById(R.id.btn_sup);
            final cls_cat_item2 list_cat = lstp.get(i);
            final int c_id = list_cat.getId();
            // Rows with id 3 or less have both delete and edit disabled and dimmed to 10% opacity,
            // so those first categories can't be changed from this screen.
            if(c_id<=3){
                btn_sup.setEnabled(false);
                btn_sup.setAlpha(0.1f);
                btn_edit.setAlpha(0.1f);
                btn_edit.setEnabled(false);
            }

            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        DB db=new DB(cat_uniter.this);
                        // A category can be deleted only when no product refers to its id; only
                        // then does the confirmation dialog open, and otherwise a warning toast
                        // appears.
                        if(db.Get_All_Produit_By_Id_Uniter(c_id).size()==0)
                        {

                            LayoutInflater inflater = LayoutInflater.from(cat_uniter.this);
                            View subView = inflater.inflate(R.layout.alert_item_txt,null);
                            View tit_view=inflater.inflate(R.layout.view_tit,null);
                            TextView txt_tit=tit_view.findViewById(R.id.txt_tit);
                            TextView txt_content=subView.findViewById(R.id.alert_txt);
                            ImageView icon_tit=tit_view.findViewById(R.id.icon_tit);
                            txt_tit.setText(R.string.tt_sup);
                            txt_content.setText(R.string.txt_sup4);
                            icon_tit.setBackgroundResource(R.drawable.ic_delete2);
                            AlertDialog.Builder builder = new AlertDialog.Builder(cat_uniter.this);
                            builder.setView(subView);
                            builder.setCustomTitle(tit_view);
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    DB db=new DB(cat_uniter.this);
                                    db.Delete_cat_Uniter(c_id);
                                    // Reloading after the delete removes the row from the list.
                                    Show_All_Cat();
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
                            FancyToast.makeText(cat_uniter.this,""+getString(R.string.txt3), FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();

                        }
                    }catch(Exception s)
                    {
                        Toast.makeText(cat_uniter.this, "Err : "+s.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ID_Update must be set before New_Cat, because the dialog's OK handler reads
                    // it to choose an update over an insert.
                    ID_Update=c_id;
                    New_Cat(getString(R.string.Mod_cat),getString(R.string.info_uniter),true,ID_Update,list_cat.getName());
                }
            });
            txt.setText(list_cat.getName());
            return v;
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if all_table is already in the task, the activities above
     * it are removed and it is brought to the top.
     */
    @Override
    public void onBackPressed() {
        // Starts all_table with a fade transition, and finishes this activity.
        startActivity(new Intent(cat_uniter.this,all_table.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The transition is set right after startActivity so the fade replaces the default
        // animation.
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
