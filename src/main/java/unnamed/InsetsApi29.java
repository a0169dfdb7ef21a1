/*
 * Insets layer that only passes the event and platform insets on to InsetsApi.
 */
package unnamed;

import android.view.WindowInsets;

public class InsetsApi29 extends InsetsApi {
  public InsetsApi29(Event event, WindowInsets insets) {
    super(event, insets);
  }
}
