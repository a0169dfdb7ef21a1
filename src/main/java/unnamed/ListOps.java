/*
 * List helpers that build new lists: two lists joined, a copy, and a copy with one element added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ListOps {
  public static List concat(Collection first, Iterable second) {
    ArrayList result = new ArrayList(first);
    MutableListOps.addAll(result, second);
    return result;
  }

  public static List copyOf(Collection source) {
    return new ArrayList(source);
  }

  public static ArrayList appended(Collection source, Object element) {
    ArrayList result = new ArrayList(source.size() + 1);
    result.addAll(source);
    result.add(element);
    return result;
  }
}
