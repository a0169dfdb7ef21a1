/*
 * Immutable four-sided inset value built from platform Insets. All-zero input maps to the shared
 * NONE instance, and equality and hashing use all four sides.
 */
package unnamed;

import android.graphics.Insets;

public final class InsetsCompat {
  public final int left;
  public final int top;
  public final int right;
  public final int bottom;
  public static final InsetsCompat NONE = new InsetsCompat(0, 0, 0, 0);

  public InsetsCompat(int left, int top, int right, int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  public static InsetsCompat of(int left, int top, int right, int bottom) {
    // Any all-zero request returns the shared NONE. Zero instances built with the constructor
    // still compare equal through equals.
    if (left == 0 && top == 0 && right == 0 && bottom == 0) return NONE;
    return new InsetsCompat(left, top, right, bottom);
  }

  public static InsetsCompat ofPlatform(Insets insets) {
    return of(insets.left, insets.top, insets.right, insets.bottom);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (InsetsCompat.class != o.getClass()) return false;
    InsetsCompat other = (InsetsCompat) o;
    if (bottom != other.bottom) return false;
    if (left != other.left) return false;
    if (right != other.right) return false;
    if (top != other.top) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Sides are folded in the order left, top, right, bottom with multiplier 31. For example,
    // (1,2,3,4) gives ((1*31+2)*31+3)*31+4 = 31810.
    int result = left;
    result = 31 * result + top;
    result = 31 * result + right;
    result = 31 * result + bottom;
    return result;
  }

  @Override
  public String toString() {
    return "Insets{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + '}';
  }
}
