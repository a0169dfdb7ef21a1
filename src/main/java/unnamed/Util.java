/*
 * Small helpers the view and engine share: null-safe equality, an upper cap and rounding to int.
 */
package unnamed;

import java.util.Objects;

public abstract class Util {
  public static boolean areEqual(Object first, Object second) {
    return Objects.equals(first, second);
  }

  public static int atMost(int value, int maximum) {
    return Math.min(value, maximum);
  }

  public static int roundToInt(double value) {
    return (int) Math.round(value);
  }
}
