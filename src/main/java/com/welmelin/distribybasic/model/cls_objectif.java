/*
 * Holds one objectif record as plain values: a type code, an id_goal, a double val, and the six
 * ints yd, md, jd, yf, mf and jf. All are set once by the constructor and exposed only through
 * getters.
 */
package com.welmelin.distribybasic.model;

public class cls_objectif {



    private int id;
    private int type;
    private int yd, md,jd,yf,mf,jf;
    private int id_goal;
    private double val;

    /**
     * Arguments run yd, md, jd, then yf, mf, jf. All six are ints, so an order slip compiles
     * without complaint.
     */
    public cls_objectif(int id, int type, int yd, int md, int jd,int yf, int mf, int jf, int id_goal, double val) {
        this.id = id;
        this.type = type;
        this.yd = yd;
        this.md = md;
        this.jd =jd;
        this.yf = yf;
        this.mf = mf;
        this.jf =jf;
        this.id_goal = id_goal;
        this.val = val;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getJd() {
        return jd;
    }

    public int getMd() {
        return md;
    }

    public int getYd() {
        return yd;
    }

    public int getId_goal() {
        return id_goal;
    }

    public int getJf() {
        return jf;
    }

    public int getMf() {
        return mf;
    }

    public int getYf() {
        return yf;
    }

    public double getVal() {
        return val;
    }
}
