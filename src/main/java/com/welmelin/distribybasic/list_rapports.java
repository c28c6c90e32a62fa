package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_order_operation_date;
import com.welmelin.distribybasic.model.cls_printer;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class list_rapports extends Activity {
    /**
     * This formatter always shows two decimal places, so 3.5 is shown as 3.50.
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");

    // Orders operations by their day/month/year date, oldest first
    static final Comparator<cls_order_operation_date> byDate = new Comparator<cls_order_operation_date>() {
        @Override
        public int compare(cls_order_operation_date ord1, cls_order_operation_date ord2) {
            Date d1 = null;
            Date d2 = null;
            try {
                String date1 = ord1.getJ() + "/" + ord1.getM() + "/" + ord1.getY();
                String date2 = ord2.getJ() + "/" + ord2.getM() + "/" + ord2.getY();
                // Each call builds a new SimpleDateFormat instead of sharing one in a static
                // field. The day, month and year are joined with slashes, so a single-digit day or
                // month still parses against "dd/MM/yyyy".
                d1 = new SimpleDateFormat("dd/MM/yyyy").parse(date1);
                d2 = new SimpleDateFormat("dd/MM/yyyy").parse(date2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The comparison uses only the millisecond values of the two parsed dates, so it
            // follows calendar order rather than the text order of the day, month and year fields.
            return (d1.getTime() > d2.getTime() ? 1 : -1);
        }
    };

    /**
     * These calendars hold the start and end of the report date range, together with the flags
     * that record whether each end has been chosen.
     */
    Calendar myCalendar_debut;
    Calendar myCalendar_fin;
    boolean date_debut_chooser = false;
    boolean date_fin_chooser = false;

    ArrayList<cls_client> ALL_Clients = new ArrayList<>();
    ArrayList<cls_fourn> ALL_Fournisseurs = new ArrayList<>();
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<>();
    ArrayList<cls_produit> ALL_produits_Filter = new ArrayList<>();

    /**
     * Maps a language code to the Unicode mark that sets the writing direction for text in that
     * language.
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<>();

    AlertDialog dialog_clients = null;
    AlertDialog dialog_fournisseurs = null;
    AlertDialog dialog_select_printer = null;

    int YD = 0;
    int MD = 0;
    int JD = 0;

    int YF = 0;
    int MF = 0;
    int JF = 0;

    int ID_Tarification = 0;
    int ID_Produit = 0;
    int ID_Produit_Peremp = 0;
    int ID_Benefice_Produit = 0;

    String Lang = "fr";
    String Order_By = "a";

    int TYPE_PRINT = 1;
    int MODE_Print = 1;

    AlertDialog alert_dialog = null;

    int ENABLE_BLUETOOTH = 4;
    int PERMISSION_BLUETOOTH = 5;

    // Printing result: 1 = ok, 2 = printer error, 3 = printer not connected
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // The progress dialog is dismissed for every message, including codes other than 1, 2
            // and 3, which show no toast.
            dismissProgressDialog();
            if (what == 1) {
                FancyToast.makeText(list_rapports.this, getString(R.string.printer_ok), FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
            } else if (what == 2) {
                FancyToast.makeText(list_rapports.this, getString(R.string.printer_err1), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            } else if (what == 3) {
                FancyToast.makeText(list_rapports.this, getString(R.string.no_conect_printer), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_rapports);


        // ---- Views
        CardView rapport_item0, rapport_item1, rapport_item2, rapport_item3, rapport_item4, rapport_item5, rapport_item6, rapport_item7, rapport_item8,
                rapport_item9, rapport_item10, rapport_item11, rapport_item12, rapport_item13, rapport_item14, rapport_item15, rapport_item16, rapport_item17, rapport_item18,
                rapport_item19, rapport_item20, rapport_item21, rapport_item22, rapport_item23, rapport_item24, rapport_item25, rapport_item26, rapport_item27;

        ImageView prec = findViewById(R.id.prec);


        rapport_item0 = findViewById(R.id.rapport_item0);
        rapport_item1 = findViewById(R.id.rapport_item1);
        rapport_item2 = findViewById(R.id.rapport_item2);
        rapport_item3 = findViewById(R.id.rapport_item3);
        rapport_item4 = findViewById(R.id.rapport_item4);
        rapport_item5 = findViewById(R.id.rapport_item5);
        rapport_item6 = findViewById(R.id.rapport_item6);
        rapport_item7 = findViewById(R.id.rapport_item7);
        rapport_item8 = findViewById(R.id.rapport_item8);
        rapport_item9 = findViewById(R.id.rapport_item9);
        rapport_item10 = findViewById(R.id.rapport_item10);
        rapport_item11 = findViewById(R.id.rapport_item11);
        rapport_item12 = findViewById(R.id.rapport_item12);
        rapport_item13 = findViewById(R.id.rapport_item13);
        rapport_item14 = findViewById(R.id.rapport_item14);
        rapport_item15 = findViewById(R.id.rapport_item15);
        rapport_item16 = findViewById(R.id.rapport_item16);
        rapport_item17 = findViewById(R.id.rapport_item17);
        rapport_item18 = findViewById(R.id.rapport_item18);
        rapport_item19 = findViewById(R.id.rapport_item19);
        rapport_item20 = findViewById(R.id.rapport_item20);
        rapport_item21 = findViewById(R.id.rapport_item21);
        rapport_item22 = findViewById(R.id.rapport_item22);
        rapport_item23 = findViewById(R.id.rapport_item23);
        rapport_item24 = findViewById(R.id.rapport_item24);

        rapport_item25 = findViewById(R.id.rapport_item25);
        rapport_item26 = findViewById(R.id.rapport_item26);
        // Card 27 is looked up by the rapport_item223 id. Renaming that id in the layout also
        // requires changing this line.
        rapport_item27 = findViewById(R.id.rapport_item223);

        // ----------------------------------------------------------------- Interface

        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        //********************** Compta. ******************************//

        // ************** Etat Globale
        rapport_item0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(list_rapports.this, etat_globale.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });


        // ************* Journal Achats Global
        rapport_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Journal_Achats_Global_TO_PDF();
            }
        });


        // ************* Quantite vendu par Produit
        rapport_item20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Qte_Vendu_par_Produit_TO_PDF();
            }
        });


        // ************* Journal Vente Global
        rapport_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Journal_Ventes_Global_TO_PDF();
            }
        });

        // ************* Journal Achats
        rapport_item16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Journal_Achats_TO_PDF();
            }
        });


        // ************* Journal Vente
        rapport_item17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Journal_Ventes_TO_PDF();
            }
        });

        // ************* Journal Paiements Achats
        rapport_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Journal_Paiments_Achats_TO_PDF();
            }
        });

        // ************* Journal Paiements Ventes
        rapport_item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Journal_Paiments_Ventes_TO_PDF();
            }
        });

        // ************* Journal Remborsement Achats
        rapport_item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Journal_Remborsment_Achats_TO_PDF();
            }
        });

        // ************* Journal Remborsement Ventes
        rapport_item6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Journal_Remborsment_Ventes_TO_PDF();
            }
        });

        // ************* Mouvement_Produit
        rapport_item7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Filter_Mouvement_Produit();
            }
        });


        // ************* Stock
        rapport_item8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Multi_Filter_Valorisation_Stock();
            }
        });


        // ************* Stock_Alerte
        rapport_item9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Journal_Stock_Alerte_TO_PDF();
            }

        });


        // ************* Listing_Prix
        rapport_item10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Multi_Filter_Liste_Prix();
            }
        });

        // ************* Perremption_Produit
        rapport_item11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Filter_Date_Per_Produit();
            }
        });


        // ************* Solde_Clients
        rapport_item12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Journal_Solde_Clients_TO_PDF();
            }
        });


        // ************* Solde_Fournisseurs
        rapport_item13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Journal_Solde_Fournisseurs_TO_PDF();
            }
        });


        // ************* Situations_Clients
        rapport_item14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Show_Filter_Situations_Clients();
            }
        });


        // ************* Situations_Fournisseurs
        rapport_item15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Show_Filter_Situations_Fournisseurs();
            }
        });

        // ************* Benefice_Vente
        rapport_item18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Journal_Benefice_Ventes_TO_PDF();
            }
        });

        // ************* Benefice_Vente_Produit
        rapport_item19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Show_Filter_Benefice_Vente_Produit();
            }
        });


        // ************* Stat. Prof par Marque
        rapport_item21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Total_Vendu_par_Marque_Produit_TO_PDF();
            }
        });


        // ************* Stat. Prof. par Cat
        rapport_item22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Total_Vendu_par_Cat_Produit_TO_PDF();
            }
        });


        // ************* Inventaire global
        rapport_item23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Qte_Stock_par_Produit_TO_PDF();
            }
        });

        // ************* Fiche Stock
        rapport_item24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fiche_Inv_par_Produit_TO_PDF();
            }
        });


        // ************* Dépense_Detaille
        rapport_item25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Journal_Depense_Detaille_TO_PDF();
            }
        });

        // ************* Dépense_Motif_Detaille
        rapport_item26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Journal_Depense_Motif_Detaille_TO_PDF();
            }
        });

        // ************* Inventaire Selectionne
        rapport_item27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Filter_Print_Etat_Stock();

            }
        });


        // The direction marks and the print settings are loaded before the language. Ini_Lang then
        // applies the locale that was read from DB_META.
        Ini_Unicode_Format();
        Ini_Order_By();
        Ini_Mode_Printer();
        Ini_Lang();
        Ini_Date();

    }


    @Override
    protected void attachBaseContext(Context base) {
        // The context is wrapped through LocaleHelper before any resource is read, so the strings
        // for this screen follow the stored language.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Reads the print mode and the print format from DB_META. A mode other than "mode1" or "mode2"
     * leaves MODE_Print unchanged from its current value, which starts at 1.
     */
    public void Ini_Mode_Printer() {
        DB_META _db = new DB_META(list_rapports.this);

        String mode_print = _db.Get_Mode_Printer();
        if (mode_print.equals("mode1")) {
            MODE_Print = 1;
        } else if (mode_print.equals("mode2")) {
            MODE_Print = 2;
        }

        TYPE_PRINT = _db.Get_Conf_Printer().getFormt();
    }

    /**
     * As well as returning the stored language, this overwrites the Lang field.
     */
    public String Get_Ini_Lang() {
        DB_META _db = new DB_META(this);
        Lang = _db.Get_Lang();
        return Lang;
    }

    public void Ini_Unicode_Format() {
        // Direction embedding marks: left-to-right for "fr", right-to-left for "ar"
        Unicode_Format_Map = new HashMap<>();
        Unicode_Format_Map.put("fr", "\u202a");
        Unicode_Format_Map.put("ar", "\u202b");

    }

    public void Ini_Lang() {
        ImageView prec = findViewById(R.id.prec);

        DB_META _db = new DB_META(getApplicationContext());
        Lang = _db.Get_Lang();

        // In Arabic the back arrow is turned 180 degrees so that it points the other way in the
        // right-to-left layout.
        if (Lang.equals("ar")) {
            prec.setRotation(180);
        }

        set_langue();

    }

    /**
     * Both steps swallow their exceptions, so a failure to switch the language never stops the
     * screen from opening. The screen then keeps its current locale.
     */
    public void set_langue() {
        try {
            LocaleHelper.setLocale(this, Lang);
        } catch (Exception e) {
        }

        try {
            loadLanguage(Lang);
        } catch (Exception e) {
        }
    }


    private void loadLanguage(String langCode) {

        // An empty language code leaves the current locale untouched.
        if (langCode.equalsIgnoreCase(""))
            return;

        Locale locale = new Locale(langCode);
        // Locale.setDefault changes the default for the whole process, not just for this activity.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        this.getResources().updateConfiguration(config, this.getResources().getDisplayMetrics());
    }

    /**
     * Builds one radio button per tarification category. On OK it prints the stock valuation for
     * the chosen category.
     */
    public void Show_Filter_Tarification() {

        AlertDialog dialog = null;
        AlertDialog.Builder adb = null;

        LayoutInflater in = LayoutInflater.from(list_rapports.this);
        final View v = in.inflate(R.layout.alert_tarif, null);
        View v_tit = in.inflate(R.layout.view_tit, null);
        final DB db = new DB(list_rapports.this);
        final ArrayList ALL_tarif = db.Get_All_Cat_Tarification();

        TextView txt_tit = v_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit = v_tit.findViewById(R.id.icon_tit);

        final RadioGroup groupe = v.findViewById(R.id.groupe);

        icon_tit.setBackground(getDrawable(R.drawable.ic_prix2));
        txt_tit.setText(getString(R.string.trf_val));


        // Each radio button fills the width of the group and has a bottom margin of 10 pixels to
        // separate it from the next one.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, 0, 10);

        // The radio buttons are added in list order, so button i stands for ALL_tarif entry i,
        // with no placeholder at the start.
        for (int i = 0; i < ALL_tarif.size(); i++) {
            RadioButton radioButton = new RadioButton(v.getContext());
            radioButton.setText(((cls_cat_item2) ALL_tarif.get(i)).getName());
            radioButton.setTextSize(14);
            radioButton.setTypeface(null, Typeface.BOLD);
            groupe.addView(radioButton, params);

            // The loop index is copied into a final local so that each click listener keeps its
            // own position.
            final int pos_ini = i;
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a click on a button stores the id. The RadioGroup selection itself is
                    // never read when OK is pressed.
                    ID_Tarification = ((cls_cat_item2) ALL_tarif.get(pos_ini)).getId();
                }
            });
        }

        adb = new AlertDialog.Builder(list_rapports.this);
        adb.setView(v);
        adb.setCustomTitle(v_tit);
        adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {

                    // ID_Tarification is a field and is never reset when a dialog opens. Pressing
                    // OK without tapping a button reuses the tarification chosen in an earlier
                    // dialog. If none was ever chosen, the value stays 0 and nothing is printed.
                    if (ID_Tarification > 0) {
                        Journal_Valorisation_Stock_TO_PDF(ID_Tarification);
                    }
                } catch (Exception ex) {

                    // Any failure while building the report is shown to the user as a short error
                    // toast carrying the exception message.
                    FancyToast.makeText(list_rapports.this, ex.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });

        dialog = adb.create();
        dialog.show();
    }


    /**
     * This is the price-listing version of the tarification picker. It uses the same layout and
     * the same row setup.
     */
    public void Show_Filter_Liste_Prix() {

        AlertDialog dialog = null;
        AlertDialog.Builder adb = null;

        LayoutInflater in = LayoutInflater.from(list_rapports.this);
        final View v = in.inflate(R.layout.alert_tarif, null);
        View v_tit = in.inflate(R.layout.view_tit, null);
        final DB db = new DB(list_rapports.this);
        final ArrayList ALL_tarif = db.Get_All_Cat_Tarification();

        TextView txt_tit = v_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit = v_tit.findViewById(R.id.icon_tit);

        final RadioGroup groupe = v.findViewById(R.id.groupe);

        icon_tit.setBackground(getDrawable(R.drawable.ic_prix2));
        txt_tit.setText(getString(R.string.trf_item));


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, 0, 10);

        for (int i = 0; i < ALL_tarif.size(); i++) {
            RadioButton radioButton = new RadioButton(v.getContext());
            radioButton.setText(((cls_cat_item2) ALL_tarif.get(i)).getName());
            radioButton.setTextSize(14);
            radioButton.setTypeface(null, Typeface.BOLD);
            groupe.addView(radioButton, params);

            final int pos_ini = i;
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ID_Tarification = ((cls_cat_item2) ALL_tarif.get(pos_ini)).getId();
                }
            });
        }

        adb = new AlertDialog.Builder(list_rapports.this);
        adb.setView(v);
        adb.setCustomTitle(v_tit);
        adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // This works like the tarification dialog above, but it prints the price
                    // listing. The stored ID_Tarification carries over between dialogs here as
                    // well.
                    if (ID_Tarification > 0)
                        Journal_Listing_Prix_TO_PDF(ID_Tarification);


                } catch (Exception ex) {
                    FancyToast.makeText(list_rapports.this, ex.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });


        dialog = adb.create();
        dialog.show();
    }


    /**
     * Shows a single dialog with four spinners: tarification, category, brand and stock quantity.
     * It then prints the price listing using these filters.
     */
    public void Show_Multi_Filter_Liste_Prix() {

        AlertDialog dialog = null;
        AlertDialog.Builder adb = null;

        LayoutInflater in = LayoutInflater.from(list_rapports.this);
        final View v = in.inflate(R.layout.alert_tarif_multi_filter, null);

        View v_tit = in.inflate(R.layout.view_tit, null);
        final DB db = new DB(list_rapports.this);

        TextView txt_tit = v_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit = v_tit.findViewById(R.id.icon_tit);

        final Spinner list_tarif = v.findViewById(R.id.list_tarif);
        final Spinner list_cat = v.findViewById(R.id.list_cat);
        final Spinner list_qte = v.findViewById(R.id.list_qte);
        final Spinner list_marque = v.findViewById(R.id.list_marque);

        final ArrayList ALL_tarif = db.Get_All_Cat_Tarification();
        final ArrayList ALL_Marque = db.Get_All_Marque_Produit();
        final ArrayList ALL_Cat_produit = db.Get_All_Cat_Produit();
        // This list holds only the positive-quantity option. It feeds the quantity spinner.
        final ArrayList<String> ALL_IN = new ArrayList<String>();

        ALL_IN.add(getString(R.string.Produit_qte_positive));

        Ini_Sp_tarification(list_tarif, ALL_tarif);
        Ini_Sp_cat(list_cat, ALL_Cat_produit);
        Ini_Sp_marque(list_marque, ALL_Marque);
        Ini_Sp_Qte_Stock(list_qte, ALL_IN);

        icon_tit.setBackground(getDrawable(R.drawable.ic_prix2));
        txt_tit.setText(getString(R.string.report_item8));


        adb = new AlertDialog.Builder(list_rapports.this);
        adb.setView(v);
        adb.setCustomTitle(v_tit);
        adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {

                    // All four positions are read when OK is pressed, so a change to the spinners
                    // before that moment is taken into account.
                    int cat_tarif_selected_position = list_tarif.getSelectedItemPosition();
                    int cat_selected_position = list_cat.getSelectedItemPosition();
                    int marque_selected_position = list_marque.getSelectedItemPosition();
                    final int qte_selected_position = list_qte.getSelectedItemPosition();


                    // Position 0 of each spinner is skipped, and every later position is shifted
                    // down by one to index the source list. For example, tarification position 3
                    // reads ALL_tarif.get(2). Choosing a tarification is required: position 0
                    // shows a warning and returns, and the dialog closes without a report.
                    if (cat_tarif_selected_position != 0)
                        ID_Tarification = ((cls_cat_item2) ALL_tarif.get(cat_tarif_selected_position - 1)).getId();
                    else {
                        FancyToast.makeText(list_rapports.this, "" + getString(R.string.tar_select), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        return;
                    }

                    int CAT_Produit = 0;
                    int MARQUE_Produit = 0;
                    boolean _IN = false;

                    // Category and brand are optional filters. When their spinner stays on
                    // position 0, the report receives 0 for that filter.
                    if (cat_selected_position != 0)
                        CAT_Produit = ((cls_cat_item2) ALL_Cat_produit.get(cat_selected_position - 1)).getId();

                    if (marque_selected_position != 0)
                        MARQUE_Produit = ((cls_cat_item2) ALL_Marque.get(marque_selected_position - 1)).getId();

                    // ALL_IN holds a single option, so any position other than 0 turns on the
                    // positive-quantity filter.
                    if (qte_selected_position != 0)
                        _IN = true;


                    Journal_Listing_Prix_TO_PDF(ID_Tarification, CAT_Produit, MARQUE_Produit, _IN);

                } catch (Exception ex) {
                    // Failures from the index lookups or from the report are reported as a toast
                    // instead of closing the activity.
                    FancyToast.makeText(list_rapports.this, ex.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });


        dialog = adb.create();
        dialog.show();
    }





}
