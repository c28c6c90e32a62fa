/*
 * Edits one product line in a form. The user picks a product through a chooser screen, the
 * autocomplete box or a barcode scan, then enters a quantity as packs plus pieces, a price,
 * discount and tax, and optionally an expiry date; the line is then returned to the calling
 * screen. onCreate reads the line's current values from the intent extras, SET_DATA loads the
 * product list and fills the fields, and the watchers installed afterwards keep the inpute_ht and
 * inpute_ttc totals current through Calcul_Paiement. Quantity is held in qte in packs, and
 * EnCoding_Qte splits it into the shared PACK and PIECE fields that Coding_Qte displays and
 * Calcul_Paiement prices. Is_Update records whether anything was changed and is returned with the
 * result.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welmelin.distribybasic.model.cls_item_tarification;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class add_produit_list_vente extends Activity {


    /**
     * Filled by SET_DATA; Set_Auto_Complete and Get_Product_From_List_By_Name both index into it,
     * so it must be loaded before either runs.
     */
    ArrayList<cls_produit> ALL_PRODUIT;
     /**
      * Line state carried in and out as intent extras. colisage is pieces per pack, and 1 means
      * the quantity is a plain decimal. Id is the chosen product, and 0 blocks the quantity,
      * expiry and add actions. EXP_J/EXP_M/EXP_Y hold a day, a 1-based month and a year, with all
      * zeros meaning no expiry. Is_Update is 0 or 1, and PRODUCT_ACTIVITY is the chooser's request
      * code.
      */
     int POS_SELECT = -1,TP_OP=0 ,ENR=0,Id=0,Id_lign=0,Id_tarif=0,colisage=1,EXP_J=0,EXP_M=0,EXP_Y=0,Is_Update=0,PRODUCT_ACTIVITY  =4;
    /**
     * qte is counted in packs: with colisage 12, a qte of 2.5 is two packs and six pieces. PACK
     * and PIECE are its split form, recomputed by EnCoding_Qte. zero_val is written back into a
     * price, discount or tax field the user empties.
     */
    double qte=0,pu=0,rms=0,tva=0, zero_val = 0 ,PACK=0,PIECE=0;
    Calendar myCalendar;


    /**
     * Empty is set by GET_DATA when the price, discount or tax text is blank or unparsable.
     * date_chooser records that an expiry date has been loaded or picked, and Is_EXP follows the
     * checkbox state for it.
     */
    boolean  Empty = false,Is_EXP=false,date_chooser=false,Is_User_Click=false;
    String Lang="fr";

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_produit_list_vente);


        //Get Item_Ini Info
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            ENR = extras.getInt("enr");
            TP_OP = extras.getInt("tp_op");
            Id = extras.getInt("id");
            Id_lign = extras.getInt("id_lign");
            Id_tarif = extras.getInt("id_tarif");
            colisage = extras.getInt("colis");
            // Rounded half-up to three decimals to match the %.3f quantity display; for example,
            // 2.4996 becomes 2.5.
            qte = BigDecimal.valueOf(extras.getDouble("qte")).setScale(3, RoundingMode.HALF_UP).doubleValue();
            pu = extras.getDouble("pu");
            rms = extras.getDouble("rms");
            tva = extras.getDouble("tva");
            EXP_J = extras.getInt("j");
            EXP_M = extras.getInt("m");
            EXP_Y = extras.getInt("y");

        }

        ImageView img_ADD_PRODUCT = findViewById(R.id.add);
        ImageView img_PREV = findViewById(R.id.prec);
        ImageView code_bare = findViewById(R.id.code_bare);
        EditText inpute_qte = findViewById(R.id.inpute_qte);
        EditText inpute_date = findViewById(R.id.inpute_date);
        CheckBox checkBox = findViewById(R.id.checkBox_exp);

        EditText inpute_produit = findViewById(R.id.inpute_produit);
        inpute_produit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The chosen product comes back through onActivityResult under PRODUCT_ACTIVITY as
                // the product_selected extra.
                Intent intent = new Intent(add_produit_list_vente.this,choose_product.class);
                startActivityForResult(intent,PRODUCT_ACTIVITY);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

            }
        });



        // Order matters here. SET_DATA must fill ALL_PRODUIT before Set_Auto_Complete reads it.
        // Edit_Text_After_Change runs after SET_DATA, so the initial field fills do not each
        // trigger a recalculation; SET_DATA calls Calcul_Paiement itself instead.
        Ini_Lang();
        SET_DATA();
        Edit_Text_After_Change();
        Set_Auto_Complete();

        code_bare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the zxing scanner for any barcode format. The scanned text returns
                // through onActivityResult, where it is looked up as a product barcode.
                IntentIntegrator integrator = new IntentIntegrator(add_produit_list_vente.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setCameraId(0);
                integrator.setPrompt("SCAN");
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();

            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expiry can be toggled only after a product is chosen; otherwise the box is
                // forced back off and a warning is shown.
                if (Id > 0) {
                    if (checkBox.isChecked()) {

                        // Rechecking the box restores a date picked earlier. Without one, the
                        // field is enabled but left empty until show_datepicker sets a date.
                        if (date_chooser){

                            update_date_text();

                            inpute_date.setEnabled(true);
                            Is_EXP = true;
                        }else {

                            inpute_date.setText("");
                            inpute_date.setEnabled(true);
                            Is_EXP = false;
                        }

                    } else {
                        inpute_date.setText("");
                        inpute_date.setEnabled(false);
                        Is_EXP = false;
                    }
                }else{

                    checkBox.setChecked(false);
                    FancyToast.makeText(add_produit_list_vente.this,getString(R.string.lign_achat_alert1),
                            FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

                }
            }
        });

        inpute_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker();
            }
        });

        inpute_qte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A quantity can only be entered once a product is chosen, because the product's
                // colisage decides how the pack and piece fields are used.
                if (Id > 0){
                    Show_Qte_inpute();
                }else{
                    FancyToast.makeText(add_produit_list_vente.this,getString(R.string.lign_achat_alert1),
                            FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();

                }
            }
        });

        img_PREV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        img_ADD_PRODUCT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // GET_DATA runs first so that pu, rms, tva and Empty reflect the current field
                // text before the checks below.
                GET_DATA();
                if (Id > 0) {

                    if (qte>0){
                        if (!Empty) {

                            // An expiry is returned only when the box is checked and a date was
                            // chosen; in every other case the caller receives 0/0/0, the no-expiry
                            // marker.
                            if (!checkBox.isChecked() || checkBox.isChecked() && !date_chooser){
                                EXP_J = 0;
                                EXP_M = 0;
                                EXP_Y = 0;
                            }

                            // Hands the edited line back to the caller. Price and tax come from
                            // the extras or from Ini_Product as re-read by GET_DATA, and is_update
                            // carries the change flag.
                            Intent intent = new Intent();
                            intent.putExtra("enr",ENR);
                            intent.putExtra("id",Id);
                            intent.putExtra("id_lign",Id_lign);
                            intent.putExtra("qte",qte);
                            intent.putExtra("colis",colisage);
                            intent.putExtra("pu",pu);
                            intent.putExtra("rms",rms);
                            intent.putExtra("tva",tva);
                            intent.putExtra("j",EXP_J);
                            intent.putExtra("m",EXP_M);
                            intent.putExtra("y",EXP_Y);
                            intent.putExtra("is_update",Is_Update);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }else{
                        FancyToast.makeText(add_produit_list_vente.this,getString(R.string.lign_achat_alert2),FancyToast.LENGTH_SHORT,
                                FancyToast.WARNING,false).show();
                    }
                }else{
                    FancyToast.makeText(add_produit_list_vente.this,getString(R.string.lign_achat_alert1),
                            FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                }
            }
        });
    }

    public void Ini_Lang(){
        ImageView img_PREV = findViewById(R.id.prec);

        DB_META db_meta = new DB_META(getApplicationContext());
        // Reads the stored language; for "ar" the back arrow is rotated to point the other way,
        // for right-to-left reading.
        Lang = db_meta.Get_Lang();

        if (Lang.equals("ar")){
            img_PREV.setRotation(180);
        }
    }

    /**
     * Installs the listeners that set Is_Update to 1. It runs at the end of SET_DATA, after the
     * fields are first filled, so loading a line does not mark it as changed, while giving focus
     * to any of the five fields does.
     */
    public void Ini_Change_Values(){

        EditText inpute_produit = findViewById(R.id.inpute_produit);
        EditText inpute_qte = findViewById(R.id.inpute_qte);
        EditText inpute_pu = findViewById(R.id.inpute_pu);
        EditText inpute_remise = findViewById(R.id.inpute_remise);
        EditText inpute_tva = findViewById(R.id.inpute_tva);

        View.OnFocusChangeListener onFocusChangeListener = new  View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    Is_Update = 1;
                }
            }
        };

        View.OnTouchListener onTouchListener = new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the touch continue to the view's normal handling.
                Is_User_Click = true;
                return false;
            }
        };

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Edits to the product, price, discount and tax fields count as changes only while
                // Is_User_Click is set.
                if (Is_User_Click) {
                    Is_Update = 1;
                }

            }
        };

        // Attached only to the quantity field once the line is loaded. Coding_Qte writes that field
        // programmatically, and those writes also set Is_Update.
        TextWatcher textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Is_Update = 1;

            }
        };

        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (Is_User_Click) {
                    Is_Update = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };

        inpute_produit.setOnFocusChangeListener(onFocusChangeListener);
        inpute_qte.setOnFocusChangeListener(onFocusChangeListener);
        inpute_pu.setOnFocusChangeListener(onFocusChangeListener);
        inpute_remise.setOnFocusChangeListener(onFocusChangeListener);
        inpute_tva.setOnFocusChangeListener(onFocusChangeListener);

        inpute_produit.addTextChangedListener(textWatcher);
        inpute_qte.addTextChangedListener(textWatcher2);
        inpute_pu.addTextChangedListener(textWatcher);
        inpute_remise.addTextChangedListener(textWatcher);
        inpute_tva.addTextChangedListener(textWatcher);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult yields a result only for the scanner's own request; other requests
        // fall through to super and then to the chooser check below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents means the scan was cancelled, and the line stays as it was.
            if (result.getContents() != null) {

                DB db = new DB(add_produit_list_vente.this);
                // Looks up the scanned text as a product barcode. When nothing matches, a warning
                // is shown and the line is not changed.
                cls_produit cls_produit = db.Get_Produit_by_Code_Barre(result.getContents() + "");

                if (cls_produit != null) {

                    // The scanned product itself fills the line.
                    Ini_Product(cls_produit);

                } else {

                    FancyToast.makeText(add_produit_list_vente.this, "" + getString(R.string.lign_achat_alert1),
                            FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }



        // Both checks run on every result. This one handles the chooser screen: it clears any
        // half-typed autocomplete text and loads the chosen product by its id.
        if (requestCode == PRODUCT_ACTIVITY && resultCode == RESULT_OK) {
            AutoCompleteTextView actv=findViewById(R.id.actv);
            actv.setText("");
            int id_product = intent.getIntExtra("product_selected", 0);
            // A non-zero is_update from the chooser also marks the line as changed.
            if (intent.getIntExtra("is_update", 0)!=0){

                Is_Update = 1;

            }
            DB db = new DB(this);
            Ini_Product(db.Get_Produit(id_product));

        }

    }



    /**
     * Opens a date dialog that starts at the saved expiry when one was chosen, or at today
     * otherwise. The picked date is stored in EXP_J/EXP_M/EXP_Y and shown through
     * update_date_text.
     */
    public void show_datepicker(){


        myCalendar = Calendar.getInstance();
        if (date_chooser){

            // EXP_M is 1-based while Calendar months are 0-based, so a stored 3 becomes 2 here;
            // onDateSet adds the 1 back.
            int m = EXP_M - 1;

            myCalendar.set(Calendar.YEAR, EXP_Y);
            myCalendar.set(Calendar.MONTH, m);
            myCalendar.set(Calendar.DAY_OF_MONTH, EXP_J);

        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                EXP_Y = year;
                EXP_M = monthOfYear + 1;
                EXP_J = dayOfMonth;

                // Picking a date counts as an edit, even if the same date is picked again.
                Is_Update = 1;

                update_date_text();

            }

        };

        new DatePickerDialog(add_produit_list_vente.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }


    /**
     * Edits qte through a dialog with pack and piece fields. With colisage 1, the piece field is
     * disabled and the pack field holds the decimal quantity; otherwise the fields show the
     * current PACK and PIECE split.
     */
    public void Show_Qte_inpute(){

        LayoutInflater inflater = LayoutInflater.from(this);
        View add_qte = inflater.inflate(R.layout.alert_add_qte, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);
        TextView textView = view_tit.findViewById(R.id.txt_tit);
        ImageView imageView = view_tit.findViewById(R.id.icon_tit);

        EditText edit_pack = add_qte.findViewById(R.id.pack);
        EditText edit_piec = add_qte.findViewById(R.id.piece);

        textView.setText(getString(R.string.tt_qte3));

        if (colisage==1){
            edit_piec.setEnabled(false);
            edit_pack.setText(""+ String.format(Locale.ENGLISH,"%.3f",qte).replace(",","."));
            edit_piec.setText("0");
        }else{
            edit_pack.setText(""+(int) PACK);
            edit_piec.setText("" + (int) PIECE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(add_qte);
        builder.setIcon(R.drawable.ic_add);
        builder.setCustomTitle(view_tit);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try{


                    double PACK_VAL = 0;
                    double PIECE_VAL = 0;

                    if (!edit_pack.getText().toString().trim().equals("")){

                        // A comma is accepted as the decimal mark in the pack field, so "2,5"
                        // parses as 2.5.
                        PACK_VAL = Double.parseDouble(edit_pack.getText().toString().replace(",","."));

                    }else{
                        PACK_VAL = 0;
                    }

                    if (!edit_piec.getText().toString().trim().equals("")){
                        PIECE_VAL = Double.parseDouble(edit_piec.getText().toString());
                    }else{
                        PIECE_VAL = 0;
                    }


                    // With colisage 1, the value is kept to three decimals; for example, 1.23456
                    // becomes 1.235.
                    if (colisage==1){

                        try{
                            String finalVal = String.format(Locale.ENGLISH,"%.3f",PACK_VAL);
                            finalVal = finalVal.replace(",",".");
                            qte = Double.parseDouble(finalVal);

                        }catch (Exception ex){
                            Toast.makeText(add_produit_list_vente.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        // Pieces are turned into a fraction of a pack: 2 packs and 6 pieces with
                        // colisage 12 give a qte of 2.5. The piece count is not capped, so 0 packs
                        // and 18 pieces give 1.5, which EnCoding_Qte then splits as 1 pack and 6
                        // pieces.
                        if (PIECE_VAL==0){
                            qte = PACK_VAL;
                        }else{
                            qte = PACK_VAL + (PIECE_VAL/colisage);
                        }
                    }

                    // EnCoding_Qte must run before Coding_Qte so the display shows the new split,
                    // and Calcul_Paiement then reprices the line.
                    EnCoding_Qte();
                    Coding_Qte();

                    Calcul_Paiement();


                }catch (Exception ex){
                    FancyToast.makeText(add_produit_list_vente.this,ex.getMessage(),
                            FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }


            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * Shows qte in the quantity field, with three decimals when colisage is 1 and as packs[pieces]
     * otherwise, for example "2[6]". In the second case it reads PACK and PIECE, so EnCoding_Qte
     * must already have run for the current qte and colisage.
     */
    public void Coding_Qte(){

        EditText inpute_qte = findViewById(R.id.inpute_qte);
        if(colisage==1){

          inpute_qte.setText(""+ String.format(Locale.ENGLISH,"%.3f",qte).replace(",","."));

        }else{

            if (PACK==0 && PIECE==0 ){
                inpute_qte.setText("0[0]");
            }else {
                inpute_qte.setText((int) PACK + "[" + (int) PIECE + "]");
            }
        }





    }

    /**
     * Splits qte into whole packs and remaining pieces; for example, a qte of 2.5 with colisage 12
     * gives PACK 2 and PIECE 6.
     */
    public void EnCoding_Qte(){

        PACK = (int) qte;
        double  D_PIECE = (qte-PACK) * colisage;

        if (colisage==1){

            try{
                String finalVal= String.format(Locale.ENGLISH,"%.3f",D_PIECE);
                finalVal = finalVal.replace(",",".");
                PIECE = Double.parseDouble(finalVal);
            }catch (Exception ex){

            }

        }else{
            // Pieces are rounded to a whole count, which can reach colisage: a qte of 2.99 with
            // colisage 12 gives 11.88, which rounds to 12.
            PIECE = (int) Math.round(D_PIECE);
        }



        // A full pack of pieces carries over, so the 2.99 case ends as PACK 3 and PIECE 0. With
        // colisage 1, PIECE keeps the fractional part to three decimals and carries only when that
        // part rounds to 1.000.
        if (PIECE == colisage){
            PACK = PACK +1;
            PIECE = 0;
        }
    }

    /**
     * Feeds the product names to the autocomplete box. A picked name is mapped back to its product
     * by name through SETE_PRODUCT_INFO, and the box is then cleared. POS_SELECT keeps the
     * position within the filtered list shown, not within ALL_PRODUIT.
     */
    public void Set_Auto_Complete(){

        String[] des = new String[ALL_PRODUIT.size()];
        for (int k=0;k<ALL_PRODUIT.size();k++){
            des[k] = ALL_PRODUIT.get(k).getDes();
        }


        final AutoCompleteTextView actv = findViewById(R.id.actv);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.custom_list_item,R.id.text_view_list_item,des);
        actv.setAdapter(adapter2);
        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                POS_SELECT = i;
                SETE_PRODUCT_INFO(adapterView.getItemAtPosition(i).toString());
                actv.setText("");

            }
        });

    }

    /**
     * Checks the price, discount and tax fields in that order and stops with a warning at the
     * first blank one. pu, rms and tva are replaced only when all three parse. Empty ends true if
     * any field is blank or unparsable, and while it is true the add button will not return the
     * line.
     */
    public void GET_DATA(){

        EditText inpute_pu = findViewById(R.id.inpute_pu);
        EditText inpute_remise = findViewById(R.id.inpute_remise);
        EditText inpute_tva = findViewById(R.id.inpute_tva);

        String PU  = inpute_pu.getText().toString().trim();
        String remise  = inpute_remise.getText().toString().trim();
        String TVA  = inpute_tva.getText().toString().trim();

        if (!PU.trim().equals("")){

            if (!remise.trim().equals("")){

                if (!TVA.trim().equals("")){

                    try{

                     pu = Double.parseDouble(PU);
                     rms = Double.parseDouble(remise);
                     tva = Double.parseDouble(TVA);

                     Empty = false;
                    }catch (Exception ex){
                        Empty = true;
                        FancyToast.makeText(add_produit_list_vente.this, ex.getMessage() + " ! - 456",
                                FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                    }


                }else {
                    Empty = true;
                    FancyToast.makeText(add_produit_list_vente.this, getString(R.string.lign_p1),
                            FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }

            }else {
                Empty = true;
                FancyToast.makeText(add_produit_list_vente.this, getString(R.string.lign_p2),
                        FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }

        }else {
            Empty = true;
            FancyToast.makeText(add_produit_list_vente.this, getString(R.string.lign_p3),
                    FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }

    }

    /**
     * Recomputes the totals when the price, discount or tax text changes. Clearing one of these
     * fields writes "0.00" back, which fires the same watcher again with non-empty text, so the
     * totals are still recomputed.
     */
    public void Edit_Text_After_Change(){

        EditText edit_pu = findViewById(R.id.inpute_pu);
        EditText edit_qte = findViewById(R.id.inpute_qte);
        EditText edit_rms = findViewById(R.id.inpute_remise);
        EditText edit_tva = findViewById(R.id.inpute_tva);

        edit_pu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!edit_pu.getText().toString().trim().equals("")){
                    Calcul_Paiement();
                }else{

                    edit_pu.setText("" + String.format(Locale.ENGLISH,"%.2f",zero_val).replace(",","."));

                }
            }
        });

        edit_rms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!edit_rms.getText().toString().trim().equals("")){

                    Calcul_Paiement();

                }else{
                    edit_rms.setText("" + String.format(Locale.ENGLISH,"%.2f",zero_val).replace(",","."));

                }
            }
        });

        edit_tva.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!edit_tva.getText().toString().trim().equals("")){

                    Calcul_Paiement();

                }else{

                    edit_tva.setText("" + String.format(Locale.ENGLISH,"%.2f",zero_val).replace(",","."));

                }
            }
        });
    }

    /**
     * Loads a product into the line: its id, colisage, unit label and tax rate, plus the price
     * from the tariff entry for this product and Id_tarif, or 0 when there is no such entry. The
     * current qte is kept and reread with the new colisage, and a label such as unit[12] shows the
     * pack size when colisage is above 1.
     */
    public void Ini_Product(cls_produit cls_produit){

        EditText inpute_produit = findViewById(R.id.inpute_produit);
        EditText inpute_pu = findViewById(R.id.inpute_pu);
        EditText inpute_tva = findViewById(R.id.inpute_tva);
        TextView txt_colisage = findViewById(R.id.colisage);


        String txt_col ;

        DB db = new DB(add_produit_list_vente.this);
        String um=db.Get_Cat_Uniter(cls_produit.getId_cat_u());
        colisage = cls_produit.getColisage();
        Id = cls_produit.getId();
        tva = db.Get_Cat_Tax(cls_produit.getId_tva()).getVal();
        cls_item_tarification item_tarification = db.Get_item_tarification_by_idp_idcat(Id,Id_tarif);

        if (item_tarification != null) {

            pu =  item_tarification.getVal();

        }else {

            pu = 0.0d;

        }


        if (colisage>1) {

            txt_col=um + "[" + colisage + "]";

        }else {

            txt_col=um ;

        }

        inpute_produit.setText(cls_produit.getDes());
        txt_colisage.setText(txt_col);

        // Writing these fields fires the Edit_Text_After_Change watchers. GET_DATA inside
        // Calcul_Paiement then reads pu and tva back from this two-decimal text, so a tariff of
        // 1.999, for example, ends up as 2.00 in pu.
        inpute_pu.setText("" + String.format(Locale.ENGLISH,"%.2f",pu).replace(",","."));
        inpute_tva.setText("" + String.format(Locale.ENGLISH,"%.2f",db.Get_Cat_Tax(cls_produit.getId_tva()).getVal()).replace(",","."));

        // Calcul_Paiement runs EnCoding_Qte for the new colisage before Coding_Qte displays PACK
        // and PIECE, so this order is needed.
        Calcul_Paiement();
        Coding_Qte();

    }



    /**
     * Maps a name picked in the autocomplete box back to its product. When names are duplicated,
     * Get_Product_From_List_By_Name returns the last match.
     */
    public void SETE_PRODUCT_INFO(String des){

        int pos = Get_Product_From_List_By_Name(des);
        Ini_Product(ALL_PRODUIT.get(pos));

    }

    /**
     * Searches linearly for an exact name match; returns -1 when no product matches.
     */
    public int Get_Product_From_List_By_Name(String name){
        int pos = -1 ;
        for (int k = 0;k<ALL_PRODUIT.size();k++){

            if (ALL_PRODUIT.get(k).getDes().equals(name)){

                pos = k;

            }
        }
        return pos;
    }

    public void SET_DATA(){

        //Load all products
        DB db = new DB(this);
        ALL_PRODUIT = new ArrayList<>();
        ALL_PRODUIT = db.Get_All_Produit();

        //Set Product To edit text
        EditText inpute_produit = findViewById(R.id.inpute_produit);
        EditText inpute_date = findViewById(R.id.inpute_date);


        EditText inpute_pu = findViewById(R.id.inpute_pu);
        EditText inpute_remise = findViewById(R.id.inpute_remise);
        EditText inpute_tva = findViewById(R.id.inpute_tva);
        TextView txt_colisage = findViewById(R.id.colisage);
        CheckBox checkBox = findViewById(R.id.checkBox_exp);
        LinearLayout ln_peremption = findViewById(R.id.ln_peremption);

        // The expiry row is shown only for TP_OP values 1, 4 and 5 and is hidden for every other
        // value.
        if (TP_OP==1 || TP_OP==4  || TP_OP==5){
            ln_peremption.setVisibility(View.VISIBLE);

        }else{

            ln_peremption.setVisibility(View.GONE);

        }

        String txt_col ;

        // An ENR of 0 or more means an existing line. The product with id Id is loaded only for
        // its name, unit label and colisage, and EnCoding_Qte splits the passed qte with that
        // colisage. Price and tax keep the passed values rather than the tariff.
        if (ENR > -1){

            cls_produit cls_produit = db.Get_Produit(Id);
            colisage = cls_produit.getColisage();
            String um = db.Get_Cat_Uniter(cls_produit.getId_cat_u());

            if (colisage>1) {

                txt_col=um + "[" + colisage + "]";

            }else {

                txt_col=um ;

            }

            inpute_produit.setText(cls_produit.getDes());
            txt_colisage.setText(txt_col);
            EnCoding_Qte();
        }


        // All three parts at zero is the no-expiry marker; any other value shows the date and
        // checks the box.
        if (EXP_J==0 && EXP_M==0 && EXP_Y==0 ){

            inpute_date.setText("");
            inpute_date.setEnabled(false);
            checkBox.setChecked(false);
            Is_EXP = false;
            date_chooser = false;

        }else{

            update_date_text();
            inpute_date.setEnabled(true);
            checkBox.setChecked(true);
            Is_EXP = true;
            date_chooser = true;
        }


        inpute_pu.setText("" + String.format(Locale.ENGLISH,"%.2f",pu).replace(",","."));
        inpute_remise.setText("" + String.format(Locale.ENGLISH,"%.2f",rms).replace(",","."));
        inpute_tva.setText("" + String.format(Locale.ENGLISH,"%.2f",tva).replace(",","."));

        // GET_DATA re-reads the fields just written, so pu, rms and tva take their two-decimal
        // forms. Coding_Qte then fills the quantity field before Ini_Change_Values starts watching
        // it.
        GET_DATA();
        Coding_Qte();
        Ini_Change_Values();
        Calcul_Paiement();

    }

    /**
     * Computes the totals from the current values: GET_DATA refreshes pu, rms and tva, and
     * EnCoding_Qte refreshes PACK and PIECE. With colisage above 1 the price applies per piece: a
     * qte of 2.5 with colisage 12 and a pu of 1.5 gives 30 pieces and an ht of 45.00. An rms of 10
     * takes off 4.50 to leave 40.50, and a tva of 20 adds 8.10 for a ttc of 48.60.
     */
    public void Calcul_Paiement(){


        GET_DATA();
        EditText inpute_ht = findViewById(R.id.inpute_ht);
        EditText inpute_ttc = findViewById(R.id.inpute_ttc);

        EnCoding_Qte();

        double ht = 0;
        double ttc = 0;

        if (colisage==1){
            ht = qte * pu;
        }else{
            ht = ((PACK*colisage) + PIECE) * pu;
        }



        // Discount and tax are percentages, and tax is applied to the already discounted amount;
        // zero or negative values are skipped.
        if (rms > 0){
            double remise = (ht * rms)/100;
            ht = ht - remise;
        }

        ttc = ht;
        if (tva > 0 ){

            ttc = ttc  + ((ht * tva)/100);
        }

        inpute_ht.setText("" + String.format(Locale.ENGLISH,"%.2f",ht).replace(",","."));
        inpute_ttc.setText("" + String.format(Locale.ENGLISH,"%.2f",ttc).replace(",","."));


    }

    /**
     * Formats EXP_J/EXP_M/EXP_Y as dd/MM/yyyy into the date field; for example, day 5 and month 3
     * show as 05/03 followed by the year. Setting date_chooser here means any displayed date
     * counts as chosen for the checkbox and the add button.
     */
    private void update_date_text() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText inpute_date = findViewById(R.id.inpute_date);

        Calendar cal = Calendar.getInstance();
        int m = EXP_M - 1;

        cal.set(Calendar.YEAR,EXP_Y);
        cal.set(Calendar.MONTH,m);
        cal.set(Calendar.DAY_OF_MONTH,EXP_J);

        inpute_date.setText(sdf.format(cal.getTime()));
        date_chooser = true;
    }




}
