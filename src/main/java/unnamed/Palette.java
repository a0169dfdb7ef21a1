/*
 * An RGB colour of the board. scaled lightens every channel by the same amount, which may pass
 * 255; toColor caps the channels when it makes the packed colour.
 */
package unnamed;

import android.graphics.Color;

public final class Palette {
  public final int red;
  public final int green;
  public final int blue;

  public Palette(int red, int green, int blue) {
    this.red = red;
    this.green = green;
    this.blue = blue;
  }

  public Palette scaled(int amount) {
    return new Palette(red + amount, green + amount, blue + amount);
  }

  public int toColor() {
    return Color.rgb(Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255));
  }
}
