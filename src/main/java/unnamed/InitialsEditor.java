/*
 * Three initials letters A to Z and the selected slot of the game-over entry.
 */
package unnamed;

public final class InitialsEditor {
  public final char[] letters;
  public int selected;

  public InitialsEditor(String initials) {
    this.letters = initials.toCharArray();
  }

  /**
   * Moves slot i by d letters, wrapping from Z to A and back, and selects it.
   */
  public final void adjust(int i, int d) {
    letters[i] = (char) ('A' + Math.floorMod(StringUtils.alphabetIndex(letters[i], 0) + d, 26));
    selected = i;
  }
}
