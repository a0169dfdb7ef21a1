/*
 * Common base of the static helper classes; it holds nothing.
 */
package unnamed;

public abstract class UtilsBase {
}
