/*
 * The level is cleared at pct percent fill with the given score.
 */
package unnamed;

public final class ClearEvent extends GameEvent {
  public final int pct;
  public final int score;

  public ClearEvent(int pct, int score) {
    this.pct = pct;
    this.score = score;
  }
}
