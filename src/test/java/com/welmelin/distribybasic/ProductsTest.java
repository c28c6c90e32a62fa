/*
 * Drives the product screens of the app under Robolectric against the real database. Each test
 * seeds categories, products, stock operations, clients or suppliers straight through DB, then
 * opens an activity. It clicks views or feeds activity results, and checks adapter rows, dialogs,
 * toasts, started intents and the rows written back. The helpers product, stockIn and client write
 * the seed rows. stockIn numbers its operations from the lastOp counter, so successive calls
 * within one test get ids 1, 2, 3 and so on.
 */
package com.welmelin.distribybasic;

import static com.welmelin.distribybasic.AppSetup.follow;
import static com.welmelin.distribybasic.AppSetup.press;
import static com.welmelin.distribybasic.AppSetup.text;
import static com.welmelin.distribybasic.AppSetup.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_item_tarification;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_person;
import com.welmelin.distribybasic.model.cls_produit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Native graphics lets png() compress a real bitmap, and lets the list decode the stored picture
 * back into a BitmapDrawable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductsTest {

    /**
     * Launch intent prepared by AppSetup, used where the test starts at MainActivity.
     */
    private Intent launch;
    private Context app;
    /**
     * Rebuilt before every test on the application context; seeding and assertions go through it.
     */
    private DB db;
    /**
     * Last operation id handed out by stockIn; it starts at 0, so the first operation is number 1.
     */
    private int lastOp;

    @Before
    public void start() throws Exception {
        launch = AppSetup.launch();
        app = RuntimeEnvironment.getApplication();
        db = new DB(app);
    }

    // Tile 3 -> cat_stock -> List_produit; stock and picture, text search, scan, category.
    @Test
    public void productListShowsStockAndFindsByTextScanAndCategory() {
        // The category is inserted with id 0 and its real id is read back on the next line, which
        // relies on it being the only category.
        db.Insert_Cat_Produit(new cls_cat_item2(0, "Boissons"));
        // Pack size 6 matters below: 2.5 packs of 6 are 2 packs and 3 pieces, shown as "2[3]".
        int eau = product("Eau 1,5 L", "6130000000011", db.Get_All_Cat_Produit().get(0).getId(), 6, 20, 20);
        product("Riz 1 kg", "6130000000066", 0, 1, 100, 100);
        stockIn(eau, 2.5);
        // The stored picture is what makes the row's circle image a BitmapDrawable.
        db.Update_Image_Produit(eau, png());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Tile 3 opens cat_stock, whose first item opens List_produit; follow builds each started
        // activity in turn.
        main.findViewById(R.id.main_item3).performClick();
        cat_stock stock = follow(main, cat_stock.class);
        stock.findViewById(R.id.stock_item1).performClick();
        List_produit list = follow(stock, List_produit.class);
        ListView lv = list.findViewById(R.id.list_produit);
        assertEquals(2, lv.getAdapter().getCount());
        // Row 0 is the water product, as the "2[3]" stock text checked next shows.
        View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(text(row, R.id.txt_solde).contains("2[3]"));
        assertTrue(text(row, R.id.txt_solde).contains("Pièce[6]"));
        assertEquals("Boissons", text(row, R.id.txt_cat));
        assertTrue(((de.hdodenhof.circleimageview.CircleImageView) row.findViewById(R.id.pic_circle_produit)).getDrawable() instanceof BitmapDrawable);

        EditText search = list.findViewById(R.id.edit_search);
        // The lowercase key still matches "Riz 1 kg", so the search ignores case; the list narrows
        // as the text changes, with no button.
        search.setText("riz");
        assertEquals("Riz 1 kg", ((cls_produit) lv.getAdapter().getItem(0)).getDes());
        assertEquals(1, lv.getAdapter().getCount());
        list.findViewById(R.id.code_bare).performClick();
        Intent scan = shadowOf(list).getNextStartedActivity();
        // The scanner's result goes into the search box, and the list then filters by barcode to
        // the water product.
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, scanned("6130000000011"));
        assertEquals("6130000000011", search.getText().toString());
        assertEquals("Eau 1,5 L", ((cls_produit) lv.getAdapter().getItem(0)).getDes());

        // The search is cleared first so only the category filter narrows the list.
        search.setText("");
        list.findViewById(R.id.filter).performClick();
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) filter.findViewById(R.id.groupe)).getChildAt(0).performClick();
        press(filter, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(eau, ((cls_produit) lv.getAdapter().getItem(0)).getId());
    }

    // A stock of -2.999 with packs of 12 rounds its remainder to a whole pack, carried into the packs.
    @Test
    public void negativeStockCarriesAFullPackIntoThePacks() {
        product("Eau 1,5 L", "", 0, 12, 20, 20);
        // This leaves the stock at -2.999 packs of 12, that is -2 packs and -11.988 pieces. The
        // pieces round to -12, a whole pack, so the row reads -3[0] rather than -2[12].
        StockEntryTest.storeOperation(db, 6, 2, 2.999);
        List_produit list = Robolectric.buildActivity(List_produit.class).setup().get();
        ListView lv = list.findViewById(R.id.list_produit);
        String solde = text(lv.getAdapter().getView(0, null, lv), R.id.txt_solde);
        assertTrue(solde, solde.contains("-3[0]"));
    }

    // A product with stock movements is kept; one without goes after the confirmation.
    @Test
    public void deleteIsRefusedWhileTheProductHasStockMovements() {
        int eau = product("Eau 1,5 L", "", 0, 1, 20, 20);
        int riz = product("Riz 1 kg", "", 0, 1, 100, 100);
        // Only the water product gets a movement; rice has none and can be deleted.
        stockIn(eau, 1);
        List_produit list = Robolectric.buildActivity(List_produit.class).setup().get();
        ListView lv = list.findViewById(R.id.list_produit);
        // For a product with movements the delete button refuses with the erreur9 toast and no
        // confirmation dialog.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_sup).performClick();
        assertEquals(app.getString(R.string.erreur9) + " !", ShadowToast.getTextOfLatestToast());
        assertNotNull(db.Get_Produit(eau));

        lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_sup).performClick();
        // The rice product needs a confirmation; the positive button deletes it and refreshes the
        // list to one row.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(db.Get_Produit(riz));
        assertEquals(app.getString(R.string.produit_alert8), ShadowToast.getTextOfLatestToast());
        assertEquals(1, lv.getAdapter().getCount());
    }

    // Add a product with a scanned carton code, a picture and its tariff prices, then edit it.
    @Test
    public void addAndEditAProductWithItsPrices() {
        List_produit list = Robolectric.buildActivity(List_produit.class).setup().get();
        list.findViewById(R.id.add).performClick();
        add_produit form = follow(list, add_produit.class);
        type(form, R.id.inpute_des, "Café moulu 250 g");
        type(form, R.id.inpute_code, "6130000000097");
        // The second scan button fills the carton code, so the typed unit code and the scanned
        // carton code are stored apart.
        form.findViewById(R.id.code_bare2).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, scanned("6130000000998"));
        Uri pic = Uri.parse("content://media/pic/1");
        // Registering the stream lets the content resolver open the picked URI when the picture
        // result arrives.
        shadowOf(app.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(png()));
        form.findViewById(R.id.pic_circle_produit).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(pic));
        type(form, R.id.inpute_colisage, "12");
        type(form, R.id.inpute_prix_achat, "150");
        ((Spinner) form.findViewById(R.id.list_tax)).setSelection(2);
        LinearLayout prices = form.findViewById(R.id.ln_tarif);
        // One price field per tariff. Fields 0 to 3 get 180 to 183, and tariff 2 reads back 181,
        // so field i holds tariff i + 1.
        assertEquals(4, prices.getChildCount());
        for (int i = 0; i < 4; i++) ((EditText) prices.getChildAt(i)).setText("" + (180 + i));
        form.findViewById(R.id.ok).performClick();
        assertEquals(app.getString(R.string.produit_alert1), ShadowToast.getTextOfLatestToast());
        // After a save the form starts List_produit again.
        assertEquals(List_produit.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        cls_produit p = db.Get_Produit_Unique_By_Name("Café moulu 250 g", 0);
        assertEquals("6130000000998", p.getCode_carton());
        assertEquals(12, p.getColisage());
        assertEquals(150, p.getPrix_mp(), 0);
        assertEquals(3, p.getId_tva());
        assertEquals(181, db.Get_item_tarification(p.getId(), 2), 0);
        assertNotNull(db.Get_Img_Produit(p.getId()));

        list = Robolectric.buildActivity(List_produit.class).setup().get();
        ListView lv = list.findViewById(R.id.list_produit);
        // Tapping a row opens the same form in edit mode for that product.
        lv.getAdapter().getView(0, null, lv).performClick();
        form = follow(list, add_produit.class);
        // The stored 181 is shown with two decimals.
        assertEquals("181.00", ((EditText) ((LinearLayout) form.findViewById(R.id.ln_tarif)).getChildAt(1)).getText().toString());
        type(form, R.id.inpute_des, "Café moulu 500 g");
        ((EditText) ((LinearLayout) form.findViewById(R.id.ln_tarif)).getChildAt(1)).setText("300");
        form.findViewById(R.id.ok).performClick();
        assertEquals(app.getString(R.string.produit_alert0), ShadowToast.getTextOfLatestToast());
        assertEquals("Café moulu 500 g", db.Get_Produit(p.getId()).getDes());
        assertEquals(300, db.Get_item_tarification(p.getId(), 2), 0);
        // Editing updates the existing tariff rows rather than adding new ones, so there are still
        // four.
        assertEquals(4, db.Get_All_item_tarification_by_produit(p.getId()).size());
    }

    // Rules of add_produit: name required and unique, codes not held by another product, packing >= 1.
    @Test
    public void theFormRefusesAMissingOrTakenNameATakenCodeAndABadPacking() {
        product("Riz 1 kg", "6130000000066", 0, 1, 100, 100);
        // ID 0 opens the form for a new product.
        add_produit form = Robolectric.buildActivity(add_produit.class, new Intent(app, add_produit.class).putExtra("ID", 0)).setup().get();
        // Each case is name, unit code, packing, and the name of the string resource of the
        // expected toast. The cases are: empty name, a name already taken, a code held by the rice
        // product, packing 0, and packing that is not a number.
        String[][] cases = {
                {"", "", "1", "produit_alert2"},
                {"Riz 1 kg", "", "1", "produit_alert3"},
                {"Riz 5 kg", "6130000000066", "1", "produit_alert4"},
                {"Riz 5 kg", "", "0", "produit_alert5"},
                {"Riz 5 kg", "", "x", "produit_alert5"}};
        // The same form is reused; each case overwrites all three fields before pressing OK.
        for (String[] c : cases) {
            type(form, R.id.inpute_des, c[0]);
            type(form, R.id.inpute_code, c[1]);
            type(form, R.id.inpute_colisage, c[2]);
            form.findViewById(R.id.ok).performClick();
            assertEquals(app.getString(app.getResources().getIdentifier(c[3], "string", app.getPackageName())), ShadowToast.getTextOfLatestToast());
        }
        // No case saved anything; only the seeded rice product exists.
        assertEquals(1, db.Get_All_Produit().size());
    }

    // A tap in choose_product returns the product's id as "product_selected".
    @Test
    public void chooseProductReturnsTheTappedProduct() {
        product("Eau 1,5 L", "", 0, 1, 20, 20);
        int riz = product("Riz 1 kg", "", 0, 1, 100, 100);
        choose_product chooser = Robolectric.buildActivity(choose_product.class).setup().get();
        ((EditText) chooser.findViewById(R.id.edit_search)).setText("riz");
        ListView lv = chooser.findViewById(R.id.list_produit);
        // After the search, row 0 is the rice product; tapping it sets the result and finishes the
        // chooser.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(riz, shadowOf(chooser).getResultIntent().getIntExtra("product_selected", 0));
        assertTrue(chooser.isFinishing());
    }

    // Settings item12 -> importer_produits; ticked catalogue rows become products, known names are skipped.
    @Test
    public void catalogueImportAddsTheTickedRowsAndSkipsExistingNames() {
        // Rice already exists, so its catalogue row is skipped on import.
        product("Riz 1 kg", "", 0, 1, 100, 100);
        importer_produits importer = Robolectric.buildActivity(importer_produits.class, new Intent(app, importer_produits.class)).setup().get();
        ListView lv = importer.findViewById(R.id.list_produit);
        // The catalogue shows 12 rows whatever the database holds.
        assertEquals(12, lv.getAdapter().getCount());
        // Each key narrows the list, and tapping row 0 ticks that catalogue row.
        for (String key : new String[]{"riz", "sucre"}) {
            ((EditText) importer.findViewById(R.id.edit_search)).setText(key);
            lv.getAdapter().getView(0, null, lv).performClick();
        }
        TextView add = importer.findViewById(R.id.add_temp);
        // The button label counts the ticked rows.
        assertEquals(app.getString(R.string.load_products) + " (2)", add.getText().toString());
        add.performClick();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // One row added (sugar) and one refused (rice), each count on its own line.
        assertEquals("1 : " + app.getString(R.string.load_ok) + "\n1 : " + app.getString(R.string.load_no), shadowOf(done).getMessage().toString());
        cls_produit sucre = db.Get_Produit_Unique_By_Name("Sucre 1 kg", 0);
        // The imported product takes category unit 2 from the catalogue row.
        assertEquals(2, sucre.getId_cat_u());
        assertEquals(2, db.Get_All_Produit().size());
        press(done, DialogInterface.BUTTON_POSITIVE);
        // Confirming the summary returns to settings.
        assertEquals(settings.class.getName(), shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
    }

    // Cat_stock -> vu_global; stock at purchase price and at average cost, partner balances.
    @Test
    public void stockValueAndBalanceTotals() {
        // Water: 2.5 packs of 12 at price 10 and average cost 8. Rice: 3 pieces at price 5 with
        // average cost 0.
        stockIn(product("Eau 1,5 L", "", 0, 12, 10, 8), 2.5);
        stockIn(product("Riz 1 kg", "", 0, 1, 5, 0), 3);
        db.Insert_Person(new cls_person(1, 1));
        // Supplier balance 1000, shown as val3.
        db.Insert_Fourn(new cls_fourn(1, "Fourn", "", 1, "", "", "", "", 1000, 0, "", "", "", "", "", "", "", "", "", 0, 0, "", "", 2));
        // Client on tariff 1 with balance -250, shown as val4.
        client(2, 1, -250);
        cat_stock stock = Robolectric.buildActivity(cat_stock.class).setup().get();
        // These two items only start List_Entrer and List_Sortier; just the started class is
        // checked.
        stock.findViewById(R.id.stock_item2).performClick();
        assertEquals(List_Entrer.class.getName(), shadowOf(stock).getNextStartedActivity().getComponent().getClassName());
        stock.findViewById(R.id.stock_item4).performClick();
        assertEquals(List_Sortier.class.getName(), shadowOf(stock).getNextStartedActivity().getComponent().getClassName());
        stock.findViewById(R.id.stock_item5).performClick();
        vu_global global = follow(stock, vu_global.class);
        // 315.00 is 2.5 × 12 × 10 = 300 for water plus 3 × 5 = 15 for rice.
        assertEquals("315.00", ((TextView) global.findViewById(R.id.val_stq0)).getText().toString());
        // 255.00 is 2.5 × 12 × 8 = 240 for water plus the same 15 for rice, whose average cost is
        // 0.
        assertEquals("255.00", ((TextView) global.findViewById(R.id.val_stq1)).getText().toString());
        assertEquals("1000.00", ((TextView) global.findViewById(R.id.val3)).getText().toString());
        assertEquals("-250.00", ((TextView) global.findViewById(R.id.val4)).getText().toString());
    }

    // Import_Multi_Produit opens with every product's line, and its search finds lines.
    @Test
    public void importMultiProduitSearchShowsTheProductsLines() {
        int eau = product("Eau 1,5 L", "", 0, 6, 20, 20);
        int riz = product("Riz 1 kg", "", 0, 1, 100, 100);
        // Rice gets a tariff-1 price of 120, above its base price of 100.
        db.Insert_item_tarification(new cls_item_tarification(0, riz, 1, 120), riz);
        client(1, 1, 0);
        ArrayList<cls_mouvement> lines = new ArrayList<>();
        // One existing line of 2 packs of water (pack 6, price 20) is passed in as Lign_Ventes.
        lines.add(new cls_mouvement(0, 0, eau, 1, 0, 0, 0, 2, 20, 0, 0, 0, 6));
        Import_Multi_Produit screen = Robolectric.buildActivity(Import_Multi_Produit.class, new Intent(app, Import_Multi_Produit.class)
                .putExtra("Lign_Ventes", lines).putExtra("ID_Ventes", 0).putExtra("id_client", 1)).setup().get();
        ListView lv = screen.findViewById(R.id.list_import_produit);
        // Every product gets a line, not only the one passed in.
        assertEquals(2, lv.getAdapter().getCount());
        EditText search = screen.findViewById(R.id.edit_search);
        search.setText("riz");
        assertEquals(View.VISIBLE, lv.getVisibility());
        // The rice line is priced at the client's tariff, 120, not at the base 100.
        assertEquals(120, ((cls_mouvement) lv.getAdapter().getItem(0)).getPu(), 0);
        search.setText("eau");
        assertEquals(View.GONE, screen.findViewById(R.id.text_not_data).getVisibility());
        // The water line keeps the 2 packs it was passed, with 0 pieces.
        assertEquals("2[0]", ((EditText) lv.getAdapter().getView(0, null, lv).findViewById(R.id.inpute_qte)).getText().toString());
    }

    /**
     * Seeds a product and returns its id: the next id plus one, used both in the object and as the
     * insert id.
     */
    private int product(String name, String code, int cat, int colisage, double pu, double pmp) {
        int id = db.Get_Next_Id("produit") + 1;
        db.Insert_Produit(new cls_produit(id, name, code, "", null, cat, 2, 0, colisage, pu, pmp, 1, 0, ""), id);
        return id;
    }

    /**
     * Writes a one-line operation numbered "BE" plus its id, with qte packs of the product, so
     * stock rises by qte.
     */
    private void stockIn(int produit, double qte) {
        lastOp++;
        db.Insert_Operation(new cls_operation(lastOp, 0, "BE" + lastOp, 2024, 1, 1, 5, 0, 2, 0, 0, 0, 1, 0));
        db.Insert_Mouvement(new cls_mouvement(0, lastOp, produit, 1, 2024, 1, 1, qte, 0, 0, 0, 0, 1));
    }

    /**
     * A person row of kind 2 comes first, then the client row with its balance and tariff; the
     * supplier seeded above uses kind 1.
     */
    private void client(int id, int tarif, double solde) {
        db.Insert_Person(new cls_person(id, 2));
        db.Insert_Client(new cls_client(id, "Client", "", 1, "", "", "", "", solde, 0, "", "", "", "", "", "", "", "", "", 2, 0, 0, tarif, 0, 0, 0, "", "", 0));
    }

    /**
     * Bytes of a blank 40 × 40 PNG, used both as a stored product picture and as the picked
     * image's content.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The Intent zxing's CaptureActivity returns; IntentIntegrator.parseActivityResult reads these extras. */
    private static Intent scanned(String code) {
        // EAN_13 is the format declared with the scanned code.
        return new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13");
    }
}
