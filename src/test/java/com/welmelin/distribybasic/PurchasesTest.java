/*
 * Exercises purchases and purchase returns end to end under Robolectric. setUp seeds supplier 1
 * and product 1. Each test either walks the screens from a home tile or opens an editor on an
 * operation written by store. It fills the editor through the result-returning screens via
 * supplier and line, then checks total texts, payment rows, stock and the saved operation. The
 * figures all follow from product 1: one pack is 12 × 4 = 48 before tax and 57.12 with 19 %, so
 * ten packs come to 571.20. Saved ids are read from the intent with which an editor restarts
 * itself after saving.
 */
package com.welmelin.distribybasic;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.welmelin.distribybasic.AppSetup.await;
import static com.welmelin.distribybasic.AppSetup.forResult;
import static com.welmelin.distribybasic.AppSetup.idle;
import static com.welmelin.distribybasic.AppSetup.menu;
import static com.welmelin.distribybasic.AppSetup.next;
import static com.welmelin.distribybasic.AppSetup.open;
import static com.welmelin.distribybasic.AppSetup.pairPrinter;
import static com.welmelin.distribybasic.AppSetup.pick;
import static com.welmelin.distribybasic.AppSetup.press;
import static com.welmelin.distribybasic.AppSetup.row;
import static com.welmelin.distribybasic.AppSetup.stock;
import static com.welmelin.distribybasic.AppSetup.text;
import static com.welmelin.distribybasic.AppSetup.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_numeration;
import com.welmelin.distribybasic.model.cls_obj_print;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.welmelin.distribybasic.model.cls_paiement;
import com.welmelin.distribybasic.model.cls_produit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

/** Purchases and purchase returns: List_Achat, add_achat, add_achat_rapide, add_produit_list, List_retour_achat, add_retour_achat, add_retour_achat_rapide. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    /**
     * Fields are set again before every test by setUp.
     */
    Context app;
    DB db;
    Intent main;

    @Before
    public void setUp() throws Exception {
        main = AppSetup.launch();
        app = RuntimeEnvironment.getApplication();
        db = new DB(app);
        // Supplier 1 with balance 0; supplier() picks it, and its name appears on receipts.
        db.Insert_Fourn(new cls_fourn(1, "Moulins du Sud", "", 1, "", "", "", "", 0, 0, "", "", "", "", "", "", "", "", "", 0, 0, "", "", 0));
        // product 1: unit code 111, carton code 222, 12 a pack, bought at 4, TVA 19 %
        db.Insert_Produit(new cls_produit(0, "Sucre", "111", "222", null, 1, 2, 0, 12, 4, 0, 3, 0, ""), 1);
    }

    // Tile 4, List_Achat in mode2, add_achat with a supplier, a line from add_produit_list, a date and
    // a 10 % discount; confirmed and paid in cash: payment row, stock and average cost.
    @Test
    public void purchaseIsConfirmedAndPaid() {
        // Mode mode2 makes List_Achat's "+" open add_achat; without it, quickPurchaseByScan shows
        // add_achat_rapide opening instead.
        new DB_META(app).Update_Mode_UI("mode2");
        MainActivity home = open(MainActivity.class, main);
        home.findViewById(R.id.main_item4).performClick();
        List_Achat list = open(List_Achat.class, next(home, List_Achat.class));
        list.findViewById(R.id.add).performClick();
        add_achat a = open(add_achat.class, next(list, add_achat.class));
        supplier(a);
        a.findViewById(R.id.add_article).performClick();
        Intent start = forResult(a, add_produit_list.class);
        // The line is 10 packs of product 1.
        shadowOf(a).receiveResult(start, Activity.RESULT_OK, line(start, "10"));
        // Month 0 is January in the picker's numbering; the day 15 is checked as J below.
        pick(a.findViewById(R.id.inpute_date), 2025, 0, 15);
        ((EditText) a.findViewById(R.id.get_remise)).setText("10");
        // 10 packs is 480 before tax; less 10 % it is 432, and × 1.19 gives 514.08.
        assertEquals("514.08 DA", text(a, R.id.inpute_ttc));

        // Menu item 1 confirms, and a payment dialog follows.
        menu(a, 1);
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) pay.findViewById(R.id.mode_paiement)).setSelection(1);
        // Picking a payment mode fills the amount field with the total once the main looper has
        // run.
        idle();
        assertEquals("514.08", ((EditText) pay.findViewById(R.id.inpute_montant)).getText().toString());
        press(pay, BUTTON_POSITIVE);

        // After paying, the editor restarts itself with the saved operation id.
        int id = next(a, add_achat.class).getIntExtra("ID", 0);
        cls_operation op = db.Get_Operation_Depot(id);
        assertEquals(2, op.getStatus());
        assertEquals(15, op.getJ());
        assertEquals(10, op.getGlobal_remise(), 0.001);
        assertEquals(514.08, db.Get_Paiement_By_Operation(id).getValeur(), 0.001);
        assertEquals(10, stock(), 0.001);
        // The new average cost, 3.6, is the price 4 less the 10 % discount.
        assertEquals(3.6, db.Get_Produit(1).getPrix_mp(), 0.001);
    }

    // A confirmed purchase is reopened (payment and stock undone), then the draft is deleted from the list.
    @Test
    public void purchaseIsReopenedThenDeleted() throws Exception {
        // A confirmed (status 2) purchase of 10 packs.
        int id = store(1, 2, 10);
        add_achat a = open(add_achat.class, new Intent(app, add_achat.class).putExtra("ID", id));
        // Menu item 2 reopens the purchase; its work runs off the main thread, so the test waits
        // for the restart intent.
        menu(a, 2);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Reopening puts the purchase back to status 1, removes its payment and takes its 10 packs
        // out of stock.
        assertEquals(1, db.Get_Operation_Depot(id).getStatus());
        assertEquals(id, next(a, add_achat.class).getIntExtra("ID", 0));
        assertNull(db.Get_Paiement_By_Operation(id));
        assertEquals(0, stock(), 0.001);

        List_Achat list = open(List_Achat.class, new Intent(app, List_Achat.class));
        row(list.findViewById(R.id.list_achats), 0).findViewById(R.id.btn_sup).performClick();
        // Deleting the now unconfirmed purchase asks for confirmation first.
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.achat_alert4), ShadowToast.getTextOfLatestToast());
        assertTrue(db.Get_All_Operation_Type(1).isEmpty());
    }

    // A confirmed purchase is printed on a paired 80 mm printer and exported to PDF for pdf_viewer2.
    @Test
    public void purchaseIsPrintedAndExported() throws Exception {
        int id = store(1, 2, 10);
        add_achat a = open(add_achat.class, new Intent(app, add_achat.class).putExtra("ID", id));
        pairPrinter(true);
        a.findViewById(R.id.print).performClick();
        // Printing first asks for a printer; row 0 is the paired one.
        row(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_person), 0).performClick();
        // Printing finishes asynchronously; the receipt text appears under the EscPosPrinter log
        // tag.
        await(() -> !ShadowLog.getLogsForTag("EscPosPrinter").isEmpty());
        String receipt = ShadowLog.getLogsForTag("EscPosPrinter").get(0).msg;
        assertTrue(receipt, receipt.contains("Moulins du Sud") && receipt.contains("Sucre") && receipt.contains("571.20"));

        a.findViewById(R.id.to_pdf).performClick();
        Intent viewer = next(a, pdf_viewer2.class);
        assertEquals("BL_Achats", viewer.getStringExtra("type_pdf"));
        // The PDF is written beside the databases under the name passed in the extra. ISO-8859-1
        // maps each byte to one char, so plain strings in the file can be searched.
        File pdf = app.getDatabasePath(viewer.getStringExtra("name_pdf") + ".pdf");
        String body = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(body.contains("Sucre") && body.contains("571.20"));
    }

    // Tile 4 in mode1 opens add_achat_rapide; a scanned carton code adds a pack, confirmed and paid.
    @Test
    public void quickPurchaseByScan() {
        MainActivity home = open(MainActivity.class, main);
        home.findViewById(R.id.main_item4).performClick();
        List_Achat list = open(List_Achat.class, next(home, List_Achat.class));
        list.findViewById(R.id.add).performClick();
        // With no mode set, "+" opens the quick editor.
        add_achat_rapide a = open(add_achat_rapide.class, next(list, add_achat_rapide.class));
        supplier(a);
        a.findViewById(R.id.read_code).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "222"));
        assertEquals("57.12 DA", text(a, R.id.inpute_ttc));

        menu(a, 1);
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) pay.findViewById(R.id.mode_paiement)).setSelection(1);
        idle();
        press(pay, BUTTON_POSITIVE);
        int id = next(a, add_achat_rapide.class).getIntExtra("ID", 0);
        assertEquals(2, db.Get_Operation_Depot(id).getStatus());
        assertEquals(57.12, db.Get_Paiement_By_Operation(id).getValeur(), 0.001);
        assertEquals(1, stock(), 0.001);
    }

    // A product from choose_product opens the line dialog (packs, pieces, expiry); rows reopen it.
    @Test
    public void quickPurchaseLineDialogWithExpiry() {
        // ID 0 opens a new quick purchase.
        add_achat_rapide a = open(add_achat_rapide.class, new Intent(app, add_achat_rapide.class).putExtra("ID", 0));
        supplier(a);
        a.findViewById(R.id.actv2).performClick();
        shadowOf(a).receiveResult(forResult(a, choose_product.class), Activity.RESULT_OK, new Intent().putExtra("product_selected", 1));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        type(d, R.id.pack, "2");
        // 2 packs and 6 pieces of 12 are stored as 2.5 packs.
        type(d, R.id.piece, "6");
        d.findViewById(R.id.checkBox_exp).performClick();
        // Month 5 in the picker is June, stored as M 6.
        pick(d.findViewById(R.id.inpute_date), 2027, 5, 30);
        press(d, BUTTON_POSITIVE);
        // Menu item 0 saves without a payment dialog, and the editor restarts with the id.
        menu(a, 0);

        int id = next(a, add_achat_rapide.class).getIntExtra("ID", 0);
        cls_mouvement m = (cls_mouvement) db.Get_All_Mouvement_By_Operation(id).get(0);
        assertEquals(2.5, m.getQte(), 0.001);
        assertEquals(30, m.getJ());
        assertEquals(6, m.getM());
        assertEquals(2027, m.getY());
        ((LinearLayout) a.findViewById(R.id.data_view)).getChildAt(0).performClick();
        assertEquals("2", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pack)).getText().toString());
    }

    // Tile 7, List_retour_achat in mode2, add_retour_achat with a line from add_produit_list, confirmed as a
    // cash refund: stock falls and the refund is recorded.
    @Test
    public void purchaseReturnIsRefunded() {
        // The stored purchase puts 10 packs in stock for the return to take from.
        store(1, 2, 10);
        new DB_META(app).Update_Mode_UI("mode2");
        MainActivity home = open(MainActivity.class, main);
        home.findViewById(R.id.main_item7).performClick();
        List_retour_achat list = open(List_retour_achat.class, next(home, List_retour_achat.class));
        list.findViewById(R.id.add).performClick();
        add_retour_achat r = open(add_retour_achat.class, next(list, add_retour_achat.class));
        supplier(r);
        r.findViewById(R.id.add_article).performClick();
        Intent start = forResult(r, add_produit_list.class);
        // Two packs are returned: 2 × 57.12 = 114.24, and stock falls from 10 to 8.
        shadowOf(r).receiveResult(start, Activity.RESULT_OK, line(start, "2"));

        menu(r, 1);
        AlertDialog conf = ShadowAlertDialog.getLatestAlertDialog();
        // The second method records a cash refund, stored as payment type 3.
        conf.findViewById(R.id.methode2).performClick();
        press(conf, BUTTON_POSITIVE);
        int id = next(r, add_retour_achat.class).getIntExtra("ID", 0);
        cls_paiement refund = db.Get_Paiement_By_Operation(id);
        assertEquals(3, refund.getType_paiement());
        assertEquals(114.24, refund.getValeur(), 0.001);
        assertEquals(8, stock(), 0.001);
    }

    // A return confirmed as a credit note lowers the debt to the supplier (-571.20 + 57.12) on its PDF.
    @Test
    public void purchaseReturnCreditNoteShowsTheNewBalanceOnItsPdf() throws Exception {
        store(1, 2, 10);
        // Type 5 marks the credit note.
        Intent again = confirmedCreditNoteOfOnePack();
        assertEquals(5, db.Get_Paiement_By_Operation(again.getIntExtra("ID", 0)).getType_paiement());
        String body = StockEntryTest.pdfShown(open(add_retour_achat.class, again));
        // The PDF shows the old balance -571.20 and the new one, -571.20 + 57.12 = -514.08.
        assertTrue(body.contains("-571.20"));
        assertTrue(body.contains("-514.08"));
    }

    // The return stores the supplier's balance with the purchase's confirmed payment in it: 200 paid less 571.20 bought.
    @Test
    public void returnStoresTheSupplierBalanceWithItsPayments() {
        int bought = store(1, 2, 10);
        // A 200 payment is tied to the purchase, so the balance stored on the return is 200 -
        // 571.20 = -371.20.
        db.Insert_Paiement_With_ID(new cls_paiement(60, 1, bought, 1, 1, 2, 200, 2024, 1, 1, 2, "P1", 0, 0, 0, ""));
        int id = confirmedCreditNoteOfOnePack().getIntExtra("ID", 0);
        assertEquals(-371.20, db.Get_Operation_Depot(id).getOld_solde(), 0.001);
    }

    // A purchase line opened and added back as it is comes back as not edited.
    @Test
    public void aPurchaseLineLeftAsItIsComesBackNotEdited() {
        add_achat a = open(add_achat.class, new Intent(app, add_achat.class).putExtra("ID", 0));
        supplier(a);
        a.findViewById(R.id.add_article).performClick();
        Intent start = forResult(a, add_produit_list.class);
        shadowOf(a).receiveResult(start, Activity.RESULT_OK, line(start, "1"));
        ((LinearLayout) a.findViewById(R.id.data_view)).getChildAt(0).performClick();
        add_produit_list edit = open(add_produit_list.class, forResult(a, add_produit_list.class));
        edit.findViewById(R.id.add).performClick();
        assertEquals(0, shadowOf(edit).getResultIntent().getIntExtra("is_update", 1));
    }

    // Tile 7 in mode1 opens add_retour_achat_rapide; a scanned line counts in the totals at once and in
    // the credit note recorded on confirmation.
    @Test
    public void quickPurchaseReturnByScan() {
        store(1, 2, 10);
        MainActivity home = open(MainActivity.class, main);
        home.findViewById(R.id.main_item7).performClick();
        List_retour_achat list = open(List_retour_achat.class, next(home, List_retour_achat.class));
        list.findViewById(R.id.add).performClick();
        add_retour_achat_rapide r = open(add_retour_achat_rapide.class, next(list, add_retour_achat_rapide.class));
        supplier(r);
        r.findViewById(R.id.read_code).performClick();
        shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "222"));
        // The total shows one pack, 57.12, before anything is confirmed.
        assertEquals("57.12", text(r, R.id.totat_ttc));

        menu(r, 1);
        // Confirming the quick return records a credit note without a refund choice; stock falls
        // from 10 to 9.
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        int id = next(r, add_retour_achat_rapide.class).getIntExtra("ID", 0);
        cls_paiement note = db.Get_Paiement_By_Operation(id);
        assertEquals(5, note.getType_paiement());
        assertEquals(57.12, note.getValeur(), 0.001);
        assertEquals(9, stock(), 0.001);
    }

    // The status filter of List_Achat shows only the confirmed purchase.
    @Test
    public void listFiltersByStatus() {
        // One draft (status 1) and one confirmed (status 2) purchase, one pack each.
        store(1, 1, 1);
        store(1, 2, 2);
        List_Achat list = open(List_Achat.class, new Intent(app, List_Achat.class));
        assertEquals(2, ((ListView) list.findViewById(R.id.list_achats)).getAdapter().getCount());
        list.findViewById(R.id.filter).performClick();
        AlertDialog f = ShadowAlertDialog.getLatestAlertDialog();
        // This box narrows the list to the confirmed purchase.
        f.findViewById(R.id.checkBox_filter2).performClick();
        press(f, BUTTON_POSITIVE);
        ListView rows = list.findViewById(R.id.list_achats);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(2, ((cls_operation) rows.getAdapter().getItem(0)).getStatus());
    }

    // Without a signed-in user, "+" stops at 13 operations and the dialog's button opens licence.
    @Test
    public void trialLimitStopsNewReturns() {
        // Thirteen draft purchases reach the limit for a user who is not signed in.
        for (int i = 0; i < 13; i++) store(1, 1, 1);
        List_retour_achat list = open(List_retour_achat.class, new Intent(app, List_retour_achat.class));
        list.findViewById(R.id.add).performClick();
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button of the limit dialog starts licence; next fails if it did not.
        press(gate, AlertDialog.BUTTON_NEGATIVE);
        next(list, licence.class);
    }

    // A fixed-amount global discount is its share of the total, once for all lines (720 less 72 is 648).
    @Test
    public void fixedAmountDiscountIsTakenInFull() {
        // Type 1 is a purchase and 3 a return. Lines of 10 and 5 packs make 15 × 48 = 720, less
        // the fixed 72 gives 648, and × 1.19 gives 771.12.
        for (int type : new int[]{1, 3}) {
            int id = store(type, 1, 72, 2, 10, 5);
            Class<? extends Activity> c = type == 1 ? add_achat.class : add_retour_achat.class;
            Activity a = open(c, new Intent(app, c).putExtra("ID", id));
            assertEquals("648.00 DA", text(a, R.id.inpute_ht));
            assertEquals("771.12 DA", text(a, R.id.inpute_ttc));
        }
    }

    // Number 9 is padded in a return's N°, and its 56 mm image receipt names a purchase return.
    @Test
    public void returnNumberAndImageReceipt() {
        Calendar now = Calendar.getInstance();
        // Last number 8 for returns in the current month, so a new return gets 9, padded to
        // "RA09/".
        db.Insert_Numeration(new cls_numeration(0, 3, 8, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1));
        add_retour_achat r = open(add_retour_achat.class, new Intent(app, add_retour_achat.class).putExtra("ID", 0));
        assertTrue(text(r, R.id.inpute_nreception).startsWith("RA09/"));

        int id = store(3, 1, 1);
        add_retour_achat_rapide q = open(add_retour_achat_rapide.class, new Intent(app, add_retour_achat_rapide.class).putExtra("ID", id));
        r = open(add_retour_achat.class, new Intent(app, add_retour_achat.class).putExtra("ID", id));
        String label = app.getString(R.string.operation) + app.getString(R.string.achat_item3);
        // Row 4 of each editor's 56 mm receipt ends with the operation label of a purchase return.
        for (ArrayList<cls_obj_print> rows : new ArrayList[]{r.GET_BILL_56_Array(), q.GET_BILL_56_Array()}) {
            assertTrue(rows.get(4).getContent().endsWith(label));
        }
    }

    /**
     * No discount, discount kind 1, and a single line.
     */
    int store(int type, int status, double qte) {
        return store(type, status, 0, 1, qte);
    }

    /** A stored operation of supplier 1 with one line of product 1 (pu 4, TVA 19 %) per quantity, as the editors write it. */
    int store(int type, int status, double remise, int typeRemise, double... qtes) {
        // The order row reserves the next id before the lines and the operation that use it.
        int id = db.Get_Next_Id("order_operation") + 1;
        db.Insert_Operation_Order(new cls_order_operation(id, 1));
        // Each quantity becomes its own line of product 1 at price 4, tax 19 and pack 12.
        for (double q : qtes) db.Insert_Mouvement(new cls_mouvement(0, id, 1, 1, 0, 0, 0, q, 4, 0, 0, 19, 12));
        // The discount kind goes beside the operation; kind 2 takes remise as a fixed amount, as
        // fixedAmountDiscountIsTakenInFull shows.
        db.Insert_Operation(new cls_operation(id, 1, "T" + id, 2024, 1, 1, type, 1, status, 0, 0, remise, 0, 0), typeRemise);
        return id;
    }

    /** A new add_retour_achat for supplier 1 with one pack of product 1, confirmed as a credit note; the intent that reopens it. */
    Intent confirmedCreditNoteOfOnePack() {
        add_retour_achat r = open(add_retour_achat.class, new Intent(app, add_retour_achat.class).putExtra("ID", 0));
        supplier(r);
        r.findViewById(R.id.add_article).performClick();
        Intent start = forResult(r, add_produit_list.class);
        // A single pack is returned, worth 57.12 with tax.
        shadowOf(r).receiveResult(start, Activity.RESULT_OK, line(start, "1"));
        menu(r, 1);
        // Menu item 1 confirms; the positive button keeps the default choice, which records a
        // credit note (type 5).
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        return next(r, add_retour_achat.class);
    }

    /** The supplier field opens choose_fourn; supplier 1 comes back. */
    static void supplier(Activity a) {
        a.findViewById(R.id.actv).performClick();
        // forResult asserts that choose_fourn was started and returns its intent; the reply picks
        // supplier 1.
        shadowOf(a).receiveResult(forResult(a, choose_fourn.class), Activity.RESULT_OK, new Intent().putExtra("fourn_selected", 1));
    }

    /** add_produit_list as the editors start it: product 1 from choose_product, the packs typed in its quantity dialog. */
    static Intent line(Intent start, String packs) {
        add_produit_list l = open(add_produit_list.class, start);
        l.findViewById(R.id.inpute_produit).performClick();
        // The chooser returns product 1 to the line screen.
        shadowOf(l).receiveResult(forResult(l, choose_product.class), Activity.RESULT_OK, new Intent().putExtra("product_selected", 1));
        // The quantity field opens the packs dialog; only packs are typed, so pieces stay at their
        // default.
        l.findViewById(R.id.inpute_qte).performClick();
        AlertDialog qte = ShadowAlertDialog.getLatestAlertDialog();
        type(qte, R.id.pack, packs);
        press(qte, BUTTON_POSITIVE);
        l.findViewById(R.id.add).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
        // The result intent is what the editor receives back as the new line.
        return shadowOf(l).getResultIntent();
    }
}
