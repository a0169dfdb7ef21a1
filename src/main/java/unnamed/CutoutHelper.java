/*
 * Lets window content extend into the display cutout on the short edges by setting the mode on the
 * given layout params.
 */
package unnamed;

import android.view.WindowManager;

public abstract class CutoutHelper {
   public static void applyShortEdgesCutout(WindowManager.LayoutParams params) {
      params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
   }
}
