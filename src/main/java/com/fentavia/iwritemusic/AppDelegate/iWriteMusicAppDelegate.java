/*
 * Application subclass that sets up shared app state when the process starts. onCreate stores the
 * application context in a static field, lifts StrictMode thread checks and classifies the screen
 * as phone or tablet. It then records the SDK level and release string and builds the activity
 * controller, data handler, purchase handler, schooling assistant and license. The static helpers
 * read the stored context, so they throw a NullPointerException before onCreate has run. A static
 * initializer loads the native library behind the two native text methods, and the free-version
 * checks combine license flags with the data handler's settings and file count.
 */
package com.fentavia.iwritemusic.AppDelegate;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.SceneEditorView.EditorViewSceneController;
import com.fentavia.iwritemusic.SceneFileListView.FileListViewSceneController;
import com.fentavia.iwritemusic.ScenePageView.PageViewSceneController;
import com.fentavia.iwritemusic.Tools.TextInputPrompt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class iWriteMusicAppDelegate extends Application {

    private static final String TAG = "[iWriteMusicAppDelegate]";
    /**
     * Returns the display density factor from the stored context, e.g. 2.0 on a screen whose
     * density bucket is 320 dpi, since the factor is dpi divided by 160.
     */
    public static float scaleAdjustmentByScreenDensity()
    {
        return getAppContext().getResources().getDisplayMetrics().density;
    }

    // Common Data Items
    public  int sdkLevel;
    /**
     * Filled from the build info in onCreate; manufacturer and model are only logged there, not
     * stored.
     */
    public  String versionRelease;
    /**
     * Starts true and is overwritten in onCreate from the screen layout size.
     */
    public boolean isPhoneVersion = true;

    // Application Flags
    public boolean isFirstTimeLaunch, awakeFromBackground;
    /**
     * Both test flags are assigned in the static initializer, so they hold fixed values once the
     * class is loaded.
     */
    public static boolean _TEST_PaidVersion_;
    public static boolean _TEST_MIDI_Import_;

    // App_Top_Layer
    public iWMActivityController appActivityController;
    public MainActivity appMainActivity;
    public iWMDataHandler appDataHandler;
    public iWMPurchaseHandler appPurchaseHandler;
    public iWMLicense appLicense;
    public iWMLanguageSupport languageSupport;
    public iWMSchoolingAssistant appSchoolingAssistant;

    // Functions for each Activity.
    public FileListViewSceneController fileListViewSceneController(){ return appActivityController.fileListViewSceneController; }
    /**
     * The scene accessors read fields of appActivityController, so calling them before onCreate
     * builds the controller throws a NullPointerException.
     */
    public EditorViewSceneController editorViewSceneController(){ return appActivityController.editorViewSceneController; }
    public PageViewSceneController pageViewSceneController(){ return appActivityController.pageViewSceneController; }

    /**
     * Static so that getAppContext and the other static helpers can reach resources, assets and
     * the cache directory without an instance; it is null until onCreate stores the application
     * context.
     */
    private static Context context;
    public TextInputPrompt textInputPrompt;

    @Override
    public void onCreate() {
        super.onCreate();

        // Loading app context
        context = getApplicationContext();

        // permitAll disables every StrictMode thread check for the thread running onCreate, so
        // disk and network calls made on it are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Check if device is phone or Tablet
        int screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Only the small and normal layout sizes count as a phone; large, xlarge and an undefined
        // size fall to the default branch and mark a tablet.
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                this.isPhoneVersion = true;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                this.isPhoneVersion = true;
                break;
            default:
                this.isPhoneVersion = false;
                break;
        }



        // Common Data Items
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        sdkLevel = android.os.Build.VERSION.SDK_INT;
        versionRelease = android.os.Build.VERSION.RELEASE;
        Log.d(TAG,"manufacturer " + manufacturer + " \n model " + model + " \n version " + sdkLevel + " \n versionRelease " + versionRelease);

        // Load saved data files
        if (!this.getiWMLocalDataPath().exists()) {
            // No Data Files found on the device.
            isFirstTimeLaunch = true;
        }
        // isFirstTimeLaunch is set just above only when the iWMData folder under the files
        // directory is missing; otherwise it keeps its default false.
        appActivityController = new iWMActivityController(this);

        // The data handler is started before it is passed to the activity controller, so the
        // controller only ever receives a started handler.
        appDataHandler = new iWMDataHandler(this);
        appDataHandler.startDataFileHandler();
        appActivityController.setAppDataHandler(appDataHandler);

        appPurchaseHandler = new iWMPurchaseHandler(this);
        appSchoolingAssistant = new iWMSchoolingAssistant(this);

        // iWMLicense is an inner class, so each instance is tied to this application object, and a
        // new one starts with every flag false.
        appLicense = new iWMLicense();

        appMainActivity = null;

    }

    public File getiWMLocalDocumentPath() {
        return this.getFilesDir();
    }
    public File getiWMLocalDataPath() {
        // Built by string concatenation on the files directory, giving <files dir>/iWMData;
        // onCreate only checks whether it exists.
        return new File(getiWMLocalDocumentPath().toString()+"/iWMData");
    }

    // For App Resource.
    public static native String appVersionText();
    /**
     * Both native methods are bound from native-lib, which the static initializer loads before the
     * class can be used.
     */
    public static native String copyrightText();

    /////// Static Members ......
    public static Context getAppContext() {
        return iWriteMusicAppDelegate.context;
    }

    /**
     * Copies the named asset into the cache directory under the same name, replacing any earlier
     * copy, and returns the copy's absolute path. An IOException is printed and swallowed, and the
     * path is returned even then, so the file there may be absent or partial.
     */
    public static String getAssetsCacheFile(String fileName) {

        File outFile = new File(iWriteMusicAppDelegate.context.getCacheDir(), fileName);

        try {
            InputStream inputStream = iWriteMusicAppDelegate.context.getAssets()
                    .open(fileName);
            try {
                FileOutputStream outputStream = new FileOutputStream(outFile);
                try {
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream; a
                    // 2500-byte asset is written as 1024, 1024 and 452 bytes.
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                } finally {
                    // The nested finally blocks close the output stream and then the input stream
                    // whether or not the copy throws.
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return outFile.getAbsolutePath();
    }

    // Checks whether a network connection is available
    public boolean isNetworkAvailable() {
        // Reports true when the active network is usable. On Android 10 and later that means it
        // has cellular, Wi-Fi or Ethernet transport; on older versions it means NetworkInfo says
        // it is connected.
        ConnectivityManager cm = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        if (cm != null) {
            // A network with none of the three transports, or with no capabilities, falls through
            // to the false return; isAvailable is not used in this branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        // Connected to wifi
                        return true;
                    } else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        // Connected to Ethernet
                        return true;
                    }
                }


            }
            else {

                try {
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        isAvailable = true;
                        Log.i(TAG, "Network is available : " + isAvailable);
                    }

                } catch (Exception e) {
                    // Any exception from the older API is logged and leaves isAvailable false, so
                    // the method returns false.
                    Log.i(TAG, "" + e.getMessage());
                }
                if (isAvailable) {
                    return true;
                }
            }
        }
        Log.i(TAG, "Network is " + "available" + " : " + "FALSE ");
        return false;
    }


    /**
     * Constant true; no setting or configuration is read.
     */
    public boolean isFullScreenMode() {
        return true;
    }


    public boolean isLandscape() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public float applicationFrameWidth() {
        // Converts the current configuration's width in dp to pixels with the density factor, e.g.
        // 400 dp at density 2.5 gives 1000 px, so the result follows rotation.
        return dpToPx(this.getResources().getConfiguration().screenWidthDp);
    }

    public float applicationFrameHeight() {
        return dpToPx(this.getResources().getConfiguration().screenHeightDp);
    }

    /**
     * This divides by xdpi/160 while dpToPx multiplies by density, so the two undo each other only
     * when xdpi equals 160 times density. With density 2 and xdpi 300, 100 dp becomes 200 px and
     * comes back as about 106.7 dp.
     */
    public float pxToDp(float px){
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Uses the physical horizontal dpi rather than the density bucket, e.g. xdpi 320 gives a
        // factor of 2, so 100 px becomes 50 dp. dpToPx uses the density factor instead.
        float dp = px / (displayMetrics.xdpi / 160f);
        return dp;
    }

    public float dpToPx(float dp){
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        float px = dp * displayMetrics.density;
        return px;
    }

//================================================================================
    // Activities Control
//================================================================================

    public void stopActivity(MainActivity theActivity) {
        theActivity.finish();
    }

    // Support of In App Purchases
    public boolean showFreeVersionWarningOnPlayback() {
        // True only for the free version with more than five saved files: six files give true,
        // five give false.
        return this.isFreeVersion() && appDataHandler.dataFileHandler.files.numberOfSavedFiles()>5;
    }

    public boolean isFreeVersion() {
        // Free unless basic features were purchased or schooling assistance is enrolled; the other
        // purchase flags in iWMLicense have no effect here.
        return !(this.appLicense.purchasedBasicFeatures || this.appLicense.enrolledSchoolingAssistance);
    }

    boolean _isFreeVersion() {
        // Unlike isFreeVersion, this reads the stored user setting, and enrollment in schooling
        // assistance overrides it to false; purchasedBasicFeatures is not consulted.
        if (this.appLicense.enrolledSchoolingAssistance) return false;
        return this.appDataHandler.userDefaultSettings.isFreeVersion;
    }

    void _setFreeVersion(boolean isFreeVersion) {
        // Writes the flag into the user settings and persists it at once through savePreference,
        // so _isFreeVersion reflects it afterwards.
        this.appDataHandler.userDefaultSettings.isFreeVersion = isFreeVersion;
        this.appDataHandler.userDefaultSettings.savePreference();
    }
    static {
        // Runs when the class is loaded, before onCreate. If native-lib cannot be loaded, the
        // error is printed and the process exits with status 1, so the success log and the test
        // flags are reached only after a good load.
        try {
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("Native code library failed to load.\n" + e);
            System.exit(1);
        }
        Log.i(TAG, "native-lib" + " is loaded Successfully");
        _TEST_PaidVersion_ = false; // determine if the code is running on Free or Paid version.
        _TEST_MIDI_Import_= true; // determine if MIDI import is available

    }

//================================================================================
    // iWMLicense
//================================================================================

    public class iWMLicense {
        // common features
        public boolean purchasedBasicFeatures = false;
        /**
         * Every flag starts false; of these, only purchasedBasicFeatures and
         * enrolledSchoolingAssistance are read in this class.
         */
        public boolean purchasedShareMIDIFile = false;
        public boolean purchasedShareMusicXML = false;
        public boolean purchasedExportAudio = false;
        public boolean purchasedAdvancedPlayback = false;
        public boolean purchasedAutoAccompaniment = false;
        public boolean purchasedAdvancedFileManagement = false;

        // Paying subscribers
        public boolean enrolledSchoolingAssistance = false;

    }
}
