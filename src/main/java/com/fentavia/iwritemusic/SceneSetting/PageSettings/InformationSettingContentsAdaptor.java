/*
 * Builds the rows of a song-information settings list: a margin row at position 0, then five
 * label-and-value rows for the song title, three credit lines and a footer. onBindViewHolder fills
 * each row from appDataHandler or the native getters, shows a placeholder when a credit or footer
 * value is empty, and sizes both texts together by their combined length. Each row's click
 * listener opens the shared text input prompt. When the prompt finishes without being canceled,
 * the handler stores the new value, redraws the pages, updates the song document, refreshes the
 * editor title and rebinds the list. Row count and positions come from the nested
 * PositionOfSettingItems constants.
 */
package com.fentavia.iwritemusic.SceneSetting.PageSettings;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;
import com.fentavia.iwritemusic.Tools.TextInputPrompt;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

public class InformationSettingContentsAdaptor extends iWMSettingBaseAdaptor {
    /**
     * Used as the log tag for the invalid view type and invalid position errors below.
     */
    String TAG = "InformationSettingContentsAdaptor";
    
    
    // Placeholders shown when a line is empty
    private final String PlaceholderForLineOne = "ex. Music by XXXX";
    /**
     * Each placeholder is shown only when the matching stored value has length zero. In that case
     * the same placeholder string is also passed as the starting text of the edit prompt.
     */
    private final String PlaceholderForLineTwo = "ex. Words by XXXX";
    private final String PlaceholderForLineThree = "ex. Copyright by XXXX";
    private final String PlaceholderForFooter = "ex. created with iWriteMusic";
    
    
    // Constructor
    public InformationSettingContentsAdaptor(iWMSceneController sceneController_) {
        super(sceneController_);
    }
    
    
    
    // Overriding of baseAdaptor
    @Override public int getItemCount() {return PositionOfSettingItems.NumberOfItems;}
    /**
     * Position 0 maps to type 0 and every other position, even one past NumberOfItems, maps to
     * type 5. These are the values onCreateViewHolder and onBindViewHolder branch on.
     */
    @Override public int getItemViewType(int position) {
        if (position == 0)
            return 0; // small margin row
        else
            return 5; // text + arrow row
    }
    /**
     * A new id is generated on every call, so the same position gets a different id each time it
     * is asked for.
     */
    @Override public long getItemId(int position) {return ViewCompat.generateViewId();}
    
    
    
    // Override -- onCreateViewHolder
    @Override
    public iWMSettingBaseAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts as null and is assigned in every branch below, so the viewType assignment after
        // the branches always has a holder to write to.
        ViewHolder holder = null;
        
        
        
        // Type 14 shares the small margin layout with type 0.
        if (viewType == 0
            ||
            viewType == 14) {
            holder = ViewHolder.SmallMarginRowType(parent);
        }
        
        
        
        
        
        
        else if (viewType == 5) {
            // Only text-and-arrow rows get the touch color change, because they are the only rows
            // that take clicks.
            holder = ViewHolder.TextTextArrowRowType(parent);
            
            // Start color change
            makeItemColorChangeWhenTouched(holder.view);
        }
        
        
        
        else {
            // An unknown type is logged and given a bare View, so the method still returns a
            // holder.
            Log.e(TAG, "!!! Invalid ViewType !!!");
            holder = new ViewHolder(new View(parent.getContext()));
        }
        
        
        
        
        
        // The type is kept on the holder because onBindViewHolder branches on holder.viewType
        // rather than calling getItemViewType again.
        holder.viewType = viewType;
        return holder;
    }
    
    
    
    
    // Override -- onBindViewHolder
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders from the fallback branch carry an unknown type and match neither branch, so they
        // are left unbound.
        int viewType = holder.viewType;
        
        
        if (viewType == 0) {
            //--- There is nothing
        }
        
        
        
        
        
        else if (viewType == 5) {
            TextView  textView    = holder.textView;
            // The value text is looked up by id on each bind; the holder keeps only the label in a
            // field.
            TextView subTextView = (TextView) holder.view.findViewById(R.id.subTextView);
            FrameLayout drawerMenuRoot = sceneController.menuController.drawerMenuRoot;
            
            switch (position) {
                // -- 1
                case PositionOfSettingItems.TitleRow: {
                    textView.setText(languageSupport.textForMenu(1244));
                    //
                    String currentSongTitle = appDataHandler.currentSongTitle();
                    subTextView.setText(currentSongTitle);
                    //
                    float textSize = getTextSizeForNumberOfLetters(textView.length() + subTextView.length());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    
                    // --
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            //
                            String title = languageSupport.textForMenu(1257);
                            String text = currentSongTitle;
                            // When the current title is empty the prompt is asked with selected
                            // set to YES; otherwise it is NO.
                            boolean selected = (text.length() == 0) ? YES : NO;
                            
                            //
                            appDelegate.textInputPrompt.ask(title, 0, text, selected, -1, (short) -1, new TextInputPrompt.CompletionHandler() {
                                @Override
                                public Void call() throws Exception {
                                    String getText = appDelegate.textInputPrompt.text;
                                    if (!appDelegate.textInputPrompt.wasCanceled) {
                                        // The value is stored first so that the page redraw,
                                        // document update and editor title refresh that follow all
                                        // see the new title. notifyDataSetChanged then rebinds
                                        // every row, which refreshes the value text and recomputes
                                        // the font size.
                                        appDataHandler.setSongTitle(getText);
                                        appDelegate.appActivityController.pageViewSceneController.redrawPages();
                                        appDataHandler.dataFileHandler.updateSongDocument();
                                        appDelegate.appActivityController.editorViewSceneController.setSongTitle();
                                        notifyDataSetChanged();
                                    }
                                    return null;
                                }
                            });
                        }
                    });
                    break;
                }
                
                // -- 2
                case PositionOfSettingItems.CreditTitleOneRow: {
                    textView.setText(languageSupport.textForMenu(1414));
                    //
                    String currentCreditOne = currentCreditOne();
                    // An empty stored credit is replaced by the placeholder for display only; the
                    // stored value stays empty.
                    String CreditOne = (currentCreditOne.length() == 0) ? PlaceholderForLineOne : currentCreditOne;
                    subTextView.setText(CreditOne);
                    //
                    float textSize = getTextSizeForNumberOfLetters(textView.length() + subTextView.length());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    
                    // --
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            //
                            String title = languageSupport.textForMenu(1419);
                            // The prompt starts from the displayed text, so with an empty credit
                            // it opens holding the placeholder string.
                            String text = CreditOne;
                            // The choice of YES or NO is based on the stored credit, not the
                            // displayed text, so a shown placeholder counts as empty.
                            boolean selected = (currentCreditOne.length() == 0) ? YES : NO;
                            
                            //
                            appDelegate.textInputPrompt.ask(title, 0, text, selected, -1, (short) -1, new TextInputPrompt.CompletionHandler() {
                                @Override
                                public Void call() throws Exception {
                                    String getText = appDelegate.textInputPrompt.text;
                                    if (!appDelegate.textInputPrompt.wasCanceled) {
                                        // Runs only when the prompt was not canceled, and stores
                                        // whatever text the prompt returned, including an empty
                                        // string.
                                        setCreditOne(getText);
                                        appDelegate.appActivityController.pageViewSceneController.redrawPages();
                                        appDataHandler.dataFileHandler.updateSongDocument();
                                        // The editor's title display is refreshed after a credit
                                        // edit as well, in the same sequence the title row uses.
                                        appDelegate.appActivityController.editorViewSceneController.setSongTitle();
                                        notifyDataSetChanged();
                                    }
                                    return null;
                                }
                            });
                        }
                    });
                    break;
                }
                
                // -- 3
                case PositionOfSettingItems.CreditTitleTwoRow: {
                    textView.setText(languageSupport.textForMenu(1415));
                    //
                    String currentCreditTwo = currentCreditTwo();
                    // Same substitution as the first credit row, using the second placeholder.
                    String CreditTwo = (currentCreditTwo.length() == 0) ? PlaceholderForLineTwo : currentCreditTwo;
                    subTextView.setText(CreditTwo);
                    //
                    float textSize = getTextSizeForNumberOfLetters(textView.length() + subTextView.length());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    
                    // --
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            //
                            String title = languageSupport.textForMenu(1420);
                            String text = CreditTwo;
                            // As with the first credit, the YES or NO choice comes from the stored
                            // value, so a placeholder in the prompt counts as empty.
                            boolean selected = (currentCreditTwo.length() == 0) ? YES : NO;
                            
                            //
                            appDelegate.textInputPrompt.ask(title, 0, text, selected, -1, (short) -1, new TextInputPrompt.CompletionHandler() {
                                @Override
                                public Void call() throws Exception {
                                    String getText = appDelegate.textInputPrompt.text;
                                    if (!appDelegate.textInputPrompt.wasCanceled) {
                                        // The follow-up steps are the same as the other rows, so
                                        // every confirmed edit redraws pages and updates the
                                        // document.
                                        setCreditTwo(getText);
                                        appDelegate.appActivityController.pageViewSceneController.redrawPages();
                                        appDataHandler.dataFileHandler.updateSongDocument();
                                        appDelegate.appActivityController.editorViewSceneController.setSongTitle();
                                        notifyDataSetChanged();
                                    }
                                    return null;
                                }
                            });
                        }
                    });
                    break;
                }
                
                // -- 4
                case PositionOfSettingItems.CreditTitleThreeRow: {
                    textView.setText(languageSupport.textForMenu(1416));
                    //
                    String currentCreditThree = currentCreditThree();
                    // Same substitution again, using the third placeholder.
                    String CreditThree = (currentCreditThree.length() == 0) ? PlaceholderForLineThree : currentCreditThree;
                    subTextView.setText(CreditThree);
                    //
                    float textSize = getTextSizeForNumberOfLetters(textView.length() + subTextView.length());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    
                    // --
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            //
                            String title = languageSupport.textForMenu(1421);
                            String text = CreditThree;
                            // The YES or NO choice comes from the stored third credit, not the
                            // shown text.
                            boolean selected = (currentCreditThree.length() == 0) ? YES : NO;
                            
                            //
                            appDelegate.textInputPrompt.ask(title, 0, text, selected, -1, (short) -1, new TextInputPrompt.CompletionHandler() {
                                @Override
                                public Void call() throws Exception {
                                    String getText = appDelegate.textInputPrompt.text;
                                    if (!appDelegate.textInputPrompt.wasCanceled) {
                                        // Stores the prompt text only when the prompt was not
                                        // canceled; notifyDataSetChanged then shows either the new
                                        // value or the placeholder if it is empty.
                                        setCreditThree(getText);
                                        appDelegate.appActivityController.pageViewSceneController.redrawPages();
                                        appDataHandler.dataFileHandler.updateSongDocument();
                                        appDelegate.appActivityController.editorViewSceneController.setSongTitle();
                                        notifyDataSetChanged();
                                    }
                                    return null;
                                }
                            });
                        }
                    });
                    break;
                }
                
                // -- 5
                case PositionOfSettingItems.FooterRow: {
                    textView.setText(languageSupport.textForMenu(1459));
                    //
                    String currentFooter = currentFooter();
                    // Footer row follows the same pattern as the credit rows, with its own
                    // placeholder.
                    String Footer = (currentFooter.length() == 0) ? PlaceholderForFooter : currentFooter;
                    subTextView.setText(Footer);
                    //
                    float textSize = getTextSizeForNumberOfLetters(textView.length() + subTextView.length());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    
                    // --
                    holder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            //
                            String title = languageSupport.textForMenu(1458);
                            String text = Footer;
                            // The YES or NO choice comes from the stored footer, so an empty
                            // footer opens the prompt with the placeholder and YES.
                            boolean selected = (currentFooter.length() == 0) ? YES : NO;
                            
                            //
                            appDelegate.textInputPrompt.ask(title, 0, text, selected, -1, (short) -1, new TextInputPrompt.CompletionHandler() {
                                @Override
                                public Void call() throws Exception {
                                    String getText = appDelegate.textInputPrompt.text;
                                    if (!appDelegate.textInputPrompt.wasCanceled) {
                                        // After the footer is stored, the pages are redrawn so the
                                        // page views can pick up the new footer text.
                                        setFooter(getText);
                                        appDelegate.appActivityController.pageViewSceneController.redrawPages();
                                        appDataHandler.dataFileHandler.updateSongDocument();
                                        appDelegate.appActivityController.editorViewSceneController.setSongTitle();
                                        notifyDataSetChanged();
                                    }
                                    return null;
                                }
                            });
                        }
                    });
                    break;
                }
                // Reached only for positions outside 1 to 5 that are still of type 5. The row is
                // left with whatever text and listener it had before.
                default:
                    Log.e(TAG, "Invalid position in Text_ArrowRowType");
            }
        }
        
        
    }
    
    
    
    
    
    
    // -- 文字のフォントサイズを設定するヘルパー
    private float getTextSizeForNumberOfLetters(int numberOfLetters) {
        // Starts at 16sp and steps down one point per band of combined length: above 34 gives 15,
        // above 38 gives 14, above 42 gives 13, above 44 gives 12. For example, 34 letters stays
        // at 16, 35 gives 15, 43 gives 13 and 60 gives 12.
        float textSize = 16;
        
        
        if (numberOfLetters > 44)
            textSize = 12;
        
        else if (numberOfLetters > 42)
            textSize = 13;
        
        else if (numberOfLetters > 38)
            textSize = 14;
        
        else if (numberOfLetters > 34)
            textSize = 15;
        
        
        
        return textSize;
    }
    
    
    
    
    
    // Native
    private native String currentCreditOne();
    private native String currentCreditTwo();
    private native String currentCreditThree();
    private native String currentFooter();
    //
    private native void setCreditOne(String text);
    private native void setCreditTwo(String text);
    private native void setCreditThree(String text);
    private native void setFooter(String text);
    
    
    
    
    // ---- List item's position in Index
    class PositionOfSettingItems {
        // 全体
        static final int NumberOfItems = 6;
        
        //
        static final int TopMargin = 0;
        /**
         * These constants must equal the adapter positions. NumberOfItems counts the margin row
         * plus these five rows, so adding a row needs a new constant, a higher count and a
         * matching case in onBindViewHolder.
         */
        static final int TitleRow = 1;
        static final int CreditTitleOneRow = 2;
        static final int CreditTitleTwoRow = 3;
        static final int CreditTitleThreeRow = 4;
        static final int FooterRow = 5;
        
    }
    
}
