/*
 * Carries one fourn record as a plain value object. It has the same identity, contact, identifier,
 * address, solde_ini, credit_auto, coordinate, img and codification fields as cls_client, plus a
 * bloquer flag. It has no remise, payment mode, tarif, clasification or zone. The constructor sets
 * everything, and the id is the only value with a setter.
 */
package com.welmelin.distribybasic.model;

public class cls_fourn {

    /**
     * These fields are package-private, so classes in the same package can change them without
     * going through any method.
     */
    int id;
    String rs;
    String name;
    int id_cat;
    String phone1,phone2,mobile1,mobile2, fax,email;
    String nif,remarque,article;
    String rc,nis,adr,ville;
    double solde_ini,credit_auto;
    int bloquer;
    double maps_lat,maps_long;
    String img,codification;

    /**
     * Takes 24 arguments in a fixed order that differs from the field layout, with bloquer last
     * after codification. Adjacent String parameters from nif to ville can be swapped without a
     * compile error, which stores data in the wrong fields.
     */
    public cls_fourn(int id, String RS, String name, int id_cat, String phone1, String phone2, String mobile1, String mobile2, double solde_ini, double credit_auto
                    , String nif, String article, String nis, String rc, String email, String fax, String adr, String remarque, String ville, double maps_lat, double maps_long, String img, String codification, int bloquer) {
        this.id = id;
        this.rs = RS;
        this.name = name;
        this.id_cat = id_cat;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.mobile1 = mobile1;
        this.mobile2 = mobile2;
        this.solde_ini = solde_ini;
        this.credit_auto = credit_auto;

        this.nif = nif;
        this.article = article;

        this.nis =nis;
        this.rc =rc;
        this.remarque =remarque;

        this.adr = adr;
        this.email = email;
        this.fax = fax;

        this.ville = ville;

        this.bloquer = bloquer;

        this.maps_lat = maps_lat;
        this.maps_long = maps_long;
        this.img = img;
        this.codification = codification;
    }

    public int getId() {
        return id;
    }

    /**
     * This is the only way the class itself changes a value after construction.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getRs() {
        return rs;
    }

    public String getPhone1() {
        return phone1;
    }

    public int getId_cat() {
        return id_cat;
    }

    public String getMobile1() {
        return mobile1;
    }

    public String getRc() {
        return rc;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getNis() {
        return nis;
    }

    public double getCredit_auto() {
        return credit_auto;
    }

    public double getSolde_ini() {
        return solde_ini;
    }

    public String getVille() {
        return ville;
    }

    public String getMobile2() {
        return mobile2;
    }

    public int getBloquer() {
        return bloquer;
    }

    public String getAdr() {
        return adr;
    }

    public String getArticle() {
        return article;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getNif() {
        return nif;
    }

    public String getRemarque() {
        return remarque;
    }

    public String getCodification() {
        return codification;
    }

    public double getMaps_long() {
        return maps_long;
    }

    public double getMaps_lat() {
        return maps_lat;
    }

    public String getImg() {
        return img;
    }
}
