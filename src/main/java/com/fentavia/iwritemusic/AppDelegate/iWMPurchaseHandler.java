/*
 * Connects the app to Google Play Billing and keeps appDelegate.appLicense in step with what the
 * user owns. The constructor registers three product IDs and, when online, starts background loads
 * of promotional lines from a remote text file and of item descriptions from a raw resource.
 * setupBillingClient must run before any purchase: it fetches product details into a shared static
 * list and replays owned purchases into the license flags. purchase() launches the Play flow, and
 * its result returns through onPurchasesUpdated, which applies and acknowledges the purchase and
 * refreshes an open purchase dialog. showPurchaseDialog refuses to open until both the
 * descriptions and the product details have arrived.
 */
package com.fentavia.iwritemusic.AppDelegate;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.util.SizeF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageID;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class iWMPurchaseHandler implements PurchasesUpdatedListener {

    /**
     * Null until setupBillingClient builds it; purchase and the acknowledge calls dereference it,
     * so setup has to come first.
     */
    BillingClient mBillingClient;

    /**
     * Counts qualifying calls to shouldShowRateApp; it is reset to 0 each time that method returns
     * true.
     */
    private int numberOfRateAppInquiry = 0;
    private int numberOfPromotionInquiry = 0;
    /**
     * Set during field initialization, before the constructor body runs, by calling the native
     * method below, so the native library has to be loaded before a handler is created.
     */
    private final String urlOfAnnouncementFilesDirectory = getUrlOfAnnouncementFilesDirectory();
    private final iWriteMusicAppDelegate appDelegate;
    /**
     * Filled line by line on a background thread by loadPromotionalMessages and read by
     * getPromotionalMessage; each line is expected to look like "<language ordinal>; <text>".
     */
    private final ArrayList<String> promotionalMessage = new ArrayList<>();
    /**
     * SystemClock.elapsedRealtime of the last purchase tap that was let through; starting at 0
     * means the first tap passes unless the device booted less than three seconds ago.
     */
    private long mLastPurchaseClickTime = 0;

    private static final String TAG = "[iWMPurchaseHandler]";

    public  iWMPurchaseHandler(iWriteMusicAppDelegate appDelegate) {
        this.appDelegate = appDelegate;

        // Only these three IDs are sent in the product-details query, so detailsOfSku and purchase
        // can find details only for them.
        mSkuList.add(InAppPurchaseBasicFeatures);
        mSkuList.add(InAppPurchaseShareMIDIFile);
        mSkuList.add(InAppPurchaseAdvancedFileManagement);

        // Load data if the network is available
        if (appDelegate.isNetworkAvailable()) {
            // Both loads run asynchronously, so the constructor returns before the lists are
            // filled; when offline they never start, and voidedPurchaseHandler stays null.
            loadPromotionalMessages();
            loadInAppPurchaseDescriptions();
            voidedPurchaseHandler = new iWMVoidedPurchaseHandler();
            try {
                // A failed load is only logged; construction still completes.
                voidedPurchaseHandler.loadVoidedPurchases();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true on every fourth qualifying call: calls one to three raise the counter to 3, and
     * the fourth sees 3 > 2, resets it to 0 and returns true. Calls made offline or before enough
     * songs are saved leave the counter unchanged.
     */
    public boolean shouldShowRateApp() {
        if (!appDelegate.isNetworkAvailable()) {
            return false;
        }
        if (appDelegate.appDataHandler.dataFileHandler.files.hasEnoughSavedSongsForPurchasePromotion()){
            if (numberOfRateAppInquiry > 2) {
                numberOfRateAppInquiry = 0;
                return true;
            } else {
                numberOfRateAppInquiry += 1;
            }
        }
        return false;
    }

    /**
     * Uses the same every-fourth-call cadence as shouldShowRateApp, but only counts while basic
     * features are unpurchased and a network is available. The braceless ifs bind the else to the
     * innermost if.
     */
    public boolean shouldShowPurchasePromotion() {
        if (!appDelegate.appLicense.purchasedBasicFeatures && appDelegate.isNetworkAvailable())
            if (appDelegate.appDataHandler.dataFileHandler.files.hasEnoughSavedSongsForPurchasePromotion())
                if (numberOfPromotionInquiry > 2) {
                    numberOfPromotionInquiry = 0;
                    return true;
                } else {
                    numberOfPromotionInquiry += 1;
                }
        return false;
    }

    /**
     * Returns the text of the first line whose leading number equals the ordinal of the user's
     * language, so "2; Hello" matches ordinal 2. Returns null when no line matches or the download
     * hasn't finished. A non-numeric first field throws NumberFormatException, and a line without
     * "; " throws IndexOutOfBoundsException.
     */
    public String getPromotionalMessage () {
        iWMLanguageID languageID = appDelegate.appDataHandler.userDefaultSettings.languageOption;

        for (String message : promotionalMessage) {
            ArrayList<String> items = new ArrayList<>(Arrays.asList(message.split("; ")));
            if (Integer.valueOf(items.get(0)) == languageID.ordinal()) {
                return items.get(1);
            }
        }
        return null;
    }

    private void loadPromotionalMessages() {
        class TaskToPerform extends AsyncTask<Void, Void, Void> {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... values) {
                URLConnection urlConnection = null;
                try {
                    // The directory string is joined directly to the file name, so any separator
                    // has to come from the native value.
                    URL url = new URL(urlOfAnnouncementFilesDirectory  + "AndroidPurchasePromotion.txt");
                    urlConnection = url.openConnection();

                    try {
                        InputStream stream = urlConnection.getInputStream();
                        BufferedReader textReader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                        String line;

                        while ((line = textReader.readLine()) != null) {
                            // Lines are appended one at a time from the background thread, so a
                            // caller on another thread can see a list that is still growing.
                            promotionalMessage.add(line);
                        }

                        if (promotionalMessage.size() == 0) {
                            Log.d(TAG, "No Promotional Message");
                        }
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Only HTTP connections get disconnect; other URLConnection kinds are left as
                    // they are.
                    if (urlConnection instanceof HttpURLConnection) {
                        ((HttpURLConnection)urlConnection).disconnect();
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
            }
        }
        // AsyncTask runs doInBackground off the calling thread; the empty pre and post hooks mean
        // nothing is reported back when it ends.
        new TaskToPerform().execute();
    }

    private PopupWindow popupWindow;

    /**
     * Returns the index that ask() reports for the chosen option. The first two options are the
     * same in both lists, and index 2 exists only when shouldOfferMIDI is true, so callers must
     * read the index with that flag in mind. The message is the given text followed by a fixed
     * second line.
     */
    public int promoteUnlockFreeLimitation (int messageID, boolean shouldOfferMIDI) {

        iWMLanguageSupport languageSupport = appDelegate.languageSupport;

        String [] selections;
        if (shouldOfferMIDI)
            selections = new String[] {languageSupport.textForMenu(4041), languageSupport.textForMenu(1767), languageSupport.textForMenu(1783)};
        else
            selections = new String[] {languageSupport.textForMenu(4041), languageSupport.textForMenu(1767)};

        String title = languageSupport.textForMenu(4013);
        String message = languageSupport.textForMenu(messageID) + "\n" + languageSupport.textForMenu(4040);
        return appDelegate.appActivityController.currentTopController().ask(title, message, selections);
    }

    // ===== InApp Purchase ===============================================
    static final String InAppPurchaseBasicFeatures = "com.iwritemusicapp.iwritemusic_android.inapp.basicfeatures";
    /**
     * These literals are used as case labels in applyPurchase, so they must stay compile-time
     * constants and match the product IDs the billing library reports.
     */
    static final String InAppPurchaseShareMIDIFile = "com.iwritemusicapp.iwritemusic_android.inapp.share_midi";
    static final String InAppPurchaseShareMusicXML = "com.iwritemusicapp.iwritemusic_android.inapp.share_music_xml";
    static final String InAppPurchaseExportAudio = "com.iwritemusicapp.iwritemusic_android.inapp.export_audio";
    static final String InAppPurchaseAdvancedFileManagement = "com.iwritemusicapp.iwritemusic_android.inapp.advanced_file_management";
    static final String InAppPurchaseAdvancedPlayback = "com.iwritemusicapp.iwritemusic_android.inapp.advanced_playback";
    static final String InAppPurchaseAutoAccompaniment = "com.iwritemusicapp.iwritemusic_android.inapp.auto_accompaniment";

    /**
     * Holds the raw-resource lines loaded by loadInAppPurchaseDescriptions;
     * getInAppPurchaseItemDescriptions parses them each time the dialog opens.
     */
    private final ArrayList<String> inAppPurchaseDescriptionsDownloaded = new ArrayList<>();

    /**
     * Static, so every handler instance shares this list and the detail list below.
     */
    static List<String> mSkuList = new ArrayList<>();
    /**
     * Empty until the details query succeeds, then replaced as a whole; purchase, detailsOfSku and
     * showPurchaseDialog all read it.
     */
    static List<SkuDetails> mSkuDetailsList = new ArrayList<>();

    void setupBillingClient() {
        Log.d(TAG, "BillingClient is started");
        // Passing this as the listener routes every purchase result from launchBillingFlow to
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(appDelegate).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                Log.d(TAG, "BillingClient setup is finished");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && mBillingClient.isReady()) {
                    Log.d(TAG, "BillingClient is now READY");
                    // Free mode is switched on before the owned purchases are queried, so that a
                    // basic-features purchase found later in applyPurchase can switch it off
                    // again.
                    appDelegate._setFreeVersion(true);

                    SkuDetailsParams params = SkuDetailsParams.newBuilder()
                            .setSkusList(mSkuList).setType(BillingClient.SkuType.INAPP).build();
                    // The query is asynchronous, so mSkuDetailsList can still be empty right after
                    // setup; a failed response leaves the old list in place.
                    mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                mSkuDetailsList = skuDetailsList;
                        }
                    });

                    // Load current purchase
                    mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                            new PurchaseHistoryResponseListener() {
                                @Override
                                public void onPurchaseHistoryResponse(
                                        BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                                    Log.d(TAG, "queryPurchaseHistoryAsync() returned response ");
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        Log.d(TAG, "Found HistoryRecords: " + list.size());
                                        for (PurchaseHistoryRecord record :  list) {
                                            Log.d(TAG, " HistoryRecord: " + record.getSkus());
                                        }
                                        mBillingClient.queryPurchasesAsync(
                                                BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                                                    @Override
                                                    public void onQueryPurchasesResponse(
                                                            BillingResult billingResult, List<Purchase> list) {
                                                        // Only the list is checked, not the response code,
                                                        // so any non-null list is applied.
                                                        if (list != null) {
                                                            Log.d(TAG, "Found Purchases: " + list.size());
                                                            for (Purchase purchase : list) {
                                                                Log.d(TAG, "PurchaseRecord: " + purchase.getSkus());
                                                                Log.d(TAG, "Purchase Time: " + purchase.getPurchaseTime());
                                                                // Pending purchases are skipped here; they return
                                                                // through onPurchasesUpdated once they complete.
                                                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                                    applyPurchase(purchase);
                                                                    // Play Billing refunds purchases that are not
                                                                    // acknowledged within three days, so every purchased
                                                                    // item that hasn't been acknowledged is acknowledged
                                                                    // here; the result is only logged.
                                                                    if (!purchase.isAcknowledged()) {
                                                                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                                                AcknowledgePurchaseParams.newBuilder()
                                                                                        .setPurchaseToken(purchase.getPurchaseToken())
                                                                                        .build();
                                                                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                                                                new AcknowledgePurchaseResponseListener() {
                                                                                    @Override
                                                                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                                                        Log.d(TAG, "(onAcknowledgePurchaseResponse) : " + billingResult.getResponseCode());
                                                                                    }
                                                                                });
                                                                        Log.d(TAG, "Sending Acknowledge of the Purchase.");
                                                                    } else {
                                                                        Log.d(TAG, "Purchase acknowledged already.");
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                        });
                                    } else {
                                        Log.e(TAG, "onPurchaseHistoryResponse() failed with Result " + billingResult);
                                    }
                                }
                            });

                    // This runs right after the async queries are started, so with the test flag
                    // on, three licenses are granted and free mode is cleared whatever those
                    // queries later return.
                    if (iWriteMusicAppDelegate._TEST_PaidVersion_) {
                        appDelegate.appLicense.purchasedBasicFeatures = true;
                        appDelegate.appLicense.purchasedShareMIDIFile = true;
                        appDelegate.appLicense.purchasedAdvancedFileManagement = true;
                        appDelegate._setFreeVersion(false);
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // The disconnect is only logged; mBillingClient keeps its reference and no new
                // connection is started here.
                Log.e(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Called by the billing library after a launched flow ends, or when purchases change outside
     * the app.
     */
    @Override
    public void onPurchasesUpdated(
            BillingResult billingResult,
            List<Purchase> purchases) {
        Log.d(TAG, "++ onPurchasesUpdated() is called ++ ");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                // Pending purchases get no license until a later update reports them as PURCHASED.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    applyPurchase(purchase);
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                        Log.d(TAG, "(onAcknowledgePurchaseResponse) : " + billingResult.getResponseCode());
                                    }
                                });
                    }
                    // The dialog is refreshed only while a popup exists, so its contents can show
                    // the newly granted license.
                    if (isShowingPurchaseDialog()) {
                        refreshPurchaseDialog();
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "(onPurchasesUpdated) = Canceled by User =");
        } else {
            Log.e(TAG, "(onPurchasesUpdated) Error : " + billingResult.getResponseCode());
        }
    }

    /**
     * Ignores taps less than 3000 ms after the last one that was let through. For example, taps at
     * 10,000, 11,500 and 13,100 ms: the second is dropped (1,500 < 3,000) and the third goes
     * through (3,100). The timestamp is updated even when no matching details are found.
     */
    void purchase(String skuID) {
        if (SystemClock.elapsedRealtime() - mLastPurchaseClickTime < 3000){
            Log.d(TAG, "Purchase click cancelled");
            return;
        }
        mLastPurchaseClickTime = SystemClock.elapsedRealtime();

        // When details haven't loaded or the ID wasn't in the query, the loop finds nothing and no
        // flow is launched, without any message.
        for (SkuDetails skuDetails : mSkuDetailsList) {
            if (skuID.equals(skuDetails.getSku())) {
                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                mBillingClient.launchBillingFlow(appDelegate.appMainActivity, billingFlowParams);
                break;
            }
        }
    }

    /**
     * Purchase time in milliseconds since the epoch; it stays 0 until a basic-features purchase is
     * applied and is only used for logging.
     */
    private long timeOfPurchaseBasicFeatures = 0;
    /**
     * Only sets license flags and never clears them, so applying the same purchase twice does no
     * harm. A purchase that carries several SKUs sets each matching flag, and unknown SKUs are
     * ignored. Only basic features turns free mode off.
     */
    private void applyPurchase(Purchase purchase) {
        if (purchase.getSkus() != null)
        for (String sku: purchase.getSkus()) {
            Log.d(TAG + "(applyPurchase)", sku);
            switch (sku){
                case InAppPurchaseAdvancedFileManagement:
                    appDelegate.appLicense.purchasedAdvancedFileManagement = true;
                    break;
                case InAppPurchaseAdvancedPlayback:
                    appDelegate.appLicense.purchasedAdvancedPlayback = true;
                    break;
                case InAppPurchaseAutoAccompaniment:
                    appDelegate.appLicense.purchasedAutoAccompaniment = true;
                    break;
                case InAppPurchaseBasicFeatures:
                    appDelegate.appLicense.purchasedBasicFeatures = true;
                    timeOfPurchaseBasicFeatures = purchase.getPurchaseTime();
                    appDelegate._setFreeVersion(false);
                    break;
                case InAppPurchaseExportAudio:
                    appDelegate.appLicense.purchasedExportAudio = true;
                    break;
                case InAppPurchaseShareMIDIFile:
                    appDelegate.appLicense.purchasedShareMIDIFile = true;
                    break;
                case InAppPurchaseShareMusicXML:
                    appDelegate.appLicense.purchasedShareMusicXML = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Logs the stored purchase time and returns the basic-features flag, so
     * confirmedPurchaseOfShareMIDIFile treats a basic-features purchase as including MIDI sharing.
     */
    private boolean offeredWithPurchasingBasicFeatures() {
        Log.d(TAG, "Time of Purchase (BasicFeatures): original: " + timeOfPurchaseBasicFeatures);
        Log.d(TAG, "Time of Purchase (BasicFeatures): " + new Date(timeOfPurchaseBasicFeatures));

        return appDelegate.appLicense.purchasedBasicFeatures;
    }

    /**
     * Compares a dotted version split into parts, e.g. "5.1.3" as ["5","1","3"]: 4.9 gives true,
     * 5.0.7 true, 5.1.3 true, 5.1.4 false, 5.2.0 false, 6.0 false. A later part is read only when
     * the earlier one is exactly 5, so ["4"] works but ["5"] throws
     * ArrayIndexOutOfBoundsException.
     */
    private boolean isEligibleVersion (String[] components) {
        // Only versions up to 5.1.3 are eligible
        int firstComponent = Integer.valueOf(components[0]);
        if (firstComponent > 5) return false;
        if (firstComponent == 5){
            int secondComponent = Integer.valueOf(components[1]);
            if (secondComponent > 1) return false;
            if (secondComponent == 1) {
                int thirdComponent = Integer.valueOf(components[2]);
                if (thirdComponent <= 3) {
                    return true;
                }
                return false;
            }
        }
        return true;
    }


    /**
     * Stays true while any of the three products lacks a confirmed license. Because MIDI sharing
     * counts as owned with basic features, buying basic features and advanced file management is
     * enough to make this false.
     */
    public boolean hasItemsToPurchase() {
        if (!confirmedPurchaseOfAdvancedFileManagement()) return true;
        if (!confirmedPurchaseOfBasicFeatures()) return true;
        if (!confirmedPurchaseOfShareMIDIFile()) return true;
        return false;
    }

    /**
     * Returns null when details haven't arrived or the ID wasn't part of the query.
     */
    SkuDetails detailsOfSku(String skuID) {
        for (SkuDetails skuDetails : mSkuDetailsList) {
            if (skuID.equals(skuDetails.getSku())) {
                return skuDetails;
            }
        }
        return null;
    }

    boolean confirmedPurchaseOfBasicFeatures () {
        return appDelegate.appLicense.purchasedBasicFeatures;
    }

    public void purchaseBasicFeature() {
        Log.d(TAG, "=== Purchase Basic Feature is called ===");
        purchase(InAppPurchaseBasicFeatures);
    }

    public void purchaseShareMIDIFile() {
        Log.d(TAG, "=== Purchase Share MIDI File is called ===");
        purchase(InAppPurchaseShareMIDIFile);
    }

    public boolean confirmedPurchaseOfShareMIDIFile() {
        Log.d("TAG", "ShareMIDIFile:" + appDelegate.appLicense.purchasedShareMIDIFile);
        return appDelegate.appLicense.purchasedShareMIDIFile || offeredWithPurchasingBasicFeatures();
    }

    public void purchaseShareMusicXML() {
        Log.e(TAG, "=== Purchase Share MusicXML is called ===");
        purchase(InAppPurchaseShareMusicXML);
    }

    public void purchaseExportAudio() {
        Log.e(TAG, "=== Purchase Export Audio is called ===");
        purchase(InAppPurchaseExportAudio);
    }

    public void purchaseAdvancedFileManagement() {
        Log.d(TAG, "=== Purchase Advanced File Management is called ===");
        purchase(InAppPurchaseAdvancedFileManagement);
    }

    public boolean confirmedPurchaseOfAdvancedFileManagement() {
        return appDelegate.appLicense.purchasedAdvancedFileManagement;
    }

    public void purchaseAdvancedPlayback() {
        purchase(InAppPurchaseAdvancedPlayback);
    }

    public void purchaseAutoAccompaniment() {
        Log.e(TAG, "=== Purchase Auto Accompaniment is called ===");
        purchase(InAppPurchaseAutoAccompaniment);
    }

    /**
     * Created only when the constructor runs with a network available; otherwise it stays null.
     */
    private iWMVoidedPurchaseHandler voidedPurchaseHandler;

    public void showLearnMoreAboutAdvancedFileManagement() {
        appDelegate.fileListViewSceneController().showWebViewForPageType(7, null);
    }

    /**
     * Returns false and shows nothing when the descriptions or the product details aren't loaded
     * yet; in that case completionHandler never runs, because it is called only from the dismiss
     * listener.
     */
    public boolean showPurchaseDialog(Callable<Void> completionHandler) {
        if (inAppPurchaseDescriptionsDownloaded.size() == 0) {
            Log.e(TAG, "Can't open Purchase Dialog (Description isn't ready");
            return false;
        }

        if (mSkuDetailsList.size() == 0) {
            Log.e(TAG, "Can't open Purchase Dialog (Sku Detail List isn't ready");
            return false;
        }

        LayoutInflater inflater = LayoutInflater.from(appDelegate.appMainActivity);
        iWMPurchaseDialog purchaseDialog =
                (iWMPurchaseDialog)inflater.inflate(R.layout.purchase_dialog, null);
        purchaseDialog.setLanguageSupport(appDelegate.languageSupport);
        purchaseDialog.setPurchaseHandler(this);
        purchaseDialog.findViews();
        purchaseDialog.loadAdaptor();

        // Get Item descriptions
        purchaseDialog.inAppPurchaseItemDescriptions = getInAppPurchaseItemDescriptions();
        // The descriptions assigned just before this can be null when the resource has no finished
        // block for the current language.
        SizeF frameSize = popupFrameSizeForConfiguration(appDelegate.getResources().getConfiguration());
        popupWindow = new PopupWindow(purchaseDialog, (int)frameSize.getWidth(), (int)frameSize.getHeight());

        popupWindow.setFocusable(true); // Set the PopupWindow to be dismissed when any touch occurs outside it.
        popupWindow.setElevation(10);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Runs the completion handler on any dismissal and only logs its exceptions. popupWindow
        // is not cleared here, only in closePurchaseDialog.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    if (completionHandler != null)
                        completionHandler.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        iWMSceneController sceneController = appDelegate.appActivityController.currentSceneController();
        // The scene's menu is closed before the popup is centred over the root view of the current
        // scene.
        sceneController.menuController.closeMenu();
        popupWindow.showAtLocation(sceneController.appRootView, Gravity.CENTER, 0, 0);
        return true;
    }

    /**
     * Expects popupWindow to be non-null; onPurchasesUpdated checks isShowingPurchaseDialog before
     * calling this.
     */
    public void refreshPurchaseDialog() {
        iWMPurchaseDialog purchaseDialog = (iWMPurchaseDialog)popupWindow.getContentView();
        purchaseDialog.refreshContents();
    }

    @SuppressWarnings("ConstantConditions")
    void closePurchaseDialog() {
        popupWindow.dismiss();
        popupWindow = null;
    }

    /**
     * Picks a popup size in pixels from the screen size and the preferred dialog size. With a
     * preferred size of 900x700: a 720x1280 screen is narrower, so the popup fills the whole
     * 720x1280 screen; a 1600x600 screen is wide enough but too short, giving 900x600; a larger
     * screen gets 900x700.
     */
    private  SizeF popupFrameSizeForConfiguration(Configuration newConfig) {
        float dialogWidth =  appDelegate.dpToPx(newConfig.screenWidthDp);
        float dialogHeight = appDelegate.dpToPx(newConfig.screenHeightDp);
        float purchaseDialogViewWidth =
                appDelegate.getResources().getDimension(R.dimen.PurchaseDialogViewWidth);
        float purchaseDialogViewHeight =
                appDelegate.getResources().getDimension(R.dimen.PurchaseDialogViewHeight);

        if (dialogWidth < purchaseDialogViewWidth) {
            return new SizeF(dialogWidth, dialogHeight);
        } else if (dialogHeight < purchaseDialogViewHeight) {
            return new SizeF(purchaseDialogViewWidth, dialogHeight);
        } else {
            return new SizeF(purchaseDialogViewWidth, purchaseDialogViewHeight);
        }
    }

    /**
     * Resizes an open popup to the new screen size; popupWindow must be non-null when this is
     * called.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        SizeF frameSize = popupFrameSizeForConfiguration(newConfig);
        popupWindow.update((int)frameSize.getWidth(), (int)frameSize.getHeight());
    }

    /**
     * Scans lines until "languageID: N" matches the current language ordinal, then builds items
     * from that block. A line whose first dot-separated word is "com" starts a new item with the
     * whole line as its SKU, "Key: value" lines fill known fields, and any other line is added to
     * the description. For example, "languageID: 0", "com.a.b", "Title: Basic", "Line one", "Line
     * two", "***" yields one item titled Basic with description "Line one\nLine two". Returns null
     * if no block matches or the matching block has no "***" line.
     */
    private ArrayList<iWMPurchaseDialog.ItemDescription> getInAppPurchaseItemDescriptions() {
        iWMLanguageID languageID = appDelegate.appDataHandler.userDefaultSettings.languageOption;
        // Keys that appear before the first SKU line go into this placeholder, which is never
        // added to the list.
        iWMPurchaseDialog.ItemDescription item = new iWMPurchaseDialog.ItemDescription();
        ArrayList<iWMPurchaseDialog.ItemDescription> descriptions = null;

        for (String line : inAppPurchaseDescriptionsDownloaded) {
            if (descriptions != null) {
                if (line.equals("***")) return descriptions;
                // The dot is escaped in a character class because split takes a regex, where a
                // bare "." would match any character.
                String [] words = line.split("[.]", 0);
                String prefix = words[0];
                if (prefix.equals("com")) {
                    // Set SKU ID
                    item = new iWMPurchaseDialog.ItemDescription();
                    item.sku = line;
                    descriptions.add(item);

                } else {
                    // A known key with no ": " after it, such as a bare "Title", matches its case
                    // and throws ArrayIndexOutOfBoundsException on phrase[1].
                    String [] phrase = line.split(": ", 0);
                    switch (phrase[0]) {
                        case "ButtonText":
                            item.buttonText = phrase[1];
                            break;
                        case "Discount":
                            item.discount = phrase[1];
                            break;
                        case "Price":
                            item.price = phrase[1];
                            break;
                        case "Title":
                            item.title = phrase[1];
                            break;
                        default:
                            // Assumes description starts as a non-empty-safe String, not null; a
                            // newline is added only between lines, never before the first.
                            if (item.description.length() != 0) {
                                item.description += "\n";
                            }
                            item.description += line;
                            break;
                    }
                }
            } else {
                String [] comptnents = line.split(": ");
                String key = comptnents[0];
                if (key.equals("languageID")) {
                    String value = comptnents[1];
                    if (Integer.valueOf(value) == languageID.ordinal()) {
                        descriptions = new ArrayList<>();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Despite the list's name, this reads a bundled raw resource found by name, not a download. If
     * the name is missing, getIdentifier returns 0 and openRawResource throws.
     */
    private void loadInAppPurchaseDescriptions() {
        class TaskToPerform extends AsyncTask<Void, Void, Void> {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... values) {
                int descriptionsID = appDelegate.getResources().getIdentifier("android_in_app_purchase_descriptions",
                        "raw", appDelegate.getPackageName());

                InputStream is = appDelegate.getResources().openRawResource(descriptionsID);
                Scanner scanner = new Scanner(is);

                // hasNext looks for a token, so blank lines after the last non-blank line are
                // never read, while blank lines in between still come through nextLine.
                while (scanner.hasNext()) {
                    String line = scanner.nextLine();
                    inAppPurchaseDescriptionsDownloaded.add(line);
                }

                if (inAppPurchaseDescriptionsDownloaded.size() == 0) {
                    Log.e(TAG, "Failed to load InAppPurchase Descriptions");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }
        new TaskToPerform().execute();
    }

    /**
     * Implemented in native code; it is called only by the field initializer for
     * urlOfAnnouncementFilesDirectory.
     */
    private native String getUrlOfAnnouncementFilesDirectory();

    /**
     * True from showPurchaseDialog until closePurchaseDialog clears the field; a dismissal by any
     * other means leaves it true.
     */
    public boolean isShowingPurchaseDialog() {
        return popupWindow != null;
    }

}
