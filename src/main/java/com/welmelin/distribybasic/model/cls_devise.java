/*
 * Holds three strings, a name, a symbol and a code, set once by the constructor and exposed
 * through one getter each, with no setter to change them later.
 */
package com.welmelin.distribybasic.model;

public class cls_devise {
    private String name;
    private String symbol;
    private String code;

    public cls_devise(String name, String symbol, String code) {
        this.name = name;
        this.symbol = symbol;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getCode() {
        return code;
    }
}
