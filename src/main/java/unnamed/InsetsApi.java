/*
 * Base insets layer: holds the platform insets and answers with no insets and no rects. The
 * InsetsApi28-30 layers override what the platform can answer.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import java.util.Collections;
import java.util.List;

public class InsetsApi {
  public final Event event;
  public final WindowInsets insets;

  public InsetsApi(Event event, WindowInsets insets) {
    this.event = event;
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
