/*
 * Backend for SDK level 34 and above: the calling thread's ThreadLocalRandom.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ModernRandomBackend extends RandomBackend {
  @Override
  public Random random() {
    return ThreadLocalRandom.current();
  }

}
