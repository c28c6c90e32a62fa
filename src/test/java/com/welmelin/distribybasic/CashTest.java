/*
 * Robolectric tests of the cash screens. Before each test, the app is launched through splash into
 * MainActivity. Each test then seeds payments, suppliers or clients through the DB helper or raw
 * SQL and walks main_item6, caisse, a card's list and the list's add form. Forms are driven
 * through the ok_op popup (item 0 save, 1 confirm, 2 reopen), and results are checked through
 * database balances and payment lists, toasts, dialog titles and the text a paired printer
 * receives. The private helpers hold that navigation; menu returns whichever screen a save leaves
 * open, so callers reassign their form variable.
 */
package com.welmelin.distribybasic;

import static com.welmelin.distribybasic.AppSetup.follow;
import static com.welmelin.distribybasic.AppSetup.idle;
import static com.welmelin.distribybasic.AppSetup.next;
import static com.welmelin.distribybasic.AppSetup.pairPrinter;
import static com.welmelin.distribybasic.AppSetup.press;
import static com.welmelin.distribybasic.AppSetup.row;
import static com.welmelin.distribybasic.AppSetup.sql;
import static com.welmelin.distribybasic.AppSetup.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CashTest {

    /**
     * Rebuilt before every test; card() starts each walk to a cash screen from it, so every list
     * is created fresh against the current database.
     */
    private MainActivity main;
    /**
     * Used both to seed payments with fixed ids and to read balances and payment lists for the
     * assertions.
     */
    private DB db;

    /**
     * launch links the data folder and lets splash finish, so each test starts from what splash
     * prepares.
     */
    @Before
    public void start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, AppSetup.launch()).setup().get();
        db = new DB(RuntimeEnvironment.getApplication());
    }

    /**
     * Payments of 500 (type 2) and 120 (type 7) are confirmed today; 80 is type 8 with status 1;
     * 30 is type 1, dated 40 days back.
     */
    @Test
    public void journalShowsMoneyInAndOutBetweenTwoDates() {
        Calendar old = Calendar.getInstance();
        old.add(Calendar.DAY_OF_YEAR, -40);
        pay(1, 2, 500, 2, Calendar.getInstance());
        pay(2, 7, 120, 2, Calendar.getInstance());
        pay(3, 8, 80, 1, Calendar.getInstance());
        pay(4, 1, 30, 2, old);
        // The default range shows 500 in and 120 out in two rows: the 80 and the 40-day-old 30 are
        // both left out.
        journal_caisse j = card(R.id.caisse_item1);
        assertEquals("500.00", text(j, R.id.total_in));
        assertEquals("120.00", text(j, R.id.total_out));
        assertEquals(2, ((ListView) j.findViewById(R.id.list_journal)).getAdapter().getCount());
        // Going back one more day puts the start date 41 days ago, so the old payment falls inside
        // the range.
        old.add(Calendar.DAY_OF_YEAR, -1);
        AppSetup.pick(j.findViewById(R.id.date_d), old.get(Calendar.YEAR), old.get(Calendar.MONTH), old.get(Calendar.DAY_OF_MONTH));
        // 120 + 30 = 150 out, now in three rows; the 80 payment is still in neither the totals nor
        // the list.
        assertEquals("150.00", text(j, R.id.total_out));
        assertEquals(3, ((ListView) j.findViewById(R.id.list_journal)).getAdapter().getCount());
    }

    @Test
    public void supplierPaymentIsSavedConfirmedPrintedReopenedAndDeleted() throws Exception {
        // Opening balance of 100 for supplier 1, the id that pick hands back.
        sql("INSERT INTO fournisseur (id, raison, solde_ini) VALUES (1, 'Alpha', 100)");
        add_paiement_achat add = plus(card(R.id.caisse_item2));
        pick(add, choose_fourn.class, "fourn_selected");
        ((EditText) add.findViewById(R.id.inpute_mont)).setText("250");
        // Item 0 saves the payment with status 1; the reassignment follows the form if the save
        // restarted it.
        add = menu(add, 0);
        assertEquals(1, only(1).getStatus());
        // Item 1 confirms it: the supplier balance goes from 100 to 100 + 250 = 350.
        add = menu(add, 1);
        assertEquals(add.getString(R.string.paiment_a_alert9), ShadowToast.getTextOfLatestToast());
        assertEquals(350, db.Get_Solde_Fourn(1), 0.001);
        String ticket = print(add);
        // The ticket carries the supplier name, the amount and the new balance.
        assertTrue(ticket, ticket.contains("Alpha") && ticket.contains("250.00") && ticket.contains("350.00"));
        // Item 2 reopens the payment: its status goes back to 1 and the balance back to 100, so
        // only confirmed payments count toward it.
        menu(add, 2);
        assertEquals(1, only(1).getStatus());
        assertEquals(100, db.Get_Solde_Fourn(1), 0.001);
        Activity list = card(R.id.caisse_item2);
        delete(list, R.id.list_paiment_achat);
        assertEquals(list.getString(R.string.paiment_a_alert4), ShadowToast.getTextOfLatestToast());
        assertTrue(db.Get_All_Paiement().isEmpty());
    }

    /**
     * Client 2's payment of 70 must reach neither client 1's balance nor client 1's list.
     */
    @Test
    public void clientPaymentFromTheClientCardFollowsTheClientBalance() {
        sql("INSERT INTO client (id, raison, solde_ini) VALUES (1, 'Beta', 0)");
        sql("INSERT INTO client (id, raison, solde_ini) VALUES (2, 'Gamma', 0)");
        pay(99, 2, 70, 2, Calendar.getInstance(), 2);
        // The intent the client card sends: ID 0 for a new payment and client 1 fixed, so the actv
        // chooser is disabled.
        Intent fromCard = new Intent(main, add_paiement_vente.class).putExtra("ID", 0).putExtra("id_client", 1).putExtra("type", 1);
        add_paiement_vente add = Robolectric.buildActivity(add_paiement_vente.class, fromCard).setup().get();
        assertFalse(add.findViewById(R.id.actv).isEnabled());
        ((EditText) add.findViewById(R.id.inpute_mont)).setText("400");
        add = menu(add, 1);
        // Client 1 starts at 0, so confirming 400 gives exactly 400.
        assertEquals(400, db.Get_Solde_Client(1), 0.001);
        Intent clientList = new Intent(main, List_paiement_vente.class).putExtra("id_client", 1).putExtra("type", 1);
        List_paiement_vente list = Robolectric.buildActivity(List_paiement_vente.class, clientList).setup().get();
        // One row: the list is scoped to id_client 1, and the payment belonging to client 2 is
        // filtered out.
        assertEquals(1, ((ListView) list.findViewById(R.id.list_paiment_vente)).getAdapter().getCount());
        // Leaving a list scoped to one client returns to fiche_client carrying that same
        // id_client.
        list.onBackPressed();
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals(fiche_client.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("id_client", 0));
    }

    /**
     * A confirmed refund of 60 is stored as type 3 and takes the supplier from 100 to 40.
     */
    @Test
    public void supplierRefundLowersTheSupplierBalance() {
        sql("INSERT INTO fournisseur (id, raison, solde_ini) VALUES (1, 'Alpha', 100)");
        add_remboursement_achat add = plus(card(R.id.caisse_item4));
        pick(add, choose_fourn.class, "fourn_selected");
        ((EditText) add.findViewById(R.id.inpute_mont)).setText("60");
        menu(add, 1);
        assertEquals(3, only(3).getType_paiement());
        assertEquals(40, db.Get_Solde_Fourn(1), 0.001);
    }

    /**
     * A confirmed client refund of 30 takes client 1 from 0 to -30; after reopening,
     * checkBox_filter2 hides the list.
     */
    @Test
    public void clientRefundIsFilteredReopenedAndDeleted() {
        sql("INSERT INTO client (id, raison, solde_ini) VALUES (1, 'Beta', 0)");
        add_remboursement_vente add = plus(card(R.id.caisse_item5));
        pick(add, choose_client.class, "client_selected");
        ((EditText) add.findViewById(R.id.inpute_mont)).setText("30");
        add = menu(add, 1);
        assertEquals(-30, db.Get_Solde_Client(1), 0.001);
        // Reopened so the refund can be deleted further on.
        menu(add, 2);
        Activity list = card(R.id.caisse_item5);
        list.findViewById(R.id.filter).performClick();
        AlertDialog f = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) f.findViewById(R.id.checkBox_filter2)).performClick();
        press(f, DialogInterface.BUTTON_POSITIVE);
        assertEquals(android.view.View.GONE, list.findViewById(R.id.list_remboursement_vente).getVisibility());
        // A new list is opened for the delete, because the filter hid the first one.
        list = card(R.id.caisse_item5);
        delete(list, R.id.list_remboursement_vente);
        assertEquals(list.getString(R.string.paiment_rv_alert4), ShadowToast.getTextOfLatestToast());
        assertTrue(db.Get_All_Paiement().isEmpty());
    }

    /**
     * An expense of 120 with remark "mars" is saved as type 7 with id_motif 1, and its ticket
     * names the category "Loyer".
     */
    @Test
    public void expenseWithItsCategoryIsConfirmedAndPrinted() throws Exception {
        add_depense add = plus(card(R.id.caisse_item6));
        ((EditText) add.findViewById(R.id.inpute_mont)).setText("120");
        ((EditText) add.findViewById(R.id.inpute_remarque)).setText("mars");
        ((Spinner) add.findViewById(R.id.mode_paiement)).setSelection(1);
        // Lets the spinner's selection callback run before the confirm reads the mode.
        idle();
        add = menu(add, 1);
        cls_paiement p = only(7);
        assertEquals(1, p.getId_motif());
        assertEquals("mars", p.getRemarque());
        assertTrue(print(add).contains("Loyer"));
    }

    /**
     * A confirmed transfer of 900 is type 8 with status 2; after reopening it, it can be deleted
     * from the list.
     */
    @Test
    public void fundTransferIsConfirmedReopenedAndDeleted() {
        add_transfert_fond add = plus(card(R.id.caisse_item7));
        ((EditText) add.findViewById(R.id.inpute_mont)).setText("900");
        ((Spinner) add.findViewById(R.id.mode_paiement)).setSelection(1);
        idle();
        add = menu(add, 1);
        assertEquals(2, only(8).getStatus());
        menu(add, 2);
        Activity list = card(R.id.caisse_item7);
        delete(list, R.id.list_transfert);
        assertEquals(list.getString(R.string.paiment_tf_alert4), ShadowToast.getTextOfLatestToast());
        assertTrue(db.Get_All_Paiement().isEmpty());
    }

    /**
     * Without a user, the add button of each list stops once the number of stored payments passes
     * that list's limit. Every card is checked at 10, 11 and 13 payments; i = 12 is skipped.
     */
    @Test
    public void withoutAUserThePlusStopsAtTheCountOfEachList() {
        int[] cards = {R.id.caisse_item2, R.id.caisse_item3, R.id.caisse_item4, R.id.caisse_item5, R.id.caisse_item7, R.id.caisse_item6};
        for (int i = 1; i <= 13; i++) {
            pay(i, 7, 1, 2, Calendar.getInstance());
            if (i < 10 || i == 12) continue;
            for (int c : cards) {
                Activity list = card(c);
                list.findViewById(R.id.add).performClick();
                // At i = 10 nothing stops; at 11 all cards stop except caisse_item6, whose limit
                // is 12; at 13 every card stops.
                boolean stops = i > (c == R.id.caisse_item6 ? 12 : 10);
                Intent next = shadowOf(list).getNextStartedActivity();
                assertEquals(stops, next == null);
                if (stops) {
                    AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
                    assertEquals(list.getString(R.string.info_account3), shadowOf(gate).getMessage().toString());
                    // The negative button of the gate opens licence.
                    press(gate, DialogInterface.BUTTON_NEGATIVE);
                    assertEquals(licence.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
                }
            }
        }
    }

    /**
     * Payments 1 and 2 are inserted as types 3 and 4, linked to operations 5 and 6. Re-saving them
     * through their forms keeps those links, and each list's delete button asks with its own
     * title.
     */
    @Test
    public void refundsKeepTheirLinkAndListsAskWithTheirOwnStrings() {
        sql("INSERT INTO fournisseur (id, raison, solde_ini) VALUES (1, 'Alpha', 0)");
        sql("INSERT INTO client (id, raison, solde_ini) VALUES (1, 'Beta', 0)");
        db.Insert_Paiement_With_ID(new cls_paiement(1, 1, 5, 1, 3, 2, 40, 2024, 1, 1, 1, "RA1", 0, 0, 0, ""));
        db.Insert_Paiement_With_ID(new cls_paiement(2, 1, 6, 1, 4, 2, 50, 2024, 1, 1, 1, "RV1", 0, 0, 0, ""));
        // Opening an existing ID and saving it with item 0 must not reset id_operation.
        menu(Robolectric.buildActivity(add_remboursement_achat.class, new Intent().putExtra("ID", 1)).setup().get(), 0);
        menu(Robolectric.buildActivity(add_remboursement_vente.class, new Intent().putExtra("ID", 2)).setup().get(), 0);
        assertEquals(5, db.Get_Paiement(1).getId_operation());
        assertEquals(6, db.Get_Paiement(2).getId_operation());
        Activity ra = card(R.id.caisse_item4);
        rowButton(ra, R.id.list_remboursement_achat);
        assertEquals(ra.getString(R.string.paiment_ra_alert6), title());
        Activity rv = card(R.id.caisse_item5);
        rowButton(rv, R.id.list_remboursement_vente);
        assertEquals(rv.getString(R.string.paiment_rv_alert6), title());
    }

    /**
     * A supplier payment is refused with no supplier (achat_alert2), with amount 0
     * (paiement_zero), and with a reception number already taken. The delete button refuses a
     * confirmed payment outright.
     */
    @Test
    public void paymentsRefuseMissingSupplierZeroAmountTakenNumberAndDeletingConfirmed() {
        add_paiement_achat add = plus(card(R.id.caisse_item2));
        ((EditText) add.findViewById(R.id.inpute_mont)).setText("10");
        menu(add, 1);
        assertEquals(add.getString(R.string.achat_alert2), ShadowToast.getTextOfLatestToast());
        sql("INSERT INTO fournisseur (id, raison, solde_ini) VALUES (1, 'Alpha', 0)");
        pick(add, choose_fourn.class, "fourn_selected");
        ((EditText) add.findViewById(R.id.inpute_mont)).setText("0");
        menu(add, 1);
        assertEquals(add.getString(R.string.paiement_zero), ShadowToast.getTextOfLatestToast());
        // Status 2 is the status a confirm leaves; its number "X1" is the one the form tries to
        // reuse.
        db.Insert_Paiement_With_ID(new cls_paiement(50, 1, 0, 1, 1, 2, 5, 2024, 1, 1, 2, "X1", 0, 0, 0, ""));
        ((EditText) add.findViewById(R.id.inpute_nreception)).setText("x1");
        ((EditText) add.findViewById(R.id.inpute_mont)).setText("10");
        menu(add, 1);
        assertEquals(add.getString(R.string.paiement_alert8), ShadowToast.getTextOfLatestToast());
        Activity list = card(R.id.caisse_item2);
        // Payment 50 is confirmed, so its delete button toasts paiment_a_alert7 with no dialog.
        // The single remaining payment shows that none of the refused saves above added a row.
        rowButton(list, R.id.list_paiment_achat);
        assertEquals(list.getString(R.string.paiment_a_alert7), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.Get_All_Paiement().size());
    }

    /**
     * Print before any save toasts each form's own code5 message, and nothing gets written to the
     * database.
     */
    @Test
    public void printingAnUnsavedRefundOrPaymentWarnsItIsNotConfirmed() {
        sql("INSERT INTO client (id, raison, solde_ini) VALUES (1, 'Beta', 0)");
        add_remboursement_vente refund = plus(card(R.id.caisse_item5));
        pick(refund, choose_client.class, "client_selected");
        refund.findViewById(R.id.print).performClick();
        assertEquals(refund.getString(R.string.paiment_r_code5), ShadowToast.getTextOfLatestToast());
        Intent fromCard = new Intent(main, add_paiement_vente.class).putExtra("ID", 0).putExtra("id_client", 1).putExtra("type", 1);
        add_paiement_vente payment = Robolectric.buildActivity(add_paiement_vente.class, fromCard).setup().get();
        payment.findViewById(R.id.print).performClick();
        assertEquals(payment.getString(R.string.paiment_v_code5), ShadowToast.getTextOfLatestToast());
        sql("INSERT INTO fournisseur (id, raison, solde_ini) VALUES (1, 'Alpha', 0)");
        add_paiement_achat supplierPayment = plus(card(R.id.caisse_item2));
        pick(supplierPayment, choose_fourn.class, "fourn_selected");
        supplierPayment.findViewById(R.id.print).performClick();
        assertEquals(supplierPayment.getString(R.string.paiment_a_code5), ShadowToast.getTextOfLatestToast());
        assertTrue(db.Get_All_Paiement().isEmpty());
    }

    /**
     * Opening a form with the ID of a deleted payment gives an empty amount field instead of the
     * old values.
     */
    @Test
    public void anExpenseOrClientPaymentDeletedMeanwhileOpensAsAnEmptyForm() {
        pay(1, 7, 120, 2, Calendar.getInstance());
        pay(2, 2, 70, 2, Calendar.getInstance());
        db.Delete_Paiement(1);
        db.Delete_Paiement(2);
        add_depense expense = Robolectric.buildActivity(add_depense.class, new Intent().putExtra("ID", 1)).setup().get();
        assertEquals("", ((EditText) expense.findViewById(R.id.inpute_mont)).getText().toString());
        add_paiement_vente payment = Robolectric.buildActivity(add_paiement_vente.class, new Intent().putExtra("ID", 2)).setup().get();
        assertEquals("", ((EditText) payment.findViewById(R.id.inpute_mont)).getText().toString());
    }

    private <T extends Activity> T card(int id) {
        // Each call opens caisse anew from main and then the card's list, so the list reflects the
        // database at that moment.
        main.findViewById(R.id.main_item6).performClick();
        caisse c = follow(main);
        c.findViewById(id).performClick();
        return follow(c);
    }

    private static <T extends Activity> T plus(Activity list) {
        list.findViewById(R.id.add).performClick();
        return follow(list);
    }

    /** Picks the person as the chooser screen would answer. */
    private static void pick(Activity add, Class<?> chooser, String key) {
        // actv must start the given chooser; the answer hands back id 1 under key, and every
        // caller inserts a row with id 1 first.
        add.findViewById(R.id.actv).performClick();
        Intent asked = next(add, chooser);
        shadowOf(add).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(key, 1));
    }

    /** Chooses op1/op2/op3 of ok_op's menu and returns the screen the save restarts, if any. */
    private static <T extends Activity> T menu(T add, int item) {
        add.findViewById(R.id.ok_op).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().getItem(item));
        // peek leaves the intent queued so follow can build that screen; when the save starts
        // nothing, the same form is returned.
        return shadowOf(add).peekNextStartedActivity() == null ? add : follow(add);
    }

    private static void rowButton(Activity list, int listId) {
        // Row 0 is built through the list's adapter and its btn_sup clicked; what follows depends
        // on the list (a dialog or a refusal toast).
        row(list.findViewById(listId), 0).findViewById(R.id.btn_sup).performClick();
    }

    private static void delete(Activity list, int listId) {
        rowButton(list, listId);
        // Confirms the delete dialog; press idles so the delete and its toast run.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /** Prints through a paired printer chosen in the picker and returns what the printer got. */
    private static String print(Activity add) throws InterruptedException {
        // The printer is paired and the adapter is on, so the picker dialog lists it first in
        // list_person.
        pairPrinter(true);
        add.findViewById(R.id.print).performClick();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.list_person), 0).performClick();
        // Polls up to 400 × 25 ms = 10 s, idling each time, so the toast the print thread posts is
        // shown.
        for (int i = 0; i < 400 && !add.getString(R.string.printer_ok).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(add.getString(R.string.printer_ok), ShadowToast.getTextOfLatestToast());
        // The first message logged under the tag EscPosPrinter is taken as the ticket text.
        return ShadowLog.getLogsForTag("EscPosPrinter").get(0).msg;
    }

    private cls_paiement only(int type) {
        // Fails unless exactly one payment of this type is stored, then returns it.
        ArrayList<cls_paiement> all = db.Get_All_Paiement_By_Type(type);
        assertEquals(1, all.size());
        return all.get(0);
    }

    private void pay(int id, int type, double value, int status, Calendar day) {
        // Person 0 means the payment names no client or supplier.
        pay(id, type, value, status, day, 0);
    }

    private void pay(int id, int type, double value, int status, Calendar day, int person) {
        // Calendar.MONTH counts from 0, so +1 stores months 1–12; the number is "P" + id, so each
        // seeded payment's number differs by id.
        db.Insert_Paiement_With_ID(new cls_paiement(id, person, 0, 1, type, 2, value, day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), status, "P" + id, 0, 0, 0, ""));
    }

    private static String title() {
        // Reads the title the latest alert dialog shows in its txt_tit view.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_tit)).getText().toString();
    }
}
