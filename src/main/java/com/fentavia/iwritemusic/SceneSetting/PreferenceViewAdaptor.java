/*
 * Drives a fixed settings list of seventeen rows. Each position maps to a view type, each type
 * gets its own holder layout, and binding fills in text and listeners per position. Switch and
 * slider rows write straight into userDefaultSettings and save on each change. The language row
 * opens a value selector, and that selector's callbacks read targetOfSelector, so it must be set
 * before the selector is prepared. Some slider handlers cast sceneController to
 * EditorViewSceneController so they can push new values into the live editor.
 */
package com.fentavia.iwritemusic.SceneSetting;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneEditorView.EditorViewSceneController;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

public class PreferenceViewAdaptor extends iWMSettingBaseAdaptor {

    /**
     * Tag used for every Log.e call in this adaptor, including those inside the anonymous selector
     * controller.
     */
    String msgTAG = "PreferenceViewAdaptor";
    /**
     * Tells the shared selector which setting it is editing; -1 matches no case. It is set to
     * LanguageSupportValue when the language row is clicked. While it holds any other value, the
     * selector callbacks log an error and return 0 rows, null text or row 0.
     */
    int targetOfSelector = -1;
    /**
     * Built during field initialisation, which Java runs after the base constructor returns, so it
     * gets the sceneController value the base class holds at that point. One instance serves every
     * selector-backed row by switching on targetOfSelector.
     */
    private final ValueSelectorController valueSelectorController = new ValueSelectorController(sceneController, this) {
        // Returns the same two button labels, menu texts 1007 and 1002, for every target, because
        // the switch has only a default branch.
        @Override
        public String[] buttonTitles() {
            @SuppressLint("SwitchIntDef")
            String[] buttonNames;
            switch (PreferenceViewAdaptor.this.targetOfSelector){
                default:
                    buttonNames = new String[] {languageSupport.textForMenu(1007), languageSupport.textForMenu(1002)};
            }
            return buttonNames;
        }

        // The component index is ignored, because the language selector has a single column. Its
        // row count comes from the number of supported languages.
        @Override
        public int numberOfRowsForComponent(int component){
            int rows;
            switch (PreferenceViewAdaptor.this.targetOfSelector){
                case PositionOfSettingItems.LanguageSupportValue:
                    rows = languageSupport.numberOfSupportedLanguages();
                    break;
                default:
                    Log.e(PreferenceViewAdaptor.this.msgTAG, "!!! Invalid target !!!");
                    rows = 0;
                    break;
            }
            return rows;
        }
        // Maps a selector row straight to a language name by index, so row order must match the
        // order languageSupport uses for its index lookups.
        @Override
        public String textForRowForComponent(int row, int component){
            String text;
            switch (PreferenceViewAdaptor.this.targetOfSelector){
                case PositionOfSettingItems.LanguageSupportValue:
                    text = languageSupport.textForLanguageNameAtIndex(row);
                    break;
                default:
                    Log.e(PreferenceViewAdaptor.this.msgTAG, "!!! Invalid target !!!");
                    text = null;
                    break;
            }
            return text;
        }
        // Opens the selector on the row of the language now in use, using the same indexing as
        // textForRowForComponent.
        @Override
        public int currentSelectionForComponent(int component){
            int rowNumber;
            switch (PreferenceViewAdaptor.this.targetOfSelector){
                case PositionOfSettingItems.LanguageSupportValue:
                    rowNumber = languageSupport.indexNumberOfCurrentLanguage();
                    break;
                default:
                    Log.e(PreferenceViewAdaptor.this.msgTAG, "!!! Invalid target !!!");
                    rowNumber = 0;
                    break;
            }

            return rowNumber;
        }
        // Applies currentValues[0], the chosen row of the single component, to languageSupport
        // before reading currentLanguageID back, so the stored option is the new language, not the
        // old one. savePreference runs for any target, even when no case matched, before the base
        // action runs.
        @Override
        public void leftButtonAction(){
            switch (PreferenceViewAdaptor.this.targetOfSelector){
                case PositionOfSettingItems.LanguageSupportValue:
                    languageSupport.setLanguageToSelectedValue(currentValues[0]);
                    userDefaultSettings.languageOption = languageSupport.currentLanguageID();
                    break;
            }
            userDefaultSettings.savePreference();
            super.leftButtonAction();
        }
    };

    /**
     * Row indices in display order. Each value is both a position and a switch label in
     * getItemViewType and onBindViewHolder, so inserting a row means renumbering every later
     * constant and updating both switches. NumberOfItems must stay one past the last row, because
     * getItemCount returns it.
     */
    static class PositionOfSettingItems {
        static final int TopMargin  = 0;
        static final int Title_AutoSave = 1;
        static final int AutoSaveEnable = 2;
        static final int Revert  = 3;
        static final int TouchHoldGestureForNoteUpDown  = 4;
        static final int TouchHoldGestureForNoteUpDownSlider  = 5;
        static final int Title_InputMethod  = 6;
        static final int AutoScroll  = 7;
        static final int InputNoteSound = 8;
        static final int Title_MaximumZoomOutScale = 9;
        static final int MaximumZoomOutScaleSlider = 10;
        static final int MaximumZoomOutScaleFooter  = 11;
        static final int Title_SensitivityForOnKeyAccidentalSelection = 12;
        static final int SensitivityForOnKeyAccidentalSelection  = 13;
        static final int Title_LanguageSupport  = 14;
        static final int LanguageSupportValue  = 15;
        static final int BottomMargin  = 16;
        static final int NumberOfItems  = 17;
    }

    /**
     * Hands the root controller to the base adaptor, which supplies sceneController,
     * languageSupport, userDefaultSettings and the other shared objects used here.
     */
    public PreferenceViewAdaptor(iWMSceneController rootController) {
        super(rootController);
    }

    // View types: 0 and 14 small margin, 2 title, 4 text with arrow,
    // 5 text with sub text and arrow, 7 switch, 8 slider, 12 footer.
    @Override
    public int getItemViewType(int position) {
        int viewType;

        // Several distinct settings share a type; for example, positions 5, 10 and 13 all yield 8,
        // the slider layout. TouchHoldGestureForNoteUpDown and BottomMargin use the title type 2,
        // not a setting or margin type. An unknown position is logged and falls back to 2, so it
        // still gets a valid holder.
        switch (position){
            case PositionOfSettingItems.TopMargin:
                viewType = 0;
                break;
            case PositionOfSettingItems.Title_AutoSave:
                viewType = 2;
                break;
            case PositionOfSettingItems.AutoSaveEnable:
                viewType = 7;
                break;
            case PositionOfSettingItems.AutoScroll:
            case PositionOfSettingItems.InputNoteSound:
                viewType = 7;
                break;
            case PositionOfSettingItems.Revert:
                viewType = 4;
                break;
            case PositionOfSettingItems.TouchHoldGestureForNoteUpDown:
                viewType = 2;
                break;
            case PositionOfSettingItems.TouchHoldGestureForNoteUpDownSlider:
                viewType = 8;
                break;
            case PositionOfSettingItems.Title_InputMethod:
            case PositionOfSettingItems.Title_MaximumZoomOutScale:
            case PositionOfSettingItems.Title_SensitivityForOnKeyAccidentalSelection:
                viewType = 2;
                break;
            case PositionOfSettingItems.Title_LanguageSupport:
                viewType = 2;
                break;
            case PositionOfSettingItems.LanguageSupportValue:
                viewType = 5;
                break;
            case PositionOfSettingItems.MaximumZoomOutScaleSlider:
            case PositionOfSettingItems.SensitivityForOnKeyAccidentalSelection:
                viewType = 8;
                break;
            case PositionOfSettingItems.MaximumZoomOutScaleFooter:
                viewType = 12;
                break;
            case PositionOfSettingItems.BottomMargin:
                viewType = 2;
                break;
            default:
                Log.e(msgTAG, " !!! Invalid position !!!");
                viewType = 2;
                break;
        }
        return viewType;
    }

    /**
     * Each call takes a fresh value from ViewCompat.generateViewId, so the id does not depend on
     * the position and changes from call to call.
     */
    @Override
    public long getItemId(int position){
        // Generate arbitrary id to meet RecyclerView policy.
        return ViewCompat.generateViewId();
    }


    /**
     * Types 4 and 5 are the clickable rows, so only they get touch colour feedback. Any unknown
     * type gets a bare View holder, so creation never fails.
     */
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder;

        if (viewType == 0 || viewType == 14){
            holder = ViewHolder.SmallMarginRowType(parent);
        }else if (viewType == 2){
            holder = ViewHolder.TitleRowType(parent);
        }else if (viewType == 4){
            holder = ViewHolder.TextArrowRowType(parent);
            makeItemColorChangeWhenTouched(holder.view);
        }else if (viewType == 5){
            holder = ViewHolder.TextTextArrowRowType(parent);
            makeItemColorChangeWhenTouched(holder.view);
        }else if (viewType == 7){
            holder = ViewHolder.SwitchRowType(parent);
        }else if (viewType == 8){
            holder = ViewHolder.SliderRowType(parent);
        } else if (viewType == 12){
            holder = ViewHolder.FooterRowType(parent);
        }else {
            Log.e(msgTAG, "!!! Invalid ViewType !!!");
            View rootView = new View(parent.getContext());
            holder = new ViewHolder(rootView);
        }
        // onBindViewHolder dispatches on this stored type rather than calling getItemViewType
        // again, so every type created above must also be handled there.
        holder.viewType = viewType;

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Dispatch is two levels deep: first the holder's layout type, then the position, to
        // choose the text and the listener for that layout.
        switch (holder.viewType){
            case 2:
                // Title texts come from languageSupport menu ids, so they follow the current
                // language each time a row is rebound.
                switch (position){
                    case PositionOfSettingItems.Title_AutoSave:
                        holder.textView.setText(languageSupport.textForMenu(1751));
                        break;
                    case PositionOfSettingItems.TouchHoldGestureForNoteUpDown:
                        holder.textView.setText(languageSupport.textForMenu(1773));
                        break;
                    case PositionOfSettingItems.Title_InputMethod:
                        holder.textView.setText(languageSupport.textForMenu(1752));
                        break;
                    case PositionOfSettingItems.Title_MaximumZoomOutScale:
                        holder.textView.setText(languageSupport.textForMenu(1776));
                        break;
                    case PositionOfSettingItems.Title_SensitivityForOnKeyAccidentalSelection:
                        holder.textView.setText(languageSupport.textForMenu(1796));
                        break;
                    case PositionOfSettingItems.Title_LanguageSupport:
                        holder.textView.setText(languageSupport.textForMenu(1753));
                        break;
                    case PositionOfSettingItems.BottomMargin:
                        // BottomMargin reuses the title layout with empty text, so it adds blank
                        // space at the end of the list.
                        holder.textView.setText("");
                        break;
                    default:
                        Log.e(msgTAG, "Invalid position in TitleRowType");
                        break;
                }
                break;
            case 4:
                switch (position){
                    case PositionOfSettingItems.Revert:
                        holder.textView.setText(languageSupport.textForMenu(1764));
                        // A new listener is set on each bind, replacing the one from any earlier
                        // bind of this recycled view.
                        holder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String msgString = languageSupport.textForMenu(1772);
                                String[] choices = new String[]{languageSupport.textForMenu(1002),languageSupport.textForMenu(1764)};
                                // ask returns the index of the chosen button, and the result is
                                // used right away, so the answer is there when the call returns.
                                // Index 0 is the first choice (text 1002). Any other index, here
                                // the second choice labelled like the row itself, restores the
                                // original data.
                                int selectedButton = sceneController.ask(null,
                                        msgString, choices);
                                if (selectedButton !=0) {
                                    appDataHandler.dataFileHandler.restoreTheOriginalData();
                                }
                            }
                        });
                        break;
                    default:
                        Log.e(msgTAG, "Invalid position in Text_ArrowRowType");
                        break;
                }
                break;
            case 5:
                // getDimension returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
                // a second time. Both the label and the sub text get the same size.
                final Resources resources = appDelegate.getResources();
                float textSize = resources.getDimension(R.dimen.SettingViewTextSizeDefault);
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                TextView subTextView = holder.view.findViewById(R.id.subTextView);
                subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // Captured in a final local so the click listener can place the selector on the
                // drawer menu root.
                final ViewGroup parentView = sceneController.menuController.drawerMenuRoot;
                switch (position){
                    case PositionOfSettingItems.LanguageSupportValue:
                        holder.textView.setText(languageSupport.textForMenu(1760));
                        // The sub text shows the language saved in
                        // userDefaultSettings.languageOption, not the selector's state, so it
                        // changes only when this row is bound again.
                        subTextView.setText(appDelegate.languageSupport.textForLanguageID(userDefaultSettings.languageOption));
                        holder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Must come before prepareSelectorOnView and showValueSelector,
                                // because the selector's row count, texts and initial selection
                                // all switch on targetOfSelector.
                                targetOfSelector = PositionOfSettingItems.LanguageSupportValue;
                                valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                                valueSelectorController.showValueSelector(true);
                            }
                        });
                        break;
                    default:
                        Log.e(msgTAG, "Invalid position in TextOnlyRowType");
                        break;
                }
                break;
            case 7:
                switch (position){
                    case PositionOfSettingItems.AutoSaveEnable:
                        holder.textView.setText(languageSupport.textForMenu(1757));
                        // The checked state is set before the listener is attached. Because it
                        // uses a click listener rather than a checked-change listener, setChecked
                        // during binding never writes back to the settings.
                        SwitchCompat switchAutoSave = holder.view.findViewById(R.id.ListViewItemSwitch_switch);
                        switchAutoSave.setChecked(userDefaultSettings.autoSaveOn);
                        switchAutoSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Besides being saved, the new auto-save state goes to the data
                                // file handler so it takes effect at once, not only after a
                                // reload.
                                boolean autoSaveOn  = switchAutoSave.isChecked();
                                userDefaultSettings.autoSaveOn = autoSaveOn;
                                userDefaultSettings.savePreference();
                                appDataHandler.dataFileHandler.setAutoSaveEnabled(autoSaveOn);
                            }
                        });
                        break;
                    case PositionOfSettingItems.AutoScroll:
                        holder.textView.setText(languageSupport.textForMenu(1758));
                        SwitchCompat switchAutoScroll = holder.view.findViewById(R.id.ListViewItemSwitch_switch);
                        switchAutoScroll.setChecked(userDefaultSettings.inputAutoScroll);
                        switchAutoScroll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stored and saved on each tap. Nothing else is notified, so
                                // readers of inputAutoScroll see it the next time they check.
                                userDefaultSettings.inputAutoScroll  = switchAutoScroll.isChecked();
                                userDefaultSettings.savePreference();
                            }
                        });
                        break;
                    case PositionOfSettingItems.InputNoteSound:
                        holder.textView.setText(languageSupport.textForMenu(1759));
                        SwitchCompat switchNoteSound = holder.view.findViewById(R.id.ListViewItemSwitch_switch);
                        switchNoteSound.setChecked(userDefaultSettings.inputNotePlayback);
                        switchNoteSound.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same pattern as auto scroll: the flag is stored and saved, and
                                // nothing else is told.
                                userDefaultSettings.inputNotePlayback  = switchNoteSound.isChecked();
                                userDefaultSettings.savePreference();
                            }
                        });
                        break;
                }
                break;
            case 8:
                switch (position){
                    case PositionOfSettingItems.TouchHoldGestureForNoteUpDownSlider:
                        TextView sliderTextLeft = holder.view.findViewById(R.id.ListViewItemSlider_textLeft);
                        sliderTextLeft.setText(languageSupport.textForMenu(1774));
                        TextView sliderTextRight = holder.view.findViewById(R.id.ListViewItemSlider_textRight);
                        sliderTextRight.setText(languageSupport.textForMenu(1775));
                        SeekBar seekBar = holder.view.findViewById(R.id.ListViewItemSlider);
                        // The slider works in tenths of the stored value: range 2 to 30 covers 0.2
                        // to 3.0. The progress is set after the range, and a stored 0.5 rounds to
                        // progress 5.
                        seekBar.setMax(30);
                        seekBar.setMin(2);
                        seekBar.setProgress(Math.round(userDefaultSettings.holdingTimeForMoveNoteMode * 10));
                        // Only onStopTrackingTouch writes the value, so a drag saves once when
                        // released. For example, progress 12 gives 12/10 = 1.2.
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                int time = seekBar.getProgress();
                                userDefaultSettings.holdingTimeForMoveNoteMode = (float)time/10;
                                userDefaultSettings.savePreference();
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            }
                        });
                        break;
                    case PositionOfSettingItems.MaximumZoomOutScaleSlider:
                        sliderTextLeft = holder.view.findViewById(R.id.ListViewItemSlider_textLeft);
                        sliderTextLeft.setText(languageSupport.textForMenu(1010));
                        sliderTextRight = holder.view.findViewById(R.id.ListViewItemSlider_textRight);
                        sliderTextRight.setText(languageSupport.textForMenu(1788));
                        seekBar = holder.view.findViewById(R.id.ListViewItemSlider);
                        // The mapping is inverted: progress = (0.6 - scale) * 100, with progress 0
                        // to 38. Scale 0.4 gives progress 20, and progress 38 gives 0.6 - 0.38 =
                        // 0.22, so moving right lowers the maximum zoom-out scale.
                        seekBar.setMax(38);
                        seekBar.setMin(0);
                        seekBar.setProgress(Math.round((0.6f - userDefaultSettings.maximumZoomOutScaleOfEditor) * 100));
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // Recovers the scale by reversing the mapping above. For example,
                                // progress 10 becomes 0.10 and then 0.6 - 0.10 = 0.5.
                                int scaleAndDot = seekBar.getProgress();
                                float scale = (float)scaleAndDot / 100;
                                scale = 0.6f - scale;
                                userDefaultSettings.maximumZoomOutScaleOfEditor = scale;
                                userDefaultSettings.savePreference();
                                // Requires sceneController to be an EditorViewSceneController, or
                                // the cast throws ClassCastException. The new scale goes straight
                                // to the notation view so the zoom limit applies without a reload.
                                EditorViewSceneController c = (EditorViewSceneController) sceneController;
                                c.notationView.updateMinZoomScale(scale);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            }
                        });
                        break;
                    case PositionOfSettingItems.SensitivityForOnKeyAccidentalSelection:
                        sliderTextLeft = holder.view.findViewById(R.id.ListViewItemSlider_textLeft);
                        sliderTextLeft.setText(languageSupport.textForMenu(1774));
                        sliderTextRight = holder.view.findViewById(R.id.ListViewItemSlider_textRight);
                        sliderTextRight.setText(languageSupport.textForMenu(1775));
                        seekBar = holder.view.findViewById(R.id.ListViewItemSlider);
                        // The stored value is progress/100 with progress from 1000, so the value
                        // ranges from 10.0 up to 50.0 on phones or 80.0 otherwise. For example, a
                        // stored 25.5 becomes progress 2550.
                        if (appDelegate.isPhoneVersion) {
                            seekBar.setMax(5000);
                        } else {
                            seekBar.setMax(8000);
                        }
                        seekBar.setMin(1000);
                        seekBar.setProgress(Math.round(userDefaultSettings.onKeyAccidentalSelectorSensitivity * 100));
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                int width = seekBar.getProgress();
                                float widthFloat = (float) width / 100;
                                userDefaultSettings.onKeyAccidentalSelectorSensitivity = widthFloat;
                                userDefaultSettings.savePreference();
                                EditorViewSceneController c = (EditorViewSceneController) sceneController;
                                // The keyboard is refreshed only while keyboard entry is active;
                                // otherwise the new value is just saved and is read from the
                                // settings later.
                                if (c.editorActivityController.isKeyboardEntry()){
                                    c.editorActivityController.keyboardController.keyboard.refreshValueForVerticalMovementDetection();
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                            }
                        });
                        break;
                }
                break;
            case 12:
                // The footer layout is used only for MaximumZoomOutScaleFooter, so its text is
                // fixed without checking position.
                holder.textView.setText(languageSupport.textForMenu(1777));
                break;
            // Margin layouts and unknown types have nothing to bind.
            case 14:
            case 0:
            default:
                break;

        }
    }

    /**
     * The list length is fixed and does not depend on any setting's value.
     */
    @Override
    public int getItemCount() {
        return PositionOfSettingItems.NumberOfItems;
    }

}
