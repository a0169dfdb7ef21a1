/*
 * Insets layer that only passes the event and platform insets on to InsetsApi.
 */
package unnamed;

import android.view.WindowInsets;

public class InsetsApi29 extends InsetsApi {
  public InsetsApi29(InsetsWrapper wrapper, WindowInsets insets) {
    super(wrapper, insets);
  }
}
