/*
 * Holds a quantity split into PACK and PIECE as two read-only doubles.
 */
package com.welmelin.distribybasic.model;

public class cls_obj_qte {

    private double PACK,PIECE;

    public cls_obj_qte(double pack,double piece){
        this.PACK = pack;
        this.PIECE = piece;
    }

    public double getPACK() {
        return PACK;
    }

    public double getPIECE() {
        return PIECE;
    }
}
