/*
 * Holds one tarification entry that links a product id and a category id to a double val. It is
 * read-only after construction, since only getters are exposed.
 */
package com.welmelin.distribybasic.model;

public class cls_item_tarification {

    private int id;
    private int id_produit,id_cat;

    private double val;

    public cls_item_tarification(int id, int id_produit,int id_cat, double val){
        this.id = id;

        this.id_produit = id_produit;
        this.id_cat = id_cat;
        this.val = val;

    }

    public int getId() {
        return id;
    }

    public double getVal() {
        return val;
    }

    public int getId_cat() {
        return id_cat;
    }

    public int getId_produit() {
        return id_produit;
    }
}
