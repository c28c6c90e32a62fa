/*
 * Lets the user set quantities for many products at once for one sale, starting from the sale
 * lines passed in the "Lign_Ventes" extra. onCreate builds ALL_Item_Mov in a fixed order:
 * Ini_Data_Produit creates the list and loads every product, Copy_All_Data_To_Item_Import adds the
 * passed lines first, and Converte_Reste_Produit_To_Item_Import then adds new lines only for
 * products not yet present. As a result, passed lines keep their values and no product appears
 * twice. Typing in the search box builds a separate result list, whose entries are swapped for the
 * ALL_Item_Mov line of the same product. Quantities are stored as whole packs plus a fraction of a
 * pack and shown as "packs[pieces]".
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_item_tarification;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

public class Import_Multi_Produit extends Activity {



    /**
     * Working list shown before any search: the passed lines followed by one new line for each
     * remaining product.
     */
    private ArrayList<cls_mouvement> ALL_Item_Mov;
    /**
     * Rebuilt for each non-empty search key. It holds fresh lines except where
     * Check_With_Import_Items put the existing ALL_Item_Mov line in their place.
     */
    private ArrayList<cls_mouvement> ALL_Item_Search;
    /**
     * Lines received from the caller; Copy_All_Data_To_Item_Import adds these same objects to
     * ALL_Item_Mov.
     */
    private ArrayList<cls_mouvement> ALL_Lign_Ventes;

    int ID_Vente=0;
    int ID_CLT=0;
    String Lang="fr";
    /**
     * When "a", products come from Get_All_Produit_By_Like; otherwise they come from
     * Get_All_Produit_By_Like_Order_By_Name.
     */
    String Order_By="a";
    ArrayList<cls_produit> ALL_IMPORT_PRODUIT=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import__multi__produit);

        ImageView prec=findViewById(R.id.prec);
        final EditText search=findViewById(R.id.edit_search);
        try {

            Bundle extras = getIntent().getExtras();
            // A failure while reading the extras only shows a short toast; any field not yet
            // assigned keeps its default.
            ALL_Lign_Ventes = (ArrayList<cls_mouvement>) getIntent().getSerializableExtra("Lign_Ventes");
            ID_Vente = extras.getInt("ID_Ventes");
            ID_CLT = extras.getInt("id_client");

        } catch (Exception e) {
            Toast.makeText(this, "Import Ser :" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit starts a new result list, but an empty or blank key skips the rest, so
                // the list keeps showing what it showed before.
                ALL_Item_Search=new ArrayList<>();
                String key=search.getText().toString().trim();
                if(!key.equals("")){
                    DB db=new DB(Import_Multi_Produit.this);

                    if(Order_By.equals("a")){
                        ALL_IMPORT_PRODUIT=db.Get_All_Produit_By_Like(key);
                    }
                    else{
                        ALL_IMPORT_PRODUIT=db.Get_All_Produit_By_Like_Order_By_Name(key);
                    }

                    // The lines must be built before Check_With_Import_Items swaps in the shared
                    // ones, and the list is shown only after that swap.
                    Converte_Reste_Search_To_Item_Import(ALL_IMPORT_PRODUIT);
                    Check_With_Import_Items();
                    Show_All_Produits(ALL_Item_Search);
                    db.close();
                }
            }
        });
        Ini_Lang();
        Ini_Order_By();
        Ini_Data_Produit();


        // This must run before the next call, because Converte_Reste_Produit_To_Item_Import skips
        // products already in ALL_Item_Mov; passed lines therefore take precedence over new ones.
        Copy_All_Data_To_Item_Import();

        Converte_Reste_Produit_To_Item_Import(ALL_IMPORT_PRODUIT);





        Show_All_Produits(ALL_Item_Mov);


    }

    public void Ini_Order_By(){
        Order_By=new DB_META(getApplicationContext()).Get_Order_By();
    }

    public void Ini_Lang(){
        ImageView prec=findViewById(R.id.prec);
        Lang=new DB_META(getApplicationContext()).Get_Lang();
        if(Lang.equals("ar")){
            prec.setRotation(180);

        }
    }

    /**
     * Creates an empty ALL_Item_Mov and loads products with an empty filter. It must run before
     * Copy_All_Data_To_Item_Import, which adds to that list.
     */
    public void Ini_Data_Produit(){
        ALL_Item_Mov=new ArrayList<>();
        DB db=new DB(this);
        ALL_IMPORT_PRODUIT=new ArrayList<>();
        if(Order_By.equals("a")){
            ALL_IMPORT_PRODUIT=db.Get_All_Produit_By_Like("");
        }
        else{
            ALL_IMPORT_PRODUIT=db.Get_All_Produit_By_Like_Order_By_Name("");
        }
        db.close();
    }

    /**
     * Each search line whose product already has a line in ALL_Item_Mov is replaced by that
     * existing line, so a quantity set while searching is the quantity kept in ALL_Item_Mov. Each
     * lookup scans ALL_Item_Mov from the start and uses the first match.
     */
    public void Check_With_Import_Items(){


        for(int i=0;i<ALL_Item_Search.size();i++){
            if(Produit_Existe_With_Pos(ALL_Item_Search.get(i).getId_produit())!=-1){
                ALL_Item_Search.set(i,ALL_Item_Mov.get(Produit_Existe_With_Pos(ALL_Item_Search.get(i).getId_produit())));
            }

        }
    }


    public void Show_All_Produits(ArrayList<cls_mouvement> ALL_prod) {

        ListView simpleview;
        simpleview=(ListView) findViewById(R.id.list_import_produit);
        TextView no_produit = findViewById(R.id.text_not_data);

        try {
            if (ALL_prod.size() == 0) {
                simpleview.setVisibility(View.GONE);
                no_produit.setVisibility(View.VISIBLE);
            } else {

                simpleview.setAdapter(new Listresource_import_produit(this, ALL_prod));
                simpleview.setVisibility(View.VISIBLE);
                no_produit.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            FancyToast.makeText(this,e.getMessage()+" - 3 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }

    }

    public void Copy_All_Data_To_Item_Import(){
        for (int i=0;i<ALL_Lign_Ventes.size();i++){

            ALL_Item_Mov.add(ALL_Lign_Ventes.get(i));
        }
    }


    /**
     * Linear scan of ALL_Item_Mov by product id that returns true at the first match.
     */
    public boolean Produit_Existe(int ID_PROD){
        for(int i=0;i<ALL_Item_Mov.size();i++){
            if(ALL_Item_Mov.get(i).getId_produit()==ID_PROD){
                return true;
            }
        }
        return false;

    }

    /**
     * Same scan as Produit_Existe, but returns the index of the first matching line, or -1 when
     * none matches.
     */
    public int Produit_Existe_With_Pos(int ID_PROD){
        for(int i=0;i<ALL_Item_Mov.size();i++){
            if(ALL_Item_Mov.get(i).getId_produit()==ID_PROD){
                return i;
            }
        }
        return -1;

    }

    /**
     * For each product not yet in ALL_Item_Mov, this appends a new line for sale ID_Vente. The
     * line carries the product id, the tariff value found for the product and the client's tariff
     * category (0 when there is no entry), the value of the product's tax category and the
     * product's colisage. The client is read once, before the loop.
     */
    public void Converte_Reste_Produit_To_Item_Import(ArrayList<cls_produit> ALL_PROD_OLD){

        DB db=new DB(this);
        cls_client client=db.Get_Client(ID_CLT);
        cls_mouvement Mov;
        cls_item_tarification T_item;
        for(int i=0;i<ALL_PROD_OLD.size();i++){


            if(!Produit_Existe(ALL_PROD_OLD.get(i).getId())){
                T_item=db.Get_item_tarification_by_idp_idcat(ALL_PROD_OLD.get(i).getId(),
                        client.getTarif_client());
                double val_tar=0;
                if(T_item!=null){
                    val_tar=T_item.getVal();
                }

                Mov=new cls_mouvement(0,ID_Vente,
                        ALL_PROD_OLD.get(i).getId(),1,0,
                        0,0,0,val_tar
                        ,0,0,
                        db.Get_Cat_Tax(ALL_PROD_OLD.get(i).getId_tva()).getVal(),
                        ALL_PROD_OLD.get(i).getColisage());
                ALL_Item_Mov.add(Mov);
            }
        }
        db.close();

    }


    /**
     * Builds lines the same way as Converte_Reste_Produit_To_Item_Import, one for every product
     * found. These new lines go to ALL_Item_Search and never into ALL_Item_Mov;
     * Check_With_Import_Items then swaps in the lines ALL_Item_Mov already holds.
     */
    public void Converte_Reste_Search_To_Item_Import(ArrayList<cls_produit> ALL_PROD_OLD){

        DB db=new DB(this);
        cls_client client=db.Get_Client(ID_CLT);
        cls_mouvement Mov;
        cls_item_tarification T_item;
        for(int i=0;i<ALL_PROD_OLD.size();i++){


                T_item=db.Get_item_tarification_by_idp_idcat(ALL_PROD_OLD.get(i).getId(),
                        client.getTarif_client());
                double val_tar=0;
                if(T_item!=null){
                    val_tar=T_item.getVal();
                }

                Mov=new cls_mouvement(0,ID_Vente,
                        ALL_PROD_OLD.get(i).getId(),1,0,
                        0,0,0,val_tar
                        ,0,0,
                        db.Get_Cat_Tax(ALL_PROD_OLD.get(i).getId_tva()).getVal(),
                        ALL_PROD_OLD.get(i).getColisage());
                ALL_Item_Search.add(Mov);
        }
        db.close();

    }

    /**
     * Adds order pieces (1 or -1 from the buttons) to a quantity stored as packs plus a pack
     * fraction, carrying into or borrowing from the pack count. With colisage 4, 2.75 is 2 packs
     * and 3 pieces: +1 gives 4 pieces, which becomes 3.0, and -1 from 3.0 gives -1 pieces, which
     * borrows a pack and yields 2.75.
     */
    public double Get_New_Qte_Piece(double Qte,int colisage,int order){

        double qt_pack,qte_piece;
        // The cast truncates, so the integer part is the pack count and the remainder times
        // colisage is the piece count.
        qt_pack=(int)Qte;
        qte_piece=(Qte-qt_pack)*colisage;

        double tmp_qte_piece=0;
        // With colisage 1 the piece part is kept to three decimals; otherwise it is rounded to a
        // whole number, which absorbs floating error such as 2.9999 pieces.
        if(colisage==1){
            try{
                tmp_qte_piece=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f",qte_piece).replace(",","."));
            }
            catch (Exception e){
                Toast.makeText(this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            tmp_qte_piece=(int)Math.round(qte_piece);
        }
        // A fraction that rounds up to a full pack is carried into the pack count before the order
        // is applied.
        if(tmp_qte_piece==colisage){
            qt_pack+=1;
            tmp_qte_piece=0;
        }
        tmp_qte_piece+=order;

        // A single carry or borrow is enough for the one-piece steps the buttons pass.
        if(tmp_qte_piece>colisage){
            qt_pack+=1;
            tmp_qte_piece-=(double)colisage;
        }

        if(tmp_qte_piece<0){
            qt_pack-=1;
            tmp_qte_piece+=(double)colisage;
        }


        // Reaching exactly colisage pieces after the step also becomes one more pack, so the
        // stored fraction stays below 1.
        if(tmp_qte_piece==colisage){
            qt_pack+=1;
            tmp_qte_piece=0;
        }
        Double result=(qt_pack+tmp_qte_piece/(double)colisage);
        return result;
    }

    /**
     * Splits a stored quantity into packs and rounded pieces the same way Get_New_Qte_Piece does,
     * carrying a full pack of pieces, then formats the pair with Coding_Qte.
     */
    public String EnCoding_Qte(double Qte,int colisage){

        double qt_pack,qte_piece;
        qt_pack=(int)Qte;
        qte_piece=(Qte-qt_pack)*colisage;
        double tmp_qte_piece=0;
        if(colisage==1){
            try{
                tmp_qte_piece=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f",qte_piece).replace(",","."));
            }
            catch (Exception e){
                Toast.makeText(this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            tmp_qte_piece=(int)Math.round(qte_piece);
        }
        if(tmp_qte_piece==colisage){
            qt_pack+=1;
            tmp_qte_piece=0;
        }



        return Coding_Qte(colisage,qt_pack,tmp_qte_piece,Qte);

    }

    /**
     * With colisage 1 the raw quantity prints with three decimals, so 2.5 shows as "2.500".
     * Otherwise packs and pieces print as "packs[pieces]", so 2 and 3 show as "2[3]". Qte is used
     * only in the colisage 1 case.
     */
    public String Coding_Qte(int colisage,double qt_pack,double qte_piece,double Qte) {
        if (colisage == 1) {
            return "" + String.format(Locale.ENGLISH, "%.3f", Qte).replace(",", ".");
        }

        if (qt_pack == 0 && qte_piece == 0) {
            return "0[0]";
        }

        return (int) qt_pack + "[" + (int) qte_piece + "]";


    }

    /**
     * Adapter over either ALL_Item_Mov or ALL_Item_Search. Each row shows the product name and the
     * encoded quantity, with buttons that change that line's quantity in place.
     */
    class Listresource_import_produit extends BaseAdapter {

        Context contx;
        ArrayList<cls_mouvement> lstp;


        public Listresource_import_produit(Context c, ArrayList<cls_mouvement> lst)
        {
            contx=c;
            lstp=lst;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflate= getLayoutInflater();
            // Rows are inflated anew on every call, so each set of listeners is tied to this row's
            // line and text field only.
            View row = inflate.inflate(R.layout.item_produit_import, parent,false);
            TextView txt_rs=row.findViewById(R.id.txt_rs);
            final EditText edit_Qte=row.findViewById(R.id.inpute_qte);
            Button add_qte_pack=row.findViewById(R.id.add_qte_pack);
            Button soust_qte_pack=row.findViewById(R.id.soust_qte_pack);
            Button add_qte_piece=row.findViewById(R.id.add_qte_piece);
            Button soust_qte_piece=row.findViewById(R.id.soust_qte_piece);


            CircleImageView pic_circle=row.findViewById(R.id.pic_circle_produit);


            DB ddb=new DB(Import_Multi_Produit.this);

            final cls_mouvement temp = lstp.get(position);
            // The product is read only for its name, and the DB is closed before any listener
            // runs.
            final cls_produit Prod =ddb.Get_Produit(temp.getId_produit());
            ddb.close();


            // temp is the shared item of ALL_Item_Mov, also when the list shows search results
            add_qte_pack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        double qte = temp.getQte();

                        // A pack step adds 1 to the stored value and leaves the pieces as they
                        // are, so 2.75 with colisage 4 becomes 3.75, shown as "3[3]".
                        qte++;
                        temp.setQte(qte);

                        edit_Qte.setText(EnCoding_Qte(qte, temp.getColisage())+"");

                    } catch (Exception e) {
                        FancyToast.makeText(Import_Multi_Produit.this, e.getMessage() + " - 44 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }

                }
            });


            soust_qte_pack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        double qte = temp.getQte();
                        // Removing a pack is refused below 1, so this button never makes the
                        // stored quantity negative.
                        if(qte>=1){
                            qte--;
                            temp.setQte(qte);
                            edit_Qte.setText(EnCoding_Qte(qte, temp.getColisage())+"");
                        }

                    } catch (Exception e) {
                        FancyToast.makeText(Import_Multi_Produit.this, e.getMessage() + " - 44 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }

                }
            });


            add_qte_piece.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Piece steps apply only when a pack holds more than one piece.
                        if(temp.getColisage()>1){
                            double qte = temp.getQte();

                            qte=Get_New_Qte_Piece(qte,temp.getColisage(),1);

                            temp.setQte(qte);

                            edit_Qte.setText(EnCoding_Qte(qte, temp.getColisage())+"");


                        }

                    } catch (Exception e) {
                        FancyToast.makeText(Import_Multi_Produit.this, e.getMessage() + " - 44 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }

                }
            });


            soust_qte_piece.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if(temp.getColisage()>1){
                            double qte = temp.getQte();
                            // A quantity of 0 cannot lose a piece. From 0.25 with colisage 4, one
                            // step gives 0 pieces and no borrow, so the pack count does not drop
                            // below zero here.
                            if(qte>0){
                                qte=Get_New_Qte_Piece(qte,temp.getColisage(),-1);
                                temp.setQte(qte);
                                edit_Qte.setText(EnCoding_Qte(qte, temp.getColisage())+"");
                                }

                            }

                    } catch (Exception e) {
                        FancyToast.makeText(Import_Multi_Produit.this, e.getMessage() + " - 44 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }

                }
            });




            txt_rs.setText(Prod.getDes());
            // The field shows the encoded quantity, and each button rewrites it after every
            // change.
            edit_Qte.setText(EnCoding_Qte(temp.getQte(), temp.getColisage())+"");

            // With colisage 1 both piece buttons are disabled and grayed, which matches the
            // colisage check inside their handlers.
            if(temp.getColisage()==1){
                add_qte_piece.setEnabled(false);
                add_qte_piece.setBackground(getDrawable(R.drawable.bac_gray));

                soust_qte_piece.setEnabled(false);
                soust_qte_piece.setBackground(getDrawable(R.drawable.bac_gray));
            }
            return row;

        }



    }
}
