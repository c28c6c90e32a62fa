/*
 * Holds the company details: name, adr, two mobile numbers, a footer text and a logo string, with
 * the int flags adr_ok and footer_ok stored beside adr and footer. Values are set once in the
 * constructor and read back through getters.
 */
package com.welmelin.distribybasic.model;

public class cls_info_company {



    private int id;

    private String mobile1,mobile2, name,adr,footer,logo;
    /**
     * Kept as ints rather than booleans. This class attaches no meaning to particular values;
     * callers decide how to read them.
     */
    private int adr_ok,footer_ok;

    public cls_info_company(int id,String mobile1,String mobile2, String name,String adr, String footer,String logo, int adr_ok, int footer_ok) {
        this.id = id;

        this.mobile1 =mobile1;
        this.mobile2 =mobile2;
        this.name =name;
        this.adr =adr;
        this.footer =footer;
        this.logo =logo;
        this.adr_ok =adr_ok;
        this.footer_ok =footer_ok;


    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAdr() {
        return adr;
    }

    public String getMobile1() {
        return mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public String getFooter() {
        return footer;
    }

    public String getLogo() {
        return logo;
    }

    public int getAdr_ok() {
        return adr_ok;
    }

    public int getFooter_ok() {
        return footer_ok;
    }
}
