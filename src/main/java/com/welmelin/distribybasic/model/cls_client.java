/*
 * Carries one client's data as a plain value object. It holds the id, rs, name, id_cat, contact
 * numbers, email, nif, nis, rc, article, adr, ville, remarque, solde_ini, credit_auto and remise
 * amounts, several int codes, map coordinates, an img string and a codification string. The
 * constructor sets everything once and getters read it back. Only the id has a setter.
 */
package com.welmelin.distribybasic.model;

public class cls_client {

    /**
     * These fields have no access modifier, so any class in this package can read or overwrite
     * them directly, bypassing the getters.
     */
    int id;
    String rs;
    String name;
    int id_cat;
    String phone1,phone2,mobile1,mobile2, fax,email;
    String nif,remarque,article;
    String rc,nis,adr,ville;
    double solde_ini,credit_auto,remise;
    int clasification, zone,bloquer,mode_paiement, tarif_client;
    double maps_lat,maps_long;
    String img,codification;

    /**
     * Parameters do not follow the field order. RS fills rs, clas fills clasification and mode_p
     * fills mode_paiement, and zone comes last after codification. Callers must match this exact
     * sequence of 29 arguments. Many neighbours share a type, such as the Strings from nif to
     * ville, so a swapped pair still compiles and silently stores values in the wrong fields.
     */
    public cls_client(int id, String RS, String name, int id_cat, String phone1, String phone2, String mobile1, String mobile2, double solde_ini, double credit_auto
                    , String nif, String article, String nis, String rc, String email, String fax, String adr, String remarque, String ville
                    , int bloquer, double remise, int mode_p, int tarif_client, int clas, double maps_lat, double maps_long, String img, String codification, int zone) {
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
        this.remise = remise;
        this.zone = zone;
        this.clasification = clas;
        this.mode_paiement = mode_p;
        this.tarif_client = tarif_client;
        this.maps_lat = maps_lat;
        this.maps_long = maps_long;
        this.img = img;
        this.codification = codification;


    }

    public int getId() {
        return id;
    }

    /**
     * This is the only setter. Every other field keeps its constructor value unless package code
     * writes the field directly.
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

    public String getMobile2() {
        return mobile2;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getMobile1() {
        return mobile1;
    }

    public String getPhone1() {
        return phone1;
    }

    public int getId_cat() {
        return id_cat;
    }

    public String getRemarque() {
        return remarque;
    }

    public String getNif() {
        return nif;
    }

    public String getFax() {
        return fax;
    }

    public String getEmail() {
        return email;
    }

    public String getArticle() {
        return article;
    }

    public String getAdr() {
        return adr;
    }

    public int getBloquer() {
        return bloquer;
    }

    public String getVille() {
        return ville;
    }

    public double getSolde_ini() {
        return solde_ini;
    }

    public double getCredit_auto() {
        return credit_auto;
    }

    public String getNis() {
        return nis;
    }

    public String getRc() {
        return rc;
    }

    public double getRemise() {
        return remise;
    }

    public int getMode_paiement() {
        return mode_paiement;
    }

    public int getClasification() {
        return clasification;
    }

    public int getTarif_client() {
        return tarif_client;
    }

    public int getZone() {
        return zone;
    }

    public String getImg() {
        return img;
    }

    public double getMaps_lat() {
        return maps_lat;
    }

    public double getMaps_long() {
        return maps_long;
    }

    public String getCodification() {
        return codification;
    }
}
