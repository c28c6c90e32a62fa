/*
 * Edits one supplier document of operation type 3, made of a supplier, product lines, a global
 * discount and a date. It saves the document, confirms it with a payment, reopens it, prints it on
 * a Bluetooth ESC/POS printer or exports it as a PDF. onCreate wires the controls, then
 * Ini_All_Data_Sp either loads the operation named by the "ID" extra or prepares a new number.
 * onActivityResult brings back lines from add_produit_list and the supplier from choose_fourn.
 * Each line or discount change goes through Calcul_Paiement, which rewrites the shared totals HT,
 * Rms, TVA and TTC that the confirm dialog, the bills and the PDF read, while is_confirmer blocks
 * edits once the loaded document has status 2.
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
import android.view.MotionEvent;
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
 * All handlers share the fields below instead of passing values around. Calcul_Paiement must run
 * after any change to ALL_Lign_Achat or the discount field, or the totals read later by the
 * confirm dialog, the bills and the PDF are stale.
 */
public class add_retour_achat extends Activity {

    /**
     * df formats with English symbols, so callers can parse its output in every app language.
     */
    private static final DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));

    /**
     * Id of the operation on screen. It is 0 for a new document until Add_This_Retour or
     * Save_This_Retour inserts it, after which it holds NEXT_ID_R_ACHAT. Several DB calls use it
     * as a key.
     */
    int ID_Achat=0;
    ArrayList<cls_fourn> ALL_forn;
    /**
     * Lines held in memory. A line whose id is 0 exists only here and is inserted on save, while a
     * nonzero id is updated. Ini_All_Data_Sp replaces the whole list when it loads.
     */
    private ArrayList<cls_mouvement> ALL_Lign_Achat;
    /**
     * HTML table rows appended by Get_ALL_PDF_Row. This_R_Achat_TO_PDF resets the string first,
     * otherwise rows from an earlier export would repeat.
     */
    String ALL_ROW="";
    /**
     * Only Calcul_Paiement writes HT, TTC, Rms and TVA; everything else reads them. Zeroo stays 0
     * and supplies the 0.00 written into an empty discount field.
     */
    double HT=0 , TTC=0 , Rms=0 , TVA=0 ,Zeroo=0;
    /**
     * Ye, Mo and Jo form the document date with Mo running 1 to 12. ThisMonth and ThisYear hold
     * the current month (also 1 to 12) and year, and are used only for numbering.
     */
    int Ye=0 , Mo=0 , Jo=0 ,ThisMonth , ThisYear;
    /**
     * 1 sends plain formatted text to the printer. 2 sends image lines, and it also makes
     * Ini_Vide_Array pad with '_' instead of spaces.
     */
    int MODE_Print  =1;
    ArrayList<String> BILL_Array;
    /**
     * Accumulates the column-aligned line text built by Get_Text_Align_To_Print_80 and _56.
     * Show_All_Lign_Retour_Achat empties it before each redraw.
     */
    String Content_BILL="";
    String Lang="fr";
    /**
     * Read from the printer settings in Ini_All_Data_Sp. Value 1 selects the 80 mm layouts, 2 the
     * 56 mm ones, and Print_This_BL prints nothing for other values.
     */
    int TYPE_PRINT =2;
    /**
     * Tells Calcul_Paiement how to read the global discount field: 2 means an amount in currency,
     * and any other value means a percentage. The switch sets 1 when checked and 2 when unchecked.
     */
    int TYPE_REMISE =1;
    Calendar myCalendar;
    /**
     * False until update_date_text first runs. After that show_datepicker opens on Ye, Mo and Jo
     * instead of today.
     */
    boolean date_chooser=false;
    /**
     * True only when the loaded operation has status 2. Every editing handler checks it and shows
     * a warning instead of changing anything.
     */
    boolean is_confirmer=false;
    int LAUNCH_ADD_ACTIVITY=1;
    int FOURNI_ACTIVITY=3;
    /**
     * Next id for the order_operation table, computed once at load for a new document. Both save
     * methods take it as the new operation id.
     */
    int NEXT_ID_R_ACHAT=0;
    /**
     * Counter for the document number of this type, month and year. Coding_N_DOC formats it and
     * Insert_Numeration records it on first save.
     */
    int NEXT_Numeration=0;
    int TYPE_OPERATION=3;
    /**
     * Payment type written with the confirmation payment. Show_Conf_BLF keeps it paired with
     * Id_Mode: 5 goes with mode 1 and 3 goes with mode 2.
     */
    int TYPE_PAIEMENT=5;
    ArrayList<cls_cat_item2> ALL_Mode_Paiement;
    int Id_Mode=0;
    int Id_Caise=1;
    /**
     * Selected supplier id, where 0 means none. Printing and saving refuse to go on while it is 0.
     */
    int ID_FORN=0;
    ArrayList<cls_printer> ALL_DEVICE=new ArrayList<cls_printer>();
    /**
     * Padding strings where index i holds i+1 copies of the padding character, for example index 3
     * holds four characters. Entries run from index 0 to 19.
     */
    ArrayList<String> ALL_VIDS=new ArrayList<>();
    /**
     * Direction prefixes keyed by Lang. "fr" maps to U+202A, the left-to-right embedding mark, and
     * "ar" maps to U+202B, the right-to-left embedding mark. They are prepended to printed and PDF
     * text so mixed scripts keep their order.
     */
    HashMap<String, String> Unicode_Format_Map=new HashMap<>();

    /**
     * Progress dialog created by Show_Progress. The print threads close it through the handler
     * when they finish.
     */
    AlertDialog alert_dialog= null;
    /**
     * Printer chooser opened by Show_Filter_BT. An adapter row dismisses it before printing.
     */
    AlertDialog  dialog_select_printer=null;

    /**
     * Request codes for the Bluetooth enable intent and the permission request. A successful
     * result for either one retries Print_This_BL.
     */
    private int ENABLE_BLUETOOTH =4;
    private int PERMISSION_BLUETOOTH =5;

    /**
     * Set when the user changes something. onBackPressed asks for confirmation before leaving
     * while it is true.
     */
    boolean Is_Change=false;
    /**
     * Becomes true once the user focuses the number or discount field. The text watcher in
     * Ini_Change_Values only marks Is_Change after that.
     */
    boolean  Is_User_Click=false;
    /**
     * Outputs of EnCoding_Qte (PACK, PIECE) and EnCoding_Qte2 (PACK1, PIECE1). The split lets the
     * line display keep both results for the same line without one overwriting the other.
     */
    double  PACK=0 , PIECE=0 , PACK1=0 , PIECE1=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_retour_achat);

        // Without extras ID_Achat stays 0, and Ini_All_Data_Sp then prepares a new document.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ID_Achat = extras.getInt("ID");
        }

        ImageView PRECC = findViewById(R.id.prec);
        ImageView ok_op = findViewById(R.id.ok_op);
        ImageView add_article = findViewById(R.id.add_article);
        ImageView up1 = findViewById(R.id.up1);
        ImageView up2 = findViewById(R.id.up2);
        ImageView up3 = findViewById(R.id.up3);

        ImageView print = findViewById(R.id.print);
        ImageView pdf = findViewById(R.id.to_pdf);

        LinearLayout PRT1 = findViewById(R.id.head1);
        LinearLayout PRT2 = findViewById(R.id.head2);
        LinearLayout PRT3 = findViewById(R.id.head3);

        EditText inpute_date=findViewById(R.id.inpute_date);
        AutoCompleteTextView FOURN =findViewById(R.id.actv);
        EditText TXT_Global_Remise=findViewById(R.id.get_remise);
        SwitchCompat Switch_Remise= findViewById(R.id.switch_remise);

        // The switch is ignored on a confirmed document. Otherwise checked sets percentage mode 1,
        // unchecked sets amount mode 2, and the totals are recomputed in either case.
        Switch_Remise.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Drawable thumb = getBaseContext().getResources().getDrawable(R.drawable.icon_percent2);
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


        // Printing needs a supplier because every bill builder reads the supplier's name from
        // Get_Fourn(ID_FORN).
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ID_FORN>0){
                    Print_This_BL();
                }
                else  {
                    FancyToast.makeText(add_retour_achat.this,getString(R.string.achat_alert2),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            }
        });


        // Only a confirmed document can be exported. The PDF reads the stored operation and its
        // payment from the database.
        pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_confirmer){
                    This_R_Achat_TO_PDF();
                }else{
                    FancyToast.makeText(add_retour_achat.this,getString(R.string.conf_doc),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }

            }
        });


        // Each edit recomputes the totals. When the field is emptied it is refilled with 0.00,
        // which fires this watcher again with non-empty text and so recomputes with a zero
        // discount.
        TXT_Global_Remise.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!TXT_Global_Remise.getText().toString().trim().equals("")){

                    Calcul_Paiement();
                }else{
                    TXT_Global_Remise.setText(""+String.format(Locale.ENGLISH, "%.2f",Zeroo).replace(",","."));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        // On a document still open for editing, a tap opens choose_fourn. Its result comes back
        // under FOURNI_ACTIVITY and goes through Ini_Forn.
        FOURN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!is_confirmer) {
                    Intent intent = new Intent(add_retour_achat.this, choose_fourn.class);
                    startActivityForResult(intent, FOURNI_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }else{
                    FancyToast.makeText(add_retour_achat.this,getString(R.string.vente_code6),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            }
        });


        // Each section can be toggled from its arrow or from its header; both call the same
        // Click_prt method.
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

        PRT1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt1();
            }
        });

        PRT2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt2();
            }
        });

        PRT3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Click_prt3();
            }
        });

        PRECC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        // The popup items are told apart by comparing their titles with the op1, op2 and op3
        // strings, so those strings must match the menu's item titles.
        ok_op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    PopupMenu popup = new PopupMenu(add_retour_achat.this, ok_op);
                    popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Saves the document as status 1 with no payment. Add_This_Retour then
                            // relaunches the screen.
                            if (item.getTitle().equals(getString(R.string.op1))) {
                                if (!is_confirmer) {
                                    Add_This_Retour(1,0,0);
                                } else {
                                    FancyToast.makeText(add_retour_achat.this, getString(R.string.r_achat_code3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }

                            }
                            // Validates, then stores the document as status 1 without relaunching,
                            // so ID_Achat and the line ids are set. Next it checks stock against
                            // that saved operation, and only then opens the payment dialog that
                            // confirms with status 2.
                            if (item.getTitle().equals(getString(R.string.op2))) {
                                if (!is_confirmer) {

                                   if (Check_Save_Retour()){
                                       Save_This_Retour(1,0);
                                       if (ALL_Qte_OK(2)){
                                           Show_Conf_BLF();
                                       }
                                   }

                                } else {
                                    FancyToast.makeText(add_retour_achat.this, getString(R.string.r_achat_code3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }

                            }
                            // Reopening a confirmed document calls the reopen update, deletes the
                            // document's payment, and relaunches with the same id so
                            // Ini_All_Data_Sp rebuilds the state from the database.
                            if (item.getTitle().equals(getString(R.string.op3))) {
                                if (is_confirmer) {
                                    if (ID_Achat > 0) {
                                        DB db = new DB(add_retour_achat.this);
                                        db.Update_Operation_Depot_Reouvrir(ID_Achat);
                                        db.Delete_Paiement_Operation(ID_Achat);
                                        Intent intent = new Intent(add_retour_achat.this, add_retour_achat.class);
                                        intent.putExtra("ID", ID_Achat);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                    }
                                } else {
                                    FancyToast.makeText(add_retour_achat.this, getString(R.string.r_achat_code5), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }

                            }
                            return true;
                        }
                    });
                    popup.show();
                }catch (Exception e){
                    // The suffix after the message tells which handler raised the error; other
                    // handlers use " - 1 !", " - 3 !" and " - 4 !".
                    FancyToast.makeText(add_retour_achat.this,e.getMessage()+" - 0 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                 }
            }
        });


        add_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // enr -1 tells add_produit_list this is a new line; every other extra starts at
                // zero. The result arrives under LAUNCH_ADD_ACTIVITY and is appended.
                if (!is_confirmer){
                    Intent intent = new Intent(add_retour_achat.this , add_produit_list.class);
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
                    FancyToast.makeText(add_retour_achat.this,getString(R.string.r_achat_code4),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }

            }
        });


        inpute_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker();
            }
        });




        // Order matters. Ini_Mode_Printer must run before Ini_All_Data_Sp, whose Ini_Vide_Array
        // reads MODE_Print to choose the padding character. Lang and the direction map must exist
        // before any printing.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Mode_Printer();
        Ini_All_Data_Sp();



    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before any resource is resolved, so
        // getString returns the language chosen in the app.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

    }





    public void Ini_Unicode_Format() {
        // Only the "fr" and "ar" keys exist, so every Unicode_Format_Map.get(Lang) relies on Lang
        // being one of them.
        Unicode_Format_Map = new HashMap<String, String>();
        Unicode_Format_Map.put("fr", "\u202A");
        Unicode_Format_Map.put("ar", "\u202B");
    }




    public void Ini_Lang() {
        ImageView pr =findViewById(R.id.prec);
        DB_META db_meta =new DB_META(getApplicationContext());
        Lang=db_meta.Get_Lang();
        // For Arabic the back arrow is turned 180 degrees to point the right way in a
        // right-to-left layout.
        if (Lang.equals("ar")){
            pr.setRotation(180);
        }
    }


    /**
     * Ini_All_Data_Sp calls this last, after it has filled the fields, so the text it sets during
     * loading does not mark the document as changed.
     */
    public void Ini_Change_Values() {
        EditText inpute_nreception =findViewById(R.id.inpute_nreception);
        EditText get_remise=findViewById(R.id.get_remise);

        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Is_User_Click=true;
                }
            }
        };

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Is_User_Click=true;
                return false;
            }
        };

        TextWatcher texteditlistenr = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text change counts only after the user has focused one of the two fields.
                if (Is_User_Click){
                    Is_Change=true;
                }
            }
        };



        AdapterView.OnItemSelectedListener p_modeselectedListenr = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Is_User_Click){
                    Is_Change=true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };


        inpute_nreception.setOnFocusChangeListener(focusListener);
        get_remise.setOnFocusChangeListener(focusListener);

        inpute_nreception.addTextChangedListener(texteditlistenr);
        get_remise.addTextChangedListener(texteditlistenr);

    }



    public void Clear_Focus_From_Auto_Complet() {
        AutoCompleteTextView actv = findViewById(R.id.actv);
        actv.clearFocus();
    }


    /**
     * Clears focus from the discount and supplier fields. The view argument is not read.
     */
    public void ClearFocus(View v) {
        AutoCompleteTextView FOURN =findViewById(R.id.actv);
        EditText TXT_Global_Remise=findViewById(R.id.get_remise);

        TXT_Global_Remise.clearFocus();
        FOURN.clearFocus();
    }


    public void Set_Drawable_Auto_Complet(boolean visible) {
        AutoCompleteTextView actv = findViewById(R.id.actv);
        Drawable i_drop_down = actv.getContext().getResources().getDrawable(R.drawable.ic_drop_down);
        Drawable i_color = actv.getContext().getResources().getDrawable(R.drawable.ic_check2);
        // The check icon means a known supplier is selected; the drop-down arrow means none is.
        if (visible) {
            actv.setCompoundDrawablesWithIntrinsicBounds(null, null, i_color, null);
        } else {
            actv.setCompoundDrawablesWithIntrinsicBounds(null, null, i_drop_down, null);
        }
    }


    public void Click_prt1() {
        LinearLayout PRT1 = findViewById(R.id.prt1);
        ImageView up1 = findViewById(R.id.up1);

        // Toggles the first section and swaps its arrow between down (hidden) and up (shown).
        if (PRT1.getVisibility() == View.VISIBLE) {
            PRT1.setVisibility(View.GONE);
            up1.setBackgroundResource(R.drawable.ic_down);
        } else {
            PRT1.setVisibility(View.VISIBLE);
            up1.setBackgroundResource(R.drawable.ic_up);
        }
    }

    public void Click_prt2() {
        LinearLayout PRT2 = findViewById(R.id.prt2);
        ImageView up2 = findViewById(R.id.up2);

        if (PRT2.getVisibility() == View.VISIBLE) {
            PRT2.setVisibility(View.GONE);
            up2.setBackgroundResource(R.drawable.ic_down);
        } else {
            PRT2.setVisibility(View.VISIBLE);
            up2.setBackgroundResource(R.drawable.ic_up);
        }
    }

    public void Click_prt3() {
        LinearLayout PRT3 = findViewById(R.id.prt3);
        ImageView up3 = findViewById(R.id.up3);

        if (PRT3.getVisibility() == View.VISIBLE) {
            PRT3.setVisibility(View.GONE);
            up3.setBackgroundResource(R.drawable.ic_down);
        } else {
            PRT3.setVisibility(View.VISIBLE);
            up3.setBackgroundResource(R.drawable.ic_up);
        }
    }

    /**
     * Opens the lines section without toggling, so a line added or edited is visible when the
     * editor closes.
     */
    public void Show_Prt2() {
        LinearLayout prt2 = findViewById(R.id.prt2);
        ImageView up2 = findViewById(R.id.up2);
        prt2.setVisibility(View.VISIBLE);
        up2.setBackgroundResource(R.drawable.ic_up);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LAUNCH_ADD_ACTIVITY) {
            if (resultCode == RESULT_OK) {

                // enr is the list index that was edited, or -1 for a new line. The other extras
                // carry the line as add_produit_list returned it, with qte expressed in packs.
                int enr = data.getIntExtra("enr",-1);
                int id =data.getIntExtra("id",0);
                int id_lign =data.getIntExtra("id_lign",0);
                double qte =data.getDoubleExtra("qte",0);
                double pu =data.getDoubleExtra("pu",0);
                int colis =data.getIntExtra("colis",0);
                double rms =data.getDoubleExtra("rms",0);
                double tva =data.getDoubleExtra("tva",0);
                int is_update =data.getIntExtra("is_update",0);
                int j =data.getIntExtra("j",0);
                int m =data.getIntExtra("m",0);
                int y=data.getIntExtra("y",0);

                // The line is tied to ID_Achat, which is still 0 for an unsaved document. The save
                // methods set the real operation id before inserting.
                cls_mouvement mouvement=new cls_mouvement(id_lign,ID_Achat,id,1,y,m,j,qte,pu,0, rms,tva,colis);

                // An existing index is replaced in place, and it marks a change only when the
                // editor reports is_update as nonzero. A new line is appended and always marks a
                // change.
                if (enr >-1) {
                    ALL_Lign_Achat.set(enr,mouvement);
                    if (is_update!=0){
                        Is_Change=true;
                    }

                } else {
                    ALL_Lign_Achat.add(mouvement);
                    Is_Change=true;
                 }

                try {
                  // The rows are redrawn before the totals are recomputed. Both read
                  // ALL_Lign_Achat, which is complete at this point.
                  Show_All_Lign_Retour_Achat();
                    Show_Prt2();
                }catch (Exception e){
                    FancyToast.makeText(add_retour_achat.this,e.getMessage()+" - 3 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                }

                Calcul_Paiement();




            }else{
                // Even when the editor is cancelled the lines section is opened.
                Show_Prt2();
            }

        }


        if (requestCode == FOURNI_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                 // Ini_Forn updates ID_FORN only when the id resolves to a supplier.
                 int fourn_selected=data.getIntExtra("fourn_selected",0);
                 int is_update=data.getIntExtra("is_update",0);
                 if (is_update!=0){
                     Is_Change=true;
                 }
                 Ini_Forn(fourn_selected);

            }
        }

        // After Bluetooth is switched on or the permission is granted, the print is retried from
        // the start. Permission results arrive in onRequestPermissionsResult.
        if (requestCode ==PERMISSION_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                Print_This_BL();
            }
        }

        if (requestCode ==ENABLE_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                Print_This_BL();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single permission that Do_Print_80
        // and Do_Print_56 request.
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }



    /**
     * Confirmation dialog for the payment method. The two check boxes act as a pair, since
     * checking one unchecks the other, and each choice also sets TYPE_PAIEMENT and Id_Mode.
     */
    public void  Show_Conf_BLF(){
        LayoutInflater li = LayoutInflater.from(add_retour_achat.this);
        View promptsView = li.inflate(R.layout.alert_conf_retour, null);
        View prompttitle = li.inflate(R.layout.view_tit, null);

        TextView txt_tt= prompttitle.findViewById(R.id.txt_tit);
        ImageView icon= prompttitle.findViewById(R.id.icon_tit);
        EditText montant =promptsView.findViewById(R.id.inpute_payer);

        final CheckBox methode1= promptsView.findViewById(R.id.methode1);
        final CheckBox methode2= promptsView.findViewById(R.id.methode2);

        txt_tt.setText(getString(R.string.paiement2));
        icon.setBackground(getDrawable(R.drawable.ic_money2));


        // Preselects from the current TYPE_PAIEMENT: 5 checks the first box with Id_Mode 1, and 3
        // checks the second with Id_Mode 2.
        if (TYPE_PAIEMENT==5){
            methode1.setChecked(true);
            methode2.setChecked(false);
            Id_Mode=1;
        }else if(TYPE_PAIEMENT==3){
            methode1.setChecked(false);
            methode2.setChecked(true);
            Id_Mode=2;
        }

        methode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methode1.setChecked(true);
                methode2.setChecked(false);
                TYPE_PAIEMENT=5;
                Id_Mode=1;
            }
        });

        methode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methode1.setChecked(false);
                methode2.setChecked(true);
                TYPE_PAIEMENT=3;
                Id_Mode=2;
            }
        });

        // Shows TTC with two decimals. The OK button passes TTC itself to Add_This_Retour, not the
        // text of this field.
        montant.setText("" + String.format(Locale.ENGLISH, "%.2f",TTC).replace(",", "."));




        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(add_retour_achat.this);
        builder.setView(promptsView);
        builder.setIcon(R.drawable.ic_money2);

        builder.setCustomTitle(prompttitle);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Status 2 marks the document confirmed. Add_This_Retour records a payment
                    // only when the amount is above zero, then relaunches the screen.
                    Add_This_Retour(2,Id_Mode,TTC);

                }catch (Exception ex){
                    FancyToast.makeText(add_retour_achat.this,ex.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        android.app.AlertDialog al = builder.create();
        al.show();

    }


    /**
     * Loads or prepares the whole screen state. It runs once from onCreate and again each time the
     * screen is relaunched with an id.
     */
    public void Ini_All_Data_Sp(){

        DB db =new DB(add_retour_achat.this);
        DB_META dbmeta =new DB_META(add_retour_achat.this);

        // The padding table and the line list are rebuilt and the supplier reset first, so no
        // state survives from an earlier load.
        Ini_Vide_Array();
        ALL_Lign_Achat=new ArrayList<cls_mouvement>();
        ID_FORN=0;


        Calendar c = Calendar.getInstance();

        EditText inpute_nreception =findViewById(R.id.inpute_nreception);
        EditText get_remise=findViewById(R.id.get_remise);
        SwitchCompat formmode =findViewById(R.id.switch_remise);
        TextView txt_statut =findViewById(R.id.txt_statut);
        TextView txt_mode =findViewById(R.id.mode);

        LinearLayout foo= findViewById(R.id.footer_paiement);
        Calendar cal = Calendar.getInstance();
        ThisYear = cal.get(Calendar.YEAR);
        ThisMonth = cal.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1 to 12 months used in
        // numbering.
        ThisMonth = ThisMonth+1;
        if (ID_Achat>0){
            cls_operation op =db.Get_Operation_Depot(ID_Achat);

            // Status 1 leaves the header editable and hides the payment footer. Status 2 locks the
            // header, sets is_confirmer and shows the stored payment's method by type: 5 gives the
            // first label, 3 the second, and no payment leaves the label empty.
            if (op!=null && op.getStatus()==1){
                txt_statut.setText(getString(R.string.bl_1));
                txt_statut.setBackground(getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);
                is_confirmer=false;
                foo.setVisibility(View.GONE);
            }else if (op!=null && op.getStatus()==2){
                txt_statut.setText(getString(R.string.bl_2));
                txt_statut.setBackground(getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);
                is_confirmer=true;
                foo.setVisibility(View.VISIBLE);
                cls_paiement new_paiement=db.Get_Paiement_By_Operation(ID_Achat);
                if (new_paiement !=null){
                    if (new_paiement.getType_paiement()==5){
                        txt_mode.setText(""+getString(R.string.methode_retour1));

                    }else if(new_paiement.getType_paiement()==3) {
                        txt_mode.setText(""+getString(R.string.methode_retour2));

                    }
                }else{
                    txt_mode.setText("");

                }
             }


            // The discount type comes from its own query. Setting the switch can fire its
            // listener, which also recomputes while the document is still editable.
            if (op!=null){
                ID_FORN=op.getId_person();
                Id_Mode=op.getMode_paiement();
                TYPE_REMISE=db.Get_Operation_Depot_Type_Remise(ID_Achat);
                ALL_Lign_Achat = db.Get_All_Mouvement_By_Operation(op.getId());
                if (TYPE_REMISE==1){
                    formmode.setChecked(true);
                    Calcul_Paiement();
                }else if (TYPE_REMISE==2){
                    formmode.setChecked(false);
                    Calcul_Paiement();
                }

                inpute_nreception.setText(""+op.getNBon());
                // Setting this text fires the discount watcher, which recomputes with the stored
                // discount. The totals computed just above still used the field's earlier text.
                get_remise.setText(""+String.format(Locale.ENGLISH, "%.2f", op.getGlobal_remise()).replace(",", "."));
                Ye=op.getY();
                Mo=op.getM();
                Jo=op.getJ();

            }

        }
        else{
            txt_statut.setText(getString(R.string.bl_1));
            txt_statut.setBackground(getDrawable(R.drawable.bac5));
            Set_UI_Enable(true);
            foo.setVisibility(View.GONE);
            NEXT_ID_R_ACHAT=db.Get_Next_Id("order_operation")+1;
            NEXT_Numeration=db.Get_Next_Numeration(TYPE_OPERATION,ThisMonth,ThisYear);
            // Example: label P, counter 5 in March gives P05/03/ followed by the year.
            inpute_nreception.setText(""+Coding_N_DOC(db.Get_Operation_Type(TYPE_OPERATION).getLabel()));
            get_remise.setText(""+String.format(Locale.ENGLISH, "%.2f",Zeroo).replace(",","."));
            Ye=c.get(Calendar.YEAR);
            Mo=c.get(Calendar.MONTH)+1;
            Jo=c.get(Calendar.DAY_OF_MONTH);
        }

        ALL_forn=db.Get_All_Fourn_Actif();

        // Get print format
        TYPE_PRINT=dbmeta.Get_Conf_Printer().getFormt();

        // These steps need the loaded lines, supplier and date. The totals are recomputed once
        // more so they reflect the discount text set above. The change watchers are attached last.
        Show_All_Lign_Retour_Achat();
        Ini_Forn(ID_FORN);
        Calcul_Paiement();
        update_date_text();
        Ini_Change_Values();

    }

    /**
     * Example: with MODE_Print 2, index 0 holds "_" and index 4 holds "_____". The column layout
     * methods use these strings as padding.
     */
    public void Ini_Vide_Array() {
        ALL_VIDS = new ArrayList<String>();
        String CaractereVide = "";
        if (MODE_Print == 2) {
            CaractereVide = "_";
        } else {
            CaractereVide = " ";
        }

        ALL_VIDS = new ArrayList<String>();
        for (int v = 2; v < 22; v++) {
            String vd = "";
            for (int l = 0; l < v - 1; l++) {
                vd = vd + CaractereVide;
            }
            ALL_VIDS.add(vd);
        }
    }

    public void Ini_Mode_Printer() {
        DB_META db_meta=new DB_META(add_retour_achat.this);
        String MODE_P=db_meta.Get_Mode_Printer();
        // Any other setting leaves MODE_Print at its current value, 1 unless changed.
        if (MODE_P.equals("mode1")){
            MODE_Print=1;
        }else if (MODE_P.equals("mode2")){
            MODE_Print=2;
        }
    }

    /**
     * Builds the document number: prefix, counter padded with 0 below 10, then /month/year.
     * Example: prefix P, counter 5, month 3 gives P05/03/ followed by the year.
     */
    public String Coding_N_DOC(String PRF) {
        // A counter of 10 or more is used as is, so 123 gives P123 followed by the month and year.
        String N_DOC = "";
        if (NEXT_Numeration < 10) {
            N_DOC = PRF + "0" + NEXT_Numeration;
        } else {
            N_DOC = PRF + NEXT_Numeration;
        }

        String Y;
        if (ThisMonth < 10) {
            Y = "/0" + ThisMonth;
        } else {
            Y = "/" + ThisMonth;
        }

        N_DOC = N_DOC + Y + "/" + ThisYear;
        return N_DOC;
    }

    public void show_datepicker() {
        myCalendar = Calendar.getInstance();
        // After the first update_date_text, the picker opens on the document date. Mo is turned
        // back into Calendar's 0-based month first.
        if (date_chooser) {
            int mos = Mo - 1;
            myCalendar.set(Calendar.YEAR, Ye);
            myCalendar.set(Calendar.MONTH, mos);
            myCalendar.set(Calendar.DAY_OF_MONTH, Jo);
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // DatePicker also gives a 0-based month, so 1 is added to keep Mo in the 1 to 12
                // range.
                Ye = year;
                Mo = monthOfYear + 1;
                Jo = dayOfMonth;
                Is_Change=true;
                update_date_text();
            }
        };
        new DatePickerDialog(add_retour_achat.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    private void update_date_text() {
        String myFormat = "dd/MM/yyyy";
        // Locale.US keeps the digits and separators fixed whatever the app language. Example: Jo
        // 5, Mo 3 shows 05/03/ followed by the four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText inpute_date=findViewById(R.id.inpute_date);
        Calendar calddb = Calendar.getInstance();
        int mos = Mo - 1;
        calddb.set(Calendar.YEAR, Ye);
        calddb.set(Calendar.MONTH, mos);
        calddb.set(Calendar.DAY_OF_MONTH, Jo);
        String date_part1=sdf.format(calddb.getTime());
        inpute_date.setText(date_part1);
        date_chooser=true;
    }


    /**
     * Resolves a supplier id into the field's text and icon. An id with no supplier only clears
     * the text and icon, and ID_FORN keeps the value it had.
     */
    public void Ini_Forn(int fourn_selected) {

        try {
            DB db = new DB(add_retour_achat.this);
            cls_fourn fourn = db.Get_Fourn(fourn_selected);
            AutoCompleteTextView FOURN = findViewById(R.id.actv);

            if (fourn != null) {
                ID_FORN = fourn_selected;
                FOURN.setText(fourn.getRs());
                Set_Drawable_Auto_Complet(true);
             }else {
                FOURN.setText("");
                Set_Drawable_Auto_Complet(false);
            }
            Clear_Focus_From_Auto_Complet();
        }catch(Exception e){
            FancyToast.makeText(add_retour_achat.this,e.getMessage()+" - 4 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }
    }



    /**
     * Checks stock only when the stock setting is "mode1" and mode is 2; every other combination
     * returns true. Each line is checked in order, and the first product short of stock is named
     * in a message and stops the check with false.
     */
    public boolean ALL_Qte_OK(int mode) {
        DB_META db_meta = new DB_META(this);
        String stock_ok = db_meta.Get_Stock_Negative();
        if (stock_ok.equals("mode1")) {
            if (mode==1) {
                return true;
            }else if (mode==2){
                DB db = new DB(add_retour_achat.this);
                for (int a = 0; a < ALL_Lign_Achat.size(); a++) {
                    boolean is_ok= Qte_Is_OK(ALL_Lign_Achat.get(a).getId_produit(),ALL_Lign_Achat.get(a).getColisage(),ALL_Lign_Achat.get(a).getId_operation());
                    if (!is_ok){
                        FancyToast.makeText(add_retour_achat.this, getString(R.string.stock_empty) + " : " +db.Get_Produit(ALL_Lign_Achat.get(a).getId_produit()).getDes(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                        return false;
                     }
                }
                return true;
            }else{
                return true;
            }
        }else if (stock_ok.equals("mode2")){
            return true;
        }
        return true;
    }


    /**
     * Passes when the positive quantity of the product covers its negative quantity plus its
     * quantity in this operation. Example: 50 positive, 30 negative and 15 here gives 50 >= 45,
     * true; with 25 here 50 < 55, false. col is not read, and a database error returns false.
     */
    public boolean Qte_Is_OK(int ID_Produit , int col , int id_operation){

        double qte_out=0;
        double qte_in_out=0;
        double qte_s=0;
        DB db = null;
        try {
            db = new DB(add_retour_achat.this);
            qte_s=db.Get_Qte_Produit_positive(ID_Produit);
            qte_out=db.Get_Qte_Produit_negative(ID_Produit);
            qte_in_out=db.Get_All_Qte_Mouvement_By_Produit_in_Courant_Operation(ID_Produit,id_operation);
          } catch (Exception e) {
            FancyToast.makeText(add_retour_achat.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            return false;
        }

        if (qte_s>=(qte_out+qte_in_out)){
            return true;
        } else {
            return  false;
        }
    }


    /**
     * Fills the supplier field's suggestions with every active supplier's name. Picking a
     * suggestion or leaving the field resolves the typed text through SETE_FORN_INFO.
     */
    public void Set_Auto_Complete() {
        String[] fourn_array = new String[ALL_forn.size()];
        for (int yu = 0; yu < ALL_forn.size(); yu++) {
            fourn_array[yu] = ALL_forn.get(yu).getRs();
        }
        final AutoCompleteTextView editText = findViewById(R.id.actv);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_list_item, R.id.text_view_list_item, fourn_array);
        editText.setAdapter(adapter);
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedfromlist = parent.getItemAtPosition(position).toString();
                SETE_FORN_INFO(selectedfromlist);

            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View oi, boolean focused) {
                editText.showDropDown();
                if (!focused) {
                    hideKeyboard(oi);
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

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Matches the exact name against ALL_forn. The loop does not stop, so with duplicate names the
     * last one wins. With no match ID_FORN is reset to 0 before Ini_Forn clears the field.
     */
    public void SETE_FORN_INFO(String selectedfromlist) {
        int item_position_selected = -1;
        for (int xc = 0; xc < ALL_forn.size(); xc++) {
            if (ALL_forn.get(xc).getRs().equals(selectedfromlist)) {
                item_position_selected = xc;
            }
        }

        if (item_position_selected != -1) {
            ID_FORN = ALL_forn.get(item_position_selected).getId();
             Ini_Forn(ID_FORN);
         } else {
            ID_FORN=0;
            Ini_Forn(ID_FORN);
         }

    }




    /**
     * Fills the payment-mode spinner inside promptsView and preselects id_mode, or index 0 when
     * that mode does not exist. Choosing mode 1 locks the amount at "00", mode 2 locks it at TTC,
     * and any other mode leaves it editable.
     */
    public void Ini_Sp_Mode_Paiement(int  id_mode,View promptsView) {

        try {
            final Spinner list_cat = promptsView.findViewById(R.id.mode_paiement);
            final EditText mont=promptsView.findViewById(R.id.inpute_montant);
            final DB db_item = new DB(add_retour_achat.this);
            List<String> cats_name2 = new ArrayList<String>();
            ALL_Mode_Paiement = new ArrayList<cls_cat_item2>();
            ALL_Mode_Paiement=db_item.Get_All_Mode_Paiement();
            int item_position_selected = 0;
            cls_cat_item2 mode = db_item.Get_Mode_Paiement(id_mode);
            for (int yu = 0; yu < ALL_Mode_Paiement.size(); yu++) {
                cats_name2.add("" + ALL_Mode_Paiement.get(yu).getName());
                if (mode !=null){
                    if (ALL_Mode_Paiement.get(yu).getId()==mode.getId()){
                        item_position_selected=yu;
                    }
                }else {
                    item_position_selected=0;
                }
            }

            ArrayAdapter<String> dataAdapte_cat = new ArrayAdapter<String>(this, R.layout.list_item2, cats_name2);
            dataAdapte_cat.setDropDownViewResource(R.layout.list_item_down);
            list_cat.setAdapter(dataAdapte_cat);
            list_cat.setSelection(item_position_selected);
            list_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Id_Mode = ALL_Mode_Paiement.get(list_cat.getSelectedItemPosition()).getId();

                    if (Id_Mode==1 || Id_Mode==2) {
                        mont.setEnabled(false);
                        mont.setClickable(false);
                        if (Id_Mode==1){
                            mont.setText("00");
                        }
                        else if (Id_Mode==2) {
                            mont.setText("" + TTC);
                        }
                    }else{
                        mont.setEnabled(true);
                        mont.setClickable(true);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }catch (Exception e){
            FancyToast.makeText(add_retour_achat.this,e.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
        }
    }



    /**
     * Plain sum of a list. An empty list gives 0.
     */
    public double Get_Total_List(ArrayList<Double> list){
        double result=0;
        for (int i=0;i<list.size();i++) {
            result = result + list.get(i);
        }
        return  result;
    }

    /**
     * Sums each base plus its tax, where M_HT and M_TVA are parallel lists with rates in percent.
     * Example: bases 100 and 50 at 19 and 0 give 119 + 50 = 169.
     */
    public double Get_Total_List(ArrayList<Double> M_HT,ArrayList<Double> M_TVA){
        double result=0;
        for (int i=0;i<M_HT.size();i++) {
            double vtva=(M_HT.get(i) * M_TVA.get(i))/100;
            result = result + (M_HT.get(i)+vtva);
        }
        return  result;
    }

    /**
     * Sums the tax alone from the same parallel lists. Example: 100 at 19 and 50 at 0 give 19.
     */
    public double Get_Total_TVA(ArrayList<Double> M_HT,ArrayList<Double> M_TVA){
        double result=0;
        for (int i=0;i<M_HT.size();i++) {
            result = result + (M_HT.get(i) * M_TVA.get(i))/100;
        }
        return  result;
    }



    /**
     * Recomputes all four totals from ALL_Lign_Achat and the discount field, then shows them with
     * the currency symbol. It runs after every line, discount or mode change.
     */
    public void Calcul_Paiement() {

        HT = 0;
        TTC = 0;
        Rms=0;
        TVA = 0;

        ArrayList<Double> M_BASIC=new ArrayList<Double>();
        ArrayList<Double> M_TVA=new ArrayList<Double>();

        EditText pht = findViewById(R.id.inpute_ht);
        EditText pttc = findViewById(R.id.inpute_ttc);
        EditText ptva = findViewById(R.id.inpute_tva);
        EditText p_remise = findViewById(R.id.inpute_remise);


        EditText get_remise = findViewById(R.id.get_remise);


        // Text that does not parse as a number counts as no discount.
        double GRMS = 0;
        try {
            GRMS = Double.parseDouble(get_remise.getText().toString().trim());
        }catch (Exception ex){

        }

        // The quantity is split into packs and pieces, then turned back into units. Example: qte
        // 2.5 with colisage 12 gives PACK1 2 and PIECE1 6, so 30 units; at pu 1.50 the base is 45,
        // and a 10% line discount brings it to 40.5 while adding 4.5 to Rms.
        for (int b = 0; b < ALL_Lign_Achat.size(); b++) {
             EnCoding_Qte2(ALL_Lign_Achat.get(b).getQte() ,  ALL_Lign_Achat.get(b).getColisage());
            double val_ht_line = (PACK1 * ALL_Lign_Achat.get(b).getColisage()+PIECE1) * ALL_Lign_Achat.get(b).getPu();


            if (ALL_Lign_Achat.get(b).getRemise() > 0) {
                double rms_line = (val_ht_line * ALL_Lign_Achat.get(b).getRemise())/100;
                val_ht_line=val_ht_line-rms_line;
                Rms=Rms+rms_line;
            }

            // Index b in M_BASIC and M_TVA refers to the same line; the total helpers depend on
            // that pairing.
            M_TVA.add(b,ALL_Lign_Achat.get(b).getTva());
            M_BASIC.add(b,val_ht_line);

        }

        // add global discount
        if (TYPE_REMISE!=2) {
            // Percentage mode lowers each base by GRMS percent. Example: bases 100 and 50 at 10%
            // become 90 and 45 and add 15 to Rms. With rates 19 and 0, TTC is 107.1 + 45 = 152.1.
            if (GRMS > 0) {
                for (int z = 0; z < M_BASIC.size(); z++) {
                    double pm = M_BASIC.get(z) * GRMS;
                    pm = (pm) / 100;
                    Rms = Rms + pm;
                    M_BASIC.set(z, (M_BASIC.get(z) - pm));
                }
            }
            HT = Get_Total_List(M_BASIC);
            TTC = Get_Total_List(M_BASIC, M_TVA);
            TVA = Get_Total_TVA(M_BASIC, M_TVA);

        } else {
            // Amount mode when at least one line has a nonzero rate: the amount is spread over the
            // bases as a percentage. Example: bases 100 and 50 with GRMS 15 give 10%, so 90 and
            // 45. Rms grows by GRMS itself.
            if (Get_Total_List(M_TVA)>0) {
                if (GRMS > 0 && Get_Total_List(M_BASIC) != 0) {
                     // The global amount as a percentage of the summed bases is rounded to two
                     // decimals through df before it is applied to each line.
                     double remise_percent = GRMS / Get_Total_List(M_BASIC) * 100;
                     // df formats with English symbols, so Double.parseDouble accepts the text.
                     remise_percent = Double.parseDouble(String.valueOf(df.format(remise_percent)).replace(",", "."));
                     for (int z=0;z<M_BASIC.size();z++) {
                        double vl_rms = (M_BASIC.get(z) * remise_percent) / 100;
                        double vl_after_rms = M_BASIC.get(z) - vl_rms;
                        M_BASIC.set(z, vl_after_rms);
                     }
                }
                Rms = Rms + GRMS;
                HT = Get_Total_List(M_BASIC);
                TTC = Get_Total_List(M_BASIC, M_TVA);
                TVA = Get_Total_TVA(M_BASIC, M_TVA);
            }
            else {
                // With no taxed line, the amount is taken off the plain sum, so HT and TTC are
                // equal and TVA is 0. Example: bases 100 and 50 with GRMS 15 give 135.
                HT=Get_Total_List(M_BASIC)-GRMS;
                TTC=Get_Total_List(M_BASIC)-GRMS;
                Rms = Rms + GRMS;
                TVA=0;
            }

        }

        // Get_Devise_Symbol runs a database query each time, and it is called once per field.
        pht.setText("" + String.format(Locale.ENGLISH, "%.2f", HT).replace(",", ".") + " " + Get_Devise_Symbol());
        p_remise.setText("" + String.format(Locale.ENGLISH, "%.2f", Rms).replace(",", ".") + " " + Get_Devise_Symbol());
        ptva.setText("" + String.format(Locale.ENGLISH, "%.2f", TVA).replace(",", ".") + " " + Get_Devise_Symbol());
        pttc.setText("" + String.format(Locale.ENGLISH, "%.2f", TTC).replace(",", ".") + " " + Get_Devise_Symbol());

    }



    /**
     * Splits qte (packs with a fractional part) into whole packs and pieces, storing them in PACK
     * and PIECE. With colisage 1 the fraction is kept to three decimals; otherwise it is rounded
     * to whole pieces. Example: 2.5 with colisage 12 gives 2 packs and 6 pieces.
     */
    public void EnCoding_Qte(double qte, int colisage) {
        int ENT = (int) qte;
        double DEC = qte - ENT;
        double VL = DEC * colisage;
        PACK = ENT;
        if (colisage == 1) {
            try {
                PIECE = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", VL).replace(",", "."));
            } catch (Exception e) {
                Toast.makeText(this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        } else {
            PIECE = ((int) Math.round(VL));
        }

        // Rounding can reach a full pack, which is then carried over. Example: 2.999 with colisage
        // 12 gives 11.988 pieces, rounded to 12, so 3 packs and 0 pieces.
        if (PIECE == colisage) {
            PACK = PACK + 1;
            PIECE = 0;
        }
    }



    /**
     * Same split as EnCoding_Qte, but it writes PACK1 and PIECE1. That way the total computed from
     * one split and the quantity text shown from the other do not overwrite each other.
     */
    public void EnCoding_Qte2(double qte, int colisage) {
        int ENT = (int) qte;
        double DEC = qte - ENT;
        double VL = DEC * colisage;
        PACK1 = ENT;
        if (colisage == 1) {
            try {
                PIECE1 = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", VL).replace(",", "."));
            } catch (Exception e) {
                Toast.makeText(this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        } else {
            PIECE1 = ((int) Math.round(VL));
        }

        if (PIECE1 == colisage) {
            PACK1 = PACK1 + 1;
            PIECE1 = 0;
        }
    }




    /**
     * Rebuilds every row view from ALL_Lign_Achat and empties and refills Content_BILL through the
     * column layout methods. Each row's delete and edit handlers hold the row's index, so the list
     * must be redrawn after any removal to keep those indexes in line.
     */
    public void Show_All_Lign_Retour_Achat(){
        LinearLayout ab_data = findViewById(R.id.data_view);
        ab_data.removeAllViews();
        Content_BILL = "";
        for (int q = 0; q < ALL_Lign_Achat.size(); q++) {
            final int poss=q;
            final LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);

            final View addView = inflater.inflate(R.layout.item_lign, null);
            LinearLayout content =addView.findViewById(R.id.content);
            TextView Designation = addView.findViewById(R.id.txt);
            TextView Qte_Stk = addView.findViewById(R.id.txtqte);
            TextView pvht = addView.findViewById(R.id.txtpu);
            TextView total_line = addView.findViewById(R.id.txttot);
            ImageView btn_supp =addView.findViewById(R.id.btn_sup);

            int num=q+1;
            // The last row gets a different pair of backgrounds from the others, and within each
            // group even and odd indexes alternate.
            if (num==ALL_Lign_Achat.size()){
                if (q%2==0){
                    content.setBackground(getDrawable(R.drawable.bac33));
                }
                else{
                    content.setBackground(getDrawable(R.drawable.bac34));
                }
            }else{
                if (q%2==0){
                    content.setBackground(getDrawable(R.drawable.dotteds_line2));
                }
                else{
                    content.setBackground(getDrawable(R.drawable.dotteds_line));
                }
            }

            EnCoding_Qte2(ALL_Lign_Achat.get(q).getQte() , ALL_Lign_Achat.get(q).getColisage());
            // A row total includes its line discount and tax but not the global discount, so row
            // totals can add up to more than TTC.
            double tot_line_ht = ((PACK1*ALL_Lign_Achat.get(q).getColisage())+PIECE1) *ALL_Lign_Achat.get(q).getPu();

            if (ALL_Lign_Achat.get(q).getRemise() > 0) {
                double rms = (tot_line_ht * ALL_Lign_Achat.get(q).getRemise()) / 100;
                tot_line_ht = tot_line_ht - rms;
            }
            if (ALL_Lign_Achat.get(q).getTva() > 0) {
                double tva = (tot_line_ht * ALL_Lign_Achat.get(q).getTva()) / 100;
                tot_line_ht = tot_line_ht + tva;
            }

            EnCoding_Qte(ALL_Lign_Achat.get(poss).getQte() , ALL_Lign_Achat.get(poss).getColisage());

            DB db = new DB(add_retour_achat.this);
            cls_produit Prdt=db.Get_Produit(ALL_Lign_Achat.get(q).getId_produit());

            Designation.setText(""+Prdt.getDes());
            pvht.setText(""+String.format(Locale.ENGLISH, "%.2f",ALL_Lign_Achat.get(poss).getPu()).replace(",","."));
            total_line.setText(""+String.format(Locale.ENGLISH, "%.2f",tot_line_ht).replace(",","."));

            // Colisage 1 shows the decimal quantity with three places. Otherwise it shows
            // packs[pieces], for example 2[6], and 0[0] when both are zero.
            if (ALL_Lign_Achat.get(poss).getColisage() == 1) {
                Qte_Stk.setText("" + String.format(Locale.ENGLISH, "%.3f", ALL_Lign_Achat.get(poss).getQte()).replace(",","."));
            } else {
                if (PACK==0 && PIECE==0){
                    Qte_Stk.setText("0["+0+"]");
                }else{
                    Qte_Stk.setText((int)PACK + "[" +(int) PIECE + "]");
                 }
            }

            final String Qte_Str_PRT ;
            // The printed quantity uses a dash instead of brackets, for example 2-6.
            if (ALL_Lign_Achat.get(poss).getColisage() == 1) {
                Qte_Str_PRT="" + String.format(Locale.ENGLISH, "%.3f", ALL_Lign_Achat.get(poss).getQte()).replace(",",".");
            }
            else{
                Qte_Str_PRT=(int)PACK+"-"+(int)PIECE;
            }

            try {
                final String MONTANT_TTC_PRT=""+String.format(Locale.ENGLISH, "%.2f", tot_line_ht).replace(",",".");
                // TYPE_PRINT 1 uses the 80 mm column widths and anything else the 56 mm ones. Each
                // call replaces BILL_Array with the current line's rows, while Content_BILL keeps
                // every line's rows.
                if (TYPE_PRINT==1){
                    final String PU_HT_PRT=""+String.format(Locale.ENGLISH, "%.2f",ALL_Lign_Achat.get(poss).getPu()).replace(",",".");
                    Get_Text_Align_To_Print_80(Prdt.getDes(),Qte_Str_PRT,PU_HT_PRT,MONTANT_TTC_PRT);
                }else{
                    final String MONTANT_TTC_PRT56=""+String.format(Locale.ENGLISH, "%.2f",tot_line_ht);
                    final String PU_HT_PRT56=""+String.format(Locale.ENGLISH, "%.2f",ALL_Lign_Achat.get(poss).getPu());
                    Get_Text_Align_To_Print_56(Prdt.getDes(),Qte_Str_PRT,PU_HT_PRT56,MONTANT_TTC_PRT56);
                }
            }catch (Exception ex){
                Toast.makeText(this, ""+ex.getMessage(), Toast.LENGTH_SHORT).show();
            }


            btn_supp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (!is_confirmer) {
                            LayoutInflater li = LayoutInflater.from(add_retour_achat.this);
                            View promptsView = li.inflate(R.layout.alert_item_txt, null);
                            View prompttitle = li.inflate(R.layout.view_tit, null);
                            TextView txt_tt = prompttitle.findViewById(R.id.txt_tit);
                            TextView alrt_titre = promptsView.findViewById(R.id.alert_txt);
                            ImageView icon = prompttitle.findViewById(R.id.icon_tit);
                            txt_tt.setText(R.string.tt_sup);
                            alrt_titre.setText(R.string.txt_sup);
                            icon.setBackgroundResource(R.drawable.ic_delete2);

                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(add_retour_achat.this);
                            builder.setView(promptsView);
                            builder.setCustomTitle(prompttitle);
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A line with id 0 was never saved, so removing it from memory
                                    // is enough. A saved line is deleted from the database right
                                    // away, before the document is saved again.
                                    if (ALL_Lign_Achat.get(poss).getId() == 0) {
                                        ALL_Lign_Achat.remove(poss);
                                        Show_All_Lign_Retour_Achat();
                                        Calcul_Paiement();
                                    } else {
                                        db.Delete_Mouvement_Depot(ALL_Lign_Achat.get(poss).getId());
                                        ALL_Lign_Achat.remove(poss);
                                        Show_All_Lign_Retour_Achat();
                                        Calcul_Paiement();

                                    }

                                }
                            });
                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            android.app.AlertDialog al = builder.create();
                            al.show();
                        } else {
                            FancyToast.makeText(add_retour_achat.this, getString(R.string.r_achat_code1), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                        }
                    }catch (Exception e){
                        FancyToast.makeText(add_retour_achat.this,e.getMessage()+" - 1 !",FancyToast.LENGTH_LONG,FancyToast.ERROR,false).show();
                    }
                }
            });


            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the row's index as enr so the result replaces this entry, along with
                    // the line's current values and the line id.
                    if (!is_confirmer) {
                        Intent intent = new Intent(add_retour_achat.this, add_produit_list.class);
                        intent.putExtra("enr",poss);
                        intent.putExtra("tp_op",TYPE_OPERATION);
                        intent.putExtra("id_lign",ALL_Lign_Achat.get(poss).getId());
                        intent.putExtra("id",ALL_Lign_Achat.get(poss).getId_produit());
                        intent.putExtra("qte",ALL_Lign_Achat.get(poss).getQte());
                        intent.putExtra("colis",ALL_Lign_Achat.get(poss).getColisage());
                        intent.putExtra("pu",ALL_Lign_Achat.get(poss).getPu());
                        intent.putExtra("tva",ALL_Lign_Achat.get(poss).getTva());
                        intent.putExtra("rms",ALL_Lign_Achat.get(poss).getRemise());
                        intent.putExtra("j",ALL_Lign_Achat.get(poss).getJ());
                        intent.putExtra("m",ALL_Lign_Achat.get(poss).getM());
                        intent.putExtra("y",ALL_Lign_Achat.get(poss).getY());
                        startActivityForResult(intent,LAUNCH_ADD_ACTIVITY);
                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                    }else{
                        FancyToast.makeText(add_retour_achat.this,getString(R.string.r_achat_code2),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                    }
                }

            });
            ab_data.addView(addView, ab_data.getChildCount());

        }
    }



    /**
     * Builds a number the same way as Coding_N_DOC but from explicit values. Example: label L, 7
     * in November gives L07/11/ followed by the year.
     */
    public String Coding_N_DOC_Remb(String PRF , int NUM, int MONTH,int YEAR) {
        String N_DOC="";
        if (NUM < 10) {
            N_DOC = PRF +"0"+ NUM ;
        }else{
            N_DOC = PRF + NUM;
        }

        String Y;
        if (MONTH < 10) {
            Y = "/0" + MONTH;
        } else {
            Y = "/" + MONTH;
        }

        N_DOC = N_DOC+Y + "/" + YEAR;
        return N_DOC;
    }

    /**
     * Validates the number, supplier, lines and number uniqueness in that order, then writes the
     * document with the given status. A status 2 call with a positive amount also records a
     * payment. It ends by relaunching this screen with the document id.
     */
    public void Add_This_Retour(int Status,int ID_MODE , double Montant) {
        EditText inpute_nreception=findViewById(R.id.inpute_nreception);
        // Numbers are compared and stored in upper case, so "p05" and "P05" count as the same
        // number.
        String NBON= inpute_nreception.getText().toString().trim().toUpperCase();

        EditText get_remise = findViewById(R.id.get_remise);
        double GRMS = 0;
        try {
            GRMS = Double.parseDouble(get_remise.getText().toString().trim());
        }catch (Exception ex){
        }

        if (!NBON.equals("")) {
            if (ID_FORN > 0) {
                if (ALL_Lign_Achat.size() != 0) {
                    if (!Existe_NBon(NBON,ID_Achat)) {
                        DB db = new DB(add_retour_achat.this);
                        // The supplier's balance, excluding this document, is stored with the
                        // operation.
                        double solde = db.Get_Solde_Fourn_Sauf(ID_FORN,ID_Achat);
                        cls_operation retour = new cls_operation(ID_Achat, ID_FORN, NBON, Ye, Mo, Jo, TYPE_OPERATION,ID_MODE,Status,0,solde , GRMS ,0,0);
                        if (ID_Achat>0){

                            // For a saved document, lines still at id 0 are inserted and the rest
                            // updated, all tied to ID_Achat first.
                            for (int t=0; t < ALL_Lign_Achat.size(); t++) {
                                ALL_Lign_Achat.get(t).setId_operation(ID_Achat);
                                if (ALL_Lign_Achat.get(t).getId()==0){
                                    db.Insert_Mouvement(ALL_Lign_Achat.get(t));
                                }else{
                                    db.Update_Mouvement_Depot(ALL_Lign_Achat.get(t));
                                }

                            }
                            db.Update_Operation_Depot(retour);
                            db.Update_Operation_Type_Remise(retour.getId(),TYPE_REMISE);
                            if (Status==1){
                                FancyToast.makeText(add_retour_achat.this,getString(R.string.r_achat_alert),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }
                            else if(Status==2){

                                // The payment takes the next order id, registered with marker 2 as
                                // the document is with 1. It is numbered per payment type, month
                                // and year, and it carries the document date.
                                if (Montant>0){
                                    int ALL_ITEM_NBR= db.Get_Next_Numeration_paiement(TYPE_PAIEMENT,ThisMonth,ThisYear);
                                    String NUMERATION=Coding_N_DOC_Remb(db.Get_Paiement_Type(TYPE_PAIEMENT).getLabel(),ALL_ITEM_NBR,ThisMonth,ThisYear);
                                    int NEXT_IDD=db.Get_Next_Id("order_operation")+1;
                                    db.Insert_Operation_Order(new cls_order_operation(NEXT_IDD,2));
                                    cls_paiement new_paiement=new cls_paiement(NEXT_IDD,ID_FORN,ID_Achat,Id_Caise,TYPE_PAIEMENT,ID_MODE,Montant,Ye,Mo,Jo,2,NUMERATION,0,0,0,"");
                                    cls_numeration NUMERATION_Paiement =new cls_numeration(0,TYPE_PAIEMENT,ALL_ITEM_NBR, ThisYear, ThisMonth);
                                    db.Insert_Paiement(new_paiement);
                                    db.Insert_Numeration_Paiement(NUMERATION_Paiement);
                                }

                                FancyToast.makeText(add_retour_achat.this,getString(R.string.r_achat_alert9),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }

                            Intent intent =new Intent(add_retour_achat.this,add_retour_achat.class);
                            intent.putExtra("ID",ID_Achat);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

                        } else {

                            // A new document takes NEXT_ID_R_ACHAT, and ID_Achat is set to it so
                            // the relaunch loads this document. The lines are inserted before the
                            // operation itself, followed by the counter record for the number.
                            db.Insert_Operation_Order(new cls_order_operation(NEXT_ID_R_ACHAT,1));
                            retour.setId(NEXT_ID_R_ACHAT);
                            ID_Achat=NEXT_ID_R_ACHAT;

                            for (int t=0; t < ALL_Lign_Achat.size(); t++) {
                                ALL_Lign_Achat.get(t).setId_operation(NEXT_ID_R_ACHAT);
                                db.Insert_Mouvement(ALL_Lign_Achat.get(t));
                            }
                            db.Insert_Operation(retour,TYPE_REMISE);
                            db.Insert_Numeration(new cls_numeration(0,TYPE_OPERATION,NEXT_Numeration, ThisYear, ThisMonth));
                            if (Status==1){
                                FancyToast.makeText(add_retour_achat.this,getString(R.string.r_achat_alert),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }
                            else if(Status==2){
                                // On this path the payment carries today's date, and its number
                                // has no zero padding. Example: label L, 7 in March gives L7/3/
                                // followed by the year, where the saved-document path gives
                                // L07/03/ followed by the year.
                                if (Montant>0){
                                    Calendar calander = Calendar.getInstance();
                                    int J= calander.get(Calendar.DAY_OF_MONTH);
                                    int M = calander.get(Calendar.MONTH)+1;
                                    int Y =calander.get(Calendar.YEAR);
                                    int ALL_ITEM_NBR= db.Get_Next_Numeration_paiement(TYPE_PAIEMENT,ThisMonth,ThisYear);
                                    String NUMERATION=db.Get_Paiement_Type(TYPE_PAIEMENT).getLabel()+ALL_ITEM_NBR+"/"+ThisMonth+"/"+ThisYear;
                                    int NEXT_IDD=db.Get_Next_Id("order_operation")+1;
                                    db.Insert_Operation_Order(new cls_order_operation(NEXT_IDD,2));
                                    cls_paiement new_paiement=new cls_paiement(NEXT_IDD,ID_FORN,ID_Achat,Id_Caise,TYPE_PAIEMENT,ID_MODE,Montant,Y,M,J,2,NUMERATION,0,0,0,"");
                                    cls_numeration NUMERATION_Paiement =new cls_numeration(0,TYPE_PAIEMENT,ALL_ITEM_NBR, ThisYear, ThisMonth);
                                    db.Insert_Paiement(new_paiement);
                                    db.Insert_Numeration_Paiement(NUMERATION_Paiement);
                                }

                                FancyToast.makeText(add_retour_achat.this,getString(R.string.r_achat_alert9),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }

                            Intent intent =new Intent(add_retour_achat.this,add_retour_achat.class);
                            intent.putExtra("ID",ID_Achat);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

                         }
                    }else{
                        // The same four checks as Check_Save_Retour, with the same messages,
                        // applied in the same order.
                        FancyToast.makeText(add_retour_achat.this,getString(R.string.r_achat_alert8),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

                    }

                } else {
                    FancyToast.makeText(add_retour_achat.this,getString(R.string.achat_alert3),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                }

            } else {
                FancyToast.makeText(add_retour_achat.this,getString(R.string.achat_alert2),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }

        } else {
            FancyToast.makeText(add_retour_achat.this,getString(R.string.r_achat_alert1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
        }
    }



    /**
     * Writes the document like Add_This_Retour but without messages, payment or relaunch. New
     * lines receive explicit ids from the mouvement_depot table, so a later Add_This_Retour finds
     * nonzero ids and updates these lines instead of inserting them a second time.
     */
    public void Save_This_Retour(int Status,int ID_MODE) {
        EditText inpute_nreception = findViewById(R.id.inpute_nreception);
        String NBON = inpute_nreception.getText().toString().trim().toUpperCase();

        EditText get_remise = findViewById(R.id.get_remise);
        double GRMS = 0;
        try {
            GRMS = Double.parseDouble(get_remise.getText().toString().trim());
        }catch (Exception ex){
        }

        if (!NBON.equals("")) {
            if (ID_FORN > 0) {
                if (ALL_Lign_Achat.size() != 0) {
                    if (!Existe_NBon(NBON, ID_Achat)) {
                        DB db = new DB(add_retour_achat.this);
                        double solde = db.Get_Solde_Fourn_Sauf(ID_FORN, ID_Achat);
                        cls_operation retour = new cls_operation(ID_Achat, ID_FORN, NBON, Ye, Mo, Jo, TYPE_OPERATION, ID_MODE, Status, 0, solde, GRMS, 0, 0);

                        if (ID_Achat > 0) {

                            for (int t = 0; t < ALL_Lign_Achat.size(); t++) {
                                ALL_Lign_Achat.get(t).setId_operation(ID_Achat);
                                if (ALL_Lign_Achat.get(t).getId() == 0) {
                                    // The next id is queried again for each line, because each
                                    // insert raises the table's highest id.
                                    int NEXT_DETAIL_ID = db.Get_Next_Id("mouvement_depot") + 1;
                                    ALL_Lign_Achat.get(t).setId(NEXT_DETAIL_ID);
                                    db.Insert_Mouvement_With_Id(ALL_Lign_Achat.get(t));

                                } else {
                                    db.Update_Mouvement_Depot(ALL_Lign_Achat.get(t));
                                }

                            }
                            db.Update_Operation_Depot(retour);
                            db.Update_Operation_Type_Remise(retour.getId(),TYPE_REMISE);

                        } else {
                            db.Insert_Operation_Order(new cls_order_operation(NEXT_ID_R_ACHAT,1));
                            retour.setId(NEXT_ID_R_ACHAT);
                            // Setting ID_Achat here makes the following stock check and
                            // confirmation take the saved-document path.
                            ID_Achat=NEXT_ID_R_ACHAT;
                            for (int t = 0; t < ALL_Lign_Achat.size(); t++) {
                                int NEXT_DETAIL_ID = db.Get_Next_Id("mouvement_depot") + 1;
                                ALL_Lign_Achat.get(t).setId(NEXT_DETAIL_ID);
                                ALL_Lign_Achat.get(t).setId_operation(NEXT_ID_R_ACHAT);
                                db.Insert_Mouvement_With_Id(ALL_Lign_Achat.get(t));

                            }
                            db.Insert_Operation(retour,TYPE_REMISE);
                            db.Insert_Numeration(new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth));
                        }

                    }
                }
            }
        }
    }

    /**
     * Runs the same checks as the save methods but writes nothing. It returns false and shows the
     * first failing check's message.
     */
    public boolean Check_Save_Retour(){
        EditText inpute_nreception =findViewById(R.id.inpute_nreception);
        String NBON= inpute_nreception.getText().toString().trim().toUpperCase();

        boolean  result=false;
        if (!NBON.equals("")) {
            if (ID_FORN > 0) {
                if (ALL_Lign_Achat.size() != 0) {
                    if (!Existe_NBon(NBON,ID_Achat)) {
                        result=true;
                    }else{
                        FancyToast.makeText(add_retour_achat.this, getString(R.string.r_achat_alert8), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        result= false;
                    }
                } else {
                    FancyToast.makeText(add_retour_achat.this, getString(R.string.achat_alert3), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    result= false;
                }
            } else {
                FancyToast.makeText(add_retour_achat.this, getString(R.string.achat_alert2), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                result= false;
            }

        } else {
            FancyToast.makeText(add_retour_achat.this, getString(R.string.r_achat_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            result= false;
        }

        return result;
    }


    public boolean Existe_NBon(String CODE, int OP_ID) {
        DB db = new DB(add_retour_achat.this);
        // The query receives both the number and this operation's id. A returned operation counts
        // as a duplicate.
        cls_operation op = db.Get_Operation_Depot_Unique_by_NBon(CODE,OP_ID);
        if (op != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * With unsaved changes the user confirms before leaving. Both paths open the returns list
     * and finish this screen, rather than the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (Is_Change){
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
                        Intent intent = new Intent(add_retour_achat.this,List_retour_achat.class);
                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        overridePendingTransition(R.anim.fade_in2,  R.anim.fade_out2);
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
        else
        {
            Intent intent = new Intent(add_retour_achat.this,List_retour_achat.class);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2,  R.anim.fade_out2);
            finish();
        }
    }


    public String Get_Devise_Symbol(){
        DB db =new DB(this);
        cls_devise dev_This =db.Get_Devise();
        if (dev_This!=null){
            return  dev_This.getSymbol();
        }else{
            // With no currency set, the totals show without a symbol.
            return "";
        }
    }

    /**
     * Enables or disables only the header fields. Lines, the add button and the discount switch
     * are guarded by is_confirmer checks instead.
     */
    public void  Set_UI_Enable( boolean is_view){

        EditText inpute_nreception=findViewById(R.id.inpute_nreception);
        EditText inpute_date=findViewById(R.id.inpute_date);
        AutoCompleteTextView FOURN =findViewById(R.id.actv);
        EditText TXT_Global_Remise=findViewById(R.id.get_remise);

        inpute_nreception.setEnabled(is_view);
        inpute_nreception.setClickable(is_view);
        inpute_date.setEnabled(is_view);
        inpute_date.setClickable(is_view);
        FOURN.setEnabled(is_view);
        FOURN.setClickable(is_view);
        TXT_Global_Remise.setEnabled(is_view);
        TXT_Global_Remise.setClickable(is_view);

    }

    public void Print_This_BL() {

        // The item list is built here for the image path. The text path builds its own bill text
        // inside the print thread.
        if (TYPE_PRINT == 1) {
            try{
                Do_Print_80(GET_BILL_80_Array());
            }catch (Exception ex){
                Toast.makeText(add_retour_achat.this, "XC " + ex.getMessage(), Toast.LENGTH_SHORT).show();

            }
        } else if (TYPE_PRINT ==2) {
            try{
                Do_Print_56(GET_BILL_56_Array());
            }catch (Exception ex){
                Toast.makeText(add_retour_achat.this, " " + ex.getMessage(), Toast.LENGTH_SHORT).show();

            }

        }
    }


    private void dismissProgressDialog() {
        if (alert_dialog != null) {
            alert_dialog.dismiss();
        }
    }


    /**
     * Formats the document date like update_date_text but changes nothing on screen and leaves
     * date_chooser alone.
     */
    public String Get_Date_Text() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText inpute_date=findViewById(R.id.inpute_date);
        Calendar calddb = Calendar.getInstance();
        int mos=Mo-1;
        calddb.set(Calendar.YEAR, Ye);
        calddb.set(Calendar.MONTH,mos);
        calddb.set(Calendar.DAY_OF_MONTH, Jo);
        return sdf.format(calddb.getTime());
    }


    /**
     * Builds the 80 mm bill in the printer library's markup, where [C] and [L] set the alignment
     * and the font tag enlarges the name. Totals, payment method and balances appear only for a
     * confirmed document.
     */
    public String GET_BILL_80() {
        DB db=new DB(add_retour_achat.this);
        DB_META dbmeta =new DB_META(add_retour_achat.this);
        EditText inpute_nreception =findViewById(R.id.inpute_nreception);

        cls_fourn CLT=db.Get_Fourn(ID_FORN);
        cls_info_company info_company=dbmeta.Get_Info_Company();
        String Content_Facture="";

        // May be null when no payment exists; the code then leaves the method label empty and the
        // new balance equal to the old one.
        cls_paiement new_paiement=db.Get_Paiement_By_Operation(ID_Achat);

        Content_Facture = Content_Facture + "[C] <font size='tall'>" + info_company.getName() + "</font>\n";
        Content_Facture = Content_Facture + "[C]===============================================\n";
        Content_Facture = Content_Facture + "[L]"+getString(R.string.forn) +CLT.getRs()+"\n";
        Content_Facture = Content_Facture + "[L]"+getString(R.string.operation)  +getString(R.string.achat_item3)+" \n";
        Content_Facture = Content_Facture + "[L]"+getString(R.string.txt_nbl) +inpute_nreception.getText().toString().trim()+" \n";
        Content_Facture = Content_Facture + "[L]"+getString(R.string.date) +Get_Date_Text()+" \n";
        Content_Facture = Content_Facture + "[L]"+getString(R.string.info_mobile1) +" : "+info_company.getMobile1()+"  \n";
        Content_Facture = Content_Facture + "[L]"+getString(R.string.info_mobile2) +" : "+info_company.getMobile2()+"  \n";
        Content_Facture = Content_Facture + "[L]-----------------------------------------------\n";
        Content_Facture = Content_Facture + "[C]"+getString(R.string.stock_item1)+"         "+getString(R.string.tt_qte2)+"    "+getString(R.string.tt_pu)+"    "+getString(R.string.tt_total)+"    ";
        Content_Facture = Content_Facture + "\n";
        Content_Facture = Content_Facture +"[L]-----------------------------------------------\n";

        for (int g = 0; g < ALL_Lign_Achat.size(); g++) {
            cls_produit prdt = db.Get_Produit(ALL_Lign_Achat.get(g).getId_produit());
            Content_Facture = Content_Facture + "[L]"+(g + 1) + ")" + prdt.getDes() + "\n";
            // Each product takes two lines, its number and name, then qty * price = total from
            // Coding_Lign2.
            Content_Facture = Content_Facture + "[C]" + Coding_Lign2(ALL_Lign_Achat.get(g)) + "\n";
            Content_Facture =Content_Facture +"[L]-----------------------------------------------\n";
        }
        Content_Facture = Content_Facture + "\n";

        if (is_confirmer) {
            Content_Facture = Content_Facture + "[L]" + getString(R.string.total_ht) +"   " +String.format(Locale.ENGLISH, "%.2f",HT)+" "+Get_Devise_Symbol() + "\n";
            Content_Facture = Content_Facture + "[L]" + getString(R.string.total_remise) +"   " +String.format(Locale.ENGLISH, "%.2f",Rms)+" "+Get_Devise_Symbol() + "\n";
            Content_Facture = Content_Facture + "[L]" + getString(R.string.total_tva) +"   " +String.format(Locale.ENGLISH, "%.2f",TVA)+" "+Get_Devise_Symbol() + "\n";
            Content_Facture = Content_Facture + "[L]" + getString(R.string.total_ttc) +"   " +String.format(Locale.ENGLISH, "%.2f",TTC)+" "+Get_Devise_Symbol() + "\n";
            Content_Facture = Content_Facture + "\n";
            // Balance before this document's date and order. A type 5 payment adds its value to it
            // and type 3 leaves it unchanged. Example: balance 200 with a 150 type 5 payment gives
            // 350.
            double solde1 = db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);
            double new_solde1 = solde1;


            String modePaiement="";
            if (new_paiement!=null){

                if(new_paiement.getType_paiement()==5){
                    new_solde1 = solde1+new_paiement.getValeur();
                    modePaiement=getString(R.string.methode_retour1);
                }else if(new_paiement.getType_paiement()==3){
                    modePaiement=getString(R.string.methode_retour2);
                }
            }



            Content_Facture = Content_Facture + "[L]" + getString(R.string.mode_paiement) + "  " + modePaiement + "\n";
            Content_Facture = Content_Facture + "[L]" + getString(R.string.info_solde6) + "  " + String.format(Locale.ENGLISH, "%.2f",solde1) + " " + Get_Devise_Symbol() + "\n";
            Content_Facture = Content_Facture + "[L]" + getString(R.string.info_solde4) + "  " + String.format(Locale.ENGLISH, "%.2f",new_solde1) + " " + Get_Devise_Symbol() + "\n";
        }

        Content_Facture = Content_Facture + "[L]-----------------------------------------------\n";

        if (info_company.getAdr_ok()==1){
            Content_Facture = Content_Facture + "[C]" +info_company.getAdr()+ "\n";
        }

        if (info_company.getFooter_ok()==1){
            Content_Facture = Content_Facture + "[C]" +info_company.getFooter()+ "\n";
        }

        // The separator is added only when an address or a footer was printed.
        if (info_company.getAdr_ok()==1 || info_company.getFooter_ok()==1){
            Content_Facture = Content_Facture +"[L]-----------------------------------------------\n";
        }
        Content_Facture = Content_Facture + "[C]"+getString(R.string.devoloper_par)+"\n";
        Content_Facture = Content_Facture + "[C]"+getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4)+"\n";
        Content_Facture = Content_Facture + "[L]-----------------------------------------------\n";
        Content_Facture = Content_Facture + "\n\n ";

        return Content_Facture;
    }



    /**
     * Same content as GET_BILL_80 with 31-character separators for the narrower paper.
     */
    public String GET_BILL_56() {

        DB db=new DB(add_retour_achat.this);
        DB_META dbmeta =new DB_META(add_retour_achat.this);
        EditText inpute_nreception =findViewById(R.id.inpute_nreception);

        cls_fourn CLT= db.Get_Fourn(ID_FORN);
        cls_info_company info_company=dbmeta.Get_Info_Company();
        String Content_Facture="";

        cls_paiement new_paiement=db.Get_Paiement_By_Operation(ID_Achat);

        Content_Facture = Content_Facture + "[C]<font size='tall'>" + info_company.getName() + "</font> \n";
        Content_Facture = Content_Facture + "[C]===============================\n";
        Content_Facture = Content_Facture + "[L]"+getString(R.string.forn) +CLT.getRs()+"\n";
        Content_Facture = Content_Facture + "[L]"+getString(R.string.operation) +getString(R.string.achat_item3)+" \n";
        Content_Facture = Content_Facture + "[L]"+getString(R.string.txt_nbl) +inpute_nreception.getText().toString().trim()+" \n";
        Content_Facture = Content_Facture + "[L]"+getString(R.string.date)+Get_Date_Text()+" \n";
        Content_Facture = Content_Facture + "[L]"+getString(R.string.info_mobile1) +" : "+info_company.getMobile1()+"  \n";
        Content_Facture = Content_Facture + "[L]"+getString(R.string.info_mobile2) +" : "+info_company.getMobile2()+"  \n";
        Content_Facture = Content_Facture + "[L]-------------------------------\n";
        Content_Facture = Content_Facture + "[C]"+getString(R.string.stock_item1)+"    "+getString(R.string.tt_qte2)+"  "+getString(R.string.tt_pu)+"  "+getString(R.string.tt_total)+"  ";
        Content_Facture = Content_Facture + "\n";
        Content_Facture = Content_Facture +"\n [L]-------------------------------\n";

        for (int g = 0; g < ALL_Lign_Achat.size(); g++) {
            cls_produit prdt = db.Get_Produit(ALL_Lign_Achat.get(g).getId_produit());
            Content_Facture = Content_Facture + "[L]"+(g + 1) + ")" + prdt.getDes() + "\n";
            Content_Facture = Content_Facture + "[C]" + Coding_Lign2(ALL_Lign_Achat.get(g)) + "\n";
            Content_Facture =Content_Facture +"[L]-------------------------------\n";
        }
        Content_Facture = Content_Facture + "\n";

        if (is_confirmer) {
            Content_Facture = Content_Facture + "[L]" + getString(R.string.total_ht) +"   " +String.format(Locale.ENGLISH, "%.2f",HT)+" "+Get_Devise_Symbol() + "\n";
            Content_Facture = Content_Facture + "[L]" + getString(R.string.total_remise) +"   " +String.format(Locale.ENGLISH, "%.2f",Rms)+" "+Get_Devise_Symbol() + "\n";
            Content_Facture = Content_Facture + "[L]" + getString(R.string.total_tva) +"   " +String.format(Locale.ENGLISH, "%.2f",TVA)+" "+Get_Devise_Symbol() + "\n";
            Content_Facture = Content_Facture + "[L]" + getString(R.string.total_ttc) +"   " +String.format(Locale.ENGLISH, "%.2f",TTC)+" "+Get_Devise_Symbol() + "\n";
            Content_Facture = Content_Facture + "\n";
            double solde1 = db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);

            double new_solde1=solde1;

            String modePaiement="";
            if (new_paiement!=null) {

                if (new_paiement.getType_paiement() == 5) {
                    new_solde1 = solde1+new_paiement.getValeur();
                    modePaiement=getString(R.string.methode_retour1);
                } else if (new_paiement.getType_paiement() == 3) {
                    modePaiement=getString(R.string.methode_retour2);
                }
            }


            Content_Facture = Content_Facture + "[L]" + getString(R.string.mode_paiement) + "  " + modePaiement + "\n";
            Content_Facture = Content_Facture + "[L]" + getString(R.string.info_solde6) + "  " + String.format(Locale.ENGLISH, "%.2f",solde1) + " " + Get_Devise_Symbol() + "\n";
            Content_Facture = Content_Facture + "[L]" + getString(R.string.info_solde4) + "  " + String.format(Locale.ENGLISH, "%.2f",new_solde1) + " " + Get_Devise_Symbol() + "\n";

        }


        Content_Facture = Content_Facture + "[L]-------------------------------\n";

        if (info_company.getAdr_ok()==1){
            Content_Facture = Content_Facture + "[C]" +info_company.getAdr()+ "\n";
        }

        if (info_company.getFooter_ok()==1){
            Content_Facture = Content_Facture + "[C]" +info_company.getFooter()+ "\n";
        }

        if (info_company.getAdr_ok()==1 || info_company.getFooter_ok()==1){
            Content_Facture = Content_Facture +"[L] -------------------------------\n";
        }
        Content_Facture = Content_Facture + "[C]"+getString(R.string.devoloper_par)+"\n";
        Content_Facture = Content_Facture + "[C]"+getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4)+"\n";
        Content_Facture = Content_Facture + "[L]-------------------------------\n";

        Content_Facture = Content_Facture + "\n\n ";
        return Content_Facture;
    }




    /**
     * Builds the 80 mm bill as items with a position code. Send_Print_Img88 prints code 1 as a
     * left image (right for Arabic), 2 as a centred image and 3 as plain text. Text items start
     * with the direction mark for Lang.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array() {
        ArrayList<cls_obj_print> tmpSplitList = new ArrayList<cls_obj_print>();

        DB db=new DB(add_retour_achat.this);
        DB_META dbmeta =new DB_META(add_retour_achat.this);
        EditText inpute_nreception =findViewById(R.id.inpute_nreception);

        cls_fourn CLT=db.Get_Fourn(ID_FORN);
        cls_info_company info_company=dbmeta.Get_Info_Company();
        cls_paiement new_paiement=db.Get_Paiement_By_Operation(ID_Achat);

        tmpSplitList.add(new cls_obj_print(3,"\n"));
        tmpSplitList.add(new cls_obj_print(2,""+info_company.getName()));
        tmpSplitList.add(new cls_obj_print(3,"===============================================" ));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.forn) +""+CLT.getRs()));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation) +""+getString(R.string.achat_item3) ));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl) +""+inpute_nreception.getText().toString().trim()));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date) +""+Get_Date_Text() ));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1) +" : "+Unicode_Format_Map.get(Lang)+""+info_company.getMobile1()));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2) +" : "+Unicode_Format_Map.get(Lang)+""+info_company.getMobile2()));
        tmpSplitList.add(new cls_obj_print(3,"-----------------------------------------------"));
        tmpSplitList.add(new cls_obj_print(2, Unicode_Format_Map.get(Lang)+getString(R.string.Produit1)+"     -   "+Unicode_Format_Map.get(Lang)+
                getString(R.string.tt_qte2)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_pu)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_total)+"   "));
        tmpSplitList.add(new cls_obj_print(3,"-----------------------------------------------"));

        for (int g = 0; g < ALL_Lign_Achat.size(); g++) {
            cls_produit prdt = db.Get_Produit(ALL_Lign_Achat.get(g).getId_produit());
            tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+(g + 1) + ")" + prdt.getDes()));
            tmpSplitList.add(new cls_obj_print(2,Coding_Lign2(ALL_Lign_Achat.get(g))));
            tmpSplitList.add(new cls_obj_print(3,"-----------------------------------------------"));
        }


        if (is_confirmer) {
            tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ht) +"   " +Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f",HT)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_remise) +"   " +Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f",Rms)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_tva) +"   " +Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f",TVA)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc) +"   " +Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f",TTC)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol() ));
            tmpSplitList.add(new cls_obj_print(3,"\n"));

            double new_amount_reg=0;
            if (new_paiement!=null){
                new_amount_reg=new_paiement.getValeur();
            }

            double solde1 = db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);
            // Here the closing balance is payment minus TTC plus the earlier balance. Example:
            // earlier 200, paid 150, TTC 150 gives 200.
            double new_solde1=new_amount_reg-TTC+solde1;
            double solde_reg=new_amount_reg;

            tmpSplitList.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6) + "  " +  Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f",solde1) + " "+ Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()  ));

            tmpSplitList.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde5) + "  " + Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f",solde_reg) + " " + Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()  ));

            tmpSplitList.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4) + "  " +Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f",new_solde1) + " " +Unicode_Format_Map.get(Lang)+Get_Devise_Symbol() ));

        }
        tmpSplitList.add(new cls_obj_print(3,"-----------------------------------------------"));
        if (info_company.getAdr_ok()==1){
            tmpSplitList.add(new cls_obj_print(2,info_company.getAdr()));
        }

        if (info_company.getFooter_ok()==1){
            tmpSplitList.add(new cls_obj_print(2,info_company.getFooter()));
        }
        if (info_company.getAdr_ok()==1 || info_company.getFooter_ok()==1){
            tmpSplitList.add(new cls_obj_print(3,"-----------------------------------------------" ));
        }

        String  lg=Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);
        tmpSplitList.add(new cls_obj_print(2,getString(R.string.devoloper_par)));
        tmpSplitList.add(new cls_obj_print(2, lg ));
        tmpSplitList.add(new cls_obj_print(3,"-----------------------------------------------" ));
        return tmpSplitList;
    }



    /**
     * Same item list as GET_BILL_80_Array with 31-character separators, plus one more separator
     * after the lines.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array() {
        ArrayList<cls_obj_print> tmpSplitList = new ArrayList<cls_obj_print>();

        DB db=new DB(add_retour_achat.this);
        DB_META dbmeta =new DB_META(add_retour_achat.this);
        EditText inpute_nreception =findViewById(R.id.inpute_nreception);

        cls_fourn CLT=db.Get_Fourn(ID_FORN);
        cls_info_company info_company=dbmeta.Get_Info_Company();
        cls_paiement new_paiement=db.Get_Paiement_By_Operation(ID_Achat);


        tmpSplitList.add(new cls_obj_print(3,"\n"));
        tmpSplitList.add(new cls_obj_print(2,""+info_company.getName()));
        tmpSplitList.add(new cls_obj_print(3,"===============================" ));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.forn) +CLT.getRs()));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation) +getString(R.string.achat_item3)));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl) +""+inpute_nreception.getText().toString().trim()));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date) +""+Get_Date_Text() ));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1) +" : "+Unicode_Format_Map.get(Lang)+""+info_company.getMobile1()));
        tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2) +" : "+Unicode_Format_Map.get(Lang)+""+info_company.getMobile2()));
        tmpSplitList.add(new cls_obj_print(3,"-------------------------------"));
        tmpSplitList.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.Produit1)+"  -  "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_qte2)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_pu)+" - "+Unicode_Format_Map.get(Lang)+getString(R.string.tt_total)+"  "));
        tmpSplitList.add(new cls_obj_print(3,"-------------------------------"));


        for (int g = 0; g < ALL_Lign_Achat.size(); g++) {
            cls_produit prdt = db.Get_Produit(ALL_Lign_Achat.get(g).getId_produit());
            tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+(g + 1) + ")" + prdt.getDes()));
            tmpSplitList.add(new cls_obj_print(2,Coding_Lign2(ALL_Lign_Achat.get(g))));
            tmpSplitList.add(new cls_obj_print(3,"-------------------------------"));
        }
        tmpSplitList.add(new cls_obj_print(3,"-------------------------------"));
        if (is_confirmer) {
            tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ht) +"   " +Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f",HT)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_remise) +"   " +Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f",Rms)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_tva) +"   " +Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f",TVA)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            tmpSplitList.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc) +"   " +Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f",TTC)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol() ));
            tmpSplitList.add(new cls_obj_print(3,"\n"));

            double new_amount_reg=0;
            if (new_paiement!=null){
                new_amount_reg=new_paiement.getValeur();
            }

            double solde1 = db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);
            double new_solde1=new_amount_reg-TTC+solde1;
            double solde_reg=new_amount_reg;

            tmpSplitList.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6) + "  " + Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f",solde1) + " " +Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()  ));
            tmpSplitList.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde5) + "  "  + Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f",solde_reg) + " " +Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));
            tmpSplitList.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4) + "  " + Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH, "%.2f",new_solde1) + " " +Unicode_Format_Map.get(Lang)+Get_Devise_Symbol() ));
        }

        tmpSplitList.add(new cls_obj_print(3,"-------------------------------" ));
        if (info_company.getAdr_ok()==1){
            tmpSplitList.add(new cls_obj_print(2,info_company.getAdr()));
        }

        if (info_company.getFooter_ok()==1){
            tmpSplitList.add(new cls_obj_print(2,info_company.getFooter()));
        }
        if (info_company.getAdr_ok()==1 || info_company.getFooter_ok()==1){
            tmpSplitList.add(new cls_obj_print(3,"-------------------------------"));
        }

        String  lg=Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);
        tmpSplitList.add(new cls_obj_print(2,getString(R.string.devoloper_par)));
        tmpSplitList.add(new cls_obj_print(2, lg ));
        tmpSplitList.add(new cls_obj_print(3,"-------------------------------" ));
        return tmpSplitList;
    }




    /**
     * Formats one line as qty * price = total with the total including line discount and tax. Its
     * local PACK and PIECE hide the fields, so it leaves the display state alone. Example: qte
     * 2.5, colisage 12, pu 1.50, no discount or tax gives 2[6] * 1.50 = 45.00.
     */
    public  String Coding_Lign2(cls_mouvement m) {

        int PACK = (int) m.getQte();
        double PIECE = 0;
        double DEC = m.getQte() - PACK;
        double VL = DEC * m.getColisage();
        if (m.getColisage() == 1) {
            try {
                PIECE = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", VL).replace(",", "."));
            } catch (Exception e) {
                // A quantity that cannot be parsed counts as zero pieces.
                PIECE = 0;
            }
        } else {
            PIECE = ((int) Math.round(VL));
        }

        if (PIECE == m.getColisage()) {
            PACK = PACK + 1;
            PIECE = 0;
        }


        double tot_line_ht = (PACK * m.getColisage()+PIECE) * m.getPu();

        if (m.getRemise() > 0) {
            double rms = (tot_line_ht * m.getRemise()) / 100;
            tot_line_ht = tot_line_ht - rms;
        }

        if (m.getTva() > 0) {
            double tva = (tot_line_ht * m.getTva()) / 100;
            tot_line_ht = tot_line_ht + tva;
        }
        String Qte_Str = "";
        if (m.getColisage() == 1) {
            Qte_Str=""+String.format(Locale.ENGLISH, "%.3f", m.getQte()).replace(",",".");
        }
        else{
            if (PACK==0 && PIECE==0){
                Qte_Str=Qte_Str+"0["+0+"]";
            }else{
                Qte_Str=Qte_Str+(int)PACK+"["+(int)PIECE+"]";
            }

        }



        String MONTANT_TTC=""+String.format(Locale.ENGLISH, "%.2f", tot_line_ht).replace(",",".");
        String PU_HT=""+String.format(Locale.ENGLISH, "%.2f", m.getPu()).replace(",",".");
        return Qte_Str+" * "+PU_HT+" = "+MONTANT_TTC;
    }



    /**
     * Appends one HTML row per line to ALL_ROW, which the caller must empty first. The quantity
     * split comes from the DB helper's EnCoding_Qte2, not from this class.
     */
    public void Get_ALL_PDF_Row() {

        for (int g = 0; g < ALL_Lign_Achat.size(); g++) {

            DB db=new DB(add_retour_achat.this);
            cls_produit prdt = db.Get_Produit(ALL_Lign_Achat.get(g).getId_produit());
            String Uniter=db.Get_Cat_Uniter(prdt.getId_cat_u());
            // The unit label gets the product's own colisage in brackets when it exceeds 1, for
            // example a label followed by [12].
            if (prdt.getColisage()>1){
                Uniter=Uniter+"["+prdt.getColisage()+"]";
            }

            cls_obj_qte  new_obj=db.EnCoding_Qte2(ALL_Lign_Achat.get(g).getQte() ,  ALL_Lign_Achat.get(g).getColisage());
            double tot_line = (new_obj.getPACK() * ALL_Lign_Achat.get(g).getColisage()+new_obj.getPIECE()) * ALL_Lign_Achat.get(g).getPu();

            if (ALL_Lign_Achat.get(g).getRemise() > 0) {
                tot_line -=ALL_Lign_Achat.get(g).getRemise()* tot_line / 100;
            }


            if(ALL_Lign_Achat.get(g).getTva()>0) {
                double vltva = ALL_Lign_Achat.get(g).getTva() * tot_line / 100;
                tot_line = tot_line + (vltva);
            }

            String TOT_LINE =""+ String.format(Locale.ENGLISH, "%.2f",tot_line).replace(",",".");
            String Qte;
            if (ALL_Lign_Achat.get(g).getColisage()==1){
                Qte=""+String.format(Locale.ENGLISH, "%.3f", ALL_Lign_Achat.get(g).getQte()).replace(",",".");
            }else{
                // A packed quantity shows as packs-[pieces], for example 2-[6].
                Qte=(int)new_obj.getPACK()+"-["+(int)new_obj.getPIECE()+"]";
            }

            String ROW="<tr><td>"+prdt.getCode()+"</td>";
            ROW=ROW+"<td>"+prdt.getDes()+"</td>";
            // The left-to-right mark keeps the quantity and unit in reading order when the page is
            // right-to-left.
            ROW=ROW + "<td>"+Unicode_Format_Map.get("fr")+Qte+"</td>";
            ROW=ROW + "<td>"+Unicode_Format_Map.get("fr")+Uniter+"</td>";
            ROW=ROW + "<td>"+String.format(Locale.ENGLISH, "%.2f",ALL_Lign_Achat.get(g).getPu())+"</td>";
            ROW=ROW + "<td>"+String.format(Locale.ENGLISH, "%.2f",ALL_Lign_Achat.get(g).getTva())+"</td>";
            ROW=ROW + "<td>"+String.format(Locale.ENGLISH, "%.2f",ALL_Lign_Achat.get(g).getRemise())+"</td>";
            ROW=ROW + "<td>"+TOT_LINE+"</td>";
            ROW=ROW +"</tr>";
            ALL_ROW=ALL_ROW +ROW;
        }
    }



    /**
     * Builds the PDF from invoice template 11 by replacing placeholder words in its HTML, then
     * renders it to a file and opens the viewer. The totals come from the last Calcul_Paiement and
     * the payment from the database.
     */
    public void This_R_Achat_TO_PDF() {
        DB_INVOICE dbinvoice =new DB_INVOICE(add_retour_achat.this);
        DB db=new DB(add_retour_achat.this);
        DB_META dbmeta =new DB_META(add_retour_achat.this);

        cls_fourn fournisseur=db.Get_Fourn(ID_FORN);
        cls_info_company info_company=dbmeta.Get_Info_Company();
        cls_operation op=db.Get_Operation_Depot(ID_Achat);
        cls_paiement new_paiement=db.Get_Paiement_By_Operation(ID_Achat);

        String html_invoice_code=dbinvoice.GET_INVOICE(11);

        try {

            // XXX_DIR sets the page direction: rtl for Arabic and ltr otherwise.
            if (Lang.equals("ar")){
                html_invoice_code=html_invoice_code.replace("XXX_DIR","rtl");
            }else {
                html_invoice_code=html_invoice_code.replace("XXX_DIR","ltr");
            }


            // String.replace swaps every occurrence, so each placeholder must not appear elsewhere
            // in the template. Names numbered up to 9 have no prefix clash, but a tenth name such
            // as footer_text10 would be hit by the footer_text1 replacement.
            String  final_html_code1=html_invoice_code.replace("header_text1",info_company.getName()).
                    replace("header_text2",""+Unicode_Format_Map.get(Lang)+getString(R.string.forn) +" "+fournisseur.getRs()).
                    replace("header_text3",""+Unicode_Format_Map.get(Lang)+getString(R.string.operation) +" "+getString(R.string.achat_item3)).
                    replace("header_text4",""+Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl) +""+op.getNBon()).
                    replace("header_text5",""+Unicode_Format_Map.get(Lang)+getString(R.string.date) +""+Get_Date_Text()).
                    replace("header_text6",""+Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1) +" : "+info_company.getMobile1()).
                    replace("header_text7",""+Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2) +" : "+info_company.getMobile2()).
                    replace("tb_tit1",""+getString(R.string.info_code)).
                    replace("tb_tit2",""+getString(R.string.Produit3)).
                    replace("tb_tit3",""+getString(R.string.tt_qte2)).
                    replace("tb_tit4",""+getString(R.string.alert_uniter)).
                    replace("tb_tit5",""+getString(R.string.tt_pu)).

                    replace("tb_tit6",""+getString(R.string.tva3)).
                    replace("tb_tit7",""+getString(R.string.remise4)).

                    replace("tb_tit8",""+getString(R.string.total2));


            // The rows are rebuilt from scratch for each export and then put in place of the
            // template's row placeholder.
            ALL_ROW="";
            Get_ALL_PDF_Row();

            String final_html_code=final_html_code1.replace("nabil",ALL_ROW);

            String footer_part1=""+Unicode_Format_Map.get(Lang)+getString(R.string.total_ht) +"  " +
                    String.format(Locale.ENGLISH, "%.2f",HT)+" "+Get_Devise_Symbol();
            final_html_code=final_html_code.replace("footer_text1",footer_part1);

            String footer_part2=""+Unicode_Format_Map.get(Lang)+getString(R.string.total_remise) +"  " +
                    String.format(Locale.ENGLISH, "%.2f",Rms)+" "+Get_Devise_Symbol();
            final_html_code=final_html_code.replace("footer_text2",footer_part2);

            String footer_part3=""+Unicode_Format_Map.get(Lang)+getString(R.string.total_tva) +"  " +
                    String.format(Locale.ENGLISH, "%.2f",TVA)+" "+Get_Devise_Symbol();
            final_html_code=final_html_code.replace("footer_text3",footer_part3);

            String footer_part4=""+Unicode_Format_Map.get(Lang)+getString(R.string.total_ttc) +"  " +
                    String.format(Locale.ENGLISH, "%.2f",TTC)+" "+Get_Devise_Symbol();
            final_html_code=final_html_code.replace("footer_text4",footer_part4);


            double solde1 = db.Get_Solde_Fourn_Befor_Date_And_Order(ID_FORN,ID_Achat,Ye,Mo,Jo);

            // As in the text bills, a type 5 payment raises the new balance by its value and type
            // 3 leaves it unchanged.
            double new_solde1=solde1;
            String modePaiement="";
            if (new_paiement!=null) {

                if (new_paiement.getType_paiement() == 5) {
                    new_solde1 = new_solde1+new_paiement.getValeur();
                    modePaiement=getString(R.string.methode_retour1);
                } else if (new_paiement.getType_paiement() == 3) {
                    modePaiement=getString(R.string.methode_retour2);
                }
            }


            String footer_part5=""+Unicode_Format_Map.get(Lang)+getString(R.string.mode_paiement)+modePaiement;
            final_html_code=final_html_code.replace("footer_text5",footer_part5);

            String footer_part6=""+Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6) +"  " +
                    String.format(Locale.ENGLISH, "%.2f",solde1)+" "+Get_Devise_Symbol();
            final_html_code=final_html_code.replace("footer_text6",footer_part6);

            String footer_part7=""+Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4) +"  " +
                    String.format(Locale.ENGLISH, "%.2f",new_solde1)+" "+Get_Devise_Symbol();
            final_html_code=final_html_code.replace("footer_text7",footer_part7);

            String footer_part8="";
            if (info_company.getAdr_ok()==1){
                footer_part8=footer_part8+info_company.getAdr();
            }
            // The line break is inserted only when both the address and the footer are present.
            if (info_company.getAdr_ok()==1 && info_company.getFooter_ok()==1){
                footer_part8=footer_part8+" <br> ";
            }
            if (info_company.getFooter_ok()==1){
                footer_part8=footer_part8+info_company.getFooter();
            }

            final_html_code=final_html_code.replace("footer_text8",footer_part8);

            String footer_part9=""+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par)+" <br> "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+getString(R.string.devoloper_par4);
            final_html_code=final_html_code.replace("footer_text9",footer_part9);

            // A random name avoids overwriting earlier exports. The viewer receives the name
            // without its path or extension.
            String Name_File ="BL_Retour_Achat_"+UUID.randomUUID().toString();
            String path="/data/data/"+getPackageName()+"/databases/"+Name_File+".pdf";
            File file =new File(path);
            // Rendering is asynchronous. The viewer opens from the success callback, and a failure
            // shows the error text.
            PDFUtil.generatePDFFromHTML(getApplicationContext(), file, final_html_code, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {

                    Intent intent =new Intent(add_retour_achat.this,pdf_viewer2.class);
                    intent.putExtra("name_pdf",Name_File);
                    intent.putExtra("type_pdf","BL_Retour_Achat");

                    startActivity(intent);

                    overridePendingTransition(R.anim.fade_in2,  R.anim.fade_out2);

                }

                @Override
                public void onError(Exception e) {
                    FancyToast.makeText(add_retour_achat.this,  "!! "+e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            });


        }catch (Exception e){
            FancyToast.makeText(add_retour_achat.this,  "!! "+e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
         }

    }


    /**
     * Lays out one bill line in four columns of 18, 8, 6 and 10 characters. Each value is cut into
     * pieces of the column width, short pieces are padded from ALL_VIDS, and the pieces are
     * recombined row by row.
     */
    public void Get_Text_Align_To_Print_80(String designation , String qte , String pu , String total_ht ) {

        ArrayList<String> DE = new ArrayList<String>();
        ArrayList<String> QE = new ArrayList<String>();
        ArrayList<String> PH = new ArrayList<String>();
        ArrayList<String> TO = new ArrayList<String>();
        BILL_Array=new ArrayList<String>();
        int MX=18;
        int MX1=8;
        int MX2=6;
        int MX3=10;
        // l is the piece's start and n its end. Example: a 25-character name gives a first piece
        // of 18 characters, then 7 characters padded with ALL_VIDS.get(11), 12 characters, for 19
        // in all.
        for (int l = 0, n = 18; l < designation.length(); l = l + MX, n = n + MX) {
            if (n <= designation.length()) {
                String TMP = designation.substring(l, n);
                DE.add(TMP);
            } else {
                int gg = n - designation.length();
                String TMP = designation.substring(l, designation.length()) + ALL_VIDS.get(gg);
                DE.add(TMP);
            }
        }

        for (int l = 0, n = 8; l < qte.length(); l = l + MX1, n = n + MX1) {
            if (n <= qte.length()) {
                String TMP = qte.substring(l, n);
                QE.add(TMP);
            } else {
                int gg = n - qte.length();
                String TMP = qte.substring(l, qte.length()) + ALL_VIDS.get(gg);
                QE.add(TMP);
            }
        }



        for (int l = 0, n = 6; l < pu.length(); l = l + MX2, n = n + MX2) {
            if (n <= pu.length()) {
                String TMP = pu.substring(l, n);
                PH.add(TMP);
            } else {
                int gg = n - pu.length();
                String TMP = pu.substring(l, pu.length()) + ALL_VIDS.get(gg);
                PH.add(TMP);
            }
        }

        for (int l = 0, n = 10; l < total_ht.length(); l = l + MX3, n = n + MX3) {
            if (n <= total_ht.length()) {
                String TMP = total_ht.substring(l, n);
                TO.add(TMP);
            } else {
                int gg = n - total_ht.length();
                String TMP = total_ht.substring(l, total_ht.length()) + ALL_VIDS.get(gg);
                TO.add(TMP);
            }
        }


        // The row count follows the column with the most pieces.
        int GLOB_MAX = DE.size();
        if (PH.size() > GLOB_MAX) {
            GLOB_MAX = PH.size();
        }
        if (QE.size() > GLOB_MAX) {
            GLOB_MAX = QE.size();
        }

        if (TO.size() > GLOB_MAX) {
            GLOB_MAX = TO.size();
        }


        for (int b = 0; b < GLOB_MAX; b++) {
            // A column out of pieces fills with ALL_VIDS.get(width), which is one character wider
            // than the column.
            String DESIGNATION=ALL_VIDS.get(18);
            String PU=ALL_VIDS.get(6);
            String QTE=ALL_VIDS.get(8);
            String TOT=ALL_VIDS.get(10);

            if (b<DE.size()){
                DESIGNATION=DE.get(b);
            }
            if (b<QE.size()){
                QTE=QE.get(b);
            }
            if (b<PH.size()){
                PU=PH.get(b);
            }

            if (b<TO.size()){
                TOT=TO.get(b);
            }

            // A row with only blank cells is dropped. With '_' padding no cell is blank, so no row
            // is dropped.
            if (!DESIGNATION.trim().equals("") || !PU.trim().equals("") || !QTE.trim().equals("") || !TOT.trim().equals("") ){
                String tmp=Unicode_Format_Map.get(Lang)+""+DESIGNATION+"  "+QTE+" "+PU+" "+TOT;
                Content_BILL=Content_BILL+"\n[L]"+tmp;
                BILL_Array.add(tmp);
            }

        }
    }


    /**
     * The same layout as Get_Text_Align_To_Print_80 with columns of 12, 5, 4 and 7 characters.
     * Example: a 3-character quantity gets ALL_VIDS.get(2), three characters, for 6 in all.
     */
    public void Get_Text_Align_To_Print_56(String val1 ,String val2 , String val3 , String val4 )
    {
        ArrayList<String> DE = new ArrayList<String>();
        ArrayList<String> QE = new ArrayList<String>();
        ArrayList<String> PH = new ArrayList<String>();
        ArrayList<String> TO = new ArrayList<String>();

        BILL_Array=new ArrayList<String>();
        int MX=12;
        int MX1=5;
        int MX2=4;
        int MX3=7;
        for (int l = 0, n = 12; l < val1.length(); l = l + MX, n = n + MX) {
            if (n <= val1.length()) {
                String TMP = val1.substring(l, n);
                DE.add(TMP);
            } else {
                int gg = n - val1.length();
                String TMP = val1.substring(l, val1.length()) + ALL_VIDS.get(gg);
                DE.add(TMP);
            }
        }

        for (int l = 0, n = 5; l < val2.length(); l = l + MX1, n = n + MX1) {
            if (n <= val2.length()) {
                String TMP = val2.substring(l, n);
                QE.add(TMP);
            } else {
                int gg = n - val2.length();
                String TMP = val2.substring(l, val2.length()) + ALL_VIDS.get(gg);
                QE.add(TMP);
            }
        }



        for (int l = 0, n = 4; l < val3.length(); l = l + MX2, n = n + MX2) {
            if (n <= val3.length()) {
                String TMP = val3.substring(l, n);
                PH.add(TMP);
            } else {
                int gg = n - val3.length();
                String TMP = val3.substring(l, val3.length()) + ALL_VIDS.get(gg);
                PH.add(TMP);
            }
        }

        for (int l = 0, n = 7; l < val4.length(); l = l + MX3, n = n + MX3) {
            if (n <= val4.length()) {
                String TMP = val4.substring(l, n);
                TO.add(TMP);
            } else {
                int gg = n - val4.length();
                String TMP = val4.substring(l, val4.length()) + ALL_VIDS.get(gg);
                TO.add(TMP);
            }
        }


        int GLOB_MAX = DE.size();
        if (PH.size() > GLOB_MAX) {
            GLOB_MAX = PH.size();
        }
        if (QE.size() > GLOB_MAX) {
            GLOB_MAX = QE.size();
        }

        if (TO.size() > GLOB_MAX) {
            GLOB_MAX = TO.size();
        }


        for (int b = 0; b < GLOB_MAX; b++) {
            String DESIGNATION=ALL_VIDS.get(12);
            String PU=ALL_VIDS.get(4);
            String QTE=ALL_VIDS.get(5);
            String TOT=ALL_VIDS.get(7);

            if (b<DE.size()){
                DESIGNATION=DE.get(b);
            }
            if (b<QE.size()){
                QTE=QE.get(b);
            }
            if (b<PH.size()){
                PU=PH.get(b);
            }

            if (b<TO.size()){
                TOT=TO.get(b);
            }

            if (!DESIGNATION.trim().equals("") || !PU.trim().equals("") || !QTE.trim().equals("") || !TOT.trim().equals("") ){
                String tmp=Unicode_Format_Map.get(Lang)+DESIGNATION+"  "+QTE+" "+PU+" "+TOT;
                Content_BILL=Content_BILL+"\n[L]"+tmp;
                BILL_Array.add(tmp);
            }
        }
    }


    /**
     * The dialog cannot be cancelled, so it stays until the handler dismisses it after a print
     * attempt.
     */
    public void Show_Progress(String txt_un) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(add_retour_achat.this);
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(add_retour_achat.this);
        View dialogView = inflater.inflate(R.layout.layout_loading_dialog, null);
        TextView text = dialogView.findViewById(R.id.txt);
        text.setText(txt_un);
        dialog.setView(dialogView);
        alert_dialog = dialog.create();
        alert_dialog.show();
    }


    /**
     * Opens a connection to the printer at current_mac and prints in a background thread so the
     * screen stays responsive. The thread reports through the handler: 1 for success, 2 for
     * failure and 3 for no connection.
     */
    public void Send_Print_80(BluetoothAdapter mBluetoothAdapter, String current_mac) {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(current_mac);
        BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        final String txt = "" + getString(R.string.msg_printing);
        Show_Progress(txt);


        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                if (connection != null) {

                    try {
                        // 203 dpi, 80 mm paper and 47 characters per line, matching the
                        // 47-character separators in GET_BILL_80.
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 80f, 47);
                        printer.printFormattedText(GET_BILL_80());
                        // Success is reported before the printer is disconnected.
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();

                    } catch (Exception e) {
                        // On any error the connection is closed before the failure is reported.
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }

                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
        t.start();


    }


    public void Send_Print_56(BluetoothAdapter mBluetoothAdapter, String current_mac) {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(current_mac);
        BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        final String txt = "" + getString(R.string.msg_printing);
        Show_Progress(txt);


        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                if (connection != null) {

                    try {
                        // 203 dpi, 56 mm paper and 31 characters per line, matching the
                        // 31-character separators in GET_BILL_56.
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 56f, 31);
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
        });
        t.start();


    }

    /**
     * Created while the activity is built on the main thread, so its messages run there and can
     * touch dialogs and toasts for the print threads. Every message first closes the progress
     * dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int ppt = msg.what;
            dismissProgressDialog();
            if (ppt == 1) {
                FancyToast.makeText(add_retour_achat.this, getString(R.string.printer_ok), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
            } else if (ppt == 2) {
                FancyToast.makeText(add_retour_achat.this, getString(R.string.printer_err1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

            } else if (ppt == 3) {
                FancyToast.makeText(add_retour_achat.this, getString(R.string.no_conect_printer), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        }
    };



    /**
     * Checks the legacy Bluetooth permission, then the adapter, then the stored printer address,
     * and stops at the first missing piece. A permission request or enable request comes back
     * through onRequestPermissionsResult or onActivityResult, which restart Print_This_BL.
     */
    public void Do_Print_80(ArrayList<cls_obj_print> tmpSplitList) {
        DB_META db_meta = new DB_META(add_retour_achat.this);
        cls_printer newPrinter = db_meta.Get_Conf_Printer();
        try {

            if (ContextCompat.checkSelfPermission(add_retour_achat.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_retour_achat.this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {

                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBluetooth, ENABLE_BLUETOOTH);

                    } else {

                        // With a stored address the bill goes straight to that printer in the
                        // current mode. An empty address opens the chooser for 80 mm paper.
                        if (!newPrinter.getMac().equals("")) {

                            if (MODE_Print ==1){
                                Send_Print_80(mBluetoothAdapter, newPrinter.getMac());
                            }else{
                                Send_Print_Img88(mBluetoothAdapter, newPrinter.getMac(),tmpSplitList);
                            }

                        } else {
                            Show_Filter_BT(mBluetoothAdapter ,80);
                        }
                    }

                } else {
                    Toast.makeText(add_retour_achat.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(add_retour_achat.this, "ERT : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as Do_Print_80, but for the 56 mm layouts and chooser size.
     */
    public void Do_Print_56(ArrayList<cls_obj_print> tmpSplitList) {
         DB_META db_meta = new DB_META(add_retour_achat.this);
        cls_printer newPrinter = db_meta.Get_Conf_Printer();

        try {

            if (ContextCompat.checkSelfPermission(add_retour_achat.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_retour_achat.this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);

            } else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {

                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBluetooth, ENABLE_BLUETOOTH);

                    } else {

                        if (!newPrinter.getMac().equals("")) {
                            if (MODE_Print ==1){
                                Send_Print_56(mBluetoothAdapter, newPrinter.getMac());
                            }else{
                                Send_Print_Img56(mBluetoothAdapter, newPrinter.getMac(),tmpSplitList);
                            }


                        } else {
                            Show_Filter_BT(mBluetoothAdapter ,56);
                        }
                    }

                } else {
                    Toast.makeText(add_retour_achat.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception ex) {
            Toast.makeText(add_retour_achat.this, "Ert : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds one printer markup string in the background. Items with codes 1 and 2 are drawn into
     * bitmaps by getBitmap and sent as hexadecimal images, code 3 goes as text, and other codes
     * are skipped.
     */
    public void Send_Print_Img88(BluetoothAdapter mBluetoothAdapter, String current_mac,  ArrayList<cls_obj_print> tmpSplitList) {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(current_mac);
        BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        final String txt = "" + getString(R.string.msg_printing);
        Show_Progress(txt);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                if (connection != null) {

                    try {
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 80f, 47);

                        String all_line="";
                        for (int g=0; g<tmpSplitList.size();g++) {
                            if(tmpSplitList.get(g).getPosition()==1){
                                // For Arabic, left-aligned items are printed right-aligned
                                // instead.
                                if (Lang.equals("ar")){
                                    all_line=all_line+"[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(g).getContent()))+"</img>\n";
                                }else{
                                    all_line=all_line+"[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(g).getContent()))+"</img>\n";
                                }

                            }else  if(tmpSplitList.get(g).getPosition()==2){
                                all_line=all_line+"[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(g).getContent()))+"</img>\n";

                            }else  if(tmpSplitList.get(g).getPosition()==3){
                                if (Lang.equals("ar")){
                                    all_line=all_line+"[R]"+tmpSplitList.get(g).getContent()+"\n";
                                }else{
                                    all_line=all_line+"[L]"+tmpSplitList.get(g).getContent()+"\n";
                                }
                            }

                        }

                        printer.printFormattedText(all_line);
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
        });
        t.start();


    }



    /**
     * Same as Send_Print_Img88 for a 56 mm printer with 31 characters per line.
     */
    public void Send_Print_Img56(BluetoothAdapter mBluetoothAdapter, String current_mac,  ArrayList<cls_obj_print> tmpSplitList) {
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(current_mac);
        BluetoothConnection connection = new BluetoothConnection(bluetoothDevice);
        final String txt = "" + getString(R.string.msg_printing);
        Show_Progress(txt);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                if (connection != null) {

                    try {
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 56f, 31);

                        String all_line="";
                        for (int g=0; g<tmpSplitList.size();g++) {
                            if(tmpSplitList.get(g).getPosition()==1){
                                if (Lang.equals("ar")){
                                    all_line=all_line+"[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(g).getContent()))+"</img>\n";
                                }else{
                                    all_line=all_line+"[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(g).getContent()))+"</img>\n";
                                }

                            }else if(tmpSplitList.get(g).getPosition()==2){
                                all_line=all_line+"[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(g).getContent()))+"</img>\n";

                            }else  if(tmpSplitList.get(g).getPosition()==3){
                                if (Lang.equals("ar")){
                                    all_line=all_line+"[R]"+tmpSplitList.get(g).getContent()+"\n";
                                }else{
                                    all_line=all_line+"[L]"+tmpSplitList.get(g).getContent()+"\n";
                                }
                            }

                        }

                        printer.printFormattedText(all_line);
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
        });
        t.start();


    }





    /**
     * Renders text at 26 px on white. The first createBitmap argument is the width, the text width
     * plus 80 px; the second is the text-bound height, at least 1 px. Example: bounds 200 × 19 give
     * a 280 × 19 bitmap. The text's top is drawn at y = 0.
     */
    private Bitmap getBitmap(String text) {
        Paint paint = new Paint();
        paint.setTextSize(26);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setAntiAlias(true);
        int padding=80;
        int width = bounds.width() + padding;
        int height = Math.max(1, bounds.height());
        Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(myBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(text, 0, -bounds.top, paint);
        return myBitmap;
    }

    /**
     * Lists the paired devices. On Android 12 and later, without BLUETOOTH_CONNECT this asks for it
     * and leaves the list empty, so the chooser opens with no entries.
     */
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter) {

        try {
            // The list is cleared first so a denied permission leaves it empty. The
            // mBluetoothAdapter argument is not read; the default adapter is queried instead.
            ALL_DEVICE =new ArrayList<cls_printer>();
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.BLUETOOTH_CONNECT},33);
            }else {
                Set<BluetoothDevice> pairedDevices = defaultAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    // There are paired devices. Get the name and address of each paired device.
                    for (BluetoothDevice device : pairedDevices) {
                        String deviceName = device.getName();
                        String deviceHardwareAddress = device.getAddress(); // MAC address
                        ALL_DEVICE.add(new cls_printer(deviceName, deviceHardwareAddress, 1));
                    }

                } else {
                    FancyToast.makeText(this, getString(R.string.null_device), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        } catch (Exception ex) {
            FancyToast.makeText(this, "" + ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }

    }

    /**
     * Opens a dialog listing the paired devices. size (80 or 56) goes to the adapter to choose
     * which bill to print, and with no devices the list stays without an adapter.
     */
    public void Show_Filter_BT(BluetoothAdapter mBluetoothAdapter ,int size) {
        LayoutInflater li = LayoutInflater.from(add_retour_achat.this);
        View promptsView = li.inflate(R.layout.alert_choix_bt, null);
        View prompttitle = li.inflate(R.layout.view_tit, null);
        ALL_DEVICE =new ArrayList<cls_printer>();
        Get_All_Device(mBluetoothAdapter);
        TextView txt_tt = prompttitle.findViewById(R.id.txt_tit);
        ImageView icon = prompttitle.findViewById(R.id.icon_tit);
        ListView list_person = promptsView.findViewById(R.id.list_person);
        icon.setBackground(getDrawable(R.drawable.ic_printer3));
        txt_tt.setText(getString(R.string.select_printer2));
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(add_retour_achat.this);
        builder.setView(promptsView);
        builder.setCustomTitle(prompttitle);
        if (ALL_DEVICE.size() > 0) {
            Listresource_BT mAdapter = new Listresource_BT(add_retour_achat.this, ALL_DEVICE ,mBluetoothAdapter ,size);
            list_person.setAdapter(mAdapter);
        }
        builder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog_select_printer = builder.create();
        dialog_select_printer.show();

    }


    /**
     * Adapter for the printer chooser. Tapping a row closes the dialog and prints to that device's
     * address in the current mode; this code does not store the address.
     */
    class Listresource_BT extends BaseAdapter {
        Context contx;
        ArrayList<cls_printer> lstp;
        BluetoothAdapter This_mBluetoothAdapter;
        int Print_Size;

        public Listresource_BT(Context Context, ArrayList<cls_printer> list1, BluetoothAdapter mBluetoothAdapter ,int size) {
            this.contx = Context;
            this.lstp = list1;
            this.This_mBluetoothAdapter=mBluetoothAdapter;
            this.Print_Size=size;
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
            return  position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row view is inflated on every call. Each row shows the device name and its
            // address.
            convertView = getLayoutInflater().inflate(R.layout.item_printer2, parent, false);
            TextView txtt_name = convertView.findViewById(R.id.txt_name);
            TextView txt_mac = convertView.findViewById(R.id.txt_mac);


            final cls_printer temp = lstp.get(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(dialog_select_printer !=null) {

                        dialog_select_printer.dismiss();

                        // 80 leads to the 80 mm bill and 56 to the 56 mm bill; any other size
                        // prints nothing. In image mode the item list is rebuilt at tap time.
                        if (Print_Size==80){

                            if (MODE_Print ==1){
                                Send_Print_80(This_mBluetoothAdapter, temp.getMac());
                            }else{
                                Send_Print_Img88(This_mBluetoothAdapter, temp.getMac(),GET_BILL_80_Array());
                            }


                        }else if (Print_Size==56){

                            if (MODE_Print ==1){
                                Send_Print_56(This_mBluetoothAdapter, temp.getMac());
                            }else{
                                Send_Print_Img56(This_mBluetoothAdapter, temp.getMac(),GET_BILL_56_Array());
                            }

                        }

                    }

                }
            });

            txtt_name.setText(temp.getName());
            txt_mac.setText(temp.getMac());

            return convertView;
        }
    }




}
