/*
 * Edits one document of type TYPE_OPERATION: a cls_fourn party (ID_FORN), a number, a date and
 * product lines in ALL_Lign_Achat, each with packs, unit price, discount percent and rate.
 * Ini_All_Data_Sp loads the operation named by the "ID" extra or prepares a new number. Every line
 * change rebuilds the list and calls Calcul_Paiement, which rewrites the shared totals HT, Rms,
 * TVA and TTC that the payment dialog, printing and PDF read later. Saving writes through DB and
 * restarts the screen on the saved id; status 2 reloads it locked. Printing sends text or bitmaps
 * to a Bluetooth ESC/POS printer on a worker thread.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_info_company;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_numeration;
import com.welmelin.distribybasic.model.cls_obj_print;
import com.welmelin.distribybasic.model.cls_obj_qte;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.welmelin.distribybasic.model.cls_paiement;
import com.welmelin.distribybasic.model.cls_printer;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;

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

public class add_retour_achat_rapide extends Activity {
    /**
     * Id of the operation on screen; 0 means not saved yet. It comes from the "ID" extra and, on a
     * first save, becomes NEXT_ID_R_ACHAT, after which later saves in this instance take the
     * update path instead of inserting.
     */
    int ID_Achat=0;

    /**
     * Totals written only by Calcul_Paiement: HT is the sum of line amounts after every discount,
     * Rms the total taken off, TVA the sum of rate amounts, and TTC is always HT plus TVA. The
     * payment dialog, print builders and PDF export read whatever the last call left here.
     */
    double HT =0,TTC=0,Rms=0,TVA=0;
    /**
     * Document date as year, month 1 to 12 and day. Calendar months count from 0, so every place
     * that feeds a Calendar subtracts 1 from Mo and the picker result adds 1 back.
     */
    int Ye=0,Mo=0,Jo=0;
    /**
     * Results of the quantity splitters: EnCoding_Qte writes PACK and PIECE, EnCoding_Qte2 writes
     * PACK1 and PIECE1. They are shared scratch fields, so each caller must read them right after
     * its own call; two pairs let the list adapter keep one split for the amount and one for the
     * displayed quantity.
     */
    double PACK=0,PIECE=0,PACK1=0,PIECE1=0;
    /**
     * DecimalFormat with English symbols, so callers can parse its output in every app language.
     */
    private static final DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
    Calendar myCalendar;
    ArrayList<cls_fourn> ALL_forn;
    ArrayList<cls_cat_item2> ALL_Mode_Paiement;
    /**
     * Payment mode id: taken from the loaded operation, set to 1 or 2 by the confirmation dialog's
     * check boxes, or to the chosen entry by the mode spinner. The confirmation passes it to
     * Add_This_Retour as TYPE_VENTE.
     */
    int Id_Mode =0;
    /**
     * Id of the chosen cls_fourn party; 0 means none. The save checks and the print button refuse
     * to go on while it is 0 or less.
     */
    int ID_FORN = 0;
    /**
     * Always 0; formatted as "0.00" to reset the global discount field.
     */
    double Zeroo = 0;
    /**
     * Content_BILL collects the aligned print rows appended by the Get_Text_Align_To_Print
     * helpers; ALL_ROW collects the HTML table rows from Get_ALL_PDF_Row and is emptied before
     * each export.
     */
    String Content_BILL="",ALL_ROW="";
    /**
     * Language code read from DB_META by Ini_Lang. "ar" rotates the back arrow, makes the PDF
     * right-to-left and right-aligns bitmap printing; it is also the key into Unicode_Format_Map.
     */
    String Lang="fr";
    /**
     * Paper layout from the printer configuration: 1 picks the 80 mm builders and column widths, 2
     * the 56 mm ones. Print_This_BL does nothing for other values.
     */
    int TYPE_PRINT=2;
    /**
     * How the global discount field is read: 1 (switch on) treats it as a percent taken off each
     * line, 2 (switch off) as an amount shared over the lines. It is stored with the operation
     * through Update_Operation_Type_Remise or Insert_Operation.
     */
    int TYPE_REMISE=1;
    /**
     * Lines in display order. A row's list position is the index that the edit and delete dialogs
     * use to replace or remove it, so the list is re-rendered after every change to it.
     */
    private ArrayList<cls_mouvement> ALL_Lign_Achat;
    ArrayList<String> BILL_Array;
    /**
     * 1 prints formatted text; 2 prints every entry through bitmaps and pads alignment columns
     * with underscores instead of spaces. Set by Ini_Mode_Printer.
     */
    int MODE_Print=1;
    /**
     * Becomes true once update_date_text has shown a date; from then on the picker opens on Ye, Mo
     * and Jo instead of today.
     */
    boolean date_chooser=false;
    /**
     * True when the loaded operation has status 2. It blocks line, party and discount-type edits
     * and both save actions, and it is required by the PDF export and the reopen action.
     */
    boolean is_confirmer=false;
    int LAUNCH_ADD_ACTIVITY=1;
    /**
     * Id reserved for a new operation: one more than DB's Get_Next_Id for "order_operation" at
     * load time. It becomes the order row id, the operation id and every new line's operation id.
     */
    int NEXT_ID_R_ACHAT=0;
    /**
     * Sequence number for TYPE_OPERATION in the current month and year; it is embedded in the
     * proposed number and stored by Insert_Numeration when a new operation is first saved.
     */
    int NEXT_Numeration=0;
    /**
     * Operation type passed to numbering, to the type label lookup and to every cls_operation this
     * screen builds.
     */
    int TYPE_OPERATION=3;
    /**
     * Payment type, 5 or 3, toggled by the confirmation dialog. It selects the payment numbering
     * and label and is stored on the payment; the receipt and PDF builders compare the saved
     * payment's type with these same two values.
     */
    int TYPE_PAIEMENT=5;
    /**
     * Fixed value stored on every payment this screen records.
     */
    int Id_Caise=1;
    /**
     * Paired devices for the printer chooser, rebuilt by Get_All_Device each time the chooser
     * opens.
     */
    ArrayList<cls_printer> ALL_DEVICE=new ArrayList<>();
    /**
     * Padding strings from Ini_Vide_Array: index k holds k+1 pad characters, for k from 0 to 19.
     */
    ArrayList<String> ALL_VIDS=new ArrayList<>();
    /**
     * Current year and month (1 to 12) at load time. Numbering always uses these, even when the
     * document date in Ye, Mo and Jo is different.
     */
    int ThisYear, ThisMonth;
    /**
     * Mark prefixed to printed and PDF text, keyed by Lang ("fr" or "ar").
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<String, String>();
    /**
     * alert_dialog is the printing progress dialog that handler dismisses; dialog_select_printer
     * is the device chooser that a row tap closes before printing.
     */
    AlertDialog alert_dialog=null,dialog_select_printer=null;
    /**
     * Request codes for results: the two choosers and ENABLE_BLUETOOTH come back to
     * onActivityResult, PERMISSION_BLUETOOTH to onRequestPermissionsResult. They must stay
     * distinct for the dispatch there to pick the right branch.
     */
    private int FOURNI_ACTIVITY = 2;
    private int PRODUCT_ACTIVITY = 3;
    private int ENABLE_BLUETOOTH = 4;
    private int PERMISSION_BLUETOOTH = 5;
    /**
     * Set by any edit not yet saved; onBackPressed asks for confirmation while it is true. Nothing
     * here clears it, because every save restarts the screen as a fresh instance.
     */
    boolean Is_Change = false;
    /**
     * Set once a watched field gets focus. Until then text written into those fields does not set
     * Is_Change; after that any text change there does.
     */
    boolean Is_User_Click = false;
    /**
     * Wires every control before the Ini_ calls load data. Because listeners are already attached
     * while loading runs, several of them check is_confirmer or Is_User_Click before acting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_retour_achat_rapide);

        // Without the extra, ID_Achat stays 0 and Ini_All_Data_Sp prepares a new document.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ID_Achat = extras.getInt("ID");
        }
        ImageView retour = findViewById(R.id.prec);
        ImageView ok_op = findViewById(R.id.ok_op);
        ImageView prt0 = findViewById(R.id.up0);
        ImageView prt1 = findViewById(R.id.up1);
        ImageView Print = findViewById(R.id.print);
        ImageView to_pdf = findViewById(R.id.to_pdf);
        EditText inpute_date = findViewById(R.id.inpute_date);
        ImageView btn_read_code=findViewById(R.id.read_code);
        AutoCompleteTextView actv=findViewById(R.id.actv);
        AutoCompleteTextView actv2=findViewById(R.id.actv2);
        EditText TXT_Global_Remise = findViewById(R.id.get_remise);
        SwitchCompat Switch_Remise = findViewById(R.id.switch_remise);

        Switch_Remise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getBaseContext().getResources().getDrawable(R.drawable.icon_percent2);
                // A locked document keeps its discount type. Ini_All_Data_Sp sets is_confirmer
                // before restoring the switch, so restoring a confirmed document's switch skips
                // this branch and the loader recalculates itself.
                if(is_confirmer ==false){
                    if (Switch_Remise.isChecked()) {
                        TYPE_REMISE = 1;
                        Calcul_Paiement();
                    } else {
                        TYPE_REMISE = 2;
                        Calcul_Paiement();
                    }
                }
            }
        });
        Print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The print builders read the party's name, so printing is refused until ID_FORN
                // is set.
                if(ID_FORN>0){
                    Print_This_BL();
                }
                else{
                    FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.achat_alert2),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();

                }
            }
        });
        to_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The export reads the saved operation and payment by ID_Achat, so it is only
                // offered once the document is confirmed.
                if(is_confirmer) {
                    This_R_Achat_TO_PDF();
                }
                else{
                    FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.conf_doc),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();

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
                // Clearing the field writes "0.00" back, which runs this watcher again with a
                // non-empty value and so recalculates with a zero discount.
                if(!TXT_Global_Remise.getText().toString().trim().equals("")){
                    Calcul_Paiement();

                }else{
                    TXT_Global_Remise.setText(""+String.format(Locale.ENGLISH,"%.2f",Zeroo).replace(",","."));
                }
            }
        });
        btn_read_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result comes back through onActivityResult, where
                // IntentIntegrator.parseActivityResult picks it out.
                IntentIntegrator integrator = new IntentIntegrator( add_retour_achat_rapide.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setCameraId(0);
                integrator.setPrompt("SCAN");
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();
            }
        });
        actv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser answers under FOURNI_ACTIVITY with the id in "fourn_selected".
                if(is_confirmer==false) {
                    Intent shop = new Intent(add_retour_achat_rapide.this, choose_fourn.class);
                    startActivityForResult(shop, FOURNI_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }else{
                    FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.vente_code6),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }

            }
        });

        actv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser answers under PRODUCT_ACTIVITY with the id in "product_selected".
                if(is_confirmer==false) {
                    Intent shop = new Intent(add_retour_achat_rapide.this, choose_product.class);
                    startActivityForResult(shop, PRODUCT_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }else{
                    FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.vente_code4),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            }
        });

        prt0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt0();
            }
        });

        prt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt1();
            }
        });
        retour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ok_op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Menu items are told apart by comparing their titles with the op1, op2 and
                    // op3 strings.
                    PopupMenu popupMenu = new PopupMenu( add_retour_achat_rapide.this ,ok_op );
                    popupMenu.getMenuInflater().inflate(R.menu.poupup_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            if(item.getTitle().equals(getString( R.string.op1)) ){

                                if(is_confirmer == false){
                                    // op1 saves with state 1, mode 0 and amount 0; Add_This_Retour
                                    // validates, shows its own warnings and restarts the screen on
                                    // success.
                                    Add_This_Retour(1,0,0);

                                }
                                else{
                                    FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.r_achat_code3),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();

                                }
                            }
                            if(item.getTitle().equals(getString( R.string.op2)) ){
                                if(is_confirmer == false){
                                    // op2 confirms in steps: validate with warnings, save with
                                    // state 1 so the operation and every line carry ids, check
                                    // stock, then open the payment dialog whose OK calls
                                    // Add_This_Retour with state 2. The save must come first
                                    // because Qte_Is_OK reads quantities by each line's operation
                                    // id, which a new document only gets inside Save_This_Retour.
                                    if (Check_Save_Retour() == true) {
                                        Save_This_Retour(1,0);
                                        if (ALL_Qte_OK(2) == true) {
                                            Show_Conf_BLF();
                                        }
                                    }
                                }
                                else{
                                    FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.r_achat_code3),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();

                                }

                            }
                            if(item.getTitle().equals(getString( R.string.op3)) ){
                                if(is_confirmer == true){
                                    // op3 reopens a confirmed document: DB's
                                    // Update_Operation_Depot_Reouvrir and
                                    // Delete_Paiement_Operation run on ID_Achat, then a new
                                    // instance of this screen loads it again.
                                    if(ID_Achat>0){
                                        DB BD = new DB( add_retour_achat_rapide.this );

                                        BD.Update_Operation_Depot_Reouvrir(ID_Achat);
                                        BD.Delete_Paiement_Operation(ID_Achat);
                                        Intent shop = new Intent(add_retour_achat_rapide.this, add_retour_achat_rapide.class);
                                        shop.putExtra("ID", ID_Achat );
                                        startActivity(shop);
                                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                                    }
                                }
                                else{
                                    FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.r_achat_code5),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();

                                }

                            }

                            return true;
                        }
                    });
                    popupMenu.show();

                }catch (Exception ex){
                    FancyToast.makeText( add_retour_achat_rapide.this ,""+ex.getMessage()+" - 0 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();

                }
            }
        });

        inpute_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                show_datepicker();
            }
        });



        // Order matters: the map and Lang must exist before list rows render their print text, and
        // MODE_Print must be read before Ini_All_Data_Sp builds ALL_VIDS, whose pad character
        // depends on it.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Mode_Printer();
        Ini_All_Data_Sp();

    }



    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.onAttach, and the activity then works
        // with the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Rebuilt with one entry per supported language; a Lang other than "fr" or "ar" finds no
     * entry.
     */
    public void Ini_Unicode_Format() {
        Unicode_Format_Map = new HashMap<String, String>();
        Unicode_Format_Map.put("fr", "\u202A");
        Unicode_Format_Map.put("ar", "\u202B");
    }

    /**
     * Reads Lang from DB_META; for "ar" the back arrow is turned 180 degrees.
     */
    public void Ini_Lang(){
        ImageView retour=findViewById(R.id.prec);
        DB_META db_meta=new DB_META( getApplicationContext() );
        Lang = db_meta.Get_Lang();
        if(Lang.equals("ar")==true) {
            retour.setRotation(180);
        }
    }

    /**
     * Called last in Ini_All_Data_Sp so values written while loading do not count as edits. Only
     * the number field and the global discount field are watched: focus on either arms
     * Is_User_Click, and text changes afterwards set Is_Change.
     */
    public void Ini_Change_Values() {
        EditText get_nbon = findViewById(R.id.inpute_nreception);
        EditText get_remise = findViewById(R.id.get_remise);

        View.OnFocusChangeListener Focus_Change = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Is_User_Click = true;
                }

            }
        };
        View.OnTouchListener Touch_Listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Is_User_Click = true;
                return false;
            }
        };


        TextWatcher Text_Listener = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (Is_User_Click)
                    Is_Change = true;
            }
        };
        AdapterView.OnItemSelectedListener Spinner_Changed = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Is_User_Click) {
                    Is_Change = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        get_nbon.setOnFocusChangeListener(Focus_Change);
        get_remise.setOnFocusChangeListener(Focus_Change);

        get_nbon.addTextChangedListener(Text_Listener);
        get_remise.addTextChangedListener(Text_Listener);


    }

    /**
     * Ini_Forn calls this after writing or clearing the party name.
     */
    public void Clear_Focus_From_Auto_Complet() {
        AutoCompleteTextView actv = findViewById(R.id.actv);
        actv.clearFocus();
    }

    /**
     * Removes focus from both the global discount field and the party field.
     */
    public void ClearFocus(View v) {
        AutoCompleteTextView actv = findViewById(R.id.actv);
        EditText get_remise = findViewById(R.id.get_remise);
        get_remise.clearFocus();
        actv.clearFocus();
    }

    /**
     * Shows a check mark at the end of the party field when a party is set and a drop-down arrow
     * when not; Ini_Forn chooses which.
     */
    public void Set_Drawable_Auto_Complet(boolean Is_OK) {
        AutoCompleteTextView editText = findViewById(R.id.actv);


        Drawable drawableDown = editText.getContext().getResources().getDrawable(R.drawable.ic_drop_down);
        Drawable drawableRight = editText.getContext().getResources().getDrawable(R.drawable.ic_check2);


        if (Is_OK) {
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        } else {
            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDown, null);

        }

    }

    /**
     * Shows or hides section prt1 and swaps its arrow: down while hidden, up while shown.
     * Click_prt0 does the same for prt0.
     */
    public void Click_prt1() {
        LinearLayout prt1 = findViewById(R.id.prt1);
        ImageView prt11 = findViewById(R.id.up1);
        if (prt1.getVisibility() == View.VISIBLE) {
            prt1.setVisibility(View.GONE);
            prt11.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt1.setVisibility(View.VISIBLE);
            prt11.setBackgroundResource(R.drawable.ic_up);
        }
    }

    public void Click_prt0() {
        LinearLayout prt1 = findViewById(R.id.prt0);
        ImageView prt11 = findViewById(R.id.up0);
        if (prt1.getVisibility() == View.VISIBLE) {
            prt1.setVisibility(View.GONE);
            prt11.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt1.setVisibility(View.VISIBLE);
            prt11.setBackgroundResource(R.drawable.ic_up);
        }
    }

    /**
     * One callback serves the scanner, both choosers and the Bluetooth enable request. The scanner
     * result is tried first; parseActivityResult returns null for other request codes, so those
     * reach the checks further down.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents, as after a cancelled scan, add nothing.
            if (result.getContents() != null) {
                // scanned barcode: add the matching product as a new line
                DB bd = new DB( add_retour_achat_rapide.this );
                Spinner mode = findViewById(R.id.list_tarif);
                cls_produit PR = bd.Get_Produit_by_Code_Barre("" + result.getContents());
                // A code that matches no product adds nothing and shows nothing.
                if (PR != null) {
                    double Pu = 0, qte_f1 = 0;
                    ArrayList<cls_mouvement> etude_p = new ArrayList<cls_mouvement>();
                    etude_p = bd.Get_All_Mouvement_By_Produit_Achat(PR.getId());
                    // Unit price: the first row of Get_All_Mouvement_By_Produit_Achat when there
                    // is one, otherwise the product's getPrix_achat.
                    if (etude_p.size() == 0) {
                        Pu = PR.getPrix_achat();
                    } else {
                        Pu = etude_p.get(0).getPu();
                    }
                    // Quantity is in packs. The unit code gives one piece, 1/colisage of a pack
                    // (colisage 12 gives 0.0833...); the carton code gives one whole pack. The
                    // carton test runs second, so a scan equal to both codes gives 1, and one
                    // equal to neither gives 0.
                    if (PR.getCode().equals(result.getContents()) == true)
                        qte_f1 = 1.0 / PR.getColisage();
                    else {
                        qte_f1 = 0;
                    }

                    if (PR.getCode_carton().equals(result.getContents()) == true)
                        qte_f1 = 1;
                    // Id 0 marks the line as not stored yet; saving gives it an id. The rate comes
                    // from the product's tax category through Get_Cat_Tax, and the colisage is
                    // copied from the product.
                    cls_mouvement new_mouv = new cls_mouvement(0, ID_Achat, PR.getId(), 1, 0, 0, 0, qte_f1, Pu, 0, 0,bd.Get_Cat_Tax(PR.getId_tva()).getVal(), PR.getColisage());
                    ALL_Lign_Achat.add(new_mouv);
                    Is_Change = true;
                    Show_All_Lign_Retour_Achat();
                    Calcul_Paiement();
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // The chosen id goes through Ini_Forn, which leaves ID_FORN as it was when DB finds no
        // such party. A non-zero "is_update" from the chooser also marks the screen changed.
        if (requestCode == FOURNI_ACTIVITY && resultCode == Activity.RESULT_OK) {
            int ide = data.getIntExtra("fourn_selected", 0);
            int iSup = data.getIntExtra("is_update", 0);
            if (iSup != 0) {
                Is_Change = true;
            }

            Ini_Forn(ide);
        }
        // The product line is added with quantity 0 and its detail dialog opens on the new index;
        // totals are recalculated only when that dialog is confirmed.
        if (requestCode == PRODUCT_ACTIVITY && resultCode == Activity.RESULT_OK) {
            ((AutoCompleteTextView) findViewById(R.id.actv2)).setText("");
            int ide = data.getIntExtra("product_selected", 0);
            int iSup = data.getIntExtra("is_update", 0);
            DB bd = new DB(add_retour_achat_rapide.this);
            cls_produit PR = bd.Get_Produit(ide);
            if (PR != null) {
                double Pu = 0;
                ArrayList<cls_mouvement> etude_p = new ArrayList<cls_mouvement>();
                etude_p = bd.Get_All_Mouvement_By_Produit_Achat(PR.getId());
                if (etude_p.size() == 0) {
                    Pu = PR.getPrix_achat();
                } else {
                    Pu = etude_p.get(0).getPu();
                }

                cls_mouvement new_mouv = new cls_mouvement(0, ID_Achat, ide, 1, 0, 0, 0, 0, Pu, 0, 0,bd.Get_Cat_Tax(PR.getId_tva()).getVal(), PR.getColisage());
                ALL_Lign_Achat.add(new_mouv);
                Is_Change = true;
                int id = ALL_Lign_Achat.size() - 1;

                Show_Alert_Details_Mouvement(ALL_Lign_Achat.get(id), id);
                Show_All_Lign_Retour_Achat();
            }
        }
        // Once Bluetooth is enabled or the permission is granted, printing starts over from
        // Print_This_BL. Permission results arrive in onRequestPermissionsResult.
        if (requestCode == PERMISSION_BLUETOOTH && resultCode == Activity.RESULT_OK) {
            Print_This_BL();
        }
        if (requestCode == ENABLE_BLUETOOTH && resultCode == Activity.RESULT_OK) {

            Print_This_BL();

        }

    }

    /**
     * Restarts printing only when the first result for PERMISSION_BLUETOOTH is granted. The
     * BLUETOOTH_CONNECT request from Get_All_Device uses code 33, which this method does not act
     * on, so printing has to be started again after granting it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }

    /**
     * Confirmation dialog opened by op2. It shows TTC in the amount field and two check boxes that
     * behave as one choice; OK calls Add_This_Retour with state 2, Id_Mode as TYPE_VENTE and TTC
     * as the amount, while Cancel leaves the document as saved with state 1.
     */
    public void Show_Conf_BLF() {
        LayoutInflater alertDialogInflater2 = LayoutInflater.from( this );
        final View dialogSIgn2 = alertDialogInflater2.inflate(R.layout.alert_conf_retour, null);
        final View inflater2 = alertDialogInflater2.inflate(R.layout.view_tit, null);
        TextView content_txt2 = inflater2.findViewById(R.id.txt_tit);
        ImageView content_img2 = inflater2.findViewById(R.id.icon_tit);


        EditText montant = dialogSIgn2.findViewById(R.id.inpute_payer);


        final CheckBox methode1 = dialogSIgn2.findViewById(R.id.methode1);
        final CheckBox methode2 = dialogSIgn2.findViewById(R.id.methode2);

        content_txt2.setText(getString(R.string.paiement2));
        content_img2.setBackground(getDrawable(R.drawable.ic_money2));
        // The boxes start from TYPE_PAIEMENT: 5 checks methode1 with Id_Mode 1, 3 checks methode2
        // with Id_Mode 2. Any other value leaves both boxes as inflated and Id_Mode unchanged.
        if(TYPE_PAIEMENT==5){
            methode1.setChecked(true);
            methode2.setChecked(false);
            Id_Mode = 1;
        }
        else if(TYPE_PAIEMENT==3){
            methode1.setChecked(false);
            methode2.setChecked(true);
            Id_Mode = 2;
        }

        // Each click forces its own box on and the other off, keeping TYPE_PAIEMENT and Id_Mode in
        // step with what is shown.
        methode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                methode1.setChecked(true);
                methode2.setChecked(false);
                TYPE_PAIEMENT = 5;
                Id_Mode = 1;
            }
        });

        methode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                methode1.setChecked(false);
                methode2.setChecked(true);
                TYPE_PAIEMENT = 3;
                Id_Mode = 2;
            }
        });

        // Shows TTC with two decimals and a dot; the OK handler passes TTC itself to the save.
        montant.setText("" + String.format(Locale.ENGLISH, "%.2f", TTC).replace(",", "."));
        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this);
        alertDialogBuilder2.setView(dialogSIgn2);
        alertDialogBuilder2.setIcon(R.drawable.ic_money2);
        alertDialogBuilder2.setCustomTitle(inflater2);
        alertDialogBuilder2.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // A failing save shows its message; the dialog closes either way.
                try {

                    Add_This_Retour(2,Id_Mode,TTC);

                } catch (Exception ex) {
                    FancyToast.makeText( add_retour_achat_rapide.this ,ex.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();

                }
            }
        });
        alertDialogBuilder2.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog alertDialog2 = alertDialogBuilder2.create();
        alertDialog2.show();
    }

    /**
     * Loads or prepares the document, then fills every dependent view. An id above 0 reads the
     * operation, its lines, discount type, number, global discount and date; otherwise a new id,
     * sequence number, proposed number and today's date are set. The shared tail loads the party
     * list and print layout, renders the lines, shows the party, recalculates totals, shows the
     * date and finally arms change tracking.
     */
    public void Ini_All_Data_Sp() {

        DB db = new DB( add_retour_achat_rapide.this );
        DB_META db_meta = new DB_META( add_retour_achat_rapide.this );
        TextView mode = findViewById(R.id.mode);
        // Must run before the lines are rendered, because rendering a row pads its print columns
        // from ALL_VIDS.
        Ini_Vide_Array();
        ALL_Lign_Achat = new ArrayList<cls_mouvement>();
        ID_FORN = 0;

        EditText inpute_nbon = findViewById(R.id.inpute_nreception);
        EditText get_remise = findViewById(R.id.get_remise);
        SwitchCompat Switch_Remise = findViewById(R.id.switch_remise);


        TextView txt_statut = findViewById(R.id.txt_statut);
        LinearLayout footer_paiement=findViewById(R.id.footer_paiement);

        Calendar cc = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        // Taken from today for new and loaded documents alike; numbering uses these, not the
        // document date.
        ThisYear=cal.get(Calendar.YEAR);
        ThisMonth=cal.get(Calendar.MONTH)+1;


        if (ID_Achat > 0) {

            final cls_operation operation = db.Get_Operation_Depot(ID_Achat);
            // Status 1 loads editable without the payment footer; status 2 loads locked, shows the
            // footer and names the saved payment's mode. Any other status changes none of these,
            // and is_confirmer keeps its initial false.
            if(operation!=null && operation.getStatus()==1){
                txt_statut.setText(getString(R.string.bl_1));
                txt_statut.setBackground(getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);
                is_confirmer=false;
                footer_paiement.setVisibility(View.GONE);
            }
            else if(operation!=null && operation.getStatus()==2){
                txt_statut.setText(getString(R.string.bl_2));
                txt_statut.setBackground(getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);

                is_confirmer=true;
                footer_paiement.setVisibility(View.VISIBLE);
                cls_paiement pmnt=db.Get_Paiement_By_Operation(ID_Achat);
                if(pmnt!=null){
                    // Payment types 5 and 3 map to the same two labels as the confirmation
                    // dialog's boxes; any other type leaves the mode text untouched.
                    if(pmnt.getType_paiement()==5){
                        mode.setText(""+getString(R.string.methode_retour1));
                    }
                    else if(pmnt.getType_paiement()==3){
                        mode.setText(""+getString(R.string.methode_retour2));

                    }
                }else{
                    mode.setText("");
                }
            }
            if (operation != null) {
                // ID_FORN, Id_Mode, TYPE_REMISE and the lines must be in place before totals are
                // computed. The global discount field is not filled yet here, so the first totals
                // use whatever it held; writing the stored discount below fires its watcher, which
                // recalculates with the stored value.
                ID_FORN = operation.getId_person();


                Id_Mode = operation.getMode_paiement();
                TYPE_REMISE = db.Get_Operation_Depot_Type_Remise(ID_Achat);

                ALL_Lign_Achat = db.Get_All_Mouvement_By_Operation(operation.getId());

                if (TYPE_REMISE == 1) {
                    Switch_Remise.setChecked(true);
                    Calcul_Paiement();
                } else if (TYPE_REMISE == 2) {
                    Switch_Remise.setChecked(false);
                    Calcul_Paiement();
                }

                // Change tracking is only attached at the end of loading, so these writes do not
                // count as edits; the discount watcher from onCreate still recalculates.
                inpute_nbon.setText("" + operation.getNBon());
                get_remise.setText("" + String.format(Locale.ENGLISH, "%.2f", operation.getGlobal_remise()).replace(",", "."));

                // Ye, Mo and Jo take the operation's date and must hold a 1-based month.
                Ye = operation.getY();
                Mo = operation.getM();
                Jo = operation.getJ();

            }
        } else {
            txt_statut.setText(getString(R.string.bl_1));
            txt_statut.setBackground(getDrawable(R.drawable.bac5));

            Set_UI_Enable(true);
            footer_paiement.setVisibility(View.GONE);
            // For a new document the id is one past Get_Next_Id("order_operation"), the sequence
            // comes from Get_Next_Numeration for this month and year, and the proposed number is
            // the type's label followed by Coding_N_DOC's suffix.
            NEXT_ID_R_ACHAT = db.Get_Next_Id("order_operation") + 1;
            NEXT_Numeration = db.Get_Next_Numeration(TYPE_OPERATION, ThisMonth, ThisYear);
            inpute_nbon.setText("" + Coding_N_DOC(db.Get_Operation_Type(TYPE_OPERATION).getLabel()));

            get_remise.setText("" + String.format(Locale.ENGLISH, "%.2f", Zeroo).replace(",", "."));

            // Today's date, with the month turned into 1 to 12.
            Ye = cc.get(Calendar.YEAR);
            Mo = cc.get(Calendar.MONTH) + 1;
            Jo = cc.get(Calendar.DAY_OF_MONTH);
        }
        // Active parties, used by Set_Auto_Complete and SETE_FORN_INFO to match names.
        ALL_forn = db.Get_All_Fourn_Actif();

        // Paper layout from DB_META's printer configuration (getFormt).
        TYPE_PRINT = db_meta.Get_Conf_Printer().getFormt();

        Show_All_Lign_Retour_Achat();

        // Shows the party name, or clears the field when ID_FORN is 0 or unknown.
        Ini_Forn(ID_FORN);
        Calcul_Paiement();
        update_date_text();


        // Last, so nothing written while loading counts as an edit.
        Ini_Change_Values();

    }

    /**
     * Fills ALL_VIDS with 20 strings where index k holds k+1 copies of the pad character: a space,
     * or an underscore when MODE_Print is 2. Index 0 is one pad and index 18 is nineteen. The
     * alignment helpers pad a short chunk with ALL_VIDS.get(width minus its length) and fill an
     * empty column cell with ALL_VIDS.get(width).
     */
    public void Ini_Vide_Array() {

        ALL_VIDS=new ArrayList<>();
        String vid_format=" ";
        if(MODE_Print==2)
            vid_format="_";
        ALL_VIDS=new ArrayList<>();
        String Indentation="";
        for(int i=2;i<22;i++){
            Indentation="";
            for(int x=0;x<i-1;x++){
                Indentation=Indentation+vid_format;
            }
            ALL_VIDS.add(Indentation);
        }

    }

    /**
     * Reads the print mode from DB_META: "mode1" gives text, "mode2" bitmaps; any other value
     * keeps the current MODE_Print, initially 1.
     */
    public void Ini_Mode_Printer(){
        DB_META db_meta=new DB_META( add_retour_achat_rapide.this);
        String mod=db_meta.Get_Mode_Printer();
        if(mod.equals("mode1")==true){
            MODE_Print=1;
        }
        else if(mod.equals("mode2")==true){
            MODE_Print=2;
        }

    }

    /**
     * Appends to TABS the sequence number padded to two digits, "/", the month padded to two
     * digits, "/" and the year. Sequence 7 in month 3 appends "07/03/" followed by ThisYear;
     * sequence 123 stays "123".
     */
    public String Coding_N_DOC(String TABS) {
        if (NEXT_Numeration < 10) {
            TABS = TABS + "0" + NEXT_Numeration;
        } else {
            TABS = TABS + NEXT_Numeration;
        }

        if (ThisMonth < 10) {
            TABS = TABS + "/" + "0" + ThisMonth;
        } else {
            TABS = TABS + "/" + ThisMonth;
        }

        TABS = TABS + "/" + ThisYear;

        return TABS;
    }

    /**
     * Opens a date picker. Once a date has been shown it starts on Ye, Mo and Jo, otherwise on
     * today. Picking a date stores it with the month made 1-based, marks the screen changed and
     * rewrites the date field.
     */
    public void show_datepicker() {
        myCalendar = Calendar.getInstance();
        if (date_chooser == true) {
            int mnth = Mo - 1;
            myCalendar.set(Calendar.YEAR, Ye);
            myCalendar.set(Calendar.MONTH, mnth);
            myCalendar.set(Calendar.DAY_OF_MONTH, Jo);
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                Ye = year;
                Mo = monthOfYear + 1;
                Jo = dayOfMonth;
                Is_Change = true;
                update_date_text();
            }

        };


        new DatePickerDialog(add_retour_achat_rapide.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Builds a Calendar from Ye, Mo - 1 and Jo and shows it as dd/MM/yyyy; Locale.US keeps the
     * digits and pattern independent of the app language.
     */
    private void update_date_text() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText text_date = findViewById(R.id.inpute_date);
        int mnth = Mo - 1;

        Calendar cc = Calendar.getInstance();
        cc.set(Calendar.YEAR, Ye);
        cc.set(Calendar.MONTH, mnth);
        cc.set(Calendar.DAY_OF_MONTH, Jo);


        text_date.setText(sdf.format(cc.getTime()));
        date_chooser = true;

    }

    /**
     * Looks the party up by id through DB's Get_Fourn. When found it sets ID_FORN, writes the name
     * and shows the check mark; when not found, including id 0, it clears the text and shows the
     * arrow but leaves ID_FORN as it was. Exceptions show a toast tagged "- 4 !".
     */
    public void Ini_Forn(int ide_forn) {

        try {
            DB db = new DB(add_retour_achat_rapide.this);
            cls_fourn forn = db.Get_Fourn(ide_forn);
            AutoCompleteTextView actv = findViewById(R.id.actv);
            if (forn != null) {
                ID_FORN = ide_forn;
                actv.setText(forn.getRs());
                Set_Drawable_Auto_Complet(true);
            } else {
                actv.setText("");
                Set_Drawable_Auto_Complet(false);
            }
            Clear_Focus_From_Auto_Complet();
        } catch (Exception ex) {
            FancyToast.makeText( add_retour_achat_rapide.this ,ex.getMessage()+" - 4 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();

        }
    }

    /**
     * Decides whether the document may be confirmed. Only stock mode "mode1" with TYPE 2 checks
     * anything: each line goes through Qte_Is_OK, and the first failure shows that product's name
     * and returns false. Mode "mode2", any other mode, and TYPE 1 return true.
     */
    public boolean ALL_Qte_OK(int TYPE) {
        DB_META db_meta=new DB_META( add_retour_achat_rapide.this );
        String mode_stock=db_meta.Get_Stock_Negative();
        if(mode_stock.equals("mode1")==true){
            if(TYPE==1){
                return true;
            }
            else if(TYPE==2){

                DB db=new DB( add_retour_achat_rapide.this );
                for(int i=0;i<ALL_Lign_Achat.size();i++){
                    if(Qte_Is_OK(ALL_Lign_Achat.get(i).getId_produit(),ALL_Lign_Achat.get(i).getColisage()
                            ,ALL_Lign_Achat.get(i).getId_operation())==false){
                        FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.stock_empty)+" : "+db.Get_Produit(ALL_Lign_Achat.get(i).getId_produit()).getDes(),FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();

                        return false;
                    }
                }
                return true;
            }
        }else if(mode_stock.equals("mode2")==true){
            return true;
        }

        return true;
    }

    /**
     * Stock rule for one product: true when the positive total covers the negative total plus this
     * product's quantity in the current operation. With 50 positive, 30 negative and 15 on this
     * document it passes (50 >= 45); with 25 on the document it fails. An exception shows a
     * warning and counts as a failure, which blocks confirmation.
     */
    public boolean Qte_Is_OK(int ide_product,int colisage,int ide_operation) {
        try {
            DB dba = new DB( add_retour_achat_rapide.this );
            double QTE_POSITIVE=0,QTE_NEGATIVE=0,QTE0=0;
            QTE_POSITIVE=dba.Get_Qte_Produit_positive(ide_product);
            QTE_NEGATIVE=dba.Get_Qte_Produit_negative(ide_product);
            QTE0=dba.Get_All_Qte_Mouvement_By_Produit_in_Courant_Operation(ide_product,ide_operation);

            if(QTE_POSITIVE>=(QTE_NEGATIVE+QTE0)){
                return true;
            }
            else{

                return false;
            }
        }catch(Exception ex){
            FancyToast.makeText( add_retour_achat_rapide.this ,""+ex.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

            return false;
        }        }

    /**
     * Binds the active party names to the party field's drop-down. Picking an entry or leaving the
     * field resolves its text to a party through SETE_FORN_INFO, so ALL_forn must be loaded first.
     */
    public void Set_Auto_Complete() {


        String[] ALL_Fourn = new String[ALL_forn.size()];
        for (int x = 0; x < ALL_forn.size(); x++) {
            ALL_Fourn[x] = ALL_forn.get(x).getRs();
        }
        AutoCompleteTextView editText = findViewById(R.id.actv);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( add_retour_achat_rapide.this, R.layout.custom_list_item, R.id.text_view_list_item, ALL_Fourn);
        editText.setAdapter(adapter);

        editText.setOnItemClickListener((parent, view, position, id) -> {
            SETE_FORN_INFO(parent.getItemAtPosition(position).toString());
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The drop-down is requested on focus gain and on focus loss alike.
                editText.showDropDown();
                if (!hasFocus) {
                    hideKeyboard(view);
                    SETE_FORN_INFO(editText.getText().toString());
                }

            }

        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.showDropDown();
            }
        });
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Finds the party whose name equals item exactly; with duplicate names the last match wins. No
     * match sets ID_FORN to 0, and Ini_Forn then clears the field.
     */
    public void SETE_FORN_INFO(String item) {

        int id_item = -1;
        for (int x = 0; x < ALL_forn.size(); x++) {
            if (ALL_forn.get(x).getRs().equals(item)) {
                id_item = x;
            }
        }
        if (id_item != -1) {
            ID_FORN = ALL_forn.get(id_item).getId();
            Ini_Forn(ID_FORN);
        } else {
            ID_FORN = 0;
            Ini_Forn(ID_FORN);
        }
    }

    /**
     * Fills the payment-mode spinner inside vi from DB's Get_All_Mode_Paiement and preselects the
     * entry matching ide_compte, or the first one when none matches. Choosing mode 1 locks the
     * amount at "00", mode 2 locks it at TTC, and any other mode unlocks it; every choice updates
     * Id_Mode.
     */
    public void Ini_Sp_Mode_Paiement(int ide_compte, View vi) {

        try {
            final Spinner list_cat = vi.findViewById(R.id.mode_paiement);
            final EditText montant = vi.findViewById(R.id.inpute_montant);
            List<String> categories = new ArrayList<String>();
            DB bd = new DB( add_retour_achat_rapide.this );
            ALL_Mode_Paiement = new ArrayList<cls_cat_item2>();
            ALL_Mode_Paiement = bd.Get_All_Mode_Paiement();

            cls_cat_item2 CAT = bd.Get_Mode_Paiement(ide_compte);
            int id = 0;
            for (int x = 0; x < ALL_Mode_Paiement.size(); x++) {
                categories.add("" + ALL_Mode_Paiement.get(x).getName());

                if (CAT != null) {
                    if (ALL_Mode_Paiement.get(x).getId() == CAT.getId()) {
                        id = x;
                    }
                } else {
                    id = 0;
                }
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( add_retour_achat_rapide.this, R.layout.list_item2, categories);

            dataAdapter.setDropDownViewResource(R.layout.list_item_down);

            list_cat.setAdapter(dataAdapter);
            list_cat.setSelection(id);
            list_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    // The position of the chosen entry indexes ALL_Mode_Paiement, which has the
                    // same order as the spinner's labels.
                    Id_Mode = ALL_Mode_Paiement.get(list_cat.getSelectedItemPosition()).getId();
                    if (Id_Mode == 1 || Id_Mode == 2) {
                        montant.setEnabled(false);
                        montant.setClickable(false);
                        if (Id_Mode == 1) {
                            montant.setText("00");
                        } else if (Id_Mode == 2) {
                            // Plain string conversion is used here, so a TTC of 12.5 shows as
                            // "12.5" rather than "12.50".
                            montant.setText("" + TTC);
                        }

                    } else {
                        montant.setEnabled(true);
                        montant.setClickable(true);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        } catch (Exception ex) {
            FancyToast.makeText( add_retour_achat_rapide.this ,ex.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();

        }
    }

    /**
     * Sum of the values; 0 for an empty list.
     */
    public double Get_Total_List(ArrayList<Double> ALL_ITEM) {
        double Total = 0;
        for (int x = 0; x < ALL_ITEM.size(); x++) {
            Total = Total + ALL_ITEM.get(x);
        }
        return Total;
    }

    /**
     * Sum of each value plus its percentage from the parallel list: 100 at 20 and 50 at 0 give 120
     * + 50 = 170. Both lists must have the same length and order.
     */
    public double Get_Total_List(ArrayList<Double> ALL_ITEM, ArrayList<Double> ALL_ITEM_TAX) {
        double Total = 0;
        for (int x = 0; x < ALL_ITEM.size(); x++) {
            double Mnt_Ft = (ALL_ITEM.get(x) * ALL_ITEM_TAX.get(x)) / 100;
            Total = Total + ALL_ITEM.get(x) + Mnt_Ft;
        }

        return Total;
    }

    /**
     * Only the percentage parts: the same input gives 20.
     */
    public double Get_Total_TVA(ArrayList<Double> ALL_ITEM, ArrayList<Double> ALL_ITEM_TAX) {
        double Total = 0;
        for (int x = 0; x < ALL_ITEM.size(); x++) {
            double Mnt_Ft = (ALL_ITEM.get(x) * ALL_ITEM_TAX.get(x)) / 100;
            Total = Total + Mnt_Ft;
        }

        return Total;
    }

    /**
     * Recomputes HT, Rms, TVA and TTC from the lines and the global discount field, then writes
     * them to the footer. A line's amount is unit price times pieces (packs times colisage plus
     * loose pieces), less its own discount percent. Example: quantity 2.5 with colisage 12 is 2
     * packs and 6 pieces, 30 pieces; at 1.50 that is 45.00, and a 10% line discount leaves 40.50
     * and adds 4.50 to Rms.
     */
    public void Calcul_Paiement() {
        HT = 0;
        TTC = 0;
        Rms = 0;

        TVA = 0;
        ArrayList<Double> ALL_Col_AMONT = new ArrayList<Double>();
        ArrayList<Double> ALL_COL_TAX = new ArrayList<Double>();
        EditText ht = findViewById(R.id.inpute_ht);
        TextView ttc = findViewById(R.id.totat_ttc);

        EditText tva = findViewById(R.id.inpute_tva);
        EditText remise = findViewById(R.id.inpute_remise);
        EditText get_remise = findViewById(R.id.get_remise);
        double remise_val = 0;
        try {
            // Empty or unreadable input counts as 0.
            remise_val = Double.parseDouble(get_remise.getText().toString().trim());
        } catch (Exception ex) {
        }


        for (int x = 0; x < ALL_Lign_Achat.size(); x++) {

            // Splits this line's quantity into PACK1 and PIECE1, which are read immediately,
            // before anything else can overwrite them.
            EnCoding_Qte2(ALL_Lign_Achat.get(x).getQte(),ALL_Lign_Achat.get(x).getColisage());
            double uni_m=ALL_Lign_Achat.get(x).getPu(),num_m=(PACK1 * ALL_Lign_Achat.get(x).getColisage())+PIECE1,
                    mnt_m=uni_m*num_m,remise_m=0;
            if(ALL_Lign_Achat.get(x).getRemise()>0){
                remise_m=(mnt_m*ALL_Lign_Achat.get(x).getRemise())/100;
                mnt_m=mnt_m-remise_m;
                Rms+=remise_m;
            }

            // Both lists are filled in line order, so index x in either one is line x.
            ALL_COL_TAX.add(x, ALL_Lign_Achat.get(x).getTva());

            ALL_Col_AMONT.add(x, mnt_m);

        }
        if (TYPE_REMISE == 2) {
            // The sum of the rates is positive when at least one line has a rate; the else branch
            // handles documents where none has.
            if(Get_Total_List(ALL_COL_TAX)>0){
                if (remise_val > 0) {
                    // spread the global discount amount over the lines, as a percentage of their total
                    double Total_AMONT = Get_Total_List(ALL_Col_AMONT);
                    for (int x = 0; x < ALL_Col_AMONT.size(); x++) {
                        // Turns the amount into a percent of the discounted total, rounded to two
                        // decimals through df: lines of 60 and 40 with a discount of 10 give
                        // 10.00%, so they become 54 and 36. A zero total gives 0%.
                        double RM = Total_AMONT == 0 ? 0 : remise_val / Total_AMONT * 100;
                        RM = Double.parseDouble(String.valueOf(df.format(RM)).replace(",", "."));


                        double sub = ALL_Col_AMONT.get(x);


                        double New_SUB = (sub * RM) / 100;

                        ALL_Col_AMONT.set(x, ALL_Col_AMONT.get(x) - New_SUB);

                    }
                }
                // Rms gets the entered amount itself, not the sum of the per-line cuts.
                Rms+= remise_val;
                HT = Get_Total_List(ALL_Col_AMONT);
                TTC = Get_Total_List(ALL_Col_AMONT, ALL_COL_TAX);
                TVA = Get_Total_TVA(ALL_Col_AMONT, ALL_COL_TAX);
            }
            else {
                // Without rates the amount comes straight off the total: lines totalling 100 with
                // a discount of 10 give HT and TTC of 90 and TVA of 0.
                HT = Get_Total_List(ALL_Col_AMONT) - remise_val;
                TTC = Get_Total_List(ALL_Col_AMONT) - remise_val;
                Rms += remise_val;
                TVA = 0;

            }

        } else {
            // Percent mode: each line loses remise_val percent and the cut is added to Rms. Lines
            // of 60 and 40 at 5% lose 3 and 2, so HT is 95; with a 20% rate on both, TVA is 19 and
            // TTC 114.
            if (remise_val > 0) {

                for (int x = 0; x < ALL_Col_AMONT.size(); x++) {

                    double sub = ALL_Col_AMONT.get(x);

                    double New_SUB = (sub * remise_val) / 100;
                    Rms += New_SUB;

                    ALL_Col_AMONT.set(x, sub - New_SUB);

                }
            }

            HT = Get_Total_List(ALL_Col_AMONT);
            TTC = Get_Total_List(ALL_Col_AMONT, ALL_COL_TAX);
            TVA = Get_Total_TVA(ALL_Col_AMONT, ALL_COL_TAX);


        }


        // HT, discount and TVA show the currency symbol; the TTC view shows only the number. Each
        // Get_Devise_Symbol call queries DB again.
        ht.setText("" + String.format(Locale.ENGLISH, "%.2f", HT).replace(",", ".")+" "+Get_Devise_Symbol());
        remise.setText("" + String.format(Locale.ENGLISH, "%.2f", Rms).replace(",", ".")+" "+Get_Devise_Symbol());
        tva.setText("" + String.format(Locale.ENGLISH, "%.2f", TVA).replace(",", ".")+" "+Get_Devise_Symbol());
        ttc.setText("" + String.format(Locale.ENGLISH, "%.2f", TTC).replace(",", "."));
    }

    /**
     * Splits a quantity in packs into whole packs and loose pieces. With colisage 1 the fraction
     * is kept to three decimals (2.5 gives 2 and 0.5); otherwise pieces are rounded to a whole
     * number. If rounding reaches a full pack it carries: 1.999 with colisage 12 is 11.988 pieces,
     * rounded to 12, so the result is 2 packs and 0 pieces.
     */
    public void EnCoding_Qte(double QTE, int COLIS) {

        double PA = (int) QTE;
        double SO = QTE - PA;
        double TOT=SO*COLIS;
        PACK = PA;


        if(COLIS==1){
            try{
                PIECE=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f",TOT).replace(",","."));

            }catch(Exception ex){
                Toast.makeText( add_retour_achat_rapide.this ,"Double Value Incorrect",Toast.LENGTH_SHORT).show();
            }
        }else{
            PIECE=(int)Math.round(TOT);
        }

        if(PIECE==COLIS){
            PACK=PACK+1;
            PIECE=0;
        }
    }

    /**
     * Same split as EnCoding_Qte, written to PACK1 and PIECE1 so that one split can feed an amount
     * while the other feeds a displayed quantity.
     */
    public void EnCoding_Qte2(double QTE, int COLIS) {

        double PA1 = (int) QTE;
        double SO1 = QTE - PA1;
        double TOT=SO1*COLIS;
        PACK1 = PA1;

        if(COLIS==1){
            try{
                PIECE1=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f",TOT).replace(",","."));

            }catch(Exception ex){
                Toast.makeText( add_retour_achat_rapide.this ,"Double Value Incorrect",Toast.LENGTH_SHORT).show();
            }

        }else{
            PIECE1 =(int) Math.round(TOT);
        }

        if(PIECE1==COLIS){
            PACK1=PACK1+1;
            PIECE1=0;
        }
    }

    /**
     * Resets the print text gathered by row rendering, then sets a fresh adapter over
     * ALL_Lign_Achat; rows rebuild their print text as the list draws them.
     */
    public void Show_All_Lign_Retour_Achat() {
        ListView Lst_Produit = findViewById(R.id.list_data);

        try {
            Content_BILL = "";
            BILL_Array = new ArrayList<String>();
            Lst_Produit.setAdapter(new Listresource_Lign_Achat( add_retour_achat_rapide.this, ALL_Lign_Achat));
        } catch (Exception ex) {
            Toast.makeText( add_retour_achat_rapide.this, "Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Edits line tem at index pos. With colisage 1 the pack field holds the whole quantity to
     * three decimals and pieces are disabled; otherwise the quantity is shown split into whole
     * packs and pieces by DB's EnCoding_Qte2. Empty fields count as 0. Every field is parsed
     * before the line is touched, so a bad number shows an error and leaves the line as it was.
     */
    public void Show_Alert_Details_Mouvement(final cls_mouvement tem, final int pos) {
        LayoutInflater alertDialogInflater2 = LayoutInflater.from( add_retour_achat_rapide.this );
        final View dialogSIgn2 = alertDialogInflater2.inflate(R.layout.alert_update_row0, null);
        final View inflater2 = alertDialogInflater2.inflate(R.layout.view_tit, null);
        TextView content_txt2 = inflater2.findViewById(R.id.txt_tit);
        ImageView content_img2 = inflater2.findViewById(R.id.icon_tit);

        TextView colisage = dialogSIgn2.findViewById(R.id.colisage);
        final EditText pak = dialogSIgn2.findViewById(R.id.pack);

        final EditText pic = dialogSIgn2.findViewById(R.id.piece);
        final EditText unit = dialogSIgn2.findViewById(R.id.inpute_pu);
        final EditText remise = dialogSIgn2.findViewById(R.id.inpute_remise);
        final EditText tva = dialogSIgn2.findViewById(R.id.inpute_tva);
        content_txt2.setText(getString(R.string.details));
        if (tem.getColisage() == 1) {
            pic.setEnabled(false);
            pak.setText("" + String.format(Locale.ENGLISH, "%.3f", tem.getQte()).replace(",", "."));
            pic.setText("" + 0);

        }else{
            DB db=new DB( add_retour_achat_rapide.this );
            cls_obj_qte obj=db.EnCoding_Qte2(tem.getQte(),tem.getColisage());
            pak.setText(""+(int)obj.getPACK());
            pic.setText(""+(int)obj.getPIECE());
        }
        colisage.setText("" + Get_Colisage_Format(tem.getId_produit()));

        unit.setText("" + String.format(Locale.ENGLISH, "%.2f", tem.getPu()).replace(",", "."));
        remise.setText("" + String.format(Locale.ENGLISH, "%.2f", tem.getRemise()).replace(",", "."));
        tva.setText("" + String.format(Locale.ENGLISH, "%.2f", tem.getTva()).replace(",", "."));
        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder( add_retour_achat_rapide.this );
        alertDialogBuilder2.setView(dialogSIgn2);
        alertDialogBuilder2.setIcon(R.drawable.ic_add);
        alertDialogBuilder2.setCustomTitle(inflater2);
        alertDialogBuilder2.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    double PACK = 0, PIECE = 0, QTE = 0, PU = 0, TVA = 0, REMISE = 0;

                    if (pak.getText().toString().trim().equals("") == false) {

                        // Only the pack field turns a comma into a dot before parsing.
                        PACK = Double.parseDouble(pak.getText().toString().replace(",", "."));
                    }
                    if (pic.getText().toString().trim().equals("") == false) {

                        PIECE = Double.parseDouble(pic.getText().toString());
                    }

                    if (unit.getText().toString().trim().equals("") == false) {

                        PU = Double.parseDouble(unit.getText().toString());
                    }

                    if (remise.getText().toString().trim().equals("") == false) {

                        REMISE = Double.parseDouble(remise.getText().toString());
                    }
                    if (tva.getText().toString().trim().equals("") == false) {

                        TVA = Double.parseDouble(tva.getText().toString());
                    }
                    if (tem.getColisage() == 1) {

                        try {
                            // Colisage 1 keeps the pack value to three decimals, so 2.4567 becomes
                            // 2.457.
                            QTE = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", PACK).replace(",", "."));
                        } catch (Exception ex) {
                            Toast.makeText( add_retour_achat_rapide.this ,"Double Value Incorrect",Toast.LENGTH_SHORT).show();
                        }

                    }
                    else {
                        // Quantity back in packs: 2 packs and 6 pieces with colisage 12 give 2 +
                        // 6/12 = 2.5.
                        if (PIECE == 0) {
                            QTE = PACK;
                        } else {
                            QTE = PACK + (PIECE / tem.getColisage());
                        }

                    }
                    tem.setQte(QTE);
                    tem.setPu(PU);
                    tem.setTva(TVA);
                    tem.setRemise(REMISE);
                    // The same object is written back at pos, then the list and totals are rebuilt
                    // from the new values.
                    ALL_Lign_Achat.set(pos, tem);
                    Is_Change = true;
                    Show_All_Lign_Retour_Achat();
                    Calcul_Paiement();
                } catch (Exception ex) {
                    FancyToast.makeText( add_retour_achat_rapide.this ,ex.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();

                }
            }
        });
        alertDialogBuilder2.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        // Focus on the pack field together with the visible soft-input state opens the keyboard
        // there when the dialog shows.
        pak.requestFocus();
        AlertDialog alertDialog2 = alertDialogBuilder2.create();
        alertDialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        alertDialog2.show();
    }

    /**
     * Name of the product's unit category, followed by "[colisage]" when a pack holds more than
     * one piece: colisage 12 appends "[12]", colisage 1 appends nothing.
     */
    public String Get_Colisage_Format(int id_article) {
        DB bd = new DB( add_retour_achat_rapide.this );
        cls_produit PRD = bd.Get_Produit(id_article);
        int CL = PRD.getColisage();
        String U = bd.Get_Cat_Uniter(PRD.getId_cat_u());

        if (CL > 1) {
            U = U + "[" + CL + "]";
        }


        return U;
    }

    /**
     * Same format as Coding_N_DOC but from explicit arguments, so payments can use their own
     * sequence: sequence 4 in month 11 appends "04/11/" and the year.
     */
    public String Coding_N_DOC_Remb(String TABS, int NEXT_Numeration, int ThisMonth, int ThisYear) {
        if (NEXT_Numeration < 10) {
            TABS = TABS + "0" + NEXT_Numeration;
        } else {
            TABS = TABS + NEXT_Numeration;
        }

        if (ThisMonth < 10) {
            TABS = TABS + "/" + "0" + ThisMonth;
        } else {
            TABS = TABS + "/" + ThisMonth;
        }

        TABS = TABS + "/" + ThisYear;

        return TABS;
    }


    /**
     * List adapter for the lines. Each call inflates a new row, computes its amount including
     * discount and rate, shows the quantity as packs[pieces], appends the row's aligned print text
     * and wires deletion and editing. It reads the list it was given, which is ALL_Lign_Achat
     * itself.
     */
    class Listresource_Lign_Achat extends BaseAdapter {
        Context contx;
        ArrayList<cls_mouvement> lstp;

        public Listresource_Lign_Achat(Context c, ArrayList<cls_mouvement> EP) {
            contx = c;
            lstp = EP;
        }

        public int getCount() {

            return lstp.size();
        }

        public Object getItem(int arg0) {

            return lstp.get(arg0);
        }

        public long getItemId(int position) {

            return position;
        }

        /**
         * Holds the views of the row being built; a new one is made for every row and kept in m.
         */
        class mém {
            TextView txt, pu, qte, total;
            ImageView sp;
            LinearLayout content_powi;

        }

        mém m;

        public View getView(final int position, View convertView, ViewGroup parent) {
            m = new mém();
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.item_lign, parent, false);

            m.content_powi = (LinearLayout) row.findViewById(R.id.content);


            m.txt = (TextView) row.findViewById(R.id.txt);


            m.qte = (TextView) row.findViewById(R.id.txtqte);
            m.pu = (TextView) row.findViewById(R.id.txtpu);
            m.total = (TextView) row.findViewById(R.id.txttot);
            m.sp = (ImageView) row.findViewById(R.id.btn_sup);


            final cls_mouvement temp = lstp.get(position);

            // The last row gets its own backgrounds; every background alternates between even and
            // odd positions.
            int total_item = lstp.size();
            int pos_item = position + 1;
            if (total_item == pos_item) {
                if ((position % 2) == 0) {

                    m.content_powi.setBackground(getDrawable(R.drawable.bac33));
                } else {
                    m.content_powi.setBackground(getDrawable(R.drawable.bac34));
                }

            } else {
                if ((position % 2) == 0) {
                    m.content_powi.setBackground(getDrawable(R.drawable.dotteds_line2));
                } else {
                    m.content_powi.setBackground(getDrawable(R.drawable.dotteds_line));
                }
            }

            // PACK1 and PIECE1 give the amount, then EnCoding_Qte fills PACK and PIECE for the
            // quantity text; both split the same quantity, so they agree. Unlike Calcul_Paiement's
            // per-line amounts, this row total already includes the rate.
            EnCoding_Qte2(lstp.get(position).getQte(),lstp.get(position).getColisage());
            double uni_m=lstp.get(position).getPu(),num_m=(PACK1 * temp.getColisage())+PIECE1,
                    mnt_m=uni_m*num_m,remise_m=0,tva_m=0;

            if(temp.getRemise()>0){
                remise_m=(mnt_m*temp.getRemise())/100;
                mnt_m=mnt_m-remise_m;
            }
            if(temp.getTva()>0){
                tva_m=(mnt_m*temp.getTva())/100;
                mnt_m=mnt_m+tva_m;
            }

            EnCoding_Qte(lstp.get(position).getQte(),lstp.get(position).getColisage());
            DB bdd = new DB( add_retour_achat_rapide.this );
            cls_produit PR = bdd.Get_Produit(lstp.get(position).getId_produit());
            m.txt.setText("" + PR.getDes());


            m.pu.setText("" + String.format(Locale.ENGLISH, "%.2f", lstp.get(position).getPu()).replace(",", "."));
            m.total.setText(""+String.format(Locale.ENGLISH,"%.2f",mnt_m).replace(",","."));

            if (lstp.get(position).getColisage() == 1) {
                m.qte.setText("" + String.format(Locale.ENGLISH, "%.3f", lstp.get(position).getQte()).replace(",", "."));
            } else {
                // A zero quantity shows as "0[0]".
                if (PACK == 0 && PIECE == 0) {
                    m.qte.setText("" + 0 + "[" + 0 + "]");
                } else {
                    m.qte.setText("" + (int) PACK + "[" + (int) PIECE + "]");
                }

            }
            // The print text uses "packs-pieces" instead of brackets.
            String DATA_QTE2="";
            if (lstp.get(position).getColisage() == 1) {
                DATA_QTE2="" + String.format(Locale.ENGLISH, "%.3f", lstp.get(position).getQte()).replace(",", ".");
            } else {


                DATA_QTE2 = "" + (int) PACK + "-" + (int) PIECE;

            }
            try {
                String DATA_TOT2="" + String.format(Locale.ENGLISH, "%.2f", mnt_m).replace(",", ".");
                // Layout 1 uses the 80 mm column widths; any other value uses the 56 mm ones.
                if(TYPE_PRINT==1){
                    String DATA_PU2=""+ String.format(Locale.ENGLISH, "%.2f",lstp.get(position).getPu()).replace(",", ".");
                    Get_Text_Align_To_Print_80(PR.getDes(), DATA_QTE2, DATA_PU2, DATA_TOT2);
                }
                else{
                    String DATA_TOT3="" + String.format(Locale.ENGLISH, "%.2f", mnt_m);
                    String DATA_PU3=""+ String.format(Locale.ENGLISH, "%.2f",lstp.get(position).getPu());
                    Get_Text_Align_To_Print_56(PR.getDes(), DATA_QTE2, DATA_PU3, DATA_TOT3);
                }


            } catch (Exception ex) {
                Toast.makeText( add_retour_achat_rapide.this ,"LR 1 "+ex.getMessage(),Toast.LENGTH_SHORT).show();
            }


            // Deleting is refused on a locked document. After confirmation a stored line (id other
            // than 0) is removed through DB's Delete_Mouvement_Depot at once, before the document
            // is saved again, while an unsaved line only leaves the list. The index was captured
            // when the row was drawn, which matches because every change re-renders the list.
            m.sp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (is_confirmer == false) {
                            LayoutInflater alertDialogInflater2 = LayoutInflater.from( add_retour_achat_rapide.this );
                            final View dialogSIgn2 = alertDialogInflater2.inflate(R.layout.alert_item_txt, null);
                            final View inflater2 = alertDialogInflater2.inflate(R.layout.view_tit, null);
                            TextView content_txt2 = inflater2.findViewById(R.id.txt_tit);
                            TextView text_sup = dialogSIgn2.findViewById(R.id.alert_txt);
                            ImageView content_img2 = inflater2.findViewById(R.id.icon_tit);

                            content_txt2.setText(R.string.tt_sup);
                            text_sup.setText(R.string.txt_sup);
                            content_img2.setBackgroundResource(R.drawable.ic_delete2);
                            AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder( add_retour_achat_rapide.this );

                            alertDialogBuilder2.setView(dialogSIgn2);
                            alertDialogBuilder2.setCustomTitle(inflater2);

                            alertDialogBuilder2.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Is_Change = true;
                                    if (temp.getId() == 0) {
                                        ALL_Lign_Achat.remove(position);
                                        Show_All_Lign_Retour_Achat();
                                        Calcul_Paiement();
                                    } else {
                                        bdd.Delete_Mouvement_Depot(temp.getId());
                                        ALL_Lign_Achat.remove(position);
                                        Show_All_Lign_Retour_Achat();
                                        Calcul_Paiement();
                                    }

                                }
                            });
                            alertDialogBuilder2.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                            alertDialogBuilder2.show();
                        } else {
                            FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.achat_code1),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();

                        }
                    } catch (Exception ex) {
                        FancyToast.makeText( add_retour_achat_rapide.this ,ex.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();

                    }
                }
            });

            // Tapping a row of an editable document opens its detail dialog.
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (is_confirmer == false) {
                        Show_Alert_Details_Mouvement(temp, position);
                    }else{
                        FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.achat_code2),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                    }
                }
            });
            return (row);
        }
    }

    /**
     * Validates before confirming, in this order: a non-empty number (trimmed and upper-cased), a
     * party, at least one line, and a number that Existe_NBon does not report as taken. The first
     * failing check shows its warning; the result is true only when all pass.
     */
    public boolean Check_Save_Retour() {
        boolean r = false;
        EditText inpute_nbon = findViewById(R.id.inpute_nreception);

        String NBON = inpute_nbon.getText().toString().trim().toUpperCase();
        if (NBON.equals("") == false) {
            if (ID_FORN > 0) {
                if (ALL_Lign_Achat.size() != 0) {
                    if (Existe_NBon(NBON, ID_Achat) == false) {
                        r = true;
                    } else {
                        FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.r_achat_alert8),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

                    }

                } else {
                    FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.achat_alert3),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

                }
            } else {
                FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.achat_alert2),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

            }
        } else {
            FancyToast.makeText( add_retour_achat_rapide.this ,""+getString(R.string.r_achat_alert1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

        }

        return r;
    }

    /**
     * Saves with state P_ETAT, without messages and without restarting the screen; if any check
     * fails it does nothing. Lines get explicit ids and a new document adopts NEXT_ID_R_ACHAT as
     * ID_Achat, so the in-memory lines and id reflect what was written. op2 relies on this: the
     * following Add_This_Retour updates these rows instead of inserting them a second time.
     */
    public void Save_This_Retour(int P_ETAT,int TYPE_VENTE) {

        EditText inpute_nbon = findViewById(R.id.inpute_nreception);
        EditText get_remise = findViewById(R.id.get_remise);
        double remise_val = 0;

        String NBON = inpute_nbon.getText().toString().trim().toUpperCase();
        try {
            remise_val = Double.parseDouble(get_remise.getText().toString().trim());
        } catch (Exception ex) {
        }
        if (NBON.equals("") == false) {
            if (ID_FORN > 0) {
                if (ALL_Lign_Achat.size() != 0) {
                    if (Existe_NBon(NBON, ID_Achat) == false) {
                        DB db = new DB( add_retour_achat_rapide.this );
                        // Party balance from Get_Solde_Fourn_Sauf for ID_FORN and this id, stored
                        // on the operation.
                        double SOLDE=db.Get_Solde_Fourn_Sauf(ID_FORN,ID_Achat);
                        cls_operation new_ope = new cls_operation(ID_Achat, ID_FORN, NBON, Ye, Mo, Jo, TYPE_OPERATION, TYPE_VENTE, P_ETAT, 0,SOLDE, remise_val, 0, 0);


                        if (ID_Achat > 0) {
                            for (int x = 0; x < ALL_Lign_Achat.size(); x++) {
                                ALL_Lign_Achat.get(x).setId_operation(ID_Achat);
                                if (ALL_Lign_Achat.get(x).getId() == 0) {

                                    // Fetched anew before each insert, so each line's id takes
                                    // account of the lines inserted before it.
                                    int id = db.Get_Next_Id("mouvement_depot") + 1;
                                    ALL_Lign_Achat.get(x).setId(id);
                                    db.Insert_Mouvement_With_Id(ALL_Lign_Achat.get(x));

                                } else {
                                    db.Update_Mouvement_Depot(ALL_Lign_Achat.get(x));
                                }
                            }

                            db.Update_Operation_Depot(new_ope);
                            db.Update_Operation_Type_Remise(new_ope.getId(), TYPE_REMISE);


                        } else {
                            // New document: the order row is written first, then the lines, the
                            // operation with its discount type, and the numbering row that
                            // consumes NEXT_Numeration.
                            db.Insert_Operation_Order(new cls_order_operation(NEXT_ID_R_ACHAT, 1));
                            // The reserved id becomes this instance's ID_Achat, so any later save
                            // here takes the update path.
                            new_ope.setId(NEXT_ID_R_ACHAT);
                            ID_Achat = NEXT_ID_R_ACHAT;
                            for (int x = 0; x < ALL_Lign_Achat.size(); x++) {
                                int id = db.Get_Next_Id("mouvement_depot") + 1;
                                ALL_Lign_Achat.get(x).setId(id);
                                ALL_Lign_Achat.get(x).setId_operation(NEXT_ID_R_ACHAT);
                                db.Insert_Mouvement_With_Id(ALL_Lign_Achat.get(x));
                            }
                            db.Insert_Operation(new_ope,TYPE_REMISE);

                            db.Insert_Numeration(new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth));
                        }



                    }
                }


            }
        }


    }
    /**
     * Saves the document with state P_ETAT (1 from op1, 2 from the confirmation dialog);
     * TYPE_VENTE is stored on the operation and on any payment, and PAIEMENT is the amount to
     * record. It repeats Check_Save_Retour's checks with the same warnings. Existing documents
     * insert their new lines and update the rest; new ones take NEXT_ID_R_ACHAT. Either way the
     * screen restarts on ID_Achat and reloads in its new state.
     */
    public void Add_This_Retour(int P_ETAT,int TYPE_VENTE,double PAIEMENT) {

        EditText inpute_nbon = findViewById(R.id.inpute_nreception);
        EditText get_remise = findViewById(R.id.get_remise);
        double remise_val = 0;

        String NBON = inpute_nbon.getText().toString().trim().toUpperCase();
        try {
            remise_val = Double.parseDouble(get_remise.getText().toString().trim());
        } catch (Exception ex) {
        }
        if (NBON.equals("") == false) {
            if (ID_FORN > 0) {
                if (ALL_Lign_Achat.size() != 0) {
                    if (Existe_NBon(NBON, ID_Achat) == false) {
                        DB db = new DB( add_retour_achat_rapide.this );
                        double SOLDE=db.Get_Solde_Fourn_Sauf(ID_FORN,ID_Achat);
                        cls_operation new_ope = new cls_operation(ID_Achat, ID_FORN, NBON, Ye, Mo, Jo, TYPE_OPERATION, TYPE_VENTE, P_ETAT, 0, SOLDE, remise_val, 0, 0);


                        if (ID_Achat > 0) {
                            for (int x = 0; x < ALL_Lign_Achat.size(); x++) {
                                ALL_Lign_Achat.get(x).setId_operation(ID_Achat);
                                if (ALL_Lign_Achat.get(x).getId() == 0) {

                                    // Lines without an id are inserted through Insert_Mouvement,
                                    // which is not given an explicit id.
                                    db.Insert_Mouvement(ALL_Lign_Achat.get(x));
                                } else {
                                    db.Update_Mouvement_Depot(ALL_Lign_Achat.get(x));
                                }
                            }

                            db.Update_Operation_Depot(new_ope);
                            db.Update_Operation_Type_Remise(new_ope.getId(), TYPE_REMISE);
                            if(P_ETAT==1){
                                FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.r_achat_alert),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }
                            else if(P_ETAT==2){
                                // A state-2 save with a positive amount records a payment with a
                                // number from this month's sequence for TYPE_PAIEMENT, its own
                                // order row and id, and the document date Ye, Mo and Jo. A zero
                                // amount records no payment but still reports success.
                                if (PAIEMENT > 0) {
                                    Calendar cc = Calendar.getInstance();
                                    int jo = cc.get(Calendar.DAY_OF_MONTH);
                                    int mo = cc.get(Calendar.MONTH);
                                    int ye = cc.get(Calendar.YEAR);
                                    int NEXT_Numeration_Pay = db.Get_Next_Numeration_paiement(TYPE_PAIEMENT,ThisMonth,ThisYear);
                                    String NUMERO_DOCUMENT = Coding_N_DOC_Remb(db.Get_Paiement_Type(TYPE_PAIEMENT).getLabel(), NEXT_Numeration_Pay, ThisMonth, ThisYear);
                                    // The payment's order row is created with 2, where the
                                    // document's order row uses 1.
                                    int id_paiement = db.Get_Next_Id("order_operation") + 1;
                                    db.Insert_Operation_Order(new cls_order_operation(id_paiement, 2));
                                    cls_paiement new_pa = new cls_paiement( id_paiement,ID_FORN, ID_Achat, Id_Caise, TYPE_PAIEMENT, TYPE_VENTE, PAIEMENT, Ye, Mo, Jo, 2, NUMERO_DOCUMENT, 0, 0, 0 ,"");
                                    cls_numeration m_doc0 = new cls_numeration(0, TYPE_PAIEMENT, NEXT_Numeration_Pay, ThisYear, ThisMonth);
                                    db.Insert_Paiement(new_pa);
                                    db.Insert_Numeration_Paiement(m_doc0);
                                }
                                    FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.r_achat_alert9),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }

                            // A new instance reloads everything from DB, so a state-2 save comes
                            // back locked.
                            Intent shop = new Intent( add_retour_achat_rapide.this, add_retour_achat_rapide.class);

                            shop.putExtra("ID", ID_Achat);

                            startActivity(shop);
                            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                        } else {
                            db.Insert_Operation_Order(new cls_order_operation(NEXT_ID_R_ACHAT, 1));
                            new_ope.setId(NEXT_ID_R_ACHAT);
                            ID_Achat = NEXT_ID_R_ACHAT;
                            for (int x = 0; x < ALL_Lign_Achat.size(); x++) {
                                ALL_Lign_Achat.get(x).setId_operation(NEXT_ID_R_ACHAT);
                                db.Insert_Mouvement(ALL_Lign_Achat.get(x));
                            }
                            // Inserted together with the discount type; the numbering row that
                            // follows consumes NEXT_Numeration.
                            db.Insert_Operation(new_ope,TYPE_REMISE);

                            db.Insert_Numeration(new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth));
                            if(P_ETAT==1){
                                FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.r_achat_alert),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }
                            else if(P_ETAT==2){
                                // Same payment recording as for an existing document, but dated
                                // today and numbered without zero padding: sequence 7 in month 3
                                // gives the label, "7/3/" and the year.
                                if (PAIEMENT > 0) {
                                    Calendar cc = Calendar.getInstance();
                                    int jo = cc.get(Calendar.DAY_OF_MONTH);
                                    int mo = cc.get(Calendar.MONTH) + 1;
                                    int ye = cc.get(Calendar.YEAR);
                                    int NEXT_Numeration_Pay = db.Get_Next_Numeration_paiement(TYPE_PAIEMENT,ThisMonth,ThisYear);
                                    String NUMERO_DOCUMENT = db.Get_Paiement_Type(TYPE_PAIEMENT).getLabel() + NEXT_Numeration_Pay + "/" + ThisMonth + "/" + ThisYear;
                                    int id_paiement = db.Get_Next_Id("order_operation") + 1;
                                    db.Insert_Operation_Order(new cls_order_operation(id_paiement, 2));
                                    cls_paiement new_pa = new cls_paiement(id_paiement,ID_FORN, ID_Achat, Id_Caise, TYPE_PAIEMENT, TYPE_VENTE, PAIEMENT, ye, mo, jo, 2, NUMERO_DOCUMENT, 0, 0, 0 ,"");
                                    cls_numeration m_doc0 = new cls_numeration(0, TYPE_PAIEMENT, NEXT_Numeration_Pay, ThisYear, ThisMonth);
                                    db.Insert_Paiement(new_pa);
                                    db.Insert_Numeration_Paiement(m_doc0);
                                }
                                FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.r_achat_alert9),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }

                            Intent shop = new Intent( add_retour_achat_rapide.this, add_retour_achat_rapide.class);
                            shop.putExtra("ID", ID_Achat);
                            startActivity(shop);
                            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                        }



                    }else{
                        FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.r_achat_alert8),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

                    }
                } else {
                    FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.achat_alert3),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

                }


            } else {
                FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.achat_alert2),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

            }

        } else {
            FancyToast.makeText( add_retour_achat_rapide.this ,getString(R.string.r_achat_alert1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

        }
    }

    /**
     * Asks DB's Get_Operation_Depot_Unique_by_NBon for an operation with this number, passing the
     * current id along; any record returned counts as a clash.
     */
    public boolean Existe_NBon(String NBon, int id_achat) {

        DB bd = new DB( add_retour_achat_rapide.this );

        cls_operation vent = bd.Get_Operation_Depot_Unique_by_NBon(NBon, id_achat);
        if (vent != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With unsaved changes (Is_Change) the user must confirm before leaving. Either way the list
     * screen is started and this screen is finished.
     */
    @Override
    public void onBackPressed() {

        if (Is_Change) {
            FancyAlertDialog.Builder
                    .with( add_retour_achat_rapide.this )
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
                            // FLAG_ACTIVITY_CLEAR_TOP returns to a list screen already in the task
                            // and closes every screen above it, including instances of this one
                            // started by earlier saves.
                            Intent i = new Intent( add_retour_achat_rapide.this, List_retour_achat.class);
                            startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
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


        } else {
            Intent i = new Intent( add_retour_achat_rapide.this, List_retour_achat.class);
            startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }
    }

    /**
     * Symbol of DB's currency, or "" when none is set.
     */
    public String Get_Devise_Symbol(){
        DB bd=new DB( add_retour_achat_rapide.this );
        cls_devise devise=bd.Get_Devise();
        if(devise!=null){
            return devise.getSymbol();
        }
        return "";
    }

    /**
     * Enables (true) or disables the scan button and the number, date, party, product and global
     * discount fields together. The line list and the discount switch are guarded by is_confirmer
     * instead.
     */
    public void Set_UI_Enable(boolean Is_CONF){
        EditText nreception=findViewById(R.id.inpute_nreception);
        EditText date=findViewById(R.id.inpute_date);
        AutoCompleteTextView actv=findViewById(R.id.actv);
        AutoCompleteTextView actv2=findViewById(R.id.actv2);
        EditText get_remise=findViewById(R.id.get_remise);
        ImageView btn_read_code=findViewById(R.id.read_code);
        btn_read_code.setEnabled(Is_CONF);
        btn_read_code.setClickable(Is_CONF);
        nreception.setEnabled(Is_CONF);
        nreception.setClickable(Is_CONF);
        date.setEnabled(Is_CONF);
        date.setClickable(Is_CONF);
        actv.setEnabled(Is_CONF);
        actv.setClickable(Is_CONF);
        actv2.setEnabled(Is_CONF);
        actv2.setClickable(Is_CONF);
        get_remise.setEnabled(Is_CONF);
        get_remise.setClickable(Is_CONF);
    }

    /**
     * Builds the bitmap entry list for the configured width and hands it to the matching Do_Print;
     * in text mode the senders build their own text. Layouts other than 1 and 2 do nothing. This
     * is also the restart point after Bluetooth is enabled or the permission is granted.
     */
    public  void Print_This_BL(){
        if(TYPE_PRINT==1){
            try {
                Do_Print_80(GET_BILL_80_Array());
            } catch (Exception ex) {
                Toast.makeText( add_retour_achat_rapide.this, "XC " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        else if(TYPE_PRINT==2){
            try {
                Do_Print_56(GET_BILL_56_Array());
            } catch (Exception ex) {
                Toast.makeText( add_retour_achat_rapide.this, " "+ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The document date as dd/MM/yyyy, built the same way as update_date_text.
     */
    public String Get_Date_Text() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText text_date = findViewById(R.id.inpute_date);
        int mnth = Mo - 1;
        Calendar cc = Calendar.getInstance();
        cc.set(Calendar.YEAR, Ye);
        cc.set(Calendar.MONTH, mnth);
        cc.set(Calendar.DAY_OF_MONTH, Jo);


        return sdf.format(cc.getTime());

    }

    /**
     * Builds the 80 mm receipt as ESC/POS formatted text with [C] and [L] alignment tags and
     * 47-character rules. Each line prints as a numbered description over a centered Coding_Lign2
     * summary. Totals, payment mode and balances appear only for a confirmed document and use
     * whatever Calcul_Paiement last stored.
     */
    public  String GET_BILL_80() {
        String CONTENT = "";

        DB bd = new DB( add_retour_achat_rapide.this);
        DB_META db_meta = new DB_META( add_retour_achat_rapide.this);
        EditText ref = findViewById(R.id.inpute_nreception);
        cls_fourn fo=bd.Get_Fourn(ID_FORN);
        cls_info_company inf=db_meta.Get_Info_Company();
        cls_paiement pa=bd.Get_Paiement_By_Operation(ID_Achat);

        CONTENT = CONTENT + "[C] <font size='tall'>" +inf.getName() + "</font>";
        CONTENT = CONTENT + "\n[C]" + "===============================================";
        CONTENT = CONTENT + "\n[L]" + getString(R.string.forn) + fo.getRs();
        CONTENT = CONTENT + "\n[L]" +getString(R.string.operation)+getString(R.string.achat_item3) + " ";
        CONTENT = CONTENT + "\n[L]" + getString(R.string.txt_nbl) + ref.getText().toString().trim() + " ";
        CONTENT = CONTENT + "\n[L]" + getString(R.string.date) + Get_Date_Text() + " ";
        CONTENT = CONTENT + "\n[L]" + getString(R.string.info_mobile1)+" : "+inf.getMobile1() + "  ";
        CONTENT = CONTENT + "\n[L]" + getString(R.string.info_mobile2)+" : "+inf.getMobile2()  + "  ";
        CONTENT = CONTENT + "\n";
        CONTENT = CONTENT + "[L]-----------------------------------------------";


        CONTENT = CONTENT +"\n"  + "[C]"
                + getString(R.string.stock_item1) + "         "

                + getString(R.string.tt_qte2) + "    "
                + getString(R.string.tt_pu) + "    " +getString(R.string.tt_total)+ "    "
        ;



        CONTENT = CONTENT + "\n";
        CONTENT = CONTENT + "[L]-----------------------------------------------";
        for (int x = 0; x < ALL_Lign_Achat.size(); x++) {
            cls_produit PR = bd.Get_Produit(ALL_Lign_Achat.get( x ).getId_produit());
            CONTENT = CONTENT + "\n[L]" +((x+1)+")"+PR.getDes());
            CONTENT = CONTENT + "\n[C]" +Coding_Lign2(ALL_Lign_Achat.get(x)) ;
            CONTENT = CONTENT + "\n[L]-----------------------------------------------";
        }
        CONTENT = CONTENT + "\n";

        if(is_confirmer ==true){
            CONTENT = CONTENT + "\n[L]" + getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", HT) + " "+Get_Devise_Symbol() ;
            CONTENT = CONTENT + "\n[L]" + getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", Rms) + " "+Get_Devise_Symbol();
            CONTENT = CONTENT + "\n[L]" + getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", TVA) + " "+Get_Devise_Symbol();
            CONTENT = CONTENT + "\n[L]" + getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", TTC) + " "+Get_Devise_Symbol();
            CONTENT = CONTENT + "\n";
            // Both balances come from Get_Solde_Fourn_Befor_Date_And_Order for this party, id and
            // date; a type-5 payment adds its value to the second figure, while a type-3 payment
            // only names the mode.
            double SOLDE_AV=0,SOLDE_AP=0;
            SOLDE_AV=bd.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);
            SOLDE_AP=bd.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);
            String MODE_PAI="";
            if(pa!=null){
                if(pa.getType_paiement()==5){
                    SOLDE_AP=SOLDE_AP+pa.getValeur();
                    MODE_PAI=getString(R.string.methode_retour1);
                }
                else  if(pa.getType_paiement()==3){
                    MODE_PAI=getString(R.string.methode_retour2);
                }
            }
            CONTENT = CONTENT + "\n[L]" + getString(R.string.mode_paiement) + "  " + MODE_PAI;
            CONTENT = CONTENT + "\n[L]" + getString(R.string.info_solde6) +"  "+String.format(Locale.ENGLISH, "%.2f", SOLDE_AV)+" "+Get_Devise_Symbol();
            CONTENT = CONTENT + "\n[L]" + getString(R.string.info_solde4) +"  "+String.format(Locale.ENGLISH, "%.2f", SOLDE_AP)+" "+Get_Devise_Symbol();
        }
        CONTENT = CONTENT + "\n";
        CONTENT = CONTENT + "[L]-----------------------------------------------";

        // Address and footer print only when their flags are 1, followed by a rule if either
        // printed.
        if (inf.getAdr_ok() == 1) {
            CONTENT = CONTENT + "\n[C]" + inf.getAdr()  + "";
        }
        if (inf.getFooter_ok() == 1) {
            CONTENT = CONTENT + "\n[C]" + inf.getFooter() + "";
        }
        if (inf.getAdr_ok() == 1 || inf.getFooter_ok()==1){
            CONTENT = CONTENT + "\n[L]-----------------------------------------------";
        }
        CONTENT = CONTENT + "\n[C]"+getString(R.string.devoloper_par)+"";
        CONTENT = CONTENT + "\n[C]"+getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4)+"";
        CONTENT = CONTENT + "\n[L]-----------------------------------------------";
        // The receipt ends with blank lines after the last rule.
        CONTENT=CONTENT+"\n\n\n ";


        return CONTENT;
    }
    /**
     * Same content as GET_BILL_80 laid out for 56 mm paper, with 31-character rules and tighter
     * header spacing.
     */
    public  String GET_BILL_56() {
        String CONTENT = "";

        DB bd = new DB( add_retour_achat_rapide.this);
        DB_META db_meta = new DB_META( add_retour_achat_rapide.this);
        EditText ref = findViewById(R.id.inpute_nreception);
        cls_fourn fo=bd.Get_Fourn(ID_FORN);
        cls_info_company inf=db_meta.Get_Info_Company();
        cls_paiement pa=bd.Get_Paiement_By_Operation(ID_Achat);

        CONTENT = CONTENT + "[C]<font size='tall'>" +inf.getName() + "</font> ";
        CONTENT = CONTENT + "\n[C]" + "===============================";
        CONTENT = CONTENT + "\n[L]" + getString(R.string.forn) + fo.getRs();
        CONTENT = CONTENT + "\n[L]" +getString(R.string.operation)+getString(R.string.achat_item3) + " ";
        CONTENT = CONTENT + "\n[L]" + getString(R.string.txt_nbl) + ref.getText().toString().trim() + " ";
        CONTENT = CONTENT + "\n[L]" + getString(R.string.date) + Get_Date_Text() + " ";
        CONTENT = CONTENT + "\n[L]" + getString(R.string.info_mobile1)+" : "+inf.getMobile1() + "  ";
        CONTENT = CONTENT + "\n[L]" + getString(R.string.info_mobile2)+" : "+inf.getMobile2()  + "  ";
        CONTENT = CONTENT + "\n";
        CONTENT = CONTENT + "[L]-------------------------------";


        CONTENT = CONTENT +"\n"  + "[C]"
                + getString(R.string.stock_item1) + "    "

                + getString(R.string.tt_qte2) + "  "
                + getString(R.string.tt_pu) + "  " +getString(R.string.tt_total)+ "  "
        ;



        CONTENT = CONTENT + "\n";
        CONTENT = CONTENT + "\n [L]-------------------------------";
        for (int x = 0; x < ALL_Lign_Achat.size(); x++) {
            cls_produit PR = bd.Get_Produit(ALL_Lign_Achat.get( x).getId_produit());
            CONTENT = CONTENT + "\n[L]" +((x+1)+")"+PR.getDes()) + "";
            CONTENT = CONTENT + "\n[C]" +Coding_Lign2(ALL_Lign_Achat.get(x)) ;
            CONTENT = CONTENT + "\n[L]-------------------------------";
        }
        CONTENT = CONTENT + "\n";

        if(is_confirmer ==true){
            CONTENT = CONTENT + "\n[L]" + getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", HT) + " "+Get_Devise_Symbol() ;
            CONTENT = CONTENT + "\n[L]" + getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", Rms) + " "+Get_Devise_Symbol();
            CONTENT = CONTENT + "\n[L]" + getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", TVA) + " "+Get_Devise_Symbol();
            CONTENT = CONTENT + "\n[L]" + getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", TTC) + " "+Get_Devise_Symbol();
            CONTENT = CONTENT + "\n";
            double SOLDE_AV=0,SOLDE_AP=0;
            SOLDE_AV=bd.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);
            SOLDE_AP=bd.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);
            String MODE_PAI="";
            if(pa!=null){
                if(pa.getType_paiement()==5){
                    SOLDE_AP=SOLDE_AP+pa.getValeur();
                    MODE_PAI=getString(R.string.methode_retour1);
                }
                else  if(pa.getType_paiement()==3){
                    MODE_PAI=getString(R.string.methode_retour2);
                }
            }
            CONTENT = CONTENT + "\n[L]" + getString(R.string.mode_paiement) + "  " + MODE_PAI;
            CONTENT = CONTENT + "\n[L]" + getString(R.string.info_solde6) +"  "+String.format(Locale.ENGLISH, "%.2f", SOLDE_AV)+" "+Get_Devise_Symbol();
            CONTENT = CONTENT + "\n[L]" + getString(R.string.info_solde4) +"  "+String.format(Locale.ENGLISH, "%.2f", SOLDE_AP)+" "+Get_Devise_Symbol();
        }
        CONTENT = CONTENT + "\n";
        CONTENT = CONTENT + "[L]-------------------------------";

        if (inf.getAdr_ok() == 1) {
            CONTENT = CONTENT + "\n[C]" + inf.getAdr()  + "";
        }
        if (inf.getFooter_ok() == 1) {
            CONTENT = CONTENT + "\n[C]" + inf.getFooter() + "";
        }
        if (inf.getAdr_ok() == 1 || inf.getFooter_ok()==1){
            CONTENT = CONTENT + "\n[L] -------------------------------";
        }
        CONTENT = CONTENT + "\n[C]"+getString(R.string.devoloper_par)+"";
        CONTENT = CONTENT + "\n[C]"+getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4)+"";
        CONTENT = CONTENT + "\n[L]-------------------------------";
        CONTENT=CONTENT+"\n\n\n ";


        return CONTENT;
    }

    /**
     * Builds the 80 mm receipt as entries for bitmap printing: the senders turn positions 1 and 2
     * into images and print position 3 as text. Every text part carries the language's mark.
     * Totals and balances appear only for a confirmed document.
     */
    public  ArrayList<cls_obj_print> GET_BILL_80_Array() {
        ArrayList<cls_obj_print> ALL=new ArrayList<>();
        DB bd = new DB( add_retour_achat_rapide.this);
        DB_META db_meta = new DB_META( add_retour_achat_rapide.this);
        EditText ref = findViewById(R.id.inpute_nreception);
        cls_fourn fo=bd.Get_Fourn(ID_FORN);
        cls_info_company inf=db_meta.Get_Info_Company();

        cls_paiement pa=bd.Get_Paiement_By_Operation(ID_Achat);

        // position 1: start-aligned image, 2: centered image, 3: plain text
        ALL.add(new cls_obj_print(3,"\n"));
        // The company name is printed centered as an image.
        ALL.add(new cls_obj_print(2,""+inf.getName()));

        ALL.add(new cls_obj_print(3,"===============================================" ));
        ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.forn) + fo.getRs() ));
        ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.achat_item3) ));
        ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl) + ref.getText().toString().trim() ));
        ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date) + Get_Date_Text() ));
        ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+inf.getMobile1()));
        ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+inf.getMobile2()));
        ALL.add(new cls_obj_print(3,"-----------------------------------------------"));




        ALL.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang)+getString(R.string.Produit1)+ "     -   " +
                Unicode_Format_Map.get(Lang)+getString(R.string.tt_qte2) + " - "
                + Unicode_Format_Map.get(Lang)+getString(R.string.tt_pu) + " - " +Unicode_Format_Map.get(Lang)+getString(R.string.tt_total)+ "   "));
        ALL.add(new cls_obj_print(3,"-----------------------------------------------"));
        for (int x = 0; x < ALL_Lign_Achat.size(); x++) {
            cls_produit PR = bd.Get_Produit(ALL_Lign_Achat.get( x).getId_produit());
            ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+(x + 1) + ")" + PR.getDes()));
            ALL.add(new cls_obj_print(2,Coding_Lign2(ALL_Lign_Achat.get(x))));
            ALL.add(new cls_obj_print(3,"-----------------------------------------------"));
        }

        if(is_confirmer ==true){
            ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ht) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", HT) + " "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol() ));
            ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_remise) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", Rms) + " "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_tva) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", TVA) + " "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", TTC) + " "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            ALL.add(new cls_obj_print(3,"\n"));
            // Balance after equals payment minus TTC plus balance before: before 500, TTC 120 and
            // a payment of 120 leave 500, and no payment leaves 380. The text builders compute
            // their second figure by adding a type-5 payment instead.
            double SOLDE=0,SOLDE_AP=0,PAIED=0;

            if(pa!=null){
                PAIED=pa.getValeur();
            }
            SOLDE=bd.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);
            SOLDE_AP=PAIED-TTC+SOLDE;
            ALL.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6) +"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f", SOLDE)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            ALL.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde5) +"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f", PAIED)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            ALL.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4) +"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f", SOLDE_AP)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
        }
        ALL.add(new cls_obj_print(3,"-----------------------------------------------"));

        if (inf.getAdr_ok() == 1) {
            // Address and footer are centered images, each only when its flag is 1.
            ALL.add(new cls_obj_print(2, inf.getAdr()));
        }
        if (inf.getFooter_ok() == 1) {
            ALL.add(new cls_obj_print(2, inf.getFooter()));
        }
        if (inf.getAdr_ok() == 1 || inf.getFooter_ok()==1){
            ALL.add(new cls_obj_print(3,"-----------------------------------------------"));
        }

        String text=Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);
        ALL.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        ALL.add(new cls_obj_print(2, text));
        ALL.add(new cls_obj_print(3,"-----------------------------------------------"));


        return ALL;
    }

    /**
     * Same entries as GET_BILL_80_Array for 56 mm paper, with 31-character rules and one extra
     * rule after the lines.
     */
    public  ArrayList<cls_obj_print> GET_BILL_56_Array() {
        ArrayList<cls_obj_print> ALL=new ArrayList<>();
        DB bd = new DB( add_retour_achat_rapide.this);
        DB_META db_meta = new DB_META( add_retour_achat_rapide.this);
        EditText ref = findViewById(R.id.inpute_nreception);
        cls_fourn fo=bd.Get_Fourn(ID_FORN);
        cls_info_company inf=db_meta.Get_Info_Company();

        cls_paiement pa=bd.Get_Paiement_By_Operation(ID_Achat);

        // position 1: start-aligned image, 2: centered image, 3: plain text
        ALL.add(new cls_obj_print(3,"\n"));
        ALL.add(new cls_obj_print(2,""+inf.getName()));

        ALL.add(new cls_obj_print(3,"===============================" ));
        ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.forn) + fo.getRs() ));
        ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.achat_item3) ));
        ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl) + ref.getText().toString().trim() ));
        ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date) + Get_Date_Text() ));
        ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+inf.getMobile1()));
        ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+inf.getMobile2()));
        ALL.add(new cls_obj_print(3,"-------------------------------"));




        ALL.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang)+getString(R.string.Produit1)+ "  -  " +
                Unicode_Format_Map.get(Lang)+getString(R.string.tt_qte2) + " - "
                + Unicode_Format_Map.get(Lang)+getString(R.string.tt_pu) + " - " +Unicode_Format_Map.get(Lang)+getString(R.string.tt_total)+ "  "));
        ALL.add(new cls_obj_print(3,"-------------------------------"));
        for (int x = 0; x < ALL_Lign_Achat.size(); x++) {
            cls_produit PR = bd.Get_Produit(ALL_Lign_Achat.get( x).getId_produit());
            ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+(x + 1) + ")" + PR.getDes()));
            ALL.add(new cls_obj_print(2,Coding_Lign2(ALL_Lign_Achat.get(x))));
            ALL.add(new cls_obj_print(3,"-------------------------------"));
        }
        ALL.add(new cls_obj_print(3,"-------------------------------"));
        if(is_confirmer ==true){
            ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ht) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", HT) + " "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol() ));
            ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_remise) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", Rms) + " "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_tva) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", TVA) + " "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            ALL.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc) + "   " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", TTC) + " "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            ALL.add(new cls_obj_print(3,"\n"));
            double SOLDE=0,SOLDE_AP=0,PAIED=0;

            if(pa!=null){
                PAIED=pa.getValeur();
            }
            SOLDE=bd.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);
            SOLDE_AP=PAIED-TTC+SOLDE;
            ALL.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6) +"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f", SOLDE)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            ALL.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde5) +"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f", PAIED)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            ALL.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4) +"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f", SOLDE_AP)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
        }
        ALL.add(new cls_obj_print(3,"-------------------------------"));

        if (inf.getAdr_ok() == 1) {
            ALL.add(new cls_obj_print(2, inf.getAdr()));
        }
        if (inf.getFooter_ok() == 1) {
            ALL.add(new cls_obj_print(2, inf.getFooter()));
        }
        if (inf.getAdr_ok() == 1 || inf.getFooter_ok()==1){
            ALL.add(new cls_obj_print(3,"-------------------------------"));
        }

        String text=Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);
        ALL.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        ALL.add(new cls_obj_print(2, text));
        ALL.add(new cls_obj_print(3,"-------------------------------"));

        return ALL;
    }

    /**
     * One line's print summary "quantity * unit price = amount". The amount applies the line
     * discount, then the rate: 2.5 packs of colisage 12 are 30 pieces, at 1.50 give 45.00, a 10%
     * discount leaves 40.50 and a 20% rate makes 48.60, printed "2[6] * 1.50 = 48.60". Colisage 1
     * prints the quantity with three decimals instead.
     */
    public  String Coding_Lign2(cls_mouvement tmp) {
        String TABLE = "";

        int PACK = (int)tmp.getQte();
        double SO = tmp.getQte() - PACK;

        double pi=SO*tmp.getColisage();
        double PIECE=0;
        // Same split and carry as EnCoding_Qte, done on locals so the shared PACK and PIECE fields
        // stay untouched.
        if(tmp.getColisage()==1){
            String Value_DB="0.0";
            try {
                Value_DB= String.format(Locale.ENGLISH,"%.3f",pi).replace(",",".");
                PIECE = Double.parseDouble(Value_DB);
            } catch (Exception ex) {

            }
        }else{
            PIECE = (int)Math.round(pi);
        }
        if (PIECE == tmp.getColisage()) {
            PACK = PACK + 1;
            PIECE = 0;
        }

        double unit = tmp.getPu();
        double pack = PACK;
        double piece = PIECE;
        double num_col = tmp.getColisage();
        double tot_lign = (pack * num_col) + piece;

        double mnt = unit * tot_lign;
        double rm = 0;
        if (tmp.getRemise() > 0) {
            rm = (mnt * tmp.getRemise()) / 100;
            mnt = mnt - rm;
        }
        double tva = 0;
        if (tmp.getTva() > 0) {
            tva = (mnt * tmp.getTva()) / 100;
            mnt = mnt + tva;
        }

        String QTE="";
        if(tmp.getColisage()==1){
            QTE=""+ String.format( Locale.ENGLISH,"%.3f",tmp.getQte()).replace(",",".");
        }else{
            if(pack==0&&piece==0){
                QTE=""+0+"["+0+"]";
            }
            else{

                QTE=""+(int)pack+"["+(int)piece+"]";
            }

        }

        TABLE = QTE + " * "
                + String.format( Locale.ENGLISH,"%.2f",tmp.getPu()).replace(",",".") + " = "

                + String.format( Locale.ENGLISH,"%.2f",mnt).replace(",",".")

        ;

        return TABLE;
    }

    /**
     * Appends one HTML table row per line to ALL_ROW, so the caller empties it first. Columns are
     * code, description, quantity, unit, unit price, rate, discount percent and the amount
     * including discount and rate. The quantity is "packs-[pieces]", or three decimals for
     * colisage 1, split through DB's EnCoding_Qte2.
     */
    public  void Get_ALL_PDF_Row() {
        for (int x = 0; x < ALL_Lign_Achat.size(); x++) {
            DB bd = new DB( add_retour_achat_rapide.this );
            cls_produit PR = bd.Get_Produit(ALL_Lign_Achat.get(x).getId_produit());
            String unit = "";

            unit = bd.Get_Cat_Uniter(PR.getId_cat_u());
            if (PR.getColisage() > 1) {
                unit = unit + "[" + PR.getColisage() + "]";
            }
            cls_obj_qte CD = bd.EnCoding_Qte2(ALL_Lign_Achat.get(x).getQte(), ALL_Lign_Achat.get(x).getColisage());
            double uni_m=ALL_Lign_Achat.get(x).getPu(),num_m=(CD.getPACK() * ALL_Lign_Achat.get(x).getColisage())+CD.getPIECE(),
                    mnt_m=uni_m*num_m,remise_m=0,tva_m=0;
            if(ALL_Lign_Achat.get(x).getRemise()>0){
                remise_m=(mnt_m*ALL_Lign_Achat.get(x).getRemise())/100;
                mnt_m=mnt_m-remise_m;
            }
            if(ALL_Lign_Achat.get(x).getTva()>0){
                tva_m=(mnt_m*ALL_Lign_Achat.get(x).getTva())/100;
                mnt_m=mnt_m+tva_m;
            }
            String DATA_TOT="" + String.format(Locale.ENGLISH, "%.2f", mnt_m).replace(",", ".");

            String DATA_QTE="";
            if (ALL_Lign_Achat.get(x).getColisage() == 1) {
                DATA_QTE=""+String.format( Locale.ENGLISH,"%.3f",ALL_Lign_Achat.get(x).getQte()).replace(",",".");
            } else {
                DATA_QTE=""+(int)CD.getPACK()+"-["+(int)CD.getPIECE()+"]";
            }

            String row = "";
            row = row + "<tr>";
            row = row + "<td>" + PR.getCode() + "</td>";
            row = row + "<td>" + PR.getDes() + "</td>";
            row = row + "<td>" + Unicode_Format_Map.get("fr") + DATA_QTE + "</td>";
            row = row + "<td>" +Unicode_Format_Map.get("fr")+ unit+ "</td>";
            row = row + "<td>" + ((String.format( Locale.ENGLISH,"%.2f",ALL_Lign_Achat.get(x).getPu()))) + "</td>";
            row = row + "<td>" + (String.format( Locale.ENGLISH,"%.2f",ALL_Lign_Achat.get(x).getTva())) + "</td>";
            row = row + "<td>" + (String.format( Locale.ENGLISH,"%.2f",ALL_Lign_Achat.get(x).getRemise())) + "</td>";
            row = row + "<td>" + DATA_TOT + "</td>";
            row = row + "</tr>";
            ALL_ROW = ALL_ROW + row;
        }
    }

    /**
     * Exports the confirmed document as a PDF. It fills invoice template 11 from DB_INVOICE by
     * replacing placeholder words: direction, header lines, column titles, the rows from
     * Get_ALL_PDF_Row in place of "nabil", totals, payment mode, balances and footers. The number
     * comes from the saved operation, while lines and totals come from memory. Generation reports
     * through a listener, and success opens pdf_viewer2.
     */
    public  void This_R_Achat_TO_PDF() {
        DB_INVOICE db_invoice = new DB_INVOICE( add_retour_achat_rapide.this );
        DB db=new DB( add_retour_achat_rapide.this );
        DB_META meta=new DB_META( add_retour_achat_rapide.this );
        cls_fourn fo=db.Get_Fourn(ID_FORN);
        cls_info_company inf=meta.Get_Info_Company();
        cls_operation ope=db.Get_Operation_Depot(ID_Achat);
        cls_paiement pa=db.Get_Paiement_By_Operation(ID_Achat);
        String CONTENT = db_invoice.GET_INVOICE(11);
        try {


            // TEXT DIRECTION
            if (Lang.equals("ar") == true) {
                CONTENT = CONTENT.replace("XXX_DIR", "rtl");
            } else {
                CONTENT = CONTENT.replace("XXX_DIR", "ltr");
            }

            // HEADER TAG
            CONTENT = CONTENT.replace("header_text1", "" + inf.getName());
            CONTENT = CONTENT.replace("header_text2", Unicode_Format_Map.get(Lang)+ getString(R.string.forn)+ " "+ fo.getRs());
            CONTENT = CONTENT.replace("header_text3", Unicode_Format_Map.get(Lang)+ getString(R.string.operation) + " " + getString(R.string.achat_item3));
            CONTENT = CONTENT.replace("header_text4", Unicode_Format_Map.get(Lang)+ getString(R.string.txt_nbl) + ope.getNBon());
            CONTENT = CONTENT.replace("header_text5", Unicode_Format_Map.get(Lang)+ getString(R.string.date) + Get_Date_Text());
            CONTENT = CONTENT.replace("header_text6",Unicode_Format_Map.get(Lang)+ getString(R.string.info_phone1)+" : "+ inf.getMobile1());
            CONTENT = CONTENT.replace("header_text7", Unicode_Format_Map.get(Lang)+ getString(R.string.info_phone2)+" : "+ inf.getMobile2());

            // HEADER TABLE
            CONTENT = CONTENT.replace("tb_tit1", getString(R.string.info_code));
            CONTENT = CONTENT.replace("tb_tit2", getString(R.string.Produit3));
            CONTENT = CONTENT.replace("tb_tit3", getString(R.string.tt_qte2));
            CONTENT = CONTENT.replace("tb_tit4", getString(R.string.alert_uniter));
            CONTENT = CONTENT.replace("tb_tit5", getString(R.string.tt_pu));
            CONTENT = CONTENT.replace("tb_tit6", getString(R.string.tva3));
            CONTENT = CONTENT.replace("tb_tit7", getString(R.string.remise4));
            CONTENT = CONTENT.replace("tb_tit8", getString(R.string.total2));

            // Emptied before filling, because Get_ALL_PDF_Row appends.
            ALL_ROW = "";
            Get_ALL_PDF_Row();
            CONTENT = CONTENT.replace("nabil", ALL_ROW);

            // FOOTER TABLE
            CONTENT = CONTENT.replace("footer_text1", Unicode_Format_Map.get(Lang)+ getString(R.string.total_ht) + "  " + String.format(Locale.ENGLISH, "%.2f", HT) + " "+Get_Devise_Symbol());
            CONTENT = CONTENT.replace("footer_text2", Unicode_Format_Map.get(Lang)+ getString(R.string.total_remise) + "  " + String.format(Locale.ENGLISH, "%.2f", Rms) + " "+Get_Devise_Symbol());
            CONTENT = CONTENT.replace("footer_text3", Unicode_Format_Map.get(Lang)+ getString(R.string.total_tva) + "  " + String.format(Locale.ENGLISH, "%.2f", TVA) + " "+Get_Devise_Symbol());
            CONTENT = CONTENT.replace("footer_text4", Unicode_Format_Map.get(Lang)+ getString(R.string.total_ttc) + "  " + String.format(Locale.ENGLISH, "%.2f", TTC) + " "+Get_Devise_Symbol());
            double SOLDE = 0, SOLDE_AP = 0;
            // Same balance rule as the text receipt: the second figure adds a type-5 payment's
            // value.
            SOLDE = db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN, ID_Achat, Ye, Mo, Jo);
            SOLDE_AP = db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN, ID_Achat, Ye, Mo, Jo);
            String MODE_PAI="";
            if (pa != null) {
                if (pa.getType_paiement() == 5) {
                    SOLDE_AP = SOLDE_AP + pa.getValeur();
                    MODE_PAI=getString(R.string.methode_retour1);
                } else if (pa.getType_paiement() == 3) {
                    MODE_PAI=getString(R.string.methode_retour2);
                }
            }
            CONTENT = CONTENT.replace("footer_text5",Unicode_Format_Map.get(Lang)+ getString(R.string.mode_paiement) +MODE_PAI);
            CONTENT = CONTENT.replace("footer_text6", Unicode_Format_Map.get(Lang)+ getString(R.string.info_solde6) + "  " + String.format(Locale.ENGLISH, "%.2f", SOLDE) + " "+Get_Devise_Symbol());
            CONTENT = CONTENT.replace("footer_text7", Unicode_Format_Map.get(Lang)+ getString(R.string.info_solde4) + "  " + String.format(Locale.ENGLISH, "%.2f", SOLDE_AP) + " "+Get_Devise_Symbol());


            String ftr2="";
            ftr2=Unicode_Format_Map.get(Lang)+ getString(R.string.devoloper_par)+" <br> "+
                    Unicode_Format_Map.get(Lang)+ getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4);
            String ftr="";
            if(inf.getAdr_ok()==1){
                ftr=ftr+inf.getAdr();
            }
            // The break separates address and footer only when both are shown.
            if(inf.getAdr_ok()==1&&inf.getFooter_ok()==1){
                ftr=ftr+" <br> ";
            }
            if(inf.getFooter_ok()==1){
                ftr=ftr+inf.getFooter();

            }
            CONTENT = CONTENT.replace("footer_text8",ftr);
            CONTENT = CONTENT.replace("footer_text9",ftr2);


            // A random name makes every export a new file; the viewer receives that name without
            // ".pdf" and the type "BL_Retour_Achat".
            String UUIDD = UUID.randomUUID().toString();

            String name_pdf = "BL_Retour_Achat_" + UUIDD;

            String MyFileStr = "/data/data/" + getPackageName() + "/databases/" + name_pdf + ".pdf";

            File myFile = new File(MyFileStr);


            PDFUtil.generatePDFFromHTML(getApplicationContext(), myFile, CONTENT, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {

                    Intent i = new Intent( add_retour_achat_rapide.this, pdf_viewer2.class);
                    i.putExtra("name_pdf", name_pdf);
                    i.putExtra("type_pdf", "BL_Retour_Achat");

                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception exception) {
                    FancyToast.makeText( add_retour_achat_rapide.this ,"!! " + exception.getMessage(),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            });

        } catch (Exception ex) {
            FancyToast.makeText( add_retour_achat_rapide.this ,"!! " + ex.getMessage(),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();

        }

    }

    /**
     * Lays out one line's description, quantity, unit price and total in columns 18, 8, 6 and 10
     * characters wide. Each value is cut into chunks of its width; a short last chunk is padded
     * with ALL_VIDS.get(width minus its length), so "Sugar" gets ALL_VIDS.get(13), fourteen pads.
     * Missing cells are filled with ALL_VIDS.get(width), and rows blank in every column are
     * skipped. Rows go to Content_BILL and to a fresh BILL_Array.
     */
    public  void Get_Text_Align_To_Print_80(String tiatle, String qte, String unite, String total) {

        String Content_LE = "";


        ArrayList<String> Colonne_1 = new ArrayList<String>();
        ArrayList<String> Colonne_2 = new ArrayList<String>();
        ArrayList<String> Colonne_3 = new ArrayList<String>();
        ArrayList<String> Colonne_4 = new ArrayList<String>();
        BILL_Array = new ArrayList<String>();
        int DEBUT = 0, FN = 18;
        String ligne = tiatle;
        for (int i = 0; i < ligne.length(); ) {
            if (FN <= ligne.length()) {
                Colonne_1.add(ligne.substring(DEBUT, FN));
            } else {

                // A 23-character description yields chunk 0 to 18 and then a 5-character chunk
                // padded with ALL_VIDS.get(13).
                int Size = FN - (ligne.length());
                Colonne_1.add(ligne.substring(DEBUT, (ligne.length())) + ALL_VIDS.get(Size));

            }
            i = i + 18;
            DEBUT = DEBUT + 18;
            FN = FN + 18;

        }


        DEBUT = 0;
        FN = 8;

        ligne = qte;
        for (int i = 0; i < ligne.length(); ) {
            if (FN <= ligne.length()) {
                Colonne_2.add(ligne.substring(DEBUT, FN));
            } else {

                int Size = FN - (ligne.length());
                Colonne_2.add(ligne.substring(DEBUT, (ligne.length())) + ALL_VIDS.get(Size));

            }
            i = i + 8;
            DEBUT = DEBUT + 8;
            FN = FN + 8;

        }

        DEBUT = 0;
        FN = 6;

        ligne = unite;
        for (int i = 0; i < ligne.length(); ) {
            if (FN <= ligne.length()) {
                Colonne_3.add(ligne.substring(DEBUT, FN));
            } else {

                int Size = FN - (ligne.length());
                Colonne_3.add(ligne.substring(DEBUT, (ligne.length())) + ALL_VIDS.get(Size));

            }

            i = i + 6;
            DEBUT = DEBUT + 6;
            FN = FN + 6;

        }


        DEBUT = 0;
        FN = 10;

        ligne = total;
        for (int i = 0; i < ligne.length(); ) {
            if (FN <= ligne.length()) {
                Colonne_4.add(ligne.substring(DEBUT, FN));
            } else {

                int Size = FN - (ligne.length());
                Colonne_4.add(ligne.substring(DEBUT, (ligne.length())) + ALL_VIDS.get(Size));

            }

            i = i + 10;
            DEBUT = DEBUT + 10;
            FN = FN + 10;

        }

        // The row count is that of the longest column.
        int ALL_L = Colonne_1.size();
        if (Colonne_3.size() > ALL_L)
            ALL_L = Colonne_3.size();
        if (Colonne_2.size() > ALL_L)
            ALL_L = Colonne_2.size();
        if (Colonne_4.size() > ALL_L)
            ALL_L = Colonne_4.size();
        for (int x = 0; x < ALL_L; x++) {
            String ligne1 = ALL_VIDS.get(18);
            String ligne2 = ALL_VIDS.get(8);
            String ligne3 = ALL_VIDS.get(6);
            String ligne4 = ALL_VIDS.get(10);

            if (x < Colonne_1.size()) {
                ligne1 = Colonne_1.get(x);
            }
            if (x < Colonne_2.size()) {
                ligne2 = Colonne_2.get(x);
            }
            if (x < Colonne_3.size()) {
                ligne3 = Colonne_3.get(x);
            }
            if (x < Colonne_4.size()) {
                ligne4 = Colonne_4.get(x);
            }
            if (ligne1.trim().equals("") == false || ligne2.trim().equals("") == false || ligne3.trim().equals("") == false || ligne4.trim().equals("") == false) {

                // Cells are joined with two spaces after the description and one between the
                // others, after the language mark.
                ligne = Unicode_Format_Map.get(Lang)+ligne1 + "  " + ligne2 + " " + ligne3 + " " + ligne4;
                Content_LE = Content_LE + "\n[L]" + ligne;

                BILL_Array.add(ligne);

            }

        }

        Content_BILL = Content_BILL + "" + Content_LE;
    }

    /**
     * Same layout as Get_Text_Align_To_Print_80 with columns 12, 5, 4 and 7 characters wide.
     */
    public  void Get_Text_Align_To_Print_56(String tiatle, String qte, String unite, String total) {

        String Content_LE = "";


        ArrayList<String> Colonne_1 = new ArrayList<String>();
        ArrayList<String> Colonne_2 = new ArrayList<String>();
        ArrayList<String> Colonne_3 = new ArrayList<String>();
        ArrayList<String> Colonne_4 = new ArrayList<String>();
        BILL_Array = new ArrayList<String>();
        int DEBUT = 0, FN = 12;
        String ligne = tiatle;
        for (int i = 0; i < ligne.length(); ) {
            if (FN <= ligne.length()) {
                Colonne_1.add(ligne.substring(DEBUT, FN));
            } else {

                int Size = FN - (ligne.length());
                Colonne_1.add(ligne.substring(DEBUT, (ligne.length())) + ALL_VIDS.get(Size));

            }
            i = i + 12;
            DEBUT = DEBUT + 12;
            FN = FN + 12;

        }


        DEBUT = 0;
        FN = 5;

        ligne = qte;
        for (int i = 0; i < ligne.length(); ) {
            if (FN <= ligne.length()) {
                Colonne_2.add(ligne.substring(DEBUT, FN));
            } else {

                int Size = FN - (ligne.length());
                Colonne_2.add(ligne.substring(DEBUT, (ligne.length())) + ALL_VIDS.get(Size));

            }
            i = i + 5;
            DEBUT = DEBUT + 5;
            FN = FN + 5;

        }

        DEBUT = 0;
        FN = 4;

        ligne = unite;
        for (int i = 0; i < ligne.length(); ) {
            if (FN <= ligne.length()) {
                Colonne_3.add(ligne.substring(DEBUT, FN));
            } else {

                int Size = FN - (ligne.length());
                Colonne_3.add(ligne.substring(DEBUT, (ligne.length())) + ALL_VIDS.get(Size));

            }

            i = i + 4;
            DEBUT = DEBUT + 4;
            FN = FN + 4;

        }


        DEBUT = 0;
        FN = 7;

        ligne = total;
        for (int i = 0; i < ligne.length(); ) {
            if (FN <= ligne.length()) {
                Colonne_4.add(ligne.substring(DEBUT, FN));
            } else {

                int Size = FN - (ligne.length());
                Colonne_4.add(ligne.substring(DEBUT, (ligne.length())) + ALL_VIDS.get(Size));

            }

            i = i + 7;
            DEBUT = DEBUT + 7;
            FN = FN + 7;

        }

        int ALL_L = Colonne_1.size();
        if (Colonne_3.size() > ALL_L)
            ALL_L = Colonne_3.size();
        if (Colonne_2.size() > ALL_L)
            ALL_L = Colonne_2.size();
        if (Colonne_4.size() > ALL_L)
            ALL_L = Colonne_4.size();
        for (int x = 0; x < ALL_L; x++) {
            String ligne1 = ALL_VIDS.get(12);
            String ligne2 = ALL_VIDS.get(5);
            String ligne3 = ALL_VIDS.get(4);
            String ligne4 = ALL_VIDS.get(7);

            if (x < Colonne_1.size()) {
                ligne1 = Colonne_1.get(x);
            }
            if (x < Colonne_2.size()) {
                ligne2 = Colonne_2.get(x);
            }
            if (x < Colonne_3.size()) {
                ligne3 = Colonne_3.get(x);
            }
            if (x < Colonne_4.size()) {
                ligne4 = Colonne_4.get(x);
            }
            if (ligne1.trim().equals("") == false || ligne2.trim().equals("") == false || ligne3.trim().equals("") == false || ligne4.trim().equals("") == false) {

                ligne = Unicode_Format_Map.get(Lang)+ligne1 + "  " + ligne2 + " " + ligne3 + " " + ligne4;
                Content_LE = Content_LE + "\n[L]" + ligne;

                BILL_Array.add(ligne);

            }

        }

        Content_BILL = Content_BILL + "" + Content_LE;
    }


    /**
     * Non-cancelable progress dialog kept in alert_dialog so handler can close it when the print
     * thread reports.
     */
    public void Show_Progress(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder( this);
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from( this);
        View view = inflater.inflate(R.layout.layout_loading_dialog, null);

        TextView text= view.findViewById(R.id.txt);
        text.setText(msg);
        builder.setView(view);
        alert_dialog= builder.create();
        alert_dialog.show();
    }

    /**
     * Prints GET_BILL_80 to the device at mac on a new thread through an EscPosPrinter set to 203
     * dpi, 80 mm and 47 characters per line. The outcome goes to handler: 1 printed, 2 failed
     * (after disconnecting), 3 no device. The progress dialog is shown before the thread starts.
     */
    public void Send_Print_80(BluetoothAdapter mBluetoothAdapter,String mac) {
        BluetoothDevice mBP = mBluetoothAdapter.getRemoteDevice(mac);

        final BluetoothConnection selectedDevice = new BluetoothConnection(mBP);
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (selectedDevice != null) {
                    EscPosPrinter printer = null;
                    try {
                        printer = new EscPosPrinter(selectedDevice, 203, 80f, 47);

                        final String P_TXT = GET_BILL_80();
                        printer.printFormattedText(P_TXT);
                        handler.sendEmptyMessage(1);

                        printer.disconnectPrinter();
                    } catch (Exception ex) {
                        if (printer != null) printer.disconnectPrinter();
                        handler.sendEmptyMessage(2);

                    }

                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();

    }

    /**
     * Same as Send_Print_80 with GET_BILL_56 on 56 mm paper at 31 characters per line.
     */
    public void Send_Print_56(BluetoothAdapter mBluetoothAdapter,String mac) {
        BluetoothDevice mBP = mBluetoothAdapter.getRemoteDevice(mac);

        final BluetoothConnection selectedDevice = new BluetoothConnection(mBP);
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (selectedDevice != null) {
                    EscPosPrinter printer = null;
                    try {
                        printer = new EscPosPrinter(selectedDevice, 203, 56f, 31);

                        final String P_TXT = GET_BILL_56();
                        printer.printFormattedText(P_TXT);
                        handler.sendEmptyMessage(1);

                        printer.disconnectPrinter();
                    } catch (Exception ex) {
                        if (printer != null) printer.disconnectPrinter();
                        handler.sendEmptyMessage(2);

                    }

                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();

    }

   /**
    * Created with the activity on the main thread, so its messages run there and may update views.
    * It always dismisses the progress dialog, then shows the outcome: 1 success, 2 print error, 3
    * no printer connection; other codes only dismiss.
    */
   Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int IS_OK = msg.what;
            dismissProgressDialog();
            if(IS_OK==1){
                FancyToast.makeText( add_retour_achat_rapide.this ,""+getString(R.string.printer_ok),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();

            }
            else if(IS_OK==2){
                FancyToast.makeText( add_retour_achat_rapide.this ,""+getString(R.string.printer_err1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

            }
            else if(IS_OK==3){
                FancyToast.makeText( add_retour_achat_rapide.this ,""+getString(R.string.no_conect_printer),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

            }
        }
    };

    /**
     * Does nothing when no progress dialog was created.
     */
    private void dismissProgressDialog() {
        if (alert_dialog!= null) {
            alert_dialog.dismiss();
        }
    }

    /**
     * Entry point for 80 mm printing. Without the BLUETOOTH permission it only requests it; with
     * no adapter it warns; with Bluetooth off it asks to enable it. The first and last cases stop
     * here and printing restarts from Print_This_BL when the answer comes back. Otherwise it
     * prints to the configured address in text or bitmap mode, or opens the device chooser when no
     * address is configured.
     */
    public void Do_Print_80(ArrayList<cls_obj_print> lst_print) {

        DB_META db_meta = new DB_META( add_retour_achat_rapide.this );
        cls_printer prt=db_meta.Get_Conf_Printer();
        try {
            if (ContextCompat.checkSelfPermission( add_retour_achat_rapide.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions( add_retour_achat_rapide.this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);


            } else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), ENABLE_BLUETOOTH);


                    } else {

                        if (prt.getMac().equals("") == false) {
                            if(MODE_Print==1){
                                Send_Print_80(mBluetoothAdapter,prt.getMac());
                            }else{
                                Send_Print_Img88(mBluetoothAdapter,prt.getMac(),lst_print);
                            }
                        } else {
                            Show_Filter_BT(mBluetoothAdapter,80);
                        }
                    }


                } else {
                    Toast.makeText( add_retour_achat_rapide.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();

                }
            }
        }catch(Exception ex){
            Toast.makeText( add_retour_achat_rapide.this, "ERT : "+ex.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }
    /**
     * Same flow as Do_Print_80 for 56 mm paper.
     */
    public void Do_Print_56(ArrayList<cls_obj_print> lst_print) {

        DB_META db_meta = new DB_META( add_retour_achat_rapide.this);
        cls_printer prt=db_meta.Get_Conf_Printer();
        try {
            if (ContextCompat.checkSelfPermission( add_retour_achat_rapide.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions( add_retour_achat_rapide.this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);


            } else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), ENABLE_BLUETOOTH);


                    } else {

                        if (prt.getMac().equals("") == false) {
                            if(MODE_Print==1){
                                Send_Print_56(mBluetoothAdapter,prt.getMac());
                            }else{
                                Send_Print_Img56(mBluetoothAdapter,prt.getMac(),lst_print);
                            }
                        } else {
                            Show_Filter_BT(mBluetoothAdapter,56);
                        }
                    }


                } else {
                    Toast.makeText( add_retour_achat_rapide.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();

                }
            }
        }catch(Exception ex){
            Toast.makeText( add_retour_achat_rapide.this, "Ert : "+ex.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Bitmap printing on 80 mm paper. Each entry becomes one formatted line: position 1 a text
     * image aligned right for "ar" and left otherwise, 2 a centered image, 3 plain text aligned
     * the same way; other positions are skipped. Images come from getBitmap and are converted with
     * PrinterTextParserImg.bitmapToHexadecimalString for this printer. Outcomes go to handler as
     * in Send_Print_80.
     */
    public void Send_Print_Img88(BluetoothAdapter mBluetoothAdapter,String mac, ArrayList<cls_obj_print> tmpSplitList) {
        BluetoothDevice mBP = mBluetoothAdapter.getRemoteDevice(mac);

        final BluetoothConnection selectedDevice = new BluetoothConnection(mBP);
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (selectedDevice != null) {
                    EscPosPrinter printer = null;
                    try {
                        printer = new EscPosPrinter(selectedDevice, 203, 80f, 47);

                        String text = "";

                        for (int aa = 0; aa < tmpSplitList.size(); aa++) {
                            if (tmpSplitList.get(aa).getPosition() == 1) {
                                if(Lang.equals("ar")==true){
                                    text = text + "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(aa).getContent())) + "</img>\n";
                                }
                                else {
                                    text = text + "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(aa).getContent())) + "</img>\n";
                                }

                            } else if (tmpSplitList.get(aa).getPosition() == 2) {
                                text = text + "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(aa).getContent())) + "</img>\n";
                            }
                            else if(tmpSplitList.get(aa).getPosition()==3){

                                if(Lang.equals("ar")==true){
                                    text = text + "[R]"+tmpSplitList.get(aa).getContent() + "\n";
                                }else {
                                    text = text + "[L]"+tmpSplitList.get(aa).getContent() + "\n";
                                }
                            }


                        }


                        printer.printFormattedText(text);
                        handler.sendEmptyMessage(1);

                        printer.disconnectPrinter();
                    } catch (Exception ex) {
                        if (printer != null) printer.disconnectPrinter();
                        handler.sendEmptyMessage(2);

                    }

                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();

    }
    /**
     * Same as Send_Print_Img88 on 56 mm paper at 31 characters per line.
     */
    public void Send_Print_Img56(BluetoothAdapter mBluetoothAdapter,String mac, ArrayList<cls_obj_print> tmpSplitList) {
        BluetoothDevice mBP = mBluetoothAdapter.getRemoteDevice(mac);

        final BluetoothConnection selectedDevice = new BluetoothConnection(mBP);
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (selectedDevice != null) {
                    EscPosPrinter printer = null;
                    try {
                        printer = new EscPosPrinter(selectedDevice, 203, 56f, 31);

                        String text = "";

                        for (int aa = 0; aa < tmpSplitList.size(); aa++) {
                            if (tmpSplitList.get(aa).getPosition() == 1) {
                                if(Lang.equals("ar")==true){
                                    text = text + "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(aa).getContent())) + "</img>\n";
                                }
                                else {
                                    text = text + "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(aa).getContent())) + "</img>\n";
                                }

                            } else if (tmpSplitList.get(aa).getPosition() == 2) {
                                text = text + "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(aa).getContent())) + "</img>\n";
                            }
                            else if(tmpSplitList.get(aa).getPosition()==3){

                                if(Lang.equals("ar")==true){
                                    text = text + "[R]"+tmpSplitList.get(aa).getContent() + "\n";
                                }else {
                                    text = text + "[L]"+tmpSplitList.get(aa).getContent() + "\n";
                                }
                            }


                        }


                        printer.printFormattedText(text);
                        handler.sendEmptyMessage(1);

                        printer.disconnectPrinter();
                    } catch (Exception ex) {
                        if (printer != null) printer.disconnectPrinter();
                        handler.sendEmptyMessage(2);

                    }

                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }


    /**
     * Draws the text at 26 px on white with its top at y = 0. The bitmap is the text bounds plus
     * 80 px wide and the bounds height, at least 1 px.
     */
    private Bitmap getBitmap(String text) {
        Paint paint = new Paint();
        paint.setTextSize(26);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setAntiAlias(true);
        int width = bounds.width() + 80;
        int height = Math.max(1, bounds.height());
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        // Drawing the baseline at -bounds.top lifts the glyphs to row 0: a top of -20 puts the
        // baseline at y = 20.
        canvas.drawText(text, 0, -bounds.top, paint);

        return bmp;
    }

    /**
     * On Android 12 and later, without BLUETOOTH_CONNECT it only requests the permission (code 33) and leaves ALL_DEVICE
     * empty this time. Paired devices are listed with name, address and 1.
     */
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter) {
        try {
            ALL_DEVICE = new ArrayList<cls_printer>();
            BluetoothAdapter mBluetooth = BluetoothAdapter.getDefaultAdapter();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 33);


            } else {
                Set<BluetoothDevice> pairedDevices = mBluetooth.getBondedDevices();

                // An empty paired set leaves ALL_DEVICE empty and shows the null_device warning.
                if (pairedDevices.size() > 0) {

                    for (BluetoothDevice device : pairedDevices) {
                        ALL_DEVICE.add(new cls_printer(device.getName(), device.getAddress(), 1));
                    }
                } else {
                    FancyToast.makeText( add_retour_achat_rapide.this ,""+getString(R.string.null_device),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();

                }
            }


        } catch (Exception ex) {
            FancyToast.makeText( add_retour_achat_rapide.this ,""+ex.getMessage(),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();

        }
    }

    /**
     * Opens the printer chooser for width Pri_Size (80 or 56). The device list is read before the
     * dialog is built; with no devices the list gets no adapter and only Cancel remains. The
     * dialog is kept in dialog_select_printer so a row tap can close it.
     */
    public void Show_Filter_BT(BluetoothAdapter mBluetoothAdapter,int Pri_Size) {

        LayoutInflater alertDialogInflater2 = LayoutInflater.from( this );
        final View dialogSIgn2 = alertDialogInflater2.inflate(R.layout.alert_choix_bt, null);
        final View inflater2 = alertDialogInflater2.inflate(R.layout.view_tit, null);
        ALL_DEVICE = new ArrayList<cls_printer>();
        Get_All_Device(mBluetoothAdapter);
        TextView content_txt2 = inflater2.findViewById(R.id.txt_tit);
        ImageView content_img2 = inflater2.findViewById(R.id.icon_tit);
        ListView Lst_Produit = dialogSIgn2.findViewById(R.id.list_person);
        content_img2.setBackground(getDrawable(R.drawable.ic_printer3));
        content_txt2.setText(getString(R.string.select_printer2));





        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder( this );
        alertDialogBuilder2.setView(dialogSIgn2);
        alertDialogBuilder2.setCustomTitle(inflater2);
        if (ALL_DEVICE.size() > 0) {
            Lst_Produit.setAdapter(new Listresource_BT( this, ALL_DEVICE, mBluetoothAdapter, Pri_Size));
        }

        alertDialogBuilder2.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        dialog_select_printer= alertDialogBuilder2.create();
        dialog_select_printer.show();
    }

    /**
     * Chooser rows showing each device's name and address. A tap closes the chooser and prints to
     * that address with the chosen width and the current MODE_Print; the address is passed
     * straight to the sender for this one print.
     */
    class Listresource_BT extends BaseAdapter {

        Context contx;
        ArrayList<cls_printer> lstp;
        BluetoothAdapter mBluetoothAdapter;
        int Print_Size ;


        public Listresource_BT(Context c, ArrayList<cls_printer> EP, BluetoothAdapter mBluetoothAdapter, int taille) {
            contx = c;
            this.mBluetoothAdapter = mBluetoothAdapter;
            this.lstp = EP;
            Print_Size = taille;
        }

        public int getCount() {

            return lstp.size();
        }

        public Object getItem(int arg0) {

            return lstp.get(arg0);
        }

        public long getItemId(int position) {

            return position;
        }

        /**
         * Holds the two views of the row being built.
         */
        class mém {
            TextView nom, adr;


        }

        mém m;

        public View getView(final int position, View convertView, ViewGroup parent) {
            m = new mém();
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.item_printer2, parent, false);

            m.nom = (TextView) row.findViewById(R.id.txt_name);
            m.adr = (TextView) row.findViewById(R.id.txt_mac);
            final cls_printer temp = lstp.get(position);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Printing from a row only happens while the chooser reference is set, which
                    // Show_Filter_BT does before any row can be tapped.
                    if (dialog_select_printer != null) {
                        dialog_select_printer.dismiss();
                        // Print_Size picks the 80 mm or 56 mm sender; in bitmap mode the entry
                        // list is built at tap time from the current state.
                        if (Print_Size == 80) {
                            if(MODE_Print==1){
                                Send_Print_80(mBluetoothAdapter, temp.getMac());
                            }else{
                                Send_Print_Img88(mBluetoothAdapter, temp.getMac(),GET_BILL_80_Array());
                            }

                        } else if (Print_Size == 56) {
                            if(MODE_Print==1){
                                Send_Print_56(mBluetoothAdapter, temp.getMac());
                            }else{
                                Send_Print_Img56(mBluetoothAdapter, temp.getMac(),GET_BILL_56_Array());
                            }

                        }

                    }
                }
            });
            m.nom.setText(temp.getName());
            m.adr.setText(temp.getMac());
            return (row);
        }
    }


}
