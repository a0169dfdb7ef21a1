/*
 * Walkable check for a creeper off the border: claimed cells only.
 */
package unnamed;

public final class ClaimedCellCheck implements BoundsCheck {
  public final Grid board;

  public ClaimedCellCheck(Grid board) {
    this.board = board;
  }

  @Override
  public final boolean contains(int x, int y) {
    return board.cellAt(x, y) == 1;
  }
}
