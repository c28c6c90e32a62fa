/*
 * Walks an inventory count from MainActivity's inventory tile through the count sheet, the product
 * picker and the count entry. It then checks what confirming the sheet writes to DB, and that the
 * PDF of the confirmed sheet names the product. Results between screens are passed by hand: each
 * activity started for result is opened from its intent, and its result intent is fed back to the
 * sheet with receiveResult. A second test checks how the picker prints a stock just under a whole
 * number.
 */
package com.welmelin.distribybasic;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.welmelin.distribybasic.AppSetup.menu;
import static com.welmelin.distribybasic.AppSetup.next;
import static com.welmelin.distribybasic.AppSetup.open;
import static com.welmelin.distribybasic.AppSetup.press;
import static com.welmelin.distribybasic.AppSetup.row;
import static com.welmelin.distribybasic.AppSetup.text;
import static com.welmelin.distribybasic.StockEntryTest.storeOperation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_produit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Inventory: List_inv, add_inv, List_produit_inv, add_produit_list_inv. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    @Test
    public void countSheetMovesStockByTheCountedGapAndExportsItsPdf() throws Exception {
        // The product and, through storeOperation, the stock that the count later reports as
        // qte_th 2.5 are seeded after launch and before any inventory screen reads them.
        MainActivity main = open(MainActivity.class, AppSetup.launch());
        Context app = RuntimeEnvironment.getApplication();
        DB db = new DB(app);
        db.Insert_Produit_Direct(new cls_produit(0, "Sucre", "111", "222", null, 1, 2, 0, 12, 4, 0, 1, 0, ""));
        storeOperation(db, 5, 2, 2.5);

        main.findViewById(R.id.main_item9).performClick();
        List_inv list = open(List_inv.class, next(main, List_inv.class));
        list.findViewById(R.id.add).performClick();
        // Opening a new sheet already stores it as operation 2 of type 7.
        add_inv sheet = open(add_inv.class, next(list, add_inv.class));
        assertEquals(7, db.Get_Operation_Depot(2).getType_operation());

        sheet.findViewById(R.id.add_article).performClick();
        // The picker is started for result. The test opens it from that intent, chooses the first
        // product and hands its result intent back to the sheet.
        Intent choose = shadowOf(sheet).getNextStartedActivityForResult().intent;
        List_produit_inv products = open(List_produit_inv.class, choose);
        row(products.findViewById(R.id.list_produit), 0).performClick();
        products.findViewById(R.id.add).performClick();
        shadowOf(sheet).receiveResult(choose, Activity.RESULT_OK, shadowOf(products).getResultIntent());

        ((LinearLayout) sheet.findViewById(R.id.data_view)).getChildAt(0).performClick();
        // Tapping the product line on the sheet starts the count screen and passes the theoretical
        // quantity 2.5 as qte_th.
        Intent count = shadowOf(sheet).getNextStartedActivityForResult().intent;
        assertEquals(2.5, count.getDoubleExtra("qte_th", 0), 0);
        add_produit_list_inv counting = open(add_produit_list_inv.class, count);
        counting.findViewById(R.id.inpute_qte).performClick();
        AlertDialog qte = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) qte.findViewById(R.id.pack)).setText("3");
        // 3 is typed in the pack field of the quantity dialog and accepted, so the counted
        // quantity is 3.
        press(qte, BUTTON_POSITIVE);
        counting.findViewById(R.id.add).performClick();
        shadowOf(sheet).receiveResult(count, Activity.RESULT_OK, shadowOf(counting).getResultIntent());

        // Menu item 1, once confirmed, validates the sheet. Its status becomes 2, a movement
        // records the gap 3 - 2.5 = 0.5, and the detail keeps the counted 3.
        menu(sheet, 1);
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.inv_alert9), ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.Get_Operation_Depot(2).getStatus());
        cls_mouvement gap = (cls_mouvement) db.Get_All_Mouvement_By_Operation(2).get(0);
        assertEquals(0.5, gap.getQte(), 1e-9);
        assertEquals(3.0, db.Get_Details_Inv(gap.getId()).getQte_ph(), 0);
        // Net stock is then 2.5 + 0.5 = 3.0, read as positive movements minus negative ones.
        assertEquals(3.0, db.Get_Qte_Produit_positive(1) - db.Get_Qte_Produit_negative(1), 1e-9);

        // The confirmed sheet is reopened from the intent the sheet starts next, and its exported
        // PDF text must contain the product name.
        add_inv confirmed = open(add_inv.class, next(sheet, add_inv.class));
        assertTrue(StockEntryTest.pdfShown(confirmed).contains("Sucre"));
    }

    // A stock a hair under three packs of 12 shows as three packs in the product picker of a count sheet.
    @Test
    public void stockJustUnderWholePacksShowsTheWholePacks() throws Exception {
        // launch() is called only for the app state it prepares; its intent is not used.
        AppSetup.launch();
        DB db = new DB(RuntimeEnvironment.getApplication());
        db.Insert_Produit_Direct(new cls_produit(0, "Sucre", "111", "222", null, 1, 2, 0, 12, 4, 0, 1, 0, ""));
        storeOperation(db, 5, 2, 2.9999);
        List_produit_inv products = open(List_produit_inv.class, new Intent());
        // A stored 2.9999 must print as "3[0]", so the picker does not cut the value down to 2.
        assertEquals("3[0]", text(row(products.findViewById(R.id.list_produit), 0), R.id.txt_qte));
    }
}
