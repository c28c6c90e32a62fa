/*
 * Holds one detail_inv line tied to a movement id: two quantities, qte_th and qte_ph, and an obs
 * text. All are set once in the constructor and exposed read-only.
 */
package com.welmelin.distribybasic.model;

public class cls_detail_inv {

    private int id;
    private int id_movement;
    private double qte_th,qte_ph;

    private String obs;

    public cls_detail_inv(int id, int id_movement, double qte_th, double qte_ph, String obs){
        this.id = id;
        this.id_movement = id_movement;
        this.qte_th = qte_th;
        this.qte_ph = qte_ph;

        this.obs = obs;
    }

    public int getId() {
        return id;
    }

    public double getQte_ph() {
        return qte_ph;
    }

    public double getQte_th() {
        return qte_th;
    }

    public int getId_movement() {
        return id_movement;
    }

    public String getObs() {
        return obs;
    }
}
