/*
 * Runs the work on the executor's thread and hands its result to the callback on the main thread;
 * a failed work hands on null.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ExecutorTask implements Runnable {
  public final Callable work;
  public final TaskRunner runner;
  public final Mapper callback;

  public ExecutorTask(Callable work, TaskRunner runner, Mapper callback) {
    this.work = work;
    this.runner = runner;
    this.callback = callback;
  }

  @Override
  public final void run() {
    Object result;
    try {
      result = work.call();
    } catch (Exception e) {
      result = null;
    }
    Object done = result;
    runner.handler.post(() -> callback.map(done));
  }
}
