/*
 * String helpers: left-padding with spaces and the position of a letter in A–Z.
 */
package unnamed;

public abstract class StringUtils extends UtilsBase {
  public static String padStart(String string, int desiredLength) {
    if (desiredLength < 0) {
      throw new IllegalArgumentException("Desired length " + desiredLength + " is less than zero.");
    }
    // For example, padStart("ab", 5) writes 3 spaces then "ab", giving "   ab". A string already
    // at or past the length is never truncated.
    if (desiredLength > string.length()) {
      StringBuilder out = new StringBuilder(desiredLength);
      int missing = desiredLength - string.length();
      if (missing > 0) {
        int i = 1;
        do {
          out.append(' ');
          if (i == missing) break;
          ++i;
        } while (true);
      }
      out.append(string);
      string = out.toString();
    } else {
      string = string.subSequence(0, string.length()).toString();
    }
    return string;
  }

  public static int alphabetIndex(char c, int offset) {
    // Returns 0 for 'A' through 25 for 'Z', and -1 for any other char, including lowercase.
    return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c, 0);
  }
}
