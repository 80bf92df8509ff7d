/*
 * Hosts the notation view together with the tool boxes, flick view, keyboard and shield overlay,
 * and routes every touch itself in a fixed priority order. On layout, the notation view and any
 * shield view fill the whole frame, and the other overlay types are only flagged with
 * setNeedsLayout. Touches go first to a shield view if one is shown, then to the keyboard when
 * keyboard entry is on and the touch is inside it, then to a single-pointer hit on a tool box, and
 * finally to the notation view. findViews and an assigned editorViewSceneController are needed
 * before touches arrive.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fentavia.iwritemusic.R;

public class iWMEditorView extends FrameLayout {
    private static final String TAG = "[iWMEditorView]";
    public static final boolean debugEventHandling = false;
    /**
     * Set by findViews from the inflated layout; dispatchTouchEvent dereferences it as the last
     * fallback, so it must be set before any touch arrives.
     */
    public NotationView notationView;
    /**
     * Assigned from outside; while it is null, each touch is swallowed with an error log and no
     * child receives it.
     */
    public EditorViewSceneController editorViewSceneController;

    /**
     * The pivot defaults to the view's centre unless a pivot has been set explicitly, so this is
     * the centre only in that default case.
     */
    public PointF getCenter() {
        return new PointF(getPivotX(), getPivotY());
    }

    public void setUserInteractionEnable(boolean enabled) {
        setClickable(enabled);
        setFocusable(enabled);
    }

    public boolean isHidden() {
        return getVisibility() != VISIBLE;
    }

    public iWMEditorView(Context context) {
        this(context, null);
    }

    public iWMEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public iWMEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void findViews() {
        this.notationView = this.findViewById(R.id.NotationView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // r - l and b - t turn parent coordinates into this view's own size, e.g. l=0, r=1080
        // gives width 1080, so the notation view covers the frame from its origin.
        if (notationView != null)
            notationView.layout(0, 0, r - l, b - t);

        // super.onLayout is not called, so only the notation view and shield views get bounds
        // here; the other overlays are asked to lay themselves out through setNeedsLayout.
        final int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            final View view = getChildAt(i);

        if (view instanceof EditorToolBoxView) {
         EditorToolBoxView toolBoxView = (EditorToolBoxView)view;
         toolBoxView.setNeedsLayout();
        }
            if (view instanceof EditorToolBoxView.ToolBoxScrollView) {
                EditorToolBoxView.ToolBoxScrollView scrollView = (EditorToolBoxView.ToolBoxScrollView)view;
                scrollView.setNeedsLayout();
            }
            if (view instanceof OneFlickView) {
                OneFlickView oneFlickView = (OneFlickView)view;
                oneFlickView.setNeedsLayout();
            }
            if (view instanceof iWMKeyboard) {
                iWMKeyboard keyboard = (iWMKeyboard)view;
                keyboard.setNeedsLayout();
            }

            if (view instanceof JumpToBarController.ShieldView) {
                view.layout(0, 0, r - l, b - t);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // onInterceptTouchEvent below always returns false, so this routing runs for every event.
        if(!onInterceptTouchEvent(ev)){
            if(editorViewSceneController == null){
                Log.e(TAG,"!!! Unexpected Behavior !!!");
                // The event is still reported as consumed so the gesture stays with this view.
                return true;
            }

            boolean isProcessed = false;


            // While ShieldView is shown, it takes the touch. Other views will be ignored.

            float x = ev.getX();
            float y = ev.getY();

            JumpToBarController jumpToBarController = editorViewSceneController.editorActivityController.jumpToBarController;
            if (jumpToBarController != null && jumpToBarController.shieldView != null)
            {
                // The shield's own return value is ignored, so while it exists no other child ever
                // sees the touch.
                jumpToBarController.shieldView.dispatchTouchEvent(ev);
                isProcessed = true;
            }
            else {
                // Check if keyboard is on

                if (editorViewSceneController.editorActivityController.isKeyboardEntry()) {
                    // Check if keyboard was touched
                    iWMKeyboard keyboard = editorViewSceneController.editorActivityController.keyboardController.keyboard;
                    // Only touches inside the keyboard's rect reach it; if it declines one, the
                    // event falls through to the tool boxes.
                    if (keyboard.getRect().contains(x, y)) {
                        if (keyboard.dispatchTouchEvent(ev)) {
                            isProcessed = true;
                        }
                    }
                }
            }

            // Events with more than one pointer skip the tool boxes and go straight to the
            // notation view.
            if(!isProcessed && ev.getPointerCount() == 1) {

                final int childrenCount = getChildCount();
                for (int i = 0; i < childrenCount; i++) {
                    View childView = getChildAt(i);
                    // Children are tested in index order, and the first box that contains the
                    // point and accepts the event ends the loop; a box that contains the point but
                    // declines lets later children try.
                    if (childView instanceof EditorToolBoxView ){
                        EditorToolBoxView view = (EditorToolBoxView)childView;

                        if (view.getRect().contains(ev.getX(), ev.getY()))
                        {
                            if(view.dispatchTouchEvent(ev)) {
                                isProcessed = true;
                                break;
                            }
                        }
                        else {
                            continue;
                        }
                    }

                    else if (childView instanceof EditorToolBoxView.ToolBoxScrollView ){
                        EditorToolBoxView.ToolBoxScrollView view = (EditorToolBoxView.ToolBoxScrollView)childView;

                        if (view.getRect().contains(x, y))
                        {
                            // The hit test uses the scroll view's rect, but the event is handed to
                            // the tool box inside it.
                            if(view.toolBoxView.dispatchTouchEvent(ev)) {
                                isProcessed =true;
                                break;
                            }
                        }
                        else {
                            continue;
                        }
                    }

                }
            }
            if (!isProcessed) {

                isProcessed = notationView.dispatchTouchEvent(ev);
            }

            if (!isProcessed) onTouchEvent(ev);
        }

        // Always true, so this view claims every gesture regardless of which child handled it.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }}
