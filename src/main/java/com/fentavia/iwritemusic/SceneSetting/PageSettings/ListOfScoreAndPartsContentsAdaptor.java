/*
 * Drives a drawer settings list with a top margin row, an add-part row and a title row, followed
 * by one row per score part. Part data lives in native code, and a row's part index is its
 * position minus NumberOfPredefinedRows. The Edit and Done buttons toggle editMode, and rebinding
 * then turns each part's arrow into a drag handle. Drag and swipe callbacks reorder or delete
 * parts in an AsyncTask, save the song document, then notify the list. numberOfScoreAndParts is a
 * cached count that must be refreshed after any add or delete and before the matching notify call,
 * because getItemCount reads it.
 */
package com.fentavia.iwritemusic.SceneSetting.PageSettings;

import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.AppDelegate.iWMActivityController;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.ScenePageView.PageViewSceneController;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;
import com.fentavia.iwritemusic.Tools.iWMSceneController;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

/**
 * Receives drag and swipe results through SwipeAndDragHelper.ActionCompletionContract as
 * onViewMoved and onViewSwiped.
 */
public class ListOfScoreAndPartsContentsAdaptor extends
    iWMSettingBaseAdaptor implements iWMSettingBaseAdaptor.SwipeAndDragHelper.ActionCompletionContract  {
    static final String TAG = "ListOfScoreAndPartsContentsAdaptor";

    public ListOfScoreAndPartsContentsAdaptor(iWMSceneController sceneController) {
        super(sceneController);
        // Caches the part count at construction so getItemCount is correct before any row is
        // bound.
        refreshNumberOfScoreAndParts();
    }

    @Override
    public void viewWillAppear(iWMSettingListView listView) {
        // These buttons belong to the shared drawer menu, so their listeners are replaced every
        // time this list appears.
        ImageButton backButton = sceneController.menuController.drawerMenuBackButton;
        Button editButton = sceneController.menuController.drawerMenuLeftButton;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sceneController.menuController.popToPreviousListView();
                sceneController.menuController.setDefaultNavigationControl();
            }
        });
        editButton.setText(languageSupport.textForMenu(1013));
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When tapped, enter editMode and show "Done" button
                editMode = true;
                refreshAllContentsOfScorePartsSection();
                // Back and Edit are hidden while editing, so Done is the only way out of edit
                // mode.
                backButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);

                Button doneButton = sceneController.menuController.drawerMenuRightButton;
                doneButton.setText(languageSupport.textForMenu(1006));
                // A fresh listener is installed on each Edit tap and cleared again when Done is
                // pressed.
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Final step of edit mode, back to normal mode
                        editMode = false;
                        refreshAllContentsOfScorePartsSection();

                        // Reset buttons
                        backButton.setVisibility(View.VISIBLE);
                        editButton.setVisibility(View.VISIBLE);
                        doneButton.setVisibility(View.GONE);
                        doneButton.setOnClickListener(null);
                    }
                });
                doneButton.setVisibility(View.VISIBLE);
            }
        });

        // positionOfEditedPart is set when a part row opens its editor. When this list reappears,
        // only that row is reloaded, and the value is then reset so it is not reloaded again.
        int positionToBeReloaded = positionOfEditedPart;
        if (positionToBeReloaded != -1) {
            notifyItemChanged(positionToBeReloaded);
            positionOfEditedPart = -1;
        }
    }

    /**
     * Inside this adaptor, this nested class shadows the package-level PositionOfSettingItems.
     * Part rows begin at NumberOfPredefinedRows, so part 0 is at position 3.
     */
    class PositionOfSettingItems {
        static final int TopMargin = 0;
        static final int AddCustomParts = 1;
        static final int Title_ScoreAndParts = 2;
        static final int NumberOfPredefinedRows = 3;
    }
    /**
     * Cached result of numberOfAllParts(); refreshed by refreshNumberOfScoreAndParts.
     */
    private int numberOfScoreAndParts;

    private boolean editMode = false;
    /**
     * -1 means no row is waiting to be reloaded.
     */
    private int positionOfEditedPart = -1;

    private void refreshNumberOfScoreAndParts() {
        numberOfScoreAndParts = numberOfAllParts();
    }

    /**
     * Rebinds only the part rows so their arrow or drag-handle icon follows editMode. For example,
     * with 4 parts this covers positions 3 to 6.
     */
    private void refreshAllContentsOfScorePartsSection() {
        notifyItemRangeChanged(PositionOfSettingItems.NumberOfPredefinedRows,
                numberOfScoreAndParts);
    }

    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return ViewCompat.generateViewId();
    }

    //--------------------------------------------------------------------
    // Custom Adaptor for recycler view
    //
    @Override
    public int getItemCount() {
        // With 4 parts this returns 7.
        return numberOfScoreAndParts + PositionOfSettingItems.NumberOfPredefinedRows;
    }

    // View types: 0 = top margin, 2 = title row, 3 = text only row, 4 = text with arrow row
    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 are the fixed rows, and every later position is a part row of type
        // 4.
        if (position==0) {
            return 0;
        } else if (position==PositionOfSettingItems.AddCustomParts) {
            return 3;
        } else if (position==PositionOfSettingItems.Title_ScoreAndParts) {
            return 2;
        } else { // TextOnly with ArrowImage
            return 4;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        if (viewType==0 || viewType==14) {
            viewHolder = ViewHolder.SmallMarginRowType(parent);
        } else if (viewType==2) {
            viewHolder = ViewHolder.TitleRowType(parent);
        } else if (viewType==4) {
            viewHolder = ViewHolder.TextArrowRowType(parent);
            // Only the tappable text rows get touch colour feedback; the margin and title rows do
            // not.
            makeItemColorChangeWhenTouched(viewHolder.view);
        } else if (viewType==3) {
            viewHolder = ViewHolder.TextOnlyRowType(parent);
            makeItemColorChangeWhenTouched(viewHolder.view);
        } else {
            Log.e(TAG, "!!! Invalid ViewType !!!");
            // Unknown types still get a holder, but it is an empty View, and onBindViewHolder
            // matches no branch for it.
            viewHolder = new ViewHolder(new View(parent.getContext()));
        }
        // onBindViewHolder dispatches on this stored type rather than recomputing it from the
        // position.
        viewHolder.viewType = viewType;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.viewType==0
        || holder.viewType==14) {
            return; // no content to bind for this margin space
        } else if (holder.viewType==2) {
            if (position!=PositionOfSettingItems.Title_ScoreAndParts) {
                Log.e(TAG, "Invalid position in TitleRowType");
            } else {
                String title = languageSupport.textForMenu(1448);
                holder.textView.setText(title);
            }
        } else if (holder.viewType==3) {
            if (position!=PositionOfSettingItems.AddCustomParts) {
                Log.e(TAG, "Invalid position in TextOnlyRowType");
            } else {
                String text = languageSupport.textForMenu(1449); // Add New Part
                holder.textView.setText(text);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Add, then recount, then notify at the new last position. With 4 parts
                        // the count becomes 5 and the insert is at 5 - 1 + 3 = 7.
                        addNewPart();
                        refreshNumberOfScoreAndParts();
                        notifyItemInserted(numberOfScoreAndParts - 1
                                + PositionOfSettingItems.NumberOfPredefinedRows);
                    }
                });
            }
        } else if (holder.viewType==4) {
            // For example, position 5 becomes part index 2.
            int partNumber = position - PositionOfSettingItems.NumberOfPredefinedRows;

            holder.textView.setText(partNameAtIndex(partNumber));

            // The cast requires the scene controller to be a PageViewSceneController. Parts hidden
            // in the menu are dimmed to SettingItemLessVisibility.
            boolean visible = ((PageViewSceneController) sceneController)
                    .isVisiblePartInMenu(partNumber);
            if(visible) {
                holder.textView.setAlpha(1);
            } else {
                holder.textView.setAlpha(SettingItemLessVisibility);
            }

            ImageView arrow = holder.view.findViewById(R.id.list_view_item_arrow);
            // The mode is rechecked on every bind, so a recycled holder picks up the current
            // editMode.
            if(editMode) {
                holder.editable = true;
                arrow.setImageDrawable(sceneController.appDelegate
                        .getDrawable(R.drawable.ic_menu));
                // ACTION_DOWN starts the drag through touchHelper. Returning false leaves the
                // event unconsumed.
                arrow.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        int actionTaken = event.getActionMasked();
                        if (actionTaken == MotionEvent.ACTION_DOWN) {
                            touchHelper.startDrag(holder);
                        }
                        return false;
                    }
                });
            } else {
                holder.editable = false;
                arrow.setImageDrawable(sceneController.appDelegate
                        .getDrawable(R.drawable.ic_menu_arrow));
                // Clears any drag listener left over from edit mode, because this holder may be
                // recycled.
                arrow.setOnTouchListener(null);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the editor for this part; partNumber and position are captured as
                        // they were when the row was bound.
                        iWMSettingListView settingListView
                                = new iWMSettingListView(appDelegate);
                        settingListView.setAdapter(
                                new ScorePartEditorViewContentsAdaptor(
                                        sceneController, partNumber));
                        sceneController.menuController.pushListView(settingListView);
                        // Remembered so that viewWillAppear reloads this row when the editor is
                        // popped.
                        positionOfEditedPart = position;
                    }
                });
            }
        }
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        // The activity view is shown in onPreExecute and hidden in onPostExecute, around the
        // reorder and save that run in doInBackground.
        iWMActivityController appActivityController = appDelegate.appActivityController;

        class TaskToPerform extends AsyncTask<Void, Void, Void> {
            @Override
            protected void onPreExecute() {
                appActivityController.showActivityView();
            }

            @Override

            protected Void doInBackground(Void... params) {
                // Both positions are converted to part indices, so moving position 4 to position 6
                // reorders index 1 to index 3.
                int fromIndex = oldPosition
                        - PositionOfSettingItems.NumberOfPredefinedRows;
                int newIndex = newPosition
                        - PositionOfSettingItems.NumberOfPredefinedRows;
                reorderPartFromOldIndexToNewIndex(fromIndex, newIndex);
                appDataHandler.dataFileHandler.updateSongDocument();
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                appActivityController.hideActivityView();
                // The list is notified only after the native reorder and save have finished.
                notifyItemMoved(oldPosition, newPosition);
            }
        }
        new TaskToPerform().execute();
    }

    @Override
    public void onViewSwiped(int position) {
        // For example, position 3 becomes part index 0.
        int partNumber = position
                - PositionOfSettingItems.NumberOfPredefinedRows;
        if(!canDeletePartAtIndex(partNumber)) {
            String title = languageSupport.textForMenu(1451);
            String message = languageSupport.textForMenu(1450);
            sceneController.message(title, message);
            // Rebinding the row brings back the view that was swiped away when deletion is
            // refused.
            notifyItemChanged(position, null);
            return;
        }

        String partName = partNameAtIndex(partNumber);
        // An empty name falls back to a numbered label using position - 2, which is partNumber +
        // 1. For example, position 3 gives 1.
        if(partName.length()==0) {
            partName = languageSupport.textForMenu(1305)
                    + (position
                    - (PositionOfSettingItems.NumberOfPredefinedRows - 1));
        }

        String title = null;
        String messeage = languageSupport.textForMenu(1003) + partName;
        String[] options = {
                languageSupport.textForMenu(1002),
                languageSupport.textForMenu(1004)
        };

        // Only option index 1, the second entry, deletes the part; any other answer restores the
        // row.
        if(sceneController.ask(title, messeage, options) == 1) {
            deleteTargetPart(partNumber);
        } else {
            notifyItemChanged(position, null);
        }
    }

    private void deleteTargetPart(int partNumber) {
        // Deletion and saving run off the UI thread, and the list is updated afterwards in
        // onPostExecute.
        iWMActivityController appActivityController = appDelegate.appActivityController;

        class TaskToPerform extends AsyncTask<Void, Void, Boolean> {
            @Override
            protected void onPreExecute() {
                appActivityController.showActivityView();
            }

            @Override

            protected Boolean doInBackground(Void... params) {
                // The native boolean decides whether the scene is forced back to showing the
                // score.
                boolean target = deletePartAtIndex(partNumber);
                appDataHandler.dataFileHandler.updateSongDocument();
                return target;
            }

            @Override
            protected void onPostExecute(Boolean target) {
                appActivityController.hideActivityView();
                if (target) {
                    // Deleted target part, will return to main page after delete
                    ((PageViewSceneController) sceneController)
                            .forceBackToShowScore();
                }
                // The count is recounted before notifyItemRemoved so that getItemCount already
                // matches the removal.
                refreshNumberOfScoreAndParts();
                // Converts the part index back to its row position, for example part 2 to position
                // 5.
                notifyItemRemoved(partNumber
                        + PositionOfSettingItems.NumberOfPredefinedRows);
            }
        }
        new TaskToPerform().execute();
    }


    //--------------------------------------------------------------------
    // ListAdaptor
    //
    static class RowViewHolder {
        ViewGroup view = null;
        TextView textView = null;
        int viewType = -1;
    }

    // Return a custom view that represents the data at a specified position.
    public View getView(int position, View convertView, ViewGroup parent) {
        // Implements the same row layout for ListView use, keeping a RowViewHolder in the view's
        // tag.
        int viewType = getItemViewType(position);
        RowViewHolder viewHolder;
        // A convertView is reused only when its tagged holder has the same view type; otherwise a
        // new row is inflated and tagged.
        if(convertView==null || (viewHolder = (RowViewHolder) convertView.getTag()).viewType!=viewType) {
            viewHolder = new RowViewHolder();
            LayoutInflater inflater = LayoutInflater.from(appDelegate.appMainActivity);
            if (viewType==0) {
                convertView = inflater.inflate(R.layout.list_view_item_top_margin_small,
                        parent, false);
                viewHolder.textView = null;
            } else if (viewType==2) {
                convertView = inflater.inflate(R.layout.list_view_item_section_title,
                        parent, false);
                viewHolder.textView = convertView.findViewById(R.id.section_title);
            } else if (viewType==4) {
                convertView = inflater.inflate(R.layout.list_view_item_text_only,
                        parent, false);
                viewHolder.view = convertView.findViewById(R.id.list_item);
                viewHolder.textView = convertView.findViewById(R.id.rowTextView);
            } else if (viewType==3) {
                convertView = inflater.inflate(R.layout.list_view_item_text_only,
                        parent, false);
                viewHolder.view = convertView.findViewById(R.id.list_item);
                viewHolder.textView = convertView.findViewById(R.id.rowTextView);
            }
            convertView.setTag(viewHolder);
        }
        // Binding follows the same position checks and text lookups as onBindViewHolder.
        if(viewType==0 || viewType==14) {
            return convertView; // no content to bind for this margin space
        } else if (viewType==2) {
            if (position!=PositionOfSettingItems.Title_ScoreAndParts) {
                Log.e(TAG, "Invalid position in TitleRowType");
            } else {
                String title = languageSupport.textForMenu(1448);
                viewHolder.textView.setText(title);
            }
        } else if (viewType==3) {
            if (position!=PositionOfSettingItems.AddCustomParts) {
                Log.e(TAG, "Invalid position in TextOnlyRowType");
            } else {
                String text = languageSupport.textForMenu(1449); // Add New Part
                viewHolder.textView.setText(text);
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else if (viewType==4) {
            // Converted the same way as in onBindViewHolder.
            int partNumber = position
                    - PositionOfSettingItems.NumberOfPredefinedRows;
            String partName = partNameAtIndex(partNumber);
            viewHolder.textView.setText(partName);
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
        }
        return convertView;
    }

    public int getViewTypeCount() {
        return 17;
    }
    
    //--------------------------------------------------------------------
    // Native functions
    //
    public static native String partNameAtIndex(int index);
    /**
     * These natives take part indices, that is, row position minus NumberOfPredefinedRows.
     */
    private native int numberOfAllParts();
    private native boolean deletePartAtIndex(int index);
    private native boolean canDeletePartAtIndex(int index);
    private native void reorderPartFromOldIndexToNewIndex(int oldIndex, int newIndex);
    private native void addNewPart();

}
