/*
 * Drives the score-settings list: it maps twenty fixed positions to row layouts, binds each row to
 * the song's stored values from appDataHandler, and reacts to taps. Switch, radio and song-title
 * rows write straight back to appDataHandler, save the song document and redraw the editor. Picker
 * rows first store their position in the inherited targetOfSelector and then open the shared
 * valueSelectorController, whose callbacks all branch on that field. Those callbacks describe the
 * wheel components, keep components consistent while they scroll, and apply the chosen rows on
 * confirmation. Heavier writes (time signature, key signature, transposition) run on an AsyncTask
 * with a busy indicator shown until the editor is redrawn.
 */
package com.fentavia.iwritemusic.SceneSetting;

import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneEditorView.EditorViewSceneController;
import com.fentavia.iwritemusic.Tools.TextInputPrompt;
import com.fentavia.iwritemusic.Tools.iWMSceneController;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

import java.util.ArrayList;

public class ScoreSettingViewAdaptor extends iWMSettingBaseAdaptor {
    /**
     * Log tag shared by the adaptor's own error messages and by those of its value selector
     * callbacks.
     */
    String msgTAG = "ScoreSettingViewAdaptor";

    /**
     * Hands the scene controller to the base adaptor. The valueSelectorController field
     * initializer also reads sceneController, which works because Java runs field initializers
     * only after the super constructor has returned.
     */
    public ScoreSettingViewAdaptor(iWMSceneController sceneController) {
        super(sceneController);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the position table, so adding a row means raising NumberOfItems
        // and handling the new position in getItemViewType and in onBindViewHolder.
        return(PositionOfSettingItems.NumberOfItems);
    }

    // Return View Type according to the position

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The returned codes must match the cases in onCreateViewHolder and onBindViewHolder. A
        // code missing there gives an empty placeholder row with nothing bound.
        switch (position){
            case PositionOfSettingItems.TopMargin:
                viewType = 0;       // Small margin row
                break;
            case PositionOfSettingItems.Title_Tempo:
            case PositionOfSettingItems.Title_Lyrics:
            case PositionOfSettingItems.Title_Tracks:
            case PositionOfSettingItems.Title_ChordSymbols:
            case PositionOfSettingItems.Title_GraceNoteDuration:
            // The bottom margin reuses the title layout; onBindViewHolder gives it an empty text,
            // so it shows as blank title-height spacing.
            case PositionOfSettingItems.BottomMargin:
                viewType = 2;       // Title row
                break;
            case PositionOfSettingItems.SongTitle:
            case PositionOfSettingItems.TimeSignature:
            case PositionOfSettingItems.KeySignature:
            case PositionOfSettingItems.PickupMeasure:
            case PositionOfSettingItems.TempoSetting:
            case PositionOfSettingItems.LyricsFontSize:
            case PositionOfSettingItems.ChordSymbolFontSize:
            case PositionOfSettingItems.ChordSymbolLocation:
            case PositionOfSettingItems.ChordSymbolMinimumDivision:
                viewType = 5;       // Text, text and arrow row
                break;
            case PositionOfSettingItems.ShowTempoMark:
            case PositionOfSettingItems.ShowTrackNames:
                viewType = 7;       // Switch row
                break;
            case PositionOfSettingItems.TrackSettings:
                viewType = 4;       // Text and arrow row
                break;
            case PositionOfSettingItems.GraceNoteDurationValue:
                viewType = 9;       // Toggle switch row
                break;
            default:
                // Unknown positions fall back to the title layout. onBindViewHolder then logs
                // again and leaves that row's text as it was.
                viewType = 2;
                Log.e(msgTAG, " !!! Invalid position !!!");
                break;
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        // A freshly generated view id is returned on every call, so asking twice for the same
        // position yields two different ids.
        return (ViewCompat.generateViewId());
    }

    // Create a RecyclerView.ViewHolder for each View Type
    /**
     * This method is called when the RecyclerView issue a command to create a view with a specific view type.
     * @param parent The ViewGroup that the new View will be added to after it bound to an adapter position.
     * @param viewType The view type of the new View.
     * @return a ViewHolder instance for the view type specified by viewType argument.
     */

    @Override public iWMSettingBaseAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        iWMSettingBaseAdaptor.ViewHolder viewHolder;

        // Codes come from getItemViewType; each case builds the holder for one layout family.
        switch (viewType) {
            // Code 14 shares the small-margin layout with code 0.
            case 14:
            case 0:
                viewHolder = ViewHolder.SmallMarginRowType(parent);
                break;
            case 2:
                viewHolder = ViewHolder.TitleRowType(parent);
                break;
            case 5:
                viewHolder = ViewHolder.TextTextArrowRowType(parent);
                // Only rows that react to taps get the touch colour effect; title, margin and
                // switch rows do not.
                makeItemColorChangeWhenTouched(viewHolder.view);
                break;
            case 4:
                viewHolder = ViewHolder.TextArrowRowType(parent);
                makeItemColorChangeWhenTouched(viewHolder.view);
                break;
            case 7:
                viewHolder = ViewHolder.SwitchRowType(parent);
                break;
            case 9:
                // The grace-note row is built inline rather than through a ViewHolder factory. The
                // holder wraps the inflated root, but holder.view is then pointed at the radio
                // group, so onBindViewHolder finds both buttons under it and the touch effect is
                // attached to that group.
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View v1 = inflater.inflate(R.layout.list_view_item_gracenote_duration, parent, false);
                viewHolder = new iWMSettingBaseAdaptor.ViewHolder(v1);
                viewHolder.view = (ViewGroup)v1.findViewById(R.id.ListViewItemRadioGroup);
                viewHolder.textView = (TextView)v1.findViewById(R.id.title);
                makeItemColorChangeWhenTouched(viewHolder.view);
                break;
            default:
                Log.e(msgTAG, "!!! Invalid ViewType !!!");
                // An unknown code gets a bare View. Its code is still stored below, and
                // onBindViewHolder has no branch for it, so the row stays empty.
                viewHolder = new iWMSettingBaseAdaptor.ViewHolder(new View(parent.getContext()));
                break;
        }
        // Stored so onBindViewHolder branches on the layout this holder was actually built with,
        // instead of recomputing it from the position.
        viewHolder.viewType = viewType;

        return (viewHolder);
    }

    // Replace the contents of a view (invoked by layout manager)

    /**
     * method is called from RecyclerView to display the specific data at the specified position.
     * @param holder the ViewHolder which displays the data at the specified position
     * @param position the adapter position in the data set in this interface
     */

    @Override
    public void onBindViewHolder(iWMSettingBaseAdaptor.ViewHolder holder, int position) {
        // Binding branches first on the holder's layout code and then on the position; every inner
        // default only logs. Holders are recycled, and setOnClickListener keeps a single listener,
        // so each bind replaces the listener left by an earlier position.
        int vType = holder.viewType;

        // Margin rows (0 and 14) have nothing to bind
        if (vType == 2) {
            switch (position) {
                case PositionOfSettingItems.Title_Tempo:
                    // Heading texts are looked up by menu text ID through languageSupport.
                    holder.textView.setText(languageSupport.textForMenu(1239));     // Tempo
                    break;

                case PositionOfSettingItems.Title_Lyrics:
                    holder.textView.setText(languageSupport.textForMenu(1240));     // Lyrics
                    break;

                 case PositionOfSettingItems.Title_Tracks:
                     holder.textView.setText(languageSupport.textForMenu(1241));     // Tracks
                     break;

                case PositionOfSettingItems.Title_ChordSymbols:
                    holder.textView.setText(languageSupport.textForMenu(4058));     // Chord Symbols
                    break;

                case PositionOfSettingItems.Title_GraceNoteDuration:
                    holder.textView.setText(languageSupport.textForMenu(1779));     // Grace Note Duration
                    break;

                case PositionOfSettingItems.BottomMargin:
                    // Cleared explicitly so a recycled title holder does not keep a heading from
                    // another position.
                    holder.textView.setText("");
                    break;

                default:
                    Log.e(msgTAG, "Invalid position in TitleRowType");
                    break;
            }
        } else if (vType == 7) {
            switch (position) {
                case PositionOfSettingItems.ShowTempoMark:
                    holder.textView.setText(languageSupport.textForMenu(1249));
                    // The switch is found inside the row on every bind. setChecked runs before the
                    // listener is attached and never invokes an OnClickListener, so showing the
                    // stored value does not write it back.
                    SwitchCompat switchItem = holder.view.findViewById(R.id.ListViewItemSwitch_switch);
                    switchItem.setChecked(appDataHandler.showDefaultTempoMark() );
                    switchItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read inside onClick: by then the click has already toggled the
                            // switch, so isChecked is the new value.
                            boolean isChecked = switchItem.isChecked();

                            appDataHandler.setShowDefaultTempoMark(isChecked);
                            // Order matters: the flag is stored, the song document saved, then the
                            // editor is rebuilt and redrawn. The cast requires the adaptor's scene
                            // controller to be an EditorViewSceneController; any other controller
                            // throws ClassCastException at this point.
                            appDataHandler.dataFileHandler.updateSongDocument();
                            ((EditorViewSceneController)sceneController).editorActivityController.redrawWithRebuildEditorOption(true);
                        }
                    });
                    break;

                case PositionOfSettingItems.ShowTrackNames:
                    holder.textView.setText(languageSupport.textForMenu(1251));
                    SwitchCompat trackNameSwitchItem = holder.view.findViewById(R.id.ListViewItemSwitch_switch);
                    trackNameSwitchItem.setChecked(appDataHandler.showTrackName() );
                    trackNameSwitchItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isChecked = trackNameSwitchItem.isChecked();

                            appDataHandler.setShowTrackName(isChecked);
                            // Same store, save and rebuild sequence as the tempo-mark switch,
                            // applied to the track-name flag.
                            appDataHandler.dataFileHandler.updateSongDocument();
                            ((EditorViewSceneController)sceneController).editorActivityController.redrawWithRebuildEditorOption(true);
                        }
                    });
                    break;

                default:
                    Log.e(msgTAG, "Invalid position in SwitchRowType");
                    break;
            }
        } else if (vType == 4) {
            switch (position) {
                case PositionOfSettingItems.TrackSettings:
                    holder.textView.setText(languageSupport.textForMenu(1250));
                    // The label colour is set on every bind, and the default branch sets black, so
                    // a recycled holder does not keep a colour from another position.
                    holder.textView.setTextColor(appDelegate.getColor(R.color.statusBarColor));

                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Contents View
                            iWMSettingListView listView = new iWMSettingListView(appDelegate);

                            // Contents Adaptor
                            ListOfTrackViewContentsAdaptor listOfTrackViewContentsAdaptor = new ListOfTrackViewContentsAdaptor(sceneController);

                            // Set the list view to scene controller
                            listView.setAdapter(listOfTrackViewContentsAdaptor);
                            // Swipe and drag handling is attached after the adapter has been set
                            // on the list view, and the list is then pushed onto the menu as a new
                            // page. Each tap builds a fresh list and adaptor.
                            listOfTrackViewContentsAdaptor.attachSwipeAndDragHandler(listView);

                            sceneController.menuController.pushListView(listView);
                        }
                    });
                    break;

                default:
                    holder.textView.setTextColor(appDelegate.getColor(R.color.iWMBlackColor));
                    Log.e(msgTAG, "Invalid position in Text_ArrowRowType");
                    break;
            }
        } else if (vType == 5) {
            // The size is reset to the default dimension on every bind before any shrinking below.
            // Holders are recycled, so a size reduced for a long song title would otherwise carry
            // over to other rows. getDimension returns pixels, hence COMPLEX_UNIT_PX.
            float textSize = appDelegate.getResources().getDimension(R.dimen.SettingViewTextSizeDefault);

            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView textView = (TextView)holder.view.findViewById(R.id.subTextView);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Captured once per bind; every picker row in this layout opens the value selector
            // over this menu root.
            ViewGroup parentView = sceneController.menuController.drawerMenuRoot;

            switch (position) {
                case PositionOfSettingItems.SongTitle:
                    holder.textView.setText(languageSupport.textForMenu(1244));
                    textView.setText(appDataHandler.currentSongTitle());
                    // Both texts shrink by combined character count: 45 or more gives 12sp, 43–44
                    // gives 13sp, 39–42 gives 14sp, 35–38 gives 15sp, and 34 or fewer keeps the
                    // default. Example: a 10-character label with a 30-character title totals 40,
                    // so both become 14sp.
                    float textLength = (float)holder.textView.length() + (float)textView.length();
                    if (textLength > 44F) {
                        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    } else if (textLength > 42F) {
                        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    } else if (textLength > 38F) {
                        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else if (textLength > 34F) {
                        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    }

                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String message = languageSupport.textForMenu(1257);
                            String placeHolder = appDataHandler.currentSongTitle();

                            // Opens a text prompt seeded with the current title. The completion
                            // handler runs after the prompt closes and reads the prompt's shared
                            // wasCanceled and text fields.
                            appDelegate.textInputPrompt.ask(message,0, placeHolder,false, -1, (short)-1, new TextInputPrompt.CompletionHandler() {
                                @Override
                                public Void call() throws Exception {
                                    if (!appDelegate.textInputPrompt.wasCanceled) {
                                        String songTitle = appDelegate.textInputPrompt.text;

                                        // An empty entry is ignored, so the title cannot be
                                        // cleared here. On a non-empty entry the title is stored,
                                        // the document saved and the editor's title refreshed,
                                        // then the whole list is rebound so this row shows the new
                                        // title.
                                        if (songTitle.length() != 0) {
                                            appDataHandler.setSongTitle(songTitle);
                                            appDataHandler.dataFileHandler.updateSongDocument();
                                            appDelegate.appActivityController.editorViewSceneController.setSongTitle();
                                            notifyDataSetChanged();
                                        }
                                    }

                                    return null;
                                }
                            });
                        }
                    });
                    break;

                case PositionOfSettingItems.TimeSignature:
                    holder.textView.setText(languageSupport.textForMenu(1245));
                    textView.setText(currentTimeSignature());

                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // targetOfSelector must be set before prepareSelectorOnView, because
                            // every data-source callback of valueSelectorController switches on
                            // it. The 3 matches the three components (numerator, divider,
                            // denominator) those callbacks describe for this target.
                            targetOfSelector = PositionOfSettingItems.TimeSignature;
                            valueSelectorController.prepareSelectorOnView(parentView, 3, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;

                case PositionOfSettingItems.KeySignature:
                    holder.textView.setText(languageSupport.textForMenu(1246));

                    // The value shown is resolved through a text ID from appDataHandler rather
                    // than formatted here.
                    int currentOption = appDataHandler.textIDForCurrentKeySignature();
                    textView.setText(languageSupport.textForMenu(currentOption));

                    // Same length-based shrinking as the song title row. textLength is the
                    // variable declared in that earlier case, since all cases of one switch share
                    // a scope.
                    textLength = (float)holder.textView.length() + (float)textView.length();
                    if (textLength > 44F) {
                        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    } else if (textLength > 42F) {
                        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    } else if (textLength > 38F) {
                        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else if (textLength > 34F) {
                        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    }

                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            targetOfSelector = PositionOfSettingItems.KeySignature;
                            // Only the key signature passes 1 as the third argument. It is also
                            // the only target for which buttonTitles returns three titles instead
                            // of two.
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 1);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;

                case PositionOfSettingItems.PickupMeasure:
                    holder.textView.setText(languageSupport.textForMenu(1247));
                    // The picker for this row has one component, whose row index equals the pickup
                    // beat count (see listOfPickupBeatOptions).
                    textView.setText(currentPickupBeats());
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            targetOfSelector = PositionOfSettingItems.PickupMeasure;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;

                case PositionOfSettingItems.TempoSetting:
                    holder.textView.setText(languageSupport.textForMenu(1248));
                    // The tempo picker uses three components: beat note, tempo value and tempo
                    // term.
                    textView.setText(currentTempo());
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            targetOfSelector = PositionOfSettingItems.TempoSetting;
                            valueSelectorController.prepareSelectorOnView(parentView, 3, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;

                case PositionOfSettingItems.LyricsFontSize:
                    holder.textView.setText(languageSupport.textForMenu(1252));

                    currentOption = appDataHandler.textIDForCurrentLyricsFontSizeOption();
                    textView.setText(languageSupport.textForMenu(currentOption));
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            targetOfSelector = PositionOfSettingItems.LyricsFontSize;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;

                case PositionOfSettingItems.ChordSymbolFontSize:
                    // Both font-size rows share label 1252 and the same option list in the
                    // selector; they differ only in which stored option is read and written.
                    holder.textView.setText(languageSupport.textForMenu(1252));

                    currentOption = appDataHandler.textIDForCurrentChordSymbolFontSizeOption();
                    textView.setText(languageSupport.textForMenu(currentOption));
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            targetOfSelector = PositionOfSettingItems.ChordSymbolFontSize;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;

                case PositionOfSettingItems.ChordSymbolLocation:
                    holder.textView.setText(languageSupport.textForMenu(1412));

                    currentOption = appDataHandler.textIDForCurrentChordSymbolLocation();
                    // The value text comes from a dedicated text-ID lookup, while the selector's
                    // list for this row uses the generic data-type lookups with type 51.
                    textView.setText(languageSupport.textForMenu(currentOption));
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            targetOfSelector = PositionOfSettingItems.ChordSymbolLocation;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;

                case PositionOfSettingItems.ChordSymbolMinimumDivision:
                    holder.textView.setText(languageSupport.textForMenu(1254));

                    currentOption = appDataHandler.textIDForCurrentChordSymbolMininumDivision();
                    textView.setText(languageSupport.textForMenu(currentOption));
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            targetOfSelector = PositionOfSettingItems.ChordSymbolMinimumDivision;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                    break;

                default:
                    Log.e(msgTAG, "Invalid position in TextOnlyRowType");
                    break;
            }
        } else if (vType == 9) {
            switch (position) {
                case PositionOfSettingItems.GraceNoteDurationValue:
                    // Cleared so a recycled holder keeps no stale heading text in this row.
                    holder.textView.setText("");
                    RadioButton thirtySecondButton = holder.view.findViewById(R.id.ThirtySecondButton);
                    // Each radio button writes its own fixed value and saves. As with the
                    // switches, checked state is applied after the listeners are set, and
                    // setChecked does not fire them.
                    thirtySecondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appDataHandler.setUse64thDurationOnGraceNote(false);
                            appDataHandler.dataFileHandler.updateSongDocument();
                        }
                    });
                    RadioButton sixtyFourthButton = holder.view.findViewById(R.id.SixtyFourthButton);
                    sixtyFourthButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appDataHandler.setUse64thDurationOnGraceNote(true);
                            appDataHandler.dataFileHandler.updateSongDocument();
                        }
                    });

                    // Only the button matching the stored flag is checked here; the other is left
                    // as the layout or an earlier bind had it.
                    if (appDataHandler.use64thDurationOnGraceNote()) {
                        sixtyFourthButton.setChecked(true);
                    } else {
                        thirtySecondButton.setChecked(true);
                    }
                    break;

                default:
                    Log.e(msgTAG, "Invalid position in ToggleSwitchRowType");
                    break;
            }
        }
    }

    // Value Selector Controller

    private final ValueSelectorController valueSelectorController = new ValueSelectorController(sceneController, this) {
        // Image names for the tempo beat wheel (component 0), indexed by row in
        // textForRowForComponent. numberOfTempoBeatOptions must therefore stay at six or fewer.
        private final String[] imageNameOfTempoBeatOptions = new String[]{
                "tempo_eighth_equal",
                "tempo_dotted_eighth_equal",
                "tempo_quarter_equal",
                "tempo_dotted_quarter_equal",
                "tempo_half_equal",
                "tempo_dotted_half_equal"
        };

        // Image names for the time-signature divider wheel (component 1). leftButtonAction treats
        // row 0 as the pair (-2, 2), row 1 as (-4, 4), and row 2 as a plain numerator over
        // denominator.
        private final String[] imageNameOfTimeSignatureOptions = new String[] {
                "timesignature_cut",
                "timesignature_common",
                "timesignature_slash"
        };

        // Fifteen key-signature image names, indexed by the same row as
        // textIDForKeySignatureOptionAtRow, so numberOfKeySignatureOptions must stay at fifteen or
        // fewer.
        private final String[] imageNameOfKeySignatureOptions = new String[] {
                "keysignature_7flats",
                "keysignature_6flats",
                "keysignature_5flats",
                "keysignature_4flats",
                "keysignature_3flats",
                "keysignature_2flats",
                "keysignature_1flat",
                "keysignature_no_accidentals",
                "keysignature_1sharp",
                "keysignature_2sharps",
                "keysignature_3sharps",
                "keysignature_4sharps",
                "keysignature_5sharps",
                "keysignature_6sharps",
                "keysignature_7sharps"
        };

        @Override
        public String[] buttonTitles() {
            // The selector queries these callbacks while it is shown, and each one switches on
            // targetOfSelector, set by the row that was tapped. The key signature gets three
            // button titles; every other target gets two.
            return ScoreSettingViewAdaptor.this.targetOfSelector != PositionOfSettingItems.KeySignature ?
                    new String[]{languageSupport.textForMenu(1007),
                            languageSupport.textForMenu(1002)} :
                    new String[]{languageSupport.textForMenu(2001),
                            languageSupport.textForMenu(1002),
                            languageSupport.textForMenu(2000)};
        }

        @Override
        public int numberOfRowsForComponent(int componentIndex) {
            // Returns 0 for unknown targets. The pickup count rebuilds the option list each time;
            // for example, 4/4 yields five rows.
            int numberOfRows = 0;

            switch (ScoreSettingViewAdaptor.this.targetOfSelector) {
                case PositionOfSettingItems.TimeSignature:
                    if (componentIndex == 0) {
                        numberOfRows = appDataHandler.numberOfTimeSignatureNumerators();
                    } else if (componentIndex == 1) {
                        numberOfRows = appDataHandler.numberOfTimeSignatureDividers();
                    } else if (componentIndex == 2) {
                        numberOfRows = appDataHandler.numberOfTimeSignatureDenominators();
                    }

                    break;

                case PositionOfSettingItems.KeySignature:
                    numberOfRows = appDataHandler.numberOfKeySignatureOptions();
                    break;

                case PositionOfSettingItems.PickupMeasure:
                    numberOfRows = listOfPickupBeatOptions().size();
                    break;

                case PositionOfSettingItems.TempoSetting:
                    if (componentIndex == 0) {
                        numberOfRows = appDataHandler.numberOfTempoBeatOptions();
                    } else if (componentIndex == 1) {
                        numberOfRows = appDataHandler.numberOfTempoValuesWithBeatOptions(false);
                    } else if (componentIndex == 2) {
                        numberOfRows = appDataHandler.numberOfTempoTermOptions();
                    }

                    break;

                case PositionOfSettingItems.LyricsFontSize:
                    numberOfRows = appDataHandler.numberOfFontSizeOptions();
                    break;

                case PositionOfSettingItems.ChordSymbolFontSize:
                    numberOfRows = appDataHandler.numberOfFontSizeOptions();
                    break;

                case PositionOfSettingItems.ChordSymbolLocation:
                    // 51 identifies the chord-symbol-location data type. The same number is used
                    // in textForRowForComponent and currentSelectionForComponent, and all three
                    // must agree.
                    numberOfRows = appDataHandler.numberOfValueOptionsForDataType(51);  // Chord symbol location data type
                    break;

                case PositionOfSettingItems.ChordSymbolMinimumDivision:
                    numberOfRows = appDataHandler.numberOfMinimumChordDurationOptions();
                    break;

                default:
                    Log.e(ScoreSettingViewAdaptor.this.msgTAG, "Invalid position in numberOfRowsForComponent");
                    break;
            }

            return (numberOfRows);
        }

        @Override
        public int widthForComponent(int componentIndex) {
            // Pixel widths come from dimension resources and are truncated to int.
            // Single-component targets get 0 for every component.
            float width;

            switch (ScoreSettingViewAdaptor.this.targetOfSelector) {
                case PositionOfSettingItems.TimeSignature:
                    if (componentIndex == 0) {        // Numerator Component
                        width = appDelegate.getResources().getDimension(R.dimen.TimeSignatureValueSelectorNumberComponentWidth);
                    } else if (componentIndex == 1) { // Divider Component
                        width = appDelegate.getResources().getDimension(R.dimen.TimeSignatureValueSelectorCenterComponentWidth);
                    } else if (componentIndex == 2) { // Denominator Component
                        width = appDelegate.getResources().getDimension(R.dimen.TimeSignatureValueSelectorNumberComponentWidth);
                    } else {
                        width = 0F;
                    }

                    break;

                case PositionOfSettingItems.TempoSetting:
                    if (componentIndex == 0) {        // Tempo Beat Component
                        width = appDelegate.getResources().getDimension(R.dimen.TempoValueSelectorLeftComponentWidth);
                    } else if (componentIndex == 1) { // Tempo Value Component
                        width = appDelegate.getResources().getDimension(R.dimen.TempoValueSelectorCenterComponentWidth);
                    } else if (componentIndex == 2) { // Tempo Term Component
                        width = appDelegate.getResources().getDimension(R.dimen.TempoValueSelectorRightComponentWidth);
                    } else {
                        width = 0F;
                    }
                    break;

                default:
                    width = 0F;
                    break;
            }

            return ((int)width);
        }

        @Override
        public int visibleItemCountForComponent(int componentIndex) {
            int countVisibleItems;

            // The key signature wheel shows five rows at once; every other target shows seven.
            switch (ScoreSettingViewAdaptor.this.targetOfSelector) {
                case PositionOfSettingItems.KeySignature:
                    countVisibleItems = 5;
                    break;

                default:
                    countVisibleItems = 7;
                    break;
            }

            return (countVisibleItems);
        }

        @Override
        public boolean isImageForComponent(int componentIndex) {
            boolean isImage = false;

            // Image-only components are the time-signature divider and the tempo beat. For these,
            // the row "text" is an image name taken from the arrays above.
            switch (ScoreSettingViewAdaptor.this.targetOfSelector) {
                case PositionOfSettingItems.TimeSignature:
                    if (componentIndex == 1) { // Divider Component
                        isImage = true;
                    }

                    break;

                case PositionOfSettingItems.TempoSetting:
                    if (componentIndex == 0) { // Tempo Beat Component
                        isImage = true;
                    }

                    break;

                default:
                    break;
            }

            return (isImage);
        }

        @Override
        public boolean isTextWithImageForComponent(int componentIndex) {
            boolean isTextWithImage = false;

            // Key-signature rows carry both text and an image, packed by textForRowForComponent as
            // text, a colon, then the image name.
            switch (ScoreSettingViewAdaptor.this.targetOfSelector) {
                case PositionOfSettingItems.KeySignature:
                    isTextWithImage = true;
                    break;

                default:
                    break;
            }

            return (isTextWithImage);
        }

        @Override
        public int textSizeForComponent(int componentIndex) {
            int textSize;

            // Only the key signature uses a custom text size; other targets return 0.
            switch (ScoreSettingViewAdaptor.this.targetOfSelector) {
                case PositionOfSettingItems.KeySignature:
                    textSize = (int)(appDelegate.getResources().getDimension(R.dimen.WheelItemTextSizeKeySignature));
                    break;

                default:
                    textSize = 0;
                    break;
            }

            return (textSize);
        }

        @Override
        public String textForRowForComponent(int rowIndex, int componentIndex) {
            String textForRow;

            // Returns null for a component index outside 0–2 on multi-component targets, and for
            // unknown targets.
            switch (ScoreSettingViewAdaptor.this.targetOfSelector) {
                case PositionOfSettingItems.TimeSignature:
                    if (componentIndex == 0) {        // Numerator Component
                        textForRow = appDataHandler.textForTimeSignatureNumeratorAtRow(rowIndex);
                    } else if (componentIndex == 1) { // Divider Component
                        textForRow = imageNameOfTimeSignatureOptions[rowIndex];
                    } else if (componentIndex == 2) { // Denominator Component
                        textForRow = appDataHandler.textForTimeSignatureDenominatorAtRow(rowIndex);
                    } else {
                        textForRow = null;
                    }

                    break;

                case PositionOfSettingItems.KeySignature:
                    int textIDForTitle = appDataHandler.textIDForKeySignatureOptionAtRow(rowIndex);
                    // Title text and image name are joined with a colon, matching the
                    // text-with-image mode reported for this target.
                    textForRow = languageSupport.textForMenu(textIDForTitle) + ":" + imageNameOfKeySignatureOptions[rowIndex];
                    break;

                case PositionOfSettingItems.PickupMeasure:
                    // The full option list is rebuilt for every row requested. Row 0 is the "none"
                    // option and row n is n beats.
                    textForRow = listOfPickupBeatOptions().get(rowIndex);
                    break;

                case PositionOfSettingItems.TempoSetting:
                    if (componentIndex == 0) { // Tempo Beat Component
                        textForRow = imageNameOfTempoBeatOptions[rowIndex];
                    } else if (componentIndex == 1) { // Tempo Value Component
                        textForRow = appDataHandler.textForTempoWithBeatOptionAtRow(rowIndex, false);
                    } else if (componentIndex == 2) { // Tempo Term Component
                        textForRow = appDataHandler.textForTempoTermOptionAtRow(rowIndex);
                    } else {
                        textForRow = null;
                    }

                    break;

                case PositionOfSettingItems.LyricsFontSize:
                    textForRow = languageSupport.textForMenu(appDataHandler.textIDForFontSizeOptionAtRow(rowIndex));
                    break;

                case PositionOfSettingItems.ChordSymbolFontSize:
                    textForRow = languageSupport.textForMenu(appDataHandler.textIDForFontSizeOptionAtRow(rowIndex));
                    break;

                case PositionOfSettingItems.ChordSymbolLocation:
                    // The chord location and minimum-division labels come from native text-ID
                    // lookups declared on the enclosing adaptor.
                    int textID = ScoreSettingViewAdaptor.this.textIDForValueOptionsForDataTypeAtRow(51, rowIndex);
                    textForRow = languageSupport.textForMenu(textID);
                    break;

                case PositionOfSettingItems.ChordSymbolMinimumDivision:
                    textID = ScoreSettingViewAdaptor.this.textIDForMinimumChordDurationOptionAtRow(rowIndex);
                    textForRow = languageSupport.textForMenu(textID);
                    break;

                default:
                    textForRow = null;
                    Log.e(ScoreSettingViewAdaptor.this.msgTAG, "Invalid position in textForRowForComponent");
                    break;
            }

            return (textForRow);
        }

        @Override
        public int currentSelectionForComponent(int componentIndex) {
            int currentSelection;

            // Initial wheel positions read from stored values. They must use the same row meaning
            // that leftButtonAction applies; for example, the tempo value row equals BPM minus 40.
            switch (ScoreSettingViewAdaptor.this.targetOfSelector) {
                case PositionOfSettingItems.TimeSignature:
                    if (componentIndex == 0) {        // Numerator Component
                        currentSelection = appDataHandler.indexOfCurrentTimeSignatureNumerator();
                    } else if (componentIndex == 1) { // Divider Component
                        currentSelection = appDataHandler.indexOfCurrentTimeSignatureDivider();
                    } else if (componentIndex == 2) { // Denominator Component
                        currentSelection = appDataHandler.indexOfCurrentTimeSignatureDenominator();
                    } else {
                        currentSelection = 0;
                    }

                    break;

                case PositionOfSettingItems.KeySignature:
                    currentSelection = appDataHandler.indexOfCurentKeySignatureOption();
                    break;

                case PositionOfSettingItems.PickupMeasure:
                    currentSelection = appDataHandler.indexOfCurrentPickupBeatOption();
                    break;

                case PositionOfSettingItems.TempoSetting:
                    if (componentIndex == 0) { // Tempo Beat Component
                        currentSelection = appDataHandler.indexOfCurrentTempoBeatOption();
                    } else if (componentIndex == 1) { // Tempo Value Component
                        currentSelection = appDataHandler.indexOfCurrentTempoWithBeatOption(false);
                    } else if (componentIndex == 2) { // Tempo Term Component
                        currentSelection = appDataHandler.indexOfCurrentTempoTermOption();
                    } else {
                        currentSelection = 0;
                    }

                    break;

                case PositionOfSettingItems.LyricsFontSize:
                    currentSelection = appDataHandler.indexOfCurrentLyricsFontSizeOption();
                    break;

                case PositionOfSettingItems.ChordSymbolFontSize:
                    currentSelection = appDataHandler.indexOfCurrentChordSymbolFontSizeOption();
                    break;

                case PositionOfSettingItems.ChordSymbolLocation:
                    currentSelection = appDataHandler.indexOfCurrentValueOptionForDataType(51);
                    break;

                case PositionOfSettingItems.ChordSymbolMinimumDivision:
                    currentSelection = appDataHandler.indexOfCurrentMinimumChordDurationOption();
                    break;

                default:
                    currentSelection = 0;
                    Log.e(ScoreSettingViewAdaptor.this.msgTAG, "Invalid position in textForRowForComponent");
                    break;
            }

            return (currentSelection);
        }

        @Override
        public void refreshCurrentValues() {
            // Called with currentValues holding the rows now showing and lastValues the rows from
            // the previous call. It edits currentValues to keep the components consistent, then
            // copies them into lastValues.
            switch (ScoreSettingViewAdaptor.this.targetOfSelector) {
                case PositionOfSettingItems.TempoSetting:
                    // Key: Tempo Beat, Tempo Value, Tempo Term
                    boolean isTempoTermSelectionChanged = (lastValues[2] == currentValues[2]);
                    // True when the term row did not move, meaning the beat or value wheel moved.
                    // The term is then derived from the value row plus 40. Example: value row 60
                    // gives 100 BPM, which is below 108, so the term row becomes 4.
                    if (isTempoTermSelectionChanged) {
                        int tempoValue = currentValues[1] + 40;
                        // Bands are below 60, 60–65, 66–75, 76–107, 108–119, 120–139, 140–167,
                        // 168–199, and 200 or more. They map to term rows 1 through 9, so row 0 is
                        // never chosen on this path.
                        if (tempoValue < 60) { // Grave
                            currentValues[2] = 1;
                        } else if (tempoValue < 66) { // Largo
                            currentValues[2] = 2;
                        } else if (tempoValue < 76) { // Adagio
                            currentValues[2] = 3;
                        } else if (tempoValue < 108) { // Andante
                            currentValues[2] = 4;
                        } else if (tempoValue < 120) { // Moderato
                            currentValues[2] = 5;
                        } else if (tempoValue < 140) { // Allegro
                            currentValues[2] = 6;
                        } else if (tempoValue < 168) { // Vivace
                            currentValues[2] = 7;
                        } else if (tempoValue < 200) { // Presto
                            currentValues[2] = 8;
                        } else { // Prestissimo
                            currentValues[2] =9;
                        }
                    } else {
                        // Reached when the term row moved. If the value row stayed put, the value
                        // is snapped to the chosen term; if both moved in the same call, nothing
                        // is adjusted.
                        boolean islTempoValueChanged = (lastValues[1] == currentValues[1]);
                        if (islTempoValueChanged) {
                            // Term row 0 is promoted to 1 so the switch below always matches a
                            // case.
                            if (currentValues[2] == 0) {
                                currentValues[2] =1;
                            }
                            // Each term sets the value row to the lowest tempo of its band. For
                            // example, row 68 plus 40 gives 108, the start of the fifth band. The
                            // first term instead gets row 5, which is 45 BPM.
                            switch (currentValues[2]) {
                                case 1: // Grave
                                    currentValues[1] = 5;
                                    break;
                                case 2: // Largo
                                    currentValues[1] = 20;
                                    break;
                                case 3: // Adagio
                                    currentValues[1] = 26;
                                    break;
                                case 4: // Andante
                                    currentValues[1] = 36;
                                    break;
                                case 5: // Moderato
                                    currentValues[1] = 68;
                                    break;
                                case 6: // Allegro
                                    currentValues[1] = 80;
                                    break;
                                case 7: // Vivace
                                    currentValues[1] = 100;
                                    break;
                                case 8: // Presto
                                    currentValues[1] = 128;
                                    break;
                                case 9: // Prestissimo
                                    currentValues[1] = 160;
                                    break;
                            }
                        }
                    }

                    // Copied after the adjustments so the next call compares against the corrected
                    // rows, not the raw ones.
                    lastValues[0] = currentValues[0];
                    lastValues[1] = currentValues[1];
                    lastValues[2] = currentValues[2];
                    break;

                case PositionOfSettingItems.TimeSignature:
                    // Key: Numerator, Divider, Denominator
                    boolean isNumberComponentChanged = (currentValues[0] == lastValues[0]);

                    if (isNumberComponentChanged) {
                        boolean isDenominatorComponentChanged = (currentValues[2] != lastValues[2]);
                        if (isDenominatorComponentChanged) {
                            // Denominator row 0 forces numerator row 0, and a non-zero denominator
                            // lifts a zero numerator to 1. In either case the divider returns to
                            // row 2.
                            if (currentValues[2] == 0) {     // cut time
                                currentValues[0] = 0;   // 0:00
                            } else if (currentValues[0] == 0) { // denominator component is changed from cut or slash to non-zero value
                                currentValues[0] = 1;
                            }
                            currentValues[1] = 2;   // 2
                        } else {
                            boolean isDividerComponentChanged = (currentValues[1] != lastValues[1]);
                            if (isDividerComponentChanged) {
                                // If the divider moves to row 0 or 1, numerator and denominator
                                // are both parked at row 0. If it moves to row 2, both are set to
                                // row 1.
                                if (currentValues[1] != 2) {    // cut time or slash
                                    currentValues[0] = 0;   // 0:00
                                    currentValues[2] = 0;   // cut
                                } else {
                                    currentValues[0] = 1;   // 1:1
                                    currentValues[2] = 1;   // 1
                                }
                            }
                        }
                    } else {
                        // The numerator moved. Row 0 pulls the denominator to 0, a non-zero
                        // numerator lifts a zero denominator to 1, and the divider returns to row
                        // 2.
                        if (currentValues[0] == 0) {
                            currentValues[2] = 0;   // cut time
                        } else if (currentValues[2] == 0) { // denominator component was changed from cut to non-zero value
                            currentValues[2] = 1;   // 1
                        }
                        currentValues[1] = 2;   // 2
                    }

                    // Baseline for the next call, taken after the adjustments, as in the tempo
                    // case.
                    lastValues[0] = currentValues[0];
                    lastValues[1] = currentValues[1];
                    lastValues[2] = currentValues[2];
                    break;

                default:
                    break;
            }
        }

        @Override
        public void leftButtonAction() {
            // Applies the chosen rows for the current target; each case stores, saves and redraws
            // in its own way.
            switch (ScoreSettingViewAdaptor.this.targetOfSelector) {
                case PositionOfSettingItems.KeySignature:
                    // The write and save run off the UI thread, while onPreExecute and
                    // onPostExecute run on it, so the busy indicator and the redraw happen there.
                    // The row index itself is passed as the key signature value.
                    class TaskToPerform extends AsyncTask<Void, Void, Void> {
                        @Override
                        protected void onPreExecute() {
                            appDelegate.appActivityController.showActivityView();
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            // currentValues is read when the background work runs, not when the
                            // task is created.
                            appDataHandler.setPrimaryKeySignature(currentValues[0]);
                            appDataHandler.dataFileHandler.updateSongDocument();

                            return (null);
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            appDelegate.appActivityController.hideActivityView();
                            appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                        }
                    }

                    new TaskToPerform().execute();
                    break;

                case PositionOfSettingItems.TimeSignature:
                    // Divider rows 0 and 1 become pairs with a negative first value: row 0 gives
                    // (-2, 2) and row 1 gives (-4, 4). currentTimeSignature maps -2 and -4 back to
                    // their texts, and listOfPickupBeatOptions uses the absolute value as the beat
                    // count.
                    if (currentValues[1] != 2) {  // cut time or slash
                        int[] timeSignature = new int[]{0, 0};

                        if (currentValues[1] == 0) {  // cut time
                            timeSignature[0] = -2;
                            timeSignature[1] = 2;
                        } else {
                            timeSignature[0] = -4;  // slash
                            timeSignature[1] = 4;
                        }

                        setTimeSignature(timeSignature[0], timeSignature[1]);
                    } else { // standard time
                        // Numerator row 0 with the standard divider writes (0, 0). This needs one
                        // confirmation, plus a second one when the score is not blank.
                        if (currentValues[0] == 0) {    // 0:00
                            final String[] cancelOKButtonTitles = {languageSupport.textForMenu(1002),
                                    languageSupport.textForMenu(1004)};

                            String message = languageSupport.textForMenu(1258);

                            int selected = sceneController.ask(null, message, cancelOKButtonTitles);

                            // Answer 0 declines: the selector is closed through the base
                            // rightButtonAction, and the method returns without reaching
                            // super.leftButtonAction.
                            if (selected == 0) {
                                super.rightButtonAction();
                                return;
                            } else {
                                if (appDataHandler.isBlankScore()) {
                                    setTimeSignature(0, 0);
                                } else {
                                    message = languageSupport.textForMenu(1261);
                                    selected = sceneController.ask(null, message, cancelOKButtonTitles);
                                    if (selected == 0) {
                                        super.rightButtonAction();
                                        return;
                                    }

                                    setTimeSignature(0, 0);
                                }
                            }
                        } else {
                            int[] timeSignature = new int[]{0, 0};

                            // The numerator row index is used directly as the numerator, and
                            // denominator rows 0–4 map to 0, 2, 4, 8, 16. Example: rows (3, 2, 2)
                            // become setTimeSignature(3, 4). An unknown denominator row logs and
                            // keeps 0.
                            timeSignature[0] = currentValues[0];
                            switch (currentValues[2]) {
                                case 0: // cut time
                                    timeSignature[1] = 0;
                                    break;
                                case 1: // 2
                                    timeSignature[1] = 2;
                                    break;
                                case 2: // 4
                                    timeSignature[1] = 4;
                                    break;
                                case 3: // 8
                                    timeSignature[1] = 8;
                                    break;
                                case 4: // 16
                                    timeSignature[1] = 16;
                                    break;
                                default:
                                    Log.e(ScoreSettingViewAdaptor.this.msgTAG, "\n\n  Invalid Value was set on " +
                                            "TimeSignatureDenominator on PickerView");
                                    break;
                            }

                            setTimeSignature(timeSignature[0], timeSignature[1]);
                        }
                    }

                    break;

                case PositionOfSettingItems.PickupMeasure:
                    // The row index is the pickup beat count, because listOfPickupBeatOptions
                    // places "none" at row 0 and n beats at row n.
                    appDataHandler.setPickupBeats(currentValues[0]);
                    appDataHandler.dataFileHandler.updateSongDocument();
                    appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                    break;

                case PositionOfSettingItems.TempoSetting:
                    // The beat row is passed as is, and the value row is turned back into BPM by
                    // adding 40; the term row is not stored. This path redraws without the rebuild
                    // option.
                    appDataHandler.setPrimaryTempoValues(currentValues[0], currentValues[1] + 40);
                    appDataHandler.dataFileHandler.updateSongDocument();
                    appDelegate.editorViewSceneController().editorActivityController.redrawEditorView();
                    break;

                case PositionOfSettingItems.LyricsFontSize:
                    appDataHandler.setLyricsFontSizeOption(currentValues[0]);
                    appDataHandler.dataFileHandler.updateSongDocument();
                    appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                    break;

                case PositionOfSettingItems.ChordSymbolFontSize:
                    appDataHandler.setChordSymbolFontSizeOption(currentValues[0]);
                    appDataHandler.dataFileHandler.updateSongDocument();
                    appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                    break;

                case PositionOfSettingItems.ChordSymbolLocation:
                    appDataHandler.setChordSymbolLocation(currentValues[0]);
                    appDataHandler.dataFileHandler.updateSongDocument();
                    appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                    break;

                case PositionOfSettingItems.ChordSymbolMinimumDivision:
                    // The helper returns without changing the duration if the user declines its
                    // warning. The save and redraw below follow either way.
                    setMinimumChordDurationWithSelection(currentValues[0]);
                    appDataHandler.dataFileHandler.updateSongDocument();
                    appDelegate.editorViewSceneController().editorActivityController.redrawEditorView();
                    break;

                default:
                    Log.e(ScoreSettingViewAdaptor.this.msgTAG, "Invalid position in TextOnlyRowType");
                    break;
            }

            // Runs for every target except a declined time-signature confirmation. It runs as soon
            // as any background task has been started, not once that task finishes.
            super.leftButtonAction();
        }

        @Override
        public void extraButtonAction() {
            // Used for the key-signature target. The selector is hidden first; a new key is
            // written only when its text ID differs from the current one and there is data to
            // transpose. Otherwise nothing is stored.
            boolean isOldKeySignatureDifferentFromNewKeySignature = false;
            short newTransposingValue = 3;


            super.hideValueSelector(true, false);

            int textIDForCurrentKeySignature = appDataHandler.textIDForCurrentKeySignature();
            int textIDForNewKeySignature = appDataHandler.textIDForKeySignatureOptionAtRow(currentValues[0]);
            if (textIDForCurrentKeySignature != textIDForNewKeySignature) {
                isOldKeySignatureDifferentFromNewKeySignature = true;
            }

            if (isOldKeySignatureDifferentFromNewKeySignature) {
                if (appDataHandler.hasDataToTranspose()) {
                    String format = languageSupport.textForMenu(1265) + "\n" +      // Would you like to transpose the music data?
                            languageSupport.textForMenu(1266) + " " +       // Primary Key Signature:
                            languageSupport.textForMenu(textIDForCurrentKeySignature) + "\n" +
                            languageSupport.textForMenu(1267) + " " +       // New Key Signature:
                            languageSupport.textForMenu(textIDForNewKeySignature);
                    final String[] upDownCancelButtonTitles = new String[]{languageSupport.textForMenu(1270),
                            languageSupport.textForMenu(1269)};

                    // Answer 0 selects transposing value 3 and any other answer selects 1. That
                    // value goes to transposeToNewKeySignature together with the chosen row.
                    int selected = sceneController.ask(null, format, upDownCancelButtonTitles);
                    if (selected == 0) {
                        newTransposingValue = 3;
                    } else {
                        newTransposingValue = 1;
                    }

                    // Copied into a variable that is never reassigned so the local task class can
                    // capture it; newTransposingValue is assigned more than once and so cannot be
                    // captured.
                    int tranposeShort = newTransposingValue;

                    class TaskToPerferm extends AsyncTask<Void, Void, Void> {
                        @Override
                        protected void onPreExecute() {
                            appDelegate.appActivityController.showActivityView();
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            // Transposition and save run in the background. Afterwards the menu
                            // contents are refreshed, so the key signature row shows the new key,
                            // and the editor is rebuilt.
                            appDataHandler.transposeToNewKeySignature((short)currentValues[0], (short)tranposeShort);
                            appDataHandler.dataFileHandler.updateSongDocument();

                            return (null);
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            appDelegate.appActivityController.hideActivityView();
                            sceneController.menuController.refreshContents();
                            appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                        }
                    }

                    new TaskToPerferm().execute();
                }
            }
        }

        @Override
        public void rightButtonAction() {
            // Only delegates to the base behaviour.
            super.rightButtonAction();
        }

        // AsyncTask

        private void setTimeSignature(int dividingMethod, int beatsPerMeasure) {
            // Shared by every time-signature path in leftButtonAction: the first value arrives as
            // dividingMethod and the second as beatsPerMeasure. The task writes the pair and saves
            // in the background, then clears the busy indicator and redraws with rebuild on the UI
            // thread.
            class TaskToPerform extends AsyncTask<Void, Void, Void> {

                @Override
                protected void onPreExecute() {
                    appDelegate.appActivityController.showActivityView();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    appDataHandler.setTimeSignature(dividingMethod, beatsPerMeasure);
                    appDataHandler.dataFileHandler.updateSongDocument();

                    return (null);
                }

                @Override
                protected void onPostExecute(Void result) {
                    appDelegate.appActivityController.hideActivityView();
                    appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(true);
                }
            }

            new TaskToPerform().execute();
        }

        // private functions

        private void setMinimumChordDurationWithSelection(int durationIndex) {

            // Confirm

            short newDurationValue = ScoreSettingViewAdaptor.this.chordDurationValueAtIndex(durationIndex);
            // The native check asks whether the new minimum duration would leave indivisible bars;
            // only then is the user asked, and answer 0 cancels without setting anything.
            if (ScoreSettingViewAdaptor.this.hasIndivisibleBarForMinimumChordDuration(newDurationValue)) {
                String message = languageSupport.textForMenu(1231);     // Makes indivisible bars when you have chords longer than the minimum chord duration.
                String[] cancelOKButtonTitles = new String[]{languageSupport.textForMenu(1002),
                        languageSupport.textForMenu(1004)};

                int selected = sceneController.ask(null, message, cancelOKButtonTitles);
                if (selected == 0) {
                    return;
                }
            }

            // Set new minimum duration

            ScoreSettingViewAdaptor.this.setMinimumChordDuration(newDurationValue);
            // Saved only when the duration was actually set.
            appDataHandler.dataFileHandler.updateSongDocument();
        }

        private ArrayList<String> listOfPickupBeatOptions() {
            ArrayList<String> array = new ArrayList<String>();
            // Beats come from the first time-signature value. Negative special values are flipped,
            // so -2 gives 2 beats and -4 gives 4.
            int beatsPerMeasure = appDataHandler.currentTimeSignature()[0];

            if (beatsPerMeasure < 0) {
                beatsPerMeasure = beatsPerMeasure * -1;
            }
            array.add(languageSupport.textForMenu(1008));     // None

            // A zero first value leaves only "none". Otherwise a one-beat entry follows, then a
            // number plus suffix up to the beat count. Example: 3/4 gives none, one beat,
            // "2"+suffix and "3"+suffix, four rows in all.
            if (beatsPerMeasure != 0) { // Not "0:00"
                array.add(languageSupport.textForMenu(1237));
                for (int beats = 2; beats <= beatsPerMeasure; beats++) {
                    String element = beats + languageSupport.textForMenu(1238);
                    array.add(element);
                }
            }

            return (array);
        }

    };

    // User Function

    private String currentTimeSignature() {
        String timeSignatureText;
        int[] tSig = appDataHandler.currentTimeSignature();

        // 0, -4 and -2 get fixed texts; any other value is shown as numerator slash denominator,
        // such as "6 / 8". Zero uses the same text ID as the "none" pickup option.
        switch (tSig[0]) {
            case 0:
                timeSignatureText = languageSupport.textForMenu(1008);
                break;
            case -4:
                timeSignatureText = languageSupport.textForMenu(1236);  // Slash
                break;
            case -2:
                timeSignatureText = languageSupport.textForMenu(1235);  // Cut Time
                break;
            default:
                timeSignatureText = tSig[0] + " / " + tSig[1];             // e.g., 3/4, 7/8
                break;
        }

        return(timeSignatureText);
    }

    private String currentPickupBeats() {
        String durationText;

        int pickupMeasureBeats = appDataHandler.currentPickupBeats();
        // Zero and one beat get fixed texts; larger counts show the number, a space, then text
        // 1238, for example "3 " followed by that text.
        switch (pickupMeasureBeats) {
            case 0:     // None
                durationText = languageSupport.textForMenu(1008);
                break;
            case 1:
                durationText = languageSupport.textForMenu(1237);
                break;
            default:
                durationText = pickupMeasureBeats + " " + languageSupport.textForMenu(1238);
        }

        return (durationText);
    }

    private String currentTempo() {
        // Joins the beat-note text and the stored BPM around " = ", for example the quarter-note
        // text followed by " = 120".
        int noteShapeID = appDataHandler.textIDForOneBeatDurationOfDefaultTempo();
        String noteShapeText = languageSupport.textForMenu(noteShapeID);

        int tempoValue = appDataHandler.primaryTempoValue();
        String durationText = noteShapeText + " = " + tempoValue;

        return (durationText);
    }

    /**
     * Adapter positions in display order. The values must stay contiguous from 0, with
     * NumberOfItems one past the last, because getItemCount returns that constant.
     */
    class PositionOfSettingItems {
        static final int TopMargin = 0;

        static final int SongTitle = 1;
        static final int TimeSignature = 2;
        static final int KeySignature = 3;
        static final int PickupMeasure = 4;
        static final int Title_Tempo = 5;
        static final int TempoSetting = 6;
        static final int ShowTempoMark = 7;
        static final int Title_Tracks = 8;
        static final int TrackSettings = 9;
        static final int ShowTrackNames = 10;
        static final int Title_Lyrics = 11;
        static final int LyricsFontSize = 12;
        static final int Title_ChordSymbols = 13;
        static final int ChordSymbolFontSize = 14;
        static final int ChordSymbolLocation = 15;
        static final int ChordSymbolMinimumDivision = 16;
        static final int Title_GraceNoteDuration = 17;
        static final int GraceNoteDurationValue = 18;
        static final int BottomMargin = 19;

        static final int NumberOfItems = 20;
    }

    /**
     * Declared native: their bodies come from a native library, and calling any of them before
     * that library is linked throws UnsatisfiedLinkError. Duration values are passed as shorts
     * produced by chordDurationValueAtIndex.
     */
    native private void setMinimumChordDuration(short durationValue);
    native private boolean hasIndivisibleBarForMinimumChordDuration(short durationValue);
    native private short chordDurationValueAtIndex(int optionIndex);
    native private int textIDForMinimumChordDurationOptionAtRow(int optionIndex);
    native private int textIDForValueOptionsForDataTypeAtRow(int dataType, int optionIndex);
}
