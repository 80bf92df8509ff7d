/*
 * Declares the hooks a wheel value selector calls while it builds its columns, after each
 * selection and on button taps. ValueSelectorController supplies defaults for every one of them,
 * so implementers override only what differs. Columns and rows are addressed by zero-based index.
 */
package com.fentavia.iwritemusic.SceneSetting;

public interface ValueSelectorDefalutCallbacks {
	public void					refreshCurrentValues();
	public int					numberOfRowsForComponent(int componentIndex);
	public String 				textForRowForComponent(int rowIndex, int componentIndex);
	public int					currentSelectionForComponent(int componentIndex);
	public int 					widthForComponent(int componentIndex);
	
	public int 					textSizeForComponent(int componentIndex);
	
	
	public boolean				isImageForComponent(int componentIndex);
	public boolean				isTextWithImageForComponent(int componentIndex);
	public boolean				isTextOrImageForComponent(int componentIndex);
	
	public int					visibleItemCountForComponent(int componentIndex);
	
	public void					leftButtonAction();
	public void					rightButtonAction();
	public void					extraButtonAction();
	
	public String[]				buttonTitles();

	
}
