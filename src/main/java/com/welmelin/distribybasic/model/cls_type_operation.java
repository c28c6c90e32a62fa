/*
 * Holds an id, a name, an int cof and a label, all set once in the constructor and exposed only
 * through getters.
 */
package com.welmelin.distribybasic.model;

public class cls_type_operation {
    private int id;
    private String name;
    private int cof;
    private String label;

    /**
     * name and label are both Strings, so passing them in reverse order still compiles.
     */
    public cls_type_operation(int id, String name, int cof, String label) {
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
