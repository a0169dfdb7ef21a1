/*
 * Gets the result of a high-score task on the main thread. Built as (run, view, score, level) it
 * takes a loaded list: a score that makes the top 10 opens the initials entry, any other shows the
 * list. Built as (view, run, score, level) it takes an upload's Submission and shows the list with
 * the new rank. A result for an older run is ignored, and a null result shows the list as offline.
 */
package unnamed;

import java.util.List;

public final class ScoreCallback implements Mapper {
  public final int run;
  public final WyrmfieldView view;
  public final int score;
  public final int level;
  public final boolean upload;

  public ScoreCallback(int run, WyrmfieldView view, int score, int level) {
    this(view, run, score, level, false);
  }

  public ScoreCallback(WyrmfieldView view, int run, int score, int level) {
    this(view, run, score, level, true);
  }

  private ScoreCallback(WyrmfieldView view, int run, int score, int level, boolean upload) {
    this.run = run;
    this.view = view;
    this.score = score;
    this.level = level;
    this.upload = upload;
  }

  @Override
  public final Object map(Object result) {
    if (run != view.runCount) {
      return null;
    }
    if (upload) {
      view.initials = null;
      Submission submission = (Submission) result;
      view.showHighScores(score, level, submission == null ? null : submission.scores, submission == null ? -1 : submission.rank, null);
      return null;
    }
    List scores = (List) result;
    if (scores != null && (scores.size() < 10 || score > ((ScoreEntry) scores.get(scores.size() - 1)).score)) {
      view.initials = new InitialsEditor(view.prefs.getString("initials", "AAA"));
      view.submitted = false;
      view.scoreAndLevel = new Pair(score, level);
    } else {
      view.showHighScores(score, level, scores, -1, null);
    }
    return null;
  }
}
