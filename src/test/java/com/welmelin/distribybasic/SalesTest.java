/*
 * Exercises sales and sale returns end to end under Robolectric, from MainActivity tiles or
 * directly built screens. setUp inserts a client, a product with its tariff price and a 10-pack
 * stock entry through raw SQL. Each test then drives the editors, answers picker activities by
 * injecting their results, presses dialog buttons and menu items, and checks totals, statuses,
 * payments and stock through DB and AppSetup.stock. Private helpers open screens and idle after
 * each step, since most assertions read what the screen did on the main looper.
 */
package com.welmelin.distribybasic;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.welmelin.distribybasic.AppSetup.idle;
import static com.welmelin.distribybasic.AppSetup.menu;
import static com.welmelin.distribybasic.AppSetup.next;
import static com.welmelin.distribybasic.AppSetup.press;
import static com.welmelin.distribybasic.AppSetup.sql;
import static com.welmelin.distribybasic.AppSetup.stock;
import static com.welmelin.distribybasic.AppSetup.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_paiement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** Sales and sale returns (tiles 5 and 8), run from MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {
    /**
     * The application context, read after launch, for DB, DB_META and string lookups.
     */
    private Application app;
    /**
     * The start intent from AppSetup.launch, reused by fromList to open MainActivity.
     */
    private Intent main;

    /** Client 1 (tariff 2, no credit limit), product 1 (6 per pack, TVA 19 %, 50.00 in tariff 2), 10 packs in stock. */
    @Before
    public void setUp() throws Exception {
        // launch runs before any SQL, so these rows go into the database the app set up.
        main = AppSetup.launch();
        app = RuntimeEnvironment.getApplication();
        sql("INSERT INTO client (id, raison, id_tarif, credit_max, solde_ini, bloquer) VALUES (1, 'Client A', 2, 0, 0, 0)");
        // Product 1 has code "111" and pack code "222", 6 units per pack and TVA category 3. One
        // pack in tariff 2 costs 6 × 50 = 300, or 357.00 with 19 %.
        sql("INSERT INTO produit (id, des, code, code_carton, cat_u, cat_tva, colisage, pu, pmp) VALUES (1, 'Eau', '111', '222', 2, 3, 6, 30, 30)");
        sql("INSERT INTO list_tarification (id_produit, id_cat, val) VALUES (1, 2, 50)");
        // Operation 900 of type 5, client 0 and status 2, with its single line of qte 10 and pack
        // size 6 below, is the stock stock() reads back as 10.
        sql("INSERT INTO operation_depot (id, id_pers, type_operation, numero, y, m, j, statut, mode_paiement, id_tarif, id_tour, remise)"
                + " VALUES (900, 0, 5, 'BE', 2020, 1, 1, 2, 1, 0, 0, 0)");
        sql("INSERT INTO mouvement_depot (id_operation, id_produit, pu, remise, tva, qte, colisage, y, m, j) VALUES (900, 1, 30, 0, 0, 10, 6, 0, 0, 0)");
    }

    @Test
    public void quickSaleFromTileFiveIsSavedAsDraftWithPickedAndScannedLines() {
        // fromList walks tile 5, the sales list and its add button, and returns the editor intent.
        add_vente_rapide sale = open(add_vente_rapide.class, fromList(R.id.main_item5, List_vente.class, add_vente_rapide.class));
        pick(sale, R.id.actv, "client_selected", 1);
        pick(sale, R.id.actv2, "product_selected", 1);
        AlertDialog line = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) line.findViewById(R.id.pack)).setText("2");
        press(line, BUTTON_POSITIVE);
        // 2 packs × 6 × 50 = 600, plus 19 % TVA, gives 714.00.
        assertEquals("714.00", text(sale, R.id.totat_ttc));
        sale.findViewById(R.id.read_code).performClick();
        // Scanning the pack code "222" adds one pack as a separate line: 3 × 300 × 1.19 = 1071.00.
        shadowOf(sale).receiveResult(shadowOf(sale).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "222"));
        assertEquals("1071.00", text(sale, R.id.totat_ttc));
        ((EditText) sale.findViewById(R.id.get_remise)).setText("10");
        // Menu item 0 saves the sale as a draft, status 1, keeping the 10 % discount typed before
        // the save.
        menu(sale, 0);
        cls_operation op = only(2);
        assertEquals(1, op.getStatus());
        assertEquals(10, op.getGlobal_remise(), 0.001);
        // The picked and the scanned pack stay two movement lines rather than being merged.
        assertEquals(2, new DB(app).Get_All_Mouvement_By_Operation(op.getId()).size());
        assertEquals(1071 * 0.9, new DB(app).Get_Total_Operation(op.getId()), 0.01);
    }

    @Test
    public void plainSaleIsConfirmedAndPaidAndTakesStock() {
        // mode2 switches tile 5 to the add_vente editor and its separate line screen.
        new DB_META(app).Update_Mode_UI("mode2");
        add_vente sale = open(add_vente.class, fromList(R.id.main_item5, List_vente.class, add_vente.class));
        pick(sale, R.id.actv, "client_selected", 1);
        sale.findViewById(R.id.add_article).performClick();
        Intent toLine = shadowOf(sale).getNextStartedActivity();
        add_produit_list_vente line = open(add_produit_list_vente.class, toLine);
        pick(line, R.id.inpute_produit, "product_selected", 1);
        // The line screen fills the price from the client's tariff 2, which is 50.
        assertEquals("50.00", text(line, R.id.inpute_pu));
        line.findViewById(R.id.inpute_qte).performClick();
        AlertDialog qte = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) qte.findViewById(R.id.pack)).setText("3");
        press(qte, BUTTON_POSITIVE);
        line.findViewById(R.id.add).performClick();
        // The line screen's result is handed back to the sale by hand, as Robolectric does not
        // return it on its own.
        shadowOf(sale).receiveResult(toLine, shadowOf(line).getResultCode(), shadowOf(line).getResultIntent());
        menu(sale, 1);
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) pay.findViewById(R.id.mode_paiement)).setSelection(1);
        idle();
        press(pay, BUTTON_POSITIVE);
        cls_operation op = only(2);
        assertEquals(2, op.getStatus());
        assertEquals(1071.0, new DB(app).Get_Paiement_By_Operation(op.getId()).getValeur(), 0.001);
        // Confirming a paid sale of 3 packs takes stock from 10 down to 7.
        assertEquals(7.0, stock(), 0.001);
    }

    @Test
    public void confirmingIsRefusedWithoutStockOrOverTheCreditLimit() {
        // 11 packs exceed the 10 in stock, so the confirmation is refused with the product name in
        // the toast.
        add_vente_rapide sale = quickSaleOfPacks(11);
        menu(sale, 1);
        assertEquals(app.getString(R.string.stock_empty) + " : Eau", ShadowToast.getTextOfLatestToast());
        sql("UPDATE client SET credit_max = 100 WHERE id = 1");
        // One pack of 357 is over the new credit limit of 100. The positive press answers the
        // dialog that the check shows, and the toast names the limit.
        sale = quickSaleOfPacks(1);
        menu(sale, 1);
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.paiement_oui) + " 100.0"));
        // Both refused sales stay drafts, and stock is untouched.
        for (cls_operation op : ops(2)) assertEquals(1, op.getStatus());
        assertEquals(10.0, stock(), 0.001);
    }

    @Test
    public void aDraftKeptOnARefusedConfirmKeepsItsAmountDiscountAndTheScreensTotal() {
        add_vente_rapide sale = quickSaleOfPacks(11);
        // The switch turns the discount into an amount, which is stored as remise type 2.
        sale.findViewById(R.id.switch_remise).performClick();
        ((EditText) sale.findViewById(R.id.get_remise)).setText("100");
        // The screen's total is taken before the refused confirmation, so the saved draft must
        // keep that exact amount.
        String ttc = text(sale, R.id.totat_ttc);
        menu(sale, 1);
        cls_operation op = only(2);
        assertEquals(2, new DB(app).Get_Operation_Depot_Type_Remise(op.getId()));
        assertEquals(Double.parseDouble(ttc), new DB(app).Get_Total_Operation(op.getId()), 0.005);
        // Reopening by ID and client must rebuild the same total from the stored lines and
        // discount.
        sale = open(add_vente_rapide.class, new Intent(app, add_vente_rapide.class).putExtra("ID", op.getId()).putExtra("id_client", 1));
        assertEquals(ttc, text(sale, R.id.totat_ttc));
    }

    @Test
    public void anAmountDiscountOnALineStillAtZeroLeavesTheTotalAtZero() {
        add_vente_rapide sale = open(add_vente_rapide.class, new Intent(app, add_vente_rapide.class));
        pick(sale, R.id.actv, "client_selected", 1);
        pick(sale, R.id.actv2, "product_selected", 1);
        // The line dialog is cancelled, so the line stays at zero quantity.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        sale.findViewById(R.id.switch_remise).performClick();
        ((EditText) sale.findViewById(R.id.get_remise)).setText("10");
        // An amount discount on a zero total must not take it below 0.00.
        assertEquals("0.00", text(sale, R.id.totat_ttc));
    }

    @Test
    public void anAmountDiscountIsTakenOffInArabicToo() {
        // With the Arabic language set, the amount discount must still reduce the saved total.
        new DB_META(app).Update_Lang("ar");
        add_vente_rapide sale = quickSaleOfPacks(1);
        sale.findViewById(R.id.switch_remise).performClick();
        ((EditText) sale.findViewById(R.id.get_remise)).setText("10");
        menu(sale, 0);
        assertEquals(345.11, new DB(app).Get_Total_Operation(only(2).getId()), 0.005);
    }

    @Test
    public void aReopenedSaleKeepsTheTariffItWasSavedWith() {
        add_vente_rapide sale = quickSaleOfPacks(1);
        ((Spinner) sale.findViewById(R.id.list_tarif)).setSelection(2);
        idle();
        menu(sale, 0);
        int id = only(2).getId();
        assertEquals(3, only(2).getId_tarif());
        // Saving again after reopening must not reset the tariff to the client's tariff 2.
        sale = open(add_vente_rapide.class, new Intent(app, add_vente_rapide.class).putExtra("ID", id).putExtra("id_client", 1));
        menu(sale, 0);
        assertEquals(3, only(2).getId_tarif());
    }

    @Test
    public void confirmedSaleReopensPrintsAndExportsItsPdf() throws Exception {
        add_vente_rapide sale = quickSaleOfPacks(1);
        menu(sale, 1);
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) pay.findViewById(R.id.mode_paiement)).setSelection(1);
        idle();
        press(pay, BUTTON_POSITIVE);
        // One confirmed and paid pack records a payment of 357.0.
        assertEquals(357.0, new DB(app).Get_Paiement_By_Operation(only(2).getId()).getValeur(), 0.001);
        // After confirming, the editor starts itself again for the saved sale, and that intent is
        // opened here.
        sale = open(add_vente_rapide.class, shadowOf(sale).getNextStartedActivity());
        // The Bluetooth permissions and one bonded device named P80 let the print button list a
        // printer.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        BluetoothDevice printer = bt.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("P80");
        shadowOf(bt).setBondedDevices(Collections.singleton(printer));
        sale.findViewById(R.id.print).performClick();
        ListView printers = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_person);
        printers.getAdapter().getView(0, null, printers).performClick();
        // Printing runs on another thread, so the log is polled for up to 100 × 100 ms before idle
        // lets the toast show.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("EscPosPrinter").isEmpty(); i++) Thread.sleep(100);
        idle();
        String receipt = ShadowLog.getLogsForTag("EscPosPrinter").get(0).msg;
        assertTrue(receipt, receipt.contains("Client A") && receipt.contains("357.00"));
        assertEquals(app.getString(R.string.printer_ok), ShadowToast.getTextOfLatestToast());
        sale.findViewById(R.id.to_pdf).performClick();
        Intent viewer = shadowOf(sale).getNextStartedActivity();
        assertEquals(pdf_viewer2.class.getName(), viewer.getComponent().getClassName());
        // The PDF is written under the databases directory, named by the viewer's name_pdf extra.
        assertTrue(new File(app.getDatabasePath("x").getParent(), viewer.getStringExtra("name_pdf") + ".pdf").length() > 0);
        // Menu item 2 on a confirmed sale returns it to draft. Its payment is removed and its 1
        // pack goes back to stock.
        menu(sale, 2);
        assertEquals(1, only(2).getStatus());
        assertNull(new DB(app).Get_Paiement_By_Operation(only(2).getId()));
        assertEquals(10.0, stock(), 0.001);
    }

    @Test
    public void aDraftSaleIsDeletedFromTheList() {
        // The draft saved here is assumed to get operation id 1, which the movement check below
        // relies on.
        menu(quickSaleOfPacks(1), 0);
        List_vente list = open(List_vente.class, new Intent(app, List_vente.class));
        ListView rows = list.findViewById(R.id.list_vente);
        // The row's delete button asks for confirmation, and the positive press deletes both the
        // operation and its lines.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_sup).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        assertEquals(0, ops(2).size());
        assertEquals(0, new DB(app).Get_All_Mouvement_By_Operation(1).size());
        assertEquals(app.getString(R.string.vente_alert4), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickSaleReturnFromTileEightBringsStockBackAndRecordsTheRefund() {
        // Tile 8 leads through the returns list to the quick return editor.
        add_retour_vente_rapide ret = open(add_retour_vente_rapide.class,
                fromList(R.id.main_item8, List_retour_vente.class, add_retour_vente_rapide.class));
        pick(ret, R.id.actv, "client_selected", 1);
        pick(ret, R.id.actv2, "product_selected", 1);
        AlertDialog line = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) line.findViewById(R.id.pack)).setText("1");
        press(line, BUTTON_POSITIVE);
        menu(ret, 1);
        // The positive press answers the confirmation dialog that menu item 1 opens.
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        cls_operation op = only(4);
        assertEquals(2, op.getStatus());
        cls_paiement refund = new DB(app).Get_Paiement_By_Operation(op.getId());
        // A confirmed sale return records a payment of type 6 for the full 357.0.
        assertEquals(6, refund.getType_paiement());
        assertEquals(357.0, refund.getValeur(), 0.001);
        // A return adds its pack to stock: 10 + 1 = 11.
        assertEquals(11.0, stock(), 0.001);
    }

    @Test
    public void plainSaleReturnKeepsItsAmountDiscountAndReopensForItsClient() {
        new DB_META(app).Update_Mode_UI("mode2");
        // The extras are the ones a client sheet sends: ID 0 for a new return, client 1 and type
        // 1.
        Intent fromSheet = new Intent(app, add_retour_vente.class).putExtra("ID", 0).putExtra("id_client", 1).putExtra("type", 1);
        add_retour_vente ret = open(add_retour_vente.class, fromSheet);
        ret.findViewById(R.id.add_article).performClick();
        Intent toLine = shadowOf(ret).getNextStartedActivity();
        add_produit_list_vent line = open(add_produit_list_vent.class, toLine);
        pick(line, R.id.inpute_produit, "product_selected", 1);
        line.findViewById(R.id.inpute_qte).performClick();
        AlertDialog qte = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) qte.findViewById(R.id.pack)).setText("1");
        press(qte, BUTTON_POSITIVE);
        line.findViewById(R.id.add).performClick();
        shadowOf(ret).receiveResult(toLine, shadowOf(line).getResultCode(), shadowOf(line).getResultIntent());
        ret.findViewById(R.id.switch_remise).performClick();
        ((EditText) ret.findViewById(R.id.get_remise)).setText("30");
        // (1 pack × 300 − 30) × 1.19 = 321.30 DA.
        assertEquals("321.30 DA", text(ret, R.id.inpute_ttc));
        menu(ret, 0);
        assertEquals(2, new DB(app).Get_Operation_Depot_Type_Remise(only(4).getId()));
        // Each save or confirmation restarts the editor, so the next started intent is opened each
        // time.
        ret = open(add_retour_vente.class, shadowOf(ret).getNextStartedActivity());
        menu(ret, 1);
        AlertDialog conf = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the second method records the refund as payment type 4 instead of 6.
        conf.findViewById(R.id.methode2).performClick();
        press(conf, BUTTON_POSITIVE);
        assertEquals(4, new DB(app).Get_Paiement_By_Operation(only(4).getId()).getType_paiement());
        ret = open(add_retour_vente.class, shadowOf(ret).getNextStartedActivity());
        menu(ret, 2);
        // Menu item 2 starts a new return for the same client and type.
        Intent again = shadowOf(ret).getNextStartedActivity();
        assertEquals(1, again.getIntExtra("id_client", 0));
        assertEquals(1, again.getIntExtra("type", 0));
    }

    @Test
    public void listsFilterByStatusAndClientAndStopAtTheTrialOperationCount() {
        sql("INSERT INTO client (id, raison, id_tarif, credit_max, solde_ini, bloquer) VALUES (2, 'Client B', 2, 0, 0, 0)");
        for (int i = 1; i <= 3; i++) {
            // Sales 1 and 2 belong to client 1 and sale 3 to client 2. Only sale 1 has status 2,
            // so BL02 is the client's one draft.
            sql("INSERT INTO operation_depot (id, id_pers, type_operation, numero, y, m, j, statut, mode_paiement, id_tarif, id_tour, remise)"
                    + " VALUES (?, ?, 2, ?, 2024, 1, ?, ?, 1, 2, 0, 0)", i, i == 3 ? 2 : 1, "BL0" + i, i, i == 1 ? 2 : 1);
        }
        Intent forClient = new Intent(app, List_vente.class).putExtra("id_client", 1).putExtra("type", 1);
        List_vente list = open(List_vente.class, forClient);
        ListView rows = list.findViewById(R.id.list_vente);
        // The list opened for client 1 shows BL01 and BL02 only.
        assertEquals(2, rows.getAdapter().getCount());
        list.findViewById(R.id.filter).performClick();
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        // The first filter checkbox leaves only BL02, the draft.
        filter.findViewById(R.id.checkBox_filter1).performClick();
        press(filter, BUTTON_POSITIVE);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("N° Bon : BL02", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_rs)).getText().toString());
        for (int i = 4; i <= 13; i++) {
            // Ten returns, ids 4 to 13, fill the table so that adding one more hits the trial
            // limit.
            sql("INSERT INTO operation_depot (id, id_pers, type_operation, numero, y, m, j, statut) VALUES (?, 1, 4, ?, 2024, 1, 1, 1)", i, "RV" + i);
        }
        List_retour_vente returns = open(List_retour_vente.class, new Intent(app, List_retour_vente.class));
        returns.findViewById(R.id.add).performClick();
        // No editor starts; a dialog titled pro_account opens instead.
        assertNull(shadowOf(returns).getNextStartedActivity());
        assertEquals(app.getString(R.string.pro_account), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void returnNumbersArePaddedAndAnUntickedExpiryIsDropped() {
        // The return counter for this month is set to 8, so the next number must be 9.
        sql("INSERT INTO numeration (id_operation, numero, m, y) VALUES (4, 8, ?, ?)", thisMonth(), thisYear());
        add_retour_vente_rapide ret = open(add_retour_vente_rapide.class, new Intent(app, add_retour_vente_rapide.class));
        // The number is padded to two digits, and a slash follows.
        assertTrue(text(ret, R.id.inpute_nreception).startsWith("RV09/"));
        pick(ret, R.id.actv, "client_selected", 1);
        pick(ret, R.id.actv2, "product_selected", 1);
        AlertDialog line = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) line.findViewById(R.id.pack)).setText("1");
        line.findViewById(R.id.checkBox_exp).performClick();
        line.findViewById(R.id.inpute_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate's month is zero-based, so this is 5 June 2030.
        date.updateDate(2030, 5, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        press(line, BUTTON_POSITIVE);
        ListView rows = ret.findViewById(R.id.list_data);
        // The line keeps the picked expiry year while the box is ticked.
        assertEquals(2030, ((cls_mouvement) rows.getAdapter().getItem(0)).getY());
        rows.getAdapter().getView(0, null, rows).performClick();
        line = ShadowAlertDialog.getLatestAlertDialog();
        // Unticking the box on the reopened line must clear the expiry.
        line.findViewById(R.id.checkBox_exp).performClick();
        press(line, BUTTON_POSITIVE);
        cls_mouvement kept = (cls_mouvement) rows.getAdapter().getItem(0);
        // All three date fields must be zero; their sum is zero only if each is, as none are
        // negative.
        assertEquals(0, kept.getJ() + kept.getM() + kept.getY());
    }

    @Test
    public void anExistingSaleLineReopensWithTheSaleTariff() {
        new DB_META(app).Update_Mode_UI("mode2");
        add_vente sale = open(add_vente.class, new Intent(app, add_vente.class));
        pick(sale, R.id.actv, "client_selected", 1);
        sale.findViewById(R.id.add_article).performClick();
        // enr −1 marks a line result that adds a row: product 1, 1 pack of 6 at 50.
        Intent line = new Intent().putExtra("enr", -1).putExtra("id", 1).putExtra("qte", 1.0).putExtra("colis", 6).putExtra("pu", 50.0);
        shadowOf(sale).receiveResult(shadowOf(sale).getNextStartedActivity(), Activity.RESULT_OK, line);
        ((LinearLayout) sale.findViewById(R.id.data_view)).getChildAt(0).performClick();
        // Reopening a row passes the sale's tariff, the client's tariff 2.
        assertEquals(2, shadowOf(sale).getNextStartedActivity().getIntExtra("id_tarif", 0));
    }

    @Test
    public void saleAndReturnLinesLeftAsTheyAreComeBackNotEdited() {
        new DB_META(app).Update_Mode_UI("mode2");
        // The same new line result is fed to both the sale and the return editor.
        Intent line = new Intent().putExtra("enr", -1).putExtra("id", 1).putExtra("qte", 1.0).putExtra("colis", 6).putExtra("pu", 50.0);
        add_vente sale = open(add_vente.class, new Intent(app, add_vente.class));
        pick(sale, R.id.actv, "client_selected", 1);
        sale.findViewById(R.id.add_article).performClick();
        shadowOf(sale).receiveResult(shadowOf(sale).getNextStartedActivity(), Activity.RESULT_OK, line);
        ((LinearLayout) sale.findViewById(R.id.data_view)).getChildAt(0).performClick();
        add_produit_list_vente saleLine = open(add_produit_list_vente.class, shadowOf(sale).getNextStartedActivity());
        saleLine.findViewById(R.id.add).performClick();
        // The default of 1 makes a missing is_update extra fail the assertion.
        assertEquals(0, shadowOf(saleLine).getResultIntent().getIntExtra("is_update", 1));
        Intent fromSheet = new Intent(app, add_retour_vente.class).putExtra("ID", 0).putExtra("id_client", 1).putExtra("type", 1);
        add_retour_vente ret = open(add_retour_vente.class, fromSheet);
        ret.findViewById(R.id.add_article).performClick();
        shadowOf(ret).receiveResult(shadowOf(ret).getNextStartedActivity(), Activity.RESULT_OK, line);
        ((LinearLayout) ret.findViewById(R.id.data_view)).getChildAt(0).performClick();
        add_produit_list_vent returnLine = open(add_produit_list_vent.class, shadowOf(ret).getNextStartedActivity());
        returnLine.findViewById(R.id.add).performClick();
        assertEquals(0, shadowOf(returnLine).getResultIntent().getIntExtra("is_update", 1));
    }

    @Test
    public void theOldBalanceOnASaleLeavesOutWhatIsDatedAfterIt() throws Exception {
        // Sale 901 is dated 12 March and sale 902 10 March 2024, with one line each.
        sql("INSERT INTO operation_depot (id, id_pers, type_operation, numero, y, m, j, statut, mode_paiement, id_tarif, id_tour, remise)"
                + " VALUES (901, 1, 2, 'BL1', 2024, 3, 12, 2, 1, 2, 0, 0), (902, 1, 2, 'BL2', 2024, 3, 10, 2, 1, 2, 0, 0)");
        sql("INSERT INTO mouvement_depot (id_operation, id_produit, pu, remise, tva, qte, colisage, y, m, j) VALUES (901, 1, 50, 0, 0, 1, 6, 0, 0, 0), (902, 1, 50, 0, 0, 1, 6, 0, 0, 0)");
        // The 100 payment is dated 12 March, so it lies after sale 902 as well.
        sql("INSERT INTO paiement (id, id_pers, id_operation, type_paiement, mode_paiement, valeur, y, m, j, status, numero) VALUES (5, 1, 0, 2, 1, 100, 2024, 3, 12, 2, 'R1')");
        add_vente_rapide sale = open(add_vente_rapide.class, new Intent(app, add_vente_rapide.class).putExtra("ID", 902).putExtra("id_client", 1));
        String body = StockEntryTest.pdfShown(sale);
        // Sale 901 and the payment both come after 902, so 902's old balance must be 0.00 DA.
        assertTrue(body, body.contains(app.getString(R.string.info_solde6) + " 0.00 DA"));
    }

    private Intent fromList(int tile, Class<?> list, Class<?> editor) {
        // MainActivity is rebuilt from the saved launch intent each time.
        MainActivity home = open(MainActivity.class, main);
        home.findViewById(tile).performClick();
        Intent toList = next(home, list);
        Activity screen = open(list.asSubclass(Activity.class), toList);
        // The list's add button must start the editor class that next is given.
        screen.findViewById(R.id.add).performClick();
        return next(screen, editor);
    }

    private add_vente_rapide quickSaleOfPacks(int packs) {
        // The returned sale is unsaved, with one line of the given packs for client 1.
        add_vente_rapide sale = open(add_vente_rapide.class, new Intent(app, add_vente_rapide.class));
        pick(sale, R.id.actv, "client_selected", 1);
        pick(sale, R.id.actv2, "product_selected", 1);
        AlertDialog line = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) line.findViewById(R.id.pack)).setText(String.valueOf(packs));
        press(line, BUTTON_POSITIVE);
        return sale;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume, and idle then drains work the screen posted while
        // starting.
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    private void pick(Activity a, int field, String key, int id) {
        a.findViewById(field).performClick();
        // Answers the picker activity that the click started with OK and the given id under the
        // given key, as the picker screen would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(key, id));
        idle();
    }

    private ArrayList<cls_operation> ops(int type) {
        return new DB(app).Get_All_Operation_Type(type);
    }

    private cls_operation only(int type) {
        // Fails unless exactly one operation of the type exists, so callers can read its fields
        // directly.
        ArrayList<cls_operation> all = ops(type);
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static int thisMonth() {
        // Calendar.MONTH is zero-based, so one is added to match the 1 to 12 months the tables
        // store.
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    private static int thisYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }
}
