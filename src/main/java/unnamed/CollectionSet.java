/*
 * Presents an IndexedList as a Set: iteration goes through IndexedListIterator, and size reads the
 * list's size field directly.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

public final class CollectionSet extends AbstractSet {
   public final IndexedList source;

   public CollectionSet(IndexedList source) {
      this.source = source;
   }

   @Override
   public final Iterator iterator() {
      return new IndexedListIterator(this.source);
   }

   @Override
   public final int size() {
      return this.source.size;
   }
}
