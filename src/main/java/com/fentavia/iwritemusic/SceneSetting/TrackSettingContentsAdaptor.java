/*
 * Builds the settings list for one track of the song, a fixed 15-row list. getItemViewType maps
 * each row position to a layout type. onCreateViewHolder inflates a holder for that type, and
 * onBindViewHolder fills in its text and state from appDataHandler and attaches the click
 * handlers. Every edit follows the same path: write the new value to appDataHandler, save with
 * updateSongDocument, then redraw the editor, with the AsyncTask variants hiding the activity view
 * first. The clef, key, instrument and playback rows share one value selector. The row tapped sets
 * targetOfSelector before the selector opens, and each selector callback reads that field to
 * decide which list to show and which setter to call.
 */
package com.fentavia.iwritemusic.SceneSetting;

import static android.util.TypedValue.COMPLEX_UNIT_PX;
import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.AppDelegate.iWMActivityController;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneEditorView.EditorViewSceneController;
import com.fentavia.iwritemusic.SceneEditorView.iWMKeyboardController;
import com.fentavia.iwritemusic.Tools.TextInputPrompt;
import com.fentavia.iwritemusic.Tools.iWMSceneController;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

public class TrackSettingContentsAdaptor extends iWMSettingBaseAdaptor
{
    /**
     * Log tag used by the error branches of the dispatch switches below.
     */
    String TAG = "TrackSettingContentsAdaptor";

    /**
     * The track index is used in every appDataHandler call in this adapter. It is zero-based, as
     * the default track name shows it as index + 1.
     */
    TrackSettingContentsAdaptor(iWMSceneController controller, int trackNumber)
    {
        // The valueSelectorController field initializer runs after this super call and before
        // targetTrackNumber is assigned below. That is harmless because the selector reads
        // targetTrackNumber only when its callbacks run.
        super(controller);
        targetTrackNumber = trackNumber;
    }

    /**
     * Adapter positions of every row. The numeric order is the on-screen order, from top to
     * bottom. Adding or moving a row means updating these constants, the case lists in
     * getItemViewType and onBindViewHolder, and NumberOfItems together.
     */
    class PositionOfSettingItems
    {
        static final int TopMargin = 0;
        static final int Title_NotationSettings = 1;
        static final int TrackName = 2;
        static final int HideThisTrack = 3;
        static final int PercussionNotation = 4;
        static final int Clef = 5;
        static final int KeyOfInstrument = 6;
        static final int ShowAsTransposed = 7;
        static final int Title_PlaybackSettings = 8;
        static final int Instrument = 9;
        static final int Playback_in = 10;
        static final int Title_PercussionNotationSettings = 11;
        static final int ChangeNotationMap = 12;
        static final int OneLineStaff = 13;
        static final int BottomMargin = 14;

        /**
         * Returned unchanged by getItemCount, so it must equal the number of positions above (0 to
         * 14 gives 15).
         */
        static final int NumberOfItems = 15;
    }

    /**
     * Greys out and locks a row, or restores it, including the embedded switch when the row layout
     * has one. Rows are recycled across positions of the same view type, so bind calls this with
     * an explicit flag for each row whose state depends on the track. That way a holder reused
     * from a disabled row is re-enabled.
     */
    public void setRowDisable(ViewGroup viewGroup, boolean disable)
    {
        if (disable)
        {
            // Dimming alone would leave the row tappable, so the row and its switch are also made
            // disabled, unclickable and unfocusable.
            viewGroup.setAlpha(SettingItemLessVisibility);
            viewGroup.setEnabled(false);
            viewGroup.setClickable(false);
            viewGroup.setFocusable(false);

            // Only switch-row layouts contain this id. For text rows the lookup finds nothing and
            // only the row itself is changed.
            View rowSwitch = viewGroup.findViewById(R.id.ListViewItemSwitch_switch);
            if (rowSwitch != null)
            {
                rowSwitch.setEnabled(false);
                rowSwitch.setClickable(false);
                rowSwitch.setFocusable(false);
            }
        }
        else
        {
            // Full opacity and all three flags are restored, undoing every change made by the
            // disable branch.
            viewGroup.setAlpha(1.0f);
            viewGroup.setEnabled(true);
            viewGroup.setClickable(true);
            viewGroup.setFocusable(true);

            View rowSwitch = viewGroup.findViewById(R.id.ListViewItemSwitch_switch);
            if (rowSwitch != null)
            {
                rowSwitch.setEnabled(true);
                rowSwitch.setClickable(true);
                rowSwitch.setFocusable(true);
            }
        }
    }

    // View types: 0 / 14 margin rows, 2 title rows, 4 text-arrow rows, 5 text-text-arrow rows, 7 switch rows
    @Override
    public int getItemViewType(int position)
    {
        // Several positions share one layout type. For example, position 12 (ChangeNotationMap)
        // maps to type 4, and positions 3, 4, 7 and 13 all map to the switch type 7.
        switch (position)
        {
            case PositionOfSettingItems.TopMargin:
                return 0;

            case PositionOfSettingItems.Title_NotationSettings:
            case PositionOfSettingItems.Title_PlaybackSettings:
            case PositionOfSettingItems.Title_PercussionNotationSettings:
                return 2;

            case PositionOfSettingItems.TrackName:
            case PositionOfSettingItems.Clef:
            case PositionOfSettingItems.KeyOfInstrument:
            case PositionOfSettingItems.Instrument:
            case PositionOfSettingItems.Playback_in:
                return 5;

            case PositionOfSettingItems.ChangeNotationMap:
                return 4;

            case PositionOfSettingItems.HideThisTrack:
            case PositionOfSettingItems.PercussionNotation:
            case PositionOfSettingItems.ShowAsTransposed:
            case PositionOfSettingItems.OneLineStaff:
                return 7;

            case PositionOfSettingItems.BottomMargin:
                return 14;

            // An out-of-range position is logged and falls back to the title layout, so the list
            // still gets a valid view type.
            default:
                // ERROR!!
                Log.e(TAG, " !!! Invalid position !!!");
                return 2;
        }
    }

    /**
     * Each call returns a new id from ViewCompat.generateViewId, so the value is not tied to the
     * position or to earlier calls for it.
     */
    @Override
    public long getItemId(int position)
    {
        return ViewCompat.generateViewId();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        ViewHolder viewHolder;

        // The top and bottom margin rows share the same small spacer layout. Keeping types 0 and
        // 14 separate costs nothing, because both build identical holders.
        if (viewType == 0 ||
                viewType == 14)
        {
            viewHolder = ViewHolder.SmallMarginRowType(parent);
        }
        else if (viewType == 2)
        {
            viewHolder = ViewHolder.TitleRowType(parent);
        }
        else if (viewType == 5)
        {
            viewHolder = ViewHolder.TextTextArrowRowType(parent);
            // Touch highlighting is added only to the two tappable text layouts (types 5 and 4).
            // Switch rows react through their switch instead.
            makeItemColorChangeWhenTouched(viewHolder.view);
        }
        else if (viewType == 7)
        {
            viewHolder = ViewHolder.SwitchRowType(parent);
        }
        else if (viewType == 4)
        {
            viewHolder = ViewHolder.TextArrowRowType(parent);
            makeItemColorChangeWhenTouched(viewHolder.view);
        }
        else
        {
            // ERROR!!
            Log.e(TAG, "!!! Invalid ViewType !!!");
            // An unknown type gets a bare empty view, so the RecyclerView still receives a
            // non-null holder.
            viewHolder = new ViewHolder(new View(parent.getContext()));
        }

        // onBindViewHolder dispatches on this stored type rather than calling getItemViewType
        // again, so every holder must carry it.
        viewHolder.viewType = viewType;

        return viewHolder;
    }

    /**
     * Runs from the switch's click listener, after the toggle, so isChecked() is already the new
     * state. Turning percussion on for a track that already has notation first asks the user.
     * Answer 0 puts the switch back off without touching the data, and any other answer goes
     * ahead. Turning it off, or turning it on for an empty track, applies at once.
     */
    private void setPercussionNotationCallback(SwitchCompat percussionNotationSwitch)
    {
        if (percussionNotationSwitch.isChecked())
        {
            if (appDataHandler.notationDataExistOnTrack(targetTrackNumber))
            {
                String[] buttonTitles = new String[] { languageSupport.textForMenu(1002), languageSupport.textForMenu(1004) };
                int answer = sceneController.ask(null, languageSupport.textForMenu(1600), buttonTitles);

                if (answer != 0)
                    setPercussionNotation(YES);
                else
                    percussionNotationSwitch.setChecked(NO);
            }
            else
            {
                setPercussionNotation(YES);
            }
        }
        else
        {
            setPercussionNotation(NO);
        }
    }

    /**
     * Writes and saves the percussion flag on a background thread, showing the activity view on
     * the UI thread before and after. The casts to EditorViewSceneController require that this
     * adapter was created with that controller type; any other type fails with ClassCastException
     * in onPostExecute.
     */
    private void setPercussionNotation(boolean percussionNotation)
    {
        iWMActivityController appActivityController = appDelegate.appActivityController;
        class TaskToPerform extends AsyncTask<Void, Void, Void> {
            @Override
            protected void onPreExecute()
            {
                appActivityController.showActivityView();
            }

            @Override
            protected Void doInBackground(Void... params)
            {
                appDataHandler.setPercussionOnTrackAtIndex(targetTrackNumber, percussionNotation);

                // Turning percussion off also clears the one-line staff flag. Otherwise a hidden,
                // disabled option would stay set on a non-percussion track.
                if (!percussionNotation)
                    appDataHandler.setOneLineStaffOnTrackAtIndex(targetTrackNumber, false);

                appDataHandler.dataFileHandler.updateSongDocument();
                return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {
                appActivityController.hideActivityView();
                ((EditorViewSceneController)sceneController).editorActivityController.redrawWithRebuildEditorOption(true);

                iWMKeyboardController keyboardController = ((EditorViewSceneController)sceneController).editorActivityController.keyboardController;
                // The keyboard controller can be null when no keyboard has been created. In that
                // case only the editor is refreshed.
                if (keyboardController != null)
                    keyboardController.updateKeyboardForChangingNotationType();

               // A full refresh is needed because the enabled state of the clef, key, instrument,
               // playback, transposed, notation map and one-line rows all depend on the percussion
               // flag.
               notifyDataSetChanged();
            }
        }
        new TaskToPerform().execute();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position)
    {
        int viewType = viewHolder.viewType;

        // Read once per bind. These two values decide which rows are disabled for this track.
        boolean trackIsPercussion = appDataHandler.isPercussionTrackAtIndex(targetTrackNumber);
        int keyTextID = appDataHandler.textIDOfKeyOfInstrumentOfTrackAtIndex(targetTrackNumber);

        // Margin rows have no content to bind.
        if (viewType == 0 ||
                viewType == 14)
        {

        }
        else if (viewType == 2)
        {
            switch (position)
            {
                case PositionOfSettingItems.Title_NotationSettings:
                {
                    viewHolder.textView.setText(languageSupport.textForMenu(1601));
                    break;
                }
                case PositionOfSettingItems.Title_PlaybackSettings:
                {
                    viewHolder.textView.setText(languageSupport.textForMenu(1602));
                    break;
                }
                case PositionOfSettingItems.Title_PercussionNotationSettings:
                {
                    viewHolder.textView.setText(languageSupport.textForMenu(1614));
                    break;
                }
                default:
                {
                    // ERROR!!
                    Log.e(TAG, "Invalid position in TitleRowType");
                    break;
                }
            }
        }
        else if (viewType == 5)
        {
            TextView textView = viewHolder.textView;
            TextView subTextView = viewHolder.view.findViewById(R.id.subTextView);

            // The default size is reset on every bind. The track name row may shrink its text
            // below, and that holder can be recycled for another type-5 row that should use the
            // normal size.
            float fontSize = appDelegate.getResources().getDimension(R.dimen.SettingViewTextSizeDefault);

            textView.setTextSize(COMPLEX_UNIT_PX, fontSize);
            subTextView.setTextSize(COMPLEX_UNIT_PX, fontSize);

            // The value selector for the clef, key, instrument and playback rows is attached over
            // the drawer menu root.
            ViewGroup parentView = sceneController.menuController.drawerMenuRoot;

            switch (position)
            {
                case PositionOfSettingItems.TrackName:
                {
                    textView.setText(languageSupport.textForMenu(1603));

                    final String trackName = appDataHandler.trackNameAtIndex(targetTrackNumber);

                    // An unnamed track shows a localized label followed by its one-based number.
                    // For example, track index 2 shows the label followed by " 3".
                    if (trackName.length() == 0)
                    {
                        String trackNameText = languageSupport.textForMenu(1305);
                        subTextView.setText(trackNameText + " " + (targetTrackNumber+1));
                    }
                    else
                    {
                        subTextView.setText(trackName);
                    }

                    // fontSize
                    float titleLength = textView.length() + subTextView.length();
                    // The shrink is based on the combined character count of label and value. For
                    // example, 40 characters is over 38 but not over 42, so both get 14sp. Exactly
                    // 34 or fewer keeps the default pixel size set above.
                    if (titleLength > 44)
                    {
                        textView.setTextSize(COMPLEX_UNIT_SP, 12);
                        subTextView.setTextSize(COMPLEX_UNIT_SP, 12);
                    }
                    else if (titleLength > 42)
                    {
                        textView.setTextSize(COMPLEX_UNIT_SP, 13);
                        subTextView.setTextSize(COMPLEX_UNIT_SP, 13);
                    }
                    else if (titleLength > 38)
                    {
                        textView.setTextSize(COMPLEX_UNIT_SP, 14);
                        subTextView.setTextSize(COMPLEX_UNIT_SP, 14);
                    }
                    else if (titleLength > 34)
                    {
                        textView.setTextSize(COMPLEX_UNIT_SP, 15);
                        subTextView.setTextSize(COMPLEX_UNIT_SP, 15);
                    }

                    // trackName is captured at bind time. After a rename, notifyItemChanged
                    // rebinds this row, so the next tap sees the new name.
                    viewHolder.view.setOnClickListener( new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            String promptString = languageSupport.textForMenu(1613);

                            String trackNameForInput = trackName;
                            boolean isEmptyTrackName = false;
                            // An empty name is replaced by placeholder text, and isEmptyTrackName
                            // tells the prompt that this text is not a real name.
                            if (trackName.length() == 0)
                            {
                                trackNameForInput = languageSupport.textForMenu(1604);
                                isEmptyTrackName = true;
                            }

                            appDelegate.textInputPrompt.ask(promptString, 0, trackNameForInput, isEmptyTrackName, -1, (short)-1, new TextInputPrompt.CompletionHandler() {
                                @Override
                                public Void call() throws Exception {
                                    if (!appDelegate.textInputPrompt.wasCanceled)
                                    {
                                        String newText = appDelegate.textInputPrompt.text;

                                        // A cancelled prompt or an empty entry leaves the stored
                                        // name unchanged, so a name cannot be cleared back to
                                        // empty here.
                                        if (newText.length() != 0)
                                        {
                                            appDataHandler.setTrackNameOfTrackAtIndex(newText, targetTrackNumber);
                                            appDataHandler.dataFileHandler.updateSongDocument();

                                            // Only this row is refreshed, because no other row
                                            // depends on the track name.
                                            notifyItemChanged(position);
                                        }
                                    }
                                    return null;
                                }
                            });
                        }
                    });

                    break;
                }
                case PositionOfSettingItems.Clef:
                {
                    textView.setText(languageSupport.textForMenu(1607));

                    int clefTextID = appDataHandler.textIDOfClefOfTrackAtIndex(targetTrackNumber);
                    subTextView.setText(languageSupport.textForMenu(clefTextID));

                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // targetOfSelector must be set before prepareSelectorOnView, because
                            // the selector's row count, texts and initial selection are all read
                            // from it while the selector is prepared.
                            targetOfSelector = 5;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });

                    // Clef, key, instrument and playback rows are locked while the track is a
                    // percussion track.
                    setRowDisable(viewHolder.view, trackIsPercussion);
                    break;
                }
                case PositionOfSettingItems.KeyOfInstrument:
                {
                    textView.setText(languageSupport.textForMenu(1608));
                    subTextView.setText(languageSupport.textForMenu(keyTextID));

                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            targetOfSelector = 6;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });

                    setRowDisable(viewHolder.view, trackIsPercussion);
                    break;
                }
                case PositionOfSettingItems.Instrument:
                {
                    textView.setText(languageSupport.textForMenu(1610));

                    int instrumentTextID = appDataHandler.textIDOfInstrumentOfTrackAtIndex(targetTrackNumber);
                    subTextView.setText(languageSupport.textForMenu(instrumentTextID));

                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            targetOfSelector = 9;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });

                    setRowDisable(viewHolder.view, trackIsPercussion);
                    break;
                }
                case PositionOfSettingItems.Playback_in:
                {
                    textView.setText(languageSupport.textForMenu(1611));

                    int keyOfPlaybackOctave = appDataHandler.textIDOfKeyOfPlaybackOctaveOfTrackAtIndex(targetTrackNumber);
                    subTextView.setText(languageSupport.textForMenu(keyOfPlaybackOctave));

                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            targetOfSelector = 10;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });

                    setRowDisable(viewHolder.view, trackIsPercussion);
                    break;
                }
                default:
                {
                    // ERROR!!
                    Log.e(TAG, "Invalid position in TextOnlyRowType");
                    break;
                }
            }
        }
        else if (viewType == 4)
        {
            switch (position)
            {
                case PositionOfSettingItems.ChangeNotationMap:
                {
                    viewHolder.textView.setText(languageSupport.textForMenu(1612));

                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a nested list for the same track's notation map, pushed onto
                            // the menu's list-view stack.
                            iWMSettingListView listView = new iWMSettingListView(appDelegate);
                            listView.setAdapter(new NotationMapContentsAdaptor(sceneController, targetTrackNumber));
                            sceneController.menuController.pushListView(listView);
                        }
                    });

                    // The reverse of the other rows: the notation map can only be edited on a
                    // percussion track.
                    setRowDisable(viewHolder.view, !trackIsPercussion);
                    break;
                }
                default:
                {
                    // ERROR!!
                    Log.e(TAG, "Invalid position in Text_ArrowRowType");
                    break;
                }
            }
        }
        else if (viewType == 7)
        {
            switch (position)
            {
                case PositionOfSettingItems.HideThisTrack:
                {
                    viewHolder.textView.setText(languageSupport.textForMenu(1605));

                    // The switch listeners below use click events, so the setChecked calls during
                    // bind never trigger a data write.
                    SwitchCompat switchItem = viewHolder.view.findViewById(R.id.ListViewItemSwitch_switch);
                    boolean isHiddenTrack = appDataHandler.isHiddenTrackAtIndex(targetTrackNumber);
                    switchItem.setChecked(isHiddenTrack);

                    switchItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            class TaskToPerform extends AsyncTask<Void, Void, Void> {
                                @Override
                                protected void onPreExecute() {
                                    appDelegate.appActivityController.showActivityView();
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    // Runs after the click has toggled the switch, so isChecked()
                                    // is the new hidden state to store.
                                    appDataHandler.setHiddenOnTrackAtIndex(targetTrackNumber, switchItem.isChecked());
                                    appDataHandler.dataFileHandler.updateSongDocument();
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    appDelegate.appActivityController.hideActivityView();
                                    appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                                }
                            }
                            new TaskToPerform().execute();
                        }
                    });
                    // Explicitly enabled because this holder may be recycled from a switch row
                    // that was disabled, such as OneLineStaff on a non-percussion track.
                    setRowDisable(viewHolder.view, false);
                    break;
                }
                case PositionOfSettingItems.PercussionNotation:
                {
                    viewHolder.textView.setText(languageSupport.textForMenu(1606));

                    SwitchCompat switchItem = viewHolder.view.findViewById(R.id.ListViewItemSwitch_switch);
                    switchItem.setChecked(trackIsPercussion);

                    switchItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The percussion change may need confirmation and may be reverted, so
                            // it is handled in setPercussionNotationCallback rather than inline.
                            setPercussionNotationCallback(switchItem);
                        }
                    });
                    setRowDisable(viewHolder.view, false);
                    break;
                }
                case PositionOfSettingItems.ShowAsTransposed:
                {
                    viewHolder.textView.setText(languageSupport.textForMenu(1609));

                    SwitchCompat switchItem = viewHolder.view.findViewById(R.id.ListViewItemSwitch_switch);
                    boolean showAsTransposed = appDataHandler.showAsTransposedTrackAtIndex(targetTrackNumber);
                    switchItem.setChecked(showAsTransposed);

                    switchItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            class TaskToPerform extends AsyncTask<Void, Void, Void> {
                                @Override
                                protected void onPreExecute() {
                                    appDelegate.appActivityController.showActivityView();
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    appDataHandler.setShowAsTransposedOnTrackAtIndex(targetTrackNumber,switchItem.isChecked());
                                    appDataHandler.dataFileHandler.updateSongDocument();
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    appDelegate.appActivityController.hideActivityView();
                                    appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                                    // The adapter is refreshed after saving so that every row is
                                    // rebound from the updated data.
                                    TrackSettingContentsAdaptor.this.notifyDataSetChanged();
                                }
                            }
                            new TaskToPerform().execute();
                        }
                    });

                    // Disabled on percussion tracks, and also when the key text id read at the top
                    // of bind equals 510.
                    setRowDisable(viewHolder.view, trackIsPercussion || keyTextID == 510);
                    break;
                }
                case PositionOfSettingItems.OneLineStaff: {
                    viewHolder.textView.setText(languageSupport.textForMenu(1615));

                    SwitchCompat switchItem = viewHolder.view.findViewById(R.id.ListViewItemSwitch_switch);
                    // Shown as checked only on a percussion track. A stale stored flag on a
                    // non-percussion track therefore never appears as on.
                    boolean oneLineStaff = trackIsPercussion && appDataHandler.isOneLineStaffTrackAtIndex(targetTrackNumber);
                    switchItem.setChecked(oneLineStaff);

                    switchItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            class TaskToPerform extends AsyncTask<Void, Void, Void> {
                                @Override
                                protected void onPreExecute() {
                                    appDelegate.appActivityController.showActivityView();
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    appDataHandler.setOneLineStaffOnTrackAtIndex(targetTrackNumber, switchItem.isChecked());
                                    appDataHandler.dataFileHandler.updateSongDocument();
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    appDelegate.appActivityController.hideActivityView();
                                    appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                                }
                            }
                            new TaskToPerform().execute();
                        }
                    });

                    // Usable only on percussion tracks, matching setPercussionNotation, which
                    // clears this flag when percussion is turned off.
                    setRowDisable(viewHolder.view, !trackIsPercussion);
                    break;
                }
                default:
                {
                    // ERROR!!
                    Log.e(TAG, "Invalid position in SwitchRowType");
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // The list size is fixed. The rows that do not apply are disabled rather than removed, so
        // the positions never shift.
        return PositionOfSettingItems.NumberOfItems;
    }

    /**
     * Zero-based index of the track being edited. It is set once by the constructor and passed on
     * to the notation map adapter.
     */
    int targetTrackNumber;

     // Selector targets: 5 clef, 6 key of instrument, 9 instrument, 10 playback octave
     private final ValueSelectorController valueSelectorController = new ValueSelectorController(sceneController, this)
     {
         // Image names for the clef picker, in row order. textForRowForComponent pairs each image
         // with textIDForClefAtIndex(row) by index, and the array length is the clef row count.
         private final String[] imageNameForClefOptions = new String[] {
                 "clef_treble8va",
                 "clef_treble8vb",
                 "clef_treble",
                 "clef_bass",
                 "clef_bass8va",
                 "clef_bass8vb",
                 "clef_alto",
                 "clef_tenor"
         };

        @Override
        public String[] buttonTitles()
        {
            // The two button titles, in the order the base selector lays out its buttons.
            return new String[] { languageSupport.textForMenu(1007), languageSupport.textForMenu(1002) };
        }

        @Override
        public int widthForComponent(final int componentIndex)
        {
            // Always 0 for every component; the base selector decides what a zero width means.
            return 0;
        }

        @Override
        public int numberOfRowsForComponent(final int componentIndex)
        {
            // Row count of the picker for the current target. A target not listed here gives an
            // empty picker.
            switch (TrackSettingContentsAdaptor.this.targetOfSelector)
            {
                case 9:
                    return appDataHandler.numberOfInstrumentOptions();

                case 6:
                    return appDataHandler.numberOfKeysForKeyedInstruments();

                case 10:
                    return appDataHandler.numberOfPlaybackOctaveOptions();

                case 5:
                    return imageNameForClefOptions.length;
            }
            return 0;
        }

        @Override
        public int visibleItemCountForComponent(final int componentIndex)
        {
            // The clef picker shows 5 visible rows, presumably because its rows include images;
            // all other pickers show 7.
            return TrackSettingContentsAdaptor.this.targetOfSelector == 5 ? 5 : 7;
        }

        @Override
        public boolean isTextWithImageForComponent(final int componentIndex)
        {
            // True only for the clef picker, matching the "text:image" row format built below.
            return TrackSettingContentsAdaptor.this.targetOfSelector == 5;
        }

        @Override
        public String textForRowForComponent(final int row, final int component)
        {
            // An unknown target leaves the row text null.
            String rowText = null;
            switch (TrackSettingContentsAdaptor.this.targetOfSelector)
            {
                case 9:
                    int textID = appDataHandler.textIDForInstrumentAtIndex(row);
                    rowText = languageSupport.textForMenu(textID);
                    break;

                case 6:
                    textID = appDataHandler.textIDForKeyLetterAtIndex(row);
                    rowText = languageSupport.textForMenu(textID);
                    break;

                case 10:
                    textID = appDataHandler.textIDForPlaybackOctaveAtIndex(row);
                    rowText = languageSupport.textForMenu(textID);
                    break;

                case 5:
                    textID = appDataHandler.textIDForClefAtIndex(row);
                    String clefText = languageSupport.textForMenu(textID);
                    // For example, row 2 yields the localized clef name followed by
                    // ":clef_treble", and the selector splits this into text and image.
                    rowText = clefText + ":" + imageNameForClefOptions[row];
                    break;
            }
            return rowText;
        }

        @Override
        public int currentSelectionForComponent(final int componentIndex)
        {
            // The starting row shown in the picker. It falls back to 0 for an unknown target.
            int selectedIndex = 0;
            switch (TrackSettingContentsAdaptor.this.targetOfSelector)
            {
                case 9:
                    selectedIndex = appDataHandler.indexOfCurentInstrumentOfTrackAtIndex(targetTrackNumber);
                    break;

                case 6:
                    selectedIndex = appDataHandler.indexOfCurentKeyForKeyedInstrumentOfTrackAtIndex(targetTrackNumber);
                    break;

                case 10:
                    selectedIndex = appDataHandler.indexOfCurentPlaybackOctaveOfTrackAtIndex(targetTrackNumber);
                    break;

                case 5:
                    selectedIndex = appDataHandler.indexOfCurentClefOfTrackAtIndex(targetTrackNumber);
                    break;
            }
            return selectedIndex;
        }

        // Applies the picked row, currentValues[0] from the single component, to the field
        // selected by targetOfSelector, then hands on to the base handler. Only the clef change
        // runs in an AsyncTask with the activity view. The key, instrument and playback setters
        // and their saves run on the calling thread.
        @Override
        public void leftButtonAction()
        {
            switch (TrackSettingContentsAdaptor.this.targetOfSelector)
            {
                case 5:
                {
                    class TaskToPerform extends AsyncTask<Void, Void, Void> {
                        @Override
                        protected void onPreExecute() {
                            appDelegate.appActivityController.showActivityView();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            // A clef change alters how the whole track is drawn, so it is followed
                            // by a full editor rebuild.
                            appDataHandler.setPrimaryClefOnTrackAtIndex(currentValues[0], targetTrackNumber);
                            appDataHandler.dataFileHandler.updateSongDocument();
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            appDelegate.appActivityController.hideActivityView();
                            appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                        }
                    }
                    new TaskToPerform().execute();
                    break;
                }
                case 6:
                {
                    // The editor is rebuilt only when the setter returns true, but the song is
                    // saved either way.
                    if (appDataHandler.setKeyOfTrackInstrumentOnTrackAtIndex(currentValues[0], targetTrackNumber))
                        appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                    appDataHandler.dataFileHandler.updateSongDocument();
                    break;
                }
                case 9:
                {
                    // Instrument and playback octave are saved without redrawing the editor, so
                    // nothing drawn depends on them here.
                    appDataHandler.setInstrumentOnTrackAtIndex(currentValues[0], targetTrackNumber);
                    appDataHandler.dataFileHandler.updateSongDocument();
                    break;
                }
                case 10:
                {
                    appDataHandler.setPlaybackOctaveOnTrackAtIndex(currentValues[0], targetTrackNumber);
                    appDataHandler.dataFileHandler.updateSongDocument();
                    break;
                }
            }
            // Runs after the switch for every target, including unknown ones.
            super.leftButtonAction();
        }

        @Override
        public void extraButtonAction()
        {
            // No extra handling here; the extra button keeps the base behaviour.
            super.extraButtonAction();
        }

        @Override
        public void rightButtonAction()
        {
            // The right button also keeps the base behaviour and applies no value, so none of the
            // setters above run.
            super.rightButtonAction();
        }
    };
}
