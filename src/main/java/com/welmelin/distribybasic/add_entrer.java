/*
 * Screen that edits one document of type 5: product lines with quantity, unit price, discount and
 * tax, plus a number, a date and a reason. onCreate wires the controls, and Ini_All_Data_Sp either
 * loads a saved record by ID or numbers a new one. Lines come back from add_produit_list_mov
 * through onActivityResult and stay in ALL_Lign_Articles until Add_This_Entrer writes them.
 * Confirming and reopening both rerun the PMP replay over stored operations; the reopen runs on a
 * worker thread that reports through handler. Bluetooth printing, as text or as bitmaps, and PDF
 * export both read the totals that Calcul_Paiement leaves in HT, Rms, TVA and TTC.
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

public class add_entrer extends Activity {

     /**
      * Lines of the open document in display order. A line's list index is the row position that
      * the editor receives as enr and that the delete button captures. A line with id 0 exists
      * only in memory until Add_This_Entrer inserts it, while lines with a nonzero id are updated
      * in place on save.
      */
     private ArrayList<cls_mouvement> ALL_Lign_Articles;
     /**
      * ID_Entrer is 0 for a document not yet saved. Add_This_Entrer replaces it with
      * NEXT_ID_ENTRER on first save, and every print and PDF path reads the stored operation
      * through it. ID_Motif is the id of the chosen spinner entry, and 0 means the blank first
      * entry.
      */
     int ID_Entrer=0,ID_Motif=0;
     /**
      * Totals written by Calcul_Paiement and read later by the printed bill and the PDF footer, so
      * they reflect the lines as of the last recalculation.
      */
     double HT=0.0,TTC=0.0,Rms=0.0,TVA=0;
     /**
      * Document date with a 1-based month, the form read from and written to the operation record;
      * every Calendar call needs Mo - 1.
      */
     int Ye=0,Mo=0,Jo=0;
     Calendar myCalendar;
     /**
      * Scratch outputs: EnCoding_Qte fills PACK and PIECE, and EnCoding_Qte2 fills PACK1 and
      * PIECE1. The two pairs let Show_All_Lign_Entrer decode one line twice without one result
      * overwriting the other. Each call resets its pair, except that a failed piece parse leaves
      * the previous piece value.
      */
     double PACK=0.0,PIECE=0.0,PACK1=0.0,PIECE1=0.0;
     /**
      * HTML table rows for the PDF, appended by Get_ALL_PDF_Row. This_Entrer_TO_PDF clears it
      * first, because that method only appends.
      */
     String ALL_ROW="";
     /**
      * Month and year of the numbering period. They are set only when a new document is prepared,
      * and both Coding_N_DOC and the numeration record saved with a new document read them.
      */
     int ThisMonth,ThisYear;
    /**
     * Column-aligned line text built by the Get_Text_Align_To_Print helpers while rows are
     * rendered. Show_All_Lign_Entrer clears it at the start of each render, so it holds one copy
     * of every line.
     */
    String Content_BILL="";
    /**
     * TYPE_PRINT picks the 80 layout (1) or the 56 layout (2) from the printer configuration.
     * MODE_Print 1 sends tagged text; 2 sends bitmaps and pads with underscores. TYPE_OPERATION 5
     * is the type written to new operations, sent to the line editor and used to fetch the
     * numbering label.
     */
    int TYPE_PRINT=1,MODE_Print=1,NEXT_ID_ENTRER=0,NEXT_Numeration=0,TYPE_OPERATION=5;
    /**
     * alert_dialog is the current progress dialog, which the handler dismisses; only the dialog
     * from the latest Show_Progress call is referenced. dialog_select_printer is the device
     * chooser, closed when a device is picked.
     */
    AlertDialog alert_dialog=null,dialog_select_printer=null;
    /**
     * Request codes. LAUNCH_ADD_ACTIVITY serves both new and edited lines. A RESULT_OK on
     * ENABLE_BLUETOOTH, or a granted PERMISSION_BLUETOOTH request, retries printing.
     */
    int LAUNCH_ADD_ACTIVITY=1,ENABLE_BLUETOOTH=4, PERMISSION_BLUETOOTH=5;
    /**
     * Is_Change marks unsaved header or line edits and drives the leave confirmation.
     * Is_User_Click is set by the first focus or touch, so values filled during loading do not
     * count as edits. date_chooser tells the picker to start from the stored date. is_confirmer
     * locks editing and enables the totals, PDF export and reopening.
     */
    boolean Is_Change=false,Is_User_Click=false,date_chooser=false,is_confirmer=false;
    /**
     * Fill strings used to pad print columns; index k holds k + 1 fill characters (see
     * Ini_Vide_Array).
     */
    ArrayList<String> ALL_VIDS=new ArrayList<>();
    /**
     * Maps a language code to a one-character prefix placed in front of printed and PDF text. Only
     * 'fr' and 'ar' have entries, and get returns null for any other key, so Lang is expected to
     * be one of these two.
     */
    HashMap<String,String> Unicode_Format_Map=new HashMap<>();
     /**
      * Spinner reasons, with a blank id-0 entry at index 0, so a position from the spinner maps
      * directly to an entry here.
      */
     ArrayList<cls_cat_item2> ALL_Motif;
     /**
      * Paired printers offered by the chooser, refilled by Get_All_Device each time the chooser
      * opens.
      */
     ArrayList<cls_printer> ALL_DEVICE=new ArrayList<>();
    /**
     * Language code from DB_META. The value 'ar' flips the back arrow, right-aligns printed lines
     * and sets the PDF direction to rtl.
     */
    String  Lang="fr";

    // Closes the progress dialog and reports the result of background work
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Codes 1–3 come from the print threads. The reopen thread sends 4 on success and 5 on
            // failure, and both reload the screen once the work has finished.
            int what = msg.what;

            // Every code closes the progress dialog first. A worker path that sends no message
            // would leave the non-cancellable dialog on screen.
            dismissProgressDialog();

            if (what == 1) {
                FancyToast.makeText(add_entrer.this, getString(R.string.printer_ok), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
            } else if (what == 2) {
                FancyToast.makeText(add_entrer.this, getString(R.string.printer_err1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            } else if (what == 3) {
                FancyToast.makeText(add_entrer.this, getString(R.string.no_conect_printer), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            } else if (what == 4) {
                Redirect_To();
            } else if (what == 5) {
                // Code 5 carries the exception text in obj. The screen is still reloaded, so it
                // shows the record's stored state after the failed reopen.
                FancyToast.makeText(add_entrer.this, "" + msg.obj, FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                Redirect_To();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_entrer);
        // The ID extra selects an existing record. Without extras, ID_Entrer stays 0 and
        // Ini_All_Data_Sp prepares a new document with a freshly built number.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            ID_Entrer = extras.getInt("ID");

        }

        final ImageView Btn_retour = findViewById(R.id.prec);
        final ImageView Btn_op = findViewById(R.id.ok_op);
        final ImageView add_article = findViewById(R.id.add_article);
        final ImageView Btn_UP1 = findViewById(R.id.up1);
        final ImageView Btn_UP2 = findViewById(R.id.up2);
        final ImageView Btn_UP3 = findViewById(R.id.up3);
        final ImageView Btn_print = findViewById(R.id.print);
        final ImageView Btn_PDF = findViewById(R.id.to_pdf);
         LinearLayout Head1 = findViewById(R.id.head1);
        LinearLayout Head2 = findViewById(R.id.head2);
        LinearLayout Head3 = findViewById(R.id.head3);
        final EditText date_text = findViewById(R.id.inpute_date);


        Btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing reads the stored operation by ID_Entrer, so an unsaved document cannot
                // be printed. A saved but unconfirmed document prints without the totals block.
                if(ID_Entrer>0){
                    Print_This_BL();
                }
                else{
                    FancyToast.makeText(add_entrer.this, getString(R.string.achat_alert2), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        });

        Btn_PDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // PDF export needs a confirmed document. The totals in its footer come from the
               // fields that Calcul_Paiement last filled.
               if(is_confirmer){
                   This_Entrer_TO_PDF();
               }
               else{
                   FancyToast.makeText(add_entrer.this, getString(R.string.conf_doc), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
               }
            }
        });

        // Each of the three sections can be toggled from its arrow or from its header; both paths
        // call the same Click_prt method.
        Btn_UP1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt1();
            }
        });

        Btn_UP2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt2();
            }
        });

        Btn_UP3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt3();
            }
        });


        Head1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt1();
            }
        });

        Head2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt2();
            }
        });

        Head3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt3();
            }
        });


        Btn_retour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });


        // Document actions live in a popup menu. Any exception while building or showing it is
        // reported as an error toast tagged "- 0 !".
        Btn_op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    PopupMenu popup = new PopupMenu(add_entrer.this, Btn_op);

                    //inflating menu from xml resource
                    popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());

                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Menu items are matched by their displayed title against the
                            // localized strings op1, op2 and op3, so the menu resource titles must
                            // use exactly those strings.
                            if (item.getTitle().equals(getString(R.string.op1))) {
                                if (!is_confirmer) {
                                    // Add_This_Entrer itself also refuses an empty line list, so
                                    // the extra size check for op 2 only changes which warning
                                    // appears.
                                    Add_This_Entrer(1);
                                } else {
                                    FancyToast.makeText(add_entrer.this, getString(R.string.entrer_code3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }

                            if (item.getTitle().equals(getString(R.string.op2))) {
                                if (!is_confirmer) {
                                    if(ALL_Lign_Articles.size()>0){
                                        Add_This_Entrer(2);
                                    }
                                    else{
                                        FancyToast.makeText(add_entrer.this, getString(R.string.lign_achat_alert3), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                                    }

                                } else {
                                    FancyToast.makeText(add_entrer.this, getString(R.string.entrer_code3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }

                            if (item.getTitle().equals(getString(R.string.op3))) {

                                if (is_confirmer) {

                                    // Reopen runs only for a confirmed, saved document. If the
                                    // database reopen throws, the PMP rebuild is skipped and code
                                    // 5 is sent.
                                    if (ID_Entrer > 0) {

                                        // Reopening and the PMP rebuild run on a worker thread.
                                        // The handler starts the reloaded screen once that
                                        // thread has finished.
                                        Show_Progress("" + getString(R.string.msg_Reovrir));
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {

                                                try {
                                                    new DB(add_entrer.this).Update_Operation_Depot_Reouvrir(ID_Entrer);
                                                    Recalcule_PMP_Operation_Reovrir();

                                                    handler.sendEmptyMessage(4);

                                                } catch (Exception e) {

                                                    handler.obtainMessage(5, "" + e).sendToTarget();
                                                }
                                            }
                                        }).start();

                                    }
                                } else {
                                    FancyToast.makeText(add_entrer.this, getString(R.string.entrer_code5), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }

                            }


                            return true;
                        }
                    });

                    popup.show();
                } catch (Exception e) {
                    FancyToast.makeText(add_entrer.this, e.getMessage() + " - 0 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
            }
        });

        add_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // New lines can be added only while the document is unconfirmed. enr -1 tells
                // onActivityResult to append, and the other extras are zeroed because there is no
                // line to prefill.
                if(!is_confirmer){
                    Intent intent = new Intent(add_entrer.this, add_produit_list_mov.class);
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
                    startActivityForResult(intent, LAUNCH_ADD_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                }
                else{
                    FancyToast.makeText(add_entrer.this, getString(R.string.entrer_code4), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        });

        date_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker();
            }
        });

        // Initialisation order matters: the prefixes, Lang and MODE_Print must be set before
        // Ini_All_Data_Sp renders rows. Row rendering builds padded print text from ALL_VIDS, and
        // the fill character of ALL_VIDS depends on MODE_Print.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Mode_Printer();
        Ini_All_Data_Sp();

    }

    /**
     * Starts a fresh instance of this screen for the same ID, so status, lines and totals are
     * reloaded from the database; this method does not finish the current instance.
     */
    public void Redirect_To(){

        Intent intent=new Intent(add_entrer.this,add_entrer.class);
        intent.putExtra("ID",ID_Entrer);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    public void Ini_Lang(){

        ImageView Btn_retour =findViewById(R.id.prec);

       // Lang is read here and not refreshed later, so it must be set before any print or PDF text
       // is built.
       Lang=new DB_META(getApplicationContext()).Get_Lang();

       if(Lang.equals("ar")){
           Btn_retour.setRotation(180);
       }
    }

    /**
     * Attaches change tracking after loading. Focusing the number field or touching the spinner
     * sets Is_User_Click, and only after that do text changes or spinner selections set Is_Change.
     * The spinner listener also keeps ID_Motif in step with every selection, including the one
     * made during loading.
     */
    public void Ini_Change_Values(){

        EditText inpute_nbon = findViewById(R.id.inpute_nreception);
        Spinner list_typep = findViewById(R.id.list_motif);

        inpute_nbon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b) {
                    Is_User_Click = true;
                }
            }
        });

        list_typep.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Is_User_Click = true;

                return false;
            }
        });

        inpute_nbon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (Is_User_Click) {
                    Is_Change = true;
                }

            }
        });

        list_typep.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                if (Is_User_Click) {
                    Is_Change = true;
                }

                // position indexes ALL_Motif directly, because the adapter labels were built from
                // that list in the same order, blank entry included.
                ID_Motif = ALL_Motif.get(position).getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Builds 20 fill strings: index 0 has one fill character, index 19 has twenty, and each index
     * k has k + 1. MODE_Print 2 uses underscores and mode 1 uses spaces. The list is rebuilt from
     * scratch on each call.
     */
    public void Ini_Vide_Array(){

        String Vd=" ";

        if(MODE_Print==2){
            Vd="_";
        }

        ALL_VIDS=new ArrayList<>();

        for (int i=2;i<22;i++){
            String Vait="";

            for (int j=0;j<i-1;j++){
                Vait+=Vd;
            }

            ALL_VIDS.add(Vait);

        }

    }


    /**
     * Only the stored values 'mode1' and 'mode2' change MODE_Print; any other value leaves it at
     * its current value, which starts at 1.
     */
    public void Ini_Mode_Printer() {

        DB_META db = new DB_META(this);
        String Conf = db.Get_Mode_Printer();

        if (Conf.equals("mode1")) {
            MODE_Print = 1;
        } else if (Conf.equals("mode2")) {
            MODE_Print = 2;
        }

    }



    public void Ini_Unicode_Format(){

        Unicode_Format_Map=new HashMap<>();
        Unicode_Format_Map.put("fr","\u202A");
        Unicode_Format_Map.put("ar","\u202B");
    }

    /**
     * Renders a string as a white bitmap for image-mode printing, with text size 26. Width is the
     * measured text width plus 80 px, height is the measured text height (at least 1 px), and the text's top sits at
     * y = 0.
     */
    private Bitmap getBitmap(String str) {
        Paint paint = new Paint();
        paint.setTextSize(26);
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        paint.setAntiAlias(true);
        Bitmap image = Bitmap.createBitmap(bounds.width() + 80, Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(str, 0, -bounds.top, paint);
        return image;
    }


    /**
     * Toggles section 1 and swaps its arrow icon to match the new visibility; Click_prt2 and
     * Click_prt3 do the same for their sections.
     */
    public void Click_prt1(){

        LinearLayout prt1 = findViewById(R.id.prt1);
        ImageView btn_up1 = findViewById(R.id.up1);
        if (prt1.getVisibility() == View.VISIBLE) {
            prt1.setVisibility(View.GONE);
            btn_up1.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt1.setVisibility(View.VISIBLE);
            btn_up1.setBackgroundResource(R.drawable.ic_up);
        }
    }


    /**
     * Opens section 2 without toggling, so returning from the line editor always leaves the lines
     * visible.
     */
    public void Show_Prt2(){

        LinearLayout prt2 = findViewById(R.id.prt2);
        ImageView btn_up2 = findViewById(R.id.up2);

        prt2.setVisibility(View.VISIBLE);
        btn_up2.setBackgroundResource(R.drawable.ic_up);

    }


    public void Click_prt2(){

        LinearLayout prt2 = findViewById(R.id.prt2);
        ImageView btn_up2 = findViewById(R.id.up2);

        if (prt2.getVisibility() == View.VISIBLE) {
            prt2.setVisibility(View.GONE);
            btn_up2.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt2.setVisibility(View.VISIBLE);
            btn_up2.setBackgroundResource(R.drawable.ic_up);
        }
    }


    public void Click_prt3(){

        LinearLayout prt3 = findViewById(R.id.prt3);
        ImageView btn_up3 = findViewById(R.id.up3);

        if (prt3.getVisibility() == View.VISIBLE) {
            prt3.setVisibility(View.GONE);
            btn_up3.setBackgroundResource(R.drawable.ic_down);
        } else {
            prt3.setVisibility(View.VISIBLE);
            btn_up3.setBackgroundResource(R.drawable.ic_up);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LAUNCH_ADD_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                // enr is the index of the edited row, or -1 for a new line.
                int enr = data.getIntExtra("enr", -1);
                int id = data.getIntExtra("id", 0);
                int id_lign = data.getIntExtra("id_lign", 0);
                double qte = data.getDoubleExtra("qte", 0.0);
                double pu = data.getDoubleExtra("pu", 0.0);
                int colis = data.getIntExtra("colis", 0);
                double rms = data.getDoubleExtra("rms", 0.0);
                double tva = data.getDoubleExtra("tva", 0.0);
                int is_update = data.getIntExtra("is_update", 0);
                int j = data.getIntExtra("j", 0);
                int m = data.getIntExtra("m", 0);
                int y = data.getIntExtra("y", 0);

                // Builds the line from the editor's extras, with ID_Entrer as its operation id.
                // For a new document that id is 0 until Add_This_Entrer sets each line's operation
                // id on save.
                cls_mouvement mouvement = new cls_mouvement(id_lign, ID_Entrer, id, 1, y, m, j, qte, pu, 0.0, rms, tva, colis);

                // An edit replaces the row at enr and counts as a change only if the editor
                // reports is_update. A new line is appended and always counts as a change.
                if (enr > -1) {
                    ALL_Lign_Articles.set(enr, mouvement);

                    if (is_update != 0) {
                        Is_Change = true;
                    }

                } else {
                    ALL_Lign_Articles.add(mouvement);

                    Is_Change = true;
                }

                try {

                    Show_All_Lign_Entrer();
                    Show_Prt2();

                } catch (Exception e) {
                    FancyToast.makeText(add_entrer.this, e.getMessage() + " - 3 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }

                // Totals are recalculated outside the try block, so they refresh even if rendering
                // the rows threw.
                Calcul_Paiement();


            } else {

                // A cancelled edit still opens section 2, so the lines stay visible.
                Show_Prt2();
            }
        }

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

        // Only the BLUETOOTH request (code 5) retries printing. The BLUETOOTH_CONNECT request from
        // Get_All_Device uses code 33 and is not matched here.
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }



    /**
     * For an existing ID, this loads the operation: its status, lines, number, date and reason.
     * Otherwise it numbers a new document for the current month and uses today's date. It then
     * reads the print format and fills the spinner, rows, totals and date. Change tracking is
     * attached last, so none of this filling counts as a user edit.
     */
    public void Ini_All_Data_Sp(){

      DB db=new DB(this);
      DB_META Meta=new DB_META(this);
      Ini_Vide_Array();

        ALL_Lign_Articles=new ArrayList<>();

       EditText inpute_nbon=findViewById(R.id.inpute_nreception);
         TextView txt_statut=findViewById(R.id.txt_statut);

         Calendar cal=Calendar.getInstance();

         if(ID_Entrer>0){

            cls_operation rs=db.Get_Operation_Depot(ID_Entrer);

            // Status 1 keeps the header editable; status 2 locks it and sets is_confirmer, which
            // the line, menu, print and PDF handlers check. Any other status, or a missing record,
            // takes neither branch and leaves is_confirmer false.
            if(rs!=null && rs.getStatus()==1){
                txt_statut.setText(getString(R.string.bl_1));
                txt_statut.setBackground(getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);
                is_confirmer=false;
            }
            else if (rs!=null && rs.getStatus()==2){
                txt_statut.setText(getString(R.string.bl_2));
                txt_statut.setBackground(getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);
                is_confirmer=true;
            }

            if(rs!=null){

                // Lines are loaded only when the record exists. For a missing record the list
                // stays empty and Ye, Mo and Jo stay 0.
                ALL_Lign_Articles=db.Get_All_Mouvement_By_Operation(rs.getId());

                inpute_nbon.setText(""+rs.getNBon());


                Ye=rs.getY();
                Mo=rs.getM();
                Jo=rs.getJ();

                ID_Motif=rs.getId_motif();

            }
         }
         else {

             txt_statut.setText(getString(R.string.bl_1));
             txt_statut.setBackground(getDrawable(R.drawable.bac5));
             Set_UI_Enable(true);

             Calendar c=Calendar.getInstance();
             ThisYear=c.get(Calendar.YEAR);
             ThisMonth=c.get(Calendar.MONTH)+1;

             // The new document's ID is one more than the value Get_Next_Id returns for
             // order_operation. It is not reserved until Add_This_Entrer inserts the order row
             // with it.
             NEXT_ID_ENTRER=db.Get_Next_Id("order_operation")+1;
             // Get_Next_Numeration supplies the sequence number for type 5 in this month and year,
             // and Coding_N_DOC turns it into the suggested document number.
             NEXT_Numeration=db.Get_Next_Numeration(TYPE_OPERATION,ThisMonth,ThisYear);

             String N_PRF=db.Get_Operation_Type(TYPE_OPERATION).getLabel();

             inpute_nbon.setText(Coding_N_DOC(N_PRF));

                Ye=cal.get(Calendar.YEAR);
                Mo=cal.get(Calendar.MONTH)+1;
                Jo=cal.get(Calendar.DAY_OF_MONTH);
         }

        // TYPE_PRINT must be known before Show_All_Lign_Entrer runs, because that method picks the
        // 80 or 56 column widths for each row from it.
        cls_printer cls_printer=Meta.Get_Conf_Printer();
        TYPE_PRINT=cls_printer.getFormt();

         Show_All_Motifs();

         Show_All_Lign_Entrer();

         Calcul_Paiement();

         update_date_text();

        Ini_Change_Values();

    }

    /**
     * Fills the reason spinner from Get_All_Motif_ES, puts a blank id-0 entry first, and selects
     * the entry whose id equals ID_Motif. If no entry matches, the blank entry stays selected; if
     * several match, the last one wins.
     */
    public void Show_All_Motifs(){

        Spinner list_op = findViewById(R.id.list_motif);

        DB db=new DB(this);

        List<String> lables=new ArrayList<>();

        ALL_Motif=new ArrayList<>();
        ALL_Motif=db.Get_All_Motif_ES();

        // The blank entry at index 0 lets a document without a reason (ID_Motif 0) show an empty
        // selection.
        ALL_Motif.add(0,new cls_cat_item2(0, ""));

        int pos_select=0;

        for (int i=0;i<ALL_Motif.size();i++){

            lables.add(""+ALL_Motif.get(i).getName());
            if(ALL_Motif.get(i).getId()==ID_Motif){
                pos_select=i;
            }

        }

        ArrayAdapter<String> dataAdapter =new ArrayAdapter<>(this,R.layout.list_item,lables);

        dataAdapter.setDropDownViewResource(R.layout.list_item_down);

        list_op.setAdapter(dataAdapter);

        list_op.setSelection(pos_select);

    }


    /**
     * Builds the suggested number as prefix, two-digit sequence, slash, two-digit month, slash,
     * then the year. Example: prefix P, sequence 7 and month 3 give P07/03/ followed by the year.
     * Sequence 123 gives P123, since only values below 10 are padded.
     */
    public String Coding_N_DOC(String N_PRF){

        String NLabel="";

        if(NEXT_Numeration<10){
            NLabel=N_PRF+"0"+NEXT_Numeration;
        }
        else {
            NLabel=N_PRF+""+NEXT_Numeration;
        }

        if(ThisMonth<10){
            NLabel+="/0"+ThisMonth;
        }
        else {
            NLabel+="/"+ThisMonth;
        }

        NLabel+="/"+ThisYear;

        return NLabel;
    }


    /**
     * Opens the picker at the stored date once update_date_text has run, otherwise at today.
     * Choosing a date stores it, with a 1-based month, in Ye, Mo and Jo, refreshes the field and
     * marks the document changed.
     */
    public void show_datepicker() {

        myCalendar = Calendar.getInstance();

        if(date_chooser){
            // Mo is 1-based while Calendar months are 0-based, so month 3 is set as 2.
            int m=Mo-1;
            myCalendar.set(Calendar.YEAR,Ye);
            myCalendar.set(Calendar.MONTH,m);
            myCalendar.set(Calendar.DAY_OF_MONTH,Jo);
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR,year);
                myCalendar.set(Calendar.MONTH,monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);

                Ye=year;
                Mo=monthOfYear+1;
                Jo=dayOfMonth;

                update_date_text();

                Is_Change=true;

            }

        };


        new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }


    /**
     * Formats Ye, Mo and Jo as dd/MM/yyyy with US-locale digits; for example, day 5 of month 3
     * gives 05/03/ followed by the year. It also sets date_chooser, so the picker later opens on
     * this date.
     */
    private void update_date_text() {

        String myFormat = "dd/MM/yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        EditText date_text = findViewById(R.id.inpute_date);

        Calendar c=Calendar.getInstance();
        c.set(Calendar.YEAR,Ye);
        int m=Mo-1;
        c.set(Calendar.MONTH,m);
        c.set(Calendar.DAY_OF_MONTH,Jo);

        date_text.setText(sdf.format(c.getTime()));

        date_chooser=true;

    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Sums the lines into HT, Rms, TVA and TTC. Per line: units = PACK1 * colisage + PIECE1, gross
     * = units * pu, discount = remise% of gross, net = gross - discount, tax = tva% of net.
     * Example: 2.5 with colisage 12 is 30 units; at pu 1.5 gross is 45, remise 10 gives 4.5 and
     * net 40.5, and tva 20 adds 8.1, so TTC is 48.6.
     */
    public void Calcul_Paiement() {

        // The totals are reset first, so TTC += gives exactly HT + TVA and repeated calls do not
        // accumulate.
        HT = 0.0;
        TTC = 0.0;
        Rms = 0.0;
        TVA = 0;

        EditText inpute_ht = findViewById(R.id.inpute_ht);
        EditText inpute_ttc = findViewById(R.id.inpute_ttc);
        EditText inpute_tva = findViewById(R.id.inpute_tva);
        EditText inpute_rms = findViewById(R.id.inpute_remise);

        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
            EnCoding_Qte2(ALL_Lign_Articles.get(i).getQte(), ALL_Lign_Articles.get(i).getColisage());

            double TotL = (PACK1 * ALL_Lign_Articles.get(i).getColisage() + PIECE1) * ALL_Lign_Articles.get(i).getPu();
            double Remise = (ALL_Lign_Articles.get(i).getRemise() * TotL / 100);

            TotL -= Remise + 0.0;

            HT += TotL;

            Rms += Remise;
            double Tvl = (TotL * ALL_Lign_Articles.get(i).getTva() / 100);
            TVA += Tvl;
        }

        TTC += HT + TVA;

        // Locale.ENGLISH keeps a period as the decimal separator whatever the device locale. The
        // currency symbol is read from the database separately for each field.
        inpute_ht.setText(String.format(Locale.ENGLISH,"%.2f", HT).replace(",", ".") + " " + Get_Devise_Symbol());
        inpute_rms.setText(String.format(Locale.ENGLISH,"%.2f", Rms).replace(",", ".") + " " + Get_Devise_Symbol());
        inpute_tva.setText(String.format(Locale.ENGLISH,"%.2f", TVA).replace(",", ".") + " " + Get_Devise_Symbol());
        inpute_ttc.setText(String.format(Locale.ENGLISH,"%.2f", TTC).replace(",", ".") + " " + Get_Devise_Symbol());

    }

    /**
     * Splits a stored quantity into packs and pieces: the integer part is PACK, and the fractional
     * part times Colis, rounded, is PIECE. Example: 2.5 with Colis 12 gives PACK 2 and PIECE 6.
     * 2.99 gives 11.88, which rounds to 12 and equals Colis, so it carries to PACK 3, PIECE 0.
     * With Colis 1 the fraction is kept to three decimals, so 1.25 gives PACK 1, PIECE 0.25.
     */
    public void EnCoding_Qte(double Qte, int Colis) {

        double N1 = (int) Qte;
        double R = (double) (Qte - N1);
        double N2 = R * Colis;

        PACK = N1;

        if (Colis == 1) {
            try {

                // If this parse throws, PIECE keeps its value from the previous call, and only a
                // toast reports it.
                PIECE = Double.parseDouble(String.format(Locale.ENGLISH, "%." + 3 + "f", N2).replace(",", "."));

            } catch (Exception e) {
                Toast.makeText(add_entrer.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        } else {
            PIECE = (int) Math.round(N2);
        }


        // Carries a full pack of pieces into PACK, so a remainder that rounds up is never shown as
        // Colis pieces.
        if (PIECE == Colis) {
            PACK += 1;
            PIECE = 0.0;
        }

    }

    /**
     * Same decoding as EnCoding_Qte but written to PACK1 and PIECE1. Calcul_Paiement and the row
     * total use this pair, while PACK and PIECE hold the displayed quantity.
     */
    public void EnCoding_Qte2(double Qte, int Colis) {

        double N1 = (int) Qte;
        double R = (double) (Qte - N1);
        double N2 = R * Colis;

        PACK1 = N1;

        if (Colis == 1) {
            try {

                PIECE1 = Double.parseDouble(String.format(Locale.ENGLISH, "%." + 3 + "f", N2).replace(",", "."));

            } catch (Exception e) {
                Toast.makeText(add_entrer.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        } else {
            PIECE1 = (int) Math.round(N2);
        }


        if (PIECE1 == Colis) {
            PACK1 += 1;
            PIECE1 = 0.0;
        }

    }

    /**
     * Rebuilds the row list from ALL_Lign_Articles. Each row shows the description, the unit price
     * and a total that includes tax, unlike the net per-line amount summed in Calcul_Paiement.
     * Each row also appends its aligned print text to Content_BILL. Row and delete listeners
     * capture the row index, which stays valid because every change to the list is followed by a
     * full re-render.
     */
    public void Show_All_Lign_Entrer(){

       LinearLayout data_view = findViewById(R.id.data_view);
        data_view.removeAllViews();

        Content_BILL="";

        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
            final int position = i;

            LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View rowView2 = factory.inflate(R.layout.item_lign, null);
            LinearLayout Content = rowView2.findViewById(R.id.content);
            TextView Txt = rowView2.findViewById(R.id.txt);
            TextView Txtqte = rowView2.findViewById(R.id.txtqte);
            TextView Txtpu = rowView2.findViewById(R.id.txtpu);
            TextView Txttot = rowView2.findViewById(R.id.txttot);
            ImageView btn_sup = rowView2.findViewById(R.id.btn_sup);

            // The last row gets a closing background and the other rows a dotted separator,
            // alternating by even and odd index.
            if ((i + 1) == ALL_Lign_Articles.size()) {

                if (i % 2 == 0) {
                    Content.setBackground(getDrawable(R.drawable.bac33));
                } else {
                    Content.setBackground(getDrawable(R.drawable.bac34));
                }
            } else {
                if (i % 2 == 0) {
                    Content.setBackground(getDrawable(R.drawable.dotteds_line2));
                } else {
                    Content.setBackground(getDrawable(R.drawable.dotteds_line));
                }

            }

            // Example of the displayed total: 30 units at 1.5 is 45, remise 10 leaves 40.5, and
            // tva 20 adds 8.1, so 48.60 is shown. The discount applies before the tax, as in
            // Calcul_Paiement.
            EnCoding_Qte2(ALL_Lign_Articles.get(i).getQte(), ALL_Lign_Articles.get(i).getColisage());

            double TotL = (PACK1 * ALL_Lign_Articles.get(i).getColisage() + PIECE1) * ALL_Lign_Articles.get(i).getPu();

            if (ALL_Lign_Articles.get(i).getRemise() > 0) {
                TotL -= (ALL_Lign_Articles.get(i).getRemise() * TotL / 100);
            }

            if (ALL_Lign_Articles.get(i).getTva() > 0) {
                TotL += (ALL_Lign_Articles.get(i).getTva() * TotL / 100);
            }

            EnCoding_Qte(ALL_Lign_Articles.get(i).getQte(), ALL_Lign_Articles.get(i).getColisage());

            DB db = new DB(add_entrer.this);

            // Each row reads its product from the database for the description, so Get_Produit
            // runs once per line on every render.
            cls_produit p = db.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());

            Txt.setText("" + p.getDes());
            Txtpu.setText("" + String.format(Locale.ENGLISH,"%.2f", ALL_Lign_Articles.get(i).getPu()).replace(",", "."));
            Txttot.setText("" + String.format(Locale.ENGLISH,"%.2f", TotL).replace(",", "."));

            // Colisage 1 shows the quantity with three decimals, such as 2.500. Otherwise it shows
            // packs[pieces]: 2.5 with colisage 12 shows 2[6].
            if (ALL_Lign_Articles.get(i).getColisage() == 1) {
                Txtqte.setText("" + String.format(Locale.ENGLISH, "%.3f", ALL_Lign_Articles.get(i).getQte()).replace(",", "."));
            } else {
                if ((PACK == 0) && (PIECE == 0)) {
                    Txtqte.setText("0[0]");
                } else {
                    Txtqte.setText((int) PACK + "[" + (int) PIECE + "]");
                }
            }

            // The print form uses a dash instead of brackets, so 2.5 with colisage 12 becomes 2-6.
            String Qte = "";

            if (ALL_Lign_Articles.get(i).getColisage() == 1) {
                Qte = "" + String.format(Locale.ENGLISH, "%.3f", ALL_Lign_Articles.get(i).getQte()).replace(",", ".");
            } else {
                Qte = (int) PACK + "-" + (int) PIECE;
            }

            try {

                String LPrt = "";
                String PuPrt = "";

                LPrt = "" + String.format(Locale.ENGLISH,"%.2f", TotL).replace(",", ".");

                // TYPE_PRINT 1 uses the 80 column widths; any other value uses the 56 widths.
                if (TYPE_PRINT == 1) {
                    PuPrt = "" + String.format(Locale.ENGLISH,"%.2f", ALL_Lign_Articles.get(i).getPu()).replace(",", ".");
                    Get_Text_Align_To_Print_80(p.getDes(), Qte, PuPrt, LPrt);
                } else {
                    PuPrt = String.format(Locale.ENGLISH,"%.2f", ALL_Lign_Articles.get(i).getPu());
                    Get_Text_Align_To_Print_56(p.getDes(), Qte, PuPrt, LPrt);
                }

            } catch (Exception e) {
                Toast.makeText(add_entrer.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            btn_sup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Deleting is refused once the document is confirmed.
                        if (!is_confirmer) {
                            LayoutInflater factory = LayoutInflater.from(add_entrer.this);
                            final View Alertpregnelist = factory.inflate(R.layout.alert_item_txt, null);
                            final View view2 = factory.inflate(R.layout.view_tit, null);

                            TextView textView = view2.findViewById(R.id.txt_tit);
                            TextView alert_txt = Alertpregnelist.findViewById(R.id.alert_txt);
                            ImageView icon = view2.findViewById(R.id.icon_tit);

                            textView.setText(R.string.tt_sup);
                            alert_txt.setText(R.string.txt_sup);
                            icon.setBackgroundResource(R.drawable.ic_delete2);

                            AlertDialog.Builder alertDialog2 =
                                    new AlertDialog.Builder(
                                            add_entrer.this);
                            alertDialog2.setView(
                                    Alertpregnelist);
                            alertDialog2.setCustomTitle(
                                    view2);
                            alertDialog2.setPositiveButton(
                                    getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            // A line with id 0 was never saved, so it is only
                                            // dropped from the list. A saved line is deleted from
                                            // the database at once, before any save, so leaving
                                            // without saving does not bring it back. Neither
                                            // branch sets Is_Change.
                                            if (ALL_Lign_Articles.get(position).getId() == 0) {
                                                ALL_Lign_Articles.remove(position);

                                                Show_All_Lign_Entrer();
                                                Calcul_Paiement();
                                            } else {

                                                db.Delete_Mouvement_Depot(ALL_Lign_Articles.get(position).getId());
                                                ALL_Lign_Articles.remove(position);

                                                Show_All_Lign_Entrer();
                                                Calcul_Paiement();
                                            }
                                        }
                                    });
                            alertDialog2.setNegativeButton(getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });

                            alertDialog2.show();
                        } else {
                            FancyToast.makeText(add_entrer.this, getString(R.string.entrer_code1), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                        }
                    } catch (Exception e) {
                        FancyToast.makeText(add_entrer.this, e.getMessage() + " - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }
                }
            });

            rowView2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Opens the editor prefilled with this line. enr carries the row index, so
                    // onActivityResult replaces this row with the result.
                    if (!is_confirmer) {

                        Intent intent = new Intent(add_entrer.this, add_produit_list_mov.class);
                        intent.putExtra("enr", position);
                        intent.putExtra("tp_op", TYPE_OPERATION);
                        intent.putExtra("id_lign", ALL_Lign_Articles.get(position).getId());
                        intent.putExtra("id", ALL_Lign_Articles.get(position).getId_produit());
                        intent.putExtra("qte", ALL_Lign_Articles.get(position).getQte());
                        intent.putExtra("colis", ALL_Lign_Articles.get(position).getColisage());
                        intent.putExtra("pu", ALL_Lign_Articles.get(position).getPu());
                        intent.putExtra("tva", ALL_Lign_Articles.get(position).getTva());
                        intent.putExtra("rms", ALL_Lign_Articles.get(position).getRemise());
                        intent.putExtra("j", ALL_Lign_Articles.get(position).getJ());
                        intent.putExtra("m", ALL_Lign_Articles.get(position).getM());
                        intent.putExtra("y", ALL_Lign_Articles.get(position).getY());

                        startActivityForResult(intent, LAUNCH_ADD_ACTIVITY);
                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                    } else {
                        FancyToast.makeText(add_entrer.this, getString(R.string.entrer_code2), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                    }

                }

            });

            data_view.addView(rowView2, data_view.getChildCount());
        }

    }



    /**
     * Stock of a product before operation id_op, computed as positive movements minus negative
     * ones, in the same stored pack.fraction form. On any exception it warns and returns 0.0, and
     * Set_New_PMP then treats the prior stock as empty.
     */
    public double Get_Qte_Befor(int Produit,int id_op) {

        double Total = 0.0;

        try {
            DB db = new DB(add_entrer.this);

            double Qte_e = db.Get_Qte_Produit_positive_Befor(Produit,id_op);
            double Qte_s = db.Get_Qte_Produit_negative_Befor(Produit,id_op);

            Total = Qte_e - Qte_s;
        } catch (Exception e) {
            FancyToast.makeText(add_entrer.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }

        return Total;

    }


    public void Set_New_PMP(int Produit,int id_op, double qte,double pu,int colisage){

        DB db=new DB(add_entrer.this);

        cls_produit m=db.Get_Produit(Produit);


        double QteBefor= Get_Qte_Befor(Produit,id_op);

        double This_Valorisation2=0.0,New_pmp=0.0;

        if(m.getPrix_mp()!=0.0){
            This_Valorisation2=Get_This_Valorisation(QteBefor,colisage, m.getPrix_mp());
        }
        else{
            This_Valorisation2=Get_This_Valorisation(QteBefor,colisage, m.getPrix_achat());
        }

        double This_Valorisation1 = Get_This_Valorisation(qte,colisage, pu);
        // Adding two stored quantities before decoding gives the right units, because the fraction
        // scales linearly with colisage. With colisage 12, 0.5 + 0.75 is 6 + 9 pieces, and the sum
        // 1.25 decodes to 12 + 3 = 15 units.
        double qte_total = Get_This_Qte_In_Uniter(QteBefor+qte,colisage);

        New_pmp=(This_Valorisation2+This_Valorisation1)/qte_total;

        // With zero total units there is no average, so the PMP stays as it is.
        if(qte_total!=0) db.Update_PMP_Produit(Produit,New_pmp);

    }



    /**
     * Converts a stored quantity to units as PACK * Colis + PIECE, with the same decoding and
     * carry as EnCoding_Qte. Examples: 2.5 with Colis 12 is 30, and 2.345 with Colis 1 is 2.345.
     * It uses locals only, so the shared PACK and PIECE fields are untouched.
     */
    public double Get_This_Qte_In_Uniter(double Qte,int Colis){

        double N1=(int) Qte;
        double R=(double)(Qte-N1);
        double N2=R*Colis;

        double PACK_E=N1;
        double PIECE_E=0.0;

        if(Colis==1){
            try{

                PIECE_E=Double.parseDouble(String.format(Locale.ENGLISH,"%."+3+"f", N2).replace(",", "."));

            }catch (Exception e){
                Toast.makeText(add_entrer.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            PIECE_E = (int) Math.round(N2);
        }


        if(PIECE_E==Colis){
            PACK_E+=1;
            PIECE_E=0.0;
        }

        return PACK_E*Colis+PIECE_E;
    }


    /**
     * Value of a stored quantity at unit price pu: the decoded units times pu. Example: 2.5 with
     * Colis 12 at 1.5 is 30 * 1.5 = 45.
     */
    public double Get_This_Valorisation(double Qte,int Colis,double pu){

        double Val;
        double N1=(int) Qte,PACK_E;
        double PIECE_E=0.0;
        double R=(double)(Qte-N1);
        double N2=R*Colis;

        PACK_E=N1;

        if(Colis==1){
            try{

                PIECE_E=Double.parseDouble(String.format(Locale.ENGLISH,"%."+3+"f", N2).replace(",", "."));

            }catch (Exception e){
                Toast.makeText(add_entrer.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            PIECE_E = (int) Math.round(N2);
        }


        if(PIECE_E==Colis){
            PACK_E+=1;
            PIECE_E=0.0;
        }

        Val=(PACK_E*Colis+PIECE_E)*pu;

        return Val;

    }


    /**
     * The number is trimmed and upper-cased, then it must be non-empty, the line list must be
     * non-empty, and the number must be unused by another operation. An existing record is updated
     * and its lines inserted or updated by id. A new one gets an order row, its lines, the
     * operation row and a numeration record. op 2 also rebuilds PMP values from this document
     * onward, and the screen then restarts on the saved ID.
     */
    public void Add_This_Entrer(int op){
        String N_DOC=((EditText) findViewById(R.id.inpute_nreception)).getText().toString().trim().toUpperCase();

        if (!N_DOC.equals("")) {

            if (ALL_Lign_Articles.size() != 0) {

                if (!Existe_NBon(N_DOC, ID_Entrer)) {

                    DB db = new DB(add_entrer.this);

                    // The operation is built with ID_Entrer, which is 0 for a new document; the
                    // new-document branch replaces it with NEXT_ID_ENTRER before insertion.
                    cls_operation cls_operation = new cls_operation(ID_Entrer, 0, N_DOC, Ye, Mo, Jo, TYPE_OPERATION, 0, op, 0, 0.0, 0.0,ID_Motif,0);

                    if (ID_Entrer > 0) {

                        db.Update_Operation_Depot(cls_operation);

                        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {

                            ALL_Lign_Articles.get(i).setId_operation(ID_Entrer);

                            // Each line stores the product's PMP as it is at save time, before any
                            // rebuild that op 2 triggers.
                            ALL_Lign_Articles.get(i).setPmp(db.Get_Produit_PMP(ALL_Lign_Articles.get(i).getId_produit()));

                            // Lines with id 0 are new and are inserted; the others already exist
                            // and are updated.
                            if (ALL_Lign_Articles.get(i).getId() == 0) {
                                db.Insert_Mouvement(ALL_Lign_Articles.get(i));
                            } else {
                                db.Update_Mouvement_Depot(ALL_Lign_Articles.get(i));
                            }

                        }

                        if(op==1){
                            FancyToast.makeText(add_entrer.this, getString(R.string.entrer_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        }
                        else if(op==2){
                           Recalcule_ALL_PMP();
                            FancyToast.makeText(add_entrer.this, getString(R.string.entrer_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        }

                    } else {

                        // The order row is inserted with NEXT_ID_ENTRER before the lines and the
                        // operation. ID_Entrer then switches to that id, so the inserts below and
                        // the restart use it.
                        cls_order_operation oo = new cls_order_operation(NEXT_ID_ENTRER,1);
                        db.Insert_Operation_Order(oo);

                        cls_operation.setId(NEXT_ID_ENTRER);

                        ID_Entrer = NEXT_ID_ENTRER;

                        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {
                            ALL_Lign_Articles.get(i).setId_operation(NEXT_ID_ENTRER);

                            ALL_Lign_Articles.get(i).setPmp(db.Get_Produit_PMP(ALL_Lign_Articles.get(i).getId_produit()));
                            db.Insert_Mouvement(ALL_Lign_Articles.get(i));
                        }



                        db.Insert_Operation(cls_operation);

                        // Records the sequence number used for type 5 in ThisMonth and ThisYear.
                        cls_numeration cn = new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth);
                        db.Insert_Numeration(cn);

                        if(op==1){
                            FancyToast.makeText(add_entrer.this, getString(R.string.entrer_alert), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        }
                        else if(op==2){
                            // The rebuild runs after the operation and its lines are stored,
                            // because it reads them back from the database.
                            Recalcule_ALL_PMP();
                            FancyToast.makeText(add_entrer.this, getString(R.string.entrer_alert9), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        }

                    }

                    // Restarting on the saved ID reloads the status and lock state from the
                    // database; this instance stays on the back stack.
                    Intent intent = new Intent(add_entrer.this, add_entrer.class);
                    intent.putExtra("ID", ID_Entrer);
                    startActivity(intent);
                     overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

                } else {
                    FancyToast.makeText(add_entrer.this, getString(R.string.entrer_alert8), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }


            } else {
                FancyToast.makeText(add_entrer.this, getString(R.string.achat_alert3), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }

        } else {
            FancyToast.makeText(add_entrer.this, getString(R.string.entrer_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

        }

    }


    /**
     * Returns true when the lookup by number, given the current id, finds an operation;
     * Add_This_Entrer then blocks the save with a duplicate warning.
     */
    public boolean Existe_NBon(String Nbon,int id){

        boolean exist=false;

        DB db=new DB(add_entrer.this);

        cls_operation rs=db.Get_Operation_Depot_Unique_by_NBon(Nbon,id);

        if(rs!=null){
            exist=true;
        }

        return exist;
    }




    /**
     * With unsaved changes, asks before leaving. Leaving by either route opens the list screen
     * with CLEAR_TOP and finishes this one. Lines already deleted from the database stay deleted
     * either way.
     */
    @Override
    public void onBackPressed() {

        if(Is_Change){

            FancyAlertDialog.Builder
                    .with(this)
                    .setTitle(getString(R.string.msg_conf))
                    .setBackgroundColor(Color.parseColor("#413c69"))  // for @ColorRes use setBackgroundColorRes(R.color.colorvalue)
                    .setMessage(getString(R.string.msg_retour))
                    .setNegativeBtnText(getString(R.string.no))
                    .setPositiveBtnBackground(Color.parseColor("#16c79a"))  // for @ColorRes use setPositiveBtnBackgroundRes(R.color.colorvalue)
                    .setPositiveBtnText(getString(R.string.oui))
                    .setNegativeBtnBackground(Color.parseColor("#fa1e0e"))  // for @ColorRes use setNegativeBtnBackgroundRes(R.color.colorvalue)
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.ic_info2, View.VISIBLE)
                    .onPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {

                            Intent Mes5=new Intent(add_entrer.this, List_Entrer.class);
                            startActivity(Mes5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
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
            Intent Mes4=new Intent(add_entrer.this,List_Entrer.class);

            startActivity(Mes4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            finish();

        }


    }


    /**
     * Currency symbol from the database, or an empty string when none is configured; every call
     * runs a fresh query.
     */
    public String Get_Devise_Symbol(){

        DB db=new DB(add_entrer.this);

        cls_devise rs=db.Get_Devise();
        if(rs!=null){
            return rs.getSymbol();
        }
        else {
            return "";
        }

    }


    /**
     * Enables or locks only the header fields. Adding, editing and deleting lines are gated
     * separately by is_confirmer checks.
     */
    public void Set_UI_Enable(boolean state){

        EditText inpute_nbon=findViewById(R.id.inpute_nreception);
        EditText date_text=findViewById(R.id.inpute_date);
        Spinner list_typep = findViewById(R.id.list_motif);

        inpute_nbon.setEnabled(state);
        inpute_nbon.setClickable(state);

        date_text.setEnabled(state);
        date_text.setClickable(state);

        list_typep.setEnabled(state);
        list_typep.setClickable(state);

    }


    /**
     * Appends one HTML row per line: code, description, quantity, unit label, unit price, tva,
     * remise, and a total with the discount then the tax applied. The quantity uses the DB version
     * of the pack decoding and prints as 2-[6]. The unit label gets the pack size in brackets when
     * the product's colisage exceeds 1. Quantity and unit cells get the 'fr' prefix.
     */
    public void Get_ALL_PDF_Row(){
        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {

            double PACK_1 = 0, PIECE_1 = 0;

            DB db = new DB(add_entrer.this);

            cls_produit p = db.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());
            String CAT_U = db.Get_Cat_Uniter(p.getId_cat_u());

            // The bracketed size comes from the product record, while the quantity split uses the
            // line's own colisage.
            if (p.getColisage() > 1) {
                CAT_U += "[" + p.getColisage() + "]";
            }

            cls_obj_qte cls_q = db.EnCoding_Qte2(ALL_Lign_Articles.get(i).getQte(), ALL_Lign_Articles.get(i).getColisage());
            PACK_1 = cls_q.getPACK();
            PIECE_1 = cls_q.getPIECE();

            double TotL = (PACK_1 * ALL_Lign_Articles.get(i).getColisage() + PIECE_1) * ALL_Lign_Articles.get(i).getPu();

            if (ALL_Lign_Articles.get(i).getRemise() > 0) {
                TotL -= (ALL_Lign_Articles.get(i).getRemise() * TotL / 100);
            }

            if (ALL_Lign_Articles.get(i).getTva() > 0) {
                TotL += (ALL_Lign_Articles.get(i).getTva() * TotL / 100);
            }


            String Tot = "" + String.format(Locale.ENGLISH,"%.2f", TotL).replace(",", ".");

            String Qte_d = "";

            if (ALL_Lign_Articles.get(i).getColisage() == 1) {
                Qte_d = "" + String.format(Locale.ENGLISH, "%.3f", ALL_Lign_Articles.get(i).getQte()).replace(",", ".");
            } else {
                Qte_d = (int) PACK_1 + "-[" + (int) PIECE_1 + "]";
            }

            ALL_ROW += "<tr><td>";
            ALL_ROW += p.getCode() + "</td>";
            ALL_ROW += "<td>" + p.getDes() + "</td>";
            ALL_ROW += "<td>" + Unicode_Format_Map.get("fr") + Qte_d + "</td>";
            ALL_ROW += "<td>" + Unicode_Format_Map.get("fr") + CAT_U + "</td>";
            ALL_ROW += "<td>" + String.format(Locale.ENGLISH,"%.2f", ALL_Lign_Articles.get(i).getPu()) + "</td>";
            ALL_ROW += "<td>" + String.format(Locale.ENGLISH,"%.2f", ALL_Lign_Articles.get(i).getTva()) + "</td>";
            ALL_ROW += "<td>" + String.format(Locale.ENGLISH,"%.2f", ALL_Lign_Articles.get(i).getRemise()) + "</td>";
            ALL_ROW += "<td>" + Tot + "</td></tr>";


        }
    }

    /**
     * Fills invoice template 12 by plain String.replace on its placeholder names. Each call
     * replaces every occurrence, so a placeholder that is a prefix of another would also alter the
     * longer one. "tb_rows" marks where the rows go. Totals come from the last Calcul_Paiement.
     */
    public void This_Entrer_TO_PDF() {

        String footer = "";
        DB_INVOICE dbi = new DB_INVOICE(add_entrer.this);
        DB db = new DB(add_entrer.this);
        DB_META meta = new DB_META(add_entrer.this);
        cls_info_company cls_company = meta.Get_Info_Company();

        cls_operation cls_operation=db.Get_Operation_Depot(ID_Entrer);

        String Facture_Model = dbi.GET_INVOICE(12);

        try{

            // The template's direction placeholder becomes rtl for Arabic and ltr otherwise.
            if (Lang.equals("ar")) {
                Facture_Model = Facture_Model.replace("XXX_DIR", "rtl");
            } else {
                Facture_Model = Facture_Model.replace("XXX_DIR", "ltr");
            }

            Facture_Model = Facture_Model.replace("header_text1", cls_company.getName());
            Facture_Model = Facture_Model.replace("header_text3", "" + Unicode_Format_Map.get(Lang) + getString(R.string.operation)+" "+getString(R.string.stock_item2));
            Facture_Model = Facture_Model.replace("header_text4", "" + Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + cls_operation.getNBon());
            Facture_Model = Facture_Model.replace("header_text5", "" + Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date_Text());
            Facture_Model = Facture_Model.replace("header_text6", "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : " + cls_company.getMobile1());
            Facture_Model = Facture_Model.replace("header_text7", "" + Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : " + cls_company.getMobile2());

            Facture_Model = Facture_Model.replace("tb_tit1", "" + getString(R.string.info_code));
            Facture_Model = Facture_Model.replace("tb_tit2", "" + getString(R.string.Produit3));
            Facture_Model = Facture_Model.replace("tb_tit3", "" + getString(R.string.tt_qte2));
            Facture_Model = Facture_Model.replace("tb_tit4", "" + getString(R.string.alert_uniter));
            Facture_Model = Facture_Model.replace("tb_tit5", "" + getString(R.string.tt_pu));
            Facture_Model = Facture_Model.replace("tb_tit6", "" + getString(R.string.tva3));
            Facture_Model = Facture_Model.replace("tb_tit7", "" + getString(R.string.remise4));
            Facture_Model = Facture_Model.replace("tb_tit8", "" + getString(R.string.total2));

            // ALL_ROW is reset because Get_ALL_PDF_Row only appends.
            ALL_ROW = "";

            Get_ALL_PDF_Row();

            Facture_Model = Facture_Model.replace("tb_rows", ALL_ROW);
            Facture_Model = Facture_Model.replace("footer_text1", Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "  " + String.format(Locale.ENGLISH,"%.2f", HT) + " " + Get_Devise_Symbol());
            Facture_Model = Facture_Model.replace("footer_text2", Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "  " + String.format(Locale.ENGLISH,"%.2f", Rms) + " " + Get_Devise_Symbol());
            Facture_Model = Facture_Model.replace("footer_text3", Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "  " + String.format(Locale.ENGLISH,"%.2f", TVA) + " " + Get_Devise_Symbol());
            Facture_Model = Facture_Model.replace("footer_text4", Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "  " + String.format(Locale.ENGLISH,"%.2f", TTC) + " " + Get_Devise_Symbol());

            cls_cat_item2 c_ES=db.Get_Motif_ES(cls_operation.getId_motif());

            // A missing reason prints as " / ".
            String Motif=" / ";
            if(c_ES!=null){
                Motif=c_ES.getName();
            }

            Facture_Model = Facture_Model.replace("footer_text5", Unicode_Format_Map.get(Lang) + getString(R.string.motif_entrer) + "  " + Motif);

            String pdf_ds = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par) + " <br> <br> "+ Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4);
            if (cls_company.getAdr_ok() == 1) {
                footer = "" + cls_company.getAdr();
            }

            // The address and the custom footer are joined by two line breaks only when both are
            // enabled.
            if (cls_company.getAdr_ok() == 1 && cls_company.getFooter_ok() == 1) {
                footer += " <br> <br>";
            }

            if (cls_company.getFooter_ok() == 1) {
                footer += cls_company.getFooter();

            }

            Facture_Model = Facture_Model.replace("footer_text8", footer);
            Facture_Model = Facture_Model.replace("footer_text9", pdf_ds);

            // A random UUID gives each export its own file under the app's databases folder. Only
            // the base name and the BL_Entrer type are passed to the viewer.
            String fileName = "BL_entrer_" + UUID.randomUUID().toString();

            String path = "/data/data/" + getPackageName() + "/databases/" + fileName + ".pdf";
            File wallpaperDirectory = new File(path);

            // Generation completes through the listener: success opens the viewer, and failure
            // shows the error as a warning toast.
            PDFUtil.generatePDFFromHTML(getApplicationContext(), wallpaperDirectory, Facture_Model, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    Intent intent = new Intent(add_entrer.this, pdf_viewer2.class);
                    intent.putExtra("name_pdf", fileName);
                    intent.putExtra("type_pdf", "BL_Entrer");
                    startActivity(intent);

                    overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                }

                @Override
                public void onError(Exception e) {
                    FancyToast.makeText(add_entrer.this, "!! "+e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            });

        }
        catch (Exception e){
            FancyToast.makeText(add_entrer.this, "!! "+e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }

    }


    /**
     * Same dd/MM/yyyy formatting as update_date_text, but the result is returned rather than
     * shown, for print and PDF headers. It reads Ye, Mo and Jo, not the field's text.
     */
    public String Get_Date_Text() {

        String myFormat = "dd/MM/yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        EditText date_text = findViewById(R.id.inpute_date);

        Calendar c=Calendar.getInstance();
        c.set(Calendar.YEAR,Ye);
        int m=Mo-1;
        c.set(Calendar.MONTH,m);
        c.set(Calendar.DAY_OF_MONTH,Jo);

        return sdf.format(c.getTime());

    }

    /**
     * Picks the layout from TYPE_PRINT: 1 prints the 80 layout, 2 prints the 56 layout, and any
     * other value prints nothing. The item list is built first, although text mode ignores it and
     * builds its text later in GET_BILL_80 or GET_BILL_56.
     */
    public void Print_This_BL(){

        if(TYPE_PRINT==1){
            ArrayList<cls_obj_print> lst = GET_BILL_80_Array();
            Do_Print_80(lst);
        }
        else  if(TYPE_PRINT==2){
            ArrayList<cls_obj_print> lst = GET_BILL_56_Array();
            Do_Print_56(lst);
        }
    }

    /**
     * Checks the prerequisites in order: the BLUETOOTH permission, an adapter, an enabled adapter,
     * then a saved printer address. A missing permission or a disabled adapter starts a request
     * whose success calls Print_This_BL again. An empty address opens the device chooser for the
     * 80 layout. With an address, MODE_Print 1 sends text and any other value sends the image
     * list.
     */
    public void Do_Print_80(ArrayList<cls_obj_print> lst){

        DB_META Metas=new DB_META(add_entrer.this);

        cls_printer cls_printer=Metas.Get_Conf_Printer();

        try {
            if (ContextCompat.checkSelfPermission(add_entrer.this, Manifest.permission.BLUETOOTH)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request the permission.
                ActivityCompat.requestPermissions(add_entrer.this,
                        new String[]{Manifest.permission.BLUETOOTH},
                        PERMISSION_BLUETOOTH);
            } else {

                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (mBluetoothAdapter != null) {

                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableAdapter, ENABLE_BLUETOOTH);
                    } else {
                        if (!cls_printer.getMac().equals("")) {

                            if(MODE_Print==1){
                                Send_Print_80(mBluetoothAdapter, cls_printer.getMac());
                            }
                            else {
                                Send_Print_Img88(mBluetoothAdapter, cls_printer.getMac(),lst);
                            }

                        } else {

                            Show_Filter_BT(mBluetoothAdapter, 80);
                        }

                    }
                } else {
                    Toast.makeText(add_entrer.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e){
            Toast.makeText(this, "Ert : "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Same steps as Do_Print_80, using the 56 layout and its chooser.
     */
    public void Do_Print_56(ArrayList<cls_obj_print> lst){

        DB_META Metas=new DB_META(add_entrer.this);
        cls_printer cls_printer=Metas.Get_Conf_Printer();

        try {
            if (ContextCompat.checkSelfPermission(add_entrer.this, Manifest.permission.BLUETOOTH)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request the permission.
                ActivityCompat.requestPermissions(add_entrer.this,
                        new String[]{Manifest.permission.BLUETOOTH},
                        PERMISSION_BLUETOOTH);
            } else {

                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (mBluetoothAdapter != null) {

                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableAdapter, ENABLE_BLUETOOTH);
                    } else {
                        if (!cls_printer.getMac().equals("")) {

                            if(MODE_Print==1){
                                Send_Print_56(mBluetoothAdapter, cls_printer.getMac());
                            }
                            else {
                                Send_Print_Img56(mBluetoothAdapter, cls_printer.getMac(),lst);
                            }

                        } else {
                            Show_Filter_BT(mBluetoothAdapter, 56);
                        }


                    }
                } else {
                    Toast.makeText(add_entrer.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }

            }
        }
        catch (Exception e){
            Toast.makeText(this, "Ert : "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }




    }


    /**
     * Prints lst as images on the 80 layout: 203 dpi, 80 mm and 47 characters per line. Position 1
     * items become bitmaps, aligned right for Arabic and left otherwise; position 2 items become
     * centred bitmaps; position 3 items are raw text; other positions are skipped. The work runs
     * on its own thread and reports 1 on success or 2 on any exception.
     */
    public void Send_Print_Img88(BluetoothAdapter mBluetoothAdapter,String Mac_Adr,ArrayList<cls_obj_print> lst){


        final BluetoothDevice BT_DEVICE=mBluetoothAdapter.getRemoteDevice(Mac_Adr);
        final BluetoothConnection printerConnection = new BluetoothConnection(BT_DEVICE);

        Show_Progress(""+getString(R.string.msg_printing));

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                    if (printerConnection != null) {

                        try {

                            EscPosPrinter printer = new EscPosPrinter(printerConnection, 203, 80f, 47);

                            String Factura = "";

                            for (int j = 0; j < lst.size(); j++) {

                                if (lst.get(j).getPosition() == 1) {

                                    if (Lang.equals("ar")) {
                                        Factura += "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(lst.get(j).getContent())) + "</img>\n";

                                    } else {
                                        Factura += "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(lst.get(j).getContent())) + "</img>\n";
                                    }


                                } else if (lst.get(j).getPosition() == 2) {

                                    Factura += "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(lst.get(j).getContent())) + "</img>\n";

                                } else if (lst.get(j).getPosition() == 3) {

                                    if (Lang.equals("ar")) {
                                        Factura += "[R]" + lst.get(j).getContent() + "\n";
                                    } else {
                                        Factura += "[L]" + lst.get(j).getContent() + "\n";
                                    }
                                }

                            }


                            printer.printFormattedText(Factura);

                            // Success is reported as soon as the text is sent, before
                            // disconnecting.
                            handler.sendEmptyMessage(1);

                            printer.disconnectPrinter();

                        } catch (Exception e) {
                            // The failure path closes the connection object directly, since the
                            // printer object may never have been created.
                            printerConnection.disconnect();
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
     * Same as Send_Print_Img88, using 56 mm and 31 characters per line.
     */
    public void Send_Print_Img56(BluetoothAdapter mBluetoothAdapter,String Mac_Adr,ArrayList<cls_obj_print> lst){


        final BluetoothDevice BT_DEVICE=mBluetoothAdapter.getRemoteDevice(Mac_Adr);
        final BluetoothConnection printerConnection = new BluetoothConnection(BT_DEVICE);
        Show_Progress(""+getString(R.string.msg_printing));

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                    if (printerConnection != null) {

                        try {

                              EscPosPrinter printer = new EscPosPrinter(printerConnection, 203, 56f, 31);

                            String Factura = "";

                            for (int j = 0; j < lst.size(); j++) {

                                if (lst.get(j).getPosition() == 1) {

                                    if (Lang.equals("ar")) {
                                        Factura += "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(lst.get(j).getContent())) + "</img>\n";

                                    } else {
                                        Factura += "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(lst.get(j).getContent())) + "</img>\n";
                                    }


                                } else if (lst.get(j).getPosition() == 2) {

                                    Factura += "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(lst.get(j).getContent())) + "</img>\n";

                                } else if (lst.get(j).getPosition() == 3) {

                                    if (Lang.equals("ar")) {
                                        Factura += "[R]" + lst.get(j).getContent() + "\n";
                                    } else {
                                        Factura += "[L]" + lst.get(j).getContent() + "\n";
                                    }
                                }

                            }


                            printer.printFormattedText(Factura);

                            handler.sendEmptyMessage(1);

                            printer.disconnectPrinter();

                        } catch (Exception e) {
                            printerConnection.disconnect();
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
     * Builds the 80 bill as a list of items whose position picks the rendering in
     * Send_Print_Img88: 1 for an aligned image, 2 for a centred image, 3 for plain text. Each row
     * adds a description item and a Coding_Lign2 item. The number comes from the input field,
     * whereas GET_BILL_80 reads it from the stored operation.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array() {

        ArrayList<cls_obj_print> L = new ArrayList<>();
        DB db = new DB(add_entrer.this);
        DB_META Meta=new DB_META(add_entrer.this);
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);

        cls_info_company cls_company=Meta.Get_Info_Company();
        cls_operation cls_operation=db.Get_Operation_Depot(ID_Entrer);

        L.add(new cls_obj_print(3, "\n"));
        L.add(new cls_obj_print(2, "" + cls_company.getName()));
        L.add(new cls_obj_print(3, "===============================================" ));
        L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.stock_item2)));
        L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl) + inpute_nreception.getText().toString().trim()));
        L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.date) + Get_Date_Text() ));
        L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+cls_company.getMobile1() ));
        L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+cls_company.getMobile2() ));
        L.add(new cls_obj_print(3, "-----------------------------------------------"));
        L.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang)+getString(R.string.Produit1)+"     -   "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_qte2)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_pu)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_total)+"   "));
        L.add(new cls_obj_print(3, "-----------------------------------------------"));

        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {


            cls_produit p = db.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());

            L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+(i + 1) + ")" + p.getDes()));

            L.add(new cls_obj_print(2, Coding_Lign2(ALL_Lign_Articles.get(i) )));

            L.add(new cls_obj_print(3, "-----------------------------------------------"));

        }

        // Totals and the reason appear only on confirmed documents, using HT, Rms, TVA and TTC as
        // last computed.
        if (is_confirmer) {
            L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.total_ht) + "   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", HT) + " " + Unicode_Format_Map.get(Lang)+Get_Devise_Symbol() ));
            L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.total_remise) + "   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", Rms) + " " + Unicode_Format_Map.get(Lang)+Get_Devise_Symbol() ));
            L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.total_tva) + "   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", TVA) + " " + Unicode_Format_Map.get(Lang)+Get_Devise_Symbol() ));
            L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc) + "   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", TTC) + " " + Unicode_Format_Map.get(Lang)+Get_Devise_Symbol() ));
            L.add(new cls_obj_print(3, "\n"));

            cls_cat_item2 c_ES=db.Get_Motif_ES(cls_operation.getId_motif());

            String Motif=" / ";
            if(c_ES!=null){
                Motif=c_ES.getName();
            }

            L.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.motif_entrer)+"   "+Unicode_Format_Map.get(Lang)+Motif));

        }


        L.add(new cls_obj_print(3, "-----------------------------------------------"));

        if (cls_company.getAdr_ok() == 1) {
            L.add(new cls_obj_print(2, cls_company.getAdr()));
        }

        if (cls_company.getFooter_ok() == 1) {
            L.add(new cls_obj_print(2, cls_company.getFooter()));
        }

        // A closing rule is added when either the address or the footer was printed.
        if (cls_company.getAdr_ok() == 1 || cls_company.getFooter_ok() == 1) {
            L.add(new cls_obj_print(3, "-----------------------------------------------"));
        }

        String pdf_ds = Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);

        L.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        L.add(new cls_obj_print(2,  pdf_ds ));
        L.add(new cls_obj_print(3, "-----------------------------------------------"));

        return L;
    }


    /**
     * Same structure as GET_BILL_80_Array, with rules and header spacing sized for the 56 layout.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array() {

        ArrayList<cls_obj_print> L = new ArrayList<>();
        DB db = new DB(add_entrer.this);
        DB_META Meta=new DB_META(add_entrer.this);
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);

        cls_info_company cls_company=Meta.Get_Info_Company();
        cls_operation cls_operation=db.Get_Operation_Depot(ID_Entrer);

        L.add(new cls_obj_print(3, "\n"));
        L.add(new cls_obj_print(2, "" + cls_company.getName()));
        L.add(new cls_obj_print(3, "===============================" ));
        L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.stock_item2)));
        L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl) + inpute_nreception.getText().toString().trim()));
        L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.date) + Get_Date_Text() ));
        L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+Unicode_Format_Map.get(Lang)+cls_company.getMobile1() ));
        L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+Unicode_Format_Map.get(Lang)+cls_company.getMobile2() ));
        L.add(new cls_obj_print(3, "-------------------------------"));
        L.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang)+getString(R.string.Produit1)+"  -  "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_qte2)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_pu)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_total)+"  "));
        L.add(new cls_obj_print(3, "-------------------------------"));

        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {


            cls_produit p = db.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());

            L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+(i + 1) + ")" + p.getDes()));

            L.add(new cls_obj_print(2, Coding_Lign2(ALL_Lign_Articles.get(i) )));

            L.add(new cls_obj_print(3, "-------------------------------"));

        }

        if (is_confirmer) {
            L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.total_ht) + "   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", HT) + " " + Unicode_Format_Map.get(Lang)+Get_Devise_Symbol() ));
            L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.total_remise) + "   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", Rms) + " " + Unicode_Format_Map.get(Lang)+Get_Devise_Symbol() ));
            L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.total_tva) + "   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", TVA) + " " + Unicode_Format_Map.get(Lang)+Get_Devise_Symbol() ));
            L.add(new cls_obj_print(1, Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc) + "   "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f", TTC) + " " + Unicode_Format_Map.get(Lang)+Get_Devise_Symbol() ));
            L.add(new cls_obj_print(3, "\n"));

            cls_cat_item2 c_ES=db.Get_Motif_ES(cls_operation.getId_motif());

            String Motif=" / ";
            if(c_ES!=null){
                Motif=c_ES.getName();
            }

            L.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.motif_entrer)+"   "+Unicode_Format_Map.get(Lang)+Motif));

        }


        L.add(new cls_obj_print(3, "-------------------------------"));

        if (cls_company.getAdr_ok() == 1) {
            L.add(new cls_obj_print(2, cls_company.getAdr()));
        }

        if (cls_company.getFooter_ok() == 1) {
            L.add(new cls_obj_print(2, cls_company.getFooter()));
        }

        if (cls_company.getAdr_ok() == 1 || cls_company.getFooter_ok() == 1) {
            L.add(new cls_obj_print(3, "-------------------------------"));
        }

        String pdf_ds = Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);

        L.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        L.add(new cls_obj_print(2,  pdf_ds ));
        L.add(new cls_obj_print(3, "-------------------------------"));

        return L;

    }

    /**
     * Formats one line as quantity * unit price = total, with the discount then the tax applied to
     * the total. Example with colisage 12: 2.5 at 1.5 with remise 10 and tva 20 gives 2[6] * 1.50
     * = 48.60. With colisage 1, the same values give 2.500 * 1.50 = 4.05. The local PACK1 and
     * PIECE1 shadow the fields, so print threads calling this do not touch the shared decoding
     * fields.
     */
    public String Coding_Lign2(cls_mouvement ligne) {

        double Qte1 = ligne.getQte(), Pu1 = ligne.getPu();

        int PACK1 = (int) Qte1;
        double PIECE1 = 0.0;

        double RS1 = (Qte1 - PACK1) * (ligne.getColisage());

        if (ligne.getColisage() == 1) {
            try {

                // A parse failure is ignored and leaves PIECE1 at 0.0, so the fractional part
                // drops out of the total.
                PIECE1 = Double.parseDouble(String.format(Locale.ENGLISH, "%." + 3 + "f", RS1).replace(",", "."));

            } catch (Exception ignored) {

            }
        } else {
            PIECE1 = (int) Math.round(RS1);
        }

        if (PIECE1 == (ligne.getColisage())) {
            PACK1 += 1;
            PIECE1 = 0.0;
        }


        double Tot = 0.0, LU = PACK1 * (ligne.getColisage()) + PIECE1;
        Tot = LU * Pu1;

        if (ligne.getRemise() > 0.0) {
            Tot -= (ligne.getRemise() * Tot / 100);
        }

        if (ligne.getTva() > 0.0) {
            Tot += (ligne.getTva() * Tot / 100);
        }


        String R = "";
        if (ligne.getColisage() == 1) {
            R = "" + String.format(Locale.ENGLISH, "%.3f", ligne.getQte()).replace(",", ".");
        } else {

            if (PACK1 == 0.0 && PIECE1 == 0.0) {
                R = "0[0]";
            } else {
                R = (int) PACK1 + "[" + (int) PIECE1 + "]";
            }

        }

        R += " * " + String.format(Locale.ENGLISH,"%.2f", ligne.getPu()).replace(",", ".") + " = " + String.format(Locale.ENGLISH, "%.2f", Tot).replace(",", ".");

        return R;

    }

    /**
     * Shows a non-cancellable progress dialog and keeps it in alert_dialog for the handler to
     * close. A second call before dismissal replaces the reference, so dismissProgressDialog
     * closes only the newest dialog.
     */
    public void Show_Progress(String Txt) {
        AlertDialog.Builder builder
                = new AlertDialog.Builder(add_entrer.this);
        builder.setCancelable(false);

        LayoutInflater inflater
                = LayoutInflater.from(add_entrer.this);
        final View dialogLayout
                = inflater
                .inflate(
                        R.layout.layout_loading_dialog,
                        null);
        TextView txt = dialogLayout.findViewById(R.id.txt);
        txt.setText(Txt);
        builder.setView(dialogLayout);
        alert_dialog = builder.create();

        alert_dialog.show();

    }

    private void dismissProgressDialog() {
        if (alert_dialog != null) {
            alert_dialog.dismiss();
        }
    }

    /**
     * Text-mode print on the 80 layout: windows-1252 with ESC/POS charset id 11, 203 dpi, 80 mm
     * and 47 characters. GET_BILL_80 is built on the worker thread and reads the totals and
     * is_confirmer at that moment. It reports 1, 2 or 3 through handler.
     */
    public void Send_Print_80(BluetoothAdapter mBluetoothAdapter, String Mac_Adr) {

        final BluetoothDevice BT_DEVICE = mBluetoothAdapter.getRemoteDevice(Mac_Adr);
        final BluetoothConnection printerConnection = new BluetoothConnection(BT_DEVICE);

        Show_Progress(""+getString(R.string.msg_printing));

        Thread thread_img = new Thread(new Runnable() {
            @Override
            public void run() {

                if (printerConnection != null) {
                    try {

                        EscPosPrinter printer = new EscPosPrinter(printerConnection, 203, 80f, 47, new EscPosCharsetEncoding("windows-1252", 11));
                        printer.printFormattedText(GET_BILL_80());

                        handler.sendEmptyMessage(1);

                        printer.disconnectPrinter();

                    } catch (Exception e) {
                        printerConnection.disconnect();
                        handler.sendEmptyMessage(2);
                    }

                } else {
                    handler.sendEmptyMessage(3);
                }

            }
        });
        thread_img.start();


    }


    /**
     * Same as Send_Print_80, using ISO-8859-1, 56 mm and 31 characters.
     */
    public void Send_Print_56(BluetoothAdapter mBluetoothAdapter, String Mac_Adr) {

        final BluetoothDevice BT_DEVICE = mBluetoothAdapter.getRemoteDevice(Mac_Adr);
        final BluetoothConnection printerConnection = new BluetoothConnection(BT_DEVICE);

        Show_Progress(""+getString(R.string.msg_printing));

        Thread thread_img = new Thread(new Runnable() {
            @Override
            public void run() {

                if (printerConnection != null) {
                    try {

                        EscPosPrinter printer = new EscPosPrinter(printerConnection, 203,56f, 31, new EscPosCharsetEncoding("ISO-8859-1", 11));
                        printer.printFormattedText(GET_BILL_56());

                        handler.sendEmptyMessage(1);

                        printer.disconnectPrinter();

                    } catch (Exception e) {
                        printerConnection.disconnect();
                        handler.sendEmptyMessage(2);
                    }

                } else {
                    handler.sendEmptyMessage(3);
                }

            }
        });
        thread_img.start();

    }


    /**
     * Wraps four fields into columns of 18, 7, 6 and 10 characters and adds one [L] line to
     * Content_BILL per wrapped row, joined by two, one and two spaces. A short last chunk is
     * padded with ALL_VIDS.get(width - length), which holds one character more than that
     * difference, so a 9-character description becomes 9 + 10 = 19 characters. Columns that run
     * out early use ALL_VIDS.get(width) on the remaining rows.
     */
    public void Get_Text_Align_To_Print_80(String Product, String Qte, String PU, String Total) {


        ArrayList<String> Product_Line = new ArrayList<>();
        ArrayList<String> Qte_Line = new ArrayList<>();
        ArrayList<String> PU_Line = new ArrayList<>();
        ArrayList<String> Total_Line = new ArrayList<>();

        int Start = 0, Last = 18;

        // Example: a 40-character description gives chunks 0 to 18 and 18 to 36, then its last 4
        // characters padded with 15 fill characters, so three rows. An empty field gives no
        // chunks.
        while (Start < Product.length()) {

            if (Last <= Product.length()) {
                Product_Line.add(Product.substring(Start, Last));
            } else {

                int offset = (Last - Product.length());
                Product_Line.add(Product.substring(Start, Product.length()) + ALL_VIDS.get(offset));
            }

            Start += 18;
            Last += 18;

        }

        Start = 0;
        Last = 7;
        while (Start < Qte.length()) {

            if (Last <= Qte.length()) {
                Qte_Line.add(Qte.substring(Start, Last));
            } else {

                int offset = (Last - Qte.length());
                Qte_Line.add(Qte.substring(Start, Qte.length()) + ALL_VIDS.get(offset));
            }

            Start += 7;
            Last += 7;

        }

        Start = 0;
        Last = 6;
        while (Start < PU.length()) {

            if (Last <= PU.length()) {
                PU_Line.add(PU.substring(Start, Last));
            } else {

                int offset = (Last - PU.length());
                PU_Line.add(PU.substring(Start, PU.length()) + ALL_VIDS.get(offset));
            }

            Start += 6;
            Last += 6;

        }

        Start = 0;
        Last = 10;
        while (Start < Total.length()) {

            if (Last <= Total.length()) {
                Total_Line.add(Total.substring(Start, Last));
            } else {

                int offset = (Last - Total.length());
                Total_Line.add(Total.substring(Start, Total.length()) + ALL_VIDS.get(offset));
            }

            Start += 10;
            Last += 10;

        }

        // MBox is the chunk count of the tallest column; shorter columns are filled on the rows
        // past their end.
        int MBox=Product_Line.size();

        if(PU_Line.size()>MBox) MBox=PU_Line.size();
        if(Qte_Line.size()>MBox) MBox=Qte_Line.size();
        if(Total_Line.size()>MBox) MBox=Total_Line.size();

        for (int i = 0; i < MBox; i++) {

            String p_l=ALL_VIDS.get(18),q_l=ALL_VIDS.get(7),p_pl=ALL_VIDS.get(6),t_l=ALL_VIDS.get(10);

            if(i<Product_Line.size()){
                p_l=Product_Line.get(i);
            }

            if(i<Qte_Line.size()){
                q_l=Qte_Line.get(i);
            }

            if(i<PU_Line.size()){
                p_pl=PU_Line.get(i);
            }

            if(i<Total_Line.size()){
                t_l=Total_Line.get(i);
            }

            // A row is added only if at least one column has non-blank text after trimming.
            if(!p_l.trim().equals("")||!q_l.trim().equals("")||!p_pl.trim().equals("")||!t_l.trim().equals("")){

                String Ligne=p_l+"  "+q_l+" "+p_pl+"  "+t_l;
                Content_BILL+="\n[L]"+Ligne;
            }


        }


    }


    /**
     * Same wrapping as the 80 version, with widths 12, 5, 4 and 7 joined by single spaces.
     */
    public void Get_Text_Align_To_Print_56(String Product, String Qte, String PU, String Total) {


        ArrayList<String> Product_Line = new ArrayList<>();
        ArrayList<String> Qte_Line = new ArrayList<>();
        ArrayList<String> PU_Line = new ArrayList<>();
        ArrayList<String> Total_Line = new ArrayList<>();

        int Start = 0, Last = 12;

        while (Start < Product.length()) {

            if (Last <= Product.length()) {
                Product_Line.add(Product.substring(Start, Last));
            } else {

                int offset = (Last - Product.length());
                Product_Line.add(Product.substring(Start, Product.length()) + ALL_VIDS.get(offset));
            }

            Start += 12;
            Last += 12;

        }

        Start = 0;
        Last = 5;
        while (Start < Qte.length()) {

            if (Last <= Qte.length()) {
                Qte_Line.add(Qte.substring(Start, Last));
            } else {

                int offset = (Last - Qte.length());
                Qte_Line.add(Qte.substring(Start, Qte.length()) + ALL_VIDS.get(offset));
            }

            Start += 5;
            Last += 5;

        }

        Start = 0;
        Last = 4;
        while (Start < PU.length()) {

            if (Last <= PU.length()) {
                PU_Line.add(PU.substring(Start, Last));
            } else {

                int offset = (Last - PU.length());
                PU_Line.add(PU.substring(Start, PU.length()) + ALL_VIDS.get(offset));
            }

            Start += 4;
            Last += 4;

        }

        Start = 0;
        Last = 7;
        while (Start < Total.length()) {

            if (Last <= Total.length()) {
                Total_Line.add(Total.substring(Start, Last));
            } else {

                int offset = (Last - Total.length());
                Total_Line.add(Total.substring(Start, Total.length()) + ALL_VIDS.get(offset));
            }

            Start += 7;
            Last += 7;

        }

        int MBox=Product_Line.size();

        if(PU_Line.size()>MBox) MBox=PU_Line.size();
        if(Qte_Line.size()>MBox) MBox=Qte_Line.size();
        if(Total_Line.size()>MBox) MBox=Total_Line.size();

        for (int i = 0; i < MBox; i++) {

            String p_l=ALL_VIDS.get(12),q_l=ALL_VIDS.get(5),p_pl=ALL_VIDS.get(4),t_l=ALL_VIDS.get(7);

            if(i<Product_Line.size()){
                p_l=Product_Line.get(i);
            }

            if(i<Qte_Line.size()){
                q_l=Qte_Line.get(i);
            }

            if(i<PU_Line.size()){
                p_pl=PU_Line.get(i);
            }

            if(i<Total_Line.size()){
                t_l=Total_Line.get(i);
            }

            if(!p_l.trim().equals("")||!q_l.trim().equals("")||!p_pl.trim().equals("")||!t_l.trim().equals("")){

                String Ligne=p_l+" "+q_l+" "+p_pl+" "+t_l;

                Content_BILL+="\n[L]"+Ligne;
            }


        }

    }

    /**
     * Opens a chooser of paired devices; picking one prints with that device's address in the
     * given layout, 80 or 56. If no device is found, or the permission request is still pending,
     * no adapter is set and only Cancel remains.
     */
    public void Show_Filter_BT(BluetoothAdapter mBluetoothAdapter,int Print_Size) {

        LayoutInflater factory = LayoutInflater.from(add_entrer.this);
        final View Alertpregnelist = factory.inflate(R.layout.alert_choix_bt, null);
        final View view2 = factory.inflate(R.layout.view_tit, null);

        ALL_DEVICE = new ArrayList<>();
        Get_All_Device(mBluetoothAdapter);

        TextView textView = view2.findViewById(R.id.txt_tit);
        ImageView icon = view2.findViewById(R.id.icon_tit);
        ListView select_person = Alertpregnelist.findViewById(R.id.list_person);
        icon.setBackground(getDrawable(R.drawable.ic_printer3));

        textView.setText(getString(R.string.select_printer2));
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(add_entrer.this);
        alertDialog2.setView(
                Alertpregnelist);
        alertDialog2.setCustomTitle(view2);

        if (ALL_DEVICE.size() > 0) {
            Listresource_BT dataAdapter = new Listresource_BT(add_entrer.this, ALL_DEVICE,mBluetoothAdapter,Print_Size);
            select_person.setAdapter(dataAdapter);
        }

        alertDialog2.setNegativeButton(getString(R.string.annuler),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        dialog_select_printer = alertDialog2.create();

        dialog_select_printer.show();

    }

    /**
     * From Android 12, without BLUETOOTH_CONNECT this requests it and leaves ALL_DEVICE empty for this call.
     */
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter) {
        try {

            ALL_DEVICE = new ArrayList<>();
            BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 33);
            } else {
                // Each paired device becomes a cls_printer holding its name and address. With none
                // paired, a warning is shown and the list stays empty.
                Set<BluetoothDevice> devices = mBTAdapter.getBondedDevices();
                if (devices.size() > 0) {
                    for (BluetoothDevice btd : devices) {

                        cls_printer cls = new cls_printer(btd.getName(), btd.getAddress(), 1);

                        ALL_DEVICE.add(cls);
                    }
                } else {
                    FancyToast.makeText(add_entrer.this, getString(R.string.null_device), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }

            }


        } catch (Exception e) {
            FancyToast.makeText(add_entrer.this, "" + e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }

    }

    /**
     * Adapter for the chooser list. Each row shows a device name and address, and a click closes
     * the chooser and sends the bill to that address in the layout and mode currently in force. In
     * image mode the item list is rebuilt at click time.
     */
    class Listresource_BT extends BaseAdapter {
        Context contx;
        ArrayList<cls_printer> lstp;

        BluetoothAdapter This_mBluetoothAdapter;
        int Print_Size=1;

        public Listresource_BT(Context contx, ArrayList<cls_printer> lstp,BluetoothAdapter mBluetoothAdapter,int Print_size) {
            this.contx = contx;
            this.lstp = lstp;
            this.This_mBluetoothAdapter=mBluetoothAdapter;
            this.Print_Size=Print_size;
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call; the recycled view is not reused.
            View v = getLayoutInflater().inflate(R.layout.item_printer2, viewGroup, false);

            TextView txt_name = v.findViewById(R.id.txt_name);
            TextView txt_mac = v.findViewById(R.id.txt_mac);


            final cls_printer pr = lstp.get(i);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                   if(dialog_select_printer!=null){

                       dialog_select_printer.dismiss();

                       if(Print_Size==80){
                           if(MODE_Print==1){
                               Send_Print_80(This_mBluetoothAdapter, pr.getMac());
                           }
                           else {
                               Send_Print_Img88(This_mBluetoothAdapter, pr.getMac(), GET_BILL_80_Array());
                           }
                       }
                       else if(Print_Size==56){

                           if(MODE_Print==1){
                               Send_Print_56(This_mBluetoothAdapter, pr.getMac());
                           }
                           else {
                               Send_Print_Img56(This_mBluetoothAdapter, pr.getMac(), GET_BILL_56_Array());
                           }

                       }


                   }

                }
            });

            txt_name.setText(pr.getName());
            txt_mac.setText(pr.getMac());

            return v;
        }



    }


    /**
     * Builds ESC/POS formatted text for the 80 layout: the [C] and [L] prefixes set the alignment
     * of each line, and the company name uses a tall font tag. The number is read from the stored
     * operation, so a saved record is required. Totals and the reason are added only when
     * confirmed, and the text ends with two line feeds.
     */
    public String GET_BILL_80() {

        DB db = new DB(add_entrer.this);
        DB_META Meta=new DB_META(add_entrer.this);
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        cls_info_company cls_company=Meta.Get_Info_Company();
        cls_operation cls_operation=db.Get_Operation_Depot(ID_Entrer);

        String Bloc = "";
        Bloc += "[C] <font size='tall'>" + cls_company.getName() + "</font> " + "\n";
        Bloc += "[C]===============================================\n";
        Bloc += "[L]"+getString(R.string.operation)+getString(R.string.stock_item2)+" \n";
        Bloc += "[L]"+getString(R.string.txt_nbl) + cls_operation.getNBon() + " \n";
        Bloc += "[L]"+getString(R.string.date) + Get_Date_Text() + " \n";
        Bloc += "[L]"+getString(R.string.info_phone1)+" : " + cls_company.getMobile1() + "  \n";
        Bloc += "[L]"+getString(R.string.info_phone2)+" : " + cls_company.getMobile2() + "  \n";

        Bloc += "[L]-----------------------------------------------\n";

        Bloc += "[C]"+getString(R.string.stock_item1)+"         "+getString(R.string.tt_qte2)+"    "+getString(R.string.tt_pu)+"    "+getString(R.string.tt_total)+"  ";
        Bloc += "\n";
        Bloc += "[L]-----------------------------------------------\n";

        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {

            cls_produit p = db.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());

            Bloc += "[L]" + (i + 1) + ")" + p.getDes() + "\n";

            Bloc += "[C]" + Coding_Lign2(ALL_Lign_Articles.get(i)) + "\n";
            Bloc += "[L]-----------------------------------------------\n";

        }

        Bloc += "\n";

        if (is_confirmer) {
            Bloc += "[L]" + getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH,"%.2f", HT) + " " + Get_Devise_Symbol() + "\n";
            Bloc += "[L]" + getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH,"%.2f", Rms) + " " + Get_Devise_Symbol() + "\n";
            Bloc += "[L]" + getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH,"%.2f", TVA) + " " + Get_Devise_Symbol() + "\n";
            Bloc += "[L]" + getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH,"%.2f", TTC) + " " + Get_Devise_Symbol() + "\n";

            Bloc += "\n";

            cls_cat_item2 c_ES=db.Get_Motif_ES(cls_operation.getId_motif());

            String Motif=" / ";
            if(c_ES!=null){
                Motif=c_ES.getName();
            }

            Bloc+="[L]"+getString(R.string.motif_entrer)+"  "+Motif+"\n";

        }


        Bloc += "[L]-----------------------------------------------\n";


        if (cls_company.getAdr_ok() == 1) {

            Bloc += "[C]" + cls_company.getAdr() + "\n";

        }

        if (cls_company.getFooter_ok() == 1) {
            Bloc += "[C]" + cls_company.getFooter() + "\n";
        }

        if (cls_company.getAdr_ok() == 1 || cls_company.getFooter_ok() == 1) {
            Bloc += "[L]-----------------------------------------------\n";
        }

        Bloc += "[C]" + getString(R.string.devoloper_par) + "\n";
        Bloc += "[C]" + getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4) + "\n";
        Bloc += "[L]-----------------------------------------------\n";

        return Bloc + "\n\n";
    }


    /**
     * 56-layout counterpart of GET_BILL_80, with shorter rules and tighter header spacing; the
     * returned text ends with two line feeds and a space.
     */
    public String GET_BILL_56() {

        DB db = new DB(add_entrer.this);
        DB_META Meta=new DB_META(add_entrer.this);
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        cls_info_company cls_company=Meta.Get_Info_Company();
        cls_operation cls_operation=db.Get_Operation_Depot(ID_Entrer);

        String Bloc = "";
        Bloc += "[C] <font size='tall'>" + cls_company.getName() + "</font> " + "\n";
        Bloc += "[C]===============================\n";
        Bloc += "[L]"+getString(R.string.operation)+getString(R.string.stock_item2)+" \n";
        Bloc += "[L]"+getString(R.string.txt_nbl) + cls_operation.getNBon() + " \n";
        Bloc += "[L]"+getString(R.string.date) + Get_Date_Text() + " \n";
        Bloc += "[L]"+getString(R.string.info_phone1)+" : " + cls_company.getMobile1() + "  \n";
        Bloc += "[L]"+getString(R.string.info_phone2)+" : " + cls_company.getMobile2() + "  \n";

        Bloc += "[L]-------------------------------\n";

        Bloc += "[C]"+getString(R.string.stock_item1)+"    "+getString(R.string.tt_qte2)+"  "+getString(R.string.tt_pu)+"  "+getString(R.string.tt_total)+"  ";
        Bloc += "\n";
        Bloc += "[L]-------------------------------\n";

        for (int i = 0; i < ALL_Lign_Articles.size(); i++) {

            cls_produit p = db.Get_Produit(ALL_Lign_Articles.get(i).getId_produit());

            Bloc += "[L]" + (i + 1) + ")" + p.getDes() + "\n";

            Bloc += "[C]" + Coding_Lign2(ALL_Lign_Articles.get(i)) + "\n";
            Bloc += "[L]-------------------------------\n";

        }

        Bloc += "\n";

        if (is_confirmer) {
            Bloc += "[L]" + getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH,"%.2f", HT) + " " + Get_Devise_Symbol() + "\n";
            Bloc += "[L]" + getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH,"%.2f", Rms) + " " + Get_Devise_Symbol() + "\n";
            Bloc += "[L]" + getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH,"%.2f", TVA) + " " + Get_Devise_Symbol() + "\n";
            Bloc += "[L]" + getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH,"%.2f", TTC) + " " + Get_Devise_Symbol() + "\n";

            Bloc += "\n";

            cls_cat_item2 c_ES=db.Get_Motif_ES(cls_operation.getId_motif());

            String Motif=" / ";
            if(c_ES!=null){
                Motif=c_ES.getName();
            }

            Bloc+="[L]"+getString(R.string.motif_entrer)+"  "+Motif+"\n";

        }


        Bloc += "[L]-------------------------------\n";


        if (cls_company.getAdr_ok() == 1) {

            Bloc += "[C]" + cls_company.getAdr() + "\n";

        }

        if (cls_company.getFooter_ok() == 1) {
            Bloc += "[C]" + cls_company.getFooter() + "\n";
        }

        if (cls_company.getAdr_ok() == 1 || cls_company.getFooter_ok() == 1) {
            Bloc += "[L]-------------------------------\n";
        }

        Bloc += "[C]" + getString(R.string.devoloper_par) + "\n";
        Bloc += "[C]" + getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4) + "\n";
        Bloc += "[L]-------------------------------\n";

        return Bloc + "\n\n ";
    }

    /**
     * For each line of this document, if Get_All_Mouvement_IN_By_Produit_Order_Descending returns
     * nothing for that product and this id, the product's PMP is reset to its purchase price. The
     * full rebuild from id 0 then runs once per line, so a document with no lines triggers no
     * rebuild.
     */
    public void Recalcule_PMP_Operation_Reovrir(){

      DB db=new DB(add_entrer.this);

        ArrayList<cls_mouvement> ALL = db.Get_All_Mouvement_By_Operation(ID_Entrer);

        for (int x=0;x<ALL.size();x++){

           ArrayList<cls_mouvement> ALL_IN = db.Get_All_Mouvement_IN_By_Produit_Order_Descending(ALL.get(x).getId_produit(),ID_Entrer);

            if(ALL_IN.size()==0){

                cls_produit p= db.Get_Produit(ALL.get(x).getId_produit());

                db.Update_PMP_Produit(ALL.get(x).getId_produit(),p.getPrix_achat());

            }

            Recalcule_ALL_PMP_From(0);
        }

    }


    /**
     * Replays PMP over the operations returned for id_bl, in the order returned. Types 1 and 5
     * fold each line into the product PMP through Set_New_PMP at the effective price. Type 2 lines
     * get their own PMP set to the product's current PMP, or to the purchase price if that is 0.
     * Each step writes the product PMP, so later operations see values left by earlier ones, and
     * the list order matters.
     */
    public void Recalcule_ALL_PMP_From( int id_bl){

        DB db=new DB(add_entrer.this);
        ArrayList<cls_mouvement> all_mmv=new ArrayList<>();
        ArrayList<cls_operation> all_operation=db.Get_All_Operation_Equal_After_this(id_bl);

        for (int i=0;i<  all_operation.size();i++){

            if(all_operation.get(i).getType_operation()==1||all_operation.get(i).getType_operation()==5){

                all_mmv=db.Get_All_Mouvement_By_Operation(all_operation.get(i).getId());

                int Type_Rms=db.Get_Operation_Depot_Type_Remise(all_operation.get(i).getId());
                double Total_HT=db.Get_Total_Operation_HT(all_operation.get(i).getId());

                for (int j=0;j<all_mmv.size();j++){

                    double pu=all_mmv.get(j).getPu();

                    // Effective price: the line discount is a percentage of pu; the global
                    // discount is a share of the document total when the discount type is 2, and a
                    // percentage otherwise. Example: pu 10 with remise 10 gives 9. A global 5 on a
                    // total of 100 with type 2 takes 5/100 of 9, giving 8.55, the same result as a
                    // 5 percent global discount.
                    if(all_mmv.get(j).getRemise()>0.0){

                        pu-=all_mmv.get(j).getRemise() *pu/100;

                    }

                    if(all_operation.get(i).getGlobal_remise()>0.0){

                        if(Type_Rms==2){
                            pu-=all_operation.get(i).getGlobal_remise()/Total_HT*pu;
                        }
                        else{
                            pu-=all_operation.get(i).getGlobal_remise()*pu/100;
                        }
                    }

                    Set_New_PMP(all_mmv.get(j).getId_produit(),all_mmv.get(j).getId_operation(),all_mmv.get(j).getQte(),pu,all_mmv.get(j).getColisage());



                }


            }
            else if(all_operation.get(i).getType_operation()==2){

                all_mmv=db.Get_All_Mouvement_By_Operation(all_operation.get(i).getId());

                for (int j=0;j<all_mmv.size();j++){

                    cls_produit p= db.Get_Produit(all_mmv.get(j).getId_produit());

                    if(p.getPrix_mp()!=0.0){
                        db.Update_PMP_Mouvement(all_mmv.get(j).getId(),p.getPrix_mp());
                    }
                    else{
                        db.Update_PMP_Mouvement(all_mmv.get(j).getId(),p.getPrix_achat());
                    }

                }


            }

        }

    }


    /**
     * Same replay as Recalcule_ALL_PMP_From, starting from ID_Entrer; Add_This_Entrer calls it
     * after saving with op 2.
     */
    public void Recalcule_ALL_PMP(){

        DB db=new DB(add_entrer.this);
        ArrayList<cls_mouvement> all_mmv=new ArrayList<>();
        ArrayList<cls_operation> all_operation=db.Get_All_Operation_Equal_After_this(ID_Entrer);

        for (int i=0;i<  all_operation.size();i++){

            if(all_operation.get(i).getType_operation()==1||all_operation.get(i).getType_operation()==5){

                all_mmv=db.Get_All_Mouvement_By_Operation(all_operation.get(i).getId());

                int Type_Rms=db.Get_Operation_Depot_Type_Remise(all_operation.get(i).getId());
                double Total_HT=db.Get_Total_Operation_HT(all_operation.get(i).getId());

                for (int j=0;j<all_mmv.size();j++){

                    double pu=all_mmv.get(j).getPu();

                    if(all_mmv.get(j).getRemise()>0.0){

                        pu-=all_mmv.get(j).getRemise() *pu/100;

                    }

                    if(all_operation.get(i).getGlobal_remise()>0.0){

                        if(Type_Rms==2){
                            pu-=all_operation.get(i).getGlobal_remise()/Total_HT*pu;
                        }
                        else{
                            pu-=all_operation.get(i).getGlobal_remise()*pu/100;
                        }
                    }

                    Set_New_PMP(all_mmv.get(j).getId_produit(),all_mmv.get(j).getId_operation(),all_mmv.get(j).getQte(),pu,all_mmv.get(j).getColisage());



                }


            }
            else if(all_operation.get(i).getType_operation()==2){

                all_mmv=db.Get_All_Mouvement_By_Operation(all_operation.get(i).getId());

                for (int j=0;j<all_mmv.size();j++){

                    cls_produit p= db.Get_Produit(all_mmv.get(j).getId_produit());

                    if(p.getPrix_mp()!=0.0){
                        db.Update_PMP_Mouvement(all_mmv.get(j).getId(),p.getPrix_mp());
                    }
                    else{
                        db.Update_PMP_Mouvement(all_mmv.get(j).getId(),p.getPrix_achat());
                    }

                }


            }

        }

    }







}
