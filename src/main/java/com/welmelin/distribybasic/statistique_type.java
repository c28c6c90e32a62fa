/*
 * Shows a menu of statistics screens: each of ten cards opens its own activity with a fade
 * transition, while the back image and the system back key both return to MainActivity.
 * attachBaseContext wraps the context through LocaleHelper before onCreate runs. Ini_Lang, called
 * last in onCreate, reads the stored language and turns the back image for Arabic. The activity
 * keeps no state besides the language code, and each navigation is one click handler followed by
 * the same transition pair.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

public class statistique_type extends Activity {
    /**
     * Language code. It is "fr" until Ini_Lang replaces it with the value from DB_META, and only
     * "ar" changes the screen.
     */
    String Lang = "fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistique_type);

        // Cards 1 to 8 and 11 to 12 are wired. Each id must exist in activity_statistique_type,
        // because a missing view comes back null and its setOnClickListener call below throws.
        CardView item1 = findViewById(R.id.stat_item1);
        CardView item2 = findViewById(R.id.stat_item2);
        CardView item3 = findViewById(R.id.stat_item3);
        CardView item4 = findViewById(R.id.stat_item4);
        CardView item5 = findViewById(R.id.stat_item5);
        CardView item6 = findViewById(R.id.stat_item6);
        CardView item7 = findViewById(R.id.stat_item7);
        CardView item8 = findViewById(R.id.stat_item8);

        CardView item11 = findViewById(R.id.stat_item11);
        CardView item12 = findViewById(R.id.stat_item12);

        ImageView prec = findViewById(R.id.prec);
        // Delegates to onBackPressed, so the on-screen back image and the system back key take the
        // same path to MainActivity.
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each card starts its screen without finishing this one, so this menu stays on the back
        // stack beneath it. overridePendingTransition must come right after startActivity to
        // replace the default animation with the fade pair.
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(statistique_type.this, stat_achat.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(statistique_type.this, stat_vente_client.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(statistique_type.this, stat_vente_produit.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });
        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(statistique_type.this, stat_vente_marque.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });
        item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(statistique_type.this, stat_vente_categorie.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });
        item6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(statistique_type.this, stat_vente_cont_marque.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });
        item7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(statistique_type.this, stat_vente_cont_categorie.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });
        item8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(statistique_type.this, stat_achat_vente.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });
        item11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(statistique_type.this, stat_vente_categorie_client.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });
        item12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(statistique_type.this, stat_vente_client_sect.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });

        // Runs after setContentView because it looks up the back image by id before rotating it.
        Ini_Lang();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is swapped here, before onCreate, so the layout and strings loaded by
        // setContentView come from the context that LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void Ini_Lang(){
        ImageView prec = findViewById(R.id.prec);
        DB_META mydb = new DB_META(getApplicationContext());
        Lang = mydb.Get_Lang();
        // A 180-degree turn mirrors the back image for the right-to-left Arabic layout. Any other
        // code, including the default "fr", leaves it unturned.
        if(Lang.equals("ar")){
            prec.setRotation(180);
        }
    }
    /**
     * Back starts MainActivity as a new activity, using the same fade, and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent return_main = new Intent(getApplicationContext() , MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above a MainActivity already in the task.
        // super is not called, so the default back handling never runs, and finish removes this
        // screen.
        startActivity(return_main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
