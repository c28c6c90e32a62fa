/*
 * Copies product names chosen from the temporary table (DB_TEMP) into the main product table (DB).
 * ALL_PRODUCT_TEMP holds the current search result and is replaced whenever the search text
 * changes, while ALL_PRODUIT_SELECT holds the picks and survives searches, so a pick shows as
 * checked again when it reappears in a later list. The list adapter adds and removes picks by name
 * and refreshes the counter on the import button after each click. Pressing that button inserts
 * each picked name that DB does not already have, with fixed default values, and then reports how
 * many were added and skipped.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_produit;
import com.welmelin.distribybasic.model.cls_produit_temp;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;

public class importer_produits extends Activity {
    /**
     * Null until Ini_Data_Produit_Temp runs; each search replaces the whole list rather than
     * updating it.
     */
    ArrayList<cls_produit_temp> ALL_PRODUCT_TEMP;
    /**
     * Keyed by product name: Add_Product_Select keeps each name in it at most once.
     */
    ArrayList<cls_produit_temp> ALL_PRODUIT_SELECT  = new ArrayList<>();
    String Lang                                     = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_importer_produits);

        ImageView prec           = findViewById(R.id.prec);
        EditText  edit_search    = findViewById(R.id.edit_search);
        TextView  add_temp       = findViewById(R.id.add_temp);

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String search_temp = edit_search.getText().toString().trim();
                // A new DB_TEMP is opened on every text change and closed once the result is held
                // in ALL_PRODUCT_TEMP.
                DB_TEMP db_temp    = new DB_TEMP(importer_produits.this);

                ALL_PRODUCT_TEMP = db_temp.GET_ALL_TEMP_PRODUCT_LIKE(search_temp);

                // Show All List Select
                Show_All_List_Select();

                db_temp.close();
            }
        });

        add_temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Add_All_Temp_Select();
            }
        });

        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Order matters: the list must be loaded before Show_All_List_Select, because the
        // adapter's getCount reads ALL_PRODUCT_TEMP, and the counter starts at (0) because the
        // selection is empty.
        Ini_Lang();
        Ini_Data_Produit_Temp();
        Show_All_List_Select();
        OnChange_Select_Temp();
    }

    public void Add_All_Temp_Select() {
        DB db         = new DB(importer_produits.this);
        int NB_ADD    = 0;
        int NB_NO_ADD = 0;

        // One DB connection serves the whole loop and is closed after it.
        for (int i=0; i<ALL_PRODUIT_SELECT.size(); i++) {
            // Check Unique By Name
            boolean is_unique = db.Check_Produit_Unique_By_Name(ALL_PRODUIT_SELECT.get(i).getName().trim());

            // The name is trimmed for both the check and the insert; with three picks of which one
            // already exists, NB_ADD ends at 2 and NB_NO_ADD at 1.
            if(is_unique) {
                // Only the name comes from the pick; every other argument is a fixed literal whose
                // meaning is set by the cls_produit constructor.
                db.Insert_Produit_Direct(new cls_produit(
                        0,
                        ALL_PRODUIT_SELECT.get(i).getName().trim(),
                        "",
                        "",
                        null,
                        0,
                        2,
                        0.0,
                        1,
                        0.0,
                        0.0,
                        1,
                        0,
                        ""
                ));

                NB_ADD   = NB_ADD + 1;
            }
            else {
                NB_NO_ADD = NB_NO_ADD + 1;
            }
        }

        db.close();

        // For the example above the message reads "2 : " plus load_ok, a line break, then "1 : "
        // plus load_no.
        Alert_Finished_Insert(NB_ADD+" : "+getString(R.string.load_ok)+"\n"+NB_NO_ADD+" : "+getString(R.string.load_no));
    }

    public void Alert_Finished_Insert(String msg) {
        // OK opens settings and Add starts a fresh import screen; neither finishes this activity,
        // so it stays in the back stack, and the dialog can also be dismissed without either
        // action.
        FancyAlertDialog.Builder
                .with(importer_produits.this)
                .setTitle(getString(R.string.settings12))
                .setBackgroundColor(Color.parseColor("#413c69"))
                .setMessage(msg)
                .setNegativeBtnText(getString(R.string.Add))
                .setNegativeBtnBackground(Color.parseColor("#2D46B9"))
                .setPositiveBtnText(getString(R.string.ok))
                .setPositiveBtnBackground(Color.parseColor("#16c79a"))
                .setAnimation(Animation.POP)
                .isCancellable(true)
                .setIcon(R.drawable.ic_data2, View.VISIBLE)
                .onPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        Intent i = new Intent(importer_produits.this, settings.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                    }
                })
                .onNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // The new instance starts with an empty ALL_PRODUIT_SELECT, since the
                        // field is initialised per instance.
                        Intent i = new Intent(importer_produits.this, importer_produits.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                    }
                })
                .build()
                .show();
    }

    public void Ini_Data_Produit_Temp() {
        // Search
        EditText edit_search = findViewById(R.id.edit_search);
        String search        = edit_search.getText().toString().trim();

        DB db          = new DB(importer_produits.this);
        DB_TEMP db_tmp = new DB_TEMP(importer_produits.this);

        // Runs the same query as the search watcher, using whatever text the search box holds when
        // called.
        ALL_PRODUCT_TEMP    = db_tmp.GET_ALL_TEMP_PRODUCT_LIKE(search);
        db_tmp.close();
        db.close();
    }

    public void Show_All_List_Select() {
        // Declaration
        ListView    listview       = findViewById(R.id.list_produit);

        try {
            // A fresh adapter is set on every call, so the rows are rebuilt from ALL_PRODUCT_TEMP
            // and take their check state from ALL_PRODUIT_SELECT in getView.
            listview.setAdapter(new Listresource_Produit_Temp(importer_produits.this,ALL_PRODUCT_TEMP));
        }
        catch (Exception e) {
            FancyToast.makeText(importer_produits.this,e.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }
    }

    public void Add_Product_Select(cls_produit_temp prod) {
        boolean trv = false ;

        for (int i=0; i<ALL_PRODUIT_SELECT.size(); i++) {
            // Exact, case-sensitive name match, not object identity, so a product from a later
            // search matches the same name picked earlier.
            if(ALL_PRODUIT_SELECT.get(i).getName().equals(prod.getName())) {
                trv = true;
            }
        }

        // Appended only when no entry has the name.
        if(! trv) {
            ALL_PRODUIT_SELECT.add(prod);
        }
    }

    public void Remove_Product_Select(cls_produit_temp prod) {
        int ind = -1;

        // At most one entry can match because Add_Product_Select refuses duplicates, so the last
        // match found is the only one.
        for(int i=0; i<ALL_PRODUIT_SELECT.size(); i++) {
            if(ALL_PRODUIT_SELECT.get(i).getName().equals(prod.getName())) {
                ind = i;
            }
        }

        if(ind != -1) {
            ALL_PRODUIT_SELECT.remove(ind);
        }
    }

    public boolean Is_Produit_Select(cls_produit_temp prod) {
        boolean trv = false;

        for(int i=0; i<ALL_PRODUIT_SELECT.size(); i++) {
            if(ALL_PRODUIT_SELECT.get(i).getName().equals(prod.getName())) {
                trv = true ;
            }
        }

        return trv;
    }

    public void OnChange_Select_Temp() {
        TextView add_temp  = findViewById(R.id.add_temp);
        // Shows the selection size, for example load_products followed by " (3)" after three
        // picks.
        add_temp.setText(getString(R.string.load_products)+" ("+ALL_PRODUIT_SELECT.size()+")");
    }

    /**
     * Inner, non-static adapter, so its click handlers call the activity's selection methods and
     * update ALL_PRODUIT_SELECT directly.
     */
    class Listresource_Produit_Temp extends BaseAdapter {

        Context ctx;
        ArrayList<cls_produit_temp> ALL_PRRODUCT_SCROLL;

        public Listresource_Produit_Temp(Context ctx, ArrayList<cls_produit_temp> ALL_PARTENAIRE) {

            this.ctx = ctx;
            this.ALL_PRRODUCT_SCROLL = ALL_PARTENAIRE;
        }

        @Override
        public int getCount() {
            return ALL_PRRODUCT_SCROLL.size();
        }

        @Override
        public Object getItem(int i) {
            return ALL_PRRODUCT_SCROLL.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Inflate
            View                     row       = getLayoutInflater().inflate(R.layout.item_produit_temp, viewGroup, false);
            // Each call inflates a new row and ignores convertView, so a recycled row never
            // carries another product's check state or listeners.
            final CheckBox           check     = row.findViewById(R.id.check_produit_inv);
            final cls_produit_temp   produit   = ALL_PRRODUCT_SCROLL.get(i);

            // On check
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked
                    // already gives the new state.
                    if(check.isChecked()) {
                        Add_Product_Select(produit);
                    }
                    else {
                        Remove_Product_Select(produit);
                    }

                    OnChange_Select_Temp();
                }
            });

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the row outside the box does not toggle it, so the state is flipped
                    // here by hand; setChecked does not fire the OnClickListener, so the selection
                    // is not updated twice.
                    if(check.isChecked()) {
                        check.setChecked(false);
                        Remove_Product_Select(produit);
                    }
                    else {
                        check.setChecked(true);
                        Add_Product_Select(produit);
                    }

                    OnChange_Select_Temp();
                }
            });

            // Is Select ?
            if (Is_Produit_Select(produit)) {
                // Only ever sets true, which is enough because the row was just inflated.
                check.setChecked(true);
            }

            // Set Data
            check.setText(""+produit.getName());

            return row;
        }
    }

    /**********************************************   Lang   ***************************************************************/

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang() {
        ImageView prec        = findViewById(R.id.prec);

        DB_META  myMeta       = new DB_META(getApplicationContext());
        Lang                  = myMeta.Get_Lang();

        // For "ar" the back arrow is turned 180 degrees, as on the password screen.
        if(Lang.equals("ar")) {
            prec.setRotation(180);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to settings, clearing activities above it, and finishes this screen
        // so the selection is dropped.
        Intent i = new Intent(this, settings.class);
        startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
        finish();
    }
}
