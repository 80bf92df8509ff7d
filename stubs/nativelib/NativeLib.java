// Stand-in for native-lib, the app's C++ score engine, layout engine, renderer and MIDI
// synthesizer, which is not part of this project: Robolectric shadows of the app's native
// methods. It holds the song values that the Java side sets and hands them back; it computes no
// notation, lays out and draws nothing, and plays no sound.
package nativelib;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

/** What the stand-in holds between calls: the open song and the objects Java handed over. */
public final class NativeLib {
    /** The song that the score engine would hold. */
    public static NativeSong song = new NativeSong();
    public static Object languageSupport;
    public static Object dataFileHandler;

    private NativeLib() { }

    /**
     * Base URL of the app's content servers (samples, templates, help files, announcements),
     * ending in "/". The setting iwm.contentServer points it elsewhere; by default it is the
     * replacement server of stubs/server on this machine.
     */
    public static String contentServer() {
        return System.getProperty("iwm.contentServer", "http://127.0.0.1:8765/");
    }

    static iWriteMusicAppDelegate app() {
        return (iWriteMusicAppDelegate) iWriteMusicAppDelegate.getAppContext();
    }
}
