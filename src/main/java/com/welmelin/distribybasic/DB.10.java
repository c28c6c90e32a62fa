package com.welmelin.distribybasic;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_operation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Helper that reads rows of operation_depot into cls_operation lists. Every query here keeps only
 * rows with statut = 2. Every method reports failures with a Toast instead of throwing, so callers
 * always get a list back.
 */
public class DB extends SQLiteOpenHelper{
 /**
  * Context used only for the error Toasts shown by the query methods.
  */
 private Context mycontext;
 public SQLiteDatabase myDataBase;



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
		                	// keeps operations dated before the given date or having a smaller id
		                	if(date_f1.before(date_f) || operationn.getId() < id){
		                		// Because of the OR, the id test alone is enough. With a bound of
		                		// 10/3/2024 and id 50, an operation dated 12/3/2024 with id 40 is
		                		// kept, and so is one dated 9/3/2024 with id 70.
		                		Operation_list.add(operationn);
		                    }
		                	else if (date_f1.equals(date_f) && operationn.getId() < id){
		                		Operation_list.add(operationn);
		                	}
		                   
		                              

		                   cursor.moveToNext();
		                    }
		            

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
		            

		        } catch (Exception e) {
		            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		        }
		        return Operation_list;
	}// fin Get_All_Operation_In_Interval
}
