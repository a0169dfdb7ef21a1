/*
 * Wrapper around platform WindowInsets. Its reads go through impl, the InsetsApi35 layer built for
 * the given insets; init also attaches the view the insets came from.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsWrapper {
  public final InsetsApi impl;

  public InsetsWrapper(WindowInsets insets) {
    this.impl = new InsetsApi35(this, insets);
  }

  public static InsetsWrapper init(WindowInsets insets, View view) {
    InsetsWrapper wrapper = new InsetsWrapper(insets);
    if (view != null) {
      wrapper.impl.onAttachView(view);
    }
    return wrapper;
  }
}
