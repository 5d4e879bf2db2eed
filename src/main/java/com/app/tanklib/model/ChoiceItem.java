/*
 * A selectable list entry: index and itemName are free text, and isChoice stays false until a
 * caller marks the entry.
 */
package com.app.tanklib.model;

import java.io.Serializable;

public class ChoiceItem implements Serializable {
    public String index;
    public String itemName;
    public boolean isChoice;

    public ChoiceItem() {
    }

    public ChoiceItem(String index, String itemName) {
        this.index = index;
        this.itemName = itemName;
    }
}
