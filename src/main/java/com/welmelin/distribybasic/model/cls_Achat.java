/*
 * Holds one achat header as plain values: its own id, id_forn, an NBon string, the ints Y, M and
 * J, a payment mode and the list of cls_lign_achat lines. Only the id can be replaced afterwards,
 * and set_Id_Achat_ALL_Lign_Achat copies an id into every line of the list.
 */
package com.welmelin.distribybasic.model;

import java.util.ArrayList;

public class cls_Achat {

    private int id;
    private int id_forn;
    private int M,Y,J;
    private int mode_paiement;

    private ArrayList<cls_lign_achat> ALL_Lign_Achat;

    String NBon;

    /**
     * Takes Y before M, unlike the field order. The list is stored as the same reference the
     * caller passed, so the caller's later edits to it show up here.
     */
    public cls_Achat(int id, int id_forn, String NBon, int Y, int M, int J, int mode, ArrayList<cls_lign_achat> ALL) {
        this.id = id;
        this.id_forn = id_forn;
        this.NBon = NBon;
        this.M = M;
        this.Y = Y;
        this.J = J;
        this.mode_paiement = mode;
        this.ALL_Lign_Achat = ALL;
    }

    public int getId() {
        return id;
    }

    public int getId_forn() {
        return id_forn;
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
        return this.mode_paiement;
    }

    public ArrayList<cls_lign_achat> getALL_Lign_Achat() {
        return ALL_Lign_Achat;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Writes the given id into each line so every line carries this achat's id. An empty list
     * changes nothing.
     */
    public void set_Id_Achat_ALL_Lign_Achat(int id_achat) {

        for (int i = 0; i < this.ALL_Lign_Achat.size(); i++) {
            this.ALL_Lign_Achat.get(i).setId_achat(id_achat);
        }

    }

    public String getNBon() {
        return NBon;
    }
}
