/*
 * Walks a creeper's trail back, newest point first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates over a reversed copy, so trail changes made after iterator() are not seen and removing
 * through the iterator leaves the trail unchanged.
 */
public final class ReversedTrail implements Iterable {
  public final List trail;

  public ReversedTrail(List trail) {
    this.trail = trail;
  }

  @Override
  public final Iterator iterator() {
    ArrayList back = new ArrayList(trail);
    Collections.reverse(back);
    return back.iterator();
  }
}
