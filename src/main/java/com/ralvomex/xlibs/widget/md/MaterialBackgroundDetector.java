package com.ralvomex.xlibs.widget.md;

/**
 * The press colour a {@link MaterialTextView} flashes when it is tapped.
 */
public class MaterialBackgroundDetector {
    /** The press colour when none is given: translucent grey. */
    public static final int DEFAULT_COLOR = 0x33000000;

    private int color = DEFAULT_COLOR;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
