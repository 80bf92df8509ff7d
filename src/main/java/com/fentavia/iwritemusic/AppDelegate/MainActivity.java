package com.fentavia.iwritemusic.AppDelegate;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.SceneFileListView.FileListViewSceneController;
import com.fentavia.iwritemusic.Tools.TextInputPrompt;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

/**
 * The app's one activity. Its root view holds every scene; it loads the user's settings and
 * language, starts billing and the schooling status check, brings up the file list, and hands a
 * song, template or MIDI file that another app opened with this one to the activity controller.
 */
public class MainActivity extends AppCompatActivity {

    public ViewGroup appRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iWriteMusicAppDelegate appDelegate = (iWriteMusicAppDelegate) getApplication();
        appDelegate.appMainActivity = this;

        appRootView = new FrameLayout(this);
        appRootView.setBackgroundColor(0xFFFFFFFF);
        setContentView(appRootView);

        iWMDataHandler dataHandler = appDelegate.appDataHandler;
        dataHandler.userDefaultSettings = new UserDefaultSettings(this).loadPreference();
        appDelegate.languageSupport = new iWMLanguageSupport(appDelegate, dataHandler.userDefaultSettings.languageOption);
        dataHandler.setLanguageSupport(appDelegate.languageSupport);
        appDelegate.textInputPrompt = new TextInputPrompt(this);

        appDelegate.appPurchaseHandler.setupBillingClient();
        appDelegate.appSchoolingAssistant.checkStatus();

        appDelegate.appActivityController.startRootViewController();
        FileListViewSceneController fileList = appDelegate.appActivityController.fileListViewSceneController;
        fileList.showOpening();
        fileList.startsControlling();

        // A file opened with the app is taken once the opening has brought up the file list.
        new Handler(getMainLooper()).postDelayed(this::importReceivedFile, OpeningTime);
    }

    /** A little longer than the file list's opening (3 s). */
    static final long OpeningTime = 3500;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        importReceivedFile();
    }

    /** Imports the file of a VIEW intent: a song opens in the editor, a template joins the list. */
    void importReceivedFile() {
        Intent intent = getIntent();
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) return;

        iWMActivityController controller = ((iWriteMusicAppDelegate) getApplication()).appActivityController;
        byte[][] data = new byte[1][];
        String[] baseName = new String[1];
        String[] extension = new String[1];
        if (!controller.importDataFromUri(data, baseName, extension)) return;

        switch (extension[0]) {
            case ".iwm":
                controller.actionForImportingSongData(data[0], baseName[0]);
                break;
            case ".iwmt":
                controller.actionForImportingTemplate(data[0], baseName[0]);
                break;
            case ".mid":
            case ".midi":
                controller.actionForImportingMIDIFile(data[0], baseName[0]);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        iWMSceneController scene = ((iWriteMusicAppDelegate) getApplication()).appActivityController.currentSceneController();
        if (scene != null) scene.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        iWMSceneController scene = ((iWriteMusicAppDelegate) getApplication()).appActivityController.currentSceneController();
        if (scene != null && scene.webViewHandler != null) {
            scene.webViewHandler.handleBackPressed();
            return;
        }
        super.onBackPressed();
    }
}
