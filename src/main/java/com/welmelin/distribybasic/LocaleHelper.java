/*
 * Reads the saved language code through DB_META and returns a context whose configuration, default
 * locale and layout direction follow it. onAttach chains the two steps so an activity's
 * attachBaseContext can load its resources in that language.
 */
package com.welmelin.distribybasic;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language stored in APP_META_DATA.db (metadata_app row 5) to a context.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        return setLocale(context, Get_This_Langue(context));
    }

    public static String Get_This_Langue(Context context) {
        DB_META db_meta = new DB_META(context);
        String lang = db_meta.Get_Lang();
        db_meta.close();
        return lang;
    }

    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // Locale.setDefault is process-wide, so any later formatting that passes no explicit
        // Locale also follows this language.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }
}
