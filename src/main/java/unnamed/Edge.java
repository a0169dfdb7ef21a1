/*
 * A ray a wyrm casts, from start to end in board units; alpha is its heat from 0 to 1 and active
 * marks the head's ray.
 */
package unnamed;

public final class Edge {
  public final double startX;
  public final double startY;
  public final double endX;
  public final double endY;
  public final double alpha;
  public final boolean active;

  public Edge(double startX, double startY, double endX, double endY, double alpha, boolean active) {
    this.startX = startX;
    this.startY = startY;
    this.endX = endX;
    this.endY = endY;
    this.alpha = alpha;
    this.active = active;
  }
}
