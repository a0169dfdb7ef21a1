/*
 * The ball moved again after the drone started; the drone stops.
 */
package unnamed;

public final class ThudEvent extends GameEvent {
  public static final ThudEvent INSTANCE = new ThudEvent();
}
