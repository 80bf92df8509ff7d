// Stand-in for native-lib (see NativeLib): Robolectric shadows of the percussion notation map's
// native methods. Each track maps twelve staff positions (A5 down to D4) to a percussion sound
// (MenuTextID 201 on) and one of six noteheads; the values the user picks are kept on the track.
package nativelib;

import com.fentavia.iwritemusic.SceneSetting.NotationMapContentsAdaptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Every shadowed call goes through mapped, so the track's two arrays exist before any read or
 * write, and percussionNameAt turns a stored sound index into a text ID by the same offset that
 * textIDForPercussionAtRow uses.
 */
public class ShadowNotationMap {
    static final String[] Positions = {"A5", "G5", "F5", "E5", "D5", "C5", "B4", "A4", "G4", "F4", "E4", "D4"};
    static final int FirstSoundTextID = 201, NumberOfSounds = 59, NumberOfNoteheads = 6;

    /** The track's map, made with sound i and the normal notehead at position i when first asked. */
    static NativeSong.Track mapped(int track) {
        NativeSong.Track t = NativeLib.song.track(track);
        if (t.mapSounds == null) {
            t.mapSounds = new int[Positions.length];
            t.mapHeads = new int[Positions.length];
            for (int i = 0; i < Positions.length; i++) t.mapSounds[i] = i;
        }
        return t;
    }

    @Implements(value = NotationMapContentsAdaptor.class, isInAndroidSdk = false)
    public static class Screen {
        @Implementation
        protected int numberOfPercussionSounds() {
            return NumberOfSounds;
        }

        @Implementation
        protected int numberOfPercussionNoteheads() {
            return NumberOfNoteheads;
        }

        @Implementation
        protected int textIDForPercussionAtRow(int row) {
            return FirstSoundTextID + row;
        }

        @Implementation
        protected int selectedNumberOfPercussionAtNotePositionOfTrack(int position, int track) {
            return mapped(track).mapSounds[position];
        }

        @Implementation
        protected int selectedNumberOfNoteheadStyleAtNotePositionOfTrack(int position, int track) {
            return mapped(track).mapHeads[position];
        }

        @Implementation
        protected void updatePercussionMapOfNoteOfTrack(int sound, int notehead, int position, int track) {
            mapped(track).mapSounds[position] = sound;
            mapped(track).mapHeads[position] = notehead;
        }
    }

    static String noteValueAt(int index) {
        return Positions[index];
    }

    static int percussionNameAt(int index, int track) {
        return FirstSoundTextID + mapped(track).mapSounds[index];
    }
}
