/*
 * Lets the user pick an active supplier from a searchable list and returns the picked id to the
 * caller as the activity result. onCreate loads all active suppliers into ALL_FOURN. Each edit of
 * the search box replaces that field with the result of a LIKE query. Show_All_Fourn then rebuilds
 * the list adapter from whatever ALL_FOURN holds, and each row asks DB for that supplier's balance
 * and the currency symbol as it is drawn. Tapping a row sets RESULT_OK with the extras
 * fourn_selected and is_update and closes the screen.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_fourn;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.Locale;

public class choose_fourn extends Activity {
    /**
     * The list currently on screen. Ini_Data and every search reassign it, and the row-click
     * listener reads it at click time, so a clicked position indexes the same list the adapter was
     * built from.
     */
    ArrayList<cls_fourn> ALL_FOURN;
    String Lang = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_fourn);

        ImageView back1 =  findViewById(R.id.prec);
        EditText edit_search =  findViewById(R.id.edit_search);
        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every change, including clearing the box; an empty trimmed string
                // goes to the LIKE query as is.
                String search_string = edit_search.getText().toString().trim();
                DB db = new DB(choose_fourn.this);
                ALL_FOURN = db.Get_All_Fourn_By_Like_Actif(search_string);
                Show_All_Fourn();
                db.close();
            }
        });

        this.Ini_Lang();

        this.Ini_Data();

        this.Show_All_Fourn();
    }
    @Override
    protected void attachBaseContext(Context base) {
        // The base context goes through LocaleHelper.onAttach before the activity uses it, as in
        // the other screens here.
        super.attachBaseContext(LocaleHelper.onAttach(base));

    }
    public void Ini_Lang(){
        ImageView back1 =  this.findViewById(R.id.prec);

        DB_META db_meta = new DB_META(getApplicationContext());
        this.Lang = db_meta.Get_Lang();
        // Only the stored language "ar" turns the back arrow 180 degrees so it points the other
        // way; any other value leaves it as drawn.
        if (this.Lang.equals("ar")){
            back1.setRotation(180);
        }
    }
    public void Ini_Data(){
        DB db = new DB(this);
        this.ALL_FOURN = db.Get_All_Fourn_Actif();
        db.close();
    }
    public void Show_All_Fourn(){
        ListView list_fourn = findViewById(R.id.list_four);
        TextView text_not_data = findViewById(R.id.text_not_data);
        // Any exception while building the list, such as ALL_FOURN being null, is caught and shown
        // as an error toast whose text ends with " - 1 !".
        try {

            if (ALL_FOURN.size() == 0) {
                list_fourn.setVisibility(View.GONE);
                text_not_data.setVisibility(View.VISIBLE);
            } else {
                Listresource_Fourn adapter_p = new Listresource_Fourn(choose_fourn.this, ALL_FOURN);
                list_fourn.setAdapter(adapter_p);
                list_fourn.setVisibility(View.VISIBLE);
                text_not_data.setVisibility(View.GONE);

                list_fourn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent returnIntent = new Intent();
                        // Only the supplier id travels back, and is_update is always 1 here.
                        returnIntent.putExtra("fourn_selected",ALL_FOURN.get(position).getId());
                        returnIntent.putExtra("is_update",1);
                        setResult(RESULT_OK,returnIntent);
                        choose_fourn.this.finish();
                    }
                });

            }

        } catch (Exception e) {
            FancyToast.makeText(choose_fourn.this, e.getMessage() + " - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }
    /**
     * Returns the symbol of the currency record, or an empty string when Get_Devise returns null;
     * in that case the row's balance ends with a bare trailing space.
     */
    public String Get_Devise_Symbol(){

        DB db = new DB(this);
        cls_devise devise = db.Get_Devise();
        db.close();
        if (devise !=null){
            return devise.getSymbol();
        }
        return "";
    }
    class Listresource_Fourn extends BaseAdapter {

        Context contx;
        ArrayList<cls_fourn>  lstp;


        public Listresource_Fourn(Context contx, ArrayList<cls_fourn> lstp) {
            this.contx = contx;
            this.lstp = lstp;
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
            // Row ids are positions, not supplier ids; the click listener looks up the real id
            // through ALL_FOURN.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            convertView = getLayoutInflater().inflate(R.layout.item_client_chooser, parent, false);

            TextView rs =  convertView.findViewById(R.id.txt_rs);
            TextView solde =  convertView.findViewById(R.id.txt_solde);

            TextView adr =  convertView.findViewById(R.id.txt_location);
            LinearLayout ln_adr =  convertView.findViewById(R.id.ln_location);

            cls_fourn fourn = lstp.get(position);
            DB db = new DB(choose_fourn.this);
            // A blank or whitespace-only address hides the whole location row.
            if (fourn.getAdr().trim().equals("")){
                ln_adr.setVisibility(View.GONE);
            }else{
                ln_adr.setVisibility(View.VISIBLE);
                adr.setText(""+fourn.getAdr());
            }
            rs.setText(fourn.getRs());

            // Locale.ENGLISH keeps a dot as the decimal separator, so a balance of 1234.5 becomes
            // "1234.50" followed by a space and the currency symbol.
            solde.setText(String.format(Locale.ENGLISH,"%.2f", db.Get_Solde_Fourn(fourn.getId())).replace(",",".") + " "+ Get_Devise_Symbol());
            db.close();

            return convertView;
        }
    }
}
