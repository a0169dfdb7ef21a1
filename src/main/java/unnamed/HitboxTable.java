/*
 * Caches two arrays of Rect per flag, filled from the bounding rects of an InsetsWrapper during
 * construction. The no-argument constructor uses consumed insets.
 */
package unnamed;

import android.graphics.Rect;
import android.view.WindowInsets;

import java.util.List;

public abstract class HitboxTable {
   public final Rect[][] primaryRects = new Rect[10][];
   public final Rect[][] secondaryRects = new Rect[10][];

   public HitboxTable() {
      this(new InsetsWrapper(WindowInsets.CONSUMED));
   }

   public HitboxTable(InsetsWrapper source) {
      this.load(source);
   }

   public abstract InsetsWrapper getSource();

   public final void reset() {
   }

   // flags are single bits from 1 to 512; flag 8 has no secondary rects
   public void load(InsetsWrapper source) {
      // Walks 1, 2, 4 up to 512, which is ten flags, storing each in the slot bitIndex returns.
      // Readers must allow for a null secondary entry in the slot for flag 8.
      for (int flag = 1; flag <= 512; flag <<= 1) {
         List rects = source.impl.getBoundingRects(flag);
         int slot = AudioUtils.bitIndex(flag);
         Rect[] array = (Rect[])rects.toArray(new Rect[rects.size()]);
         this.primaryRects[slot] = array;
         if (flag != 8) {
            rects = source.impl.getBoundingRectsIgnoringVisibility(flag);
            array = (Rect[])rects.toArray(new Rect[rects.size()]);
            this.secondaryRects[slot] = array;
         }
      }

   }
}
