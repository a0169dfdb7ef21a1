/*
 * A wyrm was slain at (x, y) in board units, worth points.
 */
package unnamed;

public final class WyrmSlainEvent extends GameEvent {
  public final double x;
  public final double y;
  public final int points;

  public WyrmSlainEvent(double x, double y, int points) {
    this.x = x;
    this.y = y;
    this.points = points;
  }
}
