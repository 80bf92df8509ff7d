/*
 * A RecyclerView with a vertical LinearLayoutManager and an opaque white background, plus three
 * animations of the same length that slide or fade it; only fadeOutToHide tells its caller when it
 * ends, through a Command.
 */
package com.fentavia.iwritemusic.Tools;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list of setting rows. Every list of the menus, the quick help and the additional tool
 * box is one of these, with an iWMSettingBaseAdaptor as its adapter.
 */
public class iWMSettingListView extends RecyclerView {

    /** Runs at the end of an animation. */
    public interface Command {
        void execute();
    }

    /**
     * In milliseconds, shared by all three animations.
     */
    static final long AnimationDuration = 300;

    public iWMSettingListView(Context context) {
        this(context, null);
    }

    public iWMSettingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setBackgroundColor(0xFFFFFFFF);
    }

    /** Slides the list out to the left while it fades. */
    public void slideOutToHide() {
        // Moves left by the current width, so a list not yet laid out (width 0) only fades;
        // setListener(null) drops any listener an earlier animate() call left on the view's reused
        // animator.
        animate().translationX(-getWidth()).alpha(0.0f).setDuration(AnimationDuration).setListener(null);
    }

    /** Fades the list in from its current alpha. */
    public void fadeInToShow() {
        animate().alpha(1.0f).setDuration(AnimationDuration).setListener(null);
    }

    /** Fades the list out, then runs onDone. */
    public void fadeOutToHide(final Command onDone) {
        // withEndAction runs only when the fade ends normally, not when another animation cancels
        // it; a null onDone is skipped.
        animate().alpha(0.0f).setDuration(AnimationDuration).setListener(null).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (onDone != null) onDone.execute();
            }
        });
    }
}
