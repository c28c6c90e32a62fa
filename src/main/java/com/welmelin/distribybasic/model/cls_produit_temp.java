/*
 * Holds three Strings, name, code_bare and categories, fixed at construction.
 */
package com.welmelin.distribybasic.model;

public class  cls_produit_temp {
    private String name,code_bare,categories;

    /**
     * All three parameters are Strings, so passing them in the wrong order still compiles.
     */
    public cls_produit_temp(String name, String code_bare, String categories) {
        this.name = name;
        this.code_bare = code_bare;
        this.categories = categories;
    }

    public String getName() {
        return name;
    }

    public String getCode_bare() {
        return code_bare;
    }

    public String getCategories() {
        return categories;
    }
}
