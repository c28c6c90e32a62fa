package com.welmelin.distribybasic;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;
import com.welmelin.distribybasic.model.cls_mouvement;
import com.welmelin.distribybasic.model.cls_obj_qte;
import com.welmelin.distribybasic.model.cls_operation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DB extends SQLiteOpenHelper {

    private Context mycontext;

    //*************************** METHODES BASED ON MOUVEMENTS AND OPERATIONS *****************************

    public double Get_Total_Out_Interval(int nbrJ, int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd){

        ArrayList<cls_operation> lstOp = Get_All_Operation_Out_Interval(nbrJ,dayStart,monthStart,yearStart,dayEnd,monthEnd);

        double total = 0.0;

        for(int i = 0 ; i < lstOp.size(); i++){

            total = total + Get_Total_Operation(lstOp.get(i).getId());

        }

        return total;
    }

    public double Get_Total_Vente_By_Tour(int idTour){

        ArrayList<cls_operation> lstOp = Get_All_Operation_Vente_By_Tourneer(idTour);

        double total = 0.0;

        for(int i = 0 ; i < lstOp.size(); i++){

            total = total + Get_Total_Operation(lstOp.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Qte_Produit_Interval (int idPrd, int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd, int nbrJ){

        ArrayList<cls_operation> operations = Get_All_Operation_Vente_Interval(dayStart,monthStart,yearStart,dayEnd,monthEnd,nbrJ);

        double total = 0.0;

        for(int i = 0 ; i < operations.size(); i++){

            total = total + Get_Total_Qte_Operation_Produit(operations.get(i).getId(),idPrd);

        }

        return total;

    }

    public double Get_Total_Vente_Produit_Interval (int idPrd, int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd, int nbrJ){

        ArrayList<cls_operation> operations = Get_All_Operation_Vente_Interval(dayStart,monthStart,yearStart,dayEnd,monthEnd,nbrJ);

        double total = 0.0;

        for(int i = 0 ; i < operations.size(); i++){

            total = total + Get_Total_Operation_Produit(operations.get(i).getId(),idPrd);

        }

        return total;
    }

    public double Get_Total_Vente_Categorie_Interval (int idCat, int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd, int nbrJ){

        ArrayList<cls_operation> operations = Get_All_Operation_Vente_Interval(dayStart,monthStart,yearStart,dayEnd,monthEnd,nbrJ);

        double total = 0.0;

        for(int i = 0 ; i < operations.size(); i++){

            total = total + Get_Total_Operation_Categorie(operations.get(i).getId(),idCat);

        }

        return total;
    }

    //STATISTIQUES PAR CATEGORIES DES CLIENTS

    public double Get_Total_Vente_Categorie_Clients_Interval(int idCateg, int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd, int nbrJ) {

        ArrayList<cls_operation> operations = Get_All_Operation_Vente_Interval(dayStart, monthStart, yearStart, dayEnd, monthEnd, nbrJ);

        double total = 0.0;

        for (int i = 0; i < operations.size(); i++) {

            // Each sale triggers a client lookup, so its category is read once per operation.
            if (Get_Client(operations.get(i).getId_person()).getId_cat() == idCateg) {

                total = total + Get_Total_Operation(operations.get(i).getId());

            }

        }

        return total;

    }

    public double Get_Total_Vente_Marque_Interval (int idMarque, int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd, int nbrJ){

        ArrayList<cls_operation> operations = Get_All_Operation_Vente_Interval(dayStart,monthStart,yearStart,dayEnd,monthEnd,nbrJ);
        double total = 0.0;

        for(int i = 0 ; i < operations.size(); i++){

            total = total + Get_Total_Operation_Marque(operations.get(i).getId(),idMarque);

        }

        return total;
    }

    /******************************************************************************************************
     *                                   METHODES BASED ON OPERATIONS                                     *
     ******************************************************************************************************/

    public double Get_Total_List(ArrayList <Double> lst){

        double total = 0.0;

        for(int i = 0 ; i < lst.size() ; i++){

            total = total + lst.get(i);

        }

        return total;
    }

    /**
     * Adds each amount plus its TVA percentage. For example, 100 at 19 contributes 119. lstTva
     * must hold at least as many entries as lst.
     */
    public double Get_Total_List(ArrayList <Double> lst, ArrayList <Double> lstTva){

        double total = 0.0;
        double tva = 0.0;

        for(int i = 0 ; i < lst.size() ; i++){

            tva = lst.get(i) * lstTva.get(i)/100;

            total = total + lst.get(i) + tva;

        }

        return total;
    }

    /**
     * Returns only the TVA part. With the same inputs as the two-list Get_Total_List, the two
     * results differ by exactly the sum of lst.
     */
    public double Get_Total_TVA(ArrayList <Double> lst, ArrayList <Double> lstTva){

        double totalTva = 0.0;

        for(int i = 0 ; i < lst.size() ; i++){

            double tva = lst.get(i) * lstTva.get(i)/100;

            totalTva = totalTva + tva;

        }

        return totalTva;
    }

    /**
     * Total of one operation including TVA, after line discounts and the operation's global
     * discount. Type remise 2 treats the global discount as an amount. Any other type treats it as
     * a percentage.
     */
    public double Get_Total_Operation(int id_op){

        cls_obj_qte obj;
        double pu=0.0,remise=0.0;

        DecimalFormat df = new DecimalFormat("0.00");
        String s;

        ArrayList<cls_mouvement> lst_mouvPrd = new ArrayList<cls_mouvement>();
        lst_mouvPrd = Get_All_Mouvement_By_Operation(id_op);
        cls_operation obj_op = Get_Operation_Depot (id_op);
        int TypeRemise = Get_Operation_Depot_Type_Remise (id_op);

        ArrayList<Double> lst = new ArrayList<Double>();
        ArrayList<Double> lstTva = new ArrayList<Double>();

        for(int i = 0 ; i < lst_mouvPrd.size(); i++){

            obj = EnCoding_Qte2(lst_mouvPrd.get(i).getQte(),lst_mouvPrd.get(i).getColisage());

            // Line amount is units times unit price, where units = packs * colisage + pieces. For
            // example, qte 2.5, colisage 12 and pu 10 give (2*12+6)*10 = 300.
            pu = (obj.getPACK() * lst_mouvPrd.get(i).getColisage() + obj.getPIECE()) * lst_mouvPrd.get(i).getPu();

            // The line discount is a percentage of the line amount. It is applied before any
            // global discount and before TVA.
            if(lst_mouvPrd.get(i).getRemise() > 0){

                remise = lst_mouvPrd.get(i).getRemise() * pu/100;
                pu = pu - remise;

            }

            // lst and lstTva are filled at the same index, so position i in both lists always
            // refers to the same movement.
            lstTva.add(i,lst_mouvPrd.get(i).getTva());
            lst.add(i,pu);

        }

        double total = 0.0;

        if(TypeRemise == 2){

            // This branch only runs when at least one line carries TVA. Otherwise the amount
            // discount is subtracted once from the untaxed sum.
            if (Get_Total_List(lstTva) > 0.0) {

                if (obj_op.getGlobal_remise() > 0) {

                    for (int i = 0; i < lst.size(); i++) {

                        // The ratio is rounded to two decimals with DecimalFormat, which follows
                        // the default locale. The comma replace lets parseDouble read it where the
                        // decimal separator is a comma.
                        s = df.format((obj_op.getGlobal_remise() / Get_Total_List(lst)));
                        double taxe = Double.parseDouble(s.replace(",", "."));

                        double remCalc = lst.get(i) * taxe / 100;

                        lst.set(i, (lst.get(i) - remCalc));

                    }
                }
                double totTtcOp1 = Get_Total_List(lst, lstTva);

                total = total + totTtcOp1;
            }else  {

                total = Get_Total_List(lst) - obj_op.getGlobal_remise();
            }

        }else{

            // Here the global discount is a percentage applied to every line before TVA, so 10
            // turns a 300 line into 270.
            if (obj_op.getGlobal_remise() > 0) {

                for (int i = 0; i < lst.size(); i++) {

                    double remCalc = lst.get(i) * obj_op.getGlobal_remise() / 100;
                    lst.set(i, (lst.get(i) - remCalc));

                }

            }

            double totTtcOp = Get_Total_List(lst,lstTva);

            total = total + totTtcOp ;

        }

        return total;
    }

    /**
     * Untaxed total after line discounts only, with no global discount and no TVA. It serves as
     * the base for sharing an amount discount across lines.
     */
    public double Get_Total_Operation_HT(int id_op){

        cls_obj_qte obj;
        double pu=0.0,remise=0.0;

        ArrayList<cls_mouvement> lst_mouvPrd = new ArrayList<cls_mouvement>();
        lst_mouvPrd = Get_All_Mouvement_By_Operation(id_op);

        double total = 0.0;

        for(int i = 0 ; i < lst_mouvPrd.size(); i++){

            obj = EnCoding_Qte2(lst_mouvPrd.get(i).getQte(),lst_mouvPrd.get(i).getColisage());

            pu = (obj.getPACK() * lst_mouvPrd.get(i).getColisage() + obj.getPIECE()) * lst_mouvPrd.get(i).getPu();

            if(lst_mouvPrd.get(i).getRemise() > 0){

                remise = lst_mouvPrd.get(i).getRemise() * pu/100;
                pu = pu - remise;

            }

            total = total + pu;
        }

        return total;
    }

    /**
     * Share of one operation's taxed total that comes from one product. The steps are the line
     * discount, then the global discount, then TVA. Summed over every product, these shares give
     * the operation total.
     */
    public double Get_Total_Operation_Produit(int id_op, int id_prd){

        cls_obj_qte obj;
        double pu=0.0,remise=0.0;

        ArrayList<cls_mouvement> lst_mouvPrd = new ArrayList<cls_mouvement>();
        lst_mouvPrd = Get_All_Mouvement_By_Operation(id_op);
        cls_operation obj_op = Get_Operation_Depot (id_op);
        double totalHTOp = Get_Total_Operation_HT (id_op);
        int TypeRemise = Get_Operation_Depot_Type_Remise (id_op);

        double total = 0.0;

        for(int i = 0 ; i < lst_mouvPrd.size(); i++){

            if(lst_mouvPrd.get(i).getId_produit() == id_prd){

                obj = EnCoding_Qte2(lst_mouvPrd.get(i).getQte(),lst_mouvPrd.get(i).getColisage());

                pu = (obj.getPACK() * lst_mouvPrd.get(i).getColisage() + obj.getPIECE()) * lst_mouvPrd.get(i).getPu();

                if(lst_mouvPrd.get(i).getRemise() > 0){

                    remise = lst_mouvPrd.get(i).getRemise() * pu/100;
                    pu = pu - remise;

                }

                // An amount discount is split in proportion to the line's share of the untaxed
                // total. For example, a discount of 100 on a total of 1000 takes 20 from a 200
                // line. Any other type takes the percentage directly.
                if(obj_op.getGlobal_remise() > 0){

                    if (TypeRemise == 2){
                        remise = (obj_op.getGlobal_remise()/ totalHTOp) * pu;
                    }else{
                        remise = obj_op.getGlobal_remise() * pu/100;
                    }

                    pu = pu - remise;

                }

                // TVA is added last, on the discounted amount.
                if (lst_mouvPrd.get(i).getTva() > 0.0){

                    double tva = lst_mouvPrd.get(i).getTva() * pu/100;
                    pu = pu + tva;

                }

                total = total + pu;

            }

        }

        return total;
    }

    /**
     * Sums qte as stored, in packs with a fractional part, not converted to pieces.
     */
    public double Get_Total_Qte_Vendu_Produit(int dayStart,int monthStart,int yearStart, int dayEnd,int monthEnd, int yearEnd, int idPrd){

        ArrayList<cls_operation> lst_op = Get_All_Operation_Vente_Interval(dayStart,monthStart,yearStart,dayEnd,monthEnd,yearEnd);

        ArrayList<cls_mouvement> lst_mouv;
        double total = 0.0;

        for(int i = 0 ; i < lst_op.size(); i++){

            lst_mouv = new ArrayList<cls_mouvement>();
            lst_mouv = Get_All_Mouvement_By_Operation(lst_op.get(i).getId());

            for(int j = 0 ; j < lst_mouv.size(); j++){

                if(lst_mouv.get(j).getId_produit() == idPrd){

                    total = total + lst_mouv.get(j).getQte();

                }

            }

        }

        return total;
    }

    /**
     * Quantity of one product in one operation, summed over all its movements in stored pack
     * units. Returns 0 when the product is absent.
     */
    public double Get_Total_Qte_Operation_Produit(int id_op, int id_prd){

        ArrayList<cls_mouvement> lst_mouvPrd = new ArrayList<cls_mouvement>();
        lst_mouvPrd = Get_All_Mouvement_By_Operation(id_op);

        double total = 0.0;

        for(int i = 0 ; i < lst_mouvPrd.size(); i++){

            if(lst_mouvPrd.get(i).getId_produit() == id_prd){

                total = total + lst_mouvPrd.get(i).getQte();

            }

        }

        return total;
    }

    /**
     * Same apportioning as Get_Total_Operation_Produit, but lines are selected by the product's
     * category. This costs one product lookup per movement.
     */
    public double Get_Total_Operation_Categorie(int id_op, int id_categorie){

        cls_obj_qte obj;
        double pu=0.0,remise=0.0;

        ArrayList<cls_mouvement> lst_mouvPrd = new ArrayList<cls_mouvement>();
        lst_mouvPrd = Get_All_Mouvement_By_Operation(id_op);
        cls_operation obj_op = Get_Operation_Depot (id_op);
        double totalHTOp = Get_Total_Operation_HT (id_op);
        int TypeRemise = Get_Operation_Depot_Type_Remise (id_op);

        double total = 0.0;

        for(int i = 0 ; i < lst_mouvPrd.size(); i++){

            if(Get_Produit(lst_mouvPrd.get(i).getId_produit()).getId_cat_p() == id_categorie){

                obj = EnCoding_Qte2(lst_mouvPrd.get(i).getQte(),lst_mouvPrd.get(i).getColisage());

                pu = (obj.getPACK() * lst_mouvPrd.get(i).getColisage() + obj.getPIECE()) * lst_mouvPrd.get(i).getPu();

                if(lst_mouvPrd.get(i).getRemise() > 0){

                    remise = lst_mouvPrd.get(i).getRemise() * pu/100;
                    pu = pu - remise;

                }

                if(obj_op.getGlobal_remise() > 0){

                    if (TypeRemise == 2){
                        remise = (obj_op.getGlobal_remise()/ totalHTOp) * pu;
                    }else{
                        remise = obj_op.getGlobal_remise() * pu/100;
                    }

                    pu = pu - remise;

                }

                if (lst_mouvPrd.get(i).getTva() > 0.0){

                    double tva = lst_mouvPrd.get(i).getTva() * pu/100;
                    pu = pu + tva;

                }

                total = total + pu;

            }

        }

        return total;
    }

    /**
     * Same apportioning as Get_Total_Operation_Produit, but lines are selected by the product's
     * brand.
     */
    public double Get_Total_Operation_Marque(int id_op, int id_marque){

        cls_obj_qte obj;
        double pu=0.0,remise=0.0;

        ArrayList<cls_mouvement> lst_mouvPrd = new ArrayList<cls_mouvement>();
        lst_mouvPrd = Get_All_Mouvement_By_Operation(id_op);
        cls_operation obj_op = Get_Operation_Depot (id_op);
        double totalHTOp = Get_Total_Operation_HT (id_op);
        int TypeRemise = Get_Operation_Depot_Type_Remise (id_op);

        double total = 0.0;

        for(int i = 0 ; i < lst_mouvPrd.size(); i++){

            if(Get_Produit(lst_mouvPrd.get(i).getId_produit()).getId_marque() == id_marque){

                obj = EnCoding_Qte2(lst_mouvPrd.get(i).getQte(),lst_mouvPrd.get(i).getColisage());

                pu = (obj.getPACK() * lst_mouvPrd.get(i).getColisage() + obj.getPIECE()) * lst_mouvPrd.get(i).getPu();

                if(lst_mouvPrd.get(i).getRemise() > 0){

                    remise = lst_mouvPrd.get(i).getRemise() * pu/100;
                    pu = pu - remise;

                }

                if(obj_op.getGlobal_remise() > 0){

                    if (TypeRemise == 2){
                        remise = (obj_op.getGlobal_remise()/ totalHTOp) * pu;
                    }else{
                        remise = obj_op.getGlobal_remise() * pu/100;
                    }

                    pu = pu - remise;

                }

                if (lst_mouvPrd.get(i).getTva() > 0.0){

                    double tva = lst_mouvPrd.get(i).getTva() * pu/100;
                    pu = pu + tva;

                }

                total = total + pu;

            }

        }

        return total;
    }

    /**
     * Splits a stored quantity into whole packs (PACK) and loose pieces (PIECE). The integer part
     * counts packs and the fraction is a share of one pack of lot2 pieces. For example, qte 2.5
     * with lot2 12 gives 2 packs and 6 pieces.
     */
    public cls_obj_qte EnCoding_Qte2(double qte, int lot2){

        //Methode EnCoding_Qte: decompose la quantite en colis (PACK) et pieces restantes (PIECE)

        double  qtGros,qtDetail;

        qtGros = (int) qte;
        double cf = lot2;
        qtDetail = (qte - qtGros) * cf;

        double qtDetail2;

        // With a lot of 1 there are no pieces to count, so the fraction is kept as a decimal,
        // rounded to three places. Locale.ENGLISH makes the formatted value use a dot, which is
        // what parseDouble expects.
        if (lot2==1){

            try {
                qtDetail = Double.parseDouble(String.format(Locale.ENGLISH,"%.3f",qtDetail).replace(",", "."));
            }catch (Exception e){
                // If parsing fails, the user sees a toast through mycontext and the leftover is
                // dropped to 0.
                Toast.makeText(mycontext, "Double Value Incorrect", Toast.LENGTH_SHORT).show();
                qtDetail = 0.0;
            }

        }else {
            // For real lots the leftover is rounded to a whole number of pieces. This absorbs
            // float error, so 2.4999 with lot2 12 still gives 6 pieces.
            qtDetail2 = (int) Math.round(qtDetail) ;
            qtDetail=qtDetail2;
        }

        // Rounding can push the leftover up to a full pack. It is then carried over, so 2.9999
        // with lot2 12 gives 11.9988, then 12, and ends as 3 packs and 0 pieces.
        if (qtDetail == lot2) {qtGros = qtGros + 1;qtDetail=0;}

        return new cls_obj_qte(qtGros, qtDetail);
    }

    // Chiffre d'affaire, paiement , solde des Clients Fournisseurs

    public double Get_Total_Vente_Client_Conf(int id_pres){

        ArrayList<cls_operation> lstVentes = new ArrayList<cls_operation>();
        // Sales are fetched with operation type 2. Purchases use 1, supplier returns 3 and client
        // returns 4, as in the calls below.
        lstVentes = Get_All_Operation_By_Pers_Type_Op(id_pres,2);

        double total=0.0;

        for(int i = 0 ; i < lstVentes.size() ; i++){

            total = total + Get_Total_Operation(lstVentes.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Vente_Client_Conf_Befor(int id_pres, int day, int month, int year){

        ArrayList<cls_operation> lstVentes = new ArrayList<cls_operation>();
        lstVentes = Get_All_Operation_By_Pers_Type_Op_Befor(id_pres,2,day,month,year);

        double total=0.0;

        for(int i = 0 ; i < lstVentes.size() ; i++){

            total = total + Get_Total_Operation(lstVentes.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Vente_Client_Conf_Befor(int id_pres, int day, int month, int year, int idOp){

        ArrayList<cls_operation> lstVentes = new ArrayList<cls_operation>();
        lstVentes = Get_All_Operation_By_Pers_Type_Op_Befor(id_pres,2,day,month,year,idOp);

        double total=0.0;

        for(int i = 0 ; i < lstVentes.size() ; i++){

            total = total + Get_Total_Operation(lstVentes.get(i).getId());

        }

        return total;

    }

    /**
     * Same sales total, but with operation id_Op excluded by the query.
     */
    public double Get_Total_Vente_Client_Conf_Sauf(int id_pres, int id_Op){

        ArrayList<cls_operation> lstVentes = new ArrayList<cls_operation>();
        lstVentes = Get_All_Operation_By_Pers_Type_Op_Sauf(id_pres,2,id_Op);

        double total=0.0;

        for(int i = 0 ; i < lstVentes.size() ; i++){

            total = total + Get_Total_Operation(lstVentes.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Vente_Client_Conf_Befor_ID_Order(int id_pres, int idOrder){

        ArrayList<cls_operation> lstVentes = new ArrayList<cls_operation>();
        lstVentes = Get_All_Operation_By_Pers_Type_Op_Befor_ID_Order(id_pres,2,idOrder);

        double total=0.0;

        for(int i = 0 ; i < lstVentes.size() ; i++){

            total = total + Get_Total_Operation(lstVentes.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Achat_Fournisseur_Conf(int id_pres){

        ArrayList<cls_operation> lstachats = new ArrayList<cls_operation>();
        lstachats = Get_All_Operation_By_Pers_Type_Op(id_pres,1);

        double total=0.0;

        for(int i = 0 ; i < lstachats.size() ; i++){

            total = total + Get_Total_Operation(lstachats.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Achat_Fournisseur_Conf_Befor(int id_pres, int day, int month, int year){

        ArrayList<cls_operation> lstachats = new ArrayList<cls_operation>();
        lstachats = Get_All_Operation_By_Pers_Type_Op_Befor(id_pres,1, day,month,year);

        double total=0.0;

        for(int i = 0 ; i < lstachats.size() ; i++){

            total = total + Get_Total_Operation(lstachats.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Achat_Fournisseur_Conf_Befor(int id_pres, int day, int month, int year, int idOP){

        ArrayList<cls_operation> lstachats = new ArrayList<cls_operation>();
        lstachats = Get_All_Operation_By_Pers_Type_Op_Befor(id_pres,1,day,month,year,idOP);

        double total=0.0;

        for(int i = 0 ; i < lstachats.size() ; i++){

            total = total + Get_Total_Operation(lstachats.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Achat_Fournisseur_Conf_Sauf(int id_pres, int id_Op){

        ArrayList<cls_operation> lstVentes = new ArrayList<cls_operation>();
        lstVentes = Get_All_Operation_By_Pers_Type_Op_Sauf(id_pres,1, id_Op);

        double total=0.0;

        for(int i = 0 ; i < lstVentes.size() ; i++){

            total = total + Get_Total_Operation(lstVentes.get(i).getId());

        }

        return total;

    }

    public double Get_Total_R_Vente_Interval(int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd, int yearEnd){

        ArrayList<cls_operation> lstReduction;
        lstReduction = Get_All_Operation_R_Vente_Interval(dayStart,monthStart,yearStart,dayEnd,monthEnd,yearEnd);

        double total = 0.0;

        for(int i = 0 ; i < lstReduction.size() ; i++){

            total = total + Get_Total_Operation(lstReduction.get(i).getId());

        }

        return total;

    }

    public double Get_Total_R_Achat_Interval(int dayStart, int monthStart, int yearStart, int dayEnd, int monthEnd, int yearEnd){

        ArrayList<cls_operation> lstReduction;
        lstReduction = Get_All_Operation_R_Achat_Interval(dayStart,monthStart,yearStart,dayEnd,monthEnd,yearEnd);

        double total = 0.0;

        for(int i = 0 ; i < lstReduction.size() ; i++){

            total = total + Get_Total_Operation(lstReduction.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Retour_By_Tourneer(int id_pres){

        ArrayList<cls_operation> lst_Retours = new ArrayList<cls_operation>();
        lst_Retours = Get_All_Operation_By_Tourn_Type_Op(id_pres,4);

        double total=0.0;

        for(int i = 0 ; i < lst_Retours.size(); i++){

            total = total + Get_Total_Operation(lst_Retours.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Retour_Client(int id_pres){

        ArrayList<cls_operation> lst_Retours = new ArrayList<cls_operation>();
        lst_Retours = Get_All_Operation_By_Pers_Type_Op(id_pres,4);

        double total=0.0;

        for(int i = 0 ; i < lst_Retours.size(); i++){

            total = total + Get_Total_Operation(lst_Retours.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Retour_Client_Reg_Credit(int id_pres){

        ArrayList<cls_operation> lst_Retours = new ArrayList<cls_operation>();
        lst_Retours = Get_All_Operation_By_Pers_Type_Retour_Credit(id_pres);

        double total=0.0;

        for(int i = 0 ; i < lst_Retours.size(); i++){

            total = total + Get_Total_Operation(lst_Retours.get(i).getId());

        }

        return total;

    }

    public double Get_Total_Retour_Fournisseur (int id_pres){

        ArrayList<cls_operation> lstAchats = new ArrayList<cls_operation>();
        lstAchats = Get_All_Operation_By_Pers_Type_Op(id_pres,3);

        double total=0.0;

        for(int i = 0 ; i < lstAchats.size(); i++){

            total = total + Get_Total_Operation(lstAchats.get(i).getId());

        }

        return total;

    }

    /**
     * Purchases minus supplier returns, both taxed totals.
     */
    public double Get_CA_Fournisseur(int id_pres){

        double CA=0,total=0.0;

        total = Get_Total_Achat_Fournisseur_Conf (id_pres);
        total = total - Get_Total_Retour_Fournisseur (id_pres);

        CA = total;

        return CA;

    }

    /**
     * Sales minus client returns, both taxed totals.
     */
    public double Get_CA_Client(int id_pres){

        double CA=0,total=0.0;

        total = Get_Total_Vente_Client_Conf (id_pres);
        total = total - Get_Total_Retour_Client (id_pres);

        CA = total;

        return CA;

    }

    /**
     * Balance = payments - (sales + refunds) + initial balance. For example, initial balance 0,
     * sales 500, payments 300 and no refunds give -200. Client returns do not enter this formula.
     */
    public double Get_Solde_Client (int id_pres){

        double soldesPrd=0.0,total,solde=0.0;

        soldesPrd = Get_Client(id_pres).getSolde_ini();

        total = Get_Total_Vente_Client_Conf(id_pres);

        solde = Get_Total_Paiement_Solde_Client_Conf(id_pres) - (total + Get_Total_Paiement_Remb_Solde_Client_Conf(id_pres)) + soldesPrd;

        return solde;

    }

    /**
     * Same formula, limited to what the queries count as before the given date.
     */
    public double Get_Solde_Client_Befor (int id_pres,int day, int month, int year){

        double soldesPrd=0.0,total,solde=0.0;

        soldesPrd = Get_Client(id_pres).getSolde_ini();

        total = Get_Total_Vente_Client_Conf_Befor(id_pres,day,month,year);

        solde = Get_Total_Paiement_Solde_Client_Conf_Befor(id_pres, day, month, year) - (total + Get_Total_Paiement_Remb_Solde_Client_Conf_Befor(id_pres, day, month, year)) + soldesPrd;

        return solde;

    }

    /**
     * Same formula, with the date cut-off also given idOP.
     */
    public double Get_Solde_Client_Befor_Date_And_Order (int id_pres,int day, int month, int year, int idOP){

        double soldesPrd=0.0,total,solde=0.0;

        soldesPrd = Get_Client(id_pres).getSolde_ini();

        total = Get_Total_Vente_Client_Conf_Befor(id_pres,day,month,year,idOP);

        solde = Get_Total_Paiement_Solde_Client_Conf_Befor(id_pres, day, month, year,idOP) - (total + Get_Total_Paiement_Remb_Solde_Client_Conf_Befor(id_pres, day, month, year,idOP)) + soldesPrd;

        return solde;

    }

    /**
     * Same formula, limited to what the queries count as before order idOrder.
     */
    public double Get_Solde_Client_Befor_ID_Order (int id_pres,int idOrder){

        double soldesPrd=0.0,total,solde=0.0;

        soldesPrd = Get_Client(id_pres).getSolde_ini();

        total = Get_Total_Vente_Client_Conf_Befor_ID_Order(id_pres,idOrder);

        solde = Get_Total_Paiement_Solde_Client_Conf_Befor_ID_Order(id_pres,idOrder) - (total + Get_Total_Paiement_Remb_Solde_Client_Conf_Befor_ID_Order(id_pres,idOrder)) + soldesPrd;

        return solde;

    }

    /**
     * Same formula, with operation id_Op excluded from both sales and payments.
     */
    public double Get_Solde_Client_Sauf (int id_pres, int id_Op){

        double soldesPrd=0.0,total,solde=0.0;

        soldesPrd = Get_Client(id_pres).getSolde_ini();

        total = Get_Total_Vente_Client_Conf_Sauf(id_pres, id_Op);

        solde = Get_Total_Paiement_Solde_Client_Conf_Sauf(id_pres, id_Op) - (total + Get_Total_Paiement_Remb_Solde_Client_Conf_Sauf(id_pres, id_Op)) + soldesPrd;

        return solde;

    }

}
