/*
 * Runs the page-view scene: it inflates the page layout, wires the control bar and navigation bar,
 * and lays out the score pages in the background before showing the first page. loadViews must
 * come first, since every other method reaches pageView, controlBar or the navigation widgets it
 * sets up. startsControlling and redrawPages share one pattern: show the activity view, call
 * updateEntireDrawingLocations and createPages off the UI thread, then pick a page on the UI
 * thread. currentPage is the one page index shared by the button label, the line count and the
 * redraw clamp.
 */
package com.fentavia.iwritemusic.ScenePageView;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fentavia.iwritemusic.AppDelegate.UserDefaultSettings;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.MusicDrawing.MusicDrawingOperator;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.Tools.iWMSceneController;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

public class PageViewSceneController extends iWMSceneController {

    //member variable
    private final float DefaultVisibilityOfBeethoven = 0.3f;
    /**
     * Log tag used for every Log call in this class.
     */
    private static final String TAG = "[PageViewSceneController]";
    /**
     * 1-based page number. It is set to 1 on start, kept in range on redraw and updated through
     * setJumpToPageButtonNumber.
     */
    private int currentPage;


    //view components
    private Button pageControl;
    private ImageButton pageBackButton, pageForwardButton;
    private RelativeLayout imageOfBeethoven, controlBar;
    iWMPageView pageView;


    public MusicDrawingOperator musicDrawingOperator = null;
    /**
     * Only forwards the delegate to the base class; views are not created until loadViews.
     */
    public PageViewSceneController(iWriteMusicAppDelegate targetAppDelegate){
        super(targetAppDelegate);
    }

    public void loadViews(){
        // The layout is inflated into appRootView itself, so the scene root, the page view and the
        // control bar are all looked up from that shared root.
        LayoutInflater.from(appDelegate.appMainActivity).inflate(R.layout.scene_page_view,appRootView);
        sceneRootView = (ViewGroup)appRootView.findViewById(R.id.pageViewRoot);
        pageView = (iWMPageView) sceneRootView.findViewById(R.id.PageView);
        // Gives the page view a link back here so it can reach this controller's state.
        pageView.setPageViewSceneController(this);

        navigationBarCenterTitle.setVisibility(View.GONE);

        controlBar = appRootView.findViewById(R.id.PageViewControlBar);
        pageBackButton = controlBar.findViewById(R.id.PageViewPreviousPageButton);
        pageBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to page 1 rather than stepping back one page.
                pageView.fillScreenWithPage(1);
            }
        });

        pageControl = controlBar.findViewById(R.id.PageViewJumpToPageButton);
        pageControl.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // A non-null controller means the slider is on screen, so a tap hides and drops
                // it; the next tap builds a fresh one.
                if (jumpToPageController != null){
                    jumpToPageController.clearJumpToBarSlider();
                    jumpToPageController = null;
                }
                else{
                    jumpToPageController = new JumpToPageController(appDelegate);
                    jumpToPageController.showJumpToBarSlider();
                }
            }
        });

        pageForwardButton = controlBar.findViewById(R.id.PageViewNextPageButton);
        pageForwardButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Jumps to the last page, using the page count as the target index.
                pageView.fillScreenWithPage(pageView.numberOfPages());
            }
        });

        controlBar.setVisibility(View.VISIBLE);
        applyDefalutNavigationBarStyle();
        // Keeps the navigation bar above the page content that was just inflated.
        navigationBar.bringToFront();

        // These native updates run only after the views exist; they prepare track visibility and
        // origins before any page is built.
        updateCurrentHiddenStateOfTracksForPageView();
        updateVisibleMembersOfTrackGroupsForPageView();
        updateTrackDefaultOriginsForPageView();
        Log.e(TAG,">>> loadViews has done >>>");
    }

    public void unloadViews(){
        // Reverses what loadViews changed in the shared chrome (control bar hidden, title shown
        // again) before the base class removes the scene.
        controlBar.setVisibility(View.GONE);
        navigationBarCenterTitle.setVisibility(View.VISIBLE);
        super.unloadViews();
    }


    public void onConfigurationChanged(Configuration newConfig){

        // The purchase dialog and the jump-to slider overlay are each told about the rotation only
        // while they are on screen.
        if (appDelegate.appPurchaseHandler.isShowingPurchaseDialog())
        {
            appDelegate.appPurchaseHandler.onConfigurationChanged(newConfig);
        }

        if (jumpToPageController != null){
            jumpToPageController.shieldView.onConfigurationChanged(newConfig);
        }

        // Flags the page view so it handles the new screen size on its next pass.
        pageView.mustRespondToDeviceRotation = true;

        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE){
            if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT){
            }
        }
    }


    public void startsControlling() {
        Log.e(TAG,">>> startsControlling began.");
        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread, so the activity view covers the screen while locations and pages are rebuilt.
        class TaskToPerform extends AsyncTask<Void,Void,Void> {
            protected void onPreExecute(){
                appDelegate.appActivityController.showActivityView();
            }
            protected Void doInBackground(Void... values){
                appDelegate.appDataHandler.updateEntireDrawingLocations();
                pageView.createPages();
                return null;
            }
            protected void onPostExecute(Void result){
                appDelegate.appActivityController.hideActivityView();
                // Each start resets to the first page, whatever page was shown before.
                currentPage = 1;
                pageView.fillScreenWithPage(currentPage);
                // The overlay is added only after the pages are filled, so it sits on top of them.
                if (appDelegate.isFreeVersion()) addFreeLimitation();
            }
        }

        new TaskToPerform().execute();
    }//end of startsControlling

    void addFreeLimitation(){

        // Full-screen holder that starts fully transparent; the delayed runnable below fades it
        // in.
        imageOfBeethoven = new RelativeLayout(appDelegate);
        imageOfBeethoven.setLayoutParams(new ViewGroup.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));

        imageOfBeethoven.setBackgroundColor(Color.TRANSPARENT);
        imageOfBeethoven.setAlpha(0.0f);

        sceneRootView.addView(imageOfBeethoven);

        ImageView beethovenImage = new ImageView(appDelegate);
        beethovenImage.setBackgroundColor(Color.TRANSPARENT);


        // The square image size comes from a phone or tablet dimension resource.
        float beethovenViewSize;
        if (appDelegate.isPhoneVersion) {
            beethovenViewSize = appDelegate.getResources().getDimension(R.dimen.SizeOfBeethovenBackGroundForPhone);
        }
        else {
            beethovenViewSize = appDelegate.getResources().getDimension(R.dimen.SizeOfBeethovenBackGroundForTablet);
        }

        RelativeLayout.LayoutParams beethovenFrame = new
                RelativeLayout.LayoutParams((int)beethovenViewSize,(int)beethovenViewSize);

        beethovenFrame.addRule(RelativeLayout.CENTER_HORIZONTAL);
        beethovenFrame.addRule(RelativeLayout.CENTER_VERTICAL);

        beethovenImage.setLayoutParams(beethovenFrame);
        // The image keeps alpha 0.3 inside its holder, so once the holder fades to 1 the image
        // shows at 0.3 over the page.
        beethovenImage.setAlpha(DefaultVisibilityOfBeethoven);

        beethovenImage.setImageDrawable(appDelegate.getDrawable(R.drawable.iwm512x512));
        imageOfBeethoven.addView(beethovenImage);

        navigationBar.bringToFront();

        // Runs one second after the overlay is added. It fades the holder to alpha 1 over 500 ms,
        // then, if the user setting still asks for it, shows the prompt. A result of 1 starts the
        // purchase; a result of 2 turns the setting off and saves it so the prompt is not shown
        // again.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                imageOfBeethoven.animate().alpha(1).setDuration(500);
                UserDefaultSettings u = appDelegate.appDataHandler.userDefaultSettings;
                if (u.freeVersionWarningOnWaterMark){
                    int result =
                            appDelegate.appPurchaseHandler.promoteUnlockFreeLimitation(3468,true);
                    if (result == 1) {appDelegate.appPurchaseHandler.purchaseBasicFeature();}
                    else if (result == 2){
                        u.freeVersionWarningOnWaterMark = false; u.savePreference();}
                }
            }}, 1000);



    }//end of addFreeLimitation


    JumpToPageController jumpToPageController = null;
    /**
     * Also re-binds the menu and back buttons each time it is called, because the listeners
     * capture this controller.
     */
    public void applyDefalutNavigationBarStyle() {
        navigationBar.setBackgroundColor(Color.TRANSPARENT);
        navigationBarCenterTitle.setText("");
        navigationBarButtonLeft.setImageResource(R.drawable.back_arrow_to_left);


        final PageViewSceneController sceneController = this;
        menuButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // A new list view and adaptor are built on every tap. The read-only flag is read
                // from the data file handler at that moment, after the adaptor is attached.
                iWMSettingListView listView = menuController.newListViewForMenu();
                PageViewRootMenuAdaptor adaptor = new PageViewRootMenuAdaptor(sceneController);
                listView.setAdapter(adaptor);
                adaptor.readOnlyFile = appDelegate.appDataHandler.dataFileHandler.readOnlyFile();
                menuController.drawerMenuLeftButton.setVisibility(View.GONE);
                menuController.drawerMenuRightButton.setVisibility(View.GONE);
                menuController.openMenu();
            }
        });

        navigationBarButtonLeft.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                appDelegate.appActivityController.popPageViewController();
            }
        });
    }

    private native void updateCurrentHiddenStateOfTracksForPageView();
    private native void updateVisibleMembersOfTrackGroupsForPageView();
    public native void updateTrackDefaultOriginsForPageView();
    public native boolean isVisiblePartInMenu(int partIndex);



    /**
     * Depends on currentPage being in range; it is kept in step by setJumpToPageButtonNumber and
     * the clamp in redrawPages.
     */
    public int numberOfLinesInCurrentPage(){
        return pageView.numberOfLinesInPage(currentPage);
    }

    public void redrawPages() {
        Log.d(TAG, " == Redraw Pages called ==");
        // Same background rebuild as startsControlling, but it keeps the user's page instead of
        // resetting to 1.
        class TaskToPerform extends AsyncTask<Void,Void,Void> {
            protected void onPreExecute(){
                appDelegate.appActivityController.showActivityView();
            }
            protected Void doInBackground(Void... values){
                appDelegate.appDataHandler.updateEntireDrawingLocations();
                pageView.createPages();
                return null;
            }
            protected void onPostExecute(Void result){
                appDelegate.appActivityController.hideActivityView();
                int numberOfPages = pageView.numberOfPages();
                // Clamps to the new page count: if page 7 was shown and only 5 pages remain, page
                // 5 is shown. With zero pages, currentPage becomes 0.
                if (currentPage > numberOfPages) {currentPage = numberOfPages;}
                pageView.fillScreenWithPage(currentPage);
            }
        }

        new TaskToPerform().execute();
    }



    /**
     * Returns {x, y, width, height}. The slider starts at the left edge, just below the navigation
     * bar, and spans the page view. For example, with a 120 px bar and a 1080 px page view the
     * result is {0, 120, 1080, JumpToBarHeight}.
     */
    float[] getJumpToPageSliderFrame() {
        float height = appDelegate.getResources().getDimension(R.dimen.JumpToBarHeight);
        float x = 0;
        float y = navigationBar.getHeight();
        float width = pageView.getWidth();
        return new float[]{x, y, width, height};
    }

    void setJumpToPageButtonNumber(int pageNumber){
        currentPage = pageNumber;
        // The label reads current over total, for example 3/12.
        pageControl.setText(currentPage + "/" + pageView.numberOfPages());
    }

    public void forceBackToShowScore(){
        // Order matters here. The native reset and track updates run first, then drawing locations
        // are recomputed. currentPage is set to 1 before redrawPages, so the redraw opens on the
        // first page; redrawPages computes the drawing locations once more in the background.
        resetSelectedPageToScore();
        updateVisibleMembersOfTrackGroupsForPageView();
        updateTrackDefaultOriginsForPageView();
        appDelegate.appDataHandler.updateEntireDrawingLocations();
        setJumpToPageButtonNumber(1);
        redrawPages();
    }
    private native void resetSelectedPageToScore();

    public int currentPageNumber(){return currentPage;}

}
