/*
 * A life was earned; lives is the new total.
 */
package unnamed;

public final class ExtraLifeEvent extends GameEvent {
  public final int lives;

  public ExtraLifeEvent(int lives) {
    this.lives = lives;
  }
}
