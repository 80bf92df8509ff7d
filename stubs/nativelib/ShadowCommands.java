// Stand-in for native-lib (see NativeLib): Robolectric shadows of the editor commands' native
// methods. The blank score holds no items, so a touch finds nothing under it; the values the Java
// side hands over (the bar touched, the note chosen, its pitch) are kept in NativeLib.song.
package nativelib;

import com.fentavia.iwritemusic.EditorCommandControllers.EditorCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.NoteCommandController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class ShadowCommands {
    @Implements(value = EditorCommandController.class, isInAndroidSdk = false)
    public static class Command {
        @Implementation
        protected void setEditingPointAtTouchLocationInBarForCommand(float x, int bar, int commandType, int handler) {
            ShadowDataHandler.lastEditedBar = bar;
        }

        @Implementation
        protected boolean foundTouchOnNoneOfNotationCoreItems(int handler) {
            return true;
        }

        /**
         * A note or rest button's value: 1 to 7 whole to 64th (9: the whole-bar rest), 11 to 16
         * dotted whole to 32nd, 17 to 21 double-dotted whole to 16th.
         */
        @Implementation
        protected short noteTypeOfSelectedValue(short value) {
            if (value >= 1 && value <= 7) return value;
            if (value == 9) return 1;
            if (value >= 11 && value <= 16) return (short) (value - 10);
            if (value >= 17 && value <= 21) return (short) (value - 16);
            return 0;
        }

        @Implementation
        protected short dotStateOfSelectedValue(short value) {
            if (value >= 11 && value <= 16) return 1;
            if (value >= 17 && value <= 21) return 2;
            return 0;
        }

        @Implementation
        protected int[] getBarRegionToUpdate(int handler) {
            return new int[]{ShadowDataHandler.lastEditedBar, ShadowDataHandler.lastEditedBar};
        }
    }

    @Implements(value = NoteCommandController.class, isInAndroidSdk = false)
    public static class Note extends Command {
        @Implementation
        protected void addNoteData(short noteType, short dotState, int pitchID, int handler) {
            NativeLib.song.notes.add(new int[]{ShadowDataHandler.lastEditedBar, pitchID, noteType, dotState});
        }
    }
}
