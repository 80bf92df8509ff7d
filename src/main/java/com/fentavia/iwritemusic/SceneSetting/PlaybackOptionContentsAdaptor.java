/*
 * Builds the playback options settings list: a top margin, three switch rows, a loop row and a
 * swing row that open further editors, an all-mutes-off action, and one volume/solo/mute row per
 * track. Each position maps to a view type, the type picks the row layout in onCreateViewHolder,
 * and onBindViewHolder fills the row and attaches click handlers. Those handlers write through
 * appDataHandler or the native methods, then call updateSongDocument or savePreference. The swing
 * row sets the inherited targetOfSelector before showing the shared value selector, and that
 * selector's callbacks branch on it. Track rows register their buttons in muteButtons and
 * soloButtons so a click on one track can repaint the others.
 */
package com.fentavia.iwritemusic.SceneSetting;

import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.Tools.iWMSceneController;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

import java.util.concurrent.Callable;

// Playback Default list view contents adaptor
public class PlaybackOptionContentsAdaptor extends iWMSettingBaseAdaptor {

    String msgTAG = "PlaybackOptionContentsAdaptor";
    
    /**
     * Row positions of the fixed items; every position from NumberOfPredefinedRows onward is a
     * track row.
     */
    class PositionOfSettingItems {

        // Row positions of the fixed setting items
        static final int TopMargin = 0;
        static final int AutoVolumeLevel = 1;
        static final int Loop = 2;
        static final int SwingOption = 3;
        static final int StopSmoothScrolling = 4;
        static final int HideKeyboardWhilePlayback  = 5;
        static final int AllMutesOff = 6;

        /**
         * Count of the fixed rows, which is also the offset of the first track row: track k is
         * shown at position 7 + k.
         */
        static final int NumberOfPredefinedRows = 7;
    }

    //// Track Mute / Solo controller
    private final int numberOfTracks = appDataHandler.numberOfTracks();
    /**
     * Read once at construction and refreshed only by the mute click handler; the code treats -1
     * as no soloed track. Bind uses it to light the solo button of the matching track.
     */
    private int currentSoloTrackNumber = appDataHandler.currentSoloTrackNumber();
    /**
     * Filled only as track rows are bound, so a slot stays null until its row has been shown, and
     * is cleared again when its button is reused for another row.
     * Click handlers check for null before touching another track's button.
     */
    private final Button[] muteButtons = new Button[numberOfTracks];
    private final Button[] soloButtons = new Button[numberOfTracks];

    /**
     * Only changes colours, choosing the On or Off pair for text and background; no track data is
     * touched. The button must not be null.
     */
    private void setButtonOn(Button button, boolean on) {

        if(on) {
            button.setTextColor(appDelegate.getColor(R.color.SoloMuteTextColorOn));
            button.setBackgroundColor(appDelegate.getColor(R.color.SoloMuteButtonOn));
        } else {
            button.setTextColor(appDelegate.getColor(R.color.SoloMuteTextColorOff));
            button.setBackgroundColor(appDelegate.getColor(R.color.SoloMuteButtonOff));
        }
    }

    ////
    private native boolean autoVolumeLevel();
    /**
     * Backs the auto volume switch row; its click handler persists the song document after the
     * setter.
     */
    private native void setAutoVolumeLevel(boolean newState);

    /**
     * These three feed the swing column of the value selector: row count, the current row and the
     * text id for each row index.
     */
    private native int numberOfSwingOptions();
    private native int indexNumberOfCurrentSwingOption();
    private native int textIDForSwingOptionAtIndex(int index);
    /**
     * Text id of the currently chosen swing option, used for the swing row's subtitle.
     */
    static native int textIDForSwingOption();

    static native int selectedSongForm();
    /**
     * Read as three values: start bar at index 0, end bar at index 1 and times to loop at index 2,
     * matching selector columns 0, 2 and 4.
     */
    static native short[] getTimesToLoopAndItsBarRegion();
    /**
     * Takes the same three values in the same order, with bars counted from 1.
     */
    private native void saveLoopSetting(int[] args);
    private native void saveSongOption(int args);
    private native void allMutesOff();

    //////////////////////////////////////////////////////////////////////////////

    public PlaybackOptionContentsAdaptor(iWMSceneController controller) {
        super(controller);
    }

    @Override
    public void viewWillAppear(iWMSettingListView parentView) {

        // Runs each time this list appears, including on return from the song form sublist, so the
        // navigation control is back to its default.
        sceneController.menuController.setDefaultNavigationControl();
    }
    @Override
    public long getItemId(int position) {

        // A new view id is generated on every call instead of being derived from the position.
        return ViewCompat.generateViewId();
    }

    @Override
    public int getItemCount() {

        // Seven fixed rows plus one per track; with 3 tracks this gives 10 rows, and with no
        // tracks only the 7 fixed rows remain.
        return PositionOfSettingItems.NumberOfPredefinedRows + numberOfTracks;
    }

    @Override
    public int getItemViewType (int position) {

        int viewType;

        // Section definitions
        switch(position) {

            case PositionOfSettingItems.TopMargin:
                viewType = 0;
                break;
            case PositionOfSettingItems.AutoVolumeLevel:
            case PositionOfSettingItems.StopSmoothScrolling:
            case PositionOfSettingItems.HideKeyboardWhilePlayback:
                viewType = 7;
                break;
            case PositionOfSettingItems.Loop:
            case PositionOfSettingItems.SwingOption:
                viewType = 5;
                break;
            case PositionOfSettingItems.AllMutesOff:
                viewType = 3;
                break;
            default:
                viewType = 10;
                break;
        }

        return viewType;
    }

    @Override
    public iWMSettingBaseAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder;

        // 0 builds a margin, 5 a text-text-arrow row, 3 a text-only row and 7 a switch row. 10
        // inflates the playback control layout by hand and wires view and textView to its base and
        // title. Any other type gets an empty View, and onBindViewHolder then matches none of its
        // branches.
        if(viewType == 0)
            holder = iWMSettingBaseAdaptor.ViewHolder.SmallMarginRowType(parent);
        else if(viewType == 5)
            holder = iWMSettingBaseAdaptor.ViewHolder.TextTextArrowRowType(parent);
        else if(viewType == 3)
            holder = iWMSettingBaseAdaptor.ViewHolder.TextOnlyRowType(parent);
        else if(viewType == 7)
            holder = iWMSettingBaseAdaptor.ViewHolder.SwitchRowType(parent);
        else if(viewType == 10) {

            View view = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.list_view_item_playback_control, parent, false);

            holder = new ViewHolder(view);
            holder.view = view.findViewById(R.id.ListViewItemPlaybackControl_base);
            holder.textView = view.findViewById(R.id.section_title);
        } else {
            Log.e(msgTAG, "!!! Invalid ViewType !!!");
            holder = new ViewHolder(new View(parent.getContext()));
        }

        // Stored on the holder so onBindViewHolder can branch on the layout without calling
        // getItemViewType again.
        holder.viewType = viewType;

        return holder;
    }

    /**
     * Shared picker whose callbacks all branch on targetOfSelector. Target 2 describes five loop
     * columns (start bar, a "-" divider, end bar, an "X" divider, times to loop); target 3
     * describes a single column of swing options. Any other target logs an error and falls back to
     * 0 or null.
     */
    private final ValueSelectorController valueSelectorController = new ValueSelectorController(sceneController, this) {

        @Override
        public String[] buttonTitles() {

            return new String[] {languageSupport.textForMenu(1007), languageSupport.textForMenu(1002)};
        }

        @Override
        public int numberOfRowsForComponent(int column) {

            int result;

            switch (PlaybackOptionContentsAdaptor.this.targetOfSelector) {
                case 2:

                    // Bar columns offer lastBarlineNumber - 1 rows and the times column offers 11.
                    // With lastBarlineNumber 9, the bar columns show 1 to 8 and times shows 0 to
                    // 10. Columns past 4 fall back to the swing count.
                    if(column == 0)
                        result = appDataHandler.lastBarlineNumber() - 1;
                    else if(column == 1)
                        result = 1;
                    else if(column == 2)
                        result = appDataHandler.lastBarlineNumber() - 1;
                    else if(column == 3)
                        result = 1;
                    else if(column == 4)
                        result = 11;
                    else
                        result = numberOfSwingOptions();
                    break;
                case 3:
                    result = numberOfSwingOptions();
                    break;
                default:
                    Log.e(PlaybackOptionContentsAdaptor.this.msgTAG, "!!! Invalid target !!!");
                    result = 0;
                    break;
            }

            return result;
        }

        @Override
        public int widthForComponent(int component) {

            float width;

            // Widths come from dimension resources only for the loop target. Other targets and
            // unknown columns return 0.
            if(PlaybackOptionContentsAdaptor.this.targetOfSelector == 2) {
                if (component == 0)
                    width = appDelegate.getResources().getDimension(R.dimen.PlaybackOptionLoopValueComponentWidth);
                else if (component == 1)
                    width = appDelegate.getResources().getDimension(R.dimen.PlaybackOptionLoopDividerComponentWidth);
                else if (component == 2)
                    width = appDelegate.getResources().getDimension(R.dimen.PlaybackOptionLoopValueComponentWidth);
                else if (component == 3)
                    width = appDelegate.getResources().getDimension(R.dimen.PlaybackOptionLoopDividerComponentWidth);
                else if (component == 4)
                    width = appDelegate.getResources().getDimension(R.dimen.PlaybackOptionLoopValueComponentWidth);
                else
                    width = 0;

                return (int) width;
            }

            return 0;
        }

        @Override
        public String textForRowForComponent(int row, int component) {

            String result = null;

            switch (PlaybackOptionContentsAdaptor.this.targetOfSelector) {
                case 2:

                    // Rows are 0-based, so bar labels add 1 while the times label is the row
                    // itself. Row 0 shows bar "1" but times "0".
                    if(component == 0)
                        result = Integer.toString(row + 1);
                    else if(component == 1)
                        result = "-";
                    else if(component == 2)
                        result = Integer.toString(row + 1);
                    else if(component == 3)
                        result = "X";
                    else if(component == 4)
                        result = Integer.toString(row);
                    else
                        Log.e(PlaybackOptionContentsAdaptor.this.msgTAG, "!!! Invalid target !!!");
                    break;

                case 3:
                    // The native text id for the row index is turned into menu text.
                    result = languageSupport.textForMenu(textIDForSwingOptionAtIndex(row));
                    break;
                default:
                    Log.e(PlaybackOptionContentsAdaptor.this.msgTAG, "!!! Invalid target !!!");
                    break;
            }

            return result;
        }

        @Override
        public int currentSelectionForComponent(int column) {

            int result;

            switch (PlaybackOptionContentsAdaptor.this.targetOfSelector) {
                case 2:
                    // Read fresh from native code on each call. A stored bar of 0 and a stored bar
                    // of 1 both select row 0; a stored start bar of 5 selects row 4.
                    short[] timesToLoopAndItsBarRegion = getTimesToLoopAndItsBarRegion();

                    if(column == 0)
                        result = timesToLoopAndItsBarRegion[0] == 0 ? 0 : timesToLoopAndItsBarRegion[0] - 1;
                    else if(column == 1)
                        result = 0;
                    else if(column == 2)
                        result = timesToLoopAndItsBarRegion[1] == 0 ? 0 : timesToLoopAndItsBarRegion[1] - 1;
                    else if(column == 3)
                        result = 0;
                    else if(column == 4)
                        result = timesToLoopAndItsBarRegion[2];
                    else {
                        Log.e(PlaybackOptionContentsAdaptor.this.msgTAG, "!!! Invalid target !!!");
                        result = 0;
                    }
                    break;
                case 3:
                    result = indexNumberOfCurrentSwingOption();
                    break;
                default:
                    Log.e(PlaybackOptionContentsAdaptor.this.msgTAG, "!!! Invalid target !!!");
                    result = 0;
                    break;
            }

            return result;
        }

        @Override
        public void leftButtonAction() {

            // currentValues holds the chosen row per column. Bar rows get 1 added back to undo the
            // row = bar - 1 mapping, and times stay as chosen. Rows 4, 7 and 2 save {5, 8, 2}.
            if(PlaybackOptionContentsAdaptor.this.targetOfSelector == 2) {
                // Loop start bar, loop end bar and times to loop
                int[] saveData = {currentValues[0] + 1, currentValues[2] + 1, currentValues[4]};
                saveLoopSetting(saveData);
                appDataHandler.dataFileHandler.updateSongDocument();
            } else if(PlaybackOptionContentsAdaptor.this.targetOfSelector == 3) {
                // For swing, the single column's row index is saved as the option, then the editor
                // view is redrawn.
                saveSongOption(currentValues[0]);
                appDataHandler.dataFileHandler.updateSongDocument();
                appDelegate.editorViewSceneController().editorActivityController.redrawEditorView();
            } else
                Log.e(PlaybackOptionContentsAdaptor.this.msgTAG, "!!! Invalid target !!!");

            // The base behaviour runs last, after any save, whichever target was active.
            super.leftButtonAction();
        }
    };

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        int viewType = holder.viewType;

        // Margin rows carry no data or handlers.
        if(viewType == 0)
            return;

        final View view = holder.view;

        if(viewType == 5) {
            TextView textView = holder.textView;
            TextView subTextView = view.findViewById(R.id.subTextView);
            // getDimension returns pixels, so both text views are sized in COMPLEX_UNIT_PX at the
            // same size.
            float fontSize = appDelegate.getResources().getDimension(R.dimen.SettingViewTextSizeDefault);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

            // Captured here for the swing click handler, which shows the value selector on this
            // view.
            ViewGroup parentView = sceneController.menuController.drawerMenuRoot;

            switch (position) {
                case PositionOfSettingItems.Loop:
                    textView.setText(languageSupport.textForMenu(5200));
                    String songForm;

                    // Song form 1 and 0 each get their own menu text. Any other value logs an
                    // error and leaves the subtitle blank.
                    switch (selectedSongForm()) {

                        case 1:
                            songForm = languageSupport.textForMenu(1444);
                            break;
                        case 0:
                            songForm = languageSupport.textForMenu(2670);
                            break;
                        default:
                            Log.e(msgTAG, "!!! Found Invalid SongForm selection !!!");
                            songForm = "";
                            break;
                    }

                    subTextView.setText(songForm);

                    // The completion handler is registered before the song form list is pushed.
                    // When it runs, it rebinds the Loop row so selectedSongForm is read again,
                    // pops back to this list and restores the default navigation control.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            iWMSettingListView innerView = new iWMSettingListView(appDelegate);
                            SongFormSettingsContentsAdaptor adaptor = new SongFormSettingsContentsAdaptor(sceneController);
                            innerView.setAdapter(adaptor);
                            adaptor.attachSwipeAndDragHandler(innerView);

                            sceneController.menuController.setDefaultNavigationControlWithCompletionHandler(
                                new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {

                                        notifyItemChanged(PositionOfSettingItems.Loop);
                                        sceneController.menuController.popToPreviousListView();
                                        sceneController.menuController.setDefaultNavigationControl();

                                        return null;
                                    }
                                });

                            sceneController.menuController.pushListView(innerView);

                        }
                    });

                    return;

                case PositionOfSettingItems.SwingOption:
                    textView.setText(languageSupport.textForMenu(1503));
                    subTextView.setText(languageSupport.textForMenu(PlaybackOptionContentsAdaptor.textIDForSwingOption()));

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Must be set before the selector is prepared, since every selector
                            // callback reads targetOfSelector to decide its columns and rows.
                            targetOfSelector = 3;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });

                    break;
                default:
                    Log.e(msgTAG, "Invalid position in Text_Text_ArrowRowType");
                    return;
            }

        } else if(viewType == 3) {

            switch (position) {
                case PositionOfSettingItems.AllMutesOff:

                    TextView textViewAllMutesOff = holder.textView;
                    textViewAllMutesOff.setText(languageSupport.textForMenu(1506));
                    textViewAllMutesOff.setTextColor(appDelegate.getColor(R.color.statusBarColor));
                    // The cast requires the text view's parent to be a RelativeLayout. Adding
                    // CENTER_HORIZONTAL again on a reused holder just sets the same rule.
                    RelativeLayout.LayoutParams allMutesOffLayoutParams = (RelativeLayout.LayoutParams)textViewAllMutesOff.getLayoutParams();
                    allMutesOffLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    textViewAllMutesOff.setLayoutParams(allMutesOffLayoutParams);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Every track is unmuted in the data. Only buttons whose rows have
                            // been bound are repainted, and the document is saved once after the
                            // loop. currentSoloTrackNumber is left as it was.
                            for (int i = 0; i < numberOfTracks; i++) {
                                appDataHandler.setMutedStateOnTrackAtIndex(i, false);

                                if (soloButtons[i] != null)
                                    setButtonOn(soloButtons[i], false);

                                if (muteButtons[i] != null)
                                    setButtonOn(muteButtons[i], false);
                            }

                            appDataHandler.dataFileHandler.updateSongDocument();
                        }
                    });

                    break;
                default:
                    Log.e(msgTAG, "Invalid position in TextOnlyRowType");
                    return;
            }

        } else if(viewType == 7) {

            // Each switch shows the stored state at bind time. The click handler reads isChecked,
            // which already holds the toggled value.
            final SwitchCompat switchItem;
            switch (position) {

                case PositionOfSettingItems.AutoVolumeLevel:
                    holder.textView.setText(languageSupport.textForMenu(1511));
                    switchItem = view.findViewById(R.id.ListViewItemSwitch_switch);
                    switchItem.setChecked(autoVolumeLevel());

                    // A click listener is used, so the setChecked call during binding does not
                    // trigger a save.
                    switchItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            setAutoVolumeLevel(switchItem.isChecked());
                            appDataHandler.dataFileHandler.updateSongDocument();
                        }
                    });
                    break;
                case PositionOfSettingItems.StopSmoothScrolling:
                    holder.textView.setText(languageSupport.textForMenu(1501));
                    switchItem = view.findViewById(R.id.ListViewItemSwitch_switch);
                    // Unlike auto volume, the two settings below live in userDefaultSettings and
                    // are saved with savePreference, not into the song document.
                    switchItem.setChecked(appDataHandler.userDefaultSettings.noSmoothScrollOnPlayback);

                    switchItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            appDataHandler.userDefaultSettings.noSmoothScrollOnPlayback = switchItem.isChecked();
                            appDataHandler.userDefaultSettings.savePreference();
                        }
                    });

                    break;
                case PositionOfSettingItems.HideKeyboardWhilePlayback:
                    holder.textView.setText(languageSupport.textForMenu(1510));
                    switchItem = view.findViewById(R.id.ListViewItemSwitch_switch);
                    switchItem.setChecked(appDataHandler.userDefaultSettings.hideKeyboardWhilePlayback);

                    switchItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            appDataHandler.userDefaultSettings.hideKeyboardWhilePlayback = switchItem.isChecked();
                            appDataHandler.userDefaultSettings.savePreference();
                        }
                    });

                    break;
                default:
                    // Only the three switch positions use view type 7, so any other position
                    // leaves the row unbound.
                    return;
            }

        } else if(viewType == 10) {

            // Track rows follow the seven fixed rows, so position 9 is track 2.
            int trackNumber = position - PositionOfSettingItems.NumberOfPredefinedRows;
            String textToShow = appDataHandler.trackNameAtIndex(trackNumber);

            // An unnamed track gets a label built from a menu text, its track id plus 1 and its
            // instrument name. Track id 0 shows as 1.
            if(textToShow.length() == 0) {
                int textID = appDataHandler.textIDOfInstrumentOfTrackAtIndex(trackNumber);
                int trackID = appDataHandler.trackIDFromTrackNumber(trackNumber) + 1;
                textToShow = languageSupport.textForMenu(1305) + " " + trackID + " " + "(" + languageSupport.textForMenu(textID) + ")";
            }

            holder.textView.setText(textToShow);
            SeekBar volumeSlider = view.findViewById(R.id.ListViewItemSlider);
            // Only onStopTrackingTouch writes, so a drag stores one volume and one save when the
            // finger lifts, not one per progress step.
            volumeSlider.setProgress(appDataHandler.currentVolumeOfTrackAtIndex(trackNumber));

            volumeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                /**
                 * Notification that the progress level has changed. Clients can use the fromUser parameter
                 * to distinguish user-initiated changes from those that occurred programmatically.
                 *
                 * @param seekBar  The SeekBar whose progress has changed
                 * @param progress The current progress level. This will be in the range 0..max where max
                 *                 was set by {@link ProgressBar#setMax(int)}. (The default value for max is 100.)
                 * @param fromUser True if the progress change was initiated by the user.
                 */
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                /**
                 * Notification that the user has started a touch gesture. Clients may want to use this
                 * to disable advancing the seekbar.
                 *
                 * @param seekBar The SeekBar in which the touch gesture began
                 */
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                /**
                 * Notification that the user has finished a touch gesture. Clients may want to use this
                 * to re-enable advancing the seekbar.
                 *
                 * @param seekBar The SeekBar in which the touch gesture began
                 */
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    // The argument order is volume first, then track index.
                    appDataHandler.setCurrentVolumeOnTrackAtIndex(seekBar.getProgress(), trackNumber);
                    appDataHandler.dataFileHandler.updateSongDocument();
                }
            });

            Button soloButton = view.findViewById(R.id.ListViewItemPlaybackControl_solo);
            // A recycled row may bring a button already registered for another track. Its old slot
            // is cleared so the button is listed only under its new track: a button moved from
            // track 0 to track 5 leaves slot 0 null and fills slot 5.
            for(int k = 0; k < numberOfTracks; k++) if(soloButtons[k] == soloButton) soloButtons[k] = null;
            soloButtons[trackNumber] = soloButton;
            // Lit only when this track matches the soloed track cached in currentSoloTrackNumber.
            setButtonOn(soloButton, trackNumber == currentSoloTrackNumber);

            soloButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The track is found by comparing the clicked button by reference against
                    // soloButtons, with i counting the index. The clicked track is unmuted and
                    // lit. Every other track is muted in the data even if its row was never bound,
                    // and its bound buttons are painted mute-on and solo-off.
                    Button theButton = (Button)view;
                    int i = 0;
                    for(Button nextButton: soloButtons) {

                        if(nextButton == theButton) {
                            setButtonOn(nextButton, true);
                            setButtonOn(muteButtons[i], false);
                            appDataHandler.setMutedStateOnTrackAtIndex(i, false);
                        } else {
                            if(muteButtons[i] != null) setButtonOn(muteButtons[i], true);
                            if(soloButtons[i] != null) setButtonOn(soloButtons[i], false);
                            appDataHandler.setMutedStateOnTrackAtIndex(i, true);
                        }
                        i++;
                    }

                    appDataHandler.dataFileHandler.updateSongDocument();
                }
            });

            Button muteButton = view.findViewById(R.id.ListViewItemPlaybackControl_mute);
            for(int k = 0; k < numberOfTracks; k++) if(muteButtons[k] == muteButton) muteButtons[k] = null;
            muteButtons[trackNumber] = muteButton;
            // The mute colour comes from the stored track state, not from the cached solo value.
            setButtonOn(muteButton, appDataHandler.isMutedTrackAtIndex(trackNumber));

            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The toggle is based on the stored mute state, not on the button's colour.
                    boolean newState = !appDataHandler.isMutedTrackAtIndex(trackNumber);
                    appDataHandler.setMutedStateOnTrackAtIndex(trackNumber, newState);
                    setButtonOn((Button)view, newState);
                    // The solo track is re-read after the mute change. -1 turns off every bound
                    // solo button; otherwise that track's solo button is lit if its row has been
                    // bound.
                    currentSoloTrackNumber = appDataHandler.currentSoloTrackNumber();

                    if (currentSoloTrackNumber == -1) {
                        for(Button nextSoloButton: soloButtons)
                            if (nextSoloButton != null) setButtonOn(nextSoloButton, false);
                    } else {
                        if(soloButtons[currentSoloTrackNumber] != null)
                            setButtonOn(soloButtons[currentSoloTrackNumber], true);
                    }

                    // Saves the song document once per mute click, after the data and button
                    // colours are updated.
                    appDataHandler.dataFileHandler.updateSongDocument();
                }
            });
        }
    }

}
