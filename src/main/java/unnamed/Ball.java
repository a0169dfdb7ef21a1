/*
 * Mutable record of a ball's position, pivot, heading, drawing flag, start point and three
 * counters, with equality, hashing and a text dump that all cover the same eleven fields.
 */
package unnamed;

public final class Ball {
  public int posX;
  public int posY;
  public int pivotX;
  public int pivotY;
  public Vector heading;
  public boolean drawing;
  public int startX;
  public int startY;
  public double acc;
  public double still;
  public int count;

  @Override
  public final boolean equals(Object o) {
    if (this != o) {
      if (o instanceof Ball) {
        Ball other = (Ball) o;
        // Doubles go through Double.compare, so NaN equals NaN and 0.0 differs from -0.0, which
        // keeps equals consistent with the Double.hashCode terms below.
        if (this.posX != other.posX || this.posY != other.posY || this.pivotX != other.pivotX || this.pivotY != other.pivotY || !Util.areEqual(this.heading, other.heading) || this.drawing != other.drawing || this.startX != other.startX || this.startY != other.startY || Double.compare(this.acc, other.acc) != 0 || Double.compare(this.still, other.still) != 0 || this.count != other.count) {
          return false;
        }
      } else {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int result = Integer.hashCode(this.posX) * 31 + Integer.hashCode(this.posY);
    result = result * 31 + Integer.hashCode(this.pivotX);
    result = result * 31 + Integer.hashCode(this.pivotY);
    // hashCode needs a non-null heading, because it calls heading.hashCode() directly.
    result = result * 31 + this.heading.hashCode();
    result = result * 31 + Boolean.hashCode(this.drawing);
    result = result * 31 + Integer.hashCode(this.startX);
    result = result * 31 + Integer.hashCode(this.startY);
    result = result * 31 + Double.hashCode(this.acc);
    result = result * 31 + Double.hashCode(this.still);
    return result * 31 + Integer.hashCode(this.count);
  }

  @Override
  public final String toString() {
    // The text form labels pivotX and pivotY as px and py and labels heading as dir, while the
    // other fields keep their own names.
    return "Ball(x=" + this.posX + ", y=" + this.posY + ", px=" + this.pivotX + ", py=" + this.pivotY + ", dir=" + this.heading + ", drawing=" + this.drawing + ", startX=" + this.startX + ", startY=" + this.startY + ", acc=" + this.acc + ", still=" + this.still + ", count=" + this.count + ")";
  }
}
