/*
 * Shows a floating box of command buttons built from a choice list and keeps the box's own float
 * frame (left, top, right, bottom), which setNeedsLayout applies to the view. The constructor gets
 * the choice list for one page from the owner's tool box controller, places a button for each
 * command code in rows, and sizes the frame to fit. Selecting a button turns it on, may turn the
 * previous one off, and records the last note or rest tag in the shared controller. Touches go
 * first to onInterceptTouchEvent, where a long press inside the frame starts a move that the
 * controller carries out, then to the child buttons, then to onTouchEvent. An optional inner
 * horizontal scroller takes the box as its child and shifts a visible window over it.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.util.SizeF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;

public class EditorToolBoxView extends FrameLayout {
    private static final String TAG = "[EditorToolBoxView]";
    private static final String TAG_TH="[Touch Handling (EditorToolBoxView)]";
    public int tag;
    // Layout Info.
    public float left,top,right,bottom;
    //Model Data
    public boolean customPosition;
    public CommandButton selectedItem;
    public int currentPageNumber;            //currentPageNum must start from 1. because only (currentPageNum > 1) can be a factor in EditorToolBox contents initialization.
    iWriteMusicAppDelegate appDelegate;
    EditorToolBoxController toolBoxController;
    public EditorToolBoxContentsTypeOfChoices typeOfChoices;
    boolean moveToolBoxActionInProgress=false;
    private boolean scrollDetected;
    /**
     * Starts a move only when the press lies inside the box's frame; the flag it sets makes
     * onInterceptTouchEvent forward every later move of the same gesture to the controller.
     */
    final private GestureDetector.OnGestureListener longPressGestureListener =new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent event) {
            RectF boundArea=new RectF(left,top,right,bottom);
            if (!boundArea.contains(event.getX(),event.getY())) return;
            moveToolBoxActionInProgress=true;
            toolBoxController.moveToolBoxAction(event);
        }
    };
    GestureDetector longPressGestureDetector;
    /**
     * Holds a uniform scale equal to the display density, set once in the constructor.
     */
    Matrix matrixForScreenDensityAdjustment=new Matrix();

    //Model Data Ext.
    ToolBoxScrollView scrollView;
    Object theOwner;


    public RectF getRect(){
        return new RectF(left,top,right,bottom);
    }
    public PointF getCenter(){
        return new PointF((left+right)/2.0f,(top+bottom)/2.0f);
    }
    public PointF getOrigin(){
        return new PointF(left,top);
    }
    public SizeF getSize(){
        return new SizeF((right-left),(bottom-top));
    }
    /**
     * Converts a point into box contents coordinates; with a scroller the horizontal scroll offset
     * is added back, so a point 10 to the right of left while visibleLeft is 120 maps to x 130.
     */
    public PointF pointInToolBoxView(float x, float y){
        if (scrollView==null) return new PointF(x-left,y-top);
        return new PointF(x-left+scrollView.visibleLeft,y-top-scrollView.top);
    }


    public void setNeedsLayout(){
        // Adding 0.5 before the int cast rounds non-negative frame coordinates to the nearest
        // pixel, so a left of 12.6 lays out at 13.
        layout((int)(left+0.5f),(int)(top+0.5f),(int)(right+0.5f),(int)(bottom+0.5f));
        setAlpha(1.0f);
    }
    public void setUserInteractionEnable(boolean flag) {
        setClickable(flag);
        setFocusable(flag);
    }
    public boolean isUserInteractionEnabled(){
        return isClickable();
    }
    public boolean isHidden() {
        return (!(getVisibility()==View.VISIBLE));
    }
    public boolean isOnDuty(){
        return isUserInteractionEnabled();
    }
    /**
     * Active boxes are drawn at 0.9 alpha and inactive ones at 0.2; only CommandButton children
     * get the same enabled flag and alpha, other children keep theirs.
     */
    public void setActive(boolean flag){
        float newAlpha;
        if (flag) {
            setUserInteractionEnable(true);
            newAlpha=0.9f;
        } else {
            setUserInteractionEnable(false);
            newAlpha=0.2f;
        }

        setAlpha(newAlpha);
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if(child instanceof CommandButton){
                CommandButton btn=(CommandButton) child;
                btn.setUserInteractionEnable(flag);
                btn.setAlpha(newAlpha);
            }
        }
    }

    public EditorToolBoxView( iWriteMusicAppDelegate appDelegate, EditorToolBoxContentsTypeOfChoices contentsOfType, int currentPageNum,
                             boolean flagOfDocumentTypeObj, Object theOwnerOfThisObject, CommandButton masterBtn) {
        super ( appDelegate );
        float ratio=getResources().getDisplayMetrics().density;
        matrixForScreenDensityAdjustment.postScale(ratio,ratio);
        this . appDelegate =appDelegate;
        setAlpha(1);
        theOwner=theOwnerOfThisObject;
        ToolBoxContentsReferenceHandler.EditorToolBoxChoiceSetInformation info;
        short type;
        CommandButton btn;
        // The controller comes from whichever owner type is given; for any other owner it is left
        // null, and the steps below that use it will then fail.
        if (theOwnerOfThisObject instanceof EditorActivityController) {
            toolBoxController=((EditorActivityController) theOwnerOfThisObject).editorToolBoxController;
        } else if(theOwnerOfThisObject instanceof iWMKeyboardController) {
            toolBoxController=((iWMKeyboardController) theOwnerOfThisObject).editorToolBoxController;
        } else {
            Log.e(TAG,"(EditorToolBoxView Constructor) !! Invalid Operation !!");
            toolBoxController =null;
        }
        setBackgroundColor(Color.TRANSPARENT);
        setUserInteractionEnable(true);


        Log.d(TAG,"(EditorToolBoxView Constructor) Type " + contentsOfType + " is created");
        typeOfChoices = contentsOfType;
        customPosition = false;
        selectedItem = null;
        currentPageNumber=currentPageNum;
        scrollView=null;
        // The flag picks between variant 2 and variant 1 of the choice set for the same contents
        // type.
        if (flagOfDocumentTypeObj) {
            info = toolBoxController.contentsReferenceHandler.contentsOfToolBoxForChoiceType(contentsOfType, (short) 2);
        } else {
            info = toolBoxController.contentsReferenceHandler.contentsOfToolBoxForChoiceType(contentsOfType, (short) 1);
        }
        float baseBtnWidth = (float) getResources().getDimension(R.dimen.CommandButtonWidth);
        float baseBtnHeight = (float) getResources().getDimension(R.dimen.CommandButtonHeight);
        float commandBtnMargin = toolBoxController.toolBoxSpaceMargin();
        float accumulatedWidth = 0, accumulatedHeight = 0, maxWidth = 0;
        int startIndex = 0;
        // The page check runs before the -3 test, so the scan stops one past the page's separator;
        // for choices 5, 6, -3, 7 and page 2 it stops at index 3. If the page is never reached the
        // error is logged and page 1 is used.
        if (currentPageNum > 1) {
            // -3 separates pages; skip ahead to the start of the requested page
            int page = 1;
            int i;
            for (i = 0; i < info.numberOfChoices; i++) {
                if (page == currentPageNum) {
                    break;
                }
                if (info.choices[i] == -3) {
                    page++;
                    page=(short) page;
                }
            }
            if (i == info.numberOfChoices) {
                Log.e(TAG, "EditorToolBoxView Constructor) !! Invalid Page:" + page + " !!");
                i = 0;
            }
            startIndex = i;
        }
        // 0: margin, -1: empty slot, -2: new row, -3: end of page
        for (int i = startIndex; i < info.numberOfChoices; i++) {
            if (info.choices[i] == -3) {
                break;
            }
            if (info.choices[i] == 0) {
                accumulatedWidth += commandBtnMargin;
            } else if (info.choices[i] == -1) {
                accumulatedWidth += baseBtnWidth;
            } else if (info.choices[i] == -2) {
                float increment = commandBtnMargin + baseBtnHeight;
                accumulatedHeight += increment;
                accumulatedWidth = 0;
            } else {
                // Any other code is treated as a command type; the button starts switched off at
                // the current row position.
                float[] rect={accumulatedWidth, accumulatedHeight, baseBtnWidth, baseBtnHeight};
                type=(short) info.choices[i];
                btn=new CommandButton(appDelegate,type,masterBtn,this,theOwnerOfThisObject);
                btn.setOFF();
                btn.setLayoutByFrame(rect[0],rect[1],rect[2],rect[3]);
                addView(btn);
                accumulatedWidth += baseBtnWidth;
            }
            // maxWidth is checked after every choice, so trailing margins or empty slots widen the
            // box too.
            if ( maxWidth < accumulatedWidth) {
                maxWidth = accumulatedWidth;
            }
        }
        // The height is one button row plus every new-row step, and the frame starts at the
        // origin; in the example above the box is 84 by 84.
        setLayoutByFrame(0f,0f,maxWidth,baseBtnHeight+accumulatedHeight);


        longPressGestureDetector=new GestureDetector(appDelegate,longPressGestureListener);
    }


    /**
     * Returns the first CommandButton child whose tag matches, or null when none does.
     */
    public CommandButton viewWithTag(int tag){
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if(child instanceof CommandButton){
                CommandButton btn=(CommandButton) child;
                if(btn.tag ==tag) return btn;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // call subviews' setNeedsLayout
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if(child instanceof CommandButton){
                CommandButton btn=(CommandButton) child;
                btn.setNeedsLayout();
            }
        }
    }

    public short selectedValue(){
        // Returns -10000 when nothing is selected.
        return selectedItem!=null? (short) selectedItem.commandSubCategory() : -10000;
    }
    /**
     * The previous selection is switched off only when this box's tag is 1418 and the new button
     * has a different tag; in any other box earlier buttons stay on. The button must not be null.
     */
    public void setItemAsSelected(CommandButton btn){
        if ((selectedItem !=null)&&(tag ==1418)) {
            if (btn.tag != selectedItem.tag) {
                selectedItem.setOFF();
            }
        }
        selectedItem =btn;
        if (!selectedItem.isON) selectedItem.setON();
        // Command types 14 and 15 record the tag in the shared controller, so
        // restoreLastSelectedNote and restoreLastSelectedRest can reselect it in a later box.
        if(selectedItem.commandType()==14){
            toolBoxController.lastSelectedNoteTag=selectedItem.tag;
        } else if(selectedItem.commandType()==15){
            toolBoxController.lastSelectedRestTag=selectedItem.tag;
        }
        invalidate();
    }
    public void clearPreviousSelectedItem(){
        if (selectedItem==null) return;
        // The master button, when set, is switched off together with the selected item.
        if (selectedItem.masterButton!=null){
            selectedItem.masterButton.setOFF();
        }
        selectedItem.setOFF();
        selectedItem=null;
    }
    /**
     * First selects the given button, which may belong to another box, then selects the child with
     * the same tag and switches every other child off. Returns false when no child matches, and
     * selectedItem then stays the imported button.
     */
    public boolean importSelectedItem(CommandButton importCommandBtn){
        setItemAsSelected(importCommandBtn);
        boolean itemFound=false;
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            View child = getChildAt(i);
            if (!(child instanceof CommandButton)) continue;
            CommandButton btn=(CommandButton)child;
            if(btn.tag ==importCommandBtn.tag){
                setItemAsSelected(btn);
                // selectedItem is never null after setItemAsSelected, so only the 1418 tag decides
                // whether the button is locked.
                if ((selectedItem !=null)&&(tag ==1418))
                    btn.setLocked();
                itemFound=true;
            } else{
                btn.setOFF();
            }
        }
        return itemFound;
    }
    public void restoreLastSelectedNote(){
        // This local tag hides the field, so the box's own tag is read as this.tag below. Other
        // buttons are not switched off here.
        short tag=toolBoxController.lastSelectedNoteTag;
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            View child = getChildAt(i);
            if (!(child instanceof CommandButton)) continue;
            CommandButton btn=(CommandButton)child;
            if(btn.tag ==tag){
                setItemAsSelected(btn);
                if ((selectedItem !=null)&&(this.tag ==1418)) {
                    btn.setLocked();
                }
            }
        }
    }
    public void restoreLastSelectedRest(){
        short tag=toolBoxController.lastSelectedRestTag;
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            View child = getChildAt(i);
            if (!(child instanceof CommandButton)) continue;
            CommandButton btn=(CommandButton)child;
            if(btn.tag ==tag){
                setItemAsSelected(btn);
                if ((selectedItem !=null)&&(this.tag ==1418)) {
                    btn.setLocked();
                }
            }
        }
    }
    public short masterButtonTagForContentsType(EditorToolBoxContentsTypeOfChoices type){
        // Rest choices map to 161, accidentals to 140, the listed mark and style choices to 166,
        // and any other type to -1.
        switch(type){
            case ContentsOfRestChoices:
                return 161;
            case ContentsOfAccidentalChoices:
                return 140;
            case ContentsOfArticulationChoices:
            case ContentsOfDynamicsChoices:
            case ContentsOfOctaveMarkChoices:
            case ContentsOfRepeatMarkChoices:
            case ContentsOfBarlineStyleChoices:
            case ContentsOfTempoMarkChoices:
            case ContentsOfStringTechniqueChoices:
            case ContentsOfPedalMarkChoices:
            case ContentsOfNoteheadChoices:
            case ContentsOfArpeggioChoices:
                return 166;
            default:
                return -1;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean isConsumed=onInterceptTouchEvent(event);
        if (!isConsumed) {
            if (event.getPointerCount()==1) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child.dispatchTouchEvent(event)) {
                        isConsumed=true;
                        break;
                    }
                }
            }
        }
        // When nothing else consumes the event, onTouchEvent still claims it if it falls inside
        // the frame, so touches on empty parts of the box do not pass through.
        return (isConsumed)? true: onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ACTION_DOWN clears both gesture flags before the detectors see the event, so a move or
        // scroll never carries over from an earlier gesture.
        int action=event.getActionMasked();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                moveToolBoxActionInProgress=false;
                scrollDetected=false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (moveToolBoxActionInProgress) {
                    toolBoxController.moveToolBoxAction(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moveToolBoxActionInProgress) {
                    moveToolBoxActionInProgress = false;
                    return true;
                }
                break;
        }
        // The long press detector sees every event that reaches this point, including the down and
        // move events that the later steps act on.
        if (longPressGestureDetector.onTouchEvent(event)) return  true;
        // Scroll gestures are fed only while inside the scroller's frame. Once onScroll sets
        // scrollDetected, the rest of the gesture is kept from the buttons.
        if (scrollView!=null) {
            if (scrollView.getRect().contains(event.getX(),event.getY())) {
                scrollView.gestureDetector.onTouchEvent(event);
            }
            if (scrollDetected) return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The test uses the stored float frame, not the laid-out view bounds.
        RectF boundArea=new RectF(left,top,right,bottom);
        if (!boundArea.contains(event.getX(),event.getY())) return false;
        return true;
    }


    /**
     * The scroller shows a window boundWidth wide that starts at the left edge of the contents,
     * and it becomes this box's parent. It is not attached to any layout here.
     */
    public void addScroller(float boundWidth){
        scrollView = new ToolBoxScrollView(appDelegate,this);
        scrollView.visibleLeft =0f;
        scrollView.visibleRight = scrollView.visibleLeft +boundWidth;
        scrollView.addView(this);
    }


    class ToolBoxScrollView extends HorizontalScrollView {
        public final EditorToolBoxView toolBoxView;
        public final GestureDetector gestureDetector;
        private float visibleLeft,visibleRight;
        public float left,top,right,bottom;



        final private GestureDetector.OnGestureListener gestureListener=new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollDetected =true;
                // distanceX is positive when the finger moves left, which moves the window right.
                // With contents 300 wide, a scroller 100 wide and visibleLeft 180, a distance of
                // 50 gives 230 and a right of 330, which is clamped to 300 with left 200.
                visibleLeft+=distanceX;
                visibleLeft=Math.max(0f,visibleLeft);
                visibleRight=visibleLeft+getWidth();
                float contentWidth=((View)toolBoxView).getWidth();
                if (visibleRight>contentWidth) {
                    // keep the visible window inside the contents
                    visibleRight=contentWidth;
                    visibleLeft=visibleRight-getWidth();
                }
                scrollTo((int) visibleLeft,(int)0);
                return true;
            }
        };


        public RectF getRect(){
            return new RectF(left,top,right,bottom);
        }
        public PointF getCenter(){
            return new PointF((left+right)/2.0f,(top+bottom)/2.0f);
        }
        public PointF getOrigin(){
            return new PointF(left,top);
        }
        public SizeF getSize(){
            return new SizeF((right-left),(bottom-top));
        }
        public void setNeedsLayout(){
            layout((int)(left+0.5f),(int)(top+0.5f),(int)(right+0.5f),(int)(bottom+0.5f));
        }
        public void setUserInteractionEnable(boolean flag) {
            setClickable(flag);
            setFocusable(flag);
        }
        public boolean isUserInteractionEnabled(){
            return isClickable();
        }
        public boolean isHidden() {
            return (!(getVisibility()==View.VISIBLE));
        }
        public boolean isOnDuty(){
            return isUserInteractionEnabled();
        }
        public void setActive(boolean flag){
            // Unlike the outer box, the active alpha here is 1.0, and it goes to every child, not
            // just buttons.
            float newAlpha;
            if (flag) {
                setUserInteractionEnable(true);
                newAlpha=1.0f;
            } else {
                setUserInteractionEnable(false);
                newAlpha=0.2f;
            }
            setAlpha(newAlpha);
            int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = getChildAt(i);
                child.setAlpha(newAlpha);
            }
        }


        public ToolBoxScrollView(Context context,EditorToolBoxView childView){
            super(context);
            toolBoxView=childView;
            gestureDetector=new GestureDetector(context,gestureListener);
        }
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            toolBoxView.setNeedsLayout();
        }
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            visibleLeft=l;
            visibleRight=visibleLeft+getWidth();
        }

        public void setLayout(float left,float top,float right,float bottom){
            this.left=left;
            this.top=top;
            this.right=right;
            this.bottom=bottom;
        }
        /**
         * Keeps the current size and moves the center; a 100 by 40 frame centered at (200, 50)
         * becomes 150, 30, 250, 70.
         */
        public void setLayoutByCenter(float x,float y){
            float width=(right-left);
            float height=(bottom-top);
            left=x-width/2.0f;
            top=y-height/2.0f;
            right=left+width;
            bottom=top+height;
        }
        public void setLayoutByFrame(float x,float y,float width, float height){
            left=x;
            top=y;
            right=left+width;
            bottom=top+height;
        }
    }

    /**
     * Stores the frame only; setNeedsLayout must be called to apply it to the view.
     */
    public void setLayout(float left,float top,float right,float bottom){
        this.left=left;
        this.top=top;
        this.right=right;
        this.bottom=bottom;
    }
    /**
     * Keeps the size and recenters the frame, so a box 84 wide centered at x 100 gets left 58 and
     * right 142.
     */
    public void setLayoutByCenter(float x,float y){
        float width=(right-left);
        float height=(bottom-top);
        left=x-width/2.0f;
        top=y-height/2.0f;
        right=left+width;
        bottom=top+height;
    }
    /**
     * Sets the frame from origin and size; the constructor uses it to size the box at the origin.
     */
    public void setLayoutByFrame(float x, float y, float width, float height) {
        left=x;
        top=y;
        right=left+width;
        bottom=top+height;
    }


}
