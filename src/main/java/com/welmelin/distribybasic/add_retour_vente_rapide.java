/*
 * Runs the screen that creates, edits, confirms, reopens, prints and exports a customer
 * sales-return document stored as operation type 4. onCreate reads the ID, id_client and type
 * extras and wires the buttons, then Ini_All_Data_Sp either loads the stored operation and its
 * lines into ALL_Lign_Vente or prepares a new number and date. Every change to the lines, the
 * tariff, the discount or its type goes through Calcul_Paiement, which recomputes the shared
 * totals HT, Rms, TVA and TTC. The confirmation dialog, the tickets and the PDF later read those
 * totals. is_confirmer, set from the stored status, gates all editing, and saving or reopening
 * starts a new instance of this screen on the same document id. Printing passes permission,
 * adapter, enable and device checks before a worker thread sends ESC/POS text or bitmap rows and
 * reports back through handler.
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

/**
 * Holds the whole return screen in one class: the header fields, the editable lines in
 * ALL_Lign_Vente, the computed totals and the print state all live in the fields below, so most
 * methods read and write the same members instead of passing values to each other.
 */
public class add_retour_vente_rapide extends Activity {
    /**
     * English symbols, so users of df can parse its output in every app language.
     */
    private static final DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
    /**
     * ID_Vente is 0 for a document not yet stored and becomes NEXT_ID_R_VENTE on the first save.
     * ID_Tour stays 0 unless the screen was opened with type 1 and a current tour exists.
     */
    int ID_Vente = 0, ID_Tour = 0;
    /**
     * Totals written only by Calcul_Paiement and read by the confirmation dialog, the ticket
     * builders and the PDF export. They describe the lines only as of the last Calcul_Paiement
     * run.
     */
    double HT = 0, TTC = 0, Rms = 0, TVA = 0;
    /**
     * Document date with a 1-based month (1 to 12). Each formatter subtracts 1 before handing the
     * month to Calendar.
     */
    int Ye = 0, Mo = 0, Jo = 0;
    /**
     * Output slots of EnCoding_Qte: the whole packs and leftover pieces of the quantity last
     * decoded. Read them right after the call, because any later call overwrites them.
     */
    double PACK = 0, PIECE = 0;
    /**
     * Output slots of EnCoding_Qte2, kept apart from PACK and PIECE so the list adapter can decode
     * the same quantity twice, once for the amount and once for the label, without one result
     * overwriting the other.
     */
    double PACK1 = 0, PIECE1 = 0;
    /**
     * Id_Mode is 1 or 2 after the confirmation dialog. ID_CLT 0 means no client, which blocks
     * saving and printing. ID_TRF is the tariff category id last selected in the spinner.
     */
    int Id_Mode = 0, ID_CLT = 0, ID_TRF = 0;
    /**
     * Zero used as the default global discount text and as the price of lines whose product has no
     * entry in the selected tariff.
     */
    double Zeroo = 0;
    /**
     * Value 1 ties the document to the current tour, locks the client field, forces the client's
     * tariff at load, and sends back navigation to that client's record.
     */
    int Retour_type = 0;//1-> from fiche client
    /**
     * Expiry date of the line open in the detail dialog, with a 1-based month. All three at 0
     * means the line has no expiry date.
     */
    int EXP_J = 0, EXP_M = 0, EXP_Y = 0;
    /**
     * Current month (1-based) and year at load time. They key the document and payment numbering,
     * whatever date the user picks for the document.
     */
    int ThisMonth, ThisYear;
    /**
     * Calendars behind the document date picker and the expiry date picker. Each picker rebuilds
     * its own calendar every time it opens.
     */
    Calendar myCalendar, myCalendar_exp;
    /**
     * Concatenation of aligned ticket rows, produced as the list adapter renders lines.
     * Show_All_Lign_Retour_Vente empties it before each rebind.
     */
    String Content_BILL = "";
    String Mont_PAY = "";
    /**
     * HTML table rows for the PDF, appended by Get_ALL_PDF_Row. The export clears it first.
     */
    String ALL_ROW = "";
    /**
     * Language code from DB_META. The value ar switches the back arrow, ticket alignment and PDF
     * direction to right-to-left.
     */
    String Lang = "fr";
    /**
     * is_confirmer is true once the loaded operation has status 2, and it then blocks every edit.
     * is_first_tarif lets the tariff spinner's first selection callback pass without repricing the
     * lines.
     */
    boolean date_chooser = false, is_confirmer = false, is_first_tarif = true;
    /**
     * TYPE_OPERATION 4 is the operation type stored and numbered here. TYPE_PAIEMENT is 6 or 4, as
     * picked in the confirmation dialog. TYPE_PRINT 1 selects the 80 mm ticket and 2 the 56 mm
     * one. MODE_Print 1 sends text and 2 sends rendered bitmaps. TYPE_REMISE 1 reads the global
     * discount as a percentage and 2 as an amount.
     */
    int LAUNCH_ADD_ACTIVITY = 1, CLIENTS_ACTIVITY = 2, NEXT_ID_R_VENTE = 0, NEXT_Numeration = 0, TYPE_OPERATION = 4, TYPE_PAIEMENT = 6, Id_Caise = 1, TYPE_PRINT = 2, MODE_Print = 1, TYPE_REMISE = 1;
    /**
     * alert_dialog is the printing progress dialog that handler dismisses. dialog_select_printer
     * is the paired-device chooser, closed when a device is tapped.
     */
    AlertDialog alert_dialog = null, dialog_select_printer = null;
    /**
     * Text edits set Is_Change only after a user touch or focus (Is_User_Click), so programmatic
     * setText does not trigger the leave prompt. Line adds, edits and deletes set it too.
     */
    boolean Is_Change = false, Is_User_Click = false, date_chooser_exp = false, Is_EXP = false;
    /**
     * Paired Bluetooth devices listed in the printer chooser, refilled by Get_All_Device each time
     * the chooser opens.
     */
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<>();
    /**
     * After Ini_Vide_Array runs, index k holds k + 1 padding characters, for k from 0 to 19. The
     * column splitters take their padding from here.
     */
    ArrayList<String> ALL_VIDS = new ArrayList<>();//PADDING STRINGS FOR PRINT COLUMNS
    /**
     * The return's lines as edited on screen. An id of 0 marks a line not yet written to the
     * database.
     */
    ArrayList<cls_mouvement> ALL_Lign_Vente;
    /**
     * Active clients, searched by exact name in SETE_CLIENT_INFO.
     */
    ArrayList<cls_client> ALL_CLT;
    /**
     * ALL_Tarif mirrors the tariff spinner item for item, so a spinner position indexes it
     * directly. ALL_Mode_Paiement plays the same role for the payment-mode spinner.
     */
    ArrayList<cls_cat_item2> ALL_Tarif, ALL_Mode_Paiement;
    /**
     * Maps a language code to the Unicode embedding mark put in front of printed and exported
     * text. Only fr and ar have entries.
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<>();
    /**
     * Holds the rows from the latest column-alignment call only, because each call starts a new
     * list.
     */
    ArrayList<String> BILL_Array;
    /**
     * Request codes for startActivityForResult and the permission request. The ENABLE_BLUETOOTH
     * and PERMISSION_BLUETOOTH results both retry Print_This_BL.
     */
    private int PRODUCT_ACTIVITY = 3, ENABLE_BLUETOOTH = 4, PERMISSION_BLUETOOTH = 5;
    /**
     * Created on the main thread together with the activity, so messages sent by the print threads
     * are handled on the UI thread. The codes are 1 for success, 2 for a print failure and 3 for
     * no connection.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // The progress dialog is closed before the outcome toast, whatever the message code.
            dismissProgressDialog();
            if (what == 1) {
                FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.printer_ok), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

            } else if (what == 2) {
                FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.printer_err1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            } else if (what == 3) {
                FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.no_conect_printer), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }

        }

    };

    /**
     * Reads the extras, attaches the listeners, then runs the Ini_ methods. The listeners only
     * fire after this method returns, so they see the loaded state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_retour_vente_rapide);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // ID is the operation to open (0 or absent means a new return), id_client is the
            // client to preselect, and type is the entry point.
            ID_Vente = extras.getInt("ID");
            // The int is turned into text and parsed back, which leaves the value unchanged.
            ID_CLT = Integer.parseInt(extras.getInt("id_client") + "");
            Retour_type = extras.getInt("type");
            // Only returns opened from a client record attach the tour that is current at this
            // moment.
            if (Retour_type == 1) {
                DB db = new DB(this);
                cls_tourneer tn = db.Get_Courant_Tourneer();
                if (tn != null) {
                    ID_Tour = tn.getId();
                }
            }

        }

        ImageView btn_prec = findViewById(R.id.prec);
        ImageView btn_ok_op = findViewById(R.id.ok_op);
        ImageView btn_up0 = findViewById(R.id.up0);
        ImageView btn_up1 = findViewById(R.id.up1);
        ImageView btn_print = findViewById(R.id.print);
        ImageView btn_to_pdf = findViewById(R.id.to_pdf);
        EditText edit_date = findViewById(R.id.inpute_date);
        // R.id.actv is fetched again below as add_product, so both names refer to the same view.
        // The listener set later on move_client replaces the one set on add_product, and either
        // one opens the client picker.
        AutoCompleteTextView move_client = findViewById(R.id.actv);
        EditText TXT_Global_Remise = findViewById(R.id.get_remise);


        AutoCompleteTextView add_product = findViewById(R.id.actv);//CHOISIR CLIENT
        AutoCompleteTextView add_product2 = findViewById(R.id.actv2);//CHOISIR PRODUIT
        // Checked means a percentage discount (TYPE_REMISE 1); unchecked means an amount
        // (TYPE_REMISE 2).
        SwitchCompat Switch_Remise = findViewById(R.id.switch_remise);//CHOISIR TYPE REMISE
        Switch_Remise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Drawable ic_pr = getBaseContext().getResources().getDrawable(R.drawable.icon_percent2);
                // On a confirmed document the switch may still flip on screen, but TYPE_REMISE and
                // the totals stay as loaded.
                if (!is_confirmer) {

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

        // The client field acts as a button: a tap opens the picker, and its result comes back
        // under CLIENTS_ACTIVITY.
        add_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!is_confirmer) {
                    Intent intent = new Intent(add_retour_vente_rapide.this, choose_client.class);
                    startActivityForResult(intent, CLIENTS_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                } else {
                    FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.vente_code6), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        });
        // Product lines are added through the picker. The chosen product comes back under
        // PRODUCT_ACTIVITY and opens its detail dialog.
        add_product2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!is_confirmer) {
                    Intent intent = new Intent(add_retour_vente_rapide.this, choose_product.class);
                    startActivityForResult(intent, PRODUCT_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                } else {
                    FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.vente_code4), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

                }
            }
        });
        TXT_Global_Remise.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TXT_Global_Remise.getText().toString().trim().equals("")) {
                    Calcul_Paiement();
                } else {
                    // Clearing the field puts 0.00 back. That setText fires this watcher again
                    // with non-empty text, which then recomputes the totals. Text that
                    // Double.parseDouble rejects counts as 0 inside Calcul_Paiement.
                    TXT_Global_Remise.setText("" + String.format(Locale.ENGLISH, "%.2f", Zeroo).replace(",", "."));
                }
            }
        });

        // Export is offered only for confirmed documents, whose totals and payment are final.
        btn_to_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_confirmer) {
                    This_R_Vente_TO_PDF();

                } else {
                    FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.conf_doc), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

                }
            }
        });
        move_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_confirmer) {
                    Intent intent = new Intent(add_retour_vente_rapide.this, choose_client.class);
                    startActivityForResult(intent, CLIENTS_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                } else {
                    FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.vente_code6), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }

            }
        });


        // Printing only needs a client, so a draft can be printed. Its ticket then leaves out the
        // totals and balance block.
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ID_CLT > 0) {
                    Print_This_BL();

                } else {
                    FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.vente_alert2), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

                }
            }
        });


        btn_up0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt0();
            }
        });
        btn_up1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt1();
            }
        });
        btn_prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The popup offers three actions, matched by their title text: op1 saves a draft, op2
        // validates and then asks for the refund method, and op3 reopens a confirmed document.
        btn_ok_op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    PopupMenu popupMenu = new PopupMenu(add_retour_vente_rapide.this, btn_ok_op);
                    popupMenu.getMenuInflater().inflate(R.menu.poupup_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getTitle().equals(getString(R.string.op1))) {
                                if (!is_confirmer) {
                                    // Draft save: operation type 1 with no payment mode.
                                    Save_This_Retour(1, 0);
                                } else {
                                    FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_code3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }


                            if (item.getTitle().equals(getString(R.string.op2))) {
                                if (!is_confirmer) {
                                    // Check_Save_Retour runs the same checks as the save, so the
                                    // payment dialog is not shown for a document that would be
                                    // refused.
                                    if (Check_Save_Retour()) {
                                        Show_Conf_BLF();
                                    }
                                } else {
                                    FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_code3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }

                            if (item.getTitle().equals(getString(R.string.op3))) {
                                if (is_confirmer) {
                                    // Reopening sets the operation back to editable and deletes
                                    // its payment. The screen then restarts on the same document.
                                    if (ID_Vente > 0) {
                                        DB db = new DB(add_retour_vente_rapide.this);
                                        db.Update_Operation_Depot_Reouvrir(ID_Vente);
                                        db.Delete_Paiement_Operation(ID_Vente);
                                        // The new instance reloads the document from the database,
                                        // now editable and without a payment.
                                        Intent intent = new Intent(add_retour_vente_rapide.this, add_retour_vente_rapide.class);
                                        intent.putExtra("ID", ID_Vente);
                                        intent.putExtra("id_client", ID_CLT);
                                        intent.putExtra("type", Retour_type);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                    }

                                } else {
                                    FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_code5), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

                                }

                            }

                            return true;
                        }
                    });
                    popupMenu.show();
                } catch (Exception ex) {
                    // Any failure while building or showing the menu ends here as an error toast
                    // tagged "- 0 !".
                    FancyToast.makeText(add_retour_vente_rapide.this, ex.getMessage() + " - 0 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();

                }


            }
        });

        edit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker();


            }
        });


        // Order matters here. Ini_Mode_Printer must set MODE_Print before Ini_All_Data_Sp calls
        // Ini_Vide_Array, which takes its padding character from it. The Unicode map must exist
        // before anything formats printable text.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Mode_Printer();
        Ini_All_Data_Sp();


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Hands the base context to LocaleHelper.onAttach and attaches what it returns, so
        // getString and the layouts read resources through that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * The values are U+202A (left-to-right embedding) and U+202B (right-to-left embedding). One is
     * put before each printed field so the text follows the reading direction of the app language.
     */
    public void Ini_Unicode_Format() {
        Unicode_Format_Map = new HashMap<>();
        Unicode_Format_Map.put("fr", '\u202A' + "");//ltr
        Unicode_Format_Map.put("ar", '\u202B' + "");//rtl

    }

    /**
     * In Arabic the back arrow is turned 180 degrees so it points the right-to-left way.
     */
    public void Ini_Lang() {
        ImageView btn_prec = findViewById(R.id.prec);

        DB_META db_meta = new DB_META(getApplicationContext());
        Lang = db_meta.Get_Lang();
        if (Lang.equals("ar")) {
            btn_prec.setRotation(180f);
        }

    }

    /**
     * Ini_All_Data_Sp installs these listeners last, after the form has been filled, so only later
     * user edits count as changes.
     */
    public void Ini_Change_Values() {
        EditText edit_bl = findViewById(R.id.inpute_nreception);//CHOISIR CODE

        EditText get_remise = findViewById(R.id.get_remise);//CHOISE REMISE
        Spinner list_tarif = findViewById(R.id.list_tarif);

        // Focus or touch marks the session as user-driven. From then on, text and spinner changes
        // set Is_Change.
        View.OnFocusChangeListener focus_listner = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    Is_User_Click = true;
                }

            }
        };
        View.OnTouchListener touch_listner = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Is_User_Click = true;

                return false;
            }
        };

        TextWatcher text_form = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (Is_User_Click) {
                    Is_Change = true;
                }
            }
        };
        // Besides tracking changes, every selection stores ID_TRF. The spinner's first callback
        // reports its initial selection; every callback after that also reprices all lines.
        AdapterView.OnItemSelectedListener spin_select = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View viewd, int position, long id) {
                if (Is_User_Click) {
                    Is_Change = true;
                }

                // ALL_Tarif lists the categories in spinner order, so the position maps straight
                // to a category.
                ID_TRF = ALL_Tarif.get(position).getId();
                if (is_first_tarif) {
                    is_first_tarif = false;
                } else {
                    Change_All_Prix_Lign_Vente();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        edit_bl.setOnFocusChangeListener(focus_listner);
        get_remise.setOnFocusChangeListener(focus_listner);
        edit_bl.addTextChangedListener(text_form);
        get_remise.addTextChangedListener(text_form);
        list_tarif.setOnTouchListener(touch_listner);
        list_tarif.setOnItemSelectedListener(spin_select);

    }

    /**
     * Looks up each line's product in category ID_TRF and overwrites its unit price, using 0 when
     * the product has no price there. Prices edited by hand are lost. The list is then redrawn and
     * the totals recomputed.
     */
    public void Change_All_Prix_Lign_Vente() {
        DB db = new DB(this);
        for (int i = 0; i < ALL_Lign_Vente.size(); i++) {
            cls_item_tarification item_tarification = db.Get_item_tarification_by_idp_idcat(ALL_Lign_Vente.get(i).getId_produit(), ID_TRF);
            if (item_tarification != null) {
                ALL_Lign_Vente.get(i).setPu(item_tarification.getVal());
            } else {
                ALL_Lign_Vente.get(i).setPu(Zeroo);
            }

        }

        Show_All_Lign_Retour_Vente();
        Calcul_Paiement();


    }

    public void Clear_Focus_From_Auto_Complet() {
        AutoCompleteTextView actv_client = findViewById(R.id.actv);//CHOISIR CLIENT
        actv_client.clearFocus();
    }

    public void ClearFocus(View vw) {
        AutoCompleteTextView actv = findViewById(R.id.actv);
        EditText get_remise = findViewById(R.id.get_remise);

        get_remise.clearFocus();
        actv.clearFocus();
    }

    /**
     * The drop-down arrow becomes a check mark once a client is resolved, and changes back when
     * none is.
     */
    public void Set_Drawable_Auto_Complet(boolean if_valid) {
        AutoCompleteTextView actv = findViewById(R.id.actv);
        Drawable ic_drop_down = actv.getContext().getResources().getDrawable(R.drawable.ic_drop_down);
        Drawable ic_check2 = actv.getContext().getResources().getDrawable(R.drawable.ic_check2);
        if (if_valid) {
            actv.setCompoundDrawablesWithIntrinsicBounds(null, null, ic_check2, null);
        } else {
            actv.setCompoundDrawablesWithIntrinsicBounds(null, null, ic_drop_down, null);
        }

    }

    /**
     * Collapses or expands a section and swaps its arrow icon. Click_prt0 does the same with its
     * own section and icons.
     */
    public void Click_prt1() {
        LinearLayout prt1 = findViewById(R.id.prt1);
        ImageView btn_up1 = findViewById(R.id.up1);
        if (prt1.getVisibility() == View.VISIBLE) {
            prt1.setVisibility(View.GONE);
            btn_up1.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt1.setVisibility(View.VISIBLE);
            btn_up1.setBackgroundResource(R.drawable.ic_up);
        }
    }

    public void Click_prt0() {
        LinearLayout prt = findViewById(R.id.prt0);
        ImageView btn_up = findViewById(R.id.up0);
        if (prt.getVisibility() == View.VISIBLE) {
            prt.setVisibility(View.GONE);
            btn_up.setBackgroundResource(R.drawable.ic_down2);
        } else {
            prt.setVisibility(View.VISIBLE);
            btn_up.setBackgroundResource(R.drawable.ic_up2);
        }
    }

    public void Show_Prt2() {
        LinearLayout prt1 = findViewById(R.id.prt2);
        ImageView btn_up1 = findViewById(R.id.up2);

        prt1.setVisibility(View.VISIBLE);
        btn_up1.setBackgroundResource(R.drawable.ic_up);

    }

    /**
     * Handles, in turn, a barcode scan result, the client picker, the product picker and the two
     * Bluetooth retries. Each block tests its own request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns a result only for the scanner's request code. Other results
        // get null and fall through to the blocks below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                DB db = new DB(this);
                Spinner list_tarif = findViewById(R.id.list_tarif);

                // The scanned text is looked up as a barcode. An unknown code adds nothing.
                cls_produit tempro = db.Get_Produit_by_Code_Barre("" + result.getContents());

                int ID_CAT_TRF = 0;
                double qte_main = 0;
                if (tempro != null) {
                    // With no tariff selected, the price is looked up in category 0.
                    if (list_tarif.getSelectedItemPosition() != -1) {
                        ID_CAT_TRF = ALL_Tarif.get(list_tarif.getSelectedItemPosition()).getId();

                    }
                    cls_item_tarification item = db.Get_item_tarification_by_idp_idcat(tempro.getId(), ID_CAT_TRF);
                    double pu = 0;
                    pu = (item != null ? item.getVal() : 0);

                    // unit barcode -> one piece, carton barcode -> one pack
                    if (tempro.getCode().equals(result.getContents())) {
                        // One piece is 1/colisage of a pack. For example, colisage 12 gives 0.0833
                        // packs, which the list shows as 0[1].
                        qte_main = (double) 1 / (double) tempro.getColisage();
                    }

                    // If both codes equal the scan, this later test wins and the line is one pack.
                    // If neither does, the quantity stays 0.
                    if (tempro.getCode_carton().equals(result.getContents())) {
                        qte_main = 1;
                    }

                    // Tax rate of the product's tax category, stored on the line as a number.
                    double tva = db.Get_Cat_Tax(tempro.getId_tva()).getVal();

                    // Line id 0 marks the line as unsaved. The save methods insert such lines and
                    // update the others.
                    cls_mouvement mvm = new cls_mouvement(0, ID_Vente, tempro.getId(), 1, 0, 0, 0, qte_main, pu, 0, 0, tva, tempro.getColisage());
                    ALL_Lign_Vente.add(mvm);
                    Is_Change = true;
                    Show_All_Lign_Retour_Vente();
                    Calcul_Paiement();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }


        if (requestCode == CLIENTS_ACTIVITY && resultCode == RESULT_OK) {
            // A picker that reports a non-zero is_update marks the document as changed, because
            // Ini_Client alone does not.
            int id_clt = data.getIntExtra("client_selected", 0);
            int is_update = data.getIntExtra("is_update", 0);
            if (is_update != 0) {
                Is_Change = true;
            }

            Ini_Client(id_clt);
        }
        if (requestCode == PRODUCT_ACTIVITY && resultCode == RESULT_OK) {
            AutoCompleteTextView Auto_Complet = findViewById(R.id.actv2);
            Spinner list_tarif = findViewById(R.id.list_tarif);
            // Clears the product field so it keeps acting as a picker button.
            Auto_Complet.setText("");

            int id_product = data.getIntExtra("product_selected", 0);
            int is_update = data.getIntExtra("is_update", 0);
            DB db = new DB(this);
            cls_produit prd = db.Get_Produit(id_product);
            if (prd != null) {

                int ID_CAT_TRF = 0;

                if (list_tarif.getSelectedItemPosition() != -1) {
                    ID_CAT_TRF = ALL_Tarif.get(list_tarif.getSelectedItemPosition()).getId();

                }
                cls_item_tarification item = db.Get_item_tarification_by_idp_idcat(id_product, ID_CAT_TRF);
                double pu = 0;
                pu = (item != null ? item.getVal() : 0);


                double tva = db.Get_Cat_Tax(prd.getId_tva()).getVal();

                // The line is added with quantity 0. The detail dialog opened next is where the
                // quantity is entered, and its OK button recomputes the totals.
                cls_mouvement mvm = new cls_mouvement(0, ID_Vente, id_product, 1, 0, 0, 0, 0, pu, 0, 0, tva, prd.getColisage());
                ALL_Lign_Vente.add(mvm);
                Is_Change = true;

                int lastid = (ALL_Lign_Vente.size() - 1);

                // The new line is the last element, so its index is the size minus one.
                Show_Alert_Details_Mouvement(ALL_Lign_Vente.get(lastid), lastid);

                Show_All_Lign_Retour_Vente();

            }
        }
        // After Bluetooth is switched on or the permission is granted, printing is retried from
        // the start. Permission results arrive in onRequestPermissionsResult.
        if (requestCode == PERMISSION_BLUETOOTH && resultCode == RESULT_OK) {
            Print_This_BL();

        }
        if (requestCode == ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
            Print_This_BL();

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only PERMISSION_BLUETOOTH is handled here. The BLUETOOTH_CONNECT request from
        // Get_All_Device uses code 33 and leads to nothing in this method.
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }

    /**
     * Shows the refund-method dialog used to confirm the document. Two check boxes act as a pair:
     * one selects type 6 with mode 1, the other type 4 with mode 2. The last choice in
     * TYPE_PAIEMENT sets the initial check.
     */
    public void Show_Conf_BLF() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.alert_conf_retour_client, null);
        View customTitle = inflater.inflate(R.layout.view_tit, null);

        final TextView txt_tit = customTitle.findViewById(R.id.txt_tit);
        final ImageView icon_tit = customTitle.findViewById(R.id.icon_tit);
        final EditText inpute_payer = customView.findViewById(R.id.inpute_payer);
        CheckBox methode1 = customView.findViewById(R.id.methode1);
        CheckBox methode2 = customView.findViewById(R.id.methode2);


        txt_tit.setText(getString(R.string.paiement3));
        icon_tit.setBackground(getDrawable(R.drawable.ic_money2));
        if (TYPE_PAIEMENT == 6) {
            methode1.setChecked(true);
            methode2.setChecked(false);
            Id_Mode = 1;

        } else if (TYPE_PAIEMENT == 4) {
            methode1.setChecked(false);
            methode2.setChecked(true);
            Id_Mode = 2;

        }

        methode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                methode1.setChecked(true);
                methode2.setChecked(false);
                TYPE_PAIEMENT = 6;
                Id_Mode = 1;

            }
        });
        methode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                methode1.setChecked(false);
                methode2.setChecked(true);
                TYPE_PAIEMENT = 4;
                Id_Mode = 2;

            }
        });
        // The field shows TTC with two decimals. OK passes TTC itself to Add_This_Retour, so
        // anything typed into the field is not read.
        String text_pay = String.format(Locale.ENGLISH, "%.2f", TTC).replace(",", ".");
        inpute_payer.setText("" + text_pay);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);
        builder.setIcon(R.drawable.ic_money2);
        builder.setCustomTitle(customTitle);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {


                            // Type 2 confirms the document. Any exception from saving shows as a
                            // toast, and the dialog closes.
                            Add_This_Retour(2, Id_Mode, TTC);
                        } catch (Exception ex) {
                            FancyToast.makeText(add_retour_vente_rapide.this, ex.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Builds the padding table: for i from 2 to 21 it stores a string of i - 1 pad characters at
     * index i - 2. Bitmap mode (2) pads with underscores, text mode with spaces. For example,
     * index 0 holds one pad and index 18 holds 19.
     */
    public void Ini_Vide_Array() {

        ALL_VIDS = new ArrayList<>();
        String VIDE1 = (MODE_Print == 2 ? "_" : " ");
        int NN = 2, QTE = 20;
        ALL_VIDS = new ArrayList<>();
        for (int i = NN; i < (QTE + 2); i++) {
            String LONG_VIDE = "";
            for (int jj = 0; jj < i - 1; jj++) {
                LONG_VIDE = LONG_VIDE + VIDE1;
            }

            ALL_VIDS.add(LONG_VIDE);
        }


    }

    /**
     * Any value other than mode1 or mode2 keeps the current MODE_Print, which is 1 by default.
     */
    public void Ini_Mode_Printer() {
        DB_META db_meta = new DB_META(this);
        String mode_printer_p = db_meta.Get_Mode_Printer();
        if (mode_printer_p.equals("mode1")) {
            MODE_Print = 1;
        } else if (mode_printer_p.equals("mode2")) {
            MODE_Print = 2;
        }
    }

    /**
     * Loads the document or prepares a new one, applies the client, tariff, totals and date to the
     * form, and finally turns on change tracking.
     */
    public void Ini_All_Data_Sp() {
        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);
        Ini_Vide_Array();
        // Starts empty. Once an existing document's operation is found, its stored lines replace
        // this list.
        ALL_Lign_Vente = new ArrayList<>();

        EditText edit_bl = findViewById(R.id.inpute_nreception);//CHOISIR CODE
        EditText get_remise = findViewById(R.id.get_remise);//CHOISE REMISE
        SwitchCompat Switch_Remise = findViewById(R.id.switch_remise);//CHOISIR TYPE REMISE
        TextView txt_statut = findViewById(R.id.txt_statut);//STATUT
        TextView mode_paie = findViewById(R.id.mode);//STATUT PAIE
        Calendar cal = Calendar.getInstance();
        LinearLayout footer_paiement = findViewById(R.id.footer_paiement);

        Calendar cal2 = Calendar.getInstance();
        ThisYear = cal2.get(Calendar.YEAR);
        ThisMonth = cal2.get(Calendar.MONTH) + 1;


        // Status 1 is an editable draft with the payment footer hidden. Status 2 is confirmed: the
        // form is locked and shows the refund method of its payment, type 6 or 4.
        if (ID_Vente > 0) {
            cls_operation op = db.Get_Operation_Depot(ID_Vente);
            if (op != null && op.getStatus() == 1) {
                txt_statut.setText(getString(R.string.bl_1));
                txt_statut.setBackground(getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);
                is_confirmer = false;
                footer_paiement.setVisibility(View.GONE);
            } else if (op != null && op.getStatus() == 2) {
                txt_statut.setText(getString(R.string.bl_2));
                txt_statut.setBackground(getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);
                is_confirmer = true;
                footer_paiement.setVisibility(View.VISIBLE);
                cls_paiement paie_ = db.Get_Paiement_By_Operation(ID_Vente);
                if (paie_ != null) {
                    if (paie_.getType_paiement() == 6) {
                        mode_paie.setText("" + getString(R.string.methode_retour1));
                    } else if (paie_.getType_paiement() == 4) {
                        mode_paie.setText("" + getString(R.string.methode_retour3));
                    }
                } else {
                    mode_paie.setText("");
                }


            }

            if (op != null) {
                ID_CLT = op.getId_person();
                Id_Mode = op.getMode_paiement();
                // The stored discount type sets the switch. Calcul_Paiement here still sees an
                // empty line list; the full recomputation comes later in this method.
                TYPE_REMISE = db.Get_Operation_Depot_Type_Remise(ID_Vente);
                if (TYPE_REMISE == 1) {
                    Switch_Remise.setChecked(true);
                    Calcul_Paiement();
                } else if (TYPE_REMISE == 2) {
                    Switch_Remise.setChecked(false);
                    Calcul_Paiement();
                }
                cls_client client = db.Get_Client(ID_CLT);
                Ini_Tarif(op.getId_tarif());
                // Stored lines keep their saved prices. Repricing only happens when the user later
                // changes the tariff.
                ALL_Lign_Vente = db.Get_All_Mouvement_By_Operation(op.getId());
                edit_bl.setText(op.getNBon() + "");
                // Setting the discount text fires the watcher installed in onCreate, which
                // recomputes the totals with the lines just loaded.
                get_remise.setText(String.format(Locale.ENGLISH, "%.2f", op.getGlobal_remise()).replace(",", "."));
                Ye = op.getY();
                Mo = op.getM();
                Jo = op.getJ();
            }
        } else {
            txt_statut.setText(getString(R.string.bl_1));
            txt_statut.setBackground(getDrawable(R.drawable.bac5));
            Set_UI_Enable(true);
            footer_paiement.setVisibility(View.GONE);
            // Reserves the next id of the shared order_operation sequence for this document.
            // Nothing is written until the first save.
            NEXT_ID_R_VENTE = (db.Get_Next_Id("order_operation") + 1);
            // Sequence number of this operation type for the current month and year. It becomes
            // the document number below.
            NEXT_Numeration = db.Get_Next_Numeration(TYPE_OPERATION, ThisMonth, ThisYear);
            String LBL_NUM = Coding_N_DOC(db.Get_Operation_Type(TYPE_OPERATION).getLabel());
            edit_bl.setText(LBL_NUM);
            get_remise.setText(String.format(Locale.ENGLISH, "%.2f", Zeroo).replace(",", "."));
            Ye = cal.get(Calendar.YEAR);
            Mo = (cal.get(Calendar.MONTH) + 1);
            Jo = cal.get(Calendar.DAY_OF_MONTH);
        }


        // Loads the active clients used for name lookups.
        ALL_CLT = db.Get_All_Client_Actif();
        // 1 means 80 mm and 2 means 56 mm. The value also picks the column widths the list adapter
        // uses when splitting ticket rows.
        TYPE_PRINT = db_meta.Get_Conf_Printer().getFormt();
        // Draws the lines, which also rebuilds Content_BILL through the adapter.
        Show_All_Lign_Retour_Vente();
        // Ini_Client sets the client's own tariff, so the tariff stored on the operation is
        // selected again after it.
        Ini_Client(ID_CLT);
        cls_operation op_stockee = ID_Vente > 0 ? db.Get_Operation_Depot(ID_Vente) : null;
        if (op_stockee != null) {
            Ini_Tarif(op_stockee.getId_tarif());
        }
        // Final recomputation, with the lines, discount text, discount type and tariff all in
        // place.
        Calcul_Paiement();
        // Shows Ye/Mo/Jo and sets date_chooser, so the picker opens on the document date.
        update_date_text();
        // For returns opened from a client record, the client's own tariff replaces the one stored
        // on the operation.
        if (Retour_type == 1) {
            cls_client client = db.Get_Client(ID_CLT);
            Ini_Tarif(client.getTarif_client());
        }

        Ini_Change_Values();


    }

    /**
     * Builds the document number: the label, the sequence number padded to two digits, a slash,
     * the month padded to two digits, a slash and the year. With label X, number 7 and month 3
     * this gives X07/03/ followed by the year; number 125 gives X125.
     */
    public String Coding_N_DOC(String lbl_first) {
        String sub0 = (NEXT_Numeration < 10 ? (lbl_first + "0" + NEXT_Numeration) : (lbl_first + NEXT_Numeration));
        sub0 = (ThisMonth < 10 ? (sub0 + "/0" + ThisMonth) : (sub0 + "/" + ThisMonth)) + "/" + ThisYear;
        return sub0;


    }

    /**
     * Opens the picker on the document date once one has been set, otherwise on today. Picking
     * stores a 1-based month and marks the document as changed.
     */
    public void show_datepicker() {
        myCalendar = Calendar.getInstance();
        if (date_chooser) {
            int Mo_t = Mo - 1;
            myCalendar.set(Calendar.YEAR, Ye);
            myCalendar.set(Calendar.MONTH, Mo_t);
            myCalendar.set(Calendar.DAY_OF_MONTH, Jo);
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                Ye = year;
                Mo = (monthOfYear + 1);
                Jo = dayOfMonth;
                update_date_text();

                Is_Change = true;
            }

        };
        new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * The month goes back to 0-based for Calendar. The time fields keep the current time, which
     * the dd/MM/yyyy pattern ignores.
     */
    private void update_date_text() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        EditText edit_date = findViewById(R.id.inpute_date);
        Calendar myCalendar0 = Calendar.getInstance();
        int Mo_t = Mo - 1;
        myCalendar0.set(Calendar.YEAR, Ye);
        myCalendar0.set(Calendar.MONTH, Mo_t);
        myCalendar0.set(Calendar.DAY_OF_MONTH, Jo);

        edit_date.setText(sdf.format(myCalendar0.getTime()) + "");
        date_chooser = true;
    }

    /**
     * When the client exists, sets ID_CLT, the client's tariff and the client's name. An unknown
     * id only clears the field and its icon, and ID_CLT keeps its previous value.
     */
    public void Ini_Client(int id_client) {
        try {
            DB db = new DB(add_retour_vente_rapide.this);
            cls_client client = db.Get_Client(id_client);
            AutoCompleteTextView actv_client = findViewById(R.id.actv);//CHOISIR CLIENT
            if (client != null) {
                ID_CLT = id_client;
                // Selecting a client replaces the tariff selection with the client's own tariff.
                Ini_Tarif(client.getTarif_client());
                actv_client.setText(client.getRs());
                Set_Drawable_Auto_Complet(true);
            } else {
                actv_client.setText("");
                Set_Drawable_Auto_Complet(false);
            }

            Clear_Focus_From_Auto_Complet();

            // A return started from a client record cannot change its client.
            if (Retour_type == 1) {
                actv_client.setEnabled(false);
                actv_client.setClickable(false);
            }

        } catch (Exception ex) {
            FancyToast.makeText(add_retour_vente_rapide.this, ex.getMessage() + " - 4 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();

        }
    }

    /**
     * Fills the client field's suggestions with the names of active clients. Picking a suggestion,
     * or leaving the field, resolves the typed name to a client through SETE_CLIENT_INFO.
     */
    public void Set_Auto_Complete() {

        String[] strs = new String[ALL_CLT.size()];
        for (int i = 0; i < ALL_CLT.size(); i++) {
            strs[i] = ALL_CLT.get(i).getRs();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.custom_list_item, R.id.text_view_list_item, strs);
        final AutoCompleteTextView editText = findViewById(R.id.actv);
        editText.setAdapter(adapter);
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View arg1, int index, long arg3) {
                SETE_CLIENT_INFO(av.getItemAtPosition(index).toString());

            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editText.showDropDown();
                if (!hasFocus) {
                    hideKeyboard(v);
                    SETE_CLIENT_INFO(editText.getText().toString());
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

    public void hideKeyboard(View view) {
        final InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * Finds the client by exact name; with duplicate names the last match wins. No match sets
     * ID_CLT to 0 and clears the field through Ini_Client.
     */
    public void SETE_CLIENT_INFO(String rs) {
        int index = -1;
        for (int j = 0; j < ALL_CLT.size(); j++) {
            if (ALL_CLT.get(j).getRs().equals(rs)) {
                index = j;
            }
        }

        if (index != -1) {
            ID_CLT = ALL_CLT.get(index).getId();
            // Ini_Client applies the same tariff again when it finds the client. This call only
            // has its own effect when that lookup fails.
            Ini_Tarif(ALL_CLT.get(index).getTarif_client());
            Ini_Client(ID_CLT);

        } else {
            ID_CLT = 0;
            Ini_Client(ID_CLT);
        }


    }

    /**
     * Reloads all tariff categories into the spinner and selects the one with id idtf. Without a
     * match, the first entry is selected and ID_TRF keeps its old value until the spinner reports
     * the selection.
     */
    public void Ini_Tarif(int idtf) {
        Spinner sp = findViewById(R.id.list_tarif);
        DB db = new DB(this);
        List<String> list = new ArrayList<String>();
        ALL_Tarif = new ArrayList<>();
        ALL_Tarif = db.Get_All_Cat_Tarification();
        int index = 0;
        for (int ij = 0; ij < ALL_Tarif.size(); ij++) {
            list.add("" + ALL_Tarif.get(ij).getName());
            if (ALL_Tarif.get(ij).getId() == idtf) {
                ID_TRF = ALL_Tarif.get(ij).getId();
                index = ij;

            }


        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_item, list);
        dataAdapter.setDropDownViewResource(R.layout.list_item_down);
        sp.setAdapter(dataAdapter);
        sp.setSelection(index);
    }

    /**
     * Fills a payment-mode spinner inside the given view and selects ID_MODE, or the first mode
     * when ID_MODE is unknown. Mode 1 locks the amount field at 0.00 and mode 2 locks it at TTC;
     * other modes leave it editable.
     */
    public void Ini_Sp_Mode_Paiement(int ID_MODE, View view) {
        try {
            Spinner list_cat = view.findViewById(R.id.mode_paiement);
            EditText edit_montant = view.findViewById(R.id.inpute_montant);

            DB db = new DB(this);
            List<String> list = new ArrayList<String>();
            ALL_Mode_Paiement = new ArrayList<>();
            ALL_Mode_Paiement = db.Get_All_Mode_Paiement();
            cls_cat_item2 mod = db.Get_Mode_Paiement(ID_MODE);
            int index = 0;
            for (int ij = 0; ij < ALL_Mode_Paiement.size(); ij++) {
                list.add("" + ALL_Mode_Paiement.get(ij).getName());
                if (mod != null) {
                    if (ALL_Mode_Paiement.get(ij).getId() == mod.getId()) {
                        index = ij;
                    }
                } else {
                    index = 0;
                }

            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_item2, list);
            dataAdapter.setDropDownViewResource(R.layout.list_item_down);
            list_cat.setAdapter(dataAdapter);
            list_cat.setSelection(index);

            list_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Id_Mode = ALL_Mode_Paiement.get(list_cat.getSelectedItemPosition()).getId();
                    if (Id_Mode == 1 || Id_Mode == 2) {
                        edit_montant.setEnabled(false);
                        edit_montant.setClickable(false);
                        if (Id_Mode == 1) {
                            edit_montant.setText("" + String.format(Locale.ENGLISH, "%.2f", 0.00).replace(",", "."));
                        } else if (Id_Mode == 2) {
                            // Here TTC is written with plain double-to-text conversion, not with
                            // two-decimal formatting.
                            edit_montant.setText(TTC + "");
                        }

                    } else {
                        edit_montant.setEnabled(true);
                        edit_montant.setClickable(true);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception ex) {
            FancyToast.makeText(add_retour_vente_rapide.this, ex.getMessage() + " - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();

        }
    }

    /**
     * Plain sum; an empty list gives 0.
     */
    public double Get_Total_List(ArrayList<Double> arrayList) {
        double all_result = 0;

        for (int j = 0; j < arrayList.size(); j++) {
            all_result = all_result + arrayList.get(j);
        }
        return all_result;
    }

    /**
     * Sums each amount plus its percentage rate. Amounts 100 and 50 with rates 20 and 0 give 120 +
     * 50 = 170. The second list must be at least as long as the first.
     */
    public double Get_Total_List(ArrayList<Double> arrayList, ArrayList<Double> arrayList2) {
        double all_result = 0;

        for (int j = 0; j < arrayList.size(); j++) {
            double conv = (arrayList.get(j) * arrayList2.get(j)) / 100;
            all_result = all_result + arrayList.get(j) + conv;
        }
        return all_result;
    }

    /**
     * Sums the tax part only. With the same inputs (100 at 20 and 50 at 0) the result is 20.
     */
    public double Get_Total_TVA(ArrayList<Double> arrayList, ArrayList<Double> arrayList2) {
        double all_result = 0;

        for (int j = 0; j < arrayList.size(); j++) {
            double conv = (arrayList.get(j) * arrayList2.get(j)) / 100;
            all_result = all_result + conv;
        }
        return all_result;
    }

    /**
     * Recomputes HT, discount, tax and TTC from ALL_Lign_Vente and the global discount field, then
     * writes them to the footer. Line amounts are pre-tax: packs times colisage plus pieces, times
     * the unit price, less the line's percentage discount.
     */
    public void Calcul_Paiement() {
        HT = 0;
        TTC = 0;
        Rms = 0;
        TVA = 0;
        ArrayList<Double> PA_HT = new ArrayList<>();
        ArrayList<Double> PA_TVA = new ArrayList<>();
        EditText edit_ht = findViewById(R.id.inpute_ht);//ht
        TextView edit_ttc = findViewById(R.id.totat_ttc);
        EditText edit_tva = findViewById(R.id.inpute_tva);//tva
        EditText edit_remise = findViewById(R.id.inpute_remise);//Remise
        EditText get_remise = findViewById(R.id.get_remise);//Remise
        double REMISE_GLOBAL = 0;
        try {
            // Empty or unparsable text leaves the discount at 0.
            REMISE_GLOBAL = Double.parseDouble(get_remise.getText().toString().trim());
        } catch (Exception ex) {
        }
        for (int m = 0; m < ALL_Lign_Vente.size(); m++) {

            EnCoding_Qte2(ALL_Lign_Vente.get(m).getQte(), ALL_Lign_Vente.get(m).getColisage());
            // For qte 2.5, colisage 6 and price 2: 2 packs and 3 pieces make 15 units, so 30.00
            // before the line discount. A 10 percent line discount leaves 27.00 and adds 3.00 to
            // Rms.
            double lign_ttc = ((PACK1 * ALL_Lign_Vente.get(m).getColisage()) + PIECE1) * ALL_Lign_Vente.get(m).getPu();
            if (ALL_Lign_Vente.get(m).getRemise() > 0) {
                double ConvTTC = (ALL_Lign_Vente.get(m).getRemise() * lign_ttc) / 100;
                lign_ttc = lign_ttc - ConvTTC;
                Rms = Rms + ConvTTC;
            }
            // Rates and amounts are stored at the same index so the tax helpers can pair them.
            PA_TVA.add(m, ALL_Lign_Vente.get(m).getTva());
            PA_HT.add(m, lign_ttc);

        }

        // Amount mode. When any line is taxed, the amount is spread over the lines as a common
        // percentage, so each line's tax is taken on its reduced base.
        if (TYPE_REMISE == 2) {
            if (Get_Total_List(PA_TVA) > 0) {
                if (REMISE_GLOBAL > 0 && Get_Total_List(PA_HT) != 0) {
                    double total_ht = Get_Total_List(PA_HT);
                    for (int i = 0; i < PA_HT.size(); i++) {
                        // For lines of 60 and 40 and an amount of 10, the ratio is 10 / 100 * 100
                        // = 10 percent. The lines become 54 and 36, and HT is 90.
                        double remise_percent = (REMISE_GLOBAL / total_ht) * 100;
                        // df formats with English symbols, so Double.parseDouble accepts the
                        // text, and the ratio is held at two decimals.
                        remise_percent = Double.parseDouble(String.valueOf(df.format(remise_percent)).replace(",", "."));
                        double coneTTC = (remise_percent * PA_HT.get(i)) / 100;
                        PA_HT.set(i, PA_HT.get(i) - coneTTC);
                    }
                }
                // The whole entered amount counts toward Rms here, even when the inner test spread
                // nothing.
                Rms = Rms + REMISE_GLOBAL;
                HT = Get_Total_List(PA_HT);

                TTC = Get_Total_List(PA_HT, PA_TVA);
                TVA = Get_Total_TVA(PA_HT, PA_TVA);

            } else {
                // With no taxed line, the amount is subtracted from the sum directly, so HT equals
                // TTC. The result goes below 0 when the amount exceeds the lines.
                HT = Get_Total_List(PA_HT) - REMISE_GLOBAL;
                TTC = Get_Total_List(PA_HT) - REMISE_GLOBAL;
                Rms = Rms + REMISE_GLOBAL;
                TVA = 0;
            }
        } else {

            // Percent mode: each line loses REMISE_GLOBAL percent. For example, 5 on a line of 200
            // gives 190 and adds 10 to Rms.
            if (REMISE_GLOBAL > 0) {
                for (int i = 0; i < PA_HT.size(); i++) {
                    double coneTTC = (PA_HT.get(i) * REMISE_GLOBAL) / 100;
                    double newTTC0 = PA_HT.get(i) - coneTTC;
                    Rms = Rms + coneTTC;
                    PA_HT.set(i, newTTC0);

                }
            }

            HT = Get_Total_List(PA_HT);
            TTC = Get_Total_List(PA_HT, PA_TVA);
            TVA = Get_Total_TVA(PA_HT, PA_TVA);

        }

        // HT, discount and tax are shown with the currency symbol; the TTC view shows the number
        // only.
        edit_ht.setText(String.format(Locale.ENGLISH, "%.2f", HT).replace(",", ".") + " " + Get_Devise_Symbol());
        edit_remise.setText(String.format(Locale.ENGLISH, "%.2f", Rms).replace(",", ".") + " " + Get_Devise_Symbol());
        edit_tva.setText(String.format(Locale.ENGLISH, "%.2f", TVA).replace(",", ".") + " " + Get_Devise_Symbol());
        edit_ttc.setText("" + String.format(Locale.ENGLISH, "%.2f", TTC).replace(",", "."));


    }

    /**
     * Splits a quantity, held as packs with a fractional part, into whole packs and leftover
     * pieces, written to PACK and PIECE. Quantity 2.25 with colisage 4 gives 2 packs and 1 piece.
     * With colisage 1, the fraction stays as a piece count with 3 decimals.
     */
    public void EnCoding_Qte(double QTE, int COLISAGE) {
        int Q_PACK = (int) QTE;
        double VAL_PIECE = (QTE - Q_PACK) * COLISAGE;
        PACK = Q_PACK;
        if (COLISAGE == 1) { //COLISAGE 1 -> SOLD BY UNIT
            try {
                PIECE = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", VAL_PIECE).replace(",", "."));
            } catch (Exception ex) {
                Toast.makeText(this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();

            }
        } else {
            // Rounding absorbs floating-point noise: 0.0833 packs at colisage 12 gives 0.9996
            // pieces, which rounds to 1.
            PIECE = (int) Math.round(VAL_PIECE);
        }


        // Pieces that round up to a full pack carry over. For example, 2.9999 at colisage 4 gives
        // 3.9996 pieces, which rounds to 4, so the result is 3 packs and 0 pieces.
        if (PIECE == COLISAGE) {
            PACK = (Q_PACK + 1);
            PIECE = 0;
        }
    }

    /**
     * Same decoding as EnCoding_Qte, but the results go to PACK1 and PIECE1.
     */
    public void EnCoding_Qte2(double QTE, int COLISAGE) {
        int Q_PACK = (int) QTE;
        double VAL_PIECE = (QTE - Q_PACK) * COLISAGE;
        PACK1 = Q_PACK;
        if (COLISAGE == 1) { //COLISAGE 1 -> SOLD BY UNIT
            try {
                PIECE1 = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", VAL_PIECE).replace(",", "."));
            } catch (Exception ex) {
                Toast.makeText(this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();

            }
        } else {
            PIECE1 = (int) Math.round(VAL_PIECE);
        }


        if (PIECE1 == COLISAGE) {
            PACK1 = (Q_PACK + 1);
            PIECE1 = 0;
        }
    }

    /**
     * Formats the document date as dd/MM/yyyy for the tickets and the PDF.
     */
    public String Get_Date_Text() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        EditText edit_date = findViewById(R.id.inpute_date);
        Calendar myCalendar_cp = Calendar.getInstance();
        int Mo_t = Mo - 1;
        myCalendar_cp.set(Calendar.YEAR, Ye);
        myCalendar_cp.set(Calendar.MONTH, Mo_t);
        myCalendar_cp.set(Calendar.DAY_OF_MONTH, Jo);
        return sdf.format(myCalendar_cp.getTime()) + "";
    }


    /**
     * Builds the 80 mm text ticket in the printer library's markup, where [C] and [L] set
     * alignment and font size='tall' enlarges the company name. It runs on the worker thread
     * started by Send_Print_80 and reads the current totals fields.
     */
    public String GET_BILL_80() {
        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);

        EditText EDIT_BL = findViewById(R.id.inpute_nreception);
        String t = "";
        cls_client pr = db.Get_Client(ID_CLT);
        cls_info_company info = db_meta.Get_Info_Company();
        cls_paiement pai_ = db.Get_Paiement_By_Operation(ID_Vente);
        t = t + "[C] <font size='tall'>" + info.getName() + "</font>\n";
        t = t + "[C]===============================================\n";
        t = t + "[L]" + (getString(R.string.client) + pr.getRs()) + "\n";
        t = t + "[L]" + (getString(R.string.operation) + getString(R.string.vente_item3)) + " \n";
        t = t + "[L]" + (getString(R.string.txt_nbl) + EDIT_BL.getText().toString().trim()) + " \n";
        t = t + "[L]" + (getString(R.string.date) + Get_Date_Text()) + " \n";
        t = t + "[L]" + (getString(R.string.info_mobile1) + " : " + info.getMobile1()) + "  \n";
        t = t + "[L]" + (getString(R.string.info_mobile2) + " : " + info.getMobile2()) + "  \n";
        t = t + "[L]-----------------------------------------------\n";
        t = t + "[C]" + getString(R.string.stock_item1) + "         " + getString(R.string.tt_qte2) + "    " + getString(R.string.tt_pu) + "    " + getString(R.string.tt_total) + "    ";
        t = t + "\n";
        t = t + "[L]-----------------------------------------------\n";
        // Each line prints as its number and description, followed by the quantity, price and
        // amount formula from Coding_Lign2.
        for (int m = 0; m < ALL_Lign_Vente.size(); m++) {
            cls_produit tempr = db.Get_Produit(ALL_Lign_Vente.get(m).getId_produit());
            t = t + "[L]" + (m + 1) + ")" + tempr.getDes() + "\n";
            t = t + "[C]" + Coding_Lign2(ALL_Lign_Vente.get(m)) + "\n";
            t = t + "[L]-----------------------------------------------\n";
        }
        t = t + "\n";
        // The totals, refund method and balances appear only on confirmed documents.
        if (is_confirmer) {
            t = t + "[L]" + (getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", HT)) + " " + Get_Devise_Symbol() + "\n";
            t = t + "[L]" + (getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", Rms)) + " " + Get_Devise_Symbol() + "\n";
            t = t + "[L]" + (getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", TVA)) + " " + Get_Devise_Symbol() + "\n";
            t = t + "[L]" + (getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", TTC)) + " " + Get_Devise_Symbol() + "\n";
            t = t + "\n";

            // Both balances start from the client's balance before this document. For a type 6
            // refund the paid value is added to the second one; type 4 leaves the two equal.
            double SLD0 = 0;
            SLD0 = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            double SLD1 = 0;
            SLD1 = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            String TYPE_PAIEMENT_LBL = "";
            if (pai_ != null) {
                if (pai_.getType_paiement() == 6) {
                    SLD1 = SLD1 + pai_.getValeur();
                    TYPE_PAIEMENT_LBL = getString(R.string.methode_retour1);
                } else if (pai_.getType_paiement() == 4) {
                    TYPE_PAIEMENT_LBL = getString(R.string.methode_retour3);
                }
            }

            t = t + "[L]" + (getString(R.string.mode_paiement) + "  " + TYPE_PAIEMENT_LBL) + "\n";
            t = t + "[L]" + (getString(R.string.info_solde6) + "  " + String.format(Locale.ENGLISH, "%.2f", SLD0)) + " " + Get_Devise_Symbol() + "\n";
            t = t + "[L]" + (getString(R.string.info_solde4) + "  " + String.format(Locale.ENGLISH, "%.2f", SLD1)) + " " + Get_Devise_Symbol() + "\n";


        }

        t = t + "[L]-----------------------------------------------\n";
        // Address and footer lines print only when their flags are 1, with a separator after them
        // if either one printed.
        if (info.getAdr_ok() == 1) {
            t = t + "[C]" + info.getAdr() + "\n";
        }
        if (info.getFooter_ok() == 1) {
            t = t + "[C]" + info.getFooter() + "\n";
        }
        if (info.getAdr_ok() == 1 || info.getFooter_ok() == 1) {
            t = t + "[L]-----------------------------------------------\n";
        }
        t = t + "[C]" + getString(R.string.devoloper_par) + "\n";
        t = t + "[C]" + (getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4)) + "\n";
        t = t + "[L]-----------------------------------------------\n";

        t = t + "\n\n ";
        return t;
    }

    /**
     * Same ticket as GET_BILL_80, for 56 mm paper with 31-character separators. The column header
     * is followed by an extra blank line.
     */
    public String GET_BILL_56() {
        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);

        EditText EDIT_BL = findViewById(R.id.inpute_nreception);
        String t = "";
        cls_client pr = db.Get_Client(ID_CLT);
        cls_info_company info = db_meta.Get_Info_Company();
        cls_paiement pai_ = db.Get_Paiement_By_Operation(ID_Vente);
        t = t + "[C]<font size='tall'>" + info.getName() + "</font> \n";
        t = t + "[C]===============================\n";
        t = t + "[L]" + (getString(R.string.client) + pr.getRs()) + "\n";
        t = t + "[L]" + (getString(R.string.operation) + getString(R.string.vente_item3)) + " \n";
        t = t + "[L]" + (getString(R.string.txt_nbl) + EDIT_BL.getText().toString().trim()) + " \n";
        t = t + "[L]" + (getString(R.string.date) + Get_Date_Text()) + " \n";
        t = t + "[L]" + (getString(R.string.info_mobile1) + " : " + info.getMobile1()) + "  \n";
        t = t + "[L]" + (getString(R.string.info_mobile2) + " : " + info.getMobile2()) + "  \n";
        t = t + "[L]-------------------------------\n";
        t = t + "[C]" + getString(R.string.stock_item1) + "    " + getString(R.string.tt_qte2) + "  " + getString(R.string.tt_pu) + "  " + getString(R.string.tt_total) + "  ";
        t = t + "\n";
        t = t + "\n [L]-------------------------------\n";

        for (int m = 0; m < ALL_Lign_Vente.size(); m++) {
            cls_produit tempr = db.Get_Produit(ALL_Lign_Vente.get(m).getId_produit());
            t = t + "[L]" + (m + 1) + ")" + tempr.getDes() + "\n";
            t = t + "[C]" + Coding_Lign2(ALL_Lign_Vente.get(m)) + "\n";
            t = t + "[L]-------------------------------\n";
        }
        t = t + "\n";
        if (is_confirmer) {
            t = t + "[L]" + (getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", HT)) + " " + Get_Devise_Symbol() + "\n";
            t = t + "[L]" + (getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", Rms)) + " " + Get_Devise_Symbol() + "\n";
            t = t + "[L]" + (getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", TVA)) + " " + Get_Devise_Symbol() + "\n";
            t = t + "[L]" + (getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", TTC)) + " " + Get_Devise_Symbol() + "\n";
            t = t + "\n";

            double SLD0 = 0;
            SLD0 = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            double SLD1 = 0;
            SLD1 = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);


            String TYPE_PAIEMENT_LBL = "";
            if (pai_ != null) {
                if (pai_.getType_paiement() == 6) {
                    SLD1 = SLD1 + pai_.getValeur();
                    TYPE_PAIEMENT_LBL = getString(R.string.methode_retour1);
                } else if (pai_.getType_paiement() == 4) {
                    TYPE_PAIEMENT_LBL = getString(R.string.methode_retour3);
                }
            }

            t = t + "[L]" + (getString(R.string.mode_paiement) + "  " + TYPE_PAIEMENT_LBL) + "\n";
            t = t + "[L]" + (getString(R.string.info_solde6) + "  " + String.format(Locale.ENGLISH, "%.2f", SLD0)) + " " + Get_Devise_Symbol() + "\n";
            t = t + "[L]" + (getString(R.string.info_solde4) + "  " + String.format(Locale.ENGLISH, "%.2f", SLD1)) + " " + Get_Devise_Symbol() + "\n";
        }

        t = t + "[L]-------------------------------\n";
        if (info.getAdr_ok() == 1) {
            t = t + "[C]" + info.getAdr() + "\n";
        }
        if (info.getFooter_ok() == 1) {
            t = t + "[C]" + info.getFooter() + "\n";
        }

        if (info.getAdr_ok() == 1 || info.getFooter_ok() == 1) {
            t = t + "[L] " + "-------------------------------" + "\n";
        }
        t = t + "[C]" + getString(R.string.devoloper_par) + "\n";
        t = t + "[C]" + (getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4)) + "\n";
        t = t + "[L]-------------------------------\n";

        t = t + "\n\n ";
        return t;
    }

    /**
     * Builds the 80 mm ticket as items for bitmap printing. Each cls_obj_print carries a position
     * code that Send_Print_Img88 reads: 1 is a side-aligned bitmap, 2 a centred bitmap and 3 plain
     * text sent as is. Text fields carry the language's embedding mark before they are rendered.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array() {
        ArrayList<cls_obj_print> content = new ArrayList<>();
        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);

        EditText EDIT_BL = findViewById(R.id.inpute_nreception);
        cls_client pr = db.Get_Client(ID_CLT);
        cls_info_company info = db_meta.Get_Info_Company();
        cls_paiement pai_ = db.Get_Paiement_By_Operation(ID_Vente);

        content.add(new cls_obj_print(3, "\n"));//espace
        content.add(new cls_obj_print(2, info.getName() + ""));//header
        content.add(new cls_obj_print(3, "===============================================")); ///line

        content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.client) + pr.getRs()));
        content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.operation) + getString(R.string.vente_item3)));
        content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + EDIT_BL.getText().toString().trim()));
        content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date_Text()));
        content.add(new cls_obj_print(1, (Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : ") + Unicode_Format_Map.get(Lang) + info.getMobile1()));
        content.add(new cls_obj_print(1, (Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : ") + Unicode_Format_Map.get(Lang) + info.getMobile2()));
        content.add(new cls_obj_print(3, "-----------------------------------------------")); ///line
        content.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.Produit1) + "     -   " + (Unicode_Format_Map.get(Lang) + getString(R.string.tt_qte2) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_pu) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_total) + "   ")));
        content.add(new cls_obj_print(3, "-----------------------------------------------")); ///line

        for (int m = 0; m < ALL_Lign_Vente.size(); m++) {
            cls_produit tempr = db.Get_Produit(ALL_Lign_Vente.get(m).getId_produit());
            content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + (m + 1) + ")" + tempr.getDes()));
            content.add(new cls_obj_print(2, Coding_Lign2(ALL_Lign_Vente.get(m))));
            content.add(new cls_obj_print(3, "-----------------------------------------------")); ///line
        }
        if (is_confirmer) {
            content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            content.add(new cls_obj_print(3, "\n")); ///line

            // This version also shows the refunded amount and computes the new balance as received
            // minus TTC plus the earlier balance. With 500 before, TTC 120 and 120 received, the
            // result is 500; with nothing received it is 380.
            double Recu = (pai_ != null ? pai_.getValeur() : 0);
            double SLD0 = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            double SLD1 = Recu - TTC + SLD0;
            content.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.info_solde6) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", SLD0) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            content.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.info_solde5) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", Recu) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            content.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.info_solde4) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", SLD1) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));

        }

        content.add(new cls_obj_print(3, "-----------------------------------------------")); ///line

        if (info.getAdr_ok() == 1) {
            content.add(new cls_obj_print(2, info.getAdr()));
        }
        if (info.getFooter_ok() == 1) {
            content.add(new cls_obj_print(2, info.getFooter()));
        }

        if (info.getAdr_ok() == 1 || info.getFooter_ok() == 1) {
            content.add(new cls_obj_print(3, "-----------------------------------------------")); ///line

        }

        String Devoloper_par = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4);
        content.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        content.add(new cls_obj_print(2, Devoloper_par));

        content.add(new cls_obj_print(3, "-----------------------------------------------")); ///line

        return content;
    }


    /**
     * 56 mm counterpart of GET_BILL_80_Array, with 31-character rules. A second rule follows the
     * last line's separator.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array() {
        ArrayList<cls_obj_print> content = new ArrayList<>();
        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);

        EditText EDIT_BL = findViewById(R.id.inpute_nreception);
        cls_client pr = db.Get_Client(ID_CLT);
        cls_info_company info = db_meta.Get_Info_Company();
        cls_paiement pai_ = db.Get_Paiement_By_Operation(ID_Vente);

        content.add(new cls_obj_print(3, "\n"));//espace
        content.add(new cls_obj_print(2, info.getName() + ""));//header
        content.add(new cls_obj_print(3, "===============================")); ///line

        content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.client) + pr.getRs()));
        content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.operation) + getString(R.string.vente_item3)));
        content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + EDIT_BL.getText().toString().trim()));
        content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date_Text()));
        content.add(new cls_obj_print(1, (Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : ") + Unicode_Format_Map.get(Lang) + info.getMobile1()));
        content.add(new cls_obj_print(1, (Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : ") + Unicode_Format_Map.get(Lang) + info.getMobile2()));
        content.add(new cls_obj_print(3, "-------------------------------")); ///line
        content.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.Produit1) + "  -  " + (Unicode_Format_Map.get(Lang) + getString(R.string.tt_qte2) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_pu) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_total) + "  ")));
        content.add(new cls_obj_print(3, "-------------------------------")); ///line

        for (int m = 0; m < ALL_Lign_Vente.size(); m++) {
            cls_produit tempr = db.Get_Produit(ALL_Lign_Vente.get(m).getId_produit());

            content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + (m + 1) + ")" + tempr.getDes()));
            content.add(new cls_obj_print(2, Coding_Lign2(ALL_Lign_Vente.get(m))));
            content.add(new cls_obj_print(3, "-------------------------------")); ///line


        }
        content.add(new cls_obj_print(3, "-------------------------------")); ///line

        if (is_confirmer) {
            content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            content.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            content.add(new cls_obj_print(3, "\n")); ///line

            double Recu = (pai_ != null ? pai_.getValeur() : 0);
            double SLD0 = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            double SLD1 = Recu - TTC + SLD0;
            content.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.info_solde6) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", SLD0) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            content.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.info_solde5) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", Recu) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            content.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.info_solde4) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", SLD1) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));

        }

        content.add(new cls_obj_print(3, "-------------------------------")); ///line

        if (info.getAdr_ok() == 1) {
            content.add(new cls_obj_print(2, info.getAdr()));
        }
        if (info.getFooter_ok() == 1) {
            content.add(new cls_obj_print(2, info.getFooter()));
        }

        if (info.getAdr_ok() == 1 || info.getFooter_ok() == 1) {
            content.add(new cls_obj_print(3, "-------------------------------")); ///line

        }

        String Devoloper_par = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4);
        content.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        content.add(new cls_obj_print(2, Devoloper_par));

        content.add(new cls_obj_print(3, "-------------------------------")); ///line

        return content;
    }

    /**
     * Formats one line as quantity * unit price = amount, where the amount includes the line
     * discount and the tax. Colisage 6, qte 2.5, price 2.00, a 10 percent discount and 20 percent
     * tax give "2[3] * 2.00 = 32.40". With colisage 1 the quantity shows as 2.500.
     */
    public String Coding_Lign2(cls_mouvement LX) {
        int Q_PACK2 = (int) LX.getQte();
        double VAL_PIECE2 = (LX.getQte() - Q_PACK2) * LX.getColisage();
        double PIECE2 = 0;
        if (LX.getColisage() == 1) { //COLISAGE 1 -> SOLD BY UNIT

            try {
                PIECE2 = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", VAL_PIECE2).replace(",", "."));
            } catch (Exception ex) {
            }
        } else {
            PIECE2 = (int) Math.round(VAL_PIECE2);
        }


        // Rounded pieces that equal a whole pack roll over into one more pack.
        if (PIECE2 == LX.getColisage()) {
            PIECE2 = 0;
            Q_PACK2 = Q_PACK2 + 1;

        }

        double ALL_UNITER = (Q_PACK2 * LX.getColisage()) + PIECE2;

        double ALL = ALL_UNITER * LX.getPu();

        if (LX.getRemise() > 0) {
            ALL = ALL - ((LX.getRemise() * ALL) / 100);

        }

        if (LX.getTva() > 0) {
            ALL = ALL + ((LX.getTva() * ALL) / 100);


        }

        String All_final;
        if (LX.getColisage() == 1) {
            All_final = "" + String.format(Locale.ENGLISH, "%.3f", LX.getQte()).replace(",", ".");
        } else {
            All_final = Q_PACK2 + "[" + (int) PIECE2 + "]";
            if (Q_PACK2 == 0 && PIECE2 == 0) {
                All_final = "0" + "[" + 0 + "]";

            }
        }


        String PD_COLISAE = All_final + " * " + String.format(Locale.ENGLISH, "%.2f", LX.getPu()).replace(",", ".") + " = " + String.format(Locale.ENGLISH, "%.2f", ALL).replace(",", ".");


        return PD_COLISAE;


    }

    /**
     * Appends one HTML table row per line to ALL_ROW, with eight cells: code, description,
     * quantity, unit, price, tax rate, discount and the amount including tax. Quantities show with
     * 3 decimals for colisage 1 and as packs-[pieces] otherwise.
     */
    public void Get_ALL_PDF_Row() {
        for (int m = 0; m < ALL_Lign_Vente.size(); m++) {
            DB db = new DB(add_retour_vente_rapide.this);
            cls_produit temp_P = db.Get_Produit(ALL_Lign_Vente.get(m).getId_produit());
            // Unit abbreviation, followed by the pack size in brackets when it is above 1.
            String Abrv_U_M = db.Get_Cat_Uniter(temp_P.getId_cat_u());
            if (temp_P.getColisage() > 1) {
                Abrv_U_M = Abrv_U_M + "[" + temp_P.getColisage() + "]";

            }

            // Decoding here comes from the database helper's EnCoding_Qte2, which returns an
            // object instead of filling PACK1 and PIECE1.
            cls_obj_qte tmpqte = db.EnCoding_Qte2(ALL_Lign_Vente.get(m).getQte(), ALL_Lign_Vente.get(m).getColisage());
            // The amount is computed as in Coding_Lign2: units times price, less the line
            // discount, plus tax.
            double lign_ttc_new = ((tmpqte.getPACK() * ALL_Lign_Vente.get(m).getColisage()) + tmpqte.getPIECE()) * ALL_Lign_Vente.get(m).getPu();
            double lign_ttc_new2 = lign_ttc_new - (ALL_Lign_Vente.get(m).getRemise() > 0 ? ((ALL_Lign_Vente.get(m).getRemise() * lign_ttc_new) / 100) : 0);
            double lign_ttc_new3 = lign_ttc_new2 + (ALL_Lign_Vente.get(m).getTva() > 0 ? ((ALL_Lign_Vente.get(m).getTva() * lign_ttc_new2) / 100) : 0);
            String lign_ttc = "" + String.format(Locale.ENGLISH, "%.2f", lign_ttc_new3).replace(",", ".");
            String Lign_Qte_new = (ALL_Lign_Vente.get(m).getColisage() == 1 ? "" + String.format(Locale.ENGLISH, "%.3f", ALL_Lign_Vente.get(m).getQte()).replace(",", ".") : "" + ((int) tmpqte.getPACK() + "-" + "[" + (int) tmpqte.getPIECE() + "]"));

            String custom_row = "<tr>";
            custom_row = custom_row + "<td>" + temp_P.getCode() + "</td>";
            custom_row = custom_row + "<td>" + temp_P.getDes() + "</td>";
            custom_row = custom_row + "<td>" + Unicode_Format_Map.get("fr") + Lign_Qte_new + "</td>";
            custom_row = custom_row + "<td>" + Unicode_Format_Map.get("fr") + Abrv_U_M + "</td>";
            custom_row = custom_row + "<td>" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Vente.get(m).getPu()) + "</td>";
            custom_row = custom_row + "<td>" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Vente.get(m).getTva()) + "</td>";
            custom_row = custom_row + "<td>" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Vente.get(m).getRemise()) + "</td>";
            custom_row = custom_row + "<td>" + lign_ttc + "</td>";
            custom_row = custom_row + "</tr>";


            ALL_ROW = ALL_ROW + custom_row;

        }
    }

    /**
     * Fills invoice template 11 from DB_INVOICE by replacing its placeholder tokens, writes a PDF
     * from the resulting HTML into the app's databases folder, and opens it in pdf_viewer2.
     */
    public void This_R_Vente_TO_PDF() {
        DB_INVOICE db_invoice = new DB_INVOICE(this);
        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);

        cls_client pr = db.Get_Client(ID_CLT);
        cls_info_company info = db_meta.Get_Info_Company();
        cls_operation op_t = db.Get_Operation_Depot(ID_Vente);
        cls_paiement pai_ = db.Get_Paiement_By_Operation(ID_Vente);


        String XXX_DIR = "ltr";
        // String.replace swaps every occurrence, so a token used twice in the template is filled
        // in everywhere.
        String PDF_Print = db_invoice.GET_INVOICE(11);
        try {
            // Arabic sets the document direction to rtl; other languages set it to ltr.
            if (Lang.equals("ar")) {
                XXX_DIR = "rtl";
                PDF_Print = PDF_Print.replace("XXX_DIR", XXX_DIR);
            } else {
                XXX_DIR = "ltr";
                PDF_Print = PDF_Print.replace("XXX_DIR", XXX_DIR);
            }


            PDF_Print = PDF_Print.replace("header_text1", info.getName());
            PDF_Print = PDF_Print.replace("header_text2", Unicode_Format_Map.get(Lang) + (getString(R.string.client) + pr.getRs()));
            PDF_Print = PDF_Print.replace("header_text3", Unicode_Format_Map.get(Lang) + (getString(R.string.operation) + " " + getString(R.string.vente_item3)));
            // The number comes from the stored operation rather than from the form field.
            PDF_Print = PDF_Print.replace("header_text4", Unicode_Format_Map.get(Lang) + (getString(R.string.txt_nbl) + op_t.getNBon()));
            PDF_Print = PDF_Print.replace("header_text5", Unicode_Format_Map.get(Lang) + (getString(R.string.date) + Get_Date_Text()));
            PDF_Print = PDF_Print.replace("header_text6", (Unicode_Format_Map.get(Lang) + (getString(R.string.info_phone1)) + " : " + info.getMobile1()));
            PDF_Print = PDF_Print.replace("header_text7", (Unicode_Format_Map.get(Lang) + (getString(R.string.info_phone2)) + " : " + info.getMobile2()));

            PDF_Print = PDF_Print.replace("tb_tit1", (getString(R.string.info_code) + ""));
            PDF_Print = PDF_Print.replace("tb_tit2", (getString(R.string.Produit3) + ""));
            PDF_Print = PDF_Print.replace("tb_tit3", (getString(R.string.tt_qte2) + ""));
            PDF_Print = PDF_Print.replace("tb_tit4", (getString(R.string.alert_uniter) + ""));
            PDF_Print = PDF_Print.replace("tb_tit5", (getString(R.string.tt_pu) + ""));
            PDF_Print = PDF_Print.replace("tb_tit6", (getString(R.string.tva3) + ""));
            PDF_Print = PDF_Print.replace("tb_tit7", (getString(R.string.remise4) + ""));
            PDF_Print = PDF_Print.replace("tb_tit8", (getString(R.string.total2) + ""));
            // Cleared before Get_ALL_PDF_Row appends, so a second export does not repeat earlier
            // rows. The collected rows then replace the template's row token.
            ALL_ROW = "";
            Get_ALL_PDF_Row();
            PDF_Print = PDF_Print.replace("nabil", ALL_ROW);


            PDF_Print = PDF_Print.replace("footer_text1", Unicode_Format_Map.get(Lang) + (getString(R.string.total_ht) + "  " + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Get_Devise_Symbol()));
            PDF_Print = PDF_Print.replace("footer_text2", Unicode_Format_Map.get(Lang) + (getString(R.string.total_remise) + "  " + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Get_Devise_Symbol()));
            PDF_Print = PDF_Print.replace("footer_text3", Unicode_Format_Map.get(Lang) + (getString(R.string.total_tva) + "  " + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Get_Devise_Symbol()));
            PDF_Print = PDF_Print.replace("footer_text4", Unicode_Format_Map.get(Lang) + (getString(R.string.total_ttc) + "  " + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Get_Devise_Symbol()));


            // Balances follow the same rule as the text tickets: the second one adds the paid
            // value only for a type 6 refund.
            double SLD0 = 0;
            SLD0 = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            double SLD1 = 0;
            SLD1 = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);

            String TYPE_PAIEMENT_LBL = "";
            if (pai_ != null) {
                if (pai_.getType_paiement() == 6) {
                    SLD1 = SLD1 + pai_.getValeur();
                    TYPE_PAIEMENT_LBL = getString(R.string.methode_retour1);
                } else if (pai_.getType_paiement() == 4) {
                    TYPE_PAIEMENT_LBL = getString(R.string.methode_retour3);
                }
            }

            PDF_Print = PDF_Print.replace("footer_text5", Unicode_Format_Map.get(Lang) + (getString(R.string.mode_paiement) + TYPE_PAIEMENT_LBL));
            PDF_Print = PDF_Print.replace("footer_text6", Unicode_Format_Map.get(Lang) + (getString(R.string.info_solde6) + "  " + String.format(Locale.ENGLISH, "%.2f", SLD0) + " " + Get_Devise_Symbol()));
            PDF_Print = PDF_Print.replace("footer_text7", Unicode_Format_Map.get(Lang) + (getString(R.string.info_solde4) + "  " + String.format(Locale.ENGLISH, "%.2f", SLD1) + " " + Get_Devise_Symbol()));
            String ALL_FOOTERS_VALS = "";
            String Devoloper_par = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par) + " <br> " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4);
            if (info.getAdr_ok() == 1) {
                ALL_FOOTERS_VALS = ALL_FOOTERS_VALS + info.getAdr();
            }
            // Address and footer are joined with a line break only when both are enabled.
            if (info.getAdr_ok() == 1 && info.getFooter_ok() == 1) {
                ALL_FOOTERS_VALS = ALL_FOOTERS_VALS + " <br> ";
            }
            if (info.getFooter_ok() == 1) {
                ALL_FOOTERS_VALS = ALL_FOOTERS_VALS + info.getFooter();
            }


            PDF_Print = PDF_Print.replace("footer_text8", ALL_FOOTERS_VALS);
            PDF_Print = PDF_Print.replace("footer_text9", Devoloper_par);


            // A random UUID in the file name keeps each export separate. The viewer receives the
            // name without .pdf.
            final String Name_File = "BL_Retour_Vente_" + UUID.randomUUID().toString();
            // The file goes into the app's private databases directory, built from the package
            // name.
            String PATH = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
            final File FILE_UR = new File(PATH);

            // The outcome comes back through the listener: onSuccess opens the viewer, and onError
            // shows a warning instead.
            PDFUtil.generatePDFFromHTML(getApplicationContext(), FILE_UR, PDF_Print, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    //Open the generated PDF
                    Intent intent = new Intent(add_retour_vente_rapide.this, pdf_viewer2.class);
                    intent.putExtra("name_pdf", Name_File);
                    intent.putExtra("type_pdf", "BL_Retour_Vente");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                // On a generation error a warning is shown and no viewer opens.
                @Override
                public void onError(Exception exception) {
                    FancyToast.makeText(add_retour_vente_rapide.this, "!! " + exception.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }

            });


        } catch (Exception ex) {
            FancyToast.makeText(add_retour_vente_rapide.this, "!! " + ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }


    }

    /**
     * Splits four column texts into fixed-width chunks of 18, 8, 6 and 10 characters and joins
     * them row by row, so long values wrap inside their own column. Each row goes into BILL_Array
     * and, with a [L] tag, onto Content_BILL.
     */
    public void Get_Text_Align_To_Print_80(String P1, String P2, String P3, String P4) {
        ArrayList<String> L1 = new ArrayList<>();
        ArrayList<String> L2 = new ArrayList<>();
        ArrayList<String> L3 = new ArrayList<>();
        ArrayList<String> L4 = new ArrayList<>();

        BILL_Array = new ArrayList<>();

        //TAILLE P1
        int km0 = 0, km00 = 18;
        // Chunk boundaries advance by 18. A final short chunk is padded with
        // ALL_VIDS.get(missing), which is missing + 1 pad characters. A 25-character text gives an
        // 18-character chunk, then 7 characters plus 12 pads.
        while (km0 < P1.length()) {
            if (km00 <= P1.length()) {
                String tmpP1 = P1.substring(km0, km00);
                L1.add(tmpP1);
            } else {
                int EEL = km00 - P1.length();
                String tmpP1 = P1.substring(km0, P1.length()) + ALL_VIDS.get(EEL);
                L1.add(tmpP1);
            }

            km0 = km0 + 18;
            km00 = km00 + 18;
        }

        //TAILLE P2
        int km1 = 0, km11 = 8;
        while (km1 < P2.length()) {
            if (km11 <= P2.length()) {
                String tmpP2 = P2.substring(km1, km11);
                L2.add(tmpP2);
            } else {
                int EEL = km11 - P2.length();
                String tmpP2 = P2.substring(km1, P2.length()) + ALL_VIDS.get(EEL);
                L2.add(tmpP2);
            }

            km1 = km1 + 8;
            km11 = km11 + 8;
        }


        //TAILLE P3
        int km2 = 0, km22 = 6;
        while (km2 < P3.length()) {
            if (km22 <= P3.length()) {
                String tmpP3 = P3.substring(km2, km22);
                L3.add(tmpP3);
            } else {
                int EEL = km22 - P3.length();
                String tmpP3 = P3.substring(km2, P3.length()) + ALL_VIDS.get(EEL);
                L3.add(tmpP3);
            }

            km2 = km2 + 6;
            km22 = km22 + 6;
        }


        //TAILLE P4
        int km3 = 0, km33 = 10;
        while (km3 < P4.length()) {
            if (km33 <= P4.length()) {
                String tmpP4 = P4.substring(km3, km33);
                L4.add(tmpP4);
            } else {
                int EEL = km33 - P4.length();
                String tmpP4 = P4.substring(km3, P4.length()) + ALL_VIDS.get(EEL);
                L4.add(tmpP4);
            }

            km3 = km3 + 10;
            km33 = km33 + 10;
        }

        // The row count is the longest column's chunk count. An empty text yields no chunks.
        int MAX = L1.size();
        if (L3.size() > MAX) {
            MAX = L3.size();
        }
        if (L2.size() > MAX) {
            MAX = L2.size();
        }
        if (L4.size() > MAX) {
            MAX = L4.size();
        }

        for (int ind = 0; ind < MAX; ind++) {
            // A column with no chunk for this row takes a blank of width + 1 pads from ALL_VIDS.
            String CEL = ALL_VIDS.get(18);
            String PU = ALL_VIDS.get(8);
            String QTE = ALL_VIDS.get(6);
            String TOT = ALL_VIDS.get(10);

            if (ind < L1.size()) {
                CEL = L1.get(ind);
            }
            if (ind < L2.size()) {
                PU = L2.get(ind);
            }
            if (ind < L3.size()) {
                QTE = L3.get(ind);
            }
            if (ind < L4.size()) {
                TOT = L4.get(ind);
            }
            // Rows whose four cells are all blank after trimming are dropped.
            if (!CEL.trim().equals("") || !PU.trim().equals("") || !QTE.trim().equals("") || !TOT.trim().equals("")) {
                // Cells are joined in argument order P1, P2, P3, P4, with two spaces after the
                // first and one space after each of the others.
                String tmp_allcel = Unicode_Format_Map.get(Lang) + CEL + "  " + PU + " " + QTE + " " + TOT;
                BILL_Array.add(tmp_allcel);
                Content_BILL = Content_BILL + "" + "\n[L]" + tmp_allcel;
            }


        }


    }

    /**
     * 56 mm version of the splitter, with widths 12, 5, 4 and 7. A 15-character first column
     * becomes a 12-character chunk, then 3 characters plus 10 pads.
     */
    public void Get_Text_Align_To_Print_56(String P1, String P2, String P3, String P4) {
        ArrayList<String> L1 = new ArrayList<>();
        ArrayList<String> L2 = new ArrayList<>();
        ArrayList<String> L3 = new ArrayList<>();
        ArrayList<String> L4 = new ArrayList<>();

        BILL_Array = new ArrayList<>();

        //TAILLE P1
        int km0 = 0, km00 = 12;
        while (km0 < P1.length()) {
            if (km00 <= P1.length()) {
                String tmpP1 = P1.substring(km0, km00);
                L1.add(tmpP1);
            } else {
                int EEL = km00 - P1.length();
                String tmpP1 = P1.substring(km0, P1.length()) + ALL_VIDS.get(EEL);
                L1.add(tmpP1);
            }

            km0 = km0 + 12;
            km00 = km00 + 12;
        }

        //TAILLE P2
        int km1 = 0, km11 = 5;
        while (km1 < P2.length()) {
            if (km11 <= P2.length()) {
                String tmpP2 = P2.substring(km1, km11);
                L2.add(tmpP2);
            } else {
                int EEL = km11 - P2.length();
                String tmpP2 = P2.substring(km1, P2.length()) + ALL_VIDS.get(EEL);
                L2.add(tmpP2);
            }

            km1 = km1 + 5;
            km11 = km11 + 5;
        }


        //TAILLE P3
        int km2 = 0, km22 = 4;
        while (km2 < P3.length()) {
            if (km22 <= P3.length()) {
                String tmpP3 = P3.substring(km2, km22);
                L3.add(tmpP3);
            } else {
                int EEL = km22 - P3.length();
                String tmpP3 = P3.substring(km2, P3.length()) + ALL_VIDS.get(EEL);
                L3.add(tmpP3);
            }

            km2 = km2 + 4;
            km22 = km22 + 4;
        }


        //TAILLE P4
        int km3 = 0, km33 = 7;
        while (km3 < P4.length()) {
            if (km33 <= P4.length()) {
                String tmpP4 = P4.substring(km3, km33);
                L4.add(tmpP4);
            } else {
                int EEL = km33 - P4.length();
                String tmpP4 = P4.substring(km3, P4.length()) + ALL_VIDS.get(EEL);
                L4.add(tmpP4);
            }

            km3 = km3 + 7;
            km33 = km33 + 7;
        }

        int MAX = L1.size();
        if (L3.size() > MAX) {
            MAX = L3.size();
        }
        if (L2.size() > MAX) {
            MAX = L2.size();
        }
        if (L4.size() > MAX) {
            MAX = L4.size();
        }

        for (int ind = 0; ind < MAX; ind++) {
            String CEL = ALL_VIDS.get(12);
            String PU = ALL_VIDS.get(5);
            String QTE = ALL_VIDS.get(4);
            String TOT = ALL_VIDS.get(7);

            if (ind < L1.size()) {
                CEL = L1.get(ind);
            }
            if (ind < L2.size()) {
                PU = L2.get(ind);
            }
            if (ind < L3.size()) {
                QTE = L3.get(ind);
            }
            if (ind < L4.size()) {
                TOT = L4.get(ind);
            }
            if (!CEL.trim().equals("") || !PU.trim().equals("") || !QTE.trim().equals("") || !TOT.trim().equals("")) {
                String tmp_allcel = Unicode_Format_Map.get(Lang) + CEL + "  " + PU + " " + QTE + " " + TOT;
                BILL_Array.add(tmp_allcel);
                Content_BILL = Content_BILL + "" + "\n[L]" + tmp_allcel;
            }


        }


    }

    /**
     * A new adapter is set on each call, so the list redraws from ALL_Lign_Vente. Content_BILL is
     * emptied first because getView appends ticket rows every time it builds a row.
     */
    public void Show_All_Lign_Retour_Vente() {
        ListView list_data = findViewById(R.id.list_data);
        try {
            Content_BILL = "";
            list_data.setAdapter(new Listresource_Lign_Ventes(this, ALL_Lign_Vente));
        } catch (Exception ex) {
            Toast.makeText(this, "Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();

        }


    }

    /**
     * Edits the line passed in, which is the element stored at index ID, so OK writes the changes
     * into ALL_Lign_Vente and Cancel leaves it untouched. While the dialog is open, the expiry
     * date lives in EXP_J, EXP_M and EXP_Y.
     */
    public void Show_Alert_Details_Mouvement(cls_mouvement mvm, int ID) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.alert_update_row_in, null);
        View customTitle = inflater.inflate(R.layout.view_tit, null);

        final TextView txt_tit = customTitle.findViewById(R.id.txt_tit);
        final ImageView icon_tit = customTitle.findViewById(R.id.icon_tit);
        final TextView txt_colisage = customView.findViewById(R.id.colisage);
        final EditText edit_pack = customView.findViewById(R.id.pack);
        final EditText edit_piec = customView.findViewById(R.id.piece);
        final EditText edit_pu = customView.findViewById(R.id.inpute_pu);
        final EditText edit_remise = customView.findViewById(R.id.inpute_remise);
        final EditText edit_tva = customView.findViewById(R.id.inpute_tva);
        CheckBox btn_check = customView.findViewById(R.id.checkBox_exp);
        EditText edit_exp = customView.findViewById(R.id.inpute_date);
        txt_tit.setText(getString(R.string.details));


        // Expiry state is reset and then loaded from this line, so no date from a previously
        // edited line carries over.
        date_chooser_exp = false;
        Is_EXP = false;
        EXP_J = 0;
        EXP_M = 0;
        EXP_Y = 0;

        EXP_J = mvm.getJ();
        EXP_M = mvm.getM();
        EXP_Y = mvm.getY();

        // A line whose date is all zero has no expiry: the checkbox starts unchecked and the date
        // field disabled.
        if (EXP_J == 0 && EXP_M == 0 && EXP_Y == 0) {
            edit_exp.setText("");
            edit_exp.setEnabled(false);
            btn_check.setChecked(false);
            date_chooser_exp = false;
            Is_EXP = false;
        } else {
            update_date_text_Exp(edit_exp);
            edit_exp.setEnabled(true);
            btn_check.setChecked(true);
            date_chooser_exp = true;
            Is_EXP = true;
        }

        // Colisage 1: the whole quantity goes into the pack field with 3 decimals, and the piece
        // field is disabled.
        if (mvm.getColisage() == 1) {
            edit_piec.setEnabled(false);
            String qte_xx = "" + String.format(Locale.ENGLISH, "%.3f", mvm.getQte()).replace(",", ".");
            edit_pack.setText(qte_xx);
            edit_piec.setText("0");
        } else {
            DB db = new DB(this);
            // Other pack sizes show whole packs and pieces; for example, 2.5 at colisage 6 shows
            // as 2 and 3.
            cls_obj_qte coded_qte = db.EnCoding_Qte2(mvm.getQte(), mvm.getColisage());

            double PACK = coded_qte.getPACK();
            double PIECE = coded_qte.getPIECE();
            edit_pack.setText("" + (int) PACK);
            edit_piec.setText("" + (int) PIECE);
        }
        edit_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Datepicker_Exp(add_retour_vente_rapide.this, edit_exp);

            }
        });

        // Checking the box restores the last picked expiry date if there is one, otherwise it
        // enables an empty field for picking. Unchecking clears and disables the field.
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_check.isChecked()) {
                    if (date_chooser_exp) {
                        update_date_text_Exp(edit_exp);
                        edit_exp.setEnabled(true);
                        Is_EXP = true;

                    } else {
                        edit_exp.setText("");
                        edit_exp.setEnabled(true);
                        Is_EXP = false;
                    }
                } else {
                    edit_exp.setText("");
                    edit_exp.setEnabled(false);
                    Is_EXP = false;
                }

            }
        });


        txt_colisage.setText("" + Get_Colisage_Format(mvm.getId_produit()));
        edit_pu.setText("" + String.format(Locale.ENGLISH, "%.2f", mvm.getPu()).replace(",", "."));
        edit_remise.setText("" + String.format(Locale.ENGLISH, "%.2f", mvm.getRemise()).replace(",", "."));
        String new_tva = "" + String.format(Locale.ENGLISH, "%.2f", mvm.getTva()).replace(",", ".");
        edit_tva.setText(new_tva);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);
        builder.setIcon(R.drawable.ic_add);
        builder.setCustomTitle(customTitle);

        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {

                            double pack_c = 0;
                            double piece_c = 0;
                            double pu_c = 0;
                            double remise_c = 0;
                            double tva_c = 0;
                            // Empty fields count as 0. Only the pack field accepts a comma as the
                            // decimal separator. Text that Double.parseDouble rejects in any field
                            // lands in the catch below with a toast, and the line stays as it was.
                            if (!edit_pack.getText().toString().trim().equals("")) {
                                pack_c = Double.parseDouble(edit_pack.getText().toString().replace(",", "."));
                            }
                            if (!edit_piec.getText().toString().trim().equals("")) {
                                piece_c = Double.parseDouble(edit_piec.getText().toString());
                            }
                            if (!edit_pu.getText().toString().trim().equals("")) {
                                pu_c = Double.parseDouble(edit_pu.getText().toString());
                            }
                            if (!edit_remise.getText().toString().trim().equals("")) {
                                remise_c = Double.parseDouble(edit_remise.getText().toString());
                            }

                            if (!edit_tva.getText().toString().trim().equals("")) {
                                tva_c = Double.parseDouble(edit_tva.getText().toString());
                            }

                            double all_qte_n = 0;
                            // With colisage 1, the pack value is kept, rounded to 3 decimals.
                            if (mvm.getColisage() == 1) {
                                try {
                                    all_qte_n = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", pack_c).replace(",", "."));
                                } catch (Exception ex) {
                                    Toast.makeText(add_retour_vente_rapide.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();

                                }

                            } else {
                                if (piece_c == 0) {
                                    all_qte_n = pack_c;
                                } else {
                                    // Pieces become a fraction of a pack: 2 packs and 3 pieces at
                                    // colisage 6 give 2.5. More pieces than a pack holds are kept
                                    // as entered, so 2 and 8 give 3.333, shown later as 3[2].
                                    all_qte_n = (pack_c + ((double) piece_c / (double) mvm.getColisage()));

                                }
                            }
                            mvm.setQte(all_qte_n);
                            mvm.setPu(pu_c);
                            mvm.setTva(tva_c);
                            mvm.setRemise(remise_c);
                            // With the box unchecked, the line's expiry is reset to 0/0/0 whatever
                            // date was picked.
                            if (!btn_check.isChecked()) { EXP_J = 0; EXP_M = 0; EXP_Y = 0; }
                            mvm.setJ(EXP_J);
                            mvm.setM(EXP_M);
                            mvm.setY(EXP_Y);

                            ALL_Lign_Vente.set(ID, mvm);
                            Is_Change = true;
                            Show_All_Lign_Retour_Vente();
                            Calcul_Paiement();
                        } catch (Exception ex) {
                            FancyToast.makeText(add_retour_vente_rapide.this, ex.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();

                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // Focus goes to the pack field, and the keyboard is asked to show when the dialog opens.
        edit_pack.requestFocus();

        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * List adapter for the lines. Besides drawing each row, it feeds the ticket column splitter,
     * so rendering rows also rebuilds Content_BILL.
     */
    class Listresource_Lign_Ventes extends BaseAdapter {
        Context contx;
        ArrayList<cls_mouvement> lstp;

        public Listresource_Lign_Ventes(Context ctx, ArrayList<cls_mouvement> lst) {
            super();
            this.contx = ctx;
            this.lstp = lst;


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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call; convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.item_lign, parent, false);
            LinearLayout content = view.findViewById(R.id.content);
            TextView txt_produit = view.findViewById(R.id.txt);
            TextView qte = view.findViewById(R.id.txtqte);
            TextView pu = view.findViewById(R.id.txtpu);
            TextView total = view.findViewById(R.id.txttot);
            ImageView btn_delete = view.findViewById(R.id.btn_sup);
            final cls_mouvement temp = lstp.get(position);
            // The last row gets a closing background; other rows get a dotted separator,
            // alternating between even and odd positions.
            if (lstp.size() == (position + 1)) {
                if (position % 2 == 0) {
                    content.setBackground(getDrawable(R.drawable.bac33));
                } else {
                    content.setBackground(getDrawable(R.drawable.bac34));
                }
            } else {
                if (position % 2 == 0) {
                    content.setBackground(getDrawable(R.drawable.dotteds_line2));
                } else {
                    content.setBackground(getDrawable(R.drawable.dotteds_line));
                }

            }
            // EnCoding_Qte2 fills PACK1/PIECE1 for the amount, and EnCoding_Qte fills PACK/PIECE
            // for the label, both from the same quantity.
            EnCoding_Qte2(temp.getQte(), temp.getColisage());

            double LXTot_pu = ((PACK1 * temp.getColisage()) + PIECE1) * temp.getPu();
            double LXTot_N = LXTot_pu - (temp.getRemise() > 0 ? ((temp.getRemise() * LXTot_pu) / 100) : 0);
            // The row total includes the line discount and tax, unlike the per-line amounts in
            // Calcul_Paiement, which stop before tax.
            double lign_ttc = LXTot_N + (temp.getTva() > 0 ? ((temp.getTva() * LXTot_N) / 100) : 0);

            EnCoding_Qte(temp.getQte(), temp.getColisage());
            DB db = new DB(add_retour_vente_rapide.this);
            cls_produit temp_P = db.Get_Produit(temp.getId_produit());
            txt_produit.setText(temp_P.getDes() + "");
            pu.setText(String.format(Locale.ENGLISH, "%.2f", temp.getPu()).replace(",", ".") + "");
            total.setText(String.format(Locale.ENGLISH, "%.2f", lign_ttc).replace(",", ".") + "");
            if (temp.getColisage() == 1) {
                qte.setText("" + String.format(Locale.ENGLISH, "%.3f", temp.getQte()).replace(",", "."));
            } else {
                // An all-zero quantity shows as 0[0].
                if (PACK == 0 && PIECE == 0) {
                    qte.setText("0[0]");
                } else {
                    qte.setText((int) PACK + "[" + (int) PIECE + "]");
                }
            }

            // The ticket quantity uses the packs-pieces form, for example 2-3.
            String Lign_Qte = (temp.getColisage() == 1 ? "" + String.format(Locale.ENGLISH, "%.3f", temp.getQte()).replace(",", ".") : (int) PACK + "-" + (int) PIECE);

            try {
                String lign_ttc2 = "" + String.format(Locale.ENGLISH, "%.2f", lign_ttc).replace(",", ".");
                // 80 mm rows get numbers with dots forced as the separator; 56 mm rows use the
                // Locale.ENGLISH formatting as is.
                if (TYPE_PRINT == 1) {
                    String pu_lx = "" + String.format(Locale.ENGLISH, "%.2f", temp.getPu()).replace(",", ".");
                    Get_Text_Align_To_Print_80(temp_P.getDes(), Lign_Qte, pu_lx, lign_ttc2);
                } else {
                    String lign_ttc2_pue8 = "" + String.format(Locale.ENGLISH, "%.2f", lign_ttc);
                    String pu_lx = "" + String.format(Locale.ENGLISH, "%.2f", temp.getPu());
                    Get_Text_Align_To_Print_56(temp_P.getDes(), Lign_Qte, pu_lx, lign_ttc2_pue8);
                }


            } catch (Exception ex) {
                Toast.makeText(add_retour_vente_rapide.this, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // Delete asks for confirmation first. A line that was never saved is simply removed
            // from the list. A stored line is also deleted from the database at once, before the
            // document itself is saved.
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (!is_confirmer) {
                            LayoutInflater inflater = LayoutInflater.from(add_retour_vente_rapide.this);
                            View customView = inflater.inflate(R.layout.alert_item_txt, null);
                            View customTitle = inflater.inflate(R.layout.view_tit, null);

                            final TextView txt_tit = customTitle.findViewById(R.id.txt_tit);
                            final TextView txt_alert = customView.findViewById(R.id.alert_txt);
                            final ImageView icon_tit = customTitle.findViewById(R.id.icon_tit);
                            txt_tit.setText(R.string.tt_sup);
                            txt_alert.setText(R.string.txt_sup);
                            icon_tit.setBackgroundResource(R.drawable.ic_delete2);

                            AlertDialog.Builder builder = new AlertDialog.Builder(add_retour_vente_rapide.this);
                            builder.setView(customView);
                            builder.setCustomTitle(customTitle);

                            // Add the buttons
                            builder.setPositiveButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            Is_Change = true;
                                            if (temp.getId() == 0) {
                                                // position is the index captured when this row was
                                                // built. The list is rebuilt right after the
                                                // removal, so the remaining rows get fresh indexes.
                                                ALL_Lign_Vente.remove(position);
                                                Show_All_Lign_Retour_Vente();
                                                Calcul_Paiement();
                                            } else {
                                                db.Delete_Mouvement_Depot(temp.getId());
                                                ALL_Lign_Vente.remove(position);
                                                Show_All_Lign_Retour_Vente();
                                                Calcul_Paiement();
                                            }

                                        }
                                    });
                            builder.setNegativeButton(getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                            AlertDialog dialog = builder.create();

                            dialog.show();
                        } else {
                            FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.vente_code1), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

                        }
                    } catch (Exception ex) {
                        FancyToast.makeText(add_retour_vente_rapide.this, ex.getMessage() + " - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();

                    }

                }
            });

            // Tapping a row opens its detail dialog, unless the document is confirmed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!is_confirmer) {
                        Show_Alert_Details_Mouvement(temp, position);
                    } else {
                        FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.vente_code2), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

                    }
                }
            });
            return view;
        }

    }

    /**
     * Returns the product's unit abbreviation, with the pack size in brackets when it is above 1;
     * for colisage 12 that is the abbreviation followed by [12].
     */
    public String Get_Colisage_Format(int ID) {
        DB db = new DB(add_retour_vente_rapide.this);
        cls_produit temp_P = db.Get_Produit(ID);
        int Colisage = temp_P.getColisage();
        String Abrv_U_M = db.Get_Cat_Uniter(temp_P.getId_cat_u());
        if (Colisage > 1) {
            Abrv_U_M = Abrv_U_M + "[" + Colisage + "]";

        }
        return Abrv_U_M;
    }

    /**
     * EXP_M is shifted to Calendar's 0-based month for the picker without changing the field, and
     * onDateSet stores it back 1-based.
     */
    public void Show_Datepicker_Exp(Context ctx, EditText edit_expp) {
        // Starts on today unless an expiry date has already been picked or loaded.
        myCalendar_exp = Calendar.getInstance();
        if (date_chooser_exp) {
            myCalendar_exp.set(Calendar.YEAR, EXP_Y);
            myCalendar_exp.set(Calendar.MONTH, EXP_M - 1);
            myCalendar_exp.set(Calendar.DAY_OF_MONTH, EXP_J);
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar_exp.set(Calendar.YEAR, year);
                myCalendar_exp.set(Calendar.MONTH, monthOfYear);
                myCalendar_exp.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // The month is stored 1-based. The detail dialog's OK button copies these values
                // into the line.
                EXP_Y = year;
                EXP_M = (monthOfYear + 1);
                EXP_J = dayOfMonth;
                update_date_text_Exp(edit_expp);

            }

        };
        new DatePickerDialog(ctx, date, myCalendar_exp
                .get(Calendar.YEAR), myCalendar_exp.get(Calendar.MONTH),
                myCalendar_exp.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * Shows EXP_* as dd/MM/yyyy and sets date_chooser_exp, so checking the box again later
     * restores this date.
     */
    private void update_date_text_Exp(EditText edit_expp) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar myCalendar0 = Calendar.getInstance();
        int Mo_t = EXP_M - 1;
        myCalendar0.set(Calendar.YEAR, EXP_Y);
        myCalendar0.set(Calendar.MONTH, Mo_t);
        myCalendar0.set(Calendar.DAY_OF_MONTH, EXP_J);

        edit_expp.setText(sdf.format(myCalendar0.getTime()) + "");
        date_chooser_exp = true;
    }

    /**
     * Same pattern as Coding_N_DOC with explicit values: label X, number 4 and month 11 give
     * X04/11/ followed by the year YE.
     */
    public String Coding_N_DOC_Remb(String lbl_first, int MA, int MO, int YE) {
        String sub0 = (MA < 10 ? (lbl_first + "0" + MA) : (lbl_first + MA));
        sub0 = (MO < 10 ? (sub0 + "/0" + MO) : (sub0 + "/" + MO)) + "/" + YE;
        return sub0;


    }

    /**
     * Saves the return and, for type_oper 2 with a positive amount, records a refund payment, then
     * reopens the screen on the saved id. Checks run in order: document number, client, at least
     * one line, number not already used. The first failure shows its toast and nothing is written.
     */
    public void Add_This_Retour(int type_oper, int mode_pay, double montant) {
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        // The number is trimmed and upper-cased before the checks and before storage.
        String NBon = inpute_nreception.getText().toString().trim().toUpperCase();

        EditText get_remise = findViewById(R.id.get_remise);//Remise
        double REMISE_GLOBAL = 0;
        Spinner list_tarif = findViewById(R.id.list_tarif);

        try {
            REMISE_GLOBAL = Double.parseDouble(get_remise.getText().toString().trim());
        } catch (Exception ex) {
        }


        if (!NBon.equals("")) {
            if (ID_CLT > 0) {
                if (ALL_Lign_Vente.size() != 0) {
                    // The lookup receives both the number and ID_Vente; if it returns an
                    // operation, the save stops with a warning.
                    if (!Existe_NBon(NBon, ID_Vente)) {
                        DB db = new DB(this);

                        // The tariff stored with the operation is the spinner's current selection,
                        // or 0 when nothing is selected.
                        int This_ID_Tarif = 0;
                        if (list_tarif.getSelectedItemPosition() != -1) {
                            This_ID_Tarif = ALL_Tarif.get(list_tarif.getSelectedItemPosition()).getId();
                        }

                        cls_operation oper = new cls_operation(ID_Vente, ID_CLT, NBon, Ye, Mo, Jo, TYPE_OPERATION, mode_pay, type_oper, ID_Tour, 0, REMISE_GLOBAL, 0, This_ID_Tarif);
                        // Existing document: the header and discount type are updated, then each
                        // line is inserted if its id is 0 and updated otherwise.
                        if (ID_Vente > 0) {
                            db.Update_Operation_Depot(oper);
                            db.Update_Operation_Type_Remise(oper.getId(), TYPE_REMISE);
                            for (int kg = 0; kg < ALL_Lign_Vente.size(); kg++) {
                                ALL_Lign_Vente.get(kg).setId_operation(ID_Vente);
                                // Each line takes the product's current PMP value at save time.
                                ALL_Lign_Vente.get(kg).setPmp(db.Get_Produit_PMP(ALL_Lign_Vente.get(kg).getId_produit()));
                                if (ALL_Lign_Vente.get(kg).getId() == 0) {
                                    db.Insert_Mouvement(ALL_Lign_Vente.get(kg));
                                } else {
                                    db.Update_Mouvement_Depot(ALL_Lign_Vente.get(kg));
                                }
                            }
                            if (type_oper == 1) {
                                FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            } else if (type_oper == 2) {
                                // A refund of 0 writes no payment.
                                if (montant > 0) {
                                    Calendar cal = Calendar.getInstance();
                                    int D = cal.get(Calendar.DAY_OF_MONTH);
                                    int MO = cal.get(Calendar.MONTH);
                                    int YE = cal.get(Calendar.YEAR);
                                    // Payment numbering uses the current month and year, and
                                    // Coding_N_DOC_Remb builds the label with two-digit padding.
                                    // The payment gets its own order_operation entry of kind 2 and
                                    // carries the document date.
                                    int NEXT_Numeration = db.Get_Next_Numeration_paiement(TYPE_PAIEMENT, ThisMonth, ThisYear);
                                    String LBL_NUM = Coding_N_DOC_Remb(db.Get_Paiement_Type(TYPE_PAIEMENT).getLabel(), NEXT_Numeration, ThisMonth, ThisYear);
                                    int ID_ALL = db.Get_Next_Id("order_operation") + 1;
                                    db.Insert_Operation_Order(new cls_order_operation(ID_ALL, 2));
                                    cls_paiement PX = new cls_paiement(ID_ALL, ID_CLT, ID_Vente, Id_Caise, TYPE_PAIEMENT, mode_pay, montant, Ye, Mo, Jo, 2, LBL_NUM, ID_Tour, 0, 0, "");
                                    cls_numeration numx = new cls_numeration(0, TYPE_PAIEMENT, NEXT_Numeration, ThisYear, ThisMonth);
                                    db.Insert_Paiement(PX);
                                    db.Insert_Numeration_Paiement(numx);


                                }
                                FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                            }

                        } else {
                            // New document: the reserved order_operation entry (kind 1) is written
                            // first, then the lines are inserted under that id, then the operation
                            // and its numeration entry.
                            db.Insert_Operation_Order(new cls_order_operation(NEXT_ID_R_VENTE, 1));
                            oper.setId(NEXT_ID_R_VENTE);
                            ID_Vente = NEXT_ID_R_VENTE;
                            for (int jk = 0; jk < ALL_Lign_Vente.size(); jk++) {
                                ALL_Lign_Vente.get(jk).setId_operation(NEXT_ID_R_VENTE);
                                ALL_Lign_Vente.get(jk).setPmp(db.Get_Produit_PMP(ALL_Lign_Vente.get(jk).getId_produit()));
                                db.Insert_Mouvement(ALL_Lign_Vente.get(jk));
                            }
                            db.Insert_Operation(oper, TYPE_REMISE);
                            db.Insert_Numeration(new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth));
                            if (type_oper == 1) {
                                FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            } else if (type_oper == 2) {
                                if (montant > 0) {
                                    Calendar cal = Calendar.getInstance();
                                    int D = cal.get(Calendar.DAY_OF_MONTH);
                                    // Here the payment carries today's date (month made 1-based),
                                    // and its label joins the label, number, month and year
                                    // without padding, unlike in the update branch.
                                    int MO = cal.get(Calendar.MONTH) + 1;
                                    int YE = cal.get(Calendar.YEAR);
                                    int NEXT_Numeration = db.Get_Next_Numeration_paiement(TYPE_PAIEMENT, ThisMonth, ThisYear);
                                    String LBL_NUM = db.Get_Paiement_Type(TYPE_PAIEMENT).getLabel() + NEXT_Numeration + "/" + ThisMonth + "/" + ThisYear;
                                    int ID_ALL = db.Get_Next_Id("order_operation") + 1;
                                    db.Insert_Operation_Order(new cls_order_operation(ID_ALL, 2));
                                    cls_paiement PX = new cls_paiement(ID_ALL, ID_CLT, ID_Vente, Id_Caise, TYPE_PAIEMENT, mode_pay, montant, YE, MO, D, 2, LBL_NUM, ID_Tour, 0, 0, "");
                                    cls_numeration numx = new cls_numeration(0, TYPE_PAIEMENT, NEXT_Numeration, ThisYear, ThisMonth);
                                    db.Insert_Paiement(PX);
                                    db.Insert_Numeration_Paiement(numx);


                                }
                                FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                            }
                        }

                        // A new instance of this screen opens on the saved id and reloads
                        // everything from the database.
                        Intent refresh = new Intent(this, add_retour_vente_rapide.class);
                        refresh.putExtra("ID", ID_Vente);
                        refresh.putExtra("id_client", ID_CLT);
                        refresh.putExtra("type", Retour_type);
                        startActivity(refresh);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    } else {
                        FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_alert8), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                    }
                } else {
                    FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.achat_alert3), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                }
            } else {
                FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.vente_alert2), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

            }
        } else {
            FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

        }


    }

    /**
     * Saves the return without touching payments. Apart from that, it follows Add_This_Retour's
     * checks, update and insert paths, and reopening. The draft menu action calls it with type 1.
     */
    public void Save_This_Retour(int type_oper, int mode_pay) {

        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        String NBon = inpute_nreception.getText().toString().trim().toUpperCase();

        EditText get_remise = findViewById(R.id.get_remise);//Remise
        double REMISE_GLOBAL = 0;
        Spinner list_tarif = findViewById(R.id.list_tarif);

        try {
            REMISE_GLOBAL = Double.parseDouble(get_remise.getText().toString().trim());
        } catch (Exception ex) {
        }


        if (!NBon.equals("")) {
            if (ID_CLT > 0) {
                if (ALL_Lign_Vente.size() != 0) {
                    if (!Existe_NBon(NBon, ID_Vente)) {
                        DB db = new DB(this);
                        int This_ID_Tarif = 0;
                        if (list_tarif.getSelectedItemPosition() != -1) {
                            This_ID_Tarif = ALL_Tarif.get(list_tarif.getSelectedItemPosition()).getId();
                        }
                        cls_operation oper = new cls_operation(ID_Vente, ID_CLT, NBon, Ye, Mo, Jo, TYPE_OPERATION, mode_pay, type_oper, ID_Tour, 0, REMISE_GLOBAL, 0, This_ID_Tarif);
                        if (ID_Vente > 0) {
                            db.Update_Operation_Depot(oper);
                            db.Update_Operation_Type_Remise(oper.getId(), TYPE_REMISE);
                            for (int kg = 0; kg < ALL_Lign_Vente.size(); kg++) {
                                ALL_Lign_Vente.get(kg).setId_operation(ID_Vente);
                                ALL_Lign_Vente.get(kg).setPmp(db.Get_Produit_PMP(ALL_Lign_Vente.get(kg).getId_produit()));
                                if (ALL_Lign_Vente.get(kg).getId() == 0) {
                                    db.Insert_Mouvement(ALL_Lign_Vente.get(kg));
                                } else {
                                    db.Update_Mouvement_Depot(ALL_Lign_Vente.get(kg));
                                }
                            }
                            if (type_oper == 1) {
                                FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            } else if (type_oper == 2) {
                                FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                            }
                        } else {
                            db.Insert_Operation_Order(new cls_order_operation(NEXT_ID_R_VENTE, 1));
                            oper.setId(NEXT_ID_R_VENTE);
                            ID_Vente = NEXT_ID_R_VENTE;
                            for (int jk = 0; jk < ALL_Lign_Vente.size(); jk++) {
                                ALL_Lign_Vente.get(jk).setId_operation(NEXT_ID_R_VENTE);
                                ALL_Lign_Vente.get(jk).setPmp(db.Get_Produit_PMP(ALL_Lign_Vente.get(jk).getId_produit()));
                                db.Insert_Mouvement(ALL_Lign_Vente.get(jk));
                            }
                            db.Insert_Operation(oper, TYPE_REMISE);
                            db.Insert_Numeration(new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth));
                            if (type_oper == 1) {
                                FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            } else if (type_oper == 2) {
                                FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            }
                        }

                        Intent refresh = new Intent(this, add_retour_vente_rapide.class);
                        refresh.putExtra("ID", ID_Vente);
                        refresh.putExtra("id_client", ID_CLT);
                        refresh.putExtra("type", Retour_type);
                        startActivity(refresh);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    } else {
                        FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_alert8), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                    }
                } else {
                    FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.achat_alert3), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                }
            } else {
                FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.vente_alert2), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

            }
        } else {
            FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

        }

    }

    /**
     * Runs the same four checks as the save methods and shows the first failure's toast, but
     * writes nothing. Returns true only when all checks pass.
     */
    public boolean Check_Save_Retour() {
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        String NBon = inpute_nreception.getText().toString().trim().toUpperCase();

        boolean CEHCK_R = false;
        if (!NBon.equals("")) {
            if (ID_CLT > 0) {
                if (ALL_Lign_Vente.size() != 0) {
                    if (!Existe_NBon(NBon, ID_Vente)) {

                        CEHCK_R = true;
                    } else {
                        FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_alert8), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                    }
                } else {
                    FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.achat_alert3), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                }
            } else {
                FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.vente_alert2), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

            }
        } else {
            FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.r_vente_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

        }

        return CEHCK_R;

    }

    /**
     * Returns true when Get_Operation_Depot_Unique_by_NBon returns an operation for this number
     * and id.
     */
    public boolean Existe_NBon(String NBon, int ID) {
        DB db = new DB(this);
        boolean is_exist = false;
        cls_operation tmp = db.Get_Operation_Depot_Unique_by_NBon(NBon, ID);
        if (tmp != null) {
            is_exist = true;
        }
        return is_exist;
    }

    /**
     * Returns the symbol of the stored currency, or an empty string when none is set. Each call
     * opens the database, and Calcul_Paiement calls it three times.
     */
    public String Get_Devise_Symbol() {
        DB db = new DB(this);
        cls_devise devise = db.Get_Devise();
        String val_res = "";
        if (devise != null) {
            val_res = devise.getSymbol();
        }

        return val_res;
    }

    /**
     * Leaves by starting the previous screen and finishing this one, and with unsaved
     * changes the user confirms first. Returns from a client record go back to that client's
     * record, and others go to the return list.
     */
    @Override
    public void onBackPressed() {
        // With changes pending, the user must confirm before leaving. The negative button only
        // closes the dialog.
        if (Is_Change) {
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
                            // From a client record, the user goes back to fiche_client for that
                            // client; otherwise to the return list, with client 0 and the same
                            // type. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the
                            // target forward and clears the activities above it.
                            if (Retour_type == 1) {
                                Intent Retour_vente = new Intent(add_retour_vente_rapide.this, fiche_client.class);
                                Retour_vente.putExtra("id_client", ID_CLT);
                                startActivity(Retour_vente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                finish();
                            } else {
                                Intent Retour_vente = new Intent(add_retour_vente_rapide.this, List_retour_vente.class);
                                Retour_vente.putExtra("id_client", 0);
                                Retour_vente.putExtra("type", Retour_type);
                                startActivity(Retour_vente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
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
        } else {
            if (Retour_type == 1) {
                Intent Retour_vente = new Intent(add_retour_vente_rapide.this, fiche_client.class);
                Retour_vente.putExtra("id_client", ID_CLT);
                startActivity(Retour_vente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                finish();
            } else {
                Intent Retour_vente = new Intent(add_retour_vente_rapide.this, List_retour_vente.class);
                Retour_vente.putExtra("id_client", 0);
                Retour_vente.putExtra("type", Retour_type);
                startActivity(Retour_vente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                finish();
            }
        }
    }

    /**
     * Enables or disables the header inputs together. The discount-type switch and the line rows
     * are guarded by is_confirmer instead.
     */
    public void Set_UI_Enable(boolean is_enable) {
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);//CHOISIR CODE
        EditText inpute_date = findViewById(R.id.inpute_date);//CHOISIR DATE
        Spinner list_tarif = findViewById(R.id.list_tarif);
        AutoCompleteTextView actv = findViewById(R.id.actv);//CHOISIR CLIENT
        AutoCompleteTextView actv2 = findViewById(R.id.actv2);//CHOISIR PRODUIT
        EditText get_remise = findViewById(R.id.get_remise);//CHOISE REMISE
        inpute_nreception.setEnabled(is_enable);
        inpute_nreception.setClickable(is_enable);

        inpute_date.setEnabled(is_enable);
        inpute_date.setClickable(is_enable);

        actv.setEnabled(is_enable);
        actv.setClickable(is_enable);

        actv2.setEnabled(is_enable);
        actv2.setClickable(is_enable);

        list_tarif.setEnabled(is_enable);
        list_tarif.setClickable(is_enable);

        get_remise.setEnabled(is_enable);
        get_remise.setClickable(is_enable);
    }

    /**
     * Builds the bitmap item list for the paper size in TYPE_PRINT and starts the print chain. In
     * MODE_Print 1 the text path builds its own ticket. Other TYPE_PRINT values print nothing.
     */
    public void Print_This_BL() {
        if (TYPE_PRINT == 1) {//Ticket Print 80mm
            try {
                Do_Print_80(GET_BILL_80_Array());

            } catch (Exception ex) {
                Toast.makeText(this, "XC " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else if (TYPE_PRINT == 2) {//Ticket Print 56mm
            try {
                Do_Print_56(GET_BILL_56_Array());
            } catch (Exception ex) {
                Toast.makeText(this, " " + ex.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Only the dialog most recently created by Show_Progress is tracked.
     */
    private void dismissProgressDialog() {
        if (alert_dialog != null) {
            alert_dialog.dismiss();
        }
    }

    /**
     * Shows a non-cancelable progress dialog and keeps it in alert_dialog until handler dismisses
     * it.
     */
    public void Show_Progress(String MSG) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_loading_dialog, null);
        TextView txt = ((TextView) view.findViewById(R.id.txt));
        txt.setText(MSG);
        builder.setView(view);
        alert_dialog = builder.create();
        alert_dialog.show();
    }

    /**
     * Opens a Bluetooth connection to the given address and prints the text ticket on a worker
     * thread. It reports 1 to handler once the text is sent, or closes the connection and reports
     * 2 after any exception.
     */
    public void Send_Print_80(BluetoothAdapter This_mBluetoothAdapter, String MAC) {
        BluetoothDevice bluetoothDevice = This_mBluetoothAdapter.getRemoteDevice(MAC);
        final BluetoothConnection This_Printer_connection = new BluetoothConnection(bluetoothDevice);
        Show_Progress("" + getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (This_Printer_connection != null) {
                    try {
                        // 203 dpi, an 80 mm printable width and 47 characters per line, matching
                        // the 47-character rules in GET_BILL_80.
                        EscPosPrinter printer = new EscPosPrinter(This_Printer_connection, 203, 80f, 47);
                        printer.printFormattedText(GET_BILL_80());
                        // Success is reported before the printer is disconnected.
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception ex) {
                        This_Printer_connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }

                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * 56 mm counterpart of Send_Print_80: 31 characters per line, matching GET_BILL_56.
     */
    public void Send_Print_56(BluetoothAdapter This_mBluetoothAdapter, String MAC) {
        BluetoothDevice bluetoothDevice = This_mBluetoothAdapter.getRemoteDevice(MAC);
        final BluetoothConnection This_Printer_connection = new BluetoothConnection(bluetoothDevice);
        Show_Progress("" + getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (This_Printer_connection != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(This_Printer_connection, 203, 56f, 31);
                        printer.printFormattedText(GET_BILL_56());
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception ex) {
                        This_Printer_connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }

                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * Checks run in order before printing: permission, then an adapter, then Bluetooth switched
     * on, then a saved printer address. Each missing step starts its request and returns, and the
     * result hooks call Print_This_BL again. With no saved address, a chooser
     * of paired devices opens.
     */
    public void Do_Print_80(ArrayList<cls_obj_print> content) {
        // The printer configuration supplies the saved MAC address, which is empty when none has
        // been chosen.
        DB_META db_meta = new DB_META(this);
        cls_printer conf = db_meta.Get_Conf_Printer();
        try {
            if (ContextCompat.checkSelfPermission(add_retour_vente_rapide.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_retour_vente_rapide.this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);
                    } else {

                        // A saved address prints straight away, as text in MODE_Print 1 or as
                        // bitmaps otherwise. Without one, the paired-device chooser opens for 80
                        // mm.
                        if (!conf.getMac().equals("")) {
                            if (MODE_Print == 1) {
                                Send_Print_80(mBluetoothAdapter, conf.getMac());
                            } else {
                                Send_Print_Img88(mBluetoothAdapter, conf.getMac(), content);

                            }

                        } else {
                            Show_Filter_BT(mBluetoothAdapter, 80);
                        }

                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, "ERT : " + ex.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Same chain as Do_Print_80 for 56 mm paper, ending in Send_Print_56, Send_Print_Img56 or the
     * chooser for size 56.
     */
    public void Do_Print_56(ArrayList<cls_obj_print> content) {
        DB_META db_meta = new DB_META(this);
        cls_printer conf = db_meta.Get_Conf_Printer();
        try {
            if (ContextCompat.checkSelfPermission(add_retour_vente_rapide.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_retour_vente_rapide.this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);
                    } else {
                        if (!conf.getMac().equals("")) {
                            if (MODE_Print == 1) {
                                Send_Print_56(mBluetoothAdapter, conf.getMac());
                            } else {
                                Send_Print_Img56(mBluetoothAdapter, conf.getMac(), content);

                            }
                        } else {
                            Show_Filter_BT(mBluetoothAdapter, 56);
                        }

                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Ert : " + ex.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Turns each item into printer markup: position 1 becomes a bitmap aligned [L], or [R] in
     * Arabic; position 2 a centred bitmap; position 3 the raw text, aligned the same way as
     * position 1. Text drawn as a bitmap reaches the printer as pixels rather than characters.
     */
    public void Send_Print_Img88(BluetoothAdapter This_mBluetoothAdapter, String MAC, ArrayList<cls_obj_print> tmpSplitList) {
        BluetoothDevice bluetoothDevice = This_mBluetoothAdapter.getRemoteDevice(MAC);
        final BluetoothConnection This_Printer_connection = new BluetoothConnection(bluetoothDevice);
        Show_Progress("" + getString(R.string.msg_printing));

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (This_Printer_connection != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(This_Printer_connection, 203, 80f, 47);

                        String customed_line = "";

                        for (int l = 0; l < tmpSplitList.size(); l++) {
                            if (tmpSplitList.get(l).getPosition() == 1) {
                                if (Lang.equals("ar")) {
                                    // bitmapToHexadecimalString takes the printer instance and the
                                    // rendered bitmap and returns the encoded image placed inside
                                    // the img tag.
                                    customed_line = customed_line + "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(l).getContent())) + "</img>\n";

                                } else {
                                    customed_line = customed_line + "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(l).getContent())) + "</img>\n";
                                }
                            } else if (tmpSplitList.get(l).getPosition() == 2) {
                                customed_line = customed_line + "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(l).getContent())) + "</img>\n";
                            } else if (tmpSplitList.get(l).getPosition() == 3) {
                                if (Lang.equals("ar")) {
                                    customed_line = customed_line + "[R]" + tmpSplitList.get(l).getContent() + "\n";

                                } else {
                                    customed_line = customed_line + "[L]" + tmpSplitList.get(l).getContent() + "\n";
                                }
                            }

                        }

                        printer.printFormattedText(customed_line);
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();

                    } catch (Exception ex) {
                        This_Printer_connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }

                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * 56 mm version of Send_Print_Img88, using 31 characters per line.
     */
    public void Send_Print_Img56(BluetoothAdapter This_mBluetoothAdapter, String MAC, ArrayList<cls_obj_print> tmpSplitList) {
        BluetoothDevice bluetoothDevice = This_mBluetoothAdapter.getRemoteDevice(MAC);
        final BluetoothConnection This_Printer_connection = new BluetoothConnection(bluetoothDevice);
        Show_Progress("" + getString(R.string.msg_printing));

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (This_Printer_connection != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(This_Printer_connection, 203, 56f, 31);

                        String customed_line = "";

                        for (int l = 0; l < tmpSplitList.size(); l++) {
                            if (tmpSplitList.get(l).getPosition() == 1) {
                                if (Lang.equals("ar")) {
                                    customed_line = customed_line + "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(l).getContent())) + "</img>\n";

                                } else {
                                    customed_line = customed_line + "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(l).getContent())) + "</img>\n";
                                }
                            } else if (tmpSplitList.get(l).getPosition() == 2) {
                                customed_line = customed_line + "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(l).getContent())) + "</img>\n";
                            } else if (tmpSplitList.get(l).getPosition() == 3) {
                                if (Lang.equals("ar")) {
                                    customed_line = customed_line + "[R]" + tmpSplitList.get(l).getContent() + "\n";

                                } else {
                                    customed_line = customed_line + "[L]" + tmpSplitList.get(l).getContent() + "\n";
                                }
                            }

                        }

                        printer.printFormattedText(customed_line);
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();

                    } catch (Exception ex) {
                        This_Printer_connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }

                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * Renders one line of text as a white bitmap at text size 26. Width is the text bounds plus 80
     * px, height is the bounds height (at least 1 px, so an empty string still gives a bitmap), and
     * the text's top sits at y 0.
     */
    private Bitmap getBitmap(String text) {
        Paint paint = new Paint();
        int textSize = 26;
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setAntiAlias(true);
        Bitmap img = Bitmap.createBitmap(bounds.width() + 80, Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(img);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(text, 0, -bounds.top, paint);
        return img;
    }

    /**
     * Lists paired devices into ALL_DEVICE. On Android 12 and later, without BLUETOOTH_CONNECT it
     * only asks for it and leaves the list empty, so the chooser opens empty and printing has to
     * be started again.
     */
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter) {
        try {
            ALL_DEVICE = new ArrayList<>();
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (VERSION_CODES.S) on.
            // Older versions go straight to the bonded device list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(add_retour_vente_rapide.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_retour_vente_rapide.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 33);

            } else {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        // Each paired device becomes a cls_printer holding its name and address.
                        ALL_DEVICE.add(new cls_printer(device.getName(), device.getAddress(), 1));

                    }

                } else {
                    FancyToast.makeText(add_retour_vente_rapide.this, getString(R.string.null_device), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

                }
            }
        } catch (Exception ex) {
            FancyToast.makeText(add_retour_vente_rapide.this, "" + ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

        }

    }

    /**
     * Opens the chooser after refreshing ALL_DEVICE. With no devices the list gets no adapter, and
     * the dialog only offers cancel. Print_Size, 80 or 56, decides which ticket a tap sends.
     */
    public void Show_Filter_BT(BluetoothAdapter mBluetoothAdapter, int Print_Size) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.alert_choix_bt, null);
        View customTitle = inflater.inflate(R.layout.view_tit, null);
        ALL_DEVICE = new ArrayList<>();
        Get_All_Device(mBluetoothAdapter);

        TextView txt_tit = customTitle.findViewById(R.id.txt_tit);
        final ImageView icon_tit = customTitle.findViewById(R.id.icon_tit);
        ListView list_person = customView.findViewById(R.id.list_person);
        icon_tit.setBackground(getDrawable(R.drawable.ic_printer3));
        txt_tit.setText(getString(R.string.select_printer2));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);
        builder.setCustomTitle(customTitle);
        if (ALL_DEVICE.size() > 0) {

            list_person.setAdapter(new Listresource_BT(this, ALL_DEVICE, mBluetoothAdapter, Print_Size));

        }


        builder.setNegativeButton(getString(R.string.annuler),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        dialog_select_printer = builder.create();

        dialog_select_printer.show();


    }

    /**
     * Adapter for the chooser: a tap closes the dialog and prints to the tapped address with the
     * size and mode in force. Nothing here stores that address, so the printer configuration keeps
     * whatever MAC it had.
     */
    class Listresource_BT extends BaseAdapter {
        Context contx;
        ArrayList<cls_printer> lstp;
        BluetoothAdapter This_mBluetoothAdapter;
        int Print_Size;

        public Listresource_BT(Context ctx, ArrayList<cls_printer> lst, BluetoothAdapter BTA, int SIZE_PRINT) {
            super();
            this.contx = ctx;
            this.lstp = lst;
            This_mBluetoothAdapter = BTA;
            Print_Size = SIZE_PRINT;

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_printer2, parent, false);
            TextView txt_name = view.findViewById(R.id.txt_name);
            TextView txt_mac = view.findViewById(R.id.txt_mac);
            final cls_printer temp = lstp.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap only acts while the chooser dialog exists.
                    if (dialog_select_printer != null) {
                        dialog_select_printer.dismiss();
                        if (Print_Size == 80) {
                            if (MODE_Print == 1) {
                                Send_Print_80(This_mBluetoothAdapter, temp.getMac());
                            } else {
                                Send_Print_Img88(This_mBluetoothAdapter, temp.getMac(), GET_BILL_80_Array());

                            }
                        } else if (Print_Size == 56) {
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
            return view;
        }

    }
}
