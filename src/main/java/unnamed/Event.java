/*
 * Wrapper around platform WindowInsets. Its reads go through impl, the InsetsApi28 layer built for
 * the given insets; init also attaches the view the insets came from.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class Event {
  public final InsetsApi impl;

  public Event(WindowInsets insets) {
    this.impl = new InsetsApi28(this, insets);
  }

  public static Event init(WindowInsets insets, View view) {
    Event event = new Event(insets);
    if (view != null) {
      event.impl.onAttachView(view);
    }
    return event;
  }
}
