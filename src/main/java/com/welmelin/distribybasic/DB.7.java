package com.welmelin.distribybasic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_fourn;
import com.welmelin.distribybasic.model.cls_produit;
import java.util.ArrayList;

/**
 * Every query method catches its own exceptions and reports them through a toast on mycontext.
 * Callers get an empty or partial result rather than an exception.
 */
public class DB extends SQLiteOpenHelper {
	public SQLiteDatabase myDataBase;
	private Context mycontext;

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
				return total;

			}

		} catch (Exception e) {
			Toast.makeText(mycontext, " Error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		// Reached only when the query throws, so a failure returns the same 0.0 as a product with
		// no stock entries.
		return 0.0;
	}

}
