// Stand-in for native-lib (see NativeLib): Robolectric shadows of the native methods of the page
// view and its settings screens. A song's lines of bars fill pages of the chosen paper, on which
// nothing is drawn; its parts and page settings are values in NativeLib.song.
package nativelib;

import com.fentavia.iwritemusic.MusicDrawing.MusicDrawingOperator;
import com.fentavia.iwritemusic.ScenePageView.PageViewSceneController;
import com.fentavia.iwritemusic.ScenePageView.iWMPageView;
import com.fentavia.iwritemusic.SceneSetting.PageSettings.InformationSettingContentsAdaptor;
import com.fentavia.iwritemusic.SceneSetting.PageSettings.LayoutSettingContentsAdaptor;
import com.fentavia.iwritemusic.SceneSetting.PageSettings.ListOfScoreAndPartsContentsAdaptor;
import com.fentavia.iwritemusic.SceneSetting.PageSettings.ScorePartEditorViewContentsAdaptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;

/**
 * Every shadow reads and writes NativeLib.song, so a change made through one screen's shadow shows
 * in the others. Layout choices stored by Layout feed choice, which sets the paper and staff size
 * that pages uses to split the bars into lines, and PageView.drawPage reads that split. The parts
 * edited through PartList and PartEditor are the ones that RootMenu lists and selects.
 */
public class ShadowPages {
    /** Layout screen data types that choose among texts, and the MenuTextID of each choice. */
    static final int PaperType = 63, Direction = 64, TitleAlignment = 52, BarNumbers = 54, ChordLocation = 51, StaffSize = 44;
    static final int[][] ChoiceTextIDs = {
            {PaperType, 1439, 1440, 1461, 1462, 1463},
            {Direction, 1436, 1437},
            {TitleAlignment, 1427, 1428, 1429},
            {BarNumbers, 1008, 1424, 1422},
            {ChordLocation, 2670, 2671, 2672},
    };
    /** Paper sizes in points, portrait, in the order of the paper types above. */
    static final float[][] PaperSizes = {{612, 792}, {595, 842}, {842, 1191}, {612, 1008}, {792, 1224}};
    static final String[] SizeTexts = {"70%", "85%", "100%", "115%", "130%"};
    static final int DefaultSize = 2, DefaultPaper = 1;

    static NativeSong song() {
        return NativeLib.song;
    }

    static int[] choices(int dataType) {
        for (int[] row : ChoiceTextIDs) if (row[0] == dataType) return row;
        return null;
    }

    static int choice(int dataType) {
        Integer row = song().layout.get(dataType);
        if (row != null) return row;
        // With nothing stored, the paper type takes DefaultPaper and the other text choices take
        // their first row. Any other type, such as StaffSize, takes DefaultSize, which is the 100%
        // entry.
        return dataType == PaperType ? DefaultPaper : choices(dataType) != null ? 0 : DefaultSize;
    }

    static float[] paperSize() {
        float[] size = PaperSizes[choice(PaperType)];
        return choice(Direction) == 1 ? new float[]{size[1], size[0]} : new float[]{size[0], size[1]};
    }

    /**
     * The bars of each line, page by page. A line has the bars set for it on the Layout screen,
     * else the song's bars per line; a page holds as many lines as fit its paper, less 100 of
     * margins, a line being 100 a track at the staff size and 40 apart.
     */
    static ArrayList<ArrayList<Integer>> pages() {
        float scale = Integer.parseInt(SizeTexts[choice(StaffSize)].replace("%", "")) / 100f;
        float lineHeight = song().tracks.size() * 100 * scale + 40;
        // Example: one track at 100% on the default 595 by 842 paper gives a line height of 140,
        // and (842 - 100) / 140 = 5 lines per page. At least one line is kept however tall the
        // tracks are.
        int linesPerPage = Math.max(1, (int) ((paperSize()[1] - 100) / lineHeight));
        ArrayList<ArrayList<Integer>> pages = new ArrayList<>();
        int bars = 0;
        // The pages.isEmpty test gives a song with no bars one empty page. The last line may run
        // past the song's last bar, since a line's bar count is not capped.
        while (bars < song().numberOfBars || pages.isEmpty()) {
            ArrayList<Integer> page = new ArrayList<>();
            pages.add(page);
            while (page.size() < linesPerPage && bars < song().numberOfBars) {
                int line = barsOfLine(pages.size(), page.size() + 1);
                page.add(line);
                bars += line;
            }
        }
        return pages;
    }

    static int barsOfLine(int page, int line) {
        for (int[] set : song().barsOfLines) if (set[0] == page && set[1] == line) return set[2];
        return song().barsPerLine;
    }

    @Implements(value = iWMPageView.class, isInAndroidSdk = false)
    public static class PageView extends ShadowViewGroup {
        @Implementation
        protected void loadPageDrawingAdaptor(MusicDrawingOperator operator) {
        }

        @Implementation
        protected float[] currentPaperSize() {
            return paperSize();
        }

        @Implementation
        protected float[] currentPageSize() {
            return paperSize();
        }

        /** The page's lines, the lines so far, and 1 while a page follows; nothing is drawn. */
        @Implementation
        protected int[] drawPage(int pageNumber, int linesInPreviousPages) {
            ArrayList<ArrayList<Integer>> pages = pages();
            int lines = pageNumber <= pages.size() ? pages.get(pageNumber - 1).size() : 0;
            return new int[]{lines, linesInPreviousPages + lines, pageNumber < pages.size() ? 1 : 0};
        }
    }

    @Implements(className = "com.fentavia.iwritemusic.ScenePageView.PageViewRootMenuAdaptor", isInAndroidSdk = false)
    public static class RootMenu {
        static ArrayList<Integer> visibleParts() {
            ArrayList<Integer> visible = new ArrayList<>();
            for (int i = 0; i < song().parts.size(); i++) if (song().parts.get(i).visibleInMenu || i == 0) visible.add(i);
            return visible;
        }

        @Implementation
        protected int getNumberOfVisibleParts() {
            return visibleParts().size();
        }

        @Implementation
        protected String partNameAtIndex(int index) {
            return song().parts.get(visibleParts().get(index)).name;
        }

        @Implementation
        protected boolean isViewAtIndexSelected(int index) {
            return visibleParts().get(index) == song().selectedPart;
        }

        @Implementation
        protected void prepareToShowViewAtIndex(int index) {
            song().selectedPart = visibleParts().get(index);
        }

        @Implementation
        protected void prepareListOfPageSettingsOfVisibleParts() {
        }
    }

    @Implements(value = PageViewSceneController.class, isInAndroidSdk = false)
    public static class Scene {
        @Implementation
        protected boolean isVisiblePartInMenu(int index) {
            return song().parts.get(index).visibleInMenu;
        }

        @Implementation
        protected void resetSelectedPageToScore() {
            song().selectedPart = 0;
        }
    }

    @Implements(value = ListOfScoreAndPartsContentsAdaptor.class, isInAndroidSdk = false)
    public static class PartList {
        @Implementation
        protected static String partNameAtIndex(int index) {
            return song().parts.get(index).name;
        }

        @Implementation
        protected int numberOfAllParts() {
            return song().parts.size();
        }

        /** True when the deleted part was the one on show. */
        @Implementation
        protected boolean deletePartAtIndex(int index) {
            song().parts.remove(index);
            boolean wasShown = song().selectedPart == index;
            // Later parts shift down one place, so a selection after the deleted part is
            // decremented to keep the same part. Deleting the part on show moves the selection to
            // index 0.
            if (song().selectedPart >= index) song().selectedPart = wasShown ? 0 : song().selectedPart - 1;
            return wasShown;
        }

        @Implementation
        protected boolean canDeletePartAtIndex(int index) {
            return song().parts.get(index).type == 2;
        }

        @Implementation
        protected void reorderPartFromOldIndexToNewIndex(int oldIndex, int newIndex) {
            if (oldIndex == 0 || newIndex == 0) return;
            song().parts.add(newIndex, song().parts.remove(oldIndex));
        }

        @Implementation
        protected void addNewPart() {
            NativeSong.Part part = new NativeSong.Part();
            part.name = "Part " + song().parts.size();
            part.type = 2;
            song().parts.add(part);
        }
    }

    @Implements(value = ScorePartEditorViewContentsAdaptor.class, isInAndroidSdk = false)
    public static class PartEditor {
        /** The score shows every track; a part shows its members. */
        @Implementation
        protected short[] membersOfPart(int index) {
            NativeSong.Part part = song().parts.get(index);
            if (part.type != 0) return part.members.clone();
            short[] all = new short[song().tracks.size()];
            for (int i = 0; i < all.length; i++) all[i] = (short) song().tracks.get(i).id;
            return all;
        }

        @Implementation
        protected int pageSettingTypeOfPart(int index) {
            return song().parts.get(index).type;
        }

        @Implementation
        protected void updateTargetPageSetting(int index, String name, boolean visibleInMenu, short[] members) {
            NativeSong.Part part = song().parts.get(index);
            part.visibleInMenu = visibleInMenu;
            if (part.type != 0) {
                part.name = name;
                part.members = members.clone();
            }
        }
    }

    @Implements(value = InformationSettingContentsAdaptor.class, isInAndroidSdk = false)
    public static class Information {
        @Implementation
        protected String currentCreditOne() {
            return song().creditOne;
        }

        @Implementation
        protected String currentCreditTwo() {
            return song().creditTwo;
        }

        @Implementation
        protected String currentCreditThree() {
            return song().creditThree;
        }

        @Implementation
        protected String currentFooter() {
            return song().footer;
        }

        @Implementation
        protected void setCreditOne(String text) {
            song().creditOne = text;
        }

        @Implementation
        protected void setCreditTwo(String text) {
            song().creditTwo = text;
        }

        @Implementation
        protected void setCreditThree(String text) {
            song().creditThree = text;
        }

        @Implementation
        protected void setFooter(String text) {
            song().footer = text;
        }
    }

    @Implements(value = LayoutSettingContentsAdaptor.class, isInAndroidSdk = false)
    public static class Layout {
        @Implementation
        protected String textForSizeValueAtRow(int row, int dataType) {
            return SizeTexts[row];
        }

        @Implementation
        protected int textIDOfValuesAtRowForDataType(int row, int dataType) {
            return choices(dataType)[row + 1];
        }

        @Implementation
        protected int numberOfValueOptionsForDataType(int dataType) {
            int[] choices = choices(dataType);
            return choices != null ? choices.length - 1 : SizeTexts.length;
        }

        /** The caller passes the data type first, then the chosen row. */
        @Implementation
        protected void updateValuesForDataTypeWithSelectedNumber(int dataType, int row) {
            song().layout.put(dataType, row);
        }

        @Implementation
        protected int indexOfCurrentStateForDataType(int dataType) {
            return choice(dataType);
        }

        @Implementation
        protected int textIDOfCurrentValueForDataType(short dataType) {
            return choices(dataType)[choice(dataType) + 1];
        }

        @Implementation
        protected String textForCurrentSizeValueForDataType(short dataType) {
            return SizeTexts[choice(dataType)];
        }

        @Implementation
        protected boolean isFixedBarsPerLineMode() {
            return song().barsOfLines.isEmpty();
        }

        @Implementation
        protected void updateBarsPerLineAtPage(short line, short bars, short page) {
            song().barsOfLines.removeIf(set -> set[0] == page && set[1] == line);
            song().barsOfLines.add(new int[]{page, line, bars});
        }

        /** Hands the adaptor the lines of the page that have their own number of bars. */
        @Implementation
        protected void _createListOfBarsPerLineOfThePage(int page, LayoutSettingContentsAdaptor adaptor) {
            for (int[] set : song().barsOfLines) {
                if (set[0] == page) adaptor.setValuesToListOfBarsPerLine((short) set[1], (short) set[2], (short) set[0]);
            }
        }

        @Implementation
        protected int currentNumberOfBarsPerLine() {
            return song().barsPerLine;
        }

        @Implementation
        protected void setFixedBarsPerLineToNumber(int barsPerLine) {
            song().barsPerLine = barsPerLine;
            song().barsOfLines.clear();
        }

        @Implementation
        protected void setShowOnTheSideOfStaff(boolean show) {
            song().partNameOnTheSideOfStaff = show;
        }

        @Implementation
        protected boolean showOnTheSideOfStaff() {
            return song().partNameOnTheSideOfStaff;
        }

        @Implementation
        protected void setShowOnTopOfPage(boolean show) {
            song().partNameOnTopOfPage = show;
        }

        @Implementation
        protected boolean showOnTopOfPage() {
            return song().partNameOnTopOfPage;
        }
    }
}
