/*
 * Holds an id, a numero and eleven int values fixed at construction. The ints are one group of
 * five ending in d, a parallel group of five ending in f, and st. Every field except numero is
 * private.
 */
package com.welmelin.distribybasic.model;

public class cls_tourneer {

    private int id;
    /**
     * Unlike the other fields, this one has package access, so classes in the same package can
     * read or reassign it directly without using getNumero.
     */
    String numero;
    private int yd,mod,jd,hd,mid;
    private int yf,mof,jf,hf,mif;
    private int st;

    /**
     * After numero, the constructor takes yd, mod, jd, hd, mid, then yf, mof, jf, hf, mif in the
     * same pattern, then st.
     */
    public cls_tourneer(int id, String numero, int yd, int mod, int jd, int hd, int mid, int yf, int mof, int jf, int hf, int mif, int st) {
        this.id = id;
        this.numero = numero;
        this.yd = yd;
        this.mod = mod;
        this.jd = jd;
        this.hd = hd;
        this.mid = mid;
        this.yf = yf;
        this.mof = mof;
        this.jf = jf;
        this.hf = hf;
        this.mif = mif;
        this.st = st;
    }

    public int getId() {
        return id;
    }

    public int getJd() {
        return jd;
    }

    public int getMod() {
        return mod;
    }

    public int getHd() {
        return hd;
    }

    public int getMid() {
        return mid;
    }

    public int getHf() {
        return hf;
    }

    public int getMif() {
        return mif;
    }

    public int getSt() {
        return st;
    }

    public int getMof() {
        return mof;
    }

    public int getYd() {
        return yd;
    }

    public int getJf() {
        return jf;
    }

    public int getYf() {
        return yf;
    }


    public String getNumero() {
        return numero;
    }
}
