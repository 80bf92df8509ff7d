/*
 * Builds the settings list for one track's notation map: a top margin row, a notification row, and
 * twelve note rows, each showing a note value and the percussion name mapped to it. Tapping a note
 * row stores its map index (position minus 2) in targetOfSelector and opens a two-column value
 * selector for sound and notehead. The selector reads its starting values from native calls keyed
 * on that index and the track. Its left button action writes the chosen pair through native code
 * in the background, saves the song document, then rebuilds the editor and reconnects the keyboard
 * to the track.
 */
package com.fentavia.iwritemusic.SceneSetting;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneEditorView.iWMKeyboardController;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

public class NotationMapContentsAdaptor extends iWMSettingBaseAdaptor {

    String msgTAG = "NotationMapContentsAdaptor";
    /**
     * Fixed at construction and passed to every native query and update, so one adaptor only ever
     * shows and edits one track's map.
     */
    int targetTrackNumber;

    NotationMapContentsAdaptor(iWMSceneController controller, int trackNumber){
        super(controller);
        targetTrackNumber =  trackNumber;
    }

    @Override
    public int getItemCount() {
        // 14 covers positions 0 (TopMargin) through 13 (D4) in PositionOfSettingItems.
        return PositionOfSettingItems.NumberOfItems; // "Number of Items" must be increased when the item is added.
    }

    // If you define more than one kind of view type, this is important.
    @Override
    public int getItemViewType(int position) {

        // Position 0 maps to type 0, position 1 to type 2, and positions 2 to 13 to type 5;
        // anything else is logged and falls back to the margin type.
        if (position == PositionOfSettingItems.TopMargin) {
            return 0; // small margin row
        } else if (position == PositionOfSettingItems.SpecialNotification){
            return 2; // notification row
        } else if ((position > PositionOfSettingItems.SpecialNotification) && (position < PositionOfSettingItems.NumberOfItems)) {
            return 5; // text, sub text and arrow row
        } else { /// Maybe, this won't happen.
            Log.e(msgTAG," !!! Invalid position !!!");
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return ViewCompat.generateViewId();
    }

    // Inflate the layout for each view.
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;

        // Types 0 and 14 share the small margin layout, and getItemViewType here only returns 0, 2
        // or 5.
        if ((viewType == 0)||(viewType == 14)) {
            viewHolder = ViewHolder.SmallMarginRowType(parent);
        } else if (viewType == 2) {
            viewHolder = ViewHolder.SpecialNotificationRowType(parent);
        } else if (viewType == 5) {
            viewHolder = ViewHolder.TextTextArrowRowType(parent);
            // Only the text rows get touch colour feedback, which matches onBindViewHolder giving
            // click listeners only to type 5 rows.
            makeItemColorChangeWhenTouched(viewHolder.view);
        } else { /// Maybe, this won't happen.
            Log.e(msgTAG, "!!! Invalid ViewType !!!");
            // A bare View keeps the list supplied with a holder for an unknown type; its viewType
            // is still recorded below.
            viewHolder = new ViewHolder(new View(parent.getContext()));
        }

        // Add the information of the View Type to the ViewHolder.
        viewHolder.viewType = viewType;

        return viewHolder;
    }

    /**
     * A single selector instance serves every note row, so each row's click must set
     * targetOfSelector before preparing the selector, because every callback below reads that
     * field.
     */
    private final ValueSelectorController valueSelectorController = new ValueSelectorController(sceneController, this) {
        // In the notehead column, row r shows the image named at index r, since
        // isImageForComponent is true for that column.
        private final String[] imageNameOfPercussionNoteHeads = {"head_normal_b", "head_cross", "head_circled_x", "head_rhombus", "head_rhombus_w", "head_triangle",};
        // The column indices also index currentValues in leftButtonAction.
        private final int SoundComponent = 0;
        private final int NoteHeadComponent = 1;

        @Override
        public String[] buttonTitles(){
            String[] titles = new String[2];

            titles[0] = languageSupport.textForMenu(1007);
            titles[1] = languageSupport.textForMenu(1002);

            return titles;
        }

        @Override
        public int widthForComponent(int component) {
            // getDimension gives a float pixel size and the cast truncates it, so 120.6 becomes
            // 120.
            float dim;
            if (component == SoundComponent) {
                dim = appDelegate.getResources().getDimension(R.dimen.NotationMapSoundTypeWidth);
            } else {
                dim = appDelegate.getResources().getDimension(R.dimen.NotationMapHeadTypeWidth);
            }
            return (int) dim;
        }

        @Override
        public int visibleItemCountForComponent(int component) { /// Value Selector only show 7 items simultaneously. The rest of the items are shown by scroll.
            return 7;
        }

        @Override
        public int numberOfRowsForComponent(int component) {
            // A component other than the two known ones gets zero rows.
            int rowsNum = 0;
            if (component == SoundComponent) {
                rowsNum = numberOfPercussionSounds();
            } else if (component == NoteHeadComponent) {
                rowsNum = numberOfPercussionNoteheads();
            }
            return rowsNum;
        }

        @Override
        public String textForRowForComponent(int row, int component) {
            String str = "";
            if (component == SoundComponent) {
                // The native call returns a menu text ID, and languageSupport turns it into the
                // displayed name.
                int textID = textIDForPercussionAtRow(row);
                str = languageSupport.textForMenu(textID);
            } else if (component == NoteHeadComponent) {
                str = imageNameOfPercussionNoteHeads[row];
            }
            return  str;
        }

        @Override
        public boolean isImageForComponent(int component) {
            return (component == NoteHeadComponent);
        }

        @Override
        public boolean isTextWithImageForComponent(int component) { /// No string and image together.
            return false;
        }

        @Override
        public int currentSelectionForComponent(int component) {
            // The selector opens on whatever the native map currently holds for this note index
            // and track, or 0 for an unknown component.
            int currentValue = 0;
            if (component == SoundComponent) {
                currentValue = selectedNumberOfPercussionAtNotePositionOfTrack(targetOfSelector, targetTrackNumber);
            } else if (component == NoteHeadComponent) {
                currentValue = selectedNumberOfNoteheadStyleAtNotePositionOfTrack(targetOfSelector, targetTrackNumber);
            }
            return currentValue;
        }

        @Override
        public void refreshCurrentValues() {

        }

        @Override
        public void leftButtonAction() {

            // The native update and the file save run in doInBackground, off the UI thread, while
            // the activity view is shown before and hidden after on the UI thread.
            class TaskToPerform extends AsyncTask<Void,Void,Void> {

                @Override
                protected void onPreExecute() {
                    appDelegate.appActivityController.showActivityView();
                };

                @Override
                protected Void doInBackground(Void... voids) {
                    // The noteValue parameter receives targetOfSelector, the 0 to 11 map index,
                    // not a pitch.
                    updatePercussionMapOfNoteOfTrack(currentValues[SoundComponent], currentValues[NoteHeadComponent], targetOfSelector, targetTrackNumber);
                    // Saving after the update means the stored document includes the new mapping.
                    appDataHandler.dataFileHandler.updateSongDocument();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    /// Disable ActivityView
                    appDelegate.appActivityController.hideActivityView();
                    /// Redraw
                    appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                    /// Setting the Keyboard
                    iWMKeyboardController keyboard = appDelegate.editorViewSceneController().editorActivityController.keyboardController;
                    // The keyboard controller may be absent, so reconnection is skipped then.
                    if (keyboard != null) {
                        keyboard.connectKeyboardToTrack(targetTrackNumber, YES);
                    }
                }
            }

            // execute returns at once, so super.leftButtonAction runs before the background update
            // finishes.
            new TaskToPerform().execute();

            super.leftButtonAction();
        }

        @Override
        public void rightButtonAction() {
            super.rightButtonAction();
        }
    };

    @Override
    public void onBindViewHolder(iWMSettingBaseAdaptor.ViewHolder holder, int position) {
          // Uses the type recorded on the holder in onCreateViewHolder rather than recomputing it
          // from position.
          int viewType = holder.viewType;

          if ((viewType == 0)||(viewType == 14)) {
              /// There is nothing to do here.
          } else if (viewType == 2) {
              if (position == PositionOfSettingItems.SpecialNotification){
                  holder.textView.setText(languageSupport.textForMenu(1322));
              } else {
                  Log.e(msgTAG, "Invalid position in TitleRowType");
              }
          } else if (viewType == 5) {

              float height = appDelegate.getResources().getDimension(R.dimen.SettingViewTextSizeDefault);

              TextView textView = holder.textView;
              TextView subTextView = holder.view.findViewById(R.id.subTextView);

              // All twelve note positions share one branch; the map index is position minus A5, so
              // G4 at position 10 gives index 8.
              switch (position) {
                  case PositionOfSettingItems.G5:
                  case PositionOfSettingItems.F5:
                  case PositionOfSettingItems.E5:
                  case PositionOfSettingItems.D5:
                  case PositionOfSettingItems.C5:
                  case PositionOfSettingItems.B4:
                  case PositionOfSettingItems.A4:
                  case PositionOfSettingItems.G4:
                  case PositionOfSettingItems.F4:
                  case PositionOfSettingItems.E4:
                  case PositionOfSettingItems.D4:
                  case PositionOfSettingItems.A5:
                      textView.setText(appDataHandler.noteValueForNotationMapAtIndex(position - PositionOfSettingItems.A5));
                      int nameOfPercussion = appDataHandler.textIDOfPercussionNameForNotationMapAtIndexOnTrack(position - PositionOfSettingItems.A5, targetTrackNumber);
                      subTextView.setText(languageSupport.textForMenu(nameOfPercussion));
                      break;
                  default:
                      Log.e(msgTAG, "Invalid position in TextOnlyRowType");
              }

              // The selector is placed on the drawer menu root rather than on the row itself.
              final ViewGroup parentView = sceneController.menuController.drawerMenuRoot;
              holder.view.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      // Uses the same offset as the binding above, so the selector edits the entry
                      // this row displays. The listener is set again on each bind, so a reused
                      // holder gets its new position.
                      targetOfSelector = position - PositionOfSettingItems.A5;
                      // Two components match SoundComponent and NoteHeadComponent in the selector.
                      valueSelectorController.prepareSelectorOnView(parentView, /*NumberOfComponent=*/2, 0);
                      valueSelectorController.showValueSelector(true);
                  }
              });
          }
    }

    // jni
    private native int numberOfPercussionSounds();
    private native int numberOfPercussionNoteheads();
    private native int textIDForPercussionAtRow(int row);
    private native int selectedNumberOfNoteheadStyleAtNotePositionOfTrack(int notePosition, int targetTrackNum);
    private native int selectedNumberOfPercussionAtNotePositionOfTrack(int notePosition, int targetTrackNum);
    /**
     * Argument order is sound then notehead, taken from currentValues in that order in
     * leftButtonAction.
     */
    private native void updatePercussionMapOfNoteOfTrack(int percussionNumber, int notheadNumber, int noteValue, int trackNum);

    /**
     * Note rows run from A5 at position 2 down to D4 at position 13, so map index 0 is A5 and
     * index 11 is D4.
     */
    class PositionOfSettingItems {
        static final int A4 = 9;
        static final int A5 = 2;
        static final int B4 = 8;
        static final int C5 = 7;
        static final int D4 = 13;
        static final int D5 = 6;
        static final int E4 = 12;
        static final int E5 = 5;
        static final int F4 = 11;
        static final int F5 = 4;
        static final int G4 = 10;
        static final int G5 = 3;
        static final int NumberOfItems = 14;
        static final int SpecialNotification = 1;
        static final int TopMargin = 0;
    }
}
