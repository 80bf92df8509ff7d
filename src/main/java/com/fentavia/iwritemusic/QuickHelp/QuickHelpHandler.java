/*
 * Builds the editor's quick help popup and maps editor commands to help rows. The constructor
 * inflates a QuickHelpView, links it to this handler and the language support, attaches a
 * QuickHelpViewAdaptor and loads localized help contents. showQuickHelpForEditorView creates the
 * PopupWindow, and onConfigurationChanged needs it to exist first. typeIDRelationMap pairs each
 * help item ID with a command type, and an entry's index is that item's offset among help content
 * rows. jumpToCurrentCommand uses this to look up the editor's current command and scroll the list
 * to its row.
 */
package com.fentavia.iwritemusic.QuickHelp;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.SizeF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneEditorView.EditorViewSceneController;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

import java.util.concurrent.Callable;

public class QuickHelpHandler {

    // Constants
    private static final String TAG = "[QuickHelpHandler]";
    // iWriteMusic HelpItem IDs
    final static short iwmhWhatsNew = 0;
    final static short iwmhFAQ = 1;
    final static short iwmhBugReport = 2;
    final static short iwmhBarNumber = 4;
    final static short iwmhPlayback = 5;
    final static short iwmhCommandLock = 13;
    final static short iwmhInputMethod = 12;
    final static short iwmhPaletteMover = 11;
    final static short iwmhNoteCommand = 14;
    final static short iwmhRestCommand = 15;
    final static short iwmhEraseCommand = 16;
    final static short iwmhDotCommand = 17;
    final static short iwmhAccidentalCommand = 18;
    final static short iwmhBeamCommand = 19;
    final static short iwmhTupletCommand = 20;
    final static short iwmhTieCommand = 21;
    final static short iwmhCopyCommand = 22;
    final static short iwmhPasteCommand = 23;
    final static short iwmhUndoCommand = 24;
    final static short iwmhRedoCommand = 25;
    final static short iwmhMoreCommand = 37;
    final static short iwmhMultiBarRestCommand = 36;
    final static short iwmhTrackGroupCommand = 35;
    final static short iwmhBarlineStyleCommand = 32;
    final static short iwmhRepetitionMarkCommand = 33;
    final static short iwmhBarStyleCommand = 34;
    final static short iwmhDeleteBarCommand = 27;
    final static short iwmhPartialTransposeCommand = 41;
    final static short iwmhKeyChangeCommand = 28;
    final static short iwmhTimeChangeCommand = 29;
    final static short iwmhTempoChangeCommand = 30;
    final static short iwmhClefChangeCommand = 31;
    final static short iwmhItemMoverCommand = 38;
    final static short iwmhTempoTermCommand = 48;
    final static short iwmhLyricsCommand = 44;
    final static short iwmhDynamicsCommand = 45;
    final static short iwmhDynamicsArrowCommand = 46;
    final static short iwmhArticulationCommand = 47;
    final static short iwmhChordCommand = 39;
    final static short iwmhSlurCommand = 40;
    final static short iwmhTextCommand = 43;
    final static short iwmhTechGuideCommand = 50;
    final static short iwmhRhythmicNotationCommand = 42;
    final static short iwmhOctaveMarkCommand = 49;
    final static short iwmhNoteheadChangeCommand = 52;
    final static short iwmhBreakMarkCommand = 51;
    final static short iwmhVoiceChangeCommand = 53;
    final static short iwmhGraceNoteCommand = 54;
    final static short iwmhGlissandoCommand = 55;
    final static short iwmhHideRestCommand = 56;
    // Type-ID relation Map　iWriteMusic command types and iWriteMusic HelpItem IDs, one-to-one
    // Type-ID关系映射 iWriteMusic命令类型和iWriteMusic帮助项目ID的onw-to-one映射
    static final int NumberOfHelpItemIDs = 49;
    /**
     * Each entry is {help item ID, command type}, and its index is the item's position after
     * FirstHelpContentRow, so entry order sets display order. Both lookups scan only the first
     * NumberOfHelpItemIDs entries, which here covers all 49 entries; an added entry is unreachable
     * until that count is raised, and a count above the entry count throws
     * ArrayIndexOutOfBoundsException.
     */
    static short [][]typeIDRelationMap = {
            {iwmhBarNumber, 2}, {iwmhPlayback, 3}, {iwmhCommandLock, 12}, {iwmhPaletteMover, 29},
            {iwmhInputMethod, 28}, {iwmhNoteCommand, 14}, {iwmhRestCommand, 15}, {iwmhEraseCommand, 13},
            {iwmhDotCommand, 16}, {iwmhAccidentalCommand, 20}, {iwmhBeamCommand, 17}, {iwmhTupletCommand, 18},
            {iwmhTieCommand, 19}, {iwmhVoiceChangeCommand, 23}, {iwmhCopyCommand, 44}, {iwmhPasteCommand, 45},
            {iwmhUndoCommand, 46}, {iwmhRedoCommand, 47}, {iwmhMoreCommand, 50}, {iwmhDeleteBarCommand, 36},
            {iwmhBarlineStyleCommand, 33}, {iwmhRepetitionMarkCommand, 34}, {iwmhBarStyleCommand, 35}, {iwmhMultiBarRestCommand, 41},
            {iwmhKeyChangeCommand, 37}, {iwmhTimeChangeCommand, 38}, {iwmhTempoChangeCommand, 39}, {iwmhClefChangeCommand, 40},
            {iwmhItemMoverCommand, 30}, {iwmhPartialTransposeCommand, 51}, {iwmhChordCommand, 56}, {iwmhTextCommand, 57},
            {iwmhLyricsCommand, 53}, {iwmhSlurCommand, 64}, {iwmhHideRestCommand, 68}, {iwmhGraceNoteCommand, 54},
            {iwmhRhythmicNotationCommand, 52}, {iwmhDynamicsArrowCommand, 61}, {iwmhDynamicsCommand, 65}, {iwmhArticulationCommand, 58},
            {iwmhTempoTermCommand, 60}, {iwmhOctaveMarkCommand, 62}, {iwmhTechGuideCommand, 59}, {iwmhBreakMarkCommand, 63},
            {iwmhNoteheadChangeCommand, 66}, {iwmhTrackGroupCommand, 42}, {iwmhFAQ, 9}, {iwmhWhatsNew, 10},
            {iwmhBugReport, 11}
    };
    // Object Pointers
    private PopupWindow popupWindow;
    // Object Pointers needed in initiation
    final iWriteMusicAppDelegate appDelegate;
    /**
     * Cast to EditorViewSceneController when the popup is shown and when jumping to a command, so
     * any other controller type makes those calls throw ClassCastException.
     */
    final iWMSceneController sceneController;
    final iWMLanguageSupport languageSupport;
    final QuickHelpView quickHelpView;


    /**
     * Function     : map help item ID to row
     * Parameters   : help item id
     * Return       : help item row position
     * Remark       :-
     */
    static int rowOfHelpItemID(int helpItemID) {
        // Linear scan of the first column, and the first match wins. Example: iwmhFAQ (1) sits at
        // index 46, so its row is 46.
        for (int i = 0; i < NumberOfHelpItemIDs; i++) {
            if (typeIDRelationMap[i][0] == helpItemID) return i;
        }
        Log.e(TAG, " !! No Matched HelpItemID (rowOfHelpItemID)!!");
        // A miss is only logged, and the fallback 0 is also the real index of the bar number
        // entry, so callers cannot tell a miss from that item.
        return 0;
    }

    /**
     * Function     : map current command type to row
     * Parameters   : current command type
     * Return       : help item row position
     * Remark       :-
     */
    static int rowOfCurrentCommandType(int commandType) {
        // Same scan over the second column. Example: command type 14 matches {iwmhNoteCommand, 14}
        // at index 5.
        for (int i = 0; i < NumberOfHelpItemIDs; i++) {
            if (typeIDRelationMap[i][1] == commandType) return i;
        }
        Log.e(TAG, " !! No Matched CommandType (rowOfCurrentCommandType)!!");
        // An unknown command type falls back to index 0, so the list scrolls to the first help
        // item instead of failing.
        return 0;
    }

    public QuickHelpHandler(iWMSceneController sceneController) {
        this.sceneController = sceneController;
        this.appDelegate = sceneController.appDelegate;
        this.languageSupport = appDelegate.languageSupport;
        // Inflated with no parent because the PopupWindow created later becomes its container.
        quickHelpView = (QuickHelpView) LayoutInflater.from(appDelegate.appMainActivity).inflate(R.layout.quick_help_view, null);
        // The order here matters. findViews must run before setNavigationDefault, which writes to
        // the title and buttons it looks up. setNavigationDefault also reads the language support
        // set just before it. The handler reference lets the right button close the popup.
        quickHelpView.findViews();
        quickHelpView.setQuickHelpHandler(this);
        quickHelpView.setLanguageSupport(languageSupport);
        quickHelpView.setNavigationDefault();
        // The adaptor receives the scene controller and this handler, and it supplies the list
        // rows, including the header and closing rows.
        QuickHelpViewAdaptor quickHelpViewAdaptor = new QuickHelpViewAdaptor(sceneController, this);
        quickHelpView.listView.setAdapter(quickHelpViewAdaptor);

        // Load localized data
        languageSupport.loadLocalizedHelpContents();
    }

    /**
     * Function     : Show quick help for editor view
     * Parameters   : completion handler, called when the popup is dismissed
     * Return       : none
     * Remark       : -
     */
    public void showQuickHelpForEditorView(final Callable<Void> completionHandler) {
        // Show quick help view
        QuickHelpView parentView = quickHelpView;
        // Sized from the current configuration. onConfigurationChanged repeats the calculation
        // when the screen rotates.
        SizeF frameSize = popupFrameSizeForConfiguration(appDelegate.getResources().getConfiguration());
        // Each call creates a new PopupWindow and replaces the reference, so
        // closeQuickHelpForEditorView and onConfigurationChanged act on the most recently shown
        // popup.
        popupWindow = new PopupWindow(parentView, (int) frameSize.getWidth(), (int) frameSize.getHeight());
        // Focusable so the popup takes input focus away from the editor while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setElevation(10);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Runs however the popup is dismissed, including through closeQuickHelpForEditorView.
        // Exceptions thrown by the completion handler are printed here and not passed to the
        // caller.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    completionHandler.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        EditorViewSceneController editorViewSceneController = (EditorViewSceneController) sceneController;
        // Centered over the editor view with zero offsets.
        popupWindow.showAtLocation(editorViewSceneController.editorView, Gravity.CENTER, 0, 0);
    }

    /**
     * Function     : Close quick help for editor view
     * Parameters   : <none>
     * Return       : none
     * Remark       : -
     */
    void closeQuickHelpForEditorView() {
        // Dismiss the popup window
        popupWindow.dismiss();
    }

    /**
     * Function     : Popup frame size for screen configuration
     * Parameters   : screen configuration
     * Return       : frameSize
     * Remark       : -
     */
    private SizeF popupFrameSizeForConfiguration(Configuration configuration) {
        // Find width and height of client area of iWriteMusic
        // Use the screen size where it is smaller than the standard size
        float clientWidth = appDelegate.dpToPx(configuration.screenWidthDp);
        // Both screen sizes are converted from dp to pixels, and getDimension below also returns
        // pixels, so the comparisons use one unit.
        float clientHeight = appDelegate.dpToPx(configuration.screenHeightDp);

        // Find standard width and height of the popup
        float standardWidth = appDelegate.getResources().getDimension(R.dimen.FirstTimeLaunchMessageViewWidth);
        float standardHeight = appDelegate.getResources().getDimension(R.dimen.FirstTimeLaunchMessageViewHeight);

        // The width check comes first. Example with a 1200x1600 standard size: a 1080x2000 client
        // is narrower, so the full 1080x2000 client area is used. A 2000x1000 client passes the
        // width check but is short, so the result is 1200x1000. A 2000x2000 client gets 1200x1600.
        if (clientWidth < standardWidth) {
            // Compact screen
            return new SizeF(clientWidth, clientHeight);
        } else if (clientHeight < standardHeight) {
            // Regular narrow screen
            return new SizeF(standardWidth, clientHeight);
        } else {
            // Accommodate both standard width and height
            return new SizeF(standardWidth, standardHeight);
        }
    }

    // Handle screen rotation
    public void onConfigurationChanged(Configuration newConfig) {
        // popupWindow is only assigned in showQuickHelpForEditorView, so this method must not run
        // before the popup has been shown once.
        SizeF frameSize = popupFrameSizeForConfiguration(newConfig);
        // Resizes the popup in place without re-showing it, so its centered position and dismiss
        // listener stay as they are.
        popupWindow.update((int) frameSize.getWidth(), (int) frameSize.getHeight());
    }


    public void jumpToCurrentCommand() {
        EditorViewSceneController editorViewSceneController = (EditorViewSceneController) sceneController;
        // Asks the editor's activity controller for the active command type, which is a value from
        // the second column of typeIDRelationMap.
        int currentCommand = editorViewSceneController.editorActivityController.currentCommand();
        int row = rowOfCurrentCommandType(currentCommand);
        // Rows 0 to 2 hold the margin, header and summary, so the map index is shifted by
        // FirstHelpContentRow. Example: command type 14 gives index 5, and the list scrolls to row
        // 8.
        quickHelpView.listView.smoothScrollToPosition(row + PositionOfQuickHelpItems.FirstHelpContentRow);
    }
}
