// Stand-in for native-lib (see NativeLib): Robolectric shadows of the native methods of the
// playback options and song form screens. The values the user sets are kept in NativeLib.song.
package nativelib;

import com.fentavia.iwritemusic.SceneSetting.PlaybackOptionContentsAdaptor;
import com.fentavia.iwritemusic.SceneSetting.SongFormSettingsContentsAdaptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class ShadowPlaybackOptions {
    /** MenuTextID of "No swing"; swing on eighths and on sixteenths follow. */
    static final int SwingTextID = 470, NumberOfSwingOptions = 3;

    @Implements(value = PlaybackOptionContentsAdaptor.class, isInAndroidSdk = false)
    public static class Options {
        @Implementation
        protected boolean autoVolumeLevel() {
            return NativeLib.song.autoVolumeLevel;
        }

        @Implementation
        protected void setAutoVolumeLevel(boolean on) {
            NativeLib.song.autoVolumeLevel = on;
        }

        @Implementation
        protected int numberOfSwingOptions() {
            return NumberOfSwingOptions;
        }

        @Implementation
        protected int indexNumberOfCurrentSwingOption() {
            return NativeLib.song.swingIndex;
        }

        @Implementation
        protected int textIDForSwingOptionAtIndex(int index) {
            return SwingTextID + index;
        }

        @Implementation
        protected static int textIDForSwingOption() {
            return SwingTextID + NativeLib.song.swingIndex;
        }

        @Implementation
        protected void saveSongOption(int swingIndex) {
            NativeLib.song.swingIndex = swingIndex;
        }

        @Implementation
        protected static int selectedSongForm() {
            return NativeLib.song.songFormOption;
        }

        /** The loop's first and last bar and how many times it plays. */
        @Implementation
        protected static short[] getTimesToLoopAndItsBarRegion() {
            return NativeLib.song.loop.clone();
        }

        @Implementation
        protected void saveLoopSetting(int[] loop) {
            NativeLib.song.loop = new short[]{(short) loop[0], (short) loop[1], (short) loop[2]};
        }

        @Implementation
        protected void allMutesOff() {
            for (NativeSong.Track track : NativeLib.song.tracks) track.muted = false;
        }
    }

    @Implements(value = SongFormSettingsContentsAdaptor.class, isInAndroidSdk = false)
    public static class SongForm {
        /** The custom form's sections in order, then null. */
        @Implementation
        protected short[] savedCustomFormAtIndex(int index) {
            return index < NativeLib.song.customForms.size() ? NativeLib.song.customForms.get(index).clone() : null;
        }

        /** Without repeat marks the automatic form plays every bar once, in order. */
        @Implementation
        protected short[] getBarOrderFromAutoSongForm() {
            short[] bars = new short[NativeLib.song.numberOfBars];
            for (int i = 0; i < bars.length; i++) bars[i] = (short) (i + 1);
            return bars;
        }

        /** A section of zeros, which the screen sends first, marks the form's start and is not kept. */
        @Implementation
        protected void addCustomFormSection(short[] section) {
            if (section[0] == 0 && section[1] == 0 && section[2] == 0) return;
            NativeLib.song.customForms.add(section.clone());
        }

        /** 0 automatic, 1 custom; choosing either starts the custom form's sections anew. */
        @Implementation
        protected void setSongFormOption(int option) {
            NativeLib.song.songFormOption = option;
            NativeLib.song.customForms.clear();
        }
    }
}
