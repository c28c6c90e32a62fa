/*
 * Delivery menu screen: four cards open the tour list, the scheduled client list, route planning
 * and the client map, and both the back arrow and the back key return to the main screen.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.shashank.sony.fancytoastlib.FancyToast;

public class Livraison_mobile extends Activity {
    String Lang="fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livraison_mobile);
        // Declarer
        CardView item0=findViewById(R.id.liv_item0);
        CardView item1=findViewById(R.id.liv_item1);
        CardView item2=findViewById(R.id.liv_item2);
        CardView item3=findViewById(R.id.liv_item3);
        ImageView prec=findViewById(R.id.prec);
        // event
        item0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Livraison_mobile.this, List_Tourneer.class));
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scheduled client list opens only while DB reports a current tour; otherwise
                // a tour_no warning toast is shown and no screen starts.
                if(!Is_Actif_Tour()){
                    FancyToast.makeText(Livraison_mobile.this, getString(R.string.tour_no), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }else {
                    startActivity(new Intent(Livraison_mobile.this, List_client_Programer.class));
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
            }
        });
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Livraison_mobile.this, Plan_Routing.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Livraison_mobile.this, carte_client.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Ini_Lang();
    }
    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Resources for this activity come from the context returned by LocaleHelper.onAttach.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * True when Get_Courant_Tourneer returns any record. It is checked on each click, so a tour
     * started elsewhere counts without reopening this screen.
     */
    public boolean Is_Actif_Tour(){
        DB db = new DB(Livraison_mobile.this);
        return db.Get_Courant_Tourneer() != null;
    }

    public void Ini_Lang(){
        ImageView prec=findViewById(R.id.prec);
        DB_META meta=new DB_META(getApplicationContext());
        Lang=meta.Get_Lang();
        // For Arabic the back arrow is rotated 180 degrees so it points the other way.
        if(Lang.equals("ar")){
            prec.setRotation(180);
        }
    }
    @Override
    public void onBackPressed() {
        // Back always clears to MainActivity and finishes, whichever screen opened this one.
        startActivity(new Intent(Livraison_mobile.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
        finish();

    }
}
