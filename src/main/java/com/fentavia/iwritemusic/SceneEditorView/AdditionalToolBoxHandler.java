/*
 * Owns the additional tool box popup and its list of favorite commands. The constructor inflates
 * the tool box view, wires up its navigation and list adaptor, and fills favorites from saved
 * settings or, when none are saved, from the default favorite choice set. openAdditionalToolBox
 * shows the view in a centred PopupWindow and runs the caller's completion handler when it is
 * dismissed. closeAdditionalToolBox, cancelAction and onConfigurationChanged act on that window,
 * so they require a prior open. The favorite editor is pushed through the view, and saveFavorites
 * copies the edited list back into settings.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SizeF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.fentavia.iwritemusic.AppDelegate.UserDefaultSettings;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class AdditionalToolBoxHandler {

    private static final String TAG = "[AdditionalToolBoxHandler]";
    public EditorViewSceneController editorViewSceneController;
    public EditorToolBoxController editorToolBoxController;
    public iWriteMusicAppDelegate appDelegate;
    public iWMLanguageSupport languageSupport;
    public UserDefaultSettings userDefaultSettings;
    public AdditionalToolBoxView additionalToolBoxView;

    private PopupWindow popupWindow;

    public CommandButton moreButton;

    public ArrayList<Integer> favorites = new ArrayList<>();


    public boolean hasSelectedCommand;

    public AdditionalToolBoxHandler(EditorViewSceneController editorViewSceneController,
                                    EditorToolBoxController editorToolBoxController,
                                    CommandButton moreButton) {
        this.editorViewSceneController = editorViewSceneController;
        this.editorToolBoxController = editorToolBoxController;
        this.moreButton = moreButton;
        appDelegate = editorViewSceneController.appDelegate;
        languageSupport = appDelegate.languageSupport;
        userDefaultSettings = appDelegate.appDataHandler.userDefaultSettings;



        // Inflated with a null root, so no parent layout params apply. findViews must run before
        // setNavigationDefault, because setNavigationDefault sets text and listeners on the views
        // that findViews finds.
        additionalToolBoxView = (AdditionalToolBoxView)
                LayoutInflater.from(appDelegate.appMainActivity).inflate(R.layout.additional_tool_box_view,
                        null);
        additionalToolBoxView.findViews();
        additionalToolBoxView.setNavigationDefault();
        // The handler is stored after the default navigation is set; this works because the button
        // listeners read it only when clicked.
        additionalToolBoxView.setAdditionalToolBoxHandler(this);
        additionalToolBoxView.listView.setAdapter(new
                AdditionalToolBoxViewAdaptor(editorViewSceneController, this));


        // Default for first time is Favorite bar is provided by contents references
        ToolBoxContentsReferenceHandler referenceHandler = editorToolBoxController.contentsReferenceHandler;
        ArrayList<Integer> defaultFavorite = this.userDefaultSettings.favoriteCommands;
        // With no saved list, the first numberOfChoices entries of the default favorite choice set
        // are used. Otherwise the saved list is copied, so edits to favorites leave the stored
        // settings unchanged until saveFavorites.
        if (defaultFavorite == null) {
            ToolBoxContentsReferenceHandler.EditorToolBoxChoiceSetInformation choiceSetInformation =
                    referenceHandler.contentsOfToolBoxForChoiceType(
                            EditorToolBoxContentsTypeOfChoices.ContentsOfFavoriteBoxDefault, (short)1);
            for(int i = 0; i < choiceSetInformation.numberOfChoices; ++i) {
                favorites.add(Integer.valueOf(choiceSetInformation.choices[i]));
            }
        } else {
            favorites = new ArrayList<Integer>(defaultFavorite);
        }

    }

    // PopUp 하나 생성하고, 거기에 additionalToolBoxView를 보여준다.

    public void openAdditionalToolBox(Callable<Void> completionHandler) {

        AdditionalToolBoxView additionalToolBoxView = this.additionalToolBoxView;

        SizeF popupFrameSize;
        Configuration configuration =  appDelegate.getResources().getConfiguration();
        popupFrameSize = popupFrameSizeForConfiguration(configuration);

        // Each call creates a new PopupWindow and replaces the stored one, and the close and
        // resize methods then act on that new window.
        popupWindow = new PopupWindow(additionalToolBoxView, (int)popupFrameSize.getWidth(),
                (int)popupFrameSize.getHeight());
        // A focusable popup takes key input such as back, which dismisses it and fires the
        // listener below.
        popupWindow.setFocusable(true);
        popupWindow.setElevation(10.0f);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Every dismissal runs the completion handler, whether it comes from cancelAction,
        // closeAdditionalToolBox or the back key. Exceptions from the handler are printed and not
        // rethrown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    completionHandler.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        popupWindow.showAtLocation(editorViewSceneController.editorView, Gravity.CENTER, 0,0);


    }

    public void closeAdditionalToolBox() {
        popupWindow.dismiss();
    }

    /**
     * Tells the tool box controller that no command was selected before dismissing, so the
     * controller is told first and the completion handler runs afterward.
     */
    public void cancelAction() {
        editorToolBoxController.closeAdditionalToolBoxWithSelectedCommand(null);
        closeAdditionalToolBox();
    }


    public void openFavoriteEditor() {

        // 1. make editorListView for edit
        additionalToolBoxView.editorListView = new iWMSettingListView(appDelegate);
        FavoriteEditorViewAdaptor favoriteEditor =
                new FavoriteEditorViewAdaptor(editorViewSceneController, this);

        additionalToolBoxView.editorListView.setAdapter(favoriteEditor);

        // 2. Put it in, animate
        additionalToolBoxView.pushEditor();

    }

    public void setCancelButtonToDone() {
        additionalToolBoxView.leftButton.setText(languageSupport.textForMenu(1006));
    }

    /**
     * Reads the current laid-out width, which is 0 before the view's first layout. FavoriteView
     * uses it to decide whether the favorites need a scroller.
     */
    public float viewWidth() {
        return additionalToolBoxView.getWidth();
    }

    public void saveFavorites() {

        // A copy is stored, so later edits to favorites do not change the saved settings until the
        // next save.
        userDefaultSettings.favoriteCommands = new ArrayList<Integer>(favorites);
        userDefaultSettings.savePreference();

        // refresh the favorite row
        additionalToolBoxView.listView.getAdapter().notifyItemChanged(16);
    }

    /**
     * Resizes the open popup with the same sizing rule that opening uses.
     */
    public void onConfigurationChanged(Configuration configuration) {

        SizeF size = popupFrameSizeForConfiguration(configuration);
        popupWindow.update((int)size.getWidth(), (int)size.getHeight());
    }

    /**
     * Uses the preferred size from the dimension resources unless the screen is smaller. Example:
     * a preferred 600 x 800 px on a 1080 x 700 px screen fits in width but not in height, giving
     * 600 x 700. A screen narrower than 600 px takes the full screen size in both directions.
     */
    private SizeF popupFrameSizeForConfiguration(Configuration configuration) {

        SizeF popupFrameSize;

        float viewPortWidth = appDelegate.dpToPx(configuration.screenWidthDp);
        float viewPortHeight = appDelegate.dpToPx(configuration.screenHeightDp);
        float preferredWidth = appDelegate.getResources().getDimension(R.dimen.AdditionalToolBoxWidth);
        float preferredHeight = appDelegate.getResources().getDimension(R.dimen.AdditionalToolBoxHeight);

        if (viewPortWidth < preferredWidth) {
            popupFrameSize = new SizeF(viewPortWidth, viewPortHeight);
        } else if (viewPortHeight < preferredHeight) {
            popupFrameSize = new SizeF(preferredWidth, viewPortHeight);
        } else {
            popupFrameSize = new SizeF(preferredWidth, preferredHeight);
        }
        return popupFrameSize;
    }

}
