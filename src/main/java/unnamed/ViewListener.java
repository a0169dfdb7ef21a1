/*
 * Receives insets events.
 */
package unnamed;

public abstract class ViewListener {
  public abstract void onEvent(InsetsWrapper wrapper);
}
