/*
 * Drives the reports screen under Robolectric as a user would. MainActivity's tile 12 opens
 * list_rapports, and seed fills the database through DB with one supplier, client, product,
 * purchase, sale, set of payments and expense, all dated today. Each test clicks report cards,
 * answers any filter or person dialog, then reads the PDF whose name the screen passes to
 * pdf_viewer. Report text is checked for the expected figures and for leftover template tokens.
 * Printing is checked through the EscPosPrinter log and the result toast, and a Robolectric shadow
 * replaces pdfium's native calls for the document viewer test.
 */
package com.welmelin.distribybasic;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.welmelin.distribybasic.AppSetup.idle;
import static com.welmelin.distribybasic.AppSetup.pairPrinter;
import static com.welmelin.distribybasic.AppSetup.pick;
import static com.welmelin.distribybasic.AppSetup.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.print.PDFPrint;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_item_tarification;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.welmelin.distribybasic.model.cls_paiement;
import com.welmelin.distribybasic.model.cls_person;
import com.welmelin.distribybasic.model.cls_printer;
import com.welmelin.distribybasic.model.cls_produit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * report() checks each of these strings and fails if any is still present in the PDF text.
     */
    static final String[] TOKENS = {"header_text", "tb_tit", "TOTAL_TTC", "ALL_TOTAL", "XXX_", "jdoe", "TB_ROWS", "adrien", "jamal", "table_rows", "nabil"};

    /** Seeds, as the app's screens would, a supplier, a client, a product, a purchase, a sale, payments and an expense, all today. */
    static void seed() {
        Context app = RuntimeEnvironment.getApplication();
        DB db = new DB(app);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added to get a 1 to 12 month. Every seeded row
        // carries today's y, m, d, which is why the 2001 date range in later tests finds none of
        // them.
        int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
        db.Insert_Marque_Produit(new cls_cat_item2(0, "MarqueA"));
        db.Insert_Cat_Produit(new cls_cat_item2(0, "CatA"));
        db.Insert_Cat_Client(new cls_cat_item2(0, "CatCl"));
        db.Insert_Zone_Client(new cls_cat_item2(0, "ZoneA"));
        // The inserts pass id 0, so the generated ids are read back by name.
        int brand = idOf(db.Get_All_Marque_Produit(), "MarqueA"), cat = idOf(db.Get_All_Cat_Produit(), "CatA");
        // The first tariff category DB returns serves as both the client's tariff and the
        // product's 180 price at the next insert.
        int tariff = db.Get_All_Cat_Tarification().get(0).getId();
        // The id is the value Get_Next_Id returns plus one. The person row is written first and
        // the supplier row reuses its id; the client below follows the same two steps.
        int fourn = db.Get_Next_Id("person") + 1;
        db.Insert_Person(new cls_person(fourn, 1));
        db.Insert_Fourn(new cls_fourn(fourn, "FOURN A", "Ali", 0, "", "", "", "", 0, 0, "", "", "", "", "", "", "", "", "", 0, 0, "", "", 2));
        int client = db.Get_Next_Id("person") + 1;
        db.Insert_Person(new cls_person(client, 2));
        db.Insert_Client(new cls_client(client, "CLIENT A", "Omar", idOf(db.Get_All_Cat_Client(), "CatCl"), "", "", "", "", 0, 0, "", "", "", "", "", "", "", "", "", 2, 0, 1,
                tariff, 0, 0, 0, "", "", idOf(db.Get_All_Zone_Client(), "ZoneA")));
        // The product is also inserted with id 0. Being the only product, it is read back from
        // index 0 of Get_All_Produit.
        db.Insert_Produit_Direct(new cls_produit(0, "PROD A", "P1", "", null, cat, 2, 20, 1, 100, 0, 1, brand, ""));
        int prod = ((cls_produit) db.Get_All_Produit().get(0)).getId();
        // The 180 price in this tariff is what the tariff card later expects as "180.00".
        db.Insert_item_tarification(new cls_item_tarification(0, prod, tariff, 180), prod);
        // The purchase is 10 at 100, giving the 1000.00 the supplier cards expect. Its date fields
        // y + 1, 6, 30 fit the "30/06/" that the expiry card expects.
        operation(db, fourn, 1, y, m, d, new cls_mouvement(0, 0, prod, 1, y + 1, 6, 30, 10, 100, 100, 0, 0, 1));
        // The sale is 4 at 150 with 10, which fits the expected figures: 600.00 gross, 540.00
        // after 10 %, a profit of 540 − 4 × 100 = 140.00, and 10 − 4 = 6.000 left in stock.
        int sale = operation(db, client, 2, y, m, d, new cls_mouvement(0, 0, prod, 1, 0, 0, 0, 4, 150, 100, 10, 0, 1));
        // Order ids run purchase 1 and sale 2, then payments 3 to 7, so the numbers are P3 to P7.
        // The statements trace as client −540 + 200 − 20 = −360.00 and supplier −1000 + 300 − 50 =
        // −750.00.
        paiement(db, fourn, 0, 1, 300, y, m, d, 0);
        // Only this payment links to the sale, through the order id that operation returned.
        paiement(db, client, sale, 2, 200, y, m, d, 0);
        paiement(db, fourn, 0, 3, 50, y, m, d, 0);
        paiement(db, client, 0, 4, 20, y, m, d, 0);
        // "Loyer" is never inserted here, so it must already be an expense category in DB, or idOf
        // fails the test. The expense has person 0 and this category as its motif.
        paiement(db, 0, 0, 7, 30, y, m, d, idOf(db.Get_All_Cat_Depense(), "Loyer"));
    }

    /**
     * Linear search by exact name. A missing name throws an AssertionError carrying that name, so
     * seeding stops at the first unknown item.
     */
    static int idOf(List<cls_cat_item2> items, String name) {
        for (cls_cat_item2 item : items) if (item.getName().equals(name)) return item.getId();
        throw new AssertionError(name);
    }

    static int operation(DB db, int pers, int type, int y, int m, int d, cls_mouvement line) {
        // One order id ties together the order row, the movement line and the operation. It is
        // returned so that a payment can point at the operation.
        int id = db.Get_Next_Id("order_operation") + 1;
        db.Insert_Operation_Order(new cls_order_operation(id, 1));
        // The line must carry the order id before it is inserted, or the operation written next
        // would have no movement.
        line.setId_operation(id);
        db.Insert_Mouvement(line);
        // The number is "DOC" plus the id, so the purchase is DOC1 and the sale DOC2, as the
        // statement test searches for.
        db.Insert_Operation(new cls_operation(id, pers, "DOC" + id, y, m, d, type, 2, 2, 0, 0, 0, 0, 0), 1);
        return id;
    }

    static void paiement(DB db, int pers, int op, int type, double val, int y, int m, int d, int motif) {
        // Each payment takes its own order id from the same counter as operations, with kind 2
        // instead of 1, so operations and payments never share an id.
        int id = db.Get_Next_Id("order_operation") + 1;
        db.Insert_Operation_Order(new cls_order_operation(id, 2));
        db.Insert_Paiement(new cls_paiement(id, pers, op, 1, type, 2, val, y, m, d, 2, "P" + id, 0, 0, motif, "note"));
    }

    /** Opens the reports screen from the app's start (tile 12). */
    static list_rapports reports() throws Exception {
        // AppSetup.launch supplies the start intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppSetup.launch()).setup().get();
        main.findViewById(R.id.main_item12).performClick();
        // list_rapports is built from the intent that the tile click made MainActivity start.
        return Robolectric.buildActivity(list_rapports.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The PDF that the screen just opened in pdf_viewer, as text; checks that every token was replaced. */
    static String report(list_rapports lr) throws Exception {
        // Consumes the next started intent, so each call reads the PDF of exactly one card click.
        Intent next = shadowOf(lr).getNextStartedActivity();
        assertEquals(pdf_viewer.class.getName(), next.getComponent().getClassName());
        // The PDF bytes are decoded as windows-1252 so that plain text inside them can be searched
        // with contains.
        String text = new String(Files.readAllBytes(pdf(next.getStringExtra("name_pdf")).toPath()), Charset.forName("windows-1252"));
        for (String token : TOKENS) assertFalse(token + " in " + text, text.contains(token));
        return text;
    }

    static File pdf(String name) {
        // Report PDFs sit in the app's databases directory as name plus ".pdf";
        // aReportWithNoDataShowsItsMessageAndWritesNothing lists that directory.
        return new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/databases/" + name + ".pdf");
    }

    @Test
    public void eachCardWritesItsReportAndOpensTheViewer() throws Exception {
        // The screen exists before seed runs, so the assertions hold only if each card reads the
        // database when clicked.
        list_rapports lr = reports();
        seed();
        // Each row holds a card id and two strings its PDF must contain, mostly a name and a
        // figure from seed's trace, such as 540.00 for the sale, 30.00 for the expense and "P1"
        // for the product code.
        Object[][] cards = {{R.id.rapport_item1, "FOURN A", "1000.00"}, {R.id.rapport_item2, "CLIENT A", "540.00"},
                {R.id.rapport_item16, "PROD A", "1000.00"}, {R.id.rapport_item17, "10.0000", "540.00"},
                {R.id.rapport_item3, "FOURN A", "300.00"}, {R.id.rapport_item4, "CLIENT A", "200.00"},
                {R.id.rapport_item5, "FOURN A", "50.00"}, {R.id.rapport_item6, "CLIENT A", "20.00"},
                {R.id.rapport_item9, "PROD A", "20.000"}, {R.id.rapport_item12, "CLIENT A", "Omar"},
                {R.id.rapport_item13, "FOURN A", "Ali"}, {R.id.rapport_item18, "PROD A", "140.00"},
                {R.id.rapport_item20, "MarqueA", "4.000"}, {R.id.rapport_item21, "MarqueA", "540.00"},
                {R.id.rapport_item22, "CatA", "540.00"}, {R.id.rapport_item23, "PROD A", "6.000"},
                {R.id.rapport_item24, "P1", "PROD A"}, {R.id.rapport_item25, "Loyer", "30.00"},
                {R.id.rapport_item26, "Loyer", "30.00"}};
        for (Object[] card : cards) {
            lr.findViewById((int) card[0]).performClick();
            String text = report(lr);
            assertTrue(card[1] + " in " + text, text.contains((String) card[1]));
            assertTrue(card[2] + " in " + text, text.contains((String) card[2]));
        }
    }

    @Test
    public void filterCardsBuildTheReportOfTheChosenItem() throws Exception {
        list_rapports lr = reports();
        seed();
        // Each of these cards opens a dialog whose first radio is chosen. The stock card expects
        // 6.000, the expiry card "30/06/" and the profit card 140.00.
        Object[][] radios = {{R.id.rapport_item7, "6.000"}, {R.id.rapport_item11, "30/06/"}, {R.id.rapport_item19, "140.00"}};
        for (Object[] card : radios) {
            lr.findViewById((int) card[0]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((RadioGroup) dialog.findViewById(R.id.groupe)).getChildAt(0).performClick();
            press(dialog, BUTTON_POSITIVE);
            assertTrue((String) card[1], report(lr).contains((String) card[1]));
        }
        // Position 1 of the dialog's spinner is chosen. The expected 600.00 is 4 × 150 before the
        // 10 % and 180.00 is the tariff price.
        Object[][] spinners = {{R.id.rapport_item8, "600.00"}, {R.id.rapport_item10, "180.00"}};
        for (Object[] card : spinners) {
            lr.findViewById((int) card[0]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((Spinner) dialog.findViewById(R.id.list_tarif)).setSelection(1);
            press(dialog, BUTTON_POSITIVE);
            assertTrue((String) card[1], report(lr).contains((String) card[1]));
        }
        // The first row of the person list is clicked, which starts the statement at once with no
        // positive button.
        Object[][] persons = {{R.id.rapport_item14, "-360.00"}, {R.id.rapport_item15, "-750.00"}};
        for (Object[] card : persons) {
            lr.findViewById((int) card[0]).performClick();
            ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_person);
            list.getAdapter().getView(0, null, list).performClick();
            assertTrue((String) card[1], report(lr).contains((String) card[1]));
        }
    }

    @Test
    public void sameDayStatementListsOperationsFirstAndMovementsStopAtTheEndDate() throws Exception {
        list_rapports lr = reports();
        seed();
        lr.findViewById(R.id.rapport_item14).performClick();
        ListView clients = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_person);
        clients.getAdapter().getView(0, null, clients).performClick();
        String statement = report(lr);
        // seed's sale DOC2, then its payments P4 and P6, all today
        int sale = statement.indexOf("(DOC2 "), payment = statement.indexOf("(P4 "), refund = statement.indexOf("(P6 ");
        assertTrue(statement, sale > 0 && sale < payment && payment < refund);
        // After P4 the running balance is −540 + 200 = −340.00, shown next to the 200.00.
        assertTrue(statement, statement.contains("200.00 -340.00)"));
        // The month argument is zero-based, so this range is 1 January to 31 December 2001.
        pick(lr.findViewById(R.id.date_d), 2001, 0, 1);
        pick(lr.findViewById(R.id.date_f), 2001, 11, 31);
        lr.findViewById(R.id.rapport_item7).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) dialog.findViewById(R.id.groupe)).getChildAt(0).performClick();
        press(dialog, BUTTON_POSITIVE);
        String movements = report(lr);
        // The purchase line's date fields lie a year ahead, but its operation is dated today, so
        // no DOC number may show for a 2001 range.
        assertFalse(movements, movements.contains("DOC"));
    }

    /** Waits for the print thread's result toast; returns what the printer received. */
    static String printed(String toast) throws InterruptedException {
        // Polls for up to 200 × 50 ms, calling idle between sleeps, until the expected toast is
        // the latest.
        for (int i = 0; i < 200 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Only the first EscPosPrinter log entry is returned, so a test must print once before
        // calling this.
        return ShadowLog.getLogsForTag("EscPosPrinter").get(0).msg;
    }

    @Test
    public void aReportWithNoDataShowsItsMessageAndWritesNothing() throws Exception {
        list_rapports lr = reports();
        seed();
        pick(lr.findViewById(R.id.date_d), 2001, 0, 1);
        pick(lr.findViewById(R.id.date_f), 2001, 11, 31);
        // Shows that pick's zero-based month 0 is displayed as 01.
        assertEquals("01/01/2001", ((TextView) lr.findViewById(R.id.date_d)).getText().toString());
        // Each card covers the 2001 range only. No viewer may start, and the report_Vide toast
        // must follow every click.
        for (int card : new int[]{R.id.rapport_item1, R.id.rapport_item17, R.id.rapport_item4, R.id.rapport_item6, R.id.rapport_item18}) {
            lr.findViewById(card).performClick();
            assertNull(shadowOf(lr).getNextStartedActivity());
            assertEquals(lr.getString(R.string.report_Vide), ShadowToast.getTextOfLatestToast());
        }
        // No PDF of any name may exist in the reports directory after the empty cards.
        assertEquals(0, pdf("x").getParentFile().list((dir, name) -> name.endsWith(".pdf")).length);
    }

    @Test
    public void filtersWithoutAChoiceWarnAndWriteNothing() throws Exception {
        list_rapports lr = reports();
        seed();
        String warning = lr.getString(R.string.tar_select);
        // The positive button is pressed with no choice made, including on the stock print card.
        // The toast must end with tar_select, and no viewer may start.
        for (int card : new int[]{R.id.rapport_item8, R.id.rapport_item10, R.id.rapport_item223}) {
            lr.findViewById(card).performClick();
            press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith(warning));
            assertNull(shadowOf(lr).getNextStartedActivity());
        }
        // No print may reach the printer either.
        assertTrue(ShadowLog.getLogsForTag("EscPosPrinter").isEmpty());
    }

    @Test
    public void theStockCardPrintsToTheBluetoothPrinter() throws Exception {
        list_rapports lr = reports();
        seed();
        pairPrinter(true);
        lr.findViewById(R.id.rapport_item223).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) dialog.findViewById(R.id.radio_stock_mode)).check(R.id.print_stock_mode2);
        press(dialog, BUTTON_POSITIVE);
        ListView printers = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_person);
        // The first paired printer is chosen, which starts the print thread that printed() waits
        // for.
        printers.getAdapter().getView(0, null, printers).performClick();
        String receipt = printed(lr.getString(R.string.printer_ok));
        assertTrue(receipt, receipt.contains("PROD A") && receipt.contains("6.000"));
    }

    @Test
    public void theGlobalStateShowsTheNetProfitOfThePeriod() throws Exception {
        list_rapports lr = reports();
        seed();
        lr.findViewById(R.id.rapport_item0).performClick();
        // The global state screen is built from the intent the card started.
        etat_globale state = Robolectric.buildActivity(etat_globale.class, shadowOf(lr).getNextStartedActivity()).setup().get();
        TextView net = state.findViewById(R.id.val_benefice_net);
        // A net of 110.00 fits the 140 sale profit less the 30 expense. val2 shows the expense and
        // val4 the sales.
        assertEquals("110.00", net.getText().toString());
        assertEquals("30.00", ((TextView) state.findViewById(R.id.val2)).getText().toString());
        assertEquals("540.00", ((TextView) state.findViewById(R.id.val4)).getText().toString());
        pick(state.findViewById(R.id.date_d), 2001, 0, 1);
        pick(state.findViewById(R.id.date_f), 2001, 11, 31);
        // Changing the dates updates the shown net without rebuilding the screen, and 2001 holds
        // no data.
        assertEquals("0.00", net.getText().toString());
    }

    @Test
    public void theReportViewerCopiesThePdfToDownloadsAndPrintsIt() throws Exception {
        list_rapports lr = reports();
        seed();
        pairPrinter(true);
        lr.findViewById(R.id.rapport_item2).performClick();
        Intent open = shadowOf(lr).getNextStartedActivity();
        pdf_viewer viewer = Robolectric.buildActivity(pdf_viewer.class, open).setup().get();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The Downloads directory is created first, so the share copy has a place to land.
        downloads.mkdirs();
        viewer.findViewById(R.id.share).performClick();
        assertEquals(viewer.getString(R.string.report_ok), ShadowToast.getTextOfLatestToast());
        File[] copies = downloads.listFiles();
        assertEquals(1, copies.length);
        assertTrue(copies[0].getName().startsWith("Journal_Ventes_"));
        // The copy must match the generated PDF byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(pdf(open.getStringExtra("name_pdf")).toPath()), Files.readAllBytes(copies[0].toPath())));
        viewer.findViewById(R.id.print).performClick();
        // Printing from this viewer sends the PDF bytes themselves, hence the "%PDF" header in the
        // log.
        assertTrue(ShadowLog.getLogsForTag("EscPosPrinter").get(0).msg.contains("%PDF"));
    }

    /**
     * pdfium's native library is absent here: a one-page 16 x 8 pt document that renders blank; closing skips
     * ParcelFileDescriptor.close, which needs java.io opened to reflection on this JVM.
     */
    @Implements(PdfiumCore.class)
    public static class ShadowPdfium {
        @Implementation
        protected long nativeOpenDocument(int fd, String password) {
            // Every other method of this shadow ignores its handle argument, so any value stands
            // for the open document.
            return 1;
        }

        @Implementation
        protected int nativeGetPageCount(long doc) {
            return 1;
        }

        @Implementation
        protected int nativeGetPageWidthPoint(long page) {
            return 16;
        }

        @Implementation
        protected int nativeGetPageHeightPoint(long page) {
            return 8;
        }

        /**
         * Does nothing at all, so no native or descriptor close runs.
         */
        @Implementation
        protected void closeDocument(PdfDocument doc) {
        }
    }

    @Test
    @Config(shadows = ShadowPdfium.class)
    public void theDocumentViewerRendersAndPrintsThePdf() throws Exception {
        // Called only for its setup; the returned intent is unused.
        AppSetup.launch();
        Context app = RuntimeEnvironment.getApplication();
        pairPrinter(true);
        // A printer is stored in the configuration, and no printer list is answered below, so
        // print2 must print to it directly.
        new DB_META(app).Update_Conf_Printer(new cls_printer("P", "00:11:22:33:44:55", 1));
        PDFUtil.generatePDFFromHTML(app, pdf("BL_test"), "<p>BL 1</p>", new PDFPrint.OnPDFPrintListener() {
            public void onSuccess(File file) {
            }

            public void onError(Exception exception) {
            }
        });
        // The viewer opens the PDF by name from the same databases directory that pdf() builds.
        Intent open = new Intent(app, pdf_viewer2.class).putExtra("name_pdf", "BL_test").putExtra("type_pdf", "BL_Vente");
        pdf_viewer2 viewer = Robolectric.buildActivity(pdf_viewer2.class, open).setup().get();
        viewer.findViewById(R.id.print2).performClick();
        // The expected image fits a blank 16 × 8 render: "0002" bytes per row, "0008" rows, then
        // eight rows of two zero bytes.
        assertEquals("[C]<img>00020008" + "0000".repeat(8) + "</img>\n", printed(viewer.getString(R.string.printer_ok)));
    }
}
