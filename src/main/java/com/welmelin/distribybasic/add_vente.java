/*
 * Creates, edits, confirms, reopens, prints and exports a sales delivery document for one client.
 * onCreate reads the document id, client id and sale type from the intent and wires the controls.
 * Ini_All_Data_Sp then either loads a stored document or prepares a new number and today's date.
 * Line edits come back through onActivityResult into ALL_Lign_Ventes. Each change reruns
 * Show_All_Lign_Ventes and Calcul_Paiement, which keep the HT, discount, tax and TTC fields that
 * the save, payment, print and PDF code all read. Saving restarts this screen on the saved id so
 * it reloads from the database, and printing runs on a worker thread that reports back through
 * handler.
 */
package com.welmelin.distribybasic;

import android.Manifest;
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
 * Keeps the whole document state in instance fields: ids, the in-memory line list, the totals from
 * the last Calcul_Paiement, and flags for confirmation and unsaved changes. Views are not held in
 * fields; each method looks them up again with findViewById, so a method can be called at any
 * point after setContentView.
 */
public class add_vente extends Activity {

    /**
     * ID_Vente is the stored operation id, and 0 means a document not yet saved; Add_This_Vente
     * and Save_This_Vente set it on the first insert. ID_Tour stays 0 except for a type 1 sale
     * opened while a current tour exists.
     */
    int ID_Vente = 0, ID_Tour = 0;
    /**
     * Totals written by Calcul_Paiement and read by the payment dialog, the bills and the PDF.
     * They are only as current as the last Calcul_Paiement call.
     */
    double HT = 0, TTC = 0, Rms = 0, TVA = 0;
    /**
     * Document date with a 1-based month. Calendar fields are 0-based, so every conversion in this
     * class adds or subtracts one.
     */
    int Ye, Mo, Jo;
    /**
     * Scratch outputs: EnCoding_Qte writes PACK and PIECE, and EnCoding_Qte2 writes PACK1 and
     * PIECE1. Every call overwrites them, so read them right after the call that filled them.
     */
    double PACK = 0, PIECE = 0, PACK1 = 0, PIECE1 = 0;
    /**
     * Id_Mode is the payment mode of the stored document, or the last one picked in the payment
     * dialog. ID_TRF is the tariff id used to price lines. vente_type comes from the intent, and 1
     * marks a sale made inside a tour.
     */
    int Id_Mode = 0, ID_CLT = 0, ID_TRF = 0, vente_type = 0;
    /**
     * Formats with two decimals and '.' as the separator whatever the device locale, so its output
     * can be parsed back with Double.parseDouble. Example: 33.3333 becomes 33.33.
     */
    private static final DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
    /**
     * Active clients, loaded in Ini_All_Data_Sp and searched by exact name in SETE_CLIENT_INFO and
     * Set_Auto_Complete.
     */
    ArrayList<cls_client> ALL_CLT;
    double Zeroo = 0;
    /**
     * Value 1 applies the global discount as a percentage of each line. Value 2 treats it as a
     * fixed amount spread over the lines. The switch and the stored operation set it, and it is
     * saved with the document.
     */
    int TYPE_REMISE = 1;
    /**
     * Lines of the document in display order. A line with id 0 exists only in memory until it is
     * saved. Positions in this list are the enr index sent to and returned by the line editor.
     */
    private ArrayList<cls_mouvement> ALL_Lign_Ventes;
    /**
     * Request codes for the line editor and the client picker, told apart in onActivityResult.
     */
    int LAUNCH_ADD_ACTIVITY = 1, CLIENTS_ACTIVITY = 2;
    Calendar myCalendar;
    /**
     * Current month and year at load time. Document and payment numbering use these rather than
     * the chosen document date.
     */
    int ThisMonth, ThisYear;
    /**
     * Tariff categories behind the tariff spinner. A spinner position indexes straight into this
     * list, so the list and the adapter are always rebuilt together in Ini_Tarif.
     */
    ArrayList<cls_cat_item2> ALL_Tarif;
    /**
     * Payment modes behind the spinner of the payment dialog, indexed by spinner position in the
     * same way.
     */
    ArrayList<cls_cat_item2> ALL_Mode_Paiement;
    /**
     * NEXT_ID_VENTE and NEXT_Numeration are computed once for a new document and used when it is
     * first inserted. TYPE_OPERATION and TYPE_PAIEMENT are the type codes passed to the numbering
     * and insert calls. TYPE_PRINT picks the 80 or 56 bill layout, and MODE_Print picks text or
     * image printing.
     */
    int NEXT_ID_VENTE = 0, NEXT_Numeration = 0, TYPE_OPERATION = 2, TYPE_PAIEMENT = 2, Id_Caise = 1, TYPE_PRINT = 1, MODE_Print = 1;
    /**
     * Content_BILL collects the column-aligned line text that Show_All_Lign_Ventes rebuilds on
     * each redraw. Mont_PAY is the formatted paid amount shown in the footer of a confirmed
     * document.
     */
    String Content_BILL = "", Mont_PAY = "0.00";
    /**
     * HTML table rows for the PDF. Get_ALL_PDF_Row appends to it, so This_Vente_TO_PDF empties it
     * before each export.
     */
    String ALL_ROW = "";
    String Lang = "fr";
    /**
     * Paired devices offered in the printer picker, rebuilt on each opening.
     */
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<>();
    /**
     * Runs of fill characters used to pad print columns; Ini_Vide_Array explains which index holds
     * how many.
     */
    ArrayList<String> ALL_VIDS = new ArrayList<>();
    /**
     * Maps the language code to the Unicode mark put in front of printed and PDF text: U+202A,
     * left-to-right embedding, for fr and U+202B, right-to-left embedding, for ar.
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<>();
    /**
     * alert_dialog is the progress dialog that handler closes. dialog_select_printer is the
     * printer picker, closed when a device is tapped.
     */
    AlertDialog alert_dialog = null, dialog_select_printer = null;
    /**
     * Request code for the system prompt that turns Bluetooth on; a RESULT_OK answer retries the
     * print.
     */
    private int ENABLE_BLUETOOTH = 4;
    /**
     * Request code for the Bluetooth permission request, handled in onRequestPermissionsResult and
     * onActivityResult.
     */
    private int PERMISSION_BLUETOOTH = 5;
    /**
     * Is_Change marks unsaved edits, so onBackPressed asks before leaving.
     */
    boolean Is_Change = false;
    /**
     * Turns true on the first touch or focus. Text that the code sets during load therefore does
     * not count as an edit.
     */
    boolean Is_User_Click = false;
    /**
     * date_chooser is set once a date has been shown, so the picker opens on the document date.
     * is_confirmer is true for a confirmed document and blocks every editing action.
     * is_first_tarif lets the spinner's first selection callback pass without repricing the lines.
     */
    boolean date_chooser = false, is_confirmer = false, is_first_tarif = true;

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. Print threads
     * send 1 on success, 2 when printing throws and 3 when there is no connection. Every message
     * first closes the progress dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int value = msg.what;
            dismissProgressDialog();
            if (value == 1) {
                FancyToast.makeText(add_vente.this, getString(R.string.printer_ok), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
            } else if (value == 2) {
                FancyToast.makeText(add_vente.this, getString(R.string.printer_err1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            } else if (value == 3) {
                FancyToast.makeText(add_vente.this, getString(R.string.no_conect_printer), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }

        }
    };


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before the activity uses it, so getString
        // returns text in the language chosen in the app.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vente);
        // Intent extras: ID is the document to open, 0 or absent for a new one; id_client is the
        // preselected client; type is the sale kind. Without extras all three stay 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ID_Vente = extras.getInt("ID");
            ID_CLT = extras.getInt("id_client");
            vente_type = extras.getInt("type");
            // A type 1 sale is tied to the current tour. With no current tour, ID_Tour stays 0 and
            // the sale is saved without one.
            if (vente_type == 1) {
                DB db = new DB(this);
                cls_tourneer t = db.Get_Courant_Tourneer();
                if (t != null) {
                    ID_Tour = t.getId();
                }
            }
        }
        ImageView l_precendent = findViewById(R.id.prec);
        ImageView l_ok_plus = findViewById(R.id.ok_op);
        ImageView l_add_article = findViewById(R.id.add_article);
        ImageView l_up1 = findViewById(R.id.up1);
        ImageView l_up2 = findViewById(R.id.up2);
        ImageView l_up3 = findViewById(R.id.up3);
        ImageView Btn_Print = findViewById(R.id.print);
        ImageView to_pdf = findViewById(R.id.to_pdf);
        LinearLayout prt1 = findViewById(R.id.head1);
        LinearLayout prt2 = findViewById(R.id.head2);
        LinearLayout prt3 = findViewById(R.id.head3);
        EditText Txt_Date = findViewById(R.id.inpute_date);
        AutoCompleteTextView Txt_Client = findViewById(R.id.actv);
        EditText TXT_Global_Remise = findViewById(R.id.get_remise);
        SwitchCompat Switch_Remise = findViewById(R.id.switch_remise);
        // Checked means TYPE_REMISE 1, a percentage per line; unchecked means 2, a fixed amount.
        // The handler does nothing while the document is confirmed, so setChecked during the load
        // of a confirmed document does not recalculate through here.
        Switch_Remise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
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

        // The PDF reads the stored operation and its payment, so it is only offered once the
        // document is confirmed.
        to_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_confirmer) {
                    This_Vente_TO_PDF();
                } else {
                    FancyToast.makeText(add_vente.this, getString(R.string.conf_doc), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

                }

            }
        });
        // Recomputes the totals on each edit of the global discount. Clearing the field puts 0.00
        // back, which fires this watcher again and recalculates with a zero discount.
        TXT_Global_Remise.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set by the code during load, such as the stored discount, also passes
                // through here and recalculates.
                if (!TXT_Global_Remise.getText().toString().trim().equals("")) {
                    Calcul_Paiement();
                } else {
                    TXT_Global_Remise.setText("" + String.format(Locale.ENGLISH, "%.2f", Zeroo).replace(",", "."));
                }

            }
        });


        // The client is picked in a separate screen, and the choice comes back under
        // CLIENTS_ACTIVITY. A confirmed document keeps its client.
        Txt_Client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_confirmer) {
                    Intent intent = new Intent(add_vente.this, choose_client.class);
                    startActivityForResult(intent, CLIENTS_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                } else {
                    FancyToast.makeText(add_vente.this, getString(R.string.vente_code6), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        });
        // Printing needs a client, because every bill header reads the client's name from the
        // database.
        Btn_Print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ID_CLT > 0) {
                    Print_This_BL();
                } else {
                    FancyToast.makeText(add_vente.this, getString(R.string.vente_alert2), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        });
        // Each arrow and each section header toggles the same section, so either can be tapped to
        // fold or unfold it.
        l_up1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt1();
            }
        });

        l_up2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt2();
            }
        });
        l_up3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt3();
            }
        });

        prt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt1();
            }
        });

        prt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt2();
            }
        });
        prt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt3();
            }
        });

        // Goes through onBackPressed, so unsaved changes still raise the confirm dialog.
        l_precendent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The popup offers three actions, compared by menu title: op1 saves with is_order 1, op2
        // saves, checks stock and then asks for payment, and op3 reopens a confirmed document.
        l_ok_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    PopupMenu popup = new PopupMenu(add_vente.this, l_ok_plus);
                    popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Saves without a payment. A confirmed document must be reopened
                            // before it can be saved again.
                            if (item.getTitle().equals(getString(R.string.op1))) {
                                if (!is_confirmer) {
                                    Add_This_Vente(1, 0, 0);
                                } else {
                                    FancyToast.makeText(add_vente.this, getString(R.string.vente_code3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }
                            if (item.getTitle().equals(getString(R.string.op2))) {
                                if (!is_confirmer) {

                                    // Check_Save_Vente shows the reason when a check fails.
                                    // Save_This_Vente must run before ALL_Qte_OK, since it gives
                                    // new lines their ids and sets ID_Vente and each line's
                                    // operation id, which the stock check reads. After it,
                                    // Add_This_Vente from the payment dialog takes its update path
                                    // for the same document.
                                    if (Check_Save_Vente()) {
                                        Save_This_Vente(1, 0);
                                        if (ALL_Qte_OK(2)) {
                                            Show_Conf_BLF();
                                        }
                                    }
                                } else {
                                    FancyToast.makeText(add_vente.this, getString(R.string.vente_code3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }
                            if (item.getTitle().equals(getString(R.string.op3))) {
                                if (is_confirmer) {
                                    // Reopening marks the stored operation open again and deletes
                                    // its payment. This screen then starts afresh on the same id,
                                    // so it loads as an editable document.
                                    if (ID_Vente > 0) {
                                        DB db = new DB(add_vente.this);
                                        db.Update_Operation_Depot_Reouvrir(ID_Vente);
                                        db.Delete_Paiement_Operation(ID_Vente);
                                        Intent intent = new Intent(add_vente.this, add_vente.class);
                                        intent.putExtra("ID", ID_Vente);
                                        intent.putExtra("id_client", ID_CLT);
                                        intent.putExtra("type", vente_type);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                    }
                                } else {
                                    FancyToast.makeText(add_vente.this, getString(R.string.vente_code5), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }
                            return true;
                        }
                    });

                    popup.show();

                } catch (Exception EX) {
                    // Any failure while building the menu is shown as a toast with the suffix - 0.
                    FancyToast.makeText(add_vente.this, EX.getMessage() + " - 0 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
            }
        });


        l_add_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_confirmer) {
                    // Opens the line editor for a new line. enr -1 tells onActivityResult to
                    // append, and the zero extras are empty defaults. The current tariff is passed
                    // so the editor can price the chosen product.
                    Intent intent = new Intent(add_vente.this, add_produit_list_vente.class);
                    intent.putExtra("enr", -1);
                    intent.putExtra("tp_op", TYPE_OPERATION);
                    intent.putExtra("id", 0);
                    intent.putExtra("id_lign", 0);
                    intent.putExtra("id_tarif", ID_TRF);
                    intent.putExtra("qte", 0);
                    intent.putExtra("colis", 0);
                    intent.putExtra("pu", 0);
                    intent.putExtra("tva", 0);
                    intent.putExtra("rms", 0);
                    startActivityForResult(intent, LAUNCH_ADD_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                } else {
                    FancyToast.makeText(add_vente.this, getString(R.string.vente_code4), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        });

        Txt_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show_datepicker writes the picked date into Ye, Mo and Jo and marks the document
                // changed.
                show_datepicker();
            }
        });
        // Order matters. Ini_Lang sets Lang before any text uses Unicode_Format_Map.get(Lang), and
        // Ini_Mode_Printer sets MODE_Print before Ini_All_Data_Sp calls Ini_Vide_Array, which
        // picks the fill character from it.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Mode_Printer();
        Ini_All_Data_Sp();
    }


    /**
     * Rebuilds the language-to-mark map; only fr and ar have entries.
     */
    public void Ini_Unicode_Format() {
        Unicode_Format_Map = new HashMap<>();
        Unicode_Format_Map.put("fr", "\u202a");
        Unicode_Format_Map.put("ar", "\u202b");

    }

    /**
     * Reads the app language stored in DB_META and mirrors the back arrow for ar, where the layout
     * reads right to left.
     */
    public void Ini_Lang() {
        ImageView l_precendent = findViewById(R.id.prec);
        DB_META db_meta = new DB_META(getApplicationContext());
        Lang = db_meta.Get_Lang();
        if (Lang.equals("ar")) {
            l_precendent.setRotation(180);
        }

    }

    /**
     * Attaches change tracking to the number field, the discount field and the tariff spinner.
     * Ini_All_Data_Sp calls it last, after the code has filled those fields, so loading does not
     * mark the document changed.
     */
    public void Ini_Change_Values() {
        EditText TXT_N_BON = findViewById(R.id.inpute_nreception);
        EditText TXT_REMISE = findViewById(R.id.get_remise);
        Spinner List_Tarif = findViewById(R.id.list_tarif);
        View.OnFocusChangeListener focusChange = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus counts as a user action from then on.
                if (hasFocus) {
                    Is_User_Click = true;

                }

            }
        };
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edits made after a user action count as changes.
                if (Is_User_Click) {
                    Is_Change = true;
                }


            }
        };
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the spinner still handles the touch and opens its list.
                Is_User_Click = true;
                return false;
            }
        };
        AdapterView.OnItemSelectedListener sp_listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected tariff is always recorded. The first callback after the listener is
                // attached is skipped so opening the screen does not reprice stored lines; every
                // later selection reprices all lines with the new tariff.
                if (Is_User_Click) {
                    Is_Change = true;
                }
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

        TXT_N_BON.setOnFocusChangeListener(focusChange);
        TXT_REMISE.setOnFocusChangeListener(focusChange);
        TXT_N_BON.addTextChangedListener(textWatcher);
        TXT_REMISE.addTextChangedListener(textWatcher);
        List_Tarif.setOnTouchListener(touchListener);
        List_Tarif.setOnItemSelectedListener(sp_listener);

    }


    /**
     * Fills ALL_VIDS with runs of the fill character: '_' in image mode 2 and a space otherwise.
     * The entry at index k holds k+1 characters, so index 0 is one character and index 19 is
     * twenty; there are 20 entries in all.
     */
    public void Ini_Vide_Array() {
        ALL_VIDS = new ArrayList<>();
        String C;
        if (MODE_Print == 2) {
            C = "_";
        } else {
            C = " ";
        }
        int nombre = 0;
        ALL_VIDS = new ArrayList<>();
        for (int j = 2; j < 22; j++) {
            nombre = j;
            String VID = "";
            int i = 0;
            while (i < nombre - 1) {
                VID = VID + C;
                i = i + 1;
            }
            ALL_VIDS.add(VID);
        }

    }

    public void Ini_Mode_Printer() {

        // Reads the printer mode from DB_META. Values other than mode1 and mode2 leave MODE_Print
        // unchanged, 1 by default.
        DB_META db_meta = new DB_META(this);
        String Mode = db_meta.Get_Mode_Printer();
        if (Mode.equals("mode1")) {
            MODE_Print = 1;
        } else if (Mode.equals("mode2")) {
            MODE_Print = 2;
        }

    }

    public void Print_This_BL() {


        // The image-mode line list is built here and passed to Do_Print_80 or Do_Print_56. Text
        // mode builds its own formatted text later on the print thread. TYPE_PRINT values other
        // than 1 and 2 print nothing.
        if (TYPE_PRINT == 1) {
            try {

                Do_Print_80(GET_BILL_80_Array());

            } catch (Exception e) {

                // Any failure while building the list is shown as a short toast and nothing is
                // sent.
                Toast.makeText(this, "XC " + e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        } else if (TYPE_PRINT == 2) {
            try {
                Do_Print_56(GET_BILL_56_Array());

            } catch (Exception e) {

                Toast.makeText(this, " " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Drops focus from the client field, so the keyboard and the drop-down do not stay open after
     * a client is set.
     */
    public void Clear_Focus_From_Auto_Complet() {
        AutoCompleteTextView Txt_Client = findViewById(R.id.actv);
        Txt_Client.clearFocus();
    }

    /**
     * Clears focus from the discount and client fields. The View argument is not read.
     */
    public void ClearFocus(View v) {
        AutoCompleteTextView Txt_Client = findViewById(R.id.actv);
        EditText TXT_REMISE = findViewById(R.id.get_remise);
        TXT_REMISE.clearFocus();
        Txt_Client.clearFocus();
    }

    /**
     * Shows a check mark at the end of the client field when a client is set, and the drop-down
     * arrow otherwise.
     */
    public void Set_Drawable_Auto_Complet(boolean is) {
        AutoCompleteTextView Txt_Client = findViewById(R.id.actv);
        Drawable arrow = Txt_Client.getContext().getResources().getDrawable(R.drawable.ic_drop_down);
        Drawable arrow2 = Txt_Client.getContext().getResources().getDrawable(R.drawable.ic_check2);
        if (is) {
            Txt_Client.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow2, null);
        } else {
            Txt_Client.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        }
    }

    /**
     * Reprices each line from the tariff table for its product and ID_TRF. A product without a
     * price in that tariff gets 0. Quantities, discounts and tax rates are kept, and the list and
     * totals are then redrawn.
     */
    public void Change_All_Prix_Lign_Vente() {
        DB db = new DB(this);
        for (int i = 0; i < ALL_Lign_Ventes.size(); i++) {
            cls_item_tarification tarif = db.Get_item_tarification_by_idp_idcat(ALL_Lign_Ventes.get(i).getId_produit(), ID_TRF);
            if (tarif != null) {
                ALL_Lign_Ventes.get(i).setPu(tarif.getVal());
            } else {
                ALL_Lign_Ventes.get(i).setPu(Zeroo);
            }

        }
        Show_All_Lign_Ventes();
        Calcul_Paiement();
    }

    /**
     * Shows or hides the first section and swaps its arrow between up and down.
     */
    public void Click_prt1() {
        LinearLayout prt1 = findViewById(R.id.prt1);
        ImageView l_up1 = findViewById(R.id.up1);
        if (prt1.getVisibility() == View.VISIBLE) {
            prt1.setVisibility(View.GONE);
            l_up1.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt1.setVisibility(View.VISIBLE);
            l_up1.setBackgroundResource(R.drawable.ic_up);
        }
    }

    /**
     * Shows or hides the second section, the line list, and swaps its arrow.
     */
    public void Click_prt2() {
        LinearLayout prt2 = findViewById(R.id.prt2);
        ImageView l_up2 = findViewById(R.id.up2);
        if (prt2.getVisibility() == View.VISIBLE) {
            prt2.setVisibility(View.GONE);
            l_up2.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt2.setVisibility(View.VISIBLE);
            l_up2.setBackgroundResource(R.drawable.ic_up);
        }
    }

    /**
     * Opens the second section whatever the argument, without toggling.
     */
    public void Click_prt2(boolean is) {
        LinearLayout prt2 = findViewById(R.id.prt2);
        ImageView l_up2 = findViewById(R.id.up2);

        prt2.setVisibility(View.VISIBLE);
        l_up2.setBackgroundResource(R.drawable.ic_up);

    }

    /**
     * Makes the line section visible. onActivityResult calls it after the line editor returns, so
     * the result is in view.
     */
    public void Show_Prt2() {
        LinearLayout prt2 = findViewById(R.id.prt2);
        ImageView l_up2 = findViewById(R.id.up2);
        prt2.setVisibility(View.VISIBLE);
        l_up2.setBackgroundResource(R.drawable.ic_up);
    }

    /**
     * Shows or hides the third section and swaps its arrow.
     */
    public void Click_prt3() {
        LinearLayout prt3 = findViewById(R.id.prt3);
        ImageView l_up3 = findViewById(R.id.up3);
        if (prt3.getVisibility() == View.VISIBLE) {
            prt3.setVisibility(View.GONE);
            l_up3.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt3.setVisibility(View.VISIBLE);
            l_up3.setBackgroundResource(R.drawable.ic_up);
        }
    }

    /**
     * Results from the line editor, the client picker and the Bluetooth prompts all arrive here,
     * told apart by request code. Permission answers arrive in onRequestPermissionsResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LAUNCH_ADD_ACTIVITY) {

            if (resultCode == RESULT_OK) {
                // The editor returns the list index in enr, the product id in id and the line id
                // in id_lign, which is 0 for a line not yet stored. The new cls_mouvement takes
                // ID_Vente as its operation.
                int enr = data.getIntExtra("enr", -1);
                int id = data.getIntExtra("id", 0);
                int id_lign = data.getIntExtra("id_lign", 0);
                double qte = data.getDoubleExtra("qte", 0);
                double pu = data.getDoubleExtra("pu", 0);
                int colis = data.getIntExtra("colis", 0);
                double rms = data.getDoubleExtra("rms", 0);
                double tva = data.getDoubleExtra("tva", 0);
                int is_update = data.getIntExtra("is_update", 0);


                cls_mouvement mvt = new cls_mouvement(id_lign, ID_Vente, id, 1, 0, 0, 0, qte, pu, 0, rms, tva, colis);
                // enr of 0 or more replaces the edited line in place, and the edit counts as a
                // change only when the editor reports is_update. A new line always counts as a
                // change.
                if (enr > -1) {

                    ALL_Lign_Ventes.set(enr, mvt);
                    if (is_update != 0) {
                        Is_Change = true;
                    }
                } else {
                    ALL_Lign_Ventes.add(mvt);
                    Is_Change = true;
                }

                // Redraw errors are reported with the suffix - 3 and do not stop the totals update
                // below.
                try {
                    Show_All_Lign_Ventes();
                    Show_Prt2();
                } catch (Exception e) {
                    FancyToast.makeText(this, e.getMessage() + " - 3 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }

                Calcul_Paiement();


            } else {
                // On cancel the line section is still reopened.
                Show_Prt2();
            }
        }

        if (requestCode == CLIENTS_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                // The picker returns the chosen client's id. A non-zero is_update counts as a
                // change, and Ini_CLIENT then loads the client's name and tariff.
                int id = data.getIntExtra("client_selected", 0);
                int is_updated = data.getIntExtra("is_update", 0);
                if (is_updated != 0) {
                    Is_Change = true;
                }
                Ini_CLIENT(id);

            }
        }

        // Both codes retry the whole print from Print_This_BL once the user accepts.
        if (requestCode == PERMISSION_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                Print_This_BL();
            }
        }

        if (requestCode == ENABLE_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                Print_This_BL();
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for the code used by Do_Print_80 and Do_Print_56 retries the print. A
        // refusal, or a request under another code, does nothing here.
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }


    /**
     * Payment dialog shown before confirming. The amount-due field shows TTC. The paid-amount
     * field depends on the mode: mode 1 gives 0 and mode 2 gives TTC, both locked, while other
     * modes start at 0 and can be edited. Ini_Sp_Mode_Paiement keeps that field in step when the
     * mode changes.
     */
    public void Show_Conf_BLF() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.alert_conf_achat, null);
        View titleView = layoutInflater.inflate(R.layout.view_tit, null);
        TextView tit = titleView.findViewById(R.id.txt_tit);
        ImageView icon = titleView.findViewById(R.id.icon_tit);
        EditText mont = promptView.findViewById(R.id.inpute_payer);
        EditText reste = promptView.findViewById(R.id.inpute_montant);
        Spinner List_Mode_Paiement = promptView.findViewById(R.id.mode_paiement);
        tit.setText(getString(R.string.paiement4));
        icon.setBackground(getDrawable(R.drawable.ic_money2));
        mont.setText("" + String.format(Locale.ENGLISH, "%.2f", TTC).replace(",", "."));
        Ini_Sp_Mode_Paiement(Id_Mode, promptView);
        if (Id_Mode == 1 || Id_Mode == 2) {
            reste.setEnabled(false);
            reste.setClickable(false);
            if (Id_Mode == 1) {
                reste.setText("" + String.format(Locale.ENGLISH, "%.2f", Double.valueOf(0)).replace(",", "."));
            } else if (Id_Mode == 2) {
                reste.setText("" + String.format(Locale.ENGLISH, "%.2f", TTC).replace(",", "."));
            }
        } else {
            reste.setEnabled(true);
            reste.setClickable(true);
            reste.setText("" + String.format(Locale.ENGLISH, "%.2f", Double.valueOf(0)).replace(",", "."));
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setIcon(R.drawable.ic_money2);
        alertDialogBuilder.setCustomTitle(titleView);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The mode comes from the spinner position and the paid amount from
                            // the field, 0 when empty. A non-numeric amount throws and is shown as
                            // a toast, and nothing is saved.
                            int mode_p = ALL_Mode_Paiement.get(List_Mode_Paiement.getSelectedItemPosition()).getId();
                            DB db = new DB(add_vente.this);
                            double montant = 0;
                            if (!reste.getText().toString().trim().equals("")) {
                                montant = Double.parseDouble(reste.getText().toString().trim());
                            }

                            // A client credit limit of 0 means no check. Otherwise the balance
                            // after this sale is the current balance minus TTC plus the paid
                            // amount, and its negation is what the client would owe. Example:
                            // balance -100, TTC 500 and paid 200 give -400, so 400 owed; a limit
                            // of 300 refuses with both figures, a limit of 500 confirms.
                            cls_client client = db.Get_Client(ID_CLT);
                            double auto_cr = client.getCredit_auto();
                            if (auto_cr != 0) {
                                double solde = db.Get_Solde_Client(ID_CLT) - TTC + montant;
                                double auto_cr2 = solde * -1;
                                if (auto_cr2 > auto_cr) {
                                    String msg = getString(R.string.paiement_oui) + " " + auto_cr + "\n" + getString(R.string.paiement_non) + " " + auto_cr2;
                                    FancyToast.makeText(add_vente.this, msg, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                                } else {
                                    Add_This_Vente(2, mode_p, montant);
                                }

                            } else {
                                Add_This_Vente(2, mode_p, montant);

                            }


                        } catch (Exception EX) {
                            FancyToast.makeText(add_vente.this, EX.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();

                        }

                    }
                });
        // Cancelling leaves the document saved by Save_This_Vente but not confirmed.
        alertDialogBuilder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {


                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }

    /**
     * Loads the screen state. A stored document supplies its status, client, payment mode,
     * discount type, tariff, lines, number, discount and date. A new one gets the next id and
     * number and today's date. Both paths then load the clients and the bill format, draw the
     * lines and recompute the totals.
     */
    public void Ini_All_Data_Sp() {
        DB bdd = new DB(this);
        DB_META metadata = new DB_META(this);
        // ALL_VIDS must exist before Show_All_Lign_Ventes pads the print columns.
        Ini_Vide_Array();
        ALL_Lign_Ventes = new ArrayList<>();

        EditText TXT_N_BON = findViewById(R.id.inpute_nreception);
        EditText TXT_REMISE = findViewById(R.id.get_remise);
        TextView Txt_statut = findViewById(R.id.txt_statut);
        TextView Txt_Mode = findViewById(R.id.mode);
        TextView Txt_Payer = findViewById(R.id.payer);
        Calendar calendar = Calendar.getInstance();

        SwitchCompat Switch_Remise = findViewById(R.id.switch_remise);
        LinearLayout footer_paiement = findViewById(R.id.footer_paiement);
        // Numbering uses the current month and year, not the document date.
        Calendar cc = Calendar.getInstance();
        ThisYear = cc.get(Calendar.YEAR);
        ThisMonth = cc.get(Calendar.MONTH) + 1;
        if (ID_Vente > 0) {
            cls_operation op = bdd.Get_Operation_Depot(ID_Vente);
            // Status 1 is an open document: fields enabled and payment footer hidden. Status 2 is
            // confirmed: fields disabled, editing blocked through is_confirmer, and the footer
            // shows the mode and the paid amount, 0.00 when no payment row exists.
            if (op != null && op.getStatus() == 1) {
                Txt_statut.setText(getString(R.string.bl_1));
                Txt_statut.setBackground(getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);
                is_confirmer = false;
                footer_paiement.setVisibility(View.GONE);
            } else if (op != null && op.getStatus() == 2) {
                Txt_statut.setText(getString(R.string.bl_2));
                Txt_statut.setBackground(getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);
                is_confirmer = true;
                footer_paiement.setVisibility(View.VISIBLE);
                cls_paiement paie = bdd.Get_Paiement_By_Operation(ID_Vente);
                Txt_Mode.setText("" + bdd.Get_Mode_Paiement(op.getMode_paiement()).getName());
                if (paie != null) {

                    Mont_PAY = "" + String.format(Locale.ENGLISH, "%.2f", Double.valueOf(paie.getValeur())).replace(",", ".");
                    Txt_Payer.setText(Mont_PAY + " " + Get_Devise_Symbol());
                } else {

                    Mont_PAY = "" + String.format(Locale.ENGLISH, "%.2f", Double.valueOf(0)).replace(",", ".");
                    Txt_Payer.setText(Mont_PAY + " " + Get_Devise_Symbol());
                }
            }


            if (op != null) {
                // A stored operation overrides the client id passed in the intent.
                ID_CLT = op.getId_person();
                Id_Mode = op.getMode_paiement();
                TYPE_REMISE = bdd.Get_Operation_Depot_Type_Remise(ID_Vente);
                cls_client client = bdd.Get_Client(ID_CLT);
                // Ini_CLIENT, called further down, selects the client's own tariff in the spinner;
                // this stored one is selected again after it.
                Ini_Tarif(op.getId_tarif());
                // Lines are loaded before the discount field is filled, so these two calculations
                // use the field's earlier text. The field's watcher and the later Calcul_Paiement
                // recompute with the stored value.
                ALL_Lign_Ventes = bdd.Get_All_Mouvement_By_Operation(op.getId());
                if (TYPE_REMISE == 1) {
                    Switch_Remise.setChecked(true);
                    Calcul_Paiement();

                } else if (TYPE_REMISE == 2) {
                    Switch_Remise.setChecked(false);
                    Calcul_Paiement();
                }
                TXT_N_BON.setText("" + op.getNBon());
                TXT_REMISE.setText("" + String.format(Locale.ENGLISH, "%.2f", Double.valueOf(op.getGlobal_remise())).replace(",", "."));
                // The stored date replaces today's date.
                Ye = op.getY();
                Mo = op.getM();
                Jo = op.getJ();
            }

        } else {
            // New document: open status with the payment footer hidden.
            Txt_statut.setText(getString(R.string.bl_1));
            Txt_statut.setBackground(getDrawable(R.drawable.bac5));
            Set_UI_Enable(true);
            footer_paiement.setVisibility(View.GONE);
            // The id is the value after Get_Next_Id for order_operation. Nothing is written until
            // the first save, which registers it.
            NEXT_ID_VENTE = bdd.Get_Next_Id("order_operation") + 1;
            NEXT_Numeration = bdd.Get_Next_Numeration(TYPE_OPERATION, ThisMonth, ThisYear);
            String C_OP = bdd.Get_Operation_Type(TYPE_OPERATION).getLabel();
            // The number is the operation type label followed by the zero-padded monthly number,
            // month and year, built by Coding_N_DOC.
            TXT_N_BON.setText(Coding_N_DOC(C_OP));
            TXT_REMISE.setText("" + String.format(Locale.ENGLISH, "%.2f", Zeroo).replace(",", "."));

            Ye = calendar.get(Calendar.YEAR);
            Mo = calendar.get(Calendar.MONTH) + 1;
            Jo = calendar.get(Calendar.DAY_OF_MONTH);


        }
        ALL_CLT = bdd.Get_All_Client_Actif();
        // TYPE_PRINT must be set before Show_All_Lign_Ventes, which picks the 80 or 56 column
        // layout from it.
        TYPE_PRINT = metadata.Get_Conf_Printer().getFormt();
        Show_All_Lign_Ventes();
        // Loads the client's name and selects the client's tariff. For a tour sale (type 1) it
        // also locks the client field. A stored document then gets its own tariff back.
        Ini_CLIENT(ID_CLT);
        cls_operation op_stockee = ID_Vente > 0 ? bdd.Get_Operation_Depot(ID_Vente) : null;
        if (op_stockee != null) {
            Ini_Tarif(op_stockee.getId_tarif());
        }
        // Recomputed once the tariff and client are in place and the discount field holds its
        // final text.
        Calcul_Paiement();
        // Also sets date_chooser, so the date picker opens on this date.
        update_date_text();
        // For a tour sale the client's own tariff is applied last and wins over the stored one.
        if (vente_type == 1) {
            cls_client client = bdd.Get_Client(ID_CLT);
            Ini_Tarif(client.getTarif_client());
        }
        Ini_Change_Values();
    }

    public String Coding_N_DOC(String C) {
        String V = "";
        // Number and month are zero-padded to two digits. Example: label L, number 7 and month 3
        // give L07/03/ followed by the year; number 12 and month 11 give L12/11/ and the year.
        // Numbers of 100 or more are written in full.
        if (NEXT_Numeration < 10) {
            V = C + "0" + NEXT_Numeration;
        } else {
            V = C + NEXT_Numeration;
        }
        if (ThisMonth < 10) {
            V = V + "/0" + ThisMonth;
        } else {
            V = V + "/" + ThisMonth;
        }
        V = V + "/" + ThisYear;
        return V;
    }

    public void show_datepicker() {
        // The picker opens on the document date once update_date_text has run, and on today
        // otherwise. The chosen date goes into Ye, Mo and Jo with a 1-based month and counts as a
        // change.
        myCalendar = Calendar.getInstance();
        if (date_chooser) {
            int m = Mo - 1;
            myCalendar.set(Calendar.YEAR, Ye);
            myCalendar.set(Calendar.MONTH, m);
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
                update_date_text();
                Is_Change = true;
            }

        };
        new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void update_date_text() {
        // Shows Ye, Mo and Jo as dd/MM/yyyy; day 5 and month 3 show 05/03/ followed by the year.
        // Setting date_chooser here is what makes the picker start on this date.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText Txt_Date = findViewById(R.id.inpute_date);
        Calendar cc = Calendar.getInstance();
        int m = Mo - 1;
        cc.set(Calendar.YEAR, Ye);
        cc.set(Calendar.MONTH, m);
        cc.set(Calendar.DAY_OF_MONTH, Jo);
        Txt_Date.setText(sdf.format(cc.getTime()));
        date_chooser = true;
    }

    public String Get_Date_Text() {
        // Same format as update_date_text, but returned for the bill and PDF headers instead of
        // shown.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText Txt_Date = findViewById(R.id.inpute_date);
        Calendar cc = Calendar.getInstance();
        int m = Mo - 1;
        cc.set(Calendar.YEAR, Ye);
        cc.set(Calendar.MONTH, m);
        cc.set(Calendar.DAY_OF_MONTH, Jo);
        return sdf.format(cc.getTime());
    }


    /**
     * Looks up the client. When found, it becomes ID_CLT, its tariff is selected and its name is
     * shown with a check mark. When not found, the field is emptied and ID_CLT keeps its value. A
     * type 1 sale locks the field either way. Errors show with the suffix - 4.
     */
    public void Ini_CLIENT(int ID) {
        DB data = new DB(this);
        cls_client client;
        try {
            client = data.Get_Client(ID);
            AutoCompleteTextView Txt_Client = findViewById(R.id.actv);
            if (client != null) {
                ID_CLT = ID;
                Ini_Tarif(client.getTarif_client());
                Txt_Client.setText(client.getRs());
                Set_Drawable_Auto_Complet(true);
            } else {
                Txt_Client.setText("");
                Set_Drawable_Auto_Complet(false);
            }
            Clear_Focus_From_Auto_Complet();
            if (vente_type == 1) {
                Txt_Client.setEnabled(false);
                Txt_Client.setClickable(false);
            }


        } catch (Exception e) {
            FancyToast.makeText(this, e.getMessage() + " - 4 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }

    }

    /**
     * Offers the names of active clients as suggestions. Picking one, or leaving the field,
     * resolves the typed text to a client through SETE_CLIENT_INFO, and every focus change opens
     * the drop-down.
     */
    public void Set_Auto_Complete() {
        String[] LST_CLT = new String[ALL_CLT.size()];
        for (int i = 0; i < ALL_CLT.size(); i++) {
            LST_CLT[i] = ALL_CLT.get(i).getRs();
        }
        final AutoCompleteTextView editText = findViewById(R.id.actv);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.custom_list_item,
                R.id.text_view_list_item,
                LST_CLT);

        editText.setAdapter(adapter);
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedItem = adapterView.getItemAtPosition(i).toString();
                SETE_CLIENT_INFO(selectedItem);

            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Finds the client whose name equals the text exactly; with duplicate names the last match
     * wins. No match sets ID_CLT to 0 and clears the field. A match applies the client's tariff
     * here and again inside Ini_CLIENT.
     */
    public void SETE_CLIENT_INFO(String name) {
        int id_p = -1;
        int i = 0;
        while (i < ALL_CLT.size()) {

            if (ALL_CLT.get(i).getRs().equals(name)) {
                id_p = i;
            }

            i = i + 1;
        }

        if (id_p != -1) {
            ID_CLT = ALL_CLT.get(id_p).getId();
            Ini_Tarif(ALL_CLT.get(id_p).getTarif_client());
            Ini_CLIENT(ID_CLT);

        } else {
            ID_CLT = 0;
            Ini_CLIENT(0);
        }

    }

    /**
     * Fills the payment mode spinner of the given dialog view from the database and selects mode
     * id, or the first entry when the id is unknown. Choosing a mode updates Id_Mode and the
     * paid-amount field: mode 1 locks it at 0, mode 2 locks it at TTC, and other modes unlock it
     * and keep its text. Errors show with the suffix - 1.
     */
    public void Ini_Sp_Mode_Paiement(int id, View promptView) {
        try {
            Spinner list_cat = promptView.findViewById(R.id.mode_paiement);
            EditText mont = promptView.findViewById(R.id.inpute_montant);
            DB db = new DB(this);
            List<String> spi = new ArrayList<String>();
            ALL_Mode_Paiement = new ArrayList<>();
            ALL_Mode_Paiement = db.Get_All_Mode_Paiement();
            cls_cat_item2 cat_p = db.Get_Mode_Paiement(id);
            int selected = 0;
            for (int i = 0; i < ALL_Mode_Paiement.size(); i++) {
                spi.add("" + ALL_Mode_Paiement.get(i).getName());
                if (cat_p != null) {
                    if (ALL_Mode_Paiement.get(i).getId() == cat_p.getId()) {
                        selected = i;
                    }
                } else {
                    selected = 0;
                }


            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.list_item2, spi);
            dataAdapter.setDropDownViewResource(R.layout.list_item_down);
            list_cat.setAdapter(dataAdapter);
            list_cat.setSelection(selected);
            list_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    Id_Mode = ALL_Mode_Paiement.get(list_cat.getSelectedItemPosition()).getId();
                    if (Id_Mode == 1 || Id_Mode == 2) {
                        mont.setEnabled(false);
                        mont.setClickable(false);
                        if (Id_Mode == 1) {
                            mont.setText("" + String.format(Locale.ENGLISH, "%.2f", Double.valueOf(0)).replace(",", "."));
                        } else if (Id_Mode == 2) {
                            mont.setText("" + String.format(Locale.ENGLISH, "%.2f", TTC).replace(",", "."));
                        }
                    } else {
                        mont.setEnabled(true);
                        mont.setClickable(true);

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception EX) {
            FancyToast.makeText(this, EX.getMessage() + " - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }

    /**
     * Reloads all tariff categories into the spinner and selects the one with id ID. If none
     * matches, position 0 is shown and ID_TRF keeps its earlier value until the spinner listener
     * reads the new selection.
     */
    public void Ini_Tarif(int ID) {
        Spinner List_Tarif = findViewById(R.id.list_tarif);
        DB database = new DB(this);

        List<String> spi = new ArrayList<String>();
        ALL_Tarif = new ArrayList<>();


        ALL_Tarif = database.Get_All_Cat_Tarification();

        int selected = 0;


        for (int i = 0; i < ALL_Tarif.size(); i++) {

            spi.add("" + ALL_Tarif.get(i).getName());
            if (ALL_Tarif.get(i).getId() == ID) {
                ID_TRF = ALL_Tarif.get(i).getId();
                selected = i;
            }
        }


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.list_item, spi);
        dataAdapter.setDropDownViewResource(R.layout.list_item_down);
        List_Tarif.setAdapter(dataAdapter);
        List_Tarif.setSelection(selected);

    }

    /**
     * Plain sum: 100 and 50 give 150, and an empty list gives 0. Calcul_Paiement also calls it on
     * the tax rates to tell whether any line has a rate.
     */
    public double Get_Total_List(ArrayList<Double> ALL_HT) {
        double TOTAL = 0;
        int i = 0;
        while (i < ALL_HT.size()) {
            TOTAL = TOTAL + ALL_HT.get(i);
            i = i + 1;
        }
        return TOTAL;

    }

    /**
     * Sum of the amounts with each line's tax added. Example: 100 at 20 and 50 at 10 give 120 + 55
     * = 175. Both lists must have the same length.
     */
    public double Get_Total_List(ArrayList<Double> ALL_HT, ArrayList<Double> ALL_Taux) {
        double TOTAL = 0;
        int i = 0;
        while (i < ALL_HT.size()) {
            double T = ALL_HT.get(i) * ALL_Taux.get(i) / 100;
            TOTAL = TOTAL + ALL_HT.get(i) + T;
            i = i + 1;
        }
        return TOTAL;

    }

    /**
     * Takes a percentage discount off each amount, then adds tax on the reduced amount. Example:
     * 100 with remise 10 at rate 20 gives 90 + 18 = 108.
     */
    public double Get_Total_List(ArrayList<Double> ALL_HT, double remise, ArrayList<Double> ALL_Taux) {
        double TOTAL = 0;
        int i = 0;
        while (i < ALL_HT.size()) {
            double R = ALL_HT.get(i) * remise / 100;
            double T = ALL_HT.get(i) - R;
            double TV = ALL_Taux.get(i) * T / 100;
            TOTAL = TOTAL + T + TV;
            i = i + 1;
        }
        return TOTAL;

    }

    /**
     * Tax only. Example: 100 at 20 and 50 at 10 give 20 + 5 = 25.
     */
    public double Get_Total_TVA(ArrayList<Double> ALL_HT, ArrayList<Double> ALL_Taux) {
        double TOTAL = 0;
        int i = 0;
        while (i < ALL_HT.size()) {
            TOTAL = TOTAL + ALL_HT.get(i) * ALL_Taux.get(i) / 100;
            i = i + 1;
        }
        return TOTAL;

    }

    /**
     * Recomputes HT, Rms, TVA and TTC from ALL_Lign_Ventes and the global discount field, then
     * shows them with the currency symbol. A discount that cannot be read counts as 0.
     */
    public void Calcul_Paiement() {
        HT = 0;
        TTC = 0;
        Rms = 0;
        TVA = 0;
        ArrayList<Double> ALL_HT = new ArrayList<>();
        ArrayList<Double> ALL_Taux = new ArrayList<>();

        EditText TXT_HT = findViewById(R.id.inpute_ht);
        EditText TXT_TTC = findViewById(R.id.inpute_ttc);
        EditText TXT_TVA = findViewById(R.id.inpute_tva);
        EditText TXT_REMISE = findViewById(R.id.inpute_remise);
        EditText TXT_GLOBAL_REMISE = findViewById(R.id.get_remise);

        double remise = 0;
        try {
            remise = Double.parseDouble(TXT_GLOBAL_REMISE.getText().toString().trim());
        } catch (Exception e) {

        }
        int i = 0;
        // A line's amount is its total units times the unit price, less its own percentage
        // discount, which is added to Rms. Example: qte 2.5 with colisage 12 is 2 packs and 6
        // pieces, 30 units; at 1.00 with 10% off that is 27.00, and Rms gains 3.00.
        while (i < ALL_Lign_Ventes.size()) {
            EnCoding_Qte2(ALL_Lign_Ventes.get(i).getQte(), ALL_Lign_Ventes.get(i).getColisage());
            double MONT = (PACK1 * ALL_Lign_Ventes.get(i).getColisage() + PIECE1) * ALL_Lign_Ventes.get(i).getPu();
            if (ALL_Lign_Ventes.get(i).getRemise() > 0) {
                double R = ALL_Lign_Ventes.get(i).getRemise() * MONT / 100;
                MONT = MONT - R;
                Rms = Rms + R;
            }


            ALL_Taux.add(i, ALL_Lign_Ventes.get(i).getTva());
            ALL_HT.add(i, MONT);

            i = i + 1;
        }
        // Amount mode. When any line has a tax rate, the amount becomes a percentage of the lines'
        // total, rounded to two decimals by df, and each line is reduced by it before tax, so tax
        // is charged on the reduced amounts.
        if (TYPE_REMISE == 2) {
            if (Get_Total_List(ALL_Taux) > 0) {
                if (remise > 0 && Get_Total_List(ALL_HT) != 0) {
                    i = 0;
                    // Example: lines of 100 and 300 with a discount of 40 give 40 / 400 * 100 =
                    // 10%. The lines become 90 and 270, so HT is 360, and at 20% tax TVA is 72 and
                    // TTC 432.
                    double PRC = remise / Get_Total_List(ALL_HT) * 100;
                    while (i < ALL_HT.size()) {
                        // df formats with English symbols, so parseDouble accepts the text.
                        double PERCENT = Double.parseDouble(String.valueOf(df.format(PRC)).replace(",", "."));
                        double RMS2 = ALL_HT.get(i) * PERCENT / 100;
                        ALL_HT.set(i, (ALL_HT.get(i) - RMS2));
                        i = i + 1;

                    }

                }
                // Rms adds the entered amount as typed.
                Rms = Rms + remise;
                HT = Get_Total_List(ALL_HT);
                TTC = Get_Total_List(ALL_HT, ALL_Taux);
                TVA = Get_Total_TVA(ALL_HT, ALL_Taux);


            } else {
                // With no tax rate on any line, the amount comes off the total directly: lines of
                // 100 and 300 less 40 give HT and TTC of 360, and TVA is 0.
                HT = Get_Total_List(ALL_HT) - remise;
                TTC = Get_Total_List(ALL_HT) - remise;
                Rms = Rms + remise;
                TVA = 0;
            }

        } else {
            // Percentage mode: each line is reduced by remise percent before tax. Example: 5% on a
            // line of 200 leaves 190 and adds 10 to Rms.
            if (remise > 0) {
                i = 0;
                while (i < ALL_HT.size()) {

                    double R = ALL_HT.get(i) * remise / 100;
                    double T = ALL_HT.get(i) - R;
                    Rms = Rms + R;
                    ALL_HT.set(i, T);
                    i = i + 1;

                }

            }
            HT = Get_Total_List(ALL_HT);
            TTC = Get_Total_List(ALL_HT, ALL_Taux);

            TVA = Get_Total_TVA(ALL_HT, ALL_Taux);
        }

        // TOTAL remise =  Remise Mouvement + Remise Global .


        TXT_HT.setText((String.format(Locale.ENGLISH, "%.2f", Double.valueOf(HT)).replace(",", ".") + " " + Get_Devise_Symbol()));
        TXT_REMISE.setText((String.format(Locale.ENGLISH, "%.2f", Double.valueOf(Rms)).replace(",", ".") + " " + Get_Devise_Symbol()));
        TXT_TVA.setText((String.format(Locale.ENGLISH, "%.2f", Double.valueOf(TVA)).replace(",", ".") + " " + Get_Devise_Symbol()));
        TXT_TTC.setText((String.format(Locale.ENGLISH, "%.2f", Double.valueOf(TTC)).replace(",", ".") + " " + Get_Devise_Symbol()));

    }

    /**
     * Splits a quantity counted in packs into whole packs and remaining pieces. The integer part
     * goes to PACK, and the fraction times colis goes to PIECE. With colis 1 the fraction is kept
     * to three decimals; otherwise it is rounded to a whole piece. Example: 2.5 with colis 12
     * gives 2 and 6; 2.999 gives 11.988 pieces, rounded to 12.
     */
    public void EnCoding_Qte(double qte, int colis) {
        int val_i = (int) qte;
        double R = 0;
        R = (qte - val_i) * colis;
        PACK = val_i;
        if (colis == 1) {
            try {
                PIECE = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", R).replace(",", "."));
            } catch (Exception eee) {

            }

        } else {
            PIECE = (int) Math.round(R);
        }


        // Carry: pieces equal to a whole pack become one more pack, so 2.999 with colis 12 ends as
        // 3 packs and 0 pieces.
        if (PIECE == colis) {
            PACK = PACK + 1;
            PIECE = 0;
        }


    }

    /**
     * Same split as EnCoding_Qte but into PACK1 and PIECE1. Amounts are computed from these, so
     * the display values in PACK and PIECE are left alone.
     */
    public void EnCoding_Qte2(double qte, int colis) {
        int val_i = (int) qte;
        double R = 0;
        R = (qte - val_i) * colis;
        PACK1 = val_i;
        if (colis == 1) {
            try {
                PIECE1 = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", R).replace(",", "."));
            } catch (Exception eee) {

            }
        } else {
            PIECE1 = (int) Math.round(R);
        }


        if (PIECE1 == colis) {
            PACK1 = PACK1 + 1;
            PIECE1 = 0;
        }


    }

    public void Show_Progress(String TXT) {
        // Shows a dialog the user cannot cancel and keeps it in alert_dialog, so handler can close
        // it when the print thread reports back.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setCancelable(false);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.layout_loading_dialog, null);
        TextView txt = promptView.findViewById(R.id.txt);
        txt.setText(TXT);
        alertDialogBuilder.setView(promptView);
        alert_dialog = alertDialogBuilder.create();
        alert_dialog.show();
    }

    private void dismissProgressDialog() {
        // Only the most recent progress dialog is held, so only that one can be closed here.
        if (alert_dialog != null) {
            alert_dialog.dismiss();
        }
    }


    /**
     * Lays one line out in four columns for the 80 mm bill: name in chunks of 18, quantity in 7,
     * unit price in 6 and total in 10. A short last chunk is padded from ALL_VIDS. Row i takes
     * chunk i of each column, or padding once a column has run out, so a long name wraps over
     * several rows while the other columns stay aligned.
     */
    public void Get_Text_Align_To_Print_80(String ligne, String qtee, String pu, String totalp) {
        String lignee = "";
        String qte2 = "";
        String pu2 = "";
        String totalp2 = "";
        ArrayList<String> LIST_L = new ArrayList<>();
        ArrayList<String> LIST_Q = new ArrayList<>();
        ArrayList<String> LIST_P = new ArrayList<>();
        ArrayList<String> LIST_T = new ArrayList<>();
        int a = 0;
        int b = 18;
        while (a < ligne.length()) {
            if (b <= ligne.length()) {
                lignee = ligne.substring(a, b);
                LIST_L.add(lignee);

            } else {
                lignee = ligne.substring(a, ligne.length());
                // The padding index is the missing width: a 20-character name is 16 short in its
                // second chunk and takes ALL_VIDS entry 16.
                lignee = lignee + ALL_VIDS.get(b - ligne.length());
                LIST_L.add(lignee);

            }
            a = a + 18;
            b = b + 18;
        }

        a = 0;
        b = 7;
        while (a < qtee.length()) {
            if (b <= qtee.length()) {
                qte2 = qtee.substring(a, b);
                LIST_Q.add(qte2);

            } else {
                qte2 = qtee.substring(a, qtee.length());
                qte2 = qte2 + ALL_VIDS.get(b - qtee.length());
                LIST_Q.add(qte2);

            }
            a = a + 7;
            b = b + 7;
        }


        a = 0;
        b = 6;
        while (a < pu.length()) {
            if (b <= pu.length()) {
                pu2 = pu.substring(a, b);
                LIST_P.add(pu2);

            } else {
                pu2 = pu.substring(a, pu.length());
                pu2 = pu2 + ALL_VIDS.get(b - pu.length());
                LIST_P.add(pu2);

            }
            a = a + 6;
            b = b + 6;
        }

        a = 0;
        b = 10;
        while (a < totalp.length()) {
            if (b <= totalp.length()) {
                totalp2 = totalp.substring(a, b);
                LIST_T.add(totalp2);

            } else {
                totalp2 = totalp.substring(a, totalp.length());
                totalp2 = totalp2 + ALL_VIDS.get(b - totalp.length());
                LIST_T.add(totalp2);

            }
            a = a + 10;
            b = b + 10;
        }


        // The row count is that of the longest column.
        int MAX_Ligne = LIST_L.size();
        if (LIST_P.size() > MAX_Ligne) {
            MAX_Ligne = LIST_P.size();
        }
        if (LIST_Q.size() > MAX_Ligne) {
            MAX_Ligne = LIST_Q.size();
        }
        if (LIST_T.size() > MAX_Ligne) {
            MAX_Ligne = LIST_T.size();
        }
        int i = 0;
        String LIG;
        String QTE;
        String PU;
        String TOTal;
        while (i < MAX_Ligne) {
            LIG = ALL_VIDS.get(18);
            QTE = ALL_VIDS.get(7);
            PU = ALL_VIDS.get(6);
            TOTal = ALL_VIDS.get(10);
            if ((i < LIST_L.size())) {
                LIG = LIST_L.get(i);
            }
            if ((i < LIST_Q.size())) {
                QTE = LIST_Q.get(i);
            }
            if ((i < LIST_P.size())) {
                PU = LIST_P.get(i);
            }
            if ((i < LIST_T.size())) {
                TOTal = LIST_T.get(i);
            }
            // Rows blank in all four columns are dropped. Each kept row is added to Content_BILL
            // as a left-aligned [L] line behind the language's direction mark.
            if (!LIG.trim().equals("") || !QTE.trim().equals("") || !PU.trim().equals("") || !TOTal.trim().equals("")) {
                String TXT = Unicode_Format_Map.get(Lang) + LIG + "  " + QTE + " " + PU + " " + TOTal;
                Content_BILL = Content_BILL + "\n" + "[L]" + TXT;
            }
            i = i + 1;
        }

    }

    /**
     * Same layout for the 56 mm bill with narrower columns: name 12, quantity 5, unit price 4 and
     * total 7 characters.
     */
    public void Get_Text_Align_To_Print_56(String ligne, String qtee, String pu, String totalp) {
        String lignee = "";
        String qte2 = "";
        String pu2 = "";
        String totalp2 = "";
        ArrayList<String> LIST_L = new ArrayList<>();
        ArrayList<String> LIST_Q = new ArrayList<>();
        ArrayList<String> LIST_P = new ArrayList<>();
        ArrayList<String> LIST_T = new ArrayList<>();
        int a = 0;
        int b = 12;
        while (a < ligne.length()) {
            if (b <= ligne.length()) {
                lignee = ligne.substring(a, b);
                LIST_L.add(lignee);

            } else {
                lignee = ligne.substring(a, ligne.length());
                lignee = lignee + ALL_VIDS.get(b - ligne.length());
                LIST_L.add(lignee);

            }
            a = a + 12;
            b = b + 12;
        }

        a = 0;
        b = 5;
        while (a < qtee.length()) {
            if (b <= qtee.length()) {
                qte2 = qtee.substring(a, b);
                LIST_Q.add(qte2);

            } else {
                qte2 = qtee.substring(a, qtee.length());
                qte2 = qte2 + ALL_VIDS.get(b - qtee.length());
                LIST_Q.add(qte2);

            }
            a = a + 5;
            b = b + 5;
        }


        a = 0;
        b = 4;
        while (a < pu.length()) {
            if (b <= pu.length()) {
                pu2 = pu.substring(a, b);
                LIST_P.add(pu2);

            } else {
                pu2 = pu.substring(a, pu.length());
                pu2 = pu2 + ALL_VIDS.get(b - pu.length());
                LIST_P.add(pu2);

            }
            a = a + 4;
            b = b + 4;
        }

        a = 0;
        b = 7;
        while (a < totalp.length()) {
            if (b <= totalp.length()) {
                totalp2 = totalp.substring(a, b);
                LIST_T.add(totalp2);

            } else {
                totalp2 = totalp.substring(a, totalp.length());
                totalp2 = totalp2 + ALL_VIDS.get(b - totalp.length());
                LIST_T.add(totalp2);

            }
            a = a + 7;
            b = b + 7;
        }


        int MAX_Ligne = LIST_L.size();
        if (LIST_P.size() > MAX_Ligne) {
            MAX_Ligne = LIST_P.size();
        }
        if (LIST_Q.size() > MAX_Ligne) {
            MAX_Ligne = LIST_Q.size();
        }
        if (LIST_T.size() > MAX_Ligne) {
            MAX_Ligne = LIST_T.size();
        }
        int i = 0;
        String LIG;
        String QTE;
        String PU;
        String TOTal;
        while (i < MAX_Ligne) {
            LIG = ALL_VIDS.get(12);
            QTE = ALL_VIDS.get(5);
            PU = ALL_VIDS.get(4);
            TOTal = ALL_VIDS.get(7);
            if ((i < LIST_L.size())) {
                LIG = LIST_L.get(i);
            }
            if ((i < LIST_Q.size())) {
                QTE = LIST_Q.get(i);
            }
            if ((i < LIST_P.size())) {
                PU = LIST_P.get(i);
            }
            if ((i < LIST_T.size())) {
                TOTal = LIST_T.get(i);
            }
            if (!LIG.trim().equals("") || !QTE.trim().equals("") || !PU.trim().equals("") || !TOTal.trim().equals("")) {

                String TXT = Unicode_Format_Map.get(Lang) + LIG + "  " + QTE + " " + PU + " " + TOTal;
                Content_BILL = Content_BILL + "\n" + "[L]" + TXT;
            }
            i = i + 1;
        }

    }

    /**
     * Rebuilds the line list view from ALL_Lign_Ventes and refills Content_BILL from scratch. Each
     * row shows the product name, the quantity, the unit price and a total with discount and tax.
     * Tapping a row edits it, and the delete icon removes it; both are refused on a confirmed
     * document.
     */
    public void Show_All_Lign_Ventes() {
        LinearLayout data_view = findViewById(R.id.data_view);
        data_view.removeAllViews();
        Content_BILL = "";
        int i = 0;
        while (i < ALL_Lign_Ventes.size()) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") final View rowView = inflater.inflate(R.layout.item_lign, null);
            LinearLayout content = rowView.findViewById(R.id.content);
            TextView txt = rowView.findViewById(R.id.txt);
            TextView txtqte = rowView.findViewById(R.id.txtqte);
            TextView txtpu = rowView.findViewById(R.id.txtpu);
            TextView txttot = rowView.findViewById(R.id.txttot);

            ImageView btn_sup = rowView.findViewById(R.id.btn_sup);
            // The last row gets its own background, and rows alternate backgrounds by even and odd
            // index.
            if ((i + 1) == ALL_Lign_Ventes.size()) {
                if (i % 2 == 0) {
                    content.setBackground(getDrawable(R.drawable.bac33));
                } else {
                    content.setBackground(getDrawable(R.drawable.bac34));
                }

            } else {
                if (i % 2 == 0) {
                    content.setBackground(getDrawable(R.drawable.dotteds_line2));
                } else {
                    content.setBackground(getDrawable(R.drawable.dotteds_line));
                }

            }


            // The amount uses PACK1 and PIECE1; the later EnCoding_Qte call fills PACK and PIECE
            // for the quantity text.
            EnCoding_Qte2(ALL_Lign_Ventes.get(i).getQte(), ALL_Lign_Ventes.get(i).getColisage());
            double Qte = PACK1 * ALL_Lign_Ventes.get(i).getColisage() + PIECE1;
            double Mont_HT = Qte * ALL_Lign_Ventes.get(i).getPu();
            double Mont_TVA = 0;
            if (ALL_Lign_Ventes.get(i).getRemise() > 0) {
                Mont_HT = Mont_HT - (ALL_Lign_Ventes.get(i).getRemise() * Mont_HT) / 100;
            }
            if (ALL_Lign_Ventes.get(i).getTva() > 0) {
                Mont_TVA = ALL_Lign_Ventes.get(i).getTva() * Mont_HT / 100;
            }
            // The row total includes tax: 30 units at 1.00 with 10% off and 20% tax show 32.40.
            Mont_HT = Mont_HT + Mont_TVA;

            EnCoding_Qte(ALL_Lign_Ventes.get(i).getQte(), ALL_Lign_Ventes.get(i).getColisage());
            DB bdd = new DB(this);
            // The product is read again for every row. Its name is also the first print column.
            cls_produit produit = bdd.Get_Produit(ALL_Lign_Ventes.get(i).getId_produit());
            txt.setText("" + produit.getDes());
            txtpu.setText("" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Ventes.get(i).getPu()).replace(",", "."));
            txttot.setText("" + String.format(Locale.ENGLISH, "%.2f", Mont_HT).replace(",", "."));
            // Quantity text: with colisage 1, the decimal quantity to three places; otherwise
            // packs[pieces], such as 2[6], and 0[0] for zero.
            if (ALL_Lign_Ventes.get(i).getColisage() == 1) {
                txtqte.setText("" + String.format(Locale.ENGLISH, "%.3f", ALL_Lign_Ventes.get(i).getQte()).replace(",", "."));
            } else {
                if (PACK == 0 && PIECE == 0) {
                    txtqte.setText("0[0]");
                } else {
                    txtqte.setText((int) PACK + "[" + (int) PIECE + "]");
                }

            }
            // The print column writes packs-pieces, such as 2-6, instead of the bracket form.
            String qteet = "";
            if (ALL_Lign_Ventes.get(i).getColisage() == 1) {
                qteet = "" + String.format(Locale.ENGLISH, "%.3f", ALL_Lign_Ventes.get(i).getQte()).replace(",", ".");
            } else {
                qteet = "" + (int) PACK + "-" + (int) PIECE;
            }


            try {
                String TOTALis = "" + String.format(Locale.ENGLISH, "%.2f", Mont_HT).replace(",", ".");
                if (TYPE_PRINT == 1) {
                    String PUis = "" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Ventes.get(i).getPu()).replace(",", ".");
                    Get_Text_Align_To_Print_80(produit.getDes(), qteet, PUis, TOTALis);
                } else {
                    String TOTALis2 = "" + String.format(Locale.ENGLISH, "%.2f", Mont_HT);
                    String PUis2 = "" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Ventes.get(i).getPu());
                    Get_Text_Align_To_Print_56(produit.getDes(), qteet, PUis2, TOTALis2);
                }

            } catch (Exception EX) {
                Toast.makeText(this, "" + EX.getMessage(), Toast.LENGTH_SHORT).show();

            }


            // index is the row's position when this list was drawn. The list is redrawn after
            // every removal, so the positions stay in step with ALL_Lign_Ventes.
            final int index = i;
            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!is_confirmer) {
                            LayoutInflater layoutInflater = LayoutInflater.from(add_vente.this);
                            View promptView = layoutInflater.inflate(R.layout.alert_item_txt, null);
                            View titleView = layoutInflater.inflate(R.layout.view_tit, null);
                            TextView tit = titleView.findViewById(R.id.txt_tit);
                            TextView txt = promptView.findViewById(R.id.alert_txt);
                            ImageView icon = titleView.findViewById(R.id.icon_tit);
                            tit.setText(R.string.tt_sup);
                            txt.setText(R.string.txt_sup);
                            icon.setBackgroundResource(R.drawable.ic_delete2);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(add_vente.this);
                            alertDialogBuilder.setView(promptView);
                            alertDialogBuilder.setCustomTitle(titleView);
                            alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // A line with id 0 is only in memory and is just
                                            // removed. A stored line is also deleted from the
                                            // database at once, before the document is saved
                                            // again.
                                            if (ALL_Lign_Ventes.get(index).getId() == 0) {

                                                ALL_Lign_Ventes.remove(index);
                                                Show_All_Lign_Ventes();
                                                Calcul_Paiement();

                                            } else {
                                                bdd.Delete_Mouvement_Depot(ALL_Lign_Ventes.get(index).getId());
                                                ALL_Lign_Ventes.remove(index);
                                                Show_All_Lign_Ventes();
                                                Calcul_Paiement();
                                            }
                                        }
                                    });
                            alertDialogBuilder.setNegativeButton(getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {


                                        }
                                    });
                            AlertDialog alert = alertDialogBuilder.create();
                            alert.show();
                        } else {
                            FancyToast.makeText(add_vente.this, getString(R.string.vente_code1), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                        }
                    } catch (Exception e) {
                        // Failures while building the dialog show with the suffix - 1.
                        FancyToast.makeText(add_vente.this, e.getMessage() + " - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();

                    }
                }
            });
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!is_confirmer) {
                        // Opens the editor on this line with its index in enr and its current
                        // values, so onActivityResult replaces it in place.
                        Intent intent = new Intent(add_vente.this, add_produit_list_vente.class);
                        intent.putExtra("enr", index);
                        intent.putExtra("tp_op", TYPE_OPERATION);
                        intent.putExtra("id_lign", ALL_Lign_Ventes.get(index).getId());
                        intent.putExtra("id", ALL_Lign_Ventes.get(index).getId_produit());
                        intent.putExtra("id_tarif", ID_TRF);
                        intent.putExtra("qte", ALL_Lign_Ventes.get(index).getQte());
                        intent.putExtra("colis", ALL_Lign_Ventes.get(index).getColisage());
                        intent.putExtra("pu", ALL_Lign_Ventes.get(index).getPu());
                        intent.putExtra("tva", ALL_Lign_Ventes.get(index).getTva());
                        intent.putExtra("rms", ALL_Lign_Ventes.get(index).getRemise());
                        intent.putExtra("j", ALL_Lign_Ventes.get(index).getJ());
                        intent.putExtra("m", ALL_Lign_Ventes.get(index).getM());
                        intent.putExtra("y", ALL_Lign_Ventes.get(index).getY());
                        startActivityForResult(intent, LAUNCH_ADD_ACTIVITY);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    } else {
                        FancyToast.makeText(add_vente.this, getString(R.string.vente_code2), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

                    }
                }
            });


            // Appends at the end, so rows follow the list order.
            data_view.addView(rowView, data_view.getChildCount());

            i = i + 1;
        }
    }

    // Paiement
    public String Coding_N_DOC_Paiement(String C, int numer, int mois, int year) {
        // Same pattern as Coding_N_DOC with the number, month and year passed in: label P, number
        // 4 and month 10 give P04/10/ followed by the year.
        String V = "";
        if (numer < 10) {
            V = C + "0" + numer;
        } else {
            V = C + numer;
        }
        if (mois < 10) {
            V = V + "/0" + mois;
        } else {
            V = V + "/" + mois;
        }
        V = V + "/" + year;
        return V;
    }

    /**
     * Checks, in order and each with its own warning, that there is a number, a client, at least
     * one line, and a number not used by another document. It then writes the document and reopens
     * this screen on it. is_order is 1 from the menu's save and 2 from the payment dialog; mode
     * and montant are the payment mode and paid amount.
     */
    public void Add_This_Vente(int is_order, int mode, double montant) {
        EditText N_BON = findViewById(R.id.inpute_nreception);
        EditText TXT_REMISE = findViewById(R.id.get_remise);
        double remise = 0;
        // The document number is stored trimmed and upper-cased.
        String n_bon = N_BON.getText().toString().trim().toUpperCase();

        Spinner List_Tarif = findViewById(R.id.list_tarif);

        try {
            remise = Double.parseDouble(TXT_REMISE.getText().toString().trim());
        } catch (Exception e) {

        }
        if (!n_bon.equals("")) {

            if (ID_CLT > 0) {
                if (ALL_Lign_Ventes.size() != 0) {

                    if (!Existe_NBon(n_bon, ID_Vente)) {
                        DB bdd = new DB(this);
                        int Id_mode = mode;
                        // A zero paid amount stores payment mode 1 on the operation, whatever mode
                        // was picked.
                        if (montant == 0) {
                            Id_mode = 1;
                        }

                        // The tariff comes from the spinner position, and is 0 when nothing is
                        // selected.
                        int tarif = 0;
                        if (List_Tarif.getSelectedItemPosition() != -1) {
                            tarif = ALL_Tarif.get(List_Tarif.getSelectedItemPosition()).getId();
                        }
                        cls_operation operation = new cls_operation(ID_Vente, ID_CLT, n_bon, Ye, Mo, Jo, TYPE_OPERATION, Id_mode, is_order, ID_Tour, 0, remise, 0, tarif);
                        if (ID_Vente > 0) {
                            // Update path: lines with id 0 are inserted and others updated. Each
                            // gets the operation id and the product's PMP value read from
                            // Get_Produit_PMP at save time.
                            for (int i = 0; i < ALL_Lign_Ventes.size(); i++) {

                                ALL_Lign_Ventes.get(i).setId_operation(ID_Vente);

                                ALL_Lign_Ventes.get(i).setPmp(bdd.Get_Produit_PMP(ALL_Lign_Ventes.get(i).getId_produit()));
                                if (ALL_Lign_Ventes.get(i).getId() == 0) {
                                    bdd.Insert_Mouvement(ALL_Lign_Ventes.get(i));
                                } else {
                                    bdd.Update_Mouvement_Depot(ALL_Lign_Ventes.get(i));

                                }

                            }
                            // The discount type is written by a separate call after the operation.
                            bdd.Update_Operation_Depot(operation);
                            bdd.Update_Operation_Type_Remise(operation.getId(), TYPE_REMISE);
                            if (is_order == 1) {
                                FancyToast.makeText(add_vente.this, getString(R.string.vente_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            } else if (is_order == 2) {
                                // A paid amount above 0 adds a payment. Its id is the next
                                // order_operation id, registered as order type 2, and its number
                                // comes from the monthly payment sequence, padded by
                                // Coding_N_DOC_Paiement.
                                if (montant > 0) {
                                    // Add Paiement
                                    Calendar cc = Calendar.getInstance();
                                    int jo = cc.get(Calendar.DAY_OF_MONTH);
                                    int mo = cc.get(Calendar.MONTH);
                                    int ye = cc.get(Calendar.YEAR);
                                    int next_numeration_paiement = 0;

                                    next_numeration_paiement = bdd.Get_Next_Numeration_paiement(TYPE_PAIEMENT, ThisMonth, ThisYear);
                                    String Num_DOC_P = Coding_N_DOC_Paiement(bdd.Get_Paiement_Type(TYPE_PAIEMENT).getLabel(), next_numeration_paiement, ThisMonth, ThisYear);
                                    cls_numeration num = new cls_numeration(0, TYPE_PAIEMENT, next_numeration_paiement, ThisYear, ThisMonth);
                                    int NEXT_ID_PAIEMENT = 0;
                                    NEXT_ID_PAIEMENT = bdd.Get_Next_Id("order_operation") + 1;
                                    bdd.Insert_Operation_Order(new cls_order_operation(NEXT_ID_PAIEMENT, 2));
                                    bdd.Insert_Paiement(new cls_paiement(NEXT_ID_PAIEMENT, ID_CLT, ID_Vente, Id_Caise, TYPE_PAIEMENT, mode, montant, Ye, Mo, Jo, 2, Num_DOC_P, ID_Tour, 0, 0, ""));
                                    bdd.Insert_Numeration_Paiement(num);
                                }
                                FancyToast.makeText(add_vente.this, getString(R.string.vente_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                            }

                            // Restarting on the saved id reloads the status, lines and payment
                            // from the database.
                            Intent intent = new Intent(this, add_vente.class);
                            intent.putExtra("ID", ID_Vente);
                            intent.putExtra("id_client", ID_CLT);
                            intent.putExtra("type", vente_type);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                        } else {
                            // Insert path: the id computed in Ini_All_Data_Sp is registered as
                            // order type 1 and becomes ID_Vente. Lines are inserted with it, then
                            // the operation with its discount type. The used number is recorded
                            // last, so the next document gets the following one.
                            bdd.Insert_Operation_Order(new cls_order_operation(NEXT_ID_VENTE, 1));
                            operation.setId(NEXT_ID_VENTE);
                            ID_Vente = NEXT_ID_VENTE;
                            for (int i = 0; i < ALL_Lign_Ventes.size(); i++) {

                                ALL_Lign_Ventes.get(i).setId_operation(NEXT_ID_VENTE);
                                ALL_Lign_Ventes.get(i).setPmp(bdd.Get_Produit_PMP(ALL_Lign_Ventes.get(i).getId_produit()));
                                bdd.Insert_Mouvement(ALL_Lign_Ventes.get(i));

                            }
                            bdd.Insert_Operation(operation, TYPE_REMISE);
                            bdd.Insert_Numeration(new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth));
                            if (is_order == 1) {
                                FancyToast.makeText(add_vente.this, getString(R.string.vente_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            } else if (is_order == 2) {
                                // Here any non-zero amount adds a payment, dated today with a
                                // 1-based month. Its number joins the label, number, month and
                                // year without padding.
                                if (montant != 0) {
                                    // Add Paiement
                                    Calendar cc = Calendar.getInstance();
                                    int jo = cc.get(Calendar.DAY_OF_MONTH);
                                    int mo = cc.get(Calendar.MONTH) + 1;
                                    int ye = cc.get(Calendar.YEAR);
                                    int next_numeration_paiement = 0;

                                    next_numeration_paiement = bdd.Get_Next_Numeration_paiement(TYPE_PAIEMENT, ThisMonth, ThisYear);
                                    String Num_DOC_P = bdd.Get_Paiement_Type(TYPE_PAIEMENT).getLabel() + next_numeration_paiement + "/" + ThisMonth + "/" + ThisYear;
                                    cls_numeration num = new cls_numeration(0, TYPE_PAIEMENT, next_numeration_paiement, ThisYear, ThisMonth);
                                    int NEXT_ID_PAIEMENT = 0;
                                    NEXT_ID_PAIEMENT = bdd.Get_Next_Id("order_operation") + 1;
                                    bdd.Insert_Operation_Order(new cls_order_operation(NEXT_ID_PAIEMENT, 2));
                                    bdd.Insert_Paiement(new cls_paiement(NEXT_ID_PAIEMENT, ID_CLT, ID_Vente, Id_Caise, TYPE_PAIEMENT, mode, montant, ye, mo, jo, 2, Num_DOC_P, ID_Tour, 0, 0, ""));
                                    bdd.Insert_Numeration_Paiement(num);
                                }
                                FancyToast.makeText(add_vente.this, getString(R.string.vente_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            }

                            // Both branches reopen the screen on the new id, so the document
                            // reloads with its stored status.
                            if (is_order == 2) {
                                Intent intent = new Intent(this, add_vente.class);
                                intent.putExtra("ID", ID_Vente);
                                intent.putExtra("id_client", ID_CLT);
                                intent.putExtra("type", vente_type);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                            } else {
                                Intent intent = new Intent(this, add_vente.class);
                                intent.putExtra("ID", ID_Vente);
                                intent.putExtra("id_client", ID_CLT);
                                intent.putExtra("type", vente_type);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                            }


                        }

                    } else {
                        FancyToast.makeText(add_vente.this, getString(R.string.vente_alert8), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }


                } else {
                    FancyToast.makeText(add_vente.this, getString(R.string.achat_alert3), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }

            } else {
                FancyToast.makeText(add_vente.this, getString(R.string.vente_alert2), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

            }
        } else {
            FancyToast.makeText(add_vente.this, getString(R.string.vente_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

        }
    }

    // Enregistrer les modification avec les quantités mais sans valider le document
    public void Save_This_Vente(int is_order, int mode) {
        // Repeats the checks of Check_Save_Vente but returns without a message when one fails; the
        // menu runs Check_Save_Vente first for the messages. The menu passes is_order 1 and mode
        // 0.
        EditText N_BON = findViewById(R.id.inpute_nreception);
        EditText TXT_REMISE = findViewById(R.id.get_remise);
        double remise = 0;
        String n_bon = N_BON.getText().toString().trim().toUpperCase();

        Spinner List_Tarif = findViewById(R.id.list_tarif);

        try {
            remise = Double.parseDouble(TXT_REMISE.getText().toString().trim());
        } catch (Exception e) {

        }
        if (!n_bon.equals("")) {

            if (ID_CLT > 0) {
                if (ALL_Lign_Ventes.size() != 0) {

                    if (!Existe_NBon(n_bon, ID_Vente)) {
                        DB bdd = new DB(this);
                        int tarif = 0;
                        if (List_Tarif.getSelectedItemPosition() != -1) {
                            tarif = ALL_Tarif.get(List_Tarif.getSelectedItemPosition()).getId();
                        }
                        cls_operation operation = new cls_operation(ID_Vente, ID_CLT, n_bon, Ye, Mo, Jo, TYPE_OPERATION, mode, is_order, ID_Tour, 0, remise, 0, tarif);
                        if (ID_Vente > 0) {
                            for (int i = 0; i < ALL_Lign_Ventes.size(); i++) {

                                ALL_Lign_Ventes.get(i).setId_operation(ID_Vente);

                                ALL_Lign_Ventes.get(i).setPmp(bdd.Get_Produit_PMP(ALL_Lign_Ventes.get(i).getId_produit()));
                                if (ALL_Lign_Ventes.get(i).getId() == 0) { // nouveau mouvement
                                    // Ids are one past Get_Next_Id for mouvement_depot and written
                                    // with the row. The in-memory line keeps its id, so later
                                    // saves update it instead of inserting it again.
                                    int NEXT_ID_MVT = 0;
                                    NEXT_ID_MVT = bdd.Get_Next_Id("mouvement_depot") + 1;
                                    ALL_Lign_Ventes.get(i).setId(NEXT_ID_MVT);
                                    bdd.Insert_Mouvement_With_Id(ALL_Lign_Ventes.get(i));
                                } else { // modification mouvement
                                    bdd.Update_Mouvement_Depot(ALL_Lign_Ventes.get(i));
                                }

                            }
                            bdd.Update_Operation_Depot(operation);
                            bdd.Update_Operation_Type_Remise(operation.getId(), TYPE_REMISE);

                        } else { // Première modification
                            // The first save follows the insert path of Add_This_Vente but gives
                            // each line an explicit id as above. ID_Vente is set here, so a later
                            // Add_This_Vente updates this same document.
                            bdd.Insert_Operation_Order(new cls_order_operation(NEXT_ID_VENTE, 1));
                            operation.setId(NEXT_ID_VENTE);
                            ID_Vente = NEXT_ID_VENTE;
                            for (int i = 0; i < ALL_Lign_Ventes.size(); i++) {

                                int NEXT_ID_MVT = 0;
                                NEXT_ID_MVT = bdd.Get_Next_Id("mouvement_depot") + 1;
                                ALL_Lign_Ventes.get(i).setId(NEXT_ID_MVT);
                                ALL_Lign_Ventes.get(i).setId_operation(NEXT_ID_VENTE);
                                ALL_Lign_Ventes.get(i).setPmp(bdd.Get_Produit_PMP(ALL_Lign_Ventes.get(i).getId_produit()));
                                bdd.Insert_Mouvement_With_Id(ALL_Lign_Ventes.get(i));

                            }
                            bdd.Insert_Operation(operation, TYPE_REMISE);
                            bdd.Insert_Numeration(new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth));

                        }
                    }

                }


            }
        }

    }

    /**
     * Runs the same checks as Add_This_Vente in the same order and shows the first one that fails.
     * Returns true only when all of them pass.
     */
    public boolean Check_Save_Vente() {
        EditText N_BON = findViewById(R.id.inpute_nreception);
        String n_bon = N_BON.getText().toString().trim().toUpperCase();
        boolean is = false;
        if (!n_bon.equals("")) {

            if (ID_CLT > 0) {
                if (ALL_Lign_Ventes.size() != 0) {

                    if (!Existe_NBon(n_bon, ID_Vente)) {
                        is = true;

                    } else {
                        FancyToast.makeText(add_vente.this, getString(R.string.vente_alert8), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }


                } else {
                    FancyToast.makeText(add_vente.this, getString(R.string.achat_alert3), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }

            } else {
                FancyToast.makeText(add_vente.this, getString(R.string.vente_alert2), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

            }
        } else {
            FancyToast.makeText(add_vente.this, getString(R.string.vente_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

        }
        return is;
    }

    /**
     * When the negative-stock setting in DB_META is mode1, phase 2 checks each line's product and
     * stops at the first short one, with a message naming it; phase 1 always passes. Under mode2
     * or any other value every phase passes.
     */
    public boolean ALL_Qte_OK(int phase) {
        boolean is_ok = true;
        DB_META db = new DB_META(this);
        String Mode = db.Get_Stock_Negative();
        if (Mode.equals("mode1")) {
            // stock ne doit pas être sous zéro
            if (phase == 1) {
                is_ok = true;
            } else if (phase == 2) {
                DB bdd = new DB(this);
                int i = 0;
                while (i < ALL_Lign_Ventes.size()) {
                    // Uses each line's operation id, which Save_This_Vente has just set.
                    if (!Qte_Is_OK(ALL_Lign_Ventes.get(i).getId_produit(), ALL_Lign_Ventes.get(i).getColisage(), ALL_Lign_Ventes.get(i).getId_operation())) {
                        FancyToast.makeText(this, getString(R.string.stock_empty) + " : " + bdd.Get_Produit(ALL_Lign_Ventes.get(i).getId_produit()).getDes(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                        return false;
                    }
                    i = i + 1;
                }

            }

        } else if (Mode.equals("mode2")) {
        }
        return is_ok;
    }

    /**
     * Stock is enough when the incoming quantity covers the outgoing quantity plus this
     * operation's quantity for the product. Example: 50 in, 30 out and 15 here pass, since 50 >=
     * 45; 25 here fail, since 55 > 50. A database error counts as not enough.
     */
    public boolean Qte_Is_OK(int id_produit, int is_colis, int id_op) {
        double STOCK_POSITIVE = 0;
        double STOCK_Negative = 0;
        double _STOCK = 0;
        boolean is = true;
        try {
            DB bdd = new DB(this);
            STOCK_POSITIVE = bdd.Get_Qte_Produit_positive(id_produit);
            STOCK_Negative = bdd.Get_Qte_Produit_negative(id_produit);
            _STOCK = bdd.Get_All_Qte_Mouvement_By_Produit_in_Courant_Operation(id_produit, id_op);
        } catch (Exception EX) {
            FancyToast.makeText(this, EX.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            return false;
        }
        if (!(STOCK_POSITIVE >= STOCK_Negative + _STOCK)) {
            is = false;
        }

        return is;
    }

    public boolean Existe_NBon(String n_bon, int ID_O) {
        // A non-null result for this number and ID_O means the number is taken.
        cls_operation p = new DB(this).Get_Operation_Depot_Unique_by_NBon(n_bon, ID_O);
        boolean is;
        if (p != null) {
            is = true;
        } else {
            is = false;
        }
        return is;
    }

    @Override
    public void onBackPressed() {


        // With unsaved changes a confirm dialog asks first, and answering no keeps the user here.
        // Leaving goes to the client sheet for a tour sale and to the sales list otherwise, clears
        // the screens above it with FLAG_ACTIVITY_CLEAR_TOP and finishes this one.
        if (Is_Change) {
            FancyAlertDialog.Builder alert = FancyAlertDialog.Builder.with(this)
                    .setTitle(getString(R.string.msg_conf))
                    .setBackgroundColor(Color.parseColor("#413c69"))
                    .setMessage(getString(R.string.msg_retour))
                    .setNegativeBtnText(getString(R.string.no))
                    .setPositiveBtnBackground(Color.parseColor("#16c79a"))
                    .setPositiveBtnText(getString(R.string.oui))
                    .setNegativeBtnBackground(Color.parseColor("#fa1e0e"))
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info2, View.VISIBLE);

            alert.onPositiveClicked(new FancyAlertDialogListener() {
                @Override
                public void onClick(Dialog dialog) {
                    if (vente_type == 1) {
                        Intent intent = new Intent(add_vente.this, fiche_client.class);
                        intent.putExtra("id_client", ID_CLT);
                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                        finish();
                    } else {
                        Intent intent = new Intent(add_vente.this, List_vente.class);
                        intent.putExtra("id_client", 0);
                        intent.putExtra("type", vente_type);
                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                        finish();
                    }

                }
            }).onNegativeClicked(new FancyAlertDialogListener() {
                @Override
                public void onClick(Dialog dialog) {

                }
            }).build().show();
        } else {
            if (vente_type == 1) {
                Intent intent = new Intent(this, fiche_client.class);
                intent.putExtra("id_client", ID_CLT);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                finish();
            } else {
                Intent intent = new Intent(this, List_vente.class);
                intent.putExtra("id_client", 0);
                intent.putExtra("type", vente_type);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                finish();
            }
        }


    }

    /**
     * Enables or disables the header controls together: switch, number, date, client, tariff and
     * discount. The line buttons are guarded by is_confirmer instead.
     */
    public void Set_UI_Enable(boolean is) {
        EditText TXT_N_BON = findViewById(R.id.inpute_nreception);
        EditText TXT_REMISE = findViewById(R.id.get_remise);
        EditText Txt_Date = findViewById(R.id.inpute_date);
        Spinner List_Tarif = findViewById(R.id.list_tarif);
        AutoCompleteTextView Txt_Client = findViewById(R.id.actv);
        SwitchCompat Switch_Remise = findViewById(R.id.switch_remise);

        Switch_Remise.setEnabled(is);
        Switch_Remise.setClickable(is);

        TXT_N_BON.setEnabled(is);
        TXT_N_BON.setClickable(is);

        Txt_Date.setEnabled(is);
        Txt_Date.setClickable(is);

        Txt_Client.setEnabled(is);
        Txt_Client.setClickable(is);


        List_Tarif.setEnabled(is);
        List_Tarif.setClickable(is);


        TXT_REMISE.setEnabled(is);
        TXT_REMISE.setClickable(is);


    }

    /**
     * Reads the currency on each call. With no currency row the symbol is empty.
     */
    public String Get_Devise_Symbol() {
        DB db = new DB(this);
        cls_devise p = db.Get_Devise();
        String R = "";
        if (p != null) {
            R = p.getSymbol();
        }
        return R;

    }

    /**
     * Builds the 80 mm bill as ESC/POS formatted text: [C] centres, [L] left-aligns, and the
     * company name is set tall. The header lists client, operation, number, date and phones, and
     * each line shows its number, name and Coding_Lign2's calculation.
     */
    public String GET_BILL_80() {
        DB bdd = new DB(this);
        DB_META metadata = new DB_META(this);
        EditText TXT_N_BON = findViewById(R.id.inpute_nreception);
        cls_client CLT = bdd.Get_Client(ID_CLT);
        cls_info_company MMY = metadata.Get_Info_Company();
        String Operation = getString(R.string.vente_item2);
        // Null when no payment is linked; the balance part then counts 0 paid.
        cls_paiement paiement = bdd.Get_Paiement_By_Operation(ID_Vente);


        String Content_Header = "[C] <font size='tall'>" + MMY.getName() + "</font> \n"
                + "[C]===============================================\n"
                + "[L]" + getString(R.string.client) + CLT.getRs() + "\n"
                + "[L]" + getString(R.string.operation) + Operation + " \n"
                + "[L]" + getString(R.string.txt_nbl) + TXT_N_BON.getText().toString().trim() + " \n"
                + "[L]" + getString(R.string.date) + Get_Date_Text() + " \n"
                + "[L]" + getString(R.string.info_mobile1) + " : " + MMY.getMobile1() + "  \n"
                + "[L]" + getString(R.string.info_mobile2) + " : " + MMY.getMobile2() + "  \n";

        String Content_Footer = "[L]-----------------------------------------------\n";
        Content_Footer = Content_Footer + "[C]" + getString(R.string.stock_item1)
                + "         "
                + getString(R.string.tt_qte2)
                + "    "
                + getString(R.string.tt_pu)
                + "    "
                + getString(R.string.tt_total) + "  ";
        Content_Footer = Content_Footer + "\n";
        Content_Footer = Content_Footer + "[L]-----------------------------------------------\n";
        int i = 0;
        while (i < ALL_Lign_Ventes.size()) {
            cls_produit produit = bdd.Get_Produit(ALL_Lign_Ventes.get(i).getId_produit());
            Content_Footer = Content_Footer + "[L]" + (i + 1) + ")" + produit.getDes() + "\n";
            Content_Footer = Content_Footer + "[C]" + Coding_Lign2(ALL_Lign_Ventes.get(i)) + "\n";
            Content_Footer = Content_Footer + "[L]-----------------------------------------------\n";

            i = i + 1;

        }

        Content_Footer = Content_Footer + "\n";
        // Totals and the client balance print only for a confirmed document and use the totals
        // from the last Calcul_Paiement.
        if (is_confirmer) {
            String TOTAL_NET = getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Get_Devise_Symbol() + "\n";
            Content_Footer = Content_Footer + "[L]" + TOTAL_NET;
            TOTAL_NET = getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Get_Devise_Symbol() + "\n";
            Content_Footer = Content_Footer + "[L]" + TOTAL_NET;
            TOTAL_NET = getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Get_Devise_Symbol() + "\n";
            Content_Footer = Content_Footer + "[L]" + TOTAL_NET;
            TOTAL_NET = getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Get_Devise_Symbol() + "\n";
            Content_Footer = Content_Footer + "[L]" + TOTAL_NET;
            Content_Footer = Content_Footer + "\n";

            double mont_pay = 0;
            if (paiement != null) {
                mont_pay = paiement.getValeur();
            }
            // Paid minus TTC plus the balance before this document. Example: balance -200, TTC 500
            // and paid 300 give -400.
            double solde_avant = bdd.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            double net_paye = (mont_pay - TTC + solde_avant);
            String SOLDE = getString(R.string.info_solde6) + "  " + String.format(Locale.ENGLISH, "%.2f", solde_avant) + " " + Get_Devise_Symbol() + "\n";
            Content_Footer = Content_Footer + "[C]" + SOLDE;
            SOLDE = getString(R.string.info_solde5) + "  " + String.format(Locale.ENGLISH, "%.2f", mont_pay) + " " + Get_Devise_Symbol() + "\n";
            Content_Footer = Content_Footer + "[C]" + SOLDE;
            SOLDE = getString(R.string.info_solde4) + "  " + String.format(Locale.ENGLISH, "%.2f", net_paye) + " " + Get_Devise_Symbol() + "\n";
            Content_Footer = Content_Footer + "[C]" + SOLDE;
        }


        Content_Footer = Content_Footer + "[L]-----------------------------------------------\n";
        // Address and footer lines print only when their flag is 1, and the closing rule prints
        // when either does.
        if (MMY.getAdr_ok() == 1) {
            Content_Footer = Content_Footer + "[C]" + MMY.getAdr() + "\n";
        }
        if (MMY.getFooter_ok() == 1) {
            Content_Footer = Content_Footer + "[C]" + MMY.getFooter() + "\n";
        }
        if ((MMY.getAdr_ok() == 1 || MMY.getFooter_ok() == 1)) {
            Content_Footer = Content_Footer + "[L]-----------------------------------------------\n";


        }
        Content_Footer = Content_Footer + "[C]" + getString(R.string.devoloper_par) + "\n";
        Content_Footer = Content_Footer + "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n";
        Content_Footer = Content_Footer + "[L]-----------------------------------------------\n";

        String BILL = Content_Header + Content_Footer + "\n\n";
        return BILL;
    }


    /**
     * Same structure as GET_BILL_80, with 31-character rules for 56 mm paper, totals centred and
     * the balance left-aligned.
     */
    public String GET_BILL_56() {
        DB bdd = new DB(this);
        DB_META metadata = new DB_META(this);
        EditText TXT_N_BON = findViewById(R.id.inpute_nreception);
        cls_client CLT = bdd.Get_Client(ID_CLT);
        cls_info_company MMY = metadata.Get_Info_Company();
        String Operation = "" + getString(R.string.vente_item2);
        cls_paiement paiement = bdd.Get_Paiement_By_Operation(ID_Vente);


        String Content_Header = "[C] <font size='tall'>" + MMY.getName() + "</font> \n"
                + "[C]===============================\n"
                + "[L]" + getString(R.string.client) + CLT.getRs() + "\n"
                + "[L]" + getString(R.string.operation) + Operation + " \n"
                + "[L]" + getString(R.string.txt_nbl) + TXT_N_BON.getText().toString().trim() + " \n"
                + "[L]" + getString(R.string.date) + Get_Date_Text() + " \n"
                + "[L]" + getString(R.string.info_mobile1) + " : " + MMY.getMobile1() + "  \n"
                + "[L]" + getString(R.string.info_mobile2) + " : " + MMY.getMobile2() + "  \n";

        String Content_Footer = "[L]-------------------------------\n";
        Content_Footer = Content_Footer + "[C]" + getString(R.string.stock_item1)
                + "    "
                + getString(R.string.tt_qte2)
                + "  "
                + getString(R.string.tt_pu)
                + "  "
                + getString(R.string.tt_total) + "  ";
        Content_Footer = Content_Footer + "\n";
        Content_Footer = Content_Footer + "[L]-------------------------------\n";
        int i = 0;
        while (i < ALL_Lign_Ventes.size()) {
            cls_produit produit = bdd.Get_Produit(ALL_Lign_Ventes.get(i).getId_produit());
            Content_Footer = Content_Footer + "[L]" + (i + 1) + ")" + produit.getDes() + "\n";
            Content_Footer = Content_Footer + "[C]" + Coding_Lign2(ALL_Lign_Ventes.get(i)) + "\n";
            Content_Footer = Content_Footer + "[L]-------------------------------\n";

            i = i + 1;

        }

        Content_Footer = Content_Footer + "\n";
        if (is_confirmer) {
            String TOTAL_NET = getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Get_Devise_Symbol() + "\n";
            Content_Footer = Content_Footer + "[C]" + TOTAL_NET;
            TOTAL_NET = getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Get_Devise_Symbol() + "\n";
            Content_Footer = Content_Footer + "[C]" + TOTAL_NET;
            TOTAL_NET = getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Get_Devise_Symbol() + "\n";
            Content_Footer = Content_Footer + "[C]" + TOTAL_NET;
            TOTAL_NET = getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Get_Devise_Symbol() + "\n";
            Content_Footer = Content_Footer + "[C]" + TOTAL_NET;
            Content_Footer = Content_Footer + "\n";
            double mont_pay = 0;
            if (paiement != null) {
                mont_pay = paiement.getValeur();
            }
            double solde_avant = bdd.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            double net_paye = (mont_pay - TTC + solde_avant);
            String SOLDE = getString(R.string.info_solde6) + "  " + String.format(Locale.ENGLISH, "%.2f", solde_avant) + " " + Get_Devise_Symbol() + "\n";
            Content_Footer = Content_Footer + "[L]" + SOLDE;
            SOLDE = getString(R.string.info_solde5) + "  " + String.format(Locale.ENGLISH, "%.2f", mont_pay) + " " + Get_Devise_Symbol() + "\n";
            Content_Footer = Content_Footer + "[L]" + SOLDE;
            SOLDE = getString(R.string.info_solde4) + "  " + String.format(Locale.ENGLISH, "%.2f", net_paye) + " " + Get_Devise_Symbol() + "\n";
            Content_Footer = Content_Footer + "[L]" + SOLDE;
        }


        Content_Footer = Content_Footer + "[L]-------------------------------\n";
        if (MMY.getAdr_ok() == 1) {
            Content_Footer = Content_Footer + "[C]" + MMY.getAdr() + "\n";
        }
        if (MMY.getFooter_ok() == 1) {
            Content_Footer = Content_Footer + "[C]" + MMY.getFooter() + "\n";
        }
        if ((MMY.getAdr_ok() == 1 || MMY.getFooter_ok() == 1)) {
            Content_Footer = Content_Footer + "[L]-------------------------------\n";


        }
        Content_Footer = Content_Footer + "[C]" + getString(R.string.devoloper_par) + "\n";
        Content_Footer = Content_Footer + "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n";
        Content_Footer = Content_Footer + "[L]-------------------------------\n";

        String BILL = Content_Header + Content_Footer + "\n\n ";
        return BILL;
    }


    /**
     * Builds the 80 mm bill as objects for image mode. Position 1 is text drawn as an image, left
     * or right aligned; 2 is text drawn as an image and centred; 3 is raw text such as the rules.
     * Header labels and amounts carry the language's direction mark, and the phone labels use the
     * info_phone strings.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array() {
        ArrayList<cls_obj_print> LIST = new ArrayList<>();

        DB bdd = new DB(this);
        DB_META metadata = new DB_META(this);
        EditText TXT_N_BON = findViewById(R.id.inpute_nreception);
        cls_client CLT = bdd.Get_Client(ID_CLT);
        cls_info_company MMY = metadata.Get_Info_Company();
        String Operation = getString(R.string.vente_item2);
        cls_paiement paiement = bdd.Get_Paiement_By_Operation(ID_Vente);
        LIST.add(new cls_obj_print(3, "\n"));
        LIST.add(new cls_obj_print(2, "" + MMY.getName()));
        LIST.add(new cls_obj_print(3, "==============================================="));
        LIST.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.client) + CLT.getRs()));
        LIST.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.operation) + Operation));
        LIST.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + TXT_N_BON.getText().toString().trim()));
        LIST.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date_Text()));
        LIST.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : " + Unicode_Format_Map.get(Lang) + MMY.getMobile1()));
        LIST.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : " + Unicode_Format_Map.get(Lang) + MMY.getMobile2()));
        LIST.add(new cls_obj_print(3, "-----------------------------------------------"));
        String TITLE_ = Unicode_Format_Map.get(Lang) + getString(R.string.Produit1) + "     -   "
                + Unicode_Format_Map.get(Lang) + getString(R.string.tt_qte2) + " - "
                + Unicode_Format_Map.get(Lang) + getString(R.string.tt_pu) + " - "
                + Unicode_Format_Map.get(Lang) + getString(R.string.tt_total) + "   ";
        LIST.add(new cls_obj_print(2, "" + TITLE_));
        LIST.add(new cls_obj_print(3, "-----------------------------------------------"));
        int i = 0;
        while (i < ALL_Lign_Ventes.size()) {
            cls_produit produit = bdd.Get_Produit(ALL_Lign_Ventes.get(i).getId_produit());
            LIST.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + (i + 1) + ")" + produit.getDes()));
            LIST.add(new cls_obj_print(2, "" + Coding_Lign2(ALL_Lign_Ventes.get(i))));
            LIST.add(new cls_obj_print(3, "-----------------------------------------------"));
            i = i + 1;
        }

        // Totals and balance appear only for a confirmed document, as in GET_BILL_80.
        if (is_confirmer) {
            String TOTAL_NET = Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
            LIST.add(new cls_obj_print(1, "" + TOTAL_NET));
            TOTAL_NET = Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
            LIST.add(new cls_obj_print(1, "" + TOTAL_NET));
            TOTAL_NET = Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
            LIST.add(new cls_obj_print(1, "" + TOTAL_NET));
            TOTAL_NET = Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
            LIST.add(new cls_obj_print(1, "" + TOTAL_NET));
            LIST.add(new cls_obj_print(3, "\n"));
            double mont_pay = 0;
            if (paiement != null) {
                mont_pay = paiement.getValeur();
            }
            double solde_avant = bdd.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            double net_paye = (mont_pay - TTC + solde_avant);
            String SOLDE = Unicode_Format_Map.get(Lang) + getString(R.string.info_solde6) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", solde_avant) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
            LIST.add(new cls_obj_print(2, "" + SOLDE));
            SOLDE = Unicode_Format_Map.get(Lang) + getString(R.string.info_solde5) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", mont_pay) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
            LIST.add(new cls_obj_print(2, "" + SOLDE));
            SOLDE = Unicode_Format_Map.get(Lang) + getString(R.string.info_solde4) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", net_paye) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
            LIST.add(new cls_obj_print(2, "" + SOLDE));
        }
        LIST.add(new cls_obj_print(3, "-----------------------------------------------"));

        if (MMY.getAdr_ok() == 1) {
            LIST.add(new cls_obj_print(2, MMY.getAdr()));
        }
        if (MMY.getFooter_ok() == 1) {
            LIST.add(new cls_obj_print(2, MMY.getFooter()));
        }
        if ((MMY.getAdr_ok() == 1 || MMY.getFooter_ok() == 1)) {
            LIST.add(new cls_obj_print(3, "-----------------------------------------------"));
        }

        String PROG = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4);
        LIST.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        LIST.add(new cls_obj_print(2, PROG));
        LIST.add(new cls_obj_print(3, "-----------------------------------------------"));


        return LIST;
    }

    /**
     * Same list for 56 mm, with shorter rules and tighter title spacing.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array() {
        ArrayList<cls_obj_print> LIST = new ArrayList<>();
        DB bdd = new DB(this);
        DB_META metadata = new DB_META(this);
        EditText TXT_N_BON = findViewById(R.id.inpute_nreception);
        cls_client CLT = bdd.Get_Client(ID_CLT);
        cls_info_company MMY = metadata.Get_Info_Company();
        String Operation = "" + getString(R.string.vente_item2);
        cls_paiement paiement = bdd.Get_Paiement_By_Operation(ID_Vente);

        LIST.add(new cls_obj_print(3, "\n"));
        LIST.add(new cls_obj_print(2, "" + MMY.getName()));
        LIST.add(new cls_obj_print(3, "==============================="));
        LIST.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.client) + CLT.getRs()));
        LIST.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.operation) + Operation));
        LIST.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + TXT_N_BON.getText().toString().trim()));
        LIST.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date_Text()));
        LIST.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : " + Unicode_Format_Map.get(Lang) + MMY.getMobile1()));
        LIST.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : " + Unicode_Format_Map.get(Lang) + MMY.getMobile2()));
        LIST.add(new cls_obj_print(3, "-------------------------------"));
        String TITLE_ = Unicode_Format_Map.get(Lang) + getString(R.string.Produit1) + "  -  "
                + Unicode_Format_Map.get(Lang) + getString(R.string.tt_qte2) + " - "
                + Unicode_Format_Map.get(Lang) + getString(R.string.tt_pu) + " - "
                + Unicode_Format_Map.get(Lang) + getString(R.string.tt_total) + "  ";
        LIST.add(new cls_obj_print(2, "" + TITLE_));
        LIST.add(new cls_obj_print(3, "-------------------------------"));
        int i = 0;
        while (i < ALL_Lign_Ventes.size()) {
            cls_produit produit = bdd.Get_Produit(ALL_Lign_Ventes.get(i).getId_produit());
            LIST.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + (i + 1) + ")" + produit.getDes()));
            LIST.add(new cls_obj_print(2, "" + Coding_Lign2(ALL_Lign_Ventes.get(i))));
            LIST.add(new cls_obj_print(3, "-------------------------------"));

            i = i + 1;

        }
        if (is_confirmer) {
            String TOTAL_NET = Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
            LIST.add(new cls_obj_print(1, "" + TOTAL_NET));
            TOTAL_NET = Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
            LIST.add(new cls_obj_print(1, "" + TOTAL_NET));
            TOTAL_NET = Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
            LIST.add(new cls_obj_print(1, "" + TOTAL_NET));
            TOTAL_NET = Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
            LIST.add(new cls_obj_print(1, "" + TOTAL_NET));
            LIST.add(new cls_obj_print(3, "\n"));
            double mont_pay = 0;
            if (paiement != null) {
                mont_pay = paiement.getValeur();
            }
            double solde_avant = bdd.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            double net_paye = (mont_pay - TTC + solde_avant);
            String SOLDE = Unicode_Format_Map.get(Lang) + getString(R.string.info_solde6) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", solde_avant) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
            LIST.add(new cls_obj_print(2, "" + SOLDE));
            SOLDE = Unicode_Format_Map.get(Lang) + getString(R.string.info_solde5) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", mont_pay) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
            LIST.add(new cls_obj_print(2, "" + SOLDE));
            SOLDE = Unicode_Format_Map.get(Lang) + getString(R.string.info_solde4) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", net_paye) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
            LIST.add(new cls_obj_print(2, "" + SOLDE));
        }
        LIST.add(new cls_obj_print(3, "-------------------------------"));

        if (MMY.getAdr_ok() == 1) {
            LIST.add(new cls_obj_print(2, MMY.getAdr()));
        }
        if (MMY.getFooter_ok() == 1) {
            LIST.add(new cls_obj_print(2, MMY.getFooter()));
        }
        if ((MMY.getAdr_ok() == 1 || MMY.getFooter_ok() == 1)) {
            LIST.add(new cls_obj_print(3, "-------------------------------"));
        }


        String PROG = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4);
        LIST.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        LIST.add(new cls_obj_print(2, PROG));
        LIST.add(new cls_obj_print(3, "-------------------------------"));


        return LIST;
    }

    /**
     * Formats one line as quantity * unit price = total with tax. The pack split is done with
     * local variables, so the PACK fields are untouched. Example: qte 2.5, colisage 12, price
     * 1.00, 10% off and 20% tax give 30 units, 27.00 and then 32.40, written 2[6] * 1.00 = 32.40.
     */
    public String Coding_Lign2(cls_mouvement mvt) {
        int val_i = (int) mvt.getQte();
        double R = 0;
        R = (mvt.getQte() - val_i) * mvt.getColisage();
        double _PACK = val_i;
        double _PIECE = 0;
        if (mvt.getColisage() == 1) {
            try {
                _PIECE = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", R).replace(",", "."));
            } catch (Exception eee) {

            }
        } else {
            _PIECE = (int) Math.round(R);
        }

        // Carry as in EnCoding_Qte: pieces equal to a full pack become one more pack.
        if (_PIECE == mvt.getColisage()) {
            _PACK = _PACK + 1;
            _PIECE = 0;
        }

        double Qte = mvt.getColisage() * _PACK + _PIECE;
        double Mont_HT = Qte * mvt.getPu();
        double Mont_TVA = 0;
        if (mvt.getRemise() > 0) {
            Mont_HT = Mont_HT - (mvt.getRemise() * Mont_HT) / 100;
        }
        if (mvt.getTva() > 0) {
            Mont_TVA = mvt.getTva() * Mont_HT / 100;

        }
        Mont_HT = Mont_HT + Mont_TVA;


        String R_DATE;
        String QTE2 = "";
        if (mvt.getColisage() == 1) {
            QTE2 = String.format(Locale.ENGLISH, "%.3f", mvt.getQte()).replace(",", ".");
        } else {
            if (_PACK == 0 && _PIECE == 0) {
                QTE2 = "0[0]";

            } else {
                QTE2 = (int) _PACK + "[" + (int) _PIECE + "]";
            }

        }
        R_DATE = QTE2 + " * " + String.format(Locale.ENGLISH, "%.2f", mvt.getPu()).replace(",", ".") + " = " + String.format(Locale.ENGLISH, "%.2f", Mont_HT).replace(",", ".");
        return R_DATE;
    }

    /**
     * Appends one HTML row per line to ALL_ROW: code, name, quantity, unit, price, tax rate,
     * discount rate and total with tax. The pack split comes from DB.EnCoding_Qte2. The unit label
     * gets the product's colisage in brackets when above 1, so colisage 12 appends [12], and
     * quantities read like 2-[6].
     */
    public void Get_ALL_PDF_Row() {
        int i = 0;
        while (i < ALL_Lign_Ventes.size()) {
            DB bdd = new DB(this);
            cls_produit produit = bdd.Get_Produit(ALL_Lign_Ventes.get(i).getId_produit());
            String Unite = bdd.Get_Cat_Uniter(produit.getId_cat_u());
            if (produit.getColisage() > 1) {
                Unite = Unite + "[" + produit.getColisage() + "]";
            }

            cls_obj_qte OBJ = bdd.EnCoding_Qte2(ALL_Lign_Ventes.get(i).getQte(), ALL_Lign_Ventes.get(i).getColisage());
            double Qte = OBJ.getPACK() * ALL_Lign_Ventes.get(i).getColisage() + OBJ.getPIECE();
            double Mont_HT = Qte * ALL_Lign_Ventes.get(i).getPu();
            double Mont_TVA = 0;
            if (ALL_Lign_Ventes.get(i).getRemise() > 0) {
                Mont_HT = Mont_HT - (ALL_Lign_Ventes.get(i).getRemise() * Mont_HT) / 100;
            }
            if (ALL_Lign_Ventes.get(i).getTva() > 0) {
                Mont_TVA = ALL_Lign_Ventes.get(i).getTva() * Mont_HT / 100;

            }
            Mont_HT = Mont_HT + Mont_TVA;


            String TOTAL_NET = "" + String.format(Locale.ENGLISH, "%.2f", Mont_HT).replace(",", ".");
            String QTE2 = "";
            if (ALL_Lign_Ventes.get(i).getColisage() == 1) {
                QTE2 = "" + String.format(Locale.ENGLISH, "%.3f", ALL_Lign_Ventes.get(i).getQte()).replace(",", ".");
            } else {

                QTE2 = "" + (int) OBJ.getPACK() + "-" + "[" + (int) OBJ.getPIECE() + "]";
            }


            String row = "<tr><td>" + produit.getCode() + "</td>";
            row = row + "<td>" + produit.getDes() + "</td>";
            row = row + "<td>" + Unicode_Format_Map.get("fr") + QTE2 + "</td>";
            row = row + "<td>" + Unicode_Format_Map.get("fr") + Unite + "</td>";
            row = row + "<td>" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Ventes.get(i).getPu()) + "</td>";
            row = row + "<td>" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Ventes.get(i).getTva()) + "</td>";
            row = row + "<td>" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Ventes.get(i).getRemise()) + "</td>";
            row = row + "<td>" + TOTAL_NET + "</td>";


            row = row + "</tr>";
            ALL_ROW = ALL_ROW + row;


            i = i + 1;
        }


    }

    /**
     * Fills the HTML invoice template from DB_INVOICE by replacing placeholder words with the
     * header, column titles, line rows and totals. It sets the direction to rtl for ar and ltr
     * otherwise, then renders a PDF. The file gets a random name in the app's databases folder; on
     * success the viewer opens it by that name.
     */
    public void This_Vente_TO_PDF() {

        DB_INVOICE Data_Invoice = new DB_INVOICE(this);
        DB bdd = new DB(this);
        DB_META metadata = new DB_META(this);
        cls_client CLT = bdd.Get_Client(ID_CLT);
        cls_info_company MMY = metadata.Get_Info_Company();
        cls_operation Operation = bdd.Get_Operation_Depot(ID_Vente);
        cls_paiement paiement = bdd.Get_Paiement_By_Operation(ID_Vente);
        String BL = Data_Invoice.GET_INVOICE(11);

        try {
            if (Lang.equals("ar")) {
                BL = BL.replace("XXX_DIR", "rtl");
            } else {
                BL = BL.replace("XXX_DIR", "ltr");
            }
            BL = BL.replace("header_text1", MMY.getName());
            BL = BL.replace("header_text2", Unicode_Format_Map.get(Lang) + getString(R.string.client) + CLT.getRs());
            BL = BL.replace("header_text3", Unicode_Format_Map.get(Lang) + getString(R.string.operation) + " " + getString(R.string.vente_item2));
            BL = BL.replace("header_text4", Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + Operation.getNBon());
            BL = BL.replace("header_text5", Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date_Text());
            BL = BL.replace("header_text6", Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : " + MMY.getMobile1());
            BL = BL.replace("header_text7", Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : " + MMY.getMobile2());

            BL = BL.replace("tb_tit1", getString(R.string.info_code));
            BL = BL.replace("tb_tit2", getString(R.string.Produit3));
            BL = BL.replace("tb_tit3", getString(R.string.tt_qte2));
            BL = BL.replace("tb_tit4", getString(R.string.alert_uniter));
            BL = BL.replace("tb_tit5", getString(R.string.tt_pu));
            BL = BL.replace("tb_tit6", getString(R.string.tva3));
            BL = BL.replace("tb_tit7", getString(R.string.remise4));
            BL = BL.replace("tb_tit8", getString(R.string.total2));
            // Cleared first, because Get_ALL_PDF_Row only appends.
            ALL_ROW = "";
            Get_ALL_PDF_Row();
            BL = BL.replace("nabil", ALL_ROW);
            String val = "";
            val = Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "  " + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Get_Devise_Symbol();
            BL = BL.replace("footer_text1", val);
            val = "";
            val = Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "  " + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Get_Devise_Symbol();
            BL = BL.replace("footer_text2", val);
            val = "";
            val = Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "  " + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Get_Devise_Symbol();
            BL = BL.replace("footer_text3", val);
            val = "";
            val = Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "  " + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Get_Devise_Symbol();
            BL = BL.replace("footer_text4", val);
            val = "";
            double mont_pay = 0;
            if (paiement != null) {
                mont_pay = paiement.getValeur();
            }
            // Same balance sum as the printed bills.
            double solde_avant = bdd.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            double net_paye = (mont_pay - TTC + solde_avant);
            val = Unicode_Format_Map.get(Lang) + getString(R.string.info_solde6) + "  " + String.format(Locale.ENGLISH, "%.2f", solde_avant) + " " + Get_Devise_Symbol();
            BL = BL.replace("footer_text5", val);
            val = Unicode_Format_Map.get(Lang) + getString(R.string.info_solde5) + "  " + String.format(Locale.ENGLISH, "%.2f", mont_pay) + " " + Get_Devise_Symbol();
            BL = BL.replace("footer_text6", val);
            val = Unicode_Format_Map.get(Lang) + getString(R.string.info_solde4) + "  " + String.format(Locale.ENGLISH, "%.2f", net_paye) + " " + Get_Devise_Symbol();
            BL = BL.replace("footer_text7", val);


            String prog = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par) + " <br> " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4);
            String footer_text8 = "";
            // Address and footer are joined with a line break only when both are shown.
            if (MMY.getAdr_ok() == 1) {
                footer_text8 = footer_text8 + "" + MMY.getAdr();
            }
            if (MMY.getAdr_ok() == 1 && MMY.getFooter_ok() == 1) {
                footer_text8 = footer_text8 + " <br> ";
            }
            if (MMY.getFooter_ok() == 1) {
                footer_text8 = footer_text8 + "" + MMY.getFooter();
            }

            BL = BL.replace("footer_text8", footer_text8);
            BL = BL.replace("footer_text9", prog);


            final String Name_File = "BL_Vente_" + UUID.randomUUID().toString();
            String path = "/data/data/" + this.getPackageName() + "/databases/" + Name_File + ".pdf";
            File file = new File(path);
            PDFUtil.generatePDFFromHTML(getApplicationContext(), file, BL, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    Intent intent = new Intent(add_vente.this, pdf_viewer2.class);
                    intent.putExtra("name_pdf", Name_File);
                    intent.putExtra("type_pdf", "BL_Vente");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception e) {
                    // A render failure shows a toast, and the viewer is not opened.
                    FancyToast.makeText(add_vente.this, "!! " + e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            });
        } catch (Exception EX) {
            FancyToast.makeText(add_vente.this, "!! " + EX.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }


    }

    /**
     * Text mode for 80 mm: connects by Bluetooth to the address and prints GET_BILL_80 on a new
     * thread at 203 dpi, 80 mm wide and 47 characters per line. The result goes through handler,
     * which also closes the progress dialog.
     */
    public void Send_Print_80(final BluetoothAdapter mBluetoothAdapter, String ADR) {
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(ADR);
        final BluetoothConnection connection = new BluetoothConnection(device);
        Show_Progress("" + getString(R.string.msg_printing));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {

                    EscPosPrinter printer = null;
                    try {
                        printer = new EscPosPrinter(connection, 203, 80f, 47);
                        printer.printFormattedText(GET_BILL_80());
                        handler.sendEmptyMessage(1);
                        // The printer is disconnected both after success and after an error.
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        if (printer != null) {
                            printer.disconnectPrinter();
                        }
                        handler.sendEmptyMessage(2);
                    }

                } else {
                    handler.sendEmptyMessage(3);
                }


            }
        });
        thread.start();

    }

    /**
     * Shows a bitmap in a dialog that can be cancelled, with a close button.
     */
    public void Show_Image_Viewer(Bitmap mittal) {
        View promptView = LayoutInflater.from(this).inflate(R.layout.alert_view_img, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        ImageView Image = promptView.findViewById(R.id.image);
        ImageButton btn_close = promptView.findViewById(R.id.close);
        Image.setImageBitmap(mittal);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

    }

    /**
     * Text mode for 56 mm: same flow as Send_Print_80, with GET_BILL_56 at 56 mm and 31 characters
     * per line.
     */
    public void Send_Print_56(final BluetoothAdapter mBluetoothAdapter, String ADR) {
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(ADR);
        final BluetoothConnection connection = new BluetoothConnection(device);
        Show_Progress("" + getString(R.string.msg_printing));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {

                    EscPosPrinter printer = null;
                    try {
                        printer = new EscPosPrinter(connection, 203, 56f, 31);
                        printer.printFormattedText(GET_BILL_56());
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        if (printer != null) {
                            printer.disconnectPrinter();
                        }
                        handler.sendEmptyMessage(2);
                    }

                } else {
                    handler.sendEmptyMessage(3);
                }


            }
        });
        thread.start();

    }

    /**
     * Checks the Bluetooth permission, then the adapter, then whether it is on. A missing step
     * asks the user and ends here, and the answer retries through Print_This_BL. With a saved
     * printer address it prints there in the current mode; with none it opens the paired-device
     * picker for 80 mm.
     */
    public void Do_Print_80(final ArrayList<cls_obj_print> LIG) {
        DB_META d = new DB_META(this);
        cls_printer p = d.Get_Conf_Printer();
        try {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, ENABLE_BLUETOOTH);
                    } else {
                        if (!p.getMac().equals("")) {
                            if (MODE_Print == 1) {
                                Send_Print_80(mBluetoothAdapter, p.getMac());
                            } else {
                                Send_Print_Img88(mBluetoothAdapter, p.getMac(), LIG);
                            }

                        } else {

                            Show_Filter_BT(mBluetoothAdapter, 80);

                        }
                    }

                } else {

                    Toast.makeText(this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }

            }

        } catch (Exception e) {
            Toast.makeText(this, "Ert : " + e.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Same steps as Do_Print_80 for the 56 mm layout.
     */
    public void Do_Print_56(final ArrayList<cls_obj_print> LIG) {
        DB_META d = new DB_META(this);
        cls_printer p = d.Get_Conf_Printer();
        try {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, ENABLE_BLUETOOTH);
                    } else {
                        if (!p.getMac().equals("")) {
                            if (MODE_Print == 1) {
                                Send_Print_56(mBluetoothAdapter, p.getMac());
                            } else {
                                Send_Print_Img56(mBluetoothAdapter, p.getMac(), LIG);
                            }

                        } else {

                            Show_Filter_BT(mBluetoothAdapter, 56);

                        }
                    }

                } else {

                    Toast.makeText(this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }

            }

        } catch (Exception e) {
            Toast.makeText(this, "Ert : " + e.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Image mode for 80 mm. Each print object becomes one formatted line: positions 1 and 2 as
     * images from getBitmap, position 3 as plain text. Positions 1 and 3 are right-aligned for ar.
     * The whole string is printed in one call, so one failure reports 2 for the full bill.
     */
    public void Send_Print_Img88(final BluetoothAdapter mBluetoothAdapter, String ADR, ArrayList<cls_obj_print> tmpSplitList) {
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(ADR);
        final BluetoothConnection connection = new BluetoothConnection(device);

        Show_Progress("" + getString(R.string.msg_printing));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {

                    EscPosPrinter printer = null;
                    try {

                        printer = new EscPosPrinter(connection, 203, 80f, 47);
                        String aaData = "";
                        for (int i = 0; i < tmpSplitList.size(); i++) {
                            if (tmpSplitList.get(i).getPosition() == 1) {
                                if (Lang.equals("ar")) {
                                    aaData = aaData + "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                } else {
                                    aaData = aaData + "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                            } else if (tmpSplitList.get(i).getPosition() == 2) {
                                aaData = aaData + "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                            } else if (tmpSplitList.get(i).getPosition() == 3) {
                                if (Lang.equals("ar")) {
                                    aaData = aaData + "[R]" + tmpSplitList.get(i).getContent() + "\n";
                                } else {
                                    aaData = aaData + "[L]" + tmpSplitList.get(i).getContent() + "\n";
                                }
                            }
                        }

                        printer.printFormattedText(aaData);
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        if (printer != null) {
                            printer.disconnectPrinter();
                        }
                        handler.sendEmptyMessage(2);
                    }

                } else {
                    handler.sendEmptyMessage(3);
                }


            }
        });
        thread.start();

    }

    /**
     * Image mode for 56 mm: same conversion as Send_Print_Img88 at 56 mm and 31 characters per
     * line.
     */
    public void Send_Print_Img56(final BluetoothAdapter mBluetoothAdapter, String ADR, ArrayList<cls_obj_print> tmpSplitList) {
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(ADR);
        final BluetoothConnection connection = new BluetoothConnection(device);

        Show_Progress("" + getString(R.string.msg_printing));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {

                    EscPosPrinter printer = null;
                    try {

                        printer = new EscPosPrinter(connection, 203, 56f, 31);
                        String aaData = "";
                        for (int i = 0; i < tmpSplitList.size(); i++) {
                            if (tmpSplitList.get(i).getPosition() == 1) {
                                if (Lang.equals("ar")) {
                                    aaData = aaData + "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                } else {
                                    aaData = aaData + "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                            } else if (tmpSplitList.get(i).getPosition() == 2) {
                                aaData = aaData + "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                            } else if (tmpSplitList.get(i).getPosition() == 3) {
                                if (Lang.equals("ar")) {
                                    aaData = aaData + "[R]" + tmpSplitList.get(i).getContent() + "\n";
                                } else {
                                    aaData = aaData + "[L]" + tmpSplitList.get(i).getContent() + "\n";
                                }
                            }
                        }

                        printer.printFormattedText(aaData);
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        if (printer != null) {
                            printer.disconnectPrinter();
                        }
                        handler.sendEmptyMessage(2);
                    }

                } else {
                    handler.sendEmptyMessage(3);
                }


            }
        });
        thread.start();

    }

    /**
     * Draws one text line at size 26. The width is the measured text plus 80 px and the height is
     * the measured text height (at least 1 px for empty text), with the text's top at y 0.
     */
    private Bitmap getBitmap(String text) {
        Paint paint = new Paint();
        int textSize = 26;
        paint.setTextSize(textSize);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        paint.setAntiAlias(true);

        Bitmap bitmap = Bitmap.createBitmap(rect.width() + 80, Math.max(1, rect.height()), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(text, 0, -rect.top, paint);

        return bitmap;
    }

    /**
     * Lists paired devices only. From Android 12 on, without BLUETOOTH_CONNECT it requests the
     * permission under code 33 and leaves the list empty, so the picker opens blank.
     */
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter) {
        try {
            ALL_DEVICE = new ArrayList<>();
            BluetoothAdapter mmBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 33);

            } else {
                // Each bonded device becomes a cls_printer with its name and address; with none, a
                // warning is shown.
                Set<BluetoothDevice> pairedDevices = mmBluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        ALL_DEVICE.add(new cls_printer(device.getName(), device.getAddress(), 1));
                    }
                } else {
                    FancyToast.makeText(this, "" + getString(R.string.null_device), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }

        } catch (Exception e) {
            FancyToast.makeText(this, "" + e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }


    }

    /**
     * Lists paired devices in a dialog, and tapping one prints to it at the given width. The
     * adapter is set only when devices were found.
     */
    public void Show_Filter_BT(final BluetoothAdapter mBluetoothAdapter, final int widht) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View promptView = layoutInflater.inflate(R.layout.alert_choix_bt, null);
        View titleView = layoutInflater.inflate(R.layout.view_tit, null);
        ALL_DEVICE = new ArrayList<>();
        Get_All_Device(mBluetoothAdapter);
        TextView tit = titleView.findViewById(R.id.txt_tit);
        ImageView icon = titleView.findViewById(R.id.icon_tit);
        ListView list_person = promptView.findViewById(R.id.list_person);
        icon.setBackground(getDrawable(R.drawable.ic_printer3));
        tit.setText(getString(R.string.select_printer2));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCustomTitle(titleView);

        if (ALL_DEVICE.size() > 0) {
            list_person.setAdapter(new Listresource_BT(this, ALL_DEVICE, mBluetoothAdapter, widht));
        }
        alertDialogBuilder.setNegativeButton(getString(R.string.annuler),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        dialog_select_printer = alertDialogBuilder.create();
        dialog_select_printer.show();
    }

    /**
     * Adapter for the printer picker. Each row shows a device's name and address. A tap closes the
     * picker and prints to that address at Print_Size, 80 or 56, in the current MODE_Print; the
     * address is not written to the printer settings.
     */
    class Listresource_BT extends BaseAdapter {
        Context contx;
        ArrayList<cls_printer> lstp;
        BluetoothAdapter This_mBluetoothAdapter;
        int Print_Size = 80;

        public Listresource_BT(Context c, ArrayList<cls_printer> l, BluetoothAdapter mBluetoothAdapter, int p_size) {
            this.contx = c;
            this.lstp = l;
            This_mBluetoothAdapter = mBluetoothAdapter;
            Print_Size = p_size;
        }


        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int arg0) {
            return lstp.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, without reusing convertView.
            @SuppressLint("ViewHolder") View v = getLayoutInflater().inflate(R.layout.item_printer2, parent, false);
            TextView txt_name = v.findViewById(R.id.txt_name);
            TextView txt_mac = v.findViewById(R.id.txt_mac);
            final cls_printer temp = lstp.get(position);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            return v;
        }

    }

}
