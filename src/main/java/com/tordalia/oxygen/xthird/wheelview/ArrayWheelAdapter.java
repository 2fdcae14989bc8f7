/*
 * Hands the items of an array to a wheel, each item shown as its toString() text.
 */
package com.tordalia.oxygen.xthird.wheelview;

/**
 * The items of an array, shown by their text.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // An index out of range gives null rather than throwing.
        if (index < 0 || index >= items.length) {
            return null;
        }
        return items[index].toString();
    }
}
