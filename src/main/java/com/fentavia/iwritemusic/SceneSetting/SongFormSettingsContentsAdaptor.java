/*
 * Backs the song form settings list, where the user picks Auto or Custom playback form and, for
 * Custom, edits an ordered list of bar-range sections that each loop a set number of times.
 * Sections are loaded into the in-memory list customFormEditing through native calls. They are
 * changed by a five-column value selector (add or edit), by drag to reorder and by swipe to
 * delete, and nothing is stored until Save writes the whole list back through native calls. The
 * row layout, view types and bind logic all read the same selectedSongForm and customFormEditing,
 * so any change to either must be followed by an adapter notify. The drawer menu buttons are
 * rewired in viewWillAppear, and edit mode swaps the Cancel button into a Done button.
 */
package com.fentavia.iwritemusic.SceneSetting;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneEditorView.EditorViewSceneController;
import com.fentavia.iwritemusic.Tools.iWMSceneController;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as a settings list adapter and also receives drag and swipe callbacks, which update
 * customFormEditing directly.
 */
public class SongFormSettingsContentsAdaptor extends iWMSettingBaseAdaptor implements iWMSettingBaseAdaptor.SwipeAndDragHelper.ActionCompletionContract {

    String TAG = "SongFormSettingsContentsAdaptor";

    /**
     * Fixed row positions at the top of the list. Section rows start at FirstContents, so a list
     * position maps to a section index by subtracting 4.
     */
    class PositionOfSettingItems {
        static final int TopMargin = 0;
        static final int Title_Type = 1;
        static final int OptionSelector = 2;
        static final int Title_Contents = 3;
        static final int FirstContents = 4;
        /**
         * Counts the four fixed rows plus the one trailing row: the footer in Auto mode, or the
         * add row in Custom mode.
         */
        static final int NumberOfPredefinedRows = 5;
    }

    /**
     * Holds 0 for Auto and 1 for Custom. Radio taps change it, and only Save persists it.
     */
    private int selectedSongForm;
    private Button cancelButton;
    private Button saveButton;
    private ImageButton backButton;
    private Button editButton;
    /**
     * When true, section rows show a drag handle instead of opening the selector, and the Save and
     * Edit buttons are hidden.
     */
    private boolean editMode = false;

    /**
     * One custom form entry: a 1-based bar range, inclusive at both ends, and how many times it
     * plays.
     */
    class SongFormSection {
        short fromBar;
        short toBar;
        short timesToLoop;

        /**
         * Expects at least three values, ordered as from bar, to bar, times to loop, which is the
         * same layout the native save and load calls use.
         */
        SongFormSection(short[] values) {
            this.fromBar = values[0];
            this.toBar = values[1];
            this.timesToLoop = values[2];
        }
    }
    /**
     * The working copy of the custom form. Its order is the playback order shown in the list, and
     * it is discarded unless Save is tapped.
     */
    private final ArrayList<SongFormSection> customFormEditing = new ArrayList<>();

    /**
     * Stored in targetOfSelector to mean the selector adds a new section. Any other value is an
     * index into customFormEditing.
     */
    final int TargetOfSelector_AddSection = -1;
    private final ValueSelectorController valueSelectorController;


    public SongFormSettingsContentsAdaptor(iWMSceneController controller) {
        super(controller);

        // Selector columns are 0 from bar, 1 a fixed "-", 2 to bar, 3 a fixed "X", and 4 times to
        // loop. Each selector row is the value minus one.
        valueSelectorController = new ValueSelectorController(sceneController, this) {
            private final String TAG = "[CustomFormValueSelectorController]";

            @Override
            public String[] buttonTitles() {
                String[] titles = new String[2];

                titles[0] = languageSupport.textForMenu(1007); //Add
                titles[1] = languageSupport.textForMenu(1002); //Cancel

                return titles;
            }

            @Override
            public int numberOfRowsForComponent(int componentNumber) {
                switch (componentNumber) {
                    case 0: //from bar
                    case 2: //to bar
                        return appDataHandler.lastBarlineNumber();
                    case 1: //bar divider
                    case 3: //multiply mark
                        return 1;
                    case 4: //times to Loop
                        return 10;
                    default:
                        Log.e(TAG, "!!! Invalid target !!!");
                        return 0;
                }
            }

            @Override
            public int widthForComponent(int componentNumber) {
                float widthInDp = 0;

                switch (componentNumber) {
                    case 0:
                        widthInDp = appDelegate.getResources().getDimension(R.dimen.PlaybackOptionLoopValueComponentWidth);
                        break;
                    case 2:
                        widthInDp = appDelegate.getResources().getDimension(R.dimen.PlaybackOptionLoopValueComponentWidth);
                        break;
                    case 4:
                        widthInDp = appDelegate.getResources().getDimension(R.dimen.PlaybackOptionLoopValueComponentWidth);
                        break;
                    case 1:
                        widthInDp = appDelegate.getResources().getDimension(R.dimen.PlaybackOptionLoopDividerComponentWidth);
                        break;
                    case 3:
                        widthInDp = appDelegate.getResources().getDimension(R.dimen.PlaybackOptionLoopDividerComponentWidth);
                        break;
                }

                return (int) widthInDp;
            }

            @Override
            public String textForRowForComponent(int row, int componentNumber) {
                // Row 0 reads "1", so a shown value is always one more than the stored selector
                // row.
                switch (componentNumber) {
                    case 0:
                    case 2:
                    case 4:
                        return Integer.toString(row + 1);
                    case 1:
                        return "-";
                    case 3:
                        return "X";
                    default:
                        Log.e(TAG, "!!! Invalid target !!!");
                        return null;
                }
            }

            @Override
            public int currentSelectionForComponent(int componentNumber) {
                // New sections, and an empty list, open the selector on row 0 in every column,
                // which is bar 1, bar 1 and one repeat.
                if (customFormEditing.size() == 0 || SongFormSettingsContentsAdaptor.this.targetOfSelector == TargetOfSelector_AddSection) return 0;

                SongFormSection section = customFormEditing.get(SongFormSettingsContentsAdaptor.this.targetOfSelector);
                int result;

                switch (componentNumber) {
                    case 0:
                        result = section.fromBar;
                        ((EditorViewSceneController)sceneController).notationView.jumpToBar(result, true);
                        // Seeds lastValues with the row now shown, so the next
                        // refreshCurrentValues does not count this opening value as a user change
                        // and jump again.
                        lastValues[0] = result - 1;
                        break;
                    case 2:
                        result = section.toBar;
                        lastValues[2] = result - 1;
                        break;
                    case 4:
                        result = section.timesToLoop;
                        break;
                    default:
                        return 0;
                }

                // Converts the 1-based stored value to a 0-based row. For example, toBar 5 selects
                // row 4.
                return result - 1;
            }

            @Override
            public void refreshCurrentValues() {
                // Runs after the selector changes and keeps the to bar no earlier than the from
                // bar, then scrolls the notation to the bar just changed.
                int beginBarNumber = currentValues[0];
                int endBarNumber = currentValues[2];

                if (beginBarNumber != lastValues[0]) {
                    // Example: moving from bar to row 6 (bar 7) while to bar sits at row 3 (bar 4)
                    // pushes to bar to row 6 as well.
                    if (endBarNumber < beginBarNumber) {
                        currentValues[2] = beginBarNumber;
                    }
                    ((EditorViewSceneController)sceneController).notationView.jumpToBar(beginBarNumber + 1, true);
                }
                else if (endBarNumber != lastValues[2]) {
                    if (endBarNumber < beginBarNumber) {
                        currentValues[2] = beginBarNumber;
                    }
                    ((EditorViewSceneController)sceneController).notationView.jumpToBar(currentValues[2] + 1, true);
                }

                // Remembers this pass's rows so the next call can tell which bar column the user
                // changed.
                lastValues[0] = currentValues[0];
                lastValues[2] = currentValues[2];
            }

            @Override
            public void leftButtonAction() {
                // Handles the first button, titled Add. It converts each selector row back to a
                // 1-based value; for example, rows 2, 4 and 0 give bars 3 to 5, played once.
                if (SongFormSettingsContentsAdaptor.this.targetOfSelector != TargetOfSelector_AddSection) {
                    //Edit Section
                    SongFormSection sectionToEdit = customFormEditing.get(SongFormSettingsContentsAdaptor.this.targetOfSelector);
                    sectionToEdit.fromBar = (short) (currentValues[0] + 1);
                    sectionToEdit.toBar = (short) (currentValues[2] + 1);
                    sectionToEdit.timesToLoop = (short) (currentValues[4] + 1);
                } else {
                    //Add Section
                    short[] values = new short[3];
                    values[0] = (short) (currentValues[0] + 1); //fromBarNumber
                    values[1] = (short) (currentValues[2] + 1); //toBarNumber
                    values[2] = (short) (currentValues[4] + 1); //timesToLoop;
                    customFormEditing.add(new SongFormSection(values));
                }

                // Editing changes the section object in place, and adding appends to the end of
                // the list.
                super.leftButtonAction();
            }
        };
    }

    @Override
    public void viewWillAppear(iWMSettingListView view) {
        // The back button stays hidden, but the Cancel, Done and Save handlers call performClick
        // on it to leave the screen, because performClick still runs its listener.
        backButton = sceneController.menuController.drawerMenuBackButton;
        backButton.setVisibility(View.GONE);

        editButton = sceneController.menuController.drawerMenuCenterButton;
        cancelButton = sceneController.menuController.drawerMenuRightButton;
        cancelButton.setText(languageSupport.textForMenu(1002)); //Cancel
        cancelButton.setVisibility(View.VISIBLE);
        // Cancel leaves the screen without saving, so all edits in customFormEditing are dropped.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editButton.setVisibility(View.GONE);
                backButton.performClick();
            }
        });

        saveButton = sceneController.menuController.drawerMenuLeftButton;
        saveButton.setText(languageSupport.textForMenu(4031)); //Save
        saveButton.setVisibility(View.VISIBLE);
        // Writes the chosen option through the native calls, then leaves the screen and updates
        // the song document.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Save SongFormOption
                switch (selectedSongForm) {
                    case 0: //Auto
                        setSongFormOption(0);
                        break;
                    case 1: //Custom
                        // Choosing Custom with no sections is saved as Auto.
                        if (customFormEditing.size() == 0) {
                            setSongFormOption(0);
                        } else {
                            setSongFormOption(1);
                            //add an empty leading section
                            short[] values = new short[3];
                            // The stored custom form always starts with an all-zero section ahead
                            // of the user's sections, so n sections are written as n + 1 entries.
                            values[0] = values[1] = values[2] = 0;
                            addCustomFormSection(values);
                            //add other sections
                            for (SongFormSection section : customFormEditing) {
                                short[] sectionValues = new short[3];
                                sectionValues[0] = section.fromBar;
                                sectionValues[1] = section.toBar;
                                sectionValues[2] = section.timesToLoop;
                                addCustomFormSection(sectionValues);
                            }
                        }
                        break;
                    default:
                        Log.e(TAG, "!!! Found Invalid SongFormOption !!!");
                        break;
                }

                // Leaving the screen comes before updateSongDocument, so the document update sees
                // the sections already written above.
                backButton.performClick();
                appDataHandler.dataFileHandler.updateSongDocument();
            }
        });


        // Only Custom mode loads saved sections. Auto mode starts with an empty working list.
        selectedSongForm = PlaybackOptionContentsAdaptor.selectedSongForm();
        if (selectedSongForm == 1) {
            loadCustomForm();
        }
    }

    /**
     * Edit enters edit mode and turns Cancel into Done. Done leaves edit mode and turns Cancel
     * back into a plain back action, then shows Edit and Save again.
     */
    private void showEditButton() {
        editButton.setText(languageSupport.textForMenu(1013)); //Edit
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding only the section rows is enough, because onBindViewHolder reads
                // editMode to choose between a drag handle and a tap handler.
                editMode = true;
                refreshAllSectionRows();
                editButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                cancelButton.setText(languageSupport.textForMenu(1006)); //Done
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editMode = false;
                        refreshAllSectionRows();
                        cancelButton.setText(languageSupport.textForMenu(1002)); //Cancel
                        // After Done, Cancel just goes back. It no longer hides the Edit button
                        // first, unlike the handler set in viewWillAppear.
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                backButton.performClick();
                            }
                        });
                        editButton.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    private void hideEditButton() {
        editButton.setVisibility(View.GONE);
    }

    /**
     * Reads stored sections by index until the native call returns null, appending each one in
     * order.
     */
    void loadCustomForm() {
        int index = 0;

        while (true) {
            short[] values = savedCustomFormAtIndex(index);
            if (values == null) break;

            customFormEditing.add(new SongFormSection(values));
            index++;
        }
    }

    /**
     * Builds custom sections from the automatic bar order by splitting it into runs of consecutive
     * bars. A run that repeats the previous section's range adds one to that section's loop count.
     * Returns false when the automatic order is empty.
     */
    private boolean importAutoFormToCustomForm() {
        customFormEditing.clear();

        short[] orderedList = getBarOrderFromAutoSongForm();
        if (orderedList.length == 0) return false;

        short fromBarNumber  = 0;
        short toBarNumber = 0;

        for (short barNumber : orderedList) {
            // A from bar of 0 marks that no run has started, so this works only when the bar
            // numbers are 1 or higher.
            if (fromBarNumber == 0) {
                fromBarNumber = barNumber;
                toBarNumber = barNumber;
            } else {
                // Example: the order 1,2,1,2,1,2,3,4 gives the runs 1-2, 1-2 and 1-4. The second
                // 1-2 merges, giving sections (1,2,2) and (1,4,1).
                if (barNumber == toBarNumber + 1) {
                    toBarNumber = barNumber;
                } else {
                    //Save previous section
                    int sectionCount = customFormEditing.size();

                    if (sectionCount > 0) {
                        SongFormSection section = customFormEditing.get(sectionCount - 1);
                        // Only the section right before can merge. Equal ranges separated by
                        // another section stay separate entries.
                        if (section.fromBar == fromBarNumber && section.toBar == toBarNumber) {
                            //Increase timesToLoop
                            section.timesToLoop += 1;
                        } else {
                            addNewSection(fromBarNumber, toBarNumber, (short) 1);
                        }
                    } else {
                        addNewSection(fromBarNumber, toBarNumber, (short) 1);
                    }

                    fromBarNumber = barNumber;
                    toBarNumber = barNumber;
                }
            }
        }

        // Closes the last run. It is appended without the merge check, so it always becomes its
        // own section with one loop.
        addNewSection(fromBarNumber, toBarNumber, (short) 1);

        return true;
    }

    private void addNewSection(short fromBarNumber, short toBarNumber, short timesToLoop) {
        short[] values = new short[3];

        values[0] = fromBarNumber;
        values[1] = toBarNumber;
        values[2] = timesToLoop;

        customFormEditing.add(new SongFormSection(values));
    }

    @Override
    public int getItemCount() {
        // Example: Custom mode with three sections gives 5 + 3 = 8 rows, with sections at
        // positions 4 to 6 and the add row at 7.
        int itemCount = PositionOfSettingItems.NumberOfPredefinedRows;

        switch (selectedSongForm) {
            case 0: //Auto mode selected
                //No more section
                break;
            case 1: //Custom mode selected
                int sectionCount = customFormEditing.size();
                itemCount += sectionCount;
                // Also shows or hides the Edit button as a side effect, so the button follows the
                // section count each time the list is measured.
                if (sectionCount == 0) {
                    //Hide Edit button
                    hideEditButton();
                } else {
                    //Show Edit button
                    if (!editMode) showEditButton();
                }
                break;
            default:
                Log.e(TAG, "!!! Found Invalid SongFormOption !!!");
                break;
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // View type codes: 0 margin, 2 title, 9 option radios, 3 add row, 4 section, 12 footer,
        // and 14 blank.
        switch (position) {
            case PositionOfSettingItems.TopMargin:
                return 0; //small margin row
            case PositionOfSettingItems.Title_Type:
                return 2; //title row
            case PositionOfSettingItems.OptionSelector:
                return 9; //song form options row
            case PositionOfSettingItems.Title_Contents:
                return 2; //title row
            default:
                break;
        }

        switch (selectedSongForm) {
            case 0: //Auto Mode Selected
                return 12; //footer row
            case 1: //Custom Mode Selected
                if (customFormEditing.size() == 0) {
                    return 3; //add new item row
                } else {
                    // The add row is the one position after the last section. Every position
                    // before it, from FirstContents on, is a section row.
                    if (position == (customFormEditing.size() + PositionOfSettingItems.FirstContents)) {
                        return 3; //add new item row
                    } else {
                        return 4; //section row
                    }
                }
            default:
                Log.e(TAG, "!!! Found Invalid saved SongForm !!!");
                break;
        }

        // Reached only for an unknown selectedSongForm. It yields a blank row that
        // onBindViewHolder skips.
        return 14;
    }

    @Override
    public iWMSettingBaseAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        iWMSettingBaseAdaptor.ViewHolder viewHolder = null;

        // Each view type code here must match one returned by getItemViewType, or the row falls
        // through to a blank placeholder view.
        if (viewType == 0) {
            viewHolder = ViewHolder.SmallMarginRowType(parent);
        } else if (viewType == 2) {
            viewHolder = ViewHolder.TitleRowType(parent);
        } else if (viewType == 9) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.list_view_item_song_form_options, parent, false);
            viewHolder = new ViewHolder(v);
            // The option row keeps its radio group as view, so the bind step can look up the Auto
            // and Custom buttons inside it.
            viewHolder.view = v.findViewById(R.id.ListViewItemRadioGroupForSongForm);
            viewHolder.textView = v.findViewById(R.id.title);
        } else if (viewType == 3) {
            viewHolder = ViewHolder.TextOnlyRowType(parent);
            makeItemColorChangeWhenTouched(viewHolder.view);
        } else if (viewType == 4) {
            viewHolder = ViewHolder.TextArrowRowType(parent);
            makeItemColorChangeWhenTouched(viewHolder.view);
        } else if (viewType == 12) {
            viewHolder = ViewHolder.FooterRowType(parent);
        } else {
            Log.e(TAG, "!!! Invalid ViewType !!!");
            // An empty view keeps the list from failing on an unexpected type code.
            viewHolder = new ViewHolder(new View(parent.getContext()));
        }

        viewHolder.viewType = viewType;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The value selector is placed over the drawer menu root, not over the list row.
        ViewGroup parentView = sceneController.menuController.drawerMenuRoot;

        switch (holder.viewType) {
            case 14:
                break;

            case 0: //small margin row
                break;

            case 2: //title row
                switch (position) {
                    case PositionOfSettingItems.Title_Type:
                        holder.textView.setText(languageSupport.textForMenu(5206)); //SongForm Option
                        break;
                    case PositionOfSettingItems.Title_Contents:
                        if (selectedSongForm == 0) {
                            holder.textView.setText(languageSupport.textForMenu(5210)); //AppWillHandleRepeat Options
                        } else {
                            String title = languageSupport.textForMenu(5209); //Custom Form
                            holder.textView.setText(title);
                        }
                        break;
                    default:
                        Log.e(TAG, "Invalid position in TitleRowType");
                        break;
                }
                break;

            case 9: //song form options row
                holder.textView.setText("");
                // The radio handlers only change the mode and reload the whole list, which
                // rebuilds the rows below the option row for that mode. Nothing is saved here.
                RadioButton button = holder.view.findViewById(R.id.AutoButton);
                button.setText(languageSupport.textForMenu(2670)); //Auto
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedSongForm = 0;

                        if (editMode) {
                            editMode = false;
                            hideEditButton();
                        }
                        // Switching to Auto leaves edit mode, because Auto mode has no section
                        // rows to drag.
                        notifyDataSetChanged();
                    }
                });

                button = holder.view.findViewById(R.id.CustomButton);
                button.setText(languageSupport.textForMenu(1444)); //Custom
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedSongForm = 1;
                        notifyDataSetChanged();
                    }
                });

                switch (selectedSongForm) {
                    case 0: //Auto form mode
                        ((RadioButton) holder.view.findViewById(R.id.AutoButton)).setChecked(true);
                        break;
                    case 1: //Custom form mode
                        ((RadioButton) holder.view.findViewById(R.id.CustomButton)).setChecked(true);
                        break;
                }
                break;

            case 3: //add new item row
                // Changes the row's existing layout params in place so the label is centred.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                holder.textView.setLayoutParams(params); //Align Text to Center

                int sectionCount = customFormEditing.size();

                final String titleForAdd = languageSupport.textForMenu(5212); //Add or Import Sect
                // With no sections, tapping the row can import the automatic form. Once sections
                // exist, tapping always opens the selector to add one.
                if (sectionCount == 0) {
                    //Import auto results first, then add additional sections
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A song with fewer than two barlines gets only a message, and neither
                            // import nor the selector is offered.
                            if (appDataHandler.lastBarlineNumber() < 2) {
                                sceneController.say(languageSupport.textForMenu(1508)); //Loop will not be generated for less than two barlines in one song.
                            } else {
                                boolean noResult = false;
                                String message = languageSupport.textForMenu(5215);
                                String[] options = new String[2];
                                options[0] = languageSupport.textForMenu(1001);
                                options[1] = languageSupport.textForMenu(1000);

                                // Choosing the option at index 1 tries the import. Any other
                                // answer opens the selector in add mode instead.
                                if (sceneController.ask(null, message, options) == 1) {
                                    //Try Import
                                    if (importAutoFormToCustomForm()) {
                                        notifyDataSetChanged();
                                    } else {
                                        noResult = true;
                                    }
                                } else {
                                    // Add mode makes the selector start at bar 1 to bar 1, one
                                    // repeat, and makes the Add button append a section.
                                    targetOfSelector = TargetOfSelector_AddSection;
                                    valueSelectorController.prepareSelectorOnView(parentView, 5, 0);
                                    valueSelectorController.showValueSelector(true);
                                }

                                // An empty automatic order leaves the list unchanged, and a
                                // message explains this instead.
                                if (noResult) {
                                    String title = appDelegate.languageSupport.textForMenu(5201);
                                    message = appDelegate.languageSupport.textForMenu(5202);
                                    sceneController.message(message, title);
                                }
                            }
                        }
                    });
                } else {
                    //Add new custom section
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            targetOfSelector = TargetOfSelector_AddSection;
                            valueSelectorController.prepareSelectorOnView(parentView, 5, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                }


                holder.textView.setText(titleForAdd);
                holder.textView.setTextColor(appDelegate.getColor(R.color.statusBarColor));
                break;

            case 4: //section row
                // Position 4 maps to section 0. The index is captured for this binding, so the tap
                // handler below edits the section shown here.
                int targetIndex = position - PositionOfSettingItems.FirstContents;

                SongFormSection section = customFormEditing.get(targetIndex);
                String languageCode = languageSupport.textForMenu(1509);
                // Example: section (2, 5, 3) is shown as the 1509 prefix before 2, then "  -  ",
                // the prefix before 5, then "   x  3".
                String string = languageCode + section.fromBar + "  -  " + languageCode + section.toBar + "   x  " + section.timesToLoop;

                holder.textView.setText(string);
                holder.textView.setGravity(Gravity.CENTER);
                holder.textView.setTextColor(appDelegate.getColor(R.color.iWMBlackColor));

                ImageView iconView = holder.view.findViewById(R.id.list_view_item_arrow);
                // In edit mode the arrow icon becomes a handle that starts a drag on touch.
                // Outside edit mode the row opens the selector for this section.
                if (editMode) {
                    holder.editable = true;
                    iconView.setImageDrawable(sceneController.appDelegate.getDrawable(R.drawable.ic_menu));

                    iconView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only the initial touch-down starts the drag. Later touch events are
                            // ignored.
                            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                                touchHelper.startDrag(holder);
                            }
                            // Returning false leaves the touch unconsumed, so the view's normal
                            // touch handling still runs.
                            return false;
                        }
                    });
                } else {
                    holder.editable = false;
                    iconView.setImageDrawable(sceneController.appDelegate.getDrawable(R.drawable.ic_menu_arrow));

                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sets targetOfSelector to this section's index, so the selector opens
                            // on its current values and Add overwrites it in place.
                            targetOfSelector = targetIndex;
                            valueSelectorController.prepareSelectorOnView(parentView, 5, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                }
                break;

            case 12: //footer row
                // The Auto mode explanation is built from several menu texts separated by line
                // breaks. Up to 20 lines are shown.
                String title = languageSupport.textForMenu(5207) + "\n" +
                               languageSupport.textForMenu(5213) + "\n" + "\n" +
                               languageSupport.textForMenu(5225) + "\n" +
                               languageSupport.textForMenu(5226) + "\n" +
                               languageSupport.textForMenu(5227) + "\n" + "\n" +
                               languageSupport.textForMenu(5208) + "\n" +
                               languageSupport.textForMenu(5214);
                holder.textView.setText(title);
                holder.textView.setTextColor(appDelegate.getColor(R.color.TextColorDefault));
                holder.textView.setTypeface(ResourcesCompat.getFont(appDelegate, R.font.helvetica));
                holder.textView.setMaxLines(20);
                break;

            default:
                break;
        }
    }

    private void refreshAllSectionRows() {
        // Rebinds only the section rows. The fixed rows and the trailing row are not rebound.
        notifyItemRangeChanged(PositionOfSettingItems.FirstContents, customFormEditing.size());
    }

    @Override
    public void onViewMoved(int fromPosition, int toPosition) {
        // Converts list positions to section indices. Example: moving from position 5 to position
        // 4 swaps sections 1 and 0.
        int from = fromPosition - PositionOfSettingItems.FirstContents;
        int to = toPosition - PositionOfSettingItems.FirstContents;

        // A target on a fixed row or on the add row is not swapped. The section rows are rebound
        // instead, so the dragged row is redrawn at its index.
        if (to < 0 || to > customFormEditing.size() - 1) {
            refreshAllSectionRows(); //Target out of section range, redraw section rows
        } else {
            // Swaps the two entries, so each step of a drag moves the dragged section by one place
            // in the data as well as on screen.
            Collections.swap(customFormEditing, from, to);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onViewSwiped(int position) {
        // Removes the section at the swiped position right away. Like every edit, this is kept
        // only if Save is tapped.
        customFormEditing.remove(position - PositionOfSettingItems.FirstContents);
        notifyItemRemoved(position);
    }

    /**
     * Implemented in native code. savedCustomFormAtIndex returns null past the last stored entry,
     * which ends the loop in loadCustomForm.
     */
    private native short[] savedCustomFormAtIndex(int index);
    private native short[] getBarOrderFromAutoSongForm();
    private native void addCustomFormSection(short[] values);
    private native void setSongFormOption(int selected);
}
