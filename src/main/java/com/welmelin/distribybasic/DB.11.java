package com.welmelin.distribybasic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_operation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Data access for the operation_depot table. Every reader follows one pattern: open, query, copy
 * each row into cls_operation, and on any exception show a toast through mycontext and return
 * whatever was built.
 */
public class DB extends SQLiteOpenHelper {
    private Context mycontext;
    public SQLiteDatabase myDataBase;

    /*
        1-Achat
        2-Vente
        3-Retur Achat
        4-Retur Vente
        5-In
        6-Out
     */

    //TODO Operation Out ------------------------------------------------------------------------------------------------------------------------
    public ArrayList Get_All_Operation_Out_Interval(int Y1,int Mo1,int D1,int Y2,int Mo2,int D2){
        ArrayList<cls_operation> T1 = new ArrayList<cls_operation>();
        try {
            opendatabase();
            // These fixed listings accept only statut 2. Update_Operation_Depot_Reouvrir sets
            // statut to 1, which drops the operation from them until it is 2 again. Rows are
            // sorted newest date first, then by higher id for operations on the same day.
            Cursor cr = myDataBase.rawQuery("SELECT * FROM operation_depot where type_operation = " + 6 + " and statut = " + 2 + " ORDER BY y desc ,m desc ,j desc , id desc ", null);
            cr.moveToFirst();
            // The bounds are built day first to match the dd/MM/yyyy pattern they are parsed with.
            String Date_Debut = D1+"/"+Mo1+"/"+Y1;
            String Date_Fin = D2+"/"+Mo2+"/"+Y2;

            while (cr.isAfterLast() == false) {
                cls_operation operation = new cls_operation(cr.getInt(cr.getColumnIndex("id")), cr.getInt(cr.getColumnIndex("id_pers")),
                        cr.getString(cr.getColumnIndex("numero")), cr.getInt(cr.getColumnIndex("y")), cr.getInt(cr.getColumnIndex("m")), cr.getInt(cr.getColumnIndex("j")),
                        cr.getInt(cr.getColumnIndex("type_operation")), cr.getInt(cr.getColumnIndex("mode_paiement")), cr.getInt(cr.getColumnIndex("statut")),
                        cr.getInt(cr.getColumnIndex("id_tour")), cr.getDouble(cr.getColumnIndex("old_solde")), cr.getDouble(cr.getColumnIndex("remise")), cr.getInt(cr.getColumnIndex("id_motif")),
                        cr.getInt(cr.getColumnIndex("id_tarif")));
                String dt1 = operation.getJ()+"/"+operation.getM()+"/"+operation.getY();
                // SimpleDateFormat is lenient by default, so the unpadded "D/M/Y" strings still
                // parse. Day 5 and month 3 give "5/3/Y", read as the fifth of March. Leniency also
                // rolls out-of-range values over, so day 32 of month 1 becomes day 1 of month 2.
                Date date_debut = new SimpleDateFormat ("dd/MM/yyyy").parse(Date_Debut);
                Date date_fin = new SimpleDateFormat ("dd/MM/yyyy").parse(Date_Fin);
                Date date_operation = new SimpleDateFormat ("dd/MM/yyyy").parse(dt1);
                // Both ends are inclusive, so an operation dated exactly on the start or end day
                // is kept. Filtering happens here in Java after every type 6 row with statut 2 is
                // loaded, so the result keeps the SQL order, newest first.
                if((date_operation.after(date_debut) || date_operation.equals(date_debut)) && (date_operation.before(date_fin) || date_operation.equals(date_fin))) T1.add(operation);
                cr.moveToNext();
            }

        } catch (Exception exx) {
            // Any failure, including a parse error on a single row, ends the loop. The list
            // gathered so far is still returned, so a caller can get a partial result with only a
            // toast to show it.
            Toast.makeText(mycontext, " Error : " + exx.getMessage(), Toast.LENGTH_LONG).show();
        }
        return T1;
    }
    //TODO Operation Retur Vente ----------------------------------------------------------------------------------------------------------------
    public ArrayList Get_All_Operation_R_Vente_Interval(int Y1,int Mo1,int D1,int Y2,int Mo2,int D2){
        ArrayList<cls_operation> T1 = new ArrayList<cls_operation>();
        try {
            opendatabase();
            Cursor cr = myDataBase.rawQuery("SELECT * FROM operation_depot where type_operation = " + 4 + " and statut = " + 2 + " ORDER BY y desc ,m desc ,j desc , id desc ", null);
            cr.moveToFirst();
            String Date_Debut = D1+"/"+Mo1+"/"+Y1;
            String Date_Fin = D2+"/"+Mo2+"/"+Y2;

            while (cr.isAfterLast() == false) {
                cls_operation operation = new cls_operation(cr.getInt(cr.getColumnIndex("id")), cr.getInt(cr.getColumnIndex("id_pers")),
                        cr.getString(cr.getColumnIndex("numero")), cr.getInt(cr.getColumnIndex("y")), cr.getInt(cr.getColumnIndex("m")), cr.getInt(cr.getColumnIndex("j")),
                        cr.getInt(cr.getColumnIndex("type_operation")), cr.getInt(cr.getColumnIndex("mode_paiement")), cr.getInt(cr.getColumnIndex("statut")),
                        cr.getInt(cr.getColumnIndex("id_tour")), cr.getDouble(cr.getColumnIndex("old_solde")), cr.getDouble(cr.getColumnIndex("remise")), cr.getInt(cr.getColumnIndex("id_motif")),
                        cr.getInt(cr.getColumnIndex("id_tarif")));
                String dt1 = operation.getJ()+"/"+operation.getM()+"/"+operation.getY();
                Date date_debut = new SimpleDateFormat ("dd/MM/yyyy").parse(Date_Debut);
                Date date_fin = new SimpleDateFormat ("dd/MM/yyyy").parse(Date_Fin);
                Date date_operation = new SimpleDateFormat ("dd/MM/yyyy").parse(dt1);
                // Same inclusive bounds as the type 6 listing, applied to type 4 rows.
                if((date_operation.after(date_debut) || date_operation.equals(date_debut)) && (date_operation.before(date_fin) || date_operation.equals(date_fin))) T1.add(operation);
                cr.moveToNext();
            }

        } catch (Exception exx) {
            Toast.makeText(mycontext, " Error : " + exx.getMessage(), Toast.LENGTH_LONG).show();
        }
        return T1;
    }
    // TODO Operation Vente Par Tourneer ---------------------------------------------------------------------------------------------------------
    public ArrayList Get_All_Operation_Vente_By_Tourneer(int id_tourneer){
        ArrayList<cls_operation> T1 = new ArrayList<cls_operation>();
        try {
            opendatabase();
            // Only type 2 rows with statut 2 for this tour, newest first.
            Cursor cr = myDataBase.rawQuery("SELECT * FROM operation_depot where id_tour = " + id_tourneer + " and type_operation = " + 2 + " and statut = " + 2 + " ORDER BY y desc ,m desc ,j desc , id desc ", null);
            cr.moveToFirst();
            while (cr.isAfterLast() == false) {
                cls_operation operation = new cls_operation(cr.getInt(cr.getColumnIndex("id")), cr.getInt(cr.getColumnIndex("id_pers")),
                        cr.getString(cr.getColumnIndex("numero")), cr.getInt(cr.getColumnIndex("y")), cr.getInt(cr.getColumnIndex("m")), cr.getInt(cr.getColumnIndex("j")),
                        cr.getInt(cr.getColumnIndex("type_operation")), cr.getInt(cr.getColumnIndex("mode_paiement")), cr.getInt(cr.getColumnIndex("statut")),
                        cr.getInt(cr.getColumnIndex("id_tour")), cr.getDouble(cr.getColumnIndex("old_solde")), cr.getDouble(cr.getColumnIndex("remise")), cr.getInt(cr.getColumnIndex("id_motif")),
                        cr.getInt(cr.getColumnIndex("id_tarif")));
                /*Here the entire result set is convert to an ArrayList*/
                T1.add(operation);
                cr.moveToNext();
            }

        } catch (Exception exx) {
            Toast.makeText(mycontext, " Error : " + exx.getMessage(), Toast.LENGTH_LONG).show();
        }
        return T1;
    }
    public ArrayList Get_All_Operation_By_Tourneer(int id_tourneer){
        ArrayList<cls_operation> T1 = new ArrayList<cls_operation>();
        try {
            opendatabase();
            // There is no type, statut or ORDER BY here. Every operation of the tour comes back,
            // including those with statut 1, in whatever order SQLite yields.
            Cursor cr = myDataBase.rawQuery("SELECT * FROM operation_depot where id_tour = " + id_tourneer , null);
            cr.moveToFirst();
            while (cr.isAfterLast() == false) {
                cls_operation operation = new cls_operation(cr.getInt(cr.getColumnIndex("id")), cr.getInt(cr.getColumnIndex("id_pers")),
                        cr.getString(cr.getColumnIndex("numero")), cr.getInt(cr.getColumnIndex("y")), cr.getInt(cr.getColumnIndex("m")), cr.getInt(cr.getColumnIndex("j")),
                        cr.getInt(cr.getColumnIndex("type_operation")), cr.getInt(cr.getColumnIndex("mode_paiement")), cr.getInt(cr.getColumnIndex("statut")),
                        cr.getInt(cr.getColumnIndex("id_tour")), cr.getDouble(cr.getColumnIndex("old_solde")), cr.getDouble(cr.getColumnIndex("remise")), cr.getInt(cr.getColumnIndex("id_motif")),
                        cr.getInt(cr.getColumnIndex("id_tarif")));
                /*Here the entire result set is convert to an ArrayList*/
                T1.add(operation);
                cr.moveToNext();
            }

        } catch (Exception exx) {
            Toast.makeText(mycontext, " Error : " + exx.getMessage(), Toast.LENGTH_LONG).show();
        }
        return T1;
    }
    // TODO Operation Achat + Retur Par Fournisseur ----------------------------------------------------------------------------------------------
    public ArrayList Get_All_Operation_Achat_Retur_By_Fourn(int Id_Fournisseur){
        ArrayList<cls_operation> T1 = new ArrayList<cls_operation>();
        try {
            opendatabase();
            // Types 1 and 3 come back in one list with no sign change, so callers must read
            // type_operation to tell the two apart. There is no ORDER BY, so row order is
            // unspecified.
            Cursor cr = myDataBase.rawQuery("SELECT * FROM operation_depot where (type_operation = " + 1 +" or type_operation = "+ 3 +") and id_pers = " + Id_Fournisseur + " and statut = " + 2 , null);
            cr.moveToFirst();
            while (cr.isAfterLast() == false) {
                cls_operation operation = new cls_operation(cr.getInt(cr.getColumnIndex("id")), cr.getInt(cr.getColumnIndex("id_pers")),
                        cr.getString(cr.getColumnIndex("numero")), cr.getInt(cr.getColumnIndex("y")), cr.getInt(cr.getColumnIndex("m")), cr.getInt(cr.getColumnIndex("j")),
                        cr.getInt(cr.getColumnIndex("type_operation")), cr.getInt(cr.getColumnIndex("mode_paiement")), cr.getInt(cr.getColumnIndex("statut")),
                        cr.getInt(cr.getColumnIndex("id_tour")), cr.getDouble(cr.getColumnIndex("old_solde")), cr.getDouble(cr.getColumnIndex("remise")), cr.getInt(cr.getColumnIndex("id_motif")),
                        cr.getInt(cr.getColumnIndex("id_tarif")));
                /*Here the entire result set is convert to an ArrayList*/
                T1.add(operation);
                cr.moveToNext();
            }

        } catch (Exception exx) {
            Toast.makeText(mycontext, " Error : " + exx.getMessage(), Toast.LENGTH_LONG).show();
        }
        return T1;
    }

    // TODO Operation Vente + Retur Par Client ---------------------------------------------------------------------------------------------------
    public ArrayList Get_All_Operation_Vente_Retur_By_Client(int Id_Fournisseur){
        ArrayList<cls_operation> T1 = new ArrayList<cls_operation>();
        try {
            opendatabase();
            // The argument is matched against id_pers. Types 2 and 4 come back together, statut 2
            // only, unordered.
            Cursor cr = myDataBase.rawQuery("SELECT * FROM operation_depot where (type_operation = " + 2 +" or type_operation = "+ 4 +") and id_pers = " + Id_Fournisseur + " and statut = " + 2 , null);
            cr.moveToFirst();
            while (cr.isAfterLast() == false) {
                cls_operation operation = new cls_operation(cr.getInt(cr.getColumnIndex("id")), cr.getInt(cr.getColumnIndex("id_pers")),
                        cr.getString(cr.getColumnIndex("numero")), cr.getInt(cr.getColumnIndex("y")), cr.getInt(cr.getColumnIndex("m")), cr.getInt(cr.getColumnIndex("j")),
                        cr.getInt(cr.getColumnIndex("type_operation")), cr.getInt(cr.getColumnIndex("mode_paiement")), cr.getInt(cr.getColumnIndex("statut")),
                        cr.getInt(cr.getColumnIndex("id_tour")), cr.getDouble(cr.getColumnIndex("old_solde")), cr.getDouble(cr.getColumnIndex("remise")), cr.getInt(cr.getColumnIndex("id_motif")),
                        cr.getInt(cr.getColumnIndex("id_tarif")));
                /*Here the entire result set is convert to an ArrayList*/
                T1.add(operation);
                cr.moveToNext();
            }

        } catch (Exception exx) {
            Toast.makeText(mycontext, " Error : " + exx.getMessage(), Toast.LENGTH_LONG).show();
        }
        return T1;
    }
    // TODO Operation By Type + Etat --------------------------------------------------------------------------------------------------------------
    public ArrayList Get_All_Operation_Type_Status(int Type_Operation,int Statut_Operation){
        ArrayList<cls_operation> T1 = new ArrayList<cls_operation>();
        try {
            opendatabase();
            // Both filters come from the caller, so unlike the fixed listings any statut can be
            // requested, including 1.
            Cursor cr = myDataBase.rawQuery("SELECT * FROM operation_depot where type_operation = " + Type_Operation + " and statut = " + Statut_Operation + " ORDER BY y desc ,m desc ,j desc , id desc ", null);
            cr.moveToFirst();
            while (cr.isAfterLast() == false) {
                cls_operation operation = new cls_operation(cr.getInt(cr.getColumnIndex("id")), cr.getInt(cr.getColumnIndex("id_pers")),
                        cr.getString(cr.getColumnIndex("numero")), cr.getInt(cr.getColumnIndex("y")), cr.getInt(cr.getColumnIndex("m")), cr.getInt(cr.getColumnIndex("j")),
                        cr.getInt(cr.getColumnIndex("type_operation")), cr.getInt(cr.getColumnIndex("mode_paiement")), cr.getInt(cr.getColumnIndex("statut")),
                        cr.getInt(cr.getColumnIndex("id_tour")), cr.getDouble(cr.getColumnIndex("old_solde")), cr.getDouble(cr.getColumnIndex("remise")), cr.getInt(cr.getColumnIndex("id_motif")),
                        cr.getInt(cr.getColumnIndex("id_tarif")));
                /*Here the entire result set is convert to an ArrayList*/
                T1.add(operation);
                cr.moveToNext();
            }

        } catch (Exception exx) {
            Toast.makeText(mycontext, " Error : " + exx.getMessage(), Toast.LENGTH_LONG).show();
        }
        return T1;
    }
    public ArrayList Get_All_Operation_Type_Status_and_Client(int Type_Operation,int Statut_Operation,int id_Pers){
        ArrayList<cls_operation> T1 = new ArrayList<cls_operation>();
        try {
            opendatabase();
            // Same as the type and statut listing, narrowed to one id_pers.
            Cursor cr = myDataBase.rawQuery("SELECT * FROM operation_depot where type_operation = " + Type_Operation + " and id_pers = "+ id_Pers +" and statut = " + Statut_Operation + " ORDER BY y desc ,m desc ,j desc , id desc ", null);
            cr.moveToFirst();
            while (cr.isAfterLast() == false) {
                cls_operation operation = new cls_operation(cr.getInt(cr.getColumnIndex("id")), cr.getInt(cr.getColumnIndex("id_pers")),
                        cr.getString(cr.getColumnIndex("numero")), cr.getInt(cr.getColumnIndex("y")), cr.getInt(cr.getColumnIndex("m")), cr.getInt(cr.getColumnIndex("j")),
                        cr.getInt(cr.getColumnIndex("type_operation")), cr.getInt(cr.getColumnIndex("mode_paiement")), cr.getInt(cr.getColumnIndex("statut")),
                        cr.getInt(cr.getColumnIndex("id_tour")), cr.getDouble(cr.getColumnIndex("old_solde")), cr.getDouble(cr.getColumnIndex("remise")), cr.getInt(cr.getColumnIndex("id_motif")),
                        cr.getInt(cr.getColumnIndex("id_tarif")));
                /*Here the entire result set is convert to an ArrayList*/
                T1.add(operation);
                cr.moveToNext();
            }

        } catch (Exception exx) {
            Toast.makeText(mycontext, " Error : " + exx.getMessage(), Toast.LENGTH_LONG).show();
        }
        return T1;
    }

    // TODO Update Operation ---------------------------------------------------------------------------------------------------------------------
    public int Update_Operation_Depot(cls_operation operation) {
        // Unlike the readers, the write methods sit outside any try. A database error therefore
        // reaches the caller instead of producing a toast. myDataBase is replaced with the
        // writable handle before the update.
        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id_pers",operation.getId_person());
        cv.put("type_operation",operation.getType_operation());
        cv.put("numero",operation.getNBon());
        cv.put("m",operation.getM());
        cv.put("j",operation.getJ());
        cv.put("y",operation.getY());
        cv.put("statut",operation.getStatus());
        cv.put("mode_paiement",operation.getMode_paiement());
        cv.put("id_motif",operation.getId_motif());
        cv.put("old_solde",operation.getOld_solde());
        cv.put("remise",operation.getGlobal_remise());
        cv.put("id_tarif",operation.getId_tarif());
        // id_tour is not written, so the operation keeps its tour; the id only selects the row.
        // Returns the count of updated rows, 0 when no row has that id.
        return myDataBase.update("operation_depot", cv, "id= ?", new String[] {String.valueOf(operation.getId())});
    }
    public int Update_Operation_Depot_Reouvrir( int Id) {
        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Statut 1 removes the operation from every listing above that filters on statut 2.
        cv.put("statut",1);
        return myDataBase.update("operation_depot", cv, "id= ?", new String[] {String.valueOf(Id)});
    }
    public int Ini_Operation_Mode_Paiement( int Id) {
        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Resets the payment mode to 1 and leaves every other column as it was.
        cv.put("mode_paiement",1);
        return myDataBase.update("operation_depot", cv, "id= ?", new String[] {String.valueOf(Id)});
    }
    // TODO Get Operation
    public cls_operation Get_Operation_Depot(int id){
        // Stays null when no row has this id, so callers must check for null.
        cls_operation operation = null;
        try {
            opendatabase();
            Cursor cr = myDataBase.rawQuery("SELECT * FROM operation_depot where id = " + id,null);
            cr.moveToFirst();
            // If several rows matched, the last one read would be returned.
            while(cr.isAfterLast() == false){
                operation = new cls_operation(cr.getInt(cr.getColumnIndex("id")),cr.getInt(cr.getColumnIndex("id_pers")),cr.getString(cr.getColumnIndex("numero")),
                        cr.getInt(cr.getColumnIndex("y")),cr.getInt(cr.getColumnIndex("m")),cr.getInt(cr.getColumnIndex("j")),cr.getInt(cr.getColumnIndex("type_operation")),
                        cr.getInt(cr.getColumnIndex("mode_paiement")),cr.getInt(cr.getColumnIndex("statut")), cr.getInt(cr.getColumnIndex("id_tour")),
                        cr.getDouble(cr.getColumnIndex("old_solde")), cr.getDouble(cr.getColumnIndex("remise")), cr.getInt(cr.getColumnIndex("id_motif")),
                        cr.getInt(cr.getColumnIndex("id_tarif")));
                cr.moveToNext();
            }
        } catch (Exception exx) {
            Toast.makeText(mycontext, " Error : " + exx.getMessage(), Toast.LENGTH_LONG).show();
        }
        return operation;
    }
    // TODO Type Remise Operation Vente
    public int Get_Operation_Depot_Type_Remise(int id){
        // 1 is returned both when no row matches and when reading fails. For example, a missing
        // type_remise column makes getColumnIndex return -1, the read throws, and the default is
        // kept.
        int type_remise = 1;
        try {
            opendatabase();
            Cursor cr = myDataBase.rawQuery("SELECT * FROM operation_depot where id = " + id,null);
            cr.moveToFirst();
            while(cr.isAfterLast() == false){
                type_remise = cr.getInt(cr.getColumnIndex("type_remise"));
                cr.moveToNext();
            }
        } catch (Exception exx) {
            Toast.makeText(mycontext, " Error : " + exx.getMessage(), Toast.LENGTH_LONG).show();
        }
        return type_remise;
    }
    // TODO Get Operation By Numero Bon
    public cls_operation Get_Operation_Depot_Unique_by_NBon(String numero,int id){
        cls_operation operation = null;
        try {
            opendatabase();
            // The given id is excluded so an operation being edited does not clash with its own
            // number. A non-null result means another operation already uses this numero. numero
            // goes through a bound argument, while id is concatenated into the SQL.
            Cursor cr = myDataBase.rawQuery("SELECT * FROM operation_depot where id != " + id + " and "+ " numero = ?", new String[]{String.valueOf(numero)});
            cr.moveToFirst();
            while(cr.isAfterLast() == false){
                operation = new cls_operation(cr.getInt(cr.getColumnIndex("id")),cr.getInt(cr.getColumnIndex("id_pers")),cr.getString(cr.getColumnIndex("numero")),
                        cr.getInt(cr.getColumnIndex("y")),cr.getInt(cr.getColumnIndex("m")),cr.getInt(cr.getColumnIndex("j")),cr.getInt(cr.getColumnIndex("type_operation")),
                        cr.getInt(cr.getColumnIndex("mode_paiement")),cr.getInt(cr.getColumnIndex("statut")), cr.getInt(cr.getColumnIndex("id_tour")),
                        cr.getDouble(cr.getColumnIndex("old_solde")), cr.getDouble(cr.getColumnIndex("remise")), cr.getInt(cr.getColumnIndex("id_motif")),
                        cr.getInt(cr.getColumnIndex("id_tarif")));
                cr.moveToNext();
            }
        } catch (Exception exx) {
            Toast.makeText(mycontext, " Error : " + exx.getMessage(), Toast.LENGTH_LONG).show();
        }
        return operation;
    }
    // TODO Delete Operation ---------------------------------------------------------------------------------------------------------------------
    public void Delete_Operation_Depot(int id){
        try{
            opendatabase();
            myDataBase = this.getWritableDatabase();
            // Deletes only the operation_depot row with this id. A failure shows a toast and the
            // method returns normally.
            myDataBase.delete("operation_depot", "id = ?" , new String[]{String.valueOf(id)});
        }catch(Exception exx){
            Toast.makeText(this.mycontext, ":\n " + exx.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    //TODO Achat -----------------------------------------------------------------------------------------------------------------------------
    public double Get_Total_Achat_Interval(int Y1,int Mo1,int D1,int Y2,int Mo2,int D2){//Type 1
         // The interval and any read error follow Get_All_Operation_Achat_Interval. A failed read
         // there yields a smaller list, not an exception.
         ArrayList<cls_operation> T1 = Get_All_Operation_Achat_Interval(Y1,Mo1,D1,Y2,Mo2,D2);
         double total = 0;
         for (int ii=0;ii<T1.size();ii++){
             // Makes one Get_Total_Operation call per operation, so the cost grows with the number
             // of operations. An empty interval gives 0.
             total = total + (Get_Total_Operation(T1.get(ii).getId()));
         }
        return total;
    }
    public double Get_Total_Achat_Interval_Fourn(int id_four,int Y1,int Mo1,int D1,int Y2,int Mo2,int D2){//Type 1
        ArrayList<cls_operation> T1 = Get_All_Operation_Achat_Interval_By_Fourn(id_four,Y1,Mo1,D1,Y2,Mo2,D2);
        double total = 0;
        for (int ii=0;ii<T1.size();ii++){
            total = total + (Get_Total_Operation(T1.get(ii).getId()));
        }
        return total;
    }
    //TODO Ventes ------------------------------------------------------------------------------------------------------------------------------
    public double Get_Total_Ventes_Interval_Client(int id_client,int Y1,int Mo1,int D1,int Y2,int Mo2,int D2){
        ArrayList<cls_operation> T1 = Get_All_Operation_Vente_Interval_By_Client(id_client,Y1,Mo1,D1,Y2,Mo2,D2);
        double total = 0;
        for (int ii=0;ii<T1.size();ii++){
            total = total + (Get_Total_Operation(T1.get(ii).getId()));
        }
        return total;
    }
    public double Get_Total_Ventes_Interval_Zone(int id_Zone,int Y1,int Mo1,int D1,int Y2,int Mo2,int D2){
        double total = 0;
        ArrayList<cls_client> T1 = Get_All_Client_By_Id_Zone(id_Zone);
        for (int ii=0;ii<T1.size();ii++) {
            // Each client runs its own interval query plus one total per operation. A zone with no
            // clients totals 0.
            total = total + (Get_Total_Ventes_Interval_Client(T1.get(ii).getId(),Y1, Mo1, D1, Y2, Mo2, D2));
        }
        return total;
    }
    public double Get_Total_Vente_Interval(int Y1,int Mo1,int D1,int Y2,int Mo2,int D2){
        ArrayList<cls_operation> T1 = Get_All_Operation_Vente_Interval(Y1,Mo1,D1,Y2,Mo2,D2);
        double total = 0;
        for (int ii=0;ii<T1.size();ii++){
            total = total + (Get_Total_Operation(T1.get(ii).getId()));
        }
        return total;
    }
    public double Get_Total_In_Interval(int Y1,int Mo1,int D1,int Y2,int Mo2,int D2){
        ArrayList<cls_operation> T1 = Get_All_Operation_In_Interval(Y1,Mo1,D1,Y2,Mo2,D2);
        double total = 0;
        for (int ii=0;ii<T1.size();ii++){
            total = total + (Get_Total_Operation(T1.get(ii).getId()));
        }
        return total;
    }

}
