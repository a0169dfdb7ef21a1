/*
 * Two values kept together, such as a cell's x and y, compared by value.
 */
package unnamed;

public final class Pair {
  public final Object first;
  public final Object second;

  public Pair(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public final boolean equals(Object o) {
    return o instanceof Pair && Util.areEqual(first, ((Pair) o).first) && Util.areEqual(second, ((Pair) o).second);
  }

  @Override
  public final int hashCode() {
    return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
  }

  @Override
  public final String toString() {
    return "(" + first + ", " + second + ")";
  }
}
