/*
 * A creeper walking the border cells: its cell, the cell before its last step, a trail of up to 9
 * earlier cells (oldest first), heading, the side it turns to (turnSign 1 or -1), speed in steps
 * and the reversal interval with the seconds left to the next reversal (reverseTime). A
 * reversal interval of 0 never reverses.
 */
package unnamed;

import java.util.ArrayList;

public final class Creeper {
  public int cellX;
  public int cellY;
  public int prevX;
  public int prevY;
  public final ArrayList trail = new ArrayList();
  public Vector heading = new Vector(1, 0);
  public int turnSign;
  public final double speed;
  public final double reverseInterval;
  public double reverseTime;
  public double progress;
  public final RandomSource random;

  public Creeper(int x, int y, int turnSign, double speed, double reverseInterval, RandomSource random) {
    this.cellX = this.prevX = x;
    this.cellY = this.prevY = y;
    this.turnSign = turnSign;
    this.speed = speed;
    this.reverseInterval = reverseInterval;
    this.reverseTime = reverseInterval;
    this.random = random;
  }

  /**
   * Point 0 is the current cell, point k the cell k steps back; past the trail's end the oldest
   * point repeats.
   */
  public final Pair trailPoint(int k) {
    int size = trail.size();
    if (k <= 0 || size == 0) {
      return new Pair(cellX, cellY);
    }
    return (Pair) trail.get(Math.max(0, size - k));
  }
}
