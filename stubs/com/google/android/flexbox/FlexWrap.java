// Stand-in for flexbox's FlexWrap (the support-library flexbox is not served): whether items wrap.
// Only the value that the code asks for exists.
package com.google.android.flexbox;

public @interface FlexWrap {
    int WRAP = 1;
}
