// Stand-in for native-lib (see NativeLib): Robolectric shadows of the MIDI synthesizer's and the
// undo engine's native methods. Playback plays no sound: it lasts as long as the song's bars take
// at its tempo, reports its location as it reaches each bar, then reports its end as the engine does. The MIDI export writes a standard MIDI
// file with the song's tracks and tempo and no notes.
package nativelib;

import android.os.Handler;
import android.os.Looper;

import com.fentavia.iwritemusic.EditorCommandControllers.UndoRedoCommandController;
import com.fentavia.iwritemusic.MIDI.MIDIPlaybackController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * _preparePlaybackEventsFromBar must run before _startPlayback, which reads the firstBar it stores
 * and posts one location per bar, then the finish call, to the main looper. _stopPlayback cancels
 * whatever is still pending and runs the finish at once if it has not yet come.
 */
public class ShadowPlayback {
    static final int TicksPerBeat = 480;

    @Implements(value = MIDIPlaybackController.class, isInAndroidSdk = false)
    public static class Playback {
        @RealObject
        MIDIPlaybackController controller;
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable end;
        int firstBar = 1;

        @Implementation
        protected boolean _allTracksMuted() {
            for (NativeSong.Track track : NativeLib.song.tracks) if (!track.muted) return false;
            return true;
        }

        /** The number of bars that play from the bar on. */
        @Implementation
        protected int _preparePlaybackEventsFromBar(int bar, boolean startFromRepeat) {
            firstBar = Math.max(1, bar);
            return Math.max(0, NativeLib.song.numberOfBars - firstBar + 1);
        }

        /** The location at the start of each bar, to come as playback reaches it. */
        final java.util.ArrayList<Runnable> locations = new java.util.ArrayList<>();

        @Implementation
        protected void _startPlayback() {
            NativeSong song = NativeLib.song;
            // A bar lasts the beats of the numerator at the tempo, so 4 beats at 120 give 2000 ms.
            long barTime = Math.max(1, Math.abs(song.timeNumerator)) * 60000L / Math.max(1, song.tempoValue);
            int bars = song.numberOfBars - firstBar + 1;
            for (int i = 0; i < bars; i++) {
                int bar = firstBar + i;
                Runnable location = () -> controller.showPlaybackLocation(bar, 0);
                locations.add(location);
                main.postDelayed(location, i * barTime);
            }
            end = () -> {
                end = null;
                controller.midiPlaybackControllerDidFinishPlayback();
            };
            main.postDelayed(end, bars * barTime);
        }

        @Implementation
        protected void _stopPlayback() {
            for (Runnable location : locations) main.removeCallbacks(location);
            locations.clear();
            if (end == null) return;
            main.removeCallbacks(end);
            end.run();
        }

        @Implementation
        protected void exportStandardMIDIFile(String fileName, boolean asTextFile) {
            NativeSong song = NativeLib.song;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int tracks = song.tracks.size() + 1;
            write(out, 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, tracks >> 8, tracks, TicksPerBeat >> 8, TicksPerBeat & 0xFF);
            int microsPerBeat = 60000000 / Math.max(1, song.tempoValue);
            int numerator = Math.max(1, Math.abs(song.timeNumerator));
            // The time signature event stores the denominator as a power of two, so 8 becomes 3.
            int denominator = Integer.numberOfTrailingZeros(Math.max(1, song.timeDenominator));
            chunk(out, new int[]{0, 0xFF, 0x51, 3, microsPerBeat >> 16, (microsPerBeat >> 8) & 0xFF, microsPerBeat & 0xFF,
                    0, 0xFF, 0x58, 4, numerator, denominator, 24, 8, 0, 0xFF, 0x2F, 0}, null);
            for (NativeSong.Track track : song.tracks) {
                chunk(out, new int[]{0, 0xC0, track.instrument & 0x7F}, track.name);
            }
            try (FileOutputStream file = new FileOutputStream(fileName)) {
                file.write(out.toByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** One track chunk: the events, the track's name if any, then its end. */
        static void chunk(ByteArrayOutputStream out, int[] events, String name) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (name != null) {
                byte[] text = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                write(body, 0, 0xFF, 0x03, text.length);
                body.write(text, 0, text.length);
            }
            write(body, events);
            if (name != null) write(body, 0, 0xFF, 0x2F, 0);
            int length = body.size();
            write(out, 'M', 'T', 'r', 'k', length >> 24, length >> 16, length >> 8, length);
            out.write(body.toByteArray(), 0, length);
        }

        static void write(ByteArrayOutputStream out, int... bytes) {
            for (int b : bytes) out.write(b);
        }
    }

    /** Undo and redo: the engine restores the archive that the Java side's document holds. */
    @Implements(value = UndoRedoCommandController.class, isInAndroidSdk = false)
    public static class UndoRedo {
        @Implementation
        protected void performUndo(int dataDestination) {
            NativeLib.app().appDataHandler.dataFileHandler.performUndo();
        }

        @Implementation
        protected void performRedo(int dataDestination) {
            NativeLib.app().appDataHandler.dataFileHandler.performRedo();
        }
    }
}
