/*
 * Exercises the objectives tile of MainActivity. Each test opens one objective list from the types
 * screen, seeds sales or objectives through DB, and fills or edits the add dialog to check what is
 * saved and what the row shows. Shared helpers make the sale and the whole-year objective, so
 * realisation, rest and percentage can be checked against fixed numbers: a target of 300 or of 0
 * against 150 sold. One test checks the order in which the form refuses missing fields.
 */
package com.welmelin.distribybasic;

import static com.welmelin.distribybasic.AppSetup.follow;
import static com.welmelin.distribybasic.AppSetup.pick;
import static com.welmelin.distribybasic.AppSetup.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_objectif;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_produit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/** Tile 11: sales objectives of the five kinds. */
@RunWith(RobolectricTestRunner.class)
public class ObjectivesTest {

    /**
     * Taken once when the class loads, so every date picked in these tests falls in the current
     * year.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Opens MainActivity, taps the objectives tile, then taps the given card on the screen that
     * follows and returns the list that card opens.
     */
    private static Activity objectives(int card) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppSetup.launch()).setup().get();
        main.findViewById(R.id.main_item11).performClick();
        Activity types = follow(main);
        types.findViewById(card).performClick();
        return follow(types);
    }

    /** A confirmed sale today: 3 x 50 of a product of the given category. */
    private static void sell(DB db, int category) {
        db.Insert_Produit_Direct(new cls_produit(0, "Eau 1.5L", "", "", null, category, 2, 0, 1, 20, 20, 1, 0, ""));
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
        // Operation 1 is dated today, so it falls inside an objective that spans the current year.
        // The movement under it gives the 150.00 that the tests expect as realised.
        db.Insert_Operation(new cls_operation(1, 0, "BL", y, m, d, 2, 2, 2, 0, 0, 0, 0, 1));
        db.Insert_Mouvement(new cls_mouvement(0, 1, ((cls_produit) db.Get_All_Produit().get(0)).getId(), 1, y, m, d, 3, 50, 20, 0, 0, 1));
    }

    /** Adds an objective on the first choice of the list, for the whole current year. */
    private static void addForThisYear(Activity list, String value) {
        list.findViewById(R.id.add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Date pickers take zero-based months: month 0 day 1 to month 11 day 31 spans the whole
        // year.
        pick(dialog.findViewById(R.id.date_d), YEAR, 0, 1);
        pick(dialog.findViewById(R.id.date_f), YEAR, 11, 31);
        ((EditText) dialog.findViewById(R.id.val)).setText(value);
        ((Spinner) dialog.findViewById(R.id.list_cat)).setSelection(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View firstRow(Activity list) {
        ListView rows = list.findViewById(R.id.list_obj);
        // populateItems lays out the rows so that getChildAt(0) returns the first objective row as
        // a view.
        shadowOf(rows).populateItems();
        return rows.getChildAt(0);
    }

    @Test
    public void aCategoryObjectiveOnTheFirstCategoryShowsWhatWasSold() throws Exception {
        Activity list = objectives(R.id.obj_item2);
        DB db = new DB(list);
        db.Insert_Cat_Produit(new cls_cat_item2(0, "Boissons"));
        db.Insert_Cat_Produit(new cls_cat_item2(0, "Epicerie"));
        // The first category read back is the one both the sale and the objective use. Epicerie is
        // added only so that the choice has more than one entry.
        int first = ((cls_cat_item2) db.Get_All_Cat_Produit().get(0)).getId();
        sell(db, first);

        addForThisYear(list, "300");

        ArrayList<cls_objectif> saved = db.Get_All_Objectifs_Type(2);
        // The objective stores the chosen category's id as its goal, and the row shows it back by
        // name.
        assertEquals(first, saved.get(0).getId_goal());
        View row = firstRow(list);
        assertEquals("Boissons", ((TextView) row.findViewById(R.id.objectif_goal)).getText().toString());
        // Realised is the 150 sold, rest is 150 - 300 = -150, and progress 150 / 300 gives 50.00%.
        assertTrue(((TextView) row.findViewById(R.id.objectif_realisation)).getText().toString().startsWith("150.00"));
        assertTrue(((TextView) row.findViewById(R.id.objectif_rest)).getText().toString().startsWith("-150.00"));
        assertEquals("50.00%", ((TextView) row.findViewById(R.id.text_view_progress)).getText().toString());
    }

    @Test
    public void aProductObjectiveOfZeroWithSalesShowsZeroPercent() throws Exception {
        Activity list = objectives(R.id.obj_item4);
        DB db = new DB(list);
        db.Insert_Cat_Produit(new cls_cat_item2(0, "Boissons"));
        sell(db, ((cls_cat_item2) db.Get_All_Cat_Produit().get(0)).getId());

        addForThisYear(list, "0");

        View row = firstRow(list);
        assertTrue(((TextView) row.findViewById(R.id.objectif_realisation)).getText().toString().startsWith("150.00"));
        // A zero target still shows the 150 realised, but its progress reads 0.00% rather than a
        // ratio over zero.
        assertEquals("0.00%", ((TextView) row.findViewById(R.id.text_view_progress)).getText().toString());
    }

    @Test
    public void theObjectiveFormRefusesAMissingDateValueOrChoice() throws Exception {
        Activity list = objectives(R.id.obj_item3);
        list.findViewById(R.id.add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The same OK button is clicked after each fix, so the dialog must stay open while a field
        // is missing. The toasts show the checks run in order: dates, then value, then choice.
        ok.performClick();
        assertEquals(list.getString(R.string.obj_date_d), ShadowToast.getTextOfLatestToast());
        pick(dialog.findViewById(R.id.date_d), YEAR, 0, 1);
        pick(dialog.findViewById(R.id.date_f), YEAR, 5, 30);
        ok.performClick();
        assertEquals(list.getString(R.string.obj_ca_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.val)).setText("100");
        ok.performClick();
        assertEquals(list.getString(R.string.obj_mrq_ch), ShadowToast.getTextOfLatestToast());
        // No refused attempt saved an objective of type 3.
        assertTrue(new DB(list).Get_All_Objectifs_Type(3).isEmpty());
    }

    @Test
    public void aSalesObjectiveIsEditedAndDeleted() throws Exception {
        Activity list = objectives(R.id.obj_item1);
        DB db = new DB(list);
        // The objective is written straight to DB, so objectif_list1 is rebuilt afterwards to load
        // it.
        db.Insert_Objectif(new cls_objectif(0, 1, YEAR, 1, 1, YEAR, 12, 31, 0, 1000));
        list = Robolectric.buildActivity(objectif_list1.class).setup().get();
        ListView rows = list.findViewById(R.id.list_obj);
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.val)).setText("2500");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Editing keeps the single type 1 objective and replaces its value with 2500.
        assertEquals(2500, ((cls_objectif) db.Get_All_Objectifs_Type(1).get(0)).getVal(), 0);

        // Rows are laid out again after the edit, before the first row's delete button is clicked.
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.btn_sup).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(db.Get_All_Objectifs_Type(1).isEmpty());
    }

    @Test
    public void theGenericObjectiveListOpensWithItsType() throws Exception {
        AppSetup.launch();
        // objectif_list takes its kind from the type extra, here 4. The test only checks that the
        // list view exists.
        Activity generic = Robolectric.buildActivity(objectif_list.class, new Intent().putExtra("type", 4)).setup().get();
        assertTrue(generic.findViewById(R.id.list_obj) instanceof ListView);
    }
}
