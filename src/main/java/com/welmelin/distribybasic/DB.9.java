package com.welmelin.distribybasic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_operation;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.welmelin.distribybasic.model.cls_type_paiement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Data access for operation_depot and type_paiement. No method here lets an exception out. Each
 * one shows the message in a Toast on mycontext and returns its fallback instead: null, false, or
 * the list filled up to the failing row.
 */
public class DB extends SQLiteOpenHelper{
	public SQLiteDatabase myDataBase;
	private Context mycontext;

	     public cls_type_paiement  Get_Paiement_Type(int id)
	     {
	    	 cls_type_paiement type =null ;
				// A missing column makes getColumnIndex give -1, and the read on it throws. The
				// catch turns that into a Toast and a null result.
				try {
					opendatabase();
					SQLiteDatabase db ;
					db = myDataBase;
					Cursor cur=db.rawQuery("SELECT * FROM type_paiement where id = "+id  ,null);
					for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
					{
						 // If several rows share the id, the last one read wins. With no row, null
						 // is returned.
						 type=new cls_type_paiement(cur.getInt(cur.getColumnIndex("id"))
								 ,cur.getString(cur.getColumnIndex("name")) 
								 ,cur.getInt(cur.getColumnIndex("cof"))
								 ,cur.getString(cur.getColumnIndex("label"))
								) ;
					}
				} catch (Exception e) {
					Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
				}
				return type;
	     }
	
	   
    public boolean Insert_Operation(cls_operation operation)
	{
		// True means no exception escaped. SQLiteDatabase.insert reports a failed insert by
		// returning -1 rather than throwing, and that value is not looked at here.
		try {
			 opendatabase();
			 myDataBase= this.getWritableDatabase();
			 ContentValues cv=new ContentValues();
		    	// The id is written explicitly rather than left to the table. The range queries
		    	// below (id >= and id <) rely on these ids for ordering.
		    	cv.put("id",operation.getId());
		    	cv.put("id_pers",operation.getId_person());
		    	cv.put("type_operation",operation.getType_operation());
		    	cv.put("numero",operation.getNBon());
		    	cv.put("m",operation.getM());
		    	cv.put("j",operation.getJ());
		    	cv.put("y",operation.getY());
		    	cv.put("statut",operation.getStatus());
		    	cv.put("mode_paiement",operation.getMode_paiement());
				cv.put("id_motif",operation.getId_motif()); 
		    	cv.put("id_tour",operation.getId_tour());
		    	cv.put("id_tarif",operation.getId_tarif());
		    	
				cv.put("old_solde",operation.getOld_solde());
				cv.put("remise", operation.getGlobal_remise());

	             // Without type_remise in the values, this overload leaves that column to whatever
	             // the table supplies for a new row.
	             myDataBase.insert("operation_depot", null,cv);
			return true;
		} catch (Exception e) {
			Toast.makeText(mycontext, ": \n "+e.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}
	}
   

	/**
	 * Same insert as the overload above, plus type_remise. Column names here must stay in step
	 * with it.
	 */
	public boolean Insert_Operation(cls_operation operation,int type_remise_id)
	{
		try {
			 opendatabase();
			 myDataBase= this.getWritableDatabase();
			 ContentValues cv=new ContentValues();
		    	cv.put("id",operation.getId());
		    	cv.put("id_pers",operation.getId_person());
		    	cv.put("type_operation",operation.getType_operation());
		    	cv.put("numero",operation.getNBon());
		    	cv.put("m",operation.getM());
		    	cv.put("j",operation.getJ());
		    	cv.put("y",operation.getY());
		    	cv.put("statut",operation.getStatus());
		    	cv.put("mode_paiement",operation.getMode_paiement());
				cv.put("id_motif",operation.getId_motif());
		    	cv.put("id_tour",operation.getId_tour());
		    	cv.put("id_tarif",operation.getId_tarif());
		    	
				cv.put("old_solde",operation.getOld_solde());
				cv.put("remise", operation.getGlobal_remise());
				cv.put("type_remise", type_remise_id);

	             myDataBase.insert("operation_depot", null,cv);
			return true;
		} catch (Exception e) {
			Toast.makeText(mycontext, ": \n "+e.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}
	}
	
	
public ArrayList Get_All_Operation_Type( int type_op){
		
	ArrayList list=new ArrayList();
	      try {
	    	   opendatabase();
	    	   SQLiteDatabase db;
	    	   db=myDataBase;
	    	   // Newest date first by y, then m, then j. Operations on the same day follow by id
	    	   // descending.
	    	   Cursor cur=db.rawQuery("SELECT * FROM operation_depot where type_operation = "+type_op+
	    			    	              " ORDER BY y desc ,m desc ,j desc , id desc ",null);
				  
	    			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
	    			{
	    				// The constructor takes y, m, j in that order, while the insert writes m,
	    				// j, y. Every row-mapping block in this class repeats this argument list
	    				// and must keep the same order.
	    				list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
	  		    		 ,cur.getString(cur.getColumnIndex("numero"))
	  		    		 ,cur.getInt(cur.getColumnIndex("y"))
	  		    		 ,cur.getInt(cur.getColumnIndex("m"))
	  		    		 ,cur.getInt(cur.getColumnIndex("j"))
	  		    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
	  		    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
	  		    		 ,cur.getInt(cur.getColumnIndex("statut"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
	  		    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
	  		    		 ,cur.getDouble(cur.getColumnIndex("remise"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
							)) ;
	    			}
	    		} catch (Exception e) {
	    			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
	    		}
	    		return list;
	    	} 




public ArrayList Get_All_Operation_Equal_After_this( int Op_id){
	
	ArrayList list=new ArrayList();
	      try {
	    	   opendatabase();
	    	   SQLiteDatabase db;
	    	   db=myDataBase;
	    	   // The given id is included (>=), and only rows with statut 2 are returned, oldest
	    	   // id first.
	    	   Cursor cur=db.rawQuery("SELECT * FROM operation_depot where id >="+Op_id+
	    			                              " and statut = 2 ORDER BY id asc",null);
				  
	    			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
	    			{
						list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
	  		    		 ,cur.getString(cur.getColumnIndex("numero"))
	  		    		 ,cur.getInt(cur.getColumnIndex("y"))
	  		    		 ,cur.getInt(cur.getColumnIndex("m"))
	  		    		 ,cur.getInt(cur.getColumnIndex("j"))
	  		    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
	  		    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
	  		    		 ,cur.getInt(cur.getColumnIndex("statut"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
	  		    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
	  		    		 ,cur.getDouble(cur.getColumnIndex("remise"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
	  		    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
							)) ;
	    			}
	    		} catch (Exception e) {
	    			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
	    		}
	    		return list;
	    	} 
  

public ArrayList Get_All_Operation() {
	ArrayList list=new ArrayList();
	try {
		opendatabase();
		SQLiteDatabase db;
		db=myDataBase;
			
				// No ORDER BY, so SQLite gives no guaranteed row order here.
				Cursor cur=db.rawQuery("SELECT * FROM operation_depot" ,null);
				  
				for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
				{
	    		list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
	    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
	    		 ,cur.getString(cur.getColumnIndex("numero"))
	    		 ,cur.getInt(cur.getColumnIndex("y"))
	    		 ,cur.getInt(cur.getColumnIndex("m"))
	    		 ,cur.getInt(cur.getColumnIndex("j"))
	    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
	    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
	    		 ,cur.getInt(cur.getColumnIndex("statut"))
	    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
	    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
	    		 ,cur.getDouble(cur.getColumnIndex("remise"))
	    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
	    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
					)) ;
				}
	} catch (Exception e) {
		Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
	}
	return list;
}

// Validated purchase operations (type 1, statut 2) with an id lower than the given one, newest first
public ArrayList Get_All_Operation_Achat_Descending_Befor(int id) {
    ArrayList list=new ArrayList();
	try {

         opendatabase();
        SQLiteDatabase db;
        db=myDataBase;

        // Strictly below the given id (<), so the operation with that id is itself excluded.
        Cursor cur=db.rawQuery("SELECT * FROM operation_depot"+
				" where type_operation = 1"+
				" and statut = 2"+
                " and id <"+id  +
                " ORDER BY id desc"
				,null);

        for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
        {
	    		list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
	    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
	    		 ,cur.getString(cur.getColumnIndex("numero"))
	    		 ,cur.getInt(cur.getColumnIndex("y"))
	    		 ,cur.getInt(cur.getColumnIndex("m"))
	    		 ,cur.getInt(cur.getColumnIndex("j"))
	    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
	    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
	    		 ,cur.getInt(cur.getColumnIndex("statut"))
	    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
	    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
	    		 ,cur.getDouble(cur.getColumnIndex("remise"))
	    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
	    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
					)) ;
				}
	} catch (Exception e) {
		Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
	}
	return list;
}


public ArrayList Get_All_Operation_Type_and_Client(int type_op,int id_pers) {
    ArrayList list=new ArrayList();
   	try {
   		opendatabase();
   		SQLiteDatabase db;
   		db=myDataBase;
   	    	
   	    		// Same ordering as Get_All_Operation_Type, narrowed to one person.
   	    		Cursor cur=db.rawQuery("SELECT * FROM operation_depot where type_operation"+
   	    										 " = "+type_op+ 
   	    			    	              " and id_pers = "+id_pers+
   	    			    	              " ORDER BY y desc ,m desc ,j desc , id desc ",null);
   	    		  
   	    		for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
 	    		{
   	    		list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
   	    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
   	    		 ,cur.getString(cur.getColumnIndex("numero"))
   	    		 ,cur.getInt(cur.getColumnIndex("y"))
   	    		 ,cur.getInt(cur.getColumnIndex("m"))
   	    		 ,cur.getInt(cur.getColumnIndex("j"))
   	    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
   	    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
   	    		 ,cur.getInt(cur.getColumnIndex("statut"))
   	    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
   	    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
   	    		 ,cur.getDouble(cur.getColumnIndex("remise"))
   	    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
   	    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
   					)) ;
   				}
   		} catch (Exception e) {
   			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
   		}
   		return list;
   	} 

	public ArrayList Get_All_Operation_By_Id_Motif_E(int id_motif){
		
		ArrayList list=new ArrayList();
		      try {
		    	   opendatabase();
		    	   SQLiteDatabase db;
		    	   db=myDataBase;
		    	   // Only rows of type_operation 5 are matched. Get_All_Operation_By_Id_Motif_S
		    	   // does the same for 6.
		    	   Cursor cur=db.rawQuery("SELECT * FROM operation_depot where id_motif = "+id_motif+
		    			    	                   " and type_operation = 5" ,null);
					  
		    			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
		    			{
		    		list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
		    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
		    		 ,cur.getString(cur.getColumnIndex("numero"))
		    		 ,cur.getInt(cur.getColumnIndex("y"))
		    		 ,cur.getInt(cur.getColumnIndex("m"))
		    		 ,cur.getInt(cur.getColumnIndex("j"))
		    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
		    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
		    		 ,cur.getInt(cur.getColumnIndex("statut"))
		    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
		    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
		    		 ,cur.getDouble(cur.getColumnIndex("remise"))
		    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
		    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
							)) ;
		    			}
		    		} catch (Exception e) {
		    			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
		    		}
		    		return list;
		    	} 
	
public ArrayList Get_All_Operation_By_Id_Tarif(int id_tarif){
		
		ArrayList list=new ArrayList();
		      try {
		    	   opendatabase();
		    	   SQLiteDatabase db;
		    	   db=myDataBase;
		    	   // Matches any type_operation and statut, with no ordering.
		    	   Cursor cur=db.rawQuery("SELECT * FROM operation_depot where id_tarif = "+id_tarif ,null);
					  
		    			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
		    			{
		    		list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
			    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
			    		 ,cur.getString(cur.getColumnIndex("numero"))
			    		 ,cur.getInt(cur.getColumnIndex("y"))
			    		 ,cur.getInt(cur.getColumnIndex("m"))
			    		 ,cur.getInt(cur.getColumnIndex("j"))
			    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
			    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
			    		 ,cur.getInt(cur.getColumnIndex("statut"))
			    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
			    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
			    		 ,cur.getDouble(cur.getColumnIndex("remise"))
			    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
			    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
						)) ;
		    	}
		    		} catch (Exception e) {
		    			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
		    		}
		    		return list;
		    	} 
	
	
	public ArrayList Get_All_Operation_By_Id_Motif_S(int id_motif){
		
		ArrayList list=new ArrayList();
		      try {
		    	   opendatabase();
		    	   SQLiteDatabase db;
		    	   db=myDataBase;
		    	   // Same as Get_All_Operation_By_Id_Motif_E, but for type_operation 6.
		    	   Cursor cur=db.rawQuery("SELECT * FROM operation_depot where id_motif = "+id_motif+
		    			    	                   " and type_operation = 6" ,null);
					  
		    			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
		    			{
		    		list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
		    		 ,cur.getInt(cur.getColumnIndex("id_pers"))
		    		 ,cur.getString(cur.getColumnIndex("numero"))
		    		 ,cur.getInt(cur.getColumnIndex("y"))
		    		 ,cur.getInt(cur.getColumnIndex("m"))
		    		 ,cur.getInt(cur.getColumnIndex("j"))
		    		 ,cur.getInt(cur.getColumnIndex("type_operation"))
		    		 ,cur.getInt(cur.getColumnIndex("mode_paiement"))
		    		 ,cur.getInt(cur.getColumnIndex("statut"))
		    		 ,cur.getInt(cur.getColumnIndex("id_tour"))
		    		 ,cur.getDouble(cur.getColumnIndex("old_solde"))
		    		 ,cur.getDouble(cur.getColumnIndex("remise"))
		    		 ,cur.getInt(cur.getColumnIndex("id_motif"))
		    		 ,cur.getInt(cur.getColumnIndex("id_tarif"))
							)) ;
		    			}
		    		} catch (Exception e) {
		    			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
		    		}
		    		return list;
		    	} 
public ArrayList Get_All_Operation_By_Pers(int id_pers){
	
	ArrayList list=new ArrayList();
	try {
		opendatabase();
		SQLiteDatabase db;
		db=myDataBase;
	    	// Every type and statut for the person, in no guaranteed order.
	    	Cursor cur=db.rawQuery("SELECT * FROM operation_depot where id_pers = "+id_pers ,null);
				  
			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
			{
		list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
				,cur.getInt(cur.getColumnIndex("id_pers"))
				,cur.getString(cur.getColumnIndex("numero"))
				,cur.getInt(cur.getColumnIndex("y"))
				,cur.getInt(cur.getColumnIndex("m"))
				,cur.getInt(cur.getColumnIndex("j"))
				,cur.getInt(cur.getColumnIndex("type_operation"))
				,cur.getInt(cur.getColumnIndex("mode_paiement"))
				,cur.getInt(cur.getColumnIndex("statut"))
				,cur.getInt(cur.getColumnIndex("id_tour"))
				,cur.getDouble(cur.getColumnIndex("old_solde"))
				,cur.getDouble(cur.getColumnIndex("remise"))
				,cur.getInt(cur.getColumnIndex("id_motif"))
				,cur.getInt(cur.getColumnIndex("id_tarif"))
	)) ;
			}
	} catch (Exception e) {
		Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
	}
	return list;
}
 
// Ids of the validated operations of a person and type dated between D1/M1/Y1 and D2/M2/Y2, both included
public ArrayList Get_All_ID_Operation_By_Pers(int id_pers ,int type_o ,int Y1,int M1,int D1,int Y2,int M2,int D2){
	
	ArrayList list=new ArrayList();
	try {
		
		// The bounds go through SimpleDateFormat, which is lenient by default. An out-of-range day
		// rolls over instead of failing, so 31/2/2024 is read as 2/3/2024 and moves the bound.
		String date1= D1+"/"+M1+"/"+Y1;
		String date2= D2+"/"+M2+"/"+Y2;
		
		opendatabase();
		SQLiteDatabase db;
		db=myDataBase;
	    	Cursor cur=db.rawQuery("SELECT * FROM operation_depot"+
	    			      					" where id_pers = "+id_pers +
	    			      					" and type_operation = "+type_o+
						                    " and statut = 2" ,null);
				  
			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
			{
				// Only the id is taken from the row. The date columns below are read only to
				// decide whether it is kept.
				cls_order_operation o=new cls_order_operation(cur.getInt(cur.getColumnIndex("id")),1);
				
				// The j, m, y columns are not zero-padded, so this gives strings like 5/3/2024.
				// The dd/MM/yyyy pattern still parses them.
				String date_c= cur.getInt(cur.getColumnIndex("j"))+"/"+
				cur.getInt(cur.getColumnIndex("m"))+"/"+
				cur.getInt(cur.getColumnIndex("y"));
				
				// The bounds are parsed inside the loop, once per row. With no matching rows they
				// are never parsed, so bad bounds then give an empty list and no Toast.
				SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");

			    Date d1 = formater.parse(date1);
			    Date d2 = formater.parse(date2);
			    Date d_c = formater.parse(date_c);

			    // Both ends count because before() is paired with equals(). With D1/M1/Y1 =
			    // 1/3/2024 and D2/M2/Y2 = 31/3/2024, an operation dated 31/3/2024 is kept, and one
			    // dated 1/4/2024 is not.
			    if((d1.before(d_c)  || (d1 .equals(d_c))  ) &&  (d_c.before(d2)  || (d_c .equals(d2))  ))
	    		{
			    	list.add(o);	
	    		}
			}
		
	} catch (Exception e) {
		Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
	}
	return list;
}

public ArrayList Get_All_Operation_By_Pers_Type_Op(int id_pers,int type_o){
	
	ArrayList list=new ArrayList();
	try {
		opendatabase();
		SQLiteDatabase db;
		db=myDataBase;
	    	// Same filter as Get_All_ID_Operation_By_Pers, without a date range and without
	    	// ordering.
	    	Cursor cur=db.rawQuery("SELECT * FROM operation_depot"+
	    			      					" where id_pers = "+id_pers +
	    			      					" and type_operation = "+type_o+
						                    " and statut = 2" ,null);
				  
			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
			{
				list.add(new cls_operation(cur.getInt(cur.getColumnIndex("id"))
						,cur.getInt(cur.getColumnIndex("id_pers"))
						,cur.getString(cur.getColumnIndex("numero"))
						,cur.getInt(cur.getColumnIndex("y"))
						,cur.getInt(cur.getColumnIndex("m"))
						,cur.getInt(cur.getColumnIndex("j"))
						,cur.getInt(cur.getColumnIndex("type_operation"))
						,cur.getInt(cur.getColumnIndex("mode_paiement"))
						,cur.getInt(cur.getColumnIndex("statut"))
						,cur.getInt(cur.getColumnIndex("id_tour"))
						,cur.getDouble(cur.getColumnIndex("old_solde"))
						,cur.getDouble(cur.getColumnIndex("remise"))
						,cur.getInt(cur.getColumnIndex("id_motif"))
						,cur.getInt(cur.getColumnIndex("id_tarif"))
			)) ;
			}
	} catch (Exception e) {
		Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
	}
	return list;
}

	// Validated operations of a person and type dated strictly before D/M/Y
	public ArrayList Get_All_Operation_By_Pers_Type_Op_Befor(int id_pers,int type_o ,int Y,int M,int D){

	 ArrayList list=new ArrayList();
		try {
			opendatabase();
			SQLiteDatabase db;
			db=myDataBase;
			  
		    	// Rows are filtered here by person, type and statut 2 only. The date test is done
		    	// in Java below.
		    	Cursor cur=db.rawQuery("SELECT * FROM operation_depot"+
		      					" where id_pers = "+id_pers +
		      					" and type_operation = "+type_o+
					                    " and statut = 2" ,null);
		    			  
		    			cls_operation operation=null;
		    			String date1= D+"/"+M+"/"+Y;
		    			// The limit is parsed before any row is read. A limit that cannot be
		    			// parsed therefore gives an empty list, even when rows exist.
		    			Date date_limit = new SimpleDateFormat("dd/MM/yyyy").parse(date1);
		    			Date date_Op= null;
		    			String date_op ="" ;
						      
		    			for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext())
		    			{
		    			 operation=	new cls_operation(cur.getInt(cur.getColumnIndex("id"))
								,cur.getInt(cur.getColumnIndex("id_pers"))
								,cur.getString(cur.getColumnIndex("numero"))
								,cur.getInt(cur.getColumnIndex("y"))
								,cur.getInt(cur.getColumnIndex("m"))
								,cur.getInt(cur.getColumnIndex("j"))
								,cur.getInt(cur.getColumnIndex("type_operation"))
								,cur.getInt(cur.getColumnIndex("mode_paiement"))
								,cur.getInt(cur.getColumnIndex("statut"))
								,cur.getInt(cur.getColumnIndex("id_tour"))
								,cur.getDouble(cur.getColumnIndex("old_solde"))
								,cur.getDouble(cur.getColumnIndex("remise"))
								,cur.getInt(cur.getColumnIndex("id_motif"))
								,cur.getInt(cur.getColumnIndex("id_tarif"))
							) ;
		    			 
		    			 // The row's j/m/y go through the same dd/MM/yyyy pattern as the limit, so
		    			 // both dates are compared on the same terms.
		    			 date_op = operation.getJ()+"/"+operation.getM()+"/"+operation.getY();
		    			 
		    			 date_Op= new SimpleDateFormat("dd/MM/yyyy").parse(date_op);

		    			  // The comparison is strict, so an operation dated on the limit day
		    			  // itself is left out. With a limit of 10/6/2024, 9/6/2024 is kept and
		    			  // 10/6/2024 is not.
		    			  if( date_Op.before(date_limit)  ) 
		    			  {
						      list.add(operation);  
						  }
		    			}
			
		} catch(Exception e) {
			Toast.makeText(mycontext, " Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
		}
		return list;
	}
 

}
