/*
 * Lets the user pick a product from a searchable list, by typing or by scanning a barcode, and
 * returns the chosen product id as the activity result. onCreate fills the direction-mark map,
 * reads the language and the sort setting, loads ALL_PRODUIT and shows it, in that order. The
 * order matters because the rows need the map and Lang, and the first load needs Order_By. A scan
 * writes its text into the search box, which fires the same text watcher as typing and reloads the
 * list. Each row shows the product's stock as incoming minus outgoing quantity, written as whole
 * packs plus remaining units, next to its unit name.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class choose_product extends Activity {
    ArrayList<cls_produit> ALL_PRODUIT;
    /**
     * Keyed by language code; getView looks up Lang here to put a direction mark before the
     * quantity and before the unit.
     */
    HashMap<String,String> Unicode_Format_Map = new HashMap<>();
    String Lang = "fr";
    /**
     * Read from DB_META. The value "a" selects Get_All_Produit_By_Like, and any other value
     * selects the by-name variant.
     */
    String Order_By = "a";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_product);

        ImageView back1 =  findViewById(R.id.prec);
        EditText edit_search =  findViewById(R.id.edit_search);
        ImageView img_code =  findViewById(R.id.code_bare);

        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        img_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the ZXing scanner for every barcode format on camera 0; the result comes
                // back through onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(choose_product.this);

                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);

                integrator.setBeepEnabled(true);

                integrator.setOrientationLocked(false);

                integrator.setCameraId(0);

                integrator.setPrompt("SCAN");

                integrator.setBarcodeImageEnabled(false);

                integrator.initiateScan();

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

                // A typed search always goes through Get_All_Produit_By_Like, whatever Order_By
                // holds; only Ini_Data_Produit reads the sort setting.
                String search_string = edit_search.getText().toString().trim();
                DB db = new DB(choose_product.this);
                ALL_PRODUIT = db.Get_All_Produit_By_Like(search_string);
                Show_All_Produit();
                db.close();
            }
        });

        this.Ini_Unicode_Format();

        this.Ini_Lang();

        this. Ini_Order_By();

        this.Ini_Data_Produit();

        this.Show_All_Produit();
    }
    public void Ini_Order_By(){
        DB_META db_meta = new DB_META(this.getApplicationContext());
        this.Order_By = db_meta.Get_Order_By();
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
    public void Ini_Unicode_Format(){
        // directional embedding marks: left-to-right for "fr", right-to-left for "ar"
        this.Unicode_Format_Map = new HashMap<>();
        this.Unicode_Format_Map.put("fr","\u202a");
        this.Unicode_Format_Map.put("ar","\u202b");
    }
    public void Ini_Lang(){
        ImageView back1 =  this.findViewById(R.id.prec);

        DB_META db_meta = new DB_META(getApplicationContext());
        this.Lang = db_meta.Get_Lang();
        if (this.Lang.equals("ar")){
            back1.setRotation(180);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for request codes that do not belong to the scanner,
        // and those results are passed to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if(result != null){

            // A cancelled scan has null contents and leaves the box unchanged. Otherwise setText
            // triggers afterTextChanged, which reruns the search and redraws the list.
            if(result.getContents() != null){

                EditText edit_cher_code_bar =  findViewById(R.id.edit_search);
                edit_cher_code_bar.setText(""+result.getContents());
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    public void Ini_Data_Produit(){
        EditText edit_search =  findViewById(R.id.edit_search);
        String search_string = edit_search.getText().toString().trim();
        DB db = new DB(this);
        if (this.Order_By.equals("a")) {
            this.ALL_PRODUIT = db.Get_All_Produit_By_Like(search_string);
        }else{
            this.ALL_PRODUIT = db.Get_All_Produit_By_Like_Order_By_Name(search_string);
        }
        db.close();
    }
    public void Show_All_Produit() {
        ListView list_produit = findViewById(R.id.list_produit);
        TextView text_not_data = findViewById(R.id.text_not_data);
        try {

            if (ALL_PRODUIT.size() == 0) {
                list_produit.setVisibility(View.GONE);
                text_not_data.setVisibility(View.VISIBLE);
            } else {
                Listresource_produit adapter_p = new Listresource_produit(choose_product.this, ALL_PRODUIT);
                list_produit.setAdapter(adapter_p);
                list_produit.setVisibility(View.VISIBLE);
                text_not_data.setVisibility(View.GONE);

                list_produit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("product_selected",ALL_PRODUIT.get(position).getId());
                        returnIntent.putExtra("is_update",1);
                        setResult(RESULT_OK,returnIntent);
                        choose_product.this.finish();
                    }
                });

            }

        } catch (Exception e) {
            // Any exception while building the list, such as ALL_PRODUIT being null, is shown as
            // an error toast whose text ends with " - 23 !".
            FancyToast.makeText(choose_product.this, e.getMessage() + " - 23 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }
    /**
     * With colisage 1 the pack values are ignored and md_qte_Real is printed with three decimals,
     * so 3.25 becomes "3.250". Otherwise it prints whole packs followed by units in brackets, both
     * cast to int, so 2 and 6 give "2[6]".
     */
    public String Coding_Qte(int colisage,double md_qte,double md_P,double md_qte_Real){
        if (colisage == 1){
            return  ""+String.format(Locale.ENGLISH,"%.3f",(md_qte_Real)).replace(",",".");
        }else {

            if ((md_qte == 0) && (md_P == 0)){
                return "0[0]";
            }
            return (int) md_qte+"["+(int) md_P+"]";
        }
    }
    // splits a quantity into whole packs and the remaining units of the last pack
    public String EnCoding_Qte(int colisage,double qte){


        // The int cast truncates toward zero, so negative stock gives two negative parts: qte
        // -1.25 with colisage 4 gives md_qte -1 and md_p -1, shown as "-1[-1]".
        double md_qte = (int) qte;
        double md_p = colisage * (qte - md_qte);
        if (colisage == 1){
            try {
                // With colisage 1 the remainder is rounded to three decimals, and a parse failure
                // shows a toast and sets it to zero. Coding_Qte still prints from qte alone in
                // this case.
                md_p = Double.parseDouble(String.format(Locale.ENGLISH,"%.3f",(md_p)).replace(",","."));
            } catch (Exception e) {
                Toast.makeText(choose_product.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
                md_p = 0;
            }

        }else{
            // Units are rounded to the nearest whole unit: qte 2.5 with colisage 12 gives 12 × 0.5
            // = 6, shown as "2[6]".
            md_p =(int) Math.round(md_p);
        }
        // Rounding can reach a full pack. For example, qte 2.999 with colisage 12 gives 11.988,
        // which rounds to 12 and is carried over as 3 packs and 0 units, "3[0]". The negative
        // branch carries the same way downward.
        if (md_p == colisage){
            md_qte = md_qte +1;
            md_p = 0;
        }else if (md_p == -colisage){
            md_qte = md_qte -1;
            md_p = 0;
        }
        return Coding_Qte(colisage,md_qte,md_p,qte);
    }
    public String Get_Qte(int id_prod,int colisage){
        DB db = null;
        try{
            db = new DB(this);
            double qte_pos = db.Get_Qte_Produit_positive(id_prod);
            double qte_neg = db.Get_Qte_Produit_negative(id_prod);
            // Stock is the product's positive movements minus its negative ones. finally closes DB
            // even though the return runs first. On an exception the method shows a warning toast
            // and returns an empty string.
            return EnCoding_Qte(colisage,qte_pos - qte_neg);
        }catch (Exception e){
            FancyToast.makeText(choose_product.this,e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }finally {
            if (db != null){
                db.close();
            }
        }
        return "";
    }
    class Listresource_produit extends BaseAdapter {

        Context contx;
        ArrayList<cls_produit>  lstp;


        public Listresource_produit(Context contx, ArrayList<cls_produit> lstp) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            convertView = getLayoutInflater().inflate(R.layout.item_produit_chooser, parent, false);

            TextView des =  convertView.findViewById(R.id.txt_rs);
            TextView qte =  convertView.findViewById(R.id.txt_solde);
            CircleImageView img =  convertView.findViewById(R.id.pic_circle_produit);


            cls_produit product = lstp.get(position);
            DB db = new DB(choose_product.this);

            String unite = db.Get_Cat_Uniter(product.getId_cat_u());
            // A pack size above 1 is added to the unit name in brackets, so colisage 12 appends
            // "[12]".
            if (product.getColisage() > 1){
                unite +="["+product.getColisage()+"]";
            }

            des.setText(product.getDes());
            String qte_produit = choose_product.this.Get_Qte(product.getId(),product.getColisage());
            String uni_format = Unicode_Format_Map.get(Lang);
            // The quantity and the unit each get their own mark, so each piece is embedded
            // separately in the direction for Lang.
            qte.setText(uni_format+qte_produit+ "  "+uni_format+unite);

            Bitmap product_img = db.Get_Img_Produit(product.getId());
            db.close();
            // The picture is set only when DB returns a bitmap; otherwise the view keeps the image
            // from the layout.
            if (product_img != null){
                img.setImageBitmap(product_img);
            }
            return convertView;
        }
    }
}
