// Stand-in for native-lib (see NativeLib): the track list's native methods, on the song's tracks.
package nativelib;

import com.fentavia.iwritemusic.SceneSetting.ListOfTrackViewContentsAdaptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ListOfTrackViewContentsAdaptor.class, isInAndroidSdk = false)
public class ShadowTrackList {
    @Implementation
    protected void deleteTrackData(int index) {
        NativeLib.song.tracks.remove(index);
    }

    @Implementation
    protected void reorderTrackFromOldIndexToNewIndex(int from, int to) {
        NativeLib.song.tracks.add(to, NativeLib.song.tracks.remove(from));
    }
}
