/*
 * Creates, edits, confirms and reopens one expense payment record, and prints it as a receipt on a
 * Bluetooth ESC/POS printer. onCreate wires the buttons, then runs setup in a fixed order:
 * text-direction markers, language, print mode, and last the record data. The data step loads
 * either the stored record named by the ID extra or fresh defaults with the next document number.
 * Saving and status changes write through DB and then restart this same screen with the record's
 * ID, so Ini_All_Data is the one place where the fields, the lock state and is_confirmer are set.
 * Printing picks the 80 mm or 56 mm layout from the printer settings and either sends tagged text
 * or renders each line to a bitmap. The work runs on a worker thread that reports back to the
 * main-thread handler with a message code.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_info_company;
import com.welmelin.distribybasic.model.cls_numeration;
import com.welmelin.distribybasic.model.cls_obj_print;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.welmelin.distribybasic.model.cls_paiement;
import com.welmelin.distribybasic.model.cls_printer;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * State lives in plain fields shared by the click listeners, the print worker threads and the
 * handler. ID_DEPENSE, is_confirmer and the Ye/Mo/Jo date are the values most methods read.
 */
public class add_depense extends Activity {


    /**
     * ID of the payment record on screen; 0 means a new, unsaved expense. Add_This_Depense
     * replaces it with the new ID after the first insert, so the restart intent carries the saved
     * record.
     */
    int ID_DEPENSE = 0;

    /**
     * Set true by update_date_text; once true, show_datepicker opens on the stored Ye/Mo/Jo date
     * instead of today. Ini_All_Data always ends with update_date_text, so this is already true by
     * the time the date field can be tapped.
     */
    boolean date_chooser = false;
    /**
     * True only when the loaded record has status 2. It blocks saving, allows printing and allows
     * reopening, and Set_UI_Enable is called to match it whenever it is set.
     */
    boolean is_confirmer = false;


    /**
     * Next sequence number for this payment type in the current month and year. It is filled only
     * for a new record, formatted by Coding_N_DOC, and written back as a numeration row by
     * Add_This_Depense.
     */
    int NEXT_Numeration = 0;
    /**
     * ID reserved for a new record: one more than the value DB.Get_Next_Id returns for
     * order_operation. The order row and the payment row both use it.
     */
    int NEXT_ID_DEPENSE = 0;

    /**
     * Payment type code used for the numbering lookup, for the label that prefixes the document
     * code, and as the type of the saved record.
     */
    int TYPE_PAIEMENT = 7; // Dépenses

    /**
     * Cash register ID written into every record saved here; nothing on this screen changes it.
     */
    int Id_Caise = 1;

    /**
     * Paper format taken from the configured printer. 1 selects the 80 mm path and 2 the 56 mm
     * path; any other value makes Print_This_BL do nothing.
     */
    int TYPE_PRINT = 1;
    /**
     * 1 sends tagged text to the printer. Any other value (2 when the setting is mode2) prints
     * each line as a bitmap.
     */
    int MODE_Print = 1;

    /**
     * Ye, Mo and Jo hold the chosen year, month and day. Mo is 1-based, so every Calendar write
     * subtracts 1: Mo 3 becomes Calendar month 2.
     */
    int Ye = 0;
    int Mo = 0;
    int Jo = 0;

    /**
     * Starting amount shown for a new expense, displayed as 0.00.
     */
    double zero = 0.00;
    /**
     * Month (1-based) and year read from the clock when a new record is opened. They feed the
     * document code and the saved numeration row, not the date the user picks.
     */
    int ThisMonth;
    int ThisYear;

    /**
     * Selected expense category ID; 0 stands for the blank first spinner row. It is loaded from
     * the record and then overwritten whenever the spinner reports a selection.
     */
    int Id_Motif = 0;

    /**
     * Categories in spinner order, with the blank placeholder at index 0, so a spinner position
     * indexes straight into this list.
     */
    ArrayList<cls_cat_item2> ALL_Motif;


    /**
     * Paired Bluetooth devices offered in the printer chooser; rebuilt on every Show_Filter_BT
     * call.
     */
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<>();

    /**
     * Calendar behind the date picker; recreated on each show_datepicker call and updated by its
     * callback.
     */
    Calendar myCalendar;

    /**
     * Prefix string per language, put before the text of bitmap-printed lines and looked up by
     * Lang. Ini_Unicode_Format fills only the keys fr and ar, so the array builders expect Lang to
     * be one of them.
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<>();

    /**
     * Progress dialog from the latest Show_Progress call; the handler dismisses it when a print
     * worker reports back.
     */
    AlertDialog alert_dialog = null;
    /**
     * Printer chooser dialog. The device row click handler dismisses it before printing and does
     * nothing while it is null.
     */
    AlertDialog dialog_select_printer = null;

    /**
     * Request code passed with the system prompt that asks to turn Bluetooth on.
     */
    private  int ENABLE_BLUETOOTH=4;
    /**
     * Request code passed when asking for the legacy BLUETOOTH permission.
     */
    private  int PERMISSION_BLUETOOTH=5;

    /**
     * Language code; it stays fr until Ini_Lang reads the stored value. It is compared with ar to
     * choose right alignment, the marker prefix and the back arrow rotation.
     */
    String Lang="fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_depense);


        // Opening without extras keeps ID_DEPENSE at 0, which means a new expense; getInt also
        // returns 0 when the ID key is absent.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            ID_DEPENSE = bundle.getInt("ID");
        }


        ImageView prec = findViewById(R.id.prec);
        ImageView ok_op = findViewById(R.id.ok_op);



        EditText inpute_date = findViewById(R.id.inpute_date);

        ImageView up1 = findViewById(R.id.up1);

        ImageView up3 = findViewById(R.id.up3);



        ImageView print = findViewById(R.id.print);

        LinearLayout head1 = findViewById(R.id.head1);

        LinearLayout head3 = findViewById(R.id.head3);



        // Printing is allowed only for a confirmed record, so the receipt shows data already
        // stored, read back by ID_DEPENSE.
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               if(is_confirmer)
               {
                   Print_This_BL();
               }else{

                   FancyToast.makeText(add_depense.this, "" + getString(R.string.conf_doc), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();

               }



            }
        });

        up1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Click_prt1();

            }
        });

        up3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Click_prt3();

            }
        });

        head1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Click_prt1();

            }
        });

        head3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Click_prt3();

            }
        });


        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

        // Menu items are told apart by comparing their titles with the localized op1, op2 and op3
        // strings, so the menu resource titles must match those strings exactly.
        ok_op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {

                    PopupMenu popup = new PopupMenu(add_depense.this, ok_op);
                    popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {



                            // op1 saves the form with status 1, which keeps it editable; this is
                            // refused once the record is confirmed.
                            if (item.getTitle().equals("" + getString(R.string.op1))) {

                                if (!is_confirmer) {

                                    Add_This_Depense(1);

                                } else {

                                    FancyToast.makeText(add_depense.this, "" + getString(R.string.paiment_dp_code3), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }

                            }


                            // op2 saves with status 2, which locks the form once the screen
                            // reloads.
                            if (item.getTitle().equals("" + getString(R.string.op2))) {


                                if (!is_confirmer) {
                                    Add_This_Depense(2);
                                } else {

                                    FancyToast.makeText(add_depense.this, "" + getString(R.string.paiment_dp_code3), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();

                                }


                            }


                            // op3 reopens a confirmed, stored record by setting its status back to
                            // 1. It then restarts this screen with the same ID, so Ini_All_Data
                            // unlocks the fields and clears is_confirmer.
                            if (item.getTitle().equals("" + getString(R.string.op3))) {


                                if (is_confirmer) {

                                    if (ID_DEPENSE > 0) {
                                        DB db = new DB(add_depense.this);
                                        db.Update_Paiement_Status(ID_DEPENSE, 1);
                                        Intent i = new Intent(add_depense.this, add_depense.class);
                                        i.putExtra("ID", ID_DEPENSE);
                                        // Démarrer l'activité suivante
                                        startActivity(i);
                                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                                    } else {

                                        FancyToast.makeText(add_depense.this, "" + getString(R.string.paiment_dp_code5), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();

                                    }

                                } else {

                                    FancyToast.makeText(add_depense.this, "" + getString(R.string.paiment_dp_code5), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();

                                }
                            }


                            return true;
                        }
                    });

                    popup.show();//showing popup menu

                } catch (Exception er) {
                    // Any failure while building or showing the menu ends with the suffix - 0,
                    // which sets it apart from the spinner error ending in - 1.
                    FancyToast.makeText(add_depense.this, "" + er.getMessage() + " - 0 !", Toast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }


            }
        });


        inpute_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                show_datepicker();

            }
        });

        // The marker map and Lang must be set before any print array is built. Ini_All_Data runs
        // last because it reads ID_DEPENSE, locks or unlocks the fields and sets TYPE_PRINT.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Mode_Printer();
        Ini_All_Data();


    }

    /**
     * Passes the base context through LocaleHelper.onAttach before the activity uses it, so every
     * getString call here resolves against the context that call returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * This renders one receipt line as a bitmap at text size 26. The width is the text width plus
     * 80 px of blank space on the right, since drawing starts at x=0. The height is the text's own
     * bound height (at least 1 px), with the text's top at y=0. For example, bounds of 200x19 give
     * a 280x19 bitmap.
     */
    private Bitmap getBitmap(String a_sString) {
        Paint lPaint = new Paint();
        int lFontSize = 26;
        lPaint.setTextSize(lFontSize);
        Rect lBounds = new Rect();
        lPaint.getTextBounds(a_sString, 0, a_sString.length(), lBounds);
        lPaint.setAntiAlias(true);
        Bitmap lBitmap = Bitmap.createBitmap(lBounds.width() + 80, Math.max(1, lBounds.height()), Bitmap.Config.ARGB_8888);
        Canvas lCanvas = new Canvas(lBitmap);
        lCanvas.drawColor(Color.WHITE);
        lCanvas.drawText(a_sString, 0, -lBounds.top, lPaint);
        return lBitmap;
    }

    /**
     * Rebuilds the map on each call. For a Lang outside the two keys, get returns null, and string
     * concatenation prints that as the text null.
     */
    public void Ini_Unicode_Format() {
        Unicode_Format_Map = new HashMap<>();

        Unicode_Format_Map.put("fr", "\u202A");
        Unicode_Format_Map.put("ar", "\u202B");
    }

    /**
     * Reads the stored print mode: mode1 gives 1, mode2 gives 2, and any other value leaves
     * MODE_Print at its default of 1.
     */
    public void Ini_Mode_Printer() {

        DB_META db = new DB_META(this);
        String Mode = db.Get_Mode_Printer();


        if (Mode.equals("mode1")) {

            MODE_Print = 1;
        } else if (Mode.equals("mode2")) {

            MODE_Print = 2;
        }


    }

    /**
     * Loads Lang from DB_META. For ar it turns the back arrow 180 degrees, so the arrow points the
     * other way in a right-to-left layout.
     */
    public void Ini_Lang() {

        ImageView prec = findViewById(R.id.prec);
        DB_META db = new DB_META(getApplicationContext());
        Lang = db.Get_Lang();

        if (Lang.equals("ar")) {

             prec.setRotation(180);
        }

    }

    /**
     * Builds the bitmap line array for the chosen format up front and hands it to the matching
     * Do_Print method. In text mode the array is passed along but not used, because the worker
     * builds the receipt string itself.
     */
    public void Print_This_BL() {

        if (TYPE_PRINT == 1) {

            Do_Print_80(GET_BILL_80_Array());

        } else if (TYPE_PRINT == 2) {

            Do_Print_56(GET_BILL_56_Array());
        }


    }


    /**
     * Builds the 80 mm receipt in the printer library's tagged syntax: [C] and [L] set each line's
     * alignment, and <font size='tall'> enlarges the company name and the amount. It reads the
     * record by ID_DEPENSE, so it only has data for a stored record. It runs on the print worker
     * thread.
     */
    public String GET_BILL_80() {


        DB db = new DB(this);

        DB_META db_meta = new DB_META(this);
        cls_info_company info_company = db_meta.Get_Info_Company();


        cls_paiement this_byn = db.Get_Paiement(ID_DEPENSE);


        String Code_ = this_byn.getNPaiement();


        String Recu_BL = "";

        Recu_BL += "[C] <font size='tall'>" + info_company.getName() + "</font> \n";

        Recu_BL += "[C]===============================================\n";


        Recu_BL += "[L]" + getString(R.string.operation) + getString(R.string.caisse6) + " \n";

        Recu_BL += "[L]" + getString(R.string.txt_nbl) + (this_byn.getNPaiement()) + " \n";


        Recu_BL += "[L]" + getString(R.string.date) + Get_Date_Text() + " \n";

        Recu_BL += "[L]" + getString(R.string.info_phone1) + " : " + info_company.getMobile1() + "  \n";

        Recu_BL += "[L]" + getString(R.string.info_phone2) + " : " + info_company.getMobile2() + "  \n";


        Recu_BL += "[L]-----------------------------------------------\n";


        // Category name of the record, or " / " when Get_Cat_Depense returns null for its motif
        // ID.
        cls_cat_item2 motif = db.Get_Cat_Depense(this_byn.getId_motif());
        String Amount_=" / ";
        if(motif != null) {


            Amount_=" " + motif.getName();

        }


        // The amount is formatted with two decimals in Locale.ENGLISH, so the separator is always
        // a dot; 1250.5 prints as 1250.50. The currency symbol follows, or nothing when no
        // currency is set.
        Recu_BL += "[L] <font size='tall'>" + getString(R.string.caisse_info7) + " " + String.format(Locale.ENGLISH, "%.2f", this_byn.getValeur()) + " " + Get_Devise_Symbol() + "</font> \n";

        Recu_BL += "\n";


        Recu_BL += "[L]" + getString(R.string.caisse_info20)  +  Amount_ +  "\n";


        Recu_BL += "\n";


        Recu_BL += "[L]-----------------------------------------------\n";


        // Address and footer lines print only when their flags equal 1. The closing rule prints
        // only when at least one of them did, so an empty block adds no second rule.
        if (info_company.getAdr_ok() == 1) {

            Recu_BL += "[C]" + info_company.getAdr() + "\n";
        }


        if (info_company.getFooter_ok() == 1) {

            Recu_BL += "[C]" + info_company.getFooter() + "\n";

        }

        if ((info_company.getAdr_ok() == 1) || (info_company.getFooter_ok() == 1)) {

            Recu_BL += "[L]-----------------------------------------------\n";
        }


        String Dev_par = "";

        Dev_par = getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4);

        Recu_BL += "[C]" + getString(R.string.devoloper_par) + "\n";
        Recu_BL += "[C]" + Dev_par + "\n";
        Recu_BL += "[L]-----------------------------------------------\n";

        // Two empty lines end the text after the last rule.
        Recu_BL += "\n";
        Recu_BL += "\n";

        return Recu_BL;

    }


    /**
     * Same receipt as GET_BILL_80, laid out for 56 mm paper with shorter rules; used by the 56 mm
     * text path.
     */
    public String GET_BILL_56() {


        DB db = new DB(this);

        DB_META db_meta = new DB_META(this);
        cls_info_company info_company = db_meta.Get_Info_Company();


        cls_paiement this_byn = db.Get_Paiement(ID_DEPENSE);


        String Recu_BL = "";

        Recu_BL += "[C] <font size='tall'>" + info_company.getName() + "</font> \n";

        Recu_BL += "[C]===============================\n";


        Recu_BL += "[L]" + getString(R.string.operation) + getString(R.string.caisse6) + " \n";

        Recu_BL += "[L]" + getString(R.string.txt_nbl) + (this_byn.getNPaiement()) + " \n";


        Recu_BL += "[L]" + getString(R.string.date) + Get_Date_Text() + " \n";

        Recu_BL += "[L]" + getString(R.string.info_phone1) + " : " + info_company.getMobile1() + "  \n";

        Recu_BL += "[L]" + getString(R.string.info_phone2) + " : " + info_company.getMobile2() + "  \n";


        Recu_BL += "[L]-------------------------------\n";


        cls_cat_item2 motif = db.Get_Cat_Depense(this_byn.getId_motif());
        String Amount_=" / ";
        if(motif != null) {


            Amount_=" " + motif.getName();

        }


        Recu_BL += "[L] <font size='tall'>" + getString(R.string.caisse_info7) + " " + String.format(Locale.ENGLISH, "%.2f", this_byn.getValeur()) + " " + Get_Devise_Symbol() + "</font> \n";

        Recu_BL += "\n";




        Recu_BL += "[L]" + getString(R.string.caisse_info20)  +  Amount_ +  "\n";


        Recu_BL += "\n";


        Recu_BL += "[L]-------------------------------\n";


        if (info_company.getAdr_ok() == 1) {

            Recu_BL += "[C]" + info_company.getAdr() + "\n";
        }


        if (info_company.getFooter_ok() == 1) {

            Recu_BL += "[C]" + info_company.getFooter() + "\n";

        }

        if ((info_company.getAdr_ok() == 1) || (info_company.getFooter_ok() == 1)) {

            Recu_BL += "[L]-------------------------------\n";
        }


        String Dev_par = "";

        Dev_par = getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4);

        Recu_BL += "[C]" + getString(R.string.devoloper_par) + "\n";
        Recu_BL += "[C]" + Dev_par + "\n";
        Recu_BL += "[L]-------------------------------\n";

        Recu_BL += "\n ";


        return Recu_BL;

    }


    /**
     * Starts an 80 mm text print to the device with this MAC address. The progress dialog is shown
     * on the calling thread before the worker starts. The worker connects, prints and disconnects
     * in finally, posting 1 on success or 2 on any exception.
     */
    public void Send_Print_80(BluetoothAdapter mBluetoothAdapter, String Mac_) {

        final BluetoothDevice pairedDevices = mBluetoothAdapter.getRemoteDevice(Mac_);

        final BluetoothConnection selectedDevice = new BluetoothConnection(pairedDevices);

        Show_Progress("" + getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (selectedDevice != null) {
                    EscPosPrinter printer = null;
                    try {
                        // The library constructor takes the printer DPI, the printable width in
                        // millimetres and the characters per line: 203 dpi, 80 mm and 47
                        // characters here.
                        printer = new EscPosPrinter(selectedDevice, 203, 80f, 47);
                        printer.printFormattedText(GET_BILL_80());

                        // Messages carry only a code. The handler dismisses the progress dialog
                        // and shows the matching toast on the main thread.
                        handler.sendEmptyMessage(1);
                    } catch (Exception ex) {

                        handler.sendEmptyMessage(2);

                    } finally {
                        if (printer != null) {
                            printer.disconnectPrinter();
                        }
                    }
                } else {

                    handler.sendEmptyMessage(3);
                }
            }
        }).start();


    }


    /**
     * 56 mm counterpart of Send_Print_80, with the same thread and message flow but a 56 mm width
     * and 31 characters per line.
     */
    public void Send_Print_56(BluetoothAdapter mBluetoothAdapter, String Mac_) {

        final BluetoothDevice pairedDevices = mBluetoothAdapter.getRemoteDevice(Mac_);

        final BluetoothConnection selectedDevice = new BluetoothConnection(pairedDevices);

        Show_Progress("" + getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (selectedDevice != null) {
                    EscPosPrinter printer = null;
                    try {
                        printer = new EscPosPrinter(selectedDevice, 203, 56f, 31);
                        printer.printFormattedText(GET_BILL_56());

                        handler.sendEmptyMessage(1);
                    } catch (Exception ex) {

                        handler.sendEmptyMessage(2);

                    } finally {
                        if (printer != null) {
                            printer.disconnectPrinter();
                        }
                    }
                } else {

                    handler.sendEmptyMessage(3);
                }
            }
        }).start();

    }


    /**
     * Checks run in order: legacy BLUETOOTH permission, presence of an adapter, adapter enabled,
     * then a stored printer address. A missing permission or a disabled adapter only launches the
     * system request and returns without printing, so the user must press print again. With no
     * stored address the chooser opens; otherwise MODE_Print picks text or bitmap printing.
     */
    public void Do_Print_80(ArrayList<cls_obj_print> tmpSplitList) {

        DB_META db_meta = new DB_META(this);
        cls_printer current_printer = db_meta.Get_Conf_Printer();

        try {


            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {


                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);


            } else {

                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothAdapter This_mBluetoothAdapter = mBluetoothAdapter;

                if (This_mBluetoothAdapter != null) {


                    if (!This_mBluetoothAdapter.isEnabled()) {

                        Intent turnBTon = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                        startActivityForResult(turnBTon, ENABLE_BLUETOOTH);

                    } else {


                        // An empty stored MAC means no default printer is configured, so the user
                        // picks one from the paired devices.
                        if (!current_printer.getMac().equals("")) {


                            if(MODE_Print==1)
                            {
                                Send_Print_80(This_mBluetoothAdapter, current_printer.getMac());

                            } else {

                                Send_Print_Img88(This_mBluetoothAdapter, current_printer.getMac(),tmpSplitList);

                            }

                        } else {


                            Show_Filter_BT(This_mBluetoothAdapter, 80);

                        }


                    }


                } else {

                    Toast.makeText(add_depense.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();


                }

            }


        } catch (Exception Ex) {


            // Exceptions raised here, for example by getRemoteDevice on a malformed address,
            // appear as a short toast prefixed Ert.
            Toast.makeText(add_depense.this, "Ert : " + Ex.getMessage(), Toast.LENGTH_SHORT).show();

        }


    }


    /**
     * 56 mm counterpart of Do_Print_80 with the same order of checks; it opens the chooser with
     * size 56.
     */
    public void Do_Print_56(ArrayList<cls_obj_print> tmpSplitList) {

        DB_META db_meta = new DB_META(this);
        cls_printer current_printer = db_meta.Get_Conf_Printer();

        try {


            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {


                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);


            } else {

                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothAdapter This_mBluetoothAdapter = mBluetoothAdapter;

                if (This_mBluetoothAdapter != null) {


                    if (!This_mBluetoothAdapter.isEnabled()) {

                        Intent turnBTon = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                        startActivityForResult(turnBTon, ENABLE_BLUETOOTH);

                    } else {


                        if (!current_printer.getMac().equals("")) {


                            if(MODE_Print==1)
                            {
                                Send_Print_56(This_mBluetoothAdapter, current_printer.getMac());

                            } else {

                                Send_Print_Img56(This_mBluetoothAdapter, current_printer.getMac(),tmpSplitList);

                            }

                        } else {


                            Show_Filter_BT(This_mBluetoothAdapter, 56);

                        }


                    }


                } else {

                    Toast.makeText(add_depense.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();


                }

            }


        } catch (Exception Ex) {


            Toast.makeText(add_depense.this, "Ert : " + Ex.getMessage(), Toast.LENGTH_SHORT).show();

        }


    }


    /**
     * This fills ALL_DEVICE with every paired device, each flagged 1. From Android 12, without
     * BLUETOOTH_CONNECT it asks for that permission under request code 33 and leaves the list empty.
     */
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter) {

        try {

            this.ALL_DEVICE = new ArrayList<cls_printer>();
            BluetoothAdapter mBluetoothAdapter2 = BluetoothAdapter.getDefaultAdapter();


            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH_CONNECT)!=PackageManager.PERMISSION_GRANTED)
            {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 33);

            }else {



                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter2.getBondedDevices();

                if (pairedDevices.size() > 0) {


                    for (BluetoothDevice device : pairedDevices) {

                        String deviceName = device.getName();
                        String deviceHardwareAddress = device.getAddress();


                        cls_printer this_item = new cls_printer(deviceName, deviceHardwareAddress, 1);
                        this.ALL_DEVICE.add(this_item);


                    }


                } else {


                    FancyToast.makeText(add_depense.this, "" + getString(R.string.null_device), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();

                }

            }

        } catch (Exception er) {
            FancyToast.makeText(add_depense.this, "" + er.getMessage(), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }

    }


    /**
     * Shows the paired-device chooser and refills the list first. If the list comes back empty (no
     * paired devices, or the connect permission was just requested on API level S and later), no
     * adapter is set and the dialog offers only Cancel. Print_Size, 80 or 56, is handed to the
     * adapter so a tap prints in the right format.
     */
    public void Show_Filter_BT(BluetoothAdapter mBluetoothAdapter, int Print_Size) {


        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.alert_choix_bt, null);
        View TitView = layoutInflater.inflate(R.layout.view_tit, null);

        this.ALL_DEVICE = new ArrayList<cls_printer>();
        Get_All_Device(mBluetoothAdapter);

        TextView txt_tit = TitView.findViewById(R.id.txt_tit);
        ImageView icon_tit = TitView.findViewById(R.id.icon_tit);

        ListView list_person = promptView.findViewById(R.id.list_person);

        icon_tit.setBackground(getDrawable(R.drawable.ic_printer3));
        txt_tit.setText(getString(R.string.select_printer2));


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCustomTitle(TitView);

        if (this.ALL_DEVICE.size() > 0) {
            list_person.setAdapter(new Listresource_BT(add_depense.this, this.ALL_DEVICE, mBluetoothAdapter, Print_Size));
        }

        alertDialogBuilder.setNegativeButton("" + getString(R.string.annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {


            }
        });


        // Kept in a field so the row click handler can dismiss it.
        dialog_select_printer = alertDialogBuilder.create();
        dialog_select_printer.show();
    }


    /**
     * List adapter for the chooser rows. Each row shows a device name and MAC, and a tap prints
     * this one receipt to that MAC.
     */
    class Listresource_BT extends BaseAdapter {

        private Context contx;
        private ArrayList<cls_printer> lstp;
        BluetoothAdapter This_mBluetoothAdapter;
        int Print_Size;


        public Listresource_BT(Context contx, ArrayList<cls_printer> lst, BluetoothAdapter mBluetoothAdapter, int Print_Size_) {

            this.contx = contx;
            lstp = lst;
            This_mBluetoothAdapter = mBluetoothAdapter;
            this.Print_Size = Print_Size_;

        }

        @Override
        public int getCount() {
            return this.lstp.size();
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

            // A new row is inflated on every call, and its click handler is bound to the device at
            // this position.
            View view = getLayoutInflater().inflate(R.layout.item_printer2, parent, false);


            TextView txt_name = view.findViewById(R.id.txt_name);
            TextView txt_mac = view.findViewById(R.id.txt_mac);


            final cls_printer temp = lstp.get(position);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (dialog_select_printer != null) {

                        dialog_select_printer.dismiss();

                        // Picks the sender from the size given to the adapter and from MODE_Print.
                        // In bitmap mode the line array is rebuilt here from the current record.
                        if (Listresource_BT.this.Print_Size == 80) {

                            if(MODE_Print==1)
                            {
                                Send_Print_80(This_mBluetoothAdapter, temp.getMac());

                            } else {

                                Send_Print_Img88(This_mBluetoothAdapter, temp.getMac(), GET_BILL_80_Array());

                            }


                        } else if (Listresource_BT.this.Print_Size == 56) {


                            if(MODE_Print==1)
                            {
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


    /**
     * Toggles the prt1 section between shown and hidden and swaps the arrow icon to match; both
     * the arrow and the header call it.
     */
    public void Click_prt1() {

        LinearLayout prt1 = findViewById(R.id.prt1);
        ImageView up1 = findViewById(R.id.up1);
        if (prt1.getVisibility() == View.VISIBLE) {

            prt1.setVisibility(View.GONE);
            up1.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt1.setVisibility(View.VISIBLE);
            up1.setBackgroundResource(R.drawable.ic_up);

        }
    }


    /**
     * Same toggle for the prt3 section and its arrow.
     */
    public void Click_prt3() {

        LinearLayout prt3 = findViewById(R.id.prt3);
        ImageView up3 = findViewById(R.id.up3);
        if (prt3.getVisibility() == View.VISIBLE) {

            prt3.setVisibility(View.GONE);
            up3.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt3.setVisibility(View.VISIBLE);
            up3.setBackgroundResource(R.drawable.ic_up);

        }
    }

    /**
     * Opens a date picker on today or, once date_chooser is set, on the stored Ye/Mo/Jo.
     */
    public void show_datepicker() {

        myCalendar = Calendar.getInstance();

        if (date_chooser) {

            myCalendar.set(Calendar.YEAR, Ye);
            myCalendar.set(Calendar.MONTH, Mo - 1);
            myCalendar.set(Calendar.DAY_OF_MONTH, Jo);

        }


        DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {

                // The picker reports a 0-based month, so Mo stores month + 1 (picker month 0
                // becomes Mo 1) before the text field is refreshed.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, day);

                Ye = year;
                Mo = month + 1;
                Jo = day;

                update_date_text();
            }
        };

        new DatePickerDialog(add_depense.this, datelistener, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }


    /**
     * Writes Ye/Mo/Jo into the date field as dd/MM/yyyy and marks the date as chosen; day 5 with
     * Mo 3 gives 05/03/ followed by the four-digit year. A fresh Calendar keeps the current time
     * of day, and only its date fields are replaced.
     */
    private void update_date_text() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText inpute_date = findViewById(R.id.inpute_date);


        Calendar ctest = Calendar.getInstance();
        ctest.set(Calendar.YEAR, Ye);
        ctest.set(Calendar.MONTH, Mo - 1);
        ctest.set(Calendar.DAY_OF_MONTH, Jo);

        inpute_date.setText("" + sdf.format(ctest.getTime()));


        date_chooser = true;

    }

    /**
     * Sets up the screen from ID_DEPENSE. A stored record fills the code, remark, amount, date and
     * motif, and its status sets the label, the lock state and is_confirmer: 1 leaves it editable,
     * 2 locks it. A new record gets status 1, today's date, amount 0.00 and a generated code. Both
     * paths then format the date, fill the category spinner and read the paper format.
     */
    public void Ini_All_Data() {

        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);

        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        EditText inpute_remarque = findViewById(R.id.inpute_remarque);
        EditText inpute_mont = findViewById(R.id.inpute_mont);

        TextView txt_statut = findViewById(R.id.txt_statut);

        Calendar current = Calendar.getInstance();


        if (ID_DEPENSE > 0) {

            cls_paiement _bn = db.Get_Paiement(ID_DEPENSE);

            // A missing record, or a status other than 1 or 2, changes neither the label nor the
            // lock, and is_confirmer stays false.
            if (_bn != null && _bn.getStatus() == 1) {

                txt_statut.setText(getString(R.string.bl_1));
                txt_statut.setBackground(getDrawable(R.drawable.bac5));

                Set_UI_Enable(true);
                is_confirmer=false;


            } else if (_bn != null && _bn.getStatus() == 2) {

                txt_statut.setText(getString(R.string.bl_2));
                txt_statut.setBackground(getDrawable(R.drawable.bac6));

                Set_UI_Enable(false);
                is_confirmer=true;

            }

            // Id_Motif is set here, before Ini_Sp_Motif runs, so the spinner can preselect the
            // saved category.
            if (_bn != null) {

                Id_Motif=_bn.getId_motif();

                inpute_nreception.setText("" + _bn.getNPaiement());
                inpute_remarque.setText("" + _bn.getRemarque());


                inpute_mont.setText("" + String.format(Locale.ENGLISH, "%.2f", _bn.getValeur()).replace(",", "."));

                Ye = _bn.getY();
                Mo = _bn.getM();
                Jo = _bn.getJ();


            }


        } else {


            txt_statut.setText(getString(R.string.bl_1));
            txt_statut.setBackground(getDrawable(R.drawable.bac5));

            Set_UI_Enable(true);

            // Obtenir la date et l'heure actuelles
            Calendar ccurrent = Calendar.getInstance();

            // Obtenir l'année actuelle
            ThisYear = ccurrent.get(Calendar.YEAR);
            // Obtenir le mois actuel (0-indexed, donc janvier est 0)
            ThisMonth = ccurrent.get(Calendar.MONTH) + 1;

            // The number and the ID are only computed here; nothing is written until
            // Add_This_Depense saves the record.
            NEXT_Numeration = db.Get_Next_Numeration_paiement(TYPE_PAIEMENT, ThisMonth, ThisYear);
            NEXT_ID_DEPENSE = (db.Get_Next_Id("order_operation")) + 1;

            // The default code is the payment type's label followed by the number, month and year,
            // as Coding_N_DOC builds it.
            inpute_nreception.setText("" + Coding_N_DOC(db.Get_Paiement_Type(TYPE_PAIEMENT).getLabel()));

            inpute_remarque.setText("");
            inpute_mont.setText(String.format(Locale.ENGLISH, "%.2f", zero).replace(",", "."));

            Ye = current.get(Calendar.YEAR);
            Mo = current.get(Calendar.MONTH) + 1;
            Jo = current.get(Calendar.DAY_OF_MONTH);

        }


        update_date_text();
        Ini_Sp_Motif();

        cls_printer current_printer = db_meta.Get_Conf_Printer();

        // TYPE_PRINT comes from the configured printer's format and is read each time the screen
        // loads.
        TYPE_PRINT = current_printer.getFormt();


    }

    /**
     * Fills the category spinner with a blank first row (ID 0, empty name) and then every category
     * from DB. It preselects the row whose ID equals that of the category DB returns for Id_Motif;
     * when DB returns none, the blank row stays selected.
     */
    public void Ini_Sp_Motif() {

        try {

            Spinner mode_paiement = findViewById(R.id.mode_paiement);

            DB db = new DB(this);

            List<String> Cat_all = new ArrayList<>();
            ALL_Motif = new ArrayList<>();


            ALL_Motif = db.Get_All_Cat_Depense();

            ALL_Motif.add(0, new cls_cat_item2(0, ""));

            // Sélectionner l'élément qui correspond à id_motif
            cls_cat_item2 mot = db.Get_Cat_Depense(Id_Motif);

            int selectedItemPosition = 0; // Valeur par défaut si aucun motif correspondant n'est trouvé

            // Names and matches come from one pass, so Cat_all and ALL_Motif keep the same
            // indexes. When several rows match, the last one wins.
            for (int i = 0; i < ALL_Motif.size(); i++) {
                Cat_all.add("" + ALL_Motif.get(i).getName());

                if(mot!=null){

                    if (ALL_Motif.get(i).getId() == mot.getId()) {
                        selectedItemPosition = i;
                    }

                }else {

                    selectedItemPosition =0;
                }


            }


            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, Cat_all);
            adapter.setDropDownViewResource(R.layout.list_item_down);
            mode_paiement.setAdapter(adapter);


            mode_paiement.setSelection(selectedItemPosition);

            mode_paiement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The position maps straight into ALL_Motif because both lists were built in
                    // the same order; choosing the blank row sets Id_Motif to 0.
                    Id_Motif = ALL_Motif.get(mode_paiement.getSelectedItemPosition()).getId();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


        } catch (Exception er) {

            // Spinner setup errors end with the suffix - 1.
            FancyToast.makeText(this, "" + er.getMessage() + " - 1 !", Toast.LENGTH_LONG, FancyToast.ERROR, false).show();

        }


    }

    /**
     * Formats Ye/Mo/Jo as dd/MM/yyyy without touching the field. The receipt builders use it, so
     * the printed date is the one held in memory, which after a reload is the stored record's
     * date.
     */
    public String Get_Date_Text() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText inpute_date = findViewById(R.id.inpute_date);


        Calendar ctest = Calendar.getInstance();
        ctest.set(Calendar.YEAR, Ye);
        ctest.set(Calendar.MONTH, Mo - 1);
        ctest.set(Calendar.DAY_OF_MONTH, Jo);

        String current_date_text = "";

        current_date_text = sdf.format(ctest.getTime());

        return current_date_text;

    }


    /**
     * Shows a progress dialog that cannot be cancelled, with the given message, and keeps it in
     * alert_dialog. Each print start calls this once, and only the most recent dialog can be
     * dismissed through the field.
     */
    public void Show_Progress(String Msg) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.layout_loading_dialog, null);
        TextView txt = dialogView.findViewById(R.id.txt);
        txt.setText("" + Msg);

        alertDialogBuilder.setView(dialogView);
        alert_dialog = alertDialogBuilder.create();
        alert_dialog.show();

    }

    /**
     * Called by the handler for every result code; does nothing if no progress dialog was ever
     * shown.
     */
    private void dismissProgressDialog() {
        if (alert_dialog != null) {
            alert_dialog.dismiss();
        }
    }


    /**
     * Joins a prefix, NEXT_Numeration padded to at least two digits and ThisMonth padded to two
     * digits with slashes, then appends ThisYear. Prefix P, number 7 and month 3 give P07/03/ and
     * then the year; number 12 and month 11 give P12/11/ and then the year.
     */
    public String Coding_N_DOC(String type_doc) {

        String n_str = "";

        if (NEXT_Numeration < 10) {

            n_str = type_doc + "0" + NEXT_Numeration;


        } else if (NEXT_Numeration >= 10) {

            n_str = type_doc + NEXT_Numeration;


        }


        if (ThisMonth < 10) {

            n_str += "/0" + ThisMonth;


        } else if (ThisMonth >= 10) {

            n_str += "/" + ThisMonth;


        }

        n_str += "/" + ThisYear;

        return n_str;

    }




    /**
     * Validates and saves the form with the given status (1 editable, 2 confirmed), then restarts
     * this screen with the record's ID. The checks run in order: code not empty, code not already
     * used, amount parses and is above 0. Each failed check shows a warning and saves nothing.
     */
    public void Add_This_Depense(int pay_status) {

        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        EditText inpute_remarque = findViewById(R.id.inpute_remarque);
        EditText inpute_mont = findViewById(R.id.inpute_mont);

        // The code is trimmed and upper-cased before the check and the save, so ab01 and AB01
        // count as the same code.
        String Code_ = inpute_nreception.getText().toString().trim().toUpperCase();
        String Remarque = inpute_remarque.getText().toString().trim();


        if (!Code_.equals("")) {

            // The current ID goes to the lookup with the code; any record it returns counts as a
            // clash.
            if (!Existe_NBon(Code_, ID_DEPENSE)) {

                try {


                    DB db = new DB(this);

                    int id = ID_DEPENSE;
                    // Client, supplier and user IDs are written as 0, the balance as 0.0, and the
                    // mode code is always 2 for expenses saved here.
                    int id_client = 0;
                    int id_fournisseur = 0;
                    int id_caisse = Id_Caise;
                    int id_type_ = TYPE_PAIEMENT; //Depense
                    int id_mode_paiement = 2;
                    // A blank or non-numeric amount throws here, and the catch below shows the
                    // parser's message.
                    double montant = Double.parseDouble(inpute_mont.getText().toString().trim());


                    if (montant > 0) {


                        int y_ = Ye;
                        int m_ = Mo;
                        int j_ = Jo;
                        int id_users = 0;
                        double solde = 0.0;
                        String code = Code_;
                        int id_motif=Id_Motif;
                        String remarque = Remarque;




                        cls_paiement this_Item = new cls_paiement(id, id_client, id_fournisseur, id_caisse, id_type_, id_mode_paiement, montant, y_, m_, j_, pay_status, code, id_users, solde,id_motif,remarque);


                        // A stored record is updated in place with the form values and the new
                        // status, keeping its ID.
                        if (ID_DEPENSE > 0) {


                            db.Update_Paiement(this_Item);


                            if (pay_status == 1) {

                                FancyToast.makeText(this, getString(R.string.paiment_dp_alert), Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                            } else if (pay_status == 2) {

                                FancyToast.makeText(this, getString(R.string.paiment_dp_alert9), Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                            }


                        } else {


                            //Ajout de ORDER

                            cls_order_operation this_buy = new cls_order_operation(NEXT_ID_DEPENSE, 2);
                            // For a new record the order row goes in first, with the reserved ID
                            // and the value 2; then the payment is inserted under that same ID.
                            db.Insert_Operation_Order(this_buy);
                            this_Item.setId(NEXT_ID_DEPENSE);
                            // ID_DEPENSE must take the new ID before the restart intent is built,
                            // or the reloaded screen would open as a new expense.
                            ID_DEPENSE = NEXT_ID_DEPENSE;

                            db.Insert_Paiement_With_ID(this_Item);


                            // Enregister la prochaine numeration

                            cls_numeration cls_nbn = new cls_numeration(0, TYPE_PAIEMENT, NEXT_Numeration, ThisYear, ThisMonth);
                            // Stores the number just used, together with this type, ThisYear and
                            // ThisMonth. The month and year are those read when the screen opened,
                            // not the picked date.
                            db.Insert_Numeration_Paiement(cls_nbn);


                            if (pay_status == 1) {

                                FancyToast.makeText(this, getString(R.string.paiment_dp_alert), Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                            } else if (pay_status == 2) {

                                FancyToast.makeText(this, getString(R.string.paiment_dp_alert9), Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                            }


                        }


                        // Créer une nouvelle intent pour démarrer une nouvelle activité
                        Intent i = new Intent(this, add_depense.class);
                        // Restarting with the ID makes Ini_All_Data reload the saved status, so
                        // status 2 locks the form and allows printing.
                        i.putExtra("ID", ID_DEPENSE);

                        // Démarrer l'activité suivante
                        startActivity(i);


                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                    } else {

                        FancyToast.makeText(this, getString(R.string.paiement_zero), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                    }


                } catch (Exception er) {

                    FancyToast.makeText(this, "" + er.getMessage(), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                }


            } else {

                FancyToast.makeText(this, getString(R.string.paiement_dp_alert8), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();

            }


        } else {

            FancyToast.makeText(this, getString(R.string.paiement_dp_alert1), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();

        }


    }


    /**
     * Returns true when DB returns a record for this code and ID, and false when it returns null.
     */
    public boolean Existe_NBon(String code, int _ID_BY) {

        DB db = new DB(this);
        cls_paiement this_byn = db.Get_Paiement_Unique_by_NBon(code, _ID_BY);

        if (this_byn != null) {

            return true;
        } else {

            return false;
        }


    }


    /**
     * Returns the currency symbol, or an empty string when DB returns no currency; the amount line
     * then ends with a space.
     */
    public String Get_Devise_Symbol() {

        DB db = new DB(this);
        String symbol_devise_ = "";

        cls_devise current_devise = db.Get_Devise();

        if (current_devise != null) {

            symbol_devise_ = current_devise.getSymbol();

        }


        return symbol_devise_;
    }



    /**
     * Turns the four text fields and the category spinner on or off together. The print button and
     * the action menu stay active, so their own is_confirmer checks decide what is allowed.
     */
    public void Set_UI_Enable(boolean _OK) {

        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        EditText inpute_remarque = findViewById(R.id.inpute_remarque);
        EditText inpute_date = findViewById(R.id.inpute_date);
        EditText inpute_mont = findViewById(R.id.inpute_mont);
        Spinner mode_paiement = findViewById(R.id.mode_paiement);


        inpute_remarque.setEnabled(_OK);
        inpute_remarque.setClickable(_OK);

        inpute_nreception.setEnabled(_OK);
        inpute_nreception.setClickable(_OK);

        inpute_mont.setEnabled(_OK);
        inpute_mont.setClickable(_OK);

        inpute_date.setEnabled(_OK);
        inpute_date.setClickable(_OK);

        mode_paiement.setEnabled(_OK);
        mode_paiement.setClickable(_OK);

    }




    /**
     * Builds the 80 mm receipt as a list of (position, text) lines for bitmap printing: position 1
     * is an image aligned left or right, 2 a centred image, 3 a plain text rule. Label lines start
     * with the language marker, and the phone and motif lines repeat it before the value.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array() {


        ArrayList<cls_obj_print> tmpSplitList = new ArrayList<cls_obj_print>();


        DB db = new DB(this);

        DB_META db_meta = new DB_META(this);


        cls_paiement this_paiement = db.Get_Paiement(ID_DEPENSE);


        cls_info_company info_company = db_meta.Get_Info_Company();
        String company_name = info_company.getName();


        String company_adress = info_company.getAdr();
        String company_mobile1 = info_company.getMobile1();
        String company_mobile2 = info_company.getMobile2();


        // Company name, amount, address, footer and credits use position 2, which the senders
        // print centred.
        tmpSplitList.add(new cls_obj_print(2, "" + company_name));
        tmpSplitList.add(new cls_obj_print(3, "===============================================" ));


        tmpSplitList.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.operation) + getString(R.string.caisse6) ));
        tmpSplitList.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + this_paiement.getNPaiement() ));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang) +  getString(R.string.date) + Get_Date_Text() ));



        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang) +  getString(R.string.info_phone1) + " : "+Unicode_Format_Map.get(Lang) + company_mobile1 ));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang) +  getString(R.string.info_phone2) + " : " +Unicode_Format_Map.get(Lang) + company_mobile2));


        tmpSplitList.add(new cls_obj_print(3, "----------------------------------------------" ));


        tmpSplitList.add(new cls_obj_print(2, getString(R.string.caisse_info7) + " " + String.format(Locale.ENGLISH, "%.2f", this_paiement.getValeur()) + " " + Get_Devise_Symbol()));


        tmpSplitList.add(new cls_obj_print(3, "----------------------------------------------" ));



        String Amount_="";


        cls_cat_item2 motif = db.Get_Cat_Depense(this_paiement.getId_motif());

        if(motif != null) {


            Amount_=" " + motif.getName();

        }else{


            Amount_=" / ";
        }


        tmpSplitList.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang) + getString(R.string.caisse_info20)  +"  " +  Unicode_Format_Map.get(Lang) + Amount_));


        tmpSplitList.add(new cls_obj_print(3,  "----------------------------------------------" ));

        // Address and footer are added without a marker, each only when its flag is 1. The closing
        // rule is added only if at least one of them was.
        if (info_company.getAdr_ok() == 1) {

            tmpSplitList.add(new cls_obj_print(2, company_adress ));
        }


        if (info_company.getFooter_ok() == 1) {

            String company_footer = info_company.getFooter();

            tmpSplitList.add(new cls_obj_print(2, company_footer ));

        }

        if ((info_company.getAdr_ok() == 1) || (info_company.getFooter_ok() == 1)) {

            tmpSplitList.add(new cls_obj_print(3, "----------------------------------------------" ));

        }




        String Dev_par = "";

        Dev_par = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " +Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4);

        tmpSplitList.add(new cls_obj_print(2, getString(R.string.devoloper_par) ));
        tmpSplitList.add(new cls_obj_print(2, Dev_par ));
        tmpSplitList.add(new cls_obj_print(3, "----------------------------------------------" ));




        return tmpSplitList;

    }

    /**
     * 56 mm version of GET_BILL_80_Array, with the same lines and positions and shorter rules.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array() {


        ArrayList<cls_obj_print> tmpSplitList = new ArrayList<cls_obj_print>();

        DB db = new DB(this);

        DB_META db_meta = new DB_META(this);


        cls_paiement this_paiement = db.Get_Paiement(ID_DEPENSE);


        cls_info_company info_company = db_meta.Get_Info_Company();
        String company_name = info_company.getName();


        String company_adress = info_company.getAdr();
        String company_mobile1 = info_company.getMobile1();
        String company_mobile2 = info_company.getMobile2();


        tmpSplitList.add(new cls_obj_print(2,  "" + company_name));
        tmpSplitList.add(new cls_obj_print(3, "===============================" ));


        tmpSplitList.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.operation) + getString(R.string.caisse6) ));
        tmpSplitList.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + this_paiement.getNPaiement() ));
        tmpSplitList.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) +  getString(R.string.date) + Get_Date_Text() ));



        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : " + Unicode_Format_Map.get(Lang) + company_mobile1 ));
        tmpSplitList.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : " +Unicode_Format_Map.get(Lang) + company_mobile2 ));


        tmpSplitList.add(new cls_obj_print(3, "------------------------------" ));


        tmpSplitList.add(new cls_obj_print(2,   getString(R.string.caisse_info7) + " " + String.format(Locale.ENGLISH, "%.2f", this_paiement.getValeur()) + " " + Get_Devise_Symbol() ));


        tmpSplitList.add(new cls_obj_print(3, "------------------------------" ));

        String Amount_="";


        cls_cat_item2 motif = db.Get_Cat_Depense(this_paiement.getId_motif());

        if(motif != null) {


            Amount_=" " + motif.getName();

        }else{


            Amount_=" / ";
        }


        tmpSplitList.add(new cls_obj_print(2,  Unicode_Format_Map.get(Lang) + getString(R.string.caisse_info20)  +"  " +  Unicode_Format_Map.get(Lang) + Amount_));


        tmpSplitList.add(new cls_obj_print(3,  "------------------------------" ));


        if (info_company.getAdr_ok() == 1) {

            tmpSplitList.add(new cls_obj_print(2,  company_adress ));
        }


        if (info_company.getFooter_ok() == 1) {

            String company_footer = info_company.getFooter();

            tmpSplitList.add(new cls_obj_print(2, company_footer ));

        }

        if ((info_company.getAdr_ok() == 1) || (info_company.getFooter_ok() == 1)) {

            tmpSplitList.add(new cls_obj_print(3, "------------------------------" ));

        }




        String Dev_par = "";

        Dev_par = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " "+Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4);

        tmpSplitList.add(new cls_obj_print(2,  getString(R.string.devoloper_par) ));
        tmpSplitList.add(new cls_obj_print(2, Dev_par ));
        tmpSplitList.add(new cls_obj_print(3,  "------------------------------" ));




        return tmpSplitList;

    }



    /**
     * Bitmap print on 80 mm paper. Each list entry becomes one line of the library's tagged text,
     * sent in a single printFormattedText call. Position 1 becomes an [R] image for ar and an [L]
     * image otherwise, position 2 a [C] image, and position 3 plain text aligned like position 1;
     * any other position is skipped.
     */
    public void Send_Print_Img88(BluetoothAdapter mBluetoothAdapter, String Mac_,ArrayList<cls_obj_print> tmpSplitList)
    {

        final BluetoothDevice pairedDevices = mBluetoothAdapter.getRemoteDevice(Mac_);

        final BluetoothConnection selectedDevice = new BluetoothConnection(pairedDevices);

        Show_Progress("" + getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (selectedDevice != null) {
                    EscPosPrinter printer = null;
                    try {

                        // The printer is created before the loop because bitmapToHexadecimalString
                        // takes it as an argument to encode each bitmap.
                        printer = new EscPosPrinter(selectedDevice, 203, 80f, 47);

                        String TextToPrint = "";


                        for (int i = 0; i < tmpSplitList.size(); i++) {


                            if (tmpSplitList.get(i).getPosition() == 1) {


                                if (Lang.equals("ar")) {

                                    // Text becomes a bitmap through getBitmap and then the hex
                                    // form the <img> tag expects. Any exception while drawing or
                                    // encoding falls to the catch and posts code 2.
                                    TextToPrint += "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";


                                } else {


                                    TextToPrint += "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";


                                }


                            } else if (tmpSplitList.get(i).getPosition() == 2) {


                                TextToPrint += "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";


                            } else if (tmpSplitList.get(i).getPosition() == 3) {


                                if (Lang.equals("ar")) {

                                    TextToPrint += "[R]" + tmpSplitList.get(i).getContent() + "\n";


                                } else {


                                    TextToPrint += "[L]" + tmpSplitList.get(i).getContent() + "\n";


                                }


                            }

                        }


                        printer.printFormattedText(TextToPrint);

                        handler.sendEmptyMessage(1);
                        // On success the disconnect follows the success message, so the dialog may
                        // close before the link is released.
                        printer.disconnectPrinter();


                    } catch (Exception ex) {

                        // On failure the result is posted first, and the printer is disconnected
                        // afterwards only if it was created.
                        handler.sendEmptyMessage(2);
                        if (printer != null) {
                            printer.disconnectPrinter();
                        }

                    }
                } else {

                    handler.sendEmptyMessage(3);
                }
            }
        }).start();


    }


    /**
     * 56 mm counterpart of Send_Print_Img88, with the same line rules on a 56 mm, 31-character
     * printer.
     */
    public void Send_Print_Img56(BluetoothAdapter mBluetoothAdapter, String Mac_,ArrayList<cls_obj_print> tmpSplitList)
    {

        final BluetoothDevice pairedDevices = mBluetoothAdapter.getRemoteDevice(Mac_);

        final BluetoothConnection selectedDevice = new BluetoothConnection(pairedDevices);

        Show_Progress("" + getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (selectedDevice != null) {
                    EscPosPrinter printer = null;
                    try {

                        printer = new EscPosPrinter(selectedDevice, 203, 56f, 31);


                        String TextToPrint = "";


                        for (int i = 0; i < tmpSplitList.size(); i++) {


                            if (tmpSplitList.get(i).getPosition() == 1) {


                                if (Lang.equals("ar")) {

                                    TextToPrint += "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";


                                } else {


                                    TextToPrint += "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";


                                }


                            } else if (tmpSplitList.get(i).getPosition() == 2) {


                                TextToPrint += "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";


                            } else if (tmpSplitList.get(i).getPosition() == 3) {


                                if (Lang.equals("ar")) {

                                    TextToPrint += "[R]" + tmpSplitList.get(i).getContent() + "\n";


                                } else {


                                    TextToPrint += "[L]" + tmpSplitList.get(i).getContent() + "\n";


                                }


                            }




                        }


                        printer.printFormattedText(TextToPrint);

                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();


                    } catch (Exception ex) {

                        handler.sendEmptyMessage(2);
                        if (printer != null) {
                            printer.disconnectPrinter();
                        }

                    }
                } else {

                    handler.sendEmptyMessage(3);
                }
            }
        }).start();


    }




    /**
     * Leaving always opens List_depense and finishes this screen. A confirmation is asked first
     * only when unsaved work could be lost.
     */
    @Override
    public void onBackPressed() {

        EditText inpute_mont = findViewById(R.id.inpute_mont);

        double montant=0;
        try {
            // A blank or malformed amount leaves montant at 0 instead of throwing.
            montant = Double.parseDouble(inpute_mont.getText().toString().trim());
        } catch (Exception e){

        }

        // Ask for confirmation while an unconfirmed expense has an amount or already exists
        if(((montant!=0) && (!is_confirmer)) || ((ID_DEPENSE> 0) && (!is_confirmer)))
        {
            FancyAlertDialog.Builder
                    .with(add_depense.this)
                    .setTitle(getString(R.string.msg_conf))
                    .setBackgroundColor(Color.parseColor("#413c69")) // for @ColorRes use setBackgroundColorRes(R.color.colorvalue)
                    .setMessage(getString(R.string.msg_retour))
                    .setNegativeBtnText(getString(R.string.no))
                    .setPositiveBtnBackground(Color.parseColor("#16c79a")) // for @ColorRes use setPositiveBtnBackgroundRes(R.color.colorvalue)
                    .setPositiveBtnText(getString(R.string.oui))
                    .setNegativeBtnBackground(Color.parseColor("#fa1e0e")) // for @ColorRes use setNegativeBtnBackgroundRes(R.color.colorvalue)
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info2, View.VISIBLE)
                    .onPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {

                            // Yes opens List_depense with FLAG_ACTIVITY_CLEAR_TOP, which removes
                            // activities above an existing List_depense in the task, then finishes
                            // this screen and drops any unsaved edits.
                            startActivity(new Intent(add_depense.this, List_depense.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                            finish();

                        }
                    })
                    .onNegativeClicked(new FancyAlertDialogListener() {
                        // No closes the dialog and leaves the screen as it is.
                        @Override
                        public void onClick(Dialog dialog) {



                        }
                    })
                    .build()
                    .show();


        }else{

            // With no amount and no unconfirmed stored record, the screen is left without asking.
            startActivity(new Intent(add_depense.this, List_depense.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();

        }



    }

    /**
     * Created while the activity object is built on the main thread, so this no-argument Handler
     * is bound to that thread's Looper, and handleMessage can update dialogs and toasts posted
     * from the print workers.
     */
    Handler handler = new Handler () {

        public void handleMessage(Message msg) {

            int msgId = msg.what;

            // Every code first closes the progress dialog. Code 1 is success, 2 a print exception,
            // 3 no connection, and 4 shows the second no-connection message.
            dismissProgressDialog();

            if(msgId==1)
            {
                FancyToast.makeText(add_depense.this, "" + getString(R.string.printer_ok), Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();


            }else  if(msgId==2)
            {
                FancyToast.makeText(add_depense.this, "" + getString(R.string.printer_err1), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();

            }else   if(msgId==3)
            {
                FancyToast.makeText(add_depense.this, "" + getString(R.string.no_conect_printer), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();

            }else   if(msgId==4)
            {
                FancyToast.makeText(add_depense.this, "" + getString(R.string.no_conect_printer2), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();

            }




        }
    };


}
