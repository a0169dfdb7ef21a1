/*
 * Callback pair for profile installation: a numeric result with an optional payload, plus a
 * diagnostic notice without arguments.
 */
package unnamed;

import java.io.Serializable;

public interface ProfileResultListener {
   void onDiagnostic();

   void onResult(int code, Serializable extra);
}
