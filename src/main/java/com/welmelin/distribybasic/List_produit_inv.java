/*
 * Lets the user pick products for an inventory operation from a searchable list, optionally
 * narrowed to one category, and returns the picked ids to the caller. The incoming intent supplies
 * the already selected ids and the operation id. Every search edit, barcode scan or filter change
 * reloads ALL_PRODUIT from DB and rebuilds the adapter, while row checkboxes add or remove ids in
 * ALL_PRODUIT_SELECT. The add button first deletes the operation's stored movements and their
 * detail rows, then returns the selection with RESULT_OK; back returns RESULT_CANCELED. Each row
 * shows the product's stock as positive minus negative quantities, formatted by its colisage.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.Locale;

public class List_produit_inv extends Activity {
    ArrayList<cls_produit> ALL_PRODUIT;
    /**
     * Product ids checked by the user; each id is held at most once because Add_Product_Select
     * skips ids already present, and this list is sent back under "list_select".
     */
    ArrayList<Integer> ALL_PRODUIT_SELECT = new ArrayList<>();
    ArrayList<cls_cat_item2> ALL_CAT;
    /**
     * Checkboxes built in Show_Filter, kept at the same index as their category in ALL_CAT so
     * SET_CHECK_FALSE and Ini_Check can map one to the other.
     */
    ArrayList<CheckBox> ALL_CHECK = new ArrayList<>();
    /**
     * Category id passed to the product query; 0 means no category filter.
     */
    int Type_Filter = 0;
    int ID_Inv = 0;
    String Lang = "fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_produit_inv);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // Replaces the empty default list with the caller's selection so matching rows open
            // already checked.
            ALL_PRODUIT_SELECT = bundle.getIntegerArrayList("list_select");
            ID_Inv = bundle.getInt("ID");
        }
        ImageView add = findViewById(R.id.add);
        ImageView back = findViewById(R.id.prec);
        ImageView b_filter = findViewById(R.id.filter);
        ImageView code_bare = findViewById(R.id.code_bare);
        final EditText search = findViewById(R.id.edit_search);
        b_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Filter();
            }
        });
        code_bare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator scan = new IntentIntegrator(List_produit_inv.this);
                scan.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                scan.setBeepEnabled(true);
                scan.setOrientationLocked(false);
                scan.setCameraId(0);
                scan.setPrompt("SCAN");
                scan.setBarcodeImageEnabled(false);
                scan.initiateScan();

            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs the same query as Ini_Data_Produit, so typing and barcode scans both
                // refresh the list with the current filter.
                String w = search.getText().toString().trim();
                DB db = new DB(List_produit_inv.this);
                if(Type_Filter==0){
                    ALL_PRODUIT = db.Get_All_Produit_By_Like(w);
                }else{
                    ALL_PRODUIT = db.Get_All_Produit_By_Like(w,Type_Filter);
                }
                Show_All_List_Select();
                db.close();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List_produit_inv.this.onBackPressed();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DB db = new DB(List_produit_inv.this);
                // Movements of this operation are fetched first so each one's detail rows can be
                // deleted by movement id before the movements themselves are removed by operation
                // id.
                ArrayList<cls_mouvement> movs = db.Get_All_Mouvement_By_Operation(ID_Inv);
                for(int i=0;i<movs.size();i++){
                    db.Delete_Details_Inv(movs.get(i).getId());
                }
                db.Delete_All_Mouvement_Depot_By_Operation(ID_Inv);
                db.close();
                Intent intent = new Intent();
                intent.putExtra("list_select",ALL_PRODUIT_SELECT);
                intent.putExtra("ID",ID_Inv);
                setResult(RESULT_OK, intent);
                List_produit_inv.this.finish();
            }
        });
        // The language step only adjusts the back icon; the list is then loaded with the current
        // search text and no filter before being shown.
        Ini_Lang();
        Ini_Data_Produit();
        Show_All_List_Select();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    /* Scan recherche par code bar */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner, which
        // are passed on to the default handling.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            if(scanningResult.getContents() !=null){
                EditText search = findViewById(R.id.edit_search);
                // Setting the text fires afterTextChanged, so the list reloads with the scanned
                // code as the search term; a cancelled scan leaves contents null and the search
                // unchanged.
                search.setText(""+scanningResult.getContents());
            }

        }
        else
        {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void Ini_Lang(){
        ImageView back = findViewById(R.id.prec);
        DB_META dm = new DB_META(getApplicationContext());
        Lang = dm.Get_Lang();
        // "ar" is Arabic, a right-to-left language, so the back arrow is turned to point the other
        // way.
        if(Lang.equals("ar")){
            back.setRotation(180);
        }
    }
    @Override
    public void onBackPressed() {
        // The back icon also lands here; RESULT_CANCELED tells the caller to ignore the selection,
        // and no movements are deleted on this path.
        Intent i = new Intent();
        setResult(RESULT_CANCELED, i);
        finish();

    }
    public void Ini_Data_Produit(){
        // Reads the search text already in the field so a reload after a filter change keeps the
        // current search.
        String w = ((EditText)findViewById(R.id.edit_search)).getText().toString().trim();
        DB db = new DB(this);
        if(Type_Filter==0){
            ALL_PRODUIT = db.Get_All_Produit_By_Like(w);
        }else{
            ALL_PRODUIT = db.Get_All_Produit_By_Like(w,Type_Filter);
        }
        db.close();
    }
    public void Show_All_List_Select(){
        ListView list = findViewById(R.id.list_produit);
        try {
            // A new adapter is built on every refresh; checked states are not stored in views but
            // recomputed from ALL_PRODUIT_SELECT.
            list.setAdapter(new Listresource_produit_inv(this,ALL_PRODUIT));
        }catch (Exception ex){
            FancyToast.makeText(this,ex.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }
    }
    /**
     * Adapter over one product list; both row clicks and checkbox clicks update the enclosing
     * activity's ALL_PRODUIT_SELECT.
     */
    class Listresource_produit_inv extends BaseAdapter {
        Context context;
        ArrayList<cls_produit> products;
        public Listresource_produit_inv(Context context, ArrayList<cls_produit> prod_cl) {
            this.context = context;
            this.products = prod_cl;
        }
        @Override
        public int getCount() {
            return products.size();
        }
        @Override
        public Object getItem(int position) {
            return products.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The position serves as the id, so it only matches the current list.
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call rather than reusing convertView, so every
            // checkbox starts unchecked and its state comes only from the selection check below.
            View v = getLayoutInflater().inflate(R.layout.item_list_inv,parent,false);
            TextView dess = v.findViewById(R.id.txt);
            TextView Qte = v.findViewById(R.id.txt_qte);
            final CheckBox check = v.findViewById(R.id.check_produit_inv);
            final cls_produit c = products.get(position);
            // Tapping the box has already toggled it, so the listener reads the new state and
            // mirrors it in the selection.
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(check.isChecked()){
                        Add_Product_Select(c.getId());
                    }else{
                        Remove_Product_Select(c.getId());
                    }
                }
            });
            // Tapping elsewhere on the row toggles the box by hand, since setChecked does not fire
            // the box's click listener.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(check.isChecked()){
                        check.setChecked(false);
                        Remove_Product_Select(c.getId());
                    }else{
                        check.setChecked(true);
                        Add_Product_Select(c.getId());
                    }

                }
            });
            if(Is_Produit_Select(c.getId())){
                check.setChecked(true);
            }
            dess.setText(""+c.getDes());
            // Each row runs its own stock query, expressed in the product's colisage unit.
            Qte.setText(""+Get_Qte(c.getId(),c.getColisage()));
            return v;
        }
    }
    /**
     * Category checkboxes act as a single choice, and Type_Filter 0 means all categories.
     * The clicked box only becomes Type_Filter on OK, which also refreshes the list and icon.
     */
    public void Show_Filter(){
        final LayoutInflater lay = LayoutInflater.from(this);
        final View alert =lay.inflate(R.layout.alert_filter_pers,null);
        final View view_title = lay.inflate(R.layout.view_tit,null);
        DB db = new DB(this);
        ALL_CAT = db.Get_All_Cat_Produit();
        db.close();
        ALL_CHECK = new ArrayList<>();
        TextView txt_title =view_title.findViewById(R.id.txt_tit);
        ImageView img_title =view_title.findViewById(R.id.icon_tit);
        CheckBox pers0 = alert.findViewById(R.id.checkBox_filter0);
        final RadioGroup group_pers_metier = alert.findViewById(R.id.groupe);
        final ImageView filter = findViewById(R.id.filter);
        // One-element array so the anonymous listeners can overwrite the pending choice.
        final int[] Filter_Choisi = {Type_Filter};
        img_title.setBackground(getDrawable(R.drawable.ic_filter_no));
        txt_title.setText(getString(R.string.tbl_item3));
        pers0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Filter_Choisi[0] = 0;
                SET_ALL_CHECK_FALSE();
            }
        });
        // One checkbox per category, added in ALL_CAT order so ALL_CHECK indexes match.
        for(int i=0;i<ALL_CAT.size();i++){
            CheckBox r = new CheckBox(alert.getContext());
            r.setText(ALL_CAT.get(i).getName());
            ALL_CHECK.add(r);
            group_pers_metier.addView(r);
            r.setTextSize(16);
            // Holds the category id, which becomes the pending filter value when this box is
            // clicked.
            final int pos_check = ALL_CAT.get(i).getId();
            r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pers0.setChecked(false);
                    Filter_Choisi[0] = pos_check;
                    SET_CHECK_FALSE(pos_check);
                }
            });
        }
        // Restores the dialog to the current filter; if Type_Filter names a category no longer
        // returned, no box ends up checked.
        if(Type_Filter==0){
            pers0.setChecked(true);
            SET_ALL_CHECK_FALSE();
        }else{
            pers0.setChecked(false);
            SET_ALL_CHECK_FALSE();
            Ini_Check(Type_Filter);
        }
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setView(alert);
        dlg.setIcon(R.drawable.ic_filter_no);
        dlg.setCustomTitle(view_title);
        // There is only a positive button, so dismissing the dialog leaves Type_Filter and the
        // list unchanged.
        dlg.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Type_Filter = Filter_Choisi[0];
                    Ini_Data_Produit();
                    Show_All_List_Select();
                    if(Type_Filter==0){
                        filter.setBackground(getDrawable(R.drawable.ic_filter_no));
                    }else{
                        filter.setBackground(getDrawable(R.drawable.ic_filter_ok));
                    }
                }catch (Exception ex){
                    FancyToast.makeText(List_produit_inv.this,ex.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }

            }
        });
        AlertDialog d = dlg.create();
        d.show();
    }
    public void SET_ALL_CHECK_FALSE(){
        for(int i=0;i<ALL_CHECK.size();i++){
            ALL_CHECK.get(i).setChecked(false);
        }
    }
    /**
     * Unchecks every category box except the one with this id, keeping single-choice behaviour;
     * relies on ALL_CHECK and ALL_CAT having the same length and order.
     */
    public void SET_CHECK_FALSE(int id){
        for(int i=0;i<ALL_CAT.size();i++){
            if(ALL_CAT.get(i).getId()!=id){
                ALL_CHECK.get(i).setChecked(false);
            }
        }
    }
    /**
     * If several categories share the id the last match wins, and an unknown id checks nothing.
     */
    public void Ini_Check(int id){

        int p_check = -1;
        for(int i=0;i<ALL_CAT.size();i++){
            if(ALL_CAT.get(i).getId()==id){
                p_check = i;
            }
        }
        if(p_check!=-1){
            ALL_CHECK.get(p_check).setChecked(true);
        }
    }
    /**
     * Stock is the positive quantity minus the negative one; div is the units per package. Returns
     * "" and shows a warning if a database call throws.
     */
    public String Get_Qte(int id,int div){
        String qte = "";
        try {
            DB db = new DB(List_produit_inv.this);
            double Qte_Cust = db.Get_Qte_Produit_positive(id)-db.Get_Qte_Produit_negative(id);
            db.close();
            qte = EnCoding_Qte(div,Qte_Cust);

        }catch (Exception ex){
            FancyToast.makeText(List_produit_inv.this,ex.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
        }
        return qte ;
    }
    /**
     * Splits a quantity into whole packages and leftover units of size div. Example: div 12 and
     * 2.5 give P_Qte1 2 and P_Qte2 6, hence "2[6]". With 2.999 the leftover 11.988 rounds to 12,
     * equal to div, so it carries over into 3 packages and 0 units, "3[0]".
     */
    public String EnCoding_Qte(int div,double qte_cust){
        double P_Qte1,P_Qte2,P_Qte3;
        String final_qte="" ;
        // The cast truncates toward zero, so negative stock keeps its sign in both parts: -1.5
        // with div 12 gives -1 and -6, shown as "-1[-6]".
        P_Qte1 =(double) (int) qte_cust;
        P_Qte2 = (qte_cust-P_Qte1) *div;
        // For div 1 the leftover is rounded to three decimals, although Coding_Qte formats
        // qte_cust directly in that case.
        if(div==1) {
            P_Qte3 = 0;
            try {
                P_Qte3 = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", P_Qte2).replace(",", "."));
            } catch (Exception ex) {
                P_Qte3 = 0;
            }
        }
        else{
            P_Qte3 = (int) Math.round(P_Qte2);
            if(P_Qte3!=0 && Math.abs(P_Qte3)==Math.abs(div)){
                P_Qte1 += P_Qte3/div;
                P_Qte3 = 0;
            }
        }
        final_qte = Coding_Qte(div,P_Qte1,P_Qte3,qte_cust);
        return final_qte;
    }
    /**
     * For div 1 the result is the raw quantity to three decimals in English format, e.g. 4.25
     * becomes "4.250"; otherwise it is packages[units], with both parts zero giving "0[0]".
     */
    public String Coding_Qte(int div,double p_qte1,double p_qte2,double qte_cust){
        String final_qte = "";
        if(div==1){
            final_qte+=String.format(Locale.ENGLISH,"%.3f",qte_cust).replace(",",".");
        }else{
            if(p_qte1==0&&p_qte2==0){
                if(p_qte1!=0&&p_qte2!=0){
                    final_qte+=(int)p_qte1+"["+(int)p_qte2+"]";
                }else{
                    final_qte="0[0]";
                }
            }else {
                final_qte+=(int)p_qte1+"["+(int)p_qte2+"]";
            }
        }
        return final_qte;
    }
    /**
     * A linear scan keeps ids unique in the selection.
     */
    public void Add_Product_Select(int id){
        boolean ss = false;
        for(int i=0;i<ALL_PRODUIT_SELECT.size();i++){
            if(ALL_PRODUIT_SELECT.get(i)==id){
                ss = true;
            }
        }
        if(!ss){
            ALL_PRODUIT_SELECT.add(id);
        }
    }
    public void Remove_Product_Select(int id){

        // Records the last index holding id; with unique ids that is the only one.
        int poss = -1;
        for(int i=0;i<ALL_PRODUIT_SELECT.size();i++){
            if(ALL_PRODUIT_SELECT.get(i)==id){
                poss = i;
            }
        }
        if(poss!=-1){
            // poss is an int, so this calls the index overload of remove, not removal of an
            // Integer equal to the id.
            ALL_PRODUIT_SELECT.remove(poss);
        }
    }
    public boolean Is_Produit_Select(int id){
        boolean ss = false;
        for(int i=0;i<ALL_PRODUIT_SELECT.size();i++){
            if(ALL_PRODUIT_SELECT.get(i)==id){
                ss = true;
            }
        }
        return ss;
    }
}
