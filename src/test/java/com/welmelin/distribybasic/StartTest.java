/*
 * Checks what the splash sets up and what MainActivity shows right after it: the installed
 * databases and their seeded rows, the stored language carried into the menu, and that tile 15
 * starts settings. Each test goes through AppSetup.launch, which returns the intent the splash
 * started, and builds MainActivity from it.
 */
package com.welmelin.distribybasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashInstallsTheDatabasesAndOpensMainActivity() throws Exception {
        Intent next = AppSetup.launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        for (String db : new String[]{"DATA_DBB.db", "APP_META_DATA.db", "products.db", "INVOICE.db"}) {
            // A missing file has length 0, so it fails here with the database's name as the
            // message.
            assertTrue(db, app.getDatabasePath(db).length() > 0);
        }
        // The key is trimmed before its length is checked, so only its 36 non-padding characters
        // count.
        assertEquals(36, new DB_META(app).GET_Machine_KEY().trim().length());
        assertEquals(1, new DB(app).Get_Operation_Type(1).getId());
        assertTrue(new DB_INVOICE(app).GET_INVOICE(15).contains("XXX_DIR"));
    }

    @Test
    public void theStoredLanguageReachesMainActivity() throws Exception {
        Intent next = AppSetup.launch();
        Context app = RuntimeEnvironment.getApplication();
        // The language is stored after the splash but before MainActivity is built, so
        // MainActivity must read it on creation; the expected text comes from the resources under
        // an Arabic configuration, not from a literal.
        new DB_META(app).Update_Lang("ar");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Configuration ar = new Configuration(app.getResources().getConfiguration());
        ar.setLocale(new Locale("ar"));
        String arabic = app.createConfigurationContext(ar).getString(R.string.main_item1);
        assertEquals(arabic, ((TextView) main.findViewById(R.id.main1)).getText().toString());
    }

    @Test
    public void aTileOpensItsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppSetup.launch()).setup().get();
        main.findViewById(R.id.main_item15).performClick();
        assertEquals(settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
