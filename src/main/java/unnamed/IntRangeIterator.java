/*
 * Yields each int from first to last inclusive and yields nothing when first > last. remove is not
 * supported.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator {
  public boolean hasMore;
  public int next;
  public final int last;

  public IntRangeIterator(int first, int last) {
    this.last = last;
    this.hasMore = first <= last;
    // For an empty range, next is set to last. nextInt then sees value == last with hasMore false
    // and throws.
    this.next = this.hasMore ? first : last;
  }

  @Override
  public boolean hasNext() {
    return this.hasMore;
  }

  @Override
  public Object next() {
    return nextInt();
  }

  public int nextInt() {
    int value = this.next;
    // At last the iterator clears hasMore instead of incrementing, so last == Integer.MAX_VALUE
    // cannot overflow.
    if (value == this.last) {
      if (!this.hasMore) throw new NoSuchElementException();
      this.hasMore = false;
    } else {
      this.next = value + 1;
    }
    return value;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }
}
