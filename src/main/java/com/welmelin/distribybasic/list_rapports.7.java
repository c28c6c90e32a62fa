package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Intent;
import android.print.PDFPrint;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_produit;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Builds report PDFs by filling HTML templates from DB_INVOICE, writing each under the app's
 * databases folder and opening it in pdf_viewer once it is written.
 */
public class list_rapports extends Activity {

    /**
     * Read with the key "fr" only; its value is put before every encoded quantity in the stock
     * reports.
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<String, String>();

    /**
     * Start (YD, MD, JD) and end (YF, MF, JF) of the expense interval as year, month and day; they
     * stay 0 unless set before a report runs.
     */
    int YD = 0;
    int MD = 0;
    int JD = 0;
    int YF = 0;
    int MF = 0;
    int JF = 0;

    String Lang = "fr";

    /**
     * "a" picks each report's default query order; any other value picks the by-name variant.
     * Ini_Order_By must run first, or "a" is used.
     */
    String Order_By = "a";

    /**
     * Expense totals per category over the date interval. A category's row appears only when its
     * total is above zero, and the numbering counts printed rows only.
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
        // Get_Date_Text takes day, month, year, while the DB total queries take year, month, day;
        // keep each order when editing.
        TMP = TMP.replace("header_text2", getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF));
        TMP = TMP.replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());

        TMP = TMP.replace("tb_tit1", getString(R.string.txt_n));
        TMP = TMP.replace("tb_tit2", getString(R.string.tbl_item14));
        TMP = TMP.replace("tb_tit3", getString(R.string.globale_item8));

        // Category id 0 gives the amount outside any category, printed first with "/" as its
        // label.
        double d = mydb.Get_Total_Depense_Interval_Motif(YD, MD, JD, YF, MF, JF, 0);
        int i = 0;
        String row = "";
        if (d > 0) {
            i++;
            String row_data = "<tr><td>" + String.valueOf(i) + "</td>";
            row_data += "<td>" + "/" + "</td>";
            // Locale.ENGLISH keeps '.' as the decimal mark whatever the device locale, so 1234.5
            // prints as "1234.50".
            row_data += "<td>" + String.format(Locale.ENGLISH, "%.2f", d) + "</td>";
            row_data += "</tr>";
            row += row_data;
        }

        // The PDF is produced only when at least one expense category exists; the id 0 row alone
        // does not make a report.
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
            // Rows go in after the header and title placeholders are replaced, so row text is
            // never touched by those replacements.
            TMP = TMP.replace("adrien", row);

            // A random UUID makes each run write a new file. The viewer gets this name without
            // path or ".pdf".
            String FileNAME = "Total_Depense_Cat_" + java.util.UUID.randomUUID().toString();
            final String finalFileNAME = FileNAME;
            String outPath = "/data/data/" + getPackageName() + "/databases/" + FileNAME + ".pdf";
            File outFile = new File(outPath);

            // Generation runs asynchronously; the viewer opens only from onSuccess, and a failure
            // leaves just a stack trace with no message to the user.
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
     * Supplier balances report. It has no empty check, so it always produces a PDF, possibly with
     * no rows.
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
            double S_f = mydb.Get_Solde_Fourn(LST.get(k).getId());
            // Any nonzero balance is listed, negative ones too, and each listed balance is added
            // to the total.
            if (S_f != 0) {
                i++;
                String row_data = "<tr><td>" + String.valueOf(i) + "</td>";
                row_data += "<td>" + LST.get(k).getRs() + "</td>";
                row_data += "<td>" + LST.get(k).getName() + "</td>";
                // Each balance is printed with the default double text (for example 1500.5), while
                // the total below uses two decimals (1500.50).
                row_data += "<td>" + S_f + "</td>";
                row_data += "</tr>";

                row += row_data;

                TOTAL += S_f;
            }
        }

        tmp = tmp.replace("adrien", row);
        // ALL_TOTAL is replaced after the rows are inserted, so row text containing that
        // placeholder would also be replaced.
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
     * Products at or below their alert level. A product with min 10 and a current quantity of 10
     * is listed.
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

        // The empty check covers the fetched product list, not the filtered rows, so a PDF with no
        // rows is possible when no product is below its level.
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
                // The current quantity is derived from the product id and its colisage, and the
                // same colisage is used to encode both quantities in the row.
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
     * Stock value over all products for tariff id_trf. With id_trf 0 the column is titled "Prix
     * d'achat Moyenne", but the price still comes from Get_item_tarification with id 0.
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
            String Trf_Name = "Prix d'achat Moyenne";
            // Get_Cat_Tarification is queried only for a nonzero id.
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
                double trf_this = mydb.Get_item_tarification(LST_PROD.get(i).getId(), id_trf);
                // The row total comes from the current quantity, the colisage and the price, and
                // it is summed into ALL_TOTAL.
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
     * Stock value limited by brand and category. Unlike the overload above, tariff 0 here takes
     * the price from the product itself.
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
                    // A product price of 0 falls back to the purchase price: with prix_mp 0 and
                    // prix_achat 12.5, the row uses 12.50.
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
     * Reads the stored ordering choice; the report methods use it to pick their query.
     */
    public void Ini_Order_By() {
        Order_By = new DB_META(getApplicationContext()).Get_Order_By();
    }

    /**
     * Price list for the tariff category id_dest. Every fetched product is listed, including those
     * with a price of 0.
     */
    public void Journal_Listing_Prix_TO_PDF(int id_dest) {
        DB mydb = new DB(list_rapports.this);
        ArrayList<cls_produit> LST_PROD = new ArrayList<cls_produit>();

        if (Order_By.equals("a")) {
            LST_PROD = mydb.Get_All_Produit();
        } else {
            LST_PROD = mydb.Get_All_Produit_By_Like_Order_By_Name("");
        }

        String tmp = new DB_INVOICE(list_rapports.this).GET_INVOICE(5);

        if (LST_PROD.size() > 0) {
            // Fetched only once products exist; its name is both the header text and the price
            // column title.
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
                double trf_this = mydb.Get_item_tarification(LST_PROD.get(i).getId(), id_dest);

                cls_cat_item2 cls_marque = mydb.Get_Marque_Produit(LST_PROD.get(i).getId_marque());
                // Products whose brand lookup returns null show "-".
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

            tmp = tmp.replace("adrien", row);

            // Uses the same file naming and asynchronous opening as the other reports, under type
            // "Liste_Prix".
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

}
