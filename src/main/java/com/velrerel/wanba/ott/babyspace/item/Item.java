/*
 * Base class holding an immutable integer type tag set once by subclasses.
 */
package com.velrerel.wanba.ott.babyspace.item;

public class Item {
    public final int type;

    public Item(int type) {
        this.type = type;
    }
}
