/*
 * Drives a screen that creates, edits, confirms and prints one payment record of type
 * TYPE_PAIEMENT for a client, opened for a new record or for an existing id passed in the intent.
 * onCreate reads the extras, wires the buttons and then loads language, printer mode and form
 * data, in that order. Saving goes through Add_This_Paiment_Remb, which writes the record and
 * reopens the activity on its id, so the status (1 editable, 2 locked) is always reloaded from
 * storage. Printing runs Print_This_BL, then Do_Print_80 or Do_Print_56 (permission, adapter and
 * printer choice), then a Send_Print_* worker thread that reports back through handler. The form
 * state lives in fields shared by every callback.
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
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_info_company;
import com.welmelin.distribybasic.model.cls_numeration;
import com.welmelin.distribybasic.model.cls_obj_print;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.welmelin.distribybasic.model.cls_paiement;
import com.welmelin.distribybasic.model.cls_printer;
import com.welmelin.distribybasic.model.cls_tourneer;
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
 * Every listener and helper reads and writes the fields below, so the form state is held here
 * rather than passed between methods.
 */
public class add_remboursement_vente extends Activity {

    /**
     * Filled by Ini_All_Data and searched by exact name in SETE_FORN_INFO; the positions line up
     * with the name array that Set_Auto_Complete builds.
     */
    ArrayList<cls_client> ALL_CLIENT;
    /**
     * ID_Paiement_Remb is 0 for a record not yet saved and is set to the new id after the first
     * insert, so later saves update. ID_Tour is stored in the record and set only for type 1
     * screens. date_chooser becomes true once update_date_text has run. is_confirmer is true only
     * when the loaded record has status 2, and it blocks editing and saving.
     */
    int ID_Paiement_Remb=0;int ID_Tour=0;boolean date_chooser=false;boolean is_confirmer=false;
    /**
     * Computed only on the new-record path of Ini_All_Data, so they describe the moment the screen
     * opened. Coding_N_DOC and the insert path of Add_This_Paiment_Remb use them. ThisMonth is
     * 1-based.
     */
    Calendar myCalendar;int NEXT_Numeration=0;int NEXT_ID_Paiement=0;int ThisYear;int ThisMonth;
    /**
     * TYPE_PAIEMENT and Id_Caise are written into every saved record. CLIENTS_ACTIVITY is the
     * request code for the client chooser. TYPE_PRINT picks the receipt width (1 means 80, 2 means
     * 56) and is read from the printer config. MODE_Print 1 sends formatted text, and any other
     * value sends image lines.
     */
    ArrayList<cls_cat_item2> ALL_Mode_Paiement;int TYPE_PAIEMENT=4;int Id_Caise=1;int CLIENTS_ACTIVITY=2;int TYPE_PRINT=1;int MODE_Print=1;
    /**
     * alert_dialog holds the current progress dialog that handler closes. dialog_select_printer
     * holds the printer chooser so that a row click can close it.
     */
    AlertDialog alert_dialog =null;AlertDialog dialog_select_printer =null;
    /**
     * Ye, Mo and Jo hold the chosen year, 1-based month and day. Id_Mode follows the spinner
     * selection. ID_CLIENT of 0 means no client is chosen. Remb_type comes from the extras, and 1
     * ties the screen to the client sheet and the current tour.
     */
    int Ye=0;int Mo=0;int Jo=0;double zero=0.0;int Id_Mode=0;int ID_CLIENT=0;int Remb_type=0;
    /**
     * ALL_DEVICE is rebuilt every time the printer chooser opens. Unicode_Format_Map maps a Lang
     * value to the direction mark put in front of image receipt lines.
     */
    ArrayList<cls_printer> ALL_DEVICE=new ArrayList<>();HashMap<String ,String> Unicode_Format_Map=new HashMap<>();
    /**
     * The two request codes route Bluetooth results back into Print_This_BL. Lang stays "fr" until
     * Ini_Lang replaces it with the stored language.
     */
    private int ENABLE_BLUETOOTH = 4;private int PERMISSION_BLUETOOTH = 5;String Lang="fr";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remboursement_vente);

        // Without extras every id stays 0, which Ini_All_Data treats as a new record with no
        // client chosen.
        Bundle extras =getIntent().getExtras();
        if(extras!=null){
            ID_Paiement_Remb=extras.getInt("ID");
            ID_CLIENT=extras.getInt("id_client");
            Remb_type=extras.getInt("type");
            // A type 1 screen attaches the record to the tour returned by Get_Courant_Tourneer.
            // ID_Tour stays 0 when no tour is returned.
            if(Remb_type==1){
                DB db=new DB(this);
               cls_tourneer t= db.Get_Courant_Tourneer();
               if(t!=null){
                   ID_Tour=t.getId();
               }
            }
        }

        ImageView prec=findViewById(R.id.prec);ImageView ok_op=findViewById(R.id.ok_op);ImageView up1=findViewById(R.id.up1);
        EditText date=findViewById(R.id.inpute_date);ImageView up3=findViewById(R.id.up3);
        ImageView print=findViewById(R.id.print);
        LinearLayout prt1=findViewById(R.id.head1);LinearLayout prt3=findViewById(R.id.head3);
        AutoCompleteTextView actv=findViewById(R.id.actv);

        // Printing needs both a client and a record that already exists in storage, because the
        // receipt builders reload the payment by ID_Paiement_Remb. An unsaved form with a client
        // gets the paiment_r_code5 warning, and a form without a client gets vente_alert2.
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ID_CLIENT>0 && new DB(add_remboursement_vente.this).Get_Paiement(ID_Paiement_Remb)!=null) {
                    Print_This_BL();
                }else if(ID_CLIENT>0){
                    FancyToast.makeText(add_remboursement_vente.this,getString(R.string.paiment_r_code5),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }else{
                    FancyToast.makeText(add_remboursement_vente.this,getString(R.string.vente_alert2),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            }
        });
        // The client chooser reports back through onActivityResult with CLIENTS_ACTIVITY.
        // Confirmed records refuse to open it.
        actv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_confirmer==false){
                    Intent intent_orders=new Intent(add_remboursement_vente.this, choose_client.class);
                    startActivityForResult(intent_orders,CLIENTS_ACTIVITY);overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                }else{
                    FancyToast.makeText(add_remboursement_vente.this,getString(R.string.vente_code6),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            }
        });
        // The arrow and its header both call the same toggle, so either one opens or closes the
        // section.
        up1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Click_prt1();
            }
        });
        up3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Click_prt3();
            }
        });
        prt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Click_prt1();
            }
        });
        prt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Click_prt3();
            }
        });
        prec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Builds the popup on every tap. Items are matched by comparing their titles with the op1,
        // op2 and op3 strings, so the menu titles must stay equal to those strings.
        ok_op.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try{
                    PopupMenu p=new PopupMenu(add_remboursement_vente.this,ok_op);
                    p.getMenuInflater().inflate(R.menu.poupup_menu,p.getMenu());
                    p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // op1 saves with status 1 and keeps the record editable. op2 saves
                            // with status 2, which locks the record once the screen reopens.
                            if(item.getTitle().equals(getString(R.string.op1))){
                                if(is_confirmer==false) {
                                    Add_This_Paiment_Remb(1);
                                }else{
                                    FancyToast.makeText(add_remboursement_vente.this,getString(R.string.paiment_r_code3),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                                }

                            }
                            if(item.getTitle().equals(getString(R.string.op2))){
                                if(is_confirmer==false) {
                                    Add_This_Paiment_Remb(2);
                                }else{
                                    FancyToast.makeText(add_remboursement_vente.this,getString(R.string.paiment_r_code3),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                                }

                            }
                            // op3 applies only to a confirmed, stored record. It sets status 1
                            // directly in storage, without reading the form, and then reopens the
                            // screen so it loads as editable.
                            if(item.getTitle().equals(getString(R.string.op3))){
                                if(is_confirmer==true) {
                                    if(ID_Paiement_Remb>0){
                                        DB db=new DB(add_remboursement_vente.this);
                                        db.Update_Paiement_Status(ID_Paiement_Remb,1);//to draft
                                        // This reopens on the id with the client and type extras,
                                        // so a type 1 screen keeps its tour.
                                        Intent intent_t=new Intent(add_remboursement_vente.this,add_remboursement_vente.class);intent_t.putExtra("ID",ID_Paiement_Remb);intent_t.putExtra("id_client",ID_CLIENT);intent_t.putExtra("type",Remb_type);
                                        // The current instance is not finished here, so it stays
                                        // in the back stack under the reopened one.
                                        startActivity(intent_t);overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                                    }else{
                                        FancyToast.makeText(add_remboursement_vente.this,getString(R.string.paiment_r_code5),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                                    }
                                }else{
                                    FancyToast.makeText(add_remboursement_vente.this,getString(R.string.paiment_r_code5),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                                }

                            }

                            // Returns true for every item, so the click is always treated as
                            // handled, including for titles that match none of the three strings.
                            return true;
                        }
                    });
                    p.show();
                }catch(Exception e){
                    // The " - 0 !" suffix tells this handler's errors apart from those tagged " -
                    // 1 !" (payment mode spinner) and " - 4 !" (client load).
                    FancyToast.makeText(add_remboursement_vente.this,e.getMessage()+" - 0 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                }
            }
        });
        date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {show_datepicker();}
        });

        // The order matters. Lang must be set before any print builds its lines, and Ini_All_Data
        // runs last because it sets Id_Mode and ID_CLIENT before the spinner and the client field
        // are filled.
        Ini_Unicode_Format();Ini_Lang();Ini_Mode_Printer();Ini_All_Data();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // All getString calls in this screen go through the context that LocaleHelper.onAttach
        // returns, so receipt labels follow that context's resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Renders one receipt line as a white bitmap for image printing. The width is the measured
     * text width plus 80 px and the height is the measured text height (at least 1 px), e.g. text
     * measuring 300x25 px gives a 380x25 bitmap. Text is drawn with its top at y=0 with 26 px text.
     */
    private Bitmap getBitmap(String text) {
        Paint paint = new Paint();
        int textSize = 26;
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setAntiAlias(true);
        // The Math.max guard keeps Bitmap.createBitmap from getting a zero height, which it
        // rejects with an exception. That case arises for an empty string, whose bounds are 0
        // high.
        Bitmap image = Bitmap.createBitmap(bounds.width() + 80, Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        // getTextBounds measures from the baseline, so bounds.top is negative. For example, a top
        // of -20 places the baseline at y=20.
        canvas.drawText(text, 0, -bounds.top, paint);
        return image;
    }

    /**
     * The keys must cover the values Lang can take, because every image receipt line is prefixed
     * with Unicode_Format_Map.get(Lang).
     */
    public void Ini_Unicode_Format(){
        // Unicode left-to-right / right-to-left embedding marks
        Unicode_Format_Map=new HashMap<>();
        Unicode_Format_Map.put("fr","\u202a");
        Unicode_Format_Map.put("ar","\u202b");
    }

    /**
     * Any stored value other than "mode1" or "mode2" leaves MODE_Print at its initial 1, which is
     * text printing.
     */
    public void Ini_Mode_Printer(){
        DB_META META=new DB_META(this);String mode_printer=META.Get_Mode_Printer();
        if(mode_printer.equals("mode1")){
            MODE_Print=1;
        }else if(mode_printer.equals("mode2")){
            MODE_Print=2;
        }
    }

    /**
     * Besides storing Lang for receipt alignment, it turns the back arrow by 180 degrees for "ar"
     * so it points the other way.
     */
    public void Ini_Lang(){
        ImageView prec=findViewById(R.id.prec);
        DB_META META=new DB_META(getApplicationContext());String l=META.Get_Lang();Lang=l;
        if(l.equals("ar")){
            prec.setRotation(180);
        }
    }

    public void Clear_Focus_From_Auto_Complet(){
        AutoCompleteTextView actv=findViewById(R.id.actv);actv.clearFocus();
    }
    /**
     * Takes a View so it fits a click callback, and ignores that view. It only clears the focus of
     * the client field.
     */
    public void ClearFocus(View view){
        AutoCompleteTextView actv=findViewById(R.id.actv);actv.clearFocus();
    }
    /**
     * Only the right-hand compound drawable is set, and the other three are cleared. The check
     * icon marks a resolved client, and the drop-down icon marks an empty field.
     */
    public void Set_Drawable_Auto_Complet(boolean have_client){
        AutoCompleteTextView actv=findViewById(R.id.actv);
        Drawable dic = actv.getContext().getResources().getDrawable(R.drawable.ic_drop_down);
        Drawable check = actv.getContext().getResources().getDrawable(R.drawable.ic_check2);

        if(have_client==true){
            actv.setCompoundDrawablesWithIntrinsicBounds(null, null, check, null);
        }else{
            actv.setCompoundDrawablesWithIntrinsicBounds(null, null, dic, null);
        }

    }
    /**
     * The clickable header is head1, but the section that opens and closes is prt1. The arrow
     * shows ic_up while the section is open and ic_down while it is closed.
     */
    public void Click_prt1(){
        LinearLayout prt1=findViewById(R.id.prt1);ImageView up1=findViewById(R.id.up1);
        if(prt1.getVisibility()==View.VISIBLE){
            prt1.setVisibility(View.GONE);up1.setBackgroundResource(R.drawable.ic_down);
        }else{
            prt1.setVisibility(View.VISIBLE);up1.setBackgroundResource(R.drawable.ic_up);
        }
        Clear_Focus_From_Auto_Complet();
    }
    public void Click_prt3(){
        LinearLayout prt3=findViewById(R.id.prt3);ImageView up3=findViewById(R.id.up3);
        if(prt3.getVisibility()==View.VISIBLE){
            prt3.setVisibility(View.GONE);up3.setBackgroundResource(R.drawable.ic_down);
        }else{
            prt3.setVisibility(View.VISIBLE);up3.setBackgroundResource(R.drawable.ic_up);
        }
        Clear_Focus_From_Auto_Complet();
    }


    /**
     * Builds a new Calendar on each call. When a date has already been shown, it seeds the picker
     * with Ye, Mo and Jo, turning the 1-based Mo into the 0-based Calendar month (Mo 3 becomes
     * MONTH 2). Ini_All_Data always calls update_date_text, so date_chooser is already true when
     * the user first taps.
     */
    public void show_datepicker(){
        myCalendar = Calendar.getInstance();
        if(date_chooser==true){
            int temp_mounth=Mo-1;myCalendar.set(Calendar.YEAR,Ye);myCalendar.set(Calendar.MONTH,temp_mounth);
            myCalendar.set(Calendar.DAY_OF_MONTH,Jo);
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker reports 0-based months, so Mo stores monthOfYear plus 1; for example,
                // monthOfYear 11 becomes Mo 12. The field text is refreshed right after.
                myCalendar.set(Calendar.YEAR, year);myCalendar.set(Calendar.MONTH, monthOfYear);myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Ye=year;Mo=monthOfYear+1;Jo=dayOfMonth;
                update_date_text();
            }
        };
        new DatePickerDialog(add_remboursement_vente.this, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
    /**
     * Locale.US keeps the digits in ASCII whatever the app language is. For example, Jo 5 and Mo 3
     * show as 05/03 followed by the four-digit year. Setting date_chooser here is what lets
     * show_datepicker reopen on this date.
     */
    private void update_date_text() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText date=findViewById(R.id.inpute_date);
        Calendar cTest = Calendar.getInstance();int temp_mounth=Mo-1;cTest.set(Calendar.YEAR,Ye);
        cTest.set(Calendar.MONTH,temp_mounth);cTest.set(Calendar.DAY_OF_MONTH,Jo);
        date.setText(sdf.format(cTest.getTime()));date_chooser=true;
    }

    /**
     * There are two paths. An existing id loads the stored record into the form. An id of 0
     * prepares a new record with a generated number, a 0.00 amount and today's date.
     */
    public void Ini_All_Data(){
        DB db=new DB(this);DB_META META=new DB_META(this);
        EditText nreception=findViewById(R.id.inpute_nreception);EditText mont=findViewById(R.id.inpute_mont);
        TextView statut=findViewById(R.id.txt_statut);
        Calendar c=Calendar.getInstance();

        if (ID_Paiement_Remb > 0) {
            // Any status other than 1 or 2 leaves the status badge and the field enabling as the
            // layout defines them, and is_confirmer stays false.
            cls_paiement p = db.Get_Paiement(ID_Paiement_Remb);
            if (p != null && p.getStatus() == 1) {
               statut.setText(getString(R.string.bl_1));statut.setBackground(getDrawable(R.drawable.bac5));Set_UI_Enable(true);is_confirmer=false;
            } else if (p != null && p.getStatus() == 2) {
                statut.setText(getString(R.string.bl_2));statut.setBackground(getDrawable(R.drawable.bac6));Set_UI_Enable(false);is_confirmer=true;
            }
            if (p != null) {
                // The stored client and mode replace any id_client extra, and Id_Mode must be set
                // before Ini_Sp_Mode_Paiement chooses the default spinner entry.
                ID_CLIENT=p.getId_pers();Id_Mode=p.getMode_paiement();
                nreception.setText("" + p.getNPaiement());
                // Locale.ENGLISH gives a dot separator and two decimals. For example, a value of
                // 12.5 shows as 12.50, which Double.parseDouble reads back when saving.
                mont.setText("" + String.format(Locale.ENGLISH, "%.2f", p.getValeur()).replace(",", "."));
                Ye = p.getY();Mo = p.getM();Jo = p.getJ();
            }

        } else {
             statut.setText(getString(R.string.bl_1));statut.setBackground(getDrawable(R.drawable.bac5));Set_UI_Enable(true);
            Calendar calendar = Calendar.getInstance();
            ThisYear=calendar.get(Calendar.YEAR);ThisMonth=calendar.get(Calendar.MONTH)+1;
            // The sequence number is taken per payment type, month and year. It is reserved only
            // when Add_This_Paiment_Remb stores the matching numeration row.
            NEXT_Numeration=db.Get_Next_Numeration_paiement(TYPE_PAIEMENT,ThisMonth,ThisYear);
            // The id for the new record is the value from Get_Next_Id("order_operation") plus one.
            // It is fixed at open time and then used both for the order row and for the payment
            // itself.
            NEXT_ID_Paiement=db.Get_Next_Id("order_operation")+1;

            // Builds the default number from the payment type's label using NEXT_Numeration,
            // ThisMonth and ThisYear, which the lines above have just set.
            nreception.setText( Coding_N_DOC(db.Get_Paiement_Type(TYPE_PAIEMENT).getLabel()));
            mont.setText(String.format(Locale.ENGLISH,"%.2f",zero).replace(",","."));
            Ye=c.get(Calendar.YEAR);Mo=c.get(Calendar.MONTH)+1;Jo=c.get(Calendar.DAY_OF_MONTH);
        }

        // Runs after both paths. ALL_CLIENT and TYPE_PRINT are loaded, the spinner picks Id_Mode,
        // the client field shows ID_CLIENT, and the date text is written, which also sets
        // date_chooser.
        ALL_CLIENT=db.Get_All_Client();TYPE_PRINT=META.Get_Conf_Printer().getFormt();Ini_Sp_Mode_Paiement();Ini_Client(ID_CLIENT);update_date_text();


    }

    /**
     * A client picked in the chooser comes back as "client_selected", and 0 is used when that
     * extra is missing. A successful Bluetooth enable or permission result starts printing again
     * from the top of Print_This_BL.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CLIENTS_ACTIVITY && resultCode == RESULT_OK) {
            Ini_Client(data.getIntExtra("client_selected",0));
        }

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

        // A granted BLUETOOTH permission retries the print right away, so the user does not have
        // to tap print again.
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }
    /**
     * Appends the sequence and the month, each padded to two digits, then the year, all separated
     * by slashes. For example, a label R with sequence 7 and month 3 gives R07/03/ followed by the
     * year. Sequences of 10 or more are appended as they are, such as 123.
     */
    public String Coding_N_DOC(String lable){String lab=lable;
        if(NEXT_Numeration<10){
            lab+="0"+NEXT_Numeration;}else{lab+=""+NEXT_Numeration;}
        if(ThisMonth<10){
            lab+="/0"+ThisMonth;}else{lab+="/"+ThisMonth;}
        lab+="/"+ThisYear;

        return lab;
    }
    /**
     * ID_CLIENT changes only when the client is found. An unknown id clears the text but leaves
     * ID_CLIENT as it was. Type 1 screens lock the field after filling it, because the client is
     * fixed by the caller.
     */
    public void Ini_Client(int id_client){
        try{
            DB db=new DB(this);cls_client c=db.Get_Client(id_client);
            AutoCompleteTextView actv=findViewById(R.id.actv);
            if(c!=null){
                ID_CLIENT=id_client;actv.setText(c.getRs());Set_Drawable_Auto_Complet(true);
            }else{
                actv.setText("");Set_Drawable_Auto_Complet(false);
            }
            Clear_Focus_From_Auto_Complet();

            if(Remb_type==1){
                actv.setEnabled(false);actv.setClickable(false);
            }
        }catch(Exception e){
            FancyToast.makeText(add_remboursement_vente.this,e.getMessage()+" - 4 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();

        }

    }
    /**
     * The adapter shows names only. A picked item is resolved back to an id through SETE_FORN_INFO
     * by name, not by position.
     */
    public void Set_Auto_Complete(){
        String[] tab_fournisseurs=new String[ALL_CLIENT.size()];
        for(int i=0;i<ALL_CLIENT.size();i++){
            tab_fournisseurs[i]=ALL_CLIENT.get(i).getRs();
        }
        AutoCompleteTextView editText = findViewById(R.id.actv);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_list_item, R.id.text_view_list_item, tab_fournisseurs);

        editText.setAdapter(adapter);
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SETE_FORN_INFO(parent.getItemAtPosition(position).toString());

            }
        });
        // The drop-down is shown on both gaining and losing focus. Losing focus also hides the
        // keyboard and resolves whatever text was typed, so free text either matches a client or
        // clears the choice.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editText.showDropDown();
                if(hasFocus==false){
                    hideKeyboard(v);
                    SETE_FORN_INFO(editText.getText().toString());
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
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
    }
    /**
     * Compares names exactly and case-sensitively. When several clients share a name the last one
     * in ALL_CLIENT wins. With no match, ID_CLIENT is reset to 0 and Ini_Client(0) clears the
     * field.
     */
    public void SETE_FORN_INFO(String rs){
        int id_position=-1;
        for(int i=0;i<ALL_CLIENT.size();i++){
            if(ALL_CLIENT.get(i).getRs().equals(rs)){
                id_position=i;
            }
        }
        if(id_position!=-1){
            ID_CLIENT=ALL_CLIENT.get(id_position).getId();
            Ini_Client(ID_CLIENT);
        }else{
            ID_CLIENT=0;Ini_Client(ID_CLIENT);
        }

    }
    /**
     * The checks run in order: a non-empty number, then a chosen client, then a number not used by
     * another record, then an amount that parses, then an amount that is not zero. Each failure
     * shows its own warning and writes nothing. On success the screen reopens on the saved id so
     * it reloads status and lock state.
     */
    public void Add_This_Paiment_Remb(int status){
        EditText nreception=findViewById(R.id.inpute_nreception);EditText mont=findViewById(R.id.inpute_mont);
        // Numbers are trimmed and upper-cased before the duplicate check and before storage, so
        // "r07" and "R07" count as the same number.
        String num_paiment = nreception.getText().toString().trim().toUpperCase();
        if(!num_paiment.equals("")) {
            if(ID_CLIENT>0) {

                if (Existe_NBon(num_paiment, ID_Paiement_Remb) == false) {
                    try {
                        DB db = new DB(this);
                        // Text that is not a number makes parseDouble throw, and the catch below
                        // shows the exception message instead of saving.
                        double m = Double.parseDouble(mont.getText().toString().trim());
                        // The record is built from the current form state: client, cash box, type,
                        // spinner mode, amount, Ye/Mo/Jo, the requested status, the number and
                        // ID_Tour.
                        cls_paiement pp =new cls_paiement(ID_Paiement_Remb,ID_CLIENT ,0 ,Id_Caise,TYPE_PAIEMENT,Id_Mode,m,Ye,Mo,Jo,status,num_paiment,ID_Tour,0.0,0,"");
                        // Only exactly zero is refused, so a negative amount such as -5 passes
                        // this check.
                        if(m!=0.0) {
                            if (ID_Paiement_Remb > 0) {
                                // An update keeps the operation link of the stored record, since
                                // the form has no field for it.
                                pp.setId_operation(db.Get_Paiement(ID_Paiement_Remb).getId_operation());
                                db.Update_Paiement(pp);
                                if (status == 1) {
                                    FancyToast.makeText(this, getString(R.string.paiment_r_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                } else if (status == 2) {
                                    FancyToast.makeText(this, getString(R.string.paiment_r_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                }
                            } else {
                                //enregistre n° ordre;
                                cls_order_operation oo = new cls_order_operation(NEXT_ID_Paiement, 2);
                                // The order row is written first with the id reserved at open
                                // time. The payment is then inserted under that same id, and
                                // ID_Paiement_Remb is updated so the reopened screen loads it.
                                db.Insert_Operation_Order(oo);
                                pp.setId(NEXT_ID_Paiement);ID_Paiement_Remb=NEXT_ID_Paiement;
                                db.Insert_Paiement_With_ID(pp);
                                //add code;
                                db.Insert_Numeration_Paiement(new cls_numeration(0,TYPE_PAIEMENT,NEXT_Numeration,ThisYear,ThisMonth));
                                if (status == 1) {
                                    FancyToast.makeText(this, getString(R.string.paiment_r_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                } else if (status == 2) {
                                    FancyToast.makeText(this, getString(R.string.paiment_r_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                }
                            }
                            // Passing "ID", "id_client" and "type" reopens the same record with
                            // the same back-navigation target and, for type 1, the same tour.
                            Intent idd_temp =new Intent(this, add_remboursement_vente.class);idd_temp.putExtra("ID",ID_Paiement_Remb);idd_temp.putExtra("id_client",ID_CLIENT);idd_temp.putExtra("type",Remb_type);
                            startActivity(idd_temp);overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                        }else{FancyToast.makeText(this,getString(R.string.paiement_zero),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();}

                    } catch (Exception e) {
                        FancyToast.makeText(this, "" + e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }
                } else {
                    FancyToast.makeText(this, getString(R.string.paiement_alert8), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            }else{
                FancyToast.makeText(this,getString(R.string.vente_alert2),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }

        }else{FancyToast.makeText(this,getString(R.string.paiement_alert1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();}

    }
    /**
     * Any record returned by Get_Paiement_Unique_by_NBon counts as a clash. The current id is
     * passed along with the number so the lookup can exclude the record being edited.
     */
    public boolean Existe_NBon(String numero_bon,int id_paiement){boolean ok=true;
        DB db =new DB(this);cls_paiement pp=db.Get_Paiement_Unique_by_NBon(numero_bon,id_paiement);
        if(pp==null){
            ok=false;
        }
        return ok;
    }
    /**
     * Switches the five input widgets together. The print and menu buttons stay active, so a
     * locked record can still be printed or reopened.
     */
    public void Set_UI_Enable(boolean action){
        EditText nreception=findViewById(R.id.inpute_nreception);EditText date=findViewById(R.id.inpute_date);
        EditText mont=findViewById(R.id.inpute_mont);Spinner mode_paiement=findViewById(R.id.mode_paiement);
        AutoCompleteTextView actv=findViewById(R.id.actv);

        nreception.setEnabled(action);nreception.setClickable(action);
        mont.setEnabled(action);mont.setClickable(action);
        date.setEnabled(action);date.setClickable(action);
        actv.setEnabled(action);actv.setClickable(action);
        mode_paiement.setEnabled(action);mode_paiement.setClickable(action);
    }
    /**
     * The spinner always offers the same three modes, in that order. The default is the position
     * whose id matches Id_Mode, and position 0 is used when Id_Mode has no mode or matches none of
     * them.
     */
    public void Ini_Sp_Mode_Paiement(){
        try{
            final Spinner mode_paiement=findViewById(R.id.mode_paiement);
            DB db =new DB(this);List<String> list = new ArrayList<String>();ALL_Mode_Paiement=new ArrayList<>();
            ALL_Mode_Paiement.add(db.Get_Mode_Paiement(2));ALL_Mode_Paiement.add(db.Get_Mode_Paiement(3));ALL_Mode_Paiement.add(db.Get_Mode_Paiement(4));
            cls_cat_item2 def =db.Get_Mode_Paiement(Id_Mode);int the_id=0;
            for(int i=0;i<ALL_Mode_Paiement.size();i++){
                list.add(""+ALL_Mode_Paiement.get(i).getName());
                if(def!=null){
                    if(ALL_Mode_Paiement.get(i).getId()==def.getId()){
                        the_id=i;
                    }
                }else{
                    the_id=0;
                }

            }

            ArrayAdapter<String> sp_adapter = new ArrayAdapter<String>(this,R.layout.list_item2, list);
            sp_adapter.setDropDownViewResource(R.layout.list_item_down);mode_paiement.setAdapter(sp_adapter);
            mode_paiement.setSelection(the_id);
            // The listener also fires for the selection set just above, so for a new record
            // Id_Mode takes the id of the first entry even if the user never touches the spinner.
            mode_paiement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
                    Id_Mode=ALL_Mode_Paiement.get(mode_paiement.getSelectedItemPosition()).getId();
                }
                public void onNothingSelected(AdapterView<?> arg) {}
            });
        }catch(Exception e){
            FancyToast.makeText(add_remboursement_vente.this,e.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();

        }
    }

    /**
     * Asks for confirmation only when there is unsaved-looking work, meaning a non-zero amount or
     * a stored record, and the record is not confirmed. An amount that does not parse counts as 0.
     * Leaving never calls super; it opens the target screen explicitly and finishes this one.
     */
    public void onBackPressed() {
        EditText mont=findViewById(R.id.inpute_mont);
        double		m=0.0;
        try{
            m = Double.parseDouble(mont.getText().toString().trim());
        }catch(Exception e){}

        if((m!=0.0 && is_confirmer==false) || (ID_Paiement_Remb>0 && is_confirmer==false)){

            FancyAlertDialog.Builder
                    .with(add_remboursement_vente.this)
                    .setTitle(getString(R.string.msg_conf))
                    .setBackgroundColor(Color.parseColor("#413c69"))  // for @ColorRes use setBackgroundColorRes(R.color.colorvalue)
                    .setMessage(getString(R.string.msg_retour))
                    .setNegativeBtnText(getString(R.string.no))
                    .setPositiveBtnBackground(Color.parseColor("#16c79a"))  // for @ColorRes use setPositiveBtnBackgroundRes(R.color.colorvalue)
                    .setPositiveBtnText(getString(R.string.oui))
                    .setNegativeBtnBackground(Color.parseColor("#fa1e0e"))  // for @ColorRes use setNegativeBtnBackgroundRes(R.color.colorvalue)
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info2, /*Visibility*/0)
                    .onPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            if(Remb_type==1){
                                // Type 1 screens return to fiche_client for the same client.
                                // FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task
                                // and closes the screens above it.
                                Intent intent_t=new Intent(add_remboursement_vente.this, fiche_client.class);intent_t.putExtra("id_client",ID_CLIENT);
                                startActivity(intent_t.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                                finish();
                            }else{
                                // Any other type returns to List_remboursement_vente with
                                // id_client 0 and the same type.
                                Intent intent_t=new Intent(add_remboursement_vente.this, List_remboursement_vente.class);intent_t.putExtra("id_client",0);intent_t.putExtra("type",Remb_type);
                                startActivity(intent_t.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                                finish();
                            }

                        }

                    })
                    .onNegativeClicked(new FancyAlertDialogListener() {
                        // Declining does nothing beyond closing the dialog, so the user stays on
                        // the form.
                        @Override
                        public void onClick(Dialog dialog) {

                        }

                    })
                    .build()
                    .show();
        }else{
            if(Remb_type==1){
                Intent intent_t=new Intent(add_remboursement_vente.this, fiche_client.class);intent_t.putExtra("id_client",ID_CLIENT);
                startActivity(intent_t.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                finish();
            }else{
                Intent intent_t=new Intent(add_remboursement_vente.this, List_remboursement_vente.class);intent_t.putExtra("id_client",0);intent_t.putExtra("type",Remb_type);
                startActivity(intent_t.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                finish();
            }

        }

    }

    /**
     * Formats Ye, Mo and Jo the same way as update_date_text, but returns the text for receipts
     * instead of writing it to the field.
     */
    public String Get_Date_Text(){String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);EditText date=findViewById(R.id.inpute_date);
        Calendar cTest = Calendar.getInstance();int temp_mounth=Mo-1;cTest.set(Calendar.YEAR,Ye);
        cTest.set(Calendar.MONTH,temp_mounth);cTest.set(Calendar.DAY_OF_MONTH,Jo);
        return sdf.format(cTest.getTime());
    }
    /**
     * Builds the 80 mm text receipt in the printer library's markup: [C] and [L] set alignment,
     * and font size='tall' enlarges a line. The number comes from the form field, while the amount
     * and operation link come from the stored record. When no depot operation is linked,
     * bon_number stays " / ".
     */
    public String GET_BILL_80(){
        DB db=new DB(this);DB_META META=new DB_META(this);String bill="";
        EditText nbl=findViewById(R.id.inpute_nreception);
        cls_paiement p=db.Get_Paiement(ID_Paiement_Remb);String bon_number=" / ";cls_operation o =db.Get_Operation_Depot(p.getId_operation());if(o!=null){bon_number=o.getNBon();}
        cls_client client=db.Get_Client(ID_CLIENT);
        cls_info_company company=META.Get_Info_Company();
        String formatted_mont=String.format(Locale.ENGLISH,"%.2f",p.getValeur());

        bill="[C] <font size='tall'>"+company.getName()+"</font> \n[C]===============================================\n";
        bill+="[L]"+getString(R.string.operation)+""+getString(R.string.caisse_info157)+" \n";
        bill+="[L]"+getString(R.string.client)+client.getRs()+"\n";
        bill+="[L]"+getString(R.string.txt_nbl)+nbl.getText().toString().trim()+" \n";
        bill+="[L]"+getString(R.string.date)+Get_Date_Text()+" \n";
        bill+="[L]"+getString(R.string.info_phone1)+" : "+company.getMobile1()+"  \n";
        bill+="[L]"+getString(R.string.info_phone2)+" : "+company.getMobile2()+"  \n";

        bill+="\n";
        bill+="[L]-----------------------------------------------\n";
        bill+="[L] <font size='tall'>"+getString(R.string.caisse_info7)+" "+formatted_mont+" "+Get_Devise_Symbol()+"</font> \n\n";

        // The linked number and the balance lines print only for confirmed records. The balances
        // print only when the record has no operation link. The balance after is the balance
        // before minus this amount; for example, 150.00 before and 40.00 paid prints 110.00 after.
        if(is_confirmer) {
            bill+="[L]"+getString(R.string.paiement45)+"  "+bon_number+"\n";

            if (p.getId_operation() == 0) {
                double solde = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLIENT,p.getId(), Ye,Mo,Jo);
                double solde_apres =solde-p.getValeur();
                bill+="[L]"+getString(R.string.info_solde6)+"   "+String.format(Locale.ENGLISH,"%.2f",solde)+" "+Get_Devise_Symbol()+"\n\n";
                bill+="[L]"+getString(R.string.info_solde4)+"   "+String.format(Locale.ENGLISH,"%.2f",solde_apres)+" "+Get_Devise_Symbol()+"\n\n";
            }

        }
        bill+="[L]-----------------------------------------------\n";
        // The address and footer lines follow their company flags, and the closing rule is added
        // only when at least one of them was printed.
        if(company.getAdr_ok()==1) {bill+="[C]"+company.getAdr()+"\n";}
        if(company.getFooter_ok()==1) {bill+="[C]"+company.getFooter() + "\n";}
        if(company.getAdr_ok()==1 ||company.getFooter_ok()==1) { bill+="[L]-----------------------------------------------\n";}
        bill+="[C]"+getString(R.string.devoloper_par)+"\n";bill+="[C]"+getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4)+"\n";bill+="[C]-----------------------------------------------\n";
        bill+="\n\n ";
        return bill;
    }
    /**
     * Same layout as GET_BILL_80, with shorter rules sized for 56 mm paper.
     */
    public String GET_BILL_56(){
        DB db=new DB(this);DB_META META=new DB_META(this);String bill="";
        EditText nbl=findViewById(R.id.inpute_nreception);
        cls_paiement p=db.Get_Paiement(ID_Paiement_Remb);String bon_number=" / ";cls_operation o =db.Get_Operation_Depot(p.getId_operation());if(o!=null){bon_number=o.getNBon();}
        cls_client client=db.Get_Client(ID_CLIENT);
        cls_info_company company=META.Get_Info_Company();
        String formatted_mont=String.format(Locale.ENGLISH,"%.2f",p.getValeur());

        bill="[C] <font size='tall'>"+company.getName()+"</font> \n[C]===============================\n";
        bill+="[L]"+getString(R.string.operation)+""+getString(R.string.caisse_info157)+" \n";
        bill+="[L]"+getString(R.string.client)+client.getRs()+"\n";
        bill+="[L]"+getString(R.string.txt_nbl)+nbl.getText().toString().trim()+" \n";
        bill+="[L]"+getString(R.string.date)+Get_Date_Text()+" \n";
        bill+="[L]"+getString(R.string.info_phone1)+" : "+company.getMobile1()+"  \n";
        bill+="[L]"+getString(R.string.info_phone2)+" : "+company.getMobile2()+"  \n";

        bill+="\n";
        bill+="[L]-------------------------------\n";
        bill+="[L] <font size='tall'>"+getString(R.string.caisse_info7)+" "+formatted_mont+" "+Get_Devise_Symbol()+"</font> \n\n";

        if(is_confirmer) {
            bill+="[L] "+getString(R.string.paiement45)+"  "+bon_number+"\n";

            if (p.getId_operation() == 0) {
                double solde = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLIENT,p.getId(), Ye,Mo,Jo);
                double solde_apres =solde-p.getValeur();
                bill+="[L]"+getString(R.string.info_solde6)+"   "+String.format(Locale.ENGLISH,"%.2f",solde)+" "+Get_Devise_Symbol()+"\n\n";
                bill+="[L]"+getString(R.string.info_solde4)+"   "+String.format(Locale.ENGLISH,"%.2f",solde_apres)+" "+Get_Devise_Symbol()+"\n\n";
            }

        }
        bill+="[L] -------------------------------\n";
        if(company.getAdr_ok()==1) {bill+="[C]"+company.getAdr()+"\n";}
        if(company.getFooter_ok()==1) {bill+="[C]"+company.getFooter() + "\n";}
        if(company.getAdr_ok()==1 ||company.getFooter_ok()==1) { bill+="[L]-------------------------------\n";}
        bill+="[C]"+getString(R.string.devoloper_par)+"\n";bill+="[C]"+getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4)+"\n";bill+="[L]-------------------------------\n";
        bill+="\n\n ";
        return bill;
    }

    /**
     * Builds the 80 mm receipt as lines for image printing. Position 1 marks a side-aligned image
     * line, 2 a centered image line and 3 a plain text rule, as Send_Print_Img88 reads them. Text
     * lines start with the direction mark for Lang so that mixed-script text renders in the
     * expected order. The client line uses the forn label.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array(){
        ArrayList<cls_obj_print> tab =new ArrayList<>();
        DB db=new DB(this);DB_META META=new DB_META(this);
        EditText nbl=findViewById(R.id.inpute_nreception);
        cls_paiement p=db.Get_Paiement(ID_Paiement_Remb);String bon_number=" / ";cls_operation o =db.Get_Operation_Depot(p.getId_operation());if(o!=null){bon_number=o.getNBon();}
        cls_client client=db.Get_Client(ID_CLIENT);
        cls_info_company company=META.Get_Info_Company();
        String formatted_mont=String.format(Locale.ENGLISH,"%.2f",p.getValeur());

        tab.add(new cls_obj_print(2,""+company.getName()));
        tab.add(new cls_obj_print(3,"==============================================="));

         tab.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.forn)+client.getRs()));

         tab.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.caisse_info157)));

        tab.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+nbl.getText().toString().trim()));
        tab.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date)+Get_Date_Text()));
        tab.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+company.getMobile1()));
        tab.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+company.getMobile2()));


        tab.add(new cls_obj_print(3,"----------------------------------------------"));
        tab.add(new cls_obj_print(2,getString(R.string.caisse_info7)+" "+formatted_mont+" "+Get_Devise_Symbol()));


        tab.add(new cls_obj_print(3,"----------------------------------------------"));

        // The confirmed-only lines and the balance rule match the text receipt: balances appear
        // only without an operation link, and the balance after is the balance before minus the
        // amount.
        if(is_confirmer) {
            tab.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.paiement45)+"  "+Unicode_Format_Map.get(Lang)+bon_number));

            if (p.getId_operation() == 0) {
                double solde = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLIENT,p.getId(), Ye,Mo,Jo);
                double solde_apres =solde-p.getValeur();

                tab.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",solde)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
                tab.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",solde_apres)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));


            }

        }

        tab.add(new cls_obj_print(3,"----------------------------------------------"));

        if(company.getAdr_ok()==1) {
            tab.add(new cls_obj_print(2,company.getAdr()));
        }
        if(company.getFooter_ok()==1) {
            tab.add(new cls_obj_print(2,company.getFooter()));
        }

        if(company.getAdr_ok()==1 ||company.getFooter_ok()==1) {
            tab.add(new cls_obj_print(3,"----------------------------------------------"));
        }

        String bill_footer=Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);tab.add(new cls_obj_print(2,getString(R.string.devoloper_par)));tab.add(new cls_obj_print(2,bill_footer));
        tab.add(new cls_obj_print(3,"----------------------------------------------"));

        return tab;
    }
    /**
     * Same line list as GET_BILL_80_Array, with rules shortened for 56 mm paper.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array(){
        ArrayList<cls_obj_print> tab =new ArrayList<>();
        DB db=new DB(this);DB_META META=new DB_META(this);
        EditText nbl=findViewById(R.id.inpute_nreception);
        cls_paiement p=db.Get_Paiement(ID_Paiement_Remb);String bon_number=" / ";cls_operation o =db.Get_Operation_Depot(p.getId_operation());if(o!=null){bon_number=o.getNBon();}
        cls_client client=db.Get_Client(ID_CLIENT);
        cls_info_company company=META.Get_Info_Company();
        String formatted_mont=String.format(Locale.ENGLISH,"%.2f",p.getValeur());

        tab.add(new cls_obj_print(2,""+company.getName()));
        tab.add(new cls_obj_print(3,"==============================="));

        tab.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.forn)+client.getRs()));

        tab.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.caisse_info157)));

        tab.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+nbl.getText().toString().trim()));
        tab.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date)+Get_Date_Text()));
        tab.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+company.getMobile1()));
        tab.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+company.getMobile2()));


        tab.add(new cls_obj_print(3,"------------------------------"));
        tab.add(new cls_obj_print(2,getString(R.string.caisse_info7)+" "+formatted_mont+" "+Get_Devise_Symbol()));


        tab.add(new cls_obj_print(3,"------------------------------"));

        if(is_confirmer) {
            tab.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.paiement45)+"  "+Unicode_Format_Map.get(Lang)+bon_number));

            if (p.getId_operation() == 0) {
                double solde = db.Get_Solde_Client_Befor_Date_And_Order(ID_CLIENT,p.getId(), Ye,Mo,Jo);
                double solde_apres =solde-p.getValeur();

                tab.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",solde)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
                tab.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",solde_apres)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));


            }

        }

        tab.add(new cls_obj_print(3,"------------------------------"));

        if(company.getAdr_ok()==1) {
            tab.add(new cls_obj_print(2,company.getAdr()));
        }
        if(company.getFooter_ok()==1) {
            tab.add(new cls_obj_print(2,company.getFooter()));
        }

        if(company.getAdr_ok()==1 ||company.getFooter_ok()==1) {
            tab.add(new cls_obj_print(3,"------------------------------"));
        }

        String bill_footer=Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);tab.add(new cls_obj_print(2,getString(R.string.devoloper_par)));tab.add(new cls_obj_print(2,bill_footer));
        tab.add(new cls_obj_print(3,"------------------------------"));

        return tab;
    }
    /**
     * Resolves the saved or chosen MAC to a device, shows the progress dialog, then builds and
     * prints on a worker thread so the Bluetooth work does not block the UI. The outcome reaches
     * handler as code 1 (printed) or code 2 (failed).
     */
    public void Send_Print_Img88(BluetoothAdapter m,String mac_add,ArrayList<cls_obj_print> tmpsp){
        BluetoothDevice connectedDevice = m.getRemoteDevice(mac_add);
        BluetoothConnection selectedDevice = new BluetoothConnection(connectedDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            public void run() {
                if (selectedDevice != null) {
                    try {
                        // The arguments are printer dpi, paper width in millimetres and characters
                        // per line, which the library uses to size images and lay out text.
                        EscPosPrinter printer = new EscPosPrinter(selectedDevice, 203, 80f, 47);
                        String bill="";
                        for(int i=0;i<tmpsp.size();i++) {
                            // Each position-1 or position-2 line is drawn to a bitmap by getBitmap
                            // and sent as hexadecimal image data, so scripts the printer font
                            // cannot show still print. Arabic moves side lines and rules to the
                            // right.
                            if (tmpsp.get(i).getPosition() == 1) {
                                if(Lang.equals("ar")) {
                                    bill += "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpsp.get(i).getContent())) + "</img>\n";
                                }else{
                                    bill += "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpsp.get(i).getContent())) + "</img>\n";
                                }
                            } else if (tmpsp.get(i).getPosition() == 2) {
                                bill += "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpsp.get(i).getContent())) + "</img>\n";
                            } else if (tmpsp.get(i).getPosition() == 3) {
                                if(Lang.equals("ar")){
                                    bill += "[R]"+tmpsp.get(i).getContent()+"\n";
                                }else{
                                    bill += "[L]"+tmpsp.get(i).getContent()+"\n";
                                }
                            }
                        }
                        printer.printFormattedText(bill );
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        // Any failure closes the connection before reporting code 2, so the
                        // printer is not left connected.
                        selectedDevice.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }else {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();




    }
    /**
     * Same as Send_Print_Img88, but the printer is set up for 56 mm paper with 31 characters per
     * line.
     */
    public void Send_Print_Img56(BluetoothAdapter m,String mac_add,ArrayList<cls_obj_print> tmpsp){
        BluetoothDevice connectedDevice = m.getRemoteDevice(mac_add);
        BluetoothConnection selectedDevice = new BluetoothConnection(connectedDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            public void run() {
                if (selectedDevice != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(selectedDevice, 203, 56f, 31);
                        String bill="";
                        for(int i=0;i<tmpsp.size();i++) {
                            if (tmpsp.get(i).getPosition() == 1) {
                                if(Lang.equals("ar")) {
                                    bill += "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpsp.get(i).getContent())) + "</img>\n";
                                }else{
                                    bill += "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpsp.get(i).getContent())) + "</img>\n";
                                }
                            } else if (tmpsp.get(i).getPosition() == 2) {
                                bill += "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpsp.get(i).getContent())) + "</img>\n";
                            } else if (tmpsp.get(i).getPosition() == 3) {
                                if(Lang.equals("ar")){
                                    bill += "[R]"+tmpsp.get(i).getContent()+"\n";
                                }else{
                                    bill += "[L]"+tmpsp.get(i).getContent()+"\n";
                                }
                            }
                        }
                        printer.printFormattedText(bill );
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        selectedDevice.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }else {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();




    }

    /**
     * Returns an empty symbol when Get_Devise returns null, so amounts then print without a
     * currency.
     */
    public String Get_Devise_Symbol(){DB db =new DB(this);
        String devise="";cls_devise d=db.Get_Devise();if(d!=null){devise=d.getSymbol();}

        return devise;
    }
    /**
     * Width follows TYPE_PRINT: 1 prints 80 mm and 2 prints 56 mm, and any other value prints
     * nothing. The line array is built first and passed along for image mode, while text mode
     * builds its own string on the worker thread.
     */
    public void Print_This_BL(){
        if(TYPE_PRINT==1) {
            Do_Print_80(GET_BILL_80_Array());
        }else if(TYPE_PRINT==2) {
            Do_Print_56(GET_BILL_56_Array());
        }


    }
    /**
     * Created while the activity is being built, so it is bound to the main thread and its toasts
     * and dialog dismissal run there. Every message closes the progress dialog first, and codes
     * other than 1, 2 and 3 show nothing else.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            int code = msg.what;dismissProgressDialog();
            if(code==1){
                FancyToast.makeText(add_remboursement_vente.this,getString(R.string.printer_ok),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
            }else if(code==2){
                FancyToast.makeText(add_remboursement_vente.this,getString(R.string.printer_err1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }else if(code==3){
                FancyToast.makeText(add_remboursement_vente.this,getString(R.string.no_conect_printer),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }

        }
    };


    /**
     * Closes only the dialog that Show_Progress created most recently, since each call replaces
     * alert_dialog.
     */
    private void dismissProgressDialog(){
        if(alert_dialog !=null){
            alert_dialog.dismiss();
        }
    }
    /**
     * The dialog cannot be cancelled, so it stays on screen until a Send_Print_* thread posts a
     * result to handler.
     */
    public void Show_Progress(String msg){
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        builder.setCancelable(false);LayoutInflater inflater=LayoutInflater.from(this);
        View layout_dialog=inflater.inflate(R.layout.layout_loading_dialog,null);
        TextView txtre=layout_dialog.findViewById(R.id.txt);txtre.setText(msg);

        builder.setView(layout_dialog);alert_dialog =builder.create();
        alert_dialog.show();
    }
    /**
     * Text-mode 80 mm printing. The bill string is built inside the worker thread, and the printer
     * is set to the windows-1252 charset with code table 16.
     */
    public void Send_Print_80(BluetoothAdapter m,String mac_add){
        BluetoothDevice connectedDevice = m.getRemoteDevice(mac_add);
        BluetoothConnection selectedDevice = new BluetoothConnection(connectedDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            public void run() {
                if (selectedDevice != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(selectedDevice, 203, 80f, 47, new EscPosCharsetEncoding("windows-1252", 16));
                        String bill=GET_BILL_80();
                        printer.printFormattedText(bill );
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        selectedDevice.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }else {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();


    }
    /**
     * Text-mode 56 mm printing. No charset is passed here, so the library's default encoding
     * applies.
     */
    public void Send_Print_56(BluetoothAdapter m,String mac_add){
        BluetoothDevice connectedDevice = m.getRemoteDevice(mac_add);
        BluetoothConnection selectedDevice = new BluetoothConnection(connectedDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            public void run() {
                if (selectedDevice != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(selectedDevice, 203, 56f, 31);
                        String bill=GET_BILL_56();
                        printer.printFormattedText(bill );
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        selectedDevice.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }else {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();


    }
    /**
     * Steps before sending: request BLUETOOTH if it is not granted, show no_BT without an adapter,
     * ask to enable a disabled adapter, then print to the saved MAC or open the chooser for 80 mm.
     * The permission and enable results call Print_This_BL again, so printing resumes from this
     * check.
     */
    public void Do_Print_80(ArrayList<cls_obj_print> tmpsp){DB_META META=new DB_META(this);
        cls_printer infop = META.Get_Conf_Printer();
        try{
            int permissionCheck = ContextCompat.checkSelfPermission(add_remboursement_vente.this,Manifest.permission.BLUETOOTH);
            // checkSelfPermission returns PERMISSION_GRANTED, which is 0, when the permission is
            // held, so any other value leads to the request.
            if (permissionCheck != 0) {
                ActivityCompat.requestPermissions(add_remboursement_vente.this, new String[]{Manifest.permission.BLUETOOTH},PERMISSION_BLUETOOTH);
            } else {
                BluetoothAdapter m = BluetoothAdapter.getDefaultAdapter();
                if (m != null) {
                    if (!m.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);
                    }else {

                        if (!infop.getMac().equals("")) {
                            if(MODE_Print==1) {
                                Send_Print_80(m, infop.getMac());
                            }else{
                                Send_Print_Img88(m, infop.getMac(),tmpsp);
                            }
                        }else{
                            //Show filter choose Bluetooth//
                            Show_Filter_BT(m,80);
                        }
                    }
                }else{Toast.makeText(add_remboursement_vente.this,getString(R.string.no_BT),Toast.LENGTH_SHORT).show();}
            }
        }catch(Exception e){
            Toast.makeText(add_remboursement_vente.this,"ERT : "+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same sequence as Do_Print_80, ending in the 56 mm senders or a chooser opened for 56 mm.
     */
    public void Do_Print_56(ArrayList<cls_obj_print> tmpsp){DB_META META=new DB_META(this);
        cls_printer infop = META.Get_Conf_Printer();
        try{
            int permissionCheck = ContextCompat.checkSelfPermission(add_remboursement_vente.this,
                    Manifest.permission.BLUETOOTH);
            if (permissionCheck != 0) {
                ActivityCompat.requestPermissions(add_remboursement_vente.this, new String[]{Manifest.permission.BLUETOOTH},PERMISSION_BLUETOOTH);
            } else {
                BluetoothAdapter m = BluetoothAdapter.getDefaultAdapter();
                if (m != null) {
                    if (!m.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);
                    }else {

                        if (!infop.getMac().equals("")) {
                            if(MODE_Print==1) {
                                Send_Print_56(m, infop.getMac());
                            }else{
                                Send_Print_Img56(m, infop.getMac(),tmpsp);
                            }
                        }else{
                            //Show filter choose Bluetooth//
                            Show_Filter_BT(m,56);
                        }
                    }
                }else{Toast.makeText(add_remboursement_vente.this,getString(R.string.no_BT),Toast.LENGTH_SHORT).show();}
            }
        }catch(Exception e){
            Toast.makeText(add_remboursement_vente.this,"Ert : "+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Lists paired printers in the chooser. Each row remembers its printer, the adapter and the
     * paper width, so a tap can print directly to that device.
     */
    class Listresource_BT extends BaseAdapter {
        Context contx;ArrayList<cls_printer> lstp;BluetoothAdapter This_mBluetoothAdapter;int Print_Size;
        public Listresource_BT(Context context,ArrayList<cls_printer> d,BluetoothAdapter mBluetoothAdapter,int print_size){
            contx=context;lstp=d;This_mBluetoothAdapter=mBluetoothAdapter;Print_Size=print_size;
        }
        public int getCount() {
            return lstp.size();
        }
        public Object getItem(int position) {
            return lstp.get(position);
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            View v=null;v=getLayoutInflater().inflate(R.layout.item_printer2, parent, false);
            TextView name=v.findViewById(R.id.txt_name);TextView mac=v.findViewById(R.id.txt_mac);
            cls_printer p=lstp.get(position);

            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The chooser is closed before printing starts. The chosen MAC is used for
                    // this print only, and nothing here stores it, so the chooser appears again
                    // next time if no MAC is saved.
                    if(dialog_select_printer!=null){dialog_select_printer.dismiss();
                        if(Print_Size==80) {
                            if(MODE_Print==1) {
                            Send_Print_80(This_mBluetoothAdapter, p.getMac());
                            }else{
                                // Image mode rebuilds the line list at tap time, so it reflects
                                // the current form and status.
                                Send_Print_Img88(This_mBluetoothAdapter, p.getMac(),GET_BILL_80_Array());
                            }
                        }else if(Print_Size==56) {
                            if(MODE_Print==1) {
                                Send_Print_56(This_mBluetoothAdapter, p.getMac());
                            }else{
                                Send_Print_Img56(This_mBluetoothAdapter, p.getMac(),GET_BILL_56_Array());
                            }
                        }
                    }
                }
            });
            name.setText(p.getName());mac.setText(p.getMac());
            return v;
        }
    }

    /**
     * Fills ALL_DEVICE with the paired devices. From Android 12, without BLUETOOTH_CONNECT it only
     * asks for it (request code 33) and leaves the list empty, so the caller's dialog shows no
     * printers. A device is listed by name and address.
     */
    public void Get_All_Device(BluetoothAdapter m){
        try {
            ALL_DEVICE=new ArrayList<>();
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(add_remboursement_vente.this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_remboursement_vente.this,new String[]{Manifest.permission.BLUETOOTH_CONNECT},33);
            } else {
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                // With no paired devices the list stays empty and a warning is shown, and the
                // chooser then opens with no rows.
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        ALL_DEVICE.add(new cls_printer(device.getName(), device.getAddress(), 1));
                    }
                }else{
                    FancyToast.makeText(add_remboursement_vente.this,getString(R.string.null_device),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }


            }



        }catch(Exception e){
            FancyToast.makeText(add_remboursement_vente.this,""+e.getMessage(),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
        }
    }
    /**
     * Rebuilds ALL_DEVICE each time and fills the list only when devices were found. The cancel
     * button only closes the dialog. The dialog is kept in dialog_select_printer so
     * Listresource_BT can close it when a row is tapped.
     */
    public void Show_Filter_BT(BluetoothAdapter m,int print_size){
        LayoutInflater inflater=LayoutInflater.from(add_remboursement_vente.this);
        View layout_dialog=inflater.inflate(R.layout.alert_choix_bt,null);
        View view_tit=inflater.inflate(R.layout.view_tit,null);
        ALL_DEVICE=new ArrayList<>();Get_All_Device(m);
        TextView txt_tit= view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit= view_tit.findViewById(R.id.icon_tit);
        ListView lst_product=layout_dialog.findViewById(R.id.list_person);
        icon_tit.setBackground(getDrawable(R.drawable.ic_printer3));
        txt_tit.setText(getString(R.string.select_printer2));
        AlertDialog.Builder builder= new AlertDialog.Builder(add_remboursement_vente.this);
        builder.setView(layout_dialog);
        builder.setCustomTitle(view_tit);
        if(ALL_DEVICE.size()>0) {
            lst_product.setAdapter(new Listresource_BT(add_remboursement_vente.this, ALL_DEVICE,m,print_size));
        }
        builder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog_select_printer =builder.create();dialog_select_printer.show();
    }

}
