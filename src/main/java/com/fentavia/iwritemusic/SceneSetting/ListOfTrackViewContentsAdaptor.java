/*
 * Backs the track section of a settings list: three fixed rows (top margin, add-track button,
 * section title) followed by one row per track, each showing its name and a description built from
 * its instrument, clef, hidden and muted flags. Tapping a track row pushes a
 * TrackSettingContentsAdaptor list for that track, and the edit button switches track rows to drag
 * handles. Swipe and drag callbacks delete or reorder tracks through native methods on a worker
 * task, save the song document, rebuild the editor views and then notify the list. numberOfTracks
 * is a cached count that must be refreshed before any insert or remove notification.
 */
package com.fentavia.iwritemusic.SceneSetting;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.AppDelegate.iWMActivityController;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneEditorView.EditorActivityController;
import com.fentavia.iwritemusic.SceneEditorView.EditorViewSceneController;
import com.fentavia.iwritemusic.SceneEditorView.NotationView;
import com.fentavia.iwritemusic.Tools.iWMSceneController;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

import java.util.concurrent.Callable;

/**
 * onViewMoved and onViewSwiped are the ActionCompletionContract callbacks through which drags and
 * swipes on track rows reach this adaptor.
 */
public class ListOfTrackViewContentsAdaptor extends iWMSettingBaseAdaptor implements iWMSettingBaseAdaptor.SwipeAndDragHelper.ActionCompletionContract {
    static final String TAG = "[ListOfTrackViewContentsAdaptor]";
    /**
     * Copy of the data handler's track count; getItemCount reads it, so it must match the data
     * whenever a notify call is made.
     */
    private int numberOfTracks;
    /**
     * When true, track rows are bound with a drag handle instead of an arrow and open no sub-list
     * on tap.
     */
    private boolean editMode = false;

    public ListOfTrackViewContentsAdaptor(iWMSceneController _sceneController)
    {
        super(_sceneController);
        // Loads the count before the list first asks for getItemCount.
        refreshNumberOfTracks();
    }

    /**
     * Package-private so DeleteTrackTask can resync the count after a deletion.
     */
    final void refreshNumberOfTracks(){ numberOfTracks = appDataHandler.numberOfTracks(); }

    private void refreshAllContentsOfTrackSection(){
        // Rebinds every track row; with 4 tracks this covers positions 3 to 6.
        notifyItemRangeChanged(PositionOfSettingItems.NumberOfPredefinedRows, numberOfTracks);
    }

    private void refreshRowOfTrack(int trackNumber){
        // Converts a track index to its row, for example track 2 to position 5.
        notifyItemRangeChanged(trackNumber + PositionOfSettingItems.NumberOfPredefinedRows, 1);
    }

    //lifecycle
    @Override
    public void viewWillAppear(iWMSettingListView matchedListView) {
        // Sets up the drawer's back and edit buttons each time this list is shown, replacing any
        // listeners left by a previous list.
        final ImageButton backButton = sceneController.menuController.drawerMenuBackButton;
        final Button editButton = sceneController.menuController.drawerMenuLeftButton;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sceneController.menuController.popToPreviousListView();
                sceneController.menuController.setDefaultNavigationControl();
            }
        });
        editButton.setText(languageSupport.textForMenu(1013));
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // edit Mode
                editMode = true;
                // Rebinding the track rows makes onBindViewHolder swap each arrow for a drag
                // handle, since editMode is now true.
                refreshAllContentsOfTrackSection();
                // Back and edit are hidden while editing, so the done button is the only way out
                // of edit mode.
                backButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                final Button doneButton = sceneController.menuController.drawerMenuRightButton;
                doneButton.setText(languageSupport.textForMenu(1006));
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editMode = false;
                        refreshAllContentsOfTrackSection();
                        backButton.setVisibility(View.VISIBLE);
                        editButton.setVisibility(View.VISIBLE);
                        doneButton.setVisibility(View.GONE);
                        // The done button clears its own listener, so it carries no handler once
                        // hidden.
                        doneButton.setOnClickListener(null);
                    }
                });
                doneButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fixed row positions; track rows start at NumberOfPredefinedRows, so row position minus 3
     * gives the track index.
     */
    private class PositionOfSettingItems { // Order of Setting Item in Setting Menu
        static final int TopMargin = 0;
        static final int AddNewTrack = 1;
        static final int Title_TrackSettings = 2;
        static final int NumberOfPredefinedRows = Title_TrackSettings + 1; //The section for Tracks will be begin from this index.
    }

    @Override
    public long getItemId(int position) {
        return ViewCompat.generateViewId();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // getItemViewType yields only 0, 2, 3 and 6; case 14 and the default keep other type
        // numbers from failing.
        switch (viewType) {
            case 0:  // top margin
            case 14: // small margin
                viewHolder = ViewHolder.SmallMarginRowType(parent);
                break;
            case 2: // title
                viewHolder = ViewHolder.TitleRowType(parent);
                break;
            case 3: // text only
                viewHolder = ViewHolder.TextOnlyRowType(parent);
                // Only the two tappable row types get touch colour feedback.
                makeItemColorChangeWhenTouched(viewHolder.view);
                break;
            case 6: // text, arrow and description
                viewHolder = ViewHolder.TextArrowDescriptionRowType(parent);
                makeItemColorChangeWhenTouched(viewHolder.view);
                break;
            default: // Not defined for this adaptor
                Log.e(TAG,"!!! Invalid ViewType !!!");
                // Unknown types get an empty plain View so the list still has something to lay
                // out.
                viewHolder = new ViewHolder(new View(parent.getContext()));
                break;
        }
        // Stored so onBindViewHolder can switch on the holder's type rather than recompute it from
        // the position.
        viewHolder.viewType = viewType;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final View view = holder.view;
        switch (holder.viewType) {
            default:
            case 0:  // no datas
            case 14: // no datas
                break;
            case 2: {
                // The title row is bound only at its fixed position; anywhere else the mismatch is
                // logged and the row left unbound.
                if (position != PositionOfSettingItems.Title_TrackSettings) {
                    Log.e(TAG,"Invalid position in TitleRowType");
                    break;
                }
                holder.textView.setText(languageSupport.textForMenu(1250));
                break;
            }
            case 3: {
                if (position != PositionOfSettingItems.AddNewTrack) {
                    Log.e(TAG,"Invalid position in TextOnlyRowType");
                    break;
                }
                holder.textView.setText(languageSupport.textForMenu(1307));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order matters: add the track, resync the count, rebuild the editor,
                        // save, and only then notify the list.
                        appDataHandler.addNewTrack();
                        refreshNumberOfTracks();
                        EditorActivityController editorActivityController = ((EditorViewSceneController)sceneController).editorActivityController;
                        editorActivityController.rebuildTrackEditorViews();
                        editorActivityController.redrawEditorView();
                        appDataHandler.dataFileHandler.updateSongDocument();
                        // The new track is last; with 4 tracks after adding, its row is 4 - 1 + 3
                        // = 6.
                        notifyItemInserted(numberOfTracks - 1 + PositionOfSettingItems.NumberOfPredefinedRows);
                    }
                });
                break;
            }
            case 6: {  // For Track Settings
                // For example, position 5 is track 2.
                final int currentTrackNumber = position - PositionOfSettingItems.NumberOfPredefinedRows;
                String trackNameText = appDataHandler.trackNameAtIndex(currentTrackNumber);
                // An empty name falls back to menu text 1305 plus the track ID plus one, so a
                // track with ID 0 shows that text followed by 1.
                if(trackNameText.length() == 0){
                    trackNameText = languageSupport.textForMenu(1305) + " " + (appDataHandler.trackIDFromTrackNumber(currentTrackNumber) + 1);
                }
                holder.textView.setText(trackNameText);

                final TextView descriptionTextView = view.findViewById(R.id.rowDescriptionView);
                // Percussion tracks show a single label; other tracks list instrument and clef,
                // then hidden and muted markers only when those flags are set.
                if (appDataHandler.isPercussionTrackAtIndex(currentTrackNumber)) {
                    descriptionTextView.setText("- " + languageSupport.textForMenu(1308) + " -");
                } else {
                    String description = "- " + languageSupport.textForMenu(appDataHandler.textIDOfInstrumentOfTrackAtIndex(currentTrackNumber)) + " -";
                    description += " " + languageSupport.textForMenu(appDataHandler.textIDOfClefOfTrackAtIndex(currentTrackNumber)) + " -";
                    if(appDataHandler.isHiddenTrackAtIndex(currentTrackNumber)){
                        description += " " + languageSupport.textForMenu(1309) + " -";
                    }
                    if(appDataHandler.isMutedTrackAtIndex(currentTrackNumber)){
                        description += " " + languageSupport.textForMenu(1310) + " -";
                    }
                    descriptionTextView.setText(description);
                }
                ImageView imageArrow = view.findViewById(R.id.list_view_item_arrow);

                // Holders are reused, so each branch sets editable, the icon and the listeners
                // explicitly instead of relying on an earlier binding.
                if(editMode){
                    holder.editable = true;
                    imageArrow.setImageDrawable(sceneController.appDelegate.getDrawable(R.drawable.ic_menu));
                    imageArrow.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // A drag starts on the first touch of the handle; returning false
                            // leaves the event unconsumed for other handlers.
                            if(event.getActionMasked() == MotionEvent.ACTION_DOWN){
                                touchHelper.startDrag(holder);
                            }

                            return false;
                        }
                    });
                }
                else {
                    holder.editable = false;
                    imageArrow.setImageDrawable(sceneController.appDelegate.getDrawable(R.drawable.ic_menu_arrow));
                    // Removes any drag listener left from an earlier edit-mode binding of this
                    // reused holder.
                    imageArrow.setOnTouchListener(null);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens that track's settings as a new list pushed on top of this one.
                            iWMSettingListView matchedListView = new iWMSettingListView(appDelegate);
                            TrackSettingContentsAdaptor trackSettingContentsAdaptor = new TrackSettingContentsAdaptor(sceneController, currentTrackNumber);
                            matchedListView.setAdapter(trackSettingContentsAdaptor);
                            sceneController.menuController.pushListView(matchedListView);
                            // The completion handler refreshes only this track's row, so a name or
                            // flag changed in the sub-list is redrawn here.
                            sceneController.menuController.setDefaultNavigationControlWithCompletionHandler(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    refreshRowOfTrack(currentTrackNumber);
                                    return null;
                                }
                            });
                        }
                    });
                }
                break;
            }
        }
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        // Row positions become track indices; moving position 4 to position 6 reorders track 1 to
        // track 3.
        final int index_from = oldPosition - PositionOfSettingItems.NumberOfPredefinedRows;
        final int index_to = newPosition - PositionOfSettingItems.NumberOfPredefinedRows;
        // A drop above the first track row cannot be a track slot, so no reorder is done and the
        // track rows are rebound instead.
        if(index_to < 0){
            refreshAllContentsOfTrackSection();
            return;
        }

        final iWMActivityController appActivityController = appDelegate.appActivityController;
        // Same pattern as DeleteTrackTask: show the activity view, then reorder and save on a
        // worker thread, then rebuild on the UI thread.
        class TaskToPerform extends AsyncTask<Void, Void, Void> {
            protected void onPreExecute() {
                appActivityController.showActivityView();
            }

            protected Void doInBackground(Void ... unused) {
                reorderTrackFromOldIndexToNewIndex(index_from, index_to);
                appDataHandler.dataFileHandler.updateSongDocument();
                return null;
            }

            protected void onPostExecute(Void unused) {
                appActivityController.hideActivityView();
                EditorActivityController editorActivityController = ((EditorViewSceneController)sceneController).editorActivityController;
                editorActivityController.rebuildTrackEditorViews();
                editorActivityController.redrawEditorView();
                NotationView notationView = ((EditorViewSceneController)sceneController).notationView;
                notationView.setAlpha(0.0f);
                notationView.animate().alpha(1.0f).setDuration(500);
                // The list is told of the move only after the native data has been reordered and
                // saved, so rebinding reads the new order.
                notifyItemMoved(oldPosition, newPosition);
            }
        }

        new TaskToPerform().execute();
    }

    @Override
    public void onViewSwiped(final int position) {
        final int currentTrackNumber = position - PositionOfSettingItems.NumberOfPredefinedRows;
        // A track with no notation is deleted without asking.
        if(!appDataHandler.notationDataExistOnTrack(currentTrackNumber)){
            deleteTrack(currentTrackNumber);
        }
        else{
            String questionToAsk;
            String trackNameText = appDataHandler.trackNameAtIndex(currentTrackNumber);
            if(trackNameText.length() == 0){
                // This fallback name is the menu text followed by position minus 2; for position
                // 3, track 0, that gives 1.
                trackNameText = languageSupport.textForMenu(1305) + (position - PositionOfSettingItems.Title_TrackSettings);
            }
            questionToAsk = languageSupport.textForMenu(1003);
            questionToAsk += trackNameText;

            String answers[] = new String[2];
            answers[0] = languageSupport.textForMenu(1002);
            answers[1] = languageSupport.textForMenu(1004);
            // The returned index picks the answer; only index 1 deletes the track.
            final int indexOfAnswer = sceneController.ask(null,questionToAsk, answers);
            if(indexOfAnswer == 1){
                deleteTrack(currentTrackNumber);
            }
            else{
                // Any other answer rebinds the swiped row so it is drawn back in place.
                notifyItemChanged(position, null);
            }
        }
    }

    private void deleteTrack(int trackNumber){
        // The last remaining track is never deleted; a message is shown and the track rows are
        // rebound to restore the swiped one.
        if(appDataHandler.numberOfTracks() == 1){
            sceneController.say(languageSupport.textForMenu(1306));
            refreshAllContentsOfTrackSection();
            return;
        }
        final iWMActivityController appActivityController = appDelegate.appActivityController;
        final int trackNumberToDelete = trackNumber;
        // A Handler built with no arguments posts to the current thread's looper, so the task is
        // started from that thread after a 200 ms delay.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // DeleteTrackTask resyncs the count and removes the row once the data is gone.
                new DeleteTrackTask(ListOfTrackViewContentsAdaptor.this, appActivityController, trackNumberToDelete).execute();
            }
        };
        handler.postDelayed(r, 200);
    }

    /**
     * ListView-style binding that works alongside onBindViewHolder, storing a _ViewHolder in each
     * row view's tag.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        _ViewHolder viewHolder;
        // A recycled view is reused only if its tagged type matches; otherwise a new layout is
        // inflated for this position.
        if ((convertView == null) || ((_ViewHolder)convertView.getTag()).viewType != viewType){
            viewHolder = new _ViewHolder();

            final LayoutInflater inflater = LayoutInflater.from(appDelegate.appMainActivity);
            switch (viewType) {
                case 0:
                case 14:
                    convertView = inflater.inflate(R.layout.list_view_item_top_margin_small, parent, false);
                    viewHolder.textView = null;
                    break;
                // Other types inflate nothing here.
                default: // Not defined for this adaptor
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.list_view_item_section_title, parent, false);
                    viewHolder.textView = convertView.findViewById(R.id.section_title);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.list_view_item_text_only, parent, false);
                    viewHolder.view = convertView.findViewById(R.id.list_item);
                    viewHolder.textView = convertView.findViewById(R.id.rowTextView);
                    break;
                case 6:
                    convertView = inflater.inflate(R.layout.list_view_item_text_arrow_with_description, parent, false);
                    viewHolder.view = convertView.findViewById(R.id.list_item);
                    viewHolder.textView = convertView.findViewById(R.id.rowTextView);
                    break;
            }
            // Tagging the holder lets the next call for a recycled view skip inflating and finding
            // views again.
            viewHolder.viewType = viewType;
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (_ViewHolder) convertView.getTag();
        }

        final View view = viewHolder.view;
        switch (viewType) {
            default:
            case 0:  // no datas
            case 14: // no datas
                break;
            case 2: {
                if (position != PositionOfSettingItems.Title_TrackSettings) {
                    Log.e(TAG,"Invalid position in TitleRowType");
                    break;
                }
                viewHolder.textView.setText(languageSupport.textForMenu(1250));
                break;
            }
            case 3: {
                if (position != PositionOfSettingItems.AddNewTrack) {
                    Log.e(TAG,"Invalid position in TextOnlyRowType");
                    break;
                }
                viewHolder.textView.setText(languageSupport.textForMenu(1307));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appDataHandler.addNewTrack();
                        // This path refreshes the whole menu instead of resyncing numberOfTracks
                        // and sending an insert notification.
                        sceneController.menuController.refreshContents();
                        EditorActivityController editorActivityController = ((EditorViewSceneController)sceneController).editorActivityController;
                        editorActivityController.rebuildTrackEditorViews();
                        editorActivityController.redrawEditorView();
                    }
                });
                break;
            }
            case 6: {
                final int currentTrackNumber = position - PositionOfSettingItems.NumberOfPredefinedRows;
                String trackNameText = appDataHandler.trackNameAtIndex(currentTrackNumber);
                if(trackNameText.length() == 0){
                    // This fallback numbers from the row position, so position 3, which is track
                    // 0, shows the text followed by 1.
                    trackNameText = languageSupport.textForMenu(1305) + " " + (position - PositionOfSettingItems.Title_TrackSettings);
                }
                viewHolder.textView.setText(trackNameText);

                final TextView descriptionTextView = view.findViewById(R.id.rowDescriptionView);
                if (appDataHandler.isPercussionTrackAtIndex(currentTrackNumber)) {
                    descriptionTextView.setText("- " + languageSupport.textForMenu(1308) + " -");
                } else {
                    String description = "- " + languageSupport.textForMenu(appDataHandler.textIDOfInstrumentOfTrackAtIndex(currentTrackNumber)) + " -";
                    description += " " + languageSupport.textForMenu(appDataHandler.textIDOfClefOfTrackAtIndex(currentTrackNumber)) + " -";
                    if(appDataHandler.isHiddenTrackAtIndex(currentTrackNumber)){
                        description += " " + languageSupport.textForMenu(1309) + " -";
                    }
                    if(appDataHandler.isMutedTrackAtIndex(currentTrackNumber)){
                        description += " " + languageSupport.textForMenu(1310) + " -";
                    }
                    descriptionTextView.setText(description);
                }

                // Unlike the RecyclerView path, this pushes the sub-list with no completion
                // handler and no edit-mode handling.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iWMSettingListView matchedListView = new iWMSettingListView(appDelegate);
                        TrackSettingContentsAdaptor trackSettingContentsAdaptor = new TrackSettingContentsAdaptor(sceneController, currentTrackNumber);
                        matchedListView.setAdapter(trackSettingContentsAdaptor);
                        sceneController.menuController.pushListView(matchedListView);
                    }
                });
                break;
            }
        }

        return convertView;
    }


    @Override
    public int getItemCount() {
        // Three fixed rows plus one per track; 4 tracks give 7 rows.
        return (numberOfTracks + PositionOfSettingItems.NumberOfPredefinedRows);
    }

    @Override
    public int getItemViewType(int position){
        // Positions 0 to 2 map to the fixed row types, and every later position is a track row of
        // type 6.
        if (position == PositionOfSettingItems.TopMargin) {
            return 0;
        } else if (position == PositionOfSettingItems.AddNewTrack) {
            return 3;
        } else if (position == PositionOfSettingItems.Title_TrackSettings) {
            return 2;
        }

        return 6;
    }

    public int getViewTypeCount() {
        // Returns a fixed 17, which is above the highest type number, 14, that either binding path
        // handles.
        return 17;
    }


    /**
     * Rows are built from the data handler directly, so no item object is returned for any
     * position.
     */
    public Object getItem(int position) {
        return null;
    }


    /**
     * Holder for the getView path; viewType starts at -1 so an untagged holder never matches a
     * real type.
     */
    static class _ViewHolder {
        ViewGroup view = null;
        TextView textView = null;
        int viewType = -1;
    }

    //native
    final native void deleteTrackData(int index);
    /**
     * Native reorder; it runs from the worker task in onViewMoved, followed by a song document
     * save.
     */
    private native void reorderTrackFromOldIndexToNewIndex(int index_from, int index_to);
}
