/*
 * Checks stock exits with the helpers of StockEntryTest. A confirmed entry from storeOperation
 * gives product 1 stock, then exits made through List_Sortier, add_sortie and add_sortie_rapide
 * are checked for status, outgoing quantity, printed text and PDF. The last two tests cover the
 * status filter of List_Sortier and the operation count after which the "+" of both lists stops
 * opening a screen.
 */
package com.welmelin.distribybasic;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.welmelin.distribybasic.AppSetup.forResult;
import static com.welmelin.distribybasic.AppSetup.idle;
import static com.welmelin.distribybasic.AppSetup.menu;
import static com.welmelin.distribybasic.AppSetup.next;
import static com.welmelin.distribybasic.AppSetup.open;
import static com.welmelin.distribybasic.AppSetup.press;
import static com.welmelin.distribybasic.AppSetup.text;
import static com.welmelin.distribybasic.StockEntryTest.storeOperation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.welmelin.distribybasic.model.cls_produit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Stock exits (List_Sortier, add_sortie, add_sortie_rapide) and the status filter and "+" gate of the two lists. */
@RunWith(RobolectricTestRunner.class)
public class StockExitTest {

    Context app;
    DB db;

    @Before
    public void setUp() throws Exception {
        AppSetup.launch();
        app = RuntimeEnvironment.getApplication();
        db = new DB(app);
        db.Insert_Produit_Direct(new cls_produit(0, "Sucre", "111", "222", null, 1, 2, 0, 12, 4, 0, 1, 0, ""));
    }

    @Test
    public void quickExitIsConfirmedWithinStockThenPrintedAndExported() throws Exception {
        // A confirmed entry of 2.5 packs is operation 1, so the exit made below becomes operation
        // 2.
        storeOperation(db, 5, 2, 2.5);
        List_Sortier list = open(List_Sortier.class, new Intent());
        list.findViewById(R.id.add).performClick();
        add_sortie_rapide exit = open(add_sortie_rapide.class, next(list, add_sortie_rapide.class));
        exit.findViewById(R.id.actv2).performClick();
        shadowOf(exit).receiveResult(forResult(exit, choose_product.class), Activity.RESULT_OK, new Intent().putExtra("product_selected", 1));
        AlertDialog line = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) line.findViewById(R.id.pack)).setText("2");
        press(line, BUTTON_POSITIVE);

        // Menu item 1 confirms: status 2, and 2 packs counted as outgoing.
        menu(exit, 1);
        assertEquals(app.getString(R.string.entrer_alert9), ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.Get_Operation_Depot(2).getStatus());
        assertEquals(2.0, db.Get_Qte_Produit_negative(1), 0);

        add_sortie_rapide confirmed = open(add_sortie_rapide.class, next(exit, add_sortie_rapide.class));
        assertTrue(StockEntryTest.printOnPairedPrinter(confirmed).contains("Sucre"));
        assertTrue(StockEntryTest.pdfShown(confirmed).contains("Sucre"));
    }

    @Test
    public void aScannedPackCountsInTheTotalAtOnce() {
        add_sortie_rapide exit = open(add_sortie_rapide.class, new Intent());
        exit.findViewById(R.id.read_code).performClick();
        // The scanner is the next started activity; its result is delivered as if it read carton
        // code 222.
        shadowOf(exit).receiveResult(shadowOf(exit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "222"));
        assertEquals(1, ((ListView) exit.findViewById(R.id.list_data)).getAdapter().getCount());
        // 48.00 is one carton of product 1: colisage 12 times price 4.
        assertEquals("48.00", text(exit, R.id.totat_ttc));
    }

    @Test
    public void exitBeyondStockIsRefusedAndStaysADraft() {
        // Only 1 pack is in stock while the line screen asks 2 + 6/12 = 2.5 packs, so confirming
        // must fail.
        storeOperation(db, 5, 2, 1);
        new DB_META(app).Update_Mode_UI("mode2");
        List_Sortier list = open(List_Sortier.class, new Intent());
        list.findViewById(R.id.add).performClick();
        add_sortie exit = open(add_sortie.class, next(list, add_sortie.class));
        exit.findViewById(R.id.add_article).performClick();
        Intent start = shadowOf(exit).getNextStartedActivityForResult().intent;
        assertEquals(6, start.getIntExtra("tp_op", 0));
        shadowOf(exit).receiveResult(start, Activity.RESULT_OK, StockEntryTest.lineFromLineScreen(start));

        menu(exit, 1);
        // The refusal toast names the product after " : ", and nothing is confirmed or taken out.
        assertEquals(app.getString(R.string.stock_empty) + " : Sucre", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.Get_Operation_Depot(2).getStatus());
        assertEquals(0.0, db.Get_Qte_Produit_negative(1), 0);
    }

    @Test
    public void listsFilterByStatus() {
        // One saved and one confirmed exit; both show until the filter is set.
        storeOperation(db, 6, 1, 1);
        storeOperation(db, 6, 2, 1);
        List_Sortier list = open(List_Sortier.class, new Intent());
        ListView rows = list.findViewById(R.id.list_bl);
        assertEquals(2, rows.getAdapter().getCount());
        list.findViewById(R.id.filter).performClick();
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) filter.findViewById(R.id.checkBox_filter2)).performClick();
        press(filter, BUTTON_POSITIVE);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(2, ((com.welmelin.distribybasic.model.cls_operation) rows.getAdapter().getItem(0)).getStatus());
    }

    @Test
    public void withoutUserThePlusOfBothListsStopsAfterTwelveOperations() {
        // Twelve operations, six entries (type 5) and six exits (type 6), still let add open a
        // screen.
        for (int i = 0; i < 12; i++) storeOperation(db, 5 + i % 2, 1, 1);
        List_Entrer entries = open(List_Entrer.class, new Intent());
        entries.findViewById(R.id.add).performClick();
        next(entries, add_entrer_rapide.class);

        // The thirteenth is an exit, yet it blocks the entry list too, so the limit counts both
        // types together; a dialog titled pro_account shows instead.
        storeOperation(db, 6, 1, 1);
        entries.findViewById(R.id.add).performClick();
        // idle() lets anything the click posted run before checking that no screen started.
        idle();
        assertNull(shadowOf(entries).getNextStartedActivity());
        assertEquals(app.getString(R.string.pro_account), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        List_Sortier exits = open(List_Sortier.class, new Intent());
        exits.findViewById(R.id.add).performClick();
        assertNull(shadowOf(exits).getNextStartedActivity());
        assertEquals(app.getString(R.string.pro_account), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
