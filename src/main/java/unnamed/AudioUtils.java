/*
 * Sound helpers: the countdown and claim tones, peak normalizing, the drone's oscillator shape,
 * null-safe equality and the index of a single-bit flag.
 */
package unnamed;

import java.util.Objects;

public abstract class AudioUtils {
  /** A short sine beep; 3 is the lowest and 1, the last count, the highest. */
  public static float[] countdownTone(int n) {
    SoundTarget tone = new SoundTarget();
    tone.addWaveform(440.0 + (3 - n) * 220.0, null, Waveform.SINE, 0.25, 0.5, 0.0);
    return normalize((float[]) tone.target, 0.6F);
  }

  /** A rising triangle arpeggio; the big claim adds a fourth note an octave up. */
  public static float[] claimTone(boolean big) {
    SoundTarget tone = new SoundTarget();
    double[] notes = {523.25, 659.25, 783.99, 1046.5};
    int count = big ? 4 : 3;
    for (int i = 0; i < count; i++) {
      tone.addWaveform(notes[i], null, Waveform.TRIANGLE, 0.2, 0.3, i * 0.06);
    }
    return normalize((float[]) tone.target, big ? 0.7F : 0.5F);
  }

  /** Scales samples in place so the largest magnitude equals peak; silence stays silent. */
  public static float[] normalize(float[] samples, float peak) {
    float max = 0.0F;
    for (float sample : samples) {
      max = Math.max(max, Math.abs(sample));
    }
    if (max > 0.0F) {
      for (int i = 0; i < samples.length; i++) {
        samples[i] = samples[i] * peak / max;
      }
    }
    return samples;
  }

  /** The first three harmonics of a saw wave at phase in [0, 1). */
  public static double oscillator(double phase) {
    double angle = 2.0 * Math.PI * phase;
    return Math.sin(angle) + Math.sin(2.0 * angle) / 2.0 + Math.sin(3.0 * angle) / 3.0;
  }

  public static boolean areEqual(Object first, Object second) {
    return Objects.equals(first, second);
  }

  public static int bitIndex(int flag) {
    return Integer.numberOfTrailingZeros(flag);
  }
}
