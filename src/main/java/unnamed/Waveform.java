/*
 * Oscillator shapes, in the ordinal order SoundTarget.addWaveform switches on.
 */
package unnamed;

public enum Waveform {
  SINE, SAW, SQUARE, TRIANGLE
}
