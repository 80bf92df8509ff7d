/*
 * Runs the music editor scene: it inflates the editor layout, wires the activity and toolbox
 * controllers to the notation view, and keeps that view's geometry while the scene's views are
 * unloaded and rebuilt. The calls must come in order: loadViews sets notationView,
 * startPrimaryControllers then creates the controllers that startsControlling and
 * onConfigurationChanged use, and unloadViews saves the state that a later startsControlling puts
 * back. It also sets up the navigation bar and menu, sends configuration changes on to whichever
 * handlers exist, shows the first-launch message and the arpeggio update prompt, and converts
 * between pixels and dp.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.SizeF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.MusicDrawing.MusicDrawingOperator;
import com.fentavia.iwritemusic.QuickHelp.QuickHelpHandler;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

import java.util.concurrent.Callable;

public class EditorViewSceneController extends iWMSceneController
{
	static public final float DoubleTapDelay = 0.6f;
	static public final float PaletteDefaultVisibility = 0.9f;
	static public final float PaletteLessVisibility = 0.2f;
	
	public iWMEditorView editorView;
	public NotationView notationView;
	public EditorActivityController editorActivityController;
	public EditorToolBoxController editorToolBoxController;
	
	private QuickHelpHandler quickHelpHandler;
	private FirstTimeLaunchMessageHandler firstTimeLaunchMessageHandler;
	
	// Notation view state kept while the editor views are unloaded
	private RectF savedNotationViewState_contentRect;
	private Matrix savedNotationViewState_scalingMatrix;
	private RectF savedNotationViewState_screenRect;
	/**
	 * Set by unloadViews and read back by startsControlling on every call after the first; these
	 * hold the references the notation view had when it was saved.
	 */
	private float savedNotationViewState_zoomScale;
	
	private static final String TAG = "[EditorViewSceneController]";
	
	/**
	 * Stays true until the first startsControlling builds the track editor views; after that,
	 * startsControlling takes the restore-and-rebuild path.
	 */
	private boolean firstTimeControlling = true;
	
	final EditorViewRootMenuAdaptor menuAdaptor = new EditorViewRootMenuAdaptor(this);
	
	
	public EditorViewSceneController(iWriteMusicAppDelegate pAppDelegate)
	{
		super(pAppDelegate);
	
		// Pixels per dp for this display; at a density of 2.0, one dp is two pixels. dpFromPX and
		// pxFromDP both use it.
		scaleAdjustmentByScreenDensity = pAppDelegate.getResources().getDisplayMetrics().density;
	}
	
	
	public final float scaleAdjustmentByScreenDensity;
	
	/**
	 * Reports the usable editor area in dp: the width comes from the editor view, and the height
	 * from the toolbox controller, which gives the part of the editor still visible.
	 */
	SizeF getVisibleEditorSize()
	{
		float theWidth = dpFromPX(editorView.getWidth());
		float theHeight = dpFromPX(editorToolBoxController.visibleEditorHeight());
	
		return new SizeF(theWidth,theHeight);
	}
	
	
	@Override
	public void loadViews()
	{
		LayoutInflater theLayoutInflater = LayoutInflater.from(appDelegate.appMainActivity);
		theLayoutInflater.inflate(R.layout.scene_editor_view,appRootView);
		
		// The inflated editor view is both the scene root and the editor view, so the base class
		// and this class work on the same view.
		sceneRootView = editorView = (iWMEditorView)appRootView.findViewById(R.id.editorView);

		// The views are found before notationView is read from the editor view below; reading it
		// earlier would not pick up the editor's notation view.
		editorView.findViews();
		editorView.editorViewSceneController = this;
        
		notationView = editorView.notationView;
		
		refreshNavigationTitleWidth();
		applyDefaultNavigationBarStyle();
		navigationBar.bringToFront();
		
		updateVisibleMembersOfTrackGroupsForEditorView();
	}
	
	/**
	 * Needs loadViews to have run, because it hands both new controllers to notationView; the
	 * toolbox controller is also shared with the activity controller.
	 */
	public void startPrimaryControllers()
	{
		editorActivityController = new EditorActivityController(appDelegate,this);
		
		editorToolBoxController = new EditorToolBoxController(appDelegate);
		editorActivityController.editorToolBoxController = editorToolBoxController;
	
		notationView.editorActivityController = editorActivityController;
		notationView.editorToolBoxController = editorToolBoxController;
	}
	
	/**
	 * Leaves editorActivityController null, and both onConfigurationChanged and startsControlling
	 * use it without a null check.
	 */
	public void endEditorActivityController()
	{
		editorActivityController.dispose();
		
		editorActivityController = null;
	}
	
	
	@Override
	public void unloadViews()
	{
		// The geometry is captured before super.unloadViews tears the views down, so
		// startsControlling can restore it later.
		savedNotationViewState_contentRect  = notationView.contentRect;
		savedNotationViewState_screenRect  = notationView.screenRect;
		
		savedNotationViewState_scalingMatrix = notationView.scalingMatrix;
		savedNotationViewState_zoomScale = notationView.currentZoomScale;
		
		super.unloadViews();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		refreshNavigationTitleWidth();
		
		// Only in keyboard entry does the keyboard controller get the change; the toolbox is told
		// through its flag whether keyboard entry is on.
		if ( editorActivityController.isKeyboardEntry() )
		{
			editorActivityController.keyboardController.onConfigurationChanged(newConfig);
			editorToolBoxController.onConfigurationChanged(newConfig,true);
		}
		else
		{
			editorToolBoxController.onConfigurationChanged(newConfig,false);
		}
		
		if ( appDelegate.appPurchaseHandler.isShowingPurchaseDialog() )
			appDelegate.appPurchaseHandler.onConfigurationChanged(newConfig);
		
		// Only handlers that are still showing are non-null, because their close callbacks reset
		// these fields.
		if ( firstTimeLaunchMessageHandler != null )
			firstTimeLaunchMessageHandler.onConfigurationChanged(newConfig);
		
		if ( quickHelpHandler != null )
			quickHelpHandler.onConfigurationChanged(newConfig);

		if ( editorToolBoxController.additionalToolBoxHandler != null )
			editorToolBoxController.additionalToolBoxHandler.onConfigurationChanged(newConfig);
		
		// A showing jump-to-bar controller gets its shield view laid out again, and the editor is
		// turned off for command type 1.
		if ( editorActivityController.jumpToBarController != null )
		{
			editorActivityController.jumpToBarController.shieldView.onConfigurationChanged(newConfig);
			
			editorActivityController.setEditorActiveOnCommandType(false,1);
		}
		
		// During playback, and while command 53 is current, the editor is turned off for that
		// command type again after the relayout.
		if ( appDelegate.appActivityController.isPlaying )
			editorActivityController.setEditorActiveOnCommandType(false,3);
		
		if ( editorActivityController.currentCommand() == 53 )
			editorActivityController.setEditorActiveOnCommandType(false,53);
		
		editorActivityController.checkFileReadOnly();
	}

	
	@Override
	public void startsControlling()
	{
		// Every start resets to the primary toolbox and the note command before the track views
		// are built or rebuilt.
		editorToolBoxController.createPrimaryToolBox(false);
	
		editorActivityController.resetToNoteCommand();
		
		if ( firstTimeControlling )
		{
			editorActivityController.buildTrackEditorViews();
			
			firstTimeControlling = false;
		}
		else
		{
			// The saved geometry goes back into the notation view before rebuildTrackEditorViews
			// runs, so the rebuild starts from where the user left the screen.
			notationView.contentRect = savedNotationViewState_contentRect;
			
			notationView.screenRect = savedNotationViewState_screenRect;
			
			notationView.scalingMatrix = savedNotationViewState_scalingMatrix;
			
			notationView.currentZoomScale = savedNotationViewState_zoomScale;
		
			editorActivityController.rebuildTrackEditorViews();
			
			// The jump-to-bar button then shows the first bar visible on the restored screen.
			int theJumpToBarNumber = notationView.firstBarNumberOnCurrentScreen();
	
			editorActivityController.setJumpToBarButtonNumber(theJumpToBarNumber);
			
		}

		notationView.setEditorActive(true);
	
		editorActivityController.setCurrentVoice((short)1);
		
		if ( appDelegate.appDataHandler.userDefaultSettings.showFirstTimeLaunchMessage )
		{
			// The callback clears the handler field when the message is done, so
			// onConfigurationChanged stops passing changes to it.
			firstTimeLaunchMessageHandler = new FirstTimeLaunchMessageHandler(this,
				new Callable<Void>()
				{
					@Override
					public Void call()
					{
						firstTimeLaunchMessageHandler = null;
						
						return null;
					}
				}
			);
	
			firstTimeLaunchMessageHandler.showMessageForFirstTimeLaunch();
		}
		
		userInteractionFor440Update();
		
		editorActivityController.checkFileReadOnly();
	}
	
	/**
	 * Shows a prompt only when hasArpeggiosTo440Style reports true. The positive button updates
	 * the arpeggios, saves the song document and redraws; the negative button calls the update
	 * with false. The neutral button opens help page type 11, and its close callback calls this
	 * method again, so the prompt comes back while the check still returns true.
	 */
	void userInteractionFor440Update()
	{
		boolean needsCleaning = hasArpeggiosTo440Style();
		
		if ( needsCleaning )
		{
			AlertDialog theAlert = (new AlertDialog.Builder(appDelegate.appMainActivity)).create();
		
			// The dialog cannot be cancelled, so the user has to pick one of its three buttons.
			theAlert.setCancelable(false);
			theAlert.setMessage(languageSupport.textForMenu(5130));
			
			 theAlert.setButton(DialogInterface.BUTTON_POSITIVE,
	        		languageSupport.textForMenu(1000),
	            new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {

	                	updateArpeggioTo440Style(true);
	                	appDelegate.appDataHandler.dataFileHandler.updateSongDocument();
	                	editorActivityController.redrawEditorView();
	                }
	            }
	            );
		
			
			theAlert.setButton(DialogInterface.BUTTON_NEGATIVE,
	        		languageSupport.textForMenu(1001),
	            new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {
	                	updateArpeggioTo440Style(false);
	                }
	            }
	            );
	
			theAlert.setButton(DialogInterface.BUTTON_NEUTRAL,
	        		languageSupport.textForMenu(1021),
	            new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {
	                	// Show the help page, then ask again once it is closed
	                	showWebViewForPageType(11,
	                		new Callable<Void>()
	                		{
								public Void call() throws Exception
								{
		                			userInteractionFor440Update();
		                			
									return null;
								}
							} 
	                		);

	                }
	            }
	            );
	        
			// Buttons are only available from getButton once the dialog is showing, so their text
			// colour is set in the show listener.
			theAlert.setOnShowListener(new DialogInterface.OnShowListener()
			{
			        @Override
			        public void onShow(DialogInterface dialog)
			        {
			        	AlertDialog alertDialog = (AlertDialog) dialog;
			        	
			            Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			            Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			            Button btnNeutral = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
			            
			            int theColor = appDelegate.getColor(R.color.navigationButtonColor);
			            
			            btnPositive.setTextColor(theColor);
			            btnNegative.setTextColor(theColor);
			            btnNeutral.setTextColor(theColor);
			            
			        }
			        
			    }
			);
	            
			theAlert.show();
		}
	}

	
	public void applyDefaultNavigationBarStyle()
	{
		// A colour of 0 is fully transparent, so the navigation bar shows no background of its
		// own.
		navigationBar.setBackgroundColor(0);
		
		navigationBarCenterTitle.setPadding(0, (int)appDelegate.getResources().getDimension(R.dimen.DPValue7), 0, 0);
		
		setSongTitle();
		
		navigationBarTextButtonRight.setVisibility(View.GONE);
		
		menuButton.setVisibility(View.VISIBLE);
		// Kept so the click listener can reach this controller's menu controller and app delegate.
		final EditorViewSceneController sceneController = this;
		menuButton.setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						iWMSettingListView currentListView= menuController.newListViewForMenu();
			    		currentListView.setAdapter(menuAdaptor);

			    		sceneController.menuController.drawerMenuLeftButton.setVisibility(View.GONE);
			    		sceneController.menuController.drawerMenuRightButton.setVisibility(View.GONE);
			    		
			    		// The menu adaptor is refreshed on each open: interaction is off while
			    		// playback runs, and the read-only state is read from the current file
			    		// each time.
			    		menuAdaptor.userInteractionEnabled = !sceneController.appDelegate.appActivityController.isPlaying;
			    		menuAdaptor.readOnlyFile = sceneController.appDelegate.appDataHandler.dataFileHandler.readOnlyFile() ;

						menuController.openMenu();
					}
				}
		);
	
		navigationBarTextButtonLeft.setVisibility(View.GONE);
		
		navigationBarButtonLeft.setVisibility(View.VISIBLE);
		navigationBarButtonLeft.setImageResource(R.drawable.pageview);
		navigationBarButtonLeft.setOnClickListener(
			new View.OnClickListener()
			{
				public void onClick(View v)
				{
					appDelegate.appActivityController.pushPageViewController();
				}
			}
		);
	}
	
	@Override
	public void hideNavigationItems(boolean pHidden)
	{
		super.hideNavigationItems(pHidden);
		
		// The one-flick selected item view is always hidden, whether the navigation items are
		// being hidden or shown.
		editorToolBoxController.oneFlickSelectedItemView.setVisibility(View.GONE);
	}


	/**
	 * An empty song title is shown as "Untitled". Font and size come from data type 23, with size
	 * option -3 on the phone version and -2 on others.
	 */
	public void setSongTitle()
	{ 
		String theCurrentSongTitle = appDelegate.appDataHandler.currentSongTitle();
		
		String theString = "Untitled";
		
		if (theCurrentSongTitle.length() != 0)
			theString = theCurrentSongTitle;
	
		navigationBarCenterTitle.setText(theString);
		

		Typeface theTypeface = MusicDrawingOperator.typefaceForDataType((short)23);
		navigationBarCenterTitle.setTypeface(theTypeface);
		
		navigationBarCenterTitle.setTextColor( appDelegate.getColor(R.color.button_default));

		float theFontSize = MusicDrawingOperator.textSizeForDataTypeAndFontSizeOption(
			(short)23,
			appDelegate.isPhoneVersion ? (short)-3 : (short)-2
		);
		
		navigationBarCenterTitle.setTextSize(theFontSize);
	}
	
	
	@Override
	public void showQuickHelp()
	{
		// A new handler is made on each call; its close callback clears the field again, and the
		// menu is closed once help is showing.
		quickHelpHandler = new QuickHelpHandler(this);
		
		quickHelpHandler.showQuickHelpForEditorView(new Callable<Void>()
		{
			@Override
			public Void call() throws Exception
			{
				quickHelpHandler = null;
				
				return null;
			}
		});
	
		menuController.closeMenu();
	}

	/**
	 * Implemented in native code, with no Java body here.
	 */
	private native void updateVisibleMembersOfTrackGroupsForEditorView();
	
	private native boolean hasArpeggiosTo440Style();
	private native void updateArpeggioTo440Style(boolean pMakeUpdate);
	
	
	/**
	 * Divides by the density; with a density of 2.0, 300 px gives 150 dp.
	 */
	public float dpFromPX(final float p)
	{
		return p/scaleAdjustmentByScreenDensity;
	}
	
	/**
	 * The inverse of dpFromPX; with a density of 2.0, 150 dp gives 300 px.
	 */
	public float pxFromDP(final float p)
	{
		return p*scaleAdjustmentByScreenDensity;
	}
	
}
