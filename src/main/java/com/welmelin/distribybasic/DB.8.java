package com.welmelin.distribybasic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_item_tarification;
import com.welmelin.distribybasic.model.cls_produit;
import com.welmelin.distribybasic.model.cls_type_operation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Stock quantities, product rows, tariff rows and operation types all read from and write to the
 * tables here. Readers query through myDataBase after calling opendatabase(). Writers also replace
 * myDataBase with the writable handle first. Every reader catches its own exceptions, shows them
 * in a Toast and returns its default value.
 */
public class DB extends SQLiteOpenHelper {
    public SQLiteDatabase myDataBase;
    private Context mycontext;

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
        } catch (Exception e) {
            // A duration of 1 equals Toast.LENGTH_LONG. After an error the method returns 0.
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            // If a stored date fails to parse, the loop stops here, and the sum built up so far is
            // returned.
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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

                return  false;

            }
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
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
        } catch (Exception e) {
            Toast.makeText(this.mycontext, " Error : " + e.getMessage(), 1).show();
        }
        return item;
    }


}
