// Stand-in for flexbox's JustifyContent (the support-library flexbox is not served): how a line's items are spaced.
// Only the value that the code asks for exists.
package com.google.android.flexbox;

public @interface JustifyContent {
    int FLEX_START = 0;
}
