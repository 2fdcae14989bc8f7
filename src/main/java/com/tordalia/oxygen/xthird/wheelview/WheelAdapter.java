package com.tordalia.oxygen.xthird.wheelview;

/**
 * Items shown by a WheelView.
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);
}
