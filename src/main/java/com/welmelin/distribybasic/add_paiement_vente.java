/*
 * Screen for creating, editing, reopening and printing one sales payment for a client. onCreate
 * reads the ID, client and type extras and wires the buttons. It then loads the prefix map,
 * language, print mode and record data, in that order. Ini_All_Data either fills the form from a
 * stored record, where status 1 is editable and status 2 is locked through is_confirmer, or
 * prepares a new document number from the next numeration. Saving writes through DB and restarts
 * the activity on the record ID, so every later view takes the edit branch. Printing checks
 * Bluetooth, picks a saved or chosen printer, and on a worker thread sends formatted text or
 * per-line images, reporting back through the handler.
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

public class add_paiement_vente extends Activity {
    /**
     * Client list loaded in Ini_All_Data. SETE_CLIENT_INFO searches it by name to turn typed text
     * into a client ID.
     */
    ArrayList<cls_client> ALL_CLIENT;
    /**
     * ThisMonth (1 to 12) and ThisYear are set only when the form opens on a new payment. They
     * feed both Coding_N_DOC and the numeration row saved with the record. For an existing payment
     * they stay 0 and are not used.
     */
    int ThisMonth;
    int ThisYear;
    /**
     * 0 means a new payment. A positive value makes Ini_All_Data take the edit branch, and it is
     * the record that every save, reopen and print reads back.
     */
    int ID_Paiement_Vente=0;
    /**
     * Tour ID stored with the payment. onCreate sets it only when the type extra is 1 and
     * Get_Courant_Tourneer returns a tour; otherwise it stays 0.
     */
    int ID_Tour=0;
    /**
     * Set to true by update_date_text. After that the date picker opens on Ye/Mo/Jo instead of
     * today.
     */
    boolean  date_chooser=false;
    Calendar myCalendar;
    /**
     * True while the loaded payment has status 2. Saving and changing the client are then refused,
     * op3 is allowed, and the receipts add the reference and balance lines.
     */
    boolean is_confirmer=false;
    /**
     * NEXT_Numeration and NEXT_ID_Paiement are reserved when the form opens for a new payment and
     * are consumed on its first save. An update leaves them untouched.
     */
    int NEXT_Numeration=0;
    int NEXT_ID_Paiement=0;
    /**
     * Constant type code. It is passed to the numeration lookup, the label lookup, the saved
     * payment and the numeration row.
     */
    int TYPE_PAIEMENT=2;
    int Id_Caise=1;
    /**
     * Type extra. A value of 1 links the payment to the current tour, locks the client field, and
     * makes back return to the client sheet instead of the payment list.
     */
    int Paiement_type=0;
    /**
     * Request code for the client chooser. ENABLE_BLUETOOTH and PERMISSION_BLUETOOTH below are
     * matched in the result callbacks to retry printing.
     */
    int CLIENTS_ACTIVITY=2;
    /**
     * TYPE_PRINT picks the paper width from the printer config: 1 for 80 mm, 2 for 56 mm.
     * MODE_Print picks formatted text (1) or per-line images (2).
     */
    int TYPE_PRINT=1;
    int MODE_Print=1;


    /**
     * alert_dialog is the progress dialog shown while a print runs, closed by the handler.
     * dialog_select_printer is the printer chooser, closed when a row is tapped.
     */
    AlertDialog alert_dialog=null;
    AlertDialog dialog_select_printer=null;


    /**
     * Selected date with a 1-based month, unlike Calendar.MONTH. Every conversion to Calendar
     * subtracts 1, and the picker callback adds it back.
     */
    int Ye=0,Mo=0,Jo=0;
    double zero=0;
    /**
     * Spinner entries in display order. The position of the chosen row indexes this list to get
     * Id_Mode.
     */
    ArrayList<cls_cat_item2> ALL_Mode_Paiement;
    int Id_Mode=0;
    /**
     * 0 means no client. Add_This_Paiment_Vente and the print button refuse to continue while it
     * is 0.
     */
    int ID_CLIENT=0;

    /**
     * Paired devices listed in the printer chooser. Show_Filter_BT rebuilds it each time it opens.
     */
    ArrayList<cls_printer> ALL_DEVICE=new ArrayList<>();

    /**
     * Prefix strings keyed by language code, filled by Ini_Unicode_Format. The image-mode builders
     * put one before most printed lines.
     */
    HashMap<String, String> Unicode_Format_Map=new HashMap<String, String>();

    private  int ENABLE_BLUETOOTH=4;
    private  int PERMISSION_BLUETOOTH=5;
    /**
     * Language code read from DB_META in Ini_Lang. The value "ar" right-aligns image-mode lines
     * and mirrors the back arrow.
     */
    String Lang="fr";

    // Apply the saved language to the activity context
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_paiement_vente);

        // Extras are optional. Without them the screen opens on a new payment with no client and
        // type 0.
        Bundle bun=getIntent().getExtras();
        if(bun!=null){
            ID_Paiement_Vente=bun.getInt("ID");
            ID_CLIENT=bun.getInt("id_client");

            Paiement_type=bun.getInt("type");

            // Only the tour flow looks up the current tour. If none is returned, ID_Tour stays 0
            // and the payment is saved without a tour.
            if(Paiement_type==1){
                cls_tourneer tour=new DB(add_paiement_vente.this).Get_Courant_Tourneer();
                if (tour!=null){
                    ID_Tour=tour.getId();
                }
            }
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

        // Add OnClickListener
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing needs a resolved client. Print_This_BL then also checks that the
                // payment has been saved.
                if(ID_CLIENT>0){
                    Print_This_BL();
                }
                else{
                    FancyToast.makeText(add_paiement_vente.this, getString(R.string.vente_alert2), FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();

                }
            }
        });

        actv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The client is picked in a separate screen, and its result comes back in
                // onActivityResult under CLIENTS_ACTIVITY. A locked payment refuses the change.
                if(!is_confirmer){
                    Intent intent=new Intent(add_paiement_vente.this, choose_client.class);
                    startActivityForResult(intent, CLIENTS_ACTIVITY);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
                else{
                    FancyToast.makeText(add_paiement_vente.this, getString(R.string.vente_code6), FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                }

            }
        });

        // The arrow icon and the header both toggle the same section, so either tap opens or
        // closes it.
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

        // go back action
        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /**************************************************/
        ok_op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    PopupMenu popupMenu = new PopupMenu(add_paiement_vente.this, ok_op);
                    // Inflating popup menu from poupup_menu.xml file
                    popupMenu.getMenuInflater().inflate(R.menu.poupup_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Menu items are matched by comparing their titles with the localized
                            // op1, op2 and op3 strings. An item whose title matches none of them
                            // does nothing.
                            if(menuItem.getTitle().equals(getString(R.string.op1))){
                                if(!is_confirmer) {
                                    // op1 and op2 both save. They differ only in the indice passed
                                    // on and the success toast shown.
                                    Add_This_Paiment_Vente(1);
                                }
                                else {
                                    FancyToast.makeText(add_paiement_vente.this, getString(R.string.paiment_v_code3), FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                                }
                            }

                            if(menuItem.getTitle().equals(getString(R.string.op2))){

                                if(!is_confirmer) {
                                    Add_This_Paiment_Vente(2);
                                }
                                else {
                                    FancyToast.makeText(add_paiement_vente.this, getString(R.string.paiment_v_code3), FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                                }
                            }


                            if(menuItem.getTitle().equals(getString(R.string.op3))){
                                // Confirm
                                if(is_confirmer) {
                                    if(ID_Paiement_Vente>0){

                                        //Modifier le status a 1
                                        DB db= new DB(add_paiement_vente.this);
                                        db.Update_Paiement_Status(ID_Paiement_Vente,1);
                                        // ouvrir la meme activity
                                        Intent intent = new Intent(add_paiement_vente.this, add_paiement_vente.class);
                                        // Only the ID extra is passed. The reopened screen
                                        // therefore gets type 0 and takes the client from the
                                        // stored record.
                                        intent.putExtra("ID",ID_Paiement_Vente);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                    }
                                    else{
                                        FancyToast.makeText(add_paiement_vente.this, getString(R.string.paiment_v_code5), FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                                    }
                                }
                                else {
                                    FancyToast.makeText(add_paiement_vente.this, getString(R.string.paiment_v_code5), FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                                }
                            }

                            return true;
                        }
                    });
                    popupMenu.show();
                }
                catch (Exception e){
                    // A failure while building the menu shows its message tagged " - 0". The
                    // spinner setup uses " - 1" and Ini_Client uses " - 4", so the source can be
                    // told apart.
                    FancyToast.makeText(add_paiement_vente.this, e.getMessage()+ " - 0 !", FancyToast.LENGTH_LONG, FancyToast.ERROR,false).show();
                }
            }
        });


        inpute_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker();
            }
        });

        // initialisation Configuration du unicode
        Ini_Unicode_Format();

        // Initialisation des Configuration du compt
        Ini_Lang();

        // Initialisation du Mode d'impression
        Ini_Mode_Printer();

        // initialisation des donnee
        Ini_All_Data();

    }

    public void Ini_Mode_Printer(){
        DB_META db=new DB_META(add_paiement_vente.this);
        String mode=db.Get_Mode_Printer();
        // A stored value other than mode1 or mode2 leaves MODE_Print at its default of 1, which is
        // formatted text.
        if(mode.equals("mode1")){
            MODE_Print=1;
        }
        else  if(mode.equals("mode2")){
            MODE_Print=2;
        }
    }

    public void Ini_Lang(){
        ImageView prec=findViewById(R.id.prec);
        DB_META db_meta=new DB_META(getApplicationContext());
        Lang=db_meta.Get_Lang();
        // A half turn points the back arrow the other way for the right-to-left layout.
        if(Lang.equals("ar")){
            prec.setRotation(180);
        }
    }

    // Text Image Converter
    private Bitmap getBitmap(String str){
        // Renders one line of text on a white bitmap for image printing, at text size 26. The
        // width is the measured text plus 80 px and the height is the text bounds height (at least
        // 1 px), with the text drawn from x 0 with its top at y 0. For example, bounds of 200 by 19
        // give a 280 by 19 bitmap.
        Paint mpaint;
        mpaint = new Paint();
        mpaint.setTextSize(26);
        Rect rect = new Rect();
        mpaint.getTextBounds(str, 0, str.length(), rect);
        mpaint.setAntiAlias(true);
        Bitmap b = Bitmap.createBitmap(rect.width() + 80,Math.max(1, rect.height()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        c.drawText(str, 0, -rect.top, mpaint);
        return b;
    }

    public  void Clear_Focus_From_Auto_Complet(){
        AutoCompleteTextView autoCompleteTextView=findViewById(R.id.actv);
        autoCompleteTextView.clearFocus();
    }

    /**
     * Same as Clear_Focus_From_Auto_Complet, but it takes a View, the form android:onClick
     * handlers use. The view itself is ignored.
     */
    public  void ClearFocus(View view){
        AutoCompleteTextView autoCompleteTextView=findViewById(R.id.actv);
        autoCompleteTextView.clearFocus();
    }

    public  void Set_Drawable_Auto_Complet(boolean f){
        AutoCompleteTextView autoCompleteTextView=findViewById(R.id.actv);
        Drawable dp =autoCompleteTextView.getContext().getResources().getDrawable(R.drawable.ic_drop_down);
        Drawable ok =autoCompleteTextView.getContext().getResources().getDrawable(R.drawable.ic_check2);

        // true shows the check icon once a client has been resolved; false shows the drop-down
        // arrow.
        if(f==true){
            autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds( null,null, ok,null);
        }
        else {
            autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds( null,null, dp,null);
        }
    }

    public  void Click_prt1(){
        LinearLayout prt1=findViewById(R.id.prt1);
        ImageView up1=findViewById(R.id.up1);

        // Toggles the first collapsible section and swaps its arrow: down when hidden, up when
        // shown. Click_prt3 does the same for the third section.
        if(prt1.getVisibility()==View.VISIBLE){
            prt1.setVisibility(View.GONE);
            up1.setBackgroundResource(R.drawable.ic_down);
        }
        else{
            prt1.setVisibility(View.VISIBLE);
            up1.setBackgroundResource(R.drawable.ic_up);
        }
    }

    public  void Click_prt3(){
        LinearLayout prt3=findViewById(R.id.prt3);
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

    // ////////////////////////////////// My Date Picker
    // picker Settings date Depot
    public void show_datepicker(){
        // The fresh Calendar starts at today. Ini_All_Data ends with update_date_text, so
        // date_chooser is already true by the first tap and the picker opens on the stored date.
        myCalendar =Calendar.getInstance();
        final  int M;
        if(date_chooser==true){
            // Mo is 1-based while Calendar.MONTH is 0-based, so March, held as Mo 3, becomes 2
            // here.
            M=Mo-1;
            myCalendar.set(Calendar.YEAR, Ye);
            myCalendar.set(Calendar.MONTH,M);
            myCalendar.set(Calendar.DAY_OF_MONTH,Jo);

        }

        DatePickerDialog.OnDateSetListener date =new DatePickerDialog.OnDateSetListener(){

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day)
            {
                // The picker reports a 0-based month. It is stored as month+1 so Ye/Mo/Jo match
                // what the save writes and what the record returns.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH,month);
                myCalendar.set(Calendar.DAY_OF_MONTH,day);
                Ye=year;
                Mo=month+1;
                Jo=day;
                update_date_text();

            }

        };

        new DatePickerDialog(add_paiement_vente.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();




    }

    private void update_date_text() {
        // Shows Ye/Mo/Jo as dd/MM/yyyy. For example, Jo 5 and Mo 3 give "05/03/" followed by the
        // year. Locale.US keeps ASCII digits whatever the app language is.
        String myFormat = "dd/MM/yyyy"; // In which you need put here
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // ************************************************** //
        EditText inpute_date = findViewById(R.id.inpute_date);

        Calendar cal = Calendar.getInstance();
        final  int M=Mo-1;
        cal.set(Calendar.YEAR, Ye);
        cal.set(Calendar.MONTH,M);
        cal.set(Calendar.DAY_OF_MONTH,Jo);
        inpute_date.setText(sdf.format(cal.getTime()));
        // Marks the date as set, so the next picker opens on it.
        date_chooser=true;

    }


    // ************************** Initialisation des données ******************* //
    public  void Ini_All_Data(){
        DB db =new DB(add_paiement_vente.this);
        DB_META db_meta =new DB_META(add_paiement_vente.this);
        EditText inp_nb=findViewById(R.id.inpute_nreception);
        EditText inpute_mont=findViewById(R.id.inpute_mont);

        // status
        TextView txt_statut=findViewById(R.id.txt_statut);

        Calendar cal = Calendar.getInstance();

        // A positive ID loads the stored payment. Otherwise a new document number and today's date
        // are prepared.
        if(ID_Paiement_Vente>0){
            // ID Net
            // recuperer les donnee  Locale.ENGLISH
            cls_paiement paiment_view=db.Get_Paiement(ID_Paiement_Vente);
            // Status 1 unlocks the form and status 2 locks it. Any other status, or a null record,
            // leaves is_confirmer false and skips Set_UI_Enable, so the inputs keep their layout
            // state.
            if(paiment_view!=null && paiment_view.getStatus()==1){
                // editable
                txt_statut.setText(getString(R.string.bl_1));
                txt_statut.setBackground(getDrawable(R.drawable.bac5));
                Set_UI_Enable(true);
                is_confirmer=false;
            }
            else if(paiment_view!=null && paiment_view.getStatus()==2){
                // non editable
                txt_statut.setText(getString(R.string.bl_2));
                txt_statut.setBackground(getDrawable(R.drawable.bac6));
                Set_UI_Enable(false);
                is_confirmer=true;
            }

            // Client, mode and date come from the record and override the extras, so later saves
            // and prints reuse the stored values.
            if(paiment_view!=null){
                ID_CLIENT=paiment_view.getId_pers();
                Id_Mode=paiment_view.getMode_paiement();

                inp_nb.setText("" + paiment_view.getNPaiement());
                // Locale.ENGLISH gives a dot decimal separator and no grouping. Double.parseDouble
                // accepts that form on save and on back.
                inpute_mont.setText(""+String.format(Locale.ENGLISH,"%.2f", paiment_view.getValeur()).replace(",","."));

                Ye=paiment_view.getY();
                Mo=paiment_view.getM();
                Jo=paiment_view.getJ();

            }
        }
        // NEW
        else {
            txt_statut.setText(getString(R.string.bl_1));
            txt_statut.setBackground(getDrawable(R.drawable.bac5));
            Set_UI_Enable(true);
            // hada ahsen number 9bel confirmation
            Calendar now = Calendar.getInstance();
            // The numeration is asked for by type, month and year. The same month and year end up
            // in the document number and in the numeration row written on save.
            ThisYear=now.get(Calendar.YEAR);
            ThisMonth=now.get(Calendar.MONTH)+1;
            // Get Numeration

            NEXT_Numeration=db.Get_Next_Numeration_paiement(TYPE_PAIEMENT,ThisMonth,ThisYear);
            // Get Next ID

            NEXT_ID_Paiement=db.Get_Next_Id("order_operation")+1;

            // The number field gets the type label plus the coded numeration. The user can still
            // edit it; the save trims and upper-cases it and checks that it is unique.
            inp_nb.setText(Coding_N_DOC(db.Get_Paiement_Type(TYPE_PAIEMENT).getLabel()));
            inpute_mont.setText(String.format(Locale.ENGLISH,"%.2f",zero).replace(",","."));
            // A new payment defaults to today, with the month shifted to 1-based.
            Ye=cal.get(Calendar.YEAR);
            Mo=cal.get(Calendar.MONTH)+1;
            Jo=cal.get(Calendar.DAY_OF_MONTH);
        }

        // Iniialisation Des Clients
        ALL_CLIENT=db.Get_All_Client();

        // initialiser le Type D'impression
        cls_printer info_printer=db_meta.Get_Conf_Printer();
        // Paper width from the saved printer config. A value other than 1 or 2 makes Print_This_BL
        // do nothing.
        TYPE_PRINT=info_printer.getFormt();

        // Runs after Id_Mode has been taken from the record, so the spinner can preselect it.
        Ini_Sp_Mode_Paiement();

        // initialisation des clients
        Ini_Client(ID_CLIENT);
        // initialisation de date courant
        update_date_text();
    }

    public String Coding_N_DOC(String slug){
        String num="";
        // Builds label + numeration + "/" + month + "/" + year, adding one leading zero below 10.
        // With numeration 7 and month 3 the middle reads "07/03". Numeration 12 stays "12", and
        // values of 100 or more get three digits.
        if(NEXT_Numeration<10){
            num=slug+"0"+NEXT_Numeration;
        }
        else {
            num=slug+NEXT_Numeration;
        }

        if(ThisMonth<10){
            num=num+"/0"+ThisMonth;
        }
        else {
            num=num+"/"+ThisMonth;
        }

        num=num+"/"+ThisYear;
        return  num;
    }

    public  void Ini_Client(int ID_CLient){
        // Shows a client ID as its name in the field. ID_CLIENT is overwritten only when
        // Get_Client returns a client. On a miss the text is cleared but ID_CLIENT is left for the
        // caller to reset, as SETE_CLIENT_INFO does.
        try{
            DB db=new DB(add_paiement_vente.this);
            cls_client tmp=db.Get_Client(ID_CLient);
            AutoCompleteTextView autoCompleteTextView =findViewById(R.id.actv);
            if(tmp!=null){
                ID_CLIENT=ID_CLient;
                autoCompleteTextView.setText(tmp.getRs());
                Set_Drawable_Auto_Complet(true);
            }
            else {
                autoCompleteTextView.setText("");
                Set_Drawable_Auto_Complet(false);
            }
            Clear_Focus_From_Auto_Complet();

            // Blocage de client A partir De Tourné
            if(Paiement_type==1){
                autoCompleteTextView.setEnabled(false);
                autoCompleteTextView.setClickable(false);
            }

        }
        catch (Exception e){
            FancyToast.makeText(add_paiement_vente.this, e.getMessage()+ " - 4 !", FancyToast.LENGTH_LONG, FancyToast.ERROR,false).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CLIENTS_ACTIVITY && resultCode == RESULT_OK) {
            // A missing client_selected extra gives 0. Ini_Client then clears the field unless
            // Get_Client returns a client for that ID.
            int id= data.getIntExtra("client_selected", 0);
            Ini_Client(id);
        }

        // Permission de bluetooth
        if (requestCode == PERMISSION_BLUETOOTH && resultCode == RESULT_OK) {
            Print_This_BL();
        }
        // enable bluetooth
        if (requestCode == ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
            Print_This_BL();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission de bluetooth
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Print_This_BL();
        }
    }


    public  void Set_Auto_Complete(){
        // Client names go into a plain array for the suggestion list, in the same order as
        // ALL_CLIENT.
        String[] Mat_ID_CLIENT=new String[ALL_CLIENT.size()];

        for(int i=0;i<ALL_CLIENT.size();i++){
            Mat_ID_CLIENT[i]=ALL_CLIENT.get(i).getRs();
        }
        final AutoCompleteTextView editText = findViewById(R.id.actv);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(add_paiement_vente.this, R.layout.custom_list_item, R.id.text_view_list_item, Mat_ID_CLIENT);
        editText.setAdapter(adapter);
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selection = parent.getItemAtPosition(position).toString();
                // recuperation de INFO PERSON
                SETE_CLIENT_INFO(selection);

            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editText.showDropDown();

                // Leaving the field hides the keyboard and resolves whatever text is there. A
                // partial or mistyped name clears the client.
                if(!hasFocus){
                    hideKeyboard(v);
                    SETE_CLIENT_INFO(editText.getText().toString());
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
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void  SETE_CLIENT_INFO(String rs){
        // Exact, case-sensitive name match over ALL_CLIENT. The loop does not stop at the first
        // hit, so with duplicate names the last one wins.
        int i_tmp=-1;
        for(int j=0;j<ALL_CLIENT.size();j++){
            if(ALL_CLIENT.get(j).getRs().equals(rs)){
                i_tmp=j;
            }
        }

        if(i_tmp!=-1){
            ID_CLIENT=ALL_CLIENT.get(i_tmp).getId();
            Ini_Client(ID_CLIENT);

        }
        else {
            // No match resets ID_CLIENT to 0 before Ini_Client clears the field, so a stale client
            // cannot survive an unmatched name.
            ID_CLIENT=0;
            Ini_Client(ID_CLIENT);
        }
    }

    // Confiremr paiement de vente
    public  void Add_This_Paiment_Vente(int indice){

        EditText inp_nb=findViewById(R.id.inpute_nreception);
        EditText inpute_mont=findViewById(R.id.inpute_mont);

        // The number is trimmed and upper-cased before the checks, so it is compared for
        // uniqueness and stored in that form.
        String nbon=inp_nb.getText().toString().trim().toUpperCase();

        // Checks run in order: non-empty number, client chosen, number not taken, amount parses,
        // amount not zero. Each failure shows its own warning and stops.
        if(!nbon.equals("")){

            if(ID_CLIENT>0){
                // The uniqueness check passes the current ID along with the number. It runs before
                // the amount is parsed.
                boolean exist=Existe_NBon(nbon,ID_Paiement_Vente);
                if(exist==false){

                    try {
                        DB db=new DB(add_paiement_vente.this);
                        // A non-numeric amount throws NumberFormatException. The catch below shows
                        // its message as a warning toast.
                        double mt=Double.parseDouble(inpute_mont.getText().toString().trim());

                        // Only exactly zero is rejected; negative amounts pass through.
                        if(mt==0){
                            FancyToast.makeText(add_paiement_vente.this,getString(R.string.paiement_zero),FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                            return;
                        }

                        // Table paiement
                        cls_paiement paiement=new cls_paiement(ID_Paiement_Vente,
                                                                ID_CLIENT,
                                                                0,
                                                                Id_Caise,
                                                                TYPE_PAIEMENT,
                                                                Id_Mode,
                                                                mt,
                                                                Ye,
                                                                Mo,
                                                                Jo,
                                                                indice,
                                                                nbon,ID_Tour,0.0, 0,"");

                        if(ID_Paiement_Vente>0){
                            cls_paiement OLD_p=db.Get_Paiement(ID_Paiement_Vente);
                            // An update keeps the operation link of the stored record, not the
                            // value in the newly built object.
                            paiement.setId_operation(OLD_p.getId_operation());
                            // mise a jour de paiment
                            db.Update_Paiement(paiement);

                            if(indice==1){
                                FancyToast.makeText(add_paiement_vente.this,getString(R.string.paiment_v_alert),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }
                            else if(indice==2){
                                FancyToast.makeText(add_paiement_vente.this,getString(R.string.paiment_v_alert9),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }
                        }
                        else {
                            // table operation

                            cls_order_operation operation=new cls_order_operation(NEXT_ID_Paiement,2);
                            // A new save writes three rows in order: the order operation with the
                            // reserved ID and code 2, the payment under that same ID, then the
                            // numeration row that uses up the reserved number.
                            db.Insert_Operation_Order(operation);

                            //Next ID paiment

                            paiement.setId(NEXT_ID_Paiement);
                            // The field switches to the new ID so the reload below opens this
                            // record in the edit branch.
                            ID_Paiement_Vente=NEXT_ID_Paiement;
                            db.Insert_Paiement_With_ID(paiement);

                            // Numeration
                            cls_numeration numeration=new cls_numeration(0,TYPE_PAIEMENT,NEXT_Numeration,ThisYear,ThisMonth);
                            db.Insert_Numeration_Paiement(numeration);

                            if(indice==1){
                                FancyToast.makeText(add_paiement_vente.this,getString(R.string.paiment_v_alert),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }
                            else if(indice==2){
                                FancyToast.makeText(add_paiement_vente.this,getString(R.string.paiment_v_alert9),FancyToast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
                            }

                        }

                        // Refresh Activity
                        Intent intent = new Intent(add_paiement_vente.this, add_paiement_vente.class);
                        // Restarting with ID, client and type makes Ini_All_Data reload from
                        // storage and apply the stored status and locking rules.
                        intent.putExtra("ID",ID_Paiement_Vente);
                        intent.putExtra("id_client",ID_CLIENT);
                        intent.putExtra("type",Paiement_type);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                    }
                    catch (Exception e){
                        FancyToast.makeText(add_paiement_vente.this,e.getMessage()+"",FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                    }
                }
                else{
                    FancyToast.makeText(add_paiement_vente.this,getString(R.string.paiement_alert8),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                }

            }
            else{
                FancyToast.makeText(add_paiement_vente.this,getString(R.string.vente_alert2),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }

        }
        else{
            FancyToast.makeText(add_paiement_vente.this,getString(R.string.paiement_alert1),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
        }
    }

    public boolean Existe_NBon(String Nbon,int Id_Current){
        // Returns true whenever Get_Paiement_Unique_by_NBon returns a payment for this number and
        // ID, and false when it returns null.
        boolean r=false;
        DB db=new DB(add_paiement_vente.this);
        cls_paiement paiement=db.Get_Paiement_Unique_by_NBon(Nbon,Id_Current);
        if(paiement!=null){
            r=true;
        }
        return  r;

    }

    public  void Set_UI_Enable(boolean b){
        EditText inp_nb=findViewById(R.id.inpute_nreception);
        EditText inpute_date=findViewById(R.id.inpute_date);
        EditText inpute_mont=findViewById(R.id.inpute_mont);
        Spinner mode=findViewById(R.id.mode_paiement);

        // Choose  Client
        AutoCompleteTextView actv =findViewById(R.id.actv);


        // Turns all five inputs on or off together. The print button and the menu stay active, and
        // is_confirmer is what blocks saving a locked payment.
        inp_nb.setEnabled(b);
        inp_nb.setClickable(b);

        inpute_mont.setEnabled(b);
        inpute_mont.setClickable(b);

        inpute_date.setEnabled(b);
        inpute_date.setClickable(b);

        actv.setEnabled(b);
        actv.setClickable(b);

        mode.setEnabled(b);
        mode.setClickable(b);

    }

    // initialisation des modes de paiement dans la liste
    public  void Ini_Sp_Mode_Paiement(){
        try{

            Spinner list_cat = findViewById(R.id.mode_paiement);
            DB db= new DB(add_paiement_vente.this);

            List<String> categories = new ArrayList<String>();
            ALL_Mode_Paiement=new ArrayList<>();
            // The spinner offers the modes with IDs 2, 3 and 4, always in that order.
            ALL_Mode_Paiement.add(db.Get_Mode_Paiement(2));
            ALL_Mode_Paiement.add(db.Get_Mode_Paiement(3));
            ALL_Mode_Paiement.add(db.Get_Mode_Paiement(4));

            cls_cat_item2 mode_paiement=db.Get_Mode_Paiement(Id_Mode);

            // Id_Mode picks the first row to show. If its lookup returns null or its ID is not
            // among the three, row 0 is used. For example, Id_Mode 3 gives index 1.
            int index=0;
            for (int i=0;i<ALL_Mode_Paiement.size();i++) {
                categories.add(""+ALL_Mode_Paiement.get(i).getName());

                if(mode_paiement!=null) {
                    if (ALL_Mode_Paiement.get(i).getId() == mode_paiement.getId()) {
                        index = i;
                    }
                }
                else index=0;
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(add_paiement_vente.this, R.layout.list_item2, categories);
            dataAdapter.setDropDownViewResource(R.layout.list_item_down);

            list_cat.setAdapter(dataAdapter);
            list_cat.setSelection(index);

            // events
            list_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Keeps Id_Mode in step with the chosen row; the save reads this value.
                    Id_Mode=ALL_Mode_Paiement.get(list_cat.getSelectedItemPosition()).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
        catch (Exception e){
            FancyToast.makeText(add_paiement_vente.this, e.getMessage()+" - 1 !", FancyToast.LENGTH_LONG, FancyToast.ERROR,false).show();
        }

    }

    public  String  Get_Devise_Symbol(){
        // Returns an empty string when Get_Devise returns null, so amounts print without a symbol.
        String sym="";
        cls_devise devise=new DB(add_paiement_vente.this).Get_Devise();
        if(devise!=null){
            sym=devise.getSymbol();
        }
        return  sym;
    }

    // onBackPressed

    @Override
    public void onBackPressed() {
        EditText inpute_mont=findViewById(R.id.inpute_mont);

        // An unreadable amount counts as 0.
        double m=0;
        try{
            m=Double.parseDouble(inpute_mont.getText().toString().trim());
        }
        catch (Exception e){}
        // Confirmation is asked only for an unlocked form that has a nonzero amount or a saved
        // record. A locked payment or an untouched new form leaves at once. Both paths lead to the
        // same place.
        if((m!=0 && is_confirmer==false)|| (ID_Paiement_Vente>0 && is_confirmer==false)){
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
                            // Tour payments return to the client sheet for ID_CLIENT. Others
                            // return to the payment list with client 0 and the same type.
                            // CLEAR_TOP removes anything above an existing instance of the target,
                            // and finish removes this screen.
                            if(Paiement_type==1){
                                // redirect
                                Intent intent=new Intent(add_paiement_vente.this, fiche_client.class);
                                intent.putExtra("id_client",ID_CLIENT);
                                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                finish();
                            }
                            else {
                                // Redirect
                                Intent intent=new Intent(add_paiement_vente.this, List_paiement_vente.class);
                                intent.putExtra("id_client",0);
                                intent.putExtra("type",Paiement_type);
                                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                                finish();
                            }
                        }
                    }).onNegativeClicked(new FancyAlertDialogListener() {
                @Override
                public void onClick(Dialog dialog) {

                }
            })
                    .build().show();
        }
        else {
            if(Paiement_type==1){
                // redirect
                Intent intent=new Intent(add_paiement_vente.this, fiche_client.class);
                intent.putExtra("id_client",ID_CLIENT);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                finish();
            }
            else {
                Intent intent=new Intent(add_paiement_vente.this, List_paiement_vente.class);
                intent.putExtra("id_client",0);
                intent.putExtra("type",Paiement_type);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                finish();
            }
        }
    }

    // Get Date Text
    public  String Get_Date_Text(){
        // Same formatting as update_date_text, but it returns the text instead of setting the
        // field. Every receipt uses it for its date line.
        String myFormat = "dd/MM/yyyy"; // In which you need put here
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // ************************************************** //
        EditText inpute_date = findViewById(R.id.inpute_date);

        Calendar cal = Calendar.getInstance();
        final  int M=Mo-1;
        cal.set(Calendar.YEAR, Ye);
        cal.set(Calendar.MONTH,M);
        cal.set(Calendar.DAY_OF_MONTH,Jo);

        return sdf.format(cal.getTime());


    }

    //*********************************PRINTER MANAGE********************************//

    //Show Progess
    private void dismissProgressDialog() {
        // The null check covers a message that arrives before any progress dialog was shown.
        if (alert_dialog != null) {
            alert_dialog.dismiss();
        }
    }

    public void  Show_Progress(String txt){
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(add_paiement_vente.this);
        // Not cancellable, so the screen waits for the handler to close it. Each call replaces
        // alert_dialog, which is the dialog dismissProgressDialog closes.
        builderSingle.setCancelable(false);
        View v = LayoutInflater.from(add_paiement_vente.this).inflate(R.layout.layout_loading_dialog, null);
        TextView txt_msg=v.findViewById(R.id.txt);
        txt_msg.setText(txt);
        builderSingle.setView(v);
        alert_dialog = builderSingle.create();
        alert_dialog.show();
    }

    //Unicode  Format
    public  void Ini_Unicode_Format(){
        // Only the fr and ar keys are filled. The image-mode builders look up Lang here for each
        // line prefix.
        Unicode_Format_Map=new HashMap<String, String>();

        Unicode_Format_Map.put("fr","\u202A");
        Unicode_Format_Map.put("ar","\u202B");

    }

    // Charger le BL
    // ///////////////////////////////////////////////////////////1 Charger BL de Depot////////////////////////////////////////
    // Charger le BL
    public String GET_BILL_80(){
        // Builds the receipt as text for the ESC/POS library, where [C] and [L] align a line and
        // the font tag enlarges it. It reloads the payment by ID, so a save must come first. The
        // number comes from the input field and the date from Ye/Mo/Jo.
        String bon="";

        DB db= new DB(add_paiement_vente.this);
        DB_META db_meta= new DB_META(add_paiement_vente.this);

        EditText inp_nb=findViewById(R.id.inpute_nreception);

        cls_paiement paiement=db.Get_Paiement(ID_Paiement_Vente);

        // The reference shown on confirmed receipts is the number of the operation linked to the
        // payment, or " / " when Get_Operation_Depot returns null.
        cls_operation depot_tmp=db.Get_Operation_Depot(paiement.getId_operation());

        String n=" / ";
        if(depot_tmp!=null){
            n= depot_tmp.getNBon();
        }

        cls_client client=db.Get_Client(ID_CLIENT);
        cls_info_company company=db_meta.Get_Info_Company();

        // Header: company name, separator, operation label, client name, document number, date and
        // both company phone numbers.
        bon="[C] <font size='tall'>"+company.getName()+"</font> \n"
                +"[C]===============================================\n"
                +"[L]"+getString(R.string.operation)+getString(R.string.caisse_info155)+" \n"
                +"[L]"+getString(R.string.client)+client.getRs()+"\n"
                +"[L]"+getString(R.string.txt_nbl)+inp_nb.getText().toString().trim()+" \n"
                +"[L]"+getString(R.string.date)+Get_Date_Text()+" \n"
                +"[L]"+getString(R.string.info_phone1)+" : "+ company.getMobile1()+"  \n"
                +"[L]"+getString(R.string.info_phone2)+" : "+ company.getMobile2()+"  \n";

        bon=bon+"\n";
        bon=bon+"[L]-----------------------------------------------\n";


        // The amount always prints, large and centered, with two decimals in ENGLISH form and the
        // currency symbol.
        bon=bon+ "[C] <font size='tall'>"+getString(R.string.caisse_info7)+" "+String.format(Locale.ENGLISH,"%.2f", paiement.getValeur())+" "+ Get_Devise_Symbol()+"</font> \n\n";

        // Afficher les sodes befor et apres



        if(is_confirmer) {
            // Balance lines appear only on a locked payment. The after-balance is the
            // before-balance plus the amount: a before-balance of -150.00 and a payment of 50.00
            // print -100.00.
            double solde_befor=db.Get_Solde_Client_Befor_Date_And_Order(ID_CLIENT,paiement.getId(),Ye,Mo,Jo);
            double solde_apres=paiement.getValeur()+ solde_befor;

            bon=bon+"[L]"+getString(R.string.paiement44)+"  " +n+"\n\n";

            bon=bon+ "[L]"+getString(R.string.info_solde6)+"   "+String.format(Locale.ENGLISH,"%.2f",solde_befor)+" "+Get_Devise_Symbol()+"\n";
            bon=bon+ "[L]"+getString(R.string.info_solde4)+"   "+String.format(Locale.ENGLISH,"%.2f",solde_apres)+" "+Get_Devise_Symbol()+"\n\n";

        }

        // Footer
        bon=bon+"[L]-----------------------------------------------\n";

        // Address and footer are printed only when their flag in the company info is 1. The
        // separator after them is added only if at least one was printed.
        if(company.getAdr_ok()==1){
            bon=bon+"[C]"+ company.getAdr()+"\n";
        }

        if(company.getFooter_ok()==1){
            bon=bon+"[C]"+ company.getFooter()+"\n";
        }

        if(company.getAdr_ok()==1 || company.getFooter_ok()==1) {
            bon = bon + "[L]-----------------------------------------------\n";
        }


        // Fixed closing lines from string resources, then a separator.
        bon=bon+  "[C]"+getString(R.string.devoloper_par)+"\n";
        bon=bon+  "[C]"+getString(R.string.devoloper_par3)+""+getString(R.string.devoloper_par4)+"\n";

        bon=bon+"[L]-----------------------------------------------\n";

        /// Cut Paper Line
        bon=bon+"\n\n ";

        return bon;
    }

    public String GET_BILL_56(){
        // Same content as GET_BILL_80, with shorter separator lines for the narrower paper.
        String bon="";

        DB db= new DB(add_paiement_vente.this);
        DB_META db_meta= new DB_META(add_paiement_vente.this);

        EditText inp_nb=findViewById(R.id.inpute_nreception);

        cls_paiement paiement=db.Get_Paiement(ID_Paiement_Vente);

        cls_operation depot_tmp=db.Get_Operation_Depot(paiement.getId_operation());

        String n=" / ";
        if(depot_tmp!=null){
            n= depot_tmp.getNBon();
        }

        cls_client client=db.Get_Client(ID_CLIENT);
        cls_info_company company=db_meta.Get_Info_Company();

        bon="[C] <font size='tall'>"+company.getName()+"</font> \n"
                +"[C]===============================\n"
                +"[L]"+getString(R.string.operation)+getString(R.string.caisse_info155)+" \n"
                +"[L]"+getString(R.string.client)+client.getRs()+"\n"
                +"[L]"+getString(R.string.txt_nbl)+inp_nb.getText().toString().trim()+" \n"
                +"[L]"+getString(R.string.date)+Get_Date_Text()+" \n"
                +"[L]"+getString(R.string.info_phone1)+" : "+ company.getMobile1()+"  \n"
                +"[L]"+getString(R.string.info_phone2)+" : "+ company.getMobile2()+"  \n";

        bon=bon+"\n";
        bon=bon+"[L]-------------------------------\n";


        bon=bon+ "[C] <font size='tall'>"+getString(R.string.caisse_info7)+" "+String.format(Locale.ENGLISH,"%.2f", paiement.getValeur())+" "+ Get_Devise_Symbol()+"</font> \n\n";


        // Afficher les sodes befor et apres

        if(is_confirmer) {
            double solde_befor=db.Get_Solde_Client_Befor_Date_And_Order(ID_CLIENT,paiement.getId(),Ye,Mo,Jo);
            double solde_apres=paiement.getValeur()+ solde_befor;

            bon=bon+"[L]"+getString(R.string.paiement44)+"  " +n+"\n\n";

            bon=bon+ "[L]"+getString(R.string.info_solde6)+"   "+String.format(Locale.ENGLISH,"%.2f",solde_befor)+" "+Get_Devise_Symbol()+"\n";
            bon=bon+ "[L]"+getString(R.string.info_solde4)+"   "+String.format(Locale.ENGLISH,"%.2f",solde_apres)+" "+Get_Devise_Symbol()+"\n\n";

        }


        // Footer
        bon=bon+"[L]-------------------------------\n";

        if(company.getAdr_ok()==1){
            bon=bon+"[C]"+ company.getAdr()+"\n";
        }

        if(company.getFooter_ok()==1){
            bon=bon+"[C]"+ company.getFooter()+"\n";
        }

        if(company.getAdr_ok()==1 || company.getFooter_ok()==1) {
            bon = bon + "[L]-------------------------------\n";
        }


        bon=bon+  "[C]"+getString(R.string.devoloper_par)+"\n";
        bon=bon+  "[C]"+getString(R.string.devoloper_par3)+""+getString(R.string.devoloper_par4)+"\n";

        bon=bon+"[L]-------------------------------\n";

        /// Cut Paper Line
        bon=bon+"\n\n ";

        return bon;
    }

    // ************************** mode2 **************************** //
    public ArrayList<cls_obj_print> GET_BILL_80_Array(){
        // Image-mode version. Each cls_obj_print carries a position code that Send_Print_Img88/56
        // read: 1 prints the line as an image aligned by language, 2 as a centered image, 3 as
        // plain text.
        ArrayList<cls_obj_print> Arrays= new ArrayList<>();

        DB db= new DB(add_paiement_vente.this);
        DB_META db_meta= new DB_META(add_paiement_vente.this);

        EditText inp_nb=findViewById(R.id.inpute_nreception);

        cls_paiement paiement=db.Get_Paiement(ID_Paiement_Vente);

        cls_operation depot_tmp=db.Get_Operation_Depot(paiement.getId_operation());

        String n=" / ";
        if(depot_tmp!=null){
            n= depot_tmp.getNBon();
        }

        cls_client client=db.Get_Client(ID_CLIENT);
        cls_info_company company=db_meta.Get_Info_Company();

        // le nom de la société
        Arrays.add(new cls_obj_print(2,company.getName()+""));

        Arrays.add(new cls_obj_print(3,"==============================================="));

        // Detail lines start with the prefix for Lang. The phone lines add a second prefix before
        // the number inside the same line.
        Arrays.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.forn)+client.getRs()));
        Arrays.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.caisse_info155)));
        Arrays.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+inp_nb.getText().toString().trim()));
        Arrays.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date)+ Get_Date_Text()));
        Arrays.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+(Unicode_Format_Map.get(Lang)+company.getMobile1())));
        Arrays.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+(Unicode_Format_Map.get(Lang)+company.getMobile2())));

        Arrays.add(new cls_obj_print(3,"----------------------------------------------"));

        // Amount as a centered image, in the same format as the text mode.
        Arrays.add(new cls_obj_print(2, getString(R.string.caisse_info7)+" "+String.format(Locale.ENGLISH,"%.2f", paiement.getValeur())+" "+ Get_Devise_Symbol()));


        Arrays.add(new cls_obj_print(3,"----------------------------------------------"));

        // As in the text receipt, the reference and balances are added only for a locked payment,
        // here as centered images with a prefix before each part.
        if(is_confirmer) {
            double solde_befor=db.Get_Solde_Client_Befor_Date_And_Order(ID_CLIENT,paiement.getId(),Ye,Mo,Jo);
            double solde_apres=paiement.getValeur()+ solde_befor;

            Arrays.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.paiement444)+"  "+Unicode_Format_Map.get(Lang)+n));

            Arrays.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",solde_befor)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));

            Arrays.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",solde_apres)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));

        }

        // Footer
        Arrays.add(new cls_obj_print(3,"----------------------------------------------"));

        // Address and footer follow the same flags as the text receipt, printed as centered
        // images.
        if(company.getAdr_ok()==1){
            Arrays.add(new cls_obj_print(2,company.getAdr()));
        }

        if(company.getFooter_ok()==1){
            Arrays.add(new cls_obj_print(2,company.getFooter()));
        }

        if(company.getAdr_ok()==1 || company.getFooter_ok()==1) {
            Arrays.add(new cls_obj_print(3,"----------------------------------------------"));
        }

        // The two closing strings are joined into one line, each part with its own prefix.
        String dev_par=Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);

        Arrays.add(new cls_obj_print(2,getString(R.string.devoloper_par)));
        Arrays.add(new cls_obj_print(2,dev_par));

        Arrays.add(new cls_obj_print(3,"----------------------------------------------"));

        return Arrays;

    }

    public ArrayList<cls_obj_print> GET_BILL_56_Array(){
        // Same items as GET_BILL_80_Array, with shorter separator lines.
        ArrayList<cls_obj_print> Arrays= new ArrayList<>();

        DB db= new DB(add_paiement_vente.this);
        DB_META db_meta= new DB_META(add_paiement_vente.this);

        EditText inp_nb=findViewById(R.id.inpute_nreception);

        cls_paiement paiement=db.Get_Paiement(ID_Paiement_Vente);

        cls_operation depot_tmp=db.Get_Operation_Depot(paiement.getId_operation());

        String n=" / ";
        if(depot_tmp!=null){
            n= depot_tmp.getNBon();
        }

        cls_client client=db.Get_Client(ID_CLIENT);
        cls_info_company company=db_meta.Get_Info_Company();

        // le nom de la société
        Arrays.add(new cls_obj_print(2,company.getName()+""));

        Arrays.add(new cls_obj_print(3,"==============================="));

        Arrays.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.forn)+client.getRs()));
        Arrays.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.operation)+getString(R.string.caisse_info155)));
        Arrays.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.txt_nbl)+inp_nb.getText().toString().trim()));
        Arrays.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.date)+ Get_Date_Text()));
        Arrays.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone1)+" : "+(Unicode_Format_Map.get(Lang)+company.getMobile1())));
        Arrays.add(new cls_obj_print(1,Unicode_Format_Map.get(Lang)+getString(R.string.info_phone2)+" : "+(Unicode_Format_Map.get(Lang)+company.getMobile2())));

        Arrays.add(new cls_obj_print(3,"------------------------------"));

        Arrays.add(new cls_obj_print(2, getString(R.string.caisse_info7)+" "+String.format(Locale.ENGLISH,"%.2f", paiement.getValeur())+" "+ Get_Devise_Symbol()));


        Arrays.add(new cls_obj_print(3,"------------------------------"));

        if(is_confirmer) {
            double solde_befor=db.Get_Solde_Client_Befor_Date_And_Order(ID_CLIENT,paiement.getId(),Ye,Mo,Jo);
            double solde_apres=paiement.getValeur()+ solde_befor;

            Arrays.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.paiement444)+"  "+Unicode_Format_Map.get(Lang)+n));

            Arrays.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde6)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",solde_befor)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));

            Arrays.add(new cls_obj_print(2,Unicode_Format_Map.get(Lang)+getString(R.string.info_solde4)+"  "+Unicode_Format_Map.get(Lang)+String.format(Locale.ENGLISH,"%.2f",solde_apres)+" "+Unicode_Format_Map.get(Lang)+Get_Devise_Symbol()));

        }

        // Footer
        Arrays.add(new cls_obj_print(3,"------------------------------"));

        if(company.getAdr_ok()==1){
            Arrays.add(new cls_obj_print(2,company.getAdr()));
        }

        if(company.getFooter_ok()==1){
            Arrays.add(new cls_obj_print(2,company.getFooter()));
        }

        if(company.getAdr_ok()==1 || company.getFooter_ok()==1) {
            Arrays.add(new cls_obj_print(3,"------------------------------"));
        }

        String dev_par=Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par3)+" "+Unicode_Format_Map.get(Lang)+getString(R.string.devoloper_par4);

        Arrays.add(new cls_obj_print(2,getString(R.string.devoloper_par)));
        Arrays.add(new cls_obj_print(2,dev_par));

        Arrays.add(new cls_obj_print(3,"------------------------------"));

        return Arrays;

    }


    ////////////////////// Initialisation  ///////////////////////////////////
    // imprission 80 mm
    public void Send_Print_80(BluetoothAdapter  mBluetoothAdapter,String mac){
        // getRemoteDevice takes the saved or chosen MAC string. The connection is built and the
        // progress dialog shown on the calling thread, then the printing runs on a new thread, off
        // the UI thread.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
        BluetoothConnection  connection = new BluetoothConnection(device);

        // Show Progress DiaLog
        Show_Progress(""+ getString(R.string.msg_printing));

        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {

                if (connection != null) {
                    try {
                        // The library's EscPosPrinter arguments: 203 dpi, 80 mm paper, 47
                        // characters per line.
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 80f, 47);
                        printer.printFormattedText(GET_BILL_80());
                        // Outcome codes for the handler: 1 printed, 2 failed, 3 no connection.
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(2);
                    } finally {
                        // finally disconnects after both success and failure.
                        connection.disconnect();
                    }

                } else {
                    // no printer
                    handler.sendEmptyMessage(3);
                }
            }
        });
        thread.start();
    }

    public void Send_Print_56(BluetoothAdapter  mBluetoothAdapter,String mac){
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
        BluetoothConnection  connection = new BluetoothConnection(device);

        // Show Progress DiaLog
        Show_Progress(""+ getString(R.string.msg_printing));

        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {

                if (connection != null) {
                    try {
                        // Narrower setup: 203 dpi, 56 mm paper, 31 characters per line. The rest
                        // matches Send_Print_80.
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 56f, 31);
                        printer.printFormattedText(GET_BILL_56());
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(2);
                    } finally {
                        connection.disconnect();
                    }

                } else {
                    // no printer
                    handler.sendEmptyMessage(3);
                }
            }
        });
        thread.start();
    }



    ///////////////////////////////////// Print  Image M2 ////////////////////////////
    public void Send_Print_Img88(BluetoothAdapter  mBluetoothAdapter,String mac, ArrayList<cls_obj_print>ListPrint){
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
        BluetoothConnection  connection = new BluetoothConnection(device);

        // Show Progress DiaLog
        Show_Progress(""+ getString(R.string.msg_printing));

        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {

                if (connection != null) {
                    try {
                        ArrayList<cls_obj_print> tmpSplitList=ListPrint;
                        // Same printer setup as Send_Print_80. The printer object is also what the
                        // bitmap-to-hex conversion for the <img> tag takes.
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 80f, 47);
                        String text="";
                        for (int i = 0; i < tmpSplitList.size(); i++) {
                            // Position 1 and 2 items are drawn with getBitmap and embedded as
                            // images; position 3 separators stay text. Items with any other
                            // position are skipped.
                            if(tmpSplitList.get(i).getPosition()==1){
                                // Lang AR
                                if(Lang.equals("ar")){
                                    // Arabic lines are right-aligned with [R]; the others use [L].
                                    text=text+"[R]<img>"+PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(i).getContent()))+"</img>\n";
                                }
                                else{
                                    text=text+"[L]<img>"+PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(i).getContent()))+"</img>\n";
                                }
                            }
                            else if(tmpSplitList.get(i).getPosition()==2){
                                // afficher simple
                                text=text+"[C]<img>"+PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(i).getContent()))+"</img>\n";
                            }
                            else if(tmpSplitList.get(i).getPosition()==3){


                                if(Lang.equals("ar")){
                                    text=text+"[R]"+tmpSplitList.get(i).getContent()+"\n";
                                }
                                else {
                                    text=text+"[L]"+tmpSplitList.get(i).getContent()+"\n";
                                }
                            }
                        }


                        printer.printFormattedText(text);
                        handler.sendEmptyMessage(1);
                        // On success disconnectPrinter closes the link. On error the catch
                        // disconnects the raw connection, since this method has no finally.
                        printer.disconnectPrinter();

                    } catch (Exception e) {
                        handler.sendEmptyMessage(2);
                        connection.disconnect();
                    }
                } else {
                    // no printer
                    handler.sendEmptyMessage(3);
                }


            }
        });
        thread.start();
    }

    // imprission 56 mm
    public void Send_Print_Img56(BluetoothAdapter  mBluetoothAdapter,String mac, ArrayList<cls_obj_print>ListPrint){
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
        BluetoothConnection  connection = new BluetoothConnection(device);

        // Show Progress DiaLog
        Show_Progress(""+ getString(R.string.msg_printing));

        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {

                if (connection != null) {
                    try {
                        ArrayList<cls_obj_print> tmpSplitList=ListPrint;
                        // 56 mm paper and 31 characters per line. The line handling matches
                        // Send_Print_Img88.
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 56f, 31);
                        String text="";
                        for (int i = 0; i < tmpSplitList.size(); i++) {
                            if(tmpSplitList.get(i).getPosition()==1){
                                // Lang AR
                                if(Lang.equals("ar")){
                                    text=text+"[R]<img>"+PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(i).getContent()))+"</img>\n";
                                }
                                else{
                                    text=text+"[L]<img>"+PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(i).getContent()))+"</img>\n";
                                }
                            }
                            else if(tmpSplitList.get(i).getPosition()==2){
                                // afficher simple
                                text=text+"[C]<img>"+PrinterTextParserImg.bitmapToHexadecimalString(printer,getBitmap(tmpSplitList.get(i).getContent()))+"</img>\n";
                            }
                            else if(tmpSplitList.get(i).getPosition()==3){


                                if(Lang.equals("ar")){
                                    text=text+"[R]"+tmpSplitList.get(i).getContent()+"\n";
                                }
                                else {
                                    text=text+"[L]"+tmpSplitList.get(i).getContent()+"\n";
                                }
                            }
                        }


                        printer.printFormattedText(text);
                        handler.sendEmptyMessage(1);
                        // As in the 80 mm image sender, success disconnects through the printer
                        // and the catch through the connection.
                        printer.disconnectPrinter();

                    } catch (Exception e) {
                        handler.sendEmptyMessage(2);
                        connection.disconnect();
                    }
                } else {
                    // no printer
                    handler.sendEmptyMessage(3);
                }



            }
        });
        thread.start();
    }


    // Handler Model
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msg_id=msg.what;

            // The progress dialog is closed for every outcome before the toast is shown.
            dismissProgressDialog();

            if(msg_id==1){
                // imprésion ok
                FancyToast.makeText(add_paiement_vente.this, getString(R.string.printer_ok), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS,false).show();


            }
            else if(msg_id==2){
                // Erreur imprimente
                // try again

                FancyToast.makeText(add_paiement_vente.this, getString(R.string.printer_err1), FancyToast.LENGTH_SHORT, FancyToast.WARNING,false).show();

            }
            else if(msg_id==3){
                // no imprimente
                FancyToast.makeText(add_paiement_vente.this, getString(R.string.no_conect_printer), FancyToast.LENGTH_SHORT, FancyToast.WARNING,false).show();

            }

        }
    };

    public void Do_Print_80(ArrayList<cls_obj_print>ListPrint){
        // Goes through the print steps in order and stops at the first that needs the user. The
        // steps are: permission (retried in onRequestPermissionsResult), adapter present, adapter
        // enabled (retried in onActivityResult under ENABLE_BLUETOOTH), then a saved printer MAC.
        DB_META db_meta=new DB_META(add_paiement_vente.this);
        cls_printer info_printer=db_meta.Get_Conf_Printer();

        try {
            // check if blootth permission granted
            if (ContextCompat.checkSelfPermission(add_paiement_vente.this, Manifest.permission.BLUETOOTH)
                    != PackageManager.PERMISSION_GRANTED) {
                //Ask for the permission
                ActivityCompat.requestPermissions(add_paiement_vente.this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {
                // Permission has already been granted
                // Ini Bluetooth Adaptater
                BluetoothAdapter mBluetoothAdapter;
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    // no Drive  BT
                    Toast.makeText(add_paiement_vente.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                } else {
                    // enable Printer
                    if (!mBluetoothAdapter.isEnabled()) {
                        // Enable Bluethoot
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, ENABLE_BLUETOOTH);
                    } else {
                        // Bluethooth Activer
                        // L'imprimente existe
                        if (!info_printer.getMac().equals("")) {
                            // A saved MAC prints at once. ListPrint is used only in image mode;
                            // text mode rebuilds the receipt itself on the worker thread.
                            if (MODE_Print == 1) {
                                Send_Print_80(mBluetoothAdapter, info_printer.getMac());
                            } else {
                                Send_Print_Img88(mBluetoothAdapter, info_printer.getMac(), ListPrint);
                            }

                        } else {
                            // Aucune imprimente glissé
                            Show_Filter_BT(mBluetoothAdapter,80);
                        }

                    }
                }

            }

        }
        catch (Exception e){
            // Errors from this chain show with the "Ert" prefix in a plain toast.
            Toast.makeText(add_paiement_vente.this, "Ert : "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    public void Do_Print_56(ArrayList<cls_obj_print>ListPrint){
        // Same chain as Do_Print_80, but it calls the 56 mm senders and passes 56 to the chooser.
        DB_META db_meta=new DB_META(add_paiement_vente.this);
        cls_printer info_printer=db_meta.Get_Conf_Printer();

        try {
            // check if blootth permission granted
            if (ContextCompat.checkSelfPermission(add_paiement_vente.this, Manifest.permission.BLUETOOTH)
                    != PackageManager.PERMISSION_GRANTED) {
                //Ask for the permission
                ActivityCompat.requestPermissions(add_paiement_vente.this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {
                // Permission has already been granted
                // Ini Bluetooth Adaptater
                BluetoothAdapter mBluetoothAdapter;
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    // no Drive  BT
                    Toast.makeText(add_paiement_vente.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                } else {
                    // enable Printer
                    if (!mBluetoothAdapter.isEnabled()) {
                        // Enable Bluethoot
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, ENABLE_BLUETOOTH);
                    } else {
                        // Bluethooth Activer
                        // L'imprimente existe
                        if (!info_printer.getMac().equals("")) {
                            if (MODE_Print == 1) {
                                Send_Print_56(mBluetoothAdapter, info_printer.getMac());
                            } else {
                                Send_Print_Img56(mBluetoothAdapter, info_printer.getMac(), ListPrint);
                            }
                        } else {
                            // Aucune imprimente glissé
                            Show_Filter_BT(mBluetoothAdapter,56);
                        }

                    }
                }

            }
        }
        catch (Exception e){
            Toast.makeText(add_paiement_vente.this, "Ert : "+e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    public  void Print_This_BL(){
        // The receipt builders reload the payment by ID, so an unsaved form is refused here with
        // the same warning op3 uses.
        if(new DB(add_paiement_vente.this).Get_Paiement(ID_Paiement_Vente)==null){
            FancyToast.makeText(add_paiement_vente.this, getString(R.string.paiment_v_code5), FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
            return;
        }
        // TYPE_PRINT 1 prints 80 mm and 2 prints 56 mm; any other value prints nothing. Each path
        // builds its image list before any Bluetooth check.
        if(TYPE_PRINT==1) {
            Do_Print_80(GET_BILL_80_Array());
        }
        else if(TYPE_PRINT==2) {
            Do_Print_56(GET_BILL_56_Array());
        }
    }

    // Get Device
    public void Get_All_Device(BluetoothAdapter  mBluetoothAdapter){
        // Fills ALL_DEVICE with paired devices. From Android 12, without BLUETOOTH_CONNECT it asks
        // for it with request code 33 and leaves the list empty, so the chooser opens without
        // entries.
        try{
            // The list is reset first, so a call that only requests the permission leaves it
            // empty.
            ALL_DEVICE=new ArrayList<>();
            final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(add_paiement_vente.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(add_paiement_vente.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT},33);
            } else {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device:pairedDevices) {
                        // Each bonded device becomes a cls_printer with its name, its MAC and 1.
                        ALL_DEVICE.add(new cls_printer(device.getName(),device.getAddress(),1));
                    }
                } else {
                    FancyToast.makeText(add_paiement_vente.this, getString(R.string.null_device), FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
                }
            }
        }
        catch (Exception e){
            FancyToast.makeText(add_paiement_vente.this, e.getMessage()+"", FancyToast.LENGTH_LONG, FancyToast.WARNING,false).show();
        }

    }

    //customize Title Bor Alert Dialog
    public void Show_Filter_BT(BluetoothAdapter  mBluetoothAdapter,int Size){
        LayoutInflater inflater = LayoutInflater.from(add_paiement_vente.this);
        View mView = inflater.inflate(R.layout.alert_choix_bt, null);

        View   tit = inflater.inflate(R.layout.view_tit, null);
        // The list is rebuilt on each open, so the chooser shows the current pairings.
        ALL_DEVICE=new ArrayList<>();


        Get_All_Device(mBluetoothAdapter);



        TextView txt_tit=tit.findViewById(R.id.txt_tit);
        ImageView icon_tit=tit.findViewById(R.id.icon_tit);

        // cast list
        ListView list_person = mView.findViewById(R.id.list_person);

        // set icon
        icon_tit.setBackground(getDrawable(R.drawable.ic_printer3));
        txt_tit.setText(add_paiement_vente.this.getString(R.string.select_printer2));

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(add_paiement_vente.this);
        mBuilder.setView(mView);
        mBuilder.setCustomTitle(tit);

        // No adapter is set when the list is empty, so the dialog shows only its title and the
        // cancel button.
        if (ALL_DEVICE.size()>0){
            list_person.setAdapter(new Listresource_BT(add_paiement_vente.this, ALL_DEVICE,mBluetoothAdapter,Size));
        }

        mBuilder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Stored so a row click in Listresource_BT can dismiss it.
        dialog_select_printer = mBuilder.create();
        dialog_select_printer.show();

    }

    // ListView Imprimante
    class Listresource_BT extends BaseAdapter {
        /**
         * Rows for the paired printers. It keeps the Bluetooth adapter and the paper size (80 or
         * 56) given by Show_Filter_BT, so a tap can print straight to that device.
         */
        Context contx;
        ArrayList<cls_printer> lstp;
        BluetoothAdapter This_mBluetoothAdapter;
        int Print_Size;

        public Listresource_BT(Context contx, ArrayList<cls_printer> lstp,BluetoothAdapter  mBluetoothAdapter,int Size) {
            this.contx = contx;
            this.lstp = lstp;
            this.This_mBluetoothAdapter=mBluetoothAdapter;
            this.Print_Size=Size;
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
        public View getView(final int position, View view, ViewGroup parent) {
            view=   getLayoutInflater().inflate(R.layout.item_printer2,parent,false);
            TextView txt_name=view.findViewById(R.id.txt_name);
            TextView txt_mac=view.findViewById(R.id.txt_mac);

            // The clicked row's printer is captured, so the listener uses that device's MAC.
            final cls_printer temp=lstp.get(position);

            // click listener
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Printing starts only while the chooser reference exists. The chooser is
                    // closed first so the progress dialog shows on its own.
                    if (dialog_select_printer!=null){

                        // close Dialog
                        dialog_select_printer.dismiss();

                        // The stored paper size picks the sender pair, and MODE_Print picks text
                        // or images. In image mode the line list is built at the moment of the
                        // tap.
                        if(Listresource_BT.this.Print_Size==80){
                            if(MODE_Print==1){
                                Send_Print_80(This_mBluetoothAdapter,temp.getMac());
                            }
                            else {
                                Send_Print_Img88(This_mBluetoothAdapter,temp.getMac(), GET_BILL_80_Array());
                            }

                        }
                        else if(Listresource_BT.this.Print_Size==56){
                            if(MODE_Print==1){
                                Send_Print_56(This_mBluetoothAdapter,temp.getMac());
                            }
                            else {
                                Send_Print_Img56(This_mBluetoothAdapter,temp.getMac(), GET_BILL_56_Array());
                            }

                        }
                    }
                }
            });

            txt_name.setText(temp.getName());
            txt_mac.setText(temp.getMac());

            return  view;
        }
    }

}
