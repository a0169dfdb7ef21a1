/*
 * Tests SoundManager, which builds one AudioTrack per SoundId on its own executor; drain() waits
 * for that work before checking anything. They check track count and buffer sizes, playing and
 * stopping the drone, peak normalizing, and the release of all tracks when the activity is
 * destroyed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import se.oeman.wyrmfield.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
  static void drain(SoundManager sounds) throws Exception {
    // An empty task finishes only after the work queued before it.
    sounds.executor.submit(() -> { }).get();
  }

  @Test
  public void everySoundGetsATrackThatPlaysAndTheThudStopsTheDrone() throws Exception {
    SoundManager sounds = new SoundManager();
    drain(sounds);
    assertEquals(SoundId.values().length, sounds.tracks.size());
    assertEquals(119070, ((AudioTrack) sounds.tracks.get(SoundId.DRONE)).getBufferSizeInFrames());
    // The countdown track holds one frame for each sample of its tone.
    assertEquals(AudioUtils.countdownTone(3).length, ((AudioTrack) sounds.tracks.get(SoundId.COUNT3)).getBufferSizeInFrames());
    AudioTrack drone = (AudioTrack) sounds.tracks.get(SoundId.DRONE);
    // Robolectric drops float PCM writes; a device marks a written static track initialized (1).
    ReflectionHelpers.setField(drone, "mState", 1);
    sounds.play(SoundId.DRONE);
    drain(sounds);
    assertEquals(AudioTrack.PLAYSTATE_PLAYING, drone.getPlayState());
    // Running a SoundTask on the sound executor stops the playing drone.
    sounds.executor.execute(new SoundTask(sounds));
    drain(sounds);
    assertEquals(AudioTrack.PLAYSTATE_STOPPED, drone.getPlayState());
  }

  @Test
  public void normalizeScalesTheLargestMagnitudeToThePeak() {
    // The largest magnitude, 2.0, is scaled to 0.8, a factor of 0.4: -2.0 becomes -0.8 and 0.5
    // becomes 0.2.
    float[] samples = AudioUtils.normalize(new float[] {0.5F, -2.0F, 1.0F}, 0.8F);
    assertEquals(-0.8F, samples[1], 1e-6F);
    assertEquals(0.2F, samples[0], 1e-6F);
    // An all-zero buffer stays zero.
    assertEquals(0.0F, AudioUtils.normalize(new float[] {0.0F}, 0.8F)[0], 0.0F);
  }

  @Test
  public void destroyingTheActivityReleasesTheTracks() throws Exception {
    ShadowChoreographer.setPaused(true);
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    SoundManager sounds = controller.get().sounds;
    drain(sounds);
    assertTrue(!sounds.tracks.isEmpty());
    // After the activity is destroyed and the executor drained, the track map is empty.
    controller.pause().stop().destroy();
    drain(sounds);
    assertTrue(sounds.tracks.isEmpty());
  }
}
