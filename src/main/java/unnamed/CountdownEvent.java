/*
 * Seconds left, 3 to 1, before a ball standing still while drawing fails.
 */
package unnamed;

public final class CountdownEvent extends GameEvent {
  public final int n;

  public CountdownEvent(int n) {
    this.n = n;
  }
}
