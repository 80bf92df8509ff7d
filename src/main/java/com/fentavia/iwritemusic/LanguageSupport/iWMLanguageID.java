/*
 * Defines the selectable display languages and maps stored integer indexes back to them. Indexes 0
 * to 6 equal each constant's ordinal, while indexes 7 to 10 go through a name lookup that returns
 * English when no constant of that name exists, so any index outside 0 to 6 ends up as English.
 */
package com.fentavia.iwritemusic.LanguageSupport;

import android.util.Log;

public enum iWMLanguageID {
	English,
	Japanese,
	Italian,
	Portuguese,
	Spanish,
	French,
	Korean;

	public static iWMLanguageID valueAtIndex(int index) {
		iWMLanguageID languageID;
		switch (index) {
			case 0:
				languageID = English;
				break;
			case 1:
				languageID = Japanese;
				break;
			case 2:
				languageID = Italian;
				break;
			case 3:
				languageID = Portuguese;
				break;
			case 4:
				languageID = Spanish;
				break;
			case 5:
				languageID = French;
				break;
			case 6:
				languageID = Korean;
				break;
			case 7:
				languageID = valueOfOrEnglish("German");
				break;
			case 8:
				languageID = valueOfOrEnglish("Russian");
				break;
			case 9:
				languageID = valueOfOrEnglish("Danish");
				break;
			case 10:
				languageID = valueOfOrEnglish("Dutch");
				break;
			default:
				Log.e("iWMLanguageID", " !!! Invalid Index !!!");
				languageID = English;
				break;
		}
		return languageID;
	}

	/**
	 * Converts a constant name to its value, logging and returning English instead of propagating
	 * the IllegalArgumentException that valueOf throws for an unknown name.
	 */
	private static iWMLanguageID valueOfOrEnglish(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			Log.e("iWMLanguageID", " !!! Invalid Index !!!");
			return English;
		}
	}
}
