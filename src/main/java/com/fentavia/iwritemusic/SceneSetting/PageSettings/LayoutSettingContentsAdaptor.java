/*
 * Builds the page-layout settings list shown in the drawer menu and edits those settings through a
 * value-selector wheel. Each row index in PositionOfSettingItems maps to one of four row kinds in
 * getItemViewType. Both binding paths fill the same labels and attach the same listeners:
 * onCreateViewHolder with onBindViewHolder for holders, and getView with _ViewHolder tags for
 * adapter views. Clicking a value row stores a numeric code in targetOfSelector and opens
 * valueSelectorController, whose callbacks all branch on that code to supply wheel rows, track
 * wheel positions and, on the left button, write the choice through native methods, save the song
 * document and redraw pages. The bars-per-line row also keeps a per-line working list,
 * listOfBarsPerLineOfThePage, which is filled by a native call for the current page and edited as
 * the wheels move.
 */
package com.fentavia.iwritemusic.SceneSetting.PageSettings;

import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.ScenePageView.PageViewSceneController;
import com.fentavia.iwritemusic.SceneSetting.ValueSelectorController;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adds the layout rows to the shared settings adaptor. It uses several fields that are not
 * declared in this class (sceneController, languageSupport, appDataHandler, appDelegate,
 * targetOfSelector). The bars-per-line code casts sceneController to PageViewSceneController, so
 * this adaptor must be built with a scene controller of that type.
 */
public class LayoutSettingContentsAdaptor extends iWMSettingBaseAdaptor {
    /**
     * Tag for the Log.e calls that report unexpected positions, view types and selector targets.
     */
    String TAG = "LayoutSettingContentsAdaptor";
    
    /**
     * One line of one page together with its bar count; the per-line bars editor keeps one of
     * these for each line of the current page.
     */
    private class NumberOfBarsPerLineInPage {
        short pageNumber;
        short lineNumber;
        short numberOfBars;
        
        /**
         * Arguments come in the order page, line, bars; setValuesToListOfBarsPerLine receives
         * line, bars, page and reorders them when calling this constructor.
         */
        NumberOfBarsPerLineInPage(short pg, short lN, short nOB) {
            super();
            pageNumber = pg;
            lineNumber = lN;
            numberOfBars = nOB;
        }
    }

    /**
     * Working list for the per-line bars editor. createListOfBarsPerLineOfThePage rebuilds it,
     * refreshCurrentValues edits entries in place as the wheels move, and leftButtonAction sends
     * it to native code entry by entry or clears it when a fixed count is applied. Entries are
     * found by lineNumber, and currentSelectionForComponent reads entry 0, which after sorting is
     * the lowest line.
     */
    private ArrayList<NumberOfBarsPerLineInPage> listOfBarsPerLineOfThePage = new ArrayList<NumberOfBarsPerLineInPage>();


    /**
     * Row indices of the settings list, top to bottom. getItemViewType, onBindViewHolder and
     * getView all switch on them, so inserting a row means renumbering every constant after it and
     * adding its case in all three places.
     */
    class PositionOfSettingItems {
        static final int TopMargin = 0;
        static final int PaperType = 1;
        static final int Direction = 2;
        static final int Title_TitleSection = 3;
        static final int TitleSpace = 4;
        static final int TitleAlignment = 5;
        static final int Title_BarSection = 6;
        static final int BarsPerLine = 7;
        static final int BarNumbers = 8;
        static final int Title_StaffSection = 9;
        static final int StaffSize = 10;
        static final int EachTrackHeight = 11;
        static final int LineToLineMargin = 12;
        static final int Title_PartNameSection = 13;
        static final int ShowOnTopOfPage = 14;
        static final int ShowOnTheSideOfStaff = 15;
        static final int TracknameSpace = 16;
        static final int Title_ChordSymbolSection = 17;
        static final int ChordLocation = 18;
        static final int ChordFontSize = 19;
        static final int Title_LyricsSection = 20;
        static final int LyricsFontSize = 21;
        static final int BottomMargin = 22;
        /**
         * Row count returned by getItemCount; it must stay one greater than the last index, so 23
         * gives rows 0 through 22.
         */
        static final int NumberOfItems = 23;
    }

    private class SortNumberOfBarsPerLineInPage implements Comparator<NumberOfBarsPerLineInPage> {
        @Override
        public int compare(NumberOfBarsPerLineInPage numberOfBar1, NumberOfBarsPerLineInPage numberOfBar2) {
            int compareValue;
            if (numberOfBar1.pageNumber == numberOfBar2.pageNumber) {
                if (numberOfBar1.lineNumber == numberOfBar2.lineNumber) {
                    compareValue = 0;
                } else if (numberOfBar1.lineNumber < numberOfBar2.lineNumber) {
                    compareValue = -1;
                } else {
                    compareValue = 1;
                }
            } else if (numberOfBar1.pageNumber < numberOfBar2.pageNumber) {
                compareValue = -1;
            } else {
                compareValue = 1;
            }
            return compareValue;
        }
    }

    /**
     * Wires the two drawer-menu buttons while this list is shown. The valueSelectorController
     * field already exists when this body runs, because instance initializers run right after the
     * super(sceneController) call and before the rest of the constructor.
     */
    public LayoutSettingContentsAdaptor(final iWMSceneController sceneController) {
        super(sceneController);

        ImageButton backButton = sceneController.menuController.drawerMenuBackButton;
        final Button hideMenuButton = sceneController.menuController.drawerMenuLeftButton;

        // The first back press also removes the Hide Menu button, so that cleanup runs once, when
        // leaving this list; the listener then replaces itself with one that only pops the list
        // view.
        backButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              hideMenuButton.setOnTouchListener(null);
                                              hideMenuButton.setVisibility(View.GONE);
                                              sceneController.menuController.popToPreviousListView();
                                              // Later back presses only pop, because the hide
                                              // button is already detached and gone.
                                              backButton.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      sceneController.menuController.popToPreviousListView();
                                                  }
                                              });
                                          }
                                      }
        );

        // The left drawer button is reused as a press-and-hold control: the menu is hidden while a
        // finger is down and shown again on release.
        hideMenuButton.setText("Hide Menu");
        hideMenuButton.setVisibility(View.VISIBLE);
        hideMenuButton.setOnTouchListener(new View.OnTouchListener() {
                                              @Override
                                              public boolean onTouch(View v, MotionEvent event) {
                                                  // getActionMasked strips the pointer-index bits, so
                                                  // ACTION_DOWN and ACTION_UP compare correctly; every
                                                  // other action, such as ACTION_MOVE, passes through
                                                  // with no change.
                                                  switch(event.getActionMasked()){
                                                      case MotionEvent.ACTION_DOWN:
                                                      {
                                                          sceneController.menuController.hideMenu(true);
                                                          break;
                                                      }
                                                      case MotionEvent.ACTION_UP:
                                                      {
                                                          sceneController.menuController.hideMenu(false);
                                                          break;
                                                      }
                                                  }

                                                  // Returning true for ACTION_DOWN claims the gesture,
                                                  // which is what makes Android deliver the matching
                                                  // ACTION_UP to this listener; it also keeps the
                                                  // button's own touch and click handling from
                                                  // running.
                                                  return true;
                                              }
                                          }
        );

    }

    /**
     * Maps a row index to one of four row kinds: 0 for the small top margin, 2 for a section title
     * (also used for the blank bottom margin), 5 for a label with a value text and an arrow, and 7
     * for a label with a switch. onCreateViewHolder and getView build rows from these same four
     * numbers. Example: position 7 (BarsPerLine) gives 5, and position 14 (ShowOnTopOfPage) gives
     * 7.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        switch(position){
            case PositionOfSettingItems.TopMargin:
            {
                // small margin row
                viewType = 0;
                break;
            }

            case PositionOfSettingItems.Direction:
            case PositionOfSettingItems.PaperType:
            case PositionOfSettingItems.TitleSpace:
            case PositionOfSettingItems.TitleAlignment:
            case PositionOfSettingItems.BarsPerLine:
            case PositionOfSettingItems.BarNumbers:
            case PositionOfSettingItems.StaffSize:
            case PositionOfSettingItems.EachTrackHeight:
            case PositionOfSettingItems.LineToLineMargin:
            case PositionOfSettingItems.TracknameSpace:
            case PositionOfSettingItems.ChordLocation:
            case PositionOfSettingItems.ChordFontSize:
            case PositionOfSettingItems.LyricsFontSize:
            {
                // text, sub text and arrow row
                viewType = 5;
                break;
            }

            case PositionOfSettingItems.Title_TitleSection:
            case PositionOfSettingItems.Title_BarSection:
            case PositionOfSettingItems.Title_StaffSection:
            case PositionOfSettingItems.Title_PartNameSection:
            case PositionOfSettingItems.Title_ChordSymbolSection:
            case PositionOfSettingItems.Title_LyricsSection:
            case PositionOfSettingItems.BottomMargin:
            {
                // section title row
                viewType = 2;
                break;
            }

            case PositionOfSettingItems.ShowOnTopOfPage:
            case PositionOfSettingItems.ShowOnTheSideOfStaff:
            {
                // switch row
                viewType = 7;
                break;
            }
            // Positions outside 0 to 22 are logged and treated as a title row; both binding paths
            // then log again and leave the row text unset.
            default:
            {
                Log.e(TAG, " !!! Invalid position !!!");
                viewType = 2;
            }
        }

        return viewType;
    }

    /**
     * The row count is fixed and does not depend on song data.
     */
    @Override
    public int getItemCount() {
        return PositionOfSettingItems.NumberOfItems;
    }

    @Override
    public long getItemId(int position) {
        return ViewCompat.generateViewId();
    }

    public int getViewTypeCount() {
        return 17;
    }

    public Object getItem(int position){
        return null;
    }

    /**
     * Builds the row view for one of the four kinds through the base holder's factories, then
     * records the kind on the holder, so onBindViewHolder dispatches on holder.viewType rather
     * than calling getItemViewType again. Only the kind-5 rows, the ones that open the selector,
     * get touch color feedback.
     */
    @Override
    public iWMSettingBaseAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        iWMSettingBaseAdaptor.ViewHolder holder;
        if (viewType == 0) {
            holder = iWMSettingBaseAdaptor.ViewHolder.SmallMarginRowType(parent);
        } else if (viewType == 2) {
            holder = iWMSettingBaseAdaptor.ViewHolder.TitleRowType(parent);
        } else if (viewType == 5) {
            holder = iWMSettingBaseAdaptor.ViewHolder.TextTextArrowRowType(parent);
            makeItemColorChangeWhenTouched(holder.view);
        } else if (viewType == 7) {
            holder = iWMSettingBaseAdaptor.ViewHolder.SwitchRowType(parent);
        } else {
            Log.e(TAG, "!!! Invalid ViewType !!!");
            holder = new iWMSettingBaseAdaptor.ViewHolder(new View(parent.getContext()));
        }
        holder.viewType = viewType;
        return holder;
    }

    /**
     * Fills a row for its position. Titles get localized text; kind-5 rows get a label, the
     * current value and a click listener that opens the selector; kind-7 rows get a label and a
     * switch wired to native setters. Listeners are attached on every bind, replacing any left
     * over from the position a reused holder showed before.
     */
    @Override
    public void onBindViewHolder(iWMSettingBaseAdaptor.ViewHolder holder, int position) {
        int viewType = holder.viewType;
        // The small margin row has nothing to fill.
        if (viewType == 0) {
        }
        else if (viewType == 2) {
            switch(position){
                case PositionOfSettingItems.Title_TitleSection:
                    holder.textView.setText(languageSupport.textForMenu(1244));
                    break;
                case PositionOfSettingItems.Title_BarSection:
                    holder.textView.setText(languageSupport.textForMenu(1509));
                    break;
                case PositionOfSettingItems.Title_StaffSection:
                    holder.textView.setText(languageSupport.textForMenu(1441));
                    break;
                case PositionOfSettingItems.Title_PartNameSection:
                    holder.textView.setText(languageSupport.textForMenu(1443));
                    break;
                case PositionOfSettingItems.Title_ChordSymbolSection:
                    holder.textView.setText(languageSupport.textForMenu(4058));
                    break;
                case PositionOfSettingItems.Title_LyricsSection:
                    holder.textView.setText(languageSupport.textForMenu(1241));
                    break;
                // The bottom margin reuses the title layout with empty text, which leaves a blank
                // title-sized row at the end of the list.
                case PositionOfSettingItems.BottomMargin:
                    holder.textView.setText("");
                    break;
                default:
                    Log.e(TAG, "Invalid position in TitleRowType");
            }
        } else if (viewType == 5) {
            // getDimension returns the size already converted to pixels, so it is applied with
            // COMPLEX_UNIT_PX; passing the same number as sp would scale it a second time.
            float textSize = appDelegate.getResources().getDimension(R.dimen.SettingViewTextSizeDefault);
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView subTextView = (TextView)holder.view.findViewById(R.id.subTextView);
            subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Every selector opens over the drawer menu root; it is looked up once and captured by
            // all the listeners created in this switch.
            final ViewGroup parentView = sceneController.menuController.drawerMenuRoot;
            switch(position){
                // Each value row passes its code both to the native current-value lookup for the
                // subtitle and, on click, into targetOfSelector, so the subtitle and the selector
                // callbacks read the same setting; the Direction row uses 64.
                case PositionOfSettingItems.Direction: {
                    holder.textView.setText(languageSupport.textForMenu(1435));
                    final int textID = textIDOfCurrentValueForDataType((short) 64);
                    subTextView.setText(languageSupport.textForMenu(textID));
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // targetOfSelector is set before prepareSelectorOnView and
                            // showValueSelector because every callback of valueSelectorController
                            // branches on it; clicking a different row overwrites it.
                            targetOfSelector = 64;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;
                }
                case PositionOfSettingItems.PaperType: {
                    holder.textView.setText(languageSupport.textForMenu(1438));

                    final int textID = textIDOfCurrentValueForDataType((short) 63);
                    subTextView.setText(languageSupport.textForMenu(textID));
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            targetOfSelector = 63;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;
                }
                // Chord location takes its subtitle from appDataHandler instead of the native
                // lookup, but its selector target 51 is one of the codes that the selector
                // callbacks hand to the native methods for rows, starting position and saving.
                case PositionOfSettingItems.ChordLocation: {
                    holder.textView.setText(languageSupport.textForMenu(1412));
                    final int chordSymbolLoctionTextID = appDataHandler.textIDForCurrentChordSymbolLocation();
                    subTextView.setText(languageSupport.textForMenu(chordSymbolLoctionTextID));
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            targetOfSelector = 51;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;
                }
                // Chord and lyrics font sizes use targets 30 and 31, which the selector callbacks
                // answer from appDataHandler's font-size options instead of the native layout
                // methods; both rows share label text 1252 and differ only in subtitle and target.
                case PositionOfSettingItems.ChordFontSize: {
                    holder.textView.setText(languageSupport.textForMenu(1252));
                    final int chordSymbolFontSizeOptionTextID = appDataHandler.textIDForCurrentChordSymbolFontSizeOption();
                    subTextView.setText(languageSupport.textForMenu(chordSymbolFontSizeOptionTextID));
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            targetOfSelector = 30;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;
                }
                // Size settings (46 here, and also 44, 47, 48 and 50) get their subtitle as a
                // ready string from textForCurrentSizeValueForDataType, while the choice settings
                // get a text id that languageSupport turns into text.
                case PositionOfSettingItems.TitleSpace: {
                    holder.textView.setText(languageSupport.textForMenu(1404));
                    final String titleSpaceText = textForCurrentSizeValueForDataType((short) 46);
                    subTextView.setText(titleSpaceText);

                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            targetOfSelector = 46;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;
                }
                case PositionOfSettingItems.TitleAlignment: {
                    holder.textView.setText(languageSupport.textForMenu(1405));
                    final int titleAlignmentTextID = textIDOfCurrentValueForDataType((short) 52);
                    subTextView.setText(languageSupport.textForMenu(titleAlignmentTextID));
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            targetOfSelector = 52;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;
                }
                // In fixed mode the subtitle is the fixed bar count as a number; otherwise it is a
                // menu text instead of a number.
                case PositionOfSettingItems.BarsPerLine: {
                    holder.textView.setText(languageSupport.textForMenu(1406));
                    if (isFixedBarsPerLineMode()) {
                        subTextView.setText(String.valueOf(currentNumberOfBarsPerLine()));
                    } else {
                        subTextView.setText(languageSupport.textForMenu(1444));
                    }

                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In per-line mode the list is rebuilt before the selector opens,
                            // because currentSelectionForComponent reads its first entry for the
                            // starting wheel positions; in fixed mode the list is left as it is.
                            if (isFixedBarsPerLineMode() == false) {
                                createListOfBarsPerLineOfThePage();
                            }
                            targetOfSelector = 45;
                            // Only this row passes 2 where all the others pass 1; the 45 branches
                            // in the selector callbacks are also the only ones that answer
                            // component 0 and component 1 differently.
                            valueSelectorController.prepareSelectorOnView(parentView, 2, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;
                }
                case PositionOfSettingItems.BarNumbers: {
                    holder.textView.setText(languageSupport.textForMenu(1407));
                    final int barNumbersTextID = textIDOfCurrentValueForDataType((short) 54);
                    subTextView.setText(languageSupport.textForMenu(barNumbersTextID));
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            targetOfSelector = 54;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;
                }
                case PositionOfSettingItems.StaffSize: {
                    holder.textView.setText(languageSupport.textForMenu(1408));

                    final String sizeText = textForCurrentSizeValueForDataType((short) 44);
                    subTextView.setText(sizeText);
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            targetOfSelector = 44;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;
                }
                case PositionOfSettingItems.EachTrackHeight: {
                    holder.textView.setText(languageSupport.textForMenu(1409));
                    final String sizeText = textForCurrentSizeValueForDataType((short) 47);
                    subTextView.setText(sizeText);
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            targetOfSelector = 47;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;
                }
                case PositionOfSettingItems.LineToLineMargin: {
                    holder.textView.setText(languageSupport.textForMenu(1411));

                    String marginText = textForCurrentSizeValueForDataType((short) 48);
                    subTextView.setText(marginText);
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            targetOfSelector = 48;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;
                }
                case PositionOfSettingItems.TracknameSpace: {
                    holder.textView.setText(languageSupport.textForMenu(1417));

                    String marginText = textForCurrentSizeValueForDataType((short) 50);
                    subTextView.setText(marginText);
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            targetOfSelector = 50;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;
                }
                case PositionOfSettingItems.LyricsFontSize: {
                    holder.textView.setText(languageSupport.textForMenu(1252));
                    final int lyricsFontSizeOptionTextID = appDataHandler.textIDForCurrentLyricsFontSizeOption();
                    subTextView.setText(languageSupport.textForMenu(lyricsFontSizeOptionTextID));
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            targetOfSelector = 31;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;
                }
                default:
                    Log.e(TAG, "Invalid position in TextOnlyRowType");
            }
        } else if (viewType == 7) {
            // Switch rows write their setting immediately instead of going through the selector.
            switch(position){
                case PositionOfSettingItems.ShowOnTopOfPage:
                    holder.textView.setText(languageSupport.textForMenu(1442));
                    // The listener is attached with setOnClickListener rather than a
                    // checked-change listener, so the setChecked call that restores the stored
                    // state while binding does not trigger a write.
                    final SwitchCompat showOnTopOfPageSwitchCompat = (SwitchCompat)holder.view.findViewById(R.id.ListViewItemSwitch_switch);
                    showOnTopOfPageSwitchCompat.setChecked(showOnTopOfPage());
                    showOnTopOfPageSwitchCompat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // By the time onClick runs the switch has already toggled, so
                            // isChecked gives the new state. The pages are redrawn and the song
                            // document saved after the native setter, so both see the change, and
                            // notifyDataSetChanged then rebinds every row.
                            setShowOnTopOfPage(showOnTopOfPageSwitchCompat.isChecked());
                            appDelegate.appActivityController.pageViewSceneController.redrawPages();
                            appDataHandler.dataFileHandler.updateSongDocument();
                            notifyDataSetChanged();

                        }
                    });
                    break;
                // Same pattern as the switch above, applied to the side-of-staff setting.
                case PositionOfSettingItems.ShowOnTheSideOfStaff:
                    holder.textView.setText(languageSupport.textForMenu(1445));
                    final SwitchCompat showOnTheSideOfStaffSwitchCompat = (SwitchCompat)holder.view.findViewById(R.id.ListViewItemSwitch_switch);
                    showOnTheSideOfStaffSwitchCompat.setChecked(showOnTheSideOfStaff());
                    showOnTheSideOfStaffSwitchCompat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setShowOnTheSideOfStaff(showOnTheSideOfStaffSwitchCompat.isChecked());
                            appDelegate.appActivityController.pageViewSceneController.redrawPages();
                            appDataHandler.dataFileHandler.updateSongDocument();
                            notifyDataSetChanged();
                        }
                    });
                    break;
                default:
                    Log.e(TAG, "Invalid position in TextOnlyRowType");
            }
        }
    }

    /**
     * Adapter-view path that builds the same rows as onCreateViewHolder and onBindViewHolder,
     * keeping a _ViewHolder in each row's tag. The texts, codes and listeners below match
     * onBindViewHolder case by case, so a change to one row belongs in both places.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        _ViewHolder viewHolder;

        // A recycled view is reused only when its tag holder has the same kind; otherwise a new
        // holder and layout replace it. The assignment inside the condition runs only when
        // convertView is non-null. Example: a title row (kind 2) handed back for position 7 (kind
        // 5) is not reused, and a text-arrow row is inflated instead.
        if ((convertView == null) || ((viewHolder = (_ViewHolder) convertView.getTag()).viewType != viewType)) {
            viewHolder = new _ViewHolder();
            // Layouts are inflated against parent with attachToRoot set to false, so they get the
            // parent's layout params but the adapter view attaches them itself.
            LayoutInflater mInflater = LayoutInflater.from(appDelegate.appMainActivity);
            if (viewType == 0) {
                convertView = mInflater.inflate(R.layout.list_view_item_top_margin_small, parent, false);
                // The margin row keeps no views; case 0 below never touches the holder.
                viewHolder.textView = null;
            } else if (viewType == 5) {
                convertView = mInflater.inflate(R.layout.list_view_item_text_text_arrow, parent, false);
                viewHolder.view = (ViewGroup)convertView.findViewById(R.id.list_item);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.primaryTextView);
            } else if (viewType == 2) {
                // Title rows keep only textView and leave view null, which holds up because only
                // kinds 5 and 7 read view.
                convertView = mInflater.inflate(R.layout.list_view_item_section_title, parent, false);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.section_title);
            } else if (viewType == 7) {
                convertView = mInflater.inflate(R.layout.list_view_item_switch, parent, false);
                viewHolder.view = (ViewGroup)convertView.findViewById(R.id.ListViewItemSwitch_base);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.ListViewItemSwitch_text);
            }
            viewHolder.viewType = viewType;
            // The holder travels with the view in its tag, which is how the kind check above
            // recognizes the view when it is reused.
            convertView.setTag(viewHolder);
        }

        // Each case mirrors the matching kind in onBindViewHolder, using viewHolder in place of
        // holder.
        switch(viewType){
            case 0:
            {
                break;
            }
            case 2:
            {
                switch(position){
                    case PositionOfSettingItems.Title_TitleSection:
                        viewHolder.textView.setText(languageSupport.textForMenu(1244));
                        break;
                    case PositionOfSettingItems.Title_BarSection:
                        viewHolder.textView.setText(languageSupport.textForMenu(1509));
                        break;
                    case PositionOfSettingItems.Title_StaffSection:
                        viewHolder.textView.setText(languageSupport.textForMenu(1441));
                        break;
                    case PositionOfSettingItems.Title_PartNameSection:
                        viewHolder.textView.setText(languageSupport.textForMenu(1443));
                        break;
                    case PositionOfSettingItems.Title_ChordSymbolSection:
                        viewHolder.textView.setText(languageSupport.textForMenu(4058));
                        break;
                    case PositionOfSettingItems.Title_LyricsSection:
                        viewHolder.textView.setText(languageSupport.textForMenu(1241));
                        break;
                    case PositionOfSettingItems.BottomMargin:
                        viewHolder.textView.setText("");
                        break;
                    default:
                        Log.e(TAG, "Invalid position in TitleRowType");
                }
                break;
            }
            case 5:
            {
                // Same pixel-size handling as in onBindViewHolder: the dimension is already in
                // pixels, so both texts are set in COMPLEX_UNIT_PX.
                float textSize = appDelegate.getResources().getDimension(R.dimen.SettingViewTextSizeDefault);
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                TextView subTextView = (TextView)viewHolder.view.findViewById(R.id.subTextView);
                subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                final ViewGroup parentView = sceneController.menuController.drawerMenuRoot;
                switch(position){
                    case PositionOfSettingItems.Direction:
                    {
                        viewHolder.textView.setText(languageSupport.textForMenu(1435));
                        final int textID = textIDOfCurrentValueForDataType((short) 64);
                        subTextView.setText(languageSupport.textForMenu(textID));
                        viewHolder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                targetOfSelector = 64;
                                valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                                valueSelectorController.showValueSelector(true);
                            }
                        });
                        break;
                    }
                    case PositionOfSettingItems.PaperType:
                    {
                        viewHolder.textView.setText(languageSupport.textForMenu(1438));

                        final int textID = textIDOfCurrentValueForDataType((short) 63);
                        subTextView.setText(languageSupport.textForMenu(textID));
                        viewHolder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                targetOfSelector = 63;
                                valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                                valueSelectorController.showValueSelector(true);
                            }
                        });
                        break;
                    }
                    case PositionOfSettingItems.ChordLocation:
                    {
                        viewHolder.textView.setText(languageSupport.textForMenu(1412));
                        final int chordSymbolLoctionTextID = appDataHandler.textIDForCurrentChordSymbolLocation();
                        subTextView.setText(languageSupport.textForMenu(chordSymbolLoctionTextID));
                        viewHolder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                targetOfSelector = 51;
                                valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                                valueSelectorController.showValueSelector(true);
                            }
                        });
                        break;
                    }
                    case PositionOfSettingItems.ChordFontSize:
                    {
                        viewHolder.textView.setText(languageSupport.textForMenu(1252));
                        final int chordSymbolFontSizeOptionTextID = appDataHandler.textIDForCurrentChordSymbolFontSizeOption();
                        subTextView.setText(languageSupport.textForMenu(chordSymbolFontSizeOptionTextID));
                        viewHolder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                targetOfSelector = 30;
                                valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                                valueSelectorController.showValueSelector(true);
                            }
                        });
                        break;
                    }
                    case PositionOfSettingItems.TitleSpace:
                    {
                        viewHolder.textView.setText(languageSupport.textForMenu(1404));
                        final String titleSpaceText = textForCurrentSizeValueForDataType((short) 46);
                        subTextView.setText(titleSpaceText);

                        viewHolder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                targetOfSelector = 46;
                                valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                                valueSelectorController.showValueSelector(true);
                            }
                        });
                        break;
                    }
                    case PositionOfSettingItems.TitleAlignment:
                    {
                        viewHolder.textView.setText(languageSupport.textForMenu(1405));
                        final int titleAlignmentTextID = textIDOfCurrentValueForDataType((short) 52);
                        subTextView.setText(languageSupport.textForMenu(titleAlignmentTextID));
                        viewHolder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                targetOfSelector = 52;
                                valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                                valueSelectorController.showValueSelector(true);
                            }
                        });
                        break;
                    }
                    // Same bars-per-line logic as in onBindViewHolder: the list is rebuilt only in
                    // per-line mode, before the selector reads entry 0.
                    case PositionOfSettingItems.BarsPerLine:
                    {
                        viewHolder.textView.setText(languageSupport.textForMenu(1406));
                        if(isFixedBarsPerLineMode()){
                            subTextView.setText(String.valueOf(currentNumberOfBarsPerLine()));
                        }
                        else{
                            subTextView.setText(languageSupport.textForMenu(1444));
                        }

                        viewHolder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isFixedBarsPerLineMode() == false) {
                                    createListOfBarsPerLineOfThePage();
                                }
                                targetOfSelector = 45;
                                valueSelectorController.prepareSelectorOnView(parentView, 2, 0);
                                valueSelectorController.showValueSelector(true);
                            }
                        });
                        break;
                    }
                    case PositionOfSettingItems.BarNumbers:
                    {
                        viewHolder.textView.setText(languageSupport.textForMenu(1407));
                        final int barNumbersTextID = textIDOfCurrentValueForDataType((short) 54);
                        subTextView.setText(languageSupport.textForMenu(barNumbersTextID));
                        viewHolder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                targetOfSelector = 54;
                                valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                                valueSelectorController.showValueSelector(true);
                            }
                        });
                        break;
                    }
                    case PositionOfSettingItems.StaffSize:
                    {
                        viewHolder.textView.setText(languageSupport.textForMenu(1408));

                        final String sizeText = textForCurrentSizeValueForDataType((short) 44);
                        subTextView.setText(sizeText);
                        viewHolder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                targetOfSelector = 44;
                                valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                                valueSelectorController.showValueSelector(true);
                            }
                        });
                        break;
                    }
                    case PositionOfSettingItems.EachTrackHeight:
                    {
                        viewHolder.textView.setText(languageSupport.textForMenu(1409));
                        final String sizeText = textForCurrentSizeValueForDataType((short) 47);
                        subTextView.setText(sizeText);
                        viewHolder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                targetOfSelector = 47;
                                valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                                valueSelectorController.showValueSelector(true);
                            }
                        });
                        break;
                    }
                    case PositionOfSettingItems.LineToLineMargin:
                    {
                        viewHolder.textView.setText(languageSupport.textForMenu(1411));

                        String marginText = textForCurrentSizeValueForDataType((short) 48);
                        subTextView.setText(marginText);
                        viewHolder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                targetOfSelector = 48;
                                valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                                valueSelectorController.showValueSelector(true);
                            }
                        });
                        break;
                    }
                    case PositionOfSettingItems.TracknameSpace:
                    {
                        viewHolder.textView.setText(languageSupport.textForMenu(1417));

                        String marginText = textForCurrentSizeValueForDataType((short) 50);
                        subTextView.setText(marginText);
                        viewHolder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                targetOfSelector = 50;
                                valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                                valueSelectorController.showValueSelector(true);
                            }
                        });
                        break;
                    }
                    case PositionOfSettingItems.LyricsFontSize:
                    {
                        viewHolder.textView.setText(languageSupport.textForMenu(1252));
                        final int lyricsFontSizeOptionTextID = appDataHandler.textIDForCurrentLyricsFontSizeOption();
                        subTextView.setText(languageSupport.textForMenu(lyricsFontSizeOptionTextID));
                        viewHolder.view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                targetOfSelector = 31;
                                valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                                valueSelectorController.showValueSelector(true);
                            }
                        });
                        break;
                    }
                    default:
                        Log.e(TAG, "Invalid position in TextOnlyRowType");
                }
                break;
            }
            case 7:
            {
                switch(position){
                    case PositionOfSettingItems.ShowOnTopOfPage:
                        viewHolder.textView.setText(languageSupport.textForMenu(1442));
                        // As in onBindViewHolder, a click listener rather than a checked-change
                        // listener keeps the setChecked call here from writing the setting back.
                        final SwitchCompat showOnTopOfPageSwitchCompat = (SwitchCompat)viewHolder.view.findViewById(R.id.ListViewItemSwitch_switch);
                        showOnTopOfPageSwitchCompat.setChecked(showOnTopOfPage());
                        showOnTopOfPageSwitchCompat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setShowOnTopOfPage(showOnTopOfPageSwitchCompat.isChecked());
                                appDelegate.appActivityController.pageViewSceneController.redrawPages();
                                appDataHandler.dataFileHandler.updateSongDocument();
                                notifyDataSetChanged();

                            }
                        });
                        break;
                    case PositionOfSettingItems.ShowOnTheSideOfStaff:
                        viewHolder.textView.setText(languageSupport.textForMenu(1445));
                        final SwitchCompat showOnTheSideOfStaffSwitchCompat = (SwitchCompat)viewHolder.view.findViewById(R.id.ListViewItemSwitch_switch);
                        showOnTheSideOfStaffSwitchCompat.setChecked(showOnTheSideOfStaff());
                        showOnTheSideOfStaffSwitchCompat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setShowOnTheSideOfStaff(showOnTheSideOfStaffSwitchCompat.isChecked());
                                appDelegate.appActivityController.pageViewSceneController.redrawPages();
                                appDataHandler.dataFileHandler.updateSongDocument();
                                notifyDataSetChanged();
                            }
                        });
                        break;
                    default:
                        Log.e(TAG, "Invalid position in TextOnlyRowType");
                }
                break;
            }
        }

        return convertView;
    }


    /**
     * Tag holder for getView. viewType starts at -1, a value no row kind uses, so a holder whose
     * kind was never set never counts as a match.
     */
    static class _ViewHolder {
        ViewGroup view = null;
        TextView textView = null;

        int viewType = -1;
    }

    /**
     * Rebuilds the working list for the page the page view is on, then pads or trims it so that it
     * has exactly one entry per line of that page. sceneController must be a
     * PageViewSceneController, or the cast throws ClassCastException.
     */
    private void createListOfBarsPerLineOfThePage() {
        PageViewSceneController pageViewSceneController = (PageViewSceneController)sceneController;
        final int pageIndex = pageViewSceneController.currentPageNumber();

        // The list is cleared before this call, so only entries for the current page take part in
        // the sort and the count below.
        listOfBarsPerLineOfThePage.clear();
        // The native call receives this adaptor; apart from the padding below,
        // setValuesToListOfBarsPerLine is the only code here that adds to the list.
        _createListOfBarsPerLineOfThePage(pageIndex, this);

        // Sorting puts lower line numbers first. The trimming below relies on this to drop the
        // highest lines, and it makes entry 0 the first line that currentSelectionForComponent
        // reads.
        Collections.sort(listOfBarsPerLineOfThePage, new SortNumberOfBarsPerLineInPage());

        int countOfPageStatesInPage = listOfBarsPerLineOfThePage.size();
        int numberOfLinesInThePage = pageViewSceneController.numberOfLinesInCurrentPage();

        // Adjust the number of lines in listOfBarsPerLineOfThePage
        if (numberOfLinesInThePage != countOfPageStatesInPage) {
            if (numberOfLinesInThePage > countOfPageStatesInPage) {
                int defaultNumberOfBarsPerLine = currentNumberOfBarsPerLine();
                for (int lineIndex = countOfPageStatesInPage + 1; lineIndex <= numberOfLinesInThePage; lineIndex++) {
                    listOfBarsPerLineOfThePage.add(new NumberOfBarsPerLineInPage((short) pageIndex, (short) lineIndex, (short) defaultNumberOfBarsPerLine));
                }
            } else {
                // subList is a view backed by the list, so clearing it removes those entries from
                // the list itself. Example: 5 entries on a 3-line page clear indices 3 and 4,
                // which keeps the three lowest lines.
                listOfBarsPerLineOfThePage.subList(numberOfLinesInThePage,countOfPageStatesInPage).clear();
            }
        }
    }

    /**
     * Appends one entry with no check for duplicates or order; createListOfBarsPerLineOfThePage
     * sorts and resizes the list after its native fill.
     */
    public void setValuesToListOfBarsPerLine(short lineNumber, short numberOfBars, short pageNumber) {
        listOfBarsPerLineOfThePage.add (new NumberOfBarsPerLineInPage(pageNumber, lineNumber, numberOfBars) );
    }

    /**
     * Selector whose callbacks all branch on targetOfSelector, the code set by the row that opened
     * it. It is created as an instance initializer, right after super(sceneController) runs and
     * before the constructor body, and every row of this list shares it.
     */
    private ValueSelectorController valueSelectorController = new ValueSelectorController(sceneController, this) {
        @Override
        public String[] buttonTitles() {
            String[] titles;
            String secondButtonText;
            String firstButtonText = languageSupport.textForMenu(1007);
            if (targetOfSelector == 45) {
                secondButtonText = languageSupport.textForMenu(4034);
            }
            else {
                secondButtonText = languageSupport.textForMenu(1002);
            }

            titles = new String[]{firstButtonText, secondButtonText};
            return titles;
        }

        @Override
        public int numberOfRowsForComponent(int component) {
            int numberOfRows;
            // 30: chord symbol font size, 31: lyrics font size
            if ((targetOfSelector == 30) || (targetOfSelector == 31)) {
                numberOfRows = appDataHandler.numberOfFontSizeOptions();
            }
            else if (targetOfSelector == 45) {
                if (component == 0) {
                    int numberOfLinesInCurrentPage = ((PageViewSceneController) sceneController).numberOfLinesInCurrentPage();
                    numberOfRows = numberOfLinesInCurrentPage + 1;
                } else if (component == 1) {
                    numberOfRows = 12;
                } else {
                    numberOfRows = appDataHandler.numberOfFontSizeOptions();
                }
            }
            else {
                // Every other target asks native code how many options its code has.
                numberOfRows = numberOfValueOptionsForDataType(targetOfSelector);
            }

            return numberOfRows;
        }

        @Override
        public int widthForComponent(int component) {
            int width =0;
            if (targetOfSelector == 45) {
                if (component == 0) {
                    float _width = appDelegate.getResources().getDimension(R.dimen.BarsPerLineSelectorComponentOne);
                    width = (int)_width;
                }
                else if (component == 1) {
                    float _width = appDelegate.getResources().getDimension(R.dimen.BarsPerLineSelectorComponentTwo);
                    width = (int)_width;
                }
            }

            return width;
        }

        @Override
        public String textForRowForComponent(int row, int component) {
            String retText;
            if ((targetOfSelector == 30) || (targetOfSelector == 31)) {
                int textID = appDataHandler.textIDForFontSizeOptionAtRow(row);
                retText = languageSupport.textForMenu(textID);
            }
            else
            switch(targetOfSelector){
                case 64:
                case 52:
                case 54:
                case 63:
                case 51:
                {
                    int textID = textIDOfValuesAtRowForDataType(row, targetOfSelector);
                    retText = languageSupport.textForMenu(textID);
                    break;
                }
                case 44:
                case 50:
                case 47:
                case 48:
                case 46:
                {
                    retText = textForSizeValueAtRow(row, targetOfSelector);
                    break;
                }
                case 45:
                {
                    // Row 0 of component 0 is the fixed-mode entry, and row n labels line n. The
                    // label word depends on whether more than one track is visible. Example: row 3
                    // gives one of two menu texts followed by a space and 3.
                    if (component == 0) {
                        if (row == 0) {
                            retText = languageSupport.textForMenu(1422);
                        } else {
                            if (appDataHandler.numberOfVisibleTracks() > 1) {
                                retText = languageSupport.textForMenu(1423) + " " + row;
                            } else {
                                retText = languageSupport.textForMenu(1424) + " " + row;
                            }
                        }
                    } else if (component == 1) {
                        // Row r shows r+1, so rows 0 to 11 read 1 to 12 and a bar count of n sits
                        // at row n-1.
                        retText = String.valueOf(row + 1);
                    } else {
                        // Components past 1 have no text for 45.
                        retText = null;
                    }
                    break;
                }
                default:
                {
                    // Unknown targets yield null text and a log entry.
                    retText = null;
                    Log.e(LayoutSettingContentsAdaptor.this.TAG, "Invalid position in textForRowForComponent");
                }
            }

            return retText;
        }

        @Override
        public int currentSelectionForComponent(int component) {
            int selection;
            if (targetOfSelector == 30) {
                selection = appDataHandler.indexOfCurrentChordSymbolFontSizeOption();
            }
            else if (targetOfSelector == 31) {
                selection = appDataHandler.indexOfCurrentLyricsFontSizeOption();
            }
            else {
                switch (targetOfSelector) {
                    case 64:
                    case 52:
                    case 54:
                    case 63:
                    case 51:
                    case 44:
                    case 50:
                    case 47:
                    case 48:
                    case 46: {
                        selection = indexOfCurrentStateForDataType(targetOfSelector);
                        break;
                    }
                    case 45: {
                        // Fixed mode starts the line wheel on row 0, the fixed-mode entry.
                        if (isFixedBarsPerLineMode()) {
                            if (component == 0) {
                                selection = 0;
                                currentValues[0] = 0;
                                lastValues[0] = 0;
                            } else {
                                // Subtracting one turns a count into a row, the inverse of the
                                // row+1 labels. Example: 4 bars per line selects row 3 of
                                // component 1.
                                int selectValue = currentNumberOfBarsPerLine() - 1;
                                currentValues[1] = selectValue;
                                lastValues[1] = selectValue;
                                selection = selectValue;
                            }
                        } else {
                            if (component == 0) {
                                selection = 1;
                                currentValues[0] = 1;
                                lastValues[0] = 1;
                            } else {
                                int selectValue = listOfBarsPerLineOfThePage.get(0).numberOfBars - 1;
                                currentValues[1] = selectValue;
                                lastValues[1] = selectValue;
                                selection = selectValue;
                            }
                        }
                        break;
                    }
                    default: {
                        selection = 0;
                        Log.e(LayoutSettingContentsAdaptor.this.TAG, "Invalid position in textForRowForComponent");
                    }
                }
            }

            return selection;
        }

        @Override
        public int visibleItemCountForComponent(int component) {
            // Every wheel shows 7 rows at a time.
            return 7;
        }

        @Override
        public void refreshCurrentValues() {
            if (targetOfSelector == 45) {
                // row 0 of the first component is the fixed bars-per-line mode
                if (currentValues[0] == 0) {
                    // Still in fixed mode: keep the picked bar row. Just switched from a line row
                    // to fixed mode: reset the bar wheel to the stored fixed count, for example
                    // row 3 for 4 bars.
                    if (lastValues[0] == 0) {
                        lastValues[1] = currentValues[1];
                    } else {
                        int selectValue = currentNumberOfBarsPerLine() - 1;
                        currentValues[1] = selectValue;
                        lastValues[1] = selectValue;
                    }
                } else {
                    // A line row is selected; its row number equals the line number, and that is
                    // how the entry is found below.
                    int arraySize = listOfBarsPerLineOfThePage.size();
                    // An empty list means per-line editing starts only now, for example after a
                    // fixed count was applied and the list cleared. The list is built, and the bar
                    // wheel loads the stored count of the selected line.
                    if (arraySize == 0) {
                        createListOfBarsPerLineOfThePage();
                        arraySize = listOfBarsPerLineOfThePage.size();
                        final int targetLineNumber = currentValues[0];
                        // If no entry has the selected line number, lastValues[1] keeps its
                        // previous value.
                        for (int i = 0; i < arraySize; i++) {
                            NumberOfBarsPerLineInPage element = listOfBarsPerLineOfThePage.get(i);
                            if ((element.lineNumber == targetLineNumber)) {
                                int selectValue = element.numberOfBars - 1;
                                lastValues[1] = selectValue;
                                break;
                            }
                        }
                    } else {
                        final int targetLineNumber = currentValues[0];
                        for (int i = 0; i < arraySize; i++) {
                            NumberOfBarsPerLineInPage element = listOfBarsPerLineOfThePage.get(i);
                            if ((element.lineNumber == targetLineNumber)) {
                                // The same line as before means the bar wheel moved, so the new
                                // count is written into the entry; for example, row 4 stores 5
                                // bars. A different line means the line wheel moved, so that
                                // line's stored count is loaded instead.
                                if (lastValues[0] == currentValues[0]) {
                                    element.numberOfBars = (short) (currentValues[1] + 1);
                                    lastValues[1] = currentValues[1];
                                } else {
                                    int selectValue = element.numberOfBars - 1;
                                    lastValues[1] = selectValue;
                                }
                                break;
                            }
                        }
                    }

                    // The bar wheel is set to the value just chosen or loaded, so it follows the
                    // selected line.
                    currentValues[1] = lastValues[1];
                }
                // Recorded on every call for 45, so the next call can tell whether the line wheel
                // moved.
                lastValues[0] = currentValues[0];
            }
        }

        @Override
        public void leftButtonAction() {
            if (targetOfSelector == 30) {
                appDataHandler.setChordSymbolFontSizeOption(currentValues[0]);
            }
            else if (targetOfSelector == 31) {
                appDataHandler.setLyricsFontSizeOption(currentValues[0]);
            }
            else
            switch(targetOfSelector){
                case 45:{
                    // Fixed mode: the bar row plus one is the count, so row 5 sets 6 bars. The
                    // list is then cleared so that a later per-line session rebuilds it.
                    if (lastValues[0] == 0) {
                        int numberOfModifiedBars = lastValues[1] + 1;
                        setFixedBarsPerLineToNumber(numberOfModifiedBars);
                        listOfBarsPerLineOfThePage.clear();
                    } else {
                        // Per-line mode: every entry is sent, whether edited or not, with its own
                        // page and line numbers.
                        int arraySize = listOfBarsPerLineOfThePage.size();
                        for (int i = 0; i < arraySize; i++) {
                            NumberOfBarsPerLineInPage element = listOfBarsPerLineOfThePage.get(i);
                            updateBarsPerLineAtPage(element.lineNumber, element.numberOfBars, element.pageNumber);
                        }
                    }
                    break;
                }
                default:
                {
                    // For ordinary codes the first argument is the target code and the second is
                    // the selected row.
                    updateValuesForDataTypeWithSelectedNumber(targetOfSelector, currentValues[0]);
                }
            }
            
            // Saving and redrawing follow the data change, so both use the new values; the track
            // default origins are refreshed before the redraw.
            appDataHandler.dataFileHandler.updateSongDocument();
            PageViewSceneController pageViewSceneController = (PageViewSceneController)sceneController;
            pageViewSceneController.updateTrackDefaultOriginsForPageView();
            pageViewSceneController.redrawPages();

            // The base action runs last, after the change has been stored and drawn.
            super.leftButtonAction();
        }

        @Override
        public void rightButtonAction() {
            super.rightButtonAction();
        }

        @Override
        public boolean isImageForComponent(int component) {
            return false;
        }

        @Override
        public boolean isTextWithImageForComponent(int component) {
            return false;
        }
    };

    /**
     * Native helpers keyed by the same codes as targetOfSelector. This one gives the display
     * string for an option row of a size code, and it is used for 44, 46, 47, 48 and 50.
     */
    private native String textForSizeValueAtRow(int row, int targetOfSelector);

    /**
     * Text id for an option row of a choice code (64, 63, 52, 54 or 51), passed on to
     * languageSupport.
     */
    private native int textIDOfValuesAtRowForDataType(int row, int pageLayoutSettingGroup);

    /**
     * Option count used as the wheel length for targets other than 30, 31 and 45.
     */
    private native int numberOfValueOptionsForDataType(int pageLayoutSettingGroup);

    /**
     * Called from leftButtonAction with the target code first and the chosen row second.
     */
    private native void updateValuesForDataTypeWithSelectedNumber(int number, int row);

    /**
     * Starting wheel row for the choice and size codes.
     */
    private native int indexOfCurrentStateForDataType(int pageLayoutSettingGroup);

    /**
     * Text id for the subtitle of choice rows; it takes a short, so each call casts its code.
     */
    private native int textIDOfCurrentValueForDataType(short pageLayoutSettingGroup);

    /**
     * Ready-made subtitle string for the size rows.
     */
    private native String textForCurrentSizeValueForDataType(short pageLayoutSettingGroup);

    /**
     * Decides the BarsPerLine subtitle, whether its click rebuilds the list, and the selector's
     * starting rows.
     */
    private native boolean isFixedBarsPerLineMode();

    /**
     * Fixed bar count, used for the subtitle, the starting bar row, and the count given to lines
     * added when the list is padded.
     */
    private native int currentNumberOfBarsPerLine();

    /**
     * The setter and getter pairs from here to showOnTopOfPage back the two switch rows.
     */
    private native void setShowOnTheSideOfStaff(boolean showOnTheSideOfStaff);

    private native boolean showOnTheSideOfStaff();

   private native void setShowOnTopOfPage(boolean showOnTopOfPage);

    private native boolean showOnTopOfPage();

    /**
     * Applied from leftButtonAction when fixed mode is chosen.
     */
    private native void setFixedBarsPerLineToNumber(int barsPerLine);

    /**
     * Called once for each list entry when per-line counts are applied.
     */
    private native void updateBarsPerLineAtPage(short lineNumber, short numberOfBars, short pageNumber);

    /**
     * Receives the page index and this adaptor; createListOfBarsPerLineOfThePage clears the list
     * before this call and sorts it afterwards.
     */
    private native void _createListOfBarsPerLineOfThePage(int pageIndex, LayoutSettingContentsAdaptor pageViewSettingContentsAdaptor);
}
