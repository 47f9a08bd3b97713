package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Model;

/**
 * One entry of the category bar: its name and whether it is the selected one.
 */
public class CategoryModel {
    String name;
    boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
