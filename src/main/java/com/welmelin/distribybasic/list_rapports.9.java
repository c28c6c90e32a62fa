package com.welmelin.distribybasic;

import android.app.Activity;
import android.content.Intent;
import android.print.PDFPrint;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_obj_print;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_produit;
import com.welmelin.distribybasic.model.cls_type_operation;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.tejpratapsingh.pdfcreator.utils.PDFUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Stock report screen: builds the stock list for two printer widths (as print objects or as tagged
 * text) and two HTML-to-PDF reports.
 */
public class list_rapports extends Activity {

    /**
     * Keyed by Lang and prefixed to most printed values; a missing key concatenates as the text
     * "null".
     */
    HashMap<String, String> Unicode_Format_Map = new HashMap<>();
    /**
     * Passed as the date arguments to the *_befor_date queries in Get_Qte_Ini; all three start at
     * 0.
     */
    int YD = 0;
    int MD = 0;
    int JD = 0;
    /**
     * Also decides PDF text direction: only "ar" gives rtl.
     */
    String Lang = "fr";

    /**
     * "a" loads products with Get_All_Produit; any other value uses Get_All_Produit_By_Name.
     */
    String Order_By = "a";


    /**
     * Same rows as GET_BILL_56_Array but with 47-dash separators instead of 31. state 1 lists
     * every product, 2 only positive quantities, 3 any nonzero quantity (negatives included). Any
     * other state gives just the header and footer.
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

        list_bill.add(new cls_obj_print(3, "\n"));
        list_bill.add(new cls_obj_print(2, "" + getString(R.string.report_item22)));

        line = "-----------------------------------------------";
        list_bill.add(new cls_obj_print(3, line));

        // Header row; the trailing spaces are part of the printed text.
        line = Unicode_Format_Map.get(Lang) + getString(R.string.Produit1) + "     -   " + Unicode_Format_Map.get(Lang) + getString(R.string.tt_qte2) + "  ";

        list_bill.add(new cls_obj_print(2, line));

        line = "-----------------------------------------------";
        list_bill.add(new cls_obj_print(3, line));

        // Each listed product yields three entries: name, quantity, separator. Keep the three
        // state branches in step, since they differ only in their filter.
        for (int i = 0; i < All_liste_produit.size(); i++) {
            if (state == 1) {
                line = Unicode_Format_Map.get(Lang) + All_liste_produit.get(i).getDes();
                list_bill.add(new cls_obj_print(1, line));

                line = Unicode_Format_Map.get(Lang) + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage());
                list_bill.add(new cls_obj_print(1, line));

                line = "-----------------------------------------------";
                list_bill.add(new cls_obj_print(3, line));

            } else if (state == 2) {
                // Compares the numeric quantity, not the formatted string, so a packed value like
                // "0[3]" still counts as positive.
                if (Get_Qte_Double(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage()) > 0) {

                    line = Unicode_Format_Map.get(Lang) + All_liste_produit.get(i).getDes();
                    list_bill.add(new cls_obj_print(1, line));

                    line = Unicode_Format_Map.get(Lang) + Get_Qte(All_liste_produit.get(i).getId(), All_liste_produit.get(i).getColisage());
                    list_bill.add(new cls_obj_print(1, line));

                    line = "-----------------------------------------------";
                    list_bill.add(new cls_obj_print(3, line));

                }
            } else if (state == 3) {
                // Differs from state 2 only here: != 0 also keeps products with negative stock.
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

        // The line is built first but added after the devoloper_par title, so the title prints
        // above it.
        line = Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par3) + " " + Unicode_Format_Map.get(Lang) + getString(R.string.devoloper_par4);
        list_bill.add(new cls_obj_print(2, getString(R.string.devoloper_par)));
        list_bill.add(new cls_obj_print(2, line));

        line = "-----------------------------------------------";
        list_bill.add(new cls_obj_print(3, line));


        return list_bill;
    }

    /**
     * Narrow-width twin of GET_BILL_80_Array: same state filter and row layout, 31-dash
     * separators.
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
     * Text version of the 56 report. Every line starts with a [C] or [L] alignment tag and must
     * end with "\n", or it joins the next line.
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
        bill += "[C] <font size='tall'>" + getString(R.string.report_item22) + "</font> \n";

        bill += "[L]-------------------------------\n";

        // This row has no newline; the next statement supplies it.
        bill += "[C]" + getString(R.string.stock_item1) + "    " + getString(R.string.tt_qte2);

        bill += "\n";
        bill += "[L]-------------------------------\n";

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
     * Wide-width twin of GET_BILL_56, with 47-dash separators; same state filter.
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
     * One table row per product with code, name and current quantity, plus an empty fourth cell.
     * Nothing is generated when there are no products.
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
        // Template 5 must contain the XXX_DIR, header_text1-3, tb_tit1-4 and XXX_ROWS
        // placeholders. replace() substitutes every literal occurrence.
        String Body = db_invoice.GET_INVOICE(5);

        String Name_File = "";
        String path = "";

        String Text_Line = "";


        // With an empty product list only a warning toast is shown and no file is written.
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
            // Rows go in as raw HTML, so product codes and names are inserted unescaped.
            Body = Body.replace("XXX_ROWS", Text_Line);

            // A random UUID keeps repeated reports from overwriting one another.
            Name_File = "Fiche_Inv" + "_" + UUID.randomUUID().toString();
            // pdf_viewer receives only the name and a type, not this path, so it has to rebuild
            // the same location.
            path = "/data/data/" + getPackageName() + "/databases" + "/" + Name_File + ".pdf";
            File file = new File(path);

            String finalName_File = Name_File;
            // Generation is asynchronous; the viewer opens only from onSuccess, after the file
            // exists.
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
     * Splits a product's stock across its movements by expiry date. Movements are taken in list
     * order, and the first ones absorb stock_qte as already used. Each later movement is listed
     * with what remains, and the total left goes into ALL_TOTAL.
     */
    public void Journal_Date_Peremption_TO_PDF(int pos) {
        DB db = new DB(this);

        // The walk below assumes this list's order, because earlier entries are consumed first.
        ArrayList<cls_mouvement> All_mvm = db.Get_All_Mouvement_By_Produit_IN_Date_Peremp_ASC(pos);
        cls_produit cls_produit = db.Get_Produit(pos);

        DB_INVOICE db_invoice = new DB_INVOICE(this);
        String Body = db_invoice.GET_INVOICE(7);

        String Name_File = "";
        String path = "";

        String Text_Line = "";

        // -1 when the stock quantity falls in no movement's cumulative range
        int index_mvm = -1;
        // The INV amount is subtracted: the negative quantity minus the negative INV quantity.
        double stock_qte = db.Get_Qte_Produit_negative(pos) + (db.Get_Qte_Produit_negative_INV(pos) * (-1));

        double a = 0;
        double b = 0;
        double remaine_stock_qte = 0;
        double all_left = 0;
        // Each movement covers the cumulative range [a, b]. Example: quantities 10, 5, 8 and
        // stock_qte 12 give ranges [0,10], [10,15], [15,23], so index_mvm = 1 and b = 15.
        for (int i = 0; i < All_mvm.size(); i++) {
            a = b;
            b = b + All_mvm.get(i).getQte();
            // Inclusive on both ends: a value on a boundary matches the earlier movement, leaving
            // it 0 remaining.
            if (stock_qte >= a && stock_qte <= b) {
                index_mvm = i;
                break;

            }
        }
        // What is left of the matching movement. In the example 15 - 12 = 3, so it gets a partial
        // row of 3.
        remaine_stock_qte = b - stock_qte;

        int indx = 1;

        // At 0 the boundary movement is fully used, and no partial row is written for it.
        if (remaine_stock_qte > 0) {

            cls_operation operation = db.Get_Operation_Depot(All_mvm.get(index_mvm).getId_operation());
            cls_type_operation type_operation = db.Get_Operation_Type(operation.getType_operation());

            Text_Line += "<tr>";
            Text_Line += "<td>" + indx + "</td>";
            Text_Line += "<td>" + operation.getNBon() + "</td>";
            Text_Line += "<td>" + type_operation.getName() + "</td>";
            Text_Line += "<td>" + Get_Date_Perem_Text(All_mvm.get(index_mvm).getJ(), All_mvm.get(index_mvm).getM(), All_mvm.get(index_mvm).getY()) + "</td>";
            Text_Line += "<td>" + EnCoding_Qte(All_mvm.get(index_mvm).getColisage(), remaine_stock_qte) + "</td>";
            Text_Line += "</tr>";

            indx++;

            all_left += remaine_stock_qte;
        }

        // Movements after the matched one are untouched and listed in full. Continuing the
        // example, 8 is added, so all_left = 3 + 8 = 11.
        for (int i = index_mvm + 1; i < All_mvm.size(); i++) {

            cls_operation operation = db.Get_Operation_Depot(All_mvm.get(i).getId_operation());
            cls_type_operation type_operation = db.Get_Operation_Type(operation.getType_operation());

            Text_Line += "<tr>";
            Text_Line += "<td>" + indx + "</td>";
            Text_Line += "<td>" + operation.getNBon() + "</td>";
            Text_Line += "<td>" + type_operation.getName() + "</td>";
            Text_Line += "<td>" + Get_Date_Perem_Text(All_mvm.get(i).getJ(), All_mvm.get(i).getM(), All_mvm.get(i).getY()) + "</td>";
            // Full rows take the "fr" entry of the map, whatever Lang is; the partial row above
            // has no prefix.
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
        // The total is shown in the product's own Colisage, not in each movement's.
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
     * Current stock as positive minus negative movements. Colisage is not used here.
     */
    public double Get_Qte_Now(int id_produit, int Colisage) {
        double q = 0;

        try {
            DB db = new DB(this);

            q = db.Get_Qte_Produit_positive(id_produit);

            q = q - db.Get_Qte_Produit_negative(id_produit);
        } catch (Exception e) {
            FancyToast.makeText(this, e.getMessage(), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            // On failure a toast shows the message and 0 is returned, so callers cannot tell an
            // error from empty stock.
            return 0;
        }

        return q;
    }

    /**
     * Stock before the YD/MD/JD date, computed like Get_Qte_Now; any error also yields 0.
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
     * Colisage 1 prints qte with three decimals and ignores a and b, e.g. 2.5 gives "2.500".
     * Otherwise the output is "packs[units]" from a and b, cast to int.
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
     * Splits qte into whole packs and leftover units. Example: Colisage 12, qte 2.5 gives a = 2, b
     * = 0.5 * 12 = 6, so "2[6]".
     */
    public String EnCoding_Qte(int Colisage, double qte) {
        double a = (int) qte;

        // The (int) cast truncates toward zero, so for negative qte both parts come out negative:
        // -2.5 with Colisage 12 gives "-2[-6]".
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

            // Packed units are rounded to whole units.
            b = (int) Math.round(b);
        }
        // Carry when rounding reaches a full pack: qte 2.999, Colisage 12 gives b = 11.988,
        // rounded to 12, which becomes a = 3, b = 0, so "3[0]".
        if (b == Colisage) {
            b = 0;
            a++;
        }

        return Coding_Qte(Colisage, a, b, qte);
    }

    /**
     * Uses the same pack/unit split and carry as EnCoding_Qte, then values the total units at ps
     * each.
     */
    public double Get_This_Valorisation(double qte, int Colisage, double ps) {
        double a = (int) qte;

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

        // Example: qte 2.5, Colisage 12, ps 10 gives (2*12 + 6) * 10 = 300. With Colisage 1 this
        // is qte rounded to three decimals times ps.
        return ((a * Colisage) + b) * ps;
    }

}
