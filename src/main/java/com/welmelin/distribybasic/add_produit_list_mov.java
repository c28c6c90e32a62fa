/*
 * Edits a single product line (product, quantity, unit price, discount, tax and an optional expiry
 * date) and hands the values back to the caller as result extras. Incoming extras seed the fields,
 * and SET_DATA fills the screen. The product can come from the chooser screen, the autocomplete
 * list or a barcode scan, and each route ends in Ini_Product. Quantity is kept in qte as a count
 * of packs with a decimal fraction; EnCoding_Qte splits it into the PACK and PIECE fields, which
 * Coding_Qte displays and Calcul_Paiement uses to compute the net and tax-inclusive totals.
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
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class add_produit_list_mov extends Activity {
    /**
     * Position tapped in the autocomplete list; the product itself is found again by its name.
     */
    int POS_SELECT = -1;
    /**
     * Operation type from the caller; only types 1, 4 and 5 show the expiry date section.
     */
    int TP_OP = 0;


    /**
     * Existing-line marker from the caller; any value above -1 makes SET_DATA reload the product
     * from Id.
     */
    int ENR = 0;
    /**
     * Selected product id; every action except going back requires it to be above zero.
     */
    int Id = 0;
    int Id_lign = 0;

    /**
     * Quantity in packs, where the decimal part is a fraction of a pack: with colisage 12, a qte
     * of 2.5 means 2 packs and 6 pieces.
     */
    double qte = 0;
    double pu = 0;
    double rms = 0;
    double tva = 0;
    /**
     * Pieces per pack, taken from the product; 1 means quantities are plain decimals rather than a
     * pack[piece] pair.
     */
    int colisage = 1;
    /**
     * Whole packs and leftover pieces derived from qte by EnCoding_Qte; they are only meaningful
     * after that call.
     */
    double PACK = 0;
    double PIECE = 0;

    /**
     * Expiry day, month (1-based) and year; all three at zero means the line has no expiry date.
     */
    int EXP_J = 0;
    int EXP_M = 0;
    int EXP_Y = 0;
    /**
     * Set to 1 once the user edits a field or the chooser reports a change, and returned as
     * "is_update".
     */
    int Is_Update = 0;


    double zero_val = 0.000;
    int PRODUCT_ACTIVITY = 4;

    /**
     * True once a concrete expiry date exists in EXP_J/EXP_M/EXP_Y, either passed in or picked,
     * and set by update_date_text.
     */
    boolean date_chooser = false;

    ArrayList<cls_produit> ALL_PRODUIT;
    Calendar myCalendar;
    /**
     * Set by GET_DATA when price, discount or tax is blank or unparsable; a true value blocks the
     * add button.
     */
    boolean Empty = false;
    boolean Is_EXP = false;
    boolean Is_User_Click = false;
    String Lang = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_produit_list_mov);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ENR = bundle.getInt("enr");
            TP_OP = bundle.getInt("tp_op");

            Id = bundle.getInt("id");
            Id_lign = bundle.getInt("id_lign");


            colisage = bundle.getInt("colis");
            // The incoming quantity is rounded half-up to three decimals, the same precision the
            // quantity field displays.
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
        ImageView code = findViewById(R.id.code_bare);

        EditText inpute_qte = findViewById(R.id.inpute_qte);
        final EditText inpute_date = findViewById(R.id.inpute_date);
        final CheckBox checkBox_exp = findViewById(R.id.checkBox_exp);
        EditText inpute_produit = findViewById(R.id.inpute_produit);
        inpute_produit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(add_produit_list_mov.this, choose_product.class);
                startActivityForResult(intent, PRODUCT_ACTIVITY);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });


        // SET_DATA must run before Set_Auto_Complete because it loads ALL_PRODUIT, which the
        // autocomplete adapter is built from.
        Ini_Lang();
        SET_DATA();
        Edit_Text_After_Change();
        Set_Auto_Complete();


        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  START SCAN BARCODE HERE
                IntentIntegrator integrator = new IntentIntegrator(add_produit_list_mov.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setCameraId(0);  // Use a specific camera of the device
                integrator.setPrompt("SCAN");
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();
            }
        });

        checkBox_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expiry can only be toggled after a product is chosen; otherwise the tick is
                // undone and a warning is shown.
                if (Id > 0) {
                    if (checkBox_exp.isChecked()) {
                        // A date picked earlier is restored into the field when the box is ticked
                        // again; without one, the field is emptied but enabled so a date can be
                        // picked.
                        if (date_chooser) {
                            update_date_text();
                            inpute_date.setEnabled(true);
                            Is_EXP = true;
                        } else {
                            inpute_date.setText("");
                            inpute_date.setEnabled(true);
                            Is_EXP = false;
                        }
                    } else {
                        inpute_date.setText("");
                        inpute_date.setEnabled(false);
                        Is_EXP = false;
                    }
                } else {
                    checkBox_exp.setChecked(false);
                    FancyToast.makeText(add_produit_list_mov.this, getString(R.string.lign_achat_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            }
        });


        inpute_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_datepicker();

            }
        });


        inpute_qte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Id > 0) {
                    Show_Qte_inpute();
                } else {
                    FancyToast.makeText(add_produit_list_mov.this, getString(R.string.lign_achat_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }


            }
        });


        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads price, discount and tax back from the fields first, so Empty and the
                // numeric fields reflect what is on screen.
                GET_DATA();


                if (Id > 0) {
                    if (qte > 0) {


                        if (!Empty) {
                            // An unticked box, or a ticked one with no date picked, sends an
                            // all-zero date, which SET_DATA reads as "no expiry" when the line is
                            // opened again.
                            if (!checkBox_exp.isChecked() || !date_chooser) {
                                EXP_J = 0;
                                EXP_M = 0;
                                EXP_Y = 0;
                            }


                            Intent intent = new Intent();
                            // Result keys match the incoming extras, plus is_update, so the caller
                            // can read the line back the same way it sent it.
                            intent.putExtra("enr", ENR);
                            intent.putExtra("id", Id);
                            intent.putExtra("id_lign", Id_lign);
                            intent.putExtra("qte", qte);
                            intent.putExtra("colis", colisage);
                            intent.putExtra("pu", pu);
                            intent.putExtra("rms", rms);
                            intent.putExtra("tva", tva);
                            intent.putExtra("j", EXP_J);
                            intent.putExtra("m", EXP_M);
                            intent.putExtra("y", EXP_Y);
                            intent.putExtra("is_update", Is_Update);

                            // Activity finished ok, return the data

                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        FancyToast.makeText(add_produit_list_mov.this, getString(R.string.lign_achat_alert2), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }
                } else {
                    FancyToast.makeText(add_produit_list_mov.this, getString(R.string.lign_achat_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }


            }
        });


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper so resources load in the app's chosen
        // language rather than the device's.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void Ini_Lang() {
        ImageView prec = findViewById(R.id.prec);
        Lang = new DB_META(getApplicationContext()).Get_Lang();
        if (Lang.equals("ar")) {


            // For Arabic the back arrow is turned around to point the other way in a right-to-left
            // layout.
            prec.setRotation(180);
        }
    }

    /**
     * Attaches the change trackers that raise Is_Update; SET_DATA calls this after filling the
     * fields, so the initial values do not count as edits.
     */
    public void Ini_Change_Values() {
        EditText inpute_produit = findViewById(R.id.inpute_produit);
        final EditText inpute_qte = findViewById(R.id.inpute_qte);
        EditText inpute_pu = findViewById(R.id.inpute_pu);
        EditText inpute_remise = findViewById(R.id.inpute_remise);
        EditText inpute_tva = findViewById(R.id.inpute_tva);


        // Focusing any of the five inputs counts as an update on its own.
        View.OnFocusChangeListener ofcl = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Is_Update = 1;
                }
            }
        };


        View.OnTouchListener ontl = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Is_User_Click = true;

                return false;
            }
        };

        TextWatcher twl = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Product, price, discount and tax edits count only when Is_User_Click has been
                // set, so text written by code alone does not mark the line.
                if (Is_User_Click) {
                    Is_Update = 1;
                }
            }
        };


        TextWatcher twlq = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any quantity text change marks the line, including the text that Coding_Qte
                // writes after the quantity dialog.
                Is_Update = 1;

            }
        };


        AdapterView.OnItemSelectedListener oisl = new AdapterView.OnItemSelectedListener() {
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


        inpute_produit.setOnFocusChangeListener(ofcl);
        inpute_qte.setOnFocusChangeListener(ofcl);
        inpute_pu.setOnFocusChangeListener(ofcl);
        inpute_remise.setOnFocusChangeListener(ofcl);
        inpute_tva.setOnFocusChangeListener(ofcl);


        inpute_produit.addTextChangedListener(twl);
        inpute_qte.addTextChangedListener(twlq);
        inpute_pu.addTextChangedListener(twl);
        inpute_remise.addTextChangedListener(twl);
        inpute_tva.addTextChangedListener(twl);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //  HANDLE RESULT FROM CODE BARE ACTIVITY
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() != null) {

                DB db = new DB(this);

                // A scanned code is matched by its barcode, and that product fills the line.
                cls_produit pr = db.Get_Produit_by_Code_Barre(result.getContents() + "");
                if (pr != null) {
                    Ini_Product(pr);
                } else {
                    FancyToast.makeText(this, getString(R.string.lign_achat_alert1), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }

        if (requestCode == PRODUCT_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                AutoCompleteTextView actv = findViewById(R.id.actv);
                // Clears any text typed in the autocomplete box so it does not reopen its
                // suggestion list over the chosen product.
                actv.setText("");
                DB db = new DB(this);


                int id_produit = intent.getIntExtra("product_selected", 0);
                // The chooser can report its own change flag, which is folded into Is_Update here.
                int is_update = intent.getIntExtra("is_update", 0);
                if (is_update != 0) {
                    Is_Update = 1;
                }

                cls_produit pr = db.Get_Produit(id_produit);


                Ini_Product(pr);


            }
        }

    }


    public void show_datepicker() {
        myCalendar = Calendar.getInstance();

        // With no date chosen yet, the picker opens on today's date; otherwise it opens on the
        // stored expiry date.
        if (date_chooser) {
            // EXP_M is 1-based, Calendar.MONTH is 0-based
            int month = EXP_M - 1;
            myCalendar.set(Calendar.YEAR, EXP_Y);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, EXP_J);
        }
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                EXP_Y = year;
                // The picker's month is 0-based and stored 1-based, so a picked March (index 2) is
                // saved as EXP_M = 3.
                EXP_M = monthOfYear + 1;
                EXP_J = dayOfMonth;
                update_date_text();
            }
        };
        DatePickerDialog dpd = new DatePickerDialog(add_produit_list_mov.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dpd.show();

    }


    /**
     * Opens a dialog for the quantity as whole packs plus loose pieces, or as a single decimal
     * when colisage is 1.
     */
    public void Show_Qte_inpute() {


        LayoutInflater factory = LayoutInflater.from(this);
        // CREATE NEW VIEW FOR ALERT LAYOUT AND CALL IT BY FACTORY
        View layout = factory.inflate(R.layout.alert_add_qte, null);
        View tit = factory.inflate(R.layout.view_tit, null);

        TextView txt_tit = tit.findViewById(R.id.txt_tit);
        ImageView icon_tit = tit.findViewById(R.id.icon_tit);

        final EditText edit_pack = layout.findViewById(R.id.pack);
        final EditText edit_piec = layout.findViewById(R.id.piece);


        txt_tit.setText(getString(R.string.tt_qte3));


        // With colisage 1 the piece field is disabled and the pack field carries the whole decimal
        // quantity with three decimals.
        if (colisage == 1) {
            edit_piec.setEnabled(false);
            edit_pack.setText("" + String.format(Locale.ENGLISH, "%.3f", qte).replace(",", "."));
            edit_piec.setText("0");
        } else {
            // With packs, the dialog starts from the last split made by EnCoding_Qte.
            edit_pack.setText("" + (int) PACK);
            edit_piec.setText("" + (int) PIECE);
        }


        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(layout);
        alert.setIcon(R.drawable.ic_add);
        alert.setCustomTitle(tit);
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


                try {
                    // These locals shadow the PACK and PIECE fields; the fields are set only
                    // afterwards, through EnCoding_Qte.
                    double PACK = 0;
                    if (!edit_pack.getText().toString().trim().equals(""))
                        PACK = Double.parseDouble(edit_pack.getText().toString().replace(",", "."));

                    double PIECE = 0;
                    if (!edit_piec.getText().toString().trim().equals(""))
                        PIECE = Double.parseDouble(edit_piec.getText().toString());

                    if (colisage == 1) {
                        try {
                            // Rounds the typed value to three decimals by formatting and
                            // reparsing: 1.23456 becomes 1.235.
                            String tqte = String.format(Locale.ENGLISH, "%.3f", PACK).replace(",", ".");

                            qte = Double.parseDouble(tqte);
                        } catch (Exception ee) {
                            Toast.makeText(add_produit_list_mov.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
                        }


                    } else {

                        if (PIECE == 0) {
                            qte = PACK;
                        } else {
                            // Pieces become a fraction of a pack: 2 packs and 6 pieces with
                            // colisage 12 give 2 + 6/12 = 2.5.
                            double frac = PIECE / colisage;
                            qte = PACK + frac;

                        }
                    }


                    // Splits the new qte into PACK/PIECE, shows it in the quantity field, then
                    // recomputes the totals in that order.
                    EnCoding_Qte();
                    Coding_Qte();
                    Calcul_Paiement();


                } catch (Exception e) {
                    // A non-numeric entry is reported with the parser's message, and qte keeps its
                    // previous value.
                    FancyToast.makeText(add_produit_list_mov.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }

            }
        });
        alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.create().show();


    }

    public void Coding_Qte() {
        EditText inpute_qte = findViewById(R.id.inpute_qte);
        if (colisage == 1) {
            inpute_qte.setText("" + String.format(Locale.ENGLISH, "%.3f", qte).replace(",", "."));
        } else {
            // Quantities with packs are shown as packs[pieces], for example "2[6]"; colisage 1
            // shows a decimal such as "2.500".
            if (PACK == 0 && PIECE == 0) {
                inpute_qte.setText("0[0]");
            } else {
                inpute_qte.setText(((int) PACK) + "[" + ((int) PIECE) + "]");
            }

        }


    }


    public void EnCoding_Qte() {

        // Whole packs are the integer part of qte and the fraction is converted to pieces: qte 2.5
        // with colisage 12 gives 2 packs and 6 pieces.
        double PACK = (int) qte;
        double frac = (qte - PACK) * colisage;
        double PIECE = this.PIECE;
        if (colisage == 1) {
            try {
                String fract = String.format(Locale.ENGLISH, "%.3f", frac).replace(",", ".");
                PIECE = Double.parseDouble(fract);

            } catch (Exception e) {
            }

        } else {
            // Pieces are rounded to the nearest whole piece, which can reach a full pack.
            PIECE = (int) Math.round(frac);

        }
        // A rounded-up full pack is carried over: qte 2.99 with colisage 12 gives 11.88, rounded
        // to 12 pieces, which becomes 3 packs and 0 pieces.
        if (PIECE == colisage) {
            PACK += 1;
            PIECE = 0;
        }

        this.PACK = PACK;
        this.PIECE = PIECE;


    }


    public void Set_Auto_Complete() {
        // Builds a name array parallel to ALL_PRODUIT, so a list entry's text identifies its
        // product.
        String[] arr = new String[ALL_PRODUIT.size()];
        for (int i = 0; i < ALL_PRODUIT.size(); i++) {
            arr[i] = ALL_PRODUIT.get(i).getDes();

        }
        final AutoCompleteTextView editText = findViewById(R.id.actv);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.custom_list_item, R.id.text_view_list_item, arr);
        editText.setAdapter(arrayAdapter);


        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                POS_SELECT = i;
                // The clicked position refers to the filtered suggestion list, so the product is
                // located by its name instead, and the box is cleared afterwards.
                SETE_PRODUCT_INFO(adapterView.getItemAtPosition(i).toString());
                editText.setText("");


            }
        });


    }


    /**
     * Validates price, discount and tax in that order, warning about the first blank one; Empty is
     * false only when all three parse.
     */
    public void GET_DATA() {


        String inpute_pu = ((EditText) findViewById(R.id.inpute_pu)).getText().toString().trim();
        String inpute_remise = ((EditText) findViewById(R.id.inpute_remise)).getText().toString().trim();
        String inpute_tva = ((EditText) findViewById(R.id.inpute_tva)).getText().toString().trim();


        if (!inpute_pu.trim().equals("")) {
            if (!inpute_remise.trim().equals("")) {
                if (!inpute_tva.trim().equals("")) {

                    try {

                        pu = Double.parseDouble(inpute_pu);
                        rms = Double.parseDouble(inpute_remise);
                        tva = Double.parseDouble(inpute_tva);

                        Empty = false;


                    } catch (Exception e) {
                        // If parsing fails partway through, the values parsed before the bad field
                        // keep their new values.
                        Empty = true;
                        FancyToast.makeText(this, e.getMessage() + " ! - 456", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
                } else {
                    Empty = true;
                    FancyToast.makeText(this, getString(R.string.lign_p1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            } else {
                Empty = true;
                FancyToast.makeText(this, getString(R.string.lign_p2), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        } else {

            Empty = true;
            FancyToast.makeText(this, getString(R.string.lign_p3), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }


    }


    public void Edit_Text_After_Change() {
        final EditText edit_pu = findViewById(R.id.inpute_pu);
        EditText inpute_qte = findViewById(R.id.inpute_qte);
        final EditText edit_rms = findViewById(R.id.inpute_remise);
        final EditText edit_tva = findViewById(R.id.inpute_tva);


        edit_pu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field writes "0.00" back; that write fires this watcher again,
                // which then takes the recalculation branch.
                if (edit_pu.getText().toString().trim().equals("")) {
                    edit_pu.setText("" + String.format(Locale.ENGLISH, "%.2f", zero_val).replace(",", "."));
                } else {
                    Calcul_Paiement();
                }
            }
        });


        edit_rms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edit_rms.getText().toString().trim().equals("")) {
                    edit_rms.setText("" + String.format(Locale.ENGLISH, "%.2f", zero_val).replace(",", "."));
                } else {
                    Calcul_Paiement();

                }
            }
        });


        edit_tva.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edit_tva.getText().toString().trim().equals("")) {
                    edit_tva.setText("" + String.format(Locale.ENGLISH, "%.2f", zero_val).replace(",", "."));
                } else {
                    Calcul_Paiement();


                }
            }
        });


    }


    public void SETE_PRODUCT_INFO(String PRODUCT) {

        // Relies on the name being present in ALL_PRODUIT, which holds for entries offered by the
        // autocomplete adapter.
        int pos = Get_Product_From_List_By_Name(PRODUCT);
        Ini_Product(ALL_PRODUIT.get(pos));


    }


    /**
     * Loads a product into the line: colisage, purchase price as pu, id and tax rate come from the
     * product and its categories, while qte and the discount are kept.
     */
    public void Ini_Product(cls_produit pr) {


        EditText inpute_produit = findViewById(R.id.inpute_produit);
        EditText inpute_pu = findViewById(R.id.inpute_pu);
        EditText inpute_tva = findViewById(R.id.inpute_tva);
        TextView colisage_view = findViewById(R.id.colisage);


        DB db = new DB(this);
        String unite = db.Get_Cat_Uniter(pr.getId_cat_u());


        colisage = pr.getColisage();
        pu = pr.getPrix_achat();
        Id = pr.getId();

        tva = db.Get_Cat_Tax(pr.getId_tva()).getVal();


        String c = unite;

        // The unit label shows the pack size when there is one, for example the unit name followed
        // by "[12]".
        if (colisage > 1) {
            c = c + "[" + colisage + "]";
        }


        inpute_produit.setText(pr.getDes());
        colisage_view.setText(c);
        inpute_pu.setText("" + String.format(Locale.ENGLISH, "%.2f", pu).replace(",", "."));
        inpute_tva.setText("" + String.format(Locale.ENGLISH, "%.2f", db.Get_Cat_Tax(pr.getId_tva()).getVal()).replace(",", "."));


        // Totals are recomputed first so that qte is re-split with the new colisage before
        // Coding_Qte displays it.
        Calcul_Paiement();
        Coding_Qte();

    }

    public int Get_Product_From_List_By_Name(String PRODUCT) {
        int pos = -1;

        for (int i = 0; i < ALL_PRODUIT.size(); i++) {
            // On duplicate names the last matching product wins; an absent name yields -1.
            if (ALL_PRODUIT.get(i).getDes().equals(PRODUCT)) {
                pos = i;
            }
        }


        return pos;

    }

    public void SET_DATA() {

        DB db = new DB(this);

        ALL_PRODUIT = new ArrayList<cls_produit>();
        ALL_PRODUIT = db.Get_All_Produit();


        EditText inpute_produit = findViewById(R.id.inpute_produit);
        EditText inpute_date = findViewById(R.id.inpute_date);
        EditText inpute_pu = findViewById(R.id.inpute_pu);
        EditText inpute_remise = findViewById(R.id.inpute_remise);
        EditText inpute_tva = findViewById(R.id.inpute_tva);
        TextView colisage_view = findViewById(R.id.colisage);
        CheckBox checkBox_exp = findViewById(R.id.checkBox_exp);
        LinearLayout ln_peremption = findViewById(R.id.ln_peremption);


        if (TP_OP == 1 || TP_OP == 4 || TP_OP == 5) {
            ln_peremption.setVisibility(View.VISIBLE);
        } else {
            ln_peremption.setVisibility(View.GONE);
        }

        // For an existing line, the product is reloaded by Id to get its name and current
        // colisage, which replaces the "colis" value passed in.
        if (ENR > -1) {

            cls_produit pr = db.Get_Produit(Id);
            colisage = pr.getColisage();
            String unite = db.Get_Cat_Uniter(pr.getId_cat_u());
            String c = unite;

            if (colisage > 1) {
                c = c + "[" + colisage + "]";
            }


            inpute_produit.setText(pr.getDes());
            colisage_view.setText(c);

            EnCoding_Qte();


        }

        // All-zero date parts mean no expiry: the date input is disabled and the box unticked;
        // otherwise the stored date is shown and can be changed.
        if (EXP_J == 0 && EXP_M == 0 && EXP_Y == 0) {
            inpute_date.setText("");
            inpute_date.setEnabled(false);
            checkBox_exp.setChecked(false);
            Is_EXP = false;
            date_chooser = false;
        } else {
            update_date_text();
            inpute_date.setEnabled(true);
            checkBox_exp.setChecked(true);
            Is_EXP = true;
            date_chooser = true;

        }


        // Values are written with two decimals and an English locale, so the dot separator always
        // parses back in GET_DATA.
        inpute_pu.setText("" + String.format(Locale.ENGLISH, "%.2f", pu).replace(",", "."));
        inpute_remise.setText("" + String.format(Locale.ENGLISH, "%.2f", rms).replace(",", "."));
        inpute_tva.setText("" + String.format(Locale.ENGLISH, "%.2f", tva).replace(",", "."));


        // Reads back the fields just written, then shows the quantity, attaches the change
        // trackers and computes the totals, so only later edits mark the line as updated.
        GET_DATA();
        Coding_Qte();
        Ini_Change_Values();
        Calcul_Paiement();

    }


    /**
     * Runs after every price, discount, tax, quantity or product change, rereading the fields
     * through GET_DATA each time.
     */
    public void Calcul_Paiement() {

        GET_DATA();


        EditText inpute_ht = findViewById(R.id.inpute_ht);
        EditText inpute_ttc = findViewById(R.id.inpute_ttc);


        EnCoding_Qte();
        double real_qte = 0;
        if (colisage == 1) {
            real_qte = qte;
        } else {
            // With packs the base is counted in pieces, so pu is applied per piece: 2 packs and 6
            // pieces with colisage 12 give 30 units.
            real_qte = (PACK * colisage) + PIECE;
        }

        // Worked case: 30 units at 1.50 give 45.00; a 10% discount removes 4.50 for a net of
        // 40.50; 20% tax adds 8.10 for 48.60.
        double Prx_Brut = real_qte * pu;
        double Remise = 0;


        // Discount and tax are percentages and only apply when positive; zero or negative rates
        // leave the amount unchanged.
        if (rms > 0) {
            Remise = (Prx_Brut * rms) / 100;
        }


        double Prx_Net_HT = Prx_Brut - Remise;


        double Mt_TVA = 0;


        if (tva > 0) {

            Mt_TVA = (Prx_Net_HT * tva) / 100;

        }
        double Net_Ttc = Prx_Net_HT + Mt_TVA;

        inpute_ht.setText("" + String.format(Locale.ENGLISH, "%.2f", Prx_Net_HT).replace(",", "."));
        inpute_ttc.setText("" + String.format(Locale.ENGLISH, "%.2f", Net_Ttc).replace(",", "."));


    }


    /**
     * Shows the stored expiry as day/month/year with two-digit day and month, for example day 5
     * and month 3 as "05/03/" followed by the year.
     */
    private void update_date_text() {
        final String EXTERNAL_FORMAT = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(EXTERNAL_FORMAT, Locale.US);
        EditText inpute_date = findViewById(R.id.inpute_date);

        Calendar c_p = Calendar.getInstance();

        // EXP_M is stored 1-based, while Calendar.MONTH is 0-based.
        int month = EXP_M - 1;
        c_p.set(Calendar.YEAR, EXP_Y);
        c_p.set(Calendar.MONTH, month);
        c_p.set(Calendar.DAY_OF_MONTH, EXP_J);

        inpute_date.setText(sdf.format(c_p.getTime()));

        // Showing a date also marks that one has been chosen, so ticking the box later restores it
        // instead of clearing it.
        date_chooser = true;


    }


}
