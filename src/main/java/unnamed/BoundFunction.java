/*
 * Holds one target and acts by its type, like SoundTarget: bound to a TaskRunner it is the work
 * that loads the high scores, bound to a WyrmfieldView it is the callback that keeps the top entry,
 * and bound to a Grid it is the fallback walkable check that lets a creeper cross any cell.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

public final class BoundFunction implements Callable, Mapper, BoundsCheck {
  public final Object target;

  public BoundFunction(Object target) {
    this.target = target;
  }

  @Override
  public final Object call() throws Exception {
    return ((TaskRunner) target).loadScores();
  }

  @Override
  public final Object map(Object result) {
    List scores = (List) result;
    ((WyrmfieldView) target).scoreEntry = scores == null || scores.isEmpty() ? null : (ScoreEntry) scores.get(0);
    return null;
  }

  @Override
  public final boolean contains(int x, int y) {
    return ((Grid) target).inBounds(x, y);
  }
}
