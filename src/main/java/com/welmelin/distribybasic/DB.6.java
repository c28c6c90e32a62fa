package com.welmelin.distribybasic;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_fourn;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Read access to the fournisseur table. Every query method calls opendatabase first, maps each row
 * to a cls_fourn, and reports errors as a toast on mycontext instead of throwing.
 */
public class DB extends SQLiteOpenHelper {
    public SQLiteDatabase myDataBase;

    private Context mycontext;


    /**
     * Returns every fournisseur row whose id_cat equals the argument, in the order SQLite yields
     * them. The list holds cls_fourn objects.
     */
    public ArrayList Get_All_Fourn_By_Id_Cat(int id_cat)
    {
        ArrayList Mylist = new ArrayList();
        try {
            // The queries below go through myDataBase, so this call has to come first in every
            // method.
            opendatabase();
            // id_cat is an int, so the concatenated text is always a numeric literal.
            Cursor c = this.myDataBase.rawQuery("SELECT * FROM fournisseur where id_cat = "+id_cat,null);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and the list comes back empty.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // The arguments are positional and must follow the parameter order of the
                // cls_fourn constructor. Columns are looked up by name, so the column order of the
                // table does not matter. A NULL in an int or double column reads as 0 or 0.0, and
                // a NULL text column reads as null. A column name the table lacks gives index -1,
                // and the getter then throws, which lands in the catch below.
                cls_fourn o = new cls_fourn(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("raison")),
                        c.getString(c.getColumnIndex("name")),
                        c.getInt(c.getColumnIndex("id_cat")),
                        c.getString(c.getColumnIndex("phone1")),
                        c.getString(c.getColumnIndex("phone2")),
                        c.getString(c.getColumnIndex("mobile1")),
                        c.getString(c.getColumnIndex("mobile2")),
                        c.getDouble(c.getColumnIndex("solde_ini")),
                        c.getDouble(c.getColumnIndex("credit_max")),
                        c.getString(c.getColumnIndex("nif")),
                        c.getString(c.getColumnIndex("n_article")),
                        c.getString(c.getColumnIndex("nis")),
                        c.getString(c.getColumnIndex("rc")),
                        c.getString(c.getColumnIndex("email")),
                        c.getString(c.getColumnIndex("fax")),
                        c.getString(c.getColumnIndex("adr")),
                        c.getString(c.getColumnIndex("remarque")),
                        c.getString(c.getColumnIndex("ville")),
                        c.getDouble(c.getColumnIndex("maps_lat")),
                        c.getDouble(c.getColumnIndex("maps_long")),
                        c.getString(c.getColumnIndex("img")),
                        c.getString(c.getColumnIndex("codification")),
                        c.getInt(c.getColumnIndex("bloquer")));
                Mylist.add(o);
                c.moveToNext();
            }
        } catch (Exception e) {
            // Any failure, including one partway through the loop, is only reported as a toast.
            // The caller gets whatever rows were added before it and cannot tell a failure from a
            // short result.
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Never null. It is empty when nothing matched or when the query failed before the first
        // row.
        return Mylist;
    }

    /**
     * The same filter as Get_All_Fourn_By_Id_Cat, sorted by raison without regard to case.
     */
    public ArrayList Get_All_Fourn_By_Id_Cat_Order_By(int id_cat)
    {
        ArrayList Mylist = new ArrayList();
        try {
            opendatabase();
            // COLLATE NOCASE folds case only for ASCII letters when sorting raison. Rows with
            // equal raison come back in no fixed order.
            Cursor c = this.myDataBase.rawQuery("SELECT * FROM fournisseur where id_cat = "+id_cat+" ORDER BY raison COLLATE NOCASE ASC",null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                cls_fourn o = new cls_fourn(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("raison")),
                        c.getString(c.getColumnIndex("name")),
                        c.getInt(c.getColumnIndex("id_cat")),
                        c.getString(c.getColumnIndex("phone1")),
                        c.getString(c.getColumnIndex("phone2")),
                        c.getString(c.getColumnIndex("mobile1")),
                        c.getString(c.getColumnIndex("mobile2")),
                        c.getDouble(c.getColumnIndex("solde_ini")),
                        c.getDouble(c.getColumnIndex("credit_max")),
                        c.getString(c.getColumnIndex("nif")),
                        c.getString(c.getColumnIndex("n_article")),
                        c.getString(c.getColumnIndex("nis")),
                        c.getString(c.getColumnIndex("rc")),
                        c.getString(c.getColumnIndex("email")),
                        c.getString(c.getColumnIndex("fax")),
                        c.getString(c.getColumnIndex("adr")),
                        c.getString(c.getColumnIndex("remarque")),
                        c.getString(c.getColumnIndex("ville")),
                        c.getDouble(c.getColumnIndex("maps_lat")),
                        c.getDouble(c.getColumnIndex("maps_long")),
                        c.getString(c.getColumnIndex("img")),
                        c.getString(c.getColumnIndex("codification")),
                        c.getInt(c.getColumnIndex("bloquer")));
                Mylist.add(o);
                c.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return Mylist;
    }


    /**
     * Looks up a single fournisseur row by id.
     */
    public cls_fourn Get_Fourn(int id)
    {
        try {
            opendatabase();
            Cursor c = this.myDataBase.rawQuery("SELECT * FROM fournisseur where id = "+id,null);
            c.moveToFirst();
            // Only the first row is used. The return inside the loop ends the method, so duplicate
            // ids never yield more than one object.
            while (!c.isAfterLast()) {
                cls_fourn o = new cls_fourn(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("raison")),
                        c.getString(c.getColumnIndex("name")),
                        c.getInt(c.getColumnIndex("id_cat")),
                        c.getString(c.getColumnIndex("phone1")),
                        c.getString(c.getColumnIndex("phone2")),
                        c.getString(c.getColumnIndex("mobile1")),
                        c.getString(c.getColumnIndex("mobile2")),
                        c.getDouble(c.getColumnIndex("solde_ini")),
                        c.getDouble(c.getColumnIndex("credit_max")),
                        c.getString(c.getColumnIndex("nif")),
                        c.getString(c.getColumnIndex("n_article")),
                        c.getString(c.getColumnIndex("nis")),
                        c.getString(c.getColumnIndex("rc")),
                        c.getString(c.getColumnIndex("email")),
                        c.getString(c.getColumnIndex("fax")),
                        c.getString(c.getColumnIndex("adr")),
                        c.getString(c.getColumnIndex("remarque")),
                        c.getString(c.getColumnIndex("ville")),
                        c.getDouble(c.getColumnIndex("maps_lat")),
                        c.getDouble(c.getColumnIndex("maps_long")),
                        c.getString(c.getColumnIndex("img")),
                        c.getString(c.getColumnIndex("codification")),
                        c.getInt(c.getColumnIndex("bloquer")));
                return o;
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // null when no row has this id, or when the query or the mapping failed. Callers must
        // check for it.
        return null;
    }

    /**
     * Searches 14 text columns within one category for chaine. ville, codification and img are not
     * searched, so text that appears only there finds nothing.
     */
    public ArrayList Get_All_Fourn_By_Like(String chaine,int id_cat)
    {
        ArrayList Mylist = new ArrayList();
        try {
            opendatabase();
            // one bound "%chaine%" per LIKE placeholder
            String[] args = new String[14];
            // Every placeholder gets the same pattern. For example, chaine "ab" becomes "%ab%", a
            // substring match in each column. The array length must equal the number of ? marks,
            // 14 here, so adding or removing a searched column means changing both. An empty
            // chaine gives "%%", which matches any non-NULL value. A null chaine becomes the text
            // "%null%". A % or _ typed in chaine keeps its LIKE wildcard meaning.
            Arrays.fill(args, "%"+chaine+"%");
            // The parentheses around the LIKE chain are required. AND binds tighter than OR, so
            // without them id_cat would restrict only the raison test, and the other 13 tests
            // would match rows of any category.
            Cursor c = this.myDataBase.rawQuery("SELECT * FROM fournisseur where id_cat = "+id_cat+" and ( "
                    + "raison LIKE ? OR "
                    + "name LIKE ? OR "
                    + "phone1 LIKE ? OR "
                    + "phone2 LIKE ? OR "
                    + "mobile1 LIKE ? OR "
                    + "mobile2 LIKE ? OR "
                    + "nif LIKE ? OR "
                    + "nis LIKE ? OR "
                    + "n_article LIKE ? OR "
                    + "rc LIKE ? OR "
                    + "email LIKE ? OR "
                    + "fax LIKE ? OR "
                    + "adr LIKE ? OR "
                    + "remarque LIKE ?)"
                ,args);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                cls_fourn o = new cls_fourn(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("raison")),
                        c.getString(c.getColumnIndex("name")),
                        c.getInt(c.getColumnIndex("id_cat")),
                        c.getString(c.getColumnIndex("phone1")),
                        c.getString(c.getColumnIndex("phone2")),
                        c.getString(c.getColumnIndex("mobile1")),
                        c.getString(c.getColumnIndex("mobile2")),
                        c.getDouble(c.getColumnIndex("solde_ini")),
                        c.getDouble(c.getColumnIndex("credit_max")),
                        c.getString(c.getColumnIndex("nif")),
                        c.getString(c.getColumnIndex("n_article")),
                        c.getString(c.getColumnIndex("nis")),
                        c.getString(c.getColumnIndex("rc")),
                        c.getString(c.getColumnIndex("email")),
                        c.getString(c.getColumnIndex("fax")),
                        c.getString(c.getColumnIndex("adr")),
                        c.getString(c.getColumnIndex("remarque")),
                        c.getString(c.getColumnIndex("ville")),
                        c.getDouble(c.getColumnIndex("maps_lat")),
                        c.getDouble(c.getColumnIndex("maps_long")),
                        c.getString(c.getColumnIndex("img")),
                        c.getString(c.getColumnIndex("codification")),
                        c.getInt(c.getColumnIndex("bloquer")));
                Mylist.add(o);
                c.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return Mylist;
    }

    /**
     * The same search as the category version above, sorted by raison without regard to case.
     */
    public ArrayList Get_All_Fourn_By_Like_Order_By(String chaine,int id_cat)
    {
        ArrayList Mylist = new ArrayList();
        try {
            opendatabase();
            // one bound "%chaine%" per LIKE placeholder
            String[] args = new String[14];
            Arrays.fill(args, "%"+chaine+"%");
            // The same grouping as in the unordered search. ORDER BY comes after the closing
            // parenthesis, so it sorts the whole filtered set.
            Cursor c = this.myDataBase.rawQuery("SELECT * FROM fournisseur where id_cat = "+id_cat+" and ( "
                            + "raison LIKE ? OR "
                            + "name LIKE ? OR "
                            + "phone1 LIKE ? OR "
                            + "phone2 LIKE ? OR "
                            + "mobile1 LIKE ? OR "
                            + "mobile2 LIKE ? OR "
                            + "nif LIKE ? OR "
                            + "nis LIKE ? OR "
                            + "n_article LIKE ? OR "
                            + "rc LIKE ? OR "
                            + "email LIKE ? OR "
                            + "fax LIKE ? OR "
                            + "adr LIKE ? OR "
                            + "remarque LIKE ?) ORDER BY raison COLLATE NOCASE ASC"
                    ,args);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                cls_fourn o = new cls_fourn(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("raison")),
                        c.getString(c.getColumnIndex("name")),
                        c.getInt(c.getColumnIndex("id_cat")),
                        c.getString(c.getColumnIndex("phone1")),
                        c.getString(c.getColumnIndex("phone2")),
                        c.getString(c.getColumnIndex("mobile1")),
                        c.getString(c.getColumnIndex("mobile2")),
                        c.getDouble(c.getColumnIndex("solde_ini")),
                        c.getDouble(c.getColumnIndex("credit_max")),
                        c.getString(c.getColumnIndex("nif")),
                        c.getString(c.getColumnIndex("n_article")),
                        c.getString(c.getColumnIndex("nis")),
                        c.getString(c.getColumnIndex("rc")),
                        c.getString(c.getColumnIndex("email")),
                        c.getString(c.getColumnIndex("fax")),
                        c.getString(c.getColumnIndex("adr")),
                        c.getString(c.getColumnIndex("remarque")),
                        c.getString(c.getColumnIndex("ville")),
                        c.getDouble(c.getColumnIndex("maps_lat")),
                        c.getDouble(c.getColumnIndex("maps_long")),
                        c.getString(c.getColumnIndex("img")),
                        c.getString(c.getColumnIndex("codification")),
                        c.getInt(c.getColumnIndex("bloquer")));
                Mylist.add(o);
                c.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return Mylist;
    }

    /**
     * The same 14-column search across all categories.
     */
    public ArrayList Get_All_Fourn_By_Like(String chaine)
    {
        ArrayList Mylist = new ArrayList();
        try {
            opendatabase();
            // one bound "%chaine%" per LIKE placeholder
            String[] args = new String[14];
            Arrays.fill(args, "%"+chaine+"%");
            // Without a category filter the 14 tests form one flat OR chain, so a row matches when
            // any single searched column contains the text.
            Cursor c = this.myDataBase.rawQuery("SELECT * FROM fournisseur where "
                            + "raison LIKE ? OR "
                            + "name LIKE ? OR "
                            + "phone1 LIKE ? OR "
                            + "phone2 LIKE ? OR "
                            + "mobile1 LIKE ? OR "
                            + "mobile2 LIKE ? OR "
                            + "nif LIKE ? OR "
                            + "nis LIKE ? OR "
                            + "n_article LIKE ? OR "
                            + "rc LIKE ? OR "
                            + "email LIKE ? OR "
                            + "fax LIKE ? OR "
                            + "adr LIKE ? OR "
                            + "remarque LIKE ?"
                    ,args);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                cls_fourn o = new cls_fourn(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("raison")),
                        c.getString(c.getColumnIndex("name")),
                        c.getInt(c.getColumnIndex("id_cat")),
                        c.getString(c.getColumnIndex("phone1")),
                        c.getString(c.getColumnIndex("phone2")),
                        c.getString(c.getColumnIndex("mobile1")),
                        c.getString(c.getColumnIndex("mobile2")),
                        c.getDouble(c.getColumnIndex("solde_ini")),
                        c.getDouble(c.getColumnIndex("credit_max")),
                        c.getString(c.getColumnIndex("nif")),
                        c.getString(c.getColumnIndex("n_article")),
                        c.getString(c.getColumnIndex("nis")),
                        c.getString(c.getColumnIndex("rc")),
                        c.getString(c.getColumnIndex("email")),
                        c.getString(c.getColumnIndex("fax")),
                        c.getString(c.getColumnIndex("adr")),
                        c.getString(c.getColumnIndex("remarque")),
                        c.getString(c.getColumnIndex("ville")),
                        c.getDouble(c.getColumnIndex("maps_lat")),
                        c.getDouble(c.getColumnIndex("maps_long")),
                        c.getString(c.getColumnIndex("img")),
                        c.getString(c.getColumnIndex("codification")),
                        c.getInt(c.getColumnIndex("bloquer")));
                Mylist.add(o);
                c.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return Mylist;
    }

    /**
     * The search across all categories, sorted by raison without regard to case.
     */
    public ArrayList Get_All_Fourn_By_Like_Order_By(String chaine)
    {
        ArrayList Mylist = new ArrayList();
        try {
            opendatabase();
            // one bound "%chaine%" per LIKE placeholder
            String[] args = new String[14];
            Arrays.fill(args, "%"+chaine+"%");
            // ORDER BY applies to the whole statement, not to the last LIKE, so the full OR result
            // is sorted by raison.
            Cursor c = this.myDataBase.rawQuery("SELECT * FROM fournisseur where "
                            + "raison LIKE ? OR "
                            + "name LIKE ? OR "
                            + "phone1 LIKE ? OR "
                            + "phone2 LIKE ? OR "
                            + "mobile1 LIKE ? OR "
                            + "mobile2 LIKE ? OR "
                            + "nif LIKE ? OR "
                            + "nis LIKE ? OR "
                            + "n_article LIKE ? OR "
                            + "rc LIKE ? OR "
                            + "email LIKE ? OR "
                            + "fax LIKE ? OR "
                            + "adr LIKE ? OR "
                            + "remarque LIKE ? ORDER BY raison COLLATE NOCASE ASC"
                    ,args);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                cls_fourn o = new cls_fourn(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("raison")),
                        c.getString(c.getColumnIndex("name")),
                        c.getInt(c.getColumnIndex("id_cat")),
                        c.getString(c.getColumnIndex("phone1")),
                        c.getString(c.getColumnIndex("phone2")),
                        c.getString(c.getColumnIndex("mobile1")),
                        c.getString(c.getColumnIndex("mobile2")),
                        c.getDouble(c.getColumnIndex("solde_ini")),
                        c.getDouble(c.getColumnIndex("credit_max")),
                        c.getString(c.getColumnIndex("nif")),
                        c.getString(c.getColumnIndex("n_article")),
                        c.getString(c.getColumnIndex("nis")),
                        c.getString(c.getColumnIndex("rc")),
                        c.getString(c.getColumnIndex("email")),
                        c.getString(c.getColumnIndex("fax")),
                        c.getString(c.getColumnIndex("adr")),
                        c.getString(c.getColumnIndex("remarque")),
                        c.getString(c.getColumnIndex("ville")),
                        c.getDouble(c.getColumnIndex("maps_lat")),
                        c.getDouble(c.getColumnIndex("maps_long")),
                        c.getString(c.getColumnIndex("img")),
                        c.getString(c.getColumnIndex("codification")),
                        c.getInt(c.getColumnIndex("bloquer")));
                Mylist.add(o);
                c.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return Mylist;
    }

    /**
     * Filters on both id_cat and bloquer. isBloquer must equal the stored bloquer integer exactly,
     * so only rows holding that value are returned.
     */
    public ArrayList Get_All_Fourn_By_Id_Cat_isBloquer(int id_cat,int isBloquer)
    {
        ArrayList Mylist = new ArrayList();
        try {
            opendatabase();
            // Both values are ints, so the statement only ever compares against numeric literals.
            Cursor c = this.myDataBase.rawQuery("SELECT * FROM fournisseur where id_cat = "+id_cat+" and bloquer = "+isBloquer,null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                cls_fourn o = new cls_fourn(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("raison")),
                        c.getString(c.getColumnIndex("name")),
                        c.getInt(c.getColumnIndex("id_cat")),
                        c.getString(c.getColumnIndex("phone1")),
                        c.getString(c.getColumnIndex("phone2")),
                        c.getString(c.getColumnIndex("mobile1")),
                        c.getString(c.getColumnIndex("mobile2")),
                        c.getDouble(c.getColumnIndex("solde_ini")),
                        c.getDouble(c.getColumnIndex("credit_max")),
                        c.getString(c.getColumnIndex("nif")),
                        c.getString(c.getColumnIndex("n_article")),
                        c.getString(c.getColumnIndex("nis")),
                        c.getString(c.getColumnIndex("rc")),
                        c.getString(c.getColumnIndex("email")),
                        c.getString(c.getColumnIndex("fax")),
                        c.getString(c.getColumnIndex("adr")),
                        c.getString(c.getColumnIndex("remarque")),
                        c.getString(c.getColumnIndex("ville")),
                        c.getDouble(c.getColumnIndex("maps_lat")),
                        c.getDouble(c.getColumnIndex("maps_long")),
                        c.getString(c.getColumnIndex("img")),
                        c.getString(c.getColumnIndex("codification")),
                        c.getInt(c.getColumnIndex("bloquer")));
                Mylist.add(o);
                c.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return Mylist;
    }

    /**
     * The same filter as Get_All_Fourn_By_Id_Cat_isBloquer, sorted by raison without regard to
     * case.
     */
    public ArrayList Get_All_Fourn_By_Id_Cat_Order_By_isBloquer(int id_cat,int isBloquer)
    {
        ArrayList Mylist = new ArrayList();
        try {
            opendatabase();
            // The sort runs after both conditions are applied, so only rows with the requested
            // bloquer value are ordered.
            Cursor c = this.myDataBase.rawQuery("SELECT * FROM fournisseur where id_cat = "+id_cat+" and bloquer = "+isBloquer+" ORDER BY raison COLLATE NOCASE ASC",null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                cls_fourn o = new cls_fourn(
                        c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("raison")),
                        c.getString(c.getColumnIndex("name")),
                        c.getInt(c.getColumnIndex("id_cat")),
                        c.getString(c.getColumnIndex("phone1")),
                        c.getString(c.getColumnIndex("phone2")),
                        c.getString(c.getColumnIndex("mobile1")),
                        c.getString(c.getColumnIndex("mobile2")),
                        c.getDouble(c.getColumnIndex("solde_ini")),
                        c.getDouble(c.getColumnIndex("credit_max")),
                        c.getString(c.getColumnIndex("nif")),
                        c.getString(c.getColumnIndex("n_article")),
                        c.getString(c.getColumnIndex("nis")),
                        c.getString(c.getColumnIndex("rc")),
                        c.getString(c.getColumnIndex("email")),
                        c.getString(c.getColumnIndex("fax")),
                        c.getString(c.getColumnIndex("adr")),
                        c.getString(c.getColumnIndex("remarque")),
                        c.getString(c.getColumnIndex("ville")),
                        c.getDouble(c.getColumnIndex("maps_lat")),
                        c.getDouble(c.getColumnIndex("maps_long")),
                        c.getString(c.getColumnIndex("img")),
                        c.getString(c.getColumnIndex("codification")),
                        c.getInt(c.getColumnIndex("bloquer")));
                Mylist.add(o);
                c.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return Mylist;
    }

}
