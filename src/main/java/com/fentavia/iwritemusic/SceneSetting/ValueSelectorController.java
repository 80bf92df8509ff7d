/*
 * Drives a bottom panel of one to five wheel columns whose content and button labels come from
 * overridable callbacks. prepareSelectorOnView inflates a layout that matches the column count,
 * fills each WheelPicker from the row, image-mode and sizing callbacks, and wires up the buttons.
 * showValueSelector then slides the panel in, and hideValueSelector slides it out and detaches it.
 * Selections reach currentValues, indexed by column, through onItemSelected, which lets the
 * subclass adjust them in refreshCurrentValues before setCurrentValues pushes them back to the
 * wheels. prepareSelectorOnView must run before show, hide or setCurrentValues, since they use the
 * views it finds.
 */
package com.fentavia.iwritemusic.SceneSetting;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.fentavia.iwritemusic.AppDelegate.UserDefaultSettings;
import com.fentavia.iwritemusic.AppDelegate.iWMDataHandler;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.Tools.WheelPicker.WheelPicker;
import com.fentavia.iwritemusic.Tools.iWMSceneController;

import java.util.Arrays;

/**
 * Implements both the callback set it gives defaults for and the wheel selection listener, so one
 * object both feeds its wheels and hears from them.
 */
public abstract class ValueSelectorController implements ValueSelectorDefalutCallbacks, WheelPicker.OnItemSelectedListener {

	// general setting variables
	private final String msgTAG = "[ValueSelectorController]";

	
	// Top level controller pointers
	protected iWriteMusicAppDelegate appDelegate;
	protected iWMDataHandler appDataHandler;
	protected iWMSceneController sceneController;
	protected iWMLanguageSupport languageSupport;
	protected UserDefaultSettings userDefaultSettings;
	/**
	 * The object that opened the selector; if it is a BaseAdapter, its list is notified when the
	 * selector closes with reload requested.
	 */
	protected Object caller;
	
	// View
	private View loadedView;
	private ViewGroup pickerViewBase;
	/**
	 * The outer shield group: hideValueSelector removes it from its parent, which takes the whole
	 * picker off screen, and then sets the field to null.
	 */
	private ViewGroup pickerViewBackSheild;
	private WheelPicker wheelPicker1, wheelPicker2, wheelPicker3, wheelPicker4, wheelPicker5;
	

	// data handling
	protected int dataTypeToHandle = -1;
	/**
	 * Column count actually in use; it is forced to 1 when an unsupported count is passed.
	 */
	protected int numberOfComponents;
	/**
	 * Highest count that has both a layout and a wheel field; counts above it fall back to the
	 * one-column layout.
	 */
	static public int MaximumNumberOfComponets = 5;
	/**
	 * Selected row per column, indexed from 0; written by prepareSelectorOnView from
	 * currentSelectionForComponent and by onItemSelected.
	 */
	protected int[] currentValues;
	protected int[] lastValues;
	
	
	// define ValueSelectorType
	static public final int ValueSelectorTypeDefault = 0;
	/**
	 * Any value other than ValueSelectorTypeDefault shows the third button.
	 */
	static public final int ValuseSelectorTypeThreeButtons = 1;
	
	
	
	
	
	/*************************************/
	/* Value Selector General Methods	*/
	/*************************************/
	
	public ValueSelectorController(iWMSceneController sceneCtr, Object caller) {
		// sceneCtr must be non-null and already hold its app delegate, since every other reference
		// is read through it.
		this.sceneController = sceneCtr;
		this.appDelegate = this.sceneController.appDelegate;
		this.appDataHandler = this.appDelegate.appDataHandler;
		this.languageSupport = this.appDelegate.languageSupport;
		this.userDefaultSettings = this.appDelegate.appDataHandler.userDefaultSettings;
		this.caller = caller;
		
		// Initialization
		pickerViewBackSheild = null; // make sure default value is set
	}
	

	/**
	 * Stores the data type first, so the callbacks called during setup can already read it.
	 */
	public void prepareSelectorOnView(ViewGroup viewGroup, int numberOfComponents, int ValueSelectorType, int dataTypeToHandle) {
		this.dataTypeToHandle = dataTypeToHandle;
		prepareSelectorOnView(viewGroup, numberOfComponents, ValueSelectorType);
	}
	
	
	public void prepareSelectorOnView(ViewGroup viewgroup, int numberOfComponents, int ValueSelectorType) {
		// set data source, prepare data source of the pickers, and buttons
		this.numberOfComponents = numberOfComponents;
		currentValues = new int[numberOfComponents];
		lastValues = new int[numberOfComponents];
		
		// Layout per column count: 1 uses picker_default, and 2 to 5 use picker_2 to picker_5. Any
		// other count, such as 0 or 6, logs an error and falls back to one column. With a non-null
		// viewgroup, inflate attaches the picker to it and returns that parent, so loadedView is
		// the parent itself.
		LayoutInflater inflater = LayoutInflater.from(appDelegate.appMainActivity);
		switch (numberOfComponents) {
		case 1:
			loadedView = inflater.inflate(R.layout.picker_default, viewgroup);
			break;
			
		case 2:
			loadedView = inflater.inflate(R.layout.picker_2, viewgroup);
			break;
			
		case 3:
			loadedView = inflater.inflate(R.layout.picker_3, viewgroup);
			break;
			
		case 4:
			loadedView = inflater.inflate(R.layout.picker_4, viewgroup);
			break;
			
		case 5:
			loadedView = inflater.inflate(R.layout.picker_5, viewgroup);
			break;
			
		default:
			Log.e(msgTAG, "!! Invalid numberOfComponents: "+numberOfComponents);
			loadedView = inflater.inflate(R.layout.picker_default, viewgroup);
			this.numberOfComponents = 1;
			break;
		}

		
		
		
		
		// bring the back shield holding the animation to the front
		pickerViewBackSheild = (ViewGroup) loadedView.findViewById(R.id.PickerView_backshield);
		pickerViewBackSheild.bringToFront();
		
		
		
		// the base of the view
		pickerViewBase = (ViewGroup) loadedView.findViewById(R.id.PickerView_base);
		// Starts invisible and pushed down by the parent's height, so that showValueSelector can
		// fade it in and slide it up to its laid-out position. For example, with a 1200 px parent
		// the panel starts at y = 1200.
		pickerViewBase.setAlpha(0);
			// animate in from the bottom
		
		if (viewgroup!=null) {
			pickerViewBase.setY(viewgroup.getHeight());
		} else {
			// Without a parent there is no height to measure, so the panel starts in place and
			// showValueSelector only fades it in.
			pickerViewBase.setY(0);
		}
		
		
		for (int iComponent=0; iComponent<numberOfComponents; iComponent++) {
			int numberOfRows = numberOfRowsForComponent(iComponent);
			
			String[] rows = new String[numberOfRows];
			for (int iRow=0; iRow<numberOfRows; iRow++) {
				rows[iRow] = textForRowForComponent(iRow, iComponent);
			}
				 	
			
			// next, check if it is with image: 0 text only, 1 image only, 2 text with image, 3 text or image
			int imageMode = 0;
			// Later checks override earlier ones, so the last true flag wins. A column that
			// reports both image-only and text-or-image gets mode 3, and one with every flag false
			// stays text-only.
			if (isImageForComponent(iComponent))
				imageMode = 1;
			if (isTextWithImageForComponent(iComponent))
				imageMode = 2;
			if (isTextOrImageForComponent(iComponent))
				imageMode = 3;
			
			
			
			// finally, set the current value
			currentValues[iComponent] = currentSelectionForComponent(iComponent);
			// Column 0 takes the default branch and fills wheelPicker1; columns 1 to 4 fill
			// wheelPicker2 to wheelPicker5.
			switch (iComponent) {
			default:
				wheelPicker1 = (WheelPicker) pickerViewBase.findViewById(R.id.PickerView_picker1);
				wheelPicker1.setItemWidth(widthForComponent(iComponent));

				wheelPicker1.setItemTextSize(textSizeForComponent(iComponent));
				wheelPicker1.setVisibleItemCount(visibleItemCountForComponent(iComponent));
				
				wheelPicker1.setData(Arrays.asList(rows),imageMode, appDelegate);
				wheelPicker1.setSelectedItemPosition(currentValues[iComponent], false);
				// Every wheel reports to the same onItemSelected, which tells them apart by view
				// id.
				wheelPicker1.setOnItemSelectedListener(this);
				break;

			case 1:
				wheelPicker2 = (WheelPicker) pickerViewBase.findViewById(R.id.PickerView_picker2);
				wheelPicker2.setItemWidth(widthForComponent(iComponent));
				
				wheelPicker2.setItemTextSize(textSizeForComponent(iComponent));
				wheelPicker2.setVisibleItemCount(visibleItemCountForComponent(iComponent));
				
				wheelPicker2.setData(Arrays.asList(rows),imageMode, appDelegate);
				wheelPicker2.setSelectedItemPosition(currentValues[iComponent], false);
				wheelPicker2.setOnItemSelectedListener(this);
				break;

			case 2:
				wheelPicker3 = (WheelPicker) pickerViewBase.findViewById(R.id.PickerView_picker3);
				wheelPicker3.setItemWidth(widthForComponent(iComponent));
				wheelPicker3.setItemTextSize(textSizeForComponent(iComponent));
				wheelPicker3.setVisibleItemCount(visibleItemCountForComponent(iComponent));
				
				wheelPicker3.setData(Arrays.asList(rows),imageMode, appDelegate);
				wheelPicker3.setSelectedItemPosition(currentValues[iComponent], false);
				wheelPicker3.setOnItemSelectedListener(this);
				break;

			case 3:
				wheelPicker4 = (WheelPicker) pickerViewBase.findViewById(R.id.PickerView_picker4);
				wheelPicker4.setItemWidth(widthForComponent(iComponent));
				wheelPicker4.setItemTextSize(textSizeForComponent(iComponent));
				wheelPicker4.setVisibleItemCount(visibleItemCountForComponent(iComponent));
				
				wheelPicker4.setData(Arrays.asList(rows),imageMode, appDelegate);
				wheelPicker4.setSelectedItemPosition(currentValues[iComponent], false);
				wheelPicker4.setOnItemSelectedListener(this);
				break;

			case 4:
				wheelPicker5 = (WheelPicker) pickerViewBase.findViewById(R.id.PickerView_picker5);
				wheelPicker5.setItemWidth(widthForComponent(iComponent));
				wheelPicker5.setItemTextSize(textSizeForComponent(iComponent));
				wheelPicker5.setVisibleItemCount(visibleItemCountForComponent(iComponent));
				
				wheelPicker5.setData(Arrays.asList(rows),imageMode, appDelegate);
				wheelPicker5.setSelectedItemPosition(currentValues[iComponent], false);
				wheelPicker5.setOnItemSelectedListener(this);
				break;
			}

		}
		
		
		Button button1 = (Button) pickerViewBase.findViewById(R.id.PickerView_button_left);
		// buttonTitles must supply at least two entries, and a third when the extra button is
		// shown, or these index reads fail.
		button1.setText(buttonTitles()[0]);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View V) {
				leftButtonAction();
		}});
		
		Button button2 = (Button) pickerViewBase.findViewById(R.id.PickerView_button_right);
		button2.setText(buttonTitles()[1]);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rightButtonAction();
			}});

		Button button3 = (Button) pickerViewBase.findViewById(R.id.PickerView_button_extra);
		// The default type hides the extra button with GONE, so it also takes no space. Any other
		// type labels it and routes its taps to extraButtonAction.
		if (ValueSelectorType==ValueSelectorTypeDefault) {
			button3.setVisibility(View.GONE);
		} else {
			button3.setText(buttonTitles()[2]);
			button3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					extraButtonAction();
				}});
		}
		
	}
	
	/* Apply data */
 	public void setCurrentValues() {
 		// Re-applies currentValues to the first numberOfComponents wheels; a count outside 1 to 5
 		// matches no case and changes nothing.
 		switch(numberOfComponents) {
 		case 1:
 			wheelPicker1.setSelectedItemPosition(currentValues[0], true);
 			break;
 		case 2:
 			wheelPicker1.setSelectedItemPosition(currentValues[0], true);
 			wheelPicker2.setSelectedItemPosition(currentValues[1], true);
 			break;
 		case 3:
 			wheelPicker1.setSelectedItemPosition(currentValues[0], true);
 			wheelPicker2.setSelectedItemPosition(currentValues[1], true);
 			wheelPicker3.setSelectedItemPosition(currentValues[2], true);
 			break;
 		case 4:
 			wheelPicker1.setSelectedItemPosition(currentValues[0], true);
 			wheelPicker2.setSelectedItemPosition(currentValues[1], true);
 			wheelPicker3.setSelectedItemPosition(currentValues[2], true);
 			wheelPicker4.setSelectedItemPosition(currentValues[3], true);
 			break;
 		case 5:
 			wheelPicker1.setSelectedItemPosition(currentValues[0], true);
 			wheelPicker2.setSelectedItemPosition(currentValues[1], true);
 			wheelPicker3.setSelectedItemPosition(currentValues[2], true);
 			wheelPicker4.setSelectedItemPosition(currentValues[3], true);
 			wheelPicker5.setSelectedItemPosition(currentValues[4], true);
 			break;
 		} // end switch numberOfComponents
 	} /* end setCurrentValues */
	

	
	/**
	 * Returns the view that inflate gave back, which is the parent group whenever one was passed.
	 */
	public View viewForPopupWindow() {
		return loadedView;
	}
	
	public void showValueSelector(boolean animation) {
		// main animation
		pickerViewBase.invalidate();
		// The duration is 300 ms when animated and 0 otherwise, so the panel jumps straight to its
		// shown state. Passing null clears any listener left from an earlier animation.
		long duration = 0;
		if (animation) duration = 300;
		pickerViewBase.animate()
						.translationY(0)
						.alpha(1)
						.setDuration(duration)
						.setListener(null);
	}
	
	
	public void hideValueSelector(boolean animation, boolean reloadNotification) {
		// The shield's parent is read before animating so that the end action can detach the
		// shield. prepareSelectorOnView must have run and the shield must still be attached.
		final ViewGroup parentView = (ViewGroup) pickerViewBackSheild.getParent();
		// main animation
		long duration = 0;
		if (animation) duration = 300;
		// Slides the panel down by the parent's height while keeping it opaque; the cleanup runs
		// only after the slide ends.
		pickerViewBase.animate()
				.translationY(parentView.getHeight())
				.alpha(1)
				.setDuration(duration)
				.setListener(null)
				.withEndAction(new Runnable(){
				//start remove view
					@Override
					public void run() {
						// Removing the shield takes the whole picker out of the layout, and
						// clearing the field marks it as gone.
						parentView.removeView(pickerViewBackSheild);
						pickerViewBackSheild=null;
						
						// on the end, if requested, refresh the list by notifyDataSetChanged
						if (reloadNotification) {
								if (caller instanceof BaseAdapter) { ((BaseAdapter) caller).notifyDataSetChanged(); }
								// Runs whether or not the caller is an adapter, so the menu is
								// refreshed on every close that asks for a reload.
								sceneController.menuController.refreshContents();
						}
						
					}
				});
	}
		
	
	/*****************************************/
	/* Calling-back Defined in Sub-Controller	*/
	/*****************************************/
	public void refreshCurrentValues() {}
	/**
	 * Default hooks: these give no rows, null text, zero width and text size, and text-only
	 * columns, so a subclass overrides whichever it needs.
	 */
	public int numberOfRowsForComponent(int iComponent) { return 0; }
	public String textForRowForComponent(int iRow, int iComponent) { return null; }
	public int currentSelectionForComponent(int iComponent) { return 0; }
	public int widthForComponent(int iComponent) { return 0; }
	
	public int textSizeForComponent(int iComponent) { return 0; }
	
	public boolean isImageForComponent(int iComponent) { return false; }
	public boolean isTextWithImageForComponent(int iComponent) { return false; }
	public boolean isTextOrImageForComponent(int iComponent) { return false; }
	
	/*****************************************/
	/* Calling-back Defined in Sub-Controller	*/
	/*****************************************/
	public int visibleItemCountForComponent(int iComponent) { return 7; }

	
	
	/*************************************/
	/* Picker Interaction Method(s)		*/
	/*************************************/
	public void onItemSelected(WheelPicker picker, Object data, int position) {
		// Maps the wheel's view id to its column index; for example, picker3 writes index 2. An id
		// outside the five is ignored.
		switch (picker.getId()) {
		case R.id.PickerView_picker5:
			currentValues[4] = position;
			break;
		case R.id.PickerView_picker4:
			currentValues[3] = position;
			break;
		case R.id.PickerView_picker3:
			currentValues[2] = position;
			break;
		case R.id.PickerView_picker2:
			currentValues[1] = position;
			break;
		case R.id.PickerView_picker1:
			currentValues[0] = position;
			break;
		}
		
		// The hook runs before the wheels are repositioned, so any change it makes to
		// currentValues shows at once on every wheel, including the ones the user did not touch.
		refreshCurrentValues();
		setCurrentValues();
	}

	
	
	/*************************************/
	/* Button Interaction Method(s)		*/
	/*************************************/
	public void leftButtonAction() {
		// The left and extra buttons close with a reload that refreshes the caller and the menu;
		// the right button closes without one.
		hideValueSelector(true, true);
	}
	public void rightButtonAction() {
		hideValueSelector(true, false);
	}
	public void extraButtonAction() {
		hideValueSelector(true, true);
	}
	
	
	/**
	 * The default returns no titles, so a subclass must override it before prepareSelectorOnView
	 * reads index 0.
	 */
	public String[] buttonTitles() {
		return new String[0];
	}
	
	
	
}
