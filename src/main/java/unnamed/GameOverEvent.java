/*
 * The last life is lost on the given level with the given score.
 */
package unnamed;

public final class GameOverEvent extends GameEvent {
  public final int level;
  public final int score;

  public GameOverEvent(int level, int score) {
    this.level = level;
    this.score = score;
  }
}
