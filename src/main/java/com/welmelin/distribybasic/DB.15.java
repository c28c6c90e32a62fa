package com.welmelin.distribybasic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_paiement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// Queries that read payment rows from the paiement table and return them as lists,
// either filtered by a date interval or by tour or reason.
public class DB extends SQLiteOpenHelper {
	/**
	 * In these queries the context is used only to show error Toasts.
	 */
	private Context mycontext;
	public SQLiteDatabase myDataBase;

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

		}
		catch(Exception e)
		{				
			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();				
		}				
		return paiement_list;
	}

}
