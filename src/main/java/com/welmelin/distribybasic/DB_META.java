/*
 * Stores and reads app settings, company details and printer configuration kept in
 * APP_META_DATA.db. Settings are rows of metadata_app, each keyed by a fixed id whose val column
 * holds the value (ids 1, 2, 3, 5, 9, 10 and 14 are used here), while info_company and
 * conf_printer are each read and written at row id 1. Readers open the file read-only through
 * opendatabase, show a toast on error and return a default. Update and Set methods call
 * opendatabase, then replace myDataBase with the helper's writable handle and let exceptions
 * propagate. Later reads reuse that writable handle because opendatabase returns early while a
 * handle is open.
 */
package com.welmelin.distribybasic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.welmelin.distribybasic.model.cls_info_company;
import com.welmelin.distribybasic.model.cls_printer;

public class DB_META  extends SQLiteOpenHelper {

    /**
     * Used both to locate the database file and to show error toasts.
     */
    private Context mycontext ;
    static final String BDname = "APP_META_DATA.db" ;
    static final int version = 4 ;

    /**
     * Holds a read-only handle after opendatabase and the helper's writable handle after any
     * update; close releases it.
     */
    public SQLiteDatabase myDataBase ;

    public DB_META(Context context) {
        super(context, BDname, null, version);
        this.mycontext = context ;
    }
    /**
     * The path is computed on each call, but a new handle is opened only when none is open;
     * openDatabase throws if the file is missing, which readers catch and writers pass on.
     */
    public void opendatabase(){
        String path = mycontext.getDatabasePath(BDname).getPath();
        if(myDataBase != null && myDataBase.isOpen())return ;
        myDataBase = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * No tables are created here, so metadata_app, info_company and conf_printer must already
     * exist in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The field's handle is closed first, then the helper closes the one it manages; after an
     * update these are the same writable handle.
     */
    @Override
    public void close() {

        if(myDataBase != null) myDataBase.close();

        super.close();

    }
    /**
     * Writes val of metadata_app row 1, the row GET_Machine_KEY reads; update returns the number
     * of rows changed, so 0 means row 1 does not exist and nothing was stored.
     */
    public int Update_Unique_ID(String ID){
        int resultat ;
        opendatabase();
        myDataBase=this.getWritableDatabase();
        ContentValues  cv = new ContentValues();
        cv.put("val",ID);
        resultat = myDataBase.update("metadata_app", cv, "id= ?", new String[]{String.valueOf(1)});
        return  resultat ;
    }
    /**
     * Writes val of row 2, which GET_Show_BY reads back.
     */
    public int Update_Show_BY(String ID){
        int resultat ;
        opendatabase();
        myDataBase=this.getWritableDatabase();
        ContentValues  cv = new ContentValues();
        cv.put("val",ID);
        resultat = myDataBase.update("metadata_app", cv, "id= ?", new String[]{String.valueOf(2)});
        return  resultat ;
    }
    /**
     * Changes only the format column of conf_printer row 1 and leaves name and mac as stored;
     * Get_Conf_Printer reads all three.
     */
    public int Update_Format_Printer(int format){
        int resultat ;
        opendatabase();
        myDataBase=this.getWritableDatabase();
        ContentValues  cv = new ContentValues();
        cv.put("format",format);
        resultat = myDataBase.update("conf_printer", cv, "id= ?", new String[]{String.valueOf(1)});
        return  resultat ;
    }
    /**
     * Writes name and mac of conf_printer row 1 but not format, which only Update_Format_Printer
     * sets; returns the count of changed rows.
     */
    public int Update_Conf_Printer(cls_printer printer){
        int resultat ;
        opendatabase();
        myDataBase=this.getWritableDatabase();
        ContentValues  cv = new ContentValues();

        cv.put("name",printer.getName());
        cv.put("mac",printer.getMac());
        resultat = myDataBase.update("conf_printer", cv, "id= ?", new String[]{String.valueOf(1)});
        return  resultat ;
    }
    /**
     * Sets the adr_ok flag of info_company row 1; Update_Info_Company never writes this column,
     * and Get_Info_Company returns it as an int.
     */
    public int Set_Print_Adr(int val){
        int resultat ;
        opendatabase();
        myDataBase=this.getWritableDatabase();
        ContentValues  cv = new ContentValues();

        cv.put("adr_ok",val);
        resultat = myDataBase.update("info_company", cv, "id= ?", new String[]{String.valueOf(1)});
        return  resultat ;
    }
    /**
     * Sets footer_ok of info_company row 1, the counterpart of Set_Print_Adr.
     */
    public int Set_Print_Footer(int val){
        int resultat ;
        opendatabase();
        myDataBase=this.getWritableDatabase();
        ContentValues  cv = new ContentValues();

        cv.put("footer_ok",val);
        resultat = myDataBase.update("info_company", cv, "id= ?", new String[]{String.valueOf(1)});
        return  resultat ;
    }
    /**
     * Writes name, both mobile numbers, address and footer of info_company row 1; logo, adr_ok and
     * footer_ok keep their stored values.
     */
    public int Update_Info_Company(cls_info_company inf){
        int resultat ;
        opendatabase();
        myDataBase=this.getWritableDatabase();
        ContentValues  cv = new ContentValues();

        cv.put("nom",inf.getName());
        cv.put("mobile1",inf.getMobile1());
        cv.put("mobile2",inf.getMobile2());
        cv.put("adr",inf.getAdr());
        cv.put("footer",inf.getFooter());
        resultat = myDataBase.update("info_company", cv, "id= ?", new String[]{String.valueOf(1)});
        return  resultat ;
    }
    /**
     * Writes val of row 14; this returns 0 and stores nothing unless that row is already in the
     * file or was added by Insert_Stock_Negative.
     */
    public int Update_Stock_Negative(String ID){
        int resultat ;
        opendatabase();
        myDataBase=this.getWritableDatabase();
        ContentValues  cv = new ContentValues();
        cv.put("val",ID);
        resultat = myDataBase.update("metadata_app", cv, "id= ?", new String[]{String.valueOf(14)});
        return  resultat ;
    }
    /**
     * Writes val of row 3, which both GET_Order_BY and Get_Order_By read.
     */
    public int Update_Order_By(String ID){
        int resultat ;
        opendatabase();
        myDataBase=this.getWritableDatabase();
        ContentValues  cv = new ContentValues();
        cv.put("val",ID);
        resultat = myDataBase.update("metadata_app", cv, "id= ?", new String[]{String.valueOf(3)});
        return  resultat ;
    }
    /**
     * Writes val of row 5, which Get_Lang reads.
     */
    public int Update_Lang(String Lang){
        int resultat ;
        opendatabase();
        myDataBase=this.getWritableDatabase();
        ContentValues  cv = new ContentValues();
        cv.put("val",Lang);
        resultat = myDataBase.update("metadata_app", cv, "id= ?", new String[]{String.valueOf(5)});
        return  resultat ;
    }
    /**
     * Writes val of row 10, which Get_Mode_UI reads.
     */
    public int Update_Mode_UI(String ID){
        int resultat ;
        opendatabase();
        myDataBase=this.getWritableDatabase();
        ContentValues  cv = new ContentValues();
        cv.put("val",ID);
        resultat = myDataBase.update("metadata_app", cv, "id= ?", new String[]{String.valueOf(10)});
        return  resultat ;
    }
    /**
     * Writes val of row 9, which Get_Mode_Printer reads.
     */
    public int Update_Mode_Printer(String ID){
        int resultat ;
        opendatabase();
        myDataBase=this.getWritableDatabase();
        ContentValues  cv = new ContentValues();
        cv.put("val",ID);
        resultat = myDataBase.update("metadata_app", cv, "id= ?", new String[]{String.valueOf(9)});
        return  resultat ;
    }
    /**
     * Returns val of metadata_app row 1, or null when the row is missing or the query fails.
     * getColumnIndex gives -1 for an absent column, and the getString that follows throws into the
     * catch.
     */
    public String GET_Machine_KEY(){
        String line=null;
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM metadata_app where id = 1", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                line=cursor.getString(cursor.getColumnIndex("val"));
                cursor.moveToNext();
            }
        }catch(Exception e){
            Toast.makeText(mycontext, " Error : "+e.getMessage()
                    , Toast.LENGTH_LONG).show();}
        return  line ;
    }
    /**
     * Reads the same row 3 as Get_Order_By, but its default is null rather than an empty string,
     * so callers comparing the result with equals must allow for null.
     */
    public String GET_Order_BY(){
        String line=null;
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM metadata_app where id = 3", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                line=cursor.getString(cursor.getColumnIndex("val"));
                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){
            Toast.makeText(mycontext, " Error : "+e.getMessage()
                    , Toast.LENGTH_LONG).show();}
        return  line ;
    }
    /**
     * Returns val of row 2, or null when no row matches or an error has been toasted.
     */
    public String GET_Show_BY(){
        String line=null;
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM metadata_app where id = 2", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                line=cursor.getString(cursor.getColumnIndex("val"));
                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){
            Toast.makeText(mycontext, " Error : "+e.getMessage()
                    , Toast.LENGTH_LONG).show();}
        return  line ;
    }
    /**
     * Builds a cls_info_company from info_company row 1, passing id, mobile1, mobile2, nom, adr,
     * footer, logo, adr_ok and footer_ok in that order. It returns null if the row is absent or
     * any column lookup fails; finally closes the cursor on both paths.
     */
    public cls_info_company Get_Info_Company(){
        cls_info_company info=null;
        Cursor cursor = null;
        try {
            opendatabase();
            cursor = myDataBase.rawQuery("SELECT * FROM info_company where id = 1", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                info=new cls_info_company
                        (cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("mobile1")),
                                cursor.getString(cursor.getColumnIndex("mobile2")),
                                cursor.getString(cursor.getColumnIndex("nom")),
                                cursor.getString(cursor.getColumnIndex("adr")),
                                cursor.getString(cursor.getColumnIndex("footer")),
                                cursor.getString(cursor.getColumnIndex("logo")),
                                cursor.getInt(cursor.getColumnIndex("adr_ok")),
                                cursor.getInt(cursor.getColumnIndex("footer_ok")));

                cursor.moveToNext();
            }
        }catch(Exception e){
            Toast.makeText(mycontext, " Error : "+e.getMessage()
                    , Toast.LENGTH_LONG).show();
        }finally {
            if(cursor != null) cursor.close();
        }
        return  info ;
    }
    /**
     * Returns name, mac and format of conf_printer row 1 as a cls_printer, or null when the row is
     * missing or reading fails; Get_Printer treats null as no configured printer.
     */
    public cls_printer Get_Conf_Printer(){
        cls_printer info=null;
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM conf_printer where id = 1", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                info=new cls_printer

                        (cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getString(cursor.getColumnIndex("mac")),
                                cursor.getInt(cursor.getColumnIndex("format")));

                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){
            Toast.makeText(mycontext, " Error : "+e.getMessage()
                    , Toast.LENGTH_LONG).show();}
        return  info ;
    }
    /**
     * Returns val of row 9; starting from "" means a missing row gives "" rather than null, though
     * a stored NULL val still comes back as null.
     */
    public String Get_Mode_Printer(){
        String line="";
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM metadata_app where id = 9", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                line=cursor.getString(cursor.getColumnIndex("val"));
                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){
            Toast.makeText(mycontext, " Error : "+e.getMessage()
                    , Toast.LENGTH_LONG).show();}
        return  line ;
    }
    /**
     * Returns val of row 14, or "" while that row does not exist, for example before
     * Insert_Stock_Negative has run.
     */
    public String Get_Stock_Negative(){
        String line="";
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM metadata_app where id = 14", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                line=cursor.getString(cursor.getColumnIndex("val"));
                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){
            Toast.makeText(mycontext, " Error : "+e.getMessage()
                    , Toast.LENGTH_LONG).show();
        }
        return  line ;
    }
    /**
     * Returns val of row 5, with "" as the default for a missing row or an error.
     */
    public String Get_Lang(){
        String line="";
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM metadata_app where id = 5", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                line=cursor.getString(cursor.getColumnIndex("val"));
                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){
            Toast.makeText(mycontext, " Error : "+e.getMessage()
                    , Toast.LENGTH_LONG).show();}
        return  line ;
    }
    /**
     * Returns val of row 3 with "" as its default, unlike GET_Order_BY, which returns null.
     */
    public String Get_Order_By(){
        String line="";
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM metadata_app where id = 3", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                line=cursor.getString(cursor.getColumnIndex("val"));
                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){
            Toast.makeText(mycontext, " Error : "+e.getMessage()
                    , Toast.LENGTH_LONG).show();}
        return  line ;
    }
    /**
     * Returns val of row 10, with "" when the row is missing or an error is toasted.
     */
    public String Get_Mode_UI(){
        String line="";
        try {
            opendatabase();
            Cursor cursor = myDataBase.rawQuery("SELECT * FROM metadata_app where id = 10", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                line=cursor.getString(cursor.getColumnIndex("val"));
                cursor.moveToNext();
            }
            cursor.close();
        }catch(Exception e){
            Toast.makeText(mycontext, " Error : "+e.getMessage()
                    , Toast.LENGTH_LONG).show();
        }
        return  line ;
    }


    /**
     * Adds metadata_app row 14 with name stock_mode and val mode1. SQLiteDatabase.insert returns
     * -1 instead of throwing when the row is rejected, for instance a duplicate id under a
     * uniqueness constraint, so that case shows no toast; the catch sees failures such as opening
     * the file.
     */
    public  void Insert_Stock_Negative(){
        try{
            opendatabase();
            myDataBase=this.getWritableDatabase();
            ContentValues  cv = new ContentValues();
            cv.put("id",14);
            cv.put("name","stock_mode");
            cv.put("val","mode1");
            // Inserting Row
            myDataBase.insert("metadata_app", null, cv);

        }catch(Exception e){Toast.makeText(mycontext, ": " +"\n "+e.getMessage(), Toast.LENGTH_LONG).show();}
    }

}
