/*
 * Home screen that links fifteen menu tiles and two header icons to the app's other screens, each
 * opened with the same fade transition. onCreate wires every click listener and then shows the
 * signed-in user's display name through Ini_Account. Ini_Lang re-reads the stored language and
 * relabels the tiles through Refresh_Text. Start_Demo runs a chain of three guided prompts, but
 * only on the one call for which isFirstTime returns true. Leaving with the back key takes two
 * presses within two seconds.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class MainActivity extends Activity {

    /**
     * Language code; it holds "fr" until Ini_Lang replaces it with the value from
     * DB_META.Get_Lang.
     */
    String Lang="fr";
    public final static int  PERMISSION_BLUETOOTH = 1, PERMISSION_BLUETOOTH_ADMIN = 22, PERMISSION_BLUETOOTH_CONNECT = 33 , PERMISSION_BLUETOOTH_SCAN = 44;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);



        // Each tile's listener opens one screen on top of this activity without finishing it, so
        // this menu stays on the back stack beneath it.
        LinearLayout main_item1 = findViewById(R.id.main_item1);
        LinearLayout main_item2 = findViewById(R.id.main_item2);
        LinearLayout main_item3 = findViewById(R.id.main_item3);
        LinearLayout main_item4 = findViewById(R.id.main_item4);
        LinearLayout main_item5 = findViewById(R.id.main_item5);
        LinearLayout main_item6 = findViewById(R.id.main_item6);
        LinearLayout main_item7 = findViewById(R.id.main_item7);
        LinearLayout main_item8 = findViewById(R.id.main_item8);

        LinearLayout main_item9 = findViewById(R.id.main_item9);
        LinearLayout main_item10 = findViewById(R.id.main_item10);

        LinearLayout main_item11 = findViewById(R.id.main_item11);
        LinearLayout main_item12 = findViewById(R.id.main_item12);
        LinearLayout main_item13 = findViewById(R.id.main_item13);
        LinearLayout main_item14 = findViewById(R.id.main_item14);
        LinearLayout main_item15 = findViewById(R.id.main_item15);


        ImageView about_user = findViewById(R.id.about_user);

        ImageView about_app = findViewById(R.id.about_app);


        // Tile numbers, destinations and label resources do not line up by number. For example,
        // main_item3 opens cat_stock and Refresh_Text labels it with main_item6, so match tiles by
        // view id when changing either side.
        main_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, List_fourn.class));
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });

        main_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, List_client.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });

        main_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, cat_stock.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });

        main_item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, List_Achat.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });


        main_item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, List_vente.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });


        main_item6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, caisse.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });


        main_item7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, List_retour_achat.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });



        main_item8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, List_retour_vente.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });

        main_item9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, List_inv.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });


        main_item10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Livraison_mobile.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });


        main_item11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, objectif_type.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });


        main_item12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, list_rapports.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });



        main_item13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, statistique_type.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });



        main_item14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, all_table.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });


        main_item15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, settings.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });



        about_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, about.class));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });

        // The check runs on every tap, not once at start, so a sign-out made elsewhere sends the
        // next tap to Login instead of user_profile.
        about_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (FirebaseAuth.getInstance().getCurrentUser()!=null ){
                    startActivity(new Intent(MainActivity.this, user_profile.class));
                    overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                }
                else{
                    startActivity(new Intent(MainActivity.this, Login.class));
                    overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

                }

            }
        });


        // Runs after every listener is set; it needs txt_user from the layout inflated by
        // setContentView.
        Ini_Account();

    }


    /**
     * Runs before onCreate, so every layout, getString and tile label resolves through the context
     * that LocaleHelper.onAttach returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Reassigns every tile label from string resources. The mapping is not one to one by number:
     * main3 gets main_item6, main4 to main6 get main_item3 to main_item5, main7 and main8 get
     * main_item11 and main_item12, main9 gets stock_item3, main10 gets main_item9, main11 gets
     * main_item14, main12 gets main_item13, main13 and main14 get main_item7 and main_item8, and
     * main15 gets main_item10.
     */
    public void Refresh_Text(){
        TextView main1 = findViewById(R.id.main1);
        TextView main2 = findViewById(R.id.main2);
        TextView main3 = findViewById(R.id.main3);
        TextView main4 = findViewById(R.id.main4);
        TextView main5 = findViewById(R.id.main5);
        TextView main6 = findViewById(R.id.main6);
        TextView main7 = findViewById(R.id.main7);
        TextView main8 = findViewById(R.id.main8);

        TextView main9 = findViewById(R.id.main9);
        TextView main10 = findViewById(R.id.main10);

        TextView main11 = findViewById(R.id.main11);
        TextView main12 = findViewById(R.id.main12);
        TextView main13 = findViewById(R.id.main13);
        TextView main14 = findViewById(R.id.main14);
        TextView main15 = findViewById(R.id.main15);



        main1.setText(R.string.main_item1);
        main2.setText(R.string.main_item2);
        main3.setText(R.string.main_item6);
        main4.setText(R.string.main_item3);
        main5.setText(R.string.main_item4);
        main6.setText(R.string.main_item5);
        main7.setText(R.string.main_item11);
        main8.setText(R.string.main_item12);

        main9.setText(R.string.stock_item3);
        main10.setText(R.string.main_item9);

        main11.setText(R.string.main_item14);
        main12.setText(R.string.main_item13);

        main13.setText(R.string.main_item7);
        main14.setText(R.string.main_item8);

        main15.setText(R.string.main_item10);






    }

    /**
     * Loads the stored language code into Lang and turns the back arrow 180 degrees for "ar", the
     * right-to-left Arabic code. It then relabels the tiles through Refresh_Text whatever the
     * language is.
     */
    public void Ini_Lang(){
        ImageView prec = findViewById(R.id.prec);




        DB_META db = new DB_META(getApplicationContext());
        Lang = db.Get_Lang();

        if (Lang.equals("ar")) {
            prec.setRotation(180);
        }


        Refresh_Text();


    }

    /**
     * Shows the signed-in user's display name. It shows an empty string when no one is signed in
     * or the account has no display name, so a stale name never stays in the view.
     */
    public void Ini_Account(){
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        TextView txt_user = findViewById(R.id.txt_user);

        if(user!=null){
            txt_user.setText(user.getDisplayName()!=null ? user.getDisplayName() : "");
        }
        else{
            txt_user.setText("");
        }


    }

    /**
     * Returns true only on the first call ever for this activity's private preferences. On that
     * call "Distriby_Show" is read as false, set to true and saved; later calls read true and
     * return false.
     */
    private boolean isFirstTime()
    {
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("Distriby_Show", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("Distriby_Show", true);
            // commit writes synchronously, so a call made immediately afterwards already sees
            // true.
            editor.commit();
        }
        return !ranBefore;
    }


    /**
     * The flag is set by isFirstTime before the prompts show, so an exception caught and dropped
     * here still uses up the single demo run.
     */
    public void Start_Demo(){
        try {

            if(isFirstTime()){
                Element_1();
            }



        }catch (Exception ex){

        }

    }

    /**
     * Second prompt of the demo; it points at main_item1 and, on state 6, moves on to Element_3.
     */
    public void Element_2(){
        try {



            new MaterialTapTargetPrompt.Builder(MainActivity.this)
// Main text parameters.
                    .setTarget(R.id.main_item1)
                    .setPrimaryText(""+getString(R.string.main_item1))
                    .setSecondaryText(""+getString(R.string.txt_tap1))
                    .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                        @Override
                        public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                            // Only state 6 continues the chain; any other state change leaves it
                            // at this prompt.
                            if (state==6){
                                Element_3();
                            }
                        }
                    })

                    .show();



        }catch (Exception ex){

        }

    }


    /**
     * Last prompt of the demo; it points at main_item2 and has no state listener, so the chain
     * ends here.
     */
    public void Element_3(){
        try {



            new MaterialTapTargetPrompt.Builder(MainActivity.this)
// Main text parameters.
                    .setTarget(R.id.main_item2)
                    .setPrimaryText(""+getString(R.string.main_item2))
                    .setSecondaryText(""+getString(R.string.txt_tap2))
                    .show();



        }catch (Exception ex){

        }

    }


    /**
     * First prompt of the demo; it points at main_item3 with the main_item6 label, matching the
     * label Refresh_Text gives that tile. On state 6 it moves on to Element_2.
     */
    public void Element_1(){
        try {



            new MaterialTapTargetPrompt.Builder(MainActivity.this)
// Main text parameters.
                    .setTarget(R.id.main_item3)
                    .setPrimaryText(""+getString(R.string.main_item6))
                    .setSecondaryText(""+getString(R.string.txt_tap3))
                    .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                        @Override
                        public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                            if (state==6){
                                Element_2();
                            }
                        }
                    })

                    .show();



        }catch (Exception ex){

        }

    }


    /**
     * Time in milliseconds of the previous back press. It starts at 0, so the first press always
     * falls outside the two-second window.
     */
    long time;
    @Override
    public void onBackPressed() {
        // For example, a press at t=10000 shows msg_exit and stores 10000. A second press at 11500
        // satisfies 10000 + 2000 > 11500 and exits, while a press at 12500 shows the message
        // again.
        if (time + 2000 > System.currentTimeMillis())
        {
            super.onBackPressed();
            try
            {
                // Closes every activity in the task. finish() is the fallback if this throws.
                finishAffinity();
            }catch (Exception ex){
                finish();
            }

        } else
        {
            Toast.makeText(this, ""+getString(R.string.msg_exit), Toast.LENGTH_SHORT).show();
        }
        // The timestamp is updated on every press, including the one that exits, so each press
        // starts a new two-second window.
        time = System.currentTimeMillis();
    }

}
