/*
 * Shows one page of a PDF as a bitmap scaled to fit the view and turns taps into scene actions.
 * The frame lives in four float fields set by the setLayout methods and is applied only when
 * setNeedsLayout is called. Each layout pass then renders the page again from the PDF file named
 * by the data handler, and only when the user settings choose PDF format. appDataHandler,
 * pageViewSceneController and assignedPage must be set before the first layout or touch. A double
 * tap asks the page view to fill the screen with this page, and a single tap toggles the
 * navigation bar after a delay.
 */
package com.fentavia.iwritemusic.ScenePageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.SizeF;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.fentavia.iwritemusic.AppDelegate.iWMDataHandler;

import java.io.File;

public class PageImageView extends AppCompatImageView {

    private long lastClickTime = 0;
    private int tapCount = 0;
    /**
     * Two releases closer together than this many milliseconds count as a double tap.
     */
    private static final long DOUBLE_CLICK_TIME_DELTA = 800;

    iWMDataHandler appDataHandler;
    /**
     * Edges in parent coordinates: right and bottom are positions, not width and height.
     */
    public float      left, top, right, bottom;
    /**
     * A 1-based page number; openPage receives assignedPage - 1.
     */
    int                 assignedPage;

    PageViewSceneController pageViewSceneController;

    private static final String  TAG = "[PageImageView]";

    public void setNeedsLayout()
    {
        // Adding 0.5 before truncation rounds non-negative edges to the nearest pixel, for example
        // 10.6 to 11 and 10.4 to 10.
        layout((int) (left + 0.5f), (int) (top + 0.5f), (int) (right + 0.5f), (int) (bottom + 0.5f));
    }

    public RectF getRect()
    {
        return new RectF( left, top, right, bottom);
    }

    public PointF getCenter()
    {
        return new PointF( (float) (( left + right ) / 2.0), (float) ((top + bottom)/2.0) );
    }

    public PointF getOrigin()
    {
        return new PointF( left, top );
    }

    public SizeF getSize()
    {
        return new SizeF( (float) ( right - left ), (float) ( bottom - top ) );
    }

    public void setUserInteractionEnable(boolean interactionEnable)
    {
        setClickable(interactionEnable);
        setFocusable(interactionEnable);
    }

    public boolean isHidden()
    {
        return getVisibility() != VISIBLE;
    }

    public PointF pointInPageImageView(PointF point)
    {
        // Converts a parent-coordinate point into this view's space. With left 100 and top 50, the
        // point (150, 80) becomes (50, 30).
        return new PointF((float)(point.x - left), (float)(point.y - top));
    }

    //MARK: - ===================init====================
    public PageImageView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    //MARK: - ===================onLayout====================
    @Override
    protected void onLayout(boolean changed,
                            int l,
                            int t,
                            int r,
                            int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Rendering on every layout keeps the bitmap matched to the current view size.
        displayPage();
    }

    protected void onSizeChanged (int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void displayPage()
    {
        if(appDataHandler.userDefaultSettings.usePDFformat)
        {
            try {
                // If either size is zero, createBitmap throws, and the catch below only prints the
                // trace, leaving the previous image in place.
                int frameWidth = getWidth();
                int frameHeight = getHeight();

                String filePath = appDataHandler.dataFileHandler.files.pageViewPDFfilename();
                File file = new File( filePath );
                // The file is reopened and the page rendered again on each call.
                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                PdfRenderer.Page page = renderer.openPage(assignedPage - 1);
                int pdfPageWidth = page.getWidth();
                int pdfPageHeight = page.getHeight();
                // Fit the page into the view while keeping its aspect ratio
                float scale = Math.min(frameWidth/(float)pdfPageWidth, frameHeight/(float)pdfPageHeight);
                int realPdfPageWidth = (int) (pdfPageWidth * scale);
                int realPdfPageHeight = (int) (pdfPageHeight * scale);
                Bitmap bitmap = Bitmap.createBitmap( realPdfPageWidth, realPdfPageHeight, Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                setImageBitmap(bitmap);
                // PdfRenderer allows only one open page at a time, so the page is closed before
                // the renderer.
                page.close();
                renderer.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //MARK: - ===================Touch Event====================
    public boolean onTouchEvent( MotionEvent event )
    {
        // Multi-touch gestures are declined here and left to other handlers.
        if(event.getPointerCount() != 1) return false;

        Log.d(TAG, "onTouchEvent" + event.toString());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                // Each release starts from zero. A quick second release sets the count to 2, so
                // the delayed runnable from the first tap does nothing.
                tapCount = 0;
                long clickTime = System.currentTimeMillis();
                // Releases at 1000 ms and 1500 ms differ by 500, below 800, so the second one
                // fills the screen with this page.
                if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
                    tapCount = 2;
                    lastClickTime = 0;
                    pageViewSceneController.pageView.fillScreenWithPage( assignedPage );
                } else {
                    tapCount ++;

                    // Toggle the navigation bar only if no second tap follows
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(tapCount == 1) {
                                if (pageViewSceneController.navigationBarIsVisible())
                                    pageViewSceneController.hideNavigationItems(true);
                                else
                                    pageViewSceneController.showNavigationItems(false);
                            }
                            // Clearing the time here ends the double-tap window at 750 ms rather
                            // than 800, so a release at 780 ms starts a new tap.
                            lastClickTime = 0;
                        }
                    }, 750);
                }
                lastClickTime = clickTime;
                break;
        }
        // Consuming ACTION_DOWN is what makes the matching ACTION_UP arrive at this view.
        return true;
    }

    //MARK: - ===================Layout....====================
    public void setLayout(float left1, float top1, float right1, float bottom1)
    {
        left = left1;
        top = top1;
        right = right1;
        bottom = bottom1;
    }

    /**
     * Keeps the size and moves the center. A frame spanning 100 to 300 horizontally, centered at
     * 500, becomes 400 to 600.
     */
    public void setLayoutByCenter(float centerX, float centerY)
    {
        float width = (right - left);
        float height = (bottom - top);

        left = centerX - width / 2;
        top = centerY - height / 2;
        right = left + width;
        bottom = top + height;
    }

    /**
     * Takes a width and height and turns them into right and bottom edges.
     */
    public void setLayoutByFrame(float left1, float top1, float width, float height )
    {
        left = left1;
        top = top1;
        right = left1 + width;
        bottom = top1 + height;
    }


}
