/*
 * Edits one customer sales return. It loads a stored return or starts a new one, lets the user set
 * the client, price list, date, global discount and lines, and saves it through DB either as a
 * draft or as a confirmed return with a payment when the total is positive. Lines live in
 * ALL_Lign_Vente. Each edit redraws them with Show_All_Lign_Retour_Vente and recomputes HT, Rms,
 * TVA and TTC in Calcul_Paiement, which the tickets, the PDF and the confirm dialog then read. A
 * confirmed return blocks edits until the menu reopens it. Saving restarts the screen on the
 * stored id, and tickets go to a Bluetooth printer from worker threads that report back through
 * handler.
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
import android.view.View;
import android.view.ViewGroup;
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
 * Activity with three extras: ID (0 starts a new return), id_client, and type. Type 1 attaches the
 * current tour, locks the client field and sends the back button to the client card.
 */
public class add_retour_vente extends Activity {
    /**
     * Current month (1 to 12) and year, set in Ini_All_Data_Sp. They stamp the document number and
     * the numbering rows, while the document's own date is kept in Ye, Mo and Jo.
     */
    int ThisMonth;
    int ThisYear;
    /**
     * Active clients, loaded once in Ini_All_Data_Sp. SETE_CLIENT_INFO searches it by name to turn
     * typed text into a client id.
     */
    ArrayList<cls_client> ALL_CLT;
    ArrayList<cls_cat_item2> ALL_Tarif;
    ArrayList<cls_cat_item2> ALL_Mode_Paiement;
    Calendar myCalendar;
    /**
     * Lines of the return being edited. An entry whose id is 0 has no database row yet. A line's
     * index in this list is the enr value passed to and from the line editor, so it must not be
     * reordered while the editor is open.
     */
    private ArrayList<cls_mouvement> ALL_Lign_Vente;
    int ID_Vente = 0;
    int ID_Tour = 0;
    /**
     * Totals written by Calcul_Paiement and read by the tickets, the PDF and Show_Conf_BLF. Any of
     * those shows stale figures unless a recalculation ran after the last change to lines,
     * discount or price list.
     */
    double HT = 0;
    double TTC = 0;
    double Rms = 0;
    double TVA = 0;
    /**
     * Document date. Mo is 1-based, so every place that feeds it to a Calendar subtracts one, and
     * the date picker adds one back.
     */
    int Ye = 0;
    int Mo = 0;
    int Jo = 0;
    /**
     * Result of EnCoding_Qte: whole packs and leftover pieces of the last quantity it decoded.
     */
    double PACK = 0;
    double PIECE = 0;
    /**
     * Result of EnCoding_Qte2. These are kept apart from PACK and PIECE so that the price
     * computation and the quantity text in Show_All_Lign_Retour_Vente each keep their own decoded
     * values within the same loop pass.
     */
    double PACK1 = 0;
    double PIECE1 = 0;
    int Id_Mode = 0;
    int ID_CLT = 0;
    int ID_TRF = 0;
    /**
     * Zero used to reset the discount field and to price lines that have no entry in the chosen
     * price list.
     */
    double Zeroo = 0.00;
    /**
     * 1 when the screen was opened for a client within a tour. It is passed along unchanged
     * whenever the screen restarts itself, so the mode survives saves and reopenings.
     */
    int Retour_type = 0;
    /**
     * Built by the column aligners during Show_All_Lign_Retour_Vente. Content_BILL is emptied at
     * the start of each redraw, while BILL_Array is replaced on every aligner call and so holds
     * only the rows of the last line.
     */
    String Content_BILL = "";
    String Mont_PAY = "";
    /**
     * HTML table rows added by Get_ALL_PDF_Row. This_R_Vente_TO_PDF empties it before each build
     * so that rows do not pile up across exports.
     */
    String ALL_ROW = "";
    ArrayList<String> BILL_Array;
    /**
     * Language code read from DB_META. With "ar" the back arrow is flipped, image printing aligns
     * right, the PDF is set to rtl, and Unicode_Format_Map supplies the right-to-left mark.
     */
    String Lang = "fr";
    /**
     * Becomes true once update_date_text has shown a date. From then on the picker opens on Ye, Mo
     * and Jo instead of today.
     */
    boolean date_chooser = false;
    /**
     * True when the stored operation has status 2. Every editing action checks it, and the tickets
     * add the totals and balance block only when it is set.
     */
    boolean is_confirmer = false;
    /**
     * Cleared by the spinner's first onItemSelected. After that, every price-list selection
     * reprices all lines.
     */
    boolean is_first_tarif = true;
    /**
     * Request codes that onActivityResult matches for the line editor and the client chooser.
     */
    int LAUNCH_ADD_ACTIVITY = 1;
    int CLIENTS_ACTIVITY = 2;
    /**
     * Id planned for a new return: one more than Get_Next_Id on order_operation. It is computed
     * when the screen opens and written only at the first save.
     */
    int NEXT_ID_R_VENTE = 0;
    /**
     * Sequence number for this operation type in the current month and year. It goes into the
     * proposed document number, and the first save stores it as a numbering row.
     */
    int NEXT_Numeration = 0;
    int TYPE_OPERATION = 4;//4->Retour Vente
    int TYPE_PAIEMENT = 6;//6->Remboursement Client
    /**
     * Cash register id stored on every payment this screen creates.
     */
    int Id_Caise = 1;
    /**
     * Replaced in Ini_All_Data_Sp by the format from the printer configuration. It chooses both
     * the ticket builder and the column aligner used while lines are drawn.
     */
    int TYPE_PRINT = 2;
    /**
     * 1 sends formatted text to the printer. 2, read from "mode2" in DB_META, renders ticket lines
     * as images and uses underscores instead of spaces as padding in ALL_VIDS.
     */
    int MODE_Print = 1;
    int TYPE_REMISE = 1;//SWITCH(1=Remise%,2=Remise Value)
    /**
     * Progress dialog shown while a print thread runs. The handler dismisses it when the thread
     * reports.
     */
    AlertDialog alert_dialog = null;
    AlertDialog dialog_select_printer = null;
    /**
     * When true, onBackPressed asks for confirmation before leaving. It is set by line edits, date
     * picks, client updates and, through Ini_Change_Values, by user typing.
     */
    boolean Is_Change = false;
    /**
     * Stays false until the user focuses or touches a watched field. Text the code writes while
     * loading therefore does not count as a change.
     */
    boolean Is_User_Click = false;
    /**
     * Paired Bluetooth devices listed in the printer chooser. Get_All_Device rebuilds it each time
     * the chooser opens.
     */
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<>();
    /**
     * Padding strings built by Ini_Vide_Array. The aligners index them by the number of missing
     * characters.
     */
    ArrayList<String> ALL_VIDS = new ArrayList<>();
    /**
     * Direction mark placed before printed and PDF text, keyed by language code.
     * Ini_Unicode_Format fills it.
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<>();
    /**
     * Two-decimal formatter with English symbols. Its output always uses a dot, so
     * Double.parseDouble can read it back in any app language.
     */
    private static final DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
    /**
     * Request codes for the enable-Bluetooth prompt and the permission request. Both lead back to
     * Print_This_BL once the user accepts.
     */
    private int ENABLE_BLUETOOTH = 4;
    private int PERMISSION_BLUETOOTH = 5;
    /**
     * Built during construction on the main thread, so it runs there. Print threads post their
     * result to it instead of touching views themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed first, whatever the outcome. Then 1 shows success, 2 a printing
            // error and 3 a missing connection. Any other code only closes the dialog.
            int RESULT = msg.what;
            dismissProgressDialog();
            if (RESULT == 1) {
                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.printer_ok), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
            } else if (RESULT == 2) {
                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.printer_err1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            } else if (RESULT == 3) {
                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.no_conect_printer), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        }
    };

    // TYPE_PRINT( 1 ) = 80mm
    // TYPE_PRINT( 2 ) = 56mm
    // TYPE_REMISE( 1 ) = REMISE EN POURCENTAGES
    // TYPE_REMISE( 2 ) = REMISE EN DEVISE
    // TYPE_PAIEMENT = 4 => BON RETOUR VENTE
    // TYPE_PAIEMENT = 6 => REMBOURSEMENT CLIENT
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_retour_vente);
        // A missing bundle leaves ID_Vente, ID_CLT and Retour_type at 0, which opens an empty new
        // return not tied to a tour.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ID_Vente = extras.getInt("ID");
            ID_CLT = extras.getInt("id_client");
            Retour_type = extras.getInt("type");
            // Only type 1 looks up the current tour. Otherwise ID_Tour stays 0, and that value is
            // what the operation and its payments store.
            if (Retour_type == 1) {
                cls_tourneer item_Tournee = new DB(this).Get_Courant_Tourneer();
                if (item_Tournee != null) {
                    ID_Tour = item_Tournee.getId();
                }
            }
        }
        final ImageView prec = findViewById(R.id.prec);
        final ImageView op = findViewById(R.id.ok_op);
        final ImageView add = findViewById(R.id.add_article);
        final ImageView prt_1 = findViewById(R.id.up1);
        final ImageView prt_2 = findViewById(R.id.up2);
        final ImageView prt_3 = findViewById(R.id.up3);
        final ImageView print = findViewById(R.id.print);
        final ImageView topdf = findViewById(R.id.to_pdf);
        final LinearLayout h1 = findViewById(R.id.head1);
        final LinearLayout h2 = findViewById(R.id.head2);
        final LinearLayout h3 = findViewById(R.id.head3);
        final EditText doc_date = findViewById(R.id.inpute_date);
        final AutoCompleteTextView clients = findViewById(R.id.actv);
        final EditText TXT_Global_Remise = findViewById(R.id.get_remise);
        final SwitchCompat Switch_Remise = findViewById(R.id.switch_remise);
        // Checked means a percentage discount (1) and unchecked an amount (2). The change is
        // ignored on a confirmed return, so its stored totals cannot be recomputed under the other
        // rule.
        Switch_Remise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final Drawable val_pr = getBaseContext().getResources().getDrawable(R.drawable.icon_percent2);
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

        // Recalculates the totals on every edit of the global discount.
        TXT_Global_Remise.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied field is refilled with 0.00. That refill triggers this watcher again,
                // which then recalculates. Text that is not a number counts as zero in
                // Calcul_Paiement.
                if (!TXT_Global_Remise.getText().toString().trim().equals("")) {
                    Calcul_Paiement();
                } else {
                    TXT_Global_Remise.setText("" + String.format(Locale.ENGLISH, "%.2f", (Zeroo)).replace(",", "."));
                }
            }
        });
        // The PDF is built only for a confirmed return. For drafts a warning toast is shown.
        topdf.setOnClickListener(v -> {
            if (is_confirmer) {
                This_R_Vente_TO_PDF();
            } else {
                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.conf_doc), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
            }
        });
        // The client can be changed only while the return is open. The result arrives in
        // onActivityResult under CLIENTS_ACTIVITY.
        clients.setOnClickListener(v -> {
            if (!is_confirmer) {
                Intent intent = new Intent(add_retour_vente.this, choose_client.class);
                startActivityForResult(intent, CLIENTS_ACTIVITY);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            } else {
                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.vente_code6), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
            }
        });
        // Printing only needs a client. A draft prints too, but its ticket leaves out the totals
        // and balance block.
        print.setOnClickListener(v -> {
            if (ID_CLT > 0) {
                Print_This_BL();
            } else {
                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.vente_alert2), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
            }
        });
        // Each arrow and its header toggle the same collapsible section.
        prt_1.setOnClickListener(v -> Click_prt1());
        prt_2.setOnClickListener(v -> Click_prt2());
        prt_3.setOnClickListener(v -> Click_prt3());
        h1.setOnClickListener(v -> Click_prt1());
        h2.setOnClickListener(v -> Click_prt2());
        h3.setOnClickListener(v -> Click_prt3());
        prec.setOnClickListener(v -> onBackPressed());
        // Menu items are matched by their title text against string resources. Renaming one of
        // those strings changes which branch runs.
        op.setOnClickListener(v -> {
            try {
                PopupMenu popup = new PopupMenu(add_retour_vente.this, op);
                popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().equals(getString(R.string.op1))) {//Enregistrer comme brouillon
                            if (!is_confirmer) {
                                // Saves a draft with status 1 and payment mode 0. No payment is
                                // created.
                                Save_This_Retour(1, 0);
                            } else {
                                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_code3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                            }
                        }
                        if (item.getTitle().equals(getString(R.string.op2))) {//Confirmer et Reglement
                            if (!is_confirmer) {
                                // The checks run before the payment dialog opens, so the dialog
                                // only appears for a return that Add_This_Retour will accept.
                                if (Check_Save_Retour()) {
                                    Show_Conf_BLF();
                                }
                            } else {
                                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_code3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                            }
                        }
                        // Calls Update_Operation_Depot_Reouvrir and deletes the payments of this
                        // operation, then restarts this screen on the same ID, client and type.
                        if (item.getTitle().equals(getString(R.string.op3))) {//Annuler la confirmation
                            if (is_confirmer) {
                                if (ID_Vente > 0) {
                                    DB db1 = new DB(add_retour_vente.this);
                                    db1.Update_Operation_Depot_Reouvrir(ID_Vente);
                                    db1.Delete_Paiement_Operation(ID_Vente);
                                    Intent intent = new Intent(add_retour_vente.this, add_retour_vente.class);
                                    intent.putExtra("ID", ID_Vente);
                                    intent.putExtra("id_client", ID_CLT);
                                    intent.putExtra("type", Retour_type);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                }
                            } else {
                                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_code5), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                            }
                        }
                        return true;
                    }
                });
                popup.show();
            } catch (Exception e) {
                FancyToast.makeText(add_retour_vente.this, e.getMessage() + " - 0 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }
        });
        // Opens the line editor in add mode. enr -1 makes onActivityResult append the line, and
        // the current price list id lets the editor fill in a price.
        add.setOnClickListener(view -> {
            if (!is_confirmer) {
                Intent intent = new Intent(add_retour_vente.this, add_produit_list_vent.class);
                // The zero extras give the editor an empty line to start from.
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
                intent.putExtra("j", 0);/* Column j */
                intent.putExtra("m", 0);/* Column m */
                intent.putExtra("y", 0);/* Column y */
                startActivityForResult(intent, LAUNCH_ADD_ACTIVITY);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            } else {
                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_code4), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
            }
        });
        doc_date.setOnClickListener(v -> {
            show_datepicker();
        });
        // Order matters here. Ini_Mode_Printer must set MODE_Print before Ini_All_Data_Sp calls
        // Ini_Vide_Array, which chooses the padding character from it.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Mode_Printer();
        Ini_All_Data_Sp();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper wraps the base context so that getString returns texts in the language
        // chosen in the app.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Unicode_Format() {
        Unicode_Format_Map = new HashMap<>();
        // U+202A and U+202B are the Unicode left-to-right and right-to-left embedding marks.
        // Placed before a text, they keep mixed Latin, Arabic and number fragments in the
        // direction of the app language.
        Unicode_Format_Map.put("fr", "\u202A");
        Unicode_Format_Map.put("ar", "\u202B");
    }

    /**
     * Reads the language once and flips the back arrow for Arabic. Lang is used later by every
     * print and PDF builder.
     */
    public void Ini_Lang() {
        final ImageView prec = findViewById(R.id.prec);
        Lang = new DB_META(getApplicationContext()).Get_Lang();
        if (Lang.equals("ar")) {
            prec.setRotation(180);
        }
    }

    /**
     * Attached last in Ini_All_Data_Sp, after all fields hold their loaded values. The listeners
     * therefore never see the initial fill.
     */
    public void Ini_Change_Values() {
        final EditText doc_numb = findViewById(R.id.inpute_nreception);
        final EditText TXT_Global_Remise = findViewById(R.id.get_remise);
        final Spinner list_tarif = findViewById(R.id.list_tarif);
        // Focus on the number or discount field counts as user interaction and arms the watchers
        // below.
        View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
            if (hasFocus) {
                Is_User_Click = true;
            }
        };
        View.OnTouchListener touchListener = (view, event) -> {
            Is_User_Click = true;
            return false;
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
                // Edits mark the document changed only after the user has interacted, which keeps
                // onBackPressed quiet for an untouched screen.
                if (Is_User_Click) {
                    Is_Change = true;
                }
            }
        };
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                if (Is_User_Click) {
                    Is_Change = true;
                }
                // ID_TRF follows the spinner position through ALL_Tarif, so ALL_Tarif must be the
                // list the current adapter was built from.
                ID_TRF = ALL_Tarif.get(position).getId();
                // The first selection comes from initialisation and must not reprice the lines
                if (is_first_tarif) {
                    is_first_tarif = false;
                } else {
                    Change_All_Prix_Lign_Vente();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        };
        doc_numb.setOnFocusChangeListener(focusListener);
        TXT_Global_Remise.setOnFocusChangeListener(focusListener);
        doc_numb.addTextChangedListener(textWatcher);
        TXT_Global_Remise.addTextChangedListener(textWatcher);
        list_tarif.setOnTouchListener(touchListener);
        list_tarif.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Reprices every line from the selected price list, then redraws the lines and recomputes the
     * totals. Example: if the list holds 12.50 for a line's product, that line's pu becomes 12.50
     * whatever it was before.
     */
    public void Change_All_Prix_Lign_Vente() {
        DB db = new DB(this);
        for (int i = 0; i < ALL_Lign_Vente.size(); i++) {
            // One lookup per line, by product id and price list id. A product with no entry gets a
            // price of 0.
            cls_item_tarification c_cat = db.Get_item_tarification_by_idp_idcat(ALL_Lign_Vente.get(i).getId_produit(), ID_TRF);
            if (c_cat != null) {
                ALL_Lign_Vente.get(i).setPu(c_cat.getVal());
            } else {
                ALL_Lign_Vente.get(i).setPu(Zeroo);
            }
        }
        Show_All_Lign_Retour_Vente();
        Calcul_Paiement();
    }

    public void Clear_Focus_From_Auto_Complet() {
        final AutoCompleteTextView ActC = findViewById(R.id.actv);
        ActC.clearFocus();
    }

    public void ClearFocus(View view1) {
        final AutoCompleteTextView ActC = findViewById(R.id.actv);
        final EditText remise = findViewById(R.id.get_remise);
        remise.clearFocus();
        ActC.clearFocus();
    }

    /**
     * A check icon means a known client is set; the drop-down arrow means none is.
     */
    public void Set_Drawable_Auto_Complet(boolean MY_TRUE) {
        final AutoCompleteTextView ActC = findViewById(R.id.actv);
        final Drawable down_drawable = ActC.getContext().getResources().getDrawable(R.drawable.ic_drop_down);
        final Drawable right_drawable = ActC.getContext().getResources().getDrawable(R.drawable.ic_check2);
        if (MY_TRUE) {
            ActC.setCompoundDrawablesWithIntrinsicBounds(null, null, right_drawable, null);
        } else {
            ActC.setCompoundDrawablesWithIntrinsicBounds(null, null, down_drawable, null);
        }
    }

    /**
     * Toggles section one and swaps its arrow between up and down. Click_prt2 and Click_prt3 do
     * the same for their sections.
     */
    public void Click_prt1() {
        final LinearLayout prt = findViewById(R.id.prt1);
        final ImageView prt_ic = findViewById(R.id.up1);
        if (prt.getVisibility() == View.VISIBLE) {
            prt.setVisibility(View.GONE);
            prt_ic.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt.setVisibility(View.VISIBLE);
            prt_ic.setBackgroundResource(R.drawable.ic_up);
        }
    }

    public void Click_prt2() {
        final LinearLayout prt = findViewById(R.id.prt2);
        final ImageView prt_ic = findViewById(R.id.up2);
        if (prt.getVisibility() == View.VISIBLE) {
            prt.setVisibility(View.GONE);
            prt_ic.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt.setVisibility(View.VISIBLE);
            prt_ic.setBackgroundResource(R.drawable.ic_up);
        }
    }

    public void Click_prt3() {
        final LinearLayout prt = findViewById(R.id.prt3);
        final ImageView prt_ic = findViewById(R.id.up3);
        if (prt.getVisibility() == View.VISIBLE) {
            prt.setVisibility(View.GONE);
            prt_ic.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt.setVisibility(View.VISIBLE);
            prt_ic.setBackgroundResource(R.drawable.ic_up);
        }
    }

    /**
     * Opens the lines section, whatever its state, so that the list is visible after returning
     * from the line editor.
     */
    public void Show_Prt2() {
        final LinearLayout prt = findViewById(R.id.prt2);
        final ImageView prt_ic = findViewById(R.id.up2);
        prt.setVisibility(View.VISIBLE);
        prt_ic.setBackgroundResource(R.drawable.ic_up);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK carries a line. Any other result just reopens the lines section.
        if (requestCode == LAUNCH_ADD_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                int enr = data.getIntExtra("enr", -1);
                int id_produit = data.getIntExtra("id", 0);
                int id_lign = data.getIntExtra("id_lign", 0);
                double Qte = data.getDoubleExtra("qte", 0);
                double Pu = data.getDoubleExtra("pu", 0);
                int colisage = data.getIntExtra("colis", 0);
                double rms = data.getDoubleExtra("rms", 0);
                double tva = data.getDoubleExtra("tva", 0);
                int is_update = data.getIntExtra("is_update", 0);
                int JJ = data.getIntExtra("j", 0);/* Column j */
                int MM = data.getIntExtra("m", 0);/* Column m */
                int YY = data.getIntExtra("y", 0);/* Column y */
                // The line keeps id_lign from the editor. A stored line stays tied to its database
                // row, and the save methods update it instead of inserting a copy.
                cls_mouvement temp_lign = new cls_mouvement(
                        id_lign,
                        ID_Vente,
                        id_produit,
                        1,
                        YY,
                        MM,
                        JJ,
                        Qte,
                        Pu,
                        0,
                        rms,
                        tva,
                        colisage);
                // A valid enr replaces the line at that index, and it marks the document changed
                // only when the editor reports an update. A new line always marks a change.
                if (enr > -1) {//il ya un enregistrement existant
                    ALL_Lign_Vente.set(enr, temp_lign);
                    if (is_update != 0) {
                        Is_Change = true;
                    }
                } else {//cas ajout
                    ALL_Lign_Vente.add(temp_lign);
                    Is_Change = true;
                }
                // Drawing errors are shown as a toast, and the totals below are still recomputed.
                try {
                    Show_All_Lign_Retour_Vente();
                    Show_Prt2();
                } catch (Exception e) {
                    FancyToast.makeText(add_retour_vente.this, e.getMessage() + " - 3 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
                Calcul_Paiement();
            } else {
                Show_Prt2();
            }
        }
        if (requestCode == CLIENTS_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                // The chooser returns a client id. Ini_Client then loads the client and selects
                // the client's price list.
                int id_clt_back = data.getIntExtra("client_selected", 0);
                int is_update_from_client = data.getIntExtra("is_update", 0);
                if (is_update_from_client != 0) {
                    Is_Change = true;
                }
                Ini_Client(id_clt_back);
            }
        }
        //BLUETOOTH
        if (requestCode == PERMISSION_BLUETOOTH) {
            // Coming back from the permission screen or the enable prompt with RESULT_OK restarts
            // the whole print from the beginning.
            if (resultCode == Activity.RESULT_OK) {
                Print_This_BL();
            }
        }
        if (requestCode == ENABLE_BLUETOOTH) {
            if (resultCode == Activity.RESULT_OK) {
                Print_This_BL();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since the request asks for one permission.
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }

    /**
     * Confirmation dialog for the refund. m1 selects a refund (payment type 6, mode 1) and m2 a
     * return voucher (type 4, mode 2). The two boxes behave like radio buttons. OK passes TTC as
     * the payment value to Add_This_Retour with status 2.
     */
    public void Show_Conf_BLF() {
        LayoutInflater inflaterr = LayoutInflater.from(this);
        View view = inflaterr.inflate(R.layout.alert_conf_retour_client, null);
        LayoutInflater inflaterView = LayoutInflater.from(this);
        View myView = inflaterView.inflate(R.layout.view_tit, null);
        TextView th_txt = myView.findViewById(R.id.txt_tit);
        ImageView th_icon = myView.findViewById(R.id.icon_tit);
        final EditText pay = view.findViewById(R.id.inpute_payer);
        final CheckBox m1 = view.findViewById(R.id.methode1);
        final CheckBox m2 = view.findViewById(R.id.methode2);
        //Title
        th_txt.setText(getString(R.string.paiement3));
        th_icon.setBackground(getDrawable(R.drawable.ic_money2));
        // The initial ticks follow TYPE_PAIEMENT, so opening the dialog again keeps the last
        // choice.
        if (TYPE_PAIEMENT == 6) {
            m1.setChecked(true);
            m2.setChecked(false);
            Id_Mode = 1;
        } else if (TYPE_PAIEMENT == 4) {
            m1.setChecked(false);
            m2.setChecked(true);
            Id_Mode = 2;
        }
        // The handlers set the payment type and the mode together, keeping them in step with each
        // other.
        m1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m1.setChecked(true);
                m2.setChecked(false);
                TYPE_PAIEMENT = 6;/*TYPE PAIEMENT=6 ( REMBOURSEMENT )*/
                Id_Mode = 1;
            }
        });
        m2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m1.setChecked(false);
                m2.setChecked(true);
                TYPE_PAIEMENT = 4;/*TYPE PAIEMENT=4 ( BON DE RETOUR VENTE )*/
                Id_Mode = 2;
            }
        });
        // The amount is shown with a dot as decimal separator, whatever the locale.
        pay.setText("" + String.format(Locale.ENGLISH, "%.2f", (TTC)).replace(",", "."));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(view);
        dialogBuilder.setIcon(R.drawable.ic_money2);
        dialogBuilder.setCustomTitle(myView);
        // Any exception thrown by the save shows as a toast instead of closing the screen.
        dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    Add_This_Retour(2, Id_Mode, TTC);
                } catch (Exception e) {
                    FancyToast.makeText(add_retour_vente.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Builds the padding table from MODE_Print, so it must run after Ini_Mode_Printer.
     */
    public void Ini_Vide_Array() {
        ALL_VIDS = new ArrayList<>();
        String Vdd = " ";
        if (MODE_Print == 2) {
            Vdd = "_";
        }
        // ALL_VIDS.get(n) holds n padding characters
        ALL_VIDS = new ArrayList<>();
        // i runs from 2 to 21, so there are 20 entries and entry k holds k+1 characters: get(0) is
        // one character and get(18) is nineteen.
        for (int i = 2; i < 22; i++) {
            String tmp_vid = "";
            for (int j = 0; j < i - 1; j++) {
                tmp_vid = tmp_vid + Vdd;
            }
            ALL_VIDS.add(tmp_vid);
        }
    }

    /**
     * Any stored value other than "mode1" or "mode2" leaves MODE_Print at its default of 1.
     */
    public void Ini_Mode_Printer() {
        DB_META BDD2 = new DB_META(this);
        String Mode_Printer = BDD2.Get_Mode_Printer();
        if (Mode_Printer.equals("mode1")) {
            MODE_Print = 1;
        } else if (Mode_Printer.equals("mode2")) {
            MODE_Print = 2;
        }
    }

    /**
     * Loads the screen. A stored return has its status, client, price list, lines, number,
     * discount and date read from DB. A new return gets a planned id, a proposed number and
     * today's date. Then clients, print format, line drawing, totals and listeners are set up in a
     * fixed order.
     */
    public void Ini_All_Data_Sp() {
        DB db = new DB(this);
        DB_META BDD2 = new DB_META(this);
        // The padding must exist before Show_All_Lign_Retour_Vente calls the aligners below.
        Ini_Vide_Array();
        ALL_Lign_Vente = new ArrayList<>();
        final EditText doc_numb = findViewById(R.id.inpute_nreception);
        final EditText TXT_Global_Remise = findViewById(R.id.get_remise);
        final SwitchCompat Switch_Remise = findViewById(R.id.switch_remise);
        TextView statut = findViewById(R.id.txt_statut);
        final TextView Mode_Text = findViewById(R.id.mode);
        Calendar date_c = Calendar.getInstance();
        final LinearLayout LL_Foot_Pay = findViewById(R.id.footer_paiement);
        Calendar calendar = Calendar.getInstance();
        // ThisMonth is made 1-based here, matching the numbering rows and Coding_N_DOC.
        ThisYear = calendar.get(Calendar.YEAR);
        ThisMonth = calendar.get(Calendar.MONTH) + 1;
        //Existing document
        if (ID_Vente > 0) {
            // Status 1 is an open draft: it stays editable and the payment footer is hidden.
            // Status 2 is confirmed: the inputs are disabled, is_confirmer is set, and the footer
            // shows the payment kind recorded for this operation.
            cls_operation TBL_OPERATION = db.Get_Operation_Depot(ID_Vente);
            if (TBL_OPERATION != null && TBL_OPERATION.getStatus() == 1) {
                statut.setText(getString(R.string.bl_1));
                statut.setBackground(getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);
                is_confirmer = false;
                LL_Foot_Pay.setVisibility(View.GONE);
            } else if (TBL_OPERATION != null && TBL_OPERATION.getStatus() == 2) {
                statut.setText(getString(R.string.bl_2));
                statut.setBackground(getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);
                is_confirmer = true;
                LL_Foot_Pay.setVisibility(View.VISIBLE);
                // Type 6 is shown as a refund and type 4 as a voucher. Without a payment the label
                // is left blank.
                cls_paiement TBL_Paiement = db.Get_Paiement_By_Operation(ID_Vente);
                if (TBL_Paiement != null) {
                    if (TBL_Paiement.getType_paiement() == 6) {
                        Mode_Text.setText("" + getString(R.string.methode_retour1));
                    } else if (TBL_Paiement.getType_paiement() == 4) {
                        Mode_Text.setText("" + getString(R.string.methode_retour3));
                    }
                } else {
                    Mode_Text.setText("");
                }
            }
            if (TBL_OPERATION != null) {
                // The stored client and payment mode override the extras.
                ID_CLT = TBL_OPERATION.getId_person();
                Id_Mode = TBL_OPERATION.getMode_paiement();
                // Restores the saved discount type and sets the switch to match. On a confirmed
                // return the switch listener does nothing, so the direct Calcul_Paiement call
                // applies it. The lines are loaded only below, so the totals that count are
                // computed near the end of this method.
                int TYPE_Remise = db.Get_Operation_Depot_Type_Remise(ID_Vente);
                TYPE_REMISE = TYPE_Remise;
                if (TYPE_REMISE == 1) {
                    Switch_Remise.setChecked(true);
                    Calcul_Paiement();
                } else if (TYPE_REMISE == 2) {
                    Switch_Remise.setChecked(false);
                    Calcul_Paiement();
                }
                cls_client TBL_clt = db.Get_Client(ID_CLT);
                // Selects the price list stored on the operation.
                Ini_Tarif(TBL_OPERATION.getId_tarif());
                // Lines come back with their database ids, so later saves update them.
                ALL_Lign_Vente = db.Get_All_Mouvement_By_Operation(TBL_OPERATION.getId());
                doc_numb.setText("" + TBL_OPERATION.getNBon());
                // Setting the discount text fires its watcher, which recalculates with the lines
                // just loaded.
                TXT_Global_Remise.setText("" + String.format(Locale.ENGLISH, "%.2f", (TBL_OPERATION.getGlobal_remise())).replace(",", "."));
                Ye = TBL_OPERATION.getY();
                Mo = TBL_OPERATION.getM();
                Jo = TBL_OPERATION.getJ();
            }

        } else {
            //New document
            statut.setText(getString(R.string.bl_1));
            // A new return starts open with no payment footer.
            statut.setBackground(getDrawable(R.drawable.bac5));
            Set_UI_Enable(true);
            LL_Foot_Pay.setVisibility(View.GONE);
            // Nothing is written here. The id and number become stored only at the first save.
            NEXT_ID_R_VENTE = db.Get_Next_Id("order_operation") + 1;
            NEXT_Numeration = db.Get_Next_Numeration(TYPE_OPERATION, ThisMonth, ThisYear);
            // The proposed number is the operation type's label plus sequence, month and year. The
            // user may edit it, and Existe_NBon checks for duplicates at save.
            doc_numb.setText(Coding_N_DOC(db.Get_Operation_Type(TYPE_OPERATION).getLabel()));
            TXT_Global_Remise.setText("" + String.format(Locale.ENGLISH, "%.2f", (Zeroo)).replace(",", "."));
            // Today's date, with a 1-based month.
            Ye = date_c.get(Calendar.YEAR);
            Mo = date_c.get(Calendar.MONTH) + 1;
            Jo = date_c.get(Calendar.DAY_OF_MONTH);
        }
        // ALL_CLT is loaded before any name lookup runs.
        ALL_CLT = db.Get_All_Client_Actif();
        // The printer configuration decides between 80 mm and 56 mm before the lines are drawn,
        // since drawing feeds the matching aligner.
        TYPE_PRINT = BDD2.Get_Conf_Printer().getFormt();
        Show_All_Lign_Retour_Vente();
        // Ini_Client also selects the client's own price list. For a stored return, the
        // operation's price list is then selected again so the return keeps the list it was saved
        // with.
        Ini_Client(ID_CLT);
        cls_operation op_stockee = ID_Vente > 0 ? db.Get_Operation_Depot(ID_Vente) : null;
        if (op_stockee != null) {
            Ini_Tarif(op_stockee.getId_tarif());
        }
        Calcul_Paiement();
        update_date_text();
        // For a type 1 return the client's price list is chosen last and wins over the stored one.
        if (Retour_type == 1) {
            Ini_Tarif(db.Get_Client(ID_CLT).getTarif_client());
        }
        // Listeners are attached only now, after every field holds its loaded value.
        Ini_Change_Values();
    }

    /**
     * Builds the document number from label L: a two-digit zero-padded sequence, then a slash and
     * a two-digit month, then a slash and the year. Sequence 7 in month 3 gives L07/03/ followed
     * by the year, and sequence 12 in month 11 gives L12/11/.
     */
    public String Coding_N_DOC(String L) {
        String code = "";
        if (NEXT_Numeration < 10) {
            code = L + "0" + NEXT_Numeration;
        } else {
            code = L + NEXT_Numeration;
        }
        if (ThisMonth < 10) {
            code = code + "/0" + ThisMonth;
        } else {
            code = code + "/" + ThisMonth;
        }
        code = code + "/" + ThisYear;
        return code;
    }

    public void show_datepicker() {
        // Opens on today's date until a date has been shown once, and on the document date after
        // that.
        myCalendar = Calendar.getInstance();
        if (date_chooser) {
            int month2 = Mo - 1;
            myCalendar.set(Calendar.YEAR, (int) Ye);
            myCalendar.set(Calendar.MONTH, month2);
            myCalendar.set(Calendar.DAY_OF_MONTH, (int) Jo);
        }
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker reports a 0-based month, so Mo gets one added, matching the rest of
                // the screen.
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
        new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Shows Ye, Mo and Jo as dd/MM/yyyy and enables reopening the picker on that date.
     */
    private void update_date_text() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        final EditText doc_date = findViewById(R.id.inpute_date);
        Calendar calendar = Calendar.getInstance();
        int month2 = Mo - 1;
        calendar.set(Calendar.YEAR, (int) Ye);
        calendar.set(Calendar.MONTH, month2);
        calendar.set(Calendar.DAY_OF_MONTH, (int) Jo);
        doc_date.setText(sdf.format(calendar.getTime()));
        date_chooser = true;
    }

    /**
     * Loads one client into the field and selects the client's price list. An unknown id clears
     * the field and shows the drop-down icon, and ID_CLT keeps its previous value.
     */
    public void Ini_Client(int ID_CLIENT) {
        try {
            DB db = new DB(this);
            cls_client temp_clt = db.Get_Client(ID_CLIENT);
            final AutoCompleteTextView SP_client = findViewById(R.id.actv);
            if (temp_clt != null) {
                // ID_CLT changes only when the client exists.
                ID_CLT = ID_CLIENT;
                Ini_Tarif(temp_clt.getTarif_client());
                SP_client.setText(temp_clt.getRs());
                Set_Drawable_Auto_Complet(true);
            } else {
                SP_client.setText("");
                Set_Drawable_Auto_Complet(false);
            }
            Clear_Focus_From_Auto_Complet();
            // Type 1 returns belong to a preset client, so the field is locked whichever branch
            // ran.
            if (Retour_type == 1) {
                SP_client.setEnabled(false);
                SP_client.setClickable(false);
            }
        } catch (Exception e) {
            FancyToast.makeText(add_retour_vente.this, e.getMessage() + " - 4 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }

    /**
     * Fills the suggestions with client names. Picking one, or leaving the field, looks up the
     * typed name through SETE_CLIENT_INFO.
     */
    public void Set_Auto_Complete() {
        String[] tmp = new String[ALL_CLT.size()];
        for (int i = 0; i < ALL_CLT.size(); i++) {
            tmp[i] = ALL_CLT.get(i).getRs();
        }
        final AutoCompleteTextView editText = findViewById(R.id.actv);
        //Create the adapter and set it to the AutoCompleteTextView
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, R.layout.custom_list_item, R.id.text_view_list_item, tmp);
        editText.setAdapter(adapter);
        // The lookup is by name text, not by position, so the suggestion order does not matter.
        editText.setOnItemClickListener((parent, v, position, id) -> SETE_CLIENT_INFO(parent.getItemAtPosition(position).toString()));
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            editText.showDropDown();
            if (!hasFocus) {
                hideKeyboard(v);
                SETE_CLIENT_INFO(editText.getText().toString());
            }
        });
        editText.setOnClickListener(v -> editText.showDropDown());
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Turns a client name into ID_CLT and selects that client's price list. The loop does not stop
     * at a match, so with duplicate names the last one in ALL_CLT wins.
     */
    public void SETE_CLIENT_INFO(String T_CLT) {
        int POS_CLT = -1;
        for (int i = 0; i < ALL_CLT.size(); i++) {

            if (ALL_CLT.get(i).getRs().equals(T_CLT)) {
                POS_CLT = i;
            }

        }
        // An unknown name sets ID_CLT to 0, which blocks saving and printing until a real client
        // is chosen.
        if (POS_CLT != -1) {
            ID_CLT = ALL_CLT.get(POS_CLT).getId();
            Ini_Tarif(ALL_CLT.get(POS_CLT).getTarif_client());
            Ini_Client(ID_CLT);
        } else {
            ID_CLT = 0;
            Ini_Client(0);
        }
    }

    /**
     * Rebuilds the price-list spinner from the database and selects the list with the given id. If
     * none matches, the first list is selected and ID_TRF is left unchanged here.
     */
    public void Ini_Tarif(int ID_Tarif) {
        final Spinner tarif = findViewById(R.id.list_tarif);
        DB db = new DB(this);
        List<String> list = new ArrayList<>();
        ALL_Tarif = new ArrayList<>();
        int Pos_SP = 0;
        ALL_Tarif = db.Get_All_Cat_Tarification();
        for (int i = 0; i < ALL_Tarif.size(); i++) {
            list.add("" + ALL_Tarif.get(i).getName());
            // Ids are compared exactly. The position and ID_TRF come from the same entry.
            if (ALL_Tarif.get(i).getId() == ID_Tarif) {
                Pos_SP = i;
                ID_TRF = ALL_Tarif.get(i).getId();
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.list_item, list);
        dataAdapter.setDropDownViewResource(R.layout.list_item_down);
        tarif.setAdapter(dataAdapter);
        // The selection goes through the adapter; once Ini_Change_Values has attached its
        // listener, it reports the change.
        tarif.setSelection(Pos_SP);
    }

    /**
     * Fills a payment-mode spinner inside the given view and preselects ID_Item's mode, or the
     * first mode if that one is not found. Modes 1 and 2 lock the amount field: mode 1 shows 0.00
     * and mode 2 shows TTC. Other modes leave it editable.
     */
    public void Ini_Sp_Mode_Paiement(int ID_Item, View view) {
        try {
            final Spinner list_modes = view.findViewById(R.id.mode_paiement);
            final EditText val_paiement = view.findViewById(R.id.inpute_montant);
            DB db = new DB(this);
            List<String> list = new ArrayList<>();
            ALL_Mode_Paiement = new ArrayList<>();
            int Pos_SP = 0;
            ALL_Mode_Paiement = db.Get_All_Mode_Paiement();
            cls_cat_item2 TBL_Cat_Item = db.Get_Mode_Paiement(ID_Item);
            for (int i = 0; i < ALL_Mode_Paiement.size(); i++) {
                list.add("" + ALL_Mode_Paiement.get(i).getName());
                if (TBL_Cat_Item != null) {
                    if (ALL_Mode_Paiement.get(i).getId() == TBL_Cat_Item.getId()) {
                        Pos_SP = i;
                    }
                } else {
                    Pos_SP = 0;
                }
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.list_item2, list);
            dataAdapter.setDropDownViewResource(R.layout.list_item_down);
            list_modes.setAdapter(dataAdapter);
            list_modes.setSelection(Pos_SP);
            list_modes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Reads the position again from the spinner, so ALL_Mode_Paiement must be the
                    // list behind its adapter.
                    Id_Mode = ALL_Mode_Paiement.get(list_modes.getSelectedItemPosition()).getId();
                    if (Id_Mode == 1 || Id_Mode == 2) {/*Modes 1 and 2 have a fixed amount*/
                        val_paiement.setEnabled(false);
                        val_paiement.setClickable(false);
                        if (Id_Mode == 1) {
                            val_paiement.setText("" + String.format(Locale.ENGLISH, "%.2f", (0.0)).replace(",", "."));
                        } else if (Id_Mode == 2) {
                            val_paiement.setText("" + TTC);
                        }
                    } else {
                        val_paiement.setEnabled(true);
                        val_paiement.setClickable(true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception err) {
            FancyToast.makeText(add_retour_vente.this, err.getMessage() + " - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }

    /**
     * Plain sum, used both for line totals and for the sum of VAT rates.
     */
    public double Get_Total_List(ArrayList<Double> LISTD) {
        double TOT = 0;
        for (int i = 0; i < LISTD.size(); i++) {
            TOT = TOT + LISTD.get(i);
        }
        return TOT;
    }

    /**
     * Sums every line plus its own VAT. A line of 100 at 20 percent adds 120. Both lists must have
     * the same length and order.
     */
    public double Get_Total_List(ArrayList<Double> LISTD, ArrayList<Double> TVA) {
        double TOT = 0;
        for (int i = 0; i < LISTD.size(); i++) {
            double tva_tmp = (LISTD.get(i) * TVA.get(i)) / 100;
            TOT = TOT + (LISTD.get(i) + tva_tmp);
        }
        return TOT;
    }

    /**
     * Sums VAT only: lines of 100 at 20 percent and 50 at 10 percent give 25.
     */
    public double Get_Total_TVA(ArrayList<Double> LISTD, ArrayList<Double> TVA) {
        double TOT = 0;
        for (int i = 0; i < LISTD.size(); i++) {
            double tva_tmp = (LISTD.get(i) * TVA.get(i)) / 100;
            TOT = TOT + tva_tmp;
        }
        return TOT;
    }

    /**
     * Recomputes the four totals from the lines, the discount field and TYPE_REMISE, then shows
     * them with the currency symbol. Each line is first reduced by its own percentage discount.
     * The global discount is then applied either as a percentage of each line or as an amount. VAT
     * is always computed on the reduced lines.
     */
    public void Calcul_Paiement() {
        HT = 0;
        TTC = 0;
        Rms = 0;
        TVA = 0;
        ArrayList<Double> L_LIG = new ArrayList<>();
        ArrayList<Double> L_TVA = new ArrayList<>();
        final EditText HTT = findViewById(R.id.inpute_ht);
        final EditText TTCC = findViewById(R.id.inpute_ttc);
        final EditText TVAA = findViewById(R.id.inpute_tva);
        final EditText RMS = findViewById(R.id.inpute_remise);
        final EditText TXT_Global_Remise = findViewById(R.id.get_remise);
        // Text that is not a number counts as no global discount.
        double REM_GB_TMPP = 0;
        try {
            REM_GB_TMPP = Double.parseDouble(TXT_Global_Remise.getText().toString().trim());
        } catch (Exception e) {
            REM_GB_TMPP = 0;
        }
        // The quantity is decoded into packs and pieces, and the line value is their count in
        // units times pu. Quantity 2.5 with 12 per pack is 2 packs and 6 pieces, or 30 units,
        // which is 30.00 at a pu of 1.00.
        for (int i = 0; i < ALL_Lign_Vente.size(); i++) {
            EnCoding_Qte2(ALL_Lign_Vente.get(i).getQte(), ALL_Lign_Vente.get(i).getColisage());
            double tplig = ((PACK1 * ALL_Lign_Vente.get(i).getColisage()) + PIECE1) * ALL_Lign_Vente.get(i).getPu();
            // A 10 percent line discount on 30.00 takes 3.00 off, leaves 27.00, and adds 3.00 to
            // Rms.
            if (ALL_Lign_Vente.get(i).getRemise() > 0) {
                double REM_LIG_TMP = (ALL_Lign_Vente.get(i).getRemise() * tplig) / 100;
                tplig = tplig - REM_LIG_TMP;
                Rms += REM_LIG_TMP;
            }
            // Rates and line values are added at the same index, so Get_Total_List and
            // Get_Total_TVA can pair them.
            L_TVA.add(i, ALL_Lign_Vente.get(i).getTva());
            L_LIG.add(i, tplig);
        }
        // Amount discount: the typed value is money rather than a percentage.
        if (TYPE_REMISE == 2) {
            // A positive sum of rates means at least one line carries VAT, and the amount must
            // then be spread over the lines before VAT.
            if (Get_Total_List(L_TVA) > 0) {
                if (REM_GB_TMPP > 0 && Get_Total_List(L_LIG) != 0) {
                    // With VAT present, the amount is turned into a percentage of the line total,
                    // rounded to two decimals by df. Each line is then reduced by that percentage
                    // before VAT is added, so VAT is computed on the reduced lines.
                    double v1 = (REM_GB_TMPP / Get_Total_List(L_LIG)) * 100;
                    for (int i = 0; i < L_LIG.size(); i++) {
                        // df is built with English symbols, so Double.parseDouble accepts the
                        // text in every app language.
                        double v2 = Double.parseDouble(String.valueOf(df.format(v1)).replace(",", "."));
                        // Lines of 100 and 50 with an amount of 15 give 10.00 percent, so 90 and
                        // 45, HT 135. At 20 percent VAT on both, TVA is 27 and TTC 162.
                        double remise_total_Tmp = (L_LIG.get(i) * (v2)) / 100;
                        L_LIG.set(i, L_LIG.get(i) - remise_total_Tmp);
                    }
                }
                // Rms adds the amount as typed, not the sum of the per-line cuts. With 10 off 150
                // the rounded 6.67 percent removes 10.005 in total, so HT and Rms can differ by a
                // fraction of a cent.
                Rms = Rms + REM_GB_TMPP;
                HT = Get_Total_List(L_LIG);
                TTC = Get_Total_List(L_LIG, L_TVA);
                TVA = Get_Total_TVA(L_LIG, L_TVA);
            } else {
                // Without VAT the amount comes straight off the total, and HT equals TTC: lines of
                // 100 and 50 with 15 off give 135 for both.
                HT = Get_Total_List(L_LIG) - REM_GB_TMPP;
                TTC = Get_Total_List(L_LIG) - REM_GB_TMPP;
                Rms = Rms + REM_GB_TMPP;
                TVA = 0;
            }
        } else {
            // Percentage discount: 10 percent on lines of 100 and 50 leaves 90 and 45 and adds 15
            // to Rms. VAT then applies to the reduced values.
            if (REM_GB_TMPP > 0) {
                for (int i = 0; i < L_LIG.size(); i++) {
                    double remise_total_Tmp = (L_LIG.get(i) * (REM_GB_TMPP)) / 100;
                    double list_tot = L_LIG.get(i) - remise_total_Tmp;
                    Rms = Rms + remise_total_Tmp;
                    L_LIG.set(i, list_tot);
                }
            }
            HT = Get_Total_List(L_LIG);
            TTC = Get_Total_List(L_LIG, L_TVA);
            TVA = Get_Total_TVA(L_LIG, L_TVA);
        }
        // Each total is shown with two decimals and a dot. Get_Devise_Symbol reads the currency
        // from the database on every call.
        HTT.setText("" + String.format(Locale.ENGLISH, "%.2f", (HT)).replace(",", ".") + " " + Get_Devise_Symbol());
        RMS.setText("" + String.format(Locale.ENGLISH, "%.2f", (Rms)).replace(",", ".") + " " + Get_Devise_Symbol());
        TVAA.setText("" + String.format(Locale.ENGLISH, "%.2f", (TVA)).replace(",", ".") + " " + Get_Devise_Symbol());
        TTCC.setText("" + String.format(Locale.ENGLISH, "%.2f", (TTC)).replace(",", ".") + " " + Get_Devise_Symbol());
    }

    /**
     * Decodes a quantity written as packs.fraction into whole packs and pieces. The fraction is a
     * share of a pack, so 2.5 with 12 per pack gives 2 packs and 6 pieces. With one piece per
     * pack, the fraction is kept to three decimals: 2.345 gives 2 and 0.345.
     */
    public void EnCoding_Qte(double Quantity, int colis) {
        // Casting to int drops the fraction, which is the pack count for positive quantities.
        double Temp_Pack = (int) (Quantity);
        double Qte_en_piece = (colis);
        double PRODUCT = (Quantity - Temp_Pack) * Qte_en_piece;
        PACK = Temp_Pack;
        // With one piece per pack the leftover is kept as a decimal; otherwise it is rounded to
        // whole pieces.
        if (colis == 1) {
            try {
                PIECE = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", (PRODUCT)).replace(",", "."));
            } catch (Exception e) {
                Toast.makeText(this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        } else {
            PIECE = (int) Math.round(PRODUCT);
        }
        // Rounding can reach a full pack, which is then carried. 1.99 with 10 per pack gives 9.9,
        // rounded to 10, so the result is 2 packs and 0 pieces.
        if (PIECE == Qte_en_piece) {
            PACK++;
            PIECE = 0;
        }
    }

    /**
     * Same decoding as EnCoding_Qte, written to PACK1 and PIECE1 so that callers holding PACK and
     * PIECE are not disturbed.
     */
    public void EnCoding_Qte2(double Quantity, int colis) {
        double Temp_Pack = (int) (Quantity);
        double Qte_en_piece = (colis);
        double PRODUCT = (Quantity - Temp_Pack) * Qte_en_piece;
        PACK1 = Temp_Pack;
        if (colis == 1) {
            try {
                PIECE1 = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", (PRODUCT)).replace(",", "."));
            } catch (Exception e) {
                Toast.makeText(this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        } else {
            PIECE1 = (int) Math.round(PRODUCT);
        }
        if (PIECE1 == Qte_en_piece) {
            PACK1++;
            PIECE1 = 0;
        }
    }

    /**
     * Returns the document date as dd/MM/yyyy for tickets and the PDF, without touching the date
     * field.
     */
    public String Get_Date_Text() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        final EditText doc_date = findViewById(R.id.inpute_date);
        Calendar calendar = Calendar.getInstance();
        int month2 = Mo - 1;
        calendar.set(Calendar.YEAR, (int) Ye);
        calendar.set(Calendar.MONTH, month2);
        calendar.set(Calendar.DAY_OF_MONTH, (int) Jo);
        return sdf.format(calendar.getTime());
    }

    /**
     * Builds the 80 mm text-mode ticket in the printer library's markup: [L] and [C] set each
     * line's alignment, and the tall font tag enlarges the company name. Product lines always
     * print; totals, payment kind and balances only print for a confirmed return.
     */
    public String GET_BILL_80() {
        DB db = new DB(this);
        DB_META BDD2 = new DB_META(this);
        final EditText doc_numb = findViewById(R.id.inpute_nreception);
        cls_client C = db.Get_Client(ID_CLT);
        cls_info_company my_cmp = BDD2.Get_Info_Company();
        cls_paiement TBL_Paiement = db.Get_Paiement_By_Operation(ID_Vente);
        String BILL_MSG = "";
        //Head Info
        BILL_MSG = "[C] <font size='tall'>" + my_cmp.getName() + "</font>" + "\n";
        // The rule lines are sized to the 80 mm paper used with the printer's 47 characters per
        // line.
        BILL_MSG = BILL_MSG + "[C]===============================================" + "\n";
        //Content Info
        BILL_MSG = BILL_MSG + "[L]" + getString(R.string.client) + C.getRs() + "\n";
        BILL_MSG = BILL_MSG + "[L]" + getString(R.string.operation) + getString(R.string.vente_item3) + " " + "\n";
        BILL_MSG = BILL_MSG + "[L]" + getString(R.string.txt_nbl) + doc_numb.getText().toString().trim() + " " + "\n";
        BILL_MSG = BILL_MSG + "[L]" + getString(R.string.date) + Get_Date_Text() + " " + "\n";
        BILL_MSG = BILL_MSG + "[L]" + getString(R.string.info_mobile1) + " : " + my_cmp.getMobile1() + "  " + "\n";
        BILL_MSG = BILL_MSG + "[L]" + getString(R.string.info_mobile2) + " : " + my_cmp.getMobile2() + "  " + "\n";
        //Lines
        BILL_MSG = BILL_MSG + "[L]-----------------------------------------------" + "\n";
        BILL_MSG = BILL_MSG + "[C]" + getString(R.string.stock_item1) + "         " + getString(R.string.tt_qte2) + "    " + getString(R.string.tt_pu) + "    " + getString(R.string.tt_total) + "    " + "\n";
        BILL_MSG = BILL_MSG + "[L]-----------------------------------------------" + "\n";
        // Each line prints its product name, then packs[pieces] times price equals the total after
        // discount and VAT from Coding_Lign2.
        for (int i = 0; i < ALL_Lign_Vente.size(); i++) {
            cls_produit P = db.Get_Produit(ALL_Lign_Vente.get(i).getId_produit());
            BILL_MSG = BILL_MSG + "[L]" + (i + 1) + ")" + P.getDes() + "\n";
            BILL_MSG = BILL_MSG + "[C]" + Coding_Lign2(ALL_Lign_Vente.get(i)) + "\n";
            BILL_MSG = BILL_MSG + "[L]-----------------------------------------------" + "\n";
        }
        BILL_MSG = BILL_MSG + "\n";
        // Totals come from the last Calcul_Paiement run, so they match what the screen shows.
        if (is_confirmer) {
            BILL_MSG = BILL_MSG + "[L]" + getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", (HT)) + " " + Get_Devise_Symbol() + "\n";
            BILL_MSG = BILL_MSG + "[L]" + getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", (Rms)) + " " + Get_Devise_Symbol() + "\n";
            BILL_MSG = BILL_MSG + "[L]" + getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", (TVA)) + " " + Get_Devise_Symbol() + "\n";
            BILL_MSG = BILL_MSG + "[L]" + getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", (TTC)) + " " + Get_Devise_Symbol() + "\n";
            BILL_MSG = BILL_MSG + "\n";
            // xx is the client balance before this return's date and order. yy starts from the
            // same figure and adds the payment value when it is a refund (type 6); a voucher (type
            // 4) leaves it unchanged.
            double xx = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            double yy = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            String Reglet_TXT = "";
            //Info Mode Paiement
            if (TBL_Paiement != null) {
                if (TBL_Paiement.getType_paiement() == 6) {
                    Reglet_TXT = getString(R.string.methode_retour1);
                    yy = yy + TBL_Paiement.getValeur();
                } else if (TBL_Paiement.getType_paiement() == 4) {
                    Reglet_TXT = getString(R.string.methode_retour3);
                }
            } else {
                Reglet_TXT = "";
            }
            BILL_MSG = BILL_MSG + "[L]" + getString(R.string.mode_paiement) + "  " + Reglet_TXT + "\n";
            BILL_MSG = BILL_MSG + "[L]" + getString(R.string.info_solde6) + "  " + String.format(Locale.ENGLISH, "%.2f", (xx)) + " " + Get_Devise_Symbol() + "\n";
            BILL_MSG = BILL_MSG + "[L]" + getString(R.string.info_solde4) + "  " + String.format(Locale.ENGLISH, "%.2f", (yy)) + " " + Get_Devise_Symbol() + "\n";
        }
        //Adr Footer
        BILL_MSG = BILL_MSG + "[L]-----------------------------------------------" + "\n";
        // The address and the footer each print only when their flag is 1. The closing rule
        // appears if at least one of them printed.
        if (my_cmp.getAdr_ok() == 1) {
            BILL_MSG = BILL_MSG + "[C]" + my_cmp.getAdr() + "\n";
        }
        if (my_cmp.getFooter_ok() == 1) {
            BILL_MSG = BILL_MSG + "[C]" + my_cmp.getFooter() + "\n";
        }
        if (my_cmp.getAdr_ok() == 1 || my_cmp.getFooter_ok() == 1) {
            BILL_MSG = BILL_MSG + "[L]-----------------------------------------------" + "\n";
        }
        // Two fixed closing lines are always printed.
        BILL_MSG = BILL_MSG + "[C]" + getString(R.string.devoloper_par) + "\n";
        BILL_MSG = BILL_MSG + "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n";
        BILL_MSG = BILL_MSG + "[L]-----------------------------------------------" + "\n";

        // Trailing newlines advance the paper past the last printed line.
        BILL_MSG = BILL_MSG + "\n\n ";
        return BILL_MSG;
    }

    /**
     * Same ticket as GET_BILL_80 for 56 mm paper, with shorter rules and header spacing to fit 31
     * characters per line.
     */
    public String GET_BILL_56() {
        DB db = new DB(this);
        DB_META BDD2 = new DB_META(this);
        final EditText doc_numb = findViewById(R.id.inpute_nreception);
        cls_client C = db.Get_Client(ID_CLT);
        cls_info_company my_cmp = BDD2.Get_Info_Company();
        cls_paiement TBL_Paiement = db.Get_Paiement_By_Operation(ID_Vente);
        String BILL_MSG = "";
        //Head Info
        BILL_MSG = "[C]<font size='tall'>" + my_cmp.getName() + "</font> " + "\n";
        BILL_MSG = BILL_MSG + "[C]===============================" + "\n";
        //Content Info
        BILL_MSG = BILL_MSG + "[L]" + getString(R.string.client) + C.getRs() + "\n";
        BILL_MSG = BILL_MSG + "[L]" + getString(R.string.operation) + getString(R.string.vente_item3) + " " + "\n";
        BILL_MSG = BILL_MSG + "[L]" + getString(R.string.txt_nbl) + doc_numb.getText().toString().trim() + " " + "\n";
        BILL_MSG = BILL_MSG + "[L]" + getString(R.string.date) + Get_Date_Text() + " " + "\n";
        BILL_MSG = BILL_MSG + "[L]" + getString(R.string.info_mobile1) + " : " + my_cmp.getMobile1() + "  " + "\n";
        BILL_MSG = BILL_MSG + "[L]" + getString(R.string.info_mobile2) + " : " + my_cmp.getMobile2() + "  " + "\n";
        //Lines
        BILL_MSG = BILL_MSG + "[L]-------------------------------" + "\n";
        BILL_MSG = BILL_MSG + "[C]" + getString(R.string.stock_item1) + "    " + getString(R.string.tt_qte2) + "  " + getString(R.string.tt_pu) + "  " + getString(R.string.tt_total) + "  " + "\n";
        // The header is followed by a blank line before the rule.
        BILL_MSG = BILL_MSG + "\n [L]-------------------------------" + "\n";
        for (int i = 0; i < ALL_Lign_Vente.size(); i++) {
            cls_produit P = db.Get_Produit(ALL_Lign_Vente.get(i).getId_produit());
            BILL_MSG = BILL_MSG + "[L]" + (i + 1) + ")" + P.getDes() + "\n";
            BILL_MSG = BILL_MSG + "[C]" + Coding_Lign2(ALL_Lign_Vente.get(i)) + "\n";
            BILL_MSG = BILL_MSG + "[L]-------------------------------" + "\n";

        }
        BILL_MSG = BILL_MSG + "\n";
        if (is_confirmer) {
            BILL_MSG = BILL_MSG + "[L]" + getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", (HT)) + " " + Get_Devise_Symbol() + "\n";
            BILL_MSG = BILL_MSG + "[L]" + getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", (Rms)) + " " + Get_Devise_Symbol() + "\n";
            BILL_MSG = BILL_MSG + "[L]" + getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", (TVA)) + " " + Get_Devise_Symbol() + "\n";
            BILL_MSG = BILL_MSG + "[L]" + getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", (TTC)) + " " + Get_Devise_Symbol() + "\n";
            BILL_MSG = BILL_MSG + "\n";
            double xx = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            double yy = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            String Reglet_TXT = "";
            //Info Mode Paiement
            if (TBL_Paiement != null) {
                if (TBL_Paiement.getType_paiement() == 6) {
                    Reglet_TXT = getString(R.string.methode_retour1);
                    yy = yy + TBL_Paiement.getValeur();
                } else if (TBL_Paiement.getType_paiement() == 4) {
                    Reglet_TXT = getString(R.string.methode_retour3);
                }
            } else {
                Reglet_TXT = "";
            }
            BILL_MSG = BILL_MSG + "[L]" + getString(R.string.mode_paiement) + "  " + Reglet_TXT + "\n";
            BILL_MSG = BILL_MSG + "[L]" + getString(R.string.info_solde6) + "  " + String.format(Locale.ENGLISH, "%.2f", (xx)) + " " + Get_Devise_Symbol() + "\n";
            BILL_MSG = BILL_MSG + "[L]" + getString(R.string.info_solde4) + "  " + String.format(Locale.ENGLISH, "%.2f", (yy)) + " " + Get_Devise_Symbol() + "\n";
        }
        BILL_MSG = BILL_MSG + "[L]-------------------------------" + "\n";
        if (my_cmp.getAdr_ok() == 1) {
            BILL_MSG = BILL_MSG + "[C]" + my_cmp.getAdr() + "\n";
        }
        if (my_cmp.getFooter_ok() == 1) {
            BILL_MSG = BILL_MSG + "[C]" + my_cmp.getFooter() + "\n";
        }
        if (my_cmp.getAdr_ok() == 1 || my_cmp.getFooter_ok() == 1) {
            BILL_MSG = BILL_MSG + "[L] -------------------------------" + "\n";
        }
        BILL_MSG = BILL_MSG + "[C]" + getString(R.string.devoloper_par) + "\n";
        BILL_MSG = BILL_MSG + "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n";
        BILL_MSG = BILL_MSG + "[L]-------------------------------" + "\n";
        BILL_MSG = BILL_MSG + "\n\n ";
        return BILL_MSG;
    }

    /**
     * Builds the 80 mm ticket as a list for the image print mode. Position 1 becomes a
     * side-aligned image, 2 a centred image and 3 plain text in Send_Print_Img88. Direction marks
     * from Unicode_Format_Map are put before each fragment so that Arabic and Latin text render in
     * order.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array() {
        ArrayList<cls_obj_print> Z = new ArrayList<>();
        DB db = new DB(this);
        DB_META BDD2 = new DB_META(this);
        final EditText doc_numb = findViewById(R.id.inpute_nreception);
        cls_client C = db.Get_Client(ID_CLT);
        cls_info_company my_cmp = BDD2.Get_Info_Company();
        cls_paiement TBL_Paiement = db.Get_Paiement_By_Operation(ID_Vente);
        //Head Info
        Z.add(new cls_obj_print(3, "\n"));
        // The company name is centred and rendered as an image.
        Z.add(new cls_obj_print(2, "" + my_cmp.getName()));
        Z.add(new cls_obj_print(3, "==============================================="));
        //Content Info
        Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.client) + C.getRs()));
        // Header fields use position 1, printed as side-aligned images whose side depends on the
        // language.
        Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.operation) + getString(R.string.vente_item3)));
        Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + doc_numb.getText().toString().trim()));
        Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date_Text()));
        Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : " + Unicode_Format_Map.get(Lang) + my_cmp.getMobile1()));
        Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : " + Unicode_Format_Map.get(Lang) + my_cmp.getMobile2()));
        //Lines
        Z.add(new cls_obj_print(3, "-----------------------------------------------"));
        Z.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.Produit1) + "     -   " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_qte2) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_pu) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_total) + "   "));
        Z.add(new cls_obj_print(3, "-----------------------------------------------"));
        // Product names are side-aligned. The quantity-price-total text from Coding_Lign2 is
        // centred.
        for (int i = 0; i < ALL_Lign_Vente.size(); i++) {
            cls_produit P = db.Get_Produit(ALL_Lign_Vente.get(i).getId_produit());
            Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + (i + 1) + ")" + P.getDes()));
            Z.add(new cls_obj_print(2, Coding_Lign2(ALL_Lign_Vente.get(i))));
            Z.add(new cls_obj_print(3, "-----------------------------------------------"));
        }
        // The totals and balance block appears only for a confirmed return.
        if (is_confirmer) {
            Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", (HT)) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", (Rms)) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", (TVA)) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", (TTC)) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            Z.add(new cls_obj_print(3, "\n"));
            // yy is the recorded payment value, 0 when there is no payment.
            double yy = 0, xx = 0;
            if (TBL_Paiement != null) {
                yy = TBL_Paiement.getValeur();
            }
            xx = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            // Balance after this return: xx minus the part of TTC not paid out. With xx 500 and
            // TTC 120, a 120 refund leaves 500, while no payment gives 380.
            double Solde_Client = xx - (TTC - yy);
            Z.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.info_solde6) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", (xx)) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            Z.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.info_solde5) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", (yy)) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            Z.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.info_solde4) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", (Solde_Client)) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
        }
        //Adr Footer
        Z.add(new cls_obj_print(3, "-----------------------------------------------"));
        if (my_cmp.getAdr_ok() == 1) {
            Z.add(new cls_obj_print(2, my_cmp.getAdr()));
        }
        if (my_cmp.getFooter_ok() == 1) {
            Z.add(new cls_obj_print(2, my_cmp.getFooter()));
        }
        if (my_cmp.getAdr_ok() == 1 || my_cmp.getFooter_ok() == 1) {
            Z.add(new cls_obj_print(3, "-----------------------------------------------"));
        }

        // The two credit lines are joined with a direction mark before each part.
        String XXX = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4);
        Z.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        Z.add(new cls_obj_print(2, XXX));
        Z.add(new cls_obj_print(3, "-----------------------------------------------"));

        return Z;
    }

    /**
     * Same list as GET_BILL_80_Array with 31-character rules for 56 mm paper, plus one extra rule
     * after the lines.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array() {
        ArrayList<cls_obj_print> Z = new ArrayList<>();
        DB db = new DB(this);
        DB_META BDD2 = new DB_META(this);
        final EditText doc_numb = findViewById(R.id.inpute_nreception);
        cls_client C = db.Get_Client(ID_CLT);
        cls_info_company my_cmp = BDD2.Get_Info_Company();
        cls_paiement TBL_Paiement = db.Get_Paiement_By_Operation(ID_Vente);
        //Head Info
        Z.add(new cls_obj_print(3, "\n"));
        Z.add(new cls_obj_print(2, "" + my_cmp.getName()));
        Z.add(new cls_obj_print(3, "==============================="));
        //Content Info
        Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.client) + C.getRs()));
        Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.operation) + getString(R.string.vente_item3)));
        Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + doc_numb.getText().toString().trim()));
        Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date_Text()));
        Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : " + Unicode_Format_Map.get(Lang) + my_cmp.getMobile1()));
        Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : " + Unicode_Format_Map.get(Lang) + my_cmp.getMobile2()));
        //Lines
        Z.add(new cls_obj_print(3, "-------------------------------"));
        Z.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.Produit1) + "  -  " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_qte2) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_pu) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_total) + "  "));
        Z.add(new cls_obj_print(3, "-------------------------------"));
        for (int i = 0; i < ALL_Lign_Vente.size(); i++) {
            cls_produit P = db.Get_Produit(ALL_Lign_Vente.get(i).getId_produit());
            Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + (i + 1) + ")" + P.getDes()));
            Z.add(new cls_obj_print(2, Coding_Lign2(ALL_Lign_Vente.get(i))));
            Z.add(new cls_obj_print(3, "-------------------------------"));
        }
        // This rule follows the last line's own rule, so the product block ends with two rules.
        Z.add(new cls_obj_print(3, "-------------------------------"));
        if (is_confirmer) {
            Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", (HT)) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", (Rms)) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", (TVA)) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            Z.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", (TTC)) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            Z.add(new cls_obj_print(3, "\n"));
            double yy = 0, xx = 0;
            if (TBL_Paiement != null) {
                yy = TBL_Paiement.getValeur();
            }
            xx = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            double Solde_Client = xx - (TTC - yy);
            Z.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.info_solde6) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", (xx)) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            Z.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.info_solde5) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", (yy)) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            Z.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang) + getString(R.string.info_solde4) + "  " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", (Solde_Client)) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
        }
        //Adr Footer
        Z.add(new cls_obj_print(3, "-------------------------------"));
        if (my_cmp.getAdr_ok() == 1) {
            Z.add(new cls_obj_print(2, my_cmp.getAdr()));
        }
        if (my_cmp.getFooter_ok() == 1) {
            Z.add(new cls_obj_print(2, my_cmp.getFooter()));
        }
        if (my_cmp.getAdr_ok() == 1 || my_cmp.getFooter_ok() == 1) {
            Z.add(new cls_obj_print(3, "-------------------------------"));
        }

        String XXX = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4);
        Z.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        Z.add(new cls_obj_print(2, XXX));
        Z.add(new cls_obj_print(3, "-------------------------------"));

        return Z;
    }

    /**
     * Formats one line as quantity, times price, equals total. The total is packs and pieces in
     * units times pu, less the line discount, plus VAT. Quantity 2.5 with 12 per pack at 1.00, no
     * discount and 20 percent VAT gives "2[6] * 1.00 = 36.00".
     */
    public String Coding_Lign2(cls_mouvement LIGG) {
        double PACK = (int) (LIGG.getQte());
        double Qte_en_piece = (LIGG.getColisage());
        double PRODUCT = (LIGG.getQte() - PACK) * Qte_en_piece;
        double PIECE = 0;
        // Same decoding as EnCoding_Qte but kept local, so the shared PACK and PIECE fields are
        // left untouched; a parse failure counts as no pieces.
        if (LIGG.getColisage() == 1) {
            try {
                PIECE = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", (PRODUCT)).replace(",", "."));
            } catch (Exception e) {
                PIECE = 0;
            }
        } else {
            PIECE = (int) Math.round(PRODUCT);
        }
        // A leftover that rounds to a whole pack is carried into packs.
        if (PIECE == Qte_en_piece) {
            PACK++;
            PIECE = 0;
        }
        String str = "";
        if (LIGG.getColisage() == 1) {
            str = "" + String.format(Locale.ENGLISH, "%.3f", LIGG.getQte()).replace(",", ".");
        } else {
            // Loose items show the quantity with three decimals. Packed items show packs and
            // pieces in brackets.
            if (PACK == 0 && PIECE == 0) {
                str = "" + 0 + "[" + 0 + "]";
            } else {
                str = "" + (int) PACK + "[" + (int) PIECE + "]";
            }
        }
        double TVA_TMp = 0;
        double REM_TMp = 0;
        // Discount is taken before VAT, so VAT is charged on the discounted amount.
        double TOT = (LIGG.getColisage() * PACK + PIECE) * LIGG.getPu();
        if (LIGG.getRemise() > 0) {
            REM_TMp = (LIGG.getRemise() * TOT) / 100;
        }
        TOT = TOT - REM_TMp;
        if (LIGG.getTva() > 0) {
            TVA_TMp = (LIGG.getTva() * TOT) / 100;
        }
        TOT = TOT + TVA_TMp;
        str = str + " * " + String.format(Locale.ENGLISH, "%.2f", (LIGG.getPu())).replace(",", ".") + " = " + String.format(Locale.ENGLISH, "%.2f", (TOT)).replace(",", ".");
        return str;
    }

    /**
     * Appends one HTML table row per line to ALL_ROW, with code, name, quantity, unit, price, VAT
     * rate, discount rate and total after discount and VAT. It never empties ALL_ROW, so callers
     * must clear it first.
     */
    public void Get_ALL_PDF_Row() {
        for (int i = 0; i < ALL_Lign_Vente.size(); i++) {
            DB myBDD = new DB(this);
            cls_produit P = myBDD.Get_Produit(ALL_Lign_Vente.get(i).getId_produit());
            // The unit name comes from the product's unit category. Products with more than one
            // piece per pack add the pack size, giving for example unit[12].
            String uniter = myBDD.Get_Cat_Uniter(P.getId_cat_u());
            if (P.getColisage() > 1) {
                uniter = uniter + "[" + P.getColisage() + "]";
            }
            // This decoding uses DB's EnCoding_Qte2, which returns its result as an object rather
            // than through fields.
            cls_obj_qte QTE = myBDD.EnCoding_Qte2(ALL_Lign_Vente.get(i).getQte(), ALL_Lign_Vente.get(i).getColisage());
            double TOT = QTE.getPACK() * ALL_Lign_Vente.get(i).getColisage() + QTE.getPIECE();
            double PRIX_UNTIRE = TOT * ALL_Lign_Vente.get(i).getPu();
            //trouver le total après remise
            double REMISE_LIGNE = 0;
            if (ALL_Lign_Vente.get(i).getRemise() > 0) {
                REMISE_LIGNE = ((PRIX_UNTIRE * ALL_Lign_Vente.get(i).getRemise()) / 100);
            }
            PRIX_UNTIRE = PRIX_UNTIRE - REMISE_LIGNE;
            double TVA_LIGNE = 0;
            if (ALL_Lign_Vente.get(i).getTva() > 0) {
                TVA_LIGNE = ((PRIX_UNTIRE * ALL_Lign_Vente.get(i).getTva()) / 100);
            }
            PRIX_UNTIRE = PRIX_UNTIRE + TVA_LIGNE;
            String T = "" + String.format(Locale.ENGLISH, "%.2f", (PRIX_UNTIRE)).replace(",", ".");
            //Print Lign in PDF
            String quantity_string;
            if (ALL_Lign_Vente.get(i).getColisage() == 1) {
                quantity_string = "" + String.format(Locale.ENGLISH, "%.3f", (ALL_Lign_Vente.get(i).getQte())).replace(",", ".");
            } else {
                quantity_string = "" + (int) QTE.getPACK() + "-[" + (int) QTE.getPIECE() + "]";
            }
            // The quantity and unit cells start with the left-to-right mark, so numbers keep their
            // order in an rtl page.
            String Lign_BL = "<tr>";
            Lign_BL = Lign_BL + "<td>" + P.getCode() + "</td>";
            Lign_BL = Lign_BL + "<td>" + P.getDes() + "</td>";
            Lign_BL = Lign_BL + "<td>" + Unicode_Format_Map.get("fr") + quantity_string + "</td>";
            Lign_BL = Lign_BL + "<td>" + Unicode_Format_Map.get("fr") + uniter + "</td>";
            Lign_BL = Lign_BL + "<td>" + String.format(Locale.ENGLISH, "%.2f", (ALL_Lign_Vente.get(i).getPu())) + "</td>";
            Lign_BL = Lign_BL + "<td>" + String.format(Locale.ENGLISH, "%.2f", (ALL_Lign_Vente.get(i).getTva())) + "</td>";
            Lign_BL = Lign_BL + "<td>" + String.format(Locale.ENGLISH, "%.2f", (ALL_Lign_Vente.get(i).getRemise())) + "</td>";
            Lign_BL = Lign_BL + "<td>" + T + "</td>";
            Lign_BL = Lign_BL + "</tr>";
            // Rows are appended in list order, the same order as the screen and the tickets.
            ALL_ROW = ALL_ROW + Lign_BL;

        }

    }

    /**
     * Builds a PDF of the return from invoice template 11 held in DB_INVOICE. Every placeholder is
     * replaced with text, the lines are inserted as table rows, and the HTML is rendered to a
     * file. On success the file is opened in pdf_viewer2, and errors show as toasts.
     */
    public void This_R_Vente_TO_PDF() {
        DB_INVOICE BDD1 = new DB_INVOICE(this);
        DB db = new DB(this);
        DB_META BDD2 = new DB_META(this);
        cls_client C = db.Get_Client(ID_CLT);
        cls_info_company my_cmp = BDD2.Get_Info_Company();
        cls_operation temp_ope = db.Get_Operation_Depot(ID_Vente);
        cls_paiement TBL_Paiement = db.Get_Paiement_By_Operation(ID_Vente);
        String body_string = "";
        // The template is HTML with named placeholders. String.replace swaps every occurrence of
        // each one.
        body_string = BDD1.GET_INVOICE(11);
        try {
            //Text direction
            if (Lang.equals("ar")) {
                // The page direction follows the app language.
                body_string = body_string.replace("XXX_DIR", "rtl");
            } else {
                body_string = body_string.replace("XXX_DIR", "ltr");
            }
            //Header
            body_string = body_string.replace("header_text1", my_cmp.getName());
            // Each header field starts with the language's direction mark, so labels and values
            // read in the right order.
            body_string = body_string.replace("header_text2", "" + Unicode_Format_Map.get(Lang) + getString(R.string.client) + C.getRs());
            body_string = body_string.replace("header_text3", "" + Unicode_Format_Map.get(Lang) + getString(R.string.operation) + " " + getString(R.string.vente_item3));
            body_string = body_string.replace("header_text4", "" + Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + temp_ope.getNBon());
            body_string = body_string.replace("header_text5", "" + Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date_Text());
            body_string = body_string.replace("header_text6", "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : " + my_cmp.getMobile1());
            body_string = body_string.replace("header_text7", "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : " + my_cmp.getMobile2());
            //Table titles
            body_string = body_string.replace("tb_tit1", "" + getString(R.string.info_code));
            body_string = body_string.replace("tb_tit2", "" + getString(R.string.Produit3));
            body_string = body_string.replace("tb_tit3", "" + getString(R.string.tt_qte2));
            body_string = body_string.replace("tb_tit4", "" + getString(R.string.alert_uniter));
            body_string = body_string.replace("tb_tit5", "" + getString(R.string.tt_pu));
            body_string = body_string.replace("tb_tit6", "" + getString(R.string.tva3));
            body_string = body_string.replace("tb_tit7", "" + getString(R.string.remise4));
            body_string = body_string.replace("tb_tit8", "" + getString(R.string.total2));
            // Cleared before rebuilding, so a second export does not repeat the rows.
            ALL_ROW = "";
            Get_ALL_PDF_Row();

            // All rows go in at once through the table's row placeholder.
            body_string = body_string.replace("nabil", ALL_ROW);
            //Footer
            body_string = body_string.replace("footer_text1", "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "  " + String.format(Locale.ENGLISH, "%.2f", (HT)) + " " + Get_Devise_Symbol());
            body_string = body_string.replace("footer_text2", "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "  " + String.format(Locale.ENGLISH, "%.2f", (Rms)) + " " + Get_Devise_Symbol());
            body_string = body_string.replace("footer_text3", "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "  " + String.format(Locale.ENGLISH, "%.2f", (TVA)) + " " + Get_Devise_Symbol());
            body_string = body_string.replace("footer_text4", "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "  " + String.format(Locale.ENGLISH, "%.2f", (TTC)) + " " + Get_Devise_Symbol());
            // Same balance rule as the text tickets: xx before this return, yy raised by the
            // refund value for a type 6 payment.
            double xx = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            double yy = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLT, ID_Vente, Ye, Mo, Jo);
            String Reglet_TXT = "";
            //Info Mode Paiement
            if (TBL_Paiement != null) {
                if (TBL_Paiement.getType_paiement() == 6) {
                    Reglet_TXT = getString(R.string.methode_retour1);
                    yy = yy + TBL_Paiement.getValeur();
                } else if (TBL_Paiement.getType_paiement() == 4) {
                    Reglet_TXT = getString(R.string.methode_retour3);
                }
            } else {
                Reglet_TXT = "";
            }
            //Solde client
            body_string = body_string.replace("footer_text5", "" + Unicode_Format_Map.get(Lang) + getString(R.string.mode_paiement) + Reglet_TXT);
            body_string = body_string.replace("footer_text6", "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_solde6) + "  " + String.format(Locale.ENGLISH, "%.2f", (xx)) + " " + Get_Devise_Symbol());
            body_string = body_string.replace("footer_text7", "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_solde4) + "  " + String.format(Locale.ENGLISH, "%.2f", (yy)) + " " + Get_Devise_Symbol());
            String ANA = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par) + " <br> " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4);
            // Address and footer are joined with a line break only when both are enabled. With
            // only one enabled, that one appears alone.
            String Info_Header_PDF = "";
            if (my_cmp.getAdr_ok() == 1) {
                Info_Header_PDF = Info_Header_PDF + my_cmp.getAdr();
            }
            if (my_cmp.getAdr_ok() == 1 && my_cmp.getFooter_ok() == 1) {
                Info_Header_PDF = Info_Header_PDF + " <br> ";
            }

            if (my_cmp.getFooter_ok() == 1) {
                Info_Header_PDF = Info_Header_PDF + my_cmp.getFooter();
            }
            body_string = body_string.replace("footer_text8", Info_Header_PDF);
            body_string = body_string.replace("footer_text9", ANA);
            // A random UUID gives each export its own file, so earlier PDFs are not overwritten.
            String Name_File = "BL_Retour_Vente_" + UUID.randomUUID().toString();
            // The file is written in the app's private databases folder. The viewer gets only the
            // base name without .pdf.
            String MY_PDF_PATH = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
            File myFile = new File(MY_PDF_PATH);
            // Rendering is asynchronous. The viewer opens from onSuccess, and this method returns
            // before the file exists.
            PDFUtil.generatePDFFromHTML(getApplicationContext(), myFile, body_string, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    Intent intent = new Intent(add_retour_vente.this, pdf_viewer2.class);
                    intent.putExtra("name_pdf", Name_File);
                    intent.putExtra("type_pdf", "BL_Retour_Vente");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception e) {
                    FancyToast.makeText(add_retour_vente.this, "!! " + e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            });
        } catch (Exception e) {
            FancyToast.makeText(add_retour_vente.this, "" + "!! " + e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }

    // Splits the fields into fixed-width columns for an 80mm ticket
    public void Get_Text_Align_To_Print_80(String P_DES, String qte, String pu, String total) {
        ArrayList<String> ALL_L_PRD = new ArrayList<>();
        ArrayList<String> ALL_L_PU = new ArrayList<>();
        ArrayList<String> ALL_Qte = new ArrayList<>();
        ArrayList<String> ALL_T_TOT = new ArrayList<>();
        BILL_Array = new ArrayList<>();
        // Column widths for 80 mm are 18 for the name, 8 for quantity, 6 for price and 10 for
        // total.
        int Jump_Limit = 18;
        int start = 0;
        int end = Jump_Limit;
        String str_temp = "";
        // Text longer than a column is cut into chunks of Jump_Limit characters, and the last
        // chunk is padded from ALL_VIDS by its shortfall. A 40-character name gives chunks 0 to 18
        // and 18 to 36, then 36 to 40 padded with ALL_VIDS.get(14).
        while (start < P_DES.length()) {
            if (end <= P_DES.length()) {
                str_temp = P_DES.substring(start, end);
                ALL_L_PRD.add(str_temp);
            } else {
                // MM is at most Jump_Limit minus 1, which stays inside the 20 padding entries.
                int MM = end - (P_DES.length());
                str_temp = P_DES.substring(start, P_DES.length()) + ALL_VIDS.get(MM);
                ALL_L_PRD.add(str_temp);
            }
            start = start + Jump_Limit;
            end = end + Jump_Limit;
        }
        //Qte
        int Jump_Limit2 = 8;
        int start2 = 0;
        int end2 = Jump_Limit2;
        String str_temp2 = "";
        while (start2 < qte.length()) {
            if (end2 <= qte.length()) {
                str_temp2 = qte.substring(start2, end2);
                ALL_Qte.add(str_temp2);
            } else {
                int MM = end2 - (qte.length());
                str_temp2 = qte.substring(start2, qte.length()) + ALL_VIDS.get(MM);
                ALL_Qte.add(str_temp2);
            }
            start2 = start2 + Jump_Limit2;
            end2 = end2 + Jump_Limit2;
        }
        //Pu
        int Jump_Limit3 = 6;
        int start3 = 0;
        int end3 = Jump_Limit3;
        String str_temp3 = "";
        while (start3 < pu.length()) {
            if (end3 <= pu.length()) {
                str_temp3 = pu.substring(start3, end3);
                ALL_L_PU.add(str_temp3);
            } else {
                int MM = end3 - (pu.length());
                str_temp3 = pu.substring(start3, pu.length()) + ALL_VIDS.get(MM);
                ALL_L_PU.add(str_temp3);
            }
            start3 = start3 + Jump_Limit3;
            end3 = end3 + Jump_Limit3;
        }
        //Total
        int Jump_Limit4 = 10;
        int start4 = 0;
        int end4 = Jump_Limit4;
        String str_temp4 = "";
        while (start4 < total.length()) {
            if (end4 <= total.length()) {
                str_temp4 = total.substring(start4, end4);
                ALL_T_TOT.add(str_temp4);
            } else {
                int MM = end4 - (total.length());
                str_temp4 = total.substring(start4, total.length()) + ALL_VIDS.get(MM);
                ALL_T_TOT.add(str_temp4);
            }
            start4 = start4 + Jump_Limit4;
            end4 = end4 + Jump_Limit4;
        }

        // The printed row count is that of the column with the most chunks. Shorter columns get
        // blank cells on the extra rows.
        int Max_Lign_Nmb = ALL_Qte.size();
        if (ALL_T_TOT.size() > Max_Lign_Nmb) {
            Max_Lign_Nmb = ALL_T_TOT.size();
        }
        if (ALL_L_PRD.size() > Max_Lign_Nmb) {
            Max_Lign_Nmb = ALL_L_PRD.size();
        }
        if (ALL_L_PU.size() > Max_Lign_Nmb) {
            Max_Lign_Nmb = ALL_L_PU.size();
        }
        int My_Start = 0;
        while (My_Start < Max_Lign_Nmb) {
            // Each cell starts as padding and is replaced when its column has a chunk for this
            // row.
            String elm_p = ALL_VIDS.get(18);
            String elm_qte = ALL_VIDS.get(8);
            String elm_pu = ALL_VIDS.get(6);
            String elm_tot = ALL_VIDS.get(10);

            if (My_Start < ALL_L_PRD.size()) {
                elm_p = ALL_L_PRD.get(My_Start);
            }
            if (My_Start < ALL_Qte.size()) {
                elm_qte = ALL_Qte.get(My_Start);
            }
            if (My_Start < ALL_L_PU.size()) {
                elm_pu = ALL_L_PU.get(My_Start);
            }
            if (My_Start < ALL_T_TOT.size()) {
                elm_tot = ALL_T_TOT.get(My_Start);
            }
            // A row whose cells are all blank is skipped, so an empty field adds no line.
            if (!elm_p.trim().equals("") || !elm_qte.trim().equals("") || !elm_pu.trim().equals("") || !elm_tot.trim().equals("")) {

                // The row starts with the language's direction mark and puts two spaces after the
                // name column.
                String Printet_Sp_Lign = Unicode_Format_Map.get(Lang) + elm_p + "  " + elm_qte + " " + elm_pu + " " + elm_tot;
                Content_BILL = Content_BILL + "\n" + "[L]" + Printet_Sp_Lign;
                BILL_Array.add(Printet_Sp_Lign);
            }
            My_Start++;
        }
    }

    // Splits the fields into fixed-width columns for a 56mm ticket
    public void Get_Text_Align_To_Print_56(String P_DES, String qte, String pu, String total) {
        ArrayList<String> ALL_L_PRD = new ArrayList<>();
        ArrayList<String> ALL_puu = new ArrayList<>();
        ArrayList<String> ALL_Qte = new ArrayList<>();
        ArrayList<String> ALL_T_TOT = new ArrayList<>();
        BILL_Array = new ArrayList<>();
        // Column widths for 56 mm are 12 for the name, 5 for quantity, 4 for price and 7 for
        // total. The rest works as in the 80 mm version.
        int Jump_Limit = 12;
        int start = 0;
        int end = Jump_Limit;
        String str_temp = "";
        while (start < P_DES.length()) {
            if (end <= P_DES.length()) {
                str_temp = P_DES.substring(start, end);
                ALL_L_PRD.add(str_temp);
            } else {
                int MM = end - (P_DES.length());
                str_temp = P_DES.substring(start, P_DES.length()) + ALL_VIDS.get(MM);
                ALL_L_PRD.add(str_temp);
            }
            start = start + Jump_Limit;
            end = end + Jump_Limit;
        }
        //Qte
        int Jump_Limit2 = 5;
        int start2 = 0;
        int end2 = Jump_Limit2;
        String str_temp2 = "";
        while (start2 < qte.length()) {
            if (end2 <= qte.length()) {
                str_temp2 = qte.substring(start2, end2);
                ALL_Qte.add(str_temp2);
            } else {
                int MM = end2 - (qte.length());
                str_temp2 = qte.substring(start2, qte.length()) + ALL_VIDS.get(MM);
                ALL_Qte.add(str_temp2);
            }
            start2 = start2 + Jump_Limit2;
            end2 = end2 + Jump_Limit2;
        }
        //Pu
        int Jump_Limit3 = 4;
        int start3 = 0;
        int end3 = Jump_Limit3;
        String str_temp3 = "";
        while (start3 < pu.length()) {
            if (end3 <= pu.length()) {
                str_temp3 = pu.substring(start3, end3);
                ALL_puu.add(str_temp3);
            } else {
                int MM = end3 - (pu.length());
                str_temp3 = pu.substring(start3, pu.length()) + ALL_VIDS.get(MM);
                ALL_puu.add(str_temp3);
            }
            start3 = start3 + Jump_Limit3;
            end3 = end3 + Jump_Limit3;
        }
        //Total
        int Jump_Limit4 = 7;
        int start4 = 0;
        int end4 = Jump_Limit4;
        String str_temp4 = "";
        while (start4 < total.length()) {
            if (end4 <= total.length()) {
                str_temp4 = total.substring(start4, end4);
                ALL_T_TOT.add(str_temp4);
            } else {
                int MM = end4 - (total.length());
                str_temp4 = total.substring(start4, total.length()) + ALL_VIDS.get(MM);
                ALL_T_TOT.add(str_temp4);
            }
            start4 = start4 + Jump_Limit4;
            end4 = end4 + Jump_Limit4;
        }

        int Max_Lign_Nmb = ALL_Qte.size();
        if (ALL_T_TOT.size() > Max_Lign_Nmb) {
            Max_Lign_Nmb = ALL_T_TOT.size();
        }
        if (ALL_L_PRD.size() > Max_Lign_Nmb) {
            Max_Lign_Nmb = ALL_L_PRD.size();
        }
        if (ALL_puu.size() > Max_Lign_Nmb) {
            Max_Lign_Nmb = ALL_puu.size();
        }
        int My_Start = 0;
        while (My_Start < Max_Lign_Nmb) {
            String elm_p = ALL_VIDS.get(12);
            String elm_qte = ALL_VIDS.get(5);
            String elm_puu = ALL_VIDS.get(4);
            String elm_tot = ALL_VIDS.get(7);

            if (My_Start < ALL_L_PRD.size()) {
                elm_p = ALL_L_PRD.get(My_Start);
            }
            if (My_Start < ALL_Qte.size()) {
                elm_qte = ALL_Qte.get(My_Start);
            }
            if (My_Start < ALL_puu.size()) {
                elm_puu = ALL_puu.get(My_Start);
            }
            if (My_Start < ALL_T_TOT.size()) {
                elm_tot = ALL_T_TOT.get(My_Start);
            }
            if (!elm_p.trim().equals("") || !elm_qte.trim().equals("") || !elm_puu.trim().equals("") || !elm_tot.trim().equals("")) {
                String Printet_Sp_Lign = Unicode_Format_Map.get(Lang) + elm_p + "  " + elm_qte + " " + elm_puu + " " + elm_tot;
                Content_BILL = Content_BILL + "\n" + "[L]" + Printet_Sp_Lign;
                BILL_Array.add(Printet_Sp_Lign);
            }
            My_Start++;
        }

    }

    /**
     * Rebuilds the whole lines list from ALL_Lign_Vente. For each line it computes the total after
     * discount and VAT, fills a row view, and feeds the ticket aligner. Each row gets a delete
     * button and an edit click bound to its index. Any change to ALL_Lign_Vente must be followed
     * by a call here so the indexes in the handlers stay valid.
     */
    public void Show_All_Lign_Retour_Vente() {
        LinearLayout content = findViewById(R.id.data_view);
        // Old rows and their index-bound handlers are dropped before new ones are made.
        content.removeAllViews();
        Content_BILL = "";
        for (int i = 0; i < ALL_Lign_Vente.size(); i++) {
            LayoutInflater inflater_Temp = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view_Temp = inflater_Temp.inflate(R.layout.item_lign, null);
            LinearLayout z = view_Temp.findViewById(R.id.content);
            TextView p = view_Temp.findViewById(R.id.txt);
            TextView mq = view_Temp.findViewById(R.id.txtqte);
            TextView pu = view_Temp.findViewById(R.id.txtpu);
            TextView t = view_Temp.findViewById(R.id.txttot);
            ImageView img = view_Temp.findViewById(R.id.btn_sup);
            // Rows alternate between two backgrounds by even and odd index, and the last row uses
            // its own pair.
            if (i + 1 == ALL_Lign_Vente.size()) {
                if (i % 2 == 0) {
                    z.setBackground(getDrawable(R.drawable.bac33));
                } else {
                    z.setBackground(getDrawable(R.drawable.bac34));
                }
            } else {
                if (i % 2 == 0) {
                    z.setBackground(getDrawable(R.drawable.dotteds_line2));
                } else {
                    z.setBackground(getDrawable(R.drawable.dotteds_line));
                }
            }
            // EnCoding_Qte2 feeds the price and EnCoding_Qte below feeds the text, so the two
            // decodings do not overwrite each other.
            EnCoding_Qte2(ALL_Lign_Vente.get(i).getQte(), ALL_Lign_Vente.get(i).getColisage());
            double TOT2 = (PACK1 * ALL_Lign_Vente.get(i).getColisage()) + PIECE1;
            double PRIX_UNTIRE = TOT2 * ALL_Lign_Vente.get(i).getPu();
            //trouver le total après remise
            double REMISE_LIGNE = 0;
            if (ALL_Lign_Vente.get(i).getRemise() > 0) {
                REMISE_LIGNE = ((PRIX_UNTIRE * ALL_Lign_Vente.get(i).getRemise()) / 100);
            }
            PRIX_UNTIRE = PRIX_UNTIRE - REMISE_LIGNE;
            double TVA_LIGNE = 0;
            if (ALL_Lign_Vente.get(i).getTva() > 0) {
                TVA_LIGNE = ((PRIX_UNTIRE * ALL_Lign_Vente.get(i).getTva()) / 100);
            }
            PRIX_UNTIRE = PRIX_UNTIRE + TVA_LIGNE;
            // The row total includes the line's discount and VAT but not the global discount,
            // which only appears in the totals.
            EnCoding_Qte(ALL_Lign_Vente.get(i).getQte(), ALL_Lign_Vente.get(i).getColisage());
            //Get Product
            DB myBDD = new DB(this);
            cls_produit ALL_PROD = myBDD.Get_Produit(ALL_Lign_Vente.get(i).getId_produit());
            p.setText("" + ALL_PROD.getDes());
            pu.setText("" + String.format(Locale.ENGLISH, "%.2f", (ALL_Lign_Vente.get(i).getPu())).replace(",", "."));
            t.setText("" + String.format(Locale.ENGLISH, "%.2f", (PRIX_UNTIRE)).replace(",", "."));
            // Loose items show three decimals. Packed items show packs[pieces], so 2.5 with 12 per
            // pack reads 2[6].
            if (ALL_Lign_Vente.get(i).getColisage() == 1) {
                mq.setText("" + String.format(Locale.ENGLISH, "%.3f", (ALL_Lign_Vente.get(i).getQte())).replace(",", "."));
            } else {
                if (PACK == 0 && PIECE == 0) {
                    mq.setText("" + 0 + "[" + 0 + "]");
                } else {
                    mq.setText("" + (int) PACK + "[" + (int) PIECE + "]");
                }
            }

            //TXT PRT BILL
            String qte = "";
            // The ticket form uses packs-pieces, so 2 packs and 6 pieces becomes 2-6.
            if (ALL_Lign_Vente.get(i).getColisage() == 1) {
                qte = "" + String.format(Locale.ENGLISH, "%.3f", (ALL_Lign_Vente.get(i).getQte())).replace(",", ".");
            } else {
                qte = "" + (int) PACK + "-" + (int) PIECE;
            }
            String tot = "";
            try {
                tot = "" + String.format(Locale.ENGLISH, "%.2f", (PRIX_UNTIRE)).replace(",", ".");
                // TYPE_PRINT 1 uses the 80 mm columns with dot-formatted values. Anything else
                // uses the 56 mm columns.
                if (TYPE_PRINT == 1) {
                    String pu_p = "" + String.format(Locale.ENGLISH, "%.2f", (ALL_Lign_Vente.get(i).getPu())).replace(",", ".");
                    Get_Text_Align_To_Print_80(ALL_PROD.getDes(), qte, pu_p, tot);
                } else {
                    String tot2 = "" + String.format(Locale.ENGLISH, "%.2f", (PRIX_UNTIRE));
                    String pu_p = "" + String.format(Locale.ENGLISH, "%.2f", (ALL_Lign_Vente.get(i).getPu()));
                    Get_Text_Align_To_Print_56(ALL_PROD.getDes(), qte, pu_p, tot2);
                }
            } catch (Exception e) {
                Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // The index is captured for this row's handlers. It matches ALL_Lign_Vente only until
            // the next redraw.
            final int poss = i;
            //SUP LIGN
            img.setOnClickListener(v -> {
                try {
                    // Lines of a confirmed return cannot be deleted. A toast says so instead.
                    if (!is_confirmer) {
                        //Affichage Alert
                        LayoutInflater inflater = LayoutInflater.from(add_retour_vente.this);
                        View view = inflater.inflate(R.layout.alert_item_txt, null);
                        LayoutInflater inflaterView = LayoutInflater.from(add_retour_vente.this);
                        View myView = inflaterView.inflate(R.layout.view_tit, null);
                        TextView th_txt = myView.findViewById(R.id.txt_tit);
                        TextView al_txt = view.findViewById(R.id.alert_txt);
                        ImageView th_icon = myView.findViewById(R.id.icon_tit);
                        th_txt.setText(R.string.tt_sup);
                        al_txt.setText(R.string.txt_sup);
                        th_icon.setBackgroundResource(R.drawable.ic_delete2);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(add_retour_vente.this);
                        dialogBuilder.setView(view);
                        dialogBuilder.setCustomTitle(myView);
                        dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // An unsaved line is only removed from the list. A stored line
                                // also has its row deleted from the database at once, before any
                                // save.
                                if (ALL_Lign_Vente.get(poss).getId() == 0) {
                                    ALL_Lign_Vente.remove(poss);
                                    Show_All_Lign_Retour_Vente();
                                    Calcul_Paiement();
                                } else {
                                    // The database row is deleted by id before the entry is
                                    // removed from the list, since the id is read from that entry.
                                    myBDD.Delete_Mouvement_Depot(ALL_Lign_Vente.get(poss).getId());
                                    ALL_Lign_Vente.remove(poss);
                                    Show_All_Lign_Retour_Vente();
                                    Calcul_Paiement();
                                }
                            }
                        });
                        dialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        AlertDialog b = dialogBuilder.create();
                        b.show();
                    } else {
                        FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_code1), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                    }
                } catch (Exception e) {
                    FancyToast.makeText(add_retour_vente.this, e.getMessage() + " - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
            });
            //Layout Edit
            view_Temp.setOnClickListener(view -> {
                // Opens the editor on this line. enr carries the index so onActivityResult
                // replaces it in place, and id_lign keeps its database id.
                if (!is_confirmer) {
                    Intent intent = new Intent(add_retour_vente.this, add_produit_list_vent.class);
                    intent.putExtra("enr", poss);
                    intent.putExtra("tp_op", TYPE_OPERATION);
                    intent.putExtra("id_lign", ALL_Lign_Vente.get(poss).getId());
                    intent.putExtra("id", ALL_Lign_Vente.get(poss).getId_produit());
                    intent.putExtra("id_tarif", ID_TRF);
                    intent.putExtra("qte", ALL_Lign_Vente.get(poss).getQte());
                    intent.putExtra("colis", ALL_Lign_Vente.get(poss).getColisage());
                    intent.putExtra("pu", ALL_Lign_Vente.get(poss).getPu());
                    intent.putExtra("tva", ALL_Lign_Vente.get(poss).getTva());
                    intent.putExtra("rms", ALL_Lign_Vente.get(poss).getRemise());
                    intent.putExtra("j", ALL_Lign_Vente.get(poss).getJ());/* Column j */
                    intent.putExtra("m", ALL_Lign_Vente.get(poss).getM());/* Column m */
                    intent.putExtra("y", ALL_Lign_Vente.get(poss).getY());/* Column y */
                    startActivityForResult(intent, LAUNCH_ADD_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                } else {
                    FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_code2), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            });
            content.addView(view_Temp, content.getChildCount());
        }
    }

    /**
     * Same number format as Coding_N_DOC with the sequence, month and year passed in: 7, 3 give
     * L07/03/ followed by the year.
     */
    public String Coding_N_DOC_Remb(String L, int NBR_N, int NBR_M, int NBR_Y) {
        String code = "";
        if (NBR_N < 10) {
            code = L + "0" + NBR_N;
        } else {
            code = L + NBR_N;
        }
        if (NBR_M < 10) {
            code = code + "/0" + NBR_M;
        } else {
            code = code + "/" + NBR_M;
        }
        code = code + "/" + NBR_Y;
        return code;
    }

    /**
     * Validates, writes the return and its lines, and on confirmation (is_confirmed 2) records the
     * payment. The checks run in the same order as Check_Save_Retour: a non-empty number, a
     * client, at least one line, and a number not already found by Existe_NBon. After writing,
     * the screen reopens on the saved id so that everything reloads from the database.
     */
    public void Add_This_Retour(int is_confirmed, int Mode_Paiement, double val_Pay) {
        final EditText doc_numb = findViewById(R.id.inpute_nreception);
        final EditText TXT_Global_Remise = findViewById(R.id.get_remise);
        final Spinner list_tarif = findViewById(R.id.list_tarif);
        //Remise Globale
        double REM_GB_TMPP = 0;
        try {
            REM_GB_TMPP = Double.parseDouble(TXT_Global_Remise.getText().toString().trim());
        } catch (Exception e) {
            REM_GB_TMPP = 0;
        }
        // The number is upper-cased and trimmed both for the check and for storage.
        if (doc_numb.getText().toString().toUpperCase().trim().equals("")) {
            FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        } else {
            if (ID_CLT > 0) {
                if (ALL_Lign_Vente.size() != 0) {
                    // The number is looked up together with ID_Vente. A clash shows the
                    // duplicate-number warning and stops the save.
                    if (!Existe_NBon(doc_numb.getText().toString().toUpperCase().trim(), ID_Vente)) {
                        DB db = new DB(this);
                        int TMP_TRF_ID = 0;
                        // The price list comes from the spinner's current position. With nothing
                        // selected it is stored as 0.
                        if (list_tarif.getSelectedItemPosition() != -1) {
                            TMP_TRF_ID = ALL_Tarif.get(list_tarif.getSelectedItemPosition()).getId();
                        }

                        // The operation carries the client, number, date, type, payment mode,
                        // status, tour, global discount and price list. The discount type is
                        // stored separately.
                        cls_operation new_operation = new cls_operation(ID_Vente, ID_CLT,
                                doc_numb.getText().toString().toUpperCase().trim(),
                                Ye, Mo, Jo, TYPE_OPERATION, Mode_Paiement, is_confirmed, ID_Tour, 0/*Acompte*/, REM_GB_TMPP,0,TMP_TRF_ID);
                        //UPDATE
                        if (ID_Vente > 0) {
                            // Update path: the header is rewritten, then each line is inserted or
                            // updated according to its id.
                            db.Update_Operation_Depot(new_operation);
                            db.Update_Operation_Type_Remise(new_operation.getId(), TYPE_REMISE);
                            Double LST;
                            for (int i = 0; i < ALL_Lign_Vente.size(); i++) {
                                ALL_Lign_Vente.get(i).setId_operation(ID_Vente);
                                // Each line stores the product's PMP as read at save time.
                                LST = db.Get_Produit_PMP(ALL_Lign_Vente.get(i).getId_produit());
                                ALL_Lign_Vente.get(i).setPmp(LST);
                                // Lines with id 0 are new. The others already have rows.
                                if (ALL_Lign_Vente.get(i).getId() == 0) {
                                    db.Insert_Mouvement(ALL_Lign_Vente.get(i));
                                } else {
                                    db.Update_Mouvement_Depot(ALL_Lign_Vente.get(i));
                                }
                            }
                            if (is_confirmed == 1) {
                                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            } else if (is_confirmed == 2) {
                                // A payment row is written only for a positive value. A zero-total
                                // return is confirmed without one.
                                if (val_Pay > 0) {
                                    Calendar calendar = Calendar.getInstance();
                                    int NBR_J = calendar.get(Calendar.DAY_OF_MONTH);
                                    int NBR_M = calendar.get(Calendar.MONTH);
                                    int NBR_Y = calendar.get(Calendar.YEAR);
                                    // The payment number comes from the sequence for this payment
                                    // type in the current month and year.
                                    int NEXT_DOC_NUMERATION_U = db.Get_Next_Numeration_paiement(TYPE_PAIEMENT, ThisMonth, ThisYear);
                                    String NEXT_DOC_PAY = db.Get_Paiement_Type(TYPE_PAIEMENT).getLabel();
                                    //ADD THIS PAY
                                    int NEXT_ID_RG = db.Get_Next_Id("order_operation") + 1;
                                    // An order row with second argument 2 reserves the payment's
                                    // id. The return itself uses 1.
                                    db.Insert_Operation_Order(new cls_order_operation(NEXT_ID_RG, 2));
                                    String CODE_PAY = Coding_N_DOC_Remb(NEXT_DOC_PAY, NEXT_DOC_NUMERATION_U, ThisMonth, ThisYear);
                                    // The payment stores the client, this return, the register,
                                    // its type, mode and value, the document date, status 2 and
                                    // its number.
                                    cls_paiement PAY_CLT_2 = new cls_paiement(NEXT_ID_RG, ID_CLT, ID_Vente, Id_Caise, TYPE_PAIEMENT, Mode_Paiement, val_Pay, Ye, Mo, Jo, 2, CODE_PAY,ID_Tour,0,0,"");
                                    cls_numeration NUM_PAY = new cls_numeration(0, TYPE_PAIEMENT, NEXT_DOC_NUMERATION_U, ThisYear, ThisMonth);
                                    db.Insert_Paiement(PAY_CLT_2);
                                    // Storing the numbering row records the payment number just
                                    // used.
                                    db.Insert_Numeration_Paiement(NUM_PAY);
                                }
                                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            }
                        } else {
                            //Insert NEW
                            db.Insert_Operation_Order(new cls_order_operation(NEXT_ID_R_VENTE, 1));
                            // Insert path: the planned id is taken, and every line is tied to it
                            // before being inserted.
                            new_operation.setId(NEXT_ID_R_VENTE);
                            ID_Vente = NEXT_ID_R_VENTE;
                            Double LST;
                            for (int i = 0; i < ALL_Lign_Vente.size(); i++) {
                                ALL_Lign_Vente.get(i).setId_operation(NEXT_ID_R_VENTE);
                                LST = db.Get_Produit_PMP(ALL_Lign_Vente.get(i).getId_produit());
                                ALL_Lign_Vente.get(i).setPmp(LST);
                                // Lines are written before the operation header.
                                db.Insert_Mouvement(ALL_Lign_Vente.get(i));
                            }

                            // The discount type is stored together with the new operation.
                            db.Insert_Operation(new_operation, TYPE_REMISE);
                            // Records the document number used for this type, month and year.
                            db.Insert_Numeration(new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth));
                            if (is_confirmed == 1) {
                                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            } else if (is_confirmed == 2) {
                                if (val_Pay > 0) {
                                    Calendar calendar = Calendar.getInstance();
                                    int NBR_J = calendar.get(Calendar.DAY_OF_MONTH);
                                    // This payment is dated today, with a 1-based month.
                                    int NBR_M = calendar.get(Calendar.MONTH) + 1;
                                    int NBR_Y = calendar.get(Calendar.YEAR);
                                    int NEXT_DOC_NUMERATION_U = db.Get_Next_Numeration_paiement(TYPE_PAIEMENT, ThisMonth, ThisYear);
                                    String NEXT_DOC_PAY = db.Get_Paiement_Type(TYPE_PAIEMENT).getLabel();
                                    // The number is appended without zero padding: payment 7 in
                                    // month 3 gives the label followed by 7/3/ and the year.
                                    NEXT_DOC_PAY += NEXT_DOC_NUMERATION_U + "/" + ThisMonth + "/" + ThisYear;
                                    //ADD THIS PAY
                                    int NEXT_ID_RG = db.Get_Next_Id("order_operation") + 1;
                                    db.Insert_Operation_Order(new cls_order_operation(NEXT_ID_RG, 2));
                                    cls_paiement PAY_CLT_2 = new cls_paiement(NEXT_ID_RG, ID_CLT, ID_Vente, Id_Caise, TYPE_PAIEMENT, Mode_Paiement, val_Pay, NBR_Y, NBR_M, NBR_J, 2, NEXT_DOC_PAY,ID_Tour,0,0,"");
                                    cls_numeration NUM_PAY = new cls_numeration(0, TYPE_PAIEMENT, NEXT_DOC_NUMERATION_U, ThisYear, ThisMonth);
                                    db.Insert_Paiement(PAY_CLT_2);
                                    db.Insert_Numeration_Paiement(NUM_PAY);
                                }
                                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            }
                        }
                        // Restarts the screen on the saved id, so everything, including the
                        // confirmed state, is reloaded from the database.
                        Intent intent = new Intent(add_retour_vente.this, add_retour_vente.class);
                        intent.putExtra("ID", ID_Vente);
                        intent.putExtra("id_client", ID_CLT);
                        intent.putExtra("type", Retour_type);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    } else {
                        FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_alert8), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }
                } else {
                    FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.achat_alert3), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            } else {
                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.vente_alert2), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        }
    }

    /**
     * Same validation and writes as Add_This_Retour, but it never creates a payment. The menu calls
     * it with is_confirmed 1 to keep a draft.
     */
    public void Save_This_Retour(int is_confirmed, int Mode_Paiement) {
        final EditText doc_numb = findViewById(R.id.inpute_nreception);
        final EditText TXT_Global_Remise = findViewById(R.id.get_remise);
        final Spinner list_tarif = findViewById(R.id.list_tarif);
        //Remise Globale
        double REM_GB_TMPP = 0;
        try {
            REM_GB_TMPP = Double.parseDouble(TXT_Global_Remise.getText().toString().trim());
        } catch (Exception e) {
            REM_GB_TMPP = 0;
        }

        // Same checks, messages and order as Add_This_Retour.
        if (doc_numb.getText().toString().toUpperCase().trim().equals("")) {
            FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        } else {
            if (ID_CLT > 0) {
                if (ALL_Lign_Vente.size() != 0) {
                    if (!Existe_NBon(doc_numb.getText().toString().toUpperCase().trim(), ID_Vente)) {
                        DB db = new DB(this);
                        int TMP_TRF_ID = 0;
                        if (list_tarif.getSelectedItemPosition() != -1) {
                            TMP_TRF_ID = ALL_Tarif.get(list_tarif.getSelectedItemPosition()).getId();
                        }

                        cls_operation new_operation = new cls_operation(ID_Vente, ID_CLT,
                                doc_numb.getText().toString().toUpperCase().trim(),
                                Ye, Mo, Jo, TYPE_OPERATION, Mode_Paiement, is_confirmed, ID_Tour, 0,REM_GB_TMPP,0,TMP_TRF_ID);
                        //UPDATE
                        if (ID_Vente > 0) {
                            // Header and lines are written just as in Add_This_Retour. Status 2
                            // here only changes the toast.
                            db.Update_Operation_Depot(new_operation);
                            db.Update_Operation_Type_Remise(new_operation.getId(), TYPE_REMISE);
                            Double LST;
                            for (int i = 0; i < ALL_Lign_Vente.size(); i++) {
                                ALL_Lign_Vente.get(i).setId_operation(ID_Vente);
                                LST = db.Get_Produit_PMP(ALL_Lign_Vente.get(i).getId_produit());
                                ALL_Lign_Vente.get(i).setPmp(LST);
                                if (ALL_Lign_Vente.get(i).getId() == 0) {
                                    db.Insert_Mouvement(ALL_Lign_Vente.get(i));
                                } else {
                                    db.Update_Mouvement_Depot(ALL_Lign_Vente.get(i));
                                }
                            }
                            if (is_confirmed == 1) {
                                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            } else if (is_confirmed == 2) {
                                // No payment is written on this path, whatever the status.
                                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            }
                        } else {
                            //Insert NEW
                            db.Insert_Operation_Order(new cls_order_operation(NEXT_ID_R_VENTE, 1));
                            // New returns take the planned id, and the numbering row is stored as
                            // in Add_This_Retour.
                            new_operation.setId(NEXT_ID_R_VENTE);
                            ID_Vente = NEXT_ID_R_VENTE;
                            Double LST;
                            for (int i = 0; i < ALL_Lign_Vente.size(); i++) {
                                ALL_Lign_Vente.get(i).setId_operation(NEXT_ID_R_VENTE);
                                LST = db.Get_Produit_PMP(ALL_Lign_Vente.get(i).getId_produit());
                                ALL_Lign_Vente.get(i).setPmp(LST);
                                db.Insert_Mouvement(ALL_Lign_Vente.get(i));
                            }

                            db.Insert_Operation(new_operation, TYPE_REMISE);
                            db.Insert_Numeration(new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth));
                            if (is_confirmed == 1) {
                                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            } else if (is_confirmed == 2) {
                                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            }
                        }
                        // The restart reloads the draft with its new id, so later saves take the
                        // update path.
                        Intent intent = new Intent(add_retour_vente.this, add_retour_vente.class);
                        intent.putExtra("ID", ID_Vente);
                        intent.putExtra("id_client", ID_CLT);
                        intent.putExtra("type", Retour_type);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    } else {
                        FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_alert8), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }
                } else {
                    FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.achat_alert3), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            } else {
                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.vente_alert2), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        }
    }

    /**
     * Runs the save checks without writing: a number, a client, at least one line, and a number
     * not already in use. The first failing check shows its warning and returns false.
     */
    public boolean Check_Save_Retour() {
        boolean is_ok = false;
        final EditText doc_numb = findViewById(R.id.inpute_nreception);
        if (doc_numb.getText().toString().toUpperCase().trim().equals("")) {
            FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        } else {
            if (ID_CLT > 0) {
                if (ALL_Lign_Vente.size() != 0) {
                    if (!Existe_NBon(doc_numb.getText().toString().toUpperCase().trim(), ID_Vente)) {

                        is_ok = true;
                    } else {
                        FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.r_vente_alert8), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }
                } else {
                    FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.achat_alert3), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            } else {
                FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.vente_alert2), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        }
        return is_ok;
    }

    /**
     * True when Get_Operation_Depot_Unique_by_NBon returns a row for this number and operation id.
     * Callers pass the upper-cased, trimmed number.
     */
    public boolean Existe_NBon(String NBon, int ID_OPERATION) {
        DB bdd = new DB(this);
        cls_operation T = bdd.Get_Operation_Depot_Unique_by_NBon(NBon, ID_OPERATION);
        if (T != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the configured currency symbol, or an empty string when no currency is set. It
     * queries the database on every call.
     */
    public String Get_Devise_Symbol() {
        String r_name = "";
        DB BDD = new DB(this);
        cls_devise devise_selected = BDD.Get_Devise();
        if (devise_selected != null) {
            r_name = devise_selected.getSymbol();
        } else {
            r_name = "";
        }
        return r_name;
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, a dialog asks first and leaves only on yes. Without changes it
        // leaves at once.
        if (Is_Change) {
            FancyAlertDialog.Builder.with(this)
                    .setTitle(getString(R.string.msg_conf))
                    .setBackgroundColor(Color.parseColor("#413c69"))  //Don't pass R.color.colorvalue
                    .setMessage(getString(R.string.msg_retour))
                    .setNegativeBtnText(getString(R.string.no))
                    .setPositiveBtnBackground(Color.parseColor("#16c79a"))  //Don't pass R.color.colorvalue
                    .setPositiveBtnText(getString(R.string.oui))
                    .setNegativeBtnBackground(Color.parseColor("#fa1e0e"))  //Don't pass R.color.colorvalue
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info2, View.VISIBLE)
                    .onPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            // Type 1 goes back to the client's card, other types to the returns
                            // list. FLAG_ACTIVITY_CLEAR_TOP removes screens above the target, and
                            // finish closes this one.
                            if (Retour_type == 1) {
                                Intent intent = new Intent(add_retour_vente.this, fiche_client.class);
                                intent.putExtra("id_client", ID_CLT);
                                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                finish();
                            } else {
                                Intent intent = new Intent(add_retour_vente.this, List_retour_vente.class);
                                intent.putExtra("id_client", 0);
                                intent.putExtra("type", Retour_type);
                                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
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
            // Same destinations as the confirmation path.
            if (Retour_type == 1) {
                Intent intent = new Intent(add_retour_vente.this, fiche_client.class);
                intent.putExtra("id_client", ID_CLT);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                finish();
            } else {
                Intent intent = new Intent(add_retour_vente.this, List_retour_vente.class);
                intent.putExtra("id_client", 0);
                intent.putExtra("type", Retour_type);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                finish();
            }
        }
    }

    /**
     * Enables or disables the header inputs. Adding, editing and deleting lines are blocked
     * separately through is_confirmer.
     */
    public void Set_UI_Enable(boolean is_open) {
        final EditText doc_numb = findViewById(R.id.inpute_nreception);
        final EditText doc_date = findViewById(R.id.inpute_date);
        final Spinner list_tarif = findViewById(R.id.list_tarif);
        final AutoCompleteTextView clients = findViewById(R.id.actv);
        final EditText TXT_Global_Remise = findViewById(R.id.get_remise);
        doc_numb.setEnabled(is_open);
        doc_numb.setClickable(is_open);
        doc_date.setEnabled(is_open);
        doc_date.setClickable(is_open);
        clients.setEnabled(is_open);
        clients.setClickable(is_open);
        list_tarif.setEnabled(is_open);
        list_tarif.setClickable(is_open);
        TXT_Global_Remise.setEnabled(is_open);
        TXT_Global_Remise.setClickable(is_open);
    }

    //BLUETOOTH
    public void Print_This_BL() {
        // Chooses the 80 mm or 56 mm flow from TYPE_PRINT. A failure while building or sending
        // shows a toast. Other TYPE_PRINT values print nothing.
        if (TYPE_PRINT == 1) {
            try {
                Do_Print_80(GET_BILL_80_Array());
            } catch (Exception e) {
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
     * Closes the progress dialog if one was ever shown.
     */
    private void dismissProgressDialog() {
        if (alert_dialog != null) {
            alert_dialog.dismiss();
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled and keeps it in alert_dialog so the handler
     * can close it.
     */
    public void Show_Progress(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // It cannot be dismissed by the user, so only the handler message closes it.
        builder.setCancelable(false);
        View progressDialogView = LayoutInflater.from(this).inflate(R.layout.layout_loading_dialog, null);
        TextView title_txt = progressDialogView.findViewById(R.id.txt);
        title_txt.setText(title);
        builder.setView(progressDialogView);
        alert_dialog = builder.create();
        alert_dialog.show();
    }

    /**
     * Prints the text-mode 80 mm ticket to the device with this MAC. The connection object is made
     * on the caller's thread, and connecting and printing run on a new thread so the screen does
     * not freeze.
     */
    public void Send_Print_80(BluetoothAdapter mBluetoothAdapter, String MAC) {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(MAC);
        final BluetoothConnection bluetoothConnection = new BluetoothConnection(bluetoothDevice);
        Show_Progress("" + getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bluetoothConnection != null) {
                    try {
                        // The printer is set up for 203 dpi, 80 mm paper and 47 characters per
                        // line.
                        EscPosPrinter printer = new EscPosPrinter(bluetoothConnection, 203, 80f, 47);
                        printer.printFormattedText(
                                GET_BILL_80()
                        );
                        // Success is reported as soon as the text is sent, before the printer
                        // disconnects.
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        // On any error the connection is closed and code 2 is posted.
                        bluetoothConnection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * Same flow as Send_Print_80 with GET_BILL_56.
     */
    public void Send_Print_56(BluetoothAdapter mBluetoothAdapter, String MAC) {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(MAC);
        final BluetoothConnection bluetoothConnection = new BluetoothConnection(bluetoothDevice);
        Show_Progress("" + getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bluetoothConnection != null) {
                    try {
                        // Set up for 203 dpi, 56 mm paper and 31 characters per line.
                        EscPosPrinter printer = new EscPosPrinter(bluetoothConnection, 203, 56f, 31);
                        printer.printFormattedText(
                                GET_BILL_56()
                        );
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        bluetoothConnection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * Checks in order: Bluetooth permission, an adapter, Bluetooth switched on, and a saved
     * printer. Each missing step asks the user or warns and stops. Permission and enable results
     * come back through PERMISSION_BLUETOOTH and ENABLE_BLUETOOTH and restart printing.
     */
    public void Do_Print_80(ArrayList<cls_obj_print> tmpSplitList) {
        DB_META BDD2 = new DB_META(this);
        cls_printer My_Conf_Print = BDD2.Get_Conf_Printer();
        try {
            // Without permission it asks and returns. onRequestPermissionsResult restarts the
            // print when it is granted.
            if (ContextCompat.checkSelfPermission(add_retour_vente.this, Manifest.permission.BLUETOOTH) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.BLUETOOTH
                }, PERMISSION_BLUETOOTH);
            } else {
                // A device without Bluetooth gets a null adapter and a toast.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    // A disabled adapter opens the system prompt. Its result comes back under
                    // ENABLE_BLUETOOTH.
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);
                    } else {
                        // A saved MAC prints directly. An empty one opens the chooser set for 80
                        // mm.
                        if (!My_Conf_Print.getMac().equals("")) {
                            if (MODE_Print == 1) {
                                Send_Print_80(mBluetoothAdapter, My_Conf_Print.getMac());
                            } else {
                                // Image mode sends the prepared list. Text mode ignores it and
                                // builds its own text.
                                Send_Print_Img88(mBluetoothAdapter, My_Conf_Print.getMac(), tmpSplitList);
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
     * Same checks as Do_Print_80, leading to the 56 mm senders and a chooser set for 56 mm.
     */
    public void Do_Print_56(ArrayList<cls_obj_print> tmpSplitList) {
        DB_META BDD2 = new DB_META(this);
        cls_printer My_Conf_Print = BDD2.Get_Conf_Printer();
        try {
            if (ContextCompat.checkSelfPermission(add_retour_vente.this, Manifest.permission.BLUETOOTH) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.BLUETOOTH
                }, PERMISSION_BLUETOOTH);
            } else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);
                    } else {
                        // An empty saved MAC opens the chooser so the user can pick a paired
                        // device.
                        if (!My_Conf_Print.getMac().equals("")) {
                            if (MODE_Print == 1) {
                                Send_Print_56(mBluetoothAdapter, My_Conf_Print.getMac());
                            } else {
                                Send_Print_Img56(mBluetoothAdapter, My_Conf_Print.getMac(), tmpSplitList);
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
     * Prints the image-mode 80 mm ticket. Each list entry becomes a bitmap encoded as hex inside
     * img tags, or plain text, and the whole ticket is sent in one call from a new thread.
     */
    public void Send_Print_Img88(BluetoothAdapter mBluetoothAdapter, String MAC, ArrayList<cls_obj_print> tmpSplitList) {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(MAC);
        final BluetoothConnection bluetoothConnection = new BluetoothConnection(bluetoothDevice);
        Show_Progress("" + getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bluetoothConnection != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(bluetoothConnection, 203, 80f, 47);
                        String LL = "";
                        // The markup is built after the printer object exists, since the image
                        // encoding needs it.
                        for (int i = 0; i < tmpSplitList.size(); i++) {
                            // Arabic aligns side images and plain text to the right, other
                            // languages to the left. Centred images ignore language.
                            if (tmpSplitList.get(i).getPosition() == 1) {/*Side-aligned image*/
                                if (Lang.equals("ar")) {
                                    LL = LL + "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>" + "\n";
                                } else {
                                    LL = LL + "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>" + "\n";
                                }
                            } else if (tmpSplitList.get(i).getPosition() == 2) {/*Center*/
                                LL = LL + "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>" + "\n";
                            } else if (tmpSplitList.get(i).getPosition() == 3) {/*Plain text*/
                                if (Lang.equals("ar")) {
                                    LL = LL + "[R]" + tmpSplitList.get(i).getContent() + "\n";
                                } else {
                                    LL = LL + "[L]" + tmpSplitList.get(i).getContent() + "\n";
                                }
                            }
                        }
                        // Entries with another position are skipped.
                        printer.printFormattedText(
                                LL
                        );
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        bluetoothConnection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * Same as Send_Print_Img88 for 56 mm paper and 31 characters per line.
     */
    public void Send_Print_Img56(BluetoothAdapter mBluetoothAdapter, String MAC, ArrayList<cls_obj_print> tmpSplitList) {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(MAC);
        final BluetoothConnection bluetoothConnection = new BluetoothConnection(bluetoothDevice);
        Show_Progress("" + getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bluetoothConnection != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(bluetoothConnection, 203, 56f, 31);
                        String LL = "";
                        // Same conversion rules per entry as the 80 mm version.
                        for (int i = 0; i < tmpSplitList.size(); i++) {
                            if (tmpSplitList.get(i).getPosition() == 1) {/*Side-aligned image*/
                                if (Lang.equals("ar")) {
                                    LL = LL + "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>" + "\n";
                                } else {
                                    LL = LL + "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>" + "\n";
                                }
                            } else if (tmpSplitList.get(i).getPosition() == 2) {/*Center*/
                                LL = LL + "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>" + "\n";
                            } else if (tmpSplitList.get(i).getPosition() == 3) {/*Plain text*/
                                if (Lang.equals("ar")) {
                                    LL = LL + "[R]" + tmpSplitList.get(i).getContent() + "\n";
                                } else {
                                    LL = LL + "[L]" + tmpSplitList.get(i).getContent() + "\n";
                                }
                            }
                        }
                        printer.printFormattedText(
                                LL
                        );
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        bluetoothConnection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * Renders one text line onto a white bitmap for the image print mode. The width is the
     * measured text width plus 80 pixels and the height is the measured bounds height, at least 1
     * pixel so that empty text still gives a bitmap. Text is drawn at size 26 with its top at y 0.
     */
    private Bitmap getBitmap(String text) {
        Paint paint = new Paint();
        paint.setTextSize(26); // paint defines the text color, stroke width and size
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setAntiAlias(true);
        final Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 80, Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(text, 0, -bounds.top, paint);
        return bitmap;
    }

    /**
     * Lists paired devices into ALL_DEVICE. On Android 12 and later, without BLUETOOTH_CONNECT it
     * requests that permission under code 33 and leaves the list empty, so the chooser opens with
     * no entries. The adapter used is read again from BluetoothAdapter.getDefaultAdapter().
     */
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter) {
        try {
            ALL_DEVICE = new ArrayList<cls_printer>();
            BluetoothAdapter mBluetoothAdaptere = BluetoothAdapter.getDefaultAdapter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 33);
            } else {
                Set<BluetoothDevice> pairedDevices = mBluetoothAdaptere.getBondedDevices();
                // No paired devices leaves the list empty and shows a warning.
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        ALL_DEVICE.add(new cls_printer(device.getName(), device.getAddress(), 1));
                    }
                } else {
                    FancyToast.makeText(add_retour_vente.this, "" + getString(R.string.null_device), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        } catch (Exception e) {
            FancyToast.makeText(add_retour_vente.this, "" + e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }

    /**
     * Opens a chooser listing paired devices. Tapping one prints to it at the given size (80 or
     * 56). Cancel just closes the dialog.
     */
    public void Show_Filter_BT(BluetoothAdapter mBluetoothAdapter, int Print_Size2) {
        LayoutInflater inflaterr = LayoutInflater.from(this);
        View view = inflaterr.inflate(R.layout.alert_choix_bt, null);
        LayoutInflater inflaterView = LayoutInflater.from(this);
        View myView = inflaterView.inflate(R.layout.view_tit, null);
        //List All Device
        ALL_DEVICE = new ArrayList<cls_printer>();
        // Fills ALL_DEVICE before the list is built.
        Get_All_Device(mBluetoothAdapter);
        TextView th_txt = myView.findViewById(R.id.txt_tit);
        ImageView th_icon = myView.findViewById(R.id.icon_tit);
        ListView list_person = view.findViewById(R.id.list_person);
        //Title
        th_icon.setBackground(getDrawable(R.drawable.ic_printer3));
        th_txt.setText(getString(R.string.select_printer2));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(view);
        dialogBuilder.setCustomTitle(myView);
        // The adapter is set only when devices exist. Otherwise the dialog shows an empty list.
        if (ALL_DEVICE.size() > 0) {
            Listresource_BT cst = new Listresource_BT(this, ALL_DEVICE, mBluetoothAdapter, Print_Size2);
            list_person.setAdapter(cst);
        }
        dialogBuilder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // The dialog is kept in a field so that a tapped row can close it.
        dialog_select_printer = dialogBuilder.create();
        dialog_select_printer.show();
    }

    /**
     * Adapter for the printer chooser. Each row shows a device name and MAC, and a tap prints to
     * it.
     */
    class Listresource_BT extends BaseAdapter {
        Context contx;
        ArrayList<cls_printer> lstp = new ArrayList<cls_printer>();
        BluetoothAdapter This_mBluetoothAdapter;
        /**
         * Paper width, 80 or 56, selecting the senders used on tap.
         */
        int Print_Size = 80;

        /**
         * Keeps the given list and adapter and does not copy them.
         */
        public Listresource_BT(Context contx, ArrayList<cls_printer> lstp, BluetoothAdapter mBluetoothAdapter, int Print_Size2) {
            super();
            this.contx = contx;
            this.lstp = lstp;
            this.This_mBluetoothAdapter = mBluetoothAdapter;
            this.Print_Size = Print_Size2;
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
            // Inflates a fresh row on every call.
            View myView = getLayoutInflater().inflate(R.layout.item_printer2, parent, false);
            final TextView txt_name = myView.findViewById(R.id.txt_name);
            final TextView txt_mac = myView.findViewById(R.id.txt_mac);
            final cls_printer temp = lstp.get(position);
            // A tap closes the chooser and prints to that device. The chosen MAC is not saved
            // here, so the next print asks again when none is configured.
            myView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog_select_printer != null) {
                        dialog_select_printer.dismiss();
                        // 80 or 56 picks the paper, and MODE_Print picks between text and images.
                        // For images the ticket list is built at the moment of the tap.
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
            return myView;
        }
    }
}
