package com.welmelin.distribybasic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_client;
import java.util.ArrayList;

/*
 * Queries that read client records from the database and return them as lists.
 */
public class DB extends SQLiteOpenHelper {

    /**
     * Used only as the context for the error toasts.
     */
    private Context mycontext;
    /**
     * Every query calls opendatabase() first and only then reads this field, so that call must
     * stay ahead of each rawQuery.
     */
    public SQLiteDatabase myDataBase;

    /**
     * Returns every client row as a cls_client, sorted by raison regardless of letter case. The
     * result is never null. An empty table gives an empty list. On an error the list holds only
     * the rows read before it.
     */
    public ArrayList Get_All_Client_Order_By() {
        ArrayList<cls_client> list = new ArrayList<cls_client>();
        try {
            opendatabase();
            // COLLATE NOCASE folds only ASCII letters, so "alpha" and "Alpha" sort together but
            // accented letters still sort by their case.
            Cursor mycursor = myDataBase.rawQuery(
                    "SELECT * FROM client ORDER BY raison COLLATE NOCASE ASC", null);
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            mycursor.moveToFirst();
            while (mycursor.isAfterLast() == false) {

                // Columns are looked up by name, so their order in the table does not matter. The
                // argument order must still match the cls_client constructor exactly. A NULL
                // column comes back as 0 from getInt and getDouble, and as null from getString. A
                // column name not in the table gives index -1, the read then throws, and the catch
                // ends the loop.
                cls_client upCl =new cls_client(mycursor.getInt(mycursor.getColumnIndex("id")),
                        mycursor.getString(mycursor.getColumnIndex("raison")),
                        mycursor.getString(mycursor.getColumnIndex("name")),
                        mycursor.getInt(mycursor.getColumnIndex("id_cat")),
                        mycursor.getString(mycursor.getColumnIndex("phone1")),
                        mycursor.getString(mycursor.getColumnIndex("phone2")),
                        mycursor.getString(mycursor.getColumnIndex("mobile1")),
                        mycursor.getString(mycursor.getColumnIndex("mobile2")),
                        mycursor.getDouble(mycursor.getColumnIndex("solde_ini")),
                        mycursor.getDouble(mycursor.getColumnIndex("credit_max")),
                        mycursor.getString(mycursor.getColumnIndex("nif")),
                        mycursor.getString(mycursor.getColumnIndex("n_article")),
                        mycursor.getString(mycursor.getColumnIndex("nis")),
                        mycursor.getString(mycursor.getColumnIndex("rc")),
                        mycursor.getString(mycursor.getColumnIndex("email")),
                        mycursor.getString(mycursor.getColumnIndex("fax")),
                        mycursor.getString(mycursor.getColumnIndex("adr")),
                        mycursor.getString(mycursor.getColumnIndex("remarque")),
                        mycursor.getString(mycursor.getColumnIndex("ville")),
                        mycursor.getInt(mycursor.getColumnIndex("bloquer")),
                        mycursor.getDouble(mycursor.getColumnIndex("remise")),
                        mycursor.getInt(mycursor.getColumnIndex("mode_paiement")),
                        mycursor.getInt(mycursor.getColumnIndex("id_tarif")),
                        mycursor.getInt(mycursor.getColumnIndex("clasification")),
                        mycursor.getDouble(mycursor.getColumnIndex("maps_lat")),
                        mycursor.getDouble(mycursor.getColumnIndex("maps_long")),
                        mycursor.getString(mycursor.getColumnIndex("img")),
                        mycursor.getString(mycursor.getColumnIndex("codification")),
                        mycursor.getInt(mycursor.getColumnIndex("id_zone")));
                list.add(upCl);
                mycursor.moveToNext();
            }
        } catch (Exception e) {
            // Any failure is only shown as a toast and swallowed, so the caller cannot tell an
            // error from a short result. Toast.makeText needs a thread with a Looper, so calling
            // this from a plain background thread makes the catch block throw in turn.
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }

    /**
     * Returns the clients whose bloquer equals isBloquer exactly, sorted the same way as
     * Get_All_Client_Order_By.
     */
    public ArrayList Get_All_Client_Order_By_isBloquer( int isBloquer) {
        ArrayList<cls_client> list = new ArrayList<cls_client>();
        try {
            opendatabase();
            // isBloquer is an int, so it lands in the SQL as a plain number; passing 2 gives
            // "where bloquer = 2".
            Cursor mycursor = myDataBase.rawQuery(
                    "SELECT * FROM client where bloquer = "+isBloquer+" ORDER BY raison COLLATE NOCASE ASC", null);
            mycursor.moveToFirst();
            while (mycursor.isAfterLast() == false) {
                cls_client upCl =new cls_client(mycursor.getInt(mycursor.getColumnIndex("id")),
                        mycursor.getString(mycursor.getColumnIndex("raison")),
                        mycursor.getString(mycursor.getColumnIndex("name")),
                        mycursor.getInt(mycursor.getColumnIndex("id_cat")),
                        mycursor.getString(mycursor.getColumnIndex("phone1")),
                        mycursor.getString(mycursor.getColumnIndex("phone2")),
                        mycursor.getString(mycursor.getColumnIndex("mobile1")),
                        mycursor.getString(mycursor.getColumnIndex("mobile2")),
                        mycursor.getDouble(mycursor.getColumnIndex("solde_ini")),
                        mycursor.getDouble(mycursor.getColumnIndex("credit_max")),
                        mycursor.getString(mycursor.getColumnIndex("nif")),
                        mycursor.getString(mycursor.getColumnIndex("n_article")),
                        mycursor.getString(mycursor.getColumnIndex("nis")),
                        mycursor.getString(mycursor.getColumnIndex("rc")),
                        mycursor.getString(mycursor.getColumnIndex("email")),
                        mycursor.getString(mycursor.getColumnIndex("fax")),
                        mycursor.getString(mycursor.getColumnIndex("adr")),
                        mycursor.getString(mycursor.getColumnIndex("remarque")),
                        mycursor.getString(mycursor.getColumnIndex("ville")),
                        mycursor.getInt(mycursor.getColumnIndex("bloquer")),
                        mycursor.getDouble(mycursor.getColumnIndex("remise")),
                        mycursor.getInt(mycursor.getColumnIndex("mode_paiement")),
                        mycursor.getInt(mycursor.getColumnIndex("id_tarif")),
                        mycursor.getInt(mycursor.getColumnIndex("clasification")),
                        mycursor.getDouble(mycursor.getColumnIndex("maps_lat")),
                        mycursor.getDouble(mycursor.getColumnIndex("maps_long")),
                        mycursor.getString(mycursor.getColumnIndex("img")),
                        mycursor.getString(mycursor.getColumnIndex("codification")),
                        mycursor.getInt(mycursor.getColumnIndex("id_zone")));
                list.add(upCl);
                mycursor.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }


    /**
     * Gives the same rows as Get_All_Client_Order_By_isBloquer(2).
     */
    public ArrayList Get_All_Client_Actif( ) {
        ArrayList<cls_client> list = new ArrayList<cls_client>();
        try {
            opendatabase();
            Cursor mycursor = myDataBase.rawQuery(
                    "SELECT * FROM client where bloquer = 2 ORDER BY raison COLLATE NOCASE ASC", null);
            mycursor.moveToFirst();
            while (mycursor.isAfterLast() == false) {
                cls_client upCl =new cls_client(mycursor.getInt(mycursor.getColumnIndex("id")),
                        mycursor.getString(mycursor.getColumnIndex("raison")),
                        mycursor.getString(mycursor.getColumnIndex("name")),
                        mycursor.getInt(mycursor.getColumnIndex("id_cat")),
                        mycursor.getString(mycursor.getColumnIndex("phone1")),
                        mycursor.getString(mycursor.getColumnIndex("phone2")),
                        mycursor.getString(mycursor.getColumnIndex("mobile1")),
                        mycursor.getString(mycursor.getColumnIndex("mobile2")),
                        mycursor.getDouble(mycursor.getColumnIndex("solde_ini")),
                        mycursor.getDouble(mycursor.getColumnIndex("credit_max")),
                        mycursor.getString(mycursor.getColumnIndex("nif")),
                        mycursor.getString(mycursor.getColumnIndex("n_article")),
                        mycursor.getString(mycursor.getColumnIndex("nis")),
                        mycursor.getString(mycursor.getColumnIndex("rc")),
                        mycursor.getString(mycursor.getColumnIndex("email")),
                        mycursor.getString(mycursor.getColumnIndex("fax")),
                        mycursor.getString(mycursor.getColumnIndex("adr")),
                        mycursor.getString(mycursor.getColumnIndex("remarque")),
                        mycursor.getString(mycursor.getColumnIndex("ville")),
                        mycursor.getInt(mycursor.getColumnIndex("bloquer")),
                        mycursor.getDouble(mycursor.getColumnIndex("remise")),
                        mycursor.getInt(mycursor.getColumnIndex("mode_paiement")),
                        mycursor.getInt(mycursor.getColumnIndex("id_tarif")),
                        mycursor.getInt(mycursor.getColumnIndex("clasification")),
                        mycursor.getDouble(mycursor.getColumnIndex("maps_lat")),
                        mycursor.getDouble(mycursor.getColumnIndex("maps_long")),
                        mycursor.getString(mycursor.getColumnIndex("img")),
                        mycursor.getString(mycursor.getColumnIndex("codification")),
                        mycursor.getInt(mycursor.getColumnIndex("id_zone")));
                list.add(upCl);
                mycursor.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }

    /**
     * Substring search over fourteen text columns. There is no ORDER BY, so the row order is not
     * guaranteed. ville and codification are not among the searched columns.
     */
    public ArrayList Get_All_Client_By_Like(String search) {
        ArrayList<cls_client> list = new ArrayList<cls_client>();
        try {
            opendatabase();
            // the search pattern is bound once for each LIKE column
            String like = "%" + search + "%";
            // The ? marks and the array entries must both stay at fourteen; adding a column to the
            // WHERE means adding one more "like". Any % or _ in the search text acts as a
            // wildcard, and LIKE ignores case only for ASCII letters. An empty search gives "%%",
            // which matches every row where at least one of these columns is not NULL. A null
            // search becomes the text "%null%".
            Cursor mycursor = myDataBase.rawQuery(
                    "SELECT * FROM client where raison LIKE ? OR name LIKE ? OR "
                            + "phone1 LIKE ? OR phone2 LIKE ? OR mobile1 LIKE ? OR "
                            + "mobile2 LIKE ? OR nif LIKE ? OR nis LIKE ? OR n_article LIKE ? OR "
                            + "rc LIKE ? OR email LIKE ? OR fax LIKE ? OR adr LIKE ? OR "
                            + "remarque LIKE ?",
                    new String[]{like, like, like, like, like, like, like, like, like, like, like, like, like, like});

            mycursor.moveToFirst();
            while (mycursor.isAfterLast() == false) {
                cls_client upCl =new cls_client(mycursor.getInt(mycursor.getColumnIndex("id")),
                        mycursor.getString(mycursor.getColumnIndex("raison")),
                        mycursor.getString(mycursor.getColumnIndex("name")),
                        mycursor.getInt(mycursor.getColumnIndex("id_cat")),
                        mycursor.getString(mycursor.getColumnIndex("phone1")),
                        mycursor.getString(mycursor.getColumnIndex("phone2")),
                        mycursor.getString(mycursor.getColumnIndex("mobile1")),
                        mycursor.getString(mycursor.getColumnIndex("mobile2")),
                        mycursor.getDouble(mycursor.getColumnIndex("solde_ini")),
                        mycursor.getDouble(mycursor.getColumnIndex("credit_max")),
                        mycursor.getString(mycursor.getColumnIndex("nif")),
                        mycursor.getString(mycursor.getColumnIndex("n_article")),
                        mycursor.getString(mycursor.getColumnIndex("nis")),
                        mycursor.getString(mycursor.getColumnIndex("rc")),
                        mycursor.getString(mycursor.getColumnIndex("email")),
                        mycursor.getString(mycursor.getColumnIndex("fax")),
                        mycursor.getString(mycursor.getColumnIndex("adr")),
                        mycursor.getString(mycursor.getColumnIndex("remarque")),
                        mycursor.getString(mycursor.getColumnIndex("ville")),
                        mycursor.getInt(mycursor.getColumnIndex("bloquer")),
                        mycursor.getDouble(mycursor.getColumnIndex("remise")),
                        mycursor.getInt(mycursor.getColumnIndex("mode_paiement")),
                        mycursor.getInt(mycursor.getColumnIndex("id_tarif")),
                        mycursor.getInt(mycursor.getColumnIndex("clasification")),
                        mycursor.getDouble(mycursor.getColumnIndex("maps_lat")),
                        mycursor.getDouble(mycursor.getColumnIndex("maps_long")),
                        mycursor.getString(mycursor.getColumnIndex("img")),
                        mycursor.getString(mycursor.getColumnIndex("codification")),
                        mycursor.getInt(mycursor.getColumnIndex("id_zone")));
                list.add(upCl);
                mycursor.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }
    /**
     * Same search as Get_All_Client_By_Like, limited to rows with bloquer equal to 2.
     */
    public ArrayList Get_All_Client_By_Like_Actif(String search) {
        ArrayList<cls_client> list = new ArrayList<cls_client>();
        try {
            opendatabase();
            // the search pattern is bound once for each LIKE column
            String like = "%" + search + "%";
            // The parentheses are needed because AND binds tighter than OR; without them the
            // bloquer test would apply only to the raison match.
            Cursor mycursor = myDataBase.rawQuery(
                    "SELECT * FROM client where bloquer = 2 and (raison LIKE ? OR name LIKE ? OR "
                            + "phone1 LIKE ? OR phone2 LIKE ? OR mobile1 LIKE ? OR "
                            + "mobile2 LIKE ? OR nif LIKE ? OR nis LIKE ? OR n_article LIKE ? OR "
                            + "rc LIKE ? OR email LIKE ? OR fax LIKE ? OR adr LIKE ? OR "
                            + "remarque LIKE ?)",
                    new String[]{like, like, like, like, like, like, like, like, like, like, like, like, like, like});

            mycursor.moveToFirst();
            while (mycursor.isAfterLast() == false) {
                cls_client upCl =new cls_client(mycursor.getInt(mycursor.getColumnIndex("id")),
                        mycursor.getString(mycursor.getColumnIndex("raison")),
                        mycursor.getString(mycursor.getColumnIndex("name")),
                        mycursor.getInt(mycursor.getColumnIndex("id_cat")),
                        mycursor.getString(mycursor.getColumnIndex("phone1")),
                        mycursor.getString(mycursor.getColumnIndex("phone2")),
                        mycursor.getString(mycursor.getColumnIndex("mobile1")),
                        mycursor.getString(mycursor.getColumnIndex("mobile2")),
                        mycursor.getDouble(mycursor.getColumnIndex("solde_ini")),
                        mycursor.getDouble(mycursor.getColumnIndex("credit_max")),
                        mycursor.getString(mycursor.getColumnIndex("nif")),
                        mycursor.getString(mycursor.getColumnIndex("n_article")),
                        mycursor.getString(mycursor.getColumnIndex("nis")),
                        mycursor.getString(mycursor.getColumnIndex("rc")),
                        mycursor.getString(mycursor.getColumnIndex("email")),
                        mycursor.getString(mycursor.getColumnIndex("fax")),
                        mycursor.getString(mycursor.getColumnIndex("adr")),
                        mycursor.getString(mycursor.getColumnIndex("remarque")),
                        mycursor.getString(mycursor.getColumnIndex("ville")),
                        mycursor.getInt(mycursor.getColumnIndex("bloquer")),
                        mycursor.getDouble(mycursor.getColumnIndex("remise")),
                        mycursor.getInt(mycursor.getColumnIndex("mode_paiement")),
                        mycursor.getInt(mycursor.getColumnIndex("id_tarif")),
                        mycursor.getInt(mycursor.getColumnIndex("clasification")),
                        mycursor.getDouble(mycursor.getColumnIndex("maps_lat")),
                        mycursor.getDouble(mycursor.getColumnIndex("maps_long")),
                        mycursor.getString(mycursor.getColumnIndex("img")),
                        mycursor.getString(mycursor.getColumnIndex("codification")),
                        mycursor.getInt(mycursor.getColumnIndex("id_zone")));
                list.add(upCl);
                mycursor.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }
    /**
     * Same search as Get_All_Client_By_Like, but sorted by raison regardless of case.
     */
    public ArrayList Get_All_Client_By_Like_Order_By(String search) {
        ArrayList<cls_client> list = new ArrayList<cls_client>();
        try {
            opendatabase();
            // the search pattern is bound once for each LIKE column
            String like = "%" + search + "%";
            Cursor mycursor = myDataBase.rawQuery(
                    "SELECT * FROM client where raison LIKE ? OR name LIKE ? OR "
                            + "phone1 LIKE ? OR phone2 LIKE ? OR mobile1 LIKE ? OR "
                            + "mobile2 LIKE ? OR nif LIKE ? OR nis LIKE ? OR n_article LIKE ? OR "
                            + "rc LIKE ? OR email LIKE ? OR fax LIKE ? OR adr LIKE ? OR "
                            + "remarque LIKE ? ORDER BY raison COLLATE NOCASE ASC",
                    new String[]{like, like, like, like, like, like, like, like, like, like, like, like, like, like});

            mycursor.moveToFirst();
            while (mycursor.isAfterLast() == false) {
                cls_client upCl =new cls_client(mycursor.getInt(mycursor.getColumnIndex("id")),
                        mycursor.getString(mycursor.getColumnIndex("raison")),
                        mycursor.getString(mycursor.getColumnIndex("name")),
                        mycursor.getInt(mycursor.getColumnIndex("id_cat")),
                        mycursor.getString(mycursor.getColumnIndex("phone1")),
                        mycursor.getString(mycursor.getColumnIndex("phone2")),
                        mycursor.getString(mycursor.getColumnIndex("mobile1")),
                        mycursor.getString(mycursor.getColumnIndex("mobile2")),
                        mycursor.getDouble(mycursor.getColumnIndex("solde_ini")),
                        mycursor.getDouble(mycursor.getColumnIndex("credit_max")),
                        mycursor.getString(mycursor.getColumnIndex("nif")),
                        mycursor.getString(mycursor.getColumnIndex("n_article")),
                        mycursor.getString(mycursor.getColumnIndex("nis")),
                        mycursor.getString(mycursor.getColumnIndex("rc")),
                        mycursor.getString(mycursor.getColumnIndex("email")),
                        mycursor.getString(mycursor.getColumnIndex("fax")),
                        mycursor.getString(mycursor.getColumnIndex("adr")),
                        mycursor.getString(mycursor.getColumnIndex("remarque")),
                        mycursor.getString(mycursor.getColumnIndex("ville")),
                        mycursor.getInt(mycursor.getColumnIndex("bloquer")),
                        mycursor.getDouble(mycursor.getColumnIndex("remise")),
                        mycursor.getInt(mycursor.getColumnIndex("mode_paiement")),
                        mycursor.getInt(mycursor.getColumnIndex("id_tarif")),
                        mycursor.getInt(mycursor.getColumnIndex("clasification")),
                        mycursor.getDouble(mycursor.getColumnIndex("maps_lat")),
                        mycursor.getDouble(mycursor.getColumnIndex("maps_long")),
                        mycursor.getString(mycursor.getColumnIndex("img")),
                        mycursor.getString(mycursor.getColumnIndex("codification")),
                        mycursor.getInt(mycursor.getColumnIndex("id_zone")));
                list.add(upCl);
                mycursor.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }

    /**
     * Same search as the one-argument version, limited to a single id_cat.
     */
    public ArrayList Get_All_Client_By_Like(String search,int idCat) {
        ArrayList<cls_client> list = new ArrayList<cls_client>();
        try {
            opendatabase();
            // the search pattern is bound once for each LIKE column
            String like = "%" + search + "%";
            // The parentheses keep the id_cat test applied to the whole OR chain. idCat is an int
            // and is written into the SQL as a number.
            Cursor mycursor = myDataBase.rawQuery(
                    "SELECT * FROM client where id_cat = "+idCat+" and ( raison LIKE ? OR name LIKE ? OR "
                            + "phone1 LIKE ? OR phone2 LIKE ? OR mobile1 LIKE ? OR "
                            + "mobile2 LIKE ? OR nif LIKE ? OR nis LIKE ? OR n_article LIKE ? OR "
                            + "rc LIKE ? OR email LIKE ? OR fax LIKE ? OR adr LIKE ? OR "
                            + "remarque LIKE ?)",
                    new String[]{like, like, like, like, like, like, like, like, like, like, like, like, like, like});

            mycursor.moveToFirst();
            while (mycursor.isAfterLast() == false) {
                cls_client upCl =new cls_client(mycursor.getInt(mycursor.getColumnIndex("id")),
                        mycursor.getString(mycursor.getColumnIndex("raison")),
                        mycursor.getString(mycursor.getColumnIndex("name")),
                        mycursor.getInt(mycursor.getColumnIndex("id_cat")),
                        mycursor.getString(mycursor.getColumnIndex("phone1")),
                        mycursor.getString(mycursor.getColumnIndex("phone2")),
                        mycursor.getString(mycursor.getColumnIndex("mobile1")),
                        mycursor.getString(mycursor.getColumnIndex("mobile2")),
                        mycursor.getDouble(mycursor.getColumnIndex("solde_ini")),
                        mycursor.getDouble(mycursor.getColumnIndex("credit_max")),
                        mycursor.getString(mycursor.getColumnIndex("nif")),
                        mycursor.getString(mycursor.getColumnIndex("n_article")),
                        mycursor.getString(mycursor.getColumnIndex("nis")),
                        mycursor.getString(mycursor.getColumnIndex("rc")),
                        mycursor.getString(mycursor.getColumnIndex("email")),
                        mycursor.getString(mycursor.getColumnIndex("fax")),
                        mycursor.getString(mycursor.getColumnIndex("adr")),
                        mycursor.getString(mycursor.getColumnIndex("remarque")),
                        mycursor.getString(mycursor.getColumnIndex("ville")),
                        mycursor.getInt(mycursor.getColumnIndex("bloquer")),
                        mycursor.getDouble(mycursor.getColumnIndex("remise")),
                        mycursor.getInt(mycursor.getColumnIndex("mode_paiement")),
                        mycursor.getInt(mycursor.getColumnIndex("id_tarif")),
                        mycursor.getInt(mycursor.getColumnIndex("clasification")),
                        mycursor.getDouble(mycursor.getColumnIndex("maps_lat")),
                        mycursor.getDouble(mycursor.getColumnIndex("maps_long")),
                        mycursor.getString(mycursor.getColumnIndex("img")),
                        mycursor.getString(mycursor.getColumnIndex("codification")),
                        mycursor.getInt(mycursor.getColumnIndex("id_zone")));
                list.add(upCl);
                mycursor.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }

}
