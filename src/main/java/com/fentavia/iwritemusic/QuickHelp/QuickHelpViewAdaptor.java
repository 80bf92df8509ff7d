/*
 * Feeds the quick-help list a fixed sequence of rows: a top margin, a header, a summary row with
 * jump buttons, per-command help rows, three information rows and a footer. getItemViewType maps
 * each position to a ViewHolder_QuickHelp type constant. onCreateViewHolder builds the matching
 * holder through that class's factories and records the type on it, and onBindViewHolder switches
 * on that recorded type to fill text, colors, command icons and button actions. Help text comes
 * from the handler's language support, and per-command rows look up their item ID and icon command
 * type in QuickHelpHandler.typeIDRelationMap by position. Rows are recycled, so binds overwrite or
 * clear what they touch, such as title color and icons.
 */
package com.fentavia.iwritemusic.QuickHelp;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneEditorView.iWMCommandReferenceHandler;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

import java.util.ArrayList;

public class QuickHelpViewAdaptor extends iWMSettingBaseAdaptor {

    private static final String TAG = "[QuickHelpViewAdaptor]";

    // From QuickHelpHandler
    private QuickHelpHandler quickHelpHandler;
    private iWMLanguageSupport languageSupport;


    /**
     * Copies the handler's language support reference once, so if the handler's languageSupport
     * field is later reassigned this adaptor keeps using the earlier object.
     */
    public QuickHelpViewAdaptor(iWMSceneController controller, QuickHelpHandler quickHelpHandler) {
        super(controller);
        this.quickHelpHandler = quickHelpHandler;
        this.languageSupport = quickHelpHandler.languageSupport;

    }

    //
    // Override Methods in iWMSettingBaseAdaptor
    //
    @Override
    public int getItemViewType(int position) {
        {
            // Positions 0 to 2 are tested first, so they win even if a PositionOfQuickHelpItems
            // constant held one of those values; any position matched by no branch below becomes a
            // per-command help row.
            if (position == 0) {
                return ViewHolder_QuickHelp.TopMarginType;
            } else if (position == 1) {
                return ViewHolder_QuickHelp.HeaderType;
            } else if (position == 2) {
                return ViewHolder_QuickHelp.SummaryType;
            } else if (position == PositionOfQuickHelpItems.FAQRow ||
                    position == PositionOfQuickHelpItems.WhatsNewRow ||
                    position == PositionOfQuickHelpItems.BugReportRow) {
                return ViewHolder_QuickHelp.InformationType;
            } else if (position == PositionOfQuickHelpItems.FooterRow) {
                return ViewHolder_QuickHelp.FooterType;
            } else {
                return ViewHolder_QuickHelp.DefaultContentType;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the non-help row count plus a fixed 49; every position that reaches the
        // default-content path indexes QuickHelpHandler.typeIDRelationMap at position minus 3, so
        // changing this count needs a table of matching length.
        return PositionOfQuickHelpItems.NumberOfNoneHelpItems + 49;
    }

    @Override
    public iWMSettingBaseAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder rowViewHolder;

        switch (viewType) {
            case ViewHolder_QuickHelp.TopMarginType:
                rowViewHolder = ViewHolder.SmallMarginRowType(parent);
                break;
            case ViewHolder_QuickHelp.HeaderType:
                rowViewHolder = ViewHolder_QuickHelp.HeaderRowType(parent);
                break;
            case ViewHolder_QuickHelp.SummaryType:
                rowViewHolder = ViewHolder_QuickHelp.SummaryRowType(parent);
                break;
            case ViewHolder_QuickHelp.InformationType:
                rowViewHolder = ViewHolder_QuickHelp.InformationRowType(parent);
                break;
            case ViewHolder_QuickHelp.DefaultContentType:
                rowViewHolder = ViewHolder_QuickHelp.DefaultContentRowType(parent);
                break;
            case ViewHolder_QuickHelp.FooterType:
                rowViewHolder = ViewHolder_QuickHelp.FooterRowType(parent);
                break;
            default:
                Log.e(TAG, "!!! Invalid ViewType !!!");
                // An unknown type gets a holder over an empty View with no title or text views;
                // onBindViewHolder only logs for it.
                rowViewHolder = new ViewHolder_QuickHelp(new View(parent.getContext()));
        }

        // Stores the type on the holder so onBindViewHolder can switch on it instead of
        // recomputing it from the position.
        rowViewHolder.viewType = viewType;

        return rowViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        switch (holder.viewType) {
            case ViewHolder_QuickHelp.TopMarginType:
                // nothing to do
                break;
            case ViewHolder_QuickHelp.HeaderType:
                // The header shows a fixed literal string, not text from the language support.
                holder.textView.setText("3.5.8");
                break;
            case ViewHolder_QuickHelp.SummaryType: {

                ViewHolder_QuickHelp qhHolder = (ViewHolder_QuickHelp) holder;
                // Summary holders have no textView; the title comes from the factory and the three
                // buttons are looked up inside the row on every bind.
                qhHolder.sectionTitle.setText(languageSupport.textForMenu(1102));

                Button button1 = holder.view.findViewById(R.id.jump_to_CurrentCommand);
                button1.setText(languageSupport.textForMenu(1103));
                // setOnClickListener replaces any listener left from an earlier bind of this
                // recycled row, so listeners do not pile up.
                button1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        quickHelpHandler.jumpToCurrentCommand();
                    }
                });

                Button button2 = holder.view.findViewById(R.id.jump_to_FAQ);
                button2.setText(languageSupport.textForMenu(1104));
                button2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Scrolls this same list to the FAQ row instead of opening another screen.
                        quickHelpHandler.quickHelpView.listView.smoothScrollToPosition(PositionOfQuickHelpItems.FAQRow);
                    }
                });

                Button button3 = holder.view.findViewById(R.id.jump_to_WhatsNew);
                button3.setText(languageSupport.textForMenu(1105));
                button3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Opens a web view page first and then closes the quick help, on every
                        // tap.
                        quickHelpHandler.sceneController.showWebViewForPageType(6, null);
                        quickHelpHandler.closeQuickHelpForEditorView();
                    }
                });

                break;
            }
            case ViewHolder_QuickHelp.DefaultContentType: {

                QuickHelpView.iWMHelpItem helpItem;
                ViewHolder_QuickHelp qhHolder = (ViewHolder_QuickHelp) holder;

                // help rows start after the top margin, header and summary rows
                int typeIndex = position - 3;
                // Column 0 of the table row is the help item ID and column 1, read below, is the
                // command type whose button icons are shown; for example position 5 reads table
                // row 2.
                short itemID = QuickHelpHandler.typeIDRelationMap[typeIndex][0];
                helpItem = languageSupport.helpItemForID(itemID);
                // When no help item exists for the ID nothing is set, so a recycled holder keeps
                // whatever an earlier bind put there.
                if (helpItem != null) {
                    qhHolder.sectionTitle.setText(helpItem.title);
                    // Item 37 gets the highlight color; the else branch restores black because a
                    // recycled holder may still carry the highlight.
                    if (itemID == 37) {
                        qhHolder.sectionTitle.setTextColor(appDelegate.getColor(R.color.HelpHighlightColor));

                    } else {
                        qhHolder.sectionTitle.setTextColor(appDelegate.getColor(R.color.iWMBlackColor));
                    }

                    // Clears icons from an earlier bind of this recycled holder; without it icons
                    // would accumulate on each rebind.
                    qhHolder.commandImages.removeAllViews();
                    short imagesCtrlType = QuickHelpHandler.typeIDRelationMap[typeIndex][1];
                    final Resources resources = appDelegate.getResources();
                    int buttonImageMargin = (int) resources.getDimension(R.dimen.DPValue4);
                    int buttonImageSize = (int) resources.getDimension(R.dimen.QuickHelpCommandButtonImageSize);
                    // A command type of -1 means the row shows no icons.
                    if (imagesCtrlType != -1) {
                        ArrayList<String> buttonImageNames = iWMCommandReferenceHandler.listOfButtonImagesOfCommandType(imagesCtrlType);
                        if (buttonImageNames != null) {
                            for (String imageName : buttonImageNames) {
                                ImageView imageView = new ImageView(appDelegate);
                                // Finds each icon by drawable resource name at run time;
                                // getIdentifier returns 0 when no drawable has that name, and that
                                // case is logged.
                                int resId = resources.getIdentifier(imageName, "drawable", appDelegate.getPackageName());
                                if (resId == 0) {
                                    Log.e(TAG, "Invalid ImageName : " + imageName);
                                }
                                Drawable drawable = appDelegate.getDrawable(resId);
                                imageView.setImageDrawable(drawable);
                                // Set Layout Param
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        buttonImageSize, buttonImageSize);
                                // No left margin and buttonImageMargin on top, right and bottom,
                                // so the first icon sits flush left and later icons are spaced
                                // apart.
                                layoutParams.setMargins(0, buttonImageMargin, buttonImageMargin, buttonImageMargin);
                                imageView.setLayoutParams(layoutParams);
                                // Add View
                                qhHolder.commandImages.addView(imageView);
                            }
                        }
                    }

                    QuickHelpTextView textView = (QuickHelpTextView) qhHolder.textView;
                    textView.getPaddingTop();
                    String str = new String();
                    int maxWidth = 0;
                    // Joins the instructions one per line, each ending in a newline, while keeping
                    // the widest estimate; for instructions "A" and "BC" the text becomes
                    // "A\nBC\n" and maxWidth is the larger of the estimates for "WWA" and "WWBC".
                    for (String item : helpItem.instructions) {
                        // The "WW" prefix adds the width of two W characters to every measurement
                        // as spare room.
                        maxWidth = Math.max(maxWidth, textView.estimatedTextWidth("WW".concat(item)));
                        str = str + item + '\n';
                    }
                    textView.setText(str);
                    // Hands the quick help view's current width and the widest line estimate to
                    // the text view's horizontal scroller setup.
                    textView.addHorizontalScroller(quickHelpHandler.quickHelpView.getWidth(), maxWidth);
                }

                break;
            }
            case ViewHolder_QuickHelp.InformationType: {

                ViewHolder_QuickHelp qhHolder = (ViewHolder_QuickHelp) holder;
                QuickHelpView.iWMHelpItem helpItem;

                // Each information row loads a fixed help item ID: 1 for FAQ, 0 for what's new, 2
                // for bug report. Only FAQ is highlighted, and the others reset to black for
                // recycled holders. Their text is built the same way as in the per-command rows.
                if (position == PositionOfQuickHelpItems.FAQRow) {
                    helpItem = languageSupport.helpItemForID(1);
                    qhHolder.sectionTitle.setText(helpItem.title);
                    qhHolder.sectionTitle.setTextColor(appDelegate.getColor(R.color.HelpHighlightColor));

                    // set text
                    QuickHelpTextView textView = (QuickHelpTextView) qhHolder.textView;
                    String str = new String();
                    int maxWidth = 0;
                    for (String item : helpItem.instructions) {
                        maxWidth = Math.max(maxWidth, textView.estimatedTextWidth("WW".concat(item)));
                        str = str + item + '\n';
                    }
                    textView.setText(str);
                    textView.addHorizontalScroller(quickHelpHandler.quickHelpView.getWidth(), maxWidth);

                } else if (position == PositionOfQuickHelpItems.WhatsNewRow) {
                    helpItem = languageSupport.helpItemForID(0);
                    qhHolder.sectionTitle.setText(helpItem.title);
                    qhHolder.sectionTitle.setTextColor(appDelegate.getColor(R.color.iWMBlackColor));

                    // set text
                    QuickHelpTextView textView = (QuickHelpTextView) qhHolder.textView;
                    String str = new String();
                    int maxWidth = 0;
                    for (String item : helpItem.instructions) {
                        maxWidth = Math.max(maxWidth, textView.estimatedTextWidth("WW".concat(item)));
                        str = str + item + '\n';
                    }
                    textView.setText(str);
                    textView.addHorizontalScroller(quickHelpHandler.quickHelpView.getWidth(), maxWidth);

                } else if (position == PositionOfQuickHelpItems.BugReportRow) {
                    helpItem = languageSupport.helpItemForID(2);
                    qhHolder.sectionTitle.setText(helpItem.title);
                    qhHolder.sectionTitle.setTextColor(appDelegate.getColor(R.color.iWMBlackColor));

                    // set text
                    QuickHelpTextView textView = (QuickHelpTextView) qhHolder.textView;
                    String str = new String();
                    int maxWidth = 0;
                    for (String item : helpItem.instructions) {
                        maxWidth = Math.max(maxWidth, textView.estimatedTextWidth("WW".concat(item)));
                        str = str + item + '\n';
                    }
                    textView.setText(str);
                    textView.addHorizontalScroller(quickHelpHandler.quickHelpView.getWidth(), maxWidth);

                }
                break;
            }
            case ViewHolder_QuickHelp.FooterType: {
                holder.textView.setText(iWriteMusicAppDelegate.copyrightText());
                break;
            }
            default:
                // Reached only by holders built in onCreateViewHolder's default branch, whose
                // viewType is the unknown value.
                Log.e(TAG, "!!! Invalid ViewType !!!");
        }

    }
}
