/*
 * One int layout id, assigned once when the class initializes.
 */
package app.ids;

public final class LayoutIds {
  public static final int mainLayout;

  static {
    mainLayout = 2130903043;
  }
}
