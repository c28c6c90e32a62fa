/*
 * Menu screen of twelve cards, each starting a separate screen with the same fade_in2/fade_out2
 * animation. The back arrow and the system back key both go through onBackPressed, which returns
 * to MainActivity. Ini_Lang runs after every listener is set and turns the back arrow when the
 * stored language is ar.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

public class all_table extends Activity {
    /**
     * Language code read from DB_META in Ini_Lang; fr holds only until that read.
     */
    String Lang="fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_table);


        // Ini_Lang looks this same view up again to turn it.
        ImageView prec = (ImageView) (findViewById(R.id.prec));
        // tbl_item1 to tbl_item12 are fixed ids in activity_all_table. Each card gets one click
        // listener below that opens a different screen.
        CardView tbl_item1 = (CardView) (findViewById(R.id.tbl_item1));
        CardView tbl_item2 = (CardView) (findViewById(R.id.tbl_item2));
        CardView tbl_item3 = (CardView) (findViewById(R.id.tbl_item3));
        CardView tbl_item4 = (CardView) (findViewById(R.id.tbl_item4));
        CardView tbl_item5 = (CardView) (findViewById(R.id.tbl_item5));
        CardView tbl_item6 = (CardView) (findViewById(R.id.tbl_item6));

        CardView tbl_item7 = (CardView) (findViewById(R.id.tbl_item7));
        CardView tbl_item8 = (CardView) (findViewById(R.id.tbl_item8));
        CardView tbl_item9 = (CardView) (findViewById(R.id.tbl_item9));
        CardView tbl_item10 = (CardView) (findViewById(R.id.tbl_item10));
        CardView tbl_item11 = (CardView) (findViewById(R.id.tbl_item11));
        CardView tbl_item12 = (CardView) (findViewById(R.id.tbl_item12));

        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the arrow and the system back key behave alike.
                onBackPressed();
            }
        });


        ///afficher les cat_fournisseurs lors du click sur l'item ☺☺☺☺☺
        tbl_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c=new Intent(all_table.this,cat_fournisseurs.class);
                // This screen is not finished here, so it stays in the back stack beneath the one
                // just started.
                startActivity(c);
                // Called right after startActivity so the fade pair replaces the default
                // transition; every card uses the same pair.
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });


        ///afficher les cat_clients lors du click sur l'item ☺☺☺☺☺
        tbl_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c=new Intent(all_table.this,cat_clients.class);
                startActivity(c);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });


        ///afficher les cat_produit lors du click sur l'item ☺☺☺☺☺
        tbl_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c=new Intent(all_table.this,cat_produit.class);
                startActivity(c);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });


        ///afficher les cat_tarification lors du click sur l'item ☺☺☺☺☺
        tbl_item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c=new Intent(all_table.this,cat_tarification.class);
                startActivity(c);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });

        ///afficher les cat_tax lors du click sur l'item ☺☺☺☺☺
        tbl_item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c=new Intent(all_table.this,cat_tax.class);
                startActivity(c);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });

        ///afficher les cat_uniter lors du click sur l'item ☺☺☺☺☺
        tbl_item6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent c=new Intent(all_table.this,cat_uniter.class);
                startActivity(c);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

            }
        });


        ///afficher les cat_classes lors du click sur l'item ☺☺☺☺☺
        tbl_item7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c=new Intent(all_table.this,cat_classes.class);
                startActivity(c);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });



        ///afficher les cat_zone lors du click sur l'item ☺☺☺☺☺
        tbl_item8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c=new Intent(all_table.this,cat_zone.class);
                startActivity(c);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });




        ///afficher les marque_produit lors du click sur l'item ☺☺☺☺☺
        tbl_item9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c=new Intent(all_table.this,marque_produit.class);
                startActivity(c);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });




        ///afficher les cat_depense lors du click sur l'item ☺☺☺☺☺
        tbl_item10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c=new Intent(all_table.this,cat_depense.class);
                startActivity(c);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });





        ///afficher les cat_transfert lors du click sur l'item ☺☺☺☺☺
        tbl_item11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c=new Intent(all_table.this,cat_transfert.class);
                startActivity(c);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });




        ///afficher les motif_es lors du click sur l'item ☺☺☺☺☺
        tbl_item12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent c=new Intent(all_table.this,motif_es.class);
                startActivity(c);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });
        // Must run after setContentView, since it finds the back arrow by id in the inflated
        // layout.
        Ini_Lang();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper.onAttach before onCreate runs, as in
        // add_produit_list_inv.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    public void Ini_Lang()
    {


        ImageView prec = (ImageView)(findViewById(R.id.prec));
        DB_META db=new DB_META(this.getApplicationContext());
        Lang=db.Get_Lang();
        // equals is called on the stored value, so Get_Lang must not return null here.
        if(Lang.equals("ar"))
        {


            prec.setRotation(180);
        }

    }
    /**
     * super is not called. A new MainActivity is started with the same fade transition, clearing
     * what lies above one below, and this screen is finished.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(all_table.this,MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes everything above an existing MainActivity in the task, so
        // repeated visits do not pile up menu screens.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        // Finishing here also removes this screen when no MainActivity lay below it.
        finish();

    }
}
