/*
 * Float levels for active and inactive items; both inactive levels are 0.3 of the active 1.0.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMVisibility {
    public static final float Active = 1.0f;
    public static final float ToolBarButtonInActive = 0.3f;
    public static final float FileListItemInActive = 0.3f;
}
