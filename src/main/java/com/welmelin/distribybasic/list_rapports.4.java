package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Intent;
import android.print.PDFPrint;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_obj_qte;
import com.welmelin.distribybasic.model.cls_operation;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

// Builds the sales and purchase journal reports as HTML from the database,
// then exports them to PDF and opens the viewer.
public class list_rapports extends Activity {
    /**
     * The "fr" entry is prefixed to every quantity cell in the profit reports.
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<>();

    /**
     * These are the year, month and day of the period start. They are passed to the interval
     * queries and printed as the first date of the header.
     */
    int YD = 0; int MD = 0; int JD = 0;
    /**
     * These are the year, month and day of the period end. They are printed after the " - " in the
     * header.
     */
    int YF = 0; int MF = 0; int JF = 0;
    /**
     * Only "ar" switches the template to rtl. Any other value gives ltr.
     */
    String Lang = "fr";

    // <editor-fold defaultstate="collapsed" desc="TO_PDF">

    public void Journal_Ventes_Global_TO_PDF()
    {
        DB DB = new DB(this);
        DB_INVOICE dBinvoice = new DB_INVOICE(this);
        // The sales and purchase journals share template 10. This method fills its placeholders
        // XXX_DIR, header_text1-3, tb_tit1-5, TOTAL_TTC, nabil and ALL_TOTAL.
        String Html_Invoice = dBinvoice.GET_INVOICE(10);

        ArrayList<cls_operation> List_Operation = DB.Get_All_Operation_Vente_Interval(YD, MD, JD, YF, MF, JF);
        // With no operation in the interval, a warning toast is shown and no PDF is generated.
        if (List_Operation.size() > 0) {
            // Failures while filling the template or querying rows end here as an error toast. PDF
            // errors arrive later through onError instead.
            try {

                if (Lang.equals("ar")) {
                    Html_Invoice = Html_Invoice.replace("XXX_DIR", "rtl");
                } else {
                    Html_Invoice = Html_Invoice.replace("XXX_DIR", "ltr");
                }

                Html_Invoice = Html_Invoice.replace("header_text1", getString(R.string.report_item2)).replace("header_text2", getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF)).replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());
                Html_Invoice = Html_Invoice.replace("tb_tit1", getString(R.string.txt_n)).replace("tb_tit2", getString(R.string.txt_nop)).replace("tb_tit3", getString(R.string.date1)).replace("tb_tit4", getString(R.string.client1)).replace("tb_tit5", getString(R.string.total2));
                // The currency symbol goes in the label only. Amounts are printed without it.
                Html_Invoice = Html_Invoice.replace("TOTAL_TTC", getString(R.string.total_ttc2) + " ("+Get_Devise_Symbol()+") : ");
                String MAIN_table = "";
                double total_generale = 0.00;
                for (int s = 0; s < List_Operation.size(); s++) {
                    // Each row total and the grand total are rounded separately when printed. Two
                    // rows of 0.004 print as 0.00 each, while the total 0.008 prints as 0.01.
                    double total_Operation = DB.Get_Total_Operation(List_Operation.get(s).getId());

                    //******************************************
                    String html_tr = "";
                    // The cells must follow tb_tit1..tb_tit5: 1-based row number, bon number,
                    // date, client, total. The values are concatenated into the HTML as they are.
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
                    total_generale = total_generale + total_Operation;
                }

                // replace() rewrites every occurrence of "nabil". ALL_TOTAL is filled after the
                // rows are inserted, so that token inside any row text would be rewritten as well.
                Html_Invoice = Html_Invoice.replace("nabil", MAIN_table);
                Html_Invoice = Html_Invoice.replace("ALL_TOTAL", String.format(Locale.ENGLISH, "%.2f", total_generale));

                //********************************************
                final String Name_File = "Journal_Ventes_" + UUID.randomUUID().toString();
                // A random UUID in the name makes every export a new file in the app's databases
                // folder. The viewer receives only Name_File, without folder or ".pdf".
                String targetPdf = "/data/data/" + getPackageName() + "/databases/" + Name_File + ".pdf";
                File filePath = new File(targetPdf);
                // The listener is the only place the outcome is known. The viewer opens only from
                // onSuccess.
                PDFUtil.generatePDFFromHTML(getApplicationContext(), filePath, Html_Invoice, new PDFPrint.OnPDFPrintListener() {
                    @Override
                    public void onSuccess(File file) {
                        Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                        intent.putExtra("name_pdf", Name_File);
                        // type_pdf tells the viewer which report kind it is showing.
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
                // The "RV : " prefix marks errors raised while building a report.
                FancyToast.makeText(list_rapports.this, "RV : " + ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }

        } else {
                    FancyToast.makeText(this, getString(R.string.report_Vide), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

        }
    }


    public void Journal_Achats_Global_TO_PDF()
    {
        DB DB = new DB(this);
        DB_INVOICE dBinvoice = new DB_INVOICE(this);
        String Html_Invoice = dBinvoice.GET_INVOICE(10);

        // Same layout as the sales journal, but with purchase operations and suppliers instead of
        // clients.
        ArrayList<cls_operation> List_Operation = DB.Get_All_Operation_Achat_Interval(YD, MD, JD, YF, MF, JF);
        if (List_Operation.size() > 0) {
            try {

                if (Lang.equals("ar")) {
                    Html_Invoice = Html_Invoice.replace("XXX_DIR", "rtl");
                } else {
                    Html_Invoice = Html_Invoice.replace("XXX_DIR", "ltr");
                }

                Html_Invoice = Html_Invoice.replace("header_text1", getString(R.string.report_item1)).replace("header_text2", getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF)).replace("header_text3", getString(R.string.report_header2) + " " + Get_Date());
                // Column 4 is the supplier here, matching the Get_Fourn cell in each row.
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
                // Here TOTAL_TTC is filled after the rows are inserted, so the token would also be
                // replaced inside supplier names or bon numbers.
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
                    }
                });
            } catch (Exception ex) {
                FancyToast.makeText(list_rapports.this, "RV : " + ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }

        } else {
                   FancyToast.makeText(this, getString(R.string.report_Vide), FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();

        }
    }



    public void Journal_Benefice_Ventes_TO_PDF()
    {
        DB DB = new DB(this);
        DB_INVOICE dBinvoice = new DB_INVOICE(this);
        // Template 14 is shared by both profit reports, the whole one and the one filtered by
        // product.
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
                // Template 14 has no tb_tit4 or tb_tit9 label. The cells below must keep this
                // order: NBon, date, designation, quantity, colisage, discounted price, pmp,
                // margin.
                Html_Invoice = Html_Invoice.replace("tb_tit1", getString(R.string.txt_nbl1)).replace("tb_tit2", getString(R.string.date1)).replace("tb_tit3", getString(R.string.des)).replace("tb_tit5", getString(R.string.tt_qte2)).replace("tb_tit6", getString(R.string.info_colis1)).replace("tb_tit7", getString(R.string.info_prix_vente0)).replace("tb_tit8", getString(R.string.info_prix_mp)).replace("tb_tit_10", getString(R.string.caisse00));
                // In the profit reports the total label uses caisse00 rather than the TTC text
                // used by the journals.
                Html_Invoice = Html_Invoice.replace("TOTAL_TTC", getString(R.string.caisse00) + " ("+Get_Devise_Symbol()+") : ");

                String MAIN_table = "";
                double ALL_TOTAL = 0.00;

                // This report has one row per movement line, not one per operation, so one
                // operation can fill several rows.
                for (int m = 0; m < List_Operation.size(); m++) {
                    ArrayList<cls_mouvement> list_mouvement = DB.Get_All_Mouvement_By_Operation(List_Operation.get(m).getId());
                    // The discount type and HT total are read once per operation and reused for
                    // every movement line of that operation.
                    int type_Remise =  DB.Get_Operation_Depot_Type_Remise(List_Operation.get(m).getId());
                    double total_HT =  DB.Get_Total_Operation_HT(List_Operation.get(m).getId());

                    for (int s = 0; s < list_mouvement.size(); s++) {
                        // This is computed for every line, but its PACK and PIECE are read only
                        // when colisage is not 1.
                        cls_obj_qte obj_qte = DB.EnCoding_Qte2(list_mouvement.get(s).getQte(), list_mouvement.get(s).getColisage());

                        String qte = ""; double total = 0.00 ; double prix_vente = list_mouvement.get(s).getPu();
                        if (list_mouvement.get(s).getRemise() > 0 ){
                            // The line discount is a percentage and is applied first, so the
                            // global discount works on the already reduced price. A unit price of
                            // 200 with 10 gives 180.
                            prix_vente =  prix_vente - (( list_mouvement.get(s).getRemise() *  prix_vente)/100);
                        }
                        if (List_Operation.get(m).getGlobal_remise() > 0){
                            if (type_Remise == 2){ // MONTANT
                                // A fixed-amount global discount is spread in proportion to the
                                // line's share of the operation's HT total. With a global discount
                                // of 50 and total_HT of 1000, a price of 180 loses 5% and becomes
                                // 171.
                                prix_vente = prix_vente - (( List_Operation.get(m).getGlobal_remise() /total_HT ) *  prix_vente);
                            }else { // POURCENTAGE
                                // Any type_Remise other than 2 treats the global discount as a
                                // percentage. With 5 on a price of 180, the price becomes 171.
                                prix_vente = prix_vente - ((  List_Operation.get(m).getGlobal_remise() *  prix_vente)/100);
                            }
                        }

                        if (list_mouvement.get(s).getColisage() == 1){
                            // Locale.ENGLISH keeps a dot as the decimal separator whatever the
                            // device locale, so every number in the PDF uses the same format.
                            qte = String.format(Locale.ENGLISH,"%.3f",list_mouvement.get(s).getQte()).replace(",",".");
                            // With colisage 1 the raw quantity is used directly, so fractional
                            // quantities count in full. If the discounted price is below pmp, the
                            // margin is negative and lowers ALL_TOTAL.
                            total = list_mouvement.get(s).getQte() * (prix_vente - list_mouvement.get(s).getPmp());
                        }else {
                            // With both parts zero the cell shows "0[0]", and the line total is 0.
                            if (obj_qte.getPACK() == 0 && obj_qte.getPIECE() == 0){
                                qte = "0[0]";
                            }else{
                                // The int casts drop any fractional part of PACK or PIECE in the
                                // printed "pack[piece]" text, but the total below still uses the
                                // uncast values.
                                qte = ((int) obj_qte.getPACK()) + "[" + ((int) obj_qte.getPIECE()) + "]";
                            }
                            // The quantity is rebuilt as packs times colisage plus loose pieces
                            // and multiplied by the unit margin. 3 packs of 12 plus 2 pieces make
                            // 38 units, and at 171 minus a pmp of 150 the line gives 38 × 21 =
                            // 798.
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

    public void Journal_Benefice_Ventes_Produit_TO_PDF(int ID_PRODUCT)
    {
        DB DB = new DB(this);
        DB_INVOICE dBinvoice = new DB_INVOICE(this);
        String Html_Invoice = dBinvoice.GET_INVOICE(14);

        ArrayList<cls_operation> List_Operation = DB.Get_All_Operation_Vente_Interval(YD, MD, JD, YF, MF, JF);
        // The empty check is on operations, not on matching lines. If none of them contain
        // ID_PRODUCT, a PDF with an empty table and a total of 0.00 is still produced.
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
                        // Only lines of the requested product are printed. Every sales operation
                        // in the interval is still loaded and scanned.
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

// </editor-fold>
}
