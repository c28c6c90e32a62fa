/*
 * Holds an integer id and a name, set only by the constructor and read back through two getters.
 */
package com.welmelin.distribybasic.model;

public class cls_cat_item2 {
    private int id;
    private String name;

    public cls_cat_item2(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
