/*
 * Caches two arrays of Rect per flag, filled from the rect provider of a RectSource during
 * construction. The no-argument constructor uses a new RectSource.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

public abstract class HitboxTable {
   public final Rect[][] primaryRects = new Rect[10][];
   public final Rect[][] secondaryRects = new Rect[10][];

   public HitboxTable() {
      this(new RectSource());
   }

   public HitboxTable(RectSource source) {
      this.load(source);
   }

   public abstract RectSource getSource();

   public final void reset() {
   }

   // flags are single bits from 1 to 512; flag 8 has no secondary rects
   public void load(RectSource source) {
      // Walks 1, 2, 4 up to 512, which is ten flags, storing each in the slot bitIndex returns.
      // Readers must allow for a null secondary entry in the slot for flag 8.
      for (int flag = 1; flag <= 512; flag <<= 1) {
         List rects = source.rectProvider.primaryRects(flag);
         int slot = AudioUtils.bitIndex(flag);
         Rect[] array = (Rect[])rects.toArray(new Rect[rects.size()]);
         this.primaryRects[slot] = array;
         if (flag != 8) {
            rects = source.rectProvider.secondaryRects(flag);
            array = (Rect[])rects.toArray(new Rect[rects.size()]);
            this.secondaryRects[slot] = array;
         }
      }

   }
}
