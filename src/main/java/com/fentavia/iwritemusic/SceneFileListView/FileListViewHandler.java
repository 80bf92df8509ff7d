/*
 * Drives the scene that lists saved data files in a RecyclerView and switches it between a plain
 * browsing state and a file edit mode with a bottom toolbar. The constructor wires the list to a
 * FileListViewAdaptor, and the adapter holds a back reference to this handler. Entering edit mode
 * swaps the navigation bar items, builds the toolbar once and resets the selection. The toolbar
 * has three panels, default, extra and move, and they take turns; the visible one decides which
 * buttons refreshToolBarButtonState enables. Toolbar actions call into the shared
 * iWMDataFileHandler and its Files object, then rebuild or refresh the adapter and reset the
 * selection.
 */
package com.fentavia.iwritemusic.SceneFileListView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Files.Files;
import com.fentavia.iwritemusic.Files.iWMDataFileHandler;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Owned by one FileListViewSceneController, which supplies every view, the language strings and
 * the ask/say/message dialogs used here.
 */
public class FileListViewHandler {

    private static final String TAG = "[FileListViewHandler]";

    private final FileListViewSceneController sceneController;
    /**
     * Taken from the app delegate's data handler; every file operation below goes through this
     * object and its files field.
     */
    private final iWMDataFileHandler dataFileHandler;

    ConstraintLayout fileListViewContainer;
    RecyclerView fileListView;

    FileListViewAdaptor fileListViewAdaptor;

    /**
     * These four toolbar fields stay null until edit mode is first entered, and exitFileEditMode
     * sets them back to null; setToolBarItemsForFileEditMode uses the null toolBar as its sign to
     * look the views up again.
     */
    RelativeLayout toolBar;
    GridLayout defaultTools;
    GridLayout extraTools;
    LinearLayout moveFileTools;

    int fileListViewScrollState;

    /**
     * The scene controller must already have its fileListViewContainer and appDelegate set,
     * because both are read here straight away.
     */
    public FileListViewHandler(FileListViewSceneController sceneController_) {
        sceneController = sceneController_;
        dataFileHandler = sceneController.appDelegate.appDataHandler.dataFileHandler;

        fileListViewContainer = sceneController.fileListViewContainer;
        fileListView = fileListViewContainer.findViewById(R.id.fileListView_listView);

        fileListViewAdaptor = new FileListViewAdaptor(sceneController);
        // The back reference is set before updateListItems, so the adapter can reach this handler
        // while it builds its items.
        fileListViewAdaptor.setFileListViewHandler(this);
        fileListViewAdaptor.updateListItems();

        fileListView.setAdapter(fileListViewAdaptor);
        // A vertical LinearLayoutManager by default; its orientation is passed to the divider so
        // row separators follow the same axis.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(sceneController.appDelegate);
        fileListView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(sceneController.appDelegate, linearLayoutManager.getOrientation());
        fileListView.addItemDecoration(dividerItemDecoration);

        // The toolbar is left unresolved here and only looked up when edit mode starts.
        toolBar = null;
        defaultTools = null;
        extraTools = null;
        moveFileTools = null;
    }

    /**
     * Only toggles the RecyclerView's own clickable and focusable flags; rows that have their own
     * listeners are not changed here.
     */
    public void setFileListViewActive(boolean active)
    {
        if (active) {
            fileListView.setClickable(true);
            fileListView.setFocusable(true);
        }
        else {
            fileListView.setClickable(false);
            fileListView.setFocusable(false);
        }
    }

    /**
     * Puts the navigation bar into the plain list state, and exitFileEditMode calls it to undo
     * setNavigationItemsForFileEditMode.
     */
    public void setNavigationItemsForFileListTable()
    {
        Context context = sceneController.appDelegate;

        sceneController.navigationBar.setBackgroundColor(context.getColor(R.color.barTintColor));

        Typeface helvetica = ResourcesCompat.getFont(context, R.font.helvetica);
        sceneController.navigationBarCenterTitle.setTypeface(helvetica);
        sceneController.navigationBarCenterTitle.setTextSize(22.0f);
        sceneController.navigationBarCenterTitle.setTextColor(context.getColor(R.color.TextColorDefault));
        sceneController.navigationBarCenterTitle.setText(context.getText(R.string.app_name));
        sceneController.navigationBarTextButtonRight.setVisibility(View.GONE);
        sceneController.menuButton.setVisibility(View.VISIBLE);
        // Each tap builds a new menu list with a fresh FileListViewMenuAdaptor and hides both
        // drawer side buttons before opening the drawer.
        sceneController.menuButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sceneController.menuController.newListViewForMenu()
                                .setAdapter(new FileListViewMenuAdaptor(sceneController));
                        sceneController.menuController.drawerMenuLeftButton.setVisibility(View.GONE);
                        sceneController.menuController.drawerMenuRightButton.setVisibility(View.GONE);
                        sceneController.menuController.openMenu();
                    }
                });

        sceneController.navigationBarTextButtonLeft.setVisibility(View.GONE);

        // The edit button appears only when at least one saved file exists; with zero files it is
        // hidden, so edit mode cannot be entered from an empty list.
        int numberOfSavedDataFiles = dataFileHandler.files.numberOfSavedFiles();
        if (numberOfSavedDataFiles > 0) {
            sceneController.navigationBarButtonLeft.setVisibility(View.VISIBLE);
            sceneController.navigationBarButtonLeft.setImageResource(R.drawable.edit);
            sceneController.navigationBarButtonLeft.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startFileEditMode();
                        }
                    });
        }
        else {
            sceneController.navigationBarButtonLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the container down by the root view's height while fading it to transparent over 500
     * ms, and only then marks it GONE so the animation stays visible.
     */
    public void slideOutToHide()
    {
        float scrollDuration = 500;
        float startYPosition = sceneController.appRootView.getHeight();

        float endAlpha = 0.0f;

        // setListener(null) clears any listener left on the shared ViewPropertyAnimator by an
        // earlier animation.
        fileListViewContainer
                .animate()
                .translationY(startYPosition)
                .alpha(endAlpha)
                .setDuration((long)scrollDuration)
                .setListener(null)
                .withEndAction(
                        new Runnable() {
                            @Override
                            public void run() {
                                fileListViewContainer.setVisibility(View.GONE);
                            }
                        });
    }
    
    /**
     * Reverse of slideOutToHide: the container is made visible and transparent, then placed one
     * root-view height lower and animated back to offset 0 and full opacity over 500 ms.
     */
    public void slideInToShow()
    {
        fileListViewContainer.setVisibility(View.VISIBLE);

        float startYPosition = 0;
        float endYPosition = 0;

        float startAlpha = 0.0f;
        float endAlpha = 1.0f;

        // Alpha is set to 0 before the view is moved, so the container never shows at full opacity
        // in its old place.
        fileListViewContainer.setAlpha(startAlpha);

        float scrollDuration = 500;

        // The starting offset is the root view's current height, so the root view must already be
        // laid out; with a height of 0 the container appears in place and only fades in.
        startYPosition = sceneController.appRootView.getHeight();
        fileListViewContainer.setY(startYPosition);

        fileListViewContainer
                .animate()
                .translationY(endYPosition)
                .alpha(endAlpha)
                .setDuration((long)scrollDuration)
                .setListener(null);
    }

    /**
     * Full refresh: the adapter rebuilds its items from the data handler and then every row is
     * rebound.
     */
    public void refreshContents()
    {
        fileListViewAdaptor.updateListItems();
        fileListViewAdaptor.notifyDataSetChanged();
    }

    /**
     * Rebuilds the items but only notifies the range that starts at position 3 with
     * PositionOfFileListItems.BottomMargin as its item count; used after a folder is created.
     */
    private void refreshAllContentsOfSavedFileSection()
    {
        fileListViewAdaptor.updateListItems();
        fileListViewAdaptor.notifyItemRangeChanged(
                3,
                PositionOfFileListItems.BottomMargin);
    }

    /**
     * Order matters: the adapter flag is set first so the rows bound by refreshContents draw in
     * edit mode, and the toolbar must exist before resetEditMode refreshes its buttons.
     */
    private void startFileEditMode()
    {
        // Scrolling by 0,0 is a smooth scroll of no distance, which stops any fling still running
        // before the rows are rebound.
        fileListView.smoothScrollBy(0, 0);
        fileListViewAdaptor.fileEditMode = true;
        setNavigationItemsForFileEditMode();
        setToolBarItemsForFileEditMode();
        resetEditMode(true);
        refreshContents();
    }

    /**
     * Does nothing unless edit mode is on; otherwise it restores the plain navigation bar, hides
     * and forgets the toolbar, clears every file's selected mark and rebinds the list.
     */
    private void exitFileEditMode()
    {
        if (fileListViewAdaptor.fileEditMode) {
            fileListViewAdaptor.fileEditMode = false;
            setNavigationItemsForFileListTable();

            // The fields are nulled after hiding, so a later edit mode finds the views and wires
            // their listeners again.
            toolBar.setVisibility(View.GONE);
            toolBar = null;
            defaultTools = null;
            extraTools = null;
            moveFileTools = null;

            dataFileHandler.files.markAllFilesDeselected();
            refreshContents();
        }
    }

    /**
     * Switches the navigation bar to the edit colour, hides the image and menu buttons, and shows
     * a select-all text button on the left and a done text button on the right that calls
     * exitFileEditMode.
     */
    private void setNavigationItemsForFileEditMode()
    {
        Context context = sceneController.appDelegate;

        sceneController.navigationBar.setBackgroundColor(
                context.getColor(R.color.editModeBarColor));
        sceneController.navigationBar.setVisibility(View.VISIBLE);
        sceneController.navigationBarButtonLeft.setVisibility(View.GONE);
        sceneController.navigationBarTextButtonLeft.setVisibility(View.GONE);
        // The text button is made GONE just above and then shown again here with the select-all
        // label and handler.
        setNavigationLeftItemForSelectAllFiles();

        sceneController.menuButton.setVisibility(View.GONE);
        sceneController.navigationBarTextButtonRight.setVisibility(View.VISIBLE);
        String doneButtonTextField =
                sceneController.languageSupport.textForMenu(1006);
        sceneController.navigationBarTextButtonRight.setText(doneButtonTextField);
        sceneController.navigationBarTextButtonRight.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitFileEditMode();
                    }
                }
        );
    }

    /**
     * The left text button toggles between select-all and deselect-all; each handler installs the
     * other one once it runs.
     */
    private void setNavigationLeftItemForSelectAllFiles()
    {
        sceneController.navigationBarTextButtonLeft.setVisibility(View.VISIBLE);
        String selectAllTextField =
                sceneController.languageSupport.textForMenu(1019);
        sceneController.navigationBarTextButtonLeft.setText(selectAllTextField);
        sceneController.navigationBarTextButtonLeft.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectAllFiles();
                    }
                }
        );
    }

    /**
     * Installed by selectAllFiles; resetEditMode(true) puts the select-all version back.
     */
    private void setNavigationLeftItemForDeselectAllFiles()
    {
        sceneController.navigationBarTextButtonLeft.setVisibility(View.VISIBLE);
        String deselectAllTextField =
                sceneController.languageSupport.textForMenu(1020);
        sceneController.navigationBarTextButtonLeft.setText(deselectAllTextField);
        sceneController.navigationBarTextButtonLeft.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deselectAllFiles();
                    }
                }
        );
    }

    /**
     * Builds the bottom toolbar only when toolBar is null, then always shows the default panel, so
     * calling this again in one edit session only resets the panels.
     */
    private void setToolBarItemsForFileEditMode()
    {
        if (toolBar == null) {

            toolBar = sceneController.appRootView.findViewById(R.id.BottomToolbar);
            toolBar.setVisibility(View.VISIBLE);
            // Returning true consumes every touch that reaches the toolbar's own background, so
            // taps between buttons do not fall through to the list beneath it.
            toolBar.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    }
            );
            toolBar.setBackgroundColor(sceneController.appDelegate.getColor(R.color.editModeBarColor));
            // Raises the toolbar above its siblings in the root view so the list cannot cover it.
            toolBar.bringToFront();

            // The default panel holds rename, duplicate, share, trash and a button that opens the
            // extra panel; refreshDefaultTools finds these buttons by the IDs set here.
            defaultTools = toolBar.findViewById(R.id.BottomToolbarDefault);
            ImageButton renameButton = defaultTools.findViewById(R.id.RenameButton);
            renameButton.setId(R.id.RenameButton);
            renameButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { renameAction(); }
                    }
            );
            ImageButton duplicateButton = defaultTools.findViewById(R.id.DuplicateButton);
            duplicateButton.setId(R.id.DuplicateButton);
            duplicateButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { duplicateAction(); }
                    }
            );
            ImageButton shareButton = defaultTools.findViewById(R.id.ShareButton);
            shareButton.setId(R.id.ShareButton);
            shareButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { shareAction(); }
                    }
            );
            ImageButton trashButton = defaultTools.findViewById(R.id.TrashButton);
            trashButton.setId(R.id.TrashButton);
            trashButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { trashAction(); }
                    }
            );
            ImageButton showExtraToolsButton = defaultTools.findViewById(R.id.ShowExtraButton);
            showExtraToolsButton.setId(R.id.ShowExtraButton);
            showExtraToolsButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { showToolBarExtraItems(); }
                    }
            );

            // The extra panel holds lock, unlock, new folder, move and a back button to the
            // default panel.
            extraTools = toolBar.findViewById(R.id.BottomToolbarExtras);
            ImageButton lockButton = extraTools.findViewById(R.id.LockButton);
            lockButton.setId(R.id.LockButton);
            lockButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { lockAction(); }
                    }
            );
            ImageButton unlockButton = extraTools.findViewById(R.id.UnlockButton);
            unlockButton.setId(R.id.UnlockButton);
            unlockButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { unlockAction(); }
                    }
            );
            ImageButton newFolderButton = extraTools.findViewById(R.id.FolderButton);
            newFolderButton.setId(R.id.FolderButton);
            newFolderButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { addNewFolderAction(); }
                    }
            );
            ImageButton moveFileButton = extraTools.findViewById(R.id.MoveButton);
            moveFileButton.setId(R.id.MoveButton);
            moveFileButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { startMoveFileMode(); }
                    }
            );
            ImageButton backToDefaultButton = extraTools.findViewById(R.id.BackButton);
            backToDefaultButton.setId(R.id.BackButton);
            backToDefaultButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { showToolBarDefaultItems(); }
                    }
            );

            // The move panel has text buttons to move the selected files into the current folder
            // or to cancel the move.
            moveFileTools = toolBar.findViewById(R.id.BottomToolbarMoveTools);
            Button moveHereButton = moveFileTools.findViewById(R.id.MoveHereButton);
            String moveHereButtonTextField =
                    sceneController.languageSupport.textForMenu(3616);
            moveHereButton.setText(moveHereButtonTextField);
            moveHereButton.setId(R.id.MoveHereButton);
            moveHereButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { moveFilesAction(); }
                    }
            );
            Button cancelMoveFileButton = moveFileTools.findViewById(R.id.CancelButton);
            String cancelMoveFileButtonTextField =
                    sceneController.languageSupport.textForMenu(1002);
            cancelMoveFileButton.setText(cancelMoveFileButtonTextField);
            cancelMoveFileButton.setId(R.id.CancelButton);
            cancelMoveFileButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { exitMoveFileMode(); }
                    }
            );
        }

        // Runs on the first build and on later calls alike, so edit mode always opens on the
        // default panel.
        showToolBarDefaultItems();
    }

    /**
     * Hides the move panel at once, fades the extra panel out if it is showing, and brings the
     * default panel back to offset 0 and full opacity.
     */
    private void showToolBarDefaultItems()
    {
        moveFileTools.setVisibility(View.GONE);

        // The extra panel is set to GONE only in the end action, after its 500 ms fade.
        if (extraTools.getVisibility() == View.VISIBLE) {
            extraTools.animate()
                      .alpha(0.0f)
                      .setDuration(500)
                      .withEndAction(
                              new Runnable() {
                                  @Override
                                  public void run() {
                                      extraTools.setVisibility(View.GONE);
                                  }
                        });
        }

        defaultTools.setVisibility(View.VISIBLE);

        // translationX(0) undoes the left slide that showToolBarExtraItems applies to this panel.
        defaultTools.animate()
                    .translationX(0.0f)
                    .alpha(1.0f)
                    .setDuration(500)
                    .withEndAction(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Edit mode may have ended during the 500 ms animation, and
                                    // exitFileEditMode nulls this field, so the end action stops
                                    // here instead of touching the toolbar.
                                    if (defaultTools == null) {
                                        return;
                                    }
                                    // With zero items selected it goes through
                                    // resetEditMode(false), which keeps the selection and only
                                    // refreshes the button state; otherwise it refreshes the
                                    // buttons directly.
                                    if (fileListViewAdaptor.numberOfSelectedItems == 0) {
                                        resetEditMode(false);
                                        return;
                                    }
                                    refreshToolBarButtonState();
                                }
                            });
    }

    /**
     * Without the advanced file management purchase, a three-button dialog comes first; the extra
     * panel is still shown afterwards unless the second button was chosen.
     */
    private void showToolBarExtraItems()
    {
        iWriteMusicAppDelegate appDelegate = sceneController.appDelegate;
        if (appDelegate.appLicense.purchasedAdvancedFileManagement == false) {
            iWMLanguageSupport lang = sceneController.languageSupport;
            String promoteMessageTitle =
                    lang.textForMenu(3621);
            String promoteMessageSpeechBubble = lang.textForMenu(
                    3622);

            final int numberOfButtons = 3;
            String[] buttonTitles = new String[numberOfButtons];
            buttonTitles[0] = lang.textForMenu(1767);
            buttonTitles[1] = lang.textForMenu(1021);
            buttonTitles[2] = lang.textForMenu(4041);

            // ask returns the index of the chosen button, and the switch reads it as the answer.
            int buttonNumber = sceneController.ask(promoteMessageTitle,
                                                   promoteMessageSpeechBubble,
                                                   buttonTitles);
            // Index 0 starts the purchase and then falls out of the switch, so the panel still
            // opens; any other index is ignored and the panel opens too, and refreshExtraTools
            // then greys out every extra button except Back while the license flag stays false.
            switch (buttonNumber) {
                case 0:
                    appDelegate.appPurchaseHandler.purchaseAdvancedFileManagement();
                    break;
                case 1:
                    // The web page's Done shows the plain list, so edit mode ends here.
                    exitFileEditMode();
                    appDelegate.appPurchaseHandler.showLearnMoreAboutAdvancedFileManagement();
                    return;
            }
        }

        // The default panel slides left by the scene width while it fades, and is set to GONE only
        // once that animation ends.
        if (defaultTools.getVisibility() == View.VISIBLE) {
            float sceneWidth = sceneController.appRootView.getWidth();
            defaultTools.animate()
                        .translationX(-sceneWidth)
                        .alpha(0.0f)
                        .setDuration(500)
                        .withEndAction(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        defaultTools.setVisibility(View.GONE);
                                    }
                                });
        }
        // The extra panel is made visible and transparent before it fades in, so it does not flash
        // at its old opacity.
        extraTools.setVisibility(View.VISIBLE);
        extraTools.setAlpha(0.0f);
        extraTools.animate()
                  .alpha(1.0f)
                  .setDuration(500)
                  .withEndAction(
                          new Runnable() {
                              @Override
                              public void run() {
                                  if (fileListViewAdaptor.numberOfSelectedItems == 0) {
                                     resetEditMode(false);
                                     return;
                                  }

                                  refreshToolBarButtonState();
                              }
                          });

        // When coming back from move mode, the move panel is hidden at once, so isMoveFileMode
        // returns false right after this call.
        if (moveFileTools.getVisibility() == View.VISIBLE) {
            moveFileTools.setAlpha(0.0f);
            moveFileTools.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the extra panel's content by setting its alpha to 0 at once, fades the move panel in
     * over 500 ms, and only then marks the extra panel GONE.
     */
    private void showToolBarMoveFileItems()
    {
        // This runs before the move panel is visible, so the two panels never show together during
        // the fade.
        extraTools.setAlpha(0.0f);

        moveFileTools.setVisibility(View.VISIBLE);
        moveFileTools.setAlpha(0.0f);
        moveFileTools.animate()
                     .alpha(1.0f)
                     .setDuration(500)
                     .withEndAction(
                             new Runnable() {
                                 @Override
                                 public void run() {
                                     extraTools.setVisibility(View.GONE);
                                 }
                             });
    }

    /**
     * Panels are checked in the order default, extra, move, so while a transition leaves two
     * panels visible the default panel's buttons are the ones refreshed; the move panel's buttons
     * are never changed.
     */
    public void refreshToolBarButtonState()
    {
        if (defaultTools.getVisibility() == View.VISIBLE) {
            refreshDefaultTools();
        }
        else if (extraTools.getVisibility() == View. VISIBLE) {
            refreshExtraTools();
        }
        else if (moveFileTools.getVisibility() == View. VISIBLE) {
            //nothing to do
        }
    }

    /**
     * Enables default panel buttons by the adapter's selection count; a disabled button gets alpha
     * 0.3 and loses clickable and focusable.
     */
    void refreshDefaultTools()
    {
        int childCount = defaultTools.getChildCount();

        // Zero selected leaves only the extra-panel button usable; exactly one enables every
        // button; two or more, for example three, reach the default case, where rename and
        // duplicate are disabled and share, trash and the extra button stay enabled.
        switch (fileListViewAdaptor.numberOfSelectedItems) {
            case 0:
                for (int i = 0; i < childCount; i++) {
                    View v = defaultTools.getChildAt(i);
                    if (v instanceof ImageButton) {
                        int viewId = v.getId();
                        if (viewId != R.id.ShowExtraButton) {
                            v.setAlpha(0.3f);
                            v.setClickable(false);
                            v.setFocusable(false);
                        }
                        else {
                            v.setAlpha(1.0f);
                            v.setClickable(true);
                            v.setFocusable(true);
                        }
                    }
                }
                break;
            case 1:
                for (int i = 0; i < childCount; i++) {
                    View v = defaultTools.getChildAt(i);
                    if (v instanceof ImageButton) {
                        v.setAlpha(1.0f);
                        v.setClickable(true);
                        v.setFocusable(true);
                    }
                }
                break;
            default:
                for (int i = 0; i < childCount; i++) {
                    View v = defaultTools.getChildAt(i);
                    if (v instanceof ImageButton) {
                        int viewId = v.getId();
                        if (viewId == R.id.RenameButton || viewId == R.id.DuplicateButton) {
                            v.setAlpha(0.3f);
                            v.setClickable(false);
                            v.setFocusable(false);
                        }
                        else {
                            v.setAlpha(1.0f);
                            v.setClickable(true);
                            v.setFocusable(true);
                        }
                    }
                }
        }
    }

    /**
     * Enables extra panel buttons from the purchase flag and the selection count; the Back button
     * stays usable in every case.
     */
    void refreshExtraTools()
    {
        int childCount = extraTools.getChildCount();

        iWriteMusicAppDelegate appDelegate = sceneController.appDelegate;
        // With the purchase and no selection, only Back and new folder are usable, since lock,
        // unlock and move need selected items.
        if (appDelegate.appLicense.purchasedAdvancedFileManagement) {
            switch (fileListViewAdaptor.numberOfSelectedItems) {
                case 0:
                    for (int i = 0; i < childCount; i++) {
                        View v = extraTools.getChildAt(i);
                        if (v instanceof ImageButton) {
                            int viewId = v.getId();
                            if (viewId != R.id.BackButton && viewId != R.id.FolderButton) {
                                v.setAlpha(0.3f);
                                v.setClickable(false);
                                v.setFocusable(false);
                            } else {
                                v.setAlpha(1.0f);
                                v.setClickable(true);
                                v.setFocusable(true);
                            }
                        }
                    }
                    break;
                // With one or more selected, every button becomes clickable; the move button's
                // alpha is raised to 1 only when a folder exists in the root directory, and
                // startMoveFileMode checks for that folder again.
                default:
                    for (int i = 0; i < childCount; i++) {
                        View v = extraTools.getChildAt(i);
                        if (v instanceof ImageButton) {
                            int viewId = v.getId();
                            if (viewId == R.id.MoveButton) {
                                if (dataFileHandler.files.folderExistsInRootDirectory()) {
                                    v.setAlpha(1.0f);
                                }
                            } else {
                                v.setAlpha(1.0f);
                            }
                            v.setClickable(true);
                            v.setFocusable(true);
                        }
                    }
            }
        }
        else {
            // Without the purchase, every extra button except Back is disabled whatever the
            // selection.
            for (int i = 0; i < childCount; i++) {
                View v = extraTools.getChildAt(i);
                if (v instanceof ImageButton) {
                    int viewId = v.getId();
                    if (viewId == R.id.BackButton) {
                        v.setAlpha(1.0f);
                        v.setClickable(true);
                        v.setFocusable(true);
                    }
                    else {
                        v.setAlpha(0.3f);
                        v.setClickable(false);
                        v.setFocusable(false);
                    }
                }
            }
        }
    }

    /**
     * Move mode needs a folder in the root directory and a selection whose state has bit value 4
     * clear; otherwise a message is shown and the toolbar does not change.
     */
    private void startMoveFileMode()
    {
        if (dataFileHandler.files.folderExistsInRootDirectory() == false) {
            String alertMessage =
                    sceneController.languageSupport.textForMenu(3613);
            sceneController.say(alertMessage);
            return;
        }

        if ((dataFileHandler.files.getSelectionState() & 4) != 0) {
            String alertMessage =
                    sceneController.languageSupport.textForMenu(3609);
            sceneController.say(alertMessage);
            return;
        }

        // The move panel turns VISIBLE at once inside showToolBarMoveFileItems, so isMoveFileMode
        // is already true when the rows are rebound below.
        showToolBarMoveFileItems();

        // The select-all text button is hidden so the selection stays fixed while a target folder
        // is chosen.
        sceneController.navigationBarTextButtonLeft.setVisibility(View.GONE);
        fileListViewAdaptor.notifyDataSetChanged();
    }

    /**
     * showToolBarExtraItems hides the move panel first, so the refresh below rebinds rows with
     * isMoveFileMode false.
     */
    private void exitMoveFileMode()
    {
        showToolBarExtraItems();

        setNavigationLeftItemForSelectAllFiles();
        refreshContents();
    }

    /**
     * Move mode means only that the move panel exists and is VISIBLE; before edit mode starts or
     * after it ends, moveFileTools is null and the answer is false.
     */
    public boolean isMoveFileMode()
    {
        if (moveFileTools == null) {
            return false;
        }

        if  (moveFileTools.getVisibility() == View.VISIBLE) {
            return true;
        }

        return false;
    }

    /**
     * With resetSelection, clears every selection, sets the centre title to the edit-mode text and
     * restores the select-all button; the toolbar buttons are refreshed in both cases, so the
     * toolbar must already exist.
     */
    public void resetEditMode(boolean resetSelection)
    {
        if (resetSelection) {
            fileListViewAdaptor.markAllDeselected();
            String cornerTitle = sceneController.languageSupport.textForMenu(3568);
            sceneController.navigationBarCenterTitle.setText(cornerTitle);
            setNavigationLeftItemForSelectAllFiles();
        }

        refreshToolBarButtonState();
    }

    /**
     * When the Files object accepts the folder at fileIndex, the saved file list is rebuilt with 1
     * in move mode and 0 otherwise, then sorted and rebound; when it refuses, only an alert is
     * shown.
     */
    void changeDirectoryToSelectedFolder(int fileIndex)
    {
        if (dataFileHandler.files.setDirectoryLevelToSelectedFolder(fileIndex)) {
            dataFileHandler.prepareTheListOfSavedDataFiles(isMoveFileMode() ? 1 : 0);
            dataFileHandler.sortFileList();
            refreshContents();
        }
        else {
            String alertMessage = sceneController.languageSupport.textForMenu(4262);
            sceneController.say(alertMessage);
        }

    }

    /**
     * Same flow as changeDirectoryToSelectedFolder, but it moves up one directory level.
     */
    void changeDirectoryToParentFolder()
    {
        if (dataFileHandler.files.setDirectoryLevelToParentFolder()) {
            dataFileHandler.prepareTheListOfSavedDataFiles(isMoveFileMode() ? 1 : 0);
            dataFileHandler.sortFileList();
            refreshContents();
        }
        else {
            String alertMessage = sceneController.languageSupport.textForMenu(4262);
            sceneController.say(alertMessage);
        }
    }

    /**
     * The adapter's count is read after markAllSelected, so the title shows the new total, for
     * example "1 File Selected" for one item and "4 Files Selected" for four.
     */
    private void selectAllFiles()
    {
        fileListViewAdaptor.markAllSelected();
        if (fileListViewAdaptor.numberOfSelectedItems == 1) {
            sceneController.navigationBarCenterTitle.setText("1 File Selected");
        }
        else {
            sceneController.navigationBarCenterTitle.setText
                    (fileListViewAdaptor.numberOfSelectedItems + " Files Selected");
        }
        setNavigationLeftItemForDeselectAllFiles();
        refreshToolBarButtonState();
    }

    /**
     * resetEditMode(true) also restores the centre title and the select-all button that
     * selectAllFiles replaced.
     */
    private void deselectAllFiles()
    {
        fileListViewAdaptor.markAllDeselected();
        resetEditMode(true);
    }

    /**
     * After the data handler moves the files, the list is rebound, showToolBarExtraItems hides the
     * move panel and the selection is cleared.
     */
    private void moveFilesAction()
    {
        dataFileHandler.moveFilesAction();
        refreshContents();
        showToolBarExtraItems();
        resetEditMode(true);
    }

    /**
     * The call() here does nothing; callers override it to react, and they read folderCreated to
     * know whether a folder was made.
     */
    public static class FolderCreation_CompletionHandler implements Callable<Void> {
        public boolean folderCreated;

        @Override
        public Void call() throws Exception {
            return null;
        }
    }
    private void addNewFolderAction()
    {
        // The subclass refreshes only the saved file rows when folderCreated is true at the time
        // call() runs, and it resets the selection either way.
        FolderCreation_CompletionHandler completionHandler = new FolderCreation_CompletionHandler() {
            @Override
            public Void call() throws Exception {
                if (folderCreated) {
                    refreshAllContentsOfSavedFileSection();
                }
                resetEditMode(true);
                return null;
            }
        };

        dataFileHandler.createFolderAction(completionHandler);
    }

    /**
     * Locking is refused when the selection state has bit value 1 or 4 set; otherwise the selected
     * files are made read-only and the selection is cleared.
     */
    private void lockAction()
    {
        int selectionState =  dataFileHandler.files.getSelectionState();
        if ((selectionState & 1) != 0
                || (selectionState & 4) != 0) {
            String alertMessage = sceneController.languageSupport.textForMenu(3610);
            sceneController.say(alertMessage);
            return;
        }

        dataFileHandler.files.setSelectedFilesWritable(false);
        refreshContents();
        resetEditMode(true);
    }

    /**
     * Unlike lockAction, unlocking makes no selection-state check before it marks the selected
     * files writable.
     */
    private void unlockAction()
    {
        dataFileHandler.files.setSelectedFilesWritable(true);
        refreshContents();
        resetEditMode(true);
    }

    /**
     * Renames exactly one item: more than one gives a message, and refreshDefaultTools keeps this
     * button disabled when nothing is selected.
     */
    private void renameAction() {

        if (fileListViewAdaptor.numberOfSelectedItems > 1) {
            iWMLanguageSupport lang = sceneController.appDelegate.languageSupport;
            String message = lang.textForMenu(3566);
            sceneController.say(message);
            return;
        }

        // Bit value 1 in the selection state sends the request to the folder rename path, and any
        // other state to the file rename path; both callbacks refresh the list and clear the
        // selection.
        if ((dataFileHandler.files.getSelectionState() & 1) != 0) {
            dataFileHandler.folderRenameAction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    refreshContents();
                    resetEditMode(true);
                    return null;
                }
            });
        }
        else {
            dataFileHandler.fileRenameAction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    refreshContents();
                    resetEditMode(true);
                    return null;
                }
            });
        }
    }

    /**
     * Duplicating is refused when the selection state has bit value 1, or when more than one item
     * is selected.
     */
    private void duplicateAction()
    {
        if ((dataFileHandler.files.getSelectionState() & 1) != 0) {
            String alertMessage = sceneController.languageSupport.textForMenu(3611);
            sceneController.say(alertMessage);
            return;
        }

        if (fileListViewAdaptor.numberOfSelectedItems > 1) {
            String alertMessage = sceneController.languageSupport.textForMenu(3582);
            sceneController.say(alertMessage);
            return;
        }

        // After the copy is made, the saved file list is rebuilt with 0, sorted and rebound so the
        // new file shows up in sorted order.
        dataFileHandler.files.duplicateSelectedFile();
        dataFileHandler.prepareTheListOfSavedDataFiles(0);
        dataFileHandler.sortFileList();
        refreshContents();
        resetEditMode(true);
    }

    /**
     * Sharing is refused when the selection state has bit value 1; in the free version the
     * promotion comes first, and a result of 1 starts the purchase instead of sharing.
     */
    private void shareAction() {
        if ((dataFileHandler.files.getSelectionState() & 1) != 0) {
            String alertMessage = sceneController.languageSupport.textForMenu(3612);
            sceneController.say(alertMessage);
            return;
        }

        if (sceneController.appDelegate.isFreeVersion()) {
            boolean purchased = sceneController.appDelegate.
                    appPurchaseHandler.promoteUnlockFreeLimitation(1766, false) == 1;
            if (purchased) {
                sceneController.appDelegate.appPurchaseHandler.purchaseBasicFeature();
                return;
            }
        }

        iWriteMusicAppDelegate appDelegate = sceneController.appDelegate;
        // Builds the attachment URIs of the selected files; exactly one URI uses ACTION_SEND, and
        // any other count, including zero, uses ACTION_SEND_MULTIPLE with the full list.
        ArrayList<Uri> sharedUris = dataFileHandler.files.fileAttachmentSetsOfSelected();
        Intent shareIntent;

        if (sharedUris.size() == 1) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, sharedUris.get(0));
        }
        else {
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, sharedUris);
        }

        shareIntent.setType("application/x-iwm");
        // The intent is started only if the package manager resolves an activity for it; when none
        // does, nothing happens and no message is shown.
        if (shareIntent.resolveActivity(appDelegate.getPackageManager()) != null) {
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appDelegate.startActivity(shareIntent);
        }
    }

    /**
     * Deletes the selection after a two-button confirm, unless the selection state has bit value
     * 8, in which case only an alert is shown.
     */
    private void trashAction()
    {
        iWMLanguageSupport languageSupport = sceneController.appDelegate.languageSupport;
        Files files = dataFileHandler.files;
        int selectionState = files.getSelectionState();
        if ((selectionState & 8) != 0) {
            String alert = languageSupport.textForMenu(3614);
            sceneController.say(alert);
        }
        else {
            String doneMessage0 = languageSupport.textForMenu(3631);
            String temp1 = languageSupport.textForMenu(3556);
            String temp2 = languageSupport.textForMenu(3557);
            String title = temp1 + "\n" + temp2;

            String temp3 = languageSupport.textForMenu(1002);
            String temp4 = languageSupport.textForMenu(1004);
            String[] buttonTitles = new String[2];
            buttonTitles[0] = temp3;
            buttonTitles[1] = temp4;

            // ask is given no title; the two-line prompt goes in as its message, and the returned
            // index picks the action.
            int deleteAction = sceneController.ask(null, title, buttonTitles);
            // Index 0 is the first button and cancels; any other index deletes.
            if (deleteAction != 0) {
                int numberOfFilesRemoved = files.deleteSelectedFiles();
                // deleteSelectedFiles returns a count; 2 swaps in the other done text before the
                // fall-through, 1 shows the default text, and any other value shows no message.
                switch (numberOfFilesRemoved) {
                    case 2:
                        doneMessage0 = languageSupport.textForMenu(3632);
                        // falls through to show the message
                    case 1:
                        sceneController.message(doneMessage0, languageSupport.textForMenu(3630));
                }
                // Whatever the count, the saved file list is rebuilt, sorted and rebound, and the
                // selection is cleared.
                dataFileHandler.prepareTheListOfSavedDataFiles(0);
                dataFileHandler.sortFileList();
                refreshContents();
                resetEditMode(true);
            }
        }
    }
}
