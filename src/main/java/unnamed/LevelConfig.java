/*
 * Per-level settings from CollectionUtils.levelConfig: wyrm count and speed factor, the wyrm turn
 * factor and burst interval, creeper count, speed and reversal interval.
 */
package unnamed;

public final class LevelConfig {
  public final int bouncerCount;
  public final double speed;
  public final double turnFactor;
  public final double burstInterval;
  public final int creeperCount;
  public final double creeperSpeed;
  public final double creeperReverseInterval;

  public LevelConfig(int bouncerCount, double speed, double turnFactor, double burstInterval, int creeperCount, double creeperSpeed, double creeperReverseInterval) {
    this.bouncerCount = bouncerCount;
    this.speed = speed;
    this.turnFactor = turnFactor;
    this.burstInterval = burstInterval;
    this.creeperCount = creeperCount;
    this.creeperSpeed = creeperSpeed;
    this.creeperReverseInterval = creeperReverseInterval;
  }
}
