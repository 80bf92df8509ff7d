/*
 * Handles touch gestures that add or edit text items, in both a track editor and a notation view.
 * While a touch begins or moves in the track editor, the code hit-tests the touch point. It then
 * either highlights an existing item's rectangle or shows the editing indicator together with the
 * note entry view. When the touch ends, an existing text under the touch opens a text prompt
 * pre-filled with that item's text, enclosure and font size option; otherwise, if the note entry
 * view is still showing, an empty prompt is opened to add new text. Each prompt's completion
 * handler updates or adds the text through native calls keyed by dataHandlerID, then runs command
 * result handling itself. For that reason the ending methods mark the shared result so it is not
 * handled immediately.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Tools.TextInputPrompt;

public class TextCommandController extends EditorCommandController implements EditorCommandOptionalHandlers
{
	private static final String TAG = "[TextCommandController]";

	public TextCommandController(iWriteMusicAppDelegate appDelegate, int dataHandlerID)
	{
		super(appDelegate, dataHandlerID);
	}

	public void commandBegan()
	{
		PointF touchPointInNotationView = trackEditorView.touchPointInNotationView;

		// A result of 19 takes the existing-item branch, which outlines the target rectangle
		// instead of offering note entry.
		if (foundItemAtPoint(touchPointInNotationView.x, touchPointInNotationView.y, dataHandlerID, false) == 19)
		{
			float[] targetRect = targetItemRect(dataHandlerID);
			locationIndicatorController.showSelectedLocationIndicatorAtRect(targetRect);
		}
		else
		{
			// The editing indicator follows the touch horizontally but stays vertically centred on
			// the track editor; the entry view is anchored at the top of the editor plus its upper
			// half height.
			PointF editingPoint = new PointF(touchPointInNotationView.x, trackEditorView.getCenter().y);
			locationIndicatorController.showEditingLocationIndicatorAtPoint(editingPoint, trackEditorView.getHeight(), 0);

			PointF entryPoint = new PointF(editingPoint.x, trackEditorView.top + trackEditorView.upperHalfHeight());
			notationView.showNoteEntryView(entryPoint, 0);
			noteEntryView.highlightPitchIDAtTouchPoint(touchPointInNotationView);
		}
	}

	public void commandContinued()
	{
		PointF touchPointInNotationView = trackEditorView.touchPointInNotationView;

		// Once the touch moves over an item, the note entry view is hidden here and the else
		// branch never shows it again, so it stays hidden for the rest of the gesture.
		if (foundItemAtPoint(touchPointInNotationView.x, touchPointInNotationView.y, dataHandlerID, false) == 19)
		{
			float[] targetRect = targetItemRect(dataHandlerID);
			locationIndicatorController.showSelectedLocationIndicatorAtRect(targetRect);
			locationIndicatorController.hideEditingLocationIndicator();
			noteEntryView.hideNoteEntryView();
		}
		else
		{
			locationIndicatorController.hideSelectedLocationIndicator();

			// Only keep tracking the pitch while the entry view is visible; a hidden entry view
			// also means no editing indicator.
			if (!noteEntryView.isHidden())
			{
				PointF editingPoint = new PointF(touchPointInNotationView.x, trackEditorView.getCenter().y);
				locationIndicatorController.showEditingLocationIndicatorAtPoint(editingPoint, trackEditorView.getHeight(), 0);
				noteEntryView.highlightPitchIDAtTouchPoint(touchPointInNotationView);
			}
			else
				locationIndicatorController.hideEditingLocationIndicator();
		}
	}

	public void commandEndedWithResult(final iWMCommandResults sharedCommandResult)
	{
		// This reads the notation view's touch point, unlike the begin and continue handlers,
		// which read trackEditorView.touchPointInNotationView.
		final PointF touchPointInNotationView = notationView.touchPoint;
		final PointF touchPointInEditorView = trackEditorView.touchPointInTrackEditorView();

		// A targetBar of 0 is replaced by bar 1, and both update regions are set to the single-bar
		// range [1, 1].
		if (targetBar == 0)
		{
			targetBar = 1;
			sharedCommandResult.barRegionToUpdateDrawingLocations[0] = 1;
			sharedCommandResult.barRegionToUpdateDrawingLocations[1] = 1;
			sharedCommandResult.barRegionToUpdateArchivedContents[0] = 1;
			sharedCommandResult.barRegionToUpdateArchivedContents[1] = 1;
		}

		// findTargetTextAtPoint runs before the textOf/enclosureOf/fontSizeOptionOf calls, which
		// read the found text by dataHandlerID.
		boolean foundTargetTextAtPoint = findTargetTextAtPoint(touchPointInNotationView.x, touchPointInNotationView.y, dataHandlerID);

		TextInputPrompt textInputPrompt = appDelegate.textInputPrompt;

		final String promptTitle = languageSupport.textForMenu(4187);

		if (foundTargetTextAtPoint)
		{
			String currentText = textOfFoundText(dataHandlerID);
			boolean currentEnclosureState = enclosureOfFoundText(dataHandlerID);
			short currentFontSizeOption = fontSizeOptionOfFoundText(dataHandlerID);

			// The enclosure flag is passed as 1 or 0, and the prompt starts from the item's
			// current text and font size option.
			textInputPrompt.ask
			(
				promptTitle, 0, currentText, NO, currentEnclosureState? 1 : 0, currentFontSizeOption,
				new TextInputPrompt.CompletionHandler()
				{
					public Void call() throws Exception
					{
						String text = textInputPrompt.text;
						boolean enclosureSetting = textInputPrompt.enclosureSetting;
						short fontSizeOption = textInputPrompt.fontSizeOption;

						// The core attributes are read only when the handler runs, which is after
						// the user has answered the prompt.
						long targetItemCoreAttributes = targetItemCoreAttributes(dataHandlerID);

						boolean shouldPerformHandling = YES;

						// A canceled prompt changes nothing, but the indicator is still hidden and
						// result handling still runs.
						if (!textInputPrompt.wasCanceled)
						{
							// Non-empty text replaces the item's text with the new text and
							// settings.
							if (text.length() != 0)
							{
								sharedCommandResult.mustRedraw = YES;
								updateText(text, enclosureSetting, fontSizeOption, targetItemCoreAttributes, dataHandlerID);
							}
							else if ((currentEnclosureState == enclosureSetting) && (currentFontSizeOption == fontSizeOption))
							{
								String[] menuItems = new String[] {languageSupport.textForMenu(1001), languageSupport.textForMenu(1000)};

								if (editorViewSceneController.ask(null, languageSupport.textForMenu(4188), menuItems) == 1)
								{
									sharedCommandResult.mustRedraw = YES;
									updateText("", NO, (short) -1, targetItemCoreAttributes, dataHandlerID);
								}
								else
									shouldPerformHandling = NO;
							}
							else
							{
								// Empty text with a changed enclosure or font size keeps the old
								// text and applies only the new settings.
								sharedCommandResult.mustRedraw = YES;
								updateText(currentText, enclosureSetting, fontSizeOption, targetItemCoreAttributes, dataHandlerID);
							}
						}

						locationIndicatorController.hideSelectedLocationIndicator();

						if (shouldPerformHandling)
							trackEditorView.performCommandResultHandling(sharedCommandResult);

						return null;
					}
				}
			);

			// Result handling is left to the completion handler above, which calls
			// performCommandResultHandling with this same shared object.
			sharedCommandResult.performCommandResultHandling = NO;
		}
		else if (!noteEntryView.isHidden())
		{
			// A new text starts empty, with enclosure 0 and font size option 2.
			textInputPrompt.ask
			(
				promptTitle, 0, "", NO, 0, (short) 2,
				new TextInputPrompt.CompletionHandler()
				{
					public Void call() throws Exception
					{
						String text = textInputPrompt.text;

						// There is no wasCanceled check here; only an empty text skips adding, and
						// handling runs either way.
						if (text.length() != 0)
						{
							sharedCommandResult.mustRedraw = YES;
							boolean enclosureSetting = textInputPrompt.enclosureSetting;
							short fontSizeOption = textInputPrompt.fontSizeOption;
							// The x position is the notation-view touch x minus 67, so a touch at
							// x = 200 places the text at 133; y comes from the editor-view touch
							// point.
							addText(text, enclosureSetting, fontSizeOption, touchPointInNotationView.x - 50.0F - 17.0F, touchPointInEditorView.y, targetBar, dataHandlerID);
						}

						trackEditorView.performCommandResultHandling(sharedCommandResult);

						return null;
					}
				}
			);

			sharedCommandResult.performCommandResultHandling = NO;
		}
		else
			locationIndicatorController.hideSelectedLocationIndicator();

		// A locked command stays current after it ends, so the next touch reuses it.
		if (editorActivityController.currentCommandIsLocked())
			sharedCommandResult.clearCurrentCommand = NO;
	}

	public void commandCanceled()
	{ super.commandCanceled(); }

	public void commandBeganInNotationView()
	{
		// This uses the three-argument foundItemAtPoint, without the trailing false flag that the
		// track editor handlers pass.
		if (foundItemAtPoint(notationView.touchPoint.x, notationView.touchPoint.y, dataHandlerID) == 19)
		{
			float[] targetRect = targetItemRect(dataHandlerID);
			locationIndicatorController.showSelectedLocationIndicatorAtRect(targetRect);
		}
	}

	public void commandContinuedInNotationView()
	{
		if (foundItemAtPoint(notationView.touchPoint.x, notationView.touchPoint.y, dataHandlerID) == 19)
		{
			float[] targetRect = targetItemRect(dataHandlerID);
			locationIndicatorController.showSelectedLocationIndicatorAtRect(targetRect);
		}
		else
			locationIndicatorController.hideSelectedLocationIndicator();
	}

	/**
	 * The notation-view end handler only edits existing text; it never adds text, and it checks
	 * the lock only when a text was found.
	 */
	public void commandEndedInNotationViewWithResult(final iWMCommandResults sharedCommandResult)
	{
		PointF touchPointInNotationView = notationView.touchPoint;
		// A targetBar of 0 is replaced by bar 1 here as well, with both update regions set to [1,
		// 1].
		if (targetBar == 0)
		{
			targetBar = 1;
			sharedCommandResult.barRegionToUpdateDrawingLocations[0] = 1;
			sharedCommandResult.barRegionToUpdateDrawingLocations[1] = 1;
			sharedCommandResult.barRegionToUpdateArchivedContents[0] = 1;
			sharedCommandResult.barRegionToUpdateArchivedContents[1] = 1;
		}
		if (findTargetTextAtPoint(touchPointInNotationView.x, touchPointInNotationView.y, dataHandlerID))
		{
			TextInputPrompt textInputPrompt = appDelegate.textInputPrompt;
			final String promptTitle = languageSupport.textForMenu(4187);
			String currentText = textOfFoundText(dataHandlerID);
			boolean currentEnclosureState = enclosureOfFoundText(dataHandlerID);
			short currentFontSizeOption = fontSizeOptionOfFoundText(dataHandlerID);

			textInputPrompt.ask
			(
				promptTitle, 0, currentText, NO, currentEnclosureState? 1 : 0, currentFontSizeOption,
				new TextInputPrompt.CompletionHandler()
				{
					public Void call() throws Exception
					{
						String text = textInputPrompt.text;
						boolean enclosureSetting = textInputPrompt.enclosureSetting;
						short fontSizeOption = textInputPrompt.fontSizeOption;

						long targetItemCoreAttributes = targetItemCoreAttributes(dataHandlerID);

						boolean shouldPerformHandling = YES;

						if (!textInputPrompt.wasCanceled)
						{
							if (text.length() != 0)
							{
								sharedCommandResult.mustRedraw = YES;
								updateText(text, enclosureSetting, fontSizeOption, targetItemCoreAttributes, dataHandlerID);
							}
							else if ((currentEnclosureState == enclosureSetting) && (currentFontSizeOption == fontSizeOption))
							{
								String[] menuItems = new String[] {languageSupport.textForMenu(1001), languageSupport.textForMenu(1000)};

								if (editorViewSceneController.ask(null, languageSupport.textForMenu(4188), menuItems) == 1)
								{
									sharedCommandResult.mustRedraw = YES;
									updateText("", NO, (short) -1, targetItemCoreAttributes, dataHandlerID);
								}
								else
									shouldPerformHandling = NO;
							}
							else
							{
								sharedCommandResult.mustRedraw = YES;
								updateText(currentText, enclosureSetting, fontSizeOption, targetItemCoreAttributes, dataHandlerID);
							}
						}

						locationIndicatorController.hideSelectedLocationIndicator();

						if (shouldPerformHandling)
						{
							// trackEditorView can be null when the command comes from the notation
							// view alone, so handling falls back to notationView.
							if (trackEditorView != null)
							{
								trackEditorView.performCommandResultHandling(sharedCommandResult);
							}
							else
							{
								notationView.performCommandResultHandling(sharedCommandResult);
							}
						}

						return null;
					}
				}
			);

			sharedCommandResult.performCommandResultHandling = NO;

			if (editorActivityController.currentCommandIsLocked())
				sharedCommandResult.clearCurrentCommand = NO;
		}
	}

	/**
	 * The native methods below share state in native code, selected by dataHandlerID.
	 */
	private native boolean findTargetTextAtPoint(float x, float y, int dataHandlerID);

	private native void addText(String text, boolean enclosureSetting, short fontSizeOption, float x, float y, int bar, int dataHandlerID);

	private native void updateText(String text, boolean enclosureSetting, short fontSizeOption, long targetItemCoreAttributes, int dataHandlerID);

	private native String textOfFoundText(int dataHandlerID);

	private native boolean enclosureOfFoundText(int dataHandlerID);

	private native short fontSizeOptionOfFoundText(int dataHandlerID);
}
