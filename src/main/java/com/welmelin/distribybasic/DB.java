package com.welmelin.distribybasic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_cat_item3;
import java.util.ArrayList;
import com.welmelin.distribybasic.model.cls_client;
import com.welmelin.distribybasic.model.cls_item_tarification;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.welmelin.distribybasic.model.cls_person;
import java.util.Arrays;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_produit;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.welmelin.distribybasic.model.cls_type_operation;
import java.text.SimpleDateFormat;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_type_paiement;
import java.util.Date;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_obj_qte;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import com.welmelin.distribybasic.model.cls_paiement;
import com.welmelin.distribybasic.model.cls_routing;
import com.welmelin.distribybasic.model.cls_tourneer;
import com.welmelin.distribybasic.model.cls_objectif;
import com.welmelin.distribybasic.model.cls_detail_inv;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_numeration;


/**
 * Each public table gets the same set of calls: insert, list, get by id, update and delete. All of
 * them share the one handle held in myDataBase.
 */
public class DB extends SQLiteOpenHelper {
    /**
     * Both opendatabase variants resolve this name through getDatabasePath, and the helper uses it
     * too, so all of them reach the same file.
     */
    static final String BDname = "DATA_DBB.db";
    /**
     * Raising this makes the helper's next getWritableDatabase call run its upgrade step before
     * returning.
     */
    static final int version = 4;
    /**
     * Whichever call opened this last decides read-only or read-write mode for every later call,
     * because both open methods keep any open handle.
     */
    public SQLiteDatabase myDataBase;
    private Context mycontext;
    public DB(Context c) {
        super(c, BDname , null, version);
        this.mycontext = c;
    }
    /**
     * Opens straight from the file path, outside the helper. It does nothing if any handle is
     * already open, writable or not.
     */
    public void opendatabase() {
        String mypath = mycontext.getDatabasePath(BDname).getPath();
        if (myDataBase != null && myDataBase.isOpen()) {
            return;
        }
        // Without the create flag this throws when the file does not exist yet. Every caller
        // inside a try shows that error as a toast.
        myDataBase = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READONLY);
    }
    /**
     * Returns early even when the open handle is the read-only one from opendatabase, so the
     * result is not always writable.
     */
    public void opendatabase_Update() {
        String mypath = mycontext.getDatabasePath(BDname).getPath();
        if (myDataBase != null && myDataBase.isOpen()) {
            return;
        }
        myDataBase = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READWRITE);
    }
    /**
     * Closes the handle held here first, then the helper's own cached handle.
     */
    @Override
    public void close() {
        if (myDataBase != null) myDataBase.close();
        super.close();
    }
    /**
     * Failures while opening show a toast and are not passed to the caller. The id comes from the
     * table, so x.getName() is the only field written.
     */
    public void Insert_Cat_Client(cls_cat_item2 x)
    {
        try {
            opendatabase();
            // The field now points at the helper's writable handle. Later read calls find it open
            // and reuse it.
            myDataBase=getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("name",  x.getName());
            // SQLiteDatabase.insert returns -1 on a constraint error instead of throwing, so that
            // failure produces no toast. The return value is ignored.
            myDataBase.insert("cat_client", null, v);
        } catch (Exception e ) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Returns an empty list on an empty table. On an error it returns whatever was read before the
     * error, and shows a toast.
     */
    public ArrayList<cls_cat_item2> Get_All_Cat_Client() {
        ArrayList<cls_cat_item2> lst = new ArrayList<cls_cat_item2>();
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM cat_client ORDER BY name ASC", null);
            // On an empty result moveToFirst returns false and isAfterLast is already true, so the
            // loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // getColumnIndex returns -1 for a missing column. The getter then throws, and the
                // catch below handles it.
                lst.add(new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lst;
    }
    /**
     * Returns null when no row has this id, or after an error.
     */
    public cls_cat_item2 Get_Cat_Client(int Id) {
        cls_cat_item2 x=null;
        try {
            opendatabase();
            // Id is an int, so the text is always a number. For example, 7 gives "where id = 7"
            // and -3 gives "where id = -3".
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM cat_client where id = " + Id, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                x= (new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                // Only the first row is read. The loop is left after one pass.
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return x;
    }

    /**
     * No try here. Open and update errors reach the caller. Returns the number of rows changed,
     * which is 0 when the id is absent.
     */
    public int Update_Cat_Client(int id, String name) {
        int i;
        opendatabase();
        myDataBase = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("name",  name);
        i=myDataBase.update("cat_client", v, "id= ?", new String[]{String.valueOf(id)});
        return i;
    }
    /**
     * An id with no row deletes nothing. That case gives no toast and no return value.
     */
    public void Delete_cat_client(int Id)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            myDataBase.delete("cat_client","id = ?",new String[]{String.valueOf(Id)});
        } catch (Exception e ) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This table keeps its text in column "val". The item's name is what goes there.
     */
    public void Insert_Motif_ES(cls_cat_item2 x)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("val",  x.getName());
            myDataBase.insert("motif_es", null, v);
        } catch (Exception e ) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    public ArrayList<cls_cat_item2> Get_All_Motif_ES() {
        ArrayList<cls_cat_item2> lst = new ArrayList<cls_cat_item2>();
        try {
            opendatabase();
            // No ORDER BY, so rows come back in whatever order SQLite returns them, not by text.
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM motif_es", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lst.add(new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("val"))));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lst;
    }
    /**
     * Reads column "val" into the item's name, matching what Insert_Motif_ES writes.
     */
    public cls_cat_item2 Get_Motif_ES(int Id) {
        cls_cat_item2 x=null;
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM motif_es where id = " + Id, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                x= (new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("val"))));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return x;
    }

    /**
     * No try, so errors reach the caller. Returns the changed-row count, 0 if the id is absent.
     */
    public int Update_Motif_ES(int id, String name) {
        int i;
        opendatabase();
        myDataBase = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("val",  name);
        i=myDataBase.update("motif_es", v, "id= ?", new String[]{String.valueOf(id)});
        return i;
    }
    public void Delete_Motif_ES(int Id)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            myDataBase.delete("motif_es","id = ?",new String[]{String.valueOf(Id)});
        } catch (Exception e ) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    public void Insert_Cat_Fourn(cls_cat_item2 x)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("name",  x.getName());
            // The table name here is cat_forn, and the list, get, update and delete calls below
            // use that same name.
            myDataBase.insert("cat_forn", null, v);
        } catch (Exception e ) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    public ArrayList<cls_cat_item2> Get_All_Cat_Fourn() {
        ArrayList<cls_cat_item2> lst = new ArrayList<cls_cat_item2>();
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM cat_forn ORDER BY name ASC", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lst.add(new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lst;
    }
    public cls_cat_item2 Get_Cat_Fourn(int Id) {
        cls_cat_item2 x=null;
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM cat_forn where id = " + Id, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                x= (new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return x;
    }

    public int Update_Cat_Fourn(int id, String name) {
        int i;
        opendatabase();
        myDataBase = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("name",  name);
        i=myDataBase.update("cat_forn", v, "id= ?", new String[]{String.valueOf(id)});
        return i;
    }
    public void Delete_cat_Fourn(int Id)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            myDataBase.delete("cat_forn","id = ?",new String[]{String.valueOf(Id)});
        } catch (Exception e ) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    public void Insert_Classe_Client(cls_cat_item2 x)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("name",  x.getName());
            myDataBase.insert("classe_client", null, v);
        } catch (Exception e ) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Unlike the client and supplier category lists, this one has no ORDER BY.
     */
    public ArrayList<cls_cat_item2> Get_All_Classe_Client() {
        ArrayList<cls_cat_item2> lst = new ArrayList<cls_cat_item2>();
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM classe_client", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lst.add(new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lst;
    }
    public cls_cat_item2 Get_Classe_Client(int Id) {
        cls_cat_item2 x=null;
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM classe_client where id = " + Id, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                x= (new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return x;
    }

    public int Update_Classe_Client(int id, String name) {
        int i;
        opendatabase();
        myDataBase = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("name",  name);
        i=myDataBase.update("classe_client", v, "id= ?", new String[]{String.valueOf(id)});
        return i;
    }
    public void Delete_Classe_client(int Id)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            myDataBase.delete("classe_client","id = ?",new String[]{String.valueOf(Id)});
        } catch (Exception e ) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    public void Insert_Zone_Client(cls_cat_item2 x)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("name",  x.getName());
            myDataBase.insert("zone", null, v);
        } catch (Exception e ) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reads table zone, the same table that Insert_Zone_Client writes.
     */
    public ArrayList<cls_cat_item2> Get_All_Zone_Client() {
        ArrayList<cls_cat_item2> lst = new ArrayList<cls_cat_item2>();
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM zone", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lst.add(new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lst;
    }
    public cls_cat_item2 Get_Zone_Client(int Id) {
        cls_cat_item2 x=null;
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM zone where id = " + Id, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                x= (new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return x;
    }

    public int Update_Zone_Client(int id, String name) {
        int i;
        opendatabase();
        myDataBase = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("name",  name);
        i=myDataBase.update("zone", v, "id= ?", new String[]{String.valueOf(id)});
        return i;
    }
    public void Delete_Zone_client(int Id)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            myDataBase.delete("zone","id = ?",new String[]{String.valueOf(Id)});
        } catch (Exception e ) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    public void Insert_Marque_Produit(cls_cat_item2 x)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("name",  x.getName());
            myDataBase.insert("marque_produit", null, v);
        } catch (Exception e ) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    public ArrayList<cls_cat_item2> Get_All_Marque_Produit() {
        ArrayList<cls_cat_item2> lst = new ArrayList<cls_cat_item2>();
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM marque_produit ORDER BY name ASC", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lst.add(new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lst;
    }
    public cls_cat_item2 Get_Marque_Produit(int Id) {
        cls_cat_item2 x=null;
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM marque_produit where id = " + Id, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                x= (new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return x;
    }

    public int Update_Marque_Produit(int id, String name) {
        int i;
        opendatabase();
        myDataBase = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("name",  name);
        i=myDataBase.update("marque_produit", v, "id= ?", new String[]{String.valueOf(id)});
        return i;
    }
    public void Delete_Marque_Produit(int Id)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            myDataBase.delete("marque_produit","id = ?",new String[]{String.valueOf(Id)});
        } catch (Exception e ) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores a name plus a double rate. The rate is boxed so ContentValues keeps it as a number,
     * not text.
     */
    public void Insert_Cat_Tax(cls_cat_item3 x)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("name",  x.getName());
            v.put("val",  Double.valueOf(x.getVal()));
            myDataBase.insert("cat_tax", null, v);
        } catch (Exception e ) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    public ArrayList<cls_cat_item3> Get_All_Cat_Tax() {
        ArrayList<cls_cat_item3> lst = new ArrayList<cls_cat_item3>();
        try {
            opendatabase();
            // No ORDER BY here either, so callers should not expect any fixed order.
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM cat_tax", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // val is read with getDouble. A NULL in that column comes back as 0.0.
                lst.add(new cls_cat_item3(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getDouble(cursor.getColumnIndex("val"))));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lst;
    }
    /**
     * Returns null when the id is absent or after an error.
     */
    public cls_cat_item3 Get_Cat_Tax(int Id) {
        cls_cat_item3 x = null ;
        try {
            opendatabase();
            // The id is concatenated as a number, as in the other get calls.
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM cat_tax where id =" + Id  , null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                x=(new cls_cat_item3(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getDouble(cursor.getColumnIndex("val"))));
                // Unlike the other get calls, this keeps looping. If several rows matched, the
                // last one read would be returned.
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return x;
    }

    /**
     * Overwrites both name and rate. No try, so errors reach the caller. Returns the changed-row
     * count.
     */
    public int Update_Cat_Tax(int id, String name, double val) {
        int i;
        opendatabase();
        myDataBase = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("name",  name);
        v.put("val",  Double.valueOf(val));
        i=myDataBase.update("cat_tax", v, "id= ?", new String[]{String.valueOf(id)});
        return i;
    }
    public void Delete_cat_Tax(int Id)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            myDataBase.delete("cat_tax","id = ?",new String[]{String.valueOf(Id)});
        } catch (Exception e ) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    public void Insert_Cat_Tarification(cls_cat_item2 x)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("name",  x.getName());
            myDataBase.insert("cat_tarification", null, v);
        } catch (Exception e ) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    public ArrayList<cls_cat_item2> Get_All_Cat_Tarification() {
        ArrayList<cls_cat_item2> lst = new ArrayList<cls_cat_item2>();
        try {
            opendatabase();
            // Table order, no sort.
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM cat_tarification", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lst.add(new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lst;
    }
    public cls_cat_item2 Get_Cat_Tarification(int Id) {
        cls_cat_item2 x=null;
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM cat_tarification where id = " + Id, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                x= (new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return x;
    }

    public int Update_Cat_Tarification(int id, String name) {
        int i;
        opendatabase();
        myDataBase = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("name",  name);
        i=myDataBase.update("cat_tarification", v, "id= ?", new String[]{String.valueOf(id)});
        return i;
    }
    public void Delete_cat_Tarification(int Id)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            myDataBase.delete("cat_tarification","id = ?",new String[]{String.valueOf(Id)});
        } catch (Exception e ) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    public void Insert_Cat_Produit(cls_cat_item2 x)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("name",  x.getName());
            myDataBase.insert("cat_produit", null, v);
        } catch (Exception e ) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    public ArrayList<cls_cat_item2> Get_All_Cat_Produit() {
        ArrayList<cls_cat_item2> lst = new ArrayList<cls_cat_item2>();
        try {
            opendatabase();
            // Sorted by name, like the client, supplier and brand lists.
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM cat_produit ORDER BY name ASC", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lst.add(new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lst;
    }
    public cls_cat_item2 Get_Cat_Produit(int Id) {
        cls_cat_item2 x=null;
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM cat_produit where id = " + Id, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                x= (new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return x;
    }

    public int Update_Cat_Produit(int id, String name) {
        int i;
        opendatabase();
        myDataBase = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("name",  name);
        i=myDataBase.update("cat_produit", v, "id= ?", new String[]{String.valueOf(id)});
        return i;
    }
    public void Delete_cat_Produit(int Id)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            myDataBase.delete("cat_produit","id = ?",new String[]{String.valueOf(Id)});
        } catch (Exception e ) {
            Toast.makeText(mycontext, ":\n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    public void Insert_Cat_Depense(cls_cat_item2 x)
    {
        try {
            opendatabase();
            myDataBase=getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("name",  x.getName());
            myDataBase.insert("cat_depense", null, v);
        } catch (Exception e ) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Unsorted, and there is no single get, update or delete call for this table here.
     */
    public ArrayList<cls_cat_item2> Get_All_Cat_Depense() {
        ArrayList<cls_cat_item2> lst = new ArrayList<cls_cat_item2>();
        try {
            opendatabase();
            // An empty table gives an empty list.
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM cat_depense", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lst.add(new cls_cat_item2(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lst;
    }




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
            c.close();

        } catch (Exception e) {
            // Toast duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            Toast.makeText(mycontext, ":\n " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            Toast.makeText(mycontext, ": \n " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            Toast.makeText(mycontext, ":\n " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            Toast.makeText(mycontext, ": \n " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            Toast.makeText(mycontext, ":\n " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            Toast.makeText(mycontext, ": \n " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            Toast.makeText(mycontext, ":\n " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            Toast.makeText(mycontext, ": \n " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            Toast.makeText(mycontext, ":\n " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            Toast.makeText(mycontext, ": \n " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            Toast.makeText(mycontext, ":\n " + e.getMessage(), Toast.LENGTH_SHORT).show();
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
            Toast.makeText(mycontext, ": \n " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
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
            c.close();

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }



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
            mycursor.close();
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
            mycursor.close();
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
            mycursor.close();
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
            mycursor.close();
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
            mycursor.close();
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
            mycursor.close();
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
            mycursor.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }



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
            c1.close();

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
            c1.close();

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
            c1.close();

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
            c1.close();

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
            c1.close();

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
            c1.close();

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
            c1.close();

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
            c1.close();

        }catch (Exception e)
        {   Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();}

        return  arr;
    }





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
                cursor.close();
                // Returns on the first row, so if several rows share the id only the first one is
                // used.
                return  cls;
            }
            cursor.close();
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
            cursor.close();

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
            cursor.close();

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
            cursor.close();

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
            cursor.close();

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
            cursor.close();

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
            cursor.close();

        }
        catch (Exception e){
            Toast.makeText(mycontext," Error : "+ e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return ListCls ;
    }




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
            c.close();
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
            c.close();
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
                c.close();
                return o;
            }
            c.close();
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
            c.close();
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
            c.close();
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
            c.close();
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
            c.close();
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
            c.close();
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
            c.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return Mylist;
    }



	public int Update_Fourn(cls_fourn cls) {

		// myDataBase is reassigned to the writable handle right after opendatabase. Any later
		// method on this helper then uses that same handle.
		opendatabase();
		myDataBase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("raison", cls.getRs());
		values.put("name", cls.getName());
		values.put("phone1", cls.getPhone1());
		values.put("phone2", cls.getPhone2());
		values.put("mobile1", cls.getMobile1());
		values.put("mobile2", cls.getMobile2());
		values.put("id_cat", cls.getId_cat());
		values.put("solde_ini", cls.getSolde_ini());
		values.put("nif", cls.getNif());
		values.put("n_article", cls.getArticle());
		values.put("nis", cls.getNis());
		values.put("rc", cls.getRc());
		values.put("email", cls.getEmail());
		values.put("fax", cls.getFax());
		values.put("ville", cls.getVille());
		values.put("adr", cls.getAdr());
		// The getter is getCredit_auto but the column is credit_max. Keep the two paired if either
		// is renamed.
		values.put("credit_max", cls.getCredit_auto());
		
		values.put("remarque", cls.getRemarque());

		values.put("maps_lat", cls.getMaps_lat());
		values.put("maps_long", cls.getMaps_long());
		values.put("codification", cls.getCodification());
		values.put("img", cls.getImg());
		values.put("bloquer", cls.getBloquer());
		// updating row

		return myDataBase.update("fournisseur", values, "id= ?",
				new String[] { String.valueOf(cls.getId()) });

	}

	/**
	 * Deleting an id that does not exist changes nothing. Nothing is returned, so the caller
	 * cannot tell whether a row was removed.
	 */
	public void Delete_Fourn(int id_fourn) {
		try {
			opendatabase();
			myDataBase = this.getWritableDatabase();
			myDataBase.delete("fournisseur", "id = ?",
					new String[] { String.valueOf(id_fourn) });
		} catch (Exception e) {
			// Errors only show a toast, so the caller gets no signal that the delete failed.
			Toast.makeText(mycontext, ":\n " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	public void Insert_Produit(cls_produit cls, int qte) {
		try {
			opendatabase();
			myDataBase = this.getWritableDatabase();
			ContentValues values = new ContentValues();

			// The qte parameter is written into the id column, so it becomes the row's key, not a
			// quantity. SQLiteDatabase.insert returns -1 on a constraint failure instead of
			// throwing, so a duplicate id adds no row and shows no toast.
			values.put("id", qte);
			values.put("id_marque", cls.getId_marque());
			values.put("des", cls.getDes());
			values.put("code", cls.getCode());
			values.put("code_carton", cls.getCode_carton());
			values.put("img", cls.getImg_byte());
			values.put("cat_p", cls.getId_cat_p());
			values.put("cat_u", cls.getId_cat_u());
			values.put("min", cls.getMin());
			values.put("colisage", cls.getColisage());
			values.put("pu", cls.getPrix_achat());
			values.put("pmp", cls.getPrix_mp());
			values.put("cat_tva", cls.getId_tva());
			values.put("remarque", cls.getRemarque());

			myDataBase.insert("produit", null, values);

		} catch (Exception e) {
			Toast.makeText(mycontext, ": \n " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * No id is put, so the row's id comes from the table's own default instead of the caller.
	 */
	public void Insert_Produit_Direct(cls_produit cls) {
		try {
			opendatabase();
			myDataBase = this.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put("id_marque", cls.getId_marque());
			values.put("des", cls.getDes());
			values.put("code", cls.getCode());
			values.put("code_carton", cls.getCode_carton());
			values.put("img", cls.getImg_byte());
			values.put("cat_p", cls.getId_cat_p());
			values.put("cat_u", cls.getId_cat_u());
			values.put("min", cls.getMin());
			values.put("colisage", cls.getColisage());
			values.put("pu", cls.getPrix_achat());
			values.put("pmp", cls.getPrix_mp());
			values.put("cat_tva", cls.getId_tva());
			values.put("remarque", cls.getRemarque());

			// A failed insert returns -1 rather than throwing, so only exceptions thrown before
			// this call reach the toast below.
			myDataBase.insert("produit", null, values);

		} catch (Exception e) {
			Toast.makeText(mycontext, ": \n " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	public ArrayList Get_All_Produit() {
		cls_produit cls_produit = null;
		ArrayList<cls_produit> listdata = new ArrayList<cls_produit>();
		Cursor cursor = null;
		try {

			opendatabase();
			// This reads through myDataBase as left by opendatabase. No getWritableDatabase call
			// is made here, unlike the write methods.
			cursor = myDataBase.rawQuery("SELECT * FROM produit", null);
			// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				// Arguments follow the cls_produit constructor's order, not the insert order:
				// id_marque comes after cat_tva here. getColumnIndex returns -1 for a missing
				// column, which throws and is caught below. NULL integers and reals read as 0.
				cls_produit = new cls_produit(
						cursor.getInt(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("des")),
						cursor.getString(cursor.getColumnIndex("code")),
						cursor.getString(cursor.getColumnIndex("code_carton")),
						cursor.getBlob(cursor.getColumnIndex("img")),
						cursor.getInt(cursor.getColumnIndex("cat_p")),
						cursor.getInt(cursor.getColumnIndex("cat_u")),
						cursor.getDouble(cursor.getColumnIndex("min")),
						cursor.getInt(cursor.getColumnIndex("colisage")),
						cursor.getDouble(cursor.getColumnIndex("pu")),
						cursor.getDouble(cursor.getColumnIndex("pmp")),
						cursor.getInt(cursor.getColumnIndex("cat_tva")),
						cursor.getInt(cursor.getColumnIndex("id_marque")),
						cursor.getString(cursor.getColumnIndex("remarque")));
				listdata.add(cls_produit);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			// A failure partway through still returns the rows read before it, so the caller can
			// get a partial list alongside the toast.
			Toast.makeText(mycontext, " Error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		return listdata;
	}
	
	
	/**
	 * Returns every product, filtered by category and brand, in the order the table yields them.
	 */
	public ArrayList Get_All_Produit_multi_filter(int id_cat_p,int id_marque) {
		cls_produit cls_produit = null;
		ArrayList<cls_produit> listdata = new ArrayList<cls_produit>();
		Cursor cursor = null;
		try {

			opendatabase();
			
			String filter_final = "";
			
			// A zero id means "no filter" on that field. When both are zero, filter_final stays
			// empty and every product is returned. For example, (3, 0) gives "SELECT * FROM
			// produit where cat_p = 3".
			if(id_cat_p != 0 && id_marque != 0){
				filter_final+= "where cat_p = "+id_cat_p+" and id_marque="+id_marque;
			}
			else if(id_cat_p == 0 && id_marque != 0){
				filter_final+= "where id_marque="+id_marque;
			}
			else if(id_cat_p != 0 && id_marque == 0){
				filter_final+= "where cat_p = "+id_cat_p;
			} 
			
			// The trailing space after "produit" is what separates the table name from the where
			// clause. Only int values are concatenated, so the SQL holds nothing but digits from
			// the caller.
			cursor = myDataBase.rawQuery("SELECT * FROM produit "+filter_final, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				cls_produit = new cls_produit(
						cursor.getInt(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("des")),
						cursor.getString(cursor.getColumnIndex("code")),
						cursor.getString(cursor.getColumnIndex("code_carton")),
						cursor.getBlob(cursor.getColumnIndex("img")),
						cursor.getInt(cursor.getColumnIndex("cat_p")),
						cursor.getInt(cursor.getColumnIndex("cat_u")),
						cursor.getDouble(cursor.getColumnIndex("min")),
						cursor.getInt(cursor.getColumnIndex("colisage")),
						cursor.getDouble(cursor.getColumnIndex("pu")),
						cursor.getDouble(cursor.getColumnIndex("pmp")),
						cursor.getInt(cursor.getColumnIndex("cat_tva")),
						cursor.getInt(cursor.getColumnIndex("id_marque")),
						cursor.getString(cursor.getColumnIndex("remarque")));
				listdata.add(cls_produit);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			Toast.makeText(mycontext, " Error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		return listdata;
	}
	
	
	
	/**
	 * Same filtering as Get_All_Produit_multi_filter, sorted by des ignoring ASCII case.
	 */
	public ArrayList Get_All_Produit_multi_filter_Order_By_Name(int id_cat_p,int id_marque) {
		cls_produit cls_produit = null;
		ArrayList<cls_produit> listdata = new ArrayList<cls_produit>();
		Cursor cursor = null;
		try {

			opendatabase();
			
			String filter_final = "";
			
			if(id_cat_p != 0 && id_marque != 0){
				filter_final+= "where cat_p = "+id_cat_p+" and id_marque="+id_marque;
			}
			else if(id_cat_p == 0 && id_marque != 0){
				filter_final+= "where id_marque="+id_marque;
			}
			else if(id_cat_p != 0 && id_marque == 0){
				filter_final+= "where cat_p = "+id_cat_p;
			} 
			
			// ORDER BY goes after the where clause. When the filter is empty, the doubled space is
			// still valid SQL. NOCASE folds only ASCII letters, so accented names sort by their
			// raw code points.
			cursor = myDataBase.rawQuery("SELECT * FROM produit "+filter_final +" ORDER BY des COLLATE NOCASE asc", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				cls_produit = new cls_produit(
						cursor.getInt(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("des")),
						cursor.getString(cursor.getColumnIndex("code")),
						cursor.getString(cursor.getColumnIndex("code_carton")),
						cursor.getBlob(cursor.getColumnIndex("img")),
						cursor.getInt(cursor.getColumnIndex("cat_p")),
						cursor.getInt(cursor.getColumnIndex("cat_u")),
						cursor.getDouble(cursor.getColumnIndex("min")),
						cursor.getInt(cursor.getColumnIndex("colisage")),
						cursor.getDouble(cursor.getColumnIndex("pu")),
						cursor.getDouble(cursor.getColumnIndex("pmp")),
						cursor.getInt(cursor.getColumnIndex("cat_tva")),
						cursor.getInt(cursor.getColumnIndex("id_marque")),
						cursor.getString(cursor.getColumnIndex("remarque")));
				listdata.add(cls_produit);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			Toast.makeText(mycontext, " Error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		return listdata;
	}
	
	
	public ArrayList Get_All_Produit_By_Name() {
		cls_produit cls_produit = null;
		ArrayList<cls_produit> listdata = new ArrayList<cls_produit>();
		Cursor cursor = null;
		try {

			opendatabase();
			cursor = myDataBase.rawQuery("SELECT * FROM produit ORDER BY des COLLATE NOCASE asc", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				cls_produit = new cls_produit(
						cursor.getInt(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("des")),
						cursor.getString(cursor.getColumnIndex("code")),
						cursor.getString(cursor.getColumnIndex("code_carton")),
						cursor.getBlob(cursor.getColumnIndex("img")),
						cursor.getInt(cursor.getColumnIndex("cat_p")),
						cursor.getInt(cursor.getColumnIndex("cat_u")),
						cursor.getDouble(cursor.getColumnIndex("min")),
						cursor.getInt(cursor.getColumnIndex("colisage")),
						cursor.getDouble(cursor.getColumnIndex("pu")),
						cursor.getDouble(cursor.getColumnIndex("pmp")),
						cursor.getInt(cursor.getColumnIndex("cat_tva")),
						cursor.getInt(cursor.getColumnIndex("id_marque")),
						cursor.getString(cursor.getColumnIndex("remarque")));
				listdata.add(cls_produit);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			Toast.makeText(mycontext, " Error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		return listdata;
	}

	/**
	 * Matches the search text anywhere in des, code or code_carton. SQLite's LIKE ignores case for
	 * ASCII letters.
	 */
	public ArrayList Get_All_Produit_By_Like(String search) {
		cls_produit cls_produit = null;
		ArrayList<cls_produit> listdata = new ArrayList<cls_produit>();
		Cursor cursor = null;
		try {

			opendatabase();
			// For example, "ab" becomes "%ab%", bound as a parameter rather than spliced into the
			// SQL. An empty search gives "%%", which matches every row with a non-NULL value in
			// any of the three columns. A null search becomes "%null%". Any % or _ typed by the
			// user acts as a wildcard.
			String pattern = "%" + search + "%";
			cursor = myDataBase
					.rawQuery(
							"SELECT * FROM produit where des LIKE  ? OR code LIKE ? OR code_carton LIKE ?",
							new String[] { pattern, pattern, pattern });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				cls_produit = new cls_produit(
						cursor.getInt(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("des")),
						cursor.getString(cursor.getColumnIndex("code")),
						cursor.getString(cursor.getColumnIndex("code_carton")),
						cursor.getBlob(cursor.getColumnIndex("img")),
						cursor.getInt(cursor.getColumnIndex("cat_p")),
						cursor.getInt(cursor.getColumnIndex("cat_u")),
						cursor.getDouble(cursor.getColumnIndex("min")),
						cursor.getInt(cursor.getColumnIndex("colisage")),
						cursor.getDouble(cursor.getColumnIndex("pu")),
						cursor.getDouble(cursor.getColumnIndex("pmp")),
						cursor.getInt(cursor.getColumnIndex("cat_tva")),
						cursor.getInt(cursor.getColumnIndex("id_marque")),
						cursor.getString(cursor.getColumnIndex("remarque")));
				listdata.add(cls_produit);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			Toast.makeText(mycontext, " Error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		return listdata;
	}
	
	
	public ArrayList Get_All_Produit_By_Like_Order_By_Name(String search) {
		cls_produit cls_produit = null;
		ArrayList<cls_produit> listdata = new ArrayList<cls_produit>();
		Cursor cursor = null;
		try {

			opendatabase();
			String pattern = "%" + search + "%";
			cursor = myDataBase
					.rawQuery(
							"SELECT * FROM produit where des LIKE  ? OR code LIKE ? OR code_carton LIKE ? ORDER BY des COLLATE NOCASE asc",
							new String[] { pattern, pattern, pattern });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				cls_produit = new cls_produit(
						cursor.getInt(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("des")),
						cursor.getString(cursor.getColumnIndex("code")),
						cursor.getString(cursor.getColumnIndex("code_carton")),
						cursor.getBlob(cursor.getColumnIndex("img")),
						cursor.getInt(cursor.getColumnIndex("cat_p")),
						cursor.getInt(cursor.getColumnIndex("cat_u")),
						cursor.getDouble(cursor.getColumnIndex("min")),
						cursor.getInt(cursor.getColumnIndex("colisage")),
						cursor.getDouble(cursor.getColumnIndex("pu")),
						cursor.getDouble(cursor.getColumnIndex("pmp")),
						cursor.getInt(cursor.getColumnIndex("cat_tva")),
						cursor.getInt(cursor.getColumnIndex("id_marque")),
						cursor.getString(cursor.getColumnIndex("remarque")));
				listdata.add(cls_produit);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			Toast.makeText(mycontext, " Error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		return listdata;
	}

	public ArrayList Get_All_Produit_By_Like(String search, int id_cat_p) {
		cls_produit cls_produit = null;
		ArrayList<cls_produit> listdata = new ArrayList<cls_produit>();
		Cursor cursor = null;
		try {

			opendatabase();
			String pattern = "%" + search + "%";
			// The parentheses keep the three ORs under the cat_p condition. Unlike the
			// multi-filter methods, an id_cat_p of 0 is not treated as "all" here; it matches only
			// rows whose cat_p is 0.
			cursor = myDataBase
					.rawQuery(
							"SELECT * FROM produit where cat_p = "
									+ id_cat_p
									+ " and ( des LIKE  ? OR code LIKE ? OR code_carton LIKE ?)",
							new String[] { pattern, pattern, pattern });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				cls_produit = new cls_produit(
						cursor.getInt(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("des")),
						cursor.getString(cursor.getColumnIndex("code")),
						cursor.getString(cursor.getColumnIndex("code_carton")),
						cursor.getBlob(cursor.getColumnIndex("img")),
						cursor.getInt(cursor.getColumnIndex("cat_p")),
						cursor.getInt(cursor.getColumnIndex("cat_u")),
						cursor.getDouble(cursor.getColumnIndex("min")),
						cursor.getInt(cursor.getColumnIndex("colisage")),
						cursor.getDouble(cursor.getColumnIndex("pu")),
						cursor.getDouble(cursor.getColumnIndex("pmp")),
						cursor.getInt(cursor.getColumnIndex("cat_tva")),
						cursor.getInt(cursor.getColumnIndex("id_marque")),
						cursor.getString(cursor.getColumnIndex("remarque")));
				listdata.add(cls_produit);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			Toast.makeText(mycontext, " Error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		return listdata;
	}
	
	
	public ArrayList Get_All_Produit_By_Like_Order_By_Name(String search, int id_cat_p) {
		cls_produit cls_produit = null;
		ArrayList<cls_produit> listdata = new ArrayList<cls_produit>();
		Cursor cursor = null;
		try {

			opendatabase();
			String pattern = "%" + search + "%";
			cursor = myDataBase
					.rawQuery(
							"SELECT * FROM produit where cat_p = "
									+ id_cat_p
									+ " and ( des LIKE  ? OR code LIKE ? OR code_carton LIKE ?) ORDER BY des COLLATE NOCASE asc",
							new String[] { pattern, pattern, pattern });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				cls_produit = new cls_produit(
						cursor.getInt(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("des")),
						cursor.getString(cursor.getColumnIndex("code")),
						cursor.getString(cursor.getColumnIndex("code_carton")),
						cursor.getBlob(cursor.getColumnIndex("img")),
						cursor.getInt(cursor.getColumnIndex("cat_p")),
						cursor.getInt(cursor.getColumnIndex("cat_u")),
						cursor.getDouble(cursor.getColumnIndex("min")),
						cursor.getInt(cursor.getColumnIndex("colisage")),
						cursor.getDouble(cursor.getColumnIndex("pu")),
						cursor.getDouble(cursor.getColumnIndex("pmp")),
						cursor.getInt(cursor.getColumnIndex("cat_tva")),
						cursor.getInt(cursor.getColumnIndex("id_marque")),
						cursor.getString(cursor.getColumnIndex("remarque")));
				listdata.add(cls_produit);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			Toast.makeText(mycontext, " Error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		return listdata;
	}

	/**
	 * id_tax is matched exactly against cat_tva. A zero selects products whose cat_tva is 0, not
	 * all products.
	 */
	public ArrayList Get_All_Produit_By_Id_Tax(int id_tax) {
		cls_produit cls_produit = null;
		ArrayList<cls_produit> listdata = new ArrayList<cls_produit>();
		Cursor cursor = null;
		try {

			opendatabase();
			cursor = myDataBase.rawQuery(
					"SELECT * FROM produit where cat_tva = " + id_tax, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				cls_produit = new cls_produit(
						cursor.getInt(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("des")),
						cursor.getString(cursor.getColumnIndex("code")),
						cursor.getString(cursor.getColumnIndex("code_carton")),
						cursor.getBlob(cursor.getColumnIndex("img")),
						cursor.getInt(cursor.getColumnIndex("cat_p")),
						cursor.getInt(cursor.getColumnIndex("cat_u")),
						cursor.getDouble(cursor.getColumnIndex("min")),
						cursor.getInt(cursor.getColumnIndex("colisage")),
						cursor.getDouble(cursor.getColumnIndex("pu")),
						cursor.getDouble(cursor.getColumnIndex("pmp")),
						cursor.getInt(cursor.getColumnIndex("cat_tva")),
						cursor.getInt(cursor.getColumnIndex("id_marque")),
						cursor.getString(cursor.getColumnIndex("remarque")));
				listdata.add(cls_produit);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			Toast.makeText(mycontext, " Error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		return listdata;
	}

	public ArrayList Get_All_Produit_With_Alert() {
		cls_produit cls_produit = null;
		ArrayList<cls_produit> listdata = new ArrayList<cls_produit>();
		Cursor cursor = null;
		try {

			opendatabase();
			// Rows whose min is 0, negative or NULL are left out, so only products with a positive
			// alert threshold are listed.
			cursor = myDataBase.rawQuery("SELECT * FROM produit where min > 0",
					null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				cls_produit = new cls_produit(
						cursor.getInt(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("des")),
						cursor.getString(cursor.getColumnIndex("code")),
						cursor.getString(cursor.getColumnIndex("code_carton")),
						cursor.getBlob(cursor.getColumnIndex("img")),
						cursor.getInt(cursor.getColumnIndex("cat_p")),
						cursor.getInt(cursor.getColumnIndex("cat_u")),
						cursor.getDouble(cursor.getColumnIndex("min")),
						cursor.getInt(cursor.getColumnIndex("colisage")),
						cursor.getDouble(cursor.getColumnIndex("pu")),
						cursor.getDouble(cursor.getColumnIndex("pmp")),
						cursor.getInt(cursor.getColumnIndex("cat_tva")),
						cursor.getInt(cursor.getColumnIndex("id_marque")),
						cursor.getString(cursor.getColumnIndex("remarque")));
				listdata.add(cls_produit);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			Toast.makeText(mycontext, " Error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		return listdata;
	}
	
	
	public ArrayList Get_All_Produit_With_Alert_Order_By_Name() {
		cls_produit cls_produit = null;
		ArrayList<cls_produit> listdata = new ArrayList<cls_produit>();
		Cursor cursor = null;
		try {

			opendatabase();
			cursor = myDataBase.rawQuery("SELECT * FROM produit where min > 0 ORDER BY des COLLATE NOCASE asc",
					null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				cls_produit = new cls_produit(
						cursor.getInt(cursor.getColumnIndex("id")),
						cursor.getString(cursor.getColumnIndex("des")),
						cursor.getString(cursor.getColumnIndex("code")),
						cursor.getString(cursor.getColumnIndex("code_carton")),
						cursor.getBlob(cursor.getColumnIndex("img")),
						cursor.getInt(cursor.getColumnIndex("cat_p")),
						cursor.getInt(cursor.getColumnIndex("cat_u")),
						cursor.getDouble(cursor.getColumnIndex("min")),
						cursor.getInt(cursor.getColumnIndex("colisage")),
						cursor.getDouble(cursor.getColumnIndex("pu")),
						cursor.getDouble(cursor.getColumnIndex("pmp")),
						cursor.getInt(cursor.getColumnIndex("cat_tva")),
						cursor.getInt(cursor.getColumnIndex("id_marque")),
						cursor.getString(cursor.getColumnIndex("remarque")));
				listdata.add(cls_produit);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			Toast.makeText(mycontext, " Error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		return listdata;
	}



	// Sum of quantities entering stock (operation types 1, 4, 5, 7) for validated operations
	public double Get_Qte_Produit_positive(int id_pr) {

		double total = 0;

		try {
			opendatabase();

			// Only operations with statut 2 count, and both joined tables must have a row, so
			// moves whose operation row is missing are left out.
			Cursor cursor = myDataBase
					.rawQuery(
							"SELECT SUM (qte) as ssm FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id  where  (operation_depot.type_operation = 1 or operation_depot.type_operation = 4 or operation_depot.type_operation = 5 or operation_depot.type_operation = 7) and mouvement_depot.id_produit = "
									+ id_pr + " and operation_depot.statut = 2 ",
									null);
			cursor.moveToFirst();
			// An aggregate query always returns exactly one row, so this loop runs once and
			// returns from its first pass.
			while (!cursor.isAfterLast()) {

				// SUM over zero matching rows still yields one row holding NULL, and getDouble
				// reads NULL as 0, so a product with no validated moves gets 0 here.
				total = cursor.getDouble(cursor.getColumnIndex("ssm"));
				cursor.close();
				return total;

			}
			cursor.close();

		} catch (Exception e) {
			Toast.makeText(mycontext, " Error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		// Reached only when the query throws, so a failure returns the same 0.0 as a product with
		// no stock entries.
		return 0.0;
	}



    //Update  PMP Produit
    public int Update_PMP_Produit(int id_produit, double pmp){
        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("pmp", pmp);
        return   myDataBase.update("produit",cv,"id= ?",new String[]{String.valueOf(id_produit)});
    }

    //Update PMP Mouvement
    public int Update_PMP_Mouvement(int id_mouvement_depot, double pmp){
        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("pmp", pmp);
        return   myDataBase.update("mouvement_depot",cv,"id= ?",new String[]{String.valueOf(id_mouvement_depot)});
    }

    /**
     * Sums the quantity of every confirmed movement (statut 2) of types 1, 4, 5 and 7 for the
     * product, leaving out the given operation. Type 7 rows can hold negative quantities (see
     * Get_Qte_Produit_negative_INV), and they are added with their sign.
     */
    public double Get_Qte_Produit_positive_Saufe(int id_produit, int id_operation){
        double qte = 0;
         try {
            opendatabase();
            // An aggregate with no GROUP BY always yields exactly one row, even when nothing
            // matches. ssm is NULL in that case.
            Cursor cursor = this.myDataBase.rawQuery("SELECT SUM (qte) as ssm FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id  where  (operation_depot.type_operation = 1 or operation_depot.type_operation = 4 or operation_depot.type_operation = 5 or operation_depot.type_operation = 7) and mouvement_depot.id_produit = " + id_produit +" and mouvement_depot.id_operation != " + id_operation + " and operation_depot.statut = 2 " , null);
            cursor.moveToFirst();
            // The loop runs at most once. It reads the single aggregate row and stops.
            while (!cursor.isAfterLast()) {
                qte =  cursor.getDouble(cursor.getColumnIndex("ssm"));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            // A duration of 1 equals Toast.LENGTH_LONG. After an error the method returns 0.
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return  qte;
    }

    /**
     * Uses the same positive types as above, but counts only operations whose id is lower than
     * id_operation. "Before" here follows id order, not operation dates.
     */
    public double Get_Qte_Produit_positive_Befor(int id_produit, int id_operation){
        double qte = 0;
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT SUM (qte) as ssm FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id  where  (operation_depot.type_operation = 1 or operation_depot.type_operation = 4 or operation_depot.type_operation = 5 or operation_depot.type_operation = 7) and mouvement_depot.id_produit = " + id_produit+" and mouvement_depot.id_operation < " + id_operation + " and operation_depot.statut = 2 " , null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                qte =  cursor.getDouble(cursor.getColumnIndex("ssm"));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return  qte;
    }

    /**
     * Date-based version of the positive sum. Filtering happens in Java, so every confirmed
     * positive movement of the product is loaded and then compared row by row.
     */
    public double Get_Qte_Produit_positive_befor_date(int id_produit, int year, int month, int day){
        double qte = 0;
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT mouvement_depot.*, operation_depot.y as yop, operation_depot.m as mop, operation_depot.j as jop  FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id  where  (operation_depot.type_operation = 1 or operation_depot.type_operation = 4 or operation_depot.type_operation = 5 or operation_depot.type_operation = 7) and mouvement_depot.id_produit = " + id_produit+" and operation_depot.statut = 2 " , null);
            cursor.moveToFirst();
            // The parts are not zero-padded. For example, day 5, month 3, year 2024 gives
            // "5/3/2024", which a lenient SimpleDateFormat still reads as 5 March 2024.
            // Out-of-range parts roll over instead of failing: day 32 of month 1 becomes 1
            // February.
            String s_date = String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year);
            java.util.Date date_1 = new SimpleDateFormat("dd/MM/yyyy").parse(s_date);
            while (!cursor.isAfterLast()) {
                int yop = cursor.getInt(cursor.getColumnIndex("yop"));
                int mop = cursor.getInt(cursor.getColumnIndex("mop"));
                int jop = cursor.getInt(cursor.getColumnIndex("jop"));
                String s_date_bd = String.valueOf(jop) + "/" + String.valueOf(mop) + "/" + String.valueOf(yop);
                java.util.Date date_2 = new SimpleDateFormat("dd/MM/yyyy").parse(s_date_bd);
                // Both dates are parsed at midnight with the same format, and before() is strict.
                // Operations dated on the cutoff day itself are therefore left out.
                if(date_2.before(date_1)){
                    qte = qte + cursor.getDouble(cursor.getColumnIndex("qte"));
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            // If a stored date fails to parse, the loop stops here, and the sum built up so far is
            // returned.
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return  qte;
    }

    /**
     * Sums confirmed movements of types 2, 3 and 6 for the product over all dates and operations.
     * Type 7 is not included in this set.
     */
    public double Get_Qte_Produit_negative(int id_produit){
        double qte = 0;
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT SUM (qte) as ssm FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id  where (operation_depot.type_operation = 2 or operation_depot.type_operation = 3 or operation_depot.type_operation = 6 ) and mouvement_depot.id_produit = " + id_produit+" and operation_depot.statut = 2 " , null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                qte =  cursor.getDouble(cursor.getColumnIndex("ssm"));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return  qte;
    }

    /**
     * Uses the negative types, limited to operations whose id is lower than id_operation. This
     * matches the id ordering of Get_Qte_Produit_positive_Befor.
     */
    public double Get_Qte_Produit_negative_Befor(int id_produit, int id_operation){
        double qte = 0;
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT SUM (qte) as ssm FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id  where (operation_depot.type_operation = 2 or operation_depot.type_operation = 3 or operation_depot.type_operation = 6 ) and mouvement_depot.id_produit = " + id_produit+" and operation_depot.statut = 2 and mouvement_depot.id_operation < " + id_operation , null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                qte =  cursor.getDouble(cursor.getColumnIndex("ssm"));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return  qte;
    }

    /**
     * Counts only the negative quantities of confirmed type 7 operations. The result is therefore
     * zero or below.
     */
    public double Get_Qte_Produit_negative_INV(int id_produit){
        double qte = 0;
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT SUM (qte) as ssm FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id  where operation_depot.type_operation = 7 and mouvement_depot.id_produit = " + id_produit +"" +
                    " and mouvement_depot.qte < 0  and operation_depot.statut = 2 " , null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                qte =  cursor.getDouble(cursor.getColumnIndex("ssm"));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return  qte;
    }

    /**
     * Date version of Get_Qte_Produit_negative. The same unpadded parsing and strict before()
     * cutoff apply as in Get_Qte_Produit_positive_befor_date.
     */
    public double Get_Qte_Produit_negative_befor_date(int id_produit, int year, int month, int day){
        double qte = 0;
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT mouvement_depot.*, operation_depot.y as yop, operation_depot.m as mop, operation_depot.j as jop FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id  where (operation_depot.type_operation = 2 or operation_depot.type_operation = 3 or operation_depot.type_operation = 6 ) and mouvement_depot.id_produit = " + id_produit+" and operation_depot.statut = 2 " , null);
            cursor.moveToFirst();
            String s_date = String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year);
            java.util.Date date_1 = new SimpleDateFormat("dd/MM/yyyy").parse(s_date);
            while (!cursor.isAfterLast()) {
                int yop = cursor.getInt(cursor.getColumnIndex("yop"));
                int mop = cursor.getInt(cursor.getColumnIndex("mop"));
                int jop = cursor.getInt(cursor.getColumnIndex("jop"));
                String s_date_bd = String.valueOf(jop) + "/" + String.valueOf(mop) + "/" + String.valueOf(yop);
                java.util.Date date_2 = new SimpleDateFormat("dd/MM/yyyy").parse(s_date_bd);
                if(date_2.before(date_1)){
                    qte = qte + cursor.getDouble(cursor.getColumnIndex("qte"));
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return  qte;
    }


    /**
     * Returns the tariff lines of one tariff category as cls_item_tarification objects. The list
     * is empty when nothing matches or an error occurs.
     */
    public ArrayList Get_All_List_tarification_produit_By_Id_Tarif(int id_cat_tarif) {
        ArrayList<cls_item_tarification> item = new ArrayList<cls_item_tarification>();
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT * FROM list_tarification where id_cat = " + id_cat_tarif, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                item.add(new cls_item_tarification(cursor.getInt(cursor.getColumnIndex("id")), cursor.getInt(cursor.getColumnIndex("id_produit")), cursor.getInt(cursor.getColumnIndex("id_cat")),cursor.getDouble(cursor.getColumnIndex("val"))));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return item;
    }


    /**
     * Returns every product of the given product category, or an empty list on error. The
     * constructor argument order is shared by every product reader in this class.
     */
    public ArrayList Get_All_Produit_By_Id_Cat(int id_cat_p) {
        ArrayList<cls_produit> item = new ArrayList<cls_produit>();
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT * FROM produit where cat_p = " + id_cat_p, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                item.add(new cls_produit(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("des")), cursor.getString(cursor.getColumnIndex("code")), cursor.getString(cursor.getColumnIndex("code_carton")), cursor.getBlob(cursor.getColumnIndex("img")),cursor.getInt(cursor.getColumnIndex("cat_p")), cursor.getInt(cursor.getColumnIndex("cat_u")), cursor.getDouble(cursor.getColumnIndex("min")),  cursor.getInt(cursor.getColumnIndex("colisage")), cursor.getDouble(cursor.getColumnIndex("pu")), cursor.getDouble(cursor.getColumnIndex("pmp")), cursor.getInt(cursor.getColumnIndex("cat_tva")),  cursor.getInt(cursor.getColumnIndex("id_marque")), cursor.getString(cursor.getColumnIndex("remarque"))));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return item;
    }

    /**
     * Returns every product of the given brand, or an empty list on error.
     */
    public ArrayList Get_All_Produit_By_Id_Marque(int id_marque) {
        ArrayList<cls_produit> item = new ArrayList<cls_produit>();
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT * FROM produit where id_marque = " + id_marque, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                item.add(new cls_produit(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("des")), cursor.getString(cursor.getColumnIndex("code")), cursor.getString(cursor.getColumnIndex("code_carton")), cursor.getBlob(cursor.getColumnIndex("img")),cursor.getInt(cursor.getColumnIndex("cat_p")), cursor.getInt(cursor.getColumnIndex("cat_u")), cursor.getDouble(cursor.getColumnIndex("min")),  cursor.getInt(cursor.getColumnIndex("colisage")), cursor.getDouble(cursor.getColumnIndex("pu")), cursor.getDouble(cursor.getColumnIndex("pmp")), cursor.getInt(cursor.getColumnIndex("cat_tva")), cursor.getInt(cursor.getColumnIndex("id_marque")), cursor.getString(cursor.getColumnIndex("remarque"))));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return item;
    }

    /**
     * Returns every product of the given unit category, or an empty list on error.
     */
    public ArrayList Get_All_Produit_By_Id_Uniter(int id_uniter) {
        ArrayList<cls_produit> item = new ArrayList<cls_produit>();
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT * FROM produit where cat_u = " + id_uniter, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                item.add(new cls_produit(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("des")), cursor.getString(cursor.getColumnIndex("code")), cursor.getString(cursor.getColumnIndex("code_carton")), cursor.getBlob(cursor.getColumnIndex("img")),cursor.getInt(cursor.getColumnIndex("cat_p")), cursor.getInt(cursor.getColumnIndex("cat_u")), cursor.getDouble(cursor.getColumnIndex("min")),  cursor.getInt(cursor.getColumnIndex("colisage")), cursor.getDouble(cursor.getColumnIndex("pu")), cursor.getDouble(cursor.getColumnIndex("pmp")), cursor.getInt(cursor.getColumnIndex("cat_tva")),cursor.getInt(cursor.getColumnIndex("id_marque")), cursor.getString(cursor.getColumnIndex("remarque"))));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return item;
    }

    /**
     * Returns the first matching product, or null when there is no such id or an error occurs.
     */
    public cls_produit Get_Produit(int id_produit) {
        cls_produit pr = null;
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT * FROM produit where id = " + id_produit, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                pr = new cls_produit(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("des")), cursor.getString(cursor.getColumnIndex("code")), cursor.getString(cursor.getColumnIndex("code_carton")), cursor.getBlob(cursor.getColumnIndex("img")),cursor.getInt(cursor.getColumnIndex("cat_p")), cursor.getInt(cursor.getColumnIndex("cat_u")), cursor.getDouble(cursor.getColumnIndex("min")),  cursor.getInt(cursor.getColumnIndex("colisage")), cursor.getDouble(cursor.getColumnIndex("pu")), cursor.getDouble(cursor.getColumnIndex("pmp")), cursor.getInt(cursor.getColumnIndex("cat_tva")),cursor.getInt(cursor.getColumnIndex("id_marque")), cursor.getString(cursor.getColumnIndex("remarque")));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return pr;
    }

    /**
     * Returns 0 both when the product is missing and when an error occurs. Callers cannot tell
     * either case apart from a stored pmp of 0.
     */
    public double  Get_Produit_PMP(int id_produit) {
        double pmp = 0;
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT * FROM produit where id = " + id_produit, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                pmp = cursor.getDouble(cursor.getColumnIndex("pmp"));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return pmp;
    }

    /**
     * A scanned value matches either the unit code or the carton code. If several products match,
     * only the first row is returned.
     */
    public cls_produit Get_Produit_by_Code_Barre(String code_barre) {
        cls_produit pr = null;
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT * FROM produit where code = ? OR code_carton= ?", new String[]{String.valueOf(code_barre), String.valueOf(code_barre)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                pr = new cls_produit(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("des")), cursor.getString(cursor.getColumnIndex("code")), cursor.getString(cursor.getColumnIndex("code_carton")), cursor.getBlob(cursor.getColumnIndex("img")),cursor.getInt(cursor.getColumnIndex("cat_p")), cursor.getInt(cursor.getColumnIndex("cat_u")), cursor.getDouble(cursor.getColumnIndex("min")),  cursor.getInt(cursor.getColumnIndex("colisage")), cursor.getDouble(cursor.getColumnIndex("pu")), cursor.getDouble(cursor.getColumnIndex("pmp")), cursor.getInt(cursor.getColumnIndex("cat_tva")),cursor.getInt(cursor.getColumnIndex("id_marque")), cursor.getString(cursor.getColumnIndex("remarque")));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return pr;
    }

    /**
     * Returns another product, different from id, whose des equals the name exactly. Null means
     * the name is free for that product. The name is not trimmed here, unlike in
     * Check_Produit_Unique_By_Name.
     */
    public cls_produit Get_Produit_Unique_By_Name(String name_produit, int id) {
        cls_produit pr = null;
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT * FROM produit where id != " + id + " and des = ?", new String[]{String.valueOf(name_produit)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                pr = new cls_produit(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("des")), cursor.getString(cursor.getColumnIndex("code")), cursor.getString(cursor.getColumnIndex("code_carton")), cursor.getBlob(cursor.getColumnIndex("img")),cursor.getInt(cursor.getColumnIndex("cat_p")), cursor.getInt(cursor.getColumnIndex("cat_u")), cursor.getDouble(cursor.getColumnIndex("min")),  cursor.getInt(cursor.getColumnIndex("colisage")), cursor.getDouble(cursor.getColumnIndex("pu")), cursor.getDouble(cursor.getColumnIndex("pmp")), cursor.getInt(cursor.getColumnIndex("cat_tva")),cursor.getInt(cursor.getColumnIndex("id_marque")), cursor.getString(cursor.getColumnIndex("remarque")));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return pr;
    }

    /**
     * Returns false as soon as any product has the trimmed name. Any exception, including a null
     * name failing on trim(), ends in true.
     */
    public boolean  Check_Produit_Unique_By_Name(String name_produit) {
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT * FROM produit where des = ?", new String[]{name_produit.trim()});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                 // The object is built and discarded. A missing column still throws here, which
                 // sends the method to the catch block and so to a true result.
                 new cls_produit(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("des")), cursor.getString(cursor.getColumnIndex("code")), cursor.getString(cursor.getColumnIndex("code_carton")), cursor.getBlob(cursor.getColumnIndex("img")),cursor.getInt(cursor.getColumnIndex("cat_p")), cursor.getInt(cursor.getColumnIndex("cat_u")), cursor.getDouble(cursor.getColumnIndex("min")),  cursor.getInt(cursor.getColumnIndex("colisage")), cursor.getDouble(cursor.getColumnIndex("pu")), cursor.getDouble(cursor.getColumnIndex("pmp")), cursor.getInt(cursor.getColumnIndex("cat_tva")),cursor.getInt(cursor.getColumnIndex("id_marque")), cursor.getString(cursor.getColumnIndex("remarque")));

                cursor.close();
                return  false;

            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * Returns null when the product is missing, the blob is NULL, or BitmapFactory cannot decode
     * the bytes.
     */
    public Bitmap Get_Img_Produit(int id_produit) {
        Bitmap bitmap = null;
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT * FROM produit where id = " + id_produit, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                byte[] thumb = cursor.getBlob(cursor.getColumnIndex("img"));
                if(thumb != null) {
                     bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
                }
                break;
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return bitmap;
    }

    /**
     * Writes the editable product fields only; img and pmp are left as they are. Those two have
     * their own update methods. Note that getPrix_achat() is stored in the "pu" column.
     */
    public int Update_Produit(cls_produit produit) {
        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("des", produit.getDes());
        cv.put("code", produit.getCode());
        cv.put("code_carton", produit.getCode_carton());
        cv.put("id_marque", produit.getId_marque());
        cv.put("cat_p", produit.getId_cat_p());
        cv.put("cat_u", produit.getId_cat_u());
        cv.put("min", produit.getMin());
        cv.put("colisage", produit.getColisage());
        cv.put("pu", produit.getPrix_achat());
        cv.put("cat_tva", produit.getId_tva());
        cv.put("remarque", produit.getRemarque());
        return myDataBase.update("produit", cv, "id= ?", new String[]{String.valueOf(produit.getId())});
    }

    /**
     * Replaces the stored image bytes of one product and returns the number of rows changed.
     */
    public int Update_Image_Produit(int id_produit, byte[] byteArray) {
        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("img", byteArray);
        return myDataBase.update("produit", cv, "id= ?", new String[]{String.valueOf(id_produit)});
    }

    /**
     * Deletes the product row only. Movements or tariff lines that refer to it are not touched
     * here. Errors are shown but not returned.
     */
    public void Delete_Produit(int idp) {
        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            myDataBase.delete("produit", "id = ?", new String[]{String.valueOf(idp)});
        } catch (Exception e) {
            Toast.makeText(mycontext, ":"+'\n'+" " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the other single-row readers, this loop does not break. If several rows share the id,
     * the last one is kept. The result is null when none exist.
     */
    public cls_type_operation Get_Operation_Type(int id_type_operation) {
        cls_type_operation item = null;
        try {
            opendatabase();
            Cursor cursor = this.myDataBase.rawQuery("SELECT * FROM type_operation where id = " + id_type_operation, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                item = new cls_type_operation(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("name")), cursor.getInt(cursor.getColumnIndex("cof")), cursor.getString(cursor.getColumnIndex("label")));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return item;
    }



	     public cls_type_paiement  Get_Paiement_Type(int id)
	     {
	    	 cls_type_paiement type =null ;
				// A missing column makes getColumnIndex give -1, and the read on it throws. The
				// catch turns that into a Toast and a null result.
				try {
					opendatabase();
					SQLiteDatabase db ;
					db = myDataBase;
					Cursor cur=db.rawQuery("SELECT * FROM type_paiement where id = "+id  ,null);
					for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
					{
						 // If several rows share the id, the last one read wins. With no row, null
						 // is returned.
						 type=new cls_type_paiement(cur.getInt(cur.getColumnIndex("id"))
								 ,cur.getString(cur.getColumnIndex("name")) 
								 ,cur.getInt(cur.getColumnIndex("cof"))
								 ,cur.getString(cur.getColumnIndex("label"))
								) ;
					}
					cur.close();
				} catch (Exception e) {
					Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
				}
				return type;
	     }
	
	   
    public boolean Insert_Operation(cls_operation operation)
	{
		// True means no exception escaped. SQLiteDatabase.insert reports a failed insert by
		// returning -1 rather than throwing, and that value is not looked at here.
		try {
			 opendatabase();
			 myDataBase= this.getWritableDatabase();
			 ContentValues cv=new ContentValues();
		    	// The id is written explicitly rather than left to the table. The range queries
		    	// below (id >= and id <) rely on these ids for ordering.
		    	cv.put("id",operation.getId());
		    	cv.put("id_pers",operation.getId_person());
		    	cv.put("type_operation",operation.getType_operation());
		    	cv.put("numero",operation.getNBon());
		    	cv.put("m",operation.getM());
		    	cv.put("j",operation.getJ());
		    	cv.put("y",operation.getY());
		    	cv.put("statut",operation.getStatus());
		    	cv.put("mode_paiement",operation.getMode_paiement());
				cv.put("id_motif",operation.getId_motif()); 
		    	cv.put("id_tour",operation.getId_tour());
		    	cv.put("id_tarif",operation.getId_tarif());
		    	
				cv.put("old_solde",operation.getOld_solde());
				cv.put("remise", operation.getGlobal_remise());

	             // Without type_remise in the values, this overload leaves that column to whatever
	             // the table supplies for a new row.
	             myDataBase.insert("operation_depot", null,cv);
			return true;
		} catch (Exception e) {
			Toast.makeText(mycontext, ": \n "+e.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}
	}
   

	/**
	 * Same insert as the overload above, plus type_remise. Column names here must stay in step
	 * with it.
	 */
	public boolean Insert_Operation(cls_operation operation,int type_remise_id)
	{
		try {
			 opendatabase();
			 myDataBase= this.getWritableDatabase();
			 ContentValues cv=new ContentValues();
		    	cv.put("id",operation.getId());
		    	cv.put("id_pers",operation.getId_person());
		    	cv.put("type_operation",operation.getType_operation());
		    	cv.put("numero",operation.getNBon());
		    	cv.put("m",operation.getM());
		    	cv.put("j",operation.getJ());
		    	cv.put("y",operation.getY());
		    	cv.put("statut",operation.getStatus());
		    	cv.put("mode_paiement",operation.getMode_paiement());
				cv.put("id_motif",operation.getId_motif());
		    	cv.put("id_tour",operation.getId_tour());
		    	cv.put("id_tarif",operation.getId_tarif());
		    	
				cv.put("old_solde",operation.getOld_solde());
				cv.put("remise", operation.getGlobal_remise());
				cv.put("type_remise", type_remise_id);

	             myDataBase.insert("operation_depot", null,cv);
			return true;
		} catch (Exception e) {
			Toast.makeText(mycontext, ": \n "+e.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}
	}
	
	
public ArrayList Get_All_Operation_Type( int type_op){
		
	ArrayList list=new ArrayList();
	      try {
	    	   opendatabase();
	    	   SQLiteDatabase db;
	    	   db=myDataBase;
	    	   // Newest date first by y, then m, then j. Operations on the same day follow by id
	    	   // descending.
	    	   Cursor cur=db.rawQuery("SELECT * FROM operation_depot where type_operation = "+type_op+
	    			    	              " ORDER BY y desc ,m desc ,j desc , id desc ",null);
				  
	    			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
	    			{
	    				// The constructor takes y, m, j in that order, while the insert writes m,
	    				// j, y. Every row-mapping block in this class repeats this argument list
	    				// and must keep the same order.
	    				list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
	  		    		 ,cur.getString(cur.getColumnIndex("numero"))
	  		    		 ,cur.getInt(cur.getColumnIndex("y"))
	  		    		 ,cur.getInt(cur.getColumnIndex("m"))
	  		    		 ,cur.getInt(cur.getColumnIndex("j"))
	  		    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
	  		    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
	  		    		 ,cur.getInt(cur.getColumnIndex("statut"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
	  		    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
	  		    		 ,cur.getDouble(cur.getColumnIndex("remise"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
							)) ;
	    			}
	    			cur.close();
	    		} catch (Exception e) {
	    			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
	    		}
	    		return list;
	    	} 




public ArrayList Get_All_Operation_Equal_After_this( int Op_id){
	
	ArrayList list=new ArrayList();
	      try {
	    	   opendatabase();
	    	   SQLiteDatabase db;
	    	   db=myDataBase;
	    	   // The given id is included (>=), and only rows with statut 2 are returned, oldest
	    	   // id first.
	    	   Cursor cur=db.rawQuery("SELECT * FROM operation_depot where id >="+Op_id+
	    			                              " and statut = 2 ORDER BY id asc",null);
				  
	    			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
	    			{
						list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
	  		    		 ,cur.getString(cur.getColumnIndex("numero"))
	  		    		 ,cur.getInt(cur.getColumnIndex("y"))
	  		    		 ,cur.getInt(cur.getColumnIndex("m"))
	  		    		 ,cur.getInt(cur.getColumnIndex("j"))
	  		    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
	  		    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
	  		    		 ,cur.getInt(cur.getColumnIndex("statut"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
	  		    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
	  		    		 ,cur.getDouble(cur.getColumnIndex("remise"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
							)) ;
	    			}
	    			cur.close();
	    		} catch (Exception e) {
	    			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
	    		}
	    		return list;
	    	} 
  

public ArrayList Get_All_Operation() {
	ArrayList list=new ArrayList();
	try {
		opendatabase();
		SQLiteDatabase db;
		db=myDataBase;
			
				// No ORDER BY, so SQLite gives no guaranteed row order here.
				Cursor cur=db.rawQuery("SELECT * FROM operation_depot" ,null);
				  
				for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
				{
	    		list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
	    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
	    		 ,cur.getString(cur.getColumnIndex("numero"))
	    		 ,cur.getInt(cur.getColumnIndex("y"))
	    		 ,cur.getInt(cur.getColumnIndex("m"))
	    		 ,cur.getInt(cur.getColumnIndex("j"))
	    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
	    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
	    		 ,cur.getInt(cur.getColumnIndex("statut"))
	    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
	    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
	    		 ,cur.getDouble(cur.getColumnIndex("remise"))
	    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
	    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
					)) ;
				}
				cur.close();
	} catch (Exception e) {
		Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
	}
	return list;
}

// Validated purchase operations (type 1, statut 2) with an id lower than the given one, newest first
public ArrayList Get_All_Operation_Achat_Descending_Befor(int id) {
    ArrayList list=new ArrayList();
	try {

         opendatabase();
        SQLiteDatabase db;
        db=myDataBase;

        // Strictly below the given id (<), so the operation with that id is itself excluded.
        Cursor cur=db.rawQuery("SELECT * FROM operation_depot"+
				" where type_operation = 1"+
				" and statut = 2"+
                " and id <"+id  +
                " ORDER BY id desc"
				,null);

        for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
        {
	    		list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
	    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
	    		 ,cur.getString(cur.getColumnIndex("numero"))
	    		 ,cur.getInt(cur.getColumnIndex("y"))
	    		 ,cur.getInt(cur.getColumnIndex("m"))
	    		 ,cur.getInt(cur.getColumnIndex("j"))
	    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
	    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
	    		 ,cur.getInt(cur.getColumnIndex("statut"))
	    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
	    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
	    		 ,cur.getDouble(cur.getColumnIndex("remise"))
	    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
	    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
					)) ;
				}
        cur.close();
	} catch (Exception e) {
		Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
	}
	return list;
}


public ArrayList Get_All_Operation_Type_and_Client(int type_op,int id_pers) {
    ArrayList list=new ArrayList();
   	try {
   		opendatabase();
   		SQLiteDatabase db;
   		db=myDataBase;
   	    	
   	    		// Same ordering as Get_All_Operation_Type, narrowed to one person.
   	    		Cursor cur=db.rawQuery("SELECT * FROM operation_depot where type_operation"+
   	    										 " = "+type_op+ 
   	    			    	              " and id_pers = "+id_pers+
   	    			    	              " ORDER BY y desc ,m desc ,j desc , id desc ",null);
   	    		  
   	    		for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
 	    		{
   	    		list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
   	    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
   	    		 ,cur.getString(cur.getColumnIndex("numero"))
   	    		 ,cur.getInt(cur.getColumnIndex("y"))
   	    		 ,cur.getInt(cur.getColumnIndex("m"))
   	    		 ,cur.getInt(cur.getColumnIndex("j"))
   	    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
   	    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
   	    		 ,cur.getInt(cur.getColumnIndex("statut"))
   	    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
   	    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
   	    		 ,cur.getDouble(cur.getColumnIndex("remise"))
   	    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
   	    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
   					)) ;
   				}
   	    		cur.close();
   		} catch (Exception e) {
   			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
   		}
   		return list;
   	} 

	public ArrayList Get_All_Operation_By_Id_Motif_E(int id_motif){
		
		ArrayList list=new ArrayList();
		      try {
		    	   opendatabase();
		    	   SQLiteDatabase db;
		    	   db=myDataBase;
		    	   // Only rows of type_operation 5 are matched. Get_All_Operation_By_Id_Motif_S
		    	   // does the same for 6.
		    	   Cursor cur=db.rawQuery("SELECT * FROM operation_depot where id_motif = "+id_motif+
		    			    	                   " and type_operation = 5" ,null);
					  
		    			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
		    			{
		    		list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
		    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
		    		 ,cur.getString(cur.getColumnIndex("numero"))
		    		 ,cur.getInt(cur.getColumnIndex("y"))
		    		 ,cur.getInt(cur.getColumnIndex("m"))
		    		 ,cur.getInt(cur.getColumnIndex("j"))
		    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
		    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
		    		 ,cur.getInt(cur.getColumnIndex("statut"))
		    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
		    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
		    		 ,cur.getDouble(cur.getColumnIndex("remise"))
		    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
		    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
							)) ;
		    			}
		    			cur.close();
		    		} catch (Exception e) {
		    			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
		    		}
		    		return list;
		    	} 
	
public ArrayList Get_All_Operation_By_Id_Tarif(int id_tarif){
		
		ArrayList list=new ArrayList();
		      try {
		    	   opendatabase();
		    	   SQLiteDatabase db;
		    	   db=myDataBase;
		    	   // Matches any type_operation and statut, with no ordering.
		    	   Cursor cur=db.rawQuery("SELECT * FROM operation_depot where id_tarif = "+id_tarif ,null);
					  
		    			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
		    			{
		    		list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
			    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
			    		 ,cur.getString(cur.getColumnIndex("numero"))
			    		 ,cur.getInt(cur.getColumnIndex("y"))
			    		 ,cur.getInt(cur.getColumnIndex("m"))
			    		 ,cur.getInt(cur.getColumnIndex("j"))
			    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
			    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
			    		 ,cur.getInt(cur.getColumnIndex("statut"))
			    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
			    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
			    		 ,cur.getDouble(cur.getColumnIndex("remise"))
			    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
			    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
						)) ;
		    	}
		    			cur.close();
		    		} catch (Exception e) {
		    			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
		    		}
		    		return list;
		    	} 
	
	
	public ArrayList Get_All_Operation_By_Id_Motif_S(int id_motif){
		
		ArrayList list=new ArrayList();
		      try {
		    	   opendatabase();
		    	   SQLiteDatabase db;
		    	   db=myDataBase;
		    	   // Same as Get_All_Operation_By_Id_Motif_E, but for type_operation 6.
		    	   Cursor cur=db.rawQuery("SELECT * FROM operation_depot where id_motif = "+id_motif+
		    			    	                   " and type_operation = 6" ,null);
					  
		    			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
		    			{
		    		list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
		    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
		    		 ,cur.getString(cur.getColumnIndex("numero"))
		    		 ,cur.getInt(cur.getColumnIndex("y"))
		    		 ,cur.getInt(cur.getColumnIndex("m"))
		    		 ,cur.getInt(cur.getColumnIndex("j"))
		    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
		    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
		    		 ,cur.getInt(cur.getColumnIndex("statut"))
		    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
		    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
		    		 ,cur.getDouble(cur.getColumnIndex("remise"))
		    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
		    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
							)) ;
		    			}
		    			cur.close();
		    		} catch (Exception e) {
		    			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
		    		}
		    		return list;
		    	} 
public ArrayList Get_All_Operation_By_Pers(int id_pers){
	
	ArrayList list=new ArrayList();
	try {
		opendatabase();
		SQLiteDatabase db;
		db=myDataBase;
	    	// Every type and statut for the person, in no guaranteed order.
	    	Cursor cur=db.rawQuery("SELECT * FROM operation_depot where id_pers = "+id_pers ,null);
				  
			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
			{
		list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
				,cur.getInt(cur.getColumnIndex("id_pers"))
				,cur.getString(cur.getColumnIndex("numero"))
				,cur.getInt(cur.getColumnIndex("y"))
				,cur.getInt(cur.getColumnIndex("m"))
				,cur.getInt(cur.getColumnIndex("j"))
				,cur.getInt(cur.getColumnIndex("type_operation"))
				,cur.getInt(cur.getColumnIndex("mode_paiement"))
				,cur.getInt(cur.getColumnIndex("statut"))
				,cur.getInt(cur.getColumnIndex("id_tour"))
				,cur.getDouble(cur.getColumnIndex("old_solde"))
				,cur.getDouble(cur.getColumnIndex("remise"))
				,cur.getInt(cur.getColumnIndex("id_motif"))
				,cur.getInt(cur.getColumnIndex("id_tarif"))
	)) ;
			}
			cur.close();
	} catch (Exception e) {
		Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
	}
	return list;
}
 
// Ids of the validated operations of a person and type dated between D1/M1/Y1 and D2/M2/Y2, both included
public ArrayList Get_All_ID_Operation_By_Pers(int id_pers ,int type_o ,int Y1,int M1,int D1,int Y2,int M2,int D2){
	
	ArrayList list=new ArrayList();
	try {
		
		// The bounds go through SimpleDateFormat, which is lenient by default. An out-of-range day
		// rolls over instead of failing, so 31/2/2024 is read as 2/3/2024 and moves the bound.
		String date1= D1+"/"+M1+"/"+Y1;
		String date2= D2+"/"+M2+"/"+Y2;
		
		opendatabase();
		SQLiteDatabase db;
		db=myDataBase;
	    	Cursor cur=db.rawQuery("SELECT * FROM operation_depot"+
	    			      					" where id_pers = "+id_pers +
	    			      					" and type_operation = "+type_o+
						                    " and statut = 2" ,null);
				  
			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
			{
				// Only the id is taken from the row. The date columns below are read only to
				// decide whether it is kept.
				cls_order_operation o=new cls_order_operation(cur.getInt(cur.getColumnIndex("id")),1);
				
				// The j, m, y columns are not zero-padded, so this gives strings like 5/3/2024.
				// The dd/MM/yyyy pattern still parses them.
				String date_c= cur.getInt(cur.getColumnIndex("j"))+"/"+
				cur.getInt(cur.getColumnIndex("m"))+"/"+
				cur.getInt(cur.getColumnIndex("y"));
				
				// The bounds are parsed inside the loop, once per row. With no matching rows they
				// are never parsed, so bad bounds then give an empty list and no Toast.
				SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");

			    Date d1 = formater.parse(date1);
			    Date d2 = formater.parse(date2);
			    Date d_c = formater.parse(date_c);

			    // Both ends count because before() is paired with equals(). With D1/M1/Y1 =
			    // 1/3/2024 and D2/M2/Y2 = 31/3/2024, an operation dated 31/3/2024 is kept, and one
			    // dated 1/4/2024 is not.
			    if((d1.before(d_c)  || (d1 .equals(d_c))  ) &&  (d_c.before(d2)  || (d_c .equals(d2))  ))
	    		{
			    	list.add(o);	
	    		}
			}
			cur.close();
		
	} catch (Exception e) {
		Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
	}
	return list;
}

public ArrayList Get_All_Operation_By_Pers_Type_Op(int id_pers,int type_o){
	
	ArrayList list=new ArrayList();
	try {
		opendatabase();
		SQLiteDatabase db;
		db=myDataBase;
	    	// Same filter as Get_All_ID_Operation_By_Pers, without a date range and without
	    	// ordering.
	    	Cursor cur=db.rawQuery("SELECT * FROM operation_depot"+
	    			      					" where id_pers = "+id_pers +
	    			      					" and type_operation = "+type_o+
						                    " and statut = 2" ,null);
				  
			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
			{
				list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
						,cur.getInt(cur.getColumnIndex("id_pers"))
						,cur.getString(cur.getColumnIndex("numero"))
						,cur.getInt(cur.getColumnIndex("y"))
						,cur.getInt(cur.getColumnIndex("m"))
						,cur.getInt(cur.getColumnIndex("j"))
						,cur.getInt(cur.getColumnIndex("type_operation"))
						,cur.getInt(cur.getColumnIndex("mode_paiement"))
						,cur.getInt(cur.getColumnIndex("statut"))
						,cur.getInt(cur.getColumnIndex("id_tour"))
						,cur.getDouble(cur.getColumnIndex("old_solde"))
						,cur.getDouble(cur.getColumnIndex("remise"))
						,cur.getInt(cur.getColumnIndex("id_motif"))
						,cur.getInt(cur.getColumnIndex("id_tarif"))
			)) ;
			}
			cur.close();
	} catch (Exception e) {
		Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
	}
	return list;
}

	// Validated operations of a person and type dated strictly before D/M/Y
	public ArrayList Get_All_Operation_By_Pers_Type_Op_Befor(int id_pers,int type_o ,int Y,int M,int D){

	 ArrayList list=new ArrayList();
		try {
			opendatabase();
			SQLiteDatabase db;
			db=myDataBase;
			  
		    	// Rows are filtered here by person, type and statut 2 only. The date test is done
		    	// in Java below.
		    	Cursor cur=db.rawQuery("SELECT * FROM operation_depot"+
		      					" where id_pers = "+id_pers +
		      					" and type_operation = "+type_o+
					                    " and statut = 2" ,null);
		    			  
		    			cls_operation operation=null;
		    			String date1= D+"/"+M+"/"+Y;
		    			// The limit is parsed before any row is read. A limit that cannot be
		    			// parsed therefore gives an empty list, even when rows exist.
		    			Date date_limit = new SimpleDateFormat("dd/MM/yyyy").parse(date1);
		    			Date date_Op= null;
		    			String date_op ="" ;
						      
		    			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
		    			{
		    			 operation=	new cls_operation(cur.getInt(cur.getColumnIndex("id"))
								,cur.getInt(cur.getColumnIndex("id_pers"))
								,cur.getString(cur.getColumnIndex("numero"))
								,cur.getInt(cur.getColumnIndex("y"))
								,cur.getInt(cur.getColumnIndex("m"))
								,cur.getInt(cur.getColumnIndex("j"))
								,cur.getInt(cur.getColumnIndex("type_operation"))
								,cur.getInt(cur.getColumnIndex("mode_paiement"))
								,cur.getInt(cur.getColumnIndex("statut"))
								,cur.getInt(cur.getColumnIndex("id_tour"))
								,cur.getDouble(cur.getColumnIndex("old_solde"))
								,cur.getDouble(cur.getColumnIndex("remise"))
								,cur.getInt(cur.getColumnIndex("id_motif"))
								,cur.getInt(cur.getColumnIndex("id_tarif"))
							) ;
		    			 
		    			 // The row's j/m/y go through the same dd/MM/yyyy pattern as the limit, so
		    			 // both dates are compared on the same terms.
		    			 date_op = operation.getJ()+"/"+operation.getM()+"/"+operation.getY();
		    			 
		    			 date_Op= new SimpleDateFormat("dd/MM/yyyy").parse(date_op);

		    			  // The comparison is strict, so an operation dated on the limit day
		    			  // itself is left out. With a limit of 10/6/2024, 9/6/2024 is kept and
		    			  // 10/6/2024 is not.
		    			  if( date_Op.before(date_limit)  ) 
		    			  {
						      list.add(operation);  
						  }
		    			}
		    			cur.close();
			
		} catch(Exception e) {
			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
		}
		return list;
	}





	/**
	 * Returns operations of one person and type, with statut 2, that come before the day j/m/y or
	 * whose id is below id. The day arrives in year, month, day order but is assembled day first
	 * below.
	 */
	public ArrayList Get_All_Operation_By_Pers_Type_Op_Befor(int id_Pers,int Type_Operation, int id, int y, int m, int j){
		ArrayList<cls_operation> Operation_list = new ArrayList<cls_operation>();
		        try {
		        	
		        	 opendatabase();
		        	

		                      // All values are ints, so they are concatenated straight into the
		                      // SQL without quotes.
		                      String selectQuery = "SELECT * FROM operation_depot where id_pers = " + id_Pers + " and type_operation = "+ Type_Operation + " and statut = 2";
		              	        
		              	 		
		            	Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		            	// On an empty result, moveToFirst leaves the cursor after the last row, so
		            	// the loop never runs and an empty list is returned.
		            	cursor.moveToFirst();
		                 
		            	// Built day first to match the dd/MM/yyyy pattern, and single-digit parts
		            	// such as 5/3/2024 still parse. y must be a full year, because with yyyy a
		            	// value like 24 is read as the year 24, not 2024.
		            	String f_date = j + "/" + m + "/" + y;
		            	// SimpleDateFormat is lenient by default, so out-of-range parts roll over
		            	// instead of failing. For example, 31/2/2024 becomes 2 March 2024. The
		            	// result is midnight of that day in the device time zone. This bound is
		            	// parsed before the loop, so a parse failure here is reported even when no
		            	// rows match.
		            	Date date_f = new SimpleDateFormat("dd/MM/yyyy").parse(f_date);
		              	 
		                while (cursor.isAfterLast() == false) {

		                	// The arguments follow the cls_operation constructor order, so any
		                	// change to these columns must keep that order. A column missing from
		                	// the table gives index -1, and the read then throws into the catch
		                	// below.
		                	cls_operation operationn = new cls_operation(
		                			 cursor.getInt(cursor.getColumnIndex("id")),
		                			 cursor.getInt(cursor.getColumnIndex("id_pers")),
		                			 cursor.getString(cursor.getColumnIndex("numero")),
		                			 cursor.getInt(cursor.getColumnIndex("y")),
		                			 cursor.getInt(cursor.getColumnIndex("m")),
		                			 cursor.getInt(cursor.getColumnIndex("j")),
		                			 cursor.getInt(cursor.getColumnIndex("type_operation")),
		                			 cursor.getInt(cursor.getColumnIndex("mode_paiement")),
		                			 cursor.getInt(cursor.getColumnIndex("statut")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tour")),
		                			 cursor.getDouble(cursor.getColumnIndex("old_solde")),
		                			 cursor.getDouble(cursor.getColumnIndex("remise")),
		                			 cursor.getInt(cursor.getColumnIndex("id_motif")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tarif"))
		                			 
		                			
		             );
		                	// The row's date is built the same way as the bound, so both sit at
		                	// midnight of their day and compare by calendar day only.
		                	String f1_date = operationn.getJ() + "/" + operationn.getM() + "/" + operationn.getY();
		                	Date date_f1 = new SimpleDateFormat("dd/MM/yyyy").parse(f1_date);
		                	// keeps operations dated before the given date, or on that date with a
		                	// smaller id. With a bound of 10/3/2024 and id 50, one dated 9/3/2024 with
		                	// id 70 is kept, and one dated 12/3/2024 with id 40 is not.
		                	if(date_f1.before(date_f)){
		                		Operation_list.add(operationn);
		                    }
		                	else if (date_f1.equals(date_f) && operationn.getId() < id){
		                		Operation_list.add(operationn);
		                	}
		                   
		                              

		                   cursor.moveToNext();
		                    }
		                cursor.close();
		            

		        } catch (Exception e) {
		            // Any failure in the query, a column read or a date parse ends the loop here.
		            // Rows added before the failure stay in the returned list, so callers may get
		            // a partial result. Toast.makeText needs a thread with a Looper, so these
		            // methods are meant to run on the main thread.
		            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		        }
		        return Operation_list;
	}// fin Get_All_Operation_By_Pers_Type_Op_Befor
	
	/**
	 * Operations of one person with type_operation 4, statut 2 and mode_paiement 1, with no date
	 * filter. There is no ORDER BY, so rows come in whatever order SQLite returns them.
	 */
	public ArrayList Get_All_Operation_By_Pers_Type_Retour_Credit(int id){
		ArrayList<cls_operation> Operation_list = new ArrayList<cls_operation>();
		        try {
		        	
		        	 opendatabase();
		        	

		                      String selectQuery = "SELECT * FROM operation_depot where id_pers = " + id + " and type_operation = 4 and statut = 2 and mode_paiement = 1";
		              	        
		              	 		
		            	Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		            	cursor.moveToFirst();
		            	
		              	 
		                while (cursor.isAfterLast() == false) {

		                	cls_operation operationn = new cls_operation(
		                			 cursor.getInt(cursor.getColumnIndex("id")),
		                			 cursor.getInt(cursor.getColumnIndex("id_pers")),
		                			 cursor.getString(cursor.getColumnIndex("numero")),
		                			 cursor.getInt(cursor.getColumnIndex("y")),
		                			 cursor.getInt(cursor.getColumnIndex("m")),
		                			 cursor.getInt(cursor.getColumnIndex("j")),
		                			 cursor.getInt(cursor.getColumnIndex("type_operation")),
		                			 cursor.getInt(cursor.getColumnIndex("mode_paiement")),
		                			 cursor.getInt(cursor.getColumnIndex("statut")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tour")),
		                			 cursor.getDouble(cursor.getColumnIndex("old_solde")),
		                			 cursor.getDouble(cursor.getColumnIndex("remise")),
		                			 cursor.getInt(cursor.getColumnIndex("id_motif")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tarif"))
		                			 
		                			
		             );
		                	
		                	Operation_list.add(operationn);
		                	
		                	                             

		                   cursor.moveToNext();
		                    }
		                cursor.close();
		            

		        } catch (Exception e) {
		            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		        }
		        return Operation_list;
	}// fin Get_All_Operation_By_Pers_Type_Retour_Credit
	
	/**
	 * All operations of one tour and type with statut 2, with no date filter. There is no ORDER
	 * BY, so the order is whatever SQLite returns.
	 */
	public ArrayList Get_All_Operation_By_Tourn_Type_Op(int id_tour,int Type_Operation){
		ArrayList<cls_operation> Operation_list = new ArrayList<cls_operation>();
		        try {
		        	
		        	 opendatabase();
		        	

		                      String selectQuery = "SELECT * FROM operation_depot where id_tour = " + id_tour + " and type_operation = "+ Type_Operation + " and statut = 2";
		              	        
		              	 		
		            	Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		            	cursor.moveToFirst();
		                 

		              	 
		                while (cursor.isAfterLast() == false) {

		                	cls_operation operationn = new cls_operation(
		                			 cursor.getInt(cursor.getColumnIndex("id")),
		                			 cursor.getInt(cursor.getColumnIndex("id_pers")),
		                			 cursor.getString(cursor.getColumnIndex("numero")),
		                			 cursor.getInt(cursor.getColumnIndex("y")),
		                			 cursor.getInt(cursor.getColumnIndex("m")),
		                			 cursor.getInt(cursor.getColumnIndex("j")),
		                			 cursor.getInt(cursor.getColumnIndex("type_operation")),
		                			 cursor.getInt(cursor.getColumnIndex("mode_paiement")),
		                			 cursor.getInt(cursor.getColumnIndex("statut")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tour")),
		                			 cursor.getDouble(cursor.getColumnIndex("old_solde")),
		                			 cursor.getDouble(cursor.getColumnIndex("remise")),
		                			 cursor.getInt(cursor.getColumnIndex("id_motif")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tarif"))
		                			 
		                			
		             );
		                	Operation_list.add(operationn);
		                   
		                              

		                   cursor.moveToNext();
		                    }
		                cursor.close();
		            

		        } catch (Exception e) {
		            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		        }
		        return Operation_list;
	}// fin Get_All_Operation_By_Tourn_Type_Op
	
	/**
	 * Same as selecting by person and type, but the row with the given id is left out. An id that
	 * matches no row excludes nothing.
	 */
	public ArrayList Get_All_Operation_By_Pers_Type_Op_Sauf(int id_Pers,int Type_Operation, int id){
		ArrayList<cls_operation> Operation_list = new ArrayList<cls_operation>();
		        try {
		        	
		        	 opendatabase();
		        	

		                      // Only the single row with this id is dropped; the rest of the
		                      // person's operations of this type are all returned.
		                      String selectQuery = "SELECT * FROM operation_depot where id_pers = " + id_Pers + " and type_operation = "+ Type_Operation + " and statut = 2 and id !=" + id;
		              	        
		              	 		
		            	Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		            	cursor.moveToFirst();
		                 
		            	
		            	 
		                while (cursor.isAfterLast() == false) {

		                	cls_operation operationn = new cls_operation(
		                			 cursor.getInt(cursor.getColumnIndex("id")),
		                			 cursor.getInt(cursor.getColumnIndex("id_pers")),
		                			 cursor.getString(cursor.getColumnIndex("numero")),
		                			 cursor.getInt(cursor.getColumnIndex("y")),
		                			 cursor.getInt(cursor.getColumnIndex("m")),
		                			 cursor.getInt(cursor.getColumnIndex("j")),
		                			 cursor.getInt(cursor.getColumnIndex("type_operation")),
		                			 cursor.getInt(cursor.getColumnIndex("mode_paiement")),
		                			 cursor.getInt(cursor.getColumnIndex("statut")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tour")),
		                			 cursor.getDouble(cursor.getColumnIndex("old_solde")),
		                			 cursor.getDouble(cursor.getColumnIndex("remise")),
		                			 cursor.getInt(cursor.getColumnIndex("id_motif")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tarif"))
		                			 
		                			
		             );
		                	
		                	Operation_list.add(operationn);
		                	
		                	                             

		                   cursor.moveToNext();
		                    }
		                cursor.close();
		            

		        } catch (Exception e) {
		            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		        }
		        return Operation_list;
	}// fin Get_All_Operation_By_Pers_Type_Op_Sauf
	
	/**
	 * Keeps only ids strictly below id, so the operation with that id is excluded. Unlike
	 * Get_All_Operation_By_Pers_Type_Op_Befor, dates are not looked at here, and the query has no
	 * ORDER BY.
	 */
	public ArrayList Get_All_Operation_By_Pers_Type_Op_Befor_ID_Order(int id_Pers,int Type_Operation, int id){
		ArrayList<cls_operation> Operation_list = new ArrayList<cls_operation>();
		        try {
		        	
		        	 opendatabase();
		        	

		                      String selectQuery = "SELECT * FROM operation_depot where id_pers = " + id_Pers + " and type_operation = "+ Type_Operation + " and statut = 2 and id <" + id;
		              	        
		              	 		
		            	Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		            	cursor.moveToFirst();
		                 
		            	
		            	 
		                while (cursor.isAfterLast() == false) {

		                	cls_operation operationn = new cls_operation(
		                			 cursor.getInt(cursor.getColumnIndex("id")),
		                			 cursor.getInt(cursor.getColumnIndex("id_pers")),
		                			 cursor.getString(cursor.getColumnIndex("numero")),
		                			 cursor.getInt(cursor.getColumnIndex("y")),
		                			 cursor.getInt(cursor.getColumnIndex("m")),
		                			 cursor.getInt(cursor.getColumnIndex("j")),
		                			 cursor.getInt(cursor.getColumnIndex("type_operation")),
		                			 cursor.getInt(cursor.getColumnIndex("mode_paiement")),
		                			 cursor.getInt(cursor.getColumnIndex("statut")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tour")),
		                			 cursor.getDouble(cursor.getColumnIndex("old_solde")),
		                			 cursor.getDouble(cursor.getColumnIndex("remise")),
		                			 cursor.getInt(cursor.getColumnIndex("id_motif")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tarif"))
		                			 
		                			
		             );

		                	Operation_list.add(operationn);
		                  
		                              

		                   cursor.moveToNext();
		                    }
		                cursor.close();
		            

		        } catch (Exception e) {
		            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		        }
		        return Operation_list;
	}// fin Get_All_Operation_By_Pers_Type_Op_Befor_ID_Order
	
	/**
	 * Operations with type_operation 1 and statut 2 whose date lies between j_d/m_d/y_d and
	 * j_f/m_f/y_f. The date filtering is done in Java, so every row of that type is read from the
	 * table first.
	 */
	public ArrayList Get_All_Operation_Achat_Interval(int y_d,int m_d,int j_d,int y_f,int m_f,int j_f){
		ArrayList<cls_operation> Operation_list = new ArrayList<cls_operation>();
		        try {
		        	
		        	 opendatabase();
		        	

		                      String selectQuery = "SELECT * FROM operation_depot where type_operation = 1 and statut = 2";
		              	        
		              	 		
		            	Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		            	cursor.moveToFirst();
		                 
		            	// The bounds are kept as text and parsed inside the loop, so with no
		            	// matching rows they are never parsed at all and no error can be shown for
		            	// them.
		            	String d_date = j_d + "/" + m_d + "/" + y_d;
		            	String f_date = j_f + "/" + m_f + "/" + y_f;
		            	 
		                while (cursor.isAfterLast() == false) {

		                	cls_operation operation = new cls_operation(
		                			 cursor.getInt(cursor.getColumnIndex("id")),
		                			 cursor.getInt(cursor.getColumnIndex("id_pers")),
		                			 cursor.getString(cursor.getColumnIndex("numero")),
		                			 cursor.getInt(cursor.getColumnIndex("y")),
		                			 cursor.getInt(cursor.getColumnIndex("m")),
		                			 cursor.getInt(cursor.getColumnIndex("j")),
		                			 cursor.getInt(cursor.getColumnIndex("type_operation")),
		                			 cursor.getInt(cursor.getColumnIndex("mode_paiement")),
		                			 cursor.getInt(cursor.getColumnIndex("statut")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tour")),
		                			 cursor.getDouble(cursor.getColumnIndex("old_solde")),
		                			 cursor.getDouble(cursor.getColumnIndex("remise")),
		                			 cursor.getInt(cursor.getColumnIndex("id_motif")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tarif"))
		                			 
		                			
		             );
		                	String f1_date = operation.getJ() + "/" + operation.getM() + "/" + operation.getY();
		                	// Parsed again for every row, and the result is the same each time.
		                	Date date_d = new SimpleDateFormat("dd/MM/yyyy").parse(d_date);
		                	Date date_f = new SimpleDateFormat("dd/MM/yyyy").parse(f_date);
		                	Date date_f1 = new SimpleDateFormat("dd/MM/yyyy").parse(f1_date);
		                	 // Both ends are included. With 1/3/2024 to 31/3/2024, an operation
		                	 // dated 31/3/2024 is kept and one dated 1/4/2024 is not. If the start
		                	 // is after the end, nothing matches.
		                	 if((date_f1.after(date_d) || date_f1.equals(date_d)) && (date_f1.before(date_f) || date_f1.equals(date_f))){
		                    	 Operation_list.add(operation);
		                     }
		                              

		                   cursor.moveToNext();
		                    }
		                cursor.close();
		            

		        } catch (Exception e) {
		            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		        }
		        return Operation_list;
	}// fin Get_All_Operation_Achat_Interval
	
	
	/**
	 * Same inclusive interval filter as Get_All_Operation_Achat_Interval, for type_operation 3.
	 */
	public ArrayList Get_All_Operation_R_Achat_Interval(int y_d,int m_d,int j_d,int y_f,int m_f,int j_f){
		ArrayList<cls_operation> Operation_list = new ArrayList<cls_operation>();
		        try {
		        	
		        	 opendatabase();
		        	

		                      String selectQuery = "SELECT * FROM operation_depot where type_operation = 3 and statut = 2";
		              	        
		              	 		
		            	Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		            	cursor.moveToFirst();
		                 
		            	String d_date = j_d + "/" + m_d + "/" + y_d;
		            	String f_date = j_f + "/" + m_f + "/" + y_f;
		            	 
		                while (cursor.isAfterLast() == false) {

		                	cls_operation operation = new cls_operation(
		                			 cursor.getInt(cursor.getColumnIndex("id")),
		                			 cursor.getInt(cursor.getColumnIndex("id_pers")),
		                			 cursor.getString(cursor.getColumnIndex("numero")),
		                			 cursor.getInt(cursor.getColumnIndex("y")),
		                			 cursor.getInt(cursor.getColumnIndex("m")),
		                			 cursor.getInt(cursor.getColumnIndex("j")),
		                			 cursor.getInt(cursor.getColumnIndex("type_operation")),
		                			 cursor.getInt(cursor.getColumnIndex("mode_paiement")),
		                			 cursor.getInt(cursor.getColumnIndex("statut")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tour")),
		                			 cursor.getDouble(cursor.getColumnIndex("old_solde")),
		                			 cursor.getDouble(cursor.getColumnIndex("remise")),
		                			 cursor.getInt(cursor.getColumnIndex("id_motif")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tarif"))
		                			 
		                			
		             );
		                	String f1_date = operation.getJ() + "/" + operation.getM() + "/" + operation.getY();
		                	Date date_d = new SimpleDateFormat("dd/MM/yyyy").parse(d_date);
		                	Date date_f = new SimpleDateFormat("dd/MM/yyyy").parse(f_date);
		                	Date date_f1 = new SimpleDateFormat("dd/MM/yyyy").parse(f1_date);
		                	 if((date_f1.after(date_d) || date_f1.equals(date_d)) && (date_f1.before(date_f) || date_f1.equals(date_f))){
		                    	 Operation_list.add(operation);
		                     }
		                              

		                   cursor.moveToNext();
		                    }
		                cursor.close();
		            

		        } catch (Exception e) {
		            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		        }
		        return Operation_list;
	}// fin Get_All_Operation_R_Achat_Interval
	
	
	/**
	 * Same inclusive interval filter as Get_All_Operation_Achat_Interval, restricted to one
	 * id_pers.
	 */
	public ArrayList Get_All_Operation_Achat_Interval_By_Fourn(int id_Pers,int y_d,int m_d,int j_d,int y_f,int m_f,int j_f){
		ArrayList<cls_operation> Operation_list = new ArrayList<cls_operation>();
		        try {
		        	
		        	 opendatabase();
		        	

		                      String selectQuery = "SELECT * FROM operation_depot where type_operation = 1 and statut = 2 and id_pers = " + id_Pers;
		              	        
		              	 		
		            	Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		            	cursor.moveToFirst();
		                 
		            	String d_date = j_d + "/" + m_d + "/" + y_d;
		            	String f_date = j_f + "/" + m_f + "/" + y_f;
		            	 
		                while (cursor.isAfterLast() == false) {

		                	cls_operation operation = new cls_operation(
		                			 cursor.getInt(cursor.getColumnIndex("id")),
		                			 cursor.getInt(cursor.getColumnIndex("id_pers")),
		                			 cursor.getString(cursor.getColumnIndex("numero")),
		                			 cursor.getInt(cursor.getColumnIndex("y")),
		                			 cursor.getInt(cursor.getColumnIndex("m")),
		                			 cursor.getInt(cursor.getColumnIndex("j")),
		                			 cursor.getInt(cursor.getColumnIndex("type_operation")),
		                			 cursor.getInt(cursor.getColumnIndex("mode_paiement")),
		                			 cursor.getInt(cursor.getColumnIndex("statut")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tour")),
		                			 cursor.getDouble(cursor.getColumnIndex("old_solde")),
		                			 cursor.getDouble(cursor.getColumnIndex("remise")),
		                			 cursor.getInt(cursor.getColumnIndex("id_motif")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tarif"))
		                			 
		                			
		             );
		                	String f1_date = operation.getJ() + "/" + operation.getM() + "/" + operation.getY();
		                	Date date_d = new SimpleDateFormat("dd/MM/yyyy").parse(d_date);
		                	Date date_f = new SimpleDateFormat("dd/MM/yyyy").parse(f_date);
		                	Date date_f1 = new SimpleDateFormat("dd/MM/yyyy").parse(f1_date);
		                	 if((date_f1.after(date_d) || date_f1.equals(date_d)) && (date_f1.before(date_f) || date_f1.equals(date_f))){
		                    	 Operation_list.add(operation);
		                     }
		                              

		                   cursor.moveToNext();
		                    }
		                cursor.close();
		            

		        } catch (Exception e) {
		            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		        }
		        return Operation_list;
	}// fin Get_All_Operation_Achat_Interval_By_Fourn
	
	
	/**
	 * Inclusive interval filter for type_operation 2, restricted to one id_pers, with no ORDER BY.
	 */
	public ArrayList Get_All_Operation_Vente_Interval_By_Client(int id_Pers,int y_d,int m_d,int j_d,int y_f,int m_f,int j_f){
		ArrayList<cls_operation> Operation_list = new ArrayList<cls_operation>();
		        try {
		        	
		        	 opendatabase();
		        	

		                      String selectQuery = "SELECT * FROM operation_depot where type_operation = 2 and statut = 2 and id_pers = " + id_Pers;
		              	        
		              	 		
		            	Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		            	cursor.moveToFirst();
		                 
		            	String d_date = j_d + "/" + m_d + "/" + y_d;
		            	String f_date = j_f + "/" + m_f + "/" + y_f;
		            	 
		                while (cursor.isAfterLast() == false) {

		                	cls_operation operation = new cls_operation(
		                			 cursor.getInt(cursor.getColumnIndex("id")),
		                			 cursor.getInt(cursor.getColumnIndex("id_pers")),
		                			 cursor.getString(cursor.getColumnIndex("numero")),
		                			 cursor.getInt(cursor.getColumnIndex("y")),
		                			 cursor.getInt(cursor.getColumnIndex("m")),
		                			 cursor.getInt(cursor.getColumnIndex("j")),
		                			 cursor.getInt(cursor.getColumnIndex("type_operation")),
		                			 cursor.getInt(cursor.getColumnIndex("mode_paiement")),
		                			 cursor.getInt(cursor.getColumnIndex("statut")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tour")),
		                			 cursor.getDouble(cursor.getColumnIndex("old_solde")),
		                			 cursor.getDouble(cursor.getColumnIndex("remise")),
		                			 cursor.getInt(cursor.getColumnIndex("id_motif")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tarif"))
		                			 
		                			
		             );
		                	String f1_date = operation.getJ() + "/" + operation.getM() + "/" + operation.getY();
		                	Date date_d = new SimpleDateFormat("dd/MM/yyyy").parse(d_date);
		                	Date date_f = new SimpleDateFormat("dd/MM/yyyy").parse(f_date);
		                	Date date_f1 = new SimpleDateFormat("dd/MM/yyyy").parse(f1_date);
		                	 if((date_f1.after(date_d) || date_f1.equals(date_d)) && (date_f1.before(date_f) || date_f1.equals(date_f))){
		                    	 Operation_list.add(operation);
		                     }
		                              

		                   cursor.moveToNext();
		                    }
		                cursor.close();
		            

		        } catch (Exception e) {
		            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		        }
		        return Operation_list;
	}// fin Get_All_Operation_Vente_Interval_By_Client
	
	/**
	 * Type 2 operations in the inclusive interval. Unlike most other interval methods, the rows
	 * come newest first.
	 */
	public ArrayList Get_All_Operation_Vente_Interval(int y_d,int m_d,int j_d,int y_f,int m_f,int j_f){
		ArrayList<cls_operation> Operation_list = new ArrayList<cls_operation>();
		        try {
		        	
		        	 opendatabase();
		        	

		                      // Sorting on y, then m, then j gives date order as long as these
		                      // columns hold numbers. Operations on the same day come out with the
		                      // higher id first, and the Java filter below keeps this order.
		                      String selectQuery = "SELECT * FROM operation_depot where type_operation = 2 and statut = 2 ORDER BY y desc ,m desc ,j desc , id desc ";
		              	        
		              	 		
		            	Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		            	cursor.moveToFirst();
		                 
		            	String d_date = j_d + "/" + m_d + "/" + y_d;
		            	String f_date = j_f + "/" + m_f + "/" + y_f;
		            	 
		                while (cursor.isAfterLast() == false) {

		                	cls_operation operation = new cls_operation(
		                			 cursor.getInt(cursor.getColumnIndex("id")),
		                			 cursor.getInt(cursor.getColumnIndex("id_pers")),
		                			 cursor.getString(cursor.getColumnIndex("numero")),
		                			 cursor.getInt(cursor.getColumnIndex("y")),
		                			 cursor.getInt(cursor.getColumnIndex("m")),
		                			 cursor.getInt(cursor.getColumnIndex("j")),
		                			 cursor.getInt(cursor.getColumnIndex("type_operation")),
		                			 cursor.getInt(cursor.getColumnIndex("mode_paiement")),
		                			 cursor.getInt(cursor.getColumnIndex("statut")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tour")),
		                			 cursor.getDouble(cursor.getColumnIndex("old_solde")),
		                			 cursor.getDouble(cursor.getColumnIndex("remise")),
		                			 cursor.getInt(cursor.getColumnIndex("id_motif")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tarif"))
		                			 
		                			
		             );
		                	String f1_date = operation.getJ() + "/" + operation.getM() + "/" + operation.getY();
		                	Date date_d = new SimpleDateFormat("dd/MM/yyyy").parse(d_date);
		                	Date date_f = new SimpleDateFormat("dd/MM/yyyy").parse(f_date);
		                	Date date_f1 = new SimpleDateFormat("dd/MM/yyyy").parse(f1_date);
		                	 if((date_f1.after(date_d) || date_f1.equals(date_d)) && (date_f1.before(date_f) || date_f1.equals(date_f))){
		                    	 Operation_list.add(operation);
		                     }
		                              

		                   cursor.moveToNext();
		                    }
		                cursor.close();
		            

		        } catch (Exception e) {
		            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		        }
		        return Operation_list;
	}// fin Get_All_Operation_Vente_Interval
	
	
	/**
	 * Same as Get_All_Operation_Vente_Interval but for type_operation 5, also returned newest
	 * first.
	 */
	public ArrayList Get_All_Operation_In_Interval(int y_d,int m_d,int j_d,int y_f,int m_f,int j_f){
		ArrayList<cls_operation> Operation_list = new ArrayList<cls_operation>();
		        try {
		        	
		        	 opendatabase();
		        	

		                      String selectQuery = "SELECT * FROM operation_depot where type_operation = 5 and statut = 2 ORDER BY y desc ,m desc ,j desc , id desc ";
		              	        
		              	 		
		            	Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		            	cursor.moveToFirst();
		                 
		            	String d_date = j_d + "/" + m_d + "/" + y_d;
		            	String f_date = j_f + "/" + m_f + "/" + y_f;
		            	 
		                while (cursor.isAfterLast() == false) {

		                	cls_operation operation = new cls_operation(
		                			 cursor.getInt(cursor.getColumnIndex("id")),
		                			 cursor.getInt(cursor.getColumnIndex("id_pers")),
		                			 cursor.getString(cursor.getColumnIndex("numero")),
		                			 cursor.getInt(cursor.getColumnIndex("y")),
		                			 cursor.getInt(cursor.getColumnIndex("m")),
		                			 cursor.getInt(cursor.getColumnIndex("j")),
		                			 cursor.getInt(cursor.getColumnIndex("type_operation")),
		                			 cursor.getInt(cursor.getColumnIndex("mode_paiement")),
		                			 cursor.getInt(cursor.getColumnIndex("statut")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tour")),
		                			 cursor.getDouble(cursor.getColumnIndex("old_solde")),
		                			 cursor.getDouble(cursor.getColumnIndex("remise")),
		                			 cursor.getInt(cursor.getColumnIndex("id_motif")),
		                			 cursor.getInt(cursor.getColumnIndex("id_tarif"))
		                			 
		                			
		             );
		                	String f1_date = operation.getJ() + "/" + operation.getM() + "/" + operation.getY();
		                	Date date_d = new SimpleDateFormat("dd/MM/yyyy").parse(d_date);
		                	Date date_f = new SimpleDateFormat("dd/MM/yyyy").parse(f_date);
		                	Date date_f1 = new SimpleDateFormat("dd/MM/yyyy").parse(f1_date);
		                	 if((date_f1.after(date_d) || date_f1.equals(date_d)) && (date_f1.before(date_f) || date_f1.equals(date_f))){
		                    	 Operation_list.add(operation);
		                     }
		                              

		                   cursor.moveToNext();
		                    }
		                cursor.close();
		            

		        } catch (Exception e) {
		            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		        }
		        return Operation_list;
	}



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
            cr.close();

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
            cr.close();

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
            cr.close();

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
            cr.close();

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
            cr.close();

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
            cr.close();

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
            cr.close();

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
            cr.close();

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
            cr.close();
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
            cr.close();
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
            cr.close();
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



    //*************************** METHODES BASED ON MOUVEMENTS AND OPERATIONS *****************************

    public double Get_Total_Out_Interval(int nbrJ, int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd){

        ArrayList<cls_operation> lstOp = Get_All_Operation_Out_Interval(nbrJ,dayStart,monthStart,yearStart,dayEnd,monthEnd);

        double total = 0.0;

        for(int i = 0 ; i < lstOp.size(); i++){

            total = total + Get_Total_Operation(lstOp.get(i).getId());

        }

        return total;
    }

    public double Get_Total_Vente_By_Tour(int idTour){

        ArrayList<cls_operation> lstOp = Get_All_Operation_Vente_By_Tourneer(idTour);

        double total = 0.0;

        for(int i = 0 ; i < lstOp.size(); i++){

            total = total + Get_Total_Operation(lstOp.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Qte_Produit_Interval (int idPrd, int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd, int nbrJ){

        ArrayList<cls_operation> operations = Get_All_Operation_Vente_Interval(dayStart,monthStart,yearStart,dayEnd,monthEnd,nbrJ);

        double total = 0.0;

        for(int i = 0 ; i < operations.size(); i++){

            total = total + Get_Total_Qte_Operation_Produit(operations.get(i).getId(),idPrd);

        }

        return total;

    }

    public double Get_Total_Vente_Produit_Interval (int idPrd, int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd, int nbrJ){

        ArrayList<cls_operation> operations = Get_All_Operation_Vente_Interval(dayStart,monthStart,yearStart,dayEnd,monthEnd,nbrJ);

        double total = 0.0;

        for(int i = 0 ; i < operations.size(); i++){

            total = total + Get_Total_Operation_Produit(operations.get(i).getId(),idPrd);

        }

        return total;
    }

    public double Get_Total_Vente_Categorie_Interval (int idCat, int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd, int nbrJ){

        ArrayList<cls_operation> operations = Get_All_Operation_Vente_Interval(dayStart,monthStart,yearStart,dayEnd,monthEnd,nbrJ);

        double total = 0.0;

        for(int i = 0 ; i < operations.size(); i++){

            total = total + Get_Total_Operation_Categorie(operations.get(i).getId(),idCat);

        }

        return total;
    }

    //STATISTIQUES PAR CATEGORIES DES CLIENTS

    public double Get_Total_Vente_Categorie_Clients_Interval(int idCateg, int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd, int nbrJ) {

        ArrayList<cls_operation> operations = Get_All_Operation_Vente_Interval(dayStart, monthStart, yearStart, dayEnd, monthEnd, nbrJ);

        double total = 0.0;

        for (int i = 0; i < operations.size(); i++) {

            // Each sale triggers a client lookup, so its category is read once per operation.
            if (Get_Client(operations.get(i).getId_person()).getId_cat() == idCateg) {

                total = total + Get_Total_Operation(operations.get(i).getId());

            }

        }

        return total;

    }

    public double Get_Total_Vente_Marque_Interval (int idMarque, int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd, int nbrJ){

        ArrayList<cls_operation> operations = Get_All_Operation_Vente_Interval(dayStart,monthStart,yearStart,dayEnd,monthEnd,nbrJ);
        double total = 0.0;

        for(int i = 0 ; i < operations.size(); i++){

            total = total + Get_Total_Operation_Marque(operations.get(i).getId(),idMarque);

        }

        return total;
    }

    /******************************************************************************************************
     *                                   METHODES BASED ON OPERATIONS                                     *
     ******************************************************************************************************/

    public double Get_Total_List(ArrayList <Double> lst){

        double total = 0.0;

        for(int i = 0 ; i < lst.size() ; i++){

            total = total + lst.get(i);

        }

        return total;
    }

    /**
     * Adds each amount plus its TVA percentage. For example, 100 at 19 contributes 119. lstTva
     * must hold at least as many entries as lst.
     */
    public double Get_Total_List(ArrayList <Double> lst, ArrayList <Double> lstTva){

        double total = 0.0;
        double tva = 0.0;

        for(int i = 0 ; i < lst.size() ; i++){

            tva = lst.get(i) * lstTva.get(i)/100;

            total = total + lst.get(i) + tva;

        }

        return total;
    }

    /**
     * Returns only the TVA part. With the same inputs as the two-list Get_Total_List, the two
     * results differ by exactly the sum of lst.
     */
    public double Get_Total_TVA(ArrayList <Double> lst, ArrayList <Double> lstTva){

        double totalTva = 0.0;

        for(int i = 0 ; i < lst.size() ; i++){

            double tva = lst.get(i) * lstTva.get(i)/100;

            totalTva = totalTva + tva;

        }

        return totalTva;
    }

    /**
     * Total of one operation including TVA, after line discounts and the operation's global
     * discount. Type remise 2 treats the global discount as an amount. Any other type treats it as
     * a percentage.
     */
    public double Get_Total_Operation(int id_op){

        cls_obj_qte obj;
        double pu=0.0,remise=0.0;

        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        String s;

        ArrayList<cls_mouvement> lst_mouvPrd = new ArrayList<cls_mouvement>();
        lst_mouvPrd = Get_All_Mouvement_By_Operation(id_op);
        cls_operation obj_op = Get_Operation_Depot (id_op);
        int TypeRemise = Get_Operation_Depot_Type_Remise (id_op);

        ArrayList<Double> lst = new ArrayList<Double>();
        ArrayList<Double> lstTva = new ArrayList<Double>();

        for(int i = 0 ; i < lst_mouvPrd.size(); i++){

            obj = EnCoding_Qte2(lst_mouvPrd.get(i).getQte(),lst_mouvPrd.get(i).getColisage());

            // Line amount is units times unit price, where units = packs * colisage + pieces. For
            // example, qte 2.5, colisage 12 and pu 10 give (2*12+6)*10 = 300.
            pu = (obj.getPACK() * lst_mouvPrd.get(i).getColisage() + obj.getPIECE()) * lst_mouvPrd.get(i).getPu();

            // The line discount is a percentage of the line amount. It is applied before any
            // global discount and before TVA.
            if(lst_mouvPrd.get(i).getRemise() > 0){

                remise = lst_mouvPrd.get(i).getRemise() * pu/100;
                pu = pu - remise;

            }

            // lst and lstTva are filled at the same index, so position i in both lists always
            // refers to the same movement.
            lstTva.add(i,lst_mouvPrd.get(i).getTva());
            lst.add(i,pu);

        }

        double total = 0.0;

        if(TypeRemise == 2){

            // This branch only runs when at least one line carries TVA. Otherwise the amount
            // discount is subtracted once from the untaxed sum.
            if (Get_Total_List(lstTva) > 0.0) {

                if (obj_op.getGlobal_remise() > 0 && Get_Total_List(lst) != 0) {

                    // The ratio is a percentage of the untaxed sum, taken once before the loop and
                    // rounded to two decimals with DecimalFormat, in English digits whatever the
                    // app language, so parseDouble can read it.
                    s = df.format((obj_op.getGlobal_remise() / Get_Total_List(lst) * 100));
                    double taxe = Double.parseDouble(s.replace(",", "."));

                    for (int i = 0; i < lst.size(); i++) {

                        double remCalc = lst.get(i) * taxe / 100;

                        lst.set(i, (lst.get(i) - remCalc));

                    }
                }
                double totTtcOp1 = Get_Total_List(lst, lstTva);

                total = total + totTtcOp1;
            }else  {

                total = Get_Total_List(lst) - obj_op.getGlobal_remise();
            }

        }else{

            // Here the global discount is a percentage applied to every line before TVA, so 10
            // turns a 300 line into 270.
            if (obj_op.getGlobal_remise() > 0) {

                for (int i = 0; i < lst.size(); i++) {

                    double remCalc = lst.get(i) * obj_op.getGlobal_remise() / 100;
                    lst.set(i, (lst.get(i) - remCalc));

                }

            }

            double totTtcOp = Get_Total_List(lst,lstTva);

            total = total + totTtcOp ;

        }

        return total;
    }

    /**
     * Untaxed total after line discounts only, with no global discount and no TVA. It serves as
     * the base for sharing an amount discount across lines.
     */
    public double Get_Total_Operation_HT(int id_op){

        cls_obj_qte obj;
        double pu=0.0,remise=0.0;

        ArrayList<cls_mouvement> lst_mouvPrd = new ArrayList<cls_mouvement>();
        lst_mouvPrd = Get_All_Mouvement_By_Operation(id_op);

        double total = 0.0;

        for(int i = 0 ; i < lst_mouvPrd.size(); i++){

            obj = EnCoding_Qte2(lst_mouvPrd.get(i).getQte(),lst_mouvPrd.get(i).getColisage());

            pu = (obj.getPACK() * lst_mouvPrd.get(i).getColisage() + obj.getPIECE()) * lst_mouvPrd.get(i).getPu();

            if(lst_mouvPrd.get(i).getRemise() > 0){

                remise = lst_mouvPrd.get(i).getRemise() * pu/100;
                pu = pu - remise;

            }

            total = total + pu;
        }

        return total;
    }

    /**
     * Share of one operation's taxed total that comes from one product. The steps are the line
     * discount, then the global discount, then TVA. Summed over every product, these shares give
     * the operation total.
     */
    public double Get_Total_Operation_Produit(int id_op, int id_prd){

        cls_obj_qte obj;
        double pu=0.0,remise=0.0;

        ArrayList<cls_mouvement> lst_mouvPrd = new ArrayList<cls_mouvement>();
        lst_mouvPrd = Get_All_Mouvement_By_Operation(id_op);
        cls_operation obj_op = Get_Operation_Depot (id_op);
        double totalHTOp = Get_Total_Operation_HT (id_op);
        int TypeRemise = Get_Operation_Depot_Type_Remise (id_op);

        double total = 0.0;

        for(int i = 0 ; i < lst_mouvPrd.size(); i++){

            if(lst_mouvPrd.get(i).getId_produit() == id_prd){

                obj = EnCoding_Qte2(lst_mouvPrd.get(i).getQte(),lst_mouvPrd.get(i).getColisage());

                pu = (obj.getPACK() * lst_mouvPrd.get(i).getColisage() + obj.getPIECE()) * lst_mouvPrd.get(i).getPu();

                if(lst_mouvPrd.get(i).getRemise() > 0){

                    remise = lst_mouvPrd.get(i).getRemise() * pu/100;
                    pu = pu - remise;

                }

                // An amount discount is split in proportion to the line's share of the untaxed
                // total. For example, a discount of 100 on a total of 1000 takes 20 from a 200
                // line. Any other type takes the percentage directly.
                if(obj_op.getGlobal_remise() > 0){

                    if (TypeRemise == 2){
                        remise = (obj_op.getGlobal_remise()/ totalHTOp) * pu;
                    }else{
                        remise = obj_op.getGlobal_remise() * pu/100;
                    }

                    pu = pu - remise;

                }

                // TVA is added last, on the discounted amount.
                if (lst_mouvPrd.get(i).getTva() > 0.0){

                    double tva = lst_mouvPrd.get(i).getTva() * pu/100;
                    pu = pu + tva;

                }

                total = total + pu;

            }

        }

        return total;
    }

    /**
     * Sums qte as stored, in packs with a fractional part, not converted to pieces.
     */
    public double Get_Total_Qte_Vendu_Produit(int dayStart,int monthStart,int yearStart, int dayEnd,int monthEnd, int yearEnd, int idPrd){

        ArrayList<cls_operation> lst_op = Get_All_Operation_Vente_Interval(dayStart,monthStart,yearStart,dayEnd,monthEnd,yearEnd);

        ArrayList<cls_mouvement> lst_mouv;
        double total = 0.0;

        for(int i = 0 ; i < lst_op.size(); i++){

            lst_mouv = new ArrayList<cls_mouvement>();
            lst_mouv = Get_All_Mouvement_By_Operation(lst_op.get(i).getId());

            for(int j = 0 ; j < lst_mouv.size(); j++){

                if(lst_mouv.get(j).getId_produit() == idPrd){

                    total = total + lst_mouv.get(j).getQte();

                }

            }

        }

        return total;
    }

    /**
     * Quantity of one product in one operation, summed over all its movements in stored pack
     * units. Returns 0 when the product is absent.
     */
    public double Get_Total_Qte_Operation_Produit(int id_op, int id_prd){

        ArrayList<cls_mouvement> lst_mouvPrd = new ArrayList<cls_mouvement>();
        lst_mouvPrd = Get_All_Mouvement_By_Operation(id_op);

        double total = 0.0;

        for(int i = 0 ; i < lst_mouvPrd.size(); i++){

            if(lst_mouvPrd.get(i).getId_produit() == id_prd){

                total = total + lst_mouvPrd.get(i).getQte();

            }

        }

        return total;
    }

    /**
     * Same apportioning as Get_Total_Operation_Produit, but lines are selected by the product's
     * category. This costs one product lookup per movement.
     */
    public double Get_Total_Operation_Categorie(int id_op, int id_categorie){

        cls_obj_qte obj;
        double pu=0.0,remise=0.0;

        ArrayList<cls_mouvement> lst_mouvPrd = new ArrayList<cls_mouvement>();
        lst_mouvPrd = Get_All_Mouvement_By_Operation(id_op);
        cls_operation obj_op = Get_Operation_Depot (id_op);
        double totalHTOp = Get_Total_Operation_HT (id_op);
        int TypeRemise = Get_Operation_Depot_Type_Remise (id_op);

        double total = 0.0;

        for(int i = 0 ; i < lst_mouvPrd.size(); i++){

            if(Get_Produit(lst_mouvPrd.get(i).getId_produit()).getId_cat_p() == id_categorie){

                obj = EnCoding_Qte2(lst_mouvPrd.get(i).getQte(),lst_mouvPrd.get(i).getColisage());

                pu = (obj.getPACK() * lst_mouvPrd.get(i).getColisage() + obj.getPIECE()) * lst_mouvPrd.get(i).getPu();

                if(lst_mouvPrd.get(i).getRemise() > 0){

                    remise = lst_mouvPrd.get(i).getRemise() * pu/100;
                    pu = pu - remise;

                }

                if(obj_op.getGlobal_remise() > 0){

                    if (TypeRemise == 2){
                        remise = (obj_op.getGlobal_remise()/ totalHTOp) * pu;
                    }else{
                        remise = obj_op.getGlobal_remise() * pu/100;
                    }

                    pu = pu - remise;

                }

                if (lst_mouvPrd.get(i).getTva() > 0.0){

                    double tva = lst_mouvPrd.get(i).getTva() * pu/100;
                    pu = pu + tva;

                }

                total = total + pu;

            }

        }

        return total;
    }

    /**
     * Same apportioning as Get_Total_Operation_Produit, but lines are selected by the product's
     * brand.
     */
    public double Get_Total_Operation_Marque(int id_op, int id_marque){

        cls_obj_qte obj;
        double pu=0.0,remise=0.0;

        ArrayList<cls_mouvement> lst_mouvPrd = new ArrayList<cls_mouvement>();
        lst_mouvPrd = Get_All_Mouvement_By_Operation(id_op);
        cls_operation obj_op = Get_Operation_Depot (id_op);
        double totalHTOp = Get_Total_Operation_HT (id_op);
        int TypeRemise = Get_Operation_Depot_Type_Remise (id_op);

        double total = 0.0;

        for(int i = 0 ; i < lst_mouvPrd.size(); i++){

            if(Get_Produit(lst_mouvPrd.get(i).getId_produit()).getId_marque() == id_marque){

                obj = EnCoding_Qte2(lst_mouvPrd.get(i).getQte(),lst_mouvPrd.get(i).getColisage());

                pu = (obj.getPACK() * lst_mouvPrd.get(i).getColisage() + obj.getPIECE()) * lst_mouvPrd.get(i).getPu();

                if(lst_mouvPrd.get(i).getRemise() > 0){

                    remise = lst_mouvPrd.get(i).getRemise() * pu/100;
                    pu = pu - remise;

                }

                if(obj_op.getGlobal_remise() > 0){

                    if (TypeRemise == 2){
                        remise = (obj_op.getGlobal_remise()/ totalHTOp) * pu;
                    }else{
                        remise = obj_op.getGlobal_remise() * pu/100;
                    }

                    pu = pu - remise;

                }

                if (lst_mouvPrd.get(i).getTva() > 0.0){

                    double tva = lst_mouvPrd.get(i).getTva() * pu/100;
                    pu = pu + tva;

                }

                total = total + pu;

            }

        }

        return total;
    }

    /**
     * Splits a stored quantity into whole packs (PACK) and loose pieces (PIECE). The integer part
     * counts packs and the fraction is a share of one pack of lot2 pieces. For example, qte 2.5
     * with lot2 12 gives 2 packs and 6 pieces.
     */
    public cls_obj_qte EnCoding_Qte2(double qte, int lot2){

        //Methode EnCoding_Qte: decompose la quantite en colis (PACK) et pieces restantes (PIECE)

        double  qtGros,qtDetail;

        qtGros = (int) qte;
        double cf = lot2;
        qtDetail = (qte - qtGros) * cf;

        double qtDetail2;

        // With a lot of 1 there are no pieces to count, so the fraction is kept as a decimal,
        // rounded to three places. Locale.ENGLISH makes the formatted value use a dot, which is
        // what parseDouble expects.
        if (lot2==1){

            try {
                qtDetail = Double.parseDouble(String.format(Locale.ENGLISH,"%.3f",qtDetail).replace(",", "."));
            }catch (Exception e){
                // If parsing fails, the user sees a toast through mycontext and the leftover is
                // dropped to 0.
                Toast.makeText(mycontext, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
                qtDetail = 0.0;
            }

        }else {
            // For real lots the leftover is rounded to a whole number of pieces. This absorbs
            // float error, so 2.4999 with lot2 12 still gives 6 pieces.
            qtDetail2 = (int) Math.round(qtDetail) ;
            qtDetail=qtDetail2;
        }

        // Rounding can push the leftover up to a full pack. It is then carried over, so 2.9999
        // with lot2 12 gives 11.9988, then 12, and ends as 3 packs and 0 pieces.
        if (qtDetail == lot2) {qtGros = qtGros + 1;qtDetail=0;}

        return new cls_obj_qte(qtGros, qtDetail);
    }

    // Chiffre d'affaire, paiement , solde des Clients Fournisseurs

    public double Get_Total_Vente_Client_Conf(int id_pres){

        ArrayList<cls_operation> lstVentes = new ArrayList<cls_operation>();
        // Sales are fetched with operation type 2. Purchases use 1, supplier returns 3 and client
        // returns 4, as in the calls below.
        lstVentes = Get_All_Operation_By_Pers_Type_Op(id_pres,2);

        double total=0.0;

        for(int i = 0 ; i < lstVentes.size() ; i++){

            total = total + Get_Total_Operation(lstVentes.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Vente_Client_Conf_Befor(int id_pres, int day, int month, int year){

        ArrayList<cls_operation> lstVentes = new ArrayList<cls_operation>();
        lstVentes = Get_All_Operation_By_Pers_Type_Op_Befor(id_pres,2,day,month,year);

        double total=0.0;

        for(int i = 0 ; i < lstVentes.size() ; i++){

            total = total + Get_Total_Operation(lstVentes.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Vente_Client_Conf_Befor(int id_pres, int day, int month, int year, int idOp){

        ArrayList<cls_operation> lstVentes = new ArrayList<cls_operation>();
        lstVentes = Get_All_Operation_By_Pers_Type_Op_Befor(id_pres,2,day,month,year,idOp);

        double total=0.0;

        for(int i = 0 ; i < lstVentes.size() ; i++){

            total = total + Get_Total_Operation(lstVentes.get(i).getId());

        }

        return total;

    }

    /**
     * Same sales total, but with operation id_Op excluded by the query.
     */
    public double Get_Total_Vente_Client_Conf_Sauf(int id_pres, int id_Op){

        ArrayList<cls_operation> lstVentes = new ArrayList<cls_operation>();
        lstVentes = Get_All_Operation_By_Pers_Type_Op_Sauf(id_pres,2,id_Op);

        double total=0.0;

        for(int i = 0 ; i < lstVentes.size() ; i++){

            total = total + Get_Total_Operation(lstVentes.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Vente_Client_Conf_Befor_ID_Order(int id_pres, int idOrder){

        ArrayList<cls_operation> lstVentes = new ArrayList<cls_operation>();
        lstVentes = Get_All_Operation_By_Pers_Type_Op_Befor_ID_Order(id_pres,2,idOrder);

        double total=0.0;

        for(int i = 0 ; i < lstVentes.size() ; i++){

            total = total + Get_Total_Operation(lstVentes.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Achat_Fournisseur_Conf(int id_pres){

        ArrayList<cls_operation> lstachats = new ArrayList<cls_operation>();
        lstachats = Get_All_Operation_By_Pers_Type_Op(id_pres,1);

        double total=0.0;

        for(int i = 0 ; i < lstachats.size() ; i++){

            total = total + Get_Total_Operation(lstachats.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Achat_Fournisseur_Conf_Befor(int id_pres, int day, int month, int year){

        ArrayList<cls_operation> lstachats = new ArrayList<cls_operation>();
        lstachats = Get_All_Operation_By_Pers_Type_Op_Befor(id_pres,1, day,month,year);

        double total=0.0;

        for(int i = 0 ; i < lstachats.size() ; i++){

            total = total + Get_Total_Operation(lstachats.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Achat_Fournisseur_Conf_Befor(int id_pres, int day, int month, int year, int idOP){

        ArrayList<cls_operation> lstachats = new ArrayList<cls_operation>();
        lstachats = Get_All_Operation_By_Pers_Type_Op_Befor(id_pres,1,day,month,year,idOP);

        double total=0.0;

        for(int i = 0 ; i < lstachats.size() ; i++){

            total = total + Get_Total_Operation(lstachats.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Achat_Fournisseur_Conf_Sauf(int id_pres, int id_Op){

        ArrayList<cls_operation> lstVentes = new ArrayList<cls_operation>();
        lstVentes = Get_All_Operation_By_Pers_Type_Op_Sauf(id_pres,1, id_Op);

        double total=0.0;

        for(int i = 0 ; i < lstVentes.size() ; i++){

            total = total + Get_Total_Operation(lstVentes.get(i).getId());

        }

        return total;

    }

    public double Get_Total_R_Vente_Interval(int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd, int yearEnd){

        ArrayList<cls_operation> lstReduction;
        lstReduction = Get_All_Operation_R_Vente_Interval(dayStart,monthStart,yearStart,dayEnd,monthEnd,yearEnd);

        double total = 0.0;

        for(int i = 0 ; i < lstReduction.size() ; i++){

            total = total + Get_Total_Operation(lstReduction.get(i).getId());

        }

        return total;

    }

    public double Get_Total_R_Achat_Interval(int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd, int yearEnd){

        ArrayList<cls_operation> lstReduction;
        lstReduction = Get_All_Operation_R_Achat_Interval(dayStart,monthStart,yearStart,dayEnd,monthEnd,yearEnd);

        double total = 0.0;

        for(int i = 0 ; i < lstReduction.size() ; i++){

            total = total + Get_Total_Operation(lstReduction.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Retour_By_Tourneer(int id_pres){

        ArrayList<cls_operation> lst_Retours = new ArrayList<cls_operation>();
        lst_Retours = Get_All_Operation_By_Tourn_Type_Op(id_pres,4);

        double total=0.0;

        for(int i = 0 ; i < lst_Retours.size(); i++){

            total = total + Get_Total_Operation(lst_Retours.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Retour_Client(int id_pres){

        ArrayList<cls_operation> lst_Retours = new ArrayList<cls_operation>();
        lst_Retours = Get_All_Operation_By_Pers_Type_Op(id_pres,4);

        double total=0.0;

        for(int i = 0 ; i < lst_Retours.size(); i++){

            total = total + Get_Total_Operation(lst_Retours.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Retour_Client_Reg_Credit(int id_pres){

        ArrayList<cls_operation> lst_Retours = new ArrayList<cls_operation>();
        lst_Retours = Get_All_Operation_By_Pers_Type_Retour_Credit(id_pres);

        double total=0.0;

        for(int i = 0 ; i < lst_Retours.size(); i++){

            total = total + Get_Total_Operation(lst_Retours.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Retour_Fournisseur (int id_pres){

        ArrayList<cls_operation> lstAchats = new ArrayList<cls_operation>();
        lstAchats = Get_All_Operation_By_Pers_Type_Op(id_pres,3);

        double total=0.0;

        for(int i = 0 ; i < lstAchats.size(); i++){

            total = total + Get_Total_Operation(lstAchats.get(i).getId());

        }

        return total;

    }

    /**
     * Purchases minus supplier returns, both taxed totals.
     */
    public double Get_CA_Fournisseur(int id_pres){

        double CA=0,total=0.0;

        total = Get_Total_Achat_Fournisseur_Conf (id_pres);
        total = total - Get_Total_Retour_Fournisseur (id_pres);

        CA = total;

        return CA;

    }

    /**
     * Sales minus client returns, both taxed totals.
     */
    public double Get_CA_Client(int id_pres){

        double CA=0,total=0.0;

        total = Get_Total_Vente_Client_Conf (id_pres);
        total = total - Get_Total_Retour_Client (id_pres);

        CA = total;

        return CA;

    }

    /**
     * Balance = payments - (sales + refunds) + initial balance. For example, initial balance 0,
     * sales 500, payments 300 and no refunds give -200. Client returns do not enter this formula.
     */
    public double Get_Solde_Client (int id_pres){

        double soldesPrd=0.0,total,solde=0.0;

        soldesPrd = Get_Client(id_pres).getSolde_ini();

        total = Get_Total_Vente_Client_Conf(id_pres);

        solde = Get_Total_Paiement_Solde_Client_Conf(id_pres) - (total + Get_Total_Paiement_Remb_Solde_Client_Conf(id_pres)) + soldesPrd;

        return solde;

    }

    /**
     * Same formula, limited to what the queries count as before the given date.
     */
    public double Get_Solde_Client_Befor (int id_pres,int day, int month, int year){

        double soldesPrd=0.0,total,solde=0.0;

        soldesPrd = Get_Client(id_pres).getSolde_ini();

        total = Get_Total_Vente_Client_Conf_Befor(id_pres,day,month,year);

        solde = Get_Total_Paiement_Solde_Client_Conf_Befor(id_pres, day, month, year) - (total + Get_Total_Paiement_Remb_Solde_Client_Conf_Befor(id_pres, day, month, year)) + soldesPrd;

        return solde;

    }

    /**
     * Same formula, with the date cut-off also given idOP.
     */
    public double Get_Solde_Client_Befor_Date_And_Order (int id_pres,int day, int month, int year, int idOP){

        double soldesPrd=0.0,total,solde=0.0;

        soldesPrd = Get_Client(id_pres).getSolde_ini();

        total = Get_Total_Vente_Client_Conf_Befor(id_pres,day,month,year,idOP);

        solde = Get_Total_Paiement_Solde_Client_Conf_Befor(id_pres, day, month, year,idOP) - (total + Get_Total_Paiement_Remb_Solde_Client_Conf_Befor(id_pres, day, month, year,idOP)) + soldesPrd;

        return solde;

    }

    /**
     * Same formula, limited to what the queries count as before order idOrder.
     */
    public double Get_Solde_Client_Befor_ID_Order (int id_pres,int idOrder){

        double soldesPrd=0.0,total,solde=0.0;

        soldesPrd = Get_Client(id_pres).getSolde_ini();

        total = Get_Total_Vente_Client_Conf_Befor_ID_Order(id_pres,idOrder);

        solde = Get_Total_Paiement_Solde_Client_Conf_Befor_ID_Order(id_pres,idOrder) - (total + Get_Total_Paiement_Remb_Solde_Client_Conf_Befor_ID_Order(id_pres,idOrder)) + soldesPrd;

        return solde;

    }

    /**
     * Same formula, with operation id_Op excluded from both sales and payments.
     */
    public double Get_Solde_Client_Sauf (int id_pres, int id_Op){

        double soldesPrd=0.0,total,solde=0.0;

        soldesPrd = Get_Client(id_pres).getSolde_ini();

        total = Get_Total_Vente_Client_Conf_Sauf(id_pres, id_Op);

        solde = Get_Total_Paiement_Solde_Client_Conf_Sauf(id_pres, id_Op) - (total + Get_Total_Paiement_Remb_Solde_Client_Conf_Sauf(id_pres, id_Op)) + soldesPrd;

        return solde;

    }



    /**
     * Supplier balance = initial balance + confirmed payments of type 1 or 5 - (confirmed
     * purchases + confirmed refund payments). Example: initial 100, payments 300, purchases 500,
     * refunds 50 gives 300 - 550 + 100 = -150.
     */
    public double Get_Solde_Fourn(int id) {
        double res = Get_Fourn(id).getSolde_ini();
        double sc2 = Get_Total_Achat_Fournisseur_Conf(id) + Get_Total_Paiement_Remb_Solde_Fourn_Conf(id);
        double sc3 = Get_Total_Paiement_Solde_Fourn_Conf(id);
        res = sc3 - sc2 + res;
        return res;
    }

    /**
     * Same formula as Get_Solde_Fourn, but each total leaves out what belongs to order idCmd.
     */
    public double Get_Solde_Fourn_Sauf(int id, int idCmd) {
        double res = Get_Fourn(id).getSolde_ini();
        double sc2 = Get_Total_Achat_Fournisseur_Conf_Sauf(id, idCmd) + Get_Total_Paiement_Remb_Solde_Fourn_Conf_Sauf(id, idCmd);
        double sc3 = Get_Total_Paiement_Solde_Fourn_Conf_Sauf(id, idCmd);
        res = (sc3 - sc2) + res;
        return res;
    }

    /**
     * Same formula, with each total limited to records dated before y/m/j.
     */
    public double Get_Solde_Fourn_Befor(int id, int y, int m, int j) {
        double res = Get_Fourn(id).getSolde_ini();
        double sc2 = Get_Total_Achat_Fournisseur_Conf_Befor(id, y, m, j) + this.Get_Total_Paiement_Remb_Solde_Fourn_Conf_Befor(id, y, m, j);
        double sc3 = this.Get_Total_Paiement_Solde_Fourn_Conf_Befor(id, y, m, j);
        res = (sc3 - sc2) + res;
        return res;
    }


    /**
     * Same formula, but the totals also take ido into their cutoff next to the date.
     */
    public double Get_Solde_Fourn_Befor_Date_And_Order(int id, int ido, int y, int m, int j) {
        double res = Get_Fourn(id).getSolde_ini();
        double sc2 = Get_Total_Achat_Fournisseur_Conf_Befor(id, ido, y, m, j) + this.Get_Total_Paiement_Remb_Solde_Fourn_Conf_Befor(id, ido, y, m, j);
        double sc3 = this.Get_Total_Paiement_Solde_Fourn_Conf_Befor(id, ido, y, m, j);
        res = (sc3 - sc2) + res;
        return res;
    }


    /**
     * The id is written from P, so the row keeps the caller's id. SQLiteDatabase.insert reports a
     * failed insert, such as a duplicate id, by returning -1 rather than throwing, so that case
     * never reaches the Toast.
     */
    public void Insert_Paiement(cls_paiement P) {
        try {
            opendatabase();
            // Queries elsewhere use myDataBase as left by opendatabase(). Here it is replaced with
            // the writable handle before inserting.
            myDataBase = this.getWritableDatabase();
            ContentValues theValues = new ContentValues();
            theValues.put("id", P.getId());
            theValues.put("id_pers", P.getId_pers());
            theValues.put("id_operation", P.getId_operation());
            theValues.put("type_paiement", P.getType_paiement());
            theValues.put("mode_paiement", P.getMode_paiement());
            theValues.put("valeur", P.getValeur());
            theValues.put("m", P.getM());
            theValues.put("j", P.getJ());
            theValues.put("y", P.getY());
            theValues.put("id_caisse", P.getId_caise());
            theValues.put("status", P.getStatus());
            theValues.put("numero", P.getNPaiement());
            theValues.put("id_motif", P.getId_motif());
            theValues.put("id_tour", P.getId_tour());
            theValues.put("old_solde", P.getOld_solde());
            theValues.put("remarque", P.getRemarque());
            myDataBase.insert("paiement", null, theValues);
        } catch (Exception e) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the same columns as Insert_Paiement, including the caller's id.
     */
    public void Insert_Paiement_With_ID(cls_paiement P) {
        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            ContentValues theValues = new ContentValues();
            theValues.put("id", P.getId());
            theValues.put("id_pers", P.getId_pers());
            theValues.put("id_operation", P.getId_operation());
            theValues.put("type_paiement", P.getType_paiement());
            theValues.put("mode_paiement", P.getMode_paiement());
            theValues.put("valeur", P.getValeur());
            theValues.put("m", P.getM());
            theValues.put("j", P.getJ());
            theValues.put("y", P.getY());
            theValues.put("id_caisse", P.getId_caise());
            theValues.put("status", P.getStatus());
            theValues.put("numero", P.getNPaiement());
            theValues.put("id_motif", P.getId_motif());
            theValues.put("id_tour", P.getId_tour());
            theValues.put("old_solde", P.getOld_solde());
            theValues.put("remarque", P.getRemarque());

            myDataBase.insert("paiement", null, theValues);
        } catch (Exception e) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public ArrayList Get_All_Paiement() {
        ArrayList list = new ArrayList();
        try {
            opendatabase();
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement", null);
            C.moveToFirst();
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list returns.
            while (!C.isAfterLast()) {
                // Argument order follows the cls_paiement constructor, not the put order of
                // Insert_Paiement. id_caisse comes fourth, and id_motif comes after old_solde.
                cls_paiement C2 = new cls_paiement(
                        C.getInt(C.getColumnIndex("id")),
                        C.getInt(C.getColumnIndex("id_pers")),
                        C.getInt(C.getColumnIndex("id_operation")),
                        C.getInt(C.getColumnIndex("id_caisse")),
                        C.getInt(C.getColumnIndex("type_paiement")),
                        C.getInt(C.getColumnIndex("mode_paiement")),
                        C.getDouble(C.getColumnIndex("valeur")),
                        C.getInt(C.getColumnIndex("y")),
                        C.getInt(C.getColumnIndex("m")),
                        C.getInt(C.getColumnIndex("j")),
                        C.getInt(C.getColumnIndex("status")),
                        C.getString(C.getColumnIndex("numero")),
                        C.getInt(C.getColumnIndex("id_tour")),
                        C.getDouble(C.getColumnIndex("old_solde")),
                        C.getInt(C.getColumnIndex("id_motif")),
                        C.getString(C.getColumnIndex("remarque"))
                );
                list.add(C2);

                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }

    public ArrayList Get_All_Paiement_By_Person(int id) {
        ArrayList list = new ArrayList();
        try {
            opendatabase();
            // ORDER BY id DESC puts the highest id first.
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement where id_pers = " + id + " ORDER BY id DESC", null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                cls_paiement C2 = new cls_paiement(
                        C.getInt(C.getColumnIndex("id")),
                        C.getInt(C.getColumnIndex("id_pers")),
                        C.getInt(C.getColumnIndex("id_operation")),
                        C.getInt(C.getColumnIndex("id_caisse")),
                        C.getInt(C.getColumnIndex("type_paiement")),
                        C.getInt(C.getColumnIndex("mode_paiement")),
                        C.getDouble(C.getColumnIndex("valeur")),
                        C.getInt(C.getColumnIndex("y")),
                        C.getInt(C.getColumnIndex("m")),
                        C.getInt(C.getColumnIndex("j")),
                        C.getInt(C.getColumnIndex("status")),
                        C.getString(C.getColumnIndex("numero")),
                        C.getInt(C.getColumnIndex("id_tour")),
                        C.getDouble(C.getColumnIndex("old_solde")),
                        C.getInt(C.getColumnIndex("id_motif")),
                        C.getString(C.getColumnIndex("remarque"))
                );
                list.add(C2);

                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }

    public ArrayList Get_All_ID_Paiements_By_Pers(int id_pers, int y1, int m1, int j1, int y2, int m2, int j2) {
        ArrayList list = new ArrayList();
        try {
            opendatabase();
            // Only rows with status 2 are considered. The date range is applied in Java, not in
            // SQL.
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement where id_pers = " + id_pers + " and status = 2", null);
            C.moveToFirst();

            // Dates are built as unpadded d/m/y text, for example "5/3/2024". SimpleDateFormat is
            // lenient by default, so "dd/MM/yyyy" still parses single digits. Out-of-range parts
            // roll over instead of failing, so month 13 becomes January of the next year.
            String dt1 = "" + j1 + "/" + m1 + "/" + y1;
            String dt2 = "" + j2 + "/" + m2 + "/" + y2;

            while (!C.isAfterLast()) {
                // Each match is returned as a cls_order_operation holding the payment id and the
                // constant 2, not as a cls_paiement.
                cls_order_operation C2 = new cls_order_operation(
                        C.getInt(C.getColumnIndex("id")), 2
                );

                String dt = "" + C.getInt(C.getColumnIndex("j")) + "/" + C.getInt(C.getColumnIndex("m")) + "/" + C.getInt(C.getColumnIndex("y"));
                // Dates parse to midnight in the default time zone. Two rows on the same calendar
                // day therefore compare equal, which the inclusive bounds rely on.
                Date dx1 = new SimpleDateFormat("dd/MM/yyyy").parse(dt1);
                Date dx2 = new SimpleDateFormat("dd/MM/yyyy").parse(dt2);
                Date dx = new SimpleDateFormat("dd/MM/yyyy").parse(dt);

                // keep payments dated within [dt1, dt2], both ends included
                if ((dx.after(dx1) || dx.equals(dx1)) && (dx.before(dx2) || dx.equals(dx2))) {
                    list.add(C2);
                }

                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            // A parse failure stops the loop, so the rows already matched are still returned.
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }

    public ArrayList Get_All_Paiement_By_Person_Conf(int id) {
        ArrayList list = new ArrayList();
        try {
            opendatabase();
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement where id_pers = " + id + " and status = 2 ORDER BY id DESC", null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                cls_paiement C2 = new cls_paiement(
                        C.getInt(C.getColumnIndex("id")),
                        C.getInt(C.getColumnIndex("id_pers")),
                        C.getInt(C.getColumnIndex("id_operation")),
                        C.getInt(C.getColumnIndex("id_caisse")),
                        C.getInt(C.getColumnIndex("type_paiement")),
                        C.getInt(C.getColumnIndex("mode_paiement")),
                        C.getDouble(C.getColumnIndex("valeur")),
                        C.getInt(C.getColumnIndex("y")),
                        C.getInt(C.getColumnIndex("m")),
                        C.getInt(C.getColumnIndex("j")),
                        C.getInt(C.getColumnIndex("status")),
                        C.getString(C.getColumnIndex("numero")),
                        C.getInt(C.getColumnIndex("id_tour")),
                        C.getDouble(C.getColumnIndex("old_solde")),
                        C.getInt(C.getColumnIndex("id_motif")),
                        C.getString(C.getColumnIndex("remarque"))
                );
                list.add(C2);

                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }

    public double Get_Total_Paiement_Solde_Client_Conf(int id) {
        double m = 0.0;
        try {
            opendatabase();
            // An aggregate query yields exactly one row. When nothing matches, SUM is NULL, and
            // getDouble reads that as 0.
            Cursor C = myDataBase.rawQuery("SELECT SUM (valeur) as ssm FROM paiement where (type_paiement = 2 or type_paiement = 6 ) and id_pers = " + id + " and status = 2", null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                m = C.getDouble(C.getColumnIndex("ssm"));
                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return m;
    }

    public double Get_Total_Paiement_Solde_Client_Conf_Befor(int id, int y, int m, int j) {
        double total = 0.0;
        try {
            opendatabase();
            // Rows are filtered by date in Java because the date is stored as separate y, m and j
            // columns.
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement where (type_paiement = 2 or type_paiement = 6 ) and id_pers = " + id + " and status = 2", null);
            C.moveToFirst();
            String dt = "" + j + "/" + m + "/" + y;
            Date d1 = new SimpleDateFormat("dd/MM/yyyy").parse(dt);

            while (!C.isAfterLast()) {
                int y2 = C.getInt(C.getColumnIndex("y"));
                int m2 = C.getInt(C.getColumnIndex("m"));
                int j2 = C.getInt(C.getColumnIndex("j"));
                String dt2 = "" + j2 + "/" + m2 + "/" + y2;

                Date d2 = new SimpleDateFormat("dd/MM/yyyy").parse(dt2);

                // The comparison is strict: a payment dated on the cutoff day itself is not
                // counted. Example: with cutoff 10/4/2024, a payment on 9/4 counts and one on 10/4
                // does not.
                if (d2.before(d1)) {
                    total += C.getDouble(C.getColumnIndex("valeur"));
                }
                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return total;
    }

    public double Get_Total_Paiement_Solde_Client_Conf_Befor(int id, int ido, int y, int m, int j) {
        double total = 0.0;
        try {
            opendatabase();
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement where (type_paiement = 2 or type_paiement = 6 ) and id_pers = " + id + " and status = 2", null);
            C.moveToFirst();
            String dt = "" + j + "/" + m + "/" + y;
            Date d1 = new SimpleDateFormat("dd/MM/yyyy").parse(dt);

            while (!C.isAfterLast()) {
                // ido is compared with the payment's own id column, not with id_operation as in
                // the _Sauf variants.
                int o = C.getInt(C.getColumnIndex("id"));
                int y2 = C.getInt(C.getColumnIndex("y"));
                int m2 = C.getInt(C.getColumnIndex("m"));
                int j2 = C.getInt(C.getColumnIndex("j"));
                String dt2 = "" + j2 + "/" + m2 + "/" + y2;

                Date d2 = new SimpleDateFormat("dd/MM/yyyy").parse(dt2);

                // counted when dated before the date, or on it with an id below ido
                if (d2.before(d1)) {
                    total += C.getDouble(C.getColumnIndex("valeur"));
                } else if (d2.equals(d1) && (o < ido)) {
                    total += C.getDouble(C.getColumnIndex("valeur"));
                }

                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return total;
    }

    public double Get_Total_Paiement_Solde_Client_Conf_Sauf(int id, int ido) {
        double m = 0.0;
        try {
            opendatabase();
            // Leaves out payments tied to operation ido. Under SQL rules, a row whose id_operation
            // is NULL also fails the != test and is left out.
            Cursor C = myDataBase.rawQuery("SELECT SUM (valeur) as ssm FROM paiement where (type_paiement = 2 or type_paiement = 6 ) and id_pers = " + id + " and status = 2 and id_operation !=" + ido, null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                m = C.getDouble(C.getColumnIndex("ssm"));
                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return m;
    }

    public double Get_Total_Paiement_Solde_Client_Conf_Befor_ID_Order(int id, int ido) {
        double total = 0.0;
        try {
            opendatabase();
            Cursor C = myDataBase.rawQuery("SELECT SUM (valeur) as ssm FROM paiement where (type_paiement = 2 or type_paiement = 6 ) " +
                    "and id_pers = " + id + " and status = 2 and id <" + ido, null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                total = C.getDouble(C.getColumnIndex("ssm"));
                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return total;
    }

    //Paiement remboursement solde client confirmé
    public double Get_Total_Paiement_Remb_Solde_Client_Conf(int id) {
        double m = 0.0;
        try {
            opendatabase();
            // Only refunds with id_operation = 0 count toward the balance here, meaning refunds
            // not attached to an operation.
            Cursor C = myDataBase.rawQuery("SELECT SUM (valeur) as ssm FROM paiement where type_paiement = 4 " +
                    "and id_operation = 0 and id_pers = " + id + " and status = 2", null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                m = C.getDouble(C.getColumnIndex("ssm"));
                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return m;
    }

    public double Get_Total_Paiement_Remb_Solde_Client_Conf_Befor(int id, int y, int m, int j) {
        double total = 0.0;
        try {
            opendatabase();
            // Same refund filter as Get_Total_Paiement_Remb_Solde_Client_Conf, with the date
            // cutoff applied in Java.
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = 4 and id_operation = 0 " +
                    "and id_pers = " + id + " and status = 2", null);
            C.moveToFirst();
            String dt = "" + j + "/" + m + "/" + y;
            Date d1 = new SimpleDateFormat("dd/MM/yyyy").parse(dt);

            while (!C.isAfterLast()) {
                int y2 = C.getInt(C.getColumnIndex("y"));
                int m2 = C.getInt(C.getColumnIndex("m"));
                int j2 = C.getInt(C.getColumnIndex("j"));
                String dt2 = "" + j2 + "/" + m2 + "/" + y2;

                Date d2 = new SimpleDateFormat("dd/MM/yyyy").parse(dt2);

                // The comparison is strict: refunds dated on the cutoff day are left out.
                if (d2.before(d1)) {
                    total += C.getDouble(C.getColumnIndex("valeur"));
                }
                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return total;
    }

    public double Get_Total_Paiement_Remb_Solde_Client_Conf_Befor(int id, int ido, int y, int m, int j) {
        double total = 0.0;
        try {
            opendatabase();
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = 4 and id_operation = 0 and id_pers = " + id + " and status = 2", null);
            C.moveToFirst();
            String dt = "" + j + "/" + m + "/" + y;
            Date d1 = new SimpleDateFormat("dd/MM/yyyy").parse(dt);

            while (!C.isAfterLast()) {
                // o is the refund row's id, compared with ido.
                int o = C.getInt(C.getColumnIndex("id"));
                int y2 = C.getInt(C.getColumnIndex("y"));
                int m2 = C.getInt(C.getColumnIndex("m"));
                int j2 = C.getInt(C.getColumnIndex("j"));
                String dt2 = "" + j2 + "/" + m2 + "/" + y2;

                Date d2 = new SimpleDateFormat("dd/MM/yyyy").parse(dt2);

                // counted when dated before the date, or on it with an id below ido
                if (d2.before(d1)) {
                    total += C.getDouble(C.getColumnIndex("valeur"));
                } else if (d2.equals(d1) && (o < ido)) {
                    total += C.getDouble(C.getColumnIndex("valeur"));
                }

                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return total;
    }

    public double Get_Total_Paiement_Remb_Solde_Client_Conf_Sauf(int id, int ido) {
        double m = 0.0;
        try {
            opendatabase();
            Cursor C = myDataBase.rawQuery("SELECT SUM (valeur) as ssm FROM paiement where type_paiement = 4 " +
                    "and id_operation = 0 and id_pers = " + id + " and status = 2 and id_operation !=" + ido, null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                m = C.getDouble(C.getColumnIndex("ssm"));
                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return m;
    }

    public double Get_Total_Paiement_Remb_Solde_Client_Conf_Befor_ID_Order(int id, int ido) {
        double total = 0.0;
        try {
            opendatabase();
            // Only refund rows with an id strictly below ido are summed. A row whose id equals ido
            // is not included.
            Cursor C = myDataBase.rawQuery("SELECT SUM (valeur) as ssm FROM paiement where type_paiement = 4" +
                    " and id_operation = 0 and id_pers = " + id + " and status = 2 and id <" + ido, null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                total = C.getDouble(C.getColumnIndex("ssm"));
                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return total;
    }

    public double Get_Total_Paiement_Solde_Fourn_Conf(int id) {
        double m = 0.0;
        try {
            opendatabase();
            // Supplier payments are types 1 and 5, while client payments are 2 and 6. Swapping
            // them would change the sign of the balances built on these totals.
            Cursor C = myDataBase.rawQuery("SELECT SUM (valeur) as ssm FROM paiement where" +
                    " (type_paiement = 1 or type_paiement = 5 ) and id_pers = " + id + " and status = 2", null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                m = C.getDouble(C.getColumnIndex("ssm"));
                C.moveToNext();
            }
            C.close();
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return m;
    }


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
            c.close();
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
                if(d_bd_date.before(d_select_date)){

                    s += c.getDouble((c.getColumnIndex("valeur")));

                }else if (d_bd_date.equals(d_select_date) && p_id < id_old_solde){
                    s += c.getDouble((c.getColumnIndex("valeur")));
                }


                c.moveToNext();

            }
            c.close();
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
            c.close();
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
            c.close();
        }
        catch(Exception e) {
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return s;
    }
    // Total des paiements de type 1 et 5 confirmé sauf une operation à partir de son identifiant
    public double Get_Total_Paiement_Solde_Fourn_Conf_Sauf(int id_pers,int id_op){
        double s = 0 ;
        try {
            opendatabase();
            String req = "SELECT SUM (valeur) as ssm FROM paiement where (type_paiement = 1 or type_paiement = 5 ) and id_pers = "+id_pers+" and status = 2 and id_operation !="+id_op;

            Cursor c=myDataBase.rawQuery(req, null);
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                s = c.getDouble((c.getColumnIndex("ssm")));
                c.moveToNext();
            }
            c.close();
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
            c.close();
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

                if(d_bd_date.before(d_select_date)){
                    s += c.getDouble((c.getColumnIndex("valeur")));
                }else if (d_bd_date.equals(d_select_date) && p_id < id_old_solde){
                    s += c.getDouble((c.getColumnIndex("valeur")));
                }

                c.moveToNext();
            }
            c.close();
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
            c.close();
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
            c.close();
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
            c.close();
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
            c.close();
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
            c.close();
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
            c.close();
        }
        catch(Exception e) {
            Toast.makeText(mycontext," Error : "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return s;
    }



	/* ---------------------------------------------------paiement Achat
	 * --------------------------------------------------------------------
	 * --------------------------------------------------------------------
	 * -----------------------------------------------------------------date definit*/
	public ArrayList Get_All_Paiement_Achat_By_Interval(int y1,int m1,int d1,int y2,int m2,int d2)
	{
		// This is a raw list; every element added to it is a cls_paiement.
		ArrayList paiement_list = new ArrayList();
		try
		{
			// myDataBase is used right after this call. If it is null or closed, rawQuery throws
			// into the catch, and an empty list comes back with an error Toast.
			opendatabase();
			// The SQL selects only by type_paiement and status. The date interval is applied in
			// Java below, so every row of this type with status 2 is read and converted whatever
			// its date.
			Cursor crs =myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = 1 and status = 2", null);
			// On an empty cursor, isAfterLast is true from the start, so the loop never runs and
			// the empty list is returned.
			crs.moveToFirst();	

			// The bounds are built day/month/year to match the "dd/MM/yyyy" pattern below, even
			// though the parameters arrive year first. Parts are not zero-padded, and parsing
			// still reads them. For example, y1=2024, m1=3, d1=5 gives "5/3/2024", which is 5
			// March 2024.
			String d_tmp = d1+"/"+m1+"/"+y1;
			String f_tmp = d2+"/"+m2+"/"+y2;

			while (!crs.isAfterLast()) 
			{
				// getColumnIndex returns -1 for a column the table lacks, and the getter then
				// throws into the catch, so every name here must exist in paiement. The arguments
				// go by position, so they must stay in the cls_paiement constructor's order, with
				// y, m and j passed as year, month and day.
				cls_paiement paiement = new cls_paiement(crs.getInt(crs.getColumnIndex("id")),
						crs.getInt(crs.getColumnIndex("id_pers")), 
						crs.getInt(crs.getColumnIndex("id_operation")), 
						crs.getInt(crs.getColumnIndex("id_caisse")), 
						crs.getInt(crs.getColumnIndex("type_paiement")), 
						crs.getInt(crs.getColumnIndex("mode_paiement")), 
						crs.getDouble(crs.getColumnIndex("valeur")), 
						crs.getInt(crs.getColumnIndex("y")),
						crs.getInt(crs.getColumnIndex("m")), 
						crs.getInt(crs.getColumnIndex("j")), 
						crs.getInt(crs.getColumnIndex("status")), 
						crs.getString(crs.getColumnIndex("numero")),
						crs.getInt(crs.getColumnIndex("id_tour")),
						crs.getDouble(crs.getColumnIndex("old_solde")),
						crs.getInt(crs.getColumnIndex("id_motif")),
						crs.getString(crs.getColumnIndex("remarque")));

				// The row date uses the same day/month/year order, taken from the j, m and y
				// columns. Putting them in another order would not throw; lenient parsing would
				// silently produce a different date.
				String crs_tmp = paiement.getJ()+"/"+paiement.getM()+"/"+paiement.getY();

				// The bounds are parsed inside the loop, so bad bounds only fail once there is a
				// row. With an empty cursor the method returns an empty list and shows no Toast;
				// otherwise the first parse throws into the catch. The default SimpleDateFormat is
				// lenient, so out-of-range parts roll over instead of failing: 32/1/2024 becomes 1
				// February 2024, and month 13 of 2024 becomes January 2025.
				Date d_date = new SimpleDateFormat("dd/MM/yyyy").parse(d_tmp);
				Date f_date = new SimpleDateFormat("dd/MM/yyyy").parse(f_tmp);
				Date crs_date = new SimpleDateFormat("dd/MM/yyyy").parse(crs_tmp);
				// Both ends are inclusive. Every date parses to midnight in the default time zone,
				// so a row dated exactly on the first or last day compares equal to its bound and
				// is kept. If the start is later than the end, no row passes and the list comes
				// back empty.
				if( (crs_date.after(d_date)||crs_date.equals(d_date)) && (crs_date.before(f_date)||crs_date.equals(f_date))  )
				{
					paiement_list.add(paiement);
				}
				crs.moveToNext();
			}
			crs.close();

		}
		catch(Exception e)
		{				
			// Any failure ends the loop here, such as a missing column, an unparsable date or an
			// unusable database handle. The caller gets whatever rows were added before the
			// failure, not an empty list, and cannot tell a partial list from a complete one.
			// Toast.makeText needs a thread with a Looper, so calling these methods off such a
			// thread makes this error path throw past the catch.
			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();				
		}				
		return paiement_list;
	}

	/* --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * -------------------------------------------------paiement vente */

	public ArrayList Get_All_Paiement_Vente_By_Interval(int y1,int m1,int d1,int y2,int m2,int d2)
	{
		// This is a raw list of cls_paiement; on failure it holds the rows added before the error.
		ArrayList paiement_list = new ArrayList();
		try
		{
			opendatabase();
			// This differs from Get_All_Paiement_Achat_By_Interval only in selecting type_paiement
			// 2; the interval handling below behaves the same.
			Cursor crs =myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = 2 and status = 2", null);
			crs.moveToFirst();	

			String d_tmp = d1+"/"+m1+"/"+y1;
			String f_tmp = d2+"/"+m2+"/"+y2;

			while (!crs.isAfterLast()) 
			{
				cls_paiement paiement = new cls_paiement(crs.getInt(crs.getColumnIndex("id")),
						crs.getInt(crs.getColumnIndex("id_pers")), 
						crs.getInt(crs.getColumnIndex("id_operation")), 
						crs.getInt(crs.getColumnIndex("id_caisse")), 
						crs.getInt(crs.getColumnIndex("type_paiement")), 
						crs.getInt(crs.getColumnIndex("mode_paiement")), 
						crs.getDouble(crs.getColumnIndex("valeur")), 
						crs.getInt(crs.getColumnIndex("y")),
						crs.getInt(crs.getColumnIndex("m")), 
						crs.getInt(crs.getColumnIndex("j")), 
						crs.getInt(crs.getColumnIndex("status")), 
						crs.getString(crs.getColumnIndex("numero")),
						crs.getInt(crs.getColumnIndex("id_tour")),
						crs.getDouble(crs.getColumnIndex("old_solde")),
						crs.getInt(crs.getColumnIndex("id_motif")),
						crs.getString(crs.getColumnIndex("remarque")));

				String crs_tmp = paiement.getJ()+"/"+paiement.getM()+"/"+paiement.getY();

				// As in the purchase query, an out-of-range bound rolls over rather than failing,
				// and the bounds are only parsed once a row exists.
				Date d_date = new SimpleDateFormat("dd/MM/yyyy").parse(d_tmp);
				Date f_date = new SimpleDateFormat("dd/MM/yyyy").parse(f_tmp);
				Date crs_date = new SimpleDateFormat("dd/MM/yyyy").parse(crs_tmp);
				// Both bounds are inclusive; a start later than the end yields an empty list.
				if( (crs_date.after(d_date)||crs_date.equals(d_date)) && (crs_date.before(f_date)||crs_date.equals(f_date))  )
				{
					paiement_list.add(paiement);
				}
				crs.moveToNext();
			}
			crs.close();

		}
		catch(Exception e)
		{				
			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();				
		}				
		return paiement_list;
	}

	/* --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * ------------------------------------------------paiement vente par tourneer*/

	public ArrayList Get_All_Paiement_Vente_By_Tourneer(int id_tour)
	{
		// This is a raw list of cls_paiement; on failure it holds the rows added before the error.
		ArrayList paiement_list = new ArrayList();
		try
		{
			opendatabase();
			// This reads the same type 2, status 2 rows as Get_All_Paiement_Vente_By_Interval,
			// narrowed to one tour and without any date check.
			Cursor crs =myDataBase.rawQuery("SELECT * FROM paiement where id_tour = "+id_tour+" and type_paiement = 2 and status = 2", null);
			crs.moveToFirst();	

			while (!crs.isAfterLast()) 
			{
				cls_paiement paiement = new cls_paiement(crs.getInt(crs.getColumnIndex("id")),
						crs.getInt(crs.getColumnIndex("id_pers")), 
						crs.getInt(crs.getColumnIndex("id_operation")), 
						crs.getInt(crs.getColumnIndex("id_caisse")), 
						crs.getInt(crs.getColumnIndex("type_paiement")), 
						crs.getInt(crs.getColumnIndex("mode_paiement")), 
						crs.getDouble(crs.getColumnIndex("valeur")), 
						crs.getInt(crs.getColumnIndex("y")),
						crs.getInt(crs.getColumnIndex("m")), 
						crs.getInt(crs.getColumnIndex("j")), 
						crs.getInt(crs.getColumnIndex("status")), 
						crs.getString(crs.getColumnIndex("numero")),
						crs.getInt(crs.getColumnIndex("id_tour")),
						crs.getDouble(crs.getColumnIndex("old_solde")),
						crs.getInt(crs.getColumnIndex("id_motif")),
						crs.getString(crs.getColumnIndex("remarque")));

				// Every row the query returns is kept, since there is no date check in this
				// method.
				paiement_list.add(paiement);
				crs.moveToNext();
			}
			crs.close();

		}
		catch(Exception e)
		{				
			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();				
		}				
		return paiement_list;
	}

	/* --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * ------------------------------------------------paiement by tourneer */

	public ArrayList Get_All_Paiement_By_Tourneer(int id_tourneer)
	{
		// This is a raw list of cls_paiement; on failure it holds the rows added before the error.
		ArrayList paiement_list = new ArrayList();
		try
		{
			opendatabase();
			// Unlike Get_All_Paiement_Vente_By_Tourneer, this query has no type_paiement or status
			// condition, so it returns every row of the tour.
			Cursor crs =myDataBase.rawQuery("SELECT * FROM paiement where id_tour = "+id_tourneer, null);
			crs.moveToFirst();	

			while (!crs.isAfterLast()) 
			{
				cls_paiement paiement = new cls_paiement(crs.getInt(crs.getColumnIndex("id")),
						crs.getInt(crs.getColumnIndex("id_pers")), 
						crs.getInt(crs.getColumnIndex("id_operation")), 
						crs.getInt(crs.getColumnIndex("id_caisse")), 
						crs.getInt(crs.getColumnIndex("type_paiement")), 
						crs.getInt(crs.getColumnIndex("mode_paiement")), 
						crs.getDouble(crs.getColumnIndex("valeur")), 
						crs.getInt(crs.getColumnIndex("y")),
						crs.getInt(crs.getColumnIndex("m")), 
						crs.getInt(crs.getColumnIndex("j")), 
						crs.getInt(crs.getColumnIndex("status")), 
						crs.getString(crs.getColumnIndex("numero")),
						crs.getInt(crs.getColumnIndex("id_tour")),
						crs.getDouble(crs.getColumnIndex("old_solde")),
						crs.getInt(crs.getColumnIndex("id_motif")),
						crs.getString(crs.getColumnIndex("remarque")));

				// Every row of the tour is kept, whatever its type or status.
				paiement_list.add(paiement);
				crs.moveToNext();
			}
			crs.close();

		}
		catch(Exception e)
		{				
			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();				
		}				
		return paiement_list;
	}

	/* --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * ------------------------------------- paiement remboursement achat*/

	public ArrayList Get_All_Paiement_Remb_Achat_By_Interval(int y1,int m1,int d1,int y2,int m2,int d2)
	{
		ArrayList paiement_list = new ArrayList();
		try
		{
			opendatabase();
			// This differs from Get_All_Paiement_Achat_By_Interval only in selecting type_paiement
			// 3; the interval handling below behaves the same.
			Cursor crs =myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = 3 and status = 2", null);
			crs.moveToFirst();	

			String d_tmp = d1+"/"+m1+"/"+y1;
			String f_tmp = d2+"/"+m2+"/"+y2;

			while (!crs.isAfterLast()) 
			{
				cls_paiement paiement = new cls_paiement(crs.getInt(crs.getColumnIndex("id")),
						crs.getInt(crs.getColumnIndex("id_pers")), 
						crs.getInt(crs.getColumnIndex("id_operation")), 
						crs.getInt(crs.getColumnIndex("id_caisse")), 
						crs.getInt(crs.getColumnIndex("type_paiement")), 
						crs.getInt(crs.getColumnIndex("mode_paiement")), 
						crs.getDouble(crs.getColumnIndex("valeur")), 
						crs.getInt(crs.getColumnIndex("y")),
						crs.getInt(crs.getColumnIndex("m")), 
						crs.getInt(crs.getColumnIndex("j")), 
						crs.getInt(crs.getColumnIndex("status")), 
						crs.getString(crs.getColumnIndex("numero")),
						crs.getInt(crs.getColumnIndex("id_tour")),
						crs.getDouble(crs.getColumnIndex("old_solde")),
						crs.getInt(crs.getColumnIndex("id_motif")),
						crs.getString(crs.getColumnIndex("remarque")));

				String crs_tmp = paiement.getJ()+"/"+paiement.getM()+"/"+paiement.getY();

				Date d_date = new SimpleDateFormat("dd/MM/yyyy").parse(d_tmp);
				Date f_date = new SimpleDateFormat("dd/MM/yyyy").parse(f_tmp);
				Date crs_date = new SimpleDateFormat("dd/MM/yyyy").parse(crs_tmp);
				if( (crs_date.after(d_date)||crs_date.equals(d_date)) && (crs_date.before(f_date)||crs_date.equals(f_date))  )
				{
					paiement_list.add(paiement);
				}
				crs.moveToNext();
			}
			crs.close();

		}
		catch(Exception e)
		{				
			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();				
		}				
		return paiement_list;
	}

	/* --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * ------------------------------------- paiement remboursement vente*/

	public ArrayList Get_All_Paiement_Remb_Vente_By_Interval(int y1,int m1,int d1,int y2,int m2,int d2)
	{
		ArrayList paiement_list = new ArrayList();
		try
		{
			opendatabase();
			// This differs from Get_All_Paiement_Achat_By_Interval only in selecting type_paiement
			// 4; the interval handling below behaves the same.
			Cursor crs =myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = 4 and status = 2", null);
			crs.moveToFirst();	

			String d_tmp = d1+"/"+m1+"/"+y1;
			String f_tmp = d2+"/"+m2+"/"+y2;

			while (!crs.isAfterLast()) 
			{
				cls_paiement paiement = new cls_paiement(crs.getInt(crs.getColumnIndex("id")),
						crs.getInt(crs.getColumnIndex("id_pers")), 
						crs.getInt(crs.getColumnIndex("id_operation")), 
						crs.getInt(crs.getColumnIndex("id_caisse")), 
						crs.getInt(crs.getColumnIndex("type_paiement")), 
						crs.getInt(crs.getColumnIndex("mode_paiement")), 
						crs.getDouble(crs.getColumnIndex("valeur")), 
						crs.getInt(crs.getColumnIndex("y")),
						crs.getInt(crs.getColumnIndex("m")), 
						crs.getInt(crs.getColumnIndex("j")), 
						crs.getInt(crs.getColumnIndex("status")), 
						crs.getString(crs.getColumnIndex("numero")),
						crs.getInt(crs.getColumnIndex("id_tour")),
						crs.getDouble(crs.getColumnIndex("old_solde")),
						crs.getInt(crs.getColumnIndex("id_motif")),
						crs.getString(crs.getColumnIndex("remarque")));

				String crs_tmp = paiement.getJ()+"/"+paiement.getM()+"/"+paiement.getY();

				Date d_date = new SimpleDateFormat("dd/MM/yyyy").parse(d_tmp);
				Date f_date = new SimpleDateFormat("dd/MM/yyyy").parse(f_tmp);
				Date crs_date = new SimpleDateFormat("dd/MM/yyyy").parse(crs_tmp);
				if( (crs_date.after(d_date)||crs_date.equals(d_date)) && (crs_date.before(f_date)||crs_date.equals(f_date))  )
				{
					paiement_list.add(paiement);
				}
				crs.moveToNext();
			}
			crs.close();

		}
		catch(Exception e)
		{				
			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();				
		}				
		return paiement_list;
	}

	/* --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * ---------------------------- paiement remboursement vente par tourneer*/

	public ArrayList Get_All_Paiement_Remb_Vente_By_Tourneer(int id_tourneer)
	{
		ArrayList paiement_list = new ArrayList();
		try
		{
			opendatabase();
			// This reads the same type 4, status 2 rows as
			// Get_All_Paiement_Remb_Vente_By_Interval, narrowed to one tour and without any date
			// check.
			Cursor crs =myDataBase.rawQuery("SELECT * FROM paiement where id_tour ="+id_tourneer+" and type_paiement = 4 and status = 2", null);
			crs.moveToFirst();	

			while (!crs.isAfterLast()) 
			{
				cls_paiement paiement = new cls_paiement(crs.getInt(crs.getColumnIndex("id")),
						crs.getInt(crs.getColumnIndex("id_pers")), 
						crs.getInt(crs.getColumnIndex("id_operation")), 
						crs.getInt(crs.getColumnIndex("id_caisse")), 
						crs.getInt(crs.getColumnIndex("type_paiement")), 
						crs.getInt(crs.getColumnIndex("mode_paiement")), 
						crs.getDouble(crs.getColumnIndex("valeur")), 
						crs.getInt(crs.getColumnIndex("y")),
						crs.getInt(crs.getColumnIndex("m")), 
						crs.getInt(crs.getColumnIndex("j")), 
						crs.getInt(crs.getColumnIndex("status")), 
						crs.getString(crs.getColumnIndex("numero")),
						crs.getInt(crs.getColumnIndex("id_tour")),
						crs.getDouble(crs.getColumnIndex("old_solde")),
						crs.getInt(crs.getColumnIndex("id_motif")),
						crs.getString(crs.getColumnIndex("remarque")));


				paiement_list.add(paiement);
				crs.moveToNext();
			}
			crs.close();

		}
		catch(Exception e)
		{				
			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();				
		}				
		return paiement_list;
	}

	/* --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * -------------------------------------paiement depense*/

	public ArrayList Get_All_Paiement_Depense_By_Interval(int y1,int m1,int d1,int y2,int m2,int d2)
	{
		ArrayList paiement_list = new ArrayList();
		try
		{
			opendatabase();
			// This differs from Get_All_Paiement_Achat_By_Interval only in selecting type_paiement
			// 7; the interval handling below behaves the same.
			Cursor crs =myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = 7 and status = 2", null);
			crs.moveToFirst();	

			String d_tmp = d1+"/"+m1+"/"+y1;
			String f_tmp = d2+"/"+m2+"/"+y2;

			while (!crs.isAfterLast()) 
			{
				cls_paiement paiement = new cls_paiement(crs.getInt(crs.getColumnIndex("id")),
						crs.getInt(crs.getColumnIndex("id_pers")), 
						crs.getInt(crs.getColumnIndex("id_operation")), 
						crs.getInt(crs.getColumnIndex("id_caisse")), 
						crs.getInt(crs.getColumnIndex("type_paiement")), 
						crs.getInt(crs.getColumnIndex("mode_paiement")), 
						crs.getDouble(crs.getColumnIndex("valeur")), 
						crs.getInt(crs.getColumnIndex("y")),
						crs.getInt(crs.getColumnIndex("m")), 
						crs.getInt(crs.getColumnIndex("j")), 
						crs.getInt(crs.getColumnIndex("status")), 
						crs.getString(crs.getColumnIndex("numero")),
						crs.getInt(crs.getColumnIndex("id_tour")),
						crs.getDouble(crs.getColumnIndex("old_solde")),
						crs.getInt(crs.getColumnIndex("id_motif")),
						crs.getString(crs.getColumnIndex("remarque")));

				String crs_tmp = paiement.getJ()+"/"+paiement.getM()+"/"+paiement.getY();

				Date d_date = new SimpleDateFormat("dd/MM/yyyy").parse(d_tmp);
				Date f_date = new SimpleDateFormat("dd/MM/yyyy").parse(f_tmp);
				Date crs_date = new SimpleDateFormat("dd/MM/yyyy").parse(crs_tmp);
				if( (crs_date.after(d_date)||crs_date.equals(d_date)) && (crs_date.before(f_date)||crs_date.equals(f_date))  )
				{
					paiement_list.add(paiement);
				}
				crs.moveToNext();
			}
			crs.close();

		}
		catch(Exception e)
		{				
			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();				
		}				
		return paiement_list;
	}

	/* --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * --------------------------depense by interval and motif depense*/

	public ArrayList Get_All_Paiement_Depense_By_Interval_Motif(int y1,int m1,int d1,int y2,int m2,int d2,int id_motif)
	{
		ArrayList paiement_list = new ArrayList();
		try
		{
			opendatabase();
			// The motif is matched in SQL, while the date interval is still checked in Java for
			// each row fetched.
			Cursor crs =myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = 7 and status = 2 and id_motif = "+id_motif, null);
			crs.moveToFirst();	

			String d_tmp = d1+"/"+m1+"/"+y1;
			String f_tmp = d2+"/"+m2+"/"+y2;

			while (!crs.isAfterLast()) 
			{
				cls_paiement paiement = new cls_paiement(crs.getInt(crs.getColumnIndex("id")),
						crs.getInt(crs.getColumnIndex("id_pers")), 
						crs.getInt(crs.getColumnIndex("id_operation")), 
						crs.getInt(crs.getColumnIndex("id_caisse")), 
						crs.getInt(crs.getColumnIndex("type_paiement")), 
						crs.getInt(crs.getColumnIndex("mode_paiement")), 
						crs.getDouble(crs.getColumnIndex("valeur")), 
						crs.getInt(crs.getColumnIndex("y")),
						crs.getInt(crs.getColumnIndex("m")), 
						crs.getInt(crs.getColumnIndex("j")), 
						crs.getInt(crs.getColumnIndex("status")), 
						crs.getString(crs.getColumnIndex("numero")),
						crs.getInt(crs.getColumnIndex("id_tour")),
						crs.getDouble(crs.getColumnIndex("old_solde")),
						crs.getInt(crs.getColumnIndex("id_motif")),
						crs.getString(crs.getColumnIndex("remarque")));

				String crs_tmp = paiement.getJ()+"/"+paiement.getM()+"/"+paiement.getY();

				Date d_date = new SimpleDateFormat("dd/MM/yyyy").parse(d_tmp);
				Date f_date = new SimpleDateFormat("dd/MM/yyyy").parse(f_tmp);
				Date crs_date = new SimpleDateFormat("dd/MM/yyyy").parse(crs_tmp);
				if( (crs_date.after(d_date)||crs_date.equals(d_date)) && (crs_date.before(f_date)||crs_date.equals(f_date))  )
				{
					paiement_list.add(paiement);
				}
				crs.moveToNext();
			}
			crs.close();

		}
		catch(Exception e)
		{				
			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();				
		}				
		return paiement_list;
	}

	/* --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * -------------------------------------------paiement by id motif de la depense*/

	public ArrayList Get_All_Paiement_By_Id_Motif_Depense(int id_motif)
	{
		// This is a raw list of cls_paiement; on failure it holds the rows added before the error.
		ArrayList paiement_list = new ArrayList();
		try
		{
			opendatabase();
			// There is no status condition here, unlike
			// Get_All_Paiement_Depense_By_Interval_Motif. Rows of type 7 with this motif are
			// returned whatever their status.
			Cursor crs =myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = 7 and id_motif = "+id_motif, null);
			crs.moveToFirst();	

			while (!crs.isAfterLast()) 
			{
				cls_paiement paiement = new cls_paiement(crs.getInt(crs.getColumnIndex("id")),
						crs.getInt(crs.getColumnIndex("id_pers")), 
						crs.getInt(crs.getColumnIndex("id_operation")), 
						crs.getInt(crs.getColumnIndex("id_caisse")), 
						crs.getInt(crs.getColumnIndex("type_paiement")), 
						crs.getInt(crs.getColumnIndex("mode_paiement")), 
						crs.getDouble(crs.getColumnIndex("valeur")), 
						crs.getInt(crs.getColumnIndex("y")),
						crs.getInt(crs.getColumnIndex("m")), 
						crs.getInt(crs.getColumnIndex("j")), 
						crs.getInt(crs.getColumnIndex("status")), 
						crs.getString(crs.getColumnIndex("numero")),
						crs.getInt(crs.getColumnIndex("id_tour")),
						crs.getDouble(crs.getColumnIndex("old_solde")),
						crs.getInt(crs.getColumnIndex("id_motif")),
						crs.getString(crs.getColumnIndex("remarque")));

				paiement_list.add(paiement);
				crs.moveToNext();
			}
			crs.close();

		}
		catch(Exception e)
		{				
			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();				
		}				
		return paiement_list;
	}

	/* --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * --------------------------------------------------------------------------------
	 * ---------------------------------------------------paiement by id motif de transfert*/

	public ArrayList Get_All_Paiement_By_Id_Motif_Transfert(int id_motif)
	{
		// This is a raw list of cls_paiement; on failure it holds the rows added before the error.
		ArrayList paiement_list = new ArrayList();
		try
		{
			opendatabase();
			// This mirrors Get_All_Paiement_By_Id_Motif_Depense but for type_paiement 8, again
			// with no status condition.
			Cursor crs =myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = 8 and id_motif = "+id_motif, null);
			crs.moveToFirst();	

			while (!crs.isAfterLast()) 
			{
				cls_paiement paiement = new cls_paiement(crs.getInt(crs.getColumnIndex("id")),
						crs.getInt(crs.getColumnIndex("id_pers")), 
						crs.getInt(crs.getColumnIndex("id_operation")), 
						crs.getInt(crs.getColumnIndex("id_caisse")), 
						crs.getInt(crs.getColumnIndex("type_paiement")), 
						crs.getInt(crs.getColumnIndex("mode_paiement")), 
						crs.getDouble(crs.getColumnIndex("valeur")), 
						crs.getInt(crs.getColumnIndex("y")),
						crs.getInt(crs.getColumnIndex("m")), 
						crs.getInt(crs.getColumnIndex("j")), 
						crs.getInt(crs.getColumnIndex("status")), 
						crs.getString(crs.getColumnIndex("numero")),
						crs.getInt(crs.getColumnIndex("id_tour")),
						crs.getDouble(crs.getColumnIndex("old_solde")),
						crs.getInt(crs.getColumnIndex("id_motif")),
						crs.getString(crs.getColumnIndex("remarque")));

				paiement_list.add(paiement);
				crs.moveToNext();
			}
			crs.close();

		}
		catch(Exception e)
		{				
			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();				
		}				
		return paiement_list;
	}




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
            c.close();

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
            c.close();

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
            c.close();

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
            c.close();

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
            c2.close();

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
            c2.close();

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
            c2.close();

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
            c2.close();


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
            c.close();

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
            c.close();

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



	/**
	 * Returns every tourneer row, newest id first. If an exception is caught, the rows read before
	 * it are still returned, so the list may be partial rather than empty.
	 */
	public ArrayList  Get_All_Tourneer(){
		ArrayList all_tourneers= new ArrayList();

		try {

			opendatabase();

			Cursor c = myDataBase.rawQuery("SELECT * FROM tourneer ORDER BY id DESC", null);
			cls_tourneer tourneer = null ;
			c.moveToFirst();
			while (!c.isAfterLast()) {
				tourneer = new cls_tourneer( c.getInt(c.getColumnIndex("id")) , c.getString(c.getColumnIndex("numero")),

						c.getInt(c.getColumnIndex("yd")),
						c.getInt(c.getColumnIndex("mod")),
						c.getInt(c.getColumnIndex("jd")),
						c.getInt(c.getColumnIndex("hd")),
						c.getInt(c.getColumnIndex("mid")),
						c.getInt(c.getColumnIndex("yf")),
						c.getInt(c.getColumnIndex("mof")),
						c.getInt(c.getColumnIndex("jf")),
						c.getInt(c.getColumnIndex("hf")),
						c.getInt(c.getColumnIndex("mif")),
						c.getInt(c.getColumnIndex("st")));
				all_tourneers.add(tourneer);
				c.moveToNext();
			}
			c.close();
			return all_tourneers;

		}
		catch (Exception e)
		{
			Toast.makeText(mycontext, " Error : " +e.getMessage(), Toast.LENGTH_LONG).show(); return all_tourneers;
		}
	};



	/**
	 * The current tourneer is the row with st = 1; End_Tourneer moves a row to st = 2. Returns
	 * null when no row has st = 1.
	 */
	public cls_tourneer Get_Courant_Tourneer() {
		cls_tourneer tourneer = null ;

		try {

			opendatabase();

			Cursor c = myDataBase.rawQuery("SELECT * FROM tourneer where st = 1", null);
			c.moveToFirst();
			// Each row overwrites the previous one, so if several rows have st = 1 the last one
			// the cursor yields is returned.
			while (!c.isAfterLast()) {
				tourneer = new cls_tourneer( c.getInt(c.getColumnIndex("id")) , c.getString(c.getColumnIndex("numero")),

						c.getInt(c.getColumnIndex("yd")),
						c.getInt(c.getColumnIndex("mod")),
						c.getInt(c.getColumnIndex("jd")),
						c.getInt(c.getColumnIndex("hd")),
						c.getInt(c.getColumnIndex("mid")),
						c.getInt(c.getColumnIndex("yf")),
						c.getInt(c.getColumnIndex("mof")),
						c.getInt(c.getColumnIndex("jf")),
						c.getInt(c.getColumnIndex("hf")),
						c.getInt(c.getColumnIndex("mif")),
						c.getInt(c.getColumnIndex("st")));
				c.moveToNext();
			}
			c.close();
			return tourneer;

		}
		catch (Exception e)
		{
			Toast.makeText(mycontext, " Error : " +e.getMessage(), Toast.LENGTH_LONG).show(); return tourneer;
		}
	};

	/**
	 * There is no try/catch here, so errors reach the caller instead of a Toast. Returns the
	 * number of rows updated, which is 0 when the id does not exist.
	 */
	public int End_Tourneer(int id_tourneer,int yf,int mof,int jf ,int hf,int mif){
		opendatabase();
		myDataBase = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("yf", yf);
		values.put("mof", mof);
		values.put("jf", jf);
		values.put("hf", hf);
		values.put("mif", mif);
		// Setting st to 2 takes this row out of Get_Courant_Tourneer's st = 1 filter.
		values.put("st", 2);
		int i =myDataBase.update("tourneer", values, "id= ?", new String[] { String.valueOf(id_tourneer) });
		return i;
	};


	/**
	 * Returns nothing, so the caller cannot tell a deleted row from a missing id or a caught
	 * error.
	 */
	public void Delete_Tourneer(int id_tourneer ) {

		try {
			opendatabase();

			myDataBase = getWritableDatabase();
			myDataBase.delete("tourneer","id = ? ", new String[]{ String.valueOf(id_tourneer) });
		}
		catch (Exception e) {
			Toast.makeText(mycontext,":\n "+e.getMessage(), Toast.LENGTH_LONG).show();

		}
	}


	/**
	 * Returns 1 when no exception was thrown and 0 when one was caught and shown. The result of
	 * insert() itself is not checked.
	 */
	public int Insert_Objectif (cls_objectif objectif) {
		try {
			opendatabase();
			myDataBase = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("id_goal", objectif.getId_goal());
			values.put("type", objectif.getType());
			values.put("yd", objectif.getYd());
			values.put("md", objectif.getMd());
			values.put("jd", objectif.getJd());
			values.put("yf", objectif.getYf());
			values.put("mf", objectif.getMf());
			values.put("jf", objectif.getJf());
			values.put("val", objectif.getVal());
			myDataBase.insert("objectifs" , null, values);
			return 1 ;
		} catch (Exception e) {
			Toast.makeText(mycontext,": \n "+e.getMessage() , Toast.LENGTH_LONG).show();
			return 0 ;
		}
	}

	/**
	 * Returns an empty or partial list after a caught error.
	 */
	public ArrayList  Get_All_Objectifs_Type(int type ){
		ArrayList<cls_objectif> all_objectifs= new ArrayList<cls_objectif>();
		try {
			opendatabase();
			Cursor c = myDataBase.rawQuery("SELECT * FROM objectifs where type = " + type, null);
			cls_objectif objectif = null;
			c.moveToFirst();
			while (!c.isAfterLast()) {
				objectif = new cls_objectif(c.getInt(c.getColumnIndex("id")),
						c.getInt(c.getColumnIndex("type")),
						c.getInt(c.getColumnIndex("yd")),
						c.getInt(c.getColumnIndex("md")),
						c.getInt(c.getColumnIndex("jd")),
						c.getInt(c.getColumnIndex("yf")),
						c.getInt(c.getColumnIndex("mf")),
						c.getInt(c.getColumnIndex("jf")),
						c.getInt(c.getColumnIndex("id_goal")),
						c.getDouble(c.getColumnIndex("val")));
				all_objectifs.add(objectif) ;
				c.moveToNext();
			}
			c.close();
			return all_objectifs;

		}
		catch (Exception e)
		{
			Toast.makeText(mycontext, " Error : " +e.getMessage(), Toast.LENGTH_LONG).show(); return all_objectifs;
		}
	};

	/**
	 * Returns null when no row has this id.
	 */
	public cls_objectif  Get_Objectif(int id){
		cls_objectif objectif = null  ;
		try {
			opendatabase();
			Cursor c = myDataBase.rawQuery("SELECT * FROM objectifs where id = " + id, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				objectif = new cls_objectif(c.getInt(c.getColumnIndex("id")),
						c.getInt(c.getColumnIndex("type")),
						c.getInt(c.getColumnIndex("yd")),
						c.getInt(c.getColumnIndex("md")),
						c.getInt(c.getColumnIndex("jd")),
						c.getInt(c.getColumnIndex("yf")),
						c.getInt(c.getColumnIndex("mf")),
						c.getInt(c.getColumnIndex("jf")),
						c.getInt(c.getColumnIndex("id_goal")),
						c.getDouble(c.getColumnIndex("val")));
				c.moveToNext();
			}
			c.close();
			return objectif;

		}
		catch (Exception e)
		{
			Toast.makeText(mycontext, " Error : " +e.getMessage(), Toast.LENGTH_LONG).show(); return objectif;
		}
	};

	/**
	 * The row is matched on getId(), and every other column is overwritten. Like End_Tourneer,
	 * errors propagate, and the return value is the count of updated rows.
	 */
	public int Update_Objectif(cls_objectif objectif) {
		opendatabase();
		myDataBase = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id_goal", objectif.getId_goal());
		values.put("type", objectif.getType());
		values.put("yd", objectif.getYd());
		values.put("md", objectif.getMd());
		values.put("jd", objectif.getJd());
		values.put("yf", objectif.getYf());
		values.put("mf", objectif.getMf());
		values.put("jf", objectif.getJf());
		values.put("val", objectif.getVal());
		int i =myDataBase.update("objectifs", values, "id= ?", new String[] { String.valueOf(objectif.getId()) });
		return i;
	};

	public void Delete_Objectif(int id_objectif ) {

		try {
			opendatabase();

			myDataBase = getWritableDatabase();
			myDataBase.delete("objectifs","id = ? ", new String[]{ String.valueOf(id_objectif) });
		}
		catch (Exception e) {
			Toast.makeText(mycontext,":\n "+e.getMessage(), Toast.LENGTH_LONG).show();

		}
	}


	/**
	 * Leaves out "id" so the database assigns it; use Insert_Mouvement_With_Id to keep a known id.
	 */
	public void Insert_Mouvement(cls_mouvement mouvement ) {

		try {
			opendatabase();
			myDataBase = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("id_depot", mouvement.getId_depot());
			values.put("id_produit", mouvement.getId_produit());
			values.put("id_operation", mouvement.getId_operation());
			values.put("pu", mouvement.getPu());
			values.put("pmp", mouvement.getPmp());

			values.put("colisage", mouvement.getColisage());
			values.put("m", mouvement.getM());
			values.put("j", mouvement.getJ());
			values.put("y", mouvement.getY());

			values.put("qte", mouvement.getQte());
			values.put("remise", mouvement.getRemise());
			values.put("tva", mouvement.getTva());
			myDataBase.insert("mouvement_depot", null, values);

		} catch (Exception e) {
			Toast.makeText(mycontext,": \n "+e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}



	/**
	 * Writes the caller's id explicitly. The rest of the column set must stay identical to
	 * Insert_Mouvement.
	 */
	public void Insert_Mouvement_With_Id(cls_mouvement mouvement ) {

		try {
			opendatabase();
			myDataBase = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("id", mouvement.getId());
			values.put("id_depot", mouvement.getId_depot());
			values.put("id_produit", mouvement.getId_produit());
			values.put("id_operation", mouvement.getId_operation());
			values.put("pu", mouvement.getPu());
			values.put("pmp", mouvement.getPmp());

			values.put("colisage", mouvement.getColisage());
			values.put("m", mouvement.getM());
			values.put("j", mouvement.getJ());
			values.put("y", mouvement.getY());

			values.put("qte", mouvement.getQte());
			values.put("remise", mouvement.getRemise());
			values.put("tva", mouvement.getTva());
			myDataBase.insert("mouvement_depot", null, values);

		} catch (Exception e) {
			Toast.makeText(mycontext,": \n "+e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Same columns as Insert_Mouvement_With_Id, but it reports the outcome. It returns false only
	 * when an exception reached this catch.
	 */
	public boolean Insert_Mouvement_Inv(cls_mouvement mouvement ) {

		try {
			opendatabase();
			myDataBase = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("id", mouvement.getId());
			values.put("id_depot", mouvement.getId_depot());
			values.put("id_produit", mouvement.getId_produit());
			values.put("id_operation", mouvement.getId_operation());
			values.put("pu", mouvement.getPu());
			values.put("pmp", mouvement.getPmp());

			values.put("colisage", mouvement.getColisage());
			values.put("m", mouvement.getM());
			values.put("j", mouvement.getJ());
			values.put("y", mouvement.getY());

			values.put("qte", mouvement.getQte());
			values.put("remise", mouvement.getRemise());
			values.put("tva", mouvement.getTva());
			myDataBase.insert("mouvement_depot", null, values);
			return true ;

		} catch (Exception e) {
			Toast.makeText(mycontext,": \n "+e.getMessage(), Toast.LENGTH_LONG).show();
			return false ;
		}
	}


	public ArrayList Get_All_Mouvement_By_Operation(int id_operation){
		ArrayList<cls_mouvement> all_mouvements= new ArrayList<cls_mouvement>();
		try {
			opendatabase();
			Cursor c = myDataBase.rawQuery("SELECT * FROM mouvement_depot where id_operation = " + id_operation, null);
			cls_mouvement mouvement = null;
			c.moveToFirst();
			while (!c.isAfterLast()) {
				mouvement = new cls_mouvement( c.getInt(c.getColumnIndex("id")),
						c.getInt(c.getColumnIndex("id_operation")),
						c.getInt(c.getColumnIndex("id_produit")),

						c.getInt(c.getColumnIndex("id_depot")),
						c.getInt(c.getColumnIndex("y")),
						c.getInt(c.getColumnIndex("m")),
						c.getInt(c.getColumnIndex("j")),
						c.getDouble(c.getColumnIndex("qte")),
						c.getDouble(c.getColumnIndex("pu")),
						c.getDouble(c.getColumnIndex("pmp")),
						c.getDouble(c.getColumnIndex("remise")),
						c.getDouble(c.getColumnIndex("tva")),
						c.getInt(c.getColumnIndex("colisage")));
				all_mouvements.add(mouvement) ;
				c.moveToNext();
			}
			c.close();
			return all_mouvements;

		}
		catch (Exception e)
		{
			Toast.makeText(mycontext, " Error : " +e.getMessage(), Toast.LENGTH_LONG).show(); return all_mouvements;
		}
	};


	/**
	 * Adds up the stored tva column across all rows of the operation. For example, rows holding
	 * 19.0 and 7.0 give 26.0. Returns 0 when the operation has no rows.
	 */
	public double Get_TVA_All_Mouvement_In_Operation(int id_operation) {
		double tva = 0 ;
		try {
			opendatabase();
			Cursor c = myDataBase.rawQuery("SELECT * FROM mouvement_depot where id_operation = " + id_operation, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				tva = tva + c.getDouble(c.getColumnIndex("tva"))    ;
				c.moveToNext();
			}
			c.close();
			return tva;

		}
		catch (Exception e)
		{
			Toast.makeText(mycontext, " Error : " +e.getMessage(), Toast.LENGTH_LONG).show(); return tva;
		}
	};

	/**
	 * SUM always yields exactly one row. With no matching rows its value is NULL, which getDouble
	 * reads as 0.0, so the result is 0.0 rather than null.
	 */
	public Double Get_All_Qte_Mouvement_By_Produit_in_Courant_Operation(int id_produit, int id_operation){
		Double qte = 0.0 ;
		try {
			opendatabase();
			Cursor c = myDataBase.rawQuery("SELECT SUM (qte) as ssm FROM mouvement_depot where id_produit = " + id_produit + " and id_operation = "+id_operation, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				qte = c.getDouble(c.getColumnIndex("ssm"))   ;
				c.moveToNext();
			}
			c.close();
			return qte;

		}
		catch (Exception e)
		{
			Toast.makeText(mycontext, " Error : " +e.getMessage(), Toast.LENGTH_LONG).show(); return qte;
		}
	};

	public ArrayList Get_All_Mouvement_By_Produit(int id_produit){
		ArrayList<cls_mouvement> all_mouvements= new ArrayList<cls_mouvement>();
		try {
			opendatabase();
			Cursor c = myDataBase.rawQuery("SELECT * FROM mouvement_depot where id_produit = " + id_produit, null);
			cls_mouvement mouvement = null;
			c.moveToFirst();
			while (!c.isAfterLast()) {
				mouvement = new cls_mouvement( c.getInt(c.getColumnIndex("id")),
						c.getInt(c.getColumnIndex("id_operation")),
						c.getInt(c.getColumnIndex("id_produit")),

						c.getInt(c.getColumnIndex("id_depot")),
						c.getInt(c.getColumnIndex("y")),
						c.getInt(c.getColumnIndex("m")),
						c.getInt(c.getColumnIndex("j")),
						c.getDouble(c.getColumnIndex("qte")),
						c.getDouble(c.getColumnIndex("pu")),
						c.getDouble(c.getColumnIndex("pmp")),
						c.getDouble(c.getColumnIndex("remise")),
						c.getDouble(c.getColumnIndex("tva")),
						c.getInt(c.getColumnIndex("colisage")));
				all_mouvements.add(mouvement) ;
				c.moveToNext();
			}
			c.close();
			return all_mouvements;

		}
		catch (Exception e)
		{
			Toast.makeText(mycontext, " Error : " +e.getMessage(), Toast.LENGTH_LONG).show(); return all_mouvements;
		}
	};

	/**
	 * Keeps movements whose operation date falls on or after day j of month m, year a. The
	 * movement's own y/m/j columns are ignored for this test. Only finished operations (statut 2)
	 * are considered, excluding type_operation 8 and 9, and results are in ascending movement id
	 * order.
	 */
	public ArrayList Get_All_Mouvement_By_Produit_After_Date(int id_produit, int a , int m, int j){
		ArrayList<cls_mouvement> all_mouvements= new ArrayList<cls_mouvement>();
		try {
			opendatabase();
			Cursor c = myDataBase.rawQuery("SELECT mouvement_depot.* , operation_depot.y as yop , operation_depot.m as mop ,operation_depot.j as jop" +
					" FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id " +
					" where mouvement_depot.id_produit = " + id_produit+
					" and operation_depot.statut = 2 and operation_depot.type_operation!= 8 and operation_depot.type_operation!= 9" +
					" ORDER BY mouvement_depot.id asc" , null);
			cls_mouvement mouvement = null;
			c.moveToFirst();
			// Single-digit parts such as "5/3" still parse under dd/MM/yyyy. The parser is lenient
			// by default, so out-of-range values like month 13 roll into the next year instead of
			// failing.
			String myDate = j + "/" + m + "/" +a ;
			SimpleDateFormat sdf     = new SimpleDateFormat("dd/MM/yyyy");
			Date           myd_abs = sdf.parse(myDate);
			while (!c.isAfterLast()) {
				String myDate_mouvement = c.getInt(c.getColumnIndex("jop")) + "/" +
						c.getInt(c.getColumnIndex("mop")) + "/" +
						c.getInt(c.getColumnIndex("yop")) ;
				// Both dates parse to midnight, so a movement on the same day compares equal and
				// is included by the equals check.
				Date           date_mouvement = sdf.parse(myDate_mouvement);

				// A parse failure on any row jumps to the catch and returns only the movements
				// collected so far.
				if (date_mouvement.after(myd_abs) || date_mouvement.equals(myd_abs) ) {
					mouvement = new cls_mouvement(c.getInt(c.getColumnIndex("id")),
							c.getInt(c.getColumnIndex("id_operation")),
							c.getInt(c.getColumnIndex("id_produit")),

							c.getInt(c.getColumnIndex("id_depot")),
							c.getInt(c.getColumnIndex("y")),
							c.getInt(c.getColumnIndex("m")),
							c.getInt(c.getColumnIndex("j")),
							c.getDouble(c.getColumnIndex("qte")),
							c.getDouble(c.getColumnIndex("pu")),
							c.getDouble(c.getColumnIndex("pmp")),
							c.getDouble(c.getColumnIndex("remise")),
							c.getDouble(c.getColumnIndex("tva")),
							c.getInt(c.getColumnIndex("colisage")));
					all_mouvements.add(mouvement);
				}
				c.moveToNext();
			}
			c.close();
			return all_mouvements;

		}
		catch (Exception e)
		{
			Toast.makeText(mycontext, " Error : " +e.getMessage(), Toast.LENGTH_LONG).show(); return all_mouvements;
		}
	};




	/**
	 * Selects purchase movements (type_operation 1, statut 2) for the product. SQLite resolves
	 * ORDER BY id to the aliased mouvement_depot.id, so the newest movement comes first. Each full
	 * row is then loaded by a separate Get_Mouvement_Depot call.
	 */
	public ArrayList Get_All_Mouvement_By_Produit_Achat(int id_produit){
		ArrayList<cls_mouvement> all_mouvements= new ArrayList<cls_mouvement>();
		try {
			opendatabase();
			Cursor c = myDataBase.rawQuery("SELECT mouvement_depot.id as id  FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id" +
					" where mouvement_depot.id_produit = " + id_produit+
					" and operation_depot.type_operation = 1 and operation_depot.statut = 2 ORDER BY id DESC" , null);
			cls_mouvement mouvement = null;
			c.moveToFirst();
			while (!c.isAfterLast()) {
				mouvement =   Get_Mouvement_Depot( c.getInt(c.getColumnIndex("id")));
				all_mouvements.add(mouvement) ;
				c.moveToNext();
			}
			c.close();
			return all_mouvements;

		}
		catch (Exception e)
		{
			Toast.makeText(mycontext, " Error : " +e.getMessage(), Toast.LENGTH_LONG).show(); return all_mouvements;
		}
	};


	/**
	 * Same as Get_All_Mouvement_By_Produit_Achat, restricted to operations with an id strictly
	 * below id_operation. The given operation itself is therefore excluded.
	 */
	public ArrayList Get_All_Mouvement_By_Produit_Achat_Descending(int id_produit, int id_operation){
		ArrayList<cls_mouvement> all_mouvements= new ArrayList<cls_mouvement>();
		try {
			opendatabase();
			Cursor c = myDataBase.rawQuery("SELECT mouvement_depot.id as id  FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id" +
					" where mouvement_depot.id_produit = " + id_produit+
					" and operation_depot.type_operation = 1 and operation_depot.statut = 2 and operation_depot.id <"+id_operation+" ORDER BY id desc" , null);
			cls_mouvement mouvement = null;
			c.moveToFirst();
			while (!c.isAfterLast()) {
				mouvement =   Get_Mouvement_Depot( c.getInt(c.getColumnIndex("id")));
				all_mouvements.add(mouvement) ;
				c.moveToNext();
			}
			c.close();
			return all_mouvements;

		}
		catch (Exception e)
		{
			Toast.makeText(mycontext, " Error : " +e.getMessage(), Toast.LENGTH_LONG).show(); return all_mouvements;
		}
	};

	/**
	 * Includes both type_operation 1 and 5 and otherwise filters like the method above.
	 */
	public ArrayList Get_All_Mouvement_IN_By_Produit_Order_Descending(int id_produit, int id_operation){
		ArrayList<cls_mouvement> all_mouvements= new ArrayList<cls_mouvement>();
		try {
			opendatabase();
			// The parentheses around the two type tests are required because AND binds tighter
			// than OR. Without them, type 1 rows would skip the product, statut and id filters.
			Cursor c = myDataBase.rawQuery("SELECT mouvement_depot.id as id  FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id" +
					" where (operation_depot.type_operation = 1 or operation_depot.type_operation = 5) and mouvement_depot.id_produit = " + id_produit+
					" and operation_depot.statut = 2 and operation_depot.id <"+id_operation+" ORDER BY id desc" , null);
			cls_mouvement mouvement = null;
			c.moveToFirst();
			while (!c.isAfterLast()) {
				mouvement =   Get_Mouvement_Depot( c.getInt(c.getColumnIndex("id")));
				all_mouvements.add(mouvement) ;
				c.moveToNext();
			}
			c.close();
			return all_mouvements;

		}
		catch (Exception e)
		{
			Toast.makeText(mycontext, " Error : " +e.getMessage(), Toast.LENGTH_LONG).show(); return all_mouvements;
		}
	};




//=================== START  Movement ==================================

    public ArrayList  Get_All_Mouvement_By_Produit_Achat_Id_ASC(int id_produit) {
        ArrayList movements = new ArrayList();

        try {
            opendatabase();
            // Only movements of operations with type_operation 1 and statut 2 are returned, in
            // ascending id order.
            Cursor c = myDataBase.rawQuery( "SELECT * FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id where mouvement_depot.id_produit = "+ id_produit +" and operation_depot.type_operation = 1 and operation_depot.statut = 2 ORDER BY id asc", null);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                movements.add(new cls_mouvement(c.getInt(c
                        .getColumnIndex("id")), c.getInt(c
                        .getColumnIndex("id_operation")), c.getInt(c
                        .getColumnIndex("id_produit")), c.getInt(c
                        .getColumnIndex("id_depot")), c.getInt(c
                        .getColumnIndex("y")), c.getInt(c
                        .getColumnIndex("m")), c.getInt(c
                        .getColumnIndex("j")), c.getDouble(c
                        .getColumnIndex("qte")), c.getDouble(c
                        .getColumnIndex("pu")), c.getDouble(c
                        .getColumnIndex("pmp")), c.getDouble(c
                        .getColumnIndex("remise")), c.getDouble(c
                        .getColumnIndex("tva")), c.getInt(c
                        .getColumnIndex("colisage"))));
                c.moveToNext();
            }
            c.close();
        } catch (Exception ex) {
            // On failure a toast is shown and the rows collected so far are still returned.
            Toast.makeText(mycontext, " Error : " + ex.getMessage(),Toast.LENGTH_LONG).show();
        }

        return movements;
    }
    /**
     * Lists positive-quantity movements of operations with statut 2 and type_operation 1, 4, 5 or
     * 7. They are sorted oldest date first (y, then m, then j), with id breaking ties. Each row is
     * fetched again through Get_Mouvement_Depot, so the list holds full cls_mouvement objects.
     */
    public ArrayList  Get_All_Mouvement_By_Produit_IN_Date_Peremp_ASC( int id_produit) {
        ArrayList movements = new ArrayList();

        try {
            opendatabase();
            Cursor c = myDataBase.rawQuery("SELECT mouvement_depot.id FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id where (operation_depot.type_operation = 1 or operation_depot.type_operation = 4 or operation_depot.type_operation = 5 or operation_depot.type_operation = 7) and mouvement_depot.id_produit = "+ id_produit +" and mouvement_depot.qte > 0 and operation_depot.statut = 2 ORDER BY mouvement_depot.y asc , mouvement_depot.m asc , mouvement_depot.j asc , mouvement_depot.id asc", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                movements.add(Get_Mouvement_Depot(c.getInt(c
                        .getColumnIndex("id"))));
                c.moveToNext();
            }
            c.close();
        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(),Toast.LENGTH_LONG).show();
        }


        return movements;
    }


    /**
     * Overwrites every column except id with the values in mvdepot. Returns the number of rows
     * changed, which is 0 when no row has that id. Unlike the readers, this method does not catch
     * exceptions.
     */
    public int Update_Mouvement_Depot(cls_mouvement mvdepot) {
        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id_depot", mvdepot.getId_depot());
        values.put("id_produit", mvdepot.getId_produit());
        values.put("id_operation", mvdepot.getId_operation());
        values.put("pu", mvdepot.getPu());
        values.put("pmp", mvdepot.getPmp());
        values.put("colisage", mvdepot.getColisage());
        values.put("m", mvdepot.getM());
        values.put("j", mvdepot.getJ());
        values.put("y", mvdepot.getY());
        values.put("qte", mvdepot.getQte());
        values.put("remise", mvdepot.getRemise());
        values.put("tva", mvdepot.getTva());

        return myDataBase.update("mouvement_depot", values, "id= ?",
                new String[]{String.valueOf(mvdepot.getId())});
    }

    /**
     * Returns null when no row has this id. The loop keeps the last row read.
     */
    public cls_mouvement Get_Mouvement_Depot(int id_mvdepot) {
        cls_mouvement mvdepot = null;
        try {
            opendatabase();
            Cursor c = myDataBase.rawQuery("SELECT * FROM mouvement_depot where id = " + id_mvdepot, null);

            c.moveToFirst();

            while (!c.isAfterLast()) {
                mvdepot = new cls_mouvement(c.getInt(c
                        .getColumnIndex("id")), c.getInt(c
                        .getColumnIndex("id_operation")), c.getInt(c
                        .getColumnIndex("id_produit")), c.getInt(c
                        .getColumnIndex("id_depot")), c.getInt(c
                        .getColumnIndex("y")), c.getInt(c
                        .getColumnIndex("m")), c.getInt(c
                        .getColumnIndex("j")), c.getDouble(c
                        .getColumnIndex("qte")), c.getDouble(c
                        .getColumnIndex("pu")), c.getDouble(c
                        .getColumnIndex("pmp")), c.getDouble(c
                        .getColumnIndex("remise")), c.getDouble(c
                        .getColumnIndex("tva")), c.getInt(c
                        .getColumnIndex("colisage")));

                c.moveToNext();
            }
            c.close();

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(),Toast.LENGTH_LONG).show();
        }
        return mvdepot;
    }

    /**
     * The argument is matched against mouvement_depot.id, not against id_depot.
     */
    public void Delete_Mouvement_Depot(int id_depot) {

        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            myDataBase.delete("mouvement_depot", "id = ?",
                    new String[]{String.valueOf(id_depot)});


        } catch (Exception ex) {
            Toast.makeText(mycontext, ":\n " + ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes every movement row belonging to the given operation.
     */
    public void Delete_All_Mouvement_Depot_By_Operation(int id_operation) {

        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            myDataBase.delete("mouvement_depot","id_operation = ?", new String[]{String.valueOf(id_operation)});


        } catch (Exception ex) {
            Toast.makeText(mycontext, ":\n " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


//=================== END  Movement ==================================

//=================== START  Inventaire ==================================

    public boolean  Insert_Details_Inv(cls_detail_inv detail) {
        // Returns false only when an exception is thrown. The row id returned by insert is not
        // checked.
        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id_mov", detail.getId_movement());
            values.put("qte_th", detail.getQte_th());
            values.put("qte_ph", detail.getQte_ph());
            values.put("obs", detail.getObs());
            myDataBase.insert("detail_inv", null, values);
            return true;

        } catch (Exception ex) {
            Toast.makeText(mycontext, ": \n " + ex.getMessage(), Toast.LENGTH_LONG)
                    .show();
            return false;
        }
    }

    /**
     * Returns the last detail_inv row found for this movement, or null if there is none.
     */
    public cls_detail_inv Get_Details_Inv(int id_mov) {

        cls_detail_inv details = null;

        try {
            opendatabase();
            Cursor c = myDataBase.rawQuery("SELECT * FROM detail_inv where id_mov = " + id_mov, null);

            c.moveToFirst();

            while (!c.isAfterLast()) {


                details = new cls_detail_inv(c.getInt(c
                        .getColumnIndex("id")), c
                        .getInt(c.getColumnIndex("id_mov")),

                         c.getDouble(c
                        .getColumnIndex("qte_th")), c.getDouble(c
                        .getColumnIndex("qte_ph")),
                        c.getString(c.getColumnIndex("obs")));

                c.moveToNext();
            }
            c.close();

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

        return (details);
    }

    /**
     * Rows are matched by id_mov, so every detail row of that movement is updated. id_mov itself
     * is left unchanged.
     */
    public int Update_Details_Inv(cls_detail_inv detail) {
        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("qte_th",detail.getQte_th());
        values.put("qte_ph", detail.getQte_ph());
        values.put("obs", detail.getObs());

        return myDataBase.update("detail_inv", values, "id_mov= ?",
                new String[]{String.valueOf(detail.getId_movement())});

    }

    /**
     * Deletes every detail_inv row of the movement, not a single row by id.
     */
    public void Delete_Details_Inv(int id_mov) {

        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            myDataBase.delete("detail_inv", "id_mov = ?",
                    new String[]{String.valueOf(id_mov)});


        } catch (Exception ex) {
            Toast.makeText(mycontext, ":\n " + ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

//=================== END  Inventaire ==================================



//=================== Start Numeration ==================================

    public void  Insert_Numeration(cls_numeration numeration) {
        // Failures are reported only by a toast. The caller gets no result.
        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id_operation", numeration.getId_operation());
            values.put("numero", numeration.getNumero());
            values.put("m", numeration.getM());
            values.put("y", numeration.getY());

            myDataBase.insert("numeration", null, values);


        } catch (Exception ex) {
            Toast.makeText(mycontext, ": \n " + ex.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    public cls_numeration Get_Numeration(int id_num) {

        cls_numeration num = null;
        try {
            opendatabase();
            Cursor c = myDataBase.rawQuery("SELECT * FROM numeration where id="+id_num, null);

            c.moveToFirst();

            while (!c.isAfterLast()) {
                // Columns are passed to the constructor in the order id, id_operation, numero, y,
                // m. Note that y comes before m, while the inserts put m before y.
                num = new cls_numeration(c.getInt(c
                        .getColumnIndex("id")), c
                        .getInt(c.getColumnIndex("id_operation")),
                        c.getInt(c.getColumnIndex("numero")),
                        c.getInt(c.getColumnIndex("y")), c.getInt(c
                        .getColumnIndex("m")));

                c.moveToNext();

            }
            c.close();

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
        return num;
    }


    /**
     * Newest row first (id DESC). Get_Next_Numeration depends on this order.
     */
    public ArrayList  Get_All_Numeration_By_operation_date(int id_operation,int m,int y){
        ArrayList nums = new ArrayList();



        try {
            opendatabase();
            Cursor c = myDataBase.rawQuery("SELECT * FROM numeration where id_operation="+id_operation+" and m = "+m+" and y = "+y+" ORDER BY id DESC", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {

                nums.add(new cls_numeration(c.getInt(c
                        .getColumnIndex("id")), c
                        .getInt(c.getColumnIndex("id_operation")),
                        c.getInt(c.getColumnIndex("numero")),
                        c.getInt(c.getColumnIndex("y")), c.getInt(c
                        .getColumnIndex("m"))));


                c.moveToNext();
            }
            c.close();


        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }

        return nums;
    }

    /**
     * The next number is the numero of the row with the highest id for this operation, month and
     * year, plus one. For example, stored numeros 1, 2 and 3 give 4. With no row for that month
     * and year it gives 1, so each month and year starts its own sequence.
     */
    public int Get_Next_Numeration(int id_operation,int m,int y){


        int next_num = 0;

        ArrayList nums = new ArrayList();
        nums = Get_All_Numeration_By_operation_date(id_operation,m,y);

        if(nums.size() == 0){
            next_num = 1;
        }else{
            // Index 0 is the most recently inserted row because the list is ordered by id DESC. It
            // is not necessarily the largest numero.
            next_num =((cls_numeration)(nums.get(0))).getNumero();
            next_num = next_num + 1;
        }


        return next_num;

    }


    /**
     * The numeration object's id_operation value is stored in the id_paiement column. The readers
     * below map it back into the same constructor slot.
     */
    public void  Insert_Numeration_Paiement(cls_numeration numeration) {
        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id_paiement", numeration.getId_operation());
            values.put("numero", numeration.getNumero());
            values.put("m", numeration.getM());
            values.put("y", numeration.getY());

            myDataBase.insert("numeration_paiement", null, values);


        } catch (Exception ex) {
            Toast.makeText(mycontext, ": \n " + ex.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    public cls_numeration Get_Numeration_paiement(int id_num) {

        cls_numeration num = null;
        try {
            opendatabase();
            Cursor c = myDataBase.rawQuery("SELECT * FROM numeration_paiement where id="+id_num, null);

            c.moveToFirst();

            while (!c.isAfterLast()) {
                num = new cls_numeration(c.getInt(c
                        .getColumnIndex("id")), c
                        .getInt(c.getColumnIndex("id_paiement")),
                        c.getInt(c.getColumnIndex("numero")),
                        c.getInt(c.getColumnIndex("y")), c.getInt(c
                        .getColumnIndex("m")));

                c.moveToNext();

            }
            c.close();

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
        return num;
    }


    /**
     * Newest row first. Get_Next_Numeration_paiement depends on this order.
     */
    public ArrayList  Get_All_Numeration_By_paiement_date(int id_paiement,int m,int y){
        ArrayList nums = new ArrayList();



        try {
            opendatabase();
            Cursor c = myDataBase.rawQuery("SELECT * FROM numeration_paiement where id_paiement = "+id_paiement+" and m = "+m+" and y = "+y+" ORDER BY id DESC", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {

                nums.add(new cls_numeration(c.getInt(c
                        .getColumnIndex("id")), c
                        .getInt(c.getColumnIndex("id_paiement")),
                        c.getInt(c.getColumnIndex("numero")),
                        c.getInt(c.getColumnIndex("y")), c.getInt(c
                        .getColumnIndex("m"))));


                c.moveToNext();
            }
            c.close();


        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }

        return nums;
    }

    /**
     * Same rule as Get_Next_Numeration, using the numeration_paiement table: the last inserted
     * numero plus one, or 1 when the month and year have no rows yet.
     */
    public int Get_Next_Numeration_paiement(int id_pmt,int m,int y){


        int next_num = 0;

        ArrayList nums = new ArrayList();
        nums = Get_All_Numeration_By_paiement_date(id_pmt,m,y);

        if(nums.size() == 0){
            next_num = 1;
        }else{
            next_num =((cls_numeration)(nums.get(0))).getNumero();
            next_num = next_num + 1;
        }


        return next_num;

    }
    /**
     * The numeration object's id_operation value is stored in the id_tour column.
     */
    public void  Insert_Numeration_Tourneer(cls_numeration numeration) {
        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id_tour", numeration.getId_operation());
            values.put("numero", numeration.getNumero());
            values.put("m", numeration.getM());
            values.put("y", numeration.getY());

            myDataBase.insert("numeration_tourneer", null, values);


        } catch (Exception ex) {
            Toast.makeText(mycontext, ": \n " + ex.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Filters only on m and y, so all tours share one counter per month.
     */
    public ArrayList  Get_All_Numeration_By_tournner_date(int m,int y){
        ArrayList nums = new ArrayList();



        try {
            opendatabase();
            Cursor c = myDataBase.rawQuery("SELECT * FROM numeration_tourneer where m = "+m+" and y = "+y+" ORDER BY id DESC", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {

                nums.add(new cls_numeration(c.getInt(c
                        .getColumnIndex("id")), c
                        .getInt(c.getColumnIndex("id_tour")),
                        c.getInt(c.getColumnIndex("numero")),
                        c.getInt(c.getColumnIndex("y")), c.getInt(c
                        .getColumnIndex("m"))));


                c.moveToNext();
            }
            c.close();


        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }

        return nums;
    }

    /**
     * The last inserted numero for the month and year plus one, or 1 for the first tour of that
     * month.
     */
    public int Get_Next_Numeration_Tourneer(int m,int y){


        int next_num = 0;

        ArrayList nums = new ArrayList();
        nums = Get_All_Numeration_By_tournner_date(m,y);

        if(nums.size() == 0){
            next_num = 1;
        }else{
            next_num =((cls_numeration)(nums.get(0))).getNumero();
            next_num = next_num + 1;
        }


        return next_num;

    }


//=================== END Numeration ==================================

    public ArrayList  Get_All_Wilaya() {

        ArrayList wilayas = new ArrayList();



        try {
            opendatabase();
            Cursor c = myDataBase.rawQuery("SELECT * FROM wilaya", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {

                wilayas.add(new cls_cat_item2(c.getInt(c
                        .getColumnIndex("id")),  c.getString(c
                        .getColumnIndex("name"))));


                c.moveToNext();
            }
            c.close();


        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }

        return wilayas;
    }

    /**
     * Reads the seq value that SQLite keeps in sqlite_sequence for an AUTOINCREMENT table, which
     * is the largest id handed out so far. Returns -1 when the table has no entry there or the
     * query fails.
     */
    public int Get_Next_Id(String table_name){

        int next_id = -1;
        try {
            opendatabase();
            Cursor c = myDataBase.rawQuery("SELECT * FROM sqlite_sequence where name = ?" , new String[]{String.valueOf(table_name)});

            c.moveToFirst();

            while (!c.isAfterLast()) {

                next_id =c.getInt(c
                        .getColumnIndex("seq"));
                // Only the first matching row is read.
                break;

            }
            c.close();

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }

        return  next_id;

    }

    /**
     * Currency settings live in the single row with id 1. Returns null if that row is absent.
     */
    public cls_devise Get_Devise(){

        cls_devise devise = null;

        try {
            opendatabase();
            Cursor c = myDataBase.rawQuery("SELECT * FROM devise_metadata where id= "+ 1, null);

            c.moveToFirst();

            while (!c.isAfterLast()) {
                devise = new cls_devise(
                        c.getString(c.getColumnIndex("name")),
                        c.getString(c.getColumnIndex("symbol")),
                        c.getString(c.getColumnIndex("code"))
                );

                c.moveToNext();

            }
            c.close();

        } catch (Exception ex) {
            Toast.makeText(mycontext, " Error : " + ex.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }

        return  devise;
    }
    /**
     * Updates only row 1 and returns 0 if it does not exist. No row is inserted.
     */
    public int Update_Devise(cls_devise devise){

        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", devise.getName());
        values.put("code", devise.getCode());
        values.put("symbol", devise.getSymbol());

        return myDataBase.update("devise_metadata", values, "id= ?", new String[]{String.valueOf(1)});
    }


    /**
     * Returns the number of operation rows changed, 0 for an unknown id.
     */
    public int Update_Operation_Type_Remise(int id_operation,int type_remise) {
        opendatabase();
        myDataBase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type_remise", type_remise);


        return myDataBase.update("operation_depot", values, "id= ?", new String[]{String.valueOf(id_operation)});

    }

    /**
     * Column presence is read from the cursor's column names, so this works even when
     * operation_depot has no rows. Any exception, such as a missing table, yields false.
     */
    public boolean Check_Operation_Table_Field(){
        Boolean etat = false;
        try{

            opendatabase();
            Cursor c = myDataBase.rawQuery( "SELECT * FROM operation_depot", null);
            int nIndex = c.getColumnIndex("type_remise");
            c.close();
            if(nIndex != -1){
                etat = true;
            }
        }catch (Exception ex){

            etat = false;

        }
        return etat;
    }

    /**
     * ALTER TABLE ADD COLUMN fails when the column already exists, so call
     * Check_Operation_Table_Field first. Existing rows receive type_remise 1 from the DEFAULT.
     */
    public void Add_Field_In_Operation(){
        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            myDataBase.execSQL("ALTER TABLE operation_depot ADD COLUMN type_remise INTEGER DEFAULT 1");
        }catch (Exception ex) {

            Toast.makeText(mycontext, " Update Tbl Err " + " : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same check as Check_Operation_Table_Field, applied to the remarque column of paiement.
     */
    public boolean Check_Paiment_Table_Field(){
        Boolean etat = false;
        try{

            opendatabase();
            Cursor c = myDataBase.rawQuery( "SELECT * FROM paiement", null);
            int nIndex = c.getColumnIndex("remarque");
            c.close();
            if(nIndex != -1){
                etat = true;
            }
        }catch (Exception ex){

            etat = false;

        }
        return etat;
    }

    /**
     * Call Check_Paiment_Table_Field first, because adding an existing column throws. Existing
     * rows get NULL in remarque, since no default is given.
     */
    public void Add_Field_In_Paiment(){
        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            myDataBase.execSQL("ALTER TABLE paiement ADD COLUMN remarque TEXT");
        }catch (Exception ex) {

            Toast.makeText(mycontext, " Update Tbl pmt Err " + " : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The schema is neither created nor migrated by this helper. Later columns are added through
     * the Check_ and Add_Field_ pairs.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
