/*
 * Holds one numeration record: its id, an id_operation, a numero and the ints Y and M. All are
 * read-only after construction.
 */
package com.welmelin.distribybasic.model;

import java.util.ArrayList;

public class cls_numeration {
    private int id;
    private int id_operation;
    private int numero;
    private int M,Y;

    private ArrayList<cls_mouvement> ALL_Lign_Achat;

    /**
     * Y is passed before M. The ALL_Lign_Achat field is not touched here.
     */
    public cls_numeration(int id,int id_operation, int numero, int Y, int M) {
        this.id = id;
        this.id_operation = id_operation;
        this.numero = numero;
        this.M = M;
        this.Y = Y;
    }

    public int getId() {
        return id;
    }



    public int getM() {
        return M;
    }

    public int getY() {
        return Y;
    }

    public int getId_operation() {
        return id_operation;
    }

    public int getNumero() {
        return this.numero;
    }
}
