/*
 * Source of the raw random values RandomSource hands out; subclasses pick the java.util.Random.
 */
package unnamed;

import java.util.Random;

public abstract class RandomBackend {
  public abstract Random random();

  public boolean nextBoolean() {
    return random().nextBoolean();
  }

  public double nextDouble() {
    return random().nextDouble();
  }

  public int nextInt(int until) {
    return random().nextInt(until);
  }

  public double nextDouble(double from, double until) {
    return from + random().nextDouble() * (until - from);
  }
}
