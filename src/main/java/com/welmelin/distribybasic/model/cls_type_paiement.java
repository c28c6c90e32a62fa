/*
 * Holds an id, a name, an int cof and a label in the same shape as cls_type_operation, fixed once
 * built.
 */
package com.welmelin.distribybasic.model;

public class cls_type_paiement {
    private int id;
    private String name;
    private int cof;
    private String label;

    /**
     * name and label are both Strings, so swapping them in a call still compiles.
     */
    public cls_type_paiement(int id, String name, int cof,String label) {
        this.id = id;
        this.name = name;
        this.cof = cof;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCof() {
        return cof;
    }

    public String getLabel() {
        return label;
    }
}
