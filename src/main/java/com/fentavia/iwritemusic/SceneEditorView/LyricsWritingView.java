/*
 * Toolbar subclass with no behaviour of its own: both shorter constructors chain to the
 * three-argument one, which only calls the Toolbar constructor, so the view can be built in code
 * or inflated from a layout.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

public class LyricsWritingView extends Toolbar {

    private static final String TAG = "[LyricsWritingView]";

    public LyricsWritingView(Context context) {
        this(context, null);
    }

    public LyricsWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricsWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
}
