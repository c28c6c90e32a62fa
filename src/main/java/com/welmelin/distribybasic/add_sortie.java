/*
 * Edits one stored or new operation on a single screen: a header (reference, date, motif), a list
 * of lines held in ALL_Lign_Articles, and totals. onCreate reads the "ID" extra, and
 * Ini_All_Data_Sp either loads that operation and its lines or reserves the next id and numbering
 * for a new one. Lines are created and edited in add_produit_list_mov and come back through
 * onActivityResult, after which Show_All_Lign_Sortie and Calcul_Paiement rebuild the rows and
 * totals from the list. The popup menu saves a draft (status 1), confirms (status 2) only when the
 * stock check passes, or reopens a confirmed operation, relaunching this screen on the saved id
 * each time. A confirmed operation can be exported to PDF from an HTML template, and any stored
 * one can be printed to a Bluetooth ESC/POS printer as formatted text or as rasterised lines, on a
 * worker thread that reports back through handler.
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
import android.view.inputmethod.InputMethodManager;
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

import com.dantsu.escposprinter.EscPosCharsetEncoding;
import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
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

/**
 * All screen state lives in fields shared by the UI handlers, the saves and the printing code. The
 * worker threads started for printing read Lang and ALL_Lign_Articles and call the receipt
 * builders, but they report back only through handler.
 */
public class add_sortie extends Activity {
    /**
     * 0 until the operation is stored. The first save sets it to NEXT_ID_SORTIE, after which saves
     * take the update path and the print button is allowed.
     */
    int ID_Sortie=0;
    /**
     * Id of the selected motif. 0 is the blank entry at index 0 of ALL_Motif.
     */
    int ID_Motif=0;

    /**
     * Written only by Calcul_Paiement. The receipt builders and the PDF export read them as they
     * stood after the last recalculation.
     */
    double HT=0,TTC=0,Rms=0,TVA=0;
    /**
     * Operation date with a 1-based month. Every Calendar use subtracts 1 from Mo.
     */
    int Ye=0,Mo=0,Jo=0;
    /**
     * Scratch outputs. EnCoding_Qte writes PACK/PIECE and EnCoding_Qte2 writes PACK1/PIECE1, and
     * each call overwrites the previous result, so callers read them right after the call.
     */
    double PACK=0,PIECE=0,PACK1=0,PIECE1=0;
    /**
     * Accumulates HTML table rows from Get_ALL_PDF_Row, which only appends. This_Sortier_TO_PDF
     * clears it before each export.
     */
    String ALL_ROW="";
    /**
     * A line with id 0 has no stored row yet. onActivityResult appends to the list or replaces an
     * entry by index, and every redraw, total and receipt iterates it in order.
     */
    private ArrayList<cls_mouvement> ALL_Lign_Articles;

    /**
     * Lang comes from DB_META.Get_Lang and drives the arrow rotation, the PDF text direction and
     * receipt alignment. Content_BILL is rebuilt by Show_All_Lign_Sortie through the two alignment
     * helpers.
     */
    String Lang="fr",Content_BILL="";
    /**
     * TYPE_PRINT 1 selects the 80 layout and 2 the 56 layout. MODE_Print 1 sends formatted text,
     * while 2 sends image lines and makes Ini_Vide_Array use underscores as filler.
     */
    int TYPE_PRINT=1,MODE_Print=1;
    /**
     * Set only for a new operation in Ini_All_Data_Sp. Both save methods use them for the
     * operation id and the numeration row.
     */
    int NEXT_ID_SORTIE=0,NEXT_Numeration=0;
    /**
     * Operation type passed to every lookup and insert of this screen and to the line editor as
     * tp_op.
     */
    int TYPE_OPERATION=6;
    /**
     * Month is 1-based. Both are set only for a new operation and feed Coding_N_DOC and the
     * numeration insert.
     */
    int ThisMonth,ThisYear;
    /**
     * alert_dialog holds the print progress dialog so handler can dismiss it.
     * dialog_select_printer lets a picker row close the device dialog.
     */
    AlertDialog alert_dialog=null,dialog_select_printer = null;
    /**
     * Request codes are distinct, so onActivityResult and onRequestPermissionsResult can tell the
     * answers apart.
     */
    int LAUNCH_ADD_ACTIVITY=1;
    int ENABLE_BLUETOOTH=4;
    int PERMISSION_BLUETOOTH=5;


    /**
     * Is_Change makes onBackPressed ask before leaving. Is_User_Click turns on at the first touch
     * of the motif spinner or focus on the reference, so earlier programmatic updates are not
     * counted. date_chooser makes the date picker open on Ye/Mo/Jo. is_confirmer blocks editing
     * once the status is 2.
     */
    boolean Is_Change=false,Is_User_Click=false,date_chooser=false,is_confirmer=false;

    /**
     * Motif choices with a blank entry of id 0 inserted at index 0, so spinner positions index
     * this list directly.
     */
    ArrayList<cls_cat_item2> ALL_Motif;
    Calendar myCalendar;
    /**
     * Filler strings built by Ini_Vide_Array, where index k holds k+1 fill characters.
     */
    ArrayList<String> ALL_VIDS=new ArrayList<>();
    /**
     * Paired devices shown in the printer picker, refilled by Get_All_Device on every opening.
     */
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<>();
    /**
     * Maps a language code to the prefix put before printed and PDF texts. Only "fr" and "ar" have
     * entries, and get returns null for any other Lang.
     */
    HashMap<String, String> Unicode_Format_Map=new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sortie);

        // Without an "ID" extra, ID_Sortie stays 0 and the screen starts a new operation.
        Bundle extras = getIntent().getExtras();
        if(extras !=null){
            ID_Sortie= extras.getInt("ID");
        }

        ImageView prec=findViewById(R.id.prec);
        ImageView ok_op=findViewById(R.id.ok_op);
        ImageView addbutton=findViewById(R.id.add_article);

        ImageView up1=findViewById(R.id.up1);
        ImageView up2=findViewById(R.id.up2);
        ImageView up3=findViewById(R.id.up3);
        ImageView print=findViewById(R.id.print);
        ImageView to_pdf=findViewById(R.id.to_pdf);

        LinearLayout head1=findViewById(R.id.head1),head2=findViewById(R.id.head2),head3=findViewById(R.id.head3);

        EditText date=findViewById(R.id.inpute_date);

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing needs a stored operation because the receipt builders read it back by
                // ID_Sortie.
                if(ID_Sortie>0){
                    Print_This_BL();
                }else{
                    FancyToast.makeText(add_sortie.this,getString(R.string.achat_alert2),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            }
        });

        to_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export is offered only once is_confirmer is set, which Ini_All_Data_Sp does for
                // status 2.
                if(is_confirmer){
                    This_Sortier_TO_PDF();
                }else{
                    FancyToast.makeText(add_sortie.this,getString(R.string.conf_doc),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            }
        });



        // Each arrow and its header row toggle the same section, so both call the same Click_prt
        // method.
        up1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt1();
            }
        });

        up2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt2();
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

        head2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt2();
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
            public void onClick(View v) {
                try{
                    // Items are matched by title text against the op1, op2 and op3 strings, so the
                    // menu titles and those strings must stay equal.
                    PopupMenu popup = new PopupMenu(add_sortie.this, ok_op);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if(item.getTitle().equals( getString(R.string.op1))){
                                if(!is_confirmer){
                                    // op1 stores the operation as a draft. Add_This_Sortier(1)
                                    // skips the stock check.
                                    Add_This_Sortier(1);
                                }else{
                                    FancyToast.makeText(add_sortie.this,getString(R.string.sortie_code3),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                                }
                            }

                            if(item.getTitle().equals( getString(R.string.op2))){
                                if(!is_confirmer){
                                    // op2 first stores a draft so that every line carries the
                                    // operation id that ALL_Qte_OK passes to the stock query.
                                    // Confirmation follows only if all lines pass. Afterwards
                                    // ID_Sortie is set, so Add_This_Sortier(2) takes its update
                                    // branch. A failed check leaves the draft stored and shows the
                                    // failing product.
                                    if(Check_Save_Sortier()){
                                        Save_This_Sortier(1);
                                        if(ALL_Qte_OK(2)){
                                            Add_This_Sortier(2);
                                        }
                                    }
                                }else{
                                    FancyToast.makeText(add_sortie.this,getString(R.string.sortie_code3),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                                }
                            }

                            if(item.getTitle().equals( getString(R.string.op3))){
                                if(is_confirmer){
                                    if(ID_Sortie>0){
                                        DB db=new DB(add_sortie.this);
                                        // Calls Update_Operation_Depot_Reouvrir and then
                                        // relaunches this screen on the same id, so
                                        // Ini_All_Data_Sp reloads the operation with its new
                                        // stored status.
                                        db.Update_Operation_Depot_Reouvrir(ID_Sortie);

                                        Intent intent=new Intent(add_sortie.this, add_sortie.class);
                                        intent.putExtra("ID",ID_Sortie);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                                    }

                                }else{
                                    FancyToast.makeText(add_sortie.this,getString(R.string.sortie_code5),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                                }
                            }


                            // Returning true marks every click as handled, including a title that
                            // matches none of the three.
                            return true;
                        }
                    });
                    popup.show();
                }catch(Exception ex){
                    FancyToast.makeText(add_sortie.this,ex.getMessage() + " - 0 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                }
            }
        });

        addbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!is_confirmer){
                    // enr -1 and the zeroed extras tell the editor this is a new line.
                    // onActivityResult then appends the result instead of replacing an entry.
                    Intent intent=new Intent(add_sortie.this, add_produit_list_mov.class);
                    intent.putExtra("enr",-1);
                    intent.putExtra("tp_op",TYPE_OPERATION);

                    intent.putExtra("id",0);
                    intent.putExtra("id_lign",0);
                    intent.putExtra("qte",0);
                    intent.putExtra("colis",0);
                    intent.putExtra("pu",0);
                    intent.putExtra("tva",0);
                    intent.putExtra("rms",0);
                    intent.putExtra("j",0);
                    intent.putExtra("m",0);
                    intent.putExtra("y",0);
                    startActivityForResult(intent,LAUNCH_ADD_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                }else{
                    FancyToast.makeText(add_sortie.this,getString(R.string.sortie_code4),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            }
        });

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker();
            }
        });

        // Ini variable
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Mode_Printer();
        // Runs last because Ini_Vide_Array inside it reads MODE_Print, which Ini_Mode_Printer sets
        // just before.
        Ini_All_Data_Sp();


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity's resources come from the context returned by LocaleHelper.onAttach, so it
        // must wrap the base context before anything is inflated.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang(){
        ImageView prec_l=findViewById(R.id.prec);
        DB_META db=new DB_META(getApplicationContext());
        Lang=db.Get_Lang();
        // For "ar" the back arrow is turned 180 degrees so it points the other way.
        if(Lang.equals("ar")){
            prec_l.setRotation(180);
        }
    }

    public void Ini_Change_Values(){
        EditText reference=findViewById(R.id.inpute_nreception);
        Spinner mot=findViewById(R.id.list_motif);

        // Focus on the reference counts as user interaction, like a touch on the spinner below.
        View.OnFocusChangeListener v1=new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    Is_User_Click=true;
                }
            }
        };

        // Returns false so the spinner still handles the touch normally.
        View.OnTouchListener t=new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Is_User_Click=true;
                return false;
            }
        };

        TextWatcher w=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Text changes before the first touch or focus are not counted. Ini_All_Data_Sp
                // sets the reference text before this watcher is attached.
                if(Is_User_Click){
                    Is_Change=true;
                }
            }
        };

        AdapterView.OnItemSelectedListener l1=new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(Is_User_Click){
                    Is_Change=true;
                }
                // ID_Motif follows every selection, whether or not the user made it. Position i
                // indexes ALL_Motif directly because the adapter list was built from it in the
                // same order.
                ID_Motif=ALL_Motif.get(i).getId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        };

        reference.setOnFocusChangeListener(v1);
        reference.addTextChangedListener(w);
        mot.setOnTouchListener(t);
        mot.setOnItemSelectedListener(l1);
    }

    public void Ini_Vide_Array(){
        // Mode 2 pads with underscores instead of spaces.
        String vv=" ";
        if(MODE_Print==2){vv="_";}

        String vide="";
        ALL_VIDS=new ArrayList<>();
        // ii runs from 2 to 21, and each string gets ii-1 characters, giving 20 entries where
        // index k has k+1 characters (get(6) has 7). The alignment helpers index up to 18, so the
        // list must keep at least 19 entries.
        for (int ii = 2; ii < 22; ii++) {
            vide="";
            for (int i = 0; i < (ii-1) ; i++) {
                vide+=vv;
            }
            ALL_VIDS.add(vide);
        }
    }

    public void Ini_Mode_Printer(){
        DB_META db=new DB_META(this);
        String Mode=db.Get_Mode_Printer();

        // Any value other than mode1 or mode2 leaves MODE_Print at its default of 1.
        if(Mode.equals("mode1")){
            MODE_Print=1;
        }else if(Mode.equals("mode2")){
            MODE_Print=2;
        }
    }

    public void Ini_Unicode_Format(){

        // A fresh map per call. The PDF and receipt builders look it up with Lang or "fr" each
        // time they prefix a text.
        Unicode_Format_Map=new HashMap<String, String>();
        Unicode_Format_Map.put("fr","\u202A");
        Unicode_Format_Map.put("ar","\u202B");

    }


    /**
     * Renders one line of text on white for image printing. The height is the text's bounds height
     * (at least 1 px) and the width adds 80 px. The text is drawn at size 26 with its top at y 0.
     */
    private Bitmap getBitmap(String name) {
        Paint tpaint = new Paint();
        // Bounds are measured with this same paint, so the text size set here decides the bitmap
        // height.
        tpaint.setTextSize(26);
        Rect bounds = new Rect();
        tpaint.getTextBounds(name, 0, name.length(), bounds);
        tpaint.setAntiAlias(true);

        // createBitmap rejects a zero height, which an empty string would produce. The 80 px added
        // to the width leaves room past the measured text.
        int h = Math.max(1, bounds.height());
        int w=bounds.width()+80;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        // drawText takes a baseline, and bounds.top is negative above it, so y = -bounds.top puts
        // the top of the glyphs on the bitmap's first row.
        c.drawText(name , 0.0f, -bounds.top, tpaint);


        return b;
    }

    public String Get_Date_Text(){
        String myFormat = "dd/MM/yyyy";
        // Locale.US keeps the digits ASCII whatever the app language is.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText date=findViewById(R.id.inpute_date);
        Calendar cal = Calendar.getInstance();
        // Mo is 1-based while Calendar months are 0-based. The time-of-day fields stay at the
        // current time, which the pattern does not print.
        cal.set(Calendar.MONTH, Mo -1);
        cal.set(Calendar.YEAR,Ye);
        cal.set(Calendar.DAY_OF_MONTH,Jo);
        return sdf.format(cal.getTime());
    }

    public void Click_prt1(){
        LinearLayout prt1=findViewById(R.id.prt1);
        ImageView up1=findViewById(R.id.up1);
        // Collapses the section when it is open and opens it otherwise, flipping the arrow icon to
        // match.
        if(prt1.getVisibility()==View.VISIBLE){
            prt1.setVisibility(View.GONE);
            up1.setBackgroundResource(R.drawable.ic_down);
        }else{
            prt1.setVisibility(View.VISIBLE);
            up1.setBackgroundResource(R.drawable.ic_up);
        }
    }

    public void Show_Prt2(){
        // Unlike Click_prt2, this only opens the lines section. It is used after returning from
        // the line editor.
        LinearLayout prt2=findViewById(R.id.prt2);
        ImageView up2=findViewById(R.id.up2);
        prt2.setVisibility(View.VISIBLE);
        up2.setBackgroundResource(R.drawable.ic_up);
    }

    public void Click_prt2(){
        LinearLayout prt2=findViewById(R.id.prt2);
        ImageView up2=findViewById(R.id.up2);
        if(prt2.getVisibility()==View.VISIBLE){
            prt2.setVisibility(View.GONE);
            up2.setBackgroundResource(R.drawable.ic_down);
        }else{
            prt2.setVisibility(View.VISIBLE);
            up2.setBackgroundResource(R.drawable.ic_up);
        }
    }

    public void Click_prt3(){
        LinearLayout prt3=findViewById(R.id.prt3);
        ImageView up3=findViewById(R.id.up3);

        if(prt3.getVisibility()==View.VISIBLE){
            prt3.setVisibility(View.GONE);
            up3.setBackgroundResource(R.drawable.ic_down);
        }else{
            prt3.setVisibility(View.VISIBLE);
            up3.setBackgroundResource(R.drawable.ic_up);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        cls_mouvement ln;

        if(requestCode==LAUNCH_ADD_ACTIVITY){
            if( resultCode == Activity.RESULT_OK){

                // The editor echoes enr: -1 for a new line, otherwise the list index it was opened
                // from.
                int enr=data.getIntExtra("enr",-1);
                int id=data.getIntExtra("id",0);
                int id_lign=data.getIntExtra("id_lign",0);
                double qte=data.getDoubleExtra("qte",0);
                double pu=data.getDoubleExtra("pu",0);
                int colisage=data.getIntExtra("colis",0);
                double rms=data.getDoubleExtra("rms",0);
                double tva=data.getDoubleExtra("tva",0);
                int is_update = data.getIntExtra("is_update", 0);

                int j=data.getIntExtra("j",0);
                int m=data.getIntExtra("m",0);
                int y=data.getIntExtra("y",0);

                // The line is bound to the current ID_Sortie, which is 0 for an unsaved operation.
                // The save methods overwrite the operation id later.
                ln = new cls_mouvement(id_lign,ID_Sortie,id,1,y,m,j,qte,pu,0, rms, tva,colisage);

                // Replacing an existing line marks a change only when the editor reports a
                // non-zero is_update. Appending always marks one.
                if(enr>-1){
                    ALL_Lign_Articles.set(enr,ln);

                    if(is_update != 0){
                        Is_Change=true;
                    }

                }else{
                    ALL_Lign_Articles.add(ln);
                    Is_Change=true;
                }

                try{
                    Show_All_Lign_Sortie();
                    Show_Prt2();
                }catch(Exception ex){
                    FancyToast.makeText(add_sortie.this,ex.getMessage() + " - 3 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                }

                // Runs even if redrawing threw, since it reads the list rather than the views.
                Calcul_Paiement();

            }else{
                // A cancelled edit only reopens the lines section and leaves the list untouched.
                Show_Prt2();
            }
        }


        // Both request codes re-enter the print flow on RESULT_OK. A permission answer arrives in
        // onRequestPermissionsResult instead, which also re-enters it once access is granted.
        if (requestCode ==PERMISSION_BLUETOOTH) {
            if(resultCode == Activity.RESULT_OK){
                Print_This_BL();
            }
        }

        if (requestCode ==ENABLE_BLUETOOTH) {
            if(resultCode == Activity.RESULT_OK){
                Print_This_BL();
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the PERMISSION_BLUETOOTH request restarts printing. A denial or an empty result
        // array does nothing, and the code 33 request from Get_All_Device is not acted on here.
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }

    public void Ini_All_Data_Sp(){
        DB dataBaseHelper= new DB(this);
        DB_META db2 = new DB_META(this);
        // Filler strings must exist before Show_All_Lign_Sortie builds Content_BILL below.
        Ini_Vide_Array();
        // Starts empty and is replaced by the stored lines when the operation is found.
        ALL_Lign_Articles=new ArrayList<>();

        EditText reference=findViewById(R.id.inpute_nreception);
        TextView statut=findViewById(R.id.txt_statut);

        Calendar cal = Calendar.getInstance();

        if(ID_Sortie>0) {
            cls_operation cmd = dataBaseHelper.Get_Operation_Depot(ID_Sortie);

            // Status 1 is an editable draft and status 2 a locked, confirmed operation. With any
            // other status, or no operation found, the label and is_confirmer keep their defaults.
            if(cmd != null && cmd.getStatus() == 1){
                statut.setText(getString(R.string.bl_1));
                statut.setBackground(getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);
                is_confirmer=false;
            }else if(cmd != null && cmd.getStatus() == 2){
                statut.setText(getString(R.string.bl_2));
                statut.setBackground(getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);
                is_confirmer=true;
            }

            if (cmd != null) {
                // Stored lines arrive with their ids, so a later save updates them instead of
                // inserting copies.
                ALL_Lign_Articles = dataBaseHelper.Get_All_Mouvement_By_Operation(cmd.getId());
                reference.setText("" + cmd.getNBon());
                Ye=cmd.getY();
                Mo=cmd.getM();
                Jo=cmd.getJ();
                ID_Motif=cmd.getId_motif();
            }
        }else{
            statut.setText(getString(R.string.bl_1));
            statut.setBackground(getDrawable(R.drawable.bac5));
            Set_UI_Enable(true);
            Calendar c = Calendar.getInstance();
            // ThisMonth is turned into a 1-based month for numbering.
            ThisYear = c.get(Calendar.YEAR);
            ThisMonth = c.get(Calendar.MONTH);
            ThisMonth+=1;

            // Reserves the next operation id as one past Get_Next_Id. Nothing is written until a
            // save.
            NEXT_ID_SORTIE=dataBaseHelper.Get_Next_Id("order_operation")+1;
            NEXT_Numeration=dataBaseHelper.Get_Next_Numeration(TYPE_OPERATION, ThisMonth,ThisYear);

            // The reference is pre-filled with the type label plus numbering from Coding_N_DOC,
            // and the user may overwrite it.
            reference.setText(""+Coding_N_DOC(dataBaseHelper.Get_Operation_Type(TYPE_OPERATION).getLabel()));

            // A new operation is dated today.
            Ye=cal.get(Calendar.YEAR);
            Mo=cal.get(Calendar.MONTH)+1;
            Jo=cal.get(Calendar.DAY_OF_MONTH);
        }
        // Must be set before Show_All_Lign_Sortie, which picks the 80 or 56 alignment helper from
        // TYPE_PRINT.
        TYPE_PRINT=db2.Get_Conf_Printer().getFormt();

        // Needs ID_Motif, loaded above, to preselect the spinner.
        Show_All_Motifs();
        Show_All_Lign_Sortie();
        Calcul_Paiement();
        update_date_text();

        // Listeners are attached last so the setText and setSelection calls above are not taken as
        // user changes.
        Ini_Change_Values();

    }

    public void Show_All_Motifs(){
        Spinner lst_met=findViewById(R.id.list_motif);
        ArrayAdapter<String> adapter;
        List<String> list;
        list= new ArrayList<String>();
        DB dblom=new DB(this);
        int k=0;
        ALL_Motif=new ArrayList<>();
        ALL_Motif=dblom.Get_All_Motif_ES();
        // Index 0 is a blank entry with id 0. k stays 0 when ID_Motif matches nothing, so the
        // spinner then shows the blank.
        ALL_Motif.add(0,(new cls_cat_item2(0,"")));
        for (int i = 0; i < ALL_Motif.size(); i++) {
            list.add(""+ALL_Motif.get(i).getName());
            if(ALL_Motif.get(i).getId()==ID_Motif){
                k=i;
            }
        }

        adapter = new ArrayAdapter<String>(this,R.layout.list_item,list);
        adapter.setDropDownViewResource(R.layout.list_item_down);
        lst_met.setAdapter(adapter);
        lst_met.setSelection(k);
    }

    public String Coding_N_DOC(String op){
        // The label is followed by a numeration padded to two digits and then /MM/ThisYear. For
        // example, label "L", numeration 7 and month 3 give "L07/03/" plus the year, and a
        // numeration of 12 is appended as "12".
        String Numuration=op;
        if(NEXT_Numeration < 10){
            Numuration+="0"+NEXT_Numeration;
        }else{
            Numuration+=NEXT_Numeration;
        }

        if(ThisMonth < 10){
            Numuration+="/0"+ThisMonth;
        }else{
            Numuration+="/"+ThisMonth;
        }
        Numuration+="/"+ThisYear;

        return Numuration;
    }

    public void show_datepicker(){
        myCalendar = Calendar.getInstance();
        // date_chooser is set by update_date_text, so after the first display the picker opens on
        // Ye/Mo/Jo rather than today.
        if(date_chooser){
            myCalendar.set(Calendar.MONTH, Mo -1);
            myCalendar.set(Calendar.YEAR,Ye);
            myCalendar.set(Calendar.DAY_OF_MONTH,Jo);
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Ye=year;
                // The picker month is 0-based, so 1 is added to keep Mo 1-based.
                Mo=monthOfYear+1;
                Jo=dayOfMonth;
                update_date_text();
                // Picking a date counts as a change even before Is_User_Click is set.
                Is_Change=true;
            }
        };
        DatePickerDialog dpDialog=new DatePickerDialog(add_sortie.this,date,myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH));
        dpDialog.show();

    }

    private void update_date_text() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText date=findViewById(R.id.inpute_date);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, Mo -1);
        cal.set(Calendar.YEAR,Ye);
        cal.set(Calendar.DAY_OF_MONTH,Jo);
        date.setText(sdf.format(cal.getTime()));
        // Marks the date as set so later pickers start from it.
        date_chooser=true;
    }

    public void hideKeyboard(View view) {
        // Hides the soft keyboard for the window that holds view.
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void Calcul_Paiement(){

        // All four totals are reset so repeated calls do not accumulate.
        HT=0;TTC=0;Rms=0;TVA=0;
        EditText ht=findViewById(R.id.inpute_ht);
        EditText ttc=findViewById(R.id.inpute_ttc);
        EditText tva=findViewById(R.id.inpute_tva);
        EditText rms=findViewById(R.id.inpute_remise);
        double ht_l=0,rms_l=0;
        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
            // Splits the quantity into PACK1 packs and PIECE1 pieces, and the units are
            // PACK1×colisage+PIECE1. For example, qte 2.5 with colisage 12 gives 2 packs, 6 pieces
            // and 30 units, which is 60.00 at a pu of 2.00.
            EnCoding_Qte2(ALL_Lign_Articles.get(i).getQte(),ALL_Lign_Articles.get(i).getColisage());
            ht_l=(PACK1*ALL_Lign_Articles.get(i).getColisage()+PIECE1)*ALL_Lign_Articles.get(i).getPu();
            // The remise percentage comes off before tax: remise 10 on 60.00 gives 6.00 for Rms
            // and leaves 54.00 for HT.
            rms_l=ALL_Lign_Articles.get(i).getRemise()*ht_l/100;
            ht_l=ht_l-rms_l;
            HT+=ht_l;
            Rms+=rms_l;
            // Tax applies to the discounted amount: tva 20 on 54.00 adds 10.80 to TVA.
            TVA+=ht_l*ALL_Lign_Articles.get(i).getTva()/100;
        }
        // TTC was reset above, so it equals HT plus TVA: 64.80 in the example.
        TTC=TTC+(HT+TVA);
        // Locale.ENGLISH gives a dot separator with two decimals. The currency symbol is read
        // again for each of the four fields.
        ht.setText(""+String.format (Locale.ENGLISH,"%.2f",HT).replace(",",".")+" "+Get_Devise_Symbol());
        rms.setText(""+String.format (Locale.ENGLISH,"%.2f",Rms).replace(",",".")+" "+Get_Devise_Symbol());
        tva.setText(""+String.format (Locale.ENGLISH,"%.2f",TVA).replace(",",".")+" "+Get_Devise_Symbol());
        ttc.setText(""+String.format (Locale.ENGLISH,"%.2f",TTC).replace(",",".")+" "+Get_Devise_Symbol());
    }

    public void EnCoding_Qte(double qte,int colage){

        // The integer part counts packs and the fraction is a share of one pack, so qte 2.5 with
        // colage 12 gives 2 packs and 6 pieces.
        int qteB = (int) qte;
        double qte_M=qte-qteB;
        double qteM = colage*qte_M;
        PACK=qteB;
        // With colage 1, the fraction is kept as a decimal rounded to three places, so 1.25 gives
        // PACK 1 and PIECE 0.25. A parse failure only shows a toast and leaves PIECE as it was.
        if(colage==1){
            try{
                PIECE=Double.parseDouble(String.format (Locale.ENGLISH,"%.3f",qteM).replace(",","."));
            }catch(Exception ex){
                Toast.makeText(this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        }else{
            // Otherwise the pieces are rounded to a whole number.
            PIECE=(int)Math.round(qteM);
        }

        // Rounding can reach a full pack. qte 2.999 with colage 12 gives 11.988, rounded to 12, so
        // PACK becomes 3 and PIECE 0.
        if(PIECE==colage){
            PACK=PACK+1;
            PIECE=0;
        }
    }

    public void EnCoding_Qte2(double qte,int colage){

        // Same arithmetic as EnCoding_Qte, but it writes PACK1/PIECE1, so amount calculations do
        // not disturb the display values held in PACK/PIECE.
        int qteB = (int) qte;
        double qte_M=qte-qteB;
        double qteM = colage*qte_M;
        PACK1=qteB;
        if(colage==1){
            try{
                PIECE1=Double.parseDouble(String.format (Locale.ENGLISH,"%.3f",qteM).replace(",","."));
            }catch(Exception ex){
                Toast.makeText(this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        }else{
            PIECE1=(int)Math.round(qteM);
        }

        if(PIECE1==colage){
            PACK1=PACK1+1;
            PIECE1=0;
        }
    }

    public void Show_All_Lign_Sortie(){

        String qt;

        LinearLayout data_view=findViewById(R.id.data_view);
        // Rows and Content_BILL are rebuilt from scratch on every call. Callers only change
        // ALL_Lign_Articles and then call this.
        data_view.removeAllViews();
        Content_BILL="";

        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {

            LayoutInflater inflater= (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertedView=inflater.inflate(R.layout.item_lign, null);


            LinearLayout label=convertedView.findViewById(R.id.content);
            TextView des=convertedView.findViewById(R.id.txt);
            TextView qte=convertedView.findViewById(R.id.txtqte);
            TextView pu=convertedView.findViewById(R.id.txtpu);
            TextView montt=convertedView.findViewById(R.id.txttot);
            ImageView sup=convertedView.findViewById(R.id.btn_sup);

            // Equals i, because the container was emptied above and one view is added per pass.
            int position = data_view.getChildCount();
            int position_mouv = i + 1;

            // Rows other than the last alternate two dotted backgrounds by i. The last row uses
            // bac33 or bac34 chosen by the same parity.
            if (position_mouv != ALL_Lign_Articles.size()) {
                if (i % 2 == 0) {
                    label.setBackground(getDrawable(R.drawable.dotteds_line2));
                } else {
                    label.setBackground(getDrawable(R.drawable.dotteds_line));
                }
            } else {
                if (position % 2 == 0) {
                    label.setBackground(getDrawable(R.drawable.bac33));
                } else {
                    label.setBackground(getDrawable(R.drawable.bac34));
                }
            }

            double totM_l,tott;

            EnCoding_Qte2(ALL_Lign_Articles.get(i).getQte(),ALL_Lign_Articles.get(i).getColisage());

            // Same per-line amount as Calcul_Paiement, with tax added back afterwards, so the
            // example line shows 64.80.
            tott=(PACK1*ALL_Lign_Articles.get(i).getColisage()+PIECE1)*ALL_Lign_Articles.get(i).getPu();

            // A remise or tva of zero or less adds nothing.
            totM_l=ALL_Lign_Articles.get(i).getRemise()>0?(ALL_Lign_Articles.get(i).getRemise()*tott)/100:0;
            tott=tott-totM_l;

            tott=tott+ (ALL_Lign_Articles.get(i).getTva()>0?(ALL_Lign_Articles.get(i).getTva()*tott)/100:0);

            //Coding QTE FOR display Art
            EnCoding_Qte(ALL_Lign_Articles.get(i).getQte(),ALL_Lign_Articles.get(i).getColisage());

            // Each row reads its product through Get_Produit for the description column.
            DB din = new DB(this);
            cls_produit prd=din.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());


            des.setText(""+prd.getDes());
            pu.setText(""+String.format (Locale.ENGLISH,"%.2f",ALL_Lign_Articles.get(i).getPu()).replace(",","."));
            montt.setText(""+String.format (Locale.ENGLISH,"%.2f", tott).replace(",","."));


            // Colisage 1 shows the decimal quantity with three places. Otherwise it shows
            // packs[pieces], such as 2[6].
            if (ALL_Lign_Articles.get(i).getColisage() == 1) {
                qte.setText("" + String.format(Locale.ENGLISH, "%.3f", ALL_Lign_Articles.get(i).getQte()).replace(",", "."));
            } else {
                if(PACK==0 && PIECE==0){qte.setText("0[0]");}else{qte.setText((int)PACK + "[" + (int)PIECE + "]");}
            }

            qt="";
            // The print helpers get a dash form instead, such as 2-6.
            if (ALL_Lign_Articles.get(i).getColisage() == 1) {
                qt+=""+String.format (Locale.ENGLISH,"%.3f",ALL_Lign_Articles.get(i).getQte()).replace(",",".");
            }else{
                qt+=""+(int)PACK+"-"+(int)PIECE;
            }

            try{
                String tot="";
                tot+=""+String.format (Locale.ENGLISH,"%.2f", tott).replace(",",".");
                // TYPE_PRINT 1 uses the 80 column widths (18/7/6/10), and any other value uses the
                // 56 widths.
                if(TYPE_PRINT==1){
                    String p="";
                    p+=""+String.format (Locale.ENGLISH,"%.2f",ALL_Lign_Articles.get(i).getPu()).replace(",",".");
                    Get_Text_Align_To_Print_80(prd.getDes(),qt,p,tot);
                }else{
                    String pp="";
                    String tt="";
                    pp+=""+String.format (Locale.ENGLISH,"%.2f",ALL_Lign_Articles.get(i).getPu());
                    tt+=""+String.format (Locale.ENGLISH,"%.2f",tott);

                    Get_Text_Align_To_Print_56(prd.getDes(),qt,pp,tt);
                }
            }catch(Exception ex){

                Toast.makeText(add_sortie.this , ""+ex.getMessage(),Toast.LENGTH_SHORT).show();
            }

            // Captures the index for the handlers below. Every removal redraws the list, which
            // rebinds them, so the index stays valid.
            final int position2 = i;
            sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(!is_confirmer){
                            LayoutInflater inflater = LayoutInflater.from(add_sortie.this);
                            View subView = inflater.inflate(R.layout.alert_item_txt, null);
                            View titleView = inflater.inflate(R.layout.view_tit, null);
                            final TextView tt_tit = titleView.findViewById(R.id.txt_tit);
                            final TextView tt = subView.findViewById(R.id.alert_txt);
                            final ImageView icon = titleView.findViewById(R.id.icon_tit);

                            tt_tit.setText(R.string.tt_sup);
                            tt.setText(R.string.txt_sup);
                            icon.setBackgroundResource(R.drawable.ic_delete2);

                            AlertDialog.Builder builder = new AlertDialog.Builder(add_sortie.this);
                            builder.setView(subView);
                            builder.setCustomTitle(titleView);
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // Unsaved lines are only removed from the list
                                    if(ALL_Lign_Articles.get(position2).getId()==0){
                                        ALL_Lign_Articles.remove(position2);
                                        Show_All_Lign_Sortie();
                                        Calcul_Paiement();
                                    }else{
                                        //Delete from DB
                                        din.Delete_Mouvement_Depot(ALL_Lign_Articles.get(position2).getId());
                                        // The stored row is deleted at once through
                                        // Delete_Mouvement_Depot, without waiting for a save.
                                        ALL_Lign_Articles.remove(position2);

                                        Show_All_Lign_Sortie();
                                        Calcul_Paiement();
                                    }
                                }});
                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {}});
                            builder.show();

                        }else{
                            FancyToast.makeText(add_sortie.this,getString(R.string.sortie_code1),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                        }
                    }catch(Exception ex){
                        FancyToast.makeText(add_sortie.this,ex.getMessage() + " - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                    }
                }
            });

            convertedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!is_confirmer){
                        Intent intent=new Intent(add_sortie.this, add_produit_list_mov.class);
                        // enr carries the list index so the result replaces this entry. id_lign
                        // carries the stored id so a later save updates rather than inserts.
                        intent.putExtra("enr",position2);
                        intent.putExtra("tp_op",TYPE_OPERATION);

                        intent.putExtra("id_lign",ALL_Lign_Articles.get(position2).getId());
                        intent.putExtra("id",ALL_Lign_Articles.get(position2).getId_produit());
                        intent.putExtra("qte",ALL_Lign_Articles.get(position2).getQte());
                        intent.putExtra("colis",ALL_Lign_Articles.get(position2).getColisage());
                        intent.putExtra("pu",ALL_Lign_Articles.get(position2).getPu());
                        intent.putExtra("tva",ALL_Lign_Articles.get(position2).getTva());
                        intent.putExtra("rms",ALL_Lign_Articles.get(position2).getRemise());
                        intent.putExtra("j",ALL_Lign_Articles.get(position2).getJ());
                        intent.putExtra("m",ALL_Lign_Articles.get(position2).getM());
                        intent.putExtra("y",ALL_Lign_Articles.get(position2).getY());

                        startActivityForResult(intent,LAUNCH_ADD_ACTIVITY);
                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                    }else{
                        FancyToast.makeText(add_sortie.this,getString(R.string.sortie_code2),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                    }
                }
            });

            // Appends at the end, keeping the views in list order.
            data_view.addView(convertedView,data_view.getChildCount());
        }

    }

    public String Get_Devise_Symbol(){
        String l="";
        DB dbb=new DB(this);
        cls_devise comd=dbb.Get_Devise();
        // Returns an empty symbol when Get_Devise finds no currency.
        if(comd != null){
            l=comd.getSymbol();
        }
        return l;
    }

    public void Add_This_Sortier(int opx){
        EditText reference=findViewById(R.id.inpute_nreception);
        // The reference is trimmed and upper-cased before the checks and the save, so a number
        // typed in lower case is stored in upper case.
        String ref=reference.getText().toString().trim().toUpperCase();

        if(!ref.equals("") ){
            if(ALL_Lign_Articles.size() != 0){
                // Existe_NBon receives ID_Sortie along with the reference. A match stops the save
                // with a warning.
                if(!Existe_NBon(ref,ID_Sortie)){
                    cls_operation op;
                    DB dataBaseHelper= new DB(this);
                    // opx goes in as the status: 1 for a draft, 2 for a confirmed operation. The
                    // fallback branches below overwrite it with setStatus(1).
                    op=new cls_operation(ID_Sortie,0,ref,Ye,Mo,Jo,TYPE_OPERATION,0,opx,0,0,0,ID_Motif,0);
                    if(ID_Sortie>0){
                        // Update Sortie in DB SQLite
                        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
                            ALL_Lign_Articles.get(i).setId_operation(ID_Sortie);
                            // Lines with id 0 are inserted and the others updated. No ids are
                            // assigned here, unlike in Save_This_Sortier.
                            if(ALL_Lign_Articles.get(i).getId()==0){
                                //INS
                                dataBaseHelper.Insert_Mouvement(ALL_Lign_Articles.get(i));
                            }else{
                                //UP
                                dataBaseHelper.Update_Mouvement_Depot(ALL_Lign_Articles.get(i));
                            }
                        }
                        // Lines are written before the stock check, so even a refused confirmation
                        // stores them. Only the operation's status depends on the result.
                        if(ALL_Qte_OK(opx)){
                            dataBaseHelper.Update_Operation_Depot(op);
                            if(opx==1){FancyToast.makeText(this,getString(R.string.entrer_alert),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();}
                            else if(opx==2){FancyToast.makeText(this,getString(R.string.entrer_alert9),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();}
                            // Relaunching on the same id reloads the fields, status and lock from
                            // storage.
                            Intent intent=new Intent(this, add_sortie.class);
                            intent.putExtra("ID",ID_Sortie);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

                        }else{
                            op.setStatus(1);
                            dataBaseHelper.Update_Operation_Depot(op);
                        }

                    }else{
                        //Is new sortie
                        // Insert operation order to DB SQLite
                        dataBaseHelper.Insert_Operation_Order(new cls_order_operation(NEXT_ID_SORTIE,1));
                        // The reserved NEXT_ID_SORTIE becomes the id of the operation and of its
                        // lines. ID_Sortie is updated so later saves take the update path.
                        op.setId(NEXT_ID_SORTIE);
                        ID_Sortie=NEXT_ID_SORTIE;

                        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
                            ALL_Lign_Articles.get(i).setId_operation(NEXT_ID_SORTIE);
                            // Insert Lign to DB SQLite
                            dataBaseHelper.Insert_Mouvement(ALL_Lign_Articles.get(i));
                        }
                        if(ALL_Qte_OK(opx)){
                            // Insert operation to DB SQLite
                            dataBaseHelper.Insert_Operation(op);
                            // Stores NEXT_Numeration with the type, ThisYear and ThisMonth that
                            // went into the pre-filled reference.
                            dataBaseHelper.Insert_Numeration(new cls_numeration(0,TYPE_OPERATION,NEXT_Numeration,ThisYear,ThisMonth));
                            if(opx==1){FancyToast.makeText(this,getString(R.string.entrer_alert),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();}
                            else if(opx==2){FancyToast.makeText(this,getString(R.string.entrer_alert9),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();}
                            // A newly confirmed operation returns to List_Sortier, while a draft
                            // reopens here on its new id.
                            if(opx==2){
                                Intent intent=new Intent(this, List_Sortier.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                            }else{
                                Intent intent=new Intent(this, add_sortie.class);
                                intent.putExtra("ID",ID_Sortie);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                            }

                        }else{
                            // A refused stock check still stores the new operation, as a draft.
                            op.setStatus(1);
                            // Insert operation to DB SQLite
                            dataBaseHelper.Insert_Operation(op);
                            dataBaseHelper.Insert_Numeration(new cls_numeration(0,TYPE_OPERATION,NEXT_Numeration,ThisYear,ThisMonth));
                        }
                    }
                }else{
                    FancyToast.makeText(this,getString(R.string.entrer_alert8),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                }
            }else{
                FancyToast.makeText(this,getString(R.string.achat_alert3),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }
        }else{
            FancyToast.makeText(this,getString(R.string.entrer_alert1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
        }

    }

    /**
     * Writes the operation as Add_This_Sortier does, but without the stock check, toasts or
     * navigation, and gives each unsaved line an id first. It returns silently when the reference
     * is empty, the list is empty or the number exists, so the op2 path runs Check_Save_Sortier
     * before it to show the warnings.
     */
    public void Save_This_Sortier(int opx){
        EditText reference=findViewById(R.id.inpute_nreception);
        String ref=reference.getText().toString().trim().toUpperCase();

        if(!ref.equals("") ){
            if(ALL_Lign_Articles.size() != 0){
                if(!Existe_NBon(ref,ID_Sortie)){
                    cls_operation op;
                    DB dataBaseHelper= new DB(this);
                    op=new cls_operation(ID_Sortie,0,ref,Ye,Mo,Jo,TYPE_OPERATION,0,opx,0,0,0,ID_Motif,0);
                    if(ID_Sortie>0){
                        // Update Sortie in DB SQLite
                        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
                            ALL_Lign_Articles.get(i).setId_operation(ID_Sortie);
                            if(ALL_Lign_Articles.get(i).getId()==0){
                                //INS
                                int id_lign=dataBaseHelper.Get_Next_Id("mouvement_depot")+1;
                                ALL_Lign_Articles.get(i).setId(id_lign);
                                dataBaseHelper.Insert_Mouvement(ALL_Lign_Articles.get(i));
                            }else{
                                //UP
                                dataBaseHelper.Update_Mouvement_Depot(ALL_Lign_Articles.get(i));
                            }
                        }

                        // The operation is stored with status opx, which the op2 path passes as 1.
                        dataBaseHelper.Update_Operation_Depot(op);

                    }else{
                        //Is new sortie
                        // Insert operation order to DB SQLite
                        dataBaseHelper.Insert_Operation_Order(new cls_order_operation(NEXT_ID_SORTIE,1));
                        op.setId(NEXT_ID_SORTIE);
                        ID_Sortie=NEXT_ID_SORTIE;

                        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
                            int id_lign=dataBaseHelper.Get_Next_Id("mouvement_depot")+1;
                            ALL_Lign_Articles.get(i).setId(id_lign);
                            ALL_Lign_Articles.get(i).setId_operation(NEXT_ID_SORTIE);
                            // Insert Lign to DB SQLite
                            dataBaseHelper.Insert_Mouvement(ALL_Lign_Articles.get(i));
                        }

                        // Insert operation to DB SQLite
                        dataBaseHelper.Insert_Operation(op);
                        // Inserted together with the operation, as in Add_This_Sortier, so a draft
                        // created here also records its numeration.
                        dataBaseHelper.Insert_Numeration(new cls_numeration(0,TYPE_OPERATION,NEXT_Numeration,ThisYear,ThisMonth));

                    }

                }
            }
        }
    }

    /**
     * Runs the same three checks as the saves, in the same order, each with its own warning. It
     * returns true only when all three pass.
     */
    public boolean Check_Save_Sortier(){
        boolean ok=false;
        EditText reference=findViewById(R.id.inpute_nreception);
        String ref=reference.getText().toString().trim().toUpperCase();
        if(!ref.equals("")){
            if(ALL_Lign_Articles.size() != 0){
                if(!Existe_NBon(ref, ID_Sortie)){
                    ok=true;
                }else{
                    FancyToast.makeText(this,getString(R.string.entrer_alert8),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                }
            }else{
                FancyToast.makeText(this,getString(R.string.achat_alert3),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }
        }else{
            FancyToast.makeText(this,getString(R.string.entrer_alert1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
        }
        return  ok;
    }

    public boolean ALL_Qte_OK(int op){
        boolean ok=true;
        DB_META dbmeta=new DB_META(this);
        // mode1 enforces stock only for op 2. mode2 and any other value let every line pass, and
        // an empty list also passes.
        String Stock_Negative=dbmeta.Get_Stock_Negative();

        if(Stock_Negative.equals("mode1")){
            if(op==1){
                ok=true;
            }else if(op==2){
                DB db=new DB(this);
                for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
                    // Stops at the first line whose product fails and names that product in the
                    // toast.
                    ok=Qte_Is_OK(ALL_Lign_Articles.get(i).getId_produit(), ALL_Lign_Articles.get(i).getColisage(), ALL_Lign_Articles.get(i).getId_operation());
                    if(!ok){
                        FancyToast.makeText(this, getString(R.string.stock_empty) + " : " + db.Get_Produit(ALL_Lign_Articles.get(i).getId_produit()).getDes(), FancyToast.LENGTH_LONG, FancyToast.ERROR,false).show();
                        return ok;
                    }
                }
            }
        }else if(Stock_Negative.equals("mode2")){
            ok=true;
        }

        return ok;
    }

    public boolean Qte_Is_OK(int id_prod, int coli, int id_com){
        double Q1,Q2,Q3;
        try{
            DB db=new DB(this);
            // Q1 and Q2 come from two product-wide queries. Q3 is scoped to the operation id
            // id_com.
            Q1=db.Get_Qte_Produit_positive(id_prod);
            Q2=db.Get_Qte_Produit_negative(id_prod);

            Q3=db.Get_All_Qte_Mouvement_By_Produit_in_Courant_Operation(id_prod,id_com);
        }catch(Exception ex){
            FancyToast.makeText(this,ex.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            // Any query failure counts as not enough stock.
            return false;
        }
        // For example, Q1 50, Q2 30 and Q3 15 pass (50 ≥ 45), while Q3 25 fails.
        return Q1>=Q2+Q3;
    }

    public boolean Existe_NBon(String Nb, int gt)
    {
        DB db=new DB(this);
        // True when Get_Operation_Depot_Unique_by_NBon finds a row for Nb and gt.
        return db.Get_Operation_Depot_Unique_by_NBon(Nb, gt) == null ? false : true;
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits prompt for confirmation. A negative answer stays on the screen.
        if(Is_Change){
            FancyAlertDialog.Builder.with(this)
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
                            Intent intent=new Intent(add_sortie.this, List_Sortier.class);
                            // CLEAR_TOP reuses a List_Sortier already in the back stack and
                            // removes the activities above it, including the screens stacked by
                            // the save relaunches.
                            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                            finish();
                        }
                    })
                    .onNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {}
                    })
                    .build()
                    .show();

        }else{
            Intent intent=new Intent(this, List_Sortier.class);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            finish();
        }
    }

    public void Set_UI_Enable(boolean t){
        EditText reference=findViewById(R.id.inpute_nreception);
        EditText date=findViewById(R.id.inpute_date);
        Spinner mot=findViewById(R.id.list_motif);

        // Only the header fields are switched. Lines, the add button and the menu actions are
        // guarded by is_confirmer instead.
        reference.setEnabled(t);reference.setClickable(t);
        date.setEnabled(t);date.setClickable(t);
        mot.setEnabled(t);mot.setClickable(t);

    }




    public void Get_ALL_PDF_Row() {
        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
            DB db = new DB(this);
            cls_produit pz = db.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());

            String uniter=db.Get_Cat_Uniter(pz.getId_cat_u());
            // The unit text gets the product's pack size appended when it is above 1, as in the
            // unit text followed by [12].
            if(pz.getColisage()>1){uniter+="["+pz.getColisage()+"]";}

            // db.EnCoding_Qte2 returns the split as a cls_obj_qte and leaves the PACK1/PIECE1
            // fields untouched.
            cls_obj_qte qte=db.EnCoding_Qte2(ALL_Lign_Articles.get(i).getQte(), ALL_Lign_Articles.get(i).getColisage());

            double tott = (qte.getPACK()*ALL_Lign_Articles.get(i).getColisage()+qte.getPIECE())*ALL_Lign_Articles.get(i).getPu();

            tott = tott - (ALL_Lign_Articles.get(i).getRemise() > 0 ? (ALL_Lign_Articles.get(i).getRemise() * tott) / 100 : 0);
            // Same total as the on-screen row: 64.80 for the running example.
            tott = tott + (ALL_Lign_Articles.get(i).getTva() > 0 ? (ALL_Lign_Articles.get(i).getTva() * tott) / 100 : 0);

            String qt = "";
            qt += "" + String.format (Locale.ENGLISH,"%.2f", tott).replace(",",".");

            String qtek="";
            if (ALL_Lign_Articles.get(i).getColisage() == 1) {
                qtek += "" + String.format(Locale.ENGLISH,"%.3f", ALL_Lign_Articles.get(i).getQte()).replace(",", ".");
            } else {
                // Written as 2-[6] for 2 packs and 6 pieces.
                qtek += (int)qte.getPACK() + "-[" + (int)qte.getPIECE() + "]";
            }



            // The quantity and unit cells get the "fr" prefix whatever Lang is. The other cells
            // are inserted as they are.
            String ROW = "<tr>" + "<td>" + pz.getCode() + "</td>" +
                    "<td>" + pz.getDes() + "</td>" +
                    "<td>"+ Unicode_Format_Map.get("fr") + qtek + "</td>" +
                    "<td>"+ Unicode_Format_Map.get("fr") + uniter + "</td>" +
                    "<td>"+String.format (Locale.ENGLISH,"%.2f", ALL_Lign_Articles.get(i).getPu())+"</td>"+
                    "<td>"+ String.format (Locale.ENGLISH,"%.2f", ALL_Lign_Articles.get(i).getTva())+"</td>"+
                    "<td>"+ String.format (Locale.ENGLISH,"%.2f", ALL_Lign_Articles.get(i).getRemise())+"</td>"+
                    "<td>" + qt + "</td>" +
                    "</tr>";

            // Appends, so the caller must clear ALL_ROW before each export.
            ALL_ROW += ROW;

        }
    }

    public void This_Sortier_TO_PDF(){
        DB_INVOICE db4 = new DB_INVOICE(this);
        DB db = new DB(this);
        DB_META meta = new DB_META(this);
        cls_info_company info = meta.Get_Info_Company();
        // cmd is read back by ID_Sortie for its number and motif. Export is reached only for a
        // confirmed, and therefore stored, operation.
        cls_operation cmd = db.Get_Operation_Depot(ID_Sortie);

        // The HTML template comes from DB_INVOICE. Its placeholders are replaced one by one below,
        // and each String.replace swaps every occurrence.
        String MyTemplate = db4.GET_INVOICE(12);
        try {

            // Sets the page direction from the app language.
            if (Lang.equals("ar")) {
                MyTemplate = MyTemplate.replace("XXX_DIR", "rtl");
            } else {
                MyTemplate = MyTemplate.replace("XXX_DIR", "ltr");
            }

            MyTemplate = MyTemplate.replace("header_text1", info.getName());
            MyTemplate = MyTemplate.replace("header_text3", Unicode_Format_Map.get(Lang) + getString(R.string.operation) + " " + getString(R.string.stock_item4));
            MyTemplate = MyTemplate.replace("header_text4", Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + cmd.getNBon());
            MyTemplate = MyTemplate.replace("header_text5", Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date_Text());
            MyTemplate = MyTemplate.replace("header_text6", Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : " + info.getMobile1());
            MyTemplate = MyTemplate.replace("header_text7", Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : " + info.getMobile2());

            //Tb Tit
            MyTemplate = MyTemplate.replace("tb_tit1", getString(R.string.info_code));
            MyTemplate = MyTemplate.replace("tb_tit2", getString(R.string.Produit3));
            MyTemplate = MyTemplate.replace("tb_tit3", getString(R.string.tt_qte2));
            MyTemplate = MyTemplate.replace("tb_tit4", getString(R.string.alert_uniter));
            MyTemplate = MyTemplate.replace("tb_tit5", getString(R.string.tt_pu));
            MyTemplate = MyTemplate.replace("tb_tit6", getString(R.string.tva3));
            MyTemplate = MyTemplate.replace("tb_tit7", getString(R.string.remise4));
            MyTemplate = MyTemplate.replace("tb_tit8", getString(R.string.total2));

            // Cleared before rows are added because Get_ALL_PDF_Row appends.
            ALL_ROW = "";
            Get_ALL_PDF_Row();

            // "tb_rows" is the template placeholder for the table rows.
            MyTemplate = MyTemplate.replace("tb_rows", ALL_ROW);


            //Footer
            MyTemplate = MyTemplate.replace("footer_text1", Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "  " + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Get_Devise_Symbol());
            // Totals come from the last Calcul_Paiement, formatted to two decimals and followed by
            // the currency symbol.
            MyTemplate = MyTemplate.replace("footer_text2", Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "  " + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Get_Devise_Symbol());
            MyTemplate = MyTemplate.replace("footer_text3", Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "  " + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Get_Devise_Symbol());
            MyTemplate = MyTemplate.replace("footer_text4", Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "  " + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Get_Devise_Symbol());
            String tt_mot=" / ";
            // When Get_Motif_ES returns null, the motif text shows " / ".
            cls_cat_item2 mot=db.Get_Motif_ES(cmd.getId_motif());
            if(mot != null){
                tt_mot=mot.getName();
            }
            MyTemplate = MyTemplate.replace("footer_text5", Unicode_Format_Map.get(Lang) + getString(R.string.motif_sortier) + "  " + tt_mot);

            String Res9 = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par) + " <br> <br> " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4);
            String A8 = "";

            // Address and footer are each included only when enabled, with a double break between
            // them only when both are.
            if (info.getAdr_ok() == 1) {
                A8 += "" + info.getAdr();
            }
            if (info.getAdr_ok() == 1 && info.getFooter_ok() == 1) {
                A8 += " <br> <br>";
            }
            if (info.getFooter_ok() == 1) {
                A8 += info.getFooter();
            }

            MyTemplate = MyTemplate.replace("footer_text8", A8);
            MyTemplate = MyTemplate.replace("footer_text9", Res9);

            String MYHTML = MyTemplate;
            // A random UUID name gives each export its own file.
            String Name = "BL_Sortie_" + UUID.randomUUID().toString();
            String PATH ="";
            // The file goes into the app's databases directory, built from the package name.
            PATH += "/data/data/" + getPackageName() + "/databases/" + Name + ".pdf";

            File file = new File(PATH);
            // Generation reports back through the listener. The viewer starts only from onSuccess
            // and receives just the base name and the BL_Sortie type.
            PDFUtil.generatePDFFromHTML(getApplicationContext(), file, MYHTML, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    Intent intent=new Intent(add_sortie.this, pdf_viewer2.class);
                    intent.putExtra("name_pdf",Name);
                    intent.putExtra("type_pdf","BL_Sortie");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                }

                @Override
                public void onError(Exception e) {
                    FancyToast.makeText(add_sortie.this, "!! " + e.getMessage(), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            });

        } catch (Exception ee) {

            FancyToast.makeText(this, "!! " + ee.getMessage(), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }


    public void Print_This_BL(){
        // TYPE_PRINT 1 prints the 80 layout and 2 the 56 layout, and any other value prints
        // nothing. The image list is built up front even when MODE_Print 1 later sends text.
        if(TYPE_PRINT==1){
            Do_Print_80(GET_BILL_80_Array());
        }else if(TYPE_PRINT==2){
            Do_Print_56(GET_BILL_56_Array());
        }
    }

    public void Do_Print_80(ArrayList<cls_obj_print> lst){
        DB_META db=new DB_META(this);
        // The printer configuration is read fresh each time. An empty mac opens the device picker
        // instead of printing.
        cls_printer printer = db.Get_Conf_Printer();

        try{
            //check permission
            if (ContextCompat.checkSelfPermission(add_sortie.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                // Asking for the permission ends this attempt. onRequestPermissionsResult calls
                // Print_This_BL again once it is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {

                //If permission granted print
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                // A device without Bluetooth only gets a toast.
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        //active bt
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // The user returns through onActivityResult with ENABLE_BLUETOOTH, which
                        // retries on RESULT_OK.
                        startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);
                    } else {
                        if (!printer.getMac().equals("")) {
                            // MODE_Print 1 builds the text receipt inside the send thread.
                            // Otherwise the prepared lst is sent as images.
                            if(MODE_Print==1){
                                Send_Print_80(mBluetoothAdapter,printer.getMac());
                            }else{
                                Send_Print_Img88(mBluetoothAdapter,printer.getMac(),lst);
                            }

                        } else {
                            Show_Filter_BT(mBluetoothAdapter,80);
                        }
                    }
                } else {
                    Toast.makeText(add_sortie.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception ex){
            Toast.makeText(add_sortie.this, "Ert : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as Do_Print_80, with the 56 text sender and image list.
     */
    public void Do_Print_56(ArrayList<cls_obj_print> lst){
        DB_META db=new DB_META(this);
        cls_printer printer = db.Get_Conf_Printer();

        try {
            //check permission
            if (ContextCompat.checkSelfPermission(add_sortie.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {

                //If permission granted print
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        //active bt
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);
                    } else {
                        if (!printer.getMac().equals("")) {
                            if(MODE_Print == 1){
                                Send_Print_56(mBluetoothAdapter,printer.getMac());
                            }else{
                                Send_Print_Img56(mBluetoothAdapter,printer.getMac(),lst);
                            }
                        } else {
                            Show_Filter_BT(mBluetoothAdapter,56);
                        }
                    }
                } else {
                    Toast.makeText(add_sortie.this, getString(R.string.no_BT) , Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception ex){
            Toast.makeText(add_sortie.this, "Ert : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void Send_Print_Img88(final BluetoothAdapter mmBluetoothAdapter, String mac_printer,final ArrayList<cls_obj_print> tmpSplitList) {
        // Only the device object and the connection object are created on the main thread. The
        // printer object itself is built in the worker thread.
        final BluetoothDevice bluetoothDevice = mmBluetoothAdapter.getRemoteDevice(mac_printer);
        BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);

        // Stays up until handler receives a result message.
        Show_Progress("" + getString(R.string.msg_printing));

        final BluetoothConnection  bct=connection;

        Thread t = new Thread(new Runnable() {
            public void run() {
                if (bct != null) {
                    try {
                        // 203 dpi, 80 mm printing width and 47 characters per line, in the
                        // library's constructor order.
                        EscPosPrinter printer = new EscPosPrinter(bct, 203, 80f, 47);

                        String queryChk="";

                        for (int i = 0; i <tmpSplitList.size() ; i++) {
                            // Position 1 renders the text as an image, right-aligned for "ar" and
                            // left-aligned otherwise. Position 2 centres the image. Entries with
                            // other codes are skipped.
                            if(tmpSplitList.get(i).getPosition()==1){
                                if(Lang.equals("ar")){
                                    queryChk+="[R]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }else{
                                    queryChk+="[L]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                            }else if(tmpSplitList.get(i).getPosition()==2){
                                queryChk+="[C]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                            }else if(tmpSplitList.get(i).getPosition()==3) {
                                if (Lang.equals("ar")) {
                                    // Position 3 entries, such as the rules and blank lines, go as
                                    // plain text with alignment tags.
                                    queryChk += "[R]" + tmpSplitList.get(i).getContent() + "\n";
                                } else {
                                    queryChk += "[L]" + tmpSplitList.get(i).getContent() + "\n";
                                }
                            }
                        }

                        printer.printFormattedText(queryChk);

                        // Success is posted before disconnecting. Any exception closes the
                        // connection and posts 2.
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        bct.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }else{
                    handler.sendEmptyMessage(3);
                }
            }
        });
        t.start();
    }

    public void Send_Print_Img56(final BluetoothAdapter mmBluetoothAdapter, String mac_printer,final ArrayList<cls_obj_print> tmpSplitList) {
        final BluetoothDevice bluetoothDevice = mmBluetoothAdapter.getRemoteDevice(mac_printer);
        BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        final BluetoothConnection  bct=connection;

        Show_Progress("" + getString(R.string.msg_printing));

        Thread t = new Thread(new Runnable() {
            public void run() {
                if (bct != null) {
                    try {
                        // 56 mm with 31 characters per line. The loop matches Send_Print_Img88.
                        EscPosPrinter printer = new EscPosPrinter(bct, 203, 56f, 31);

                        String queryChk="";

                        for (int i = 0; i <tmpSplitList.size() ; i++) {
                            if(tmpSplitList.get(i).getPosition()==1){
                                if(Lang.equals("ar")){
                                    queryChk+="[R]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }else{
                                    queryChk+="[L]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                            }else if(tmpSplitList.get(i).getPosition()==2){
                                queryChk+="[C]<img>"+ PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                            }else if(tmpSplitList.get(i).getPosition()==3) {
                                if (Lang.equals("ar")) {
                                    queryChk += "[R]" + tmpSplitList.get(i).getContent() + "\n";
                                } else {
                                    queryChk += "[L]" + tmpSplitList.get(i).getContent() + "\n";
                                }
                            }
                        }

                        printer.printFormattedText(queryChk);

                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        bct.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }else{
                    handler.sendEmptyMessage(3);
                }
            }
        });
        t.start();
    }

    /**
     * Builds the receipt as cls_obj_print entries whose first argument is the position code read
     * by the image senders: 1 for aligned image text, 2 for centred image text, 3 for plain text.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array() {

        ArrayList<cls_obj_print> HR=new ArrayList<>();

        DB db = new DB(this);
        DB_META dbm = new DB_META(this);
        EditText nref = findViewById(R.id.inpute_nreception);

        cls_info_company info = dbm.Get_Info_Company();
        // Read only for the motif in the confirmed block below.
        cls_operation cmd=db.Get_Operation_Depot(ID_Sortie);

        HR.add(new cls_obj_print(3,"\n"));
        HR.add(new cls_obj_print(2,""+info.getName()));
        HR.add(new cls_obj_print(3,"==============================================="));
        HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.stock_item4)));
        // The number comes from the reference field as shown, while the text receipt prints the
        // stored NBon.
        HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+nref.getText().toString().trim()));
        HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date)+Get_Date_Text()));
        HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+info.getMobile1()));
        HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+info.getMobile2()));

        HR.add(new cls_obj_print(3,"-----------------------------------------------"));
        HR.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.Produit1)+"     -   "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_qte2)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_pu)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_total)+"   "));
        HR.add(new cls_obj_print(3,"-----------------------------------------------"));

        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {

            cls_produit prd=db.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());

            // Each line takes two entries: the numbered description, then the quantity, price and
            // total from Coding_Lign2.
            HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+(i+1)+")"+prd.getDes()));
            HR.add(new cls_obj_print(2,Coding_Lign2(ALL_Lign_Articles.get(i))));
            HR.add(new cls_obj_print(3,"-----------------------------------------------"));
        }

        // Totals and motif are printed only for a confirmed operation, using the HT, Rms, TVA and
        // TTC last computed.
        if(is_confirmer){
            HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ht)+"   "+Unicode_Format_Map.get(Lang)+String.format (Locale.ENGLISH,"%.2f", HT) +" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_remise)+"   "+Unicode_Format_Map.get(Lang)+String.format (Locale.ENGLISH,"%.2f", Rms)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_tva)+"   "+Unicode_Format_Map.get(Lang)+String.format (Locale.ENGLISH,"%.2f", TVA)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc)+"   "+Unicode_Format_Map.get(Lang)+String.format (Locale.ENGLISH,"%.2f", TTC)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            HR.add(new cls_obj_print(3,"\n"));

            String tt_mot=" / ";
            cls_cat_item2 mot=db.Get_Motif_ES(cmd.getId_motif());
            if(mot != null){
                tt_mot=mot.getName();
            }

            HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.motif_sortier)+"   "+Unicode_Format_Map.get(Lang)+tt_mot));
        }
        HR.add(new cls_obj_print(3,"-----------------------------------------------"));
        if(info.getAdr_ok()==1){HR.add(new cls_obj_print(2,info.getAdr()));}
        if (info.getFooter_ok() == 1) {HR.add(new cls_obj_print(2,info.getFooter()));}
        // The closing rule is added only when an address or footer line was printed above it.
        if (info.getAdr_ok() == 1 || info.getFooter_ok() == 1) {
            HR.add(new cls_obj_print(3,"-----------------------------------------------"));
        }

        String Res9 =  Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);
        HR.add(new cls_obj_print(2,""+getString(R.string.devoloper_par)));
        HR.add(new cls_obj_print(2,""+Res9));
        HR.add(new cls_obj_print(3,"-----------------------------------------------"));


        return HR;
    }

    /**
     * Same structure as GET_BILL_80_Array, with the shorter rules of the 56 layout.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array() {

        ArrayList<cls_obj_print> HR=new ArrayList<>();

        DB db = new DB(this);
        DB_META dbm = new DB_META(this);
        EditText nref = findViewById(R.id.inpute_nreception);

        cls_info_company info = dbm.Get_Info_Company();
        cls_operation cmd=db.Get_Operation_Depot(ID_Sortie);

        HR.add(new cls_obj_print(3,"\n"));
        HR.add(new cls_obj_print(2,""+info.getName()));
        HR.add(new cls_obj_print(3,"==============================="));
        HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.stock_item4)));
        HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+nref.getText().toString().trim()));
        HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date)+Get_Date_Text()));
        HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+info.getMobile1()));
        HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+info.getMobile2()));

        HR.add(new cls_obj_print(3,"-------------------------------"));
        HR.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.Produit1)+"  -  "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_qte2)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_pu)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_total)+"  "));
        HR.add(new cls_obj_print(3,"-------------------------------"));

        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {

            cls_produit prd=db.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());

            HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+(i+1)+")"+prd.getDes()));
            HR.add(new cls_obj_print(2,Coding_Lign2(ALL_Lign_Articles.get(i))));
            HR.add(new cls_obj_print(3,"-------------------------------"));
        }

        if(is_confirmer){
            HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ht)+"   "+Unicode_Format_Map.get(Lang)+String.format (Locale.ENGLISH,"%.2f", HT) +" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_remise)+"   "+Unicode_Format_Map.get(Lang)+String.format (Locale.ENGLISH,"%.2f", Rms)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_tva)+"   "+Unicode_Format_Map.get(Lang)+String.format (Locale.ENGLISH,"%.2f", TVA)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc)+"   "+Unicode_Format_Map.get(Lang)+String.format (Locale.ENGLISH,"%.2f", TTC)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            HR.add(new cls_obj_print(3,"\n"));

            String tt_mot=" / ";
            cls_cat_item2 mot=db.Get_Motif_ES(cmd.getId_motif());
            if(mot != null){
                tt_mot=mot.getName();
            }

            HR.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.motif_sortier)+"   "+Unicode_Format_Map.get(Lang)+tt_mot));
        }

        HR.add(new cls_obj_print(3,"-------------------------------"));
        if(info.getAdr_ok()==1){HR.add(new cls_obj_print(2,info.getAdr()));}
        if (info.getFooter_ok() == 1) {HR.add(new cls_obj_print(2,info.getFooter()));}
        if (info.getAdr_ok() == 1 || info.getFooter_ok() == 1) {
            HR.add(new cls_obj_print(3,"-------------------------------"));
        }

        String Res9 =  Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);

        HR.add(new cls_obj_print(2,""+getString(R.string.devoloper_par)));
        HR.add(new cls_obj_print(2,""+Res9));
        HR.add(new cls_obj_print(3,"-------------------------------"));


        return HR;
    }

    public String Coding_Lign2(cls_mouvement mv) {

        // vv is the digit printed for both parts of an empty pack quantity.
        String res = "", vv = "0";

        int qteB = (int) mv.getQte();
        double qte_M = mv.getQte() - qteB;
        double qteM = mv.getColisage() * qte_M;

        // Local pack/piece split, the PACK/PIECE fields are left untouched
        double pack = qteB;
        // Same split as EnCoding_Qte: qte 2.5 with colisage 12 gives pack 2 and piece 6.
        double piece = 0;

        if (mv.getColisage() == 1) {
            try {
                piece = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", qteM).replace(",","."));
            } catch (Exception ex) {
            }
        } else {
            piece = (int) Math.round(qteM);
        }

        if (piece == mv.getColisage()) {
            pack = pack + 1;
            piece = 0;
        }

        double tott,tot_remise,tott_tva;

        // Units times pu, less the remise percentage, plus the tva percentage. The running example
        // gives 30 × 2.00 = 60.00, then 54.00, then 64.80.
        tott=(pack*mv.getColisage()+piece)*mv.getPu();
        tot_remise=mv.getRemise()>0?(mv.getRemise()*tott)/100:0;
        tott=tott-tot_remise;
        tott_tva=mv.getTva()>0?(mv.getTva()*tott)/100:0;
        tott=tott+tott_tva;


        if (mv.getColisage() == 1) {
            res = "" + String.format(Locale.ENGLISH, "%.3f", mv.getQte()).replace(",", ".");
        } else {
            // A zero quantity prints as 0[0].
            if (pack == 0 && piece == 0) {res += vv + "[" + vv + "]";} else {res += (int) pack + "[" + (int) piece + "]";}
        }

        // The result reads like "2[6] * 2.00 = 64.80".
        res += " * " + String.format(Locale.ENGLISH, "%.2f", mv.getPu()).replace(",", ".") + " = " +String.format(Locale.ENGLISH,"%.2f", tott).replace(",",".");
        return res;
    }

    public void Show_Progress(String txt){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only dismissProgressDialog through handler closes it.
        builder.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.layout_loading_dialog, null);
        final TextView tt = subView.findViewById(R.id.txt);
        tt.setText(txt);

        builder.setView(subView);
        // Replaces any earlier reference, so only the latest dialog can be dismissed.
        alert_dialog = builder.create();
        alert_dialog.show();
    }

    private void dismissProgressDialog() {
        // Null until the first print attempt.
        if(alert_dialog != null){
            alert_dialog.dismiss();
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may show
     * toasts. Worker threads post 1 for success, 2 for a print failure and 3 for no connection.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int result = msg.what;
            // Every message closes the progress dialog first, including unknown codes.
            dismissProgressDialog();
            if (result == 1) {
                FancyToast.makeText(add_sortie.this,getString(R.string.printer_ok),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
            }else if (result == 2) {
                FancyToast.makeText(add_sortie.this,getString(R.string.printer_err1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }else if (result == 3) {
                FancyToast.makeText(add_sortie.this,getString(R.string.no_conect_printer),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }
        }
    };


    public void Send_Print_80(BluetoothAdapter mmBluetoothAdapter, String mac_printer) {
        BluetoothDevice bluetoothDevice = mmBluetoothAdapter.getRemoteDevice(mac_printer);
        BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        final BluetoothConnection bct=connection;

        Show_Progress("" + getString(R.string.msg_printing));

        Thread t = new Thread(new Runnable() {
            public void run() {
                if(bct != null){
                    try {
                        // Text mode on 80 mm and 47 characters, with the text encoded by the
                        // EscPosCharsetEncoding built from the given name and number.
                        EscPosPrinter printer = new EscPosPrinter(bct, 203, 80f, 47,new EscPosCharsetEncoding("ISO-8859-6", 12));
                        // GET_BILL_80 runs on this worker thread, reading storage and the current
                        // fields from here.
                        String msg = GET_BILL_80();
                        printer.printFormattedText(msg);

                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        bct.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }else{
                    handler.sendEmptyMessage(3);
                }
            }
        });
        t.start();
    }

    public void Send_Print_56(BluetoothAdapter mmBluetoothAdapter, String mac_printer) {
        BluetoothDevice bluetoothDevice = mmBluetoothAdapter.getRemoteDevice(mac_printer);
        BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        final BluetoothConnection bct=connection;

        Show_Progress("" + getString(R.string.msg_printing));

        Thread t = new Thread(new Runnable() {
            public void run() {
                if(bct != null){
                    try {
                        // Text mode on 56 mm and 31 characters, with its own
                        // EscPosCharsetEncoding.
                        EscPosPrinter printer = new EscPosPrinter(bct, 203, 56f,31 ,new EscPosCharsetEncoding("windows-1256", 12));
                        String msg = GET_BILL_56();
                        printer.printFormattedText(msg);

                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    } catch (Exception e) {
                        bct.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }else{
                    handler.sendEmptyMessage(3);
                }
            }
        });
        t.start();
    }

    /**
     * Lays out one receipt row in four fixed-width columns, wrapping each value over as many lines
     * as needed, and appends the lines to Content_BILL.
     */
    public void Get_Text_Align_To_Print_80(String condk, String qte, String pu, String tot) {
        String new_condk = "", new_qte = "", new_pu = "", new_tot = "";
        ArrayList<String> cond_ART = new ArrayList<String>();
        ArrayList<String> qteli = new ArrayList<String>();
        ArrayList<String> puli = new ArrayList<String>();
        ArrayList<String> toti = new ArrayList<String>();

        // Split each column into fixed-width chunks, padding the last one
        int DEBT = 0, FIN = 18;
        // Cuts 18-character chunks and pads the last one from ALL_VIDS. A 40-character name gives
        // chunks 0–18 and 18–36, then 36–40 padded with ALL_VIDS.get(14), since FIN 54 minus 40 is
        // 14. An empty value adds no chunk.
        while (DEBT < condk.length()){
            if(FIN <= condk.length()){
                cond_ART.add(condk.substring(DEBT, FIN));
            }else{
                int ff=FIN-condk.length();
                cond_ART.add(condk.substring(DEBT, condk.length())+ALL_VIDS.get(ff));
            }
            DEBT = DEBT + 18;
            FIN = FIN + 18;
        }

        DEBT = 0;
        FIN = 7;
        while (DEBT < qte.length()){
            if(FIN <= qte.length()){
                qteli.add(qte.substring(DEBT, FIN));
            }else{
                int ff=FIN-qte.length();
                qteli.add(qte.substring(DEBT, qte.length())+ALL_VIDS.get(ff));
            }
            DEBT = DEBT + 7;
            FIN = FIN + 7;
        }

        DEBT = 0;
        FIN = 6;
        while (DEBT < pu.length()){
            if(FIN <= pu.length()){
                puli.add(pu.substring(DEBT, FIN));
            }else{
                int ff=FIN-pu.length();
                puli.add(pu.substring(DEBT, pu.length())+ALL_VIDS.get(ff));
            }
            DEBT = DEBT + 6;
            FIN = FIN + 6;
        }

        DEBT = 0;
        FIN = 10;
        while (DEBT < tot.length()){
            if(FIN <= tot.length()){
                toti.add(tot.substring(DEBT, FIN));
            }else{
                int ff=FIN-tot.length();
                toti.add(tot.substring(DEBT, tot.length())+ALL_VIDS.get(ff));
            }
            DEBT = DEBT + 10;
            FIN = FIN + 10;
        }

        // The row count is the longest column's chunk count. Shorter columns get a blank cell from
        // ALL_VIDS for the missing rows.
        int cl=cond_ART.size();
        if(puli.size() > cl){cl=puli.size();}
        if(qteli.size() > cl){cl=qteli.size();}
        if(toti.size() > cl){cl=toti.size();}

        for (int j = 0; j < cl; j++) {
            new_condk = ALL_VIDS.get(18);
            new_qte = ALL_VIDS.get(7);
            new_pu = ALL_VIDS.get(6);
            new_tot = ALL_VIDS.get(10);

            if (j < cond_ART.size()) {
                new_condk = cond_ART.get(j);
            }

            if (j < qteli.size()) {
                new_qte = qteli.get(j);
            }

            if (j < puli.size()) {
                new_pu = puli.get(j);
            }

            if (j < toti.size()) {
                new_tot = toti.get(j);
            }


            // trim removes spaces but not underscores, so with MODE_Print 2 filler no filler row
            // counts as blank.
            if (new_condk.trim().equals("") && new_qte.trim().equals("") && new_pu.trim().equals("") && new_tot.trim().equals("")) {
                // Skip blank rows
            }else{
                // Cells are joined with two, one and two spaces, and each row becomes a new [L]
                // line.
                String rw = new_condk + "  " + new_qte + " " + new_pu + "  " + new_tot;
                Content_BILL += "\n[L]" + rw;
            }
        }
    }

    /**
     * Same wrapping as Get_Text_Align_To_Print_80, with column widths 12, 5, 4 and 7 joined by
     * single spaces.
     */
    public void Get_Text_Align_To_Print_56(String c_art,String qte_Art,String pu_art, String total){
        String c="",q="",pu="",totl="";
        ArrayList<String> cond_ART=new ArrayList<String>();

        ArrayList<String> QTE=new ArrayList<String>();
        ArrayList<String> PU=new ArrayList<String>();
        ArrayList<String> totLIST=new ArrayList<String>();

        // Split each column into fixed-width chunks, padding the last one
        int deb=0,fin=12;

        // For example, a 15-character name gives chunk 0–12, then 12–15 padded with
        // ALL_VIDS.get(9), since fin 24 minus 15 is 9.
        while (deb < c_art.length()){
            if(fin <= c_art.length()){
                cond_ART.add(c_art.substring(deb, fin));
            }else{
                int ff=fin-c_art.length();
                cond_ART.add(c_art.substring(deb, c_art.length())+ALL_VIDS.get(ff));
            }
            deb = deb + 12;
            fin = fin + 12;
        }

        deb=0;fin=5;
        while (deb < qte_Art.length()){
            if(fin <= qte_Art.length()){
                QTE.add(qte_Art.substring(deb, fin));
            }else{
                int ff=fin-qte_Art.length();
                QTE.add(qte_Art.substring(deb, qte_Art.length())+ALL_VIDS.get(ff));
            }
            deb = deb + 5;
            fin = fin + 5;
        }

        deb=0;fin=4;
        while (deb < pu_art.length()){
            if(fin <= pu_art.length()){
                PU.add(pu_art.substring(deb, fin));
            }else{
                int ff=fin-pu_art.length();
                PU.add(pu_art.substring(deb, pu_art.length())+ALL_VIDS.get(ff));
            }
            deb = deb + 4;
            fin = fin + 4;
        }

        deb=0;fin=7;
        while (deb < total.length()){
            if(fin <= total.length()){
                totLIST.add(total.substring(deb, fin));
            }else{
                int ff=fin-total.length();
                totLIST.add(total.substring(deb, total.length())+ALL_VIDS.get(ff));
            }
            deb = deb + 7;
            fin = fin + 7;
        }


        // The longest column decides the number of rows, as in the 80 version.
        int cl=cond_ART.size();
        if(PU.size() > cl){cl=PU.size();}
        if(QTE.size() > cl){cl=QTE.size();}
        if(totLIST.size() > cl){cl=totLIST.size();}

        for (int j = 0; j < cl; j++) {
            c = ALL_VIDS.get(12);
            q = ALL_VIDS.get(5);
            pu = ALL_VIDS.get(4);
            totl = ALL_VIDS.get(7);

            if (j < cond_ART.size()) {
                c = cond_ART.get(j);
            }

            if (j < QTE.size()) {
                q = QTE.get(j);
            }

            if (j < PU.size()) {
                pu = PU.get(j);
            }

            if (j < totLIST.size()) {
                totl = totLIST.get(j);
            }


            if (c.trim().equals("") && q.trim().equals("") && pu.trim().equals("") && totl.trim().equals("")) {
                // Skip blank rows
            }else{
                // Single spaces between cells keep the row within the narrower paper.
                String rw = c + " " + q + " " + pu + " " + totl;
                Content_BILL += "\n[L]" + rw;
            }
        }

    }

    public void Show_Filter_BT(BluetoothAdapter mm_bluetoothAdapter, final int taille_paper){

        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.alert_choix_bt, null);
        View titleView = inflater.inflate(R.layout.view_tit, null);

        // Refilled on every opening, so the list shows the devices paired at that moment.
        ALL_DEVICE = new ArrayList<>();
        Get_All_Device(mm_bluetoothAdapter);

        final TextView tt_tit = titleView.findViewById(R.id.txt_tit);
        final ImageView icon = titleView.findViewById(R.id.icon_tit);
        ListView lstprint=subView.findViewById(R.id.list_person);

        icon.setBackground(getDrawable(R.drawable.ic_printer3));
        tt_tit.setText(getString(R.string.select_printer2));


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(subView);
        builder.setCustomTitle(titleView);

        // With no paired devices the list gets no adapter, and the dialog offers only the cancel
        // button.
        if(ALL_DEVICE.size() > 0){
            lstprint.setAdapter(new  Listresource_BT(this,ALL_DEVICE,mm_bluetoothAdapter,taille_paper));
        }

        builder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {}});

        // Kept in a field so a row tap in Listresource_BT can close it.
        dialog_select_printer = builder.create();
        dialog_select_printer.show();

    }

    public void Get_All_Device(BluetoothAdapter mm_bluetoothAdapter){
        try{
            ALL_DEVICE=new ArrayList<cls_printer>();
            // Reads the default adapter again rather than using the parameter.
            BluetoothAdapter m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // Listing paired devices needs BLUETOOTH_CONNECT from Android 12 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // Requests the permission under code 33 and returns with an empty list.
                // onRequestPermissionsResult does not act on 33, so the list fills on the next
                // attempt.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 33);
            }else {
                Set<BluetoothDevice> pairedDevices = m_bluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    // loop through all the devices and add them to the string adapter
                    for (BluetoothDevice device : pairedDevices) {
                        // Each paired device becomes a cls_printer with its name and hardware
                        // address.
                        ALL_DEVICE.add(new cls_printer(device.getName(), device.getAddress(), 1));
                    }
                } else {
                    FancyToast.makeText(this, getString(R.string.null_device), FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                }
            }
        }catch(Exception ex){
            FancyToast.makeText(this,""+ex.getMessage(),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
        }
    }

    /**
     * Builds the 80 mm formatted-text receipt, where the [C]/[L] tags set alignment and the font
     * tag enlarges the company name. The operation number comes from the stored NBon.
     */
    public String GET_BILL_80() {
        DB db = new DB(this);
        DB_META dbm = new DB_META(this);
        EditText nref = findViewById(R.id.inpute_nreception);

        cls_info_company info = dbm.Get_Info_Company();
        // Must find the operation, since its NBon and motif are printed.
        cls_operation cmd = db.Get_Operation_Depot(ID_Sortie);

        String HR = "[C] <font size='tall'>" + info.getName() + "</font> \n"
                + "[C]===============================================\n"
                + "[L]" + getString(R.string.operation) + getString(R.string.stock_item4) + " \n"
                + "[L]" + getString(R.string.txt_nbl) + cmd.getNBon() + " \n"
                + "[L]" + getString(R.string.date) + Get_Date_Text() + " \n"
                + "[L]" + getString(R.string.info_phone1) + " : " + info.getMobile1() + "  \n"
                + "[L]" + getString(R.string.info_phone2) + " : " + info.getMobile2() + "  \n";
        HR += "[L]-----------------------------------------------\n";
        HR += "[C]" + getString(R.string.stock_item1) + "         " + getString(R.string.tt_qte2) + "    " + getString(R.string.tt_pu) + "    " + getString(R.string.tt_total) + "  ";
        HR += "\n";
        HR += "[L]-----------------------------------------------\n";

        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
            cls_produit prd = db.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());

            HR += "[L]" + (i + 1) + ")" + prd.getDes() + "\n";
            HR += "[C]" + Coding_Lign2(ALL_Lign_Articles.get(i)) + "\n";
            HR += "[L]-----------------------------------------------\n";
        }
        HR += "\n";

        if (is_confirmer) {
            HR += "[L]" + getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Get_Devise_Symbol() + "\n";
            HR += "[L]" + getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Get_Devise_Symbol() + "\n";
            HR += "[L]" + getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Get_Devise_Symbol() + "\n";
            HR += "[L]" + getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Get_Devise_Symbol() + "\n";
            HR += "\n";

            String tt_mot = " / ";
            cls_cat_item2 mot = db.Get_Motif_ES(cmd.getId_motif());
            if (mot != null) {
                tt_mot = mot.getName();
            }
            HR += "[L]" + getString(R.string.motif_sortier) + "  " + tt_mot + "\n";
        }

        HR += "[L]-----------------------------------------------\n";
        if (info.getAdr_ok() == 1) {
            HR += "[C]" + info.getAdr() + "\n";
        }
        if (info.getFooter_ok() == 1) {
            HR += "[C]" + info.getFooter() + "\n";
        }
        if (info.getAdr_ok() == 1 || info.getFooter_ok() == 1) {
            HR += "[L]-----------------------------------------------\n";
        }
        HR += "[C]" + getString(R.string.devoloper_par) + "\n";
        HR += "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n";
        HR += "[L]-----------------------------------------------\n";
        HR += "\n\n";

        return HR;
    }

    /**
     * Same receipt as GET_BILL_80 with 31-character rules and tighter column headings for 56 mm
     * paper.
     */
    public String GET_BILL_56() {
        DB db = new DB(this);
        DB_META dbm = new DB_META(this);
        EditText nref = findViewById(R.id.inpute_nreception);

        cls_info_company info = dbm.Get_Info_Company();
        cls_operation cmd = db.Get_Operation_Depot(ID_Sortie);

        String HR = "[C] <font size='tall'>" + info.getName() + "</font> \n"
                + "[C]===============================\n"
                + "[L]" + getString(R.string.operation) + getString(R.string.stock_item4) + " \n"
                + "[L]" + getString(R.string.txt_nbl) + cmd.getNBon() + " \n"
                + "[L]" + getString(R.string.date) + Get_Date_Text() + " \n"
                + "[L]" + getString(R.string.info_phone1) + " : " + info.getMobile1() + "  \n"
                + "[L]" + getString(R.string.info_phone2) + " : " + info.getMobile2() + "  \n";
        HR += "[L]-------------------------------\n";
        HR += "[C]" + getString(R.string.stock_item1) + "    " + getString(R.string.tt_qte2) + "  " + getString(R.string.tt_pu) + "  " + getString(R.string.tt_total) + "  ";
        HR += "\n";
        HR += "[L]-------------------------------\n";

        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
            cls_produit prd = db.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());

            HR += "[L]" + (i + 1) + ")" + prd.getDes() + "\n";
            HR += "[C]" + Coding_Lign2(ALL_Lign_Articles.get(i)) + "\n";
            HR += "[L]-------------------------------\n";
        }
        HR += "\n";

        if (is_confirmer) {
            HR += "[L]" + getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", HT) + " " + Get_Devise_Symbol() + "\n";
            HR += "[L]" + getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", Rms) + " " + Get_Devise_Symbol() + "\n";
            HR += "[L]" + getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", TVA) + " " + Get_Devise_Symbol() + "\n";
            HR += "[L]" + getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", TTC) + " " + Get_Devise_Symbol() + "\n";
            HR += "\n";

            String tt_mot = " / ";
            cls_cat_item2 mot = db.Get_Motif_ES(cmd.getId_motif());
            if (mot != null) {
                tt_mot = mot.getName();
            }
            HR += "[L]" + getString(R.string.motif_sortier) + "  " + tt_mot + "\n";
        }

        HR += "[L]-------------------------------\n";
        if (info.getAdr_ok() == 1) {
            HR += "[C]" + info.getAdr() + "\n";
        }
        if (info.getFooter_ok() == 1) {
            HR += "[C]" + info.getFooter() + "\n";
        }
        if (info.getAdr_ok() == 1 || info.getFooter_ok() == 1) {
            HR += "[L]-------------------------------\n";
        }
        HR += "[C]" + getString(R.string.devoloper_par) + "\n";
        HR += "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n";
        HR += "[L]-------------------------------\n";
        HR += "\n\n ";

        return HR;
    }

    /**
     * Adapter for the printer picker. It keeps the adapter and paper size so a tap can start the
     * matching sender directly.
     */
    class Listresource_BT extends BaseAdapter {
        Context contx;
        ArrayList<cls_printer> lstp;
        BluetoothAdapter This_mBluetoothAdapter;
        int Print_Size;

        public Listresource_BT(Context cont, ArrayList<cls_printer> lst, BluetoothAdapter mm_bluetoothAdapter, int size_paper) {
            contx = cont;
            lstp = lst;
            This_mBluetoothAdapter=mm_bluetoothAdapter;
            Print_Size=size_paper;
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
        public View getView(int position, View convertView, final ViewGroup parent) {
            final View conv = getLayoutInflater().inflate(R.layout.item_printer2, parent, false);

            final TextView name =  conv.findViewById(R.id.txt_name);
            final TextView mac =  conv.findViewById(R.id.txt_mac);

            final cls_printer temp = lstp.get(position);

            conv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker closes before sending. The chosen mac is used for this job only
                    // and is not saved by this code.
                    if(dialog_select_printer != null){
                        dialog_select_printer.dismiss();
                        // Print_Size (80 or 56) from Show_Filter_BT selects the layout, and
                        // MODE_Print picks text or images, with the image list rebuilt from the
                        // current lines.
                        if(Print_Size == 80 ){
                            if(MODE_Print==1){
                                Send_Print_80(This_mBluetoothAdapter,temp.getMac());
                            }else{
                                Send_Print_Img88(This_mBluetoothAdapter,temp.getMac(),GET_BILL_80_Array());
                            }
                        }else if(Print_Size == 56 ){
                            if(MODE_Print==1){
                                Send_Print_56(This_mBluetoothAdapter,temp.getMac());
                            }else{
                                Send_Print_Img56(This_mBluetoothAdapter,temp.getMac(),GET_BILL_56_Array());
                            }
                        }
                    }
                }
            });

            name.setText(temp.getName());
            mac.setText(temp.getMac());

            return conv;
        }

    }

}
