/*
 * Iterates over an IndexedList by position, returning keys in mode 0 and values in any other mode,
 * and supports removal. end is taken from the list's size at construction, so during iteration the
 * list must change only through this iterator's remove.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class UnitIterator implements Iterator {
   public boolean canRemove;
   public byte mode;
   public IndexedList source;
   public int cursor;
   public int end;

   public UnitIterator(IndexedList source, byte mode) {
      this(source.size);
      this.mode = mode;
      switch (mode) {
         case 1:
            this.source = source;
            break;
         default:
            this.source = source;
      }

   }

   public UnitIterator(int end) {
      this.end = end;
   }

   @Override
   public final boolean hasNext() {
      int cursor = this.cursor;
      int end = this.end;
      boolean result = true;
      if (cursor >= end) {
         result = false;
      }

      return result;
   }

   @Override
   public final Object next() {
      if (!this.hasNext()) {
         throw new NoSuchElementException();
      } else {
         int index = this.cursor;
         byte mode = this.mode;
         IndexedList source = this.source;
         Object value;
         switch (mode) {
            case 0:
               value = source.keyAt(index);
               break;
            default:
               value = source.valueAt(index);
         }

         this.cursor = index + 1;
         this.canRemove = true;
         return value;
      }
   }

   @Override
   public final void remove() {
      if (!this.canRemove) {
         throw new IllegalStateException("Call next() before removing an element.");
      } else {
         // Removes the element that next just returned, then steps cursor back and lowers end so
         // the walk stays aligned. For example, with size 3 after one next(): removeAt(0), cursor
         // 0, end 2. Clearing canRemove makes a second remove without another next throw.
         int index = this.cursor - 1;
         this.cursor = index;
         byte mode = this.mode;
         IndexedList source = this.source;
         switch (mode) {
            case 0:
               source.removeAt(index);
               break;
            default:
               source.removeAt(index);
         }

         --this.end;
         this.canRemove = false;
      }
   }
}
