/*
 * Builds the reports screen. Most cards produce an HTML report: a template string comes from
 * DB_INVOICE.GET_INVOICE, its literal placeholders are replaced with localized titles and with
 * table rows computed from DB queries, PDFUtil writes the result to a PDF, and pdf_viewer opens
 * with the file's base name on success. Interval reports read the start and end dates kept in
 * JD/MD/YD and JF/MF/YF; Ini_Date sets these to the last 90 days and the two date pickers change
 * them. Several cards first open a filter dialog whose choices land in fields such as ID_Produit
 * or ID_Tarification, and its OK button then calls the matching report builder. The stock-state
 * card instead prints over Bluetooth to an ESC/POS printer, as text or as one bitmap per line,
 * from a worker thread that reports back through handler. Quantities are shown as packs[pieces] by
 * EnCoding_Qte, using each product's colisage.
 */
package com.welmelin.distribybasic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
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
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;
import java.util.List;
import android.app.DatePickerDialog;
import android.print.PDFPrint;
import android.widget.DatePicker;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_obj_qte;
import com.welmelin.distribybasic.model.cls_operation;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;
import java.io.File;
import java.util.UUID;
import com.welmelin.distribybasic.model.cls_paiement;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.welmelin.distribybasic.model.cls_type_operation;
import com.welmelin.distribybasic.model.cls_type_paiement;
import java.util.Collections;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.welmelin.distribybasic.model.cls_obj_print;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.welmelin.distribybasic.model.cls_devise;
import java.util.Set;


public class list_rapports extends Activity {
    /**
     * Shared formatter with two decimals and Locale.ENGLISH symbols, so its output uses '.' as the
     * separator whatever the device locale is. Get_Date and Get_Date_Text declare their own local
     * variables named df, which shadow this field inside those methods.
     */
    private static final DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));

    /**
     * Parses a day/month/year string with a SimpleDateFormat built on the default locale. When
     * parsing fails it prints the stack trace and returns null, so every caller has to handle
     * null. Day or month parts of one digit are accepted, so the unpadded strings built by byDate
     * parse as they are.
     */
    private static Date parse_date(String s) {
        try {
            // No locale is passed, so the default locale at call time decides the parser's
            // symbols; loadLanguage changes that default when the language is applied.
            return new SimpleDateFormat("dd/MM/yyyy").parse(s);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Orders operations by their day/month/year date, oldest first
    static final Comparator<cls_order_operation_date> byDate = new Comparator<cls_order_operation_date>() {
        @Override
        public int compare(cls_order_operation_date ord1, cls_order_operation_date ord2) {
            // Both dates start as null, so a failure while building or parsing either string
            // leaves it null for the ordering rule below and does not abort the sort.
            Date d1 = null;
            Date d2 = null;
            try {
                // Day, month and year are joined with slashes and no zero padding, the form
                // parse_date accepts.
                String date1 = ord1.getJ() + "/" + ord1.getM() + "/" + ord1.getY();
                String date2 = ord2.getJ() + "/" + ord2.getM() + "/" + ord2.getY();
                d1 = parse_date(date1);
                d2 = parse_date(date2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (d1 == null || d2 == null) {
                // An unparsable date counts as 0 and a parsed one as 1, so unparsable entries sort
                // before valid ones and two unparsable entries compare equal. Example: d1 null and
                // d2 valid gives 0 - 1 = -1, which puts ord1 first.
                return (d1 == null ? 0 : 1) - (d2 == null ? 0 : 1);
            }
            return d1.compareTo(d2);
        }
    };

    /**
     * Calendars the two date pickers open on. Each show_datepicker method recreates its calendar
     * and, once the matching chooser flag is set, seeds it from the stored day, month and year
     * integers rather than from today.
     */
    Calendar myCalendar_debut;
    Calendar myCalendar_fin;
    /**
     * Set true by update_date_text_d and update_date_text_f. Ini_Date calls both during onCreate,
     * so by the time a picker can be opened the flags are set and the pickers open on the stored
     * interval.
     */
    boolean date_debut_chooser = false;
    boolean date_fin_chooser = false;

    /**
     * Client list behind the client chooser. The search watcher replaces it on every text change
     * and installs a new adapter over the new list, because the adapter keeps the list reference
     * it was given.
     */
    ArrayList<cls_client> ALL_Clients = new ArrayList<>();
    /**
     * Supplier list behind the supplier chooser, refreshed by its own search watcher the same way
     * as ALL_Clients.
     */
    ArrayList<cls_fourn> ALL_Fournisseurs = new ArrayList<>();
    /**
     * Paired Bluetooth devices as cls_printer entries. Show_Filter_BT clears it and Get_All_Device
     * refills it each time the printer chooser opens, so the chooser always reflects the current
     * pairings.
     */
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<>();
    /**
     * Product list shared by the movement chooser and the per-product profit chooser. Their radio
     * listeners read it by captured index at tap time, so the list loaded when the dialog was
     * built must still be the one in place when a button is tapped.
     */
    ArrayList<cls_produit> ALL_produits_Filter = new ArrayList<>();

    /**
     * Looked up by language code. Ini_Unicode_Format fills it with two keys; a lookup with any
     * other Lang value yields null, which string concatenation writes into the output as the text
     * null.
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<>();

    /**
     * Kept so the client adapter can dismiss the chooser when a row is tapped; while it is null a
     * row tap does nothing.
     */
    AlertDialog dialog_clients = null;
    /**
     * Same role for the supplier chooser and Listresource_Fournisseurs.
     */
    AlertDialog dialog_fournisseurs = null;
    /**
     * Printer chooser dialog; Listresource_BT dismisses it before starting the print for the
     * tapped device.
     */
    AlertDialog dialog_select_printer = null;

    /**
     * Start of the report interval as year, 1-based month and day. Interval queries, header texts,
     * the before-date balances and the opening stock all read these three fields.
     */
    int YD = 0;
    int MD = 0;
    int JD = 0;

    /**
     * End of the interval in the same encoding. Where a report filters dates in code, as the
     * movement report does, the end day is included.
     */
    int YF = 0;
    int MF = 0;
    int JF = 0;

    /**
     * Ids picked in the filter dialogs by radio-button taps. 0 means nothing was picked, and the
     * OK handlers then skip the report. The fields are never reset to 0, so reopening a dialog and
     * pressing OK without a tap reuses the earlier choice.
     */
    int ID_Tarification = 0;
    int ID_Produit = 0;
    int ID_Produit_Peremp = 0;
    int ID_Benefice_Produit = 0;

    /**
     * Language code loaded from DB_META by Ini_Lang. 'ar' selects rtl in every HTML template and
     * right alignment in image-mode printing; any other value selects ltr and left alignment.
     */
    String Lang = "fr";
    /**
     * Product ordering flag loaded by Ini_Order_By. The value 'a' selects the listing calls
     * without By_Name; any other value selects the By_Name variants.
     */
    String Order_By = "a";

    /**
     * Printer format from the saved printer configuration. 1 routes stock printing to the 80 width
     * path and 2 to the 56 width path; any other value makes Print_Qte_Stock_par_Produit_To_BL
     * print nothing.
     */
    int TYPE_PRINT = 1;
    /**
     * 1 sends the ESC/POS text bill; 2 sends each line as a bitmap. It stays at its previous
     * value, 1 by default, when the stored mode string is neither mode1 nor mode2.
     */
    int MODE_Print = 1;

    /**
     * Progress dialog created by Show_Progress just before a print thread starts, and dismissed
     * when handler receives that thread's result code.
     */
    AlertDialog alert_dialog = null;

    /**
     * Request code for the enable-Bluetooth prompt; onActivityResult reopens the stock print
     * dialog when the user accepts it.
     */
    int ENABLE_BLUETOOTH = 4;
    /**
     * Request code passed to requestPermissions and also tested in onActivityResult.
     * onRequestPermissionsResult reopens the stock print dialog when the first permission in the
     * result is granted.
     */
    int PERMISSION_BLUETOOTH = 5;

    // Printing result: 1 = ok, 2 = printer error, 3 = printer not connected
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper the no-argument Handler captured when the activity object was
            // built, which is the main thread. The worker threads in the Send_Print methods post
            // here so that dialog and toast calls happen on the UI thread.
            int what = msg.what;
            // Called before checking the code, so any message, even an unlisted code, closes the
            // progress dialog opened for that print.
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
        // The last card is bound to the view id rapport_item223, which breaks the numbering used
        // for the other cards.
        rapport_item27 = findViewById(R.id.rapport_item223);

        // ----------------------------------------------------------------- Interface

        prec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow goes through the onBackPressed override, which starts
                // MainActivity and finishes this screen, instead of the default back behavior.
                onBackPressed();
            }
        });


        //********************** Compta. ******************************//

        // ************** Etat Globale
        rapport_item0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only card that opens another activity. Every other card either builds a
                // report here or opens a filter dialog first.
                Intent i = new Intent(list_rapports.this, etat_globale.class);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }
        });


        // ************* Journal Achats Global
        rapport_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs at once over the current interval without a dialog; the other cards that
                // call a _TO_PDF method directly behave the same way.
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
                // Opens a product chooser; the movement report runs from its OK button with the
                // product picked there.
                Show_Filter_Mouvement_Produit();
            }
        });


        // ************* Stock
        rapport_item8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the valuation filter, where a price basis must be chosen before the report
                // runs; category and brand are optional.
                Show_Multi_Filter_Valorisation_Stock();
            }
        });


        // ************* Stock_Alerte
        rapport_item9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists products at or below their minimum stock; the date interval plays no part.
                Journal_Stock_Alerte_TO_PDF();
            }

        });


        // ************* Listing_Prix
        rapport_item10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the price-list filter, which has tarification, category, brand and
                // in-stock choices.
                Show_Multi_Filter_Liste_Prix();
            }
        });

        // ************* Perremption_Produit
        rapport_item11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a product chooser for the expiry report.
                Show_Filter_Date_Per_Produit();
            }
        });


        // ************* Solde_Clients
        rapport_item12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Balances of all clients as of now; the date fields are not read by this report.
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

                // Opens a searchable client list; tapping a client builds that client's statement
                // over the interval.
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

                // Opens a product chooser, then builds profit rows for that product only.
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
                // Current stock of every product, independent of the interval.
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
                // Asks which products to include and prints the stock list to a Bluetooth printer
                // instead of producing a PDF.
                Show_Filter_Print_Etat_Stock();

            }
        });


        // These calls load the state the reports read: direction marks, product order, printer
        // mode and format, language, and last the date fields with the default interval ending
        // today. Ini_Date runs after Ini_Lang, so any toast from its validation appears in the
        // applied language.
        Ini_Unicode_Format();
        Ini_Order_By();
        Ini_Mode_Printer();
        Ini_Lang();
        Ini_Date();

    }


    @Override
    protected void attachBaseContext(Context base) {
        // The base context is swapped for the one LocaleHelper.onAttach returns before the
        // activity attaches it, so resource lookups in this activity go through that returned
        // context.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Loads the printing settings from DB_META. Only the strings mode1 and mode2 change
     * MODE_Print, and any other string keeps the previous value. TYPE_PRINT takes the saved format
     * as is, and Print_Qte_Stock_par_Produit_To_BL acts only on 1 and 2.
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
     * Reloads Lang from DB_META, stores it in the field and returns it, so calling it also changes
     * the language the next report uses.
     */
    public String Get_Ini_Lang() {
        DB_META _db = new DB_META(this);
        Lang = _db.Get_Lang();
        return Lang;
    }

    /**
     * Rebuilds the map with two entries, 'fr' and 'ar'. Journal rows look up 'fr', so their
     * quantity cells keep left-to-right order even inside an rtl table. The stock-state PDF, the
     * inventory sheet and the printed bills look up the current Lang instead.
     */
    public void Ini_Unicode_Format() {
        // Direction embedding marks: left-to-right for "fr", right-to-left for "ar"
        Unicode_Format_Map = new HashMap<>();
        Unicode_Format_Map.put("fr", "\u202a");
        Unicode_Format_Map.put("ar", "\u202b");

    }

    /**
     * Loads Lang and, for 'ar', rotates the back arrow 180 degrees so it points the other way in a
     * right-to-left layout, then applies the locale through set_langue.
     */
    public void Ini_Lang() {
        ImageView prec = findViewById(R.id.prec);

        DB_META _db = new DB_META(getApplicationContext());
        Lang = _db.Get_Lang();

        if (Lang.equals("ar")) {
            prec.setRotation(180);
        }

        set_langue();

    }

    /**
     * Applies Lang in two independent steps. Each step swallows its own exception without a
     * message, so a failure in LocaleHelper.setLocale does not stop loadLanguage from running.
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


    /**
     * An empty code returns early and keeps the current configuration. Otherwise both the JVM
     * default locale and this activity's resource configuration change, so the default-locale
     * SimpleDateFormat in parse_date and Is_Valide_Date parses with the new locale's rules from
     * then on.
     */
    private void loadLanguage(String langCode) {

        if (langCode.equalsIgnoreCase(""))
            return;

        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        this.getResources().updateConfiguration(config, this.getResources().getDisplayMetrics());
    }

    /**
     * Lists tarification categories as radio buttons. A tap stores the category's id in
     * ID_Tarification, and OK builds the stock valuation for it when the id is positive. Any
     * exception from the report is shown as an error toast with its message.
     */
    public void Show_Filter_Tarification() {

        AlertDialog dialog = null;
        AlertDialog.Builder adb = null;

        LayoutInflater in = LayoutInflater.from(list_rapports.this);
        // alert_tarif supplies the RadioGroup the buttons are added to; view_tit supplies the
        // custom title with its icon and text.
        final View v = in.inflate(R.layout.alert_tarif, null);
        View v_tit = in.inflate(R.layout.view_tit, null);
        final DB db = new DB(list_rapports.this);
        // A raw ArrayList, so each element is cast to cls_cat_item2 where it is read.
        final ArrayList ALL_tarif = db.Get_All_Cat_Tarification();

        TextView txt_tit = v_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit = v_tit.findViewById(R.id.icon_tit);

        final RadioGroup groupe = v.findViewById(R.id.groupe);

        icon_tit.setBackground(getDrawable(R.drawable.ic_prix2));
        txt_tit.setText(getString(R.string.trf_val));


        // Each button takes the full width with a 10 px bottom margin, so the list reads as
        // separated rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, 0, 10);

        // Buttons are added in list order. pos_ini captures the loop index, so each listener reads
        // its own category and not the final value of i.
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

                    // ID_Tarification is a field, so a value left by an earlier dialog is used
                    // when OK is pressed without a tap.
                    if (ID_Tarification > 0) {
                        Journal_Valorisation_Stock_TO_PDF(ID_Tarification);
                    }
                } catch (Exception ex) {

                    FancyToast.makeText(list_rapports.this, ex.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });

        dialog = adb.create();
        dialog.show();
    }


    /**
     * Same radio chooser as Show_Filter_Tarification, but OK builds the unfiltered price list for
     * the chosen tarification when its id is positive.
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
     * Price-list filter with four spinners. Each Ini_Sp_ helper puts a placeholder at position 0,
     * so a selection at position p maps to index p - 1 of its list. Example: the third category
     * row, position 3, reads ALL_Cat_produit.get(2).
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

        // The four spinners are read only when OK is pressed, so changing them has no effect until
        // then.
        final Spinner list_tarif = v.findViewById(R.id.list_tarif);
        final Spinner list_cat = v.findViewById(R.id.list_cat);
        final Spinner list_qte = v.findViewById(R.id.list_qte);
        final Spinner list_marque = v.findViewById(R.id.list_marque);

        final ArrayList ALL_tarif = db.Get_All_Cat_Tarification();
        final ArrayList ALL_Marque = db.Get_All_Marque_Produit();
        final ArrayList ALL_Cat_produit = db.Get_All_Cat_Produit();
        final ArrayList<String> ALL_IN = new ArrayList<String>();

        // The stock spinner holds the placeholder plus this single entry, so any non-zero position
        // selects the in-stock option.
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

                    // Positions are read here, in the OK handler, after the user closes the
                    // dialog; the lists captured above still match the spinner contents.
                    int cat_tarif_selected_position = list_tarif.getSelectedItemPosition();
                    int cat_selected_position = list_cat.getSelectedItemPosition();
                    int marque_selected_position = list_marque.getSelectedItemPosition();
                    final int qte_selected_position = list_qte.getSelectedItemPosition();


                    // Position 0 is the blank placeholder from Ini_Sp_tarification. Without a
                    // tarification the method warns and returns before building anything.
                    if (cat_tarif_selected_position != 0)
                        ID_Tarification = ((cls_cat_item2) ALL_tarif.get(cat_tarif_selected_position - 1)).getId();
                    else {
                        FancyToast.makeText(list_rapports.this, "" + getString(R.string.tar_select), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        return;
                    }

                    // Category or brand stays 0 when its placeholder is selected and is passed on
                    // that way. _IN makes the report keep only products whose stock converts to a
                    // positive unit count.
                    int CAT_Produit = 0;
                    int MARQUE_Produit = 0;
                    boolean _IN = false;

                    if (cat_selected_position != 0)
                        CAT_Produit = ((cls_cat_item2) ALL_Cat_produit.get(cat_selected_position - 1)).getId();

                    if (marque_selected_position != 0)
                        MARQUE_Produit = ((cls_cat_item2) ALL_Marque.get(marque_selected_position - 1)).getId();

                    if (qte_selected_position != 0)
                        _IN = true;


                    Journal_Listing_Prix_TO_PDF(ID_Tarification, CAT_Produit, MARQUE_Produit, _IN);

                } catch (Exception ex) {
                    FancyToast.makeText(list_rapports.this, ex.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });


        dialog = adb.create();
        dialog.show();
    }








    /**
     * Valuation filter with a required price basis and optional category and brand. ALL_tarif gets
     * an extra first entry with id 0, so the spinner shows a blank row, then the average purchase
     * price, then the real tarifications. Position 1 therefore yields id 0, which the
     * three-argument valuation handles by pricing each product from its pmp or purchase price.
     */
    public void Show_Multi_Filter_Valorisation_Stock(){
        LayoutInflater inflater = LayoutInflater.from(list_rapports.this);
        View views = inflater.inflate(R.layout.alert_valorisation_multi_filter, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        DB db=new DB(list_rapports.this);
        // get title elements
        TextView tit=view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit=view_tit.findViewById(R.id.icon_tit);

        final Spinner list_tarif=views.findViewById(R.id.list_tarif);
        final Spinner list_cat=views.findViewById(R.id.list_cat);
        final Spinner list_marque=views.findViewById(R.id.list_marque);

        final ArrayList<cls_cat_item2> ALL_tarif = db.Get_All_Cat_Tarification();
        final ArrayList<cls_cat_item2> ALL_Marque = db.Get_All_Marque_Produit();
        final ArrayList<cls_cat_item2> ALL_Cat_produit = db.Get_All_Cat_Produit();
        // Inserted at index 0 so it sits right after the blank placeholder; the real tarifications
        // each move down one position.
        ALL_tarif.add(0, new cls_cat_item2(0,"Prix d'achat Moyenne"));

        Ini_Sp_tarification(list_tarif,ALL_tarif);
        Ini_Sp_cat(list_cat,ALL_Cat_produit);
        Ini_Sp_marque(list_marque,ALL_Marque);

        // set icons
        icon_tit.setBackground(getDrawable(R.drawable.ic_prix2));
        // set text
        tit.setText(getString(R.string.report_item10));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        alertDialogBuilder.setView(views);
        alertDialogBuilder.setCustomTitle(view_tit);


        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                try {
                    // Spinner positions are held in the ID_ variables and replaced with ids only
                    // when non-zero, so a placeholder position stays 0.
                    int ID_TARIF=list_tarif.getSelectedItemPosition();
                    int ID_CAT=list_cat.getSelectedItemPosition();
                    int ID_Marque=list_marque.getSelectedItemPosition();

                    // Only the blank row is rejected. Position 1 is the id-0 average-price entry,
                    // which passes and sets ID_Tarification to 0.
                    if(ID_TARIF!=0) {
                        ID_Tarification = ALL_tarif.get(ID_TARIF -1).getId();


                        if(ID_CAT!=0) {
                            ID_CAT = ALL_Cat_produit.get(ID_CAT -1).getId();
                        }

                        if(ID_Marque!=0) {
                            ID_Marque = ALL_Marque.get(ID_Marque -1).getId();
                        }

                        Journal_Valorisation_Stock_TO_PDF(ID_Tarification,ID_CAT,ID_Marque);
                    }else{
                        FancyToast.makeText(
                                list_rapports.this,
                                "V : "+ getString(R.string.tar_select),
                                Toast.LENGTH_SHORT,
                                FancyToast.WARNING,
                                false).show();

                    }
                }catch (Exception ex){
                    FancyToast.makeText(
                            list_rapports.this,
                            ex.getMessage(),
                            Toast.LENGTH_SHORT,
                            FancyToast.ERROR,
                            false).show();

                }

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // Show Alert Dialog
        alertDialog.show();

    }



    /**
     * Print filter for the stock list. The three radio ids map to states 1, 2 and 3: all products,
     * products with stock above 0, and products with stock other than 0. The Bluetooth enable and
     * permission callbacks reopen this dialog, so after granting access the user restarts the
     * print from here.
     */
    public void Show_Filter_Print_Etat_Stock(){

        LayoutInflater inflater = LayoutInflater.from(list_rapports.this);
        View views = inflater.inflate(R.layout.alert_print_stock, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        // get title elements
        TextView tit=view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit=view_tit.findViewById(R.id.icon_tit);

        final RadioGroup rd_groupe=views.findViewById(R.id.radio_stock_mode) ;

        // set icons
        icon_tit.setBackground(getDrawable(R.drawable.ic_stock2));
        // set text
        tit.setText(getString(R.string.report_item222));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        alertDialogBuilder.setView(views);
        alertDialogBuilder.setCustomTitle(view_tit);


        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                try {

                    if (rd_groupe.getCheckedRadioButtonId() == R.id.print_stock_mode1) {
                        Print_Qte_Stock_par_Produit_To_BL(1);
                    } else if (rd_groupe.getCheckedRadioButtonId() == R.id.print_stock_mode2) {
                        Print_Qte_Stock_par_Produit_To_BL(2);
                    }else if (rd_groupe.getCheckedRadioButtonId() == R.id.print_stock_mode3) {
                        Print_Qte_Stock_par_Produit_To_BL(3);
                    }else {
                        // Reached when no radio button is checked: a warning toast appears and
                        // nothing is printed.
                        FancyToast.makeText(
                                list_rapports.this,
                                "V : "+ getString(R.string.tar_select),
                                Toast.LENGTH_SHORT,
                                FancyToast.WARNING,
                                false).show();

                    }
                }catch (Exception ex){
                    FancyToast.makeText(
                            list_rapports.this,
                            ex.getMessage(),
                            Toast.LENGTH_SHORT,
                            FancyToast.ERROR,
                            false).show();

                }

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();



        // Show Alert Dialog
        alertDialog.show();


    }



    /**
     * Fills a spinner with a --filter0-- placeholder followed by the item names in list order, and
     * selects the placeholder. Spinner position p therefore maps to list index p - 1. Any
     * exception is reported as an error toast.
     */
    public void Ini_Sp_cat(Spinner list_tarif, ArrayList<cls_cat_item2> ALL_tarif){
        try {

            DB db=new DB(list_rapports.this);

            List<String> list = new ArrayList<String>();
            list.add("--"+getString(R.string.filter0)+"--");
            for (int i = 0; i < ALL_tarif.size(); i++) {
                list.add(""+ALL_tarif.get(i).getName());
            }

            ArrayAdapter<String> tableAdpt = new ArrayAdapter<>(list_rapports.this, R.layout.list_item,list);
            tableAdpt.setDropDownViewResource(R.layout.list_item_down);

            list_tarif.setAdapter(tableAdpt);
            list_tarif.setSelection(0);
        }catch (Exception ex){
            FancyToast.makeText(
                    list_rapports.this,
                    ex.getMessage()+" ! Rp 66",
                    Toast.LENGTH_SHORT,
                    FancyToast.ERROR,
                    false).show();
        }
    }

    /**
     * Same layout for a list of plain strings: the placeholder at position 0, then each string as
     * it is.
     */
    public void Ini_Sp_Qte_Stock(Spinner list_tarif, ArrayList<String> ALL_tarif){
        try {

            DB db=new DB(list_rapports.this);

            List<String> list = new ArrayList<String>();
            list.add("--"+getString(R.string.filter0)+"--");
            for (int i = 0; i < ALL_tarif.size(); i++) {
                list.add(""+ALL_tarif.get(i));
            }

            ArrayAdapter<String> tableAdpt = new ArrayAdapter<>(list_rapports.this, R.layout.list_item,list);
            tableAdpt.setDropDownViewResource(R.layout.list_item_down);

            list_tarif.setAdapter(tableAdpt);
            list_tarif.setSelection(0);
        }catch (Exception ex){
            FancyToast.makeText(
                    list_rapports.this,
                    ex.getMessage()+" ! 6",
                    Toast.LENGTH_SHORT,
                    FancyToast.ERROR,
                    false).show();
        }
    }

    /**
     * Same placeholder-first layout as Ini_Sp_cat, used for the brand spinner.
     */
    public void Ini_Sp_marque(Spinner list_tarif, ArrayList<cls_cat_item2> ALL_tarif){
        try {

            DB db=new DB(list_rapports.this);

            List<String> list = new ArrayList<String>();
            list.add("--"+getString(R.string.filter0)+"--");
            for (int i = 0; i < ALL_tarif.size(); i++) {
                list.add(""+ALL_tarif.get(i).getName());
            }

            ArrayAdapter<String> tableAdpt = new ArrayAdapter<>(list_rapports.this, R.layout.list_item,list);
            tableAdpt.setDropDownViewResource(R.layout.list_item_down);

            list_tarif.setAdapter(tableAdpt);
            list_tarif.setSelection(0);
        }catch (Exception ex){
            FancyToast.makeText(
                    list_rapports.this,
                    ex.getMessage()+" ! 6",
                    Toast.LENGTH_SHORT,
                    FancyToast.ERROR,
                    false).show();
        }
    }

    /**
     * Uses a single space instead of the filter0 text as the placeholder, so the required price
     * basis starts blank. Position p still maps to index p - 1.
     */
    public void Ini_Sp_tarification(Spinner list_tarif, ArrayList<cls_cat_item2> ALL_tarif){
        try {

            DB db=new DB(list_rapports.this);

            List<String> list = new ArrayList<String>();
            list.add(" ");
            for (int i = 0; i < ALL_tarif.size(); i++) {
                list.add(""+ALL_tarif.get(i).getName());
            }

            ArrayAdapter<String> tableAdpt = new ArrayAdapter<>(list_rapports.this, R.layout.list_item,list);
            tableAdpt.setDropDownViewResource(R.layout.list_item_down);

            list_tarif.setAdapter(tableAdpt);
            list_tarif.setSelection(0);
        }catch (Exception ex){
            FancyToast.makeText(
                    list_rapports.this,
                    ex.getMessage()+" ! 6",
                    Toast.LENGTH_SHORT,
                    FancyToast.ERROR,
                    false).show();
        }
    }
    /**
     * Product chooser for the movement report. Products come from ALL_produits_Filter in the
     * configured order; a tap stores the id in ID_Produit, and OK builds the report when that id
     * is positive. The dialog offers only an OK button.
     */
    public void Show_Filter_Mouvement_Produit(){
        LayoutInflater inflater = LayoutInflater.from(list_rapports.this);
        View views = inflater.inflate(R.layout.alert_tarif, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        DB db=new DB(list_rapports.this);

        ALL_produits_Filter=new ArrayList<>();
        // Reloaded each time the dialog opens, so the radio list reflects the current products.
        if (Order_By.equals("a")){
            ALL_produits_Filter = db.Get_All_Produit();
        }else {
            ALL_produits_Filter = db.Get_All_Produit_By_Name();
        }

        // get title elements
        TextView tit=view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit=view_tit.findViewById(R.id.icon_tit);

        final RadioGroup rd_groupe=views.findViewById(R.id.groupe) ;

        // set icons
        icon_tit.setBackground(getDrawable(R.drawable.ic_pack2));
        // set text
        tit.setText(getString(R.string.Produit));

        // add radio buttons to groupe
        LinearLayout.LayoutParams params_rd = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_rd.setMargins(0,0,0,10);
        //add rd
        for (int i=0;i<ALL_produits_Filter.size();i++){

            // Each product becomes one radio button labelled with its designation.
            final RadioButton rd_item = new RadioButton(views.getContext());
            rd_item.setText(ALL_produits_Filter.get(i).getDes());
            rd_item.setTextSize(14);
            rd_item.setTypeface(null, Typeface.BOLD);
            rd_groupe.addView(rd_item, params_rd);

            // Captured index; the listener reads ALL_produits_Filter at the moment of the tap.
            final int pos_ini=i;
            rd_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ID_Produit = ALL_produits_Filter.get(pos_ini).getId();
                }
            });
        }


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        alertDialogBuilder.setView(views);
        alertDialogBuilder.setCustomTitle(view_tit);


        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                try {

                    // Skipped while ID_Produit is 0, which holds until the first tap in any
                    // session of this dialog.
                    if (ID_Produit>0) {
                        Journal_Mouvements_Produits_TO_PDF(ID_Produit);
                    }
                }catch (Exception ex){
                    FancyToast.makeText(
                            list_rapports.this,
                            ex.getMessage(),
                            Toast.LENGTH_SHORT,
                            FancyToast.ERROR,
                            false).show();

                }

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();


        // Show Alert Dialog
        alertDialog.show();


    }

    public void list_with_radio_choice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose an animal");
        builder.setSingleChoiceItems(new String[]{ "horse" ,"cow","camel","sheep","goat"}, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(list_rapports.this, ""+which, Toast.LENGTH_SHORT).show();

            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Searchable client chooser. It opens on Get_All_Client_Order_By. Each text change re-queries
     * with the trimmed text and installs a new adapter. A row tap in Listresource_Client dismisses
     * dialog_clients and builds that client's statement. dialog_clients is assigned before show(),
     * so it is set by the time any row can be tapped.
     */
    public void Show_Filter_Situations_Clients() {
        LayoutInflater inflater = LayoutInflater.from(list_rapports.this);
        View view_client = inflater.inflate(R.layout.alert_choix_person, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        ALL_Clients = new ArrayList<cls_client>();
        ALL_Clients = new DB(list_rapports.this).Get_All_Client_Order_By();


        // get title elements
        TextView tit = view_tit.findViewById(R.id.txt_tit);
        ImageView tit_icon = view_tit.findViewById(R.id.icon_tit);
        // get element
        ListView list_pers = view_client.findViewById(R.id.list_person);
        EditText edit_src = view_client.findViewById(R.id.edit_search);

        // set icons
        tit_icon.setBackground(getDrawable(R.drawable.ic_man2));
        // set text
        tit.setText(getString(R.string.client_choose));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        alertDialogBuilder.setView(view_client);
        alertDialogBuilder.setCustomTitle(view_tit);

        // With no clients no adapter is set, and the list stays empty until a search returns rows.
        if (ALL_Clients.size() > 0) {
            Listresource_Client all_cl = new Listresource_Client(list_rapports.this, ALL_Clients);
            list_pers.setAdapter(all_cl);
        }

        edit_src.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so surrounding spaces don't change the query; an emptied
                // box passes an empty string to the LIKE search.
                String name = edit_src.getText().toString().trim();
                DB db = new DB(list_rapports.this);
                ALL_Clients = db.Get_All_Client_By_Like_Order_By(name);
                Listresource_Client db_ls = new Listresource_Client(list_rapports.this, ALL_Clients);
                list_pers.setAdapter(db_ls);

            }
        });


        alertDialogBuilder.setNegativeButton(getString(R.string.annuler),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        dialog_clients = alertDialogBuilder.create();


        // Show Alert Dialog
        dialog_clients.show();

    }
    /**
     * Supplier counterpart of the client chooser; Listresource_Fournisseurs builds the supplier
     * statement on tap.
     */
    public void Show_Filter_Situations_Fournisseurs() {
        LayoutInflater inflater = LayoutInflater.from(list_rapports.this);
        View view_client = inflater.inflate(R.layout.alert_choix_person, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        ALL_Fournisseurs  = new ArrayList<cls_fourn>();
        ALL_Fournisseurs  = new DB(list_rapports.this).Get_All_Fourn_Order_By();

        // get title elements
        TextView tit = view_tit.findViewById(R.id.txt_tit);
        ImageView tit_icon = view_tit.findViewById(R.id.icon_tit);
        // get element
        ListView list_pers = view_client.findViewById(R.id.list_person);
        EditText edit_src = view_client.findViewById(R.id.edit_search);

        // set icons
        tit_icon.setBackground(getDrawable(R.drawable.ic_man));
        // set text
        tit.setText(getString(R.string.fourn_choose));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        alertDialogBuilder.setView(view_client);
        alertDialogBuilder.setCustomTitle(view_tit);

        if (ALL_Fournisseurs.size() > 0) {
            Listresource_Fournisseurs all_cl = new Listresource_Fournisseurs(list_rapports.this, ALL_Fournisseurs);
            list_pers.setAdapter(all_cl);
        }


        edit_src.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = edit_src.getText().toString().trim();
                DB db = new DB(list_rapports.this);
                ALL_Fournisseurs = db.Get_All_Fourn_By_Like_Order_By(name);
                Listresource_Fournisseurs db_ls = new Listresource_Fournisseurs(list_rapports.this, ALL_Fournisseurs);
                list_pers.setAdapter(db_ls);

            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.annuler),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        dialog_fournisseurs = alertDialogBuilder.create();


        // Show Alert Dialog
        dialog_fournisseurs.show();

    }




    /**
     * Product chooser for the expiry report. It always uses Get_All_Produit, whatever Order_By is,
     * and keeps its list in a local captured by the listeners. The tapped id goes to
     * ID_Produit_Peremp.
     */
    public void Show_Filter_Date_Per_Produit(){
        LayoutInflater inflater = LayoutInflater.from(list_rapports.this);
        View views = inflater.inflate(R.layout.alert_tarif, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        DB db=new DB(list_rapports.this);

        final ArrayList<cls_produit> ALL_produits = db.Get_All_Produit();


        // get title elements
        TextView tit=view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit=view_tit.findViewById(R.id.icon_tit);

        final RadioGroup rd_groupe=views.findViewById(R.id.groupe) ;

        // set icons
        icon_tit.setBackground(getDrawable(R.drawable.ic_pack2));
        // set text
        tit.setText(getString(R.string.Produit));

        // add radio buttons to groupe
        LinearLayout.LayoutParams params_rd = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_rd.setMargins(0,0,0,10);
        //add rd
        for (int i=0;i<ALL_produits.size();i++){

            final RadioButton rd_item = new RadioButton(views.getContext());
            rd_item.setText(ALL_produits.get(i).getDes());
            rd_item.setTextSize(14);
            rd_item.setTypeface(null, Typeface.BOLD);
            rd_groupe.addView(rd_item, params_rd);

            final int pos_ini=i;
            rd_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ID_Produit_Peremp = ALL_produits.get(pos_ini).getId();
                }
            });
        }


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        alertDialogBuilder.setView(views);
        alertDialogBuilder.setCustomTitle(view_tit);


        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                try {

                    // Skipped while no product has been tapped in any opening of this chooser.
                    if (ID_Produit_Peremp>0) {
                        Journal_Date_Peremption_TO_PDF(ID_Produit_Peremp);
                    }
                }catch (Exception ex){
                    FancyToast.makeText(
                            list_rapports.this,
                            ex.getMessage(),
                            Toast.LENGTH_SHORT,
                            FancyToast.ERROR,
                            false).show();

                }

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();


        // Show Alert Dialog
        alertDialog.show();


    }



    /**
     * Same chooser as the movement filter and shares ALL_produits_Filter with it, but the tapped
     * id goes to ID_Benefice_Produit and OK builds the per-product profit report.
     */
    public void Show_Filter_Benefice_Vente_Produit(){
        LayoutInflater inflater = LayoutInflater.from(list_rapports.this);
        View views = inflater.inflate(R.layout.alert_tarif, null);
        View view_tit = inflater.inflate(R.layout.view_tit, null);

        DB db=new DB(list_rapports.this);

        ALL_produits_Filter=new ArrayList<>();
        if (Order_By.equals("a")){
            ALL_produits_Filter = db.Get_All_Produit();
        }else {
            ALL_produits_Filter = db.Get_All_Produit_By_Name();
        }

        // get title elements
        TextView tit=view_tit.findViewById(R.id.txt_tit);
        ImageView icon_tit=view_tit.findViewById(R.id.icon_tit);

        final RadioGroup rd_groupe=views.findViewById(R.id.groupe) ;

        // set icons
        icon_tit.setBackground(getDrawable(R.drawable.ic_pack2));
        // set text
        tit.setText(getString(R.string.Produit));

        // add radio buttons to groupe
        LinearLayout.LayoutParams params_rd = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params_rd.setMargins(0,0,0,10);
        //add rd
        for (int i=0;i<ALL_produits_Filter.size();i++){

            final RadioButton rd_item = new RadioButton(views.getContext());
            rd_item.setText(ALL_produits_Filter.get(i).getDes());
            rd_item.setTextSize(14);
            rd_item.setTypeface(null, Typeface.BOLD);
            rd_groupe.addView(rd_item, params_rd);

            final int pos_ini=i;
            rd_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ID_Benefice_Produit = ALL_produits_Filter.get(pos_ini).getId();
                }
            });
        }


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        alertDialogBuilder.setView(views);
        alertDialogBuilder.setCustomTitle(view_tit);


        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                try {

                    // Skipped while ID_Benefice_Produit is still 0.
                    if (ID_Benefice_Produit>0) {
                        Journal_Benefice_Ventes_Produit_TO_PDF(ID_Benefice_Produit);
                    }
                }catch (Exception ex){
                    FancyToast.makeText(
                            list_rapports.this,
                            ex.getMessage(),
                            Toast.LENGTH_SHORT,
                            FancyToast.ERROR,
                            false).show();

                }

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();


        // Show Alert Dialog
        alertDialog.show();


    }







    /**
     * Sets the end to today and the start to 90 days earlier. Both are stored as calendars and as
     * day, 1-based month and year integers, then both fields are written and the pickers hooked
     * up. Calendar.MONTH is 0-based, hence the +1 here and the -1 wherever a Calendar is rebuilt.
     */
    public void Ini_Date() {


        final EditText date_d = findViewById(R.id.date_d);
        final EditText date_f= findViewById(R.id.date_f);

        myCalendar_fin  = Calendar.getInstance();
        JF = myCalendar_fin.get(Calendar.DAY_OF_MONTH);
        MF = myCalendar_fin.get(Calendar.MONTH)+1;
        YF = myCalendar_fin.get(Calendar.YEAR);

        myCalendar_debut = Calendar.getInstance();
        // Copies the end time before subtracting, so both ends come from one clock reading.
        myCalendar_debut.setTime(myCalendar_fin.getTime());
        // add on DAY_OF_YEAR rolls month and year as needed, so a start that falls in the previous
        // year comes out right.
        myCalendar_debut.add(Calendar.DAY_OF_YEAR,-90);

        JD = myCalendar_debut.get(Calendar.DAY_OF_MONTH);
        MD = myCalendar_debut.get(Calendar.MONTH)+1;
        YD = myCalendar_debut.get(Calendar.YEAR);

        // Both updates set their chooser flag and call Is_Valide_Date; with the start before the
        // end no toast appears.
        update_date_text_d();
        update_date_text_f();

        date_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker_debut();
            }
        });

        date_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker_fin();
            }
        });


    }


 
    /**
     * Rebuilds a calendar from YD, MD and JD, formats it as dd/MM/yyyy with the US locale and
     * writes it to the start field. The validation that follows only shows a toast, so an end
     * before the start is still kept in the fields and used by reports.
     */
    private void update_date_text_d() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText ed=findViewById(R.id.date_d);

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR,YD);
        c.set(Calendar.MONTH,MD-1);
        c.set(Calendar.DAY_OF_MONTH,JD);
        ed.setText(sdf.format(c.getTime()));

        date_debut_chooser=true;
        Is_Valide_Date();
    }

    private void update_date_text_f() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText ed=findViewById(R.id.date_f);

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR,YF);
        c.set(Calendar.MONTH,MF-1);
        c.set(Calendar.DAY_OF_MONTH,JF);
        ed.setText(sdf.format(c.getTime()));

        date_fin_chooser=true;
        Is_Valide_Date();
    }

    /**
     * Opens the picker on the stored start date once date_debut_chooser is set, otherwise on
     * today. The listener stores the picked values and refreshes the field, which revalidates the
     * interval.
     */
    public void show_datepicker_debut() {

        myCalendar_debut = Calendar.getInstance();

        if(date_debut_chooser)
        {
            myCalendar_debut.set(Calendar.YEAR,YD);
            myCalendar_debut.set(Calendar.MONTH,MD-1);
            myCalendar_debut.set(Calendar.DAY_OF_MONTH,JD);
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                myCalendar_debut.set(Calendar.YEAR, year);
                myCalendar_debut.set(Calendar.MONTH, monthOfYear);
                myCalendar_debut.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                YD=year;
                // DatePicker months are 0-based; MD keeps them 1-based like the rest of the class.
                MD=monthOfYear+1;
                JD=dayOfMonth;

            update_date_text_d();

            }
        };

        new DatePickerDialog(this, date, myCalendar_debut.get(Calendar.YEAR), myCalendar_debut.get(Calendar.MONTH),
                myCalendar_debut.get(Calendar.DAY_OF_MONTH)).show();
    }
 
    /**
     * Same flow for the end date, writing YF, MF and JF.
     */
    public void show_datepicker_fin() {

        myCalendar_fin = Calendar.getInstance();

        if(date_fin_chooser)
        {
            myCalendar_fin.set(Calendar.YEAR,YF);
            myCalendar_fin.set(Calendar.MONTH,MF-1);
            myCalendar_fin.set(Calendar.DAY_OF_MONTH,JF);
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                myCalendar_fin.set(Calendar.YEAR, year);
                myCalendar_fin.set(Calendar.MONTH, monthOfYear);
                myCalendar_fin.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                YF=year;
                MF=monthOfYear+1;
                JF=dayOfMonth;

            update_date_text_f();

            }
        };

        new DatePickerDialog(this, date, myCalendar_fin.get(Calendar.YEAR), myCalendar_fin.get(Calendar.MONTH),
                myCalendar_fin.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Builds day/month/year strings for both ends and parses them with a default-locale pattern.
     * It returns false and shows an error toast only when the end is strictly before the start;
     * equal dates pass. A parse failure is swallowed and counts as valid. The update methods
     * ignore the result.
     */
    public boolean  Is_Valide_Date() {

        try
        {
            String str_date_d = JD + "/" + MD + "/" + YD;
            String str_date_f = JF + "/" + MF + "/" + YF;

            // The unpadded numbers still parse, since one-digit day or month fields are accepted
            // by this pattern.
            Date date_d=new SimpleDateFormat("dd/MM/yyyy").parse(str_date_d);
            Date date_f=new SimpleDateFormat("dd/MM/yyyy").parse(str_date_f);

            if(date_f.before(date_d))
            {  FancyToast.makeText(this,getString(R.string.invalide_date),FancyToast.LENGTH_SHORT,FancyToast.ERROR, false).show();
               return false;
            }
        }
        catch (Exception ex)
        {
        }

        return true;
    }

    /**
     * Sums the values; an empty list gives 0. Elements are unboxed, so a null element throws
     * NullPointerException.
     */
    public double Get_Total_List(ArrayList<Double> in)
    {
       double val=0;

       for(int i=0;i<in.size();i++)
       {
           val=val+(in.get(i));
       }

        return val;
    }

    /**
     * Applies the same percentage val to every value and sums what remains of each. Example: 100
     * and 50 with val 10 give 90 + 45 = 135.
     */
    public double Get_Total_List(ArrayList<Double> in,double val)
    {
        double result=0;

        for(int i=0;i<in.size();i++)
        {
            //Global_remise
            double total_remise_in=(((in.get(i))+0)*val)/100;

            result=result+(((in.get(i))+0)-total_remise_in);
        }

        return result;
    }

    /**
     * Adds each value's own TVA percentage, taken from the same index of list_tva, then sums.
     * list_tva needs at least as many entries as in, or get throws. Example: 100 at 19 and 50 at 0
     * give 119 + 50 = 169.
     */
    public double Get_Total_List(ArrayList<Double> in,ArrayList<Double> list_tva)
    {
        double result=0;

        for(int i=0;i<in.size();i++)
        {
            double total_tva_in=(((in.get(i))+0)*list_tva.get(i))/100;

            result=result+(((in.get(i))+0)+total_tva_in);
        }

        return result;
    }

    /**
     * Reads Qte as whole packs before the point and a fraction of a pack after it, turns the
     * fraction into pieces, carries a full pack, and returns units times P_U. Example: Qte 2.5,
     * colisage 12, P_U 3 gives 2 packs and 6 pieces, so 30 units and a total of 90.
     */
    public double  EnCoding_Qte_And_Calcul_Total(double Qte, int colisage, double P_U)
    {
        double M_PACK=0;
        double M_PIECE=0;
        double Tmp=0;
        double Part_Entiere=0;
        double Part_Virgule=0;
        double Total_Real_Qte=0;
        double Total=0;

        // The int cast truncates toward zero, so a negative Qte gives a negative fraction as well.
        Part_Entiere=(int)Qte;
        Part_Virgule=Qte-Part_Entiere;
        Tmp=Part_Virgule*colisage;

        if(colisage==1)
        {
            try
            {
                // Locale.ENGLISH formats with a '.' separator, and the round trip through the
                // string rounds the fraction to three decimals.
                String newString = String.format(Locale.ENGLISH,"%.3f", Tmp);
                Tmp =Double.parseDouble(newString.replace(",", "."));
            }
            catch (Exception ex)
            {
                Toast.makeText(this,"Double Value Incorrect",Toast.LENGTH_SHORT).show();
                Tmp=0;
            }
        }
        else
        {
            //NOMBRE ENTIERE
            Tmp=(int)Math.round(Tmp);
        }

        M_PACK=Part_Entiere;//PARTIE ENTIERE REPRESENTE "PACK"

        // Rounding can give exactly one pack of pieces: Qte 2.99 with colisage 12 gives 11.88,
        // which rounds to 12, so packs become 3, pieces stay 0, and the total is 36 units.
        if(Tmp==colisage)
        {
            M_PACK++;
        }
        else
        {
            M_PIECE=Tmp;
        }

        // Pack count times colisage plus the leftover pieces gives the quantity in units.
        Total_Real_Qte=(M_PACK*colisage)+M_PIECE;

        Total=Total_Real_Qte*P_U;
        return Total;
    }



  
   /**
    * Detailed purchase journal from template 1. It has one row per movement of each purchase in
    * the interval: bon, date, product, supplier, quantity, colisage, unit price, line discount,
    * TVA, and a row total computed here. The footer is the sum of the row totals. With no
    * purchases only the empty-report warning appears.
    */
   public void Journal_Achats_TO_PDF()
   {
       DB db=new DB(this);
       DB_INVOICE db_inv=new DB_INVOICE(this);

       // The template is expected to carry XXX_DIR, the header and column placeholders, a row
       // placeholder, ALL_TOTAL and TOTAL_TTC. String.replace swaps every literal occurrence and
       // leaves the text unchanged for names it does not contain.
       String Html = db_inv.GET_INVOICE(1);

       ArrayList<cls_operation> list_all_buy = db.Get_All_Operation_Achat_Interval(YD,MD,JD,YF,MF,JF);

       if(list_all_buy.size()>0)
       {

           try
           {

               if (Lang.equals("ar"))
               {
                   Html = Html.replace("XXX_DIR", "rtl");
               } else {
                   Html = Html.replace("XXX_DIR", "ltr");
               }

               // header_text1 receives the title, header_text2 the interval as start - end, and
               // header_text3 the generation time.
               Html = Html.replace("header_text1", getString(R.string.report_item16)).replace("header_text2", getString(R.string.report_header1)+" : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF)).replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

               // The tenth title uses tb_tit_10 because tb_tit1 is replaced first and is a prefix
               // of tb_tit10, which would otherwise be turned into the first title followed by a
               // 0.
               Html = Html.replace("tb_tit1", getString(R.string.txt_nbl1)).replace("tb_tit2", getString(R.string.date1)).replace("tb_tit3", getString(R.string.des)).replace("tb_tit4", getString(R.string.achat_item1)).replace("tb_tit5", getString(R.string.tt_qte2)).replace("tb_tit6", getString(R.string.info_colis1)).replace("tb_tit7", getString(R.string.tt_pu)).replace("tb_tit8", getString(R.string.remise4)).replace("tb_tit9", getString(R.string.tva2)).replace("tb_tit_10", getString(R.string.total_ttc2));

               /*---DATATABLE---*/
               String F_STR = "";

               double Total=0;

               // Rows follow the order of the interval query, and within an operation the order of
               // its movements.
               for (int i = 0; i < list_all_buy.size(); i++)
               {
                   ArrayList<cls_mouvement> list_all_mvm = db.Get_All_Mouvement_By_Operation(list_all_buy.get(i).getId());
                   // Per operation, discount style 2 means the global discount is an amount spread
                   // over the lines in proportion to the operation's HT total; any other style
                   // means a percentage.
                   int discount_style = db.Get_Operation_Depot_Type_Remise(list_all_buy.get(i).getId());
                   double Total_HORS_TAXE = db.Get_Total_Operation_HT(list_all_buy.get(i).getId());

                   for (int j = 0; j < list_all_mvm.size(); j++)
                   {
                       cls_mouvement mvm = list_all_mvm.get(j);
                       String obj_Qte;
                       // Pack and piece split of the movement quantity, used for the display when
                       // colisage is not 1.
                       cls_obj_qte obj = db.EnCoding_Qte2(mvm.getQte(), list_all_mvm.get(j).getColisage());

                       if(list_all_mvm.get(j).getColisage()==1)
                       {
                           obj_Qte=""+String.format(Locale.ENGLISH,"%.3f",list_all_mvm.get(j).getQte()).replace(",",".");
                       }
                       else
                       {
                           // When both parts are zero the cell shows 0[0]; the PIECE value read on
                           // this branch is then 0.
                           if(obj.getPACK()==0 && obj.getPIECE()==0)
                           {
                               obj_Qte="0["+(int)obj.getPIECE()+"]";
                           }
                           else
                           {
                               obj_Qte=(int)obj.getPACK()+"["+(int)obj.getPIECE()+"]";
                           }
                       }
                       // The row total starts as quantity in units times unit price; the discounts
                       // and TVA follow in that order.
                       double val_result=EnCoding_Qte_And_Calcul_Total(list_all_mvm.get(j).getQte(),list_all_mvm.get(j).getColisage(),list_all_mvm.get(j).getPu());

                       if (list_all_mvm.get(j).getRemise() > 0) {
                           val_result = val_result - ((val_result * list_all_mvm.get(j).getRemise()) / 100);
                       }

                       if (list_all_buy.get(i).getGlobal_remise() > 0) {
                           if (discount_style == 2) {
                               // Share for an amount-style discount: the global discount divided
                               // by the HT total. Example: 50 off an operation with an HT total of
                               // 500 removes 10% from every line, so a line of 200 becomes 180.
                               double mval_remise = ((list_all_buy.get(i).getGlobal_remise()) / Total_HORS_TAXE);
                               val_result = val_result - (mval_remise * val_result);
                           } else {
                               val_result = val_result - ((val_result * list_all_buy.get(i).getGlobal_remise()) / 100);
                           }
                       }

                       if (list_all_mvm.get(j).getTva() > 0) {
                           // TVA is applied after both discounts. Example: 180 at 19% becomes
                           // 214.20.
                           val_result = (val_result + ((val_result * list_all_mvm.get(j).getTva()) / 100));
                       }

                       String F_ITEM = "";

                       F_ITEM = F_ITEM + "<tr>";
                       F_ITEM=F_ITEM+"<td>"+list_all_buy.get(i).getNBon()+"</td>";
                       F_ITEM=F_ITEM+"<td>"+ Get_Date_Text(list_all_buy.get(i).getJ(),list_all_buy.get(i).getM(),list_all_buy.get(i).getY())+"</td>";
                       F_ITEM=F_ITEM+"<td>"+db.Get_Produit(list_all_mvm.get(j).getId_produit()).getDes()+"</td>";
                       F_ITEM=F_ITEM+"<td>"+db.Get_Fourn(list_all_buy.get(i).getId_person()).getRs()+"</td>";
                       // The 'fr' mark keeps the bracketed quantity left-to-right even when the
                       // table is rtl.
                       F_ITEM=F_ITEM+"<td>"+Unicode_Format_Map.get("fr")+obj_Qte+"</td>";
                       F_ITEM=F_ITEM+"<td>"+list_all_mvm.get(j).getColisage()+"</td>";
                       F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.2f", list_all_mvm.get(j).getPu())+"</td>";
                       // The line discount is printed with four decimals, the other amounts with
                       // two.
                       F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.4f", list_all_mvm.get(j).getRemise())+"</td>";
                       F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.2f", list_all_mvm.get(j).getTva())+"</td>";
                       F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.2f", val_result)+"</td>";

                       F_ITEM = F_ITEM + "</tr>";

                       // The total adds the unrounded row values, so it can differ by a cent from
                       // the sum of the printed two-decimal cells.
                       Total=(Total+val_result);
                       F_STR=(F_STR+F_ITEM);
                   }
               }

               String Descrip=getString(R.string.total_ttc2)+" ("+ Get_Devise_Symbol() +") : ";

               // The row placeholder receives all rows, ALL_TOTAL the sum rounded to two decimals,
               // and TOTAL_TTC the label with the currency symbol.
               Html=Html.replace("jdoe",F_STR).replace("ALL_TOTAL",""+String.format(Locale.ENGLISH,"%.2f",Total)).replace("TOTAL_TTC",Descrip);

               /*---DATATABLE---*/
               String Name_File = "Journal_Achats_" + UUID.randomUUID().toString();

               // Written under the app's private databases directory with a random UUID suffix, so
               // runs don't overwrite each other. Only the base name and a type tag are passed to
               // pdf_viewer.
               String outfile_path = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
               final File file = new File(outfile_path);

               // The viewer opens only from onSuccess; on failure this report shows the error
               // message in a toast instead.
               PDFUtil.generatePDFFromHTML(getApplicationContext(), file, Html, new PDFPrint.OnPDFPrintListener() {
                   @Override
                   public void onSuccess(File file) {
                       Intent pdf_view_page = new Intent(list_rapports.this, pdf_viewer.class);
                       pdf_view_page.putExtra("name_pdf", Name_File);
                       pdf_view_page.putExtra("type_pdf", "Journal_Achats");
                       startActivity(pdf_view_page);
                       overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                   }

                   @Override
                   public void onError(Exception e) {
                       FancyToast.makeText(list_rapports.this, "RV : " + e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                   }

               });
           }

       catch (Exception ex)
       {
           FancyToast.makeText(this,"RV : "+ex.getMessage(),FancyToast.LENGTH_LONG,FancyToast.ERROR, false).show();
       }
       }
       else
       {
           FancyToast.makeText(this,getString(R.string.report_Vide),FancyToast.LENGTH_LONG,FancyToast.WARNING, false).show();
       }
   }


  /**
   * Detailed sales journal with the same row arithmetic and layout as the purchase journal,
   * reading sale operations and client names. A PDF failure here is only printed to the log, so
   * the user sees no message.
   */
  public void Journal_Ventes_TO_PDF()
  {
      DB db=new DB(this);
      DB_INVOICE db_inv=new DB_INVOICE(this);

      String Html = db_inv.GET_INVOICE(1);

      ArrayList<cls_operation> list_all_buy = db.Get_All_Operation_Vente_Interval(YD,MD,JD,YF,MF,JF);

      if(list_all_buy.size()>0)
      {

      try
      {

          if (Lang.equals("ar"))
          {
              Html = Html.replace("XXX_DIR", "rtl");
          }
          else
          {
              Html = Html.replace("XXX_DIR", "ltr");
          }

          Html = Html.replace("header_text1", getString(R.string.report_item17)).replace("header_text2", getString(R.string.report_header1)+" : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF)).replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

          Html = Html.replace("tb_tit1", getString(R.string.txt_nbl1)).replace("tb_tit2", getString(R.string.date1)).replace("tb_tit3", getString(R.string.des)).replace("tb_tit4", getString(R.string.vente_item1)).replace("tb_tit5", getString(R.string.tt_qte2)).replace("tb_tit6", getString(R.string.info_colis1)).replace("tb_tit7", getString(R.string.tt_pu)).replace("tb_tit8", getString(R.string.remise4)).replace("tb_tit9", getString(R.string.tva2)).replace("tb_tit_10", getString(R.string.total_ttc2));

          /*---DATATABLE---*/
          String F_STR = "";

          double Total=0;

          for (int i = 0; i < list_all_buy.size(); i++) {
              ArrayList<cls_mouvement> list_all_mvm = db.Get_All_Mouvement_By_Operation(list_all_buy.get(i).getId());
              int discount_style = db.Get_Operation_Depot_Type_Remise(list_all_buy.get(i).getId());
              double Total_HORS_TAXE = db.Get_Total_Operation_HT(list_all_buy.get(i).getId());

              for (int j = 0; j < list_all_mvm.size(); j++) {
                  cls_mouvement mvm = list_all_mvm.get(j);
                  String obj_Qte = "";
                  cls_obj_qte obj = db.EnCoding_Qte2(mvm.getQte(), list_all_mvm.get(j).getColisage());

                  if(list_all_mvm.get(j).getColisage()==1)
                  {
                      obj_Qte=""+String.format(Locale.ENGLISH,"%.3f",list_all_mvm.get(j).getQte()).replace(",",".");
                  }
                  else
                  {
                      if(obj.getPACK()==0 && obj.getPIECE()==0)
                      {
                          obj_Qte="0["+(int)obj.getPIECE()+"]";
                      }
                      else
                      {
                          obj_Qte=(int)obj.getPACK()+"["+(int)obj.getPIECE()+"]";
                      }
                  }

                  double val_result=EnCoding_Qte_And_Calcul_Total(list_all_mvm.get(j).getQte(),list_all_mvm.get(j).getColisage(),list_all_mvm.get(j).getPu());

                  if (list_all_mvm.get(j).getRemise() > 0) {
                      val_result = val_result - ((val_result * list_all_mvm.get(j).getRemise()) / 100);
                  }

                  if (list_all_buy.get(i).getGlobal_remise() > 0) {
                      if (discount_style == 2) {
                          double mval_remise = ((list_all_buy.get(i).getGlobal_remise()) / Total_HORS_TAXE);
                          Double.parseDouble(String.valueOf(df.format(mval_remise)).replace(",", "."));
                          val_result = val_result - (mval_remise * val_result);
                      } else {
                          val_result = val_result - ((val_result * list_all_buy.get(i).getGlobal_remise()) / 100);
                      }
                  }

                  if (list_all_mvm.get(j).getTva() > 0) {
                      val_result = (val_result + ((val_result * list_all_mvm.get(j).getTva()) / 100));
                  }

                  String F_ITEM = "";

                  F_ITEM = F_ITEM + "<tr>";
                  F_ITEM=F_ITEM+"<td>"+list_all_buy.get(i).getNBon()+"</td>";
                  F_ITEM=F_ITEM+"<td>"+ Get_Date_Text(list_all_buy.get(i).getJ(),list_all_buy.get(i).getM(),list_all_buy.get(i).getY())+"</td>";
                  F_ITEM=F_ITEM+"<td>"+db.Get_Produit( list_all_mvm.get(j).getId_produit()).getDes()+"</td>";
                  F_ITEM=F_ITEM+"<td>"+db.Get_Client(list_all_buy.get(i).getId_person()).getRs()+"</td>";
                  F_ITEM=F_ITEM+"<td>"+Unicode_Format_Map.get("fr")+obj_Qte+"</td>";
                  F_ITEM=F_ITEM+"<td>"+ list_all_mvm.get(j).getColisage()+"</td>";
                  F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.2f", list_all_mvm.get(j).getPu())+"</td>";
                  F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.4f", list_all_mvm.get(j).getRemise())+"</td>";
                  F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.2f", list_all_mvm.get(j).getTva())+"</td>";
                  F_ITEM=F_ITEM+"<td>"+String.format(Locale.ENGLISH,"%.2f", val_result)+"</td>";

                  F_ITEM = F_ITEM + "</tr>";

                  Total=(Total+val_result);
                  F_STR=(F_STR+F_ITEM);
              }
          }

          String Descrip=getString(R.string.total_ttc2)+" ("+ Get_Devise_Symbol() +") : ";

          Html=Html.replace("TOTAL_TTC",Descrip).replace("jdoe",F_STR).replace("ALL_TOTAL",""+String.format(Locale.ENGLISH,"%.2f",Total));

          /*---DATATABLE---*/
          String Name_File = "Journal_Ventes_" + UUID.randomUUID().toString();

          String outfile_path = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
          final File file = new File(outfile_path);

          PDFUtil.generatePDFFromHTML(getApplicationContext(), file, Html, new PDFPrint.OnPDFPrintListener() {
              @Override
              public void onSuccess(File file) {
                  Intent pdf_view_page = new Intent(list_rapports.this, pdf_viewer.class);
                  pdf_view_page.putExtra("name_pdf", Name_File);
                  pdf_view_page.putExtra("type_pdf", "Journal_Ventes");
                  startActivity(pdf_view_page);
                  overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
              }

              @Override
              public void onError(Exception e) {
                  e.printStackTrace();
              }

          });
      }

      catch (Exception ex)
      {
          FancyToast.makeText(this,"RV : "+ex.getMessage(),FancyToast.LENGTH_LONG,FancyToast.ERROR, false).show();
      }
       }
       else
       {
           FancyToast.makeText(this,getString(R.string.report_Vide),FancyToast.LENGTH_LONG,FancyToast.WARNING, false).show();
       }
  }



    // <editor-fold defaultstate="collapsed" desc="TO_PDF">

    public void Journal_Ventes_Global_TO_PDF()
    {
        // Summary sales journal from template 10. It has one row per sale in the interval: a
        // running number from 1, bon, date, client, and the operation total from
        // Get_Total_Operation. The footer sums those totals; no discount or TVA arithmetic happens
        // here.
        DB DB = new DB(this);
        DB_INVOICE dBinvoice = new DB_INVOICE(this);
        String Html_Invoice = dBinvoice.GET_INVOICE(10);

        ArrayList<cls_operation> List_Operation = DB.Get_All_Operation_Vente_Interval(YD, MD, JD, YF, MF, JF);
        if (List_Operation.size() > 0) {
            try {

                if (Lang.equals("ar")) {
                    Html_Invoice = Html_Invoice.replace("XXX_DIR", "rtl");
                } else {
                    Html_Invoice = Html_Invoice.replace("XXX_DIR", "ltr");
                }

                Html_Invoice = Html_Invoice.replace("header_text1", getString(R.string.report_item2)).replace("header_text2", getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF)).replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());
                // Five columns: running number, bon, date, client and total.
                Html_Invoice = Html_Invoice.replace("tb_tit1", getString(R.string.txt_n)).replace("tb_tit2", getString(R.string.txt_nop)).replace("tb_tit3", getString(R.string.date1)).replace("tb_tit4", getString(R.string.client1)).replace("tb_tit5", getString(R.string.total2));
                Html_Invoice = Html_Invoice.replace("TOTAL_TTC", getString(R.string.total_ttc2) + " ("+Get_Devise_Symbol()+") : ");
                String MAIN_table = "";
                double total_generale = 0.00;
                // s + 1 numbers the rows from 1, in the order the interval query returns the
                // operations.
                for (int s = 0; s < List_Operation.size(); s++) {
                    double total_Operation = DB.Get_Total_Operation(List_Operation.get(s).getId());

                    //******************************************
                    String html_tr = "";
                    html_tr = html_tr + "<tr>";
                    //********************* N° **********************
                    html_tr = html_tr + "<td>" + (s + 1) + "</td>";
                    //******************* Nbon 2 ************************
                    html_tr = html_tr + "<td>" + List_Operation.get(s).getNBon() + "</td>";
                    //******************* Date ************************
                    html_tr = html_tr + "<td>" + Get_Date_Text(List_Operation.get(s).getJ(), List_Operation.get(s).getM(), List_Operation.get(s).getY()) + "</td>";
                    //******************* client ************************
                    html_tr = html_tr + "<td>"  + DB.Get_Client(List_Operation.get(s).getId_person()).getRs() + "</td>";
                    //******************* Total ************************
                    html_tr = html_tr + "<td>" + (String.format(Locale.ENGLISH, "%.2f", total_Operation)) + "</td>";

                    //****************************************************************
                    html_tr = html_tr + "</tr>";
                    MAIN_table = MAIN_table + html_tr;
                    // Adds the unrounded totals; only the final sum is rounded for display.
                    total_generale = total_generale + total_Operation;
                }

                Html_Invoice = Html_Invoice.replace("nabil", MAIN_table);
                Html_Invoice = Html_Invoice.replace("ALL_TOTAL", String.format(Locale.ENGLISH, "%.2f", total_generale));

                //********************************************
                final String Name_File = "Journal_Ventes_" + UUID.randomUUID().toString();
                String targetPdf = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File filePath = new File(targetPdf);
                PDFUtil.generatePDFFromHTML(getApplicationContext(), filePath, Html_Invoice, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {
                        Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                        intent.putExtra("name_pdf", Name_File);
                        intent.putExtra("type_pdf", "Journal_Ventes");
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }

                    @Override
                    public void onError(Exception exception) {
                        exception.printStackTrace();
                    }
                });
            } catch (Exception ex) {
                FancyToast.makeText(list_rapports.this, "RV : " + ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }

        } else {
                    FancyToast.makeText(this, getString(R.string.report_Vide), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

        }
    }


    /**
     * Summary purchase journal with the same layout as the sales summary, naming the supplier in
     * the fourth column. Here a PDF failure shows an error toast.
     */
    public void Journal_Achats_Global_TO_PDF()
    {
        DB DB = new DB(this);
        DB_INVOICE dBinvoice = new DB_INVOICE(this);
        String Html_Invoice = dBinvoice.GET_INVOICE(10);

        ArrayList<cls_operation> List_Operation = DB.Get_All_Operation_Achat_Interval(YD, MD, JD, YF, MF, JF);
        if (List_Operation.size() > 0) {
            try {

                if (Lang.equals("ar")) {
                    Html_Invoice = Html_Invoice.replace("XXX_DIR", "rtl");
                } else {
                    Html_Invoice = Html_Invoice.replace("XXX_DIR", "ltr");
                }

                Html_Invoice = Html_Invoice.replace("header_text1", getString(R.string.report_item1)).replace("header_text2", getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF)).replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());
                Html_Invoice = Html_Invoice.replace("tb_tit1", getString(R.string.txt_n)).replace("tb_tit2", getString(R.string.txt_nop)).replace("tb_tit3", getString(R.string.date1)).replace("tb_tit4", getString(R.string.fournisseur1)).replace("tb_tit5", getString(R.string.total2));

                String MAIN_table = "";
                double total_generale = 0.00;
                for (int s = 0; s < List_Operation.size(); s++) {
                    double total_Operation = DB.Get_Total_Operation(List_Operation.get(s).getId());

                    //******************************************
                    String html_tr = "";
                    html_tr = html_tr + "<tr>";
                    //********************* N° **********************
                    html_tr = html_tr + "<td>" + (s + 1) + "</td>";
                    //******************* Nbon 2 ************************
                    html_tr = html_tr + "<td>" + List_Operation.get(s).getNBon() + "</td>";
                    //******************* Date ************************
                    html_tr = html_tr + "<td>" + Get_Date_Text(List_Operation.get(s).getJ(), List_Operation.get(s).getM(), List_Operation.get(s).getY()) + "</td>";
                    //******************* fournisseur ************************
                    html_tr = html_tr + "<td>"  + DB.Get_Fourn(List_Operation.get(s).getId_person()).getRs() + "</td>";
                    //******************* Total ************************
                    html_tr = html_tr + "<td>" + (String.format(Locale.ENGLISH, "%.2f", total_Operation)) + "</td>";

                    //****************************************************************
                    html_tr = html_tr + "</tr>";
                    MAIN_table = MAIN_table + html_tr;
                    total_generale = total_generale + total_Operation;
                }

                Html_Invoice = Html_Invoice.replace("nabil", MAIN_table);
                Html_Invoice = Html_Invoice.replace("ALL_TOTAL", String.format(Locale.ENGLISH, "%.2f", total_generale));
                Html_Invoice = Html_Invoice.replace("TOTAL_TTC", getString(R.string.total_ttc2) + " ("+Get_Devise_Symbol()+") : ");
                //********************************************
                final String Name_File = "Journal_Achats_" + UUID.randomUUID().toString();
                String targetPdf = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File filePath = new File(targetPdf);
                PDFUtil.generatePDFFromHTML(getApplicationContext(), filePath, Html_Invoice, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {
                        Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                        intent.putExtra("name_pdf", Name_File);
                        intent.putExtra("type_pdf","Journal_Achats");
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }

                    @Override
                    public void onError(Exception exception) {
                        FancyToast.makeText(list_rapports.this, "RV : " + exception.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
                    }
                });
            } catch (Exception ex) {
                FancyToast.makeText(list_rapports.this, "RV : " + ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }

        } else {
                   FancyToast.makeText(this, getString(R.string.report_Vide), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

        }
    }



    /**
     * Profit journal from template 14. For each sale line: the unit price after the line and
     * global discounts, minus the pmp stored on the movement, times the quantity in units; TVA is
     * not applied. Example: price 10 with a 10% line discount gives 9; with pmp 6 and 2 packs plus
     * 3 pieces at colisage 12, which is 27 units, the row shows 81.
     */
    public void Journal_Benefice_Ventes_TO_PDF()
    {
        DB DB = new DB(this);
        DB_INVOICE dBinvoice = new DB_INVOICE(this);
        String Html_Invoice = dBinvoice.GET_INVOICE(14);

        ArrayList<cls_operation> List_Operation = DB.Get_All_Operation_Vente_Interval(YD, MD, JD, YF, MF, JF);
        if (List_Operation.size() > 0) {
            try {

                if (Lang.equals("ar")) {
                    Html_Invoice = Html_Invoice.replace("XXX_DIR", "rtl");
                } else {
                    Html_Invoice = Html_Invoice.replace("XXX_DIR", "ltr");
                }

                Html_Invoice = Html_Invoice.replace("header_text1", getString(R.string.report_item18)).replace("header_text2", getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF)).replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());
                // The price column shows the discounted unit price and the next column the
                // movement's pmp.
                Html_Invoice = Html_Invoice.replace("tb_tit1", getString(R.string.txt_nbl1)).replace("tb_tit2", getString(R.string.date1)).replace("tb_tit3", getString(R.string.des)).replace("tb_tit5", getString(R.string.tt_qte2)).replace("tb_tit6", getString(R.string.info_colis1)).replace("tb_tit7", getString(R.string.info_prix_vente0)).replace("tb_tit8", getString(R.string.info_prix_mp)).replace("tb_tit_10", getString(R.string.caisse00));
                Html_Invoice = Html_Invoice.replace("TOTAL_TTC", getString(R.string.caisse00) + " ("+Get_Devise_Symbol()+") : ");

                String MAIN_table = "";
                double ALL_TOTAL = 0.00;

                for (int m = 0; m < List_Operation.size(); m++) {
                    ArrayList<cls_mouvement> list_mouvement = DB.Get_All_Mouvement_By_Operation(List_Operation.get(m).getId());
                    int type_Remise =  DB.Get_Operation_Depot_Type_Remise(List_Operation.get(m).getId());
                    double total_HT =  DB.Get_Total_Operation_HT(List_Operation.get(m).getId());

                    for (int s = 0; s < list_mouvement.size(); s++) {
                        cls_obj_qte obj_qte = DB.EnCoding_Qte2(list_mouvement.get(s).getQte(), list_mouvement.get(s).getColisage());

                        // prix_vente is the unit price being discounted; the row also displays it.
                        String qte = ""; double total = 0.00 ; double prix_vente = list_mouvement.get(s).getPu();
                        if (list_mouvement.get(s).getRemise() > 0 ){
                            prix_vente =  prix_vente - (( list_mouvement.get(s).getRemise() *  prix_vente)/100);
                        }
                        if (List_Operation.get(m).getGlobal_remise() > 0){
                            if (type_Remise == 2){ // MONTANT
                                // An amount-style global discount is spread by the same ratio the
                                // journals use: global discount over the HT total.
                                prix_vente = prix_vente - (( List_Operation.get(m).getGlobal_remise() /total_HT ) *  prix_vente);
                            }else { // POURCENTAGE
                                prix_vente = prix_vente - ((  List_Operation.get(m).getGlobal_remise() *  prix_vente)/100);
                            }
                        }

                        if (list_mouvement.get(s).getColisage() == 1){
                            qte = String.format(Locale.ENGLISH,"%.3f",list_mouvement.get(s).getQte()).replace(",",".");
                            // Colisage 1 uses the raw quantity; otherwise the units are rebuilt
                            // from the pack and piece split.
                            total = list_mouvement.get(s).getQte() * (prix_vente - list_mouvement.get(s).getPmp());
                        }else {
                            if (obj_qte.getPACK() == 0 && obj_qte.getPIECE() == 0){
                                qte = "0[0]";
                            }else{
                                qte = ((int) obj_qte.getPACK()) + "[" + ((int) obj_qte.getPIECE()) + "]";
                            }
                            total = (obj_qte.getPACK() * list_mouvement.get(s).getColisage() + obj_qte.getPIECE() ) * (prix_vente - list_mouvement.get(s).getPmp());
                        }
                        //******************* Content Table [ROW] ***************************************
                        String html_tr = "";
                        html_tr = html_tr + "<tr>";
                        //******************* Nbon ************************
                        html_tr = html_tr + "<td>" + List_Operation.get(m).getNBon() + "</td>";
                        //********************** Date **********************
                        html_tr = html_tr + "<td>" + Get_Date_Text(List_Operation.get(m).getJ(),List_Operation.get(m).getM(),List_Operation.get(m).getY()) + "</td>";
                        //******************* Design ************************
                        html_tr = html_tr + "<td>" +       DB.Get_Produit(list_mouvement.get(s).getId_produit()).getDes() + "</td>";
                        //******************* qte ************************
                        html_tr = html_tr + "<td>" + Unicode_Format_Map.get("fr") + qte + "</td>";
                        //******************* colisage ************************
                        html_tr = html_tr + "<td>" + list_mouvement.get(s).getColisage() + "</td>";
                        //******************** pu ***********************
                        html_tr = html_tr + "<td>" + String.format(Locale.ENGLISH,"%.2f",prix_vente) + "</td>";
                        //******************* pmp ************************
                        html_tr = html_tr + "<td>" + String.format(Locale.ENGLISH,"%.2f",list_mouvement.get(s).getPmp()) + "</td>";

                        //******************* Total ************************
                        html_tr = html_tr + "<td>" + (String.format(Locale.ENGLISH,"%.2f",total)) + "</td>";
                        //****************************************************************
                        html_tr = html_tr + "</tr>";

                        MAIN_table = MAIN_table + html_tr;
                        // A price below pmp gives a negative row, which lowers the total.
                        ALL_TOTAL = ALL_TOTAL + total;
                    }
                }
                Html_Invoice = Html_Invoice.replace("nabil", MAIN_table);
                Html_Invoice = Html_Invoice.replace("ALL_TOTAL", String.format(Locale.ENGLISH,"%.2f",ALL_TOTAL));
                //********************************************
                final String Name_File = "Journal_Benefices_" + UUID.randomUUID().toString();
                String targetPdf = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File filePath = new File(targetPdf);
                PDFUtil.generatePDFFromHTML(getApplicationContext(), filePath, Html_Invoice, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {
                        Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                        intent.putExtra("name_pdf", Name_File);
                        intent.putExtra("type_pdf","Journal_Benefices");
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                    @Override
                    public void onError(Exception exception) {
                        exception.printStackTrace();
                    }
                });
            } catch (Exception ex) {
                FancyToast.makeText(list_rapports.this, "RV : " + ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }
        } else {
              FancyToast.makeText(this, getString(R.string.report_Vide), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }

    /**
     * Profit rows for one product, with the same computation as the full profit journal but
     * keeping only movements whose product id equals ID_PRODUCT. The empty check looks at sales in
     * the interval, not at this product, so a product without sales still gives a PDF with no rows
     * and a 0.00 total.
     */
    public void Journal_Benefice_Ventes_Produit_TO_PDF(int ID_PRODUCT)
    {
        DB DB = new DB(this);
        DB_INVOICE dBinvoice = new DB_INVOICE(this);
        String Html_Invoice = dBinvoice.GET_INVOICE(14);

        ArrayList<cls_operation> List_Operation = DB.Get_All_Operation_Vente_Interval(YD, MD, JD, YF, MF, JF);
        if (List_Operation.size() > 0) {
            try {

                if (Lang.equals("ar")) {
                    Html_Invoice = Html_Invoice.replace("XXX_DIR", "rtl");
                } else {
                    Html_Invoice = Html_Invoice.replace("XXX_DIR", "ltr");
                }

                Html_Invoice = Html_Invoice.replace("header_text1", getString(R.string.report_item19)).replace("header_text2", getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF)).replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());
                Html_Invoice = Html_Invoice.replace("tb_tit1", getString(R.string.txt_nbl1)).replace("tb_tit2", getString(R.string.date1)).replace("tb_tit3", getString(R.string.des)).replace("tb_tit5", getString(R.string.tt_qte2)).replace("tb_tit6", getString(R.string.info_colis1)).replace("tb_tit7", getString(R.string.info_prix_vente0)).replace("tb_tit8", getString(R.string.info_prix_mp)).replace("tb_tit_10", getString(R.string.caisse00));
                Html_Invoice = Html_Invoice.replace("TOTAL_TTC", getString(R.string.caisse00) + " ("+Get_Devise_Symbol()+") : ");

                String MAIN_table = "";
                double ALL_TOTAL = 0.00;

                for (int m = 0; m < List_Operation.size(); m++) {
                    ArrayList<cls_mouvement> list_mouvement = DB.Get_All_Mouvement_By_Operation(List_Operation.get(m).getId());
                    int type_Remise =  DB.Get_Operation_Depot_Type_Remise(List_Operation.get(m).getId());
                    double total_HT =  DB.Get_Total_Operation_HT(List_Operation.get(m).getId());

                    for (int s = 0; s < list_mouvement.size(); s++) {
                        // Other products' movements are passed over, but their operations still
                        // cost the two lookups above.
                        if (list_mouvement.get(s).getId_produit() == ID_PRODUCT){
                            cls_obj_qte obj_qte = DB.EnCoding_Qte2(list_mouvement.get(s).getQte(), list_mouvement.get(s).getColisage());

                            String qte = ""; double total = 0.00 ; double prix_vente = list_mouvement.get(s).getPu();
                            if (list_mouvement.get(s).getRemise() > 0 ){
                                prix_vente =  prix_vente - (( list_mouvement.get(s).getRemise() *  prix_vente)/100);
                            }
                            if (List_Operation.get(m).getGlobal_remise() > 0){
                                if (type_Remise == 2){ // MONTANT
                                    prix_vente = prix_vente - (( List_Operation.get(m).getGlobal_remise() /total_HT ) *  prix_vente);
                                }else { // POURCENTAGE
                                    prix_vente = prix_vente - ((  List_Operation.get(m).getGlobal_remise() *  prix_vente)/100);
                                }
                            }

                            if (list_mouvement.get(s).getColisage() == 1){
                                qte = String.format(Locale.ENGLISH,"%.3f",list_mouvement.get(s).getQte()).replace(",",".");
                                total = list_mouvement.get(s).getQte() * (prix_vente - list_mouvement.get(s).getPmp());
                            }else {
                                if (obj_qte.getPACK() == 0 && obj_qte.getPIECE() == 0){
                                    qte = "0[0]";
                                }else{
                                    qte = ((int) obj_qte.getPACK()) + "[" + ((int) obj_qte.getPIECE()) + "]";
                                }
                                total = (obj_qte.getPACK() * list_mouvement.get(s).getColisage() + obj_qte.getPIECE() ) * (prix_vente - list_mouvement.get(s).getPmp());
                            }
                            //******************* Content Table [ROW] ***************************************
                            String html_tr = "";
                            html_tr = html_tr + "<tr>";
                            //******************* Nbon ************************
                            html_tr = html_tr + "<td>" + List_Operation.get(m).getNBon() + "</td>";
                            //********************** Date **********************
                            html_tr = html_tr + "<td>" + Get_Date_Text(List_Operation.get(m).getJ(),List_Operation.get(m).getM(),List_Operation.get(m).getY()) + "</td>";
                            //******************* Design ************************
                            html_tr = html_tr + "<td>" +       DB.Get_Produit(list_mouvement.get(s).getId_produit()).getDes() + "</td>";
                            //******************* qte ************************
                            html_tr = html_tr + "<td>" + Unicode_Format_Map.get("fr") + qte + "</td>";
                            //******************* colisage ************************
                            html_tr = html_tr + "<td>" + list_mouvement.get(s).getColisage() + "</td>";
                            //******************** pu ***********************
                            html_tr = html_tr + "<td>" + String.format(Locale.ENGLISH,"%.2f",prix_vente) + "</td>";
                            //******************* pmp ************************
                            html_tr = html_tr + "<td>" + String.format(Locale.ENGLISH,"%.2f",list_mouvement.get(s).getPmp()) + "</td>";

                            //******************* Total ************************
                            html_tr = html_tr + "<td>" + (String.format(Locale.ENGLISH,"%.2f",total)) + "</td>";
                            //****************************************************************
                            html_tr = html_tr + "</tr>";

                            MAIN_table = MAIN_table + html_tr;
                            ALL_TOTAL = ALL_TOTAL + total;
                        }
                    }
                }
                Html_Invoice = Html_Invoice.replace("nabil", MAIN_table);
                Html_Invoice = Html_Invoice.replace("ALL_TOTAL", String.format(Locale.ENGLISH,"%.2f",ALL_TOTAL));
                //********************************************
                final String Name_File = "Journal_Benefices_" + UUID.randomUUID().toString();
                String targetPdf = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File filePath = new File(targetPdf);
                PDFUtil.generatePDFFromHTML(getApplicationContext(), filePath, Html_Invoice, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {
                        Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                        intent.putExtra("name_pdf", Name_File);
                        intent.putExtra("type_pdf","Journal_Benefices");
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                    @Override
                    public void onError(Exception exception) {
                        exception.printStackTrace();
                    }
                });
            } catch (Exception ex) {
                FancyToast.makeText(list_rapports.this, "RV : " + ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }
        } else {
              FancyToast.makeText(this, getString(R.string.report_Vide), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }


    /**
     * Purchase payments in the interval from template 2: number, date, linked bon, supplier,
     * payment mode and amount. The footer sums the amounts.
     */
    public void Journal_Paiments_Achats_TO_PDF() {
        DB db = new DB(list_rapports.this);
        DB_INVOICE db_inv = new DB_INVOICE(list_rapports.this);
        // Template 2 is shared by the payment and refund reports; only the titles and the data
        // source differ.
        String invoice = db_inv.GET_INVOICE(2);
        ArrayList<cls_paiement> all_paiements = db.Get_All_Paiement_Achat_By_Interval(YD, MD, JD, YF, MF, JF);
        if(all_paiements.size() > 0) {
            try {
                if (Lang.equals("ar")) {
                    invoice = invoice.replace("XXX_DIR", "rtl");
                } else {
                    invoice = invoice.replace("XXX_DIR", "ltr");
                }
                invoice = invoice.replace("header_text1", getString(R.string.report_item3));
                invoice = invoice.replace("header_text2", getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF));
                invoice = invoice.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());
                invoice = invoice.replace("tb_tit1", getString(R.string.caisse_info61));
                invoice = invoice.replace("tb_tit2", getString(R.string.caisse_info51));
                invoice = invoice.replace("tb_tit3", getString(R.string.NBL_achat));
                invoice = invoice.replace("tb_tit4", getString(R.string.achat_item1));
                invoice = invoice.replace("tb_tit5", getString(R.string.mode_paiement2));
                invoice = invoice.replace("tb_tit6", getString(R.string.montant));
                String all_items = "";
                double v_p = 0;
                for(int u=0;u<all_paiements.size();u++) {
                    String item = "";
                    cls_operation oprt = db.Get_Operation_Depot(all_paiements.get(u).getId_operation());
                    String nb_bon = "-";
                    // When the operation can't be loaded the bon column shows '-'.
                    if (oprt != null)
                        nb_bon = oprt.getNBon();
                    item += "<tr>";
                    item += "<td>" + all_paiements.get(u).getNPaiement() + "</td>";
                    item += "<td>" + Get_Date_Text(all_paiements.get(u).getJ(), all_paiements.get(u).getM(), all_paiements.get(u).getY()) + "</td>";
                    item += "<td>" + nb_bon + "</td>";
                    item += "<td>" + db.Get_Fourn(all_paiements.get(u).getId_pers()).getRs() + "</td>";
                    item += "<td>" + db.Get_Mode_Paiement(all_paiements.get(u).getMode_paiement()).getName() + "</td>";
                    item += "<td>" + String.format(Locale.ENGLISH, "%.2f", all_paiements.get(u).getValeur()) + "</td>";
                    item += "</tr>";
                    v_p += all_paiements.get(u).getValeur();
                    all_items += item;
                }
                // TB_ROWS is this template's row placeholder; ALL_TOTAL receives the sum of
                // payment values to two decimals.
                invoice = invoice.replace("TOTAL_TTC", getString(R.string.total_ttc2) + " (" + Get_Devise_Symbol() + ") : ").replace("TB_ROWS", all_items).replace("ALL_TOTAL", "" + String.format(Locale.ENGLISH, "%.2f", v_p));
                final String Name_File = "Journal_Paiements_Achats_" + UUID.randomUUID().toString();
                String file_path = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File my_pdf = new File(file_path);
                PDFUtil.generatePDFFromHTML(getApplicationContext(), my_pdf, invoice, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {
                        Intent myIntent = new Intent(list_rapports.this, pdf_viewer.class);
                        myIntent.putExtra("name_pdf", Name_File);
                        myIntent.putExtra("type_pdf", "Journal_Paiements_Achats");
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                    @Override
                    public void onError(Exception error) {
                        error.printStackTrace();
                    }
                });
            } catch (Exception e) {
                FancyToast.makeText(list_rapports.this, "RV : " + e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }
        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }
    /**
     * Sale payments with client names; otherwise the same as the purchase payments report.
     */
    public void Journal_Paiments_Ventes_TO_PDF() {
        DB db = new DB(list_rapports.this);
        DB_INVOICE db_inv = new DB_INVOICE(list_rapports.this);
        String invoice = db_inv.GET_INVOICE(2);
        ArrayList<cls_paiement> all_paiements = db.Get_All_Paiement_Vente_By_Interval(YD, MD, JD, YF, MF, JF);
        if(all_paiements.size() > 0) {
            try {
                if (Lang.equals("ar")) {
                    invoice = invoice.replace("XXX_DIR", "rtl");
                } else {
                    invoice = invoice.replace("XXX_DIR", "ltr");
                }
                invoice = invoice.replace("header_text1", getString(R.string.report_item4));
                invoice = invoice.replace("header_text2", getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF));
                invoice = invoice.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());
                invoice = invoice.replace("tb_tit1", getString(R.string.caisse_info61));
                invoice = invoice.replace("tb_tit2", getString(R.string.caisse_info51));
                invoice = invoice.replace("tb_tit3", getString(R.string.NBL_vente));
                invoice = invoice.replace("tb_tit4", getString(R.string.vente_item1));
                invoice = invoice.replace("tb_tit5", getString(R.string.mode_paiement2));
                invoice = invoice.replace("tb_tit6", getString(R.string.montant));
                String all_items = "";
                double v_p = 0;
                for(int u=0;u<all_paiements.size();u++) {
                    String item = "";
                    cls_operation oprt = db.Get_Operation_Depot(all_paiements.get(u).getId_operation());
                    String nb_bon = "-";
                    if (oprt != null)
                        nb_bon = oprt.getNBon();
                    item += "<tr>";
                    item += "<td>" + all_paiements.get(u).getNPaiement() + "</td>";
                    item += "<td>" + Get_Date_Text(all_paiements.get(u).getJ(), all_paiements.get(u).getM(), all_paiements.get(u).getY()) + "</td>";
                    item += "<td>" + nb_bon + "</td>";
                    item += "<td>" + db.Get_Client(all_paiements.get(u).getId_pers()).getRs() + "</td>";
                    item += "<td>" + db.Get_Mode_Paiement(all_paiements.get(u).getMode_paiement()).getName() + "</td>";
                    item += "<td>" + String.format(Locale.ENGLISH, "%.2f", all_paiements.get(u).getValeur()) + "</td>";
                    item += "</tr>";
                    v_p += all_paiements.get(u).getValeur();
                    all_items += item;
                }
                invoice = invoice.replace("TOTAL_TTC", getString(R.string.total_ttc2) + " (" + Get_Devise_Symbol() + ") : ").replace("TB_ROWS", all_items).replace("ALL_TOTAL", "" + String.format(Locale.ENGLISH, "%.2f", v_p));
                final String Name_File = "Journal_Paiements_Ventes_" + UUID.randomUUID().toString();
                String file_path = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File my_pdf = new File(file_path);
                PDFUtil.generatePDFFromHTML(getApplicationContext(), my_pdf, invoice, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {
                        Intent myIntent = new Intent(list_rapports.this, pdf_viewer.class);
                        myIntent.putExtra("name_pdf", Name_File);
                        myIntent.putExtra("type_pdf", "Journal_Paiements_Ventes");
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                    @Override
                    public void onError(Exception error) {
                        error.printStackTrace();
                    }
                });
            } catch (Exception e) {
                FancyToast.makeText(list_rapports.this, "RV : " + e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }
        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }
    /**
     * Purchase refunds in the interval, with refund titles and a return-bon column; the row layout
     * matches the payments reports.
     */
    public void Journal_Remborsment_Achats_TO_PDF() {
        DB db = new DB(list_rapports.this);
        DB_INVOICE db_inv = new DB_INVOICE(list_rapports.this);
        String invoice = db_inv.GET_INVOICE(2);
        ArrayList<cls_paiement> all_paiements = db.Get_All_Paiement_Remb_Achat_By_Interval(YD, MD, JD, YF, MF, JF);
        if(all_paiements.size() > 0) {
            try {
                if (Lang.equals("ar")) {
                    invoice = invoice.replace("XXX_DIR", "rtl");
                } else {
                    invoice = invoice.replace("XXX_DIR", "ltr");
                }
                invoice = invoice.replace("header_text1", getString(R.string.report_item5));
                invoice = invoice.replace("header_text2", getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF));
                invoice = invoice.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());
                invoice = invoice.replace("tb_tit1", getString(R.string.caisse_info611));
                invoice = invoice.replace("tb_tit2", getString(R.string.caisse_info511));
                invoice = invoice.replace("tb_tit3", getString(R.string.NBL_retour));
                invoice = invoice.replace("tb_tit4", getString(R.string.achat_item1));
                invoice = invoice.replace("tb_tit5", getString(R.string.mode_remboursement2));
                invoice = invoice.replace("tb_tit6", getString(R.string.montant));
                String all_items = "";
                double v_p = 0;
                for(int u=0;u<all_paiements.size();u++) {
                    String item = "";
                    cls_operation oprt = db.Get_Operation_Depot(all_paiements.get(u).getId_operation());
                    String nb_bon = "-";
                    if (oprt != null)
                        nb_bon = oprt.getNBon();
                    item += "<tr>";
                    item += "<td>" + all_paiements.get(u).getNPaiement() + "</td>";
                    item += "<td>" + Get_Date_Text(all_paiements.get(u).getJ(), all_paiements.get(u).getM(), all_paiements.get(u).getY()) + "</td>";
                    item += "<td>" + nb_bon + "</td>";
                    item += "<td>" + db.Get_Fourn(all_paiements.get(u).getId_pers()).getRs() + "</td>";
                    item += "<td>" + db.Get_Mode_Paiement(all_paiements.get(u).getMode_paiement()).getName() + "</td>";
                    item += "<td>" + String.format(Locale.ENGLISH, "%.2f", all_paiements.get(u).getValeur()) + "</td>";
                    item += "</tr>";
                    v_p += all_paiements.get(u).getValeur();
                    all_items += item;
                }
                invoice = invoice.replace("TOTAL_TTC", getString(R.string.total_ttc2) + " (" + Get_Devise_Symbol() + ") : ").replace("TB_ROWS", all_items).replace("ALL_TOTAL", "" + String.format(Locale.ENGLISH, "%.2f", v_p));
                final String Name_File = "Journal_Remboursements_Achats_" + UUID.randomUUID().toString();
                String file_path = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File my_pdf = new File(file_path);
                PDFUtil.generatePDFFromHTML(getApplicationContext(), my_pdf, invoice, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {
                        Intent myIntent = new Intent(list_rapports.this, pdf_viewer.class);
                        myIntent.putExtra("name_pdf", Name_File);
                        myIntent.putExtra("type_pdf", "Journal_Remboursements_Achats");
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                    @Override
                    public void onError(Exception error) {
                        error.printStackTrace();
                    }
                });
            } catch (Exception e) {
                FancyToast.makeText(list_rapports.this, "RV : " + e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }
        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }
    /**
     * Sale refunds with client names; the layout matches the purchase refunds.
     */
    public void Journal_Remborsment_Ventes_TO_PDF() {
        DB db = new DB(list_rapports.this);
        DB_INVOICE db_inv = new DB_INVOICE(list_rapports.this);
        String invoice = db_inv.GET_INVOICE(2);
        ArrayList<cls_paiement> all_paiements = db.Get_All_Paiement_Remb_Vente_By_Interval(YD, MD, JD, YF, MF, JF);
        if(all_paiements.size() > 0) {
            try {
                if (Lang.equals("ar")) {
                    invoice = invoice.replace("XXX_DIR", "rtl");
                } else {
                    invoice = invoice.replace("XXX_DIR", "ltr");
                }
                invoice = invoice.replace("header_text1", getString(R.string.report_item6));
                invoice = invoice.replace("header_text2", getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF));
                invoice = invoice.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());
                invoice = invoice.replace("tb_tit1", getString(R.string.caisse_info611));
                invoice = invoice.replace("tb_tit2", getString(R.string.caisse_info511));
                invoice = invoice.replace("tb_tit3", getString(R.string.NBL_retour));
                invoice = invoice.replace("tb_tit4", getString(R.string.vente_item1));
                invoice = invoice.replace("tb_tit5", getString(R.string.mode_remboursement2));
                invoice = invoice.replace("tb_tit6", getString(R.string.montant));
                String all_items = "";
                double v_p = 0;
                for(int u=0;u<all_paiements.size();u++) {
                    String item = "";
                    cls_operation oprt = db.Get_Operation_Depot(all_paiements.get(u).getId_operation());
                    String nb_bon = "-";
                    if (oprt != null)
                        nb_bon = oprt.getNBon();
                    item += "<tr>";
                    item += "<td>" + all_paiements.get(u).getNPaiement() + "</td>";
                    item += "<td>" + Get_Date_Text(all_paiements.get(u).getJ(), all_paiements.get(u).getM(), all_paiements.get(u).getY()) + "</td>";
                    item += "<td>" + nb_bon + "</td>";
                    item += "<td>" + db.Get_Client(all_paiements.get(u).getId_pers()).getRs() + "</td>";
                    item += "<td>" + db.Get_Mode_Paiement(all_paiements.get(u).getMode_paiement()).getName() + "</td>";
                    item += "<td>" + String.format(Locale.ENGLISH, "%.2f", all_paiements.get(u).getValeur()) + "</td>";
                    item += "</tr>";
                    v_p += all_paiements.get(u).getValeur();
                    all_items += item;
                }
                invoice = invoice.replace("TOTAL_TTC", getString(R.string.total_ttc2) + " (" + Get_Devise_Symbol() + ") : ").replace("TB_ROWS", all_items).replace("ALL_TOTAL", "" + String.format(Locale.ENGLISH, "%.2f", v_p));
                final String Name_File = "Journal_Remboursements_Ventes_" + UUID.randomUUID().toString();
                String file_path = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File my_pdf = new File(file_path);
                PDFUtil.generatePDFFromHTML(getApplicationContext(), my_pdf, invoice, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {
                        Intent myIntent = new Intent(list_rapports.this, pdf_viewer.class);
                        myIntent.putExtra("name_pdf", Name_File);
                        myIntent.putExtra("type_pdf", "Journal_Remboursements_Ventes");
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                    @Override
                    public void onError(Exception error) {
                        error.printStackTrace();
                    }
                });
            } catch (Exception e) {
                FancyToast.makeText(list_rapports.this, "RV : " + e.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }
        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }
    /**
     * Stock card for one product from template 6. The opening balance is Get_Qte_Ini, the stock
     * before the start date. Each movement from the start date on is multiplied by its operation
     * type's cof and added to a running balance, giving before, moved and after columns. Example:
     * an opening of 10 and a movement of 4 with cof -1 shows 10, 4, 6.
     */
    public void Journal_Mouvements_Produits_TO_PDF(int Id_Produit) {
        DB db = new DB(list_rapports.this);
        DB_INVOICE db_inv = new DB_INVOICE(list_rapports.this);
        String invoice = db_inv.GET_INVOICE(6);
        String produit_name = getString(R.string.Produit) + " " + db.Get_Produit(Id_Produit).getDes();
        // Balance before the start date; it seeds the running column.
        double lastQte_ui = Get_Qte_Ini(Id_Produit);
        ArrayList<cls_mouvement> all_mouvement = db.Get_All_Mouvement_By_Produit_After_Date(Id_Produit, YD, MD, JD);
        if(all_mouvement.size() > 0) {
            if(Lang.equals("ar")){
                invoice = invoice.replace("XXX_DIR", "rtl");
            } else {
                invoice = invoice.replace("XXX_DIR", "ltr");
            }
            invoice = invoice.replace("header_text1", getString(R.string.report_item7));
            invoice = invoice.replace("header_text2",  produit_name);
            invoice = invoice.replace("header_text3", getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF));
            invoice = invoice.replace("header_text4", getString(R.string.report_header2) + " " + Get_Date());
            invoice = invoice.replace("tb_tit1", getString(R.string.date1));
            invoice = invoice.replace("tb_tit2", getString(R.string.stock_av));
            invoice = invoice.replace("tb_tit3", getString(R.string.tt_qte2));
            invoice = invoice.replace("tb_tit4", getString(R.string.stock_apr));
            invoice = invoice.replace("tb_tit5", getString(R.string.txt_top));
            invoice = invoice.replace("tb_tit6", getString(R.string.txt_nop));
            String all_items = "";
            for(int u=0;u<all_mouvement.size();u++) {
                cls_operation oprt = db.Get_Operation_Depot(all_mouvement.get(u).getId_operation());
                // The operation is loaded for every movement, because its date, type and bon are
                // all needed for the row.
                int Id_Type_Oprt = oprt.getType_operation();
                // Dates are compared as year*10000 + month*100 + day. Movements after the end date
                // are skipped and leave the running balance untouched. Example: month 3, day 7 of
                // year Y is Y*10000 + 307.
                if (oprt.getY() * 10000 + oprt.getM() * 100 + oprt.getJ() > YF * 10000 + MF * 100 + JF) {
                    continue;
                }
                double cf = db.Get_Operation_Type(Id_Type_Oprt).getCof();
                // cof multiplies the stored quantity, so its sign decides whether stock rises or
                // falls; the middle column shows the quantity as stored.
                double newQte_ui =  lastQte_ui + (cf * all_mouvement.get(u).getQte());
                String item = "";
                item += "<tr>";
                item += "<td>" + Get_Date_Text(oprt.getJ(), oprt.getM(), oprt.getY()) + "</td>";
                // All three quantity cells use the movement's own colisage for the pack display.
                item += "<td>" + Unicode_Format_Map.get("fr") + EnCoding_Qte(all_mouvement.get(u).getColisage(), lastQte_ui) + "</td>";
                item += "<td>" + Unicode_Format_Map.get("fr") + EnCoding_Qte(all_mouvement.get(u).getColisage(), all_mouvement.get(u).getQte()) + "</td>";
                item += "<td>" + Unicode_Format_Map.get("fr") + EnCoding_Qte(all_mouvement.get(u).getColisage(), newQte_ui) + "</td>";
                item += "<td>" + db.Get_Operation_Type(Id_Type_Oprt).getName() + "</td>";
                item += "<td>" + oprt.getNBon() + "</td>";
                item += "</tr>";
                all_items += item;
                lastQte_ui = newQte_ui;
            }
            // The empty check covers the query result only; if every movement falls after the end
            // date, the PDF has an empty table.
            invoice = invoice.replace("TB_ROWS", all_items);
            final String Name_File = "Mouvements_Stocks_" + UUID.randomUUID().toString();
            String file_path = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
            File my_pdf = new File(file_path);
            PDFUtil.generatePDFFromHTML(getApplicationContext(), my_pdf, invoice, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    Intent myIntent = new Intent(list_rapports.this, pdf_viewer.class);
                    myIntent.putExtra("name_pdf", Name_File);
                    myIntent.putExtra("type_pdf", "Mouvements_Stocks");
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }
                @Override
                public void onError(Exception error) {
                    error.printStackTrace();
                }
            });
        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }




    /*---------------------------------Listes simples------------------------------------*/

    public void Journal_Solde_Clients_TO_PDF() {
        // Client balances as of now from template 8, with no date filter. Only non-zero balances
        // are listed, numbered from 1. The balance cell prints the raw double through Java's
        // default conversion, for example 1250.5 or 1.0E7, while the footer is formatted to two
        // decimals. There is no empty check, so with no balances a PDF with 0.00 still opens.
        DB db = new DB(list_rapports.this);
        String header = new DB_INVOICE(list_rapports.this).GET_INVOICE(8);
        ArrayList<cls_client> dl = db.Get_All_Client();

        //replacing the headers
        header = header.replace("header_text1", getString(R.string.report_item12));
        header = header.replace("header_text2", getString(R.string.report_header2) + " " + Get_Date());

        //replacing the headers text of the table
        header = header.replace("tb_tit1", getString(R.string.txt_n));
        header = header.replace("tb_tit2", getString(R.string.rs1));
        header = header.replace("tb_tit3", getString(R.string.info_contact));
        header = header.replace("tb_tit4", getString(R.string.info_solde));

        String newText = "";
        int j = 1; double sg = 0;

        // Only clients with a non-zero balance are listed
        for (int i = 0; i < dl.size(); i++) {
            // Balance from the DB for each client; the listed rows are numbered by j only.
            double solde = db.Get_Solde_Client(dl.get(i).getId());
            if (solde != 0) {
                newText += "<tr>";
                String bodycode = "<td>" + j + "</td>";
                newText+= bodycode;
                bodycode = "<td>" + dl.get(i).getRs() + "</td>";
                newText+= bodycode;
                bodycode = "<td>" + dl.get(i).getName() + "</td>";
                newText+= bodycode;
                // Printed without formatting, unlike the two-decimal total.
                bodycode = "<td>" + solde + "</td>";
                newText+= bodycode;
                newText+= "</tr>";
                j++;
                sg+=solde;
            }
        }

        //replacing the text direction, the total and the html body of the table
        if(Lang.equals("ar")){
            header = header.replace("XXX_DIR", "rtl");
        } else {
            header = header.replace("XXX_DIR", "ltr");
        }
        header = header.replace("TOTAL_TTC", getString(R.string.total2) + " (" + Get_Devise_Symbol() + ") : ");
        header = header.replace("table_rows", newText);
        header = header.replace("ALL_TOTAL", "" + String.format(Locale.ENGLISH, "%.2f", sg));

        //generating a random name file
        String Name_File = "Solde_Clients_" + UUID.randomUUID().toString();
        String ExternalStorageDirectoryPath = "/data/data/" + this.getPackageName() + "/databases/";
        String targetPdf = ExternalStorageDirectoryPath + Name_File + ".pdf";

        // targetPdf is the output target path of PDF
        File filePath = new File(targetPdf);
        PDFUtil.generatePDFFromHTML(getApplicationContext(), filePath, header, new PDFPrint.OnPDFPrintListener() {
            @Override
            public void onSuccess(File file) {
                //viewing the pdf file
                Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                intent.putExtra("name_pdf", Name_File);
                intent.putExtra("type_pdf", "Solde_Clients");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Concatenates both lists into a new list and sorts it by ascending id with a subtracting
     * comparator; the inputs are not modified. Example: ids 7 and 3 give 4, a positive result, so
     * 3 comes first.
     */
    public ArrayList<cls_order_operation> Order_ALL_ID(ArrayList<cls_order_operation> data, ArrayList<cls_order_operation> data2) {
        ArrayList<cls_order_operation> NewData = new ArrayList<cls_order_operation>();
        NewData.addAll(data);
        NewData.addAll(data2);

        Collections.sort(NewData, new Comparator<cls_order_operation>() {
            @Override
            public int compare(cls_order_operation obj1, cls_order_operation obj2) {
                return obj1.getId() - obj2.getId(); // To compare integer values
            }
        });
        return NewData;
    }

    /**
     * Attaches a date to each id: entries of data are loaded as operations and entries of data2 as
     * payments, then the merged list is sorted with byDate. Collections.sort is stable, so entries
     * on the same day keep their insertion order, with operations before payments.
     */
    public ArrayList<cls_order_operation_date> Order_ALL_ID_With_Date(ArrayList<cls_order_operation> data, ArrayList<cls_order_operation> data2) {
        DB db = new DB(list_rapports.this);
        ArrayList<cls_order_operation_date> NewData = new ArrayList<cls_order_operation_date>();
        for (int i = 0; i < data.size(); i++) {
            cls_operation newOP;
            newOP = db.Get_Operation_Depot(data.get(i).getId());
            NewData.add(new cls_order_operation_date(data.get(i).getId(),data.get(i).getType(),newOP.getY(),newOP.getM(),newOP.getJ()));
        }
        for (int i = 0; i < data2.size(); i++) {
            cls_paiement p;
            p = db.Get_Paiement(data2.get(i).getId());
            NewData.add(new cls_order_operation_date(data2.get(i).getId(),data2.get(i).getType(),p.getY(),p.getM(),p.getJ()));
        }

        Collections.sort(NewData, byDate);
        return NewData;
    }

    /**
     * Client statement from template 9 over the interval. The opening balance is
     * Get_Solde_Client_Befor for the start date. Operations and payments are merged by date, and
     * each row updates a running balance. Example: opening 100, then an operation totalling 300
     * gives -200, then a type 1 payment of 250 gives 50. The footer shows the final running
     * balance.
     */
    public void Journal_Solde_Clients_Detaille_TO_PDF(int ID_Cl) {
        DB db = new DB(list_rapports.this);
        String header = new DB_INVOICE(list_rapports.this).GET_INVOICE(9);
        // Operations requested with 2 for this client, and the client's payments, both within the
        // interval.
        ArrayList<cls_order_operation> dl = db.Get_All_ID_Operation_By_Pers(ID_Cl, 2, YD, MD, JD, YF, MF, JF);
        ArrayList<cls_order_operation> dl2 = db.Get_All_ID_Paiements_By_Pers(ID_Cl, YD, MD, JD, YF, MF, JF);
        cls_client cfu = db.Get_Client(ID_Cl);

        ArrayList<cls_order_operation_date> cfinal_date = new ArrayList<cls_order_operation_date>();
        cfinal_date = Order_ALL_ID_With_Date(dl, dl2);
        try {

            //Make Operation Details And Payment//
            String tmpPersInfoTxt = getString(R.string.client) + " " + cfu.getRs();
            String firsttxt = getString(R.string.report_item14);
            String resttxt = getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF);
            String resttxt2 = getString(R.string.report_header2) + " " + Get_Date();

            // Balance before the start date, read from the DB.
            double BeforTotal = db.Get_Solde_Client_Befor(ID_Cl, YD, MD, JD);
            double newGG = BeforTotal;
            // The opening balance appears in the fourth header line and also seeds the running
            // column.
            String resttxt3 = getString(R.string.report_header3) + " " + String.format(Locale.ENGLISH, "%.2f", newGG);


            //replacing the headers
            if(Lang.equals("ar")){
                header = header.replace("XXX_DIR", "rtl");
            } else {
                header = header.replace("XXX_DIR", "ltr");
            }
            header = header.replace("header_text0", tmpPersInfoTxt);
            header = header.replace("header_text1", firsttxt);
            header = header.replace("header_text2", resttxt);
            header = header.replace("header_text3", resttxt2);
            header = header.replace("header_text4", resttxt3);

            //replacing the headers text of the table
            header = header.replace("tb_tit1", getString(R.string.txt_nop));
            header = header.replace("tb_tit2", getString(R.string.txt_top));
            header = header.replace("tb_tit3", getString(R.string.date1));
            header = header.replace("tb_tit4", getString(R.string.total2));
            header = header.replace("tb_tit5", getString(R.string.info_solde44));

            String newText = "";
            // Header Bon (Operation) //
            for (int i = 0; i < cfinal_date.size(); i++) {
                cls_order_operation cADD_tmp = db.Get_Operation_Order_by_id(cfinal_date.get(i).getId());
                // The entry kind is re-read by id: 1 renders an operation row, 2 a payment row,
                // and any other value renders nothing.
                if (cADD_tmp.getType() == 1) {
                    cls_operation co = db.Get_Operation_Depot(cfinal_date.get(i).getId());
                    if (co != null) {
                        cls_type_operation co2 = db.Get_Operation_Type(co.getType_operation());
                        double newMontant = db.Get_Total_Operation(co.getId());

                        // Details Body //
                        newText += "<tr>";
                        String bodycode = "<td>" + co.getNBon() + "</td>";
                        newText += bodycode;

                        bodycode = "<td>" + co2.getName() + "</td>";
                        newText += bodycode;

                        bodycode = "<td>" + Get_Date_Text(co.getJ(), co.getM(), co.getY()) + "</td>";
                        newText += bodycode;

                        // Each operation lowers the running balance by its total.
                        newGG = newGG + (-1 * newMontant);


                        bodycode = "<td>" + String.format(Locale.ENGLISH, "%.2f", newMontant) + "</td>";
                        newText += bodycode;

                        bodycode = "<td>" + String.format(Locale.ENGLISH, "%.2f", newGG) + "</td>";
                        newText += bodycode;

                        newText += "</tr>";
                    }
                } else if (cADD_tmp.getType() == 2) {
                    // Header Reglement (Paiement) //
                    cls_paiement p = db.Get_Paiement(cfinal_date.get(i).getId());
                    if (p != null) {
                        cls_type_paiement p_type = db.Get_Paiement_Type(p.getType_paiement());
                        // Payment types not handled by the two conditions below still get a row
                        // but leave the balance unchanged.
                        String OP_txt = "";
                        // Payment types that raise the balance
                        if (p.getType_paiement()==1 || p.getType_paiement()==2 || p.getType_paiement()==5 || p.getType_paiement()==6) {
                            newGG = newGG + (1 * p.getValeur());
                        }
                        // Payment types 3 and 4 not linked to an operation lower the balance
                        if ((p.getType_paiement()==3 && p.getId_operation()==0) || (p.getType_paiement()==4 && p.getId_operation()==0)) {
                            newGG = newGG + (-1 * p.getValeur());
                        }
                        cls_operation co = db.Get_Operation_Depot(p.getId_operation());
                        // Label suffix only: type 1 names the sale bon and types 3 and 5 the
                        // return bon. Unlinked payments and other types keep the bare type name.
                        if(co!=null){
                            // Vente
                            if(p.getType_paiement()==1){
                                OP_txt = " (BL Vente "+co.getNBon()+")";
                            } else if((p.getType_paiement()==3) || (p.getType_paiement()==5) ){
                                // Retour
                                OP_txt = " (Retour Vente "+co.getNBon()+")";
                            }
                        }

                        // Details Body Paying //
                        newText += "<tr>";
                        String bodycode = "<td>" + p.getNPaiement() + "</td>";
                        newText += bodycode;

                        bodycode = "<td>" + p_type.getName()+OP_txt + "</td>";
                        newText += bodycode;

                        bodycode = "<td>" + Get_Date_Text(p.getJ(), p.getM(), p.getY()) + "</td>";
                        newText += bodycode;

                        bodycode = "<td>" + String.format(Locale.ENGLISH, "%.2f", p.getValeur()) + "</td>";
                        newText += bodycode;

                        bodycode = "<td>" + String.format(Locale.ENGLISH, "%.2f", newGG) + "</td>";
                        newText += bodycode;

                        newText += "</tr>";
                    }
                }
            }

            //replacing the html for the total
            header = header.replace("TOTAL_TTC", getString(R.string.info_solde)+" (" + Get_Devise_Symbol() + ") : ");
            header = header.replace("table_rows", newText);
            header = header.replace("ALL_TOTAL", "" + String.format(Locale.ENGLISH, "%.2f", newGG));

            //generating a random name file
            String Name_File = "Situation_Client_" + UUID.randomUUID().toString();
            String ExternalStorageDirectoryPath = "/data/data/" + this.getPackageName() + "/databases/";
            String targetPdf = ExternalStorageDirectoryPath + Name_File + ".pdf";

            // targetPdf is the output target path of PDF
            File filePath = new File(targetPdf);
            PDFUtil.generatePDFFromHTML(getApplicationContext(), filePath, header, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    //viewing the pdf file
                    Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                    intent.putExtra("name_pdf", Name_File);
                    intent.putExtra("type_pdf", "Situation_Client");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception ex) {
            FancyToast.makeText(list_rapports.this, "SC : " + ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }

    /**
     * Supplier statement with the same merge and running balance as the client statement,
     * requesting operations with 1 and opening on Get_Solde_Fourn_Befor. Here only payment types 1
     * and 5 raise the balance; types 2 and 6 are listed without changing it.
     */
    public void Journal_Solde_Fournisseurs_Detaille_TO_PDF(int ID_Cl) {
        DB db = new DB(list_rapports.this);
        String header = new DB_INVOICE(list_rapports.this).GET_INVOICE(9);
        ArrayList<cls_order_operation> dl = db.Get_All_ID_Operation_By_Pers(ID_Cl, 1, YD, MD, JD, YF, MF, JF);
        ArrayList<cls_order_operation> dl2 = db.Get_All_ID_Paiements_By_Pers(ID_Cl, YD, MD, JD, YF, MF, JF);
        cls_fourn cfu = db.Get_Fourn(ID_Cl);

        ArrayList<cls_order_operation_date> cfinal_date = new ArrayList<cls_order_operation_date>();
        cfinal_date = Order_ALL_ID_With_Date(dl, dl2);
        try {

            //Make Operation Details And Payment//
            String tmpPersInfoTxt = getString(R.string.fournisseur2) + " " + cfu.getRs();
            String firsttxt = getString(R.string.report_item15);
            String resttxt = getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF);
            String resttxt2 = getString(R.string.report_header2) + " " + Get_Date();

            double BeforTotal = db.Get_Solde_Fourn_Befor(ID_Cl, YD, MD, JD);
            double newGG = BeforTotal;
            String resttxt3 = getString(R.string.report_header3) + " " + String.format(Locale.ENGLISH, "%.2f", newGG);


            //replacing the headers
            if(Lang.equals("ar")){
                header = header.replace("XXX_DIR", "rtl");
            } else {
                header = header.replace("XXX_DIR", "ltr");
            }
            header = header.replace("header_text0", tmpPersInfoTxt);
            header = header.replace("header_text1", firsttxt);
            header = header.replace("header_text2", resttxt);
            header = header.replace("header_text3", resttxt2);
            header = header.replace("header_text4", resttxt3);

            //replacing the headers text of the table
            header = header.replace("tb_tit1", getString(R.string.txt_nop));
            header = header.replace("tb_tit2", getString(R.string.txt_top));
            header = header.replace("tb_tit3", getString(R.string.date1));
            header = header.replace("tb_tit4", getString(R.string.total2));
            header = header.replace("tb_tit5", getString(R.string.info_solde44));

            String newText = "";
            // Header Bon (Operation) //
            for (int i = 0; i < cfinal_date.size(); i++) {
                cls_order_operation cADD_tmp = db.Get_Operation_Order_by_id(cfinal_date.get(i).getId());
                if (cADD_tmp.getType() == 1) {
                    cls_operation co = db.Get_Operation_Depot(cfinal_date.get(i).getId());
                    if (co != null) {
                        cls_type_operation co2 = db.Get_Operation_Type(co.getType_operation());
                        double newMontant = db.Get_Total_Operation(co.getId());

                        // Details Body //
                        newText += "<tr>";
                        String bodycode = "<td>" + co.getNBon() + "</td>";
                        newText += bodycode;

                        bodycode = "<td>" + co2.getName() + "</td>";
                        newText += bodycode;

                        bodycode = "<td>" + Get_Date_Text(co.getJ(), co.getM(), co.getY()) + "</td>";
                        newText += bodycode;

                        newGG = newGG + (-1 * newMontant);


                        bodycode = "<td>" + String.format(Locale.ENGLISH, "%.2f", newMontant) + "</td>";
                        newText += bodycode;

                        bodycode = "<td>" + String.format(Locale.ENGLISH, "%.2f", newGG) + "</td>";
                        newText += bodycode;

                        newText += "</tr>";
                    }
                } else if (cADD_tmp.getType() == 2) {
                    // Header Reglement (Paiement) //
                    cls_paiement p = db.Get_Paiement(cfinal_date.get(i).getId());
                    if (p != null) {
                        cls_type_paiement p_type = db.Get_Paiement_Type(p.getType_paiement());
                        String OP_txt = "";
                        // Payment types that raise the balance
                        if (p.getType_paiement()==1 || p.getType_paiement()==5) {
                            newGG = newGG + (1 * p.getValeur());
                        }
                        // Payment types 3 and 4 not linked to an operation lower the balance
                        if ((p.getType_paiement()==3 && p.getId_operation()==0) || (p.getType_paiement()==4 && p.getId_operation()==0)) {
                            newGG = newGG + (-1 * p.getValeur());
                        }
                        cls_operation co = db.Get_Operation_Depot(p.getId_operation());
                        if(co!=null){
                            // Achat
                            if(p.getType_paiement()==1){
                                OP_txt = " (BL Achat "+co.getNBon()+")";
                            } else if((p.getType_paiement()==3) || (p.getType_paiement()==5) ){
                                // Retour
                                OP_txt = " (Retour Achat "+co.getNBon()+")";
                            }
                        }
                        // Details Body Paying //
                        newText += "<tr>";
                        String bodycode = "<td>" + p.getNPaiement() + "</td>";
                        newText += bodycode;

                        bodycode = "<td>" + p_type.getName()+OP_txt + "</td>";
                        newText += bodycode;

                        bodycode = "<td>" + Get_Date_Text(p.getJ(), p.getM(), p.getY()) + "</td>";
                        newText += bodycode;

                        bodycode = "<td>" + String.format(Locale.ENGLISH, "%.2f", p.getValeur()) + "</td>";
                        newText += bodycode;

                        bodycode = "<td>" + String.format(Locale.ENGLISH, "%.2f", newGG) + "</td>";
                        newText += bodycode;

                        newText += "</tr>";
                    }
                }
            }

            //replacing the html for the total
            header = header.replace("TOTAL_TTC", getString(R.string.info_solde)+" (" + Get_Devise_Symbol() + ") : ");
            header = header.replace("table_rows", newText);
            header = header.replace("ALL_TOTAL", "" + String.format(Locale.ENGLISH, "%.2f", newGG));

            //generating a random name file
            String Name_File = "Situation_Fournisseur_" + UUID.randomUUID().toString();
            String ExternalStorageDirectoryPath = "/data/data/" + this.getPackageName() + "/databases/";
            String targetPdf = ExternalStorageDirectoryPath + Name_File + ".pdf";

            // targetPdf is the output target path of PDF
            File filePath = new File(targetPdf);
            PDFUtil.generatePDFFromHTML(getApplicationContext(), filePath, header, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    //viewing the pdf file
                    Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                    intent.putExtra("name_pdf", Name_File);
                    intent.putExtra("type_pdf", "Situation_Fournisseur");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception ex) {
            FancyToast.makeText(list_rapports.this, "SF : " + ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }

    /**
     * Expense list from template 9. Each expense payment in the interval gives one row: number,
     * date, category name ('/' when the motif id is 0), amount and remark. The footer sums the
     * amounts. There is no empty check, so an empty interval still opens a PDF showing 0.00.
     */
    public void Journal_Depense_Detaille_TO_PDF() {
        DB db = new DB(list_rapports.this);
        String header = new DB_INVOICE(list_rapports.this).GET_INVOICE(9);
        // All expense payments in the interval, in the order the query returns them.
        ArrayList<cls_paiement> dl = db.Get_All_Paiement_Depense_By_Interval(YD, MD, JD, YF, MF, JF);
        try {

            String tmpPersInfoTxt = getString(R.string.caisse_info20) + " / ";
            String firsttxt = getString(R.string.report_item24);
            String resttxt = getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF);
            String resttxt2 = getString(R.string.report_header2) + " " + Get_Date();

            // The fourth header line is filled with a single space.
            String resttxt3 = "" + " ";


            //replacing the headers
            if(Lang.equals("ar")){
                header = header.replace("XXX_DIR", "rtl");
            } else {
                header = header.replace("XXX_DIR", "ltr");
            }
            header = header.replace("header_text0", tmpPersInfoTxt);
            header = header.replace("header_text1", firsttxt);
            header = header.replace("header_text2", resttxt);
            header = header.replace("header_text3", resttxt2);
            header = header.replace("header_text4", resttxt3);

            //replacing the headers text of the table
            header = header.replace("tb_tit1", getString(R.string.caisse_info182));
            header = header.replace("tb_tit2", getString(R.string.date1));
            header = header.replace("tb_tit3", getString(R.string.tbl_item14));
            header = header.replace("tb_tit4", getString(R.string.montant));
            header = header.replace("tb_tit5", getString(R.string.info_remarque));

            String newText = "";
            double newGG = 0;
            // One row per expense payment //
            for (int i = 0; i < dl.size(); i++) {
                String cat_txt = "/";
                // Get Category Data //
                if(dl.get(i).getId_motif()!=0) {
                    cat_txt = db.Get_Cat_Depense(dl.get(i).getId_motif()).getName();
                }
                // Details Body //
                newText += "<tr>";
                String bodycode = "<td>" + dl.get(i).getNPaiement() + "</td>";
                newText += bodycode;

                bodycode = "<td>" + Get_Date_Text(dl.get(i).getJ(), dl.get(i).getM(), dl.get(i).getY()) + "</td>";
                newText += bodycode;

                bodycode = "<td>" + cat_txt + "</td>";
                newText += bodycode;

                bodycode = "<td>" + String.format(Locale.ENGLISH, "%.2f", dl.get(i).getValeur()) + "</td>";
                newText += bodycode;

                bodycode = "<td>" + dl.get(i).getRemarque() + "</td>";
                newText += bodycode;

                newText += "</tr>";
                newGG = newGG + dl.get(i).getValeur();
            }

            //replacing the html for the total
            header = header.replace("TOTAL_TTC", getString(R.string.globale_item8)+" (" + Get_Devise_Symbol() + ") : ");
            header = header.replace("table_rows", newText);
            header = header.replace("ALL_TOTAL", "" + String.format(Locale.ENGLISH, "%.2f", newGG));

            //generating a random name file
            String Name_File = "ALL_Depenses_" + UUID.randomUUID().toString();
            String ExternalStorageDirectoryPath = "/data/data/" + this.getPackageName() + "/databases/";
            String targetPdf = ExternalStorageDirectoryPath + Name_File + ".pdf";

            // targetPdf is the output target path of PDF
            File filePath = new File(targetPdf);
            PDFUtil.generatePDFFromHTML(getApplicationContext(), filePath, header, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    //viewing the pdf file
                    Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                    intent.putExtra("name_pdf", Name_File);
                    intent.putExtra("type_pdf", "ALL_Depenses");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception ex) {
            FancyToast.makeText(list_rapports.this, "SF : " + ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }



    /**
     * Expense totals per category from template 15. Motif id 0 comes first under '/' when its
     * total is positive, then each category with a positive total, numbered consecutively by i.
     * The PDF is built only when at least one category exists; with none only the report_Vide2
     * warning appears.
     */
    public void Journal_Depense_Motif_Detaille_TO_PDF() {
        DB mydb = new DB(list_rapports.this);
        ArrayList<cls_cat_item2> LST = mydb.Get_All_Cat_Depense();

        String TMP = new DB_INVOICE(list_rapports.this).GET_INVOICE(15);

        if (Lang.equals("ar")) {
            TMP = TMP.replace("XXX_DIR", "rtl");
        } else {
            TMP = TMP.replace("XXX_DIR", "ltr");
        }

        TMP = TMP.replace("header_text1", getString(R.string.report_item25));
        TMP = TMP.replace("header_text2", getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF));
        TMP = TMP.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

        TMP = TMP.replace("tb_tit1", getString(R.string.txt_n));
        TMP = TMP.replace("tb_tit2", getString(R.string.tbl_item14));
        TMP = TMP.replace("tb_tit3", getString(R.string.globale_item8));

        // Id 0 collects the expenses with no category.
        double d = mydb.Get_Total_Depense_Interval_Motif(YD, MD, JD, YF, MF, JF, 0);
        int i = 0;
        String row = "";
        // Totals of 0 or less get no row, so the numbering counts only listed categories.
        if (d > 0) {
            i++;
            String row_data = "<tr><td>" + String.valueOf(i) + "</td>";
            row_data += "<td>" + "/" + "</td>";
            row_data += "<td>" + String.format(Locale.ENGLISH, "%.2f", d) + "</td>";
            row_data += "</tr>";
            row += row_data;
        }

        if (LST.size() > 0) {
            for (int k = 0; k < LST.size(); k++) {
                d = mydb.Get_Total_Depense_Interval_Motif(YD, MD, JD, YF, MF, JF, LST.get(k).getId());
                if (d > 0) {
                    i++;
                    String row_data = "<tr><td>" + String.valueOf(i) + "</td>";
                    row_data += "<td>" + LST.get(k).getName() + "</td>";
                    row_data += "<td>" + String.format(Locale.ENGLISH, "%.2f", d) + "</td>";
                    row_data += "</tr>";
                    row += row_data;
                }
            }
            TMP = TMP.replace("jamal", row);

            String FileNAME = "Total_Depense_Cat_" + java.util.UUID.randomUUID().toString();
            final String finalFileNAME = FileNAME;
            String outPath = "/data/data/" + getPackageName() + "/databases/" + FileNAME + ".pdf";
            File outFile = new File(outPath);

            PDFUtil.generatePDFFromHTML(getApplicationContext(), outFile, TMP, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                    intent.putExtra("name_pdf", finalFileNAME);
                    intent.putExtra("type_pdf", "Total_Depense_Cat");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception exception) {
                    exception.printStackTrace();
                }
            });
        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide2), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }

    /**
     * Supplier balances as of now, with the same layout as the client balance list: non-zero
     * balances numbered from 1, raw double cells, a two-decimal footer and no empty check.
     */
    public void Journal_Solde_Fournisseurs_TO_PDF() {
        DB mydb = new DB(list_rapports.this);
        String tmp = new DB_INVOICE(list_rapports.this).GET_INVOICE(8);
        double TOTAL = 0.0;
        int i = 0;

        if (Lang.equals("ar")) {
            tmp = tmp.replace("XXX_DIR", "rtl");
        } else {
            tmp = tmp.replace("XXX_DIR", "ltr");
        }

        tmp = tmp.replace("header_text1", getString(R.string.report_item13));
        tmp = tmp.replace("header_text2", getString(R.string.report_header2) + " " + Get_Date());

        tmp = tmp.replace("tb_tit1", getString(R.string.txt_n));
        tmp = tmp.replace("tb_tit2", getString(R.string.rs1));
        tmp = tmp.replace("tb_tit3", getString(R.string.info_contact));
        tmp = tmp.replace("tb_tit4", getString(R.string.info_solde));

        String TOTAL_TXT = getString(R.string.total2) + " (" + Get_Devise_Symbol() + ") : ";
        tmp = tmp.replace("TOTAL_TTC", TOTAL_TXT);

        String row = "";
        ArrayList<cls_fourn> LST = mydb.Get_All_Fourn();
        for (int k = 0; k < LST.size(); k++) {
            // Balance from the DB for each supplier; zero balances are skipped.
            double S_f = mydb.Get_Solde_Fourn(LST.get(k).getId());
            if (S_f != 0) {
                i++;
                String row_data = "<tr><td>" + String.valueOf(i) + "</td>";
                row_data += "<td>" + LST.get(k).getRs() + "</td>";
                row_data += "<td>" + LST.get(k).getName() + "</td>";
                row_data += "<td>" + S_f + "</td>";
                row_data += "</tr>";

                row += row_data;

                TOTAL += S_f;
            }
        }

        tmp = tmp.replace("table_rows", row);
        tmp = tmp.replace("ALL_TOTAL", "" + String.format(Locale.ENGLISH, "%.2f", TOTAL));

        String FileNAME = "Solde_Fournisseurs_" + java.util.UUID.randomUUID().toString();
        final String finalFileNAME = FileNAME;
        String outPath = "/data/data/" + getPackageName() + "/databases/" + FileNAME + ".pdf";
        File outFile = new File(outPath);

        PDFUtil.generatePDFFromHTML(getApplicationContext(), outFile, tmp, new PDFPrint.OnPDFPrintListener() {
            @Override
            public void onSuccess(File file) {
                Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                intent.putExtra("name_pdf", finalFileNAME);
                intent.putExtra("type_pdf", "Solde_Fournisseurs");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * Alert list from template 3. A product from the alert query is listed when its minimum is at
     * least its current stock (entries minus exits); both are shown as packs[pieces]. Example:
     * minimum 5 with stock 5 is listed, with stock 5.5 it is not. When no product qualifies, the
     * PDF has an empty table.
     */
    public void Journal_Stock_Alerte_TO_PDF() {
        DB mydb = new DB(list_rapports.this);
        ArrayList<cls_produit> LST_PROD = new ArrayList<cls_produit>();

        if (Order_By.equals("a")) {
            LST_PROD = mydb.Get_All_Produit_With_Alert();
        } else {
            LST_PROD = mydb.Get_All_Produit_With_Alert_Order_By_Name();
        }

        String tmp = new DB_INVOICE(list_rapports.this).GET_INVOICE(3);

        if (LST_PROD.size() > 0) {

            if (Lang.equals("ar")) {
                tmp = tmp.replace("XXX_DIR", "rtl");
            } else {
                tmp = tmp.replace("XXX_DIR", "ltr");
            }

            tmp = tmp.replace("header_text1", getString(R.string.report_item9));
            tmp = tmp.replace("header_text2", getString(R.string.report_header2) + " " + Get_Date());

            tmp = tmp.replace("tb_tit1", getString(R.string.info_code));
            tmp = tmp.replace("tb_tit2", getString(R.string.des));
            tmp = tmp.replace("tb_tit3", getString(R.string.info_colis));
            tmp = tmp.replace("tb_tit4", getString(R.string.alert_qte));
            tmp = tmp.replace("tb_tit5", getString(R.string.qte_now));

            String row = "";
            for (int i = 0; i < LST_PROD.size(); i++) {
                // Current stock comes from the same entry and exit sums used by the other stock
                // reports.
                double qte_stokc_now = Get_Qte_Now(LST_PROD.get(i).getId(), LST_PROD.get(i).getColisage());
                if (LST_PROD.get(i).getMin() >= qte_stokc_now) {
                    String row_data = "<tr><td>" + LST_PROD.get(i).getCode() + "</td>";
                    row_data += "<td>" + LST_PROD.get(i).getDes() + "</td>";
                    row_data += "<td>" + LST_PROD.get(i).getColisage() + "</td>";
                    row_data += "<td>" + Unicode_Format_Map.get("fr") + EnCoding_Qte(LST_PROD.get(i).getColisage(), LST_PROD.get(i).getMin()) + "</td>";
                    row_data += "<td>" + Unicode_Format_Map.get("fr") + EnCoding_Qte(LST_PROD.get(i).getColisage(), qte_stokc_now) + "</td>";
                    row_data += "</tr>";

                    row += row_data;
                }
            }

            tmp = tmp.replace("adrien", row);

            String FileNAME = "Stock_Alerte_" + java.util.UUID.randomUUID().toString();
            final String finalFileNAME = FileNAME;
            String outPath = "/data/data/" + getPackageName() + "/databases/" + FileNAME + ".pdf";
            File outFile = new File(outPath);

            PDFUtil.generatePDFFromHTML(getApplicationContext(), outFile, tmp, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                    intent.putExtra("name_pdf", finalFileNAME);
                    intent.putExtra("type_pdf", "Stock_Alerte");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception exception) {
                    exception.printStackTrace();
                }
            });
        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }

    /**
     * Stock valuation over all products for one tarification from template 4. Each row values the
     * current stock with Get_This_Valorisation at the price from Get_item_tarification, and the
     * footer sums the values. A non-zero id puts that tarification's name in the header and the
     * price column; 0 keeps the average-price label.
     */
    public void Journal_Valorisation_Stock_TO_PDF(int id_trf) {
        DB mydb = new DB(list_rapports.this);
        ArrayList<cls_produit> LST_PROD = new ArrayList<cls_produit>();

        if (Order_By.equals("a")) {
            LST_PROD = mydb.Get_All_Produit();
        } else {
            LST_PROD = mydb.Get_All_Produit_By_Name();
        }

        String tmp = new DB_INVOICE(list_rapports.this).GET_INVOICE(4);
        double TOTAL = 0.0;

        if (LST_PROD.size() > 0) {
            // Default label, replaced by the tarification name when id_trf is not 0.
            String Trf_Name = "Prix d'achat Moyenne";
            if (id_trf != 0) {
                Trf_Name = mydb.Get_Cat_Tarification(id_trf).getName();
            }

            if (Lang.equals("ar")) {
                tmp = tmp.replace("XXX_DIR", "rtl");
            } else {
                tmp = tmp.replace("XXX_DIR", "ltr");
            }

            tmp = tmp.replace("header_text1", getString(R.string.report_item10));
            String Trf_Info = getString(R.string.trf_item) + " " + Trf_Name;
            tmp = tmp.replace("header_text2", Trf_Info);
            tmp = tmp.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

            tmp = tmp.replace("tb_tit1", getString(R.string.info_code));
            tmp = tmp.replace("tb_tit2", getString(R.string.des));
            tmp = tmp.replace("tb_tit3", getString(R.string.tt_qte2));
            tmp = tmp.replace("tb_tit4", Trf_Name);
            tmp = tmp.replace("tb_tit5", getString(R.string.tt_total));

            String row = "";
            for (int i = 0; i < LST_PROD.size(); i++) {
                double qte_stok_now = Get_Qte_Now(LST_PROD.get(i).getId(), LST_PROD.get(i).getColisage());
                // Price for this product in the chosen tarification.
                double trf_this = mydb.Get_item_tarification(LST_PROD.get(i).getId(), id_trf);
                // Example: stock 2.5 at colisage 12 and price 4 values 30 units at 120.
                double total_this = Get_This_Valorisation(qte_stok_now, LST_PROD.get(i).getColisage(), trf_this);

                String row_data = "<tr><td>" + LST_PROD.get(i).getCode() + "</td>";
                row_data += "<td>" + LST_PROD.get(i).getDes() + "</td>";
                row_data += "<td>" + Unicode_Format_Map.get("fr") + EnCoding_Qte(LST_PROD.get(i).getColisage(), qte_stok_now) + "</td>";
                row_data += "<td>" + String.format(Locale.ENGLISH, "%.2f", trf_this) + "</td>";
                row_data += "<td>" + String.format(Locale.ENGLISH, "%.2f", total_this) + "</td>";
                row_data += "</tr>";

                row += row_data;

                TOTAL += total_this;
            }

            tmp = tmp.replace("adrien", row);
            tmp = tmp.replace("ALL_TOTAL", "" + String.format(Locale.ENGLISH, "%.2f", TOTAL));

            String FileNAME = "Valorisation_Stock_" + java.util.UUID.randomUUID().toString();
            final String finalFileNAME = FileNAME;
            String outPath = "/data/data/" + getPackageName() + "/databases/" + FileNAME + ".pdf";
            File outFile = new File(outPath);

            PDFUtil.generatePDFFromHTML(getApplicationContext(), outFile, tmp, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                    intent.putExtra("name_pdf", finalFileNAME);
                    intent.putExtra("type_pdf", "Valorisation_Stock");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception exception) {
                    exception.printStackTrace();
                }
            });
        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide2), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }

    /**
     * Filtered stock valuation. With id_trf 0 each product is priced at its pmp, or at its
     * purchase price when pmp is 0; otherwise at Get_item_tarification. Products come from the
     * multi-filter queries, with the second and third ids passed through unchanged.
     */
    public void Journal_Valorisation_Stock_TO_PDF(int id_trf, int id_marque, int id_categorie) {
        DB mydb = new DB(list_rapports.this);
        ArrayList<cls_produit> LST_PROD = new ArrayList<cls_produit>();

        if (Order_By.equals("a")) {
            LST_PROD = mydb.Get_All_Produit_multi_filter(id_marque, id_categorie);
        } else {
            LST_PROD = mydb.Get_All_Produit_multi_filter_Order_By_Name(id_marque, id_categorie);
        }

        String tmp = new DB_INVOICE(list_rapports.this).GET_INVOICE(4);
        double TOTAL = 0.0;

        if (LST_PROD.size() > 0) {
            String Trf_Name = "Prix d'achat Moyenne";
            if (id_trf != 0) {
                Trf_Name = mydb.Get_Cat_Tarification(id_trf).getName();
            }

            if (Lang.equals("ar")) {
                tmp = tmp.replace("XXX_DIR", "rtl");
            } else {
                tmp = tmp.replace("XXX_DIR", "ltr");
            }

            tmp = tmp.replace("header_text1", getString(R.string.report_item10));
            String Trf_Info = getString(R.string.trf_item) + " " + Trf_Name;
            tmp = tmp.replace("header_text2", Trf_Info);
            tmp = tmp.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

            tmp = tmp.replace("tb_tit1", getString(R.string.info_code));
            tmp = tmp.replace("tb_tit2", getString(R.string.des));
            tmp = tmp.replace("tb_tit3", getString(R.string.tt_qte2));
            tmp = tmp.replace("tb_tit4", Trf_Name);
            tmp = tmp.replace("tb_tit5", getString(R.string.tt_total));

            String row = "";
            for (int i = 0; i < LST_PROD.size(); i++) {
                double qte_stok_now = Get_Qte_Now(LST_PROD.get(i).getId(), LST_PROD.get(i).getColisage());
                double trf_this;
                if (id_trf == 0) {
                    // A pmp of exactly 0 falls back to the purchase price.
                    if (LST_PROD.get(i).getPrix_mp() != 0) {
                        trf_this = LST_PROD.get(i).getPrix_mp();
                    } else {
                        trf_this = LST_PROD.get(i).getPrix_achat();
                    }
                } else {
                    trf_this = mydb.Get_item_tarification(LST_PROD.get(i).getId(), id_trf);
                }
                double total_this = Get_This_Valorisation(qte_stok_now, LST_PROD.get(i).getColisage(), trf_this);

                String row_data = "<tr><td>" + LST_PROD.get(i).getCode() + "</td>";
                row_data += "<td>" + LST_PROD.get(i).getDes() + "</td>";
                row_data += "<td>" + Unicode_Format_Map.get("fr") + EnCoding_Qte(LST_PROD.get(i).getColisage(), qte_stok_now) + "</td>";
                row_data += "<td>" + String.format(Locale.ENGLISH, "%.2f", trf_this) + "</td>";
                row_data += "<td>" + String.format(Locale.ENGLISH, "%.2f", total_this) + "</td>";
                row_data += "</tr>";

                row += row_data;

                TOTAL += total_this;
            }

            tmp = tmp.replace("adrien", row);
            tmp = tmp.replace("ALL_TOTAL", "" + String.format(Locale.ENGLISH, "%.2f", TOTAL));

            String FileNAME = "Valorisation_Stock_" + java.util.UUID.randomUUID().toString();
            final String finalFileNAME = FileNAME;
            String outPath = "/data/data/" + getPackageName() + "/databases/" + FileNAME + ".pdf";
            File outFile = new File(outPath);

            PDFUtil.generatePDFFromHTML(getApplicationContext(), outFile, tmp, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                    intent.putExtra("name_pdf", finalFileNAME);
                    intent.putExtra("type_pdf", "Valorisation_Stock");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception exception) {
                    exception.printStackTrace();
                }
            });
        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide2), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }

    /**
     * Reads the product ordering from DB_META into Order_By.
     */
    public void Ini_Order_By() {
        Order_By = new DB_META(getApplicationContext()).Get_Order_By();
    }

    /**
     * Price list over all products for one tarification from template 5: code, designation, brand
     * ('-' when the brand lookup returns null) and the tarification price to two decimals.
     */
    public void Journal_Listing_Prix_TO_PDF(int id_dest) {
        DB mydb = new DB(list_rapports.this);
        ArrayList<cls_produit> LST_PROD = new ArrayList<cls_produit>();

        if (Order_By.equals("a")) {
            LST_PROD = mydb.Get_All_Produit();
        } else {
            // For the non-'a' ordering the LIKE query is used with an empty pattern, not
            // Get_All_Produit_By_Name.
            LST_PROD = mydb.Get_All_Produit_By_Like_Order_By_Name("");
        }

        String tmp = new DB_INVOICE(list_rapports.this).GET_INVOICE(5);

        if (LST_PROD.size() > 0) {
            // Loaded once, for the header and the price column title.
            cls_cat_item2 cat = mydb.Get_Cat_Tarification(id_dest);

            if (Lang.equals("ar")) {
                tmp = tmp.replace("XXX_DIR", "rtl");
            } else {
                tmp = tmp.replace("XXX_DIR", "ltr");
            }

            tmp = tmp.replace("header_text1", getString(R.string.report_item8));
            String Trf_Info = getString(R.string.trf_item) + " " + cat.getName();
            tmp = tmp.replace("header_text2", Trf_Info);
            tmp = tmp.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

            tmp = tmp.replace("tb_tit1", getString(R.string.info_code));
            tmp = tmp.replace("tb_tit2", getString(R.string.des));
            tmp = tmp.replace("tb_tit3", getString(R.string.tbl_item13));
            tmp = tmp.replace("tb_tit4", cat.getName());

            String row = "";

            for (int i = 0; i < LST_PROD.size(); i++) {
                // Price for this product in the chosen tarification.
                double trf_this = mydb.Get_item_tarification(LST_PROD.get(i).getId(), id_dest);

                cls_cat_item2 cls_marque = mydb.Get_Marque_Produit(LST_PROD.get(i).getId_marque());
                String marque_name = "-";
                if (cls_marque != null) {
                    marque_name = cls_marque.getName();
                }

                String row_data = "<tr><td>" + LST_PROD.get(i).getCode() + "</td>";
                row_data += "<td>" + LST_PROD.get(i).getDes() + "</td>";
                row_data += "<td>" + marque_name + "</td>";
                row_data += "<td>" + String.format(Locale.ENGLISH, "%.2f", trf_this) + "</td>";
                row_data += "</tr>";

                row += row_data;
            }

            tmp = tmp.replace("jamal", row);

            String FileNAME = "Liste_Prix_" + java.util.UUID.randomUUID().toString();
            final String finalFileNAME = FileNAME;
            String outPath = "/data/data/" + getPackageName() + "/databases/" + FileNAME + ".pdf";
            File outFile = new File(outPath);

            PDFUtil.generatePDFFromHTML(getApplicationContext(), outFile, tmp, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                    intent.putExtra("name_pdf", finalFileNAME);
                    intent.putExtra("type_pdf", "Liste_Prix");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception exception) {
                    exception.printStackTrace();
                }
            });

        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.vide3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }



        /**
         * Filtered price list. With dispoItem true a product gets a row only when its current
         * stock, converted to units by Get_This_Qte_In_Uniter, is above 0; with false every
         * product is listed. Example at colisage 12: stock 0.05 gives 0.6 pieces, which rounds to
         * 1, so it is listed; 0.04 gives 0.48, which rounds to 0, so it is not.
         */
        public void Journal_Listing_Prix_TO_PDF(final int idCat, int id_Marque, int id_cat_item, final boolean dispoItem) {
            DB            db = new DB(list_rapports.this);
            ArrayList<cls_produit> allItems = new ArrayList<>();

            if (Order_By.equals("a"))
                allItems = db.Get_All_Produit_multi_filter(
                        id_Marque,id_cat_item);
            else
                allItems = db.Get_All_Produit_multi_filter_Order_By_Name(
                        id_Marque,id_cat_item);


            DB_INVOICE db_invoice = new DB_INVOICE(list_rapports.this);
            String ALL_HTML = db_invoice.GET_INVOICE(5);

            if (allItems.size() > 0) {
                double Qte_Now=0, QteConv, Prix_item;


                // idCat is the tarification whose name titles the price column and whose prices
                // fill it.
                cls_cat_item2 cls_cat_item = db.Get_Cat_Tarification(idCat);
                String tarif_name = getString(R.string.trf_item) + " " + cls_cat_item.getName();

                if (Lang.equals("ar")) {
                    //RTL mode
                    ALL_HTML = ALL_HTML.replace("XXX_DIR", "rtl");
                } else {
                    // LTR mode
                    ALL_HTML = ALL_HTML.replace("XXX_DIR", "ltr");
                }

                String header_text1 = ALL_HTML.replace("header_text1", getString(R.string.report_item8));
                String header_text2 = header_text1.replace("header_text2", tarif_name);
                String header_text3 = header_text2.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

                //region TITLE OF TABLE
                header_text3 = header_text3.replace("tb_tit1", getString(R.string.info_code));
                header_text3 = header_text3.replace("tb_tit2", getString(R.string.des));
                header_text3 = header_text3.replace("tb_tit3", getString(R.string.tbl_item13));
                header_text3 = header_text3.replace("tb_tit4", cls_cat_item.getName());
                //endregion

                String item_details3 = "";
                String line3;// => get source code for line in repeatable row
                cls_cat_item2 cls_cat_marque= null;

                String txt_marque="-";
                for (int i = 0; i < allItems.size(); i++) {
                    // The row is started before the stock check; when the check fails, the partial
                    // row is replaced at the next iteration.
                    line3 = "<tr><td>".concat(String.valueOf(allItems.get(i).getCode())).concat("</td>");

                    //region Get Des item
                    line3 = line3 + "<td>" + allItems.get(i).getDes() + "</td>";
                    //endregion


                    if (dispoItem){
                        // only items still in stock
                        Qte_Now = Get_Qte_Now(allItems.get(i).getId(), allItems.get(i).getColisage());
                        // Converts the pack-encoded stock into units, so a fraction that rounds to
                        // no pieces counts as 0.
                        QteConv = Get_This_Qte_In_Uniter(Qte_Now, allItems.get(i).getColisage());
                        if (QteConv>0){
                            Prix_item = db.Get_item_tarification(allItems.get(i).getId(), idCat);
                            //region Marque item
                            txt_marque="-";

                                cls_cat_marque = db.Get_Marque_Produit(allItems.get(i).getId_marque());
                                if (cls_cat_marque!=null)
                                    txt_marque = cls_cat_marque.getName();

                            line3 = line3 + "<td>" + txt_marque + "</td>";
                            //endregion

                            line3 = line3 + "<td>" + String.format(Locale.ENGLISH, "%.2f", Prix_item) + "</td>";
                            line3 = line3 + "</tr>";
                            item_details3 = item_details3 + line3;
                        }
                    }
                    else{
                        Prix_item = db.Get_item_tarification(allItems.get(i).getId(), idCat);
                        //region Marque item
                        txt_marque="-";

                            cls_cat_marque = db.Get_Marque_Produit(allItems.get(i).getId_marque());
                            if (cls_cat_marque!=null)
                                txt_marque = cls_cat_marque.getName();

                        line3 = line3 + "<td>" + txt_marque + "</td>";
                        //endregion


                        line3 = line3 + "<td>" + String.format(Locale.ENGLISH, "%.2f", Prix_item) + "</td>";
                        line3 = line3 + "</tr>";
                        item_details3 = item_details3 + line3;
                    }

                }


                String ALL_html = header_text3.replace("jamal", item_details3);

                final String Name_File = "Liste_Prix_" + UUID.randomUUID().toString();
                final String pdf_URL = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File file = new File(pdf_URL);

                PDFUtil.generatePDFFromHTML(getApplicationContext(), file, ALL_html, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {

                        Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                        intent.putExtra("name_pdf", Name_File);
                        intent.putExtra("type_pdf", "Liste_Prix");
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });

            } else {
                FancyToast.makeText(list_rapports.this, getString(R.string.vide3), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
            }
        }

        /**
         * Quantity sold per product over the interval from template 5. Only products with a
         * positive total from Get_Total_Qte_Vendu_Produit get a row, showing brand and quantity as
         * packs[pieces]. The empty check looks at the product list, so an interval without sales
         * gives an empty table.
         */
        public void Qte_Vendu_par_Produit_TO_PDF() {
            DB db = new DB(list_rapports.this);
            ArrayList<cls_produit> allItems = new ArrayList<>();

            if (Order_By.equals("a"))
                allItems = db.Get_All_Produit();
            else
                allItems = db.Get_All_Produit_By_Name();

            DB_INVOICE db_invoice = new DB_INVOICE(list_rapports.this);
            String ALL_HTML = db_invoice.GET_INVOICE(5);

            if (allItems.size() > 0) {
                double qte_produit2=0;


                if (Lang.equals("ar")) {
                    //RTL mode
                    ALL_HTML = ALL_HTML.replace("XXX_DIR", "rtl");
                } else {
                    // LTR mode
                    ALL_HTML = ALL_HTML.replace("XXX_DIR", "ltr");
                }

                String header_text1 = ALL_HTML.replace("header_text1", getString(R.string.report_item20));
                String header_text2 = header_text1.replace("header_text2", getString(R.string.report_header1)+" : "+Get_Date_Text(JD,MD,YD)+" - "+Get_Date_Text(JF,MF,YF));
                String header_text3 = header_text2.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

                //region TITLE OF TABLE
                header_text3 = header_text3.replace("tb_tit1", getString(R.string.info_code));
                header_text3 = header_text3.replace("tb_tit2", getString(R.string.des));
                header_text3 = header_text3.replace("tb_tit3", getString(R.string.tbl_item13));
                header_text3 = header_text3.replace("tb_tit4", getString(R.string.tt_qte2));
                //endregion

                String item_details3 = "";
                String line3;// => get source code for line in repeatable row
                cls_cat_item2 cls_cat_marque= null;

                String txt_marque="-";
                for (int i = 0; i < allItems.size(); i++) {
                    // One query per product for the interval total.
                    qte_produit2 = db.Get_Total_Qte_Vendu_Produit(
                            YD,MD,JD,
                            YF,MF,JF,
                            allItems.get(i).getId());

                    if (qte_produit2>0){
                        line3 = "<tr><td>"+ allItems.get(i).getCode() + "</td>";
                        //region Marque item
                        txt_marque="-";
                        cls_cat_marque = db.Get_Marque_Produit(allItems.get(i).getId_marque());
                        if (cls_cat_marque!=null)
                            txt_marque = cls_cat_marque.getName();
                        //endregion

                        line3 = line3 + "<td>"+ allItems.get(i).getDes() + "</td>";
                        line3 = line3 + "<td>"+txt_marque + "</td>";
                        // No direction mark is added to this quantity cell.
                        line3 = line3 + "<td>"+EnCoding_Qte(allItems.get(i).getColisage(),qte_produit2) + "</td>";

                        line3 = line3 + "</tr>";
                        item_details3 = item_details3 + line3;
                    }
                }


                String ALL_html = header_text3.replace("jamal", item_details3);

                final String Name_File = "Qte_Vendu_" + UUID.randomUUID().toString();
                final String pdf_URL = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File file = new File(pdf_URL);

                PDFUtil.generatePDFFromHTML(getApplicationContext(), file, ALL_html, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {

                        Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                        intent.putExtra("name_pdf", Name_File);
                        intent.putExtra("type_pdf", "Qte_Vendu");
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });

            } else {
                FancyToast.makeText(list_rapports.this, getString(R.string.vide3), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
            }
        }
        /**
         * Sales value per product category from template 15. Category id 0 comes first under '/'
         * when positive, then each category with a positive total, numbered consecutively. The PDF
         * is built only when at least one category exists.
         */
        public void Total_Vendu_par_Cat_Produit_TO_PDF() {
            DB db = new DB(list_rapports.this);
            ArrayList<cls_cat_item2> allItems = new ArrayList<>();

                allItems = db.Get_All_Cat_Produit();


            DB_INVOICE db_invoice = new DB_INVOICE(list_rapports.this);
            String ALL_HTML = db_invoice.GET_INVOICE(15);

                if (Lang.equals("ar")) {
                    //RTL mode
                    ALL_HTML = ALL_HTML.replace("XXX_DIR", "rtl");
                } else {
                    // LTR mode
                    ALL_HTML = ALL_HTML.replace("XXX_DIR", "ltr");
                }

                String header_text1 = ALL_HTML.replace("header_text1", getString(R.string.stat_item5));
                String header_text2 = header_text1.replace("header_text2", getString(R.string.report_header1)+" : "+Get_Date_Text(JD,MD,YD)+" - "+Get_Date_Text(JF,MF,YF));
                String header_text3 = header_text2.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

                //region TITLE OF TABLE
                header_text3 = header_text3.replace("tb_tit1", getString(R.string.txt_n));
                header_text3 = header_text3.replace("tb_tit2", getString(R.string.tbl_item3));
                header_text3 = header_text3.replace("tb_tit3", getString(R.string.globale_item2));
                //endregion

                String item_details3 = "";
                String line3;// => get source code for line in repeatable row

            // first row: sales without a category (id 0)
            int xplus=0;
            // Id 0 collects sales with no category.
            double SomItem=0,SomItem2= db.Get_Total_Vente_Categorie_Interval(
                    0,
                    YD,MD,JD,
                    YF,MF,JF);

            if (SomItem2>0){
                    xplus++;
                    line3 = "<tr><td>".concat(String.valueOf(xplus)).concat("</td>");
                    line3 = line3 + "<td>/</td>";
                    line3 = line3 + "<td>"+String.format(Locale.ENGLISH, "%.2f",SomItem2) + "</td>";
                    line3 = line3 + "</tr>";
                    item_details3 = item_details3 + line3;
            }

            if (allItems.size()>0){
                for (int i = 0; i < allItems.size(); i++) {
                    SomItem= db.Get_Total_Vente_Categorie_Interval(
                            allItems.get(i).getId(),
                            YD,MD,JD,
                            YF,MF,JF);

                    if (SomItem>0){
                        xplus++;
                        line3 = "<tr><td>".concat(String.valueOf(xplus)).concat("</td>");
                        line3 = line3 + "<td>" + allItems.get(i).getName() + "</td>";
                        line3 = line3 + "<td>"+String.format(Locale.ENGLISH, "%.2f",SomItem) + "</td>";
                        line3 = line3 + "</tr>";
                        item_details3 = item_details3 + line3;
                    }
                }



                String ALL_html = header_text3.replace("jamal", item_details3);

                final String Name_File = "Total_Vendu_Cat_" + UUID.randomUUID().toString();
                final String pdf_URL = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File file = new File(pdf_URL);

                PDFUtil.generatePDFFromHTML(getApplicationContext(), file, ALL_html, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {

                        Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                        intent.putExtra("name_pdf", Name_File);
                        intent.putExtra("type_pdf", "Total_Vendu_Cat");
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });

            } else {
                FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide2), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
            }
        }
        /**
         * Sales value per brand, built the same way as the per-category report but with the brand
         * list and Get_Total_Vente_Marque_Interval.
         */
        public void Total_Vendu_par_Marque_Produit_TO_PDF() {
            DB db = new DB(list_rapports.this);
            ArrayList<cls_cat_item2> allItems = new ArrayList<>();

            allItems = db.Get_All_Marque_Produit();


            DB_INVOICE db_invoice = new DB_INVOICE(list_rapports.this);
            String ALL_HTML = db_invoice.GET_INVOICE(15);

            if (Lang.equals("ar")) {
                //RTL mode
                ALL_HTML = ALL_HTML.replace("XXX_DIR", "rtl");
            } else {
                // LTR mode
                ALL_HTML = ALL_HTML.replace("XXX_DIR", "ltr");
            }

            String header_text1 = ALL_HTML.replace("header_text1", getString(R.string.stat_item4));
            String header_text2 = header_text1.replace("header_text2", getString(R.string.report_header1)+" : "+Get_Date_Text(JD,MD,YD)+" - "+Get_Date_Text(JF,MF,YF));
            String header_text3 = header_text2.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

            //region TITLE OF TABLE
            header_text3 = header_text3.replace("tb_tit1", getString(R.string.txt_n));
            header_text3 = header_text3.replace("tb_tit2", getString(R.string.tbl_item12));
            header_text3 = header_text3.replace("tb_tit3", getString(R.string.globale_item2));
            //endregion

            String item_details3 = "";
            String line3;// => get source code for line in repeatable row

            // first row: sales without a brand (id 0)
            int xplus=0;
            // Id 0 collects sales with no brand.
            double SomItem=0,SomItem2= db.Get_Total_Vente_Marque_Interval(
                    0,
                    YD,MD,JD,
                    YF,MF,JF);

            if (SomItem2>0){
                xplus++;
                line3 = "<tr><td>".concat(String.valueOf(xplus)).concat("</td>");
                line3 = line3 + "<td>/</td>";
                line3 = line3 + "<td>"+String.format(Locale.ENGLISH, "%.2f",SomItem2) + "</td>";
                line3 = line3 + "</tr>";
                item_details3 = item_details3 + line3;
            }

            if (allItems.size()>0){
                for (int i = 0; i < allItems.size(); i++) {
                    SomItem= db.Get_Total_Vente_Marque_Interval(
                            allItems.get(i).getId(),
                            YD,MD,JD,
                            YF,MF,JF);

                    if (SomItem>0){
                        xplus++;
                        line3 = "<tr><td>".concat(String.valueOf(xplus)).concat("</td>");
                        line3 = line3 + "<td>" + allItems.get(i).getName() + "</td>";
                        line3 = line3 + "<td>"+String.format(Locale.ENGLISH, "%.2f",SomItem) + "</td>";
                        line3 = line3 + "</tr>";
                        item_details3 = item_details3 + line3;
                    }
                }



                String ALL_html = header_text3.replace("jamal", item_details3);

                final String Name_File = "Total_Vendu_Marque_" + UUID.randomUUID().toString();
                final String pdf_URL = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File file = new File(pdf_URL);

                PDFUtil.generatePDFFromHTML(getApplicationContext(), file, ALL_html, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {

                        Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                        intent.putExtra("name_pdf", Name_File);
                        intent.putExtra("type_pdf", "Total_Vendu_Marque");
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);

                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });

            } else {
                FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide2), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
            }
        }

        /**
         * Current stock of every product from template 5: code, designation, brand and quantity.
         * Products at zero or below are included. The direction mark follows Lang here, not the
         * 'fr' mark used in the journals.
         */
        public void Qte_Stock_par_Produit_TO_PDF() {
            DB db = new DB(list_rapports.this);
            ArrayList<cls_produit> allItems = new ArrayList<>();

            if (Order_By.equals("a"))
                allItems = db.Get_All_Produit();
            else
                allItems = db.Get_All_Produit_By_Name();

            DB_INVOICE db_invoice = new DB_INVOICE(list_rapports.this);
            String ALL_HTML = db_invoice.GET_INVOICE(5);

            if (allItems.size() > 0) {

                if (Lang.equals("ar")) {
                    //RTL mode
                    ALL_HTML = ALL_HTML.replace("XXX_DIR", "rtl");
                } else {
                    // LTR mode
                    ALL_HTML = ALL_HTML.replace("XXX_DIR", "ltr");
                }

                String header_text1 = ALL_HTML.replace("header_text1", getString(R.string.report_item22));
                String header_text2 = header_text1.replace("header_text2", " ");
                String header_text3 = header_text2.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

                //region TITLE OF TABLE
                header_text3 = header_text3.replace("tb_tit1", getString(R.string.info_code));
                header_text3 = header_text3.replace("tb_tit2", getString(R.string.des));
                header_text3 = header_text3.replace("tb_tit3", getString(R.string.tbl_item13));
                header_text3 = header_text3.replace("tb_tit4", getString(R.string.tt_qte2));
                //endregion

                String item_details3 = "";
                String line3;// => get source code for line in repeatable row
                cls_cat_item2 cls_cat_marque= null;

                String txt_marque="-";
                for (int i = 0; i < allItems.size(); i++) {
                    // Each product gets a row, whatever its stock.
                    line3 = "<tr><td>"+ allItems.get(i).getCode() + "</td>";

                    //region Marque item
                    txt_marque="-";

                        cls_cat_marque = db.Get_Marque_Produit(allItems.get(i).getId_marque());
                        if (cls_cat_marque!=null)
                            txt_marque = cls_cat_marque.getName();
                    //endregion

                    line3 = line3 + "<td>"+ allItems.get(i).getDes() + "</td>";
                    line3 = line3 + "<td>"+txt_marque + "</td>";
                    // Get_Qte returns an empty string when its queries throw, which leaves this
                    // cell blank.
                    line3 = line3 + "<td>"+ Unicode_Format_Map.get(Lang) + Get_Qte(allItems.get(i).getId(),allItems.get(i).getColisage()) + "</td>";

                    line3 = line3 + "</tr>";
                    item_details3 = item_details3 + line3;
                }


                String ALL_html = header_text3.replace("jamal", item_details3);
                String Name_File="Etat_Stock_"+UUID.randomUUID().toString();

                String pdf_URL = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File file = new File(pdf_URL);

                PDFUtil.generatePDFFromHTML(getApplicationContext(), file, ALL_html, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {

                        Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                        intent.putExtra("name_pdf", Name_File);
                        intent.putExtra("type_pdf", "Etat_Stock");
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });

            } else {
                FancyToast.makeText(this,getString(R.string.vide3),Toast.LENGTH_LONG,FancyToast.WARNING,false).show();
            }
        }
        /**
         * Routes the stock print by TYPE_PRINT. Both paths build the image-mode line list first;
         * in text mode the bill is generated again later from the same state value.
         */
        public void Print_Qte_Stock_par_Produit_To_BL(int Odrer_by_type) {

            if (TYPE_PRINT==1){
                try {
                    // Exceptions from building or dispatching the print appear in a short toast.
                    Do_Print_80(GET_BILL_80_Array(Odrer_by_type), Odrer_by_type);
                }
                catch (Exception ee){
                    Toast.makeText(this, "XC "+ee.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            else if (TYPE_PRINT==2){
                try {
                    Do_Print_56(GET_BILL_56_Array(Odrer_by_type), Odrer_by_type);
                }
                catch (Exception ee){
                    Toast.makeText(this, " "+ee.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }
        /**
         * Checks before printing at 56 width. It requests the BLUETOOTH permission if it is
         * missing, asks to enable the adapter if it is off, prints directly to the saved MAC when
         * one exists, and otherwise opens the device chooser. After a permission or enable prompt
         * the callbacks reopen the stock print dialog rather than resuming this call.
         */
        public void Do_Print_56(final ArrayList<cls_obj_print> tmpList, final int id_type_print) {

            DB_META        db_meta      = new DB_META(list_rapports.this);
            cls_printer cls_printer = db_meta.Get_Conf_Printer();

            try {
                if (ContextCompat.checkSelfPermission(list_rapports.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(list_rapports.this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
                }
                else {

                    // A null adapter means the device has no Bluetooth, reported by the no_BT
                    // toast below.
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);

                        } else {
                            // no saved printer: let the user pick one
                            if (!cls_printer.getMac().equals("")){
                                // MODE_Print 1 prints the text bill built from id_type_print;
                                // otherwise the prepared line list is printed as bitmaps.
                                if (MODE_Print==1){
                                    Send_Print_56(mBluetoothAdapter,cls_printer.getMac(),id_type_print);
                                }
                                else{

                                        Send_Print_Img56(mBluetoothAdapter, cls_printer.getMac(), tmpList);

                                }
                            }

                            else
                                Show_Filter_BT(mBluetoothAdapter, 56,id_type_print);


                        }

                    }
                    else {
                        Toast.makeText(list_rapports.this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch (Exception ee){
                Toast.makeText(list_rapports.this, "Ert : "+ee.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }




    /**
     * Line list for image-mode printing at 80 width. Send_Print_Img88 turns position 2 lines into
     * centered bitmaps, position 1 lines into side-aligned bitmaps, and position 3 lines into
     * plain text. Each product adds its designation, its quantity and a dashed separator. State 1
     * keeps all products, 2 those with stock above 0, 3 those with stock other than 0; any other
     * state lists none.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array(int state) {
        DB db = new DB(this);
        ArrayList<cls_obj_print> list_bill = new ArrayList<cls_obj_print>();


        ArrayList<cls_produit> All_liste_produit;
        if (Order_By.equals("a")) {
            All_liste_produit = db.Get_All_Produit();
        } else {
            All_liste_produit = db.Get_All_Produit_By_Name();
        }

        String line = "";

        // A newline entry as plain text feeds a blank line before the title.
        list_bill.add(new cls_obj_print(3, "\n"));
        list_bill.add(new cls_obj_print(2, "" + getString(R.string.report_item22)));

        line = "-----------------------------------------------";
        list_bill.add(new cls_obj_print(3, line));

        // Header with product and quantity labels, each prefixed by the current language's
        // direction mark; spacing is wider than in the 56 version.
        line = Unicode_Format_Map.get(Lang) + getString(R.string.Produit1) + "     -   " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_qte2) + "  ";

        list_bill.add(new cls_obj_print(2, line));

        line = "-----------------------------------------------";
        list_bill.add(new cls_obj_print(3, line));

        for (int i = 0; i < All_liste_produit.size(); i++) {
            if (state == 1) {
                line = Unicode_Format_Map.get(Lang) + All_liste_produit.get(i).getDes();
                list_bill.add(new cls_obj_print(1, line));

                line = Unicode_Format_Map.get(Lang) + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage());
                list_bill.add(new cls_obj_print(1, line));

                line = "-----------------------------------------------";
                list_bill.add(new cls_obj_print(3, line));

            } else if (state == 2) {
                // Get_Qte_Double and then Get_Qte each query the stock sums again for the same
                // product.
                if (Get_Qte_Double(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) > 0) {

                    line = Unicode_Format_Map.get(Lang) + All_liste_produit.get(i).getDes();
                    list_bill.add(new cls_obj_print(1, line));

                    line = Unicode_Format_Map.get(Lang) + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage());
                    list_bill.add(new cls_obj_print(1, line));

                    line = "-----------------------------------------------";
                    list_bill.add(new cls_obj_print(3, line));

                }
            } else if (state == 3) {
                if (Get_Qte_Double(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) != 0) {

                    line = Unicode_Format_Map.get(Lang) + All_liste_produit.get(i).getDes();
                    list_bill.add(new cls_obj_print(1, line));

                    line = Unicode_Format_Map.get(Lang) + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage());
                    list_bill.add(new cls_obj_print(1, line));

                    line = "-----------------------------------------------";
                    list_bill.add(new cls_obj_print(3, line));

                }
            }
        }

        // Footer lines close the list with the devoloper_par texts, centered as bitmaps.
        line = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4);
        list_bill.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        list_bill.add(new cls_obj_print(2, line));

        line = "-----------------------------------------------";
        list_bill.add(new cls_obj_print(3, line));


        return list_bill;
    }

    /**
     * Same line list as the 80 version, with shorter separators and a tighter header.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array(int state) {
        DB db = new DB(this);

        ArrayList<cls_obj_print> list_bill = new ArrayList<cls_obj_print>();


        ArrayList<cls_produit> All_liste_produit;

        if (Order_By.equals("a")) {
            All_liste_produit = db.Get_All_Produit();
        } else {
            All_liste_produit = db.Get_All_Produit_By_Name();
        }


        String line = "";

        list_bill.add(new cls_obj_print(3, "\n"));
        list_bill.add(new cls_obj_print(2, "" + getString(R.string.report_item22)));

        line = "-------------------------------";
        list_bill.add(new cls_obj_print(3, line));

        line = Unicode_Format_Map.get(Lang) + getString(R.string.Produit1) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_qte2);

        list_bill.add(new cls_obj_print(2, line));

        line = "-------------------------------";
        list_bill.add(new cls_obj_print(3, line));

        for (int i = 0; i < All_liste_produit.size(); i++) {
            if (state == 1) {
                line = Unicode_Format_Map.get(Lang) + All_liste_produit.get(i).getDes();
                list_bill.add(new cls_obj_print(1, line));

                line = Unicode_Format_Map.get(Lang) + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage());
                list_bill.add(new cls_obj_print(1, line));

                line = "-------------------------------";
                list_bill.add(new cls_obj_print(3, line));


            } else if (state == 2) {
                if (Get_Qte_Double(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) > 0) {

                    line = Unicode_Format_Map.get(Lang) + All_liste_produit.get(i).getDes();
                    list_bill.add(new cls_obj_print(1, line));

                    line = Unicode_Format_Map.get(Lang) + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage());
                    list_bill.add(new cls_obj_print(1, line));

                    line = "-------------------------------";
                    list_bill.add(new cls_obj_print(3, line));

                }
            } else if (state == 3) {
                if (Get_Qte_Double(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) != 0) {

                    line = Unicode_Format_Map.get(Lang) + All_liste_produit.get(i).getDes();
                    list_bill.add(new cls_obj_print(1, line));

                    line = Unicode_Format_Map.get(Lang) + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage());
                    list_bill.add(new cls_obj_print(1, line));

                    line = "-------------------------------";
                    list_bill.add(new cls_obj_print(3, line));

                }
            }
        }

        line = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4);
        list_bill.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        list_bill.add(new cls_obj_print(2, line));

        line = "-------------------------------";
        list_bill.add(new cls_obj_print(3, line));

        return list_bill;
    }


    /**
     * Text-mode bill for the 56 width in the ESC/POS printer library's markup: [C] and [L] set
     * each line's alignment, and the font tag enlarges the title. Products are filtered by state
     * as in the line lists, and no direction marks are added.
     */
    public String GET_BILL_56(int state) {
        DB db = new DB(this);
        ArrayList<cls_produit> All_liste_produit;
        if (Order_By.equals("a")) {
            All_liste_produit = db.Get_All_Produit();
        } else {
            All_liste_produit = db.Get_All_Produit_By_Name();
        }

        String bill = "";
        // The title uses the tall font and is centered.
        bill += "[C] <font size='tall'>" + getString(R.string.report_item22) + "</font> \n";

        bill += "[L]-------------------------------\n";

        // This header line has no newline of its own; the next statement adds it.
        bill += "[C]" + getString(R.string.stock_item1) + "    " + getString(R.string.tt_qte2);

        bill += "\n";
        bill += "[L]-------------------------------\n";

        // Each listed product takes two lines plus a separator.
        for (int i = 0; i < All_liste_produit.size(); i++) {
            if (state == 1) {
                bill += "[L]" + All_liste_produit.get(i).getDes() + "\n";
                bill += "[L]" + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) + "\n";
                bill += "[L]-------------------------------\n";

            } else if (state == 2) {
                if (Get_Qte_Double(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) > 0) {

                    bill += "[L]" + All_liste_produit.get(i).getDes() + "\n";
                    bill += "[L]" + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) + "\n";
                    bill += "[L]-------------------------------\n";

                }
            } else if (state == 3) {
                if (Get_Qte_Double(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) != 0) {

                    bill += "[L]" + All_liste_produit.get(i).getDes() + "\n";
                    bill += "[L]" + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) + "\n";
                    bill += "[L]-------------------------------\n";

                }
            }
        }

        bill += "\n";
        bill += "[C]" + getString(R.string.devoloper_par) + "\n";

        bill += "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n";

        bill += "[L]-------------------------------\n";

        return bill;
    }

    /**
     * Text-mode bill for the 80 width, the same as GET_BILL_56 except for the longer separators.
     */
    public String GET_BILL_80(int state) {
        DB db = new DB(this);
        ArrayList<cls_produit> All_liste_produit;
        if (Order_By.equals("a")) {
            All_liste_produit = db.Get_All_Produit();
        } else {
            All_liste_produit = db.Get_All_Produit_By_Name();
        }

        String bill = "";
        bill += "[C] <font size='tall'>" + getString(R.string.report_item22) + "</font> \n";

        bill += "[L]-----------------------------------------------\n";

        bill += "[C]" + getString(R.string.stock_item1) + "    " + getString(R.string.tt_qte2);

        bill += "\n";
        bill += "[L]-----------------------------------------------\n";


        for (int i = 0; i < All_liste_produit.size(); i++) {
            if (state == 1) {
                bill += "[L]" + All_liste_produit.get(i).getDes() + "\n";
                bill += "[L]" + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) + "\n";
                bill += "[L]-----------------------------------------------\n";


            } else if (state == 2) {
                if (Get_Qte_Double(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) > 0) {

                    bill += "[L]" + All_liste_produit.get(i).getDes() + "\n";
                    bill += "[L]" + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) + "\n";
                    bill += "[L]-----------------------------------------------\n";


                }
            } else if (state == 3) {
                if (Get_Qte_Double(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) != 0) {

                    bill += "[L]" + All_liste_produit.get(i).getDes() + "\n";
                    bill += "[L]" + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) + "\n";
                    bill += "[L]-----------------------------------------------\n";


                }
            }
        }

        bill += "\n";
        bill += "[C]" + getString(R.string.devoloper_par) + "\n";

        bill += "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n";

        bill += "[L]-----------------------------------------------\n";


        return bill;
    }

    /**
     * Inventory sheet from template 5 listing every product's code, designation and current stock
     * as packs[pieces], with the fourth cell left empty under the inv33 heading. The direction
     * mark follows Lang.
     */
    public void Fiche_Inv_par_Produit_TO_PDF() {
        DB db = new DB(this);
        ArrayList<cls_produit> All_liste_produit;
        if (Order_By.equals("a")) {
            All_liste_produit = db.Get_All_Produit();
        } else {
            All_liste_produit = db.Get_All_Produit_By_Name();
        }

        DB_INVOICE db_invoice = new DB_INVOICE(this);
        // Template 5 must contain the XXX_DIR, header_text1-3, tb_tit1-4 and jamal
        // placeholders. replace() substitutes every literal occurrence.
        String Body = db_invoice.GET_INVOICE(5);

        String Name_File = "";
        String path = "";

        String Text_Line = "";


        if (All_liste_produit.size() > 0) {

            if (Lang.equals("ar")) {
                Body = Body.replace("XXX_DIR", "rtl");
            } else {
                Body = Body.replace("XXX_DIR", "ltr");
            }

            Body = Body.replace("header_text1", getString(R.string.report_item23));
            Body = Body.replace("header_text2", " ");
            Body = Body.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

            Body = Body.replace("tb_tit1", getString(R.string.info_code));
            Body = Body.replace("tb_tit2", getString(R.string.des));
            Body = Body.replace("tb_tit3", getString(R.string.inv22));
            Body = Body.replace("tb_tit4", getString(R.string.inv33));

            for (int i = 0; i < All_liste_produit.size(); i++) {


                cls_cat_item2 category = db.Get_Marque_Produit(All_liste_produit.get(i).getId_marque());

                if (category != null) {
                    category.getName();
                }

                Text_Line += "<tr>";
                Text_Line += "<td>" + All_liste_produit.get(i).getCode() + "</td>";
                Text_Line += "<td>" + All_liste_produit.get(i).getDes() + "</td>";
                Text_Line += "<td>" + Unicode_Format_Map.get(Lang) + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) + "</td>";
                Text_Line += "<td></td>";
                Text_Line += "</tr>";

            }
            Body = Body.replace("jamal", Text_Line);

            Name_File = "Fiche_Inv" + "_" + UUID.randomUUID().toString();
            path = "/data/data/" + getPackageName() + "/databases" + "/" + Name_File + ".pdf";
            File file = new File(path);

            String finalName_File = Name_File;
            PDFUtil.generatePDFFromHTML(getApplicationContext(), file, Body, new PDFPrint.OnPDFPrintListener() {
                @Override
                public void onSuccess(File file) {
                    Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                    intent.putExtra("name_pdf", finalName_File);
                    intent.putExtra("type_pdf", "Fiche_Inv");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                }

                @Override
                public void onError(Exception exception) {
                    exception.printStackTrace();
                }
            });

        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.vide3), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }

    /**
     * Expiry report for one product from template 7. Movements come in ascending expiry order and
     * are accumulated. The first movement whose cumulative range a..b contains stock_qte is taken;
     * its leftover b - stock_qte is listed first, then every later movement in full. The footer
     * sums the listed quantities. Example: lots of 10, 20 and 15 with stock_qte 25 match the
     * second lot, listing 5 from it and 15 from the third, for a total of 20.
     */
    public void Journal_Date_Peremption_TO_PDF(int pos) {
        DB db = new DB(this);

        ArrayList<cls_mouvement> All_mvm = db.Get_All_Mouvement_By_Produit_IN_Date_Peremp_ASC(pos);
        cls_produit cls_produit = db.Get_Produit(pos);

        DB_INVOICE db_invoice = new DB_INVOICE(this);
        String Body = db_invoice.GET_INVOICE(7);

        String Name_File = "";
        String path = "";

        String Text_Line = "";

        // -1 when the stock quantity falls in no movement's cumulative range
        int index_mvm = -1;
        // The first DB sum plus the negated second one; this amount is matched against the
        // cumulative movement quantities below.
        double stock_qte = db.Get_Qte_Produit_negative(pos) + (db.Get_Qte_Produit_negative_INV(pos) * (-1));

        double a = 0;
        double b = 0;
        double remaine_stock_qte = 0;
        double all_left = 0;
        for (int i = 0; i < All_mvm.size(); i++) {
            a = b;
            b = b + All_mvm.get(i).getQte();
            // Inclusive bounds: a stock_qte equal to a lot's end matches that lot and leaves 0
            // from it, so the leftover row is skipped. Example: lots 10 and 20 with stock_qte 10
            // list only the 20.
            if (stock_qte >= a && stock_qte <= b) {
                index_mvm = i;
                break;

            }
        }
        // The leftover of the matched movement.
        remaine_stock_qte = b - stock_qte;

        int indx = 1;

        // The leftover row appears only when something of the matched movement remains.
        if (remaine_stock_qte > 0) {

            cls_operation operation = db.Get_Operation_Depot(All_mvm.get(index_mvm).getId_operation());
            cls_type_operation type_operation = db.Get_Operation_Type(operation.getType_operation());

            Text_Line += "<tr>";
            Text_Line += "<td>" + indx + "</td>";
            Text_Line += "<td>" + operation.getNBon() + "</td>";
            Text_Line += "<td>" + type_operation.getName() + "</td>";
            Text_Line += "<td>" + Get_Date_Perem_Text(All_mvm.get(index_mvm).getJ(), All_mvm.get(index_mvm).getM(), All_mvm.get(index_mvm).getY()) + "</td>";
            // The leftover row gets no direction mark, unlike the full rows below.
            Text_Line += "<td>" + EnCoding_Qte(All_mvm.get(index_mvm).getColisage(), remaine_stock_qte) + "</td>";
            Text_Line += "</tr>";

            indx++;

            all_left += remaine_stock_qte;
        }

        // Every movement after the matched one is listed with its full quantity.
        for (int i = index_mvm + 1; i < All_mvm.size(); i++) {

            cls_operation operation = db.Get_Operation_Depot(All_mvm.get(i).getId_operation());
            cls_type_operation type_operation = db.Get_Operation_Type(operation.getType_operation());

            Text_Line += "<tr>";
            Text_Line += "<td>" + indx + "</td>";
            Text_Line += "<td>" + operation.getNBon() + "</td>";
            Text_Line += "<td>" + type_operation.getName() + "</td>";
            Text_Line += "<td>" + Get_Date_Perem_Text(All_mvm.get(i).getJ(), All_mvm.get(i).getM(), All_mvm.get(i).getY()) + "</td>";
            Text_Line += "<td>" + Unicode_Format_Map.get("fr") + EnCoding_Qte(All_mvm.get(i).getColisage(), All_mvm.get(i).getQte()) + "</td>";
            Text_Line += "</tr>";

            indx++;

            all_left += All_mvm.get(i).getQte();
        }

        if (Lang.equals("ar")) {
            Body = Body.replace("XXX_DIR", "rtl");
        } else {
            Body = Body.replace("XXX_DIR", "ltr");
        }

        Body = Body.replace("header_text1", getString(R.string.report_item11));
        Body = Body.replace("header_text2", getString(R.string.Produit) + " " + cls_produit.getDes());
        Body = Body.replace("header_text3", getString(R.string.info_code) + " : " + cls_produit.getCode());
        Body = Body.replace("header_text4", getString(R.string.report_header2) + " " + Get_Date());

        Body = Body.replace("tb_tit1", getString(R.string.txt_n));
        Body = Body.replace("tb_tit2", getString(R.string.txt_nop));
        Body = Body.replace("tb_tit3", getString(R.string.txt_top));
        Body = Body.replace("tb_tit4", getString(R.string.date_per));
        Body = Body.replace("tb_tit5", getString(R.string.tt_qte2));

        Body = Body.replace("XXX_ROWS", Text_Line);
        // The total uses the product's colisage, while each row uses its own movement's colisage.
        Body = Body.replace("ALL_TOTAL", EnCoding_Qte(cls_produit.getColisage(), all_left));

        Name_File = "Date_Perempetion" + "_" + UUID.randomUUID().toString();
        path = "/data/data/" + getPackageName() + "/databases" + "/" + Name_File + ".pdf";
        File file = new File(path);

        String finalName_File = Name_File;
        PDFUtil.generatePDFFromHTML(getApplicationContext(), file, Body, new PDFPrint.OnPDFPrintListener() {
            @Override
            public void onSuccess(File file) {
                Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                intent.putExtra("name_pdf", finalName_File);
                intent.putExtra("type_pdf", "Date_Perempetion");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
            }

            @Override
            public void onError(Exception exception) {
                Toast.makeText(list_rapports.this, exception.getMessage() + "", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Current stock as entries minus exits from two DB sums, which can be negative. Any exception
     * shows a warning toast and returns 0, which callers cannot tell apart from a real zero.
     */
    public double Get_Qte_Now(int id_produit, int Colisage) {
        double q = 0;

        try {
            DB db = new DB(this);

            // Entries first, then exits subtracted.
            q = db.Get_Qte_Produit_positive(id_produit);

            q = q - db.Get_Qte_Produit_negative(id_produit);
        } catch (Exception e) {
            FancyToast.makeText(this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            return 0;
        }

        return q;
    }

    /**
     * Stock before the start date, as entries minus exits counted before YD/MD/JD; an exception
     * shows a toast and returns 0.
     */
    public double Get_Qte_Ini(int id_produit) {
        double q = 0;

        try {
            DB db = new DB(this);
            q = db.Get_Qte_Produit_positive_befor_date(id_produit, YD, MD, JD);

            q = q - db.Get_Qte_Produit_negative_befor_date(id_produit, YD, MD, JD);
        } catch (Exception e) {
            FancyToast.makeText(this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            return 0;
        }

        return q;
    }

    /**
     * Formats a quantity already split into packs a and pieces b. Colisage 1 prints qte itself
     * with three decimals and ignores a and b; otherwise the result is a[b] with both truncated to
     * int, or 0[0] when both are zero.
     */
    public String Coding_Qte(int Colisage, double a, double b, double qte) {
        String qq = "";

        if (Colisage == 1) {
            return qq + String.format(Locale.ENGLISH, "%.3f", qte).replace(",", ".");

        } else {
            if (a == 0 && b == 0) {
                return "0[0]";
            } else {
                return (int) a + "[" + (int) b + "]";
            }
        }
    }

    /**
     * Splits qte into whole packs a and pieces b, where b is the fraction times Colisage, rounded
     * to three decimals for colisage 1 and to whole pieces otherwise. A rounded b of a full pack,
     * positive or negative, is carried into a. Examples at colisage 12: 3.5 gives 3[6]; 2.99 gives
     * 11.88, rounded to 12, so 3[0]; -1.5 gives -1[-6].
     */
    public String EnCoding_Qte(int Colisage, double qte) {
        double a = (int) qte;

        // For a negative qte both a and b are negative.
        double b = (qte - a) * Colisage;
        if (Colisage == 1) {
            try {
                String s = String.format(Locale.ENGLISH, "%.3f", b).replace(",", ".");
                b = Double.parseDouble(s);
            } catch (Exception e) {
                b = 0;
                Toast.makeText(list_rapports.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        } else {

            b = (int) Math.round(b);
        }
        // The negative carry mirrors the positive one, so -2.99 prints -3[0].
        if (b == Colisage) {
            b = 0;
            a++;
        } else if (b == -Colisage) {
            b = 0;
            a--;
        }

        // qte is passed too, because colisage 1 prints it directly.
        return Coding_Qte(Colisage, a, b, qte);
    }

    /**
     * Same pack and piece split as EnCoding_Qte, then (packs × Colisage + pieces) × ps. Only the
     * positive carry is applied, which gives the same result a negative carry would: -1 pack and
     * -12 pieces make -24 units either way. Example: 2.5 at colisage 12 and ps 4 is (24 + 6) × 4 =
     * 120.
     */
    public double Get_This_Valorisation(double qte, int Colisage, double ps) {
        double a = (int) qte;

        // The fraction of a pack expressed in pieces.
        double b = (qte - a) * Colisage;
        if (Colisage == 1) {
            try {
                String s = String.format(Locale.ENGLISH, "%.3f", b).replace(",", ".");
                b = Double.parseDouble(s);
            } catch (Exception e) {
                b = 0;
                Toast.makeText(list_rapports.this, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
            }
        } else {

            b = (int) Math.round(b);
        }
        if (b == Colisage) {
            b = 0;
            a++;
        }

        // Quantity in units times the unit price.
        return ((a * Colisage) + b) * ps;
    }




    /**
     * 80-width counterpart of Do_Print_56, with the same permission, adapter and saved-printer
     * checks. GET_MODE_PRINT1 is the product state passed on to the text bill or the chooser.
     */
    public void Do_Print_80(ArrayList<cls_obj_print> tmpSplitList,int GET_MODE_PRINT1) {
 
        DB_META db_meta=new DB_META(this);
        cls_printer printer= db_meta.Get_Conf_Printer();
 
        try
        {
            if (ContextCompat.checkSelfPermission(list_rapports.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)  {
                ActivityCompat.requestPermissions(list_rapports.this,new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            }
            else
            {
                BluetoothAdapter mBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null)
                {
                    if (!mBluetoothAdapter.isEnabled()) {
                        //Ask the user to enable Bluetooth
                        Intent enableAdapter=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableAdapter,ENABLE_BLUETOOTH);
                    }
                    //Send To Printer
                    else
                    {
                        // An empty saved MAC leads to the device chooser instead.
                        if (!printer.getMac().equals("")) {
                            if (MODE_Print==1)
                            {
                                Send_Print_80(mBluetoothAdapter, printer.getMac(),GET_MODE_PRINT1);
                            }
                            else
                            {
                                Send_Print_Img88(mBluetoothAdapter, printer.getMac(), tmpSplitList);
                            }
                        }
                        else
                        {
                            // The chooser carries the width and state, so the tapped device prints
                            // the same selection.
                            Show_Filter_BT(mBluetoothAdapter,80,GET_MODE_PRINT1);
                        }
                    }
                }else
                {
                    Toast.makeText(list_rapports.this,getString(R.string.no_BT),Toast.LENGTH_SHORT).show();
                }
            }



        }
        catch (Exception ert)
        {
            Toast.makeText(list_rapports.this,"Ert : "+ert.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }
 

    /**
     * Printer chooser listing the paired devices collected by Get_All_Device. Print_Size (80 or
     * 56) and Status_Print travel into Listresource_BT, so a tapped row starts the right print.
     * With no devices no adapter is set and only Cancel closes the dialog. dialog_select_printer
     * is assigned before show(), which the row handler needs in order to dismiss it.
     */
    public void Show_Filter_BT(BluetoothAdapter mBluetoothAdapter,int Print_Size,int Status_Print)
    {
        LayoutInflater li = LayoutInflater.from(list_rapports.this);
        View promptsView_choix = li.inflate(R.layout.alert_choix_bt, null);
        View viewtit=li.inflate(R.layout.view_tit,null);
        ALL_DEVICE = new ArrayList<>();
        // When BLUETOOTH_CONNECT is requested inside this call, the list stays empty for this
        // opening.
        Get_All_Device(mBluetoothAdapter);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        TextView txt_tit=viewtit.findViewById(R.id.txt_tit);
        ImageView icon_tit=viewtit.findViewById(R.id.icon_tit);
        ListView list_person = promptsView_choix.findViewById(R.id.list_person);
        icon_tit.setBackground(getDrawable(R.drawable.ic_printer3));
        txt_tit.setText(getString(R.string.select_printer2));
         // set the printer chooser layout to the alertdialog builder
        alertDialogBuilder.setView(promptsView_choix);
        //set custom view
        alertDialogBuilder.setCustomTitle(viewtit);
        if(ALL_DEVICE.size()>0) {
            list_person.setAdapter(new list_rapports.Listresource_BT(this, ALL_DEVICE,mBluetoothAdapter,Print_Size,Status_Print));
        }
        alertDialogBuilder
                .setNegativeButton(getString(R.string.annuler),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        // create alert dialog
        dialog_select_printer = alertDialogBuilder.create();
        // show it
        dialog_select_printer.show();
    }
    /**
     * Prints the text bill for the 80 width on a new thread. The progress dialog is shown first on
     * the UI thread. The worker builds GET_BILL_80 itself, so its DB reads also run off the UI
     * thread, and every outcome posts a code to handler.
     */
    public void Send_Print_80(BluetoothAdapter mBluetoothAdapter,String mac_printer,int Print_Status)
    {

        // The device is looked up by the MAC string.
        BluetoothDevice myDevice=mBluetoothAdapter.getRemoteDevice(mac_printer);
        BluetoothConnection connection=new BluetoothConnection(myDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        // The work runs on a plain new thread; the result reaches the UI only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(connection !=null)
                {
                    try {
                        // 203 dpi, 80 mm paper width and 47 characters per line.
                        EscPosPrinter printer = new EscPosPrinter(connection,   203,   80f,47);
                        printer.printFormattedText(GET_BILL_80(Print_Status));
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    }
                    catch (Exception ierror)
                    {
                        // On any failure the connection is closed before code 2 is reported.
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }
                else
                {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();




    }
    /**
     * Image-mode print for the 80 width. Position 1 lines become bitmaps aligned right for 'ar'
     * and left otherwise, position 2 lines centered bitmaps, position 3 lines plain text with the
     * same side alignment; other positions are dropped. The bitmaps are drawn with Android's
     * Paint, so glyphs come from the device's fonts rather than the printer's.
     */
    public void Send_Print_Img88(BluetoothAdapter mBluetoothAdapter,String mac_printer,ArrayList<cls_obj_print> tmpSplitList)
    {
        BluetoothDevice myDevice=mBluetoothAdapter.getRemoteDevice(mac_printer);
        BluetoothConnection connection=new BluetoothConnection(myDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(connection !=null)
                {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(connection,   203,   80f,47);
                        // The whole print is assembled into one formatted string and sent in a
                        // single call.
                        String STR_print="";
                        for (int i = 0; i <tmpSplitList.size() ; i++)
                        {
                            if(tmpSplitList.get(i).getPosition()==1)
                            {

                                if(Lang.equals("ar")) {
                                    // bitmapToHexadecimalString encodes the bitmap for the img tag
                                    // using this printer's settings.
                                    STR_print +="[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                                else
                                {
                                    STR_print +="[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                            }
                            else if (tmpSplitList.get(i).getPosition()==2)
                            {
                                STR_print +="[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                            }
                            else  if (tmpSplitList.get(i).getPosition()==3)
                            {
                                if(Lang.equals("ar")) {
                                    STR_print+="[R]" + tmpSplitList.get(i).getContent() + "\n";
                                }
                                else
                                {
                                    STR_print+="[L]" + tmpSplitList.get(i).getContent() + "\n";
                                }

                            }
                        }
                        // Sent after every line is converted, so a conversion error aborts the
                        // print before anything is sent.
                        printer.printFormattedText(STR_print);
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    }
                    catch (Exception ierror)
                    {
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }
                else
                {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();

    }
    /**
     * Renders one line of text as a bitmap at text size 26 for image-mode printing. Width is the
     * text bounds plus 80 px, and height is the text bounds height (at least 1 px), with the
     * text's top at y = 0.
     */
    private Bitmap getBitmap(String str) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(26);
        Rect bounds = new Rect();
        // An empty string gives zero bounds, so the height is kept at 1 px for createBitmap.
        textPaint.getTextBounds(str,   0,   str.length(),   bounds);
        textPaint.setAntiAlias(true);

        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 80,   Math.max(1, bounds.height()),   Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(str,   0,   -bounds.top,   textPaint);
        return  bitmap;
    }
    /**
     * 56-width text print with the same thread and handler flow as Send_Print_80, using
     * GET_BILL_56.
     */
    public void Send_Print_56(BluetoothAdapter mBluetoothAdapter,String mac_printer,int Print_Status)
    {

        BluetoothDevice myDevice=mBluetoothAdapter.getRemoteDevice(mac_printer);
        BluetoothConnection connection=new BluetoothConnection(myDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(connection !=null)
                {
                    try {
                        // 203 dpi, 56 mm paper width and 31 characters per line.
                        EscPosPrinter printer = new EscPosPrinter(connection,   203,   56f,   31);
                        printer.printFormattedText(GET_BILL_56(Print_Status));
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    }
                    catch (Exception ierror)
                    {
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }
                else
                {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();




    }
    //Part For Images
    public void Send_Print_Img56(BluetoothAdapter mBluetoothAdapter,String mac_printer,ArrayList<cls_obj_print> tmpSplitList)
    {
        // 56-width image print with the same position and alignment rules as Send_Print_Img88.
        BluetoothDevice myDevice=mBluetoothAdapter.getRemoteDevice(mac_printer);
        BluetoothConnection connection=new BluetoothConnection(myDevice);
        Show_Progress(""+getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(connection !=null)
                {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(connection,   203,   56f,   31);
                        String STR_print="";
                        for (int i = 0; i <tmpSplitList.size() ; i++)
                        {
                            if(tmpSplitList.get(i).getPosition()==1)
                            {

                                if(Lang.equals("ar")) {
                                    STR_print +="[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                                else
                                {
                                    STR_print +="[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                                }
                            }
                            else if (tmpSplitList.get(i).getPosition()==2)
                            {
                                STR_print +="[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(i).getContent())) + "</img>\n";
                            }
                            else  if (tmpSplitList.get(i).getPosition()==3)
                            {
                                if(Lang.equals("ar")) {
                                    STR_print+="[R]" + tmpSplitList.get(i).getContent() + "\n";
                                }
                                else
                                {
                                    STR_print+="[L]" + tmpSplitList.get(i).getContent() + "\n";
                                }

                            }
                        }
                        printer.printFormattedText(STR_print);
                        handler.sendEmptyMessage(1);
                        printer.disconnectPrinter();
                    }
                    catch (Exception ierror)
                    {
                        connection.disconnect();
                        handler.sendEmptyMessage(2);
                    }
                }
                else
                {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both prompts reopen the stock print dialog on RESULT_OK, so the user restarts the print;
        // a refused prompt leaves the screen as it is.
        if(requestCode==PERMISSION_BLUETOOTH) {
            if(resultCode == RESULT_OK){
                Show_Filter_Print_Etat_Stock();
            }
        }
        if(requestCode==ENABLE_BLUETOOTH) {
            if(resultCode == RESULT_OK){
                Show_Filter_Print_Etat_Stock();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result for PERMISSION_BLUETOOTH is checked. Code 33 from
        // Get_All_Device has no branch here, so after BLUETOOTH_CONNECT is granted the chooser has
        // to be opened again.
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Show_Filter_Print_Etat_Stock();
        }
    }
    /////////////////////////////////////////////////////////////
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter)
    {

        // Refills ALL_DEVICE with the paired devices as cls_printer entries built from name,
        // address and 1. On Android S and later BLUETOOTH_CONNECT is required first; without it
        // the permission is requested with code 33 and the list is left empty. With no paired
        // devices a warning toast appears.
        try
        {

            ALL_DEVICE=new ArrayList<>();
            // The default adapter is fetched again here for the bonded-device query.
            BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.BLUETOOTH_CONNECT},33);
            }
            else
            {
                // Bonded devices only; devices that are not paired never appear in the chooser.
                Set<BluetoothDevice> pairedDevices = blueAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice devices : pairedDevices)
                    {

                        // The device name and address become the printer entry shown in the
                        // chooser row.
                        cls_printer printer=new cls_printer(devices.getName(), devices.getAddress(),1);
                        ALL_DEVICE.add(printer);
                    }

                }else
                {
                    FancyToast.makeText(this,getString(R.string.null_device),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }

            }
        }
        catch (Exception ert)
        {
            FancyToast.makeText(this,""+ert.getMessage(),FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();
        }

    }
    ////////////////////////
    public double Get_Qte_Double(int Id_Pdt,int DECIMAL) {

        // Signed stock of one product as entries minus exits. The print filters test it with > 0
        // for state 2 and != 0 for state 3. Errors show a toast and return 0, which both filters
        // treat as no stock.
        try
        {
            DB dbAdapter=new DB(this);
            double Qte_Entre=dbAdapter.Get_Qte_Produit_positive(Id_Pdt);
            double Qte_Sortie=dbAdapter.Get_Qte_Produit_negative(Id_Pdt);
            return Qte_Entre-Qte_Sortie;
        }
        catch (Exception ert)
        {
            FancyToast.makeText(this,ert.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            return 0;
        }
    }
    public String Get_Qte(int Id_Pdt,int DECIMAL) {

        // The same stock, formatted by EnCoding_Qte with DECIMAL as the colisage; errors return an
        // empty string after a toast.
        try
        {
            DB dbAdapter=new DB(this);
            double Qte_Entre=dbAdapter.Get_Qte_Produit_positive(Id_Pdt);
            double Qte_Sortie=dbAdapter.Get_Qte_Produit_negative(Id_Pdt);
            return EnCoding_Qte(DECIMAL,Qte_Entre-Qte_Sortie);
        }
        catch (Exception ert)
        {
            FancyToast.makeText(this,ert.getMessage(),FancyToast.LENGTH_SHORT,FancyToast.WARNING,false).show();
            return "";
        }
    }

    /**
     * Converts a pack-encoded quantity into units: the integer part times Nbr, plus the fraction
     * times Nbr rounded to three decimals for Nbr 1 and to whole pieces otherwise, with an exact
     * pack carried. Examples at Nbr 12: 0.5 gives 6; 1.99 gives 11.88, rounded to 12 and carried,
     * so 24.
     */
    public double Get_This_Qte_In_Uniter(double oldvalue,int Nbr)
    {
        // Cas 1 keeps three decimals for single-unit products; Cas 0 rounds to whole pieces.
        int Cas=1;
        double Just_complete_Int=(int)oldvalue;
        double Just_complete_Double=oldvalue - Just_complete_Int;
        double New_double_value=Just_complete_Double * Nbr;
        if(Nbr==1)
        {
            Cas=1;
        }
        else
        {
            Cas=0;
        }
        switch (Cas)
        {
            case 1 :
                try
                {
                    New_double_value=Double.parseDouble(String.format(Locale.ENGLISH, "%.3f", New_double_value).replace(",","."));
                }
                catch (Exception ert)
                {
                    New_double_value=0;
                    Toast.makeText(list_rapports.this,"Double Value Incorrect",Toast.LENGTH_SHORT).show();
                }

                break;

            default :
                New_double_value=(int)Math.round(New_double_value) ;
                break;
        }

        if (New_double_value==Nbr)
        {
            Just_complete_Int+=1;
            New_double_value=0;
        }
        return  ((Just_complete_Int*Nbr)+  New_double_value);
    }
    ///////////////////////////////////////////
    @Override
    public void onBackPressed() {

        // super is not called. MainActivity is started with a fade transition, and this activity
        // is finished.
        startActivity(new Intent(list_rapports.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing MainActivity in the task are
        // closed, and finish then removes this screen in every case.
        finish();

    }
    /**
     * Adapter over the client list it receives; the search watcher installs a new one for each
     * result list. getView inflates a new row on each call and does not reuse convertView. A row
     * tap dismisses dialog_clients, then builds that client's statement over the current interval.
     */
    class Listresource_Client extends BaseAdapter {

        ArrayList<cls_client> lstp;

        Context contx;


        public Listresource_Client(Context ctx, ArrayList<cls_client> Lst_Client) {
            this.contx = ctx;
            lstp = Lst_Client;

        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int pos) {
            return lstp.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflated with the parent but not attached, as ListView requires.
            View view = getLayoutInflater().inflate(R.layout.item_client_chooser_alert, parent, false);
            TextView txt_rs = view.findViewById(R.id.txt_rs);
            TextView txt_location=view.findViewById(R.id.txt_location);

            cls_client temp = lstp.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The statement is built only when the dialog reference exists, so a tap on an
                    // adapter shown outside that dialog does nothing.
                    if (dialog_clients!=null)
                    {
                        dialog_clients.dismiss();
                        Journal_Solde_Clients_Detaille_TO_PDF(temp.getId());
                    }
                }
            });
            txt_rs.setText(temp.getRs());
            // A blank or whitespace-only address hides the second line, so the row shows only the
            // name.
            if(temp.getAdr().trim().equals(""))
            {
                txt_location.setVisibility(View.GONE);
            }
            else
            {
                txt_location.setVisibility(View.VISIBLE);
                txt_location.setText(""+ temp.getAdr());
            }



            return view;
        }
    }
    /**
     * Supplier version of Listresource_Client; a tap dismisses dialog_fournisseurs and builds the
     * supplier statement.
     */
    class Listresource_Fournisseurs extends BaseAdapter {

        ArrayList<cls_fourn> lstp;

        Context contx;


        public Listresource_Fournisseurs(Context ctx, ArrayList<cls_fourn> Lst_Client) {
            this.contx = ctx;
            lstp = Lst_Client;

        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int pos) {
            return lstp.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = getLayoutInflater().inflate(R.layout.item_forn_chooser_alert, parent, false);
            TextView txt_rs = view.findViewById(R.id.txt_rs);
            TextView txt_location=view.findViewById(R.id.txt_location);

            cls_fourn temp = lstp.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog_fournisseurs!=null)
                    {
                        dialog_fournisseurs.dismiss();
                        Journal_Solde_Fournisseurs_Detaille_TO_PDF(temp.getId());
                    }
                }
            });
            txt_rs.setText(temp.getRs());
            if(temp.getAdr().trim().equals(""))
            {
                txt_location.setVisibility(View.GONE);
            }
            else
            {
                txt_location.setVisibility(View.VISIBLE);
                txt_location.setText(""+ temp.getAdr());
            }



            return view;
        }
    }

    /**
     * Current local date and time as dd/MM/yyyy HH:mm:ss with the US locale; report headers place
     * it after report_header2.
     */
    public String Get_Date()
    {
        Calendar c=Calendar.getInstance();
        SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        return df.format(c.getTime());
    }

    /**
     * Symbol of the saved currency, or an empty string when Get_Devise returns null, in which case
     * total labels show empty parentheses.
     */
    public String Get_Devise_Symbol() {
        DB dbAdapter =new DB(list_rapports.this);
        cls_devise devisess=dbAdapter.Get_Devise();
        if(devisess !=null) {
            return devisess.getSymbol();
        }
        else
        {
            return "";
        }

    }
    /**
     * Printer chooser adapter. Each row shows a name and MAC, and a tap dismisses
     * dialog_select_printer and prints to that MAC with the size and state captured at
     * construction. In image mode the line list is rebuilt from that state. The tapped MAC is used
     * only for this print and is not stored.
     */
    class Listresource_BT extends BaseAdapter {
        BluetoothAdapter This_mBluetoothAdapter;
        ArrayList<cls_printer> lstp;
        Context contx;
        int Print_Size;
        int Status_Print;
        public Listresource_BT(Context ctx, ArrayList<cls_printer> Lst, BluetoothAdapter mBluetoothAdapter2,int Print_size,int Print_Status) {
            this.contx = ctx;
            lstp = Lst;
            This_mBluetoothAdapter=mBluetoothAdapter2;
            Print_Size=Print_size;
            Status_Print=Print_Status;
        }
        @Override
        public int getCount() {
            return lstp.size();
        }
        @Override
        public Object getItem(int pos) {
            return lstp.get(pos);
        }
        @Override
        public long getItemId(int pos) {
            return pos;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh, showing the device name and address.
            View view = getLayoutInflater().inflate(R.layout.item_printer2, parent, false);
            TextView txt_name = view.findViewById(R.id.txt_name);
            TextView txt_mac = view.findViewById(R.id.txt_mac);
            cls_printer temp = lstp.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog_select_printer!=null)
                    {
                        dialog_select_printer.dismiss();
                        // 80 and 56 are the only sizes handled; any other size makes the tap only
                        // close the dialog.
                        if(Print_Size==80) {
                            if (MODE_Print==1)
                            {
                                Send_Print_80(This_mBluetoothAdapter, temp.getMac(),Status_Print);
                            }
                            else
                            {
                                // In image mode the line list is rebuilt here from the stored
                                // state.
                                Send_Print_Img88(This_mBluetoothAdapter, temp.getMac(), GET_BILL_80_Array(Status_Print));
                            }
                        }
                        else if (Print_Size==56)
                        {
                            if (MODE_Print==1)
                            {
                                Send_Print_56(This_mBluetoothAdapter, temp.getMac(),Status_Print);
                            }
                            else
                            {
                                Send_Print_Img56(This_mBluetoothAdapter, temp.getMac(), GET_BILL_56_Array(Status_Print));
                            }
                        }
                    }
                }
            });

            txt_name.setText(temp.getName());
            txt_mac.setText(temp.getMac());

            return view;
        }
    }
    /**
     * Formats day, 1-based month and year as dd/MM/yyyy. No field is read between the three set
     * calls, so the calendar's current day does not interfere with the month change. Out-of-range
     * parts roll over leniently; for example, day 31 of a 30-day month prints as the 1st of the
     * next month.
     */
    private String Get_Date_Text(int day,int month,int year) {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // Starts from now; only year, month and day are replaced, and the pattern hides the time.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        String date = df.format(c.getTime());
        return date;
    }
    /**
     * All three parts zero print '/'; anything else is formatted as in Get_Date_Text.
     */
    private String Get_Date_Perem_Text(int day,int month,int year) {
        if (day==0 && month==0 && year==0)
        {
            return "/";
        }
        else
        {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month - 1);
            c.set(Calendar.DAY_OF_MONTH, day);
            String date = df.format(c.getTime());
            return date;
        }

    }

    /**
     * Shows a non-cancelable loading dialog with msg and stores it in alert_dialog. A second call
     * before the first is dismissed replaces the reference, so handler can dismiss only the latest
     * one.
     */
    public void Show_Progress(String msg)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(list_rapports.this);
        // Not cancelable, so only a handler message closes it.
        alertDialogBuilder.setCancelable(false);
        LayoutInflater layoutInflater=LayoutInflater.from(list_rapports.this);
        View view=layoutInflater.inflate(R.layout.layout_loading_dialog,null);
        TextView txt=view.findViewById(R.id.txt);
        txt.setText(msg);
        alertDialogBuilder.setView(view);
        alert_dialog= alertDialogBuilder.create();
        alert_dialog.show();
    }
    /**
     * alert_dialog keeps its value after dismissal; dismissing a dialog that is no longer showing
     * has no effect.
     */
    private void dismissProgressDialog() {
        if (alert_dialog!=null) {
            alert_dialog.dismiss();
        }
    }
}
