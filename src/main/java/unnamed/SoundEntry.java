/*
 * Synthesized samples for one SoundId.
 */
package unnamed;

public final class SoundEntry {
  public final SoundId id;
  public final float[] samples;

  public SoundEntry(SoundId id, float[] samples) {
    this.id = id;
    this.samples = samples;
  }
}
