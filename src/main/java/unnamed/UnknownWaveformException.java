/*
 * Thrown by SoundTarget.addWaveform for a waveform it has no shape for.
 */
package unnamed;

public final class UnknownWaveformException extends RuntimeException {
}
