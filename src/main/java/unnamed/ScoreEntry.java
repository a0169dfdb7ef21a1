/*
 * One row of the high-score list, compared by value.
 */
package unnamed;

/**
 * One row of the list, with initials, score and level; two rows are equal only when all three
 * match.
 */
public final class ScoreEntry {
  public final String initials;
  public final int score;
  public final int level;

  public ScoreEntry(String initials, int score, int level) {
    this.initials = initials;
    this.score = score;
    this.level = level;
  }

  @Override
  public final boolean equals(Object o) {
    return o instanceof ScoreEntry && Util.areEqual(initials, ((ScoreEntry) o).initials) && ((ScoreEntry) o).score == score && ((ScoreEntry) o).level == level;
  }

  @Override
  public final int hashCode() {
    // Combines all three fields with multiplier 31 so equal rows hash alike; null initials count
    // as 0.
    return ((initials == null ? 0 : initials.hashCode()) * 31 + score) * 31 + level;
  }

  @Override
  public final String toString() {
    return "ScoreEntry(initials=" + initials + ", score=" + score + ", level=" + level + ")";
  }
}
