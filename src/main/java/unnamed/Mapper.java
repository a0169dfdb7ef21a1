/*
 * Single-method function from one object to another, with no type constraints.
 */
package unnamed;

public interface Mapper {
   Object map(Object input);
}
