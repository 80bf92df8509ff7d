/*
 * Short codes for which drawing view is in use: the editor, a page, or the item mover.
 */
package com.fentavia.iwritemusic.Definitions;

public final class iWMDrawingViewType {
    public static final short EditorView = 0;
    public static final short PageView = 1;
    public static final short ItemMover = 2;
}
