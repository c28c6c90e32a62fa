package com.welmelin.distribybasic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_item_tarification;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.welmelin.distribybasic.model.cls_person;
import java.util.ArrayList;

/**
 * Data access for the app's SQLite tables, with one block of methods per table. Reads and most
 * writes catch every exception, show it in a Toast and fall back to null, an empty list, 0 or "".
 * The Update_ methods have no try block, so their exceptions reach the caller.
 */
public class DB extends SQLiteOpenHelper {

    /**
     * Write methods replace this handle with getWritableDatabase(), so reads that run afterwards
     * use the writable one.
     */
    public SQLiteDatabase myDataBase;
    private Context mycontext;

    // cat_depense
    public cls_cat_item2 Get_Cat_Depense(int id) {

        // Returns null when no row has this id or the read fails.
        cls_cat_item2 obj = null;
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM cat_depense where id = " + id;
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body is skipped and obj stays null. The break makes the loop read at most one row.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                obj = new cls_cat_item2(c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("name")));
                break;
            }

        } catch (Exception e) {
            // Toast duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return obj;
    }
    /**
     * Returns the number of rows changed, 0 when no row has this id.
     */
    public int Update_Cat_Depense(int id ,String name) {
        int Nbr_ligne=0;
        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name",name);
        Nbr_ligne = myDataBase.update("cat_depense", values,"id= ?",new String[] { String.valueOf(id)});
        return Nbr_ligne;
    }
    /**
     * Deleting an id that is not present changes nothing and raises no error.
     */
    public void Delete_cat_Depense(int id) {
        try {
            opendatabase();
            myDataBase = getWritableDatabase();
            myDataBase.delete("cat_depense","id = ?",
                    new String[] { String.valueOf(id) });

        } catch (Exception e) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(), 1).show();
        }
    }

    // cat_Transfert
    public void Insert_Cat_Transfert(cls_cat_item2 obj) {

        try {

            opendatabase();
            myDataBase = this.getWritableDatabase();
            // Creating table values
            ContentValues initialValues = new ContentValues();
            // Only name is written; the id is not set here.
            initialValues.put("name", obj.getName());

            // Inserting Row
            myDataBase.insert("cat_transfert", null, initialValues);

        } catch (Exception e) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(), 1).show();
        }
    }
    /**
     * Returns a raw ArrayList of cls_cat_item2, empty when the table has no rows or the read
     * fails.
     */
    public ArrayList Get_All_Cat_Transfert() {
        ArrayList cat_Transfert = new ArrayList<>();
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM cat_transfert";
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            // On an empty table the loop body never runs and an empty list is returned.
            c.moveToFirst();
            while (!c.isAfterLast()) {

                // getColumnIndex gives -1 for a column the table lacks, and the getter then
                // throws. The catch keeps the rows already added, so the returned list can be
                // partial.
                cls_cat_item2 obj = new cls_cat_item2(c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("name")));
                cat_Transfert.add(obj);
                // Without this step isAfterLast never turns true and the loop never ends.
                c.moveToNext();
            }

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return cat_Transfert;
    }

    public cls_cat_item2 Get_Cat_Transfert(int id) {

        cls_cat_item2 obj = null;
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM cat_transfert where id = " + id;
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                obj = new cls_cat_item2(c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("name")));
                break;
            }

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return obj;
    }
    public int Update_Cat_Transfert(int id ,String name) {
        int Nbr_ligne=0;
        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name",name);
        Nbr_ligne = myDataBase.update("cat_transfert", values,"id= ?",new String[] { String.valueOf(id)});
        return Nbr_ligne;
    }
    public void Delete_cat_Transfert(int id) {
        try {
            opendatabase();
            myDataBase = getWritableDatabase();
            myDataBase.delete("cat_transfert","id = ?",
                    new String[] { String.valueOf(id) });

        } catch (Exception e) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(), 1).show();
        }
    }

    // cat_Uniter
    public void Insert_Cat_Uniter(cls_cat_item2 obj) {

        try {

            opendatabase();
            myDataBase = this.getWritableDatabase();
            // Creating table values
            ContentValues initialValues = new ContentValues();
            initialValues.put("name", obj.getName());

            // Inserting Row
            myDataBase.insert("cat_uniter", null, initialValues);

        } catch (Exception e) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(), 1).show();
        }
    }
    public ArrayList Get_All_Cat_Uniter() {
        ArrayList cat_Uniter = new ArrayList<>();
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM cat_uniter";
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                cls_cat_item2 obj = new cls_cat_item2(c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("name")));
                cat_Uniter.add(obj);
                c.moveToNext();
            }

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return cat_Uniter;
    }
    /**
     * Every matching row is read and the last name wins. Returns "" when none matches or the read
     * fails.
     */
    public String Get_Cat_Uniter(int id) {
        String uniter = "";
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM cat_uniter where id = "+id;
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                uniter = c.getString(c.getColumnIndex("name"));
                c.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return uniter;
    }
    public int Update_Cat_Uniter(int id ,String name) {
        int Nbr_ligne=0;
        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name",name);
        Nbr_ligne = myDataBase.update("cat_uniter", values,"id= ?",new String[] { String.valueOf(id)});
        return Nbr_ligne;
    }
    public void Delete_cat_Uniter(int id) {
        try {
            opendatabase();
            myDataBase = getWritableDatabase();
            myDataBase.delete("cat_uniter","id = ?",
                    new String[] { String.valueOf(id) });

        } catch (Exception e) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(), 1).show();
        }
    }

    // mode paiement
    public ArrayList Get_All_Mode_Paiement() {
        ArrayList mode_paiement = new ArrayList<>();
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM mode_paiement";
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                cls_cat_item2 obj = new cls_cat_item2(c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("name")));
                mode_paiement.add(obj);
                c.moveToNext();
            }

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return mode_paiement;
    }
    /**
     * There is no break here, so every matching row is read and the last one wins. Returns null
     * when no row matches.
     */
    public cls_cat_item2 Get_Mode_Paiement(int id) {
        cls_cat_item2 obj = null;
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM mode_paiement where id = "+id;
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                obj = new cls_cat_item2(c.getInt(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("name")));
                c.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return obj;
    }

    //  List tarification
    public void Insert_item_tarification(cls_item_tarification obj,int id_p) {

        try {

            opendatabase();
            myDataBase = this.getWritableDatabase();
            // Creating table values
            ContentValues initialValues = new ContentValues();
            initialValues.put("id_produit",id_p);
            initialValues.put("id_cat", obj.getId_cat());
            initialValues.put("val", obj.getVal());
            // Inserting Row
            myDataBase.insert("list_tarification", null, initialValues);

        } catch (Exception e) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(), 1).show();
        }
    }
    /**
     * Returns every price row of one product, or an empty list when it has none.
     */
    public ArrayList Get_All_item_tarification_by_produit(int id_produit) {
        ArrayList list_tarification = new ArrayList<>();
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM list_tarification where id_produit = "+id_produit ;
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {

                cls_item_tarification obj = new cls_item_tarification(c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("id_produit")),
                        c.getInt(c.getColumnIndex("id_cat")),
                        c.getDouble(c.getColumnIndex("val")));

                list_tarification.add(obj);
                c.moveToNext();
            }

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return list_tarification;
    }
    public cls_item_tarification Get_item_tarification_by_id(int id) {

        cls_item_tarification obj = null;
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM list_tarification where id = "+id;
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                obj = new cls_item_tarification(c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("id_produit")),
                        c.getInt(c.getColumnIndex("id_cat")),
                        c.getDouble(c.getColumnIndex("val")));
                break;
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return obj;
    }
    /**
     * Looks up the row for one product and one tarif category, with id_tarf matched against
     * id_cat. If several rows share the pair, only the first is returned; null when there is none.
     */
    public cls_item_tarification Get_item_tarification_obj(int id_p,int id_tarf) {

        cls_item_tarification obj = null;
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM list_tarification where id_produit = "+id_p+" and id_cat = "+id_tarf;
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                obj = new cls_item_tarification(c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("id_produit")),
                        c.getInt(c.getColumnIndex("id_cat")),
                        c.getDouble(c.getColumnIndex("val")));
                break;
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return obj;
    }
    /**
     * Returns 0 both when no price row exists for the pair and when the stored val is 0, so a
     * caller cannot tell the two apart. id_tarf is matched against the id_cat column.
     */
    public double Get_item_tarification(int id_p,int id_tarf) {
        double prix =0;
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM list_tarification where id_produit = "+id_p+" and id_cat = "+id_tarf;
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                prix = c.getDouble(c.getColumnIndex("val"));
                break;
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return prix;
    }
    /**
     * Same lookup as Get_item_tarification_obj. Only the first row is kept, and null is returned
     * when none matches or on error.
     */
    public cls_item_tarification Get_item_tarification_by_idp_idcat(int id_p,int id_cat   ) {

        cls_item_tarification obj = null;
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM list_tarification where id_produit = "+id_p+
                    " and id_cat = "+id_cat;
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {

                obj = new cls_item_tarification(c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("id_produit")),
                        c.getInt(c.getColumnIndex("id_cat")),
                        c.getDouble(c.getColumnIndex("val")));
                break;
            }

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return obj;
    }

    /**
     * Rewrites val and id_cat of the row with itemTarification's id, leaving id_produit as stored.
     * Returns the number of rows changed, 0 when the id is absent.
     */
    public int Update_item_tarification(cls_item_tarification itemTarification) {
        int Nbr_ligne=0;
        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("val",itemTarification.getVal());
        values.put("id_cat",itemTarification.getId_cat());
        Nbr_ligne = myDataBase.update("list_tarification", values,"id= ?",new String[] { String.valueOf(itemTarification.getId())});
        return Nbr_ligne;
    }
    public void Delete_item_tarification(int id) {
        try {
            opendatabase();
            myDataBase = getWritableDatabase();
            myDataBase.delete("list_tarification","id = ?",
                    new String[] { String.valueOf(id) });

        } catch (Exception e) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(), 1).show();
        }
    }


    //Person
    public void Insert_Person(cls_person obj) {

        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            // Creating table values
            ContentValues initialValues = new ContentValues();
            initialValues.put("type", obj.getType());
            // Inserting Row
            myDataBase.insert("person", null, initialValues);

        } catch (Exception e) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(), 1).show();
        }
    }
    /**
     * Returns null when no person has this id or the read fails.
     */
    public cls_person Get_Person_by_id(int id) {

        cls_person obj = null;
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM person where id = "+id;
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                obj = new cls_person(c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("type")));
                break;
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return obj;
    }
    public void Delete_Person(int id) {
        try {
            opendatabase();
            myDataBase = getWritableDatabase();
            myDataBase.delete("person","id = ?",
                    new String[] { String.valueOf(id) });

        } catch (Exception e) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(), 1).show();
        }
    }

    //order_operation
    public void Insert_Operation_Order(cls_order_operation obj) {
        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            // Creating table values
            ContentValues initialValues = new ContentValues();
            initialValues.put("id",obj.getId());
            initialValues.put("type", obj.getType());
            // Inserting Row
            myDataBase.insert("order_operation", null, initialValues);

        } catch (Exception e) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(), 1).show();
        }
    }
    /**
     * Returns null when no operation has this id or the read fails.
     */
    public cls_order_operation Get_Operation_Order_by_id(int id) {

        cls_order_operation obj = null;
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM order_operation where id = "+id;
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                obj = new cls_order_operation(c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("type")));
                break;
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return obj;
    }
    public void Delete_Operation_Order(int id) {
        try {
            opendatabase();
            myDataBase = getWritableDatabase();
            myDataBase.delete("order_operation","id = ?",
                    new String[] { String.valueOf(id) });

        } catch (Exception e) {
            // Duration 0 is Toast.LENGTH_SHORT, unlike the other error Toasts in this class.
            Toast.makeText(mycontext, ":\n " + e.getMessage(), 0).show();
        }
    }

    // client
    public void Insert_Client(cls_client obj) {
        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            // Creating table values
            ContentValues initialValues = new ContentValues();
            initialValues.put("id",obj.getId());
            initialValues.put("raison",obj.getRs());
            initialValues.put("name",obj.getName());
            initialValues.put("phone1",obj.getPhone1());
            initialValues.put("phone2",obj.getPhone2());
            initialValues.put("mobile1",obj.getMobile1());
            initialValues.put("mobile2",obj.getMobile2());
            initialValues.put("id_cat",obj.getId_cat());
            initialValues.put("clasification",obj.getClasification());
            initialValues.put("solde_ini",obj.getSolde_ini());
            initialValues.put("nif",obj.getNif());
            initialValues.put("n_article",obj.getArticle());
            initialValues.put("nis",obj.getNis());
            initialValues.put("rc",obj.getRc());
            initialValues.put("email",obj.getEmail());
            initialValues.put("fax",obj.getFax());
            initialValues.put("id_tarif",obj.getTarif_client());
            initialValues.put("mode_paiement",obj.getMode_paiement());
            initialValues.put("remise",obj.getRemise());
            initialValues.put("id_zone",obj.getZone());
            initialValues.put("ville",obj.getVille());
            initialValues.put("adr",obj.getAdr());
            initialValues.put("credit_max",obj.getCredit_auto());
            initialValues.put("remarque",obj.getRemarque());
            initialValues.put("maps_lat",obj.getMaps_lat());
            initialValues.put("maps_long",obj.getMaps_long());
            initialValues.put("codification",obj.getCodification());
            initialValues.put("img",obj.getImg());
            initialValues.put("bloquer",obj.getBloquer());
            // Inserting Row
            myDataBase.insert("client", null, initialValues);

        } catch (Exception e) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(), 1).show();
        }
    }

    /**
     * Returns every client, one cls_client per row. With no ORDER BY, the order is whatever SQLite
     * yields.
     */
    public ArrayList Get_All_Client() {
        ArrayList list = new ArrayList<>();
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM client";
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Arguments are positional and follow the cls_client constructor, not the column
                // order used in Insert_Client. When a column is added, both this call and the
                // insert must change together.
                cls_client obj=new cls_client(c.getInt(c.getColumnIndex("id")),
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
                        c.getInt(c.getColumnIndex("bloquer")),
                        c.getDouble(c.getColumnIndex("remise")),
                        c.getInt(c.getColumnIndex("mode_paiement")),
                        c.getInt(c.getColumnIndex("id_tarif")),
                        c.getInt(c.getColumnIndex("clasification")),
                        c.getDouble(c.getColumnIndex("maps_lat")),
                        c.getDouble(c.getColumnIndex("maps_long")),
                        c.getString(c.getColumnIndex("img")),
                        c.getString(c.getColumnIndex("codification")),
                        c.getInt(c.getColumnIndex("id_zone")));

                list.add(obj);
                c.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return list;
    }
    public ArrayList Get_All_Client_isBloquer(int is_bloquer) {
        ArrayList list = new ArrayList<>();
        try {
            opendatabase();
            // Keeps only clients whose bloquer column equals is_bloquer.
            String selectQuery = "SELECT * FROM client where bloquer ="+is_bloquer ;
            Cursor c = myDataBase.rawQuery(selectQuery, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                cls_client obj=new cls_client(c.getInt(c.getColumnIndex("id")),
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
                        c.getInt(c.getColumnIndex("bloquer")),
                        c.getDouble(c.getColumnIndex("remise")),
                        c.getInt(c.getColumnIndex("mode_paiement")),
                        c.getInt(c.getColumnIndex("id_tarif")),
                        c.getInt(c.getColumnIndex("clasification")),
                        c.getDouble(c.getColumnIndex("maps_lat")),
                        c.getDouble(c.getColumnIndex("maps_long")),
                        c.getString(c.getColumnIndex("img")),
                        c.getString(c.getColumnIndex("codification")),
                        c.getInt(c.getColumnIndex("id_zone")));
                list.add(obj);
                c.moveToNext();

            }

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return list;
    }

}
