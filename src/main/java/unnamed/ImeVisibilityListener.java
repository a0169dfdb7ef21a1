/*
 * Keeps a shared AtomicBoolean in step with whether the on-screen keyboard inset is currently
 * controllable. The value is set true when the ime bit is present in each changed mask, and false
 * otherwise.
 */
package unnamed;

import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImeVisibilityListener implements WindowInsetsController.OnControllableInsetsChangedListener {
  public final AtomicBoolean imeVisible;

  public ImeVisibilityListener(AtomicBoolean imeVisible) {
    this.imeVisible = imeVisible;
  }

  @Override 
  public final void onControllableInsetsChanged(WindowInsetsController controller, int mask) {
    imeVisible.set((mask & WindowInsets.Type.ime()) != 0);
  }
}
