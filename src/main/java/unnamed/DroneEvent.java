/*
 * The ball has stood still while drawing long enough for the warning drone.
 */
package unnamed;

public final class DroneEvent extends GameEvent {
  public static final DroneEvent INSTANCE = new DroneEvent();
}
