/*
 * Creates, swaps, positions and removes the editor's floating tool boxes: a primary command box,
 * an optional choice box of alternatives above it, a OneFlick popup view and a "more" tool box run
 * by AdditionalToolBoxHandler. Each create method builds an EditorToolBoxView and adds it to the
 * editor view. When the box is wider than the app frame, its scroll wrapper is added instead.
 * Recreate and page-change paths copy state from the old box into the new one, set the old box's
 * alpha to zero and then dispose it, because disposal refuses any box that is still visible.
 * layoutToolBoxes stacks the choice box above the primary box and runs after most structural
 * changes. Most methods dereference primaryToolBoxView, so createPrimaryToolBox must run before
 * them.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.util.SizeF;
import android.view.MotionEvent;
import android.view.View;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Definitions.Command.iWMDataEntryMode;
import com.fentavia.iwritemusic.Definitions.ObjectTagList;
import com.fentavia.iwritemusic.EditorCommandControllers.LyricsCommandController;
import com.fentavia.iwritemusic.R;

import java.util.concurrent.Callable;

public class EditorToolBoxController {

    /**
     * Density factor read once in the constructor and used only by pxFromDP, so a later density
     * change is not picked up.
     */
    private final float scaleAdjustmentByScreenDensity;
    // referencing objects
    iWriteMusicAppDelegate appDelegate;

    /**
     * Collaborators reached through the scene controller; the constructor reads them in this
     * order, so the scene controller must already hold its activity controller and notation view.
     */
    EditorViewSceneController editorViewSceneController;
    EditorActivityController editorActivityController;
    NotationView notationView;


    // controller local objects
    private short tag;

    /**
     * Maps a button tag to the page of a content type that holds it; used to open choice boxes on
     * the page showing the last selection.
     */
    public ToolBoxContentsReferenceHandler contentsReferenceHandler;
    /**
     * Null until createPrimaryToolBox runs; each recreate replaces this reference with a freshly
     * built box.
     */
    public EditorToolBoxView primaryToolBoxView;
    /**
     * Null whenever no choice box is shown; set by createChoiceBoxForType and cleared by
     * clearChoiceBox.
     */
    public EditorToolBoxView choiceBoxForTraditionalEntry;
    /**
     * Replaced with a new view each time a OneFlick entry starts; null before the first start and
     * after clearOneFlickView.
     */
    public OneFlickView oneFlickView;
    /**
     * The same button object the scene controller holds, so visibility changes made here act on
     * the view shown there.
     */
    public CommandButton oneFlickSelectedItemView;
    /**
     * Non-null only while the additional tool box is open; the close callback nulls it, and
     * moveToolBoxAction and closeAdditionalToolBoxWithSelectedCommand test it.
     */
    public AdditionalToolBoxHandler additionalToolBoxHandler;

    /**
     * Tags remembered across choice boxes so a new box opens on the page holding them and restores
     * them as selected; the constructor sets their defaults.
     */
    public short lastSelectedNoteTag;
    public short lastSelectedRestTag;

    private static final String TAG = "[EditorToolBoxController]";

    // initialize
    public EditorToolBoxController(iWriteMusicAppDelegate appDelegate) {

        this.appDelegate = appDelegate;

        // The activity controller and notation view below are read through this reference, so it
        // must be assigned first.
        editorViewSceneController = appDelegate.appActivityController.editorViewSceneController;
        editorActivityController = editorViewSceneController.editorActivityController;
        notationView = editorViewSceneController.notationView;

        // cache
        scaleAdjustmentByScreenDensity = iWriteMusicAppDelegate.scaleAdjustmentByScreenDensity();


        // Built eagerly because the start-entry methods ask it for page numbers before any choice
        // box exists.
        contentsReferenceHandler = new ToolBoxContentsReferenceHandler();

        // ToolBox views
        primaryToolBoxView = null;
        // Only the primary box is ever created on purpose; the others appear on demand and go back
        // to null when removed.
        choiceBoxForTraditionalEntry = null;
        oneFlickView = null;
        additionalToolBoxHandler = null;

        // default settings
        lastSelectedNoteTag = 402;
        lastSelectedRestTag = 432;
        // Cached here so the OneFlick and traditional-entry paths can show or hide the
        // selected-item view without going through the scene controller.
        oneFlickSelectedItemView = editorViewSceneController.oneFlickSelectedItem;
    }

    //---------------------------------------------------------------------------------

    // internal use
    void disposeOldToolBox(EditorToolBoxView toolBox) {

        // Disposal precondition: callers set alpha to 0 first (recreate, page change and hide all
        // do so). A visible box is only logged and stays attached.
        if (toolBox.getAlpha() != 0.0f) {
            Log.e(TAG, "!!! (disposeOldToolBox) invalid operation !!!");
            return;
        }

        // When the box is wrapped in a scroll view, the wrapper is the editor view's child, so the
        // wrapper is removed instead of the box.
        if (toolBox.scrollView != null) {
            editorViewSceneController.editorView.removeView(toolBox.scrollView);
            toolBox.scrollView.removeAllViews();
        } else {
            editorViewSceneController.editorView.removeView(toolBox);
        }

        // Children are removed after detaching so the old buttons no longer sit under the
        // discarded box.
        toolBox.removeAllViews();

        // disposed alpha == 0;
    }


    // Primary ToolBox
    // contents:
    // main commands

    public void createPrimaryToolBox(boolean isForKeyboardEntry) {

        // The keyboard variant of the contents is chosen on keyboard entry. Otherwise the default
        // contents are used, with a scroller forced on phones in landscape.
        EditorToolBoxContentsTypeOfChoices primaryToolBoxContentsType =
                EditorToolBoxContentsTypeOfChoices.ContentsOfPrimaryToolBox;
        boolean withScroller = false;

        if (isForKeyboardEntry) {
            primaryToolBoxContentsType =
                    EditorToolBoxContentsTypeOfChoices.ContentsOfPrimaryToolBoxOnKeyboard;
        } else if (appDelegate.isPhoneVersion && appDelegate.isLandscape()) {
            withScroller = true;
        }

        // The primary box always opens on page 1, reports to the activity controller and has no
        // master button.
        primaryToolBoxView = new EditorToolBoxView(
                appDelegate, primaryToolBoxContentsType, 1, withScroller,
                editorActivityController, null);

        // make scrollable ToolBox if the toolBox width is larger than the app-frame-width;
        float applicationFrameWidth = appDelegate.applicationFrameWidth();
        // For example, with an 800 wide frame and a 950 wide box, a scroll wrapper 800 wide is
        // added; a 700 wide box is added directly.
        if (primaryToolBoxView.getSize().getWidth() > applicationFrameWidth) {

            primaryToolBoxView.addScroller(applicationFrameWidth);
            editorViewSceneController.editorView.addView(primaryToolBoxView.scrollView);

        } else {

            editorViewSceneController.editorView.addView(primaryToolBoxView);
        }

        // Tag
        primaryToolBoxView.tag = 1417;
    }

    /**
     * Builds the replacement first while still holding the old box, so its alpha, interaction
     * state, button states and selection can be copied across before the old box is hidden and
     * disposed.
     */
    public void recreatePrimaryToolBox(boolean onKeyboard) {

        // disposing the old toolbox
        EditorToolBoxView oldToolBox = primaryToolBoxView;
        // create new toolbox
        this.createPrimaryToolBox(onKeyboard);
        // import old-status to newly created toolbox
        primaryToolBoxView.setUserInteractionEnable(oldToolBox.isUserInteractionEnabled());
        // Copying alpha keeps a hidden box hidden after the swap.
        primaryToolBoxView.setAlpha(oldToolBox.getAlpha());

        // for OneFlick
        if (editorActivityController.dataEntryMode() == iWMDataEntryMode.OneFlick) {
            // The OneFlick view's master button may point into the old box, whose buttons are
            // about to be removed, so it is relinked to the new box.
            refreshOneFlickMasterButtonLink();
        }

        // for Playback
        if (appDelegate.appActivityController.isPlaying) {
            // New buttons start off, so the playback button is switched on again while playback
            // runs.
            primaryToolBoxView.viewWithTag(ObjectTagList.PlaybackButtonTag).setON();
        }

        // A rest button that was on in the old box is carried over as on and locked.
        if (oldToolBox.viewWithTag(ObjectTagList.RESTBUTTONTAG).isON) {
            CommandButton perfomableButton = primaryToolBoxView.viewWithTag(ObjectTagList.RESTBUTTONTAG);
            perfomableButton.setON();
            perfomableButton.setLocked();
        }

        // jump to bar
        int currentBarNumberOnScreen = notationView.firstBarNumberOnCurrentScreen();
        // The new box's jump-to-bar button is refreshed with the first bar visible on screen.
        editorActivityController.setJumpToBarButtonNumber(currentBarNumberOnScreen);

        // set icons for Keyboard Entry
        if (appDelegate.isPhoneVersion) {

            // Keyboard-related button states are restored only on phones and only while keyboard
            // entry is active.
            if (editorActivityController.isKeyboardEntry()) {

                primaryToolBoxView.viewWithTag(ObjectTagList.KeyboardButtonTag).setON();

                // harmony marking onKeyboard
                if (editorActivityController.isKeyboardHarmonyEntryMode()) {
                    primaryToolBoxView.viewWithTag(ObjectTagList.SingleHarmonyButtonTag)
                            .setActiveON();
                }
                if (editorActivityController.isKeyboardNoEntryMode()) {
                    primaryToolBoxView.viewWithTag(ObjectTagList.NoEntryButtonTag)
                            .setActiveON();
                }
            }
        }

        // voice name
        primaryToolBoxView.viewWithTag(ObjectTagList.VoiceChangeButtonTag).setVoiceImageForVoice(editorActivityController
                .currentVoice());

        // re-assign the original selected item
        if (oldToolBox.selectedItem != null) {

            // The selection is matched by tag in the new box. If no button matches, the old button
            // object itself is made the new box's selected item.
            CommandButton selectedItemInOldToolBox = oldToolBox.selectedItem;

            CommandButton foundButton = primaryToolBoxView.viewWithTag(selectedItemInOldToolBox.tag);
            boolean foundButtonIsLastSelected = false;
            if (foundButton != null) {

                primaryToolBoxView.setItemAsSelected(foundButton);
                foundButtonIsLastSelected = true;
                if (selectedItemInOldToolBox.isLocked) {
                    foundButton.setLocked();
                }

            } else {
                primaryToolBoxView.setItemAsSelected(selectedItemInOldToolBox);
            }

            // A selected item with a master button has that link rebuilt to the matching button in
            // the new box, which is switched on and locked when the item was locked.
            if (selectedItemInOldToolBox.masterButton != null) {

                CommandButton foundMasterButton = primaryToolBoxView.viewWithTag(selectedItemInOldToolBox.masterButton.tag);
                primaryToolBoxView.selectedItem.masterButton = foundMasterButton;
                foundMasterButton.setON();

                if (selectedItemInOldToolBox.isLocked) {
                    foundMasterButton.setLocked();
                }

                // モジュレーションホイール / レガートなどのField;
                // 選択されたアイテムが Choice-Boxの中にある場合は変更しないように注意;
                if (foundButtonIsLastSelected || choiceBoxForTraditionalEntry == null || !choiceBoxForTraditionalEntry.isOnDuty()) {

                    Resources resources = appDelegate.getResources();
                    int selectedItemImageResourceID = resources.getIdentifier(primaryToolBoxView.selectedItem.currentImageName(),
                            "drawable", appDelegate.getPackageName());

                    foundMasterButton.setImageResource(selectedItemImageResourceID);
                }
            }
        }

        // dispose the old toolbox
        oldToolBox.setAlpha(0.0f);
        // Alpha was zeroed just above, which disposeOldToolBox requires.
        disposeOldToolBox(oldToolBox);
    }
    
    /**
     * Looks up a button by tag in the current primary box; callers must not use it before
     * createPrimaryToolBox.
     */
    public CommandButton commandButtonOnPrimaryToolBoxWithTag(int tag) {

        return primaryToolBoxView.viewWithTag(tag);
    }

    // Choice Box
    // contents:
    // command-choice buttons (--> handled in the corresponding command-controllers)
    public void createChoiceBoxForType(EditorToolBoxContentsTypeOfChoices choiceBoxContentsType,
                                       int currentPageNumber) {

        // create new ChoiceBox View
        Object choiceBoxCallBack = editorActivityController;
        // Choice boxes always scroll on keyboard entry, and also scroll on phones in landscape.
        boolean withScroller = false;
        // on Keyboard
        if (editorActivityController.isKeyboardEntry()) {
            if (choiceBoxContentsType == EditorToolBoxContentsTypeOfChoices.ContentsOfRestChoices) {
                // On keyboard entry, rest choices report to the keyboard controller; every other
                // case reports to the activity controller.
                choiceBoxCallBack = editorActivityController.keyboardController;
            }
            withScroller = true;
        } else if (appDelegate.isPhoneVersion && appDelegate.isLandscape()) {
            withScroller = true;
        }

        // The master button is the primary-box button that owns this content type, found through
        // the type's tag mapping, so the primary box must already exist.
        CommandButton masterButton = primaryToolBoxView.viewWithTag(EditorToolBoxContentsTypeOfChoices.masterButtonTagForContentsType
                (choiceBoxContentsType));

        choiceBoxForTraditionalEntry = new EditorToolBoxView(
                appDelegate, choiceBoxContentsType, currentPageNumber, withScroller,
                choiceBoxCallBack, masterButton);

        // in case of a scrollable toolbox
        float applicationFrameWidth = appDelegate.applicationFrameWidth();
        // Same width rule as the primary box: a wrapper is added only when the box is wider than
        // the app frame.
        if (choiceBoxForTraditionalEntry.getSize().getWidth() > applicationFrameWidth) {

            choiceBoxForTraditionalEntry.addScroller(applicationFrameWidth);
            editorViewSceneController.editorView.addView(choiceBoxForTraditionalEntry.scrollView);

        } else {

            editorViewSceneController.editorView.addView(choiceBoxForTraditionalEntry);
        }

        // Tag
        choiceBoxForTraditionalEntry.tag = ObjectTagList.ChoiceBoxTag;
    }


    // public API
    public void clearChoiceBox() {

        // Disposal requires the box's alpha to be 0 and a non-null box; hideAndClearChoiceBox
        // meets both before calling this.
        disposeOldToolBox(choiceBoxForTraditionalEntry);
        choiceBoxForTraditionalEntry = null;
    }

    /**
     * Rebuilds the current choice box with the same type and page, copying interaction state,
     * alpha and selection, then hides and disposes the old one. It needs an existing choice box.
     */
    public void recreateChoiceBox() {

        EditorToolBoxView oldToolBox = choiceBoxForTraditionalEntry;

        createChoiceBoxForType(oldToolBox.typeOfChoices, oldToolBox.currentPageNumber);
        choiceBoxForTraditionalEntry.setUserInteractionEnable(oldToolBox.isUserInteractionEnabled());
        choiceBoxForTraditionalEntry.setAlpha(oldToolBox.getAlpha());
        choiceBoxForTraditionalEntry.importSelectedItem(oldToolBox.selectedItem);

        // disposing of the old toolbox
        oldToolBox.setAlpha(0.0f);
        disposeOldToolBox(oldToolBox);
    }

    /**
     * Moves one page: the forward tag adds 1, and any other button subtracts 1, so page 2 becomes
     * 3 or 1.
     */
    public void updateChoiceBoxForPageDirection(CommandButton pageForwardButton) {

        int newPageNumber = choiceBoxForTraditionalEntry.currentPageNumber;

        // 500: page-forward button
        if (pageForwardButton.tag == ObjectTagList.ShowRightItemsButtonTag) {
            newPageNumber += 1;
        } else {
            newPageNumber -= 1;
        }

        EditorToolBoxView oldToolBox = choiceBoxForTraditionalEntry;
        // The old box is hidden before the replacement is added, so the two are never both
        // visible, and the disposal precondition is met.
        oldToolBox.setAlpha(0.0f);

        createChoiceBoxForType(oldToolBox.typeOfChoices, newPageNumber);

        CommandButton selectedItemInOldToolBox = oldToolBox.selectedItem;
        choiceBoxForTraditionalEntry.importSelectedItem(selectedItemInOldToolBox);

        // disposing of the old toolbox
        disposeOldToolBox(oldToolBox);

        // The new page may have a different size, so both boxes are laid out again using the
        // notation view's size.
        layoutToolBoxes(notationView.getWidth(), notationView.getHeight());
    }

    /**
     * Does nothing when keyboard entry uses the legacy keyboard; otherwise replaces any choice box
     * with the note choices.
     */
    public void startTraditionalNoteEntry() {

        if (editorActivityController.isKeyboardEntry()) {
            if (appDelegate.appDataHandler.userDefaultSettings.useLegacyKeyboard) {
                return;
            }
        }

        Log.i(TAG, "(Command Handling) Traditional (Note) is started");

        // An existing choice box of any type is hidden and disposed before the note box is built.
        if (choiceBoxForTraditionalEntry != null) {
            choiceBoxForTraditionalEntry.setAlpha(0.0f);
            disposeOldToolBox(choiceBoxForTraditionalEntry);
            choiceBoxForTraditionalEntry = null;
        }

        // Opens on the page holding the last selected note, so a note remembered on page 2 gives a
        // box on page 2.
        short noteToolBoxPage = contentsReferenceHandler.pageNumberOfButtonTagInContentsType(
                lastSelectedNoteTag,
                EditorToolBoxContentsTypeOfChoices.ContentsOfNoteChoices);
        // preparation for Notes Selections
        createChoiceBoxForType(EditorToolBoxContentsTypeOfChoices.ContentsOfNoteChoices, noteToolBoxPage);

        choiceBoxForTraditionalEntry.restoreLastSelectedNote();

        // settings on ToolBox for Traditional Note-Entry
        oneFlickSelectedItemView.setVisibility(View.GONE);

        // toolBox Layout
        layoutToolBoxes(notationView.getWidth(), notationView.getHeight());
    }

    /**
     * Opens the choice box that matches the tapped button's tag. It starts on page 1, except for
     * rest choices, which open on the page holding the last selected rest.
     */
    public void startTraditionalEntryForSelectedItem(CommandButton selectedItem) {

        Log.i(TAG, "(Command Handling) Traditional (" + selectedItem.currentImageName() + ") is started");

        // Choice Boxの作成
        EditorToolBoxContentsTypeOfChoices contentsType =
                EditorToolBoxContentsTypeOfChoices.contentsTypeOfChoicesForButtonTag(selectedItem.tag);
        short toolBoxPageNumber = 1;
        if (contentsType == EditorToolBoxContentsTypeOfChoices.ContentsOfRestChoices) {
            toolBoxPageNumber = contentsReferenceHandler.pageNumberOfButtonTagInContentsType(
                    lastSelectedRestTag,
                    EditorToolBoxContentsTypeOfChoices.ContentsOfRestChoices
            );
        }

        if (choiceBoxForTraditionalEntry != null) {
            choiceBoxForTraditionalEntry.setAlpha(0.0f);
            disposeOldToolBox(choiceBoxForTraditionalEntry);
            choiceBoxForTraditionalEntry = null;
        }

        createChoiceBoxForType(contentsType, toolBoxPageNumber);

        // On keyboard entry the last rest is not restored, matching the switch below, which
        // selects no rest in that case.
        if (contentsType == EditorToolBoxContentsTypeOfChoices.ContentsOfRestChoices) {

            if (!editorActivityController.isKeyboardEntry()) {
                choiceBoxForTraditionalEntry.restoreLastSelectedRest();
            }

        }

        // select the corresponding button in the choice-box
        CommandButton buttonForSelected = null;

        // Tag 140 selects the button tagged 142, and tag 161 selects the last rest outside
        // keyboard entry. Any other tag selects the same tag in the box; if that tag is absent,
        // the passed button itself becomes the box's selection without being locked.
        switch (selectedItem.tag) {

            case 140:
                buttonForSelected = choiceBoxForTraditionalEntry.viewWithTag(142);
                break;
            case 161:

                if (!editorActivityController.isKeyboardEntry()) {
                    buttonForSelected = choiceBoxForTraditionalEntry.viewWithTag(lastSelectedRestTag);
                }

                break;
            default:
                buttonForSelected = choiceBoxForTraditionalEntry.viewWithTag(selectedItem.tag);
                if (buttonForSelected == null) {
                    choiceBoxForTraditionalEntry.setItemAsSelected(selectedItem);
                }
                break;
        }

        // A found button is selected and locked; when nothing was found, the selection set in the
        // switch is left as it is.
        if (buttonForSelected != null) {
            buttonForSelected.setAsSelectedItemOnToolBoxView();
            buttonForSelected.setLocked();
        }

        // SelectedItem：非表示
        oneFlickSelectedItemView.setVisibility(View.GONE);

        // ToolBox Layout
        layoutToolBoxes(notationView.getWidth(), notationView.getHeight());

    }

    /**
     * Reads the choice box's current value; it requires a choice box to exist.
     */
    public short selectedValueByChoiceBox() {

        return choiceBoxForTraditionalEntry.selectedValue();
    }

    /**
     * Does nothing when there is no choice box.
     */
    public void hideAndClearChoiceBox() {

        // Choice-Box
        if (choiceBoxForTraditionalEntry != null) {

            Log.i(TAG, "hides and disposes ChoiceBox(type:" + choiceBoxForTraditionalEntry.typeOfChoices + ")");

            // Alpha is zeroed so the disposal in clearChoiceBox goes ahead, and interaction is
            // turned off.
            choiceBoxForTraditionalEntry.setAlpha(0.0f);
            choiceBoxForTraditionalEntry.setUserInteractionEnable(false);

            clearChoiceBox();
        }
    }

    // OneFlick Entry
    // OneFlickView
    private void createOneFlickView() {

        // The new view is added to the editor view; callers clear any previous view first so only
        // one is attached.
        oneFlickView = new OneFlickView(
                appDelegate, this);

        editorViewSceneController.editorView.addView(oneFlickView);

    }

    /**
     * Removes the view directly without the alpha check used for tool boxes.
     */
    public void clearOneFlickView() {

        editorViewSceneController.editorView.removeView(oneFlickView);
        // disposing View components
        oneFlickView = null;
    }

    /**
     * Three command codes link the OneFlick master button to the selected-item view in the
     * navigation bar; every other command links it to the primary box's more button.
     */
    public void refreshOneFlickMasterButtonLink() {

        // oneFlick MasterButtonの配分
        switch (editorActivityController.currentCommand()) {
            case 14:
                oneFlickView.updateMasterButton(oneFlickSelectedItemView);
                break;
            case 15:
                oneFlickView.updateMasterButton(oneFlickSelectedItemView);
                break;
            case 20:
                oneFlickView.updateMasterButton(oneFlickSelectedItemView);
                break;
            default:
                // 166: "more" button
                oneFlickView.updateMasterButton(primaryToolBoxView.viewWithTag(ObjectTagList.MOREBUTTONTAG));
                break;
        }
    }

    public PointF oneFlickViewCenterInNotationView() {

        return notationView.pointInNotationView(oneFlickView.getCenter());
    }

    /**
     * True only in OneFlick mode, outside the keyboard no-entry and harmony modes, when the
     * current command is one of the listed codes.
     */
    public boolean currentCommandRequiresOneFlickEntry() {

        boolean oneFlickRequested = false;

        if (editorActivityController.dataEntryMode() == iWMDataEntryMode.OneFlick) {
            oneFlickRequested = true;
        }

        if (oneFlickRequested) {

            // on customized keyboard
            if (editorActivityController.isKeyboardNoEntryMode()) {
                oneFlickRequested = false;
            } else if (editorActivityController.isKeyboardHarmonyEntryMode()) {

                oneFlickRequested = false;
            } else {

                switch (editorActivityController.currentCommand()) {

                    case 14:
                    case 15:
                    case 20:
                    case 33:
                    case 34:
                    case 58:
                    case 59:
                    case 60:
                    case 62:
                    case 65:
                    case 66:
                        oneFlickRequested = true;
                        break;
                    default:
                        oneFlickRequested = false;
                        break;
                }
            }
        }

        return oneFlickRequested;
    }

    /**
     * Order of steps: clear the old view, build and prepare a note view, bring it to front, select
     * the last note, lay out, show the selected item, then drop any choice box.
     */
    public void startOneFlickNoteEntry() {

        if (editorActivityController.isKeyboardEntry()) {
            if (appDelegate.appDataHandler.userDefaultSettings.useLegacyKeyboard) {
                return;
            }
        }

        Log.d(TAG, "OneFlick (Note) is started");

        if (oneFlickView != null) {
            this.clearOneFlickView();
        }

        this.createOneFlickView();
        oneFlickView.prepareForTypeOfChoices(EditorToolBoxContentsTypeOfChoices.ContentsOfNoteChoices,
                oneFlickSelectedItemView
        );

        // Brought to front so the popup draws above the tool boxes added earlier.
        editorViewSceneController.editorView.bringChildToFront(oneFlickView);
        // 直前に選択していたNote-ItemをOneFlickView上で選択
        oneFlickView.setLastSelectedNoteAsSelectedItem();

        //（必要に応じて）OneFlickビューの位置を移動;
        this.layoutToolBoxes(notationView.getWidth(), notationView.getHeight());


        // OneFlick-SelectedItem：Visible
        oneFlickSelectedItemView.setVisibility(View.VISIBLE);

        // Choice-Boxを隠す
        this.hideAndClearChoiceBox();
    }

    /**
     * Starts OneFlick for the type of the given button, linking it to that button's master button
     * when it has one, else to the selected-item view.
     */
    public void startOneFlickEntryForSelectedItem(CommandButton oneFlickMasterButton) {

        Log.d(TAG, "OneFlick (" + oneFlickMasterButton.currentImageName() + ") is started");

        EditorToolBoxContentsTypeOfChoices contentsType =
                EditorToolBoxContentsTypeOfChoices.contentsTypeOfChoicesForButtonTag(oneFlickMasterButton.tag);

        CommandButton buttonForSelected;
        if (oneFlickMasterButton.masterButton != null) {

            buttonForSelected = oneFlickMasterButton.masterButton;

        } else {

            buttonForSelected = oneFlickSelectedItemView;
        }

        if (oneFlickView != null) {
            this.clearOneFlickView();
        }

        this.createOneFlickView();
        oneFlickView.prepareForTypeOfChoices(contentsType, buttonForSelected);

        // Rest and accidental choices keep the selected-item view visible. Rests restore the last
        // rest, while accidentals and every other type import the given button as the selection.
        switch (contentsType) {
            case ContentsOfRestChoices:

                oneFlickSelectedItemView.setVisibility(View.VISIBLE);

                oneFlickView.setLastSelectedRestAsSelectedItem();
                break;
            case ContentsOfAccidentalChoices:

                oneFlickSelectedItemView.setVisibility(View.VISIBLE);

                oneFlickView.importSelectedItem(oneFlickMasterButton);
                break;
            default:

                oneFlickSelectedItemView.setVisibility(View.GONE);

                oneFlickView.importSelectedItem(oneFlickMasterButton);
                break;
        }

        //（必要に応じて）OneFlickビューの位置を移動;
        this.layoutToolBoxes(notationView.getWidth(), notationView.getHeight());
    }

    /**
     * Ignored while the notation view scrolls. Coordinates are scaled from dp to px, so x = 100
     * with a factor of 2.0 gives 200, and the view is centered there and told the touch moved
     * there.
     */
    public void showOneFlickViewAtPoint(PointF pointInNotationView) {

        if (notationView.isScrolling()) {
            return;
        }

        float adjustedX = pxFromDP(pointInNotationView.x);
        float adjustedY = pxFromDP(pointInNotationView.y);

        oneFlickView.setLayoutByCenter(adjustedX, adjustedY);
        oneFlickView.touchMovedToPoint(adjustedX, adjustedY);
        oneFlickView.setNeedsLayout();
        oneFlickView.invalidate();
    }

    /**
     * Follows a moving touch only while the view is on; the view is not re-centered, only its
     * touch point is updated.
     */
    public void updateOneFlickViewForPoint(PointF pointInNotationView) {

        if (!this.oneFlickViewIsOn()) {
            return;
        }

        float adjustedX = pxFromDP(pointInNotationView.x);
        float adjustedY = pxFromDP(pointInNotationView.y);

        oneFlickView.touchMovedToPoint(adjustedX, adjustedY);
        oneFlickView.setNeedsLayout();
        oneFlickView.invalidate();
    }

    /**
     * Hides the view but keeps it, so oneFlickViewIsOn turns false while oneFlickIsInAction still
     * asks the view.
     */
    public void hideOneFlickView() {

        if (oneFlickView == null) {
            return;
        }
        oneFlickView.hide();
    }

    /**
     * On means the view exists and is not hidden.
     */
    public boolean oneFlickViewIsOn() {

        if (oneFlickView == null) {
            return false;
        } else {
            return !oneFlickView.isHidden();
        }
    }

    public boolean oneFlickIsInAction() {

        if (oneFlickView == null) {
            return false;
        } else {
            return oneFlickView.isInAction();
        }
    }

    /**
     * Requires an existing OneFlick view.
     */
    public short selectedValueByOneFlickView() {

        return oneFlickView.selectedValue();
    }

    /**
     * Redraws the shared selected-item view so it shows the latest choice.
     */
    public void refreshOneFlickSelectedItemInNavigationBar() {

        oneFlickSelectedItemView.invalidate();
    }

    // +More ToolBox
    public void openAdditionalToolBox() {

        // The observer added here is removed in the close callback below, so each open is paired
        // with one removal.
        editorViewSceneController.addHideSystemUIObserver();

        CommandButton moreButton = primaryToolBoxView.viewWithTag(ObjectTagList.MOREBUTTONTAG);
        additionalToolBoxHandler = new AdditionalToolBoxHandler(
                editorViewSceneController, this, moreButton);

        // Callback run when the box closes. If no command was chosen, the more button is turned
        // off and the note command restored. The handler is then released and the observer
        // removed.
        additionalToolBoxHandler.openAdditionalToolBox(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // remove callBack when additional-toolBox is closed
                if (!additionalToolBoxHandler.hasSelectedCommand) {
                    additionalToolBoxHandler.moreButton.setOFF();
                    editorActivityController.resetToNoteCommand();
                }
                // Clearing the handler lets moveToolBoxAction and later close calls see the box as
                // closed.
                additionalToolBoxHandler = null;

                // HideSystemUIObserverを除く
                editorViewSceneController.removeHideSystemUIObserver();

                return null;
            }
        });
    }

    /**
     * Records whether a command was picked, which the close callback reads, re-enables both boxes,
     * then asks the handler to close. It does nothing when no box is open.
     */
    public void closeAdditionalToolBoxWithSelectedCommand(CommandButton selectedItem) {

        if (additionalToolBoxHandler == null) {
            return;
        }

        if (selectedItem == null) {

            additionalToolBoxHandler.hasSelectedCommand = false;
        } else {

            additionalToolBoxHandler.hasSelectedCommand = true;
        }

        // views
        primaryToolBoxView.setActive(true);
        if (choiceBoxForTraditionalEntry != null) {
            choiceBoxForTraditionalEntry.setActive(true);
        }

        additionalToolBoxHandler.closeAdditionalToolBox();
    }

    /**
     * Locked buttons are ignored. Others are marked selected at once, and the box closes 300 ms
     * later on a Handler tied to the calling thread's looper. If the box closed meanwhile, the
     * null check in the close method stops the call.
     */
    public void defaultHandlingForAdditionalTools(CommandButton newlySelectedButton) {

        // ロックされている場合は処理しない;
        if (newlySelectedButton.isLocked) {
            return;
        }

        newlySelectedButton.setAsSelectedItemOnToolBoxView();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                EditorToolBoxController.this.closeAdditionalToolBoxWithSelectedCommand(newlySelectedButton);
            }
        }, 300);
    }

    /**
     * Gap between boxes and edges, read from one of two dimension resources depending on phone or
     * other device.
     */
    public float toolBoxSpaceMargin() {

        float toolBoxSpaceMargin;
        if (appDelegate.isPhoneVersion) {

            toolBoxSpaceMargin = appDelegate.getResources().getDimension(R.dimen.ToolBoxSpaceMarginForPhoneVersion);
        } else {

            toolBoxSpaceMargin = appDelegate.getResources().getDimension(R.dimen.ToolBoxSpaceMargin);
        }

        return toolBoxSpaceMargin;
    }

    /**
     * Toggles interaction on both boxes, so it expects a choice box to exist.
     */
    public void setToolBoxActive(boolean yesNo) {

        if (yesNo) {

            // ToolBoxのユーザインタラクションを許可
            this.primaryToolBoxView.setUserInteractionEnable(true);
            this.choiceBoxForTraditionalEntry.setUserInteractionEnable(true);

        } else {

            // ToolBoxのユーザインタラクションを禁止
            this.primaryToolBoxView.setUserInteractionEnable(false);
            this.choiceBoxForTraditionalEntry.setUserInteractionEnable(false);

        }

        Log.i(TAG, "[MainEditorView] setToolBoxActive:" + yesNo );
    }

    /**
     * Saves each box's alpha and zeroes it so rebuilding and moving stay invisible, then restores
     * it. Boxes are rebuilt only after keyboard entry or on phones; otherwise they are only laid
     * out again.
     */
    public void onConfigurationChanged(Configuration newConfig, boolean lastStatusWasOnKeyboard) {

        float currentAlpha = primaryToolBoxView.getAlpha();
        // Stays 0 when there is no choice box; it is only applied back when a choice box exists.
        float currentChoiceBoxViewAlpha = 0.0f;

        // disabling Alpha
        primaryToolBoxView.setAlpha(0.0f);
        if (choiceBoxForTraditionalEntry != null) {

            currentChoiceBoxViewAlpha = choiceBoxForTraditionalEntry.getAlpha();
            choiceBoxForTraditionalEntry.setAlpha(0.0f);
        }

        // recreate toolboxes (keyboard entry / phone version)
        if (lastStatusWasOnKeyboard) {

            this.recreatePrimaryToolBox(true);

            if (choiceBoxForTraditionalEntry != null) {
                this.recreateChoiceBox();
            }

        } else if (appDelegate.isPhoneVersion) {

            this.recreatePrimaryToolBox(false);

            if (choiceBoxForTraditionalEntry != null) {
                this.recreateChoiceBox();
            }
        }

        // layout sizes of view
        boolean lastStateIsLandscape = true;
        // Orientation comes from the new configuration, and the view's two sides are ordered to
        // match it: a view reporting 600 by 1000 in a landscape config is laid out as 1000 wide
        // and 600 high.
        if (newConfig.screenWidthDp > newConfig.screenHeightDp) {
            lastStateIsLandscape = true;
        } else {
            lastStateIsLandscape = false;
        }

        float currentWidth = 0, currentHeight = 0;

        iWMEditorView editorView = editorViewSceneController.editorView;
        if (lastStateIsLandscape) {
            currentWidth = Math.max(editorView.getWidth(), editorView.getHeight());
            currentHeight = Math.min(editorView.getWidth(), editorView.getHeight());
        } else {
            currentWidth = Math.min(editorView.getWidth(), editorView.getHeight());
            currentHeight = Math.max(editorView.getWidth(), editorView.getHeight());
        }

        this.layoutToolBoxes(currentWidth, currentHeight);

        // restore Alpha
        primaryToolBoxView.setAlpha(currentAlpha);
        if (choiceBoxForTraditionalEntry != null) {
            choiceBoxForTraditionalEntry.setAlpha(currentChoiceBoxViewAlpha);
        }
    }

    /**
     * The bottom gap comes from a resource, or on keyboard entry from the white-key height plus
     * the margin, so the boxes sit above the keyboard.
     */
    public void layoutToolBoxes(float currentWidth, float currentHeight) {

        float toolBoxSpaceMargin = this.toolBoxSpaceMargin();

        float yAdjustmentByScreenSize = appDelegate.getResources().getDimension(R.dimen.ToolBoxYAdjustment);

        // KeyboardLayout
        if (editorActivityController.isKeyboardEntry()) {
            // KeyboardHeightを追加
            yAdjustmentByScreenSize = editorActivityController.keyboardController.whiteKeyHeight() + toolBoxSpaceMargin;
        }

        // A scrolled primary box spans the full width at the bottom. With height 1000, box height
        // 80 and a gap of 40, its top is 880, and the choice box's top is 880 minus the margin
        // minus its own height.
        if (primaryToolBoxView.scrollView != null) {

            float primaryToolBoxHeight = primaryToolBoxView.getSize().getHeight();
            primaryToolBoxView.scrollView.setLayoutByFrame(
                    0.0f,
                    currentHeight - primaryToolBoxHeight - yAdjustmentByScreenSize,
                    currentWidth,
                    primaryToolBoxHeight
            );

            // choiceBoxView
            if (choiceBoxForTraditionalEntry != null) {

                float choiceBoxViewHeight = choiceBoxForTraditionalEntry.getSize().getHeight();

                if (choiceBoxForTraditionalEntry.scrollView != null) {

                    choiceBoxForTraditionalEntry.scrollView.setLayoutByFrame(
                            0.0f,
                            primaryToolBoxView.scrollView.top - toolBoxSpaceMargin - choiceBoxViewHeight,
                            currentWidth,
                            choiceBoxViewHeight
                    );

                } else {

                    // A choice box without a scroller is centered horizontally, with its bottom
                    // one margin above the primary box's top.
                    choiceBoxForTraditionalEntry.setLayoutByCenter(currentWidth / 2,
                            primaryToolBoxView.scrollView.top - toolBoxSpaceMargin -	// primaryToolBoxView.scrollViewでOK
                                    choiceBoxViewHeight / 2
                    );
                }
            }

        } else {

            // primary-toolBox
            if (primaryToolBoxView.customPosition) {

                // A dragged position is kept while its center lies in the app frame. Otherwise the
                // box is moved to the bottom at the same x, then to the right edge at the same y,
                // and finally to bottom center of the given size.
                float applicationFrameWidth = appDelegate.applicationFrameWidth();
                float applicationFrameHeight = appDelegate.applicationFrameHeight();
                RectF applicationFrame = new RectF(0, 0, applicationFrameWidth, applicationFrameHeight);

                PointF toolBoxCenter = primaryToolBoxView.getCenter();

                // toolBoxCenterがApplicationFrameの中に（controller上で）入っているかどうかを確認、入っていなければ位置を調整
                boolean centerIsInFrame = false;
                if (applicationFrame.contains(toolBoxCenter.x, toolBoxCenter.y)) {

                    centerIsInFrame = true;
                }

                if (!centerIsInFrame) {

                    SizeF toolBoxSize = primaryToolBoxView.getSize();
                    float possiblePositionX = toolBoxCenter.x;
                    // For example, a frame 800 high, box 80 high and margin 10 give a center y of
                    // 800 - 40 - 10 = 750.
                    float possiblePositionY = applicationFrameHeight - toolBoxSize.getHeight() / 2 - toolBoxSpaceMargin;

                    if (applicationFrame.contains(possiblePositionX, possiblePositionY)) {

                        primaryToolBoxView.setLayoutByCenter(possiblePositionX, possiblePositionY);
                    } else {

                        possiblePositionX = applicationFrameWidth - toolBoxSize.getWidth() / 2 - toolBoxSpaceMargin;
                        possiblePositionY = toolBoxCenter.y;

                        if (applicationFrame.contains(possiblePositionX, possiblePositionY)) {

                            primaryToolBoxView.setLayoutByCenter(possiblePositionX, possiblePositionY);
                        } else {

                            // 最終手段
                            possiblePositionX = currentWidth / 2;
                            possiblePositionY = currentHeight - toolBoxSize.getHeight() / 2;

                            primaryToolBoxView.setLayoutByCenter(possiblePositionX, possiblePositionY);
                        }
                    }
                }

            } else {

                // Default placement: horizontally centered, with the bottom edge raised by the y
                // adjustment above the bottom.
                primaryToolBoxView.setLayoutByCenter(currentWidth / 2,
                        currentHeight - primaryToolBoxView.getSize().getHeight() / 2 - yAdjustmentByScreenSize);
            }

            // The choice box follows the primary box, full width when scrolled, otherwise centered
            // on the primary box's x with one margin between them.
            if (choiceBoxForTraditionalEntry != null) {

                if (choiceBoxForTraditionalEntry.scrollView != null) {

                    float choiceBoxViewHeight = choiceBoxForTraditionalEntry.getSize().getHeight();
                    choiceBoxForTraditionalEntry.scrollView.setLayoutByFrame(
                            0.0f,
                            primaryToolBoxView.top - toolBoxSpaceMargin - choiceBoxViewHeight,
                            currentWidth,
                            choiceBoxViewHeight
                    );

                } else {

                    choiceBoxForTraditionalEntry.setLayoutByCenter(primaryToolBoxView.getCenter().x,
                            primaryToolBoxView.top - toolBoxSpaceMargin -
                                    choiceBoxForTraditionalEntry.getSize().getHeight() / 2
                    );
                }
            }
        }
    }

    /**
     * Returns {x, y, width, height} for a full-width slider sitting directly above the topmost
     * visible box. A choice box counts only when its alpha is non-zero, so a top of 700 and a
     * slider 50 high give y = 650.
     */
    public float[] jumpToBarSliderFrame() {

        float applicationFrameWidth = appDelegate.applicationFrameWidth();

        float baseYPositionOfEditorToolBoxView;
        float sliderHeight = appDelegate.getResources().getDimension(R.dimen.JumpToBarHeight);

        if (choiceBoxForTraditionalEntry != null) {
            if (choiceBoxForTraditionalEntry.getAlpha() == 0.0f) {
                if (primaryToolBoxView.scrollView != null) {
                    baseYPositionOfEditorToolBoxView = primaryToolBoxView.scrollView.top;
                } else {
                    baseYPositionOfEditorToolBoxView = primaryToolBoxView.top;
                }
            } else {
                if (choiceBoxForTraditionalEntry.scrollView != null) {
                    baseYPositionOfEditorToolBoxView = choiceBoxForTraditionalEntry.scrollView.top;
                } else {
                    baseYPositionOfEditorToolBoxView = choiceBoxForTraditionalEntry.top;
                }
            }
        } else {
            if (primaryToolBoxView.scrollView != null) {
                baseYPositionOfEditorToolBoxView = primaryToolBoxView.scrollView.top;
            } else {
                baseYPositionOfEditorToolBoxView = primaryToolBoxView.top;
            }
        }

        float sliderYPosition = baseYPositionOfEditorToolBoxView - sliderHeight;

        float[] frame = new float[]{0.0f, sliderYPosition, applicationFrameWidth, sliderHeight};

        return frame;
    }

    /**
     * Height left for notation. For example, 1000 minus a 300 keyboard, an 80 choice box and an 80
     * primary box leaves 540.
     */
    public float visibleEditorHeight() {

        float editorHeight = editorViewSceneController.editorView.getHeight();

        // 53: lyrics writing command
        if (editorActivityController.currentCommand() == 53) {

            // The cast relies on the current controller being a LyricsCommandController whenever
            // this command is active; the space subtracted is the keyboard height minus the
            // writing view's height.
            LyricsCommandController controller = (LyricsCommandController) editorActivityController.currentCommandController();
            float informationViewHeight = editorViewSceneController.keyboardHeight -
                    controller.lyricsWritingViewHeight();

            editorHeight -= informationViewHeight;
        } else {

            if (editorActivityController.isKeyboardEntry()) {
                editorHeight -= editorActivityController.keyboardController.keyboardHeight();
            }

            if (choiceBoxForTraditionalEntry != null) {
                editorHeight -= choiceBoxForTraditionalEntry.getSize().getHeight();
            }

            editorHeight -= primaryToolBoxView.getSize().getHeight();
        }

        return editorHeight;
    }

    /**
     * Drags the primary box, ignoring the gesture on keyboard entry, while the additional box is
     * open, and on phones in landscape.
     */
    public void moveToolBoxAction(MotionEvent motionEvent) {

        if (editorActivityController.isKeyboardEntry()) {
            return;
        }

        if (additionalToolBoxHandler != null) {
            return;
        }

        if (appDelegate.isPhoneVersion && appDelegate.isLandscape()) {
            return;
        }

        PointF currentCenter = primaryToolBoxView.getCenter();
        float movedX = motionEvent.getX();
        float movedY = motionEvent.getY();

        // The delta moves the box center to the touch point. Each axis is zeroed on its own when
        // an edge would come within the margin: with left 15, margin 10 and deltaX -10, the left
        // edge would reach 5, so x stays put while y can still move.
        float deltaX = movedX - currentCenter.x;
        float deltaY = movedY - currentCenter.y;

        float editorViewWidth = editorViewSceneController.editorView.getWidth();
        float editorViewHeight = editorViewSceneController.editorView.getHeight();

        float toolBoxSpaceMargin = this.toolBoxSpaceMargin();

        if (primaryToolBoxView.left + deltaX <= toolBoxSpaceMargin) {

            deltaX = 0.0f;
        }
        if (primaryToolBoxView.right + deltaX > editorViewWidth - toolBoxSpaceMargin) {

            deltaX = 0.0f;
        }
        if (primaryToolBoxView.top + deltaY <= toolBoxSpaceMargin) {

            deltaY = 0.0f;
        }
        if (primaryToolBoxView.bottom + deltaY > editorViewHeight - toolBoxSpaceMargin) {

            deltaY = 0.0f;
        }

        primaryToolBoxView.setLayoutByCenter(currentCenter.x + deltaX, currentCenter.y + deltaY);

        // The choice box is moved with the primary box, centered on it and kept one margin above
        // its top.
        if (choiceBoxForTraditionalEntry != null) {

            PointF toolBoxCenter = primaryToolBoxView.getCenter();
            choiceBoxForTraditionalEntry.setLayoutByCenter(toolBoxCenter.x,
                    primaryToolBoxView.top - toolBoxSpaceMargin - choiceBoxForTraditionalEntry.getHeight() / 2
            );
        }

        primaryToolBoxView.setNeedsLayout();
        if (choiceBoxForTraditionalEntry != null) {
            choiceBoxForTraditionalEntry.setNeedsLayout();
        }

        // Marks the position as user-chosen, so layoutToolBoxes keeps it as long as its center
        // stays inside the app frame.
        primaryToolBoxView.customPosition = true;
    }

    //---------------------------------------------------------------------------------

    // Utilities
    private float pxFromDP(float dp) {
        // Multiplies by the cached density factor, so 10 dp with a factor of 3.0 gives 30 px.
        return dp * scaleAdjustmentByScreenDensity;
    }
}
