package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SizeF;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Definitions.ObjectTagList;
import com.fentavia.iwritemusic.R;

/**
 * Image button whose left/top/right/bottom are kept in tool box coordinates and applied by
 * setNeedsLayout. A single tap turns it on, a second tap within DOUBLE_CLICK_TIME_DELTA can lock
 * it, and each accepted tap is reported to the delegate as the current command.
 */
public class CommandButton extends AppCompatImageView
{
	public short tag; // button Tag value
	public boolean isON;
	public String labelText; // Text label on buttons; drawn for JumpToBar buttons (label for selecting measure numbers)
	public CommandButton masterButton;
	public float left;
	public float top;
	public float right;
	public float bottom;
	public boolean isLocked; // true while the button is locked by double tap.

	private static final String TAG = "[CommandButton]";
	private static final long DOUBLE_CLICK_TIME_DELTA = 800; // in milliseconds
	private Context appDelegate;
	private EditorToolBoxView toolBoxView;
	private iWMCommandReference commandDetails; // CommandReference data for each command button.
	private Object delegate;

	private Matrix matrixForScreenDensityAdjustment;

	private boolean userInteractionEnabled = true;
	private long lastClickTime = 0;
	private Paint painter = new Paint();

	public void setNeedsLayout() // for drawing on screen
	{
		// Adding 0.5 before the int cast rounds non-negative edges to the nearest pixel, for
		// example 10.6 becomes 11 and 10.4 becomes 10.
		layout( (int)(this.left + 0.5f), (int)(this.top + 0.5f), (int)(this.right + 0.5f), (int)(this.bottom + 0.5f) );
	}

	public RectF getRect() // compactor for left, top, right, bottom
	{
		return new RectF( this.left, this. top, this.right, this.bottom );
	}

	public PointF getCenter() // compactor; return center of button frame.
	{
		return new PointF( ((this.left + this.right) / 2f), ((this.top + this.bottom) / 2f) );
	}

	public PointF getOrigin() // compactor: return position of top-left corner of button frame. valid only in case of button squares are composed of left, right, top, and bottom.
	{
		return new PointF( this.left, this.top );
	}

	public SizeF getSize() // compactor: return width and height values. valid only in case of button squares are composed of left, right, top, and bottom.
	{
		return new SizeF( this.right - this.left, this.bottom - this.top );
	}

	public void setUserInteractionEnable( boolean enable )
	{
		this.userInteractionEnabled = enable;
		setClickable(enable);
		setFocusable(enable);
	}

	public boolean isHidden() // compactor
	{
		return getVisibility() != VISIBLE;
	}

	// constructor for command buttons bound to a tool box and a delegate
	public CommandButton(iWriteMusicAppDelegate delegate, short tag_, CommandButton masterButton_, EditorToolBoxView toolBoxView_, Object delegate_ )
	{
		super( delegate.appMainActivity );
		this.appDelegate = delegate;
		setBackgroundColor( Color.TRANSPARENT );

		tag = tag_;
		masterButton = masterButton_;
		toolBoxView = toolBoxView_;
		this.delegate = delegate_;

		commandDetails = iWMCommandReference.referenceHandler.commandReferenceOfCommandButton( tag_ );
		labelText = null;
	}

	// standard constructor for CommandButton
    public CommandButton( Context context )
	{
		this(context, null);
	}

	// standard constructor for CommandButton
	public CommandButton( Context context, AttributeSet attrs )
	{
		this(context, attrs, 0);
	}

	// standard constructor for CommandButton
	public CommandButton( Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.appDelegate = context;
		setBackgroundColor( Color.TRANSPARENT );
	}

	public void setON()
	{
		this.isON = true;
	    setBackgroundColor( this.appDelegate.getColor(R.color.CommandButtonColorON) );

	    setImageResource(getResources().getIdentifier( commandDetails.onImage, "drawable", this.appDelegate.getPackageName() ) );

		invalidate(); // recompose / redraw the button.
	}

	public void setOFF()
	{
		this.isON = false;
		// Turning off also clears the lock, but setLocked leaves isON unchanged.
		this.isLocked = false;
		setBackgroundColor( Color.TRANSPARENT );

		setImageResource(getResources().getIdentifier( commandDetails.offImage, "drawable", this.appDelegate.getPackageName() ) );

		invalidate(); // recompose / redraw the button.
	}

	public void setLocked()
	{
		isLocked = true;
		setBackgroundColor( this.appDelegate.getColor(R.color.CommandButtonColorLocked) );
	}

	public void setActiveON()
	{
		isON = true;
		setBackgroundColor( this.appDelegate.getColor(R.color.CommandButtonColorActiveON) );

		setImageResource(getResources().getIdentifier( commandDetails.onImage, "drawable", this.appDelegate.getPackageName() ) );
	}

	public boolean isChoiceBoxItem()
	{
		return (toolBoxView != null) && (toolBoxView.tag == ObjectTagList.ChoiceBoxTag );
	}

	public void setAsSelectedItemOnToolBoxView()
	{
		toolBoxView.setItemAsSelected( this );
	}

	public void setVoiceImageForVoice( int voice )
	{
		String imageName = switch( voice )
		{
			case 1 -> "v1_up";
			case 2 -> "v2_up";
			case 4 -> "v3_up";
			case 8 -> "v4_up";
			default -> null;
		};

		setImageResource( getResources().getIdentifier( imageName, "drawable", this.appDelegate.getPackageName() ) );
	}

	public void setCurrentCommandTypeAs( short type )
	{
		commandDetails.commandType = type;
	}

	public short commandType()
	{
		return commandDetails.commandType;
	}

	public void setCurrentCommandSubCategoryAs( short subCategory )
	{
		commandDetails.subCategory = subCategory;
	}

	public short commandSubCategory()
	{
		return commandDetails.subCategory;
	}

	public String currentImageName()
	{

		return commandDetails.onImage;
	}


	public boolean touchesEndedWithEvent( MotionEvent event )
	{
		// Returns before the timing logic, so taps on the Favorite Editor never update
		// lastClickTime and never reach setCurrentCommand.
		if( delegate instanceof FavoriteEditorViewAdaptor ) // this mean it is on Favorite Editor.
		{
			((FavoriteEditorViewAdaptor)delegate).favoritesEditorCallback( CommandButton.this );

			return false;
		}

		long clickTime = System.currentTimeMillis();
		boolean isDoubleClick = false;
		// lastClickTime starts at 0, so the first tap is never a double tap. Taps at 1000, 1500
		// and 1900 ms give a double tap at 1500; the reset below makes 1900 a single tap, so three
		// quick taps never count as two double taps.
		if( (clickTime - lastClickTime) < DOUBLE_CLICK_TIME_DELTA )
		{
			isDoubleClick = true;
			lastClickTime = 0;
		}
		else
		{
			isDoubleClick = false;
			lastClickTime = clickTime;
		}

		// A single tap on a button that is already ON turns it off. Choice box items stay ON, so
		// one selection always remains.
		if( !isDoubleClick && isON ) // single tap on a button already ON
		{
			if( !isChoiceBoxItem() )
			{
				setOFF();
			}
		}
		else
		{
			// actions determined by button types
			switch( tag )
			{
				case 133 -> // KeyboardStyle button
				{
					if( isDoubleClick )
					{
						if( !isON && (appDelegate instanceof iWriteMusicAppDelegate) && (((iWriteMusicAppDelegate)appDelegate).isPhoneVersion == false) )
						{
							setON();
							((iWMKeyboardController) delegate).changeKeyboardStyle();
						}
					}
					else
					{ setON(); }
				}
				case 176 -> // voice change button
				{
					if( delegate instanceof EditorActivityController )
					{
						((EditorActivityController) delegate).actionForVoiceChangeButton( this );
					}
					else if( delegate instanceof iWMKeyboardController )
					{
						((iWMKeyboardController) delegate).actionForVoiceChangeButton( this );
					}
					// Returns early, so the voice button is never passed to setCurrentCommand.
					return true;
				}
				case 381 ->
				{
					if( !isDoubleClick )
					{
						setON();
					}
				}
				case 153, 154, 500, 501 -> setON();
				case 178, 179 -> setActiveON();
				default ->
				{
					if( isChoiceBoxItem() ) // items on toolbox
					{
						if( isDoubleClick )
						{
							// Double taps on choice box items are consumed without any change and
							// without calling setCurrentCommand.
							return true;
						}
						setON();
						if( !(delegate instanceof iWMKeyboardController) )
						{
							setLocked();
						}
					}
					else if( isDoubleClick && isON ) // normal button mode: double tap on a button already ON
					{
						// Tag 151 never locks itself on a double tap, but its master button is
						// still locked.
						if( tag != 151 )
						{
							setLocked();
						}
						if( masterButton != null ) // when the current button is an item on toolbox
						{
							masterButton.setLocked();
						}
						Log.d( TAG, "=== Double Tap detected ===" );
					}
					else
					{
						setON();
						if( masterButton != null )
						{
							// The master button is switched on directly with this item's on image,
							// but it keeps its own background color.
							masterButton.isON = true;
							int resourceID = getResources().getIdentifier( commandDetails.onImage, "drawable", appDelegate.getPackageName() );
							masterButton.setImageResource( resourceID );
						}
					}
				}
			} // end of switch
		}
		// Any delegate other than iWMKeyboardController is cast to EditorActivityController.
		if( delegate instanceof iWMKeyboardController)
		{
			((iWMKeyboardController) delegate).setCurrentCommand(this);
		}
		else
		{
			((EditorActivityController) delegate).setCurrentCommand( CommandButton.this );
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if( !userInteractionEnabled ) // user interaction disabled
		{
			return false;
		}
		if( (tag == ObjectTagList.OneFlickSelectedItemViewTag) ) // buttons with this tag ignore touches.
		{
			return false;
		}

		boolean result = false;
		RectF buttonFrameRect = new RectF( left, top, right, bottom );
		// The frame fields are in tool box coordinates, so the touch point is converted before the
		// hit test. toolBoxView is only set by the five-argument constructor.
		PointF buttonLocalPoint = toolBoxView.pointInToolBoxView( event.getX(), event.getY() );
		if( buttonFrameRect.contains( buttonLocalPoint.x, buttonLocalPoint.y ) )
		{
			// Returns true for every event inside the frame, not just ACTION_UP, so the later
			// events of the gesture keep arriving; only ACTION_UP fires the tap.
			result = true;

			if( event.getActionMasked() == MotionEvent.ACTION_UP )
			{
				// fire "Touch End"
				touchesEndedWithEvent( event );
			}
		}

		return result;
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		super.onDraw(canvas);

		if( labelText != null ) // for BarButtons (label for jump to bar button)
		{
			float xPos = 0.0f;
			float yPos = 0.0f;

			painter.setTypeface( ResourcesCompat.getFont( this.appDelegate, R.font.helvetica ) );
			painter.setTextSize( getResources().getDimension( R.dimen.JumpToBarButtonLabelSize ) );
			painter.setStyle( Paint.Style.FILL );
			painter.setColor( this.appDelegate.getColor( R.color.JumpToBarLabelColor ) );

			xPos = ((float)getWidth() - painter.measureText( labelText )) / 2f;

			Rect bounds = new Rect();
			painter.getTextBounds( labelText, 0, labelText.length(), bounds );
			int textHeight = bounds.height();

			yPos = (float)getHeight();
			// Puts the baseline (height - textHeight) / 2 above the bottom. With height 60 and
			// text height 20 the baseline is at 40, which centers the glyphs vertically.
			yPos = yPos - ((yPos - (float)textHeight) / 2.0f);

			canvas.drawText( labelText, xPos, yPos, painter );
		}
	}

	/**
	 * Only stores the frame; setNeedsLayout has to be called for the view to move.
	 */
	public void setLayout( float left_, float top_, float right_, float bottom_ ) // just setting size and position of the my self; base for these for measuring and drawing.
	{
		left = left_;
		top = top_;
		right = right_;
		bottom = bottom_;
	}

	public void setLayoutByCenter( float centerX_, float centerY_ ) // handler which can be set position by center coordinate.
	{
		// Keeps the current size. With left 0 and right 40, a center of 100 gives left 80 and
		// right 120.
		float width = right - left;
		float height = bottom - top;

		left = centerX_ - (width / 2f);
		top = centerY_ - (height / 2f);
		right = left + width;
		bottom = top + height;
	}

	public void setLayoutByFrame( float originX_, float originY_, float width, float height ) // handler which can be set position by left-top corner coordinate and width and height values.
	{
		left = originX_;
		top = originY_;
		right = left + width;
		bottom = top + height;
	}
}
