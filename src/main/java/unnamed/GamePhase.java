/*
 * Phases of a game; WyrmfieldView.doFrame switches on these ordinals.
 */
package unnamed;

public enum GamePhase {
  TITLE, PLAY, CLEAR, OVER
}
