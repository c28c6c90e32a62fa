/*
 * Edits one supplier purchase. Ini_All_Data_Sp loads the operation named by the ID extra, or
 * reserves an id, a sequence number and a reference for a new one. Lines live in ALL_Lign_Achat
 * and come back from add_produit_list. Each change reruns Show_All_Lign_Achat and Calcul_Paiement,
 * which keep the shared totals HT, Rms, TVA and TTC. Add_This_Achat writes the operation, its
 * lines and an optional payment, replays product PMP averages and reopens the screen. A confirmed
 * document (is_confirmer) is locked, but it can be printed over Bluetooth as text or image rows,
 * exported to PDF, or reopened on a worker thread that reports back through handler.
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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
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

public class add_achat extends Activity {

    /**
     * Working lines of the document as shown on screen. Loading an existing operation replaces
     * them with its saved movements, and results from add_produit_list append to them or overwrite
     * one of them. A line whose id is 0 has not been written to the database yet.
     */
    ArrayList<cls_mouvement> ALL_Lign_Achat;
    /**
     * Operation id taken from the ID extra, where 0 means a new document. Add_This_Achat sets it
     * to NEXT_ID_ACHAT after the first insert. Printing, the balance lookups and reopening all
     * need it to be above 0.
     */
    int ID_Achat=0;

    /**
     * Fixed-width text rows added by Get_Text_Align_To_Print_80 and Get_Text_Align_To_Print_56.
     * Show_All_Lign_Achat resets it before each rebuild so rows do not pile up.
     */
    ArrayList<String> BILL_Array;

    /**
     * Payment modes in spinner order, so a spinner position maps to a mode id through this list.
     * Ini_Sp_Mode_Paiement reloads it each time the payment dialog opens.
     */
    ArrayList<cls_cat_item2> ALL_Mode_Paiement;

    /**
     * Calendar edited by the date picker. It is created anew each time the picker opens.
     */
    Calendar myCalendar;
    /**
     * Document totals written by Calcul_Paiement and read by the bills, the PDF and the payment
     * dialog. HT is after every discount and without VAT, TTC adds VAT, Rms sums the line and
     * global discounts, and TVA is the VAT part.
     */
    double HT=0;
    double TTC=0;
    double Rms=0;
    double TVA=0;
    /**
     * Document date. Mo runs from 1 to 12, so each place that builds a Calendar subtracts 1 from
     * it.
     */
    int Ye=0;
    int Mo=0;
    int Jo=0;

    /**
     * Year and 1-based month at load time. They are used for the reference number and the payment
     * numbers, not for the document date.
     */
    int ThisYear;
    int ThisMonth;
    /**
     * Outputs of EnCoding_Qte: the whole packs and leftover pieces of the last quantity split.
     * Show_All_Lign_Achat reads them for the quantity label.
     */
    double PACK=0;
    double PIECE=0;

    /**
     * Outputs of EnCoding_Qte2, kept apart from PACK and PIECE so that the total calculations do
     * not overwrite the values used for the label.
     */
    double PACK1=0;
    double PIECE1=0;


    /**
     * Payment mode id of the document, loaded from the operation and changed by the mode spinner.
     * For modes 1 and 2 the payment dialog locks the amount.
     */
    int Id_Mode=0;

    /**
     * Selected supplier id. 0 means none, and saving is refused in that case.
     */
    int ID_FORN=0;
    /**
     * Paper format from the printer settings: 1 uses the 80 mm path and 2 the 56 mm path.
     * Print_This_BL ignores any other value.
     */
    int TYPE_PRINT=1;
    /**
     * Print mode from the settings: 1 sends tagged text and 2 sends each row as a bitmap. It also
     * decides the padding character in Ini_Vide_Array.
     */
    int MODE_Print=1;

    /**
     * Id reserved for a new document at load time: Get_Next_Id("order_operation") plus one.
     * Nothing is written under it until Add_This_Achat runs.
     */
    int NEXT_ID_ACHAT=0;
    /**
     * Next sequence number for this type, month and year. It goes into the reference code and is
     * recorded by Insert_Numeration when a new document is saved.
     */
    int NEXT_Numeration=0;
    /**
     * Operation type sent to the database and to add_produit_list. The PMP replays treat types 1
     * and 5 as price updates and type 2 as stamping the current PMP.
     */
    int TYPE_OPERATION=1;
    /**
     * Payment type used both for the payment number and for each inserted payment.
     */
    int TYPE_PAIEMENT=1;

    /**
     * Kind of global discount. It is 1 while the switch is on, and the field is then read as a
     * percent taken off every line. It is 2 while the switch is off, and the field is then read as
     * an amount spread over the lines. The kind is saved with the operation.
     */
    int TYPE_REMISE=1;

    /**
     * Cash register id written into each payment.
     */
    int Id_Caise=1;


    /**
     * Active suppliers, used to turn a picked or typed name back into an id.
     */
    ArrayList<cls_fourn> ALL_forn;
    /**
     * Zero written into the global discount field so that the field never stays empty.
     */
    double zero_val=0;


     /**
      * Text rows built alongside BILL_Array, each one preceded by a new line and the [L] tag.
      */
     String Content_BILL="";
     /**
      * HTML table rows built by Get_ALL_PDF_Row. This_Achat_TO_PDF clears it before each export so
      * rows from earlier exports do not remain.
      */
     String ALL_ROW="";

    /**
     * Paired Bluetooth devices listed in the printer chooser.
     */
    ArrayList<cls_printer> ALL_DEVICE=new ArrayList<>();

    /**
     * Padding strings of growing length from Ini_Vide_Array. The column splitters append them to
     * short chunks.
     */
    ArrayList<String> ALL_VIDS=new ArrayList<>();
    /**
     * Progress dialog shown while printing or reopening, and dismissed by the handler. Only the
     * most recently created one is held.
     */
    AlertDialog alert_dialog=null;
    /**
     * Printer chooser dialog. A click on a row dismisses it before printing starts.
     */
    AlertDialog dialog_select_printer=null;


    /**
     * Set when the user changes something after load. onBackPressed then asks for confirmation
     * before leaving.
     */
    boolean Is_Change=false;
    /**
     * Set on the first focus of the reference or discount field, so that text set by code during
     * load is not counted as a change.
     */
    boolean Is_User_Click=false;
    /**
     * Stays false until update_date_text first runs. Until then the picker opens on today's date.
     */
    boolean date_chooser=false;
    /**
     * True for a confirmed document (status 2). While it is set, most edit actions refuse with a
     * warning.
     */
    boolean is_confirmer=false;

    /**
     * Request codes for startActivityForResult and for permission requests. onActivityResult or
     * onRequestPermissionsResult matches each of them.
     */
    int LAUNCH_ADD_ACTIVITY=1;
    int FOURNI_ACTIVITY=3;
    int ENABLE_BLUETOOTH=4;
    int PERMISSION_BLUETOOTH=5;

    /**
     * Maps a language to the Unicode bidirectional embedding mark placed before a piece of text,
     * so that labels keep their reading direction next to numbers. Ini_Unicode_Format fills it
     * with the keys fr and ar only.
     */
    HashMap<String,String> Unicode_Format_Map=new HashMap<>();
    /**
     * App language read from DB_META. It decides right alignment in print and which mark is placed
     * before text.
     */
    String Lang="fr";

    /**
     * Uses English symbols, so its output has a point and Latin digits in every app language.
     */
    private static final DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));

    /**
     * Wires every control first, then runs setup in a fixed order that ends with Ini_All_Data_Sp.
     * That method needs Lang and the marks for the line rows, and MODE_Print for the padding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_achat);



        // Without extras, ID_Achat stays 0 and the screen starts a new document.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            ID_Achat =extras.getInt("ID");
        }

        ImageView Click_Prec=findViewById(R.id.prec);
        ImageView Click_OK=findViewById(R.id.ok_op);
        ImageView ADD_Lign=findViewById(R.id.add_article);

        ImageView BClick_prt1=findViewById(R.id.up1);
        ImageView BClick_prt2=findViewById(R.id.up2);
        ImageView BClick_prt3=findViewById(R.id.up3);
        ImageView bprint=findViewById(R.id.print);
        ImageView to_pdf=findViewById(R.id.to_pdf);

        LinearLayout Click_Paiement=findViewById(R.id.head1);
        LinearLayout Click_Saisie=findViewById(R.id.head2);
        LinearLayout Click_Slip=findViewById(R.id.head3);
        EditText date_inpute=findViewById(R.id.inpute_date);
        AutoCompleteTextView auto_comptler=findViewById(R.id.actv);
        EditText TXT_Global_Remise=findViewById(R.id.get_remise);
        SwitchCompat Switch_Remise=findViewById(R.id.switch_remise);

        Switch_Remise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // A confirmed document keeps its saved discount kind. The setChecked calls made
                // while such a document loads also end here without any effect.
                if(!is_confirmer)
                {

                    if(Switch_Remise.isChecked())
                    {
                        TYPE_REMISE=1;
                        Calcul_Paiement();
                    }
                    else if(!Switch_Remise.isChecked())
                    {
                        TYPE_REMISE=2;
                        Calcul_Paiement();
                    }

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

                // An emptied field is rewritten as 0.00. That fires this watcher again, now with
                // text, so the totals are still recomputed, this time with no global discount.
                if(!TXT_Global_Remise.getText().toString().trim().equals("")){
                    Calcul_Paiement();
                }else {
                    TXT_Global_Remise.setText(""+ String.format(Locale.ENGLISH,"%.2f",zero_val).replace(",","."));
                }


            }
        });


        // The supplier is chosen in choose_fourn. Its result arrives in onActivityResult under
        // FOURNI_ACTIVITY.
        auto_comptler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!is_confirmer)
                {
                    Intent ins=new Intent(add_achat.this,choose_fourn.class);
                    startActivityForResult(ins,FOURNI_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
                else
                {
                    FancyToast.makeText(add_achat.this,getString(R.string.vente_code6),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }

            }
        });

        bprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A document must have been saved once before it can be printed, because the bill
                // reads its payment and its balance by ID_Achat.
                if(ID_Achat >0)
                {
                    Print_This_BL();
                }
                else
                {
                    FancyToast.makeText(add_achat.this,getString(R.string.achat_alert2),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }

            }
        });

        to_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // PDF export needs a confirmed document. The template takes the reference number
                // from the saved operation.
                if(is_confirmer){
                    This_Achat_TO_PDF();
                }else {
                    FancyToast.makeText(add_achat.this,getString(R.string.conf_doc),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }

            }
        });


        // The arrow buttons and the section headers below call the same toggles, so either one
        // opens or closes a section.
        BClick_prt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt1();
            }
        });

        BClick_prt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Click_prt2();
            }
        });

        BClick_prt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt3();
            }
        });

        Click_Paiement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt1();
            }
        });

        Click_Saisie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Click_prt2();
            }
        });

        Click_Slip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt3();
            }
        });

        Click_Prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Opens a menu of three actions matched by their titles. op1 saves without confirming, op2
        // checks the document and opens the payment dialog, and op3 reopens a confirmed document.
        Click_OK.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {


                try {
                    PopupMenu popup = new PopupMenu(add_achat.this, Click_OK);
                    popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            if (item.getTitle().equals(getString(R.string.op1)))
                            {

                                if(!is_confirmer)
                                {
                                    // Voir_BL 1 saves with no payment and no PMP replay.
                                    Add_This_Achat(1,0,0);
                                }
                                else
                                {
                                    FancyToast.makeText(add_achat.this,getString(R.string.achat_code3),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                                }


                            }

                            if (item.getTitle().equals(getString(R.string.op2)))
                            {

                                if(!is_confirmer)
                                {
                                    // Check_Save_Achat runs the same checks that Add_This_Achat
                                    // will run, so the payment dialog opens only for a document
                                    // that can be saved.
                                    if (Check_Save_Achat()) {
                                        Show_Conf_BLF();
                                    }
                                }
                                else
                                {
                                    FancyToast.makeText(add_achat.this,getString(R.string.achat_code3),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                                }

                            }

                            if (item.getTitle().equals(getString(R.string.op3)))
                            {

                                if(is_confirmer)
                                {
                                    if(ID_Achat >0)
                                    {
                                        // Reopening runs off the UI thread. Status reset, payment
                                        // removal and PMP replay run in that order, and the result
                                        // goes to the handler as 4 or 5, which reloads the screen.
                                        Show_Progress(""+getString(R.string.msg_Reovrir));
                                        new Thread(new Runnable() {
                                            public void run()
                                            {
                                                try {
                                                    DB bdd=new DB(add_achat.this);
                                                    bdd.Update_Operation_Depot_Reouvrir(ID_Achat);
                                                    bdd.Delete_Paiement_Operation(ID_Achat);
                                                    Recalcule_PMP_Operation_Reovrir();
                                                    handler.sendEmptyMessage(4);
                                                }catch (Exception e){
                                                    handler.obtainMessage(5, ""+e).sendToTarget();
                                                }

                                            }
                                        }).start();
                                    }
                                }
                                else
                                {
                                    FancyToast.makeText(add_achat.this,getString(R.string.achat_code5),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                                }

                            }

                            return true;
                        }
                    });

                    popup.show();

                }catch (Exception e){
                    FancyToast.makeText(add_achat.this,e.getMessage()+" - 0 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                }

            }
        });

        // A new line is requested with enr -1 and zeroed fields. onActivityResult appends it to
        // the list when enr comes back as -1.
        ADD_Lign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!is_confirmer)
                {
                    Intent ins=new Intent(add_achat.this, add_produit_list.class);
                    ins.putExtra("enr",-1);
                    ins.putExtra("tp_op",TYPE_OPERATION);
                    ins.putExtra("id",0);
                    ins.putExtra("id_lign",0);
                    ins.putExtra("qte",0);
                    ins.putExtra("colis",0);
                    ins.putExtra("pu",0);
                    ins.putExtra("tva",0);
                    ins.putExtra("rms",0);
                    ins.putExtra("j",0);
                    ins.putExtra("m",0);
                    ins.putExtra("y",0);
                    startActivityForResult(ins,LAUNCH_ADD_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
                else
                {
                    FancyToast.makeText(add_achat.this,getString(R.string.achat_code4),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }

            }
        });

        date_inpute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker();
            }
        });


        // The marks and Lang must be set before Ini_All_Data_Sp builds the row text. MODE_Print
        // must be read before Ini_Vide_Array chooses its padding character.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Mode_Printer();
        Ini_All_Data_Sp();


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every context the activity uses comes from LocaleHelper.onAttach, so resources follow
        // whatever that helper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Reads the app language into Lang. For Arabic it turns the back arrow (R.id.prec) by 180
     * degrees so that it points the other way in a right-to-left layout.
     */
    public void Ini_Lang()
    {


        ImageView Click_OK=findViewById(R.id.prec);

        DB_META meta=new DB_META(getApplicationContext());

        Lang=meta.Get_Lang();

        if(Lang.equals("ar")){
            Click_OK.setRotation(180);
        }

    }

    /**
     * Marks the document as changed only after the user has focused the reference or discount
     * field. Ini_All_Data_Sp calls it last, after all of its own setText calls, so loading never
     * sets Is_Change.
     */
    public void Ini_Change_Values()
    {
        EditText REF_BL=findViewById(R.id.inpute_nreception);
        EditText remise=findViewById(R.id.get_remise);

        View.OnFocusChangeListener listener=new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    Is_User_Click=true;
                }
            }
        };

        View.OnTouchListener listener2=new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                Is_User_Click=true;


                return false;
            }
        };

        TextWatcher ltext=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text set by code before any focus leaves Is_Change false.
                if(Is_User_Click)
                {
                    Is_Change=true;
                }


            }
        };

        AdapterView.OnItemSelectedListener spinner_listner=new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(Is_User_Click){
                    Is_Change=true;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        REF_BL.setOnFocusChangeListener(listener);
        remise.setOnFocusChangeListener(listener);

        REF_BL.addTextChangedListener(ltext);
        remise.addTextChangedListener(ltext);

      }

    /**
     * Builds 20 padding strings, of spaces in text mode or underscores in image mode. The loop
     * adds i-1 characters for i from 2 to 21, so entry n holds n+1 characters: entry 0 has one and
     * entry 19 has twenty.
     */
    public void Ini_Vide_Array()
    {
        String vide=" ";

        if(MODE_Print==2){
            vide="_";
        }

        ALL_VIDS=new ArrayList<>();

        // ALL_VIDS.get(n) holds n padding characters
        for(int i=2;i<22;i++){
            String line="";
            for(int y=0;y<i-1;y++){
                line+=vide;
            }
            ALL_VIDS.add(line);
        }

    }


    /**
     * Starts a new copy of this activity with the current ID, so every field is reloaded from the
     * database. This instance is not finished here.
     */
    public void Redirect_To()
    {
        Intent intent =new Intent(this, getClass());
        intent.putExtra("ID", ID_Achat);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
    }

    /**
     * Any stored value other than mode1 or mode2 leaves MODE_Print unchanged, and it starts at 1.
     */
    public void Ini_Mode_Printer()
    {
        DB_META meta=new DB_META(add_achat.this);
        String Get_Mode=meta.Get_Mode_Printer();

        if(Get_Mode.equals("mode1")){
            MODE_Print=1;
        }
        else  if(Get_Mode.equals("mode2")){
            MODE_Print=2;
        }

    }

    /**
     * Renders one row of text as a white bitmap, so the printer draws pixels and its own character
     * set does not matter. The bitmap is 80 px wider than the text bounds. The text's top is
     * drawn at y = 0, and the bitmap is only as tall as the text bounds (at least 1 px).
     */
    private Bitmap getBitmap(String text) {

        Paint paint = new Paint();
        paint.setTextSize(26);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setAntiAlias(true);
        Bitmap image = Bitmap.createBitmap(bounds.width() + 80, Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(text, 0, -bounds.top, paint);
        return image;
    }


    /**
     * Builds the row list for the configured paper width and passes it to the matching Do_Print
     * method. The list is built even in text mode, where only the image path reads it. A
     * TYPE_PRINT other than 1 or 2 prints nothing.
     */
    public void Print_This_BL()
    {
        if(TYPE_PRINT==1)
        {

            try
            {
                Do_Print_80(GET_BILL_80_Array());
            }
            catch (Exception e){
                Toast.makeText(add_achat.this,"XC "+e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
        else if(TYPE_PRINT==2)
        {

            try{
                Do_Print_56(GET_BILL_56_Array());
            }catch (Exception e){
                Toast.makeText(add_achat.this," "+e.getMessage(),Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Checks the Bluetooth preconditions in order: permission, adapter, adapter switched on, then
     * a saved printer address. Each failed step stops here. The permission request and the enable
     * request lead to callbacks that call Print_This_BL again, and an empty saved address opens
     * the chooser of paired devices at size 80.
     */
    @SuppressLint("MissingPermission")
    public void Do_Print_80(ArrayList<cls_obj_print> tmpCllist)
    {
        DB_META meta=new DB_META(add_achat.this);

        cls_printer pr=meta.Get_Conf_Printer();

        try {
            if(ContextCompat.checkSelfPermission(add_achat.this, Manifest.permission.BLUETOOTH)!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(add_achat.this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            }else
            {

                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (mBluetoothAdapter == null) {
                    Toast.makeText(add_achat.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                } else {

                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBT, ENABLE_BLUETOOTH);
                    }
                    else
                        {
                            // An empty saved MAC means no default printer is set. The chooser then
                            // prints once to the device picked there.
                            if(!pr.getMac().equals(""))
                            {
                                if(MODE_Print==1){
                                    Send_Print_80(mBluetoothAdapter,pr.getMac());
                                }else {
                                    Send_Print_Img88(mBluetoothAdapter,pr.getMac(),tmpCllist);
                                }

                            }
                            else
                                {
                                    Show_Filter_BT(mBluetoothAdapter,80);
                            }

                    }
                }

            }

        } catch (Exception e)
        {
            Toast.makeText(add_achat.this, "Ert : "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Prints on a worker thread, turning each row of type 1 or 2 into a bitmap with getBitmap so
     * that any script prints as pixels. Rows of type 3 go as tagged text. The outcome reaches the
     * UI thread only as handler codes: 1 printed, 2 error, 3 no connection. Each code also closes
     * the progress dialog.
     */
    public void Send_Print_Img56(BluetoothAdapter mBluetoothAdapter,String Mac_adress,ArrayList<cls_obj_print> tmpSplitList)
    {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(Mac_adress);

        final BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);

        Show_Progress(""+getString(R.string.msg_printing));

        new Thread(new Runnable() {
            public void run() {

                if (connection != null) {

                    try{


                        // The arguments are the connection, 203 dpi, a 56 mm printable width and
                        // 31 characters per line.
                        EscPosPrinter printer=new EscPosPrinter(connection, 203, 56f, 31);
                        String print_data="";

                        for(int i=0;i<tmpSplitList.size();i++)
                        {
                            if(tmpSplitList.get(i).getPosition()==1)//1 = start, as image
                            {
                                // Arabic rows are aligned right with [R] and other rows left with
                                // [L]. Centered rows are the same in every language.
                                if(Lang.equals("ar")){
                                    print_data+="[R]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(i).getContent()))+"</img>\n";
                                }
                                else {
                                    print_data+="[L]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(i).getContent()))+"</img>\n";
                                }

                            }
                            else if(tmpSplitList.get(i).getPosition()==2)//2 = center, as image
                            {
                                print_data+="[C]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(i).getContent()))+"</img>\n";
                            }
                            else if(tmpSplitList.get(i).getPosition()==3)//3 = start, as text
                            {

                                if(Lang.equals("ar")){
                                    print_data+="[R]"+tmpSplitList.get(i).getContent()+"\n";
                                }
                                else {
                                    print_data+="[L]"+tmpSplitList.get(i).getContent()+"\n";
                                }

                            }


                          }


                        // The whole bill is sent as one formatted string. A row with any other
                        // position code is left out without notice.
                        printer.printFormattedText(print_data);

                        // Code 1 is posted before disconnecting. If the disconnect throws, the
                        // catch block posts code 2 as well.
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    }
                    catch (Exception e){
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }


                }
                else {
                    handler.sendEmptyMessage(3);

                }
            }
        }).start();

    }

    /**
     * Same bitmap-row printing as Send_Print_Img56, for the wider paper.
     */
    public void Send_Print_Img88(BluetoothAdapter mBluetoothAdapter,String Mac_adress,ArrayList<cls_obj_print> tmpSplitList)
    {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(Mac_adress);

        final BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);

        Show_Progress(""+getString(R.string.msg_printing));

        new Thread(new Runnable() {
            public void run() {

                if (connection != null) {

                    try{


                        // The arguments are 203 dpi, an 80 mm width and 47 characters per line.
                        EscPosPrinter printer=new EscPosPrinter(connection, 203, 80f, 47);
                        String print_data="";

                        for(int i=0;i<tmpSplitList.size();i++)
                        {
                            if(tmpSplitList.get(i).getPosition()==1)//1 = start, as image
                            {
                                if(Lang.equals("ar")){
                                    print_data+="[R]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(i).getContent()))+"</img>\n";
                                }
                                else {
                                    print_data+="[L]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(i).getContent()))+"</img>\n";
                                }

                            }
                            else if(tmpSplitList.get(i).getPosition()==2)//2 = center, as image
                            {
                                print_data+="[C]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(i).getContent()))+"</img>\n";
                            }
                            else if(tmpSplitList.get(i).getPosition()==3)//3 = start, as text
                            {

                                if(Lang.equals("ar")){
                                    print_data+="[R]"+tmpSplitList.get(i).getContent()+"\n";
                                }
                                else {
                                    print_data+="[L]"+tmpSplitList.get(i).getContent()+"\n";
                                }

                            }


                        }


                        printer.printFormattedText(print_data);

                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    }
                    catch (Exception e){
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }


                }
                else {
                    handler.sendEmptyMessage(3);

                }
            }
        }).start();

    }

    /**
     * Same precondition chain as Do_Print_80. It ends in Send_Print_56, in Send_Print_Img56, or in
     * the chooser at size 56.
     */
    @SuppressLint("MissingPermission")
    public void Do_Print_56(ArrayList<cls_obj_print> tmpSplitList)
    {

        DB_META meta=new DB_META(add_achat.this);

        cls_printer pr=meta.Get_Conf_Printer();

        try {
            if(ContextCompat.checkSelfPermission(add_achat.this, Manifest.permission.BLUETOOTH)!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(add_achat.this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            }else
            {

                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (mBluetoothAdapter == null) {
                    Toast.makeText(add_achat.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                } else {

                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBT, ENABLE_BLUETOOTH);
                    }
                    else
                    {
                        if(!pr.getMac().equals(""))
                        {
                            if(MODE_Print==1){
                                Send_Print_56(mBluetoothAdapter,pr.getMac());
                            }else {
                                Send_Print_Img56(mBluetoothAdapter,pr.getMac(),tmpSplitList);
                            }

                        }
                        else
                        {
                            Show_Filter_BT(mBluetoothAdapter,56);
                        }

                    }
                }

            }

        } catch (Exception e)
        {
            Toast.makeText(add_achat.this, "Ert : "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Formats one line as quantity * unit price = total with VAT. The quantity is a pack count
     * with a fraction: 2.5 with colisage 12 splits into 2 packs and 0.5*12 = 6 pieces. With pu
     * 1.5, remise 10 and tva 20, the total is (2*12+6)*1.5 = 45, minus 4.5, plus 8.1 of VAT, which
     * gives 2[6] * 1.50 = 48.60.
     */
    public String Coding_Lign2(cls_mouvement L)
    {
        String val="";

        double qte=0;
        double PIECE=0;
        double total=0;
        double remise=0;
        double tva=0;
        double total_ttc=0;

        // The cast drops the fraction, so qte holds whole packs only.
        qte=(int)L.getQte();
        PIECE=(L.getQte()-qte)*L.getColisage();


        // With colisage 1, the pieces are the decimal part kept to three places, so 2.375 gives
        // 0.375. With any other colisage they are rounded to whole pieces.
        if(L.getColisage()==1)
        {
            try{
                PIECE=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f", PIECE).replace(",","."));
            }catch (Exception ignored){
                PIECE=0;
            }

        }
        else
        {
            PIECE=(int)Math.round(PIECE);
        }

        // Rounding can reach a full pack. 2.999 with colisage 12 gives 11.988, rounded to 12,
        // which becomes 3 packs and 0 pieces.
        if(PIECE==L.getColisage())
        {
            qte+=1;
            PIECE=0;
        }

        total=((qte*L.getColisage())+PIECE)*L.getPu();
        // The line discount is applied first and VAT second, both as percentages, so VAT is
        // charged on the discounted amount. The global discount is not part of this total.
        remise=(L.getRemise()>0) ? (total*L.getRemise())/100 : 0;
        total=total-remise;
        tva=(L.getTva()>0) ? (total*L.getTva())/100 : 0;
        total_ttc=total+tva;

        // With colisage 1 the raw quantity is printed with three decimals instead of the
        // pack[piece] form.
        if(L.getColisage()==1)
        {
            val+=String.format(Locale.ENGLISH,"%.3f", L.getQte()).replace(",",".");
        }
        else
        {
            if(qte==0 && PIECE==0)
            {
                val=0+"["+0+"]";
            }
            else
            {
                val=(int)qte+"["+(int)PIECE+"]";
            }

        }


        val+=" * "+String.format(Locale.ENGLISH,"%.2f", L.getPu()).replace(",",".");

        val+=" = "+String.format(Locale.ENGLISH,"%.2f", total_ttc).replace(",",".");


        return val;

    }

    /**
     * Builds the 80 mm bill as rows tagged with a position code: 1 is a start-aligned image, 2 a
     * centered image, 3 plain text. The company and supplier header comes first, then one name row
     * and one figures row per line. Totals and balances follow only for a confirmed document, then
     * the optional address and footer rows. Text rows carry the direction mark for Lang so each
     * label keeps its reading direction in the bitmap.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array() {
        ArrayList<cls_obj_print> Cllist = new ArrayList<>();

        DB bdd = new DB(add_achat.this);
        DB_META meta = new DB_META(add_achat.this);

        EditText REF_BL = findViewById(R.id.inpute_nreception);

        // Reads the supplier, the company info and the payment linked to this operation.
        // Last_Paiement is null when no payment exists.
        cls_fourn forn = bdd.Get_Fourn(ID_FORN);
        cls_info_company Entr_Info = meta.Get_Info_Company();
        cls_paiement Last_Paiement = bdd.Get_Paiement_By_Operation(ID_Achat);

        /////////// Format object

        Cllist.add(new cls_obj_print(3,"\n"));
        Cllist.add(new cls_obj_print(2,""+Entr_Info.getName()));

        Cllist.add(new cls_obj_print(3,"===============================================" ));

        // Unicode_Format_Map has keys only for fr and ar, so the prefix is a direction mark only
        // for those two languages.
        Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.forn)+forn.getRs()));
        Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.achat_item2)));
        Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+REF_BL.getText().toString().trim()));
        Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date)+Get_Date_Text()));
        Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+Entr_Info.getMobile1()));
        Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+Entr_Info.getMobile2()));

        Cllist.add(new cls_obj_print(3,"-----------------------------------------------" ));
        Cllist.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.Produit1)+"     "+"-"+"   "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_qte2)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_pu)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_total)+"   "));
        Cllist.add(new cls_obj_print(3,"-----------------------------------------------" ));

        for(int i=0;i<ALL_Lign_Achat.size();i++)
        {
            // One product lookup per line. The product name goes on its own row and Coding_Lign2
            // supplies the figures row.
            cls_produit product=bdd.Get_Produit(ALL_Lign_Achat.get(i).getId_produit());

            Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+(i+1)+")"+product.getDes()));
            Cllist.add(new cls_obj_print(2,Coding_Lign2(ALL_Lign_Achat.get(i))));
            Cllist.add(new cls_obj_print(3,"-----------------------------------------------" ));

        }

        // Totals and the balance block appear only once the document is confirmed.
        if (is_confirmer)
        {
            Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ht)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", HT).replace(",",".")+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_remise)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", Rms).replace(",",".")+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_tva)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", TVA).replace(",",".")+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", TTC).replace(",",".")+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));

            Cllist.add(new cls_obj_print(3,"\n" ));

            double Paye=(Last_Paiement!=null)? Last_Paiement.getValeur() : 0;
            // The balance for the supplier before this document, taken at its date and order. The
            // new balance adds what was paid and subtracts TTC: an old balance of -200, 100 paid
            // and a TTC of 300 give (100-300)+(-200) = -400.
            double Solde_old=bdd.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);
            double New_Solde=(Paye-TTC)+Solde_old;

            Cllist.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", Solde_old).replace(",",".")+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            Cllist.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde5)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", Paye).replace(",",".")+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            Cllist.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", New_Solde).replace(",",".")+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));


        }

        // After this rule, the address and footer rows appear only when their flags are 1. A
        // second rule follows if either of them appears.
        Cllist.add(new cls_obj_print(3,"-----------------------------------------------" ));
        ///////ADD ADDRESS INFO
        if(Entr_Info.getAdr_ok()==1){
            Cllist.add(new cls_obj_print(2,Entr_Info.getAdr() ));
        }

        ///////ADD FOOTER  INFO
        if(Entr_Info.getFooter_ok()==1){
            Cllist.add(new cls_obj_print(2,Entr_Info.getFooter() ));
        }

        if((Entr_Info.getAdr_ok()==1) || (Entr_Info.getFooter_ok()==1)){
            Cllist.add(new cls_obj_print(3,"-----------------------------------------------" ));
        }

        // The closing credit rows end every bill, confirmed or not.
        String footer=Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);

        Cllist.add(new cls_obj_print(2,getString(R.string.devoloper_par)));
        Cllist.add(new cls_obj_print(2,footer));
        Cllist.add(new cls_obj_print(3,"-----------------------------------------------" ));

        return Cllist;
    }

    /**
     * Same rows as GET_BILL_80_Array, with 31-character rules and tighter heading spacing for the
     * narrower paper.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array() {

        ArrayList<cls_obj_print> Cllist = new ArrayList<>();

        DB bdd = new DB(add_achat.this);
        DB_META meta = new DB_META(add_achat.this);

        EditText REF_BL = findViewById(R.id.inpute_nreception);

        cls_fourn forn = bdd.Get_Fourn(ID_FORN);

        cls_info_company Entr_Info = meta.Get_Info_Company();

        cls_paiement Last_Paiement = bdd.Get_Paiement_By_Operation(ID_Achat);

        /////////// Format object

        Cllist.add(new cls_obj_print(3,"\n"));
        Cllist.add(new cls_obj_print(2,""+Entr_Info.getName()));
        Cllist.add(new cls_obj_print(3,"===============================" ));

        Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.forn)+forn.getRs()));
        Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.achat_item2)));
        Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+REF_BL.getText().toString().trim()));
        Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date)+Get_Date_Text()));
        Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+Entr_Info.getMobile1()));
        Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+Entr_Info.getMobile2()));

        Cllist.add(new cls_obj_print(3,"-------------------------------" ));
        Cllist.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.Produit1)+"  "+"-"+"  "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_qte2)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_pu)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_total)+"  "));
        Cllist.add(new cls_obj_print(3,"-------------------------------" ));

        for(int i=0;i<ALL_Lign_Achat.size();i++)
        {
            cls_produit product=bdd.Get_Produit(ALL_Lign_Achat.get(i).getId_produit());

            Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+(i+1)+")"+product.getDes()));
            Cllist.add(new cls_obj_print(2,Coding_Lign2(ALL_Lign_Achat.get(i))));
            Cllist.add(new cls_obj_print(3,"-------------------------------" ));

        }

        if (is_confirmer)
        {
            Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ht)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", HT).replace(",",".")+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_remise)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", Rms).replace(",",".")+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_tva)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", TVA).replace(",",".")+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            Cllist.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc)+"   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", TTC).replace(",",".")+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));

            Cllist.add(new cls_obj_print(3,"\n" ));

            double Paye=(Last_Paiement!=null)? Last_Paiement.getValeur() : 0;
            double Solde_old=bdd.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);
            double New_Solde=(Paye-TTC)+Solde_old;

            Cllist.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", Solde_old).replace(",",".")+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            Cllist.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde5)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", Paye).replace(",",".")+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            Cllist.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", New_Solde).replace(",",".")+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
        }

        Cllist.add(new cls_obj_print(3,"-------------------------------" ));
        ///////ADD ADDRESS INFO
        if(Entr_Info.getAdr_ok()==1){
            Cllist.add(new cls_obj_print(2,Entr_Info.getAdr() ));
        }

        ///////ADD FOOTER  INFO
        if(Entr_Info.getFooter_ok()==1){
            Cllist.add(new cls_obj_print(2,Entr_Info.getFooter() ));
        }

        if((Entr_Info.getAdr_ok()==1) || (Entr_Info.getFooter_ok()==1)){
            Cllist.add(new cls_obj_print(3,"-------------------------------" ));
        }

        String footer=Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);

        Cllist.add(new cls_obj_print(2,getString(R.string.devoloper_par)));
        Cllist.add(new cls_obj_print(2,footer));
        Cllist.add(new cls_obj_print(3,"-------------------------------" ));

        return Cllist;
    }


    /**
     * Builds the 80 mm bill as one string in the printer library's markup. Each line starts with
     * [L], [C] or [R], and the company name is wrapped in a tall font tag. The text goes to the
     * printer as characters rather than pixels, so no direction marks are added. Send_Print_80
     * calls it on its worker thread.
     */
    public String GET_BILL_80() {
        String BILL = "";

        DB bdd = new DB(add_achat.this);
        DB_META meta = new DB_META(add_achat.this);

        EditText REF_BL = findViewById(R.id.inpute_nreception);

        cls_fourn forn = bdd.Get_Fourn(ID_FORN);

        cls_info_company Entr_Info = meta.Get_Info_Company();

        cls_paiement Last_Paiement = bdd.Get_Paiement_By_Operation(ID_Achat);

        /////////// Format object

        BILL += "[C] <font size='tall'>" + Entr_Info.getName() + "</font> \n";
        BILL += "[C]===============================================\n";

        BILL += "[L]"+getString(R.string.forn)+forn.getRs()+"\n";
        BILL += "[L]"+getString(R.string.operation)+getString(R.string.achat_item2)+" \n";
        BILL += "[L]" + getString(R.string.txt_nbl) + REF_BL.getText().toString().trim()+ " \n";
        BILL += "[L]" + getString(R.string.date) + Get_Date_Text() + " \n";
        BILL += "[L]" + getString(R.string.info_mobile1) + " : " + Entr_Info.getMobile1()+"  \n";
        BILL += "[L]" + getString(R.string.info_mobile2) + " : " + Entr_Info.getMobile2()+"  \n";


        BILL += "[L]-----------------------------------------------\n";
        // Column heading: product, quantity, unit price and total, separated by fixed runs of
        // spaces to fit the 47-character line.
        BILL += "[C]" + getString(R.string.stock_item1)+"         "+getString(R.string.tt_qte2)+"    "+getString(R.string.tt_pu)+"    "+getString(R.string.tt_total)+"    ";
        BILL += "\n";
        BILL += "[L]-----------------------------------------------\n";

        for(int i=0;i<ALL_Lign_Achat.size();i++)
        {
            cls_produit product=bdd.Get_Produit(ALL_Lign_Achat.get(i).getId_produit());

            BILL += "[L]" + (i+1)+")"+product.getDes()+"\n";
            BILL += "[C]"+Coding_Lign2(ALL_Lign_Achat.get(i))+"\n";
            BILL += "[L]-----------------------------------------------\n";


        }

        BILL += "\n";

        // As in the image bills, totals and the balance block follow only for a confirmed
        // document.
        if (is_confirmer)
        {
            BILL += "[L]" + getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH,"%.2f", HT).replace(",",".") + " " + Get_Devise_Symbol() + "\n";
            BILL += "[L]" + getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH,"%.2f", Rms).replace(",",".") + " " + Get_Devise_Symbol() + "\n";
            BILL += "[L]" + getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH,"%.2f", TVA).replace(",",".") + " " + Get_Devise_Symbol() + "\n";
            BILL += "[L]" + getString(R.string.total_ttc)+ "   " + String.format(Locale.ENGLISH,"%.2f", TTC).replace(",",".") + " " + Get_Devise_Symbol() + "\n";

            BILL += "\n";

            double Paye=(Last_Paiement!=null)? Last_Paiement.getValeur() : 0;
            double Solde_old=bdd.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);
            double New_Solde=(Paye-TTC)+Solde_old;

            BILL += "[C]" + getString(R.string.info_solde6)+ "  " +String.format(Locale.ENGLISH,"%.2f", Solde_old).replace(",",".") + " "  + Get_Devise_Symbol() + "\n";
            BILL += "[C]" + getString(R.string.info_solde5)+ "  " +String.format(Locale.ENGLISH,"%.2f", Paye).replace(",",".") + " "  + Get_Devise_Symbol() + "\n";
            BILL += "[C]" + getString(R.string.info_solde4)+ "  " +String.format(Locale.ENGLISH,"%.2f", New_Solde).replace(",",".") + " "  + Get_Devise_Symbol() + "\n";
        }

        BILL += "[L]-----------------------------------------------\n";
        ///////ADD ADDRESS INFO
        if(Entr_Info.getAdr_ok()==1){
            BILL += "[C]" + Entr_Info.getAdr()+ "\n";
        }

        ///////ADD FOOTER  INFO
        if(Entr_Info.getFooter_ok()==1){
            BILL += "[C]" + Entr_Info.getFooter()+ "\n";
        }

        if((Entr_Info.getAdr_ok()==1) || (Entr_Info.getFooter_ok()==1)){
            BILL += "[L]-----------------------------------------------\n";
        }

        BILL += "[C]" + getString(R.string.devoloper_par) + "\n";
        BILL += "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4)+"\n";
        BILL += "[L]-----------------------------------------------\n";

        return BILL;


    }


    /**
     * Same text bill for 56 mm paper, with 31-character rules and narrower heading gaps.
     */
    public String GET_BILL_56() {
        String BILL = "";

        DB bdd = new DB(add_achat.this);
        DB_META meta = new DB_META(add_achat.this);

        EditText REF_BL = findViewById(R.id.inpute_nreception);

        cls_fourn forn = bdd.Get_Fourn(ID_FORN);

        cls_info_company Entr_Info = meta.Get_Info_Company();

        cls_paiement Last_Paiement = bdd.Get_Paiement_By_Operation(ID_Achat);

        /////////// Format object

        BILL += "[C] <font size='tall'>" + Entr_Info.getName() + "</font> \n";
        BILL += "[C]===============================\n";

        BILL += "[L]"+getString(R.string.forn)+forn.getRs()+"\n";
        BILL += "[L]"+getString(R.string.operation)+getString(R.string.achat_item2)+" \n";
        BILL += "[L]" + getString(R.string.txt_nbl) + REF_BL.getText().toString().trim()+ " \n";
        BILL += "[L]" + getString(R.string.date) + Get_Date_Text() + " \n";
        BILL += "[L]" + getString(R.string.info_mobile1) + " : " + Entr_Info.getMobile1()+"  \n";
        BILL += "[L]" + getString(R.string.info_mobile2) + " : " + Entr_Info.getMobile2()+"  \n";


        BILL += "[L]-------------------------------\n";
        BILL += "[C]" + getString(R.string.stock_item1)+"    "+getString(R.string.tt_qte2)+"  "+getString(R.string.tt_pu)+"  "+getString(R.string.tt_total)+"  ";
        BILL += "\n";
        BILL += "[L]-------------------------------\n";

        for(int i=0;i<ALL_Lign_Achat.size();i++)
        {
            cls_produit product=bdd.Get_Produit(ALL_Lign_Achat.get(i).getId_produit());

            BILL += "[L]" + (i+1)+")"+product.getDes()+"\n";
            BILL += "[C]"+Coding_Lign2(ALL_Lign_Achat.get(i))+"\n";
            BILL += "[L]-------------------------------\n";


        }

        BILL += "\n";

        if (is_confirmer)
        {
            BILL += "[L]" + getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH,"%.2f", HT).replace(",",".") + " " + Get_Devise_Symbol() + "\n";
            BILL += "[L]" + getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH,"%.2f", Rms).replace(",",".") + " " + Get_Devise_Symbol() + "\n";
            BILL += "[L]" + getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH,"%.2f", TVA).replace(",",".") + " " + Get_Devise_Symbol() + "\n";
            BILL += "[L]" + getString(R.string.total_ttc)+ "   " + String.format(Locale.ENGLISH,"%.2f", TTC).replace(",",".") + " " + Get_Devise_Symbol() + "\n";

            BILL += "\n";

            double Paye=(Last_Paiement!=null)? Last_Paiement.getValeur() : 0;
            double Solde_old=bdd.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);
            double New_Solde=(Paye-TTC)+Solde_old;

            BILL += "[C]" + getString(R.string.info_solde6)+ "  " +String.format(Locale.ENGLISH,"%.2f", Solde_old).replace(",",".") + " "  + Get_Devise_Symbol() + "\n";
            BILL += "[C]" + getString(R.string.info_solde5)+ "  " +String.format(Locale.ENGLISH,"%.2f", Paye).replace(",",".") + " "  + Get_Devise_Symbol() + "\n";
            BILL += "[C]" + getString(R.string.info_solde4)+ "  " +String.format(Locale.ENGLISH,"%.2f", New_Solde).replace(",",".") + " "  + Get_Devise_Symbol() + "\n";
        }

        BILL += "[L]-------------------------------\n";
        ///////ADD ADDRESS INFO
        if(Entr_Info.getAdr_ok()==1){
            BILL += "[C]" + Entr_Info.getAdr()+ "\n";
        }

        ///////ADD FOOTER  INFO
        if(Entr_Info.getFooter_ok()==1){
            BILL += "[C]" + Entr_Info.getFooter()+ "\n";
        }

        if((Entr_Info.getAdr_ok()==1) || (Entr_Info.getFooter_ok()==1)){
            BILL += "[L]-------------------------------\n";
        }

        BILL += "[C]" + getString(R.string.devoloper_par) + "\n";
        BILL += "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4)+"\n";
        BILL += "[L]-------------------------------\n";

        return BILL;


    }

    /**
     * Writes the string as UTF-8 bytes to File2 through a 1 KB buffer, replacing any existing
     * content. It returns true once the data is written and the file closed. Any exception shows a
     * toast and returns false.
     */
    public boolean Copy_File1_To_File2(Context context,String File1,File File2)
    {
        boolean isSuccess = false;

        try{
            InputStream in = new ByteArrayInputStream(File1.getBytes(StandardCharsets.UTF_8));
            OutputStream out = new FileOutputStream(File2);

            byte[] buffer = new byte[1024];
            int read;

            // read returns -1 at the end of the data. An empty string writes nothing and still
            // returns true.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            out.flush();
            out.close();

            isSuccess = true;
        }
        catch (Exception e2){
            isSuccess = false;
            Toast.makeText(this,"Error : "+e2.getMessage(),Toast.LENGTH_LONG).show();
        }

        return isSuccess;
    }

    /**
     * Fills the template returned by GET_INVOICE(11) by plain text replacement. The tokens are
     * XXX_DIR, header_text1-7, tb_tit1-8, nabil and footer_text1-9. String.replace changes every
     * occurrence of a token.
     */
    public void This_Achat_TO_PDF()
    {


        DB_INVOICE MDB=new DB_INVOICE(add_achat.this);
        DB bdd = new DB(add_achat.this);
        DB_META meta = new DB_META(add_achat.this);

        cls_fourn forn = bdd.Get_Fourn(ID_FORN);

        cls_info_company Entr_Info = meta.Get_Info_Company();

        // The reference number comes from the saved operation, not from the field on screen.
        cls_operation lst_operation=bdd.Get_Operation_Depot(ID_Achat);

        cls_paiement Last_Paiement=bdd.Get_Paiement_By_Operation(ID_Achat);

        // Template 11 from DB_INVOICE holds the HTML with the tokens replaced below.
        String Html_Text=MDB.GET_INVOICE(11);

        try
        {


            // XXX_DIR becomes rtl for Arabic and ltr for every other language. Both branches
            // replace it.
            String DIR_Header="ltr";

            if(Lang.equals("ar"))
            {
                DIR_Header="rtl";
                Html_Text=Html_Text.replace("XXX_DIR",DIR_Header);
            }
            else
            {
                Html_Text=Html_Text.replace("XXX_DIR",DIR_Header);
            }

            //// Entry all paramettre
            Html_Text=Html_Text.replace("header_text1",Entr_Info.getName());
            Html_Text=Html_Text.replace("header_text2",Unicode_Format_Map.get(Lang)+getString(R.string.forn)+" "+forn.getRs());
            Html_Text=Html_Text.replace("header_text3",Unicode_Format_Map.get(Lang)+getString(R.string.operation)+" "+getString(R.string.achat_item2));
            Html_Text=Html_Text.replace("header_text4",Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+lst_operation.getNBon());
            Html_Text=Html_Text.replace("header_text5",Unicode_Format_Map.get(Lang)+getString(R.string.date)+Get_Date_Text());
            Html_Text=Html_Text.replace("header_text6",Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Entr_Info.getMobile1());
            Html_Text=Html_Text.replace("header_text7",Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Entr_Info.getMobile2());


            Html_Text=Html_Text.replace("tb_tit1",getString(R.string.info_code));
            Html_Text=Html_Text.replace("tb_tit2",getString(R.string.Produit3));
            Html_Text=Html_Text.replace("tb_tit3",getString(R.string.tt_qte2));
            Html_Text=Html_Text.replace("tb_tit4",getString(R.string.alert_uniter));
            Html_Text=Html_Text.replace("tb_tit5",getString(R.string.tt_pu));
            Html_Text=Html_Text.replace("tb_tit6",getString(R.string.tva3));
            Html_Text=Html_Text.replace("tb_tit7",getString(R.string.remise4));
            Html_Text=Html_Text.replace("tb_tit8",getString(R.string.total2));


            // ALL_ROW is shared state. It is cleared here and then Get_ALL_PDF_Row appends one
            // table row per line.
            ALL_ROW="";
            Get_ALL_PDF_Row();
            // The row token is replaced by all the rows at once, inside the table body of the
            // template.
            Html_Text=Html_Text.replace("nabil",ALL_ROW);

            // Locale.ENGLISH already writes a decimal point, so these amounts need no comma
            // replacement.
            Html_Text=Html_Text.replace("footer_text1",Unicode_Format_Map.get(Lang)+getString(R.string.total_ht)+"  "+String.format(Locale.ENGLISH,"%.2f", HT) + " " + Get_Devise_Symbol());
            Html_Text=Html_Text.replace("footer_text2",Unicode_Format_Map.get(Lang)+getString(R.string.total_remise)+"  "+String.format(Locale.ENGLISH,"%.2f", Rms) + " " + Get_Devise_Symbol());
            Html_Text=Html_Text.replace("footer_text3",Unicode_Format_Map.get(Lang)+getString(R.string.total_tva)+"  "+String.format(Locale.ENGLISH,"%.2f", TVA) + " " + Get_Devise_Symbol());
            Html_Text=Html_Text.replace("footer_text4",Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc)+"  "+String.format(Locale.ENGLISH,"%.2f", TTC) + " " + Get_Devise_Symbol());


            // Same balance as the printed bill: paid minus TTC, plus the balance before this
            // document.
            double Paye=(Last_Paiement!=null)? Last_Paiement.getValeur() : 0;
            double Solde_old=bdd.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);
            double New_Solde=(Paye-TTC)+Solde_old;

            Html_Text=Html_Text.replace("footer_text5",Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6)+"  "+ String.format(Locale.ENGLISH,"%.2f", Solde_old) + " " + Get_Devise_Symbol());
            Html_Text=Html_Text.replace("footer_text6",Unicode_Format_Map.get(Lang)+getString(R.string.info_solde5)+"  "+ String.format(Locale.ENGLISH,"%.2f", Paye) + " " + Get_Devise_Symbol());
            Html_Text=Html_Text.replace("footer_text7",Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4)+"  "+ String.format(Locale.ENGLISH,"%.2f", New_Solde) + " " + Get_Devise_Symbol());



            String footer=Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par)+" <br> "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4);

            // The address and footer are joined with a <br> only when both flags are 1. With
            // neither flag set, footer_text8 becomes empty.
            String add_footer="";



            if(Entr_Info.getAdr_ok()==1){
                add_footer+=Entr_Info.getAdr();
            }

            if(Entr_Info.getAdr_ok()==1 && Entr_Info.getFooter_ok()==1){
                add_footer+=" <br> ";
            }

            if(Entr_Info.getFooter_ok()==1){
                add_footer+=Entr_Info.getFooter();
            }

            Html_Text=Html_Text.replace("footer_text8",add_footer);
            Html_Text=Html_Text.replace("footer_text9",footer);

            // A random UUID gives each export its own file name, so earlier PDFs are not
            // overwritten.
            final String Name_File="BL_Achat_"+ UUID.randomUUID().toString();

            // The file is written under the app's private databases folder. pdf_viewer2 receives
            // only the base name and a type tag to find it.
            final String targetPdf = "/data/data/" + getPackageName() + "/databases/" +Name_File+".pdf";

            File filePath = new File(targetPdf);

            /////// Go to view PDF
            PDFUtil.generatePDFFromHTML(getApplicationContext(), filePath, Html_Text, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {

                    // The viewer opens only after the library reports that the file is written.
                    // Errors show a warning toast instead.
                    Intent ins=new Intent(add_achat.this,pdf_viewer2.class);
                    ins.putExtra("name_pdf",""+Name_File);
                    ins.putExtra("type_pdf",""+"BL_Achats");
                    startActivity(ins);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                }

                @Override
                public void onError(Exception exception) {
                    FancyToast.makeText(add_achat.this,"!! "+exception.getMessage(),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            });

        }catch (Exception e){
            FancyToast.makeText(add_achat.this,"!! "+e.getMessage(),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
        }


    }

    /**
     * Formats Ye/Mo/Jo as dd/MM/yyyy. Mo is 1-based, so month 3 is set as Calendar month 2. The
     * time of day comes from now but is not printed.
     */
    public String Get_Date_Text()
    {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        Calendar mcalendar=Calendar.getInstance();

        int month=Mo-1;

        mcalendar.set(Calendar.YEAR,Ye);
        mcalendar.set(Calendar.MONTH,month);
        mcalendar.set(Calendar.DAY_OF_MONTH,Jo);

        return sdf.format(mcalendar.getTime());

    }

    /**
     * Shows a bitmap in a cancelable dialog whose close button dismisses it.
     */
    public void Show_Image_Viewer(Bitmap bmap)
    {
        LayoutInflater inflater = LayoutInflater.from(this);

        final View AletV = inflater.inflate(R.layout.alert_view_img, null);

        ImageView img =AletV.findViewById(R.id.image);
        ImageButton close_btn =AletV.findViewById(R.id.close);

        img.setImageBitmap(bmap);

        final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setView(AletV);
        alertbox.setCancelable(true);
        final AlertDialog dialog_prient=alertbox.create();
        dialog_prient.show();

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog_prient!=null)
                {
                    dialog_prient.dismiss();
                }
            }
        });

    }


    /**
     * Prints GET_BILL_80's markup on a worker thread to an 80 mm printer at 203 dpi with 47
     * characters per line. The bill is built inside the thread, so views and the database are read
     * from there. The result reaches the UI only through handler codes 1, 2 or 3.
     */
    public void Send_Print_80(BluetoothAdapter mBluetoothAdapter,String Mac_adress)
    {


        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(Mac_adress);

        // Connect to the printer
        final BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);

        Show_Progress(""+getString(R.string.msg_printing));

        new Thread(new Runnable() {
            public void run() {

                if (connection != null) {

                    try{

                        EscPosPrinter printer=new EscPosPrinter(connection, 203, 80f, 47);

                        printer.printFormattedText(GET_BILL_80());

                        handler.sendEmptyMessage(1);

                        printer.disconnectPrinter();

                    }catch (Exception e)
                    {
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }
                else {

                    handler.sendEmptyMessage(3);

                }
            }
        }).start();


    }


    /**
     * Same as Send_Print_80, using GET_BILL_56 and a 56 mm printer with 31 characters per line.
     */
    public void Send_Print_56(BluetoothAdapter mBluetoothAdapter,String Mac_adress)
    {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(Mac_adress);

        // Connect to the printer
        final BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);

        Show_Progress(""+getString(R.string.msg_printing));

        new Thread(new Runnable() {
            public void run() {

                if (connection != null) {

                    try{

                        EscPosPrinter printer=new EscPosPrinter(connection, 203, 56f, 31);

                        printer.printFormattedText(GET_BILL_56());

                        handler.sendEmptyMessage(1);

                        printer.disconnectPrinter();

                    }catch (Exception e)
                    {
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }


                }
                else {

                    handler.sendEmptyMessage(3);

                }
            }
        }).start();


    }

    /**
     * Lays out one line as fixed columns 18, 7, 6 and 10 characters wide. Each value is cut into
     * chunks of its column width and a short last chunk gets padding from ALL_VIDS. The number of
     * rows is the largest chunk count, and missing cells are filled with blank padding. Each
     * non-blank row gets the direction mark and is appended to Content_BILL and BILL_Array.
     */
    public void Get_Text_Align_To_Print_80(String item_name,String item_qte,String item_pu,String item_total){

        ArrayList<String> ALL_NAME=new ArrayList<>();
        ArrayList<String> ALL_QTE=new ArrayList<>();
        ArrayList<String> ALL_Pu=new ArrayList<>();
        ArrayList<String> ALL_Total=new ArrayList<>();

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        int item_name_start=0; //Debut de chaine
        int item_name_end=18; // Le longeur autorisee
        /////////////////////////////////////////////////////////////////////////////////////////////////


        ///////////////////////////////////////////////////////////////////////////////////////////////////
        int item_qte_start=0; //Debut de chaine
        int item_qte_end=7; // Le longeur autorisee
        /////////////////////////////////////////////////////////////////////////////////////////////////


        ///////////////////////////////////////////////////////////////////////////////////////////////////
        int item_pu_start=0; //Debut de chaine
        int item_pu_end=6; // Le longeur autorisee
        /////////////////////////////////////////////////////////////////////////////////////////////////

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        int item_total_start=0; //Debut de chaine
        int item_total_end=10; // Le longeur autorisee
        /////////////////////////////////////////////////////////////////////////////////////////////////


        //////// SPLIT NAME INTO FIXED-WIDTH CHUNKS, LAST ONE PADDED
        while(item_name_start<item_name.length()){

            // Trace for a 20-character name: chunk 0 to 18 is full. The next pass has end 36, so
            // len_i_n is 16 and ALL_VIDS.get(16) is added to the 2 remaining characters. len_i_n
            // never exceeds 17 here, which stays inside the 20 entries.
            if(item_name_end<=item_name.length()){
                ALL_NAME.add(item_name.substring(item_name_start,item_name_end));
            }
            else {
                int len_i_n=item_name_end-item_name.length();
                ALL_NAME.add(item_name.substring(item_name_start,item_name.length())+ALL_VIDS.get(len_i_n));
            }

            // Start and end move together by the column width, so every chunk except the last is
            // exactly 18 characters.
            item_name_start+=18;
            item_name_end+=18;

        }

        //////// SPLIT QTE INTO FIXED-WIDTH CHUNKS, LAST ONE PADDED
        while(item_qte_start<item_qte.length()){

            // Same chunking for the quantity at width 7. An empty value adds no chunk, so that
            // column prints as padding on every row.
            if(item_qte_end<=item_qte.length()){
                ALL_QTE.add(item_qte.substring(item_qte_start,item_qte_end));
            }
            else {
                int len_i_q=item_qte_end-item_qte.length();
                ALL_QTE.add(item_qte.substring(item_qte_start,item_qte.length())+ALL_VIDS.get(len_i_q));
            }

            item_qte_start+=7;
            item_qte_end+=7;

        }

        //////// SPLIT PU INTO FIXED-WIDTH CHUNKS, LAST ONE PADDED
        while(item_pu_start<item_pu.length()){

            // Unit price chunked at width 6. The longest padding index reached is 5.
            if(item_pu_end<=item_pu.length()){
                ALL_Pu.add(item_pu.substring(item_pu_start,item_pu_end));
            }
            else {
                int len_i_p=item_pu_end-item_pu.length();
                ALL_Pu.add(item_pu.substring(item_pu_start,item_pu.length())+ALL_VIDS.get(len_i_p));
            }

            item_pu_start+=6;
            item_pu_end+=6;

        }

        //////// SPLIT TOTAL INTO FIXED-WIDTH CHUNKS, LAST ONE PADDED
        while(item_total_start<item_total.length()){

            // Total chunked at width 10. The longest padding index reached is 9.
            if(item_total_end<=item_total.length()){
                ALL_Total.add(item_total.substring(item_total_start,item_total_end));
            }
            else {
                int len_i_t=item_total_end-item_total.length();
                ALL_Total.add(item_total.substring(item_total_start,item_total.length())+ALL_VIDS.get(len_i_t));
            }

            item_total_start+=10;
            item_total_end+=10;

        }

        //////////////////////////////////////////// BUILD LINES ///////////////////////////////////////////////

        /////// FIND LONGER TEXT
        int longer=ALL_NAME.size();

        // The row count is the largest chunk count among the four columns, so a long name takes
        // several rows while the numbers print only on the first.
        if(ALL_Total.size()>longer){
            longer=ALL_Total.size();
        }

        if(ALL_Pu.size()>longer){
            longer=ALL_Pu.size();
        }
        if(ALL_QTE.size()>longer){
            longer=ALL_QTE.size();
        }


        for(int i=0;i<longer;i++){
            // Default cells are blank padding, used on rows where a column has already run out of
            // chunks.
            String tmp_name=ALL_VIDS.get(18);

            String tmp_qte=ALL_VIDS.get(7);
            String tmp_pu=ALL_VIDS.get(6);
            String tmp_total=ALL_VIDS.get(10);

            if(i<ALL_NAME.size()){
                tmp_name=ALL_NAME.get(i);
            }

            if(i<ALL_QTE.size()){
                tmp_qte=ALL_QTE.get(i);
            }

            if(i<ALL_Pu.size()){
                tmp_pu=ALL_Pu.get(i);
            }

            if(i<ALL_Total.size()){
                tmp_total=ALL_Total.get(i);
            }
            // A row is emitted only if some cell has text other than spaces. In image mode the
            // padding is underscores, which never trims to empty.
            if(!tmp_name.trim().equals("") || !tmp_qte.trim().equals("") || !tmp_pu.trim().equals("") || !tmp_total.trim().equals(""))
            {
                // The name and quantity are separated by two spaces and the other cells by one.
                String complet_select=Unicode_Format_Map.get(Lang)+tmp_name+"  "+tmp_qte+" "+tmp_pu+" "+tmp_total;
                Content_BILL+="\n[L]"+complet_select;
                BILL_Array.add(complet_select);
            }

        }


    }

    /**
     * Same column layout for 56 mm paper, with widths 12, 5, 4 and 7 and cells joined by *.
     */
    public void Get_Text_Align_To_Print_56(String item_name,String item_qte,String item_pu,String item_total){

        ArrayList<String> ALL_NAME=new ArrayList<>();
        ArrayList<String> ALL_QTE=new ArrayList<>();
        ArrayList<String> ALL_Pu=new ArrayList<>();
        ArrayList<String> ALL_Total=new ArrayList<>();

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        int item_name_start=0; //Debut de chaine
        int item_name_end=12; // Le longeur autorisee
        /////////////////////////////////////////////////////////////////////////////////////////////////


        ///////////////////////////////////////////////////////////////////////////////////////////////////
        int item_qte_start=0; //Debut de chaine
        int item_qte_end=5; // Le longeur autorisee
        /////////////////////////////////////////////////////////////////////////////////////////////////


        ///////////////////////////////////////////////////////////////////////////////////////////////////
        int item_pu_start=0; //Debut de chaine
        int item_pu_end=4; // Le longeur autorisee
        /////////////////////////////////////////////////////////////////////////////////////////////////

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        int item_total_start=0; //Debut de chaine
        int item_total_end=7; // Le longeur autorisee
        /////////////////////////////////////////////////////////////////////////////////////////////////

        //////// SPLIT NAME INTO FIXED-WIDTH CHUNKS, LAST ONE PADDED
        while(item_name_start<item_name.length()){

            if(item_name_end<=item_name.length()){
                ALL_NAME.add(item_name.substring(item_name_start,item_name_end));
            }
            else {

                int len_i_n=item_name_end-item_name.length();
                ALL_NAME.add(item_name.substring(item_name_start,item_name.length())+ALL_VIDS.get(len_i_n));
            }

            item_name_start+=12;
            item_name_end+=12;

        }

        //////// SPLIT QTE INTO FIXED-WIDTH CHUNKS, LAST ONE PADDED
        while(item_qte_start<item_qte.length()){

            if(item_qte_end<=item_qte.length()){
                ALL_QTE.add(item_qte.substring(item_qte_start,item_qte_end));
            }
            else {
                int len_i_q=item_qte_end-item_qte.length();
                ALL_QTE.add(item_qte.substring(item_qte_start,item_qte.length())+ALL_VIDS.get(len_i_q));
            }

            item_qte_start+=5;
            item_qte_end+=5;

        }

        //////// SPLIT PU INTO FIXED-WIDTH CHUNKS, LAST ONE PADDED
        while(item_pu_start<item_pu.length()){

            if(item_pu_end<=item_pu.length()){
                ALL_Pu.add(item_pu.substring(item_pu_start,item_pu_end));
            }
            else {
                int len_i_p=item_pu_end-item_pu.length();
                ALL_Pu.add(item_pu.substring(item_pu_start,item_pu.length())+ALL_VIDS.get(len_i_p));
            }

            item_pu_start+=4;
            item_pu_end+=4;

        }

        //////// SPLIT TOTAL INTO FIXED-WIDTH CHUNKS, LAST ONE PADDED
        while(item_total_start<item_total.length()){

            if(item_total_end<=item_total.length()){
                ALL_Total.add(item_total.substring(item_total_start,item_total_end));
            }
            else {

                int len_i_t=item_total_end-item_total.length();
                ALL_Total.add(item_total.substring(item_total_start,item_total.length())+ALL_VIDS.get(len_i_t));
            }

            item_total_start+=7;
            item_total_end+=7;

        }

        //////////////////////////////////////////// BUILD LINES ///////////////////////////////////////////////

        /////// FIND LONGER TEXT
        int longer=ALL_NAME.size();

        if(ALL_Total.size()>longer){
            longer=ALL_Total.size();
        }

        if(ALL_Pu.size()>longer){
            longer=ALL_Pu.size();
        }
        if(ALL_QTE.size()>longer){
            longer=ALL_QTE.size();
        }


        for(int i=0;i<longer;i++){
            String tmp_name=ALL_VIDS.get(12);

            String tmp_qte=ALL_VIDS.get(5);
            String tmp_pu=ALL_VIDS.get(4);
            String tmp_total=ALL_VIDS.get(7);

            if(i<ALL_NAME.size()){
                tmp_name=ALL_NAME.get(i);
            }

            if(i<ALL_QTE.size()){
                tmp_qte=ALL_QTE.get(i);
            }

            if(i<ALL_Pu.size()){
                tmp_pu=ALL_Pu.get(i);
            }

            if(i<ALL_Total.size()){
                tmp_total=ALL_Total.get(i);
            }
            if(!tmp_name.trim().equals("") || !tmp_qte.trim().equals("") || !tmp_pu.trim().equals("") || !tmp_total.trim().equals(""))
            {
                // Cells are joined with * instead of spaces on this narrower layout.
                String complet_select=Unicode_Format_Map.get(Lang)+tmp_name+"*"+tmp_qte+"*"+tmp_pu+"*"+tmp_total;
                Content_BILL+="\n[L]"+complet_select;
                BILL_Array.add(complet_select);
            }



           }




    }

    /**
     * Shows a dialog with the message that the user cannot cancel, and keeps it in alert_dialog
     * for dismissProgressDialog. A second call replaces that reference, so only the newest dialog
     * can be dismissed.
     */
    public void Show_Progress(String Msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        LayoutInflater inflater =LayoutInflater.from(this);

        View view = inflater.inflate(R.layout.layout_loading_dialog, null);

        TextView txt = view.findViewById(R.id.txt);

        txt.setText(Msg);

        builder.setView(view);

        alert_dialog = builder.create();
        alert_dialog.show();
    }

    /**
     * Lists paired devices in a dialog, where each row prints to its device at the given paper
     * size, 80 or 56. With no paired devices the list gets no adapter and only the cancel button
     * works.
     */
    public void Show_Filter_BT(BluetoothAdapter mBluetoothAdapter,int Print_Size)
    {
        LayoutInflater inflater =LayoutInflater.from(add_achat.this);

        final View AletV=inflater.inflate(R.layout.alert_choix_bt, null);
        final View ViewTitle=inflater.inflate(R.layout.view_tit,null);
        ALL_DEVICE =new ArrayList<>();
        Get_All_Device(mBluetoothAdapter);

        TextView txt_title=ViewTitle.findViewById(R.id.txt_tit);
        ImageView icon_title=ViewTitle.findViewById(R.id.icon_tit);

        ListView AutoFilter_List =AletV.findViewById(R.id.list_person);
        icon_title.setBackground(getDrawable(R.drawable.ic_printer3));
        txt_title.setText(getString(R.string.select_printer2));

        final AlertDialog.Builder alertbox = new AlertDialog.Builder(add_achat.this);
        alertbox.setView(AletV);
        alertbox.setCustomTitle(ViewTitle);

        // Each row holds the adapter and the paper size, so a click can print without reading the
        // settings again.
        if(ALL_DEVICE.size()>0)
        {
            Listresource_BT Listadapter_B=new Listresource_BT(add_achat.this,ALL_DEVICE,mBluetoothAdapter,Print_Size);
            AutoFilter_List.setAdapter(Listadapter_B);
        }

        alertbox.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1)
            {

            }
        });

        dialog_select_printer=alertbox.create();
        dialog_select_printer.show();
    }


    /**
     * Reads from the default adapter, not from the argument. From Android 12, a missing
     * BLUETOOTH_CONNECT permission only requests it, under code 33, and leaves the list empty.
     */
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter)
    {
        try{

            ALL_DEVICE=new ArrayList<>();
            BluetoothAdapter mBluetoothAdapte = BluetoothAdapter.getDefaultAdapter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT},33);
            }else {
                // Each bonded device becomes a printer entry with its name and its MAC.
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapte.getBondedDevices();
                if(pairedDevices.size()>0){
                    for(BluetoothDevice device : pairedDevices) {
                        ALL_DEVICE.add(new cls_printer(device.getName(), device.getAddress(),1));
                    }
                }
                else {
                    FancyToast.makeText(add_achat.this,getString(R.string.null_device),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            }


        }catch (Exception e){
            FancyToast.makeText(add_achat.this,""+e.getMessage(),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages from the print and
     * reopen threads are handled on it. 1 means printed, 2 means a print error, and 3 means no
     * connection. The reopen thread sends 4 on success and 5 on failure, and both reload the screen
     * once the work has finished.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int x=msg.what;

            // Every code closes the progress dialog first, including 4 and 5 from the reopen
            // thread.
            dismissProgressDialog();

            if(x==1)
            {
                FancyToast.makeText(add_achat.this,getString(R.string.printer_ok),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();

            }
            else if(x==2){

                FancyToast.makeText(add_achat.this,getString(R.string.printer_err1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }
            else if(x==3){
                FancyToast.makeText(add_achat.this,getString(R.string.no_conect_printer),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

            }
            else if(x==4){
                // After a successful reopen, a new instance reloads the document from the
                // database.
                Redirect_To();
            }
            else if(x==5){
                // The error text is carried in msg.obj. The screen reloads anyway, since some of
                // the reopen steps may already have run.
                FancyToast.makeText(add_achat.this,""+msg.obj,FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                Redirect_To();
            }



        }
    };

    /**
     * Does nothing before the first Show_Progress call.
     */
    private void dismissProgressDialog() {
        if (alert_dialog != null) {
            alert_dialog.dismiss();

        }
    }

    /**
     * Removes focus from the supplier field after a section is toggled or a supplier is set.
     */
    public void Clear_Focus_From_Auto_Complet(){

        AutoCompleteTextView auto_comptler=findViewById(R.id.actv);

        auto_comptler.clearFocus();

    }

    /**
     * The View parameter matches a click handler's signature and is not read. The method clears
     * focus from the discount and supplier fields.
     */
    public void ClearFocus(View v)
    {

        AutoCompleteTextView auto_comptler=findViewById(R.id.actv);
        EditText TXT_Global_Remise=findViewById(R.id.get_remise);

        TXT_Global_Remise.clearFocus();
        auto_comptler.clearFocus();

    }

    /**
     * Shows a check icon at the end of the supplier field once a supplier is set, and the
     * drop-down icon otherwise.
     */
    public void Set_Drawable_Auto_Complet(boolean IsSet)
    {
        AutoCompleteTextView auto_comptler=findViewById(R.id.actv);

        Drawable left = auto_comptler.getContext().getResources().getDrawable(R.drawable.ic_drop_down);
        Drawable right = auto_comptler.getContext().getResources().getDrawable(R.drawable.ic_check2);

        if(IsSet){
            auto_comptler.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        }else
        {
            auto_comptler.setCompoundDrawablesWithIntrinsicBounds(null, null, left, null);
        }

    }

    /**
     * Toggles the section under head1 (Click_Paiement) and flips its arrow between up and down.
     */
    public void Click_prt1()
    {
        LinearLayout prt1=findViewById(R.id.prt1);
        ImageView BClick1=findViewById(R.id.up1);

        if(prt1.getVisibility()==View.VISIBLE){
            prt1.setVisibility(View.GONE);
            BClick1.setBackgroundResource(R.drawable.ic_down);
        }else {
            prt1.setVisibility(View.VISIBLE);
            BClick1.setBackgroundResource(R.drawable.ic_up);
        }
    }

    /**
     * Toggles the section under head2 (Click_Saisie), flips its arrow and clears focus from the
     * supplier field.
     */
    public void Click_prt2()
    {
        LinearLayout prt=findViewById(R.id.prt2);
        ImageView BClick=findViewById(R.id.up2);

        if(prt.getVisibility()==View.VISIBLE){
            prt.setVisibility(View.GONE);
            BClick.setBackgroundResource(R.drawable.ic_down);
        }else {
            prt.setVisibility(View.VISIBLE);
            BClick.setBackgroundResource(R.drawable.ic_up);
        }

        Clear_Focus_From_Auto_Complet();
    }

    /**
     * Always opens the second section. The flag is not read.
     */
    public void Click_prt2(boolean iStrue)
    {
        LinearLayout prt=findViewById(R.id.prt2);
        ImageView BClick=findViewById(R.id.up2);

        prt.setVisibility(View.VISIBLE);
        BClick.setBackgroundResource(R.drawable.ic_up);

    }

    /**
     * Opens the second section after a line is added, or after the line editor is cancelled, so
     * the list stays in view.
     */
    public void Show_Prt2(){

        LinearLayout prt=findViewById(R.id.prt2);
        ImageView BClick=findViewById(R.id.up2);

        prt.setVisibility(View.VISIBLE);
        BClick.setBackgroundResource(R.drawable.ic_up);

    }

    /**
     * Toggles the section under head3 (Click_Slip) and clears focus from the supplier field.
     */
    public void Click_prt3()
    {
        LinearLayout prt=findViewById(R.id.prt3);
        ImageView BClick=findViewById(R.id.up3);

        if(prt.getVisibility()==View.VISIBLE){
            prt.setVisibility(View.GONE);
            BClick.setBackgroundResource(R.drawable.ic_down);
        }else {
            prt.setVisibility(View.VISIBLE);
            BClick.setBackgroundResource(R.drawable.ic_up);
        }

        Clear_Focus_From_Auto_Complet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==LAUNCH_ADD_ACTIVITY)
        {
            if(resultCode== Activity.RESULT_OK)
            {
                int id_e=-1, id,j,m,y,id_lign,is_update,colis;
                double qte,pu,tva,rmise;

                id_e=data.getIntExtra("enr",-1);
                id=data.getIntExtra("id",0);
                id_lign=data.getIntExtra("id_lign",0);
                qte=data.getDoubleExtra("qte",0);
                pu=data.getDoubleExtra("pu",0);
                colis=data.getIntExtra("colis",0);
                rmise=data.getDoubleExtra("rms",0);
                tva=data.getDoubleExtra("tva",0);

                is_update=data.getIntExtra("is_update",0);

                j=data.getIntExtra("j",0);
                m=data.getIntExtra("m",0);
                y=data.getIntExtra("y",0);

                // The line is built with this document's id, type 1 and the line date from the
                // editor. id_lign is 0 for a line never saved, which Add_This_Achat then inserts
                // instead of updating.
                cls_mouvement m_achat_tmp=new cls_mouvement(id_lign,ID_Achat,id,1,y,m,j,qte,pu,0,rmise,tva,colis);

                // enr is the list index sent when a row was edited, and -1 means a new line. An
                // edit marks the document as changed only when the editor reports is_update, while
                // a new line always does.
                if(id_e>-1){
                    ALL_Lign_Achat.set(id_e,m_achat_tmp);

                    if(is_update!=0)
                    {
                        Is_Change=true;
                    }

                }
                else {
                    ALL_Lign_Achat.add(m_achat_tmp);
                    Is_Change=true;
                }

                try {
                    Show_All_Lign_Achat();
                    Show_Prt2();
                }catch (Exception e){
                    FancyToast.makeText(add_achat.this,e.getMessage()+" - 3 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                }

                // Totals are recomputed after the list is rebuilt, even if the rebuild threw.
                Calcul_Paiement();


            }
            else
            {
                Show_Prt2();
            }

        }

        // The supplier screen may report that suppliers were edited, and that counts as a change
        // of this document.
        if(requestCode==FOURNI_ACTIVITY)
        {
            if(resultCode== Activity.RESULT_OK)
            {
                int id=data.getIntExtra("fourn_selected",0);
                int is_update=data.getIntExtra("is_update",0);

                if(is_update!=0)
                {
                    Is_Change=true;
                }

                Ini_Forn(id);
            }
        }

        // Printing also restarts if a result ever arrives under the permission code.
        if(requestCode==PERMISSION_BLUETOOTH)
        {
            if(resultCode== Activity.RESULT_OK)
            {

                Print_This_BL();


            }

        }

        // Once Bluetooth is switched on, printing starts again from the beginning.
        if(requestCode==ENABLE_BLUETOOTH)
        {
            if(resultCode== Activity.RESULT_OK)
            {

                Print_This_BL();


            }

        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only PERMISSION_BLUETOOTH leads to a new print attempt. Code 33 from Get_All_Device is
        // not matched here, so granting it does not reopen the chooser.
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }

    /**
     * Payment dialog used to confirm the document. It shows TTC as the amount due and preselects
     * the document's mode. It locks the amount for mode 1 (forced to 0.00) and mode 2 (forced to
     * TTC); other modes take any amount, starting at 0.00. OK saves through Add_This_Achat with
     * Voir_BL 2.
     */
    public void Show_Conf_BLF()
    {
        LayoutInflater inflater =LayoutInflater.from(add_achat.this);

        final View AletV=inflater.inflate(R.layout.alert_conf_achat, null);
        final View ViewTitle=inflater.inflate(R.layout.view_tit,null);

        TextView txt_title=ViewTitle.findViewById(R.id.txt_tit);
        ImageView icon_title=ViewTitle.findViewById(R.id.icon_tit);

        ////////////////////////////////


        EditText getpay=AletV.findViewById(R.id.inpute_payer);

        EditText montan=AletV.findViewById(R.id.inpute_montant);
        Spinner list_cat=AletV.findViewById(R.id.mode_paiement);

        txt_title.setText(getString(R.string.paiement));
        icon_title.setBackground(getDrawable(R.drawable.ic_money2));

        getpay.setText(""+String.format(Locale.ENGLISH,"%.2f",TTC).replace(",","."));

        Ini_Sp_Mode_Paiement(Id_Mode,AletV);

        if (Id_Mode == 1 || Id_Mode == 2)
        {

            montan.setEnabled(false);
            montan.setClickable(false);

            if(Id_Mode==1){
                montan.setText(""+String.format(Locale.ENGLISH,"%.2f",0.0).replace(",","."));
            }else if(Id_Mode==2){
                montan.setText(""+String.format(Locale.ENGLISH,"%.2f",TTC).replace(",","."));
            }

        }
        else
        {
            montan.setEnabled(true);
            montan.setClickable(true);
            montan.setText(""+String.format(Locale.ENGLISH,"%.2f",0.0).replace(",","."));

        }


        final AlertDialog.Builder alertbox = new AlertDialog.Builder(add_achat.this);
        alertbox.setView(AletV);
        alertbox.setIcon(R.drawable.ic_money2);
        alertbox.setCustomTitle(ViewTitle);



        alertbox.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1)
            {

                try
                {

                    // The spinner position indexes ALL_Mode_Paiement, which Ini_Sp_Mode_Paiement
                    // has just reloaded in the same order.
                    int id_mode=ALL_Mode_Paiement.get(list_cat.getSelectedItemPosition()).getId();

                    double montant=0.0;

                    if(!montan.getText().toString().trim().equals("")){
                        // An amount that is not a number throws, ends in the toast below, and
                        // nothing is saved.
                        montant=Double.parseDouble(montan.getText().toString().trim());
                    }

                    // A zero amount is saved with mode 1, whatever mode was chosen, because
                    // Add_This_Achat forces it.
                    Add_This_Achat(2,id_mode,montant);
                }catch(Exception e){
                    FancyToast.makeText(add_achat.this,e.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }

            }
        });
        alertbox.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1)
            {

            }
        });


        AlertDialog ald=alertbox.create();
        ald.show();


    }

    /**
     * Fills the marks: U+202A, left-to-right embedding, for fr, and U+202B, right-to-left
     * embedding, for ar.
     */
    public void Ini_Unicode_Format()
    {
        Unicode_Format_Map=new HashMap<>();

        Unicode_Format_Map.put("fr","\u202A");
        Unicode_Format_Map.put("ar","\u202B");

    }

    /**
     * Loads the screen state. For an existing id, status 1 is an editable draft, while status 2 is
     * confirmed, locked and shows its payment mode and amount. Any loaded operation then supplies
     * the supplier, mode, discount kind, lines, reference, global discount and date. For a new
     * document it reserves the next id and sequence number and builds the reference. The shared
     * tail draws the lines, the supplier, the change tracking, the totals and the date.
     */
    public void Ini_All_Data_Sp()
    {
        DB bdd=new DB(add_achat.this);
        DB_META meta = new DB_META(add_achat.this);
        // The padding strings must exist before Show_All_Lign_Achat builds the print columns at
        // the end.
        Ini_Vide_Array();

        ALL_Lign_Achat =new ArrayList<>();

        ID_FORN=0;

        EditText REF_BL=findViewById(R.id.inpute_nreception);
        EditText remise=findViewById(R.id.get_remise);

        TextView txt_statut=findViewById(R.id.txt_statut);
        TextView Bank=findViewById(R.id.mode);
        TextView Payer=findViewById(R.id.payer);

        Calendar c=Calendar.getInstance();

        SwitchCompat Switch_Remise=findViewById(R.id.switch_remise);
        LinearLayout Slip_Paiement=findViewById(R.id.footer_paiement);

        Calendar now=Calendar.getInstance();
        ThisYear=now.get(Calendar.YEAR);
        ThisMonth=now.get(Calendar.MONTH)+1;

        if (ID_Achat > 0)
        {
            cls_operation lst_operation=bdd.Get_Operation_Depot(ID_Achat);

            // Any status other than 1 or 2 leaves the status label and the lock state as they are
            // in the layout.
            if (lst_operation != null && lst_operation.getStatus() == 1)
            {
                txt_statut.setText("" + getString(R.string.bl_1));
                txt_statut.setBackground(getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);

                is_confirmer=false;

                Slip_Paiement.setVisibility(View.GONE);
            }
            else if (lst_operation != null && lst_operation.getStatus() == 2)
            {
                txt_statut.setText("" + getString(R.string.bl_2));
                txt_statut.setBackground(getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);

                is_confirmer=true;

                Slip_Paiement.setVisibility(View.VISIBLE);

                cls_paiement last_paiement=bdd.Get_Paiement_By_Operation(ID_Achat);

                Bank.setText(""+bdd.Get_Mode_Paiement(lst_operation.getMode_paiement()).getName());

                // With no linked payment, for example a confirmation with nothing paid, the amount
                // shows 0.00.
                if(last_paiement!=null){
                    Payer.setText(""+String.format(Locale.ENGLISH,"%.2f",last_paiement.getValeur()).replace(",",".")+" "+Get_Devise_Symbol());
                }
                else {
                    Payer.setText(""+String.format(Locale.ENGLISH,"%.2f",0.0).replace(",",".")+" "+Get_Devise_Symbol());
                }

            }


            if (lst_operation != null)
            {

                ID_FORN=lst_operation.getId_person();
                Id_Mode=lst_operation.getMode_paiement();


                // The discount kind is read before the lines so that the switch can be set to
                // match it. setChecked fires the switch listener, which acts only for drafts and
                // then picks the same kind.
                TYPE_REMISE=bdd.Get_Operation_Depot_Type_Remise(ID_Achat);

                ALL_Lign_Achat =bdd.Get_All_Mouvement_By_Operation(lst_operation.getId());

                if(TYPE_REMISE==1)
                {
                    Switch_Remise.setChecked(true);
                    // This total runs before the global discount field is filled. Setting that
                    // field below fires the watcher, and the tail of this method recomputes the
                    // totals once more.
                    Calcul_Paiement();
                }
                else if(TYPE_REMISE==2)
                {
                    Switch_Remise.setChecked(false);
                    Calcul_Paiement();
                }

                REF_BL.setText(""+lst_operation.getNBon());
                remise.setText(""+String.format(Locale.ENGLISH,"%.2f",lst_operation.getGlobal_remise()).replace(",","."));

                // The document date is set after the totals, which do not depend on it.
                Ye=lst_operation.getY();
                Mo=lst_operation.getM();
                Jo=lst_operation.getJ();

            }

        }
        else
        {
            txt_statut.setText(""+getString(R.string.bl_1));
            txt_statut.setBackground(getDrawable(R.drawable.bac5));
            Set_UI_Enable(true);

            Slip_Paiement.setVisibility(View.GONE);


            // The id is only reserved here. The order row is written by Add_This_Achat.
            NEXT_ID_ACHAT=bdd.Get_Next_Id("order_operation")+1;

            NEXT_Numeration= bdd.Get_Next_Numeration(TYPE_OPERATION,ThisMonth,ThisYear);

            // Reference = type label + two-digit number + /MM/yyyy, from Coding_N_DOC.
            REF_BL.setText(""+Coding_N_DOC(bdd.Get_Operation_Type(TYPE_OPERATION).getLabel()));

            remise.setText(""+String.format(Locale.ENGLISH,"%.2f",zero_val).replace(",","."));

            Ye=c.get(Calendar.YEAR);
            Mo=c.get(Calendar.MONTH)+1;
            Jo=c.get(Calendar.DAY_OF_MONTH);

        }

        ALL_forn=bdd.Get_All_Fourn_Actif();
        // TYPE_PRINT must be known before Show_All_Lign_Achat chooses between the 80 mm and 56 mm
        // column layouts.
        TYPE_PRINT=meta.Get_Conf_Printer().getFormt();

        Show_All_Lign_Achat();
        Ini_Forn(ID_FORN);
        // Change tracking is attached only now, after every setText call above.
        Ini_Change_Values();
        Calcul_Paiement();
        update_date_text();

    }


    /**
     * Appends the sequence number, padded to two digits, then /month/year from load time. Label L
     * with number 7 and month 3 gives L07/03/ followed by the year. Number 12 with month 11 gives
     * L12/11/ followed by the year.
     */
    public String Coding_N_DOC(String attache){
        String orgin="";
        String num="";

        orgin=attache;

        if(NEXT_Numeration<10)
        {
            num="0"+NEXT_Numeration;
        }
        else {
            num=""+NEXT_Numeration;
        }

        orgin+=num;

        if(ThisMonth<10)
        {
            orgin+="/0"+ThisMonth;
        }
        else {
            orgin+="/"+ThisMonth;
        }

        orgin+="/"+ThisYear;
        return orgin;
    }

    /**
     * Opens on the stored document date once update_date_text has run, and on today before that. A
     * picked date updates Ye/Mo/Jo with the month made 1-based, refreshes the field text and marks
     * the document as changed.
     */
    public void show_datepicker()
    {
         myCalendar= Calendar.getInstance();

        if(date_chooser){

            int month=Mo-1;

            myCalendar.set(Calendar.YEAR,Ye);
            myCalendar.set(Calendar.MONTH,month);
            myCalendar.set(Calendar.DAY_OF_MONTH,Jo);
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth)
            {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                Ye=year;
                Mo=monthOfYear+1;
                Jo=dayOfMonth;




                update_date_text();
                Is_Change=true;
            }
        };

        // DatePickerDialog takes a 0-based month, which myCalendar already holds.
        DatePickerDialog dialog=new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Writes Ye/Mo/Jo to the date field as dd/MM/yyyy and sets date_chooser, so the picker opens
     * on this date next time.
     */
    private void update_date_text() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        EditText datetextfrom=findViewById(R.id.inpute_date);

        Calendar mcalendar=Calendar.getInstance();

        int month=Mo-1;

        mcalendar.set(Calendar.YEAR,Ye);
        mcalendar.set(Calendar.MONTH,month);
        mcalendar.set(Calendar.DAY_OF_MONTH,Jo);

        datetextfrom.setText(sdf.format(mcalendar.getTime()));

        date_chooser=true;
    }

    /**
     * Looks up the supplier by id. When found, it sets ID_FORN, writes the name and shows the
     * check icon. Otherwise it clears the text and leaves ID_FORN as it was, so callers that mean
     * "no supplier" pass 0 after setting ID_FORN themselves.
     */
    public void Ini_Forn(int id_fourn)
    {


        try {

            DB bdd = new DB(add_achat.this);

            cls_fourn forn = bdd.Get_Fourn(id_fourn);

            AutoCompleteTextView list_forn = findViewById(R.id.actv);

            if (forn != null) {
                ID_FORN = id_fourn;
                list_forn.setText(forn.getRs());


                Set_Drawable_Auto_Complet(true);

            } else {
                list_forn.setText("");
                Set_Drawable_Auto_Complet(false);
            }

            Clear_Focus_From_Auto_Complet();

        }catch (Exception e){
            FancyToast.makeText(add_achat.this,e.getMessage()+" - 4 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }

    }

    /**
     * Fills the supplier field's suggestions with the names from ALL_forn. A picked or typed name
     * is turned back into an id by SETE_FORN_INFO when an item is clicked or when focus leaves the
     * field.
     */
    public void Set_Auto_Complete(){

        String[] list = new String[ALL_forn.size()];

        for(int i=0;i<ALL_forn.size();i++)
        {
            list[i]= ALL_forn.get(i).getRs();
        }

        AutoCompleteTextView editText = findViewById(R.id.actv);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this,R.layout.custom_list_item,R.id.text_view_list_item,list);

        editText.setAdapter(adapter);

        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                SETE_FORN_INFO(arg0.getItemAtPosition(arg2).toString());

            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The drop-down opens on every focus change, whether focus is gained or lost.
                editText.showDropDown();

                if(!hasFocus)
                {
                    hideKeyboard(v);
                    SETE_FORN_INFO(editText.getText().toString());
                }
            }

        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                editText.showDropDown();
            }
        });

    }

    public void hideKeyboard(View view)
    {
        InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Finds the supplier by exact name. continue does not stop the loop, so when names repeat the
     * last match wins. No match sets ID_FORN to 0 and clears the field through Ini_Forn(0).
     */
    public void SETE_FORN_INFO(String item)
    {
        int select_position=-1;

        for(int i=0;i<ALL_forn.size();i++)
        {
            if(ALL_forn.get(i).getRs().equals(item))
            {
                select_position=i;
                continue;
            }
        }

        if(select_position!=-1)
        {
            ID_FORN=ALL_forn.get(select_position).getId();
            Ini_Forn(ALL_forn.get(select_position).getId());
        }
        else
        {
            ID_FORN=0;
            Ini_Forn(0);
        }

    }


    /**
     * Reloads the payment modes into the dialog spinner and selects the one whose id matches posi,
     * or the first one when posi has no mode. Selecting a mode writes Id_Mode at once, even if the
     * dialog is then cancelled, and locks or unlocks the amount as in Show_Conf_BLF.
     */
    public void Ini_Sp_Mode_Paiement(int posi, View pview)
    {

        try {
            Spinner list_cat = pview.findViewById(R.id.mode_paiement);
            EditText montan = pview.findViewById(R.id.inpute_montant);

            DB bdd = new DB(add_achat.this);

            List<String> categories = new ArrayList<String>();
            int position = 0;

            ALL_Mode_Paiement = new ArrayList<>();
            ALL_Mode_Paiement = bdd.Get_All_Mode_Paiement();

            cls_cat_item2 Select_cat = bdd.Get_Mode_Paiement(posi);

            for (int a = 0; a < ALL_Mode_Paiement.size(); a++) {
                categories.add("" + ALL_Mode_Paiement.get(a).getName());

                if (Select_cat != null) {
                    if (ALL_Mode_Paiement.get(a).getId() == Select_cat.getId()) {
                        position = a;
                    }
                } else {
                    position = 0;
                }

            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(add_achat.this, R.layout.list_item2, categories);
            adapter.setDropDownViewResource(R.layout.list_item_down);

            list_cat.setAdapter(adapter);

            list_cat.setSelection(position);

            list_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Id_Mode = ALL_Mode_Paiement.get(list_cat.getSelectedItemPosition()).getId();


                    if (Id_Mode == 1 || Id_Mode == 2) {
                        montan.setEnabled(false);
                        montan.setClickable(false);

                        if (Id_Mode == 1) {
                            montan.setText("" + String.format(Locale.ENGLISH, "%.2f", 0.0).replace(",", "."));
                        } else if (Id_Mode == 2) {
                            montan.setText("" + String.format(Locale.ENGLISH, "%.2f", TTC).replace(",", "."));
                        }

                    } else {
                        // Switching to a free mode enables the field again but keeps whatever
                        // amount it shows.
                        montan.setEnabled(true);
                        montan.setClickable(true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });


        }catch (Exception e){
            FancyToast.makeText(add_achat.this,e.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }

    }

    /**
     * Sums the list. Calcul_Paiement also passes it the VAT rates, to tell whether any line has
     * VAT.
     */
    public double Get_Total_List(ArrayList<Double> List_Total){

        double Result=0;
        for(int i=0;i<List_Total.size();i++){
            Result+=List_Total.get(i);
        }

        return Result;

    }

    /**
     * Sums the values after taking the same percent off each one. 100 and 50 with 10 give 90 + 45
     * = 135.
     */
    public double Get_Total_List(ArrayList<Double> List_Total,double remise){

        double Result=0;
        for(int i=0;i<List_Total.size();i++){
            double rem=(List_Total.get(i)*remise)/100;

            Result+=List_Total.get(i)-rem;
        }

        return Result;

    }

    /**
     * Sums the values with each one's own VAT rate added. 100 at 20 and 50 at 10 give 120 + 55 =
     * 175. The rate list must be at least as long as the value list.
     */
    public double Get_Total_List(ArrayList<Double> List_Total,ArrayList<Double> List_TVA){

        double Result=0;
        for(int i=0;i<List_Total.size();i++){
            double tv=(List_Total.get(i)*List_TVA.get(i))/100;

            Result+=List_Total.get(i)+tv;
        }

        return Result;

    }

    /**
     * Sums only the VAT part. 100 at 20 and 50 at 10 give 20 + 5 = 25.
     */
    public double Get_Total_TVA(ArrayList<Double> List_Total,ArrayList<Double> List_TVA){

        double Result=0;
        for(int i=0;i<List_Total.size();i++){
            double tv=(List_Total.get(i)*List_TVA.get(i))/100;

            Result+=tv;
        }

        return Result;

    }

    /**
     * Takes the percent off each value, then adds its VAT. 100 at 20 with 10 off gives 90 + 18 =
     * 108.
     */
    public double Get_Total_List(ArrayList<Double> List_Total,double remise,ArrayList<Double> List_TVA){

        double Result=0;
        for(int i=0;i<List_Total.size();i++){
            double rem=(List_Total.get(i)*remise)/100;

            double total=(List_Total.get(i)-rem);

            double total2=total+((total*List_TVA.get(i))/100);

            Result+=total2;
        }

        return Result;

    }

    /**
     * VAT of the discounted values only. 100 at 20 with 10 off gives 18.
     */
    public double Get_Total_TVA(ArrayList<Double> List_Total,double remise,ArrayList<Double> List_TVA){

        double Result=0;
        for(int i=0;i<List_Total.size();i++){
            double rem=(List_Total.get(i)*remise)/100;

            double total=(List_Total.get(i)-rem);

            double total2=((total*List_TVA.get(i))/100);

            Result+=total2;
        }

        return Result;

    }

    /**
     * Recomputes HT, Rms, TVA and TTC from the lines and the global discount field, then writes
     * them to the four total fields. A line total is units times price minus the line discount,
     * and the VAT rates are gathered in the same order. The global discount is then applied as a
     * percent when TYPE_REMISE is 1, or as an amount when it is 2.
     */
    public void  Calcul_Paiement()
    {
        try
        {
            HT=0;
            TTC=0;
            Rms=0;
            TVA=0;

            ArrayList<Double> ALL_Total_Sp=new ArrayList<>();
            ArrayList<Double> TVA_ALL=new ArrayList<>();

            EditText inpute_ht=findViewById(R.id.inpute_ht);
            EditText inpute_ttc=findViewById(R.id.inpute_ttc);
            EditText inpute_tva=findViewById(R.id.inpute_tva);
            EditText inpute_remise=findViewById(R.id.inpute_remise);
            EditText get_remise=findViewById(R.id.get_remise);

            double REMISE = 0;

            try{
                // Empty or non-numeric discount text counts as 0.
                REMISE = Double.parseDouble(get_remise.getText().toString().trim());
            }catch (Exception e){
                REMISE=0;
            }

            for(int i = 0; i< ALL_Lign_Achat.size(); i++)
            {
                // EnCoding_Qte2 leaves this line's packs and pieces in PACK1 and PIECE1. For
                // example, 2.5 with colisage 12 gives 2*12 + 6 = 30 units.
                EnCoding_Qte2(ALL_Lign_Achat.get(i).getQte(), ALL_Lign_Achat.get(i).getColisage());

                double Total_LT=(PACK1 * ALL_Lign_Achat.get(i).getColisage()) + PIECE1;

                Total_LT=Total_LT*ALL_Lign_Achat.get(i).getPu();
                double rem=0;
                double result=Total_LT;

                if(ALL_Lign_Achat.get(i).getRemise()>0)
                {
                    rem=(result*ALL_Lign_Achat.get(i).getRemise())/100;
                    // Line discounts are added to Rms before the global discount is applied.
                    Rms+=rem;
                    result=Total_LT-rem;
                }

                TVA_ALL.add(i,ALL_Lign_Achat.get(i).getTva());

                ALL_Total_Sp.add(i,result);

            }

            if (TYPE_REMISE==2)
            {
                // This sums VAT rates, not amounts. It is above 0 when the rates add up to more
                // than 0.
                double TOTAL_LN=Get_Total_List(TVA_ALL);

                if(TOTAL_LN>0){
                    // Amount mode turns the amount into a percent of the net sum, rounded to two
                    // decimals by df, and takes that percent off each line. 30 off lines of 100
                    // and 50 gives 20.00 percent, so the lines become 80 and 40.
                    if(REMISE>0 && Get_Total_List(ALL_Total_Sp)!=0){
                        // df writes English digits, so parseDouble reads its text.
                        double PRC=  Double.parseDouble(String.valueOf(df.format((REMISE/Get_Total_List(ALL_Total_Sp)*100))).replace(",","."));
                        for(int i = 0; i< ALL_Total_Sp.size(); i++){
                            double rem=(ALL_Total_Sp.get(i)*PRC)/100;
                            ALL_Total_Sp.set(i,ALL_Total_Sp.get(i)-rem);
                        }
                    }

                    // With lines of 80 at 20 percent and 40 at 10 percent VAT, HT is 120, TVA is
                    // 16 + 4 = 20 and TTC is 140.
                    Rms+=REMISE;
                    HT=Get_Total_List(ALL_Total_Sp);
                    TTC=Get_Total_List(ALL_Total_Sp,TVA_ALL);;
                    TVA=Get_Total_TVA(ALL_Total_Sp,TVA_ALL);
                }
                else {
                    // With no VAT on any line, the amount is simply subtracted from the sum, and
                    // HT equals TTC.
                    HT=Get_Total_List(ALL_Total_Sp)-REMISE;
                    TTC=Get_Total_List(ALL_Total_Sp)-REMISE;
                    Rms+=REMISE;
                    TVA=0;
                }

            }
            else
            {
                // Percent mode: 10 off lines of 100 and 50 gives 90 and 45 and adds 15 to Rms. A
                // discount of 0 or less leaves the lines as they are.
                if(REMISE>0){
                    for(int i = 0; i< ALL_Total_Sp.size(); i++){
                        double rem=(ALL_Total_Sp.get(i)*REMISE)/100;
                        double result=ALL_Total_Sp.get(i)-rem;
                        Rms+=rem;
                        ALL_Total_Sp.set(i,result);
                    }
                }

                HT=Get_Total_List(ALL_Total_Sp);
                TTC=Get_Total_List(ALL_Total_Sp,TVA_ALL);
                TVA=Get_Total_TVA(ALL_Total_Sp,TVA_ALL);
            }

            // Each total is shown with two decimals and the currency symbol, which is read from
            // the database on every call.
            inpute_ht.setText (String.format(Locale.ENGLISH,"%.2f",HT).replace(",",".") + " " + Get_Devise_Symbol());
            inpute_remise.setText(String.format(Locale.ENGLISH,"%.2f",Rms).replace(",",".") + " " + Get_Devise_Symbol());
            inpute_tva.setText(String.format(Locale.ENGLISH,"%.2f",TVA).replace(",",".") + " " + Get_Devise_Symbol());
            inpute_ttc.setText(String.format(Locale.ENGLISH,"%.2f",TTC).replace(",",".") + " " + Get_Devise_Symbol());

        }
        catch (Exception e){
            Toast.makeText(this,"NN 3 :"+e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Splits a pack quantity into whole packs (PACK) and leftover pieces (PIECE). 3.25 with
     * colisage 4 gives 3 and 1. Colisage 1 keeps the fraction to three decimals. A rounded
     * remainder equal to a full pack is carried into PACK.
     */
    public void EnCoding_Qte(double Total, int colis){

        PACK=(int)Total;
        double rest=(Total-PACK)*colis;

        if(colis==1){

            try{
                // If parsing fails, only a toast appears and PIECE keeps its previous value.
                PIECE=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f", rest).replace(",","."));
            }catch (Exception e){
                Toast.makeText(this,"Double Value Incorrect",Toast.LENGTH_SHORT).show();
            }

        }
        else {

            PIECE=(int)Math.round(rest);

        }

        if(PIECE==colis){
            PACK+=1;
            PIECE=0;
        }

    }

    /**
     * Same split as EnCoding_Qte, written to PACK1 and PIECE1 instead.
     */
    public void EnCoding_Qte2(double Total, int colis){

        PACK1=(int)Total;
        double rest=(Total-PACK1)*colis;

        if(colis==1){

            try{
                PIECE1=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f", rest).replace(",","."));
            }catch (Exception e){
                Toast.makeText(this,"Double Value Incorrect",Toast.LENGTH_SHORT).show();
            }

        }
        else {

            PIECE1=(int)Math.round(rest);

        }

        if(PIECE1==colis){
            PACK1+=1;
            PIECE1=0;
        }

    }

    /**
     * Appends one HTML row per line to ALL_ROW, with these cells: code, name, quantity, unit (with
     * the pack size in brackets when colisage is above 1), price, VAT rate, discount rate, and the
     * total with line discount and VAT. The quantity and unit cells get the left-to-right mark, so
     * numbers keep their order in an rtl table.
     */
    public void Get_ALL_PDF_Row()
    {
        for (int i=0;i<ALL_Lign_Achat.size();i++)
        {
            DB bdd=new DB(add_achat.this);
            cls_produit product=bdd.Get_Produit(ALL_Lign_Achat.get(i).getId_produit());
            String cat_uniter=bdd.Get_Cat_Uniter(product.getId_cat_u());

            if(product.getColisage()>1)
            {
                cat_uniter+="["+product.getColisage()+"]";
            }

            // The packs and pieces come from DB.EnCoding_Qte2 as an object rather than from the
            // PACK1 and PIECE1 fields.
            cls_obj_qte Objet_QI=bdd.EnCoding_Qte2(ALL_Lign_Achat.get(i).getQte(),ALL_Lign_Achat.get(i).getColisage());

            double Total_LT=(Objet_QI.getPACK() * ALL_Lign_Achat.get(i).getColisage()) + Objet_QI.getPIECE();

            Total_LT=Total_LT*ALL_Lign_Achat.get(i).getPu();
            double rem_amont=(ALL_Lign_Achat.get(i).getRemise()>0) ? (Total_LT*ALL_Lign_Achat.get(i).getRemise())/100 : 0;
            Total_LT=Total_LT-rem_amont;
            double TVA_amont=(ALL_Lign_Achat.get(i).getTva()>0) ? (Total_LT*ALL_Lign_Achat.get(i).getTva())/100 : 0;
            Total_LT=Total_LT+TVA_amont;

            String Item_name=""+ String.format(Locale.ENGLISH,"%.2f",Total_LT).replace(",",".");
            String Item_Qte="";

            if(ALL_Lign_Achat.get(i).getColisage()==1){
                Item_Qte+=""+ String.format(Locale.ENGLISH,"%.3f", ALL_Lign_Achat.get(i).getQte()).replace(",",".");
            }
            else
            {
                // Pack quantities show as packs-[pieces], for example 2-[6].
                Item_Qte+=(int)Objet_QI.getPACK()+"-"+"["+(int)Objet_QI.getPIECE()+"]";
            }

            String row="<tr>";

            row+="<td>"+product.getCode()+"</td>";
            row+="<td>"+product.getDes()+"</td>";
            // The quantity and unit cells use the fr mark in every language.
            row+="<td>"+Unicode_Format_Map.get("fr")+Item_Qte+"</td>";
            row+="<td>"+Unicode_Format_Map.get("fr")+cat_uniter+"</td>";
            row+="<td>"+String.format(Locale.ENGLISH,"%.2f",ALL_Lign_Achat.get(i).getPu())+"</td>";
            row+="<td>"+String.format(Locale.ENGLISH,"%.2f",ALL_Lign_Achat.get(i).getTva())+"</td>";
            row+="<td>"+String.format(Locale.ENGLISH,"%.2f",ALL_Lign_Achat.get(i).getRemise())+"</td>";
            row+="<td>"+Item_name+"</td>";

            row+="</tr>";

            ALL_ROW+=row;


        }

    }


    /**
     * Rebuilds the line views from ALL_Lign_Achat and, in the same pass, the fixed-width print
     * rows. Each row shows the name, the price, the quantity as packs[pieces] (or three decimals
     * for colisage 1), and the total with line discount and VAT but without the global discount. A
     * click on a row opens add_produit_list with its index and values. The delete icon asks first,
     * then removes the line.
     */
    public void Show_All_Lign_Achat()
    {
        final LinearLayout list_view = findViewById(R.id.data_view);
        list_view.removeAllViews();

        BILL_Array=new ArrayList<>();
        Content_BILL="";

        for (int i = 0; i< ALL_Lign_Achat.size(); i++)
        {
            final int poss = i;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View viewItem = inflater.inflate(R.layout.item_lign, null);


            LinearLayout Item_Content= viewItem.findViewById(R.id.content);
            TextView Item_Produit= viewItem.findViewById(R.id.txt);

            final TextView Item_Qte= viewItem.findViewById(R.id.txtqte);
            TextView Item_PU= viewItem.findViewById(R.id.txtpu);
            TextView Item_Total= viewItem.findViewById(R.id.txttot);
            ImageView Sup_Button=viewItem.findViewById(R.id.btn_sup);

            // The last row gets a closing background and the other rows get dotted separators,
            // each alternating between even and odd index.
            if((poss+1)==ALL_Lign_Achat.size())
            {
                if(i%2==0){
                    Item_Content.setBackground(getDrawable(R.drawable.bac33));
                }
                else {
                    Item_Content.setBackground(getDrawable(R.drawable.bac34));
                }

            }
            else
            {
                if(i%2==0){
                    Item_Content.setBackground(getDrawable(R.drawable.dotteds_line2));
                }
                else {
                    Item_Content.setBackground(getDrawable(R.drawable.dotteds_line));
                }

            }
            double Total_LT=0;
            double rem_amont=0;
            double TVA_amont=0;

            // EnCoding_Qte2 feeds the total and EnCoding_Qte feeds the label, through separate
            // fields.
            EnCoding_Qte2(ALL_Lign_Achat.get(poss).getQte(), ALL_Lign_Achat.get(poss).getColisage());
            Total_LT=(PACK1 * ALL_Lign_Achat.get(poss).getColisage()) + PIECE1;
            Total_LT=Total_LT*ALL_Lign_Achat.get(poss).getPu();
            rem_amont=(ALL_Lign_Achat.get(poss).getRemise()>0) ? (Total_LT*ALL_Lign_Achat.get(poss).getRemise())/100 : 0;
            Total_LT=Total_LT-rem_amont;
            TVA_amont=(ALL_Lign_Achat.get(poss).getTva()>0) ? (Total_LT*ALL_Lign_Achat.get(poss).getTva())/100 : 0;
            Total_LT=Total_LT+TVA_amont;


            EnCoding_Qte(ALL_Lign_Achat.get(poss).getQte(), ALL_Lign_Achat.get(poss).getColisage());
            final DB bdd=new DB(add_achat.this);

            final cls_produit product=bdd.Get_Produit(ALL_Lign_Achat.get(poss).getId_produit());

            Item_Produit.setText(""+product.getDes());
            Item_PU.setText(""+String.format(Locale.ENGLISH,"%.2f",ALL_Lign_Achat.get(poss).getPu()).replace(",","."));
            Item_Total.setText(""+String.format(Locale.ENGLISH,"%.2f",Total_LT).replace(",","."));

            if(ALL_Lign_Achat.get(poss).getColisage()==1){
                Item_Qte.setText(""+String.format(Locale.ENGLISH,"%.3f", ALL_Lign_Achat.get(poss).getQte()).replace(",","."));
            }
            else
                {
                    if(PACK==0 && PIECE==0)
                    {
                        Item_Qte.setText(0+"["+0+"]");
                    }
                    else
                        {
                            Item_Qte.setText((int)PACK+"["+(int) PIECE +"]");
                    }

                }

            String Item_Qte_VAR="";

            if(ALL_Lign_Achat.get(poss).getColisage()==1){
                Item_Qte_VAR+=""+String.format(Locale.ENGLISH,"%.3f", ALL_Lign_Achat.get(poss).getQte()).replace(",",".");
            }
            else
                {
                // Print rows write packs-pieces without brackets, for example 2-6.
                Item_Qte_VAR+=(int)PACK+"-"+(int) PIECE;
            }

            try{
                String PIECE_VAR=""+String.format(Locale.ENGLISH,"%.2f",Total_LT).replace(",",".");

                // TYPE_PRINT picks the 80 mm or the 56 mm column layout. The 56 mm values skip the
                // comma replacement because Locale.ENGLISH already writes a point.
                if(TYPE_PRINT==1){

                    String Item_PU_VAR= ""+String.format(Locale.ENGLISH,"%.2f",ALL_Lign_Achat.get(poss).getPu()).replace(",",".");
                    Get_Text_Align_To_Print_80(product.getDes(),Item_Qte_VAR,Item_PU_VAR,PIECE_VAR);
                }
                else
                {
                    String Total_HT_NR= ""+String.format(Locale.ENGLISH,"%.2f",Total_LT);
                    String PU_NR= ""+String.format(Locale.ENGLISH,"%.2f",ALL_Lign_Achat.get(poss).getPu());
                    Get_Text_Align_To_Print_56(product.getDes(),Item_Qte_VAR,PU_NR,Total_HT_NR);
                }

            }
            catch (Exception e){
                Toast.makeText(add_achat.this,""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            Sup_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try
                    {

                        if(!is_confirmer)
                        {
                            LayoutInflater inflater =LayoutInflater.from(add_achat.this);

                            final View AletV=inflater.inflate(R.layout.alert_item_txt, null);
                            final View ViewTitle=inflater.inflate(R.layout.view_tit,null);

                            TextView txt_title=ViewTitle.findViewById(R.id.txt_tit);
                            TextView Alert_txt=AletV.findViewById(R.id.alert_txt);
                            ImageView icon_title=ViewTitle.findViewById(R.id.icon_tit);

                            txt_title.setText(R.string.tt_sup);
                            Alert_txt.setText(R.string.txt_sup);
                            icon_title.setBackgroundResource(R.drawable.ic_delete2);

                            final AlertDialog.Builder alertbox = new AlertDialog.Builder(add_achat.this);
                            alertbox.setView(AletV);
                            alertbox.setCustomTitle(ViewTitle);

                            alertbox.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1)
                                {

                                    // A line never saved (id 0) is only dropped from the list. A
                                    // saved line is deleted from the database at once, before the
                                    // document itself is saved again.
                                    if(ALL_Lign_Achat.get(poss).getId()==0)
                                    {
                                        ALL_Lign_Achat.remove(poss);
                                        // poss was fixed when the row was built. Rebuilding right
                                        // after the removal gives every row its new index.
                                        Show_All_Lign_Achat();
                                        Calcul_Paiement();
                                    }
                                    else
                                    {

                                        bdd.Delete_Mouvement_Depot(ALL_Lign_Achat.get(poss).getId());

                                        ALL_Lign_Achat.remove(poss);
                                        Show_All_Lign_Achat();
                                        Calcul_Paiement();
                                    }


                                }
                            });

                            alertbox.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1)
                                {

                                }
                            });

                            alertbox.show();

                        }
                        else
                        {
                            FancyToast.makeText(add_achat.this,getString(R.string.achat_code1),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                        }


                    }catch (Exception e){
                        FancyToast.makeText(add_achat.this,e.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                    }

                }
            });

            viewItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {

                    if(!is_confirmer)
                    {

                        Intent ins=new Intent(add_achat.this, add_produit_list.class);
                        // enr is the row index that onActivityResult will overwrite with the
                        // edited line.
                        ins.putExtra("enr",poss);
                        ins.putExtra("tp_op",TYPE_OPERATION);
                        ins.putExtra("id_lign",ALL_Lign_Achat.get(poss).getId());
                        ins.putExtra("id",ALL_Lign_Achat.get(poss).getId_produit());
                        ins.putExtra("qte",ALL_Lign_Achat.get(poss).getQte());
                        ins.putExtra("colis",ALL_Lign_Achat.get(poss).getColisage());
                        ins.putExtra("pu",ALL_Lign_Achat.get(poss).getPu());
                        ins.putExtra("tva",ALL_Lign_Achat.get(poss).getTva());
                        ins.putExtra("rms",ALL_Lign_Achat.get(poss).getRemise());
                        ins.putExtra("j",ALL_Lign_Achat.get(poss).getJ());
                        ins.putExtra("m",ALL_Lign_Achat.get(poss).getM());
                        ins.putExtra("y",ALL_Lign_Achat.get(poss).getY());
                        startActivityForResult(ins,LAUNCH_ADD_ACTIVITY);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                    }
                    else
                    {
                        FancyToast.makeText(add_achat.this,getString(R.string.achat_code2),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                    }



                }
            });

            list_view.addView(viewItem, list_view.getChildCount());
        }

    }


    /**
     * Same format as Coding_N_DOC, with the number, month and year passed in. Label L with number
     * 5 and month 11 gives L05/11/ followed by the year.
     */
    public String Coding_N_DOC_Paiement(String attache,int Num,int m,int y){
        String orgin="";
        String num="";

        orgin=attache;

        if(Num<10)
        {
            num="0"+Num;
        }
        else {
            num=""+Num;
        }

        orgin+=num;

        if(m<10)
        {
            orgin+="/0"+m;
        }
        else {
            orgin+="/"+m;
        }

        orgin+="/"+y;
        return orgin;
    }

    /**
     * Saves after checking, in order, the reference, the supplier, at least one line, and that no
     * other operation uses the reference; each failure only shows its warning. With Voir_BL 2 it
     * also inserts a payment when Paye is not 0 and replays PMP. An existing id updates the
     * operation and upserts its lines. A new document inserts the order row, lines, operation and
     * sequence number under NEXT_ID_ACHAT. Both paths end by opening a new instance with the id.
     */
    public void Add_This_Achat(int Voir_BL,int Type_Paiement,double Paye)
    {

        EditText REF_BL=findViewById(R.id.inpute_nreception);
        EditText remise=findViewById(R.id.get_remise);

        // References are compared and stored in upper case.
        String ref_fac=REF_BL.getText().toString().trim().toUpperCase();

        double GlobalRemise=0;

        try{
            GlobalRemise=Double.parseDouble(remise.getText().toString().trim());
        }
        catch (Exception e){
            GlobalRemise=0;
        }

        if(!ref_fac.equals(""))
        {
            if(ID_FORN>0)
            {
                if(ALL_Lign_Achat.size()!=0)
                {
                    // Existe_NBon also receives this document's own id, so saving the document
                    // again does not count its own reference as taken.
                    if(!Existe_NBon(ref_fac,ID_Achat))
                    {

                        DB bdd=new DB(add_achat.this);

                        // When nothing is paid, payment mode 1 is forced, whatever the dialog
                        // chose.
                        int Mode_Paiement=(Paye==0)? 1 : Type_Paiement;



                        cls_operation Operation=new cls_operation(ID_Achat,ID_FORN,ref_fac,Ye,Mo,Jo,TYPE_OPERATION,Mode_Paiement,Voir_BL,0,0,GlobalRemise,0,0);
                        int np=0;

                        if(ID_Achat >0){

                            bdd.Update_Operation_Depot(Operation);

                            // The discount kind is stored by a separate call, not in the operation
                            // row.
                            bdd.Update_Operation_Type_Remise(Operation.getId(),TYPE_REMISE);

                            for(int i = 0; i< ALL_Lign_Achat.size(); i++){
                                ALL_Lign_Achat.get(i).setId_operation(ID_Achat);
                                // Lines with id 0 are new and get inserted. The others are updated
                                // in place.
                                if(ALL_Lign_Achat.get(i).getId()==0)
                                {
                                    bdd.Insert_Mouvement(ALL_Lign_Achat.get(i));
                                }
                                else
                                {
                                    bdd.Update_Mouvement_Depot(ALL_Lign_Achat.get(i));
                                }

                            }

                            if(Voir_BL==1){
                                FancyToast.makeText(add_achat.this,getString(R.string.achat_alert),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }
                            else if(Voir_BL==2){

                                //would inserte new paiement
                                if(Paye!=0){

                                    // The payment number uses the load-time month and year. It is
                                    // recorded with Insert_Numeration_Paiement so that the next
                                    // number moves on.
                                    int  Last_num = bdd.Get_Next_Numeration_paiement(TYPE_PAIEMENT,ThisMonth,ThisYear);
                                    String N_Fact = Coding_N_DOC_Paiement(bdd.Get_Paiement_Type(TYPE_PAIEMENT).getLabel(),Last_num,ThisMonth,ThisYear);;
                                    // The payment takes its own order_operation id, of type 2,
                                    // reserved just before it is inserted.
                                    np=bdd.Get_Next_Id("order_operation")+1;

                                    bdd.Insert_Operation_Order(new cls_order_operation(np,2));

                                    // On this path the payment carries the document date.
                                    cls_paiement paiement=new cls_paiement(np,ID_FORN,ID_Achat,Id_Caise,TYPE_PAIEMENT,Mode_Paiement,Paye,Ye,Mo,Jo,2,N_Fact,0,0,0,"");
                                    cls_numeration numeration=new cls_numeration(0,TYPE_PAIEMENT,Last_num,ThisYear,ThisMonth);

                                    bdd.Insert_Paiement(paiement);
                                    bdd.Insert_Numeration_Paiement(numeration);

                                }

                                // PMP values are replayed from this document onward, since its
                                // prices may have changed.
                                Recalcule_ALL_PMP();
                                FancyToast.makeText(add_achat.this,getString(R.string.achat_alert9),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }

                        }
                        else{

                            // The order row is written first, under the id reserved at load time.
                            // The lines carry that id before the operation row itself is inserted.
                            bdd.Insert_Operation_Order(new cls_order_operation(NEXT_ID_ACHAT,1));

                            Operation.setId(NEXT_ID_ACHAT);

                            ID_Achat =NEXT_ID_ACHAT;

                            for(int i = 0; i< ALL_Lign_Achat.size(); i++){
                                ALL_Lign_Achat.get(i).setId_operation(NEXT_ID_ACHAT);
                                bdd.Insert_Mouvement(ALL_Lign_Achat.get(i));
                            }

                            bdd.Insert_Operation(Operation,TYPE_REMISE);
                            bdd.Insert_Numeration(new cls_numeration(0,TYPE_OPERATION,NEXT_Numeration,ThisYear,ThisMonth));


                            if(Voir_BL==1){
                                FancyToast.makeText(add_achat.this,getString(R.string.achat_alert),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }
                            else if(Voir_BL==2){

                                //would inserte new paiement
                                if(Paye!=0){

                                    Calendar now=Calendar.getInstance();
                                    int C_D=now.get(Calendar.DAY_OF_MONTH);
                                    int C_M=now.get(Calendar.MONTH)+1;
                                    int C_Y=now.get(Calendar.YEAR);

                                    int  Last_num = bdd.Get_Next_Numeration_paiement(TYPE_PAIEMENT,ThisMonth,ThisYear);
                                    // This number is not zero-padded, unlike the one from
                                    // Coding_N_DOC_Paiement on the update path, so 7 stays 7.
                                    String N_Fact = bdd.Get_Paiement_Type(TYPE_PAIEMENT).getLabel() + ""+ Last_num + "/" + ThisMonth+"/"+ThisYear;
                                    np=bdd.Get_Next_Id("order_operation")+1;

                                    bdd.Insert_Operation_Order(new cls_order_operation(np,2));
                                    cls_numeration numeration=new cls_numeration(0,TYPE_PAIEMENT,Last_num,ThisYear,ThisMonth);

                                    // A payment on a new document is dated today, not with the
                                    // document date.
                                    cls_paiement paiement=new cls_paiement(np,ID_FORN,ID_Achat,Id_Caise,TYPE_PAIEMENT,Mode_Paiement,Paye,C_Y,C_M,C_D,2,N_Fact,0,0,0,"");

                                    bdd.Insert_Paiement(paiement);
                                    bdd.Insert_Numeration_Paiement(numeration);
                                }

                                Recalcule_ALL_PMP();
                                FancyToast.makeText(add_achat.this,getString(R.string.achat_alert9),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }

                        }

                        // The reload runs on both paths, so a new document reopens under its new
                        // id.
                        Intent intent = new Intent(add_achat.this, getClass());
                        intent.putExtra("ID", ID_Achat);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                    else {
                        FancyToast.makeText(add_achat.this,getString(R.string.achat_alert8),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                    }
                }
                else{
                    FancyToast.makeText(add_achat.this,getString(R.string.achat_alert3),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                }

            }
            else
            {
                FancyToast.makeText(add_achat.this,getString(R.string.achat_alert2),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }


        }
        else
            {
            FancyToast.makeText(add_achat.this,getString(R.string.achat_alert1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
        }



    }

    /**
     * Runs the save checks of Add_This_Achat without writing anything. It shows the first failing
     * warning and returns true only when every check passes.
     */
    public boolean Check_Save_Achat()
    {
        EditText REF_BL=findViewById(R.id.inpute_nreception);

        String ref_fac=REF_BL.getText().toString().trim().toUpperCase();

        boolean Insert_Ok=false;

        if(!ref_fac.equals(""))
        {

            if(ID_FORN>0)
            {
                if(ALL_Lign_Achat.size()!=0)
                {

                    if(!Existe_NBon(ref_fac,ID_Achat))
                    {
                        Insert_Ok=true;
                    }
                    else {
                        FancyToast.makeText(add_achat.this,getString(R.string.achat_alert8),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                    }


                }
                else{
                    FancyToast.makeText(add_achat.this,getString(R.string.achat_alert3),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                }
            }
            else
            {
                FancyToast.makeText(add_achat.this,getString(R.string.achat_alert2),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }


        }
        else
        {
            FancyToast.makeText(add_achat.this,getString(R.string.achat_alert1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
        }

        return Insert_Ok;

    }

    /**
     * Reads the currency symbol on every call. It is empty when no currency is set.
     */
    public String Get_Devise_Symbol()
    {
        DB bdd = new DB(add_achat.this);
        cls_devise Selec_Devise=bdd.Get_Devise();
        String Devise = "";

        if(Selec_Devise!=null){
            Devise=Selec_Devise.getSymbol();
        }

        return Devise;
    }

    /**
     * True when Get_Operation_Depot_Unique_by_NBon returns an operation for this reference and id,
     * and false when it returns null.
     */
    public boolean Existe_NBon(String name_code, int Id_java)
    {

        DB bdd = new DB(add_achat.this);

        cls_operation operation = bdd.Get_Operation_Depot_Unique_by_NBon(name_code, Id_java);

        if (operation != null) {
            return true;
        }

        return false;

    }



    /**
     * Always goes to List_Achat, after asking when there are unsaved user changes, and finishes
     * this activity.
     */
    @Override
    public void onBackPressed()
    {

        if(Is_Change){

            // With unsaved changes the user must confirm before leaving. Choosing no keeps the
            // screen open.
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



                            Intent ins=new Intent(add_achat.this, List_Achat.class);
                            startActivity(ins.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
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
        }
        else {
            Intent ins=new Intent(add_achat.this, List_Achat.class);
            startActivity(ins.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }

    }

    /**
     * Enables or locks the header inputs together: the discount switch, reference, date, supplier
     * and global discount. Lines and menu actions are guarded by is_confirmer instead.
     */
    public void Set_UI_Enable(boolean enabled)
    {

        EditText REF_BL=findViewById(R.id.inpute_nreception);
        EditText inpute_date=findViewById(R.id.inpute_date);
        AutoCompleteTextView auto_comptler=findViewById(R.id.actv);
        EditText remise=findViewById(R.id.get_remise);

        SwitchCompat Switch_Remise=findViewById(R.id.switch_remise);

        Switch_Remise.setEnabled(enabled);
        Switch_Remise.setClickable(enabled);

        REF_BL.setEnabled(enabled);
        REF_BL.setClickable(enabled);

        inpute_date.setEnabled(enabled);
        inpute_date.setClickable(enabled);

        auto_comptler.setEnabled(enabled);
        auto_comptler.setClickable(enabled);

        remise.setEnabled(enabled);
        remise.setClickable(enabled);

    }

    /**
     * hh is the 12-hour clock, and no AM/PM marker is added.
     */
    private String Get_DateTime_Now(){
            String myFormat = "dd/MM/yyyy hh:mm:ss";

            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        Calendar mcalendar=Calendar.getInstance();

            return sdf.format(mcalendar.getTime());

    }

    /**
     * Stock in packs before an operation: incoming minus outgoing quantities as the database
     * reports them. On an exception it shows a toast and returns 0.
     */
    public double Get_Qte_Befor(int Id_Produit,int Id_Operation)
    {
        double result=0;

        try
        {
            DB bdd=new DB(add_achat.this);

            double Qte_add=bdd.Get_Qte_Produit_positive_Befor(Id_Produit,Id_Operation);
            double Qte_remove=bdd.Get_Qte_Produit_negative_Befor(Id_Produit,Id_Operation);

            result=Qte_add-Qte_remove;

        }
        catch (Exception ex)
        {
            FancyToast.makeText(add_achat.this,ex.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
        }

        return result;

    }


    /**
     * Weighted average price. The stock before this operation is valued at the current PMP, or at
     * the purchase price when the PMP is 0. The new quantity is valued at pu, and the sum is
     * divided by the total units. 1.0 pack of 12 at 2 is 24 units worth 48, and adding 0.5 pack (6
     * units) at 3 adds 18, so the result is 66 / 30 = 2.2.
     */
    public void Set_New_PMP(int Id_Produit,int Id_Op,double qte,double pu,int colis)
    {
        DB bdd=new DB(add_achat.this);

        cls_produit product=bdd.Get_Produit(Id_Produit);
        double This_Qte=Get_Qte_Befor(Id_Produit,Id_Op);

        /////Get old/entr valorisation
        double old_valorisation=(product.getPrix_mp()!=0)? Get_This_Valorisation(This_Qte,colis,product.getPrix_mp()) :
                Get_This_Valorisation(This_Qte,colis,product.getPrix_achat());
        /////

        double New_valorisation=Get_This_Valorisation(qte,colis,pu);

        // Both quantities are in packs and are turned into units with the movement's colisage,
        // which is also applied to the earlier stock.
        double nw_pmp=(old_valorisation+New_valorisation)/Get_This_Qte_In_Uniter((This_Qte+qte),colis);

        // If stock before plus this quantity is 0 units, there is no average and the PMP stays.
        if(Double.isFinite(nw_pmp)) bdd.Update_PMP_Produit(Id_Produit, nw_pmp);

    }

    /**
     * Turns a pack quantity into units with the same split as EnCoding_Qte. 2.5 with colisage 12
     * gives 24 + 6 = 30. Colisage 1 keeps three decimals of the fraction.
     */
    public double Get_This_Qte_In_Uniter(double qte,int ProdCoils)
    {
        double x=0;
        double y=0;

        x=(int)qte;
        y=(qte-x)*ProdCoils;

        if(ProdCoils==1){

            try{
                y=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f", y).replace(",","."));
            }catch (Exception e){
                Toast.makeText(this,"Double Value Incorrect",Toast.LENGTH_SHORT).show();
                y=0;
            }

        }
        else {

            y=(int)Math.round(y);

        }

        if(y==ProdCoils){
            x+=1;
            y=0;
        }

        return (double) x*ProdCoils+y;
    }

    /**
     * Units from the same split, multiplied by pu. 2.5 packs of 12 at 1.5 give 30 * 1.5 = 45.
     */
    public double Get_This_Valorisation(double qte,int ProdCoils,double pu)
    {
        double x=0;
        double y=0;

        x=(int)qte;
        y=(qte-x)*ProdCoils;

        if(ProdCoils==1){

            try{
                y=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f", y).replace(",","."));
            }catch (Exception e){
                Toast.makeText(this,"Double Value Incorrect",Toast.LENGTH_SHORT).show();
                y=0;
            }

        }
        else {

            y=(int)Math.round(y);

        }

        if(y==ProdCoils){
            x+=1;
            y=0;
        }

        return ((double) x*ProdCoils+y)*pu;

    }

    /**
     * Used when reopening. For each line whose product has no incoming movements returned for it,
     * the PMP goes back to the purchase price, and then the full replay from position 0 runs. The
     * replay sits inside the loop, so it runs once for each line of this document.
     */
    public void Recalcule_PMP_Operation_Reovrir()
    {

        DB bdd=new DB(add_achat.this);

        ArrayList<cls_mouvement> Mouv_List=bdd.Get_All_Mouvement_By_Operation(ID_Achat);

        for (int i=0;i<Mouv_List.size();i++)
        {
            // Products that do have incoming movements keep their PMP until the replay recomputes
            // it.
            ArrayList<cls_mouvement> ALL_M_PROD=bdd.Get_All_Mouvement_IN_By_Produit_Order_Descending(Mouv_List.get(i).getId_produit(),ID_Achat);

            if(ALL_M_PROD.size()==0)
            {
                cls_produit product=bdd.Get_Produit(Mouv_List.get(i).getId_produit());
                bdd.Update_PMP_Produit(Mouv_List.get(i).getId_produit(),product.getPrix_achat());
            }

            Recalcule_ALL_PMP_From(0);

        }

    }


    /**
     * Replays PMP over the operations that Get_All_Operation_Equal_After_this returns for
     * position, in the order it returns them, which decides each average. Types 1 and 5 update
     * each product's PMP with the line price after the line discount and the global discount. Type
     * 2 stamps each line with the product's current PMP, or with its purchase price when that is
     * 0.
     */
    public void Recalcule_ALL_PMP_From(int position)
    {
        DB bdd=new DB(add_achat.this);
        ArrayList<cls_mouvement> ALL_Mouv= new ArrayList<>();

        ArrayList<cls_operation> List_Operations=bdd.Get_All_Operation_Equal_After_this(position);

        for (int i=0;i<List_Operations.size();i++)
        {
            if(List_Operations.get(i).getType_operation()==1 || List_Operations.get(i).getType_operation()==5)
            {
                ArrayList<cls_mouvement> ALL_Mouvement=bdd.Get_All_Mouvement_By_Operation(List_Operations.get(i).getId());
                int Global_Remise_Type=bdd.Get_Operation_Depot_Type_Remise(List_Operations.get(i).getId());

                double Total_HT_Global=bdd.Get_Total_Operation_HT(List_Operations.get(i).getId());

                for (int y=0;y<ALL_Mouvement.size();y++)
                {
                    double pu=ALL_Mouvement.get(y).getPu();

                    if(ALL_Mouvement.get(y).getRemise()>0){
                        // The line discount comes first: pu 10 with 10 percent gives 9.
                        pu-=(ALL_Mouvement.get(y).getRemise()*pu)/100;
                    }

                    if(List_Operations.get(i).getGlobal_remise()>0)
                    {

                        if(Global_Remise_Type == 2)
                        {
                            // For the amount kind, the discount is a share of the HT total: 50 off
                            // 500 takes 10 percent, so 9 becomes 8.1. For the percent kind, 5
                            // percent of 9 takes off 0.45, giving 8.55.
                            pu-= (List_Operations.get(i).getGlobal_remise()/Total_HT_Global)*pu;
                        }
                        else
                        {
                            pu-= (List_Operations.get(i).getGlobal_remise()*pu)/100;
                        }

                    }

                    /////Calcule PMP Method

                    Set_New_PMP( ALL_Mouvement.get(y).getId_produit() , ALL_Mouvement.get(y).getId_operation() ,  ALL_Mouvement.get(y).getQte(), pu ,ALL_Mouvement.get(y).getColisage());

                    ////End Calcule PMP Method

                }

            }
            else if(List_Operations.get(i).getType_operation()==2)
            {
                ArrayList<cls_mouvement> ALL_Mouvement=bdd.Get_All_Mouvement_By_Operation(List_Operations.get(i).getId());
                for (int y=0;y<ALL_Mouvement.size();y++)
                {
                    cls_produit product=bdd.Get_Produit(ALL_Mouvement.get(y).getId_produit());

                    if(product.getPrix_mp()!=0)
                    {
                        bdd.Update_PMP_Mouvement(ALL_Mouvement.get(y).getId(),product.getPrix_mp());
                    }
                    else
                    {
                        bdd.Update_PMP_Mouvement(ALL_Mouvement.get(y).getId(),product.getPrix_achat());
                    }
                }
            }

        }

    }


    /**
     * Same replay as Recalcule_ALL_PMP_From, with ID_Achat passed as the position.
     */
    public void Recalcule_ALL_PMP()
    {
        DB bdd=new DB(add_achat.this);
        ArrayList<cls_mouvement> ALL_Mouv= new ArrayList<>();

        ArrayList<cls_operation> List_Operations=bdd.Get_All_Operation_Equal_After_this(ID_Achat);

        for (int i=0;i<List_Operations.size();i++)
        {
            if(List_Operations.get(i).getType_operation()==1 || List_Operations.get(i).getType_operation()==5)
            {
                ArrayList<cls_mouvement> ALL_Mouvement=bdd.Get_All_Mouvement_By_Operation(List_Operations.get(i).getId());
                int Global_Remise_Type=bdd.Get_Operation_Depot_Type_Remise(List_Operations.get(i).getId());

                double Total_HT_Global=bdd.Get_Total_Operation_HT(List_Operations.get(i).getId());

                for (int y=0;y<ALL_Mouvement.size();y++)
                {
                    double pu=ALL_Mouvement.get(y).getPu();

                    if(ALL_Mouvement.get(y).getRemise()>0){
                        pu-=(ALL_Mouvement.get(y).getRemise()*pu)/100;
                    }

                    if(List_Operations.get(i).getGlobal_remise()>0)
                    {

                        if(Global_Remise_Type == 2)
                        {
                            pu-= (List_Operations.get(i).getGlobal_remise()/Total_HT_Global)*pu;
                        }
                        else
                        {
                            pu-= (List_Operations.get(i).getGlobal_remise()*pu)/100;
                        }

                    }

                    /////Calcule PMP Method

                    Set_New_PMP( ALL_Mouvement.get(y).getId_produit() , ALL_Mouvement.get(y).getId_operation() ,  ALL_Mouvement.get(y).getQte(), pu ,ALL_Mouvement.get(y).getColisage());

                    ////End Calcule PMP Method

                }

            }
            else if(List_Operations.get(i).getType_operation()==2)
            {
                ArrayList<cls_mouvement> ALL_Mouvement=bdd.Get_All_Mouvement_By_Operation(List_Operations.get(i).getId());
                for (int y=0;y<ALL_Mouvement.size();y++)
                {
                    cls_produit product=bdd.Get_Produit(ALL_Mouvement.get(y).getId_produit());

                    if(product.getPrix_mp()!=0)
                    {
                        bdd.Update_PMP_Mouvement(ALL_Mouvement.get(y).getId(),product.getPrix_mp());
                    }
                    else
                    {
                        bdd.Update_PMP_Mouvement(ALL_Mouvement.get(y).getId(),product.getPrix_achat());
                    }
                }
            }

        }

    }


    /**
     * List adapter for the printer chooser. Each row shows a paired device's name and MAC. A click
     * closes the chooser and prints the current document to that device, at the adapter's paper
     * size and in the current MODE_Print. The adapter does not store the chosen device.
     */
    class Listresource_BT extends BaseAdapter {
        Context contx;

        ArrayList<cls_printer> lstp;
        BluetoothAdapter This_mBluetoothAdapter;
        int Print_Size=80;


        public Listresource_BT(Context contx, ArrayList<cls_printer> lstp, BluetoothAdapter lmBluetoothAdapter, int i2)
        {
            this.contx = contx;
            this.lstp = lstp;
            this.This_mBluetoothAdapter=lmBluetoothAdapter;
            this.Print_Size=i2;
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

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row, so rows are not reused.
            convertView=getLayoutInflater().inflate(R.layout.item_printer2,parent,false);

            TextView txt_name=convertView.findViewById(R.id.txt_name);
            TextView txt_mac=convertView.findViewById(R.id.txt_mac);

            final cls_printer temp=lstp.get(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(dialog_select_printer!=null){
                        dialog_select_printer.dismiss();

                        if(Print_Size==80)
                        {
                            if(MODE_Print==1){
                                Send_Print_80(This_mBluetoothAdapter,temp.getMac());
                            }else {
                                // Image mode rebuilds the row list when the row is clicked, so it
                                // reflects the document as it is at that moment.
                                Send_Print_Img88(This_mBluetoothAdapter,temp.getMac(),GET_BILL_80_Array());
                            }
                        }
                        else if(Print_Size==56)
                        {
                            if(MODE_Print==1){
                                Send_Print_56(This_mBluetoothAdapter,temp.getMac());
                            }else {
                                Send_Print_Img56(This_mBluetoothAdapter,temp.getMac(),GET_BILL_56_Array());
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


}
