/*
 * A floating text label whose text, x, size flag and color are fixed. Its y and lifetime stay
 * mutable so it can move and expire in place.
 */
package unnamed;

public final class Popup {
   public final String text;
   public final float x;
   /**
    * Because y and lifetime take part in equals and hashCode, updating them changes the popup's
    * hash while it sits in any hash-based collection.
    */
   public float y;
   public float lifetime;
   public final boolean big;
   public final int color;

   public Popup(String text, float x, float y, float lifetime, boolean big, int color) {
      this.text = text;
      this.x = x;
      this.y = y;
      this.lifetime = lifetime;
      this.big = big;
      this.color = color;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof Popup) {
            Popup popup = (Popup)other;
            if (!AudioUtils.areEqual(this.text, popup.text)) {
               return false;
            }

            // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike
            // ==.
            if (Float.compare(this.x, popup.x) != 0) {
               return false;
            }

            if (Float.compare(this.y, popup.y) != 0) {
               return false;
            }

            if (Float.compare(this.lifetime, popup.lifetime) != 0) {
               return false;
            }

            if (this.big != popup.big) {
               return false;
            }

            if (this.color != popup.color) {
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
      return ((((this.text.hashCode() * 31 + Float.hashCode(this.x)) * 31 + Float.hashCode(this.y)) * 31 + Float.hashCode(this.lifetime)) * 31 + Boolean.hashCode(this.big)) * 31 + Integer.hashCode(this.color);
   }

   @Override
   public final String toString() {
      // lifetime is printed under the label t.
      return "Popup(text=" + this.text + ", x=" + this.x + ", y=" + this.y + ", t=" + this.lifetime + ", big=" + this.big + ", color=" + this.color + ")";
   }
}
