/*
 * Reads invoice text from INVOICE.db, an existing SQLite file at the app's standard database path.
 * onCreate and onUpgrade do nothing, so the invoice table has to be in that file already.
 * GET_INVOICE opens the file read-only through opendatabase and keeps the handle in myDataBase
 * until close releases both it and the helper's own handle.
 */
package com.welmelin.distribybasic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class DB_INVOICE extends SQLiteOpenHelper {
    private Context mycontext ;
    static final String BDname = "INVOICE.db" ;
    static final int version = 4 ;

    public SQLiteDatabase myDataBase ;

    public DB_INVOICE(Context context) {
        super(context, BDname, null, version);
        this.mycontext = context ;
    }
    /**
     * An open handle is reused, so repeated lookups open the file once; openDatabase throws if the
     * file is absent, and GET_INVOICE's catch turns that into a toast.
     */
    public void opendatabase(){
        String path = mycontext.getDatabasePath(BDname).getPath();
        if(myDataBase != null && myDataBase.isOpen())return ;
        myDataBase = SQLiteDatabase.openDatabase(path, null,SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void close() {

        if(myDataBase != null) myDataBase.close();

        super.close();

    }
    /**
     * Returns the text column of the row with the given id: for example, id 7 builds "SELECT *
     * FROM invoice where id=7". With no matching row, or on any error after its toast, it returns
     * null; if several rows matched, the last one read wins.
     */
    public String GET_INVOICE(int id){
        String line=null;
        Cursor cursor = null;
        try {
            opendatabase();
            cursor = myDataBase.rawQuery("SELECT * FROM invoice where id="+id, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                line=cursor.getString(cursor.getColumnIndex("text"));
                cursor.moveToNext();
            }
        }catch(Exception e){
            Toast.makeText(mycontext, " Error : "+e.getMessage()
                    , Toast.LENGTH_LONG).show();}
        finally { if(cursor != null) cursor.close(); }
        return  line ;
    }

}
