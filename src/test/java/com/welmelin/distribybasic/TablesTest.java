/*
 * Tests the twelve reference-table screens reached from MainActivity's tile 14. start() launches
 * the app and follows the click into all_table. table(n) clicks tbl_item n there and follows into
 * its screen, and list() finds that screen's ListView. save() fills and confirms the newest
 * dialog, and pos and row look rows up by name through the adapter items. The tests add, rename
 * and delete in each table and check locked and in-use rows, the tax rate, brand deletion beside a
 * client class of the same id, and an edit dismissed with back.
 */
package com.welmelin.distribybasic;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.welmelin.distribybasic.AppSetup.follow;
import static com.welmelin.distribybasic.AppSetup.latest;
import static com.welmelin.distribybasic.AppSetup.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_cat_item3;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_person;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The reference tables from MainActivity's tile 14 (all_table and its 12 screens). */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    /**
     * In tbl_item order: SCREENS[n - 1] is the screen tbl_item n must open, e.g. n = 5 gives
     * cat_tax.
     */
    private static final Class<?>[] SCREENS = {cat_fournisseurs.class, cat_clients.class, cat_produit.class,
            cat_tarification.class, cat_tax.class, cat_uniter.class, cat_classes.class, cat_zone.class,
            marque_produit.class, cat_depense.class, cat_transfert.class, motif_es.class};

    private Context app;
    private DB db;
    private all_table tables;

    @Before
    public void start() throws Exception {
        Intent next = AppSetup.launch();
        app = RuntimeEnvironment.getApplication();
        db = new DB(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.main_item14).performClick();
        tables = follow(main, all_table.class);
    }

    @Test
    public void eachTableAddsRenamesAndDeletesARow() throws Exception {
        for (int n = 1; n <= 12; n++) {
            Activity screen = table(n);
            assertEquals(SCREENS[n - 1], screen.getClass());
            ListView rows = list(screen);
            screen.findViewById(R.id.add).performClick();
            save("Neuf");
            assertTrue(n + "", pos(rows, "Neuf") >= 0);
            // Renaming edits the same row, so "Neuf" must be gone afterwards.
            row(rows, "Neuf").findViewById(R.id.btn_edit).performClick();
            save("Renommé");
            assertEquals(-1, pos(rows, "Neuf"));
            row(rows, "Renommé").findViewById(R.id.btn_sup).performClick();
            press(latest(), BUTTON_POSITIVE);
            assertEquals(n + "", -1, pos(rows, "Renommé"));
        }
        // Each added row is deleted again, so these are the counts the tax and motif tables must
        // hold at the end.
        assertEquals(3, db.Get_All_Cat_Tax().size());
        assertEquals(5, db.Get_All_Motif_ES().size());
    }

    @Test
    public void lockedRowsAndRowsInUseAreRefused() throws Exception {
        ListView rows = list(table(1));
        // Supplier category 4 is locked: both its buttons are disabled.
        View locked = row(rows, db.Get_Cat_Fourn(4).getName());
        assertFalse(locked.findViewById(R.id.btn_edit).isEnabled());
        assertFalse(locked.findViewById(R.id.btn_sup).isEnabled());
        // The add button sits on the same screen as the list and is reached through its root view.
        rows.getRootView().findViewById(R.id.add).performClick();
        save("Locaux");
        // The new category's id is taken from its adapter item so supplier Atlas can use it. Once
        // the category is in use, delete shows txt2 and keeps the row.
        int cat = ((cls_cat_item2) rows.getAdapter().getItem(pos(rows, "Locaux"))).getId();
        db.Insert_Person(new cls_person(1, 1));
        db.Insert_Fourn(new cls_fourn(1, "Atlas", "", cat, "", "", "", "", 0, 0, "", "", "", "", "", "", "", "", "",
                0, 0, "", "", 2));
        row(rows, "Locaux").findViewById(R.id.btn_sup).performClick();
        assertEquals(app.getString(R.string.txt2), ShadowToast.getTextOfLatestToast());
        assertTrue(pos(rows, "Locaux") >= 0);
        // Zone Centre can be renamed but not deleted.
        View zone = row(list(table(8)), "Centre");
        assertTrue(zone.findViewById(R.id.btn_edit).isEnabled());
        assertFalse(zone.findViewById(R.id.btn_sup).isEnabled());
    }

    @Test
    public void aTaxKeepsItsRate() throws Exception {
        ListView rows = list(table(5));
        rows.getRootView().findViewById(R.id.add).performClick();
        ((EditText) latest().findViewById(R.id.editText2)).setText("7");
        save("TVA 7 %");
        // The rate is kept as 7 and shown with one decimal and " %", so "7.0 %".
        assertEquals(7, ((cls_cat_item3) rows.getAdapter().getItem(pos(rows, "TVA 7 %"))).getVal(), 0);
        assertEquals("7.0 %", ((TextView) row(rows, "TVA 7 %").findViewById(R.id.tax)).getText().toString());
    }

    @Test
    public void deletingABrandLeavesTheClientClassOfTheSameId() throws Exception {
        // Each is the first row of its table. The client class is read back as id 1, and deleting
        // the brand must leave it in place.
        db.Insert_Classe_Client(new cls_cat_item2(0, "VIP"));
        db.Insert_Marque_Produit(new cls_cat_item2(0, "Acme"));
        ListView rows = list(table(9));
        row(rows, "Acme").findViewById(R.id.btn_sup).performClick();
        press(latest(), BUTTON_POSITIVE);
        assertEquals(0, db.Get_All_Marque_Produit().size());
        assertNotNull(db.Get_Classe_Client(1));
    }

    @Test
    public void anEditClosedWithBackLeavesTheNextAddAnInsertWithItsOwnHint() throws Exception {
        for (int n = 1; n <= 12; n++) {
            ListView rows = list(table(n));
            rows.getRootView().findViewById(R.id.add).performClick();
            // The add dialog's hint is kept to check that the edit dialog shows the same one.
            CharSequence hint = ((EditText) latest().findViewById(R.id.editText)).getHint();
            save("A");
            row(rows, "A").findViewById(R.id.btn_edit).performClick();
            AlertDialog edit = latest();
            assertEquals(n + "", hint, ((EditText) edit.findViewById(R.id.editText)).getHint());
            // Back closes the edit without saving; the next add must still insert "B" beside "A"
            // instead of renaming "A".
            edit.onBackPressed();
            rows.getRootView().findViewById(R.id.add).performClick();
            save("B");
            assertTrue(n + "", pos(rows, "A") >= 0 && pos(rows, "B") >= 0);
        }
    }

    private Activity table(int n) throws Exception {
        // The id is looked up by name at run time, e.g. n = 8 resolves "tbl_item8", the zone
        // table.
        tables.findViewById(app.getResources().getIdentifier("tbl_item" + n, "id", app.getPackageName())).performClick();
        return follow(tables);
    }

    private static ListView list(Activity screen) {
        ViewGroup g = screen.findViewById(android.R.id.content);
        // Walks down the last child of each level from the content root until it reaches a
        // ListView; a last child that is not a ViewGroup makes the cast throw.
        while (!(g instanceof ListView)) {
            g = (ViewGroup) g.getChildAt(g.getChildCount() - 1);
        }
        return (ListView) g;
    }

    private static void save(String name) {
        AlertDialog d = latest();
        ((EditText) d.findViewById(R.id.editText)).setText(name);
        press(d, BUTTON_POSITIVE);
    }

    private static int pos(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object o = rows.getAdapter().getItem(i);
            // Tax rows are cls_cat_item3; items of any other type are cast to cls_cat_item2.
            String s = o instanceof cls_cat_item3 ? ((cls_cat_item3) o).getName() : ((cls_cat_item2) o).getName();
            if (name.equals(s)) return i;
        }
        // -1 means absent, which the delete and rename checks assert.
        return -1;
    }

    private static View row(ListView rows, String name) {
        return AppSetup.row(rows, pos(rows, name));
    }
}
