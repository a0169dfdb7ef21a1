/*
 * Holds rendering state (pixel buffer, tile size, offsets, bitmap, grid, the change count and
 * multiplier last painted) and fixed RGB palettes.
 * No drawing logic is defined here.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;

public final class Renderer {
  public static final Palette COLOR_DEEP = new Palette(14, 17, 24);
  public static final Palette COLOR_DARK = new Palette(30, 33, 40);
  public static final Palette COLOR_SLATE = new Palette(62, 72, 92);
  /**
   * PALETTES is a list of three RGB entries, separate from the three named shades above.
   */
  public static final List PALETTES = ArrayUtil.asList(new Palette[]{new Palette(38, 150, 168), new Palette(150, 72, 205), new Palette(214, 158, 36)});
  public int[] pixels;
  public int tileSize;
  public int offsetX;
  public int offsetY;
  public Bitmap bitmap;
  public Grid grid;
  public int lastChanges;
  public int lastMultiplierIndex;
  public int multiplierIndex;
}
