/*
 * Hides the soft keyboard for the view field through its WindowInsetsController when one is
 * available. Otherwise it falls back to the superclass path, which uses target rather than this
 * field.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class InsetsKeyboardHider extends SoundTarget {
   public View view;

   public InsetsKeyboardHider(Object target) {
      super(target);
   }

   @Override
   public final void hideKeyboard() {
      View view = this.view;
      WindowInsetsController controller = null;
      if (view != null) {
         controller = view.getWindowInsetsController();
      }

      if (controller != null) {
         // The flag is handed to ImeVisibilityListener. If it is still false right after
         // registration, the input method manager is also asked to hide the keyboard before the
         // controller hides the IME insets.
         AtomicBoolean imeControllable = new AtomicBoolean(false);
         ImeVisibilityListener listener = new ImeVisibilityListener(imeControllable);
         controller.addOnControllableInsetsChangedListener(listener);
         if (!imeControllable.get() && view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
         }

         // The listener is removed here, so it is only consulted between registration and this
         // point.
         controller.removeOnControllableInsetsChangedListener(listener);
         controller.hide(WindowInsets.Type.ime());
      } else {
         super.hideKeyboard();
      }
   }
}
