/*
 * Runs undo and redo of the song data off the UI thread. Each public method checks the data file
 * handler, records the first bar on screen, and starts an AsyncTask. The task shows a busy view,
 * pauses briefly, then calls a native routine with the data handler ID. Afterwards it rebuilds the
 * track editors, pulls the view back if the song got shorter, redraws, and restarts the current
 * command controller. The touch callbacks are empty, so this controller acts only through
 * performUndo and performRedo.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.os.AsyncTask;

import com.fentavia.iwritemusic.AppDelegate.iWMActivityController;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Files.iWMDataFileHandler;

public class UndoRedoCommandController extends EditorCommandController {
	private static final String TAG = "[UndoRedoCommandController]";
	
	public UndoRedoCommandController(iWriteMusicAppDelegate a, int dID) {
		super(a, dID);
	}
	
	// MARK: - Undo/Redo
	
	public void performUndo() {
		iWMDataFileHandler dataFileHandler = appDelegate.appDataHandler.dataFileHandler;
		
		if (dataFileHandler.canUndo()) {
			
			// Read before the change so onPostExecute can tell whether the bars that were on
			// screen still exist.
			final int firstBarOnCurrentScreen = notationView.firstBarNumberOnCurrentScreen();
		
			final iWMActivityController appActivityController = appDelegate.appActivityController;
	
			class TaskToPerform extends AsyncTask<Void, Void, Void> {
		
				protected void onPreExecute() {
					appActivityController.showActivityView();
		
				}
		
				protected Void doInBackground(Void... unused) {
		
					// go out to C++ material to perform the work on the main app dataDestination
					try {
						// Waits 200 ms on the worker thread; an interruption is only printed and
						// the undo still runs.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Resolves to the private native overload taking an int, not to the public
					// no-argument method.
					performUndo(dataHandlerID);
					return null;
				}
		
				protected void onPostExecute(Void unused) {
					appActivityController.hideActivityView();
					editorActivityController.rebuildTrackEditorViews();
		
					int maxNumberOfBarlines = appDataHandler.lastBarlineNumber();
					
					// If the last barline now lies before the first bar that was shown, the view
					// jumps one bar before it, floored at 0; e.g. last barline 5 and first shown
					// bar 8 jumps to bar 4.
					if (maxNumberOfBarlines < firstBarOnCurrentScreen) {
						maxNumberOfBarlines--;
						
						if (maxNumberOfBarlines < 0) {
							maxNumberOfBarlines = 0;
						}
						
						notationView.jumpToBar(maxNumberOfBarlines, NO);
					}
					
					notationView.invalidate();
					editorViewSceneController.setSongTitle();
		
					// clear a possible command lockout
					editorActivityController.restartCurrentCommandController();
				}
			}

			new TaskToPerform().execute();
		} else 
			if (dataFileHandler.canRedo()) {
			editorViewSceneController.say(languageSupport.textForMenu(4052));
			} else {
				editorViewSceneController.say(languageSupport.textForMenu(4051));
			}
	}
	
	public void performRedo() {
		iWMDataFileHandler dataFileHandler = appDelegate.appDataHandler.dataFileHandler;
		
		if (dataFileHandler.canRedo()) {
			final int firstBarOnCurrentScreen = notationView.firstBarNumberOnCurrentScreen();
			final iWMActivityController appActivityController = appDelegate.appActivityController;
	
			class TaskToPerform extends AsyncTask<Void, Void, Void> {
		
				protected void onPreExecute() {
					appActivityController.showActivityView();
		
				}
		
				protected Void doInBackground(Void... unused) {
		
					// go out to C++ material to perform the work on the main app dataDestination
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					performRedo(dataHandlerID);
					return null;
				}
		
				protected void onPostExecute(Void unused) {
					appActivityController.hideActivityView();
					editorActivityController.rebuildTrackEditorViews();
					
					int maxNumberOfBarlines = appDataHandler.lastBarlineNumber();
					
					// Same clamp as after an undo: last barline 0 with first shown bar 3 gives -1,
					// raised to 0.
					if (maxNumberOfBarlines < firstBarOnCurrentScreen) {
						maxNumberOfBarlines--;
						
						if (maxNumberOfBarlines < 0) {
							maxNumberOfBarlines = 0;
						}
						
						notationView.jumpToBar(maxNumberOfBarlines, NO);
					}
					
					notationView.invalidate();
					editorViewSceneController.setSongTitle();
					
					// clear a possible command lockout
					editorActivityController.restartCurrentCommandController();
				}
			}

			new TaskToPerform().execute();
		} else 
			{
			editorViewSceneController.say(languageSupport.textForMenu(4053));
			}
	}
	
	/**
	 * Implemented in native code; the tasks pass dataHandlerID as the destination.
	 */
	private native void performUndo(int dataDestination);
	private native void performRedo(int dataDestination);

	/**
	 * Intentionally empty: undo and redo are not driven by touch commands.
	 */
	@Override
	public void commandBegan() {
		
	}

	@Override
	public void commandContinued() {
		
	}

	@Override
	public void commandEndedWithResult(iWMCommandResults results) {
		
	}
	
}
