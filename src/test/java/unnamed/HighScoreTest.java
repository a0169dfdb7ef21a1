/*
 * Runs the game's high-score flow against a real ScoreServer on a local port. The view gets a
 * TaskRunner on a single-thread executor, and settle() waits for that executor, runs the callbacks
 * it posted to the main looper, then draws one frame. The tests cover a score that earns a place
 * on a full list, a score below the list, and a stopped server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import se.oeman.wyrmfield.MainActivity;
import stubs.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {
  ScoreServer server;
  MainActivity activity;
  ExecutorService executor = Executors.newSingleThreadExecutor();
  WyrmfieldView view;
  long now = 1_000_000_000L;

  @Before
  public void start() throws Exception {
    // Port 0 lets the system pick a free port, read back through port().
    server = new ScoreServer(0);
    ShadowChoreographer.setPaused(true);
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @After
  public void stop() {
    server.stop();
  }

  /** Shows a view whose scores go to the given port, as MainActivity builds it. */
  void showView(int port) throws Exception {
    // Replaces the activity's view with one whose score tasks go to the given port; running is set
    // so frames advance.
    view = new WyrmfieldView(activity, activity.sounds, new TaskRunner(executor, "http://127.0.0.1:" + port));
    activity.setContentView(view);
    view.running = true;
    ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    settle();
  }

  /** Waits for the score tasks and runs their callbacks on the main thread. */
  void settle() throws Exception {
    // An empty task on the single-thread executor finishes only after every task queued before it.
    executor.submit(() -> { }).get();
    ShadowLooper.idleMainLooper();
    now += 16_000_000L;
    view.doFrame(now);
  }

  void tap(float x, float y) {
    long t = SystemClock.uptimeMillis();
    MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
    view.onTouchEvent(down);
    down.recycle();
  }

  void tap(RectF rect) {
    tap(rect.centerX(), rect.centerY());
  }

  /**
   * Starts a game, then fails on the last life with the given score; the two settles let the score
   * work started by the game over finish and show.
   */
  void gameOver(int score) throws Exception {
    tap(100, 100);
    settle();
    view.game.lives = 1;
    view.game.score = score;
    view.game.fail("CROSSED");
    settle();
    settle();
  }

  @Test
  public void aQualifyingScoreTakesInitialsAndShowsTheRankedList() throws Exception {
    // Fills the server list with ten entries, 100 to 1000.
    for (int i = 1; i <= 10; i++) {
      new TaskRunner(executor, "http://127.0.0.1:" + server.port()).upload("AAA", i * 100, 1);
    }
    showView(server.port());
    // The best entry, 1000, was fetched while the view started.
    assertEquals(1000, view.scoreEntry.score);
    gameOver(550);
    InitialsEditor editor = view.initials;
    assertNotNull(editor);
    // A draw lays out the arrow and OK rectangles that the taps aim at.
    view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    // One up turns the first A to B, one down wraps the second A to Z, and two ups give C, so each
    // letter starts at A.
    tap(view.upArrows.get(0));
    tap(view.downArrows.get(1));
    tap(view.upArrows.get(2));
    tap(view.upArrows.get(2));
    assertEquals("BZC", new String(editor.letters));
    tap(view.okButton);
    settle();
    assertNull(view.initials);
    assertEquals("GAME OVER", view.overlay.title);
    // 550 falls below the five entries from 600 to 1000, so its 0-based rank is 5 and the line
    // reads "6."; the 100 entry drops off.
    assertEquals(" 6.  BZC   550   L1  ", view.overlay.lines.get(view.overlay.highlight));
    // The accepted initials are stored under "initials" in the "wyrmfield" preferences.
    assertEquals("BZC", activity.getSharedPreferences("wyrmfield", 0).getString("initials", null));
  }

  @Test
  public void aScoreBelowAFullListShowsItWithoutEntry() throws Exception {
    for (int i = 1; i <= 10; i++) {
      new TaskRunner(executor, "http://127.0.0.1:" + server.port()).upload("AAA", i * 100, 1);
    }
    showView(server.port());
    // 50 is below every entry of the full list, so no initials are asked for and no line is
    // highlighted.
    gameOver(50);
    assertNull(view.initials);
    assertEquals(-1, view.overlay.highlight);
    assertTrue(view.overlay.lines.contains("HIGH SCORES"));
    Message shown = view.overlay;
    // A callback tagged with the run count minus one does not replace the overlay already shown.
    new ScoreCallback(view.runCount - 1, view, 5000, 2).map(new ArrayList());
    assertSame(shown, view.overlay);
  }

  @Test
  public void withoutAServerTheListIsOfflineAndTapsWaitASecond() throws Exception {
    // The server is stopped before the view starts, so every score request fails.
    server.stop();
    showView(server.port());
    gameOver(300);
    assertNull(view.initials);
    assertTrue(view.overlay.lines.contains("High scores are offline"));
    // A tap right after the game over is ignored; 70 settles, about 1.1 s of frames, later a tap
    // starts a new game.
    tap(100, 100);
    assertSame(GamePhase.OVER, view.game.phase);
    for (int i = 0; i < 70; i++) {
      settle();
    }
    tap(100, 100);
    assertSame(GamePhase.PLAY, view.game.phase);
  }
}
