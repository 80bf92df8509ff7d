/*
 * Shows the first-launch message as a centered, focusable popup over the editor view and runs the
 * given completion handler once the popup is dismissed. showMessageForFirstTimeLaunch must run
 * first, since closeMessageForFirstTimeLaunch and onConfigurationChanged both act on the popup it
 * creates. The popup is sized to a fixed frame from resources, shrunk to the screen when the
 * screen is smaller, and resized again on each configuration change.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SizeF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;

import java.util.concurrent.Callable;

public class FirstTimeLaunchMessageHandler {

    iWriteMusicAppDelegate appDelegate;
    EditorViewSceneController editorViewSceneController;

    FirstTimeLaunchMessageView messageView;
    private PopupWindow popupWindow;
    private final Callable<Void> completionHandler;

    public FirstTimeLaunchMessageHandler(EditorViewSceneController currentController, Callable<Void> completionHandler) {
        appDelegate = currentController.appDelegate;
        editorViewSceneController = currentController;
        this.completionHandler = completionHandler;
    }

    public void showMessageForFirstTimeLaunch () {
        messageView = (FirstTimeLaunchMessageView) LayoutInflater.from(appDelegate).inflate(R.layout.first_time_launch_message_view, null);
        messageView.setHandler(this);
        // The handler is set before the child views are loaded, so the view can reach it from then
        // on.
        messageView.loadChildViews();

        SizeF contentSize = popupFrameSizeForConfiguration(appDelegate.getResources().getConfiguration());
        popupWindow = new PopupWindow(messageView, (int) contentSize.getWidth(), (int) contentSize.getHeight());
        popupWindow.setFocusable(true);

        popupWindow.setElevation(10.0f);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Dismissal from any cause, including closeMessageForFirstTimeLaunch, runs the completion
        // handler; anything it throws is printed and swallowed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    completionHandler.call();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        popupWindow.showAtLocation(editorViewSceneController.editorView, Gravity.CENTER, 0,0);
    }

    public void closeMessageForFirstTimeLaunch () {
        popupWindow.dismiss();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SizeF popupFrameSize = popupFrameSizeForConfiguration(newConfig);
        popupWindow.update((int)popupFrameSize.getWidth(), (int)popupFrameSize.getHeight());
    }

    private SizeF popupFrameSizeForConfiguration (Configuration newConfig) {
        SizeF popupFrameSize;

        // Despite the names, both values are screen sizes converted to pixels, to match the pixel
        // dimensions read below.
        float wDp = appDelegate.dpToPx(newConfig.screenWidthDp);
        float hDp = appDelegate.dpToPx(newConfig.screenHeightDp);
        float fixWidth = appDelegate.getResources().getDimension(R.dimen.FirstTimeLaunchMessageViewWidth);
        float fixHeight = appDelegate.getResources().getDimension(R.dimen.FirstTimeLaunchMessageViewHeight);

        // A narrow screen gets a full-screen popup; otherwise a short screen keeps the fixed width
        // at screen height. For example a screen of 600 by 400 against a fixed 800 by 500 gives
        // 600 by 400.
        if (wDp < fixWidth) {
            popupFrameSize = new SizeF(wDp, hDp);
        } else if (hDp < fixHeight) {
            popupFrameSize = new SizeF(fixWidth, hDp);
        } else {
            popupFrameSize = new SizeF(fixWidth, fixHeight);
        }

        return popupFrameSize;
    }
}
