/*
 * Drives the app's settings screen: each card either opens another screen or shows a dialog that
 * reads a stored preference through DB_META or DB, saves the user's choice, and refreshes that
 * card's label through a matching Ini_ method. It also prints a sample ticket on a Bluetooth
 * ESC/POS printer from a worker thread, which reports back through handler. It copies the local
 * database file to or from the Downloads folder or Firebase Storage. onCreate must fill Lang,
 * Unicode_Format_Map and MODE_Print before any ticket is built, and alert_dialog holds the
 * progress dialog that the print and cloud callbacks close.
 */
package com.welmelin.distribybasic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageReference;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_info_company;
import com.welmelin.distribybasic.model.cls_obj_print;
import com.welmelin.distribybasic.model.cls_printer;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends the platform Activity directly, so dialogs are framework AlertDialogs and permissions go
 * through ActivityCompat. Everything below runs on the main thread except the Runnable bodies
 * started by the Send_Print methods, which build and send tickets on their own threads.
 */
public class settings extends Activity {
    /**
     * Request codes that onActivityResult tells apart; PERMISSION_BLUETOOTH is instead passed to
     * requestPermissions and checked in onRequestPermissionsResult. They must stay distinct,
     * because onActivityResult tests each code in its own if without else, so a shared value would
     * run several blocks for one result.
     */
    private int PICKFILE_RESULT_CODE=1;
    private int REQUEST_ENABLE_BT = 2;
    private int REQUEST_CHOOSE_DEVICE = 3;
    private int ENABLE_BLUETOOTH = 4;
    private int PERMISSION_BLUETOOTH = 5;
    /**
     * Amount printed for every total on the sample tickets; String.format with Locale.ENGLISH and
     * %.2f turns it into 0.00.
     */
    double zero_val = 0.000;
    /**
     * Holds the file URI of the database handed to the last Upload_DB call.
     */
    Uri data_uri = null;
    /**
     * 1 sends tickets as formatted text, any other value sends them as rendered image lines from
     * GET_BILL_80_Array or GET_BILL_56_Array. It stays 1 until Ini_Mode_Printer_Test reads the
     * stored printer mode.
     */
    int MODE_Print = 1 ;
    /**
     * Paired-device dialog opened by Show_Filter_BT, kept so a row click in Listresource_BT can
     * close it before printing.
     */
    AlertDialog dialog_select_printer = null ;
    /**
     * Maps a language code to the one-character prefix placed before each text segment of the
     * image tickets; Ini_Unicode_Format replaces and fills it.
     */
    HashMap<String, String > Unicode_Format_Map = new HashMap<String , String>();

    /**
     * Bonded Bluetooth devices listed by Show_Filter_BT; Get_All_Device rebuilds it each time the
     * dialog opens.
     */
    ArrayList<cls_printer> ALL_DEVICE = new ArrayList<cls_printer>();
    /**
     * Current interface language code. Ini_Lang replaces this default with the stored value, and
     * the language dialog, the ticket builders and the image print threads read it.
     */
    String Lang = "fr" ;
    /**
     * Latest progress dialog from Show_Progress. handler, Upload_DB and Download_DB dismiss
     * whichever dialog it points to.
     */
    AlertDialog alert_dialog ;

    /**
     * File name of the live database under the app's databases directory. Backup, restore, upload
     * and download all build the same /data/data/<package>/databases path from it.
     */
    String DATABASE_NAME = "DATA_DBB.db";

        /**
         * Binds each settings card to its action, then runs the Ini_ methods. They run before the
         * user can tap anything, so MODE_Print, Unicode_Format_Map and Lang are ready when a test
         * print builds a ticket.
         */
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ImageView back_button = findViewById(R.id.prec);
        CardView item1 = findViewById(R.id.settings_item1);
        CardView item2 = findViewById(R.id.settings_item2);
        CardView item3 = findViewById(R.id.settings_item3);
        CardView item4 = findViewById(R.id.settings_item4);
        CardView item5 = findViewById(R.id.settings_item5);
        CardView item6 = findViewById(R.id.settings_item6);
        CardView item7 = findViewById(R.id.settings_item7);
        CardView item8 = findViewById(R.id.settings_item8);
        CardView item9 = findViewById(R.id.settings_item9);
        CardView item10 = findViewById(R.id.settings_item10);
        CardView item11 = findViewById(R.id.settings_item11);
        CardView item12 = findViewById(R.id.settings_item12);
        CardView item13 = findViewById(R.id.settings_item13);
        CardView item14 = findViewById(R.id.settings_item14);
        CardView item19 = findViewById(R.id.settings_item19);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed() ;
            }
        });

        item10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Item_Parametres_Langue();
            }
        });


        // Choosing a printer needs Bluetooth on. If it is off, the enable request returns as
        // REQUEST_ENABLE_BT, and onActivityResult then opens List_Printer. If it is on,
        // List_Printer opens at once and returns as REQUEST_CHOOSE_DEVICE. A device with no
        // adapter gets no response.
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*** REQUEST_CHOOSE_DEVICE == 3 ***/
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent turnOnIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(turnOnIntent, REQUEST_ENABLE_BT);
                    } else {
                        Intent PrinterList = new Intent(settings.this, List_Printer.class);
                        startActivityForResult(PrinterList, REQUEST_CHOOSE_DEVICE);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                }
            }
        });
        // Loads the currency list from assets. An empty list opens nothing. A null list from a
        // failed read makes size() throw into the empty catch, so the tap also does nothing.
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<cls_devise> All_devise = Get_all_Data_Devise(settings.this);
                    if (All_devise.size() > 0) {
                        Select_Devise(All_devise);
                    }
                } catch (Exception ex) {
                }
            }
        });
        // Local backup (mode 1) and local restore (mode 2) still require a signed-in Firebase
        // user; without one the account prompt from Alert_No_Account is shown instead.
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser() ;
                if (mUser != null ) {
                    Show_Alert_Back_Restor(1, getString(R.string.settings3), getString(R.string.voulez_vous) + " " + getString(R.string.settings3) + " ?");
                } else {
                    Alert_No_Account();
                }
            }
        });
        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser() ;
                if (mUser != null ) {
                    Show_Alert_Back_Restor(2, getString(R.string.settings4), getString(R.string.voulez_vous) + " " + getString(R.string.settings4) + " ?");
                } else {
                    Alert_No_Account();
                }
            }
        });
        // Cloud upload (mode 3) and cloud download (mode 4) need a signed-in user and a connected
        // mobile or Wi-Fi network as reported by Check_Net. Without a network only a warning toast
        // appears.
        item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser() ;
                if (mUser != null ) {
                    if(Check_Net()) {
                        Show_Alert_Back_Restor(3, getString(R.string.settings5), getString(R.string.voulez_vous) + " " + getString(R.string.settings5) + " ?");
                    } else {
                        FancyToast.makeText(settings.this, getString(R.string.check_net), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }
                } else {
                    Alert_No_Account();
                }

            }
        });
        item6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser() ;
                if (mUser != null ) {
                    if(Check_Net()) {
                        Show_Alert_Back_Restor(4, getString(R.string.settings6), getString(R.string.voulez_vous) + " " + getString(R.string.settings6) + " ?");
                    } else {
                        FancyToast.makeText(settings.this, getString(R.string.check_net), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }
                } else {
                    Alert_No_Account();
                }
            }
        });
        item7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent companyinfo = new Intent(settings.this,company_info.class);
                startActivity(companyinfo);
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });
        item12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent companyinfo = new Intent(settings.this,importer_produits.class);
                startActivity(companyinfo);
                overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
            }
        });
        // Do_Test_Print handles the permission, enabling Bluetooth and choosing a device before
        // anything is printed.
        item8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Do_Test_Print();
            }
        });
        item9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Paper_Widht();
            }
        });
        item11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mode_Printer();
            }
        });
        item13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mode_UI();
            }
        });
        item14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mode_OrderBy();
            }
        });
        item19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mode_Stock_Negative();
            }
        });

        // MODE_Print is read first so the print style is known. Ini_Unicode_Format and Ini_Lang
        // then prepare the per-language prefix and Lang that the image tickets combine. Ini_Data
        // fills the card labels last.
        Ini_Mode_Printer_Test();
        Ini_Unicode_Format();
        Ini_Lang();
        Ini_Data();
    }

    ///****************** Code Pour Multi Language ******************///

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context comes from LocaleHelper.onAttach, and the stored language is then
        // applied to this activity's resources. Any failure in that second step is swallowed so
        // the screen still opens.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        try {
            String LANG = LocaleHelper.Get_This_Langue(newBase);
            loadLanguage(LANG);
        } catch(Exception ex) {
        }
    }

    ///****************** Code Pour Multi Language ******************///

    public void Show_Alert_Back_Restor(int MODE , String TITRE , String MESSAGE) {
        // Confirmation dialog shared by the four data actions: MODE 1 copies the database to
        // Downloads, 2 opens a file picker for a restore, 3 uploads to Firebase Storage, 4
        // downloads from it. MODE is copied into a final local so the button listener can read it.
        // An exception while starting the action becomes an error toast.
        final int Mode = MODE ;
        LayoutInflater inflater22 = LayoutInflater.from(settings.this);
        final View alertdsn22 = inflater22.inflate(R.layout.alert_item_txt, null);
        final View alertdsn222 = inflater22.inflate(R.layout.view_tit, null);

        TextView txt2 = alertdsn222.findViewById(R.id.txt_tit);
        TextView txt2_2 = alertdsn22.findViewById(R.id.alert_txt);
        ImageView img_tit = alertdsn222.findViewById(R.id.icon_tit);

        txt2.setText(TITRE);
        txt2_2.setText(MESSAGE);
        img_tit.setBackgroundResource(R.drawable.ic_data2);

        final AlertDialog.Builder adb22 = new AlertDialog.Builder(this);
        adb22.setView(alertdsn22);
        adb22.setCustomTitle(alertdsn222);

        // Only the Yes button starts an action; No closes the dialog without doing anything.
        adb22.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                try {
                    if (Mode == 1) {
                        Backup_Local();
                    } else if (Mode == 2) {
                        Restore_Data();
                    } else if (Mode == 3) {
                        Upload_DB();
                    } else if (Mode == 4) {
                        Download_DB();
                    }
                } catch (Exception e) {
                    FancyToast.makeText(settings.this, e.getMessage() + " - Alert Display !", Toast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
            }
        });

        adb22.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
            }});
        adb22.show();
    }

    /**
     * Prints the printer's character-set test pages through the library's
     * printAllCharsetsEncodingCharacters, with the 80 mm settings: 203 dpi, 80 mm width, 47
     * characters per line. No progress dialog is opened here, but handler still reports 1 on
     * success and 2 on any exception.
     */
    public void Send_Print_Encoding(BluetoothAdapter mBluetoothAdapter , String mac) {
        BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mac);
        final BluetoothConnection connection = new BluetoothConnection(mBluetoothDevice);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 80f, 47);
                        printer.printAllCharsetsEncodingCharacters();
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(3);

                }
            }
        }).start();
    }

    /**
     * The map is recreated on each call, so repeated calls leave exactly these two entries. The
     * ticket builders look up Lang here, so they expect Lang to be fr or ar, the two languages the
     * language dialog offers.
     */
    public void Ini_Unicode_Format(){
        Unicode_Format_Map  = new HashMap<String , String>();
        Unicode_Format_Map.put("fr","\u202A");
        Unicode_Format_Map.put("ar","\u202B");
    }

    /**
     * Reads the stored language into Lang and shows its name on the language card. For Arabic, the
     * back arrow is turned 180 degrees so it points the other way in the right-to-left layout. Any
     * other code leaves the label as inflated.
     */
    public void Ini_Lang() {
        ImageView back_button = findViewById(R.id.prec);
        TextView txt_val = findViewById(R.id.sett10_txt2);
        DB_META bdd2 = new DB_META(getApplicationContext());
        Lang = bdd2.Get_Lang();

        if (Lang.equals("ar")) {
            back_button.setRotation(180);
            txt_val.setText(R.string.lang1);
        } else if (Lang.equals("fr")) {
            txt_val.setText(R.string.lang2);
        }
    }

    /**
     * Refreshes every card label from storage. The currency label reads "(symbol) name"; for
     * example, symbol $ and name Dollar give "($) Dollar". With no stored currency, the label is
     * cleared. Select_Devise calls this again after a change.
     */
    public void Ini_Data() {
        DB bdd = new DB(this);
        cls_devise xDevise = bdd.Get_Devise();

        TextView Txt_Devise_val = findViewById(R.id.sett2_txt2);
        if (xDevise != null) {
            Txt_Devise_val.setText("(" + xDevise.getSymbol() + ") " + xDevise.getName());
        } else {
            Txt_Devise_val.setText("");
        }
        Ini_Conf_Printer();
        Ini_Paper_Widht();
        Ini_Mode_UI();
        Ini_Order_By();
        Ini_Stock_Negative();
        Ini_Mode_Printer();
    }

    /**
     * Language picker. The radio matching Lang is preselected. OK maps the first radio to "ar" and
     * the second to "fr" and passes it to Change_Lang. Cancel changes nothing.
     */
    public void Item_Parametres_Langue() {
        LayoutInflater inflater22 = LayoutInflater.from(this);
        View alertdsn22 = inflater22.inflate(R.layout.alert_settings, null);
        View alertdsn222 = inflater22.inflate(R.layout.view_tit, null);

        TextView txt2 = alertdsn222.findViewById(R.id.txt_tit);
        ImageView img_tit = alertdsn222.findViewById(R.id.icon_tit);

        final RadioGroup groupe = alertdsn22.findViewById(R.id.groupe);

        if (Lang.equals("ar")) {
            groupe.check(R.id.check_lang1);
        } else if (Lang.equals("fr")) {
            groupe.check(R.id.check_lang2);
        }

        txt2.setText(R.string.settings10);
        img_tit.setBackgroundResource(R.drawable.ic_translate2);

        final AlertDialog.Builder adb22 = new AlertDialog.Builder(this);
        adb22.setView(alertdsn22);
        adb22.setCustomTitle(alertdsn222);

        adb22.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                try {
                    if (groupe.getCheckedRadioButtonId() == R.id.check_lang1) {
                        Change_Lang("ar");
                    } else if (groupe.getCheckedRadioButtonId() == R.id.check_lang2) {
                        Change_Lang("fr");
                    }
                } catch (Exception e) {
                    FancyToast.makeText(settings.this, e.getMessage() + " - 1 !", Toast.LENGTH_LONG, FancyToast.ERROR, false).show();
                }
            }
        });

        adb22.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
            }
        });
        adb22.show();
    }

    /**
     * Saves the code first, so the reopened screen and its attachBaseContext read the new value.
     * It then applies the code through LocaleHelper and to this activity's resources, ignoring
     * failures in either step. Finally the screen is reopened so all text is inflated again in the
     * new language.
     */
    public void Change_Lang(String On_Lang) {
        DB_META bdd = new DB_META(settings.this);
        bdd.Update_Lang(On_Lang) ;

        try {
            LocaleHelper.setLocale(this, On_Lang);
        } catch(Exception ex){
        }
        try {
            loadLanguage(On_Lang);
        } catch (Exception ex) {
        }

        Refrech_Layout() ;
    }

    /**
     * Reapplies the stored language to LocaleHelper and to this activity's resources, reading it
     * from DB_META for each step. It does not reload the layout, so text already shown keeps its
     * language.
     */
    public void Update_With_Lang(){
        DB_META bdd2 = new DB_META(this);
        try {
            LocaleHelper.setLocale(this, bdd2.Get_Lang());
        } catch(Exception ex){
        }
        try {
            loadLanguage(bdd2.Get_Lang());
        } catch (Exception ex) {
        }
    }

    /**
     * Starts a new instance of this screen without finishing the current one. The new views are
     * inflated under the locale just applied.
     */
    public void Refrech_Layout() {
        startActivity(new Intent(this, settings.class));
    }

    /**
     * An empty code leaves the configuration untouched. Otherwise the process-wide default locale
     * is set, and this activity's resources are updated, so later getString calls return text for
     * that language.
     */
    private void loadLanguage(String language) {
        if (language.equalsIgnoreCase("")) {
            return;
        }

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    ///****************** Code Pour Multi Language ******************///

    public void Paper_Widht() {
        // Paper-width dialog: stored format 1 is the 80 mm choice and 2 the 56 mm one. On OK the
        // checked value is saved and the label refreshed. The same value later picks the 80 or 56
        // mm print path in Do_Test_Print and Print_Direct.
        LayoutInflater inflater22 = LayoutInflater.from(settings.this);
        View alertdsn22 = inflater22.inflate(R.layout.alert_papier_widht, null);
        View alertdsn222 = inflater22.inflate(R.layout.view_tit, null);
        TextView txt2 = alertdsn222.findViewById(R.id.txt_tit);
        final RadioButton format_80 = alertdsn22.findViewById(R.id.format80);
        final RadioButton format_56 = alertdsn22.findViewById(R.id.format56);
        ImageView img_tit = alertdsn222.findViewById(R.id.icon_tit);

        txt2.setText(R.string.settings9);
        img_tit.setBackgroundResource(R.drawable.ic_printer4);

        final AlertDialog.Builder adb22 = new AlertDialog.Builder(this);
        adb22.setView(alertdsn22);
        adb22.setCustomTitle(alertdsn222);
        // bdd2 is final so the OK listener can save through the same helper that read the current
        // format.
        final DB_META bdd2 = new DB_META(this);
        cls_printer printer_info = bdd2.Get_Conf_Printer();

        if(printer_info.getFormt() == 1 ){
            format_80.setChecked(true);
        } else if (printer_info.getFormt() == 2){
            format_56.setChecked(true);
        }



        adb22.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                try {
                    if(format_80.isChecked()){
                        bdd2.Update_Format_Printer(1);
                        Ini_Paper_Widht();
                    }
                    if(format_56.isChecked()){
                        bdd2.Update_Format_Printer(2);
                        Ini_Paper_Widht();
                    }

                } catch (Exception ex) {
                    FancyToast.makeText(settings.this, ex.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });

        adb22.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = adb22.create();
        alert.show();
    }

    /**
     * Shows the 80 mm or 56 mm text for stored format 1 or 2; any other format leaves the label
     * unchanged.
     */
    public void Ini_Paper_Widht() {
        DB_META bdd2 = new DB_META(this);
        TextView txt_val = findViewById(R.id.sett9_txt2);
        cls_printer printer_info = bdd2.Get_Conf_Printer();
        if (printer_info.getFormt() == 1) {
            txt_val.setText(getString(R.string.settings9_1exp));
        } else if (printer_info.getFormt() == 2) {
            txt_val.setText(getString(R.string.settings9_2exp));
        }
    }
    /**
     * Label for the stored print mode; only mode1 and mode2 have text, other values leave the
     * label as it was.
     */
    public void Ini_Mode_Printer() {
        DB_META bdd2 = new DB_META(this);
        TextView txt_val = findViewById(R.id.sett11_txt2);

        String SS = bdd2.Get_Mode_Printer();

        if (SS.equals("mode1")) {
            txt_val.setText(getString(R.string.print_mode1));
        } else if (SS.equals("mode2")) {
            txt_val.setText(getString(R.string.print_mode2));
        }
    }
    /**
     * Label for the interface mode saved by Mode_UI, with the same mode1 and mode2 values.
     */
    public void Ini_Mode_UI() {
        DB_META bdd2 = new DB_META(this);
        TextView txt_val = findViewById(R.id.sett13_txt2);

        String ui_mode = bdd2.Get_Mode_UI();

        if (ui_mode.equals("mode1")) {
            txt_val.setText(getString(R.string.use_mode1));
        } else if (ui_mode.equals("mode2")) {
            txt_val.setText(getString(R.string.use_mode2));
        }
    }
    /**
     * Print-mode dialog: mode1 means tickets are sent as formatted text, mode2 as rendered image
     * lines. After saving, Ini_Mode_Printer_Test copies the new mode into MODE_Print, so the next
     * test print uses it without reopening the screen.
     */
    public void Mode_Printer() {
        LayoutInflater inflater22 = LayoutInflater.from(settings.this);
        View alertdsn22 = inflater22.inflate(R.layout.alert_mode_printer, null);
        View alertdsn222 = inflater22.inflate(R.layout.view_tit, null);
        TextView txt2 = alertdsn222.findViewById(R.id.txt_tit);
        final RadioButton p_mode1 = alertdsn22.findViewById(R.id.p_mode1);
        final RadioButton p_mode2 = alertdsn22.findViewById(R.id.p_mode2);
        ImageView img_tit = alertdsn222.findViewById(R.id.icon_tit);

        txt2.setText(R.string.print_mode);
        img_tit.setBackgroundResource(R.drawable.ic_bill2);

        final AlertDialog.Builder adb22 = new AlertDialog.Builder(this);
        adb22.setView(alertdsn22);
        adb22.setCustomTitle(alertdsn222);
        final DB_META bdd2 = new DB_META(this);

        String Print_Mode = bdd2.Get_Mode_Printer();

        if (Print_Mode.equals("mode1")) {
            p_mode1.setChecked(true);
        } else if (Print_Mode.equals("mode2")) {
            p_mode2.setChecked(true);
        }

        adb22.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                try {
                    if (p_mode1.isChecked()) {
                        bdd2.Update_Mode_Printer("mode1");
                        Ini_Mode_Printer();
                    }
                    if (p_mode2.isChecked()) {
                        bdd2.Update_Mode_Printer("mode2");
                        Ini_Mode_Printer();
                    }
                    Ini_Mode_Printer_Test() ;
                } catch (Exception ex) {
                    FancyToast.makeText(settings.this, ex.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });

        adb22.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = adb22.create();
        alert.show();
    }

    /**
     * Interface-mode dialog with the same mode1 and mode2 layout as Mode_Printer. After saving it
     * also re-reads the printer mode into MODE_Print.
     */
    public void Mode_UI() {
        LayoutInflater inflater22 = LayoutInflater.from(settings.this);
        View alertdsn22 = inflater22.inflate(R.layout.alert_mode_ui, null);
        View alertdsn222 = inflater22.inflate(R.layout.view_tit, null);
        TextView txt2 = alertdsn222.findViewById(R.id.txt_tit);
        final RadioButton p_mode1 = alertdsn22.findViewById(R.id.p_mode1);
        final RadioButton p_mode2 = alertdsn22.findViewById(R.id.p_mode2);
        ImageView img_tit = alertdsn222.findViewById(R.id.icon_tit);

        txt2.setText(R.string.use_mode);
        img_tit.setBackgroundResource(R.drawable.ic_mode);

        final AlertDialog.Builder adb22 = new AlertDialog.Builder(this);
        adb22.setView(alertdsn22);
        adb22.setCustomTitle(alertdsn222);
        final DB_META bdd2 = new DB_META(this);

        String ui_mode = bdd2.Get_Mode_UI();
        if (ui_mode.equals("mode1")) {
            p_mode1.setChecked(true);
        } else if (ui_mode.equals("mode2")) {
            p_mode2.setChecked(true);
        }

        adb22.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                try {
                    if (p_mode1.isChecked()) {
                        bdd2.Update_Mode_UI("mode1");
                        Ini_Mode_UI();
                    }
                    if (p_mode2.isChecked()) {
                        bdd2.Update_Mode_UI("mode2");
                        Ini_Mode_UI();
                    }
                    Ini_Mode_Printer_Test() ;
                } catch (Exception ex) {
                    FancyToast.makeText(settings.this, ex.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });

        adb22.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = adb22.create();
        alert.show();
    }
    /**
     * Sort-order dialog storing "a" for the first choice and "b" for the second; Ini_Order_By
     * turns them back into label text.
     */
    public void Mode_OrderBy() {
        LayoutInflater inflater22 = LayoutInflater.from(settings.this);
        View alertdsn22 = inflater22.inflate(R.layout.alert_mode_orderby, null);
        View alertdsn222 = inflater22.inflate(R.layout.view_tit, null);
        TextView txt2 = alertdsn222.findViewById(R.id.txt_tit);
        final RadioButton p_mode1 = alertdsn22.findViewById(R.id.p_mode1);
        final RadioButton p_mode2 = alertdsn22.findViewById(R.id.p_mode2);
        ImageView img_tit = alertdsn222.findViewById(R.id.icon_tit);

        txt2.setText(R.string.use_mode);
        img_tit.setBackgroundResource(R.drawable.ic_order);

        final AlertDialog.Builder adb22 = new AlertDialog.Builder(this);
        adb22.setView(alertdsn22);
        adb22.setCustomTitle(alertdsn222);
        final DB_META bdd2 = new DB_META(this);

        String Order_By = bdd2.Get_Order_By();
        if (Order_By.equals("a")) {
            p_mode1.setChecked(true);
        } else if (Order_By.equals("b")) {
            p_mode2.setChecked(true);
        }

        adb22.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                try {
                    if (p_mode1.isChecked()) {
                        bdd2.Update_Order_By("a");
                        Ini_Order_By();
                    }
                    if (p_mode2.isChecked()) {
                        bdd2.Update_Order_By("b");
                        Ini_Order_By();
                    }
                } catch (Exception ex) {
                    FancyToast.makeText(settings.this, ex.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });

        adb22.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = adb22.create();
        alert.show();
    }
    /**
     * Negative-stock dialog: mode1 is the first choice and mode2 the second; Ini_Stock_Negative
     * shows them as no and yes.
     */
    public void Mode_Stock_Negative() {
        LayoutInflater inflater22 = LayoutInflater.from(settings.this);
        View alertdsn22 = inflater22.inflate(R.layout.alert_stock_negative, null);
        View alertdsn222 = inflater22.inflate(R.layout.view_tit, null);
        TextView txt2 = alertdsn222.findViewById(R.id.txt_tit);
        final RadioButton p_mode1 = alertdsn22.findViewById(R.id.p_mode1);
        final RadioButton p_mode2 = alertdsn22.findViewById(R.id.p_mode2);
        ImageView img_tit = alertdsn222.findViewById(R.id.icon_tit);

        txt2.setText(R.string.stock_negative);
        img_tit.setBackgroundResource(R.drawable.ic_stock2);

        final AlertDialog.Builder adb22 = new AlertDialog.Builder(this);
        adb22.setView(alertdsn22);
        adb22.setCustomTitle(alertdsn222);
        final DB_META bdd2 = new DB_META(this);

        String S_mode = bdd2.Get_Stock_Negative();
        if (S_mode.equals("mode1")) {
            p_mode1.setChecked(true);
        } else if (S_mode.equals("mode2")) {
            p_mode2.setChecked(true);
        }

        adb22.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                try {
                    if (p_mode1.isChecked()) {
                        bdd2.Update_Stock_Negative("mode1");
                        Ini_Stock_Negative();
                    }
                    if (p_mode2.isChecked()) {
                        bdd2.Update_Stock_Negative("mode2");
                        Ini_Stock_Negative();
                    }
                } catch (Exception ex) {
                    FancyToast.makeText(settings.this, ex.getMessage(), Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        });

        adb22.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = adb22.create();
        alert.show();
    }

    /**
     * Shows no for mode1 and yes for mode2; other values leave the label unchanged.
     */
    public void Ini_Stock_Negative() {
        DB_META bdd2 = new DB_META(getApplicationContext());
        TextView txt_val = findViewById(R.id.sett19_txt2);
        String S_mode = bdd2.Get_Stock_Negative();
        if (S_mode.equals("mode1")) {
            txt_val.setText(getString(R.string.no));
        } else if (S_mode.equals("mode2")) {
            txt_val.setText(getString(R.string.oui));
        }
    }
    /**
     * Shows the text for order "a" or "b"; any other stored value leaves the label as it was.
     */
    public void Ini_Order_By() {
        DB_META bdd2 = new DB_META(getApplicationContext());
        TextView txt_val = findViewById(R.id.sett14_txt2);
        String Order_by = bdd2.Get_Order_By();
        if (Order_by.equals("a")) {
            txt_val.setText(getString(R.string.order_val1));
        } else if (Order_by.equals("b")) {
            txt_val.setText(getString(R.string.order_val2));
        }
    }

    /**
     * Prompt shown when a data action needs a signed-in user. The positive button only closes it,
     * and the negative button opens the licence screen.
     */
    public void Alert_No_Account(){
        FancyAlertDialog.Builder
                .with(settings.this)
                .setTitle(getString(R.string.pro_account))
                .setBackgroundColor(Color.parseColor("#DF2E2E"))  // for @ColorRes use setBackgroundColorRes(R.color.colorvalue)
                .setMessage(getString(R.string.info_account))
                .setNegativeBtnText(getString(R.string.create_acount))
                .setPositiveBtnBackground(Color.parseColor("#16c79a"))  // for @ColorRes use setPositiveBtnBackgroundRes(R.color.colorvalue)
                .setPositiveBtnText(getString(R.string.ok))
                .setNegativeBtnBackground(Color.parseColor("#DF2E2E"))
                .setAnimation(Animation.SLIDE)
                .isCancellable(true)
                .setIcon(R.drawable.ic_info1, View.VISIBLE)
                .onPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                    }
                })

                .onNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        Intent Licence = new Intent(settings.this, licence.class);
                        startActivity(Licence);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                })
                .build()
                .show();
    }

    /**
     * Same prompt and buttons as Alert_No_Account, with the info_account2 message instead.
     */
    public void Alert_Max_Operation(){
        FancyAlertDialog.Builder
                .with(settings.this)
                .setTitle(getString(R.string.pro_account))
                .setBackgroundColor(Color.parseColor("#DF2E2E"))  // for @ColorRes use setBackgroundColorRes(R.color.colorvalue)
                .setMessage(getString(R.string.info_account2))
                .setNegativeBtnText(getString(R.string.create_acount))
                .setPositiveBtnBackground(Color.parseColor("#16c79a"))  // for @ColorRes use setPositiveBtnBackgroundRes(R.color.colorvalue)
                .setPositiveBtnText(getString(R.string.ok))
                .setNegativeBtnBackground(Color.parseColor("#DF2E2E"))
                .setAnimation(Animation.SLIDE)
                .isCancellable(true)
                .setIcon(R.drawable.ic_info1, View.VISIBLE)
                .onPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                    }
                })

                .onNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        Intent Licence = new Intent(settings.this, licence.class);
                        startActivity(Licence);
                        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
                    }
                })
                .build()
                .show();
    }

    /**
     * Reads assets/currency.json in one go: the buffer is sized from available(), filled by a
     * single read, then decoded as UTF-8. The top level is an object keyed by a code, and each
     * value holds name, symbol and code; one cls_devise is built per key. Any error, including a
     * missing field, logs the stack trace and returns null instead of a partial list.
     */
    public ArrayList<cls_devise> Get_all_Data_Devise(Context cxt) {
        ArrayList<cls_devise> al = new ArrayList<cls_devise>();
        try {
            InputStream getjson = cxt.getAssets().open("currency.json");
            int size = getjson.available();
            byte[] buffer = new byte[size];
            getjson.read(buffer);
            getjson.close();
            String json = new String(buffer, "UTF-8");
            JSONObject OBJ = new JSONObject(json);
            JSONArray JSA = OBJ.names();

            for (int i = 0; i < JSA.length(); i++) {
                final String getCode = JSA.get(i).toString(); //US
                JSONObject get_c = OBJ.getJSONObject(getCode);
                final String name = get_c.getString("name");
                final String symbol = get_c.getString("symbol");
                final String code = get_c.getString("code");
                al.add(new cls_devise(name, symbol, code));
            }
            return al;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Shows the currencies in a list dialog. Tapping a row saves that currency through
     * DB.Update_Devise, refreshes the labels with Ini_Data and closes the dialog. The dialog is
     * created before the listener is attached, so the listener can close it through the final
     * alert reference.
     */
    public void Select_Devise(final ArrayList<cls_devise> All_devise) {

        LayoutInflater inflater22 = LayoutInflater.from(this);
        final View alertdsn22 = inflater22.inflate(R.layout.alert_devise, null);
        final View alertdsn222 = inflater22.inflate(R.layout.view_tit, null);

        TextView txt2 = alertdsn222.findViewById(R.id.txt_tit);
        ImageView img_tit = alertdsn222.findViewById(R.id.icon_tit);
        ListView list_view = alertdsn22.findViewById(R.id.list_devise);

        img_tit.setBackground(getDrawable(R.drawable.ic_devise2));
        txt2.setText(getString(R.string.devise_title));
        list_view.setAdapter(new Listresource_devise(this, All_devise));
        final AlertDialog.Builder adb22 = new AlertDialog.Builder(this);
        adb22.setView(alertdsn22);
        adb22.setCustomTitle(alertdsn222);
        final AlertDialog alert = adb22.create();
        alert.show();

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A new cls_devise is built from the row's name, symbol and code, so the list
                // element itself is not handed to DB.
                cls_devise new_devise = new cls_devise(All_devise.get(position).getName(), All_devise.get(position).getSymbol(), All_devise.get(position).getCode());
                DB xDB = new DB(settings.this);
                xDB.Update_Devise(new_devise);
                Ini_Data();
                alert.dismiss();
            }
        });
    }

    //********************** get date with format ****************/
    public String Get_Date() {
        // Timestamp for backup file names. Day, month, year, hour, minute and second are joined
        // without separators or zero padding; Calendar.MONTH counts from 0, which is why 1 is
        // added. For example, day 7, month 11, hour 9, minute 5 and second 30 give 711, then the
        // year, then 9530.
        Calendar rightNow = Calendar.getInstance();
        String month = (rightNow.get(Calendar.MONTH) + 1) + "";
        String jour = rightNow.get(Calendar.DAY_OF_MONTH) + "";
        String annee = rightNow.get(Calendar.YEAR) + "";
        String hrs = rightNow.get(Calendar.HOUR_OF_DAY) + "";
        String mins = rightNow.get(Calendar.MINUTE) + "";
        String sec = rightNow.get(Calendar.SECOND) + "";

        return jour + month + annee + hrs + mins + sec;
    }
    /**
     * Date printed on the sample tickets as dd/MM/yyyy. Locale.US keeps the digits in Western form
     * whatever the current locale.
     */
    public String Get_Date2() {
        Calendar rightNow = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        return sdf.format(rightNow.getTime());
    }
    /**
     * Shows the saved printer as name ( MAC ); a null configuration keeps the text from the
     * layout.
     */
    public void Ini_Conf_Printer() {
        TextView infoprinter = findViewById(R.id.sett8_txt2);
        DB_META bdd2 = new DB_META(this);
        cls_printer infos = bdd2.Get_Conf_Printer();
        if (infos != null) {
            infoprinter.setText(infos.getName() + " ( " + infos.getMac() + " )");
        }

    }

    /**
     * Entry point for the test print, entered again after each blocker is cleared. A missing
     * BLUETOOTH permission is requested, and onRequestPermissionsResult calls back here once
     * granted. A disabled adapter is turned on through ENABLE_BLUETOOTH, and onActivityResult
     * calls back here. With Bluetooth ready, an empty saved MAC opens the paired-device list; a
     * saved MAC prints directly in the size set by the paper format and the style set by
     * MODE_Print.
     */
    public void Do_Test_Print() {
        DB_META bdd2 = new DB_META(this);
        final cls_printer infos = bdd2.Get_Conf_Printer();

        try {
            if (ContextCompat.checkSelfPermission(settings.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (!mBluetoothAdapter.isEnabled()) {

                        Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(turnOn, ENABLE_BLUETOOTH);

                    } else {
                        DB_META bdd = new DB_META(settings.this);
                        final cls_printer infos_printer = bdd.Get_Conf_Printer();
                        // Format 1 selects 80 mm and 2 selects 56 mm; any other value prints
                        // nothing.
                        int Format_Printer = infos_printer.getFormt();

                        // The device-list path always prints the text ticket; MODE_Print only
                        // applies when a MAC is already saved.
                        if (infos.getMac().equals("")) {
                            // No saved printer: let the user pick a paired device
                            if (Format_Printer == 1) {
                                Show_Filter_BT(mBluetoothAdapter, 80);
                            } else if (Format_Printer == 2) {
                                Show_Filter_BT(mBluetoothAdapter, 56);
                            }
                        } else {
                            // MODE_Print 1 sends GET_BILL_80mm as formatted text; any other value
                            // sends GET_BILL_80_Array as image lines. The 56 mm branch below
                            // follows the same rule.
                            if (Format_Printer == 1) {
                                if (MODE_Print == 1) {
                                    Send_Print_80(mBluetoothAdapter, infos.getMac());
                                } else {
                                    Send_Print_Img88(mBluetoothAdapter, infos.getMac(), GET_BILL_80_Array());
                                }
                            } else if (Format_Printer == 2) {
                                if (MODE_Print == 1) {
                                    Send_Print_56(mBluetoothAdapter, infos.getMac());
                                } else {
                                    Send_Print_Img56(mBluetoothAdapter, infos.getMac(), GET_BILL_56_Array());
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception while deciding, such as a null printer configuration, is shown in a
            // short toast.
            Toast.makeText(settings.this, "Ert : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prints the text ticket to the given MAC at the stored paper width. It skips the permission
     * and enabled checks of Do_Test_Print and does not look at MODE_Print.
     */
    public void Print_Direct(String mac_ad){
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        DB_META bdd = new DB_META(settings.this);
        final cls_printer infos_printer = bdd.Get_Conf_Printer();
        int Format_Printer = infos_printer.getFormt();

        if (Format_Printer == 1) {
            Send_Print_80(mBluetoothAdapter, mac_ad);
        } else if (Format_Printer == 2) {
            Send_Print_56(mBluetoothAdapter, mac_ad);
        }
    }

    /**
     * Lists bonded devices in a dialog so the user can choose one for this print only; no code
     * here saves the choice. printer_format, 80 or 56, is passed on to each row. With no bonded
     * devices, or while the connect permission is being requested, the list has no adapter and
     * only cancel is offered.
     */
    public void Show_Filter_BT(final BluetoothAdapter mBluetoothAdapter , final int printer_format) {

        LayoutInflater inflater22 = LayoutInflater.from(this);
        final View alertdsn22 = inflater22.inflate(R.layout.alert_choix_bt, null);
        final View alertdsn222 = inflater22.inflate(R.layout.view_tit, null);

        ALL_DEVICE = new ArrayList<cls_printer>();
        // Get_All_Device fills ALL_DEVICE synchronously, so the size check below sees the final
        // list.
        Get_All_Device(mBluetoothAdapter);

        TextView txt2 = alertdsn222.findViewById(R.id.txt_tit);
        ImageView img_tit = alertdsn222.findViewById(R.id.icon_tit);
        ListView list_view = alertdsn22.findViewById(R.id.list_person);

        img_tit.setBackground(getDrawable(R.drawable.ic_printer3));
        txt2.setText(getString(R.string.select_printer2));

        final AlertDialog.Builder adb22 = new AlertDialog.Builder(this);
        adb22.setView(alertdsn22);
        adb22.setCustomTitle(alertdsn222);
        if (ALL_DEVICE.size() > 0) {
            list_view.setAdapter(new Listresource_BT(this, ALL_DEVICE, mBluetoothAdapter , printer_format));
        }

        adb22.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
            }
        });

        // Kept in the field so a row click can close this dialog before printing.
        dialog_select_printer = adb22.create();
        dialog_select_printer.show();
    }

    /**
     * Maps stored mode1 to MODE_Print 1 and mode2 to 2; any other value leaves MODE_Print
     * unchanged.
     */
    public void Ini_Mode_Printer_Test() {
        DB_META bdd2 = new DB_META(this);
        String SS = bdd2.Get_Mode_Printer();
        if (SS.equals("mode1")) {
            MODE_Print = 1 ;
        } else if (SS.equals("mode2")) {
            MODE_Print = 2 ;
        }
    }

    /**
     * Renders one line of ticket text into a bitmap at a 26 px text size. The width is the
     * measured text width plus 80 px, the height is the measured height, and the text's top sits
     * at y = 0. For example, text measuring 200 x 25 gives a 280 x 25 bitmap. An empty string
     * measures 0 high, so the height is kept at 1 px, which Bitmap.createBitmap accepts.
     */
    private Bitmap getBitmap(String text) {
        Paint paint = new Paint();
        paint.setTextSize(26);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        paint.setAntiAlias(true);
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 80, Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        canvas.drawText(text, 0, -bounds.top, paint);

        return bitmap;
    }

    /**
     * Text print for 80 mm paper. The connection object is built and the progress dialog shown on
     * the calling thread, while the printer work runs on a new thread so the Bluetooth I/O stays
     * off the main thread. The printer is set to 203 dpi, 80 mm width and 47 characters per line.
     * The thread reports 1 for success, 2 for any exception after closing the connection, and 3
     * when connection is null; handler then closes the dialog.
     */
    public void Send_Print_80(BluetoothAdapter mBluetoothAdapter, String mac) {
        BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mac);
        final BluetoothConnection connection = new BluetoothConnection(mBluetoothDevice);
        Show_Progress("" + getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 80f, 47);
                        // GET_BILL_80mm is called on this worker thread, so its DB_META and
                        // resource reads happen off the main thread.
                        printer.printFormattedText(GET_BILL_80mm());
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
        }).start();
    }

    /**
     * Same as Send_Print_80 for 56 mm paper: 203 dpi, 56 mm width and 31 characters per line,
     * printing GET_BILL_56mm.
     */
    public void Send_Print_56(BluetoothAdapter mBluetoothAdapter, String mac) {
        BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mac);
        final BluetoothConnection connection = new BluetoothConnection(mBluetoothDevice);
        Show_Progress("" + getString(R.string.msg_printing));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 56f, 31);
                        printer.printFormattedText(GET_BILL_56mm());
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
        }).start();
    }

    /**
     * Image print on 80 mm paper. Each list entry becomes one line of the library's formatted
     * text. Entries at positions 1 and 2 are drawn to a bitmap by getBitmap and converted to the
     * library's hexadecimal image form; that conversion needs the printer instance, so the message
     * is built inside the thread after the printer exists. For positions 1 and 3, Lang chooses
     * right alignment for Arabic and left otherwise. Position 2 is centred, and any other position
     * is skipped.
     */
    public void Send_Print_Img88(BluetoothAdapter mBluetoothAdapter, String mac, final ArrayList<cls_obj_print> tmpSplitList) {
        BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mac);
        final BluetoothConnection connection = new BluetoothConnection(mBluetoothDevice);
        Show_Progress("" + getString(R.string.msg_printing));
        //******** Print Part  ********///
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 80f, 47);
                        // For example, entries (2, title) and (3, dashes) with Lang fr give
                        // [C]<img>hex</img> and then [L]dashes, each followed by a newline.
                        String txt_message = "";
                        // Position 1 and 2 are printed as images, position 3 as plain text
                        for (int ItemIndex = 0; ItemIndex < tmpSplitList.size(); ItemIndex++) {
                            if(tmpSplitList.get(ItemIndex).getPosition() == 1 ) {
                                if(Lang.equals("ar")){
                                    txt_message = txt_message + "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(ItemIndex).getContent())) + "</img>\n" ;
                                } else {
                                    txt_message = txt_message + "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(ItemIndex).getContent())) + "</img>\n" ;
                                }
                            } else if(tmpSplitList.get(ItemIndex).getPosition() == 2) {
                                txt_message = txt_message + "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(ItemIndex).getContent())) + "</img>\n" ;
                            } else if(tmpSplitList.get(ItemIndex).getPosition() == 3) {
                                if(Lang.equals("ar")){
                                    // Text lines are sent as characters, so they print in the
                                    // printer's own font, unlike the bitmap lines drawn by
                                    // Android.
                                    txt_message = txt_message +"[R]" + tmpSplitList.get(ItemIndex).getContent() + "\n" ;
                                } else {
                                    txt_message = txt_message + "[L]" + tmpSplitList.get(ItemIndex).getContent() + "\n" ;
                                }
                            }
                        }
                        // The whole ticket goes out in one printFormattedText call, after every
                        // bitmap has been converted.
                        printer.printFormattedText(txt_message);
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
        }).start();
    }

    /**
     * Same as Send_Print_Img88 with the 56 mm printer settings: 56 mm width and 31 characters per
     * line. The caller passes GET_BILL_56_Array.
     */
    public void Send_Print_Img56(BluetoothAdapter mBluetoothAdapter, String mac, final ArrayList<cls_obj_print> tmpSplitList) {
        BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mac);
        final BluetoothConnection connection = new BluetoothConnection(mBluetoothDevice);
        Show_Progress("" + getString(R.string.msg_printing));
        //******** Print Part  ********///
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    try {
                        EscPosPrinter printer = new EscPosPrinter(connection, 203, 56f, 31);
                        String txt_message = "";
                        // Position 1 and 2 are printed as images, position 3 as plain text
                        for (int ItemIndex = 0; ItemIndex < tmpSplitList.size(); ItemIndex++) {
                            if(tmpSplitList.get(ItemIndex).getPosition() == 1 ) {
                                if(Lang.equals("ar")){
                                    txt_message = txt_message + "[R]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(ItemIndex).getContent())) + "</img>\n" ;
                                } else {
                                    txt_message = txt_message + "[L]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(ItemIndex).getContent())) + "</img>\n" ;
                                }
                            } else if(tmpSplitList.get(ItemIndex).getPosition() == 2) {
                                txt_message = txt_message + "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getBitmap(tmpSplitList.get(ItemIndex).getContent())) + "</img>\n" ;
                            } else if(tmpSplitList.get(ItemIndex).getPosition() == 3) {
                                if(Lang.equals("ar")){
                                    txt_message = txt_message +"[R]" + tmpSplitList.get(ItemIndex).getContent() + "\n" ;
                                } else {
                                    txt_message = txt_message + "[L]" + tmpSplitList.get(ItemIndex).getContent() + "\n" ;
                                }
                            }
                        }
                        printer.printFormattedText(txt_message);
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
        }).start();
    }

    /**
     * Shows a non-cancellable dialog with the given message and keeps it in alert_dialog. Each
     * call replaces that reference, so only the latest dialog can later be closed through it.
     */
    public void  Show_Progress(String Message){
        AlertDialog.Builder builder = new AlertDialog.Builder(settings.this);
        builder.setCancelable(false);
        LayoutInflater inflater=LayoutInflater.from(settings.this);
        View alertdsndsn22=inflater.inflate(R.layout.layout_loading_dialog,null);
        TextView txt_msg = alertdsndsn22.findViewById(R.id.txt);
        txt_msg.setText(Message);
        builder.setView(alertdsndsn22);
        alert_dialog = builder.create();
        alert_dialog.show();
    }
    /**
     * Called by handler for every print result. The null check covers a result that arrives when
     * no progress dialog has been shown yet.
     */
    private void dismissProgressDialog() {
        if (alert_dialog != null) {
            alert_dialog.dismiss();
        }
    }

    /**
     * Builds the sample 80 mm ticket in the library's markup: each line starts with [L], [C] or
     * [R] for alignment, and the title uses a tall font tag. The client name, the delivery number
     * and all totals are fixed test values, the date is today's, and the mobile numbers come from
     * the stored company info. Address and footer lines appear only when their flag is 1; the
     * separator after them appears only if at least one did.
     */
    public String GET_BILL_80mm() {
        DB_META bdd2 = new DB_META(this);
        cls_info_company infos_company = bdd2.Get_Info_Company();
        String main_data = "" ;
        main_data = main_data + "[C] <font size='tall'>"+ getString(R.string.app_name) +"</font> " + "\n";
        main_data = main_data + "[C]===============================================" + "\n";
        main_data = main_data + "[L]" + getString(R.string.client) + " " +  "Client Test" + "\n";
        main_data = main_data + "[L]" + getString(R.string.operation) + getString(R.string.vente_item2) + " " + "\n";
        main_data = main_data + "[L]" + getString(R.string.txt_nbl) + " " +  "BL_00001" + " " + "\n";
        main_data = main_data + "[L]" + getString(R.string.date) + Get_Date2() + " " + "\n";
        main_data = main_data + "[L]" + getString(R.string.info_mobile1)+" : " + infos_company.getMobile1() + "  " + "\n";
        main_data = main_data + "[L]" + getString(R.string.info_mobile2)+" : " + infos_company.getMobile2() + "  " + "\n";
        main_data = main_data + "[C] -----------------------------------------------" + "\n";

        /** product columns **/
        //**************//
        main_data = main_data + "[C]" + getString(R.string.stock_item1)+ "         " + getString(R.string.tt_qte2) + "    " + getString(R.string.tt_pu) + "    " + getString(R.string.tt_total) + "  ";
        // The column header is spaced out with runs of spaces; no product rows follow it on this
        // sample.
        main_data = main_data + "\n";
        main_data = main_data + "[L]-----------------------------------------------";
        main_data = main_data + "\n"+"\n";
        // Each total is zero_val formatted with Locale.ENGLISH as 0.00, followed by the stored
        // currency symbol, or nothing when no currency is set.
        main_data = main_data + "[C]" + getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Get_Devise_Symbol() + "\n" ;
        main_data = main_data + "[C]" + getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Get_Devise_Symbol() + "\n" ;
        main_data = main_data + "[C]" + getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Get_Devise_Symbol() + "\n" ;
        main_data = main_data + "[C]" + getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Get_Devise_Symbol() + "\n" ;
        main_data = main_data + "\n";
        main_data = main_data + "[L]-----------------------------------------------" + "\n";

        /** Footer Company Infos **/
        if (infos_company.getAdr_ok() == 1) {
            main_data = main_data + "[C]" + infos_company.getAdr() + "\n" ;
        }
        if (infos_company.getFooter_ok() == 1) {
            main_data  = main_data + "[C]" + infos_company.getFooter() + "\n" ;
        }
        // separator
        if (infos_company.getAdr_ok() == 1 || infos_company.getFooter_ok() == 1) {
            main_data = main_data + "[L]-----------------------------------------------" + "\n";
        }

        // Sofware Info //
        /*************************/
        main_data = main_data + "[C]" + getString(R.string.devoloper_par) + "\n" ;
        main_data = main_data + "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n" ;
        main_data = main_data + "[L]-----------------------------------------------" + "\n";

        // The ticket closes with two extra newlines and a single space after the last separator.
        main_data = main_data + "\n"+"\n" + " ";

        return main_data;
    }

    /**
     * Same content as GET_BILL_80mm, with shorter separators and tighter column spacing to suit
     * the 31-character line that Send_Print_56 sets.
     */
    public String GET_BILL_56mm() {
        DB_META bdd2 = new DB_META(this);
        cls_info_company infos_company = bdd2.Get_Info_Company();
        String main_data = "" ;
        main_data = main_data + "[C] <font size='tall'>"+ getString(R.string.app_name) +"</font> " + "\n";
        main_data = main_data + "[C]===============================" + "\n";
        main_data = main_data + "[L]" + getString(R.string.client) + " " +  "Client Test" + "\n";
        main_data = main_data + "[L]" + getString(R.string.operation) + getString(R.string.vente_item2) + " " + "\n";
        main_data = main_data + "[L]" + getString(R.string.txt_nbl) + " " +  "BL_00001" + " " + "\n";
        main_data = main_data + "[L]" + getString(R.string.date) + Get_Date2() + " " + "\n";
        main_data = main_data + "[L]" + getString(R.string.info_mobile1)+" : " + infos_company.getMobile1() + "  " + "\n";
        main_data = main_data + "[L]" + getString(R.string.info_mobile2)+" : " + infos_company.getMobile2() + "  " + "\n";
        main_data = main_data + "[L]-------------------------------" + "\n";

        /** product columns **/
        //**************//
        main_data = main_data + "[C]" + getString(R.string.stock_item1)+ "    " + getString(R.string.tt_qte2) + "  " + getString(R.string.tt_pu) + "  " + getString(R.string.tt_total) + "  ";
        main_data = main_data + "\n";
        main_data = main_data + "[L]-------------------------------";
        main_data = main_data + "\n"+"\n";
        main_data = main_data + "[C]" + getString(R.string.total_ht) + "   " + String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Get_Devise_Symbol() + "\n" ;
        main_data = main_data + "[C]" + getString(R.string.total_remise) + "   " + String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Get_Devise_Symbol() + "\n" ;
        main_data = main_data + "[C]" + getString(R.string.total_tva) + "   " + String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Get_Devise_Symbol() + "\n" ;
        main_data = main_data + "[C]" + getString(R.string.total_ttc) + "   " + String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Get_Devise_Symbol() + "\n" ;
        main_data=main_data+"\n";
        main_data = main_data + "[L]-------------------------------" + "\n";

        /** Footer Company Infos **/
        /*************************/
        if (infos_company.getAdr_ok() == 1) {
            main_data = main_data + "[C]" + infos_company.getAdr() + "\n" ;
        }
        if (infos_company.getFooter_ok() == 1) {
            main_data  = main_data + "[C]" + infos_company.getFooter() + "\n" ;
        }
        // separator
        if (infos_company.getAdr_ok() == 1 || infos_company.getFooter_ok() == 1) {
            main_data = main_data + "[L]-------------------------------" + "\n";
        }

        // Sofware Info //
        /*************************/
        main_data = main_data + "[C]" + getString(R.string.devoloper_par) + "\n" ;
        main_data = main_data + "[C]" + getString(R.string.devoloper_par3) + " " + getString(R.string.devoloper_par4) + "\n" ;
        main_data = main_data + "[L]-------------------------------" + "\n";

        main_data = main_data + "\n"+"\n" + " ";

        return main_data;
    }

    /**
     * Builds the 80 mm sample ticket as (position, content) entries for the image printers.
     * Position 1 is a side-aligned image line, 2 a centred image line, and 3 plain text, which is
     * how separators and blank lines are sent. Text segments are prefixed with the current
     * language's entry from Unicode_Format_Map, so each rendered bitmap starts its label, value
     * and currency symbol with that character.
     */
    public ArrayList<cls_obj_print> GET_BILL_80_Array(){
        ArrayList<cls_obj_print> infos = new ArrayList<>() ;
        DB_META bdd2 = new DB_META(settings.this);
        cls_info_company infos_company = bdd2.Get_Info_Company();

        // The first entry is a bare newline, which prints a blank line above the title.
        infos.add(new cls_obj_print(3, "\n"));
        infos.add(new cls_obj_print(2, getString(R.string.app_name) + ""));
        infos.add(new cls_obj_print(3, "===============================================" ));
        String client_txt_info = Unicode_Format_Map.get(Lang) + getString(R.string.client) + " " + "Client Test" ;
        infos.add(new cls_obj_print(1 , client_txt_info));
        String op_libel = Unicode_Format_Map.get(Lang) + getString(R.string.operation) + getString(R.string.vente_item2) ;
        infos.add(new cls_obj_print(1,op_libel));
        String nbl = Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + " " + "BL_00001" ;
        infos.add(new cls_obj_print(1,nbl));
        String date_txt = Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date2() ;
        infos.add(new cls_obj_print(1,date_txt));
        // The map entry is placed before the label and again before the value; the totals below
        // repeat that pattern for label, amount and symbol.
        String mobile1_txt = Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : " + Unicode_Format_Map.get(Lang) + infos_company.getMobile1() ;
        infos.add(new cls_obj_print(1,mobile1_txt));
        String mobile2_txt = Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : " + Unicode_Format_Map.get(Lang) + infos_company.getMobile2() ;
        infos.add(new cls_obj_print(1, mobile2_txt));
        infos.add(new cls_obj_print(3,"-----------------------------------------------" ));

        /** product columns **/
        //**************//
        String product1_txt = Unicode_Format_Map.get(Lang) + getString(R.string.Produit1)+ "     -   " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_qte2) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_pu) + " - " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_total) + "   " ;
        // The column header is a centred image line; no product entries follow it on this sample.
        infos.add(new cls_obj_print(2, product1_txt));
        infos.add(new cls_obj_print(3,"-----------------------------------------------" ));
        infos.add(new cls_obj_print(3,"\n"));

        String sd = Unicode_Format_Map.get(Lang)+getString(R.string.total_ht) + "   " + Unicode_Format_Map.get(Lang)+ String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol() ;
        infos.add(new cls_obj_print(1, sd));

        String sl = Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol() ;
        infos.add(new cls_obj_print(1, sl));

        String sl2 = Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol() ;
        infos.add(new cls_obj_print(1, sl2));

        String total_ttc = Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "   " + Unicode_Format_Map.get(Lang) + String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Unicode_Format_Map.get(Lang) + Get_Devise_Symbol();
        infos.add(new cls_obj_print(1, total_ttc));

        infos.add(new cls_obj_print(3,"-----------------------------------------------" ));
        // Address and footer become centred image lines only when their flag is 1, and a separator
        // follows if either was added.
        if (infos_company.getAdr_ok() == 1) {
            infos.add(new cls_obj_print(2, infos_company.getAdr()));
        }
        if (infos_company.getFooter_ok() == 1) {
            infos.add(new cls_obj_print(2, infos_company.getFooter()));
        }

        // separator
        if (infos_company.getAdr_ok() == 1 || infos_company.getFooter_ok() == 1) {
            infos.add(new cls_obj_print(3,"-----------------------------------------------" ));
        }

        String devoloper_dabasic = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4) ;

        // The first credit line is added without a prefix; the second carries one before each of
        // its two parts.
        infos.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        infos.add(new cls_obj_print(2, devoloper_dabasic));
        infos.add(new cls_obj_print(3,"-----------------------------------------------" ));

        return infos;
    }

    /**
     * 56 mm counterpart of GET_BILL_80_Array, with shorter separators. It also adds a blank text
     * line before the separator that closes the totals.
     */
    public ArrayList<cls_obj_print> GET_BILL_56_Array(){
        ArrayList<cls_obj_print> infos = new ArrayList<>() ;
        DB_META bdd2 = new DB_META(settings.this);
        cls_info_company infos_company = bdd2.Get_Info_Company();

        infos.add(new cls_obj_print(3, "\n"));
        infos.add(new cls_obj_print(2, getString(R.string.app_name) + ""));
        infos.add(new cls_obj_print(3, "===============================" ));
        String client_txt_info = Unicode_Format_Map.get(Lang) + getString(R.string.client) + " " + "Client Test" ;
        infos.add(new cls_obj_print(1 , client_txt_info));
        String op_libel = Unicode_Format_Map.get(Lang) + getString(R.string.operation) + getString(R.string.vente_item2) ;
        infos.add(new cls_obj_print(1,op_libel));
        String nbl = Unicode_Format_Map.get(Lang) + getString(R.string.txt_nbl) + " " + "BL_00001" ;
        infos.add(new cls_obj_print(1,nbl));
        String date_txt = Unicode_Format_Map.get(Lang) + getString(R.string.date) + Get_Date2() ;
        infos.add(new cls_obj_print(1,date_txt));
        String mobile1_txt = Unicode_Format_Map.get(Lang) + getString(R.string.info_phone1) + " : " + Unicode_Format_Map.get(Lang) + infos_company.getMobile1() ;
        infos.add(new cls_obj_print(1,mobile1_txt));
        String mobile2_txt = Unicode_Format_Map.get(Lang) + getString(R.string.info_phone2) + " : " + Unicode_Format_Map.get(Lang) + infos_company.getMobile2() ;
        infos.add(new cls_obj_print(1, mobile2_txt));
        infos.add(new cls_obj_print(3,"-------------------------------" ));

        /** product columns **/
        //**************//
        String product1_txt = Unicode_Format_Map.get(Lang) + getString(R.string.Produit1)+ "  -  " + Unicode_Format_Map.get(Lang) +getString(R.string.tt_qte2) + " - " + Unicode_Format_Map.get(Lang) +getString(R.string.tt_pu) + " - " + Unicode_Format_Map.get(Lang) +getString(R.string.tt_total) + "  " ;
        infos.add(new cls_obj_print(2, product1_txt));
        infos.add(new cls_obj_print(3,"-------------------------------" ));
        infos.add(new cls_obj_print(3,"\n"));

        String sd = Unicode_Format_Map.get(Lang) + getString(R.string.total_ht) + "   " + Unicode_Format_Map.get(Lang) +String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Unicode_Format_Map.get(Lang) +Get_Devise_Symbol() ;
        infos.add(new cls_obj_print(1, sd));

        String sl = Unicode_Format_Map.get(Lang) + getString(R.string.total_remise) + "   " + Unicode_Format_Map.get(Lang) +String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Unicode_Format_Map.get(Lang) +Get_Devise_Symbol() ;
        infos.add(new cls_obj_print(1, sl));

        String sl2 = Unicode_Format_Map.get(Lang) + getString(R.string.total_tva) + "   " + Unicode_Format_Map.get(Lang) +String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Unicode_Format_Map.get(Lang) +Get_Devise_Symbol() ;
        infos.add(new cls_obj_print(1, sl2));

        String total_ttc = Unicode_Format_Map.get(Lang) + getString(R.string.total_ttc) + "   " + Unicode_Format_Map.get(Lang) +String.format(Locale.ENGLISH, "%.2f", zero_val) + " " + Unicode_Format_Map.get(Lang) +Get_Devise_Symbol();
        infos.add(new cls_obj_print(1, total_ttc));
        infos.add(new cls_obj_print(3,"\n"));
        infos.add(new cls_obj_print(3,"-------------------------------" ));
        if (infos_company.getAdr_ok() == 1) {
            infos.add(new cls_obj_print(2, infos_company.getAdr()));
        }
        if (infos_company.getFooter_ok() == 1) {
            infos.add(new cls_obj_print(2, infos_company.getFooter()));
        }

        // separator
        if (infos_company.getAdr_ok() == 1 || infos_company.getFooter_ok() == 1) {
            infos.add(new cls_obj_print(3,"-------------------------------" ));
        }

        String devoloper_dabasic = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4) ;

        infos.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        infos.add(new cls_obj_print(2, devoloper_dabasic));
        infos.add(new cls_obj_print(3,"-------------------------------" ));

        return infos;
    }
    /**
     * Symbol of the stored currency, or an empty string when none is set, so the tickets then
     * print the amount alone.
     */
    public String Get_Devise_Symbol() {
        DB bdd = new DB(this);
        cls_devise xDevise = bdd.Get_Devise();
        if (xDevise != null) {
            return xDevise.getSymbol();
        }
        return "";
    }

    /**
     * Handles the results of every activity this screen starts. Each request code is tested in its
     * own if, so only the block for the matching code acts.
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only files whose name ends in ".back", the suffix Backup_Local writes, are accepted. The
        // name is the display name the document's provider gives, else the last segment of the
        // returned URI's path. The copy overwrites the live database file in place while the app
        // is running.
        if(requestCode == PICKFILE_RESULT_CODE){
            if(resultCode == RESULT_OK){

                Uri uri = data.getData();
                String path = uri.getPath();

                String imported_db_path = "/data/data/" + getBaseContext().getPackageName() + "/databases/" + DATABASE_NAME;
                File file = new File(path);

                String fileName = file.getName();
                Cursor name_cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (name_cursor != null) {
                    if (name_cursor.moveToFirst()) fileName = name_cursor.getString(0);
                    name_cursor.close();
                }
                if (fileName.endsWith(".back")) {
                    File xx = new File(imported_db_path);
                    // A failed copy shows the error toast from Copy2_File1_To_File2 and no success
                    // message.
                    if (Copy2_File1_To_File2(this, uri, xx) == true) {
                        FancyToast.makeText(this,getString(R.string.restore1_ok),Toast.LENGTH_LONG,FancyToast.SUCCESS,false).show();
                    }
                }else {
                    FancyToast.makeText(this,getString(R.string.restore1_err),Toast.LENGTH_LONG,FancyToast.WARNING,false).show();
                }
            }

        }

        // Once Bluetooth is on, the printer list opens just as a tap on the card does with
        // Bluetooth already enabled.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            Intent PrinterList = new Intent(settings.this,List_Printer.class);
            startActivityForResult(PrinterList, REQUEST_CHOOSE_DEVICE);
            overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);

        }
        // Resumes the test print that was waiting for Bluetooth to be turned on.
        if (requestCode == ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
            Do_Test_Print();
        }
        if (requestCode == PERMISSION_BLUETOOTH && resultCode == RESULT_OK) {
            Do_Test_Print();
        }
        // List_Printer returns the chosen device's name and MAC as extras, which are saved as the
        // printer configuration. A return value of 1 from Update_Conf_Printer triggers the success
        // toast and refreshes the printer label.
        if (requestCode == REQUEST_CHOOSE_DEVICE && resultCode == RESULT_OK) {
            final String device_name = data.getStringExtra("device_name");
            final String device_mac = data.getStringExtra("device_mac");
            final cls_printer obj_printer = new cls_printer(device_name,device_mac,1);
            DB_META bddP = new DB_META(settings.this);
            int Action = bddP.Update_Conf_Printer(obj_printer);
            if(Action == 1 ){
                FancyToast.makeText(this, getString(R.string.select_device),Toast.LENGTH_LONG, FancyToast.SUCCESS,false).show();
                Ini_Conf_Printer();
            }
        }
    }

    /**
     * Only the BLUETOOTH request from Do_Test_Print is followed up: when its first result is
     * granted, the test print starts again. The BLUETOOTH_CONNECT request from Get_All_Device gets
     * no follow-up here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_BLUETOOTH && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Do_Test_Print();
        }
    }

    /**
     * Opens a picker for any file type. The chosen file returns as PICKFILE_RESULT_CODE, where
     * onActivityResult checks the .back suffix before copying it over the database.
     */
    public void Restore_Data() {
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        startActivityForResult(chooseFile, PICKFILE_RESULT_CODE);
        overridePendingTransition(R.anim.fade_in2,R.anim.fade_out2);
    }

    /**
     * Copies the live database to the public Downloads folder as Backup_<timestamp>.back, with the
     * timestamp from Get_Date. The .back suffix is the one the restore path accepts. Copy errors
     * show their own toast inside Copy_File1_To_File2, while other exceptions show the warning
     * here.
     */
    public void Backup_Local() {
        try {
            String imported_db_path = "/data/data/" + getBaseContext().getPackageName() + "/databases/" + DATABASE_NAME;
            String backup_name = "Backup_" + Get_Date() + ".back";

            File xx = new File(imported_db_path);
            File external_Dwn = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            if (Copy_File1_To_File2(this,xx,new File(external_Dwn,backup_name))==true){
                FancyToast.makeText(this,getString(R.string.backup1_ok),Toast.LENGTH_LONG,FancyToast.SUCCESS,false).show();
            }
        } catch (Exception e) {
            FancyToast.makeText(this,"Err Backup : " + e.getMessage(),Toast.LENGTH_LONG,FancyToast.WARNING,false).show();
        }
    }

    /**
     * Copies srcFile to dstFile in 1024-byte chunks, creating or overwriting dstFile. The loop
     * ends when read returns -1 at end of stream. It returns true after flush and close. Any
     * exception shows its message in a toast and returns false.
     */
    public boolean Copy_File1_To_File2(Context context, File srcFile, File dstFile) {
        try {
            InputStream in = new FileInputStream(srcFile);
            OutputStream out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            Toast.makeText(settings.this, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Same copy loop, except the source is a content URI read through the ContentResolver, so a
     * file chosen from any document provider can be copied.
     */
    public boolean Copy2_File1_To_File2(Context context, Uri url_intem, File dstFile) {
        try {
            InputStream in = getContentResolver().openInputStream(url_intem);
            OutputStream out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            Toast.makeText(settings.this, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * True when either the mobile or the Wi-Fi network reports CONNECTED; other network types are
     * not checked.
     */
    public boolean Check_Net(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo datac = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device may lack one of the two network types
        return (datac != null && datac.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }
    /**
     * Uploads the live database file to the storage root as DATA_DBB_<uid>.db, where uid is the
     * signed-in user's id, so each account keeps one cloud copy that each upload replaces.
     * continueWithTask rethrows an upload failure so the completion listener sees it; otherwise it
     * asks for the file's download URL, so success needs both steps. Either way the progress
     * dialog is closed and a toast is shown. Callers must make sure a user is signed in.
     */
    public void Upload_DB(){
        Show_Progress(getString(R.string.Backup_pending));

        String db_path = "/data/data/" + getBaseContext().getPackageName() + "/databases/" + DATABASE_NAME;
        File DB_file = new File(db_path);
        FirebaseUser current_user = FirebaseAuth.getInstance().getCurrentUser() ;
        final String uid = current_user.getUid() ;
        data_uri =  Uri.fromFile(DB_file) ;
        final String  db_name = "DATA_DBB_"+uid;
        final StorageReference filepath = FirebaseStorage.getInstance().getReference().child(db_name + ".db");
        filepath.putFile(data_uri).continueWithTask(new Continuation() {
            @Override
            public Object then(@NonNull Task task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                return filepath.getDownloadUrl();
            }
        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                if (task.isSuccessful()) {
                    alert_dialog.dismiss();
                    FancyToast.makeText(settings.this, getString(R.string.Backup_ok), Toast.LENGTH_LONG, FancyToast.SUCCESS, false).show();
                } else {
                    alert_dialog.dismiss();
                    FancyToast.makeText(settings.this, getString(R.string.firebase_err1), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        });
    }
    /**
     * Downloads DATA_DBB_<uid>.db, the name Upload_DB writes, directly into the live database
     * file. A missing object is reported as having no backup, and every other failure gets the
     * generic storage message. The progress dialog is closed on both paths.
     */
    public void Download_DB(){
        String db_path = "/data/data/" + getBaseContext().getPackageName() + "/databases/" + DATABASE_NAME;
        File DB_file = new File(db_path);
        Show_Progress(getString(R.string.restor_pending));
        final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid() ;
        String  db_name = "DATA_DBB_"+uid+".db";
        StorageReference riversRef = FirebaseStorage.getInstance().getReference().child(db_name);
        riversRef.getFile(DB_file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                alert_dialog.dismiss();
                FancyToast.makeText(settings.this, getString(R.string.restore1_ok), Toast.LENGTH_LONG, FancyToast.SUCCESS, false).show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                alert_dialog.dismiss();
                // The failure is cast to StorageException to read its error code.
                int errorCode = ((StorageException) exception).getErrorCode();
                if (errorCode == StorageException.ERROR_OBJECT_NOT_FOUND) {
                    FancyToast.makeText(settings.this, getString(R.string.zero_backup), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                } else {
                    FancyToast.makeText(settings.this, getString(R.string.firebase_err1), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            }
        });
    }

    /**
     * Back starts MainActivity instead of calling super, and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent MainActivity = new Intent(this, MainActivity.class);
        startActivity(MainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }

    /**
     * Created during construction on the main thread, so the no-argument Handler is tied to the
     * main looper, and messages sent from the print threads are handled on the UI thread. It first
     * closes the progress dialog, then shows the result: 1 printed, 2 print error, 3 no printer
     * connection. Any other code only closes the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            dismissProgressDialog();
            if ((what == 1)) {
                FancyToast.makeText(settings.this, getString(R.string.printer_ok), Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
            } else if (what == 2) {
                FancyToast.makeText(settings.this, getString(R.string.printer_err1), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            } else if (what == 3) {
                FancyToast.makeText(settings.this, getString(R.string.no_conect_printer), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }
        }
    };

    /**
     * Rebuilds ALL_DEVICE from the default adapter's bonded devices; the adapter passed in is not
     * used. On Android 12 and later, without BLUETOOTH_CONNECT it only requests the permission and
     * leaves the list empty, so the user has to start the test print again after granting it.
     * Every bonded device is listed, whether it is a printer or not.
     */
    public void Get_All_Device(BluetoothAdapter mBluetoothAdapter) {
        /*** Get All Paired Device ***/
        try {
            ALL_DEVICE = new ArrayList<cls_printer>();
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // BLUETOOTH_CONNECT is only checked from Android 12 on; earlier versions go straight
            // to reading the bonded devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(settings.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 33);
            } else {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        String deviceHardwareAddress = device.getAddress();
                        // getName can return null for a bonded device; that row then shows no
                        // name.
                        String deviceName = device.getName();
                        ALL_DEVICE.add(new cls_printer(deviceName, deviceHardwareAddress, 1));
                    }
                } else {
                    // With no bonded devices, the list stays empty and a warning toast is shown.
                    FancyToast.makeText(settings.this, getString(R.string.null_device), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }
            }
        } catch (Exception e) {
            FancyToast.makeText(settings.this, "" + e.getMessage(), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }

    /**
     * Adapter for the paired-device dialog. Each row shows a device name and MAC. A tapped row
     * closes the dialog and prints the text ticket to that MAC in the width given by Print_Size.
     */
    class Listresource_BT extends BaseAdapter {
        Context contx;
        BluetoothAdapter This_mBluetoothAdapter ;
        int Print_Size ;
        ArrayList<cls_printer> lstp = new ArrayList<cls_printer>();

        public Listresource_BT(Context mcontext, ArrayList<cls_printer> lstpers , BluetoothAdapter mBluetoothAdapter , int printer_size) {
            this.contx = mcontext;
            this.lstp = lstpers;
            This_mBluetoothAdapter = mBluetoothAdapter ;
            Print_Size = printer_size ;
        }

        @Override
        public int getCount() {
            return lstp.size();
        }

        @Override
        public Object getItem(int i) {
            return lstp.get(i);
        }

        /**
         * Row ids are simply the list positions.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A new row view is inflated on every call; convertView is not reused.
            View newView = getLayoutInflater().inflate(R.layout.item_printer2, viewGroup, false);
            TextView txtname = newView.findViewById(R.id.txt_name);
            TextView txtmac = newView.findViewById(R.id.txt_mac);
            final  cls_printer temp = lstp.get(i);
            newView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Print the test ticket on the selected device
                    if(dialog_select_printer != null ){
                        dialog_select_printer.dismiss();
                        // Print_Size is 80 or 56, chosen from the paper format; any other value
                        // closes the dialog without printing.
                        if(Print_Size == 80){
                            Send_Print_80(This_mBluetoothAdapter, temp.getMac());
                        } else if(Print_Size == 56){
                            Send_Print_56(This_mBluetoothAdapter, temp.getMac());
                        }

                    }
                }
            });

            txtname.setText(temp.getName());
            txtmac.setText(temp.getMac());

            return newView;
        }
    }

    /**
     * Adapter for the currency list: each row shows (symbol) name and a flag image read from the
     * app's assets.
     */
    class Listresource_devise extends BaseAdapter {
        Context contx;
        ArrayList<cls_devise> lstp = new ArrayList<cls_devise>();

        public Listresource_devise(Context mcontext, ArrayList<cls_devise> mbc) {
            this.contx = mcontext;
            this.lstp = mbc;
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View newView = getLayoutInflater().inflate(R.layout.item_devise, viewGroup, false);
            AssetManager mngr = getAssets();
            TextView txtname = newView.findViewById(R.id.devise_txt);
            ImageView flag = newView.findViewById(R.id.devise_pic);
            cls_devise temp = lstp.get(i);

            txtname.setText("(" + temp.getSymbol() + ") " + temp.getName());

            try {
                // The flag file name is the first two letters of the currency code in lower case;
                // for example, code EUR loads flags/eu.png. A missing file or a code shorter than
                // two letters throws, the catch ignores it, and the row shows no flag.
                InputStream ims = mngr.open("flags/" + temp.getCode().substring(0, 2).toLowerCase() + ".png");
                Drawable d = Drawable.createFromStream(ims, null);
                flag.setImageDrawable(d);
                ims.close();
            } catch (Exception ignored) {
            }

            return newView;
        }
    }
}
