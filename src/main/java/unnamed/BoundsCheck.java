/*
 * Tells whether a board cell may be walked by Grid.findPath.
 */
package unnamed;

public interface BoundsCheck {
  boolean contains(int x, int y);
}
