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
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return lst;
    }

}
