/*
 * Drives stock entries in Robolectric and checks what they leave in the database. setUp launches
 * the app and stores product 1. Each test either goes through List_Entrer into add_entrer (in
 * mode2) or add_entrer_rapide, or starts from a row made by storeOperation. It then asserts the
 * operation status (1 after a save, 2 after a confirm), stock quantity, average cost, printed text
 * or PDF. The static helpers are shared with StockExitTest and build lines of product 1, so they
 * rely on the product that setUp inserts.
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
import static com.welmelin.distribybasic.AppSetup.sql;
import static com.welmelin.distribybasic.AppSetup.type;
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

import com.google.zxing.integration.android.IntentIntegrator;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_order_operation;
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

/** Stock entries: List_Entrer, add_entrer, add_entrer_rapide, add_produit_list_mov. */
@RunWith(RobolectricTestRunner.class)
public class StockEntryTest {

    Context app;
    DB db;

    @Before
    public void setUp() throws Exception {
        AppSetup.launch();
        app = RuntimeEnvironment.getApplication();
        // This DB works on the same application context as the screens, which is how the tests
        // read what the screens saved.
        db = new DB(app);
        // product 1: "Sucre", unit code 111, carton code 222, colisage 12, purchase price 4
        db.Insert_Produit_Direct(new cls_produit(0, "Sucre", "111", "222", null, 1, 2, 0, 12, 4, 0, 1, 0, ""));
    }

    /** The line screen as add_entrer / add_sortie start it: product from choose_product, 2 packs 6 pieces at 5. */
    static Intent lineFromLineScreen(Intent start) {
        add_produit_list_mov line = open(add_produit_list_mov.class, start);
        line.findViewById(R.id.inpute_produit).performClick();
        // The result of choose_product carries only product_selected 1, the product stored in
        // setUp.
        shadowOf(line).receiveResult(forResult(line, choose_product.class), Activity.RESULT_OK, new Intent().putExtra("product_selected", 1));
        line.findViewById(R.id.inpute_qte).performClick();
        AlertDialog qte = ShadowAlertDialog.getLatestAlertDialog();
        type(qte, R.id.pack, "2");
        type(qte, R.id.piece, "6");
        // 2 packs and 6 pieces with a colisage of 12 come to 2 + 6/12 = 2.5 packs, the stock the
        // confirm test expects.
        press(qte, BUTTON_POSITIVE);
        ((EditText) line.findViewById(R.id.inpute_pu)).setText("5");
        line.findViewById(R.id.add).performClick();
        // The add button ends the line screen with RESULT_OK, and its result intent is what the
        // caller's receiveResult is given.
        assertEquals(Activity.RESULT_OK, shadowOf(line).getResultCode());
        return shadowOf(line).getResultIntent();
    }

    /** A stored operation of the given type and status with one line of product 1, as the add_* screens write it. */
    static int storeOperation(DB db, int type, int status, double qte) {
        // Get_Next_Id plus one gives the new id: on empty tables the first call yields 1, which is
        // why tests open ID 1 and the PDF holds "T1".
        int id = db.Get_Next_Id("order_operation") + 1;
        db.Insert_Operation_Order(new cls_order_operation(id, 1));
        // One line of product 1 with quantity qte, price 4 and colisage 12, matching the product
        // row.
        db.Insert_Mouvement(new cls_mouvement(0, id, 1, 1, 0, 0, 0, qte, 4, 0, 0, 0, 12));
        // Type 5 is what add_entrer passes as tp_op and 6 what add_sortie passes; the "T" + id
        // code is what the PDF test finds as "T1".
        db.Insert_Operation(new cls_operation(id, 0, "T" + id, 2024, 1, 1, type, 0, status, 0, 0, 0, 0, 0));
        return id;
    }

    /** Prints through the app's printer choice: Bluetooth allowed and on, one paired printer picked. */
    static String printOnPairedPrinter(Activity screen) throws InterruptedException {
        pairPrinter(true);
        screen.findViewById(R.id.print).performClick();
        // Row 0 of the printer list dialog is the one paired printer that pairPrinter(true) sets
        // up.
        row(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_person), 0).performClick();
        // EscPosPrinter here logs printed text under its tag. The wait ends once printing has run,
        // which happens later than the click.
        await(() -> !ShadowLog.getLogsForTag("EscPosPrinter").isEmpty());
        String ok = screen.getString(R.string.printer_ok);
        // idle() runs the main looper on every poll so the printer_ok toast queued after printing
        // can appear.
        await(() -> { idle(); return ok.equals(ShadowToast.getTextOfLatestToast()); });
        return ShadowLog.getLogsForTag("EscPosPrinter").get(0).msg;
    }

    /** The PDF that a screen's to_pdf made and handed to pdf_viewer2, as text. */
    static String pdfShown(Activity screen) throws Exception {
        screen.findViewById(R.id.to_pdf).performClick();
        Intent viewer = next(screen, pdf_viewer2.class);
        // The file is looked up in the database folder under the name_pdf extra plus ".pdf".
        File pdf = screen.getDatabasePath(viewer.getStringExtra("name_pdf") + ".pdf");
        // ISO-8859-1 maps every byte to one char, so binary parts of the file decode without error
        // and plain words like "Sucre" can be searched.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF"));
        return text;
    }

    @Test
    public void entryWithLinesFromTheLineScreenIsSavedThenConfirmed() throws Exception {
        // mode2 makes the list's add button open add_entrer; without it, as in the quick-entry
        // test, it opens add_entrer_rapide.
        new DB_META(app).Update_Mode_UI("mode2");
        List_Entrer list = open(List_Entrer.class, new Intent());
        list.findViewById(R.id.add).performClick();
        add_entrer entry = open(add_entrer.class, next(list, add_entrer.class));

        entry.findViewById(R.id.add_article).performClick();
        Intent start = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(5, start.getIntExtra("tp_op", 0));
        shadowOf(entry).receiveResult(start, Activity.RESULT_OK, lineFromLineScreen(start));
        // Menu item 0 saves: status 1 and still no stock, so saving alone moves no quantity.
        menu(entry, 0);
        assertEquals(app.getString(R.string.entrer_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.Get_Operation_Depot(1).getStatus());
        assertEquals(0.0, db.Get_Qte_Produit_positive(1), 0);

        add_entrer saved = open(add_entrer.class, next(entry, add_entrer.class));
        // Menu item 1 confirms and adds the 2.5 packs to stock. The average cost becomes 5, the
        // price typed on the line screen, with no earlier stock to average against.
        menu(saved, 1);
        assertEquals(app.getString(R.string.entrer_alert9), ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.Get_Operation_Depot(1).getStatus());
        assertEquals(2.5, db.Get_Qte_Produit_positive(1), 1e-9);
        assertEquals(5.0, db.Get_Produit_PMP(1), 1e-9);
        // Saving and confirming each start add_entrer again, so this third screen is the confirmed
        // entry.
        assertTrue(pdfShown(open(add_entrer.class, next(saved, add_entrer.class))).contains("Sucre"));
    }

    @Test
    public void quickEntryTakesPickedLineWithExpiryAndScannedCode() {
        List_Entrer list = open(List_Entrer.class, new Intent());
        list.findViewById(R.id.add).performClick();
        add_entrer_rapide entry = open(add_entrer_rapide.class, next(list, add_entrer_rapide.class));

        entry.findViewById(R.id.actv2).performClick();
        shadowOf(entry).receiveResult(forResult(entry, choose_product.class), Activity.RESULT_OK, new Intent().putExtra("product_selected", 1));
        AlertDialog line = ShadowAlertDialog.getLatestAlertDialog();
        type(line, R.id.pack, "3");
        // The picked month 4 counts from 0 and is stored as M = 5.
        line.findViewById(R.id.checkBox_exp).performClick();
        pick(line.findViewById(R.id.inpute_date), 2030, 4, 20);
        press(line, BUTTON_POSITIVE);

        entry.findViewById(R.id.read_code).performClick();
        Intent scan = shadowOf(entry).getNextStartedActivityForResult().intent;
        // 222 is the carton code of product 1, so the scan adds a second line of 1 pack.
        shadowOf(entry).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "222"));
        menu(entry, 0);

        ArrayList<cls_mouvement> lines = db.Get_All_Mouvement_By_Operation(1);
        assertEquals(2, lines.size());
        assertEquals(3.0, lines.get(0).getQte(), 0);
        assertEquals(20, lines.get(0).getJ());
        assertEquals(5, lines.get(0).getM());
        assertEquals(2030, lines.get(0).getY());
        assertEquals(1.0, lines.get(1).getQte(), 0);
    }

    @Test
    public void confirmedEntryReopensOnceAndItsDraftIsDeletedFromTheList() throws Exception {
        storeOperation(db, 5, 2, 2);
        add_entrer_rapide entry = open(add_entrer_rapide.class, new Intent().putExtra("ID", 1));
        // Menu item 2 reopens the entry: status goes back from 2 to 1 and add_entrer_rapide is
        // started again, after a delay, hence the wait.
        menu(entry, 2);
        await(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertEquals(1, db.Get_Operation_Depot(1).getStatus());
        next(entry, add_entrer_rapide.class);
        // A second started screen would mean the reopen ran twice.
        assertNull(shadowOf(entry).getNextStartedActivity());

        List_Entrer list = open(List_Entrer.class, new Intent());
        // The delete button of row 0 asks for confirmation; after it, both the operation and its
        // lines are gone.
        row(list.findViewById(R.id.list_bl), 0).findViewById(R.id.btn_sup).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.entrer_alert4), ShadowToast.getTextOfLatestToast());
        assertNull(db.Get_Operation_Depot(1));
        assertEquals(0, db.Get_All_Mouvement_By_Operation(1).size());
    }

    @Test
    public void confirmingAnEmptyLineKeepsTheProductsAverageCost() throws Exception {
        // pmp is set to 5 directly and the stored line has quantity 0, so confirming must keep 5
        // rather than average in the line's price 4.
        sql("UPDATE produit SET pmp = 5 WHERE id = 1");
        int id = storeOperation(db, 5, 1, 0);
        add_entrer_rapide entry = open(add_entrer_rapide.class, new Intent().putExtra("ID", id));
        menu(entry, 1);
        // Confirming here finishes later than the menu call, so the looper is run until the status
        // reads 2.
        await(() -> { idle(); return db.Get_Operation_Depot(id).getStatus() == 2; });
        assertEquals(5.0, db.Get_Produit_PMP(1), 1e-9);
    }

    @Test
    public void confirmedEntryPrintsToThePairedPrinterAndExportsItsPdf() throws Exception {
        storeOperation(db, 5, 2, 2);
        add_entrer_rapide entry = open(add_entrer_rapide.class, new Intent().putExtra("ID", 1));
        assertTrue(printOnPairedPrinter(entry).contains("Sucre"));

        String pdf = pdfShown(entry);
        assertTrue(pdf.contains("Sucre") && pdf.contains("T1"));
    }

    @Test
    public void uncheckingTheExpiryOfAQuickLineStoresNoDate() {
        int id = storeOperation(db, 5, 1, 2);
        // Giving the stored line an expiry of 1/6/2031 makes the edit dialog open with its box
        // checked.
        cls_mouvement stored = (cls_mouvement) db.Get_All_Mouvement_By_Operation(id).get(0);
        stored.setJ(1);
        stored.setM(6);
        stored.setY(2031);
        db.Update_Mouvement_Depot(stored);
        add_entrer_rapide entry = open(add_entrer_rapide.class, new Intent().putExtra("ID", id));
        row(entry.findViewById(R.id.list_data), 0).performClick();
        AlertDialog line = ShadowAlertDialog.getLatestAlertDialog();
        CheckBox exp = line.findViewById(R.id.checkBox_exp);
        assertTrue(exp.isChecked());
        exp.performClick();
        press(line, BUTTON_POSITIVE);
        menu(entry, 0);
        cls_mouvement saved = (cls_mouvement) db.Get_All_Mouvement_By_Operation(id).get(0);
        // A sum of 0 is how the test reads "no date": unchecking must clear the 1/6/2031 set
        // above.
        assertEquals(0, saved.getJ() + saved.getM() + saved.getY());
    }
}
