/*
 * Shows a first-launch guide for the editor: a toolbar title above a vertical RecyclerView with a
 * fixed set of rows that explain the editor and offer a few setup choices. The host passes in a
 * FirstTimeLaunchMessageHandler through setHandler, then calls loadChildViews, which fills the
 * title and attaches the inner adapter. The adapter maps each row position to a view type, builds
 * holders through factory methods, and fills text and images when rows are bound. The setup rows
 * write straight into the shared user settings or the editor controller, and the last row hands
 * control back to the handler.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Definitions.Command.iWMDataEntryMode;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;

public class FirstTimeLaunchMessageView extends RelativeLayout {
    private static final String TAG = "[FirstTimeLaunchMessageView]";

    /**
     * Source of the app delegate, language support and scene controller below; it is set only by
     * setHandler, so these fields stay null until that call.
     */
    FirstTimeLaunchMessageHandler handler;
    iWriteMusicAppDelegate appDelegate;
    iWMLanguageSupport languageSupport;
    EditorViewSceneController editorViewSceneController;

    TextView toolBarTitle;
    RecyclerView listView;

    public FirstTimeLaunchMessageView(Context context) {
        this(context, null);
    }

    public FirstTimeLaunchMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FirstTimeLaunchMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before loadChildViews, which reads languageSupport and appDelegate;
     * handler.appDelegate must be non-null, or the languageSupport lookup throws a
     * NullPointerException.
     */
    public void setHandler(FirstTimeLaunchMessageHandler handler) {
        this.handler = handler;
        this.appDelegate = handler.appDelegate;
        this.languageSupport = handler.appDelegate.languageSupport;
        this.editorViewSceneController = this.handler.editorViewSceneController;
    }

    /**
     * Finds children by id, so the layout holding them must already be inflated into this view; if
     * it isn't, findViewById returns null and the setText call fails.
     */
    public void loadChildViews() {
        toolBarTitle = findViewById(R.id.FirstTimeLaunchMessageToolbarTitle);
        toolBarTitle.setText(languageSupport.textForMenu(5000));

        listView = findViewById(R.id.FirstTimeLaunchMessageListView);
        // The adapter keeps its own handler reference for click actions, but as an inner class it
        // reads languageSupport and appDelegate from this view.
        FirstTimeLaunchMessageViewAdaptor listViewAdaptor = new FirstTimeLaunchMessageViewAdaptor(handler);
        listView.setAdapter(listViewAdaptor);
        // LinearLayoutManager defaults to a vertical list, giving one row per line in position
        // order.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(appDelegate);
        listView.setLayoutManager(layoutManager);
    }

    /**
     * Rows never change at runtime: each constant below is both an adapter position and its place
     * on screen, and several positions share one view type.
     */
    private class FirstTimeLaunchMessageViewAdaptor extends RecyclerView.Adapter<iWMSettingBaseAdaptor.ViewHolder> {
        private static final String TAG = "[FirstTimeLaunchMessageViewAdaptor]";

        /**
         * Adding or moving a row means renumbering every later constant, updating
         * NumberOfPositions, and adding cases to both getItemViewType and onBindViewHolder.
         */
        static final int TopMargin = 0; // Top margin row

        // Basic explanation section
        static final int BasicOfEditorSectionTitle = 1; // Section Title
        static final int ToolBoxTitleRow = 2; // Row title
        static final int ToolBoxImageRow = 3; // Row image
        static final int ToolsDescriptionRow = 4; // Row explanation
        static final int PageViewRow = 5; // Row image with text
        static final int PageViewDescriptionRow = 6; // Row explanation
        static final int MenuRow = 7;
        static final int MenuDescriptionRow = 8;
        static final int SeparatorRow1 = 9;
        static final int EditorSetupSectionTitle = 10;
        static final int AutoSaveRow = 11;
        static final int AutoSaveDescriptionRow = 12;
        static final int EntryMethodTitleRow = 13;
        static final int EntryMethodSelectionRow = 14;
        static final int EntryMethodDescriptionRow = 15;
        static final int TraditionalTitleRow = 16;
        static final int TraditionalExplanationRow = 17;
        static final int TraditionalImageRow = 18;
        static final int SeparatorRow2 = 19;
        static final int OneFlickTitleRow = 20;
        static final int OneFlickExplanationRow = 21;
        static final int OneFlickImageRow = 22;
        static final int SeparatorRow3 = 23;
        static final int DoNotShowThisAgainRow = 24;
        static final int SeparatorRow4 = 25;
        static final int LetsGetStartedSection = 26;

        /**
         * Must equal the last position plus one (26 + 1 = 27), or trailing rows are cut off or
         * unknown positions are requested.
         */
        static final int NumberOfPositions = 27; // variable which holds the number of rows

        private FirstTimeLaunchMessageHandler handler;

        FirstTimeLaunchMessageViewAdaptor(FirstTimeLaunchMessageHandler handler) {
            this.handler = handler;
        }

        // View types: 0 margin, 1 section title, 2 sub title, 3 image plus text, 4 description,
        // 5 entry method toggle, 6 switch, 7 header sub title, 8 image only, 9 separator, 10 start
        @Override
        public int getItemViewType(int position) {
            // Basic explanation section
            switch (position) {
                // View types are reused across positions, for example type 4 by seven description
                // rows, so onBindViewHolder has to branch on position as well to pick the right
                // text.
                case TopMargin:
                    return 0;
                case BasicOfEditorSectionTitle:
                    return 1;
                case ToolBoxTitleRow:
                    return 2;
                case ToolBoxImageRow:
                    return 8;
                case ToolsDescriptionRow:
                    return 4;
                case PageViewRow:
                    return 3;
                case PageViewDescriptionRow:
                    return 4;
                case MenuRow:
                    return 3;
                case MenuDescriptionRow:
                    return 4;
                case SeparatorRow1:
                    return 9;
                case EditorSetupSectionTitle:
                    return 1;
                case AutoSaveRow:
                    return 6;
                case AutoSaveDescriptionRow:
                    return 4;
                case EntryMethodTitleRow:
                    return 2;
                case EntryMethodSelectionRow:
                    return 5;
                case EntryMethodDescriptionRow:
                    return 4;
                case TraditionalTitleRow:
                    return 7;
                case TraditionalExplanationRow:
                    return 4;
                case TraditionalImageRow:
                    return 8;
                case SeparatorRow2:
                    return 9;
                case OneFlickTitleRow:
                    return 7;
                case OneFlickExplanationRow:
                    return 4;
                case OneFlickImageRow:
                    return 8;
                case SeparatorRow3:
                    return 9;
                case DoNotShowThisAgainRow:
                    return 6;
                case SeparatorRow4:
                    return 9;
                case LetsGetStartedSection:
                    return 10;
                // Can only be reached if getItemCount grows past the constants; the row then falls
                // back to the margin type 0.
                default:
                    Log.e(TAG, "!! Undefinded position found !!");
                    return 0;
            }
        }

        @Override
        public int getItemCount() {
            // A fixed count, independent of any data, because every row is static content.
            return NumberOfPositions;
        }

        @Override
        public iWMSettingBaseAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            iWMSettingBaseAdaptor.ViewHolder viewHolder;
            // Each branch calls a factory that inflates the row layout for that type; types 0 to
            // 10 are covered, and the order of the else-if chain does not matter since the values
            // are distinct.
            if (viewType == 0) {
                viewHolder = iWMSettingBaseAdaptor.ViewHolder.SmallMarginRowType(parent);
            } else if (viewType == 1) {
                viewHolder = ViewHolder_FirstTimeMessage.SctionTitileRowType(parent);
            } else if (viewType == 2) {
                // Sub Title
                viewHolder = ViewHolder_FirstTimeMessage.SubTitleRowType(parent);
            } else if (viewType == 3) {
                viewHolder = ViewHolder_FirstTimeMessage.ImagePlusTextRowType(parent);
            } else if (viewType == 4) {
                viewHolder = ViewHolder_FirstTimeMessage.DescriptionTextRowType(parent);
            } else if (viewType == 9) {
                viewHolder = ViewHolder_FirstTimeMessage.SeparatorRowType(parent);
            } else if (viewType == 7) {
                viewHolder = ViewHolder_FirstTimeMessage.EntryMethodTitleRowType(parent);
            } else if (viewType == 8) {
                viewHolder = ViewHolder_FirstTimeMessage.ImageOnlyRowType(parent);
            } else if (viewType == 5) {
                viewHolder = ViewHolder_FirstTimeMessage.EntryMethodToggleRowType(parent);
            } else if (viewType == 6) {
                viewHolder = ViewHolder_FirstTimeMessage.SwitchRowType(parent);
            } else if (viewType == 10) {
                viewHolder = ViewHolder_FirstTimeMessage.StartRowType(parent);
                // Touch colour feedback is attached once when the holder is created, not on each
                // bind, since only the start row uses type 10.
                iWMSettingBaseAdaptor.makeItemColorChangeWhenTouched(viewHolder.view);
            } else {
                Log.e(TAG, "!!! Invalid ViewType !!!");
                // Falls back to a bare View so that RecyclerView still receives a non-null holder
                // for an unexpected type.
                viewHolder = new ViewHolder_FirstTimeMessage(new View(parent.getContext()));
            }
            // Stored so that onBindViewHolder can branch on the holder's own type instead of
            // recomputing it from the position.
            viewHolder.viewType = viewType;
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(iWMSettingBaseAdaptor.ViewHolder holder, int position) {
            // Holders are recycled between positions of the same type, so each branch must
            // overwrite everything it changes. Example: a type 4 holder first bound at position 4
            // and later at position 6 has its text replaced with the text for 5005.
            int viewType = holder.viewType;

            if (viewType == 1) {
                // Section title
                if (position == BasicOfEditorSectionTitle) {
                    holder.textView.setText(languageSupport.textForMenu(5001));
                } else if (position == EditorSetupSectionTitle) {
                    holder.textView.setText(languageSupport.textForMenu(5002));
                }
            } else if (viewType == 2) {
                if (position == ToolBoxTitleRow) {
                    // Sub title
                    holder.textView.setText("1. " + languageSupport.textForMenu(5003));
                } else if (position == EntryMethodTitleRow) {
                    holder.textView.setText(languageSupport.textForMenu(5010));
                }
            } else if (viewType == 3) {
                if (position == PageViewRow) {
                    ((ViewHolder_FirstTimeMessage)holder).imageView.setImageDrawable(appDelegate.getDrawable(R.drawable.first_time_message_page_view_image));
                    holder.textView.setText("2. " + languageSupport.textForMenu(3466));
                } else if (position == MenuRow) {
                    ((ViewHolder_FirstTimeMessage)holder).imageView.setImageDrawable(appDelegate.getDrawable(R.drawable.first_time_message_menu_image));
                    holder.textView.setText("3. " + languageSupport.textForMenu(5006));
                }
            } else if (viewType == 4) {
                if (position == ToolsDescriptionRow) {
                    holder.textView.setText(languageSupport.textForMenu(5004));
                } else if (position == PageViewDescriptionRow) {
                    holder.textView.setText(languageSupport.textForMenu(5005));
                } else if (position == MenuDescriptionRow) {
                    holder.textView.setText(languageSupport.textForMenu(5007));
                } else if (position == AutoSaveDescriptionRow) {
                    holder.textView.setText(languageSupport.textForMenu(5009));
                } else if (position == EntryMethodDescriptionRow) {
                    holder.textView.setText(languageSupport.textForMenu(5011));
                } else if (position == TraditionalExplanationRow) {
                    holder.textView.setText(languageSupport.textForMenu(5013));
                } else if (position == OneFlickExplanationRow) {
                    holder.textView.setText(languageSupport.textForMenu(5015));
                }
            } else if (viewType == 7) {
                if (position == TraditionalTitleRow) {
                    holder.textView.setText(languageSupport.textForMenu(5012));
                } else if (position == OneFlickTitleRow) {
                    holder.textView.setText(languageSupport.textForMenu(5014));
                }
            } else if (viewType == 8) {
                if (position == ToolBoxImageRow) {
                    ((ViewHolder_FirstTimeMessage)holder).imageView.setImageDrawable(appDelegate.getDrawable(R.drawable.first_time_message_main_tool_box_image));
                    // getDimension returns pixels as a float, and the casts truncate them. Only
                    // the tool box image gets a fixed size. The other two image rows reset to
                    // WRAP_CONTENT, which is needed because a recycled type 8 holder would
                    // otherwise keep the tool box size.
                    float iwidth = appDelegate.getResources().getDimension(R.dimen.FirstTimeLaunchMessageViewToolBoxImageWidth);
                    float iheight = appDelegate.getResources().getDimension(R.dimen.FirstTimeLaunchMessageViewToolBoxImageHeight);
                    ((ViewHolder_FirstTimeMessage)holder).imageView.setLayoutParams(new RelativeLayout.LayoutParams((int)iwidth, (int)iheight));
                    ((ViewHolder_FirstTimeMessage)holder).imageView.setAdjustViewBounds(true);
                } else if (position == TraditionalImageRow) {
                    ((ViewHolder_FirstTimeMessage)holder).imageView.setImageDrawable(appDelegate.getDrawable(R.drawable.first_time_message_traditional_image));
                    ((ViewHolder_FirstTimeMessage)holder).imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((ViewHolder_FirstTimeMessage)holder).imageView.setAdjustViewBounds(true);
                } else if (position == OneFlickImageRow) {
                    ((ViewHolder_FirstTimeMessage)holder).imageView.setImageDrawable(appDelegate.getDrawable(R.drawable.first_time_message_one_flick_image));
                    ((ViewHolder_FirstTimeMessage)holder).imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((ViewHolder_FirstTimeMessage)holder).imageView.setAdjustViewBounds(true);
                }
            } else if (viewType == 5) {
                // The holder's text view is hidden for this row; the two radio buttons come from
                // the toggle row layout by id.
                holder.textView.setVisibility(View.GONE);
                RadioButton oneFlickButton = holder.itemView.findViewById(R.id.OneFlickButton);
                oneFlickButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice takes effect immediately through the editor activity
                        // controller rather than waiting for the guide to close.
                        handler.editorViewSceneController.editorActivityController.applyDataEntryMode(iWMDataEntryMode.OneFlick);
                    }
                });
                RadioButton traditionalButton = holder.itemView.findViewById(R.id.TraditionalButton);
                traditionalButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.editorViewSceneController.editorActivityController.applyDataEntryMode(iWMDataEntryMode.Traditional);
                    }
                });
                // Init radio button selection
                if (handler.editorViewSceneController.editorActivityController.dataEntryMode() == iWMDataEntryMode.OneFlick) {
                    oneFlickButton.setChecked(true);
                } else {
                    traditionalButton.setChecked(true);
                }
            } else if (viewType == 6) {
                // Type 6 is shared by the auto-save and do-not-show-again rows. Both find their
                // switch under the same id, and setOnClickListener replaces the previous listener,
                // so rebinding does not stack listeners.
                if (position == AutoSaveRow) {
                    holder.textView.setText(languageSupport.textForMenu(5008));
                    // Alignment is set in both branches because a recycled holder would otherwise
                    // keep the other row's alignment.
                    holder.textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    SwitchCompat switchItem = holder.view.findViewById(R.id.ListViewItemSwitch_switch);
                    switchItem.setChecked(handler.appDelegate.appDataHandler.userDefaultSettings.autoSaveOn);
                    switchItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isChecked is read inside onClick, after the switch has already
                            // toggled, and the preference is saved at once, so closing the guide
                            // is not required to persist it.
                            handler.appDelegate.appDataHandler.userDefaultSettings.autoSaveOn = switchItem.isChecked();
                            handler.appDelegate.appDataHandler.userDefaultSettings.savePreference();
                        }
                    });
                } else if (position == DoNotShowThisAgainRow) {
                    holder.textView.setText(languageSupport.textForMenu(1783));
                    holder.textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    SwitchCompat switchItem = holder.view.findViewById(R.id.ListViewItemSwitch_switch);
                    // The switch is the inverse of the stored flag. Example: if
                    // showFirstTimeLaunchMessage is true, the switch shows off; turning it on
                    // stores false and saves it.
                    switchItem.setChecked(!handler.appDelegate.appDataHandler.userDefaultSettings.showFirstTimeLaunchMessage);
                    switchItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handler.appDelegate.appDataHandler.userDefaultSettings.showFirstTimeLaunchMessage = !switchItem.isChecked();
                            handler.appDelegate.appDataHandler.userDefaultSettings.savePreference();
                        }
                    });
                }
                // Dimensions resolve to pixels and are truncated to int; both type 6 rows get the
                // same padding, horizontal on both sides and vertical on top and bottom.
                float figurePadding = (float)appDelegate.getResources().getDimension(R.dimen.DPValue20);
                float tbPadding = (float)appDelegate.getResources().getDimension(R.dimen.DPValue8);
                holder.textView.setPadding((int)figurePadding, (int)tbPadding, (int)figurePadding, (int)tbPadding);
            } else if (viewType == 10) {
                holder.textView.setText(languageSupport.textForMenu(5016));
                // The whole row is the touch target; closing the guide is left to the handler,
                // which owns how this view is dismissed.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.closeMessageForFirstTimeLaunch();
                    }
                });
            }
        }
    }
}
