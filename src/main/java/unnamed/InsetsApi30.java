/*
 * Insets layer that reads values from platform WindowInsets by converted type mask and wraps the
 * result as InsetsCompat. Attaching a view does nothing here.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class InsetsApi30 extends InsetsApi29 {
  public static final int NO_FLAGS = 0;

  static {
    // Runs once when the class loads and passes the platform CONSUMED insets to InsetsWrapper.init.
    InsetsWrapper.init(WindowInsets.CONSUMED, null);
  }

  public InsetsApi30(InsetsWrapper wrapper, WindowInsets insets) {
    super(wrapper, insets);
  }

  @Override
  public void onAttachView(View view) {
  }

  @Override
  public InsetsCompat getInsetsIgnoringVisibility(int typeMask) {
    // typeMask passes through InsetsTypes.mask before the platform call, and a result of all zeros
    // comes back as the shared NONE.
    return InsetsCompat.ofPlatform(this.insets.getInsetsIgnoringVisibility(InsetsTypes.mask(typeMask)));
  }

  @Override
  public InsetsCompat getInsets(int typeMask) {
    return InsetsCompat.ofPlatform(this.insets.getInsets(InsetsTypes.mask(typeMask)));
  }
}
