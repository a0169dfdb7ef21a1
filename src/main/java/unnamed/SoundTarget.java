/*
 * Holds one Object target and reads it according to the method called. The add methods treat it as
 * a mono float buffer at 44100 Hz that grows as needed, and each call mixes its signal into that
 * buffer. The profile callbacks pass result codes on to a ProfileInstallReceiver, and hideKeyboard
 * treats the target as a View. The constructor chosen sets the role: no argument starts an empty
 * buffer, Object wraps an existing target, and int leaves it null. To build a sound, make several
 * add calls on one instance, then read target back as the finished mix.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.profileinstaller.ProfileInstallReceiver;

import java.io.Serializable;
import java.util.Arrays;

// The target is a float sample buffer for synthesis, a ProfileInstallReceiver for
// install results, or a View whose keyboard gets hidden, depending on the caller.
public class SoundTarget implements ProfileResultListener {
   /**
    * Its runtime type must match the methods used, or the casts throw ClassCastException. The add
    * methods may replace it with a longer copy, so callers must read it again after adding.
    */
   public Object target;

   /**
    * The buffer starts at zero length, so the first add call sizes it exactly to that call's end
    * sample.
    */
   public SoundTarget() {
      this.target = new float[0];
   }

   /**
    * Maps the installer result code to its constant name for the log. Codes outside the listed
    * set, including 9, log an empty string.
    */
   @Override
   public final void onResult(int code, Serializable extra) {
      String resultName;
      switch (code) {
         case 1:
            resultName = "RESULT_INSTALL_SUCCESS";
            break;
         case 2:
            resultName = "RESULT_ALREADY_INSTALLED";
            break;
         case 3:
            resultName = "RESULT_UNSUPPORTED_ART_VERSION";
            break;
         case 4:
            resultName = "RESULT_NOT_WRITABLE";
            break;
         case 5:
            resultName = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            break;
         case 6:
            resultName = "RESULT_BASELINE_PROFILE_NOT_FOUND";
            break;
         case 7:
            resultName = "RESULT_IO_EXCEPTION";
            break;
         case 8:
            resultName = "RESULT_PARSE_EXCEPTION";
            break;
         case 10:
            resultName = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            break;
         case 11:
            resultName = "RESULT_DELETE_SKIP_FILE_SUCCESS";
            break;
         default:
            resultName = "";
      }

      // Codes 6, 7 and 8 are the failure results. They are logged at error level with extra cast
      // to Throwable, so callers must pass one for those codes. All other codes go to the debug
      // log.
      if (code != 6 && code != 7 && code != 8) {
         Log.d("ProfileInstaller", resultName);
      } else {
         Log.e("ProfileInstaller", resultName, (Throwable)extra);
      }

      ((ProfileInstallReceiver)this.target).setResultCode(code);
   }

   /**
    * Ignores any details and always logs the single compressed-profile message.
    */
   @Override
   public final void onDiagnostic() {
      Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
   }

   /**
    * A null target does nothing. Otherwise the input method service is asked to hide the soft
    * keyboard for the window token of that view.
    */
   public void hideKeyboard() {
      View view = (View)this.target;
      if (view != null) {
         InputMethodManager inputMethodManager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
         inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
   }

   /**
    * Sample offsets are seconds times 44100, truncated. For example, startTime 0.25 with duration
    * 0.5 gives start 11025, length 22050 and end 33075.
    */
   public final void addNoiseBurst(double duration, double amplitude, double startCutoff, double endCutoff, double startTime) {
      int start = (int)(startTime * 44100.0);
      int length = (int)(duration * 44100.0);
      int end = start + length;
      float[] buffer = (float[])this.target;
      // Arrays.copyOf pads the new tail with zeros, so existing samples keep their place and the
      // += below mixes into silence where the buffer was short.
      if (buffer.length < end) {
         this.target = Arrays.copyOf(buffer, end);
      }

      // white noise through a one-pole low-pass whose cutoff sweeps from startCutoff to endCutoff
      double filtered = 0.0;
      for (int n = 0; n < length; n++) {
         double progress = n / 44100.0 / duration;
         // Here alpha = 1 - exp(-2*pi*fc/44100), where fc =
         // startCutoff*(endCutoff/startCutoff)^progress is an exponential sweep. For example, 4000
         // to 50 Hz at progress 0.5 gives fc of about 447 Hz.
         double alpha = 1.0 - Math.exp(Math.pow(endCutoff / startCutoff, progress) * startCutoff * -6.283185307179586 / 44100.0);
         // Each step moves the filter state toward a new random value by the fraction alpha. The
         // gain (0.0001/amplitude)^progress times 2*amplitude falls from 2*amplitude at the start
         // to 0.0002 at the end.
         filtered += (RandomSource.DEFAULT.nextDouble(-1.0, 1.0) - filtered) * alpha;
         ((float[])this.target)[start + n] += (float)(Math.pow(0.0001 / amplitude, progress) * (2.0 * filtered * amplitude));
      }
   }

   /**
    * Mixes one oscillator into the buffer over the same start and length window that addNoiseBurst
    * uses. A null endFrequency keeps the pitch fixed; otherwise the pitch sweeps exponentially
    * from startFrequency to endFrequency.
    */
   public final void addWaveform(double startFrequency, Double endFrequency, Waveform waveform, double duration, double amplitude, double startTime) {
      int start = (int)(startTime * 44100.0);
      int length = (int)(duration * 44100.0);
      int end = start + length;
      float[] buffer = (float[])this.target;
      if (buffer.length < end) {
         this.target = Arrays.copyOf(buffer, end);
      }

      double phase = 0.0;
      for (int n = 0; n < length; n++) {
         double time = n / 44100.0;
         // Phase advances by frequency/44100 per sample, and taking the fractional part keeps it
         // in [0, 1). For example, a sweep from 260 to 30 Hz over 0.9 s is about 88.3 Hz halfway
         // through.
         double next = (endFrequency != null ? Math.pow(endFrequency.doubleValue() / startFrequency, time / duration) * startFrequency : startFrequency) / 44100.0 + phase;
         phase = next - Math.floor(next);
         // Target is read again here because the growth step above may have replaced it.
         float[] samples = (float[])this.target;
         int index = start + n;
         float previous = samples[index];
         // Chooses the shape by ordinal: 0 is a sine and 1 a ramp rising from -1 to 1. Ordinal 2
         // is a square that is high for the first half cycle, and 3 a triangle that is 1 at phase
         // 0 and -1 at phase 0.5. Any other ordinal throws.
         int kind = waveform.ordinal();
         double sample;
         switch (kind) {
            case 0:
               sample = Math.sin(6.283185307179586 * phase);
               break;
            case 1:
               sample = 2.0 * phase - 1.0;
               break;
            case 2:
               if (phase < 0.5) {
                  sample = 1.0;
               } else {
                  sample = -1.0;
               }
               break;
            case 3:
               sample = Math.abs(phase - 0.5) * 4.0 - 1.0;
               break;
            default:
               throw new UnknownWaveformException();
         }

         // 10 ms linear attack, then exponential decay over the rest of the duration
         double envelope;
         if (time < 0.01) {
            envelope = time * amplitude / 0.01;
         } else {
            // After the attack the level decays exponentially from amplitude down to 0.0001 at the
            // end. For amplitude 0.25 that is 0.25 times 0.0004 raised to the fraction of the
            // decay elapsed.
            envelope = Math.pow(0.0001 / amplitude, Math.min(1.0, (time - 0.01) / (duration - 0.01))) * amplitude;
         }

         // Adds to the value already there, so several calls on one instance layer into one mix.
         samples[index] = previous + (float)(sample * envelope);
      }
   }

   /**
    * Wraps an existing object, such as the receiver or view the other methods cast to.
    */
   public SoundTarget(Object target) {
      this.target = target;
   }

   /**
    * Leaves target null, which hideKeyboard treats as nothing to hide.
    */
   public SoundTarget(int ignored) {
   }
}
