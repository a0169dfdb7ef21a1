/*
 * Work that posts a score to the high-score server; its result is a Submission.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ScoreUploader implements Callable {
  public final String name;
  public final int score;
  public final int level;
  public final TaskRunner runner;

  public ScoreUploader(String name, int score, int level, TaskRunner runner) {
    this.name = name;
    this.score = score;
    this.level = level;
    this.runner = runner;
  }

  @Override
  public final Object call() throws Exception {
    return runner.upload(name, score, level);
  }
}
