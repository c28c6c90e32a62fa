/*
 * Shows one client's hub screen: a header with the client's name and balance, plus eight cards.
 * The cards open screens to add or list sales, sales returns, payments and refunds for that
 * client. The client id arrives in the launching Intent. Language and UI mode are read from
 * DB_META after the listeners are attached, which works because each listener reads Mode_UI only
 * when it is clicked. Every launched screen receives id_client and type 1, and the four add cards
 * also pass ID 0.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_devise;

import java.util.Locale;

public class fiche_client extends Activity {

    /**
     * Stays 0 when the Intent carries no extras; otherwise it is read from the id_client extra.
     */
    int ID_Client = 0;
    String Lang = "fr";
    /**
     * Default value until Ini_Mode_UI loads the stored mode; it decides which add screen cards 1
     * and 2 open.
     */
    String Mode_UI = "mode1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fiche_client);

        //-------------------------Ini Varr-------------------------------
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Bundle.getInt returns 0 when the id_client key is absent, so a missing key also
            // leaves the id at 0.
            ID_Client = extras.getInt("id_client");

        }

        CardView item1 = findViewById(R.id.fiche_item1);
        CardView item2 = findViewById(R.id.fiche_item2);
        CardView item3 = findViewById(R.id.fiche_item3);
        CardView item4 = findViewById(R.id.fiche_item4);

        CardView item5 = findViewById(R.id.fiche_item5);
        CardView item6 = findViewById(R.id.fiche_item6);
        CardView item7 = findViewById(R.id.fiche_item7);
        CardView item8 = findViewById(R.id.fiche_item8);

        final ImageView prec = findViewById(R.id.prec);

        //-----------------add ----------------------------------------

        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In mode1 this card opens the quick sale screen and in mode2 the full one; any
                // other value makes the click do nothing.
                if (Mode_UI.equals("mode1")){
                    Intent i = new Intent(fiche_client.this,add_vente_rapide.class);
                    // The add screens get ID 0 with type 1, while the list cards further down send
                    // only id_client and type.
                    i.putExtra("ID",0);
                    i.putExtra("id_client",ID_Client);
                    i.putExtra("type",1);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                } else if (Mode_UI.equals("mode2")){

                    Intent i = new Intent(fiche_client.this,add_vente.class);
                    i.putExtra("ID",0);
                    i.putExtra("id_client",ID_Client);
                    i.putExtra("type",1);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

            }
        });

        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same mode switch as card 1, choosing between the quick and full sales-return
                // screens.
                if (Mode_UI.equals("mode1")){
                    Intent i = new Intent(fiche_client.this,add_retour_vente_rapide.class);
                    i.putExtra("ID",0);
                    i.putExtra("id_client",ID_Client);
                    i.putExtra("type",1);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }else if (Mode_UI.equals("mode2")){
                    Intent i = new Intent(fiche_client.this,add_retour_vente.class);
                    i.putExtra("ID",0);
                    i.putExtra("id_client",ID_Client);
                    i.putExtra("type",1);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

            }
        });

        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(fiche_client.this,add_paiement_vente.class);
                i.putExtra("ID",0);
                i.putExtra("id_client",ID_Client);
                i.putExtra("type",1);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

            }
        });

        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(fiche_client.this,add_remboursement_vente.class);
                i.putExtra("ID",0);
                i.putExtra("id_client",ID_Client);
                i.putExtra("type",1);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

            }
        });


        //-------------------list-------------------------------------------------

        item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(fiche_client.this,List_vente.class);
                i.putExtra("id_client",ID_Client);
                i.putExtra("type",1);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

            }
        });

        item6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(fiche_client.this,List_retour_vente.class);
                i.putExtra("id_client",ID_Client);
                i.putExtra("type",1);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

            }
        });

        item7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(fiche_client.this,List_paiement_vente.class);
                i.putExtra("id_client",ID_Client);
                i.putExtra("type",1);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

            }
        });

        item8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(fiche_client.this,List_remboursement_vente.class);
                i.putExtra("id_client",ID_Client);
                i.putExtra("type",1);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

            }
        });


        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        Ini_Lang();
        // The mode must be loaded before the first click; because listeners read Mode_UI at click
        // time, setting it after attaching them is enough.
        Ini_Mode_UI();
        Ini_Header();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    public void Ini_Lang(){

        final ImageView prec = findViewById(R.id.prec);

        DB_META my_db_meta = new DB_META(getApplicationContext());
        Lang = my_db_meta.Get_Lang();

        // For Arabic the back arrow is rotated 180 degrees.
        if (Lang.equals("ar")){
            prec.setRotation(180);
        }

    }

    public void Ini_Mode_UI(){

        DB_META my_db_meta = new DB_META(getApplicationContext());
        Mode_UI = my_db_meta.Get_Mode_UI();

    }

    public void Ini_Header(){

        TextView lb_client = findViewById(R.id.client);

        DB my_db = new DB(fiche_client.this);

        cls_client info_client = my_db.Get_Client(ID_Client);

        // The header shows rs, a line break, then the balance with two decimals and a dot; a
        // balance of 1500 shows 1500.00 followed by the currency symbol.
        lb_client.setText(info_client.getRs() + "\n" + String.format(java.util.Locale.ENGLISH, "%.2f", my_db.Get_Solde_Client(ID_Client)).replace(",",".") + " " +  Get_Devise_Symbol());

    }

    public String Get_Devise_Symbol(){

        DB my_db = new DB(fiche_client.this);

        cls_devise my_devise = my_db.Get_Devise();

        // With no currency row the balance is shown with nothing after the trailing space.
        if (my_devise !=null){
            return my_devise.getSymbol();
        }else {
            return "";
        }

    }


    @Override
    public void onBackPressed() {

        // Back opens List_client_Programer with a fade transition; super.onBackPressed is not
        // called.
        Intent i = new Intent(fiche_client.this,List_client_Programer.class);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
    }
}
