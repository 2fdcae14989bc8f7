package com.tordalia.vhr.bean;

/**
 * A drawer item; isSelect is 1 for the item whose page shows.
 */
public class SelectItemBean {
    public String title;
    public int isSelect;

    public SelectItemBean(String title, int isSelect) {
        this.title = title;
        this.isSelect = isSelect;
    }
}
