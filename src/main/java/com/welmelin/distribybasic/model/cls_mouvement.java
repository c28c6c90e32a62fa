/*
 * Records one mouvement: its id_operation, product and depot ids, the ints Y, M and J, qte, pu,
 * pmp, remise, tva and colisage. It can also carry a cls_detail_inv attached after construction.
 * Unlike most model classes here, nearly every value has a setter, so the object can be edited in
 * place after it is built. The class is declared Serializable.
 */
package com.welmelin.distribybasic.model;

import java.io.Serializable;

public class cls_mouvement implements Serializable {
    private int id;
    private int id_operation;
    private int id_produit,id_depot;
    private int M,Y,J;
    private double qte,pu,pmp,remise,tva;
    private int colisage;

    /**
     * Not set by the constructor, so it stays null until setObj_detail is called. Code that reads
     * getObj_detail must allow for null.
     */
    private cls_detail_inv obj_detail;

    /**
     * Parameters take Y, M, J in that order while the fields are declared M, Y, J, so keep call
     * sites matched to this signature.
     */
    public cls_mouvement(int id, int id_operation, int id_produit, int id_depot, int Y, int M, int J, double qte, double pu, double pmp, double remise, double tva, int colisage) {
        this.id = id;
        this.id_operation = id_operation;
        this.id_produit = id_produit;
        this.id_depot = id_depot;
        this.M = M;
        this.Y = Y;
        this.J = J;
        this.qte = qte;
        this.pu = pu;
        this.pmp = pmp;
        this.remise = remise;
        this.tva = tva;
        this.colisage = colisage;
    }

    public void setPmp(double pmp) {
        this.pmp = pmp;
    }

    public double getPmp() {
        return pmp;
    }

    public double getQte() {
        return qte;
    }

    public int getId() {
        return id;
    }

    public int getJ() {
        return J;
    }

    public int getM() {
        return M;
    }

    public int getY() {
        return Y;
    }

    public double getRemise() {
        return remise;
    }

    public int getId_produit() {
        return id_produit;
    }

    public int getColisage() {
        return colisage;
    }

    public double getTva() {
        return tva;
    }

    public double getPu() {
        return pu;
    }

    public int getId_depot() {
        return id_depot;
    }

    public int getId_operation() {
        return id_operation;
    }

    /**
     * Lets a mouvement be moved to another operation, for example once the operation's id is
     * known.
     */
    public void setId_operation(int id_operation) {
        this.id_operation = id_operation;
    }

    public cls_detail_inv getObj_detail() {
        return obj_detail;
    }

    public void setObj_detail(cls_detail_inv obj_detail) {
        this.obj_detail = obj_detail;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPu(double pu) {
        this.pu = pu;
    }

    public void setRemise(double remise) {
        this.remise = remise;
    }

    public void setTva(double tva) {
        this.tva = tva;
    }

    public void setQte(double qte) {
        this.qte = qte;
    }

    public void setY(int y) {
        Y = y;
    }

    public void setM(int m) {
        M = m;
    }

    public void setJ(int j) {
        J = j;
    }
}
