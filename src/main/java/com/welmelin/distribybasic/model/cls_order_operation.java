/*
 * Pairs an integer id with an integer type; both come from the constructor and are only read back
 * through getters.
 */
package com.welmelin.distribybasic.model;

public class cls_order_operation {
    private int id;
    private int type;

    public cls_order_operation(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
