/*
 * A Runnable for SoundManager's executor, whose action byte picks one of three jobs. Action 0
 * stops the drone track if it is playing. Action 1 synthesizes every game sound and loads each
 * into a static AudioTrack stored in manager.tracks under its SoundId. Any other value releases
 * every track and empties the map. The single-argument constructor always selects action 0.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SoundTask implements Runnable {
   public final byte action;
   public final SoundManager manager;

   public SoundTask(SoundManager manager) {
      this.action = 0;
      this.manager = manager;
   }

   @Override
   public final void run() {
      SoundManager manager = this.manager;
      switch (this.action) {
         case 0:
            // Stopping can throw IllegalStateException, for example on a track that was never
            // initialized, so any Throwable is swallowed here.
            try {
               // A missing entry means the tracks are not built yet or were cleared, so nothing is
               // stopped.
               AudioTrack droneTrack = (AudioTrack)manager.tracks.get(SoundId.DRONE);
               if (droneTrack != null && droneTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                  droneTrack.stop();
               }
            } catch (Throwable ignored) {
               // stopping the drone is best effort
            }

            return;
         case 1:
            float[] count1Samples = AudioUtils.countdownTone(1);
            SoundEntry count1 = new SoundEntry(SoundId.COUNT1, count1Samples);
            float[] count2Samples = AudioUtils.countdownTone(2);
            SoundEntry count2 = new SoundEntry(SoundId.COUNT2, count2Samples);
            float[] count3Samples = AudioUtils.countdownTone(3);
            SoundEntry count3 = new SoundEntry(SoundId.COUNT3, count3Samples);
            SoundTarget deathSound = new SoundTarget();
            // The death sound mixes a saw sweeping 260 to 30 Hz, a quieter square sweeping 370 to
            // 45 Hz, and noise whose cutoff falls from 4000 to 50 Hz. All three start at time 0,
            // and the mix is passed to normalize with 0.9.
            deathSound.addWaveform(260.0, 30.0, Waveform.SAW, 0.9, 0.25, 0.0);
            deathSound.addWaveform(370.0, 45.0, Waveform.SQUARE, 0.7, 0.08, 0.0);
            deathSound.addNoiseBurst(0.9, 0.5, 4000.0, 50.0, 0.0);
            float[] deathSamples = AudioUtils.normalize((float[])deathSound.target, 0.9F);
            SoundEntry death = new SoundEntry(SoundId.DEATH, deathSamples);
            SoundTarget slaySound = new SoundTarget();
            slaySound.addWaveform(140.0, 35.0, Waveform.SAW, 1.1, 0.3, 0.0);
            slaySound.addWaveform(620.0, 90.0, Waveform.SQUARE, 0.5, 0.08, 0.0);
            slaySound.addNoiseBurst(0.6, 0.55, 1800.0, 70.0, 0.0);
            // This second noise burst starts 0.08 s in (sample 3528) and adds a brighter 6000 to
            // 400 Hz hiss lasting 0.3 s.
            slaySound.addNoiseBurst(0.3, 0.3, 6000.0, 400.0, 0.08);
            float[] slaySamples = AudioUtils.normalize((float[])slaySound.target, 0.9F);
            SoundEntry slay = new SoundEntry(SoundId.SLAY, slaySamples);
            float[] claimSamples = AudioUtils.claimTone(false);
            SoundEntry claim = new SoundEntry(SoundId.CLAIM, claimSamples);
            float[] claimBigSamples = AudioUtils.claimTone(true);
            SoundEntry claimBig = new SoundEntry(SoundId.CLAIM_BIG, claimBigSamples);
            SoundTarget extraLifeSound = new SoundTarget();
            // Four square notes of 0.14 s each start at 0.25, 0.34, 0.43 and 0.52 s, so each
            // overlaps the next by 0.05 s and the buffer ends near 0.66 s.
            Iterator notes = ArrayUtil.asList(new Double[]{784.0, 988.0, 1175.0, 1568.0}).iterator();
            int noteIndex = 0;

            while (notes.hasNext()) {
               double frequency = ((Number)notes.next()).doubleValue();
               extraLifeSound.addWaveform(frequency, null, Waveform.SQUARE, 0.14, 0.08, noteIndex * 0.09 + 0.25);
               noteIndex++;
            }

            float[] extraLifeSamples = AudioUtils.normalize((float[])extraLifeSound.target, 0.45F);
            SoundEntry extraLife = new SoundEntry(SoundId.EXTRA_LIFE, extraLifeSamples);
            // 119070 samples is 2.7 s at 44100 Hz, matching the 2.7 used as the sweep span below.
            float[] droneSamples = new float[119070];
            double phase1 = 0.0;
            double phase2 = 0.0;
            double lfoPhase = 0.0;
            double low = 0.0;
            double band = 0.0;

            for (int n = 0; n < 119070; n++) {
               double time = n / 44100.0;
               double progress = time / 2.7;
               // Two detuned oscillators rise linearly across the 2.7 s, from 55 to 78 Hz and from
               // 58.3 to 110 Hz. The LFO rises from 3 to 16 Hz.
               double next1 = (23.0 * progress + 55.0) / 44100.0 + phase1;
               phase1 = next1 - Math.floor(next1);
               double next2 = (51.7 * progress + 58.3) / 44100.0 + phase2;
               phase2 = next2 - Math.floor(next2);
               double nextLfo = (13.0 * progress + 3.0) / 44100.0 + lfoPhase;
               lfoPhase = nextLfo - Math.floor(nextLfo);
               double first = AudioUtils.oscillator(phase1);
               double mix = AudioUtils.oscillator(phase2) + first;
               // state-variable filter with a rising cutoff
               double cutoff = Math.sin(Math.pow(11.428571428571429, progress) * 140.0 * Math.PI / 44100.0) * 2.0;
               low = cutoff * band + low;
               band = (mix - low - 0.1111111111111111 * band) * cutoff + band;
               // The level ramps linearly to 0.16 over the first 0.3 s and then reaches 0.30 at
               // 2.7 s; for example, it is 0.08 at 0.15 s.
               double level = time < 0.3 ? time * 0.16 / 0.3 : (time - 0.3) * 0.14 / 2.4000000000000004 + 0.16;
               // The LFO adds a tremolo of plus or minus 0.1, and max clamps the gain at 0 so it
               // never flips the sign of the signal.
               droneSamples[n] = (float)(Math.max(0.0, Math.sin(6.283185307179586 * lfoPhase) * 0.1 + level) * low);
            }

            // fade out the tail
            for (int n = 0; n < 2205; n++) {
               // The fade spans the last 2205 samples (50 ms): the final sample is scaled by 0,
               // and the one 2204 samples earlier by 2204/2205.
               int at = 119069 - n;
               droneSamples[at] = n / 2205.0F * droneSamples[at];
            }

            SoundEntry[] entries = new SoundEntry[9];
            entries[0] = count1;
            entries[1] = count2;
            entries[2] = count3;
            entries[3] = death;
            entries[4] = slay;
            entries[5] = claim;
            entries[6] = claimBig;
            entries[7] = extraLife;
            float[] normalizedDrone = AudioUtils.normalize(droneSamples, 0.75F);
            entries[8] = new SoundEntry(SoundId.DRONE, normalizedDrone);
            // LinkedHashMap keeps the order of the entries array for the build loop, and a
            // repeated id would overwrite the earlier samples.
            LinkedHashMap samplesById = new LinkedHashMap(13);

            for (int n = 0; n < 9; n++) {
               SoundEntry entry = entries[n];
               samplesById.put(entry.id, entry.samples);
            }

            Iterator mappings = samplesById.entrySet().iterator();

            while (mappings.hasNext()) {
               Map.Entry mapping = (Map.Entry)mappings.next();
               SoundId id = (SoundId)mapping.getKey();
               float[] samples = (float[])mapping.getValue();
               HashMap tracks = manager.tracks;
               AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
               // The static buffer holds the whole clip at 4 bytes per float, hence length shifted left by 2.
               AudioTrack track = new AudioTrack.Builder().setAudioAttributes(attributes).setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_FLOAT).setSampleRate(44100).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build()).setTransferMode(AudioTrack.MODE_STATIC).setBufferSizeInBytes(samples.length << 2).build();
               // A static track needs its data written before play. With WRITE_BLOCKING
               // the call returns only after it has written the samples.
               track.write(samples, 0, samples.length, AudioTrack.WRITE_BLOCKING);
               tracks.put(id, track);
            }

            return;
         default:
            // Releasing frees each track's native resources. Clearing the map afterwards means
            // later tasks find no entries instead of released tracks.
            for (Object track : manager.tracks.values()) {
               ((AudioTrack)track).release();
            }

            manager.tracks.clear();
      }
   }

   public SoundTask(SoundManager manager, byte action) {
      this.action = action;
      this.manager = manager;
   }
}
