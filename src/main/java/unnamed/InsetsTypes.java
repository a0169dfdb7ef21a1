/*
 * Converts a mask of the compat inset type bits (1 status bars up to 512 system overlays) to the
 * platform's WindowInsets.Type mask. Bit 256, the window decor, has no platform type.
 */
package unnamed;

import android.view.WindowInsets;

public abstract class InsetsTypes {
  public static int mask(int typeMask) {
    int result = 0;
    for (int flag = 1; flag <= 512; flag <<= 1) {
      if ((typeMask & flag) != 0) {
        switch (flag) {
          case 1 -> result |= WindowInsets.Type.statusBars();
          case 2 -> result |= WindowInsets.Type.navigationBars();
          case 4 -> result |= WindowInsets.Type.captionBar();
          case 8 -> result |= WindowInsets.Type.ime();
          case 16 -> result |= WindowInsets.Type.systemGestures();
          case 32 -> result |= WindowInsets.Type.mandatorySystemGestures();
          case 64 -> result |= WindowInsets.Type.tappableElement();
          case 128 -> result |= WindowInsets.Type.displayCutout();
          case 512 -> result |= WindowInsets.Type.systemOverlays();
          default -> { }
        }
      }
    }
    return result;
  }
}
