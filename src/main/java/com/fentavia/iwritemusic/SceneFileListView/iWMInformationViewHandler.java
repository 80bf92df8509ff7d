/*
 * Shows an information overlay on top of the file list scene's root view, fades it in and out, and
 * swaps the scene's navigation buttons for one right-hand text button that goes back to the file
 * list. The constructor creates and attaches the overlay. A hide fades it out and then detaches it
 * and drops the reference once the fade ends. showInformationItems rebuilds it when that reference
 * is null, so a show after a completed hide always works on a fresh view.
 */
package com.fentavia.iwritemusic.SceneFileListView;

import android.view.View;

public class iWMInformationViewHandler {
    FileListViewSceneController fileListViewSceneController;
    InformationView informationView = null;

    //MARK: - ===================init====================

    public iWMInformationViewHandler(FileListViewSceneController controller) {
        fileListViewSceneController = controller;
        loadInformationView();
    }

    //MARK: - ===================InformationItems====================

    private void loadInformationView()
    {
        informationView = new InformationView(fileListViewSceneController.appDelegate);
        fileListViewSceneController.appRootView.addView(informationView);
        // Puts the overlay above any sibling views added to the root view earlier.
        informationView.bringToFront();
    }

    void setNavigationItemsForInformationView() {
        fileListViewSceneController.menuButton.setVisibility(View.GONE);

        fileListViewSceneController.navigationBarTextButtonRight.setText(fileListViewSceneController.languageSupport.textForMenu(1006));
        fileListViewSceneController.navigationBarTextButtonRight.setVisibility(View.VISIBLE);
        // Tapping this button leaves the information screen by handing control back to the file
        // list table.
        fileListViewSceneController.navigationBarTextButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileListViewSceneController.launchFileListTable();
            }
        });
        fileListViewSceneController.navigationBarButtonLeft.setVisibility(View.GONE);
        fileListViewSceneController.navigationBarTextButtonLeft.setVisibility(View.GONE);
    }

    public void showInformationItems()
    {
        // The reference is null after a completed hide, so a new overlay is created and attached
        // before fading in.
        if(informationView == null) loadInformationView();
        informationView.setVisibility(View.VISIBLE);
        // Starting fully transparent lets the 500 ms animation fade the view in. setListener(null)
        // drops any listener left by an earlier animation on this view.
        informationView.setAlpha((float)0.0);
        informationView.animate()
                .alpha(1.0f)
                .setDuration(500)
                .setListener(null);
    }

    public void hideInformationItems()
    {
        // There is nothing to fade when the overlay was never loaded or has already been cleared.
        if(informationView == null) return;

        informationView.animate()
                .alpha(0.0f)
                .setListener(null)
                .withEndAction(new Runnable() {
                    public void run() {
                        // This runs only after the fade-out finishes, and the removal and nulling
                        // that follow make the next show build a new overlay.
                        informationView.setVisibility(View.GONE);
                        clearInformationItems();
                    }
                });
    }

    public void clearInformationItems()
    {
        fileListViewSceneController.appRootView.removeView(informationView);
        informationView = null;
    }
}
