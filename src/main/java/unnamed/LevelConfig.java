/*
 * Per-level settings from CollectionUtils.levelConfig: wyrm count and speed factor, the wyrm turn
 * factor (minRayLength) and burst interval (maxRayLength), creeper count, speed and reversal
 * interval (creeperTurnRate).
 */
package unnamed;

public final class LevelConfig {
  public final int bouncerCount;
  public final double speed;
  public final double minRayLength;
  public final double maxRayLength;
  public final int creeperCount;
  public final double creeperSpeed;
  public final double creeperTurnRate;

  public LevelConfig(int bouncerCount, double speed, double minRayLength, double maxRayLength, int creeperCount, double creeperSpeed, double creeperTurnRate) {
    this.bouncerCount = bouncerCount;
    this.speed = speed;
    this.minRayLength = minRayLength;
    this.maxRayLength = maxRayLength;
    this.creeperCount = creeperCount;
    this.creeperSpeed = creeperSpeed;
    this.creeperTurnRate = creeperTurnRate;
  }
}
