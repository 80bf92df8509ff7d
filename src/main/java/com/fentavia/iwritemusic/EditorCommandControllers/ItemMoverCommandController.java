/*
 * Lets the user move notation items with an on-screen mover opened by a long press. The usual
 * touch phases do nothing. longPressGestureAction finds the item under the touch and shows a
 * message for bars and several item IDs; for other items it creates or reuses an ItemMover inside
 * the notation view, makes it first responder and disables scrolling. detectingLongPressGesture
 * then stays NO until resetItemMoverCommand, so later long presses are ignored. Each tap moves the
 * item natively, saves the song, redraws, and moves the mover later.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.SceneEditorView.ItemMover;

public class ItemMoverCommandController extends EditorCommandController implements EditorCommandOptionalHandlers {

	private final static String TAG = "[ItemMoverCommandController]";

	/**
	 * Display density, used by the dp/px helpers below.
	 */
	public final float scaleAdjustmentByScreenDensity;
	ItemMover itemMover = null;
	PointF lastTouchPoint = new PointF(0.0f,0.0f);
	/**
	 * Starts YES so the first long press is handled.
	 */
	boolean detectingLongPressGesture = YES;

	public ItemMoverCommandController(iWriteMusicAppDelegate appDelegate, int commandID) {
		super(appDelegate, commandID);
		scaleAdjustmentByScreenDensity = iWriteMusicAppDelegate.getAppContext().getResources().getDisplayMetrics().density;
	}

	public void commandBeganInNotationView() {
		// A new touch outside an open mover closes it and turns long-press detection back on.
		if (itemMoverIsOn()) {
			if (!touchIsOnItemMover(
				notationView.touchPoint.x,notationView.touchPoint.y)) {
				resetItemMoverCommand();
			}
		}
	}

	public void commandBegan() {
		// ItemMover only responds to long gesture on target.
		// no action for commandBegan
	}

	public void commandContinued() {
		// ItemMover only responds to long gesture on target.
		// no action for commandContinued
	}

	public void commandEndedWithResult(iWMCommandResults commandResults) {
		// ItemMover only responds to long gesture on target.
		// no action for commandEnded
	}

	public void commandEndedInNotationViewWithResult(iWMCommandResults commandResults) {
		// no action for commandEndedInNotationViewWithResult
	}

	public void commandCanceled() {
		// no action for commandCanceled
	}

	public boolean itemMoverIsOn() {
		return (itemMover == null)?NO:YES;
	}

	public boolean touchIsOnItemMover(float touchX, float touchY) {
		// Needs a non-null itemMover; commandBeganInNotationView calls itemMoverIsOn first.
		return itemMover.getRect().contains(touchX,touchY);
	}

	public void dismissItemMover() {
		if (itemMover == null) {return;}
		Log.e(TAG,"== dismissItemMover ==");

		// First responder is released before the view is removed; itemMover is set to null last,
		// so itemMoverIsOn then reports NO.
		dismissFirstResopnder();

		itemMover.setVisibility(View.GONE);
		notationView.removeView(itemMover);
		notationView.invalidate();
		itemMover = null;
	}

	public void resetItemMoverCommand() {
		Log.e(TAG,"== ItemMover Reset ==");
		// Undoes setScrollDisabled from longPressGestureAction and allows long presses again.
		notationView.setScrollEnabled();
		detectingLongPressGesture = YES;
		dismissItemMover();
	}

	public void relocateItemMover() {
		Log.d(TAG,"= ItemMover Relocated =");
		// Does nothing when the mover has been closed.
		if (itemMover == null) {return;}
		// The center is looked up again because the item has moved.
		itemMover.showItemMoverAtPoint(targetItemCenter(dataHandlerID));
	}

	public void tapToMoveAction(short direction) {
		moveItemToDirection(direction,dataHandlerID);
		appDataHandler.dataFileHandler.updateSongDocument();
		editorActivityController.redrawEditorView();
		// relocate the mover shortly after the redraw
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				relocateItemMover();
			}
		};
		// new Handler() binds to the calling thread's looper; if the mover is dismissed within 200
		// ms, relocateItemMover returns without effect.
		handler.postDelayed(runnable,200);
	} 

	public boolean longPressGestureAction() {
		if (!detectingLongPressGesture) { return NO; }

		Log.e(TAG,"> > > longPressGestureAction is finding the target > > >");
		// setup ItemMover with found target data

		PointF touchPoint = notationView.touchPoint;
		// targetBar is set from the touch so the bar-style lookup below uses the pressed bar.
		targetBar = notationView.barNumberAtTouchedPoint(touchPoint);
		// find target to move
		short targetItemID = foundItemAtPoint(touchPoint.x,touchPoint.y,
			dataHandlerID);


		switch (targetItemID) {
			case -1: { break; }

			// non moving targets
			case 10: { // bar
				// The bar style comes through the command type 32 handler, and textIDForBarStyle
				// maps it to text appended to the message.
				int barlineDataHandlerID = appDataHandler.getCommandDataHandlerForCommandType(32);
				int textID = textIDForBarStyle(barStyleOfBarInTrack(targetBar,trackNumberOfTargetTrackData(dataHandlerID),
					barlineDataHandlerID));
				editorViewSceneController.say(languageSupport.textForMenu(4065)
					+ languageSupport.textForMenu(textID));
				break;
			}
			case 20:
			case 25: {
				editorViewSceneController.say(languageSupport.textForMenu(4062));
				break;
			}
			case 39: {
				editorViewSceneController.say(languageSupport.textForMenu(4064));
				break;
			}
			case 21: {
				editorViewSceneController.say(languageSupport.textForMenu(4063));
				break;
			}
			case 26: {
				editorViewSceneController.say(languageSupport.textForMenu(4063));
				break;
			}
			case 67:
			case 68: {
				break;
			}
			default:
		}

		// IDs -1, 10, 20, 21, 25, 26, 39, 67 and 68 return YES without opening the mover; the
		// method returns NO only while detection is off.
		if (targetItemID == -1) {
			return YES;
		}

		if (targetItemID == 10) { // bar
			return YES;
		}

		if ((targetItemID == 20) || (targetItemID == 25)) {
			return YES;
		}

		if ((targetItemID == 21) || (targetItemID == 26)) {
			return YES;
		}

		if ((targetItemID == 67) || (targetItemID == 68)) {
			return YES;
		}

		if ((targetItemID == 39)) {
			return YES;
		}

		// initiate ItemMover
    	if (itemMover == null) {
			itemMover = new ItemMover(appDelegate,
				editorActivityController.currentCommandController(),notationView,targetItemID);
			notationView.addView(itemMover);
    	}
		// An existing mover is reused and only moved; a new one is added to notationView once.
		itemMover.showItemMoverAtPoint(targetItemCenter(dataHandlerID));
		itemMover.bringToFront();

		// setup responders
		setFirstResponder(itemMover);
		notationView.setScrollDisabled();
		detectingLongPressGesture = NO; // reset in resetItemMoverCommand()

		return YES;
	}


	/**
	 * Multiplies by density; at density 2.0, 10 dp becomes 20 px.
	 */
	private float pxFromDP(float dpValue) {
		return dpValue * scaleAdjustmentByScreenDensity;
	}

	/**
	 * Divides by density; at density 2.0, 20 px becomes 10 dp.
	 */
	private float dpFromPX(float pxValue) {
		return pxValue / scaleAdjustmentByScreenDensity;
	}

	/**
	 * Styles 1, 2 and 3 map to 420, 421 and 422, and any other style to 1010; for example, style 2
	 * gives 421.
	 */
	private int textIDForBarStyle(short barStyle) {
    	int textID = 1010;

        // prepare text for information message
        switch (barStyle) {
            case 1: {
                textID = 420;
                break;
            }
            case 2: {
                textID = 421;
                break;
            }
            case 3: {
                textID = 422;
                break;
            }
            default: {
                // do nothing, break
            }
        }
        return textID;
    }

	private native void moveItemToDirection(short directionValue, int iWMDataCommandID);
	private native short barStyleOfBarInTrack(int barNumber, int trackNumber, int iWMDataCommandID);
}
