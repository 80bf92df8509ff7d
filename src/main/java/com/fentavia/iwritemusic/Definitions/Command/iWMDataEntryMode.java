/*
 * Lists the three data entry modes and turns a stored integer index back into one of them.
 */
package com.fentavia.iwritemusic.Definitions.Command;

import android.util.Log;

@SuppressWarnings("unused")
public enum iWMDataEntryMode {
    OneFlick,
    Traditional,
    Hybrid;

    /**
     * Indexes 0, 1 and 2 follow declaration order; any other index, such as 3 or -1, logs an error
     * and falls back to Traditional.
     */
    public static iWMDataEntryMode valueAtIndex(int index) {
        switch (index) {
            case 0:
                return iWMDataEntryMode.valueOf("OneFlick");
            case 1:
                return iWMDataEntryMode.valueOf("Traditional");
            case 2:
                return iWMDataEntryMode.valueOf("Hybrid");
        }
        final String TAG = "iWMEntryMode";
        Log.e(TAG, " !!! Invalid Index !!!");
        return iWMDataEntryMode.valueOf("Traditional");
    }
}
