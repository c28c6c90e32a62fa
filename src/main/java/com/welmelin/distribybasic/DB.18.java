package com.welmelin.distribybasic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.welmelin.distribybasic.model.cls_cat_item2;
import com.welmelin.distribybasic.model.cls_detail_inv;
import com.welmelin.distribybasic.model.cls_devise;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_numeration;
import java.util.ArrayList;

public class DB extends SQLiteOpenHelper {
    public SQLiteDatabase myDataBase;
    private Context mycontext;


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
            Cursor c = myDataBase.rawQuery("SELECT mouvement_depot.id FROM mouvement_depot INNER JOIN operation_depot ON mouvement_depot.id_operation  = operation_depot.id where (operation_depot.type_operation = 1 or operation_depot.type_operation = 4 or operation_depot.type_operation = 5 or operation_depot.type_operation = 7) and mouvement_depot.id_produit = "+ id_produit +" and mouvement_depot.qte > 0 and operation_depot.statut = 2 ORDER BY y asc , m asc , j asc , id asc", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                movements.add(Get_Mouvement_Depot(c.getInt(c
                        .getColumnIndex("id"))));
                c.moveToNext();
            }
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
