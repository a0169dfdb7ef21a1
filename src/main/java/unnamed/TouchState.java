/*
 * Steering ring: the steering pointer (-1 for none), anchor and knob offset in pixels, fade alpha,
 * ring radius and dead zone, both from density, and the two paints.
 */
package unnamed;

import android.graphics.Paint;

public final class TouchState {
  public int pointerId = -1;
  public float anchorX;
  public float anchorY;
  public float offsetX;
  public float offsetY;
  public float alpha;
  public final float radius;
  public final float deadZone;
  public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final float density;

  public TouchState(float density) {
    this.density = density;
    this.radius = 64.0F * density;
    this.deadZone = 12.0F * density;
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(2.0F * density);
  }
}
