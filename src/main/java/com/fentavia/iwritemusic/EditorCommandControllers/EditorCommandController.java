/*
 * Serves as the base class for editor command controllers. A static lookup turns a numeric command
 * type into a controller class by name, and the constructor collects the shared editor controllers
 * and views from the app delegate and gets a command data handler id. Callers must give a
 * controller its track editor view and target bar before the touch helpers run, because the
 * helpers dereference them. Each began/continued helper pair reads the touch point from
 * notationView and asks native code to place the editing point. It then tests what was hit and
 * shows or hides the one-flick view and the editing location indicator. showValueSelector and
 * closeValueSelector share the popup and a flag, so a close by button keeps the selections and any
 * other dismissal clears them.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.fentavia.iwritemusic.AppDelegate.iWMDataHandler;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneEditorView.EditorActivityController;
import com.fentavia.iwritemusic.SceneEditorView.EditorToolBoxController;
import com.fentavia.iwritemusic.SceneEditorView.EditorViewSceneController;
import com.fentavia.iwritemusic.SceneEditorView.LocationIndicatorController;
import com.fentavia.iwritemusic.SceneEditorView.NotationView;
import com.fentavia.iwritemusic.SceneEditorView.NoteEntryView;
import com.fentavia.iwritemusic.SceneEditorView.TrackEditorView;

/**
 * Declared abstract and never defines commandBegan, commandContinued or commandEndedWithResult
 * from EditorCommandRequiredHandlers, so every concrete subclass must supply them; the
 * optional-handler methods get logging defaults here.
 */
public abstract class EditorCommandController
        implements EditorCommandRequiredHandlers{
    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "[EditorCommandController]";

    protected boolean YES = true;
    protected boolean NO = false;

    /**
     * Shared collaborators, resolved once in the protected constructor from the app delegate; the
     * no-argument constructor leaves all of them null.
     */
    protected iWriteMusicAppDelegate appDelegate;
    protected iWMDataHandler   appDataHandler;
    protected iWMLanguageSupport languageSupport;
    protected EditorViewSceneController editorViewSceneController;
    protected EditorToolBoxController   editorToolBoxController;
    protected EditorActivityController editorActivityController;
    protected LocationIndicatorController locationIndicatorController;
    protected NotationView     notationView;
    protected NoteEntryView    noteEntryView;

    /**
     * Numeric command type; it selects the controller class and the data handler, and it is passed
     * unchanged to setEditingPointAtTouchLocationInBarForCommand.
     */
    public int commandType;
    /**
     * Id of the native command data handler that most native queries below take as their argument;
     * 0 after a failed lookup.
     */
    protected int dataHandlerID;
    /**
     * Null until assignTrackEditorView runs; the touch helpers read its center, height and
     * containsPoint without a null check.
     */
    protected TrackEditorView trackEditorView;
    /**
     * -1 until assignTargetBar runs; began helpers act only when it is above 0, and continued
     * helpers treat 0 as a touch outside the track.
     */
    protected int targetBar;

    /**
     * Replaced by each showValueSelector call; closeValueSelector dismisses whichever popup was
     * created last.
     */
    private PopupWindow popupWindow;
    /**
     * Tells the dismiss listener whether closeValueSelector caused the dismissal or something else
     * did, such as a touch outside or the back key.
     */
    private boolean dismissedByButton;

    /**
     * Loads the controller class by its fully qualified name. For example, 14 gives
     * NoteCommandController, and 46 and 47 both give UndoRedoCommandController. It returns null
     * for an unlisted type or a class that cannot be loaded, and logs in both cases, so callers
     * must check for null.
     */
    public static Class<?> classOfCommandControllerForCommandType(int commandType) {
        Class<?> cls = null;
        try {
            switch (commandType) {
                case 14:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.NoteCommandController");
                    break;
                case 15:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.RestCommandController");
                    break;
                case 20:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.AccidentalCommandController");
                    break;
                case 19:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.TieCommandController");
                    break;
                case 17:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.BeamCommandController");
                    break;
                case 16:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.DotCommandController");
                    break;
                case 13:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.EraseCommandController");
                    break;
                case 30:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.ItemMoverCommandController");
                    break;
                case 22:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.MoveNoteheadCommandController");
                    break;
                case 18:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.TupletCommandController");
                    break;
                case 24:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.KeyboardEntryCommandController");
                    break;
                case 34:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.RepetitionMarkCommandController");
                    break;
                case 33:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.BarlineCommandController");
                    break;
                case 41:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.MultiBarRestCommandController");
                    break;
                case 35:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.BarStyleCommandController");
                    break;
                case 40:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.ClefChangeCommandController");
                    break;
                case 44:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.CopyCommandController");
                    break;
                case 45:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.PasteCommandController");
                    break;
                case 39:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.TempoChangeCommandController");
                    break;
                case 38:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.TimeChangeCommandController");
                    break;
                case 37:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.KeyChangeCommandController");
                    break;
                case 36:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.DeleteBarCommandController");
                    break;
                case 48:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.ChordCopyCommandController");
                    break;
                case 49:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.ChordPasteCommandController");
                    break;
                case 58:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.ArticulationCommandController");
                    break;
                case 56:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.ChordCommandController");
                    break;
                case 57:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.TextCommandController");
                    break;
                case 59:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.TechGuideCommandController");
                    break;
                case 60:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.TempoTermCommandController");
                    break;
                case 53:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.LyricsCommandController");
                    break;
                case 52:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.RhythmicNotationCommandController");
                    break;
                case 54:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.GraceNoteCommandController");
                    break;
                case 51:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.PartialTransposeCommandController");
                    break;
                case 42:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.TrackGroupingCommandController");
                    break;
                case 46:
                case 47:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.UndoRedoCommandController");
                    break;
                case 61:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.DynamicsArrowCommandController");
                    break;
                case 63:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.BreakMarkCommandController");
                    break;
                case 62:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.OctaveMarkCommandController");
                    break;
                case 64:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.SlurCommandController");
                    break;
                case 65:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.DynamicsCommandController");
                    break;
                case 66:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.NoteheadChangeCommandController");
                    break;
                case 69:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.RehearsalMarkCommandController");
                    break;
                case 68:
                    cls = Class.forName("com.fentavia.iwritemusic.EditorCommandControllers.HideRestCommandController");
                    break;
                // An unlisted command type leaves cls null; no exception is thrown.
                default:
                    Log.e(TAG, "(classOfCommandControllerForCommandType) !!! Invalid Class for Command Type (" + commandType + ")!!!\n");
                    break;
            }

        } catch (ClassNotFoundException e) {
            // A listed type whose class is missing at runtime ends here; cls is still null because
            // forName never returned.
            Log.e(TAG, "(classOfCommandControllerForCommandType) !!! Couldn't find Class for Command Type ("
                    + commandType + ")!!!\n");
            e.printStackTrace();
        }
        return cls;
    }

    /**
     * The fields are read in dependency order. editorViewSceneController comes before the toolbox
     * and activity controllers taken from it, notationView before noteEntryView, and
     * editorActivityController before locationIndicatorController. The data handler lookup runs
     * last because it uses appDataHandler, which was set earlier.
     */
    protected EditorCommandController(iWriteMusicAppDelegate appDelegate, int commandType) {
        this.appDelegate = appDelegate;
        appDataHandler = this.appDelegate.appDataHandler;
        languageSupport = this.appDelegate.languageSupport;
        editorViewSceneController = this.appDelegate.appActivityController.editorViewSceneController;
        editorToolBoxController = editorViewSceneController.editorToolBoxController;
        editorActivityController = editorViewSceneController.editorActivityController;
        notationView = editorViewSceneController.notationView;
        noteEntryView = notationView.noteEntryView;
        locationIndicatorController = editorActivityController.locationIndicatorController;
        this.commandType = commandType;
        // Starts with no track and bar -1, so a began helper called before the assign methods does
        // nothing.
        trackEditorView = null;
        targetBar = -1;

        // The field is assigned here and also inside the called method. If the lookup fails, the
        // method leaves a negative id in the field but returns 0, and this assignment then makes
        // the stored id 0.
        dataHandlerID = this.commandDataHandlerForCommandType(commandType);
    }

    /**
     * Only logs an error. The collaborators stay null, targetBar and dataHandlerID stay 0 and
     * commandType stays 0, so the touch helpers would fail on this instance.
     */
    public EditorCommandController() {
        Log.e(TAG, "!!! This Constructor shouldn't be used !!!");
    }

    /**
     * Returns the handler id and also writes it into dataHandlerID. Type 24 gets its id from the
     * native keyboard-entry handler with no failure check. Other types ask appDataHandler; a
     * negative answer is logged and 0 is returned. For example, if appDataHandler answers -1, the
     * field holds -1 and the caller receives 0.
     */
    public int commandDataHandlerForCommandType(int commandType) {
        // keyboard entry uses its own data handler
        if (commandType == 24) {
            dataHandlerID = this.getKeyboardEntryCommandDataHandler();
        } else {
            dataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(commandType);
            if (dataHandlerID < 0) {
                Log.e(TAG, "!!! Failed to create CommandDataHandler for CommandType("
                        + commandType +") !!!");
                return 0;
            }
        }
        return dataHandlerID;
    }

    /**
     * Stores the view on notationView as its first responder; dismissFirstResopnder sets it back
     * to null.
     */
    public void setFirstResponder(View firstResponder) {
       notationView.firstResponder = firstResponder;
    }

    public void dismissFirstResopnder() {
        notationView.firstResponder = null;
    }

    /**
     * Looks up the track editor view tagged 1000 in notationView and returns its center point.
     */
    public PointF centerOfStartUpTrack() {
        return notationView.trackEditorViewWithTag(1000).getCenter();
    }

    /**
     * Two-argument convenience form; it always passes registerItem as true.
     */
    protected short foundItemAtPoint(float xLocation, float yLocation, int systemNumber) {
        return foundItemAtPoint(xLocation, yLocation, systemNumber, true);
    }
    /**
     * Native hit test at a point in a given system; registerItem is the flag the three-coordinate
     * overload sets to true.
     */
    protected native short foundItemAtPoint(float xLocation, float yLocation,
                                           int systemNumber, boolean registerItem);
    protected native float[] xLocationsOfSelectedRegion(int trackSelectionType);
    protected native float yLocationInTrackOfPitchID(int pitchNumber);
    public native void clearKeyboardEntryCommandDataHandler();
    protected native short dotStateOfSelectedValue(short valueCode);
    protected native float[] targetItemCenter(int dataHandlerID);
    protected native int trackNumberOfTargetTrackData(int cmndDataHandlerID);
    protected native boolean foundTouchOnNote(int cmndDataHandlerID);
    protected native float[] targetItemRect(int cmndDataHandlerID);
    protected native long targetItemCoreAttributes(int cmndDataHandlerID);
    protected native boolean foundTouchOnTupletMember(int cmndDataHandlerID);
    protected native boolean foundTouchOnRest(int cmndDataHandlerID);
    protected native boolean foundTouchOnNoteOrRest(int cmndDataHandlerID);
    protected native boolean foundTouchOnNoneOfNotationCoreItems(int cmndDataHandlerID);
    protected native boolean foundTouchOnNoteWithSameNoteTypeAndDotState(short notetype,
                                                short dotState, int cmndDataHandlerID);
    protected native boolean foundTouchInGraceNoteZone(int cmndDataHandlerID);
    protected native boolean foundTouchOnGraceNote(int cmndDataHandlerID);
    protected native boolean foundTouchOnClefChange(int cmndDataHandlerID);
    protected native float[] zoneRectOfTargetGraceNoteGroup();
    protected native boolean foundTouchOnRhythmicNotation(int cmndDataHandlerID);
    protected native boolean foundBeamAtTouchedPoint(int cmndDataHandlerID);
    protected native boolean foundTieAtTouchedPoint(int cmndDataHandlerID);
    /**
     * Each touch helper calls this first, passing the touch x in score coordinates, targetBar,
     * commandType and dataHandlerID, and only then runs its foundTouch query.
     */
    protected native void setEditingPointAtTouchLocationInBarForCommand(float xLocationInScore,
                                                    int targetnumber, int commandType, int editorCommandHandlerID);
    protected native boolean foundTouchOnBarline(int cmndDataHandlerID);
    protected native float[] drawnLocationOfBarline(int barNumber, int trackNumber);
    protected native short noteTypeOfSelectedValue(short valueCode);
    protected native boolean foundTouchOnHarmony(int cmndDataHandlerID);
    protected native void setCurrentTargetAsGroupingLeader(int cmndDataHandlerID);
    protected native boolean foundTouchOnGroupedItemsInTrack(int cmndDataHandLerID, int targetIndex);
    protected native boolean foundTupletAtTouchedPoint(int cmndDataHandlerID);
    protected native boolean foundSlurAtTouchedPoint(int cmndDataHandlerID);
    protected native boolean foundSlurEndOnTouchedNote(int cmndDataHandlerID);
    protected native int[] getBarRegionToUpdate(int cmndDataHandlerID);

    /**
     * Logs a warning and does nothing else; subclasses override it to react to cancellation.
     */
    public void commandCanceled() {
        Log.w(TAG, "+++++ commandCanceled (default) by EditorCommandController is called ++++++");
    }

    /**
     * Logging-only default for the start of a command in the notation view.
     */
    public void commandBeganInNotationView() {
        Log.w(TAG, "+++++ commandBeganInNotaiontView (default) by EditorCommandController is called ++++++");

    }

    /**
     * Logging-only default for a command continuing in the notation view.
     */
    public void commandContinuedInNotationView() {
        Log.w(TAG, "+++++ commandContinuedInNotationView (default) by EditorCommandController is called ++++++");

    }

    /**
     * Logging-only default; the results object is ignored.
     */
    public void commandEndedInNotationViewWithResult(iWMCommandResults commandResults) {
        Log.w(TAG, "+++++ commandEndedInNotationViewWithResult (default) by EditorCommandController is called ++++++");
    }

    /**
     * Measures the Euclidean distance between the two points and treats the touch as stationary
     * below 5 pixels. For example, moving from (10,10) to (12,13) gives about 3.6, which returns
     * true; moving to (13,14) gives exactly 5, which returns false.
     */
    public boolean touchStaysAtLastTouchPoint(PointF lastTouchPoint, PointF newPoint) {
        double d = Math.hypot(newPoint.x - lastTouchPoint.x,
                newPoint.y - lastTouchPoint.y);

            return (d < 5); // threshold=5 pixels
    }

    /**
     * Only a note counts as a hit. The touch point in score coordinates places the editing point
     * and the indicator, while the screen point positions the one-flick view.
     */
    protected void commandBeganForNoteOnlyTouch()
    {
        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;

        // When targetBar is 0 or -1 the whole method is skipped, and nothing is shown.
        if (targetBar > 0) {
            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x,
                    targetBar, commandType, dataHandlerID);

            // A miss leaves the one-flick view and indicator untouched; nothing is hidden at the
            // start of a touch.
            if (this.foundTouchOnNote(dataHandlerID)) {
                if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                    editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
                }

                /* show editing location indicator line here */
                PointF indicatorAnchor = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                // The indicator spans the track's full height at the touch x, centered vertically
                // on the track.
                locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorAnchor,
                        trackEditorView.getHeight(), 0);
            }
        }
    }

    /**
     * Tests its branches in a fixed order. While the one-flick view is open, the finger only
     * drives that view and no hit test runs. Otherwise, leaving the track or having bar 0 hides
     * the indicator. Otherwise the hit test is repeated at the new point.
     */
    protected void commandContinuedForNoteOnlyTouch() {
        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;

        if (editorToolBoxController.oneFlickViewIsOn()) {
            editorToolBoxController.updateOneFlickViewForPoint(touchPointInScreen);
        }
        else if (targetBar == 0 || !trackEditorView.containsPoint(touchPoint)) {
            locationIndicatorController.hideEditingLocationIndicator();
            // Nothing in this class sets the flag back to false.
            trackEditorView.skipCommandHandlings = true;
        }
        else {
            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x,
                    targetBar, commandType, dataHandlerID);
            // A miss hides both the one-flick view and the indicator, so nothing stays anchored to
            // a note the finger has left.
            if (this.foundTouchOnNote(dataHandlerID)) {
                if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                    editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
                }
                PointF indicatorAnchor = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorAnchor,
                        trackEditorView.getHeight(), 0);
            } else {
                editorToolBoxController.hideOneFlickView();
                locationIndicatorController.hideEditingLocationIndicator();
            }
        }
    }

    /**
     * Same flow as commandBeganForNoteOnlyTouch, but a rest also counts as a hit.
     */
    protected void commandBeganForNoteOrRestTouch() {
        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;

        if (targetBar > 0) {
            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x,
                                               targetBar, commandType, dataHandlerID);

            // One native query covers both notes and rests, so only one round trip is needed.
            if (this.foundTouchOnNoteOrRest(dataHandlerID)) {
                if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                    editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
                }

                /* show editing location indicator line here */
                PointF indicatorAnchor = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorAnchor,
                        trackEditorView.getHeight(), 0);
            }
        }
    }

    /**
     * Same branch order as commandContinuedForNoteOnlyTouch, with notes or rests counting as hits.
     */
    protected void commandContinuedForNoteOrRestTouch() {
        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;

        if (editorToolBoxController.oneFlickViewIsOn()) {
            editorToolBoxController.updateOneFlickViewForPoint(touchPointInScreen);
        }
        else if (targetBar == 0 || !trackEditorView.containsPoint(touchPoint)) {
            locationIndicatorController.hideEditingLocationIndicator();
            trackEditorView.skipCommandHandlings = true;
        }
        else {
            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x,
                    targetBar, commandType, dataHandlerID);
            if (this.foundTouchOnNoteOrRest(dataHandlerID)) {
                if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                    editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
                }
                PointF indicatorAnchor = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorAnchor,
                        trackEditorView.getHeight(), 0);
            }
            else {
                // A miss hides only the indicator. This branch runs only when oneFlickViewIsOn()
                // returned false.
                locationIndicatorController.hideEditingLocationIndicator();
            }
        }
    }

    /**
     * Accepts a note or rest, or a touch inside a grace-note zone.
     */
    protected void commandBeganForNoteOrGraceNoteZoneTouch() {
        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;

        if (targetBar > 0) {
            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x,
                    targetBar, commandType, dataHandlerID);

            // The || short-circuits, so the grace-note zone query runs only when no note or rest
            // was hit.
            if (this.foundTouchOnNoteOrRest(dataHandlerID) ||
             this.foundTouchInGraceNoteZone(dataHandlerID)) {
                if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                    editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
                }

                /* show editing location indicator line here */
                PointF indicatorAnchor = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorAnchor,
                        trackEditorView.getHeight(), 0);
            }
        }
    }

    /**
     * Same branch order as the other continued helpers; on a miss it hides both the one-flick view
     * and the indicator.
     */
    protected void commandContinuedForNoteOrGraceNoteZoneTouch() {
        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;

        if (editorToolBoxController.oneFlickViewIsOn()) {
            editorToolBoxController.updateOneFlickViewForPoint(touchPointInScreen);
        }
        else if (targetBar == 0 || !trackEditorView.containsPoint(touchPoint)) {
            locationIndicatorController.hideEditingLocationIndicator();
            trackEditorView.skipCommandHandlings = true;
        }
        else {
            setEditingPointAtTouchLocationInBarForCommand(touchPoint.x,
                    targetBar, commandType, dataHandlerID);

            // Evaluated in the same order as in the began variant, so the grace-zone query runs
            // only after a note-or-rest miss.
            if (this.foundTouchOnNoteOrRest(dataHandlerID) ||
                this.foundTouchInGraceNoteZone(dataHandlerID)) {

                if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
                    editorToolBoxController.showOneFlickViewAtPoint(touchPointInScreen);
                }
                PointF indicatorAnchor = new PointF(touchPoint.x, trackEditorView.getCenter().y);
                locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorAnchor,
                         trackEditorView.getHeight(), 0);
            } else {
                editorToolBoxController.hideOneFlickView();
                locationIndicatorController.hideEditingLocationIndicator();
            }
        }
    }

    /**
     * Runs no native hit test; any touch with a positive target bar shows the indicator at the
     * touch x.
     */
    protected void commandBeganForAnywhereTouch() {
        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;

        if (targetBar > 0) {
            PointF indicatorAnchor = new PointF(touchPoint.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorAnchor,
                        trackEditorView.getHeight(), 0);
        }
    }
    /**
     * With no hit test, the indicator simply follows the finger while it stays inside the track
     * and the bar is not 0.
     */
    protected void commandContinuedForAnywhereTouch() {
        PointF touchPoint = notationView.touchPoint;
        PointF touchPointInScreen = notationView.touchPointInScreen;

        if (targetBar == 0 || !trackEditorView.containsPoint(touchPoint)) {
            locationIndicatorController.hideEditingLocationIndicator();
            trackEditorView.skipCommandHandlings = true;
        }
        else {
            PointF indicatorAnchor = new PointF(touchPoint.x, trackEditorView.getCenter().y);
            locationIndicatorController.showEditingLocationIndicatorAtPoint(indicatorAnchor,
                      trackEditorView.getHeight(), 0);
        }
    }

    /**
     * Sizes the popup from the dimension resources but clamps it to the editor view. For example,
     * a 600-pixel resource width with a 480-pixel-wide editor gives a 480-pixel popup.
     */
    protected void showValueSelector(View selectorView) {
        final int popViewWidth = (int)appDelegate.getResources().getDimension(
                R.dimen.ValueSelectorViewWidth);
        final int popViewHeight = (int)appDelegate.getResources().getDimension(
                R.dimen.ValueSelectorViewHeight);

        int width = Math.min(popViewWidth, editorViewSceneController.editorView.getWidth());
        int height = Math.min(popViewHeight, editorViewSceneController.editorView.getHeight());

        // The fourth argument makes the popup focusable, and the white background drawable lets it
        // be dismissed by touches outside it as well as by the button path.
        popupWindow = new PopupWindow(selectorView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setElevation((float)20.0);
        // Runs on every dismissal. It always hides the selected-location indicator, and it clears
        // pending or incomplete selections only when the dismissal did not come from
        // closeValueSelector.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                locationIndicatorController.hideSelectedLocationIndicator();
                if(!dismissedByButton) editorActivityController.clearAllPreviousOrIncompleteSelections();
            }
        });

        // Reset before showing, so a true value left by the previous closeValueSelector cannot
        // stop this popup's outside dismissal from clearing selections.
        dismissedByButton = false;
        // Centered in the window that holds notationView, with no offset.
        popupWindow.showAtLocation(notationView, Gravity.CENTER, 0,0);

    }

    /**
     * Requires an earlier showValueSelector, because popupWindow is null until then. The flag is
     * set before dismiss because PopupWindow calls the dismiss listener from within dismiss, and
     * the listener reads the flag at that moment.
     */
    protected void closeValueSelector() {

        dismissedByButton = true;
        popupWindow.dismiss();
    }

    /**
     * Stores the target bar that the touch helpers check: above 0 to begin, and 0 for the outside
     * branch while continuing.
     */
    public void assignTargetBar(int targetBarNumber) {
        targetBar = targetBarNumber;
    }

    /**
     * Supplies the track whose bounds and geometry the touch helpers use; it must run before any
     * helper that reaches the track.
     */
    public void assignTrackEditorView(TrackEditorView trackEditorView) {
        this.trackEditorView = trackEditorView;
    }
    /**
     * Native source of the data handler id for command type 24; its result is used without a
     * failure check.
     */
    private native int getKeyboardEntryCommandDataHandler();

    /**
     * Returns the id stored at construction, or the last id written by
     * commandDataHandlerForCommandType; it is 0 after a failed lookup.
     */
    public int getDataHandlerID() {
        return dataHandlerID;
    }
}
