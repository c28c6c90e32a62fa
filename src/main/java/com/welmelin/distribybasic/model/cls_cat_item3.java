/*
 * Holds an id, a name and a double value, all set by the constructor and only read afterwards,
 * since no field has a setter.
 */
package com.welmelin.distribybasic.model;

public class cls_cat_item3 {
    private int id;
    private String name;
    private double val;

    public cls_cat_item3(int id, String name, double val) {
        this.id = id;
        this.name = name;
        this.val = val;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getVal() {
        return val;
    }
}
