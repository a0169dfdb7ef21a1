/*
 * Presents either an Object array or an IndexedList through the raw Collection interface, choosing
 * the backing by the kind byte fixed at construction. Every method except containsAll branches on
 * kind. For kind 0, mutators throw UnsupportedOperationException with a message, and queries read
 * the array directly. Otherwise, queries and removals delegate to IndexedList's size, isEmpty,
 * valueAt, indexOf, removeAt and clear. add and addAll throw for both kinds.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

// kind 0: read-only view over an Object[]; any other kind: a view over an IndexedList
public final class CollectionAdapter implements Collection {
  /**
   * Decides how source is cast in every method, so a kind that does not match the actual type of
   * source fails with ClassCastException on first use.
   */
  public final byte kind;

  public final Object source;

  public CollectionAdapter(Object source, byte kind) {
    this.kind = kind;
    this.source = source;
  }

  @Override
  public final boolean add(Object value) {
    if (kind == 0) {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
    // List-backed views also reject additions; only removal and clear reach the IndexedList.
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean addAll(Collection collection) {
    if (kind == 0) {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
    throw new UnsupportedOperationException();
  }

  @Override
  public final void clear() {
    if (kind == 0) {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
    ((IndexedList) source).clear();
  }

  @Override
  public final boolean contains(Object element) {
    if (kind == 0) {
      Object[] array = (Object[]) source;
      for (int i = 0; i < array.length; i++) {
        // Null-aware equality: a null element matches null slots, otherwise equals is called on
        // the argument, not on the stored value.
        if (element == null ? array[i] == null : element.equals(array[i])) {
          return true;
        }
      }
      return false;
    }
    return ((IndexedList) source).indexOf(element) >= 0;
  }

  @Override
  public final boolean containsAll(Collection collection) {
    // An empty argument yields true; for kind 0 each contains is a linear scan, so cost grows with
    // both sizes.
    for (Object element : collection) {
      if (!contains(element)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final boolean isEmpty() {
    return (kind == 0
      ? (((Object[]) source).length == 0)
      : ((IndexedList) source).isEmpty()
    );
  }

  @Override
  public final Iterator iterator() {
    return (kind == 0
      ? new ArrayIterator((Object[]) source, (byte) 1)
      : new UnitIterator((IndexedList) source, (byte) 1)
    );
  }

  @Override
  public final boolean remove(final Object element) {
    if (kind == 0) {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
    IndexedList list = (IndexedList) source;
    int index = list.indexOf(element);
    boolean res = false;
    if (index >= 0) {
      list.removeAt(index);
      res = true;
    }
    return res;
  }

  @Override
  public final boolean removeAll(Collection collection) {
    if (kind == 0) {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
    IndexedList list = (IndexedList) source;
    boolean result = false;
    // removeAt shifts later elements down, so index steps back and the cached bound shrinks. With
    // [a,b,c] and b removed at 1, index returns to 1 and size becomes 2, so c is checked next and
    // the loop stops at the new end.
    for (int index = 0, size = list.size; index < size; index++) {
      Object element = list.valueAt(index);
      if (collection.contains(element)) {
        list.removeAt(index);
        index--;
        size--;
        result = true;
      }
    }
    return result;
  }

  @Override
  public final boolean retainAll(Collection collection) {
    if (kind == 0) {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
    IndexedList list = (IndexedList) source;
    Collection collection2 = collection;
    boolean flag = false;
    // Same step-back as in removeAll: after a removal the shifted element at the same index is
    // tested, and j tracks the shrinking size.
    for (int index = 0, j = list.size; index < j; index++) {
      if (!collection2.contains(list.valueAt(index))) {
        list.removeAt(index);
        index--;
        j--;
        flag = true;
      }
    }
    return flag;
  }

  @Override
  public final int size() {
    return (kind == 0
      ? ((Object[]) source).length
      : ((IndexedList) source).size
    );
  }

  @Override
  public final Object[] toArray(Object[] a) {
    if (kind == 0) {
      return CollectionUtils.copyToArray(this, a);
    }
    IndexedList list = (IndexedList) source;
    int size = list.size;
    // Reuses the caller's array when it is large enough; otherwise a new array of the same
    // component type is allocated with exactly size slots.
    Object[] res = a.length < size
      ? (Object[]) Array.newInstance(a.getClass().getComponentType(), size)
      : a;
    for (int i = 0; i < size; i++) {
      res[i] = list.valueAt(i);
    }
    // When the given array is longer than the list, the slot right after the last element is set
    // to null to mark the end, as Collection.toArray requires.
    if (res.length > size) {
      res[size] = null;
    }
    return res;
  }

  @Override
  public final Object[] toArray() {
    if (kind == 0) {
      Object[] array = (Object[]) source;
      // An array whose runtime type is exactly Object[] is returned itself, so writes to the
      // result change the view; arrays of a subtype are copied into a new Object[].
      return array.getClass().equals(Object[].class)
        ? array
        : Arrays.copyOf(array, array.length, Object[].class);
    }
    IndexedList list = (IndexedList) source;
    int size = list.size;
    Object[] result = new Object[size];
    for (int i = 0; i < size; i++) {
      result[i] = list.valueAt(i);
    }
    return result;
  }
}
