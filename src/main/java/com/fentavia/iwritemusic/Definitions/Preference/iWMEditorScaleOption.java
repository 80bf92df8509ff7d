/*
 * Lists the three editor scale options and converts between each option, its position index and
 * the text ID shown for it. The index-based and option-based methods use the same 0/1/2 order and
 * the same text IDs, so changing one table means changing its partner.
 */
package com.fentavia.iwritemusic.Definitions.Preference;

import android.util.Log;

@SuppressWarnings("unused")
public enum iWMEditorScaleOption {
    Default,
    ZoomIn,
    ZoomOut;

    /**
     * Must equal the number of constants and the number of cases the index methods handle.
     */
    public static final int NumberOfOptions = 3;

    /**
     * Out-of-range indexes log an error and return Default, which is index 0.
     */
    public static iWMEditorScaleOption valueAtIndex(int index) {
        switch (index) {
            case 0:
                return iWMEditorScaleOption.valueOf("Default");
            case 1:
                return iWMEditorScaleOption.valueOf("ZoomIn");
            case 2:
                return iWMEditorScaleOption.valueOf("ZoomOut");
        }
        final String TAG = "iWMEditorScaleOption";
        Log.e(TAG, " !!! Invalid Index !!!");
        return iWMEditorScaleOption.valueOf("Default");
    }

    public static int textIDForEditorScaleOptionAtIndex(int index) {
        switch (index) {
            case 0:
                return 1010;
            case 1:
                return 2861;
            case 2:
                return 2862;
        }
        final String TAG = "textIDForEditorScaleOptionAtIndex";
        Log.e(TAG, " !!! Invalid Index !!!");
        return 1010;
    }

    /**
     * A null option makes the enum switch throw NullPointerException before any case is tried.
     */
    public static int textIDForSelection(iWMEditorScaleOption option) {
        switch (option) {
            case Default:
                return 1010;
            case ZoomIn:
                return 2861;
            case ZoomOut:
                return 2862;
        }
        final String TAG = "textIDForSelection";
        Log.e(TAG, " !!! Invalid Option !!!");
        return 1010;
    }

    /**
     * Inverse of valueAtIndex: indexOfSelection(valueAtIndex(i)) returns i for each i from 0 to 2.
     */
    public static int indexOfSelection(iWMEditorScaleOption option) {
        switch (option) {
            case Default:
                return 0;
            case ZoomIn:
                return 1;
            case ZoomOut:
                return 2;
        }
        final String TAG = "indexOfSelection";
        Log.e(TAG, " !!! Invalid Option !!!");
        return 0;
    }
}
