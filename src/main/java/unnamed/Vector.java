/*
 * An integer step on the board, such as a heading or a steering direction, compared and printed
 * by value.
 */
package unnamed;

public final class Vector {
  public final int dx;
  public final int dy;

  public Vector(int dx, int dy) {
    this.dx = dx;
    this.dy = dy;
  }

  public final Vector reversed() {
    return new Vector(-dx, -dy);
  }

  @Override
  public final boolean equals(Object o) {
    return o instanceof Vector && ((Vector) o).dx == dx && ((Vector) o).dy == dy;
  }

  @Override
  public final int hashCode() {
    return dx * 31 + dy;
  }

  @Override
  public final String toString() {
    return "Vector(dx=" + dx + ", dy=" + dy + ")";
  }
}
