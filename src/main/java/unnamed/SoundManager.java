/*
 * Owns the audio worker thread and the map of tracks. The constructor queues the build task, play
 * queues a PlayTask, and the single thread runs tasks in submission order, so building finishes
 * before any play task starts.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SoundManager {
   public final ExecutorService executor = Executors.newSingleThreadExecutor();
   public final HashMap tracks = new HashMap();

   public SoundManager() {
      this.executor.execute(new SoundTask(this, (byte)1));
   }

   public final void play(SoundId id) {
      // Rejects a null id right away on the caller's thread rather than inside the queued task.
      id.getClass();
      this.executor.execute(new PlayTask(this, id, (byte)1));
   }

}
