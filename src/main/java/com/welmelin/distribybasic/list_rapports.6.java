package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Intent;
import android.print.PDFPrint;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.welmelin.distribybasic.model.cls_order_operation_date;
import com.welmelin.distribybasic.model.cls_paiement;
import com.welmelin.distribybasic.model.cls_type_operation;
import com.welmelin.distribybasic.model.cls_type_paiement;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.UUID;

public class list_rapports extends Activity {

    // Start of the report interval
    int YD = 0;
    int MD = 0;
    int JD = 0;

    // End of the report interval
    int YF = 0;
    int MF = 0;
    int JF = 0;

    /**
     * Decides the text direction of every report.
     */
    String Lang = "fr";


    /*---------------------------------Listes simples------------------------------------*/

    public void Journal_Solde_Clients_TO_PDF() {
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
            // One balance query runs per client, so the cost grows with the number of clients, not
            // with the number listed.
            double solde = db.Get_Solde_Client(dl.get(i).getId());
            if (solde != 0) {
                newText += "<tr>";
                // j counts listed rows only, so the numbering has no gaps when zero balances are
                // skipped.
                String bodycode = "<td>" + j + "</td>";
                newText+= bodycode;
                bodycode = "<td>" + dl.get(i).getRs() + "</td>";
                newText+= bodycode;
                bodycode = "<td>" + dl.get(i).getName() + "</td>";
                newText+= bodycode;
                // Unlike the total, the row balance is not formatted, so it prints as
                // Double.toString gives it, e.g. "12.5".
                bodycode = "<td>" + solde + "</td>";
                newText+= bodycode;
                newText+= "</tr>";
                j++;
                // Zero balances add nothing, so sg equals the sum over all clients even though
                // some are not listed.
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
        // Placeholders replaced before this line cannot change row text. ALL_TOTAL is replaced
        // afterwards over the whole string, rows included. String.replace changes every
        // occurrence, not just the first.
        header = header.replace("table_rows", newText);
        // Locale.ENGLISH keeps "." as the decimal separator whatever the device locale is, e.g.
        // 1234.5 becomes "1234.50".
        header = header.replace("ALL_TOTAL", "" + String.format(Locale.ENGLISH, "%.2f", sg));

        //generating a random name file
        String Name_File = "Solde_Clients_" + UUID.randomUUID().toString();
        // The PDF goes into the app's private databases directory, which pdf_viewer is given only
        // by name.
        String ExternalStorageDirectoryPath = "/data/data/" + this.getPackageName() + "/databases/";
        String targetPdf = ExternalStorageDirectoryPath + Name_File + ".pdf";

        // targetPdf is the output target path of PDF
        File filePath = new File(targetPdf);
        // The PDF is written asynchronously. The viewer opens only from onSuccess. On failure
        // there is just a stack trace, and no message reaches the user.
        PDFUtil.generatePDFFromHTML(getApplicationContext(), filePath, header, new PDFPrint.OnPDFPrintListener() {
            @Override
            public void onSuccess(File file) {
                //viewing the pdf file
                Intent intent = new Intent(list_rapports.this, pdf_viewer.class);
                // Only the bare name is passed, without directory or ".pdf". Name_File is captured
                // by the listener, so it must stay effectively final.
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
     * Returns a new list, so neither input list is reordered.
     */
    public ArrayList<cls_order_operation> Order_ALL_ID(ArrayList<cls_order_operation> data, ArrayList<cls_order_operation> data2) {
        ArrayList<cls_order_operation> NewData = new ArrayList<cls_order_operation>();
        NewData.addAll(data);
        NewData.addAll(data2);

        Collections.sort(NewData, new Comparator<cls_order_operation>() {
            @Override
            public int compare(cls_order_operation obj1, cls_order_operation obj2) {
                // Sorts ascending by id. An id present in both lists appears twice in the result.
                return obj1.getId() - obj2.getId(); // To compare integer values
            }
        });
        return NewData;
    }

    /**
     * Returns the operations and payments merged into one date-ordered list, each entry tagged
     * with its source type.
     */
    public ArrayList<cls_order_operation_date> Order_ALL_ID_With_Date(ArrayList<cls_order_operation> data, ArrayList<cls_order_operation> data2) {
        DB db = new DB(list_rapports.this);
        ArrayList<cls_order_operation_date> NewData = new ArrayList<cls_order_operation_date>();
        for (int i = 0; i < data.size(); i++) {
            cls_operation newOP;
            newOP = db.Get_Operation_Depot(data.get(i).getId());
            // Each operation id is looked up with Get_Operation_Depot and each payment id with
            // Get_Paiement. The entry keeps its own id and type and takes the date of the row it
            // found, so both lists can be ordered on one date scale.
            NewData.add(new cls_order_operation_date(data.get(i).getId(),data.get(i).getType(),newOP.getY(),newOP.getM(),newOP.getJ()));
        }
        for (int i = 0; i < data2.size(); i++) {
            cls_paiement p;
            p = db.Get_Paiement(data2.get(i).getId());
            NewData.add(new cls_order_operation_date(data2.get(i).getId(),data2.get(i).getType(),p.getY(),p.getM(),p.getJ()));
        }

        // If byDate treats two entries as equal, Collections.sort keeps their insertion order,
        // because the sort is stable. So on a tie, operations come before payments, and each group
        // stays in the order its query returned.
        Collections.sort(NewData, byDate);
        return NewData;
    }

    /**
     * Builds a client statement over the YD/MD/JD to YF/MF/JF interval. Each operation and payment
     * row shows the balance after it.
     */
    public void Journal_Solde_Clients_Detaille_TO_PDF(int ID_Cl) {
        DB db = new DB(list_rapports.this);
        String header = new DB_INVOICE(list_rapports.this).GET_INVOICE(9);
        ArrayList<cls_order_operation> dl = db.Get_All_ID_Operation_By_Pers(ID_Cl, 2, YD, MD, JD, YF, MF, JF);
        ArrayList<cls_order_operation> dl2 = db.Get_All_ID_Paiements_By_Pers(ID_Cl, YD, MD, JD, YF, MF, JF);
        cls_client cfu = db.Get_Client(ID_Cl);

        ArrayList<cls_order_operation_date> cfinal_date = new ArrayList<cls_order_operation_date>();
        cfinal_date = Order_ALL_ID_With_Date(dl, dl2);
        try {

            //Make Operation Details And Payment//
            String tmpPersInfoTxt = getString(R.string.client) + " " + cfu.getRs();
            String firsttxt = getString(R.string.report_item14);
            // Get_Date_Text takes day, month, year, while the DB queries take year, month, day.
            // Keep the order of each call when editing.
            String resttxt = getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF);
            String resttxt2 = getString(R.string.report_header2) + " " + Get_Date();

            // The running balance starts from the balance before the start date, not from zero.
            // ALL_TOTAL is therefore the closing balance, not the sum of the Total column.
            double BeforTotal = db.Get_Solde_Client_Befor(ID_Cl, YD, MD, JD);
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
                // The type is read again from the order table rather than taken from cfinal_date.
                // An entry that is neither type 1 nor type 2, or whose operation or payment row is
                // missing, adds no row and leaves the running balance unchanged.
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

                        // Operations always lower the running balance. For example, an opening
                        // balance of 100.00, then an operation of 30.00 gives 70.00. A following
                        // type 1 payment of 50.00 gives 120.00.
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
                        if (p.getType_paiement()==1 || p.getType_paiement()==2 || p.getType_paiement()==5 || p.getType_paiement()==6) {
                            newGG = newGG + (1 * p.getValeur());
                        }
                        // Payment types 3 and 4 not linked to an operation lower the balance
                        if ((p.getType_paiement()==3 && p.getId_operation()==0) || (p.getType_paiement()==4 && p.getId_operation()==0)) {
                            // A type 3 or 4 payment that is linked to an operation leaves the
                            // balance unchanged. The link only feeds the label built below.
                            newGG = newGG + (-1 * p.getValeur());
                        }
                        // The label is added only when an operation row is found. Even then, only
                        // types 1, 3 and 5 get text, so the other types show just the payment type
                        // name.
                        cls_operation co = db.Get_Operation_Depot(p.getId_operation());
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
            // Exceptions raised inside the listener or reported through onError do not reach the
            // catch block below. It only covers the synchronous steps before this point.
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
            // Any exception thrown while building the page is shown to the user with its message
            // instead of being propagated.
            FancyToast.makeText(list_rapports.this, "SC : " + ex.getMessage(), FancyToast.LENGTH_LONG, FancyToast.ERROR, false).show();
        }
    }

    /**
     * Supplier version of the statement. It uses the same template and layout, but a different
     * balance rule for payment types.
     */
    public void Journal_Solde_Fournisseurs_Detaille_TO_PDF(int ID_Cl) {
        DB db = new DB(list_rapports.this);
        String header = new DB_INVOICE(list_rapports.this).GET_INVOICE(9);
        // The client report passes 2 in this argument and this report passes 1. Apart from that,
        // and the balance rules below, the two statements are built the same way.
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
                            // Unlike the client statement, types 2 and 6 do not move the supplier
                            // balance. Only 1 and 5 raise it, and unlinked 3 and 4 lower it.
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
     * Lists every expense payment in the interval, one row each, with its category and remark.
     */
    public void Journal_Depense_Detaille_TO_PDF() {
        DB db = new DB(list_rapports.this);
        String header = new DB_INVOICE(list_rapports.this).GET_INVOICE(9);
        // The template is the same as the statements, so its five columns are relabelled for
        // expenses below.
        ArrayList<cls_paiement> dl = db.Get_All_Paiement_Depense_By_Interval(YD, MD, JD, YF, MF, JF);
        try {

            String tmpPersInfoTxt = getString(R.string.caisse_info20) + " / ";
            String firsttxt = getString(R.string.report_item24);
            String resttxt = getString(R.string.report_header1) + " : " + Get_Date_Text(JD, MD, YD) + " - " + Get_Date_Text(JF, MF, YF);
            String resttxt2 = getString(R.string.report_header2) + " " + Get_Date();

            // A single space still replaces header_text4. Otherwise the placeholder text would
            // stay in the page, since the expense report has no opening balance.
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
                // "/" is shown when the expense has no category (motif 0). Only then is the
                // category lookup skipped.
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
                // The expense total is a plain sum of the listed amounts, starting from zero with
                // no opening balance.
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
}
