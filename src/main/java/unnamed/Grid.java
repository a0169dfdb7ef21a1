/*
 * Stores a width×height byte map plus count and weight arrays and a changes counter, and answers
 * geometry queries on it. A cell holds 1 when blocked, 0 otherwise, or 2 once mark sets it. cellAt
 * returns -1 off-grid, and isBlocked treats that as a wall. The short constructor rings the border
 * with 1s, and fillRatio leaves those perimeter cells out. raycast finds wall distance along a
 * line, and findPath runs a breadth-first search to the nearest border cell.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Grid {
  public final int width;
  public final int height;
  public final byte[] cells;
  public final int[] regions;
  public final int[] weights;
  public int changes;
  public final int perimeter;
  public final ArrayList regionColors;

  public Grid(int w, int h, byte[] cells, int[] regions, int[] weights, ArrayList regionColors) {
    this.width = w;
    this.height = h;
    this.cells = cells;
    this.regions = regions;
    this.weights = weights;
    this.regionColors = regionColors;
    // The ring holds 2w + 2h - 4 cells, with each corner counted once. For example, a 10x8 grid
    // gives 32.
    this.perimeter = (w << 1) + (h << 1) - 4;
  }

  public Grid(int w, int h) {
    // All three arrays hold w*h entries and are indexed as y*width + x.
    this(w, h, new byte[w * h], new int[w * h], new int[w * h], new ArrayList(new CollectionAdapter(new Integer[]{0}, (byte)0)));
    if (w > 0) {
      int x = 0;
      // This loop fills the top and bottom rows, and the next loop fills the left and right
      // columns.
      do {
        this.cells[x] = 1;
        this.cells[(h - 1) * this.width + x] = 1;
        if (++x >= w) break;
      } while (true);
    }
    if (h > 0) {
      for (int y = 0; y < h; ++y) {
        this.cells[y * this.width] = 1;
        this.cells[y * this.width + this.width - 1] = 1;
      }
    }
  }

  public final boolean inBounds(int x, int y) {
    return x >= 0 && y >= 0 && x < this.width && y < this.height;
  }

  public final byte cellAt(int x, int y) {
    return inBounds(x, y) ? this.cells[y * this.width + x] : -1;
  }

  public final boolean isBlocked(int x, int y) {
    byte cell = cellAt(x, y);
    return cell == 1 || cell == -1;
  }

  /**
   * A blocked cell is frontier when it or any of its 8 neighbours holds 0 or 2. Off-grid
   * neighbours read as -1 and never count.
   */
  public final boolean isFrontier(int x, int y) {
    if (cellAt(x, y) != 1) return false;
    for (int dy = -1; dy < 2; ++dy) {
      for (int dx = -1; dx < 2; ++dx) {
        byte cell = this.cellAt(x + dx, y + dy);
        if (cell == 0 || cell == 2) return true;
      }
    }
    return false;
  }

  /**
   * Same test as isFrontier, but only neighbours holding 0 count.
   */
  public final boolean isBorder(int x, int y) {
    if (cellAt(x, y) != 1) return false;
    for (int dy = -1; dy < 2; ++dy) {
      for (int dx = -1; dx < 2; ++dx) {
        if (cellAt(x + dx, y + dy) == 0) return true;
      }
    }
    return false;
  }

  public final double fillRatio() {
    int filled = 0;
    for (byte cell : this.cells) {
      if (cell != 1) continue;
      ++filled;
    }
    // Ring cells are removed from both counts. For example, a 10x8 grid with 40 blocked cells
    // gives (40-32)/(80-32), about 0.167.
    return (double)(filled - this.perimeter) / (double)(this.cells.length - this.perimeter);
  }

  public final void mark(int x, int y) {
    // mark has no bounds check, so callers must pass in-grid coordinates.
    this.cells[y * this.width + x] = 2;
    ++this.changes;
  }

  public final void addWeight(double x, double y, int gain) {
    int cx = (int)Math.floor(x);
    int cy = (int)Math.floor(y);
    if (!inBounds(cx, cy)) return;
    int index = cy * this.width + cx;
    // Weights saturate at 255, and changes still goes up when the cap is hit.
    this.weights[index] = Math.min(255, this.weights[index] + gain);
    ++this.changes;
  }

  public final double raycast(double x, double y, double angle, double maxDist) {
    double fx = Math.cos(angle);
    double fy = Math.sin(angle);
    // Samples are spaced at most 0.25 cells apart. For example, maxDist 6 gives 24 samples.
    int steps = Math.max(1, (int)Math.ceil(maxDist / 0.25));
    int px = (int)Math.floor(x);
    int py = (int)Math.floor(y);
    for (int step = 1; step <= steps; ++step) {
      double t = step * maxDist / steps;
      int nx = (int)Math.floor(x + fx * t);
      int ny = (int)Math.floor(y + fy * t);
      // A sample in the same cell as the previous one is skipped, so each newly entered cell is
      // tested once.
      if (nx == px && ny == py) continue;
      // On a diagonal cell change, both orthogonal neighbours are also checked, so the ray cannot
      // slip between two walls that touch at a corner.
      if (this.isBlocked(nx, ny) || nx != px && ny != py && (this.isBlocked(nx, py) || this.isBlocked(px, ny))) {
        return t;
      }
      px = nx;
      py = ny;
    }
    return Double.POSITIVE_INFINITY;
  }

  public final Pair findPath(int startX, int startY, List steps, BoundsCheck walkable) {
    int n = this.cells.length;
    // prev holds each visited cell's parent index, -1 means unvisited, and the start cell points
    // to itself.
    int[] prev = new int[n];
    int i = 0;
    while (i < n) {
      prev[i] = -1;
      ++i;
    }
    int startIdx = startY * this.width + startX;
    prev[startIdx] = startIdx;
    IntDeque queue = new IntDeque();
    queue.addLast(startIdx);
    while (!queue.isEmpty()) {
      int current = ((Number)queue.removeFirst()).intValue();
      int cx = current % this.width;
      int cy = current / this.width;
      // The search stops at the first border cell other than the start. Breadth-first order makes
      // that the one fewest steps away.
      if (current != startIdx && this.isBorder(cx, cy)) {
        int node = current;
        // Parent links are followed back to the cell whose parent is the start, which is the first
        // move to take.
        while (prev[node] != startIdx) {
          node = prev[node];
        }
        return new Pair(node % this.width, node / this.width);
      }
      for (Vector dir : (List<Vector>) steps) {
        int nx = cx + dir.dx;
        int ny = cy + dir.dy;
        if (!walkable.contains(nx, ny)) continue;
        int ni = ny * this.width + nx;
        if (prev[ni] >= 0) continue;
        prev[ni] = current;
        queue.addLast(ni);
      }
    }
    // The result is null when walkable and steps allow no route to any border cell.
    return null;
  }
  /**
   * Four orthogonal unit moves: right, left, down, up.
   */
  public static final List DIRECTIONS = ArrayUtil.asList(new Pair[]{new Pair(1, 0), new Pair(-1, 0), new Pair(0, 1), new Pair(0, -1)});
}
