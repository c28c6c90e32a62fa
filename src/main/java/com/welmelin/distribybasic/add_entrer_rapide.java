/*
 * Runs one stock-entry document (operation type 5). It loads or numbers the document and lets the
 * user add lines from the product chooser or a barcode scan, edit them, or delete them. It then
 * saves, confirms or reopens the document through the DB helper, prints it on a Bluetooth receipt
 * printer, or renders it to PDF. The lines live in ALL_Lign_Articles; after each change
 * Show_All_Lign_Entrer rebinds the list and Calcul_Paiement refills HT, Rms, TVA and TTC, which
 * printing and the PDF read later. Quantities are stored as packs with a fractional part and split
 * into packs and pieces through the shared PACK/PIECE field pairs. Saving restarts the screen with
 * the document id, and confirming or reopening replays the PMP unit cost, a quantity-weighted
 * average, over later operations.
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
import android.widget.CheckBox;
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

public class add_entrer_rapide extends Activity {

    /**
     * Id of the operation shown; 0 means a new document. It comes from the "ID" extra. The first
     * save sets it to NEXT_ID_ENTRER, so later saves update instead of inserting. Printing is
     * refused while it is 0.
     */
    int ID_Entrer = 0;
    /**
     * Id of the chosen reason. 0 matches the blank entry that Show_All_Motifs puts at index 0, and
     * the spinner listener overwrites it on every selection.
     */
    int ID_Motif = 0;

    /**
     * Document totals refilled by Calcul_Paiement. HT is the line amounts after line discounts,
     * Rms the sum of those discounts, TVA the tax on HT, and TTC = HT + TVA. The print builders
     * and the PDF read whatever the last call left here.
     */
    double HT = 0, TTC = 0, Rms = 0, TVA = 0;

    /**
     * Document date. Mo is 1-based (1..12), so every place that puts it into a Calendar subtracts
     * 1 and every picker callback adds 1.
     */
    int Ye = 0, Mo = 0, Jo = 0;

    /**
     * Whole packs and leftover pieces written by EnCoding_Qte. The line adapter reads them right
     * after the call to build the quantity text.
     */
    double PACK = 0, PIECE = 0;

    /**
     * Same split, written by EnCoding_Qte2. Calcul_Paiement and the line adapter read them right
     * after each call to price a line, so each call overwrites the previous line's values.
     */
    double PACK1 = 0, PIECE1 = 0;

    /**
     * Expiry day, month (1-based) and year of the line open in the details dialog. 0/0/0 means no
     * expiry; the dialog's OK button copies these into the line.
     */
    int EXP_J = 0, EXP_M = 0, EXP_Y = 0;
    /**
     * HTML table rows for the PDF. Get_ALL_PDF_Row appends to it, so This_Entrer_TO_PDF clears it
     * first.
     */
    String ALL_ROW = "";


    /**
     * Receipt column text that the line adapter appends through Get_Text_Align_To_Print_80/56 each
     * time a row is drawn. Show_All_Lign_Entrer empties it before binding a new adapter.
     */
    String Content_BILL = "";
    /**
     * Paper format read from the printer setup. 1 selects the 80 mm builders and column widths, 2
     * the 56 mm ones; Print_This_BL does nothing for other values.
     */
    int TYPE_PRINT = 1;

    /**
     * 1 prints formatted text, and 2 (set by Ini_Mode_Printer) prints lines as bitmaps. It also
     * picks the padding character in Ini_Vide_Array.
     */
    int MODE_Print = 1;

    /**
     * For a new document, the id used on first save: Get_Next_Id("order_operation") + 1, computed
     * once in Ini_All_Data_Sp.
     */
    int NEXT_ID_ENTRER = 0;
    /**
     * Sequence number for this operation type in the current month and year. It goes into the
     * document number and is stored by Insert_Numeration on first save.
     */
    int NEXT_Numeration = 0;
    /**
     * Operation type written by this screen. The PMP replays treat types 1 and 5 as incoming stock
     * and type 2 as outgoing.
     */
    int TYPE_OPERATION = 5;

    /**
     * The progress dialog most recently opened by Show_Progress. Each call replaces the reference,
     * and the handler dismisses only that one.
     */
    AlertDialog alert_dialog = null;

    /**
     * Printer picker dialog; tapping a device dismisses it before sending.
     */
    AlertDialog dialog_select_printer = null;

    int LAUNCH_ADD_ACTIVITY = 1;

    /**
     * Request code for the product chooser result.
     */
    int PRODUCT_ACTIVITY = 3;

    /**
     * Request code for the system prompt that turns Bluetooth on; RESULT_OK retries printing.
     */
    int ENABLE_BLUETOOTH = 4;

    /**
     * Used both as the permission request code and as an activity request code. Both result
     * callbacks retry printing on success.
     */
    int PERMISSION_BLUETOOTH = 5;


    /**
     * Year and 1-based month at load time, set only for a new document. They go into the document
     * number and the numeration record.
     */
    int ThisYear, ThisMonth;

    /**
     * Calendar behind the document date picker, rebuilt each time the picker opens.
     */
    Calendar myCalendar;

    Calendar myCalendar_exp;


    /**
     * Set by any edit to lines, date, number or reason. onBackPressed asks for confirmation only
     * while it is true.
     */
    boolean Is_Change = false;

    /**
     * Becomes true once the user touches the number field or the spinner. Until then, their
     * listeners do not set Is_Change.
     */
    boolean Is_User_Click = false;

    /**
     * True once update_date_text has run (Ini_All_Data_Sp always calls it), so the picker opens on
     * the document date rather than today.
     */
    boolean date_chooser = false;
    /**
     * True when the loaded operation has status 2. It blocks adding, editing, deleting and saving,
     * enables PDF export and reopening, and adds totals and reason to printed receipts.
     */
    boolean is_confirmer = false;

    /**
     * True once an expiry date has been shown or picked in the current details dialog, so the
     * checkbox can restore it and the picker opens on it.
     */
    boolean date_chooser_exp = false;

    /**
     * Tracks whether the current details dialog holds an expiry date.
     */
    boolean Is_EXP = false;

    /**
     * Reasons for the spinner, with a blank entry (id 0) at index 0, so spinner position i maps
     * directly to ALL_Motif.get(i).
     */
    ArrayList<cls_cat_item2> ALL_Motif;

    /**
     * Padding strings built by Ini_Vide_Array. Index k holds k + 1 pad characters: index 0 has
     * one, index 19 has twenty. The column formatters index it by gap length.
     */
    ArrayList<String> ALL_VIDS = new ArrayList<>();
    /**
     * Lines of the open document. New lines have id 0 until saved. The list adapter keeps this
     * same list object, so changes made here appear once the list is rebound.
     */
    private ArrayList<cls_mouvement> ALL_Lign_Articles;
    /**
     * Maps "fr" and "ar" to a control character that is prefixed to print and PDF text for that
     * language. A Lang outside these two keys yields null, which string concatenation turns into
     * "null".
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<>();


    /**
     * Paired devices listed in the printer picker, rebuilt by Get_All_Device.
     */
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<>();


    /**
     * UI language from DB_META. "ar" mirrors the back arrow, right-aligns image lines on receipts
     * and sets the PDF direction to rtl.
     */
    String Lang = "fr";

    /**
     * Receives print and reopen results from worker threads. It is created with the no-argument
     * constructor, so it delivers on the thread that built the activity, and the toasts and dialog
     * dismissal run on the UI thread. Every message first dismisses the progress dialog. Only 1
     * (printed), 2 (print failed) and 3 (no connection) show a toast. The 4 (done) and 5 (failed)
     * sent after a reopen reload the screen once the work has finished.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int state = msg.what;
            dismissProgressDialog();
            if (state == 1) {
                FancyToast.makeText(add_entrer_rapide.this, getString(R.string.printer_ok),
                        FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
            } else if (state == 2) {
                FancyToast.makeText(add_entrer_rapide.this, getString(R.string.printer_err1),
                        FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            } else if (state == 3) {
                FancyToast.makeText(add_entrer_rapide.this, getString(R.string.no_conect_printer),
                        FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            } else if (state == 4) {
                Redirect_To();
            } else if (state == 5) {
                FancyToast.makeText(add_entrer_rapide.this, "" + msg.obj,
                        FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                Redirect_To();
            }

        }
    };

    /**
     * Reads the document id, wires every control to its handler, then runs the Ini methods that
     * load settings and data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_entrer_rapide);

        // Without the "ID" extra, ID_Entrer stays 0 and the screen opens as a new document.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ID_Entrer = extras.getInt("ID");
        }
        ImageView prec = findViewById(R.id.prec);
        ImageView btn = findViewById(R.id.ok_op);
        ImageView up0 = findViewById(R.id.up0);
        ImageView up1 = findViewById(R.id.up1);
        ImageView print = findViewById(R.id.print);
        ImageView pdf = findViewById(R.id.to_pdf);
        EditText inputdate = findViewById(R.id.inpute_date);
        ImageView code = findViewById(R.id.read_code);


        AutoCompleteTextView actv2 = findViewById(R.id.actv2);

        // Starts the ZXing scan for any barcode type. The result comes back in onActivityResult,
        // where IntentIntegrator.parseActivityResult recognises it.
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentIntegrator integrator = new IntentIntegrator(add_entrer_rapide.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setCameraId(0);
                integrator.setPrompt("SCAN");
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();
            }
        });

        actv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding through the chooser is refused on a confirmed document; the selection
                // returns under PRODUCT_ACTIVITY.
                if (!is_confirmer) {
                    Intent intent = new Intent(add_entrer_rapide.this, choose_product.class);
                    startActivityForResult(intent, PRODUCT_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                } else {
                    FancyToast.makeText(add_entrer_rapide.this, getString(R.string.vente_code4),
                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        });

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing reads the saved operation from the DB, so a document that was never
                // saved is refused.
                if (ID_Entrer > 0) {
                    Print_This_BL();
                } else {
                    FancyToast.makeText(add_entrer_rapide.this, getString(R.string.achat_alert2),
                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        });

        pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PDF export is allowed only once confirmed, which also means the operation exists
                // in the DB.
                if (is_confirmer) {
                    This_Entrer_TO_PDF();
                } else {
                    FancyToast.makeText(add_entrer_rapide.this, getString(R.string.conf_doc),
                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        });


        up1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt1();
            }
        });

        up0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt0();
            }
        });

        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    // Menu items are matched by their title against the op1/op2/op3 strings, so
                    // the menu titles and those strings must stay identical.
                    PopupMenu popup = new PopupMenu(add_entrer_rapide.this, btn);
                    popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            // op1 saves without confirming, through Add_This_Entrer(1).
                            if (item.getTitle().equals(getString(R.string.op1))) {
                                if (!is_confirmer) {
                                    Add_This_Entrer(1);
                                } else {
                                    FancyToast.makeText(add_entrer_rapide.this, getString(R.string.entrer_code3),
                                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }

                            // op2 confirms through Add_This_Entrer(2) and needs at least one line;
                            // Add_This_Entrer checks for lines again.
                            if (item.getTitle().equals(getString(R.string.op2))) {
                                if (!is_confirmer) {
                                    if (ALL_Lign_Articles.size() > 0) {
                                        Add_This_Entrer(2);
                                    } else {
                                        FancyToast.makeText(add_entrer_rapide.this, getString(R.string.lign_achat_alert3),
                                                FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                                    }
                                } else {
                                    FancyToast.makeText(add_entrer_rapide.this, getString(R.string.entrer_code3),
                                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }

                            // op3 reopens a document that is both confirmed and saved.
                            if (item.getTitle().equals(getString(R.string.op3))) {
                                if (is_confirmer) {
                                    if (ID_Entrer > 0) {
                                        Show_Progress(getString(R.string.msg_Reovrir) + "");

                                        // The status change and the PMP replay run off the UI
                                        // thread. The handler restarts the activity once the
                                        // thread has finished.
                                        new Thread(new Runnable() {
                                            public void run() {
                                                try {
                                                    DB bdd = new DB(add_entrer_rapide.this);
                                                    // The DB status change runs before the replay. An
                                                    // exception from either is sent as message 5 with
                                                    // its text, and the handler reloads the screen in
                                                    // both outcomes.
                                                    bdd.Update_Operation_Depot_Reouvrir(ID_Entrer);
                                                    Recalcule_PMP_Operation_Reovrir();
                                                    handler.sendEmptyMessage(4);
                                                } catch (Exception r) {
                                                    handler.obtainMessage(5, "" + r).sendToTarget();
                                                }
                                            }
                                        }).start();
                                    }
                                } else {
                                    FancyToast.makeText(add_entrer_rapide.this, getString(R.string.entrer_code5),
                                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }
                            return true;
                        }
                    });
                    popup.show();
                } catch (Exception e) {
                    FancyToast.makeText(add_entrer_rapide.this, e.getMessage() + " - 0 !",
                            FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
            }
        });

        inputdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker();
            }
        });
        // Order matters: MODE_Print must be known before Ini_All_Data_Sp builds ALL_VIDS, and the
        // language map and Lang are needed by later text building.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Mode_Printer();
        Ini_All_Data_Sp();
    }


    /**
     * Wraps the base context with LocaleHelper.onAttach, so this activity's resources resolve
     * through the context it returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * Reads the stored language into Lang. For "ar" the back arrow is rotated 180 degrees so it
     * points the other way.
     */
    public void Ini_Lang() {
        ImageView prec = findViewById(R.id.prec);
        DB_META db_meta = new DB_META(getApplicationContext());
        Lang = db_meta.Get_Lang();
        if (Lang.equals("ar")) {
            prec.setRotation(180);
        }
    }


    /**
     * Change tracking for the back-button prompt. Edits count only after the user has touched the
     * number field or the spinner. This skips the text and selection events fired while the screen
     * loads. Line adds, edits and deletes set Is_Change where they happen.
     */
    public void Ini_Change_Values() {
        EditText nb = findViewById(R.id.inpute_nreception);
        Spinner sp = findViewById(R.id.list_motif);

        nb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    Is_User_Click = true;
                }
            }
        });

        sp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Is_User_Click = true;
                return false;
            }
        });
        nb.addTextChangedListener(new TextWatcher() {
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
        });

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (Is_User_Click) {
                    Is_Change = true;
                }
                // Position i maps to ALL_Motif because Show_All_Motifs built the spinner from that
                // list in the same order.
                ID_Motif = ALL_Motif.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds ALL_VIDS as 20 strings of 1 to 20 pad characters: '_' when MODE_Print is 2 and a
     * space otherwise. For i = 2 the inner loop runs once, so index 0 holds one character; for i =
     * 21 it runs 20 times, so index 19 holds twenty.
     */
    public void Ini_Vide_Array() {
        String vide = "";
        if (MODE_Print == 2) {
            vide = "_";
        } else {
            vide = " ";
        }
        ALL_VIDS = new ArrayList<>();
        for (int i = 2; i < 22; i++) {
            String newvide = "";
            for (int j = 0; j < i - 1; j++) {
                newvide += vide;
            }
            ALL_VIDS.add(newvide);
        }

    }


    /**
     * Opens a new instance of this screen for the current ID_Entrer, so everything reloads from
     * the DB. This instance is not finished here.
     */
    public void Redirect_To() {
        Intent intent = new Intent(add_entrer_rapide.this, add_entrer_rapide.class);
        intent.putExtra("ID", ID_Entrer);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
    }


    /**
     * Any stored mode other than "mode1" or "mode2" leaves MODE_Print at its current value (1 by
     * default).
     */
    public void Ini_Mode_Printer() {
        DB_META db_meta = new DB_META(this);
        String mode = db_meta.Get_Mode_Printer();
        if (mode.equals("mode1")) {
            MODE_Print = 1;
        } else if (mode.equals("mode2")) {
            MODE_Print = 2;
        }
    }

    /**
     * One control character per language key. The text builders look it up with Lang or with "fr".
     */
    public void Ini_Unicode_Format() {
        Unicode_Format_Map = new HashMap<>();
        Unicode_Format_Map.put("fr", "\u202A");
        Unicode_Format_Map.put("ar", "\u202B");
    }

    /**
     * Renders one line of text for image-mode printing: 26 px text, antialiased, black on a white
     * background. The bitmap is 80 px wider than the measured text and as tall as its bounds (at
     * least 1 px). The text's top is drawn at y = 0, so the whole glyph box fits.
     */
    private Bitmap getBitmap(String text) {
        Paint paint = new Paint();
        paint.setTextSize(26);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        paint.setAntiAlias(true);

        Bitmap.Config ARGB_8888 = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(80 + bounds.width(), Math.max(1, bounds.height()), ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(text, 0f, -bounds.top, paint);
        return bitmap;
    }


    /**
     * Shows or hides the prt1 section and swaps the arrow icon to match.
     */
    public void Click_prt1() {
        LinearLayout prt = findViewById(R.id.prt1);
        ImageView up = findViewById(R.id.up1);
        if (prt.getVisibility() == View.VISIBLE) {
            prt.setVisibility(View.GONE);
            up.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt.setVisibility(View.VISIBLE);
            up.setBackgroundResource(R.drawable.ic_up);
        }
    }

    /**
     * Same toggle for the prt0 section, using the second icon set.
     */
    public void Click_prt0() {
        LinearLayout prt = findViewById(R.id.prt0);
        ImageView up = findViewById(R.id.up0);
        if (prt.getVisibility() == View.VISIBLE) {
            prt.setVisibility(View.GONE);
            up.setBackgroundResource(R.drawable.ic_down2);
        } else {
            prt.setVisibility(View.VISIBLE);
            up.setBackgroundResource(R.drawable.ic_up2);
        }
    }

    /**
     * Three sources arrive here. The barcode scanner is handled first through IntentIntegrator,
     * then the product chooser. The Bluetooth enable and permission flows retry printing on
     * success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {

            // A cancelled scan has null contents and adds nothing. A code that matches no product
            // also adds nothing.
            if (result.getContents() != null) {

                DB bdd = new DB(add_entrer_rapide.this);
                cls_produit temp = bdd.Get_Produit_by_Code_Barre(result.getContents() + "");

                if (temp != null) {
                    ArrayList<cls_mouvement> list = bdd.Get_All_Mouvement_By_Produit_Achat(temp.getId());

                    // The unit price defaults to the product's purchase price. When
                    // Get_All_Mouvement_By_Produit_Achat returns any movement, the pu of its first
                    // entry is used instead.
                    double pu = 0;

                    if (list.size() == 0) {
                        pu = temp.getPrix_achat();
                    } else {
                        pu = list.get(0).getPu();
                    }
                    // p_unit is one piece expressed in packs when the scanned code is the unit
                    // code (for example 1/12 with 12 per pack), or one whole pack when it is the
                    // carton code. The carton test runs second, so it wins when both codes match;
                    // if neither matches, p_unit stays 0.
                    double p_unit = 0;
                    if (temp.getCode().equals(result.getContents())) {
                        p_unit = 1.0 / temp.getColisage();
                    }
                    if (temp.getCode_carton().equals(result.getContents())) {
                        p_unit = 1;
                    }
                    cls_mouvement temp_op = new cls_mouvement(0, ID_Entrer, temp.getId(), 1, 0, 0, 0, p_unit, pu, 0, 0, bdd.Get_Cat_Tax(temp.getId_tva()).getVal(), temp.getColisage());
                    // A scanned line is added directly, with no details dialog.
                    ALL_Lign_Articles.add(temp_op);
                    Is_Change = true;

                    Show_All_Lign_Entrer();
                    Calcul_Paiement();
                }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }


        // Unlike the scan path, the line is built with 0 in the slot where the scan passes p_unit.
        // The details dialog then opens at the line's index so the user fills it in; cancelling
        // keeps the line as built.
        if (requestCode == PRODUCT_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                AutoCompleteTextView actv2 = findViewById(R.id.actv2);
                actv2.setText("");

                int id_product = data.getIntExtra("product_selected", 0);
                data.getIntExtra("is_update", 0);

                DB bdd = new DB(add_entrer_rapide.this);
                cls_produit temp = bdd.Get_Produit(id_product);

                if (temp != null) {
                    ArrayList<cls_mouvement> list = bdd.Get_All_Mouvement_By_Produit_Achat(temp.getId());
                    double pu = 0;

                    if (list.size() == 0) {
                        pu = temp.getPrix_achat();
                    } else {
                        pu = list.get(0).getPu();
                    }

                    cls_mouvement temp_op = new cls_mouvement(0, ID_Entrer, id_product, 1, 0, 0, 0, 0, pu, 0, 0, bdd.Get_Cat_Tax(temp.getId_tva()).getVal(), temp.getColisage());
                    ALL_Lign_Articles.add(temp_op);
                    Is_Change = true;

                    int last_id = ALL_Lign_Articles.size() - 1;

                    Show_Alert_Details_Mouvement(ALL_Lign_Articles.get(last_id), last_id);
                    Show_All_Lign_Entrer();
                }
            }
        }


        // Both codes retry printing from the start, which re-runs the permission and adapter
        // checks.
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

        // Retries only for PERMISSION_BLUETOOTH with the first permission granted; other request
        // codes are ignored here.
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }


    /**
     * Resets the lines and loads the screen state. For a saved id it reads the operation: status 1
     * leaves editing on, status 2 locks the UI and sets is_confirmer, and lines, number, date and
     * reason come from the DB. For id 0 it proposes a number and today's date. Ini_Change_Values
     * runs last, so text set here does not count as an edit.
     */
    public void Ini_All_Data_Sp() {
        DB bdd = new DB(add_entrer_rapide.this);
        DB_META db_meta = new DB_META(this);
        // ALL_VIDS must exist before the adapter is bound below, because drawing rows calls the
        // column formatters that index it.
        Ini_Vide_Array();
        ALL_Lign_Articles = new ArrayList<>();
        EditText inpute = findViewById(R.id.inpute_nreception);
        TextView statut = findViewById(R.id.txt_statut);
        Calendar cal = Calendar.getInstance();


        if (ID_Entrer > 0) {
            cls_operation temp_entre = bdd.Get_Operation_Depot(ID_Entrer);
            // If no operation is found, or its status is neither 1 nor 2, the status label, UI
            // state and is_confirmer are not changed here.
            if (temp_entre != null && temp_entre.getStatus() == 1) {
                statut.setText(getString(R.string.bl_1));
                statut.setBackground(getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);
                is_confirmer = false;
            } else if (temp_entre != null && temp_entre.getStatus() == 2) {
                statut.setText(getString(R.string.bl_2));
                statut.setBackground(getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);
                is_confirmer = true;
            }

            if (temp_entre != null) {
                ALL_Lign_Articles = bdd.Get_All_Mouvement_By_Operation(temp_entre.getId());

                inpute.setText("" + temp_entre.getNBon());
                Ye = temp_entre.getY();
                Mo = temp_entre.getM();
                Jo = temp_entre.getJ();
                ID_Motif = temp_entre.getId_motif();
            }
        } else {
            statut.setText(getString(R.string.bl_1));
            statut.setBackground(getDrawable(R.drawable.bac5));
            Set_UI_Enable(true);


            Calendar calendar = Calendar.getInstance();
            ThisYear = calendar.get(Calendar.YEAR);
            ThisMonth = calendar.get(Calendar.MONTH) + 1;

            // The id and sequence number are taken when the screen opens, so they are the next
            // free values at that moment.
            NEXT_ID_ENTRER = bdd.Get_Next_Id("order_operation") + 1;
            NEXT_Numeration = bdd.Get_Next_Numeration(TYPE_OPERATION, ThisMonth, ThisYear);

            // The document number starts with the label of operation type 5; Coding_N_DOC adds the
            // rest.
            inpute.setText(Coding_N_DOC(bdd.Get_Operation_Type(TYPE_OPERATION).getLabel()));

            Ye = cal.get(Calendar.YEAR);
            Mo = cal.get(Calendar.MONTH) + 1;
            Jo = cal.get(Calendar.DAY_OF_MONTH);
        }

        // TYPE_PRINT must be set before the adapter is bound below, because each row's formatting
        // branch reads it.
        cls_printer temp_prt = db_meta.Get_Conf_Printer();
        TYPE_PRINT = temp_prt.getFormt();

        Show_All_Motifs();

        Show_All_Lign_Entrer();

        Calcul_Paiement();

        update_date_text();

        Ini_Change_Values();
    }


    /**
     * Fills the reason spinner and selects the entry whose id equals ID_Motif; when none matches,
     * index 0 (the blank entry) is selected. The spinner listener later copies the selected id
     * back into ID_Motif.
     */
    public void Show_All_Motifs() {
        Spinner list_motif = findViewById(R.id.list_motif);
        DB bdd = new DB(add_entrer_rapide.this);
        List<String> list = new ArrayList<String>();

        int Po = 0;
        ALL_Motif = new ArrayList<>();
        ALL_Motif = bdd.Get_All_Motif_ES();
        ALL_Motif.add(0, new cls_cat_item2(0, ""));

        for (int i = 0; i < ALL_Motif.size(); i++) {
            list.add(ALL_Motif.get(i).getName() + "");
            if (ALL_Motif.get(i).getId() == ID_Motif) {
                Po = i;
            }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_item, list);
        dataAdapter.setDropDownViewResource(R.layout.list_item_down);
        list_motif.setAdapter(dataAdapter);

        list_motif.setSelection(Po);
    }


    /**
     * Appends the sequence number, month and year to PREFIX, padding numbers below 10 with one
     * zero. With label "X", NEXT_Numeration 7 and ThisMonth 3, the result is "X07/03/" followed by
     * ThisYear. A sequence of 123 stays "123".
     */
    public String Coding_N_DOC(String PREFIX) {
        String SUFFIX = "/";
        if (NEXT_Numeration < 10) {
            PREFIX += "0" + NEXT_Numeration;
        } else {
            PREFIX += "" + NEXT_Numeration;
        }

        if (ThisMonth < 10) {
            PREFIX += SUFFIX + "0" + ThisMonth;
        } else {
            PREFIX += SUFFIX + ThisMonth;
        }

        PREFIX += SUFFIX + ThisYear;
        return PREFIX;
    }


    /**
     * Opens the date picker on the document date once date_chooser is set. The picker's month is
     * 0-based, so Mo is converted in both directions, and picking a date counts as an edit.
     */
    public void show_datepicker() {

        myCalendar = Calendar.getInstance();


        if (date_chooser == true) {
            int Mo2 = Mo - 1;
            myCalendar.set(Calendar.YEAR, Ye);
            myCalendar.set(Calendar.MONTH, Mo2);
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

        new DatePickerDialog(add_entrer_rapide.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Formats Ye/Mo/Jo as dd/MM/yyyy into the date field and sets date_chooser, so later pickers
     * start from this date.
     */
    private void update_date_text() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat,
                Locale.US);

        EditText date = findViewById(R.id.inpute_date);

        Calendar c = Calendar.getInstance();
        int Mo2 = Mo - 1;
        c.set(Calendar.YEAR, Ye);
        c.set(Calendar.MONTH, Mo2);
        c.set(Calendar.DAY_OF_MONTH, Jo);

        date.setText(sdf.format(c.getTime()));
        date_chooser = true;
    }

    /**
     * Closes the soft keyboard for the window of the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Recomputes the totals from every line. Each quantity is split by EnCoding_Qte2 into packs
     * and pieces, turned back into units and multiplied by pu. Example with 12 per pack: qte 2.5
     * gives 2 packs and 6 pieces, 30 units. At pu 1.50 that is 45.00; a 10 % discount takes 4.50,
     * HT gains 40.50, and 20 % tax adds 8.10, so TTC gets 48.60.
     */
    public void Calcul_Paiement() {
        HT = 0;
        TTC = 0;
        Rms = 0;
        TVA = 0;

        EditText ht = findViewById(R.id.inpute_ht);
        TextView ttc = findViewById(R.id.totat_ttc);
        EditText tva = findViewById(R.id.inpute_tva);
        EditText remise_final = findViewById(R.id.inpute_remise);


        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {

            EnCoding_Qte2(ALL_Lign_Articles.get(i).getQte(), ALL_Lign_Articles.get(i).getColisage());

            int N_Pa = ALL_Lign_Articles.get(i).getColisage();

            double ttc2 = ((PACK1 * N_Pa) + PIECE1) * ALL_Lign_Articles.get(i).getPu();
            double rms2 = (ALL_Lign_Articles.get(i).getRemise() * ttc2) / 100;
            double ht2 = ttc2 - rms2;
            ht2 += 0;

            HT += ht2;
            Rms += rms2;
            double tva_valeur = ((ht2) * ALL_Lign_Articles.get(i).getTva()) / 100;
            TVA += tva_valeur;

        }

        // TTC was reset to 0 above, so += sets it to HT + TVA.
        TTC += HT + TVA;

        // Amounts use Locale.ENGLISH so the decimal mark is a dot. TTC is shown without the
        // currency symbol.
        ht.setText(String.format(Locale.ENGLISH, "%.2f", HT).replace(",", ".") + " " + Get_Devise_Symbol());
        remise_final.setText(String.format(Locale.ENGLISH, "%.2f", Rms).replace(",", ".") + " " + Get_Devise_Symbol());

        tva.setText(String.format(Locale.ENGLISH, "%.2f", TVA).replace(",", ".") + " " + Get_Devise_Symbol());
        ttc.setText("" + String.format(Locale.ENGLISH, "%.2f", TTC).replace(",", "."));
    }


    /**
     * Splits a quantity in packs into whole packs (PACK) and pieces (PIECE). Pieces are rounded to
     * whole numbers when there are several per pack. A rounding up to a full pack carries: qte
     * 1.999 with 12 per pack gives 11.988 pieces, rounded to 12, so PACK becomes 2 and PIECE 0.
     */
    public void EnCoding_Qte(double QTE, int Colisage) {

        double resulat = QTE;

        double PACK_TMP = (int) resulat;
        double PIECE_TMP = (resulat - PACK_TMP) * ((double) Colisage);

        PACK = PACK_TMP;
        // With one per pack the fraction itself is the piece count, kept to three decimals: qte
        // 2.75 gives PACK 2 and PIECE 0.750. A parse failure only shows a toast and leaves PIECE
        // as it was.
        if (Colisage == 1) {
            try {
                PIECE = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", PIECE_TMP).replace(",", "."));
            } catch (Exception e) {
                Toast.makeText(add_entrer_rapide.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();

            }
        } else {
            PIECE = (int) Math.round(PIECE_TMP);
        }

        if (PIECE == ((double) Colisage)) {
            PACK = PACK_TMP + 1;
            PIECE = 0;
        }
    }

    /**
     * Same split as EnCoding_Qte, but written to PACK1/PIECE1 instead of PACK/PIECE.
     */
    public void EnCoding_Qte2(double QTE, int Colisage) {

        double resulat = QTE;

        double PACK_TMP = (int) resulat;
        double PIECE_TMP = (resulat - PACK_TMP) * ((double) Colisage);

        PACK1 = PACK_TMP;
        if (Colisage == 1) {
            try {
                PIECE1 = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", PIECE_TMP).replace(",", "."));
            } catch (Exception e) {
                Toast.makeText(add_entrer_rapide.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();

            }
        } else {
            PIECE1 = (int) Math.round(PIECE_TMP);
        }

        if (PIECE1 == ((double) Colisage)) {
            PACK1 = PACK_TMP + 1;
            PIECE1 = 0;
        }
    }


    /**
     * Binds a new adapter over ALL_Lign_Articles. Content_BILL is emptied first because drawing
     * rows appends to it.
     */
    public void Show_All_Lign_Entrer() {
        ListView liste = findViewById(R.id.list_data);
        try {
            Content_BILL = "";
            Listresource_Lign_Achat adapter = new Listresource_Lign_Achat(add_entrer_rapide.this, ALL_Lign_Articles);
            liste.setAdapter(adapter);

        } catch (Exception e) {
            Toast.makeText(add_entrer_rapide.this, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Appends one HTML table row per line to ALL_ROW: code, name, quantity, unit label, pu, tax
     * rate, discount rate and a total that includes tax. The split uses DB.EnCoding_Qte2. The
     * quantity shows as "packs-[pieces]", or with three decimals when there is one per pack.
     * Callers must clear ALL_ROW first.
     */
    public void Get_ALL_PDF_Row() {
        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {

            String qte = "", ttc2;
            DB bdd = new DB(this);


            cls_produit temp = bdd.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());

            // Unit label, with the per-pack count in brackets when it is above 1, as
            // Get_Colisage_Format also builds it.
            String unite = bdd.Get_Cat_Uniter(temp.getId_cat_u());

            if (temp.getColisage() > 1) {
                unite += "[" + temp.getColisage() + "]";
            }


            cls_obj_qte qt = bdd.EnCoding_Qte2(ALL_Lign_Articles.get(i).getQte(), ALL_Lign_Articles.get(i).getColisage());


            // Line total: units times pu, minus the discount percent, plus the tax percent on the
            // discounted amount. 30 units at 1.50 with 10 % off and 20 % tax gives "48.60".
            double ttc = qt.getPACK() * ALL_Lign_Articles.get(i).getColisage();

            ttc += (qt.getPIECE());

            ttc *= ALL_Lign_Articles.get(i).getPu();

            double rms = 0;

            if (ALL_Lign_Articles.get(i).getRemise() > 0) {
                rms = (ALL_Lign_Articles.get(i).getRemise() * ttc) / 100;
            }
            double ht = ttc - rms;

            double tva = 0;

            if (ALL_Lign_Articles.get(i).getTva() > 0) {
                tva = (ht * ALL_Lign_Articles.get(i).getTva()) / 100;

            }


            ttc = ht + tva;

            ttc2 = "" + String.format(Locale.ENGLISH, "%.2f", ttc).replace(",", ".");


            if (ALL_Lign_Articles.get(i).getColisage() == 1) {
                qte = "" + String.format(Locale.ENGLISH, "%.3f", ALL_Lign_Articles.get(i).getQte()).replace(",", ".");

            } else {
                qte = (int) qt.getPACK() + "-[" + (int) qt.getPIECE() + "]";
            }

            String ROW = "";

            ROW += "<tr><td>" + temp.getCode() + "</td>";
            ROW += "<td>" + temp.getDes() + "</td>";

            // Text cells get the "fr" control character in front, whatever Lang is.
            ROW += "<td>" + "" + Unicode_Format_Map.get("fr") + qte + "</td>";

            ROW += "<td>" + "" + Unicode_Format_Map.get("fr") + unite + "</td>";

            ROW += "<td>" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Articles.get(i).getPu()) + "</td>";

            ROW += "<td>" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Articles.get(i).getTva()) + "</td>";

            ROW += "<td>" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Articles.get(i).getRemise()) + "</td>";

            ROW += "<td>" + ttc2 + "</td>";
            ROW += "</tr>";
            ALL_ROW += ROW;
        }
    }

    /**
     * Edits one line in place through a dialog: quantity as packs plus pieces, unit price, tax and
     * discount rates, and an optional expiry date. Cancel changes nothing. OK rewrites the line
     * object, which is the same one held in ALL_Lign_Articles, then rebinds the list and
     * recomputes totals.
     */
    public void Show_Alert_Details_Mouvement(final cls_mouvement temp, final int obj_pos) {

        LayoutInflater inflater = LayoutInflater.from(add_entrer_rapide.this);
        final View ll = inflater.inflate(R.layout.alert_update_row0_in, null);

        final View vv = inflater.inflate(R.layout.view_tit, null);
        TextView txt_title = vv.findViewById(R.id.txt_tit);
        ImageView icn_title = vv.findViewById(R.id.icon_tit);


        final TextView colisage = ll.findViewById(R.id.colisage);
        final EditText edit_pack = ll.findViewById(R.id.pack);
        final EditText edit_piec = ll.findViewById(R.id.piece);
        final EditText edit_pu = ll.findViewById(R.id.inpute_pu);
        final EditText edit_remise = ll.findViewById(R.id.inpute_remise);
        final EditText edit_tva = ll.findViewById(R.id.inpute_tva);

        final CheckBox btn_check = ll.findViewById(R.id.checkBox_exp);
        final EditText edit_exp = ll.findViewById(R.id.inpute_date);


        txt_title.setText(getString(R.string.details));

        // The EXP_ fields are shared across dialog openings, so they are reset and then loaded
        // from this line.
        date_chooser_exp = false;
        Is_EXP = false;

        EXP_J = 0;
        EXP_M = 0;
        EXP_Y = 0;

        EXP_J = temp.getJ();
        EXP_M = temp.getM();
        EXP_Y = temp.getY();

        // A 0/0/0 date means no expiry: the field is empty and disabled, and the box is unticked.
        if ((EXP_J == 0) && (EXP_M == 0) && (EXP_Y == 0)) {
            edit_exp.setText("");
            edit_exp.setEnabled(false);
            btn_check.setChecked(false);
            Is_EXP = false;
            date_chooser_exp = false;
        } else {
            update_date_text_Exp(edit_exp);
            edit_exp.setEnabled(true);
            btn_check.setChecked(true);
            Is_EXP = true;
            date_chooser_exp = true;
        }

        edit_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Datepicker_Exp(add_entrer_rapide.this, edit_exp);
            }
        });

        // With one per pack, the quantity goes in the pack field with three decimals and the piece
        // field is disabled at 0. Otherwise DB.EnCoding_Qte2 splits it; for example 2.5 with 12
        // per pack shows 2 and 6.
        if (temp.getColisage() == 1) {
            edit_piec.setEnabled(false);
            edit_pack.setText("" + String.format(Locale.ENGLISH, "%.3f", temp.getQte()).replace(",", "."));
            edit_piec.setText("0");
        } else {
            DB db = new DB(add_entrer_rapide.this);
            cls_obj_qte qt = db.EnCoding_Qte2(temp.getQte(), temp.getColisage());
            edit_pack.setText("" + (int) qt.getPACK());
            edit_piec.setText("" + (int) qt.getPIECE());
        }

        // Ticking restores the last shown or picked date if there is one; otherwise it leaves an
        // empty, enabled field to pick from. Unticking clears and disables the field.
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn_check.isChecked()) {
                    if (date_chooser_exp == true) {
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


        colisage.setText(""+Get_Colisage_Format(temp.getId_produit()));

        edit_pu.setText(""+String.format(Locale.ENGLISH, "%.2f", temp.getPu()).replace(",", "."));
        edit_tva.setText(""+String.format(Locale.ENGLISH, "%.2f", temp.getTva()).replace(",", "."));
        edit_remise.setText(""+String.format(Locale.ENGLISH, "%.2f", temp.getRemise()).replace(",", "."));


        AlertDialog.Builder adb = new AlertDialog.Builder(add_entrer_rapide.this);
        adb.setView(ll);
        adb.setIcon(R.drawable.ic_add);
        adb.setCustomTitle(vv);
        adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {

                    // Empty fields count as 0, and only the pack field accepts a comma as decimal
                    // mark. A bad number in any field throws before any setter runs, so the line
                    // stays unchanged and an error toast shows.
                    double pack = 0, piece = 0, pu = 0, qte_new = 0, tva = 0, remise = 0;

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

                    // Rebuilds qte in packs: with 12 per pack, 2 packs and 6 pieces give 2 + 6/12
                    // = 2.5. With one per pack, the pack value is rounded to three decimals and
                    // pieces are ignored.
                    if (temp.getColisage() == 1) {
                        try {
                            qte_new = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", pack).replace(",", "."));

                        } catch (Exception e) {
                            Toast.makeText(add_entrer_rapide.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (piece == 0) {
                            qte_new = pack;
                        } else {
                            qte_new = pack + (piece / temp.getColisage());
                        }
                    }


                    temp.setQte(qte_new);
                    temp.setPu(pu);
                    temp.setTva(tva);
                    temp.setRemise(remise);

                    // An unticked box stores no expiry (0/0/0).
                    if (!btn_check.isChecked()) {
                        EXP_J = 0;
                        EXP_M = 0;
                        EXP_Y = 0;
                    }
                    // Ticked with no date picked still stores 0/0/0, because the EXP_ fields were
                    // loaded as zeros for such a line.
                    temp.setJ(EXP_J);
                    temp.setM(EXP_M);
                    temp.setY(EXP_Y);

                    ALL_Lign_Articles.set(obj_pos, temp);
                    Is_Change = true;

                    Show_All_Lign_Entrer();
                    Calcul_Paiement();
                } catch (Exception e) {
                    FancyToast.makeText(add_entrer_rapide.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }

            }
        });
        adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        // The dialog window requests a visible soft keyboard, with focus on the pack field.
        edit_pack.requestFocus();
        AlertDialog ad = adb.create();
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ad.show();


    }


    /**
     * Returns the product's unit label plus "[n]" when it has n > 1 per pack; a label U with 12
     * per pack gives "U[12]".
     */
    public String Get_Colisage_Format(int Id_Produit) {
        String Colisage_Unit = "";
        DB db = new DB(add_entrer_rapide.this);
        cls_produit temp_produit = db.Get_Produit(Id_Produit);
        int colis = temp_produit.getColisage();

        Colisage_Unit = db.Get_Cat_Uniter(temp_produit.getId_cat_u());
        if (colis > 1) {
            Colisage_Unit += "[" + colis + "]";
        }
        return Colisage_Unit;
    }


    /**
     * Opens a picker for the expiry date, starting from EXP_ when a date is already set and from
     * today otherwise. Only a picked date changes EXP_ and the field; the line itself changes only
     * when the dialog's OK button is pressed.
     */
    public void Show_Datepicker_Exp(final Context context, final EditText edit_expp) {

        myCalendar_exp = Calendar.getInstance();

        if (date_chooser_exp == true) {
            int M2 = EXP_M - 1;

            myCalendar_exp.set(Calendar.YEAR, EXP_Y);

            myCalendar_exp.set(Calendar.MONTH, M2);

            myCalendar_exp.set(Calendar.DAY_OF_MONTH, EXP_J);
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {


                myCalendar_exp.set(Calendar.YEAR, year);
                myCalendar_exp.set(Calendar.MONTH, monthOfYear);
                myCalendar_exp.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                EXP_Y = year;
                EXP_M = monthOfYear + 1;
                EXP_J = dayOfMonth;
                update_date_text_Exp(edit_expp);


            }

        };

        new DatePickerDialog(context, date, myCalendar_exp
                .get(Calendar.YEAR), myCalendar_exp.get(Calendar.MONTH),
                myCalendar_exp.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Writes EXP_ as dd/MM/yyyy into the given field and marks that an expiry date exists, which
     * the checkbox logic relies on.
     */
    private void update_date_text_Exp(EditText expp) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat,
                Locale.US);

        Calendar c = Calendar.getInstance();

        int M2 = EXP_M - 1;
        c.set(Calendar.YEAR, EXP_Y);
        c.set(Calendar.MONTH, M2);
        c.set(Calendar.DAY_OF_MONTH, EXP_J);

        expp.setText(sdf.format(c.getTime()));
        date_chooser_exp = true;
    }

    /**
     * Saves the document. It needs a number (trimmed and uppercased), at least one line, and a
     * number no other document uses. An existing document is updated, and each line is inserted or
     * updated by its id. A new one gets an order row, its lines, the operation and a numeration
     * record. Each line stores the product's current PMP. With is_confirm 2, the PMP replay runs
     * from this document. The screen then reopens with the id.
     */
    public void Add_This_Entrer(int is_confirm) {
        EditText nb = findViewById(R.id.inpute_nreception);
        String N_opp = nb.getText().toString().trim().toUpperCase();

        if (!N_opp.equals("")) {

            if (ALL_Lign_Articles.size() != 0) {

                // The current id is excluded, so re-saving under its own number passes.
                if (!Existe_NBon(N_opp, ID_Entrer)) {
                    DB bdd = new DB(add_entrer_rapide.this);


                    cls_operation temp_entrer = new cls_operation(ID_Entrer, 0, N_opp, Ye, Mo, Jo, TYPE_OPERATION, 0, is_confirm, 0, 0, 0, ID_Motif, 0);

                    if (ID_Entrer > 0) {
                        bdd.Update_Operation_Depot(temp_entrer);
                        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
                            ALL_Lign_Articles.get(i).setId_operation(ID_Entrer);
                            // PMP is read before the replay below runs, so saved lines carry the
                            // value from before this save.
                            ALL_Lign_Articles.get(i).setPmp(bdd.Get_Produit_PMP(ALL_Lign_Articles.get(i).getId_produit()));

                            // id 0 marks a line added since the last save.
                            if (ALL_Lign_Articles.get(i).getId() == 0) {
                                bdd.Insert_Mouvement(ALL_Lign_Articles.get(i));
                            } else {
                                bdd.Update_Mouvement_Depot(ALL_Lign_Articles.get(i));
                            }
                        }
                        if (is_confirm == 1) {
                            FancyToast.makeText(add_entrer_rapide.this, getString(R.string.entrer_alert),
                                    FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        } else if (is_confirm == 2) {
                            Recalcule_ALL_PMP();
                            FancyToast.makeText(add_entrer_rapide.this, getString(R.string.entrer_alert9),
                                    FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        }

                    } else {
                        // ID_Entrer is set before the lines are written and before
                        // Recalcule_ALL_PMP, which starts its replay from ID_Entrer.
                        bdd.Insert_Operation_Order(new cls_order_operation(NEXT_ID_ENTRER, 1));

                        temp_entrer.setId(NEXT_ID_ENTRER);

                        ID_Entrer = NEXT_ID_ENTRER;

                        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
                            ALL_Lign_Articles.get(i).setId_operation(NEXT_ID_ENTRER);
                            ALL_Lign_Articles.get(i).setPmp(bdd.Get_Produit_PMP(ALL_Lign_Articles.get(i).getId_produit()));
                            bdd.Insert_Mouvement(ALL_Lign_Articles.get(i));
                        }
                        // The operation and numeration records are written after the lines; the
                        // sequence number is recorded only on this first save.
                        bdd.Insert_Operation(temp_entrer);
                        bdd.Insert_Numeration(new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth));

                        if (is_confirm == 1) {
                            FancyToast.makeText(add_entrer_rapide.this, getString(R.string.entrer_alert),
                                    FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        } else if (is_confirm == 2) {
                            Recalcule_ALL_PMP();
                            FancyToast.makeText(add_entrer_rapide.this, getString(R.string.entrer_alert9),
                                    FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        }

                    }
                    // The new instance reloads status, lines and ids from the DB and starts with
                    // Is_Change false. This instance is not finished.
                    Intent intent = new Intent(add_entrer_rapide.this, add_entrer_rapide.class);
                    intent.putExtra("ID", ID_Entrer);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                } else {
                    FancyToast.makeText(add_entrer_rapide.this, getString(R.string.entrer_alert8),
                            FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }

            } else {
                FancyToast.makeText(add_entrer_rapide.this, getString(R.string.achat_alert3),
                        FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }


        } else {
            FancyToast.makeText(add_entrer_rapide.this, getString(R.string.entrer_alert1),
                    FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }

    }

    /**
     * True when Get_Operation_Depot_Unique_by_NBon returns an operation for nbon. NOT_ID is passed
     * so the document being edited does not count.
     */
    public boolean Existe_NBon(String nbon, int NOT_ID) {
        DB db = new DB(add_entrer_rapide.this);
        cls_operation temp = db.Get_Operation_Depot_Unique_by_NBon(nbon, NOT_ID);
        if (temp != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Goes to List_Entrer and finishes this screen. It asks first only when Is_Change is set.
     */
    @Override
    public void onBackPressed() {
        if (Is_Change == true) {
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
                            // When List_Entrer is already in the task, FLAG_ACTIVITY_CLEAR_TOP
                            // also removes the activities above it, including stacked copies of
                            // this screen.
                            startActivity(new Intent(add_entrer_rapide.this, List_Entrer.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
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
            startActivity(new Intent(add_entrer_rapide.this, List_Entrer.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }
    }


    /**
     * Reads the currency on every call and returns an empty string when there is no currency
     * record.
     */
    public String Get_Devise_Symbol() {
        String symbol = "";
        DB db = new DB(add_entrer_rapide.this);
        cls_devise temp = db.Get_Devise();
        if (temp != null)
            symbol = temp.getSymbol();
        return symbol;
    }

    /**
     * List adapter over the document lines. It inflates a new row on each call and does not reuse
     * convertView. Drawing a row computes its total, appends its receipt columns to Content_BILL,
     * and attaches delete and edit handlers bound to that position.
     */
    class Listresource_Lign_Achat extends BaseAdapter {

        Context contx;
        ArrayList<cls_mouvement> lstp;

        public Listresource_Lign_Achat(Context contextt, ArrayList<cls_mouvement> listsp) { // constructeur
            contx = contextt;
            lstp = listsp;

        }

        public int getCount() { // retourn taill de liste des ligne du tableau
            return lstp.size();
        }

        public Object getItem(int position) { //retourn  ligne du tableau par une possion specifique
            return lstp.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_lign, parent, false);


            LinearLayout content = convertView.findViewById(R.id.content);
            TextView txt = convertView.findViewById(R.id.txt);
            TextView qte = convertView.findViewById(R.id.txtqte);
            TextView pu = convertView.findViewById(R.id.txtpu);
            TextView ttc = convertView.findViewById(R.id.txttot);
            ImageView icon = convertView.findViewById(R.id.btn_sup);

            final cls_mouvement temp = lstp.get(position);


            // The last row uses one of two closing backgrounds and other rows a dotted separator,
            // each alternating between even and odd positions.
            if (lstp.size() == (position + 1)) {
                if ((position % 2) == 0) {
                    content.setBackground(getDrawable(R.drawable.bac33));
                } else {
                    content.setBackground(getDrawable(R.drawable.bac34));
                }
            } else {
                if ((position % 2) == 0) {
                    content.setBackground(getDrawable(R.drawable.dotteds_line2));
                } else {
                    content.setBackground(getDrawable(R.drawable.dotteds_line));
                }
            }

            // The total is computed from PACK1/PIECE1 and the display text from PACK/PIECE; both
            // pairs come from the same split of this line.
            EnCoding_Qte2(temp.getQte(), temp.getColisage());

            double ttc_valeur = (PACK1 * temp.getColisage() + PIECE1) * temp.getPu();

            double remise_valeur = ((temp.getRemise() > 0) ? ((temp.getRemise() * ttc_valeur) / 100) : 0);
            double ht_valeur = ttc_valeur - remise_valeur;

            double tva_valeur = ((temp.getTva() > 0) ? (temp.getTva() * ht_valeur / 100) : 0);
            ttc_valeur = ht_valeur + tva_valeur;

            EnCoding_Qte(temp.getQte(), temp.getColisage());

            DB bdd = new DB(add_entrer_rapide.this);
            cls_produit info = bdd.Get_Produit(temp.getId_produit());
            txt.setText("" + info.getDes());
            pu.setText("" + String.format(Locale.ENGLISH, "%.2f", temp.getPu()).replace(",", "."));
            ttc.setText("" + String.format(Locale.ENGLISH, "%.2f", ttc_valeur).replace(",", "."));
            if (temp.getColisage() == 1) {
                qte.setText("" + String.format(Locale.ENGLISH, "%.3f", temp.getQte()).replace(",", "."));
            } else {
                // Quantity text is "packs[pieces]", or three decimals when there is one per pack.
                if ((PACK == 0) && (PIECE == 0)) {
                    qte.setText("0[0]");
                } else {
                    qte.setText("" + (int) PACK + "[" + (int) PIECE + "]");
                }
            }

            // Receipt form of the quantity, "packs-pieces", passed to the column formatter.
            String Qte2 = "";
            if (temp.getColisage() == 1) {
                Qte2 = "" + String.format(Locale.ENGLISH, "%.3f", temp.getQte()).replace(",", ".");
            } else {
                Qte2 = ((int) PACK) + "-" + ((int) PIECE);
            }

            try {
                String op2 = "" + String.format(Locale.ENGLISH, "%.2f", ttc_valeur).replace(",", ".");
                // TYPE_PRINT 1 uses the 80 mm column widths (18/7/6/10); any other value uses the
                // 56 mm ones (12/5/4/7). Errors here only show a toast, so the row is still drawn.
                if (TYPE_PRINT == 1) {
                    String op = "" + String.format(Locale.ENGLISH, "%.2f", temp.getPu()).replace(",", ".");
                    Get_Text_Align_To_Print_80(info.getDes(), Qte2, op, op2);
                } else {
                    String op = "" + String.format(Locale.ENGLISH, "%.2f", ttc_valeur);
                    String op3 = "" + String.format(Locale.ENGLISH, "%.2f", temp.getPu());
                    Get_Text_Align_To_Print_56(info.getDes(), Qte2, op3, op);
                }
            } catch (Exception e) {
                Toast.makeText(add_entrer_rapide.this, "LR 1 " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // Deleting is refused on a confirmed document. A saved line (id not 0) is deleted from
            // the DB at once, before any save; an unsaved one only leaves the list. Both cases
            // rebind the list and recompute totals.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!is_confirmer) {

                            LayoutInflater inflater = LayoutInflater.from(add_entrer_rapide.this);
                            final View ll = inflater.inflate(R.layout.alert_item_txt, null);

                            final View vv = inflater.inflate(R.layout.view_tit, null);
                            TextView txt_title = vv.findViewById(R.id.txt_tit);
                            TextView txt_content = ll.findViewById(R.id.alert_txt);
                            ImageView icon_title = vv.findViewById(R.id.icon_tit);

                            txt_title.setText(R.string.tt_sup);
                            txt_content.setText(R.string.txt_sup);
                            icon_title.setBackgroundResource(R.drawable.ic_delete2);

                            AlertDialog.Builder adb = new AlertDialog.Builder(add_entrer_rapide.this);

                            adb.setView(ll);
                            adb.setCustomTitle(vv);
                            adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Is_Change = true;
                                    if (temp.getId() == 0) {
                                        ALL_Lign_Articles.remove(position);

                                        Show_All_Lign_Entrer();
                                        Calcul_Paiement();
                                    } else {
                                        bdd.Delete_Mouvement_Depot(temp.getId());
                                        ALL_Lign_Articles.remove(position);

                                        Show_All_Lign_Entrer();
                                        Calcul_Paiement();
                                    }


                                }
                            });
                            adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });

                            adb.show();
                        } else {
                            FancyToast.makeText(add_entrer_rapide.this, getString(R.string.achat_code1),
                                    FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                        }
                    } catch (Exception e) {
                        FancyToast.makeText(add_entrer_rapide.this, e.getMessage() + " - 1 !",
                                FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }
                }
            });

            // Tapping the row opens the details dialog for that line and position, unless the
            // document is confirmed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!is_confirmer) {
                        Show_Alert_Details_Mouvement(temp, position);
                    } else {
                        FancyToast.makeText(add_entrer_rapide.this, getString(R.string.achat_code2),
                                FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                    }
                }
            });
            return convertView;
        }


    }


    /**
     * Enables or disables the header fields and the scan and add controls together. Line editing
     * and deleting are blocked separately through is_confirmer.
     */
    public void Set_UI_Enable(boolean is_o) {
        EditText inpute = findViewById(R.id.inpute_nreception);
        EditText date = findViewById(R.id.inpute_date);
        Spinner list_motif = findViewById(R.id.list_motif);
        AutoCompleteTextView actv2 = findViewById(R.id.actv2);
        ImageView code = findViewById(R.id.read_code);

        code.setEnabled(is_o);
        code.setClickable(is_o);

        actv2.setEnabled(is_o);
        actv2.setClickable(is_o);

        inpute.setEnabled(is_o);
        inpute.setClickable(is_o);

        date.setEnabled(is_o);
        date.setClickable(is_o);

        list_motif.setEnabled(is_o);
        list_motif.setClickable(is_o);
    }

    /**
     * Builds the PDF from HTML template 12 read through DB_INVOICE. Named placeholders are
     * replaced with direction, company, title, number, date, phones, column titles, rows, totals,
     * reason and footers. PDFUtil then writes the file into the app's databases folder under a
     * random name, and pdf_viewer2 opens it. Totals come from the last Calcul_Paiement, and any
     * exception ends in a warning toast.
     */
    public void This_Entrer_TO_PDF() {

        DB_INVOICE db = new DB_INVOICE(add_entrer_rapide.this);
        DB db2 = new DB(add_entrer_rapide.this);
        DB_META db_meta = new DB_META(this);
        cls_info_company temp1 = db_meta.Get_Info_Company();
        cls_operation info = db2.Get_Operation_Depot(ID_Entrer);

        String body = "";
        String REPLACE_BY = "XXX_DIR";
        String BLCL_TEXT = db.GET_INVOICE(12);


        try {
            if (Lang.equals("ar")) {
                // XXX_DIR becomes "rtl" for "ar" and "ltr" otherwise. String.replace swaps every
                // occurrence of each placeholder.
                body = BLCL_TEXT.replace(REPLACE_BY, "rtl");
            } else {
                body = BLCL_TEXT.replace(REPLACE_BY, "ltr");
            }

            body = body.replace("header_text1", temp1.getName());

            body = body.replace("header_text3", "" + Unicode_Format_Map.get(Lang) + getString(R.string.operation) + " " + getString(R.string.stock_item2));
            body = body.replace("header_text4", "" + Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + info.getNBon());
            body = body.replace("header_text5", "" + Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date_Text());

            body = body.replace("header_text6", "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : " + temp1.getMobile1());
            body = body.replace("header_text7", "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : " + temp1.getMobile2());

            body = body.replace("tb_tit1", getString(R.string.info_code));
            body = body.replace("tb_tit2", getString(R.string.Produit3));
            body = body.replace("tb_tit3", getString(R.string.tt_qte2));
            body = body.replace("tb_tit4", getString(R.string.alert_uniter));
            body = body.replace("tb_tit5", getString(R.string.tt_pu));
            body = body.replace("tb_tit6", getString(R.string.tva3));
            body = body.replace("tb_tit7", getString(R.string.remise4));
            body = body.replace("tb_tit8", getString(R.string.total2));


            // ALL_ROW is cleared because Get_ALL_PDF_Row only appends to it.
            ALL_ROW = "";
            Get_ALL_PDF_Row();
            body = body.replace("tb_rows", ALL_ROW);

            body = body.replace("footer_text1", "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "  " + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Get_Devise_Symbol());
            body = body.replace("footer_text2", "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "  " + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Get_Devise_Symbol());
            body = body.replace("footer_text3", "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "  " + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Get_Devise_Symbol());
            body = body.replace("footer_text4", "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "  " + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Get_Devise_Symbol());

            // The reason prints as " / " when none is found for the saved reason id.
            cls_cat_item2 temp = db2.Get_Motif_ES(info.getId_motif());
            String name = " / ";
            if (temp != null) {
                name = temp.getName();
            }

            body = body.replace("footer_text5", "" + Unicode_Format_Map.get(Lang) + getString(R.string.motif_entrer) + "  " + name);

            String footer = "" + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par) + " <br> <br> " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4);

            // Address and footer text each appear when their flag is 1, separated by two line
            // breaks only when both appear.
            String footer_tmp2 = "";

            if (temp1.getAdr_ok() == 1) {
                footer_tmp2 = "" + temp1.getAdr();
            }

            if (temp1.getAdr_ok() == 1 && temp1.getFooter_ok() == 1) {
                footer_tmp2 += " <br> <br>";
            }

            if (temp1.getFooter_ok() == 1) {
                footer_tmp2 += temp1.getFooter();
            }

            body = body.replace("footer_text8", footer_tmp2);

            body = body.replace("footer_text9", footer);

            // A new random name on each export, so earlier files are not overwritten.
            String Name_File = "BL_entrer_" + UUID.randomUUID().toString();

            String path = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";

            File folder = new File(path);
            // The listener runs when generation ends. On success it passes the file name and the
            // type "BL_Entrer" to pdf_viewer2.
            PDFUtil.generatePDFFromHTML(getApplicationContext(), folder, body, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    Intent intent = new Intent(add_entrer_rapide.this, pdf_viewer2.class);
                    intent.putExtra("name_pdf", Name_File);
                    intent.putExtra("type_pdf", "BL_Entrer");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception e) {
                    FancyToast.makeText(add_entrer_rapide.this, "!! " + e.getMessage(),
                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            });

        } catch (Exception e) {
            FancyToast.makeText(add_entrer_rapide.this, "!! " + e.getMessage(),
                    FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }

    }

    /**
     * Returns the document date (Ye/Mo/Jo) as dd/MM/yyyy, the same format as the date field.
     */
    public String Get_Date_Text() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText date = findViewById(R.id.inpute_date);

        Calendar cal = Calendar.getInstance();
        int Mo2 = Mo - 1;
        cal.set(Calendar.YEAR, Ye);
        cal.set(Calendar.MONTH, Mo2);
        cal.set(Calendar.DAY_OF_MONTH, Jo);

        return sdf.format(cal.getTime());
    }

    /**
     * Chooses the builder by paper width. The entry list is built before any printer check, even
     * in text mode, where the send methods build their own text later.
     */
    public void Print_This_BL() {
        if (TYPE_PRINT == 1) {
            Do_Print_80(GET_BILL_80_Array());
        } else if (TYPE_PRINT == 2) {
            Do_Print_56(GET_BILL_56_Array());
        }

    }

    /**
     * Checks in order: permission (request it, and retry from onRequestPermissionsResult), a
     * Bluetooth adapter (none gives a toast), adapter on (ask, and retry from onActivityResult),
     * and a saved printer MAC (empty opens the picker). Only when all pass does it send, as text
     * when MODE_Print is 1 and as images otherwise.
     */
    public void Do_Print_80(ArrayList<cls_obj_print> GET_BILL_80) {

        DB_META db_meta = new DB_META(this);
        cls_printer temp_prt = db_meta.Get_Conf_Printer();
        try {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);
                    } else {
                        if (!temp_prt.getMac().equals("")) {

                            if (MODE_Print == 1) {
                                Send_Print_80(mBluetoothAdapter, temp_prt.getMac());
                            } else {
                                Send_Print_Img88(mBluetoothAdapter, temp_prt.getMac(), GET_BILL_80);
                            }


                        } else {
                            Show_Filter_BT(mBluetoothAdapter, 80);
                        }

                    }
                } else {
                    Toast.makeText(add_entrer_rapide.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            Toast.makeText(add_entrer_rapide.this, "Ert : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same checks as Do_Print_80, for the 56 mm format.
     */
    public void Do_Print_56(ArrayList<cls_obj_print> GET_BILL_56) {
        DB_META db_meta = new DB_META(this);
        cls_printer temp_prt = db_meta.Get_Conf_Printer();
        try {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);
                    } else {
                        if (!temp_prt.getMac().equals("")) {

                            if (MODE_Print == 1) {
                                Send_Print_56(mBluetoothAdapter, temp_prt.getMac());
                            } else {
                                Send_Print_Img56(mBluetoothAdapter, temp_prt.getMac(), GET_BILL_56);
                            }


                        } else {
                            Show_Filter_BT(mBluetoothAdapter, 56);
                        }

                    }
                } else {
                    Toast.makeText(add_entrer_rapide.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            Toast.makeText(add_entrer_rapide.this, "Ert : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Prints the prepared entries on an 80 mm, 203 dpi printer with 47 characters per line. The
     * connection and progress dialog are set up on the UI thread, and the work runs on a new
     * thread. Position 1 entries become side-aligned images, 2 centered images, 3 plain text;
     * anything else is skipped. Success sends message 1 before disconnecting; any failure
     * disconnects and sends 2.
     */
    public void Send_Print_Img88(BluetoothAdapter mBluetoothAdapter, String mac, final ArrayList<cls_obj_print> tmpSplitList) {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(mac);
        BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        Show_Progress(getString(R.string.msg_printing) + "");
        new Thread(new Runnable() {
            public void run() {
                if (connection != null) {
                    try {

                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 80f, 47);
                        String Last_Content_Print = "";
                        for (int i = 0; i < tmpSplitList.size(); i++) {
                            if (tmpSplitList.get(i).getPosition() == 1) {
                                if (Lang.equals("ar")) {
                                    // Image lines are drawn by getBitmap with Android's text
                                    // rendering, so their characters do not pass through the
                                    // printer's character set.
                                    Last_Content_Print += "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                } else {
                                    Last_Content_Print += "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }

                            } else if (tmpSplitList.get(i).getPosition() == 2) {
                                Last_Content_Print += "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                            } else if (tmpSplitList.get(i).getPosition() == 3) {
                                if (Lang.equals("ar")) {
                                    Last_Content_Print += "[R]" + tmpSplitList.get(i).getContent() + "\n";
                                } else {
                                    Last_Content_Print += "[L]" + tmpSplitList.get(i).getContent() + "\n";
                                }
                            }

                        }
                        // The whole receipt is sent in one call, after every bitmap has been
                        // converted.
                        printer.printFormattedText(Last_Content_Print);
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

    /**
     * Same as Send_Print_Img88, for a 56 mm printer with 31 characters per line.
     */
    public void Send_Print_Img56(BluetoothAdapter mBluetoothAdapter, String mac, final ArrayList<cls_obj_print> tmpSplitList) {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(mac);
        BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        Show_Progress(getString(R.string.msg_printing) + "");
        new Thread(new Runnable() {
            public void run() {
                if (connection != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 56f, 31);
                        String Last_Content_Print = "";
                        for (int i = 0; i < tmpSplitList.size(); i++) {
                            if (tmpSplitList.get(i).getPosition() == 1) {
                                if (Lang.equals("ar")) {
                                    Last_Content_Print += "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                } else {
                                    Last_Content_Print += "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }

                            } else if (tmpSplitList.get(i).getPosition() == 2) {
                                Last_Content_Print += "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                            } else if (tmpSplitList.get(i).getPosition() == 3) {
                                if (Lang.equals("ar")) {
                                    Last_Content_Print += "[R]" + tmpSplitList.get(i).getContent() + "\n";
                                } else {
                                    Last_Content_Print += "[L]" + tmpSplitList.get(i).getContent() + "\n";
                                }
                            }
                        }
                        printer.printFormattedText(Last_Content_Print);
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

    /**
     * Lists receipt entries for the 80 mm format as (kind, text) pairs. The number comes from the
     * screen's field, the totals and reason appear only when confirmed, and address, footer and
     * credit lines close the receipt. The operation is read from the DB only for its reason id.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array() {
        ArrayList<cls_obj_print> all_lign = new ArrayList<>();
        DB bdd = new DB(add_entrer_rapide.this);
        DB_META db_meta = new DB_META(this);
        EditText caisse = findViewById(R.id.inpute_nreception);
        cls_info_company info = db_meta.Get_Info_Company();

        cls_operation temp_operation = bdd.Get_Operation_Depot(ID_Entrer);

        //1 text as image, side aligned
        //2 text as image, centered
        //3 plain text line

        all_lign.add(new cls_obj_print(3, "\n"));
        all_lign.add(new cls_obj_print(2, "" + info.getName()));
        all_lign.add(new cls_obj_print(3, "==============================================="));
        all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.operation) + getString(R.string.stock_item2)));

        all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + caisse.getText().toString().trim()));

        all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date_Text()));

        all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : " + Unicode_Format_Map.get(Lang) + info.getMobile1() + ""));
        all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : " + Unicode_Format_Map.get(Lang) + info.getMobile2() + ""));
        all_lign.add(new cls_obj_print(3, "-----------------------------------------------"));
        all_lign.add(new cls_obj_print(2, "" + Unicode_Format_Map.get(Lang) + getString(R.string.Produit1) + "     -   " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_qte2) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_pu) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_total) + "   "));
        all_lign.add(new cls_obj_print(3, "-----------------------------------------------"));
        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
            cls_produit temp_prod = bdd.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());
            // Each line adds its numbered name as a side-aligned image and "qty * pu = total" from
            // Coding_Lign2 as a centered image.
            all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + (i + 1) + ")" + temp_prod.getDes()));

            all_lign.add(new cls_obj_print(2, Coding_Lign2(ALL_Lign_Articles.get(i))));

            all_lign.add(new cls_obj_print(3, "-----------------------------------------------"));

        }

        if (is_confirmer) {
            all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            all_lign.add(new cls_obj_print(3, "\n"));

            String name = " / ";
            // temp_operation is null when ID_Entrer has no operation; it is dereferenced only
            // here, inside the confirmed branch.
            cls_cat_item2 temp = bdd.Get_Motif_ES(temp_operation.getId_motif());

            if (temp != null) {
                name = temp.getName();
            }
            all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.motif_entrer) + "   " + Unicode_Format_Map.get(Lang) + name));

        }
        all_lign.add(new cls_obj_print(3, "-----------------------------------------------"));

        if (info.getAdr_ok() == 1) {
            all_lign.add(new cls_obj_print(2, info.getAdr()));
        }
        if (info.getFooter_ok() == 1) {
            all_lign.add(new cls_obj_print(2, info.getFooter()));
        }

        if ((info.getAdr_ok() == 1) || (info.getFooter_ok() == 1)) {
            all_lign.add(new cls_obj_print(3, "-----------------------------------------------"));
        }

        String footer = "" + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4) + "";
        all_lign.add(new cls_obj_print(2, "" + getString(R.string.devoloper_par)));
        all_lign.add(new cls_obj_print(2, footer));
        all_lign.add(new cls_obj_print(3, "-----------------------------------------------"));


        return all_lign;
    }

    /**
     * Same entries as GET_BILL_80_Array, with 31-character rules and tighter header spacing for 56
     * mm.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array() {
        ArrayList<cls_obj_print> all_lign = new ArrayList<>();
        DB bdd = new DB(add_entrer_rapide.this);
        DB_META db_meta = new DB_META(this);
        EditText caisse = findViewById(R.id.inpute_nreception);
        cls_info_company info = db_meta.Get_Info_Company();

        cls_operation temp_operation = bdd.Get_Operation_Depot(ID_Entrer);

        //1 text as image, side aligned
        //2 text as image, centered
        //3 plain text line

        all_lign.add(new cls_obj_print(3, "\n"));
        all_lign.add(new cls_obj_print(2, "" + info.getName()));
        all_lign.add(new cls_obj_print(3, "==============================="));
        all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.operation) + getString(R.string.stock_item2)));

        all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + caisse.getText().toString().trim()));

        all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date_Text()));

        all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : " + Unicode_Format_Map.get(Lang) + info.getMobile1() + ""));
        all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : " + Unicode_Format_Map.get(Lang) + info.getMobile2() + ""));
        all_lign.add(new cls_obj_print(3, "-------------------------------"));


        all_lign.add(new cls_obj_print(2, "" + Unicode_Format_Map.get(Lang) + getString(R.string.Produit1) + "  -  " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_qte2) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_pu) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_total) + "  "));


        all_lign.add(new cls_obj_print(3, "-------------------------------"));
        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
            cls_produit temp_prod = bdd.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());
            all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + (i + 1) + ")" + temp_prod.getDes()));

            all_lign.add(new cls_obj_print(2, Coding_Lign2(ALL_Lign_Articles.get(i))));

            all_lign.add(new cls_obj_print(3, "-------------------------------"));

        }

        if (is_confirmer) {
            all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()));
            all_lign.add(new cls_obj_print(3, "\n"));
            String name = " / ";
            cls_cat_item2 temp = bdd.Get_Motif_ES(temp_operation.getId_motif());

            if (temp != null) {
                name = temp.getName();
            }
            all_lign.add(new cls_obj_print(1, "" + Unicode_Format_Map.get(Lang) + getString(R.string.motif_entrer) + "   " + Unicode_Format_Map.get(Lang) + name));
        }
        all_lign.add(new cls_obj_print(3, "-------------------------------"));

        if (info.getAdr_ok() == 1) {
            all_lign.add(new cls_obj_print(2, info.getAdr()));
        }
        if (info.getFooter_ok() == 1) {
            all_lign.add(new cls_obj_print(2, info.getFooter()));
        }

        if ((info.getAdr_ok() == 1) || (info.getFooter_ok() == 1)) {
            all_lign.add(new cls_obj_print(3, "-------------------------------"));
        }

        String footer = "" + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4) + "";
        all_lign.add(new cls_obj_print(2, "" + getString(R.string.devoloper_par)));
        all_lign.add(new cls_obj_print(2, footer));
        all_lign.add(new cls_obj_print(3, "-------------------------------"));


        return all_lign;
    }

    /**
     * Formats one line as "qty * pu = total". The split follows EnCoding_Qte using local
     * variables, and the total applies the discount and then the tax on the discounted amount.
     * Example with 12 per pack: qte 2.5, pu 1.50, 10 % off and 20 % tax gives "2[6] * 1.50 =
     * 48.60". With one per pack, qte 2.75 shows as "2.750".
     */
    public String Coding_Lign2(cls_mouvement temp_op) {

        double pack = (int) temp_op.getQte();
        double resulat = temp_op.getQte();
        double piece = 0.0;
        double piece2 = (resulat - pack) * temp_op.getColisage();

        if (temp_op.getColisage() == 1) {

            try {

                piece = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", piece2).replace(",", "."));

            } catch (Exception e) {

            }
        } else {
            piece = (int) Math.round(piece2);
        }


        if (piece == ((double) temp_op.getColisage())) {
            pack = pack + 1;
            piece = 0;
        }


        double ttc = (temp_op.getColisage() * pack) + piece;
        ttc *= temp_op.getPu();

        double remise = (temp_op.getRemise() > 0) ? (temp_op.getRemise() * ttc / 100) : 0;
        ttc = ttc - remise;
        double tva = (temp_op.getTva() > 0) ? (temp_op.getTva() * ttc / 100) : 0;
        ttc = ttc + tva;

        String resulat_qte = "";
        if (temp_op.getColisage() == 1) {
            resulat_qte = String.format(Locale.ENGLISH, "%.3f", temp_op.getQte()).replace(",", ".");
        } else if ((pack == 0) && (piece == 0)) {
            resulat_qte = "0[0]";
        } else {
            resulat_qte = (int) pack + "[" + (int) piece + "]";
        }

        return resulat_qte + " * " + String.format(Locale.ENGLISH, "%.2f", temp_op.getPu()).replace(",", ".") + " = "
                + String.format(Locale.ENGLISH, "%.2f", ttc).replace(",", ".");
    }

    /**
     * Shows a non-cancelable loading dialog with the given text and stores it in alert_dialog,
     * replacing any earlier reference.
     */
    public void Show_Progress(String txt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(add_entrer_rapide.this);
        builder.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(add_entrer_rapide.this);
        final View ll = inflater.inflate(R.layout.layout_loading_dialog, null);
        TextView txtt = ll.findViewById(R.id.txt);
        txtt.setText("" + txt);
        builder.setView(ll);

        alert_dialog = builder.create();
        alert_dialog.show();
    }

    /**
     * Dismisses the latest progress dialog, if there is one; the handler calls this first for
     * every message.
     */
    private void dismissProgressDialog() {
        if (alert_dialog != null)
            alert_dialog.dismiss();
    }


    /**
     * Text-mode print for 80 mm: 203 dpi, 47 characters per line, windows-1252 with charset id 11
     * given to the library. GET_BILL_80 runs on the worker thread inside the try, so a failure
     * while building the text also ends as message 2.
     */
    public void Send_Print_80(BluetoothAdapter mBluetoothAdapter, String mac) {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(mac);
        BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        Show_Progress(getString(R.string.msg_printing) + "");
        new Thread(new Runnable() {
            public void run() {
                if (connection != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 80f, 47, new EscPosCharsetEncoding("windows-1252", 11));
                        printer.printFormattedText(GET_BILL_80());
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

    /**
     * Text-mode print for 56 mm with 31 characters per line and ISO-8859-1; otherwise it works as
     * Send_Print_80 does.
     */
    public void Send_Print_56(BluetoothAdapter mBluetoothAdapter, String mac) {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(mac);
        BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        Show_Progress(getString(R.string.msg_printing) + "");
        new Thread(new Runnable() {
            public void run() {
                if (connection != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 56f, 31, new EscPosCharsetEncoding("ISO-8859-1", 11));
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

    /**
     * Wraps four values into columns 18, 7, 6 and 10 characters wide and appends one "[L]" line
     * per row to Content_BILL. Each value is cut into chunks of its column width. A short last
     * chunk is padded with ALL_VIDS.get(gap), which is gap + 1 characters, so "2-6" in the 7-wide
     * column has a gap of 4 and gets 5 pad characters. The row count is that of the column with
     * the most chunks.
     */
    public void Get_Text_Align_To_Print_80(String col1, String col2, String col3, String col4) {
        // col1 taille 18
        // col2 taille 7
        // col3 taille 6
        // col4 taille 10

        String resulat = "";

        ArrayList<String> col1_array = new ArrayList<>();
        ArrayList<String> col2_array = new ArrayList<>();
        ArrayList<String> col3_array = new ArrayList<>();
        ArrayList<String> col4_array = new ArrayList<>();
        int ign = 18;
        int index_before = 0;
        // An empty value produces no chunks, so that column is filled with padding on every row.
        while (index_before < col1.length()) {
            if (ign <= col1.length()) {
                col1_array.add(col1.substring(index_before, ign));
            } else {
                int taille = ign - col1.length();
                col1_array.add(col1.substring(index_before, col1.length()) + ALL_VIDS.get(taille));
            }
            index_before += 18;
            ign += 18;
        }

        ign = 7;
        index_before = 0;
        while (index_before < col2.length()) {
            if (ign <= col2.length()) {
                col2_array.add(col2.substring(index_before, ign));
            } else {
                int taille = ign - col2.length();
                col2_array.add(col2.substring(index_before, col2.length()) + ALL_VIDS.get(taille));
            }
            index_before += 7;
            ign += 7;
        }

        ign = 6;
        index_before = 0;
        while (index_before < col3.length()) {
            if (ign <= col3.length()) {
                col3_array.add(col3.substring(index_before, ign));
            } else {
                int taille = ign - col3.length();
                col3_array.add(col3.substring(index_before, col3.length()) + ALL_VIDS.get(taille));
            }
            index_before += 6;
            ign += 6;
        }

        ign = 10;
        index_before = 0;
        while (index_before < col4.length()) {
            if (ign <= col4.length()) {
                col4_array.add(col4.substring(index_before, ign));
            } else {
                int taille = ign - col4.length();
                col4_array.add(col4.substring(index_before, col4.length()) + ALL_VIDS.get(taille));
            }
            index_before += 10;
            ign += 10;
        }


        int max_array = col1_array.size();
        if (col3_array.size() > max_array) {
            max_array = col3_array.size();
        }
        if (col2_array.size() > max_array) {
            max_array = col2_array.size();
        }
        if (col4_array.size() > max_array) {
            max_array = col4_array.size();
        }


        // A column with fewer chunks falls back to ALL_VIDS.get(width), which is width + 1 pad
        // characters. Rows whose four parts all trim to empty are skipped.
        for (int i = 0; i < max_array; i++) {
            String val1 = ALL_VIDS.get(18);
            String val2 = ALL_VIDS.get(7);
            String val3 = ALL_VIDS.get(6);
            String val4 = ALL_VIDS.get(10);
            if (i < col1_array.size()) {
                val1 = col1_array.get(i);
            }

            if (i < col2_array.size()) {
                val2 = col2_array.get(i);
            }

            if (i < col3_array.size()) {
                val3 = col3_array.get(i);
            }
            if (i < col4_array.size()) {
                val4 = col4_array.get(i);
            }

            if (!val1.trim().equals("") || !val2.trim().equals("") || !val3.trim().equals("") || !val4.trim().equals("")) {
                // The four columns are separated by two, one and two spaces.
                resulat = val1 + "  " + val2 + " " + val3 + "  " + val4;
                Content_BILL += "\n[L]" + resulat;
            }
        }
    }

    /**
     * Same wrapping as the 80 mm version, with columns of 12, 5, 4 and 7 characters joined by
     * single spaces.
     */
    public void Get_Text_Align_To_Print_56(String col1, String col2, String col3, String col4) {
        // col1 taille 12
        // col2 taille 5
        // col3 taille 4
        // col4 taille 7

        String resulat = "";

        ArrayList<String> col1_array = new ArrayList<>();
        ArrayList<String> col2_array = new ArrayList<>();
        ArrayList<String> col3_array = new ArrayList<>();
        ArrayList<String> col4_array = new ArrayList<>();
        int ign = 12;
        int index_before = 0;
        while (index_before < col1.length()) {
            if (ign <= col1.length()) {
                col1_array.add(col1.substring(index_before, ign));
            } else {
                int taille = ign - col1.length();
                col1_array.add(col1.substring(index_before, col1.length()) + ALL_VIDS.get(taille));
            }
            index_before += 12;
            ign += 12;
        }

        ign = 5;
        index_before = 0;
        while (index_before < col2.length()) {
            if (ign <= col2.length()) {
                col2_array.add(col2.substring(index_before, ign));
            } else {
                int taille = ign - col2.length();
                col2_array.add(col2.substring(index_before, col2.length()) + ALL_VIDS.get(taille));
            }
            index_before += 5;
            ign += 5;
        }

        ign = 4;
        index_before = 0;
        while (index_before < col3.length()) {
            if (ign <= col3.length()) {
                col3_array.add(col3.substring(index_before, ign));
            } else {
                int taille = ign - col3.length();
                col3_array.add(col3.substring(index_before, col3.length()) + ALL_VIDS.get(taille));
            }
            index_before += 4;
            ign += 4;
        }

        ign = 7;
        index_before = 0;
        while (index_before < col4.length()) {
            if (ign <= col4.length()) {
                col4_array.add(col4.substring(index_before, ign));
            } else {
                int taille = ign - col4.length();
                col4_array.add(col4.substring(index_before, col4.length()) + ALL_VIDS.get(taille));
            }
            index_before += 7;
            ign += 7;
        }


        int max_array = col1_array.size();
        if (col3_array.size() > max_array) {
            max_array = col3_array.size();
        }
        if (col2_array.size() > max_array) {
            max_array = col2_array.size();
        }
        if (col4_array.size() > max_array) {
            max_array = col4_array.size();
        }

        for (int i = 0; i < max_array; i++) {
            String val1 = ALL_VIDS.get(12);
            String val2 = ALL_VIDS.get(5);
            String val3 = ALL_VIDS.get(4);
            String val4 = ALL_VIDS.get(7);
            if (i < col1_array.size()) {
                val1 = col1_array.get(i);
            }

            if (i < col2_array.size()) {
                val2 = col2_array.get(i);
            }

            if (i < col3_array.size()) {
                val3 = col3_array.get(i);
            }
            if (i < col4_array.size()) {
                val4 = col4_array.get(i);
            }

            if (!val1.trim().equals("") || !val2.trim().equals("") || !val3.trim().equals("") || !val4.trim().equals("")) {
                resulat = val1 + " " + val2 + " " + val3 + " " + val4;
                Content_BILL += "\n[L]" + resulat;
            }
        }
    }

    /**
     * Shows a dialog listing the paired devices for the given width (80 or 56). The list is filled
     * only when Get_All_Device found devices; otherwise the dialog shows an empty list with just a
     * cancel button.
     */
    public void Show_Filter_BT(final BluetoothAdapter mBluetoothAdapter, final int Print_Size) {
        final LayoutInflater inflater = LayoutInflater.from(add_entrer_rapide.this);
        final View ll = inflater.inflate(R.layout.alert_choix_bt, null);

        final View vv = inflater.inflate(R.layout.view_tit, null);
        ALL_DEVICE = new ArrayList<>();
        Get_All_Device(mBluetoothAdapter);

        TextView txt_title = vv.findViewById(R.id.txt_tit);
        ImageView icn_title = vv.findViewById(R.id.icon_tit);
        final ListView list_dev = ll.findViewById(R.id.list_person);

        icn_title.setBackground(getDrawable(R.drawable.ic_printer3));
        txt_title.setText(getString(R.string.select_printer2));

        AlertDialog.Builder adb = new AlertDialog.Builder(add_entrer_rapide.this);
        adb.setView(ll);
        adb.setCustomTitle(vv);


        if (ALL_DEVICE.size() > 0) {
            Listresource_BT adapter = new Listresource_BT(add_entrer_rapide.this, ALL_DEVICE, mBluetoothAdapter, Print_Size);
            list_dev.setAdapter(adapter);
        }

        adb.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        dialog_select_printer = adb.create();
        dialog_select_printer.show();

    }


    /**
     * Picker adapter. Each row shows a device name and MAC, and a tap dismisses the picker and
     * sends the receipt to that MAC, using the current MODE_Print and Print_Size.
     */
    class Listresource_BT extends BaseAdapter {

        Context contx;
        ArrayList<cls_printer> lstp;
        BluetoothAdapter This_mBluetoothAdapter;
        int Print_Size;

        public Listresource_BT(Context contextt, ArrayList<cls_printer> listsp, BluetoothAdapter mBluetoothAdapterr, int Print_Sizee) { // constructeur
            contx = contextt;
            lstp = listsp;
            This_mBluetoothAdapter = mBluetoothAdapterr;
            Print_Size = Print_Sizee;

        }

        public int getCount() { // retourn taill de liste des ligne du tableau
            return lstp.size();
        }

        public Object getItem(int position) { //retourn  ligne du tableau par une possion specifique
            return lstp.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_printer2, parent, false);

            TextView txt_name = convertView.findViewById(R.id.txt_name);
            TextView txt_mac = convertView.findViewById(R.id.txt_mac);

            final cls_printer temp = lstp.get(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog_select_printer != null) {
                        dialog_select_printer.dismiss();
                        if (Print_Size == 80) {
                            if (MODE_Print == 1) {
                                Send_Print_80(This_mBluetoothAdapter, temp.getMac());
                            } else {
                                // The image entries are rebuilt here for the chosen device.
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

            return convertView;
        }


    }

    /**
     * Refills ALL_DEVICE with the bonded devices of the default adapter, which replaces the
     * parameter. On API 31 and later without BLUETOOTH_CONNECT, it only requests that permission
     * under code 33 and leaves the list empty. No paired devices, or an exception, gives a warning
     * toast.
     */
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter) {

        try {
            ALL_DEVICE = new ArrayList<>();
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 33);
            } else {
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {

                    for (BluetoothDevice mDevice : pairedDevices) {
                        ALL_DEVICE.add(new cls_printer(mDevice.getName(), mDevice.getAddress(), 1));
                    }
                } else {
                    FancyToast.makeText(this, getString(R.string.null_device),
                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }

        } catch (Exception e) {
            FancyToast.makeText(this, "" + e.getMessage(),
                    FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }

    }


    /**
     * Builds the 80 mm text receipt in the printer library's markup: [L]/[C] alignment and a tall
     * font for the company name. The number comes from the saved operation, so a missing operation
     * throws here, which Send_Print_80 turns into message 2. Lines use Coding_Lign2, totals and
     * reason appear only when confirmed, and the text ends with two extra newlines.
     */
    public String GET_BILL_80() {

        DB bdd = new DB(add_entrer_rapide.this);
        DB_META db_meta = new DB_META(this);
        EditText caisse = findViewById(R.id.inpute_nreception);
        cls_info_company info = db_meta.Get_Info_Company();

        cls_operation temp_operation = bdd.Get_Operation_Depot(ID_Entrer);

        // 47 CHAR PER LINE
        String line = "-----------------------------------------------";

        String header = "[C] <font size='tall'>" + info.getName() + "</font> \n" +
                "[C]===============================================\n" +
                "[L]" + getString(R.string.operation) + getString(R.string.stock_item2) + " \n" +
                "[L]" + getString(R.string.txt_nbl) + temp_operation.getNBon() + " \n" +
                "[L]" + getString(R.string.date) + Get_Date_Text() + " \n" +
                "[L]" + getString(R.string.info_phone1) + " : " + info.getMobile1() + "  \n" +
                "[L]" + getString(R.string.info_phone2) + " : " + info.getMobile2() + "  \n";
        header += "[L]" + line + "\n";

        header += "[C]" + getString(R.string.stock_item1) + "         " + getString(R.string.tt_qte2) + "    " + getString(R.string.tt_pu) + "    " + getString(R.string.tt_total) + "  ";
        header += "\n";
        header += "[L]" + line + "\n";

        String footer2 = "";


        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
            cls_produit temp_prod = bdd.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());

            header += "[L]" + (i + 1) + ")" + temp_prod.getDes() + "\n";
            header += "[C]" + Coding_Lign2(ALL_Lign_Articles.get(i)) + "\n";
            header += "[L]" + line + "\n";


        }


        footer2 += "\n";

        if (is_confirmer) {
            footer2 += "[L]" + getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Get_Devise_Symbol() + "\n";
            footer2 += "[L]" + getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Get_Devise_Symbol() + "\n";
            footer2 += "[L]" + getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Get_Devise_Symbol() + "\n";
            footer2 += "[L]" + getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Get_Devise_Symbol() + "\n";
            footer2 += "\n";

            String name = " / ";
            cls_cat_item2 temp = bdd.Get_Motif_ES(temp_operation.getId_motif());

            if (temp != null) {
                name = temp.getName();
            }

            footer2 += "[L]" + getString(R.string.motif_entrer) + "  " + name + "\n";
        }

        footer2 += "[L]" + line + "\n";

        String footer_last = "";

        if (info.getAdr_ok() == 1) {
            footer_last = "[C]" + info.getAdr() + "\n";
        }
        if (info.getFooter_ok() == 1) {
            footer_last += "[C]" + info.getFooter() + "\n";
        }

        if ((info.getAdr_ok() == 1) || (info.getFooter_ok() == 1)) {
            footer_last += "[L]" + line + "\n";
        }

        footer_last += "[C]" + getString(R.string.devoloper_par) + "\n";
        footer_last += "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n";
        footer_last += "[L]" + line + "\n";


        String bill = "" + header + "" + footer2 + "" + footer_last + "\n\n";

        return bill;
    }

    /**
     * Same receipt as GET_BILL_80, with 31-character rules and tighter header spacing.
     */
    public String GET_BILL_56() {


        DB bdd = new DB(add_entrer_rapide.this);
        DB_META db_meta = new DB_META(this);
        EditText caisse = findViewById(R.id.inpute_nreception);
        cls_info_company info = db_meta.Get_Info_Company();
        cls_operation temp_operation = bdd.Get_Operation_Depot(ID_Entrer);
        // 31 CHAR PER LINE

        String line = "-------------------------------";

        String header = "[C] <font size='tall'>" + info.getName() + "</font> \n" +
                "[C]===============================\n" +
                "[L]" + getString(R.string.operation) + getString(R.string.stock_item2) + " \n" +
                "[L]" + getString(R.string.txt_nbl) + temp_operation.getNBon() + " \n" +
                "[L]" + getString(R.string.date) + Get_Date_Text() + " \n" +
                "[L]" + getString(R.string.info_phone1) + " : " + info.getMobile1() + "  \n" +
                "[L]" + getString(R.string.info_phone2) + " : " + info.getMobile2() + "  \n";

        header += "[L]" + line + "\n";
        header += "[C]" + getString(R.string.stock_item1) + "    " + getString(R.string.tt_qte2) + "  " + getString(R.string.tt_pu) + "  " + getString(R.string.tt_total) + "  ";
        header += "\n";
        header += "[L]" + line + "\n";

        String footer2 = "";


        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
            cls_produit temp_prod = bdd.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());

            header += "[L]" + (i + 1) + ")" + temp_prod.getDes() + "\n";
            header += "[C]" + Coding_Lign2(ALL_Lign_Articles.get(i)) + "\n";

            header += "[L]" + line + "\n";

        }


        footer2 += "\n";

        if (is_confirmer) {
            footer2 += "[L]" + getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Get_Devise_Symbol() + "\n";
            footer2 += "[L]" + getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Get_Devise_Symbol() + "\n";
            footer2 += "[L]" + getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Get_Devise_Symbol() + "\n";
            footer2 += "[L]" + getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Get_Devise_Symbol() + "\n";
            footer2 += "\n";

            String name = " / ";
            cls_cat_item2 temp = bdd.Get_Motif_ES(temp_operation.getId_motif());

            if (temp != null) {
                name = temp.getName();
            }

            footer2 += "[L]" + getString(R.string.motif_entrer) + "  " + name + "\n";
        }

        footer2 += "[L]" + line + "\n";

        String footer_last = "";

        if (info.getAdr_ok() == 1) {
            footer_last = "[C]" + info.getAdr() + "\n";
        }
        if (info.getFooter_ok() == 1) {
            footer_last += "[C]" + info.getFooter() + "\n";
        }

        if ((info.getAdr_ok() == 1) || (info.getFooter_ok() == 1)) {
            footer_last += "[L]" + line + "\n";
        }

        footer_last += "[C]" + getString(R.string.devoloper_par) + "\n";
        footer_last += "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n";
        footer_last += "[L]" + line + "\n";


        String bill = "" + header + "" + footer2 + "" + footer_last + "\n\n ";


        return bill;

    }

    /**
     * Stock of the product before the given operation: the DB's positive total minus its negative
     * total. Any error shows a toast and returns 0.
     */
    public double Get_Qte_Befor(int id_produit, int id_order) {

        double q1 = 0, q2 = 0;

        try {
            DB bdd = new DB(add_entrer_rapide.this);

            q1 = bdd.Get_Qte_Produit_positive_Befor(id_produit, id_order);
            q2 = bdd.Get_Qte_Produit_negative_Befor(id_produit, id_order);

        } catch (Exception q) {
            FancyToast.makeText(add_entrer_rapide.this, q.getMessage(),
                    FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            return 0;
        }

        return q1 - q2;
    }


    /**
     * Updates the product's PMP after one incoming line. The stock before it is valued at the
     * current PMP, or at the purchase price when PMP is 0. The line is valued at its net unit
     * price, and the sum is divided by the total in units. Example with 12 per pack: 2 packs
     * before at 1.00 give 24.00 and 1 pack in at 1.50 gives 18.00. That makes 36 units, so PMP
     * becomes 42 / 36, about 1.1667.
     */
    public void Set_New_PMP(int ID_Produit, int ID_Order, double Q_entrer_Valeur, double new_prix_achat, int Colisage) {
        DB bdd = new DB(add_entrer_rapide.this);
        cls_produit temp_prd = bdd.Get_Produit(ID_Produit);

        // The stock before comes from movements before ID_Order, so lines of later operations do
        // not count.
        double Q_befor_Valeur = Get_Qte_Befor(ID_Produit, ID_Order);
        double V_befor = 0;

        if (temp_prd.getPrix_mp() != 0) {
            V_befor = Get_This_Valorisation(Q_befor_Valeur, Colisage, temp_prd.getPrix_mp());
        } else {
            V_befor = Get_This_Valorisation(Q_befor_Valeur, Colisage, temp_prd.getPrix_achat());
        }

        double V_entrer = Get_This_Valorisation(Q_entrer_Valeur, Colisage, new_prix_achat);


        double total_M = V_befor + V_entrer;

        double Q_final = Q_befor_Valeur + Q_entrer_Valeur;

        // Q_final is converted to units because both values above are already amounts over units.
        Q_final = Get_This_Qte_In_Uniter(Q_final, Colisage);

        double V_UNIT_pmp = total_M / Q_final;

        // With no units after the line there is no average, so the PMP stays as it is.
        if (Q_final != 0) bdd.Update_PMP_Produit(ID_Produit, V_UNIT_pmp);

    }

    /**
     * Converts a quantity in packs to units, with the same split and carry as EnCoding_Qte. With
     * 12 per pack, 2.5 gives 30, and 1.999 rounds to 12 pieces and carries to 24.
     */
    public double Get_This_Qte_In_Uniter(double QTE, int Colisage) {
        double PACK_TMP = (int) QTE;
        double PIECE_TMP = (QTE - PACK_TMP) * ((double) Colisage);
        double PIECE_TMP2 = 0;

        if (Colisage == 1) {
            try {
                PIECE_TMP2 = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", PIECE_TMP).replace(",", "."));
            } catch (Exception e) {
                Toast.makeText(add_entrer_rapide.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();

            }
        } else {
            PIECE_TMP2 = (int) Math.round(PIECE_TMP);
        }

        double V = 0;

        if (PIECE_TMP2 == ((double) Colisage)) {
            PACK_TMP = PACK_TMP + 1;
            V = PACK_TMP * ((double) Colisage);
        } else {
            V = (PACK_TMP * ((double) Colisage)) + PIECE_TMP2;
        }
        return V;
    }

    /**
     * Units from the same conversion multiplied by prix: 2.5 packs of 12 at 1.50 gives 45.
     */
    public double Get_This_Valorisation(double QTE, int Colisage, double prix) {
        double PACK_TMP = (int) QTE;
        double PIECE_TMP = (QTE - PACK_TMP) * ((double) Colisage);
        double PIECE_TMP2 = 0;

        if (Colisage == 1) {
            try {
                PIECE_TMP2 = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", PIECE_TMP).replace(",", "."));
            } catch (Exception e) {
                Toast.makeText(add_entrer_rapide.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();

            }
        } else {
            PIECE_TMP2 = (int) Math.round(PIECE_TMP);
        }


        double V = 0;

        if (PIECE_TMP2 == ((double) Colisage)) {
            PACK_TMP = PACK_TMP + 1;
            V = (PACK_TMP * ((double) Colisage)) * prix;
        } else {
            V = ((PACK_TMP * ((double) Colisage)) + PIECE_TMP2) * prix;
        }
        return V;
    }

    /**
     * After reopening, replays PMP for this document's products. A product with no incoming
     * movement returned by Get_All_Mouvement_IN_By_Produit_Order_Descending for this id is first
     * reset to its purchase price. The full replay from operation 0 then runs once per line. This
     * runs on the worker thread started by op3.
     */
    public void Recalcule_PMP_Operation_Reovrir() {
        DB db_server = new DB(add_entrer_rapide.this);
        ArrayList<cls_mouvement> ALL_Lign = db_server.Get_All_Mouvement_By_Operation(ID_Entrer);
        for (int i = 0; i < ALL_Lign.size(); i++) {
            ArrayList<cls_mouvement> Last_in = db_server.Get_All_Mouvement_IN_By_Produit_Order_Descending(ALL_Lign.get(i).getId_produit(), ID_Entrer);

            if (Last_in.size() == 0) {
                // no other incoming movement: fall back to the purchase price
                cls_produit temp_prod = db_server.Get_Produit(ALL_Lign.get(i).getId_produit());
                db_server.Update_PMP_Produit(ALL_Lign.get(i).getId_produit(), temp_prod.getPrix_achat());
            }
            // The replay from 0 runs Set_New_PMP for every incoming line it reaches, starting from
            // any purchase-price resets made above.
            Recalcule_ALL_PMP_From(0);

        }
    }

    /**
     * Replays costs over the operations returned by Get_All_Operation_Equal_After_this for the id,
     * in list order. Incoming types 1 and 5 apply the line discount and then the document's global
     * discount to each pu before Set_New_PMP. Outgoing type 2 is stamped with the product's cost
     * at that point. Other types are skipped.
     */
    public void Recalcule_ALL_PMP_From(int from_id_operation) {
        DB db_server = new DB(add_entrer_rapide.this);
        ArrayList<cls_mouvement> ALL_Lign = new ArrayList<>();
        ArrayList<cls_operation> ALL_Purch = db_server.Get_All_Operation_Equal_After_this(from_id_operation);
        for (int i = 0; i < ALL_Purch.size(); i++) {
            if ((ALL_Purch.get(i).getType_operation() == 1) || (ALL_Purch.get(i).getType_operation() == 5)) {
                // Entrer
                ALL_Lign = db_server.Get_All_Mouvement_By_Operation(ALL_Purch.get(i).getId());
                int type_remise = db_server.Get_Operation_Depot_Type_Remise(ALL_Purch.get(i).getId());
                double Total_HT_Befor_Remise = db_server.Get_Total_Operation_HT(ALL_Purch.get(i).getId());
                for (int j = 0; j < ALL_Lign.size(); j++) {
                    double tmp_pu = ALL_Lign.get(j).getPu();
                    // Example: pu 10.00 with a 10 % line discount becomes 9.00. With type_remise 2
                    // the global discount is an amount spread by share of HT: 50 off an HT of 500
                    // gives 0.1, so 9.00 becomes 8.10. Otherwise it is a percent, and 5 turns 9.00
                    // into 8.55.
                    if (ALL_Lign.get(j).getRemise() > 0) {
                        tmp_pu -= ((ALL_Lign.get(j).getRemise() * tmp_pu) / 100);
                    }

                    if (ALL_Purch.get(i).getGlobal_remise() > 0) {
                        if (type_remise == 2) {
                            double quantite = ALL_Purch.get(i).getGlobal_remise() / Total_HT_Befor_Remise;
                            double remise = quantite * tmp_pu;
                            tmp_pu -= remise;

                        } else {
                            tmp_pu -= ((ALL_Purch.get(i).getGlobal_remise() * tmp_pu) / 100);
                        }
                    }
                    cls_mouvement new_ID = ALL_Lign.get(j);

                    Set_New_PMP(new_ID.getId_produit(), new_ID.getId_operation(), new_ID.getQte(), tmp_pu, new_ID.getColisage());
                }
            } else if (ALL_Purch.get(i).getType_operation() == 2) {
                // SORTIE

                ALL_Lign = db_server.Get_All_Mouvement_By_Operation(ALL_Purch.get(i).getId());

                for (int j = 0; j < ALL_Lign.size(); j++) {
                    cls_produit new_prod = db_server.Get_Produit(ALL_Lign.get(j).getId_produit());

                    // An outgoing line gets the PMP built from the entries processed before it in
                    // the list, or the purchase price when that PMP is 0.
                    if (new_prod.getPrix_mp() != 0) {
                        // mp
                        db_server.Update_PMP_Mouvement(ALL_Lign.get(j).getId(), new_prod.getPrix_mp());
                    } else {
                        db_server.Update_PMP_Mouvement(ALL_Lign.get(j).getId(), new_prod.getPrix_achat());
                    }
                }
            }
        }
    }

    /**
     * Same replay as Recalcule_ALL_PMP_From, starting at ID_Entrer; it is called on the UI thread
     * after confirming.
     */
    public void Recalcule_ALL_PMP() {
        DB db_server = new DB(add_entrer_rapide.this);
        ArrayList<cls_mouvement> ALL_Lign = new ArrayList<>();
        ArrayList<cls_operation> ALL_Purch = db_server.Get_All_Operation_Equal_After_this(ID_Entrer);
        for (int i = 0; i < ALL_Purch.size(); i++) {
            if ((ALL_Purch.get(i).getType_operation() == 1) || (ALL_Purch.get(i).getType_operation() == 5)) {
                // Entrer
                ALL_Lign = db_server.Get_All_Mouvement_By_Operation(ALL_Purch.get(i).getId());
                int type_remise = db_server.Get_Operation_Depot_Type_Remise(ALL_Purch.get(i).getId());
                double Total_HT_Befor_Remise = db_server.Get_Total_Operation_HT(ALL_Purch.get(i).getId());
                for (int j = 0; j < ALL_Lign.size(); j++) {
                    double tmp_pu = ALL_Lign.get(j).getPu();
                    if (ALL_Lign.get(j).getRemise() > 0) {
                        tmp_pu -= ((ALL_Lign.get(j).getRemise() * tmp_pu) / 100);
                    }

                    if (ALL_Purch.get(i).getGlobal_remise() > 0) {
                        if (type_remise == 2) {
                            double quantite = ALL_Purch.get(i).getGlobal_remise() / Total_HT_Befor_Remise;
                            double remise = quantite * tmp_pu;
                            tmp_pu -= remise;

                        } else {
                            tmp_pu -= ((ALL_Purch.get(i).getGlobal_remise() * tmp_pu) / 100);
                        }
                    }

                    cls_mouvement new_ID = ALL_Lign.get(j);

                    Set_New_PMP(new_ID.getId_produit(), new_ID.getId_operation(), new_ID.getQte(), tmp_pu, new_ID.getColisage());
                }
            } else if (ALL_Purch.get(i).getType_operation() == 2) {
                // SORTIE

                ALL_Lign = db_server.Get_All_Mouvement_By_Operation(ALL_Purch.get(i).getId());

                for (int j = 0; j < ALL_Lign.size(); j++) {
                    cls_produit new_prod = db_server.Get_Produit(ALL_Lign.get(j).getId_produit());

                    if (new_prod.getPrix_mp() != 0) {
                        // mp
                        db_server.Update_PMP_Mouvement(ALL_Lign.get(j).getId(), new_prod.getPrix_mp());
                    } else {
                        db_server.Update_PMP_Mouvement(ALL_Lign.get(j).getId(), new_prod.getPrix_achat());
                    }
                }
            }
        }
    }
}
