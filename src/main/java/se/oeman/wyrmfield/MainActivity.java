/*
 * The launcher activity: owns the sound manager, the score task runner and the game view, and runs
 * the view's frame loop while the activity is resumed.
 */
package se.oeman.wyrmfield;

import android.app.Activity;
import android.os.Bundle;
import android.view.Choreographer;
import android.view.WindowManager;

import java.util.concurrent.Executors;

import unnamed.CutoutHelper;
import unnamed.SoundManager;
import unnamed.SoundTask;
import unnamed.TaskRunner;
import unnamed.WyrmfieldView;

public class MainActivity extends Activity {
  public SoundManager sounds;
  public WyrmfieldView view;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sounds = new SoundManager();
    TaskRunner runner = new TaskRunner(Executors.newSingleThreadExecutor(), getString(R.string.score_server));
    view = new WyrmfieldView(this, sounds, runner);
    setContentView(view);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    CutoutHelper.applyShortEdgesCutout(params);
    getWindow().setAttributes(params);
  }

  @Override
  protected void onResume() {
    super.onResume();
    view.running = true;
    view.lastFrameTime = 0;
    Choreographer.getInstance().postFrameCallback(view);
  }

  @Override
  protected void onPause() {
    super.onPause();
    view.running = false;
    Choreographer.getInstance().removeFrameCallback(view);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Any action other than 0 and 1 releases every track.
    sounds.executor.execute(new SoundTask(sounds, (byte) 2));
  }
}
