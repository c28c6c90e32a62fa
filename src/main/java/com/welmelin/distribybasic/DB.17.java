package com.welmelin.distribybasic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_objectif;
import com.welmelin.distribybasic.model.cls_tourneer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Helper over the local tables tourneer, objectifs, mouvement_depot and operation_depot. Read
 * methods call opendatabase() and query myDataBase. Write methods then replace myDataBase with
 * getWritableDatabase(). Failures are shown as a long Toast through mycontext, so mycontext must
 * be set before any method runs.
 */
public class DB extends SQLiteOpenHelper {

	private Context mycontext;
	public SQLiteDatabase myDataBase;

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
				tourneer = new cls_tourneer( (int)c.getInt(c.getColumnIndex("id")) , c.getString(c.getColumnIndex("numero")),

						(int)c.getInt(c.getColumnIndex("yd")),
						(int)c.getInt(c.getColumnIndex("mod")),
						(int)c.getInt(c.getColumnIndex("jd")),
						(int)c.getInt(c.getColumnIndex("hd")),
						(int)c.getInt(c.getColumnIndex("mid")),
						(int)c.getInt(c.getColumnIndex("yf")),
						(int)c.getInt(c.getColumnIndex("mof")),
						(int)c.getInt(c.getColumnIndex("jf")),
						(int)c.getInt(c.getColumnIndex("hf")),
						(int)c.getInt(c.getColumnIndex("mif")),
						(int)c.getInt(c.getColumnIndex("st")));
				all_tourneers.add(tourneer);
				c.moveToNext();
			}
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
				tourneer = new cls_tourneer( (int)c.getInt(c.getColumnIndex("id")) , c.getString(c.getColumnIndex("numero")),

						(int)c.getInt(c.getColumnIndex("yd")),
						(int)c.getInt(c.getColumnIndex("mod")),
						(int)c.getInt(c.getColumnIndex("jd")),
						(int)c.getInt(c.getColumnIndex("hd")),
						(int)c.getInt(c.getColumnIndex("mid")),
						(int)c.getInt(c.getColumnIndex("yf")),
						(int)c.getInt(c.getColumnIndex("mof")),
						(int)c.getInt(c.getColumnIndex("jf")),
						(int)c.getInt(c.getColumnIndex("hf")),
						(int)c.getInt(c.getColumnIndex("mif")),
						(int)c.getInt(c.getColumnIndex("st")));
				c.moveToNext();
			}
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
				objectif = new cls_objectif((int) c.getInt(c.getColumnIndex("id")),
						(int) c.getInt(c.getColumnIndex("type")),
						(int) c.getInt(c.getColumnIndex("yd")),
						(int) c.getInt(c.getColumnIndex("md")),
						(int) c.getInt(c.getColumnIndex("jd")),
						(int) c.getInt(c.getColumnIndex("yf")),
						(int) c.getInt(c.getColumnIndex("mf")),
						(int) c.getInt(c.getColumnIndex("jf")),
						(int) c.getInt(c.getColumnIndex("id_goal")),
						c.getDouble(c.getColumnIndex("val")));
				all_objectifs.add(objectif) ;
				c.moveToNext();
			}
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
				objectif = new cls_objectif((int) c.getInt(c.getColumnIndex("id")),
						(int) c.getInt(c.getColumnIndex("type")),
						(int) c.getInt(c.getColumnIndex("yd")),
						(int) c.getInt(c.getColumnIndex("md")),
						(int) c.getInt(c.getColumnIndex("jd")),
						(int) c.getInt(c.getColumnIndex("yf")),
						(int) c.getInt(c.getColumnIndex("mf")),
						(int) c.getInt(c.getColumnIndex("jf")),
						(int) c.getInt(c.getColumnIndex("id_goal")),
						c.getDouble(c.getColumnIndex("val")));
				c.moveToNext();
			}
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
				mouvement = new cls_mouvement( (int)c.getInt(c.getColumnIndex("id")),
						(int)c.getInt(c.getColumnIndex("id_operation")),
						(int)c.getInt(c.getColumnIndex("id_produit")),

						(int)c.getInt(c.getColumnIndex("id_depot")),
						(int)c.getInt(c.getColumnIndex("y")),
						(int)c.getInt(c.getColumnIndex("m")),
						(int)c.getInt(c.getColumnIndex("j")),
						c.getDouble(c.getColumnIndex("qte")),
						c.getDouble(c.getColumnIndex("pu")),
						c.getDouble(c.getColumnIndex("pmp")),
						c.getDouble(c.getColumnIndex("remise")),
						c.getDouble(c.getColumnIndex("tva")),
						(int)c.getInt(c.getColumnIndex("colisage")));
				all_mouvements.add(mouvement) ;
				c.moveToNext();
			}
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
				mouvement = new cls_mouvement( (int)c.getInt(c.getColumnIndex("id")),
						(int)c.getInt(c.getColumnIndex("id_operation")),
						(int)c.getInt(c.getColumnIndex("id_produit")),

						(int)c.getInt(c.getColumnIndex("id_depot")),
						(int)c.getInt(c.getColumnIndex("y")),
						(int)c.getInt(c.getColumnIndex("m")),
						(int)c.getInt(c.getColumnIndex("j")),
						c.getDouble(c.getColumnIndex("qte")),
						c.getDouble(c.getColumnIndex("pu")),
						c.getDouble(c.getColumnIndex("pmp")),
						c.getDouble(c.getColumnIndex("remise")),
						c.getDouble(c.getColumnIndex("tva")),
						(int)c.getInt(c.getColumnIndex("colisage")));
				all_mouvements.add(mouvement) ;
				c.moveToNext();
			}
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
				String myDate_mouvement = (int)c.getInt(c.getColumnIndex("jop")) + "/" +
						(int)c.getInt(c.getColumnIndex("mop")) + "/" +
						(int)c.getInt(c.getColumnIndex("yop")) ;
				// Both dates parse to midnight, so a movement on the same day compares equal and
				// is included by the equals check.
				Date           date_mouvement = sdf.parse(myDate_mouvement);

				// A parse failure on any row jumps to the catch and returns only the movements
				// collected so far.
				if (date_mouvement.after(myd_abs) || date_mouvement.equals(myd_abs) ) {
					mouvement = new cls_mouvement((int) c.getInt(c.getColumnIndex("id")),
							(int) c.getInt(c.getColumnIndex("id_operation")),
							(int) c.getInt(c.getColumnIndex("id_produit")),

							(int) c.getInt(c.getColumnIndex("id_depot")),
							(int) c.getInt(c.getColumnIndex("y")),
							(int) c.getInt(c.getColumnIndex("m")),
							(int) c.getInt(c.getColumnIndex("j")),
							c.getDouble(c.getColumnIndex("qte")),
							c.getDouble(c.getColumnIndex("pu")),
							c.getDouble(c.getColumnIndex("pmp")),
							c.getDouble(c.getColumnIndex("remise")),
							c.getDouble(c.getColumnIndex("tva")),
							(int) c.getInt(c.getColumnIndex("colisage")));
					all_mouvements.add(mouvement);
				}
				c.moveToNext();
			}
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
				mouvement =   Get_Mouvement_Depot( (int)c.getInt(c.getColumnIndex("id")));
				all_mouvements.add(mouvement) ;
				c.moveToNext();
			}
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
				mouvement =   Get_Mouvement_Depot( (int)c.getInt(c.getColumnIndex("id")));
				all_mouvements.add(mouvement) ;
				c.moveToNext();
			}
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
				mouvement =   Get_Mouvement_Depot( (int)c.getInt(c.getColumnIndex("id")));
				all_mouvements.add(mouvement) ;
				c.moveToNext();
			}
			return all_mouvements;

		}
		catch (Exception e)
		{
			Toast.makeText(mycontext, " Error : " +e.getMessage(), Toast.LENGTH_LONG).show(); return all_mouvements;
		}
	};




}
