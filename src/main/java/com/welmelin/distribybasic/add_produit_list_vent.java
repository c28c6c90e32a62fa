/*
 * Lets the user pick a product and edit one sale line (quantity in packs and pieces, unit price,
 * discount, tax and an optional expiry date), then returns that line to the calling activity.
 * onCreate reads the line from the launching intent's extras, and SET_DATA loads the product list
 * and fills the fields. The product can then be changed through the product chooser, a barcode
 * scan or the auto-complete box, and each of these ends in Ini_Product. The fields qte, colisage,
 * PACK and PIECE are shared: EnCoding_Qte splits qte into PACK and PIECE, Coding_Qte displays them
 * and Calcul_Paiement prices them, so EnCoding_Qte must run before the other two read PACK and
 * PIECE. The add button re-reads the fields through GET_DATA and returns the line with RESULT_OK
 * only when they are valid.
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
import java.util.Date;
import java.util.Locale;

public class add_produit_list_vent extends Activity {

    /**
     * Every product from the database, in the order used to build the auto-complete entries;
     * SET_DATA fills it and must run before Set_Auto_Complete.
     */
    ArrayList<cls_produit> ALL_PRODUIT;
    Calendar myCalendar;
    /**
     * Position of the last auto-complete pick within the filtered drop-down, which need not match
     * an index in ALL_PRODUIT.
     */
    int POS_SELECT = -1;
    /**
     * Operation type from the caller; only values 1, 4 and 5 show the expiry section.
     */
    int TP_OP = 0;
    /**
     * Value from the caller; above -1 it makes SET_DATA reload the product with Id, and it is sent
     * back unchanged as enr.
     */
    int ENR = 0;
    /**
     * Id is the chosen product and stays 0 until one is picked, which the checkbox, quantity and
     * add actions check first; Id_tarif selects the price list used in Ini_Product; colisage is
     * pieces per pack, 1 meaning a plain quantity.
     */
    int Id = 0, Id_lign = 0, Id_tarif = 0, colisage = 1;
    /**
     * When colisage is above 1, qte counts packs and its fraction holds the loose pieces; rms and
     * tva are percentages applied in Calcul_Paiement.
     */
    double qte = 0, pu = 0, rms = 0, tva = 0;
    /**
     * Expiry day, month (1-based, unlike Calendar.MONTH) and year; all three at zero means no
     * expiry date.
     */
    int EXP_J = 0, EXP_M = 0, EXP_Y = 0;
    /**
     * Set to 1 once the line is considered changed; returned as is_update.
     */
    int Is_Update = 0;
    /**
     * Request code for the product chooser, so its result can be told apart from the scanner's in
     * onActivityResult.
     */
    int PRODUCT_ACTIVITY = 4;
    /**
     * True once a date has been displayed through update_date_text; together with the checkbox it
     * decides whether the expiry is kept on return.
     */
    boolean date_chooser = false;
    /**
     * Set by GET_DATA when the price, discount or tax field is blank or unparsable; it stops the
     * add button from returning the line.
     */
    boolean Empty = false;
    boolean Is_EXP = false;
    boolean Is_User_Click = false;
    String Lang = "fr";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.onAttach so the activity is built on the
        // context that call returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_produit_list_vent);

        // Without extras the fields keep their defaults declared above.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            ENR = b.getInt("enr");
            TP_OP = b.getInt("tp_op");
            Id = b.getInt("id");
            Id_lign = b.getInt("id_lign");
            Id_tarif = b.getInt("id_tarif");
            colisage = b.getInt("colis");
            // The incoming quantity is rounded half up to 3 decimals, so 2.4999 becomes 2.500,
            // matching what the field shows.
            qte = BigDecimal.valueOf(b.getDouble("qte")).setScale(3, RoundingMode.HALF_UP).doubleValue();
            pu = b.getDouble("pu");
            rms = b.getDouble("rms");
            tva = b.getDouble("tva");
            EXP_J = b.getInt("j");
            EXP_M = b.getInt("m");
            EXP_Y = b.getInt("y");
        }

        final ImageView btn_add = findViewById(R.id.add);
        final ImageView btn_prec = findViewById(R.id.prec);
        final ImageView btn_code_bar = findViewById(R.id.code_bare);

        EditText inputeQte = findViewById(R.id.inpute_qte);
        final EditText edit_exp = findViewById(R.id.inpute_date);
        final CheckBox btn_check = findViewById(R.id.checkBox_exp);
        EditText edit_prod = findViewById(R.id.inpute_produit);
        // Tapping the product field opens the chooser; the pick comes back in onActivityResult
        // under PRODUCT_ACTIVITY.
        edit_prod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(add_produit_list_vent.this, choose_product.class);
                startActivityForResult(i, PRODUCT_ACTIVITY);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });
        // Order matters: SET_DATA fills ALL_PRODUIT, which Set_Auto_Complete reads, and the
        // recalculating watchers from Edit_Text_After_Change are attached only after SET_DATA has
        // written the starting values, so setup computes totals once through its own
        // Calcul_Paiement call.
        Ini_Lang();
        SET_DATA();
        Edit_Text_After_Change();
        Set_Auto_Complete();

        btn_code_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts a scan accepting every barcode format on camera 0; the scanned text comes
                // back through onActivityResult, where it is looked up as a product barcode.
                IntentIntegrator intentIntegrator = new IntentIntegrator(add_produit_list_vent.this);
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                intentIntegrator.setBeepEnabled(true);
                intentIntegrator.setOrientationLocked(false);
                intentIntegrator.setCameraId(0);
                intentIntegrator.setPrompt("SCAN");
                intentIntegrator.setBarcodeImageEnabled(false);
                intentIntegrator.initiateScan();
            }
        });

        // On Check date chooser
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An expiry can only be set after a product is chosen; otherwise the tick is
                // undone and a warning shown.
                if (Id > 0) {
                    if (btn_check.isChecked()) {
                        // Re-ticking after a date was already picked restores that date; a first
                        // tick only enables the field, and the date is then picked by tapping it.
                        if (date_chooser == true) {
                            update_date_text();

                            edit_exp.setEnabled(true);
                            Is_EXP = true;

                        } else {
                            edit_exp.setText("");
                            edit_exp.setEnabled(true);
                            Is_EXP = false;

                        }
                    } else {
                        // Unticking clears and disables the field; the stored EXP values remain,
                        // but they are zeroed on add because the box is unchecked.
                        edit_exp.setText("");
                        edit_exp.setEnabled(false);
                        Is_EXP = false;

                    }
                } else {
                    btn_check.setChecked(false);
                    FancyToast.makeText(add_produit_list_vent.this, getString(R.string.lign_achat_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            }
        });

        // On show datepicker
        edit_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                show_datepicker();
            }
        });

        // Choose Qte
        inputeQte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity entry also needs a chosen product, because its colisage decides how the
                // dialog splits the quantity.
                if (Id > 0) {
                    Show_Qte_inpute();
                } else {
                    FancyToast.makeText(add_produit_list_vent.this, getString(R.string.lign_achat_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            }
        });
        btn_prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GET_DATA re-reads price, discount and tax and sets Empty, showing its own
                // warning when a field is blank or unparsable, so the Empty branch needs no
                // message here.
                GET_DATA();
                if (Id > 0) {
                    if (qte > 0) {
                        if (Empty != true) {
                            // An expiry is returned only when the box is ticked and a date was
                            // picked; otherwise all three parts go back as zero, the no-expiry
                            // marker.
                            if (btn_check.isChecked() == false || date_chooser == false) {

                                EXP_J = 0;
                                EXP_M = 0;
                                EXP_Y = 0;
                            }
                            // The line values go back under the keys they arrived with, except
                            // tp_op and id_tarif, plus the is_update flag.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("enr", ENR);
                            returnIntent.putExtra("id", Id);
                            returnIntent.putExtra("id_lign", Id_lign);
                            returnIntent.putExtra("qte", qte);
                            returnIntent.putExtra("colis", colisage);
                            returnIntent.putExtra("pu", pu);
                            returnIntent.putExtra("rms", rms);
                            returnIntent.putExtra("tva", tva);
                            returnIntent.putExtra("j", EXP_J);
                            returnIntent.putExtra("m", EXP_M);
                            returnIntent.putExtra("y", EXP_Y);
                            returnIntent.putExtra("is_update", Is_Update);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    } else {
                        FancyToast.makeText(add_produit_list_vent.this,
                                getString(R.string.lign_achat_alert2), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }
                } else {
                    FancyToast.makeText(add_produit_list_vent.this,
                            getString(R.string.lign_achat_alert1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            }
        });
    }

    /**
     * Reads the saved language from DB_META into Lang and, for Arabic, turns the back arrow around
     * so it points the other way in a right-to-left layout.
     */
    public void Ini_Lang() {

        ImageView btn_prec = findViewById(R.id.prec);

        DB_META db_meta = new DB_META(getApplicationContext());
        if ((Lang = db_meta.Get_Lang()).equals("ar")) {
            btn_prec.setRotation(180);//arrow back =180
        }
    }

    /**
     * Marks the line as changed (Is_Update = 1): focusing any of the five fields sets the flag,
     * and so does any text change in the quantity field. SET_DATA calls this only after writing
     * the starting values, so the initial filling does not raise the flag.
     */
    public void Ini_Change_Values() {

        EditText edit_prod = findViewById(R.id.inpute_produit);
        EditText edit_qte = findViewById(R.id.inpute_qte);
        EditText edit_pu = findViewById(R.id.inpute_pu);
        EditText edit_rms = findViewById(R.id.inpute_remise);
        EditText edit_tva = findViewById(R.id.inpute_tva);

        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Is_Update = 1;
                }
            }
        };

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Is_User_Click = true;
                return false;
            }
        };


        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Is_User_Click == true)
                    Is_Update = 1;
            }
        };

        // Unlike the first watcher, this one has no click condition, so any rewrite of the
        // quantity text raises the flag, including one made by Coding_Qte.
        TextWatcher textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Is_Update = 1;
            }
        };

        AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Is_User_Click == true)
                    Is_Update = 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        edit_prod.setOnFocusChangeListener(focusChangeListener);
        edit_qte.setOnFocusChangeListener(focusChangeListener);
        edit_pu.setOnFocusChangeListener(focusChangeListener);
        edit_rms.setOnFocusChangeListener(focusChangeListener);
        edit_tva.setOnFocusChangeListener(focusChangeListener);

        edit_prod.addTextChangedListener(textWatcher);
        edit_qte.addTextChangedListener(textWatcher2);
        edit_pu.addTextChangedListener(textWatcher);
        edit_rms.addTextChangedListener(textWatcher);
        edit_tva.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner's result is parsed first; a null parse means the result did not come from
        // the scanner, and it goes to the default handling.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            if (intentResult.getContents() != null) {
                DB db = new DB(this);
                // The scanned contents are matched against product barcodes; an unknown code shows
                // the same warning as when no product is chosen.
                cls_produit result = db.Get_Produit_by_Code_Barre("" + intentResult.getContents());
                if (result != null) {
                    Ini_Product(result);
                } else {
                    FancyToast.makeText(this, "" + getString(R.string.lign_achat_alert1), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // This is checked independently of the scanner branch: the chooser returns a product id
        // under product_selected (default 0), and its is_update flag carries into Is_Update.
        if (requestCode == PRODUCT_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                AutoCompleteTextView editText = findViewById(R.id.actv);
                // Clears any text typed in the auto-complete box before the chosen product is
                // loaded.
                editText.setText("");
                int product_selected = data.getIntExtra("product_selected", 0);
                int is_update = data.getIntExtra("is_update", 0);
                if (is_update != 0) {
                    Is_Update = 1;
                }
                DB db = new DB(add_produit_list_vent.this);
                Ini_Product(db.Get_Produit(product_selected));
            }
        }
    }

    /**
     * Opens a date picker preset to the stored expiry when one has been chosen, otherwise to
     * today, and on confirmation stores the date, shows it and marks the line changed.
     */
    public void show_datepicker() {
        myCalendar = Calendar.getInstance();
        if (date_chooser == true) {
            // EXP_M is 1-based while Calendar.MONTH is 0-based, so month 3 is set as 2, which is
            // March.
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
                // Converts back to 1-based: the picker gives 2 for March and EXP_M stores 3.
                EXP_M = monthOfYear + 1;
                EXP_J = dayOfMonth;
                update_date_text();
                Is_Update = 1;
            }

        };

        new DatePickerDialog(add_produit_list_vent.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Shows a dialog splitting the quantity into packs and pieces. On OK it rebuilds qte from
     * them, then refreshes PACK and PIECE, the quantity field and the totals, in that order.
     */
    public void Show_Qte_inpute() {

        LayoutInflater alertLayout = LayoutInflater.from(this);
        final View alertView = alertLayout.inflate(R.layout.alert_add_qte, null);


        LayoutInflater inflater = LayoutInflater.from(this);
        final View vi = inflater.inflate(R.layout.view_tit, null);
        TextView txt_tit = vi.findViewById(R.id.txt_tit);
        ImageView ic_tit = vi.findViewById(R.id.icon_tit);

        final EditText edit_pack = alertView.findViewById(R.id.pack);
        final EditText edit_piec = alertView.findViewById(R.id.piece);

        txt_tit.setText(getString(R.string.tt_qte3));

        // With colisage 1 there are no pieces: the pack field carries the full decimal quantity,
        // such as 2.500, and the piece field is disabled at 0.
        if (colisage == 1) {
            edit_piec.setEnabled(false);
            edit_pack.setText("" + String.format(Locale.ENGLISH, "%.3f", qte).replace(",", "."));
            edit_piec.setText("0");
        } else {
            // Otherwise the fields show PACK and PIECE as last computed by EnCoding_Qte.
            edit_pack.setText("" + ((int) PACK));
            edit_piec.setText("" + ((int) PIECE));
        }

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertView);
        alert.setIcon(R.drawable.ic_add);
        alert.setCustomTitle(vi);


        alert.setPositiveButton(getString(R.string.ok), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            double pack = 0, piece = 0;
                            // Blank fields count as 0; a comma in the pack value is read as a
                            // decimal point.
                            if (edit_pack.getText().toString().trim().equals("") == false) {
                                pack = Double.parseDouble(edit_pack.getText().toString().replace(",", "."));
                            }
                            if (edit_piec.getText().toString().trim().equals("") == false) {
                                piece = Double.parseDouble(edit_piec.getText().toString());
                            }
                            if (colisage == 1) {
                                try {
                                    // Formatting to 3 decimals and parsing back rounds the
                                    // quantity, so 2.12345 becomes 2.123.
                                    qte = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", pack).replace(",", "."));
                                } catch (Exception ex) {
                                    Toast.makeText(add_produit_list_vent.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (piece == 0) {
                                    qte = pack;
                                } else {
                                    // Pieces become a fraction of a pack: with colisage 12, 2
                                    // packs and 6 pieces give qte 2.5, and 2 packs with 18 pieces
                                    // give 3.5, which EnCoding_Qte turns back into 3[6].
                                    qte = pack + (piece / colisage);
                                }
                            }
                            // EnCoding_Qte must run first so that Coding_Qte shows the fresh PACK
                            // and PIECE; Calcul_Paiement then prices them.
                            EnCoding_Qte();
                            Coding_Qte();
                            Calcul_Paiement();
                        } catch (Exception e) {
                            FancyToast.makeText(add_produit_list_vent.this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                        }
                    }
                });
        alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.create().show();

    }

    /**
     * Writes qte to the quantity field: a 3-decimal number when colisage is 1, otherwise packs and
     * loose pieces as PACK[PIECE], such as 2[6]; PACK and PIECE must already be current.
     */
    public void Coding_Qte() {
        EditText edit_qte2 = findViewById(R.id.inpute_qte);
        if (colisage == 1) {
            edit_qte2.setText("" + String.format(Locale.ENGLISH, "%.3f", qte).replace(",", "."));
        } else {
            if (PACK == 0 && PIECE == 0) {
                edit_qte2.setText("0" + "[" + "0" + "]");
            } else {
                edit_qte2.setText("" + (int) PACK + "[" + (int) PIECE + "]");
            }
        }
    }

    /**
     * Results of EnCoding_Qte, the whole packs and the leftover pieces of qte; Show_Qte_inpute,
     * Coding_Qte and Calcul_Paiement read them.
     */
    double PACK = 0, PIECE = 0;

    /**
     * Splits qte into whole packs and pieces: with colisage 12 and qte 2.5, PACK is 2 and PIECE is
     * 0.5 × 12 = 6.
     */
    public void EnCoding_Qte() {
        PACK = (int) qte;
        double fraction = (qte - PACK) * colisage;

        // With colisage 1 the remainder stays fractional, rounded to 3 decimals, and
        // Calcul_Paiement prices qte directly instead.
        if (colisage == 1) {
            try {
                PIECE = Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", fraction).replace(",", "."));
            } catch (Exception ex) {
            }
        } else {
            // Pieces are rounded to the nearest whole piece.
            PIECE = (int) Math.round(fraction);
        }

        // Rounding can reach a full pack: qte 2.99 with colisage 12 gives 11.88 pieces, rounded to
        // 12, which carries over to PACK 3 and PIECE 0.
        if (PIECE == colisage) {
            PACK = PACK + 1;
            PIECE = 0;
        }

    }

    /**
     * Fills the auto-complete box with product descriptions in ALL_PRODUIT order; a pick is
     * resolved back to a product by its text.
     */
    public void Set_Auto_Complete() {
        String[] Tst = null;
        Tst = new String[ALL_PRODUIT.size()];
        for (int n = 0; n < ALL_PRODUIT.size(); n++) {
            Tst[n] = ALL_PRODUIT.get(n).getDes();
        }
        final AutoCompleteTextView actv = findViewById(R.id.actv);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.custom_list_item, R.id.text_view_list_item, Tst);

        actv.setAdapter(adapter);

        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                POS_SELECT = position;
                // The drop-down is filtered, so position does not index ALL_PRODUIT; the product
                // is found by description instead, and then the box is cleared.
                SETE_PRODUCT_INFO(parent.getItemAtPosition(position).toString());
                actv.setText("");
            }
        });
    }

    /**
     * Reads the price, discount and tax fields into pu, rms and tva. Each must be non-blank, and
     * they are checked in that order with a warning for the first blank one. A blank field or a
     * parse failure sets Empty; on a parse failure, the values parsed before the failing one are
     * already stored.
     */
    public void GET_DATA() {
        String pu1 = ((EditText) findViewById(R.id.inpute_pu)).getText().toString().trim();
        String rms1 = ((EditText) findViewById(R.id.inpute_remise)).getText().toString().trim();
        String tva1 = ((EditText) findViewById(R.id.inpute_tva)).getText().toString().trim();

        if (pu1.trim().equals("") != true) {
            if (rms1.trim().equals("") != true) {
                if (tva1.trim().equals("") != true) {
                    try {
                        pu = Double.parseDouble(pu1);
                        rms = Double.parseDouble(rms1);
                        tva = Double.parseDouble(tva1);
                        Empty = false;
                    } catch (Exception e) {
                        Empty = true;
                        FancyToast.makeText(add_produit_list_vent.this, "" + e.getMessage() + " ! - 456", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
                } else {
                    Empty = true;
                    FancyToast.makeText(add_produit_list_vent.this, getString(R.string.lign_p1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            } else {
                Empty = true;
                FancyToast.makeText(add_produit_list_vent.this, getString(R.string.lign_p2), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }

        } else {
            Empty = true;
            FancyToast.makeText(add_produit_list_vent.this, getString(R.string.lign_p3), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
        }
    }

    /**
     * Value written back into a price, discount or tax field that the user empties.
     */
    double zero_val = 0;

    /**
     * Recomputes the totals whenever price, discount or tax changes. Emptying a field writes 0.00
     * back into it, which fires the same watcher again, now non-blank, so the totals are
     * recalculated with zero.
     */
    public void Edit_Text_After_Change() {
        final EditText edit_pu = findViewById(R.id.inpute_pu);
        final EditText edit_qte = findViewById(R.id.inpute_qte);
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
                if (edit_pu.getText().toString().trim().equals("") != true) {
                    Calcul_Paiement();
                } else {
                    edit_pu.setText("" + String.format(Locale.ENGLISH, "%.2f", zero_val).replace(",", "."));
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
                if (edit_rms.getText().toString().trim().equals("") != true) {
                    Calcul_Paiement();
                } else {
                    edit_rms.setText("" + String.format(Locale.ENGLISH, "%.2f", zero_val).replace(",", "."));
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
                if (edit_tva.getText().toString().trim().equals("") != true) {
                    Calcul_Paiement();
                } else {
                    edit_tva.setText("" + String.format(Locale.ENGLISH, "%.2f", zero_val).replace(",", "."));
                }
            }
        });
    }

    /**
     * Loads the product whose description matches the auto-complete text.
     */
    public void SETE_PRODUCT_INFO(String id_product) {
        int n = Get_Product_From_List_By_Name(id_product);

        Ini_Product(ALL_PRODUIT.get(n));
    }

    /**
     * Makes produit the current product: sets colisage, Id and the tax rate, looks up its price in
     * the Id_tarif price list (0 when it has none), and shows its description, unit, price and
     * tax. qte and the discount are kept, so the same quantity is read again with the new
     * colisage.
     */
    public void Ini_Product(cls_produit produit) {
        EditText inputeProduit = findViewById(R.id.inpute_produit);
        EditText inputePu = findViewById(R.id.inpute_pu);
        EditText inputeTva = findViewById(R.id.inpute_tva);
        TextView colisage1 = findViewById(R.id.colisage);

        DB db = new DB(add_produit_list_vent.this);
        String unite_product = db.Get_Cat_Uniter(produit.getId_cat_u());
        colisage = produit.getColisage();
        Id = produit.getId();
        tva = db.Get_Cat_Tax(produit.getId_tva()).getVal();

        cls_item_tarification item_tarification = db.Get_item_tarification_by_idp_idcat(Id, Id_tarif);
        if (item_tarification != null) {
            pu = item_tarification.getVal();
        } else {
            pu = 0;
        }

        // Products sold by pack show their pack size after the unit name, such as [12].
        if (colisage > 1) {
            unite_product = unite_product + "[" + colisage + "]";
        }

        inputeProduit.setText(produit.getDes());
        colisage1.setText(unite_product);
        // Writing price and tax fires the Edit_Text_After_Change watchers, whose GET_DATA re-reads
        // all three fields; the price watcher still sees the previous tax text, so the final
        // Calcul_Paiement below, run after both fields are written, leaves pu, tva and the totals
        // consistent with this product.
        inputePu.setText("" + String.format(Locale.ENGLISH, "%.2f", pu).replace(",", "."));
        inputeTva.setText("" + String.format(Locale.ENGLISH, "%.2f", db.Get_Cat_Tax(produit.getId_tva()).getVal()).replace(",", "."));

        // Calcul_Paiement runs EnCoding_Qte with the new colisage before Coding_Qte displays PACK
        // and PIECE.
        Calcul_Paiement();
        Coding_Qte();

    }

    /**
     * Returns the index of the product whose description equals name, or -1 if none; with
     * duplicate descriptions the last match wins because the loop does not stop early.
     */
    public int Get_Product_From_List_By_Name(String name) {
        int pos = -1;
        for (int n = 0; n < ALL_PRODUIT.size(); n++) {

            if (ALL_PRODUIT.get(n).getDes().equals(name) == true) {
                pos = n;
            }
        }
        return pos;
    }

    /**
     * Loads all products, shows the expiry section only for operation types 1, 4 and 5, fills the
     * fields from the values read in onCreate and computes the totals.
     */
    public void SET_DATA() {
        DB db = new DB(add_produit_list_vent.this);
        ALL_PRODUIT = new ArrayList<>();
        ALL_PRODUIT = db.Get_All_Produit();

        EditText inputeProduit = findViewById(R.id.inpute_produit);
        EditText inputeDate = findViewById(R.id.inpute_date);
        EditText inputePu = findViewById(R.id.inpute_pu);
        EditText inputeRemise = findViewById(R.id.inpute_remise);
        EditText inputeTva = findViewById(R.id.inpute_tva);
        TextView colisage1 = findViewById(R.id.colisage);
        CheckBox checkBoxExp = findViewById(R.id.checkBox_exp);

        LinearLayout lnPeremption = findViewById(R.id.ln_peremption);
        if ((TP_OP != 1 && TP_OP != 4 && TP_OP != 5)) {
            lnPeremption.setVisibility(View.GONE);
        } else {
            lnPeremption.setVisibility(View.VISIBLE);
        }

        //fill values
        cls_produit produit = null;
        // With ENR above -1, the product with Id is reloaded to show its description and unit, and
        // qte is split using that product's colisage.
        if (ENR > -1) {
            produit = db.Get_Produit(Id);
            colisage = produit.getColisage();
            String unite_product = db.Get_Cat_Uniter(produit.getId_cat_u());
            if (colisage > 1) {
                unite_product = unite_product + "[" + colisage + "]";
            }
            inputeProduit.setText(produit.getDes());
            colisage1.setText(unite_product);
            EnCoding_Qte();
        }

        // Zero day, month and year mean no expiry: the box starts unticked and the date field
        // disabled; otherwise the stored date is shown and the box ticked.
        if (EXP_J == 0 && EXP_M == 0 && EXP_Y == 0) {
            inputeDate.setText("");
            inputeDate.setEnabled(false);
            checkBoxExp.setChecked(false);
            Is_EXP = false;
            date_chooser = false;
        } else {
            update_date_text();
            inputeDate.setEnabled(true);
            checkBoxExp.setChecked(true);
            Is_EXP = true;
            date_chooser = true;
        }

        inputePu.setText("" + String.format(Locale.ENGLISH, "%.2f", pu).replace(",", "."));
        inputeRemise.setText("" + String.format(Locale.ENGLISH, "%.2f", rms).replace(",", "."));
        inputeTva.setText("" + String.format(Locale.ENGLISH, "%.2f", tva).replace(",", "."));

        // GET_DATA sets Empty from the values just written; Ini_Change_Values is attached only
        // after the fields are filled, so this filling does not set Is_Update.
        GET_DATA();
        Coding_Qte();
        Ini_Change_Values();
        Calcul_Paiement();
    }

    /**
     * Computes the line totals: the quantity is qte when colisage is 1, otherwise PACK × colisage
     * + PIECE pieces, times pu, less the rms percentage, plus the tva percentage. With colisage
     * 12, qte 2.5 and pu 1.5, 30 pieces give 45.00, a 10% discount gives 40.50, and 20% tax gives
     * 48.60.
     */
    public void Calcul_Paiement() {
        // Re-reading the fields first keeps pu, rms and tva in step with what is displayed.
        GET_DATA();
        double ht = 0, total_ht = 0, ttc = 0, total_ttc = 0;
        EditText inputeHt = findViewById(R.id.inpute_ht);
        EditText inputeTtc = findViewById(R.id.inpute_ttc);
        EnCoding_Qte();
        if (colisage == 1) {
            ht = qte * pu;
        } else {
            ht = ((PACK * colisage) + PIECE) * pu;
        }

        // A discount or tax of zero or less is not applied.
        if (rms > 0) {
            ht = ht - ((ht * rms) / 100);
        }

        total_ht = ht;

        if (tva > 0) {
            ttc = ht + ((ht * tva) / 100);
        } else {
            ttc = ht;
        }
        total_ttc = ttc;

        inputeHt.setText("" + String.format(Locale.ENGLISH, "%.2f", total_ht).replace(",", "."));
        inputeTtc.setText("" + String.format(Locale.ENGLISH, "%.2f", total_ttc).replace(",", "."));
    }

    /**
     * Shows EXP_J, EXP_M and EXP_Y as dd/MM/yyyy (day 5 of March starts with 05/03/) and records
     * that a date is now chosen.
     */
    private void update_date_text() {

        SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        EditText inputeDate = findViewById(R.id.inpute_date);
        Calendar f_ext = Calendar.getInstance();
        int m = EXP_M - 1;
        f_ext.set(Calendar.YEAR, EXP_Y);
        f_ext.set(Calendar.MONTH, m);
        f_ext.set(Calendar.DAY_OF_MONTH, EXP_J);

        Date myDate = f_ext.getTime();
        inputeDate.setText("" + sd.format(myDate));

        // Every display of a date marks it as chosen, which the checkbox, the date picker preset
        // and the add button rely on.
        date_chooser = true;

    }
}
