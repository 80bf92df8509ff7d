/*
 * A one-finger flick picker: a round overlay whose choice buttons sit on a circle and turn as the
 * finger slides along one of two horizontal bars. prepareForTypeOfChoices must run first: it reads
 * the choices from the controller's reference handler, splits them into a left group and a right
 * group, sizes the view and creates the buttons. Outside callers then send finger positions to
 * touchMovedToPoint, which moves the overlay to the finger's height, turns the finger's x into a
 * rotation angle and calls layoutSubviews to place the buttons and pick the one at the top. The
 * picked button's image is copied onto its master button, and the controller is told to refresh
 * its navigation bar. Every view here is placed from its own float box (left, top, right, bottom),
 * applied through setNeedsLayout, onMeasure and onLayout rather than through layout params.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;

import java.util.ArrayList;

/**
 * OneFlickView is a flick selection view which is caused by 1-finger flick.
 */
public class OneFlickView extends FrameLayout {

    private static final String TAG = "[OneFlickView]";

    /**
     * Base button size in pixels. The view size, the circle radius and the selection window are
     * all multiples of it.
     */
    final float DiameterOfItem = getResources().getDimension(R.dimen.OneFlickViewDiameterOfItem);

    /**
     * The button currently at the top of the circle, or null. selectedValue reads it, and the
     * controller is refreshed whenever it changes.
     */
    public CommandButton selectedItem;
    private RotationBar leftBar;
    private RotationBar rightBar;

    /**
     * leftItems is stored nearest-to-centre first: index 0 sits just left of the top of the circle
     * and later ones go further counterclockwise. rightItems keeps choice order going clockwise.
     */
    private ArrayList<CommandButton> leftItems;
    private ArrayList<CommandButton> rightItems;

    /// layout box properties
    public float left, top, right, bottom;

    private short tag;
    public EditorToolBoxContentsTypeOfChoices typeOfChoices;
    private EditorToolBoxController toolBoxController;

    final float RotationBarHeight = getResources().getDimension(R.dimen.OneFlickViewAngleBarHeight);

    /// number of items diraction : (number of items on the left side) -> [selected item] <- (number of items on the right side)
    private int numberOfItemsInCircle; /// at least 10
    private int numberOfLeftItems, numberOfRightItems;

    /**
     * Rotation in radians added to every button's angle. Negative values come from the right bar,
     * positive ones from the left bar, and 0 means the circle is at rest.
     */
    private double angleToMove;

    public OneFlickView(iWriteMusicAppDelegate appDelegate, EditorToolBoxController controller) {
        super(appDelegate);

        tag = 1416;
        setBackgroundColor(Color.TRANSPARENT);
        setAlpha(0.8f);
        setVisibility(GONE);
        toolBoxController = controller;

        typeOfChoices = EditorToolBoxContentsTypeOfChoices.ContentsTypeUndefined;
        selectedItem = null;

        float leftMargin = getResources().getDimension(R.dimen.SelectedItemViewLeftMargin);
        float topMargin = getResources().getDimension(R.dimen.SelectedItemViewTopMargin);
        float commandButtonWidth = getResources().getDimension(R.dimen.CommandButtonWidth);
        float commandButtonHeight = getResources().getDimension(R.dimen.CommandButtonHeight);

        leftBar = new RotationBar(appDelegate.appMainActivity);
        leftBar.setImageResource(R.drawable.selection_bar_left);
        this.addView(leftBar);
        leftBar.setId(1550);
        leftBar.setAlpha(0.8f);

        rightBar = new RotationBar(appDelegate.appMainActivity);
        rightBar.setImageResource(R.drawable.selection_bar_right);
        this.addView(rightBar);
        rightBar.setId(1551);
        rightBar.setAlpha(0.8f);


        leftItems = new ArrayList<CommandButton>();
        rightItems = new ArrayList<CommandButton>();
    }

    public void prepareForTypeOfChoices(EditorToolBoxContentsTypeOfChoices type, CommandButton masterButton) {

        typeOfChoices = type;
        short numberOfChoices;
        ToolBoxContentsReferenceHandler.EditorToolBoxChoiceSetInformation choiceSetInfo;

        choiceSetInfo = toolBoxController.contentsReferenceHandler.contentsOfToolBoxForChoiceType(type, (short)4);

        numberOfChoices = choiceSetInfo.numberOfChoices;
        // Integer half, rounded down. For 7 choices: 3 go left and 4 go right. For 13: 6 left and
        // 7 right.
        short middleIndex = (short)Math.floor((double)numberOfChoices / 2);

        // numberOfLeftItems + numberOfRightItems
        numberOfLeftItems = middleIndex;
        numberOfRightItems = numberOfChoices - numberOfLeftItems;

        // number of items diraction : number of items on the left side -> [selected item] <- number of items on the right side
        int maxNumberOfItems = Math.max(5, Math.max(numberOfLeftItems, numberOfRightItems));
        // Twice the larger group, but never fewer than 10 slots. For 7 choices max(5,4)=5 gives
        // 10; for 11 choices max(5,6)=6 gives 12; for 13 it gives 14.
        numberOfItemsInCircle = 2 * maxNumberOfItems;

        angleToMove = 0;

        float angleBarWidth;
        float OneFlickViewAngleBarWidth14 = getResources().getDimension(R.dimen.OneFlickViewAngleBarWidth65);
        float OneFlickViewAngleBarWidth12 = getResources().getDimension(R.dimen.OneFlickViewAngleBarWidth55);
        float OneFlickViewAngleBarWidth10 = getResources().getDimension(R.dimen.OneFlickViewAngleBarWidth45);

        // More slots get a wider bar, so each step of rotation still maps to a usable finger
        // distance. Counts above 14 fall to the default and share the 14-slot width.
        switch (numberOfItemsInCircle) {
            case 10:
                angleBarWidth = OneFlickViewAngleBarWidth10;
                break;
            case 12:
                angleBarWidth = OneFlickViewAngleBarWidth12;
                break;
            case 14:
                angleBarWidth = OneFlickViewAngleBarWidth14;
                break;
            default:
                angleBarWidth = OneFlickViewAngleBarWidth14;
                break;
        }

        /// the view is a square whose side is twice (item diameter + bar width + bar height)
        int width = (int)(DiameterOfItem + angleBarWidth + RotationBarHeight) * 2;
        int height = width;
        setLayoutByFrame(0, 0, width, height);

        //// position the rotation bars
        int middleSpace = (int)getResources().getDimension(R.dimen.DPValue10);
        // The two bars sit side by side on the horizontal middle line, with a gap of middleSpace
        // centred between them. The left bar ends at (width - gap)/2 and the right bar starts at
        // (width + gap)/2.
        leftBar.setLayoutByFrame(
                (int)(width-middleSpace)/2 - (int)angleBarWidth, /// x
                (int)(height - RotationBarHeight)/2, /// y
                (int)angleBarWidth, /// width
                (int)RotationBarHeight /// height
        );

        rightBar.setLayoutByFrame(
                (int)(width+middleSpace)/2, /// x
                (int)(height - RotationBarHeight)/2, /// y
                (int)angleBarWidth, /// width
                (int)RotationBarHeight /// height
        );

        // Inserting at index 0 reverses the left choices, so choices[middleIndex-1] ends up first
        // and lands nearest the top in layoutSubviews.
        for(int i=0;i<numberOfLeftItems;i++){
            short oneChoice = choiceSetInfo.choices[i];

            CommandButton newItem = new CommandButton(toolBoxController.appDelegate, oneChoice, masterButton, null, null);
            newItem.setLayoutByFrame(0, 0, (int) (DiameterOfItem), (int) (DiameterOfItem));
            leftItems.add(0, newItem);

            this.addView(newItem);
        }

        // Buttons are added after the two bars, so the child list holds both kinds. The child
        // loops below filter with instanceof.
        for(int i=numberOfLeftItems;i<numberOfChoices;i++){
            short oneChoice = choiceSetInfo.choices[i];

            CommandButton newItem = new CommandButton(toolBoxController.appDelegate, oneChoice, masterButton, null, null);
            newItem.setLayoutByFrame(0, 0, (int) (DiameterOfItem), (int) (DiameterOfItem));
            rightItems.add(newItem);

            this.addView(newItem);
        }

    }

    public void updateMasterButton(CommandButton masterButton)
    {
        for(CommandButton anItem : leftItems) {
            anItem.masterButton = masterButton;
        }

        for(CommandButton anItem : rightItems) {
            anItem.masterButton = masterButton;
        }
    }

    /**
     * Resets the rotation, lays the buttons out at rest and raises the overlay above its siblings.
     * touchMovedToPoint calls this on every move, so the angle starts from 0 each time before the
     * finger's bar position is applied again.
     */
    public void show() {
        angleToMove = 0;
        layoutSubviews();
        invalidate();
        setVisibility(VISIBLE);
        this.setUserInteractionEnable(true);
        this.bringToFront();
    }

    public void hide() {
        this.setUserInteractionEnable(false);
        this.setVisibility(GONE);
    }

    /**
     * Always clears the selection. The master button is switched off unless its tag is 2, which is
     * only logged.
     */
    private void clearSelectedItem() {

        if (selectedItem != null) {
            if (selectedItem.masterButton.tag == 2) {
                Log.d(TAG, "need to find what to do about this.");
            }
            else {
                selectedItem.masterButton.setOFF();
            }
        }
        selectedItem = null;
    }

    /**
     * Note, rest and accidental pickers always copy the selected image to the master button. Other
     * pickers do so only while the master is locked. The navigation bar is refreshed even when
     * nothing is selected.
     */
    protected void refreshSelectedItem() {
        if (selectedItem != null) {
            switch (typeOfChoices) {
                case ContentsOfNoteChoices:
                case ContentsOfRestChoices:
                case ContentsOfAccidentalChoices:
                {
                    int imageId = getResources().getIdentifier(selectedItem.currentImageName(), "drawable", toolBoxController.appDelegate.getPackageName());
                    selectedItem.masterButton.setImageResource(imageId);
                    break;
                }
                default:
                {
                    if (selectedItem.masterButton.isLocked) {
                        int imageId = getResources().getIdentifier(selectedItem.currentImageName(), "drawable", toolBoxController.appDelegate.getPackageName());
                        selectedItem.masterButton.setImageResource(imageId);
                    }
                    break;
                }
            }
        }

        toolBoxController.refreshOneFlickSelectedItemInNavigationBar();
    }

    /**
     * Matches by tag across all button children. With no match the selection stays null, and if
     * several match, the last one in child order wins.
     */
    public void importSelectedItem(CommandButton newAnswer) {
        selectedItem = null;

        int numberOfSubViews = this.getChildCount();
        for (int i=0;i<numberOfSubViews;i++) {
            View aSubView = this.getChildAt(i);

            if (aSubView instanceof CommandButton) {
                CommandButton importedItem = (CommandButton) aSubView;

                if (importedItem.tag == newAnswer.tag) {
                    selectedItem = importedItem;

                    int imageId = getResources().getIdentifier(newAnswer.currentImageName(), "drawable", toolBoxController.appDelegate.getPackageName());
                    selectedItem.masterButton.setImageResource(imageId);
                }
            }
        }
        toolBoxController.refreshOneFlickSelectedItemInNavigationBar();
    }

    /**
     * Unlike importSelectedItem, this does not clear the selection first. If no child has the
     * stored tag, the previous selection is kept.
     */
    public void setLastSelectedNoteAsSelectedItem() {
        short tagOfLastSelectedNote = toolBoxController.lastSelectedNoteTag;

        int numberOfSubViews = this.getChildCount();
        for (int i=0;i<numberOfSubViews;i++) {
            View aSubView = this.getChildAt(i);

            if (aSubView instanceof CommandButton) {
                CommandButton lastNote = (CommandButton) aSubView;

                if (lastNote.tag == tagOfLastSelectedNote) {
                    selectedItem = lastNote;

                    int imageId = getResources().getIdentifier(selectedItem.currentImageName(), "drawable", toolBoxController.appDelegate.getPackageName());
                    selectedItem.masterButton.setImageResource(imageId);
                }
            }
        }

        toolBoxController.refreshOneFlickSelectedItemInNavigationBar();
    }

    public void setLastSelectedRestAsSelectedItem() {
        short tagOfLastSelectedRest = toolBoxController.lastSelectedRestTag;

        int numberOfSubViews = this.getChildCount();
        for (int i=0;i<numberOfSubViews;i++) {
            View aSubView = this.getChildAt(i);

            if (aSubView instanceof CommandButton) {
                CommandButton lastRest = (CommandButton) aSubView;

                if (lastRest.tag == tagOfLastSelectedRest) {
                    selectedItem = lastRest;

                    int imageId = getResources().getIdentifier(selectedItem.currentImageName(), "drawable", toolBoxController.appDelegate.getPackageName());
                    selectedItem.masterButton.setImageResource(imageId);
                }
            }
        }

        toolBoxController.refreshOneFlickSelectedItemInNavigationBar();
    }

    public void touchesMovedWithEvent(MotionEvent event) {
        touchMovedToPoint(event.getX(), event.getY());
    }

    /**
     * xPoint and yPoint are in the same space as this view's box. A finger left of left or right
     * of right hides the overlay.
     */
    public void touchMovedToPoint(float xPoint, float yPoint) {

        if ( (xPoint < left) || (right < xPoint) ) {
            this.hide();
        }
        else {
            this.show();
            PointF newCenter = this.getCenter();

            // Re-centring on the finger's y puts yOnView at the vertical middle, where both bars
            // lie. So only x decides which bar, if any, is touched.
            this.setLayoutByCenter(newCenter.x, yPoint);
            float xOnView = xPoint - left;
            float yOnView = yPoint - top;
            Log.d(TAG, "TouchPoint in OneFlickView (" + xOnView + ", " + yOnView + ")");

            if (rightBar.getRect().contains(xOnView, yOnView)) {
                // The full right bar turns the circle by minus (right count) slot angles, which
                // brings later right buttons to the top. With 10 slots and 4 right items, a finger
                // halfway along gives -2π/10*4*0.5 ≈ -1.26 rad.
                angleToMove = -(2 * Math.PI / numberOfItemsInCircle * numberOfRightItems) * (double) (xOnView - rightBar.left) / rightBar.getWidth();
            }
            else if (leftBar.getRect().contains(xOnView, yOnView)){
                // Measured from the bar's inner (right) edge, so the angle is 0 next to the gap
                // and grows to (left count) slot angles at the outer edge.
                angleToMove = (2 * Math.PI / numberOfItemsInCircle * numberOfLeftItems) * (double) (leftBar.getWidth() - (xOnView - leftBar.left)) / leftBar.getWidth();
            }

            this.setNeedsLayout();
            layoutSubviews();
        }
    }

    /**
     * Places each button on a circle around the view centre, starting from the top (-π/2). Right
     * buttons step clockwise from half a slot past the top, and left buttons step counterclockwise
     * from half a slot before it.
     */
    private void layoutSubviews() {

        double angle = 2 * Math.PI / numberOfItemsInCircle;
        double angleOffSet = -Math.PI / 2;

        // With 10 slots the radius is 2 diameters. At rest the two nearest buttons sit ±π/10 from
        // the top, at x = ±2·sin(18°) ≈ ±0.618 diameters. That is just outside the ±0.6 selection
        // window, so nothing is picked until the circle turns.
        float radius = numberOfItemsInCircle * DiameterOfItem / 5;

        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;

        // These names are crossed relative to their use: the positive limit is the left count in
        // slots and the negative limit is the right count. Outside that range the buttons keep
        // their old positions and the selection is left unchanged.
        double degreeRight = numberOfLeftItems * angle;
        double degreeLeft  = numberOfRightItems * angle;

        CommandButton selected = null;

        if ( (angleToMove < 0 && ( - angleToMove) < degreeLeft) || (angleToMove >= 0 && angleToMove < degreeRight) ) {
            double startingDegree = angleOffSet + angle / 2 + angleToMove;
            for (CommandButton item : rightItems) {
                double x = radius * Math.cos(startingDegree);
                double y = radius * Math.sin(startingDegree);

                /// item is selected
                if ( (y < 0) && (-DiameterOfItem * 0.6) < x && x < (DiameterOfItem * 0.6)) {
                    item.setON();
                    int imageId = getResources().getIdentifier(item.currentImageName(), "drawable", toolBoxController.appDelegate.getPackageName());
                    item.masterButton.setImageResource(imageId);

                    // The size is set first, at the origin, and the button is then centred on its
                    // circle point. setLayoutByCenter keeps the current size, so the enlarged
                    // button stays centred.
                    item.setLayoutByFrame(0, 0, (int)(DiameterOfItem * 1.3), (int)(DiameterOfItem * 1.3));

                    /// if the controll panel is for note choices, then register the last Selected Note
                    if (typeOfChoices == EditorToolBoxContentsTypeOfChoices.ContentsOfNoteChoices) {
                        toolBoxController.lastSelectedNoteTag = item.tag;
                    } else if (typeOfChoices == EditorToolBoxContentsTypeOfChoices.ContentsOfRestChoices) {
                        toolBoxController.lastSelectedRestTag = item.tag;
                    }

                    selected = item;
                } else {
                    item.setOFF();
                    item.setLayoutByFrame(0, 0, (int)(DiameterOfItem), (int)(DiameterOfItem));
                }
                item.setLayoutByCenter((float)(centerX + x), (float)(centerY + y));

                startingDegree += angle;
            }

            startingDegree = angleOffSet - angle / 2 + angleToMove;
            for (CommandButton item : leftItems) {
                double x = radius * Math.cos(startingDegree);
                double y = radius * Math.sin(startingDegree);

                if ( (y < 0) && (-DiameterOfItem * 0.6 < x) && (x < DiameterOfItem * 0.6) ) {
                    item.setON();
                    int imageId = getResources().getIdentifier(item.currentImageName(), "drawable", toolBoxController.appDelegate.getPackageName());
                    item.masterButton.setImageResource(imageId);

                    item.setLayoutByFrame(0, 0, (int)(DiameterOfItem * 1.3), (int)(DiameterOfItem * 1.3));

                    if (typeOfChoices == EditorToolBoxContentsTypeOfChoices.ContentsOfNoteChoices) {
                        toolBoxController.lastSelectedNoteTag = item.tag;
                    } else if (typeOfChoices == EditorToolBoxContentsTypeOfChoices.ContentsOfRestChoices) {
                        toolBoxController.lastSelectedRestTag = item.tag;
                    }

                    selected = item;
                } else {
                    item.setOFF();
                    item.setLayoutByFrame(0, 0, (int)(DiameterOfItem), (int)(DiameterOfItem));
                }
                item.setLayoutByCenter((float)(centerX + x), (float)(centerY + y));

                startingDegree -= angle;
            }

            // Pushes each button's updated float box into the real view layout.
            int numberOfSubViews = this.getChildCount();
            for (int i=0;i<numberOfSubViews;i++) {
                View aSubView = this.getChildAt(i);

                if (aSubView instanceof CommandButton) {
                    CommandButton aCommandButton = (CommandButton) aSubView;
                    aCommandButton.setNeedsLayout();
                }
            }
        }

        if (selected != null) {
            selectedItem = selected;

            toolBoxController.refreshOneFlickSelectedItemInNavigationBar();
        }
    }

    public short selectedValue() {
        if (selectedItem != null) {
            return selectedItem.commandSubCategory();
        }
        else {
            // Sentinel returned while no button is at the top.
            return -10000; /// undefined choice value
        }
    }

    public void setUserInteractionEnable(@SuppressWarnings("SameParameterValue") boolean enabled) {
        setClickable(enabled);
        setFocusable(enabled);
    }

    public boolean isHidden() {
        return (getVisibility() != VISIBLE);
    }

    /**
     * Adding 0.5 before truncating rounds non-negative coordinates to the nearest pixel, e.g. 12.6
     * becomes 13.
     */
    public void setNeedsLayout() {
        com.fentavia.iwritemusic.SceneEditorView.OneFlickView.this.layout(
                (int) (left + 0.5f),
                (int) (top + 0.5f),
                (int) (right + 0.5f),
                (int) (bottom + 0.5f)
        );
    }

    /**
     * Image view for one bar. Its float box is in this view's coordinates, and touchMovedToPoint
     * hit-tests against it through getRect.
     */
    class RotationBar extends AppCompatImageView {

        ///layout box properties
        public float left, top, right, bottom;

        public void setNeedsLayout() {
            this.layout(
                    (int) (left + 0.5f),
                    (int) (top + 0.5f),
                    (int) (right + 0.5f),
                    (int) (bottom + 0.5f)
            );
        }

        public RotationBar(Context context) {
            super(context);
        }

        public RectF getRect() {
            return new RectF(left, top, right, bottom);
        }

        public PointF getCenter() {
            return new PointF((left+right)/2, (top+bottom)/2);
        }

        public PointF getOrigin() {
            return new PointF(left, top);
        }

        /**
         * Moves the box so its middle is at (x, y) and keeps its width and height.
         */
        public void setLayoutByCenter(float x, float y) {
            float width = right - left;
            float height = bottom - top;

            left = x - width/2;
            top = y - height/2;
            right = left + width;
            bottom = top + height;
        }

        public void setLayoutByFrame(float x, float y, float w, float h) {
            left = x;
            top = y;
            right = x + w;
            bottom = y + h;
        }
    }

    /**
     * Ignores the parent's measure specs and reports the box size, e.g. a box from 0 to 190
     * measures 190 by 190.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = (int)(right - left + 0.5);
        int height = (int)(bottom - top + 0.5);

        Log.v(TAG, "+++++++++++++ OnMeasure is setting : w:"+width+" h:"+height+" ++++++++++++++++++");

        //must call this method to save the measured width and height
        //here just using the layout box width and height, do nothing else
        setMeasuredDimension(width, height);
    }

    /**
     * After FrameLayout places the children, each one is laid out again from its own float box.
     * That way the positions set by layoutSubviews and prepareForTypeOfChoices take effect instead
     * of frame gravity.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int numberOfSubViews = this.getChildCount();
        for (int i=0;i<numberOfSubViews;i++) {
            View aSubView = this.getChildAt(i);

            if (aSubView instanceof CommandButton) {
                CommandButton aCommandButton = (CommandButton) aSubView;
                aCommandButton.setNeedsLayout();
            }
            if (aSubView instanceof RotationBar) {
                RotationBar aRotationBar = (RotationBar) aSubView;
                aRotationBar.setNeedsLayout();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void touchesCancelled() {
        Log.i(TAG, "touchesCancelled");
        this.hide();
    }

    /**
     * Neither this view nor its children take touches through normal dispatch. All input arrives
     * through touchesMovedWithEvent, touchMovedToPoint and touchesCancelled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Sets the box edges directly. setLayoutByFrame takes a size instead of right and bottom
     * edges.
     */
    @SuppressWarnings("SameParameterValue")
    public void setLayout(float l, float t, float r, float b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    public PointF getCenter() {
        return new PointF((left+right)/2, (top+bottom)/2);
    }

    public PointF getOrigin() {
        return new PointF(left, top);
    }

    public void setLayoutByCenter(float x, float y) {
        float width = right - left;
        float height = bottom - top;

        left = x - width/2;
        top = y - height/2;
        right = left + width;
        bottom = top + height;
    }

    public void setLayoutByFrame(float x, float y, float w, float h) {
        left = x;
        top = y;
        right = x + w;
        bottom = y + h;
    }

    /**
     * True while the finger is on a bar away from its inner edge, since show resets the angle to 0
     * on every move.
     */
    boolean isInAction(){
        return angleToMove != 0;
    }
}
