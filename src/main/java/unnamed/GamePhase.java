/*
 * Phases of a game; WyrmfieldView.doFrame branches on them.
 */
package unnamed;

public enum GamePhase {
  TITLE, PLAY, CLEAR, OVER
}
