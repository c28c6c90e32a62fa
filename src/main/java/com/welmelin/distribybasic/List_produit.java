/*
 * Lists products from the local database and lets the user search, filter by one product category,
 * scan a barcode into the search box, open a product for editing or adding, and delete products
 * that have no stock movements. onCreate reads the stored language and sort order, then loads
 * ALL_PRODUIT through Ini_Data_Produit and draws it with Show_All_Produit. Search edits, scan
 * results and the filter dialog's OK button all repeat that load-then-show pair with the current
 * Type_Filter and Order_By. Each list row is built by the inner adapter, which queries the
 * database for unit, category, image and stock balance; the balance is formatted by Get_Qte,
 * EnCoding_Qte and Coding_Qte.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class List_produit extends Activity {

    /**
     * Current result set, replaced wholesale by each query; it stays null until Ini_Data_Produit
     * runs, so loading must come before any Show_All_Produit call.
     */
    ArrayList<cls_produit> ALL_PRODUIT;
    /**
     * Maps a language code to the Unicode directional embedding mark (left-to-right for "fr",
     * right-to-left for "ar") that is put before each part of the stock text; only these two codes
     * have entries.
     */
    HashMap<String,String> Unicode_Format_Map=new HashMap<>();
    /**
     * ALL_CAT and ALL_CHECK are index-aligned while the filter dialog is open: checkbox i belongs
     * to category i, which SET_CHECK_FALSE and Ini_Check rely on.
     */
    ArrayList<cls_cat_item2> ALL_CAT;
    ArrayList<CheckBox> ALL_CHECK=new ArrayList<>();
    /**
     * 0 means no category filter; any other value is a category id from getId, not a list
     * position.
     */
    int Type_Filter=0;
    /**
     * Order_By "a" selects the Get_All_Produit_By_Like queries and any other value selects the
     * _Order_By_Name variants; both defaults are overwritten from DB_META in onCreate.
     */
    String Lang ="fr",Order_By="a";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_produit);
        ImageView btnPrec=findViewById(R.id.prec);
        ImageView btnAdd=findViewById(R.id.add);
        EditText editSearch=findViewById(R.id.edit_search);
        ImageView btnfilter=findViewById(R.id.filter);
        ImageView btnCodeBare=findViewById(R.id.code_bare);
        btnfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Filter();
            }
        });

        btnPrec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(List_produit.this,add_produit.class);
                // ID 0 opens add_produit for a new product, whereas a row click passes the
                // product's own id.
                intent.putExtra("ID",0);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });

        btnCodeBare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result comes back through onActivityResult, which writes it into the
                // search box.
                IntentIntegrator integrator = new IntentIntegrator(List_produit.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setCameraId(0);
                integrator.setPrompt("SCAN");
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the text set after a barcode scan, and uses the
                // same four-way query choice as Ini_Data_Produit.
                String Cle_Search=editSearch.getText().toString().trim();
                DB db=new DB(List_produit.this);
                if (Type_Filter==0){
                    if (Order_By.equals("a")){
                        ALL_PRODUIT=db.Get_All_Produit_By_Like(Cle_Search);
                    }else {
                        ALL_PRODUIT=db.Get_All_Produit_By_Like_Order_By_Name(Cle_Search);
                    }
                }else {
                    if (Order_By.equals("a")){
                        ALL_PRODUIT=db.Get_All_Produit_By_Like(Cle_Search,Type_Filter);
                    }else {
                        ALL_PRODUIT=db.Get_All_Produit_By_Like_Order_By_Name(Cle_Search,Type_Filter);
                    }
                }
                Show_All_Produit();
                db.close();
            }
        });
        // Lang and Order_By must be read before the first query and display, because the query
        // branch and the stock text depend on them.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Order_By();
        Ini_Data_Produit();
        Show_All_Produit();
    }
    @Override
    protected void attachBaseContext(Context base) {
        // LocaleHelper wraps the base context so the activity's resources follow the stored
        // language.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
    public void Ini_Unicode_Format(){
        Unicode_Format_Map=new HashMap<>();
        Unicode_Format_Map.put("fr","\u202A");
        Unicode_Format_Map.put("ar","\u202B");
    }
    public void Ini_Lang(){
        ImageView btn_prec=findViewById(R.id.prec);
        DB_META db_meta=new DB_META(getApplicationContext());
        Lang=db_meta.Get_Lang();
        // The back arrow is mirrored for the right-to-left layout.
        if (Lang.equals("ar")){
            btn_prec.setRotation(180);
        }
    }
    public void Ini_Order_By(){
        DB_META db_meta=new DB_META(getApplicationContext());
        Order_By=db_meta.Get_Order_By();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult gives null for results that did not come from the scanner, and those
        // go to super; a cancelled scan has null contents, so the search text stays as it was.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            if (scanningResult.getContents() != null) {
                EditText editSearch=findViewById(R.id.edit_search);
                // Setting the text fires afterTextChanged, which reloads the list filtered by the
                // scanned code.
                editSearch.setText(""+scanningResult.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
    /**
     * Only loads data; every caller follows it with Show_All_Produit to refresh the screen.
     */
    public void Ini_Data_Produit(){
        String Cle_Search=((EditText) findViewById(R.id.edit_search)).getText().toString().trim();
        DB db=new DB(List_produit.this);
        if (Type_Filter==0){
            if (Order_By.equals("a")){
                ALL_PRODUIT=db.Get_All_Produit_By_Like(Cle_Search);
            }else {
                ALL_PRODUIT=db.Get_All_Produit_By_Like_Order_By_Name(Cle_Search);
            }
        }else {
            if (Order_By.equals("a")){
                ALL_PRODUIT=db.Get_All_Produit_By_Like(Cle_Search,Type_Filter);
            }else {
                ALL_PRODUIT=db.Get_All_Produit_By_Like_Order_By_Name(Cle_Search,Type_Filter);
            }
        }
        db.close();
    }

    public void Show_All_Produit(){
        ListView lv_all_produit=findViewById(R.id.list_produit);
        TextView txt_not_data=findViewById(R.id.text_not_data);
        try {
            // An empty result hides the list and shows the "no data" text instead; a failure here,
            // such as ALL_PRODUIT still being null, is reported as a toast.
            if (ALL_PRODUIT.size()==0){
                lv_all_produit.setVisibility(View.GONE);
                txt_not_data.setVisibility(View.VISIBLE);
            }else {
                lv_all_produit.setAdapter(new List_produit.Listresource_produit(List_produit.this,ALL_PRODUIT));
                lv_all_produit.setVisibility(View.VISIBLE);
                txt_not_data.setVisibility(View.GONE);
            }
        }catch (Exception e){
            FancyToast.makeText(List_produit.this,e.getMessage()+" - 23 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }
    }
    /**
     * Adapter that builds one row per product; every row triggers several database lookups in
     * getView.
     */
    class Listresource_produit extends BaseAdapter {
        Context contx;
        ArrayList<cls_produit> lstp;
        public Listresource_produit(Context contx, ArrayList<cls_produit> lstp) {
            this.contx = contx;
            this.lstp = lstp;
        }

        @Override
        public int getCount() {
            return  lstp.size();
        }

        @Override
        public Object getItem(int position) {
            return lstp.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call and convertView is ignored, so no views or
            // listeners from another product carry over.
            convertView= getLayoutInflater().inflate(R.layout.item_produit,parent,false);
            TextView txt_rs=convertView.findViewById(R.id.txt_rs);
            TextView txt_solde=convertView.findViewById(R.id.txt_solde);
            TextView txt_cat=convertView.findViewById(R.id.txt_cat);
            ImageView btn_sup=convertView.findViewById(R.id.btn_sup);
            CircleImageView pic_circle=convertView.findViewById(R.id.pic_circle_produit);
            // temp is captured by the delete and edit listeners below, tying each button to this
            // row's product.
            cls_produit temp=lstp.get(position);
            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DB db=new DB(List_produit.this);
                        // a product can only be deleted when it has no stock movements
                        int nb_mouvement=db.Get_All_Mouvement_By_Produit(temp.getId()).size();
                        db.close();
                        // With no movements, a confirmation dialog is shown; otherwise only a
                        // warning toast appears and nothing is deleted.
                        if (nb_mouvement==0){
                            LayoutInflater inflater = LayoutInflater.from(List_produit.this);
                            View Alrt_delete = inflater.inflate(R.layout.alert_item_txt, null);
                            View Alrt_tit = inflater.inflate(R.layout.view_tit, null);
                            TextView txt_tit = Alrt_tit.findViewById(R.id.txt_tit);
                            TextView Alrt_txt = Alrt_delete.findViewById(R.id.alert_txt);
                            ImageView Icon_tit = Alrt_tit.findViewById(R.id.icon_tit);
                            txt_tit.setText(R.string.produit_alert7);
                            Alrt_txt.setText(R.string.produit_alert6);
                            Icon_tit.setBackgroundResource(R.drawable.ic_delete2);
                            AlertDialog.Builder build=new AlertDialog.Builder(List_produit.this);
                            build.setView(Alrt_delete);
                            build.setCustomTitle(Alrt_tit);
                            build.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        DB db=new DB(List_produit.this);
                                        db.Delete_Produit(temp.getId());
                                        db.close();
                                        // After deleting, the list is reloaded with the current
                                        // search text, filter and order, so the removed row
                                        // disappears.
                                        Ini_Data_Produit();
                                        Show_All_Produit();
                                        FancyToast.makeText(List_produit.this,getString(R.string.produit_alert8),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                                    }catch (Exception e){
                                        FancyToast.makeText(List_produit.this,e.getMessage()+" - 33 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                                    }
                                }
                            });
                            build.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            build.show();
                        }else {
                            FancyToast.makeText(List_produit.this,getString(R.string.erreur9)+" !",FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                        }
                    }catch (Exception e){
                        FancyToast.makeText(List_produit.this,e.getMessage()+" - 44 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(List_produit.this,add_produit.class);
                    intent.putExtra("ID",temp.getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                }
            });
            DB db=new DB(List_produit.this);
            String Nom_Cat_U=db.Get_Cat_Uniter(temp.getId_cat_u());
            String nom_U="";
            // A pack size above 1 is shown next to the unit name; for example, unit "Box" with
            // colisage 12 gives "Box[12]".
            if (temp.getColisage()>1){
                nom_U = Nom_Cat_U+"["+temp.getColisage()+"]";
            }else {
                nom_U=Nom_Cat_U;
            }

            cls_cat_item2 catitem=db.Get_Cat_Produit(temp.getId_cat_p());
            String nom_cat="";
            // A missing category leaves the category text blank.
            if (catitem!=null){
                nom_cat=catitem.getName();
            }
            txt_rs.setText(temp.getDes());
            // Stock text is a direction mark, the formatted balance from Get_Qte, two spaces, a
            // second mark and the unit name.
            txt_solde.setText(Unicode_Format_Map.get(Lang)+""+Get_Qte(temp.getId(),temp.getColisage())+"  "+Unicode_Format_Map.get(Lang)+""+nom_U);
            txt_cat.setText(""+nom_cat);
            Bitmap img_bmp=db.Get_Img_Produit(temp.getId());
            db.close();
            // Without a stored image the row keeps the layout's default picture.
            if (img_bmp!=null){
                pic_circle.setImageBitmap(img_bmp);
            }


            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; product ids are used only through temp.
            return position;
        }
    }
    /**
     * With colisage 1 the raw quantity is printed with three decimals in the English locale, so
     * 2.5 gives "2.500"; otherwise the whole units and leftover pieces are printed as "u[b]",
     * truncated to int, so u=3, b=4 gives "3[4]".
     */
    public String Coding_Qte(int Colisage,double u,double b,double qt){
        if (Colisage==1){
            return ""+String.format(Locale.ENGLISH,"%.3f",qt).replace(",",".");
        }else {
            if (u==0 && b==0){
                return "0[0]";
            }else {
                return (int)u+"["+(int)b+"]";
            }
        }
    }

    /**
     * Splits a quantity into whole units and a fraction, then turns the fraction into pieces of a
     * pack: colisage 12, qt 3.5 gives qt_u 3, temp 0.5, qt_b 6, so "3[6]". With colisage 1 the
     * pieces are computed but Coding_Qte prints qt directly.
     */
    public String EnCoding_Qte(int Colisage,double qt){
        String coding="";
        // The int cast truncates toward zero, so negative balances split symmetrically: qt -2.25
        // with colisage 4 gives qt_u -2, temp -0.25, qt_b -1, so "-2[-1]".
        double qt_u= (int)(qt);
        double temp=qt-qt_u;
        double qt_b=0;
        if (Colisage==1){
            try {
                qt_b=temp*Colisage;
                qt_b=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f",qt_b).replace(",","."));
            }catch (Exception e){
                Toast.makeText(this,"Double Value Incorrect",Toast.LENGTH_SHORT).show();
                qt_b=0;
            }
        }else {
            qt_b=(temp)*Colisage;
            // Rounding to whole pieces absorbs floating-point error from the fractional part.
            qt_b=(int)(Math.round(qt_b));
        }

        // Rounding can yield a full pack: colisage 12 and qt 2.99 give 0.99*12 = 11.88, which
        // rounds to 12, so it becomes one more unit and "3[0]"; the negative case is handled the
        // same way.
        if (qt_b==Colisage){
            qt_b=0;
            qt_u=qt_u+1;
        }else if (qt_b==-Colisage){
            qt_b=0;
            qt_u=qt_u-1;
        }
        coding=Coding_Qte(Colisage,qt_u,qt_b,qt);

        return coding;
    }
    /**
     * Balance is the sum of positive movements minus the sum of negative movements; on failure a
     * toast is shown and "" is returned, and the database is closed in every case.
     */
    public String Get_Qte(int ID_Produit,int colisage){
        DB db=null;
        try {
            double qte=0;
            db=new DB(this);
            double qte_p=db.Get_Qte_Produit_positive(ID_Produit);
            double qte_n=db.Get_Qte_Produit_negative(ID_Produit);

            qte=qte_p-qte_n;
            return EnCoding_Qte(colisage,qte);
        }catch (Exception e){
            FancyToast.makeText(List_produit.this,e.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
        }finally {
            if (db!=null){
                db.close();
            }
        }
        return "";
    }
    @Override
    public void onBackPressed() {
        // Back always returns to cat_stock with CLEAR_TOP and finishes this activity, instead of
        // the default back navigation.
        Intent intent=new Intent(List_produit.this, cat_stock.class);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
        finish();
    }

    /**
     * Builds the filter dialog: an "all" checkbox plus one checkbox per category loaded fresh from
     * the database, with the current filter pre-checked.
     */
    public void Show_Filter(){
        LayoutInflater factory = LayoutInflater.from(List_produit.this);
        final View DialogView =factory.inflate(R.layout.alert_filter_pers, null);
        final View Filter_View = factory.inflate(R.layout.view_tit, null);
        DB db=new DB(List_produit.this);
        ALL_CAT=db.Get_All_Cat_Produit();
        db.close();
        ALL_CHECK=new ArrayList<>();
        TextView Txt_tit=Filter_View.findViewById(R.id.txt_tit);
        ImageView Icon_tit=Filter_View.findViewById(R.id.icon_tit);
        final CheckBox checkBox=DialogView.findViewById(R.id.checkBox_filter0);
        final RadioGroup groupe=DialogView.findViewById(R.id.groupe);
        final ImageView btnfilter=findViewById(R.id.filter);
        // A one-element array lets the anonymous listeners change the pending choice; it starts at
        // the current filter, so OK without any click keeps the filter unchanged.
        final int[] Filter_Choisi={Type_Filter};
        Icon_tit.setBackground(getDrawable(R.drawable.ic_filter_no));
        Txt_tit.setText(getString(R.string.stock_item1));
        // The "all" box sets the pending choice to 0 (no filter) and unchecks every category box.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Filter_Choisi[0]=0;
                SET_ALL_CHECK_FALSE();
            }
        });
        for (int i=0; i<ALL_CAT.size();i++){
            CheckBox check_box=new CheckBox(DialogView.getContext());
            check_box.setText(ALL_CAT.get(i).getName());
            ALL_CHECK.add(check_box);
            groupe.addView(check_box);
            check_box.setTextSize(16);
            // The category id is captured, not the loop index, because Type_Filter stores ids.
            final int pos_check=ALL_CAT.get(i).getId();
            check_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking the "all" box and every other category box keeps the selection to
                    // a single choice.
                    checkBox.setChecked(false);
                    // The choice is kept aside when a box is clicked and only becomes Type_Filter
                    // when OK is pressed, which also reloads the list.
                    Filter_Choisi[0]=pos_check;
                    SET_CHECK_FALSE(pos_check);
                }
            });
        }
        // Initial check state mirrors the active filter: either "all" alone, or the one category
        // whose id equals Type_Filter.
        if (Type_Filter==0){
            checkBox.setChecked(true);
            SET_ALL_CHECK_FALSE();
        }else {
            checkBox.setChecked(false);
            SET_ALL_CHECK_FALSE();
            Ini_Check(Type_Filter);
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(List_produit.this);
        builder.setView(DialogView);
        builder.setIcon(R.drawable.ic_filter_no);
        builder.setCustomTitle(Filter_View);
        // Only OK applies the pending choice; closing the dialog any other way leaves Type_Filter
        // and the list untouched.
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Type_Filter=Filter_Choisi[0];
                    Ini_Data_Produit();
                    Show_All_Produit();
                    // The toolbar filter icon shows whether a category filter is active.
                    if (Type_Filter==0){
                        btnfilter.setBackground(getDrawable(R.drawable.ic_filter_no));
                    }else {
                        btnfilter.setBackground(getDrawable(R.drawable.ic_filter_ok));
                    }
                }catch (Exception e){
                    FancyToast.makeText(List_produit.this,e.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();

                }
            }
        });

        AlertDialog Alert=builder.create();
        Alert.show();
    }
    public void SET_ALL_CHECK_FALSE(){
        for (int i=0;i<ALL_CHECK.size();i++){
            ALL_CHECK.get(i).setChecked(false);
        }
    }
    /**
     * pos is a category id; ids are compared through ALL_CAT while ALL_CHECK is indexed by the
     * same i.
     */
    public void SET_CHECK_FALSE(int pos){
        for (int i=0;i<ALL_CAT.size();i++){
            if (ALL_CAT.get(i).getId()!=pos){
                ALL_CHECK.get(i).setChecked(false);
            }
        }
    }
    /**
     * Finds the list index of the category with this id and checks its box; if no category has
     * that id, no box is checked.
     */
    public void Ini_Check(int ID){
        int pos=-1;
        for (int i=0;i<ALL_CAT.size();i++){
            if (ALL_CAT.get(i).getId()==ID){
                pos=i;
            }
        }
        if (pos!=-1){
            ALL_CHECK.get(pos).setChecked(true);
        }
    }

}
