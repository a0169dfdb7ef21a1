/*
 * One row of the high-score list.
 */
package unnamed;

public final class ScoreEntry {
  public final String initials;
  public final int score;
  public final int level;

  public ScoreEntry(String initials, int score, int level) {
    this.initials = initials;
    this.score = score;
    this.level = level;
  }
}
