/*
 * Base insets layer: holds the platform insets and answers with no insets and no rects. The
 * InsetsApi29, 30 and 35 layers override what the platform can answer.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import java.util.Collections;
import java.util.List;

public class InsetsApi {
  public final InsetsWrapper wrapper;
  public final WindowInsets insets;

  public InsetsApi(InsetsWrapper wrapper, WindowInsets insets) {
    this.wrapper = wrapper;
    this.insets = insets;
  }

  public InsetsCompat getInsets(int typeMask) {
    return InsetsCompat.NONE;
  }

  public InsetsCompat getInsetsIgnoringVisibility(int typeMask) {
    return InsetsCompat.NONE;
  }

  public List<Rect> getBoundingRects(int typeMask) {
    return Collections.emptyList();
  }

  public List<Rect> getBoundingRectsIgnoringVisibility(int typeMask) {
    return Collections.emptyList();
  }

  public void onAttachView(View view) {
  }

  public void reset() {
  }
}
