/*
 * Capacity hint for a list built from an Iterable: its size when it is a Collection, else 10.
 */
package unnamed;

import java.util.Collection;

public abstract class ListSize {
  public static int collectionSizeOrDefault(Iterable iterable) {
    return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
  }
}
