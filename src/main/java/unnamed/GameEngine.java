/*
 * Holds the state of a grid-claiming game and turns player moves into board changes and queued
 * events. The state covers the board cells, the player ball, bouncers in wyrms, the creepers,
 * lives, score and phase. moveBy steps the ball one cell: a cell of value 2 or -1
 * calls fail, a claimed cell reached from the trail calls resolveTurn, and an open cell becomes
 * trail. resolveTurn converts the trail, flood-fills the open regions holding bouncers, keeps the
 * largest open and claims the rest. It then removes captured bouncers with particle bursts and
 * adds points, which addScore turns into extra lives. restart must run before play, because the
 * constructor leaves wyrms and creepers empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class GameEngine {
    /**
     * Indexed by multiplierIndex in resolveTurn, so multiplierIndex must stay within 0 to 2 or the
     * lookup throws.
     */
    public static final int[] MULTIPLIERS = {1, 5, 10};

    public final double cellSize;

    public final RandomSource random;

    public int multiplierIndex;

    public double multiplierTime;

    public Vector queuedDirection;

    /**
     * Particle objects appended for each captured bouncer in resolveTurn; restart empties it.
     */
    public final ArrayList particles;

    public final Ball player;

    public int lives;

    public GamePhase phase;

    public boolean droning;

    public double clearWait;

    /**
     * Appended to by addScore, resolveTurn, fail, resetStillness and restart; nothing here removes
     * entries, so a consumer is expected to drain it.
     */
    public final ArrayList events;

    public Grid board;

    public int score;

    public int width;

    public int height;

    public int levelNumber;

    /**
     * Holds Creeper objects, rebuilt by spawnCreepers; wyrms below holds Bouncer objects.
     */
    public List creepers;

    public List wyrms;

    /**
     * Leaves the engine in TITLE with an empty board, no bouncers and no creepers; the ball fields
     * set here match those restart sets.
     */
    public GameEngine(int width, int height, double cellSize) {
        RandomSource random = RandomSource.DEFAULT;
        this.cellSize = cellSize;
        this.random = random;
        this.width = width;
        this.height = height;
        board = new Grid(width, height);
        creepers = EmptyList.INSTANCE;
        wyrms = EmptyList.INSTANCE;
        particles = new ArrayList();
        Vector heading = new Vector(1, 0);
        Ball ball = new Ball();
        ball.posX = 0;
        ball.posY = 0;
        ball.pivotX = 0;
        ball.pivotY = 0;
        ball.heading = heading;
        ball.drawing = false;
        ball.startX = 0;
        ball.startY = 0;
        ball.acc = 0.0d;
        ball.still = 0.0d;
        ball.count = 0;
        player = ball;
        levelNumber = 1;
        lives = 3;
        phase = GamePhase.TITLE;
        events = new ArrayList();
    }

    /**
     * Converts a row and column to an x,y pair with the row axis flipped: size 5, row 0, col 2
     * gives (2, 4).
     */
    public static final Pair rotatePoint(int size, int row, int col) {
        return new Pair(col, size - 1 - row);
    }

    public final void addScore(int points) {
        int oldScore = score;
        int newScore = oldScore + points;
        // Counts the 10000-point boundaries crossed by this addition: 9500 plus 1000 gives 10500, so
        // 1 minus 0 awards one life. A single event carries the new total even when several lives
        // are gained.
        int lifeDelta = (newScore / 10000) - (oldScore / 10000);
        score = newScore;
        if (lifeDelta > 0) {
            lives += lifeDelta;
            events.add(new ExtraLifeEvent(lives));
        }
    }

    public final void moveBy(Vector vector) {
        int dx = vector.dx;
        int dy = vector.dy;
        Ball ball = player;
        // For a diagonal step, an open horizontal neighbour is marked as trail first, else an open
        // vertical one, keeping the trail edge-connected before the diagonal move below.
        if (dx != 0 && dy != 0) {
            int nextX = ball.posX + dx;
            int nextY = ball.posY + dy;
            byte cellA = board.cellAt(nextX, ball.posY);
            byte cellB = board.cellAt(ball.posX, nextY);
            if (cellA == 0) {
                board.mark(nextX, ball.posY);
            } else if (cellB == 0) {
                board.mark(ball.posX, nextY);
            } else if (cellA == 1 && cellB == 1 && board.cellAt(ball.posX, ball.posY) != 1) {
                ball.posX = nextX;
                // nextY minus dy is the old posY, so the ball lands on the claimed horizontal
                // neighbour and closes the trail there instead of moving diagonally.
                ball.posY = nextY - dy;
                resolveTurn();
                return;
            }
        }

        int x1 = ball.posX + dx;
        int y1 = ball.posY + dy;
        byte nextCell = board.cellAt(x1, y1);

        // Stepping onto the ball's own trail (2) or a -1 cell costs a life; the ball is not moved
        // here, because fail resets it.
        if (nextCell == 2 || nextCell == -1) {
            fail("CROSSED");
            return;
        }

        ball.posX = x1;
        ball.posY = y1;

        // Reaching a claimed cell from the trail closes the loop; a step along claimed cells only
        // moves the ball. The cell is not marked.
        if (nextCell == 1) {
            if (board.cellAt(x1 - dx, y1 - dy) != 1) {
                resolveTurn();
            }
            return;
        }

        board.mark(x1, y1);
    }

    /**
     * The trail must become claimed before the flood fill so that it walls off regions. Bouncers
     * are captured only after claiming, and the ball is relocated only after the board has
     * changed.
     */
    public final void resolveTurn() {
        Ball ball = player;
        ball.drawing = false;
        resetStillness();

        // Kept so the claimed percentage reported at the end is the change in fill caused by this
        // turn.
        double prevFill = board.fillRatio();

        int multiplier = MULTIPLIERS[multiplierIndex];

        Grid grid = board;

        // Seeds are the floored bouncer positions in the same order as wyrms, so seed i maps to
        // wyrms.get(i) when captures are resolved.
        ArrayList seeds = new ArrayList(ListSize.collectionSizeOrDefault(wyrms));
        for (Object element : wyrms) {
            Bouncer b = (Bouncer) element;
            seeds.add(new Pair((int) Math.floor(b.x), (int) Math.floor(b.y)));
        }

        int[] regions = grid.regions;
        int w = grid.width;
        ArrayList regionColors = grid.regionColors;

        // Each resolve appends the multiplierIndex to grid.regionColors, and every cell claimed
        // this turn stores that entry's index in regions.
        int idx = regionColors.size();
        regionColors.add(Integer.valueOf(multiplierIndex));

        byte[] cells = grid.cells;

        int changed = 0;

        // the drawn trail (2) becomes claimed (1)
        for (int k = 0, len = cells.length; k < len; k++) {
            if (cells[k] == 2) {
                cells[k] = 1;
                regions[k] = idx;
                changed++;
            }
        }

        // label the open regions that contain a bouncer and measure their area
        int[] comp = new int[cells.length];
        ArrayList sizes = new ArrayList();
        int[] seedComp = new int[seeds.size()];
        int seedCount = seeds.size();

        for (int seedIdx = 0; seedIdx < seedCount; seedIdx++) {
            if (seedIdx < 0) {
                ArrayUtil.throwIndexOverflow();
            }
            Pair seedPair = (Pair) seeds.get(seedIdx);

            int sx = ((Number) seedPair.first).intValue();
            int sy = ((Number) seedPair.second).intValue();

            // A seed outside the grid or on a non-open cell keeps seedComp 0 and is never
            // captured.
            if (grid.inBounds(sx, sy)) {
                int start = sy * w + sx;
                if (cells[start] == 0) {
                    int existingId = comp[start];
                    // Bouncers sharing a region share its id, so the region's area is measured and
                    // counted once.
                    if (existingId != 0) {
                        seedComp[seedIdx] = existingId;
                    } else {
                        // Ids start at 1 so that 0 in comp means unlabelled; the area of region id
                        // is sizes.get(id - 1).
                        int componentId = sizes.size() + 1;

                        IntDeque queue = new IntDeque();

                        queue.addLast(start);
                        comp[start] = componentId;

                        int area = 0;
                        while (!queue.isEmpty()) {
                            // removeLast makes this a stack, but the visiting order does not
                            // affect the area. Labelling a cell when it is queued prevents it from
                            // being counted twice.
                            int current = ((Number) queue.removeLast()).intValue();

                            area++;

                            // Unpacks the flat index: with w 10, cell 23 is x 3, y 2.
                            int x = current % w;
                            int y = current / w;

                            for (Object obj2 : Grid.DIRECTIONS) {
                                Pair dir = (Pair) obj2;
                                int nx = x + ((Number) dir.first).intValue();
                                int ny = y + ((Number) dir.second).intValue();

                                if (grid.inBounds(nx, ny)) {
                                    int neighbor = ny * w + nx;

                                    if (comp[neighbor] == 0 && cells[neighbor] == 0) {
                                        comp[neighbor] = componentId;
                                        queue.addLast(neighbor);
                                    }
                                }
                            }
                        }

                        sizes.add(Integer.valueOf(area));
                        seedComp[seedIdx] = componentId;
                    }
                }
            }
        }

        // the largest region stays open
        int keepId;

        if (sizes.isEmpty()) {
            // With no bouncer on an open cell, -1 matches no label, so every open cell gets
            // claimed.
            keepId = -1;
        } else {
            // Picks the largest region; the strict comparison keeps the earliest on ties, so sizes
            // [4,9,9] give maxIdx 1 and keepId 2.
            IntRangeIterator range = (IntRangeIterator) new IntRange(0, sizes.size() - 1).iterator();

            if (!range.hasMore) {
                throw new NoSuchElementException();
            }

            int maxIdx = range.nextInt();
            if (range.hasMore) {
                int maxValue = ((Number) sizes.get(maxIdx)).intValue();
                do {
                    int candidate = range.nextInt();
                    int value = ((Number) sizes.get(candidate)).intValue();
                    if (maxValue < value) {
                        maxIdx = candidate;
                        maxValue = value;
                    }
                } while (range.hasMore);
            }

            keepId = maxIdx + 1;
        }

        // Claims every open cell outside the kept region, including regions with no bouncer, whose
        // label stays 0.
        for (int i6 = 0, length = cells.length; i6 < length; i6++) {
            if (cells[i6] == 0 && comp[i6] != keepId) {
                cells[i6] = 1;
                regions[i6] = idx;
                changed++;
            }
        }

        // One change tick covers both the trail conversion and the region claim.
        grid.changes++;

        // bouncers whose region was claimed
        ArrayList capturedIndices = new ArrayList();
        Iterator indexIterator = new IntRange(0, seeds.size() - 1).iterator();
        while (true) {
            IntRangeIterator rangeIterator = (IntRangeIterator) indexIterator;
            if (!rangeIterator.hasMore) {
                break;
            }
            Object index = rangeIterator.next();
            int componentId = seedComp[((Number) index).intValue()];
            // A bouncer is captured when it sits in a labelled region other than the one kept
            // open.
            if (componentId != 0 && componentId != keepId) {
                capturedIndices.add(index);
            }
        }

        // Indices are mapped to bouncers before any removal, so shrinking wyrms below cannot
        // shift them.
        ArrayList captured = new ArrayList(ListSize.collectionSizeOrDefault(capturedIndices));
        for (int k = 0, count = capturedIndices.size(); k < count; k++) {
            Object item = capturedIndices.get(k);
            captured.add((Bouncer) wyrms.get(((Number) item).intValue()));
        }

        // Each captured bouncer is removed by rebuilding wyrms without the first element equal to
        // it, then gets particles, board weight and a points bonus.
        for (int k = 0, count = captured.size(); k < count; k++) {
            final Bouncer it = (Bouncer) captured.get(k);

            List current = wyrms;
            ArrayList remaining = new ArrayList(ListSize.collectionSizeOrDefault(current));
            boolean removed = false;

            for (Object element : current) {
                boolean keep = true;
                if (!removed && Util.areEqual(element, it)) {
                    keep = false;
                    removed = true;
                }

                if (keep) {
                    remaining.add(element);
                }
            }

            wyrms = remaining;

            ArrayList points = new ArrayList();

            // Burst points are the bouncer centre plus five evenly spaced samples on each ray, at
            // phases 0, 0.25, 0.5, 0.75 and 1, including both ends.
            points.add(new Pair(it.x, it.y));

            for (Object edgeObj : it.rays) {
                Edge within = (Edge) edgeObj;
                for (int sample = 0; sample < 5; sample++) {
                    double phase = sample / 4.0d;
                    Pair newValue = new Pair(
                            within.startX + ((within.endX - within.startX) * phase),
                            within.startY + ((within.endY - within.startY) * phase)
                    );

                    points.add(newValue);
                }
            }

            for (Object o1 : points) {
                Pair pointObj = (Pair) o1;
                double px = ((Number) pointObj.first).doubleValue();
                double py = ((Number) pointObj.second).doubleValue();

                // Each point adds weight 200 at itself and three weights of 120 jittered by up to
                // 1.5 on each axis.
                board.addWeight(px, py, 200);
                for (int burst = 0; burst < 3; burst++) {
                    board.addWeight(px + random.nextDouble(-1.5d, 1.5d), py + random.nextDouble(-1.5d, 1.5d), 120);
                }
            }

            int burst = 0;
            while (burst < 140) {
                // 140 particles are spawned from random burst points. The angle is uniform over a
                // full turn in radians, and the speed is 4 to 44 units, squared toward the low
                // end.
                Pair point = (Pair) points.get(random.nextInt(points.size()));

                double px = ((Number) point.first).doubleValue();
                double py = ((Number) point.second).doubleValue();
                double heading = random.nextDouble(0.0d, 6.283185307179586d);
                double speed = 4.0d + (Math.pow(random.nextDouble(), 2.0d) * 40.0d);
                particles.add(new Particle(px,
                        py,
                        Math.cos(heading) * speed,
                        Math.sin(heading) * speed,
                        random.nextDouble(0.3d, 1.1d),
                        random.nextDouble(0.4d, 1.2d)));

                burst++;
            }

            // Each capture adds multiplier times 100 points, so multiplierIndex 1 (multiplier 5) adds 500.
            int bonus = multiplier * 100;
            addScore(bonus);
            events.add(new WyrmSlainEvent(it.x, it.y, bonus));
        }

        int claimedDelta = changed;

        // changed counts the trail cells plus the claimed open cells, measured per mille of the
        // playable area. With 40 changed cells on a 20 by 15 board with perimeter 66, 40/234*1000
        // rounds to 171, and multiplier 5 gives 855 points.
        int areaGain = Util.roundToInt((double) claimedDelta / (this.width * this.height - this.board.perimeter) * 1000.0d);
        int claimPoints = areaGain * multiplier;

        addScore(claimPoints);
        // move the ball to the nearest frontier cell if it ended up inside a claimed area
        if (!board.isFrontier(ball.posX, ball.posY)) {
            Grid searchGrid = board;

            int startX = ball.posX;
            int startY = ball.posY;

            boolean[] visited = new boolean[searchGrid.cells.length];

            IntDeque queue = new IntDeque();
            int gridWidth = searchGrid.width;
            int startCell = startY * gridWidth + startX;
            queue.addLast(startCell);
            visited[startCell] = true;

            Pair target;
            while (true) {
                if (queue.isEmpty()) {
                    target = new Pair(startX, startY);
                    break;
                }
                int cell = ((Number) queue.removeFirst()).intValue();

                int sx = cell % gridWidth;
                int sy2 = cell / gridWidth;

                if (searchGrid.isFrontier(sx, sy2)) {
                    target = new Pair(sx, sy2);
                    break;
                }

                for (Object obj2_2 : Grid.DIRECTIONS) {
                    Pair dir = (Pair) obj2_2;
                    int nx = sx + ((Number) dir.first).intValue();
                    int ny = sy2 + ((Number) dir.second).intValue();

                    if (searchGrid.inBounds(nx, ny)) {
                        int ncell = ny * gridWidth + nx;
                        if (!visited[ncell]) {
                            visited[ncell] = true;
                            queue.addLast(ncell);
                        }
                    }
                }
            }

            ball.posX = ((Number) target.first).intValue();
            ball.posY = ((Number) target.second).intValue();
        }

        // The pivot restarts at the cell where the ball ended.
        ball.pivotX = ball.posX;
        ball.pivotY = ball.posY;

        double fillNow = board.fillRatio();
        double delta = fillNow - prevFill;

        // Reports the claim as whole percentage points of fill: going from 0.42 to 0.51 gives 9.
        // No event is sent when the rounded value is 0.
        int claimedCount = Util.roundToInt(delta * 100.0d);

        if (claimedCount > 0) {
            events.add(new ClaimEvent(claimedCount, claimPoints, multiplier, multiplierIndex, ball.posX, ball.posY));
        }

        // Reaching 75% fill ends the level, sets the 2-second clearWait before the next level and
        // records the rounded fill percent and the score.
        if (fillNow >= 0.75d) {
            phase = GamePhase.CLEAR;
            clearWait = 2.0d;
            events.add(new ClearEvent(Util.roundToInt(fillNow * 100.0d), score));
        }
    }

    /**
     * Returns true only while the ball is not drawing and its cell equals one of the nine points
     * of any creeper.
     */
    public final boolean isHit() {
        Ball ball = player;
        if (ball.drawing) {
            return false;
        }


        for (Object obj : creepers) {
            Creeper creeper = (Creeper) obj;

            for (int k = 0; k < 9; k++) {
                Object point = creeper.trailPoint(k);
                Pair p = (Pair) point;
                int px = ((Number) p.first).intValue();
                int py = ((Number) p.second).intValue();
                if (px == ball.posX && py == ball.posY) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The death is recorded at the crash position, then the trail is erased and the ball is reset:
     * a drawing ball to the pivot, its line's launch cell, with start set to the same cell so onDraw
     * shows it at rest; a ball on the edge to its start. The ball must be reset before
     * spawnCreepers, since creepers spawn away from the ball's current cell. Reaching zero lives
     * switches to OVER.
     */
    public final void fail(String reason) {
        resetStillness();
        Ball ball = player;
        List eventList = events;
        eventList.add(new DeathEvent(reason, ball.posX, ball.posY));

        Grid grid = board;

        // erase the unfinished trail
        byte[] cells = grid.cells;
        for (int i = 0, len = cells.length; i < len; i++) {
            if (cells[i] == 2) {
                cells[i] = 0;
            }
        }

        ++grid.changes;

        int startX = ball.posX = ball.startX = ball.drawing ? ball.pivotX : ball.startX;
        int startY = ball.posY = ball.startY = ball.drawing ? ball.pivotY : ball.startY;
        ball.drawing = false;
        ball.pivotX = startX;
        ball.pivotY = startY;
        ball.acc = 0.0d;

        lives--;
        spawnCreepers();

        if (lives <= 0) {
            phase = GamePhase.OVER;
            eventList.add(new GameOverEvent(levelNumber, score));
        }
    }

    /**
     * Resets the stillness timer and counter; the ThudEvent fires once per time droning was
     * set, because the flag is cleared with it.
     */
    public final void resetStillness() {
        Ball ball = player;
        ball.still = 0.0d;
        ball.count = 0;

        if (droning) {
            droning = false;
            events.add(ThudEvent.INSTANCE);
        }
    }

    /**
     * Ramps linearly from 0 at 0.3 stillness to 1 at 3.0 during PLAY, so 1.65 gives 0.5. Past 3.0
     * the result exceeds 1.
     */
    public final double getPressure() {
        if (phase == GamePhase.PLAY) {
            double still = player.still;
            if (still > 0.3d) {
                double fraction = (still - 0.3d) / 2.7d;
                return fraction;
            }
        }
        return 0.0d;
    }

    public final void spawnCreepers() {
        LevelConfig config = CollectionUtils.levelConfig(levelNumber);
        boolean noCreepers = creepers.isEmpty();
        Creeper firstCreeper;

        if (noCreepers) {
            firstCreeper = null;
        } else {
            firstCreeper = (Creeper) creepers.get(0);
        }

        // New creepers keep the turning direction of the first existing creeper; with none, it is
        // chosen randomly as 1 or -1.
        int turnSign = firstCreeper != null ? firstCreeper.turnSign
                : (random.nextBoolean() ? 1 : -1);
        Pair[] targets = new Pair[1];
        Ball ball = player;

        targets[0] = new Pair(ball.posX, ball.posY);

        // Distance targets start with the ball's cell, and each placed creeper is appended, so
        // later creepers spawn away from both the ball and earlier creepers.
        ArrayList targetPoints = new ArrayList(new CollectionAdapter(targets, (byte) 0));
        int creeperCount = config.creeperCount;
        ArrayList created = new ArrayList(creeperCount);

        // each creeper spawns on the border cell farthest from the ball and the creepers placed before it
        for (int i = 0; i < creeperCount; i++) {
            int spawnX = 0;
            int spawnY = 0;
            int bestSafe = -1;

            Grid grid = board;
            int w = grid.width;
            int h = grid.height;

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // A border cell's score is its Manhattan distance to the nearest target. The
                    // strict comparison keeps the first cell in row-major order on ties, and with
                    // no border cells the spawn stays at (0, 0).
                    if (grid.isBorder(x, y)) {
                        Iterator it = targetPoints.iterator();
                        if (!it.hasNext()) {
                            throw new NoSuchElementException();
                        }

                        Pair tp = (Pair) it.next();
                        int tx = ((Number) tp.first).intValue();
                        int ty = ((Number) tp.second).intValue();

                        int minSafe = Math.abs(x - tx);
                        minSafe = minSafe + Math.abs(y - ty);

                        while (it.hasNext()) {
                            Pair tp2 = (Pair) it.next();
                            tx = ((Number) tp2.first).intValue();
                            ty = ((Number) tp2.second).intValue();

                            int d = Math.abs(x - tx);
                            d = d + Math.abs(y - ty);

                            if (minSafe > d) {
                                minSafe = d;
                            }
                        }

                        if (minSafe > bestSafe) {
                            bestSafe = minSafe;
                            spawnX = x;
                            spawnY = y;
                        }
                    }
                }
            }

            targetPoints.add(new Pair(spawnX, spawnY));
            created.add(new Creeper(spawnX,
                    spawnY,
                    i % 2 == 1 ? -turnSign : turnSign,
                    config.creeperSpeed,
                    config.creeperReverseInterval,
                    random));
        }

        creepers = created;
    }

    public final void restart() {
        // Builds a fresh board and fresh bouncers from the current level's config, and puts the
        // ball back at (0, 0) heading along +x.
        board = new Grid(width, height);
        particles.clear();
        LevelConfig config = CollectionUtils.levelConfig(levelNumber);

        int count = config.bouncerCount;
        ArrayList list = new ArrayList(count);

        for (int i = 0; i < count; i++) {
            list.add(new Bouncer(width, height, config, cellSize, random));
        }

        wyrms = list;

        Ball ball = player;
        ball.posX = 0;
        ball.posY = 0;
        ball.pivotX = 0;
        ball.pivotY = 0;
        ball.heading = new Vector(1, 0);
        ball.drawing = false;
        ball.startX = 0;
        ball.startY = 0;
        ball.acc = 0.0d;
        ball.still = 0.0d;
        ball.count = 0;

        // creepers is emptied before spawnCreepers so the creeper direction is chosen randomly rather
        // than inherited from the previous level.
        creepers = EmptyList.INSTANCE;
        spawnCreepers();

        phase = GamePhase.PLAY;
        events.add(new LevelStartEvent(levelNumber));
    }
}
