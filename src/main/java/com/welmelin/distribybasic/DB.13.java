package com.welmelin.distribybasic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_order_operation;
import com.welmelin.distribybasic.model.cls_paiement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Local SQLite access for payments and supplier balances. Every method shows a Toast with the
 * exception message instead of throwing, so callers get 0 or a partly filled list on failure.
 */
public class DB extends SQLiteOpenHelper {
    public SQLiteDatabase myDataBase;
    private Context mycontext;

    /**
     * Supplier balance = initial balance + confirmed payments of type 1 or 5 - (confirmed
     * purchases + confirmed refund payments). Example: initial 100, payments 300, purchases 500,
     * refunds 50 gives 300 - 550 + 100 = -150.
     */
    public double Get_Solde_Fourn(int id) {
        double res = Get_Fourn(id).getSolde_ini();
        double sc2 = Get_Total_Achat_Fournisseur_Conf(id) + Get_Total_Paiement_Remb_Solde_Fourn_Conf(id);
        double sc3 = Get_Total_Paiement_Solde_Fourn_Conf(id);
        res = sc3 - sc2 + res;
        return res;
    }

    /**
     * Same formula as Get_Solde_Fourn, but each total leaves out what belongs to order idCmd.
     */
    public double Get_Solde_Fourn_Sauf(int id, int idCmd) {
        double res = Get_Fourn(id).getSolde_ini();
        double sc2 = Get_Total_Achat_Fournisseur_Conf_Sauf(id, idCmd) + Get_Total_Paiement_Remb_Solde_Fourn_Conf_Sauf(id, idCmd);
        double sc3 = Get_Total_Paiement_Solde_Fourn_Conf_Sauf(id, idCmd);
        res = (sc3 - sc2) + res;
        return res;
    }

    /**
     * Same formula, with each total limited to records dated before y/m/j.
     */
    public double Get_Solde_Fourn_Befor(int id, int y, int m, int j) {
        double res = Get_Fourn(id).getSolde_ini();
        double sc2 = Get_Total_Achat_Fournisseur_Conf_Befor(id, y, m, j) + this.Get_Total_Paiement_Remb_Solde_Fourn_Conf_Befor(id, y, m, j);
        double sc3 = this.Get_Total_Paiement_Solde_Fourn_Conf_Befor(id, y, m, j);
        res = (sc3 - sc2) + res;
        return res;
    }


    /**
     * Same formula, but the totals also take ido into their cutoff next to the date.
     */
    public double Get_Solde_Fourn_Befor_Date_And_Order(int id, int ido, int y, int m, int j) {
        double res = Get_Fourn(id).getSolde_ini();
        double sc2 = Get_Total_Achat_Fournisseur_Conf_Befor(id, ido, y, m, j) + this.Get_Total_Paiement_Remb_Solde_Fourn_Conf_Befor(id, ido, y, m, j);
        double sc3 = this.Get_Total_Paiement_Solde_Fourn_Conf_Befor(id, ido, y, m, j);
        res = (sc3 - sc2) + res;
        return res;
    }


    /**
     * The id is written from P, so the row keeps the caller's id. SQLiteDatabase.insert reports a
     * failed insert, such as a duplicate id, by returning -1 rather than throwing, so that case
     * never reaches the Toast.
     */
    public void Insert_Paiement(cls_paiement P) {
        try {
            opendatabase();
            // Queries elsewhere use myDataBase as left by opendatabase(). Here it is replaced with
            // the writable handle before inserting.
            myDataBase = this.getWritableDatabase();
            ContentValues theValues = new ContentValues();
            theValues.put("id", P.getId());
            theValues.put("id_pers", P.getId_pers());
            theValues.put("id_operation", P.getId_operation());
            theValues.put("type_paiement", P.getType_paiement());
            theValues.put("mode_paiement", P.getMode_paiement());
            theValues.put("valeur", P.getValeur());
            theValues.put("m", P.getM());
            theValues.put("j", P.getJ());
            theValues.put("y", P.getY());
            theValues.put("id_caisse", P.getId_caise());
            theValues.put("status", P.getStatus());
            theValues.put("numero", P.getNPaiement());
            theValues.put("id_motif", P.getId_motif());
            theValues.put("id_tour", P.getId_tour());
            theValues.put("old_solde", P.getOld_solde());
            theValues.put("remarque", P.getRemarque());
            myDataBase.insert("paiement", null, theValues);
        } catch (Exception e) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the same columns as Insert_Paiement, including the caller's id.
     */
    public void Insert_Paiement_With_ID(cls_paiement P) {
        try {
            opendatabase();
            myDataBase = this.getWritableDatabase();
            ContentValues theValues = new ContentValues();
            theValues.put("id", P.getId());
            theValues.put("id_pers", P.getId_pers());
            theValues.put("id_operation", P.getId_operation());
            theValues.put("type_paiement", P.getType_paiement());
            theValues.put("mode_paiement", P.getMode_paiement());
            theValues.put("valeur", P.getValeur());
            theValues.put("m", P.getM());
            theValues.put("j", P.getJ());
            theValues.put("y", P.getY());
            theValues.put("id_caisse", P.getId_caise());
            theValues.put("status", P.getStatus());
            theValues.put("numero", P.getNPaiement());
            theValues.put("id_motif", P.getId_motif());
            theValues.put("id_tour", P.getId_tour());
            theValues.put("old_solde", P.getOld_solde());
            theValues.put("remarque", P.getRemarque());

            myDataBase.insert("paiement", null, theValues);
        } catch (Exception e) {
            Toast.makeText(mycontext, ": \n " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public ArrayList Get_All_Paiement() {
        ArrayList list = new ArrayList();
        try {
            opendatabase();
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement", null);
            C.moveToFirst();
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list returns.
            while (!C.isAfterLast()) {
                // Argument order follows the cls_paiement constructor, not the put order of
                // Insert_Paiement. id_caisse comes fourth, and id_motif comes after old_solde.
                cls_paiement C2 = new cls_paiement(
                        C.getInt(C.getColumnIndex("id")),
                        C.getInt(C.getColumnIndex("id_pers")),
                        C.getInt(C.getColumnIndex("id_operation")),
                        C.getInt(C.getColumnIndex("id_caisse")),
                        C.getInt(C.getColumnIndex("type_paiement")),
                        C.getInt(C.getColumnIndex("mode_paiement")),
                        C.getDouble(C.getColumnIndex("valeur")),
                        C.getInt(C.getColumnIndex("y")),
                        C.getInt(C.getColumnIndex("m")),
                        C.getInt(C.getColumnIndex("j")),
                        C.getInt(C.getColumnIndex("status")),
                        C.getString(C.getColumnIndex("numero")),
                        C.getInt(C.getColumnIndex("id_tour")),
                        C.getDouble(C.getColumnIndex("old_solde")),
                        C.getInt(C.getColumnIndex("id_motif")),
                        C.getString(C.getColumnIndex("remarque"))
                );
                list.add(C2);

                C.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }

    public ArrayList Get_All_Paiement_By_Person(int id) {
        ArrayList list = new ArrayList();
        try {
            opendatabase();
            // ORDER BY id DESC puts the highest id first.
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement where id_pers = " + id + " ORDER BY id DESC", null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                cls_paiement C2 = new cls_paiement(
                        C.getInt(C.getColumnIndex("id")),
                        C.getInt(C.getColumnIndex("id_pers")),
                        C.getInt(C.getColumnIndex("id_operation")),
                        C.getInt(C.getColumnIndex("id_caisse")),
                        C.getInt(C.getColumnIndex("type_paiement")),
                        C.getInt(C.getColumnIndex("mode_paiement")),
                        C.getDouble(C.getColumnIndex("valeur")),
                        C.getInt(C.getColumnIndex("y")),
                        C.getInt(C.getColumnIndex("m")),
                        C.getInt(C.getColumnIndex("j")),
                        C.getInt(C.getColumnIndex("status")),
                        C.getString(C.getColumnIndex("numero")),
                        C.getInt(C.getColumnIndex("id_tour")),
                        C.getDouble(C.getColumnIndex("old_solde")),
                        C.getInt(C.getColumnIndex("id_motif")),
                        C.getString(C.getColumnIndex("remarque"))
                );
                list.add(C2);

                C.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }

    public ArrayList Get_All_ID_Paiements_By_Pers(int id_pers, int y1, int m1, int j1, int y2, int m2, int j2) {
        ArrayList list = new ArrayList();
        try {
            opendatabase();
            // Only rows with status 2 are considered. The date range is applied in Java, not in
            // SQL.
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement where id_pers = " + id_pers + " and status = 2", null);
            C.moveToFirst();

            // Dates are built as unpadded d/m/y text, for example "5/3/2024". SimpleDateFormat is
            // lenient by default, so "dd/MM/yyyy" still parses single digits. Out-of-range parts
            // roll over instead of failing, so month 13 becomes January of the next year.
            String dt1 = "" + j1 + "/" + m1 + "/" + y1;
            String dt2 = "" + j2 + "/" + m2 + "/" + y2;

            while (!C.isAfterLast()) {
                // Each match is returned as a cls_order_operation holding the payment id and the
                // constant 2, not as a cls_paiement.
                cls_order_operation C2 = new cls_order_operation(
                        C.getInt(C.getColumnIndex("id")), 2
                );

                String dt = "" + C.getInt(C.getColumnIndex("j")) + "/" + C.getInt(C.getColumnIndex("m")) + "/" + C.getInt(C.getColumnIndex("y"));
                // Dates parse to midnight in the default time zone. Two rows on the same calendar
                // day therefore compare equal, which the inclusive bounds rely on.
                Date dx1 = new SimpleDateFormat("dd/MM/yyyy").parse(dt1);
                Date dx2 = new SimpleDateFormat("dd/MM/yyyy").parse(dt2);
                Date dx = new SimpleDateFormat("dd/MM/yyyy").parse(dt);

                // keep payments dated within [dt1, dt2], both ends included
                if ((dx.after(dx1) || dx.equals(dx1)) && (dx.before(dx2) || dx.equals(dx2))) {
                    list.add(C2);
                }

                C.moveToNext();
            }
        } catch (Exception e) {
            // A parse failure stops the loop, so the rows already matched are still returned.
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }

    public ArrayList Get_All_Paiement_By_Person_Conf(int id) {
        ArrayList list = new ArrayList();
        try {
            opendatabase();
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement where id_pers = " + id + " and status = 2 ORDER BY id DESC", null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                cls_paiement C2 = new cls_paiement(
                        C.getInt(C.getColumnIndex("id")),
                        C.getInt(C.getColumnIndex("id_pers")),
                        C.getInt(C.getColumnIndex("id_operation")),
                        C.getInt(C.getColumnIndex("id_caisse")),
                        C.getInt(C.getColumnIndex("type_paiement")),
                        C.getInt(C.getColumnIndex("mode_paiement")),
                        C.getDouble(C.getColumnIndex("valeur")),
                        C.getInt(C.getColumnIndex("y")),
                        C.getInt(C.getColumnIndex("m")),
                        C.getInt(C.getColumnIndex("j")),
                        C.getInt(C.getColumnIndex("status")),
                        C.getString(C.getColumnIndex("numero")),
                        C.getInt(C.getColumnIndex("id_tour")),
                        C.getDouble(C.getColumnIndex("old_solde")),
                        C.getInt(C.getColumnIndex("id_motif")),
                        C.getString(C.getColumnIndex("remarque"))
                );
                list.add(C2);

                C.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return list;
    }

    public double Get_Total_Paiement_Solde_Client_Conf(int id) {
        double m = 0.0;
        try {
            opendatabase();
            // An aggregate query yields exactly one row. When nothing matches, SUM is NULL, and
            // getDouble reads that as 0.
            Cursor C = myDataBase.rawQuery("SELECT SUM (valeur) as ssm FROM paiement where (type_paiement = 2 or type_paiement = 6 ) and id_pers = " + id + " and status = 2", null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                m = C.getDouble(C.getColumnIndex("ssm"));
                C.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return m;
    }

    public double Get_Total_Paiement_Solde_Client_Conf_Befor(int id, int y, int m, int j) {
        double total = 0.0;
        try {
            opendatabase();
            // Rows are filtered by date in Java because the date is stored as separate y, m and j
            // columns.
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement where (type_paiement = 2 or type_paiement = 6 ) and id_pers = " + id + " and status = 2", null);
            C.moveToFirst();
            String dt = "" + j + "/" + m + "/" + y;
            Date d1 = new SimpleDateFormat("dd/MM/yyyy").parse(dt);

            while (!C.isAfterLast()) {
                int y2 = C.getInt(C.getColumnIndex("y"));
                int m2 = C.getInt(C.getColumnIndex("m"));
                int j2 = C.getInt(C.getColumnIndex("j"));
                String dt2 = "" + j2 + "/" + m2 + "/" + y2;

                Date d2 = new SimpleDateFormat("dd/MM/yyyy").parse(dt2);

                // The comparison is strict: a payment dated on the cutoff day itself is not
                // counted. Example: with cutoff 10/4/2024, a payment on 9/4 counts and one on 10/4
                // does not.
                if (d2.before(d1)) {
                    total += C.getDouble(C.getColumnIndex("valeur"));
                }
                C.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return total;
    }

    public double Get_Total_Paiement_Solde_Client_Conf_Befor(int id, int ido, int y, int m, int j) {
        double total = 0.0;
        try {
            opendatabase();
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement where (type_paiement = 2 or type_paiement = 6 ) and id_pers = " + id + " and status = 2", null);
            C.moveToFirst();
            String dt = "" + j + "/" + m + "/" + y;
            Date d1 = new SimpleDateFormat("dd/MM/yyyy").parse(dt);

            while (!C.isAfterLast()) {
                // ido is compared with the payment's own id column, not with id_operation as in
                // the _Sauf variants.
                int o = C.getInt(C.getColumnIndex("id"));
                int y2 = C.getInt(C.getColumnIndex("y"));
                int m2 = C.getInt(C.getColumnIndex("m"));
                int j2 = C.getInt(C.getColumnIndex("j"));
                String dt2 = "" + j2 + "/" + m2 + "/" + y2;

                Date d2 = new SimpleDateFormat("dd/MM/yyyy").parse(dt2);

                // counted when dated before the date or when its id is below ido
                if (d2.before(d1) || o < ido) {
                    total += C.getDouble(C.getColumnIndex("valeur"));
                } else if (d2.equals(d1) && (o < ido)) {
                    total += C.getDouble(C.getColumnIndex("valeur"));
                }

                C.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return total;
    }

    public double Get_Total_Paiement_Solde_Client_Conf_Sauf(int id, int ido) {
        double m = 0.0;
        try {
            opendatabase();
            // Leaves out payments tied to operation ido. Under SQL rules, a row whose id_operation
            // is NULL also fails the != test and is left out.
            Cursor C = myDataBase.rawQuery("SELECT SUM (valeur) as ssm FROM paiement where (type_paiement = 2 or type_paiement = 6 ) and id_pers = " + id + " and status = 2 and id_operation !=" + ido, null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                m = C.getDouble(C.getColumnIndex("ssm"));
                C.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return m;
    }

    public double Get_Total_Paiement_Solde_Client_Conf_Befor_ID_Order(int id, int ido) {
        double total = 0.0;
        try {
            opendatabase();
            Cursor C = myDataBase.rawQuery("SELECT SUM (valeur) as ssm FROM paiement where (type_paiement = 2 or type_paiement = 6 ) " +
                    "and id_pers = " + id + " and status = 2 and id <" + ido, null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                total = C.getDouble(C.getColumnIndex("ssm"));
                C.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return total;
    }

    //Paiement remboursement solde client confirmé
    public double Get_Total_Paiement_Remb_Solde_Client_Conf(int id) {
        double m = 0.0;
        try {
            opendatabase();
            // Only refunds with id_operation = 0 count toward the balance here, meaning refunds
            // not attached to an operation.
            Cursor C = myDataBase.rawQuery("SELECT SUM (valeur) as ssm FROM paiement where type_paiement = 4 " +
                    "and id_operation = 0 and id_pers = " + id + " and status = 2", null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                m = C.getDouble(C.getColumnIndex("ssm"));
                C.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return m;
    }

    public double Get_Total_Paiement_Remb_Solde_Client_Conf_Befor(int id, int y, int m, int j) {
        double total = 0.0;
        try {
            opendatabase();
            // Same refund filter as Get_Total_Paiement_Remb_Solde_Client_Conf, with the date
            // cutoff applied in Java.
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = 4 and id_operation = 0 " +
                    "and id_pers = " + id + " and status = 2", null);
            C.moveToFirst();
            String dt = "" + j + "/" + m + "/" + y;
            Date d1 = new SimpleDateFormat("dd/MM/yyyy").parse(dt);

            while (!C.isAfterLast()) {
                int y2 = C.getInt(C.getColumnIndex("y"));
                int m2 = C.getInt(C.getColumnIndex("m"));
                int j2 = C.getInt(C.getColumnIndex("j"));
                String dt2 = "" + j2 + "/" + m2 + "/" + y2;

                Date d2 = new SimpleDateFormat("dd/MM/yyyy").parse(dt2);

                // The comparison is strict: refunds dated on the cutoff day are left out.
                if (d2.before(d1)) {
                    total += C.getDouble(C.getColumnIndex("valeur"));
                }
                C.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return total;
    }

    public double Get_Total_Paiement_Remb_Solde_Client_Conf_Befor(int id, int ido, int y, int m, int j) {
        double total = 0.0;
        try {
            opendatabase();
            Cursor C = myDataBase.rawQuery("SELECT * FROM paiement where type_paiement = 4 and id_operation = 0 and id_pers = " + id + " and status = 2", null);
            C.moveToFirst();
            String dt = "" + j + "/" + m + "/" + y;
            Date d1 = new SimpleDateFormat("dd/MM/yyyy").parse(dt);

            while (!C.isAfterLast()) {
                // o is the refund row's id, compared with ido.
                int o = C.getInt(C.getColumnIndex("id"));
                int y2 = C.getInt(C.getColumnIndex("y"));
                int m2 = C.getInt(C.getColumnIndex("m"));
                int j2 = C.getInt(C.getColumnIndex("j"));
                String dt2 = "" + j2 + "/" + m2 + "/" + y2;

                Date d2 = new SimpleDateFormat("dd/MM/yyyy").parse(dt2);

                // counted when dated before the date or when its id is below ido
                if (d2.before(d1) || o < ido) {
                    total += C.getDouble(C.getColumnIndex("valeur"));
                } else if (d2.equals(d1) && (o < ido)) {
                    total += C.getDouble(C.getColumnIndex("valeur"));
                }

                C.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return total;
    }

    public double Get_Total_Paiement_Remb_Solde_Client_Conf_Sauf(int id, int ido) {
        double m = 0.0;
        try {
            opendatabase();
            Cursor C = myDataBase.rawQuery("SELECT SUM (valeur) as ssm FROM paiement where type_paiement = 4 " +
                    "and id_operation = 0 and id_pers = " + id + " and status = 2 and id_operation !=" + ido, null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                m = C.getDouble(C.getColumnIndex("ssm"));
                C.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return m;
    }

    public double Get_Total_Paiement_Remb_Solde_Client_Conf_Befor_ID_Order(int id, int ido) {
        double total = 0.0;
        try {
            opendatabase();
            // Only refund rows with an id strictly below ido are summed. A row whose id equals ido
            // is not included.
            Cursor C = myDataBase.rawQuery("SELECT SUM (valeur) as ssm FROM paiement where type_paiement = 4" +
                    " and id_operation = 0 and id_pers = " + id + " and status = 2 and id <" + ido, null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                total = C.getDouble(C.getColumnIndex("ssm"));
                C.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return total;
    }

    public double Get_Total_Paiement_Solde_Fourn_Conf(int id) {
        double m = 0.0;
        try {
            opendatabase();
            // Supplier payments are types 1 and 5, while client payments are 2 and 6. Swapping
            // them would change the sign of the balances built on these totals.
            Cursor C = myDataBase.rawQuery("SELECT SUM (valeur) as ssm FROM paiement where" +
                    " (type_paiement = 1 or type_paiement = 5 ) and id_pers = " + id + " and status = 2", null);
            C.moveToFirst();
            while (!C.isAfterLast()) {
                m = C.getDouble(C.getColumnIndex("ssm"));
                C.moveToNext();
            }
        } catch (Exception e) {
            Toast.makeText(mycontext, " Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return m;
    }

}
