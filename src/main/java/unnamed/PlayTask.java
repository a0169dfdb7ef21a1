/*
 * Runs on SoundManager's thread and plays the track for its id from the start. A track that is
 * not built yet or already released is skipped.
 */
package unnamed;

import android.media.AudioTrack;

public final class PlayTask implements Runnable {
  public final SoundManager manager;
  public final SoundId id;
  public final byte action;

  public PlayTask(SoundManager manager, SoundId id, byte action) {
    this.manager = manager;
    this.id = id;
    this.action = action;
  }

  @Override
  public void run() {
    AudioTrack track = (AudioTrack) manager.tracks.get(id);
    if (track == null) {
      return;
    }
    try {
      // A static track rewinds by stopping and reloading its data, so a playing drone restarts.
      if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
        track.stop();
      }
      track.reloadStaticData();
      track.play();
    } catch (IllegalStateException ignored) {
      // playing is best effort
    }
  }
}
