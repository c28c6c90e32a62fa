/*
 * Android screen that computes and shows four totals when it is created. They are stock valued at
 * prix_achat, stock valued at prix_mp with prix_achat as fallback, the sum of all fourn balances
 * and the sum of all client balances, each printed with two decimals. onCreate wires the back
 * arrow, reads the language through DB_META, then fills the views. Each total opens its own DB and
 * issues one query per product, client or fourn, so the work grows with the data size. Leaving the
 * screen always restarts cat_stock and finishes this activity.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.Locale;

public class vu_global extends Activity {

    /**
     * Starts as "fr" and is replaced by Ini_Lang with the value stored in DB_META before any data
     * is shown.
     */
    String Lang = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vu_global);


        // The on-screen arrow calls onBackPressed, so it follows the same cat_stock path as the
        // system back action.
        ImageView back = findViewById(R.id.prec);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Ini_Lang();

        Show_All_Data();


    }

    public void Ini_Lang() {
        ImageView back = findViewById(R.id.prec);

        DB_META metaDB = new DB_META(getApplicationContext());

        Lang = metaDB.Get_Lang();

        // For "ar" the arrow is turned 180 degrees so it points the other way. Any other value
        // leaves it unrotated.
        if (Lang.equals("ar")) {
            back.setRotation(180);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity is attached to the context returned by LocaleHelper.onAttach instead of the
        // raw one, so its resources come from that wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Show_All_Data(){
        TextView stqpu = findViewById(R.id.val_stq0);
        TextView stqpmp = findViewById(R.id.val_stq1);

        TextView val3 = findViewById(R.id.val3);
        TextView val4 = findViewById(R.id.val4);

        // Views are filled in this order: val_stq0 with the prix_achat valuation, val_stq1 with
        // the pmp valuation, val3 with fourn balances and val4 with client balances. For example,
        // a total of 1234.567 is shown as 1234.57.
        stqpu.setText(String.format(Locale.ENGLISH, "%.2f", Get_Valorisation_Stock_PU()).replace(",", "."));
        stqpmp.setText(String.format(Locale.ENGLISH, "%.2f", Get_Valorisation_Stock_PMP()).replace(",", "."));
        val3.setText(String.format(Locale.ENGLISH, "%.2f", Total_Solde_Fournisseurs()).replace(",", "."));
        val4.setText(String.format(Locale.ENGLISH, "%.2f", Total_Solde_Clients()).replace(",", "."));
    }


    /**
     * Adds Get_Solde_Client for every client from Get_All_Client on one DB instance. An empty list
     * yields 0.0.
     */
    public double Total_Solde_Clients(){
        double val = 0.0;

        DB db = new DB(vu_global.this);

        ArrayList<cls_client> ALL = db.Get_All_Client();

        for (int i = 0; i < ALL.size(); i++) {

            val += db.Get_Solde_Client(ALL.get(i).getId());

        }
        return val;
    }


    /**
     * Same pattern as the client total, but over Get_All_Fourn and Get_Solde_Fourn. It also yields
     * 0.0 when there are no records.
     */
    public double Total_Solde_Fournisseurs(){

        double val = 0.0;

        DB db = new DB(vu_global.this);

        ArrayList<cls_fourn> ALL = db.Get_All_Fourn();

        for (int i = 0; i < ALL.size(); i++) {

            val += db.Get_Solde_Fourn(ALL.get(i).getId());

        }
        return val;
    }

    /**
     * For each product, takes the current quantity from Get_Qte_Now and turns it into a value with
     * Get_This_Valorisation using colisage and prix_achat, then sums the results. With no products
     * the loop is skipped and 0 is returned.
     */
    public double Get_Valorisation_Stock_PU(){
        double val = 0;

        DB db = new DB(vu_global.this);

        ArrayList<cls_produit> All_Produit = db.Get_All_Produit();

        if (All_Produit.size()>0){
            for (int i = 0; i < All_Produit.size(); i++){
                double QTE = Get_Qte_Now(All_Produit.get(i).getId(), All_Produit.get(i).getColisage());

                val += Get_This_Valorisation(QTE, All_Produit.get(i).getColisage(), All_Produit.get(i).getPrix_achat());
            }
        }

        return val;
    }


    public double Get_Valorisation_Stock_PMP(){
        double val = 0;

        DB db = new DB(vu_global.this);

        ArrayList<cls_produit> All_Produit = db.Get_All_Produit();

        if (All_Produit.size()>0){
            for (int i = 0; i < All_Produit.size(); i++){
                double QTE = Get_Qte_Now(All_Produit.get(i).getId(), All_Produit.get(i).getColisage());

                // A prix_mp of zero or below falls back to prix_achat so the product still counts.
                // For example, prix_mp 0, prix_achat 10, quantity 2.5 and colisage 12 add 300.
                if (All_Produit.get(i).getPrix_mp() > 0){

                    val += Get_This_Valorisation(QTE, All_Produit.get(i).getColisage(), All_Produit.get(i).getPrix_mp());
                }else{
                    val += Get_This_Valorisation(QTE, All_Produit.get(i).getColisage(), All_Produit.get(i).getPrix_achat());
                }

            }
        }

        return val;
    }


    /**
     * Treats quantity as whole packs plus a fraction and converts it to units (pack times column
     * plus pieces), then multiplies by price. For example, 2.5 with column 12 gives pack 2 and
     * piece 6, so 30 units; at price 10 that is 300. A column of 0 makes every result 0.
     */
    public double Get_This_Valorisation(double quantity, int column, double price) {
        double totlColumn = 0;
        double pack=0;
        double piece=0;
        // The int cast truncates toward zero, so pack is the whole part and piece the fractional
        // remainder.
        pack = (int) quantity;
        piece = quantity - pack;
        piece *= column;
        // With column 1 the piece stays fractional but is cut to three decimals through an
        // English-formatted string, so 0.25 stays 0.25. If parsing fails, piece becomes 0 and a
        // toast is shown. For other columns the piece is rounded to a whole count.
        if (column == 1) {

            try {
                piece =Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", piece).replace(",", "."));
            } catch (Exception ex) {
                piece = 0;
                Toast.makeText(this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }


        } else {
            piece =(int) Math.round(piece);
        }
        // Carries a rounded-up remainder into a full pack. For example, 2.999 with column 12 gives
        // piece 11.988, which rounds to 12, so the result is 3 packs and 0 pieces (36 units). With
        // column 1, 0.9996 becomes 1.000 and carries the same way.
        if (piece == column) {
            pack++;
            piece = 0;
        }
        totlColumn = (pack*column+piece);
        totlColumn= totlColumn*price;
        return totlColumn;
    }


    /**
     * Current stock is the positive movement quantity minus the negative one for this product. Any
     * exception shows a warning toast with its message and returns 0, so a failing product counts
     * as empty stock in every total.
     */
    public double Get_Qte_Now(int id, int col) {
        try {
            DB db = new DB(vu_global.this);

            return db.Get_Qte_Produit_positive(id) - db.Get_Qte_Produit_negative(id);
        } catch (Exception e) {
            FancyToast.makeText(vu_global.this, e.getMessage(), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }

        return 0;
    }

    /**
     * Starts cat_stock with a fade instead of calling super.onBackPressed(), and finishes this
     * activity.
     */
    @Override
    public void onBackPressed(){
        Intent movetolist = new Intent(vu_global.this, cat_stock.class);

        // If cat_stock is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the activities above
        // it instead of stacking another copy on top.
        startActivity(movetolist.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        // Has to come right after startActivity so the fade animations apply to this switch rather
        // than the default transition.
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }

}
