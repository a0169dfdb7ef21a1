/*
 * Level settings and the array copy behind CollectionAdapter.toArray.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public abstract class CollectionUtils {
  /**
   * Level 1 has one wyrm and one creeper that never reverses; each level adds speed, every second
   * level a wyrm and a creeper (at most 4 each), and from level 2 wyrms burst and creepers reverse,
   * sooner on later levels.
   */
  public static LevelConfig levelConfig(int level) {
    int n = Math.max(1, level) - 1;
    return new LevelConfig(Math.min(4, 1 + n / 2),
            1.0 + 0.1 * n,
            1.0 + 0.05 * n,
            n == 0 ? 0.0 : Math.max(2.0, 6.0 - 0.5 * n),
            Math.min(4, 1 + n / 2),
            Math.min(1.5, 0.8 + 0.1 * n),
            n == 0 ? 0.0 : Math.max(3.0, 9.0 - n));
  }

  public static Object[] copyToArray(Collection collection, Object[] array) {
    int size = collection.size();
    Object[] result = array.length >= size ? array : (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
    Iterator iterator = collection.iterator();
    for (int i = 0; i < size; i++) {
      result[i] = iterator.next();
    }
    if (result.length > size) {
      result[size] = null;
    }
    return result;
  }
}
