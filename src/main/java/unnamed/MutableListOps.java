/*
 * In-place list helpers: remove every element a Mapper maps to TRUE, and append an Iterable.
 */
package unnamed;

import java.util.List;

public abstract class MutableListOps {
  public static boolean removeMatching(List list, Mapper predicate) {
    return list.removeIf(element -> Boolean.TRUE.equals(predicate.map(element)));
  }

  public static boolean addAll(List list, Iterable elements) {
    boolean changed = false;
    for (Object element : elements) {
      changed |= list.add(element);
    }
    return changed;
  }
}
