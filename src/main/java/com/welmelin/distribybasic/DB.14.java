package com.welmelin.distribybasic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_paiement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Helper over the SQLite table paiement. Every query method calls opendatabase() first and reports
 * any exception with a Toast on mycontext instead of throwing. Callers therefore get 0, an empty
 * list or a partial result, and cannot tell a failure from missing data.
 */
public class DB extends SQLiteOpenHelper {
    private Context mycontext;
    public SQLiteDatabase myDataBase;
    // Somme des paiements de solde fournisseur / avance déduction confirmé avant une date
    public double Get_Total_Paiement_Solde_Fourn_Conf_Befor(int id_pers,int i_y,int i_m,int i_j ){
        double s = 0 ;
        try {
            opendatabase();
            // The date filter runs in Java rather than in SQL because the day is stored as three
            // separate integer columns, j, m and y. Every matching row of the person is read,
            // whatever its date.
            String req = "SELECT * FROM paiement where (type_paiement = 1 or type_paiement = 5 ) and id_pers = "+id_pers+" and status = 2";

            Cursor c=myDataBase.rawQuery(req, null);
            c.moveToFirst();
            //get date de selection
            String s_j = String.valueOf(i_j);
            String s_m = String.valueOf(i_m);
            String s_y = String.valueOf(i_y);
            // The parts are joined without padding: j=5 and m=3 give "5/3/" followed by the year,
            // and the dd and MM fields still parse one-digit values. SimpleDateFormat is lenient
            // by default, so out-of-range parts roll over instead of failing. For example, m=13
            // lands in January of the next year.
            String date_jmy=s_j+"/"+s_m+"/"+s_y;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // The parsed value is midnight in the default time zone. Rows parsed the same way
            // therefore compare by whole day only.
            Date d_select_date=sdf.parse(date_jmy);

            while (c.isAfterLast() == false) {
                //get date de bd
                int s_bd_j = c.getInt((c.getColumnIndex("j")));
                int s_bd_m = c.getInt((c.getColumnIndex("m")));
                int s_bd_y = c.getInt((c.getColumnIndex("y")));
                String date_jmy_bd = s_bd_j+"/"+s_bd_m+"/"+s_bd_y;
                SimpleDateFormat sdf_bd = new SimpleDateFormat("dd/MM/yyyy");
                Date d_bd_date=sdf_bd.parse(date_jmy_bd);

                if(d_bd_date.before(d_select_date)){

                    s += c.getDouble((c.getColumnIndex("valeur")));
                }

                c.moveToNext();

            }
        }
        catch(Exception e) {
            // The value returned is whatever was summed before the failing row, not 0.
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return s;
    }
    // Somme des paiements de solde fournisseur / avance déduction confirmé avant une date ou dont l'identifiant est inférieur à celui de l'ancien solde
    public double Get_Total_Paiement_Solde_Fourn_Conf_Befor(int id_pers,int id_old_solde,int i_y,int i_m,int i_j ){
        double s = 0 ;
        try {
            opendatabase();
            String req = "SELECT * FROM paiement where (type_paiement = 1 or type_paiement = 5 ) and id_pers = "+id_pers+" and status = 2";

            Cursor c=myDataBase.rawQuery(req, null);
            c.moveToFirst();
            //get date de selection
            String s_j = String.valueOf(i_j);
            String s_m = String.valueOf(i_m);
            String s_y = String.valueOf(i_y);
            String date_jmy=s_j+"/"+s_m+"/"+s_y;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date d_select_date=sdf.parse(date_jmy);

            while (c.isAfterLast() == false) {
                int p_id= c.getInt((c.getColumnIndex("id")));
                //get date de bd
                int s_bd_j = c.getInt((c.getColumnIndex("j")));
                int s_bd_m = c.getInt((c.getColumnIndex("m")));
                int s_bd_y = c.getInt((c.getColumnIndex("y")));
                String date_jmy_bd = s_bd_j+"/"+s_bd_m+"/"+s_bd_y;
                SimpleDateFormat sdf_bd = new SimpleDateFormat("dd/MM/yyyy");
                Date d_bd_date=sdf_bd.parse(date_jmy_bd);
                if(d_bd_date.before(d_select_date)  || p_id < id_old_solde){

                    s += c.getDouble((c.getColumnIndex("valeur")));

                }else if (d_bd_date.equals(d_select_date) && p_id < id_old_solde){
                    s += c.getDouble((c.getColumnIndex("valeur")));
                }


                c.moveToNext();

            }
        }
        catch(Exception e) {
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return s;
    }
    // Total des remboursements de solde avance confirmé
    public double Get_Total_Paiement_Remb_Solde_Fourn_Conf(int id_pers){
        double s = 0 ;
        try {
            opendatabase();
            // An aggregate SUM always returns exactly one row, even when nothing matches. The loop
            // below therefore runs once, and s takes that single value.
            String req = "SELECT SUM (valeur) as ssm FROM paiement where type_paiement = 3 and id_operation = 0 and id_pers = "+id_pers+" and status = 2";

            Cursor c=myDataBase.rawQuery(req, null);
            c.moveToFirst();
            // The loop form is kept from the row-reading methods; with one aggregate row it simply
            // assigns the sum once.
            while (c.isAfterLast() == false) {
                s = c.getDouble((c.getColumnIndex("ssm")));
                c.moveToNext();
            }
        }
        catch(Exception e) {
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return s;
    }
    // Total des remboursements de solde avance confirmé sauf une operation à partir de son identifiant
    public double Get_Total_Paiement_Remb_Solde_Fourn_Conf_Sauf(int id_pers,int id_op){
        double s = 0 ;
        try {
            opendatabase();
            String req = "SELECT SUM (valeur) as ssm FROM paiement where type_paiement = 3 and id_operation = 0 and id_pers = "+id_pers+" and status = 2 and id_operation !="+id_op;

            Cursor c=myDataBase.rawQuery(req, null);
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                s = c.getDouble((c.getColumnIndex("ssm")));
                c.moveToNext();
            }
        }
        catch(Exception e) {
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return s;
    }
    // Total des paiements de type 3 confirmé sauf une operation à partir de son identifiant
    public double Get_Total_Paiement_Solde_Fourn_Conf_Sauf(int id_pers,int id_op){
        double s = 0 ;
        try {
            opendatabase();
            String req = "SELECT SUM (valeur) as ssm FROM paiement where type_paiement = 3 and id_operation = 0 and id_pers = "+id_pers+" and status = 2 and id_operation !="+id_op;

            Cursor c=myDataBase.rawQuery(req, null);
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                s = c.getDouble((c.getColumnIndex("ssm")));
                c.moveToNext();
            }
        }
        catch(Exception e) {
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return s;
    }
    // Remboursement de solde fournisseur / avance avant une date specefique
    public double Get_Total_Paiement_Remb_Solde_Fourn_Conf_Befor(int id_pers,int i_y,int i_m,int i_j ){
        double s = 0 ;
        try {
            opendatabase();
            String req = "SELECT * FROM paiement where type_paiement = 3 and id_operation = 0 and id_pers = "+id_pers+" and status = 2";
            Cursor c=myDataBase.rawQuery(req, null);
            c.moveToFirst();
            //get date de selection
            String s_j = String.valueOf(i_j);
            String s_m = String.valueOf(i_m);
            String s_y = String.valueOf(i_y);
            String date_jmy=s_j+"/"+s_m+"/"+s_y;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date d_select_date=sdf.parse(date_jmy);
            while (c.isAfterLast() == false) {
                //get date de bd
                int s_bd_j = c.getInt((c.getColumnIndex("j")));
                int s_bd_m = c.getInt((c.getColumnIndex("m")));
                int s_bd_y = c.getInt((c.getColumnIndex("y")));
                String date_jmy_bd = s_bd_j+"/"+s_bd_m+"/"+s_bd_y;
                SimpleDateFormat sdf_bd = new SimpleDateFormat("dd/MM/yyyy");
                Date d_bd_date=sdf_bd.parse(date_jmy_bd);
                if(d_bd_date.before(d_select_date)){
                    s += c.getDouble((c.getColumnIndex("valeur")));
                }
                c.moveToNext();
            }
        }
        catch(Exception e) {
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return s;
    }
    // Remboursement de solde fournisseur / avance avant une date specefique ou dont l'identifiant est inférieur à celui de l'ancien solde
    public double Get_Total_Paiement_Remb_Solde_Fourn_Conf_Befor(int id_pers,int id_old_solde,int i_y,int i_m,int i_j ){
        double s = 0 ;
        try {
            opendatabase();
            String req = "SELECT * FROM paiement where type_paiement = 3 and id_operation = 0 and id_pers = "+id_pers+" and status = 2";
            Cursor c=myDataBase.rawQuery(req, null);
            c.moveToFirst();
            //get date de selection
            String s_j = String.valueOf(i_j);
            String s_m = String.valueOf(i_m);
            String s_y = String.valueOf(i_y);
            String date_jmy=s_j+"/"+s_m+"/"+s_y;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date d_select_date=sdf.parse(date_jmy);
            while (c.isAfterLast() == false) {
                //get date de bd
                int p_id= c.getInt((c.getColumnIndex("id")));
                int s_bd_j = c.getInt((c.getColumnIndex("j")));
                int s_bd_m = c.getInt((c.getColumnIndex("m")));
                int s_bd_y = c.getInt((c.getColumnIndex("y")));
                String date_jmy_bd = s_bd_j+"/"+s_bd_m+"/"+s_bd_y;
                SimpleDateFormat sdf_bd = new SimpleDateFormat("dd/MM/yyyy");
                Date d_bd_date=sdf_bd.parse(date_jmy_bd);

                if(d_bd_date.before(d_select_date)  || p_id < id_old_solde){
                    s += c.getDouble((c.getColumnIndex("valeur")));
                }else if (d_bd_date.equals(d_select_date) && p_id < id_old_solde){
                    s += c.getDouble((c.getColumnIndex("valeur")));
                }

                c.moveToNext();
            }
        }
        catch(Exception e) {
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return s;
    }
    // Lister tous les mouvements d'une operation
    public ArrayList Get_All_Paiement_By_Operation(int id_op){
        ArrayList<cls_paiement> list_mouv = new ArrayList<cls_paiement>();
        try {

            opendatabase();
            // id_op is an int joined directly into the SQL, so the text always stays a plain
            // number.
            String req = "SELECT * FROM paiement where id_operation = "+id_op+" ORDER BY id DESC";

            Cursor c=myDataBase.rawQuery(req, null);
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                //foreach row in c
                list_mouv.add(new cls_paiement(
                        c.getInt((c.getColumnIndex("id"))),
                        c.getInt((c.getColumnIndex("id_pers"))),
                        c.getInt((c.getColumnIndex("id_operation"))),
                        c.getInt((c.getColumnIndex("id_caisse"))),
                        c.getInt((c.getColumnIndex("type_paiement"))),
                        c.getInt((c.getColumnIndex("mode_paiement"))),
                        c.getDouble((c.getColumnIndex("valeur"))),
                        c.getInt((c.getColumnIndex("y"))),
                        c.getInt((c.getColumnIndex("m"))),
                        c.getInt((c.getColumnIndex("j"))),
                        c.getInt((c.getColumnIndex("status"))),
                        c.getString((c.getColumnIndex("numero"))),
                        c.getInt((c.getColumnIndex("id_tour"))),
                        c.getDouble((c.getColumnIndex("old_solde"))),
                        c.getInt((c.getColumnIndex("id_motif"))),
                        c.getString((c.getColumnIndex("remarque"))))
                );
                c.moveToNext();
            }
        }
        catch(Exception e) {
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return list_mouv;
    }
    // Get paiement selon une date
    public ArrayList Get_All_Paiement_By_Date(int i_y,int i_m,int i_j){
        ArrayList<cls_paiement> list_paiements_by_date = new ArrayList<cls_paiement>();
        try {

            opendatabase();
            String req = "SELECT * FROM paiement ORDER BY id DESC";

            Cursor c=myDataBase.rawQuery(req, null);
            c.moveToFirst();
            //get date selected
            String s_j_1 = String.valueOf(i_j);
            String s_m_1 = String.valueOf(i_m);
            String s_y_1 = String.valueOf(i_y);
            // The same unpadded form as the stored days is used, so a stored 5/3 and a selected
            // 5/3 parse to the same instant and equals() holds.
            String date_jmy_1=s_j_1+"/"+s_m_1+"/"+s_y_1;
            while (c.isAfterLast() == false) {
                cls_paiement p = new cls_paiement(
                        c.getInt((c.getColumnIndex("id"))),
                        c.getInt((c.getColumnIndex("id_pers"))),
                        c.getInt((c.getColumnIndex("id_operation"))),
                        c.getInt((c.getColumnIndex("id_caisse"))),
                        c.getInt((c.getColumnIndex("type_paiement"))),
                        c.getInt((c.getColumnIndex("mode_paiement"))),
                        c.getDouble((c.getColumnIndex("valeur"))),
                        c.getInt((c.getColumnIndex("y"))),
                        c.getInt((c.getColumnIndex("m"))),
                        c.getInt((c.getColumnIndex("j"))),
                        c.getInt((c.getColumnIndex("status"))),
                        c.getString((c.getColumnIndex("numero"))),
                        c.getInt((c.getColumnIndex("id_tour"))),
                        c.getDouble((c.getColumnIndex("old_solde"))),
                        c.getInt((c.getColumnIndex("id_motif"))),
                        c.getString((c.getColumnIndex("remarque")))
                );
                String date_jmy_2 = p.getJ()+"/"+p.getM()+"/"+p.getY();
                SimpleDateFormat sdf_1 = new SimpleDateFormat("dd/MM/yyyy");
                // The selected date is parsed again for each row. Parsing it once before the loop
                // would give the same value.
                Date d_systemselect_date=sdf_1.parse(date_jmy_1);
                SimpleDateFormat sdf_bd = new SimpleDateFormat("dd/MM/yyyy");
                Date d_selected_date=sdf_bd.parse(date_jmy_2);
                if(d_selected_date.equals(d_systemselect_date)){
                    list_paiements_by_date.add(p);
                }
                c.moveToNext();
            }
        }
        catch(Exception e) {
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return list_paiements_by_date;
    }
    // Get paiement selon deuc date
    public ArrayList Get_All_Paiement_By_Date(int i_y,int i_m,int i_j , int i_y1,int i_m1,int i_j1 ){
        ArrayList<cls_paiement> list_paiements_by_date = new ArrayList<cls_paiement>();
        try {

            opendatabase();
            String req = "SELECT * FROM paiement ORDER BY id DESC";

            Cursor c=myDataBase.rawQuery(req, null);
            c.moveToFirst();
            //get date selected 1
            String s_j_1 = String.valueOf(i_j);
            String s_m_1 = String.valueOf(i_m);
            String s_y_1 = String.valueOf(i_y);
            String date_jmy_1=s_j_1+"/"+s_m_1+"/"+s_y_1;
            //get date selected 2
            String s_j_s = String.valueOf(i_j1);
            String s_m_s = String.valueOf(i_m1);
            String s_y_s = String.valueOf(i_y1);
            String date_jmy_s=s_j_s+"/"+s_m_s+"/"+s_y_s;
            while (c.isAfterLast() == false) {
                cls_paiement p = new cls_paiement(
                        c.getInt((c.getColumnIndex("id"))),
                        c.getInt((c.getColumnIndex("id_pers"))),
                        c.getInt((c.getColumnIndex("id_operation"))),
                        c.getInt((c.getColumnIndex("id_caisse"))),
                        c.getInt((c.getColumnIndex("type_paiement"))),
                        c.getInt((c.getColumnIndex("mode_paiement"))),
                        c.getDouble((c.getColumnIndex("valeur"))),
                        c.getInt((c.getColumnIndex("y"))),
                        c.getInt((c.getColumnIndex("m"))),
                        c.getInt((c.getColumnIndex("j"))),
                        c.getInt((c.getColumnIndex("status"))),
                        c.getString((c.getColumnIndex("numero"))),
                        c.getInt((c.getColumnIndex("id_tour"))),
                        c.getDouble((c.getColumnIndex("old_solde"))),
                        c.getInt((c.getColumnIndex("id_motif"))),
                        c.getString((c.getColumnIndex("remarque")))
                );
                String date_jmy_2 = p.getJ()+"/"+p.getM()+"/"+p.getY();
                SimpleDateFormat sdf_1 = new SimpleDateFormat("dd/MM/yyyy");
                Date d_systemselect_date_1=sdf_1.parse(date_jmy_1);
                Date d_systemselect_date_s=sdf_1.parse(date_jmy_s);
                SimpleDateFormat sdf_bd = new SimpleDateFormat("dd/MM/yyyy");
                Date d_selected_date=sdf_bd.parse(date_jmy_2);

                // The equals-or-after and before-or-equals tests make both bounds inclusive. Plain
                // after() and before() would drop rows dated on either boundary day.
                if(   (d_selected_date.equals(d_systemselect_date_1) || d_selected_date.after(d_systemselect_date_1) ) && ( d_selected_date.before(d_systemselect_date_s) || d_selected_date.equals(d_systemselect_date_s) )){
                    list_paiements_by_date.add(p);
                }
                c.moveToNext();
            }
        }
        catch(Exception e) {
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return list_paiements_by_date;
    }
    // Get paiement confirmé selon deuc date
    public ArrayList Get_All_Paiement_Conf_By_Date(int i_y,int i_m,int i_j , int i_y1,int i_m1,int i_j1 ){
        ArrayList<cls_paiement> list_paiements_by_date = new ArrayList<cls_paiement>();
        try {

            opendatabase();
            // Excluding 5 and 6 here keeps this list consistent with the in and out totals, where
            // neither type is counted.
            String req = "SELECT * FROM paiement where status = 2 and type_paiement != 5 and type_paiement != 6 ORDER BY id DESC";

            Cursor c=myDataBase.rawQuery(req, null);
            c.moveToFirst();
            //get date selected 1
            String s_j_1 = String.valueOf(i_j);
            String s_m_1 = String.valueOf(i_m);
            String s_y_1 = String.valueOf(i_y);
            String date_jmy_1=s_j_1+"/"+s_m_1+"/"+s_y_1;
            //get date selected 2
            String s_j_s = String.valueOf(i_j1);
            String s_m_s = String.valueOf(i_m1);
            String s_y_s = String.valueOf(i_y1);
            String date_jmy_s=s_j_s+"/"+s_m_s+"/"+s_y_s;
            while (c.isAfterLast() == false) {
                cls_paiement p = new cls_paiement(
                        c.getInt((c.getColumnIndex("id"))),
                        c.getInt((c.getColumnIndex("id_pers"))),
                        c.getInt((c.getColumnIndex("id_operation"))),
                        c.getInt((c.getColumnIndex("id_caisse"))),
                        c.getInt((c.getColumnIndex("type_paiement"))),
                        c.getInt((c.getColumnIndex("mode_paiement"))),
                        c.getDouble((c.getColumnIndex("valeur"))),
                        c.getInt((c.getColumnIndex("y"))),
                        c.getInt((c.getColumnIndex("m"))),
                        c.getInt((c.getColumnIndex("j"))),
                        c.getInt((c.getColumnIndex("status"))),
                        c.getString((c.getColumnIndex("numero"))),
                        c.getInt((c.getColumnIndex("id_tour"))),
                        c.getDouble((c.getColumnIndex("old_solde"))),
                        c.getInt((c.getColumnIndex("id_motif"))),
                        c.getString((c.getColumnIndex("remarque")))
                );
                String date_jmy_2 = p.getJ()+"/"+p.getM()+"/"+p.getY();
                SimpleDateFormat sdf_1 = new SimpleDateFormat("dd/MM/yyyy");
                Date d_systemselect_date_1=sdf_1.parse(date_jmy_1);
                Date d_systemselect_date_s=sdf_1.parse(date_jmy_s);
                SimpleDateFormat sdf_bd = new SimpleDateFormat("dd/MM/yyyy");
                Date d_selected_date=sdf_bd.parse(date_jmy_2);

                if(   (d_selected_date.equals(d_systemselect_date_1) || d_selected_date.after(d_systemselect_date_1) ) && ( d_selected_date.before(d_systemselect_date_s) || d_selected_date.equals(d_systemselect_date_s) )){
                    list_paiements_by_date.add(p);
                }
                c.moveToNext();
            }
        }
        catch(Exception e) {
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return list_paiements_by_date;
    }
    // Total des paiement in confirmé selon deuc date
    public double Get_All_Paiement_IN_Conf_By_Date(int i_y,int i_m,int i_j , int i_y1,int i_m1,int i_j1 ){
        double s = 0 ;
        try {

            opendatabase();
            // Unlike the refund sums above, this filter does not restrict id_operation. Type 3
            // rows tied to an operation are counted too.
            String req = "SELECT * FROM paiement where (type_paiement = 2 or type_paiement = 3) and  status = 2";

            Cursor c=myDataBase.rawQuery(req, null);
            c.moveToFirst();
            //get date selected 1
            String s_j_1 = String.valueOf(i_j);
            String s_m_1 = String.valueOf(i_m);
            String s_y_1 = String.valueOf(i_y);
            String date_jmy_1=s_j_1+"/"+s_m_1+"/"+s_y_1;
            //get date selected 2
            String s_j_s = String.valueOf(i_j1);
            String s_m_s = String.valueOf(i_m1);
            String s_y_s = String.valueOf(i_y1);
            String date_jmy_s=s_j_s+"/"+s_m_s+"/"+s_y_s;
            while (c.isAfterLast() == false) {
                cls_paiement p = new cls_paiement(
                        c.getInt((c.getColumnIndex("id"))),
                        c.getInt((c.getColumnIndex("id_pers"))),
                        c.getInt((c.getColumnIndex("id_operation"))),
                        c.getInt((c.getColumnIndex("id_caisse"))),
                        c.getInt((c.getColumnIndex("type_paiement"))),
                        c.getInt((c.getColumnIndex("mode_paiement"))),
                        c.getDouble((c.getColumnIndex("valeur"))),
                        c.getInt((c.getColumnIndex("y"))),
                        c.getInt((c.getColumnIndex("m"))),
                        c.getInt((c.getColumnIndex("j"))),
                        c.getInt((c.getColumnIndex("status"))),
                        c.getString((c.getColumnIndex("numero"))),
                        c.getInt((c.getColumnIndex("id_tour"))),
                        c.getDouble((c.getColumnIndex("old_solde"))),
                        c.getInt((c.getColumnIndex("id_motif"))),
                        c.getString((c.getColumnIndex("remarque")))
                );
                String date_jmy_2 = p.getJ()+"/"+p.getM()+"/"+p.getY();
                SimpleDateFormat sdf_1 = new SimpleDateFormat("dd/MM/yyyy");
                Date d_systemselect_date_1=sdf_1.parse(date_jmy_1);
                Date d_systemselect_date_s=sdf_1.parse(date_jmy_s);
                SimpleDateFormat sdf_bd = new SimpleDateFormat("dd/MM/yyyy");
                Date d_selected_date=sdf_bd.parse(date_jmy_2);

                if(   (d_selected_date.equals(d_systemselect_date_1) || d_selected_date.after(d_systemselect_date_1) ) && ( d_selected_date.before(d_systemselect_date_s) || d_selected_date.equals(d_systemselect_date_s) )){
                    s += p.getValeur();
                }
                c.moveToNext();
            }
        }
        catch(Exception e) {
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return s;
    }
    // Total des paiement out confirmé selon deux date
    public double Get_All_Paiement_Out_Conf_By_Date(int i_y,int i_m,int i_j , int i_y1,int i_m1,int i_j1 ){
        double s = 0 ;
        try {

            opendatabase();
            // Only status 2 rows count, so unconfirmed payments never reach this total whatever
            // their type.
            String req = "SELECT * FROM paiement where (type_paiement = 1 or type_paiement = 4 or type_paiement = 7 or type_paiement = 8) and  status = 2";

            Cursor c=myDataBase.rawQuery(req, null);
            c.moveToFirst();
            //get date selected 1
            String s_j_1 = String.valueOf(i_j);
            String s_m_1 = String.valueOf(i_m);
            String s_y_1 = String.valueOf(i_y);
            String date_jmy_1=s_j_1+"/"+s_m_1+"/"+s_y_1;
            //get date selected 2
            String s_j_s = String.valueOf(i_j1);
            String s_m_s = String.valueOf(i_m1);
            String s_y_s = String.valueOf(i_y1);
            String date_jmy_s=s_j_s+"/"+s_m_s+"/"+s_y_s;
            while (c.isAfterLast() == false) {
                cls_paiement p = new cls_paiement(
                        c.getInt((c.getColumnIndex("id"))),
                        c.getInt((c.getColumnIndex("id_pers"))),
                        c.getInt((c.getColumnIndex("id_operation"))),
                        c.getInt((c.getColumnIndex("id_caisse"))),
                        c.getInt((c.getColumnIndex("type_paiement"))),
                        c.getInt((c.getColumnIndex("mode_paiement"))),
                        c.getDouble((c.getColumnIndex("valeur"))),
                        c.getInt((c.getColumnIndex("y"))),
                        c.getInt((c.getColumnIndex("m"))),
                        c.getInt((c.getColumnIndex("j"))),
                        c.getInt((c.getColumnIndex("status"))),
                        c.getString((c.getColumnIndex("numero"))),
                        c.getInt((c.getColumnIndex("id_tour"))),
                        c.getDouble((c.getColumnIndex("old_solde"))),
                        c.getInt((c.getColumnIndex("id_motif"))),
                        c.getString((c.getColumnIndex("remarque")))
                );
                String date_jmy_2 = p.getJ()+"/"+p.getM()+"/"+p.getY();
                SimpleDateFormat sdf_1 = new SimpleDateFormat("dd/MM/yyyy");
                Date d_systemselect_date_1=sdf_1.parse(date_jmy_1);
                Date d_systemselect_date_s=sdf_1.parse(date_jmy_s);
                SimpleDateFormat sdf_bd = new SimpleDateFormat("dd/MM/yyyy");
                Date d_selected_date=sdf_bd.parse(date_jmy_2);

                if(   (d_selected_date.equals(d_systemselect_date_1) || d_selected_date.after(d_systemselect_date_1) ) && ( d_selected_date.before(d_systemselect_date_s) || d_selected_date.equals(d_systemselect_date_s) )){
                    s += p.getValeur();
                }
                c.moveToNext();
            }
        }
        catch(Exception e) {
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return s;
    }

}
