/*
 * Value pair of a rank and a score list, with equality, hashing and a "Submitted(...)" text form
 * covering both.
 */
package unnamed;

import java.util.ArrayList;

public final class Submission {
  public final int rank;
  public final ArrayList scores;

  public Submission(int rank, ArrayList scores) {
    this.rank = rank;
    this.scores = scores;
  }

  @Override
  public final boolean equals(Object o) {
    if (this != o) {
      if (o instanceof Submission) {
        Submission other = (Submission)o;
        // Scores use ArrayList.equals, which compares elements in order.
        if (this.rank != other.rank || !this.scores.equals(other.scores)) {
          return false;
        }
      } else {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // For example, rank 2 with an empty list gives 2*31 + 1 = 63, since an empty list hashes to 1.
    return Integer.hashCode(this.rank) * 31 + this.scores.hashCode();
  }

  @Override
  public final String toString() {
    return "Submitted(rank=" + this.rank + ", scores=" + this.scores + ")";
  }
}
