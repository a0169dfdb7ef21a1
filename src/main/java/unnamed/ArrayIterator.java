/*
 * Read-only iterator over an Object array; the kind byte is kept for the caller's bookkeeping.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator implements Iterator {
  public final Object[] array;
  public final byte kind;
  public int index;

  public ArrayIterator(Object[] array, byte kind) {
    this.array = array;
    this.kind = kind;
  }

  @Override
  public boolean hasNext() {
    return index < array.length;
  }

  @Override
  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return array[index++];
  }
}
