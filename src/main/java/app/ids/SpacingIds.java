/*
 * Four int spacing ids, small through extra large, set in a static initializer, so they are not
 * compile-time constants.
 */
package app.ids;

public final class SpacingIds {
  public static final int spacingSmall;

  public static final int spacingMedium;

  public static final int spacingLarge;

  public static final int spacingXLarge;

  static {
    spacingSmall = 2131165309;
    spacingMedium = 2131165342;
    spacingLarge = 2131165352;
    spacingXLarge = 2131165432;
  }
}
