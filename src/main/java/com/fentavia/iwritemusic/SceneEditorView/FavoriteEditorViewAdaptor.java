/*
 * Runs the list where the user chooses which editor tool buttons become favorites, as a fixed set
 * of seventeen rows: a top margin, fourteen tool sections, a favorites strip and a bottom margin.
 * Each tool section is rebuilt on bind from the choice set for its position, and a button is lit
 * when its tag is in the handler's shared favorites list. Taps on a section reach its buttons
 * through DefaultItemView's touch dispatch. favoritesEditorCallback adds or removes a tag in that
 * same list and then rebinds every row, so the lit buttons and the favorites strip both follow the
 * list.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor.ViewHolder;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

import java.util.ArrayList;

class FavoriteEditorViewAdaptor extends AdditionalToolBoxBaseAdaptor {

    private static final String TAG = "[AdditionalToolBoxViewAdaptor]";

    /**
     * Row positions run 0 to 16: BottomMargin (16) is the last row, FavoriteSection (15) the row
     * before it, and NumberOfContents (17) the row count returned by getItemCount.
     */
    static final int BottomMargin = 16;
    static final int FavoriteSection = BottomMargin -1;
    static final int NumberOfContents = BottomMargin +1;

    private final int maximumCountOfFavorites;


    public FavoriteEditorViewAdaptor (iWMSceneController sceneController, AdditionalToolBoxHandler additionentix) {
        super(sceneController, additionentix);
        additionalToolBoxHandler = additionentix;
        // Number of buttons that fit across the view after side padding, each taking a button
        // width plus a margin; for example a width of 1000, padding 20, margin 10 and button width
        // 80 gives (1000 - 40 - 10) / 90 = 10.55, truncated to 10.
        maximumCountOfFavorites = (int)((additionalToolBoxHandler.viewWidth() - 2 * favoriteViewPaddingHorizontal - buttonToButtonMargin) / (buttonWidth + buttonToButtonMargin));

    }

    @Override
    public long getItemId(int position) {
        // Each call hands back a newly generated view id rather than one derived from position.
        return ViewCompat.generateViewId();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ViewHolder viewHolder;

        // Types 0 and 4 are the top and bottom margin rows; 1 is a tool section, 3 the favorites
        // strip, and any other type gets an empty placeholder view.
        if (viewType == 0 || viewType == 4) {
            viewHolder = ViewHolder.SmallMarginRowType(parent);

        } else if (viewType == 2) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_entry_method, parent, false);
            viewHolder = new ViewHolder(view);
            viewHolder.textView = view.findViewById(R.id.section_title);
            viewHolder.view = view.findViewById(R.id.section_list);

        } else if (viewType == 1) {

            DefaultItemView defaultItemView = new DefaultItemView(appDelegate);
            viewHolder = new ViewHolder(defaultItemView);
            viewHolder.textView = defaultItemView.sectionTitle;
            viewHolder.view = defaultItemView.sectionList;

        } else if (viewType == 3) {

            FavoriteView favoriteView = new FavoriteView(additionalToolBoxHandler);
            viewHolder = new ViewHolder(favoriteView);
            viewHolder.textView = favoriteView.sectionTitle;
            viewHolder.view = favoriteView.sectionList;

        } else {
            Log.e(TAG, "!!! Invalid ViewType !!!");
            View view = new View(parent.getContext());
            viewHolder = new ViewHolder(view);
        }

        viewHolder.viewType = viewType;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        EditorToolBoxController toolBoxController = additionalToolBoxHandler.editorToolBoxController;

        if (holder.viewType == 0) {
            // top margin row needs no binding

        } else if (holder.viewType == 4) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // The bottom margin row takes its height from a dimension resource, so the last
            // section is not flush with the list's end.
            lp.height = (int) appDelegate.getResources().getDimension(R.dimen.AdditionalToolBoxBottomMargin);
            holder.itemView.setLayoutParams(lp);

        } else if (holder.viewType == 1) {

            // Section titles follow the same position order as the choice sets picked below, so
            // both switches must be edited together when a section is added or moved.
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

            }

            ToolBoxContentsReferenceHandler referenceHandler = toolBoxController.contentsReferenceHandler;
            ToolBoxContentsReferenceHandler.EditorToolBoxChoiceSetInformation choiceSetInformation = null;
            // Every section asks for choice page 1 of its row type; the returned set carries the
            // count and the codes laid out below.
            switch (position) {
                case 1:
                    choiceSetInformation = referenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfTrackGroupingRowChoices, (short) 1);
                    break;

                case 2:
                    choiceSetInformation = referenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfNoteheadRowChoices, (short) 1);
                    break;

                case 3:
                    choiceSetInformation = referenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfTechnicalRowChoices, (short) 1);
                    break;

                case 4:
                    choiceSetInformation = referenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfOctaveMarkRowChoices, (short) 1);
                    break;

                case 5:
                    choiceSetInformation = referenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfTempoMarkRowChoices, (short) 1);
                    break;

                case 6:
                    choiceSetInformation = referenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfArticulationRowChoices, (short) 1);
                    break;

                case 7:
                    choiceSetInformation = referenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfDynamicsRowChoices, (short) 1);
                    break;

                case 8:
                    choiceSetInformation = referenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfTextRowChoices, (short) 1);
                    break;

                case 9:
                    choiceSetInformation = referenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfMiscOneRowChoices, (short) 1);
                    break;

                case 10:
                    choiceSetInformation = referenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfMiscTwoRowChoices, (short) 1);
                    break;

                case 11:
                    choiceSetInformation = referenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfBarStyleRowChoices, (short) 1);
                    break;

                case 12:
                    choiceSetInformation = referenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfSignatureRowChoices, (short) 1);
                    break;

                case 13:
                    choiceSetInformation = referenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfRepeatMarkRowChoices, (short) 1);
                    break;

                case 14:
                    choiceSetInformation = referenceHandler.contentsOfToolBoxForChoiceType(EditorToolBoxContentsTypeOfChoices.ContentsOfBarlineRowChoices, (short) 1);
                    break;

                default:
                    Log.e(TAG, " !!! Invalid Row in AdditionalToolBox ToolSection !!!");
                    break;
            }

            // Holders are reused and rebound after every favorites change, so the old buttons are
            // cleared first or they would pile up.
            holder.view.removeAllViews();
            // Buttons start one button width in from the left; yMargin serves both as the top
            // inset and as the line spacing.
            float x = buttonWidth;
            float yMargin = toolBoxController.toolBoxSpaceMargin();
            float y = yMargin;

            for (int i = 0; i < choiceSetInformation.numberOfChoices; i++) {
                // A code of 0 adds a gap of two margins instead of a button.
                if (choiceSetInformation.choices[i] == 0) {
                    x += yMargin *2;

                } else if (choiceSetInformation.choices[i] == -2) {
                    // -2 starts a new line of buttons
                    y += buttonHeight + yMargin;
                    x = buttonWidth;

                } else  {
                    CommandButton button = new CommandButton(appDelegate, choiceSetInformation.choices[i], null, null, this);
                    button.setOFF();
                    // A button is shown ON only when its tag matches an entry already in the
                    // favorites list.
                    for (Integer favorite : additionalToolBoxHandler.favorites) {
                        if (favorite.shortValue() == button.tag) {
                            button.setON();
                            break;
                        }
                    }

                    button.setLayoutByFrame(x, y, buttonWidth, buttonHeight);
                    holder.view.addView(button);
                    x += buttonWidth;
                }
            }
            // set section height
            ViewGroup.LayoutParams lp = holder.view.getLayoutParams();
            // Height covers the last line of buttons, rounded; for example a margin of 8, one line
            // break and a button height of 40 gives y = 56 and a height of (int)(96.5) = 96.
            lp.height = (int) (y + buttonHeight  + 0.5f);
            holder.view.setLayoutParams(lp);

        } else if (holder.viewType == 3) {
            // Favorite Section
            holder.textView.setText("Favorites");
            // The cast holds because type 3 holders are created with a FavoriteView as their item
            // view.
            FavoriteView favoriteView = (FavoriteView) holder.itemView;
            favoriteView.setContents();
        }
    }

    /**
     * Toggles the tag of a tool section button: an ON button has its first matching entry removed,
     * an OFF one is added unless the list already holds maximumCountOfFavorites entries, in which
     * case a message is shown instead.
     */
    public void favoritesEditorCallback(CommandButton button) {
        if (button.isON) {
            for (Integer item : additionalToolBoxHandler.favorites) {
                if (item.shortValue() == button.tag) {
                    additionalToolBoxHandler.favorites.remove(item);
                    break;
                }
            }

        } else {
            if (additionalToolBoxHandler.favorites.size() == maximumCountOfFavorites) {
                appDelegate.editorViewSceneController().message("Can't add Favorite any more.", "Reached Maximum");

            } else {
                additionalToolBoxHandler.favorites.add(Integer.valueOf(button.tag));
            }
        }
        // Rebinding every row redraws the ON/OFF state of all section buttons and rebuilds the
        // favorites strip from the changed list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return NumberOfContents;
    }

    @Override
    public int getItemViewType(final int position) {
        // Position 0 is the top margin, 16 the bottom margin, 15 the favorites strip, and
        // positions 1 to 14 are tool sections.
        if (position == 0) {
            return 0;
        } else if (position == BottomMargin) {
            return 4;
        } else if (position == FavoriteSection) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Routes a single touch to the section button under it, since the buttons are laid out by
     * frame inside sectionList.
     */
    private class DefaultItemView extends AdditionalToolBoxBaseAdaptor.DefaultItemView {
        public DefaultItemView(Context context) { super(context); }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {

            // Multi-touch events are not handled here and fall through as unconsumed.
            if (event.getPointerCount() == 1) {
                // Converts the event to sectionList's coordinates so it can be compared with each
                // button's frame.
                float x = event.getX() - sectionList.getLeft();
                float y =event.getY() - sectionList.getTop();
                int start = 0;
                int end = sectionList.getChildCount();

                for (int i = start; i < end; ++i) {
                    // The cast relies on onBindViewHolder filling sectionList with CommandButtons
                    // only.
                    CommandButton button = (CommandButton) sectionList.getChildAt(i);

                    if (button.getVisibility() == View.VISIBLE) {
                        if (button.getRect().contains(x, y)) {
                            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                                button.touchesEndedWithEvent(event);
                            }

                        // Any action over a visible button is consumed, but only ACTION_UP is
                        // passed on to the button; the first button found wins.
                        return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    private class FavoriteView extends AdditionalToolBoxBaseAdaptor.FavoriteView {
        private static final String TAG = "[FavoriteEditorViewAdaptor.FavoriteView]";

        /**
         * Screen-space frame of the favorites box, built from the view's on-screen location and
         * the size computed in setContents, so it can be compared with raw event coordinates.
         */
        public RectF getRect () {
            int[] place = new int[2];
            getLocationOnScreen(place);

            float x = place[0];
            float y = place[1];
            return new RectF(x, y, x + favoriteBoxWidth, y + favoriteBoxHeight);
        }

        public FavoriteView(AdditionalToolBoxHandler additionentix) {
            super(additionentix);
        }

        /**
         * Lays the favorites out in one row, using the toolbox margin as inset and as gap, then
         * records the box size before fitting it into the available space.
         */
        public void setContents () {
            float y = FavoriteEditorViewAdaptor.this.additionalToolBoxHandler.editorToolBoxController.toolBoxSpaceMargin();
            float x = y;

            // Each bind shows the current favorites only.
            favoriteBoxBase.removeAllViews();
            ArrayList<Integer> favorites = FavoriteEditorViewAdaptor.this.additionalToolBoxHandler.favorites;
            int end = favorites.size();
            for (int i = 0; i < end; ++i) {
                CommandButton button = new CommandButton(appDelegate, favorites.get(i).shortValue(), null, null, this);
                // These buttons are display only; taps in the strip are handled by this view's own
                // touch code, not by the buttons.
                button.setActivated(false);
                button.setUserInteractionEnable(false);
                button.setOFF();
                button.setLayoutByFrame(x, y, FavoriteEditorViewAdaptor.this.buttonWidth, FavoriteEditorViewAdaptor.this.buttonHeight);
                favoriteBoxBase.addView(button);

                x += FavoriteEditorViewAdaptor.this.buttonWidth + y;
            }

            // Width is the margin plus one button width and margin per favorite; for example a
            // margin of 8, button width 40 and 3 favorites gives 8 + 3 * 48 = 152.
            favoriteBoxWidth = x;
            favoriteBoxHeight = FavoriteEditorViewAdaptor.this.buttonHeight + 2 * y;

            fitFavoriteContentsInTheSpace();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Every touch goes through the intercept logic, so child buttons never receive events
            // directly.
            return onInterceptTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull MotionEvent event) {
            // Touches outside the favorites box are left unconsumed.
            if (!getRect().contains(event.getRawX(), event.getRawY())) {
                return false;
            }

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A new gesture clears the scroll flag before any scrolling is detected.
                scrollDetected = false;
            }

            // Only touches inside the scroll view are forwarded to its gesture detector, but every
            // touch inside the box is consumed.
            if (null != scrollView && scrollView.getRect().contains(event.getRawX(), event.getRawY())) {
                scrollView.gestureDetector.onTouchEvent(event);

            }
            return true;
        }

    }

}
