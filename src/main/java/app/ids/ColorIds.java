/*
 * Two int color ids, assigned once in the static initializer below.
 */
package app.ids;

public final class ColorIds {
  public static final int primaryColor;

  public static final int accentColor;

  static {
    primaryColor = 2131034148;
    accentColor = 2131034154;
  }
}
