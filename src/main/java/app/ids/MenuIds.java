/*
 * One int menu id, assigned once when the class initializes.
 */
package app.ids;

public final class MenuIds {
  public static final int mainMenu;

  static {
    mainMenu = 2131558400;
  }
}
