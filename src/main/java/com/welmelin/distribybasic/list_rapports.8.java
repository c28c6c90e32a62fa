package com.welmelin.distribybasic;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.print.PDFPrint;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_obj_print;
import com.welmelin.distribybasic.model.cls_printer;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

    /**
     * This activity fills HTML templates from DB_INVOICE to produce PDF reports and sends stock
     * lists to Bluetooth printers.
     */
    public class list_rapports extends Activity {

        /**
         * The map is keyed by Lang. Its value is put in front of each quantity cell in the stock
         * report.
         */
        HashMap<String, String> Unicode_Format_Map = new HashMap<>();

        /**
         * The values YD, MD, JD and YF, MF, JF are passed as the start and end of the report
         * interval. They are shown day, month, year in the header.
         */
        int YD = 0;
        int MD = 0, JD = 0;
        int YF = 0;
        int MF = 0, JF = 0;
        /**
         * Order_By "a" selects the unsorted queries, and any other value selects the by-name
         * queries. Lang "ar" gives right-to-left layout, and every other value gives
         * left-to-right.
         */
        String Lang="fr", Order_By = "a";
        /**
         * The values 4 and 5 are the request codes passed to startActivityForResult and
         * requestPermissions.
         */
        int TYPE_PRINT = 1, MODE_Print = 1, ENABLE_BLUETOOTH = 4, PERMISSION_BLUETOOTH = 5;

        /**
         * Builds a price list for tariff category idCat, filtered by brand and item category.
         * dispoItem keeps only items with stock above zero. An empty product list shows a warning
         * and creates no file.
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


                cls_cat_item2 cls_cat_item = db.Get_Cat_Tarification(idCat);
                String tarif_name = getString(R.string.trf_item) + " " + cls_cat_item.getName();

                // The direction is set before the header text goes in, so the template's XXX_DIR
                // marker is always resolved.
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
                // The fourth column title is the tariff category's own name.
                header_text3 = header_text3.replace("tb_tit4", cls_cat_item.getName());
                //endregion

                String item_details3 = "";
                String line3;// => get source code for line in repeatable row
                cls_cat_item2 cls_cat_marque= null;

                String txt_marque="-";
                for (int i = 0; i < allItems.size(); i++) {
                    // With dispoItem set, this partial row is dropped unless the converted
                    // quantity is above zero. Nothing is appended for out-of-stock items.
                    line3 = "<tr><td>".concat(String.valueOf(allItems.get(i).getCode())).concat("</td>");

                    //region Get Des item
                    line3 = line3 + "<td>" + allItems.get(i).getDes() + "</td>";
                    //endregion


                    if (dispoItem){
                        // only items still in stock
                        Qte_Now = Get_Qte_Now(allItems.get(i).getId(), allItems.get(i).getColisage());
                        // The stock is first converted with the item's colisage. A converted
                        // quantity of zero or below excludes the item.
                        QteConv = Get_This_Qte_In_Uniter(Qte_Now, allItems.get(i).getColisage());
                        if (QteConv>0){
                            Prix_item = db.Get_item_tarification(allItems.get(i).getId(), idCat);
                            //region Marque item
                            txt_marque="-";

                                // txt_marque is reset to "-" for every row, so a missing brand
                                // never shows the previous row's name.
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


                // The rows are substituted last, so product names and codes inside them are never
                // touched by the earlier placeholder replacements. String.replace is literal, not
                // a regex, and it replaces every occurrence, so header and title values inserted
                // earlier would still be rewritten by any later placeholder text they contain.
                String ALL_html = header_text3.replace("jamal", item_details3);

                // A random UUID gives each report its own file, so a new report never overwrites
                // an earlier PDF.
                final String Name_File = "Liste_Prix_" + UUID.randomUUID().toString();
                // The PDF is written under the app's databases directory, next to its database
                // files.
                final String pdf_URL = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File file = new File(pdf_URL);

                // PDF generation reports back through the listener. The viewer opens only on
                // success. On error the stack trace is printed and the user gets no message.
                PDFUtil.generatePDFFromHTML(getApplicationContext(), file, ALL_html, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {

                        Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                        // The viewer receives the base name without ".pdf" and a type tag. The
                        // name must match the Name_File used to build the path.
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
         * Lists products with sold quantity above zero in the interval. If products exist but none
         * sold, a PDF with an empty table is still produced.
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
                    // Runs one quantity query per product, so cost grows with the product count.
                    qte_produit2 = db.Get_Total_Qte_Vendu_Produit(
                            YD,MD,JD,
                            YF,MF,JF,
                            allItems.get(i).getId());

                    // Totals of zero or below are left out of the table.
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
                        // EnCoding_Qte takes colisage first, then quantity. This is the reverse of
                        // Get_Qte, which takes id, then colisage.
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
         * Uses template 15, which has three columns: number, category and total.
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
            // Id 0 is queried first and shown with "/" as its name. It covers sales not tied to a
            // listed category, and it is skipped when its total is not above zero.
            double SomItem=0,SomItem2= db.Get_Total_Vente_Categorie_Interval(
                    0,
                    YD,MD,JD,
                    YF,MF,JF);

            if (SomItem2>0){
                    xplus++;
                    // xplus counts only the rows actually written, so numbering has no gaps. For
                    // example, if the id 0 total is 0 and 2 of 5 categories have sales, the rows
                    // are numbered 1 and 2.
                    line3 = "<tr><td>".concat(String.valueOf(xplus)).concat("</td>");
                    line3 = line3 + "<td>/</td>";
                    // Locale.ENGLISH keeps the decimal point whatever the device locale, with two
                    // decimals. For example, 1234.5 becomes "1234.50", not "1234,50".
                    line3 = line3 + "<td>"+String.format(Locale.ENGLISH, "%.2f",SomItem2) + "</td>";
                    line3 = line3 + "</tr>";
                    item_details3 = item_details3 + line3;
            }

            // A PDF is built only when at least one category exists. If the list is empty, the
            // warning toast is shown, even when the uncategorised total for id 0 was above zero.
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
         * Same layout as the category report, grouped by brand.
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
            // Id 0 is queried first and shown with "/" as its name. It covers sales not tied to a
            // listed brand, and it is skipped when its total is not above zero.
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

            // A PDF is built only when at least one brand exists. If the list is empty, the
            // warning toast is shown, even when the id 0 total was above zero.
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
         * Lists every product with its stock, with no filter on quantity.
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
                // A blank space replaces the second header line, which this report does not use.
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
                    line3 = "<tr><td>"+ allItems.get(i).getCode() + "</td>";

                    //region Marque item
                    txt_marque="-";

                        cls_cat_marque = db.Get_Marque_Produit(allItems.get(i).getId_marque());
                        if (cls_cat_marque!=null)
                            txt_marque = cls_cat_marque.getName();
                    //endregion

                    line3 = line3 + "<td>"+ allItems.get(i).getDes() + "</td>";
                    line3 = line3 + "<td>"+txt_marque + "</td>";
                    // Unicode_Format_Map must hold an entry for the current Lang, because that
                    // value is put in front of every stock quantity.
                    line3 = line3 + "<td>"+ Unicode_Format_Map.get(Lang) + Get_Qte(allItems.get(i).getId(),allItems.get(i).getColisage()) + "</td>";

                    line3 = line3 + "</tr>";
                    item_details3 = item_details3 + line3;
                }


                String ALL_html = header_text3.replace("jamal", item_details3);
                // Name_File is not declared final but must stay effectively final, because the
                // anonymous listener below reads it. Reassigning it would stop the class
                // compiling.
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
         * TYPE_PRINT 1 selects the 80-width path and 2 the 56-width path. Any other value prints
         * nothing.
         */
        public void Print_Qte_Stock_par_Produit_To_BL(int Odrer_by_type) {

            if (TYPE_PRINT==1){
                try {
                    // The list is built before printing starts, so errors from building it are
                    // caught here as well.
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
         * Prints on a 56-width printer to the MAC saved in DB_META. It stops at the first unmet
         * condition: permission, adapter, Bluetooth enabled, then saved MAC.
         */
        public void Do_Print_56(final ArrayList<cls_obj_print> tmpList, final int id_type_print) {

            DB_META        db_meta      = new DB_META(list_rapports.this);
            cls_printer cls_printer = db_meta.Get_Conf_Printer();

            try {
                // If permission is missing, it is only requested with code PERMISSION_BLUETOOTH
                // and nothing is printed. The user has to start the print again.
                if (ContextCompat.checkSelfPermission(list_rapports.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(list_rapports.this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
                }
                else {

                    // A null adapter means the device has no Bluetooth, so the no_BT toast is
                    // shown.
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {
                        // If Bluetooth is off, the user is asked to turn it on with request code
                        // ENABLE_BLUETOOTH. This call then ends without printing.
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH);

                        } else {
                            // no saved printer: let the user pick one
                            if (!cls_printer.getMac().equals("")){
                                // MODE_Print 1 sends the text print chosen by id_type_print. Any
                                // other value prints the prepared tmpList as an image, and tmpList
                                // is used only there.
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
                // Any exception raised during the checks or the send calls ends up as this toast.
                Toast.makeText(list_rapports.this, "Ert : "+ee.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

    }
