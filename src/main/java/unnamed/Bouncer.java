/*
 * Moves an agent over a cell grid and builds the line segments (Edge) it draws. castRay walks out
 * from a point both ways along an angle in half-cell steps until a blocked cell stops it.
 * updateRays runs castRay for each trailing segment in segments and then for the agent's own head,
 * and stores the result in rays. castDistance measures free distance along an angle through
 * Grid.raycast. Pixel constants are divided by cell, so speed, reach and travelled are in grid
 * cells.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Bouncer {
  public final RandomSource random;
  public final double speed;
  public double angle;
  public double age;
  public double nextBurst;
  public double x;
  public double y;
  public List rays;
  public List segments;
  public double turnRate;
  public double targetTurn;
  public double burstTime;
  public double wanderTime;
  public double velocityY;
  public double travelled;
  public final double reach;
  public final double maxRange;
  public final double turnFactor;
  public final double burstInterval;

  /**
   * The start point is random within the middle 40% of each axis, and the angle is uniform over a
   * full turn. For example, cell 10 gives speed 15 * config.speed, reach 5.5, travelled about 1.67
   * and maxRange max(6, 4) = 6.
   */
  public Bouncer(int gw, int gh, LevelConfig config, double cell, RandomSource random) {
    this.random = random;
    this.x = random.nextDouble(0.3, 0.7) * gw;
    this.y = random.nextDouble(0.3, 0.7) * gh;
    this.angle = random.nextDouble(0.0, 6.283185307179586);
    this.rays = EmptyList.INSTANCE;
    this.segments = this.rays;
    this.age = random.nextDouble(0.0, 10.0);
    this.speed = 150.0 / cell * config.speed;
    this.turnFactor = config.turnFactor;
    this.burstInterval = config.burstInterval;
    this.nextBurst = this.burstInterval * random.nextDouble(0.5, 1.5);
    this.travelled = 16.666666666666668 / cell;
    this.reach = 55.0 / cell;
    this.maxRange = Math.max(6.0, 40.0 / cell);
  }

  // Traces from the start point both ways along the angle until a blocked cell; null if the start is blocked.
  public static Edge castRay(double startX, double startY, double angle, double span, double alpha, boolean active, Grid grid) {
    if (grid.isBlocked((int)Math.floor(startX), (int)Math.floor(startY))) {
      return null;
    }
    // The direction is (-sin, cos), so angle 0 points along +y, unlike Grid.raycast, which uses
    // (cos, sin).
    double stepX = -Math.sin(angle);
    double stepY = Math.cos(angle);
    double forward = 0.0;
    double backward = 0.0;
    // Each side grows by 0.5 while the next sample is free, so the reach can pass span by less
    // than 0.5. For example, span 1.2 with no walls stops at 1.5.
    while (forward < span) {
      double next = forward + 0.5;
      if (grid.isBlocked((int)Math.floor(startX + stepX * next), (int)Math.floor(startY + stepY * next))) {
        break;
      }
      forward = next;
    }
    while (backward < span) {
      double next = backward + 0.5;
      if (grid.isBlocked((int)Math.floor(startX - stepX * next), (int)Math.floor(startY - stepY * next))) {
        break;
      }
      backward = next;
    }
    return new Edge(startX + stepX * forward, startY + stepY * forward, startX - stepX * backward, startY - stepY * backward, alpha, active);
  }

  public final void updateRays(Grid grid) {
    List<WyrmSegment> segments = this.segments;
    // total counts the segments plus the head. For 3 segments, t is 0.25, 0.5 and 0.75, and the
    // span factors are 0.5125, 0.675 and 0.8375 times reach * length.
    int total = segments.size() + 1;
    List<Edge> rays = new ArrayList<>(total);
    int index = 0;
    Iterator<WyrmSegment> iterator = segments.iterator();
    while (iterator.hasNext()) {
      WyrmSegment seg = iterator.next();
      int idx = index;
      // index turns negative only after the int count overflows.
      if (idx < 0) {
        ArrayUtil.throwIndexOverflow();
        throw null;
      }
      index = idx + 1;
      double t = (double)(idx + 1) / (double)total;
      double span = this.reach * seg.length * (0.35 + 0.65 * t);
      // A segment whose start cell is blocked yields null and is dropped, so rays can be shorter
      // than total.
      Edge wire = castRay(seg.x, seg.y, seg.angle, span, t, false, grid);
      if (wire != null) {
        rays.add(wire);
      }
    }
    Edge head = castRay(this.x, this.y, this.angle, this.reach * 0.9, 1.0, true, grid);
    if (head != null) {
      rays.add(head);
    }
    // rays is replaced by a new list each call, never edited in place.
    this.rays = rays;
  }

  public final double castDistance(double angle, Grid grid) {
    // raycast returns positive infinity on a miss, and the min turns that into maxRange + 1, so
    // any result above maxRange means no wall was found.
    double dist = grid.raycast(this.x, this.y, angle, this.maxRange);
    return Math.min(dist, this.maxRange + 1.0);
  }
}
