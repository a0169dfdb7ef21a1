/*
 * A ViewListener whose onEvent discards every event it receives.
 */
package unnamed;

public class NoOpViewListener extends ViewListener {
  @Override 
  public void onEvent(final InsetsWrapper wrapper) {
    // ignore
  }
}
