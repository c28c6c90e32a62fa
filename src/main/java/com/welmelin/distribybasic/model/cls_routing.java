/*
 * Holds three ints, id, id_client and day, which cannot change after construction.
 */
package com.welmelin.distribybasic.model;

public class cls_routing {
    private int id;
    private int id_client;
    private int day;

    /**
     * The order is id, id_client, day. All three are ints, so swapped arguments still compile.
     */
    public cls_routing(int id, int id_client, int day) {
        this.id = id;
        this.id_client = id_client;
        this.day = day;
    }

    public int getId() {
        return id;
    }

    public int getDay() {
        return day;
    }

    public int getId_client() {
        return id_client;
    }
}
