/*
 * Drives the settings menu for the file list screen as a list adapter of 13 fixed rows.
 * getItemViewType maps each row position to a layout kind: 2 for titles, 4 for tappable actions, 5
 * for rows showing a current value, and 7 for a switch. onCreateViewHolder builds that layout, and
 * onBindViewHolder fills in its text and tap behaviour by position. The sort-order and language
 * rows share one value selector. The shared field targetOfSelector records which of those rows
 * opened it, and every selector callback switches on it. Confirming a choice writes
 * userDefaultSettings, saves it and refreshes the scene's file list.
 */
package com.fentavia.iwritemusic.SceneFileListView;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.Definitions.Preference.iWMFileSortOption;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.SchoolingAssistanceAdaptor;
import com.fentavia.iwritemusic.SceneSetting.ValueSelectorController;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;
import com.fentavia.iwritemusic.Tools.iWMSceneController;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

class FileListViewMenuAdaptor extends iWMSettingBaseAdaptor {

    final String msgTAG = "FileListViewMenuAdaptor";
    /**
     * A single selector serves both value rows, so what it shows and applies depends entirely on
     * targetOfSelector at the moment each callback runs.
     */
    private final ValueSelectorController valueSelectorController;
    /**
     * The selector callbacks read this field only when invoked, after the constructor has
     * finished, so assigning it after the selector is built is enough.
     */
    private final FileListViewSceneController fileListViewSceneController;

    /**
     * Row indices in display order. numberOfItems must stay one above the highest index (12 + 1 =
     * 13) because getItemCount returns it and binding switches on these values.
     */
    class PositionOfMenuItems {
        static final int numberOfItems          = 13;

        /**
         * Position 0 has no case in getItemViewType, so it becomes a type-2 title row and binds to
         * empty text, leaving a blank spacer at the top.
         */
        static final int TopMargin              =  0;
        static final int OnlineHelp             =  1;
        static final int Upgrade                =  2;
        static final int Title_FileViewSetting  =  3;
        static final int FileViewSettingSortOrder =  4;
        static final int FileViewSettingDetails =  5;
        static final int Title_LanguageSupport  =  6;
        static final int LanguageSupportSelector =  7;
        static final int Title_More             =  8;
        static final int About                  =  9;
        static final int HomePage               = 10;
        static final int VideoPage              = 11;
        static final int SAP                    = 12;
    };

    FileListViewMenuAdaptor(iWMSceneController _controller) {
        super(_controller);

        valueSelectorController = new ValueSelectorController(sceneController,this) {

            @Override
            public String[] buttonTitles() {
                // The labels are looked up by id on each call, so they follow the language
                // currently selected.
                return (new String[]{
                        languageSupport.textForMenu(1007),
                        languageSupport.textForMenu(1002)
                });
            }

            @Override
            public int numberOfRowsForComponent(int component) {
                // Sort order offers three rows and language offers one row per supported language.
                // Any other target, such as the -1 set after confirming, logs and gives zero rows.
                switch (targetOfSelector) {
                    case PositionOfMenuItems.FileViewSettingSortOrder:
                        // The three rows are indices 0 to 2, which are passed to
                        // iWMFileSortOption's index-based lookups below.
                        return 3;

                    case PositionOfMenuItems.LanguageSupportSelector:
                        return languageSupport.numberOfSupportedLanguages();

                    default:
                        Log.e(msgTAG, "!!! Invalid target !!!");
                        return 0;
                }
            }

            @Override
            public String textForRowForComponent(int row, int component) {
                switch (targetOfSelector) {
                    case PositionOfMenuItems.FileViewSettingSortOrder: {
                        // A row index becomes a text id, which becomes the localized option name.
                        int textID = iWMFileSortOption.textIDForFileSortOptionAtIndex(row);
                        return languageSupport.textForMenu(textID);
                    }

                    case PositionOfMenuItems.LanguageSupportSelector:
                        return languageSupport.textForLanguageNameAtIndex(row);

                    default:
                        Log.e(msgTAG, "!!! Invalid target !!!");
                        return null;
                }
            }

            @Override
            public int currentSelectionForComponent(int component) {
                switch (targetOfSelector) {
                    case PositionOfMenuItems.FileViewSettingSortOrder: {
                        // The stored option value is converted back to its index, so the selector
                        // opens on the current setting.
                        return iWMFileSortOption.indexOfSelection(userDefaultSettings.fileListSortOption);
                    }

                    case PositionOfMenuItems.LanguageSupportSelector:
                        return languageSupport.indexNumberOfCurrentLanguage();

                    default:
                        Log.e(msgTAG, "!!! Invalid target !!!");
                        return 0;
                }
            }

            @Override
            public void leftButtonAction() {
                switch (targetOfSelector) {
                    case PositionOfMenuItems.FileViewSettingSortOrder: {
                        // currentValues[0] is the index picked in the selector's single component.
                        // It is mapped back to an option value before the list is re-sorted and
                        // the scene refreshed, so the visible rows follow the new order.
                        userDefaultSettings.fileListSortOption = iWMFileSortOption.valueAtIndex(currentValues[0]);
                        appDataHandler.dataFileHandler.sortFileList();
                        fileListViewSceneController.refreshContents();
                    } break;

                    case PositionOfMenuItems.LanguageSupportSelector: {
                        // The stored preference takes the language id reported by languageSupport
                        // after the change, not the raw row index.
                        languageSupport.setLanguageToSelectedValue(currentValues[0]);
                        userDefaultSettings.languageOption = languageSupport.currentLanguageID();
                        fileListViewSceneController.refreshContents();
                    } break;

                    default:
                        break;
                }
                // Clearing the target makes any later callback without a fresh row tap fall into
                // the default branches. The preference is saved whichever branch ran.
                targetOfSelector = -1;
                userDefaultSettings.savePreference();
                hideValueSelector(true, true);
            }

            @Override
            public void rightButtonAction() {
                super.rightButtonAction();
            }
        };

        // The constructor requires the controller to actually be a FileListViewSceneController;
        // any other subclass throws ClassCastException here.
        fileListViewSceneController = (FileListViewSceneController) _controller;
    }

    @Override
    public long getItemId(int position) {
        // A new id is generated on every call, so the same position does not keep a stable id
        // across calls.
        return ViewCompat.generateViewId();
    }

    @NonNull
    @Override
    public iWMSettingBaseAdaptor.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        iWMSettingBaseAdaptor.ViewHolder _viewHolder;

        // These numbers must match the values returned by getItemViewType.
        if (viewType == 2) {
            _viewHolder = iWMSettingBaseAdaptor.ViewHolder.TitleRowType(parent);
        }
        else if (viewType == 4) {
            _viewHolder = iWMSettingBaseAdaptor.ViewHolder.TextArrowRowType(parent);
            // Only the tappable arrow rows get touch highlighting; title and switch rows do not.
            makeItemColorChangeWhenTouched(_viewHolder.view);
        }
        else if (viewType == 5) {
            _viewHolder = iWMSettingBaseAdaptor.ViewHolder.TextTextArrowRowType(parent);
            makeItemColorChangeWhenTouched(_viewHolder.view);
        }
        else if (viewType == 7) {
            _viewHolder = iWMSettingBaseAdaptor.ViewHolder.SwitchRowType(parent);
        }
        else {
            Log.e(msgTAG, "!!! Invalid ViewType !!!");
            // For an unknown type, an empty placeholder view keeps creation from failing; binding
            // handles no such type.
            _viewHolder = new iWMSettingBaseAdaptor.ViewHolder(new View(parent.getContext()));
        }

        // Binding branches on this stored type rather than recomputing it from the position.
        _viewHolder.viewType = viewType;
        return _viewHolder;
    }

    @Override
    public void onBindViewHolder(iWMSettingBaseAdaptor.ViewHolder holder, int position) {
        iWMSettingBaseAdaptor.ViewHolder _holder = holder;

        if (_holder.viewType == 2) {
            switch (position) {
                case PositionOfMenuItems.Title_FileViewSetting:
                    _holder.textView.setText(languageSupport.textForMenu(3561));
                    break;

                case PositionOfMenuItems.Title_LanguageSupport:
                    _holder.textView.setText(languageSupport.textForMenu(1753));
                    break;

                case PositionOfMenuItems.Title_More:
                    _holder.textView.setText(languageSupport.textForMenu(3579));
                    break;

                default:
                    // This case covers TopMargin, position 0.
                    _holder.textView.setText("");
                    break;
            }
        }
        else if (_holder.viewType == 4) {
            // The colour is reset first because a reused holder may carry the grey or green set
            // below for Upgrade or SAP, and those rows change it only conditionally.
            _holder.textView.setTextColor(appDelegate.getColor(R.color.TextColorDefault));

            switch (position) {
                case PositionOfMenuItems.OnlineHelp:
                    _holder.textView.setText(languageSupport.textForMenu(1784));
                    _holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fileListViewSceneController.launchWebView(4);
                        }
                    });
                    break;

                case PositionOfMenuItems.Upgrade:
                    _holder.textView.setText(languageSupport.textForMenu(1791));
                    // The row turns grey when nothing is left to buy, but it keeps its click
                    // listener.
                    if (! appDelegate.appPurchaseHandler.hasItemsToPurchase()) {
                        _holder.textView.setTextColor(appDelegate.getColor(R.color.iWMGrayColor));
                    }
                    _holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a network, the row shows message 3564 and stops before any
                            // purchase step.
                            if (! appDelegate.isNetworkAvailable()) {
                                sceneController.say(languageSupport.textForMenu(3564));
                                return;
                            }

                            // When the dialog cannot be shown, message 1018 is displayed instead.
                            if (! appDelegate.appPurchaseHandler.showPurchaseDialog(null)) {
                                sceneController.say(languageSupport.textForMenu(1018));
                            }
                        }
                    });
                    break;

                case PositionOfMenuItems.SAP:
                    _holder.textView.setText(languageSupport.textForMenu(3583));
                    // Green marks an enrolled licence; otherwise the row keeps the default colour
                    // set above.
                    if (appDelegate.appLicense.enrolledSchoolingAssistance) {
                        _holder.textView.setTextColor(appDelegate.getColor(R.color.iWMActiveGreenColor));
                    }
                    _holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (! appDelegate.isNetworkAvailable()) {
                                sceneController.say(languageSupport.textForMenu(3564));
                                return;
                            }

                            // With basic features purchased, the row opens web page type 8.
                            // Otherwise it pushes a new schooling-assistance list onto the menu
                            // stack, building a fresh list view on each tap.
                            if (appDelegate.appLicense.purchasedBasicFeatures) {
                                fileListViewSceneController.launchWebView(8);
                            }
                            else {
                                iWMSettingListView _sapListView = new iWMSettingListView(appDelegate);
                                _sapListView.setAdapter(new SchoolingAssistanceAdaptor(sceneController));
                                sceneController.menuController.pushListView(_sapListView);
                            }
                        }
                    });
                    break;

                case PositionOfMenuItems.About:
                    _holder.textView.setText(languageSupport.textForMenu(3604));
                    _holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fileListViewSceneController.launchInfomationView();
                        }
                    });
                    break;

                case PositionOfMenuItems.HomePage:
                    _holder.textView.setText(languageSupport.textForMenu(3605));
                    _holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fileListViewSceneController.launchWebView(0);
                        }
                    });
                    break;

                case PositionOfMenuItems.VideoPage:
                    _holder.textView.setText(languageSupport.textForMenu(3606));
                    _holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fileListViewSceneController.launchWebView(1);
                        }
                    });
                    break;

                default:
                    break;
            }
        }
        else if (_holder.viewType == 5) {
            // getDimension returns pixels, so sizing both labels in COMPLEX_UNIT_PX avoids scaling
            // the value a second time.
            float textSize = appDelegate.getResources().getDimension(R.dimen.SettingViewTextSizeDefault);
            _holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            TextView _textTextArrowLabel = _holder.view.findViewById(R.id.subTextView);
            _textTextArrowLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // The selector is placed inside the menu's root view, so it appears over the open
            // menu.
            final ViewGroup parentView = sceneController.menuController.drawerMenuRoot;

            switch (position) {
                case PositionOfMenuItems.FileViewSettingSortOrder: {
                    // The target is captured as a constant for the listener. It must be stored in
                    // targetOfSelector before prepareSelectorOnView and showValueSelector, since
                    // their callbacks switch on it.
                    final int _target = PositionOfMenuItems.FileViewSettingSortOrder;
                    _holder.textView.setText(languageSupport.textForMenu(3549));

                    // The sub-label shows the name of the sort option currently saved.
                    int textID = iWMFileSortOption.textIDForSelection(userDefaultSettings.fileListSortOption);
                    _textTextArrowLabel.setText(languageSupport.textForMenu(textID));

                    _holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            targetOfSelector = _target;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                } break;

                case PositionOfMenuItems.LanguageSupportSelector: {
                    final int _target = PositionOfMenuItems.LanguageSupportSelector;
                    _holder.textView.setText(languageSupport.textForMenu(1760));

                    // The sub-label shows the name of the saved language id.
                    _textTextArrowLabel.setText(appDelegate.languageSupport.textForLanguageID(userDefaultSettings.languageOption));

                    _holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            targetOfSelector = _target;
                            valueSelectorController.prepareSelectorOnView(parentView, 1, 0);
                            valueSelectorController.showValueSelector(true);
                        }
                    });
                } break;

                default: break;
            }
        }
        else if (_holder.viewType == 7) {
            switch (position) {
                case PositionOfMenuItems.FileViewSettingDetails: {
                    _holder.textView.setText(languageSupport.textForMenu(3560));

                    SwitchCompat _itemSwitch = (SwitchCompat) _holder.view.findViewById(R.id.ListViewItemSwitch_switch);
                    // The switch starts from the saved value, and each toggle is saved at once and
                    // refreshes the file list so the details appear or disappear.
                    _itemSwitch.setChecked(userDefaultSettings.showFileDetails);
                    _itemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            userDefaultSettings.showFileDetails = isChecked;
                            userDefaultSettings.savePreference();

                            fileListViewSceneController.refreshContents();
                        }
                    });
                } break;

                default: break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed; rows are never added or removed at runtime.
        return PositionOfMenuItems.numberOfItems;
    }

    @Override
    public int getItemViewType(int position) {

        // Any position without a case falls to type 2: TopMargin and the three Title_ rows.
        switch (position) {
            case PositionOfMenuItems.FileViewSettingDetails: {
                return 7;
            }

            case PositionOfMenuItems.FileViewSettingSortOrder:
            case PositionOfMenuItems.LanguageSupportSelector:  {
                return 5;
            }

            case PositionOfMenuItems.OnlineHelp:
            case PositionOfMenuItems.Upgrade:
            case PositionOfMenuItems.About:
            case PositionOfMenuItems.HomePage:
            case PositionOfMenuItems.VideoPage:
            case PositionOfMenuItems.SAP: {
                return 4;
            }

            default: {
                return 2;
            }
        }
    }
}
