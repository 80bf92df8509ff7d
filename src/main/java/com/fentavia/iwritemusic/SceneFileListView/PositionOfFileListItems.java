/*
 * Row indexes for the file list: the final fields are fixed positions, while the others start at
 * -1 or 3 and stay writable.
 */
package com.fentavia.iwritemusic.SceneFileListView;

class PositionOfFileListItems{

    static final int TopMargin = 0;
    static final int StartNewSong = 1;
    static final int TemplateAndSamples = 2;

    static int Title_SavedSongs = -1;
    static int Go_Parent_Folder = -1;
    static int Title_SavedTemplate = -1;

    static int BottomMargin = 3;
}
