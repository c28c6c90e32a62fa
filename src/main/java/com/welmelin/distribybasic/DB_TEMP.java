/*
 * Lists products from the produits_temp table in products.db, either all of them or those whose
 * name contains a keyword, sorted by productname ascending. Both queries open the file read-only
 * through opendatabase, map each row's productname, barcode and category into a cls_produit_temp,
 * and close the cursor in finally. The helper creates and upgrades nothing, so the table has to
 * exist in the file already.
 */
package com.welmelin.distribybasic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.welmelin.distribybasic.model.cls_produit_temp;

import java.util.ArrayList;

public class DB_TEMP extends SQLiteOpenHelper {
    private Context mycontext ;
    static final String BDname = "products.db" ;
    static final int version = 4 ;

    public SQLiteDatabase myDataBase ;

    public DB_TEMP(Context context) {
        super(context, BDname, null, version);
        this.mycontext = context ;
    }
    /**
     * A handle that is still open is reused, so both list methods share one read-only connection
     * until close.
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

    /**
     * The field's handle is closed before the helper closes its own.
     */
    @Override
    public void close() {

        if(myDataBase != null) myDataBase.close();

        super.close();

    }

    /**
     * An empty table gives an empty list, never null. If reading fails partway, the toast is shown
     * and the rows read before the failure are still returned, giving a partial list.
     */
    public ArrayList<cls_produit_temp> GET_ALL_TEMP_PRODUCT() {

        ArrayList<cls_produit_temp> collectProducts = new ArrayList<>();
        Cursor cursor = null;
        try {
            opendatabase();
            cursor = myDataBase.rawQuery("SELECT * FROM produits_temp ORDER BY productname ASC", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                cls_produit_temp Product = new cls_produit_temp(
                        cursor.getString(cursor.getColumnIndex("productname")),
                        cursor.getString(cursor.getColumnIndex("barcode")),
                        cursor.getString(cursor.getColumnIndex("category")));

                collectProducts.add(Product);

                cursor.moveToNext();
            }

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage()
                    , Toast.LENGTH_LONG).show();
        } finally {
            if (cursor != null) cursor.close();
        }

        return collectProducts;

    }
    /**
     * The keyword is wrapped as %keyword% for a substring match. An empty keyword gives "%%",
     * which matches every non-null name, and a null keyword becomes the text "%null%" through
     * string concatenation. SQLite's LIKE ignores case only for ASCII letters by default.
     */
    public ArrayList<cls_produit_temp> GET_ALL_TEMP_PRODUCT_LIKE(String keyword) {

        ArrayList<cls_produit_temp> collectProducts = new ArrayList<>();
        Cursor cursor = null;
        try {
            opendatabase();
            // keyword is bound as an argument so quotes in it cannot alter the query
            cursor = myDataBase.rawQuery("SELECT * FROM produits_temp where productname LIKE ? ORDER BY productname ASC", new String[]{"%"+keyword+"%"});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                cls_produit_temp Product = new cls_produit_temp(
                        cursor.getString(cursor.getColumnIndex("productname")),
                        cursor.getString(cursor.getColumnIndex("barcode")),
                        cursor.getString(cursor.getColumnIndex("category")));

                collectProducts.add(Product);

                cursor.moveToNext();
            }

        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage()
                    , Toast.LENGTH_LONG).show();
        } finally {
            if (cursor != null) cursor.close();
        }

        return collectProducts;

    }
}
