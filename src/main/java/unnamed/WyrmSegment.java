/*
 * One body segment a wyrm leaves behind: position, angle and relative length of its ray.
 */
package unnamed;

public final class WyrmSegment {
  public final double x;
  public final double y;
  public final double angle;
  public final double length;

  public WyrmSegment(double x, double y, double angle, double length) {
    this.x = x;
    this.y = y;
    this.angle = angle;
    this.length = length;
  }
}
