/*
 * Provides an abstract RecyclerView adapter base for settings lists. The constructor copies shared
 * handles (language support, data handler, files, default settings) from the scene controller's
 * app delegate, and the adapter's methods use them to save songs and build rows. Static factory
 * methods on ViewHolder inflate one layout per row kind and record its root view and main text
 * view. save and saveAs store the current song document, disabling the menu while they run and
 * enabling it afterwards. attachSwipeAndDragHandler adds an ItemTouchHelper whose callbacks send
 * moves and swipes back to the adapter, which must implement
 * SwipeAndDragHelper.ActionCompletionContract.
 */
package com.fentavia.iwritemusic.SceneSetting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavia.iwritemusic.AppDelegate.UserDefaultSettings;
import com.fentavia.iwritemusic.AppDelegate.iWMDataHandler;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Files.Files;
import com.fentavia.iwritemusic.Files.iWMDataFileHandler;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.Tools.iWMSceneController;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

import java.util.concurrent.Callable;

public abstract class iWMSettingBaseAdaptor extends RecyclerView.Adapter<iWMSettingBaseAdaptor.ViewHolder> {

    public static float SettingItemLessVisibility = 0.2f;
    public static int MaximumNumberOfComponets = 5;

    private final String msgTAG = "[iWMSettingBaseAdaptor]";

    /**
     * Row kind codes. Each value from 0 to 16 is distinct, so NumberOfViewTypes is one more than
     * the largest code.
     */
    public static final int TopMarginType = 0;
    public static final int HeaderRowType = 1;
    public static final int TitleRowType = 2;
    public static final int TextOnlyRowType = 3;
    public static final int Text_ArrowRowType = 4;
    public static final int Text_Text_ArrowRowType = 5;
    public static final int Text_Arrow_DescriptionRowType = 6;
    public static final int SwitchRowType = 7;
    public static final int SliderRowType = 8;
    public static final int ToggleSwitchRowType = 9;
    public static final int PlaybackControlType = 10;
    public static final int SegmentedSwitchRowType = 11;
    public static final int FooterRowType = 12;
    public static final int SpecialNotificationRowType = 13;
    public static final int BottomMarginType = 14;
    public static final int Text_TextRowType = 15;
    public static final int TwoButtonsType = 16;

    public static final int NumberOfViewTypes = 17;  // If any view type is added, increase this number

    protected boolean YES = true;
    protected boolean NO = false;

    protected iWMSceneController sceneController;
    protected iWriteMusicAppDelegate appDelegate;
    protected ValueSelectorController valueSelectorController;
    protected UserDefaultSettings userDefaultSettings;
    protected iWMLanguageSupport languageSupport;
    protected iWMDataHandler appDataHandler;
    protected Files files;
    protected ItemTouchHelper touchHelper;
    protected int targetOfSelector;

    protected int numberOfComponents;

    /**
     * Reaches every handle through sceneController.appDelegate. The scene controller, its
     * appDelegate, appDataHandler and dataFileHandler must all be non-null, or construction stops
     * with a NullPointerException.
     */
    protected iWMSettingBaseAdaptor(iWMSceneController sceneController) {
        this.sceneController = sceneController;
        appDelegate = sceneController.appDelegate;
        languageSupport = appDelegate.languageSupport;
        appDataHandler = appDelegate.appDataHandler;
        files = appDataHandler.dataFileHandler.files;
        userDefaultSettings = appDelegate.appDataHandler.userDefaultSettings;
        valueSelectorController = null;
        // Starts at -1 and is not changed by the code in this class.
        targetOfSelector = -1;
    }

    /**
     * Saves under the current document name if there is one, otherwise goes to saveAs. For the
     * saveSongDocument result, 0 shows a short toast and 2 asks the user and calls saveAs unless
     * option 0 comes back. Any other value shows a numbered three-item message with a title.
     */
    protected void save() {
        sceneController.menuController.disableMenu(false);
        if (files.currentSongDocumentName != null) {
            int result = files.saveSongDocument();
            if (result == 0) {
                Toast.makeText(appDelegate, languageSupport.textForMenu(4010), Toast.LENGTH_SHORT).show();
            } else if (result == 2) {
                String[] methods = {languageSupport.textForMenu(1002), languageSupport.textForMenu(4027)};
                int option = sceneController.ask(null, languageSupport.textForMenu(4028), methods);
                if (option != 0) { // if not cancelled
                    saveAs();
                }
            } else {
                sceneController.message(languageSupport.textForMenu(4045) + "\n1. " + languageSupport.textForMenu(4046) +
                        "\n2. " + languageSupport.textForMenu(4047) + "\n3. " + languageSupport.textForMenu(4048), languageSupport.textForMenu(4044));
            }
        } else {
            // With no current document name, saving always goes through saveAs, which gets a name
            // from iWMDataFileHandler.getNewName.
            saveAs();
        }
        // Reached on every branch. After a saveAs call, which enables the menu itself, enableMenu
        // therefore runs a second time.
        sceneController.menuController.enableMenu();
    }

    /**
     * Runs the free-version limit check before anything else. It then suggests a name and saves
     * through a completion handler that receives the chosen name. The menu is disabled on entry
     * and enabled again on both the early-return path and the normal path.
     */
    protected void saveAs() {
        sceneController.menuController.disableMenu(false);
        // the free version is limited in the number of saved files
        if (appDelegate.isFreeVersion() && files.numberOfSavedFiles() > 5) {
            // The test is strictly greater than five, so a free user with 5 saved files can still
            // save, while 6 or more brings up this prompt. A result of 1 starts the basic feature
            // purchase. In every case nothing is saved and the method returns.
            int result = appDelegate.appPurchaseHandler.promoteUnlockFreeLimitation(1780, false);
            if (result == 1) {
                sceneController.appDelegate.appPurchaseHandler.purchaseBasicFeature();
            }
            sceneController.menuController.enableMenu();
            return;
        }
        // The suggested name is the current document name, or the song title when no document is
        // open. getNewName is given that text with the .iwm extension added.
        String text = files.currentSongDocumentName != null ? files.currentSongDocumentName : appDataHandler.currentSongTitle();
        iWMDataFileHandler.getNewName(text + ".iwm", 1,
                text, languageSupport.textForMenu(4032),0,
                new iWMDataFileHandler.GetNewName_CompletionHandler() {
                    @Override
                    public Void call() throws Exception {
                        String newName = this.newName;
                        // newName is read from the handler's own field. Any nonzero result from
                        // the save counts as failure and shows a two-item numbered message; zero
                        // shows the same toast that save uses.
                        if (files.saveSongDocumentAsNewFilename(Files.getBaseName(newName)) != 0) {
                            sceneController.message(languageSupport.textForMenu(4045) +"\n1. " + languageSupport.textForMenu(4049) +
                                    "\n2. " + languageSupport.textForMenu(4048), languageSupport.textForMenu(4044));
                        } else {
                            Toast.makeText(appDelegate, languageSupport.textForMenu(4010), Toast.LENGTH_SHORT).show();
                        }
                        return null;
                    } });
        sceneController.menuController.enableMenu();
    }

    /**
     * Casts this adapter to ActionCompletionContract, so a subclass that does not implement it
     * fails here with a ClassCastException. touchHelper keeps the new helper after it is attached
     * to the list.
     */
    public void attachSwipeAndDragHandler(iWMSettingListView listView) {
        SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper((SwipeAndDragHelper.ActionCompletionContract) iWMSettingBaseAdaptor.this);
        touchHelper = new ItemTouchHelper(swipeAndDragHelper);
        touchHelper.attachToRecyclerView(listView);
    }


    // MARK: - SwipeAndDragHelper
    public static class SwipeAndDragHelper extends ItemTouchHelper.Callback {
        /**
         * Receives every move and swipe this callback reports.
         */
        private final ActionCompletionContract contract;

        public SwipeAndDragHelper(ActionCompletionContract contract){
            this.contract=contract;
        }

        /**
         * Returns 0 for holders that are not editable, so those rows can be neither dragged nor
         * swiped. Editable rows drag up and down and swipe left or right. Every holder in the list
         * must be this class's ViewHolder, or the cast fails.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (!((ViewHolder) viewHolder).editable) {
                return 0;
            }
            int dragFlags= ItemTouchHelper.UP|ItemTouchHelper.DOWN;
            int swipeFlags=ItemTouchHelper.RIGHT|ItemTouchHelper.LEFT;
            return makeMovementFlags(dragFlags,swipeFlags);
        }

        /**
         * Passes the source and target adapter positions to the contract. Returning true tells
         * ItemTouchHelper that the move was accepted.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder sourceViewHolder, RecyclerView.ViewHolder targetViewHolder) {
            contract.onViewMoved(sourceViewHolder.getAdapterPosition(), targetViewHolder.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Only the adapter position reaches the contract; the swipe direction is not passed
            // on.
            contract.onViewSwiped(viewHolder.getAdapterPosition());
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // During a swipe the row fades with distance, using alpha = 1 - |dX| / width. On a
            // list 1000 pixels wide, a 250-pixel swipe gives 0.75 and a full-width swipe gives 0.
            // Drag and idle states leave alpha unchanged.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                final float alpha = 1 - Math.abs(dX) / (float) recyclerView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
            }
            // The default implementation moves the view by dX and dY, so this call must stay for
            // the row to follow the finger.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * With long-press dragging off, a drag starts only when ItemTouchHelper.startDrag is
         * called explicitly.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return false; // can cancel long press by disabling it.
        }

        public interface ActionCompletionContract {
            void onViewMoved(int oldPosition, int newPosition);
            void onViewSwiped(int position);
        }
    }

    /**
     * Gives the row a touch highlight. ACTION_DOWN tints the background 10% black, and every other
     * action (move, up, cancel) sets it back to transparent, so the tint also clears on the first
     * move event.
     */
    public static void makeItemColorChangeWhenTouched(View itemView) {
        itemView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            itemView.setBackgroundColor(Color.argb(0.1f, 0f, 0f, 0f));

                            break;
                        default:
                            itemView.setBackgroundColor(Color.argb(0f, 0f, 0f, 0f));

                            break;
                    }
                    // Returning false leaves the event unconsumed, so the view's click listener
                    // still receives the tap.
                    return false;
                }
            });
    }

    // MARK: - CheckBox
    public static class CheckBox extends AppCompatImageView {
        public CheckBox(Context context) {
            super(context);
        }

        public CheckBox(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * An inactive box is drawn at 30% opacity and loses its click listener. Activating it only
         * restores full opacity, so a listener has to be set again by the caller.
         */
        public void setActive(boolean flag) {
            if (flag) {
                setAlpha(1f);
            } else {
                setAlpha(0.3f);
                setOnClickListener(null);
            }
        }
    }

    /**
     * Holds the row's root view and main text view, an editable flag read by SwipeAndDragHelper,
     * and a viewType that starts at -1. The factory methods fill view and textView, and view must
     * be set before setActive, isActive or addOnClickListener is called.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private static final String TAG = "[ViewHolder]";

        public TextView textView = null;
        public ViewGroup view = null;

        /**
         * False by default, so a row can be dragged or swiped only after something sets this to
         * true.
         */
        public boolean editable = false;

        public int viewType = -1;

        public ViewHolder(View itemView) {
            super(itemView); // pass the view to View Holder
        }


        /**
         * Fades the row to 30% and removes its click listener when deactivated. Activating only
         * restores opacity, so clicks work again only after addOnClickListener is called.
         */
        public void setActive(boolean flag) {
            if (flag) {
                view.setAlpha(1f);
            } else {
                view.setAlpha(0.3f);
                view.setOnClickListener(null);
            }
        }

        /**
         * Active means alpha is exactly 1f. Any other alpha, such as the 0.3 set by
         * setActive(false), reads as inactive.
         */
        public boolean isActive() {
            return view.getAlpha() == 1f;
        }

        /**
         * Adds the touch highlight and a click listener that runs onClickAction. Any exception
         * from the action is printed and swallowed inside the listener. Calling this after
         * setActive(false) makes the row clickable again, although it stays faded.
         */
        public void addOnClickListener(final Callable<Void> onClickAction) {
            makeItemColorChangeWhenTouched(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        onClickAction.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * The margin row has no text, so textView stays null and callers must not set text on it.
         */
        public static ViewHolder SmallMarginRowType(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_top_margin_small, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);

            viewHolder.view = itemView.findViewById(R.id.list_item);
            viewHolder.textView = null;
            return viewHolder;
        }

        public static ViewHolder TitleRowType(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_section_title, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);

            viewHolder.view = itemView.findViewById(R.id.list_item);
            viewHolder.textView = itemView.findViewById(R.id.section_title);
            return viewHolder;
        }

        static public ViewHolder TextOnlyRowType(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_text_only, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);

            viewHolder.view = itemView.findViewById(R.id.list_item);
            viewHolder.textView = itemView.findViewById(R.id.rowTextView);
            return viewHolder;
        }

        static public ViewHolder TextArrowRowType(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_text_arrow, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);

            viewHolder.view = itemView.findViewById(R.id.list_item);
            viewHolder.textView = itemView.findViewById(R.id.rowTextView);
            return viewHolder;
        }

        static public ViewHolder TextTextArrowRowType(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_text_text_arrow, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);

            viewHolder.view = itemView.findViewById(R.id.list_item);
            viewHolder.textView = itemView.findViewById(R.id.primaryTextView);
            return viewHolder;
        }

        static public ViewHolder TextTextRowType(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_text_text, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);

            viewHolder.view = itemView.findViewById(R.id.list_item);
            viewHolder.textView = itemView.findViewById(R.id.primaryTextView);
            return viewHolder;
        }

        static public ViewHolder TextArrowDescriptionRowType(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_text_arrow_with_description, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);

            viewHolder.view = itemView.findViewById(R.id.list_item);
            viewHolder.textView = itemView.findViewById(R.id.rowTextView);
            return viewHolder;
        }

        static public ViewHolder FooterRowType(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_footer, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);

            viewHolder.view = itemView.findViewById(R.id.list_item);
            viewHolder.textView = itemView.findViewById(R.id.footer);
            return viewHolder;
        }

        static public ViewHolder SwitchRowType(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_switch, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);

            // The switch layout uses its own ids for the base view and the text, not list_item and
            // a row text id.
            viewHolder.view = itemView.findViewById(R.id.ListViewItemSwitch_base);
            viewHolder.textView = itemView.findViewById(R.id.ListViewItemSwitch_text);
            return viewHolder;
        }

        static public ViewHolder SliderRowType(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_slider, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);

            // The slider row also has no textView, so text-setting code must skip this kind.
            viewHolder.view = itemView.findViewById(R.id.ListViewItemSlider_base);
            viewHolder.textView = null;
            return viewHolder;
        }

        /**
         * Here view is the section_list container rather than a list_item, so setActive and click
         * handling act on that list area.
         */
        static public ViewHolder EntryMethodToggleRowType(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_entry_method, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);

            viewHolder.textView = itemView.findViewById(R.id.section_title);
            viewHolder.view = itemView.findViewById(R.id.section_list);
            return viewHolder;
        }

        static public ViewHolder SpecialNotificationRowType(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_special_notice, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);

            viewHolder.view = itemView.findViewById(R.id.list_item);
            viewHolder.textView = itemView.findViewById(R.id.rowTextView_special_notice);
            return viewHolder;
        }
    }

    /**
     * Adds optional extras (check box, folder and lock icons, and a second text). They start as
     * null and no factory here fills them, so whoever builds this holder must set them.
     */
    public static class ViewHolderEx extends ViewHolder {
        public CheckBox checkBox = null;
        public ImageView folder = null;
        public ImageView lock = null;
        public TextView additionalTextView = null;

        public ViewHolderEx(View itemView) {
            super(itemView);
        }
    }

    /**
     * leftButton and rightButton are static, so all instances share them. Each create call
     * overwrites them with the newest row's buttons.
     */
    static public class ViewHolderTwoButtons extends ViewHolder {
        public static Button leftButton = null;
        public static Button rightButton = null;

        public ViewHolderTwoButtons(View itemView) {
            super(itemView);
        }

        /**
         * Returns the holder as the base ViewHolder type and leaves textView null. Buttons are
         * reached through the static fields, not through the holder.
         */
        public static ViewHolder create(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item_two_buttons, parent, false);
            ViewHolder viewHolder = new ViewHolderTwoButtons(itemView);

            viewHolder.view = itemView.findViewById(R.id.ListViewItemTwoButtons);
            leftButton = itemView.findViewById(R.id.ListViewItem_button_left);
            rightButton = itemView.findViewById(R.id.ListViewItem_button_right);
            return viewHolder;
        }
    }

    /**
     * Empty hook that does nothing in this class; subclasses can override it to act when the list
     * is shown.
     */
    public void viewWillAppear(iWMSettingListView listView) { }
}
