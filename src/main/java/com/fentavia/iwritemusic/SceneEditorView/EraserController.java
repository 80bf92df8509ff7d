package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.SizeF;
import android.view.View;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.MusicDrawing.MusicDrawingOperator;
import com.fentavia.iwritemusic.R;

/**
 * Owns at most one Eraser view, added to the notation view on first use and removed by
 * clearEraser.
 */
public class EraserController
{
	private iWriteMusicAppDelegate appDelegate;
	private NotationView notationView;
	public Eraser eraser;
	
	private static final String TAG = "[EraserController]";
	private static final String TAG_TH = "[Touch Handling (EraserController)]";
	
	
	public EraserController(iWriteMusicAppDelegate pAppDelegate, NotationView pNotationView)
	{
		appDelegate = pAppDelegate;
		notationView = pNotationView;
		eraser = null;
	}
	
	/**
	 * The first call creates and adds the eraser; later calls only move it. Either way it is laid
	 * out and redrawn immediately.
	 */
	public void showEraserAtPoint(float ox, float oy)
	{
		if ( eraser == null )
		{
			eraser = new Eraser(appDelegate);

			notationView.addView(eraser);
		
			eraser.setLayoutByCenter(ox, oy);
			eraser.setNeedsLayout();
		
			eraser.invalidate();
		}
		else
		{
			eraser.setLayoutByCenter(ox, oy);
			eraser.setNeedsLayout();
		
			eraser.invalidate();	
		}
	}
	


	/**
	 * Afterwards eraserCenter() would throw until showEraserAtPoint runs again.
	 */
	public void clearEraser()
	{
		notationView.removeView(eraser);
		eraser = null;
	}

	public PointF eraserCenter()
	{
		return eraser.getCenter();
	}

	
	
	/**
	 * A fixed 150 x 150 overlay that draws an X inset 20 from each edge.
	 */
	class Eraser extends View
	{
		private static final String TAG = "[Eraser]";

		private iWriteMusicAppDelegate appDelegate;
		
		public float left,top,right,bottom;
		
		private float eraserWidth;
		private float eraserHeight;
		private float eraserFrameMargin;
		private float StaffLineWidth;
		
		private Paint mStaffLinePaint = new Paint();

		private static final float EraserFrameMargin = 20;
		private static final float EraserWidth = 150, EraserHeight = 150;
		
		public void setNeedsLayout()
		{
			// Rounds to the nearest pixel for positive values; negative values truncate toward
			// zero. For example, 10.6 gives 11, while -10.6 gives -10.
			layout((int)(left+0.5f),(int)(top+0.5f),(int)(right+0.5f),(int)(bottom+0.5f));
		}
		
		public PointF getCenter()
		{
			return new PointF((left+right)/2f,(top+bottom)/2f) ;
		}
		
		public PointF getOrigin()
		{
			return new PointF(left,top);
		}
		
		public SizeF getSize()
	    {
	        return new SizeF(right-left, bottom-top);
	    }
	    
		public void setUserInteractionEnable(boolean pEnable)
	    {
			setClickable(pEnable);
			setFocusable(pEnable);
	    }

		
		public boolean isHidden()
	    {
	        return getVisibility() != View.VISIBLE;
	    }
	    
		public Eraser(Context context)
		{
			super(context);

			// The context must be the app delegate, otherwise this cast throws.
			appDelegate = (iWriteMusicAppDelegate)context;
			
			left = 0;
			top = 0;
			right = 0;
			bottom = 0;
			
			setBackgroundColor(Color.TRANSPARENT);
			
			// Not clickable or focusable, so the overlay does not take the touches it sits over.
			setUserInteractionEnable(false) ;
			
			eraserWidth = EraserWidth;
			eraserHeight = EraserHeight;
		    eraserFrameMargin = EraserFrameMargin;
			
		    MusicDrawingOperator musicDrawingOperator = appDelegate.appDataHandler.musicDrawingOperator;
		    StaffLineWidth = 2.0f;
		    
		}
		

		
		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);


			mStaffLinePaint.setStyle(Paint.Style.STROKE);
			mStaffLinePaint.setColor(appDelegate.getColor(R.color.LocationIndicatorColorErase));
			mStaffLinePaint.setStrokeWidth(StaffLineWidth);
			
			// One diagonal from (20,20) to (130,130) in the view's own coordinates; the second
			// line crosses it.
			canvas.drawLine
			(
				eraserFrameMargin,
				eraserFrameMargin,
				eraserWidth - eraserFrameMargin,
				eraserHeight - eraserFrameMargin,
				mStaffLinePaint
			);
			
			canvas.drawLine
			(
				eraserFrameMargin,
				eraserHeight - eraserFrameMargin,
				eraserWidth - eraserFrameMargin,
				eraserFrameMargin,
				mStaffLinePaint
			);
		}
		/**
	     * Called from layout when this view should assign a size and position to each of its children.
	     * Derived classes with children should override this method and call layout on each of their
	     * children.
	     *
	     * @param changed This is a new size or position for this view
	     * @param l Left position, relative to parent
	     * @param t Top position, relative to parent
	     * @param r Right position, relative to parent
	     * @param b Bottom position, relative to parent
	     */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b)
		{
			super.onLayout(changed,l,t,r,b);
			
		}
		
	    /**
	     * This is called during layout when the size of this view has changed. If
	     * you were just added to the view hierarchy, you're called with the old
	     * values of 0.
	     *
	     * @param w Current width of this view.
	     * @param h Current height of this view.
	     * @param oldw Old width of this view.
	     * @param oldh Old height of this view.
	     */
	    @Override
	    protected void onSizeChanged(int w, int h, int oldw, int oldh)
	    {
	        super.onSizeChanged(w,h,oldw, oldh);
	    }

	    public void setLayout(float l, float t, float r, float b)
	    {
	        left = l ;
	        top = t ;
	        right = r ;
	        bottom = b ;
	    }
	    
	    public void setLayoutByCenter(float cx, float cy)
	    {
	        // Centres the fixed size on the point. For example, cx 300 gives left 225 and right
	        // 375.
	        left = cx - EraserWidth/2.0f ;
	        top = cy - EraserHeight/2.0f ;
	        right = left + EraserWidth ;
	        bottom = top + EraserHeight ;
	    }
	    
	    /**
	     * Takes origin plus width and height, unlike setLayout, which takes all four edges.
	     */
	    public void setLayoutByFrame(float l, float t, float w, float h)
	    {
	        left = l ;
	        top = t ;
	        right = left + w ;
	        bottom = top + h ;
	    }
	    
	}

}
