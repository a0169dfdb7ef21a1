/*
 * A level has been built by GameEngine.restart.
 */
package unnamed;

public final class LevelStartEvent extends GameEvent {
  public final int level;

  public LevelStartEvent(int level) {
    this.level = level;
  }
}
