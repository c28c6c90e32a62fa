/*
 * Represents one achat line: the owning id_achat, product id, qte, prix_achat, the ints J_exp,
 * M_exp and Y_exp, colisage, tva, remise and an ok flag. Only id_achat can change after
 * construction. That is what lets cls_Achat.set_Id_Achat_ALL_Lign_Achat restamp every line with
 * its header's id.
 */
package com.welmelin.distribybasic.model;

public class cls_lign_achat {

    private int id;
    private int id_achat, id_produit;
    private double qte;
    private double prix_achat;
    private int J_exp, M_exp,Y_exp,colisage;

    private double tva,remise;
    private int ok;

    /**
     * J_exp, M_exp and Y_exp come in that order here, the reverse of the Y, M, J order in
     * cls_Achat's constructor. A mix-up between the two compiles silently because all are ints.
     */
    public cls_lign_achat(int id, int id_achat, int id_produit, double qte, double prix_achat, int J_exp, int M_exp, int Y_exp, int colisage, double tva, double remise, int ok) {
        this.id = id;
        this.id_achat = id_achat;
        this.id_produit = id_produit;
        this.qte = qte;
        this.prix_achat = prix_achat;
        this.J_exp = J_exp;
        this.M_exp = M_exp;
        this.Y_exp = Y_exp;
        this.colisage = colisage;
        this.tva = tva;
        this.remise = remise;
        this.ok = ok;
    }

    public int getOk() {
        return ok;
    }

    public int getId() {
        return id;
    }

    public int getId_achat() {
        return id_achat;
    }

    public int getId_produit() {
        return id_produit;
    }

    public double getQte() {
        return qte;
    }

    public double getPrix_achat() {
        return prix_achat;
    }

    public int getColisage() {
        return colisage;
    }

    public int getJ_exp() {
        return J_exp;
    }

    public int getM_exp() {
        return M_exp;
    }

    public int getY_exp() {
        return Y_exp;
    }

    public double getRemise() {
        return remise;
    }

    public double getTva() {
        return tva;
    }

    /**
     * This is the only setter, used when the owning header's id is assigned or changes.
     */
    public void setId_achat(int id_achat) {
        this.id_achat = id_achat;
    }
}
