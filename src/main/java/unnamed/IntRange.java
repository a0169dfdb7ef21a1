/*
 * Int range whose start is stored only as a flag: startsAtOne true means start 1 and false means 0.
 * Iteration, equality, hashing and text all rebuild the start from that flag. Any two empty ranges
 * are equal and hash to -1.
 */
package unnamed;

import java.util.Iterator;

public final class IntRange implements Iterable {
  public final boolean startsAtOne;
  public final int last;
  public static final IntRange EMPTY = new IntRange(1, 0);

  public IntRange(int first, int last) {
    // Any nonzero first becomes start 1. For example, IntRange(5, 9) iterates 1..9, and EMPTY (1,
    // 0) has start 1 above last 0.
    this.startsAtOne = first != 0;
    this.last = last;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof IntRange) {
      int first = startsAtOne ? 1 : 0;
      IntRange other = (IntRange) o;
      int otherFirst = other.startsAtOne ? 1 : 0;
      // Empty ranges compare equal whatever their stored last, which matches the shared -1 hash
      // below.
      if (first > this.last && otherFirst > other.last) {
        return true;
      }
      return first == otherFirst && this.last == other.last;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int first = startsAtOne ? 1 : 0;
    return first > this.last ? -1 : first * 31 + this.last;
  }

  @Override
  public String toString() {
    return (startsAtOne ? 1 : 0) + ".." + this.last;
  }

  @Override
  public Iterator iterator() {
    return new IntRangeIterator(startsAtOne ? 1 : 0, this.last);
  }
}
