/*
 * Creates, edits, confirms and prints a refund payment tied to a supplier. onCreate wires the
 * buttons, then Ini_All_Data fills the form: from a stored payment when an ID extra is passed, or
 * as a fresh numbered draft when it is not. Add_This_Paiment_Remb writes the form to the database
 * and reopens the screen on the saved ID, so every view is reloaded from storage. Fields such as
 * ID_FORN, Id_Mode, Ye/Mo/Jo and is_confirmer carry state between the listeners, the save path and
 * the receipt builders. Print_This_BL leads to a background thread that sends ESC/POS text or line
 * images over Bluetooth and reports back through a main-thread Handler.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_fourn;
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
import java.util.Locale;
import java.util.Set;

/**
 * Extends the framework Activity directly. All form state lives in the fields below, and a stored
 * refund is reloaded by reopening the screen through an Intent carrying the ID extra.
 */
public class add_remboursement_achat extends Activity {

    /**
     * Suppliers loaded in Ini_All_Data; SETE_FORN_INFO matches typed names against their getRs()
     * values.
     */
    ArrayList<cls_fourn> ALL_forn;
    Calendar myCalendar;
    /**
     * date_chooser turns true once update_date_text has written a date, which makes
     * show_datepicker open on Ye/Mo/Jo rather than on today. is_confirmer mirrors a stored status
     * of 2 and blocks saving, changing the supplier, and the discard prompt on back.
     */
    boolean date_chooser = false, is_confirmer = false;
    /**
     * NEXT_Numeration and NEXT_ID_Paiement are computed only for a new refund. TYPE_PAIEMENT is
     * the type passed to every numbering and payment call, Id_Caise is stored on each saved
     * payment, and FOURNI_ACTIVITY is the request code for the supplier picker.
     */
    int NEXT_Numeration = 0, NEXT_ID_Paiement = 0, TYPE_PAIEMENT = 3, Id_Caise = 1, FOURNI_ACTIVITY = 3;
    /**
     * Replaced from the printer configuration in Ini_All_Data: 1 selects the 80 mm receipt and 2
     * the 56 mm one.
     */
    int TYPE_PRINT = 1;
    /**
     * Set by Ini_Mode_Printer: 1 sends formatted text, and any other value renders the receipt
     * lines as images.
     */
    int MODE_Print = 1;

    /**
     * Ye, Mo and Jo hold the chosen date with Mo counted from 1, so every Calendar call subtracts
     * one. ID_Paiement_Remb is 0 for a new refund and the stored payment id otherwise. ThisYear
     * and ThisMonth are filled only for a new refund and feed the document number and its
     * numeration record.
     */
    int Ye, Mo, Jo, ID_Paiement_Remb = 0, ThisYear, ThisMonth;
    double zero = 0.00;
    /**
     * The chosen payment mode id. It is read from a stored payment and then kept in step with the
     * spinner.
     */
    int Id_Mode = 0;
    ArrayList<cls_cat_item2> ALL_Mode_Paiement;
    /**
     * The selected supplier id, 0 when none. Saving and printing both refuse to run while it is 0.
     */
    int ID_FORN = 0;
    /**
     * Paired devices listed in the printer picker, rebuilt each time the picker opens.
     */
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<>();
    /**
     * Kept so that a row click in Listresource_BT can close the picker before printing starts.
     */
    AlertDialog dialog_select_printer = null;

    /**
     * Maps the app language to a Unicode direction mark that is prefixed to receipt lines: U+202A
     * (left-to-right embedding) for fr and U+202B (right-to-left embedding) for ar.
     * Ini_Unicode_Format fills it, and onCreate calls that before any receipt is built.
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<>();
    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources used by getString on this screen resolve through the context that
        // LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    /**
     * Renders one receipt line as a white bitmap for image printing. The width is the measured
     * text width plus 80 px; with a 200 px text the bitmap is 280 px wide. The height is exactly
     * the text bounds (at least 1 px), and the text's top is drawn at y = 0.
     */
    private Bitmap getBitmap(String text) {

        // Text size 26 sets the glyph height and therefore the bitmap height, so changing it
        // resizes every printed image line.
        Paint paint = new Paint();
        paint.setTextSize(26);
        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);
        paint.setAntiAlias(true);
        int width = bound.width()+80;
        // An empty string measures as zero height, and Bitmap.createBitmap rejects a zero
        // dimension, so the height is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, bound.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // bound.top is negative for text above the baseline, so drawing at -bound.top puts the
        // tallest glyph at the top edge. With a top of -19, the baseline lands at y = 19.
        canvas.drawText(text, 0, -bound.top, paint);

        return bitmap;
    }
    public void Ini_Unicode_Format() {
        // Rebuilt from scratch on each call, so only the two languages below have a mark. The
        // receipt builders look the mark up with Lang.
        Unicode_Format_Map=new HashMap<>();
        Unicode_Format_Map.put("fr","\u202a");
        Unicode_Format_Map.put("ar","\u202b");
    }
    /**
     * Request code for the BLUETOOTH permission prompt. onRequestPermissionsResult retries
     * printing when the permission is granted, and onActivityResult retries it on an OK result.
     */
    private int PERMISSION_BLUETOOTH = 5;
    String Lang = "fr";

    /**
     * Request code for the system prompt that turns Bluetooth on; an OK result retries printing.
     */
    private int ENABLE_BLUETOOTH = 4;
    /**
     * Progress dialog shown while a print job runs; the Handler dismisses it when the worker
     * thread reports.
     */
    AlertDialog alert_dialog = null;
    public void Ini_Lang(){
        DB_META db_meta = new DB_META(getApplicationContext());
        ImageView prec = findViewById(R.id.prec);
        // Lang defaults to fr and is replaced here by the stored language. The image printers also
        // read it to choose right or left alignment.
        Lang=db_meta.Get_Lang();
        if (Lang.equals("ar")){
            // In Arabic, the back arrow is turned 180 degrees so it points the way a right-to-left
            // reader expects.
            prec.setRotation(180);
        }
    }
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remboursement_achat);
        // An int extra named ID selects a stored refund to reopen. With no extras, or no ID key,
        // ID_Paiement_Remb stays 0 and a new refund is prepared.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ID_Paiement_Remb = extras.getInt("ID");
        }
        ImageView prec=findViewById(R.id.prec);
        ImageView ok_op=findViewById(R.id.ok_op);
        EditText date_txt=findViewById(R.id.inpute_date);
        ImageView up1=findViewById(R.id.up1);
        ImageView up3=findViewById(R.id.up3);
        ImageView print=findViewById(R.id.print);

        LinearLayout head1=findViewById(R.id.head1);
        LinearLayout head3=findViewById(R.id.head3);
        AutoCompleteTextView actv=findViewById(R.id.actv);


        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing needs a supplier because the receipt builders look it up by ID_FORN.
                // Print_This_BL then also requires a stored payment.
                if(ID_FORN>0){
                    Print_This_BL();
                }else {
                    FancyToast.makeText(add_remboursement_achat.this, getString(R.string.achat_alert2), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        });
        actv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A confirmed refund keeps its supplier. Otherwise choose_fourn opens, and its
                // answer arrives in onActivityResult under FOURNI_ACTIVITY.
                if(is_confirmer==false){
                    Intent intent= new Intent(add_remboursement_achat.this, choose_fourn.class);
                    startActivityForResult(intent, FOURNI_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }else {
                    FancyToast.makeText(add_remboursement_achat.this, getString(R.string.vente_code6),FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        });
        // The arrow icons and the header rows share the same toggles, so tapping either one
        // expands or collapses the section.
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
        ok_op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Menu items are told apart by comparing their titles with the op1, op2 and
                    // op3 strings, so those strings and the menu titles must stay identical.
                    PopupMenu popup = new PopupMenu(add_remboursement_achat.this, ok_op);
                    popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            // op1 saves the form with status 1, the editable state.
                            if(item.getTitle().equals(getString(R.string.op1))){
                                if(is_confirmer==false){
                                    Add_This_Paiment_Remb(1);
                                }else {
                                    FancyToast.makeText(add_remboursement_achat.this, getString(R.string.paiment_r_code3),FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }

                            // op2 saves with status 2. After the reload, Ini_All_Data sees that
                            // status, sets is_confirmer and locks the inputs.
                            if(item.getTitle().equals(getString(R.string.op2))){
                                if(is_confirmer==false){
                                    Add_This_Paiment_Remb(2);
                                }else {
                                    FancyToast.makeText(add_remboursement_achat.this, getString(R.string.paiment_r_code3),FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }
                            // op3 reverses a confirmation. It needs a stored, confirmed refund,
                            // writes status 1 back, and reopens the screen so the form becomes
                            // editable again.
                            if(item.getTitle().equals(getString(R.string.op3))){

                                if(is_confirmer==true){
                                    if(ID_Paiement_Remb>0){
                                        DB db = new DB(add_remboursement_achat.this);
                                        // Setting status 1 here is what unlocks the record; the
                                        // reopened screen reads it back and enables the inputs.
                                        db.Update_Paiement_Status(ID_Paiement_Remb,1);
                                        Intent intent = new Intent(add_remboursement_achat.this, add_remboursement_achat.class);
                                        intent.putExtra("ID", ID_Paiement_Remb);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                    }else {
                                        FancyToast.makeText(add_remboursement_achat.this, getString(R.string.paiment_r_code5),FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                    }
                                }else {
                                    FancyToast.makeText(add_remboursement_achat.this, getString(R.string.paiment_r_code5),FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }
                            return true;
                        }
                    });
                    popup.show();
                }catch (Exception e){
                    // Failures while building or showing the menu are reported with the exception
                    // message and a 0 tag.
                    FancyToast.makeText(add_remboursement_achat.this, e.getMessage()+" - 0 !",FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
            }
        });
        // The date field opens a picker instead of taking typed text, and the chosen date goes
        // back through update_date_text.
        date_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker();

            }
        });
        // Order matters here. The direction marks and Lang must be ready before any receipt is
        // built, and Ini_All_Data runs last because it fills the views wired above and reads the
        // printer format.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Mode_Printer();
        Ini_All_Data();
    }
    public void Ini_Mode_Printer(){
        DB_META db_meta= new DB_META(this);
        // Only mode1 and mode2 are recognised. Any other stored value leaves MODE_Print at its
        // default of 1, which means text printing.
        String mode=db_meta.Get_Mode_Printer();
        if(mode.equals("mode1")){
            MODE_Print=1;
        }else if(mode.equals("mode2")){
            MODE_Print=2;
        }
    }
    public void Clear_Focus_From_Auto_Complet(){
        // Removes focus from the supplier field. The section toggles and Ini_Forn call this after
        // changing the view.
        AutoCompleteTextView hours_view = findViewById(R.id.actv);
        hours_view.clearFocus();

    }
    /**
     * Same as Clear_Focus_From_Auto_Complet, but it takes a View, which is the signature a layout
     * onClick attribute needs.
     */
    public void ClearFocus(View v){
        AutoCompleteTextView hours_view = findViewById(R.id.actv);
        hours_view.clearFocus();

    }

    public void Set_Drawable_Auto_Complet(boolean mode){
        AutoCompleteTextView actv = findViewById(R.id.actv);
        Drawable drawable = actv.getContext().getResources().getDrawable(R.drawable.ic_drop_down);
        Drawable drawable2 = actv.getContext().getResources().getDrawable(R.drawable.ic_check2);
        // true shows a check icon to mark that a known supplier is selected; false shows the
        // drop-down arrow.
        if(mode==true){
            actv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable2, null);

        }else{
            actv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

    }

    public void Click_prt1(){
        LinearLayout prt1 = findViewById(R.id.prt1);
        ImageView up1=findViewById(R.id.up1);
        // Toggles the section and swaps the arrow icon to match: up when open, down when closed.
        if(prt1.getVisibility()== View.VISIBLE){
            prt1.setVisibility(View.GONE);
            up1.setBackgroundResource(R.drawable.ic_down);
        }else{
            prt1.setVisibility(View.VISIBLE);
            up1.setBackgroundResource(R.drawable.ic_up);
        }
        Clear_Focus_From_Auto_Complet();
    }
    public void Click_prt3(){
        LinearLayout prt3 = findViewById(R.id.prt3);
        ImageView up3=findViewById(R.id.up3);
        if(prt3.getVisibility()== View.VISIBLE){
            prt3.setVisibility(View.GONE);
            up3.setBackgroundResource(R.drawable.ic_down);
        }else{
            prt3.setVisibility(View.VISIBLE);
            up3.setBackgroundResource(R.drawable.ic_up);
        }
        Clear_Focus_From_Auto_Complet();
    }

    public void show_datepicker() {
        // A fresh Calendar starts on today, which is what the picker shows unless a date was
        // already set.
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                Ye = year;
                // DatePicker months count from 0, so Mo is stored one higher: picking March gives
                // month 2 and Mo 3.
                Mo = month + 1;
                Jo = day;
                update_date_text();
            }
        };
        // date_chooser is set by update_date_text, and Ini_All_Data always calls that. So after
        // onCreate, the picker opens on the form's date rather than on today.
        if (date_chooser == true) {

            int month_corrige = Mo - 1;
            myCalendar.set(Calendar.YEAR, Ye);
            myCalendar.set(Calendar.MONTH, month_corrige);
            myCalendar.set(Calendar.DAY_OF_MONTH, Jo);
        }
        new DatePickerDialog(add_remboursement_achat.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    private void update_date_text() {
        // Locale.US keeps the digits Western whatever the device language. The day-first pattern
        // matches Get_Date_Text, so the field and the receipt read the same.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        EditText date_input = findViewById(R.id.inpute_date);
        Calendar cal = Calendar.getInstance();
        // Mo - 1 turns the stored 1-based month back into Calendar's 0-based value. With Mo 3 and
        // Jo 5, the field shows 05/03 followed by the year.
        int month_corrige = Mo - 1;
        cal.set(Calendar.YEAR, Ye);
        cal.set(Calendar.MONTH, month_corrige);
        cal.set(Calendar.DAY_OF_MONTH, Jo);
        date_input.setText(sdf.format(cal.getTime()));
        date_chooser = true;
    }
    public void Ini_All_Data(){
        DB db = new DB(this);
        DB_META db_meta= new DB_META(this);
        // ID_FORN is reset first, so a stored payment supplies it and a new refund starts with no
        // supplier.
        ID_FORN=0;
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        EditText inpute_mont = findViewById(R.id.inpute_mont);
        TextView txt_statut = findViewById(R.id.txt_statut);
        Calendar objectCalendar = Calendar.getInstance();
        // A stored refund fills the form from the database. Status 1 leaves it editable, while
        // status 2 locks it and sets is_confirmer; any other status changes neither.
        if(ID_Paiement_Remb>0){
            cls_paiement Paiement_Obj = db.Get_Paiement(ID_Paiement_Remb);
            if(Paiement_Obj!=null && Paiement_Obj.getStatus()==1){
                txt_statut.setText(getString(R.string.bl_1));
                txt_statut.setBackground(getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);
                is_confirmer=false;
            } else if (Paiement_Obj!=null && Paiement_Obj.getStatus()==2) {
                txt_statut.setText(getString(R.string.bl_2));
                txt_statut.setBackground(getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);
                is_confirmer=true;
            }

            if (Paiement_Obj!=null){
                // Supplier, mode and date come from the stored payment. Ini_Forn and
                // Ini_Sp_Mode_Paiement below turn the first two into the field text and the
                // spinner choice.
                ID_FORN = Paiement_Obj.getId_pers();
                Id_Mode = Paiement_Obj.getMode_paiement();
                inpute_nreception.setText(""+Paiement_Obj.getNPaiement());
                // Locale.ENGLISH formats with a dot and two decimals, so 12.5 shows as 12.50 and
                // Double.parseDouble can read the text back when saving.
                String str_mont=String.format((Locale.ENGLISH), "%.2f", Paiement_Obj.getValeur()).replace(",",".");
                inpute_mont.setText(""+str_mont);
                Ye = Paiement_Obj.getY();
                Mo = Paiement_Obj.getM();
                Jo = Paiement_Obj.getJ();
            }
        }else {
            txt_statut.setText(getString(R.string.bl_1));
            txt_statut.setBackground(getDrawable(R.drawable.bac5));
            Set_UI_Enable(true);
            // For a new refund, the next sequence number for this type, month and year is read.
            // The payment id is set one past what Get_Next_Id returns for order_operation, because
            // the save writes an order_operation row with this same id.
            Calendar objectCalendar_firstbl = Calendar.getInstance();
            ThisYear = objectCalendar_firstbl.get(Calendar.YEAR);
            ThisMonth = objectCalendar_firstbl.get(Calendar.MONTH)+1;

            NEXT_Numeration = db.Get_Next_Numeration_paiement(TYPE_PAIEMENT,ThisMonth,ThisYear);
            NEXT_ID_Paiement = db.Get_Next_Id("order_operation");
            NEXT_ID_Paiement++;

            // The visible number is the type's label plus the sequence, month and year, built by
            // Coding_N_DOC. The user can still edit it before saving.
            inpute_nreception.setText(Coding_N_DOC(db.Get_Paiement_Type(TYPE_PAIEMENT).getLabel()));
            // A new refund starts at 0.00 and today's date.
            String str_mont=String.format((Locale.ENGLISH), "%.2f", zero).replace(",",".");
            inpute_mont.setText(""+str_mont);
            Ye = objectCalendar.get(Calendar.YEAR);
            Mo = objectCalendar.get(Calendar.MONTH)+1;
            Jo = objectCalendar.get(Calendar.DAY_OF_MONTH);

        }
        // These run in both cases, because the supplier list, print format, mode spinner, supplier
        // field and date text all depend on the state set above.
        ALL_forn=db.Get_All_Fourn();
        TYPE_PRINT=db_meta.Get_Conf_Printer().getFormt();
        Ini_Sp_Mode_Paiement();
        Ini_Forn(ID_FORN);
        update_date_text();

    }
    /**
     * Builds label + two-digit sequence + /two-digit month + /year. With label X, sequence 7 and
     * month 3, it gives X07/03/ followed by the year; sequence 123 is written in full as X123.
     */
    public String Coding_N_DOC(String Abrv){
        String N_Document="";
        // Only one zero is added, so numbers 0 to 9 get two digits and larger ones keep their own
        // length.
        if (NEXT_Numeration < 10) {
            N_Document = Abrv + "0" + NEXT_Numeration;
        } else {
            N_Document = Abrv + "" + NEXT_Numeration;
        }
        if (ThisMonth < 10) {
            N_Document += "/0" + ThisMonth;
        } else {
            N_Document += "/" + ThisMonth;
        }
        N_Document += "/" + ThisYear;
        return N_Document;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The supplier picker returns its choice in the fourn_selected extra; a missing extra
        // gives 0.
        if (requestCode == FOURNI_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                int id_fourn = data.getIntExtra("fourn_selected", 0);
                Ini_Forn(id_fourn);
            }
        }
        // Both the permission code and the enable-Bluetooth code lead back into Print_This_BL,
        // which runs every check again from the start.
        if (requestCode == PERMISSION_BLUETOOTH) {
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

        // Only the BLUETOOTH request retries printing. Any other code, such as the one used in
        // Get_All_Device, leads to no action here.
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }
    public void Ini_Forn(int id_fourn){
        try {
            DB db = new DB(this);
            // The supplier is looked up again in the database rather than in ALL_forn, so any id,
            // including one from the picker, is checked against storage.
            cls_fourn fourn = db.Get_Fourn(id_fourn);
            AutoCompleteTextView actv = findViewById(R.id.actv);
            if (fourn != null) {
                // ID_FORN changes only when the supplier exists. When it does not, the field is
                // cleared but ID_FORN keeps whatever value it held.
                ID_FORN = id_fourn;
                actv.setText(fourn.getRs());
                Set_Drawable_Auto_Complet(true);
            } else {
                actv.setText("");
                Set_Drawable_Auto_Complet(false);
            }
            Clear_Focus_From_Auto_Complet();
        }catch (Exception e){
            // Lookup or view errors are reported with tag 4 instead of stopping the screen.
            FancyToast.makeText(this, e.getMessage()+" - 4 !",FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();

        }
    }
    /**
     * Feeds supplier names from ALL_forn into the field's suggestion list, so Ini_All_Data must
     * have loaded them first.
     */
    public void Set_Auto_Complete() {
        String[] items = new String[ALL_forn.size()];
        for (int i = 0; i < ALL_forn.size(); i++) {
            items[i] = ALL_forn.get(i).getRs();
        }


        AutoCompleteTextView actv = findViewById(R.id.actv);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_list_item, R.id.text_view_list_item, items);
        actv.setAdapter(adapter);
        // Picking a suggestion resolves the name back to an id through SETE_FORN_INFO.
        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            String selection = parent.getItemAtPosition(position).toString();
                                            SETE_FORN_INFO(selection);
                                        }
                                    }
        );

        // When the field loses focus, the typed text is matched to a supplier name; text that
        // matches none clears the supplier.
        actv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                actv.showDropDown();
                if (!hasFocus) {
                    hideKeyboard(v);
                    String selection = actv.getText().toString();
                    SETE_FORN_INFO(selection);
                }

            }
        });
        // This listener replaces the one onCreate set on the same field. After this call, a tap
        // shows suggestions instead of opening choose_fourn.
        actv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actv.showDropDown();    }
        });
    }

    /**
     * Hides the soft keyboard attached to the given view's window.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    public void SETE_FORN_INFO(String selection) {
        int ID_forn_Selected = -1;
        // The loop does not stop at a match, so if two suppliers share a name, the later one in
        // ALL_forn wins. Names must match exactly, case included.
        for (int i = 0; i < ALL_forn.size(); i++) {
            if (ALL_forn.get(i).getRs().equals(selection)) {
                ID_forn_Selected = i;
            }
        }
        if (ID_forn_Selected != -1) {
            ID_FORN = ALL_forn.get(ID_forn_Selected).getId();
            Ini_Forn(ID_FORN);
        } else {
            // No match resets ID_FORN to 0 before calling Ini_Forn, so saving and printing are
            // blocked until a valid supplier is chosen.
            ID_FORN = 0;
            Ini_Forn(ID_FORN);

        }
    }
    /**
     * Checks run in this order: a non-empty number, a supplier, a number not already used, a
     * readable amount, and a non-zero amount. Each failure shows its own message and writes
     * nothing.
     */
    public void Add_This_Paiment_Remb(int status){
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        EditText inpute_mont = findViewById(R.id.inpute_mont);
        // The number is trimmed and upper-cased before both the duplicate check and the save, so
        // x07 and X07 count as the same number.
        String NPaiement=inpute_nreception.getText().toString().trim().toUpperCase();
        if (!NPaiement.equals("")){
            if(ID_FORN>0){
                // The current id is passed with the number to the duplicate lookup, and any
                // payment it finds counts as a clash.
                if(Existe_NBon(NPaiement,ID_Paiement_Remb)==false){

                    try {
                        DB db = new DB(this);
                        String mont_s = inpute_mont.getText().toString().trim();
                        // A blank or non-numeric amount throws here, and the catch below reports
                        // it as a warning with the exception message.
                        double mont_f = Double.parseDouble(mont_s);

                        // The object carries the current supplier, cash register, type, mode,
                        // amount, date, status and number. For a new refund, its id is replaced
                        // after the order_operation row is written.
                        cls_paiement paiement=new cls_paiement(ID_Paiement_Remb,ID_FORN,0,Id_Caise,TYPE_PAIEMENT,Id_Mode,mont_f,Ye,Mo,Jo,status,NPaiement,0,0.0,0,"");

                        // An amount of exactly 0 is refused with the paiement_zero message.
                        if(mont_f!=0){
                            if (ID_Paiement_Remb>0){
                                // An update keeps the operation link already stored on the
                                // payment, because the form has no field for it.
                                paiement.setId_operation(db.Get_Paiement(ID_Paiement_Remb).getId_operation());
                                db.Update_Paiement(paiement);
                                if(status==1){
                                    FancyToast.makeText(this, getString(R.string.paiment_r_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                } else if (status==2) {
                                    FancyToast.makeText(this,getString(R.string.paiment_r_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                }
                            }else {

                                // A new refund first records an order_operation row with the
                                // precomputed id and the value 2. It then stores the payment under
                                // that same id, and finally records the used sequence number so
                                // the next refund gets the following one.
                                db.Insert_Operation_Order(new cls_order_operation(NEXT_ID_Paiement,2));
                                ID_Paiement_Remb=NEXT_ID_Paiement;
                                paiement.setId(ID_Paiement_Remb);
                                // Insert_Paiement_With_ID keeps the chosen id, which ties the
                                // payment to the order_operation row just written.
                                db.Insert_Paiement_With_ID(paiement);
                                db.Insert_Numeration_Paiement(new cls_numeration(0, TYPE_PAIEMENT, NEXT_Numeration, ThisYear, ThisMonth));
                                if(status==1){
                                    FancyToast.makeText(this, getString(R.string.paiment_r_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                } else if (status==2) {
                                    FancyToast.makeText(this,getString(R.string.paiment_r_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                }
                            }
                            // Reopens the screen on the saved id, so status, lock state and fields
                            // are all reloaded from the database.
                            Intent intent = new Intent(this, add_remboursement_achat.class);
                            intent.putExtra("ID", ID_Paiement_Remb);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                        }else {
                            FancyToast.makeText(this, getString(R.string.paiement_zero), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                        }
                    }catch (Exception e){
                        FancyToast.makeText(this, ""+e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                    }
                }else {
                    FancyToast.makeText(this, getString(R.string.paiement_alert8), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            }else {
                FancyToast.makeText(this, getString(R.string.achat_alert2), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        }else {
            FancyToast.makeText(this, getString(R.string.paiement_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }
    }
    /**
     * Returns true when the database finds a payment for this number; the result depends only on
     * whether the lookup returns null.
     */
    public boolean  Existe_NBon(String n_paiement,int id ){
        boolean existe = false;
        DB db = new DB(this);
        cls_paiement paiement=db.Get_Paiement_Unique_by_NBon(n_paiement,id);
        if(paiement!=null){
            existe=true;
        }
        return existe;
    }
    /**
     * Enables or disables every input together. A confirmed refund is shown with all of them
     * disabled, so it cannot be edited until op3 reopens it.
     */
    public void Set_UI_Enable(boolean etat){
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        EditText inpute_date = findViewById(R.id.inpute_date);
        EditText inpute_mont = findViewById(R.id.inpute_mont);
        Spinner mode_paiement = findViewById(R.id.mode_paiement);
        AutoCompleteTextView actv = findViewById(R.id.actv);

        inpute_nreception.setEnabled(etat);
        inpute_nreception.setClickable(etat);

        inpute_mont.setEnabled(etat);
        inpute_mont.setClickable(etat);

        inpute_date.setEnabled(etat);
        inpute_date.setClickable(etat);

        actv.setEnabled(etat);
        actv.setClickable(etat);

        mode_paiement.setEnabled(etat);
        mode_paiement.setClickable(etat);
    }


    /**
     * Offers exactly three payment modes, ids 2, 3 and 4 in that order, and preselects the one
     * matching Id_Mode. An id that is not among them selects the first entry.
     */
    public void Ini_Sp_Mode_Paiement(){
        try {
            Spinner sp_mode_paiements = findViewById(R.id.mode_paiement);
            DB db = new DB(this);
            cls_cat_item2 ob = null;
            ArrayList<String> spinner_array = new ArrayList<String>();
            ALL_Mode_Paiement  =new ArrayList<>();
            ALL_Mode_Paiement.add(db.Get_Mode_Paiement(2));
            ALL_Mode_Paiement.add(db.Get_Mode_Paiement(3));
            ALL_Mode_Paiement.add(db.Get_Mode_Paiement(4));
            // The selection is matched by id against this record; when it is null, every pass sets
            // index to 0.
            ob = db.Get_Mode_Paiement(Id_Mode);

            int index = 0;
            for (int i=0;i<ALL_Mode_Paiement.size();i++){
                String item = ""+ALL_Mode_Paiement.get(i).getName();
                spinner_array.add(item);
                if(ob!=null){
                    if(ALL_Mode_Paiement.get(i).getId()==ob.getId()){
                        index=i;
                    }
                }else {
                    index=0;
                }
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.list_item2,spinner_array);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.list_item_down);
            sp_mode_paiements.setAdapter(spinnerArrayAdapter);
            // setSelection with the matched index shows the stored mode before the listener below
            // is attached.
            sp_mode_paiements.setSelection(index);
            sp_mode_paiements.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Reads the position from the spinner itself and maps it back to a mode id, so
                    // Id_Mode follows the visible choice.
                    Id_Mode=ALL_Mode_Paiement.get(sp_mode_paiements.getSelectedItemPosition()).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }catch (Exception e){
            FancyToast.makeText(this, e.getMessage()+" - 1 !",FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }

    }
    /**
     * Returns to the refund list as a new screen and finishes. Confirmation is asked only for a non-zero
     * amount or a stored, unconfirmed payment. An unreadable amount counts as 0.
     */
    @Override
    public void onBackPressed() {
        EditText inpute_mont = findViewById(R.id.inpute_mont);
        double mont_f=0;
        try {
            String mont_s=inpute_mont.getText().toString().trim();
            mont_f=Double.parseDouble(mont_s);
        }catch (Exception e){ }
        // The prompt is skipped for a confirmed refund and for an untouched new one, with amount 0
        // and no id.
        if((mont_f!=0 && is_confirmer==false )||(ID_Paiement_Remb>0 && is_confirmer==false )){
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
                            Intent intent = new Intent(add_remboursement_achat.this, List_remboursement_achat.class);
                            // CLEAR_TOP removes any screens above an existing list screen in the
                            // task, so the list comes back on top instead of being stacked again.
                            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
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
        }else {
            Intent intent = new Intent(this, List_remboursement_achat.class);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }
    }

    public void Print_This_BL(){
        // Printing reads the payment from the database, so it needs a saved refund; an unsaved
        // form only gets a warning.
        if(new DB(this).Get_Paiement(ID_Paiement_Remb)==null){
            FancyToast.makeText(this, getString(R.string.paiment_r_code5),FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
            return;
        }
        // The line array is built first and passed down for image mode, while text mode rebuilds
        // its string later on the worker thread. A TYPE_PRINT other than 1 or 2 prints nothing.
        if(TYPE_PRINT==1){
            Do_Print_80(GET_BILL_80_Array());
        } else if (TYPE_PRINT==2) {
            Do_Print_56(GET_BILL_56_Array());
        }
    }
    /**
     * Dismisses the progress dialog if one was created; the Handler calls this after each job.
     */
    private void dismissProgressDialog() {
        if (alert_dialog != null) {
            alert_dialog.dismiss();
        }
    }
    /**
     * Shows a non-cancellable loading dialog with the given text, and keeps it in alert_dialog so
     * the Handler can close it.
     */
    public void Show_Progress(String Text){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        LayoutInflater factory = LayoutInflater.from(this);
        final View dialog = factory.inflate(R.layout.layout_loading_dialog, null);
        TextView txt = dialog.findViewById(R.id.txt);
        txt.setText(Text);
        alert.setView(dialog);
        alert_dialog = alert.create();
        alert_dialog.show();
    }
    /**
     * Created on the main thread as the activity is built, so worker threads post results here and
     * the dialog and toasts run on the UI thread. what 1 means printed, 2 means failed, and 3
     * means no connection.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int mode = msg.what;
            dismissProgressDialog();
            if (mode==1){
                FancyToast.makeText(add_remboursement_achat.this, getString(R.string.printer_ok), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
            }else if (mode==2){
                FancyToast.makeText(add_remboursement_achat.this, getString(R.string.printer_err1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }else if (mode==3){
                FancyToast.makeText(add_remboursement_achat.this, getString(R.string.no_conect_printer), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        }
    };
    public void Send_Print_80(BluetoothAdapter mBluetoothAdapter, String address) {
        // getRemoteDevice needs a well-formed hardware address and throws on a bad one before the
        // progress dialog appears.
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
        BluetoothConnection bluetoothConnection = new BluetoothConnection(bluetoothDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        // Connecting and printing run off the UI thread, and the result reaches the screen only
        // through handler messages.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                if (bluetoothConnection != null) {
                    try {
                        // The printer is set up for 203 dpi, 80 mm paper and 47 characters per
                        // line, with windows-1252 text sent as ESC/POS code page 16. GET_BILL_80
                        // is built inside the thread, so it reads the current form and database at
                        // print time.
                        new EscPosPrinter(bluetoothConnection, 203, 80f, 47,new EscPosCharsetEncoding("windows-1252",16)).printFormattedText(
                                GET_BILL_80()
                        );

                        handler.sendEmptyMessage(1);
                        // The connection is closed on both paths. On success the message is posted
                        // before closing; on failure it is posted after.
                        bluetoothConnection.disconnect();
                    } catch (Exception e) {
                        bluetoothConnection.disconnect();
                        handler.sendEmptyMessage(2);
                    }

                }else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
        thread.start();
    }

    public void Send_Print_56(BluetoothAdapter mBluetoothAdapter, String address) {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
        BluetoothConnection bluetoothConnection = new BluetoothConnection(bluetoothDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        Thread thread = new Thread(new Runnable() {
            public void run() {
                if (bluetoothConnection != null) {
                    try {
                        // Same flow for 56 mm paper at 31 characters per line, without setting a
                        // character encoding.
                        new EscPosPrinter(bluetoothConnection, 203, 56f, 31).printFormattedText(
                                GET_BILL_56()
                        );
                        handler.sendEmptyMessage(1);
                        bluetoothConnection.disconnect();
                    } catch (Exception e) {
                        bluetoothConnection.disconnect();
                        handler.sendEmptyMessage(2);
                    }

                }else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
        thread.start();

    }
    /**
     * Passes through the gates in order: permission, adapter present, Bluetooth on, printer
     * address configured. The first two prompts end this call, and their answers restart printing
     * through Print_This_BL. A missing address opens the picker for 80 mm.
     */
    public void Do_Print_80(ArrayList<cls_obj_print> tmpSplitList){
        DB_META db_meta = new DB_META(this);
        cls_printer printer = db_meta.Get_Conf_Printer();
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            }
            else{
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBluetoothIntent, ENABLE_BLUETOOTH);
                    }else {
                        // An empty configured address means there is no default printer, so the
                        // user picks one from the paired list.
                        if (!printer.getMac().equals("")){
                            // MODE_Print 1 prints formatted text; any other value prints the
                            // prepared lines as images.
                            if (MODE_Print==1){
                                Send_Print_80(mBluetoothAdapter,printer.getMac());
                            }else{
                                Send_Print_Img88(mBluetoothAdapter,printer.getMac(),tmpSplitList);
                            }
                        }else {
                            Show_Filter_BT(mBluetoothAdapter,80);
                        }
                    }
                } else {
                    Toast.makeText(this,getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception ex){
            Toast.makeText(this,"ERT : "+ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Same gates as Do_Print_80, but for 56 mm paper, using the 56 mm sender and picker.
     */
    public void Do_Print_56(ArrayList<cls_obj_print> tmpSplitList){
        DB_META db_meta = new DB_META(this);
        cls_printer printer = db_meta.Get_Conf_Printer();
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            }
            else{
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBluetoothIntent, ENABLE_BLUETOOTH);
                    }else {
                        if (!printer.getMac().equals("")){
                            if (MODE_Print==1){
                                Send_Print_56(mBluetoothAdapter,printer.getMac());
                            }else {
                                Send_Print_Img56(mBluetoothAdapter, printer.getMac(),tmpSplitList);
                            }
                        }else {
                            Show_Filter_BT(mBluetoothAdapter,56);
                        }
                    }
                } else {
                    Toast.makeText(this,getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception ex){
            Toast.makeText(this,"Ert : "+ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Rebuilds ALL_DEVICE from the adapter's paired devices, ignoring the argument. From Android 12,
     * without BLUETOOTH_CONNECT it only requests the permission and leaves the list empty, so the
     * picker opens with no entries.
     */
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter) {
        try {
            ALL_DEVICE = new ArrayList<>();

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 33);
            }else {



                // Only bonded devices are listed; devices that are merely in range do not appear.
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        String deviceName = device.getName();
                        String deviceHardwareAddress = device.getAddress(); // MAC address

                        // Each paired device becomes a picker row showing its name and hardware
                        // address.
                        ALL_DEVICE.add(new cls_printer(deviceName, deviceHardwareAddress, 1));

                    }
                } else {
                    FancyToast.makeText(this, getString(R.string.null_device), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        }catch (Exception e){
            FancyToast.makeText(this, ""+e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

        }
    }
    /**
     * Print_Size, 80 or 56, is passed on to the row adapter so that a tap uses the matching
     * sender.
     */
    public void Show_Filter_BT(BluetoothAdapter mBluetoothAdapter,int Print_Size){
        LayoutInflater li = LayoutInflater.from(this);
        LayoutInflater tit = LayoutInflater.from(this);
        final View vpass = li.inflate(R.layout.alert_choix_bt, null);
        final View vtit = tit.inflate(R.layout.view_tit, null);
        // Get_All_Device fills ALL_DEVICE again. The adapter is attached only when devices were
        // found; otherwise the dialog shows an empty list with its cancel button.
        ALL_DEVICE=new ArrayList<>();
        Get_All_Device(mBluetoothAdapter);

        TextView txt_tit = vtit.findViewById(R.id.txt_tit);
        ImageView icon_tit = vtit.findViewById(R.id.icon_tit);
        final ListView list = vpass.findViewById(R.id.list_person);



        icon_tit.setBackground(getDrawable(R.drawable.ic_printer3));

        txt_tit.setText(getString(R.string.select_printer2));

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(vpass);
        alert.setCustomTitle(vtit);
        if(ALL_DEVICE.size()>0){
            list.setAdapter(new Listresource_BT(this,ALL_DEVICE,mBluetoothAdapter,Print_Size));
        }

        alert.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        dialog_select_printer = alert.create();
        dialog_select_printer.show();

    }

    /**
     * Row adapter for the printer picker. Each row holds one paired device, and a tap closes the
     * dialog and prints to that address, choosing text or images the same way Do_Print_80 and
     * Do_Print_56 do.
     */
    class Listresource_BT extends BaseAdapter {
        Context context;
        ArrayList<cls_printer> printers;
        BluetoothAdapter mBluetoothAdapter;
        int Print_Size;
        public Listresource_BT(Context context, ArrayList<cls_printer> printers,BluetoothAdapter mBluetoothAdapter,int Print_Size) {
            this.context = context;
            this.printers = printers;
            this.mBluetoothAdapter=mBluetoothAdapter;
            this.Print_Size=Print_Size;
        }

        @Override
        public int getCount() {
            return printers.size();
        }

        @Override
        public Object getItem(int position) {
            return printers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row without reusing convertView.
            @SuppressLint("ViewHolder") View view = getLayoutInflater().inflate(R.layout.item_printer2, parent, false);
            TextView txt_name = view.findViewById(R.id.txt_name);
            TextView txt_mac = view.findViewById(R.id.txt_mac);

            cls_printer printer = printers.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Printing starts only while dialog_select_printer is set, which
                    // Show_Filter_BT does before any row can be tapped.
                    if (dialog_select_printer != null) {
                        dialog_select_printer.dismiss();
                        if(Print_Size==80){
                            if (MODE_Print==1){
                                Send_Print_80(mBluetoothAdapter,printer.getMac());
                            }else{
                                // In image mode, the line array is built fresh at tap time from
                                // the current form.
                                Send_Print_Img88(mBluetoothAdapter, printer.getMac(),GET_BILL_80_Array());
                            }

                        } else if (Print_Size==56) {
                            if (MODE_Print==1){
                                Send_Print_56(mBluetoothAdapter,printer.getMac());
                            }else{
                                Send_Print_Img56(mBluetoothAdapter, printer.getMac(),GET_BILL_56_Array());
                            }
                        }

                    }
                }
            });
            txt_name.setText(printer.getName());
            txt_mac.setText(printer.getMac());
            return view;
        }
    }
    /**
     * Builds the 80 mm text receipt in the printer library's markup, where [C], [L] and [R] set
     * alignment and font tags set size. It reads the payment, its linked operation, the supplier
     * and the company data from storage, and the number and date from the form.
     */
    public String GET_BILL_80(){
        String RESULT="";
        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        cls_paiement paiement=db.Get_Paiement(ID_Paiement_Remb);
        // NBon stays " / " when no linked operation is found for the payment.
        cls_operation operation = db.Get_Operation_Depot(paiement.getId_operation());
        String NBon = " / ";
        if (operation != null) {
            NBon = operation.getNBon();
        }
        cls_fourn fourn = db.Get_Fourn(ID_FORN);
        cls_info_company info_company = db_meta.Get_Info_Company();

        RESULT = "[C] <font size='tall'>" + info_company.getName() + "</font> \n" +
                "[C]===============================================" + "\n" +

                "[L]" + getString(R.string.operation)+getString(R.string.caisse_info159) + " ";
        RESULT += "\n[L]" + getString(R.string.forn) + fourn.getRs() ;
        // The number and date come from the form rather than the stored payment, so unsaved edits
        // appear on the receipt.
        RESULT += "\n[L]" + getString(R.string.txt_nbl) + inpute_nreception.getText().toString().trim() + " \n[L]" + getString(R.string.date) + Get_Date_Text() + " ";
        RESULT += "\n[L]" + getString(R.string.info_phone1) + " : " + info_company.getMobile1() + "  ";
        RESULT += "\n[L]" + getString(R.string.info_phone2) + " : " + info_company.getMobile2() + "  ";

        RESULT += "\n";
        RESULT += "\n[L]-----------------------------------------------\n";

        // The amount is written with two decimals and the currency symbol, so 150 prints as
        // 150.00.
        RESULT += "[L] <font size='tall'>" + getString(R.string.caisse_info7)+ " " + String.format((Locale.ENGLISH), "%.2f", paiement.getValeur()) +" "+Get_Devise_Symbol()+"</font> \n\n";

        // The linked operation number is printed only for a confirmed refund, and the balance
        // lines only when the payment has no linked operation (id 0).
        if(is_confirmer==true){
            RESULT += "[L]" + getString(R.string.paiement455) + "  "+ NBon + "\n";

            if(paiement.getId_operation()==0){
                double total_ventes_befor = db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Paiement_Remb,Ye,Mo,Jo);
                // The balance after is the balance before minus this refund: 500.00 before and
                // 120.00 refunded prints 380.00 after.
                double total_ventes_apres = total_ventes_befor - paiement.getValeur();
                RESULT += "[L]" + getString(R.string.info_solde6) + "   " + String.format((Locale.ENGLISH), "%.2f", total_ventes_befor) +" "+Get_Devise_Symbol()+"\n\n";
                RESULT += "[L]" + getString(R.string.info_solde4) + "   " + String.format((Locale.ENGLISH), "%.2f", total_ventes_apres) + " " + Get_Devise_Symbol() + "\n\n";
            }

        }

        RESULT += "[L]-----------------------------------------------\n";

        // Address and footer are printed only when their flags equal 1, and the closing rule only
        // when at least one of them was printed.
        if (info_company.getAdr_ok() == 1) {
            RESULT += "[C]" + info_company.getAdr() + "\n";
        }
        if (info_company.getFooter_ok() == 1) {
            RESULT += "[C]" + info_company.getFooter() + "\n";
        }
        if (info_company.getAdr_ok() == 1 || info_company.getFooter_ok() == 1) {
            RESULT += "[L]-----------------------------------------------\n";

        }

        RESULT += "[C]" + getString(R.string.devoloper_par) + "\n";
        RESULT += "[C]" + getString(R.string.devoloper_par3) + " "+getString(R.string.devoloper_par4) + "\n";
        RESULT += "[C]-----------------------------------------------\n";

        // Trailing blank lines end the receipt with extra paper feed.
        RESULT += "\n\n ";

        return RESULT;
    }

    /**
     * Returns the stored currency symbol, or an empty string when no currency is set up. Each call
     * runs a new query, and the receipts call it several times.
     */
    public String Get_Devise_Symbol(){
        String symbole="";
        DB db = new DB(this);
        cls_devise devise=db.Get_Devise();
        if (devise!=null){
            symbole=devise.getSymbol();
        }
        return symbole;
    }

    /**
     * Same content as GET_BILL_80, with shorter rule lines for 31-character 56 mm paper and the
     * shop name in wide rather than tall type.
     */
    public String GET_BILL_56() {
        String RESULT="";
        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        cls_paiement paiement=db.Get_Paiement(ID_Paiement_Remb);
        cls_operation operation = db.Get_Operation_Depot(paiement.getId_operation());
        String NBon = " / ";
        if (operation != null) {
            NBon = operation.getNBon();
        }
        cls_fourn fourn = db.Get_Fourn(ID_FORN);
        cls_info_company info_company = db_meta.Get_Info_Company();

        RESULT = "[C] <font size='wide'>" + info_company.getName() + "</font> \n" +
                "[C]===============================" + "\n" +

                "[L]" + getString(R.string.operation) + getString(R.string.caisse_info159)+" ";
        RESULT += "\n[L]" + getString(R.string.forn)+fourn.getRs();
        RESULT += "\n[L]" + getString(R.string.txt_nbl) +  inpute_nreception.getText().toString().trim() + " \n[L]" + getString(R.string.date) + Get_Date_Text() + " ";
        RESULT += "\n[L]" + getString(R.string.info_phone1) + " : " + info_company.getMobile1() + "  ";
        RESULT += "\n[L]" + getString(R.string.info_phone2) + " : " + info_company.getMobile2() + "  ";

        RESULT += "\n";
        RESULT += "\n[L]-------------------------------\n";

        RESULT += "[L] <font size='tall'>" + getString(R.string.caisse_info7)+ " " + String.format((Locale.ENGLISH), "%.2f", paiement.getValeur()) +" "+Get_Devise_Symbol()+"</font> \n\n";

        if(is_confirmer==true){
            RESULT += "[L] "  + getString(R.string.paiement455) + "  "+ NBon + "\n\n";

            if(paiement.getId_operation()==0){
                double total_ventes_befor = db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Paiement_Remb,Ye,Mo,Jo);
                double total_ventes_apres = total_ventes_befor - paiement.getValeur();
                RESULT += "[L]" + getString(R.string.info_solde6) + "   " + String.format((Locale.ENGLISH), "%.2f", total_ventes_befor) +" "+Get_Devise_Symbol()+"\n";
                RESULT += "[L]" + getString(R.string.info_solde4) + "   " + String.format((Locale.ENGLISH), "%.2f", total_ventes_apres) + " " + Get_Devise_Symbol() + "\n\n";
            }

        }

        RESULT += "[L] -------------------------------\n";

        if (info_company.getAdr_ok() == 1) {
            RESULT += "[C]" + info_company.getAdr() + "\n";
        }
        if (info_company.getFooter_ok() == 1) {
            RESULT += "[C]" + info_company.getFooter() + "\n";
        }
        if (info_company.getAdr_ok() == 1 || info_company.getFooter_ok() == 1) {
            RESULT += "[L]-------------------------------\n";

        }

        RESULT += "[C]" + getString(R.string.devoloper_par) + "\n";
        RESULT += "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n";
        RESULT += "[L]-------------------------------\n";

        RESULT += "\n\n ";

        return RESULT;

    }


    /**
     * Produces the receipt as tagged lines for image printing. Position 1 lines follow the reading
     * side, position 2 lines are centred, and position 3 rules are printed as plain text by
     * Send_Print_Img88 and Send_Print_Img56. Lines with running text begin with the language's
     * direction mark, so mixed Arabic and Latin text keeps its order when drawn.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array(){
        ArrayList<cls_obj_print> tmpSplitList = new ArrayList<>();
        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        cls_paiement paiement=db.Get_Paiement(ID_Paiement_Remb);
        cls_operation operation = db.Get_Operation_Depot(paiement.getId_operation());
        String NBon = " / ";
        if (operation != null) {
            NBon = operation.getNBon();
        }
        cls_fourn fourn = db.Get_Fourn(ID_FORN);
        cls_info_company info_company = db_meta.Get_Info_Company();

        tmpSplitList.add(new cls_obj_print(2,""+info_company.getName()));
        tmpSplitList.add(new cls_obj_print(3,"==============================================="));
        // The supplier's name follows its label on the same line.
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.forn)+fourn.getRs()));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+""+getString(R.string.operation)+getString(R.string.caisse_info159)));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+ getString(R.string.txt_nbl) + inpute_nreception.getText().toString().trim()));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+ getString(R.string.date) + Get_Date_Text()));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+ getString(R.string.info_phone1) + " : "+Unicode_Format_Map.get(Lang)+info_company.getMobile1()));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+ getString(R.string.info_phone2) + " : "+Unicode_Format_Map.get(Lang)+info_company.getMobile2()));

        tmpSplitList.add(new cls_obj_print(3,"----------------------------------------------"));
        // The amount line has no direction mark and is centred.
        tmpSplitList.add(new cls_obj_print(2,getString(R.string.caisse_info7)+ " " + String.format((Locale.ENGLISH), "%.2f", paiement.getValeur()) +" "+Get_Devise_Symbol()));
        tmpSplitList.add(new cls_obj_print(3,"----------------------------------------------"));

        if(is_confirmer==true){
            // Marks are also placed before values inside a line, so each value after a label gets
            // its own direction mark.
            tmpSplitList.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.paiement455)+"  "+Unicode_Format_Map.get(Lang)+ NBon ));
            if(paiement.getId_operation()==0){
                double total_ventes_befor = db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Paiement_Remb,Ye,Mo,Jo);
                double total_ventes_apres = total_ventes_befor - paiement.getValeur();
                tmpSplitList.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6) + "  "+Unicode_Format_Map.get(Lang) +
                        String.format((Locale.ENGLISH), "%.2f", total_ventes_befor)+ " "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
                tmpSplitList.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4) + "  "+Unicode_Format_Map.get(Lang) +
                        String.format((Locale.ENGLISH), "%.2f", total_ventes_apres) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()) );
            }
        }


        tmpSplitList.add(new cls_obj_print(3,"----------------------------------------------"));

        if (info_company.getAdr_ok() == 1) {
            tmpSplitList.add(new cls_obj_print(2,info_company.getAdr()));
        }
        if (info_company.getFooter_ok() == 1) {
            tmpSplitList.add(new cls_obj_print(2,info_company.getFooter()));
        }
        if (info_company.getAdr_ok() == 1 || info_company.getFooter_ok() == 1) {
            tmpSplitList.add(new cls_obj_print(3,"----------------------------------------------"));
        }
        // The credit line joins two strings, each led by the direction mark.
        String devoloper_bill = Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3) + " "+Unicode_Format_Map.get(Lang)+ getString(R.string.devoloper_par4);

        tmpSplitList.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        tmpSplitList.add(new cls_obj_print(2,devoloper_bill));

        tmpSplitList.add(new cls_obj_print(3,"----------------------------------------------"));


        return tmpSplitList;
    }

    /**
     * Same lines as GET_BILL_80_Array, with rule lines sized for 56 mm paper.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array(){
        ArrayList<cls_obj_print> tmpSplitList = new ArrayList<>();

        DB db = new DB(this);
        DB_META db_meta = new DB_META(this);
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        cls_paiement paiement=db.Get_Paiement(ID_Paiement_Remb);
        cls_operation operation = db.Get_Operation_Depot(paiement.getId_operation());
        String NBon = " / ";
        if (operation != null) {
            NBon = operation.getNBon();
        }
        cls_fourn fourn = db.Get_Fourn(ID_FORN);
        cls_info_company info_company = db_meta.Get_Info_Company();

        tmpSplitList.add(new cls_obj_print(2,""+info_company.getName()));
        tmpSplitList.add(new cls_obj_print(3,"==============================="));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.forn)+fourn.getRs()));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+""+getString(R.string.operation)+getString(R.string.caisse_info159)));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+ getString(R.string.txt_nbl) + inpute_nreception.getText().toString().trim()));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+ getString(R.string.date) + Get_Date_Text()));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+ getString(R.string.info_phone1) + " : "+Unicode_Format_Map.get(Lang)+info_company.getMobile1()));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+ getString(R.string.info_phone2) + " : "+Unicode_Format_Map.get(Lang)+info_company.getMobile2()));

        tmpSplitList.add(new cls_obj_print(3,"------------------------------"));
        tmpSplitList.add(new cls_obj_print(2,getString(R.string.caisse_info7)+ " " + String.format((Locale.ENGLISH), "%.2f", paiement.getValeur()) +" "+Get_Devise_Symbol()));
        tmpSplitList.add(new cls_obj_print(3,"------------------------------"));

        if(is_confirmer==true){
            tmpSplitList.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.paiement455)+"  "+Unicode_Format_Map.get(Lang)+ NBon ));
            if(paiement.getId_operation()==0){
                double total_ventes_befor = db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Paiement_Remb,Ye,Mo,Jo);
                double total_ventes_apres = total_ventes_befor - paiement.getValeur();
                tmpSplitList.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6) + "  "+Unicode_Format_Map.get(Lang) +
                        String.format((Locale.ENGLISH), "%.2f", total_ventes_befor)+ " "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
                tmpSplitList.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4) + "  "+Unicode_Format_Map.get(Lang) +
                        String.format((Locale.ENGLISH), "%.2f", total_ventes_apres) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol()) );
            }
        }


        tmpSplitList.add(new cls_obj_print(3,"------------------------------"));

        if (info_company.getAdr_ok() == 1) {
            tmpSplitList.add(new cls_obj_print(2,info_company.getAdr()));
        }
        if (info_company.getFooter_ok() == 1) {
            tmpSplitList.add(new cls_obj_print(2,info_company.getFooter()));
        }
        if (info_company.getAdr_ok() == 1 || info_company.getFooter_ok() == 1) {
            tmpSplitList.add(new cls_obj_print(3,"------------------------------"));
        }
        String devoloper_bill = Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3) + " "+Unicode_Format_Map.get(Lang)+ getString(R.string.devoloper_par4);
        tmpSplitList.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        tmpSplitList.add(new cls_obj_print(2,devoloper_bill));

        tmpSplitList.add(new cls_obj_print(3,"------------------------------"));

        return tmpSplitList;
    }
    /**
     * Turns each tagged line into ESC/POS markup on the worker thread. Text lines become bitmaps
     * through getBitmap and are hex-encoded for the printer, while rule lines are sent as plain
     * text. Arabic puts both kinds on the right, and lines with any other position value are left
     * out.
     */
    public void Send_Print_Img88(BluetoothAdapter mBluetoothAdapter, String address,ArrayList<cls_obj_print> tmpSplitList) {

        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
        BluetoothConnection bluetoothConnection = new BluetoothConnection(bluetoothDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        Thread thread = new Thread(new Runnable() {
            public void run() {
                if (bluetoothConnection != null) {
                    try {
                        // An 80 mm printer at 203 dpi and 47 characters, with no encoding set
                        // because the text is sent as images.
                        EscPosPrinter  printer = new EscPosPrinter(bluetoothConnection, 203, 80f, 47);
                        String printData="";
                        for(int i =0; i<tmpSplitList.size();i++){
                            // Position 1 lines follow the reading direction: right for ar, left
                            // otherwise.
                            if(tmpSplitList.get(i).getPosition()==1){
                                if (Lang.equals("ar")){
                                    printData += "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }else {
                                    printData += "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                            } else if (tmpSplitList.get(i).getPosition()==2) {

                                // Position 2 lines are centred images whatever the language.
                                printData+="[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                            }
                            else if (tmpSplitList.get(i).getPosition()==3) {
                                if (Lang.equals("ar")){
                                    printData+="[R]"+tmpSplitList.get(i).getContent()+"\n";
                                }else {
                                    printData+="[L]"+tmpSplitList.get(i).getContent()+"\n";
                                }
                            }
                        }

                        // The whole receipt is sent in one printFormattedText call after every
                        // line has been converted.
                        printer.printFormattedText(printData);
                        handler.sendEmptyMessage(1);
                        // On success, the printer closes its own connection; on failure, the raw
                        // connection is closed directly.
                        printer.disconnectPrinter();

                    } catch (Exception e) {
                        bluetoothConnection.disconnect();
                        handler.sendEmptyMessage(2);


                    }

                }else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
        thread.start();

    }

    /**
     * Same as Send_Print_Img88, for 56 mm paper at 31 characters per line.
     */
    public void Send_Print_Img56(BluetoothAdapter mBluetoothAdapter, String address,ArrayList<cls_obj_print> tmpSplitList) {

        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);

        BluetoothConnection bluetoothConnection = new BluetoothConnection(bluetoothDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        Thread thread = new Thread(new Runnable() {
            public void run() {
                if (bluetoothConnection != null) {
                    try {
                        EscPosPrinter  printer = new EscPosPrinter(bluetoothConnection, 203, 56f, 31);
                        String printData="";

                        for(int i =0; i<tmpSplitList.size();i++){
                            if(tmpSplitList.get(i).getPosition()==1){
                                if (Lang.equals("ar")){
                                    printData += "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }else {
                                    printData += "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                            } else if (tmpSplitList.get(i).getPosition()==2) {

                                printData+="[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                            }
                            else if (tmpSplitList.get(i).getPosition()==3) {
                                if (Lang.equals("ar")){
                                    printData+="[R]"+tmpSplitList.get(i).getContent()+"\n";
                                }else {
                                    printData+="[L]"+tmpSplitList.get(i).getContent()+"\n";
                                }
                            }
                        }

                        printer.printFormattedText(printData);
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();

                    } catch (Exception e) {
                        bluetoothConnection.disconnect();
                        handler.sendEmptyMessage(2);


                    }

                }else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
        thread.start();

    }

    /**
     * Formats Ye/Mo/Jo as day/month/year for the receipts, turning the 1-based Mo back into
     * Calendar's 0-based month. Mo 12 and Jo 31 give 31/12 followed by the year.
     */
    public String Get_Date_Text(){
        SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar cal=Calendar.getInstance();
        int month_corrige=Mo-1;
        cal.set(Calendar.YEAR,Ye);
        cal.set(Calendar.MONTH,month_corrige);
        cal.set(Calendar.DAY_OF_MONTH,Jo);
        return sdf.format(cal.getTime());
    }
}
