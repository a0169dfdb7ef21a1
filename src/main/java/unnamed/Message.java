/*
 * An immutable value holding a title, a list of lines and a highlight index, with equality,
 * hashing and text output covering all three fields.
 */
package unnamed;

import java.util.List;

public final class Message {
   public final String title;
   public final List lines;
   public final int highlight;

   public Message(String title, List lines, int highlight) {
      // Calling getClass throws NullPointerException for a null title, so hashCode can call
      // title.hashCode without a check.
      title.getClass();
      this.title = title;
      this.lines = lines;
      this.highlight = highlight;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof Message) {
            Message message = (Message)other;
            if (!AudioUtils.areEqual(this.title, message.title)) {
               return false;
            }

            if (!AudioUtils.areEqual(this.lines, message.lines)) {
               return false;
            }

            if (this.highlight != message.highlight) {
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
      // Combines the field hashes in field order with the multiplier 31, so instances that are
      // equal by equals get equal hashes.
      return (this.title.hashCode() * 31 + this.lines.hashCode()) * 31 + Integer.hashCode(this.highlight);
   }

   @Override
   public final String toString() {
      return "Message(title=" + this.title + ", lines=" + this.lines + ", highlight=" + this.highlight + ")";
   }
}
