/*
 * Backend for SDK levels below 34: one shared java.util.Random.
 */
package unnamed;

import java.util.Random;

public final class LegacyRandomBackend extends RandomBackend {
  public static final Random SHARED = new Random();

  @Override
  public Random random() {
    return SHARED;
  }
}
