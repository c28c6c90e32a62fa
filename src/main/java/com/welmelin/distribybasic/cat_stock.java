/*
 * Stock menu screen. Each of four cards starts a different list activity with a fade transition,
 * and the back arrow returns to MainActivity. Language setup runs after the listeners are
 * attached.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

public class cat_stock extends Activity
{

    /**
     * Language code from DB_META, set in Ini_Lang.
     */
    String Lang="fr";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_stock);

        CardView click1 = findViewById(R.id.stock_item1);
        CardView click2 = findViewById(R.id.stock_item2);
        CardView click4 = findViewById(R.id.stock_item4);
        CardView click5 = findViewById(R.id.stock_item5);
        final ImageView btn_prec = findViewById(R.id.prec);


        // Opens the product list. Each card calls overridePendingTransition right after
        // startActivity, so the fade applies to that launch.
        click1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent S = new Intent(cat_stock.this,List_produit.class);
                startActivity(S);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

            }
        });

        click2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent S = new Intent(cat_stock.this,List_Entrer.class);
                startActivity(S);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

            }
        });



        click4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent S = new Intent(cat_stock.this,List_Sortier.class);
                startActivity(S);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

            }
        });


        click5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent S = new Intent(cat_stock.this,vu_global.class);
                startActivity(S);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

            }
        });


        // Routed through onBackPressed so that the on-screen arrow and the system back key take
        // the same path.
        btn_prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Ini_Lang();

    }



    /**
     * Passes the base context through LocaleHelper.onAttach, so this screen's resources come from
     * the context it returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * For stored language "ar", the back arrow is rotated 180 degrees for a right-to-left layout;
     * any other code leaves it unchanged.
     */
    public void Ini_Lang()
    {
        ImageView Back = findViewById(R.id.prec);

        DB_META db= new DB_META(getApplicationContext());

        Lang = db.Get_Lang();

        if(Lang.equals("ar"))
        {
            // RTL Support

            Back.setRotation(180);


        }

    }


    @Override
    public void onBackPressed()
    {
        // Opens MainActivity without calling super, and finishes this screen.
        Intent s = new Intent(cat_stock.this,MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in the task
        // before it is shown.
        startActivity(s.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }
}
