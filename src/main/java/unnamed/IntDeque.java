/*
 * Queue of flat cell indices for the board searches.
 */
package unnamed;

import java.util.ArrayDeque;

public final class IntDeque extends ArrayDeque<Integer> {
}
