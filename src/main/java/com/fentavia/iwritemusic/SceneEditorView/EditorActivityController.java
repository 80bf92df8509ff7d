/*
 * Coordinates the score editor screen: it turns toolbox button presses into the active command
 * controller, creates helper controllers (keyboard, jump-to-bar, eraser) on demand, and enables,
 * dims or hides toolbox buttons for playback, read-only files and full-screen states. Control
 * usually enters through setCurrentCommand, which switches on the button's command type. It then
 * calls clearPreviousCommand to tear down the old command and startCommandControllerForCommandType
 * to build the new controller by reflection. currentCommand() is the shared query the other
 * methods branch on. It reads the command controller fields, the read-only flag, the
 * last-selection numbers and the current voice, all kept in this object. editorToolBoxController
 * is not set by the constructor, so it must be assigned before any toolbox method runs.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.fentavia.iwritemusic.AppDelegate.UserDefaultSettings;
import com.fentavia.iwritemusic.AppDelegate.iWMDataHandler;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Definitions.Command.iWMDataEntryMode;
import com.fentavia.iwritemusic.Definitions.ObjectTagList;
import com.fentavia.iwritemusic.EditorCommandControllers.ChordCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.EditorCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.ItemMoverCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.KeyboardEntryCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.MoveNoteheadCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.TrackGroupingCommandController;
import com.fentavia.iwritemusic.EditorCommandControllers.UndoRedoCommandController;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class EditorActivityController
{
    private static final String TAG = "[EditorActivityController]";

	/**
	 * The delegate, its data handler, the scene controller and that scene's notation view are
	 * captured in the constructor and never reassigned, not even by dispose.
	 */
	iWriteMusicAppDelegate appDelegate;
	iWMDataHandler appDataHandler;
	EditorViewSceneController editorViewSceneController;
	NotationView notationView;

	/**
	 * locationIndicatorController is built in the constructor; the keyboard, jump-to-bar and
	 * eraser controllers start null, are created by the start methods and are dropped by the clear
	 * and dismiss methods, so null means "not started".
	 */
	public LocationIndicatorController locationIndicatorController;
	public EditorToolBoxController editorToolBoxController;
	public iWMKeyboardController keyboardController;
	public JumpToBarController jumpToBarController;
	public EraserController eraserController;

    /**
     * Sampled once in the constructor; while true, currentCommand() reports -1 and
     * setEditorActiveOnCommandType returns without touching the toolbox.
     */
    boolean handlingReadOnlyFile = false;

	/**
	 * Built by startCommandControllerForCommandType and null when no command is running;
	 * currentCommand() reads its commandType unless the move-notehead controller is active.
	 */
	private EditorCommandController currentCommandController;
    /**
     * Secondary controller created next to command types 14 and 54; while its isActive flag is
     * set, currentCommand() reports 22 and currentCommandController() hands this one out instead.
     */
    MoveNoteheadCommandController moveNoteheadCommandController;


	/**
	 * -1 means no selection; clearAllPreviousOrIncompleteSelections resets both numbers to -1.
	 */
	private int trackNumberOfTheLastSelection = -1;
	private int barNumberOfTheLastSelection = -1;

	/**
	 * Cycles through 1, 2, 4 and 8 via the voice change button and is mirrored into the data
	 * handler by setCurrentVoice.
	 */
	private short currentVoice = 1;


	/**
	 * Only the location indicator is created here; the toolbox controller must be attached from
	 * outside before any method that reads editorToolBoxController is called.
	 */
	public EditorActivityController(iWriteMusicAppDelegate appDel, EditorViewSceneController vsc)
	{
		this.appDelegate = appDel;
		appDataHandler = appDel.appDataHandler;
		editorViewSceneController = vsc;
		this.notationView = vsc.notationView;

		// The read-only state is read once, so a later change in the file handler's answer does
		// not reach this controller.
		handlingReadOnlyFile = appDataHandler.dataFileHandler.readOnlyFile();

		locationIndicatorController = new LocationIndicatorController(this.appDelegate);
		keyboardController = null;

		jumpToBarController = null;
		eraserController = null;
		currentCommandController = null;
        moveNoteheadCommandController = null;
	}

	public void dispose()
	{
		// clearCurrentCommandController also clears the data handler's command data handlers, so
		// it has to run while appDataHandler is still reachable, before the helpers are dropped.
		clearCurrentCommandController();

		locationIndicatorController = null;
		keyboardController = null;
		jumpToBarController = null;
		eraserController = null;
		currentCommandController = null;
        moveNoteheadCommandController = null;

	}



	// MARK: - Action
	public void setCurrentVoice(short aVoice)
	{
		// The local copy drives the voice-cycling switch and the data handler copy is used for
		// data entry; the redraw makes the view show the new voice straight away.
		currentVoice = aVoice;
		appDataHandler.setCurrentVoice(aVoice);
		redrawEditorView();
	}


	/**
	 * Rebuilds the track views from startup state, refreshes the title, jumps to bar 0 without
	 * animation and puts both voice copies back to 1.
	 */
	public void resetEditorForRevertAction()
	{
		buildTrackEditorViews();
		editorViewSceneController.setSongTitle();
		notationView.jumpToBar(0, false);

		currentVoice = 1;
		appDataHandler.setCurrentVoice((short) 1);
	}


	public void actionForPlaybackButton(final CommandButton playbackButton)
	{
		// The same button toggles: a press during playback stops it; otherwise the editor is
		// locked down and playback starts.
		if (appDelegate.appActivityController.isPlaying) {
			appDelegate.appActivityController.stopPlayback();
		} else {
			clearAllPreviousOrIncompleteSelections();

			// Type 3 dims and disables every primary toolbox button except the playback button, so
			// a second press can still reach the stop branch.
			setEditorActiveOnCommandType(false, 3);

			// The button ignores touches while playback is being started and is re-enabled right
			// after the start call returns.
			playbackButton.setUserInteractionEnable(false);
			playbackButton.setON();

			// Playback starts from the leftmost bar on screen; with the view scrolled so that bar
			// 12 is first, playback begins at bar 12.
			int barNum = notationView.firstBarNumberOnCurrentScreen();

			// The runnable reverses the lock-down above: it re-enables the editor for type 3 and
			// switches the button off.
			appDelegate.appActivityController.startPlaybackFromBar(barNum, new Runnable() {
				@Override
				public void run() {
					setEditorActiveOnCommandType(true, 3);
					playbackButton.setOFF();
				}
			});

			playbackButton.setUserInteractionEnable(true);
		}
	}

	public void resetPlaybackControl()
	{
		// The button is found by its tag on the primary toolbox, then turned off and made
		// touchable again.
		CommandButton playbackButton = editorToolBoxController.primaryToolBoxView.viewWithTag(ObjectTagList.PlaybackButtonTag);
		playbackButton.setOFF();
		playbackButton.setUserInteractionEnable(true);
	}


	public void actionForVoiceChangeButton(final CommandButton voiceChangeButton)
	{
		// The voice steps 1 → 2 → 4 → 8 → 1, and the button image is updated to the new voice
		// first; for example voice 4 becomes 8. Any other stored value falls to default and leaves
		// the voice unchanged.
		switch (currentVoice) {
			case 1:
				voiceChangeButton.setVoiceImageForVoice(2);
				setCurrentVoice((short)2);
				break;
			case 2:
				voiceChangeButton.setVoiceImageForVoice(4);
				setCurrentVoice((short)4);
				break;
			case 4:
				voiceChangeButton.setVoiceImageForVoice(8);
				setCurrentVoice((short)8);
				break;
			case 8:
				voiceChangeButton.setVoiceImageForVoice(1);
				setCurrentVoice((short)1);
				break;
			default: break;
		}

		// Runs for every value, including an unmatched one, so selections are dropped even when
		// the voice did not change.
		clearAllPreviousOrIncompleteSelections();
	}



	// MARK: - iWMKeyboard Controller
	public void startKeyboardController()
	{
		// Repeated calls reuse the existing controller rather than creating a second one.
		if (keyboardController == null) {
			keyboardController = new iWMKeyboardController(this.appDelegate);
		}
	}

	public void changeKeyboardStyle()
	{
		// Unlike the query methods below, there is no null check, so startKeyboardController must
		// have run first.
		keyboardController.changeKeyboardStyle();
	}



	public boolean isKeyboardEntry()
	{
		// These keyboard queries answer false while no keyboard controller exists, so callers may
		// use them before startKeyboardController.
		if (keyboardController == null) {
			return false;
		} else {
			return keyboardController.isKeyboardEntry();
		}
	}

	public boolean isKeyboardHarmonyEntryMode()
	{
		if (keyboardController == null) {
			return false;
		} else {
			return keyboardController.isHarmonyEntryMode();
		}
	}

	public boolean isKeyboardNoEntryMode()
	{
		if (keyboardController == null) {
			return false;
		} else {
			return keyboardController.isNoEntryMode();
		}
	}

	public boolean isKeyboardGraceNoteEntryMode()
	{
		if (keyboardController == null) {
			return false;
		} else {
			return keyboardController.isGraceNoteEntryMode();
		}
	}



	// MARK: - JumpToBarController
	public void setJumpToBarButtonNumber(int number)
	{
		CommandButton jumpButton = editorToolBoxController.primaryToolBoxView.viewWithTag(ObjectTagList.JumpToBarButtonTag);
		// The label holds the bar number as text, and invalidate makes the button redraw with it.
		jumpButton.labelText = String.valueOf(number);

		jumpButton.invalidate();
	}


	public void startJumpToBarController()
	{
        // Created on first use and reused until dismissJumpToBarController drops it.
        if (jumpToBarController == null) {
            jumpToBarController = new JumpToBarController(this.appDelegate);
        }
    }

	// MARK: - Eraser Controller

	public void startEraserController()
	{
		// Created on first use with the notation view; clearEraserController drops it when the
		// eraser or type 68 command ends.
		if (eraserController == null) {
			eraserController = new EraserController(this.appDelegate, this.notationView);
		}
	}



	// MARK: - iWriteMusic ToolBox
	public boolean isChordSymbolEntry()
	{
		// Reads the field directly, so an active move-notehead controller does not change the
		// answer.
		return currentCommandController instanceof ChordCommandController;
	}

	public iWMDataEntryMode dataEntryMode()
	{
		return appDataHandler.userDefaultSettings.dataEntryMode;
	}



	public void applyDataEntryMode(iWMDataEntryMode mode)
	{
		// Does nothing when the requested mode is already stored; otherwise the choice is saved
		// before the toolbox is rebuilt.
		UserDefaultSettings udset = appDataHandler.userDefaultSettings;
		
		if (udset.dataEntryMode == mode) {
			return;
		}


		// Only OneFlick selects one-flick entry; every other mode value is stored as Traditional.
		if (mode == iWMDataEntryMode.OneFlick) {
			udset.dataEntryMode = iWMDataEntryMode.OneFlick;
			udset.savePreference();

			// Note Entry
			editorToolBoxController.startOneFlickNoteEntry();
			EditorToolBoxView traditionalBox = editorToolBoxController.choiceBoxForTraditionalEntry;

			// The one-flick view takes over the last selected note, the traditional choice box is
			// hidden and cleared, and the selected-item view is shown.
			editorToolBoxController.oneFlickView.setLastSelectedNoteAsSelectedItem();
			editorToolBoxController.hideAndClearChoiceBox();
			editorToolBoxController.oneFlickSelectedItemView.setVisibility(View.VISIBLE);
			
		} else {
			udset.dataEntryMode = iWMDataEntryMode.Traditional;
			udset.savePreference();

			// Note Entry
			editorToolBoxController.startTraditionalNoteEntry();
			
			OneFlickView oneFlickView = editorToolBoxController.oneFlickView;
			// The choice box restores its last selected note, the one-flick view is cleared, and
			// the selected-item view is removed from layout with GONE.
			editorToolBoxController.choiceBoxForTraditionalEntry.restoreLastSelectedNote();
			editorToolBoxController.clearOneFlickView();
			editorToolBoxController.oneFlickSelectedItemView.setVisibility(View.GONE);
		}
		
		
		// Re-layout tool box subviews
		editorToolBoxController.layoutToolBoxes(notationView.getWidth(), notationView.getHeight());
		
		// When an additional toolbox is open, its cancel button is switched to done after the
		// layout change.
		if (editorToolBoxController.additionalToolBoxHandler != null)
		{
			editorToolBoxController.additionalToolBoxHandler.setCancelButtonToDone();
		}
	}





	public boolean isRestEntryMode()
	{
		// Rest mode is read from the rest button's on state, not from the current command type.
		CommandButton rest = editorToolBoxController.primaryToolBoxView.viewWithTag(ObjectTagList.RESTBUTTONTAG);
		return rest.isON;
	}

	public boolean isGraceNoteEntryMode()
	{
		// Goes through currentCommand(), so it is false for a read-only file (-1) and while the
		// move-notehead controller reports 22.
		return (currentCommand() == 54);
	}


	public short valueOfSelectedItem()
	{
		// The value source is picked in order: the one-flick view when the current command needs
		// it, then the choice box if it is on duty, then the primary toolbox.
		EditorToolBoxView planeBox = editorToolBoxController.primaryToolBoxView;
		EditorToolBoxView ctrlBox = editorToolBoxController.choiceBoxForTraditionalEntry;
		OneFlickView oneFlickView = editorToolBoxController.oneFlickView;
		
		if (editorToolBoxController.currentCommandRequiresOneFlickEntry()) {
			return (short)oneFlickView.selectedValue();
		}
		
		if ((ctrlBox != null) && (ctrlBox.isOnDuty())) {
			return ctrlBox.selectedValue();
		} else {
			return planeBox.selectedValue();
		}
	}





	public void clearAllPreviousOrIncompleteSelections()
	{
		// Passing null detaches the target track view from every running controller.
		assignTargetEditorView(null);
		clearTrackNumberOfTheLastSelection();
		clearBarNumberOfTheLastSelection();

		locationIndicatorController.hideSelectedLocationIndicator();
		locationIndicatorController.hideEditingLocationIndicator();

		// currentDataHandler() reads the controller's data handler ID, so without a controller
		// there is no region owner to clear.
		if (currentCommandController != null) {
			appDataHandler.clearAllRegionSelection(currentDataHandler());
		}
	}


	public void assignTargetEditorView(TrackEditorView tev)
	{
		// The same track view, or null, goes to each controller that exists: the main one, the
		// move-notehead one and the keyboard entry one.
		if (currentCommandController != null) {
			currentCommandController.assignTrackEditorView(tev);
		}

        if (moveNoteheadCommandController != null) {
            moveNoteheadCommandController.assignTrackEditorView(tev);
        }

		if (keyboardController != null) {
			// keyboardEntryCommandController() dereferences keyboardController, so this check also
			// guards that call.
			keyboardEntryCommandController().assignTrackEditorView(tev);
		}
	}


	public void checkFileReadOnly()
	{
		// The local holds "may edit": it is true when the file is not read-only.
		final boolean readable = !handlingReadOnlyFile;
		EditorToolBoxView planeBox = editorToolBoxController.primaryToolBoxView;
		EditorToolBoxView ctrlBox = editorToolBoxController.choiceBoxForTraditionalEntry;
		
		
		// The choice box is only switched when it is visible, that is when its alpha is not 0.
		if ((ctrlBox != null) && (ctrlBox.getAlpha() != 0.0f)) {
			ctrlBox.setActive(readable);
		}

		notationView.setEditorActive(readable);
		// Any scroll flag left over is reset, so the view does not behave as if a scroll were
		// still running.
		notationView.scrollingInProgress = false;
		
		planeBox.setAlpha(0.9f);
		
		final int itemCount = planeBox.getChildCount();
		int i;

		if (readable) {
			for (i = 0; i < itemCount; i++) {
				View subView = planeBox.getChildAt(i);
				
				if (subView instanceof CommandButton) {
					CommandButton item = (CommandButton)subView;
					
				}
			}
		} else {
			// For a read-only file every command button except the one tagged 3 is disabled and
			// dimmed to 0.2 alpha.
			for (i = 0; i < itemCount; i++) {
				View subView = planeBox.getChildAt(i);

				if (subView instanceof CommandButton) {
					CommandButton item = (CommandButton)subView;
					if (item.tag != 3) {
						item.setUserInteractionEnable(false);
						item.setAlpha(0.2f);
					}
				}
			}
		}
	}


	public void setEditorActiveOnCommandType(boolean active, int type)
	{
		// Read-only files keep the state set by checkFileReadOnly; playback and other callers
		// cannot re-enable buttons for them.
		if (handlingReadOnlyFile) {
			return;
		}

		
		
		EditorToolBoxView planeBox = editorToolBoxController.primaryToolBoxView;
		EditorToolBoxView ctrlBox = editorToolBoxController.choiceBoxForTraditionalEntry;
		iWMKeyboardController kbControl = keyboardController;
		iWMKeyboard keyboard = null;
		
		if (kbControl != null) {
			keyboard = kbControl.keyboard;
		}
		
		UserDefaultSettings udset = appDataHandler.userDefaultSettings;
		final boolean hideKeyboardOnPlayback = udset.hideKeyboardWhilePlayback;
		// With the legacy keyboard in use, the rest button is skipped when buttons are re-enabled,
		// so it keeps its current interaction and alpha.
		final boolean usingLegacyKeyboard = (kbControl != null) && (udset.useLegacyKeyboard);
		
		
		final int itemCount = planeBox.getChildCount();
		int i;
		
		switch (type) {
			// Type 3 is used around playback: it switches the notation view as well as the
			// toolbox, and the keyboard is dimmed only when the hideKeyboardWhilePlayback setting
			// is on.
			case 3:
				if ((ctrlBox != null) && (ctrlBox.getAlpha() != 0.0f)) {
					ctrlBox.setActive(active);
				}

				notationView.setEditorActive(active);
				notationView.scrollingInProgress = false;
				
				planeBox.setAlpha(0.9f);

				if (active) {
					
					for (i = 0; i < itemCount; i++) {
						View subView = planeBox.getChildAt(i);
						
						if (subView instanceof CommandButton) {
							CommandButton item = (CommandButton)subView;
							if (usingLegacyKeyboard && (item.tag == ObjectTagList.RESTBUTTONTAG)) {
								continue;
							}

							item.setUserInteractionEnable(true);
							item.setAlpha(0.9f);
						}
					}
					
					if (keyboard != null) {
						keyboard.setAlpha(1.0f);
					}
					
				} else {
					
					
					for (i = 0; i < itemCount; i++) {
						View childView = planeBox.getChildAt(i);
						
						if (childView instanceof CommandButton) {
							CommandButton item = (CommandButton)childView;
							// The playback button is left active, because actionForPlaybackButton
							// stops playback when it is pressed again.
							if (item.tag == ObjectTagList.PlaybackButtonTag) {
							} else {
								item.setUserInteractionEnable(false);
								item.setAlpha(0.2f);
							}
						}
					}
					
					if (hideKeyboardOnPlayback && (keyboard != null)) {
						keyboard.setAlpha(0.2f);
					}
				}
				break;
				
				
				
			// Type 1 also toggles the navigation bar but leaves the notation view alone; when
			// disabling, the jump-to-bar button stays usable and the keyboard is always dimmed.
			case 1:
				editorViewSceneController.setNavigationBarInteractive(active);

				
				if ((ctrlBox != null) && (ctrlBox.getAlpha() != 0.0f)) {
					ctrlBox.setActive(active);
				}

				planeBox.setAlpha(0.9f);
				
				if (active) {
					for (i = 0; i < itemCount; i++) {
						View subView = planeBox.getChildAt(i);
						
						if (subView instanceof CommandButton) {
							CommandButton item = (CommandButton)subView;

							if (usingLegacyKeyboard && (item.tag == ObjectTagList.RESTBUTTONTAG)) {
								continue;
							}

							item.setUserInteractionEnable(true);
							item.setAlpha(0.9f);
						}
					}
					
					if (keyboard != null) {
						keyboard.setAlpha(1.0f);
					}
					
				} else {
					
					for (i = 0; i < itemCount; i++) {
						View subView = planeBox.getChildAt(i);
						
						if (subView instanceof CommandButton) {
							CommandButton item = (CommandButton)subView;
							if (item.tag == ObjectTagList.JumpToBarButtonTag) {
								continue;
							} else {
								item.setUserInteractionEnable(false);
								item.setAlpha(0.2f);
							}
						}
					}
					
					if (keyboard != null) {
						keyboard.setAlpha(0.2f);
					}
				}
				break;
				
				
				
			// Type 53 changes visibility, not alpha: GONE removes the navigation bar, toolboxes
			// and keyboard from layout, and resetToNoteCommand calls this with true to bring them
			// back.
			case 53:
				
				if (active) {
					editorViewSceneController.navigationBar.setVisibility(View.VISIBLE);
					planeBox.setVisibility(View.VISIBLE);

					if (ctrlBox != null) {
						ctrlBox.setVisibility(View.VISIBLE);
					}

					if (keyboard != null) {
						keyboard.setVisibility(View.VISIBLE);
					}

				} else {
					
					// Hide the navigation bar, tool boxes and keyboard
					editorViewSceneController.navigationBar.setVisibility(View.GONE);
					planeBox.setVisibility(View.GONE);

					if (ctrlBox != null) {
						ctrlBox.setVisibility(View.GONE);
					}

					if (keyboard != null) {
						keyboard.setVisibility(View.GONE);
					}

				}
				
				break;
				
				
			default:
				// Any type other than 3, 1 or 53 changes nothing and only logs.
				Log.e(TAG, "!!! UNEXPECTED CALL (setEditorActive:forCommandType:) !!!");
				break;
		}

	}


	public RectF notationViewFrame() {
		return new RectF(0.0f, 0.0f, 0.0f, 0.0f);
	}

	public PointF notationViewCenter()
	{
		return new PointF(0.0f, 0.0f);
	}

    public void moveToolBoxAction(Object whichButton)
	{
	}

    // MARK: - Notation View layout
    public void buildTrackEditorViews()
	{
		// Order matters: track origins come from the data handler first, then the startup bars and
		// tracks, then the total height, and only then are the editor views built.
		appDataHandler.updateTrackDefaultOriginsForEditorView();
		notationView.setOnScreenBarsAndTracksForStartUp();
		notationView.updateDefaultTotalHeightOfVisibleTracks();

		notationView.setEditorViewsWithOptions(true);
	}


	public void redrawEditorView()
	{
		// Displays current measure
		notationView.invalidate();

		
		// Rewrite Scroll Button Label Number
		int barNum = notationView.firstBarNumberOnCurrentScreen();
		// The label follows the first bar on screen; with bar 7 leftmost it reads 7.
		editorViewSceneController.editorActivityController.setJumpToBarButtonNumber(barNum);
	}


	public void rebuildTrackEditorViews()
	{
		// Unlike buildTrackEditorViews, this keeps the current scroll position by updating the
		// bars and tracks on screen instead of resetting to startup ones.
		appDataHandler.updateTrackDefaultOriginsForEditorView();

		notationView.updateDefaultTotalHeightOfVisibleTracks();
		notationView.updateBarsOnScreen();
		notationView.updateTracksOnScreen();

		notationView.setEditorViewsWithOptions(true);

		final iWMKeyboardController keyboardController = editorViewSceneController.editorActivityController.keyboardController;
		if (keyboardController != null) {
			// With a keyboard controller present, its connection is rechecked after the rebuild.
			keyboardController.checkKeyboardConnection();
		}
	}

	public void redrawWithRebuildEditorOption(boolean rebuildViews)
	{
		// Rebuilding is optional, but the redraw and the jump-button label update always happen.
		if (rebuildViews) {
			rebuildTrackEditorViews();
		}

		redrawEditorView();
	}


	public void setPlaybackIndicatorToLocationInBar(float location, int barNum, boolean doHaptic)
	{
		// Thin passes to the location indicator controller and the notation view.
		locationIndicatorController.setPlaybackIndicatorToLocationInBar(location, barNum, doHaptic);
	}

	public void clearPlaybackLocationIndicator()
	{
		locationIndicatorController.clearPlaybackLocationIndicator();
	}


	public void jumpToBar(int barNumber, boolean doAnimate)
	{
		notationView.jumpToBar(barNumber, doAnimate);
	}




	// MARK: - Command Controller

	EditorCommandController commandControllerForCommandType(int type)
	{

		// Asks EditorCommandController for the class that handles the type and builds it through
		// its (iWriteMusicAppDelegate, int) constructor. A type with no class, a missing
		// constructor or any constructor failure logs and yields null.
		EditorCommandController newController = null;

		Class classType = EditorCommandController.classOfCommandControllerForCommandType(type);

		if (classType != null) {

			Constructor constructor;
			try {
				// getDeclaredConstructor needs this exact parameter list; a class without it
				// throws NoSuchMethodException, which is logged in the outer catch.
				constructor = classType.getDeclaredConstructor(iWriteMusicAppDelegate.class, int.class);
				try {
					// The type is passed on to the new controller; an exception thrown inside its
					// constructor arrives wrapped as InvocationTargetException.
					newController = (EditorCommandController) constructor.newInstance(appDelegate, type);

				} catch (SecurityException e) {
					Log.e(TAG, "(commandControllerForCommandType) !!! Init failed for Command Type ("+type+")!!!\n");
					e.printStackTrace();
				} catch (InstantiationException e) {
					Log.e(TAG, "(commandControllerForCommandType) !!! Init failed for Command Type ("+type+")!!!\n");
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					Log.e(TAG, "(commandControllerForCommandType) !!! Init failed for Command Type ("+type+")!!!\n");
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "(commandControllerForCommandType) !!! Init failed for Command Type ("+type+")!!!\n");
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					Log.e(TAG, "(commandControllerForCommandType) !!! Init failed for Command Type ("+type+")!!!\n");
					e.printStackTrace();
				}

			} catch (NoSuchMethodException e) {
				Log.e(TAG, "(commandControllerForCommandType) !!! No Constructor found for Command Type ("+type+")!!!\n");
				System.out.println(e.toString());
			}
		}

		return newController;
	}


	public void startCommandControllerForCommandType(int type)
	{
		// Overwrites the current controller without clearing it, so callers that end a previous
		// command run clearPreviousCommand first.
		currentCommandController = commandControllerForCommandType(type);
		Log.d(TAG, " started " + currentCommandController.getClass().getName());

		// Types 14 and 54 also get a fresh move-notehead controller, replacing any earlier one.
		if ((type == 14) || (type == 54)) {
			startMoveNoteheadCommandController();
		}
	}

	private void clearCurrentCommandController()
	{
		// The data handler's command data handlers are cleared before both controller references
		// are dropped.
		appDataHandler.clearCommandDataHandlers();

		if (currentCommandController != null) {
			Log.d(TAG, " dissmissed " + currentCommandController.getClass().getName());
		}
		currentCommandController = null;

        if (moveNoteheadCommandController != null) {
            Log.d(TAG, " dissmissed " + moveNoteheadCommandController.getClass().getName());
            moveNoteheadCommandController = null;
        }
	}

    public void restartCurrentCommandController()
    {
        // The command type is read before clearing because clearing nulls the controller; the
        // controller comes back as a fresh instance of the same type.
        int type =  currentCommandController.commandType;
        clearCurrentCommandController();
        startCommandControllerForCommandType(type);
    }

    public EditorCommandController currentCommandController()
	{
        // A result of 22 only occurs while the move-notehead controller exists and is active, so
        // that is the controller returned then.
        if (currentCommand() == 22) {
            return moveNoteheadCommandController;
        } else {
            return currentCommandController;
        }
    }

	public KeyboardEntryCommandController keyboardEntryCommandController()
	{
		// Requires a started keyboard controller.
		return keyboardController.keyboardEntryCommandController;
	}

    public int currentDataHandler()
    {
        // The ID comes from whichever controller currentCommandController() picks, so it follows
        // the move-notehead controller while that one is active.
        return currentCommandController().getDataHandlerID();
    }


    private void startMoveNoteheadCommandController()
    {
        // Built by the same reflective factory as type 22 and cast to the concrete class.
        moveNoteheadCommandController = (MoveNoteheadCommandController)commandControllerForCommandType(22);
        Log.d(TAG, "started " + moveNoteheadCommandController.getClass().getName());
    }

    public void resetMoveNoteheadCommand()
    {
        // Requires the move-notehead controller to exist, which holds after type 14 or 54 has
        // started.
        moveNoteheadCommandController.commandCanceled();
    }


	// MARK: - Command Lock Handling
	public boolean currentCommandIsLocked()
	{
		// Type 14 counts as always locked; 15 and 20 read the rest and accidental buttons. Any
		// other type, including -1, reads the selected item's lock on the choice box when it is on
		// duty, or on the primary toolbox; no selection counts as unlocked.
		EditorToolBoxView planeBox = editorToolBoxController.primaryToolBoxView;
		EditorToolBoxView ctrlBox = editorToolBoxController.choiceBoxForTraditionalEntry;
		
		if (currentCommand() == 14) {
			return true;
		} else if (currentCommand() == 15) {
			CommandButton restButton = planeBox.viewWithTag(ObjectTagList.RESTBUTTONTAG);
			return restButton.isLocked;
		} else if (currentCommand() == 20) {
			CommandButton accidentalButton = planeBox.viewWithTag(ObjectTagList.AccidentalButtonTag);
			return accidentalButton.isLocked;
		} else {
			if ((ctrlBox != null) && (ctrlBox.isOnDuty())) {
				CommandButton selectedButton = ctrlBox.selectedItem.masterButton;
				return (selectedButton != null) && selectedButton.isLocked;
			} else {
				CommandButton selectedButton = planeBox.selectedItem;

				
				return (selectedButton != null) && selectedButton.isLocked;
			}
		}
	}


	// MARK: - Toolbox Control

	public void clearPreviousCommand(CommandButton newComButton)
	{
		// The previous type comes from currentCommand(), so it can be -1 or 22 as well as a
		// controller's own type.
		int previousCommand = currentCommand();
		Log.d(TAG, "(clearPreviousCommand) previousCommand was " + previousCommand);
		
		// The first switch tears down the previous command's view state; the controller itself is
		// handled by the second switch below.
		switch (previousCommand) {
			case 13:
			case 68:
				clearEraserController();
				break;
    
			case 30:
				((ItemMoverCommandController)currentCommandController).dismissItemMover();
				break;

			case 56:
				((ChordCommandController)currentCommandController).showChordBars(false);
				break;

			case 42:
				((TrackGroupingCommandController)currentCommandController).clearTrackSelections();
				break;

			default: break;
		}
		
		if (keyboardController == null) {
			clearAllPreviousOrIncompleteSelections();
			
		} else {
			// Special operation for keyboard input
			if ((previousCommand == 14) || (previousCommand == 15)) {
				if ((newComButton.commandType() != 14) &&
						(newComButton.commandType() != 15))
				{
					clearAllPreviousOrIncompleteSelections();
				}
			} else {
				clearAllPreviousOrIncompleteSelections();
			}
		}
		
		EditorToolBoxView planeBox = editorToolBoxController.primaryToolBoxView;
		planeBox.clearPreviousSelectedItem();
		
		// The rest and accidental buttons are switched off unless the new command is their own
		// type.
		if (newComButton.commandType() != 15) {
			CommandButton restButton = planeBox.viewWithTag(ObjectTagList.RESTBUTTONTAG);
			restButton.setOFF();
		}

		if (newComButton.commandType() != 20) {
			CommandButton accidentalButton = planeBox.viewWithTag(ObjectTagList.AccidentalButtonTag);
			accidentalButton.setOFF();
		}
		
		EditorToolBoxView ctrlBox = editorToolBoxController.choiceBoxForTraditionalEntry;
		// The choice box stays only when its selected item belongs to the same command type as the
		// new button.
		if ((ctrlBox != null) && (ctrlBox.selectedItem != null)) {
			if (ctrlBox.selectedItem.commandType() != newComButton.commandType()) {
				editorToolBoxController.hideAndClearChoiceBox();
			}
		}
		
		
		
		// Without a controller the button and selection reset above still happened, and only
		// controller teardown is skipped.
		if (currentCommandController == null) {
			Log.e(TAG, "(clearPreviousCommand) !!! Invalid Operation (No currentCommandController to clear !!!");
			return;
		}
		
		// Re-selecting 14 or 15 keeps the running controller, for example a different note value
		// picked during note entry; every other transition, including from 22, clears both
		// controllers.
		switch (previousCommand) {
			case 14:
				if (newComButton.commandType() != 14) {
					clearCurrentCommandController();
				} else {
					Log.d(TAG, " kept " + currentCommandController.getClass().getName());
				}
				break;
				
				
			case 15:
				if (newComButton.commandType() != 15) {
					clearCurrentCommandController();
				} else {
					Log.d(TAG, " kept  " + currentCommandController.getClass().getName());
				}
				break;
				

			default:
				clearCurrentCommandController();
				break;
		}
		
	}


	public void resetToNoteCommand()
	{
		// The teardown mirrors clearPreviousCommand's first switch and adds type 53, which
		// restores the hidden navigation bar, toolboxes and keyboard.
		int previousCommand = currentCommand();

		switch (previousCommand) {

			case 30:
				((ItemMoverCommandController)currentCommandController).dismissItemMover();
				break;

			case 56:
				((ChordCommandController)currentCommandController).showChordBars(false);
				break;

			case 42:
				((TrackGroupingCommandController)currentCommandController).clearTrackSelections();
				break;

			case 13:
			case 68:
				clearEraserController();
				break;

			case 53:
				setEditorActiveOnCommandType(true, 53);
				break;

			default: break;
		}

		
		EditorToolBoxView planeBox = editorToolBoxController.primaryToolBoxView;
		planeBox.clearPreviousSelectedItem();
		
		CommandButton restButton = planeBox.viewWithTag(ObjectTagList.RESTBUTTONTAG);
		restButton.setOFF();
		
		CommandButton accidentalButton = planeBox.viewWithTag(ObjectTagList.AccidentalButtonTag);
		accidentalButton.setOFF();

		
		// Starting type 14 replaces currentCommandController and creates a new move-notehead
		// controller; clearCurrentCommandController is not called on this path.
		startCommandControllerForCommandType(14);
		
		
		// The toolbox is rebuilt for the stored entry mode; on phones the one-flick master button
		// link is refreshed as well.
		if (dataEntryMode() == iWMDataEntryMode.OneFlick) {
			editorToolBoxController.startOneFlickNoteEntry();

			if (appDelegate.isPhoneVersion) {
				editorToolBoxController.refreshOneFlickMasterButtonLink();
			}
		} else {
			editorToolBoxController.startTraditionalNoteEntry();
		}
		
		editorToolBoxController.layoutToolBoxes(notationView.getWidth(), notationView.getHeight());
	}




	public int currentCommand()
	{
		// Read-only files and the no-controller state both report -1; otherwise an active
		// move-notehead controller reports 22 ahead of the running controller's type. For example,
		// during note entry with the notehead mover active the result is 22, not 14.
		if (handlingReadOnlyFile) {
			return -1;
		}

		if (currentCommandController == null) {
			return -1;
		} else if ((moveNoteheadCommandController != null) && (moveNoteheadCommandController.isActive)) {
		    return 22;
        } else {
			return currentCommandController.commandType;
		}
	}

	



	public void setCurrentCommand(final CommandButton newlySelectedButton)
	{
		// On/off buttons follow a common pattern: when switched on and unlocked, the old command
		// is cleared, the button becomes the selected item and its controller starts. Locked
		// buttons do nothing, and switching off returns to note command 14.
		final int commandType = newlySelectedButton.commandType();
		
		EditorToolBoxView planeBox = editorToolBoxController.primaryToolBoxView;
		OneFlickView oneFlickView = editorToolBoxController.oneFlickView;
		
		iWMLanguageSupport lang = appDelegate.languageSupport;
		// These are menu text IDs given to textForMenu for the dialogs below.
		final int ask_OK = 1002;
		final int ask_Multitrack_OK = 4057;
		final int ask_MPO_Default = 4058;
		final int ask_Message = 4056;
		final int msg_ClipboardEmpty = 4147;
		final int msg_NoClipboard = 4146;
		
		
		
		// The one-flick selected item background is only cleared when the pressed button is
		// unlocked.
		if (!newlySelectedButton.isLocked) {
			// Reset the selected item background if the selection button is not locked
			editorToolBoxController.oneFlickSelectedItemView.setBackgroundResource(0);
		}
		
		

		switch (commandType) {
			case 1:  // JumpToBarElement
				
				startJumpToBarController();
				
				// A locked jump button sends the view back to the beginning; otherwise the slider
				// opens after 200 ms on a Handler bound to the calling thread's looper.
				if (newlySelectedButton.isLocked) {
					jumpToBarController.backToTheBeginning(newlySelectedButton);
				} else {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							jumpToBarController.showJumpToBarSlider(newlySelectedButton);
						}
					}, 200);
				}
				break;
				
				
			case 3:
				actionForPlaybackButton(newlySelectedButton);
				break;


			case 13:   // EraserElement
				if (newlySelectedButton.isON) {
					if (newlySelectedButton.isLocked) {
						break;
					}
					
					
					clearPreviousCommand(newlySelectedButton);
					
					// Enter Eraser Command
					newlySelectedButton.setAsSelectedItemOnToolBoxView();
					startCommandControllerForCommandType(newlySelectedButton.commandType());
					// This needs the new controller's data handler ID, so it must follow
					// startCommandControllerForCommandType.
					appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(currentDataHandler());
					
					startEraserController();
					
				} else {
					clearAllPreviousOrIncompleteSelections();
					resetToNoteCommand();
				}
				break;

			case 14:
				clearPreviousCommand(newlySelectedButton);

				// Note entry is only expected from choice box items; other buttons with type 14
				// only log.
				if (newlySelectedButton.isChoiceBoxItem()) {
					newlySelectedButton.setAsSelectedItemOnToolBoxView();
				} else {
					Log.e(TAG, "(setCurrentCommand:) !!! Unexpected Note Command Operation !!!");
				}
				break;
				
				
				
			case 15:
				// On-Off Command handling

				if (newlySelectedButton.tag == ObjectTagList.RESTBUTTONTAG) {
					if (newlySelectedButton.isON) {
						if (newlySelectedButton.isLocked) {
							break;
						}
						
						clearPreviousCommand(newlySelectedButton);
						
						// While a keyboard controller exists, traditional entry is used whatever
						// the stored data entry mode is.
						if (keyboardController != null) {
							editorToolBoxController.startTraditionalEntryForSelectedItem(newlySelectedButton);

						} else {
							switch (dataEntryMode()) {
								case OneFlick: editorToolBoxController.startOneFlickEntryForSelectedItem(newlySelectedButton); break;
								case Traditional: editorToolBoxController.startTraditionalEntryForSelectedItem(newlySelectedButton); break;
								default: break;
							}
						}
						
						startCommandControllerForCommandType(15);
						
					} else {
						resetToNoteCommand();
					}
					
				} else {

					if (newlySelectedButton.isChoiceBoxItem()) {
						newlySelectedButton.setAsSelectedItemOnToolBoxView();
					} else {
						Log.e(TAG, "(setCurrentCommand:) !!! Unexpected Rest Command Operation !!!");
					}
				}
				
				break;
				
				
				
			case 16:
			case 17:
			case 18:
			case 19:
			// On-Off Command handling
				if (newlySelectedButton.isON) {
					if (newlySelectedButton.isLocked) {
						break;
					}
					
					clearPreviousCommand(newlySelectedButton);
					
					newlySelectedButton.setAsSelectedItemOnToolBoxView();
					startCommandControllerForCommandType(newlySelectedButton.commandType());
					appDataHandler.clearIndexesOfGroupingLeaderOfAllTracks(currentDataHandler());
					
				} else {
					clearAllPreviousOrIncompleteSelections();
					resetToNoteCommand();
				}
				break;
				
				
		case 20: // Accidental
				if (newlySelectedButton.tag == ObjectTagList.AccidentalButtonTag) {
					if (newlySelectedButton.isON) {
						if (newlySelectedButton.isLocked) {
							break;
						}

						clearPreviousCommand(newlySelectedButton);
						
						switch (dataEntryMode()) {
							case OneFlick: editorToolBoxController.startOneFlickEntryForSelectedItem(newlySelectedButton); break;
							case Traditional:  editorToolBoxController.startTraditionalEntryForSelectedItem(newlySelectedButton); break;
							default: break;
						}
						startCommandControllerForCommandType(20);

					} else {
						// Unlike the other off branches, this runs clearPreviousCommand before
						// returning to note entry, so the accidental button and its controller are
						// torn down.
						clearPreviousCommand(newlySelectedButton);
						resetToNoteCommand();
					}
					
				} else {
					if (newlySelectedButton.isChoiceBoxItem()) {
						newlySelectedButton.setAsSelectedItemOnToolBoxView();
					} else {
						Log.e(TAG, "(setCurrentCommand:) !!! Unexpected Accidental Command Operation !!!");
					}
				}
				break;


			case 23:
			case 29:
				Log.e(TAG, "(setCurrentCommand:) !!! Unexpected Operation (CommandTag:" + newlySelectedButton.commandType() + ") !!!");
				break;


			case 25:
				if (newlySelectedButton.isON) {
					int currentMode = currentCommand();
					// Switching one of these on first forces note or grace note entry (14 or 54),
					// then turns off the paired button, so only one of the two stays on.
					if ((currentMode != 14) && (currentMode != 54)) {
						clearPreviousCommand(newlySelectedButton);
						resetToNoteCommand();
					}

					CommandButton peer = planeBox.viewWithTag(ObjectTagList.NoEntryButtonTag);
					peer.setOFF();
				}

				// Type 25 goes to the keyboard controller and type 26 to the keyboard itself; both
				// need a started keyboard controller.
				keyboardController.setCurrentCommand(newlySelectedButton);
				break;

			case 26:
				if (newlySelectedButton.isON) {
					int currentMode = currentCommand();
					if ((currentMode != 14) && (currentMode != 54)) {
						clearPreviousCommand(newlySelectedButton);
						resetToNoteCommand();
					}
					
					CommandButton peer = planeBox.viewWithTag(ObjectTagList.SingleHarmonyButtonTag);
					peer.setOFF();
				}
				
				keyboardController.keyboard.setCurrentCommand(newlySelectedButton);
				break;

			case 27:
				
				if (newlySelectedButton.isON) {
					// Showing the keyboard resets to note entry and creates the keyboard
					// controller if needed; hiding keeps the controller for later.
					clearAllPreviousOrIncompleteSelections();
					resetToNoteCommand();
					
					startKeyboardController();
					keyboardController.showKeyboard();

				} else {
					keyboardController.hideKeyboard();
				}
				break;

		case 30:
				if (newlySelectedButton.isLocked) {
					break;
				}

				editorToolBoxController.defaultHandlingForAdditionalTools(newlySelectedButton);
				// The master button is locked so that it stays selected while the item mover runs.
				newlySelectedButton.masterButton.setLocked();

				startCommandControllerForCommandType(30);
				break;

			case 31:
			// This is a one time action

				editorToolBoxController.updateChoiceBoxForPageDirection(newlySelectedButton);
				newlySelectedButton.setOFF();
				break;


			case 33:
			case 34:
			case 58:
			case 59:
			case 60:
			case 62:
			case 65:
			case 66:
				// A choice box item only becomes the selection; the master button sets up the
				// entry view for the current mode and starts the controller.
				if (newlySelectedButton.isChoiceBoxItem()) {
					newlySelectedButton.setAsSelectedItemOnToolBoxView();
					break;
				}
				
				if (newlySelectedButton.isLocked) {
					break;
				}

				editorToolBoxController.defaultHandlingForAdditionalTools(newlySelectedButton);

				switch (dataEntryMode()) {
					case OneFlick: editorToolBoxController.startOneFlickEntryForSelectedItem(newlySelectedButton); break;
					case Traditional:  editorToolBoxController.startTraditionalEntryForSelectedItem(newlySelectedButton); break;
					default: break;
				}
				startCommandControllerForCommandType(newlySelectedButton.commandType());
				break;
				
				
			case 35:
			case 36:
				if (newlySelectedButton.isLocked) {
					break;
				}

				editorToolBoxController.defaultHandlingForAdditionalTools(newlySelectedButton);
				startCommandControllerForCommandType(newlySelectedButton.commandType());
				break;


			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
				if (newlySelectedButton.isLocked) {
					break;
				}

				editorToolBoxController.defaultHandlingForAdditionalTools(newlySelectedButton);
				startCommandControllerForCommandType(newlySelectedButton.commandType());
				break;


			case 42:
			case 51:
			case 52:
			case 53:
			case 55:
			case 57:
			case 61:
			case 63:
			case 64:
			case 69:
				if (newlySelectedButton.isLocked) {
					break;
				}
				
				editorToolBoxController.defaultHandlingForAdditionalTools(newlySelectedButton);
				startCommandControllerForCommandType(newlySelectedButton.commandType());
				break;
				
				
			case 45:
			case 49:
				// On-Off handling
				if (newlySelectedButton.isON) {
					if (newlySelectedButton.isLocked) {
						break;
					}
					
					clearPreviousCommand(newlySelectedButton);
					
					newlySelectedButton.setAsSelectedItemOnToolBoxView();
					
					// Check if copied data exists
					if (!appDataHandler.hasCopiedNotationData()) {
						// Alert the user to copy data first
						editorViewSceneController.message(lang.textForMenu(msg_ClipboardEmpty),
								lang.textForMenu(msg_NoClipboard));
						
						resetToNoteCommand();
					} else {
						
						// Does the clipboard have a chord?
						if (appDataHandler.hasCopiedChordData()) {
							
							newlySelectedButton.setCurrentCommandTypeAs((short) 49);
							startCommandControllerForCommandType(49);
							
						} else {
							newlySelectedButton.setCurrentCommandTypeAs((short) 45);
							startCommandControllerForCommandType(45);
						}
					}
					
				} else {
					clearAllPreviousOrIncompleteSelections();
					resetToNoteCommand();
				}
				
				break;
				
				
			case 46:
				clearAllPreviousOrIncompleteSelections();

                // A running item mover is reset before undo so that its state does not point at
                // data the undo changes.
                if (currentCommand() == 30) {
                    ((ItemMoverCommandController)currentCommandController).resetItemMoverCommand();
                }

				notationView.abortScrolling();
				((UndoRedoCommandController)commandControllerForCommandType(46)).performUndo();
				
				newlySelectedButton.setOFF();
				
				if (dataEntryMode() == iWMDataEntryMode.OneFlick) {
					oneFlickView.refreshSelectedItem();
				}
				break;

				
			case 47:
				clearAllPreviousOrIncompleteSelections();

                if (currentCommand() == 30) {
                    ((ItemMoverCommandController)currentCommandController).resetItemMoverCommand();
                }
                
				notationView.abortScrolling();
				((UndoRedoCommandController)commandControllerForCommandType(47)).performRedo();
				
				newlySelectedButton.setOFF();
				
				if (dataEntryMode() == iWMDataEntryMode.OneFlick) {
					oneFlickView.refreshSelectedItem();
				}
				break;
				
				
			case 44:
			case 48:
				// On-Off handling
				if (newlySelectedButton.isON) {
					if (newlySelectedButton.isLocked) {
						break;
					}
					
					clearPreviousCommand(newlySelectedButton);
					
					// Command Select
					newlySelectedButton.setAsSelectedItemOnToolBoxView();
					
					String []btnList = { lang.textForMenu(ask_OK), lang.textForMenu(ask_Multitrack_OK), lang.textForMenu(ask_MPO_Default) };
					
					// A result of 1 selects 44 and 2 selects 48; any other result cancels back to
					// note entry.
					final int result = editorViewSceneController.ask(null, lang.textForMenu(ask_Message), btnList);
					switch (result) {
						case 1:
							newlySelectedButton.setCurrentCommandTypeAs((short) 44);
							startCommandControllerForCommandType(44);
							break;
						case 2:
							newlySelectedButton.setCurrentCommandTypeAs((short) 48);
							startCommandControllerForCommandType(48);
							break;
						default:
							// cancel
							clearAllPreviousOrIncompleteSelections();
							resetToNoteCommand();
							break;
					}
					
				} else {
					clearAllPreviousOrIncompleteSelections();
					resetToNoteCommand();
				}
				break;


			case 50:
				if (newlySelectedButton.isLocked) {
					break;
				}
				
				clearPreviousCommand(newlySelectedButton);
				
				// Switching on opens the additional toolbox; switching off returns to note entry
				// and tells the keyboard, if one exists.
				if (newlySelectedButton.isON) {
					editorToolBoxController.openAdditionalToolBox();
				} else {
					resetToNoteCommand();
					if (keyboardController != null) {
						keyboardController.keyboard.setCurrentCommand(newlySelectedButton);
					}
				}
				break;


			case 54:

				if (newlySelectedButton.isLocked) {
					break;
				}

				editorToolBoxController.defaultHandlingForAdditionalTools(newlySelectedButton);
				// Starting 54 also creates the move-notehead controller, as for type 14.
				startCommandControllerForCommandType(54);
				if (keyboardController != null) {
					keyboardController.keyboard.setCurrentCommand(newlySelectedButton);
				}
				break;


			case 56:
				if (newlySelectedButton.isLocked) {
					break;
				}
				
				editorToolBoxController.defaultHandlingForAdditionalTools(newlySelectedButton);
				
				// Chord entry needs a time signature. Without one, a message is shown and note
				// entry comes back.
				if (appDataHandler.hasNoTimeSignature()) {
					editorViewSceneController.say(lang.textForMenu(4054));
					resetToNoteCommand();
				} else {
					// The cast reads the controller just started, so the chord bars are shown only
					// after it exists.
					startCommandControllerForCommandType(56);
					((ChordCommandController)currentCommandController).showChordBars(true);
				}
				break;
			
				
				
			case 68:
				if (newlySelectedButton.isLocked) {
					break;
				}
				
				editorToolBoxController.defaultHandlingForAdditionalTools(newlySelectedButton);
				
				// Like the eraser, type 68 also starts the eraser controller, which
				// clearPreviousCommand and resetToNoteCommand drop again.
				startCommandControllerForCommandType(newlySelectedButton.commandType());
				startEraserController();
				break;
				
			default:
				break;
		}
		
	}




	// MARK: - Command Lock Control
	public void commandLockHandlingAfterValueSelector()
	{
		// A locked command stays; an unlocked one returns to note entry after 100 ms, posted on
		// the calling thread's looper.
		if (currentCommandIsLocked()) {
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                                public void run() {
                                    resetToNoteCommand();
                                }
                            }, 100);
        }
	}



public int barNumberOfTheLastSelection()
{
	return barNumberOfTheLastSelection;
}




public void clearBarNumberOfTheLastSelection()
{
	// -1 marks that no bar is selected.
	barNumberOfTheLastSelection = -1;
}

public void clearEraserController()
{
	// The next startEraserController call creates a new one.
	eraserController = null;
}

public void clearTrackNumberOfTheLastSelection()
{
	trackNumberOfTheLastSelection = -1;
}


public short currentVoice()
{
	return currentVoice;
}

public void dismissJumpToBarController()
{
	jumpToBarController = null;
}

public void dismissKeyboardController()
{
	// After this, the keyboard queries answer false and assignTargetEditorView skips keyboard
	// entry.
	keyboardController = null;
}

public MoveNoteheadCommandController moveNoteheadCommandController()
{
	return moveNoteheadCommandController;
}

public void setBarNumberOfTheLastSelection(int num)
{
	barNumberOfTheLastSelection = num;
}


public void setMoveNoteheadCommandControllerAsCurrentCommandController()
{
	// The notehead mover becomes the main controller, and its own field is emptied so
	// currentCommand() no longer takes the 22 override path.
	currentCommandController = moveNoteheadCommandController;
	moveNoteheadCommandController = null;
}

public void setTrackNumberOfTheLastSelection(int num)
{
	trackNumberOfTheLastSelection = num;
}

public int trackNumberOfTheLastSelection()
{
	return trackNumberOfTheLastSelection;
}



}
