/*
 * Holds one operation record whose values are all passed to the constructor, together with a list
 * of cls_mouvement entries that starts empty and is filled through the list returned by
 * getALL_Mouvement_Achat. After construction, only id, status and old_solde can be changed through
 * setters. Every other value stays as given.
 */
package com.welmelin.distribybasic.model;

import java.util.ArrayList;

public class cls_operation {

    private int id;
    private int id_person;
    private String NBon;
    private int M, Y, J;
    private int status;
    private int type_operation;
    private int mode_paiement;
    private int id_motif;
    private int id_tour;
    private int id_tarif;
    private double global_remise;
    private double old_solde;

    /**
     * The list is created when the field is initialised, so it is never null, even before any
     * entry is added.
     */
    private ArrayList<cls_mouvement> ALL_Lign_Achat = new ArrayList<cls_mouvement>();

    /**
     * The parameters come in the order y, m, j, but the fields are declared M, Y, J. old_solde
     * comes before global_remise, and id_motif and id_tarif come last. Arguments of the same type
     * passed in the wrong order still compile.
     */
    public cls_operation(int id, int id_person, String nBon, int y, int m, int j, int type_operation, int mode_paiement, int status, int id_tour, double old_solde,double global_remise, int id_motif, int id_tarif) {
        this.id = id;
        this.id_person = id_person;
        NBon = nBon;
        M = m;
        Y = y;
        J = j;
        this.status = status;
        this.type_operation = type_operation;
        this.mode_paiement = mode_paiement;
        this.id_motif = id_motif;
        this.id_tour = id_tour;
        this.id_tarif = id_tarif;
        this.global_remise = global_remise;
        this.old_solde = old_solde;
    }

    public void setOld_solde(double old_solde) {
        this.old_solde = old_solde;
    }

    public int getId() {
        return id;
    }

    public int getId_person() {
        return id_person;
    }

    public int getId_motif() {
        return id_motif;
    }

    public int getStatus() {
        return status;
    }

    public int getType_operation() {
        return type_operation;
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

    public int getMode_paiement() {
        return mode_paiement;
    }

    /**
     * This returns the internal list itself, not a copy, so anything the caller adds or removes
     * changes this operation's lines.
     */
    public ArrayList<cls_mouvement> getALL_Mouvement_Achat() {
        return ALL_Lign_Achat;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId_tour() {
        return id_tour;
    }

    public double getOld_solde() {
        return old_solde;
    }

    public String getNBon() {
        return NBon;
    }

    public double getGlobal_remise() {
        return global_remise;
    }

    public int getId_tarif() {
        return id_tarif;
    }
}
