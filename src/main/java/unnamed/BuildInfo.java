/*
 * The platform SDK level, read once.
 */
package unnamed;

import android.os.Build;

public abstract class BuildInfo {
  public static final Integer SDK_INT = Build.VERSION.SDK_INT;
}
