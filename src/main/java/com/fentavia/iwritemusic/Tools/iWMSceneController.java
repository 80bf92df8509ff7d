package com.fentavia.iwritemusic.Tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentavia.iwritemusic.AppDelegate.iWMWebViewHandler;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Definitions.ObjectTagList;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneEditorView.CommandButton;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Base of the file list, editor and page view scenes. A scene inflates its layout into the app's
 * root view and shares the navigation bar at the top of that view with the other scenes; each
 * scene has its own slide-in menu.
 */
public class iWMSceneController {
    private static final String TAG = "[iWMSceneController]";
    static final int NavigationBarHeightDP = 48;
    static final String NavigationBarTag = "navigationBar";
    static final long AnimationDuration = 300;

    public iWriteMusicAppDelegate appDelegate;
    public iWMLanguageSupport languageSupport;
    public ViewGroup appRootView;
    public ViewGroup sceneRootView;

    public ViewGroup navigationBar;
    public TextView navigationBarCenterTitle;
    public Button navigationBarTextButtonLeft;
    public Button navigationBarTextButtonRight;
    public ImageButton navigationBarButtonLeft;
    public ImageButton menuButton;
    public CommandButton oneFlickSelectedItem;

    public iWMMenuController menuController;
    public iWMWebViewHandler webViewHandler;
    public int controllerTag;
    public float keyboardHeight;

    ProgressBar activityView;
    ViewTreeObserver.OnGlobalLayoutListener softwareKeyboardObserver;
    View.OnSystemUiVisibilityChangeListener hideSystemUIObserver;

    public iWMSceneController(iWriteMusicAppDelegate appDelegate) {
        this.appDelegate = appDelegate;
        languageSupport = appDelegate.languageSupport;
        appRootView = appDelegate.appMainActivity.appRootView;
        findOrBuildNavigationBar();
        menuController = new iWMMenuController(this);
        controllerTag = 0;
        keyboardHeight = 0;
    }

    private void findOrBuildNavigationBar() {
        navigationBar = appRootView.findViewWithTag(NavigationBarTag);
        if (navigationBar == null) {
            float density = appDelegate.getResources().getDisplayMetrics().density;
            int height = (int) (NavigationBarHeightDP * density);
            RelativeLayout bar = new RelativeLayout(appRootView.getContext());
            bar.setTag(NavigationBarTag);

            LinearLayout left = new LinearLayout(bar.getContext());
            left.setId(View.generateViewId());
            left.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            bar.addView(left, leftParams);
            ImageButton buttonLeft = imageButton(bar, R.drawable.edit, "Left");
            left.addView(buttonLeft, new LinearLayout.LayoutParams(height, height));
            Button textLeft = textButton(bar);
            left.addView(textLeft, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));

            LinearLayout right = new LinearLayout(bar.getContext());
            right.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            bar.addView(right, rightParams);
            CommandButton selectedItem = new CommandButton(appDelegate.appMainActivity);
            selectedItem.tag = ObjectTagList.OneFlickSelectedItemViewTag;
            selectedItem.setVisibility(View.GONE);
            right.addView(selectedItem, new LinearLayout.LayoutParams(height, height));
            Button textRight = textButton(bar);
            right.addView(textRight, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
            ImageButton menu = imageButton(bar, R.drawable.ic_menu, "Menu");
            right.addView(menu, new LinearLayout.LayoutParams(height, height));

            TextView title = new TextView(bar.getContext());
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bar.addView(title, titleParams);

            appRootView.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
            navigationBar = bar;
        }
        LinearLayout left = (LinearLayout) navigationBar.getChildAt(0);
        LinearLayout right = (LinearLayout) navigationBar.getChildAt(1);
        navigationBarButtonLeft = (ImageButton) left.getChildAt(0);
        navigationBarTextButtonLeft = (Button) left.getChildAt(1);
        oneFlickSelectedItem = (CommandButton) right.getChildAt(0);
        navigationBarTextButtonRight = (Button) right.getChildAt(1);
        menuButton = (ImageButton) right.getChildAt(2);
        navigationBarCenterTitle = (TextView) navigationBar.getChildAt(2);
    }

    private ImageButton imageButton(ViewGroup bar, int imageID, String description) {
        ImageButton button = new ImageButton(bar.getContext());
        button.setImageResource(imageID);
        button.setScaleType(ImageButton.ScaleType.FIT_CENTER);
        button.setBackground(null);
        button.setContentDescription(description);
        return button;
    }

    private Button textButton(ViewGroup bar) {
        Button button = new Button(bar.getContext());
        button.setAllCaps(false);
        button.setBackground(null);
        button.setTextColor(appDelegate.getColor(R.color.navigationButtonColor));
        button.setVisibility(View.GONE);
        return button;
    }

    // Scene life cycle, overridden by the scenes.
    public void loadViews() { }

    /** Removes the scene's views and its menu from the root view. */
    public void unloadViews() {
        if (menuController != null) menuController.detach();
        if (sceneRootView != null && sceneRootView.getParent() != null) {
            ((ViewGroup) sceneRootView.getParent()).removeView(sceneRootView);
        }
        sceneRootView = null;
    }

    public void startsControlling() { }

    public void onConfigurationChanged(Configuration newConfig) { }

    public void showQuickHelp() { }

    public void refreshNavigationTitleWidth() {
        ViewGroup.LayoutParams params = navigationBarCenterTitle.getLayoutParams();
        float buttonWidth = appDelegate.getResources().getDimension(R.dimen.CommandButtonWidth);
        params.width = (int) (appDelegate.applicationFrameWidth() - buttonWidth * 4.0f);
        navigationBarCenterTitle.setLayoutParams(params);
    }

    // Navigation bar
    public void hideNavigationItems(boolean animated) {
        navigationBar.setVisibility(View.INVISIBLE);
    }

    public void showNavigationItems(boolean animated) {
        navigationBar.setVisibility(View.VISIBLE);
        navigationBar.bringToFront();
    }

    public boolean navigationBarIsVisible() {
        return navigationBar.getVisibility() == View.VISIBLE;
    }

    public void setNavigationBarInteractive(boolean interactive) {
        navigationBarButtonLeft.setEnabled(interactive);
        navigationBarTextButtonLeft.setEnabled(interactive);
        navigationBarTextButtonRight.setEnabled(interactive);
        menuButton.setEnabled(interactive);
    }

    // Scene animations: each runs onDone on the main thread when it ends.
    public void slideOutToHide(final Callable<Void> onDone) {
        animateScene(0, -appRootView.getWidth(), 1, 1, onDone);
    }

    public void slideBackInToShow(final Callable<Void> onDone) {
        animateScene(-appRootView.getWidth(), 0, 1, 1, onDone);
    }

    public void fadeInToShow(final Callable<Void> onDone) {
        animateScene(0, 0, 0, 1, onDone);
    }

    public void fadeOutToHide(final Callable<Void> onDone) {
        animateScene(0, 0, 1, 0, onDone);
    }

    private void animateScene(float fromX, float toX, float fromAlpha, float toAlpha, final Callable<Void> onDone) {
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (onDone == null) return;
                try {
                    onDone.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        if (sceneRootView == null) {
            appRootView.post(end);
            return;
        }
        sceneRootView.setTranslationX(fromX);
        sceneRootView.setAlpha(fromAlpha);
        sceneRootView.animate().translationX(toX).alpha(toAlpha).setDuration(AnimationDuration)
                .setListener(null).withEndAction(end);
    }

    // Dialogs
    public void say(String message) {
        message(message, null);
    }

    public void message(String message, String title) {
        new AlertDialog.Builder(appDelegate.appMainActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(languageSupport.textForMenu(1004), null)
                .show();
    }

    /**
     * Shows the buttons in a list and waits, running the main thread's messages meanwhile, until
     * one is chosen. Returns its 0-based index, or -1 when the dialog is dismissed otherwise or
     * cannot be waited for; the dialog is then closed.
     */
    public int ask(String title, String message, String[] buttons) {
        final int[] answer = {-2};
        AlertDialog.Builder builder = new AlertDialog.Builder(appDelegate.appMainActivity).setTitle(title);
        if (message != null) {
            builder.setMessage(message);
        }
        if (buttons.length <= 3) {
            int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
            for (int i = 0; i < buttons.length; i++) {
                final int index = i;
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int w) {
                        answer[0] = index;
                    }
                };
                if (i == 0) builder.setPositiveButton(buttons[i], listener);
                else if (i == 1) builder.setNegativeButton(buttons[i], listener);
                else builder.setNeutralButton(buttons[i], listener);
            }
        } else {
            // A message and a list cannot share one dialog, so the message becomes the title.
            if (message != null) builder.setMessage(null).setTitle(title == null ? message : title + "\n" + message);
            builder.setItems(buttons, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer[0] = which;
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (answer[0] == -2) answer[0] = -1;
            }
        });
        dialog.show();
        waitWhile(answer);
        if (answer[0] == -1) dialog.dismiss();
        return answer[0];
    }

    /** Runs the main thread's message queue until answer[0] is set. */
    private static void waitWhile(int[] answer) {
        try {
            MessageQueue queue = Looper.myQueue();
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            while (answer[0] == -2) {
                Message message = (Message) next.invoke(queue);
                if (message == null) break;
                message.getTarget().dispatchMessage(message);
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "ask: cannot wait for the answer", e);
            if (answer[0] == -2) answer[0] = -1;
        }
    }

    // Web pages
    public void showWebViewForPageType(int pageType, Callable<Void> completion) {
        webViewHandler = new iWMWebViewHandler(this);
        webViewHandler.setCompletionHandler(completion);
        webViewHandler.loadWebViewForPageType(pageType);
        webViewHandler.loadPageContents(pageType, true);
    }

    public void hideWebView() {
        if (webViewHandler != null) webViewHandler.hideWebView();
    }

    // Activity spinner
    public void showActivityView() {
        if (activityView == null) {
            activityView = new ProgressBar(appRootView.getContext());
            activityView.setIndeterminate(true);
        }
        if (activityView.getParent() == null) {
            appRootView.addView(activityView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        activityView.bringToFront();
    }

    public void hideActivityView() {
        if (activityView != null && activityView.getParent() != null) {
            ((ViewGroup) activityView.getParent()).removeView(activityView);
        }
    }

    // Observers
    /** Keeps keyboardHeight at the height that the software keyboard covers. */
    public void addSoftwareKeyboardObserver() {
        if (softwareKeyboardObserver != null) return;
        softwareKeyboardObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                appRootView.getWindowVisibleDisplayFrame(visible);
                int[] origin = new int[2];
                appRootView.getLocationOnScreen(origin);
                keyboardHeight = Math.max(0, origin[1] + appRootView.getHeight() - visible.bottom);
            }
        };
        appRootView.getViewTreeObserver().addOnGlobalLayoutListener(softwareKeyboardObserver);
    }

    public void removeSoftwareKeyboardObserver() {
        if (softwareKeyboardObserver == null) return;
        appRootView.getViewTreeObserver().removeOnGlobalLayoutListener(softwareKeyboardObserver);
        softwareKeyboardObserver = null;
        keyboardHeight = 0;
    }

    /** Hides the system bars again whenever they come back while the observer is on. */
    public void addHideSystemUIObserver() {
        final View decorView = appDelegate.appMainActivity.getWindow().getDecorView();
        hideSystemUIObserver = new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        };
        decorView.setOnSystemUiVisibilityChangeListener(hideSystemUIObserver);
    }

    public void removeHideSystemUIObserver() {
        appDelegate.appMainActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        hideSystemUIObserver = null;
    }
}
