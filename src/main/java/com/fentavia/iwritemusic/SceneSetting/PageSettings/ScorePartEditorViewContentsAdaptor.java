/*
 * Drives a settings list for editing one score part: its name, whether it shows in the menu, which
 * tracks belong to it and, for one kind of part, its deletion. The constructor reads the part's
 * current values through native calls into local fields. Row taps and switches change only those
 * fields. Nothing reaches the song until the drawer's left button runs applyAction, which writes
 * the fields back natively, saves the song document and redraws the pages. pageSettingType decides
 * which rows exist and which are editable, and the constructor sets shared static row positions
 * that getItemViewType reads.
 */
package com.fentavia.iwritemusic.SceneSetting.PageSettings;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.ScenePageView.PageViewSceneController;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;
import com.fentavia.iwritemusic.Tools.TextInputPrompt;
import com.fentavia.iwritemusic.Tools.iWMSceneController;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class ScorePartEditorViewContentsAdaptor extends iWMSettingBaseAdaptor {
    /**
     * Read once at construction, so the row count and the delete row positions stay fixed for this
     * instance even if tracks change later.
     */
    private final int numberOfTracks;
    /**
     * Holds 0, 1 or 2 as read natively. Type 0 locks the name row and the menu switch, type 1
     * locks the track switches, and type 2 leaves everything editable and adds the two delete
     * rows.
     */
    int pageSettingType;
    private final int indexNumberOfTargetSetting;
    static final String TAG = "ScorePartEditorViewContentsAdaptor";
    String partName;
    boolean visibleInMenu;
    /**
     * Track IDs that belong to the part. updateMember edits them in place, and applyAction copies
     * them into a short array for the native update.
     */
    List<Short> members;

    public ScorePartEditorViewContentsAdaptor(iWMSceneController sceneController, int indexNumberOfTargetSetting) {
        super(sceneController);
        this.indexNumberOfTargetSetting = indexNumberOfTargetSetting;
        this.pageSettingType = pageSettingTypeOfPart(indexNumberOfTargetSetting);
        this.numberOfTracks = this.appDataHandler.numberOfTracks();
        this.partName = ListOfScoreAndPartsContentsAdaptor.partNameAtIndex(indexNumberOfTargetSetting);
        this.visibleInMenu = ((PageViewSceneController) sceneController).isVisiblePartInMenu(indexNumberOfTargetSetting);
        short[] members = membersOfPart(indexNumberOfTargetSetting);
        // Arrays.stream has no short[] overload, so indices are streamed to box each element into
        // a Short.
        this.members = IntStream.range(0, members.length).mapToObj(i -> members[i]).collect(Collectors.toList());
        // These positions are static, so each new instance overwrites them. With 3 tracks, the
        // track rows are 5 to 7, the delete title lands at 8 and the delete row at 9.
        PositionOfSettingItems.Title_DeleteSection = this.numberOfTracks + 5;
        PositionOfSettingItems.DeleteRow = PositionOfSettingItems.Title_DeleteSection + 1;
    }

    @Override
    public void viewWillAppear(iWMSettingListView listView) {
        final ImageButton backButton = this.sceneController.menuController.drawerMenuBackButton;
        Button drawerMenuLeftButton = this.sceneController.menuController.drawerMenuLeftButton;

        // Going back does not call applyAction, so any unapplied name, visibility or member edits
        // are dropped with this adapter.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sceneController.menuController.popToPreviousListView();
            }
        });

        drawerMenuLeftButton.setText(languageSupport.textForMenu(1007));
        drawerMenuLeftButton.setVisibility(View.VISIBLE);
        // Applying leaves this list on screen; only the back button pops it.
        drawerMenuLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyAction();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Rows 0 to 4 are fixed and one row per track follows. Only type 2 adds the delete title
        // and the delete row, so 3 tracks give 8 rows, or 10 rows for type 2.
        int additionalItem = 0;
        if(this.pageSettingType == 2){
            additionalItem = 2;
        }
        return 5 + this.numberOfTracks + additionalItem;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return 0;
        } else if(position == 1) {
            // Only type 0 shows a notice at row 1; the other types get an empty footer there.
            if(this.pageSettingType == 0){
                return 13;
            } else {
                return 1;
            }
        } else if (position == 2) {
            return 5;
        } else if (position == 3) {
            return 7;
        } else if(position == 4) {
            return 13;
        } else if(position == PositionOfSettingItems.Title_DeleteSection){
            return 2;
        } else if(position == PositionOfSettingItems.DeleteRow){
            return 3;
        } else {
            // Track rows, from position 5 up to 4 + numberOfTracks, share the switch type with the
            // menu-visibility row at 3.
            return 7;
        }
    }

    @Override
    public long getItemId(int position) {
        return ViewCompat.generateViewId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        iWMSettingBaseAdaptor.ViewHolder viewHolderToBind;
        // Each type returned by getItemViewType has a branch here. Any other value logs an error
        // and gets a blank View, so the list still receives a holder.
        if (viewType == 0 || viewType == 14) {
            viewHolderToBind = ViewHolder.SmallMarginRowType(parent);
        } else if (viewType == 2) {
            viewHolderToBind = ViewHolder.TitleRowType(parent);
        } else if (viewType == 5) {
            viewHolderToBind = ViewHolder.TextTextArrowRowType(parent);
            makeItemColorChangeWhenTouched(viewHolderToBind.view);
        } else if (viewType == 1) {
            viewHolderToBind = ViewHolder.FooterRowType(parent);
        } else if (viewType == 7) {
            viewHolderToBind = ViewHolder.SwitchRowType(parent);
        } else if (viewType == 3) {
            viewHolderToBind = ViewHolder.TextOnlyRowType(parent);
        } else if(viewType == 13) {
            viewHolderToBind = ViewHolder.SpecialNotificationRowType(parent);
        } else {
            Log.e(TAG, "!!! Invalid ViewType !!!");
            viewHolderToBind = new ViewHolder(new View(parent.getContext()));
        }
        // onBindViewHolder branches on this stored type rather than asking getItemViewType again.
        viewHolderToBind.viewType = viewType;
        return viewHolderToBind;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = holder.viewType;
        if (viewType == 0 || viewType == 14) {
            //nothing
        } else if (viewType == 2) {
            holder.textView.setText("");
        } else if (viewType == 5) {
            final TextView textView = holder.textView;
            TextView subTextView = holder.view.findViewById(R.id.subTextView);
            textView.setText(this.languageSupport.textForMenu(1017));
            subTextView.setText(this.partName);
            // A type 0 part keeps its name, so the row is dimmed and loses its click listener.
            // Clearing the listener also stops a recycled holder from keeping an earlier one.
            if(this.pageSettingType == 0){
                holder.view.setAlpha(SettingItemLessVisibility);
                holder.view.setEnabled(false);
                holder.view.setClickable(false);
                holder.view.setFocusable(false);
                holder.view.setOnClickListener(null);

            } else {
                holder.view.setAlpha(1f);
                holder.view.setEnabled(true);
                holder.view.setClickable(true);
                holder.view.setFocusable(true);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String headerTitle = languageSupport.textForMenu(1613);
                        String placeholder = partName;
                        appDelegate.textInputPrompt.ask(headerTitle, 0, placeholder,
                                false, -1, (short)-1, new TextInputPrompt.CompletionHandler() {
                                    @Override
                                    public Void call() throws Exception {
                                        // A cancel or an empty entry keeps the old name. Otherwise
                                        // only the local name changes and only this row is
                                        // rebound; the name is stored only when applyAction runs.
                                        if(!appDelegate.textInputPrompt.wasCanceled){
                                            String text = appDelegate.textInputPrompt.text;
                                            if(text.length() == 0){
                                            } else {
                                                partName = text;
                                                notifyItemChanged(position);
                                            }
                                        }
                                        return null;
                                    }
                                });
                    }
                });
            }

        } else if (viewType == 1) {
            holder.textView.setText("");
        } else if (viewType == 13) {
            // Row 4 shows a different notice per type (1454, 1453, 1455). Row 1 shows a notice
            // only for type 0, because other types give row 1 the footer type.
            if(position == 1) {
                if(this.pageSettingType == 0){
                    holder.textView.setText(this.languageSupport.textForMenu(1452));
                } else {
                    holder.textView.setText("");
                    Log.e(TAG, "!!! Invalid position(" + position + ") in TitleRowType !!!");
                }
            } else if(position == 4) {
                if(this.pageSettingType == 0){
                    holder.textView.setText(this.languageSupport.textForMenu(1454));
                } else if(this.pageSettingType == 1){
                    holder.textView.setText(this.languageSupport.textForMenu(1453));
                }else {
                    holder.textView.setText(this.languageSupport.textForMenu(1455));
                }
            } else {
                holder.textView.setText("");
                Log.e(TAG, "!!! Invalid position(" + position + ") in TitleRowType !!!");
            }
        } else if (viewType == 3) {
            String attention = this.languageSupport.textForMenu(1003);
            // The delete label quotes the part name as it stood when the row was bound.
            String deleteText = attention + " \"" + partName + "\"";
            holder.textView.setText(deleteText);
            RelativeLayout.LayoutParams deleteButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            holder.textView.setLayoutParams(deleteButtonParams);
            holder.textView.setGravity(Gravity.CENTER);
            holder.textView.setTextColor(this.appDelegate.getColor(R.color.iWMRedColor));
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back in the list of score and parts, the part is deleted as a swipe there does.
                    sceneController.menuController.popToPreviousListView();
                    ((ListOfScoreAndPartsContentsAdaptor) sceneController.menuController.topListView().getAdapter())
                            .onViewSwiped(indexNumberOfTargetSetting + ListOfScoreAndPartsContentsAdaptor.PositionOfSettingItems.NumberOfPredefinedRows);
                }
            });

        } else {
            if (position == 3) {
                final SwitchCompat switchItem = holder.view.findViewById(R.id.ListViewItemSwitch_switch);
                // The switch starts from the local flag, so an unapplied toggle survives
                // rebinding.
                switchItem.setChecked(this.visibleInMenu);
                if(this.pageSettingType == 0){
                    holder.textView.setText(languageSupport.textForMenu(1456));
                    holder.view.setAlpha(SettingItemLessVisibility);
                    switchItem.setEnabled(false);
                    switchItem.setClickable(false);
                    switchItem.setFocusable(false);
                    switchItem.setOnClickListener(null);

                } else {
                    holder.textView.setText(languageSupport.textForMenu(1457));
                    holder.view.setAlpha(1f);
                    switchItem.setEnabled(true);
                    switchItem.setClickable(true);
                    switchItem.setFocusable(true);
                    switchItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the local flag changes here; applyAction passes it to
                            // updateTargetPageSetting.
                            visibleInMenu = switchItem.isChecked();
                        }
                    });
                }
            } else {
                // Track rows start at position 5, so position - 5 is the track index used for both
                // the name and the ID lookups.
                String trackName = appDataHandler.trackNameAtIndex(position - 5);
                if(trackName.length() == 0){
                    // An unnamed track gets a 1-based label, so the row at position 5 shows text
                    // 1305 followed by 1.
                    holder.textView.setText(languageSupport.textForMenu(1305) + " " + (position - 4));
                } else {
                    holder.textView.setText(trackName);
                }
                final SwitchCompat switchItem = holder.view.findViewById(R.id.ListViewItemSwitch_switch);
                final short trackID = this.appDataHandler.trackIDFromTrackNumber(position - 5);
                // The switch reflects the local member list, including toggles not yet applied.
                switchItem.setChecked(this.hasTrackIDInMembers(trackID));
                // Type 1 parts cannot change their members, so these switches are dimmed and their
                // listeners cleared.
                if(this.pageSettingType == 1){
                    holder.view.setAlpha(SettingItemLessVisibility);
                    switchItem.setEnabled(false);
                    switchItem.setClickable(false);
                    switchItem.setFocusable(false);
                    switchItem.setOnClickListener(null);
                } else {
                    holder.view.setAlpha(1f);
                    switchItem.setEnabled(true);
                    switchItem.setClickable(true);
                    switchItem.setFocusable(true);
                    switchItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateMember(trackID, switchItem.isChecked());
                        }
                    });
                }
            }
        }
    }

    private void applyAction(){
        // A part with no member tracks is refused: a message is shown and nothing is written or
        // saved.
        if(this.members.size() == 0){
            this.sceneController.message(this.languageSupport.textForMenu(1446),
                    this.languageSupport.textForMenu(1447));

        } else {
            int memberBufferSize = this.members.size();
            short[] memberBuffer = new short[memberBufferSize];
            for (int i = 0; i < memberBufferSize; i++) {
                memberBuffer[i] = this.members.get(i);
            }
            // The native update must come before the document save and the redraw, so both use the
            // new name, visibility and members.
            this.updateTargetPageSetting(this.indexNumberOfTargetSetting, this.partName, this.visibleInMenu, memberBuffer);
            this.appDataHandler.dataFileHandler.updateSongDocument();
            ((PageViewSceneController) this.sceneController).redrawPages();
        }
    }

    private boolean hasTrackIDInMembers(short targetTrackID){
        for(Short trackID : this.members){
            // The Short is unboxed, so this compares numeric values rather than object identity.
            if(trackID == targetTrackID){
                return true;
            }
        }
        return false;
    }

    private void updateMember(short trackID, boolean newValue){
        if(newValue){
            // Turning a switch on for a track already in the list changes nothing, so the list
            // holds no duplicates.
            for(Short track : this.members){
                if(track == trackID){
                    return;
                }
            }
            this.members.add(trackID);
        } else {
            for(Short track : this.members){
                if(track == trackID){
                    // The Short argument selects remove(Object), which drops the first equal
                    // element. Returning at once keeps the loop from calling its iterator again
                    // after the list changed, which would throw ConcurrentModificationException.
                    this.members.remove(track);
                    return;
                }
            }
        }

    }

    /**
     * These native calls address the part by the same index the constructor received, for reading
     * its members and type and for writing back every edited value at once.
     */
    private native short[] membersOfPart(int indexNumber);
    private native int pageSettingTypeOfPart(int indexNumber);
    private native void updateTargetPageSetting(int indexNumber, String newName, boolean visibleInMenu, short[] newMember);
}
