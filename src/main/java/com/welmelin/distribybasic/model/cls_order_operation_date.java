/*
 * Holds an id, a type and three int values, Y, M and J, all fixed at construction.
 */
package com.welmelin.distribybasic.model;

public class cls_order_operation_date {

    private int id;
    private int type;
    private int M,Y,J;

    /**
     * The values are taken in the order y, m, j and stored in the matching fields.
     */
    public cls_order_operation_date(int id, int type, int y, int m, int j) {
        this.id = id;
        this.type = type;
        M = m;
        Y = y;
        J = j;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getY() {
        return Y;
    }

    public int getM() {
        return M;
    }

    public int getJ() {
        return J;
    }
}
