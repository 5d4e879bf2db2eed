package com.ralvomex.ylibs.utils;

/**
 * Looks up a list row's child views once and keeps them in the row's tag.
 */
public class ViewHolder extends com.ralvomex.xlibs.utils.ViewHolder {

    private ViewHolder() {
    }
}
