/*
 * Lets the user choose which tracks are hidden in the editor, editing a local array of flags until
 * Apply is pressed. The constructor copies each track's hidden state and turns the drawer menu's
 * back, left and right buttons into Apply and Cancel controls. Apply writes every flag to the data
 * handler on a background task, saves the song document, and then rebuilds and redraws the editor
 * views. Row 0 is a margin row, and row n shows a switch for track n-1. Both the
 * onCreateViewHolder/onBindViewHolder path and the getView path produce the same switch rows.
 */
package com.fentavia.iwritemusic.SceneSetting;

import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.AppDelegate.iWMActivityController;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneEditorView.EditorActivityController;
import com.fentavia.iwritemusic.SceneEditorView.EditorViewSceneController;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

public class ShowHideTrackContentsAdaptor extends iWMSettingBaseAdaptor {
    String msgTAG = "ShowHideTrackContentsAdaptor";

    /**
     * Only the top margin row is predefined. Every row after it is a track row.
     */
    private class PositionOfSettingItems {
        static final int TopMargin = 0;
        static final int NumberOfPredefinedRows = TopMargin + 1 ;
    }
    /**
     * Instance initializers run after the base constructor, so the track count is read once here.
     * The row count does not change if tracks are added or removed later.
     */
    private final int numberOfTracks = appDataHandler.numberOfTracks();
    /**
     * True means hidden, and the array is indexed by track number. It holds pending edits only,
     * until Apply copies it to the data handler.
     */
    boolean[] hiddenStates = new boolean[numberOfTracks];
    private final Button applyButton;
    private final Button cancelButton;
    private final ImageButton backButton;

    public ShowHideTrackContentsAdaptor(iWMSceneController _sceneController) {
        super(_sceneController);

        // Copies the current hidden states so the switches start from the saved values.
        for(int i = 0; i < numberOfTracks; ++i)
            hiddenStates[i] = appDataHandler.isHiddenTrackAtIndex(i);

        backButton = sceneController.menuController.drawerMenuBackButton;
        applyButton = sceneController.menuController.drawerMenuLeftButton;
        cancelButton = sceneController.menuController.drawerMenuRightButton;

        // The back button is hidden while edits are pending. The cancel handler shows it again.
        backButton.setVisibility(View.GONE);
        applyButton.setText(languageSupport.textForMenu(1007));
        applyButton.setVisibility(View.VISIBLE);
        applyButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one track must stay visible
                boolean toPerform = false;
                // For example, with three tracks all switched off, toPerform stays false and the
                // user sees a message instead of saving.
                for(int i = 0; i < numberOfTracks; ++i)
                    if (!hiddenStates[i]) {
                        toPerform = true;
                        break;
                    }
                if (toPerform) {
                    iWMActivityController appActivityController = appDelegate.appActivityController;

                    // onPreExecute and onPostExecute run on the UI thread, and doInBackground runs
                    // on a worker thread. The activity view therefore covers the screen while the
                    // data is written and saved.
                    class TaskToPerform extends AsyncTask<Void, Void, Void> {
                        @Override
                        protected void onPreExecute() {
                            appActivityController.showActivityView();
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            // Every track's flag is written, changed or not, and then the document
                            // is saved once.
                            for (int i = 0; i < numberOfTracks; ++i)
                                appDataHandler.setHiddenOnTrackAtIndex(i, hiddenStates[i]);
                            appDataHandler.dataFileHandler.updateSongDocument();
                            return null;
                        }
                        @Override
                        protected void onPostExecute(Void nothing) {
                            appActivityController.hideActivityView();
                            // This cast assumes the scene is an EditorViewSceneController, which
                            // owns the editor views that must be rebuilt after tracks are hidden
                            // or shown.
                            EditorViewSceneController eveController = (EditorViewSceneController) sceneController;
                            EditorActivityController controller = eveController.editorActivityController;
                            controller.rebuildTrackEditorViews();
                            controller.redrawEditorView();

                            notifyDataSetChanged();
                        }
                    }

                    new TaskToPerform().execute();
                }
                else
                    sceneController.say(languageSupport.textForMenu(1301));
            }
        });
        cancelButton.setText(languageSupport.textForMenu(1006));
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only pops the list, so the edits in hiddenStates are dropped and nothing
                // reaches the data handler. The back button then fades in over 500 ms.
                sceneController.menuController.popToPreviousListView();
                applyButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                backButton.setAlpha(0.0f);
                backButton.setVisibility(View.VISIBLE);
                backButton.animate().alpha(1.0f).setDuration(500);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        long id;
        if (position < 1)
            id = ViewCompat.generateViewId();
        else
            id = ViewCompat.generateViewId();
        return id;
    }

    @Override
    public iWMSettingBaseAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        iWMSettingBaseAdaptor.ViewHolder holder;
        if ( viewType == 0
                || viewType == 14) {
            holder = iWMSettingBaseAdaptor.ViewHolder.SmallMarginRowType(parent);
        }
        else if (viewType == 7) {
            holder = iWMSettingBaseAdaptor.ViewHolder.SwitchRowType(parent);
        }
        else{
            Log.e(msgTAG, "!!! Invalid ViewType !!!");
            holder = new iWMSettingBaseAdaptor.ViewHolder(new View(parent.getContext()));
        }
        holder.viewType = viewType;
        return holder;
    }

    @Override
    public void onBindViewHolder(iWMSettingBaseAdaptor.ViewHolder holder, int position) {
        int viewType = holder.viewType;
        if ( viewType == 0
                || viewType == 14) {

        }
        else if (viewType == 7) {
            // Converts a row to a track index past the margin row; for example, position 1 becomes
            // track 0.
            int targetTrackNumber = position-1;
            final SwitchCompat switchItem = (SwitchCompat) holder.view.findViewById(R.id.ListViewItemSwitch_switch);

            String trackName = appDataHandler.trackNameAtIndex(targetTrackNumber);
            // An unnamed track is labelled with its track ID plus one, not with its position in
            // the list.
            if (trackName.length() == 0) {
                int trackNumber = appDataHandler.trackIDFromTrackNumber(targetTrackNumber) + 1;
                holder.textView.setText(languageSupport.textForMenu(1305) + " " + trackNumber);
            }
            else
                holder.textView.setText(trackName);

            // A checked switch means the track is visible, the inverse of the stored hidden flag.
            switchItem.setChecked(!hiddenStates[targetTrackNumber]);
            switchItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the local array changes here. The data is written when Apply is
                    // pressed.
                    hiddenStates[targetTrackNumber] = !switchItem.isChecked();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // For example, four tracks give five rows: one margin row and four switch rows.
        return PositionOfSettingItems.NumberOfPredefinedRows + numberOfTracks;
    }

    /**
     * Holder used only by the getView path. It is stored as the inflated view's tag so the view
     * can be reused.
     */
    static class _ViewHolder {
        ViewGroup view = null;
        int itemType;
        TextView textView = null;
        int viewType;
    }

    public int getViewTypeCount() {
        return 17;
    }
    @Override
    public int getItemViewType(int position) {
        if (position == PositionOfSettingItems.TopMargin)
            return 0;
        else
            return 7;
    }

    public Object getItem(int i) {
        return null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        _ViewHolder holder;
        int viewType = getItemViewType(position);
        // The condition assigns holder from the tag when it reads it. A recycled view is reused
        // only if its stored type matches; otherwise a new layout is inflated.
        if (convertView == null || (holder = (_ViewHolder) convertView.getTag()).viewType != viewType) {
            holder = new _ViewHolder();

            LayoutInflater localInflater = LayoutInflater.from(appDelegate.appMainActivity);
            if ( viewType == 0
                    || viewType == 14) {

                convertView = localInflater.inflate(R.layout.list_view_item_top_margin_small, parent, false);
                holder.textView = null;
            }
            else if (viewType == 7) {
                convertView = localInflater.inflate(R.layout.list_view_item_switch, parent, false);
                holder.view = (ViewGroup) convertView.findViewById(R.id.ListViewItemSwitch_base);
                holder.textView = (TextView) convertView.findViewById(R.id.ListViewItemSwitch_text);
            }

            holder.viewType = viewType;
            convertView.setTag(holder);
        }

        if ( viewType != 0
                && viewType != 14) {
            if (viewType == 7) {
                final int targetTrackNumber = position-1;
                String trackName = appDataHandler.trackNameAtIndex(targetTrackNumber);
                // On this path an unnamed track's label uses the list position, which is the track
                // index plus one.
                if (trackName.length() == 0)
                    holder.textView.setText(languageSupport.textForMenu(1305) + " " + position);
                else
                    holder.textView.setText(trackName);

                final SwitchCompat switchItem = (SwitchCompat) holder.view.findViewById(R.id.ListViewItemSwitch_switch);
                // Binds the switch and its listener the same way as onBindViewHolder, updating
                // only the local array.
                switchItem.setChecked(!hiddenStates[targetTrackNumber]);
                switchItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hiddenStates[targetTrackNumber] = !switchItem.isChecked();
                    }
                });

            }

        }

        return convertView;
    }
}
