/*
 * Drives the settings screen from the main menu's tile 15 and checks what each card's dialog or
 * child screen stores through DB_META or DB and what it shows. Every test begins with
 * openSettings, so each case starts from a fresh launch. Child screens are built from the intents
 * settings starts. Their results go back through receiveResult or a direct onActivityResult call,
 * which runs the result handling in settings without a real device.
 */
package com.welmelin.distribybasic;

import static com.welmelin.distribybasic.AppSetup.idle;
import static com.welmelin.distribybasic.AppSetup.pairPrinter;
import static com.welmelin.distribybasic.AppSetup.press;
import static com.welmelin.distribybasic.AppSetup.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_info_company;
import com.welmelin.distribybasic.model.cls_printer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;


/** Settings (tile 15), its dialogs, company_info, the printer screens and ManageSpaceActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String MAC = "00:11:22:33:44:55";

    @Test
    public void aPairedPrinterChosenInListPrinterIsSavedAndShown() throws Exception {
        settings s = openSettings();
        pairPrinter(true);
        s.findViewById(R.id.settings_item1).performClick();
        // With pairPrinter(true) the card starts List_Printer for a result at once under request
        // code 3; with pairPrinter(false) a Bluetooth enable prompt comes first, as the last test
        // shows.
        IntentForResult list = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(3, list.requestCode);
        List_Printer lp = Robolectric.buildActivity(List_Printer.class, list.intent).setup().visible().get();
        idle();
        ((ListView) lp.findViewById(R.id.list_device)).getChildAt(0).performClick();
        // Hands List_Printer's result code and intent back to settings as the answer to request 3;
        // after this the toast, the sett8_txt2 label and the stored address are checked.
        shadowOf(s).receiveResult(list.intent, shadowOf(lp).getResultCode(), shadowOf(lp).getResultIntent());
        assertEquals(s.getString(R.string.select_device), ShadowToast.getTextOfLatestToast());
        assertEquals("Printer ( " + MAC + " )", text(s, R.id.sett8_txt2));
        assertEquals(MAC, new DB_META(app()).Get_Conf_Printer().getMac());
    }

    @Test
    public void aCurrencyFromTheAssetIsSavedAndShown() throws Exception {
        settings s = openSettings();
        s.findViewById(R.id.settings_item2).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = d.findViewById(R.id.list_devise);
        int usd = 0;
        while (!((cls_devise) list.getAdapter().getItem(usd)).getCode().equals("USD")) usd++;
        ImageView flag = list.getAdapter().getView(usd, null, list).findViewById(R.id.devise_pic);
        assertNotNull(flag.getDrawable());
        // Clicking with a null view and the index as both position and id runs the list's
        // item-click listener; the checks below show it saves the code and updates sett2_txt2.
        list.performItemClick(null, usd, usd);
        assertEquals("($) Dollar américain", text(s, R.id.sett2_txt2));
        assertEquals("USD", new DB(app()).Get_Devise().getCode());
    }

    @Test
    public void eachChoiceDialogStoresAndShowsItsValue() throws Exception {
        settings s = openSettings();
        // Each card gets its second option: format56 comes back as printer format 2, and p_mode2
        // is stored as "mode2" for cards 11, 13 and 19 but as "b" for card 14's sort order.
        choose(s, R.id.settings_item9, R.id.format56);
        choose(s, R.id.settings_item11, R.id.p_mode2);
        choose(s, R.id.settings_item13, R.id.p_mode2);
        choose(s, R.id.settings_item14, R.id.p_mode2);
        choose(s, R.id.settings_item19, R.id.p_mode2);
        DB_META meta = new DB_META(app());
        assertEquals(2, meta.Get_Conf_Printer().getFormt());
        assertEquals("mode2", meta.Get_Mode_Printer());
        assertEquals("mode2", meta.Get_Mode_UI());
        assertEquals("b", meta.Get_Order_By());
        assertEquals("mode2", meta.Get_Stock_Negative());
        assertEquals(s.getString(R.string.settings9_2exp), text(s, R.id.sett9_txt2));
        assertEquals(s.getString(R.string.print_mode2), text(s, R.id.sett11_txt2));
        assertEquals(s.getString(R.string.use_mode2), text(s, R.id.sett13_txt2));
        assertEquals(s.getString(R.string.order_val2), text(s, R.id.sett14_txt2));
        assertEquals(s.getString(R.string.oui), text(s, R.id.sett19_txt2));
    }

    @Test
    public void arabicChosenInTheLanguageDialogComesBackWithTurnedArrows() throws Exception {
        settings s = openSettings();
        s.findViewById(R.id.settings_item10).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s.getString(R.string.settings10), ((TextView) d.findViewById(R.id.txt_tit)).getText().toString());
        ((RadioButton) d.findViewById(R.id.check_lang1)).setChecked(true);
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("ar", new DB_META(app()).Get_Lang());
        // Saving the language makes settings start a new instance of itself, so the label, the
        // Arabic resource and the 180-degree rotation of prec are checked on that rebuilt screen,
        // not on s.
        settings ar = Robolectric.buildActivity(settings.class, shadowOf(s).getNextStartedActivity()).setup().get();
        assertEquals("العربية", text(ar, R.id.sett10_txt2));
        assertEquals("اللغة", ar.getString(R.string.settings10));
        assertEquals(180f, ar.findViewById(R.id.prec).getRotation(), 0f);
    }

    @Test
    public void backupRestoreAndCloudStopAtTheSignInCheckAndOfferLicence() throws Exception {
        settings s = openSettings();
        // Cards 3 to 6 each stop at a dialog with the info_account message, and its negative
        // button starts licence; each round reads the newest dialog, which is the one just opened.
        for (int item : new int[]{R.id.settings_item3, R.id.settings_item4, R.id.settings_item5, R.id.settings_item6}) {
            s.findViewById(item).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(s.getString(R.string.info_account), shadowOf(d).getMessage().toString());
            press(d, AlertDialog.BUTTON_NEGATIVE);
            assertEquals(licence.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Begins behind the sign-in check, where the file picker answers with a document's address. */
    @Test
    public void aBackupPickedThroughADocumentProviderIsRestored() throws Exception {
        settings s = openSettings();
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A42");
        // The same Uri keys the cursor and the input stream, so both must match exactly; every
        // getString returns the same name ending in .back, and close is overridden so a call to it
        // does not reach BaseCursor's default.
        shadowOf(s.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return "Backup_2026_12_17.back"; }
            @Override public void close() { }
        });
        // The backup bytes are the DATA_DBB.db that the launch just installed.
        byte[] backup = Files.readAllBytes(s.getDatabasePath("DATA_DBB.db").toPath());
        shadowOf(s.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(backup));
        // Calls the result handler directly with request code 1 and RESULT_OK, as the file picker
        // would answer, which skips the sign-in dialog.
        s.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(s.getString(R.string.restore1_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companyInfoIsSavedAndShownAgain() throws Exception {
        settings s = openSettings();
        s.findViewById(R.id.settings_item7).performClick();
        Intent open = shadowOf(s).getNextStartedActivity();
        company_info c = Robolectric.buildActivity(company_info.class, open).setup().get();
        String[] typed = {"Ets Amine", "0550 11 22 33", "0660 44 55 66", "12 rue des Oliviers", "Merci !"};
        int[] ids = {R.id.inpute1, R.id.inpute2, R.id.inpute3, R.id.inpute4, R.id.inpute5};
        for (int i = 0; i < ids.length; i++) ((EditText) c.findViewById(ids[i])).setText(typed[i]);
        // ok saves the typed fields and check_adr is toggled after it; once both are done, the
        // newest toast is ok_profile1.
        c.findViewById(R.id.ok).performClick();
        c.findViewById(R.id.check_adr).performClick();
        assertEquals(c.getString(R.string.ok_profile1), ShadowToast.getTextOfLatestToast());
        // A second instance built from the same intent must read every value back, which shows
        // they were stored; the checkbox state is kept as Adr_ok 1.
        company_info again = Robolectric.buildActivity(company_info.class, open).setup().get();
        for (int i = 0; i < ids.length; i++) assertEquals(typed[i], text(again, ids[i]));
        assertTrue(((CheckBox) again.findViewById(R.id.check_adr)).isChecked());
        assertEquals(1, new DB_META(app()).Get_Info_Company().getAdr_ok());
    }

    @Test
    public void theTestPrintSendsTheTicketToTheSavedPrinter() throws Exception {
        settings s = openSettings();
        pairPrinter(true);
        DB_META meta = new DB_META(app());
        // Printer, company details and the address flag are written straight to DB_META, so the
        // test print does not depend on other cards; the phone and address set here must appear on
        // the ticket.
        meta.Update_Conf_Printer(new cls_printer("Printer", MAC, 1));
        meta.Update_Info_Company(new cls_info_company(1, "0550 11 22 33", "", "Ets", "12 rue des Oliviers", "", "", 2, 2));
        meta.Set_Print_Adr(1);
        s.findViewById(R.id.settings_item8).performClick();
        // The print answer arrives asynchronously: the loop sleeps 50 ms and drains the looper
        // until a toast shows, giving up after 200 rounds, about 10 seconds.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(s.getString(R.string.printer_ok), ShadowToast.getTextOfLatestToast());
        // The ticket is the first log entry under the EscPosPrinter tag; it is passed as the
        // failure message, and the address must carry its [C] prefix.
        String ticket = ShadowLog.getLogsForTag("EscPosPrinter").get(0).msg;
        assertTrue(ticket, ticket.contains("0550 11 22 33") && ticket.contains("[C]12 rue des Oliviers"));
    }

    @Test
    public void getPrinterScreensReturnTheAddressAndManageSpaceCloses() throws Exception {
        AppSetup.launch();
        new DB_META(app()).Update_Conf_Printer(new cls_printer("Printer", MAC, 1));
        Activity get = Robolectric.buildActivity(Get_Printer.class, new Intent(app(), Get_Printer.class)).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(get).getResultCode());
        assertEquals(MAC, shadowOf(get).getResultIntent().getStringExtra("DeviceAddress"));
        // The spaces around the ID extra must be gone from the returned DeviceAddress.
        Intent byId = new Intent(app(), Get_Printer2.class).putExtra("ID", " AA:BB:CC:DD:EE:FF ");
        Activity get2 = Robolectric.buildActivity(Get_Printer2.class, byId).setup().get();
        assertEquals("AA:BB:CC:DD:EE:FF", shadowOf(get2).getResultIntent().getStringExtra("DeviceAddress"));
        // The manifest must name ManageSpaceActivity as the manage-space screen, and that activity
        // finishes as soon as it is set up.
        assertEquals(ManageSpaceActivity.class.getName(), app().getApplicationInfo().manageSpaceActivityName);
        assertTrue(Robolectric.buildActivity(ManageSpaceActivity.class).setup().get().isFinishing());
    }

    @Test
    public void afterTheBluetoothPromptThePrinterListIsOpenedForItsResult() throws Exception {
        settings s = openSettings();
        pairPrinter(false);
        s.findViewById(R.id.settings_item1).performClick();
        IntentForResult prompt = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.intent.getAction());
        // Answering the prompt with RESULT_OK and no data is enough for settings to go on to the
        // printer list.
        shadowOf(s).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        IntentForResult list = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(List_Printer.class.getName(), list.intent.getComponent().getClassName());
        assertEquals(3, list.requestCode);
    }

    /**
     * Opens settings the way a user does: a new AppSetup.launch, then tile 15 on MainActivity,
     * then the activity that tile started.
     */
    private static settings openSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppSetup.launch()).setup().get();
        main.findViewById(R.id.main_item15).performClick();
        return Robolectric.buildActivity(settings.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The dialog is found as the latest one, so a card click must be followed by this lookup with
     * no other dialog in between.
     */
    private static void choose(settings s, int card, int radio) {
        s.findViewById(card).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) d.findViewById(radio)).setChecked(true);
        press(d, AlertDialog.BUTTON_POSITIVE);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
