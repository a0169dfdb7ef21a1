/*
 * Outermost insets class. It adds bounding-rect queries that pass a converted type mask to
 * platform WindowInsets and return the platform's rectangle lists directly. reset does nothing.
 */
package unnamed;

import android.graphics.Rect;
import android.view.WindowInsets;

import java.util.List;

public final class InsetsApi35 extends InsetsApi30 {
  public InsetsApi35(InsetsWrapper wrapper, WindowInsets insets) {
    super(wrapper, insets);
  }

  @Override
  public void reset() {
  }

  @Override
  public List<Rect> getBoundingRects(int typeMask) {
    // typeMask is converted by InsetsTypes.mask, and the platform's list is returned without
    // wrapping.
    return this.insets.getBoundingRects(InsetsTypes.mask(typeMask));
  }

  @Override
  public List<Rect> getBoundingRectsIgnoringVisibility(int typeMask) {
    return this.insets.getBoundingRectsIgnoringVisibility(InsetsTypes.mask(typeMask));
  }
}
