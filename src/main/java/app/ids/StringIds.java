/*
 * One int string id for an empty message, assigned at class initialization.
 */
package app.ids;

public final class StringIds {
  public static final int emptyMessage;

  static {
    emptyMessage = 2131886364;
  }
}
