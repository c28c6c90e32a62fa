/*
 * A cash-desk hub screen with seven cards. Each card opens its own list or journal activity with a
 * fade transition. The back arrow and the system back key both lead to onBackPressed, which
 * returns to MainActivity. The screen's locale comes from LocaleHelper when the context is
 * attached, and the stored language setting decides how the back arrow is drawn.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

public class caisse extends Activity {
    /**
     * Defaults to "fr" and is replaced by the stored value in Ini_Lang.
     */
    String Lang="fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caisse);
        // The back arrow's handler below calls onBackPressed, so tapping it and pressing the back
        // key take the same path.
        ImageView img1=findViewById(R.id.prec);

        CardView card1=findViewById(R.id.caisse_item1);
        CardView card2=findViewById(R.id.caisse_item2);
        CardView card3=findViewById(R.id.caisse_item3);
        CardView card4=findViewById(R.id.caisse_item4);
        CardView card5=findViewById(R.id.caisse_item5);
        CardView card6=findViewById(R.id.caisse_item6);
        CardView card7=findViewById(R.id.caisse_item7);


        // Every card handler follows the same steps: build an explicit Intent, start it, then call
        // overridePendingTransition. That call must come after startActivity for the fade
        // animations to apply to that launch.
        card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent act=new Intent(caisse.this,journal_caisse.class);
                startActivity(act);
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

            }
        });

        card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent act=new Intent(caisse.this,List_paiement_achat.class);
                startActivity(act);
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

            }
        });

        card3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent act=new Intent(caisse.this,List_paiement_vente.class);
                startActivity(act);
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

            }
        });

        card4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent act=new Intent(caisse.this,List_remboursement_achat.class);
                startActivity(act);
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

            }
        });

        card5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent act=new Intent(caisse.this,List_remboursement_vente.class);
                startActivity(act);
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

            }
        });

        card6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent act=new Intent(caisse.this,List_depense.class);
                startActivity(act);
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

            }
        });

        card7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent act=new Intent(caisse.this,List_transfert_fond.class);
                startActivity(act);
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

            }
        });


        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Runs after setContentView because Ini_Lang looks up the back arrow with findViewById.
        Ini_Lang();
    }

    @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang(){
        ImageView img1=findViewById(R.id.prec);
        DB_META dmt=new DB_META(getApplicationContext());
        Lang=dmt.Get_Lang();
        // Only "ar" (Arabic) rotates the arrow by 180 degrees so it points the other way. Any
        // other value, including the default "fr", leaves it unchanged.
        if(Lang.equals("ar")){
            img1.setRotation(180);
        }
    }

    @Override
    public void onBackPressed() {
        Intent act=new Intent(caisse.this,MainActivity.class);
        startActivity(act.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
        finish();

    }

}
