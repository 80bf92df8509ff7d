package com.fentavia.iwritemusic.SceneEditorView;

import android.util.Log;

public enum EditorToolBoxContentsTypeOfChoices
{
	// for Command Box
	ContentsOfPrimaryToolBox, // basic ToolBox on Editor view.
	ContentsOfPrimaryToolBoxOnKeyboard, // for "keyboard pop-up tool box".
	ContentsOfNoteChoices, // below are choice boxes called by using choice buttons on the primary tool box of Editor;Contents under contents of iWMCommandType
	ContentsOfRestChoices,

	ContentsOfNoteRestPaletteOnLegacyKeyboard, // Palette for selecting note value on legacy keyboard designated by select mode of (new simple) mode.

	// for Accidental Box
	ContentsOfAccidentalChoices,
	// for BarlineBar Box
	ContentsOfBarlineStyleChoices,
	// for RepeatMark / Barline Box
	ContentsOfRepeatMarkChoices,
	// for ArticulationMark Box
	ContentsOfArticulationChoices,
	// for Dynamics Mark Box
	ContentsOfDynamicsChoices,
	// for OctaveMark Box
	ContentsOfOctaveMarkChoices,
	// for TempoMark (including range) box
	ContentsOfTempoMarkChoices,
	// for StringsTechniqueMark Box
	ContentsOfStringTechniqueChoices,
	// for PedalMark Box
	ContentsOfPedalMarkChoices,
	// for NoteHeadMark Box
	ContentsOfNoteheadChoices,
	// for Arpeggio Box
	ContentsOfArpeggioChoices,
	// End of ChoiceBox (extra marks) for primary ToolBox

	// Favorite Box (below are "choice rows")
	ContentsOfTrackGroupingRowChoices,
	ContentsOfNoteheadRowChoices,
	ContentsOfTechnicalRowChoices,
	ContentsOfTempoMarkRowChoices,
	ContentsOfTextRowChoices,
	ContentsOfMiscOneRowChoices,
	ContentsOfMiscTwoRowChoices,
	ContentsOfSignatureRowChoices,
	ContentsOfBarStyleRowChoices,
	ContentsOfRepeatMarkRowChoices,
	ContentsOfBarlineRowChoices,
	ContentsOfArticulationRowChoices,
	ContentsOfDynamicsRowChoices,
	ContentsOfOctaveMarkRowChoices,

	ContentsOfFavoriteBoxDefault,

	ContentsTypeUndefined; // for default value and/or error identification.

	static final private String TAG = "[EditorToolBoxContentsTypeOfChoices]";

	/**
	 * Must equal the number of constants declared before ContentsTypeUndefined, which is 31 now.
	 * Adding or removing such a constant requires changing this value.
	 */
	public static final short NumberOfContentsTypeOfChoices = 31; // number of content types before ContentsTypeUndefined.

	/**
	 * Maps only choice-box button tags. Any other tag is logged and yields ContentsTypeUndefined,
	 * so the primary, note, palette and Favorite row types are never returned.
	 */
	public static EditorToolBoxContentsTypeOfChoices contentsTypeOfChoicesForButtonTag( short buttonTag )
	{
		EditorToolBoxContentsTypeOfChoices contentsOfChoices = ContentsTypeUndefined;

		switch( buttonTag )
		{
			case 161 ->
					contentsOfChoices = ContentsOfRestChoices;
			case 140 ->
					contentsOfChoices = ContentsOfAccidentalChoices;
			case 211, 214, 215, 216, 219, 225 ->
					contentsOfChoices = ContentsOfBarlineStyleChoices;
			case 240, 241, 242, 243 ->
					contentsOfChoices = ContentsOfOctaveMarkChoices;
			case 262, 263, 264, 265 ->
					contentsOfChoices = ContentsOfStringTechniqueChoices;
			case 258, 259, 260, 261 ->
					contentsOfChoices = ContentsOfTempoMarkChoices;
			case 269 ->
					contentsOfChoices = ContentsOfArpeggioChoices;
			case 213, 217, 218, 220, 221, 222, 223 ->
					contentsOfChoices = ContentsOfRepeatMarkChoices;
			case 244, 245, 246, 247, 248, 249, 250, 251, 252, 253, 254, 255, 256, 257 ->
					contentsOfChoices = ContentsOfArticulationChoices;
			case 199, 200, 201, 202, 203, 204, 205, 206, 207, 208, 209 ->
					contentsOfChoices = ContentsOfDynamicsChoices;
			case 300, 301 ->
					contentsOfChoices = ContentsOfPedalMarkChoices;
			case 271, 272, 273, 274, 275, 276 ->
					contentsOfChoices = ContentsOfNoteheadChoices;
			default ->
			{
				Log.e( TAG, " !!! Invalid ButtonTag:" + buttonTag + " (contentsTypeOfChoicesForButtonTag)" );
			}
		}
		return contentsOfChoices;
	}

	/**
	 * Returns -1 for types that have no master button. For 161 and 140 this inverts
	 * contentsTypeOfChoicesForButtonTag, giving back the same tag. All the other choice box types
	 * share master tag 166, so their original tag cannot be recovered.
	 */
	public static short masterButtonTagForContentsType( EditorToolBoxContentsTypeOfChoices contentsTypeOfChoices )
	{
		short masterBtnTag = -1;
		switch( contentsTypeOfChoices )
		{
			case ContentsOfRestChoices ->
				masterBtnTag = 161;
			case ContentsOfAccidentalChoices ->
				masterBtnTag = 140;
			case ContentsOfBarlineStyleChoices,
			ContentsOfRepeatMarkChoices,
			ContentsOfArticulationChoices,
			ContentsOfDynamicsChoices,
			ContentsOfOctaveMarkChoices,
			ContentsOfTempoMarkChoices,
			ContentsOfStringTechniqueChoices,
			ContentsOfPedalMarkChoices,
			ContentsOfNoteheadChoices,
			ContentsOfArpeggioChoices ->
					masterBtnTag = 166;
			default ->
			{
			}
		} // end of switch
		return masterBtnTag;
	}
}
