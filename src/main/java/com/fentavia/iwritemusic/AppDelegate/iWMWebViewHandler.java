/*
 * Shows web pages in a WebView laid over a scene's root view, then takes it down again. A caller
 * first runs loadWebViewForPageType to inflate the layout, wire the toolbar buttons and set up the
 * WebView. It then runs loadPageContents to pick a URL for the page type, fade the container in
 * and start the load. hideWebView fades the container out, destroys the WebView and runs any
 * handler stored through setCompletionHandler. Most URL builders add a language directory from
 * directoryForCurrentLanguage, which blocks on a fetch of the site's language list. The chrome
 * client shares its full-screen video state with handleBackPressed.
 */
package com.fentavia.iwritemusic.AppDelegate;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageID;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneEditorView.EditorViewSceneController;
import com.fentavia.iwritemusic.SceneFileListView.FileListViewSceneController;
import com.fentavia.iwritemusic.ScenePageView.PageViewSceneController;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class iWMWebViewHandler {
    final String msgTAG = "iWMWebViewHandler";

    private iWriteMusicAppDelegate appDelegate;
    iWMSceneController sceneController;

    /**
     * Set to true in onShowCustomView and to false in onHideCustomView.
     */
    private boolean isFullScreen;
    /**
     * Non-null exactly while a full-screen custom view is shown; both chrome callbacks and
     * handleBackPressed test it.
     */
    private View mFullScreenView;
    private WebChromeClient.CustomViewCallback mFullScreenViewCallback;
    /**
     * The WebView's vertical scroll taken on entering full screen, put back 200 ms after leaving
     * it.
     */
    private int savedScrollPosition;
    /**
     * Null until loadWebViewForPageType runs and again once hideWebView's fade ends; hideWebView
     * returns at once while it is null.
     */
    ViewGroup webView_base;
    WebView webView;
    Toolbar toolbar;
    Button buttonDone;
    ImageButton buttonBack, buttonForward;
    /**
     * Runs once, at the end of the next hideWebView fade, and is then cleared.
     */
    Callable<Void> completionHandler;

    /**
     * Page type codes taken by both load methods; a value outside 0 to 16 reaches the default case
     * in loadPageContents, which logs an error and loads the home page.
     */
    public final static int HomePage = 0,
            VideoPage = 1,
            OnlineHelpDefault = 2,
            OnlineHelpPageView = 3,
            OnlineHelpFileListView = 4,
            FAQPage = 5,
            WhatsNewPage = 6,
            AdvancedFileManagement = 7,
            SchoolingAssistancePage = 8,
            WhatsNew330 = 9,
            WhatsNew331 = 10,
            WhatsNew333 = 11,
            WhatsNew340 = 12,
            WhatsNew350 = 13,
            WhatsNew353 = 14,
            WhatsNew354 = 15,
            WhatsNew357 = 16;

    /**
     * Keeps the scene controller, whose appRootView and appDelegate every later method reads; the
     * appDelegate field here is used only to set and clear the window's full-screen flag.
     */
    public iWMWebViewHandler(iWMSceneController newSceneController) {
        isFullScreen = false;
        savedScrollPosition = 0;

        appDelegate = (iWriteMusicAppDelegate)iWriteMusicAppDelegate.getAppContext();
        sceneController = newSceneController;
        completionHandler = null;
    }

    /**
     * Must run before loadPageContents and hideWebView, because it sets webView_base, webView and
     * the toolbar fields that they use.
     */
    public void loadWebViewForPageType(int pageType) {
        ViewGroup appRootView = sceneController.appRootView;

        // Load the webview from within the scene XML
        LayoutInflater.from(sceneController.appDelegate.appMainActivity).inflate(R.layout.scene_webview, appRootView, true);
        webView_base = (ViewGroup) appRootView.findViewById(R.id.WebView_base);
        // Starts fully transparent so that loadPageContents can fade it up from alpha 0.
        webView_base.setAlpha(0);

        webView = (WebView) webView_base.findViewById(R.id.WebView_webview);
        toolbar = (Toolbar)webView_base.findViewById(R.id.WebView_toolbar);
        buttonDone = (Button)toolbar.findViewById(R.id.WebView_done_button);
        buttonForward = (ImageButton)toolbar.findViewById(R.id.WebView_forward_button);

        // Forward and back act only when the WebView's history allows, so a tap at either end of
        // the history does nothing.
        buttonForward.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        buttonBack = (ImageButton)toolbar.findViewById(R.id.WebView_rewind_button);
        buttonBack.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        // Only the video page gets these layout params and the bar tint colour; every other page
        // type keeps the layout from the XML.
        if (pageType == VideoPage) {
            // The Video page lays the webview out under the toolbar
            RelativeLayout.LayoutParams wv_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                                    RelativeLayout.LayoutParams.MATCH_PARENT);
            wv_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            wv_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            webView.setLayoutParams(wv_params);
            toolbar.bringToFront();
            toolbar.setBackgroundColor(sceneController.appDelegate.getColor(R.color.barTintColorVideoPage));
        }

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on for the pages' scripts, media may play without a user
        // gesture, and file access is off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        buttonDone.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // Done depends on the scene. The file list scene relaunches its file table instead
                // of hiding. Editor and page scenes ask their controller to hide the web view. Any
                // other controller type does nothing.
                if (sceneController instanceof FileListViewSceneController) {
                    ((FileListViewSceneController)sceneController).launchFileListTable();
                }
                else if (sceneController instanceof EditorViewSceneController) {
                    sceneController.hideWebView();
                }
                else if (sceneController instanceof PageViewSceneController) {
                    sceneController.hideWebView();
                }
            }
        });
    }

    /**
     * Maps pageType to a URL and fades the container in. The WebViewClient, the WebChromeClient
     * and loadUrl are set only in the fade's end action, so loading starts after the fade: 500 ms
     * when animated, at once otherwise.
     */
    public void loadPageContents(int pageType, boolean animated) {
        String urlString;
        switch (pageType) {
            case HomePage:
                urlString = iWriteMusicAppHomePage();
                break;
            case VideoPage:
                urlString = iWriteMusicAppVideoPage();
                break;
            case OnlineHelpDefault:
                urlString = iWriteMusicAppOnlineHelp();
                break;
            case OnlineHelpPageView:
                urlString = iWriteMusicAppOnlineHelpPageView();
                break;
            case OnlineHelpFileListView:
                urlString = iWriteMusicAppOnlineHelpFileListView();
                break;
            case FAQPage:
                urlString = iWriteMusicAppFAQ();
                break;
            case WhatsNewPage:
                urlString = iWriteMusicWhatsNew();
                break;
            // Uses the same anchor as WhatsNew340, so both page types open the same section of the
            // history page.
            case AdvancedFileManagement:
                // Jump to the matching section of the history page
                urlString = iWriteMusicWhatsNew() + "#340_WhatsNew";
                break;
            case SchoolingAssistancePage:
                urlString = iWriteMusicSchoolingAssistancePage();
                break;
            case WhatsNew330:
                // Jump to the matching section of the history page
                urlString = iWriteMusicWhatsNew() + "#330_WhatsNew";
                break;
            case WhatsNew331:
                // Jump to the matching section of the history page
                urlString = iWriteMusicWhatsNew() + "#331_WhatsNew";
                break;
            case WhatsNew333:
                // Jump to the matching section of the history page
                urlString = iWriteMusicWhatsNew() + "#333_WhatsNew";
                break;
            case WhatsNew340:
                // Jump to the matching section of the history page
                urlString = iWriteMusicWhatsNew() + "#340_WhatsNew";
                break;
            case WhatsNew350:
                // Jump to the matching section of the history page
                urlString = iWriteMusicWhatsNew() + "#350_WhatsNew";
                break;
            case WhatsNew353:
                // Jump to the matching section of the history page
                urlString = iWriteMusicWhatsNew() + "#353_WhatsNew";
                break;
            case WhatsNew354:
                // Jump to the matching section of the history page
                urlString = iWriteMusicWhatsNew() + "#354_WhatsNew";
                break;
            case WhatsNew357:
                // Jump to the matching section of the history page
                urlString = iWriteMusicWhatsNew() + "#357_WhatsNew";
                break;
            default:
                Log.e(msgTAG, "!! Invalid PageType !!");
                urlString = iWriteMusicAppHomePage();
                break;
        }

        // Raising the container above the root view's other children keeps it on top of the scene
        // while visible.
        webView_base.bringToFront();
        webView_base.setVisibility(View.VISIBLE);
        final String url = urlString;

        // A duration of 0 still runs withEndAction, so the load happens even without animation.
        long duration = 0;
        if (animated) {
            duration = 500;
        }
        webView_base.animate()
                .alpha(1)
                .setDuration(duration)
                .setListener(null)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Show the busy indicator before we start the network connection
                        sceneController.appDelegate.appActivityController.showActivityView();

                        // If a URL is clicked, open it in the webview
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                // Returning false lets this WebView load the tapped link itself
                                // instead of handing it to another app.
                                return false;
                            }

                            // When the load is finished, hide the Spinner
                            @Override
                            public void onPageFinished(WebView webView, String string)
                            {
                                sceneController.appDelegate.appActivityController.hideActivityView();
                                super.onPageFinished(webView, string);
                            }
                        });

                        // By default, the webview ignores the fullscreen video
                        webView.setWebChromeClient(new WebChromeClient() {
                            @Override
                            public void onShowCustomView(View view, CustomViewCallback callback) {
                                // If we already have a full screen view, just bail out
                                if (mFullScreenView != null) {
                                    // A second full-screen request is turned down by telling its
                                    // callback at once that the view is hidden.
                                    callback.onCustomViewHidden();
                                    return;
                                }

                                // Remember everything to tear down later
                                mFullScreenView = view;
                                mFullScreenViewCallback = callback;
                                // The scroll is read here, before the WebView is set to GONE
                                // below.
                                savedScrollPosition = webView.getScrollY();

                                // Now, put the fullscreen view in
                                webView_base.addView(mFullScreenView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT));
                                // The custom view is added to webView_base as a full-size child
                                // and the WebView is hidden, so the video fills the area the page
                                // used.
                                webView.setVisibility(View.GONE);

                                // Now tell the main activity we've gone full screen
                                appDelegate.appMainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                isFullScreen = true;
                            }

                            @Override
                            public void onHideCustomView() {
                                // With nothing shown this returns at once, so handleBackPressed
                                // and the system can both call it without harm.
                                if (mFullScreenView == null) {
                                    return;
                                }

                                webView_base.removeView(mFullScreenView);
                                mFullScreenView = null;
                                // The stored callback tells the page that its custom view has
                                // gone.
                                mFullScreenViewCallback.onCustomViewHidden();
                                webView.setVisibility(View.VISIBLE);

                                // Ok, we're de-fullscreen'd now, so reset all our state back to normal
                                appDelegate.appMainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                isFullScreen = false;

                                // Restore the scroll position once the webview has been laid out again
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.setScrollY(savedScrollPosition);
                                    }
                                }, 200);
                            }
                        });
                        webView.loadUrl(url);
                    }
                });
    }

    /**
     * Acts only while a full-screen custom view is shown; otherwise it does nothing and does not
     * navigate back in the page history.
     */
    public void handleBackPressed() {
        // If we're currently in full screen mode, kick out of it
        if (mFullScreenView != null) {
            webView.getWebChromeClient().onHideCustomView();
        }
    }

    /**
     * Fades out over 250 ms; the WebView teardown, the removal from the root view and the
     * completion handler all wait for the fade to end.
     */
    public void hideWebView() {
        if (webView_base == null) {
            return;
        }

        // Fade out, then tear down and remove the webview
        webView_base.animate()
                .alpha(0)
                .setDuration(250)
                .setListener(null)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            // clearCache(true) also drops the disk cache, and destroy frees the
                            // WebView, which must not be used after this.
                            webView.clearCache(true);
                            webView.destroy();
                        }
                        sceneController.appRootView.removeView(webView_base);
                        // Cleared so that a later hideWebView returns at once and a later load
                        // must inflate a fresh layout.
                        webView_base = null;

                        // If we have a completion handler to fire once we're done, fire it now!
                        if (completionHandler != null) {
                            try {
                                completionHandler.call();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            completionHandler = null;
                        }
                    }
                });
    }

    /**
     * Blocks the calling thread until a worker thread has read the site's language list, one name
     * per line, then checks whether it holds the name for languageID. A failed fetch leaves the
     * list empty, so every named language gives false. Lines are compared whole and
     * case-sensitively: "japanese" matches, "Japanese" does not. Languages without a case give
     * true.
     */
    boolean webSiteIsLocalizedForLanguage(iWMLanguageID languageID) {
        // Final so the worker's Runnable can add to it; join makes the worker's additions visible
        // to this thread before the switch reads the list.
        final ArrayList<String> langArray = new ArrayList<>();

        // Network access is not allowed on the UI thread, so fetch the list on a worker thread
        Thread fetchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The web site's list of languages; the setting iwm.webSite points it elsewhere.
                    URL site_langs = new URL(System.getProperty("iwm.webSite", "http://iWriteMusicApp.com") + "/available_languages.txt");
                    BufferedReader in = new BufferedReader(new InputStreamReader(site_langs.openStream()));

                    String inputLine;
                    while ((inputLine = in.readLine()) != null)
                    {
                        langArray.add(inputLine);
                    }
                    in.close();
                }
                catch (MalformedURLException ex) {
                    ex.printStackTrace();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        });
        fetchThread.start();
        try {
            // join waits for the fetch to finish, however long it takes.
            fetchThread.join();
        }
        catch (InterruptedException ex) {
            // Re-sets the interrupt flag and goes on to the language check with whatever the list
            // holds.
            Thread.currentThread().interrupt();
        }

        // Look for the current language
        switch (languageID) {
            case Japanese:
                for (String lang_inst : langArray) {
                    if (lang_inst.equals("japanese"))
                        return true;
                }
                return false;

            case Italian:
                for (String lang_inst : langArray) {
                    if (lang_inst.equals("italian"))
                        return true;
                }
                return false;

            case Portuguese:
                for (String lang_inst : langArray) {
                    if (lang_inst.equals("portuguese"))
                        return true;
                }
                return false;

            case Spanish:
                for (String lang_inst : langArray) {
                    if (lang_inst.equals("spanish"))
                        return true;
                }
                return false;

            case French:
                for (String lang_inst : langArray) {
                    if (lang_inst.equals("french"))
                        return true;
                }
                return false;

            case Korean:
                for (String lang_inst : langArray) {
                    if (lang_inst.equals("korean"))
                        return true;
                }
                return false;

            default:
                break;
        }

        // Assume English as fallback
        return true;
    }

    /**
     * Gives "/" unless the user's language is one of the six named and the site lists it. Example:
     * Korean with "korean" listed gives "/korean/"; Korean not listed gives "/". Each call for
     * these languages does a new network fetch.
     */
    String directoryForCurrentLanguage() {
        String UsePath = "/";

        switch (sceneController.appDelegate.appDataHandler.userDefaultSettings.languageOption) {
            case Japanese:
                if (webSiteIsLocalizedForLanguage(iWMLanguageID.Japanese))
                    UsePath = "/japanese/";
                break;
            case Italian:
                if (webSiteIsLocalizedForLanguage(iWMLanguageID.Italian))
                    UsePath = "/italian/";
                break;
            case Portuguese:
                if (webSiteIsLocalizedForLanguage(iWMLanguageID.Portuguese))
                    UsePath = "/portuguese/";
                break;
            case Spanish:
                if (webSiteIsLocalizedForLanguage(iWMLanguageID.Spanish))
                    UsePath = "/spanish/";
                break;
            case French:
                if (webSiteIsLocalizedForLanguage(iWMLanguageID.French))
                    UsePath = "/french/";
                break;
            case Korean:
                if (webSiteIsLocalizedForLanguage(iWMLanguageID.Korean))
                    UsePath = "/korean/";
                break;
            default:
                // English is the default language;
                break;
        }
        return UsePath;
    }

    /**
     * Unlike the other page builders, this one does not check the site's language list; each of
     * the six languages always gets its own history page and any other language gets the root one.
     */
    String iWriteMusicWhatsNew() {
        switch (sceneController.appDelegate.appDataHandler.userDefaultSettings.languageOption) {
            case Japanese:
                return "http://iWriteMusicApp.com/japanese/history.html";
            case Italian:
                return "http://iWriteMusicApp.com/italian/history.html";
            case Portuguese:
                return "http://iWriteMusicApp.com/portuguese/history.html";
            case Spanish:
                return "http://iWriteMusicApp.com/spanish/history.html";
            case French:
                return "http://iWriteMusicApp.com/french/history.html";
            case Korean:
                return "http://iWriteMusicApp.com/korean/history.html";
            default:
                break;
        }
        return "http://iWriteMusicApp.com/history.html";    // Fallback to English
    }

    /**
     * The base address, the language directory and the file name are joined; with directory "/"
     * the page is read from the site root.
     */
    String iWriteMusicAppHomePage() {
        // Get the website's home page directory
        return "http://iWriteMusicApp.com" + directoryForCurrentLanguage() + "index.html";
    }

    String iWriteMusicAppFAQ() {
        return "http://iWriteMusicApp.com" + directoryForCurrentLanguage() + "faq.html";
    }

    String iWriteMusicAppOnlineHelp() {
        return "http://iWriteMusicApp.com" + directoryForCurrentLanguage() + "instruction.html";
    }

    String iWriteMusicAppOnlineHelpPageView() {
        // The fragment makes the help page open at the section named by the anchor.
        return "http://iWriteMusicApp.com" + directoryForCurrentLanguage() + "instruction.html#score_parts_viewOptions";
    }

    String iWriteMusicAppOnlineHelpFileListView() {
        // The fragment makes the help page open at the section named by the anchor.
        return "http://iWriteMusicApp.com" + directoryForCurrentLanguage() + "instruction.html#file_list_view";
    }

    /**
     * Static and not language-dependent; the video page uses the same URL for every language.
     */
    static String iWriteMusicAppVideoPage() {
        return "https://m.youtube.com/user/fentaVia?feature=vmdshb"; // Just calling the fentaVia Channel!
    }

    /**
     * The address comes from the system property iwm.schoolingServer when it is set; no language
     * directory is added.
     */
    static String iWriteMusicSchoolingAssistancePage() {
        return System.getProperty("iwm.schoolingServer", "http://192.168.1.18:9000"); // local IP address for run-time test server
    }

    /**
     * Replaces any handler already stored; the new one runs once, after the next hideWebView fade
     * ends.
     */
    public void setCompletionHandler(Callable<Void> newCompletionHandler) {
        completionHandler = newCompletionHandler;
    }
}
