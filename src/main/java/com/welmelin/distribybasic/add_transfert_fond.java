/*
 * Lets the user create, edit, confirm and print one funds-transfer payment record. onCreate reads
 * an optional "ID" extra, and Ini_All_Data either loads that record or prepares a new document
 * number. The loaded status sets is_confirmer, which later decides whether the menu may save and
 * whether printing is allowed. Each save goes through Add_This_Transfert, which writes through DB
 * and relaunches the activity with the record's ID so the form reloads from storage. Printing
 * chooses 80 mm or 56 mm from the configured printer format and either text or per-line images
 * from MODE_Print, sends over Bluetooth on a worker thread, and reports back through handler.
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
import com.welmelin.distribybasic.model.cls_operation;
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

public class add_transfert_fond  extends Activity {
    /**
     * ID of the payment shown; 0 means a new record, and the first successful save in
     * Add_This_Transfert replaces it with the inserted ID.
     */
    int ID_TRANSFERT = 0;
    Calendar myCalendar;
    /**
     * Set by update_date_text once Ye/Mo/Jo have been written to the date field, so
     * show_datepicker opens on that date instead of today.
     */
    boolean date_chooser = false;
    /**
     * True only when the loaded record has status 2. It blocks both save actions in the menu and
     * is required for printing and for the op3 action.
     */
    boolean is_confirmer = false;
    /**
     * Sequence number for TYPE_PAIEMENT within ThisMonth/ThisYear. It is formatted by Coding_N_DOC
     * and stored by Insert_Numeration_Paiement on the first save of a new record.
     */
    int NEXT_Numeration = 0;
    /**
     * ID used for a new record's order row and payment row: Get_Next_Id("order_operation") plus
     * one, computed in Ini_All_Data.
     */
    int NEXT_ID_TRANSFERT = 0;
    /**
     * Payment type code used for the next numeration, the label lookup that prefixes the document
     * number, and the saved cls_paiement.
     */
    int TYPE_PAIEMENT = 8;
    /**
     * Passed unchanged into every cls_paiement built by Add_This_Transfert.
     */
    int Id_Caise = 1;
    int ThisYear = 0;
    int ThisMonth = 0;
    /**
     * 1 selects the 80 mm path and 2 the 56 mm path in Print_This_BL. Ini_All_Data overwrites it
     * with the printer configuration's format.
     */
    int TYPE_PRINT = 1;
    /**
     * 1 sends tagged ESC/POS text; 2 sends each receipt line rendered as a bitmap. Only the stored
     * values "mode1" and "mode2" change it.
     */
    int MODE_Print = 1;
    /**
     * Ye, Mo and Jo hold the chosen date with Mo 1-based (1 to 12). Every conversion back to
     * Calendar subtracts 1, and the picker listener adds 1.
     */
    int Ye = 0;
    int Mo = 0;
    int Jo = 0;
    double zero =  0;
    int Id_Motif =  0;
    /**
     * Paired Bluetooth devices shown in the printer chooser; Show_Filter_BT and Get_All_Device
     * rebuild it before each display.
     */
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<cls_printer>();
    /**
     * Maps a language code to a Unicode direction mark that prefixes labels and values in the
     * image-mode receipt lists; filled by Ini_Unicode_Format with the keys "fr" and "ar".
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<String, String>();
    /**
     * Latest progress dialog from Show_Progress; handler dismisses it when a print worker reports
     * back.
     */
    AlertDialog alert_dialog  = null;
    /**
     * Printer chooser dialog; Listresource_BT rows dismiss it before they start printing.
     */
    AlertDialog dialog_select_printer = null;
    /**
     * Motif choices behind the spinner. Index 0 is an added blank entry with ID 0, so spinner
     * positions and list indexes line up one to one.
     */
    ArrayList<cls_cat_item2> ALL_Motif;
    /**
     * Request codes passed to startActivityForResult when asking to enable Bluetooth and to
     * requestPermissions for the BLUETOOTH permission.
     */
    private int ENABLE_BLUETOOTH =  4;
    private int PERMISSION_BLUETOOTH  = 5;
    /**
     * Language code read from DB_META. "ar" rotates the back arrow, right-aligns image-mode
     * receipt lines and selects the right-to-left mark.
     */
    String Lang = "fr";

    /**
     * Wraps the base context through LocaleHelper before the activity is created, so string
     * resources and the layout resolve in the stored language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Listeners are wired first and the Ini_ steps run last. Ini_Unicode_Format and Ini_Lang must
     * have run before any print, because the image-mode receipt lists look up Unicode_Format_Map
     * by Lang.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_transfert_fond);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when "ID" is absent, which keeps the activity in new-record mode.
            ID_TRANSFERT = extras.getInt("ID");
        }
        ImageView prec = findViewById(R.id.prec);
        ImageView ok_op  = findViewById(R.id.ok_op);
        EditText inpute_date = findViewById(R.id.inpute_date);
        ImageView img_print = findViewById(R.id.print);
        ImageView up1 = findViewById(R.id.up1);
        ImageView up3 = findViewById(R.id.up3);
        LinearLayout head1 = findViewById(R.id.head1);
        LinearLayout head3 = findViewById(R.id.head3);
        // Printing reads the stored record rather than the form, so it is allowed only after
        // confirmation, when the fields are locked and match what was saved.
        img_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(is_confirmer == true)
                {
                    Print_This_BL();
                }else
                {
                    FancyToast.makeText(add_transfert_fond.this, getString(R.string.conf_doc), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        });
        // The arrow icon and the header row of the same section both toggle it, so either one can
        // be tapped.
        up1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt1();
            }
        });
        up3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Click_prt3();
            }
        });
        head1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt1();
            }
        });
        head3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt3();
            }
        });
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The popup offers three actions. op1 and op2 save with action code 1 or 2 while the
        // record is unconfirmed; op3 works only on a confirmed, saved record.
        ok_op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PopupMenu popupMenu = new PopupMenu(add_transfert_fond.this, ok_op);
                    popupMenu.getMenuInflater().inflate(R.menu.poupup_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            // Items are matched by their displayed title against string resources,
                            // so the titles in poupup_menu must equal op1/op2/op3 in the active
                            // language.
                            if (menuItem.getTitle().equals(getString(R.string.op1))) {
                                if(is_confirmer == false) {
                                    Add_This_Transfert(1);
                                }else
                                {
                                    FancyToast.makeText(add_transfert_fond.this, getString(R.string.paiment_tf_code3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }
                            if (menuItem.getTitle().equals(getString(R.string.op2))) {
                                if(is_confirmer == false) {
                                Add_This_Transfert(2);
                                }else
                                {
                                    FancyToast.makeText(add_transfert_fond.this, getString(R.string.paiment_tf_code3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }
                            if (menuItem.getTitle().equals(getString(R.string.op3))) {
                                // Confirmation is checked first, so an unsaved form and an
                                // unconfirmed saved record both get the paiment_tf_code5 warning.
                                if (is_confirmer == true) {
                                    if(ID_TRANSFERT > 0) {
                                        DB db = new DB(add_transfert_fond.this);
                                        // Sets the stored status to 1, which Ini_All_Data treats
                                        // as editable. The activity is then relaunched with the
                                        // same ID so the new instance reloads the unlocked form.
                                        db.Update_Paiement_Status(ID_TRANSFERT, 1);
                                        Intent intent = new Intent(add_transfert_fond.this, add_transfert_fond.class);
                                        intent.putExtra("ID", ID_TRANSFERT);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                    }else
                                    {
                                        FancyToast.makeText(add_transfert_fond.this, getString(R.string.paiment_tf_code5), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                    }
                                }else
                                {
                                    FancyToast.makeText(add_transfert_fond.this, getString(R.string.paiment_tf_code5), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }

                            return true;
                        }
                    });
                    popupMenu.show();
                }catch(Exception ex){
                    // A failure while building the menu is shown with the suffix " - 0 !", which
                    // tells it apart from the " - 1 !" raised by Ini_Sp_Motif.
                    FancyToast.makeText(add_transfert_fond.this, ex.getMessage()+" - 0 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
            }
        });
        inpute_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker();
            }
        });
        // Ini_All_Data comes last because it reads the printer configuration into TYPE_PRINT and
        // fills every field, including the motif spinner.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Mode_Printer();
        Ini_All_Data();
    }
    /**
     * Renders one line at text size 26 on a white ARGB bitmap that is the text-bounds width plus
     * 80 px wide and the bounds height tall. For example, bounds of 200x19 give a 280x19
     * bitmap. Empty text has zero height, so the height is at least 1 px, since createBitmap
     * rejects 0.
     */
    private Bitmap getBitmap(String text)
    {
        Paint paint = new Paint();
        paint.setTextSize(26);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        paint.setAntiAlias(true);
        Bitmap bitmap = Bitmap.createBitmap(rect.width() + 80, Math.max(1, rect.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The text is drawn from x=0 with its top at y=0.
        canvas.drawText(text, 0, -rect.top, paint);
        return bitmap;
    }
    public void Ini_Unicode_Format()
    {
        Unicode_Format_Map = new HashMap<>();
        Unicode_Format_Map.put("fr", "\u202A");
        Unicode_Format_Map.put("ar",  "\u202B");// RLE
    }
    /**
     * Any stored value other than "mode1" or "mode2" leaves MODE_Print at its current value, which
     * starts at 1 (text printing).
     */
    public void Ini_Mode_Printer()
    {
        DB_META db_meta = new DB_META(this);
        String Mode = db_meta.Get_Mode_Printer();
        if(Mode.equals("mode1"))
        {
            MODE_Print = 1;
        }else if(Mode.equals("mode2"))
        {
            MODE_Print = 2;
        }
    }
    /**
     * For Arabic the back arrow is turned 180 degrees so it points the other way in a
     * right-to-left layout.
     */
    public void Ini_Lang()
    {
        ImageView prec = findViewById(R.id.prec);
        DB_META db_meta = new DB_META(getApplicationContext());
        Lang = db_meta.Get_Lang();
        if(Lang.equals("ar"))
        {
            prec.setRotation(180);
        }
    }
    /**
     * The line list for the chosen width is built before Do_Print_80/56 decides the mode, but only
     * the image path reads it. The text path rebuilds the receipt with GET_BILL_80/56 on the
     * worker thread, and a TYPE_PRINT other than 1 or 2 prints nothing.
     */
    public void Print_This_BL()
    {
        if(TYPE_PRINT == 1)
        {
            Do_Print_80(GET_BILL_80_Array());
        }else if(TYPE_PRINT == 2)
        {
            Do_Print_56(GET_BILL_56_Array());
        }
    }

    /**
     * Formats the stored Ye/Mo/Jo as dd/MM/yyyy, converting Mo back to Calendar's 0-based month.
     * For example, Mo=3 and Jo=7 give "07/03/" followed by the four-digit year.
     */
    public String Get_Date_Text()
    {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText inpute_date = findViewById(R.id.inpute_date);
        Calendar c= null;
            c = Calendar.getInstance();
            c.set(Calendar.YEAR,Ye);
            c.set(Calendar.MONTH,Mo - 1);
            c.set(Calendar.DAY_OF_MONTH,Jo);
        return sdf.format(c.getTime());
    }
    /**
     * The dialog cannot be cancelled, so it stays up until handler receives a worker result and
     * calls dismissProgressDialog. The new dialog replaces the one held in alert_dialog.
     */
    public void Show_Progress(String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false); // if you want user to wait for some process to finish,
        LayoutInflater inflater = LayoutInflater.from(this);
        View view2 = inflater.inflate(R.layout.layout_loading_dialog, null);

        TextView txt = view2.findViewById(R.id.txt);
        txt.setText(msg);
        builder.setView(view2);
        alert_dialog = builder.create();
        alert_dialog.show();
    }
    /**
     * The null check covers a print result that arrives before any progress dialog has been
     * created.
     */
    private void dismissProgressDialog() {
        if (alert_dialog != null) {
            alert_dialog.dismiss();
        }
    }
    /**
     * Returns an empty string when no currency is configured, so the amount line then ends with
     * the number and a space.
     */
    public String Get_Devise_Symbol()
    {
        DB db = new DB(this);
        cls_devise dv = db.Get_Devise();
        String result = "";
        if(dv!= null )
        {
            result = dv.getSymbol();
        }
        return result;
    }
    /**
     * Builds the 80 mm receipt as markup for EscPosPrinter.printFormattedText, where [C]/[L] set
     * alignment and <font size='tall'> enlarges a line. It reads the record fresh from DB by
     * ID_TRANSFERT, so it prints what was saved, not unsaved edits. Send_Print_80 calls it on the
     * worker thread.
     */
    public String GET_BILL_80()
    {
        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);
        cls_paiement paie = db.Get_Paiement(ID_TRANSFERT);
        cls_info_company inf_company = db_meta.Get_Info_Company();
        String Text = "";
        Text +=  "[C] <font size='tall'>"  +inf_company.getName()+"</font> \n[C]===============================================\n";
        Text += "[L]"+getString(R.string.operation)+getString(R.string.caisse7)+" \n";
        Text += "[L]"+getString(R.string.txt_nbl)+""+paie.getNPaiement()+" \n";
        Text += "[L]"+getString(R.string.date)+""+Get_Date_Text()+" \n";
        Text += "[L]"+getString(R.string.info_phone1)+" : "+inf_company.getMobile1()+" "+" \n";
        Text += "[L]"+getString(R.string.info_phone2)+" : "+inf_company.getMobile2()+" "+" \n";
        Text += "[L]-----------------------------------------------\n";
        // An unknown or zero motif ID finds no category, so the notes line shows " / ".
        cls_cat_item2 item_cat = db.Get_Cat_Transfert(paie.getId_motif());
        String Notes = " / ";
        if(item_cat!= null)
        {
            Notes = " "+item_cat.getName();
        }
        // Formatting with Locale.ENGLISH and "%.2f" keeps a dot as decimal separator whatever the
        // device locale; for example, 1500 prints as "1500.00".
        Text += "[L] <font size='tall'>" + getString(R.string.caisse_info7) + " " + String.format(Locale.ENGLISH, "%.2f", paie.getValeur()) + " " + Get_Devise_Symbol() + "</font> \n\n";
        Text += "[L]" + getString(R.string.caisse_info21) + ""+Notes + "\n\n";
        Text += "[L]-----------------------------------------------\n";
        // The address and footer appear only when their flags equal 1. The closing rule below is
        // added only when at least one of them was printed, which avoids two rules in a row.
        if (inf_company.getAdr_ok() == 1) {
            Text += "[C]"+inf_company.getAdr()+"\n";
        }
        if (inf_company.getFooter_ok() == 1) {
            Text += "[C]"+inf_company.getFooter()+"\n";
        }
        if (inf_company.getAdr_ok() == 1 || inf_company.getFooter_ok() == 1) {
            Text += "[L]-----------------------------------------------\n";
        }
        // Two centered credit lines from string resources, followed by a rule and blank feed lines
        // at the end.
        Text += "[C]"+getString(R.string.devoloper_par)+"\n";
        Text += "[C]"+getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4)+"\n";
        Text += "[L]-----------------------------------------------\n";
        Text += "\n\n";
        return Text;
    }
    /**
     * Same content and order as GET_BILL_80, with rules shortened to fit the narrower 56 mm paper.
     * Send_Print_56 calls it on the worker thread.
     */
    public String GET_BILL_56()
    {
        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);
        cls_paiement paie = db.Get_Paiement(ID_TRANSFERT);

        cls_info_company inf_company = db_meta.Get_Info_Company();
        String Text = "";
        Text +=  "[C] <font size='tall'>"  +inf_company.getName()+"</font> \n[C]===============================\n";
        Text += "[L]"+getString(R.string.operation)+getString(R.string.caisse7)+" \n";
        Text += "[L]"+getString(R.string.txt_nbl)+""+paie.getNPaiement()+" \n";
        Text += "[L]"+getString(R.string.date)+""+Get_Date_Text()+" \n";
        Text += "[L]"+getString(R.string.info_phone1)+" : "+inf_company.getMobile1()+" "+" \n";
        Text += "[L]"+getString(R.string.info_phone2)+" : "+inf_company.getMobile2()+" "+" \n";
        Text += "[L]-------------------------------\n";
        cls_cat_item2 item_cat = db.Get_Cat_Transfert(paie.getId_motif());
        String Notes = " / ";
        if(item_cat!= null)
        {
            Notes = " "+item_cat.getName();
        }
        Text += "[L] <font size='tall'>" + getString(R.string.caisse_info7) + " " + String.format(Locale.ENGLISH, "%.2f", paie.getValeur()) + " " + Get_Devise_Symbol() + "</font> \n\n";
        Text += "[L]" + getString(R.string.caisse_info21) + ""+Notes + "\n\n";
        Text += "[L]-------------------------------\n";
        if (inf_company.getAdr_ok() == 1) {
            Text += "[C]"+inf_company.getAdr()+"\n";
        }
        if (inf_company.getFooter_ok() == 1) {
            Text += "[C]"+inf_company.getFooter()+"\n";
        }
        if (inf_company.getAdr_ok() == 1 || inf_company.getFooter_ok() == 1) {
            Text += "[L]-------------------------------\n";
        }

        Text += "[C]"+getString(R.string.devoloper_par)+"\n";
        Text += "[C]"+getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4)+"\n";
        Text += "[L]-------------------------------\n";
        Text += "\n\n ";
        return Text;
    }
    /**
     * Connects to the printer by MAC and prints GET_BILL_80 on a background thread. The printer is
     * set up for 203 dpi, 80 mm paper and 47 characters per line. The worker posts 1 to handler
     * after the text is sent, or 2 if any step in the try block throws.
     */
    public void Send_Print_80(BluetoothAdapter mBluetoothAdapter ,String MAC)
    {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(MAC);
        final BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        Show_Progress(""+getString(R.string.msg_printing)+"");
        Thread mythread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    EscPosPrinter printer = null;
                    try {
                        // Building the printer and sending the text both happen off the UI thread,
                        // because the Bluetooth connect and write block.
                        printer = new EscPosPrinter(connection, 203, 80f, 47);
                        printer.printFormattedText(GET_BILL_80());
                        // Success is posted before disconnecting. If disconnectPrinter then
                        // throws, the catch posts 2 as well.
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }else
                {
                    handler.sendEmptyMessage(3);
                }

            }
        });
        mythread.start();
    }
    /**
     * Same flow as Send_Print_80, but the printer is set up for 56 mm paper and 31 characters per
     * line, and the text comes from GET_BILL_56.
     */
    public void Send_Print_56(BluetoothAdapter mBluetoothAdapter ,String MAC)
    {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(MAC);
        final BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        Show_Progress(""+getString(R.string.msg_printing)+"");
        Thread mythread = new Thread(new Runnable() {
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
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }else
                {
                    handler.sendEmptyMessage(3);
                }

            }
        });
        mythread.start();
    }
    /**
     * Checks the BLUETOOTH permission, then the adapter, then whether it is enabled. The first two
     * failures only request permission or enable Bluetooth and return, so the user has to tap
     * print again. With a configured MAC it prints at once in the current mode; with an empty MAC
     * it opens the chooser for size 80.
     */
    public void Do_Print_80(ArrayList<cls_obj_print> lst)
    {
        DB_META db_meta = new DB_META(this);
        cls_printer prt = db_meta.Get_Conf_Printer();
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH},PERMISSION_BLUETOOTH);
            }
            else
            {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null)
                {
                    if (!mBluetoothAdapter.isEnabled())
                    {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);
                    } else
                    {
                        // An empty MAC in the printer configuration means no default printer, so
                        // the user chooses one from the paired devices instead.
                        if(prt.getMac().equals("") == false)
                        {
                            if(MODE_Print == 1) {
                                Send_Print_80(mBluetoothAdapter, prt.getMac());
                            }else
                            {
                                Send_Print_Img88(mBluetoothAdapter, prt.getMac(), lst);
                            }
                        }
                        else
                        {
                            Show_Filter_BT(mBluetoothAdapter, 80);

                        }
                    }
                } else
                {
                    Toast.makeText(this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }
        }catch(Exception ex)
        {
            // Failures during these checks, including a bad MAC handed to getRemoteDevice, are
            // shown as a short toast prefixed "Ert : ".
            Toast.makeText(this, "Ert : "+ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same checks as Do_Print_80, but it sends to the 56 mm senders and opens the chooser with
     * size 56.
     */
    public void Do_Print_56(ArrayList<cls_obj_print> lst)
    {
        DB_META db_meta = new DB_META(this);
        cls_printer prt = db_meta.Get_Conf_Printer();
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH},PERMISSION_BLUETOOTH);
            }
            else
            {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null)
                {
                    if (!mBluetoothAdapter.isEnabled())
                    {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);
                    } else
                    {
                        if(prt.getMac().equals("") == false)
                        {
                            if(MODE_Print == 1) {
                                Send_Print_56(mBluetoothAdapter, prt.getMac());
                            }else
                            {
                                Send_Print_Img56(mBluetoothAdapter, prt.getMac(),lst);
                            }
                        }
                        else
                        {
                            Show_Filter_BT(mBluetoothAdapter, 56);
                        }
                    }
                } else
                {
                    Toast.makeText(this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }
        }catch(Exception ex)
        {
            Toast.makeText(this, "Ert : "+ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * From Android 12, if BLUETOOTH_CONNECT is not granted, only the request (code 33) is made and
     * ALL_DEVICE stays empty, so the chooser opens with no rows.
     */
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter)
    {
        try {
            ALL_DEVICE = new ArrayList<cls_printer>();
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 33);

            } else {
                // Only bonded (paired) devices are listed. Each becomes a cls_printer carrying its
                // name, its address and the flag 1. With none bonded a warning toast appears and
                // ALL_DEVICE stays empty.
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        String deviceName = device.getName();
                        String deviceHardwareAddress = device.getAddress(); // MAC address
                        ALL_DEVICE.add(new cls_printer(deviceName,deviceHardwareAddress,1));
                    }
                } else {
                    FancyToast.makeText(this, getString(R.string.null_device), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        }catch(Exception ex)
        {
            FancyToast.makeText(this, ""+ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }
    /**
     * Size (80 or 56) is handed to each row adapter so a tapped device prints at the matching
     * width. The adapter is attached only when devices were found; otherwise the dialog opens with
     * an empty list. The chosen MAC is used for this print only, and nothing here saves it to the
     * printer configuration.
     */
    public void Show_Filter_BT(BluetoothAdapter mBluetoothAdapter , int Size)
    {
        View Customview = LayoutInflater.from(this).inflate(R.layout.alert_choix_bt, null);
        View Customview_title = LayoutInflater.from(this).inflate(R.layout.view_tit, null);
        ALL_DEVICE = new ArrayList<cls_printer>();
        Get_All_Device(mBluetoothAdapter);
        TextView txt_tit = Customview_title.findViewById(R.id.txt_tit);
        ImageView icon_tit = Customview_title.findViewById(R.id.icon_tit);
        ListView list_bt =Customview.findViewById(R.id.list_person);
        icon_tit.setBackground(getDrawable(R.drawable.ic_printer3));
        txt_tit.setText(getString(R.string.select_printer2));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(Customview);
        builder.setCustomTitle(Customview_title);
        if (ALL_DEVICE.size() > 0) {
            list_bt.setAdapter(new Listresource_BT(this, ALL_DEVICE, mBluetoothAdapter,Size));
        }
        // Cancel has no action of its own; the dialog closes and nothing is printed.
        builder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog_select_printer = builder.create();
        dialog_select_printer.show();
    }
    /**
     * Toggles section prt1 and switches the arrow icon to match: down when collapsed, up when
     * open.
     */
    public void Click_prt1()
    {
        LinearLayout prt1 = findViewById(R.id.prt1);
        ImageView up1 = findViewById(R.id.up1);
        if(prt1.getVisibility() == View.VISIBLE)
        {
            prt1.setVisibility(View.GONE);
            up1.setBackgroundResource(R.drawable.ic_down);
        }else
        {
            prt1.setVisibility(View.VISIBLE);
            up1.setBackgroundResource(R.drawable.ic_up);
        }
    }
    /**
     * Same toggle as Click_prt1, applied to section prt3 and its arrow up3.
     */
    public void Click_prt3()
    {
        LinearLayout prt3 = findViewById(R.id.prt3);
        ImageView up3 = findViewById(R.id.up3);
        if(prt3.getVisibility() == View.VISIBLE)
        {
            prt3.setVisibility(View.GONE);
            up3.setBackgroundResource(R.drawable.ic_down);
        }else
        {
            prt3.setVisibility(View.VISIBLE);
            up3.setBackgroundResource(R.drawable.ic_up);
        }
    }

    /**
     * Opens on today's date until one has been chosen or loaded, then on Ye/Mo/Jo. The listener
     * stores the picker's 0-based month as Mo = monthOfYear + 1; for example, picker month 0
     * becomes Mo=1.
     */
    public void show_datepicker()
    {
        myCalendar = Calendar.getInstance();
        if(date_chooser == true)
        {
            myCalendar.set(Calendar.YEAR,Ye);
            myCalendar.set(Calendar.MONTH,Mo - 1);
            myCalendar.set(Calendar.DAY_OF_MONTH,Jo);
        }
        DatePickerDialog.OnDateSetListener date =new DatePickerDialog.OnDateSetListener() {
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
            }
        };
        new DatePickerDialog(add_transfert_fond.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
    /**
     * Created when the activity is constructed on the main thread, so the worker's messages are
     * handled on the UI thread, where dialogs and toasts are allowed. The progress dialog is
     * dismissed for any code; 1 means printed, 2 means a print or connection error, and 3 means no
     * connection.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int key_msg = msg.what;
            dismissProgressDialog();
            if(key_msg == 1)
            {
                FancyToast.makeText(add_transfert_fond.this, getString(R.string.printer_ok), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
            }else if(key_msg == 2)
            {
                FancyToast.makeText(add_transfert_fond.this, getString(R.string.printer_err1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }else if(key_msg == 3)
            {
                FancyToast.makeText(add_transfert_fond.this, getString(R.string.no_conect_printer), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        }
    };
    /**
     * Writes Ye/Mo/Jo into the date field in the same dd/MM/yyyy form as Get_Date_Text, then marks
     * the date as chosen for the next picker.
     */
    private void update_date_text() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText inpute_date = findViewById(R.id.inpute_date);
        Calendar c= null;
        c = Calendar.getInstance();
        c.set(Calendar.YEAR,Ye);
        c.set(Calendar.MONTH,Mo - 1);
        c.set(Calendar.DAY_OF_MONTH,Jo);
        inpute_date.setText(sdf.format(c.getTime()));
        date_chooser = true;
    }
    /**
     * With an ID it loads the record. Status 1 gives an editable form and status 2 a locked,
     * confirmed form; any other status leaves the defaults, is_confirmer false. Without an ID it
     * prepares a new record: today's date, amount 0.00, the next monthly sequence number and the
     * next ID. Both branches end by refreshing the date field, the motif spinner and TYPE_PRINT.
     */
    public void Ini_All_Data()
    {
        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);
        cls_paiement pai = null;
        Activity acty = add_transfert_fond.this;
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        EditText inpute_remarque = findViewById(R.id.inpute_remarque);
        EditText inpute_mont = findViewById(R.id.inpute_mont);
        TextView txt_statut = findViewById(R.id.txt_statut);
        Calendar now = Calendar.getInstance();
        if(ID_TRANSFERT > 0)
        {
            pai = db.Get_Paiement(ID_TRANSFERT);
            if(pai != null && pai.getStatus() == 1)
            {
                txt_statut.setText(getString(R.string.bl_1));
                txt_statut.setBackground(acty.getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);
                is_confirmer = false;
            }else if(pai != null && pai.getStatus() == 2)
            {
                txt_statut.setText(getString(R.string.bl_2));
                txt_statut.setBackground(acty.getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);
                is_confirmer = true;
            }
            // The fields and the date fill only when the record exists. A missing record leaves
            // the layout defaults, and Ye/Mo/Jo keep their initial values.
            if(pai != null)
            {
                // Id_Motif is set before Ini_Sp_Motif runs below, so the spinner preselects the
                // stored motif.
                Id_Motif = pai.getId_motif();
                inpute_nreception.setText(""+pai.getNPaiement());
                inpute_remarque.setText(""+pai.getRemarque());
                inpute_mont.setText(""+String.format(Locale.ENGLISH, "%.2f", pai.getValeur()).replace(",","."));
                Ye = pai.getY();
                Mo = pai.getM();
                Jo = pai.getJ();
            }
        }else
        {
            txt_statut.setText(getString(R.string.bl_1));
            txt_statut.setBackground(acty.getDrawable(R.drawable.bac5));
            Set_UI_Enable(true);
            Calendar calendar = Calendar.getInstance();
            ThisYear = calendar.get(Calendar.YEAR);
            ThisMonth = (calendar.get(Calendar.MONTH)+1);
            // Numbers run per payment type within the current month and year, so the suggested
            // document number uses today's month and year even if the user later picks another
            // date.
            NEXT_Numeration = db.Get_Next_Numeration_paiement(TYPE_PAIEMENT,ThisMonth,ThisYear);
            // A new record's ID comes from the order_operation table, because Add_This_Transfert
            // inserts the order row first and then gives the payment that same ID.
            NEXT_ID_TRANSFERT = db.Get_Next_Id("order_operation");
            NEXT_ID_TRANSFERT +=1;
            // The document number's prefix is the label of the payment type; Coding_N_DOC adds the
            // padded sequence, the month and the year.
            inpute_nreception.setText(Coding_N_DOC(db.Get_Paiement_Type(TYPE_PAIEMENT).getLabel()));
            inpute_remarque.setText("");
            inpute_mont.setText(""+String.format(Locale.ENGLISH, "%.2f", zero).replace(",","."));
            Ye = now.get(Calendar.YEAR);
            Mo = now.get(Calendar.MONTH)+1;
            Jo = now.get(Calendar.DAY_OF_MONTH);
        }
        update_date_text();
        Ini_Sp_Motif();
        cls_printer prt = db_meta.Get_Conf_Printer();
        // TYPE_PRINT follows the printer configuration's format, where 1 means 80 mm and 2 means
        // 56 mm in Print_This_BL.
        TYPE_PRINT = prt.getFormt();

    }
    /**
     * Pads the sequence number and the month to two digits and joins them with slashes. For
     * example, prefix P, NEXT_Numeration 7 and ThisMonth 4 give "P07/04/" followed by ThisYear. A
     * sequence of 12 gives "P12", and 123 stays "P123".
     */
    public String Coding_N_DOC(String prefex)
    {
        String DOC = "";

        if (NEXT_Numeration < 10)
        {
            DOC = prefex+ "0" + NEXT_Numeration;
        }
        else
            {
                DOC = prefex+NEXT_Numeration + "";
            }
        if (ThisMonth < 10)
        {
            DOC = DOC + "/0" + ThisMonth;
        }
        else
            {
                DOC = DOC + "/" + ThisMonth;
            }
        DOC = DOC + "/" + ThisYear;
        return DOC;
    }
    /**
     * Validates in this order: a non-empty document number (trimmed and upper-cased), a number not
     * already taken (checked by Existe_NBon with the current ID), and an amount that parses and is
     * greater than zero. A parse failure reaches the catch and is shown as a toast. type_actio (1
     * or 2 from the menu) is stored in the record and also selects the success message. After a
     * save the activity relaunches with the record's ID so the form reloads from storage.
     */
    public void Add_This_Transfert(int type_actio)
    {
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        EditText inpute_remarque = findViewById(R.id.inpute_remarque);
        EditText inpute_mont = findViewById(R.id.inpute_mont);
        String N_BON = inpute_nreception.getText().toString().trim().toUpperCase();
        String Remarque = inpute_remarque.getText().toString().trim();

        if (N_BON.equals("") == false)
        {
            if (Existe_NBon(N_BON, ID_TRANSFERT) == false)
            {
                try {
                    DB db = new DB(this);
                    double AMMONT = Double.parseDouble(inpute_mont.getText().toString().trim());
                    if (AMMONT > 0)
                    {
                        // Ye, Mo, Jo and Id_Motif come from fields that the date picker and the
                        // spinner listener keep up to date, not from the widgets themselves.
                        cls_paiement pai = new cls_paiement(ID_TRANSFERT, 0, 0, Id_Caise, TYPE_PAIEMENT, 2, AMMONT, Ye, Mo,Jo , type_actio, N_BON, 0, 0,Id_Motif,Remarque);
                        // An existing record is updated in place; it does not touch the order
                        // table or the numeration.
                        if (ID_TRANSFERT > 0)
                        {
                            db.Update_Paiement(pai);
                            if(type_actio == 1) {
                                FancyToast.makeText(this, getString(R.string.paiment_tf_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            }else if(type_actio == 2)
                            {
                                FancyToast.makeText(this, getString(R.string.paiment_tf_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            }
                        }
                        else
                        {
                            // A new record needs three inserts in this order: the order row that
                            // reserves NEXT_ID_TRANSFERT, the payment with that ID, and the
                            // numeration row that advances the monthly sequence. The numeration
                            // row uses NEXT_Numeration even if the user edited the document
                            // number.
                            cls_order_operation order_op = new cls_order_operation(NEXT_ID_TRANSFERT, 2);
                            db.Insert_Operation_Order(order_op);
                            // ID_TRANSFERT is assigned before the relaunch intent below reads it,
                            // so the new instance opens the record just inserted instead of a new
                            // blank form.
                            ID_TRANSFERT = NEXT_ID_TRANSFERT;
                            pai.setId(ID_TRANSFERT);
                            db.Insert_Paiement_With_ID(pai);
                            cls_numeration number = new cls_numeration(0, TYPE_PAIEMENT, NEXT_Numeration, ThisYear, ThisMonth);
                            db.Insert_Numeration_Paiement(number);
                            if(type_actio == 1) {
                                FancyToast.makeText(this, getString(R.string.paiment_tf_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            }else if(type_actio == 2)
                            {
                                FancyToast.makeText(this, getString(R.string.paiment_tf_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                            }
                        }

                        Intent intent = new Intent(this, add_transfert_fond.class);
                        intent.putExtra("ID", ID_TRANSFERT);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                    }else
                    {
                        FancyToast.makeText(this, getString(R.string.paiement_zero), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }
                }catch(Exception ex)
                {
                    FancyToast.makeText(this, ""+ex.getMessage(),  FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            }else
            {
                FancyToast.makeText(this, getString(R.string.paiement_tf_alert8), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        }else
           {
            FancyToast.makeText(this, getString(R.string.paiement_tf_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }
    }
    /**
     * Fills the spinner with motif names behind a blank entry at index 0. It preselects the row
     * whose ID matches Id_Motif, or the blank row when that motif is not found. The selection
     * listener copies the chosen row's ID back into Id_Motif, and the blank row gives 0.
     */
    public void Ini_Sp_Motif() {
        try {
            Spinner list_cat = findViewById(R.id.mode_paiement);
            DB db = new DB(this);
            List<String> categories = new ArrayList<>();
            ALL_Motif = new ArrayList<>();
            ALL_Motif = db.Get_All_Cat_Transfert();
            ALL_Motif.add(0,new cls_cat_item2(0,""));
            int Position = 0;
            cls_cat_item2 motif = db.Get_Cat_Transfert(Id_Motif);
            // Position keeps the last matching index. When motif is null, each pass resets it to
            // 0, so the blank entry is selected.
            for (int j = 0; j < ALL_Motif.size(); j++) {
                categories.add("" + ALL_Motif.get(j).getName() + "");
                if (motif != null) {

                    if (ALL_Motif.get(j).getId() == motif.getId()) {
                        Position = j;
                    }
                }else
                {
                    Position = 0;
                }
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_item, categories);
            dataAdapter.setDropDownViewResource(R.layout.list_item_down);
            list_cat.setAdapter(dataAdapter);
            list_cat.setSelection(Position);
            list_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The index is read from the spinner rather than from the position argument;
                    // both refer to the same ALL_Motif entry because the adapter rows were built
                    // from that list in the same order.
                    Id_Motif = ALL_Motif.get(list_cat.getSelectedItemPosition()).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception ex) {
            // Any failure while loading motifs is shown with the suffix " - 1 !" and leaves the
            // spinner as it was.
            FancyToast.makeText(this, ex.getMessage() + " - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }

    /**
     * Returns true when the DB finds a payment for this document number. The current record's ID
     * is passed along, so the lookup is made with the record being edited in view.
     */
    public boolean Existe_NBon(String nbon ,int id_tr)
    {
        DB db = new DB(this);
        cls_paiement pai = db.Get_Paiement_Unique_by_NBon(nbon,id_tr);
        if(pai != null)
        {
            return true;
        }else
        {
            return false;
        }
    }
    /**
     * Both enabled and clickable are toggled. This also stops taps on the date field, whose click
     * listener would otherwise open the picker on a locked record.
     */
    public void Set_UI_Enable(boolean Action)
    {
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        EditText inpute_remarque = findViewById(R.id.inpute_remarque);
        EditText inpute_date = findViewById(R.id.inpute_date);
        EditText inpute_mont = findViewById(R.id.inpute_mont);
        Spinner mode_paiement = findViewById(R.id.mode_paiement);
        inpute_remarque.setEnabled(Action);
        inpute_remarque.setClickable(Action);
        inpute_nreception.setEnabled(Action);
        inpute_nreception.setClickable(Action);
        inpute_mont.setEnabled(Action);
        inpute_mont.setClickable(Action);
        inpute_date.setEnabled(Action);
        inpute_date.setClickable(Action);
        mode_paiement.setEnabled(Action);
        mode_paiement.setClickable(Action);
    }
    /**
     * Builds the 80 mm receipt as a list of lines for image printing. Position 1 is a label line,
     * left or right aligned by language; 2 is centered; 3 is a rule sent as plain text. Labels and
     * values are prefixed with the direction mark for Lang, so Arabic labels and Latin numbers
     * keep their order once drawn to a bitmap.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array() {
        ArrayList<cls_obj_print> lst = new ArrayList<cls_obj_print>();
        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);
        cls_paiement paie = db.Get_Paiement(ID_TRANSFERT);
        cls_operation op = db.Get_Operation_Depot(paie.getId_operation());
        String N_Fact = "-";
        if(op != null)
        {
            N_Fact = op.getNBon();
        }
        cls_info_company inf_company = db_meta.Get_Info_Company();

        lst.add(new cls_obj_print(2,""+inf_company.getName()+""));

        lst.add(new cls_obj_print(3,"==============================================="));

        lst.add(new cls_obj_print(1,""+Unicode_Format_Map.get(Lang)+getString(R.string.operation)+""+getString(R.string.caisse7)+""));

        lst.add(new cls_obj_print(1,""+Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+""+paie.getNPaiement()+""));

        lst.add(new cls_obj_print(1,""+Unicode_Format_Map.get(Lang)+getString(R.string.date)+""+Get_Date_Text()+""));

        lst.add(new cls_obj_print(1,""+Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+""+inf_company.getMobile1()+""));

        lst.add(new cls_obj_print(1,""+Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+""+inf_company.getMobile2()+""));

        lst.add(new cls_obj_print(3,"----------------------------------------------"));
        // The amount is centered and formatted with a dot separator and two decimals, followed by
        // the currency symbol.
        lst.add(new cls_obj_print(2, "" + getString(R.string.caisse_info7) + " " + String.format(Locale.ENGLISH, "%.2f", paie.getValeur()) + " " + Get_Devise_Symbol() + ""));

        lst.add(new cls_obj_print(3,"----------------------------------------------"));

        cls_cat_item2 item_cat = db.Get_Cat_Transfert(paie.getId_motif());
        String Notes = " / ";
        if(item_cat!= null)
        {
            Notes = " "+item_cat.getName();
        }

        lst.add(new cls_obj_print(2, ""+Unicode_Format_Map.get(Lang)+getString(R.string.caisse_info21)+"  "+Unicode_Format_Map.get(Lang)+Notes+""));

        lst.add(new cls_obj_print(3,"----------------------------------------------"));

        // As in the text receipt, the address and footer lines depend on their flags, and a rule
        // follows only if at least one of them was added.
        if(inf_company.getAdr_ok() == 1)
        {
            lst.add(new cls_obj_print(2, inf_company.getAdr()));
        }
        if(inf_company.getFooter_ok() == 1)
        {
            lst.add(new cls_obj_print(2, inf_company.getFooter()));
        }
        if(inf_company.getAdr_ok() == 1 || inf_company.getFooter_ok() == 1)
        {
            lst.add(new cls_obj_print(3,"----------------------------------------------"));
        }

        // Each part of the credit line gets its own direction mark, so the two resources keep
        // their order in either language.
        String devolper = ""+Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " +Unicode_Format_Map.get(Lang)+ getString(R.string.devoloper_par4)+"";
        lst.add(new cls_obj_print(2, "" + getString(R.string.devoloper_par) + ""));
        lst.add(new cls_obj_print(2, "" + devolper + ""));
        lst.add(new cls_obj_print(3,"----------------------------------------------"));
        return lst;
    }
    /**
     * Same line list as GET_BILL_80_Array, with rules shortened for the 56 mm paper.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array() {
        ArrayList<cls_obj_print> lst = new ArrayList<cls_obj_print>();
        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);
        cls_paiement paie = db.Get_Paiement(ID_TRANSFERT);
        cls_operation op = db.Get_Operation_Depot(paie.getId_operation());
        String N_Fact = "-";
        if(op != null)
        {
            N_Fact = op.getNBon();
        }
        cls_info_company inf_company = db_meta.Get_Info_Company();

        lst.add(new cls_obj_print(2,""+inf_company.getName()+""));

        lst.add(new cls_obj_print(3,"==============================="));

        lst.add(new cls_obj_print(1,""+Unicode_Format_Map.get(Lang)+getString(R.string.operation)+""+getString(R.string.caisse7)+""));

        lst.add(new cls_obj_print(1,""+Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+""+paie.getNPaiement()+""));

        lst.add(new cls_obj_print(1,""+Unicode_Format_Map.get(Lang)+getString(R.string.date)+""+Get_Date_Text()+""));

        lst.add(new cls_obj_print(1,""+Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+""+inf_company.getMobile1()+""));

        lst.add(new cls_obj_print(1,""+Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+""+inf_company.getMobile2()+""));

        lst.add(new cls_obj_print(3,"------------------------------"));
        lst.add(new cls_obj_print(2,""+getString(R.string.caisse_info7)+" "+String.format(Locale.ENGLISH, "%.2f", paie.getValeur())+" "+Get_Devise_Symbol()+""));

        lst.add(new cls_obj_print(3,"------------------------------"));
        cls_cat_item2 item_cat = db.Get_Cat_Transfert(paie.getId_motif());
        String Notes = " / ";
        if(item_cat!= null)
        {
            Notes = " "+item_cat.getName();
        }
        lst.add(new cls_obj_print(2, ""+Unicode_Format_Map.get(Lang)+getString(R.string.caisse_info21)+"  "+Unicode_Format_Map.get(Lang)+Notes+""));

        lst.add(new cls_obj_print(3,"------------------------------"));
        if(inf_company.getAdr_ok() == 1)
        {
            lst.add(new cls_obj_print(2, inf_company.getAdr()));
        }
        if(inf_company.getFooter_ok() == 1)
        {
            lst.add(new cls_obj_print(2, inf_company.getFooter()));
        }
        if(inf_company.getAdr_ok() == 1 || inf_company.getFooter_ok() == 1)
        {
            lst.add(new cls_obj_print(3,"------------------------------"));
        }
        String devolper =""+Unicode_Format_Map.get(Lang)+ getString(R.string.devoloper_par3) + " " + Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4)+"";
        lst.add(new cls_obj_print(2, "" + getString(R.string.devoloper_par) + ""));
        lst.add(new cls_obj_print(2, "" + devolper + ""));
        lst.add(new cls_obj_print(3,"------------------------------"));
        return lst;
    }
    /**
     * Renders each list line on the worker thread. Position 1 and 2 lines are drawn with
     * getBitmap, hex-encoded by PrinterTextParserImg.bitmapToHexadecimalString and wrapped in
     * <img> tags; position 3 lines are sent as text. Everything is then printed in one
     * printFormattedText call at 80 mm and 47 characters per line. For "ar", left-side lines
     * switch from [L] to [R]. Lines with any other position are skipped.
     */
    public void Send_Print_Img88(BluetoothAdapter mBluetoothAdapter ,String MAC, ArrayList<cls_obj_print> tmpSplitList)
    {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(MAC);
        final BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        Show_Progress(""+getString(R.string.msg_printing)+"");
        Thread mythread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    EscPosPrinter printer = null;
                    try {
                        printer = new EscPosPrinter(connection, 203, 80f, 47);
                        String   Text = "";

                        for(int k=0;k < tmpSplitList.size();k++ )
                        {
                            // Bitmaps let the phone's fonts draw labels, including Arabic, that
                            // the printer's own character set may not render as text.
                            if(tmpSplitList.get(k).getPosition() == 1)
                            {
                                if(Lang.equals("ar"))
                                {
                                    Text += "[R]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(k).getContent()))+"</img>\n";
                                }else
                                {
                                    Text += "[L]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(k).getContent()))+"</img>\n";
                                }
                            }else if(tmpSplitList.get(k).getPosition() == 2)
                            {
                                Text += "[C]<img>"+PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(k).getContent()))+"</img>\n";
                            }else if(tmpSplitList.get(k).getPosition() == 3)
                            {
                                if(Lang.equals("ar"))
                                {
                                    Text += "[R]"+tmpSplitList.get(k).getContent()+"\n";
                                }else
                                {
                                    Text += "[L]"+tmpSplitList.get(k).getContent()+"\n";
                                }

                            }
                        }
                        printer.printFormattedText(Text);
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }else
                {
                    handler.sendEmptyMessage(3);
                }

            }
        });
        mythread.start();
    }
    /**
     * Same image-printing flow as Send_Print_Img88, with the printer set up for 56 mm paper and 31
     * characters per line.
     */
    public void Send_Print_Img56(BluetoothAdapter mBluetoothAdapter ,String MAC, ArrayList<cls_obj_print> tmpSplitList)
    {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(MAC);
        final BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        Show_Progress(""+getString(R.string.msg_printing)+"");
        Thread mythread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    EscPosPrinter printer = null;
                    try {
                        printer = new EscPosPrinter(connection, 203, 56f, 31);
                        String   Text = "";

                        for(int k=0;k < tmpSplitList.size();k++ )
                        {
                            if(tmpSplitList.get(k).getPosition() == 1)
                            {
                                if(Lang.equals("ar"))
                                {
                                    Text += "[R]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(k).getContent()))+"</img>\n";
                                }else
                                {
                                    Text += "[L]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(k).getContent()))+"</img>\n";
                                }
                            }else if(tmpSplitList.get(k).getPosition() == 2)
                            {
                                Text += "[C]<img>"+PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(k).getContent()))+"</img>\n";
                            }else if(tmpSplitList.get(k).getPosition() == 3)
                            {
                                if(Lang.equals("ar"))
                                {
                                    Text += "[R]"+tmpSplitList.get(k).getContent()+"\n";
                                }else
                                {
                                    Text += "[L]"+tmpSplitList.get(k).getContent()+"\n";
                                }

                            }
                        }
                        printer.printFormattedText(Text);
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }else
                {
                    handler.sendEmptyMessage(3);
                }

            }
        });
        mythread.start();
    }
    /**
     * Row adapter for the printer chooser. As an inner class it reaches the activity's MODE_Print,
     * dialog_select_printer and send methods. Print_Size chooses the width (80 or 56) and
     * MODE_Print the text or image sender; any other size only closes the dialog.
     */
    class Listresource_BT extends BaseAdapter {
        Context contx;
        ArrayList<cls_printer> lstp;
        BluetoothAdapter This_mBluetoothAdapter;
        int Print_Size;

        public Listresource_BT(Context contx, ArrayList<cls_printer> lstp, BluetoothAdapter mBluetoothAdapter,int Print_Size) {
            this.contx = contx;
            this.lstp = lstp;
            This_mBluetoothAdapter = mBluetoothAdapter;
            this.Print_Size = Print_Size;

        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int i) {
            return lstp.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final View v = getLayoutInflater().inflate(R.layout.item_printer2, viewGroup, false);
            TextView txt_name = v.findViewById(R.id.txt_name);
            TextView txt_mac = v.findViewById(R.id.txt_mac);
            final cls_printer item = lstp.get(position);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is closed before printing starts, and the receipt list for image
                    // mode is built at tap time from the stored record.
                    if (dialog_select_printer != null) {
                        dialog_select_printer.dismiss();

                        if(Print_Size == 80) {

                            if (MODE_Print == 1) {
                                    Send_Print_80(This_mBluetoothAdapter, item.getMac());

                            }else
                            {
                                Send_Print_Img88(This_mBluetoothAdapter, item.getMac(), GET_BILL_80_Array());
                            }
                        }else if(Print_Size == 56) {
                            if (MODE_Print == 1) {
                                Send_Print_56(This_mBluetoothAdapter, item.getMac());

                            }else
                            {
                                Send_Print_Img56(This_mBluetoothAdapter, item.getMac(), GET_BILL_56_Array());
                            }
                        }

                    }
                }
            });
            txt_name.setText(item.getName());
            txt_mac.setText(item.getMac());
            return v;
        }

    }
    /**
     * Reads the amount; text that does not parse counts as 0. An unconfirmed form that has a
     * non-zero amount or a saved ID asks before leaving. For example, a new form still at 0.00
     * leaves at once, while a saved status-1 record asks even at 0.00. A confirmed record also
     * leaves without asking.
     */
    @Override
    public void onBackPressed() {
        EditText inpute_mont = findViewById(R.id.inpute_mont);
        double AMMONT = 0;
        try {
            AMMONT = Double.parseDouble(inpute_mont.getText().toString().trim());
        }catch(Exception ex)
        {

        }
        if((AMMONT != 0 && is_confirmer == false) || (ID_TRANSFERT > 0 && is_confirmer == false)) {
            FancyAlertDialog.Builder
                    .with(this)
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
                            // Returns to List_transfert_fond with FLAG_ACTIVITY_CLEAR_TOP, which
                            // clears the activities stacked above an existing list screen,
                            // including earlier instances of this form left by the relaunches
                            // after saving; finish then closes this one.
                            startActivity(new Intent(add_transfert_fond.this, List_transfert_fond.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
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
        }else
        {
            startActivity(new Intent(add_transfert_fond.this, List_transfert_fond.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }
    }
}
