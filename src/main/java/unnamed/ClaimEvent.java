/*
 * Area claimed by closing a line: percentage points, score points, multiplier, palette index and
 * the cell where the ball ended.
 */
package unnamed;

public final class ClaimEvent extends GameEvent {
  public final int pct;
  public final int points;
  public final int multiplier;
  public final int colorType;
  public final int x;
  public final int y;

  public ClaimEvent(int pct, int points, int multiplier, int colorType, int x, int y) {
    this.pct = pct;
    this.points = points;
    this.multiplier = multiplier;
    this.colorType = colorType;
    this.x = x;
    this.y = y;
  }
}
