/*
 * Booleans, plain doubles and ints go straight to one static backend picked at class load. Ranged
 * doubles are built here from nextDouble(), which subclasses may override.
 */
package unnamed;

// Base random source; delegates to a backend chosen by SDK level.
public abstract class RandomSource {
  public RandomSource() {
  }

  public RandomSource(int marker) {
  }

  public boolean nextBoolean() {
    return RandomSource.BACKEND.nextBoolean();
  }
  public double nextDouble() {
    return RandomSource.BACKEND.nextDouble();
  }
  public double nextDouble(double from, double until) {
    // The negated test also rejects NaN bounds, because every comparison with NaN is false.
    if (!(until > from)) {
      throw new IllegalArgumentException("Random range is empty: [" + from + ", " + until + ").");
    } else {
      double difference = until - from;
      double output;
      // When finite bounds have a difference that overflows, such as -MAX_VALUE to MAX_VALUE,
      // halving each bound first keeps the span finite. The scaled half is then added twice.
      if (Double.isInfinite(difference) && Math.abs(from) <= Double.MAX_VALUE && Math.abs(until) <= Double.MAX_VALUE) {
        double half = (until / 2.0 - from / 2.0) * this.nextDouble();
        output = from + half + half;
      } else {
        output = from + this.nextDouble() * difference;
      }
      // Rounding can land exactly on until, so the result steps down to the next lower double to
      // stay inside [from, until).
      if (output >= until) {
        output = Math.nextAfter(until, Double.NEGATIVE_INFINITY);
      }

      return output;
    }
  }
  public int nextInt(int until) {
    return RandomSource.BACKEND.nextInt(until);
  }
  public static final DefaultRandomSource DEFAULT = new DefaultRandomSource();
  public static final RandomBackend BACKEND;

  static {
    Integer sdkInt = BuildInfo.SDK_INT;
    // An SDK level below 34 picks the legacy backend, and a null level or 34 and above picks the
    // modern one.
    BACKEND = sdkInt != null && sdkInt.intValue() < 34 ? new LegacyRandomBackend() : new ModernRandomBackend();
  }
}
