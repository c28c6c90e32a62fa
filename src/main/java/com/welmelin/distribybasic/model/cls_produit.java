/*
 * Holds one product record built from fourteen constructor values. There are no setters, so every
 * value is fixed once the object is made. The one exception is the image byte array, which is
 * shared with the caller by reference.
 */
package com.welmelin.distribybasic.model;

public class cls_produit {

    private int id;
    private String des;
    private String code;
    private String code_carton;
    /**
     * The array passed in is stored and later returned as the same reference, so changes to it
     * made elsewhere appear in this product.
     */
    private byte[] img_byte;
    private int id_cat_p,id_cat_u;
    private double min;
    private int colisage;
    private double prix_achat;
    private double prix_mp;
    private int id_tva;
    private int id_marque;
    private String remarque;

    /**
     * prix_achat and prix_mp are adjacent doubles, and id_tva and id_marque are adjacent ints.
     * Either pair can be swapped without a compile error. min is a double while colisage is an
     * int.
     */
    public cls_produit(int id, String des, String code, String code_carton, byte[] img_byte, int id_cat_p, int id_cat_u, double min, int colisage, double prix_achat, double prix_mp, int id_tva, int id_marque,String remarque) {
        this.id = id;
        this.des = des;
        this.code = code;
        this.code_carton = code_carton;
        this.img_byte = img_byte;
        this.id_cat_p = id_cat_p;
        this.id_cat_u = id_cat_u;
        this.min = min;
        this.colisage = colisage;
        this.prix_achat = prix_achat;
        this.prix_mp = prix_mp;
        this.id_tva = id_tva;
        this.id_marque = id_marque;
        this.remarque=remarque;
    }

    public String getRemarque() {
        return remarque;
    }

    public double getPrix_mp() {
        return prix_mp;
    }

    public byte[] getImg_byte() {
        return img_byte;
    }

    public int getId() {
        return id;
    }

    public int getId_marque() {
        return id_marque;
    }

    public double getMin() {
        return min;
    }

    public int getId_cat_p() {
        return id_cat_p;
    }

    public int getId_cat_u() {
        return id_cat_u;
    }

    public String getCode() {
        return code;
    }

    public String getCode_carton() {
        return code_carton;
    }

    public String getDes() {
        return des;
    }

    public int getColisage() {
        return colisage;
    }

    public double getPrix_achat() {
        return prix_achat;
    }

    public int getId_tva() {
        return id_tva;
    }
}
