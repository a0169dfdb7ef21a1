/*
 * The ball lost a life at cell (x, y) for the given reason.
 */
package unnamed;

public final class DeathEvent extends GameEvent {
  public final String message;
  public final int x;
  public final int y;

  public DeathEvent(String message, int x, int y) {
    this.message = message;
    this.x = x;
    this.y = y;
  }
}
