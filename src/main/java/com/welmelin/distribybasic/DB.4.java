package com.welmelin.distribybasic;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_client;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads client rows into cls_client objects. Every method shown follows the same shape: open,
 * query, walk the cursor, and on any exception show a Toast and return whatever was collected so
 * far.
 */
public class DB extends SQLiteOpenHelper{

    /**
     * Every query below runs through this field, and each method calls opendatabase() before using
     * it.
     */
    public SQLiteDatabase myDataBase;
    /**
     * Used here only for the error Toasts. Toast needs a thread with a Looper, so the error path
     * expects to run on such a thread.
     */
    private Context mycontext;

// =============================================================================================================
//===========================   Gestion des Tables  des clients =======================



    // ***       Les Clients     ***
    public ArrayList Get_All_Client_By_Like_Order_By(String key, int id_cat)
    {
        // Searches one category for key in any of 14 text columns, sorted by raison. Returns an
        // empty list when nothing matches, and a partial list if reading a row fails midway.
        ArrayList arr= new ArrayList();


        try
        {
            opendatabase();
            Cursor c1;

            // the search key is bound once per LIKE clause (14 columns)
            String[] likeArgs = new String[14];
            // Because key is bound as an argument, quotes in it need no escaping. Any % or _
            // inside key still acts as a LIKE wildcard. An empty key gives "%%", which matches
            // every row where at least one of the 14 columns is non-NULL. A null key becomes the
            // literal text "%null%". Keep this array's length equal to the number of ? marks when
            // a column is added or removed.
            Arrays.fill(likeArgs, "%"+key+"%");

            // id_cat is an int, so concatenating it can only put a number into the SQL. SQLite's
            // LIKE and COLLATE NOCASE ignore case for ASCII letters only, so accented letters
            // match and sort by their exact form.
            c1=myDataBase.rawQuery("SELECT * FROM client where id_cat = "+id_cat+" and ( raison LIKE  ? OR name LIKE ? OR phone1 LIKE ?" +
                    " OR phone2 LIKE ? OR mobile1 LIKE ? OR mobile2 LIKE ? OR nif LIKE ? OR nis LIKE ?" +
                    " OR n_article LIKE ? OR rc LIKE ? OR email LIKE ? OR fax LIKE ? OR adr LIKE ?" +
                    " OR remarque LIKE ?) ORDER BY raison COLLATE NOCASE ASC", likeArgs);

            // On an empty result, moveToFirst leaves the cursor past the end. The loop then never
            // runs and the empty list is returned.
            c1.moveToFirst();
            while(!c1.isAfterLast()) {
                // The arguments are positional and must follow the cls_client constructor order,
                // not the table's column order (note nif, n_article, nis, rc). Neighbouring
                // columns of the same type would swap silently if reordered. A wrong column name
                // makes getColumnIndex return -1 and the getter throw, which lands in the catch.
                // NULL numeric columns read as 0 and NULL text reads as null.
                arr.add(new cls_client(c1.getInt(c1.getColumnIndex("id")),
                        c1.getString(c1.getColumnIndex("raison")),
                        c1.getString(c1.getColumnIndex("name")),
                        c1.getInt(c1.getColumnIndex("id_cat")),
                        c1.getString(c1.getColumnIndex("phone1")),
                        c1.getString(c1.getColumnIndex("phone2")),
                        c1.getString(c1.getColumnIndex("mobile1")),
                        c1.getString(c1.getColumnIndex("mobile2")),
                        c1.getDouble(c1.getColumnIndex("solde_ini")),
                        c1.getDouble(c1.getColumnIndex("credit_max")),
                        c1.getString(c1.getColumnIndex("nif")),
                        c1.getString(c1.getColumnIndex("n_article")),
                        c1.getString(c1.getColumnIndex("nis")),
                        c1.getString(c1.getColumnIndex("rc")),
                        c1.getString(c1.getColumnIndex("email")),
                        c1.getString(c1.getColumnIndex("fax")),
                        c1.getString(c1.getColumnIndex("adr")),
                        c1.getString(c1.getColumnIndex("remarque")),
                        c1.getString(c1.getColumnIndex("ville")),
                        c1.getInt(c1.getColumnIndex("bloquer")),
                        c1.getDouble(c1.getColumnIndex("remise")),
                        c1.getInt(c1.getColumnIndex("mode_paiement")),
                        c1.getInt(c1.getColumnIndex("id_tarif")),
                        c1.getInt(c1.getColumnIndex("clasification")),
                        c1.getDouble(c1.getColumnIndex("maps_lat")),
                        c1.getDouble(c1.getColumnIndex("maps_long")) ,
                        c1.getString(c1.getColumnIndex("img")),
                        c1.getString(c1.getColumnIndex("codification")),
                        c1.getInt(c1.getColumnIndex("id_zone"))));
                // Without this step the cursor never reaches the end and the loop never stops.
                c1.moveToNext();

            }

        }catch (Exception e)
        {   Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();}

        // The same list object is returned whether the query succeeded, failed before the first
        // row, or failed partway.
        return  arr;
    }

    //Get Client by id catgorie
    public ArrayList Get_All_Client_By_Id_Cat(int id_cat)
    {
        // Returns all clients of one category. There is no ORDER BY, so row order is whatever
        // SQLite returns.
        ArrayList arr= new ArrayList();

        try
        {
            opendatabase();
            Cursor c1;
            c1=myDataBase.rawQuery("SELECT * FROM client where id_cat = "+id_cat, null);

            c1.moveToFirst();
            while(!c1.isAfterLast()) {
                // This argument list must stay in step with the one in
                // Get_All_Client_By_Like_Order_By; every method here builds cls_client the same
                // way.
                arr.add(new cls_client(c1.getInt(c1.getColumnIndex("id")),
                        c1.getString(c1.getColumnIndex("raison")),
                        c1.getString(c1.getColumnIndex("name")),
                        c1.getInt(c1.getColumnIndex("id_cat")),
                        c1.getString(c1.getColumnIndex("phone1")),
                        c1.getString(c1.getColumnIndex("phone2")),
                        c1.getString(c1.getColumnIndex("mobile1")),
                        c1.getString(c1.getColumnIndex("mobile2")),
                        c1.getDouble(c1.getColumnIndex("solde_ini")),
                        c1.getDouble(c1.getColumnIndex("credit_max")),
                        c1.getString(c1.getColumnIndex("nif")),
                        c1.getString(c1.getColumnIndex("n_article")),
                        c1.getString(c1.getColumnIndex("nis")),
                        c1.getString(c1.getColumnIndex("rc")),
                        c1.getString(c1.getColumnIndex("email")),
                        c1.getString(c1.getColumnIndex("fax")),
                        c1.getString(c1.getColumnIndex("adr")),
                        c1.getString(c1.getColumnIndex("remarque")),
                        c1.getString(c1.getColumnIndex("ville")),
                        c1.getInt(c1.getColumnIndex("bloquer")),
                        c1.getDouble(c1.getColumnIndex("remise")),
                        c1.getInt(c1.getColumnIndex("mode_paiement")),
                        c1.getInt(c1.getColumnIndex("id_tarif")),
                        c1.getInt(c1.getColumnIndex("clasification")),
                        c1.getDouble(c1.getColumnIndex("maps_lat")),
                        c1.getDouble(c1.getColumnIndex("maps_long")) ,
                        c1.getString(c1.getColumnIndex("img")),
                        c1.getString(c1.getColumnIndex("codification")),
                        c1.getInt(c1.getColumnIndex("id_zone"))));
                c1.moveToNext();

            }

        }catch (Exception e)
        {   Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();}

        return  arr;
    }

    //Get Client by id catgorie and status bloque
    public ArrayList Get_All_Client_By_Id_Cat_isBloquer(int id_cat , int isBloquer)
    {
        // Returns clients of one category whose bloquer equals isBloquer exactly. Rows come back
        // unordered.
        ArrayList arr= new ArrayList();

        try
        {
            opendatabase();
            Cursor c1;
            c1=myDataBase.rawQuery("SELECT * FROM client where id_cat = "+id_cat+" and bloquer="+isBloquer, null);

            c1.moveToFirst();
            while(!c1.isAfterLast()) {
                arr.add(new cls_client(c1.getInt(c1.getColumnIndex("id")),
                        c1.getString(c1.getColumnIndex("raison")),
                        c1.getString(c1.getColumnIndex("name")),
                        c1.getInt(c1.getColumnIndex("id_cat")),
                        c1.getString(c1.getColumnIndex("phone1")),
                        c1.getString(c1.getColumnIndex("phone2")),
                        c1.getString(c1.getColumnIndex("mobile1")),
                        c1.getString(c1.getColumnIndex("mobile2")),
                        c1.getDouble(c1.getColumnIndex("solde_ini")),
                        c1.getDouble(c1.getColumnIndex("credit_max")),
                        c1.getString(c1.getColumnIndex("nif")),
                        c1.getString(c1.getColumnIndex("n_article")),
                        c1.getString(c1.getColumnIndex("nis")),
                        c1.getString(c1.getColumnIndex("rc")),
                        c1.getString(c1.getColumnIndex("email")),
                        c1.getString(c1.getColumnIndex("fax")),
                        c1.getString(c1.getColumnIndex("adr")),
                        c1.getString(c1.getColumnIndex("remarque")),
                        c1.getString(c1.getColumnIndex("ville")),
                        c1.getInt(c1.getColumnIndex("bloquer")),
                        c1.getDouble(c1.getColumnIndex("remise")),
                        c1.getInt(c1.getColumnIndex("mode_paiement")),
                        c1.getInt(c1.getColumnIndex("id_tarif")),
                        c1.getInt(c1.getColumnIndex("clasification")),
                        c1.getDouble(c1.getColumnIndex("maps_lat")),
                        c1.getDouble(c1.getColumnIndex("maps_long")) ,
                        c1.getString(c1.getColumnIndex("img")),
                        c1.getString(c1.getColumnIndex("codification")),
                        c1.getInt(c1.getColumnIndex("id_zone"))));
                c1.moveToNext();

            }

        }catch (Exception e)
        {   Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();}

        return  arr;
    }

    //Get Client by id catgorie order by raison
    public ArrayList Get_All_Client_By_Id_Cat_Order_By(int id_cat)
    {
        // Same filter as Get_All_Client_By_Id_Cat, but sorted by raison, ignoring case for ASCII
        // letters.
        ArrayList arr= new ArrayList();

        try
        {
            opendatabase();
            Cursor c1;
            c1=myDataBase.rawQuery("SELECT * FROM client where id_cat = "+id_cat+" ORDER BY raison COLLATE NOCASE ASC", null);

            c1.moveToFirst();
            while(!c1.isAfterLast()) {
                arr.add(new cls_client(c1.getInt(c1.getColumnIndex("id")),
                        c1.getString(c1.getColumnIndex("raison")),
                        c1.getString(c1.getColumnIndex("name")),
                        c1.getInt(c1.getColumnIndex("id_cat")),
                        c1.getString(c1.getColumnIndex("phone1")),
                        c1.getString(c1.getColumnIndex("phone2")),
                        c1.getString(c1.getColumnIndex("mobile1")),
                        c1.getString(c1.getColumnIndex("mobile2")),
                        c1.getDouble(c1.getColumnIndex("solde_ini")),
                        c1.getDouble(c1.getColumnIndex("credit_max")),
                        c1.getString(c1.getColumnIndex("nif")),
                        c1.getString(c1.getColumnIndex("n_article")),
                        c1.getString(c1.getColumnIndex("nis")),
                        c1.getString(c1.getColumnIndex("rc")),
                        c1.getString(c1.getColumnIndex("email")),
                        c1.getString(c1.getColumnIndex("fax")),
                        c1.getString(c1.getColumnIndex("adr")),
                        c1.getString(c1.getColumnIndex("remarque")),
                        c1.getString(c1.getColumnIndex("ville")),
                        c1.getInt(c1.getColumnIndex("bloquer")),
                        c1.getDouble(c1.getColumnIndex("remise")),
                        c1.getInt(c1.getColumnIndex("mode_paiement")),
                        c1.getInt(c1.getColumnIndex("id_tarif")),
                        c1.getInt(c1.getColumnIndex("clasification")),
                        c1.getDouble(c1.getColumnIndex("maps_lat")),
                        c1.getDouble(c1.getColumnIndex("maps_long")) ,
                        c1.getString(c1.getColumnIndex("img")),
                        c1.getString(c1.getColumnIndex("codification")),
                        c1.getInt(c1.getColumnIndex("id_zone"))));
                c1.moveToNext();

            }

        }catch (Exception e)
        {   Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();}

        return  arr;
    }

    //Get Client by id catgorie order by raison and bloque
    public ArrayList Get_All_Client_By_Id_Cat_Order_By_isBloquer(int id_cat,int isBloquer)
    {
        // Applies both the category and bloquer filters, with the same raison ordering as above.
        ArrayList arr= new ArrayList();

        try
        {
            opendatabase();
            Cursor c1;
            c1=myDataBase.rawQuery("SELECT * FROM client where id_cat = "+id_cat+" and bloquer="+isBloquer+" ORDER BY raison COLLATE NOCASE ASC", null);

            c1.moveToFirst();
            while(!c1.isAfterLast()) {
                arr.add(new cls_client(c1.getInt(c1.getColumnIndex("id")),
                        c1.getString(c1.getColumnIndex("raison")),
                        c1.getString(c1.getColumnIndex("name")),
                        c1.getInt(c1.getColumnIndex("id_cat")),
                        c1.getString(c1.getColumnIndex("phone1")),
                        c1.getString(c1.getColumnIndex("phone2")),
                        c1.getString(c1.getColumnIndex("mobile1")),
                        c1.getString(c1.getColumnIndex("mobile2")),
                        c1.getDouble(c1.getColumnIndex("solde_ini")),
                        c1.getDouble(c1.getColumnIndex("credit_max")),
                        c1.getString(c1.getColumnIndex("nif")),
                        c1.getString(c1.getColumnIndex("n_article")),
                        c1.getString(c1.getColumnIndex("nis")),
                        c1.getString(c1.getColumnIndex("rc")),
                        c1.getString(c1.getColumnIndex("email")),
                        c1.getString(c1.getColumnIndex("fax")),
                        c1.getString(c1.getColumnIndex("adr")),
                        c1.getString(c1.getColumnIndex("remarque")),
                        c1.getString(c1.getColumnIndex("ville")),
                        c1.getInt(c1.getColumnIndex("bloquer")),
                        c1.getDouble(c1.getColumnIndex("remise")),
                        c1.getInt(c1.getColumnIndex("mode_paiement")),
                        c1.getInt(c1.getColumnIndex("id_tarif")),
                        c1.getInt(c1.getColumnIndex("clasification")),
                        c1.getDouble(c1.getColumnIndex("maps_lat")),
                        c1.getDouble(c1.getColumnIndex("maps_long")) ,
                        c1.getString(c1.getColumnIndex("img")),
                        c1.getString(c1.getColumnIndex("codification")),
                        c1.getInt(c1.getColumnIndex("id_zone"))));
                c1.moveToNext();

            }

        }catch (Exception e)
        {   Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();}

        return  arr;
    }




    //Get Client by id Tarification
    public ArrayList Get_All_Client_By_Id_Tarification(int id_tarif)
    {
        // Filters on id_tarif only, across all categories. Rows come back unordered.
        ArrayList arr= new ArrayList();

        try
        {
            opendatabase();
            Cursor c1;
            c1=myDataBase.rawQuery("SELECT * FROM client where id_tarif = "+id_tarif, null);

            c1.moveToFirst();
            while(!c1.isAfterLast()) {
                arr.add(new cls_client(c1.getInt(c1.getColumnIndex("id")),
                        c1.getString(c1.getColumnIndex("raison")),
                        c1.getString(c1.getColumnIndex("name")),
                        c1.getInt(c1.getColumnIndex("id_cat")),
                        c1.getString(c1.getColumnIndex("phone1")),
                        c1.getString(c1.getColumnIndex("phone2")),
                        c1.getString(c1.getColumnIndex("mobile1")),
                        c1.getString(c1.getColumnIndex("mobile2")),
                        c1.getDouble(c1.getColumnIndex("solde_ini")),
                        c1.getDouble(c1.getColumnIndex("credit_max")),
                        c1.getString(c1.getColumnIndex("nif")),
                        c1.getString(c1.getColumnIndex("n_article")),
                        c1.getString(c1.getColumnIndex("nis")),
                        c1.getString(c1.getColumnIndex("rc")),
                        c1.getString(c1.getColumnIndex("email")),
                        c1.getString(c1.getColumnIndex("fax")),
                        c1.getString(c1.getColumnIndex("adr")),
                        c1.getString(c1.getColumnIndex("remarque")),
                        c1.getString(c1.getColumnIndex("ville")),
                        c1.getInt(c1.getColumnIndex("bloquer")),
                        c1.getDouble(c1.getColumnIndex("remise")),
                        c1.getInt(c1.getColumnIndex("mode_paiement")),
                        c1.getInt(c1.getColumnIndex("id_tarif")),
                        c1.getInt(c1.getColumnIndex("clasification")),
                        c1.getDouble(c1.getColumnIndex("maps_lat")),
                        c1.getDouble(c1.getColumnIndex("maps_long")),
                        c1.getString(c1.getColumnIndex("img")) ,
                        c1.getString(c1.getColumnIndex("codification")),
                        c1.getInt(c1.getColumnIndex("id_zone"))));
                c1.moveToNext();

            }

        }catch (Exception e)
        {   Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();}

        return  arr;
    }

    //Get Clients By ID Classe
    public ArrayList Get_All_Client_By_Id_Classe(int classe)
    {
        // classe is compared against the clasification column. Rows come back unordered.
        ArrayList arr= new ArrayList();

        try
        {
            opendatabase();
            Cursor c1;
            c1=myDataBase.rawQuery("SELECT * FROM client where clasification = "+classe, null);

            c1.moveToFirst();
            while(!c1.isAfterLast()) {
                arr.add(new cls_client(c1.getInt(c1.getColumnIndex("id")),
                        c1.getString(c1.getColumnIndex("raison")),
                        c1.getString(c1.getColumnIndex("name")),
                        c1.getInt(c1.getColumnIndex("id_cat")),
                        c1.getString(c1.getColumnIndex("phone1")),
                        c1.getString(c1.getColumnIndex("phone2")),
                        c1.getString(c1.getColumnIndex("mobile1")),
                        c1.getString(c1.getColumnIndex("mobile2")),
                        c1.getDouble(c1.getColumnIndex("solde_ini")),
                        c1.getDouble(c1.getColumnIndex("credit_max")),
                        c1.getString(c1.getColumnIndex("nif")),
                        c1.getString(c1.getColumnIndex("n_article")),
                        c1.getString(c1.getColumnIndex("nis")),
                        c1.getString(c1.getColumnIndex("rc")),
                        c1.getString(c1.getColumnIndex("email")),
                        c1.getString(c1.getColumnIndex("fax")),
                        c1.getString(c1.getColumnIndex("adr")),
                        c1.getString(c1.getColumnIndex("remarque")),
                        c1.getString(c1.getColumnIndex("ville")),
                        c1.getInt(c1.getColumnIndex("bloquer")),
                        c1.getDouble(c1.getColumnIndex("remise")),
                        c1.getInt(c1.getColumnIndex("mode_paiement")),
                        c1.getInt(c1.getColumnIndex("id_tarif")),
                        c1.getInt(c1.getColumnIndex("clasification")),
                        c1.getDouble(c1.getColumnIndex("maps_lat")),
                        c1.getDouble(c1.getColumnIndex("maps_long")),
                        c1.getString(c1.getColumnIndex("img")),
                        c1.getString(c1.getColumnIndex("codification")),
                        c1.getInt(c1.getColumnIndex("id_zone"))));
                c1.moveToNext();

            }

        }catch (Exception e)
        {   Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();}

        return  arr;
    }

    //Get Client by id Zone
    public ArrayList Get_All_Client_By_Id_Zone(int id_zone)
    {
        // Filters on id_zone only, across all categories. Rows come back unordered.
        ArrayList arr= new ArrayList();

        try
        {
            opendatabase();
            Cursor c1;
            c1=myDataBase.rawQuery("SELECT * FROM client where id_zone = "+id_zone, null);

            c1.moveToFirst();
            while(!c1.isAfterLast()) {
                arr.add(new cls_client(c1.getInt(c1.getColumnIndex("id")),
                        c1.getString(c1.getColumnIndex("raison")),
                        c1.getString(c1.getColumnIndex("name")),
                        c1.getInt(c1.getColumnIndex("id_cat")),
                        c1.getString(c1.getColumnIndex("phone1")),
                        c1.getString(c1.getColumnIndex("phone2")),
                        c1.getString(c1.getColumnIndex("mobile1")),
                        c1.getString(c1.getColumnIndex("mobile2")),
                        c1.getDouble(c1.getColumnIndex("solde_ini")),
                        c1.getDouble(c1.getColumnIndex("credit_max")),
                        c1.getString(c1.getColumnIndex("nif")),
                        c1.getString(c1.getColumnIndex("n_article")),
                        c1.getString(c1.getColumnIndex("nis")),
                        c1.getString(c1.getColumnIndex("rc")),
                        c1.getString(c1.getColumnIndex("email")),
                        c1.getString(c1.getColumnIndex("fax")),
                        c1.getString(c1.getColumnIndex("adr")),
                        c1.getString(c1.getColumnIndex("remarque")),
                        c1.getString(c1.getColumnIndex("ville")),
                        c1.getInt(c1.getColumnIndex("bloquer")),
                        c1.getDouble(c1.getColumnIndex("remise")),
                        c1.getInt(c1.getColumnIndex("mode_paiement")),
                        c1.getInt(c1.getColumnIndex("id_tarif")),
                        c1.getInt(c1.getColumnIndex("clasification")),
                        c1.getDouble(c1.getColumnIndex("maps_lat")),
                        c1.getDouble(c1.getColumnIndex("maps_long")),
                        c1.getString(c1.getColumnIndex("img")),
                        c1.getString(c1.getColumnIndex("codification")),
                        c1.getInt(c1.getColumnIndex("id_zone"))));
                c1.moveToNext();

            }

        }catch (Exception e)
        {   Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();}

        return  arr;
    }




}
