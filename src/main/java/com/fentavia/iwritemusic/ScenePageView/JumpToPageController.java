/*
 * Places a page-number slider over the page view scene inside a transparent full-screen ShieldView
 * that takes every touch. showJumpToBarSlider builds the shield, inflates the slider, sets its
 * range to 1 through the page count and its start value to the current page. While dragging, only
 * the scene's jump-to-page button number follows the slider. On release, the page view also fills
 * the screen with the chosen page. The scene feeds touches through handleTouchEvent, which uses
 * shieldView directly, so showJumpToBarSlider must run first. A gesture that starts outside the
 * slider removes the shield on release through clearJumpToBarSlider.
 */
package com.fentavia.iwritemusic.ScenePageView;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneEditorView.JumpToBarSlider;

public class JumpToPageController {
    private iWriteMusicAppDelegate appDelegate;
    private PageViewSceneController pageViewSceneController;
    private JumpToBarSlider jumpToBarSlider;
    ShieldView shieldView;

    private static final String  TAG = "[JumpToPageController]" ;

    JumpToPageController(iWriteMusicAppDelegate appDel)
    {
        appDelegate = appDel;
        // The scene controller is read once from the app delegate, so it must already exist when
        // this object is built.
        pageViewSceneController = appDel.appActivityController.pageViewSceneController;
        jumpToBarSlider = null;
    }


    void clearJumpToBarSlider()
    {
        // A second call after a clear only logs, because the shield is already null.
        if( shieldView != null ) {
            // Detaching the slider first empties the shield, and then the shield itself leaves the
            // scene.
            shieldView.removeAllViews();
            pageViewSceneController.sceneRootView.removeView(shieldView);

            shieldView = null;
            jumpToBarSlider = null;
        }
        Log.d(TAG, " JumpToBar is Cleared");
    }

    void showJumpToBarSlider()
    {
        shieldView = new ShieldView(appDelegate);
        pageViewSceneController.sceneRootView.addView(shieldView);
        shieldView.bringToFront();

        // With a null parent, the root layout params from the XML are not applied. The slider's
        // position comes from ShieldView.onLayout instead.
        jumpToBarSlider = (JumpToBarSlider) LayoutInflater.from(appDelegate.appMainActivity).inflate(R.layout.jump_to_bar_slider, null);

        // For a 12-page document the slider covers the values 1 to 12.
        jumpToBarSlider.maximumValue = pageViewSceneController.pageView.numberOfPages();
        jumpToBarSlider.minimumValue = 1;

        jumpToBarSlider.setCurrentValue(pageViewSceneController.currentPageNumber());

        jumpToBarSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int currentValue = jumpToBarSlider.currentValue;
                // Only the button label tracks the drag, so pages are not re-rendered on every
                // step.
                pageViewSceneController.setJumpToPageButtonNumber(currentValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int currentValue = jumpToBarSlider.currentValue;
                pageViewSceneController.setJumpToPageButtonNumber(currentValue);
                // Release is the point where the displayed page actually changes.
                pageViewSceneController.pageView.fillScreenWithPage(currentValue);
            }
        });

        shieldView.addView(jumpToBarSlider);
        Log.d(TAG, " JumpToBar is Shown");
    }

    public boolean handleTouchEvent(MotionEvent event)
    {
        return shieldView.dispatchTouchEvent(event);
    }

    /**
     * Covers the whole scene so that touches never reach the page views underneath while the
     * slider is open.
     */
    class ShieldView extends FrameLayout {
        boolean clearCommandDetected;

        public ShieldView(Context context) {
            super(context);
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Colour 0 is fully transparent, which keeps the pages visible behind the slider.
            setBackgroundColor(0);
            setClickable(true);
            setFocusable(true);
            clearCommandDetected = false;
        }

        /**
         * FrameLayout's own child layout is replaced. The slider is placed from the four values
         * the scene computes, passed to setLayoutByFrame in array order.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b)
        {
            float [] jumpToPageSliderFrame = pageViewSceneController.getJumpToPageSliderFrame();
            jumpToBarSlider.setLayoutByFrame(  jumpToPageSliderFrame[0],
                                            jumpToPageSliderFrame[1],
                                            jumpToPageSliderFrame[2],
                                            jumpToPageSliderFrame[3] );
            jumpToBarSlider.setNeedsLayout();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig)
        {
            // The same placement is repeated on a configuration change such as a rotation, so the
            // slider follows the scene's new frame.
            float [] jumpToPageSliderFrame = pageViewSceneController.getJumpToPageSliderFrame();
            jumpToBarSlider.setLayoutByFrame(  jumpToPageSliderFrame[0],
                    jumpToPageSliderFrame[1],
                    jumpToPageSliderFrame[2],
                    jumpToPageSliderFrame[3] );
            jumpToBarSlider.setNeedsLayout();
        }

        public boolean dispatchTouchEvent(MotionEvent event) {
            // A hidden shield reports the event as not handled.
            if(getVisibility() != View.VISIBLE) return false;

            // Case order in a switch does not affect matching, so ACTION_UP still reaches its own
            // label even though it comes after default.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch outside the slider closes it on release
                    if ((jumpToBarSlider.getRect()).contains(event.getX(), event.getY()) == false)
                    {
                        // The flag is never reset. Later moves of this gesture therefore skip the
                        // slider, and the release removes the shield, so the next show starts with
                        // a new shield whose flag is false.
                        clearCommandDetected = true;
                    }
                    else
                        jumpToBarSlider.dispatchTouchEvent(event);
                    break;
                default:
                    if (!clearCommandDetected)
                        jumpToBarSlider.dispatchTouchEvent(event);
                    break;
                case MotionEvent.ACTION_UP:
                    if (clearCommandDetected) {
                        clearJumpToBarSlider();
                        // The page button's next tap then opens the slider again.
                        pageViewSceneController.jumpToPageController = null;
                    }
                    else
                        jumpToBarSlider.dispatchTouchEvent(event);
                    break;
            }
            // Every event is consumed while the shield is visible, so nothing passes through to
            // the views below.
            return (true);
        }
    }
}
