/*
 * Holds name, mac and formt as given to the constructor. There are no setters, so the values are
 * fixed for the object's life.
 */
package com.welmelin.distribybasic.model;

/**
 * Objet qui contient le nom, mac, type
 * du l'imprimante
 */
public class cls_printer {
    private String name;
    private String mac;
    /**
     * This is stored as an int, unlike the two String fields.
     */
    private int formt;

    public cls_printer(String name, String mac,int formt) {
        this.name = name;
        this.mac = mac;
        this.formt = formt;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getFormt() {
        return formt;
    }
}
