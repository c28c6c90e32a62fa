/*
 * Holds an integer id and a type from the constructor; only the type has a getter.
 */
package com.welmelin.distribybasic.model;

public class cls_person {
    private int id;
    private int type;

    public cls_person(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
