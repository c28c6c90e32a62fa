/*
 * Shows an about screen built with the AboutPage library and inserts it into the content layout.
 * The page holds a logo, a description, a version line and a privacy-policy link. It also has a
 * store rating entry and a contact group with email, Facebook and YouTube items. The back arrow
 * and the system back key both return to MainActivity.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

public class about extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);



        /* initialiser le bouton precedent commencent par nommer les composants */

        ImageView prec = findViewById(R.id.prec) ;

        /* evenement du bouton precedent */
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow goes through the same navigation as the system back key.
                onBackPressed();
            }
        });

        About_Content();
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }


    //init About Content ---------------

    public void About_Content(){

        final LinearLayout content = findViewById(R.id.content) ;



            try{

                Element versionElement = new Element();
                // The label is the localized prefix plus a version number written as a literal
                // here, not read from the package.
                versionElement.setTitle(getString(R.string.vrs) +" 1.4.8");

                // create() turns the chained settings into a single view; the store entry uses
                // this app's own package name.
                View aboutPage = new AboutPage(this)
                        .setImage(R.drawable.about_logo)
                        .setDescription(getString(R.string.app_desc))
                        .addItem(versionElement)
                        .addWebsite("https://privacy-policy.example/accueil", getString(R.string.privacy))
                        .addPlayStore(getApplication().getPackageName() +"", getString(R.string.rate_me))
                        .addGroup(getString(R.string.contact_nous))
                        .addEmail("contact@mail.example",getString(R.string.gmail))
                        .addFacebook("example-page",getString(R.string.fb))
                        .addYoutube("YOUTUBE_CHANNEL_ID",getString(R.string.youtube))
                        .create();



                // The generated page is appended to the content layout; any exception while
                // building it is caught and ignored, leaving the layout as it was.
                content.addView(aboutPage);
            }catch (Exception ex){

            }

    }

    /* evenement du bouton back */

    @Override
    public void onBackPressed() {
        // Same CLEAR_TOP and fade pattern as Plan_Routing, here returning to MainActivity.
        Intent it = new Intent(about.this, MainActivity.class);
        startActivity(it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }


}
