/*
 * Runs the file list screen. It inflates the scene, then after an opening delay shows the
 * saved-file list followed by a what's-new notice. Four panels take turns on screen: file list,
 * sample/template list, information view and web view. Each is held by a handler field that is
 * created lazily. Launching a panel hides the others, gives that panel the navigation items and
 * brings the navigation bar back to the front. Handler fields are cleared on load, on unload and
 * (except the file list) on moving to the editor, so they are rebuilt on next use. After the file
 * list appears, a rate-app or purchase prompt may be scheduled.
 */
package com.fentavia.iwritemusic.SceneFileListView;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Files.iWMDataFileHandler;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

public class FileListViewSceneController extends iWMSceneController {

    private static final String TAG = "[FileListViewSceneController]";

    /**
     * Opening delays in seconds: the default applies to the first start after loadViews, the short
     * one to later starts.
     */
    public static final double OpeningDurationDefault = 3.0;
    public static final double OpeningDurationShort   = 0.5;

    /**
     * loadViews sets this field to the default and startsControlling sets it to the short value,
     * so only the first start after a load waits the long delay.
     */
    public double durationOfOpening;

    public ConstraintLayout fileListViewContainer;
    public ConstraintLayout sampleListViewContainer;

    public iWMInformationViewHandler informationViewHandler;
    public FileListViewHandler fileListViewHandler;
    public SampleListViewHandler sampleListViewHandler;

    public FileListViewSceneController(iWriteMusicAppDelegate _appDelegate) {
        super(_appDelegate);
        controllerTag = 1;
    }

    @Override
    public void loadViews() {
        LayoutInflater inflater = LayoutInflater.from(appDelegate.appMainActivity);
        inflater.inflate(R.layout.scene_file_list_view, this.appRootView);

        sceneRootView = (ViewGroup) appDelegate.appMainActivity.appRootView.findViewById(R.id.fileListView_Root);

        fileListViewContainer = sceneRootView.findViewById(R.id.fileListView_container);
        sampleListViewContainer = sceneRootView.findViewById(R.id.sampleListView_container);
        // Handlers from an earlier load are dropped so none keeps references to views replaced by
        // this inflation; each is recreated when first needed.
        informationViewHandler = null;
        fileListViewHandler = null;
        sampleListViewHandler = null;

        webViewHandler = null;

        refreshNavigationTitleWidth();

        navigationBarCenterTitle.setPadding(0, (int)appDelegate.getResources().getDimension(R.dimen.DPValue4), 0, 0);

        durationOfOpening = OpeningDurationDefault;
    }

    @Override
    public void unloadViews() {
        super.unloadViews();

        informationViewHandler = null;
        fileListViewHandler = null;
        sampleListViewHandler = null;

        webViewHandler = null;
    }

    @Override
    public void startsControlling() {
        Handler handler = new Handler();

        // init hands the controller to the runnable. run shows the file list before the what's-new
        // notice.
        Runnable runnable = new Runnable() {
            FileListViewSceneController controller;

            @Override
            public void run() {
                controller.launchFileListTable();
                (new WhatsNewHandler(appDelegate)).showWhatsNew(controller);
            }

            public Runnable init(FileListViewSceneController _controller) {
                controller = _controller;
                return this;
            }
        }.init(this);

        // The cast truncates before multiplying: 3.0 gives 3000 ms, but 0.5 gives 0 ms, so later
        // starts run on the next pass of the message loop.
        handler.postDelayed(runnable, ((int) durationOfOpening) * 1000);

        durationOfOpening = OpeningDurationShort;
    }


    @Override
    public void refreshNavigationTitleWidth() {
        ViewGroup.LayoutParams _params = navigationBarCenterTitle.getLayoutParams();
        float _commandButtonWidth = appDelegate.getResources().getDimension(R.dimen.CommandButtonWidth);
        // The title is as wide as the frame minus four command-button widths; for example, a 1080
        // px frame with 120 px buttons gives 600 px.
        _params.width = (int) ((appDelegate.applicationFrameWidth()) - (_commandButtonWidth * 4.0f));
        navigationBarCenterTitle.setLayoutParams(_params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The frame width can change with the configuration, so the title width is recomputed.
        refreshNavigationTitleWidth();

        // handling purchase dialog
        if (appDelegate.appPurchaseHandler.isShowingPurchaseDialog()) {
            // The new configuration is forwarded only while the purchase dialog is open.
            appDelegate.appPurchaseHandler.onConfigurationChanged(newConfig);
        }
    }

    // MARK: Top Layer

    public void showOpening() {
        if (informationViewHandler == null) {
            informationViewHandler = new iWMInformationViewHandler(this);
        }

        hideNavigationItems(true);
        informationViewHandler.showInformationItems();
    }

    private void showPurchasePromotion() {
        String _promotion = appDelegate.appPurchaseHandler.getPromotionalMessage();
        // With no promotional message, nothing is asked.
        if (_promotion == null) {
            return;
        }

        String[] _options = new String[] {
                appDelegate.languageSupport.textForMenu(4041),
                appDelegate.languageSupport.textForMenu(1767)
        };

        // The switch treats answer 1 as the first option and 2 as the second; any other value does
        // nothing.
        int answer = ask(appDelegate.languageSupport.textForMenu(4040),
                _promotion, _options);

        switch (answer) {
            case 1: { // Upgrade
                appDelegate.appPurchaseHandler.purchaseBasicFeature();
            } break;

            case 2: { // Not Now
                // DO nothing
            } break;

            default:break;
        }
    }

    // MARK: FileListTable

    public void launchFileListTable() {
        // showing alert message
        boolean isMIDIAvailable = appDelegate.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MIDI);
        // A device without MIDI only gets a warning; the list still opens.
        if (! isMIDIAvailable) {
            say("!!! This Device doesn't Support MIDI !!!");
        }

        // preparing FileListView
        iWMDataFileHandler _dataFileHandler = appDelegate.appDataHandler.dataFileHandler;
        // The saved-file list is rebuilt and sorted before the handler is created or refreshed, so
        // it shows current files in the chosen order.
        _dataFileHandler.prepareTheListOfSavedDataFiles(0);
        _dataFileHandler.sortFileList();

        // A new handler needs no refresh; an existing one is refreshed with the rebuilt list.
        if (fileListViewHandler == null) {
            fileListViewHandler = new FileListViewHandler(this);
        }
        else {
            refreshContents();
        }

        hideNavigationItems(false);
        if (informationViewHandler != null) {
            informationViewHandler.hideInformationItems();
        }
        if (sampleListViewHandler != null) {
            sampleListViewHandler.slideOutToHide();
        }
        if (webViewHandler != null) {
            webViewHandler.hideWebView();
        }
        fileListViewHandler.setNavigationItemsForFileListTable();
        fileListViewHandler.slideInToShow();

        // The navigation bar is raised after the panel slides in so it stays on top of it.
        navigationBar.bringToFront();
        showNavigationItems(true);

        // Rate Application
        if (appDelegate.appPurchaseHandler.shouldShowRateApp()) {
            final FileListViewSceneController controller = this;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.showRateApp();
                }
            }, 500);
        }
        else if (appDelegate.appPurchaseHandler.shouldShowPurchasePromotion()) {
            final FileListViewSceneController controller = this;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.showPurchasePromotion();
                }
            }, 500);
        }
    }


    /**
     * fileListViewHandler is created in launchFileListTable, which must have run first.
     */
    public void refreshContents() {
        fileListViewHandler.refreshContents();
    }

    // MARK: SampleListTable

    void launchSampleListTable() {
        // check network connection status
        if (!appDelegate.isNetworkAvailable()) {
            // Without a network, a message is shown and no handler is created.
            say(languageSupport.textForMenu(3564));
            return;
        }

        // creating file lists
        if (sampleListViewHandler == null) {
            sampleListViewHandler = new SampleListViewHandler(this);
        }

        // if data file lists are already prepared
        if (sampleListViewHandler.listOfTemplates.size() != 0 && sampleListViewHandler.listOfSamples.size() != 0) {
            hideNavigationItems(false);
            fileListViewHandler.slideOutToHide();

            sampleListViewHandler.setNavigationItemsForSampleListTable();
            sampleListViewHandler.slideInToShow();

            navigationBar.bringToFront();
            showNavigationItems(true);
        }
        else {
            // The activity indicator is shown on the UI thread, createFileLists runs on a
            // background thread, and onPostExecute returns to the UI thread to change views.
            class TaskToPerform extends AsyncTask<Void,Void,Void> {
                @Override
                protected void onPreExecute() {
                    appDelegate.appActivityController.showActivityView();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    sampleListViewHandler.createFileLists();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    appDelegate.appActivityController.hideActivityView();

                    // if data file lists are created successfully
                    if (sampleListViewHandler.listOfTemplates.size() != 0 && sampleListViewHandler.listOfSamples.size() != 0) {
                        // Only a fresh download calls prepareSampleListView; the cached path above
                        // skips it.
                        sampleListViewHandler.prepareSampleListView();
                        hideNavigationItems(false);
                        fileListViewHandler.slideOutToHide();

                        sampleListViewHandler.setNavigationItemsForSampleListTable();
                        sampleListViewHandler.slideInToShow();

                        navigationBar.bringToFront();
                        showNavigationItems(true);
                    }
                    else {
                        message("Can't download Templates and Samples", "Unknown Error");
                        // The handler is dropped so the next attempt starts from empty lists.
                        sampleListViewHandler = null;
                    }
                }
            }
            TaskToPerform _task = new TaskToPerform();
            _task.execute();
        }
    }

    // MARK: InformationView

    void launchInfomationView() {
        // The menu is closed first because this is opened from a menu row.
        menuController.closeMenu();

        if (informationViewHandler == null) {
            informationViewHandler = new iWMInformationViewHandler(this);
        }

        hideNavigationItems(false);
        fileListViewHandler.slideOutToHide();

        informationViewHandler.setNavigationItemsForInformationView();
        informationViewHandler.showInformationItems();

        navigationBar.bringToFront();
        showNavigationItems(true);
    }

    // MARK: WebView

    public void launchWebView(int _pageType) {
        // The menu is closed and the file list slid away before the requested page type is shown.
        menuController.closeMenu();
        fileListViewHandler.slideOutToHide();

        showWebViewForPageType(_pageType, null);
    }

    // MARK: MainEditor

    public void launchMainEditor() {
        // Sample and information handlers are dropped so they are rebuilt on return; the file list
        // handler is kept.
        appDelegate.appActivityController.pushEditorViewController();

        if (sampleListViewHandler != null) {
            sampleListViewHandler = null;
        }
        if (informationViewHandler != null) {
            informationViewHandler = null;
        }
    }

    /**
     * Uses the Play In-App Review API. requestReviewFlow runs asynchronously, and only a
     * successful request leads to launchReviewFlow on the main activity. Failures are logged and
     * the user sees nothing.
     */
    public void showRateApp() {
        final Context context = appDelegate.appMainActivity;

        try {
            final ReviewManager manager = ReviewManagerFactory.create(context);
            com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(com.google.android.play.core.tasks.Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        // The cast requires appMainActivity to be an Activity, which
                        // launchReviewFlow needs.
                        Task<Void> flow = manager.launchReviewFlow((Activity)context, reviewInfo);

                        flow.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.e(TAG, "(showRateApp) : Rating Flow Failed !!");
                                e.printStackTrace();
                            }
                        })
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                Log.d(TAG, "(showRateApp) : launchRateFlow completed successfully");
                            }
                        });
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e(TAG, "(showRateApp) : Rating Request Failed !!");
                    e.printStackTrace();
                }
            });
        }
        catch (ActivityNotFoundException e) {
            // The exception is logged only; nothing is shown to the user.
            Log.e(TAG, "(showRateApp) : Unexpected operation !!");
            e.printStackTrace();
        }
    }
}
