/*
 * Lists the product categories stored in the local DB and lets the user add, rename or delete them
 * through dialogs. onCreate wires the back and add buttons, applies the language setting, then
 * fills the list through Show_All_Cat. Each successful save or delete calls Show_All_Cat again to
 * rebuild the adapter. Adding and editing share New_Cat, and the fields ID_Update and canSave
 * carry state from the button that opened the dialog to that dialog's OK handler. Deletion is
 * offered only when the DB reports no products filed under the category.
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

public class cat_produit extends Activity
{

    /**
     * Whether the dialog's OK button may be enabled. It starts from New_Cat's btnsave, then
     * follows the text field, and is reset to false when the dialog closes through either button.
     */
    boolean canSave = false;
    /**
     * Id of the category being renamed, or 0 when the dialog adds a new one. The OK handler reads
     * this field, not New_Cat's ID_UPDT parameter, to choose between update and insert.
     */
    int ID_Update = 0;
    /**
     * Language code read from DB_META in Ini_Lang; "fr" holds only until that read.
     */
    String Lang="fr";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_produit);

        final ImageView btn_prec = findViewById(R.id.prec);
        ImageView add = findViewById(R.id.add);

        btn_prec.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the id first stops a value left by an edit dialog closed without a
                // button from turning this add into an update.
                ID_Update = 0;
                // btnsave false keeps OK disabled until something is typed, and ID_UPDT 0 gives
                // the title the add icon.
                New_Cat(getString(R.string.add_cat),getString(R.string.tbl_item3),false,0,"");
            }
        });

        Ini_Lang();

        Show_All_Cat();

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.onAttach, so this activity's resources come
        // from the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * Reads the stored language and, for "ar", turns the back arrow 180 degrees to suit a
     * right-to-left layout. Example: Get_Lang returning "fr" leaves the arrow unchanged.
     */
    public void Ini_Lang()
    {
        ImageView Back = findViewById(R.id.prec);

        DB_META db= new DB_META(getApplicationContext());

        Lang = db.Get_Lang();

        if(Lang.equals("ar"))
        {
            // RTL Support

            Back.setRotation(180);


        }

    }




    /**
     * Builds and shows the add/rename dialog: title is the heading, subtitle the field hint,
     * Libelle the starting text and btnsave whether OK starts enabled. ID_UPDT only picks the
     * title icon, the edit icon when above 0 and the add icon otherwise.
     */
    public void New_Cat(String title, String subtitle, boolean btnsave, final int ID_UPDT, String Libelle)
    {
        LayoutInflater MyInflater = LayoutInflater.from(cat_produit.this);
        final View VD = MyInflater.inflate(R.layout.alert_add_cat,null);
        final View tt = MyInflater.inflate(R.layout.view_tit,null);
        final TextView Tit = tt.findViewById(R.id.txt_tit);
        final ImageView icon_tit = tt.findViewById(R.id.icon_tit);
        final EditText edit_nm = VD.findViewById(R.id.editText);


        // Shared with the OK and cancel handlers and the text watcher below, which all change it.
        canSave = btnsave;

        Tit.setText(""+title);

        edit_nm.setHint(subtitle);
        edit_nm.setText(Libelle);

        if(ID_UPDT > 0)
        {
            icon_tit.setBackgroundResource(R.drawable.ic_edit2);
        }else{
            icon_tit.setBackgroundResource(R.drawable.ic_add);
        }


        AlertDialog.Builder BuiBd = new AlertDialog.Builder(cat_produit.this);

        BuiBd.setView(VD);
        BuiBd.setIcon(R.drawable.ic_add);
        BuiBd.setCustomTitle(tt);


        BuiBd.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {


                DB d = new DB(cat_produit.this);

                String nmbr_tel = edit_nm.getText().toString();

                // Example: ID_Update 7 renames category 7 to the typed text. ID_Update 0 inserts a
                // new record built with 0 and the text.
                if(ID_Update > 0)
                {
                    d.Update_Cat_Produit(ID_Update,nmbr_tel);
                }else
                {
                    d.Insert_Cat_Produit(new cls_cat_item2(0,nmbr_tel));
                }

                // Reset so the next dialog starts as an add unless an edit button sets the id
                // again.
                ID_Update = 0;

                // Reloads from the DB so the saved name appears in the list.
                Show_All_Cat();

                canSave = false;
            }
        });


        // Cancel writes nothing; it only resets the shared state.
        BuiBd.setNegativeButton(this.getString(R.string.no), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ID_Update = 0;
                canSave=false;
            }

        });


        final AlertDialog dialog = BuiBd.create();
        dialog.show();
        // AlertDialog.getButton returns null until the dialog has been shown, so the button is
        // fetched only after show().
        if(canSave==false){dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);}
        // Enables OK whenever the field holds at least one character and disables it when emptied.
        // TextUtils.isEmpty checks only length, so text made of spaces still enables saving.
        edit_nm.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if(!TextUtils.isEmpty(editable))
                {
                    canSave = true;
                }else{
                    canSave = false;
                }
                if(canSave==true)
                {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }else
                {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        });


    }


    /**
     * Reads every category from the DB and replaces the list's adapter with a new one over that
     * result. Any exception from the read or the adapter setup is shown in a long toast.
     */
    public void Show_All_Cat()
    {
        ListView lst = findViewById(R.id.list_prd);
        ArrayList<cls_cat_item2> clt;

        DB db2 = new DB(cat_produit.this);

        try{
            clt = db2.Get_All_Cat_Produit();

            Listresource_Cat LstR = new Listresource_Cat(cat_produit.this, clt);

            lst.setAdapter(LstR);

            db2.close();
        }catch (Exception e)
        {
            Toast.makeText(cat_produit.this, "Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed()
    {
        // Starts all_table with a fade transition. This activity is not finished, so it stays in
        // the back stack beneath the new screen.
        Intent s = new Intent(cat_produit.this,all_table.class);
        startActivity(s);
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
    }




    /**
     * Adapter over the category list it is given. Each row shows the name with edit and delete
     * buttons bound to that row's category.
     */
    class Listresource_Cat extends BaseAdapter
    {
        Context contx;
        ArrayList<cls_cat_item2> lstp;


        public Listresource_Cat(Context contx, ArrayList<cls_cat_item2> lst)
        {
            this.contx = contx;
            this.lstp = lst;
        }

        @Override
        public int getCount()
        {
            return lstp.size();
        }

        @Override
        public Object getItem(int position)
        {
            return lstp.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position doubles as the item id; it is not the category's DB id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View contextView = getLayoutInflater().inflate(R.layout.item, parent, false);

            TextView textView = contextView.findViewById(R.id.txt);
            final ImageView btn_edit = contextView.findViewById(R.id.btn_edit);
            final ImageView btn_sup = contextView.findViewById(R.id.btn_sup);

            // Final so that the click handlers below capture this row's category.
            final cls_cat_item2 temp = lstp.get(position);


            //Set OnclickListener

            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {


                    try
                    {

                        DB db = new DB(cat_produit.this);

                        ArrayList<?> lst ;

                        // Products filed under this category; any result blocks deletion.
                        lst= db.Get_All_Produit_By_Id_Cat(temp.getId());

                        // Example: a category with 0 products gets a confirmation dialog, while
                        // one with 3 products only gets the warning toast.
                        if(lst.size() == 0)
                        {
                            // ok to delete

                            final LayoutInflater vi2 = LayoutInflater.from(cat_produit.this);
                            final View VD = vi2.inflate(R.layout.alert_item_txt, null);
                            final View tt = vi2.inflate(R.layout.view_tit, null);
                            TextView Tit = tt.findViewById(R.id.txt_tit);
                            TextView TxtView = VD.findViewById(R.id.alert_txt);
                            ImageView icon_tit = tt.findViewById(R.id.icon_tit);


                            Tit.setText(R.string.tt_sup);
                            TxtView.setText(R.string.txt_sup3);
                            icon_tit.setBackgroundResource(R.drawable.ic_delete2);

                            AlertDialog.Builder BuiBd = new AlertDialog.Builder(cat_produit.this);

                            BuiBd.setView(VD);
                            BuiBd.setCustomTitle(tt);


                            BuiBd.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DB db = new DB(cat_produit.this);
                                    // Deletes by the row's id, then reloads the list so the row
                                    // disappears.
                                    db.Delete_cat_Produit(temp.getId());
                                    Show_All_Cat();

                                }
                            });


                            BuiBd.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            BuiBd.show();

                        }else{
                            //Toast Info message
                            FancyToast.makeText(cat_produit.this,""+ getString(R.string.txt2),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                        }
                    }catch (Exception e)
                    {
                        // Errors from the product lookup or from building the dialog end here.
                        Toast.makeText(cat_produit.this, "Err : "+e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            });


            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Setting the id before opening makes the OK handler update this category.
                    // btnsave true enables OK at once, since the field starts with the current
                    // name.
                    ID_Update = temp.getId();
                    New_Cat(getString(R.string.Mod_cat),getString(R.string.tbl_item3),true,ID_Update,temp.getName());
                }
            });

            textView.setText(temp.getName());

            return contextView;
        }
    }
}
