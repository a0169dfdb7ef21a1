/*
 * Mapper used as an expiry test. Kind 1 checks a Particle's life, and any other kind checks a
 * Popup's lifetime, with zero or below counting as expired. Also holds two helpers that always
 * throw.
 */
package unnamed;

public final class RemovalFilter implements Mapper {
  public final byte kind;

  public RemovalFilter(byte kind) {
    this.kind = kind;
  }

  public static void checkIndex(int index) {
    // Throws IllegalArgumentException without checking the index at all.
    throw new IllegalArgumentException("Expected index to be within 0..size()-1, but was " + index);
  }

  public static void throwIndexOutOfBounds(String left, int index, Object joined, int last) {
    // Builds the message as left, index, joined, last, with no separators added.
    throw new IndexOutOfBoundsException((new StringBuilder(left)).append(index).append(joined).append(last).toString());
  }

  @Override
  public final Object map(Object x) {
    boolean result;
    switch(kind) {
      case 1:
        Particle particle = (Particle)x;
        result = particle.life <= 0.0;
        break;
      default:
        Popup popup = (Popup)x;
        result = popup.lifetime <= 0.0F;
    }

    // The result is boxed because map must return Object.
    return Boolean.valueOf(result);
  }
}
