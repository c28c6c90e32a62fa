package com.welmelin.distribybasic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_fourn;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Data access for the client and fournisseur tables. Rows are mapped by column name, so column
 * order in the tables does not matter. Read errors are shown as a Toast on mycontext and turned
 * into null or an empty list instead of being thrown.
 */
public class DB extends SQLiteOpenHelper {

    /**
     * Public and reassigned by the write methods, so every method here works through whichever
     * handle was stored last.
     */
    public SQLiteDatabase myDataBase;
    private Context mycontext;



    //---------------------- Gestion de Client ---------------------------


    // get client information
    public cls_client Get_Client( int id_Client) {

        cls_client cls = null;
        try {
            opendatabase();
            String selectQuery = "SELECT * FROM client where id = "+id_Client;
            Cursor cursor = myDataBase.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Arguments follow the cls_client constructor order, which differs from cls_fourn:
                // bloquer, remise, mode_paiement, id_tarif and clasification come before the map
                // coordinates, and id_zone comes last. Columns are looked up by name, so only this
                // argument order has to match the constructor.
                cls = new cls_client(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("raison")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getInt(cursor.getColumnIndex("id_cat")),
                        cursor.getString(cursor.getColumnIndex("phone1")),
                        cursor.getString(cursor.getColumnIndex("phone2")),
                        cursor.getString(cursor.getColumnIndex("mobile1")),
                        cursor.getString(cursor.getColumnIndex("mobile2")),
                        cursor.getDouble(cursor.getColumnIndex("solde_ini")),
                        cursor.getDouble(cursor.getColumnIndex("credit_max")),
                        cursor.getString(cursor.getColumnIndex("nif")),
                        cursor.getString(cursor.getColumnIndex("n_article")),
                        cursor.getString(cursor.getColumnIndex("nis")),
                        cursor.getString(cursor.getColumnIndex("rc")),
                        cursor.getString(cursor.getColumnIndex("email")),
                        cursor.getString(cursor.getColumnIndex("fax")),
                        cursor.getString(cursor.getColumnIndex("adr")),
                        cursor.getString(cursor.getColumnIndex("remarque")),
                        cursor.getString(cursor.getColumnIndex("ville")),
                        cursor.getInt(cursor.getColumnIndex("bloquer")),
                        cursor.getDouble(cursor.getColumnIndex("remise")),
                        cursor.getInt(cursor.getColumnIndex("mode_paiement")),
                        cursor.getInt(cursor.getColumnIndex("id_tarif")),
                        cursor.getInt(cursor.getColumnIndex("clasification")),
                        cursor.getDouble(cursor.getColumnIndex("maps_lat")),
                        cursor.getDouble(cursor.getColumnIndex("maps_long")),
                        cursor.getString(cursor.getColumnIndex("img")),
                        cursor.getString(cursor.getColumnIndex("codification")),
                        cursor.getInt(cursor.getColumnIndex("id_zone")));
                // Returns on the first row, so if several rows share the id only the first one is
                // used.
                return  cls;
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Null when no row matches, because moveToFirst on an empty cursor leaves it after the
        // last row. Also null after an error, since every call that can throw runs before cls is
        // assigned.
        return cls;
    }

    // Update Client
    public int Update_Client(cls_client cls) {

        // Unlike the other methods here, nothing is caught, so a database error reaches the
        // caller.
        opendatabase();
        // myDataBase is replaced with the writable handle, whatever opendatabase left in it. Later
        // reads through this field use that same handle.
        this.myDataBase = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("raison",cls.getRs());
        values.put("name",cls.getName());
        values.put("phone1",cls.getPhone1());
        values.put("phone2",cls.getPhone2());
        values.put("mobile1",cls.getMobile1());
        values.put("mobile2",cls.getMobile2());
        values.put("id_cat",cls.getId_cat());
        values.put("clasification",cls.getClasification());
        values.put("solde_ini",cls.getSolde_ini());
        values.put("nif",cls.getNif());
        values.put("n_article",cls.getArticle());
        values.put("nis",cls.getNis());
        values.put("rc",cls.getRc());
        values.put("email",cls.getEmail());
        values.put("fax",cls.getFax());
        values.put("id_tarif",cls.getTarif_client());
        values.put("mode_paiement",cls.getMode_paiement());
        values.put("remise",cls.getRemise());
        values.put("id_zone",cls.getZone());
        values.put("ville",cls.getVille());
        values.put("adr",cls.getAdr());
        // credit_max is filled from getCredit_auto. Get_Client reads it back into the credit_max
        // position of the constructor.
        values.put("credit_max",cls.getCredit_auto());
        values.put("remarque",cls.getRemarque());
        values.put("maps_lat",cls.getMaps_lat());
        values.put("maps_long",cls.getMaps_long());
        values.put("codification",cls.getCodification());
        values.put("img",cls.getImg());
        values.put("bloquer",cls.getBloquer());

        // Returns the number of rows changed, which is 0 when no client has this id. id appears
        // only in the where clause and is never written, so the key cannot change.
        return myDataBase.update("client", values, "id= ?", new String[]{String.valueOf(cls.getId())});

    }

    // delete client

    public void Delete_client (int id ) {
        try {
            opendatabase();
            this.myDataBase = this.getWritableDatabase();
            // Deleting an unknown id changes no row and raises nothing. The row count from delete
            // is not passed back to the caller.
            myDataBase.delete("client", "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    // ---------------------------- Add cls_fourn  ----------------------------------------

    public void Insert_Fourn(cls_fourn cls){
        try {
            opendatabase();
            this.myDataBase = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            // The id comes from the caller and is not generated here, so it must not already exist
            // in fournisseur.
            values.put("id", cls.getId()); // id field
            values.put("raison", cls.getRs()); // RS
            values.put("name", cls.getName()); // Name
            values.put("phone1", cls.getPhone1()); // Tél 1
            values.put("phone2", cls.getPhone2()); // Tél 2
            values.put("mobile1", cls.getMobile1()); // N° Mobile
            values.put("mobile2", cls.getMobile2()); // Autre N° Mobile
            values.put("id_cat", cls.getId_cat()); // Secteur/Activité
            values.put("solde_ini", cls.getSolde_ini()); // Sold Init
            values.put("nif", cls.getNif()); // NIF
            values.put("n_article", cls.getArticle()); // N° Article
            values.put("nis", cls.getNis()); // NIS
            values.put("rc", cls.getRc()); // RC
            values.put("email", cls.getEmail()); // EMail
            values.put("fax", cls.getFax()); // Fax
            values.put("ville", cls.getVille()); // Ville
            values.put("adr", cls.getAdr()); // Adresse
            values.put("credit_max", cls.getCredit_auto()); // Sold Limit
            values.put("remarque", cls.getRemarque()); // Remarque
            values.put("maps_lat", cls.getMaps_lat()); // Google Maps - lat
            values.put("maps_long", cls.getMaps_long()); // Google Maps - long
            values.put("codification", cls.getCodification()); // Codification
            values.put("img", cls.getImg()); // Image
            values.put("bloquer", cls.getBloquer()); // Bloquer

            // Inserting Row
            myDataBase.insert("fournisseur", null, values);

        } catch (Exception e) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    // Select All Fourn form
    public ArrayList<cls_fourn> Get_All_Fourn(){
        ArrayList<cls_fourn> ListCls = new ArrayList<>();
        cls_fourn cls = null;
        try
        {
            opendatabase();
            String selectQuery = "SELECT * FROM fournisseur";

            Cursor cursor = myDataBase.rawQuery(selectQuery, null);

            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){

                // Same argument order as the cls_fourn constructor, with bloquer last. The four
                // other fournisseur queries below build the object the same way, so a constructor
                // change has to be made in all five places.
                cls = new cls_fourn(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("raison")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getInt(cursor.getColumnIndex("id_cat")),
                        cursor.getString(cursor.getColumnIndex("phone1")),
                        cursor.getString(cursor.getColumnIndex("phone2")),
                        cursor.getString(cursor.getColumnIndex("mobile1")),
                        cursor.getString(cursor.getColumnIndex("mobile2")),
                        cursor.getDouble(cursor.getColumnIndex("solde_ini")),
                        cursor.getDouble(cursor.getColumnIndex("credit_max")),
                        cursor.getString(cursor.getColumnIndex("nif")),
                        cursor.getString(cursor.getColumnIndex("n_article")),
                        cursor.getString(cursor.getColumnIndex("nis")),
                        cursor.getString(cursor.getColumnIndex("rc")),
                        cursor.getString(cursor.getColumnIndex("email")),
                        cursor.getString(cursor.getColumnIndex("fax")),
                        cursor.getString(cursor.getColumnIndex("adr")),
                        cursor.getString(cursor.getColumnIndex("remarque")),
                        cursor.getString(cursor.getColumnIndex("ville")),
                        cursor.getDouble(cursor.getColumnIndex("maps_lat")),
                        cursor.getDouble(cursor.getColumnIndex("maps_long")),
                        cursor.getString(cursor.getColumnIndex("img")),
                        cursor.getString(cursor.getColumnIndex("codification")),
                        cursor.getInt(cursor.getColumnIndex("bloquer")));
                ListCls.add(cls);
                // Without this step the loop would never reach isAfterLast.
                cursor.moveToNext();
            }

        }
        catch (Exception e){
            Toast.makeText(mycontext," Error : "+ e.getMessage(),Toast.LENGTH_LONG).show();
        }
        // Rows read before an exception stay in the list, so an error can return a partial list.
        // With no rows, or an error before the first row, the list is empty and never null.
        return ListCls ;
    }

    // Select All Fourn Where bloquer
    public ArrayList<cls_fourn> Get_All_Fourn_isBloquer(int bloquer){
        ArrayList<cls_fourn> ListCls = new ArrayList<>();
        cls_fourn cls = null;
        try
        {
            opendatabase();
            // bloquer is compared as a number. 2 is the value that Get_All_Fourn_Actif treats as
            // active.
            String selectQuery = "SELECT * FROM fournisseur where bloquer="+bloquer;

            Cursor cursor = myDataBase.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()){

                cls = new cls_fourn(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("raison")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getInt(cursor.getColumnIndex("id_cat")),
                        cursor.getString(cursor.getColumnIndex("phone1")),
                        cursor.getString(cursor.getColumnIndex("phone2")),
                        cursor.getString(cursor.getColumnIndex("mobile1")),
                        cursor.getString(cursor.getColumnIndex("mobile2")),
                        cursor.getDouble(cursor.getColumnIndex("solde_ini")),
                        cursor.getDouble(cursor.getColumnIndex("credit_max")),
                        cursor.getString(cursor.getColumnIndex("nif")),
                        cursor.getString(cursor.getColumnIndex("n_article")),
                        cursor.getString(cursor.getColumnIndex("nis")),
                        cursor.getString(cursor.getColumnIndex("rc")),
                        cursor.getString(cursor.getColumnIndex("email")),
                        cursor.getString(cursor.getColumnIndex("fax")),
                        cursor.getString(cursor.getColumnIndex("adr")),
                        cursor.getString(cursor.getColumnIndex("remarque")),
                        cursor.getString(cursor.getColumnIndex("ville")),
                        cursor.getDouble(cursor.getColumnIndex("maps_lat")),
                        cursor.getDouble(cursor.getColumnIndex("maps_long")),
                        cursor.getString(cursor.getColumnIndex("img")),
                        cursor.getString(cursor.getColumnIndex("codification")),
                        cursor.getInt(cursor.getColumnIndex("bloquer")));
                ListCls.add(cls);
                cursor.moveToNext();
            }

        }
        catch (Exception e){
            Toast.makeText(mycontext," Error : "+ e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return ListCls ;
    }

    // Tri by Raison sociale
    public ArrayList<cls_fourn> Get_All_Fourn_Order_By(){
        ArrayList<cls_fourn> ListCls = new ArrayList<>();
        cls_fourn cls = null;
        try
        {
            opendatabase();
            // NOCASE folds only ASCII letters, so "alpha" and "Alpha" sort together, while names
            // starting with an accented letter sort after all plain ASCII letters.
            String selectQuery = "SELECT * FROM fournisseur ORDER BY raison COLLATE NOCASE ASC";

            Cursor cursor = myDataBase.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()){

                cls = new cls_fourn(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("raison")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getInt(cursor.getColumnIndex("id_cat")),
                        cursor.getString(cursor.getColumnIndex("phone1")),
                        cursor.getString(cursor.getColumnIndex("phone2")),
                        cursor.getString(cursor.getColumnIndex("mobile1")),
                        cursor.getString(cursor.getColumnIndex("mobile2")),
                        cursor.getDouble(cursor.getColumnIndex("solde_ini")),
                        cursor.getDouble(cursor.getColumnIndex("credit_max")),
                        cursor.getString(cursor.getColumnIndex("nif")),
                        cursor.getString(cursor.getColumnIndex("n_article")),
                        cursor.getString(cursor.getColumnIndex("nis")),
                        cursor.getString(cursor.getColumnIndex("rc")),
                        cursor.getString(cursor.getColumnIndex("email")),
                        cursor.getString(cursor.getColumnIndex("fax")),
                        cursor.getString(cursor.getColumnIndex("adr")),
                        cursor.getString(cursor.getColumnIndex("remarque")),
                        cursor.getString(cursor.getColumnIndex("ville")),
                        cursor.getDouble(cursor.getColumnIndex("maps_lat")),
                        cursor.getDouble(cursor.getColumnIndex("maps_long")),
                        cursor.getString(cursor.getColumnIndex("img")),
                        cursor.getString(cursor.getColumnIndex("codification")),
                        cursor.getInt(cursor.getColumnIndex("bloquer")));
                ListCls.add(cls);
                cursor.moveToNext();
            }

        }
        catch (Exception e){
            Toast.makeText(mycontext," Error : "+ e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return ListCls ;
    }

    // Tri by Raison sociale and bloquer
    public ArrayList<cls_fourn> Get_All_Fourn_Order_By_isBloquer(int bloquer){
        ArrayList<cls_fourn> ListCls = new ArrayList<>();
        cls_fourn cls = null;
        try
        {
            opendatabase();
            // With bloquer = 2, this returns the same rows in the same order as
            // Get_All_Fourn_Actif.
            String selectQuery = "SELECT * FROM fournisseur where bloquer = "+bloquer+" ORDER BY raison COLLATE NOCASE ASC";

            Cursor cursor = myDataBase.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()){

                cls = new cls_fourn(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("raison")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getInt(cursor.getColumnIndex("id_cat")),
                        cursor.getString(cursor.getColumnIndex("phone1")),
                        cursor.getString(cursor.getColumnIndex("phone2")),
                        cursor.getString(cursor.getColumnIndex("mobile1")),
                        cursor.getString(cursor.getColumnIndex("mobile2")),
                        cursor.getDouble(cursor.getColumnIndex("solde_ini")),
                        cursor.getDouble(cursor.getColumnIndex("credit_max")),
                        cursor.getString(cursor.getColumnIndex("nif")),
                        cursor.getString(cursor.getColumnIndex("n_article")),
                        cursor.getString(cursor.getColumnIndex("nis")),
                        cursor.getString(cursor.getColumnIndex("rc")),
                        cursor.getString(cursor.getColumnIndex("email")),
                        cursor.getString(cursor.getColumnIndex("fax")),
                        cursor.getString(cursor.getColumnIndex("adr")),
                        cursor.getString(cursor.getColumnIndex("remarque")),
                        cursor.getString(cursor.getColumnIndex("ville")),
                        cursor.getDouble(cursor.getColumnIndex("maps_lat")),
                        cursor.getDouble(cursor.getColumnIndex("maps_long")),
                        cursor.getString(cursor.getColumnIndex("img")),
                        cursor.getString(cursor.getColumnIndex("codification")),
                        cursor.getInt(cursor.getColumnIndex("bloquer")));
                ListCls.add(cls);
                cursor.moveToNext();
            }

        }
        catch (Exception e){
            Toast.makeText(mycontext," Error : "+ e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return ListCls ;
    }

    // Tri by Raison sociale; Where bloquer = 2 (Activer)
    public ArrayList<cls_fourn> Get_All_Fourn_Actif(){
        ArrayList<cls_fourn> ListCls = new ArrayList<>();
        cls_fourn cls = null;
        try
        {
            opendatabase();
            // Only rows with bloquer = 2 are kept; every other value is left out.
            String selectQuery = "SELECT * FROM fournisseur where bloquer = 2 ORDER BY raison COLLATE NOCASE ASC";

            Cursor cursor = myDataBase.rawQuery(selectQuery, null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()){

                cls = new cls_fourn(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("raison")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getInt(cursor.getColumnIndex("id_cat")),
                        cursor.getString(cursor.getColumnIndex("phone1")),
                        cursor.getString(cursor.getColumnIndex("phone2")),
                        cursor.getString(cursor.getColumnIndex("mobile1")),
                        cursor.getString(cursor.getColumnIndex("mobile2")),
                        cursor.getDouble(cursor.getColumnIndex("solde_ini")),
                        cursor.getDouble(cursor.getColumnIndex("credit_max")),
                        cursor.getString(cursor.getColumnIndex("nif")),
                        cursor.getString(cursor.getColumnIndex("n_article")),
                        cursor.getString(cursor.getColumnIndex("nis")),
                        cursor.getString(cursor.getColumnIndex("rc")),
                        cursor.getString(cursor.getColumnIndex("email")),
                        cursor.getString(cursor.getColumnIndex("fax")),
                        cursor.getString(cursor.getColumnIndex("adr")),
                        cursor.getString(cursor.getColumnIndex("remarque")),
                        cursor.getString(cursor.getColumnIndex("ville")),
                        cursor.getDouble(cursor.getColumnIndex("maps_lat")),
                        cursor.getDouble(cursor.getColumnIndex("maps_long")),
                        cursor.getString(cursor.getColumnIndex("img")),
                        cursor.getString(cursor.getColumnIndex("codification")),
                        cursor.getInt(cursor.getColumnIndex("bloquer")));
                ListCls.add(cls);
                cursor.moveToNext();
            }

        }
        catch (Exception e){
            Toast.makeText(mycontext," Error : "+ e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return ListCls ;
    }

    // Select All Fourn By Key Where bloquer = 2 (Activer)
    public ArrayList<cls_fourn> Get_All_Fourn_By_Like_Actif(String key){
        ArrayList<cls_fourn> ListCls = new ArrayList<>();
        cls_fourn cls = null;
        try
        {
            opendatabase();

            // Matching uses SQLite LIKE, which ignores case only for ASCII letters. ville,
            // codification and img are not searched. The number of placeholders here must stay
            // equal to the size of args below.
            String selectQuery = "SELECT * FROM fournisseur where bloquer = 2 and (raison LIKE ? OR name LIKE ? OR phone1 LIKE ? OR " +
                    "phone2 LIKE ? OR mobile1 LIKE ? OR mobile2 LIKE ? OR nif LIKE ? OR " +
                    "nis LIKE ? OR n_article LIKE ? OR rc LIKE ? OR email LIKE ? OR fax LIKE ? OR " +
                    "adr LIKE ? OR remarque LIKE ?)";

            // the same pattern is bound to each of the 14 LIKE placeholders
            String[] args = new String[14];
            // An empty key gives the pattern "%%", which matches any non-null value, so every
            // active row with at least one of these 14 columns set is returned. A null key becomes
            // the text "%null%" through string concatenation. Any % or _ inside key acts as a
            // wildcard, not a literal character.
            Arrays.fill(args, "%" + key + "%");

            Cursor cursor = myDataBase.rawQuery(selectQuery, args);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()){

                cls = new cls_fourn(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("raison")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getInt(cursor.getColumnIndex("id_cat")),
                        cursor.getString(cursor.getColumnIndex("phone1")),
                        cursor.getString(cursor.getColumnIndex("phone2")),
                        cursor.getString(cursor.getColumnIndex("mobile1")),
                        cursor.getString(cursor.getColumnIndex("mobile2")),
                        cursor.getDouble(cursor.getColumnIndex("solde_ini")),
                        cursor.getDouble(cursor.getColumnIndex("credit_max")),
                        cursor.getString(cursor.getColumnIndex("nif")),
                        cursor.getString(cursor.getColumnIndex("n_article")),
                        cursor.getString(cursor.getColumnIndex("nis")),
                        cursor.getString(cursor.getColumnIndex("rc")),
                        cursor.getString(cursor.getColumnIndex("email")),
                        cursor.getString(cursor.getColumnIndex("fax")),
                        cursor.getString(cursor.getColumnIndex("adr")),
                        cursor.getString(cursor.getColumnIndex("remarque")),
                        cursor.getString(cursor.getColumnIndex("ville")),
                        cursor.getDouble(cursor.getColumnIndex("maps_lat")),
                        cursor.getDouble(cursor.getColumnIndex("maps_long")),
                        cursor.getString(cursor.getColumnIndex("img")),
                        cursor.getString(cursor.getColumnIndex("codification")),
                        cursor.getInt(cursor.getColumnIndex("bloquer")));
                ListCls.add(cls);
                cursor.moveToNext();
            }

        }
        catch (Exception e){
            Toast.makeText(mycontext," Error : "+ e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return ListCls ;
    }


}
