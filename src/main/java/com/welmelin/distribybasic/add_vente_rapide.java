/*
 * Lets a user create, edit, confirm, reopen, print and export one quick sale: a client, a list of
 * product lines held in ALL_Lign_Ventes, a tariff, a global discount and a date. onCreate wires
 * the controls and then runs the Ini_* loaders, ending with Ini_All_Data_Sp, which either loads
 * the stored operation named by the "ID" extra or reserves a new id and document number. Adding,
 * editing or deleting a line ends with Show_All_Lign_Ventes and Calcul_Paiement, which recompute
 * the HT, Rms, TVA and TTC fields that the receipts, the payment dialog and the PDF later read.
 * Saving writes lines, operation and an optional payment through DB, then starts this activity
 * again with the sale's id so it reloads from the database. Printing passes a Bluetooth permission
 * chain and then sends to an ESC/POS printer, either as tagged text or as one bitmap per text
 * line, on a worker thread that reports back through handler.
 */
package com.welmelin.distribybasic;

import android.annotation.SuppressLint;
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
import android.graphics.drawable.Drawable;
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
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_info_company;
import com.welmelin.distribybasic.model.cls_item_tarification;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_numeration;
import com.welmelin.distribybasic.model.cls_obj_print;
import com.welmelin.distribybasic.model.cls_obj_qte;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.welmelin.distribybasic.model.cls_paiement;
import com.welmelin.distribybasic.model.cls_printer;
import com.welmelin.distribybasic.model.cls_produit;
import com.welmelin.distribybasic.model.cls_tourneer;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class add_vente_rapide extends Activity {


    /**
     * Active clients, loaded by Ini_All_Data_Sp; Set_Auto_Complete and SETE_CLIENT_INFO look
     * clients up in it by their getRs() name.
     */
    ArrayList<cls_client> ALL_CLT;
    /**
     * Id of the sale in the database; 0 means a new, unsaved sale. Add_This_Vente and
     * Save_This_Vente branch on it: above 0 they update, at 0 they insert under NEXT_ID_VENTE and
     * then copy that id here, so a second save from the same screen updates instead of inserting
     * twice.
     */
    int ID_Vente = 0;
    /**
     * Tour id stored on the operation and on any payment; it is only set when vente_type is 1 and
     * Get_Courant_Tourneer returns a tour, otherwise it stays 0.
     */
    int ID_Tour = 0;
    /**
     * Sale totals: before tax, discount, tax and total with tax. Calcul_Paiement resets and
     * recomputes all four each time, and the receipt builders, the payment dialog and the PDF read
     * whatever the last call left here, so they depend on it having run after the last line
     * change.
     */
    double HT = 0;
    double TTC = 0;
    double Rms = 0;
    double TVA = 0;

    /**
     * Calendar backing the date picker; show_datepicker creates a new instance each time the
     * picker opens.
     */
    Calendar myCalendar;
    /**
     * Sale date as year, month and day, with Mo counted from 1 to 12. Every conversion to Calendar
     * subtracts 1 from Mo, e.g. Mo 3 is set as Calendar month index 2, and the picker callback
     * adds the 1 back.
     */
    int Ye = 0;
    int Mo = 0;
    int Jo = 0;
    /**
     * Two-decimal format with English symbols, so its output always uses a dot; Calcul_Paiement
     * parses that output back into a double to round the global discount percentage to two
     * decimals.
     */
    private static final DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));

    /**
     * Scratch outputs of EnCoding_Qte: the whole packs and leftover pieces of the last quantity
     * decoded. Callers read them right after each call, since the next call overwrites them.
     */
    double PACK = 0;
    double PIECE = 0;

    /**
     * Scratch outputs of EnCoding_Qte2, the same split written to a separate pair; Calcul_Paiement
     * and the line adapter read them immediately after calling it.
     */
    double PACK1 = 0;
    double PIECE1 = 0;

    /**
     * Not assigned anywhere else in this class; it is only formatted as 0.00 to reset the discount
     * and total fields.
     */
    double Zeroo = 0;
    /**
     * Payment mode id: loaded from the stored operation, changed by the payment-mode spinner, and
     * read by Show_Conf_BLF to preselect the mode. Modes 1 and 2 lock the amount field, to 0.00
     * and to TTC respectively.
     */
    int Id_Mode = 0;
    /**
     * Selected client id; 0 means none. Saving, the pre-save check, printing and the product
     * picker all refuse to go on while it is 0.
     */
    int ID_CLT = 0;

    /**
     * Tariff categories in the same order as the list_tarif spinner entries, so a spinner position
     * indexes this list directly; Ini_Tarif rebuilds both together.
     */
    ArrayList<cls_cat_item2> ALL_Tarif;
    /**
     * Id of the tariff currently selected in the spinner; Change_All_Prix_Lign_Vente prices every
     * line from it.
     */
    int ID_TRF = 0;

    /**
     * Sale kind from the "type" extra. Value 1 attaches the current tour, locks the client field,
     * reselects the client's tariff after loading and makes back navigation return to
     * fiche_client; other values return to List_vente.
     */
    int vente_type = 0;
    /**
     * Discount mode kept in step with the switch and stored with the operation: 1 (switch on)
     * applies the global discount as a percentage of every line, 2 (switch off) treats it as an
     * amount; see Calcul_Paiement.
     */
    int TYPE_REMISE=1;

    /**
     * Request codes for the client and product pickers, matched in onActivityResult.
     */
    int CLIENTS_ACTIVITY=2;
    int PRODUCT_ACTIVITY=3;

    /**
     * Request codes for the Bluetooth enable intent and the first permission request. Do_Print_80
     * and Do_Print_56 use the literals 22, 33 and 44 for the other permissions, and both result
     * callbacks retry printing for all of them.
     */
    private int ENABLE_BLUETOOTH = 4;
    private int PERMISSION_BLUETOOTH= 5;

    /**
     * Lines of the sale as edited in memory; a line whose getId() is 0 has not been written yet
     * and is inserted on save, while the others are updated.
     */
    private ArrayList<cls_mouvement> ALL_Lign_Ventes;
    /**
     * Id reserved for a new sale: Ini_All_Data_Sp computes it once, as
     * Get_Next_Id("order_operation") + 1, when the screen opens, and the first save stores the
     * operation under it.
     */
    int NEXT_ID_VENTE = 0;
    /**
     * Sequence number of the sale document for the current type, month and year; it is shown
     * through Coding_N_DOC and stored by Insert_Numeration on the first save.
     */
    int NEXT_Numeration=0;
    /**
     * Type codes passed to DB for the sale operation and for its payment records and payment
     * numbering.
     */
    int TYPE_OPERATION = 2;
    int TYPE_PAIEMENT = 2;
    /**
     * Passed unchanged into every cls_paiement that Add_This_Vente creates.
     */
    int Id_Caise = 1;
    /**
     * Today's year and 1-based month, set in Ini_All_Data_Sp; document and payment numbers use
     * them even when the sale date chosen in the picker lies in another month.
     */
    int ThisYear;
    int ThisMonth;

    /**
     * Paper layout from the saved printer configuration: 1 builds the 80 mm receipt, 2 the 56 mm
     * one. The line adapter also reads it to choose the column widths of the print rows it
     * formats.
     */
    int TYPE_PRINT = 1;
    /**
     * Print mode from DB_META: 1 ("mode1") sends tagged text and pads columns with spaces, 2
     * ("mode2") sends one bitmap per line and pads with underscores.
     */
    int MODE_Print=1;

    /**
     * Receipt text accumulated by Get_Text_Align_To_Print_80/56 as rows are drawn and reset by
     * Show_All_Lign_Ventes. GET_BILL_80 and GET_BILL_56 declare a local of the same name, so they
     * neither read nor change this field.
     */
    String Content_BILL = "";
    /**
     * Stored payment amount as a two-decimal string, filled when a confirmed sale is loaded.
     */
    String Mont_PAY = "0.00";
    /**
     * Payment modes in spinner order, filled by Ini_Sp_Mode_Paiement; the spinner position indexes
     * it.
     */
    ArrayList<cls_cat_item2> ALL_Mode_Paiement;

    /**
     * HTML table rows appended by Get_ALL_PDF_Row; This_Vente_TO_PDF empties it before each export
     * because that method only appends.
     */
    String ALL_ROW = "";

    /**
     * Language key from DB_META, also used as the key into Unicode_Format_Map, which holds only fr
     * and ar. Order_By picks the product ordering: "a" or any other value.
     */
    String Lang = "fr";
    String Order_By ="a";



    /**
     * Paired Bluetooth devices shown in the printer chooser, rebuilt by Get_All_Device.
     */
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<>();

    /**
     * Padding strings built by Ini_Vide_Array: the entry at index k holds k + 1 filler characters.
     */
    ArrayList<String> ALL_VIDS = new ArrayList<>();
    /**
     * Print lines of the most recently formatted sale row; each Get_Text_Align_To_Print call
     * replaces the list.
     */
    ArrayList<String> BILL_Array;
    /**
     * Language key to a leading Unicode direction control: fr to the left-to-right embedding mark,
     * ar to the right-to-left one. It is prefixed to printed and PDF text so that mixed-direction
     * fragments keep their order.
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<>();

    /**
     * Progress dialog from Show_Progress; handler dismisses it when a print thread reports. Each
     * new print replaces the reference.
     */
    AlertDialog alert_dialog = null;
    /**
     * Printer chooser from Show_Filter_BT; a row tap in Listresource_BT dismisses it before
     * printing and does nothing while it is null.
     */
    AlertDialog dialog_select_printer = null;

    /**
     * Set by edits of the date, client, lines or tariff, and by text edits after a user touch;
     * onBackPressed asks for confirmation only when it is true.
     */
    boolean Is_Change = false;
    /**
     * Becomes true on the first focus or touch of the watched fields, so text that code sets
     * during loading does not count as a user change.
     */
    boolean Is_User_Click=false;
    /**
     * True once update_date_text has run, which Ini_All_Data_Sp does on every load; from then on
     * the picker opens on the stored date instead of today.
     */
    boolean date_chooser = false;
    /**
     * True when the loaded operation has status 2. It blocks client, product and line edits and
     * the discount switch, and it enables PDF export and the totals and balance section of the
     * receipts.
     */
    boolean is_confirmer=false;
    /**
     * Lets Ini_Change_Values skip the first tariff selection callback, so the prices loaded with
     * the lines are not replaced by tariff prices when the screen opens.
     */
    boolean is_first_tarif=true;
    BluetoothConnection BTconnection =null;

    /**
     * Created on the main thread that builds the activity, so it turns print-thread results into
     * UI there: 1 success, 2 printing failed, 3 no connection.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            int result = msg.what;

            // Dismissed before any toast and for every code, including codes no branch handles, so
            // a reported print never leaves the non-cancelable progress dialog on screen.
            dismissProgressDialog();

            if(result == 1){

                FancyToast.makeText(add_vente_rapide.this ,  getString(R.string.printer_ok)  ,FancyToast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();

            }else if(result == 2){
                FancyToast.makeText(add_vente_rapide.this ,  getString(R.string.printer_err1)  ,FancyToast.LENGTH_SHORT, FancyToast.WARNING,false).show();
            }else if(result == 3){
                FancyToast.makeText(add_vente_rapide.this ,  getString(R.string.no_conect_printer)  ,FancyToast.LENGTH_SHORT, FancyToast.WARNING,false).show();
            }
        }
    };


    /**
     * Wires all controls, then loads data. The Ini_* calls at the end run in a fixed order: the
     * direction map, language and print mode must exist before Ini_All_Data_Sp, because loading
     * draws the lines, and drawing a line formats print rows that read Lang, Unicode_Format_Map
     * and the padding built from MODE_Print.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vente_rapide);

    ImageView prec =findViewById(R.id.prec) ;
    ImageView op =findViewById(R.id.ok_op) ;

    ImageView print =findViewById(R.id.print);
    ImageView to_pdf =findViewById(R.id.to_pdf);
    ImageView up0 =findViewById(R.id.up0) ;
    ImageView up1 =findViewById(R.id.up1) ;
    ImageView read_code =findViewById(R.id.read_code) ;


        ImageView list_add =findViewById(R.id.list_add) ;
        EditText inpute_date= findViewById(R.id.inpute_date);
        AutoCompleteTextView actv =findViewById(R.id.actv);
        AutoCompleteTextView actv2 =findViewById(R.id.actv2);

        EditText TXT_Global_Remise =findViewById(R.id.get_remise);
        SwitchCompat Switch_Remise = findViewById(R.id.switch_remise);



    // Without extras the fields keep their defaults: ID_Vente 0 opens a new sale with no client
    // and type 0.
    Bundle extras = getIntent().getExtras();
        if (extras != null) {

        ID_Vente = extras.getInt("ID");
        ID_CLT = extras.getInt("id_client");
        vente_type = extras.getInt("type");

            // Tour-bound sale: the current tour's id goes on the operation and on any payment;
            // with no current tour ID_Tour stays 0.
            if(vente_type==1){

                DB bdd = new DB(add_vente_rapide.this);

                cls_tourneer CT = bdd.Get_Courant_Tourneer();
                if(CT!=null ){
                    ID_Tour=CT.getId();
                }

            }

        }




        // Flipping the switch changes the discount mode and recomputes totals at once; it is
        // ignored on a confirmed sale. Loading calls setChecked, which only fires this listener
        // when the state really changes, and then it stores the same mode already read from the
        // database.
        Switch_Remise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!is_confirmer){
                    if(Switch_Remise.isChecked()){


                        TYPE_REMISE=1;
                        Calcul_Paiement();
                    }else{

                        TYPE_REMISE=2;
                        Calcul_Paiement();

                    }
                }



            }
        });


        TXT_Global_Remise.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An emptied field is refilled with 0.00; that setText fires this watcher again
                // with non-empty text, which then recomputes totals with a zero discount.
                if(!TXT_Global_Remise.getText().toString().trim().equals("")){

                    Calcul_Paiement();

                }else{
                    TXT_Global_Remise.setText(""+String.format(Locale.ENGLISH,"%.2f", Zeroo).replace(",","."));
                }

            }
        });



        read_code.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts a ZXing scan for any barcode format on the first camera; the scanned text
                // returns in onActivityResult, where it is matched against the product's unit and
                // carton codes.
                IntentIntegrator intent_integrator = new IntentIntegrator(add_vente_rapide.this);
                intent_integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                intent_integrator.setBeepEnabled(true);
                intent_integrator.setOrientationLocked(false);
                intent_integrator.setCameraId(0);
                intent_integrator.setPrompt("SCAN");
                intent_integrator.setBarcodeImageEnabled(false);
                intent_integrator.initiateScan();

            }
        });


        actv.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the client picker unless the sale is confirmed; the choice returns under
                // CLIENTS_ACTIVITY.
                if(!is_confirmer){
                    Intent intent = new Intent(add_vente_rapide.this,choose_client.class);
                    startActivityForResult(intent,CLIENTS_ACTIVITY );
                    overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                }else{
                    FancyToast.makeText(add_vente_rapide.this , getString(R.string.vente_code6)  ,FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                }


            }
        });

        actv2.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!is_confirmer){

                    // A client must be chosen before products can be added; the chosen product
                    // returns under PRODUCT_ACTIVITY.
                    if(ID_CLT>0){

                        Intent intent = new Intent(add_vente_rapide.this,choose_product.class);
                        startActivityForResult(intent,PRODUCT_ACTIVITY );
                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

                    }else{
                        FancyToast.makeText(add_vente_rapide.this ,   getString(R.string.client_choose) ,FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                    }
                }else{
                    FancyToast.makeText(add_vente_rapide.this , getString(R.string.vente_code4)  ,FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                }



            }
        });


        to_pdf.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only confirmed sales are exported; the PDF template is filled with totals and
                // balance in every case.
                if(is_confirmer){
                    This_Vente_TO_PDF();
                }
                else{
                    FancyToast.makeText(add_vente_rapide.this ,   getString(R.string.conf_doc) ,FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                }

            }
        });

        list_add.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        op.setOnClickListener( new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                try{

                    // Popup menu of sale actions. Items are matched by title against the string
                    // resources op1, op2 and op3, so a menu title must stay equal to its string
                    // resource.
                    PopupMenu popup = new PopupMenu(add_vente_rapide.this,op);
                    popup.getMenuInflater().inflate(R.menu.poupup_menu,popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // op1 stores the sale as status 1 with no payment; Add_This_Vente
                            // validates it and restarts the screen.
                            if(item.getTitle().equals(getString(R.string.op1))){
                                if(!is_confirmer){

                                    Add_This_Vente(1,0, 0);

                                }else{
                                    FancyToast.makeText(add_vente_rapide.this , getString(R.string.vente_code3)  ,FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                                }

                            }

                            // op2 first stores the sale as status 1 without toasts, which gives
                            // ID_Vente and every line an id so the stock check can read this
                            // operation's quantities from the database; only then does the payment
                            // dialog open, whose confirmation updates the same rows to status 2.
                            if(item.getTitle().equals(getString(R.string.op2))){
                                if(!is_confirmer){

                                    if(Check_Save_Vente()){

                                        Save_This_Vente(1,0);
                                        if(ALL_Qte_OK(2)){

                                            Show_Conf_BLF();

                                        }

                                    }


                                }else{
                                    FancyToast.makeText(add_vente_rapide.this , getString(R.string.vente_code3)  ,FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                                }
                            }


                            // op3 applies only to a confirmed sale with an id: it calls
                            // Update_Operation_Depot_Reouvrir and Delete_Paiement_Operation for
                            // it, then starts this activity again with the same extras so the sale
                            // reloads with its new stored state.
                            if(item.getTitle().equals(getString(R.string.op3))){

                                if(is_confirmer){

                                    if(ID_Vente>0){

                                        DB bdd = new DB(add_vente_rapide.this);
                                        bdd.Update_Operation_Depot_Reouvrir(ID_Vente);
                                        bdd.Delete_Paiement_Operation(ID_Vente);


                                        Intent intent = new Intent(add_vente_rapide.this,add_vente_rapide.class);
                                        intent.putExtra("ID", ID_Vente);
                                        intent.putExtra("id_client", ID_CLT);
                                        intent.putExtra("type", vente_type);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

                                    }  // end If ID>0


                                }else{
                                    FancyToast.makeText(add_vente_rapide.this , getString(R.string.vente_code5)  ,FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                                }

                            }//end re ouver





                            return true;
                        }
                    });
                    popup.show();

                }catch (Exception exx){
                    // Any failure while building or running the menu is shown with the suffix " -
                    // 0 !".
                    FancyToast.makeText(add_vente_rapide.this , exx.getMessage()+" - 0 !"  ,FancyToast.LENGTH_LONG, FancyToast.ERROR,false).show();
                }



            }
        }); //End OP




        prec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Goes through onBackPressed so the unsaved-changes prompt applies to this button
                // too.
                onBackPressed();

            }
        });


        up0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Click_prt0();
            }
        });


        up1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Click_prt1();
            }
        });



        inpute_date.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker();
            }
        });


        print.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receipts print the client's name, so printing needs a selected client.
                if (ID_CLT > 0) {
                    Print_This_BL();
                } else {
                    FancyToast.makeText(add_vente_rapide.this, getString(R.string.vente_alert2), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }


            }
        });


        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Order_By();
        Ini_Mode_Printer();
        // Runs after all listeners above are attached, so its setText and setChecked calls trigger
        // them: writing the stored global discount fires the discount watcher, which recomputes
        // totals with that value.
        Ini_All_Data_Sp();

    } //End OnCreate

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before resources are resolved, so strings
        // follow the language chosen in the app.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Handles every return to this screen: the scanner result first, then the pickers and
            // the Bluetooth enable and permission codes. Each branch tests its own request code,
            // so unrelated results fall through without effect.
            super.onActivityResult(requestCode, resultCode, data);


            // parseActivityResult returns null for request codes other than the scanner's, so
            // non-scan results reach the else branch, which calls the superclass again, and then
            // the request-code checks below.
            IntentResult Result_Qr =IntentIntegrator.parseActivityResult(requestCode,resultCode, data);
            if(Result_Qr != null){
                // Null contents means the scan was cancelled; nothing is added.
                if(Result_Qr.getContents() != null){


                    DB bdd = new DB(add_vente_rapide.this);
                    Spinner list_tarif =findViewById(R.id.list_tarif) ;




                    // Looks the product up by the scanned text; an unknown code adds nothing.
                    cls_produit cp = bdd.Get_Produit_by_Code_Barre(""+Result_Qr.getContents());


                    if(cp!=null){


                        // The price comes from the tariff selected in the spinner; with no
                        // selection (position -1) tariff id 0 is looked up, and with no tariff
                        // entry the price is 0.
                        int id_tarif=0;
                        if(list_tarif.getSelectedItemPosition()!=-1) {
                            id_tarif = ALL_Tarif.get(list_tarif.getSelectedItemPosition()).getId();
                        }

                        cls_item_tarification cit = bdd.Get_item_tarification_by_idp_idcat(cp.getId(),id_tarif);
                        double prix=0;
                        if(cit!=null){
                            prix=cit.getVal();
                        }

                        // A unit barcode adds one piece, a carton barcode adds one full pack
                        double QTE=0 ;
                        if(cp.getCode().equals(Result_Qr.getContents())){
                            // The casts avoid integer division: with colisage 12 the quantity is
                            // 1/12 = 0.0833 pack, which EnCoding_Qte2 later decodes as 0 packs and
                            // round(0.0833 × 12) = 1 piece. If the text matches neither code the
                            // quantity stays 0; if it matches both, the carton rule runs second
                            // and wins.
                            QTE=(double) 1 / (double) cp.getColisage();
                        }
                        if(cp.getCode_carton().equals(Result_Qr.getContents())){
                            QTE=1;
                        }





                        // The scanned line is appended directly, without the detail dialog,
                        // carrying the rate of the product's tax category and its colisage; totals
                        // are recomputed at once.
                        cls_mouvement LV = new cls_mouvement(0,ID_Vente,cp.getId(),1,0,0,0,QTE,prix,0,0,bdd.Get_Cat_Tax(cp.getId_tva()).getVal(),cp.getColisage());
                        ALL_Lign_Ventes.add(LV);
                        Is_Change=true;
                        Show_All_Lign_Ventes();
                        Calcul_Paiement();




                    }


                }
            } else{
                super.onActivityResult(requestCode, resultCode, data);
            }


        if(requestCode==CLIENTS_ACTIVITY){
            if(resultCode==RESULT_OK){

                // Client picker result: a non-zero "is_update" marks the screen changed, and
                // Ini_CLIENT then fills the field and resets the tariff spinner to the client's
                // tariff.
                int id_client_selected = data.getIntExtra("client_selected",0);
                int is_update = data.getIntExtra("is_update",0);


                if(is_update!=0){
                    Is_Change=true;
                }

                Ini_CLIENT(id_client_selected);

            }
        }



        if(requestCode==PRODUCT_ACTIVITY){
            if(resultCode==RESULT_OK){
                AutoCompleteTextView actv2 =findViewById(R.id.actv2);
                Spinner list_tarif =findViewById(R.id.list_tarif);

                actv2.setText("");

                // Product picker result: the line is created with a zero quantity and the tariff
                // price, appended, and its detail dialog opened at the last index so the user
                // enters the quantity there; totals are recomputed when that dialog is confirmed.
                int id_product_selected = data.getIntExtra("product_selected",0);
                int is_update_product = data.getIntExtra("is_update",0);


                DB bdd = new DB(add_vente_rapide.this);
                cls_produit CP = bdd.Get_Produit(id_product_selected);


                if(CP!=null){


                    int id_tarif=0;
                    if(list_tarif.getSelectedItemPosition()!=-1){
                        id_tarif = ALL_Tarif.get(list_tarif.getSelectedItemPosition()).getId();
                    }



                    cls_item_tarification cit = bdd.Get_item_tarification_by_idp_idcat(id_product_selected,id_tarif);
                    double prix=0;
                    if(cit!=null){
                        prix=cit.getVal();
                    }


                    cls_mouvement LV = new cls_mouvement(0,ID_Vente,id_product_selected,1,0,0,0,0,prix,0,0,bdd.Get_Cat_Tax(CP.getId_tva()).getVal(),CP.getColisage());

                    ALL_Lign_Ventes.add(LV);
                    Is_Change=true;
                    int pos = ALL_Lign_Ventes.size()-1;
                    Show_Alert_Details_Mouvement(ALL_Lign_Ventes.get(pos),pos);
                    Show_All_Lign_Ventes();



                }





            }
        }



            if(requestCode==PERMISSION_BLUETOOTH ){
                // When the Bluetooth enable or permission activities return RESULT_OK, printing
                // restarts from the top so the next missing requirement is handled.
                if(resultCode==RESULT_OK){

                    Print_This_BL();


                }
            }


            if(requestCode==ENABLE_BLUETOOTH ){
                if(resultCode==RESULT_OK){

                    Print_This_BL();


                }
            }




            // 22, 33 and 44 are the request codes Do_Print_80 and Do_Print_56 use for
            // BLUETOOTH_ADMIN, BLUETOOTH_CONNECT and BLUETOOTH_SCAN.
            if(requestCode==22 || requestCode==33 || requestCode==44){
                if(resultCode==RESULT_OK){

                    Print_This_BL();


                }
            }



    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant for any printing permission re-enters Print_This_BL, which asks for the next
        // missing permission or prints; a denial ends the chain without a message.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode == PERMISSION_BLUETOOTH || requestCode == 22 || requestCode == 33 || requestCode == 44)
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }

    public  void  Ini_Unicode_Format(){
        // Rebuilt on each call; only fr and ar get entries, and every reader looks up either Lang
        // or fr.
        Unicode_Format_Map  = new HashMap<>();
        Unicode_Format_Map.put("fr","\u202a");
        Unicode_Format_Map.put("ar","\u202b");

    }

    public void Ini_Lang(){
        ImageView prec =findViewById(R.id.prec) ;

        // Reads the language and mirrors the back arrow for Arabic by rotating it 180 degrees.
        DB_META db = new DB_META(getApplicationContext());
        Lang = db.Get_Lang();

        if(Lang.equals("ar")){
            prec.setRotation(180);
        }

    }

    public void Ini_Order_By(){
        DB_META db = new DB_META(getApplicationContext());
        // Product ordering flag read by Show_Alert_Import_Produit.
        Order_By = db.Get_Order_By();
    }



    public void show_datepicker(){

        // Opens on the stored date once one exists, otherwise on today. Choosing a date stores it
        // with a 1-based month, redraws the field and marks the screen changed.
        myCalendar = Calendar.getInstance();

        if(date_chooser){
            // Mo is 1-based while Calendar months start at 0, e.g. Mo 3 becomes index 2.
            int monthmin=Mo -1 ;
            myCalendar.set(Calendar.YEAR, Ye);
            myCalendar.set(Calendar.MONTH, monthmin);
            myCalendar.set(Calendar.DAY_OF_MONTH, Jo );

        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                Ye = year;
                // monthOfYear is 0-based, so picking the third month stores Mo 3.
                Mo= monthOfYear+1;
                Jo=dayOfMonth;

                update_date_text();
                Is_Change=true;



            }



        };

        new DatePickerDialog(add_vente_rapide.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();


    }

    private void update_date_text(){

        // Shows Ye, Mo, Jo as dd/MM/yyyy and records, through date_chooser, that a date now exists
        // for the picker.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        EditText inpute_date= findViewById(R.id.inpute_date);



        Calendar mCaledar = Calendar.getInstance();
        int monthmin=Mo -1 ;
        mCaledar.set(Calendar.YEAR, Ye);
        mCaledar.set(Calendar.MONTH, monthmin);
        mCaledar.set(Calendar.DAY_OF_MONTH, Jo );



        inpute_date.setText(sdf.format(mCaledar.getTime()) );
        date_chooser=true;
    }



    public void Show_Alert_Import_Produit(){

        LayoutInflater L_INF = LayoutInflater.from(add_vente_rapide.this);
        View INF = L_INF.inflate(R.layout.alert_import_produit, null);

        View inf_tit = L_INF.inflate(R.layout.view_tit,null);
        TextView txt_tit=  inf_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit =inf_tit.findViewById(R.id.icon_tit);


        ListView list_import_produit = INF.findViewById(R.id.list_import_produit);


        txt_tit.setText(getString(R.string.list_article));
        icon_tit.setBackground(getDrawable(R.drawable.ic_list_check2));


        DB bdd = new DB(add_vente_rapide.this);
        ArrayList<cls_produit> All_P = new ArrayList<>();


        // Lists every product (empty filter) in the order given by Order_By: "a" uses
        // Get_All_Produit_By_Like, any other value the name-ordered query.
        if(Order_By.equals("a")){

            All_P = bdd.Get_All_Produit_By_Like("");

        }else{

            All_P = bdd.Get_All_Produit_By_Like_Order_By_Name("");
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(add_vente_rapide.this);
        builder.setView(INF);
        builder.setCustomTitle(inf_tit);
        list_import_produit.setAdapter(new Listresource_import_produit(add_vente_rapide.this,All_P));


        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {



            }
        });

        builder.setNegativeButton(getString(R.string.no),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {




            }
        });


        AlertDialog dialOFF = builder.create();
        dialOFF.show();


    }




    public void Show_Alert_Details_Mouvement(cls_mouvement temp,int obj_pos){

        // Edits one line in a dialog. The quantity is split into packs and pieces for display and
        // recombined on OK as packs + pieces / colisage; price, discount and tax are taken as
        // typed. The edited line is written back at obj_pos, so obj_pos must be its current index
        // in ALL_Lign_Ventes.
        LayoutInflater L_INF = LayoutInflater.from(add_vente_rapide.this);
        View INF = L_INF.inflate(R.layout.alert_update_row, null);

        View inf_tit = L_INF.inflate(R.layout.view_tit,null);
        TextView txt_tit=  inf_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit =inf_tit.findViewById(R.id.icon_tit);

        TextView colisage= INF.findViewById(R.id.colisage);


        EditText pack =INF.findViewById(R.id.pack);
        EditText piece =INF.findViewById(R.id.piece);
        EditText inpute_pu =INF.findViewById(R.id.inpute_pu);
        EditText inpute_remise =INF.findViewById(R.id.inpute_remise);
        EditText inpute_tva =INF.findViewById(R.id.inpute_tva);




        txt_tit.setText(getString(R.string.details));



        // Products sold by the unit (colisage 1) show the quantity with three decimals in the pack
        // field and disable the piece field.
        if(temp.getColisage()==1){
           piece.setEnabled(false);

           String qte_text = ""+String.format(Locale.ENGLISH,"%.3f",  temp.getQte()).replace(",",".");

           pack.setText(qte_text);
           piece.setText("0");
        }else{

            DB bdd = new DB(add_vente_rapide.this);
            // Other products are split by DB.EnCoding_Qte2 into the pack and piece counts shown,
            // each truncated to an integer.
            cls_obj_qte cq = bdd.EnCoding_Qte2(temp.getQte(), temp.getColisage());

            pack.setText(""+(int)cq.getPACK());
            piece.setText(""+(int)cq.getPIECE());

        }
        colisage.setText(""+Get_Colisage_Format(temp.getId_produit()));



        inpute_pu.setText(""+String.format(Locale.ENGLISH,"%.2f",  temp.getPu()).replace(",","."));
        inpute_remise.setText(""+String.format(Locale.ENGLISH,"%.2f",  temp.getRemise()).replace(",","."));
        inpute_tva.setText(""+String.format(Locale.ENGLISH,"%.2f",  temp.getTva()).replace(",","."));




        AlertDialog.Builder builder = new AlertDialog.Builder(add_vente_rapide.this);
        builder.setView(INF);
        builder.setIcon(R.drawable.ic_add);
        builder.setCustomTitle(inf_tit);


        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // All fields are parsed before the line is touched, so a number that fails to
                // parse leaves the line unchanged and only shows the error toast. Empty fields
                // count as 0, and commas are accepted as decimal separators.
                try{


                    double pq_int=0;
                    double pq_deci=0;
                    if(!pack.getText().toString().trim().equals("")){
                        pq_int=Double.parseDouble(pack.getText().toString().replace(",","."));
                    }

                    if(!piece.getText().toString().trim().equals("")){
                        pq_deci=Double.parseDouble(String.valueOf(piece.getText()).replace(",","."));
                    }


                    double Prix=0;
                    double Remise=0;
                    double TVA=0;




                    if(!inpute_pu.getText().toString().trim().equals("")){
                        Prix=Double.parseDouble(String.valueOf(inpute_pu.getText()).replace(",","."));
                    }

                    if(!inpute_remise.getText().toString().trim().equals("")){
                        Remise=Double.parseDouble(String.valueOf(inpute_remise.getText()).replace(",","."));
                    }

                    if(!inpute_tva.getText().toString().trim().equals("")){
                        TVA=Double.parseDouble(String.valueOf(inpute_tva.getText()).replace(",","."));
                    }



                    double QTE=0;



                    // Unit products keep the pack field as the quantity, rounded to three
                    // decimals, e.g. 1.23456 becomes 1.235.
                    if(temp.getColisage()==1){

                        try{
                            String qte_text = ""+String.format(Locale.ENGLISH,"%.3f",  pq_int).replace(",",".");

                            QTE=Double.parseDouble(qte_text);

                        }catch(Exception E){
                            Toast.makeText(add_vente_rapide.this, "Double Value Incorrect" , Toast.LENGTH_SHORT).show();
                        }

                    }else{

                        // A zero piece count keeps the pack value as typed, decimals included;
                        // otherwise pieces become a fraction of a pack, e.g. 2 packs and 3 pieces
                        // with colisage 12 give 2 + 3/12 = 2.25.
                        if(pq_deci==0){
                            QTE=pq_int;
                        }else{
                            QTE=pq_int+((double)pq_deci/temp.getColisage());
                        }

                    }

                    temp.setQte(QTE);
                    temp.setPu(Prix);
                    temp.setTva(TVA);
                    temp.setRemise(Remise);



                    // Both callers pass the element already stored at obj_pos, so the setters
                    // above have already changed the list; this writes it back, marks the change
                    // and redraws with new totals.
                    ALL_Lign_Ventes.set(obj_pos,temp);
                    Is_Change=true;
                    Show_All_Lign_Ventes();
                    Calcul_Paiement();


                }catch(Exception E){
                    FancyToast.makeText(add_vente_rapide.this , E.getMessage()  ,FancyToast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }


            }
        });

        builder.setNegativeButton(getString(R.string.no),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {




            }
        });

        // Focus on the pack field together with the visible soft-input mode opens the keyboard
        // along with the dialog.
        pack.requestFocus();
        AlertDialog dialOFF = builder.create();
        dialOFF.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); //Start Show
        dialOFF.show();

    }


    public  String Get_Colisage_Format(int id_produit){

        // Unit label of the product's unit category, with the colisage appended in brackets when
        // it is above 1, e.g. the label followed by "[12]".
        DB bdd = new DB(add_vente_rapide.this);
        cls_produit cp = bdd.Get_Produit(id_produit);

        int colisage = cp.getColisage();
        String uniter = bdd.Get_Cat_Uniter(cp.getId_cat_u());

        if(colisage>1){

            uniter=uniter+"["+colisage+"]";
        }

        return uniter;
    }

    public void Click_prt0() {


        LinearLayout prt0=findViewById(R.id.prt0);
        ImageView up0=findViewById(R.id.up0);


        // Toggles section prt0 and swaps its arrow icon to match the new state.
        if(prt0.getVisibility()==View.VISIBLE){


            prt0.setVisibility(View.GONE);
            up0.setBackgroundResource(R.drawable.ic_down2);
        }
        else{


                prt0.setVisibility(View.VISIBLE);
                up0.setBackgroundResource(R.drawable.ic_up2);


        }



    }



    public void Click_prt1() {


        LinearLayout prt1=findViewById(R.id.prt1);
        ImageView up1=findViewById(R.id.up1);


        // Toggles section prt1 and swaps its arrow icon to match the new state.
        if(prt1.getVisibility()==View.VISIBLE){


            prt1.setVisibility(View.GONE);
            up1.setBackgroundResource(R.drawable.ic_down);
        }
        else{


            prt1.setVisibility(View.VISIBLE);
            up1.setBackgroundResource(R.drawable.ic_up);


        }



    }


    // Padding strings of 1..20 filler characters, indexed by length - 1
    public void Ini_Vide_Array(){

        // The loop over i from 2 to 21 builds i - 1 fillers each, giving 20 strings of 1 to 20
        // characters. Column widths in Get_Text_Align_To_Print_80 and _56 are at most 18, so every
        // padding index they compute falls inside this list.
        ALL_VIDS = new ArrayList<String>();
        String VIDE1= " ";
        // MODE_Print must be loaded first; onCreate calls Ini_Mode_Printer before Ini_All_Data_Sp,
        // which builds this list.
        if(MODE_Print==1){VIDE1=" ";}
        else if(MODE_Print==2){VIDE1="_";}
        ALL_VIDS = new ArrayList<String>();

        for(int i=2;i<22;i++){

            String this_vid="";
            for(int j=0;j<i-1;j++){
                this_vid = this_vid + VIDE1;
            }
            ALL_VIDS.add(this_vid);
        }

    }

    public void Ini_Mode_Printer(){
        DB_META db = new  DB_META(add_vente_rapide.this);
        // Values other than "mode1" and "mode2" keep the current MODE_Print, which starts at 1.
        String Mode_Printer = db.Get_Mode_Printer();
        if(Mode_Printer.equals("mode1")){
            MODE_Print=1;
        }else if(Mode_Printer.equals("mode2")){
            MODE_Print=2;
        }
    }


    public void Print_This_BL(){


        // Entry point of every print attempt, including retries after permission or Bluetooth
        // prompts. The print object list is built first and then handed to the sender for that
        // paper format; TYPE_PRINT values other than 1 and 2 print nothing, and any exception only
        // shows a toast.
        if(TYPE_PRINT==1){

             try{
                    ArrayList<cls_obj_print> Array= GET_BILL_80_Array();
                     Do_Print_80(Array);




             }catch(Exception xx){
                    Toast.makeText(add_vente_rapide.this, "XC F"+xx.getMessage() , Toast.LENGTH_SHORT).show();
             }

        } else if(TYPE_PRINT==2){
            try{
                ArrayList<cls_obj_print> Array= GET_BILL_56_Array();
                Do_Print_56(Array);
            }catch(Exception xx){
                Toast.makeText(add_vente_rapide.this, " "+xx.getMessage() , Toast.LENGTH_SHORT).show();
            }
        }

    }


    public void ClearFocus(View view){
        // Removes focus from the discount and client fields.
        AutoCompleteTextView actv =findViewById(R.id.actv);
        EditText get_remise =findViewById(R.id.get_remise);
        get_remise.clearFocus();
        actv.clearFocus();


    }


    public void Clear_Focus_From_Auto_Complet(){
        AutoCompleteTextView actv =findViewById(R.id.actv);
        actv.clearFocus();
    }

    public void Set_Drawable_Auto_Complet(boolean is_draw){
        AutoCompleteTextView actv =findViewById(R.id.actv);

        Drawable Cu=actv.getContext().getResources().getDrawable(R.drawable.ic_drop_down);
        Drawable Ch=actv.getContext().getResources().getDrawable(R.drawable.ic_check2);

            // The client field shows a check icon while a client is set and a drop-down icon
            // otherwise.
            if(is_draw){
                actv.setCompoundDrawablesWithIntrinsicBounds(null, null,  Ch, null);
            }else{
                actv.setCompoundDrawablesWithIntrinsicBounds(null, null, Cu, null);
            }



    }

    public void Change_All_Prix_Lign_Vente(){

        // Reprices every line from the tariff in ID_TRF; lines whose product has no entry in that
        // tariff get price 0. Quantities, discounts and tax rates stay as they were, and totals
        // are recomputed.
        DB bdd = new DB(add_vente_rapide.this);

        for(int i=0;i<ALL_Lign_Ventes.size();i++){

            cls_item_tarification cit =bdd.Get_item_tarification_by_idp_idcat(ALL_Lign_Ventes.get(i).getId_produit(),ID_TRF);

            if(cit!=null){
                ALL_Lign_Ventes.get(i).setPu(cit.getVal());
            }else {
                ALL_Lign_Ventes.get(i).setPu(0);
            }


        }

        Show_All_Lign_Ventes();
        Calcul_Paiement();

    }



    public void Show_Conf_BLF(){

        // Payment dialog that confirms the sale. It prefills the amount due with TTC, preselects
        // the mode from Id_Mode, and on OK checks the client's credit limit before calling
        // Add_This_Vente with status 2, the chosen mode and the paid amount.
        LayoutInflater L_INF = LayoutInflater.from(add_vente_rapide.this);
        View INF = L_INF.inflate(R.layout.alert_conf_achat, null);

        View inf_tit = L_INF.inflate(R.layout.view_tit,null);
        TextView txt_tit=  inf_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit =inf_tit.findViewById(R.id.icon_tit);

        EditText inpute_payer =INF.findViewById(R.id.inpute_payer);
        EditText montant =INF.findViewById(R.id.inpute_montant);
        Spinner list_cat = INF.findViewById(R.id.mode_paiement);


        txt_tit.setText(getString(R.string.paiement4));
        icon_tit.setBackground(getDrawable(R.drawable.ic_money2));

        inpute_payer.setText(""+String.format(Locale.ENGLISH,"%.2f",  TTC).replace(",",".") );

        Ini_Sp_Mode_Paiement(Id_Mode,INF);


        // Mode 1 locks the paid amount at 0.00 and mode 2 at TTC; other modes leave it editable,
        // starting at 0.00. The spinner listener applies the same rule whenever the mode changes.
        if(Id_Mode==1 || Id_Mode==2){

            montant.setEnabled(false);
            montant.setClickable(false);
            if(Id_Mode==1){

                montant.setText(""+String.format(Locale.ENGLISH,"%.2f", 0.00).replace(",",".") );

            }else if(Id_Mode==2){
                montant.setText(""+String.format(Locale.ENGLISH,"%.2f", TTC).replace(",",".") );
            }


        }else{

            montant.setEnabled(true);
            montant.setClickable(true);
            montant.setText(""+String.format(Locale.ENGLISH,"%.2f", 0.00).replace(",",".") );



        }




        AlertDialog.Builder builder = new AlertDialog.Builder(add_vente_rapide.this);


        builder.setView(INF);
        builder.setIcon(R.drawable.ic_money2);
        builder.setCustomTitle(inf_tit);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try{


                    // The mode id is read through the spinner position, which indexes
                    // ALL_Mode_Paiement as filled by Ini_Sp_Mode_Paiement.
                    int ID_PAIEMENT = ALL_Mode_Paiement.get(list_cat.getSelectedItemPosition()).getId();
                    DB bdd = new DB(add_vente_rapide.this);


                    double montant_text=0;
                    // An empty amount counts as 0; text that does not parse ends in the catch
                    // below, and nothing is saved.
                    if(!montant.getText().toString().trim().equals("")){
                        montant_text=Double.parseDouble(montant.getText().toString().trim());
                    }

                    cls_client client =bdd.Get_Client(ID_CLT);
                    double Credit_Auto=client.getCredit_auto();



                    // A credit limit of 0 turns the check off, and the sale is saved whatever the
                    // balance.
                    if(Credit_Auto!=0){

                        double Last_Seulde=bdd.Get_Solde_Client(ID_CLT);

                        // Debt after this sale must not exceed the client's credit limit
                        double Init_Solde=Last_Seulde-TTC+montant_text;
                        // The sign is flipped so debt is positive: a previous balance of -100, TTC
                        // 300 and 50 paid give -100 - 300 + 50 = -350, hence 350, which exceeds a
                        // limit of 300 and blocks saving.
                        Init_Solde=Init_Solde*-1;

                        if(Init_Solde>Credit_Auto){

                            // The refusal shows the limit and the debt the sale would create;
                            // nothing is stored and the dialog closes as positive buttons do.
                            String msg=getString(R.string.paiement_oui)+" "+Credit_Auto+"\n";
                            msg=msg+getString(R.string.paiement_non)+" "+Init_Solde;

                            FancyToast.makeText(add_vente_rapide.this ,   msg ,FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();



                        }else{


                            Add_This_Vente(2,ID_PAIEMENT,montant_text);



                        }






                    }else{

                        Add_This_Vente(2,ID_PAIEMENT,montant_text);


                    }




                }catch(Exception E){
                    FancyToast.makeText(add_vente_rapide.this , E.getMessage()  ,FancyToast.LENGTH_SHORT, FancyToast.ERROR,false).show();
                }


            }




        });

        builder.setNegativeButton(getString(R.string.no),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {




            }
        });



        AlertDialog dialOFF = builder.create();
        dialOFF.show();

    }





    public void Ini_All_Data_Sp(){

        // Loads or prepares the sale. An existing id reads the operation, status, payment, client,
        // tariff, lines, discount mode, document number, global discount and date; a new sale gets
        // a reserved id, the next document number, a zero discount and today's date. Both paths
        // then refresh the list, client, tariff, totals and date, and finally attach the change
        // listeners.
        DB bdd = new DB(add_vente_rapide.this);
        DB_META db = new DB_META(add_vente_rapide.this);
        // Built before any line is drawn, because drawing a row formats its print text with these
        // padding strings.
        Ini_Vide_Array();
        ALL_Lign_Ventes = new ArrayList<cls_mouvement>();
        EditText inpute_nreception= findViewById(R.id.inpute_nreception);
        EditText get_remise =findViewById(R.id.get_remise);


        TextView txt_statut= findViewById(R.id.txt_statut);
        TextView mode_view= findViewById(R.id.mode);
        TextView payer_view= findViewById(R.id.payer);
        TextView totat_ttc= findViewById(R.id.totat_ttc);

        Calendar mCaledar = Calendar.getInstance();
        SwitchCompat Switch_Remise = findViewById(R.id.switch_remise);

        LinearLayout footer_paiementt =  findViewById(R.id.footer_paiement);




        Calendar cs = Calendar.getInstance();
        ThisYear = cs.get(Calendar.YEAR);
        ThisMonth = cs.get(Calendar.MONTH)+1;



        totat_ttc.setText(""+String.format(Locale.ENGLISH,"%.2f",  Zeroo).replace(",","."));




        if(ID_Vente>0){


            cls_operation co = bdd.Get_Operation_Depot(ID_Vente);

            // Status 1 keeps the screen editable; status 2 locks it, marks it confirmed and shows
            // the payment footer. With neither status, the status label, editing state and footer
            // stay as laid out.
            if(co!=null && co.getStatus()==1){
                txt_statut.setText(getString(R.string.bl_1));
                txt_statut.setBackground(getDrawable(R.drawable.bac5));

                Set_UI_Enable(true);
                is_confirmer=false;
            }else if(co!=null && co.getStatus()==2){
                txt_statut.setText(getString(R.string.bl_2));
                txt_statut.setBackground(getDrawable(R.drawable.bac6));

                Set_UI_Enable(false);
                is_confirmer=true;
                footer_paiementt.setVisibility(View.VISIBLE);



                cls_paiement paiement = bdd.Get_Paiement_By_Operation(ID_Vente);


                // The mode name comes from the operation's stored mode id.
                mode_view.setText(""+bdd.Get_Mode_Paiement(co.getMode_paiement()).getName());


                // The stored payment is shown with the currency symbol; with no stored payment
                // 0.00 is shown.
                if(paiement!=null){

                    Mont_PAY=""+String.format(Locale.ENGLISH,"%.2f",  paiement.getValeur()).replace(",",".");
                    payer_view.setText(Mont_PAY+" "+Get_Devise_Symbol());

                }else{
                    Mont_PAY=""+String.format(Locale.ENGLISH,"%.2f", 0.00).replace(",",".");
                    payer_view.setText(Mont_PAY+" "+Get_Devise_Symbol());

                }





            }


            if(co!=null){

                ID_CLT=co.getId_person() ;

                Id_Mode=co.getMode_paiement();
                // The discount mode is read before the switch is set, so the switch listener, if
                // it fires, stores the same value.
                TYPE_REMISE = bdd.Get_Operation_Depot_Type_Remise(ID_Vente);
                cls_client client = bdd.Get_Client(ID_CLT);




                Ini_Tarif(co.getId_tarif());
                ALL_Lign_Ventes =bdd.Get_All_Mouvement_By_Operation(co.getId());



                // This recompute runs before the stored global discount reaches the field; writing
                // it a few lines below fires the discount watcher, which recomputes again with the
                // right value.
                if(TYPE_REMISE==1){
                    Switch_Remise.setChecked(true);
                    Calcul_Paiement();
                }else if(TYPE_REMISE==2){

                    Switch_Remise.setChecked(false);
                    Calcul_Paiement();
                }

                inpute_nreception.setText(""+co.getNBon());
                get_remise.setText(""+String.format(Locale.ENGLISH,"%.2f", co.getGlobal_remise()).replace(",","."));


                // Stored date, with the month already 1-based.
                Ye = co.getY();
                Mo = co.getM();
                Jo = co.getJ();

            }



        }else{

            txt_statut.setText(getString(R.string.bl_1));
            txt_statut.setBackground(getDrawable(R.drawable.bac5));
            Set_UI_Enable(true);
            footer_paiementt.setVisibility(View.GONE);

            // Reserved only in memory; the order row is written by the first save.
            NEXT_ID_VENTE = bdd.Get_Next_Id("order_operation") + 1;
            // Numbering restarts per operation type, month and year.
            NEXT_Numeration =  bdd.Get_Next_Numeration(TYPE_OPERATION,ThisMonth,ThisYear);



            String Counter = bdd.Get_Operation_Type(TYPE_OPERATION).getLabel();
            // The operation type's label prefixes the number, e.g. numeration 7 in month 3 gives
            // the label followed by "07/03/" and the year.
            inpute_nreception.setText(Coding_N_DOC(Counter));

            get_remise.setText(""+String.format(Locale.ENGLISH,"%.2f", Zeroo).replace(",","."));



            // New sales default to today, with the month converted to 1-based.
            Ye = mCaledar.get(Calendar.YEAR) ;
            Mo = mCaledar.get(Calendar.MONTH) +1 ;
            Jo = mCaledar.get(Calendar.DAY_OF_MONTH) ;

        }


        ALL_CLT = bdd.Get_All_Client_Actif();
        // The paper format is read before the list is drawn, since drawing a row formats print
        // text for that width.
        TYPE_PRINT = db.Get_Conf_Printer().getFormt();

        Show_All_Lign_Ventes();
        // Ini_CLIENT selects the client's tariff; for a stored sale the next lines then reselect
        // the tariff saved with it, and for vente_type 1 the client's tariff is selected again at
        // the end. The last Ini_Tarif call decides the spinner position.
        Ini_CLIENT(ID_CLT);
        cls_operation op_stockee = ID_Vente > 0 ? bdd.Get_Operation_Depot(ID_Vente) : null;
        if (op_stockee != null) {
            Ini_Tarif(op_stockee.getId_tarif());
        }
        Calcul_Paiement();
        update_date_text();


        if(vente_type==1){

            cls_client client = bdd.Get_Client(ID_CLT);
            Ini_Tarif(client.getTarif_client());
        }


        // Attached last, so none of the setText calls made while loading count as user changes;
        // the tariff callback delivered after layout is absorbed by is_first_tarif.
        Ini_Change_Values();
    }



    public void Ini_Change_Values(){


        // Marks Is_Change for edits of the document number, the global discount and the tariff
        // spinner, but only once a focus or touch has set Is_User_Click.
        EditText inpute_nreception= findViewById(R.id.inpute_nreception);
        EditText get_remise =findViewById(R.id.get_remise);
        Spinner list_tarif =findViewById(R.id.list_tarif);


        View.OnFocusChangeListener Change_EvFocu=new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1){
                    Is_User_Click=true;
                }

            }
        };

        View.OnTouchListener Change_EvTouch=new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Is_User_Click=true;
                return false;
            }
        };

        TextWatcher Change_TxT_Evnt =new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(Is_User_Click){
                    Is_Change=true;
                }
            }
        };

        AdapterView.OnItemSelectedListener Change_Sp_Evento=new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(Is_User_Click){
                    Is_Change=true;
                }

                // Every tariff selection updates ID_TRF; every selection after the first also
                // reprices all lines from it.
                ID_TRF = ALL_Tarif.get(position).getId();
                if(is_first_tarif){
                    is_first_tarif=false;
                }else{
                    Change_All_Prix_Lign_Vente();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        inpute_nreception.setOnFocusChangeListener(Change_EvFocu);
        get_remise.setOnFocusChangeListener(Change_EvFocu);


        inpute_nreception.addTextChangedListener(Change_TxT_Evnt);
        get_remise.addTextChangedListener(Change_TxT_Evnt);

        list_tarif.setOnTouchListener(Change_EvTouch);
        list_tarif.setOnItemSelectedListener(Change_Sp_Evento);


    }



    public String Coding_N_DOC(String Counter){

        // Document number = label, numeration padded to two digits, "/", month padded to two
        // digits, "/", year. Values from 10 up are appended as they are, e.g. 7 and 11 give
        // "07/11/", 123 and 3 give "123/03/".
        String R=Counter;

        if(NEXT_Numeration <10){
            R =R+"0"+NEXT_Numeration;
        }
        else{
            R =R+NEXT_Numeration;
        }

        if(ThisMonth <10){
            R =R+"/0"+ThisMonth;
        }
        else{
            R =R+"/"+ThisMonth;
        }


        R=R+"/"+ThisYear;

        return  R;
    }

    public String Get_Date_Text(){


        // Sale date as dd/MM/yyyy for receipts and the PDF, built from Ye, Mo, Jo like
        // update_date_text but without changing the field.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        EditText inpute_date= findViewById(R.id.inpute_date);



        Calendar mCaledar = Calendar.getInstance();
        int monthmin=Mo -1 ;
        mCaledar.set(Calendar.YEAR, Ye);
        mCaledar.set(Calendar.MONTH, monthmin);
        mCaledar.set(Calendar.DAY_OF_MONTH, Jo );




        return  sdf.format(mCaledar.getTime());
    }

    public void Ini_CLIENT(int id_person){


        // Sets the client shown on screen. A missing client clears the field and its icon but
        // leaves ID_CLT unchanged; a found one also selects the client's tariff. Failures show
        // with the suffix " - 4 !".
        try{

            DB bdd = new DB(add_vente_rapide.this);
            cls_client C_Client = bdd.Get_Client(id_person);
            AutoCompleteTextView actv =findViewById(R.id.actv);




            if(C_Client!=null){
                ID_CLT=id_person;
                Ini_Tarif(C_Client.getTarif_client());
                actv.setText(C_Client.getRs());
                Set_Drawable_Auto_Complet(true);


            }else{
                actv.setText("");
                Set_Drawable_Auto_Complet(false);

            }


            Clear_Focus_From_Auto_Complet();


            // Tour-bound sales cannot change client.
            if(vente_type==1){

                actv.setEnabled(false);
                actv.setClickable(false);
            }




        }catch(Exception E){
            FancyToast.makeText(add_vente_rapide.this ,  E.getMessage()+" - 4 !"  ,FancyToast.LENGTH_LONG ,FancyToast.ERROR,false).show();
        }


    }


    public void Set_Auto_Complete() {
        // Autocomplete over ALL_CLT names, so ALL_CLT must be loaded first. Picking a name or
        // leaving the field resolves the text through SETE_CLIENT_INFO, so a name that matches no
        // client clears the selection.
        String[] Clients = new String[ALL_CLT.size()];

        for (int i=0;i<ALL_CLT.size();i++) {
            Clients[i] = ALL_CLT.get(i).getRs();
        }


        AutoCompleteTextView editText = findViewById(R.id.actv);

        ArrayAdapter adapter = new ArrayAdapter(add_vente_rapide.this,R.layout.custom_list_item,R.id.text_view_list_item, Clients);
        editText.setAdapter(adapter);


        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String Ch = parent.getItemAtPosition(position).toString();
                SETE_CLIENT_INFO(Ch);


            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editText.showDropDown();

                if(!hasFocus){

                    hideKeyboard(v);
                    String ChC = editText.getText().toString();
                    SETE_CLIENT_INFO(ChC);

                }


            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.showDropDown();
            }
        });





    }

    public void  hideKeyboard(View inputtext){
        // Hides the soft keyboard attached to the given view's window.
        InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputtext.getWindowToken(),0);
    }

    public  void  SETE_CLIENT_INFO(String Name){

        // Finds a client by exact name. With duplicate names the last match wins; with no match
        // ID_CLT becomes 0 and the field is cleared.
        int pset=-1;

        for (int i=0;i<ALL_CLT.size();i++) {
            String rs = ALL_CLT.get(i).getRs();
            if(rs.equals(Name)){
                pset = i;
            }

        }

        if(pset!=-1){

            ID_CLT= ALL_CLT.get(pset).getId();
            Ini_Tarif(ALL_CLT.get(pset).getTarif_client());
            Ini_CLIENT(ID_CLT);

        }else{

            ID_CLT =0;
            Ini_CLIENT(0);

        }

    }



    public void Ini_Sp_Mode_Paiement(int id_M,View V){

        // Fills the payment-mode spinner of dialog view V and preselects id_M; an id that matches
        // no mode selects the first one. The listener updates Id_Mode and locks or unlocks the
        // amount field. Failures show with the suffix " - 1 !".
        try{

            Spinner list_cat =V.findViewById(R.id.mode_paiement);
            EditText montant =V.findViewById(R.id.inpute_montant);

            DB bdd = new DB(add_vente_rapide.this);
            int poo=0;

            List<String> all_aa = new ArrayList<String>();

            ALL_Mode_Paiement  =new ArrayList<>();

            ALL_Mode_Paiement = bdd.Get_All_Mode_Paiement();

            cls_cat_item2 cc = bdd.Get_Mode_Paiement(id_M);


            for(int i=0;i<ALL_Mode_Paiement.size();i++){
                String label=ALL_Mode_Paiement.get(i).getName();
                all_aa.add(""+label);


                // When id_M matches no mode, cc is null and poo stays 0.
                if(cc!=null){
                    if(ALL_Mode_Paiement.get(i).getId()==cc.getId()){
                        poo=i;
                    }
                }else{
                    poo=0;
                }



            }
            ArrayAdapter ad = new ArrayAdapter(add_vente_rapide.this,R.layout.list_item2,all_aa);
            ad.setDropDownViewResource(R.layout.list_item_down);
            list_cat.setAdapter(ad);

            list_cat.setSelection(poo);

            list_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The mode chosen here stays in Id_Mode and becomes the preselection the next
                    // time the dialog opens.
                    Id_Mode=ALL_Mode_Paiement.get(list_cat.getSelectedItemPosition()).getId();

                    if(Id_Mode==1 || Id_Mode==2){

                        montant.setEnabled(false);
                        montant.setClickable(false);

                        if(Id_Mode==1){

                            montant.setText(""+String.format(Locale.ENGLISH,"%.2f", 0.00).replace(",",".") );

                        }else if(Id_Mode==2){
                                montant.setText(""+String.format(Locale.ENGLISH,"%.2f", TTC).replace(",",".") );
                        }


                    }else{

                        montant.setEnabled(true);
                        montant.setClickable(true);




                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {



                }
            });



        }catch(Exception E){
            FancyToast.makeText(add_vente_rapide.this ,  E.getMessage()+" - 1 !"  ,FancyToast.LENGTH_LONG ,FancyToast.ERROR,false).show();
        }
    }


    public void Ini_Tarif(int id_tarif){

        // Reloads all tariffs, rebuilds the spinner adapter and selects id_tarif. An id that
        // matches none selects the first entry and leaves ID_TRF as it was until the spinner
        // callback sets it from the selected entry.
        Spinner list_tarif =findViewById(R.id.list_tarif);

        DB bdd = new DB(add_vente_rapide.this);
        int poo=0;

        List<String> all_aa = new ArrayList<String>();

        ALL_Tarif  =new ArrayList<>();

        ALL_Tarif = bdd.Get_All_Cat_Tarification();

        for(int i=0;i<ALL_Tarif.size();i++){
            String label=ALL_Tarif.get(i).getName();
            all_aa.add(""+label);

            int id = ALL_Tarif.get(i).getId();

            if(id==id_tarif){
                poo=i;
                ID_TRF=ALL_Tarif.get(i).getId();
            }



        }

        ArrayAdapter ad = new ArrayAdapter(add_vente_rapide.this,R.layout.list_item,all_aa);
        ad.setDropDownViewResource(R.layout.list_item_down);
        list_tarif.setAdapter(ad);

        list_tarif.setSelection(poo);




    }






    public double Get_Total_List(ArrayList<Double>All_Data){
        // Plain sum. Calcul_Paiement also applies it to the tax rates to learn whether any line is
        // taxed, treating a sum above 0 as taxed.
        double TOTAL = 0;

        for(int i=0;i<All_Data.size();i++){
            TOTAL=TOTAL +All_Data.get(i);
        }


        return  TOTAL;
    }

    public double Get_Total_List(ArrayList<Double>All_Data_base_H,ArrayList<Double>All_Data_base_P){
        // Parallel lists of amounts before tax and their tax percentages, which must have the same
        // length. Returns the sum of amount × (1 + rate/100), e.g. 100 at 20 and 50 at 0 give 120
        // + 50 = 170.
        double TOTAL = 0;

        for(int i=0;i<All_Data_base_H.size();i++){
            double base_tva = All_Data_base_H.get(i) * All_Data_base_P.get(i) / 100;
            TOTAL=TOTAL +(All_Data_base_H.get(i)+base_tva);
        }


        return  TOTAL;
    }


    public double Get_Total_TVA(ArrayList<Double>All_Data_base_H,ArrayList<Double>All_Data_base_P){
        // Tax alone: the sum of amount × rate/100, e.g. 100 at 20 and 50 at 0 give 20.
        double TOTAL = 0;

        for(int i=0;i<All_Data_base_H.size();i++){
            double base_tva = All_Data_base_H.get(i) * All_Data_base_P.get(i) / 100;
            TOTAL=TOTAL +base_tva;
        }
        return  TOTAL;
    }

    public void Calcul_Paiement(){

        // Recomputes HT, Rms, TVA and TTC from the lines and the global discount, then writes them
        // to the screen. Each line's base is units × unit price less its own percentage discount;
        // the global discount is then applied by TYPE_REMISE, and tax is added per line on the
        // discounted bases.
        HT = 0;
        TTC = 0;
        Rms = 0;
        TVA = 0;



        ArrayList<Double> base_H = new ArrayList<>();
        ArrayList<Double> base_P = new ArrayList<>();

        EditText inpute_ht =findViewById(R.id.inpute_ht);
        TextView totat_ttc= findViewById(R.id.totat_ttc);
        EditText inpute_tva =findViewById(R.id.inpute_tva);
        EditText inpute_remise =findViewById(R.id.inpute_remise);
        EditText get_remise =findViewById(R.id.get_remise);



        double get_remise_double=0;

        try{
             // A discount that does not parse, such as empty text, counts as 0.
             get_remise_double=Double.parseDouble(get_remise.getText().toString().trim());

        }catch (Exception E){

        }


        for(int i=0;i<ALL_Lign_Ventes.size();i++){

            // The split goes through the scratch fields: 2.25 with colisage 12 gives PACK1 2 and
            // PIECE1 3, so pp = 2 × 12 + 3 = 27 units. At 1.50 each the base is 40.50; a 10 % line
            // discount removes 4.05, leaving 36.45 and adding 4.05 to Rms.
            EnCoding_Qte2(ALL_Lign_Ventes.get(i).getQte(),ALL_Lign_Ventes.get(i).getColisage());

            double pp =((PACK1 * ALL_Lign_Ventes.get(i).getColisage())+PIECE1);

            double base = pp * ALL_Lign_Ventes.get(i).getPu();


            if(ALL_Lign_Ventes.get(i).getRemise()>0){
                double base_remise = base * ALL_Lign_Ventes.get(i).getRemise()/100;
                base=base - base_remise;
                Rms = Rms + base_remise;

            }
            // Same index in both lists, so the total helpers pair each base with its tax rate.
            base_P.add(i,ALL_Lign_Ventes.get(i).getTva());
            base_H.add(i,base);
        }

        // Amount mode. When some line is taxed, the amount is turned into a percentage of the
        // summed bases, rounded to two decimals, and every base shrinks by it: bases 300 and 100
        // with a discount of 40 give 10 %, leaving 270 and 90, and tax is then computed on those.
        if(TYPE_REMISE==2){


            if(Get_Total_List(base_P)>0){

                if(get_remise_double>0 && Get_Total_List(base_H)!=0){

                    double reelr =get_remise_double / Get_Total_List(base_H) * 100;
                    for (int ii=0;ii<base_H.size();ii++){


                        double reelr3= Double.parseDouble(String.valueOf(df.format(reelr)).replace(",","."));
                        double reelr4 = reelr3 * base_H.get(ii) / 100;
                        double reelr5=base_H.get(ii)- reelr4;

                        base_H.set(ii,reelr5);
                    }



                }

                Rms = Rms + get_remise_double;

                HT = Get_Total_List(base_H);
                TTC = Get_Total_List(base_H,base_P);
                TVA = Get_Total_TVA(base_H,base_P);

            }else{

                // With no taxed line the amount is subtracted once from the sum, so HT and TTC are
                // equal and TVA is 0.
                HT = Get_Total_List(base_H)-get_remise_double;
                TTC = Get_Total_List(base_H)-get_remise_double;
                Rms = Rms + get_remise_double;

                TVA=0;
            }


        }else{

            // Percentage mode: each base is reduced by the discount percent and the reductions add
            // up in Rms, e.g. 5 on bases 200 and 100 removes 10 and 5.
            if(get_remise_double>0){

                for (int ii=0;ii<base_H.size();ii++){

                    double reelr = base_H.get(ii) * get_remise_double / 100;
                    double reelr2 = base_H.get(ii) - reelr;
                    Rms = Rms + reelr;
                    base_H.set(ii,reelr2);
                }


            }

            HT = Get_Total_List(base_H);
            TTC = Get_Total_List(base_H,base_P);
            TVA = Get_Total_TVA(base_H,base_P);
        }




        // HT, discount and tax fields carry the currency symbol; the total field shows only the
        // number.
        inpute_ht.setText(""+String.format(Locale.ENGLISH,"%.2f",  HT).replace(",",".") +" "+Get_Devise_Symbol());
        inpute_remise.setText(""+String.format(Locale.ENGLISH,"%.2f",  Rms).replace(",",".") +" "+Get_Devise_Symbol());
        inpute_tva.setText(""+String.format(Locale.ENGLISH,"%.2f",  TVA).replace(",",".") +" "+Get_Devise_Symbol());
        totat_ttc.setText(""+String.format(Locale.ENGLISH,"%.2f",  TTC).replace(",","."));




    }

    public void EnCoding_Qte(double Qte,int Colisage){
        // Splits a quantity counted in packs into whole packs and leftover pieces, writing PACK
        // and PIECE. For colisage 1 the remainder stays fractional, rounded to three decimals;
        // otherwise it is rounded to a whole piece count. A remainder that rounds up to a full
        // pack is carried, e.g. 1.99 with colisage 12: 0.99 × 12 = 11.88 rounds to 12, so PACK
        // becomes 2 and PIECE 0.
        double qte_int= (int)Qte;
        double qte_deci= Qte - qte_int;
        double Rest= qte_deci * Colisage;

        PACK = qte_int;

        if(Colisage==1){

            try{
                String rest_text = ""+ String.format(Locale.ENGLISH, "%.3f", Rest).replace(",",".");
                PIECE =Double.parseDouble(rest_text);
            }catch (Exception EQ){


            }

        }else{
            PIECE = (int) Math.round(Rest);
        }

        if(PIECE==Colisage){
            PACK = PACK + 1;
            PIECE = 0;
        }

    }

    public void EnCoding_Qte2(double Qte,int Colisage){
        // Same split as EnCoding_Qte, written to PACK1 and PIECE1: 2.5 with colisage 1 gives PACK1
        // 2 and PIECE1 0.5, while 0.9996 with colisage 1 rounds to 1.000 and carries to PACK1 1,
        // PIECE1 0.
        double qte_int= (int)Qte;
        double qte_deci= Qte - qte_int;
        double Rest= qte_deci * Colisage;

        PACK1 = qte_int;

        if(Colisage==1){

            try{
                String rest_text = ""+ String.format(Locale.ENGLISH, "%.3f", Rest).replace(",",".");
                PIECE1 =Double.parseDouble(rest_text);
            }catch (Exception EQ){


            }

        }else{
            PIECE1 = (int) Math.round(Rest);
        }

        if(PIECE1==Colisage){
            PACK1 = PACK1 + 1;
            PIECE1 = 0;
        }

    }


    public void Show_Progress(String M){

        // Shows a non-cancelable loading dialog with message M and keeps it in alert_dialog, where
        // handler finds it when the print thread reports.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setCancelable(false);
        View      dialogview = LayoutInflater.from(this).inflate(R.layout.layout_loading_dialog, null);
        TextView txtMsg = dialogview.findViewById(R.id.txt);
        txtMsg.setText(M);
        adb.setView(dialogview);
        alert_dialog = adb.create();
        alert_dialog.show();

    }

    private void dismissProgressDialog() {
        if (alert_dialog != null) {
            alert_dialog.dismiss();
        }
    }




    public void Get_Text_Align_To_Print_80(String Produit,String QTE,String PU,String Total){

        // Lays out one sale line as print rows for the 80 mm receipt. Designation, quantity, unit
        // price and total are cut into chunks of 18, 7, 6 and 10 characters, and chunk i of each
        // column goes on row i, joined by spaces and prefixed with the direction mark. Columns
        // with fewer chunks are filled with blank padding, fully blank rows are dropped, and rows
        // are appended to Content_BILL and to BILL_Array, which restarts empty on each call.
        ArrayList<String> Colum1 = new ArrayList<String>();
        ArrayList<String> Colum2 = new ArrayList<String>();
        ArrayList<String> Colum3 = new ArrayList<String>();
        ArrayList<String> Colum4 = new ArrayList<String>();
        BILL_Array= new ArrayList<String>();




        int a=18;
        int start_a=0;
        int end_a=a;
        // A short last chunk is padded from ALL_VIDS: a 4-character designation gives Pos_Vid 18 -
        // 4 = 14, so 15 fillers are appended and the cell is 19 characters wide.
        while (start_a < Produit.length()) {
            if(end_a<=Produit.length()){
                Colum1.add(Produit.substring(start_a, end_a));
            }else{
                int Pos_Vid=end_a-Produit.length();
                Colum1.add(Produit.substring(start_a, Produit.length())+""+ALL_VIDS.get(Pos_Vid));
            }
            start_a=start_a+a;
            end_a=end_a+a;
        }





        int b=7;
        int start_b=0;
        int end_b=b;
        while (start_b < QTE.length()) {
            if(end_b<=QTE.length()){
                Colum2.add(QTE.substring(start_b, end_b));
            }else{
                int Pos_Vid=end_b-QTE.length();
                Colum2.add(QTE.substring(start_b, QTE.length())+""+ALL_VIDS.get(Pos_Vid));
            }
            start_b=start_b+b;
            end_b=end_b+b;
        }



        int c=6;
        int start_c=0;
        int end_c=c;
        while (start_c < PU.length()) {
            if(end_c<=PU.length()){
                Colum3.add(PU.substring(start_c, end_c));
            }else{
                int Pos_Vid=end_c-PU.length();
                Colum3.add(PU.substring(start_c, PU.length())+""+ALL_VIDS.get(Pos_Vid));
            }
            start_c=start_c+c;
            end_c=end_c+c;
        }




        int d=10;
        int start_d=0;
        int end_d=d;
        while (start_d < Total.length()) {
            if(end_d<=Total.length()){
                Colum4.add(Total.substring(start_d, end_d));
            }else{
                int Pos_Vid=end_d-Total.length();
                Colum4.add(Total.substring(start_d, Total.length())+""+ALL_VIDS.get(Pos_Vid));
            }
            start_d=start_d+d;
            end_d=end_d+d;
        }
        // The row count is that of the longest column, e.g. a 40-character designation yields 3
        // chunks and therefore 3 rows even when the other columns fit in one.
        int Max =Colum1.size();

        if(Colum3.size()>Max){
            Max=Colum3.size();
        }
        if(Colum2.size()>Max){
            Max=Colum2.size();
        }
        if(Colum4.size()>Max){
            Max=Colum4.size();
        }


        for(int i=0;i<Max;i++){

            // Defaults for columns that have run out of chunks: 19, 8, 7 and 11 fillers
            // respectively.
            String VID1=ALL_VIDS.get(18);
            String VID2=ALL_VIDS.get(7);
            String VID3=ALL_VIDS.get(6);
            String VID4=ALL_VIDS.get(10);

            if(i<Colum1.size()){VID1=Colum1.get(i);}
            if(i<Colum2.size()){VID2=Colum2.get(i);}
            if(i<Colum3.size()){VID3=Colum3.get(i);}
            if(i<Colum4.size()){VID4=Colum4.get(i);}


            // With space padding, trim() turns blank cells into empty strings, so a row made only
            // of padding is skipped.
            if(! (VID1.trim().equals("") && VID2.trim().equals("") &&  VID3.trim().equals("") && VID4.trim().equals("") ) ){

                String Content=Unicode_Format_Map.get(Lang)+VID1+"  "+VID2+" "+VID3+" "+VID4;
                Content_BILL = Content_BILL + "\n" + "[L]" +Content;
                BILL_Array.add(Content);
            }



        }



    }


    public void Get_Text_Align_To_Print_56(String Produit,String QTE,String PU,String Total){

        // Same layout for the 56 mm receipt, with columns of 12, 5, 4 and 7 characters.
        ArrayList<String> Colum1 = new ArrayList<String>();
        ArrayList<String> Colum2 = new ArrayList<String>();
        ArrayList<String> Colum3 = new ArrayList<String>();
        ArrayList<String> Colum4 = new ArrayList<String>();
        BILL_Array= new ArrayList<String>();



        int a=12;
        int start_a=0;
        int end_a=a;
        while (start_a < Produit.length()) {
            if(end_a<=Produit.length()){
                Colum1.add(Produit.substring(start_a, end_a));
            }else{
                int Pos_Vid=end_a-Produit.length();
                Colum1.add(Produit.substring(start_a, Produit.length())+""+ALL_VIDS.get(Pos_Vid));
            }
            start_a=start_a+a;
            end_a=end_a+a;
        }





        int b=5;
        int start_b=0;
        int end_b=b;
        while (start_b < QTE.length()) {
            if(end_b<=QTE.length()){
                Colum2.add(QTE.substring(start_b, end_b));
            }else{
                int Pos_Vid=end_b-QTE.length();
                Colum2.add(QTE.substring(start_b, QTE.length())+""+ALL_VIDS.get(Pos_Vid));
            }
            start_b=start_b+b;
            end_b=end_b+b;
        }



        int c=4;
        int start_c=0;
        int end_c=c;
        while (start_c < PU.length()) {
            if(end_c<=PU.length()){
                Colum3.add(PU.substring(start_c, end_c));
            }else{
                int Pos_Vid=end_c-PU.length();
                Colum3.add(PU.substring(start_c, PU.length())+""+ALL_VIDS.get(Pos_Vid));
            }
            start_c=start_c+c;
            end_c=end_c+c;
        }




        int d=7;
        int start_d=0;
        int end_d=d;
        while (start_d < Total.length()) {
            if(end_d<=Total.length()){
                Colum4.add(Total.substring(start_d, end_d));
            }else{
                int Pos_Vid=end_d-Total.length();
                Colum4.add(Total.substring(start_d, Total.length())+""+ALL_VIDS.get(Pos_Vid));
            }
            start_d=start_d+d;
            end_d=end_d+d;
        }
        int Max =Colum1.size();

        if(Colum3.size()>Max){
            Max=Colum3.size();
        }
        if(Colum2.size()>Max){
            Max=Colum2.size();
        }
        if(Colum4.size()>Max){
            Max=Colum4.size();
        }


        for(int i=0;i<Max;i++){

            // Blank cells here are 13, 6, 5 and 8 fillers.
            String VID1=ALL_VIDS.get(12);
            String VID2=ALL_VIDS.get(5);
            String VID3=ALL_VIDS.get(4);
            String VID4=ALL_VIDS.get(7);

            if(i<Colum1.size()){VID1=Colum1.get(i);}
            if(i<Colum2.size()){VID2=Colum2.get(i);}
            if(i<Colum3.size()){VID3=Colum3.get(i);}
            if(i<Colum4.size()){VID4=Colum4.get(i);}


            if(! (VID1.trim().equals("") && VID2.trim().equals("") &&  VID3.trim().equals("") && VID4.trim().equals("") ) ){

                String Content=Unicode_Format_Map.get(Lang)+VID1+"  "+VID2+" "+VID3+" "+VID4;
                Content_BILL = Content_BILL + "\n" + "[L]" +Content;
                BILL_Array.add(Content);
            }



        }



    }


    public void Show_All_Lign_Ventes(){


        ListView list_data=findViewById(R.id.list_data);

        try{

            // The accumulated receipt text is reset, then a new adapter is bound over
            // ALL_Lign_Ventes; each row's getView recomputes its display and appends its print
            // rows when the ListView asks for that row.
            Content_BILL ="";

            list_data.setAdapter(new Listresource_Lign_Ventes(add_vente_rapide.this,ALL_Lign_Ventes));


        }catch (Exception E){
            Toast.makeText(add_vente_rapide.this, "Error : "+E.getMessage(), Toast.LENGTH_LONG).show();
        }




    }



    public String Coding_N_DOC_Paiement(String Counter,int numeration,int M,int Y){

        // Payment number in the same padded form as Coding_N_DOC, with numeration, month and year
        // passed in, e.g. 5, 3 and year Y give the label followed by "05/03/Y".
        String R=Counter;

        if(numeration <10){
            R =R+"0"+numeration;
        }
        else{
            R =R+numeration;
        }

        if(M <10){
            R =R+"/0"+M;
        }
        else{
            R =R+"/"+M;
        }


        R=R+"/"+Y;


        return  R;
    }


    public void Add_This_Vente(int Status,int Mode_Paiement,double Montant_Paiement){

        // Validates and stores the sale, then restarts this screen on it. Checks run in order:
        // non-empty upper-cased document number, a client, at least one line, and no operation
        // found by Existe_NBon; each failure shows its own toast. Status 1 stores without payment;
        // status 2 also records a payment when an amount is given (above zero when updating,
        // non-zero when inserting).
        EditText inpute_nreception= findViewById(R.id.inpute_nreception);
        EditText get_remise =findViewById(R.id.get_remise);

        String NBon = inpute_nreception.getText().toString().trim().toUpperCase();
        Spinner list_tarif =findViewById(R.id.list_tarif) ;


        double get_remise_double=0;

        try{
            get_remise_double=Double.parseDouble(get_remise.getText().toString().trim());

        }catch (Exception E){

        }




        if(!NBon.equals("")){
            if(ID_CLT>0){
                if(ALL_Lign_Ventes.size()!=0){

                    if(!Existe_NBon(NBon,ID_Vente)){


                        DB bdd = new DB(add_vente_rapide.this);


                        // A zero payment amount stores mode 1 on the operation whatever mode was
                        // chosen.
                        if(Montant_Paiement==0){
                            Mode_Paiement=1;
                        }


                        int id_tarif=0;
                        // Tariff id stored with the operation: the spinner's entry, or 0 when
                        // nothing is selected.
                        if(list_tarif.getSelectedItemPosition()!=-1) {
                            id_tarif = ALL_Tarif.get(list_tarif.getSelectedItemPosition()).getId();
                        }

                        cls_operation co_obj = new cls_operation(ID_Vente, ID_CLT,NBon, Ye, Mo, Jo,TYPE_OPERATION,Mode_Paiement,Status,ID_Tour,0,get_remise_double,0,id_tarif);




                        // Existing sale: every line gets this operation id and the product's
                        // current PMP; lines with id 0 are inserted and stored ones updated, then
                        // the operation and its discount mode are updated.
                        if (ID_Vente > 0) {

                            // Update When Is Open Old One

                            for (int i = 0; i < ALL_Lign_Ventes.size(); i++) {

                                ALL_Lign_Ventes.get(i).setId_operation(ID_Vente);

                                double pmp=bdd.Get_Produit_PMP(ALL_Lign_Ventes.get(i).getId_produit());
                                ALL_Lign_Ventes.get(i).setPmp(pmp);

                                if (ALL_Lign_Ventes.get(i).getId() == 0) {
                                    bdd.Insert_Mouvement(ALL_Lign_Ventes.get(i));
                                } else {
                                    bdd.Update_Mouvement_Depot(ALL_Lign_Ventes.get(i));
                                }

                            }
                            bdd.Update_Operation_Depot(co_obj);
                            bdd.Update_Operation_Type_Remise(co_obj.getId(),TYPE_REMISE);


                            if (Status == 1) {

                                FancyToast.makeText(add_vente_rapide.this ,   getString(R.string.vente_alert) ,FancyToast.LENGTH_SHORT ,FancyToast.SUCCESS,false).show();
                            } else if (Status == 2) {

                                // Payment for a re-saved sale: a new order_operation row provides
                                // its id, Coding_N_DOC_Paiement numbers it for the current month
                                // and year, and it is dated with the sale date Ye, Mo, Jo.
                                if(Montant_Paiement>0){

                                    Calendar myCalendar2 = Calendar.getInstance();
                                    int Day = myCalendar2.get(Calendar.DAY_OF_MONTH);
                                    int Month = myCalendar2.get(Calendar.MONTH);
                                    int Year = myCalendar2.get(Calendar.YEAR);

                                    int numeration = bdd.Get_Next_Numeration_paiement(TYPE_PAIEMENT, ThisMonth, ThisYear);
                                    String Counter = bdd.Get_Paiement_Type(TYPE_PAIEMENT).getLabel();
                                    String NBon_p = Coding_N_DOC_Paiement(Counter, numeration, ThisMonth, ThisYear);
                                    cls_numeration NU = new cls_numeration(0, TYPE_PAIEMENT, numeration, ThisYear, ThisMonth);

                                    // The payment takes the next order id at this moment, after
                                    // the sale's own id is already in use.
                                    int NEXT_ID_Paiement = bdd.Get_Next_Id("order_operation") + 1;
                                    bdd.Insert_Operation_Order(new cls_order_operation(NEXT_ID_Paiement, 2));


                                    cls_paiement cs = new cls_paiement(NEXT_ID_Paiement, ID_CLT, ID_Vente, Id_Caise, TYPE_PAIEMENT, Mode_Paiement, Montant_Paiement, Ye, Mo, Jo, 2, NBon_p,ID_Tour, 0,0,"");

                                    bdd.Insert_Paiement(cs);
                                    bdd.Insert_Numeration_Paiement(NU);
                                }


                            FancyToast.makeText(add_vente_rapide.this , getString(R.string.vente_alert9) ,FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                        }

                            // Load Next Data
                            Intent intent = new Intent(add_vente_rapide.this, add_vente_rapide.class);
                            // Restarting with the stored id reloads everything from the database,
                            // including the status just written.
                            intent.putExtra("ID", ID_Vente);
                            intent.putExtra("id_client", ID_CLT);
                            intent.putExtra("type", vente_type);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);


                        } else {

                            // Save Operation And Mouvement

                            bdd.Insert_Operation_Order(new cls_order_operation(NEXT_ID_VENTE, 1));

                            // New sale: the order row for NEXT_ID_VENTE is written first, then the
                            // operation takes that id and ID_Vente adopts it, so the lines below
                            // and the restart point to the same sale.
                            co_obj.setId(NEXT_ID_VENTE);

                            ID_Vente = NEXT_ID_VENTE;



                            for (int i = 0; i < ALL_Lign_Ventes.size(); i++) {



                                ALL_Lign_Ventes.get(i).setId_operation(NEXT_ID_VENTE);
                                double pmp=bdd.Get_Produit_PMP(ALL_Lign_Ventes.get(i).getId_produit());
                                ALL_Lign_Ventes.get(i).setPmp(pmp);

                                bdd.Insert_Mouvement(ALL_Lign_Ventes.get(i));
                            }

                            bdd.Insert_Operation(co_obj,TYPE_REMISE);
                            // The document numeration is stored only on this first save, so the
                            // number shown on screen becomes taken.
                            bdd.Insert_Numeration(new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth));


                            if (Status == 1) {

                                FancyToast.makeText(add_vente_rapide.this ,   getString(R.string.vente_alert) ,FancyToast.LENGTH_SHORT ,FancyToast.SUCCESS,false).show();
                            } else if (Status == 2) {

                                if(Montant_Paiement!=0){

                                    // A payment for a new sale is dated today, with the month
                                    // converted to 1-based, and numbered by plain concatenation:
                                    // numeration 5 in month 3 gives the label followed by "5/3/"
                                    // and the year.
                                    Calendar myCalendar2 = Calendar.getInstance();
                                    int Day = myCalendar2.get(Calendar.DAY_OF_MONTH);
                                    int Month = myCalendar2.get(Calendar.MONTH) + 1;
                                    int Year = myCalendar2.get(Calendar.YEAR);

                                    int numeration = bdd.Get_Next_Numeration_paiement(TYPE_PAIEMENT, ThisMonth, ThisYear);
                                    String Counter = bdd.Get_Paiement_Type(TYPE_PAIEMENT).getLabel();
                                    String NBon_p = Counter + numeration + "/" + ThisMonth + "/" + ThisYear;
                                    cls_numeration NU = new cls_numeration(0, TYPE_PAIEMENT, numeration, ThisYear, ThisMonth);

                                    int NEXT_ID_Paiement = bdd.Get_Next_Id("order_operation") + 1;
                                    bdd.Insert_Operation_Order(new cls_order_operation(NEXT_ID_Paiement, 2));


                                    cls_paiement cs = new cls_paiement(NEXT_ID_Paiement, ID_CLT, ID_Vente, Id_Caise, TYPE_PAIEMENT, Mode_Paiement, Montant_Paiement, Year, Month, Day, 2, NBon_p,ID_Tour, 0,0,"");

                                    bdd.Insert_Paiement(cs);
                                    bdd.Insert_Numeration_Paiement(NU);
                                }


                                FancyToast.makeText(add_vente_rapide.this ,   getString(R.string.vente_alert9) ,FancyToast.LENGTH_SHORT ,FancyToast.SUCCESS,false).show();
                        }

                            // Load Next Data
                            if (Status == 2) {
                                // Both statuses restart the screen the same way with the new id.
                                Intent intent = new Intent(add_vente_rapide.this, add_vente_rapide.class);
                                intent.putExtra("ID", ID_Vente);
                                intent.putExtra("id_client", ID_CLT);
                                intent.putExtra("type", vente_type);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                            } else {


                                Intent intent = new Intent(add_vente_rapide.this, add_vente_rapide.class);
                                intent.putExtra("ID", ID_Vente);
                                intent.putExtra("id_client", ID_CLT);
                                intent.putExtra("type", vente_type);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                            } // Status If


                        } // OPEN If





                    }else{
                        FancyToast.makeText(add_vente_rapide.this ,   getString(R.string.vente_alert8) ,FancyToast.LENGTH_SHORT ,FancyToast.WARNING,false).show();
                    }


                }else{
                    FancyToast.makeText(add_vente_rapide.this ,   getString(R.string.achat_alert3) ,FancyToast.LENGTH_SHORT ,FancyToast.WARNING,false).show();
                }



            }else{
                FancyToast.makeText(add_vente_rapide.this ,   getString(R.string.vente_alert2) ,FancyToast.LENGTH_SHORT ,FancyToast.WARNING,false).show();
            }


        }else{
            FancyToast.makeText(add_vente_rapide.this ,   getString(R.string.vente_alert1) ,FancyToast.LENGTH_SHORT ,FancyToast.WARNING,false).show();
        }


    }


    public void Save_This_Vente(int Status,int Mode_Paiement){

        // Silent store used before the stock check: the same checks as Add_This_Vente but without
        // toasts, with no payment and no restart. Each new line gets an explicit id of
        // Get_Next_Id("mouvement_depot") + 1 before insertion, so the in-memory lines carry their
        // database ids and the following Add_This_Vente updates them instead of inserting them
        // again.
        EditText inpute_nreception= findViewById(R.id.inpute_nreception);


        String NBon = inpute_nreception.getText().toString().trim().toUpperCase();
        Spinner list_tarif =findViewById(R.id.list_tarif) ;
        EditText get_remise =findViewById(R.id.get_remise);


        double get_remise_double=0;

        try{
            get_remise_double=Double.parseDouble(get_remise.getText().toString().trim());

        }catch (Exception E){

        }

        if(!NBon.equals("")){
            if(ID_CLT>0){
                if(ALL_Lign_Ventes.size()!=0) {

                    if (!Existe_NBon(NBon, ID_Vente)) {

                        DB bdd = new DB(add_vente_rapide.this);


                        int id_tarif=0;
                        if(list_tarif.getSelectedItemPosition()!=-1) {
                            id_tarif = ALL_Tarif.get(list_tarif.getSelectedItemPosition()).getId();
                        }

                        cls_operation co_obj = new cls_operation(ID_Vente, ID_CLT,NBon, Ye, Mo, Jo,TYPE_OPERATION,Mode_Paiement,Status,ID_Tour,0,get_remise_double,0,id_tarif);



                        if(ID_Vente>0) {
                            for (int i = 0; i < ALL_Lign_Ventes.size(); i++) {

                                ALL_Lign_Ventes.get(i).setId_operation(ID_Vente);
                                double pmp=bdd.Get_Produit_PMP(ALL_Lign_Ventes.get(i).getId_produit());
                                ALL_Lign_Ventes.get(i).setPmp(pmp);


                                if (ALL_Lign_Ventes.get(i).getId() == 0) {

                                    int ID_Ligm = bdd.Get_Next_Id("mouvement_depot") + 1;
                                    ALL_Lign_Ventes.get(i).setId(ID_Ligm);
                                    bdd.Insert_Mouvement_With_Id(ALL_Lign_Ventes.get(i));
                                } else {
                                    bdd.Update_Mouvement_Depot(ALL_Lign_Ventes.get(i));
                                }
                            }

                            bdd.Update_Operation_Depot(co_obj);
                            bdd.Update_Operation_Type_Remise(co_obj.getId(),TYPE_REMISE);


                        } else {

                            // Save Operation And Mouvement

                            bdd.Insert_Operation_Order(new cls_order_operation(NEXT_ID_VENTE, 1));
                            co_obj.setId(NEXT_ID_VENTE);
                            // From here ID_Vente is non-zero, so the Add_This_Vente call that
                            // confirms the sale takes the update branch.
                            ID_Vente = NEXT_ID_VENTE;


                            for (int i = 0; i < ALL_Lign_Ventes.size(); i++) {
                                int ID_Ligm = bdd.Get_Next_Id("mouvement_depot") + 1;
                                ALL_Lign_Ventes.get(i).setId(ID_Ligm);
                                ALL_Lign_Ventes.get(i).setId_operation(NEXT_ID_VENTE);
                                double pmp=bdd.Get_Produit_PMP(ALL_Lign_Ventes.get(i).getId_produit());
                                ALL_Lign_Ventes.get(i).setPmp(pmp);
                                bdd.Insert_Mouvement_With_Id(ALL_Lign_Ventes.get(i));
                            }

                            bdd.Insert_Operation(co_obj,TYPE_REMISE);
                            bdd.Insert_Numeration(new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth));



                        } // OPEN If



                    }



                }
            }

        }


    }

    public boolean Check_Save_Vente(){

        // Runs the same four checks as Add_This_Vente, shows the toast of the first one that
        // fails, and returns true only when all pass.
        EditText inpute_nreception= findViewById(R.id.inpute_nreception);


        String NBon = inpute_nreception.getText().toString().trim().toUpperCase();
        boolean Status = false;
        if(!NBon.equals("")){
            if(ID_CLT>0){
                if(ALL_Lign_Ventes.size()!=0) {

                    if (!Existe_NBon(NBon, ID_Vente)) {
                        Status = true;
                    }else{
                        FancyToast.makeText(add_vente_rapide.this ,   getString(R.string.vente_alert8) ,FancyToast.LENGTH_SHORT ,FancyToast.WARNING,false).show();
                    }
                }else{
                    FancyToast.makeText(add_vente_rapide.this ,   getString(R.string.achat_alert3) ,FancyToast.LENGTH_SHORT ,FancyToast.WARNING,false).show();
                }
            }else{
                FancyToast.makeText(add_vente_rapide.this ,   getString(R.string.vente_alert2) ,FancyToast.LENGTH_SHORT ,FancyToast.WARNING,false).show();
            }
         }else{
            FancyToast.makeText(add_vente_rapide.this ,   getString(R.string.vente_alert1) ,FancyToast.LENGTH_SHORT ,FancyToast.WARNING,false).show();
        }

        return  Status;
    }




    public boolean ALL_Qte_OK(int actionn){

        // Stock check for the lines. Lines are checked only when DB_META's negative-stock setting
        // is "mode1" and actionn is 2, stopping at the first short product with a toast naming it;
        // every other combination returns true.
        boolean Reponse_Stock=true;
        DB_META db = new  DB_META(add_vente_rapide.this);
        String Mode_Stock = db.Get_Stock_Negative();


        if(Mode_Stock.equals("mode1")){

            if(actionn==1){

            }else if(actionn==2){
                DB bdd = new DB(add_vente_rapide.this);

                for(int i=0;i<ALL_Lign_Ventes.size();i++){

                    // Uses the operation id stored on the line, which Save_This_Vente sets just
                    // before this check runs.
                    boolean  Reponse = Qte_Is_OK(ALL_Lign_Ventes.get(i).getId_produit(),ALL_Lign_Ventes.get(i).getColisage(),ALL_Lign_Ventes.get(i).getId_operation());
                    if(Reponse==false){
                        Reponse_Stock=false;

                        cls_produit cp =bdd.Get_Produit(ALL_Lign_Ventes.get(i).getId_produit());

                        FancyToast.makeText(add_vente_rapide.this ,  getString(R.string.stock_empty)+" : "+cp.getDes(),FancyToast.LENGTH_LONG, FancyToast.ERROR,false).show();

                        break;
                    }

                }
            }

        }
        else  if(Mode_Stock.equals("mode2")){
            Reponse_Stock=true;
        }


        return  Reponse_Stock;
    }

    public boolean Qte_Is_OK(int ID_Produit,int Colisage,int ID_Operation){
        // True when stock in covers stock out plus this operation's quantity, e.g. 100 in, 80 out
        // and 30 in the current sale give 100 < 110, so false. Any exception also yields false
        // after a warning toast.
        boolean Reponse_Stock=false;

        try{
            DB bdd = new DB(add_vente_rapide.this);

            double stock_positive =bdd.Get_Qte_Produit_positive(ID_Produit);
            double stock_negative=bdd.Get_Qte_Produit_negative(ID_Produit);

            double All_QTE_Current=bdd.Get_All_Qte_Mouvement_By_Produit_in_Courant_Operation(ID_Produit,ID_Operation);


            if( stock_positive >= stock_negative + All_QTE_Current ){
                Reponse_Stock=true;
            }



        }catch (Exception EM){
            FancyToast.makeText(add_vente_rapide.this , EM.getMessage(),FancyToast.LENGTH_SHORT, FancyToast.WARNING,false).show();
        }

        return  Reponse_Stock;
    }



    public  boolean  Existe_NBon(String NBon,int ID_OPERATION){

        // True when Get_Operation_Depot_Unique_by_NBon returns an operation for this number and
        // operation id.
        boolean Status=false;

        DB bdd = new DB(add_vente_rapide.this);
        cls_operation ACH = bdd.Get_Operation_Depot_Unique_by_NBon(NBon,ID_OPERATION);

        if(ACH!=null){
            Status=true;
        }

        return  Status;

    }



    /**
     * Leaves for fiche_client (tour-bound sale) or List_vente with FLAG_ACTIVITY_CLEAR_TOP and
     * finishes; super is not called, so the default back behaviour never runs. With pending
     * changes a dialog asks first, and its negative button keeps the user here.
     */
    @Override
    public void onBackPressed() {


        // Is_Change is set by edits made by the user and by date, client or line changes.
        if(Is_Change){


            FancyAlertDialog.Builder.with(add_vente_rapide.this)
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


                            if(vente_type==1){
                                Intent intent = new Intent(add_vente_rapide.this, fiche_client.class);
                                intent.putExtra("id_client", ID_CLT);
                                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                                finish();

                            }else{


                                Intent intent = new Intent(add_vente_rapide.this, List_vente.class);
                                intent.putExtra("id_client", 0);
                                intent.putExtra("type", vente_type);
                                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                                finish();


                            }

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

            if(vente_type==1){
                Intent intent = new Intent(add_vente_rapide.this, fiche_client.class);
                intent.putExtra("id_client", ID_CLT);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                finish();

            }else{


                Intent intent = new Intent(add_vente_rapide.this, List_vente.class);
                intent.putExtra("id_client", 0);
                intent.putExtra("type", vente_type);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                finish();


            }

        }




    }


    public void Set_UI_Enable(boolean NowIsEd){

        // Enables or disables every editing control of the header. Line rows and their delete
        // buttons are not covered here; they test is_confirmer themselves.
        EditText inpute_nreception= findViewById(R.id.inpute_nreception);
        EditText inpute_date= findViewById(R.id.inpute_date);
        Spinner list_tarif =findViewById(R.id.list_tarif);

        AutoCompleteTextView actv =findViewById(R.id.actv);
        AutoCompleteTextView actv2 =findViewById(R.id.actv2);
        EditText get_remise =findViewById(R.id.get_remise);
        ImageView read_code =findViewById(R.id.read_code);


        SwitchCompat Switch_Remise = findViewById(R.id.switch_remise);
        Switch_Remise.setEnabled(NowIsEd);
        Switch_Remise.setClickable(NowIsEd);


        read_code.setEnabled(NowIsEd);
        read_code.setClickable(NowIsEd);


        inpute_nreception.setEnabled(NowIsEd);
        inpute_nreception.setClickable(NowIsEd);

        inpute_date.setEnabled(NowIsEd);
        inpute_date.setClickable(NowIsEd);

        actv.setEnabled(NowIsEd);
        actv.setClickable(NowIsEd);

        actv2.setEnabled(NowIsEd);
        actv2.setClickable(NowIsEd);

        list_tarif.setEnabled(NowIsEd);
        list_tarif.setClickable(NowIsEd);

        get_remise.setEnabled(NowIsEd);
        get_remise.setClickable(NowIsEd);




    }


    public String Get_Devise_Symbol(){

        // Currency symbol from DB, queried on every call; empty when no currency is stored.
        String Symbol="";

        DB bdd = new DB(add_vente_rapide.this);
        cls_devise dv = bdd.Get_Devise();

        if(dv!=null){
            Symbol=dv.getSymbol();
        }

        return  Symbol;
    }

    public String GET_BILL_80(){


        // Receipt text for 80 mm paper in the printer library's markup: [L] and [C] align a line
        // and <font size='tall'> enlarges the company name. Each line adds its designation and a
        // Coding_Lign2 summary; totals and balance appear only for a confirmed sale. It runs on
        // the print thread of Send_Print_80 and reads the totals left by the last Calcul_Paiement.
        DB bdd = new DB(add_vente_rapide.this);
        DB_META db = new DB_META(add_vente_rapide.this);
        EditText inpute_nreception= findViewById(R.id.inpute_nreception);
        cls_client client = bdd.Get_Client(ID_CLT);
        cls_info_company cic = db.Get_Info_Company();

        cls_paiement paiement = bdd.Get_Paiement_By_Operation(ID_Vente);



        String Content_BILL = "";

        String logo_company =  "[C] <font size='tall'>"+cic.getName()+"</font> \n";
        Content_BILL = Content_BILL +logo_company +
                "[C]===============================================\n"+
                "[L]"+getString(R.string.client)+client.getRs()+"\n"+
                "[L]"+getString(R.string.operation)+getString(R.string.vente_item2)+" \n"+
                "[L]"+getString(R.string.txt_nbl)+inpute_nreception.getText().toString().trim()+" \n"+
                "[L]"+getString(R.string.date)+Get_Date_Text()+" \n"+
                "[L]"+getString(R.string.info_mobile1)+" : "+cic.getMobile1()+"  \n"+
                "[L]"+getString(R.string.info_mobile2)+" : "+cic.getMobile2()+"  \n";

        Content_BILL = Content_BILL + "[L]-----------------------------------------------\n";

        Content_BILL = Content_BILL +"[C]"+getString(R.string.stock_item1)+"         "+getString(R.string.tt_qte2)+"    "+getString(R.string.tt_pu)+"    "+getString(R.string.tt_total)+"  ";
        Content_BILL = Content_BILL +"\n"+"[L]-----------------------------------------------\n";




        for(int i=0;i<ALL_Lign_Ventes.size();i++){



            cls_produit cp  =bdd.Get_Produit(ALL_Lign_Ventes.get(i).getId_produit());


            Content_BILL = Content_BILL + "[L]"+(i+1)+")"+cp.getDes()+"\n";

            Content_BILL = Content_BILL +"[C]"+Coding_Lign2(ALL_Lign_Ventes.get(i))+"\n";

            Content_BILL = Content_BILL +"[L]-----------------------------------------------\n";



        }

        Content_BILL = Content_BILL + "\n";

        if(is_confirmer){


            Content_BILL = Content_BILL +
                    "[L]"+getString(R.string.total_ht)+"   "+String.format(Locale.ENGLISH,"%.2f",  HT)+" "+Get_Devise_Symbol()+"\n"+
                    "[L]"+getString(R.string.total_remise)+"   "+String.format(Locale.ENGLISH,"%.2f",  Rms)+" "+Get_Devise_Symbol()+"\n"+
                    "[L]"+getString(R.string.total_tva)+"   "+String.format(Locale.ENGLISH,"%.2f",  TVA)+" "+Get_Devise_Symbol()+"\n"+
                    "[L]"+getString(R.string.total_ttc)+"   "+String.format(Locale.ENGLISH,"%.2f",  TTC)+" "+Get_Devise_Symbol()+"\n";


            Content_BILL = Content_BILL +
                    "\n";


             double mont_pay=0;
            if(paiement!=null){
                mont_pay=paiement.getValeur();
            }

            // Client balance before this sale, taken from the sale date and order.
            double Seulde_Befor =bdd.Get_Solde_Client_Befor_Date_And_Order(ID_CLT,ID_Vente, Ye , Mo , Jo);

            double Solde_After=0;

                  // Balance after = paid - TTC + balance before, e.g. -50 before, TTC 200 and 120
                  // paid give -130.
                  Solde_After = mont_pay - TTC + Seulde_Befor;


            Content_BILL = Content_BILL + "[C]" + getString(R.string.info_solde6) + "  " + String.format(Locale.ENGLISH, "%.2f", Seulde_Befor) + " " + Get_Devise_Symbol() + "\n";
            Content_BILL = Content_BILL + "[C]" + getString(R.string.info_solde5) + "  " + String.format(Locale.ENGLISH, "%.2f", mont_pay) + " " + Get_Devise_Symbol() + "\n";
            Content_BILL = Content_BILL + "[C]" + getString(R.string.info_solde4) + "  " + String.format(Locale.ENGLISH, "%.2f", Solde_After) + " " + Get_Devise_Symbol() + "\n";



        }


        Content_BILL = Content_BILL +  "[L]-----------------------------------------------\n";

        // Address and footer print only when enabled in the company info, and the rule after them
        // only if at least one of them did.
        if(cic.getAdr_ok()==1){
            Content_BILL = Content_BILL+"[C]"+cic.getAdr()+"\n";
        }
        if(cic.getFooter_ok()==1){
            Content_BILL = Content_BILL+"[C]"+cic.getFooter()+"\n";
        }



        if(cic.getAdr_ok()==1 || cic.getFooter_ok()==1){
            Content_BILL = Content_BILL + "[L]-----------------------------------------------\n";
        }

        Content_BILL = Content_BILL + "[C]"+getString(R.string.devoloper_par)+"\n";
        Content_BILL  = Content_BILL + "[C]"+getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4)+"\n";
        Content_BILL = Content_BILL + "[L]-----------------------------------------------\n";



        Content_BILL = Content_BILL+"\n\n";

        return  Content_BILL;


    }


    public String GET_BILL_56(){



        // Same receipt for 56 mm paper with shorter rules; here totals are centered and balance
        // lines left-aligned, the reverse of the 80 mm version.
        DB bdd = new DB(add_vente_rapide.this);
        DB_META db = new DB_META(add_vente_rapide.this);
        EditText inpute_nreception= findViewById(R.id.inpute_nreception);
        cls_client client = bdd.Get_Client(ID_CLT);
        cls_info_company cic = db.Get_Info_Company();

        cls_paiement paiement = bdd.Get_Paiement_By_Operation(ID_Vente);


        String Content_BILL = "";

        String logo_company =  "[C] <font size='tall'>"+cic.getName()+"</font> \n";
        Content_BILL = Content_BILL +logo_company +
                "[C]===============================\n"+
                "[L]"+getString(R.string.client)+client.getRs()+"\n"+
                "[L]"+getString(R.string.operation)+getString(R.string.vente_item2)+" \n"+
                "[L]"+getString(R.string.txt_nbl)+inpute_nreception.getText().toString().trim()+" \n"+
                "[L]"+getString(R.string.date)+Get_Date_Text()+" \n"+
                "[L]"+getString(R.string.info_mobile1)+" : "+cic.getMobile1()+"  \n"+
                "[L]"+getString(R.string.info_mobile2)+" : "+cic.getMobile2()+"  \n";

        Content_BILL = Content_BILL + "[L]-------------------------------\n";

        Content_BILL = Content_BILL +"[C]"+getString(R.string.stock_item1)+"    "+getString(R.string.tt_qte2)+"  "+getString(R.string.tt_pu)+"  "+getString(R.string.tt_total)+"  ";
        Content_BILL = Content_BILL +"\n"+"[L]-------------------------------\n";




        for(int i=0;i<ALL_Lign_Ventes.size();i++){



            cls_produit cp  =bdd.Get_Produit(ALL_Lign_Ventes.get(i).getId_produit());


            Content_BILL = Content_BILL + "[L]"+(i+1)+")"+cp.getDes()+"\n";

            Content_BILL = Content_BILL +"[C]"+Coding_Lign2(ALL_Lign_Ventes.get(i))+"\n";

            Content_BILL = Content_BILL +"[L]-------------------------------\n";



        }

        Content_BILL = Content_BILL + "\n";

        if(is_confirmer){


            Content_BILL = Content_BILL +
                    "[C]"+getString(R.string.total_ht)+"   "+String.format(Locale.ENGLISH,"%.2f",  HT)+" "+Get_Devise_Symbol()+"\n"+
                    "[C]"+getString(R.string.total_remise)+"   "+String.format(Locale.ENGLISH,"%.2f",  Rms)+" "+Get_Devise_Symbol()+"\n"+
                    "[C]"+getString(R.string.total_tva)+"   "+String.format(Locale.ENGLISH,"%.2f",  TVA)+" "+Get_Devise_Symbol()+"\n"+
                    "[C]"+getString(R.string.total_ttc)+"   "+String.format(Locale.ENGLISH,"%.2f",  TTC)+" "+Get_Devise_Symbol()+"\n";


            Content_BILL = Content_BILL +
                    "\n";


            double mont_pay=0;
            if(paiement!=null){
                mont_pay=paiement.getValeur();
            }

            double Seulde_Befor =bdd.Get_Solde_Client_Befor_Date_And_Order(ID_CLT,ID_Vente, Ye , Mo , Jo);

            double Solde_After=0;

            Solde_After = mont_pay - TTC + Seulde_Befor;


            Content_BILL = Content_BILL + "[L]" + getString(R.string.info_solde6) + "  " + String.format(Locale.ENGLISH, "%.2f", Seulde_Befor) + " " + Get_Devise_Symbol() + "\n";
            Content_BILL = Content_BILL + "[L]" + getString(R.string.info_solde5) + "  " + String.format(Locale.ENGLISH, "%.2f", mont_pay) + " " + Get_Devise_Symbol() + "\n";
            Content_BILL = Content_BILL + "[L]" + getString(R.string.info_solde4) + "  " + String.format(Locale.ENGLISH, "%.2f", Solde_After) + " " + Get_Devise_Symbol() + "\n";



        }


        Content_BILL = Content_BILL +  "[L]-------------------------------\n";

        if(cic.getAdr_ok()==1){
            Content_BILL = Content_BILL+"[C]"+cic.getAdr()+"\n";
        }
        if(cic.getFooter_ok()==1){
            Content_BILL = Content_BILL+"[C]"+cic.getFooter()+"\n";
        }



        if(cic.getAdr_ok()==1 || cic.getFooter_ok()==1){
            Content_BILL = Content_BILL + "[L]-------------------------------\n";
        }

        Content_BILL = Content_BILL + "[C]"+getString(R.string.devoloper_par)+"\n";
        Content_BILL  = Content_BILL + "[C]"+getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4)+"\n";
        Content_BILL = Content_BILL + "[L]-------------------------------\n";



        Content_BILL = Content_BILL+"\n\n ";

        return  Content_BILL;


    }




    // Positions: 1 = text image aligned to the reading side, 2 = centered text image, 3 = raw text
    public ArrayList<cls_obj_print> GET_BILL_80_Array(){


        // Print objects for bitmap mode: each text line gets the direction mark of Lang and is
        // later drawn as an image by Send_Print_Img88, while separators use position 3 and go as
        // raw text. Totals and balance follow the same confirmed-only rule as GET_BILL_80.
        ArrayList<cls_obj_print> TMP_ARRAY = new ArrayList<cls_obj_print>();

        DB bdd = new DB(add_vente_rapide.this);
        DB_META db = new DB_META(add_vente_rapide.this);
        EditText inpute_nreception= findViewById(R.id.inpute_nreception);
        cls_client client = bdd.Get_Client(ID_CLT);
        cls_info_company cic = db.Get_Info_Company();

        cls_paiement paiement = bdd.Get_Paiement_By_Operation(ID_Vente);



        TMP_ARRAY.add(new cls_obj_print(3,"\n"));
        TMP_ARRAY.add(new cls_obj_print(2,""+cic.getName()));
        TMP_ARRAY.add(new cls_obj_print(3,"==============================================="));
        TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.client)+client.getRs()));
        TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.vente_item2)));
        TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+inpute_nreception.getText().toString().trim()));
        TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date)+Get_Date_Text()));
        TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+cic.getMobile1()));
        TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+cic.getMobile2()));
        TMP_ARRAY.add(new cls_obj_print(3,"-----------------------------------------------"));


        TMP_ARRAY.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.Produit1)+"     -   "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_qte2)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_pu)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_total)+"   "));

        TMP_ARRAY.add(new cls_obj_print(3,"-----------------------------------------------"));

        for(int i=0;i<ALL_Lign_Ventes.size();i++){

            cls_produit cp  =bdd.Get_Produit(ALL_Lign_Ventes.get(i).getId_produit());

            TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+""+(i+1)+")"+cp.getDes()));

            TMP_ARRAY.add(new cls_obj_print(2,Coding_Lign2(ALL_Lign_Ventes.get(i))));


            TMP_ARRAY.add(new cls_obj_print(3,"-----------------------------------------------"));

        }


        if(is_confirmer){

            TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ht)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",  HT)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_remise)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",  Rms)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_tva)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",  TVA)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",  TTC)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));


            TMP_ARRAY.add(new cls_obj_print(3,"\n"));
            double mont_pay=0;
            if(paiement!=null){
                mont_pay=paiement.getValeur();
            }


            // Client balance before this sale, then the balance after = paid - TTC + balance
            // before.
            double Seulde_Befor =bdd.Get_Solde_Client_Befor_Date_And_Order(ID_CLT,ID_Vente, Ye , Mo , Jo);

            double Solde_After=0;

            Solde_After = mont_pay - TTC + Seulde_Befor;


            TMP_ARRAY.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",  Seulde_Befor)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            TMP_ARRAY.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde5)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",  mont_pay)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            TMP_ARRAY.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",  Solde_After)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));



        }


        TMP_ARRAY.add(new cls_obj_print(3,"-----------------------------------------------"));

         if(cic.getAdr_ok()==1){
            TMP_ARRAY.add(new cls_obj_print(2,cic.getAdr()));
        }
        if(cic.getFooter_ok()==1){
            TMP_ARRAY.add(new cls_obj_print(2,cic.getFooter()));
        }

        if(cic.getAdr_ok()==1 || cic.getFooter_ok()==1){
            TMP_ARRAY.add(new cls_obj_print(3,"-----------------------------------------------"));
        }



        // The footer goes out as two centered image lines.
        String FOOT2= Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);
        TMP_ARRAY.add(new cls_obj_print(2,getString(R.string.devoloper_par)));
        TMP_ARRAY.add(new cls_obj_print(2,""+FOOT2));


        TMP_ARRAY.add(new cls_obj_print(3,"-----------------------------------------------"));



        return  TMP_ARRAY;


    }

    public ArrayList<cls_obj_print> GET_BILL_56_Array(){


        // Same print objects for the 56 mm layout, with shorter rules.
        ArrayList<cls_obj_print> TMP_ARRAY = new ArrayList<cls_obj_print>();

        DB bdd = new DB(add_vente_rapide.this);
        DB_META db = new DB_META(add_vente_rapide.this);
        EditText inpute_nreception= findViewById(R.id.inpute_nreception);
        cls_client client = bdd.Get_Client(ID_CLT);
        cls_info_company cic = db.Get_Info_Company();

        cls_paiement paiement = bdd.Get_Paiement_By_Operation(ID_Vente);



        TMP_ARRAY.add(new cls_obj_print(3,"\n"));
        TMP_ARRAY.add(new cls_obj_print(2,""+cic.getName()));
        TMP_ARRAY.add(new cls_obj_print(3,"==============================="));
        TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.client)+client.getRs()));
        TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.vente_item2)));
        TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+inpute_nreception.getText().toString().trim()));
        TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date)+Get_Date_Text()));
        TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+cic.getMobile1()));
        TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+cic.getMobile2()));
        TMP_ARRAY.add(new cls_obj_print(3,"-------------------------------"));


        TMP_ARRAY.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.Produit1)+"  -  "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_qte2)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_pu)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_total)+"  "));

        TMP_ARRAY.add(new cls_obj_print(3,"-------------------------------"));

        for(int i=0;i<ALL_Lign_Ventes.size();i++){

            cls_produit cp  =bdd.Get_Produit(ALL_Lign_Ventes.get(i).getId_produit());

            TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+""+(i+1)+")"+cp.getDes()));

            TMP_ARRAY.add(new cls_obj_print(2,Coding_Lign2(ALL_Lign_Ventes.get(i))));


            TMP_ARRAY.add(new cls_obj_print(3,"-------------------------------"));

        }


        if(is_confirmer){

            TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ht)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",  HT)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_remise)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",  Rms)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_tva)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",  TVA)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            TMP_ARRAY.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",  TTC)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));


            TMP_ARRAY.add(new cls_obj_print(3,"\n"));
            double mont_pay=0;
            if(paiement!=null){
                mont_pay=paiement.getValeur();
            }


            double Seulde_Befor =bdd.Get_Solde_Client_Befor_Date_And_Order(ID_CLT,ID_Vente, Ye , Mo , Jo);

            double Solde_After=0;

            Solde_After = mont_pay - TTC + Seulde_Befor;


            TMP_ARRAY.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",  Seulde_Befor)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            TMP_ARRAY.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde5)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",  mont_pay)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            TMP_ARRAY.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",  Solde_After)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));



        }


        TMP_ARRAY.add(new cls_obj_print(3,"-------------------------------"));

        if(cic.getAdr_ok()==1){
            TMP_ARRAY.add(new cls_obj_print(2,cic.getAdr()));
        }
        if(cic.getFooter_ok()==1){
            TMP_ARRAY.add(new cls_obj_print(2,cic.getFooter()));
        }

        if(cic.getAdr_ok()==1 || cic.getFooter_ok()==1){
            TMP_ARRAY.add(new cls_obj_print(3,"-------------------------------"));
        }



        String FOOT2= Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);
        TMP_ARRAY.add(new cls_obj_print(2,getString(R.string.devoloper_par)));
        TMP_ARRAY.add(new cls_obj_print(2,""+FOOT2));


        TMP_ARRAY.add(new cls_obj_print(3,"-------------------------------"));



        return  TMP_ARRAY;


    }



    public String Coding_Lign2(cls_mouvement Line){


        // One-line summary "quantity * unit price = total" for receipts. Quantity is
        // packs[pieces], or three decimals for colisage 1; total is units × price, less the line
        // discount, plus tax. E.g. 2.25 with colisage 12, price 1.50, 10 % off, 20 % tax: 27
        // units, 40.50, 36.45, then 43.74, printed as "2[3] * 1.50 = 43.74". The locals shadow the
        // PACK and PIECE fields, so the shared scratch values stay untouched.
        double PACK = (int)Line.getQte();
        double PIECE = ((Line.getQte() - PACK)*Line.getColisage());




        if(Line.getColisage()==1){

            try{

                String rest_text = ""+ String.format(Locale.ENGLISH, "%.3f", PIECE).replace(",",".");
                PIECE =Double.parseDouble(rest_text);
            }catch (Exception EQ){

            }


        }else{
            PIECE = (int) Math.round(PIECE);
        }


        // A remainder that rounds to a full pack carries into PACK, as in EnCoding_Qte.
        if(PIECE==Line.getColisage()){
            PACK = PACK + 1;
            PIECE = 0;
        }




        double TOTAL_SolidPrice = ((Line.getColisage() * PACK )+ PIECE) * Line.getPu();
        double RMS=0;
        double TVAA=0;
        if(Line.getRemise()>0){
            RMS=TOTAL_SolidPrice*Line.getRemise()/100;
            TOTAL_SolidPrice=TOTAL_SolidPrice-RMS;
        }

        if(Line.getTva()>0){
            TVAA=TOTAL_SolidPrice*Line.getTva()/100;
            TOTAL_SolidPrice=TOTAL_SolidPrice+TVAA;
        }

        String content="";

        if(Line.getColisage()==1){

            String qte_text = ""+String.format(Locale.ENGLISH,"%.3f",  Line.getQte()).replace(",",".");
            content=content+qte_text;
        }else{
            // A zero quantity prints as 0[0].
            if(PACK==0 && PIECE==0){
                content=content+"0[0]";
            }
            else{

                content=content+(int)PACK+"["+(int)PIECE+"]";
            }
        }



        content=content+" * "+String.format(Locale.ENGLISH,"%.2f",  Line.getPu()).replace(",",".");
        content=content+" = "+String.format(Locale.ENGLISH,"%.2f",  TOTAL_SolidPrice).replace(",",".");




        return  content;
    }




    public void Get_ALL_PDF_Row(){




        // Appends one HTML table row per line to ALL_ROW, with cells in the order of the template
        // headings: code, designation, quantity, unit, unit price, tax, discount, total. Quantity
        // is "packs-[pieces]" from DB.EnCoding_Qte2, or three decimals for colisage 1; the total
        // includes discount then tax, as in Coding_Lign2.
        for(int i=0;i<ALL_Lign_Ventes.size();i++){

            DB bdd = new DB(add_vente_rapide.this);



            cls_produit cp = bdd.Get_Produit(ALL_Lign_Ventes.get(i).getId_produit());
            String uniter = bdd.Get_Cat_Uniter(cp.getId_cat_u());
            if(cp.getColisage()>1){
                uniter = uniter +"["+cp.getColisage()+"]";
            }

            cls_obj_qte cqq =bdd.EnCoding_Qte2( ALL_Lign_Ventes.get(i).getQte(), ALL_Lign_Ventes.get(i).getColisage());



            double base =( ( cqq.getPACK() * ALL_Lign_Ventes.get(i).getColisage() ) + cqq.getPIECE() ) * ALL_Lign_Ventes.get(i).getPu();

            if(ALL_Lign_Ventes.get(i).getRemise()>0){
                base=base-(base*ALL_Lign_Ventes.get(i).getRemise()/100);
            }

            if(ALL_Lign_Ventes.get(i).getTva()>0){
                base=base+(base*ALL_Lign_Ventes.get(i).getTva()/100);
            }



            String Total = ""+String.format(Locale.ENGLISH,"%.2f", base ).replace(",",".");




            String qtee="";
            if(ALL_Lign_Ventes.get(i).getColisage()==1){
                String qte_text = ""+String.format(Locale.ENGLISH,"%.3f",  ALL_Lign_Ventes.get(i).getQte()).replace(",",".");
                qtee=qtee+qte_text;
            }else{
                qtee=(int)cqq.getPACK()+"-"+"["+(int)cqq.getPIECE()+"]";
            }




            String ROW = "<tr>";
            ROW=ROW+"<td>"+cp.getCode()+"</td>";
            ROW=ROW+"<td>"+cp.getDes()+"</td>";
            // Quantity and unit cells always take the fr direction mark, whatever Lang is.
            ROW=ROW+"<td>"+Unicode_Format_Map.get("fr") +qtee+"</td>";
            ROW=ROW+"<td>"+Unicode_Format_Map.get("fr") +uniter+"</td>";
            ROW=ROW+"<td>"+String.format(Locale.ENGLISH,"%.2f",  ALL_Lign_Ventes.get(i).getPu())+"</td>";
            ROW=ROW+"<td>"+String.format(Locale.ENGLISH,"%.2f",  ALL_Lign_Ventes.get(i).getTva())+"</td>";
            ROW=ROW+"<td>"+String.format(Locale.ENGLISH,"%.2f",  ALL_Lign_Ventes.get(i).getRemise())+"</td>";
            ROW=ROW+"<td>"+Total+"</td>";
            ROW=ROW+"</tr>";


            ALL_ROW=ALL_ROW+ROW;

        }



    }


    /**
     * Builds the sale's HTML from the invoice template and renders it to PDF. The viewer opens on
     * success; a failure of rendering itself shows a warning toast.
     */
    public void This_Vente_TO_PDF(){

        DB_INVOICE db = new DB_INVOICE(add_vente_rapide.this);
        DB bdd = new DB(add_vente_rapide.this);
        DB_META dm = new DB_META(add_vente_rapide.this);

        cls_client client = bdd.Get_Client(ID_CLT);
        cls_info_company cic = dm.Get_Info_Company();
        cls_operation cs_ach = bdd.Get_Operation_Depot(ID_Vente);

        cls_paiement paiement = bdd.Get_Paiement_By_Operation(ID_Vente);



        // The HTML template fetched with id 11 from DB_INVOICE is filled in below.
        String Contenu=db.GET_INVOICE(11);



        try {
            // XXX_DIR sets the document direction: rtl for Arabic, ltr otherwise.
            if (Lang.equals("ar")) {

                Contenu = Contenu.replace("XXX_DIR", "rtl");
            } else {
                Contenu = Contenu.replace("XXX_DIR", "ltr");
            }

            // Placeholders are replaced with String.replace, which hits every occurrence; their
            // numbers stay single digits, so no placeholder is a prefix of another.
            Contenu = Contenu.replace("header_text1", cic.getName());

            Contenu = Contenu.replace("header_text2", Unicode_Format_Map.get(Lang)+ "" + getString(R.string.client) + "" + client.getRs());
            Contenu = Contenu.replace("header_text3", Unicode_Format_Map.get(Lang)+ getString(R.string.operation) + " " + getString(R.string.vente_item2));
            Contenu = Contenu.replace("header_text4", Unicode_Format_Map.get(Lang)+ getString(R.string.txt_nbl) + cs_ach.getNBon());
            Contenu = Contenu.replace("header_text5", Unicode_Format_Map.get(Lang)+ getString(R.string.date) + Get_Date_Text());
            Contenu = Contenu.replace("header_text6", Unicode_Format_Map.get(Lang)+ getString(R.string.info_phone1) + " : " + cic.getMobile1());
            Contenu = Contenu.replace("header_text7", Unicode_Format_Map.get(Lang)+ getString(R.string.info_phone2) + " : " + cic.getMobile2());




            Contenu = Contenu.replace("tb_tit1", getString(R.string.info_code));
            Contenu = Contenu.replace("tb_tit2", getString(R.string.Produit3));
            Contenu = Contenu.replace("tb_tit3", getString(R.string.tt_qte2));
            Contenu = Contenu.replace("tb_tit4", getString(R.string.alert_uniter));
            Contenu = Contenu.replace("tb_tit5", getString(R.string.tt_pu));
            Contenu = Contenu.replace("tb_tit6", getString(R.string.tva3));
            Contenu = Contenu.replace("tb_tit7", getString(R.string.remise4));
            Contenu = Contenu.replace("tb_tit8", getString(R.string.total2));




            // ALL_ROW is emptied first because Get_ALL_PDF_Row only appends; the rows then replace
            // the template's table-body placeholder.
            ALL_ROW = "";
            Get_ALL_PDF_Row();
            Contenu = Contenu.replace("nabil", ALL_ROW);




            // Totals come from the last Calcul_Paiement.
            Contenu = Contenu.replace("footer_text1", Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "  " + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Get_Devise_Symbol());
            Contenu = Contenu.replace("footer_text2", Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "  " + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Get_Devise_Symbol());
            Contenu = Contenu.replace("footer_text3", Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "  " + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Get_Devise_Symbol());
            Contenu = Contenu.replace("footer_text4", Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "  " + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Get_Devise_Symbol());


            double mont_pay=0;
            if(paiement!=null){
                mont_pay=paiement.getValeur();
            }

            // Same balance rule as the receipts: after = paid - TTC + balance before.
            double Seulde_Befor =bdd.Get_Solde_Client_Befor_Date_And_Order(ID_CLT,ID_Vente, Ye , Mo , Jo);

            double Solde_After=0;

            Solde_After = mont_pay - TTC + Seulde_Befor;



            Contenu = Contenu.replace("footer_text5", Unicode_Format_Map.get(Lang) + getString(R.string.info_solde6)+"  "+String.format(Locale.ENGLISH,"%.2f",  Seulde_Befor)+" "+Get_Devise_Symbol());
            Contenu = Contenu.replace("footer_text6", Unicode_Format_Map.get(Lang) + getString(R.string.info_solde5)+"  "+String.format(Locale.ENGLISH,"%.2f",  mont_pay)+" "+Get_Devise_Symbol());
            Contenu = Contenu.replace("footer_text7", Unicode_Format_Map.get(Lang) + getString(R.string.info_solde4)+"  "+String.format(Locale.ENGLISH,"%.2f",  Solde_After)+" "+Get_Devise_Symbol());



            String FOOT1= Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par)+" <br> ";
            String FOOT2= Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4);
            // Address and footer are joined with <br> only when both are enabled.
            String  VAR_FOOT_ADR="";
            if(cic.getAdr_ok()==1){
                VAR_FOOT_ADR =VAR_FOOT_ADR+""+cic.getAdr();
            }
            if(cic.getAdr_ok()==1 && cic.getFooter_ok()==1){
                VAR_FOOT_ADR =VAR_FOOT_ADR+" <br> ";
            }
            if(cic.getFooter_ok()==1){
                VAR_FOOT_ADR =VAR_FOOT_ADR+""+cic.getFooter();
            }



            Contenu = Contenu.replace("footer_text8", VAR_FOOT_ADR);
            Contenu = Contenu.replace("footer_text9", FOOT1+FOOT2);



            // A random UUID gives each export a new file name; the file goes into the app's
            // databases directory under /data/data, and the viewer receives its name and the type
            // BL_Vente.
            UUID uuID = UUID.randomUUID();
            String Name_File = "BL_Vente_"+uuID.toString();



            String FILES_LOCATION = "/data/data";
            String mPath = FILES_LOCATION+"/"+getPackageName()+"/databases/"+Name_File+".pdf";
            File file = new File(mPath);


            // Rendering completes asynchronously: success opens pdf_viewer2, failure shows a
            // warning toast; errors while filling the template land in the catch below.
            PDFUtil.generatePDFFromHTML(getApplicationContext(), file, Contenu, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(final File fil) {

                    Intent intent = new Intent(add_vente_rapide.this, pdf_viewer2.class);
                    intent.putExtra("name_pdf", Name_File);
                    intent.putExtra("type_pdf", "BL_Vente");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);


                }

                @Override
                public void onError(Exception e) {
                    FancyToast.makeText(add_vente_rapide.this ,  "!! " + e.getMessage()  ,FancyToast.LENGTH_LONG ,FancyToast.WARNING,false).show();
                }
            });



        }catch (Exception e){

            FancyToast.makeText(add_vente_rapide.this ,  "!! " + e.getMessage()  ,FancyToast.LENGTH_LONG ,FancyToast.WARNING,false).show();
        }


    }



    @SuppressLint("MissingPermission")
    public void Send_Print_80(BluetoothAdapter mBluetoothAdapter,String Mac){

        // Text-mode 80 mm print: connects to the device with this MAC, shows the progress dialog
        // and prints GET_BILL_80 on a new thread with EscPosPrinter at 203 dpi, 80 mm width and 47
        // characters per line. The thread reports 1 on success and 2 on any exception through
        // handler, which also closes the dialog.
        BluetoothDevice device =mBluetoothAdapter.getRemoteDevice(Mac);


            BluetoothConnection connection = new BluetoothConnection(device);


            Show_Progress(""+getString(R.string.msg_printing));



            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (connection != null) {
                        try {


                            EscPosPrinter printer = new EscPosPrinter(connection, 203, 80f, 47);
                            printer.printFormattedText(GET_BILL_80());


                            // Success is posted before the printer is disconnected.
                            handler.sendEmptyMessage(1);
                            printer.disconnectPrinter();


                        } catch (Exception e) {
                            // A failure closes the connection before reporting.
                            connection.disconnect();
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        handler.sendEmptyMessage(3);

                    }
                }
            }).start();


    }

    public void Show_Image_Viewer(Bitmap B_map){

        // Shows a bitmap in a cancelable dialog that its close button dismisses.
        AlertDialog.Builder builder ;
        AlertDialog dialog  ;

        LayoutInflater L_INF = LayoutInflater.from(add_vente_rapide.this);
        View INF = L_INF.inflate(R.layout.alert_view_img, null);

        ImageView imageview =INF.findViewById(R.id.image);

        ImageButton close =INF.findViewById(R.id.close);


        imageview.setImageBitmap(B_map);

        builder = new AlertDialog.Builder(this);
        builder.setView(INF);
        builder.setCancelable(true);

        dialog = builder.create();
        dialog.show();





        close.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                        if (dialog != null) {
                            dialog.dismiss();
                        }


            }
        });


    }

    @SuppressLint("MissingPermission")
    public void Send_Print_56(BluetoothAdapter mBluetoothAdapter, String Mac){

        // Same as Send_Print_80 for 56 mm paper at 31 characters per line, printing GET_BILL_56.
        BluetoothDevice device =mBluetoothAdapter.getRemoteDevice(Mac);


        BluetoothConnection connection = new BluetoothConnection(device);


        Show_Progress(""+getString(R.string.msg_printing));



        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    try {


                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 56f, 31);
                        printer.printFormattedText(GET_BILL_56());


                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();


                    } catch (Exception e) {
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(3);

                }
            }
        }).start();


    }




    public void Do_Print_80(ArrayList<cls_obj_print> TMP_ARRAY){



        // Checks printing prerequisites one at a time and stops at the first missing one: below
        // Android 12 (API S) BLUETOOTH then BLUETOOTH_ADMIN, from Android 12 BLUETOOTH_CONNECT
        // then BLUETOOTH_SCAN, then a present and enabled adapter. Each request returns through a
        // callback that calls Print_This_BL again, so the chain advances one step per grant. With
        // all in place it prints to the saved printer MAC or, if none is saved, opens the
        // paired-device chooser.
        DB_META bdd = new DB_META(add_vente_rapide.this);

        cls_printer CP_Selected = bdd.Get_Conf_Printer();

        try{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    && ContextCompat.checkSelfPermission(add_vente_rapide.this, android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_vente_rapide.this,
                        new String[] { android.Manifest.permission.BLUETOOTH },
                        PERMISSION_BLUETOOTH);

            }

            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    && ContextCompat.checkSelfPermission(add_vente_rapide.this, android.Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_vente_rapide.this,
                        new String[] { android.Manifest.permission.BLUETOOTH_ADMIN },
                        22);

            }

            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ContextCompat.checkSelfPermission(add_vente_rapide.this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_vente_rapide.this,
                        new String[] { android.Manifest.permission.BLUETOOTH_CONNECT },
                        33);

            }

            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ContextCompat.checkSelfPermission(add_vente_rapide.this, android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_vente_rapide.this,
                        new String[] { android.Manifest.permission.BLUETOOTH_SCAN },
                        44);

            }else
            {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {

                        // A disabled adapter triggers the system enable request; printing resumes
                        // when that returns RESULT_OK.
                        if (!mBluetoothAdapter.isEnabled()) {

                            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableIntent, ENABLE_BLUETOOTH);


                        }else{

                            if(!CP_Selected.getMac().equals("")){

                                // Text mode rebuilds the receipt on the print thread; only bitmap
                                // mode uses TMP_ARRAY.
                                if(MODE_Print==1){
                                    Send_Print_80(mBluetoothAdapter,CP_Selected.getMac());
                                }
                                else{
                                    Send_Print_Img88(mBluetoothAdapter,CP_Selected.getMac(),TMP_ARRAY);
                                }


                            }else{
                                Show_Filter_BT(mBluetoothAdapter,80);
                            }

                        }



                }else{

                    Toast.makeText(add_vente_rapide.this, getString(R.string.no_BT) , Toast.LENGTH_SHORT).show();

                }




            }



        }catch(Exception E){
            Toast.makeText(add_vente_rapide.this, "Ert : "+E.getMessage() , Toast.LENGTH_SHORT).show();
        }




    }


    public void Do_Print_56(ArrayList<cls_obj_print> TMP_ARRAY){



        // Same prerequisite chain as Do_Print_80, ending in the 56 mm senders and a chooser for 56
        // mm paper.
        DB_META bdd = new DB_META(add_vente_rapide.this);

        cls_printer CP_Selected = bdd.Get_Conf_Printer();

        try{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    && ContextCompat.checkSelfPermission(add_vente_rapide.this, android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_vente_rapide.this,
                        new String[] { android.Manifest.permission.BLUETOOTH },
                        PERMISSION_BLUETOOTH);

            }

            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    && ContextCompat.checkSelfPermission(add_vente_rapide.this, android.Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_vente_rapide.this,
                        new String[] { android.Manifest.permission.BLUETOOTH_ADMIN },
                        22);

            }

            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ContextCompat.checkSelfPermission(add_vente_rapide.this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_vente_rapide.this,
                        new String[] { android.Manifest.permission.BLUETOOTH_CONNECT },
                        33);

            }

            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ContextCompat.checkSelfPermission(add_vente_rapide.this, android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_vente_rapide.this,
                        new String[] { android.Manifest.permission.BLUETOOTH_SCAN },
                        44);

            }else
            {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {

                        if (!mBluetoothAdapter.isEnabled()) {

                            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableIntent, ENABLE_BLUETOOTH);


                        }else{

                            if(!CP_Selected.getMac().equals("")){

                                if(MODE_Print==1){
                                    Send_Print_56(mBluetoothAdapter,CP_Selected.getMac());
                                }
                                else{
                                    Send_Print_Img56(mBluetoothAdapter,CP_Selected.getMac(),TMP_ARRAY);
                                }


                            }else{
                                Show_Filter_BT(mBluetoothAdapter,56);
                            }

                        }



                }else{

                    Toast.makeText(add_vente_rapide.this, getString(R.string.no_BT) , Toast.LENGTH_SHORT).show();

                }




            }



        }catch(Exception E){
            Toast.makeText(add_vente_rapide.this, "Ert : "+E.getMessage() , Toast.LENGTH_SHORT).show();
        }




    }

    @SuppressLint("MissingPermission")
    public void Send_Print_Img88(BluetoothAdapter mBluetoothAdapter,String Mac,ArrayList<cls_obj_print> tmpSplitList){

        // Bitmap-mode 80 mm print. On a worker thread each print object becomes one command line:
        // position 1 a bitmap aligned right for Arabic and left otherwise, position 2 a centered
        // bitmap, position 3 plain text aligned like position 1; other positions are skipped. All
        // commands go in one printFormattedText call, and the result is reported through handler.
        BluetoothDevice device =mBluetoothAdapter.getRemoteDevice(Mac);


        BluetoothConnection connection = new BluetoothConnection(device);


        Show_Progress(""+getString(R.string.msg_printing));



        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    try {


                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 80f, 47);

                        String ALL_CMD ="";
                        for(int cls=0;cls<tmpSplitList.size();cls++){

                            if(tmpSplitList.get(cls).getPosition()==1){
                                // Left

                                if(Lang.equals("ar")){
                                    // bitmapToHexadecimalString encodes the rendered bitmap for
                                    // the library's <img> tag at this printer's settings.
                                    ALL_CMD=ALL_CMD+ "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(cls).getContent())) + "</img>\n";
                                }else{
                                    ALL_CMD=ALL_CMD+ "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(cls).getContent())) + "</img>\n";
                                }
                            }
                            else if(tmpSplitList.get(cls).getPosition()==2){
                                //Center
                                ALL_CMD=ALL_CMD+ "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(cls).getContent())) + "</img>\n";
                            }
                            else if(tmpSplitList.get(cls).getPosition()==3){

                                if(Lang.equals("ar")){
                                    ALL_CMD=ALL_CMD + "[R]" + tmpSplitList.get(cls).getContent()+"\n";
                                }else {
                                    ALL_CMD=ALL_CMD + "[L]" + tmpSplitList.get(cls).getContent()+"\n";
                                }
                            }

                        }
                        printer.printFormattedText(ALL_CMD);

                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();


                    } catch (Exception e) {
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(3);

                }
            }
        }).start();


    }

    @SuppressLint("MissingPermission")
    public void Send_Print_Img56(BluetoothAdapter mBluetoothAdapter, String Mac,ArrayList<cls_obj_print> tmpSplitList){

        // Same as Send_Print_Img88 at 56 mm and 31 characters per line.
        BluetoothDevice device =mBluetoothAdapter.getRemoteDevice(Mac);


        BluetoothConnection connection = new BluetoothConnection(device);


        Show_Progress(""+getString(R.string.msg_printing));



        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    try {


                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 56f, 31);

                        String ALL_CMD ="";
                        for(int cls=0;cls<tmpSplitList.size();cls++){

                            if(tmpSplitList.get(cls).getPosition()==1){
                                // Left

                                if(Lang.equals("ar")){
                                    ALL_CMD=ALL_CMD+ "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(cls).getContent())) + "</img>\n";
                                }else{
                                    ALL_CMD=ALL_CMD+ "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(cls).getContent())) + "</img>\n";
                                }
                            }
                            else if(tmpSplitList.get(cls).getPosition()==2){
                                //Center
                                ALL_CMD=ALL_CMD+ "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(cls).getContent())) + "</img>\n";
                            }
                            else if(tmpSplitList.get(cls).getPosition()==3){

                                if(Lang.equals("ar")){
                                    ALL_CMD=ALL_CMD + "[R]" + tmpSplitList.get(cls).getContent()+"\n";
                                }else {
                                    ALL_CMD=ALL_CMD + "[L]" + tmpSplitList.get(cls).getContent()+"\n";
                                }
                            }

                        }


                        printer.printFormattedText(ALL_CMD);

                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();


                    } catch (Exception e) {
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(3);

                }
            }
        }).start();


    }

    // Renders a text line as a bitmap so non-Latin scripts print correctly
    private Bitmap getBitmap(String content){



        // Text is drawn at 26 pixels with anti-aliasing.
        Paint  paint = new Paint();
        float text_size = 26;
        paint.setTextSize(text_size);


        Rect rect = new Rect();
        // The bitmap height is taken from the text bounds, at least 1 pixel for empty content.
        paint.getTextBounds(content, 0, content.length(), rect);


        // 80 pixels are added to the width. The text is drawn from x 0 with its top at y 0.
        int width = rect.width() + 80;
        int height = Math.max(1, rect.height());


        paint.setAntiAlias(true);
        // A new ARGB_8888 bitmap starts fully transparent, so it is filled white before drawing,
        // giving dark text on a white background for conversion.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(content, 0, -rect.top , paint);


        return bitmap;

    }




    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter){

        // Lists paired devices into ALL_DEVICE as printers with device name and MAC, reading them
        // from BluetoothAdapter.getDefaultAdapter() rather than from the parameter. From Android
        // 12 it first needs BLUETOOTH_CONNECT; without it the permission is requested with code 33
        // and the list stays empty. No paired device at all shows a warning toast.
        try{

            ALL_DEVICE = new ArrayList<cls_printer>();
            BluetoothAdapter mBluetoothAdapter2 = BluetoothAdapter.getDefaultAdapter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ActivityCompat.checkSelfPermission(add_vente_rapide.this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_vente_rapide.this,
                        new String[] { android.Manifest.permission.BLUETOOTH_CONNECT },
                        33);

            }


            else {


                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter2.getBondedDevices();

                if (pairedDevices.size() > 0) {
                    // There are paired devices. Get the name and address of each paired device.
                    for (BluetoothDevice device : pairedDevices) {
                        String deviceName = device.getName();
                        String deviceHardwareAddress = device.getAddress(); // MAC address
                        ALL_DEVICE.add(new cls_printer(deviceName,deviceHardwareAddress,1));
                    }
                }else{
                    FancyToast.makeText(add_vente_rapide.this, getString(R.string.null_device),FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                }


            }


        }catch (Exception E){
            FancyToast.makeText(add_vente_rapide.this, ""+E.getMessage(),FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
        }




    }




    public void Show_Filter_BT(BluetoothAdapter mBluetoothAdapter,int papper_size){

        // Printer chooser for the given paper size, 80 or 56. The list adapter is set only when
        // devices were found, and the dialog is kept in dialog_select_printer so a row tap can
        // close it.
        LayoutInflater L_INF = LayoutInflater.from(add_vente_rapide.this);
        View INF = L_INF.inflate(R.layout.alert_choix_bt, null);

        View inf_tit = L_INF.inflate(R.layout.view_tit,null);


        ALL_DEVICE = new ArrayList<cls_printer>();
        Get_All_Device(mBluetoothAdapter);


        TextView txt_tit=  inf_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit =inf_tit.findViewById(R.id.icon_tit);



        ListView list_person = INF.findViewById(R.id.list_person);

        icon_tit.setBackground(getDrawable(R.drawable.ic_printer3));
        txt_tit.setText(getString(R.string.select_printer2));

        AlertDialog.Builder builder = new AlertDialog.Builder(add_vente_rapide.this);
        builder.setView(INF);
        builder.setCustomTitle(inf_tit);

        if(ALL_DEVICE.size()>0){
            list_person.setAdapter(new Listresource_BT(add_vente_rapide.this,ALL_DEVICE,mBluetoothAdapter,papper_size));
        }



        builder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {



            }
        });



        dialog_select_printer = builder.create();
        dialog_select_printer.show();

    }




    /**
     * Adapter for the import dialog that shows each product's designation; a fresh row is inflated
     * on every call, without reusing convertView.
     */
    class Listresource_import_produit extends BaseAdapter {
        Context contx;
        ArrayList<cls_produit> lstp;


        public Listresource_import_produit(Context ctx, ArrayList<cls_produit> lst_p) {
            contx = ctx;
            lstp= lst_p;


        }


        @Override
        public int getCount() {

            return lstp.size();
        }

        @Override
        public Object getItem(int position) {

            return lstp.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = getLayoutInflater().inflate(R.layout.item_produit_import, parent,false);



            TextView  txt_rs= row.findViewById(R.id.txt_rs);
            EditText  inpute_qte =row.findViewById(R.id.inpute_qte);


            TextView add_qte_pack= row.findViewById(R.id.add_qte_pack);
            TextView soust_qte_pack =row.findViewById(R.id.soust_qte_pack);

            TextView add_qte_piece= row.findViewById(R.id.add_qte_piece);
            TextView soust_qte_piece=row.findViewById(R.id.soust_qte_piece);


            CircleImageView pic_circle_produit= row.findViewById(R.id.pic_circle_produit);




            final cls_produit temp= lstp.get(position);


            add_qte_pack.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });



            txt_rs.setText(temp.getDes());





            return row;
        }
    }



    /**
     * Adapter for the sale lines. Besides showing designation, quantity, price and line total,
     * each getView formats the line's print rows through Get_Text_Align_To_Print_80 or _56
     * according to TYPE_PRINT, and wires delete and edit actions that are refused on a confirmed
     * sale.
     */
    class Listresource_Lign_Ventes extends BaseAdapter {
        Context contx;
        ArrayList<cls_mouvement> lstp;


        public Listresource_Lign_Ventes(Context ctx, ArrayList<cls_mouvement> lst_p) {
            contx = ctx;
            lstp= lst_p;


        }


        @Override
        public int getCount() {

            return lstp.size();
        }

        @Override
        public Object getItem(int position) {

            return lstp.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = getLayoutInflater().inflate(R.layout.item_lign, parent,false);



            LinearLayout content=row.findViewById(R.id.content);

            TextView  txt= row.findViewById(R.id.txt);
            TextView      txtqte= row.findViewById(R.id.txtqte);
            TextView      txtpu= row.findViewById(R.id.txtpu);
            TextView  txttot= row.findViewById(R.id.txttot);
            ImageView btn_sup =row.findViewById(R.id.btn_sup);


            final cls_mouvement temp= lstp.get(position);



            // The last row gets its own pair of backgrounds; other rows alternate dotted-line
            // backgrounds by even and odd position.
            if(lstp.size()==position+1){

                if(position%2==0){
                    content.setBackground(getDrawable(R.drawable.bac33));
                }else{
                    content.setBackground(getDrawable(R.drawable.bac34));
                }



            }
            else{
                if(position%2==0){
                    content.setBackground(getDrawable(R.drawable.dotteds_line2));
                }else{
                    content.setBackground(getDrawable(R.drawable.dotteds_line));
                }


            }




            // PACK1/PIECE1 feed the total and PACK/PIECE the displayed quantity; both pairs hold
            // the same split of this line's quantity.
            EnCoding_Qte2(temp.getQte(),temp.getColisage());


            // Line total = units × price, less the line discount, plus tax; the global discount is
            // not applied here.
            double base =( ( PACK1*temp.getColisage() ) + PIECE1 ) * temp.getPu();


            if(temp.getRemise()>0){
                base=base-(base*temp.getRemise()/100);
            }

            if(temp.getTva()>0){
                base=base+(base*temp.getTva()/100);
            }



            EnCoding_Qte(temp.getQte(),temp.getColisage());

            DB bdd = new DB(add_vente_rapide.this);
            cls_produit Cp = bdd.Get_Produit(temp.getId_produit());


            txt.setText(""+Cp.getDes());
            txtpu.setText(""+String.format(Locale.ENGLISH,"%.2f",  temp.getPu()).replace(",","."));
            txttot.setText(""+String.format(Locale.ENGLISH,"%.2f", base ).replace(",","."));



            if(temp.getColisage()==1){
                String qte_text = ""+String.format(Locale.ENGLISH,"%.3f",  temp.getQte()).replace(",",".");
                txtqte.setText(qte_text);
            }else{
                if(PACK==0 && PIECE==0){
                    txtqte.setText("0[0]");
                }
                else{
                    txtqte.setText( (int)PACK+"["+(int)PIECE+"]");
                }
            }



            String qte_details="";
            if(temp.getColisage()==1){
                String qte_text = ""+String.format(Locale.ENGLISH,"%.3f",  temp.getQte()).replace(",",".");
                qte_details=qte_details+qte_text;
            }else{
                // The print quantity uses "packs-pieces", e.g. 2-3, while the screen shows 2[3].
                qte_details=(int)PACK+"-"+(int)PIECE;
            }

            String totat_text ="";
            try{


                totat_text = ""+String.format(Locale.ENGLISH,"%.2f", base ).replace(",",".");

                // Column widths follow TYPE_PRINT: 1 uses the 80 mm layout, any other value the 56
                // mm one.
                if(TYPE_PRINT==1) {



                    String pp_text=""+String.format(Locale.ENGLISH,"%.2f",  temp.getPu()).replace(",",".");


                    Get_Text_Align_To_Print_80(Cp.getDes(), qte_details,pp_text, totat_text);
                }else{


                    String totat_text2 = ""+String.format(Locale.ENGLISH,"%.2f", base );
                    String pp_textt=""+String.format(Locale.ENGLISH,"%.2f",  temp.getPu());


                    Get_Text_Align_To_Print_56(Cp.getDes(), qte_details,pp_textt, totat_text2);
                }

            }catch (Exception E){
                Toast.makeText(add_vente_rapide.this, ""+E.getMessage(), Toast.LENGTH_SHORT).show();
            }




            btn_sup.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{


                        if(!is_confirmer){
                            LayoutInflater L_INF = LayoutInflater.from(add_vente_rapide.this);
                            View INF = L_INF.inflate(R.layout.alert_item_txt, null);

                            View inf_tit = L_INF.inflate(R.layout.view_tit,null);
                            TextView txt_tit=  inf_tit.findViewById(R.id.txt_tit);
                            TextView alert_txt=  INF.findViewById(R.id.alert_txt);

                            ImageView icon_tit =inf_tit.findViewById(R.id.icon_tit);


                            txt_tit.setText(R.string.tt_sup);
                            alert_txt.setText(R.string.txt_sup);
                            icon_tit.setBackgroundResource(R.drawable.ic_delete2);

                            AlertDialog.Builder builder = new AlertDialog.Builder(add_vente_rapide.this);
                            builder.setView(INF);
                            builder.setCustomTitle(inf_tit);

                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                    Is_Change=true;
                                    // Lines never stored are only removed from memory; stored ones
                                    // are deleted from the database at once, without waiting for a
                                    // save, and then the list and totals are redrawn.
                                    if(temp.getId()==0){
                                        ALL_Lign_Ventes.remove(position);
                                        Show_All_Lign_Ventes();
                                        Calcul_Paiement();

                                    }else{

                                        bdd.Delete_Mouvement_Depot(temp.getId());
                                        ALL_Lign_Ventes.remove(position);
                                        Show_All_Lign_Ventes();
                                        Calcul_Paiement();


                                    }




                                }

                            });

                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {



                                }
                            });


                            builder.show();
                        }else{

                            FancyToast.makeText(add_vente_rapide.this , getString(R.string.vente_code1)  ,FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                        }



                    }catch (Exception Ex){
                        FancyToast.makeText(add_vente_rapide.this ,  Ex.getMessage()+" - 1 !"  ,FancyToast.LENGTH_LONG ,FancyToast.ERROR,false).show();
                    }

                }
            });




            row.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a row opens its detail dialog at this position unless the sale is
                    // confirmed.
                    if(!is_confirmer){
                        Show_Alert_Details_Mouvement(temp,position);
                    }
                    else{
                        FancyToast.makeText(add_vente_rapide.this ,  getString(R.string.vente_code2)  ,FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                    }



                }
            });



            return row;
        }
    }




    /**
     * Adapter for paired printers; it keeps the Bluetooth adapter and paper size from
     * Show_Filter_BT so that a tap can print directly.
     */
    class Listresource_BT extends BaseAdapter {
        Context contx;
        BluetoothAdapter This_mBluetoothAdapter;
        int Print_Size;
        ArrayList<cls_printer> lstp;


        public Listresource_BT(Context ctx, ArrayList<cls_printer> lst_p,BluetoothAdapter mBluetoothAdapter,int papper_size) {
            contx = ctx;
            lstp= lst_p;
            This_mBluetoothAdapter=mBluetoothAdapter;
            Print_Size=papper_size;

        }


        @Override
        public int getCount() {

            return lstp.size();
        }

        @Override
        public Object getItem(int position) {

            return lstp.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = getLayoutInflater().inflate(R.layout.item_printer2, parent,false);



            TextView  txt_name= row.findViewById(R.id.txt_name);
            TextView  txt_mac= row.findViewById(R.id.txt_mac);


            final cls_printer temp= lstp.get(position);


            row.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap closes the chooser and prints to this device's MAC according to paper
                    // size and MODE_Print, with bitmap mode rebuilding the print objects at that
                    // moment; nothing happens while the chooser reference is null.
                    if(dialog_select_printer!=null){
                        dialog_select_printer.dismiss();

                        if(Print_Size==80){

                            if(MODE_Print==1){
                                Send_Print_80(This_mBluetoothAdapter,temp.getMac());
                            }
                            else{
                                Send_Print_Img88(This_mBluetoothAdapter,temp.getMac(),GET_BILL_80_Array());
                            }


                        }else if(Print_Size==56){

                            if(MODE_Print==1){
                                Send_Print_56(This_mBluetoothAdapter,temp.getMac());
                            }
                            else{
                                Send_Print_Img56(This_mBluetoothAdapter,temp.getMac(),GET_BILL_56_Array());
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
