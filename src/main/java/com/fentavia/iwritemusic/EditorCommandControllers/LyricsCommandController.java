/*
 * Runs the lyrics-entry command in the score editor. When a touch ends on a note head, it adds a
 * toolbar with a text field to the root view and fills the field with that note's lyrics for the
 * current target line. After 200 ms it moves the entry indicator to the note and focuses the
 * field. The keyboard's done action stores the text, saves the song document, redraws the editor
 * and steps to the next writable note. The back and forward buttons move between notes, and the
 * line button opens a ten-row selector that changes the 1-based targetLineNumber. The done button
 * hides the keyboard, removes the toolbar, and then either keeps command 53 active or returns to
 * the note command.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.MusicDrawing.MusicDrawingOperator;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.ValueSelectorController;

public class LyricsCommandController extends EditorCommandController {
    /**
     * Log tag for this controller's error messages.
     */
    private static final String TAG = "[LyricsWritingView]";

    // MARK: - Properties
    private Button lineNumberButton;
    private final int MaximumNumberOfSyllableLines = 10;
    private String[] listOfSyllableLines = {"Line 1", "Line 2", "Line 3", "Line 4", "Line 5", "Line 6", "Line 7", "Line 8", "Line 9", "Line 10"};
    /**
     * The 1-based lyrics line that every read and write of lyrics uses. It is reset to 1 each time
     * the toolbar opens, and it changes only through the selector's left button.
     */
    private int targetLineNumber;
    /**
     * Non-null only while the toolbar is in the root view. commandEndedWithResult tests it for
     * null to choose between opening a new toolbar and reusing the open one.
     */
    private Toolbar lyricsWritingView;
    private EditText textField;
    /**
     * Added to every notation-view x value from the data handler before the entry indicator is
     * moved. The constructor sets it to 50.
     */
    private float NotationViewLeftMargin;
    /**
     * Local record of the keyboard state, set only by showKeyboard and hideKeyboard. It lets
     * showKeyboard skip its toggle call when the keyboard is already shown.
     */
    public boolean keyboardIsVisible;
    public float keyboardHeight = 0.0f;
    /**
     * Points to this controller, so the selector callbacks can call closeValueSelector on it.
     */
    private EditorCommandController editorCommandController = this;

    // MARK: - Value Selector
    private ValueSelectorController valueSelectorController = new ValueSelectorController(editorViewSceneController, this) {
        @Override
        public String[] buttonTitles() {
            // The first title belongs to leftButtonAction and the second to rightButtonAction.
            return new String[] {languageSupport.textForMenu(1007), languageSupport.textForMenu(1002)};
        }

        @Override
        public int numberOfRowsForComponent(int component) {
            // Must not exceed the length of listOfSyllableLines, because textForRowForComponent
            // indexes that array by row.
            return 10;
        }

        @Override
        public boolean isImageForComponent(int component) {
            return false;
        }

        @Override
        public int widthForComponent(int component) {
            return 0;
        }

        @Override
        public String textForRowForComponent(int row, int component) {
            return listOfSyllableLines[row];
        }

        @Override
        public int visibleItemCountForComponent(int component) {
            return 7;
        }

        @Override
        public int currentSelectionForComponent(int component) {
            return targetLineNumber - 1;
        }

        @Override
        public void leftButtonAction() {
            super.hideValueSelector(false, false);
            LyricsCommandController.this.editorCommandController.closeValueSelector();
            changeTargetLineNumberToSelected(currentValues[0] + 1);
            // Focuses the field again 100 ms after the selector is closed, which brings the
            // keyboard back for typing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    makeTextFieldFirstResponder();
                }
            }, 100);
        }

        @Override
        public void rightButtonAction() {
            // Cancel path: the selector closes in the same way, but targetLineNumber and the field
            // text are left unchanged.
            super.hideValueSelector(false, false);
            LyricsCommandController.this.editorCommandController.closeValueSelector();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    makeTextFieldFirstResponder();
                }
            }, 100);
        }

        @Override
        public void refreshCurrentValues() { }

        @Override
        public void extraButtonAction() { }
    };

    //**********************************************************************************************
    //* MARK: - Methods
    //**********************************************************************************************
    // MARK: - Initialize
    public LyricsCommandController(iWriteMusicAppDelegate delegate, int command) {
        super(delegate, command);

        MusicDrawingOperator musicDrawingOperator = appDataHandler.musicDrawingOperator;
        NotationViewLeftMargin = 50;
        keyboardIsVisible = false;
    }

    // MARK: - Lyrics Writing View Setup
    private void openTextFieldForLyricsWriting() {
        // Marks command type 53 inactive while the toolbar is open; the done button turns it back
        // on only when the command is locked.
        editorActivityController.setEditorActiveOnCommandType(NO, 53);
        // The keyboard observer stays registered as long as the toolbar is open;
        // dismissLyricsWritingField removes it.
        editorViewSceneController.addSoftwareKeyboardObserver();
        // Inflated with no parent, so it has no layout params until addView assigns defaults. For
        // that reason getLayoutParams must come after the addView call.
        lyricsWritingView = (Toolbar)LayoutInflater.from(appDelegate.appMainActivity).inflate(R.layout.lyrics_writing_view, null);
        editorViewSceneController.appRootView.addView(lyricsWritingView);
        ViewGroup.LayoutParams _lyricsWritingViewLayoutParams = lyricsWritingView.getLayoutParams();
        // Gives the toolbar the same height as the navigation bar.
        _lyricsWritingViewLayoutParams.height = editorViewSceneController.navigationBar.getHeight();
        lyricsWritingView.setLayoutParams(_lyricsWritingViewLayoutParams);
        lyricsWritingView.bringToFront();

        textField = (EditText)lyricsWritingView.findViewById(R.id.LyricsWritingView_EntryField);
        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the IME done action. Any other action is logged and returns false,
                // leaving it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Insert the text and advance to next record
                    int _currentNumberOfLyricsLines = appDataHandler.numberOfLyricsLines(dataHandlerID);
                    String _text = textField.getText().toString();
                    appDataHandler.setLyricsOnCurrentNoteAtLineNumber(_text, targetLineNumber, dataHandlerID);
                    // Saves the song document after every entry, not only when the toolbar closes.
                    appDataHandler.dataFileHandler.updateSongDocument();
                    // If the write changed the number of lyrics lines, the track views are
                    // rebuilt; otherwise a redraw is enough.
                    if (appDataHandler.numberOfLyricsLines(dataHandlerID) != _currentNumberOfLyricsLines) {
                        editorActivityController.rebuildTrackEditorViews();
                    }
                    editorActivityController.redrawEditorView();
                    // A return of -1 means there is no next location, and the indicator and field
                    // text are then left as they are.
                    float _advancedLocation = appDataHandler.gotoNextLyricsWritingLocation(dataHandlerID);
                    if (_advancedLocation != -1) {
                        locationIndicatorController.updateEntryPointToLocation(_advancedLocation + NotationViewLeftMargin, editorActivityController.trackNumberOfTheLastSelection());
                        // Shows any lyrics the new note already has on the same target line.
                        textField.setText(appDataHandler.lyricsOfCurrentNoteAtLineNumber(targetLineNumber, dataHandlerID));
                    }
                    // Consumes the done action, so the field's default done handling does not run
                    // and entry can continue at the next note.
                    return true;
                } else {
                    Log.e(TAG, "!!! Unexpected Operation !!!");
                    return false;
                }
            }
        });

        ImageButton _lyricsWritingViewBackButton = (ImageButton)lyricsWritingView.findViewById(R.id.LyricsWritingViewBackButton);
        _lyricsWritingViewBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the forward button in the other direction, with -1 again meaning
                    // that no move happened.
                    float _movedLocation = appDataHandler.backToPreviousLyricsWritingLocation(dataHandlerID);
                    if (_movedLocation != -1) {
                        locationIndicatorController.updateEntryPointToLocation(_movedLocation + NotationViewLeftMargin, editorActivityController.trackNumberOfTheLastSelection());
                        textField.setText(appDataHandler.lyricsOfCurrentNoteAtLineNumber(targetLineNumber, dataHandlerID));
                    }
                }
            });

        ImageButton _lyricsWritingViewForwardButton = (ImageButton)lyricsWritingView.findViewById(R.id.LyricsWritingViewForwardButton);
        _lyricsWritingViewForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float _movedLocation = appDataHandler.gotoNextLyricsWritingLocation(dataHandlerID);
                if (_movedLocation != -1) {
                    locationIndicatorController.updateEntryPointToLocation(_movedLocation + NotationViewLeftMargin, editorActivityController.trackNumberOfTheLastSelection());
                    textField.setText(appDataHandler.lyricsOfCurrentNoteAtLineNumber(targetLineNumber, dataHandlerID));
                }
            }
        });

        // Local reference to this controller, used by the done listener.
        LyricsCommandController editorCommandController = this;
        Button _lyricsWritingViewDoneButton = (Button)lyricsWritingView.findViewById(R.id.LyricsWritingViewButtonRight);
        _lyricsWritingViewDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before dismissal, because hideKeyboard reads the toolbar's
                // window token and dismissLyricsWritingField sets the toolbar to null.
                editorCommandController.hideKeyboard();
                dismissLyricsWritingField();
                editorActivityController.clearAllPreviousOrIncompleteSelections();
                // If the command is locked, type 53 is turned back on so another note can be
                // tapped. Otherwise the editor returns to the note command 100 ms later.
                if (editorActivityController.currentCommandIsLocked()) {
                    editorActivityController.setEditorActiveOnCommandType(YES, 53);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editorActivityController.resetToNoteCommand();
                        }
                    }, 100);
                }
            }
        });

        targetLineNumber = 1;
        lineNumberButton = (Button)lyricsWritingView.findViewById(R.id.LyricsWritingViewButtonLeft);
        lineNumberButton.setText(listOfSyllableLines[targetLineNumber - 1]);
        lineNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the selector pops up.
                hideKeyboard();
                showValueSelector();
            }
        });
    }

    /**
     * Removes the keyboard observer and the toolbar, then clears the reference so that the next
     * touch on a note opens a new toolbar. showKeyboard, hideKeyboard and
     * makeTextFieldFirstResponder all need the toolbar to be open.
     */
    public void dismissLyricsWritingField() {
        editorViewSceneController.removeSoftwareKeyboardObserver();
        editorViewSceneController.appRootView.removeView(lyricsWritingView);
        lyricsWritingView = null;
    }

    //**********************************************************************************************
    //* MARK: - EditorCommandController Protocol
    //**********************************************************************************************
    // MARK: - Command Action
    @Override
    public void commandBegan() {
        // overrides to replace the processing of EditorCommandController.commandBegan().
        super.commandBeganForNoteOnlyTouch();
    }

    @Override
    public void commandContinued() {
        // overrides to replace the processing of EditorCommandController.commandContinued()
        super.commandContinuedForNoteOnlyTouch();
    }

    @Override
    public void commandEndedWithResult(iWMCommandResults results) {
        // Touches with no target bar (0) or outside the track view are ignored.
        // clearCurrentCommand is set to NO on every path, so the lyrics command stays selected.
        int _trackNumber = trackEditorView.trackNumber;
        PointF _touchPointInNotationView = trackEditorView.touchPointInNotationView;
        if ((targetBar == 0) || !(trackEditorView.containsPoint(_touchPointInNotationView))) {
            results.clearCurrentCommand = NO;
            return;
        }

        // Sets the editing point from the touch x within the target bar; foundTouchOnNote then
        // checks it.
        setEditingPointAtTouchLocationInBarForCommand(_touchPointInNotationView.x, targetBar, commandType, dataHandlerID);

        // Make sure the editing point conforms on a head of a note as the target note.
        if (!(foundTouchOnNote(dataHandlerID))) {
            // When the touch is not on a note, the indicator is hidden and a message is shown; the
            // toolbar is not opened.
            locationIndicatorController.hideEditingLocationIndicator();
            editorViewSceneController.message(languageSupport.textForMenu(4141), languageSupport.textForMenu(4142));
        } else {
            // Records the touched track so that later indicator moves, including those from the
            // back and forward buttons, use the same track.
            editorActivityController.setEditorActiveOnCommandType(NO, 53);
            editorActivityController.setTrackNumberOfTheLastSelection(_trackNumber);
            // Opens the toolbar on the first valid touch; later touches only reload the field text
            // for the new note.
            if (lyricsWritingView == null) {
                openTextFieldForLyricsWriting();
                textField.setText(appDataHandler.lyricsOfCurrentNoteAtLineNumber(targetLineNumber, dataHandlerID));
            } else {
                textField.setText(appDataHandler.lyricsOfCurrentNoteAtLineNumber(targetLineNumber, dataHandlerID));
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Delayed by 0.2 seconds: move the entry point to the target note and focus the text field.
                    float _notationViewX = appDataHandler.writingLocationOfTargetNote(dataHandlerID);
                    locationIndicatorController.updateEntryPointToLocation(_notationViewX + NotationViewLeftMargin, editorActivityController.trackNumberOfTheLastSelection());
                    makeTextFieldFirstResponder();
                }
            }, 200);
        }
        results.clearCurrentCommand = NO;
    }

    //**********************************************************************************************
    //* MARK: - Methods
    //**********************************************************************************************
    // MARK: - Deciding the Layout
    public float lyricsWritingViewHeight() {
        // Toolbar height in points: 35 on the phone version and 44 otherwise.
        if (appDelegate.isPhoneVersion) {
            return 35.0f;
        } else {
            return 44.0f;
        }
    }

    // MARK: - Changing Target Number of Lyrics Line
    private void changeTargetLineNumberToSelected(int selectedNumber) {
        // selectedNumber must be between 1 and 10, because it indexes listOfSyllableLines after
        // subtracting 1.
        targetLineNumber = selectedNumber;
        lineNumberButton.setText(listOfSyllableLines[targetLineNumber - 1]);
        textField.setText(appDataHandler.lyricsOfCurrentNoteAtLineNumber(targetLineNumber, dataHandlerID));
    }

    void makeTextFieldFirstResponder() {
        // Gives focus to the toolbar and then shows the keyboard; the toolbar must be open for
        // this.
        lyricsWritingView.requestFocus();
        showKeyboard();
    }

    //**********************************************************************************************
    //* MARK: - Overrided Methods
    //**********************************************************************************************
    // MARK: - Interact with Keyboard
    public void showKeyboard() {
        // toggleSoftInputFromWindow flips the keyboard's state, so the flag check keeps a second
        // call from closing a keyboard that is already shown.
        if (!keyboardIsVisible) {
            InputMethodManager imm = (InputMethodManager) appDelegate.
            getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(lyricsWritingView.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
            keyboardIsVisible = true;
        }
    }

    /**
     * Hides the keyboard and clears the flag unconditionally, using the toolbar's window token.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) appDelegate.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(lyricsWritingView.getWindowToken(), 0);
        keyboardIsVisible = false;
    }

    //**********************************************************************************************
    //* MARK: - Interact with Value Selector
    //**********************************************************************************************
    public void showValueSelector() {
        // The selector is prepared before it is shown.
        valueSelectorController.prepareSelectorOnView(null, 1, 0);
        // After showing the selector, passes its view to the base class, which presents it in a
        // popup.
        valueSelectorController.showValueSelector(false);
        super.showValueSelector(valueSelectorController.viewForPopupWindow());
    }
}
