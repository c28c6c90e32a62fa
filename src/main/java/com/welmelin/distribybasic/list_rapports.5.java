package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Intent;
import android.print.PDFPrint;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_paiement;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class list_rapports extends Activity {
    /**
     * These fields hold the report interval. YD/MD/JD is the start and YF/MF/JF is the end.
     * Callers must set them before building a report, because they start at 0.
     */
    int YD = 0, MD = 0, JD = 0;
    int YF = 0, MF  = 0, JF = 0;
    HashMap<String, String> Unicode_Format_Map = new HashMap<String, String>();
    String Lang = "fr";
    /**
     * Builds the purchase payments journal for the current interval as an HTML table with a grand
     * total. It renders the table to a PDF and opens it in pdf_viewer.
     */
    public void Journal_Paiments_Achats_TO_PDF() {
        DB db = new DB(list_rapports.this);
        DB_INVOICE db_inv = new DB_INVOICE(list_rapports.this);
        // Template 2 is shared by all four payment and refund journals. Each fills the same
        // placeholders header_text1..3, tb_tit1..6, TOTAL_TTC, TB_ROWS and ALL_TOTAL.
        String invoice = db_inv.GET_INVOICE(2);
        ArrayList<cls_paiement> all_paiements = db.Get_All_Paiement_Achat_By_Interval(YD, MD, JD, YF, MF, JF);
        // An empty interval shows a warning toast and produces no PDF.
        if(all_paiements.size() > 0) {
            try {
                // Arabic switches the document to right-to-left. Every other language falls back
                // to left-to-right.
                if (Lang.equals("ar")) {
                    invoice = invoice.replace("XXX_DIR", "rtl");
                } else {
                    invoice = invoice.replace("XXX_DIR", "ltr");
                }
                invoice = invoice.replace("header_text1", getString(R.string.report_item3));
                // Get_Date_Text takes day, month, year, while the interval query above takes year,
                // month, day. Keep the argument orders distinct.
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
                    // A payment without a linked operation still prints, with "-" as its document
                    // number.
                    cls_operation oprt = db.Get_Operation_Depot(all_paiements.get(u).getId_operation());
                    String nb_bon = "-";
                    if (oprt != null)
                        nb_bon = oprt.getNBon();
                    item += "<tr>";
                    item += "<td>" + all_paiements.get(u).getNPaiement() + "</td>";
                    item += "<td>" + Get_Date_Text(all_paiements.get(u).getJ(), all_paiements.get(u).getM(), all_paiements.get(u).getY()) + "</td>";
                    item += "<td>" + nb_bon + "</td>";
                    // In purchase journals id_pers is read as a supplier id. The sales journals
                    // read the same field as a client id.
                    item += "<td>" + db.Get_Fourn(all_paiements.get(u).getId_pers()).getRs() + "</td>";
                    item += "<td>" + db.Get_Mode_Paiement(all_paiements.get(u).getMode_paiement()).getName() + "</td>";
                    // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                    // locale is. For example, 1234.5 prints as "1234.50".
                    item += "<td>" + String.format(Locale.ENGLISH, "%.2f", all_paiements.get(u).getValeur()) + "</td>";
                    item += "</tr>";
                    // The total adds the unrounded values, so it can differ from the sum of the
                    // printed rows. For example, three payments of 0.333 print 0.33 each (0.99 in
                    // all), but the total prints 1.00.
                    v_p += all_paiements.get(u).getValeur();
                    all_items += item;
                }
                // The replacements run in chain order. Row text is already in the document when
                // ALL_TOTAL is replaced, so a row field containing that exact token would also
                // receive the total.
                invoice = invoice.replace("TOTAL_TTC", getString(R.string.total_ttc2) + " (" + Get_Devise_Symbol() + ") : ").replace("TB_ROWS", all_items).replace("ALL_TOTAL", "" + String.format(Locale.ENGLISH, "%.2f", v_p));
                // A random UUID gives each export its own file, so an earlier report is never
                // overwritten. The viewer extra carries this base name without the directory or
                // the ".pdf" suffix.
                final String Name_File = "Journal_Paiements_Achats_" + UUID.randomUUID().toString();
                // The PDF is written into the app's private databases directory under its package
                // name.
                String file_path = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File my_pdf = new File(file_path);
                // PDF generation reports back through the listener. On success the viewer opens.
                // On error only a stack trace is printed and no toast is shown, because that path
                // never reaches the catch below.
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
                // Only exceptions thrown while building the HTML or starting generation land here.
                // A null message prints as "RV : null".
                FancyToast.makeText(list_rapports.this, "RV : " + e.getMessage(), 1, FancyToast.ERROR, false).show();
            }
        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide), 1, FancyToast.WARNING, false).show();
        }
    }
    /**
     * Same layout as the purchase payments journal, but for sales payments, with the client in the
     * party column.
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
                    // In sales journals id_pers is looked up as a client, not a supplier.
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
                FancyToast.makeText(list_rapports.this, "RV : " + e.getMessage(), 1, FancyToast.ERROR, false).show();
            }
        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide), 1, FancyToast.WARNING, false).show();
        }
    }
    /**
     * Purchase refunds journal. It uses the payment template with refund headings, and
     * payment-mode names come from the same lookup as payments.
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
                FancyToast.makeText(list_rapports.this, "RV : " + e.getMessage(), 1, FancyToast.ERROR, false).show();
            }
        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide), 1, FancyToast.WARNING, false).show();
        }
    }
    /**
     * Sales refunds journal. It uses the payment template with refund headings and the client as
     * the party.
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
                FancyToast.makeText(list_rapports.this, "RV : " + e.getMessage(), 1, FancyToast.ERROR, false).show();
            }
        } else {
            FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide), 1, FancyToast.WARNING, false).show();
        }
    }
    /**
     * Builds the stock-movement journal for one product. Each row shows the stock before the
     * movement, the moved quantity, the stock after it, the operation type and its document
     * number.
     */
    public void Journal_Mouvements_Produits_TO_PDF(int Id_Produit) {
        DB db = new DB(list_rapports.this);
        DB_INVOICE db_inv = new DB_INVOICE(list_rapports.this);
        // Template 6 differs from the payment template. It has a fourth header line and no total
        // placeholders.
        String invoice = db_inv.GET_INVOICE(6);
        // The product must exist, because its description is read without a null check.
        String produit_name = getString(R.string.Produit) + " " + db.Get_Produit(Id_Produit).getDes();
        // The running balance starts from this value. Only movements from the start date onward
        // are added to it below.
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
                // Every movement must point to an existing operation. Unlike the payment journals,
                // a missing one is not replaced by "-" here, and this method has no try/catch
                // around the loop.
                int Id_Type_Oprt = oprt.getType_operation();
                // The coefficient of the operation type decides whether a movement adds to or
                // removes from the stock.
                double cf = db.Get_Operation_Type(Id_Type_Oprt).getCof();
                // The balance moves by the type coefficient times the raw quantity. For example, a
                // balance of 10 with cf = -1 and a quantity of 4 gives 6, and with cf = 1 it gives
                // 14.
                double newQte_ui =  lastQte_ui + (cf * all_mouvement.get(u).getQte());
                String item = "";
                item += "<tr>";
                item += "<td>" + Get_Date_Text(oprt.getJ(), oprt.getM(), oprt.getY()) + "</td>";
                item += "<td>" + (String) Unicode_Format_Map.get("fr") + EnCoding_Qte(all_mouvement.get(u).getColisage(), lastQte_ui) + "</td>";
                // The quantity column shows the raw movement quantity. The cf sign is applied only
                // to the after-balance.
                item += "<td>" + (String) Unicode_Format_Map.get("fr") + EnCoding_Qte(all_mouvement.get(u).getColisage(), all_mouvement.get(u).getQte()) + "</td>";
                item += "<td>" + (String) Unicode_Format_Map.get("fr") + EnCoding_Qte(all_mouvement.get(u).getColisage(), newQte_ui) + "</td>";
                item += "<td>" + db.Get_Operation_Type(Id_Type_Oprt).getName() + "</td>";
                item += "<td>" + oprt.getNBon() + "</td>";
                item += "</tr>";
                all_items += item;
                // The next row's before-balance is this row's after-balance, so the running stock
                // is correct only if the movements arrive in the order they happened.
                lastQte_ui = newQte_ui;
            }
            // This template has no total, so only the rows are filled in.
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
            // A product with no movements since the start date gets the empty-report warning and
            // no PDF.
            FancyToast.makeText(list_rapports.this, getString(R.string.report_Vide), 1, FancyToast.WARNING, false).show();
        }
    }
}
