/*
 * Concrete RandomSource that skips the base class's own range check and scaling for ranged
 * doubles.
 */
package unnamed;

import java.io.Serializable;

// Default instance of RandomSource; delegates ranged doubles to the shared backend.
public final class DefaultRandomSource extends RandomSource implements Serializable {
  @Override
  public final double nextDouble(double from, double until) {
    return RandomSource.BACKEND.nextDouble(from, until);
  }

  public DefaultRandomSource() {
    // This uses the marker constructor, and its int argument is not kept.
    super(0);
  }
}
