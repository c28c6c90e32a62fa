/*
 * Lets the user fill in one product line (quantity, unit price, discount, tax and an optional
 * expiry date) and hands it back to the calling screen through setResult. onCreate reads the
 * starting values from the intent extras. SET_DATA then loads the product list and fills the
 * fields, and the listeners are attached after that. A product can be chosen three ways: the
 * chooser screen, a barcode scan or the autocomplete box. Each of them goes through Ini_Product.
 * The quantity is held as a fractional number of packs in qte, split into PACK and PIECE by
 * EnCoding_Qte, and Calcul_Paiement recomputes the totals whenever a price field or the quantity
 * changes.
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
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The line's values live in fields shared by all listeners, so each handler reads and writes the
 * same state instead of passing values around.
 */
public class add_produit_list extends Activity {
    /**
     * Id 0 means no product is chosen yet, and most actions refuse to proceed in that case.
     * colisage is the number of pieces in one pack. EXP_J, EXP_M and EXP_Y hold the expiry day,
     * month (1-based) and year, with all three at zero meaning no date. Is_Update is returned to
     * the caller as 0 or 1, and PRODUCT_ACTIVITY is the request code for the product chooser.
     */
    int POS_SELECT=-1,TP_OP=0,ENR=0,Id=0,Id_lign=0,colisage=1,EXP_J=0,EXP_M=0,EXP_Y=0,Is_Update=0,PRODUCT_ACTIVITY=4;
    /**
     * qte counts packs and may be fractional (2.5 with colisage 12 means 2 packs and 6 pieces).
     * rms and tva are percentages, and PACK and PIECE are the split form of qte that EnCoding_Qte
     * computes.
     */
    double zero_val=0.0,qte=0.0,pu=0.0,rms=0.0,tva=0.0,PACK=0.0,PIECE=0.0;
    ArrayList<cls_produit> ALL_PRODUIT;
    /**
     * date_chooser becomes true once an expiry date is stored in the EXP fields. Empty is set by
     * GET_DATA when a price, discount or tax field is blank or cannot be parsed.
     */
    boolean date_chooser=false,Empty=false,Is_EXP=false,Is_User_Click=false;
    Calendar myCalendar;
    String Lang="fr";
    /**
     * Reads the starting line from the extras, fills the screen, then attaches listeners. Without
     * extras every value keeps its field default, so the screen starts with no product and a
     * quantity of 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_produit_list);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            ENR = bundle.getInt("enr");
            TP_OP = bundle.getInt("tp_op");
            Id = bundle.getInt("id");
            Id_lign = bundle.getInt("id_lign");
            colisage = bundle.getInt("colis");
            // The incoming quantity is rounded half-up to 3 decimals, matching the "%.3f" display,
            // so 2.4995 becomes 2.500.
            qte = BigDecimal.valueOf(bundle.getDouble("qte")).setScale(3, RoundingMode.HALF_UP).doubleValue();
            pu = bundle.getDouble("pu");
            rms = bundle.getDouble("rms");
            tva = bundle.getDouble("tva");
            EXP_J = bundle.getInt("j");
            EXP_M = bundle.getInt("m");
            EXP_Y = bundle.getInt("y");
        }



        ImageView add = findViewById(R.id.add);
        ImageView prec = findViewById(R.id.prec);
        ImageView cde_bare = findViewById(R.id.code_bare);
        EditText inpute_qte= findViewById(R.id.inpute_qte);
        EditText inpute_date= findViewById(R.id.inpute_date);
        CheckBox checkBox_exp = findViewById(R.id.checkBox_exp);
        EditText EditView = findViewById(R.id.inpute_produit);
        // Tapping the product field opens the chooser for a result, and onActivityResult handles
        // its answer under request code PRODUCT_ACTIVITY.
        EditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(add_produit_list.this, choose_product.class);
                startActivityForResult(intent, PRODUCT_ACTIVITY);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });
        // Order matters here. SET_DATA fills ALL_PRODUIT, which Set_Auto_Complete needs, and
        // Edit_Text_After_Change is attached only after SET_DATA has written the price fields, so
        // that initial fill does not trigger its watchers.
        Ini_Lang();
        SET_DATA();
        Edit_Text_After_Change();
        Set_Auto_Complete();
        // The scan result comes back through onActivityResult, where
        // IntentIntegrator.parseActivityResult recognises it.
        cde_bare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                IntentIntegrator integrator = new IntentIntegrator(add_produit_list.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setCameraId(0);
                integrator.setPrompt("SCAN");
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();

            }
        });
        // The expiry checkbox works only once a product is chosen. Otherwise it is unchecked again
        // and a warning is shown.
        checkBox_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Id>0)
                {
                    if(checkBox_exp.isChecked())
                    {
                        if(!date_chooser)//false=vider
                        {
                            inpute_date.setText("");
                            inpute_date.setEnabled(true);
                            Is_EXP=false;
                        }
                        else
                        {
                            update_date_text();
                            inpute_date.setEnabled(true);
                            Is_EXP=true;
                        }
                    }
                    else
                    {
                        // Unchecking clears and disables the field but leaves date_chooser and the
                        // EXP values in place, so checking the box again restores the same date.
                        inpute_date.setText("");
                        inpute_date.setEnabled(false);
                        Is_EXP=false;
                    }

                }
                else
                {
                    checkBox_exp.setChecked(false);
                    FancyToast.makeText(add_produit_list.this,getString(R.string.lign_achat_alert1),Toast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                }

            }
        });

        inpute_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show datepicker
                show_datepicker();
            }
        });

        // The quantity field is edited through a dialog rather than typed into, and only after a
        // product is chosen.
        inpute_qte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Id>0)
                {
                    Show_Qte_inpute();
                }
                else
                {
                    FancyToast.makeText(add_produit_list.this,getString(R.string.lign_achat_alert1),Toast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                }
            }
        });





        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // GET_DATA runs first so pu, rms and tva reflect the fields as they are now, and
                // so Empty is current before it is tested below.
                GET_DATA();
                if(Id>0)
                {


                    if(qte>0)
                    {
                        if (!Empty) {
                            // An expiry date is returned only when the box is checked and a date
                            // was actually chosen. Otherwise all three parts go back as zero, the
                            // same "no date" value SET_DATA reads on entry.
                            if(!checkBox_exp.isChecked() || !date_chooser)
                            {
                                EXP_J=0;
                                EXP_M=0;
                                EXP_Y=0;
                            }

                            // The result uses the same extra keys the screen reads on entry, plus
                            // is_update, so the caller can feed a returned line straight back in
                            // for editing.
                            Intent output = new Intent();

                            output.putExtra("enr", ENR);
                            output.putExtra("id", Id);
                            output.putExtra("id_lign", Id_lign);
                            output.putExtra("qte", qte);
                            output.putExtra("colis", colisage);
                            output.putExtra("pu", pu);
                            output.putExtra("rms", rms);
                            output.putExtra("tva", tva);
                            output.putExtra("j", EXP_J);
                            output.putExtra("m", EXP_M);
                            output.putExtra("y", EXP_Y);
                            output.putExtra("is_update", Is_Update);
                            setResult(RESULT_OK, output);
                            finish(); // current activity
                        }
                    }
                    else
                    {
                        FancyToast.makeText(add_produit_list.this,getString(R.string.lign_achat_alert2),Toast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                    }
                }
                else
                {
                    FancyToast.makeText(add_produit_list.this,getString(R.string.lign_achat_alert1),Toast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                }
            }
        });
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped by LocaleHelper.onAttach before the activity uses it, so
        // getString and the layouts resolve through that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    /**
     * Reads the stored language from DB_META. For "ar" the back arrow is turned 180 degrees so it
     * points the other way in the right-to-left layout.
     */
    public void Ini_Lang()
    {
        ImageView prec = findViewById(R.id.prec);

        DB_META db = new DB_META(getApplicationContext());
        Lang = db.Get_Lang();
        if (Lang.equals("ar")) {
            prec.setRotation(180);

        }

    }
    /**
     * Attaches the listeners that set Is_Update to 1 when the user touches the line. SET_DATA
     * calls it after writing the initial values, so loading an existing line does not mark it as
     * changed.
     */
    public void Ini_Change_Values()
    {
        EditText inpute_produit= findViewById(R.id.inpute_produit);
        EditText inpute_qte= findViewById(R.id.inpute_qte);
        EditText inpute_pu= findViewById(R.id.inpute_pu);
        EditText inpute_remise= findViewById(R.id.inpute_remise);
        EditText inpute_tva= findViewById(R.id.inpute_tva);

        View.OnFocusChangeListener onFocusChangeListener2 = new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View view, boolean has_focus) {
                // Focusing any of the five fields counts as a change, even if the value is left as
                // it was.
                if(has_focus)
                {
                    Is_Update=1;
                }
            }
        };
        View.OnTouchListener onTouchListener2 = new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Is_User_Click=true;
                return false;
            }
        };
        TextWatcher onChange_listener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // On the product, price, discount and tax fields a text change counts only when
                // Is_User_Click is set.
                if(Is_User_Click)
                {
                    Is_Update=1;
                }
            }
        };
        TextWatcher onClick_listener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            // The quantity field uses this unconditional watcher, so any text written to it once
            // the line is loaded, including by Coding_Qte, sets Is_Update.
            @Override
            public void afterTextChanged(Editable s) {
                Is_Update=1;
            }
        };
        AdapterView.OnItemSelectedListener onItemSelectedListener2 = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if(Is_User_Click)
                {
                    Is_Update = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
        // The same focus listener is shared by all five fields. The quantity field gets the
        // unconditional watcher, and the others get the Is_User_Click-gated one.
        inpute_produit.setOnFocusChangeListener(onFocusChangeListener2);
        inpute_qte.setOnFocusChangeListener(onFocusChangeListener2);
        inpute_pu.setOnFocusChangeListener(onFocusChangeListener2);
        inpute_remise.setOnFocusChangeListener(onFocusChangeListener2);
        inpute_tva.setOnFocusChangeListener(onFocusChangeListener2);


        inpute_produit.addTextChangedListener(onChange_listener);
        inpute_qte.addTextChangedListener(onClick_listener);
        inpute_pu.addTextChangedListener(onChange_listener);
        inpute_remise.addTextChangedListener(onChange_listener);
        inpute_tva.addTextChangedListener(onChange_listener);
    }
    /**
     * Handles both the barcode scanner and the product chooser. parseActivityResult returns null
     * for request codes other than the scanner's, so the chooser's result falls through to the
     * second block.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (null != result) {
            // A cancelled scan returns null contents and changes nothing.
            if (result.getContents() != null) {
                DB db = new DB(this);
                // The scanned code is mapped to a product, and that product fills the line.
                cls_produit produit = db.Get_Produit_by_Code_Barre("" + result.getContents());
                if (produit != null) {
                    Ini_Product(produit);
                }
                else {
                    FancyToast.makeText(this, "" + getString(R.string.lign_achat_alert1), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }


        // This check runs even after a scan result, so it relies on the scanner's request code
        // differing from PRODUCT_ACTIVITY.
        if (requestCode == PRODUCT_ACTIVITY ) {
            if (resultCode == RESULT_OK) {

                AutoCompleteTextView auto = findViewById(R.id.actv);
                auto.setText("");

                // The chooser returns the product id and its own is_update flag. A nonzero flag
                // marks the line as changed, and the product is then reloaded from DB and applied
                // through Ini_Product.
                int id = data.getIntExtra("product_selected",0);
                int is_update = data.getIntExtra("is_update",0);
                if(is_update!=0)
                {
                    Is_Update=1;
                }
                DB db = new DB(this);
                cls_produit produit = db.Get_Produit(id);
                Ini_Product(produit);
            }
        }
    }
    /**
     * Opens a date picker on today's date, or on the stored expiry date once one exists.
     */
    public void show_datepicker()
    {
        myCalendar = Calendar.getInstance();
        if(date_chooser==true)
        {
            myCalendar.set(Calendar.YEAR, EXP_Y);
            // EXP_M is kept 1-based while Calendar months are 0-based, hence the -1 here and the
            // +1 in onDateSet.
            myCalendar.set(Calendar.MONTH, EXP_M-1);
            myCalendar.set(Calendar.DAY_OF_MONTH, EXP_J);
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                EXP_Y=year;
                // The picker's month 2 is stored as EXP_M 3, keeping the same 1-based form that
                // the extras and update_date_text use.
                EXP_M=monthOfYear+1;
                EXP_J=dayOfMonth;
                update_date_text();
                Is_Update=1;
            }

        };

        DatePickerDialog date_picker = new DatePickerDialog(add_produit_list.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        date_picker.show();
    }
    /**
     * Shows a dialog with pack and piece fields and turns the answer back into qte. With colisage
     * 1 only the pack field is used and it may carry 3 decimals. Otherwise the whole packs and
     * pieces from PACK and PIECE are offered for editing.
     */
    public void Show_Qte_inpute()
    {
        final EditText edit_pack, edit_piec;
        LayoutInflater factory = LayoutInflater.from(this);
        // alert_add_qte holds the pack and piece fields shown in the dialog
        final View textEntryView = factory.inflate(R.layout.alert_add_qte, null);
        final View titleView = factory.inflate(R.layout.view_tit, null);
        TextView txt_tit;
        ImageView icon_tit;
        txt_tit=(TextView)titleView.findViewById(R.id.txt_tit);
        icon_tit=(ImageView)titleView.findViewById(R.id.icon_tit);
        edit_pack = (EditText) textEntryView.findViewById(R.id.pack);
        edit_piec = (EditText) textEntryView.findViewById(R.id.piece);

        txt_tit.setText(add_produit_list.this.getString(R.string.tt_qte3));


        // With one piece per pack a piece count would add nothing, so the piece field is disabled
        // and the pack field shows the full quantity.
        if(colisage==1)
        {
            edit_piec.setEnabled(false);
            edit_pack.setText(""+String.format(Locale.ENGLISH, "%.3f",qte).replace(",","."));
            edit_piec.setText(""+0);
        }
        else
        {
            edit_pack.setText(""+(int)PACK);
            edit_piec.setText(""+(int)PIECE);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(textEntryView);
        alert.setIcon(R.drawable.ic_add);
        alert.setCustomTitle(titleView);
        alert.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                try {
                    double pack = 0.0;
                    double piece = 0.0;
                    if (!edit_pack.getText().toString().trim().equals("")) {
                        // Only the pack field accepts a comma as the decimal mark. The piece field
                        // is parsed as typed.
                        pack = Double.parseDouble(edit_pack.getText().toString().replace(",", "."));
                    }
                    if (!edit_piec.getText().toString().trim().equals("")) {
                        piece = Double.parseDouble(edit_piec.getText().toString());

                    }

                    if(colisage==1)
                    {
                        try {
                        String dbl= String.format(Locale.ENGLISH, "%.3f",pack).replace(",",".");
                        // Formatting and reparsing rounds the entered value to 3 decimals, so
                        // 1.23456 is stored as 1.235.
                        qte = Double.parseDouble(dbl);
                    }
                        catch(Exception e)
                        {
                            Toast.makeText(add_produit_list.this, "Double Value Incorrect",Toast.LENGTH_SHORT).show();

                        }

                    }
                    else
                    {
                        if(piece==0)
                        {
                            qte=pack;
                        }
                        else
                        {
                            // Pieces become a fraction of a pack: 2 packs and 6 pieces with
                            // colisage 12 gives 2.5. More pieces than a pack holds are folded in
                            // too, so 15 pieces gives 3.25, which EnCoding_Qte later splits as 3
                            // packs and 3 pieces.
                            qte=pack+(piece/colisage);
                        }
                    }



                    // qte must be split into PACK and PIECE before Coding_Qte writes the display,
                    // since the display is built from those two fields.
                    EnCoding_Qte();
                    Coding_Qte();

                    Calcul_Paiement();
                }
                catch(Exception ee)
                {
                    // Any parse failure in either field is reported with the exception's message,
                    // and qte keeps its previous value.
                    FancyToast.makeText(add_produit_list.this,ee.getMessage(),Toast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }

            }
        });


        alert.setNegativeButton(this.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.create().show();
    }
    /**
     * Writes qte into the quantity field: "%.3f" when colisage is 1, otherwise "packs[pieces]"
     * from PACK and PIECE, such as "2[6]". Call EnCoding_Qte first, or stale PACK and PIECE values
     * are shown.
     */
    public void Coding_Qte()
    {
        EditText inpute_qte= findViewById(R.id.inpute_qte);
        if(colisage==1)
        {
            inpute_qte.setText(""+String.format(Locale.ENGLISH, "%.3f",qte).replace(",","."));
        }
        else
        {
            if(PACK==0 && PIECE==0)
            {
                inpute_qte.setText(""+0+"["+0+"]");
            }
            else
            {
                inpute_qte.setText(""+(int)PACK+"["+(int)PIECE+"]");
            }
        }
    }
    /**
     * Splits qte into whole packs (PACK) and the remainder in pieces (PIECE). With colisage 12,
     * qte 2.5 gives a remainder of 0.5 × 12 = 6, so PACK is 2 and PIECE is 6.
     */
    public void EnCoding_Qte()
    {
        double qte_b = qte;
        int pack = (int)qte_b;
        double md = (qte_b-pack)*colisage;
        PACK=pack;
        if(colisage==1)
        {
            try
            {
                String dbl= String.format(Locale.ENGLISH, "%.3f",md).replace(",",".");
                double md_double= Double.parseDouble(dbl);
                // With colisage 1 the remainder stays fractional, rounded to 3 decimals, because
                // such quantities may be decimal.
                PIECE = md_double;
            }
            catch(Exception ee)
            {
            }

        }
        else
        {
            // Rounding absorbs floating error from the division in Show_Qte_inpute. With colisage
            // 12, qte 2.999 gives 11.988 pieces, which rounds to 12.
            PIECE = (int)Math.round(md);
        }


        // A remainder that rounds up to a full pack is carried over: the 12 pieces above become
        // PACK 3 and PIECE 0.
        if(PIECE==colisage)
        {
            PACK=PACK+1;
            PIECE=0;
        }
    }
    /**
     * Builds autocomplete suggestions from every product's description in ALL_PRODUIT, so SET_DATA
     * must have run first.
     */
    public  void Set_Auto_Complete()
    {
        String[] PRODUITS = new String[ALL_PRODUIT.size()];

        for(int i=0;i<ALL_PRODUIT.size();i++)
        {
            PRODUITS[i]=ALL_PRODUIT.get(i).getDes();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.custom_list_item,R.id.text_view_list_item, PRODUITS);
        final AutoCompleteTextView editText = findViewById(R.id.actv);
        editText.setAdapter(adapter);
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                POS_SELECT=position;
                // The position indexes the adapter's filtered suggestions, not ALL_PRODUIT, so the
                // chosen text is mapped back to a product by name. The box is then cleared for the
                // next search.
                SETE_PRODUCT_INFO(adapterView.getItemAtPosition(position).toString());
                editText.setText("");

            }
        });
    }
    /**
     * Reads price, discount and tax from their fields into pu, rms and tva, and sets Empty. The
     * checks run price first, then discount, then tax, with one warning per missing field. If a
     * parse fails partway, the values parsed before it have already been updated.
     */
    public void GET_DATA()
    {

        EditText inpute_pu= findViewById(R.id.inpute_pu);
        EditText inpute_remise= findViewById(R.id.inpute_remise);
        EditText inpute_tva= findViewById(R.id.inpute_tva);

        String p=inpute_pu.getText().toString().trim();
        String m=inpute_remise.getText().toString().trim();
        String t=inpute_tva.getText().toString().trim();

        if(!p.trim().equals(""))
        {
            if(!m.trim().equals(""))
            {
                if(!t.trim().equals(""))
                {
                    try {
                        pu = Double.parseDouble(p);
                        rms = Double.parseDouble(m);
                        tva = Double.parseDouble(t);
                        Empty = false;
                    }
                    catch(Exception e)
                    {
                        Empty=true;
                        FancyToast.makeText(add_produit_list.this,e.getMessage()+" ! - 456",Toast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                    }
                }
                else
                {
                    Empty=true;
                    FancyToast.makeText(add_produit_list.this,getString(R.string.lign_p1),Toast.LENGTH_SHORT,FancyToast.WARNING,false).show();
                }
            }
            else
            {
                Empty=true;
                FancyToast.makeText(add_produit_list.this,getString(R.string.lign_p2),Toast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            }

        }
        else
        {
            Empty=true;
            FancyToast.makeText(add_produit_list.this,getString(R.string.lign_p3),Toast.LENGTH_SHORT,FancyToast.WARNING,false).show();

        }
    }

    /**
     * Recomputes the totals when price, discount or tax changes. The watchers are attached after
     * SET_DATA, so they react only to later edits and to Ini_Product.
     */
    public void Edit_Text_After_Change()
    {
        EditText pu = findViewById(R.id.inpute_pu);
        EditText qte = findViewById(R.id.inpute_qte);
        EditText rms = findViewById(R.id.inpute_remise);
        EditText tva = findViewById(R.id.inpute_tva);

        pu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(!pu.getText().toString().trim().equals(""))//if not empty
                {
                    Calcul_Paiement();
                }
                else
                {
                    // An emptied field is rewritten as "0.00". That rewrite fires this watcher
                    // again, and this time the non-empty branch recalculates with zero.
                    pu.setText(""+String.format(Locale.ENGLISH, "%.2f",zero_val).replace(",","."));
                }
            }
        });
        rms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(!rms.getText().toString().trim().equals(""))//if not empty
                {
                    Calcul_Paiement();
                }
                else
                {
                    rms.setText(""+String.format(Locale.ENGLISH, "%.2f",zero_val).replace(",","."));
                }
            }
        });
        tva.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(!tva.getText().toString().trim().equals(""))//if not empty
                {
                    Calcul_Paiement();
                }
                else
                {
                    tva.setText(""+String.format(Locale.ENGLISH, "%.2f",zero_val).replace(",","."));
                }
            }
        });

    }
    /**
     * Applies the product whose description matches name. If several products share a description,
     * Get_Product_From_List_By_Name picks the last one.
     */
    public void SETE_PRODUCT_INFO(String name)
    {

        int pos=Get_Product_From_List_By_Name(name);
        cls_produit produit = ALL_PRODUIT.get(pos);

        Ini_Product(produit);

    }
    /**
     * Makes produit the line's product: it sets Id, colisage, pu and tva, shows its name and unit,
     * and refreshes the totals and the quantity display. The current qte and rms are kept.
     */
    public void Ini_Product(cls_produit produit)
    {
        EditText EditView = findViewById(R.id.inpute_produit);
        EditText inpute_pu= findViewById(R.id.inpute_pu);
        EditText inpute_tva = findViewById(R.id.inpute_tva);
        TextView colisage_view = findViewById(R.id.colisage);
        String cat_unite ="";


        DB db = new DB(add_produit_list.this);
        ArrayList<cls_mouvement> last_mouvement = db.Get_All_Mouvement_By_Produit_Achat(produit.getId());
        cat_unite = db.Get_Cat_Uniter(produit.getId_cat_u());

        colisage = produit.getColisage();
        // The price defaults to the product's purchase price unless DB has purchase movements for
        // it, in which case the first movement's price is used.
        if(last_mouvement.size()==0)
        {
            pu = produit.getPrix_achat();
        }
        else
        {
            pu = last_mouvement.get(0).getPu();
        }

        Id=produit.getId();
        tva = db.Get_Cat_Tax(produit.getId_tva()).getVal();


        String unite="";
        if(colisage>1)
        {
            // When a pack holds several pieces, the unit label shows the count, for example
            // "unit[12]".
            unite = cat_unite+"["+colisage+"]";
        }
        else
        {
            unite = cat_unite;
        }



        EditView.setText(produit.getDes());
        colisage_view.setText(unite);
        // Setting the price text fires the watcher from Edit_Text_After_Change, which already
        // recalculates once before the explicit call below.
        inpute_pu.setText(""+String.format(Locale.ENGLISH, "%.2f",pu).replace(",","."));

        inpute_tva.setText("" +String.format(Locale.ENGLISH, "%.2f",db.Get_Cat_Tax(produit.getId_tva()).getVal()).replace(",","."));
        Calcul_Paiement();

        // The quantity is redrawn because the new colisage may switch the display between the
        // decimal and the "packs[pieces]" forms. Calcul_Paiement has just refreshed PACK and PIECE
        // for it.
        Coding_Qte();
    }
    /**
     * Linear search that returns the index of the last product whose description equals name, or
     * -1 when none matches.
     */
    public int Get_Product_From_List_By_Name(String name)
    {
        int pos=-1;
        for(int i=0;i<ALL_PRODUIT.size();i++)
        {
            if(ALL_PRODUIT.get(i).getDes().equals(name))
            {
                pos=i;
            }
        }
        return pos;
    }
    /**
     * Loads the product list and fills the screen from the values read in onCreate. Its last steps
     * must stay in order: the fields are written first, then Ini_Change_Values attaches the change
     * listeners, so the initial fill does not set Is_Update.
     */
    public void SET_DATA()
    {
        DB db = new DB(this);
        ALL_PRODUIT = new ArrayList<>();
        ALL_PRODUIT = db.Get_All_Produit();

        EditText EditView = findViewById(R.id.inpute_produit);

        EditText inpute_date= findViewById(R.id.inpute_date);
        EditText inpute_pu= findViewById(R.id.inpute_pu);
        EditText inpute_remise= findViewById(R.id.inpute_remise);
        EditText inpute_tva = findViewById(R.id.inpute_tva);
        TextView colisage_view = findViewById(R.id.colisage);
        CheckBox checkBox_exp = findViewById(R.id.checkBox_exp);
        LinearLayout ln_peremption = findViewById(R.id.ln_peremption);
        // expiry date block only for operation types 1, 4 and 5
        if(TP_OP==1 || TP_OP==4 || TP_OP==5)
        {
            ln_peremption.setVisibility(View.VISIBLE);
        }
        else
        {
            ln_peremption.setVisibility(View.GONE);
        }


        // ENR above -1 means an existing line is being edited. The product is reloaded by Id, and
        // its colisage replaces the value from the extras.
        if(ENR>-1)//update
        {
            cls_produit produit  = db.Get_Produit(Id);
            colisage = produit.getColisage();
            String cat_unite = db.Get_Cat_Uniter(produit.getId_cat_u());

            String unite = "";
            if(colisage>1)
            {
                unite = cat_unite+"["+colisage+"]";
            }
            else
            {
                unite = cat_unite;
            }


            EditView.setText(produit.getDes());
            colisage_view.setText(unite);
            // PACK and PIECE must be set from the incoming qte before Coding_Qte below builds the
            // quantity text.
            EnCoding_Qte();

        }


        // An expiry of 0/0/0 means no date: the box is unchecked and the field disabled. Any other
        // value is shown and marks a date as chosen.
        if(EXP_J==0 && EXP_M==0 && EXP_Y==0)
        {
            inpute_date.setText("");
            inpute_date.setEnabled(false);
            checkBox_exp.setChecked(false);
            Is_EXP=false;
            date_chooser=false;
        }
        else
        {
            update_date_text();
            inpute_date.setEnabled(true);
            checkBox_exp.setChecked(true);
            Is_EXP=true;
            date_chooser=true;
        }
        inpute_pu.setText(""+String.format(Locale.ENGLISH, "%.2f",pu).replace(",","."));
        inpute_remise.setText("" +String.format(Locale.ENGLISH, "%.2f",rms).replace(",","."));
        inpute_tva.setText("" +String.format(Locale.ENGLISH, "%.2f",tva).replace(",","."));
        // Parses the freshly written fields back into pu, rms and tva, which leaves them rounded
        // to 2 decimals.
        GET_DATA();
        Coding_Qte();
        Ini_Change_Values();
        Calcul_Paiement();

    }
    /**
     * Recomputes the totals from the fields and from qte. The amount before tax is the quantity
     * times pu, less rms percent. The total after tax adds tva percent of that discounted amount.
     * Both are shown with 2 decimals.
     */
    public void Calcul_Paiement()
    {
        GET_DATA();

        EditText inpute_ht= findViewById(R.id.inpute_ht);
        EditText inpute_ttc= findViewById(R.id.inpute_ttc);
        double qte_double=0;
        EnCoding_Qte();
        if(colisage==1)
        {
            qte_double = qte;
        }
        else
        {
            // With several pieces per pack the price is applied per piece. With colisage 12 and
            // qte 2.5, PACK 2 and PIECE 6 give 2 × 12 + 6 = 30 pieces.
            qte_double = PACK * colisage + PIECE;
        }


        double ht  = qte_double*pu;
        double remis = rms;
        if(remis>0)
        {
            // With pu 1.50 and 30 pieces the amount is 45.00, and a 10 percent discount takes off
            // 4.50, leaving 40.50.
            ht=ht- (remis*ht/100.0);
        }
        double ttc = ht;
        if(tva>0)
        {
            // Tax is taken on the discounted amount: 20 percent of 40.50 adds 8.10, for a total of
            // 48.60.
            ttc = ttc+(tva*ht/100);
        }
        inpute_ht.setText(""+String.format(Locale.ENGLISH, "%.2f",ht).replace(",","."));
        inpute_ttc.setText(""+String.format(Locale.ENGLISH, "%.2f",ttc).replace(",","."));

    }
    /**
     * Shows the stored expiry as dd/MM/yyyy and sets date_chooser, so any path that displays a
     * date also marks one as chosen.
     */
    private void update_date_text() {

        String date_format = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(date_format, Locale.US);

        EditText inpute_date= findViewById(R.id.inpute_date);
        Calendar TT = Calendar.getInstance();
        TT.set(Calendar.YEAR, EXP_Y);
        TT.set(Calendar.MONTH, EXP_M-1);
        TT.set(Calendar.DAY_OF_MONTH,  EXP_J);
        String date =""+sdf.format(TT.getTime());
        inpute_date.setText(date);
        date_chooser=true;
    }

}
