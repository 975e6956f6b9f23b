/*
 * Plain holder for an initialization result: a logo string and an integer status, each with a
 * getter and setter.
 */
package com.weldatra.paysdk.bean;

public class InitBean {
    private String logo;
    private int status;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {

        this.logo = logo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
