/*
 * Runs and draws an area-claiming game on an Android View, with a ball that moves along claimed
 * edges or draws lines into open ground, wyrms that sweep rays and creepers that walk the border.
 * Choreographer calls doFrame once per vsync. doFrame fits the board to the window and safe insets
 * and turns a running level when the display rotates. It then advances particles, the ball,
 * creepers and wyrms on the shared GameEngine and drains the engine's event list into handleEvent,
 * which plays sounds and haptics and queues popups or overlay messages. onDraw renders from the
 * same fields, and onTouchEvent turns drags into an eight-way steering Vector in game.queuedDirection and
 * runs the initials entry. Score loading and upload go through TaskRunner's executor with callback
 * objects.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Choreographer;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import se.oeman.wyrmfield.MainActivity;

public final class WyrmfieldView extends View implements Choreographer.FrameCallback {
    /**
     * Overlay shown before the first game; the final -1 highlight never equals a line index, so no
     * line is drawn in gold.
     */
    public static final Message TITLE_MESSAGE = new Message("WYRMFIELD",
            ArrayUtil.asList(new String[]{"Drag anywhere to steer. The ball", "runs along the edges on its own.", "",
                    "Push into the field to draw a line,", "diagonals too. Reach another edge", "to claim the area.", "",
                    "While drawing, the ball moves only", "while you hold. Stop for 3 seconds", "and you're done.", "",
                    "Never touch the dragon, or the", "creepers running along the edges.", "",
                    "The multiplier cycles x1, x5, x10:", "close an area to score it in that",
                    "color. Cut between wyrms to fill", "all but the biggest part and slay", "the wyrms inside.", "",
                    "Claim 75% to clear the level.", "Every 10,000 points earns an", "extra life.", "", "Tap to start"}), -1);
    /**
     * Set when OK is first tapped in the initials entry; it blocks a second upload and dims the OK
     * button.
     */
    public boolean submitted;
    /**
     * Seconds left on the extra-life heart pulse: set to 0.9 by ExtraLifeEvent and decayed to zero
     * in doFrame.
     */
    public double extraLifeTime;
    public GameEngine game;
    /**
     * doFrame does nothing and posts no further callback while this is false.
     */
    public boolean running;
    /**
     * Vsync time of the previous frame in nanoseconds; zero makes the next frame use a zero delta.
     */
    public long lastFrameTime;
    /**
     * Clamped delta of the latest frame, kept so onDraw can fade the steering ring at the same
     * rate.
     */
    public float frameDelta;
    /**
     * Seconds of game time, summed from clamped deltas; it drives animation phases and the
     * one-second tap guard after game over.
     */
    public double time;
    /**
     * Display rotation in degrees (0, 90, 180 or 270) that the board was last laid out for, used
     * to count quarter turns when the display turns.
     */
    public short rotation;
    /**
     * Pixel position of the board's top-left corner, rounded to whole pixels in doFrame.
     */
    public float boardX;
    public float boardY;
    /**
     * Baseline of the HUD text row, set to 20dp below the top safe inset.
     */
    public float scoreY;
    /**
     * Seconds of screen shake left; onDraw scales the random offset by this value.
     */
    public double shakeTime;
    /**
     * Seconds of red flash left, combined with danger pressure into the vignette alpha.
     */
    public double flashTime;
    /**
     * Value of time at the latest game over or high-score display; taps are ignored until one
     * second after it.
     */
    public double lastResetTime;
    public ScoreEntry scoreEntry;
    // Incremented per finished run, so results of an older run can be told apart.
    public int runCount;
    // Game-over initials entry: 3 letter slots, each adjusted with its own up/down buttons.
    public InitialsEditor initials;
    /**
     * Plays effects by SoundId and exposes an executor for the thud sound.
     */
    public final SoundManager sounds;
    /**
     * Its executor runs the background tasks queued by the constructor, handleEvent and the OK
     * button.
     */
    public final TaskRunner taskRunner;
    /**
     * Display density, used to convert every dp size below into pixels.
     */
    public final float density;
    /**
     * Holds the board bitmap, its pixel array and the board, change count and multiplier it was
     * last painted from.
     */
    public final Renderer pixelCache;
    /**
     * Steering ring state: anchor, knob offset, radius, dead zone, fade alpha and the id of the
     * pointer that steers.
     */
    public final TouchState steering;
    /**
     * Last seen view bounds and safe insets; a change to either makes doFrame lay out the board
     * again.
     */
    public Rect windowBounds;
    public Rect insets;
    /**
     * Pixels per board cell; 4 is only a placeholder until the first layout computes the fitting
     * value.
     */
    public float scale;
    /**
     * Message drawn over the board, or null to draw none.
     */
    public Message overlay;
    public final SharedPreferences prefs;
    // Score and level of the finished run, uploaded when OK is tapped.
    public Pair scoreAndLevel;
    /**
     * Hit rectangles for the three initials columns; onDraw fills them while drawing the panel and
     * onTouchEvent tests taps against them, so they only hold real positions after a draw.
     */
    public final ArrayList<RectF> upArrows;
    public final ArrayList<RectF> downArrows;
    public final ArrayList<RectF> letterCells;
    public final RectF okButton;
    /**
     * Floating texts, aged and moved in doFrame and drawn in onDraw.
     */
    public final ArrayList<Popup> popups;
    /**
     * Bitmap filtering is off so each board cell scales up as a sharp block instead of a blur.
     */
    public final Paint bitmapPaint;
    public final RectF boardRect;
    public final Paint strokePaint;
    public final Paint fillPaint;
    public final Typeface regularTypeface;
    public final Typeface boldTypeface;
    public final Paint textPaint;
    public final Paint dimPaint;
    /**
     * Reused for every creeper star so no Path is allocated per draw.
     */
    public final Path starPath;
    /**
     * Reused rectangle for the multiplier badge.
     */
    public final RectF hudRect;

    public WyrmfieldView(MainActivity mainActivity, SoundManager sounds, TaskRunner taskRunner) {
        super(mainActivity);
        this.sounds = sounds;
        this.taskRunner = taskRunner;
        float density = this.density = getResources().getDisplayMetrics().density;
        Renderer renderer = new Renderer();
        // The -1 markers differ from the multiplier range 0 to 2, and renderer.grid starts unset,
        // so the first onDraw repaints the bitmap.
        Integer zero = 0;
        renderer.pixels = new int[0];
        renderer.lastChanges = -1;
        renderer.lastMultiplierIndex = -1;
        pixelCache = renderer;
        steering = new TouchState(density);
        windowBounds = new Rect();
        insets = new Rect();
        // Placeholder cell size until doFrame sizes the board.
        scale = 4.0F;
        overlay = TITLE_MESSAGE;
        // Private preferences file; the OK button stores the chosen initials in it under the key
        // "initials".
        prefs = mainActivity.getSharedPreferences("wyrmfield", Context.MODE_PRIVATE);
        // Final score and level start at zero; the OK upload reads them as Number values.
        scoreAndLevel = new Pair(zero, zero);
        // Three rectangles each for up arrows, down arrows and letter cells, one per initials
        // slot, created once and mutated by onDraw.
        ArrayList<RectF> ups = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            ups.add(new RectF());
        }
        upArrows = ups;
        ArrayList<RectF> downs = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            downs.add(new RectF());
        }
        downArrows = downs;
        ArrayList<RectF> letters = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            letters.add(new RectF());
        }
        letterCells = letters;
        okButton = new RectF();
        popups = new ArrayList<>();
        Paint bitmap = new Paint();
        // With filtering off, drawBitmap in onDraw scales each cell with nearest-neighbour
        // sampling.
        bitmap.setFilterBitmap(false);
        bitmapPaint = bitmap;
        boardRect = new RectF();
        // Shared anti-aliased stroke paint; width and colour are reset before each use in onDraw.
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStrokeCap(Paint.Cap.ROUND);
        stroke.setStyle(Paint.Style.STROKE);
        strokePaint = stroke;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both faces are monospace so the padded high-score columns line up.
        Typeface monospace = Typeface.MONOSPACE;
        regularTypeface = Typeface.create(monospace, Typeface.NORMAL);
        boldTypeface = Typeface.create(monospace, Typeface.BOLD);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Centre alignment is the default; the HUD switches to left alignment and back while
        // drawing.
        text.setTextAlign(Paint.Align.CENTER);
        textPaint = text;
        dimPaint = new Paint();
        starPath = new Path();
        hudRect = new RectF();
        // Queues a first background task on the runner's executor: ExecutorTask pairs work bound
        // to the runner with a callback bound to this view.
        TaskRunner runner = this.taskRunner;
        BoundFunction callback = new BoundFunction(this);
        BoundFunction fetch = new BoundFunction(runner);
        ((ExecutorService) runner.executor).execute(new ExecutorTask(fetch, runner, callback));
    }

    // Consumes one event produced by the engine during this frame.
    public final void handleEvent(GameEvent event) {
        ArrayList<Popup> list = popups;
        // A new level removes any overlay and shows a big centred popup; big popups do not drift
        // upward in doFrame.
        if (event instanceof LevelStartEvent) {
            overlay = null;
            String text = "LEVEL " + ((LevelStartEvent) event).level;
            list.add(new Popup(text, getWidth() / 2.0F, getHeight() / 2.0F, 1.6F, true, Color.WHITE));
            return;
        }
        SoundManager sounds = this.sounds;
        // Claims over 10 percent play the bigger sound: 12 percent gives CLAIM_BIG, exactly 10
        // gives CLAIM.
        if (event instanceof ClaimEvent) {
            ClaimEvent claim = (ClaimEvent) event;
            int pct = claim.pct;
            sounds.play(pct > 10 ? SoundId.CLAIM_BIG : SoundId.CLAIM);
            // HapticFeedbackConstants.CONFIRM exists from Android 11 (API R), so older devices get
            // VIRTUAL_KEY instead.
            performHapticFeedback(Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                    ? HapticFeedbackConstants.VIRTUAL_KEY : HapticFeedbackConstants.CONFIRM);
            int points = claim.points;
            int multiplier = claim.multiplier;
            // For pct 12, points 340 and multiplier 5 the text is "+12%  +340  ×5"; a multiplier
            // of 1 drops the suffix.
            String text = "+" + pct + "%  +" + points + (multiplier > 1 ? "  \u00d7" + multiplier : "");
            // The popup starts at the claim point in board units, mapped to screen pixels.
            float x = boardToScreenX(claim.x);
            float y = boardToScreenY(claim.y);
            // The popup takes the claimed colour from the palette list by claim.colorType, scaled
            // by 70.
            int color = ((Palette) Renderer.PALETTES.get(claim.colorType)).scaled(70).toColor();
            list.add(new Popup(text, x, y, 1.4F, false, color));
            return;
        }
        // Slaying a wyrm shakes the screen for 0.7 seconds and flashes red for 0.35; doFrame
        // decays both to zero.
        if (event instanceof WyrmSlainEvent) {
            sounds.play(SoundId.SLAY);
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            shakeTime = 0.7;
            flashTime = 0.35;
            WyrmSlainEvent slain = (WyrmSlainEvent) event;
            String text = "WYRM SLAIN  +" + slain.points;
            float x = boardToScreenX(slain.x);
            float y = boardToScreenY(slain.y);
            list.add(new Popup(text, x, y, 2.0F, false, 0xFFFF5A4A));
            return;
        }
        if (event instanceof DeathEvent) {
            sounds.play(SoundId.DEATH);
            // REJECT is only used from API R; earlier versions fall back to LONG_PRESS.
            performHapticFeedback(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? HapticFeedbackConstants.REJECT : HapticFeedbackConstants.LONG_PRESS);
            // A death shakes for 0.5 seconds and flashes for 0.6, and the death reason is shown
            // where it happened.
            shakeTime = 0.5;
            flashTime = 0.6;
            DeathEvent death = (DeathEvent) event;
            String message = death.message;
            float x = boardToScreenX(death.x);
            float y = boardToScreenY(death.y);
            list.add(new Popup(message, x, y, 1.2F, false, Color.WHITE));
            return;
        }
        // Picks the sound by countdown number: n-1 is capped at 2 by Util.atMost, so n 1 gives
        // COUNT1 and n 3 gives COUNT3; doFrame only emits n of 1 or more.
        if (event instanceof CountdownEvent) {
            SoundId[] effects = new SoundId[3];
            effects[0] = SoundId.COUNT1;
            effects[1] = SoundId.COUNT2;
            effects[2] = SoundId.COUNT3;
            sounds.play((SoundId) ArrayUtil.asList(effects).get(Util.atMost(((CountdownEvent) event).n - 1, 2)));
            performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            return;
        }
        // Drone and thud are singleton events, compared against their INSTANCE values.
        if (Util.areEqual(event, DroneEvent.INSTANCE)) {
            sounds.play(SoundId.DRONE);
            return;
        }
        if (Util.areEqual(event, ThudEvent.INSTANCE)) {
            // The thud runs as a SoundTask on the sound manager's own executor instead of through
            // sounds.play.
            sounds.executor.execute(new SoundTask(sounds));
            return;
        }
        // Level clear shows a summary overlay; doFrame's CLEAR branch then waits out
        // engine.clearWait before the next level.
        if (event instanceof ClearEvent) {
            ClearEvent clear = (ClearEvent) event;
            String[] lines = new String[2];
            lines[0] = "Claimed " + clear.pct + "%";
            lines[1] = "Score " + clear.score;
            overlay = new Message("LEVEL CLEAR", ArrayUtil.asList(lines), -1);
            return;
        }
        // Game over stamps lastResetTime so taps in the next second are ignored, and tags this run
        // with a new runCount so a late result for an older run can be told apart.
        if (event instanceof GameOverEvent) {
            GameOverEvent over = (GameOverEvent) event;
            int score = over.score;
            int level = over.level;
            lastResetTime = time;
            int run = ++runCount;
            // Placeholder summary until showHighScores replaces the overlay with the full list.
            List summary = Collections.singletonList("Reached level " + level + " \u00b7 Score " + score);
            overlay = new Message("GAME OVER", summary, -1);
            // Queues the high-score task; ScoreCallback receives the run number, this view, score
            // and level.
            ScoreCallback callback = new ScoreCallback(run, this, score, level);
            TaskRunner runner = taskRunner;
            BoundFunction fetch = new BoundFunction(runner);
            ((ExecutorService) runner.executor).execute(new ExecutorTask(fetch, runner, callback));
            return;
        }
        // Every event type the engine emits has a branch above; any other type reaches this throw,
        // so a new event type needs its own branch.
        if (!(event instanceof ExtraLifeEvent)) {
            throw new UnexpectedEventException();
        }
        sounds.play(SoundId.EXTRA_LIFE);
        performHapticFeedback(Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                ? HapticFeedbackConstants.VIRTUAL_KEY : HapticFeedbackConstants.CONFIRM);
        // Starts the 0.9-second heart pulse that onDraw computes from extraLifeTime.
        extraLifeTime = 0.9;
        // Drawn at one third of the height so it does not cover a level popup at the centre.
        list.add(new Popup("EXTRA LIFE \u2665", getWidth() / 2.0F, getHeight() / 3.0F, 2.2F, true, 0xFFFF3B4E));
    }

    /**
     * Grid units to pixels: with scale 12 and boardX 40, x 3.5 maps to 3.5 × 12 + 40 = 82.
     */
    public final float boardToScreenX(double x) {
        return (float) x * scale + boardX;
    }

    /**
     * Same mapping on the vertical axis, offset by boardY.
     */
    public final float boardToScreenY(double y) {
        return (float) y * scale + boardY;
    }

    // Shows the game-over screen with the high-score list. A null list means the scores could not be loaded.
    public final void showHighScores(int score, int level, List scores, int rank, String note) {
        // Restarts the one-second tap guard so the tap that ended the game cannot start a new one.
        lastResetTime = time;
        Iterable entries;
        if (scores == null) {
            // Without a list, two lines (a blank and a notice) stand in for the table.
            entries = ArrayUtil.asList(new String[]{"", "High scores are offline"});
        } else {
            // An empty list adds no header and no rows.
            entries = EmptyList.INSTANCE;
            if (!scores.isEmpty()) {
                List header = ArrayUtil.asList(new String[]{"", "HIGH SCORES"});
                // The score column is right-aligned to the width of the first entry's score.
                int width = String.valueOf(((ScoreEntry) scores.get(0)).score).length();
                // Builds one padded text row per entry, numbered from 1.
                ArrayList lines = new ArrayList<>(ListSize.collectionSizeOrDefault(scores));
                int index = 0;
                for (Object o : scores) {
                    int position = index + 1;
                    ScoreEntry entry = (ScoreEntry) o;
                    // Rank padded to two characters, so 1 becomes " 1" and 10 stays "10".
                    String rankText = StringUtils.padStart(String.valueOf(position), 2);
                    // With the first score 12345 the width is 5, so a score of 980 becomes "
                    // 980"; longer scores are not cut.
                    String scoreText = StringUtils.padStart(String.valueOf(entry.score), width);
                    String levelText = String.valueOf(entry.level);
                    CharSequence paddedLevel;
                    // Level is left-aligned in three characters: 7 becomes "7  " and 123 or longer
                    // is kept as is.
                    if (3 <= levelText.length()) {
                        paddedLevel = levelText.subSequence(0, levelText.length());
                    } else {
                        StringBuilder builder = new StringBuilder(3);
                        builder.append((CharSequence) levelText);
                        for (int i = levelText.length(); i < 3; i++) {
                            builder.append(' ');
                        }
                        paddedLevel = builder;
                    }
                    // Example row for rank 1, initials ABC, score 12345, level 7: " 1.  ABC  12345
                    // L7  ".
                    lines.add(rankText + ".  " + entry.initials + "  " + scoreText + "   L" + paddedLevel.toString());
                    index = position;
                }
                entries = ListOps.concat(header, lines);
            }
        }
        // A null note is dropped, so present holds one or two lines.
        String[] sub = {"Reached level " + level + " \u00b7 Score " + score, note};
        ArrayList present = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            String line = sub[i];
            if (line != null) {
                present.add(line);
            }
        }
        // Rank 0 gets the "NEW HIGH SCORE" title. The highlight index skips the present lines and
        // the blank and header lines: with two present lines and rank 1 it is 2 + 2 + 1 = 5, the
        // second score row. A negative rank gives -1, no highlight.
        overlay = new Message(rank == 0 ? "NEW HIGH SCORE" : "GAME OVER",
                ListOps.concat(ListOps.concat(present, entries), ArrayUtil.asList(new String[]{"", "Tap to play again"})),
                rank >= 0 ? present.size() + 2 + rank : -1);
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // Returning here posts no further frame callback, so the loop stays stopped until a
        // callback is posted again.
        if (!running) {
            return;
        }
        long lastTime = lastFrameTime;
        float delta;
        // The first frame after a reset advances nothing; later deltas are capped at 0.05 seconds,
        // so a 0.5-second stall moves the game only 50 ms.
        if (lastTime == 0L) {
            delta = 0.0F;
        } else {
            delta = Math.min(0.05F, (frameTimeNanos - lastTime) / 1E09F);
        }
        frameDelta = delta;
        lastFrameTime = frameTimeNanos;
        double dt = delta;
        // time uses the clamped delta, so animation and the tap guard run on game time, not wall
        // time.
        time += dt;
        float density = this.density;
        // Layout is skipped while the view is under 100 pixels on a side; simulation still runs if
        // a game exists.
        if (getWidth() >= 100 && getHeight() >= 100) {
            Rect rect = new Rect(0, 0, getWidth(), getHeight());
            WindowInsets rootInsets = getRootWindowInsets();
            Rect safeInsets;
            // Without root insets no safe insets are assumed.
            if (rootInsets == null) {
                safeInsets = new Rect();
            } else {
                InsetsCompat values = InsetsWrapper.init(rootInsets, this).impl.getInsets(130);
                safeInsets = new Rect(values.left, values.top, values.right, values.bottom);
            }
            // Also true on the first sized frame because game is still null, which is where the
            // engine gets created.
            if (!rect.equals(windowBounds) || !safeInsets.equals(insets) || game == null) {
                // Layout changed: fit the board into the safe area again.
                windowBounds = rect;
                insets = safeInsets;
                // Margins: at least 8dp at the sides and bottom, at least 10dp at the top plus
                // 30dp for the HUD. With density 2 and no insets the board area starts at x 16 and
                // y 80.
                float inset = 8.0F * density;
                float topSafe = Math.max(safeInsets.top, 10.0F * density);
                float left = Math.max(safeInsets.left, inset);
                float right = getWidth() - Math.max(safeInsets.right, inset);
                float boardTop = 30.0F * density + topSafe;
                float bottom = getHeight() - Math.max(safeInsets.bottom, inset);
                float boardW = right - left;
                float boardH = bottom - boardTop;
                // ROTATION_90, ROTATION_180 and ROTATION_270 map to 270, 180 and 90 degrees; 0 or no
                // display gives 0.
                Display display = getDisplay();
                Integer rot = display != null ? display.getRotation() : null;
                int target;
                if (rot != null) {
                    if (rot == Surface.ROTATION_90) {
                        target = 270;
                    } else if (rot == Surface.ROTATION_180) {
                        target = 180;
                    } else if (rot == Surface.ROTATION_270) {
                        target = 90;
                    } else {
                        target = 0;
                    }
                } else {
                    target = 0;
                }
                // Outside the title phase the running level is turned in place; in the title phase
                // a fresh engine is built for the new size.
                GameEngine current = game;
                if (current != null && current.phase != GamePhase.TITLE) {
                    // Keep the running level and turn it a quarter at a time to the new orientation.
                    int turns = ((rotation - target) / 90 % 4 + 4) % 4;
                    for (int turn = 0; turn < turns; turn++) {
                        Ball player = current.player;
                        // cols is read at the start of each turn, so after a turn swaps width and
                        // height the next turn uses the new width.
                        int cols = current.width;
                        Grid board = current.board;
                        int boardWidth = board.width;
                        byte[] cells = board.cells;
                        int length = cells.length;
                        byte[] rotatedCells = new byte[length];
                        int[] rotatedRegions = new int[length];
                        int[] rotatedWeights = new int[length];
                        int boardHeight = board.height;
                        for (int y = 0; y < boardHeight; y++) {
                            for (int x = 0; x < boardWidth; x++) {
                                // Cell (x, y) on a W-wide, H-tall board moves to column y, row
                                // W-1-x of a board H wide: with W 4 and H 3, cell (0,0) lands at
                                // index 3 × 3 + 0 = 9.
                                int to = (boardWidth - 1 - x) * boardHeight + y;
                                int from = y * boardWidth + x;
                                rotatedCells[to] = cells[from];
                                rotatedRegions[to] = board.regions[from];
                                rotatedWeights[to] = board.weights[from];
                            }
                        }
                        ArrayList colors = new ArrayList<>(board.regionColors);
                        // The new Grid takes the old height as its width; the region colour list
                        // is copied.
                        current.board = new Grid(board.height, board.width, rotatedCells, rotatedRegions, rotatedWeights, colors);
                        int rows = current.height;
                        // Engine dimensions swap to match the rotated board.
                        current.height = current.width;
                        current.width = rows;
                        // Position, start and pivot go through GameEngine.rotatePoint with the
                        // pre-turn column count.
                        Pair position = GameEngine.rotatePoint(cols, player.posX, player.posY);
                        int posX = ((Number) position.first).intValue();
                        int posY = ((Number) position.second).intValue();
                        player.posX = posX;
                        player.posY = posY;
                        Pair start = GameEngine.rotatePoint(cols, player.startX, player.startY);
                        int startX = ((Number) start.first).intValue();
                        int startY = ((Number) start.second).intValue();
                        player.startX = startX;
                        player.startY = startY;
                        Pair pivot = GameEngine.rotatePoint(cols, player.pivotX, player.pivotY);
                        int pivotX = ((Number) pivot.first).intValue();
                        int pivotY = ((Number) pivot.second).intValue();
                        player.pivotX = pivotX;
                        player.pivotY = pivotY;
                        Vector heading = player.heading;
                        // Headings turn with the grid: (dx, dy) becomes (dy, -dx), so east (1,0)
                        // becomes (0,-1), matching the cell mapping.
                        player.heading = new Vector(heading.dy, -heading.dx);
                        // Wyrms use continuous coordinates, so (x, y) becomes (y, cols - x) with
                        // the full width rather than width - 1; angle and every body segment turn
                        // by a quarter, then rays are recast on the rotated board.
                        for (Bouncer wyrm : (List<Bouncer>) current.wyrms) {
                            Grid rotatedBoard = current.board;
                            double size = cols;
                            double oldY = wyrm.y;
                            double newY = size - wyrm.x;
                            wyrm.x = oldY;
                            wyrm.y = newY;
                            wyrm.angle -= 1.5707963267948966;
                            Iterable segments = wyrm.segments;
                            ArrayList rotatedSegments = new ArrayList<>(ListSize.collectionSizeOrDefault(segments));
                            for (WyrmSegment segment : (Iterable<WyrmSegment>) segments) {
                                rotatedSegments.add(new WyrmSegment(segment.y, size - segment.x,
                                        segment.angle - 1.5707963267948966, segment.length));
                            }
                            wyrm.segments = rotatedSegments;
                            wyrm.updateRays(rotatedBoard);
                        }
                        // Creepers sit on whole cells, so they use cols - 1: cell, previous cell
                        // and each trail point (a, b) become (b, cols - 1 - a).
                        for (Creeper creeper : (List<Creeper>) current.creepers) {
                            int oldX = creeper.cellX;
                            int oldY = creeper.cellY;
                            int maxIndex = cols - 1;
                            creeper.cellX = oldY;
                            creeper.cellY = maxIndex - oldX;
                            int prevX = creeper.prevX;
                            creeper.prevX = creeper.prevY;
                            creeper.prevY = maxIndex - prevX;
                            ArrayList trail = creeper.trail;
                            int size = trail.size();
                            for (int t = 0; t < size; t++) {
                                Pair point = (Pair) trail.get(t);
                                Integer rotatedY = maxIndex - ((Number) point.first).intValue();
                                trail.set(t, new Pair(point.second, rotatedY));
                            }
                            Vector creeperHeading = creeper.heading;
                            creeper.heading = new Vector(creeperHeading.dy, -creeperHeading.dx);
                        }
                        // Particles turn like wyrms, and velocity (vx, vy) becomes (vy, -vx).
                        for (Object o : current.particles) {
                            Particle fx = (Particle) o;
                            double oldY = fx.y;
                            fx.y = cols - fx.x;
                            fx.x = oldY;
                            double vy = fx.vy;
                            fx.vy = -fx.vx;
                            fx.vx = vy;
                        }
                    }
                } else {
                    // Cell size is the smaller board side divided by 90, floored, but at least
                    // 4dp. For 1000 × 1800 px at density 2.625 it is 11, a 90 × 163 grid, and the
                    // third argument is 11 / (1000/650) ≈ 7.15.
                    float cell = Math.max(4.0F * density, (float) Math.floor(Math.min(boardW, boardH) / 90.0F));
                    double unit = Math.min(boardW, boardH) / 650.0;
                    game = new GameEngine((int) (boardW / cell), (int) (boardH / cell), cell / unit);
                }
                // Recorded so the next orientation change counts turns from here.
                rotation = (short) target;
                GameEngine activeGame = game;
                if (activeGame != null) {
                    // Scale fits the whole grid on both axes: a 90-cell width in 1000 px gives
                    // 11.1, unless the height limits it more.
                    float fit = Math.min(boardW / activeGame.width, boardH / activeGame.height);
                    scale = fit;
                    float scaledW = activeGame.width * fit;
                    float scaledH = activeGame.height * fit;
                    float originX = (left + right) / 2.0F - scaledW / 2.0F;
                    // Math.round would return 0 for NaN; this throws instead of placing the board
                    // at the corner.
                    if (Float.isNaN(originX)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    boardX = Math.round(originX);
                    float originY = (boardTop + bottom) / 2.0F - scaledH / 2.0F;
                    if (Float.isNaN(originY)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    boardY = Math.round(originY);
                    // HUD baseline sits 20dp below the top safe area, inside the 30dp reserved
                    // above the board.
                    scoreY = 20.0F * density + topSafe;
                    float centreX = getWidth() / 2.0F;
                    float centreY = getHeight() / 2.0F;
                    // Vignette: clear red out to a stop of 0.3 × short side over 0.75 × long side,
                    // then 0xCC red at the edge. For 1080 × 2340 the stop is 324 / 1755 ≈ 0.185.
                    // onDraw sets its alpha.
                    float maxR = Math.max(getWidth(), getHeight()) * 0.75F;
                    int[] colors = {0x00FF0000, 0x00FF0000, 0xFFCC0000};
                    float[] stops = {0.0F,
                            Math.min(getWidth(), getHeight()) * 0.3F / (Math.max(getWidth(), getHeight()) * 0.75F),
                            1.0F};
                    dimPaint.setShader(new RadialGradient(centreX, centreY, maxR, colors, stops, Shader.TileMode.CLAMP));
                }
            }
        }
        GameEngine engine = game;
        if (engine != null) {
            Ball p = engine.player;
            ArrayList events = engine.events;
            ArrayList particles = engine.particles;
            if (!particles.isEmpty()) {
                // Particles fly, slow down and stain the board when they expire.
                double drag = Math.exp(-dt * 5.0);
                for (Object o : particles) {
                    Particle fx = (Particle) o;
                    double vx = fx.vx;
                    double newX = fx.x = vx * dt + fx.x;
                    double vy = fx.vy;
                    double newY = fx.y = vy * dt + fx.y;
                    fx.vx = vx * drag;
                    fx.vy = vy * drag;
                    // An expired particle stains the board with weight size × 100 + 90, so size
                    // 0.5 adds 140.
                    if ((fx.life -= dt) <= 0.0) {
                        engine.board.addWeight(newX, newY, (int) (fx.size * 100.0 + 90.0));
                    }
                }
                // Then removes the particles matched by RemovalFilter mode 1.
                MutableListOps.removeMatching(particles, new RemovalFilter((byte) 1));
            }
            // PLAY runs the game, CLEAR is the wait after a clear, TITLE and OVER only recast rays;
            // OVER is the phase where onTouchEvent restarts after the tap guard.
            GamePhase phase = engine.phase;
            if (phase == GamePhase.PLAY) {
                GamePhase play = GamePhase.PLAY;
                // Breaking out of this block skips the ball's movement for this frame.
                idle:
                {
                    if (p.drawing) {
                        Vector steer = engine.queuedDirection;
                        // No input, or input straight back along the heading, counts as standing
                        // still while drawing.
                        if (steer == null || steer.equals(p.heading.reversed())) {
                            // Drawing without steering: count down towards a loss.
                            double still = p.still += dt;
                            // Clearing acc and setting start to the current cell makes onDraw show
                            // the ball at rest.
                            p.acc = 0.0;
                            p.startX = p.posX;
                            p.startY = p.posY;
                            // The first 0.3 seconds still are free. After that the drone plays
                            // once per engine, and the countdown shows ceil(3 - still): 0.5 gives
                            // 3, 1.2 gives 2, 2.1 gives 1, and reaching 3.0 fails the player.
                            if (!(still < 0.3)) {
                                if (!engine.droning) {
                                    engine.droning = true;
                                    events.add(DroneEvent.INSTANCE);
                                }
                                int shown = (int) Math.ceil(3.0 - p.still);
                                if (shown != p.count && shown > 0) {
                                    p.count = shown;
                                    events.add(new CountdownEvent(shown));
                                }
                                if (p.still >= 3.0) {
                                    engine.fail("TOO SLOW");
                                }
                            }
                            break idle;
                        }
                    }
                    // A nonzero still timer left from a pause calls engine.resetStillness before
                    // moving.
                    if (p.still > 0.0) {
                        engine.resetStillness();
                    }
                    // Speed is (width + height) / 10 cells per second on edges and / 13 while
                    // drawing: a 90 × 163 grid gives 25.3 and 19.5. acc holds the fractional step.
                    p.acc = (engine.width + engine.height) * dt / (p.drawing ? 13 : 10) + p.acc;
                    // One whole cell per loop pass; the loop also stops as soon as a step ends
                    // play.
                    while (p.acc >= 1.0 && engine.phase == play) {
                        p.acc -= 1.0;
                        // The pre-step cell is kept so onDraw can slide the ball from it by acc.
                        int x = p.startX = p.posX;
                        int y = p.startY = p.posY;
                        Vector steer = engine.queuedDirection;
                        move:
                        {
                            if (!p.drawing) {
                                if (steer != null) {
                                    int nx = x + steer.dx;
                                    int ny = y + steer.dy;
                                    // Steering into an open cell (value 0) starts a line: the
                                    // launch cell becomes the pivot and moveBy takes the first
                                    // step.
                                    if (engine.board.cellAt(nx, ny) == 0) {
                                        p.drawing = true;
                                        p.pivotX = p.posX;
                                        p.pivotY = p.posY;
                                        p.heading = steer;
                                        engine.moveBy(steer);
                                        break move;
                                    }
                                    // Steering onto another frontier cell just moves there.
                                    if (engine.board.isFrontier(nx, ny)) {
                                        p.heading = steer;
                                        p.posX = nx;
                                        p.posY = ny;
                                        break move;
                                    }
                                }
                                // Run along the frontier, preferring the current heading.
                                int bestScore = Integer.MIN_VALUE;
                                Pair bestStep = null;
                                for (Pair direction : (List<Pair>) Grid.DIRECTIONS) {
                                    int dx = ((Number) direction.first).intValue();
                                    int dy = ((Number) direction.second).intValue();
                                    if (engine.board.isFrontier(p.posX + dx, p.posY + dy)) {
                                        Vector heading = p.heading;
                                        // Score is the dot product of the current heading and the
                                        // step, so straight ahead wins, a side turn scores 0 and
                                        // reversing -1. For heading (1,0): (1,0) scores 1, (0,1)
                                        // 0, (-1,0) -1. With strict > a tie keeps the first
                                        // direction in Grid.DIRECTIONS.
                                        int score = heading.dy * dy + heading.dx * dx;
                                        if (score > bestScore) {
                                            Integer stepX = dx;
                                            Integer stepY = dy;
                                            bestStep = new Pair(stepX, stepY);
                                            bestScore = score;
                                        }
                                    }
                                }
                                // With no frontier neighbour the ball stays where it is this step.
                                if (bestStep != null) {
                                    int dx = ((Number) bestStep.first).intValue();
                                    int dy = ((Number) bestStep.second).intValue();
                                    p.heading = new Vector(dx, dy);
                                    p.posX += dx;
                                    p.posY += dy;
                                }
                            } else {
                                // While drawing, a reversal is ignored, so the ball never walks
                                // back over its own line.
                                if (steer == null || steer.equals(p.heading.reversed())) {
                                    steer = null;
                                }
                                if (steer != null) {
                                    p.heading = steer;
                                    engine.moveBy(steer);
                                }
                            }
                        }
                        // Collision is checked after every single step, so a fast frame cannot
                        // skip past a creeper.
                        if (engine.phase == play && engine.isHit()) {
                            engine.fail("ZAPPED");
                        }
                    }
                }
                if (engine.phase == play) {
                    // Creepers are iterated over a copy taken by ListOps.copyOf.
                    for (Creeper creeper : (List<Creeper>) ListOps.copyOf(engine.creepers)) {
                        double interval = creeper.reverseInterval;
                        ArrayList trail = creeper.trail;
                        // A positive reverseInterval enables reversals: when reverseTime runs out the
                        // creeper turns around, and the next reverseTime is 0.6 to 1.4 times the
                        // interval.
                        if (!(interval <= 0.0) && (creeper.reverseTime -= dt) <= 0.0) {
                            // Turn around and walk back along the trail.
                            creeper.turnSign = -creeper.turnSign;
                            // With no trail the creeper just reverses its heading.
                            if (trail.isEmpty()) {
                                creeper.heading = creeper.heading.reversed();
                            } else {
                                // Otherwise a path is built from the current cell followed by
                                // entries added through ReversedTrail over the trail. The creeper
                                // moves to the path's last entry, the earlier entries become the
                                // new trail, and the heading points from the second-last to the
                                // last entry. A nonempty trail guarantees at least two entries, so
                                // size - 2 is valid.
                                ArrayList path = new ArrayList<>();
                                Integer cellX = creeper.cellX;
                                Integer cellY = creeper.cellY;
                                path.add(new Pair(cellX, cellY));
                                MutableListOps.addAll(path, new ReversedTrail(trail));
                                int size = path.size();
                                int last = size - 1;
                                creeper.cellX = ((Number) ((Pair) path.get(last)).first).intValue();
                                int lastY = creeper.cellY = ((Number) ((Pair) path.get(last)).second).intValue();
                                creeper.prevX = creeper.cellX;
                                creeper.prevY = lastY;
                                trail.clear();
                                List rest = path.subList(0, last);
                                MutableListOps.addAll(trail, rest);
                                int beforeLast = size - 2;
                                int dx = ((Number) ((Pair) path.get(last)).first).intValue()
                                        - ((Number) ((Pair) path.get(beforeLast)).first).intValue();
                                int dy = ((Number) ((Pair) path.get(last)).second).intValue()
                                        - ((Number) ((Pair) path.get(beforeLast)).second).intValue();
                                creeper.heading = new Vector(dx, dy);
                            }
                            creeper.reverseTime = (creeper.random.nextDouble() * 0.8 + 0.6) * interval;
                        }
                        // Creeper speed scales with board size: speed 1 on a 90 × 163 grid at dt
                        // 0.016 adds 0.253 of a cell per frame.
                        creeper.progress = creeper.speed * dt * (engine.width + engine.height) / 16.0 + creeper.progress;
                        while (creeper.progress >= 1.0 && engine.phase == play) {
                            creeper.progress -= 1.0;
                            Grid board = engine.board;
                            int ox = creeper.cellX;
                            int oy = creeper.cellY;
                            // prev is set before moving; if the creeper does not move it equals
                            // the current cell.
                            creeper.prevX = ox;
                            creeper.prevY = oy;
                            step:
                            {
                                if (!board.isBorder(ox, oy)) {
                                    // Off the border and next to the line being drawn: stay put.
                                    int cx = creeper.cellX;
                                    int cy = creeper.cellY;
                                    // Any of the eight neighbours holding value 2, the line being
                                    // drawn, holds the creeper in place this step.
                                    for (int dy = -1; dy < 2; dy++) {
                                        for (int dx = -1; dx < 2; dx++) {
                                            if (board.cellAt(cx + dx, cy + dy) == 2) {
                                                break step;
                                            }
                                        }
                                    }
                                }
                                // Off the border it tries, in order, ahead, the side chosen by
                                // turnSign, the other side and back. findPath first runs with a
                                // ClaimedCellCheck over the board, then with a BoundFunction over
                                // the board if that finds nothing.
                                if (!board.isBorder(creeper.cellX, creeper.cellY)) {
                                    Vector[] options = new Vector[4];
                                    Vector heading = creeper.heading;
                                    options[0] = heading;
                                    // Side vector is (dy × s, -dx × s): heading (1,0) with
                                    // turnSign 1 gives (0,-1).
                                    options[1] = new Vector(heading.dy * creeper.turnSign, -heading.dx * creeper.turnSign);
                                    options[2] = options[1].reversed();
                                    options[3] = creeper.heading.reversed();
                                    List candidates = ArrayUtil.asList(options);
                                    Pair target = board.findPath(creeper.cellX, creeper.cellY, candidates, new ClaimedCellCheck(board));
                                    if (target == null) {
                                        target = board.findPath(creeper.cellX, creeper.cellY, candidates, new BoundFunction(board));
                                    }
                                    if (target != null) {
                                        Number targetX = (Number) target.first;
                                        Number targetY = (Number) target.second;
                                        creeper.heading = new Vector(targetX.intValue() - creeper.cellX,
                                                targetY.intValue() - creeper.cellY);
                                        creeper.cellX = targetX.intValue();
                                        creeper.cellY = targetY.intValue();
                                        break step;
                                    }
                                }
                                // Border walking, also the fallback when findPath found nothing:
                                // it takes the first border neighbour in the order turnSign side,
                                // ahead, other side, back, so it keeps hugging the border. With
                                // none it stays.
                                Vector[] options = new Vector[4];
                                Vector heading = creeper.heading;
                                Vector side = options[0] = new Vector(heading.dy * creeper.turnSign,
                                        -heading.dx * creeper.turnSign);
                                options[1] = heading;
                                options[2] = side.reversed();
                                options[3] = creeper.heading.reversed();
                                for (Vector direction : (List<Vector>) ArrayUtil.asList(options)) {
                                    if (board.isBorder(creeper.cellX + direction.dx, creeper.cellY + direction.dy)) {
                                        creeper.heading = direction;
                                        creeper.cellX += direction.dx;
                                        creeper.cellY += direction.dy;
                                        break;
                                    }
                                }
                            }
                            // Only real moves extend the trail, which keeps at most 9 points by
                            // dropping the oldest; onDraw reads it through trailPoint.
                            if (creeper.cellX != ox || creeper.cellY != oy) {
                                Integer oldX = ox;
                                Integer oldY = oy;
                                trail.add(new Pair(oldX, oldY));
                                if (trail.size() > 9) {
                                    trail.remove(0);
                                }
                            }
                            // Checked after each creeper step, like the ball's steps.
                            if (engine.isHit()) {
                                engine.fail("ZAPPED");
                            }
                        }
                    }
                    if (engine.phase == play) {
                        // The multiplier advances every 5 seconds.
                        double progress = engine.multiplierTime + dt;
                        engine.multiplierTime = progress;
                        if (progress >= 5.0) {
                            engine.multiplierTime = progress - 5.0;
                            engine.multiplierIndex = (engine.multiplierIndex + 1) % 3;
                        }
                        for (Bouncer wyrm : (List<Bouncer>) engine.wyrms) {
                            Grid board = engine.board;
                            double burstInterval = wyrm.burstInterval;
                            double turnFactor = wyrm.turnFactor;
                            RandomSource rnd = wyrm.random;
                            int cellX = (int) Math.floor(wyrm.x);
                            int cellY = (int) Math.floor(wyrm.y);
                            if (board.isBlocked(cellX, cellY)) {
                                // Stuck inside claimed ground: move to the nearest free cell.
                                int width = board.width;
                                // The search starts from the wyrm's cell capped by Util.atMost at
                                // the last column and row.
                                int startX = Util.atMost(cellX, width - 1);
                                int startY = Util.atMost(cellY, board.height - 1);
                                boolean[] seen = new boolean[board.cells.length];
                                IntDeque queue = new IntDeque();
                                int seed = startY * width + startX;
                                queue.addLast(seed);
                                seen[seed] = true;
                                Pair free = null;
                                // Breadth-first search through blocked cells only; the first
                                // unblocked cell dequeued is the nearest by steps over
                                // Grid.DIRECTIONS. The wyrm is centred there and its turnRate
                                // is zeroed; if the board has no free cell it stays put.
                                while (!queue.isEmpty()) {
                                    int index = ((Number) queue.removeFirst()).intValue();
                                    int qx = index % width;
                                    int qy = index / width;
                                    if (board.isBlocked(qx, qy)) {
                                        for (Pair direction : (List<Pair>) Grid.DIRECTIONS) {
                                            int nx = ((Number) direction.first).intValue() + qx;
                                            int ny = ((Number) direction.second).intValue() + qy;
                                            if (board.inBounds(nx, ny)) {
                                                int next = ny * width + nx;
                                                if (!seen[next]) {
                                                    seen[next] = true;
                                                    queue.addLast(next);
                                                }
                                            }
                                        }
                                        continue;
                                    }
                                    Integer freeX = qx;
                                    Integer freeY = qy;
                                    free = new Pair(freeX, freeY);
                                    break;
                                }
                                if (free != null) {
                                    int freeX = ((Number) free.first).intValue();
                                    int freeY = ((Number) free.second).intValue();
                                    wyrm.x = freeX + 0.5;
                                    wyrm.y = freeY + 0.5;
                                    wyrm.turnRate = 0.0;
                                }
                            } else {
                                // wanderTime counts down to the next wander: a new targetTurn
                                // in ±2.4 × turnFactor, held for 0.35 to 1.45 seconds
                                // divided by turnFactor.
                                if ((wyrm.wanderTime -= dt) <= 0.0) {
                                    wyrm.targetTurn = rnd.nextDouble(-2.4, 2.4) * turnFactor;
                                    wyrm.wanderTime = rnd.nextDouble(0.35, 1.45) / turnFactor;
                                }
                                // Near a wall it casts 0.8 rad to each side and sets a hard target
                                // turn of +5 toward the right (angle + 0.8) on a tie or more room
                                // there, otherwise -5, held for 0.2 seconds.
                                if (wyrm.castDistance(wyrm.angle, board) <= wyrm.maxRange) {
                                    // Close to a wall: turn towards the side with more room.
                                    double leftClearance = wyrm.castDistance(wyrm.angle - 0.8, board);
                                    wyrm.targetTurn = (wyrm.castDistance(wyrm.angle + 0.8, board) >= leftClearance ? 1 : -1) * 5.0;
                                    wyrm.wanderTime = 0.2;
                                }
                                double turnRate = wyrm.turnRate;
                                double gap = wyrm.targetTurn - turnRate;
                                // turnRate eases toward targetTurn by min(1, 5 dt) of the gap, 8 percent
                                // per frame at dt 0.016, and the angle advances by turnRate × dt.
                                wyrm.angle = (wyrm.turnRate = Math.min(1.0, dt * 5.0) * gap + turnRate) * dt + wyrm.angle;
                                // A positive burst interval enables bursts: when nextBurst runs out,
                                // burstTime is set to 0.6 seconds, during which speed is 1.9 times
                                // normal, and the next nextBurst is 0.6 to 1.4 times the interval.
                                if (burstInterval > 0.0) {
                                    wyrm.burstTime = Math.max(0.0, wyrm.burstTime - dt);
                                    if ((wyrm.nextBurst -= dt) <= 0.0) {
                                        wyrm.burstTime = 0.6;
                                        wyrm.nextBurst = rnd.nextDouble(0.6, 1.4) * burstInterval;
                                    }
                                }
                                double stepLength = wyrm.speed * (wyrm.burstTime > 0.0 ? 1.9 : 1.0) * dt;
                                // A raycast no longer than this step means the way ahead is
                                // blocked.
                                if (board.raycast(wyrm.x, wyrm.y, wyrm.angle, stepLength) <= stepLength) {
                                    // Blocked ahead: pick the free direction with the most room.
                                    Double bestAngle = null;
                                    double bestClearance = 0.0;
                                    // Tries 15-degree steps to both sides out to 180 degrees,
                                    // keeping the unblocked angle with the longest castDistance;
                                    // at k 12 both sides give the same reverse angle.
                                    for (int k = 1; k < 13; k++) {
                                        double[] sides = {1.0, -1.0};
                                        for (int s = 0; s < 2; s++) {
                                            double at = sides[s] * k * Math.PI / 12.0 + wyrm.angle;
                                            if (!(board.raycast(wyrm.x, wyrm.y, at, stepLength) <= stepLength)) {
                                                double clearance = wyrm.castDistance(at, board);
                                                if (clearance > bestClearance) {
                                                    bestAngle = at;
                                                    bestClearance = clearance;
                                                }
                                            }
                                        }
                                    }
                                    // The turn rate resets so the new angle is not bent right
                                    // away.
                                    wyrm.turnRate = 0.0;
                                    // With no free angle it heads for the centre of its own cell
                                    // and shortens the step to that distance so it cannot
                                    // overshoot; already at the centre, within 1e-6, it turns
                                    // around.
                                    if (bestAngle == null) {
                                        double dx = Math.floor(wyrm.x) + 0.5 - wyrm.x;
                                        double dy = Math.floor(wyrm.y) + 0.5 - wyrm.y;
                                        double toCentre = Math.hypot(dx, dy);
                                        wyrm.angle = toCentre > 1e-06 ? Math.atan2(dy, dx) : wyrm.angle + Math.PI;
                                        stepLength = Math.min(stepLength, toCentre);
                                    } else {
                                        wyrm.angle = bestAngle;
                                    }
                                }
                                wyrm.x = Math.cos(wyrm.angle) * stepLength + wyrm.x;
                                double newY = wyrm.y = Math.sin(wyrm.angle) * stepLength + wyrm.y;
                                // travelled accumulates the distance since the last body
                                // segment, and reach is the spacing between segments.
                                double travelled = wyrm.travelled + stepLength;
                                wyrm.travelled = travelled;
                                double spacing = wyrm.reach;
                                if (travelled >= spacing) {
                                    // Add a body segment and keep only the last 15.
                                    wyrm.travelled = travelled - spacing;
                                    double age = wyrm.age += 1.0;
                                    List segments = wyrm.segments;
                                    // Segment width oscillates between 0.6 and 1.0 with the
                                    // segment count age.
                                    double segmentWidth = Math.abs(Math.sin(age * 0.8)) * 0.4 + 0.6;
                                    ArrayList appended = ListOps.appended(segments,
                                            new WyrmSegment(wyrm.x, newY, wyrm.angle, segmentWidth));
                                    int size = appended.size();
                                    List kept;
                                    // At most the newest 15 segments are kept.
                                    if (15 >= size) {
                                        kept = ListOps.copyOf(appended);
                                    } else {
                                        ArrayList last = new ArrayList<>(15);
                                        for (int i = size - 15; i < size; i++) {
                                            last.add(appended.get(i));
                                        }
                                        kept = last;
                                    }
                                    wyrm.segments = kept;
                                }
                            }
                            // Rays are recast every frame from the wyrm's new pose.
                            wyrm.updateRays(engine.board);
                        }
                        if (p.drawing) {
                            // The player is bitten when close to a ray or when a ray crosses the line being drawn.
                            double bx = p.posX + 0.5;
                            double by = p.posY + 0.5;
                            bite:
                            for (Object o : engine.wyrms) {
                                for (Edge ray : (List<Edge>) ((Bouncer) o).rays) {
                                    double x1 = ray.startX;
                                    double y1 = ray.startY;
                                    double dx = ray.endX - x1;
                                    double dy = ray.endY - y1;
                                    double len2 = dy * dy + dx * dx;
                                    double t;
                                    if (len2 > 0.0) {
                                        // t projects the ball centre onto the ray, clamped to its
                                        // ends, with t 0 for a zero-length ray. A distance under
                                        // 1.3 cells is a bite.
                                        t = Math.max(0.0, Math.min(1.0, ((by - y1) * dy + (bx - x1) * dx) / len2));
                                    } else {
                                        t = 0.0;
                                    }
                                    if (!(Math.hypot(bx - (dx * t + x1), by - (t * dy + y1)) < 1.3)) {
                                        // Otherwise the ray is sampled at most 0.35 cells apart:
                                        // length 2 gives ceil(5.71) = 6 intervals, 7 points. Any
                                        // sample on a cell of value 2 is a bite.
                                        int samples = Math.max(1, (int) Math.ceil(Math.hypot(dx, dy) / 0.35));
                                        boolean crossesLine = false;
                                        for (int k = 0; k <= samples; k++) {
                                            double f = (double) k / samples;
                                            int sx = (int) Math.floor(dx * f + x1);
                                            int sy = (int) Math.floor(dy * f + y1);
                                            if (engine.board.cellAt(sx, sy) == 2) {
                                                crossesLine = true;
                                                break;
                                            }
                                        }
                                        if (!crossesLine) {
                                            continue;
                                        }
                                    }
                                    // The labeled break ends both loops, so one frame fails the
                                    // player at most once here.
                                    engine.fail("BITTEN");
                                    break bite;
                                }
                            }
                        }
                    }
                }
            } else if (phase == GamePhase.CLEAR) {
                // Level cleared: wait, then build the next level.
                if ((engine.clearWait -= dt) <= 0.0) {
                    // The wait runs out: the level number goes up and restart builds the next
                    // level.
                    engine.levelNumber++;
                    engine.restart();
                }
            } else if (phase == GamePhase.TITLE || phase == GamePhase.OVER) {
                for (Object o : engine.wyrms) {
                    ((Bouncer) o).updateRays(engine.board);
                }
            } else {
                // Any other phase throws.
                throw new UnexpectedEventException();
            }
            // Events are handled from a copy and the engine list is cleared first, so it starts
            // empty for the next frame.
            Iterable snapshot = ListOps.copyOf(events);
            events.clear();
            for (GameEvent event : (Iterable<GameEvent>) snapshot) {
                handleEvent(event);
            }
            // Effect timers decay toward zero and never go negative.
            shakeTime = Math.max(0.0, shakeTime - dt);
            flashTime = Math.max(0.0, flashTime - dt);
            extraLifeTime = Math.max(0.0, extraLifeTime - dt);
            for (Popup popup : popups) {
                float step = (float) dt;
                popup.lifetime -= step;
                // Small popups rise 33dp per second; big ones stay in place.
                if (!popup.big) {
                    popup.y -= 33.0F * density * step;
                }
            }
            // Then removes the popups matched by RemovalFilter mode 2.
            MutableListOps.removeMatching(popups, new RemovalFilter((byte) 2));
        }
        // Requests a redraw and posts the next frame whether or not a game exists yet.
        invalidate();
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF0B0D12);
        GameEngine activeGame = game;
        if (activeGame != null) {
            Ball p = activeGame.player;
            canvas.save();
            float density = this.density;
            // Shake offset is up to ±6dp times the seconds left: with 0.5 seconds left, up to
            // ±3dp. It sits inside save and restore, so the HUD does not shake.
            if (shakeTime > 0.0) {
                RandomSource rng = RandomSource.DEFAULT;
                double shakeX = rng.nextDouble(-6.0, 6.0) * shakeTime;
                double unit = density;
                canvas.translate((float) (shakeX * unit), (float) (rng.nextDouble(-6.0, 6.0) * shakeTime * unit));
            }
            float cols = activeGame.width;
            // Screen rectangle the board bitmap is stretched into.
            boardRect.set(boardX, boardY, cols * scale + boardX, activeGame.height * scale + boardY);
            Grid board = activeGame.board;
            int colorIndex = activeGame.multiplierIndex;
            Renderer renderer = pixelCache;
            int rows = board.height;
            int width = board.width;
            renderer.multiplierIndex = colorIndex;
            Bitmap bitmap = renderer.bitmap;
            // The bitmap holds one pixel per cell and is recreated when the size changes, for
            // example after a rotation swaps width and height. A reset change counter forces a
            // repaint.
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != rows) {
                bitmap = Bitmap.createBitmap(width, rows, Bitmap.Config.ARGB_8888);
                renderer.bitmap = bitmap;
                renderer.pixels = new int[width * rows];
                renderer.lastChanges = -1;
            }
            if (board != renderer.grid || board.changes != renderer.lastChanges || colorIndex != renderer.lastMultiplierIndex) {
                // Repaint the board bitmap only when the board or the multiplier color changed.
                renderer.grid = board;
                renderer.lastChanges = board.changes;
                renderer.lastMultiplierIndex = colorIndex;
                for (int y = 0; y < rows; y++) {
                    for (int x = 0; x < width; x++) {
                        int[] pixels = renderer.pixels;
                        int index = y * width + x;
                        List palettes = Renderer.PALETTES;
                        byte cell = board.cellAt(x, y);
                        int[] regions = board.regions;
                        int color;
                        // Cell 2, the line being drawn, uses the current multiplier's palette
                        // colour scaled by 110.
                        if (cell == 2) {
                            color = ((Palette) palettes.get(renderer.multiplierIndex)).scaled(110).toColor();
                        } else {
                            Palette base;
                            if (cell == 1) {
                                // Claimed cells take their region's palette colour, or the default
                                // claimed colour for region 0.
                                int region = board.inBounds(x, y) ? regions[index] : 0;
                                Palette fill;
                                if (region == 0) {
                                    fill = Renderer.COLOR_SLATE;
                                } else {
                                    fill = (Palette) palettes.get(((Number) board.regionColors.get(region)).intValue());
                                }
                                // Frontier cells use the fill scaled by 90. An inner cell touching
                                // a claimed neighbour with a lower region id gets the edge colour,
                                // so only the higher-id side of a region boundary is outlined.
                                if (!board.isFrontier(x, y)) {
                                    int own = regions[index];
                                    boolean edge = false;
                                    for (Pair direction : (List<Pair>) Grid.DIRECTIONS) {
                                        int nx = ((Number) direction.first).intValue() + x;
                                        int ny = ((Number) direction.second).intValue() + y;
                                        if (board.cellAt(nx, ny) == 1 && regions[ny * width + nx] < own) {
                                            edge = true;
                                            break;
                                        }
                                    }
                                    if (edge) {
                                        base = Renderer.COLOR_DARK;
                                    } else {
                                        // Per-cell shading noise.
                                        base = fill.scaled(((73856093 * x ^ 19349663 * y) & 0x7fffffff) % 18);
                                    }
                                } else {
                                    base = fill.scaled(90);
                                }
                            } else {
                                base = Renderer.COLOR_DEEP;
                            }
                            // Stain weight blends toward (120, 6, 12) by weight / 255 × 0.85.
                            // Weight 140 gives about 0.467, so red 200 becomes 120 × 0.467 + 200 ×
                            // 0.533 ≈ 162.
                            int weight = board.inBounds(x, y) ? board.weights[index] : 0;
                            if (weight == 0) {
                                color = base.toColor();
                            } else {
                                // Blend towards dark red by the stain weight.
                                double tint = weight / 255.0 * 0.85;
                                int red = base.red;
                                // Each channel is capped at 255 before blending.
                                if (red > 255) {
                                    red = 255;
                                }
                                double keep = 1.0 - tint;
                                int r = (int) (120.0 * tint + red * keep);
                                int green = base.green;
                                if (green > 255) {
                                    green = 255;
                                }
                                int g = (int) (6.0 * tint + green * keep);
                                int blue = base.blue;
                                if (blue > 255) {
                                    blue = 255;
                                }
                                int b = (int) (12.0 * tint + blue * keep);
                                color = Color.rgb(Util.atMost(r, 255), Util.atMost(g, 255), Util.atMost(b, 255));
                            }
                        }
                        pixels[index] = color;
                    }
                }
                // Uploads the full repainted pixel array in one call.
                bitmap.setPixels(renderer.pixels, 0, board.width, 0, 0, board.width, board.height);
            }
            canvas.drawBitmap(bitmap, null, boardRect, bitmapPaint);
            Paint stroke = strokePaint;
            Paint fill = fillPaint;
            for (Object o : activeGame.wyrms) {
                Bouncer wyrm = (Bouncer) o;
                List rays = wyrm.rays;
                // Faint lines join the start points and the end points of consecutive rays,
                // outlining the fan the rays sweep.
                stroke.setStrokeWidth(Math.max(1.0F, scale * 0.35F));
                stroke.setColor(0x1FFF3C3C);
                int size = rays.size();
                for (int i = 1; i < size; i++) {
                    Edge previous = (Edge) rays.get(i - 1);
                    Edge ray = (Edge) rays.get(i);
                    canvas.drawLine(boardToScreenX(previous.startX), boardToScreenY(previous.startY),
                            boardToScreenX(ray.startX), boardToScreenY(ray.startY), stroke);
                    canvas.drawLine(boardToScreenX(previous.endX), boardToScreenY(previous.endY),
                            boardToScreenX(ray.endX), boardToScreenY(ray.endY), stroke);
                }
                for (Edge ray : (List<Edge>) rays) {
                    double phase = time * 16.0;
                    double heat = ray.alpha;
                    // glow scales with heat and flickers by ±15 percent over time: heat 1 gives
                    // 0.7 to 1.0.
                    double glow = (heat * 0.85 + 0.15) * (Math.sin(heat * 20.0 + phase) * 0.15 + 0.85);
                    float lineWidth = Math.max(3.0F * density, scale * (ray.active ? 1.8F : 1.2F));
                    // Two passes per ray: a halo 2.8 times wider at 28 percent of glow alpha, then
                    // the core.
                    stroke.setStrokeWidth(2.8F * lineWidth);
                    stroke.setColor(Color.argb((int) (0.28 * glow * 255.0), 255, 61, 41));
                    canvas.drawLine(boardToScreenX(ray.startX), boardToScreenY(ray.startY),
                            boardToScreenX(ray.endX), boardToScreenY(ray.endY), stroke);
                    stroke.setStrokeWidth(lineWidth);
                    // Core colour shifts with heat: green rises from 40 to 190 with heat squared
                    // and blue falls from 60 to 0.
                    stroke.setColor(Color.argb((int) (glow * 255.0), 255, (int) (150.0 * heat * heat + 40.0),
                            (int) (60.0 * (1.0 - heat))));
                    canvas.drawLine(boardToScreenX(ray.startX), boardToScreenY(ray.startY),
                            boardToScreenX(ray.endX), boardToScreenY(ray.endY), stroke);
                }
                // Eyes, one on each side of the head.
                double sideX = -Math.sin(wyrm.angle);
                double sideY = Math.cos(wyrm.angle);
                fill.setColor(0xFFFFE14A);
                double[] sides = {1.0, -1.0};
                for (int i = 0; i < 2; i++) {
                    double side = sides[i];
                    // Each eye sits one unit ahead of the head and one unit to its side.
                    float eyeX = boardToScreenX(Math.cos(wyrm.angle) + (sideX * side + wyrm.x));
                    float eyeY = boardToScreenY(Math.sin(wyrm.angle) + (side * sideY + wyrm.y));
                    canvas.drawCircle(eyeX, eyeY, Math.max(density * 1.5F, scale * 0.4F), fill);
                }
            }
            for (Object o : activeGame.particles) {
                Particle fx = (Particle) o;
                // Particles fade over their last third of a second: life 0.2 gives alpha 0.6 × 255
                // = 153.
                fill.setColor(Color.argb((int) (Math.min(1.0, fx.life * 3.0) * 255.0), 179, 16, 28));
                canvas.drawCircle(boardToScreenX(fx.x), boardToScreenY(fx.y),
                        Math.max(density * 1.5F, (float) (fx.size * scale)), fill);
            }
            if (activeGame.phase != GamePhase.TITLE) {
                for (Creeper creeper : (List<Creeper>) activeGame.creepers) {
                    double fade = Math.min(1.0, creeper.progress);
                    // In the last 0.5 seconds before a reversal the creeper blinks yellow,
                    // switching every 0.08 seconds.
                    boolean flash = creeper.reverseInterval > 0.0 && creeper.reverseTime < 0.5 && (int) (time / 0.08) % 2 == 1;
                    // Five spiky puffs along the trail, drawn tail first.
                    for (int k = 4; -1 < k; k--) {
                        // Puffs sit at every second trail point and slide as progress grows: with
                        // k 2 and progress 0.25, along is 4.75, so the puff is 75 percent of the
                        // way from trail point 4 to point 5.
                        double along = 1.0 - fade + (k << 1);
                        int j = (int) Math.floor(along);
                        double fraction = along - j;
                        Pair from = creeper.trailPoint(j);
                        int ax = ((Number) from.first).intValue();
                        int ay = ((Number) from.second).intValue();
                        Pair to = creeper.trailPoint(j + 1);
                        int bx = ((Number) to.first).intValue();
                        int by = ((Number) to.second).intValue();
                        double kd = k;
                        // Puffs shrink by up to 40 percent from the head (k 0) to the tail (k 4)
                        // and pulse by ±15 percent.
                        float puff = Math.max(5.0F * density, scale * 1.7F) * (float) (1.0 - 0.4 * kd / 4.0);
                        float r = ((float) Math.sin(1.3 * kd + time * 14.0) * 0.15F + 1.0F) * puff;
                        float px = boardToScreenX((bx - ax) * fraction + ax + 0.5);
                        float py = boardToScreenY((by - ay) * fraction + ay + 0.5);
                        // Neighbouring puffs spin in opposite directions, and turnSign flips all
                        // of them when the creeper reverses.
                        double spin = (0.7 * kd + time * 7.0) * creeper.turnSign * (k % 2 == 1 ? -1 : 1);
                        fill.setColor(0x3C4DFF6A);
                        canvas.drawCircle(px, py, r * 1.5F, fill);
                        Path path = starPath;
                        path.reset();
                        // Ten vertices 36 degrees apart alternate a wobbling outer radius with an
                        // inner radius of 0.45 r, making a five-point star.
                        for (int t = 0; t < 10; t++) {
                            float radius;
                            if (t % 2 == 1) {
                                radius = 0.45F * r;
                            } else {
                                radius = ((float) Math.sin(time * 20.0 + t + kd) * 0.3F + 1.1F) * r;
                            }
                            double angle = t * Math.PI / 5.0 + spin;
                            float tx = (float) Math.cos(angle) * radius + px;
                            float ty = (float) Math.sin(angle) * radius + py;
                            if (t == 0) {
                                path.moveTo(tx, ty);
                            } else {
                                path.lineTo(tx, ty);
                            }
                        }
                        path.close();
                        fill.setColor(flash ? 0xFFFFF27A
                                : k == 0 ? 0xFFEAFFEC : Color.argb((int) ((1.0 - kd * 0.12) * 255.0), 200, 255, 207));
                        canvas.drawPath(path, fill);
                    }
                }
            }
            if (activeGame.phase != GamePhase.TITLE) {
                double fraction = Math.min(1.0, p.acc);
                int startX = p.startX;
                // Slides the ball from its start cell by acc: start 10, position 11, acc 0.4 give
                // 10.4, plus 0.5 for the cell centre.
                float px = boardToScreenX((p.posX - startX) * fraction + startX + 0.5);
                int startY = p.startY;
                float py = boardToScreenY((p.posY - startY) * fraction + startY + 0.5);
                float r = Math.max(5.0F * density, scale * 1.4F);
                // Positive pressure turns the halo red and makes the ball blink every 0.12
                // seconds; while drawing it takes the multiplier colour.
                boolean danger = activeGame.getPressure() > 0.0;
                boolean blink = (int) (time / 0.12) % 2 == 1;
                Palette shade = (Palette) Renderer.PALETTES.get(activeGame.multiplierIndex);
                int halo;
                if (danger) {
                    halo = 0x59FF1A1A;
                } else if (p.drawing) {
                    halo = Color.argb(77, shade.red, shade.green, shade.blue);
                } else {
                    halo = 0x40BDDEFF;
                }
                fill.setColor(halo);
                canvas.drawCircle(px, py, r * 2.0F, fill);
                fill.setColor(danger && blink ? 0xFFFF4040 : p.drawing ? shade.scaled(140).toColor() : Color.WHITE);
                canvas.drawCircle(px, py, r, fill);
                // Countdown above the ball: still 1.25 leaves 1.75, which shows 2. f is 0.75, so
                // the text is 30 + 26 × 0.75 = 49.5dp at 87.5 percent alpha.
                Integer countdown = activeGame.getPressure() > 0.0 ? (int) Math.ceil(3.0 - p.still) : null;
                if (countdown != null) {
                    float f = (float) ((3.0 - p.still) % 1.0);
                    textPaint.setTypeface(boldTypeface);
                    textPaint.setTextSize((26.0F * f + 30.0F) * density);
                    textPaint.setColor(Color.argb((int) ((f * 0.5F + 0.5F) * 255.0F), 255, 30, 30));
                    canvas.drawText(String.valueOf(countdown.intValue()), px, py - r - 14.0F * density, textPaint);
                }
            }
            // Undoes the shake so the HUD and overlay draw unshifted.
            canvas.restore();
            // HUD: level, lives, claimed percentage, score and the multiplier badge.
            int percent = Math.max(0, Util.roundToInt(activeGame.board.fillRatio() * 100.0));
            textPaint.setTypeface(boldTypeface);
            float smallText = 12.0F * density;
            textPaint.setTextSize(smallText);
            textPaint.setColor(0xFFE6E6E6);
            // Lives below zero are shown as zero.
            int lives = Math.max(0, activeGame.lives);
            String level = "LV " + activeGame.levelNumber + "  ";
            String lifeIcons;
            // More than five lives shows a count such as "♥×7"; zero shows nothing; otherwise one
            // heart per life.
            if (lives > 5) {
                lifeIcons = "\u2665\u00d7" + lives;
            } else {
                if (lives < 0) {
                    throw new IllegalArgumentException("Count 'n' must be non-negative, but was " + lives + ".");
                }
                if (lives != 0) {
                    if (lives != 1) {
                        char[] hearts = new char[lives];
                        for (int i = 0; i < lives; i++) {
                            hearts[i] = '\u2665';
                        }
                        lifeIcons = new String(hearts);
                    } else {
                        lifeIcons = "\u2665";
                    }
                } else {
                    lifeIcons = "";
                }
            }
            String scoreText = "  " + percent + "%/75%  SCORE " + activeGame.score;
            // Badge text comes from MULTIPLIERS at the current multiplierIndex.
            String mult = "\u00d7" + GameEngine.MULTIPLIERS[activeGame.multiplierIndex];
            float levelWidth = textPaint.measureText(level);
            float livesWidth = textPaint.measureText(lifeIcons);
            float leftWidth = textPaint.measureText(scoreText) + (levelWidth + livesWidth);
            float multWidth = textPaint.measureText(mult);
            float labelSize = 14.0F * density;
            float badgeWidth = labelSize + multWidth;
            float gap = 10.0F * density;
            // The whole HUD row is centred: level, hearts and score text, a 10dp gap, then the
            // badge, measured at the same 12dp size.
            float startX = getWidth() / 2.0F - (leftWidth + gap + badgeWidth) / 2.0F;
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(level, startX, scoreY, textPaint);
            float livesX = startX + levelWidth;
            // Score text is drawn after the hearts' measured width, leaving room for the hearts
            // drawn separately below.
            canvas.drawText(scoreText, livesX + livesWidth, scoreY, textPaint);
            // A freshly earned life makes the hearts pulse.
            textPaint.setColor(0xFFFF3B4E);
            // The pulse scale follows sin(π × extraLifeTime / 0.9), going 1 to 1.6 and back: at
            // 0.45 seconds left it is 1.6.
            float pulse = (float) Math.sin(Math.min(1.0, extraLifeTime / 0.9) * Math.PI) * 0.6F + 1.0F;
            canvas.save();
            float corner = 4.0F * density;
            // Scales about the hearts' centre, 4dp above the baseline, so they swell in place.
            canvas.scale(pulse, pulse, livesWidth / 2.0F + livesX, scoreY - corner);
            canvas.drawText(lifeIcons, livesX, scoreY, textPaint);
            canvas.restore();
            textPaint.setTextAlign(Paint.Align.CENTER);
            float badgeX = startX + leftWidth + gap;
            RectF badge = hudRect;
            badge.set(badgeX, scoreY - 13.0F * density, badgeX + badgeWidth, scoreY + corner);
            fill.setColor(((Palette) Renderer.PALETTES.get(activeGame.multiplierIndex)).scaled(60).toColor());
            canvas.drawRoundRect(badge, corner, corner, fill);
            // Bar showing the time left until the multiplier changes.
            fill.setColor(0x960B0D12);
            // Dark bar showing the multiplier time left: progress 2.5 covers half the badge.
            float remaining = (float) (1.0 - activeGame.multiplierTime / 5.0);
            canvas.drawRect(badge.left, badge.bottom - 2.0F * density, badgeWidth * remaining + badge.left, badge.bottom, fill);
            textPaint.setColor(0xFF0B0D12);
            canvas.drawText(mult, badge.centerX(), scoreY, textPaint);
            textPaint.setTypeface(boldTypeface);
            for (Popup popup : popups) {
                int color = popup.color;
                // Popups fade over their last 0.8 seconds.
                textPaint.setTextSize((popup.big ? 36 : 18) * density);
                textPaint.setColor(Color.argb((int) (Math.min(1.0F, popup.lifetime / 0.8F) * 255.0F), Color.red(color),
                        Color.green(color), Color.blue(color)));
                canvas.drawText(popup.text, popup.x, popup.y, textPaint);
            }
            // Red vignette for danger and hits.
            double wash = Math.max(activeGame.getPressure() * 0.55, flashTime);
            if (wash > 0.0) {
                int alpha = (int) ((wash > 1.0 ? 1.0 : wash) * 255.0);
                dimPaint.setAlpha(alpha);
                canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), dimPaint);
            }
            // Steering ring, fading out after release.
            float dt = frameDelta;
            TouchState touch = steering;
            float radius = touch.radius;
            Paint ring = touch.ringPaint;
            Paint knob = touch.knobPaint;
            // Once the steering finger lifts, the ring fades over 0.15 seconds.
            if (touch.pointerId < 0) {
                float faded = touch.alpha - dt / 0.15F;
                touch.alpha = faded < 0.0F ? 0.0F : faded;
            }
            float alpha = touch.alpha;
            if (!(alpha <= 0.0F)) {
                // Ring alpha peaks at 35 percent and the knob fill at 6 percent of full.
                ring.setARGB((int) (alpha * 89.25F), 255, 255, 255);
                knob.setARGB((int) (touch.alpha * 15.299999F), 255, 255, 255);
                canvas.drawCircle(touch.anchorX, touch.anchorY, radius, knob);
                canvas.drawCircle(touch.anchorX, touch.anchorY, radius, ring);
                knob.setARGB((int) (touch.alpha * 89.25F), 255, 255, 255);
                // Knob drawn at the finger offset from the anchor with a 24dp radius.
                canvas.drawCircle(touch.anchorX + touch.offsetX, touch.anchorY + touch.offsetY, 24.0F * touch.density, knob);
            }
            Message overlay = this.overlay;
            if (overlay != null) {
                List lines = overlay.lines;
                // Dims the whole screen behind the message.
                fill.setColor(0x99000000);
                canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), fill);
                float titleSize = 40.0F * density;
                float lineHeight = 1.45F * labelSize;
                float gapBelowTitle = 26.0F * density;
                // The block is centred vertically: 40dp title, 26dp gap, 1.45 × 14dp per line,
                // plus 200dp for the initials panel when it is open.
                float panel = initials != null ? 200.0F * density : 0.0F;
                float header = titleSize + gapBelowTitle;
                int highlight = overlay.highlight;
                float totalH = lines.size() * lineHeight + header + panel;
                float titleY = getHeight() / 2.0F - totalH / 2.0F + titleSize;
                textPaint.setTypeface(boldTypeface);
                textPaint.setTextSize(titleSize);
                textPaint.setColor(Color.WHITE);
                canvas.drawText(overlay.title, getWidth() / 2.0F, titleY, textPaint);
                textPaint.setTextSize(labelSize);
                float lineY = gapBelowTitle + labelSize + titleY;
                int index = 0;
                for (Object o : lines) {
                    String line = (String) o;
                    // The highlighted line is bold and gold.
                    textPaint.setTypeface(index == highlight ? boldTypeface : regularTypeface);
                    textPaint.setColor(index == highlight ? 0xFFFFD34D : 0xFFE6E6E6);
                    canvas.drawText(line, getWidth() / 2.0F, lineY, textPaint);
                    lineY += lineHeight;
                    index++;
                }
                InitialsEditor editor = initials;
                if (editor != null) {
                    // Three 54dp columns 18dp apart. Each has an up arrow as tall as the title
                    // (40dp), a 60dp letter cell and a down arrow. These rectangles are the tap
                    // targets onTouchEvent checks.
                    float cell = 54.0F * density;
                    float letterSize = 18.0F * density;
                    float letterCellHeight = 60.0F * density;
                    float left = getWidth() / 2.0F - (2.0F * letterSize + 3.0F * cell) / 2.0F;
                    for (int i = 0; i < 3; i++) {
                        float x = (cell + letterSize) * i + left;
                        RectF up = upArrows.get(i);
                        float right = x + cell;
                        float upBottom = lineY + titleSize;
                        up.set(x, lineY, right, upBottom);
                        RectF letterCell = letterCells.get(i);
                        float letterCellBottom = upBottom + letterCellHeight;
                        letterCell.set(x, upBottom, right, letterCellBottom);
                        RectF down = downArrows.get(i);
                        down.set(x, letterCellBottom, right, 2.0F * titleSize + lineY + letterCellHeight);
                        boolean selected = i == editor.selected;
                        Pair[] buttons = new Pair[2];
                        buttons[0] = new Pair(up, "\u25b2");
                        buttons[1] = new Pair(down, "\u25bc");
                        for (Pair button : (List<Pair>) ArrayUtil.asList(buttons)) {
                            RectF area = (RectF) button.first;
                            String label = (String) button.second;
                            fill.setColor(0x1EFFFFFF);
                            float round = 8.0F * density;
                            canvas.drawRoundRect(area, round, round, fill);
                            stroke.setStrokeWidth(1.0F * density);
                            stroke.setColor(0x40FFFFFF);
                            canvas.drawRoundRect(area, round, round, stroke);
                            textPaint.setTypeface(regularTypeface);
                            textPaint.setTextSize(letterSize);
                            textPaint.setColor(0xFFE8E6DF);
                            // The 6dp added to the centre lowers the label baseline toward the
                            // box's middle.
                            canvas.drawText(label, area.centerX(), 6.0F * density + area.centerY(), textPaint);
                        }
                        textPaint.setTypeface(boldTypeface);
                        textPaint.setTextSize(44.0F * density);
                        textPaint.setColor(selected ? 0xFFFFD34D : Color.WHITE);
                        canvas.drawText(String.valueOf(editor.letters[i]), letterCell.centerX(), letterCell.bottom - smallText, textPaint);
                        // The selected slot gets a gold underline inside its letter cell.
                        if (selected) {
                            fill.setColor(0xFFFFD34D);
                            float pad = 6.0F * density;
                            canvas.drawRect(pad + letterCell.left, letterCell.bottom - pad, letterCell.right - pad,
                                    letterCell.bottom - 3.0F * density, fill);
                        }
                    }
                    // OK sits 16dp below the down arrows and dims once submitted.
                    float okTop = 16.0F * density + (2.0F * titleSize + lineY + letterCellHeight);
                    float half = 50.0F * density;
                    okButton.set(getWidth() / 2.0F - half, okTop, getWidth() / 2.0F + half, 44.0F * density + okTop);
                    fill.setColor(submitted ? 0x8CFFD34D : 0xFFFFD34D);
                    float round = 8.0F * density;
                    canvas.drawRoundRect(okButton, round, round, fill);
                    textPaint.setTypeface(boldTypeface);
                    textPaint.setTextSize(letterSize);
                    textPaint.setColor(0xFF0B0D12);
                    canvas.drawText("OK", okButton.centerX(), 6.0F * density + okButton.centerY(), textPaint);
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        GameEngine activeGame = game;
        // Touches before the engine exists are consumed and ignored.
        if (activeGame == null) return true;
        TouchState touch = steering;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN -> {
                // Without initials entry, a tap on the title starts a new game at level 1 with 3
                // lives and score 0. After game over it does the same only once more than a second
                // has passed since lastResetTime, and it bumps runCount. In other phases it only
                // starts steering.
                if (initials == null) {
                    GamePhase phase = activeGame.phase;
                    if (phase != GamePhase.TITLE) {
                        // After a game over, ignore taps for a second so the losing tap doesn't restart.
                        if (phase == GamePhase.OVER && time - lastResetTime > 1.0) {
                            runCount++;
                            activeGame.levelNumber = 1;
                            activeGame.lives = 3;
                            activeGame.score = 0;
                            activeGame.restart();
                        }
                    } else {
                        activeGame.levelNumber = 1;
                        activeGame.lives = 3;
                        activeGame.score = 0;
                        activeGame.restart();
                    }
                    int pointerId = event.getPointerId(0);
                    float x = event.getX();
                    float y = event.getY();
                    // Every press re-anchors the steering ring at the finger, with no offset and
                    // full alpha.
                    touch.pointerId = pointerId;
                    touch.anchorX = x;
                    touch.anchorY = y;
                    touch.offsetX = 0.0F;
                    touch.offsetY = 0.0F;
                    touch.alpha = 1.0F;
                    return true;
                }
                // Initials entry owns taps while open.
                float x = event.getX();
                float y = event.getY();
                InitialsEditor entry = initials;
                if (entry != null) {
                    // Each slot is tested: up adds 1 to its letter, down subtracts 1, and a tap on
                    // the letter selects it.
                    for (int i = 0; i < 3; i++) {
                        if (upArrows.get(i).contains(x, y)) {
                            entry.adjust(i, 1);
                        } else if (downArrows.get(i).contains(x, y)) {
                            entry.adjust(i, -1);
                        } else if (letterCells.get(i).contains(x, y)) {
                            entry.selected = i;
                        }
                    }
                    // OK works once: it saves the initials to preferences and queues a
                    // ScoreUploader with the stored score and level, tagged with the current run.
                    if (okButton.contains(x, y)) {
                        InitialsEditor editor = initials;
                        if (editor != null) {
                            char[] letters = editor.letters;
                            if (!submitted) {
                                submitted = true;
                                Pair result = scoreAndLevel;
                                int finalScore = ((Number) result.first).intValue();
                                int finalLevel = ((Number) result.second).intValue();
                                int run = runCount;
                                prefs.edit().putString("initials", new String(letters)).apply();
                                String name = new String(letters);
                                ScoreCallback callback = new ScoreCallback(this, run, finalScore, finalLevel);
                                TaskRunner runner = taskRunner;
                                ScoreUploader upload = new ScoreUploader(name, finalScore, finalLevel, runner);
                                ((ExecutorService) runner.executor).execute(new ExecutorTask(upload, runner, callback));
                            }
                        }
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE -> {
                // Only the pointer that started steering counts; -1 from findPointerIndex means
                // that finger is gone.
                int index = event.findPointerIndex(touch.pointerId);
                if (index >= 0) {
                    float x = event.getX(index);
                    float y = event.getY(index);
                    float dx = x - touch.anchorX;
                    float dy = y - touch.anchorY;
                    float dist = (float) Math.hypot(dx, dy);
                    float reach = touch.radius;
                    // Past the ring the anchor is dragged along: radius 100 with the finger 150
                    // away gives pull 1/3, so the anchor moves 50 toward the finger, leaving an
                    // offset of 100.
                    if (dist > reach) {
                        // The anchor follows the finger at the ring's edge.
                        float pull = 1.0F - reach / dist;
                        float anchorX = touch.anchorX = dx * pull + touch.anchorX;
                        float anchorY = touch.anchorY = pull * dy + touch.anchorY;
                        dx = x - anchorX;
                        dy = y - anchorY;
                    }
                    touch.offsetX = dx;
                    touch.offsetY = dy;
                    Vector next = null;
                    // Inside the dead zone input is null, which the drawing ball treats as
                    // standing still.
                    if (!(dist <= touch.deadZone)) {
                        // dy is negated because screen y grows downward, so angles run
                        // counterclockwise from the right, 0 to 360.
                        double degrees = Math.toDegrees((float) Math.atan2(-dy, dx));
                        if (degrees < 0.0) {
                            degrees += 360.0;
                        }
                        // Between 30 and 60 degrees into a quadrant goes diagonal, otherwise to the nearest axis.
                        double within = degrees % 90.0;
                        double snapped = Math.toRadians(!(within < 30.0) && !(within > 60.0)
                                ? Math.floor(degrees / 90.0) * 90.0 + 45.0 : Util.roundToInt(degrees / 90.0) * 90.0);
                        next = new Vector(Util.roundToInt(Math.cos(snapped)), -Util.roundToInt(Math.sin(snapped)));
                    }
                    activeGame.queuedDirection = next;
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP -> {
                // Lifting another finger leaves steering unchanged; only the steering finger
                // clears it.
                if (event.getPointerId(event.getActionIndex()) == touch.pointerId) {
                    touch.pointerId = -1;
                    activeGame.queuedDirection = null;
                }
                return true;
            }
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Last finger up or a cancel always stops steering.
                touch.pointerId = -1;
                activeGame.queuedDirection = null;
                return true;
            }
            default -> {
            }
        }
        return true;
    }
}
