/*
 * Manages two indicator bars inside the notation view: the editing indicator, which marks the
 * writing or playback position, and the selected indicator, which marks a chosen region. Each is
 * created on first show, added to the notation view, laid out from float frames and brought to the
 * front. Hiding removes it and sets the field to null, so the next show builds a new one. Sizes
 * come from the notation view's indicator width and notehead height, and playback and entry-point
 * updates scroll the notation view before placing the editing indicator.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.util.SizeF;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Definitions.ObjectTagList;
import com.fentavia.iwritemusic.R;

import java.util.ArrayList;

public class LocationIndicatorController {

    private static final String TAG = "[LocationIndicatorController]";

    iWriteMusicAppDelegate appDelegate;
    EditorViewSceneController editorViewSceneController;
    NotationView notationView;

    /**
     * Null whenever the matching indicator is hidden; the show methods create them on demand.
     */
    public LocationIndicator editingLocationIndicator;
    public LocationIndicator selectedLocationIndicator;

    /**
     * Both are truncated to int and read once, in the constructor.
     */
    private int LocationIndicatorWidth;
    private int NoteheadHeight;

    public static int TimeToShowCopiedRegion = 800;

    public LocationIndicatorController(iWriteMusicAppDelegate _appDelegate) {

        appDelegate = _appDelegate;

        editorViewSceneController = appDelegate.appActivityController.editorViewSceneController;
        notationView = editorViewSceneController.notationView;

        editingLocationIndicator = null;
        selectedLocationIndicator = null;

        LocationIndicatorWidth = (int)notationView.LocationIndicatorWidth();
        NoteheadHeight = (int)notationView.NoteheadHeight();


    }

    public void hideSelectedLocationIndicator() {

        if (selectedLocationIndicator != null) {

            selectedLocationIndicator.setVisible(false);
            notationView.removeView(selectedLocationIndicator);
            selectedLocationIndicator = null;

        }

    }

    public void showSelectedLocationIndicator(PointF centerPos, float height) {

        // The selected bar is four indicator widths wide and four notehead heights taller than the
        // given height, centred on centerPos.
        int width = LocationIndicatorWidth * 4;

        if (selectedLocationIndicator == null) {
            selectedLocationIndicator = new LocationIndicator(appDelegate);
            selectedLocationIndicator.tag = ObjectTagList.SelectedLocationIndicatorTag;

            notationView.addView(selectedLocationIndicator);

        }

        selectedLocationIndicator.setLayoutByFrame(0, 0, width, (int)(height + NoteheadHeight * 4));
        selectedLocationIndicator.setLayoutByCenter((float) centerPos.x, (float) centerPos.y);
        selectedLocationIndicator.setBackgroundColor(appDelegate.getColor(R.color.SelectedLocationColor));
        selectedLocationIndicator.setVisible(true);
        selectedLocationIndicator.setNeedsLayout();
        selectedLocationIndicator.bringToFront();

    }

    /**
     * Frame is left, top, width, height, and each value is truncated to int.
     */
    public void showSelectedLocationIndicatorAtRect(float[] frame) {

        if (selectedLocationIndicator == null) {
            selectedLocationIndicator = new LocationIndicator(appDelegate);
            selectedLocationIndicator.tag = ObjectTagList.SelectedLocationIndicatorTag;

            notationView.addView(selectedLocationIndicator);
        }

        selectedLocationIndicator.setLayoutByFrame((int)frame[0], (int)frame[1], (int)frame[2], (int)frame[3]);
        selectedLocationIndicator.setBackgroundColor(appDelegate.getColor(R.color.SelectedLocationColor));
        selectedLocationIndicator.setVisible(true);
        selectedLocationIndicator.setNeedsLayout();
        selectedLocationIndicator.bringToFront();

    }

    /**
     * Needs selectedLocationIndicator to exist. frame[0] and frame[1] are start and end x, and the
     * bar widens by two indicator widths on each side: width 5 with 100 to 300 gives left 90 and
     * width 220. The top is kept and the height is the laid-out view height.
     */
    public void setSelectedLocationIndicatorRegion(float[] frame) {

        // A start beyond the end is only logged; the frame is still applied.
        if (frame[0] > frame[1]) {
            Log.e(TAG, "!!! Invalid location values !!!");
        }

        selectedLocationIndicator.setLayoutByFrame(
                (int)frame[0] - (int)LocationIndicatorWidth * 2,
                selectedLocationIndicator.top,
                (int)(frame[1] - frame[0]) + (int)LocationIndicatorWidth * 4,
                selectedLocationIndicator.getHeight());

        selectedLocationIndicator.setNeedsLayout();

    }

    /**
     * The editing bar is one indicator width wide and heightAdj plus four notehead heights tall,
     * centred on location.
     */
    public void showEditingLocationIndicatorAtPoint(PointF location, float heightAdj, int state) {

        int width = LocationIndicatorWidth;
        int height = (int)heightAdj;

        if (editingLocationIndicator == null) {
            editingLocationIndicator = new LocationIndicator(appDelegate);
            editingLocationIndicator.tag = ObjectTagList.WritingLocationIndicatorTag;
            notationView.addView(editingLocationIndicator);
        }

        editingLocationIndicator.setLayoutByFrame(0, 0, width, height + (int)NoteheadHeight * 4);
        editingLocationIndicator.setLayoutByCenter((float)location.x, (float)location.y);

        // State picks the colour: 1 highlighted, 2 erase, 3 not applicable, any other value
        // normal.
        switch (state) {

            case 1: {
                editingLocationIndicator.setBackgroundColor(appDelegate.getColor(R.color.LocationIndicatorColorHighlighted));
                editingLocationIndicator.setAlpha(0.4f);
                break;
            }
            case 2: {

                editingLocationIndicator.setBackgroundColor(appDelegate.getColor(R.color.LocationIndicatorColorErase));
                editingLocationIndicator.setAlpha(0.4f);
                break;
            }

            case 3: {

                editingLocationIndicator.setBackgroundColor(appDelegate.getColor(R.color.LocationIndicatorColorNotApplicable));
                // Alpha 0 makes the bar unseen while it stays visible and laid out.
                editingLocationIndicator.setAlpha(0.0f);
                break;
            }

            default: {

                editingLocationIndicator.setBackgroundColor(appDelegate.getColor(R.color.LocationIndicatorColorNormal));
                editingLocationIndicator.setAlpha(0.4f);
                break;
            }

        }

        editingLocationIndicator.setVisible(true);
        editingLocationIndicator.setNeedsLayout();
        editingLocationIndicator.bringToFront();

    }

    public void hideEditingLocationIndicator() {

        if (editingLocationIndicator != null) {
            editingLocationIndicator.setVisible(false);
            notationView.removeView(editingLocationIndicator);
            editingLocationIndicator = null;
        }

    }

    public void setPlaybackIndicatorToLocationInBar(float noteX, int barNumber, boolean animated) {

        // Skips any update while the notation view is scrolling.
        if (notationView.isScrolling()) {
            return;
        }

        // barsOnScreen must hold at least one bar, or get(0) throws.
        ArrayList<Integer> onScreenBars = notationView.barsOnScreen;

        int firstBarID = onScreenBars.get(0);
        int lastBarID = onScreenBars.get(onScreenBars.size() - 1);

        // A bar at or past the last on-screen bar, or before the first, triggers a scroll; with
        // bars 4 to 9 on screen, bar 9 or bar 3 scrolls and bar 6 does not.
        if (barNumber >= lastBarID || barNumber < firstBarID) {
            // scroll to the bar when it is off screen
            notationView.jumpToBar(barNumber, animated);

        }

        // show indicator
        int trackID = editorViewSceneController.editorActivityController.currentDataHandler();
        // x is the barline of this bar in the current track plus noteX.
        float barlineX = appDelegate.appDataHandler.xLocationOfBarline(barNumber, trackID);

        float indicatorX = barlineX + noteX;

        // Height and vertical centre come from the scaled screen size, so the bar spans the
        // visible height: height 800 with screen top 1000 centres it at y 1400, and it is 800 plus
        // four notehead heights tall.
        float indicatorView = notationView.scaledScreenSize().getHeight();
        float indicatorMid = indicatorView / 2;
        float indicatorY = notationView.screenTopInDefaultScale() + indicatorMid;

        PointF locationIndicatorPos = new PointF(indicatorX, indicatorY);

        showEditingLocationIndicatorAtPoint(locationIndicatorPos, indicatorView, 0);


    }

    public void clearPlaybackLocationIndicator() {
        hideEditingLocationIndicator();
    }

    public void updateEntryPointToLocation(float xLocation, int trackIndex) {

        // Track editor views are tagged with the track index plus 1000, so a view with that tag
        // must exist.
        TrackEditorView targetEditor =
                notationView.trackEditorViewWithTag(trackIndex + 1000);
        float yLocation = targetEditor.getCenter().y;

        SizeF visibleSize = editorViewSceneController.getVisibleEditorSize();
        float scale = notationView.currentZoomScale;

        // Scroll offsets are in scaled pixels and centre the point; x 500 at scale 2 with a
        // visible width of 800 scrolls to 600.
        int scrollX = (int)((xLocation * scale) - visibleSize.getWidth() / 2);
        int scrollY = (int)((yLocation * scale) - visibleSize.getHeight() / 2);

        notationView.scrollTo(scrollX, scrollY);

        Handler handler = new Handler();
        // Posting with zero delay places the indicator after the current message, once this call
        // has returned.
        handler.postDelayed(new Runnable() {


            @Override
            public void run() {

                PointF entryPoint = new PointF(xLocation, yLocation);
                showEditingLocationIndicatorAtPoint(entryPoint, targetEditor.getHeight(), 0);

            }

        }, 0);

    }


}
