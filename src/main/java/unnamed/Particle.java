/*
 * A blood particle in board units: position, velocity, seconds of life left and size.
 */
package unnamed;

public final class Particle {
  public double x;
  public double y;
  public double vx;
  public double vy;
  public double life;
  public final double size;

  public Particle(double x, double y, double vx, double vy, double life, double size) {
    this.x = x;
    this.y = y;
    this.vx = vx;
    this.vy = vy;
    this.life = life;
    this.size = size;
  }
}
