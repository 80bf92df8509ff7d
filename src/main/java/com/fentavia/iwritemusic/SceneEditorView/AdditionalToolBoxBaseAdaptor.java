/*
 * Supplies the shared base for adaptors whose rows fill the additional tool box list. The
 * constructor pulls settings, the tool box controller, the primary tool box view and the button
 * spacing from the owning handler. Two inner row views build the rows: DefaultItemView stacks a
 * title strip over a padded FrameLayout of content, and FavoriteView reuses it to hold one
 * favorite box. FavoriteView measures that box against the handler's view width, moves it into or
 * out of a horizontal scroller, and then centres whichever of the two is attached during layout.
 * Both row views ask their CommandButton children to relayout after each layout pass.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

/**
 * <AdditionalToolBoxBaseAdaptor>は、AdditionalToolBoxViewのリストビューが使うアダプターの基底クラスです
 * <p>
 * 1.<FavoriteView>は、アダプターと連携して、お気に入りの行を作るのに使われるコンテナです。
 * 2.<DefaultItemView>は、カテゴリ一を表示するレイアウトです。
 */
abstract class AdditionalToolBoxBaseAdaptor extends iWMSettingBaseAdaptor {

    //// CONSTANTS  /// ////// ////// ///////// ////////// ////////// ///////// ////////// //////////

    // Number of view type support
    static final int NumberOfViewTypes = 5;

    // Section types support
    static final int TrackGroupingSection = 1;
    static final int NoteheadSection = 2;
    static final int TechnicalMarksSection = 3;
    static final int OctaveMarkSection = 4;
    static final int TempoAndBreakMarksSection = 5;
    static final int ArticulationSection = 6;
    static final int DynamicsSection = 7;
    static final int TextRelatedSection = 8;
    static final int MiscOneSection = 9;
    static final int MiscTwoSection = 10;
    static final int BarlStyleSection = 11;
    static final int SignatureSection = 12;
    static final int RepeateMarkSection = 13;
    static final int BarlineSection = 14;

    // Row Type
    static final int DefaultRowType = 1;
    static final int ToggleRowType = 2;
    static final int FavoriteRowType = 3;
    static final int BottomMarginType = 4;
    /**
     * Zero is the fifth row type value, so the row types 0 through 4 give the five view types
     * counted in NumberOfViewTypes.
     */
    static final int TopMarginType = 0;

    // Margins
    static final int TopMargin = 0;


    //// PROPERTIES ////////// ////////// ///////// ////////// ////////// ///////// ////////// //////////

    // Button size:
    float buttonWidth = appDelegate.getResources().getDimension(R.dimen.CommandButtonWidth);
    /**
     * These field initializers, like buttonWidth above, run only after the superclass constructor
     * returns, so they rely on appDelegate being set by then. getDimension gives the sizes in
     * pixels.
     */
    float buttonHeight = appDelegate.getResources().getDimension(R.dimen.CommandButtonHeight);
    float favoriteViewPaddingHorizontal = appDelegate.getResources().getDimension(R.dimen.DPValue10);
    float favoriteViewPaddingVertical = appDelegate.getResources().getDimension(R.dimen.DPValue2);


    // Primary Tool Box View
    protected EditorToolBoxView primaryToolBox;

    // Button to Button Gap
    protected float buttonToButtonMargin;

    // content references
    protected EditorToolBoxController editorToolBoxController;

    // Additional Tool Box handler that owns this adaptor
    protected AdditionalToolBoxHandler additionalToolBoxHandler;
    ///// INITIALIZERS ////// ////// ///////// ////////// ////////// ///////// ////////// //////////

    protected AdditionalToolBoxBaseAdaptor(iWMSceneController sceneController,
                                           AdditionalToolBoxHandler additionalToolBoxHandler) {
        // Field initializers run right after this call and before the assignments below.
        super(sceneController);
        // Properties
        this.additionalToolBoxHandler = additionalToolBoxHandler;
        // userDefaultSettings and appDataHandler are inherited from the base settings adaptor.
        userDefaultSettings = appDataHandler.userDefaultSettings;
        // The handler has to be stored first, because the controller, the primary tool box and the
        // margin are all reached through it. A null handler fails here with a
        // NullPointerException.
        editorToolBoxController = this.additionalToolBoxHandler.editorToolBoxController;
        primaryToolBox = editorToolBoxController.primaryToolBoxView;
        buttonToButtonMargin = editorToolBoxController.toolBoxSpaceMargin();
    }


    // 1. Favorite View
    // ToolBox Favorite box is a space that contains all the favorite button views
    // horizontally. When the contents are wider than the available space, the box is
    // put in a horizontal scroller.

    class FavoriteView extends DefaultItemView {

        private static final String TAG = "[FavoriteView]";

        // Scroll detect
        protected boolean scrollDetected;
        /**
         * Non-null only while the favorite box is wider than the row and wrapped in a scroller.
         * fitFavoriteContentsInTheSpace and addScroller switch this between null and a scroller.
         */
        protected FavoriteBoxScrollView scrollView; // scroller contains favorite box

        // app delegate
        iWriteMusicAppDelegate appDelegate;

        // Subviews
        float favoriteBoxWidth;
        /**
         * favoriteBoxWidth is first the full content width and is cut to the available row width
         * when the content does not fit. favoriteBoxHeight is the height that both layout branches
         * give the box.
         */
        float favoriteBoxHeight;
        FrameLayout favoriteBoxBase;  // favorite contents is treated as a section

        // Contents
        float visibleWidth;

        /**
         * The handler parameter only supplies the app delegate here. The other methods reach the
         * handler through the enclosing adaptor's field instead.
         */
        public FavoriteView(AdditionalToolBoxHandler additionalToolBoxHandler) {
            super(additionalToolBoxHandler.appDelegate);
            this.appDelegate = additionalToolBoxHandler.appDelegate;
            scrollDetected = false;
            scrollView = null;

            // Replaces the padding DefaultItemView gave sectionList with the adaptor's favorite
            // padding. This is the same amount that fitFavoriteContentsInTheSpace subtracts from
            // each side.
            sectionList.setPadding((int)favoriteViewPaddingHorizontal,
                    (int)favoriteViewPaddingVertical,
                    (int)favoriteViewPaddingHorizontal,
                    (int)favoriteViewPaddingVertical);

            // favorite Button needs to be in fit in the space. if the content is bigger
            // than given space, need to adapt a scroll view.
            favoriteBoxWidth = 0;
            favoriteBoxHeight = 0;
            // Once fitting has run, visibleWidth keeps the uncut content width, and the scroller
            // uses it as the right end of its scroll range.
            visibleWidth = 0;

            // The box starts directly inside sectionList; addScroller later moves it under a
            // scroller when needed.
            favoriteBoxBase = new FrameLayout(this.appDelegate);
            sectionList.addView(favoriteBoxBase);
        }

        /**
         * Must be called with favoriteBoxWidth holding the full content width. Example: a 400 px
         * view with 10 px padding leaves 380 px, so a 500 px box is cut to 380, visibleWidth keeps
         * 500 and a scroller is added once. If the content later fits, the scroller is dropped and
         * the box goes straight back into sectionList.
         */
        protected void fitFavoriteContentsInTheSpace() {
            float availableWidth = additionalToolBoxHandler.viewWidth() - 2 * favoriteViewPaddingHorizontal;
            visibleWidth = favoriteBoxWidth;

            if (availableWidth < favoriteBoxWidth) {
                favoriteBoxWidth = availableWidth;
                // add the scroller if it is not there yet
                if (scrollView == null) {
                    addScroller();
                }
            } else if (scrollView != null){
                // The scroller leaves sectionList first, and the box is detached from the scroller
                // before it is re-added, because a view that has a parent cannot be added to
                // another ViewGroup.
                sectionList.removeView(scrollView);
                scrollView.removeView(favoriteBoxBase);
                sectionList.addView(favoriteBoxBase);
                scrollView = null;
            }
        }

        /**
         * Runs the LinearLayout pass first, then overrides the frame of the favorite box or its
         * scroller to centre it horizontally. Example: a 400 px row and a 380 px box give a left
         * edge of 10. When scrolling, the scroller gets the cut width while the box inside is laid
         * out at visibleWidth, so the extra content lies past the scroller's right edge.
         */
        @Override
        protected void onLayout(boolean change, int l, int t, int r, int b) {
            super.onLayout(change, l, t, r, b);
            left = l; top = t; right = r; bottom = b;

            // fit favorite box self
            float favoriteLeft = (right - left - favoriteBoxWidth) / 2f;

            if (scrollView != null) {
                scrollView.layout((int)favoriteLeft,0, (int)(favoriteLeft + favoriteBoxWidth),
                        (int)favoriteBoxHeight);
                favoriteBoxBase.layout(0, 0, (int)visibleWidth, (int)(favoriteBoxHeight));
            } else {
                favoriteBoxBase.layout((int)favoriteLeft, 0, (int)(favoriteLeft + favoriteBoxWidth),
                        (int)(favoriteBoxHeight));
            }

            // The buttons sit inside favoriteBoxBase rather than directly in sectionList, so this
            // loop covers buttons that the DefaultItemView pass does not reach.
            int count = favoriteBoxBase.getChildCount();
            for (int i = 0; i < count; ++i) {
                View view = favoriteBoxBase.getChildAt(i);
                if (view instanceof CommandButton) {
                    ((CommandButton)view).setNeedsLayout();
                }
            }
        }

        // scroller:
        // favorite box가 스크롤러에 포함이 되면, 계층관계는 scroller > favoritebase > contents순으로 된다.

        public void addScroller() {
            // move favorite base into the scroller
            scrollView = new FavoriteBoxScrollView(appDelegate, this);
            // At this point favoriteBoxWidth already holds the cut width, so the visible range
            // starts as the leftmost slice of that width.
            scrollView.visibleLeft = 0;
            scrollView.visibleRight = scrollView.visibleLeft + favoriteBoxWidth;
            // The box must leave sectionList before it joins the scroller, because a view can have
            // only one parent.
            sectionList.removeView(favoriteBoxBase);
            scrollView.addView(favoriteBoxBase);

            sectionList.addView(scrollView);
        }

        /**
         * Horizontal scroller that wraps favoriteBoxBase. It tracks the visible slice of the box
         * in visibleLeft and visibleRight and leaves the layout of its child to FavoriteView.
         */
        class FavoriteBoxScrollView extends HorizontalScrollView {

            public float left, top, right, bottom;

            /**
             * Turns a drag distance into a clamped scroll offset. Example: with a 380 px scroller,
             * visibleWidth 500 and visibleLeft 100, a 50 px drag gives 150 and a right edge of
             * 530. That edge is clamped to 500, so the offset becomes 120.
             */
            private final GestureDetector.OnGestureListener gestureListener
                    = new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float
                        distanceY) {
                    scrollDetected = true;
                    visibleLeft += distanceX;
                    // Clamping at zero first stops a leftward drag from scrolling before the start
                    // of the box.
                    visibleLeft = Math.max(0, visibleLeft);
                    visibleRight = visibleLeft + getWidth();
                    // Keeps the right edge from passing the end of the content. The left edge
                    // follows, so the slice stays exactly getWidth() wide.
                    if (visibleRight > visibleWidth) {
                        visibleRight = visibleWidth;
                        visibleLeft = visibleRight - getWidth();
                    }
                    scrollTo((int) visibleLeft, (int)top);

                    Log.e(TAG, " ScrollTo " + visibleLeft + " BoxWidth:"+favoriteBoxBase.getWidth());

                    return true;
                }
            };


            public final FavoriteView favoriteView;
            /**
             * Built with gestureListener in the constructor; it reports drags only for touch
             * events that are passed to it.
             */
            public final GestureDetector gestureDetector;


            // Visible range of the favorite box
            private float visibleLeft;
            private float visibleRight;

            /**
             * Returns the scroller's frame on screen. The origin comes from getLocationOnScreen,
             * but the size comes from favoriteBoxWidth and favoriteBoxHeight, so it matches the
             * cut size rather than the measured view size.
             */
            public RectF getRect() {
                RectF rect;

                int[] location = new int[2];
                getLocationOnScreen(location);

                float left =location[0];
                float top =location[1];
                float width =favoriteBoxWidth;
                float height = favoriteBoxHeight;

                float right = left + width;
                float bottom = top + height;

                rect = new RectF(left, top, right, bottom);

                return rect;
            }


            public FavoriteBoxScrollView(Context context, FavoriteView favoriteView) {
                super(context);
                this.favoriteView = favoriteView;
                gestureDetector = new GestureDetector(context, gestureListener);
            }

            /**
             * Keeps the visible range in step with scrolling that HorizontalScrollView does on its
             * own, so the next clamped drag starts from the real offset.
             */
            @Override
            public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
                Log.d(TAG + "(onScrollChanged)", "left goes from " + oldLeft + " to " + left);

                visibleLeft = left;
                visibleRight = visibleLeft + getWidth();
            }

            /**
             * Applies the same clamping as gestureListener, can be called directly with a drag
             * distance, and also sets scrollDetected.
             */
            public boolean onScroll(float distanceX, float distanceY) {
                scrollDetected = true;
                visibleLeft += distanceX;
                visibleLeft = Math.max(0, visibleLeft);
                visibleRight = visibleLeft + getWidth();
                if (visibleRight > visibleWidth) {
                    visibleRight = visibleWidth;
                    visibleLeft = visibleRight - getWidth();
                }
                scrollTo((int) visibleLeft, (int)top);

                Log.e(TAG, " ScrollTo " + visibleLeft + " BoxWidth:"+favoriteBoxBase.getWidth());

                return true;
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                // only records the frame; the favorite box is laid out by FavoriteView
                left = l; top = t; right = r; bottom = b;
            }

        }

    }//class

    /**
     * Vertical row with a fixed-height title strip above a padded FrameLayout, sectionList, that
     * holds the row's content. The row and both of its parts are set to be neither clickable nor
     * focusable.
     */
    class DefaultItemView extends LinearLayout {

        private static final String TAG = "[AdditionalToolBox - DefaultItemView]";
        // Subviews
        TextView sectionTitle;
        FrameLayout sectionList;
        public float left, top, right, bottom;

        public DefaultItemView(Context context) {
            super(context);
            setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setBackgroundColor(Color.TRANSPARENT);
            setOrientation(VERTICAL);
            setClickable(false); setFocusable(false);

            // We want to separate section title part and section list part
            // 1. sectionTitle;
            sectionTitle = new TextView(context);
            // Layout params are set after addView; calling setLayoutParams on the attached view
            // replaces the default params that LinearLayout assigned.
            addView(sectionTitle);
            sectionTitle.setBackgroundColor(context.getColor(R.color.DrawerMenuSectionTitle));
            sectionTitle.setClickable(false);
            sectionTitle.setFocusable(false);
            sectionTitle.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)context.getResources().getDimension(R.dimen.AdditionalToolBoxTitleHeight)));
            sectionTitle.setPadding((int)context.getResources().getDimension(R.dimen.DPValue10),
                    (int)context.getResources().getDimension(R.dimen.DPValue2),
                    (int)context.getResources().getDimension(R.dimen.DPValue10),
                    0);
            sectionTitle.setTextColor(context.getColor(R.color.TextColorSettingViewTitle));
            sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.AdditionalToolBoxTextSizeTitle));
            sectionTitle.setTypeface(ResourcesCompat.getFont(context, R.font.helvetica));


            // 2. sectionList;
            sectionList = new FrameLayout(context);
            addView(sectionList);
            sectionList.setBackgroundColor(Color.TRANSPARENT);
            sectionList.setClickable(false);
            sectionList.setFocusable(false);
            sectionList.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            sectionList.setPadding((int)context.getResources().getDimension(R.dimen.DPValue10),
                    (int)context.getResources().getDimension(R.dimen.DPValue2),
                    (int)context.getResources().getDimension(R.dimen.DPValue10),
                    (int)context.getResources().getDimension(R.dimen.DPValue2));
        }//init

        /**
         * Records its frame and asks each CommandButton placed directly in sectionList to
         * relayout. Buttons nested deeper are handled by subclasses such as FavoriteView.
         */
        @Override
        protected void onLayout(boolean change, int l, int t, int r, int b) {
            super.onLayout(change, l, t, r, b);
            left = l; top = t; right = r; bottom = b;
            int count = sectionList.getChildCount();
            for (int i = 0; i < count; ++i) {
                View view = sectionList.getChildAt(i);
                if (view instanceof CommandButton) {
                    ((CommandButton)view).setNeedsLayout();
                }
            }
        }

    }

}//class
