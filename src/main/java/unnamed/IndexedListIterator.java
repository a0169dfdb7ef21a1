/*
 * Walks the keys of an IndexedList by position and removes through the list.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an IndexedList by position, reading its size on each call, so removals made through remove
 * shorten the walk.
 */
public final class IndexedListIterator implements Iterator {
  public final IndexedList source;
  public int cursor;
  public boolean canRemove;

  public IndexedListIterator(IndexedList source) {
    this.source = source;
  }

  @Override
  public boolean hasNext() {
    return cursor < source.size;
  }

  @Override
  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    canRemove = true;
    return source.keyAt(cursor++);
  }

  @Override
  public void remove() {
    if (!canRemove) {
      throw new IllegalStateException("Call next() before removing an element.");
    }
    // The cursor steps back first because later keys shift down into the freed slot, and the next
    // call must return the key that moved there.
    source.removeAt(--cursor);
    canRemove = false;
  }
}
