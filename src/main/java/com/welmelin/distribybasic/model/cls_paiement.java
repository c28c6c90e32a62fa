/*
 * Holds one payment record whose values are all passed to the constructor. After construction,
 * only id, old_solde and id_operation can be changed through setters. The link to an operation can
 * therefore be set or replaced after the object exists.
 */
package com.welmelin.distribybasic.model;

public class cls_paiement {
    private int id;
    private int id_pers;
    private int id_operation;
    private int id_caise;
    private int type_paiement;
    private int mode_paiement;
    private double valeur;
    private int y, m, j;
    private int status;
    private String NPaiement;
    private int id_motif;
    private int id_tour;
    private double old_solde;
    private String remarque;

    /**
     * Five int parameters follow each other at the start: id, id_pers, id_operation, id_caise and
     * type_paiement, with mode_paiement after them. After NPaiement the order is id_tour,
     * old_solde, id_motif, which is not the order the fields are assigned in, and remarque comes
     * last. Two ints or two Strings passed in the wrong order still compile.
     */
    public cls_paiement(int id, int id_pers, int id_operation, int id_caise, int type_paiement,int mode_paiement, double valeur, int y, int m, int j, int status, String NPaiement, int id_tour, double old_solde, int id_motif,String remarque) {
        this.id = id;
        this.id_pers = id_pers;
        this.id_operation = id_operation;
        this.id_caise = id_caise;
        this.type_paiement = type_paiement;
        this.mode_paiement = mode_paiement;
        this.valeur = valeur;
        this.y = y;
        this.m = m;
        this.j = j;
        this.status = status;
        this.NPaiement = NPaiement;
        this.id_motif = id_motif;
        this.id_tour = id_tour;
        this.old_solde = old_solde;
        this.remarque = remarque;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOld_solde(double old_solde) {
        this.old_solde = old_solde;
    }

    public int getId() {
        return id;
    }

    public int getId_operation() {
        return id_operation;
    }

    public int getId_tour() {
        return id_tour;
    }

    public int getMode_paiement() {
        return mode_paiement;
    }

    public int getId_pers() {
        return id_pers;
    }

    public int getType_paiement() {
        return type_paiement;
    }

    public double getValeur() {
        return valeur;
    }

    public String getRemarque() {
        return remarque;
    }

    public int getStatus() {
        return status;
    }

    public int getY() {
        return y;
    }

    public int getM() {
        return m;
    }

    public int getJ() {
        return j;
    }

    public String getNPaiement() {
        return NPaiement;
    }

    public int getId_motif() {
        return id_motif;
    }

    public int getId_caise() {
        return id_caise;
    }

    public double getOld_solde() {
        return old_solde;
    }

    /**
     * This is the only way to change the operation a payment points to once the payment has been
     * built.
     */
    public void setId_operation(int id_operation) {
        this.id_operation = id_operation;
    }
}
