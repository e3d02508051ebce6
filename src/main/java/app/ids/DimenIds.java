/*
 * Two int dimension ids, assigned once in the static initializer below.
 */
package app.ids;

public final class DimenIds {
  public static final int smallDimen;

  public static final int largeDimen;

  static {
    smallDimen = 2131100106;
    largeDimen = 2131100107;
  }
}
