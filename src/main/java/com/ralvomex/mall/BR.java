/*
 * Integer ids for binding variables; each setVariable compares against them, and 0 (_all) marks a
 * whole-value change.
 */
package com.ralvomex.mall;

public class BR {
  public static final int _all = 0;

  public static final int bean = 1;

  public static final int click = 2;

  public static final int eva = 3;

  public static final int shop = 4;

  public static final int url = 5;
}
