/*
 * Edits one inventory count sheet. Each line pairs a product with a theoretical quantity, a
 * counted physical quantity and the gap between them, shown in packs and pieces and valued at a
 * unit price. onCreate wires the buttons, then Ini_All_Data_Sp either loads an existing sheet
 * named by the "ID" extra or prepares a number and date for a new one. Lines are added through
 * List_produit_inv and edited through add_produit_list_inv; both return through onActivityResult,
 * which rewrites ALL_Lign_Inv and then calls Show_All_Lign_Inv and Calcul_Total_Ecart.
 * Show_All_Lign_Inv also rebuilds ALL_PRODUIT_SELECT and the HTML rows in ALL_ROW, which
 * This_Inv_TO_PDF later pastes into a template. Add_This_INV saves with status 1 or confirms with
 * status 2, and is_confirmer, set from the stored status, blocks edits on a confirmed sheet.
 */
package com.welmelin.distribybasic;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.print.PDFPrint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelin.distribybasic.model.cls_detail_inv;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_info_company;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_numeration;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_order_operation;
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
import java.util.Locale;
import java.util.UUID;

public class add_inv extends Activity {

    Calendar myCalendar;
    /**
     * Id of the sheet being edited. It is 0 for a new sheet until the first save, when
     * Add_This_INV sets it to NEXT_ID_INV.
     */
    int ID_Inv = 0;
    /**
     * Lines of the sheet in display order. Row positions in Show_All_Lign_Inv and the "enr" index
     * returned by the line editor both index into this list.
     */
    private ArrayList<cls_mouvement> ALL_Lign_Inv;
    /**
     * Total value of all gaps. Calcul_Total_Ecart recomputes it, and the confirm dialog and the
     * PDF footer reuse it.
     */
    double ToT = 0;
    /**
     * Ye, Mo and Jo hold the sheet date with Mo counted from 1, unlike Calendar.MONTH, which
     * counts from 0.
     */
    int Ye = 0;
    int Mo = 0;
    int Jo = 0;
    /**
     * Output of EnCoding_Qte_E, read by Calcul_Total_Ecart right after each call.
     */
    double PACK_E = 0;
    double PIECE_E = 0;
    /**
     * HTML table rows built by Show_All_Lign_Inv and inserted into the PDF template.
     */
    String ALL_ROW = "";
    /**
     * Becomes true once update_date_text has run; from then on show_datepicker opens on Ye/Mo/Jo
     * instead of today.
     */
    boolean date_chooser = false;
    /**
     * True when the stored sheet has status 2. Lines, number and date can then no longer be
     * changed, and PDF export is allowed.
     */
    boolean is_confirmer =false;
    /**
     * Request codes that tell onActivityResult which screen returned: the line editor or the
     * product list.
     */
    int LAUNCH_ADD_ACTIVITY = 1;
    int LAUNCH_LIST_ACTIVITY = 2;
    /**
     * NEXT_ID_INV, NEXT_Numeration, ThisYear and ThisMonth are set only for a new sheet. They are
     * used to build its number and when it is first saved.
     */
    int NEXT_ID_INV = 0;
    int NEXT_Numeration = 0;
    /**
     * Operation type code stored with the sheet and its numeration, and used to look up the next
     * numeration and the label for the number.
     */
    int TYPE_OPERATION = 7;
    /**
     * Printed in place of a zero gap by Coding_Qte_E.
     */
    double zero_val = 0.000;
    int ThisYear;
    int ThisMonth;
    /**
     * Product ids of the current lines. Show_All_Lign_Inv rebuilds it, and it is sent to the
     * product list.
     */
    ArrayList<Integer> ALL_PRODUIT_SELECT = new ArrayList<>();
    /**
     * Maps a language key to a prefix character. Only the "fr" entry is put in front of the
     * quantity cells of ALL_ROW.
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<>();
    /**
     * Is_Change makes onBackPressed ask before leaving. Is_User_Click gates it, so text set by
     * code before the number field gets focus doesn't count as a change.
     */
    boolean Is_Change = false;
    boolean Is_User_Click = false;
    /**
     * Replaced in Ini_Lang by the language stored in DB_META. "ar" turns the back arrow around and
     * sets the PDF direction to rtl.
     */
    String Lang="fr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_inv);

        // The "ID" extra selects the sheet. Without extras, ID_Inv stays 0 and a new sheet is
        // prepared.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            ID_Inv = extra.getInt("ID");
        }
        ImageView back_btn = findViewById(R.id.prec);
        ImageView optionbutton = findViewById(R.id.ok_op);
        ImageView add_article = findViewById(R.id.add_article);
        ImageView up1 = findViewById(R.id.up1);
        ImageView up2 = findViewById(R.id.up2);
        ImageView up3 = findViewById(R.id.up3);
        ImageView to_pdf = findViewById(R.id.to_pdf);
        LinearLayout h1 = findViewById(R.id.head1);
        LinearLayout h2 = findViewById(R.id.head2);
        LinearLayout h3 = findViewById(R.id.head3);
        EditText d = findViewById(R.id.inpute_date);
        // Export is refused with a warning until the sheet is confirmed.
        to_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_confirmer){
                    This_Inv_TO_PDF();
                }else{
                    FancyToast.makeText(add_inv.this,
                            getString(R.string.conf_doc),
                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        });
        // The arrow icons and the section headers toggle the same three collapsible parts, so both
        // kinds of tap behave alike.
        up1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt1();
            }
        });
        up2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt2();
            }
        });
        up3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt3();
            }
        });
        h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt1();
            }
        });
        h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt2();
            }
        });
        h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_prt3();
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        optionbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // Menu items are matched by title, so the op1, op2 and op3 strings must equal
                    // the titles used in poupup_menu.
                    PopupMenu popup = new PopupMenu(add_inv.this, optionbutton);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());

                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // op1 saves the sheet as open with status 1. It is refused once the
                            // sheet is confirmed.
                            if (item.getTitle().equals(getString(R.string.op1))) {
                                if(!is_confirmer){
                                    Add_This_INV(1,0);
                                }else{
                                    FancyToast.makeText(add_inv.this,
                                            getString(R.string.inv_code3),
                                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }
                            // op2 confirms the sheet through the dialog in Show_Conf_Inv, and only
                            // when at least one line exists.
                            if (item.getTitle().equals(getString(R.string.op2))) {
                                if(!is_confirmer){
                                        if (ALL_Lign_Inv.size() > 0) {
                                            Show_Conf_Inv();
                                        } else {
                                            FancyToast.makeText(add_inv.this,
                                                    getString(R.string.lign_inv_alert3),
                                                    FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                                        }
                                }else{
                                    FancyToast.makeText(add_inv.this,
                                            getString(R.string.inv_code3),
                                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }
                            // op3 reopens a confirmed, stored sheet through
                            // Update_Operation_Depot_Reouvrir. It then starts this screen again on
                            // the same ID, so Ini_All_Data_Sp reloads the status and the locks.
                            if (item.getTitle().equals(getString(R.string.op3))) {
                                if(is_confirmer){
                                    if(ID_Inv>0){
                                        DB b=new DB(add_inv.this);
                                        b.Update_Operation_Depot_Reouvrir(ID_Inv);
                                        Intent intent=new Intent(add_inv.this,add_inv.class);
                                        intent.putExtra("ID",ID_Inv);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                    }
                                }else{
                                    FancyToast.makeText(add_inv.this,
                                            getString(R.string.inv_code5),
                                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                                }
                            }
                            // Returning true marks every menu click as handled, matched or not.
                            return true;
                        }
                    });
                    popup.show();
                }catch(Exception ex){
                    // Any failure while building or showing the menu appears as an error toast
                    // tagged 0.
                    FancyToast.makeText(add_inv.this,
                            "" + ex.getMessage() + " - 0 !",
                            FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
            }
        });
        add_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vie) {
                if(!is_confirmer){
                    // The ids already on the sheet go with the request. The picked ids come back
                    // as "list_select" under LAUNCH_LIST_ACTIVITY.
                    Intent i = new Intent(add_inv.this, List_produit_inv.class);
                    i.putExtra("ID", ID_Inv);
                    i.putExtra("list_select", ALL_PRODUIT_SELECT);
                    startActivityForResult(i, LAUNCH_LIST_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }else{
                    FancyToast.makeText(add_inv.this,
                            getString(R.string.inv_code4),
                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }

            }
        });
        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker();
            }
        });
        // The map must exist before Ini_All_Data_Sp, because the rows it renders read
        // Unicode_Format_Map while building ALL_ROW.
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_All_Data_Sp();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passed up is the one LocaleHelper.onAttach returns for newBase.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang(){
        ImageView back_btn = findViewById(R.id.prec);
        DB_META b = new DB_META(getApplicationContext());
        Lang=b.Get_Lang();
        // Arabic is written right to left, so the back arrow is rotated to point the other way.
        if(Lang.equals("ar")){
            back_btn.setRotation(180);
        }
    }

    public void Ini_Unicode_Format(){
        // Rebuilt on each call. Its keys use the same codes as Lang.
        Unicode_Format_Map = new HashMap<String, String>();
        Unicode_Format_Map.put("fr","\u202a");
        Unicode_Format_Map.put("ar","\u202b");
    }

    public void Ini_Change_Values(){
        // Called last in Ini_All_Data_Sp, after the number field has been filled, so the program's
        // own setText can't mark the sheet as changed.
        EditText nre=findViewById(R.id.inpute_nreception);

        nre.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus is taken as the user starting to edit. Only text changes after that set
                // Is_Change.
                if(hasFocus){
                    Is_User_Click=true;
                }
            }
        });
        // created but never attached to the field
        new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Is_User_Click=true;
                return false;
            }
        };
        nre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(Is_User_Click){
                    Is_Change=true;
                }
            }
        });
    }

    /**
     * Toggles section prt1 between shown and gone. The arrow becomes ic_down when hiding and ic_up
     * when showing, and the animator turns the icon from 0 to 1 degree over 500 ms.
     */
    public void Click_prt1() {
        LinearLayout inpu = findViewById(R.id.prt1);
        ImageView up1 = findViewById(R.id.up1);
        if(inpu.getVisibility()==View.VISIBLE){
            inpu.setVisibility(View.GONE);
            ObjectAnimator img = ObjectAnimator.ofFloat(up1, View.ROTATION, 0f, 1f);
            up1.setBackgroundResource(R.drawable.ic_down);
            img.setDuration(500);
            img.start();
        }else{
            inpu.setVisibility(View.VISIBLE);
            ObjectAnimator img = ObjectAnimator.ofFloat(up1, View.ROTATION, 0f, 1f);
            up1.setBackgroundResource(R.drawable.ic_up);
            img.setDuration(500);
            img.start();
        }
    }

    /**
     * Both branches leave prt2 visible with an up arrow, whatever the state before. It runs after
     * the product list returns, so the new lines are in view.
     */
    public void Show_Prt2() {
        LinearLayout inpu2 = findViewById(R.id.prt2);
        ImageView up2 = findViewById(R.id.up2);
        if(inpu2.getVisibility()==View.VISIBLE){
            inpu2.setVisibility(View.VISIBLE);
            up2.setBackgroundResource(R.drawable.ic_up);
        }else{
            inpu2.setVisibility(View.VISIBLE);
            up2.setBackgroundResource(R.drawable.ic_up);
        }
    }
    /**
     * Same toggle as Click_prt1, applied to section prt2 and its arrow up2.
     */
    public void Click_prt2() {
        LinearLayout inpu2 = findViewById(R.id.prt2);
        ImageView up2 = findViewById(R.id.up2);
        if(inpu2.getVisibility()==View.VISIBLE){
            inpu2.setVisibility(View.GONE);
            ObjectAnimator img = ObjectAnimator.ofFloat(up2, View.ROTATION, 0f, 1f);
            up2.setBackgroundResource(R.drawable.ic_down);
            img.setDuration(500);
            img.start();
        }else{
            inpu2.setVisibility(View.VISIBLE);
            ObjectAnimator img = ObjectAnimator.ofFloat(up2, View.ROTATION, 0f, 1f);
            up2.setBackgroundResource(R.drawable.ic_up);
            img.setDuration(500);
            img.start();
        }
    }
    /**
     * Same toggle as Click_prt1, applied to section prt3 and its arrow up3.
     */
    public void Click_prt3() {
        LinearLayout inpu3 = findViewById(R.id.prt3);
        ImageView up3 = findViewById(R.id.up3);
        if(inpu3.getVisibility()==View.VISIBLE){
            inpu3.setVisibility(View.GONE);
            ObjectAnimator img = ObjectAnimator.ofFloat(up3, View.ROTATION, 0f, 1f);
            up3.setBackgroundResource(R.drawable.ic_down);
            img.setDuration(500);
            img.start();
        }else{
            inpu3.setVisibility(View.VISIBLE);
            ObjectAnimator img = ObjectAnimator.ofFloat(up3, View.ROTATION, 0f, 1f);
            up3.setBackgroundResource(R.drawable.ic_up);
            img.setDuration(500);
            img.start();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result from the line editor opened by a row click.
        if (requestCode == LAUNCH_ADD_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                // "enr" is the row position sent with the row click. With the -1 default nothing
                // is stored, though the rows are still redrawn below.
                int enr=data.getIntExtra("enr",-1);
                int new_id = data.getIntExtra("id", 0);
                int old_id=data.getIntExtra("id_lign",0);
                double qte_ph = data.getDoubleExtra("qte_ph", 0);
                double qte_th = data.getDoubleExtra("qte_th", 0);
                double new_pu=data.getDoubleExtra("pu",0);
                int a1=data.getIntExtra ("colis",0);
                double qte_e=data.getDoubleExtra("rms",0);
                int update=data.getIntExtra("is_update",0);
                int j = data.getIntExtra("j", 0);
                int m = data.getIntExtra("m", 0);
                int y = data.getIntExtra("y", 0);
                DB b=new DB(add_inv
                        .this);
                // The detail keeps both counts, and the movement keeps their gap, physical minus
                // theoretical: theoretical 10 and physical 8 give -2.
                cls_detail_inv d=new cls_detail_inv(0,old_id,qte_th,qte_ph,"");
                // The movement reuses the line id (old_id) and the sheet id, takes the product,
                // price, rest and colis from the extras, and takes its y, m and j values from the
                // extras, each defaulting to 0.
                cls_mouvement mm=new cls_mouvement(old_id,ID_Inv,new_id,1,y,m,j,qte_ph-qte_th,new_pu,0,qte_e,0,a1);
                if(enr>-1){
                    // Only a result flagged is_update marks the sheet changed for onBackPressed.
                    if(update!=0){Is_Change=true;}
                    // The line is replaced in memory at the same index, then the same values are
                    // written with Update_Mouvement_Depot and Update_Details_Inv.
                    ALL_Lign_Inv.set(enr,mm);
                    b.Update_Mouvement_Depot(mm);
                    b.Update_Details_Inv(d);
                }
                // Errors while redrawing or totalling show a toast tagged 3, and the list keeps
                // the new values.
                try{
                    Show_All_Lign_Inv();
                    Calcul_Total_Ecart();
                }catch(Exception ex){
                    FancyToast.makeText(add_inv.this,
                            "" + ex.getMessage() + " - 3 !",
                            FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
            }
        } else if (requestCode == LAUNCH_LIST_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                // The line list is emptied and refilled by Ini_Lign_Inv2 from the returned ids.
                // ID_Inv is taken from the result, with 0 when it is absent.
                ALL_Lign_Inv=new ArrayList<>();
                ALL_PRODUIT_SELECT = data.getIntegerArrayListExtra("list_select");
                ID_Inv=data.getIntExtra("ID", 0);
                Ini_Lign_Inv2();
                try{
                    Show_All_Lign_Inv();
                    Calcul_Total_Ecart();
                    Show_Prt2();
                }catch(Exception ex){
                    FancyToast.makeText(add_inv.this,
                            "" + ex.getMessage() + " - 3 !",
                            FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
            }else{
                // Even a cancelled pick opens the lines section.
                Show_Prt2();
            }
        }
    }
    /**
     * Current stock of product id: the value from Get_Qte_Produit_positive minus the one from
     * Get_Qte_Produit_negative, so 12 in and 5 out give 7. On an exception it shows a warning
     * toast and returns 0.
     */
    public double Get_Qte(int id,int colis) {
        try {
            double dd1 = 0;
            DB b = new DB(this);
            dd1 = b.Get_Qte_Produit_positive(id);
            double dd2 = b.Get_Qte_Produit_negative(id);
            return (dd1 - dd2);
        } catch (Exception ex) {
            FancyToast.makeText(add_inv.this,
                    ex.getMessage(),
                    FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }
        return 0;
    }
    /**
     * Writes qte as PACK[PIECE]. The integer part is the pack count, and the fraction times colis,
     * rounded, is the piece count. With colis 12, 2.5 shows as 2[6]; 2.999 gives 11.988 pieces,
     * which round to 12 and carry into 3[0]. With colis 1 the plain quantity is shown with three
     * decimals, so 2.5 shows as 2.500.
     */
    public void Coding_Qte_Physique(double qte,int colis,TextView tt){
        // The int cast truncates toward zero, so the fraction keeps the sign of qte.
        int PACK=(int)qte;
        double piece=(qte-PACK)*colis;
        int PIECE=0;
        if(colis==1){
            try{
                // For colis 1 the fraction is rounded to three decimals by formatting it and
                // parsing it back. Locale.ENGLISH keeps a point as the separator that parseDouble
                // expects.
                piece=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f",piece).replace(",","."));
            }catch(Exception ex){
                piece=0;
            }
            PIECE=(int)piece;
        }else{
            PIECE=(int)Math.round(piece);
        }
        // Only a remainder that rounds up to exactly colis carries over into one more pack.
        if(PIECE==colis){
            PACK+=1;
            PIECE=0;
        }
        if(colis==1){
            tt.setText(""+String.format(Locale.ENGLISH,"%.3f",qte).replace(",","."));
        }else  if(PACK==0&&PIECE==0){
            tt.setText("0[0]");
        }else{
            tt.setText(PACK+"["+PIECE+"]");
        }
    }

    /**
     * Same rule as Coding_Qte_Physique, applied to the theoretical count. That count can be
     * negative, so a remainder rounding to -colis carries too: -2.999 with colis 12 gives -3[0].
     */
    public void Coding_Qte_Th(double qte,int colis,TextView tt){
        int PACK=(int)qte;
        // For negative counts both parts carry the minus sign: -2.5 with colis 12 gives PACK -2
        // and piece -6, shown as -2[-6].
        double piece=(qte-PACK)*colis;
        int PIECE=0;
        if(colis==1){
            try{
                piece=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f",piece).replace(",","."));
            }catch(Exception ex){
                piece=0;
            }
            PIECE=(int)piece;
        }else{
            // Math.round rounds halves upward, so -5.5 pieces become -5 and 5.5 pieces become 6.
            PIECE=(int)Math.round(piece);
        }
        if(PIECE==colis){
            PACK+=1;
            PIECE=0;
        }else if(PIECE==-colis){
            PACK-=1;
            PIECE=0;
        }
        if(colis==1){
            tt.setText(""+String.format(Locale.ENGLISH,"%.3f",qte).replace(",","."));
        }else  if(PACK==0&&PIECE==0){
            tt.setText("0[0]");
        }else{
            tt.setText(PACK+"["+PIECE+"]");
        }
    }

    /**
     * Same rule as Coding_Qte_Th, for the gap. With colis 1 a zero gap, including -0.0, prints
     * 0.000 rather than -0.000.
     */
    public void Coding_Qte_E(double qte,int colis,TextView tt){
        // qte here is the line's stored gap, physical minus theoretical, split into packs and
        // pieces as in Coding_Qte_Th.
        int PACK=(int)qte;
        double piece=(qte-PACK)*colis;
        int PIECE=0;
        if(colis==1){
            try{
                piece=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f",piece).replace(",","."));
            }catch(Exception ex){
                piece=0;
            }
            PIECE=(int)piece;
        }else{
            PIECE=(int)Math.round(piece);
        }
        if(PIECE==colis){
            PACK+=1;
            PIECE=0;
        }else if(PIECE==-colis){
            PACK-=1;
            PIECE=0;
        }
        if(colis==1){
            if(qte==0){
                tt.setText(""+String.format(Locale.ENGLISH,"%.3f",zero_val).replace(",","."));
            }else{
                tt.setText(""+String.format(Locale.ENGLISH,"%.3f",qte).replace(",","."));
            }
        }else  if(PACK==0&&PIECE==0){
            tt.setText("0[0]");
        }else{
            tt.setText(PACK+"["+PIECE+"]");
        }
    }

    /**
     * Creates one stored line per id in ALL_PRODUIT_SELECT. The product's current stock becomes
     * the theoretical count and 0 the physical count.
     */
    public void Ini_Lign_Inv2() {
        DB b = new DB(this);
        for (int i = 0; i < ALL_PRODUIT_SELECT.size(); i++) {
            cls_produit aa=b.Get_Produit(ALL_PRODUIT_SELECT.get(i));
            // The product's colisage goes to Get_Qte, which computes the stock from the product
            // id.
            double qte_ph = Get_Qte(ALL_PRODUIT_SELECT.get(i),aa.getColisage());
            // The next movement id is read again on each pass, after the previous insert, and the
            // same value links the detail row to its movement.
            int ID = b.Get_Next_Id("mouvement_depot") + 1;
            int id2 = ID;
            // The movement's quantity is the gap with nothing counted yet, 0 minus the stock, so a
            // stock of 7 starts as -7. Its price is the product's purchase price and its date
            // fields are 0.
            cls_mouvement mm = new cls_mouvement(ID, ID_Inv, ALL_PRODUIT_SELECT.get(i), 1, 0, 0, 0, qte_ph * -1, aa.getPrix_achat(), 0, 0, 0,aa.getColisage());
            // Only a line whose movement insert succeeds gets a detail row and joins ALL_Lign_Inv.
            // While the sheet is new these movements carry ID_Inv 0 until Add_This_INV relinks
            // them.
            if (b.Insert_Mouvement_Inv(mm)) {
                // Arguments follow the order used in onActivityResult: theoretical count (the
                // stock), then physical count (0).
                cls_detail_inv d=new cls_detail_inv(0,id2,qte_ph,0,"");
                b.Insert_Details_Inv(d);
                ALL_Lign_Inv.add(mm);
            }
        }
    }
    /**
     * Asks for confirmation while showing ToT with two decimals. OK calls Add_This_INV(2,0), which
     * stores status 2 and reopens the screen locked; an exception there becomes an error toast.
     */
    public void Show_Conf_Inv() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.alert_inv_conf, null);
        View vv = inflater.inflate(R.layout.view_tit, null);
        TextView tv=vv.findViewById(R.id.txt_tit);
        ImageView icon = vv.findViewById(R.id.icon_tit);
        EditText v = subView.findViewById(R.id.inpute_payer);
        tv.setText(getString(R.string.inv5));
        icon.setBackground(getDrawable(R.drawable.ic_money2));
        // ToT must be current at this point. Calcul_Total_Ecart runs after every change to the
        // line list.
        v.setText(""
                + String.format(Locale.ENGLISH, "%.2f", ToT).replace(",", "."));

        final AlertDialog.Builder builder = new AlertDialog.Builder(add_inv.this);
        builder.setView(subView);
        builder.setIcon(R.drawable.ic_money2);
        builder.setCustomTitle(vv);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Add_This_INV(2,0);
                } catch (Exception ex) {
                    FancyToast.makeText(add_inv.this,
                            ex.getMessage(),
                            FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog b = builder.create();

        b.show();
    }
    public void Ini_All_Data_Sp() {
        final DB b = new DB(this);
        ALL_Lign_Inv = new ArrayList<>();
        EditText nreception = findViewById(R.id.inpute_nreception);
        final TextView head = findViewById(R.id.head);
        final TextView txt_statut = findViewById(R.id.txt_statut);
        final Calendar calendar = Calendar.getInstance();
        // For an existing sheet the stored status decides the locks: 1 is open and editable, 2 is
        // confirmed and read only. Any other status, or no record, leaves is_confirmer false and
        // the fields as the layout sets them.
        if (ID_Inv > 0) {
            cls_operation aa = b.Get_Operation_Depot(ID_Inv);
            head.setText(getString(R.string.inv_fiche));
            if(aa != null && aa.getStatus()==1){
                txt_statut.setText(getString(R.string.bl_1));
                txt_statut.setBackground(getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);
                is_confirmer=false;
            }else if(aa != null && aa.getStatus()==2){
                txt_statut.setText(getString(R.string.bl_2));
                txt_statut.setBackground(getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);
                is_confirmer=true;
            }
            if (aa != null) {
                // Lines, number and date come from the stored record. With no record the list
                // stays empty and Ye/Mo/Jo stay 0.
                ALL_Lign_Inv=b.Get_All_Mouvement_By_Operation(aa.getId());
                nreception.setText("" + aa.getNBon());
                Ye = aa.getY();
                Mo = aa.getM();
                Jo = aa.getJ();
            }
        } else {
            head.setText(getString(R.string.inv_fiche));
            txt_statut.setText(getString(R.string.bl_1));
            txt_statut.setBackground(getDrawable(R.drawable.bac5));
            Set_UI_Enable(true);
            // For a new sheet, the next order id and this month's next numeration are read into
            // fields for Add_This_INV. The number is built from the operation type's label, and
            // the date defaults to today.
            Calendar d = Calendar.getInstance();
            ThisYear = d.get(Calendar.YEAR);
            ThisMonth = d.get(Calendar.MONTH) + 1;
            NEXT_ID_INV = b.Get_Next_Id("order_operation") + 1;
            NEXT_Numeration = b.Get_Next_Numeration(TYPE_OPERATION, ThisMonth, ThisYear);
            nreception.setText(Coding_N_DOC(b.Get_Operation_Type(TYPE_OPERATION).getLabel()));
            Ye = calendar.get(Calendar.YEAR);
            Mo = calendar.get(Calendar.MONTH) + 1;
            Jo = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // The rows are drawn and totalled before Ini_Change_Values attaches its listeners, so the
        // text set above is not taken as user input.
        Show_All_Lign_Inv();
        Calcul_Total_Ecart();
        update_date_text();
        Ini_Change_Values();
    }
    /**
     * Joins the label, the numeration padded to two digits, the month padded to two digits and the
     * year with slashes. Label L, numeration 3 and month 4 give L03/04/ followed by ThisYear.
     * Numerations of 100 or more are kept whole.
     */
    public String Coding_N_DOC(String Codee) {
        String N_FACTURE = "";
        if (NEXT_Numeration < 10) {
            N_FACTURE = Codee + "0" + NEXT_Numeration;
        } else {
            N_FACTURE = Codee + NEXT_Numeration;
        }
        if (ThisMonth < 10) {
            N_FACTURE += "/0" + ThisMonth;
        } else {
            N_FACTURE += "/" + ThisMonth;
        }
        N_FACTURE += "/" + ThisYear;
        return N_FACTURE;
    }
    /**
     * Opens a date picker on the sheet date once date_chooser is set, and on today before that.
     * The picked date goes into Ye/Mo/Jo, refreshes the field and marks the sheet changed.
     */
    public void show_datepicker() {
        myCalendar = Calendar.getInstance();
        if (date_chooser) {
            // Mo is stored from 1 while Calendar months count from 0, so 1 is taken off.
            int month = (Mo - 1);
            int day = Jo;
            myCalendar.set(Calendar.YEAR, Ye);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                Ye = year;
                // The picker reports months from 0, so 1 is added back before storing.
                Mo = month + 1;
                Jo = day;
                update_date_text();
                Is_Change=true;
            }
        };
        new DatePickerDialog(add_inv.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
    /**
     * Shows Ye/Mo/Jo in the date field as dd/MM/yyyy, with day 9 and month 4 printed as 09/04/ and
     * the year, then sets date_chooser.
     */
    private void update_date_text() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        EditText d = findViewById(R.id.inpute_date);
        // Calendar.getInstance starts from the current time and only the date fields are
        // overwritten. The time part is never printed.
        Calendar cl = Calendar.getInstance();
        int month = (Mo - 1);
        int day = Jo;
        cl.set(Calendar.YEAR, Ye);
        cl.set(Calendar.MONTH, month);
        cl.set(Calendar.DAY_OF_MONTH, day);
        d.setText(sdf.format(cl.getTime()));
        date_chooser = true;
    }
    /**
     * Hides the soft keyboard attached to the window that holds view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Sums the value of every line's gap into ToT and shows it with two decimals and the currency
     * symbol. An empty list shows 0.00.
     */
    public void Calcul_Total_Ecart() {
        ToT = 0;
        EditText t = findViewById(R.id.inpute_t_ecart);

        for (int item = 0; item < ALL_Lign_Inv.size(); item++) {
            // EnCoding_Qte_E leaves this line's split in PACK_E and PIECE_E for the lines below.
            EnCoding_Qte_E(ALL_Lign_Inv.get(item).getQte(),ALL_Lign_Inv.get(item).getColisage());
            double ACH = 0;
            if(ALL_Lign_Inv.get(item).getColisage()==1){
                ACH=ALL_Lign_Inv.get(item).getQte() * ALL_Lign_Inv.get(item).getPu();
            }else{
                // Packs count as colis pieces each, so pu acts as a per-piece price. A gap of -2.5
                // with colis 12 and pu 1.5 splits into -2 packs and -6 pieces, giving -36 + -9 =
                // -45.
                ACH = (PACK_E * ALL_Lign_Inv.get(item).getColisage() * ALL_Lign_Inv.get(item).getPu()) + (PIECE_E * ALL_Lign_Inv.get(item).getPu());
            }
            ToT += ACH;
        }
        t.setText("" + String.format(Locale.ENGLISH, "%.2f", ToT).replace(",", ".") + " " + Get_Devise_Symbol());
    }
    /**
     * Same split as Coding_Qte_Physique, written to fields instead of a view. Like that method, it
     * carries only a remainder equal to +colis.
     */
    public void EnCoding_Qte_E(double qte,int colis) {
        int PACK=(int)qte;
        double piece=(qte-PACK)*colis;
        PACK_E=PACK;
        // For colis 1, PIECE_E keeps the fraction to three decimals. Calcul_Total_Ecart uses
        // qte*pu for that case and does not read the split.
        if(colis==1){
            try{
                PIECE_E=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f",piece).replace(",","."));
            }catch(Exception ex){

            }
        }else{
            PIECE_E=(int)Math.round(piece);
        }
        if(PIECE_E==colis){
            PACK_E+=1;
            PIECE_E=0;
        }
    }
    /**
     * Rebuilds every row view from ALL_Lign_Inv and, in the same pass, rebuilds ALL_PRODUIT_SELECT
     * and ALL_ROW. It has to run after each list change and before a PDF export.
     */
    public void Show_All_Lign_Inv() {
        LinearLayout layout = findViewById(R.id.data_view);
        layout.removeAllViews();
        ALL_PRODUIT_SELECT=new ArrayList<>();
        ALL_ROW = "";
        for (int item = 0; item < ALL_Lign_Inv.size(); item++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inflatedLayout = inflater.inflate(R.layout.item_lign_inv, null);
            LinearLayout ma = inflatedLayout.findViewById(R.id.content);
            TextView designation = inflatedLayout.findViewById(R.id.txt);
            TextView qte_th = inflatedLayout.findViewById(R.id.txtqte_th);
            TextView qte_ph = inflatedLayout.findViewById(R.id.txtqte_ph);
            TextView qte_ecart = inflatedLayout.findViewById(R.id.txtqte_ecart);
            ImageView sup_item = inflatedLayout.findViewById(R.id.btn_sup);
            // Even and odd rows get alternating backgrounds.
            if (item % 2 == 0) {
                ma.setBackground(getDrawable(R.drawable.bac33));
            } else {
                ma.setBackground(getDrawable(R.drawable.bac34));
            }
            // position is fixed for each row. After a delete the whole list is redrawn, so later
            // rows get new positions.
            final int position = item;
            ALL_PRODUIT_SELECT.add( ALL_Lign_Inv.get(item).getId_produit());
            final DB bdd = new DB(add_inv.this);
            final cls_produit aa = bdd.Get_Produit(ALL_Lign_Inv.get(item).getId_produit());
            // The detail is fetched by the movement id, the link set up in Ini_Lign_Inv2.
            cls_detail_inv cc=bdd.Get_Details_Inv(ALL_Lign_Inv.get(position).getId());

            designation.setText("" + aa.getDes());
            // The three texts are set before ALL_ROW reads them back, so the PDF shows the same
            // packs[pieces] strings as the screen.
            Coding_Qte_Physique(cc.getQte_ph(),aa.getColisage(),qte_ph);
            Coding_Qte_Th(cc.getQte_th(),aa.getColisage(),qte_th);
            Coding_Qte_E(ALL_Lign_Inv.get(item).getQte(),aa.getColisage(),qte_ecart);

            try{
                double ecart=Calcul_Lign_Ecart(ALL_Lign_Inv.get(item).getQte(),aa.getColisage(),ALL_Lign_Inv.get(item).getPu());
                String qte_e=""+String.format(Locale.ENGLISH,"%.2f",ecart).replace(",",".");
                // Name of the unit category. When colis is over 1 the pack size is added in
                // brackets, so colis 12 adds [12].
                String cat_uniter=bdd.Get_Cat_Uniter(aa.getId_cat_u());
                if(aa.getColisage()>1){
                    cat_uniter+="["+aa.getColisage()+"]";
                }
                ALL_ROW += "";
                ALL_ROW += "<tr>";
                ALL_ROW += "<td>" + aa.getCode() + "</td>";
                ALL_ROW += "<td>" + aa.getDes() + "</td>";
                // Quantity cells get the "fr" prefix from Unicode_Format_Map whatever Lang is.
                ALL_ROW += "<td>"+Unicode_Format_Map.get("fr") + qte_th.getText().toString().trim() + "</td>";
                ALL_ROW += "<td>" +Unicode_Format_Map.get("fr")  + qte_ph.getText().toString().trim() + "</td>";
                ALL_ROW += "<td>" +Unicode_Format_Map.get("fr") + qte_ecart.getText().toString().trim() + "</td>";
                ALL_ROW += "<td>" + cat_uniter + "</td>";
                ALL_ROW += "<td>" + String.format(Locale.ENGLISH, "%.2f", ALL_Lign_Inv.get(item).getPu())+"</td>";
                ALL_ROW += "<td>" + qte_e+"</td>";
                ALL_ROW += "</tr>";
            }catch(Exception ex){
                // A failure while building this row's HTML shows a toast. The row still gets its
                // listeners and is added to the layout.
                Toast.makeText(add_inv.this,
                        "" + ex.getMessage(),
                        Toast.LENGTH_SHORT)
                        .show();
            }

            sup_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(!is_confirmer){
                            LayoutInflater inflater = LayoutInflater.from(add_inv.this);
                            View subView = inflater.inflate(R.layout.alert_item_txt, null);
                            View vv = inflater.inflate(R.layout.view_tit, null);
                            TextView tt = vv.findViewById(R.id.txt_tit);
                            TextView tvv = subView.findViewById(R.id.alert_txt);
                            ImageView icon = vv.findViewById(R.id.icon_tit);
                            tt.setText(R.string.tt_sup);
                            tvv.setText(R.string.txt_sup);
                            icon.setBackgroundResource(R.drawable.ic_delete2);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(add_inv.this);
                            builder.setView(subView);
                            builder.setCustomTitle(vv);
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes the movement and its detail by the movement id, then
                                    // drops the line from the list, redraws and totals again.
                                    bdd.Delete_Mouvement_Depot(ALL_Lign_Inv.get(position).getId());
                                    bdd.Delete_Details_Inv(ALL_Lign_Inv.get(position).getId());
                                    ALL_Lign_Inv.remove(position);
                                    Show_All_Lign_Inv();
                                    Calcul_Total_Ecart();
                                }
                            });
                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }else{
                            FancyToast.makeText(add_inv.this,
                                    getString(R.string.inv_code1),
                                    FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                        }

                    } catch (Exception ex) {
                        FancyToast.makeText(add_inv.this,
                                "" + ex.getMessage() + " - 1 !",
                                FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }
                }
            });
            // The detail is copied to a final local, so the click handler sees the counts read
            // when this row was drawn.
            final cls_detail_inv cc2=cc;
            inflatedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!is_confirmer){
                        // Opens the line editor with the row index, line and product ids, both
                        // counts, colis and price. Its result comes back under
                        // LAUNCH_ADD_ACTIVITY.
                        Intent i = new Intent(add_inv.this, add_produit_list_inv.class);
                        i.putExtra("enr",position);
                        i.putExtra("id_lign",ALL_Lign_Inv.get(position).getId());
                        i.putExtra("id", ALL_Lign_Inv.get(position).getId_produit());
                        i.putExtra("qte_th",cc2.getQte_th());
                        i.putExtra("qte_ph",cc2.getQte_ph());
                        i.putExtra("colis",ALL_Lign_Inv.get(position).getColisage());
                        i.putExtra("pu",ALL_Lign_Inv.get(position).getPu());
                        startActivityForResult(i, LAUNCH_ADD_ACTIVITY);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }else{
                        FancyToast.makeText(add_inv.this,
                                getString(R.string.inv_code2),
                                FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                    }

                }
            });
            layout.addView(inflatedLayout, layout.getChildCount());
        }
    }
    /**
     * Saves the sheet with status data (1 from the menu's save, 2 from Show_Conf_Inv) and stores
     * rst alongside. It needs a non-empty number, at least one line and a number not already found
     * for another sheet; otherwise it warns and stores nothing.
     */
    public void Add_This_INV(int data,int rst) {
        EditText nr = findViewById(R.id.inpute_nreception);
        // The number is trimmed and uppercased, so the uniqueness check and the stored value use
        // the same form.
        String N_Fact = nr.getText().toString().trim().toUpperCase();
        if (!N_Fact.equals("")) {
            if (ALL_Lign_Inv.size() != 0) {
                if (!Existe_NBon(N_Fact, ID_Inv)) {
                    DB b = new DB(add_inv.this);
                    cls_operation achat = new cls_operation(ID_Inv, 0, N_Fact, Ye, Mo, Jo, TYPE_OPERATION, rst,data, 0, 0, 0, 0, 0);
                    if (ID_Inv > 0) {
                        b.Update_Operation_Depot(achat);
                        for (int item = 0; item < ALL_Lign_Inv.size(); item++) {
                            ALL_Lign_Inv.get(item).setId_operation(ID_Inv);
                            // Lines with id 0 are inserted. All others, including those already
                            // stored by Ini_Lign_Inv2, are updated so they carry the sheet id.
                            if(ALL_Lign_Inv.get(item).getId()==0){
                                b.Insert_Mouvement(ALL_Lign_Inv.get(item));
                            }else{
                                b.Update_Mouvement_Depot(ALL_Lign_Inv.get(item));
                            }
                        }
                        if(data==1){
                            FancyToast.makeText(add_inv.this,
                                    getString(R.string.inv_alert),
                                    FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        }else if(data==2){
                            FancyToast.makeText(add_inv.this,
                                    getString(R.string.inv_alert9),
                                    FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        }

                    } else {
                        // For a new sheet, the order row with NEXT_ID_INV is written first, the
                        // lines are then linked to that id, and finally the sheet and its
                        // numeration record are inserted.
                        cls_order_operation oo = new cls_order_operation(NEXT_ID_INV, 1);
                        b.Insert_Operation_Order(oo);
                        achat.setId(NEXT_ID_INV);
                        ID_Inv=NEXT_ID_INV;
                        for (int item = 0; item < ALL_Lign_Inv.size(); item++) {
                            ALL_Lign_Inv.get(item).setId_operation(NEXT_ID_INV);
                            if(ALL_Lign_Inv.get(item).getId()==0){
                                b.Insert_Mouvement(ALL_Lign_Inv.get(item));
                            }else{
                                b.Update_Mouvement_Depot(ALL_Lign_Inv.get(item));
                            }
                        }
                        b.Insert_Operation(achat);
                        // Stores the numeration used in the document number, with the month and
                        // year it was built for.
                        cls_numeration numeration = new cls_numeration(0, TYPE_OPERATION, NEXT_Numeration, ThisYear, ThisMonth);
                        b.Insert_Numeration(numeration);
                        if(data==1){
                            FancyToast.makeText(add_inv.this,
                                    getString(R.string.inv_alert),
                                    FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        }else if(data==2){
                            FancyToast.makeText(add_inv.this,
                                    getString(R.string.inv_alert9),
                                    FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        }
                    }
                    // The screen starts again on the saved id, so Ini_All_Data_Sp reloads the
                    // status, number and locks.
                    Intent i=new Intent(add_inv.this,add_inv.class);
                    i.putExtra("ID",ID_Inv);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                } else {
                    FancyToast.makeText(add_inv.this,
                            getString(R.string.inv_alert8),
                            FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            } else {
                FancyToast.makeText(add_inv.this,
                        getString(R.string.achat_alert3),
                        FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        } else {
            FancyToast.makeText(add_inv.this,
                    getString(R.string.inv_alert1),
                    FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }
    }
    /**
     * True when Get_Operation_Depot_Unique_by_NBon returns a record for the number nb and the
     * sheet id passed in, false when it returns null.
     */
    public boolean Existe_NBon(String nb, int id) {
        DB b = new DB(add_inv.this);
        boolean ok = false;
        cls_operation aa = b.Get_Operation_Depot_Unique_by_NBon(nb, id);
        if (aa != null) {
            ok = true;
        }
        return ok;
    }
    @Override
    public void onBackPressed() {
        // Asks before leaving only when Is_Change is set. Either way it starts List_inv and
        // finishes this screen.
        if(Is_Change){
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
                            // FLAG_ACTIVITY_CLEAR_TOP brings back a List_inv already in the task
                            // and closes the activities above it.
                            startActivity(new Intent(add_inv.this, List_inv.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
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
        }else{
            startActivity(new Intent(add_inv.this, List_inv.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            finish();
        }
    }
    /**
     * Symbol of the record from Get_Devise, or an empty string when none is returned; the total
     * then ends with a bare space.
     */
    public String Get_Devise_Symbol(){
        DB b=new DB(add_inv.this);
        cls_devise dd=b.Get_Devise();
        if(dd!=null){
            return dd.getSymbol();
        }else{
            return "";
        }
    }
    /**
     * Enables or disables the number and date fields. A disabled date field receives no clicks, so
     * the date picker can't open on a confirmed sheet.
     */
    public void Set_UI_Enable(boolean ableþ){
        EditText nreception = findViewById(R.id.inpute_nreception);
        EditText d = findViewById(R.id.inpute_date);

        nreception.setEnabled(ableþ);
        nreception.setClickable(ableþ);
        d.setEnabled(ableþ);
        d.setClickable(ableþ);
    }
    /**
     * Fills the HTML template returned by GET_INVOICE(13) by plain text replacement of its
     * placeholder words, renders it to a PDF file, and opens pdf_viewer2 when rendering succeeds.
     */
    public void This_Inv_TO_PDF(){
        DB_INVOICE db = new DB_INVOICE(this);
        DB bdd = new DB(this);
        DB_META b = new DB_META(add_inv.this);
        cls_info_company aa = b.Get_Info_Company();
        cls_operation d=bdd.Get_Operation_Depot(ID_Inv);
        String HTML = db.GET_INVOICE(13);
        String HTML2 = "";
        // Any exception here, including one from a null company or sheet record, shows a warning
        // toast before rendering starts.
        try {
            if(Lang.equals("ar")){
                HTML2 = HTML.replace("XXX_DIR", "rtl");
            }else{
                HTML2 = HTML.replace("XXX_DIR", "ltr");
            }
            // String.replace swaps every occurrence of each placeholder, so placeholders must not
            // contain one another as text.
            HTML2 = HTML2.replace("header_text1", aa.getName());
            HTML2 = HTML2.replace("header_text3", getString(R.string.inv_fiche));
            HTML2 = HTML2.replace("header_text4",getString(R.string.info_item_inv) + " " +d.getNBon());
            HTML2 = HTML2.replace("header_text5", "Date   : " + Get_Date_Text());
            HTML2 = HTML2.replace("tb_tit1", getString(R.string.info_code));
            HTML2 = HTML2.replace("tb_tit2", getString(R.string.Produit3));
            HTML2 = HTML2.replace("tb_tit3", getString(R.string.inv22));
            HTML2 = HTML2.replace("tb_tit4", getString(R.string.inv33));
            HTML2 = HTML2.replace("tb_tit5", getString(R.string.inv44));
            HTML2 = HTML2.replace("tb_tit6", getString(R.string.alert_uniter));
            HTML2 = HTML2.replace("tb_tit7", getString(R.string.tt_pu));
            HTML2 = HTML2.replace("tb_tit8", getString(R.string.inv1));
            // ALL_ROW holds the rows from the last run of Show_All_Lign_Inv.
            HTML2 = HTML2.replace("tb_rows", ALL_ROW);
            // The total line is filled only for a confirmed sheet. Otherwise the placeholder
            // becomes blanks.
            if(is_confirmer){
                HTML2 = HTML2.replace("footer_text5", getString(R.string.inv0)+"  " + String.format(Locale.ENGLISH, "%.2f", ToT)+" "+Get_Devise_Symbol());
            }else{
                HTML2 = HTML2.replace("footer_text5", "  ");
            }

            HTML2 = HTML2.replace("footer_text9", getString(R.string.devoloper_par) + " <br> <br> " + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4));

            // A random UUID in the name gives each export its own file in the app's databases
            // folder. The viewer receives only the name.
            final String Name_File = "Fiche_Inv_" + UUID.randomUUID().toString();
            final String path = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
            File f = new File(path);
            // Rendering reports back through the listener. Success opens the viewer, and failure
            // shows the message as a warning.
            PDFUtil.generatePDFFromHTML(getApplicationContext(), f, HTML2, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    Intent i = new Intent(add_inv.this, pdf_viewer2.class);
                    i.putExtra("name_pdf", Name_File);
                    i.putExtra("type_pdf","Fiche_Inv");
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception e) {
                    FancyToast.makeText(add_inv.this,
                            "!! "+e.getMessage(),
                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            });
        } catch (Exception e) {
            FancyToast.makeText(add_inv.this,
                    "!! "+e.getMessage(),
                    FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }


    /**
     * Same formatting as update_date_text, returned for the PDF header without touching the field
     * or date_chooser.
     */
    public String Get_Date_Text(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        EditText d = findViewById(R.id.inpute_date);
        Calendar cl = Calendar.getInstance();
        int month = (Mo - 1);
        int day = Jo;
        cl.set(Calendar.YEAR, Ye);
        cl.set(Calendar.MONTH, month);
        cl.set(Calendar.DAY_OF_MONTH, day);
        return "" + sdf.format(cl.getTime());
    }
    /**
     * Value of one line's gap by the same rule as Calcul_Total_Ecart, using locals instead of the
     * shared fields. A gap of 3.25 with colis 4 and pu 2 splits into 3 packs and 1 piece, giving
     * 3*4*2 + 1*2 = 26. With colis 1 the value is qte*pu.
     */
    public double Calcul_Lign_Ecart(double qte,int colis,double pu){
        int PACK=(int)qte;
        double piece=(qte-PACK)*colis;
        int PIECE=0;
        if(colis==1){
            try{
                piece=Double.parseDouble(String.format(Locale.ENGLISH,"%.3f",piece).replace(",","."));
            }catch(Exception ex){
                piece=0;
            }
            PIECE=(int)piece;
        }else{
            PIECE=(int)Math.round(piece);
        }
        // As in EnCoding_Qte_E, a remainder of exactly colis becomes one more pack, so 2.999 with
        // colis 12 is valued as 3 packs.
        if(PIECE==colis){
            PACK+=1;
            PIECE=0;
        }
        double res=0;
        if(colis==1){
            res=qte*pu;
        }else{
            res=(PACK * colis * pu) + (PIECE * pu);
        }
        return res;
    }
}
