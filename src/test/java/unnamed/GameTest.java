/*
 * Robolectric tests that drive WyrmfieldView and its GameEngine by hand. Frames run only when the
 * test calls doFrame through frames(), with a clock that steps 16 ms per frame, and touches go in
 * as MotionEvents. play() starts a level and puts the ball in a known spot. Tests then set engine
 * fields directly (wyrms, creepers, lives, score, ball position) and check the phase, board cells,
 * queued events, popups and the overlay. Each test gets a fresh activity from start().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowInsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import se.oeman.wyrmfield.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
  WyrmfieldView view;
  /**
   * Frame clock in nanoseconds, handed to doFrame; each frame adds 16,000,000, so 320 frames span
   * 5.12 s of game time.
   */
  long now = 1_000_000_000L;

  @Before
  public void start() {
    // With the choreographer paused, frame callbacks wait for the looper clock to move, so the
    // self-reposting frame loop cannot spin while the activity is built.
    ShadowChoreographer.setPaused(true);
    view = Robolectric.buildActivity(MainActivity.class).setup().get().view;
    // Lets the first posted frame run; frames(1) then takes over with the test's own clock, which
    // only grows.
    ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    frames(1);
  }

  void frames(int count) {
    for (int i = 0; i < count; i++) {
      now += 16_000_000L;
      view.doFrame(now);
    }
  }

  void touch(int action, float x, float y) {
    // Down and event time both come from the uptime clock; the coordinates are view pixels.
    long t = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
    view.onTouchEvent(event);
    event.recycle();
  }

  void draw() {
    // Renders into an offscreen bitmap the size of the view, so a test fails if any draw path
    // throws for the current state.
    view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
  }

  List<String> popups() {
    List<String> texts = new ArrayList<>();
    for (Popup popup : view.popups) {
      texts.add(popup.text);
    }
    return texts;
  }

  /** Taps the title and returns the running level with the ball on the top edge at x 8. */
  GameEngine play() {
    // A down at the title starts the game; the matching up releases the steering pointer so no
    // direction stays queued.
    touch(MotionEvent.ACTION_DOWN, 100, 100);
    touch(MotionEvent.ACTION_UP, 100, 100);
    frames(1);
    GameEngine engine = view.game;
    // Top edge, column 8; the other tests count cells from here, for example the closing line at x
    // 9 or the trail cell (8, 2).
    engine.player.posX = 8;
    engine.player.posY = 0;
    // Removes creepers so nothing moves along the border toward the ball unless a test spawns
    // them.
    engine.creepers = new ArrayList();
    return engine;
  }

  Bouncer wyrmAt(GameEngine engine, double x, double y) {
    // Built with level 1 settings and the engine's own size, cell size and random source, then
    // moved to (x, y) in board units.
    Bouncer wyrm = new Bouncer(engine.width, engine.height, CollectionUtils.levelConfig(1), engine.cellSize, engine.random);
    wyrm.x = x;
    wyrm.y = y;
    return wyrm;
  }

  /** Draws straight down from the ball to the bottom edge. */
  void lineDown(GameEngine engine) {
    // One cell per moveBy until the bottom row, height - 1; it also stops once the phase leaves
    // PLAY, as when the line ends the level.
    while (engine.player.posY < engine.height - 1 && engine.phase == GamePhase.PLAY) {
      engine.moveBy(new Vector(0, 1));
    }
  }

  GameEvent event(GameEngine engine, Class<?> type) {
    // Returns the first queued event of the given class, or null when none matches.
    for (Object event : engine.events) {
      if (type.isInstance(event)) {
        return (GameEvent) event;
      }
    }
    return null;
  }

  @Test
  public void tapStartsLevelOneAndDragsSteerEightWays() {
    // A down alone already starts level 1 on the next frame.
    touch(MotionEvent.ACTION_DOWN, 100, 100);
    frames(1);
    assertSame(GamePhase.PLAY, view.game.phase);
    assertTrue(popups().contains("LEVEL 1"));
    assertNull(view.overlay);
    // A drag of 60 px straight down from the anchor at (100, 100) queues (0, 1); a 60 by 60 drag
    // then queues the diagonal (1, 1).
    touch(MotionEvent.ACTION_MOVE, 100, 160);
    assertEquals(new Vector(0, 1), view.game.queuedDirection);
    touch(MotionEvent.ACTION_MOVE, 160, 160);
    assertEquals(new Vector(1, 1), view.game.queuedDirection);
    // The offset of (200, 60) is longer than the ring, so the knob is held on the ring at exactly
    // radius pixels from the anchor.
    touch(MotionEvent.ACTION_MOVE, 300, 160);
    assertEquals(view.steering.radius, Math.hypot(view.steering.offsetX, view.steering.offsetY), 0.01);
    frames(20);
    draw();
    // A new down moves the anchor back to (100, 100); a 30 by 10 drag, about 18 degrees below the
    // horizontal, queues (1, 0).
    touch(MotionEvent.ACTION_DOWN, 100, 100);
    touch(MotionEvent.ACTION_MOVE, 130, 110);
    assertEquals(new Vector(1, 0), view.game.queuedDirection);
    // Lifting the steering finger clears the queued direction.
    touch(MotionEvent.ACTION_UP, 130, 110);
    assertNull(view.game.queuedDirection);
  }

  @Test
  public void aFrameLaysTheBoardInsideTheSafeInsets() {
    WindowInsets insets = new WindowInsets.Builder()
        .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 48))
        .setInsets(WindowInsets.Type.displayCutout(), Insets.of(30, 0, 0, 0))
        .build();
    // The frame reads the last insets from the view root, so planting them there by reflection is
    // enough. Bottom 48 from the navigation bar and left 30 from the cutout merge into Rect(30, 0,
    // 0, 48).
    ReflectionHelpers.setField(view.getViewRootImpl(), "mLastWindowInsets", insets);
    frames(1);
    assertEquals(new Rect(30, 0, 0, 48), view.insets);
    assertTrue(view.boardX >= 30);
    // The board's bottom edge, boardY plus height times scale, stays 48 px above the view's
    // bottom, with 0.01 slack for float rounding.
    assertTrue(view.boardY + view.game.height * view.scale <= view.getHeight() - 48 + 0.01);
  }

  @Test
  public void ballLeavesTheEdgeIntoOpenGroundAndDraws() {
    GameEngine engine = play();
    // No wyrms, so nothing can bite the ball while it leaves the edge.
    engine.wyrms = new ArrayList();
    touch(MotionEvent.ACTION_DOWN, 100, 100);
    touch(MotionEvent.ACTION_MOVE, 100, 160);
    frames(30);
    assertTrue(engine.player.drawing);
    // A drawing ball stands on a cell with code 2.
    assertEquals(2, engine.board.cellAt(engine.player.posX, engine.player.posY));
  }

  @Test
  public void closingALineClaimsTheSideWithoutTheWyrmAndSlaysEnclosedOnes() {
    GameEngine engine = play();
    // One wyrm near the right edge and one at x 3.5, left of the line this test draws down column
    // 9.
    Bouncer kept = wyrmAt(engine, engine.width - 6, engine.height / 2.0);
    Bouncer enclosed = wyrmAt(engine, 3.5, engine.height / 2.0);
    engine.wyrms = new ArrayList(List.of(kept, enclosed));
    // Clears older events so event() finds only the ones this line produces.
    engine.events.clear();
    int turns = engine.board.regionColors.size();
    // A step along the top edge to x 9 draws nothing, so the number of region colours stays the
    // same.
    engine.moveBy(new Vector(1, 0));
    assertEquals(9, engine.player.posX);
    assertEquals(turns, engine.board.regionColors.size());
    lineDown(engine);
    assertFalse(engine.player.drawing);
    // After the line closes, column 3 is claimed (1) and the right side near the kept wyrm is
    // still open (0).
    assertEquals(1, engine.board.cellAt(3, engine.height / 2));
    assertEquals(0, engine.board.cellAt(engine.width - 6, engine.height / 2));
    assertEquals(List.of(kept), engine.wyrms);
    // The left wyrm was inside the claimed side, so it is gone and its slain event is worth 100.
    assertEquals(100, ((WyrmSlainEvent) event(engine, WyrmSlainEvent.class)).points);
    assertTrue(((ClaimEvent) event(engine, ClaimEvent.class)).pct > 0);
    // The claim adds points on top of the 100 for the wyrm.
    assertTrue(engine.score > 100);
    // One frame turns the queued events into popups and particles.
    frames(1);
    assertTrue(popups().contains("WYRM SLAIN  +100"));
    assertTrue(engine.particles.size() > 0);
    draw();
  }

  @Test
  public void aWyrmsRaysBiteTheDrawingBall() {
    GameEngine engine = play();
    engine.wyrms = new ArrayList();
    touch(MotionEvent.ACTION_DOWN, 100, 100);
    touch(MotionEvent.ACTION_MOVE, 100, 160);
    frames(20);
    assertTrue(engine.player.drawing);
    // Placed next to the ball's trail down column 8, with the ball already drawing.
    Bouncer wyrm = wyrmAt(engine, 8.5, 3.5);
    engine.wyrms = new ArrayList(List.of(wyrm));
    // Two frames let the wyrm cast rays that reach the ball, taking lives from 3 to 2.
    frames(2);
    assertFalse(wyrm.rays.isEmpty());
    assertEquals(2, engine.lives);
    assertTrue(popups().contains("BITTEN"));
  }

  @Test
  public void crossingTheOwnTrailCostsALifeAndTheLastLifeEndsTheGame() {
    GameEngine engine = play();
    engine.wyrms = new ArrayList();
    // From (8, 0): down to (8, 3), right to (10, 3), up to (10, 2), then left through (9, 2) onto
    // (8, 2), a cell of the ball's own trail.
    Vector[] path = {new Vector(0, 1), new Vector(0, 1), new Vector(0, 1), new Vector(1, 0), new Vector(1, 0),
        new Vector(0, -1), new Vector(-1, 0), new Vector(-1, 0)};
    for (Vector step : path) {
      engine.moveBy(step);
    }
    assertEquals("CROSSED", ((DeathEvent) event(engine, DeathEvent.class)).message);
    assertEquals(2, engine.lives);
    // The death wipes the trail, so (8, 2) is open again.
    assertEquals(0, engine.board.cellAt(8, 2));
    engine.lives = 1;
    // With one life left, the next failure ends the game instead of restarting the line.
    engine.fail("CROSSED");
    assertSame(GamePhase.OVER, engine.phase);
    frames(1);
    assertEquals("GAME OVER", view.overlay.title);
  }

  @Test
  public void threeQuartersClearTheLevelAndTheNextOneStarts() {
    GameEngine engine = play();
    // A line down column width - 10 leaves the wyrm at width - 4 in a thin strip, and the side
    // that gets claimed is large enough to clear the level.
    engine.player.posX = engine.width - 10;
    engine.wyrms = new ArrayList(List.of(wyrmAt(engine, engine.width - 4, engine.height / 2.0)));
    lineDown(engine);
    assertSame(GamePhase.CLEAR, engine.phase);
    frames(1);
    assertEquals("LEVEL CLEAR", view.overlay.title);
    // 200 frames, 3.2 s, give the clear screen time to move on to level 2 on the same view.
    frames(200);
    assertEquals(2, view.game.levelNumber);
    assertSame(GamePhase.PLAY, view.game.phase);
    assertTrue(popups().contains("LEVEL 2"));
  }

  @Test
  public void everyTenThousandPointsAddALife() {
    GameEngine engine = play();
    engine.score = 9_500;
    // 9,500 plus 1,000 is 10,500, which crosses 10,000, so lives go from 3 to 4.
    engine.addScore(1_000);
    assertEquals(4, engine.lives);
    assertEquals(4, ((ExtraLifeEvent) event(engine, ExtraLifeEvent.class)).lives);
    // 11,500 is still short of the next multiple, 20,000, so no second life.
    engine.addScore(1_000);
    assertEquals(4, engine.lives);
  }

  @Test
  public void theMultiplierCyclesEveryFiveSeconds() {
    GameEngine engine = play();
    engine.wyrms = new ArrayList();
    // 320 frames are 5.12 s, just past one five-second step; 640 frames reach index 2.
    frames(320);
    assertEquals(1, engine.multiplierIndex);
    frames(320);
    assertEquals(2, engine.multiplierIndex);
  }

  @Test
  public void aCreeperOnTheBorderReachesAndZapsTheBall() {
    GameEngine engine = play();
    engine.wyrms = new ArrayList();
    // play() cleared the creepers, so this spawns a fresh set on the border.
    engine.spawnCreepers();
    assertFalse(engine.creepers.isEmpty());
    // Up to 4,000 frames, about 64 s, and the loop stops at the first lost life.
    for (int i = 0; i < 4000 && engine.lives == 3; i++) {
      frames(1);
    }
    assertEquals(2, engine.lives);
    assertTrue(popups().contains("ZAPPED"));
  }

  @Test
  public void standingStillWhileDrawingCountsDownAndFails() {
    GameEngine engine = play();
    engine.wyrms = new ArrayList();
    touch(MotionEvent.ACTION_DOWN, 100, 100);
    touch(MotionEvent.ACTION_MOVE, 100, 160);
    frames(10);
    // The pivot after 10 frames of drawing is the point where the ball left the edge.
    int launchX = engine.player.pivotX;
    int launchY = engine.player.pivotY;
    touch(MotionEvent.ACTION_UP, 100, 160);
    // With the finger up, 80 still frames (1.28 s) start the drone and the countdown, which reads
    // 2 by then.
    frames(80);
    assertTrue(engine.droning);
    assertEquals(2, engine.player.count);
    touch(MotionEvent.ACTION_DOWN, 100, 100);
    touch(MotionEvent.ACTION_MOVE, 100, 160);
    // Steering again for two frames moves the ball, and the drone stops.
    frames(2);
    assertFalse(engine.droning);
    touch(MotionEvent.ACTION_UP, 100, 160);
    for (int i = 0; i < 200 && engine.lives == 3; i++) {
      frames(1);
    }
    assertEquals(2, engine.lives);
    assertTrue(popups().contains("TOO SLOW"));
    assertFalse(engine.player.drawing);
    // After the timeout the ball goes back to its launch point, which is still on the frontier.
    assertEquals(List.of(launchX, launchY), List.of(engine.player.posX, engine.player.posY));
    assertTrue(engine.board.isFrontier(launchX, launchY));
  }

  @Test
  public void rotatingTheDisplayTurnsTheRunningLevel() {
    GameEngine engine = play();
    engine.wyrms = new ArrayList(List.of(wyrmAt(engine, engine.width - 6, engine.height / 2.0)));
    // Claims the part left of column 8 before the turn, so the claimed cells can be found again
    // afterwards.
    lineDown(engine);
    int width = engine.width;
    int height = engine.height;
    // A quarter turn, with the view laid out at swapped width and height.
    shadowOf(view.getDisplay()).setRotation(1);
    view.layout(0, 0, view.getHeight(), view.getWidth());
    frames(1);
    // The same engine goes on with width and height swapped and its level kept; the claimed strip
    // shows up, turned, at cell (height / 2, width - 4).
    assertSame(engine, view.game);
    assertEquals(height, engine.width);
    assertEquals(width, engine.height);
    assertEquals(1, engine.levelNumber);
    assertEquals(1, engine.board.cellAt(height / 2, width - 4));
  }
}
