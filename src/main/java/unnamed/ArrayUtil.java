/*
 * Array helpers: a fixed-size list over an array, and the overflow error for an index past
 * Integer.MAX_VALUE.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class ArrayUtil {
  public static List asList(Object[] array) {
    return Arrays.asList(array);
  }

  public static void throwIndexOverflow() {
    throw new ArithmeticException("Index overflow has happened.");
  }
}
