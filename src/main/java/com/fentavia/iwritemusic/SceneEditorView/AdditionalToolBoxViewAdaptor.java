/*
 * Supplies the rows of a scrolling additional tool box: a top margin, fourteen tool sections, an
 * input-method toggle, a favorites row and a bottom margin, eighteen positions in all.
 * getItemViewType turns a position into a view type, onCreateViewHolder builds the matching row,
 * and onBindViewHolder fills it. Tool sections are rebuilt on every bind from a choice table
 * fetched through the handler's EditorToolBoxController. Touches inside the section and favorite
 * rows are routed by the inner views' dispatchTouchEvent to the CommandButton whose rectangle
 * holds the point, and only ACTION_UP reaches that button.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.Definitions.Command.iWMDataEntryMode;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

import java.util.ArrayList;

class AdditionalToolBoxViewAdaptor extends AdditionalToolBoxBaseAdaptor {
    private static final String TAG = "[AdditionalToolBoxViewAdaptor]";

    public AdditionalToolBoxViewAdaptor(iWMSceneController editorViewSceneController, AdditionalToolBoxHandler additionalToolBoxHandler) {
        super(editorViewSceneController, additionalToolBoxHandler);
        // Stores the handler again in the field that create and bind read for the controller, the
        // favorites list and the more-button.
        this.additionalToolBoxHandler = additionalToolBoxHandler;
    }

    /**
     * Fixed row positions. NumberOfContents is the row count, so the tool sections are positions 1
     * to 14, between the top margin at 0 and EntryMethodSection at 15.
     */
    static final int EntryMethodSection = 15;
    static final int FavoriteSection = 16;
    static final int BottomMargin = 17;
    static final int NumberOfContents = 18;

    @Override public long getItemId(int position) {
        // A new generated id is returned on every call, so the id is not tied to the position, and
        // two calls for the same row give different values.
        return ViewCompat.generateViewId();
    }

    @Override public iWMSettingBaseAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        iWMSettingBaseAdaptor.ViewHolder holder;
        // Types 0 and 4 share the small margin row; the bottom margin only gets its real height
        // later, in onBindViewHolder.
        if (viewType == 0 || viewType == 4) {
            holder = iWMSettingBaseAdaptor.ViewHolder.SmallMarginRowType(parent);
        } else if (viewType == 2) {
            holder = iWMSettingBaseAdaptor.ViewHolder.EntryMethodToggleRowType(parent);
        } else if (viewType == 1) {
            // Tool sections use the inner DefaultItemView so its touch routing applies; textView
            // and view are pointed at its title and button list for bind to fill.
            DefaultItemView itemView = new DefaultItemView(appDelegate);
            holder = new iWMSettingBaseAdaptor.ViewHolder(itemView);
            holder.textView = itemView.sectionTitle;
            holder.view = itemView.sectionList;
        } else if (viewType == 3) {
            // The favorites row gets its buttons in the FavoriteView constructor from
            // handler.favorites, so they are built once at creation, and bind only sets the title.
            FavoriteView itemView = new FavoriteView(additionalToolBoxHandler);
            holder = new iWMSettingBaseAdaptor.ViewHolder(itemView);
            holder.textView = itemView.sectionTitle;
            holder.view = itemView.sectionList;
        } else {
            // An unknown type still yields a holder, an empty View whose textView and view are
            // left unset.
            Log.e(TAG, "!!! Invalid ViewType !!!");
            holder = new iWMSettingBaseAdaptor.ViewHolder(new View(parent.getContext()));
        }
        // The type is kept on the holder so onBindViewHolder can branch on it without recomputing
        // it from the position.
        holder.viewType = viewType;
        return holder;
    }

    @Override public void onBindViewHolder(iWMSettingBaseAdaptor.ViewHolder holder, int position) {
        EditorToolBoxController editorToolBoxController = additionalToolBoxHandler.editorToolBoxController;
        int sectionViewTag = holder.viewType;

        if (sectionViewTag == 0) {
            // TopMargin

        } else if (sectionViewTag == 4) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // getDimension gives the resource in pixels as a float, and the cast truncates it, so
            // 23.7 becomes 23.
            layoutParams.height = (int)appDelegate.getResources().getDimension(R.dimen.AdditionalToolBoxBottomMargin);
            holder.itemView.setLayoutParams(layoutParams);

        } else if (sectionViewTag == 1) {
            // Each title must stay in step with the choice table picked for the same position in
            // the next switch.
            switch (position) {
                case 1:
                    holder.textView.setText("TrackGrouping");
                    break;
                case 2:
                    holder.textView.setText("Noteheads");
                    break;
                case 3:
                    holder.textView.setText("Technical Marks");
                    break;
                case 4:
                    holder.textView.setText("Octave Marks");
                    break;
                case 5:
                    holder.textView.setText("Tempo / Break / Breath Marks");
                    break;
                case 6:
                    holder.textView.setText("Articulations");
                    break;
                case 7:
                    holder.textView.setText("Dynamics");
                    break;
                case 8:
                    holder.textView.setText("Chord / Text / Lyrics / Rehearsal Mark");
                    break;
                case 9:
                    holder.textView.setText("Item Mover / Partial Tanspose / Rhythmic Notation");
                    break;
                case 10:
                    holder.textView.setText("Slur / Grace Note / Hide Rest");
                    break;
                case 11:
                    holder.textView.setText("Bar Styles / MultiBar Rest");
                    break;
                case 12:
                    holder.textView.setText("Clef / Key / Time / Tempo");
                    break;
                case 13:
                    holder.textView.setText("Repeat Marks");
                    break;
                case 14:
                    holder.textView.setText("Barlines / Clear+Delete Bar");
                    break;
                default:
                    break;
            }
            ToolBoxContentsReferenceHandler contentsReferenceHandler = editorToolBoxController.contentsReferenceHandler;
            ToolBoxContentsReferenceHandler.EditorToolBoxChoiceSetInformation choiceSetInformation;

            // Every section asks for its own choice type, with the same second argument of 1.
            switch (position) {
                case 1:
                    choiceSetInformation = contentsReferenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfTrackGroupingRowChoices, (short)1);
                    break;
                case 2:
                    choiceSetInformation = contentsReferenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfNoteheadRowChoices, (short)1);
                    break;
                case 3:
                    choiceSetInformation = contentsReferenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfTechnicalRowChoices, (short)1);
                    break;
                case 4:
                    choiceSetInformation = contentsReferenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfOctaveMarkRowChoices, (short)1);
                    break;
                case 5:
                    choiceSetInformation = contentsReferenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfTempoMarkRowChoices, (short)1);
                    break;
                case 6:
                    choiceSetInformation = contentsReferenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfArticulationRowChoices, (short)1);
                    break;
                case 7:
                    choiceSetInformation = contentsReferenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfDynamicsRowChoices, (short)1);
                    break;
                case 8:
                    choiceSetInformation = contentsReferenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfTextRowChoices, (short)1);
                    break;
                case 9:
                    choiceSetInformation = contentsReferenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfMiscOneRowChoices, (short)1);
                    break;
                case 10:
                    choiceSetInformation = contentsReferenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfMiscTwoRowChoices, (short)1);
                    break;
                case 11:
                    choiceSetInformation = contentsReferenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfBarStyleRowChoices, (short)1);
                    break;
                case 12:
                    choiceSetInformation = contentsReferenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfSignatureRowChoices, (short)1);
                    break;
                case 13:
                    choiceSetInformation = contentsReferenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfRepeatMarkRowChoices, (short)1);
                    break;
                case 14:
                    choiceSetInformation = contentsReferenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfBarlineRowChoices, (short)1);
                    break;
                default:
                    Log.e(TAG, " !!! Invalid Row in AdditionalToolBox ToolSection !!!");
                    choiceSetInformation = null;
            }
            // A recycled holder still carries the buttons of its last bind, so they are cleared
            // first, or buttons would pile up on each rebind.
            holder.view.removeAllViews();

            // The first button starts half a button width in from the left and one margin down.
            float xPos = buttonWidth / 2.0f;
            float yPos = buttonToButtonMargin;

            EditorActivityController editorActivityController = additionalToolBoxHandler.editorViewSceneController.editorActivityController;
            // A choice of 0 leaves a gap of two margins, -2 starts a new row, and any other value
            // is a command for a button. With width 40, height 30 and margin 4, choices {5, 0, 7,
            // -2, 9} place 5 at x 20, 7 at x 68, then move to y 38 and place 9 at x 20.
            for (int index = 0 ; index < choiceSetInformation.numberOfChoices ; index++) {
                if (choiceSetInformation.choices[index] == 0) {
                    xPos += buttonToButtonMargin * 2.0f;
                    continue;
                } else if (choiceSetInformation.choices[index] == -2) {
                    // line break: start a new row of buttons
                    yPos += buttonHeight + buttonToButtonMargin;
                    xPos = buttonWidth / 2.0f;
                    continue;
                }
                // Each button starts OFF and is placed by an absolute frame in the section list,
                // and x then moves by one width, so neighbouring buttons touch with no margin.
                CommandButton commandButton = new CommandButton(appDelegate, choiceSetInformation.choices[index], additionalToolBoxHandler.moreButton, primaryToolBox, editorActivityController);
                commandButton.setOFF();
                commandButton.setLayoutByFrame(xPos, yPos, buttonWidth, buttonHeight);
                holder.view.addView(commandButton);
                xPos += buttonWidth;
            }
            ViewGroup.LayoutParams layoutParams = holder.view.getLayoutParams();
            // The height is the top of the last row plus one button height, rounded by adding 0.5;
            // one row with margin 4 and height 30 gives 34.
            layoutParams.height = (int)(yPos + buttonHeight + 0.5f);
            holder.view.setLayoutParams(layoutParams);

        } else if (sectionViewTag == 3) {
            holder.textView.setText("Favorites");
        } else if (sectionViewTag == 2) {
            EditorActivityController editorActivityController = additionalToolBoxHandler.editorViewSceneController.editorActivityController;
            holder.textView.setText("Input Method  (Applicable Tools Only)");
            RadioButton OneFlickToggleButton = (RadioButton)holder.itemView.findViewById(R.id.OneFlickButton);
            // Listeners are set again on each bind, each switching the editor to its own entry
            // mode.
            OneFlickToggleButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { editorActivityController.applyDataEntryMode(iWMDataEntryMode.OneFlick); } });
            RadioButton TraditionalToggleButton = (RadioButton)holder.itemView.findViewById(R.id.TraditionalButton);
            TraditionalToggleButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { editorActivityController.applyDataEntryMode(iWMDataEntryMode.Traditional); } });
            // The check state follows the controller's current mode, and any mode other than
            // OneFlick checks the Traditional button.
            if (editorActivityController.dataEntryMode() == iWMDataEntryMode.OneFlick) {
                OneFlickToggleButton.setChecked(true);
            } else {
                TraditionalToggleButton.setChecked(true);
            }
        }
    }

    @Override public int getItemCount() {
        return NumberOfContents;
    }

    @Override public int getItemViewType(int position) {
        // Position 0 is the top margin, 15 to 17 are the fixed sections, and every other position
        // is a tool section.
        if (position == 0)
            return 0;
        else if (position == BottomMargin)
            return 4;
        else if (position == EntryMethodSection)
            return 2;
        else if (position == FavoriteSection)
            return 3;
        else
            return 1;
    }

    private class DefaultItemView extends AdditionalToolBoxBaseAdaptor.DefaultItemView {
        public DefaultItemView(Context context) {
            super(context);
        }
        // routes single touches to the command button under the touch point
        @Override public boolean dispatchTouchEvent(MotionEvent motionEvent) {
            // Only single-pointer events are routed; a multi-touch event returns false without
            // reaching any button.
            int multiTouchCount = motionEvent.getPointerCount();
            if (multiTouchCount == 1) {
                // The event point is shifted into the section list's space, where the buttons were
                // framed, so it can be tested against each button's getRect.
                float xPos = motionEvent.getX() - sectionList.getLeft();
                float yPos = motionEvent.getY() - sectionList.getTop();
                int numberOfCommandButton = sectionList.getChildCount();
                for (int index = 0 ; index < numberOfCommandButton ; index++) {
                    // The cast relies on the list holding nothing but CommandButtons, which is all
                    // bind adds to it.
                    CommandButton commandButton = (CommandButton)sectionList.getChildAt(index);
                    if (commandButton.getVisibility() == View.VISIBLE) {
                        if (commandButton.getRect().contains(xPos, yPos)) {
                            // Down and move over a button are consumed with no action; only the
                            // release is passed to the button.
                            if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                                commandButton.touchesEndedWithEvent(motionEvent);
                            }
                            return true;
                        }
                    }
                }
            }
            // Returns false when no visible button contains the point, so the event is not
            // consumed.
            return false;
        }
    }

    private class FavoriteView extends AdditionalToolBoxBaseAdaptor.FavoriteView {
        public FavoriteView(AdditionalToolBoxHandler additionalToolBoxHandler) {
            super(additionalToolBoxHandler);

            // Favorites sit in one row, starting one margin in, with a margin after each button.
            // With width 40 and margin 4, three favorites go at x 4, 48 and 92, giving a box width
            // of 136.
            float xPos = AdditionalToolBoxViewAdaptor.this.buttonToButtonMargin;
            float yPos = AdditionalToolBoxViewAdaptor.this.buttonToButtonMargin;

            EditorActivityController editorActivityController = additionalToolBoxHandler.editorViewSceneController.editorActivityController;
            ArrayList<Integer> favoriteCommand = additionalToolBoxHandler.favorites;
            int numberOfCommandButton = favoriteCommand.size();
            for (int index = 0 ; index < numberOfCommandButton ; index++) {
                // Favorites are held as Integer values and narrowed to the short command code the
                // button takes.
                CommandButton commandButton = new CommandButton(appDelegate, favoriteCommand.get(index).shortValue(), additionalToolBoxHandler.moreButton, AdditionalToolBoxViewAdaptor.this.primaryToolBox, editorActivityController);
                commandButton.setOFF();
                commandButton.setLayoutByFrame(xPos, yPos, AdditionalToolBoxViewAdaptor.this.buttonWidth, AdditionalToolBoxViewAdaptor.this.buttonHeight);
                favoriteBoxBase.addView(commandButton);
                xPos += AdditionalToolBoxViewAdaptor.this.buttonWidth + AdditionalToolBoxViewAdaptor.this.buttonToButtonMargin;
            }
            favoriteBoxWidth = xPos;
            // The box is one button high plus a margin above and one below: 30 + 8 = 38.
            favoriteBoxHeight = AdditionalToolBoxViewAdaptor.this.buttonHeight + AdditionalToolBoxViewAdaptor.this.buttonToButtonMargin * 2.0f;
            favoriteBoxBase.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)favoriteBoxHeight));
            fitFavoriteContentsInTheSpace();
        }
        // routes single touches to the favorite command button under the touch point
        @Override public boolean dispatchTouchEvent(MotionEvent motionEvent) {
            int multiTouchCount = motionEvent.getPointerCount();
            if (multiTouchCount == 1) {
                // The button frames are relative to favoriteBoxBase, so both the list's offset and
                // the box's offset are subtracted from the event point.
                float xPos = motionEvent.getX() - sectionList.getLeft() - favoriteBoxBase.getLeft();
                float yPos = motionEvent.getY() - sectionList.getTop() - favoriteBoxBase.getTop();
                int numberOfCommandButton = favoriteBoxBase.getChildCount();
                for (int index = 0; index < numberOfCommandButton; index++) {
                    CommandButton commandButton = (CommandButton) favoriteBoxBase.getChildAt(index);
                    if (commandButton.getVisibility() == View.VISIBLE) {
                        if (commandButton.getRect().contains(xPos, yPos)) {
                            // As in the section rows, only the release reaches the button, while a
                            // press or move over a button is just consumed.
                            if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                                commandButton.touchesEndedWithEvent(motionEvent);
                            }
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }
}
