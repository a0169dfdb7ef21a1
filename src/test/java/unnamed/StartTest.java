/*
 * Starts MainActivity and lets the looper run a few real frame intervals, then checks that frames
 * ran, the title overlay is up and a game object exists.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import se.oeman.wyrmfield.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void mainActivityShowsTheTitleAndRunsFrames() {
    // The view posts its next frame from each frame; a real frame interval keeps idling finite.
    ShadowChoreographer.setPaused(true);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    WyrmfieldView view = activity.view;
    // Five 16 ms idles, each of which can run a posted frame.
    for (int i = 0; i < 5; i++) {
      ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }
    assertTrue(view.lastFrameTime > 0);
    // The title overlay is the shared TITLE_MESSAGE instance itself.
    assertSame(WyrmfieldView.TITLE_MESSAGE, view.overlay);
    assertNotNull(view.game);
  }
}
