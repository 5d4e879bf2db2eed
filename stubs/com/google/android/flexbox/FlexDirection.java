// Stand-in for flexbox's FlexDirection (the support-library flexbox is not served): the main axis.
// Only the value that the code asks for exists.
package com.google.android.flexbox;

public @interface FlexDirection {
    int ROW = 0;
}
