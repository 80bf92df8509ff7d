// Stand-in for native-lib (see NativeLib): Robolectric shadow of the native methods of
// iWMDataFileHandler: the song archive is the stand-in's values, serialized.
package nativelib;

import com.fentavia.iwritemusic.Files.iWMDataFileHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = iWMDataFileHandler.class, isInAndroidSdk = false)
public class ShadowDataFileHandler {
    @Implementation
    protected void startNewSongData() {
        NativeLib.song = new NativeSong();
    }

    @Implementation
    protected byte[] getSerializedSongData() {
        return NativeLib.song.archive();
    }

    /** A template is the song without its title. */
    @Implementation
    protected byte[] getSerializedTemplateFromSongData() {
        NativeSong template = NativeSong.fromArchive(NativeLib.song.archive());
        template.title = "";
        return template.archive();
    }

    /** 0 when the bytes are a song archive, 1 when they are not. */
    @Implementation
    protected int loadSongDataFromData(byte[] dataToLoad) {
        NativeSong loaded = NativeSong.fromArchive(dataToLoad);
        if (loaded == null) return 1;
        NativeLib.song = loaded;
        return 0;
    }

    /** A standard MIDI file becomes a new song named after it; other bytes are refused (1). */
    @Implementation
    protected int loadSongDataFromMIDIFile(byte[] midiFileData, String filename) {
        if (midiFileData == null || midiFileData.length < 14 || midiFileData[0] != 'M' || midiFileData[1] != 'T'
                || midiFileData[2] != 'h' || midiFileData[3] != 'd') return 1;
        NativeLib.song = new NativeSong();
        NativeLib.song.title = filename;
        return 0;
    }

    @Implementation
    protected void restoreSongDataToSongDataHandler(byte[] archive) {
        NativeSong restored = NativeSong.fromArchive(archive);
        if (restored != null) NativeLib.song = restored;
    }

    @Implementation
    protected void clearSongData() {
        NativeLib.song = new NativeSong();
    }
}
