/*
 * Tests the supplier and client screens reached from MainActivity. It covers adding and editing
 * through their forms, searching and filtering the lists, and deleting only partners with no
 * operation or payment. It also covers the licence dialog that replaces the add form once five
 * partners exist, the pickers that return an id, and the client history. Every test starts from
 * start(), which launches the app and keeps the application context, a DB on it and MainActivity
 * in fields. Partners are seeded with fourn() and client(), and assertions compare ids, DB rows,
 * list rows and toasts.
 */
package com.welmelin.distribybasic;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.welmelin.distribybasic.AppSetup.follow;
import static com.welmelin.distribybasic.AppSetup.latest;
import static com.welmelin.distribybasic.AppSetup.open;
import static com.welmelin.distribybasic.AppSetup.press;
import static com.welmelin.distribybasic.AppSetup.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_paiement;
import com.welmelin.distribybasic.model.cls_person;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Suppliers and clients from MainActivity's tiles 1 and 2, their pickers and the client history. */
@RunWith(RobolectricTestRunner.class)
public class PartnersTest {

    /**
     * Set again by start() before each test, and shared by tile(), fourn() and client().
     */
    private Context app;
    private DB db;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // launch() runs first, and the intent it returns is the one MainActivity is built with.
        Intent next = AppSetup.launch();
        app = RuntimeEnvironment.getApplication();
        db = new DB(app);
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void aSupplierTypedInTheFormIsSavedAndListed() {
        List_fourn list = tile(R.id.main_item1, List_fourn.class);
        // The add button starts add_fourn, and follow returns that form.
        list.findViewById(R.id.add).performClick();
        add_fourn form = follow(list, add_fourn.class);
        type(form, R.id.inpute1, "Sarl Atlas");
        type(form, R.id.inpute_adr, "Rue 1");
        form.findViewById(R.id.ok).performClick();
        // fourn_alert1 is the toast for a new supplier; the edit test expects fourn_alert0
        // instead.
        assertEquals(app.getString(R.string.fourn_alert1), ShadowToast.getTextOfLatestToast());
        cls_fourn f = db.Get_All_Fourn().get(0);
        assertEquals("Sarl Atlas", f.getRs());
        // The supplier's person row has type 1, while clients get type 2.
        assertEquals(1, db.Get_Person_by_id(f.getId()).getType());
        // Leaving the form starts List_fourn again, and its first row shows the saved name and
        // address.
        ListView rows = follow(form, List_fourn.class).findViewById(R.id.list_four);
        assertEquals("Sarl Atlas", text(rows, 0, R.id.txt_rs));
        assertEquals("Rue 1", text(rows, 0, R.id.txt_location));
    }

    @Test
    public void theSupplierListIsSearchedAndFiltered() {
        fourn("Atlas", 1, 2);
        fourn("Béton", 2, 1);
        List_fourn list = tile(R.id.main_item1, List_fourn.class);
        ListView rows = list.findViewById(R.id.list_four);
        // Search ignores case: atl finds Atlas only, and an empty search brings both back.
        type(list, R.id.edit_search, "atl");
        assertEquals(1, rows.getCount());
        type(list, R.id.edit_search, "");
        assertEquals(2, rows.getCount());
        list.findViewById(R.id.filter_active).performClick();
        // Status choice 2 leaves only Béton, the supplier seeded with bloquer 1. A search with no
        // match then hides the list.
        latest().findViewById(R.id.filter_active2).performClick();
        press(latest(), BUTTON_POSITIVE);
        assertEquals("Béton", text(rows, 0, R.id.txt_rs));
        type(list, R.id.edit_search, "atl");
        assertEquals(View.GONE, rows.getVisibility());
        list.findViewById(R.id.filter_active).performClick();
        // Choice 0 clears the status filter before the category filter is tried.
        latest().findViewById(R.id.filter_active0).performClick();
        press(latest(), BUTTON_POSITIVE);
        list.findViewById(R.id.filter).performClick();
        ViewGroup cats = latest().findViewById(R.id.groupe);
        // Category chips are matched by the name of supplier category 2 read from DB, so their
        // order does not matter. Only Béton is in that category.
        for (int i = 0; i < cats.getChildCount(); i++) {
            TextView cat = (TextView) cats.getChildAt(i);
            if (cat.getText().toString().equals(db.Get_Cat_Fourn(2).getName())) cat.performClick();
        }
        press(latest(), BUTTON_POSITIVE);
        assertEquals(1, rows.getCount());
        assertEquals("Béton", text(rows, 0, R.id.txt_rs));
    }

    @Test
    public void aSupplierIsEditedFromItsRow() {
        int id = fourn("Atlas", 1, 2);
        List_fourn list = tile(R.id.main_item1, List_fourn.class);
        ListView rows = list.findViewById(R.id.list_four);
        // getView builds the first row outside any layout. Clicking it opens add_fourn with the
        // supplier id in the ID extra and its fields filled.
        rows.getAdapter().getView(0, null, rows).performClick();
        add_fourn form = follow(list, add_fourn.class);
        assertEquals(id, form.getIntent().getIntExtra("ID", 0));
        assertEquals("Atlas", ((EditText) form.findViewById(R.id.inpute1)).getText().toString());
        type(form, R.id.inpute1, "Atlas Nord");
        // Ticking checkBox stores bloquer 1 when the edit is saved, along with the new name.
        form.findViewById(R.id.checkBox).performClick();
        form.findViewById(R.id.ok).performClick();
        assertEquals(app.getString(R.string.fourn_alert0), ShadowToast.getTextOfLatestToast());
        assertEquals("Atlas Nord", db.Get_Fourn(id).getRs());
        assertEquals(1, db.Get_Fourn(id).getBloquer());
    }

    @Test
    public void aSupplierIsDeletedOnlyWithoutOperationsOrPayments() {
        int withOp = fourn("A", 1, 2);
        int withPay = fourn("B", 1, 2);
        int free = fourn("C", 1, 2);
        // Supplier A gets an operation and B a payment, each pointing at its id; C has neither.
        db.Insert_Operation(new cls_operation(1, withOp, "BA1", 2024, 1, 2, 1, 1, 1, 0, 0, 0, 0, 0));
        db.Insert_Paiement(new cls_paiement(1, withPay, 0, 1, 1, 2, 10, 2024, 1, 2, 1, "RF1", 0, 0, 0, ""));
        ListView rows = tile(R.id.main_item1, List_fourn.class).findViewById(R.id.list_four);
        // Rows follow insertion order A, B, C. The first delete is refused with erreur8 and the
        // second with erreur12, each toast ending in " !". Only C reaches the confirmation dialog.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_sup).performClick();
        assertEquals(app.getString(R.string.erreur8) + " !", ShadowToast.getTextOfLatestToast());
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_sup).performClick();
        assertEquals(app.getString(R.string.erreur12) + " !", ShadowToast.getTextOfLatestToast());
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.btn_sup).performClick();
        press(latest(), BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.fourn_alert7), ShadowToast.getTextOfLatestToast());
        // Confirming removes C's supplier row and its person row, and the open list drops to two
        // rows without being reopened.
        assertEquals(2, db.Get_All_Fourn().size());
        assertNull(db.Get_Person_by_id(free));
        assertEquals(2, rows.getCount());
    }

    @Test
    public void withoutSignInTheFifthSupplierIsTheLastAndTheDialogOpensLicence() {
        // With four suppliers the add button still starts add_fourn.
        for (int i = 0; i < 4; i++) fourn("F" + i, 1, 2);
        List_fourn list = tile(R.id.main_item1, List_fourn.class);
        list.findViewById(R.id.add).performClick();
        assertEquals(add_fourn.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        fourn("F4", 1, 2);
        // After a fifth supplier, the add button starts nothing and shows a dialog, and the
        // dialog's negative button opens the licence screen.
        list.findViewById(R.id.add).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        press(gate, BUTTON_NEGATIVE);
        assertEquals(licence.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClientIsAddedWithItsTermsThenEditedAndListed() {
        // The VIP class is added here so the form's class spinner can offer it.
        db.Insert_Classe_Client(new cls_cat_item2(0, "VIP"));
        List_client list = tile(R.id.main_item2, List_client.class);
        list.findViewById(R.id.add).performClick();
        add_client form = follow(list, add_client.class);
        type(form, R.id.inpute1, "Epicerie Nour");
        // Spinners are set by their shown text through select(), which fails if the label is
        // missing.
        select(form, R.id.list_cat, "Boulangerie");
        select(form, R.id.list_classes, "VIP");
        select(form, R.id.list_zone, "Est");
        select(form, R.id.list_tarif, "Gros");
        select(form, R.id.list_mode_paiment, "Espèces");
        type(form, R.id.inpute_remise, "5");
        type(form, R.id.inpute_credit_auto, "1000");
        form.findViewById(R.id.ok).performClick();
        assertEquals(app.getString(R.string.client_alert1), ShadowToast.getTextOfLatestToast());
        cls_client c = (cls_client) db.Get_All_Client().get(0);
        assertEquals(2, db.Get_Person_by_id(c.getId()).getType());
        // Each saved field holds the id behind the chosen label, while remise and credit_auto hold
        // the typed numbers.
        assertEquals(6, c.getId_cat());
        assertEquals(1, c.getClasification());
        assertEquals(2, c.getZone());
        assertEquals(2, c.getTarif_client());
        assertEquals(2, c.getMode_paiement());
        assertEquals(5, c.getRemise(), 0);
        assertEquals(1000, c.getCredit_auto(), 0);
        list = follow(form, List_client.class);
        ListView rows = list.findViewById(R.id.list_client);
        // The list shows the category's name, not its id.
        assertEquals("Boulangerie", text(rows, 0, R.id.txt_cat));
        // Clicking the row reopens add_client with the saved zone selected. Changing the discount
        // to 7.5 updates the same client, reported by client_alert0.
        rows.getAdapter().getView(0, null, rows).performClick();
        form = follow(list, add_client.class);
        assertEquals("Est", ((Spinner) form.findViewById(R.id.list_zone)).getSelectedItem());
        type(form, R.id.inpute_remise, "7.5");
        form.findViewById(R.id.ok).performClick();
        assertEquals(app.getString(R.string.client_alert0), ShadowToast.getTextOfLatestToast());
        assertEquals(7.5, db.Get_Client(c.getId()).getRemise(), 0);
    }

    @Test
    public void theClientListIsFilteredAndDeletesOnlyClientsWithoutHistory() {
        // Amine (bloquer 2) has an operation, Badr (bloquer 1) has a payment, and Chems (bloquer
        // 2) has neither.
        int withOp = client("Amine", 1, 2);
        int withPay = client("Badr", 2, 1);
        client("Chems", 2, 2);
        db.Insert_Operation(new cls_operation(1, withOp, "BL1", 2024, 1, 2, 2, 1, 1, 0, 0, 0, 0, 0));
        db.Insert_Paiement(new cls_paiement(1, withPay, 0, 1, 2, 2, 10, 2024, 1, 2, 1, "RC1", 0, 0, 0, ""));
        List_client list = tile(R.id.main_item2, List_client.class);
        ListView rows = list.findViewById(R.id.list_client);
        list.findViewById(R.id.filter_active).performClick();
        // Status choice 1 keeps the two clients with bloquer 2, so searching bad finds nothing and
        // the list is hidden.
        latest().findViewById(R.id.filter_active1).performClick();
        press(latest(), BUTTON_POSITIVE);
        assertEquals(2, rows.getCount());
        type(list, R.id.edit_search, "bad");
        assertEquals(View.GONE, rows.getVisibility());
        list.findViewById(R.id.filter_active).performClick();
        latest().findViewById(R.id.filter_active0).performClick();
        // With the filter cleared, Badr's payment makes delete fail with erreur11 and Amine's
        // operation makes it fail with erreur10. Clients use other messages than suppliers.
        press(latest(), BUTTON_POSITIVE);
        type(list, R.id.edit_search, "bad");
        assertEquals("Badr", text(rows, 0, R.id.txt_rs));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_sup).performClick();
        assertEquals(app.getString(R.string.erreur11) + " !", ShadowToast.getTextOfLatestToast());
        type(list, R.id.edit_search, "ami");
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_sup).performClick();
        assertEquals(app.getString(R.string.erreur10) + " !", ShadowToast.getTextOfLatestToast());
        type(list, R.id.edit_search, "che");
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_sup).performClick();
        // Only Chems, with no history, reaches confirmation and is removed.
        press(latest(), BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.client_alert7), ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.Get_All_Client().size());
    }

    @Test
    public void withoutSignInTheFifthClientIsTheLast() {
        // Five seeded clients are enough for the add button to show the dialog instead of starting
        // add_client.
        for (int i = 0; i < 5; i++) client("C" + i, 1, 2);
        List_client list = tile(R.id.main_item2, List_client.class);
        list.findViewById(R.id.add).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_NEGATIVE);
        assertEquals(licence.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePickersReturnTheChosenActiveId() {
        fourn("Bloqué", 1, 1);
        int f = fourn("Actif", 1, 2);
        // The supplier picker lists only Actif and leaves out the supplier with bloquer 1. An item
        // click sets RESULT_OK with the id in fourn_selected and finishes the picker.
        choose_fourn cf = Robolectric.buildActivity(choose_fourn.class, new Intent(app, choose_fourn.class)).setup().get();
        ListView rows = cf.findViewById(R.id.list_four);
        assertEquals(1, rows.getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(cf).getResultCode());
        assertEquals(f, shadowOf(cf).getResultIntent().getIntExtra("fourn_selected", 0));
        assertTrue(cf.isFinishing());
        client("Amine", 1, 2);
        int c = client("Badr", 1, 2);
        choose_client cc = Robolectric.buildActivity(choose_client.class, new Intent(app, choose_client.class)).setup().get();
        // The client picker is searched first, so row 0 is Badr, and its result also sets
        // is_update to 1.
        type(cc, R.id.edit_search, "bad");
        rows = cc.findViewById(R.id.list_client);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(c, shadowOf(cc).getResultIntent().getIntExtra("client_selected", 0));
        assertEquals(1, shadowOf(cc).getResultIntent().getIntExtra("is_update", 0));
    }

    @Test
    public void aClientsHistoryListsItsSalesAndReturnsAndOpensOne() {
        int c = client("Amine", 1, 2);
        // The client gets two operations: BL7 and the RV2 one with id 2.
        db.Insert_Operation(new cls_operation(1, c, "BL7", 2024, 3, 9, 2, 1, 1, 0, 0, 0, 0, 0));
        db.Insert_Operation(new cls_operation(2, c, "RV2", 2024, 3, 10, 4, 1, 2, 0, 0, 0, 0, 0));
        Intent i = new Intent(app, Historique_Client.class).putExtra("id_client", c);
        Historique_Client h = Robolectric.buildActivity(Historique_Client.class, i).setup().get();
        ListView rows = h.findViewById(R.id.list_data);
        assertEquals(2, rows.getCount());
        // The first row puts "N° Bon : " before the number, shows the date as two-digit day and
        // month followed by the year, and shows the client name.
        assertEquals("N° Bon : BL7", text(rows, 0, R.id.txt_rs));
        assertEquals("09/03/2024", text(rows, 0, R.id.txt_cat));
        assertEquals("Amine", text(rows, 0, R.id.txt_solde));
        // Clicking the RV2 row opens add_retour_vente_rapide with the operation id in ID and the
        // client id in id_client.
        rows.getAdapter().getView(1, null, rows).performClick();
        Intent open = shadowOf(h).getNextStartedActivity();
        assertEquals(add_retour_vente_rapide.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("ID", 0));
        assertEquals(c, open.getIntExtra("id_client", 0));
        // Historique_Forn built without extras still sets one content view.
        Historique_Forn hf = Robolectric.buildActivity(Historique_Forn.class).setup().get();
        assertEquals(1, ((ViewGroup) hf.findViewById(android.R.id.content)).getChildCount());
    }

    /**
     * Opens the given tile of the shared MainActivity and returns the screen of class cls that it
     * leads to.
     */
    private <T extends Activity> T tile(int id, Class<T> cls) {
        return open(main, id, cls);
    }

    /**
     * Reads one TextView of the row at pos through AppSetup's row and text helpers.
     */
    private static String text(ListView rows, int pos, int id) {
        return AppSetup.text(AppSetup.row(rows, pos), id);
    }

    /**
     * Selects the last entry whose text equals item, and the assert fails when no entry matches.
     */
    private static void select(Activity a, int id, String item) {
        Spinner s = a.findViewById(id);
        for (int i = 0; i < s.getCount(); i++) {
            if (item.equals(s.getItemAtPosition(i))) s.setSelection(i);
        }
        assertEquals(item, s.getSelectedItem());
    }

    /**
     * Stores a person of type 1 and a supplier under the next person id. cat is the supplier
     * category and bloquer the status that the filters and the picker read.
     */
    private int fourn(String rs, int cat, int bloquer) {
        int id = db.Get_Next_Id("person") + 1;
        db.Insert_Person(new cls_person(id, 1));
        db.Insert_Fourn(new cls_fourn(id, rs, "", cat, "", "", "", "", 0, 0, "", "", "", "", "", "", "", "", "",
                0, 0, "", "", bloquer));
        return id;
    }

    /**
     * Works like fourn() but for a client, with a person of type 2.
     */
    private int client(String rs, int cat, int bloquer) {
        int id = db.Get_Next_Id("person") + 1;
        db.Insert_Person(new cls_person(id, 2));
        db.Insert_Client(new cls_client(id, rs, "", cat, "", "", "", "", 0, 0, "", "", "", "", "", "", "", "", "",
                bloquer, 0, 0, 1, 0, 0, 0, "", "", 0));
        return id;
    }
}
