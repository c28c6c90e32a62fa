/*
 * Shows a menu of five objective cards. Tapping a card starts the matching list screen,
 * objectif_list1 to objectif_list5, with a fade transition. The on-screen arrow and the system
 * back action both lead back to MainActivity. Once the listeners are set, Ini_Lang reads the saved
 * language and turns the arrow for Arabic.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

public class objectif_type extends Activity {

    /**
     * Card n opens objectif_list n. All five are looked up in onCreate, and each must exist in
     * activity_objectif_type, otherwise findViewById returns null and the setOnClickListener call
     * throws.
     */
    CardView item1, item2, item3, item4, item5;
    ImageView prev;
    /**
     * Holds only until Ini_Lang replaces it with the language stored in DB_META.
     */
    String Lang="fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_objectif_type);

        item1 = findViewById(R.id.obj_item1);
        item2 = findViewById(R.id.obj_item2);
        item3 = findViewById(R.id.obj_item3);
        item4 = findViewById(R.id.obj_item4);
        item5 = findViewById(R.id.obj_item5);
        prev = findViewById(R.id.prec);

        // The on-screen arrow goes through onBackPressed, so both back paths end at MainActivity
        // the same way.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(objectif_type.this ,objectif_list1.class));
                // Called right after startActivity so the fade animations apply to this
                // transition.
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });

        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(objectif_type.this ,objectif_list2.class));
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });

        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(objectif_type.this ,objectif_list3.class));
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });

        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(objectif_type.this ,objectif_list4.class));
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });

        item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(objectif_type.this ,objectif_list5.class));
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });

        // Runs last, after the layout is inflated, because it needs the prec arrow view.
        Ini_Lang();
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context with LocaleHelper.onAttach before the activity uses it, so
        // resources for this screen are resolved through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang() {

        prev = findViewById(R.id.prec);
        DB_META db_meta = new DB_META(getApplicationContext());
        Lang = db_meta.Get_Lang();


        if (Lang.equals("ar")) {
            // Turning the arrow 180 degrees makes it point the other way, matching right-to-left
            // reading.
            prev.setRotation(180);
        }
    }


    /**
     * Opens MainActivity and finishes this activity.
     */
    @Override
    public void onBackPressed() {

        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in the
        // task instead of stacking another copy on top of them.
        startActivity(new Intent(this , MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
