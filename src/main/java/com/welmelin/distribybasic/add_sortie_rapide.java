/*
 * Edits, confirms, exports and prints a quick stock-out document made of product lines, which are
 * kept in ALL_Lign_Articles. onCreate wires the buttons, then Ini_Mode_Printer and Ini_All_Data_Sp
 * either load the stored operation named by the ID extra or reserve a new id and number. Saves
 * write the operation, its lines and its numbering through DB with status 1 (editable draft) or 2
 * (confirmed, locked), and a failed stock check turns a confirmation into a draft. Output is an
 * HTML template rendered to PDF, or a Bluetooth ESC/POS ticket printed on a worker thread that
 * reports to handler. Quantities are packs, and the fractional part holds pieces.
 */
package com.welmelin.distribybasic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.print.PDFPrint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dantsu.escposprinter.EscPosCharsetEncoding;
import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_info_company;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_numeration;
import com.welmelin.distribybasic.model.cls_obj_print;
import com.welmelin.distribybasic.model.cls_obj_qte;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_type_operation;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.welmelin.distribybasic.model.cls_printer;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * All document state lives in the fields below. Each method looks up its views by id again instead
 * of caching them, so the layout must contain every id used here.
 */
public class add_sortie_rapide extends Activity {

    /**
     * ID_Sortie is 0 for a document not yet saved and the operation id otherwise. The first save
     * sets it to NEXT_ID_SORTIE, which sends later saves to the update branch and lets printing
     * read the stored record. ID_Motif is the id of the selected motif, and 0 means the blank
     * spinner entry.
     */
    int ID_Sortie = 0 , ID_Motif = 0;
    /**
     * Document totals. Calcul_Paiement rebuilds them from zero, and the PDF and the tickets print
     * whatever values its last run left here.
     */
    double HT = 0 , TTC = 0 , Rms = 0 , TVA = 0 ;
    /**
     * Document date. The month is stored as 1 to 12, so every Calendar use subtracts one, because
     * Calendar months start at 0.
     */
    int Ye = 0 , Mo = 0 , Jo = 0 ;
    /**
     * Shared between show_datepicker and the date listener it creates.
     */
    Calendar myCalendar ;
    /**
     * Scratch results: EnCoding_Qte writes PACK and PIECE, and EnCoding_Qte2 writes PACK1 and
     * PIECE1. Each pair holds only the latest call's result, so a caller must read it before the
     * next call to the same method.
     */
    double PACK = 0 ,  PIECE=0 , PACK1 = 0 ,  PIECE1=0;
    /**
     * Lines of the document in display order. The list adapter, the totals, the saves, the PDF
     * rows and the tickets all index into this list. A line keeps id 0 until it is written to DB.
     */
    private ArrayList<cls_mouvement> ALL_Lign_Articles ;
    /**
     * ALL_ROW collects the PDF table rows and is cleared before each build. Lang is the app
     * language read from DB_META, and "ar" switches the arrow, page direction and ticket alignment
     * to right-to-left. Content_BILL collects the aligned ticket rows that the row adapter
     * appends, and it is cleared each time the list is rebuilt.
     */
    String ALL_ROW = "", Lang = "fr" , Content_BILL = "" ;
    /**
     * ThisYear and ThisMonth are set only for a new document and feed both the document number and
     * its numbering record. TYPE_PRINT picks the paper: 1 for 80 mm, 2 for 56 mm. MODE_Print picks
     * text printing (1) or image printing (2).
     */
    int ThisYear , ThisMonth , TYPE_PRINT = 1 ,  MODE_Print = 1 ;
    /**
     * NEXT_ID_SORTIE and NEXT_Numeration are read when a new document opens and used on its first
     * save. TYPE_OPERATION is the operation type passed to every DB call that reads or writes this
     * kind of document.
     */
    int NEXT_ID_SORTIE = 0, NEXT_Numeration = 0 , TYPE_OPERATION = 6;
    /**
     * alert_dialog is the progress dialog of the running print. dialog_select_printer is the
     * device chooser, kept so that a tapped row can close it.
     */
    AlertDialog alert_dialog = null ,dialog_select_printer = null;
    /**
     * Request codes. PRODUCT_ACTIVITY is for the product picker, ENABLE_BLUETOOTH for the
     * enable-Bluetooth screen and PERMISSION_BLUETOOTH for the permission request. A matching OK
     * result continues or retries the step that was interrupted.
     */
    int LAUNCH_ADD_ACTIVITY = 1 , PRODUCT_ACTIVITY  = 3 , ENABLE_BLUETOOTH = 4 , PERMISSION_BLUETOOTH = 5 ;
    /**
     * Is_Change marks unsaved edits for the back prompt. Is_User_Click turns true on the first
     * focus or touch, so setup-time callbacks do not count as edits. date_chooser makes the picker
     * start from the stored date. is_confirmer mirrors status 2 and blocks edits.
     */
    boolean Is_Change = false ,Is_User_Click = false , date_chooser = false , is_confirmer = false ;
    /**
     * Motifs shown in the spinner, with a blank entry of id 0 inserted at index 0, so spinner
     * positions map one to one onto this list.
     */
    ArrayList<cls_cat_item2> ALL_Motif ;
    /**
     * Padding strings built by Ini_Vide_Array. The entry at index k holds k + 1 pad characters.
     */
    ArrayList<String> ALL_VIDS = new ArrayList<String>();
    /**
     * Paired Bluetooth devices offered in the printer chooser; Get_All_Device refills it.
     */
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<cls_printer>() ;
    /**
     * Maps a language code to the Unicode embedding mark written before printed and PDF text, so
     * that words and numbers keep their reading direction.
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<String, String>();
    /**
     * Reads the optional ID extra, attaches every click handler, then runs setup. No data is
     * loaded before the last four calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_sortie_rapide);
        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        // Without extras, ID_Sortie stays 0 and the screen starts a new document.
        if (extra != null) {
            ID_Sortie = extra.getInt("ID");
        }

        ImageView prec = findViewById(R.id.prec);
        ImageView ok_op = findViewById(R.id.ok_op);
        ImageView up0 = findViewById(R.id.up0);
        ImageView up1 = findViewById(R.id.up1);
        ImageView print = findViewById(R.id.print);
        ImageView to_pdf = findViewById(R.id.to_pdf);
        EditText inpute_date = findViewById(R.id.inpute_date);
        ImageView btn_read = findViewById(R.id.read_code);
        AutoCompleteTextView edit_produit = findViewById(R.id.actv2);

        // The scan result comes back through onActivityResult, which looks up the code and adds a
        // line.
        btn_read.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // scan
                IntentIntegrator qrscan = new IntentIntegrator(add_sortie_rapide.this);
                // Accepts every format the scanner knows. The match against the unit code and the
                // carton code happens in onActivityResult.
                qrscan.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                qrscan.setBeepEnabled(true);
                qrscan.setOrientationLocked(false);
                qrscan.setCameraId(0);
                qrscan.setPrompt("SCAN");
                qrscan.setBarcodeImageEnabled(false);
                qrscan.initiateScan();

            }
        });

        edit_produit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Lines are added through the product picker. A confirmed document refuses this
                // with a warning.
                if(!is_confirmer){
                    Intent intent = new Intent(add_sortie_rapide.this, choose_product.class);
                    startActivityForResult(intent, PRODUCT_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }else {
                    FancyToast.makeText(add_sortie_rapide.this ,getString(R.string.vente_code4) , FancyToast.LENGTH_LONG,  FancyToast.WARNING   , false).show();
                }

            }
        });


        print.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Printing reads the operation back from DB, so only a saved document (ID_Sortie >
                // 0) can print.
                if(ID_Sortie > 0){
                    Print_This_BL();
                }else {
                    FancyToast.makeText(add_sortie_rapide.this ,getString(R.string.achat_alert2) , FancyToast.LENGTH_LONG,  FancyToast.WARNING   , false).show();
                }


            }
        });

        to_pdf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The PDF is offered only once the document is confirmed. Its number and motif
                // come from the stored operation.
                if(is_confirmer){
                    This_Sortier_TO_PDF();
                }else {
                    FancyToast.makeText(add_sortie_rapide.this ,getString(R.string.conf_doc) , FancyToast.LENGTH_LONG,  FancyToast.WARNING   , false).show();
                }


            }
        });

        up1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Click_prt1();

            }
        });

        up0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Click_prt0();

            }
        });

        prec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onBackPressed();

            }
        });

        ok_op.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The popup is anchored to the confirm button and built fresh on every tap.
                    PopupMenu popup = new PopupMenu(add_sortie_rapide.this, ok_op);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());

                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            // Menu items are told apart by comparing their titles with the strings
                            // op1, op2 and op3, so the menu titles must match these resources
                            // exactly. op1 saves as a draft (status 1).
                            if (item.getTitle().equals(getString(R.string.op1))) {

                                if(!is_confirmer) {
                                    Add_This_Sortier(1);
                                }else {
                                    FancyToast.makeText(add_sortie_rapide.this ,getString(R.string.sortie_code3) , FancyToast.LENGTH_LONG,  FancyToast.WARNING   , false).show();
                                }
                            }

                            if (item.getTitle().equals(getString(R.string.op2))) {

                                if(!is_confirmer) {
                                    // op2 confirms in steps. Check_Save_Sortier validates and
                                    // shows any warning. Save_This_Sortier(1) writes everything as
                                    // a draft so that the document and every line get ids. Then,
                                    // only if the stock check for status 2 passes,
                                    // Add_This_Sortier(2) takes its update branch and writes
                                    // status 2. If the check fails, the document stays saved as a
                                    // draft.
                                    if (Check_Save_Sortier())
                                    {
                                        Save_This_Sortier(1);
                                        if(ALL_Qte_OK(2)){
                                            Add_This_Sortier(2);
                                        }
                                    }
                                }else {
                                    FancyToast.makeText(add_sortie_rapide.this ,getString(R.string.sortie_code3) , FancyToast.LENGTH_LONG,  FancyToast.WARNING   , false).show();
                                }
                            }

                            if (item.getTitle().equals(getString(R.string.op3))) {

                                if(is_confirmer) {

                                    // op3 reopens a confirmed document. The DB call changes the
                                    // stored record, then the screen starts again on the same ID
                                    // so Ini_All_Data_Sp reloads it with its new status.
                                    if(ID_Sortie > 0) {
                                        new DB(add_sortie_rapide.this).Update_Operation_Depot_Reouvrir(ID_Sortie);
                                        Intent refresh = new Intent(add_sortie_rapide.this, add_sortie_rapide.class);
                                        refresh.putExtra("ID", ID_Sortie);
                                        startActivity(refresh);
                                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                    }
                                }else {
                                    FancyToast.makeText(add_sortie_rapide.this ,getString(R.string.sortie_code5) , FancyToast.LENGTH_LONG,  FancyToast.WARNING   , false).show();
                                }

                            }

                            return true;
                        }
                    });

                    popup.show();
                }
                catch (Exception err)
                {
                    // Any failure while building or showing the menu ends in an error toast
                    // instead of escaping the click handler.
                    FancyToast.makeText(add_sortie_rapide.this ,err.getMessage() +" - 0 !"  , FancyToast.LENGTH_LONG,  FancyToast.ERROR   , false).show();
                }
            }
        });

        inpute_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //Show DatePicker
                show_datepicker();
            }
        });

        // Order matters here. The embedding-mark map and Lang come first, and Ini_Mode_Printer
        // sets MODE_Print before Ini_All_Data_Sp builds padding strings from it. Ini_All_Data_Sp
        // then loads the document and fills the screen.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Mode_Printer();
        Ini_All_Data_Sp();

    }

    /**
     * Passes the base context through LocaleHelper.onAttach, so resource lookups go through the
     * context it returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Loads the saved language. For "ar" it turns the back arrow 180 degrees so it points the
     * other way in a right-to-left layout.
     */
    public void Ini_Lang(){
        ImageView prec = findViewById(R.id.prec);
        Lang =  new DB_META(getApplicationContext()).Get_Lang() ;
        if(Lang.equals("ar")) {
            prec.setRotation(180);
        }
    }

    /**
     * Installs listeners that set Is_Change only after the user has focused or touched a field. It
     * is called last in Ini_All_Data_Sp, after the fields were filled by code, so loading a
     * document does not count as an edit.
     */
    public void Ini_Change_Values() {
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        Spinner list_motif = findViewById(R.id.list_motif);

        View.OnFocusChangeListener focuslistener = new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    Is_User_Click = true;
                }
            }
        };

        View.OnTouchListener Touchlistener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the spinner still handle the touch and open its list.
                Is_User_Click = true ;
                return false;
            }
        };

        TextWatcher textChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                // Text set before this watcher was attached never reaches it. Later programmatic
                // changes count only once the user has touched a field.
                if (Is_User_Click == true) {
                    Is_Change = true;
                }
            }

        };

        AdapterView.OnItemSelectedListener ItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The spinner reports its first selection after layout, with Is_User_Click still
                // false. That callback updates ID_Motif without marking a change.
                if (Is_User_Click == true) {
                    Is_Change = true;
                }

                // Position i indexes ALL_Motif directly, because Show_All_Motifs filled the
                // adapter from it in the same order. Position 0 gives ID_Motif 0.
                ID_Motif = ALL_Motif.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };

        inpute_nreception.setOnFocusChangeListener(focuslistener);
        inpute_nreception.addTextChangedListener(textChangedListener);
        list_motif.setOnTouchListener(Touchlistener);
        list_motif.setOnItemSelectedListener(ItemSelectedListener);
    }

    /**
     * Rebuilds ALL_VIDS with 20 pad strings of 1 to 20 characters: index 0 holds one character and
     * index 19 holds twenty. Mode 2 (image printing) pads with underscores instead of spaces.
     */
    public void Ini_Vide_Array(){

        String Vide_SR = " " ;

        if(MODE_Print == 2){
            Vide_SR = "_";
        }

        ALL_VIDS = new ArrayList<String>();
        // j runs from 2 to 21 and the inner loop adds j - 1 characters. For example, j = 2 gives
        // one character at index 0, and j = 21 gives twenty at index 19.
        for(int j=2 ; j<22 ; j++){

            String ch_vide = "";
            for(int i=0 ; i< j-1 ; i++){
                ch_vide += Vide_SR;
            }
            ALL_VIDS.add(ch_vide);
        }
    }

    /**
     * Any stored value other than mode1 or mode2 leaves MODE_Print at its default of 1, text
     * printing.
     */
    public void Ini_Mode_Printer(){
        DB_META db = new DB_META(this);
        String mode = db.Get_Mode_Printer() ;

        if(mode.equals("mode1")){
            MODE_Print = 1 ;
        }else if(mode.equals("mode2")){
            MODE_Print = 2 ;
        }
    }

    /**
     * U+202A is the left-to-right embedding mark and U+202B the right-to-left one, keyed by fr and
     * ar.
     */
    public void Ini_Unicode_Format(){
        Unicode_Format_Map = new HashMap<String, String>();
        Unicode_Format_Map.put("fr","\u202a");
        Unicode_Format_Map.put("ar","\u202b");
    }

    /**
     * Draws one line of text, black on white, for image print mode. The width is the text width
     * plus 80 pixels. The height is the text's bound height (at least 1 pixel), with the text's top
     * placed at y = 0 so the whole glyph box fits.
     */
    private Bitmap getBitmap(String sText) {
        Paint paint = new Paint();
        int textSize = 26 ;
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(sText, 0, sText.length(), bounds);

        int width = bounds.width() + 80;
        int height = Math.max(1, bounds.height());
        paint.setAntiAlias(true);

        Bitmap bmp =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        // bounds.top is negative for glyphs above the baseline. With a top of -20, the baseline
        // lands at y = 20 and the tallest glyph starts at row 0.
        c.drawText(sText, 0, -bounds.top, paint);

        return bmp;
    }

    /**
     * Returns Ye/Mo/Jo as dd/MM/yyyy with US-locale digits. For example, Jo 7 and Mo 3 give 07/03/
     * followed by four year digits. The PDF and the tickets use it.
     */
    public String Get_Date_Text(){

        String myFormat = "dd/MM/yyyy" ;
        String ch_date = "" ;
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat,Locale.US);
        EditText inpute_date = findViewById(R.id.inpute_date);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR,Ye);
        c.set(Calendar.MONTH,Mo-1);
        c.set(Calendar.DAY_OF_MONTH,Jo);
        ch_date = sdf.format(c.getTime());

        return ch_date ;
    }
    /**
     * Toggles the collapsible section prt1 and swaps its arrow icon. Click_prt0 below does the
     * same for prt0 with its own icon pair.
     */
    public void Click_prt1() {
        LinearLayout prt1 = findViewById(R.id.prt1);
        ImageView up1 = findViewById(R.id.up1);
        if(prt1.getVisibility() == View.VISIBLE) {
            prt1.setVisibility(View.GONE);
            up1.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt1.setVisibility(View.VISIBLE);
            up1.setBackgroundResource(R.drawable.ic_up);
        }
    }
    public void Click_prt0() {
        LinearLayout prt0 = findViewById(R.id.prt0);
        ImageView up0 = findViewById(R.id.up0);
        if(prt0.getVisibility() == View.VISIBLE) {
            prt0.setVisibility(View.GONE);
            up0.setBackgroundResource(R.drawable.ic_down2);
        } else {
            prt0.setVisibility(View.VISIBLE);
            up0.setBackgroundResource(R.drawable.ic_up2);
        }
    }

    /**
     * Handles four kinds of result: scanner, product picker, Bluetooth permission and Bluetooth
     * enable. The blocks are separate ifs, and each checks its own request code.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for any request code other than the scanner's, so other
        // results fall through to the checks below.
        IntentResult scanningResult = IntentIntegrator
                .parseActivityResult(requestCode, resultCode, intent);

        if (scanningResult != null) {

            // getContents() is null when the scan was cancelled.
            if (scanningResult.getContents() != null) {

                DB bdd = new DB(this);
                cls_produit temps = bdd.Get_Produit_by_Code_Barre(scanningResult.getContents() + "");

                if (temps != null) {
                    double pu_current = 0 , Q = 0 ;
                    // The line's price is the first purchase movement DB returns for this product,
                    // or the product's purchase price when there is none. Which movement comes
                    // first depends on the DB query.
                    ArrayList<cls_mouvement> ALL_LIGN = bdd.Get_All_Mouvement_By_Produit_Achat(temps.getId());
                    if (ALL_LIGN.size() == 0) {
                        pu_current = temps.getPrix_achat() ;
                    } else {
                        pu_current = ALL_LIGN.get(0).getPu();
                    }

                    // Quantities are in packs. A scan of the unit code adds one piece, 1 /
                    // colisage (1/12 for a pack of 12), and a scan of the carton code adds one
                    // pack. The carton test runs second, so it wins when both codes are equal. A
                    // code matching neither leaves Q at 0.
                    if(temps.getCode().equals(scanningResult.getContents())){
                        Q = 1d / temps.getColisage() ;
                    }
                    if(temps.getCode_carton().equals(scanningResult.getContents())){
                        Q = 1 ;
                    }

                    // The tax rate comes from the product's tax category. The colisage is copied
                    // onto the line, so later quantity decoding uses the line's own value.
                    cls_mouvement m = new cls_mouvement(0, ID_Sortie,
                            temps.getId(), 1, 0, 0, 0,
                            Q , pu_current , 0, 0, bdd.Get_Cat_Tax(temps.getId_tva()).getVal(),temps.getColisage());
                    ALL_Lign_Articles.add(m);
                    Is_Change = true;
                    Show_All_Lign_Sortie();
                    Calcul_Paiement();
                }
            }
        }else{
            super.onActivityResult(requestCode, resultCode, intent);
        }

        // A picked product is added with quantity 0, and the details dialog opens on it at once so
        // the user types packs and pieces there. Cancelling that dialog leaves the line at 0.
        if(requestCode == PRODUCT_ACTIVITY) {
            if (resultCode == RESULT_OK)  {

                AutoCompleteTextView edit_produit = findViewById(R.id.actv2);

                edit_produit.setText("");

                int id_pr = intent.getIntExtra("product_selected", 0);
                int is_update = intent.getIntExtra("is_update", 0);

                double pu_current = 0;
                DB db = new DB(this);
                cls_produit temps = db.Get_Produit(id_pr);

                // When Get_Produit returns null, nothing is added.
                if(temps != null){

                    ArrayList<cls_mouvement> temps2 = db.Get_All_Mouvement_By_Produit_Achat(temps.getId());

                    if (temps2.size() == 0){
                        pu_current = temps.getPrix_achat() ;
                    }else {
                        pu_current = temps2.get(0).getPu() ;
                    }

                    // Insert Directly The Selected Element
                    cls_mouvement m = new cls_mouvement(0, ID_Sortie,
                            id_pr, 1, 0, 0, 0,
                            0 , pu_current , 0, 0, db.Get_Cat_Tax(temps.getId_tva()).getVal(),temps.getColisage());
                    ALL_Lign_Articles.add(m);
                    Is_Change = true;

                    int pos = ALL_Lign_Articles.size() -1 ;

                    Show_Alert_Details_Mouvement(ALL_Lign_Articles.get(pos),pos);

                    Show_All_Lign_Sortie();

                }

            }
        }

        // After the permission or enable screen returns OK, printing restarts from the top, so
        // every check runs again.
        if(requestCode == PERMISSION_BLUETOOTH) {
            if (resultCode == RESULT_OK)  {

                Print_This_BL();
            }
        }

        if(requestCode == ENABLE_BLUETOOTH) {
            if (resultCode == RESULT_OK)  {

                Print_This_BL();
            }
        }
    }

    /**
     * Runs Print_This_BL again once the permission requested by Do_Print_80 or Do_Print_56 is
     * granted. A denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }

    /**
     * Loads the screen state. A stored document supplies status, lines, number, date and motif:
     * status 1 leaves the inputs enabled, and 2 disables them and sets is_confirmer. A new
     * document shows draft status, reserves the next id and the number for the current month, and
     * uses today's date. Then it reads the print format and fills the motif spinner, the line list
     * and the totals.
     */
    public void Ini_All_Data_Sp(){

        DB bdd = new DB(this);
        DB_META bdd_meta = new DB_META(this);

        // Must run after Ini_Mode_Printer, whose MODE_Print picks the pad character.
        Ini_Vide_Array();
        ALL_Lign_Articles = new ArrayList<cls_mouvement>();

        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        TextView txt_statut = findViewById(R.id.txt_statut);

        cls_type_operation temp_num ;

        Calendar c = Calendar.getInstance();

        if(ID_Sortie > 0){

            // A status other than 1 or 2 sets no status text and leaves is_confirmer false. A
            // missing operation keeps the empty line list and today's date fields at 0.
            cls_operation temp = bdd.Get_Operation_Depot(ID_Sortie);

            if(temp != null && temp.getStatus() == 1){
                txt_statut.setText(getString(R.string.bl_1));
                txt_statut.setBackground(getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);
                is_confirmer = false ;
            }else if (temp != null && temp.getStatus() == 2){
                txt_statut.setText(getString(R.string.bl_2));
                txt_statut.setBackground(getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);
                is_confirmer = true ;
            }
            if(temp != null){
                ALL_Lign_Articles = bdd.Get_All_Mouvement_By_Operation(temp.getId());

                // NBon is shown as stored, so editing an old document keeps its number.
                inpute_nreception.setText(""+temp.getNBon()) ;

                Ye = temp.getY() ;
                Mo = temp.getM() ;
                Jo = temp.getJ() ;

                ID_Motif = temp.getId_motif() ;
            }

        }else {

            txt_statut.setText(getString(R.string.bl_1));
            txt_statut.setBackground(getDrawable(R.drawable.bac5));
            Set_UI_Enable(true);
            Calendar cal = Calendar.getInstance();
            ThisYear = cal.get(Calendar.YEAR);
            // Calendar months start at 0, so one is added to get 1 to 12.
            ThisMonth = cal.get(Calendar.MONTH) + 1;

            // The new id is one above the value Get_Next_Id returns for order_operation. Nothing
            // is written until the first save.
            NEXT_ID_SORTIE = bdd.Get_Next_Id("order_operation") + 1;
            // The sequence is read per operation type, month and year.
            NEXT_Numeration = bdd.Get_Next_Numeration(TYPE_OPERATION , ThisMonth , ThisYear);

            temp_num = bdd.Get_Operation_Type(TYPE_OPERATION);

            inpute_nreception.setText(Coding_N_DOC(temp_num.getLabel()));


            Ye = c.get(Calendar.YEAR) ;
            Mo = c.get(Calendar.MONTH) + 1 ;
            Jo = c.get(Calendar.DAY_OF_MONTH) ;
        }

        cls_printer Conf_Printer = bdd_meta.Get_Conf_Printer() ;
        // TYPE_PRINT is set before the list is shown, because the row adapter reads it to choose
        // the 80 or 56 mm column widths.
        TYPE_PRINT = Conf_Printer.getFormt();

        Show_All_Motifs();
        Show_All_Lign_Sortie();
        Calcul_Paiement();
        update_date_text();
        Ini_Change_Values();
    }

    /**
     * Fills the spinner with motif names and selects the one whose id equals ID_Motif. With no
     * match, or with ID_Motif 0, position 0 (the blank entry) stays selected.
     */
    public void Show_All_Motifs(){

        Spinner list_motif = findViewById(R.id.list_motif);
        DB bdd = new DB(this);

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();

        ALL_Motif = new ArrayList<cls_cat_item2>() ;
        // The list from Get_All_Motif_ES replaces the empty one just created, and the blank entry
        // is inserted in front.
        ALL_Motif = bdd.Get_All_Motif_ES();
        ALL_Motif.add(0,new cls_cat_item2(0,""));

        int pos_motif = 0 ;
        for(int i=0 ; i< ALL_Motif.size(); i++){
            categories.add("" + ALL_Motif.get(i).getName());

            if(ALL_Motif.get(i).getId() == ID_Motif){
                pos_motif = i ;
            }

        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.list_item, categories);
        dataAdapter.setDropDownViewResource(R.layout.list_item_down);
        list_motif.setAdapter(dataAdapter);
        list_motif.setSelection(pos_motif);
    }

    /**
     * Builds a number from the label, a two-digit sequence, a two-digit month and the year, joined
     * by slashes. For example, label AB with NEXT_Numeration 7 and ThisMonth 3 gives AB07/03/ and
     * then the year. Sequences of 10 or more are written as they are, so 123 gives AB123.
     */
    public String Coding_N_DOC(String Shorted){
        String ch_doc = "" ;
        if(NEXT_Numeration < 10){
            ch_doc = Shorted+"0"+NEXT_Numeration ;
        }else {
            ch_doc = Shorted+NEXT_Numeration ;
        }

        if (ThisMonth < 10) {
            ch_doc += "/0" + ThisMonth ;
        } else {
            ch_doc += "/" + ThisMonth ;
        }
        ch_doc += "/" + ThisYear;
        return ch_doc ;
    }

    /** Start : Date Management */
    public void show_datepicker() {

        // Opens on the stored date once update_date_text has run (date_chooser true), otherwise on
        // today.
        myCalendar = Calendar.getInstance();

        if(date_chooser){
            myCalendar.set(Calendar.YEAR,Ye);
            myCalendar.set(Calendar.MONTH,Mo-1);
            myCalendar.set(Calendar.DAY_OF_MONTH,Jo);
        }

        DatePickerDialog.OnDateSetListener date =
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker's month starts at 0, while Mo keeps 1 to 12, hence the + 1.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        Ye = year ;
                        Mo = monthOfYear + 1 ;
                        Jo = dayOfMonth ;
                        update_date_text();
                        // Any chosen date counts as an edit, even one equal to the old date.
                        Is_Change = true ;
                    }
                };

        new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Writes Ye/Mo/Jo into the date field and sets date_chooser, so the next picker opens on this
     * date.
     */
    private void update_date_text() {
        String myFormat = "dd/MM/yyyy" ;
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat,Locale.US);
        EditText inpute_date = findViewById(R.id.inpute_date);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR,Ye);
        c.set(Calendar.MONTH,Mo-1);
        c.set(Calendar.DAY_OF_MONTH,Jo);
        inpute_date.setText(sdf.format(c.getTime()));
        date_chooser = true ;
    }

    /** End : Date Management  */

    public void hideKeyboard(View v) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Recomputes HT, remise, TVA and TTC from every line and writes them to the summary fields.
     * Per line, the piece count times the unit price is reduced by remise percent, and TVA is a
     * percent of the reduced amount. For example, 2.5 packs of 12 at 1.50 is 30 pieces, 45.00; a
     * 10 percent remise takes 4.50, HT 40.50; 20 percent TVA adds 8.10; TTC is 48.60. An empty
     * list gives all zeros.
     */
    public void Calcul_Paiement(){
        HT = 0 ; TTC = 0 ; Rms = 0 ; TVA = 0;
        EditText inpute_ht = findViewById(R.id.inpute_ht);
        TextView totat_ttc = findViewById(R.id.totat_ttc);
        EditText inpute_tva = findViewById(R.id.inpute_tva);
        EditText inpute_remise = findViewById(R.id.inpute_remise);

        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
            double puu = 0;
            // EnCoding_Qte2 leaves the split in PACK1 and PIECE1, which the next line reads before
            // any other decoding.
            EnCoding_Qte2(ALL_Lign_Articles.get(i).getQte(), ALL_Lign_Articles.get(i).getColisage());
            puu = (PACK1 * ALL_Lign_Articles.get(i).getColisage() + PIECE1) * ALL_Lign_Articles.get(i).getPu();

            double rms_lgn = 0;
            rms_lgn = puu * ALL_Lign_Articles.get(i).getRemise() / 100.00d;
            puu -= rms_lgn;
            puu += 0;

            Rms += rms_lgn;
            HT += puu;

            double tva_lgn = 0;
            tva_lgn = puu * ALL_Lign_Articles.get(i).getTva() / 100.00d;
            TVA += tva_lgn;
        }

        TTC = HT + TVA;

        // Locale.ENGLISH already gives a point as the decimal separator. The TTC field alone shows
        // no currency symbol.
        inpute_ht.setText(String.format(Locale.ENGLISH, "%.2f", HT).replace(",", ".") + " " + Get_Devise_Symbol());
        inpute_remise.setText(String.format(Locale.ENGLISH, "%.2f", Rms).replace(",", ".") + " " + Get_Devise_Symbol());
        inpute_tva.setText(String.format(Locale.ENGLISH, "%.2f", TVA).replace(",", ".") + " " + Get_Devise_Symbol());
        totat_ttc.setText("" + String.format(Locale.ENGLISH, "%.2f", TTC).replace(",", "."));

    }

    /**
     * Splits a quantity in packs into whole packs (PACK) and pieces (PIECE). The fraction times
     * colisage gives the pieces: rounded to a whole number when colisage is above 1, kept to three
     * decimals when it is 1. For example, 2.5 with colisage 12 gives 2 packs and 6 pieces. 2.999
     * gives 11.988, which rounds to 12, equals colisage, and carries over to 3 packs and 0 pieces.
     */
    public void EnCoding_Qte(double Qte, int Colisage) {
        // The int cast truncates toward zero, so a negative quantity keeps a negative fraction for
        // the piece part.
        double MAX = Qte, PK = (int) MAX, QTE1 = 0;

        QTE1 = (MAX - PK) * Colisage;
        PACK = PK;
        if (Colisage == 1) {
            try {
                PIECE = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", QTE1).replace(",", "."));
            } catch (Exception err) {
                Toast.makeText(this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        } else {
            PIECE = (int) Math.round(QTE1);
        }

        if (PIECE == Colisage) {
            PACK += 1;
            PIECE = 0;
        }
    }

    /**
     * Same decoding as EnCoding_Qte, but written to PACK1 and PIECE1. Calcul_Paiement and the row
     * total use this one.
     */
    public void EnCoding_Qte2(double Qte, int Colisage) {
        double MAX = Qte, PK = (int) MAX, QTE1 = 0;

        QTE1 = (MAX - PK) * Colisage;
        PACK1 = PK;
        if (Colisage == 1) {

            try {
                PIECE1 = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", QTE1).replace(",", "."));
            } catch (Exception err) {
                Toast.makeText(this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }

        } else {
            PIECE1 = (int) Math.round(QTE1);
        }

        if (PIECE1 == Colisage) {
            PACK1 += 1;
            PIECE1 = 0;
        }
    }

    /**
     * Sets a new adapter over ALL_Lign_Articles and clears Content_BILL, which the new adapter's
     * getView calls refill row by row. Every change to the lines ends by calling this.
     */
    public void Show_All_Lign_Sortie() {


        ListView lst = findViewById(R.id.list_data);
        Listresource_Lign_Sortier obj41;

        try {
            Content_BILL = "";
            obj41 = new Listresource_Lign_Sortier(add_sortie_rapide.this, ALL_Lign_Articles);
            lst.setAdapter(obj41);

        } catch (Exception err) {
            Toast.makeText(add_sortie_rapide.this, "Error : " + err.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Edit dialog for one line. It shows packs and pieces, price, remise and TVA, and on OK writes
     * them back into the line at obj_pos, then refreshes the list and the totals. For colisage 1
     * the piece field is disabled and the pack field holds the whole quantity to three decimals.
     */
    public void Show_Alert_Details_Mouvement(cls_mouvement temp,int obj_pos){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View promptView = layoutInflater.inflate(R.layout.alert_update_row0, null);
        View view_tit = layoutInflater.inflate(R.layout.view_tit, null);
        TextView txt_tit = view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit = view_tit.findViewById(R.id.icon_tit);

        TextView colisage = promptView.findViewById(R.id.colisage);
        EditText edit_pack = promptView.findViewById(R.id.pack);
        EditText edit_piec = promptView.findViewById(R.id.piece);
        EditText edit_pu = promptView.findViewById(R.id.inpute_pu);
        EditText edit_remise = promptView.findViewById(R.id.inpute_remise);
        EditText edit_tva = promptView.findViewById(R.id.inpute_tva);


        txt_tit.setText(getString(R.string.details));

        if(temp.getColisage() == 1){
            edit_piec.setEnabled(false);
            edit_pack.setText("" + String.format(Locale.ENGLISH, "%.3f",temp.getQte()).replace(",", "."));
            edit_piec.setText("0");
        }else{
            DB db = new DB(this);
            // DB's EnCoding_Qte2 returns the split as an object instead of writing the shared
            // fields.
            cls_obj_qte temp2 = db.EnCoding_Qte2(temp.getQte(),temp.getColisage());

            edit_pack.setText("" + (int)temp2.getPACK());
            edit_piec.setText("" + (int)temp2.getPIECE());
        }

        colisage.setText("" + Get_Colisage_Format(temp.getId_produit()));
        edit_pu.setText("" + String.format(Locale.ENGLISH, "%.2f", temp.getPu()).replace(",", "."));
        edit_remise.setText("" + String.format(Locale.ENGLISH, "%.2f", temp.getRemise()).replace(",", "."));
        edit_tva.setText("" + String.format(Locale.ENGLISH, "%.2f", temp.getTva()).replace(",", "."));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setIcon(R.drawable.ic_add);
        alertDialogBuilder.setCustomTitle(view_tit);

        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                try {

                    double pack = 0, piece = 0, pu = 0, tva = 0, remise = 0, qte = 0 ;

                    // Blank fields count as 0. Only the pack field accepts a comma as the decimal
                    // separator. A comma elsewhere makes parseDouble throw, and the outer catch
                    // shows the message with the line unchanged, since the setters come after
                    // parsing.
                    if (!edit_pack.getText().toString().trim().equals("")) {
                        pack = Double.parseDouble(edit_pack.getText().toString().replace(",", "."));
                    }

                    if (!edit_piec.getText().toString().trim().equals("")) {
                        piece = Double.parseDouble(edit_piec.getText().toString());
                    }

                    if (!edit_pu.getText().toString().trim().equals("")) {
                        pu = Double.parseDouble(edit_pu.getText().toString());
                    }

                    if (!edit_remise.getText().toString().trim().equals("")) {
                        remise = Double.parseDouble(edit_remise.getText().toString());
                    }

                    if (!edit_tva.getText().toString().trim().equals("")) {
                        tva = Double.parseDouble(edit_tva.getText().toString());
                    }

                    if(temp.getColisage() == 1){

                        try {
                            qte = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", pack).replace(",", "."));
                        } catch (Exception err) {
                            Toast.makeText(add_sortie_rapide.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // Stored quantity is in packs: 2 packs and 6 pieces of a 12-pack give 2 +
                        // 6 / 12 = 2.5. Pieces above colisage are taken as they are, so 0 packs
                        // and 18 pieces give 1.5.
                        if (piece == 0) {
                            qte = pack;
                        } else {
                            qte = pack + (piece / temp.getColisage());
                        }
                    }

                    temp.setQte(qte);
                    temp.setPu(pu);
                    temp.setTva(tva);
                    temp.setRemise(remise);

                    // temp is already the element at obj_pos, so set stores the same object again.
                    // Is_Change then arms the back prompt.
                    ALL_Lign_Articles.set(obj_pos, temp);
                    Is_Change = true;

                    Show_All_Lign_Sortie();
                    Calcul_Paiement();

                } catch (Exception err) {
                    FancyToast.makeText(add_sortie_rapide.this, err.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }

        });
        alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        edit_pack.requestFocus();
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Shows the keyboard when the dialog opens, with focus already requested on the pack
        // field.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    /**
     * Returns the label of the product's unit category, followed by [n] when the product comes in
     * packs of n greater than 1. For example, colisage 12 gives the label and then [12].
     */
    public String Get_Colisage_Format(int id_product){
        DB db = new DB(this);
        cls_produit produit = db.Get_Produit(id_product);

        int colis = produit.getColisage();
        String ch_colis = db.Get_Cat_Uniter(produit.getId_cat_u()) ;

        if(colis > 1){
            ch_colis += "["+colis+"]";
        }

        return ch_colis ;
    }

    /**
     * Returns the stored currency symbol, or an empty string when there is none. It queries DB on
     * each call.
     */
    public String Get_Devise_Symbol(){
        DB bdd = new DB(this);
        cls_devise temp = bdd.Get_Devise();

        if(temp != null){
            return temp.getSymbol();
        }else{
            return  "" ;
        }

    }

    /**
     * Saves with status 1 or 2 after three checks: a non-empty number, at least one line, and a
     * number not used by another operation. A stored document inserts its new lines, updates the
     * old ones, then updates the operation. A new one writes the order row, takes NEXT_ID_SORTIE,
     * inserts every line, then the operation and its numbering. If the stock check fails, the
     * operation is still written as status 1 and the screen stays open.
     */
    public void Add_This_Sortier(int statut) {

        EditText inpute_nreception = findViewById(R.id.inpute_nreception);


            // The number is trimmed and upper-cased before it is checked and stored, so ab1 and
            // AB1 become the same string.
            String Nbon = inpute_nreception.getText().toString().trim().toUpperCase();

            if (!Nbon.equals("")){
                if(ALL_Lign_Articles.size() != 0){
                    if (!Existe_NBon(Nbon, ID_Sortie)) {

                        DB bdd = new DB(this);

                        cls_operation temp_op = new cls_operation(ID_Sortie , 0 , Nbon ,  Ye ,  Mo ,  Jo ,
                                TYPE_OPERATION , 0 , statut , 0 , 0,0 , ID_Motif , 0 );

                        // Each line gets the operation id before the stock check, because
                        // Qte_Is_OK passes getId_operation to DB to count this operation's own
                        // quantities.
                        if (ID_Sortie > 0) {
                            for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
                                ALL_Lign_Articles.get(i).setId_operation(ID_Sortie);
                                if (ALL_Lign_Articles.get(i).getId() == 0) {
                                    bdd.Insert_Mouvement(ALL_Lign_Articles.get(i));
                                } else {
                                    bdd.Update_Mouvement_Depot(ALL_Lign_Articles.get(i));
                                }
                            }

                            // A successful save restarts the screen on the saved id, which reloads
                            // status, lock state and line ids from DB.
                            if(ALL_Qte_OK(statut)){

                                bdd.Update_Operation_Depot(temp_op);

                                if(statut == 1){
                                    // Save This Sortier
                                    FancyToast.makeText(this, getString(R.string.entrer_alert), FancyToast.LENGTH_SHORT,  FancyToast.SUCCESS   , false).show();
                                }else if(statut == 2){
                                    // Confirmer This Sortier
                                    FancyToast.makeText(this, getString(R.string.entrer_alert9), FancyToast.LENGTH_SHORT,  FancyToast.SUCCESS   , false).show();
                                }

                                // Refresh This Sortier
                                Intent i = new Intent(this, add_sortie_rapide.class);
                                i.putExtra("ID", ID_Sortie);
                                startActivity(i);
                                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                            }else {

                                // The operation is still updated, but as a draft, so the line
                                // changes above stay tied to a status 1 document.
                                temp_op.setStatus(1);

                                bdd.Update_Operation_Depot(temp_op);
                            }

                        } else {

                            // A new document first gets its order row. ID_Sortie then switches to
                            // NEXT_ID_SORTIE, so any later save takes the update branch.
                            bdd.Insert_Operation_Order(new cls_order_operation(NEXT_ID_SORTIE,1));

                            temp_op.setId(NEXT_ID_SORTIE);
                            ID_Sortie = NEXT_ID_SORTIE ;

                            for (int x = 0; x <  ALL_Lign_Articles.size(); x++) {
                                ALL_Lign_Articles.get(x).setId_operation(NEXT_ID_SORTIE);
                                bdd.Insert_Mouvement(ALL_Lign_Articles.get(x));
                            }

                            if(ALL_Qte_OK(statut)){

                                bdd.Insert_Operation(temp_op);

                                cls_numeration temp3 = new cls_numeration(0, TYPE_OPERATION , NEXT_Numeration , ThisYear , ThisMonth) ;

                                bdd.Insert_Numeration(temp3);

                                if(statut == 1){
                                    // Save This Sortier
                                    FancyToast.makeText(this, getString(R.string.entrer_alert), FancyToast.LENGTH_SHORT,  FancyToast.SUCCESS   , false).show();
                                }else if(statut == 2){
                                    // Confirmer This Sortier
                                    FancyToast.makeText(this, getString(R.string.entrer_alert9), FancyToast.LENGTH_SHORT,  FancyToast.SUCCESS   , false).show();
                                }

                                // A new confirmed document goes to the list screen, and a new
                                // draft reopens on its id.
                                if(statut == 2){

                                    Intent intent = new Intent(add_sortie_rapide.this, List_Sortier.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                }else {

                                    // Refresh This Sortier
                                    Intent i = new Intent(this, add_sortie_rapide.class);
                                    i.putExtra("ID", ID_Sortie);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                }
                            }else {

                                // A failed stock check still stores the new document, as status 1,
                                // together with its numbering record, so the number stays taken.
                                temp_op.setStatus(1);

                                bdd.Insert_Operation(temp_op);

                                cls_numeration temp4 = new cls_numeration(0, TYPE_OPERATION , NEXT_Numeration , ThisYear , ThisMonth) ;

                                bdd.Insert_Numeration(temp4);
                            }

                        }

                    }else {
                        FancyToast.makeText(this ,getString(R.string.entrer_alert8) , FancyToast.LENGTH_SHORT,  FancyToast.WARNING   , false).show();
                    }
                }else {
                    FancyToast.makeText(this ,getString(R.string.achat_alert3) , FancyToast.LENGTH_SHORT,  FancyToast.WARNING   , false).show();
                }

            }else{
                FancyToast.makeText(this ,getString(R.string.entrer_alert1) , FancyToast.LENGTH_SHORT,  FancyToast.WARNING   , false).show();
            }

    }

    /**
     * Draft save used just before a confirmation. It makes the same three checks as
     * Check_Save_Sortier but shows no messages. It gives every new line an id one above
     * Get_Next_Id for mouvement_depot before inserting it, so the following Add_This_Sortier(2)
     * updates these lines instead of inserting them again. It never checks stock and never
     * restarts the screen.
     */
    public void Save_This_Sortier(int statut) {

        EditText inpute_nreception = findViewById(R.id.inpute_nreception);

        String Nbon = inpute_nreception.getText().toString().trim().toUpperCase();

        if (!Nbon.equals("")) {
            if(ALL_Lign_Articles.size() != 0) {

                if (!Existe_NBon(Nbon, ID_Sortie)) {

                    DB bdd = new DB(this);

                    cls_operation temp_op = new cls_operation(ID_Sortie , 0 , Nbon ,  Ye ,  Mo ,  Jo ,
                            TYPE_OPERATION , 0 , statut , 0 , 0,0 , ID_Motif , 0 );

                    if (ID_Sortie > 0) {

                        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
                            ALL_Lign_Articles.get(i).setId_operation(ID_Sortie);
                            if (ALL_Lign_Articles.get(i).getId() == 0) {

                                // The next id is read again for each line, after the previous line
                                // was inserted.
                                int max_m_sor = bdd.Get_Next_Id("mouvement_depot") + 1;
                                ALL_Lign_Articles.get(i).setId(max_m_sor);
                                bdd.Insert_Mouvement(ALL_Lign_Articles.get(i));

                            } else {
                                bdd.Update_Mouvement_Depot(ALL_Lign_Articles.get(i));
                            }
                        }
                        // Status comes from the argument, which the menu passes as 1.
                        bdd.Update_Operation_Depot(temp_op);


                    } else {

                        bdd.Insert_Operation_Order(new cls_order_operation(NEXT_ID_SORTIE,1));

                        temp_op.setId(NEXT_ID_SORTIE);
                        ID_Sortie = NEXT_ID_SORTIE;

                        for (int x = 0; x < ALL_Lign_Articles.size(); x++) {

                            int max_m_sor = bdd.Get_Next_Id("mouvement_depot") + 1;
                            ALL_Lign_Articles.get(x).setId(max_m_sor);
                            ALL_Lign_Articles.get(x).setId_operation(NEXT_ID_SORTIE);
                            bdd.Insert_Mouvement(ALL_Lign_Articles.get(x));
                        }

                        // Order here: order row, then lines, then the operation, then its
                        // numbering record.
                        bdd.Insert_Operation(temp_op);

                        cls_numeration temp3 = new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth);

                        bdd.Insert_Numeration(temp3);

                    }

                }

            }
        }
    }

    /**
     * Runs the save checks in order (number, lines, unique number) and shows the message of the
     * first one that fails. Returns true only when all three pass.
     */
    public boolean Check_Save_Sortier(){

        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        boolean Is_Valid = false ;
        String Nbon = inpute_nreception.getText().toString().trim().toUpperCase();

        if (!Nbon.equals("")) {
            if(ALL_Lign_Articles.size() != 0) {

                if (!Existe_NBon(Nbon, ID_Sortie)) {

                    Is_Valid = true ;

                } else {
                    FancyToast.makeText(this, getString(R.string.entrer_alert8), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }

            }else {
                FancyToast.makeText(this ,getString(R.string.achat_alert3) , FancyToast.LENGTH_SHORT,  FancyToast.WARNING   , false).show();
            }
        }else {
            FancyToast.makeText(this ,getString(R.string.entrer_alert1) , FancyToast.LENGTH_SHORT,  FancyToast.WARNING   , false).show();
        }

        return Is_Valid ;
    }

    /**
     * Stock check for a save with the given status. Lines are checked only when the stock setting
     * is mode1 and the status is 2, one line at a time, stopping at the first product short of
     * stock with a message naming it. Every other case returns true.
     */
    public boolean ALL_Qte_OK(int statut){
        boolean resp = true ;

        DB_META bdd = new DB_META(this);
        String Type_Stock = bdd.Get_Stock_Negative() ;

        if(Type_Stock.equals("mode1")){
            if (statut == 1){

            }else if (statut == 2){
                DB db = new DB(this);
                for (int x = 0; x < ALL_Lign_Articles.size(); x++) {
                    // Each line is checked by product, so two lines of the same product are each
                    // compared against the totals DB returns for that product and operation.
                    if(Qte_Is_OK(ALL_Lign_Articles.get(x).getId_produit(),ALL_Lign_Articles.get(x).getColisage() , ALL_Lign_Articles.get(x).getId_operation())){
                    }else {
                        resp = false ;
                        FancyToast.makeText(this, getString(R.string.stock_empty)+" : "+db.Get_Produit(ALL_Lign_Articles.get(x).getId_produit()).getDes(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                        break;
                    }
                }
            }
        }else if(Type_Stock.equals("mode2")){

        }

        return resp ;
    }

    /**
     * True when the product's positive movements cover its negative ones plus the quantity in
     * operation id_op, as summed by DB. For example, 10 in, 6 out and 3 in this document passes,
     * because 10 >= 9; with 5 in this document it fails. Any exception returns false after a
     * toast.
     */
    public boolean Qte_Is_OK(int id_prod , int Colissage, int id_op){
        boolean resp = false ;
        try {
            DB db = new DB(this);
            double Qte_Pos = db.Get_Qte_Produit_positive(id_prod);
            double Qte_Neg = db.Get_Qte_Produit_negative(id_prod);
            double Qte_Neg_Current = db.Get_All_Qte_Mouvement_By_Produit_in_Courant_Operation(id_prod,id_op);

            if(Qte_Pos >= Qte_Neg + Qte_Neg_Current){
                resp = true ;
            }else {
                resp = false;
            }
        }catch (Exception err){
            FancyToast.makeText(this ,err.getMessage() , FancyToast.LENGTH_SHORT,  FancyToast.WARNING   , false).show();
        }

        return resp ;
    }

    /**
     * Returns true exactly when Get_Operation_Depot_Unique_by_NBon finds a record for this number
     * and id.
     */
    public boolean Existe_NBon(String Nbon  , int id) {

        boolean exist_this_nfacture = false;

        DB bdd = new DB(this);

        cls_operation temp = bdd.Get_Operation_Depot_Unique_by_NBon(Nbon , id);

        if (temp != null) {
            exist_this_nfacture = true;
        }

        return exist_this_nfacture;
    }

    /**
     * Back always opens List_Sortier instead of returning to the previous screen. When there are
     * unsaved edits it asks first. Is_Change is set by the number field, the motif spinner, the
     * date picker and by adding, editing or deleting lines.
     */
    @Override
    public void onBackPressed() {
        // No keeps the user on this screen with the edits still in memory.
        if(Is_Change){
            FancyAlertDialog.Builder
                    .with(this)
                    .setTitle(getString(R.string.msg_conf))
                    .setBackgroundColor(Color.parseColor("#413c69"))
                    .setMessage(getString(R.string.msg_retour))
                    .setNegativeBtnText(getString(R.string.no))
                    .setPositiveBtnBackground(Color.parseColor("#16c79a"))
                    .setPositiveBtnText(getString(R.string.oui))
                    .setNegativeBtnBackground(Color.parseColor("#fa1e0e"))
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info2, View.VISIBLE)
                    .onPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            // FLAG_ACTIVITY_CLEAR_TOP brings back a List_Sortier already in the
                            // back stack and closes the activities above it. finish() also closes
                            // this screen.
                            startActivity(new Intent(add_sortie_rapide.this, List_Sortier.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                            finish();
                        }
                    })
                    .onNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {

                        }
                    })
                    .build()
                    .show();

        }else{
            startActivity(new Intent(add_sortie_rapide.this, List_Sortier.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }

    }

    /**
     * Enables or disables the header inputs and the scan and product buttons together. Line rows
     * are guarded by is_confirmer instead.
     */
    public void Set_UI_Enable(boolean is_enable){

        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        EditText inpute_date = findViewById(R.id.inpute_date);
        Spinner list_motif = findViewById(R.id.list_motif);
        AutoCompleteTextView edit_produit = findViewById(R.id.actv2);
        ImageView btn_read = findViewById(R.id.read_code);

        btn_read.setEnabled(is_enable);
        btn_read.setClickable(is_enable);

        edit_produit.setEnabled(is_enable);
        edit_produit.setClickable(is_enable);

        inpute_nreception.setEnabled(is_enable);
        inpute_nreception.setClickable(is_enable);

        inpute_date.setEnabled(is_enable);
        inpute_date.setClickable(is_enable);

        list_motif.setEnabled(is_enable);
        list_motif.setClickable(is_enable);
    }

    /**
     * Appends one HTML table row per line to ALL_ROW: code, name, quantity, unit, price, TVA,
     * remise and line total. The caller must clear ALL_ROW first. The line total is pieces times
     * price, less remise percent, plus TVA percent on the reduced amount, the same as
     * Coding_Lign2.
     */
    public void Get_ALL_PDF_Row(){

        for(int i = 0 ; i <ALL_Lign_Articles.size() ; i++){

            DB bdd = new DB(add_sortie_rapide.this);

            cls_produit d = bdd.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());

            String ch_colis = bdd.Get_Cat_Uniter(d.getId_cat_u()) ;
            int colis = d.getColisage();
            if (colis > 1) {
                ch_colis += "[" + colis + "]";
            }

            cls_obj_qte obj_qte = bdd.EnCoding_Qte2(ALL_Lign_Articles.get(i).getQte() , ALL_Lign_Articles.get(i).getColisage()) ;

            double total = 0;
            total = ((obj_qte.getPACK() * ALL_Lign_Articles.get(i).getColisage()) + obj_qte.getPIECE()) * ALL_Lign_Articles.get(i).getPu();
            double rms = 0;
            if (ALL_Lign_Articles.get(i).getRemise() > 0) {
                rms = total * ALL_Lign_Articles.get(i).getRemise() / 100.00d;
            }
            total = total - rms;
            double tot_lign = 0;
            double tva = 0;
            if (ALL_Lign_Articles.get(i).getTva() > 0) {
                tva = total * ALL_Lign_Articles.get(i).getTva() / 100.00d;
            }
            tot_lign = total + tva;

            String ch_total = "" + String.format(Locale.ENGLISH, "%.2f", tot_lign).replace(",", ".");
            String ch_qte2 = "";
            // Colisage 1 prints the quantity to three decimals. Otherwise it prints packs, then
            // pieces in brackets, so 2.5 packs of 12 prints 2-[6].
            if (ALL_Lign_Articles.get(i).getColisage() == 1) {
                ch_qte2 = "" + String.format(Locale.ENGLISH, "%.3f", ALL_Lign_Articles.get(i).getQte()).replace(",", ".");
            }else {
                ch_qte2 = "" + (int)obj_qte.getPACK() + "-[" + (int)obj_qte.getPIECE() + "]";
            }


                String html_content = "<tr>";
                html_content += "<td>" + d.getCode() + "</td>";
                html_content += "<td>" + d.getDes() + "</td>";
                // The left-to-right mark before quantity and unit keeps their characters in order
                // inside a right-to-left page.
                html_content += "<td>"+Unicode_Format_Map.get("fr")+""+ ch_qte2 + "</td>";
                html_content += "<td>"+Unicode_Format_Map.get("fr")+""+ ch_colis + "</td>";
                html_content += "<td>" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Articles.get(i).getPu()) + "</td>";
                html_content += "<td>" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Articles.get(i).getTva()) + "</td>";
                html_content += "<td>" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Articles.get(i).getRemise()) + "</td>";
                html_content += "<td>" + ch_total + "</td>";
                html_content += "</tr>";

            ALL_ROW += html_content;

        }
    }

    /**
     * Fills an HTML template from DB_INVOICE with company data, header, column titles, rows and
     * totals. It renders the result to a PDF in the app's databases folder and opens pdf_viewer2
     * on it when rendering succeeds. Totals come from the last Calcul_Paiement. Number and motif
     * come from the stored operation, so unsaved edits to those fields do not appear.
     */
    public void This_Sortier_TO_PDF(){

        DB_INVOICE bdd_invoice = new DB_INVOICE(this);
        DB bdd = new DB(this);
        DB_META bdd2 = new DB_META(this);
        String description = "" ;

        cls_info_company temp = bdd2.Get_Info_Company();

        cls_operation current = bdd.Get_Operation_Depot(ID_Sortie);

        // This local TYPE_PRINT holds the template text and hides the print-format field of the
        // same name inside this method.
        String TYPE_PRINT = "";
        TYPE_PRINT = bdd_invoice.GET_INVOICE(12);

        try {

            String THIS_INVOICE;
            // XXX_DIR becomes the page direction: rtl for ar, ltr for every other language.
            if (Lang.equals("ar")) {
                TYPE_PRINT = TYPE_PRINT.replace("XXX_DIR", "rtl");
            } else {
                TYPE_PRINT = TYPE_PRINT.replace("XXX_DIR", "ltr");
            }
            THIS_INVOICE = TYPE_PRINT.replace("header_text1", temp.getName())
                    .replace("header_text3", Unicode_Format_Map.get(Lang)+getString(R.string.operation) + " "+ getString(R.string.stock_item4) )
                    .replace("header_text4", Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl) + current.getNBon())
                    .replace("header_text5", Unicode_Format_Map.get(Lang)+getString(R.string.date) + Get_Date_Text())
                    .replace("header_text6", Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1) + " : " + temp.getMobile1())
                    .replace("header_text7", Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2) + " : " + temp.getMobile2())
                    .replace("tb_tit1", getString(R.string.info_code))
                    .replace("tb_tit2", getString(R.string.Produit3))
                    .replace("tb_tit3", getString(R.string.tt_qte2))
                    .replace("tb_tit4", getString(R.string.alert_uniter))
                    .replace("tb_tit5", getString(R.string.tt_pu))
                    .replace("tb_tit6", getString(R.string.tva3))
                    .replace("tb_tit7", getString(R.string.remise4))
                    .replace("tb_tit8", getString(R.string.total2));

            // Cleared before the rows are rebuilt, so a second export does not repeat them.
            ALL_ROW = "";
            Get_ALL_PDF_Row();
            THIS_INVOICE = THIS_INVOICE.replace("tb_rows", ALL_ROW);

                THIS_INVOICE = THIS_INVOICE.replace("footer_text1", Unicode_Format_Map.get(Lang)+getString(R.string.total_ht) + "  " + String.format(Locale.ENGLISH, "%.2f", HT) + " " +Get_Devise_Symbol());
                THIS_INVOICE = THIS_INVOICE.replace("footer_text2", Unicode_Format_Map.get(Lang)+getString(R.string.total_remise) + "  " + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Get_Devise_Symbol());
                THIS_INVOICE = THIS_INVOICE.replace("footer_text3", Unicode_Format_Map.get(Lang)+getString(R.string.total_tva) + "  " + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Get_Devise_Symbol());
                THIS_INVOICE = THIS_INVOICE.replace("footer_text4", Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc) + "  " + String.format(Locale.ENGLISH, "%.2f", TTC) + " " +Get_Devise_Symbol());


            cls_cat_item2 temp2 = bdd.Get_Motif_ES(current.getId_motif());
            // A missing motif prints as a slash.
            String ch_motif = " / " ;
            if(temp2 != null){
                ch_motif = temp2.getName();
            }

            THIS_INVOICE = THIS_INVOICE.replace("footer_text5", Unicode_Format_Map.get(Lang)+getString(R.string.motif_sortier) + "  " + ch_motif);

            String footer = "";
            footer += Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par) + " <br> <br> "
                    + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4);

            // Address and footer go in only when their flags are 1, separated by two line breaks
            // when both are on.
            if (temp.getAdr_ok() == 1) {
                description = description + "" + temp.getAdr();
            }

            if (temp.getAdr_ok() == 1 && temp.getFooter_ok() == 1) {
                description = description + " <br> <br>";
            }

            if (temp.getFooter_ok() == 1) {
                description = description + temp.getFooter();
            }

            THIS_INVOICE = THIS_INVOICE.replace("footer_text8", description);
            THIS_INVOICE = THIS_INVOICE.replace("footer_text9", footer);

            // A random UUID in the name gives every export its own file. The viewer receives the
            // name without the .pdf extension and the type BL_Sortie.
            final String Name_File = "BL_Sortie_"+ UUID.randomUUID().toString();

            String targetPdf = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";

            File filePath = new File(targetPdf);

            // Rendering reports through the listener. The viewer opens from onSuccess, and errors
            // show in a toast.
            PDFUtil.generatePDFFromHTML(getApplicationContext(), filePath, THIS_INVOICE, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    Intent intent = new Intent(add_sortie_rapide.this, pdf_viewer2.class);
                    intent.putExtra("name_pdf", Name_File);
                    intent.putExtra("type_pdf", "BL_Sortie");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception e) {
                    FancyToast.makeText(add_sortie_rapide.this, "!! " + e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            });

        } catch (Exception e) {
            FancyToast.makeText(this, "!! " + e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }

    /**
     * Picks the ticket width from TYPE_PRINT: 1 builds the 80 mm entry list and 2 the 56 mm one,
     * and any other value prints nothing. The list is used only in image mode; text mode builds
     * its markup in GET_BILL_80 or GET_BILL_56.
     */
    public void Print_This_BL(){

        if (TYPE_PRINT == 1) {

            Do_Print_80(GET_BILL_80_Array());
        }else if(TYPE_PRINT == 2){

            Do_Print_56(GET_BILL_56_Array());

        }
    }

    /**
     * Goes through the steps to a print and stops at the first one that needs the user: the
     * permission request, the enable-Bluetooth request, or the device choice when no printer
     * address is stored. The first two end in callbacks that call Print_This_BL again.
     */
    public void Do_Print_80(ArrayList<cls_obj_print> tmqLIST){

        DB_META bdd_meta = new DB_META(this);
        cls_printer Conf_Printer = bdd_meta.Get_Conf_Printer() ;

        try {

            // This checks the BLUETOOTH permission. BLUETOOTH_CONNECT is requested only in
            // Get_All_Device.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH)!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            }else {

                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent,ENABLE_BLUETOOTH);
                    }else {

                        // An empty stored address opens the chooser, and the address picked there
                        // is used for this print only.
                        if(!Conf_Printer.getMac().equals("")){

                            if(MODE_Print == 1){

                                Send_Print_80(mBluetoothAdapter , Conf_Printer.getMac());
                            }else {

                                Send_Print_Img88(mBluetoothAdapter , Conf_Printer.getMac() ,tmqLIST);

                            }
                        }else {

                            // Select Device Print
                            Show_Filter_BT(mBluetoothAdapter , 80);
                        }
                    }

                }else {
                    Toast.makeText(this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }

        }catch (Exception err){
            Toast.makeText(this, "Ert : " + err.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same flow as Do_Print_80, for 56 mm paper and the 56 mm senders.
     */
    public void Do_Print_56(ArrayList<cls_obj_print> tmqLIST){

        DB_META bdd_meta = new DB_META(this);
        cls_printer Conf_Printer = bdd_meta.Get_Conf_Printer() ;

        try {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH)!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            }else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent,ENABLE_BLUETOOTH);
                    }else {
                        if(!Conf_Printer.getMac().equals("")){
                            if(MODE_Print == 1){
                                Send_Print_56(mBluetoothAdapter , Conf_Printer.getMac());
                            }else {
                                Send_Print_Img56(mBluetoothAdapter , Conf_Printer.getMac() ,tmqLIST);

                            }
                        }else {

                            // Select Device Print
                            Show_Filter_BT(mBluetoothAdapter , 56);
                        }
                    }

                }else {
                    Toast.makeText(this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }

        }catch (Exception err){
            Toast.makeText(this, "Ert : " + err.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Image-mode print on 80 mm paper. It opens a progress dialog, then on a new thread builds the
     * library's formatted text: position 1 becomes a bitmap aligned left (right for ar), position
     * 2 a centered bitmap, and position 3 a plain text line. Other positions are left out. The
     * outcome goes to handler: 1 printed, 2 failed.
     */
    public void Send_Print_Img88(BluetoothAdapter mBluetoothAdapter , String macadr , ArrayList<cls_obj_print> tmpSplitList) {

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(macadr);
        final BluetoothConnection Printer_Connection = new BluetoothConnection(device);

        Show_Progress(""+getString(R.string.msg_printing));

        new Thread(new Runnable() {
            public void run() {

                if (Printer_Connection != null) {

                    try {

                        // Printer settings as the library's constructor takes them: 203 dpi, 80 mm
                        // printable width, 47 characters per line.
                        EscPosPrinter printer = new EscPosPrinter(Printer_Connection, 203, 80f, 47);
                        String txt = "";
                        for (int i = 0; i < tmpSplitList.size(); i++) {

                            if(tmpSplitList.get(i).getPosition() == 1){
                                if(Lang.equals("ar")){
                                    // getBitmap draws the text, and bitmapToHexadecimalString
                                    // turns the bitmap into the hex content the <img> tag expects
                                    // for this printer.
                                    txt += "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }else {
                                    txt += "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                            }else  if(tmpSplitList.get(i).getPosition() == 2){
                                txt += "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                            }else  if(tmpSplitList.get(i).getPosition() == 3){
                                if(Lang.equals("ar")){
                                    txt += "[R]"+tmpSplitList.get(i).getContent()+"\n";
                                }else {
                                    txt += "[L]"+tmpSplitList.get(i).getContent()+"\n";
                                }
                            }
                        }

                        printer.printFormattedText(txt);

                        // Success is reported before disconnecting. handler runs on the main
                        // thread and closes the progress dialog.
                        handler.sendEmptyMessage(1);

                        printer.disconnectPrinter();

                    } catch (Exception er) {

                        // On failure the connection is closed directly, and handler shows the
                        // printer error.
                        Printer_Connection.disconnect();
                        handler.sendEmptyMessage(2);

                    }

                } else {

                    handler.sendEmptyMessage(3);

                }

            }
        }).start();

    }

    /**
     * Same as Send_Print_Img88, with a 56 mm width and 31 characters per line.
     */
    public void Send_Print_Img56(BluetoothAdapter mBluetoothAdapter , String macadr , ArrayList<cls_obj_print> tmpSplitList) {

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(macadr);
        final BluetoothConnection Printer_Connection = new BluetoothConnection(device);

        Show_Progress(""+getString(R.string.msg_printing));

        new Thread(new Runnable() {
            public void run() {

                if (Printer_Connection != null) {

                    try {

                        EscPosPrinter printer = new EscPosPrinter(Printer_Connection, 203, 56f, 31);
                        String txt = "";
                        for (int i = 0; i < tmpSplitList.size(); i++) {

                            if(tmpSplitList.get(i).getPosition() == 1){
                                if(Lang.equals("ar")){
                                    txt += "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }else {
                                    txt += "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                            }else  if(tmpSplitList.get(i).getPosition() == 2){
                                txt += "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                            }else  if(tmpSplitList.get(i).getPosition() == 3){
                                if(Lang.equals("ar")){
                                    txt += "[R]"+tmpSplitList.get(i).getContent()+"\n";
                                }else {
                                    txt += "[L]"+tmpSplitList.get(i).getContent()+"\n";
                                }
                            }
                        }

                        printer.printFormattedText(txt);

                        handler.sendEmptyMessage(1);

                        printer.disconnectPrinter();

                    } catch (Exception er) {

                        Printer_Connection.disconnect();
                        handler.sendEmptyMessage(2);

                    }

                } else {

                    handler.sendEmptyMessage(3);

                }

            }
        }).start();

    }

    /**
     * Builds the 80 mm ticket as (position, text) entries for image printing. It holds a header
     * with company name, title, the number from the input field, date and phones; a column title
     * row; two entries per line (numbered name, then Coding_Lign2's quantity * price = total);
     * totals and motif only when confirmed; and then address, footer and credit. Separators and
     * blank lines use position 3, so they stay text.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array() {

        ArrayList<cls_obj_print> tmpList = new ArrayList<cls_obj_print>();
        DB bdd = new DB(this);
        DB_META bdd2 = new DB_META(this);
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);

        int i = 0;


        cls_info_company current = bdd2.Get_Info_Company() ;

        cls_operation current2 = bdd.Get_Operation_Depot(ID_Sortie);

        tmpList.add(new cls_obj_print( 3,"\n"));
        tmpList.add(new cls_obj_print( 2, "" + current.getName()));
        tmpList.add(new cls_obj_print(3,"==============================================="));
        tmpList.add(new cls_obj_print( 1,Unicode_Format_Map.get(Lang)+ getString(R.string.operation)+getString(R.string.stock_item4) ));
        tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.txt_nbl) + inpute_nreception.getText().toString().trim()));
        tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.date) + Get_Date_Text()));
        tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.info_phone1) + " : "+Unicode_Format_Map.get(Lang)+ current.getMobile1()));
        tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.info_phone2) + " : "+Unicode_Format_Map.get(Lang)+ current.getMobile2()));
        tmpList.add(new cls_obj_print(3,"-----------------------------------------------"));
        // A direction mark before each column title keeps each word in its own direction.
        tmpList.add(new cls_obj_print( 2, Unicode_Format_Map.get(Lang)+ ""+ getString(R.string.Produit1) + "     -   "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_qte2)+" - "+Unicode_Format_Map.get(Lang)+  getString(R.string.tt_pu) + " - "+ Unicode_Format_Map.get(Lang)+ getString(R.string.tt_total) + "   "));
        tmpList.add(new cls_obj_print(3,"-----------------------------------------------"));


        for (i = 0; i < ALL_Lign_Articles.size(); i++) {

            cls_produit d = bdd.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());
            tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ String.valueOf((i + 1)) + ")" + d.getDes()));

            tmpList.add(new cls_obj_print( 2, Coding_Lign2(ALL_Lign_Articles.get(i))));

            tmpList.add(new cls_obj_print(3,"-----------------------------------------------"));
        }

        // Totals and motif appear only on a confirmed document, so a draft ticket lists the lines
        // alone.
        if (is_confirmer) {

            tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.total_ht) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", HT) + " " +Unicode_Format_Map.get(Lang)+ Get_Devise_Symbol()));

            tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.total_remise) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", Rms) + " " +Unicode_Format_Map.get(Lang)+ Get_Devise_Symbol()));

            tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.total_tva) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", TVA) + " " +Unicode_Format_Map.get(Lang)+ Get_Devise_Symbol()));

            tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.total_ttc) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", TTC) + " " +Unicode_Format_Map.get(Lang)+ Get_Devise_Symbol()));

            tmpList.add(new cls_obj_print(3,"\n"));

            // The motif is read from the stored operation, and a missing motif prints as a slash.
            cls_cat_item2 temp2 = bdd.Get_Motif_ES(current2.getId_motif());
            String ch_motif = " / " ;
            if(temp2 != null){
                ch_motif = temp2.getName();
            }

            tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.motif_sortier) + "   " +Unicode_Format_Map.get(Lang)+ ch_motif));
        }

        tmpList.add(new cls_obj_print(3,"-----------------------------------------------"));

        if (current.getAdr_ok() == 1) {
            tmpList.add(new cls_obj_print( 2, current.getAdr()));
        }

        if (current.getFooter_ok() == 1) {
            tmpList.add(new cls_obj_print( 2, current.getFooter()));
        }

        // One separator closes the address and footer block when either of them is shown.
        if (current.getAdr_ok() == 1 || current.getFooter_ok() == 1) {
            tmpList.add(new cls_obj_print(3,"-----------------------------------------------"));
        }

        String Footer_Content = Unicode_Format_Map.get(Lang)+ getString(R.string.devoloper_par3) + " " +Unicode_Format_Map.get(Lang)+ getString(R.string.devoloper_par4);

        tmpList.add(new cls_obj_print( 2, getString(R.string.devoloper_par)));
        tmpList.add(new cls_obj_print( 2, Footer_Content));
        tmpList.add(new cls_obj_print(3,"-----------------------------------------------"));

        return tmpList ;
    }

    /**
     * Same entries as GET_BILL_80_Array, with shorter separators and tighter title spacing for 56
     * mm paper.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array() {

        ArrayList<cls_obj_print> tmpList = new ArrayList<cls_obj_print>();
        DB bdd = new DB(this);
        DB_META bdd2 = new DB_META(this);
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);


        int i = 0;
        String Footer_Content = "" ;

        cls_info_company current = bdd2.Get_Info_Company();
        cls_operation current2 = bdd.Get_Operation_Depot(ID_Sortie);

        tmpList.add(new cls_obj_print( 3,"\n"));
        tmpList.add(new cls_obj_print( 2, "" + current.getName()));
        tmpList.add(new cls_obj_print(3,"==============================="));
        tmpList.add(new cls_obj_print( 1,Unicode_Format_Map.get(Lang)+ getString(R.string.operation)+getString(R.string.stock_item4) ));
        tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.txt_nbl) + inpute_nreception.getText().toString().trim()));
        tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.date) + Get_Date_Text()));
        tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.info_phone1) + " : "+Unicode_Format_Map.get(Lang)+ current.getMobile1()));
        tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.info_phone2) + " : "+Unicode_Format_Map.get(Lang)+ current.getMobile2()));
        tmpList.add(new cls_obj_print(3,"-------------------------------"));
        tmpList.add(new cls_obj_print( 2, Unicode_Format_Map.get(Lang)+ getString(R.string.Produit1)+"  -  "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_qte2)+" - "+Unicode_Format_Map.get(Lang)+  getString(R.string.tt_pu) + " - "+Unicode_Format_Map.get(Lang)+ getString(R.string.tt_total) + "  "));
        tmpList.add(new cls_obj_print(3,"-------------------------------"));

        for (i = 0; i < ALL_Lign_Articles.size(); i++) {
            cls_produit d = bdd.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());
            tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ String.valueOf((i + 1)) + ")" + d.getDes()));

            tmpList.add(new cls_obj_print( 2, Coding_Lign2(ALL_Lign_Articles.get(i))));

            tmpList.add(new cls_obj_print(3,"-------------------------------"));
        }

        if (is_confirmer) {

            tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.total_ht) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", HT) + " " +Unicode_Format_Map.get(Lang)+ Get_Devise_Symbol()));

            tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.total_remise) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", Rms) + " " +Unicode_Format_Map.get(Lang)+ Get_Devise_Symbol()));

            tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.total_tva) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", TVA) + " " +Unicode_Format_Map.get(Lang)+ Get_Devise_Symbol()));

            tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.total_ttc) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", TTC) + " " +Unicode_Format_Map.get(Lang)+ Get_Devise_Symbol()));

            tmpList.add(new cls_obj_print(3,"\n"));

            cls_cat_item2 temp2 = bdd.Get_Motif_ES(current2.getId_motif());
            String ch_motif = " / " ;
            if(temp2 != null){
                ch_motif = temp2.getName();
            }

            tmpList.add(new cls_obj_print( 1, Unicode_Format_Map.get(Lang)+ getString(R.string.motif_sortier) + "   " +Unicode_Format_Map.get(Lang)+ ch_motif));
        }

        tmpList.add(new cls_obj_print(3,"-------------------------------"));

        if (current.getAdr_ok() == 1) {
            tmpList.add(new cls_obj_print( 2, current.getAdr()));
        }

        if (current.getFooter_ok() == 1) {
            tmpList.add(new cls_obj_print( 2, current.getFooter()));
        }

        if (current.getAdr_ok() == 1 || current.getFooter_ok() == 1) {
            tmpList.add(new cls_obj_print(3,"-------------------------------"));
        }

        Footer_Content += Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3) + " "+Unicode_Format_Map.get(Lang)+ getString(R.string.devoloper_par4);

        tmpList.add(new cls_obj_print( 2, getString(R.string.devoloper_par)));
        tmpList.add(new cls_obj_print( 2, Footer_Content));
        tmpList.add(new cls_obj_print(3,"-------------------------------"));

        return tmpList ;
    }

    /**
     * Formats one ticket line as quantity * price = total. It decodes packs and pieces like
     * EnCoding_Qte but into locals, so the shared fields are untouched. For example, 2.5 packs of
     * 12 at 1.50 with 10 percent remise and 20 percent TVA gives 2[6] * 1.50 = 48.60. A quantity
     * of 2.5 with colisage 1 at 4.00 gives 2.500 * 4.00 = 10.00.
     */
    public String Coding_Lign2(cls_mouvement m) {
        double PK = (int) m.getQte(), PIECE = 0;
        double total_ligne = 0;
        String ch_ligne = "", ch_qte = "";

        PIECE = (m.getQte() - PK) * (m.getColisage());

        if (m.getColisage() == 1) {
            try {
                // For colisage 1 the piece part is rounded to three decimals, and a parse failure
                // sets it to 0.
                PIECE = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", PIECE).replace(",", "."));
            } catch (Exception err) {
                PIECE = 0;
            }

        } else {
            PIECE = (int) Math.round(PIECE);
        }

        // A rounded piece count equal to colisage carries over into one more pack.
        if (PIECE == m.getColisage()) {
            PK += 1;
            PIECE = 0;
        }

        total_ligne = (PK * (m.getColisage()) + PIECE) * (m.getPu());

        if (m.getRemise() > 0) {
            total_ligne -= (total_ligne * m.getRemise()) / 100.00d;
        }

        if (m.getTva() > 0) {
            total_ligne += ((total_ligne * m.getTva()) / 100.00d);
        }

        if (m.getColisage() == 1) {
            ch_qte = "" + String.format(Locale.ENGLISH, "%.3f", m.getQte()).replace(",", ".");
        } else {
            // Packs and pieces print as 2[6]; both zero prints 0[0].
            ch_qte = "" + (PK == 0 && PIECE == 0 ? "0[0]" : "" + (int) PK + "[" + (int) PIECE + "]");
        }

        ch_ligne = ch_qte + " * " + String.format(Locale.ENGLISH, "%.2f", m.getPu()).replace(",", ".") + " = " + String.format(Locale.ENGLISH, "%.2f", total_ligne).replace(",", ".");

        return ch_ligne;
    }

    /**
     * Shows a loading dialog with msg that cannot be cancelled, and stores it in alert_dialog,
     * where dismissProgressDialog finds it. Only the handler closes it.
     */
    public void Show_Progress(String msg){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        LayoutInflater li = LayoutInflater.from(this);
        View confirmDialog = li.inflate(R.layout.layout_loading_dialog, null);
        TextView txt = confirmDialog.findViewById(R.id.txt);
        txt.setText(msg);
        alertDialogBuilder.setView(confirmDialog);
        alert_dialog = alertDialogBuilder.create();
        alert_dialog.show();
    }

    /**
     * Closes the last progress dialog shown, and does nothing when none was shown.
     */
    private void dismissProgressDialog() {
        if (alert_dialog != null) {
            alert_dialog.dismiss();
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it handles messages there, and the print threads post their outcome to it. Every message
     * first closes the progress dialog. Then what 1 shows success, 2 a print error and 3 a
     * no-connection warning.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            int state = msg.what;

            dismissProgressDialog();

            if (state == 1) {
                FancyToast.makeText(add_sortie_rapide.this, getString(R.string.printer_ok), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

            } else if (state == 2) {
                FancyToast.makeText(add_sortie_rapide.this, getString(R.string.printer_err1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            } else if (state == 3) {
                FancyToast.makeText(add_sortie_rapide.this, getString(R.string.no_conect_printer), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }


        }
    };

    /**
     * Text-mode print on 80 mm paper. It builds the markup with GET_BILL_80 on a worker thread and
     * sends it with the printer set to the ISO-8859-6 charset. Outcome codes go to handler as in
     * the image senders.
     */
    public void Send_Print_80(BluetoothAdapter mBluetoothAdapter , String macadr) {

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(macadr);
        final BluetoothConnection Printer_Connection = new BluetoothConnection(device);

        Show_Progress(""+getString(R.string.msg_printing));

        new Thread(new Runnable() {
            public void run() {

                if (Printer_Connection != null) {

                    try {

                        EscPosPrinter printer = new EscPosPrinter(Printer_Connection, 203, 80f, 47, new EscPosCharsetEncoding("ISO-8859-6", 12));

                        // GET_BILL_80 runs here on the worker thread, after the progress dialog is
                        // already showing.
                        printer.printFormattedText(GET_BILL_80());

                        handler.sendEmptyMessage(1);

                        printer.disconnectPrinter();

                    } catch (Exception er) {

                        Printer_Connection.disconnect();
                        handler.sendEmptyMessage(2);

                    }

                } else {

                    handler.sendEmptyMessage(3);

                }

            }
        }).start();

    }

    /**
     * Text-mode print on 56 mm paper: 31 characters per line and the windows-1256 charset, with
     * the same flow as Send_Print_80.
     */
    public void Send_Print_56(BluetoothAdapter mBluetoothAdapter , String macadr) {

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(macadr);
        final BluetoothConnection Printer_Connection = new BluetoothConnection(device);

        Show_Progress(""+getString(R.string.msg_printing));

        new Thread(new Runnable() {
            public void run() {

                if (Printer_Connection != null) {

                    try {


                        EscPosPrinter printer = new EscPosPrinter(Printer_Connection, 203, 56f, 31, new EscPosCharsetEncoding("windows-1256", 12));

                        printer.printFormattedText(GET_BILL_56());

                        handler.sendEmptyMessage(1);

                        printer.disconnectPrinter();

                    } catch (Exception er) {

                        Printer_Connection.disconnect();
                        handler.sendEmptyMessage(2);

                    }

                } else {

                    handler.sendEmptyMessage(3);
                }

            }
        }).start();

    }

    /**
     * Lays out one item as fixed-width columns and appends the rows to Content_BILL. The name is
     * cut into pieces of 18 characters, the quantity into 7, the price into 6 and the total into
     * 10. Each last piece gets the ALL_VIDS entry at index width minus its length, and a column
     * that has run out uses entry 18, 7, 6 or 10. As many rows are written as the longest column
     * needs, and an all-blank row is skipped.
     */
    public void Get_Text_Align_To_Print_80(String mal ,  String qte , String pu , String total){

        ArrayList<String> DES_SPLITED = new ArrayList<String>() ;
        ArrayList<String> QTE_SPLITED = new ArrayList<String>() ;
        ArrayList<String> PU_SPLITED = new ArrayList<String>() ;
        ArrayList<String> TOTAL_SPLITED = new ArrayList<String>() ;

        if(mal.length() > 0){

            int pre = 0 , next = 18 ;

            // For example, a 25-character name gives the pieces 0 to 18 and 18 to 25. The second
            // piece has next 36, so y = 11 and the entry at index 11 is appended to it.
            while(pre < mal.length()) {
                if(next <= mal.length() ){
                    DES_SPLITED.add(mal.substring(pre, next));
                }else {
                    int y = next-mal.length();
                    DES_SPLITED.add(mal.substring(pre, mal.length())+ALL_VIDS.get(y));
                }
                pre += 18 ;
                next += 18 ;
            }
        }

        if(qte.length() > 0){

            int pre = 0 , next = 7 ;

            while(pre < qte.length()) {
                if(next <= qte.length() ){
                    QTE_SPLITED.add(qte.substring(pre, next));
                }else {
                    int y = next-qte.length();
                    QTE_SPLITED.add(qte.substring(pre, qte.length())+ALL_VIDS.get(y));
                }
                pre += 7 ;
                next += 7 ;
            }

        }

        if(pu.length() > 0){

            int pre = 0 , next = 6 ;

            while(pre < pu.length()) {
                if(next <= pu.length() ){
                    PU_SPLITED.add(pu.substring(pre, next));
                }else {
                    int y = next-pu.length();
                    PU_SPLITED.add(pu.substring(pre, pu.length())+ALL_VIDS.get(y));
                }
                pre += 6 ;
                next += 6 ;
            }
        }

        if(total.length() > 0){

            int pre = 0 , next = 10 ;

            while(pre < total.length()) {
                if(next <= total.length() ){
                    TOTAL_SPLITED.add(total.substring(pre, next));
                }else {
                    int y = next-total.length();
                    TOTAL_SPLITED.add(total.substring(pre, total.length())+ALL_VIDS.get(y));
                }
                pre += 10 ;
                next += 10 ;
            }

        }

        // n is the largest piece count of the four columns.
        int n = DES_SPLITED.size();

        if(PU_SPLITED.size() > n){
            n = PU_SPLITED.size();
        }

        if(QTE_SPLITED.size() > n){
            n = QTE_SPLITED.size();
        }

        if(TOTAL_SPLITED.size() > n){
            n = TOTAL_SPLITED.size();
        }

        for(int i = 0 ; i< n ; i++){

            String DES_SR =  ALL_VIDS.get(18) ;
            String QTE_SR =  ALL_VIDS.get(7) ;
            String PU_SR =  ALL_VIDS.get(6) ;
            String TOTAL_SR =  ALL_VIDS.get(10) ;

            if(i < DES_SPLITED.size()){
                DES_SR = DES_SPLITED.get(i)+"" ;
            }

            if(i < QTE_SPLITED.size()){
                QTE_SR = QTE_SPLITED.get(i)+"" ;
            }

            if(i < PU_SPLITED.size()){
                PU_SR = PU_SPLITED.get(i)+"" ;
            }

            if(i < TOTAL_SPLITED.size()){
                TOTAL_SR = TOTAL_SPLITED.get(i)+"" ;
            }

            if(!(DES_SR.trim().equals("") && QTE_SR.trim().equals("") && PU_SR.trim().equals("") && TOTAL_SR.trim().equals("") )) {

                // Two spaces follow the name and the price, one follows the quantity, and [L]
                // left-aligns the row.
                String ch_print = DES_SR + "  " + QTE_SR + " " + PU_SR + "  " + TOTAL_SR;
                Content_BILL += "\n[L]"+ch_print;
            }

        }

    }

    /**
     * Same layout for 56 mm paper: widths 12, 5, 4 and 7, and single spaces between columns.
     */
    public void Get_Text_Align_To_Print_56(String mal ,  String qte , String pu , String total){

        ArrayList<String> DES_SPLITED = new ArrayList<String>() ;
        ArrayList<String> QTE_SPLITED = new ArrayList<String>() ;
        ArrayList<String> PU_SPLITED = new ArrayList<String>() ;
        ArrayList<String> TOTAL_SPLITED = new ArrayList<String>() ;

        if(mal.length() > 0){

            int pre = 0 , next = 12 ;

            while(pre < mal.length()) {
                if(next <= mal.length() ){
                    DES_SPLITED.add(mal.substring(pre, next));
                }else {
                    int y = next-mal.length();
                    DES_SPLITED.add(mal.substring(pre, mal.length())+ALL_VIDS.get(y));
                }
                pre += 12 ;
                next += 12 ;
            }
        }

        if(qte.length() > 0){

            int pre = 0 , next = 5 ;

            while(pre < qte.length()) {
                if(next <= qte.length() ){
                    QTE_SPLITED.add(qte.substring(pre, next));
                }else {
                    int y = next-qte.length();
                    QTE_SPLITED.add(qte.substring(pre, qte.length())+ALL_VIDS.get(y));
                }
                pre += 5 ;
                next += 5 ;
            }

        }

        if(pu.length() > 0){

            int pre = 0 , next = 4 ;

            while(pre < pu.length()) {
                if(next <= pu.length() ){
                    PU_SPLITED.add(pu.substring(pre, next));
                }else {
                    int y = next-pu.length();
                    PU_SPLITED.add(pu.substring(pre, pu.length())+ALL_VIDS.get(y));
                }
                pre += 4 ;
                next += 4 ;
            }
        }

        if(total.length() > 0){

            int pre = 0 , next = 7 ;

            while(pre < total.length()) {
                if(next <= total.length() ){
                    TOTAL_SPLITED.add(total.substring(pre, next));
                }else {
                    int y = next-total.length();
                    TOTAL_SPLITED.add(total.substring(pre, total.length())+ALL_VIDS.get(y));
                }
                pre += 7 ;
                next += 7 ;
            }

        }

        int n = DES_SPLITED.size();

        if(PU_SPLITED.size() > n){
            n = PU_SPLITED.size();
        }

        if(QTE_SPLITED.size() > n){
            n = QTE_SPLITED.size();
        }

        if(TOTAL_SPLITED.size() > n){
            n = TOTAL_SPLITED.size();
        }

        for(int i = 0 ; i< n ; i++){

            String DES_SR =  ALL_VIDS.get(12) ;
            String QTE_SR =  ALL_VIDS.get(5) ;
            String PU_SR =  ALL_VIDS.get(4) ;
            String TOTAL_SR =  ALL_VIDS.get(7) ;

            if(i < DES_SPLITED.size()){
                DES_SR = DES_SPLITED.get(i)+"" ;
            }

            if(i < QTE_SPLITED.size()){
                QTE_SR = QTE_SPLITED.get(i)+"" ;
            }

            if(i < PU_SPLITED.size()){
                PU_SR = PU_SPLITED.get(i)+"" ;
            }

            if(i < TOTAL_SPLITED.size()){
                TOTAL_SR = TOTAL_SPLITED.get(i)+"" ;
            }

            if(!(DES_SR.trim().equals("") && QTE_SR.trim().equals("") && PU_SR.trim().equals("") && TOTAL_SR.trim().equals("") )) {

                String ch_print = DES_SR + " " + QTE_SR + " " + PU_SR + " " + TOTAL_SR;
                Content_BILL += "\n[L]"+ch_print;
            }

        }

    }

    /**
     * Lists paired devices in a dialog; tapping one prints the ticket of size print_size to it
     * through Listresource_BT. With no paired device, or while BLUETOOTH_CONNECT is still being
     * requested, the dialog opens with no adapter set and only Cancel does anything.
     */
    public void Show_Filter_BT(BluetoothAdapter mBluetoothAdapter , int print_size) {
        final BluetoothAdapter This_mBluetoothAdapter = mBluetoothAdapter  ;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View promptView = inflater.inflate(R.layout.alert_choix_bt, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);
        ALL_DEVICE = new ArrayList<cls_printer>() ;
        Get_All_Device(mBluetoothAdapter);

        TextView txt_tit = view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit = view_tit.findViewById(R.id.icon_tit);
        final ListView lstres = promptView.findViewById(R.id.list_person);
        icon_tit.setBackground(getDrawable(R.drawable.ic_printer3));
        txt_tit.setText(getString(R.string.select_printer2));
        Context c = this;
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCustomTitle(view_tit);

        if (ALL_DEVICE.size() > 0) {
            Listresource_BT LA = new Listresource_BT(c, ALL_DEVICE , This_mBluetoothAdapter , print_size);
            lstres.setAdapter(LA);
        }

        alertDialogBuilder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        dialog_select_printer = alertDialogBuilder.create();
        dialog_select_printer.show();
    }

    /**
     * Refills ALL_DEVICE with the name and address of every device paired with the default
     * adapter. On API 31 (Build.VERSION_CODES.S) and later it first needs BLUETOOTH_CONNECT; when
     * that is missing it requests it under code 33 and leaves the list empty for this call.
     */
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter) {

        try {
            ALL_DEVICE = new ArrayList<cls_printer>() ;

            BluetoothAdapter mBluetoothAdapter2 = BluetoothAdapter.getDefaultAdapter();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new String[] { android.Manifest.permission.BLUETOOTH_CONNECT }, 33);
            }else {
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter2.getBondedDevices();

                if (pairedDevices.size() > 0) {

                    for (BluetoothDevice device : pairedDevices) {
                        ALL_DEVICE.add(new cls_printer(device.getName(), device.getAddress(), 1));
                    }

                } else {
                    FancyToast.makeText(this, getString(R.string.null_device), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }

        }catch (Exception err){
            FancyToast.makeText(this, ""+err.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }

    }

    /**
     * Builds the 80 mm ticket in the print library's formatted text. [C] and [L] set the
     * alignment, <font size='tall'> enlarges the company name, and each item takes a numbered name
     * row and a centered Coding_Lign2 row. Totals and motif appear only when confirmed. Unlike
     * GET_BILL_80_Array, the number here comes from the stored operation, not the input field.
     */
    public String GET_BILL_80() {

        String tmpI = "";
        DB bdd = new DB(this);
        DB_META bdd2 = new DB_META(this);
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);

        int i = 0;
        String Footer_Content = "" ;


        cls_info_company current = bdd2.Get_Info_Company() ;
        cls_operation current2 = bdd.Get_Operation_Depot(ID_Sortie);

        tmpI = "";

        tmpI += "[C] <font size='tall'>" + current.getName() + "</font> " + "\n";
        tmpI += "[C]===============================================" + "\n";
        tmpI += "[L]"+ getString(R.string.operation)+getString(R.string.stock_item4) + " " + "\n";
        tmpI += "[L]"+ getString(R.string.txt_nbl) + current2.getNBon() + " " + "\n";
        tmpI += "[L]"+ getString(R.string.date) + Get_Date_Text() + " " + "\n" ;
        tmpI += "[L]"+ getString(R.string.info_phone1) + " : " + current.getMobile1() + "  " + "\n";
        tmpI += "[L]"+ getString(R.string.info_phone2) + " : " + current.getMobile2() + "  " + "\n";
        tmpI += "[L]-----------------------------------------------" + "\n";
        tmpI +=  "[C]"+  getString(R.string.stock_item1)+"         " + getString(R.string.tt_qte2)+"    " + getString(R.string.tt_pu) + "    " + getString(R.string.tt_total) + "  ";
        tmpI += "\n";
        tmpI += "[L]-----------------------------------------------" + "\n";

        for (i = 0; i < ALL_Lign_Articles.size(); i++) {

            cls_produit d = bdd.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());
            tmpI +=  "[L]"+ String.valueOf((i + 1)) + ")" + d.getDes() + "\n";
            tmpI += "[C]" + Coding_Lign2(ALL_Lign_Articles.get(i)) + "\n";
            tmpI += "[L]-----------------------------------------------" + "\n";
        }

        tmpI += "\n";

        // is_confirmer reflects the status loaded when the screen opened.
        if (is_confirmer) {

            tmpI +=  "[L]"+getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Get_Devise_Symbol() + "\n";

            tmpI += "[L]"+ getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Get_Devise_Symbol() + "\n";

            tmpI += "[L]"+ getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Get_Devise_Symbol() + "\n";

            tmpI += "[L]"+ getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Get_Devise_Symbol() + "\n";

            tmpI += "\n";

            cls_cat_item2 temp2 = bdd.Get_Motif_ES(current2.getId_motif());
            String ch_motif = " / " ;
            if(temp2 != null){
                ch_motif = temp2.getName();
            }

            tmpI +=  "[L]"+getString(R.string.motif_sortier) + "  " + ch_motif + "\n";

        }

        tmpI += "[L]-----------------------------------------------" + "\n";

        if (current.getAdr_ok() == 1) {
            tmpI += "[C]"+ current.getAdr() + "" + "\n";
        }

        if (current.getFooter_ok() == 1) {
            tmpI +=  "[C]"+ current.getFooter() + "" + "\n";
        }

        if (current.getAdr_ok() == 1 || current.getFooter_ok() == 1) {
            tmpI += "[L]-----------------------------------------------" + "\n";
        }

        Footer_Content += "[C]"+ getString(R.string.devoloper_par) + "\n";
        Footer_Content += "[C]"+ getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n";

        tmpI += Footer_Content;
        tmpI += "[L]-----------------------------------------------" + "\n";
        tmpI += "\n\n" ;

        return tmpI ;
    }

    /**
     * Same ticket as GET_BILL_80, with shorter separators and tighter column titles for 56 mm
     * paper.
     */
    public String GET_BILL_56() {

        String tmpI = "";
        DB bdd = new DB(this);
        DB_META bdd2 = new DB_META(this);
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);

        int i = 0;
        String Footer_Content = "" ;

        cls_info_company current = bdd2.Get_Info_Company();
        cls_operation current2 = bdd.Get_Operation_Depot(ID_Sortie);

        tmpI = "";

        tmpI += "[C] <font size='tall'>" + current.getName() + "</font> " + "\n";
        tmpI += "[C]===============================" + "\n";
        tmpI += "[L]"+ getString(R.string.operation)+getString(R.string.stock_item4) + " " + "\n";
        tmpI += "[L]"+ getString(R.string.txt_nbl) + current2.getNBon() + " " + "\n";
        tmpI += "[L]"+ getString(R.string.date) + Get_Date_Text() + " " + "\n" ;
        tmpI += "[L]"+ getString(R.string.info_phone1) + " : " + current.getMobile1() + "  " + "\n";
        tmpI += "[L]"+ getString(R.string.info_phone2) + " : " + current.getMobile2() + "  " + "\n";
        tmpI += "[L]-------------------------------" + "\n";
        tmpI += "[C]"+  getString(R.string.stock_item1)+"    " + getString(R.string.tt_qte2)+"  " + getString(R.string.tt_pu) + "  " + getString(R.string.tt_total) + "  ";
        tmpI += "\n";
        tmpI += "[L]-------------------------------" + "\n";

        for (i = 0; i < ALL_Lign_Articles.size(); i++) {

            cls_produit d = bdd.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());
            tmpI += "[L]"+String.valueOf((i + 1)) + ")" + d.getDes() + "\n";
            tmpI += "[C]" + Coding_Lign2(ALL_Lign_Articles.get(i)) + "\n";
            tmpI += "[L]-------------------------------" + "\n";

        }

        tmpI += "\n";

        if (is_confirmer) {

            tmpI +=  "[L]"+getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Get_Devise_Symbol() + "\n";

            tmpI += "[L]"+ getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Get_Devise_Symbol() + "\n";

            tmpI += "[L]"+ getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Get_Devise_Symbol() + "\n";

            tmpI += "[L]"+ getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Get_Devise_Symbol() + "\n";

            tmpI += "\n";

            cls_cat_item2 temp2 = bdd.Get_Motif_ES(current2.getId_motif());
            String ch_motif = " / " ;
            if(temp2 != null){
                ch_motif = temp2.getName();
            }

            tmpI += "[L]"+getString(R.string.motif_sortier) + "  " + ch_motif + "\n";

        }

        tmpI += "[L]-------------------------------" + "\n";

        if (current.getAdr_ok() == 1) {
            tmpI += "[C]"+current.getAdr() + "" + "\n";
        }

        if (current.getFooter_ok() == 1) {
            tmpI +=  "[C]"+ current.getFooter() + "" + "\n";
        }

        if (current.getAdr_ok() == 1 || current.getFooter_ok() == 1) {
            tmpI += "[L]-------------------------------" + "\n";
        }

        Footer_Content += "[C]"+ getString(R.string.devoloper_par) + "\n";
        Footer_Content += "[C]"+ getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n";

        tmpI += Footer_Content;
        tmpI += "[L]-------------------------------" + "\n";
        tmpI += "\n\n " ;

        return tmpI ;
    }

    /**
     * List adapter over the document lines. Each getView inflates a fresh row, shows name,
     * quantity, price and total, and appends the item's aligned ticket rows to Content_BILL. It
     * also wires delete and edit actions, which are refused once the document is confirmed.
     */
    class Listresource_Lign_Sortier extends BaseAdapter {
        ArrayList<cls_mouvement> lstp;
        Context contx;

        public Listresource_Lign_Sortier(Context c, ArrayList<cls_mouvement> list) {
            contx = c;
            // Holds the list passed in, which is ALL_Lign_Articles itself, since only the
            // reference is stored.
            lstp = list;
        }

        public int getCount() {
            return lstp.size();
        }

        public Object getItem(int position) {
            return lstp.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            View row = null;
            row = getLayoutInflater().inflate(
                    com.welmelin.distribybasic.R.layout.item_lign, parent, false);

            LinearLayout back = row.findViewById(R.id.content);

            final TextView txt = row.findViewById(R.id.txt);
            final TextView txtqte = row.findViewById(R.id.txtqte);
            final TextView txtpu = row.findViewById(R.id.txtpu);
            final TextView txttot = row.findViewById(R.id.txttot);
            final ImageView btn_sup = row.findViewById(R.id.btn_sup);

            final cls_mouvement temp = lstp.get(position);

            // The last row gets its own backgrounds. The other rows alternate dotted-line
            // backgrounds by even and odd position.
            if(lstp.size() == (position+1)){
                if (position % 2 == 0) {
                    back.setBackground(getDrawable(R.drawable.bac33));
                } else {
                    back.setBackground(getDrawable(R.drawable.bac34));
                }
            }else {
                if (position % 2 == 0) {
                    back.setBackground(getDrawable(R.drawable.dotteds_line2));
                } else {
                    back.setBackground(getDrawable(R.drawable.dotteds_line));
                }
            }

            // EnCoding_Qte2 feeds the total and EnCoding_Qte the quantity text. Both decode the
            // same quantity, each into its own pair of fields.
            EnCoding_Qte2(temp.getQte(),temp.getColisage());

            // The same total as Coding_Lign2: pieces times price, less remise, plus TVA on the
            // reduced amount.
            double total_ligne = (PACK1 * (temp.getColisage()) + PIECE1) * (temp.getPu());

            if (temp.getRemise() > 0) {
                total_ligne -= (total_ligne * temp.getRemise()) / 100.00d;
            }

            if (temp.getTva() > 0) {
                total_ligne += ((total_ligne * temp.getTva()) / 100.00d);
            }

            EnCoding_Qte(temp.getQte(),temp.getColisage());

            DB bdd = new DB(add_sortie_rapide.this);
            cls_produit temps = bdd.Get_Produit(temp.getId_produit());

            txt.setText("" + temps.getDes());
            txtpu.setText("" + String.format(Locale.ENGLISH, "%.2f", temp.getPu()).replace(",", "."));
            txttot.setText("" + String.format(Locale.ENGLISH, "%.2f", total_ligne).replace(",", "."));

            if(temp.getColisage() == 1){
                txtqte.setText("" + String.format(Locale.ENGLISH, "%.3f", temp.getQte()).replace(",", "."));
            }else {
                if (PACK == 0 && PIECE == 0) {
                    txtqte.setText("0[0]");
                } else {
                    txtqte.setText("" + (int) PACK + "[" + (int) PIECE + "]");
                }
            }

            String ch_qte22  = "" ;

            if(temp.getColisage() == 1){
                ch_qte22 = "" + String.format(Locale.ENGLISH, "%.3f", temp.getQte()).replace(",", ".");
            }else {
                // The aligned ticket text joins packs and pieces with a dash, as in 2-6, while the
                // row shows 2[6].
                ch_qte22 = (int) PACK + "-" + (int) PIECE ;
            }

            try {
                String total_ph = "" + String.format(Locale.ENGLISH, "%.2f", total_ligne).replace(",", ".");

                // TYPE_PRINT 1 uses the 80 mm column widths, and any other value uses the 56 mm
                // widths.
                if (TYPE_PRINT == 1) {

                    String pu_ph = "" + String.format(Locale.ENGLISH, "%.2f", temp.getPu()).replace(",", ".");

                    Get_Text_Align_To_Print_80(temps.getDes(), ch_qte22, pu_ph, total_ph);
                } else {

                    String total_ph_56 = "" + String.format(Locale.ENGLISH, "%.2f", total_ligne);
                    String pu_ph_56 = "" + String.format(Locale.ENGLISH, "%.2f", temp.getPu());
                    Get_Text_Align_To_Print_56(temps.getDes(), ch_qte22, pu_ph_56, total_ph_56);
                }
            }catch (Exception err){
                Toast.makeText(add_sortie_rapide.this, "LR 1 " + err.getMessage(), Toast.LENGTH_SHORT).show();
            }

            btn_sup.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {

                        if(!is_confirmer){

                            LayoutInflater layoutInflater = LayoutInflater.from(add_sortie_rapide.this);
                            final View promptView = layoutInflater.inflate(R.layout.alert_item_txt, null);
                            final View viewtit = layoutInflater.inflate(R.layout.view_tit, null);
                            TextView txt_tit = viewtit.findViewById(R.id.txt_tit);
                            TextView alert_txt = promptView.findViewById(R.id.alert_txt);
                            ImageView icon_tit = viewtit.findViewById(R.id.icon_tit);
                            txt_tit.setText(R.string.tt_sup);
                            alert_txt.setText(R.string.txt_sup);
                            icon_tit.setBackgroundResource(R.drawable.ic_delete2);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(add_sortie_rapide.this);
                            alertDialogBuilder.setView(promptView);
                            alertDialogBuilder.setCustomTitle(viewtit);

                            alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // A line never saved (id 0) is only removed from the list. A
                                    // saved line is deleted from DB at once, before any save of
                                    // the document.
                                    Is_Change = true;
                                    if (temp.getId() == 0) {
                                        // position belongs to the row built before the list
                                        // changed. The list is rebuilt right after, so the next
                                        // delete uses fresh positions.
                                        ALL_Lign_Articles.remove(position);
                                        Show_All_Lign_Sortie();
                                        Calcul_Paiement();
                                    } else {
                                        bdd.Delete_Mouvement_Depot(temp.getId());
                                        ALL_Lign_Articles.remove(position);
                                        Show_All_Lign_Sortie();
                                        Calcul_Paiement();
                                    }
                                }

                            });
                            alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }else {
                            FancyToast.makeText(add_sortie_rapide.this, getString(R.string.achat_code1), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                        }
                    }catch (Exception err){
                        FancyToast.makeText(add_sortie_rapide.this, err.getMessage() +" - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }
                }
            });

            // Tapping the row opens the edit dialog on this same line object, at this position.
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(!is_confirmer) {
                        Show_Alert_Details_Mouvement(temp, position);
                    }else {
                        FancyToast.makeText(add_sortie_rapide.this, getString(R.string.achat_code2), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                    }
                }
            });

            return row;
        }
    }

    /**
     * Adapter over paired devices for the printer chooser. It keeps the Bluetooth adapter and the
     * paper size from Show_Filter_BT, so a tap can print without asking again.
     */
    class Listresource_BT extends BaseAdapter {
        ArrayList<cls_printer> lstp;
        Context contx;
        BluetoothAdapter This_mBluetoothAdapter ;
        int Print_Size = 80 ;

        public Listresource_BT(Context c, ArrayList<cls_printer> list , BluetoothAdapter mBluetoothAdapter , int print_size) {
            contx = c;
            lstp = list;
            This_mBluetoothAdapter = mBluetoothAdapter ;
            Print_Size = print_size ;
        }

        public int getCount() {
            return lstp.size();
        }

        public Object getItem(int position) {
            return lstp.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            View row = null;

            row = getLayoutInflater().inflate(
                    R.layout.item_printer2, parent, false);

            TextView txt_name = row.findViewById(R.id.txt_name);
            TextView txt_mac = row.findViewById(R.id.txt_mac);

            final cls_printer temp = lstp.get(position);

            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Closes the chooser, then prints to the tapped address in the current
                    // MODE_Print, building the entry list again in image mode. A Print_Size other
                    // than 80 or 56 only closes the dialog. Nothing here stores the chosen
                    // address.
                    if(dialog_select_printer != null){
                        dialog_select_printer.dismiss();

                        if(Print_Size == 80) {
                            if (MODE_Print == 1) {
                                Send_Print_80(This_mBluetoothAdapter, temp.getMac());
                            } else {
                                Send_Print_Img88(This_mBluetoothAdapter, temp.getMac(), GET_BILL_80_Array());
                            }
                        }else if(Print_Size == 56) {
                            if (MODE_Print == 1) {
                                Send_Print_56(This_mBluetoothAdapter, temp.getMac());
                            } else {
                                Send_Print_Img56(This_mBluetoothAdapter, temp.getMac(), GET_BILL_56_Array());
                            }
                        }
                    }
                }
            });

            txt_name.setText(temp.getName());
            txt_mac.setText(temp.getMac());

            return row;
        }
    }

}
