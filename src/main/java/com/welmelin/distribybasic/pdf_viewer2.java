/*
 * Displays a PDF from the app's databases folder with a page counter and prints its pages as
 * images to a configured Bluetooth printer. Print runs Do_Print_80, which checks the permission,
 * the adapter and the stored MAC address, then calls Send_Print_Img. Send_Print_Img opens a
 * connection and, on a background thread, renders the pages with PDF_To_Bitmap, sends them as
 * images and reports the outcome to handler. handler dismisses alert_dialog and shows a toast.
 * Share copies the file to Downloads, back deletes it, and every action rebuilds the path from the
 * name_pdf set in onCreate.
 */
package com.welmelin.distribybasic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.welmelin.distribybasic.model.cls_printer;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class pdf_viewer2 extends Activity {

    String name_pdf, type_pdf;
    String Lang = "fr";
    /**
     * dismissProgressDialog dismisses this whenever handler receives a print result; null means
     * there is nothing to dismiss.
     */
    AlertDialog alert_dialog = null;
    AlertDialog dialog_select_printer = null;
    /**
     * Request code for the system prompt that asks the user to turn Bluetooth on.
     */
    int ENABLE_BLUETOOTH = 4;
    /**
     * Request code for the Bluetooth permission request in Do_Print_80.
     */
    int PERMISSION_BLUETOOTH = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_viewer2);

        ImageView prev = findViewById(R.id.prec);
        ImageView print = findViewById(R.id.print2);
        ImageView share = findViewById(R.id.share);


        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Do_Print_80();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    String InputFilePath = "/data/data/" + getPackageName() + "/databases/" + name_pdf + ".pdf";
                    // The exported file is named type_pdf, an underscore, then Get_Date, and goes
                    // in the public Downloads folder. A file of the same name there is
                    // overwritten.
                    String OutputFileName = type_pdf + "_" + Get_Date() + ".pdf";

                    File fileToImport = new File(InputFilePath);
                    File downloadDir = null;
                    downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File outFile = new File(downloadDir, OutputFileName);

                    // Only the success toast is shown here, because the copy helper reports its
                    // own failures.
                    if (Copy_File1_To_File2(pdf_viewer2.this, fileToImport, outFile))
                        FancyToast.makeText(pdf_viewer2.this, getString(R.string.report_ok), Toast.LENGTH_LONG, FancyToast.SUCCESS, false).show();


                } catch (Exception e) {
                    FancyToast.makeText(pdf_viewer2.this, "Err PDF Viewer : " + e.getMessage(), Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
                }

            }
        });

        try {

            // A missing extras bundle throws here. The catch shows the message, and name_pdf stays
            // null, so later paths end in null.pdf.
            Bundle extras = getIntent().getExtras();
            name_pdf = extras.getString("name_pdf");
            type_pdf = extras.getString("type_pdf");

            final PDFView pfv = findViewById(R.id.pdfView);
            final TextView page_nbr = findViewById(R.id.nbr_page);

            String InFilePath = "/data/data/" + getPackageName() + "/databases/" + name_pdf + ".pdf";

            pfv.fromFile(new File(InFilePath)).onLoad(new OnLoadCompleteListener() {

                @Override
                public void loadComplete(int nbPages) {

                    // The current page is zero-based, so one is added: the first of four pages
                    // shows 1/4. onPageChange keeps the counter current.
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

        Ini_Lang();
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * Shows the bitmap in a dialog built from alert_view_img. Its close button dismisses the
     * dialog, and since setCancelable is true, back also closes it.
     */
    public void Show_Image_Viewer(Bitmap bitmap) {

        View view = LayoutInflater.from(this).inflate(R.layout.alert_view_img, null);
        ImageView imageView = view.findViewById(R.id.image);
        ImageButton close = view.findViewById(R.id.close);
        imageView.setImageBitmap(bitmap);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        // Kept in a final local so that the close listener below can dismiss it.
        final AlertDialog dialog = builder.create();
        dialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null)
                    dialog.dismiss();
            }
        });

    }

    public void Do_Print_80() {

        DB_META db_printer = new DB_META(pdf_viewer2.this);
        // Printer settings, including the MAC address, are read from DB_META before any Bluetooth
        // checks.
        cls_printer cls = db_printer.Get_Conf_Printer();

        try {

            // Without the permission this branch only requests it. Printing does not resume by
            // itself; the user has to tap print again.
            if (ContextCompat.checkSelfPermission(pdf_viewer2.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(pdf_viewer2.this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else {

                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                // Device does not support Bluetooth
                if (mBluetoothAdapter == null) {

                    // getDefaultAdapter returns null on a device with no Bluetooth hardware.
                    Toast.makeText(this, this.getString(R.string.no_BT), Toast.LENGTH_SHORT).show();
                } else {

                    if (!mBluetoothAdapter.isEnabled()) {

                        Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Asks the user to turn Bluetooth on. The result comes back with code
                        // ENABLE_BLUETOOTH, and printing waits for another tap.
                        startActivityForResult(enableBTIntent, ENABLE_BLUETOOTH);

                    } else {

                        // Only a non-empty stored MAC address is used; otherwise a short toast is
                        // shown and nothing is sent.
                        if (!cls.getMac().equals("")) {

                            Send_Print_Img(mBluetoothAdapter, cls.getMac());
                        } else {
                            Toast.makeText(pdf_viewer2.this, "Filter BT", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }

        } catch (Exception exception) {
            Toast.makeText(pdf_viewer2.this, "Ert : " + exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


//=================================================================================Print With Image===============================================


    public void Send_Print_Img(BluetoothAdapter adapter, String mac_adr) {

        // getRemoteDevice builds a device from the MAC text. A badly formed address throws
        // IllegalArgumentException, which the try in Do_Print_80 catches and shows as a toast.
        BluetoothDevice printerDev = adapter.getRemoteDevice(mac_adr);

        BluetoothConnection selectedDevice = new BluetoothConnection(printerDev);

        // Rendering and sending block, so they run on a separate thread. Results come back through
        // handler as code 1 for success, 2 for an exception and 3 for no device.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {

                if (selectedDevice != null) {

                    try {
                        // The arguments are a printer resolution of 203 dpi, a printing width of
                        // 56 mm and 31 characters per line.
                        EscPosPrinter printer = new EscPosPrinter(selectedDevice, 203, 56f, 31);
                        List<Bitmap> list = new ArrayList<>();
                        String Content = "";
                        list = PDF_To_Bitmap(pdf_viewer2.this);

                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Each page becomes its own centred [C]<img> line holding the
                                // bitmap as hex, so a 3-page PDF gives three image lines printed
                                // in page order.
                                Content = Content + "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, list.get(i)) + "</img>\n";
                            }
                        }
                        // The whole document goes out in one call, so a failure on any page ends
                        // in code 2.
                        printer.printFormattedText(Content);
                        handler.sendEmptyMessage(1);

                    } catch (Exception exception) {
                        handler.sendEmptyMessage(2);
                    } finally {
                        // Disconnect runs whether printing succeeded or failed.
                        selectedDevice.disconnect();
                    }
                } else {
                    handler.sendEmptyMessage(3);
                }
            }

        });
        t.start();
    }


    /**
     * Created along with the activity on the main thread, so handleMessage runs there and can show
     * toasts for results sent from the print thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int actionId = msg.what;

            // Every message closes the dialog first; a code other than 1, 2 or 3 does nothing
            // more.
            dismissProgressDialog();

            if (actionId == 1) {

                FancyToast.makeText(pdf_viewer2.this, pdf_viewer2.this.getString(R.string.printer_ok), Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

            } else if (actionId == 2) {

                FancyToast.makeText(pdf_viewer2.this, pdf_viewer2.this.getString(R.string.printer_err1), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();

            } else if (actionId == 3) {

                FancyToast.makeText(pdf_viewer2.this, pdf_viewer2.this.getString(R.string.no_conect_printer), Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            }


        }
    };


    /**
     * dismiss current progress dialog instance
     */
    private void dismissProgressDialog() {
        if (alert_dialog != null) {
            alert_dialog.dismiss();
        }
    }


    /**
     * Renders each page with Pdfium at its size in points, one pixel per point, into an ARGB_8888
     * bitmap. Example: a 595 by 842 point page gives a 595 by 842 bitmap of 595*842*4 = 2,003,960
     * bytes. On failure a toast is shown and the pages rendered so far are returned. The document
     * is closed in finally in both cases.
     */
    public List<Bitmap> PDF_To_Bitmap(Context context) {

        List<Bitmap> list_bitmaps = new ArrayList<>();


        PdfiumCore pdfiumCore = new PdfiumCore(context);


        String InFilePath = "/data/data/" + getPackageName() + "/databases/" + name_pdf + ".pdf";

        PdfDocument pdfDocument = null;
        try {
            pdfDocument = pdfiumCore.newDocument(ParcelFileDescriptor.open(new File(InFilePath), ParcelFileDescriptor.MODE_READ_ONLY));

            int pagecount = pdfiumCore.getPageCount(pdfDocument);

            int width = 0;
            int height = 0;

            for (int i = 0; i < pagecount; i++) {

                // The page has to be opened before its size is read or it is rendered.
                pdfiumCore.openPage(pdfDocument, i);

                width = pdfiumCore.getPageWidthPoint(pdfDocument, i);
                height = pdfiumCore.getPageHeightPoint(pdfDocument, i);

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // Draws the page from origin 0,0 so that it fills the whole bitmap.
                pdfiumCore.renderPageBitmap(pdfDocument, bitmap, i, 0, 0, width, height);

                list_bitmaps.add(bitmap);
            }

        } catch (Exception e) {
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            if (pdfDocument != null)
                pdfiumCore.closeDocument(pdfDocument);
        }

        return list_bitmaps;
    }


    /**
     * Reads the stored language. For ar, the back arrow is turned 180 degrees so it points the
     * other way.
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
     * Copies F1 to F2 in 1024-byte chunks and stops when read returns -1. try-with-resources
     * closes both streams. Any failure shows a toast and returns false.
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
     * Zero-based MONTH is raised by one, and hour, minute and second are joined with no separator
     * or padding. Example: hour 9, minute 5, second 30 give 9530 after the year.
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

            // The file is removed on the way out, so it exists only while this screen is open.
            // Errors while deleting are ignored.
            String Path = "/data/data/" + getPackageName() + "/databases/" + name_pdf + ".pdf";


            File file = new File(Path);
            if (file.exists())
                file.delete();
        } catch (Exception exception) {

        }

        // The default back handling then finishes this activity and returns to the previous one in
        // the task.
        super.onBackPressed();
    }
}
