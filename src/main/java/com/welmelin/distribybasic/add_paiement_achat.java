/*
 * A payment to a supplier is created, edited, confirmed, reopened and printed on this screen; the
 * payment type is fixed at 1. onCreate wires the widgets, then loads the language, the print mode
 * and the record. With an "ID" extra, the stored payment fills the form and its status decides
 * whether the inputs are locked. Without one, a new document number and record ID are reserved in
 * memory. Saving writes through DB and relaunches this screen with the saved ID, so the form
 * reloads from the stored row. Printing runs from Print_This_BL through a paper-width branch (80
 * or 56), Bluetooth permission and adapter checks, and either the saved printer address or a
 * picker of paired devices; a worker thread then sends the ticket and reports back through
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
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class add_paiement_achat extends Activity {
    /**
     * Zero means a new payment that has not been saved yet. The field is set from the "ID" extra,
     * or to NEXT_ID_Paiement after the first insert. Every ticket builder reloads the stored row
     * through this ID.
     */
    int ID_Paiement_Achat=0;
    /**
     * Stays false until update_date_text has run. From then on, show_datepicker opens on Ye/Mo/Jo
     * instead of today. Ini_All_Data calls update_date_text, so after loading the picker always
     * starts at the form's date.
     */
    boolean date_chooser=false;
    /**
     * True only when the loaded payment has status 2. It blocks saving and changing the supplier,
     * allows reopening through op3, and adds the balance lines to every ticket.
     */
    boolean is_confirmer=false;
    /**
     * This field and NEXT_ID_Paiement are filled only for a new payment in Ini_All_Data. They are
     * consumed by Coding_N_DOC and by the insert path of Add_This_Paiment_Achat.
     */
    int NEXT_Numeration=0;
    int NEXT_ID_Paiement=0;
    /**
     * ThisYear and ThisMonth (1-based) are set only on the new-payment path. They feed the
     * document number and the numeration record. TYPE_PAIEMENT is fixed at 1 and selects the
     * numbering sequence, the document label and the type stored with the payment.
     */
    int ThisYear,ThisMonth,TYPE_PAIEMENT=1;
    int Id_Caise=1;
    ArrayList<cls_fourn>ALL_forn;
    /**
     * Request code for the supplier picker. It differs from ENABLE_BLUETOOTH (4) and
     * PERMISSION_BLUETOOTH (5), so onActivityResult can tell the three results apart.
     */
    int FOURNI_ACTIVITY=3;
    /**
     * TYPE_PRINT 1 selects the 80 mm layout and 2 the 56 mm layout; it is read from the stored
     * printer configuration. MODE_Print 1 sends formatted text, and 2 sends each line as a bitmap.
     */
    int TYPE_PRINT=1,MODE_Print=1;
    Calendar myCalendar;
    /**
     * The payment date, with Mo kept 1-based (1 to 12). Every conversion to Calendar subtracts 1
     * from Mo, and the picker listener adds 1 back.
     */
    int Ye=0,Mo=0,Jo=0;
    double zero=0;
    /**
     * Holds the database id of the chosen payment mode, not its spinner position. The spinner
     * listener in Ini_Sp_Mode_Paiement keeps it in sync.
     */
    int Id_Mode=0;
    ArrayList<cls_cat_item2>ALL_Mode_Paiement;
    int ID_FORN=0;
    ArrayList<cls_printer>ALL_DEVICE=new ArrayList<>();
    /**
     * Keyed by language code. Ini_Unicode_Format fills it, and its value is put in front of text
     * in the image-mode ticket lines.
     */
    HashMap<String, String> Unicode_Format_Map=new HashMap<>();
    /**
     * The progress dialog currently shown. Each Show_Progress call replaces it, and the handler
     * dismisses it when a print thread reports.
     */
    AlertDialog alert_dialog=null;
    AlertDialog dialog_select_printer=null;
    private int ENABLE_BLUETOOTH=4;
    private int PERMISSION_BLUETOOTH=5;
    String Lang="fr";

    /**
     * Created as a field initialiser, so the handler is bound to the thread that builds the
     * activity. The print threads post to it so that toasts and the dialog dismissal run there.
     * Every message first dismisses the progress dialog. Code 1 reports success, 2 a print or
     * connection failure, and 3 a missing connection; any other code only dismisses.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int val=msg.what;
            dismissProgressDialog();
            if(val==1) {
                FancyToast.makeText(add_paiement_achat.this,getString(R.string.printer_ok),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
            }
            else if(val==2) {
                FancyToast.makeText(add_paiement_achat.this,getString(R.string.printer_err1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }
            else if(val==3) {
                FancyToast.makeText(add_paiement_achat.this,getString(R.string.no_conect_printer),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context context) {
        // The base context is passed through LocaleHelper.onAttach before any resource lookup. The
        // getString calls in onCreate and the ticket builders then use the context returned from
        // it.
        super.attachBaseContext(LocaleHelper.onAttach(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_paiement_achat);
        Bundle extras=getIntent().getExtras();

        // With no extras, or extras without an "ID" key, the ID stays 0 and the screen starts a
        // new payment.
        if(extras!=null){
            ID_Paiement_Achat=extras.getInt("ID");
        }
        ImageView prec=findViewById(R.id.prec);
        ImageView ok_op=findViewById(R.id.ok_op);
        EditText inpute_date=findViewById(R.id.inpute_date);
        ImageView up1=findViewById(R.id.up1);
        ImageView up3=findViewById(R.id.up3);
        ImageView print=findViewById(R.id.print);
        LinearLayout head1=findViewById(R.id.head1);
        LinearLayout head3=findViewById(R.id.head3);

        AutoCompleteTextView actv=findViewById(R.id.actv);

        print.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The print button needs a supplier. Print_This_BL then also needs a stored
                // payment, so an unsaved form cannot print.
                if(ID_FORN>0){
                    Print_This_BL();
                }
                else{
                    FancyToast.makeText(add_paiement_achat.this,getString(R.string.achat_alert2),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            }
        });

        actv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Once confirmed, the supplier cannot be changed. Otherwise choose_fourn opens,
                // and its result arrives in onActivityResult under FOURNI_ACTIVITY.
                if(!is_confirmer){
                    Intent intent = new Intent(add_paiement_achat.this, choose_fourn.class);
                    startActivityForResult(intent,FOURNI_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                }
                else{
                    FancyToast.makeText(add_paiement_achat.this,getString(R.string.vente_code6),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            }
        });

        // The arrow icons and the section headers call the same toggles, so either one opens or
        // closes the section.
        up1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Click_prt1();
            }
        });


        up3.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Click_prt3();
            }
        });

        head1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Click_prt1();
            }
        });

        head3.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Click_prt3();
            }
        });

        prec.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ok_op.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    // Menu items are matched by comparing their titles with the op1, op2 and op3
                    // strings. Titles in poupup_menu that differ from those strings do nothing.
                    PopupMenu poupup_menu=new PopupMenu(add_paiement_achat.this, ok_op);
                    poupup_menu.getMenuInflater().inflate(R.menu.poupup_menu, poupup_menu.getMenu());

                    poupup_menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // op1 and op2 both save the form. The 1 or 2 is passed into the
                            // cls_paiement built by Add_This_Paiment_Achat and also selects the
                            // success toast. Ini_All_Data treats a stored status of 1 as editable
                            // and 2 as locked.
                            if(item.getTitle().equals(getString(R.string.op1))){
                                if(!is_confirmer) {
                                    Add_This_Paiment_Achat(1);
                                }
                                else{
                                    FancyToast.makeText(add_paiement_achat.this,getString(R.string.paiment_a_code3),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                                }
                            }
                            if(item.getTitle().equals(getString(R.string.op2))){
                                if(!is_confirmer) {
                                    Add_This_Paiment_Achat(2);
                                }
                                else{
                                    FancyToast.makeText(add_paiement_achat.this,getString(R.string.paiment_a_code3),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                                }
                            }
                            if(item.getTitle().equals(getString(R.string.op3))){

                                // op3 only works on a confirmed, stored payment. It sets the
                                // status back to 1 and relaunches the screen with the same ID, so
                                // Ini_All_Data reloads the form with the inputs enabled and
                                // is_confirmer cleared.
                                if(is_confirmer){
                                    if(ID_Paiement_Achat>0){
                                        new DB(add_paiement_achat.this).Update_Paiement_Status(ID_Paiement_Achat,1);
                                        Intent intent_add = new Intent(add_paiement_achat.this, add_paiement_achat.class);
                                        intent_add.putExtra("ID",ID_Paiement_Achat);
                                        startActivity(intent_add);
                                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                                    }
                                    else{
                                        FancyToast.makeText(add_paiement_achat.this, getString(R.string.paiment_a_code5), FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                                    }
                                }
                                else{
                                    FancyToast.makeText(add_paiement_achat.this, getString(R.string.paiment_a_code5), FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                                }
                            }
                            return true;
                        }
                    });
                    poupup_menu.show();
                }catch (Exception e){
                    // The numeric suffix marks where the error was caught: " - 0 !" here, " - 1 !"
                    // in the mode spinner setup, and " - 4 !" in Ini_Forn.
                    FancyToast.makeText(add_paiement_achat.this,e.getMessage()+" - 0 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                }
            }
        });
        inpute_date.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                show_datepicker();
            }
        });

        // Language, print mode and the format map are loaded before Ini_All_Data. The ticket
        // builders later read Lang, MODE_Print and Unicode_Format_Map, and all three must be set
        // before any print is started.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Mode_Printer();
        Ini_All_Data();
    }

    public void Ini_Mode_Printer(){

        // Any stored value other than "mode1" or "mode2" leaves MODE_Print at its default of 1,
        // which is text printing.
        String mode=new DB_META(this).Get_Mode_Printer();
        if(mode.equals("mode1")){
            MODE_Print=1;
        }

        else if(mode.equals("mode2")){
            MODE_Print=2;

        }
    }

    public void Ini_Lang(){
        ImageView prec=findViewById(R.id.prec);
        // Lang also drives printing. It selects the prefix from Unicode_Format_Map, and "ar"
        // right-aligns lines in image mode. Here it only mirrors the back arrow.
        Lang=new DB_META(getApplicationContext()).Get_Lang();

        if(Lang.equals("ar")){

            prec.setRotation(180);
        }
    }

    /**
     * Renders one ticket line as anti-aliased text on a white background at text size 26. Only the
     * two image-mode senders use it, to turn each position 1 or 2 entry into a picture.
     */
    private Bitmap getBitmap(String text) {
        Paint paint = new Paint();
        paint.setTextSize(26);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        paint.setAntiAlias(true);

        // The bitmap is the measured text width plus 80 px, and the measured text height (at
        // least 1 px). The text's top is drawn at y = 0, so the whole glyph box fits.
        Bitmap b=Bitmap.createBitmap(bounds.width()+80, Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        Canvas c=new Canvas(b);
        c.drawColor(Color.WHITE);
        // Worked example: if the text measures 200 by 24 px with bounds.top at -19, the bitmap is
        // 280 by 24 px. The baseline is drawn at y = 19, so the tallest glyph starts at row 0.
        c.drawText(text, 0, -bounds.top, paint);
        return b;
    }

    public void Clear_Focus_From_Auto_Complet(){

        AutoCompleteTextView actv=findViewById(R.id.actv);
        // Removing the focus fires the field's focus listener if Set_Auto_Complete has installed
        // one. That listener resolves the typed text to a supplier.
        actv.clearFocus();
    }

    /**
     * The View parameter is ignored. The method takes a View only so that it has the shape of a
     * click handler.
     */
    public void ClearFocus(View view){

        AutoCompleteTextView actv=findViewById(R.id.actv);
        actv.clearFocus();
    }

    /**
     * True shows the check icon once a supplier has been resolved. False restores the drop-down
     * arrow for an empty or unknown supplier.
     */
    public void Set_Drawable_Auto_Complet(boolean drawabe1){

        AutoCompleteTextView autoCompleteTextView=findViewById(R.id.actv);
        Drawable d =autoCompleteTextView.getContext().getResources().getDrawable(R.drawable.ic_drop_down);
        Drawable d2 =autoCompleteTextView.getContext().getResources().getDrawable(R.drawable.ic_check2);
        if(drawabe1){
            autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, d2, null);
        }
        else{
            autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        }
    }

    public void Click_prt1(){

        LinearLayout prt1 = findViewById(R.id.prt1);
        ImageView up1=findViewById(R.id.up1);

        // The arrow shows what a tap will do next: ic_up while the section is open, ic_down while
        // it is hidden.
        if(prt1.getVisibility()==View.VISIBLE){
            prt1.setVisibility(View.GONE);
            up1.setBackgroundResource(R.drawable.ic_down);
        }
        else{
            prt1.setVisibility(View.VISIBLE);
            up1.setBackgroundResource(R.drawable.ic_up);
        }
    }

    public void Click_prt3(){
        LinearLayout prt3 = findViewById(R.id.prt3);
        ImageView up3=findViewById(R.id.up3);

        if(prt3.getVisibility()==View.VISIBLE){
            prt3.setVisibility(View.GONE);
            up3.setBackgroundResource(R.drawable.ic_down);
        }
        else{
            prt3.setVisibility(View.VISIBLE);
            up3.setBackgroundResource(R.drawable.ic_up);
        }
    }

    public void show_datepicker(){
        // A fresh Calendar is made on each call. Before any date has been formatted the picker
        // opens on today; afterwards it opens on Ye/Mo/Jo, with Mo converted back to 0-based (Mo =
        // 3 gives Calendar month 2).
        myCalendar = Calendar.getInstance();

        if(date_chooser){
            int Jo_dat=Jo;
            int Mo_dat=Mo-1;
            int Ye_dat=Ye;
            myCalendar.set(Calendar.YEAR, Ye_dat);
            myCalendar.set(Calendar.MONTH, Mo_dat);
            myCalendar.set(Calendar.DAY_OF_MONTH, Jo_dat);
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker reports 0-based months, so Mo stores monthOfYear + 1. Picking January
                // (0) stores Mo = 1, and update_date_text then refreshes the field from these
                // fields.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Ye=year;
                Mo=monthOfYear+1;
                Jo=dayOfMonth;
                update_date_text();
            }
        };

        new DatePickerDialog(add_paiement_achat.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * Builds the text from Ye/Mo/Jo rather than from myCalendar, so it also works from
     * Ini_All_Data without the picker. Locale.US keeps the digits Latin in every app language. For
     * example, Jo = 5 and Mo = 3 give "05/03/" followed by the four-digit year.
     */
    private void update_date_text() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText inpute_date=findViewById(R.id.inpute_date);
        Calendar cal = Calendar.getInstance();
        int Mo_dat=Mo-1;
        cal.set(Calendar.YEAR, Ye);
        cal.set(Calendar.MONTH, Mo_dat);
        cal.set(Calendar.DAY_OF_MONTH, Jo);
        inpute_date.setText(sdf.format(cal.getTime()));
        date_chooser=true;
    }

    public void Ini_All_Data(){
        DB db=new DB(this);
        DB_META db_meta=new DB_META(this);
        // The supplier is reset before loading. A new payment then ends with an empty supplier
        // field, because Ini_Forn(0) finds nothing.
        ID_FORN=0;
        EditText inpute_nreception=findViewById(R.id.inpute_nreception);
        EditText inpute_mont=findViewById(R.id.inpute_mont);
        TextView txt_statut=findViewById(R.id.txt_statut);

        Calendar cal1 = Calendar.getInstance();

        if(ID_Paiement_Achat>0){
            cls_paiement paiement = db.Get_Paiement(ID_Paiement_Achat);

            // Status 1 unlocks the form and status 2 locks it. A missing row, or any other status,
            // leaves is_confirmer and the enabled state as they were.
            if(paiement!=null && paiement.getStatus()==1){
                txt_statut.setText(getString(R.string.bl_1));
                txt_statut.setBackground(getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);
                is_confirmer=false;
            }
            else if(paiement!=null && paiement.getStatus()==2){
                txt_statut.setText(getString(R.string.bl_2));
                txt_statut.setBackground(getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);
                is_confirmer=true;
            }


            // The stored values are copied into the shared fields that saving and printing read
            // later. If the row is missing, ID_FORN stays 0 and the date fields keep their
            // previous values.
            if(paiement!=null){
                ID_FORN=paiement.getId_pers();
                Id_Mode=paiement.getMode_paiement();
                inpute_nreception.setText(""+paiement.getNPaiement());
                // The amount gets two decimals in the English locale, and the replace call keeps
                // the decimal mark a dot. For example, 12.5 shows as "12.50", which parses back in
                // Add_This_Paiment_Achat.
                inpute_mont.setText(""+String.format(Locale.ENGLISH,"%.2f",paiement.getValeur()).replace(",","."));

                Ye=paiement.getY();
                Mo=paiement.getM();
                Jo=paiement.getJ();

            }
        }
        else{
            txt_statut.setText(getString(R.string.bl_1));
            txt_statut.setBackground(getDrawable(R.drawable.bac5));
            Set_UI_Enable(true);
            // New payment: the sequence number is looked up for this type in the current month and
            // year, and the next record ID is the current value for "order_operation" plus one.
            // Both are only held in memory until Add_This_Paiment_Achat inserts them.
            Calendar cal = Calendar.getInstance();
            ThisYear=cal.get(Calendar.YEAR);
            ThisMonth=cal.get(Calendar.MONTH)+1;
            NEXT_Numeration=db.Get_Next_Numeration_paiement(TYPE_PAIEMENT,ThisMonth,ThisYear);
            NEXT_ID_Paiement=db.Get_Next_Id("order_operation")+1;
            // Builds the suggested document number from the label of payment type 1. The user may
            // edit it before saving.
            inpute_nreception.setText(Coding_N_DOC(db.Get_Paiement_Type(TYPE_PAIEMENT).getLabel()));

            inpute_mont.setText(""+String.format(Locale.ENGLISH,"%.2f",zero).replace(",","."));

            // A new payment defaults to today's date, read from cal1.
            Ye=cal1.get(Calendar.YEAR);
            Mo=cal1.get(Calendar.MONTH)+1;
            Jo=cal1.get(Calendar.DAY_OF_MONTH);
        }

        // Both paths load the supplier list and the paper width, build the mode spinner around
        // Id_Mode, show the supplier for ID_FORN and write the date field.
        ALL_forn=db.Get_All_Fourn();
        TYPE_PRINT=db_meta.Get_Conf_Printer().getFormt();
        Ini_Sp_Mode_Paiement();
        Ini_Forn(ID_FORN);
        update_date_text();
    }

    /**
     * The document number is the type label, then the sequence number padded to at least two
     * digits, then "/" and the month padded to two digits, then "/" and the year. For example,
     * label L with sequence 7 in month 3 gives "L07/03/" followed by the year. Sequence 123 stays
     * "123" because values of 10 and above are not padded.
     */
    public String Coding_N_DOC(String T_paiement){
        String r=T_paiement;

        if(NEXT_Numeration<10){
            r+="0"+NEXT_Numeration;
        }
        else{
            r+=NEXT_Numeration;
        }

        if(ThisMonth<10){
            r+="/0"+ThisMonth;
        }
        else{
            r+="/"+ThisMonth;
        }
        r+="/"+ThisYear;
        return r;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing "fourn_selected" extra reads as 0, which clears the supplier field.
        if(requestCode==FOURNI_ACTIVITY &&resultCode==RESULT_OK){
            int fourn_selected = data.getIntExtra("fourn_selected",0);
            Ini_Forn(fourn_selected);
        }

        // After the Bluetooth enable or permission screens return RESULT_OK, printing restarts
        // from the top, and every check runs again.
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

        // Only the first permission result is checked. If the permission is granted, printing
        // restarts.
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }

    /**
     * Looks up the supplier by ID. If found, ID_FORN is set and the name shown with the check
     * icon. If not found, the field is cleared but ID_FORN is not changed here, so callers that
     * want it cleared set it to 0 first, as Ini_All_Data and SETE_FORN_INFO do. Either way the
     * field loses focus.
     */
    public void Ini_Forn(int ID_PERS){
        try{
            DB db=new DB(this);
            cls_fourn find=db.Get_Fourn(ID_PERS);
            if(find!=null){
                ID_FORN=ID_PERS;
                AutoCompleteTextView autoCompleteTextView=findViewById(R.id.actv);
                autoCompleteTextView.setText(find.getRs());
                Set_Drawable_Auto_Complet(true);
            }

            else{
                AutoCompleteTextView autoCompleteTextView=findViewById(R.id.actv);
                autoCompleteTextView.setText("");
                Set_Drawable_Auto_Complet(false);
            }

            Clear_Focus_From_Auto_Complet();

        }catch (Exception e){
            FancyToast.makeText(this,e.getMessage()+" - 4 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }
    }

    public void Set_Auto_Complete(){
        // The names array has the same order as ALL_forn. A selection is matched back to a
        // supplier by its name in SETE_FORN_INFO, not by its position.
        String[]tab=new String[ALL_forn.size()];
        for(int i=0;i<ALL_forn.size();i++){
            tab[i]= ALL_forn.get(i).getRs();
        }
        final AutoCompleteTextView autoComplete = findViewById(R.id.actv);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.custom_list_item,R.id.text_view_list_item,tab);

        autoComplete.setAdapter(adapter);
        autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                SETE_FORN_INFO(selectedItem);
            }
        });

        autoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The dropdown is shown on both focus gain and focus loss. When focus is lost, the
                // keyboard is hidden and the typed text is resolved, so free text that matches no
                // supplier clears the selection.
                autoComplete.showDropDown();
                if (!b) {
                    hideKeyboard(view);
                    String selectedItem =autoComplete.getText().toString();
                    SETE_FORN_INFO(selectedItem);
                }
            }
        });

        autoComplete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                autoComplete.showDropDown();
            }
        });
    }

    public void hideKeyboard(View view) {
        // Hides the soft keyboard attached to the given view's window.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The match is exact and case-sensitive on the supplier name. The loop does not stop at the
     * first hit, so with duplicate names the last one wins: matches at index 2 and 5 select index
     * 5. No match sets ID_FORN to 0 and clears the field.
     */
    public void SETE_FORN_INFO(String ID_P) {
        int i = -1;
        for (int j = 0; j < ALL_forn.size(); j++) {
            if(ALL_forn.get(j).getRs().equals(ID_P)){
                i=j;
            }

        }
        if (i != -1) {
            ID_FORN =  ALL_forn.get(i).getId();
            Ini_Forn(ID_FORN);

        } else {
            ID_FORN =0;
            Ini_Forn(ID_FORN);
        }
    }

    public void Add_This_Paiment_Achat(int position){
        EditText inpute_nreception=findViewById(R.id.inpute_nreception);
        EditText inpute_mont=findViewById(R.id.inpute_mont);

        // The document number is trimmed and upper-cased before the uniqueness check and before
        // storage, so "ab1 " and "AB1" count as the same number.
        String nbon=inpute_nreception.getText().toString().trim().toUpperCase();

        if(!nbon.equals("")){
            if(ID_FORN>0){
                // The current ID is passed with the number, so an existing payment can be saved
                // again under its own number. A clash with another payment shows paiement_alert8.
                if(!Existe_NBon(nbon,ID_Paiement_Achat)){
                    try{
                        DB db=new DB(this);
                        // Empty text or a comma decimal such as "12,5" makes parseDouble throw.
                        // The catch below shows the exception message and saves nothing.
                        double montant=Double.parseDouble(inpute_mont.getText().toString().trim());
                        // Only an amount of exactly 0 is refused. Any other value, negative ones
                        // included, is saved.
                        if(montant!=0){
                            cls_paiement cls_add=new cls_paiement(ID_Paiement_Achat,ID_FORN,0,Id_Caise,TYPE_PAIEMENT,Id_Mode,montant,Ye,Mo,Jo,position,nbon,0,0,0,"");

                            if(ID_Paiement_Achat>0){
                                // Updating an existing payment reloads its stored operation link
                                // and copies it into cls_add, so the update writes that link back
                                // instead of the value the constructor set.
                                int NID=db.Get_Paiement(ID_Paiement_Achat).getId_operation();
                                cls_add.setId_operation(NID);
                                db.Update_Paiement(cls_add);
                                if(position==1){
                                    FancyToast.makeText(add_paiement_achat.this,getString(R.string.paiment_a_alert),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                                }
                                else if(position==2){
                                    FancyToast.makeText(this,getString(R.string.paiment_a_alert9),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                                }
                            }
                            else{
                                // New payment, three writes in order. First an order_operation row
                                // with the reserved ID and 2. Then the payment under that same ID.
                                // Finally the numeration record, so the sequence number computed
                                // at load is used up for this type, month and year.
                                db.Insert_Operation_Order(new cls_order_operation(NEXT_ID_Paiement,2));
                                ID_Paiement_Achat=NEXT_ID_Paiement;
                                cls_add.setId(ID_Paiement_Achat);
                                db.Insert_Paiement_With_ID(cls_add);
                                db.Insert_Numeration_Paiement(new cls_numeration(0,TYPE_PAIEMENT,NEXT_Numeration,ThisYear,ThisMonth));
                                if(position==1){
                                    FancyToast.makeText(add_paiement_achat.this,getString(R.string.paiment_a_alert),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                                }
                                else if(position==2){
                                    FancyToast.makeText(this,getString(R.string.paiment_a_alert9),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                                }
                            }

                            // The screen is relaunched with the saved ID, so Ini_All_Data rebuilds
                            // the form from the stored row and applies the new status.
                            Intent intent_add = new Intent(add_paiement_achat.this, add_paiement_achat.class);
                            intent_add.putExtra("ID",ID_Paiement_Achat);
                            startActivity(intent_add);
                            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

                        }
                        else{
                            FancyToast.makeText(this,getString(R.string.paiement_zero),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                        }
                    }catch (Exception e){
                        FancyToast.makeText(add_paiement_achat.this,""+e.getMessage(),Toast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                    }
                }
                else{
                    FancyToast.makeText(this,getString(R.string.paiement_alert8),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                }
            }
            else{
                FancyToast.makeText(this,getString(R.string.achat_alert2),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }
        }
        else{
            FancyToast.makeText(this,getString(R.string.paiement_alert1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
        }
    }

    /**
     * Returns true when Get_Paiement_Unique_by_NBon returns a payment for this number and ID.
     */
    public boolean Existe_NBon(String N,int ID_E){
        DB db=new DB(this);
        cls_paiement find = db.Get_Paiement_Unique_by_NBon(N,ID_E);
        return find!=null;
    }

    /**
     * Returns an empty string when no currency is stored, so ticket lines end without a symbol.
     * The ticket builders call this several times per ticket, and each call opens its own DB.
     */
    public String Get_Devise_Symbol(){
        DB db = new DB(this);
        cls_devise devise = db.Get_Devise();
        if(devise!=null){
            return devise.getSymbol();
        }
        return "";
    }

    /**
     * Enables or disables the five inputs together. The print button, the menu and the section
     * toggles are not affected, so a confirmed payment can still be printed or reopened.
     */
    public void Set_UI_Enable(boolean is){

        EditText inpute_nreception=findViewById(R.id.inpute_nreception);
        EditText inpute_date=findViewById(R.id.inpute_date);
        EditText inpute_mont=findViewById(R.id.inpute_mont);
        Spinner mode_paiement=findViewById(R.id.mode_paiement);
        AutoCompleteTextView actv=findViewById(R.id.actv);

        inpute_nreception.setEnabled(is);
        inpute_nreception.setClickable(is);

        inpute_mont.setEnabled(is);
        inpute_mont.setClickable(is);

        inpute_date.setEnabled(is);
        inpute_date.setClickable(is);

        actv.setEnabled(is);
        actv.setClickable(is);

        mode_paiement.setEnabled(is);
        mode_paiement.setClickable(is);
    }

    public void Ini_Sp_Mode_Paiement(){

        List<String> categories = new ArrayList<String>();
        final Spinner mode_paiement = findViewById(R.id.mode_paiement);

        try{
            DB db=new DB(this);

            // Only the payment modes with ids 2, 3 and 4 are offered, in that order. The spinner
            // position equals the index in ALL_Mode_Paiement.
            ALL_Mode_Paiement=new ArrayList<>();
            ALL_Mode_Paiement.add(db.Get_Mode_Paiement(2));
            ALL_Mode_Paiement.add(db.Get_Mode_Paiement(3));
            ALL_Mode_Paiement.add(db.Get_Mode_Paiement(4));

            int position=0;
            // The stored mode is looked up to pick the spinner position. For example, Id_Mode = 3
            // selects position 1. If the lookup returns null (for example Id_Mode = 0 on a new
            // payment) the position is 0; if it returns a mode outside the list, the position also
            // stays 0.
            cls_cat_item2 find_mode=db.Get_Mode_Paiement(Id_Mode);
            for(int i=0;i<ALL_Mode_Paiement.size();i++)
            {
                categories.add(""+ALL_Mode_Paiement.get(i).getName());
                if(find_mode!=null)
                {
                    if(ALL_Mode_Paiement.get(i).getId()==find_mode.getId())
                    {
                        position=i;
                    }
                }
                else
                {
                    position=0;
                }
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.list_item2, categories);
            dataAdapter.setDropDownViewResource(R.layout.list_item_down);
            mode_paiement.setAdapter(dataAdapter);
            mode_paiement.setSelection(position);
            // A Spinner reports its initial selection once it is laid out. A new payment therefore
            // gets Id_Mode set to the first listed mode without the user touching it.
            mode_paiement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Id_Mode=ALL_Mode_Paiement.get(mode_paiement.getSelectedItemPosition()).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }catch (Exception e){
            FancyToast.makeText(this,e.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Text that fails to parse leaves the amount at 0, just like an empty form.
        double montant=0;
        EditText inpute_mont=findViewById(R.id.inpute_mont);
        try{
            montant=Double.parseDouble(inpute_mont.getText().toString().trim());
        }catch (Exception e){

        }

        // A confirmation is asked when a new form has a non-zero amount or when a stored payment
        // is still editable. Confirmed payments and untouched new forms leave at once.
        if((montant!=0 && !is_confirmer) || (ID_Paiement_Achat>0 && !is_confirmer )){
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
                            // Going back always opens List_paiement_achat and finishes this
                            // screen. The negative button just closes the dialog.
                            Intent list = new Intent(add_paiement_achat.this, List_paiement_achat.class);
                            startActivity(list.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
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
        }
        else{

            // Leaves without asking, the same way as the positive button above: the list opens
            // with CLEAR_TOP and this screen finishes.
            Intent list = new Intent(this, List_paiement_achat.class);
            startActivity(list.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            finish();
        }
    }

    /**
     * Does nothing if no progress dialog has been shown yet. Otherwise it dismisses the last one
     * created.
     */
    private void dismissProgressDialog() {
        if(alert_dialog!=null){
            alert_dialog.dismiss();
        }
    }

    /**
     * Only "fr" and "ar" have entries. The image-mode ticket builders prepend the value for the
     * current Lang to their text.
     */
    public void Ini_Unicode_Format() {
        Unicode_Format_Map = new HashMap<>();
        Unicode_Format_Map.put("fr", "\u202A");
        Unicode_Format_Map.put("ar", "\u202B");
    }

    /**
     * The dialog cannot be cancelled, so it stays until a print thread posts a message to handler.
     * Its reference is kept in alert_dialog for that purpose.
     */
    public void Show_Progress(String msg){
        // Create a AlertDialog Builder.
        AlertDialog.Builder alertDialog_builder = new AlertDialog.Builder(this);
        alertDialog_builder.setCancelable(false);
        LayoutInflater factory = LayoutInflater.from(this);
        final View view3=factory.inflate(R.layout.layout_loading_dialog,null);
        TextView txt=view3.findViewById(R.id.txt);
        txt.setText(msg);
        alertDialog_builder.setView(view3);
        alert_dialog = alertDialog_builder.create();
        alert_dialog.show();
    }

    /**
     * Builds the text-mode ticket for 80 mm paper in the library's markup: [C] and [L] set
     * alignment, and font size='tall' enlarges a line. It reads the stored payment, the supplier,
     * the company info and the on-screen document number, and it expects the stored row to exist,
     * which Print_This_BL checks before any builder runs. The separators are longer than in
     * GET_BILL_56 to fill the wider line set in Send_Print_80.
     */
    public String GET_BILL_80(){
        String content="";
        DB db=new DB(this);
        DB_META db_meta=new DB_META(this);
        EditText inpute_nreception=findViewById(R.id.inpute_nreception);

        cls_paiement paiement=db.Get_Paiement(ID_Paiement_Achat);
        cls_operation operation=db.Get_Operation_Depot(paiement.getId_operation());

        String nb="";

        // The linked operation's number is printed only on confirmed tickets. It falls back to " /
        // " when the payment has no linked operation.
        if(operation!=null){
            nb=operation.getNBon();
        }
        else{
            nb=" / ";
        }

        cls_fourn fourn=db.Get_Fourn(ID_FORN);
        cls_info_company in=db_meta.Get_Info_Company();
        content="[C] <font size='tall'>"+in.getName()+"</font> \n";
        content+="[C]===============================================\n";
        content+="[L]"+getString(R.string.operation)+getString(R.string.caisse_info158)+" \n";
        content+="[L]"+getString(R.string.forn)+" "+fourn.getRs()+"\n";
        content+="[L]"+getString(R.string.txt_nbl)+ inpute_nreception.getText().toString().trim()+" \n";
        content+="[L]"+getString(R.string.date)+Get_Date_Text()+" \n";
        content+="[L]"+getString(R.string.info_phone1)+" : "+in.getMobile1()+"  \n";
        content+="[L]"+getString(R.string.info_phone2)+" : "+in.getMobile2()+"  \n";
        content+="\n";
        content+="[L]-----------------------------------------------\n";
        // The amount uses the English locale so the decimal mark is always a dot, then the
        // currency symbol, which may be empty.
        content+="[C] <font size='tall'>"+getString(R.string.caisse_info7)+" "+String.format(Locale.ENGLISH,"%.2f",paiement.getValeur())+" "+Get_Devise_Symbol()+"</font> \n";
        content+= "\n";

        if(is_confirmer){
            // Confirmed tickets show the supplier balance before this payment, as returned for its
            // date and ID, and that balance plus this amount. For example, a balance before of
            // 150.00 and an amount of 40.00 print 150.00 then 190.00.
            double solde_befor=db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Paiement_Achat,Ye,Mo,Jo);
            double solde_after=solde_befor+paiement.getValeur();

            content+="[L]"+getString(R.string.paiement444)+"  "+ nb +"\n";
            content+="\n";
            content+="[L]"+getString(R.string.info_solde6)+"   "+ String.format(Locale.ENGLISH,"%.2f",solde_befor)+" "+Get_Devise_Symbol()+"\n";
            content+="[L]"+getString(R.string.info_solde4)+"   "+ String.format(Locale.ENGLISH,"%.2f",solde_after)+" "+Get_Devise_Symbol()+"\n";
            content+="\n";
        }

        content+="[L]-----------------------------------------------\n";

        if(in.getAdr_ok()==1){
            content+="[C]"+in.getAdr()+"\n";
        }

        if(in.getFooter_ok()==1){
            content+="[C]"+in.getFooter()+"\n";
        }

        // The closing separator is added only when an address or a footer line was printed, so the
        // separators are not doubled when both are off.
        if(in.getAdr_ok()==1 || in.getFooter_ok()==1){
            content+="[L]-----------------------------------------------\n";
        }

        content+="[C]"+getString(R.string.devoloper_par)+"\n";
        content+="[C]"+getString(R.string.devoloper_par3)+getString(R.string.devoloper_par4)+"\n";
        content+="[L]-----------------------------------------------\n";
        content+= "\n\n ";
        return content;
    }

    /**
     * Same layout and data as GET_BILL_80, with separators sized for the narrower 56 mm line set
     * in Send_Print_56. Here the supplier label is joined to the name without a space.
     */
    public String GET_BILL_56(){
        String content="";
        DB db=new DB(this);
        DB_META db_meta=new DB_META(this);
        EditText inpute_nreception=findViewById(R.id.inpute_nreception);

        cls_paiement paiement=db.Get_Paiement(ID_Paiement_Achat);
        cls_operation operation=db.Get_Operation_Depot(paiement.getId_operation());
        String nb="";

        if(operation!=null){
            nb=operation.getNBon();
        }
        else{
            nb=" / ";
        }

        cls_fourn fourn=db.Get_Fourn(ID_FORN);
        cls_info_company in=db_meta.Get_Info_Company();
        content="[C] <font size='tall'>"+in.getName()+"</font> \n";
        content+="[C]===============================\n";
        content+="[L]"+getString(R.string.operation)+getString(R.string.caisse_info158)+" \n";
        content+="[L]"+getString(R.string.forn)+fourn.getRs()+"\n";
        content+="[L]"+getString(R.string.txt_nbl)+ inpute_nreception.getText().toString().trim()+" \n";
        content+="[L]"+getString(R.string.date)+Get_Date_Text()+" \n";
        content+="[L]"+getString(R.string.info_phone1)+" : "+in.getMobile1()+"  \n";
        content+="[L]"+getString(R.string.info_phone2)+" : "+in.getMobile2()+"  \n";
        content+="\n";
        content+="[L]-------------------------------\n";
        content+="[C] <font size='tall'>"+getString(R.string.caisse_info7)+" "+String.format(Locale.ENGLISH,"%.2f",paiement.getValeur())+" "+Get_Devise_Symbol()+"</font> \n";
        content+= "\n";

        if(is_confirmer){
            double solde_befor=db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Paiement_Achat,Ye,Mo,Jo);
            double solde_after=solde_befor+paiement.getValeur();

            content+="[L]"+getString(R.string.paiement444)+"  "+ nb +"\n";
            content+="\n";
            content+="[L]"+getString(R.string.info_solde6)+"   "+ String.format(Locale.ENGLISH,"%.2f",solde_befor)+" "+Get_Devise_Symbol()+"\n";
            content+="[L]"+getString(R.string.info_solde4)+"   "+ String.format(Locale.ENGLISH,"%.2f",solde_after)+" "+Get_Devise_Symbol()+"\n";
            content+="\n";
        }

        content+="[L]-------------------------------\n";

        if(in.getAdr_ok()==1){
            content+="[C]"+in.getAdr()+"\n";
        }

        if(in.getFooter_ok()==1){
            content+="[C]"+in.getFooter()+"\n";
        }

        if(in.getAdr_ok()==1 || in.getFooter_ok()==1){
            content+="[L]-------------------------------\n";
        }

        content+="[C]"+getString(R.string.devoloper_par)+"\n";
        content+="[C]"+getString(R.string.devoloper_par3)+getString(R.string.devoloper_par4)+"\n";
        content+="[L]-------------------------------\n";
        content+= "\n\n ";
        return content;
    }

    /**
     * Builds the 80 mm ticket as a list of entries for image mode. The image senders read the
     * position code: 1 is a text line drawn as a picture, left-aligned or right-aligned for "ar";
     * 2 is a centred picture; 3 is raw text, used here for separators. Compared with text mode,
     * the supplier comes before the operation line.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array(){
        ArrayList<cls_obj_print>all_array=new ArrayList<cls_obj_print>();
        DB db=new DB(this);
        DB_META db_meta=new DB_META(this);
        EditText inpute_nreception=findViewById(R.id.inpute_nreception);

        cls_paiement paiement=db.Get_Paiement(ID_Paiement_Achat);
        cls_operation operation=db.Get_Operation_Depot(paiement.getId_operation());

        String nb="";

        if(operation!=null){
            nb=operation.getNBon();
        }
        else{
            nb=" / ";
        }

        cls_fourn fourn=db.Get_Fourn(ID_FORN);
        cls_info_company in=db_meta.Get_Info_Company();

        all_array.add(new cls_obj_print(2,""+in.getName()));

        all_array.add(new cls_obj_print(3,"==============================================="));

        // The Unicode_Format_Map prefix is put before the label and again before values such as
        // the phone numbers. Each part of the line then gets the same prefix for Lang before
        // getBitmap draws it.
        all_array.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.forn)+fourn.getRs()));
        all_array.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.caisse_info158)));

        all_array.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+ inpute_nreception.getText().toString().trim()));
        all_array.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date)+Get_Date_Text()));
        all_array.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+in.getMobile1()));
        all_array.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+in.getMobile2()));

        all_array.add(new cls_obj_print(3,"----------------------------------------------"));

        // The amount line is centred and has no prefix, like the company name above it.
        all_array.add(new cls_obj_print(2,getString(R.string.caisse_info7)+" "+String.format(Locale.ENGLISH,"%.2f",paiement.getValeur())+" "+Get_Devise_Symbol()));
        all_array.add(new cls_obj_print(3,"----------------------------------------------"));

        if(is_confirmer){
            double solde_befor=db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Paiement_Achat,Ye,Mo,Jo);
            double solde_after=solde_befor+paiement.getValeur();

            // Only confirmed tickets get these three centred lines: the linked operation number,
            // the balance before and the balance after, computed as in the text builders.
            all_array.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.paiement444)+"  "+Unicode_Format_Map.get(Lang)+nb));
            all_array.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",solde_befor)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            all_array.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",solde_after)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
        }

        all_array.add(new cls_obj_print(3,"----------------------------------------------"));

        if(in.getAdr_ok()==1){
            all_array.add(new cls_obj_print(2,in.getAdr()));
        }

        if(in.getFooter_ok()==1){
            all_array.add(new cls_obj_print(2,in.getFooter()));
        }

        if(in.getAdr_ok()==1 || in.getFooter_ok()==1){
            all_array.add(new cls_obj_print(3,"----------------------------------------------"));
        }

        // The two credit strings are joined with a prefix before each part and printed as one
        // centred picture, after the plain credit line.
        String ce=Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);
        all_array.add(new cls_obj_print(2,getString(R.string.devoloper_par)));
        all_array.add(new cls_obj_print(2,ce));
        all_array.add(new cls_obj_print(3,"----------------------------------------------"));

        return all_array;
    }

    /**
     * Same entries as GET_BILL_80_Array, with separators shortened for the 56 mm line set in
     * Send_Print_Img56.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array(){
        ArrayList<cls_obj_print>all_array=new ArrayList<cls_obj_print>();
        DB db=new DB(this);
        DB_META db_meta=new DB_META(this);
        EditText inpute_nreception=findViewById(R.id.inpute_nreception);

        cls_paiement paiement=db.Get_Paiement(ID_Paiement_Achat);
        cls_operation operation=db.Get_Operation_Depot(paiement.getId_operation());

        String nb="";

        if(operation!=null){
            nb=operation.getNBon();
        }
        else{
            nb=" / ";
        }

        cls_fourn fourn=db.Get_Fourn(ID_FORN);
        cls_info_company in=db_meta.Get_Info_Company();

        all_array.add(new cls_obj_print(2,""+in.getName()));

        all_array.add(new cls_obj_print(3,"==============================="));

        all_array.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.forn)+fourn.getRs()));
        all_array.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.caisse_info158)));

        all_array.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+ inpute_nreception.getText().toString().trim()));
        all_array.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date)+Get_Date_Text()));
        all_array.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+in.getMobile1()));
        all_array.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+in.getMobile2()));

        all_array.add(new cls_obj_print(3,"------------------------------"));

        all_array.add(new cls_obj_print(2,getString(R.string.caisse_info7)+" "+String.format(Locale.ENGLISH,"%.2f",paiement.getValeur())+" "+Get_Devise_Symbol()));
        all_array.add(new cls_obj_print(3,"------------------------------"));

        if(is_confirmer){
            double solde_befor=db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Paiement_Achat,Ye,Mo,Jo);
            double solde_after=solde_befor+paiement.getValeur();

            all_array.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.paiement444)+"  "+Unicode_Format_Map.get(Lang)+nb));
            all_array.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",solde_befor)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            all_array.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",solde_after)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
        }

        all_array.add(new cls_obj_print(3,"------------------------------"));

        if(in.getAdr_ok()==1){
            all_array.add(new cls_obj_print(2,in.getAdr()));
        }

        if(in.getFooter_ok()==1){
            all_array.add(new cls_obj_print(2,in.getFooter()));
        }

        if(in.getAdr_ok()==1 || in.getFooter_ok()==1){
            all_array.add(new cls_obj_print(3,"------------------------------"));
        }

        String ce=Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);
        all_array.add(new cls_obj_print(2,getString(R.string.devoloper_par)));
        all_array.add(new cls_obj_print(2,ce));
        all_array.add(new cls_obj_print(3,"------------------------------"));

        return all_array;
    }

    public void Send_Print_80(final BluetoothAdapter mBluetoothAdapter,String T){

        // The device is looked up from the given address, and the progress dialog is shown on the
        // calling thread before the work moves to a new thread.
        BluetoothDevice remote_device_bluetooth = mBluetoothAdapter.getRemoteDevice(T);
        final BluetoothConnection connection = new BluetoothConnection(remote_device_bluetooth);
        Show_Progress(""+getString(R.string.msg_printing));

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    try {
                        // The charset name and code-page number go to the library encoder. The
                        // printer is set to 203 dpi, 80 mm paper and 47 characters per line.
                        // GET_BILL_80 is built on this worker thread.
                        EscPosCharsetEncoding escPosCharsetEncoding= new EscPosCharsetEncoding("ISO-8859-6", 3);
                        EscPosPrinter  printer = new EscPosPrinter(connection, 203, 80f, 47,escPosCharsetEncoding);
                        printer.printFormattedText(GET_BILL_80());
                        handler.sendEmptyMessage(1);
                        connection.disconnect();
                    }catch (Exception e){
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }
                else{
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * Same flow as Send_Print_80, but for 56 mm paper at 31 characters per line, with its own
     * charset name, printing GET_BILL_56.
     */
    public void Send_Print_56(final BluetoothAdapter mBluetoothAdapter,String T){

        BluetoothDevice remote_device_bluetooth = mBluetoothAdapter.getRemoteDevice(T);
        final BluetoothConnection connection = new BluetoothConnection(remote_device_bluetooth);

        Show_Progress(""+getString(R.string.msg_printing));

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    try {
                        EscPosCharsetEncoding escPosCharsetEncoding= new EscPosCharsetEncoding("IBM-420", 3);
                        EscPosPrinter  printer = new EscPosPrinter(connection, 203, 56f, 31,escPosCharsetEncoding);
                        printer.printFormattedText(GET_BILL_56());
                        handler.sendEmptyMessage(1);
                        connection.disconnect();
                    }catch (Exception e){
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }
                else{
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * Prints the 80 mm entry list in image mode. No charset is given, because every entry except
     * the raw position 3 separators becomes a bitmap through getBitmap. Entries with any other
     * position code are skipped. The whole ticket is built into one string, then printed in one
     * call.
     */
    public void Send_Print_Img88(final BluetoothAdapter mBluetoothAdapter,String T,ArrayList<cls_obj_print> tmp_split){

        BluetoothDevice remote_device_bluetooth = mBluetoothAdapter.getRemoteDevice(T);
        final BluetoothConnection connection = new BluetoothConnection(remote_device_bluetooth);

        Show_Progress(""+getString(R.string.msg_printing));

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    try {
                        // The printer is created before the loop because bitmapToHexadecimalString
                        // takes it as an argument when it converts each bitmap.
                        EscPosPrinter  printer = new EscPosPrinter(connection, 203, 80f, 47);
                        String content="";


                        for(int i=0;i<tmp_split.size();i++){
                            if(tmp_split.get(i).getPosition()==1) {
                                // Arabic puts these lines on the right edge, while every other
                                // language puts them on the left. Position 2 entries are centred
                                // in every language.
                                if (Lang.equals("ar")) {
                                    content += "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmp_split.get(i).getContent())) + "</img>\n";
                                } else {
                                    content += "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmp_split.get(i).getContent())) + "</img>\n";
                                }
                            }
                            else if(tmp_split.get(i).getPosition()==2){
                                content+="[C]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmp_split.get(i).getContent()))+"</img>\n";
                            }
                            else if(tmp_split.get(i).getPosition()==3) {
                                if (Lang.equals("ar")) {
                                    content += "[R]" + tmp_split.get(i).getContent() + "\n";
                                } else {
                                    content += "[L]" + tmp_split.get(i).getContent() + "\n";
                                }
                            }

                        }
                        printer.printFormattedText(content);
                        handler.sendEmptyMessage(1);
                        // On success the printer is disconnected after message 1 has been posted.
                        printer.disconnectPrinter();
                    }catch (Exception e){
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }
                else{
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * Same as Send_Print_Img88, but for 56 mm paper at 31 characters per line. As there, the
     * printer is disconnected only after message 1 has been posted.
     */
    public void Send_Print_Img56(final BluetoothAdapter mBluetoothAdapter,String T,ArrayList<cls_obj_print> tmp_split){

        BluetoothDevice remote_device_bluetooth = mBluetoothAdapter.getRemoteDevice(T);
        final BluetoothConnection connection = new BluetoothConnection(remote_device_bluetooth);

        Show_Progress(""+getString(R.string.msg_printing));

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    try {
                        EscPosPrinter  printer = new EscPosPrinter(connection, 203, 56f, 31);
                        String content="";

                        for(int i=0;i<tmp_split.size();i++){
                            if(tmp_split.get(i).getPosition()==1) {
                                if (Lang.equals("ar")) {
                                    content += "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmp_split.get(i).getContent())) + "</img>\n";
                                } else {
                                    content += "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmp_split.get(i).getContent())) + "</img>\n";
                                }
                            }
                            else if(tmp_split.get(i).getPosition()==2){
                                content+="[C]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmp_split.get(i).getContent()))+"</img>\n";
                            }
                            else if(tmp_split.get(i).getPosition()==3) {
                                if (Lang.equals("ar")) {
                                    content += "[R]" + tmp_split.get(i).getContent() + "\n";
                                } else {
                                    content += "[L]" + tmp_split.get(i).getContent() + "\n";
                                }
                            }
                        }
                        printer.printFormattedText(content);
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    }catch (Exception e){
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }
                else{
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    public void Do_Print_80(ArrayList<cls_obj_print>tmp_split){
        // The printer configuration is read first, and its stored address decides between printing
        // at once and opening the picker. The entry list is used only in image mode.
        cls_printer device =  new DB_META(this).Get_Conf_Printer();
        try {
            // If the BLUETOOTH permission is missing, it is requested and the method ends.
            // onRequestPermissionsResult restarts printing when the permission is granted.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (mBluetoothAdapter != null) {
                    // A disabled adapter leads to the system enable screen. A RESULT_OK under
                    // ENABLE_BLUETOOTH restarts printing from onActivityResult.
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBT, ENABLE_BLUETOOTH);
                    } else {
                        // An empty stored address opens the picker of paired devices with width
                        // 80, and the chosen row prints right away.
                        if(!device.getMac().equals("")){
                            if(MODE_Print==1){
                                Send_Print_80(mBluetoothAdapter,device.getMac());
                            }
                            else{
                                Send_Print_Img88(mBluetoothAdapter,device.getMac(),tmp_split);
                            }
                        }
                        else{
                            Show_Filter_BT(mBluetoothAdapter,80);
                        }
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            Toast.makeText(this,"Ert : "+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    public void Do_Print_56(ArrayList<cls_obj_print>tmp_split){
        // Same flow as Do_Print_80, for the 56 mm layout and picker width 56.
        cls_printer device =  new DB_META(this).Get_Conf_Printer();

        try{
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBT, ENABLE_BLUETOOTH);

                    } else {
                        if(!device.getMac().equals("")){
                            if(MODE_Print==1){
                                Send_Print_56(mBluetoothAdapter,device.getMac());
                            }
                            else{
                                Send_Print_Img56(mBluetoothAdapter,device.getMac(),tmp_split);
                            }
                        }
                        else{
                            Show_Filter_BT(mBluetoothAdapter,56);
                        }
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            Toast.makeText(this,"Ert : "+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    public void Print_This_BL(){

        // Printing needs a stored payment. An unsaved form only gets a warning.
        if(new DB(this).Get_Paiement(ID_Paiement_Achat)==null){
            FancyToast.makeText(this,getString(R.string.paiment_a_code5),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
            return;
        }
        // The entry list is built before dispatch, even in text mode where the senders build their
        // own text. A TYPE_PRINT other than 1 or 2 prints nothing.
        if(TYPE_PRINT==1)
        {
            Do_Print_80(GET_BILL_80_Array());
        }
        else if(TYPE_PRINT==2)
        {
            Do_Print_56(GET_BILL_56_Array());
        }
    }

    /**
     * Rebuilds ALL_DEVICE from the default adapter's bonded (paired) devices only. Each becomes a
     * cls_printer with its name, its address and 1. No paired devices gives a warning and an empty
     * list. Any exception is shown as a toast.
     */
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter){
        try{
            ALL_DEVICE=new ArrayList<>();
            final BluetoothAdapter bluetooth= BluetoothAdapter.getDefaultAdapter();
            // From Android 12, without BLUETOOTH_CONNECT only the request is made, so ALL_DEVICE
            // stays empty and the picker opens with no entries.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT},33);
            }
            else{

                Set<BluetoothDevice> pairedDevices = bluetooth.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    // There are paired devices. Get the name and address of each paired device.

                    for (BluetoothDevice  device: pairedDevices) {
                        cls_printer printer=new cls_printer(device.getName(),device.getAddress(),1);
                        ALL_DEVICE.add(printer);
                    }
                }
                else{

                    FancyToast.makeText(this,getString(R.string.null_device),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            }
        }
        catch (Exception e){

            FancyToast.makeText(this,""+e.getMessage(),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
        }
    }

    /**
     * Builds the picker dialog of paired printers. PRINT_TYPE (80 or 56) is handed to the row
     * adapter, which dispatches on it when a row is tapped.
     */
    public void Show_Filter_BT(final BluetoothAdapter mBluetoothAdapter,int PRINT_TYPE) {
        LayoutInflater li = LayoutInflater.from(this);
        //getting the view
        View inflated_layout = li.inflate(R.layout.alert_choix_bt, null);
        LayoutInflater inflater2 = LayoutInflater.from(this);
        View view2=inflater2.inflate(R.layout.view_tit, null);

        ALL_DEVICE=new ArrayList<>();
        Get_All_Device(mBluetoothAdapter);

        TextView txt_tit=view2.findViewById(R.id.txt_tit);
        ImageView icon_tit=view2.findViewById(R.id.icon_tit);
        ListView lv=inflated_layout.findViewById(R.id.list_person);

        icon_tit.setBackground(getDrawable(R.drawable.ic_printer3));
        txt_tit.setText(getString(R.string.select_printer2));

        Listresource_BT ada8= null;

        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        alertDialog.setView(inflated_layout);
        alertDialog.setCustomTitle(view2);

        // The adapter is set only when devices were found. Otherwise the dialog opens with an
        // empty list and only the cancel button.
        if(ALL_DEVICE.size()>0){
            ada8 = new Listresource_BT(add_paiement_achat.this,ALL_DEVICE,mBluetoothAdapter,PRINT_TYPE);
            lv.setAdapter(ada8);
        }

        alertDialog.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // The dialog is kept in a field so that a tap on a row can dismiss it before printing.
        dialog_select_printer=alertDialog.create();
        dialog_select_printer.show();
    }

    /**
     * Formats Ye/Mo/Jo like update_date_text but returns the text without touching the field. The
     * tickets print this value rather than reading the date field.
     */
    public String Get_Date_Text(){
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText inpute_date=findViewById(R.id.inpute_date);
        Calendar cal = Calendar.getInstance();
        int Mo_dat=Mo-1;
        cal.set(Calendar.YEAR, Ye);
        cal.set(Calendar.MONTH, Mo_dat);
        cal.set(Calendar.DAY_OF_MONTH, Jo);
        return sdf.format(cal.getTime());
    }

    /**
     * Row adapter for the printer picker. It shows each paired device's name and address, and a
     * tap prints to that address with the width given by Print_Size.
     */
    class Listresource_BT extends BaseAdapter {

        Context contx;
        ArrayList<cls_printer> lstp;
        BluetoothAdapter This_mBluetoothAdapter;
        int Print_Size=0;

        public Listresource_BT(Context c, ArrayList<cls_printer> lstp,BluetoothAdapter mBluetoothAdapter,int PRINT_TYPE ){
            this.contx = c;
            this.lstp = lstp;
            this.This_mBluetoothAdapter= mBluetoothAdapter;
            this.Print_Size=PRINT_TYPE;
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
        public View getView(int i, View v, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view v is ignored.
            final View myView = getLayoutInflater().inflate(R.layout.item_printer2, viewGroup, false);

            TextView txt_name = myView.findViewById(R.id.txt_name);
            TextView txt_mac = myView.findViewById(R.id.txt_mac);

            final cls_printer temp = lstp.get(i);
            myView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // After dismissing the picker, the tap dispatches on width (80 or 56) and
                    // MODE_Print. In image mode the entry list is rebuilt from the current payment
                    // at tap time. The chosen address is used only for this print and is not
                    // stored.
                    if(dialog_select_printer!=null){
                        dialog_select_printer.dismiss();
                        if(Print_Size==80){
                            if(MODE_Print==1){
                                Send_Print_80(This_mBluetoothAdapter,temp.getMac());
                            }
                            else{
                                Send_Print_Img88(This_mBluetoothAdapter,temp.getMac(),GET_BILL_80_Array());
                            }
                        }
                        else if(Print_Size==56){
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

            return myView;
        }
    }

}
