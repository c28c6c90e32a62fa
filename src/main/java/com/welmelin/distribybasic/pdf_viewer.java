/*
 * Displays a PDF kept in the app's databases folder, chosen by the name_pdf intent extra, with a
 * page counter and three actions. Share copies the file into the public Downloads folder under a
 * name built from type_pdf and Get_Date. Print sends formatted text to the first paired Bluetooth
 * printer. Back deletes the file and returns to list_rapports. Every action rebuilds the same path
 * from name_pdf, so onCreate must have read the extras before any of them runs.
 */
package com.welmelin.distribybasic;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

public class pdf_viewer extends Activity {

    /**
     * Both come from the launching intent's extras: name_pdf picks the file under databases, and
     * type_pdf starts the exported file name.
     */
    String name_pdf, type_pdf;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Request code sent with the Bluetooth permission request in doPrint.
     */
    int PERMISSION_BLUETOOTH = 1;
    String Lang = "fr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_viewer);

        ImageView prev = findViewById(R.id.prec);
        ImageView share = findViewById(R.id.share);
        ImageView print = findViewById(R.id.print);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Example: with name_pdf r1 and type_pdf Sale, databases/r1.pdf is copied to
                    // Downloads/Sale_ followed by Get_Date() and .pdf.
                    String InputFilePath = "/data/data/" + getPackageName() + "/databases/" + name_pdf + ".pdf";
                    String OutputFileName = type_pdf + "_" + Get_Date() + ".pdf";

                    File fileToImport = new File(InputFilePath);
                    File downloadDir = null;
                    downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File outFile = new File(downloadDir, OutputFileName);

                    // Copy_File1_To_File2 shows its own error toast and returns false when it
                    // fails, so only the success toast is shown here. Exceptions thrown while
                    // building the paths fall into the catch below.
                    if (Copy_File1_To_File2(pdf_viewer.this, fileToImport, outFile))
                        FancyToast.makeText(pdf_viewer.this, getString(R.string.report_ok), Toast.LENGTH_LONG, FancyToast.SUCCESS, false).show();


                } catch (Exception e) {
                    FancyToast.makeText(pdf_viewer.this, "Err PDF Viewer : " + e.getMessage(), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }

            }

        });

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                doPrint();
            }
        });

        try {

            // getExtras returns null when the intent has no extras. The exception that follows is
            // caught below and shown as a toast, and name_pdf stays null, so later paths end in
            // null.pdf.
            Bundle extras = getIntent().getExtras();
            name_pdf = extras.getString("name_pdf");
            type_pdf = extras.getString("type_pdf");

            final PDFView pfv = findViewById(R.id.pdfView);
            final TextView page_nbr = findViewById(R.id.nbr_page);

            String InFilePath = "/data/data/" + getPackageName() + "/databases/" + name_pdf + ".pdf";

            pfv.fromFile(new File(InFilePath)).onLoad(new OnLoadCompleteListener() {

                @Override
                public void loadComplete(int nbPages) {

                    // getCurrentPage is zero-based, hence the +1: the first page of a 3-page file
                    // shows 1/3. The onPageChange listener keeps the counter current.
                    page_nbr.setText((pfv.getCurrentPage() + 1) + "/" + pfv.getPageCount());
                }
            }).onPageChange(new OnPageChangeListener() {

                @Override
                public void onPageChanged(int page, int pageCount) {

                    page_nbr.setText((pfv.getCurrentPage() + 1) + "/" + pfv.getPageCount());
                }
            }).load();


        } catch (Exception e) {

            Toast.makeText(this, "Err \n " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Runs after the try block, so the arrow is still set up when loading the PDF fails.
        Ini_Lang();


    }

    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Loads the stored language from DB_META into Lang. For ar, the back arrow is turned 180
     * degrees so it points the other way.
     */
    public void Ini_Lang() {

        ImageView prev = findViewById(R.id.prec);

        DB_META db_meta = new DB_META(getApplicationContext());
        Lang = db_meta.Get_Lang();


        if (Lang.equals("ar")) {
            prev.setRotation(180);
        }
    }


    /**
     * Streams F1 into F2 in 1024-byte chunks, creating F2 or overwriting it. read returns -1 at
     * end of file, which ends the loop. try-with-resources closes both streams, also on failure,
     * where a toast with the message is shown and false is returned.
     */
    public boolean Copy_File1_To_File2(Context context, File F1, File F2) {

        try (InputStream in = new FileInputStream(F1);
             OutputStream out = new FileOutputStream(F2)) {

            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            out.flush();
            out.close();

            return true;


        } catch (Exception ex) {
            Toast.makeText(this, "Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();

            return false;
        }


    }

    /**
     * Builds day_month_year_ followed by hour, minute and second written together with no
     * separators or zero padding. MONTH is zero-based, hence the +1. Example: day 5, MONTH 2, hour
     * 14, minute 7, second 9 give 5_3_Y_1479, where Y is the year.
     */
    public String Get_Date() {

        String Date = "";

        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        Date = calendar.get(Calendar.DATE) + "_" + month + "_" + calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.HOUR_OF_DAY)
                + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND);

        return Date;
    }

    @Override
    public void onBackPressed() {


        try {

            // Deleting the file on the way out means it exists only while this screen is open. Any
            // failure while deleting is ignored so that navigation still happens.
            String Path = "/data/data/" + getPackageName() + "/databases/" + name_pdf + ".pdf";


            File file = new File(Path);
            if (file.exists())
                file.delete();
        } catch (Exception exception) {

        }

        // CLEAR_TOP returns to an existing list_rapports by removing the activities above it.
        startActivity(new Intent(this, list_rapports.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.fade_in2, R.anim.fade_out2);
        finish();
    }


    public void doPrint() {
        // Currency formatter for the Indonesian locale, used for every amount on the printed text.
        NumberFormat formatRp = NumberFormat.getCurrencyInstance(new Locale("id", "ID"));
        BluetoothConnection selectedDevice = null;

        try {
            // Without the permission this branch only requests it with code PERMISSION_BLUETOOTH,
            // and nothing prints on this tap. Once the permission is granted, a later tap reaches
            // the else branch.
            if (ContextCompat.checkSelfPermission(pdf_viewer.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(pdf_viewer.this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {

                // Takes the first paired device the library recognises as a printer, or null when
                // there is none.
                selectedDevice = BluetoothPrintersConnections.selectFirstPaired();

                if (selectedDevice != null) {
                    // The arguments are a printer resolution of 203 dpi, a printing width of 48 mm
                    // and 32 characters per line.
                    EscPosPrinter printer = new EscPosPrinter(selectedDevice, 203, 48f, 32);
                    // [L], [C] and [R] align text left, centre and right, and <b> makes it bold.
                    // The fixed item lines are followed by the text that file_inpute reads back
                    // from the PDF file.
                    printer.printFormattedText(
                            "[L]\n" +
                                    "[C]================================\n" +
                                    "[L]<b>Effective Java</b>\n" +
                                    "[L]    1 pcs[R]" + formatRp.format(25000) + "\n" +
                                    "[L]<b>Headfirst Android Development</b>\n" +
                                    "[L]    1 pcs[R]" + formatRp.format(45000) + "\n" +
                                    "[L]<b>The Martian</b>\n" +
                                    "[L]    1 pcs[R]" + formatRp.format(20000) + "\n" +
                                    "[C]--------------------------------\n" +
                                    "[L]TOTAL[R]" + formatRp.format(90000) + "\n" +
                                    "[L]DISCOUNT 15%[R]" + formatRp.format(13500) + "\n" +
                                    "[L]TAX 10%[R]" + formatRp.format(7650) + "\n" +
                                    "[L]<b>GRAND TOTAL[R]" + formatRp.format(84150) + "</b>\n" +
                                    "[C]--------------------------------\n" +
                                    "[L]" + file_inpute()
                    );
                } else {
                    Toast.makeText(this, "No printer was connected!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // Runs on success, on failure and when no printer was found. Disconnecting is needed
            // only when a device was selected.
            if (selectedDevice != null) selectedDevice.disconnect();
        }
    }

    /**
     * Reads the PDF file as text, line by line with the platform default charset, and ends each
     * line with a newline. If the file cannot be opened it returns File Failed. A read error keeps
     * the lines read so far.
     */
    public String file_inpute() {

        try {

            String Path = "/data/data/" + getPackageName() + "/databases/" + name_pdf + ".pdf";

            InputStream is = new FileInputStream(Path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder sb = new StringBuilder();
            String line = null;

            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return sb.toString();

        } catch (Exception exception) {

        }

        return "File Failed";
    }
}
