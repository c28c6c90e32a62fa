package com.welmelin.distribybasic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_paiement;
import com.welmelin.distribybasic.model.cls_routing;
import com.welmelin.distribybasic.model.cls_tourneer;
import java.util.ArrayList;

/**
 * Reads and writes the paiement, routing and tourneer tables. Read methods catch any exception,
 * show it in a Toast and return what they have so far: a partial or empty list, or null for
 * single-row lookups. Update_Paiement and Update_Paiement_Status have no catch, so their
 * exceptions reach the caller.
 */
public class DB extends SQLiteOpenHelper {

    public SQLiteDatabase myDataBase;
    private Context mycontext;


    public ArrayList Get_All_Paiement_By_Type(int type) {
        ArrayList liste = new ArrayList();
        try {

            opendatabase();
            // Highest id first. Returns an empty list when no row has this type.
            Cursor c = myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = " + type + " ORDER BY id DESC", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                liste.add(new cls_paiement(c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("id_pers")),
                        c.getInt(c.getColumnIndex("id_operation")),
                        c.getInt(c.getColumnIndex("id_caisse")),
                        c.getInt(c.getColumnIndex("type_paiement")),
                        c.getInt(c.getColumnIndex("mode_paiement")),
                        c.getDouble(c.getColumnIndex("valeur")),
                        c.getInt(c.getColumnIndex("y")),
                        c.getInt(c.getColumnIndex("m")),
                        c.getInt(c.getColumnIndex("j")),
                        c.getInt(c.getColumnIndex("status")),
                        c.getString(c.getColumnIndex("numero")),
                        c.getInt(c.getColumnIndex("id_tour")),
                        c.getDouble(c.getColumnIndex("old_solde")),
                        c.getInt(c.getColumnIndex("id_motif")),
                        c.getString(c.getColumnIndex("remarque"))));
                c.moveToNext();
            }

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return liste;
    }

    public ArrayList Get_All_Paiement_By_Type_and_Client(int type, int id_client) {
        ArrayList liste = new ArrayList();
        try {

            opendatabase();
            // Same columns and order as Get_All_Paiement_By_Type, narrowed to one client through
            // id_pers.
            Cursor c = myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = " + type + " and id_pers=" + id_client + " ORDER BY id DESC", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                liste.add(new cls_paiement(c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("id_pers")),
                        c.getInt(c.getColumnIndex("id_operation")),
                        c.getInt(c.getColumnIndex("id_caisse")),
                        c.getInt(c.getColumnIndex("type_paiement")),
                        c.getInt(c.getColumnIndex("mode_paiement")),
                        c.getDouble(c.getColumnIndex("valeur")),
                        c.getInt(c.getColumnIndex("y")),
                        c.getInt(c.getColumnIndex("m")),
                        c.getInt(c.getColumnIndex("j")),
                        c.getInt(c.getColumnIndex("status")),
                        c.getString(c.getColumnIndex("numero")),
                        c.getInt(c.getColumnIndex("id_tour")),
                        c.getDouble(c.getColumnIndex("old_solde")),
                        c.getInt(c.getColumnIndex("id_motif")),
                        c.getString(c.getColumnIndex("remarque"))));
                c.moveToNext();
            }

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return liste;
    }

    public ArrayList Get_All_Paiement_By_Type_status(int type, int status) {
        ArrayList liste = new ArrayList();
        try {

            opendatabase();
            // Sorted by y, then m, then j, then id, all descending; rows with equal y, m and j are
            // ordered by id, highest first.
            Cursor c = myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = " + type + " and status = " + status + " ORDER BY y desc ,m desc ,j desc , id desc ", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                liste.add(new cls_paiement(c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("id_pers")),
                        c.getInt(c.getColumnIndex("id_operation")),
                        c.getInt(c.getColumnIndex("id_caisse")),
                        c.getInt(c.getColumnIndex("type_paiement")),
                        c.getInt(c.getColumnIndex("mode_paiement")),
                        c.getDouble(c.getColumnIndex("valeur")),
                        c.getInt(c.getColumnIndex("y")),
                        c.getInt(c.getColumnIndex("m")),
                        c.getInt(c.getColumnIndex("j")),
                        c.getInt(c.getColumnIndex("status")),
                        c.getString(c.getColumnIndex("numero")),
                        c.getInt(c.getColumnIndex("id_tour")),
                        c.getDouble(c.getColumnIndex("old_solde")),
                        c.getInt(c.getColumnIndex("id_motif")),
                        c.getString(c.getColumnIndex("remarque"))));
                c.moveToNext();
            }

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return liste;
    }

    public ArrayList Get_All_Paiement_By_Type_status_and_Client(int type, int status, int id_client) {
        ArrayList liste = new ArrayList();
        try {

            opendatabase();
            // Same ordering as Get_All_Paiement_By_Type_status, narrowed to one client through
            // id_pers.
            Cursor c = myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = " + type + " and status = " + status + " and id_pers =" + id_client + " ORDER BY y desc ,m desc ,j desc , id desc ", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                liste.add(new cls_paiement(c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("id_pers")),
                        c.getInt(c.getColumnIndex("id_operation")),
                        c.getInt(c.getColumnIndex("id_caisse")),
                        c.getInt(c.getColumnIndex("type_paiement")),
                        c.getInt(c.getColumnIndex("mode_paiement")),
                        c.getDouble(c.getColumnIndex("valeur")),
                        c.getInt(c.getColumnIndex("y")),
                        c.getInt(c.getColumnIndex("m")),
                        c.getInt(c.getColumnIndex("j")),
                        c.getInt(c.getColumnIndex("status")),
                        c.getString(c.getColumnIndex("numero")),
                        c.getInt(c.getColumnIndex("id_tour")),
                        c.getDouble(c.getColumnIndex("old_solde")),
                        c.getInt(c.getColumnIndex("id_motif")),
                        c.getString(c.getColumnIndex("remarque"))));
                c.moveToNext();
            }

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return liste;
    }

    public cls_paiement Get_Paiement(int id) {
        cls_paiement c = null;

        try {

            opendatabase();
            Cursor c2 = myDataBase.rawQuery("SELECT * FROM paiement where id = " + id, null);
            c2.moveToFirst();
            while (!c2.isAfterLast()) {
                // The loop does not stop at the first match, so if several rows share this id the
                // last one read is returned. Null means no row matched or the query failed.
                c = new cls_paiement(c2.getInt(c2.getColumnIndex("id")),
                        c2.getInt(c2.getColumnIndex("id_pers")),
                        c2.getInt(c2.getColumnIndex("id_operation")),
                        c2.getInt(c2.getColumnIndex("id_caisse")),
                        c2.getInt(c2.getColumnIndex("type_paiement")),
                        c2.getInt(c2.getColumnIndex("mode_paiement")),
                        c2.getDouble(c2.getColumnIndex("valeur")),
                        c2.getInt(c2.getColumnIndex("y")),
                        c2.getInt(c2.getColumnIndex("m")),
                        c2.getInt(c2.getColumnIndex("j")),
                        c2.getInt(c2.getColumnIndex("status")),
                        c2.getString(c2.getColumnIndex("numero")),
                        c2.getInt(c2.getColumnIndex("id_tour")),
                        c2.getDouble(c2.getColumnIndex("old_solde")),
                        c2.getInt(c2.getColumnIndex("id_motif")),
                        c2.getString(c2.getColumnIndex("remarque")));
                c2.moveToNext();
            }

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return c;
    }

    public cls_paiement Get_Paiement_By_Operation(int id_operation) {
        cls_paiement c = null;

        try {

            opendatabase();
            Cursor c2 = myDataBase.rawQuery("SELECT * FROM paiement where id_operation = " + id_operation, null);
            c2.moveToFirst();
            while (!c2.isAfterLast()) {
                // Every row with this id_operation is read and each overwrites c, so only the last
                // one the cursor yields is returned; with no ORDER BY, which row that is depends
                // on SQLite.
                c = new cls_paiement(c2.getInt(c2.getColumnIndex("id")),
                        c2.getInt(c2.getColumnIndex("id_pers")),
                        c2.getInt(c2.getColumnIndex("id_operation")),
                        c2.getInt(c2.getColumnIndex("id_caisse")),
                        c2.getInt(c2.getColumnIndex("type_paiement")),
                        c2.getInt(c2.getColumnIndex("mode_paiement")),
                        c2.getDouble(c2.getColumnIndex("valeur")),
                        c2.getInt(c2.getColumnIndex("y")),
                        c2.getInt(c2.getColumnIndex("m")),
                        c2.getInt(c2.getColumnIndex("j")),
                        c2.getInt(c2.getColumnIndex("status")),
                        c2.getString(c2.getColumnIndex("numero")),
                        c2.getInt(c2.getColumnIndex("id_tour")),
                        c2.getDouble(c2.getColumnIndex("old_solde")),
                        c2.getInt(c2.getColumnIndex("id_motif")),
                        c2.getString(c2.getColumnIndex("remarque")));
                c2.moveToNext();
            }

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return c;
    }

    /**
     * Returns a row, other than the one with the given id, that already uses this numero, or null
     * if there is none. Passing the id of the row being edited keeps that row from matching
     * itself.
     */
    public cls_paiement Get_Paiement_Unique_by_NBon(String numero, int id) {
        cls_paiement c = null;

        try {

            opendatabase();
            // numero is bound as a parameter; a null value is matched as the text "null"
            Cursor c2 = myDataBase.rawQuery("SELECT * FROM paiement where id != " + id + " and  numero = ?", new String[]{String.valueOf(numero)});
            c2.moveToFirst();
            while (!c2.isAfterLast()) {


                // When several other rows share this numero, each overwrites c and only the last
                // one read is kept; a non-null result is all a uniqueness check needs.
                c = new cls_paiement(c2.getInt(c2.getColumnIndex("id")),
                        c2.getInt(c2.getColumnIndex("id_pers")),
                        c2.getInt(c2.getColumnIndex("id_operation")),
                        c2.getInt(c2.getColumnIndex("id_caisse")),
                        c2.getInt(c2.getColumnIndex("type_paiement")),
                        c2.getInt(c2.getColumnIndex("mode_paiement")),
                        c2.getDouble(c2.getColumnIndex("valeur")),
                        c2.getInt(c2.getColumnIndex("y")),
                        c2.getInt(c2.getColumnIndex("m")),
                        c2.getInt(c2.getColumnIndex("j")),
                        c2.getInt(c2.getColumnIndex("status")),
                        c2.getString(c2.getColumnIndex("numero")),
                        c2.getInt(c2.getColumnIndex("id_tour")),
                        c2.getDouble(c2.getColumnIndex("old_solde")),
                        c2.getInt(c2.getColumnIndex("id_motif")),
                        c2.getString(c2.getColumnIndex("remarque")));

                c2.moveToNext();
            }

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return c;
    }

    public int Update_Paiement(cls_paiement paiement) {
        opendatabase();


        myDataBase = this.getWritableDatabase();

        ContentValues c = new ContentValues();
        c.put("id_pers", paiement.getId_pers());
        c.put("id_operation", paiement.getId_operation());
        c.put("type_paiement", paiement.getType_paiement());
        c.put("mode_paiement", paiement.getMode_paiement());
        c.put("valeur", paiement.getValeur());
        c.put("m", paiement.getM());
        c.put("j", paiement.getJ());
        c.put("y", paiement.getY());

        c.put("id_caisse", paiement.getId_caise());
        c.put("status", paiement.getStatus());
        c.put("numero", paiement.getNPaiement());

        c.put("id_motif", paiement.getId_motif());
        c.put("old_solde", paiement.getOld_solde());

        c.put("remarque", paiement.getRemarque());


        // id_tour is not among the values put above, so this update leaves its stored value
        // unchanged. The result is the number of rows changed; 0 means no row has this id.
        return myDataBase.update("paiement", c, "id= ?", new String[]{String.valueOf(paiement.getId())});
    }

    public int Update_Paiement_Status(int id, int status) {
        opendatabase();

        myDataBase = this.getWritableDatabase();

        ContentValues c = new ContentValues();

        c.put("status", status);


        // Only status is written and every other column keeps its value. Returns the count of rows
        // changed, 0 when the id is absent.
        return myDataBase.update("paiement", c, "id= ?", new String[]{String.valueOf(id)});
    }

    public void Delete_Paiement_Operation(int id_operation) {

        try {

            opendatabase();

            myDataBase = this.getWritableDatabase();
            // Removes every payment tied to this operation, not just one; nothing happens if none
            // match.
            myDataBase.delete("paiement", "id_operation = ?", new String[]{String.valueOf(id_operation)});


        } catch (Exception ex) {
            Toast.makeText(mycontext, ":\n " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void Delete_Paiement(int id) {

        try {

            opendatabase();

            myDataBase = this.getWritableDatabase();
            myDataBase.delete("paiement", "id = ?", new String[]{String.valueOf(id)});


        } catch (Exception ex) {
            Toast.makeText(mycontext, ":\n " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sums valeur over the list from Get_All_Paiement_Achat_By_Interval, passing the six arguments
     * through unchanged. An empty list gives 0.0; rows valued 100.5 and 20.25 give 120.75.
     */
    public double Get_Total_Paiement_Achat_Interval(int yf, int mf, int jf, int yt, int mt, int jt) {
        ArrayList l = Get_All_Paiement_Achat_By_Interval(yf, mf, jf, yt, mt, jt);
        double v = 0.0;
        for (int i = 0; i < l.size(); i++) {
            v += ((cls_paiement) l.get(i)).getValeur();
        }

        return v;
    }

    /**
     * Same summing over Get_All_Paiement_Vente_By_Interval; 0.0 when that list is empty.
     */
    public double Get_Total_Paiement_Vente_Interval(int yf, int mf, int jf, int yt, int mt, int jt) {
        ArrayList l = Get_All_Paiement_Vente_By_Interval(yf, mf, jf, yt, mt, jt);
        double v = 0.0;
        for (int i = 0; i < l.size(); i++) {
            v += ((cls_paiement) l.get(i)).getValeur();
        }

        return v;
    }

    /**
     * Same summing over the rows from Get_All_Paiement_Vente_By_Tourneer for this id_tour.
     */
    public double Get_Total_Paiement_Vente_By_Tournner(int id_tour) {
        ArrayList l = Get_All_Paiement_Vente_By_Tourneer(id_tour);
        double v = 0.0;
        for (int i = 0; i < l.size(); i++) {
            v += ((cls_paiement) l.get(i)).getValeur();
        }

        return v;
    }

    /**
     * Same summing over Get_All_Paiement_Remb_Achat_By_Interval; 0.0 when nothing matches.
     */
    public double Get_Total_Paiement_Remb_Achat_Interval(int yf, int mf, int jf, int yt, int mt, int jt) {
        ArrayList l = Get_All_Paiement_Remb_Achat_By_Interval(yf, mf, jf, yt, mt, jt);
        double v = 0.0;
        for (int i = 0; i < l.size(); i++) {
            v += ((cls_paiement) l.get(i)).getValeur();
        }

        return v;
    }

    public double Get_Total_Paiement_Remb_Vente_Interval(int yf, int mf, int jf, int yt, int mt, int jt) {
        ArrayList l = Get_All_Paiement_Remb_Vente_By_Interval(yf, mf, jf, yt, mt, jt);
        double v = 0.0;
        for (int i = 0; i < l.size(); i++) {
            v += ((cls_paiement) l.get(i)).getValeur();
        }

        return v;
    }

    /**
     * Same summing over Get_All_Paiement_Remb_Vente_By_Tourneer for this id_tour.
     */
    public double Get_Total_Paiement_Remb_Vente_By_Tourneer(int id_tour) {
        ArrayList l = Get_All_Paiement_Remb_Vente_By_Tourneer(id_tour);
        double v = 0.0;
        for (int i = 0; i < l.size(); i++) {
            v += ((cls_paiement) l.get(i)).getValeur();
        }

        return v;
    }

    public double Get_Total_Depense_Interval(int yf, int mf, int jf, int yt, int mt, int jt) {
        ArrayList l = Get_All_Paiement_Depense_By_Interval(yf, mf, jf, yt, mt, jt);
        double v = 0.0;
        for (int i = 0; i < l.size(); i++) {
            v += ((cls_paiement) l.get(i)).getValeur();
        }

        return v;
    }

    /**
     * Like Get_Total_Depense_Interval, with id_motif also handed to the list query.
     */
    public double Get_Total_Depense_Interval_Motif(int yf, int mf, int jf, int yt, int mt, int jt, int id_motif) {
        ArrayList l = Get_All_Paiement_Depense_By_Interval_Motif(yf, mf, jf, yt, mt, jt, id_motif);
        double v = 0.0;
        for (int i = 0; i < l.size(); i++) {
            v += ((cls_paiement) l.get(i)).getValeur();
        }

        return v;
    }

    /**
     * There is no check for an existing row, so calling twice with the same j and id_client stores
     * two rows. Get_All_Routing_By_Day and Get_All_Client_Programer will then report that client
     * twice.
     */
    public void Insert_This_To_Routing(int j, int id_client) {
        try {
            opendatabase();


            myDataBase = this.getWritableDatabase();

            ContentValues c = new ContentValues();
            c.put("id_client", id_client);
            c.put("day", j);


            myDataBase.insert("routing", null, c);

        } catch (Exception ex) {
            Toast.makeText(mycontext, ": \n " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Argument order here is (j, id), while Delete_This_From_Routing takes (id_client, j);
     * swapping them queries a different pair without any error. If duplicates exist, the last one
     * read is returned.
     */
    public cls_routing Get_This_Routing(int j, int id) {
        cls_routing c = null;

        try {

            opendatabase();
            Cursor c2 = myDataBase.rawQuery("SELECT * FROM routing where id_client = " + id + " and day = " + j, null);
            c2.moveToFirst();
            while (!c2.isAfterLast()) {
                c = new cls_routing(c2.getInt(c2.getColumnIndex("id")),
                        c2.getInt(c2.getColumnIndex("id_client")),
                        c2.getInt(c2.getColumnIndex("day")));

                c2.moveToNext();
            }


        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return c;
    }

    public ArrayList Get_All_Routing_By_Client(int id) {
        ArrayList liste = new ArrayList();
        try {

            opendatabase();
            Cursor c = myDataBase.rawQuery("SELECT * FROM routing where id_client = " + id, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                liste.add(new cls_routing(c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("id_client")),
                        c.getInt(c.getColumnIndex("day"))));

                c.moveToNext();
            }

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return liste;
    }

    public ArrayList Get_All_Routing_By_Day(int j) {
        ArrayList liste = new ArrayList();
        try {

            opendatabase();
            Cursor c = myDataBase.rawQuery("SELECT * FROM routing where day = " + j, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                liste.add(new cls_routing(c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("id_client")),
                        c.getInt(c.getColumnIndex("day"))));

                c.moveToNext();
            }

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return liste;
    }

    public void Delete_This_From_Routing(int id_client, int j) {

        try {

            opendatabase();

            myDataBase = this.getWritableDatabase();
            // Deletes every row for this client and j, so duplicates left by repeated inserts are
            // removed together.
            myDataBase.delete("routing", "id_client = ? and day = ?", new String[]{String.valueOf(id_client), String.valueOf(j)});


        } catch (Exception ex) {
            Toast.makeText(mycontext, ":\n " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds one entry per routing row for j, in the order those rows come back. A client routed
     * twice on the same j appears twice.
     */
    public ArrayList Get_All_Client_Programer(int j) {
        ArrayList routing = Get_All_Routing_By_Day(j);
        ArrayList liste = new ArrayList();


        for (int i = 0; i < routing.size(); i++) {
            // Whatever Get_Client returns for the id is added as is, with no filtering here.
            liste.add(Get_Client(((cls_routing) routing.get(i)).getId_client()));
        }
        return liste;
    }

    public int Insert_Tourneer(cls_tourneer tourneer) {
        try {
            opendatabase();


            myDataBase = this.getWritableDatabase();

            ContentValues c = new ContentValues();
            c.put("numero", tourneer.getNumero());
            c.put("yd", tourneer.getYd());
            c.put("mod", tourneer.getMod());
            c.put("jd", tourneer.getJd());
            c.put("hd", tourneer.getHd());
            c.put("mid", tourneer.getMid());
            c.put("yf", tourneer.getYf());
            c.put("mof", tourneer.getMof());
            c.put("jf", tourneer.getJf());
            c.put("hf", tourneer.getHf());
            c.put("mif", tourneer.getMif());
            c.put("st", tourneer.getSt());

            myDataBase.insert("tourneer", null, c);

            // A return of 1 only means no exception was caught, since the row id that insert
            // returns is not inspected. A return of 0 follows a caught exception, after the Toast
            // has been shown.
            return 1;

        } catch (Exception ex) {
            Toast.makeText(mycontext, ": \n " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return 0;
    }


}
