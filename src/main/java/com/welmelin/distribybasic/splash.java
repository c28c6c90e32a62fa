/*
 * Prepares the app's local SQLite database files, its stored locale and a timed hand-off to
 * MainActivity each time the launch screen is created. onCreate copies INVOICE.db and products.db
 * from the APK assets over any existing files. It copies DATA_DBB.db and APP_META_DATA.db only
 * when the file is missing, and otherwise runs column or setting upgrades on the existing copies
 * through DB and DB_META. Once the databases are in place, it reads the saved language from
 * DB_META, applies it to the process and resources, refreshes the two labels and schedules the
 * move to MainActivity; the back key cancels that scheduled move.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

public class splash extends Activity {
    /**
     * Holds the pending delayed navigation posted by Go, so onBackPressed can cancel it; it stays
     * null until Go runs.
     */
    Handler handler;
    /**
     * Language code used by set_langue; "fr" applies only until Ini_Lang replaces it with the
     * value read from DB_META.
     */
    String Lang="fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //Remplissage de la base de donnees
        Copy_BDD_Invoice(splash.this);
        // These two files are copied on every launch, so a successful copy replaces whatever the
        // device copy held with the asset version.
        Copy_BDD_Temp(splash.this);
        // DATA_DBB.db is copied only when absent; an existing file keeps its data and gets the
        // column additions below, each of which checks the schema before altering it.
        if (!Existe_Bdd_data(splash.this)) {
            Copy_BDD_Data(splash.this);
        } else {
            Update_Table_Operation_Depot_Add_Filed_Type_Remise();
            Update_Table_Paiment_Add_Filed_Remarque();
        }

        if (!Existe_Bdd_meta_data(splash.this)) {
            // A new random ID is stored only right after the meta database was copied from assets
            // and only if that copy returned true.
            if (Copy_BDD_Meta_Data(splash.this)) {
                //Sauvegarde le Unique_Id
                Create_Unique_ID();
            }
        } else {
            // An existing meta database gets the stock setting added if Get_Stock_Negative reports
            // it empty.
            Update_Stock_Negative();
        }

        //Langue
        this.Ini_Lang();

        // Ini_Lang has already applied the locale and refreshed the texts; these two calls repeat
        // both with the same Lang.
        this.set_langue();

        this.Refrech_Txt();
        // Navigation is scheduled last, after all the database work above has run synchronously on
        // the main thread.
        this.Go();
    }

    public void Update_Stock_Negative() {
        DB_META db_meta = new DB_META(splash.this);
        // An empty string from Get_Stock_Negative is taken to mean the setting is absent, and it
        // triggers the insert.
        if (db_meta.Get_Stock_Negative().equals("")) {
            db_meta.Insert_Stock_Negative();
        }
    }

    public void Update_Table_Operation_Depot_Add_Filed_Type_Remise() {
        DB db = new DB(splash.this);
        boolean IsField_Exist = db.Check_Operation_Table_Field();
        // The column is added only when missing and is then checked again; if it is still absent,
        // a short toast reports code 1345 with the value false and startup carries on.
        if (!IsField_Exist) {
            db.Add_Field_In_Operation();
            IsField_Exist = db.Check_Operation_Table_Field();
            if (!IsField_Exist) {
                Toast.makeText(splash.this, "Err Update 1345: "+IsField_Exist, Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void Update_Table_Paiment_Add_Filed_Remarque() {
        DB db = new DB(splash.this);
        boolean IsField_Exist = db.Check_Paiment_Table_Field();
        // Same check, add and recheck for the Paiment table, reporting code 4567 if the column is
        // still missing.
        if (!IsField_Exist) {
            db.Add_Field_In_Paiment();
            IsField_Exist = db.Check_Paiment_Table_Field();
            if (!IsField_Exist) {
                Toast.makeText(splash.this, "Err Update 4567: "+IsField_Exist, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Remplissage de la base de donnees
    public boolean Copy_BDD_Data(Context context) {
        try (InputStream assetsDB = context.getAssets().open("DATA_DBB.db")) {
            // Builds the app's databases directory from the package name; mkdir creates only that
            // last folder, so it relies on the package folder already existing.
            String outFileName = "/data/data/" + getBaseContext().getPackageName() + "/databases/";
            File f = new File(outFileName);
            File dbfile = new File(f, "DATA_DBB.db");
            if (!f.exists()) {
                f.mkdir();
            }

            // FileOutputStream truncates an existing file, so the asset replaces the previous copy
            // in full.
            try (OutputStream myOutput = new FileOutputStream(dbfile)) {
            byte[] buffer = new byte[1024];
            int length;

            // Copies in 1 KB chunks until read returns -1 at the end of the asset; a 2500-byte
            // asset takes reads of 1024, 1024 and 452 bytes.
            while ((length = assetsDB.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            }
            return true;
        } catch (Exception e) {
            // Any failure, such as a missing asset or an unwritable folder, shows the exception
            // message and returns false instead of throwing.
            Toast.makeText(splash.this, "Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }
    /**
     * Same asset copy for APP_META_DATA.db; onCreate uses its return value to decide whether to
     * create the unique ID.
     */
    public boolean Copy_BDD_Meta_Data(Context context) {
        try (InputStream assetsDB = context.getAssets().open("APP_META_DATA.db")) {
            String outFileName = "/data/data/" + getBaseContext().getPackageName() + "/databases/";
            File f = new File(outFileName);
            File dbfile = new File(f, "APP_META_DATA.db");
            if (!f.exists()) {
                f.mkdir();
            }

            try (OutputStream myOutput = new FileOutputStream(dbfile)) {
            byte[] buffer = new byte[1024];
            int length;

            while ((length = assetsDB.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            }
            return true;
        } catch (Exception e) {
            Toast.makeText(splash.this, "Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }
    /**
     * Same asset copy for INVOICE.db; onCreate does not use its result.
     */
    public boolean Copy_BDD_Invoice(Context context) {
        try (InputStream assetsDB = context.getAssets().open("INVOICE.db")) {
            String outFileName = "/data/data/" + getBaseContext().getPackageName() + "/databases/";
            File f = new File(outFileName);
            File dbfile = new File(f, "INVOICE.db");
            if (!f.exists()) {
                f.mkdir();
            }

            try (OutputStream myOutput = new FileOutputStream(dbfile)) {
            byte[] buffer = new byte[1024];
            int length;

            while ((length = assetsDB.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            }
            return true;
        } catch (Exception e) {
            Toast.makeText(splash.this, "Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }
    /**
     * Same asset copy for products.db into the same directory; onCreate does not use this result
     * either.
     */
    public boolean Copy_BDD_Temp(Context context) {
        try (InputStream assetsDB = context.getAssets().open("products.db")) {
            String outFileName = "/data/data/" + getBaseContext().getPackageName() + "/databases/";
            File f = new File(outFileName);
            File dbfile = new File(f, "products.db");
            if (!f.exists()) {
                f.mkdir();
            }

            try (OutputStream myOutput = new FileOutputStream(dbfile)) {
            byte[] buffer = new byte[1024];
            int length;

            while ((length = assetsDB.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            }
            return true;
        } catch (Exception e) {
            Toast.makeText(splash.this, "Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }
    /**
     * Reports whether DATA_DBB.db is already in the databases directory; it checks only that the
     * file exists, not its contents.
     */
    public boolean Existe_Bdd_data(Context context) {
        String outFileName = "/data/data/" + getBaseContext().getPackageName() + "/databases/";
        File f = new File(outFileName);
        File dbfile = new File(f, "DATA_DBB.db");
        if (dbfile.exists()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Same presence check for APP_META_DATA.db.
     */
    public boolean Existe_Bdd_meta_data(Context context) {
        String outFileName = "/data/data/" + getBaseContext().getPackageName() + "/databases/";
        File f = new File(outFileName);
        File dbfile = new File(f, "APP_META_DATA.db");
        if (dbfile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Generates a new ID with Get_Unique_ID and stores it through DB_META.
     */
    public void Create_Unique_ID() {
        DB_META db_meta = new DB_META(splash.this);
        db_meta.Update_Unique_ID(Get_Unique_ID());
    }
    //Go to intent activity
    public void Go() {
        handler = new Handler();
        // After 2500 ms it opens MainActivity, finishes this screen so that back does not return
        // to it, and applies the fade transition.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent I = new Intent(splash.this, MainActivity.class);
                startActivity(I);
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        }, 2500);
    }
    /**
     * Reads the saved language into Lang and returns it without applying it.
     */
    public String Get_Ini_Lang() {
        DB_META db_meta = new DB_META(splash.this);
        Lang = db_meta.Get_Lang();
        return Lang;
    }
    /**
     * Loads Lang from DB_META and applies it before refreshing the texts, so getString resolves in
     * the new locale.
     */
    public void Ini_Lang() {
        DB_META db_meta = new DB_META(splash.this);
        Lang = db_meta.Get_Lang();
        this.set_langue();
        this.Refrech_Txt();
    }

    /**
     * Reloads both labels from string resources, so they pick up the locale set by set_langue.
     */
    public void Refrech_Txt(){
        TextView textView1 = findViewById(R.id.textView1);
        TextView textView2 = findViewById(R.id.textView2);

        textView1.setText(getString(R.string.devoloper_par));
        textView2.setText(getString(R.string.app_version));
    }
    public void set_langue() {

        // Each step has its own try, so a failure in LocaleHelper does not stop loadLanguage;
        // errors are dropped silently, for example a NullPointerException from a null Lang.
        try {
            LocaleHelper.setLocale(this, Lang);
        } catch (Exception e) {
        }

        try{
            loadLanguage(Lang);
        }catch (Exception e1) {
        }
    }

    private void loadLanguage(String Lang) {
        // An empty code leaves the current locale untouched.
        if(Lang.equalsIgnoreCase(""))
            return;
        Locale locale=new Locale(Lang);
        // Sets the JVM default locale and pushes a new configuration into this activity's
        // resources, so later getString calls use the chosen language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        getResources().updateConfiguration(config,getResources().getDisplayMetrics());
    }

    public String Get_Unique_ID() {
        // Random version 4 UUID in upper case: 36 characters including the hyphens.
        String Uni_id = UUID.randomUUID().toString().toUpperCase();
        return Uni_id;
    }
    @Override
    public void onBackPressed() {
        try {
            // Removes the pending Go callback first so MainActivity does not open after the user
            // has left; finishAffinity closes this task's activities, and finish is the fallback
            // if that throws.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            finishAffinity();
        } catch (Exception e) {
            finish();
        }
    }
}
