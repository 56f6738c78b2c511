/*
 * Plain holder for one display name, with a getter and a setter.
 */
package com.galvano.kaolakids.android.sd.entity;

public class PopText {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
