/*
 * Drives the delivery tile of MainActivity under Robolectric and checks the results in DB. It
 * covers starting, ending and deleting tours, the routing plan's day boxes, the list of clients
 * routed for today with the client card it opens, and the per-day counts of the client map. Each
 * test starts from delivery() and seeds rows straight through DB where the screens would take many
 * steps. It then clicks the real views and judges the outcome by reading the database, the toasts
 * or the next started intent.
 */
package com.welmelin.distribybasic;

import static com.welmelin.distribybasic.AppSetup.follow;
import static com.welmelin.distribybasic.AppSetup.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_person;
import com.welmelin.distribybasic.model.cls_tourneer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Tile 10: tours, the routing plan, today's clients and the client card. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    /**
     * Builds MainActivity on the intent from AppSetup.launch(), taps the delivery tile and returns
     * the screen that tap starts, so every test begins on the same delivery menu.
     */
    private static Activity delivery() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppSetup.launch()).setup().get();
        main.findViewById(R.id.main_item10).performClick();
        return follow(main);
    }

    /**
     * Inserts a person row of type 2 and a client row under one id, one past
     * Get_Next_Id("person"). The id is returned so that routing rows and assertions can point at
     * this client.
     */
    private static int addClient(DB db, String name) {
        int id = db.Get_Next_Id("person") + 1;
        db.Insert_Person(new cls_person(id, 2));
        db.Insert_Client(new cls_client(id, name, "", 1, "", "", "", "", 0, 0, "", "", "", "", "", "", "", "", "",
                2, 0, 2, 1, 0, 0, 0, "", "", 0));
        return id;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) onto the app's day numbers: Monday 2
     * becomes 2 % 7 + 1 = 3, which matches the j3 box used below, and Saturday 7 wraps to 0 + 1 =
     * 1.
     */
    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1;
    }

    @Test
    public void aTourStartsNumberedEndsAndIsDeleted() throws Exception {
        Activity liv = delivery();
        liv.findViewById(R.id.liv_item0).performClick();
        Activity tours = follow(liv);
        // The first tap on nw_tour opens a tour, which DB then reports as the current one.
        tours.findViewById(R.id.nw_tour).performClick();
        DB db = new DB(tours);
        cls_tourneer tour = db.Get_Courant_Tourneer();
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1, and %02d pads it, so month index 2 is
        // expected as 03.
        assertEquals(String.format("Tour01/%02d/%d", c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR)), tour.getNumero());

        // The tap also starts a new tours screen. On it the same button must read end_tour, and
        // tapping it again leaves no current tour.
        tours = follow(tours);
        assertEquals(tours.getString(R.string.end_tour), ((TextView) tours.findViewById(R.id.nw_tour)).getText().toString());
        tours.findViewById(R.id.nw_tour).performClick();
        assertNull(db.Get_Courant_Tourneer());

        tours = follow(tours);
        ListView list = tours.findViewById(R.id.list_tour);
        // populateItems lays out the rows so that getChildAt(0) returns a real row view whose
        // delete button can be clicked.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.btn_sup).performClick();
        // Deletion goes through a confirmation dialog, answered here with its positive button.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(db.Get_All_Tourneer().isEmpty());
    }

    @Test
    public void aTourWithASaleCannotBeDeleted() throws Exception {
        Activity liv = delivery();
        liv.findViewById(R.id.liv_item0).performClick();
        Activity tours = follow(liv);
        tours.findViewById(R.id.nw_tour).performClick();
        DB db = new DB(tours);
        int tour = db.Get_Courant_Tourneer().getId();
        // An operation that carries the current tour's id ties a sale to that tour, and this link
        // is what the delete below must refuse.
        db.Insert_Operation(new cls_operation(db.Get_Next_Id("order_operation") + 1, 1, "BL", 2026, 1, 1, 2, 1, 1, tour, 0, 0, 0, 1));
        tours = follow(tours);
        ListView list = tours.findViewById(R.id.list_tour);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.btn_sup).performClick();
        // The refusal shows the sup_tour toast and the tour row stays.
        assertEquals(tours.getString(R.string.sup_tour), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.Get_All_Tourneer().size());
    }

    @Test
    public void backFromTheRoutingPlanClosesItAndReturnsToTheDeliveryScreenBelow() throws Exception {
        Activity liv = delivery();
        liv.findViewById(R.id.liv_item2).performClick();
        Activity plan = follow(liv);
        // Back must start Livraison_mobile with FLAG_ACTIVITY_CLEAR_TOP, so the delivery screen
        // underneath comes back to the top, and it must also finish the plan.
        plan.onBackPressed();
        Intent back = shadowOf(plan).getNextStartedActivity();
        assertEquals(Livraison_mobile.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(plan.isFinishing());
    }

    @Test
    public void theRoutingPlanAssignsAndRemovesDays() throws Exception {
        Activity liv = delivery();
        // The client is added before the plan opens, so the plan's list shows it as the first row.
        int id = addClient(new DB(liv), "Epicerie du port");
        liv.findViewById(R.id.liv_item2).performClick();
        Activity plan = follow(liv);
        ListView list = plan.findViewById(R.id.list_client);
        shadowOf(list).populateItems();
        // j3 is the Monday box under today()'s numbering. The same click toggles: it adds a
        // routing row for day 3 and then removes it.
        CheckBox monday = list.getChildAt(0).findViewById(R.id.j3);
        monday.performClick();
        DB db = new DB(plan);
        assertEquals(1, db.Get_All_Routing_By_Day(3).size());
        assertEquals(1, db.Get_All_Routing_By_Client(id).size());
        monday.performClick();
        assertTrue(db.Get_All_Routing_By_Client(id).isEmpty());
    }

    @Test
    public void todaysClientsNeedAnOpenTourAndLeadToTheClientCard() throws Exception {
        Activity liv = delivery();
        DB db = new DB(liv);
        int id = addClient(db, "Superette Amine");
        // Routing the client on today's number makes it one of today's clients.
        db.Insert_This_To_Routing(today(), id);

        liv.findViewById(R.id.liv_item1).performClick();
        // With no tour in the DB, the button only shows the tour_no toast and starts no activity.
        assertEquals(liv.getString(R.string.tour_no), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(liv).getNextStartedActivity());

        // Once a tour row exists, the same tap opens today's clients, and their first row is the
        // routed client.
        db.Insert_Tourneer(new cls_tourneer(0, "Tour01", 2026, 1, 1, 8, 0, 0, 0, 0, 0, 0, 1));
        liv.findViewById(R.id.liv_item1).performClick();
        Activity clients = follow(liv);
        ListView list = clients.findViewById(R.id.list_client);
        shadowOf(list).populateItems();
        assertEquals("Superette Amine", ((TextView) list.getChildAt(0).findViewById(R.id.txt_rs)).getText().toString());
        // The edit button of the row opens fiche_client, the client card.
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();

        Activity card = follow(clients);
        assertEquals(fiche_client.class, card.getClass());
        card.findViewById(R.id.fiche_item1).performClick();
        // The quick sale entry carries the client id and type 1, while card item 7 leads to the
        // sales payment list.
        Intent sale = shadowOf(card).getNextStartedActivity();
        assertEquals(add_vente_rapide.class.getName(), sale.getComponent().getClassName());
        assertEquals(id, sale.getIntExtra("id_client", 0));
        assertEquals(1, sale.getIntExtra("type", 0));
        card.findViewById(R.id.fiche_item7).performClick();
        assertEquals(List_paiement_vente.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeletedClientLeavesTodaysClients() throws Exception {
        Activity liv = delivery();
        DB db = new DB(liv);
        db.Insert_This_To_Routing(today(), addClient(db, "Superette Amine"));
        db.Insert_Tourneer(new cls_tourneer(0, "Tour01", 2026, 1, 1, 8, 0, 0, 0, 0, 0, 0, 1));
        // List_client is built directly so the client can be deleted from its own list. getView
        // builds the first row without a layout pass.
        List_client clients = Robolectric.buildActivity(List_client.class).setup().get();
        ListView rows = clients.findViewById(R.id.list_client);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_sup).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        liv.findViewById(R.id.liv_item1).performClick();
        Activity today = follow(liv);
        // With its only routed client deleted, today's list is hidden with View.GONE even though a
        // tour exists.
        assertEquals(View.GONE, today.findViewById(R.id.list_client).getVisibility());
    }

    @Test
    public void theClientMapCountsClientsPerDay() throws Exception {
        Activity liv = delivery();
        DB db = new DB(liv);
        // Client A is routed on day 5 and B on no day. The total counts both, day 5 counts one,
        // and day 1 counts none.
        db.Insert_This_To_Routing(5, addClient(db, "A"));
        addClient(db, "B");
        liv.findViewById(R.id.liv_item3).performClick();
        Activity map = follow(liv);
        assertEquals("2", ((TextView) map.findViewById(R.id.val_client)).getText().toString());
        assertEquals("1", ((TextView) map.findViewById(R.id.val_j5)).getText().toString());
        assertEquals("0", ((TextView) map.findViewById(R.id.val_j1)).getText().toString());
    }
}
