/*
 * Row positions for a part settings list: fixed rows 0 to 4, then content rows; the delete rows
 * stay -1 until assigned.
 */
package com.fentavia.iwritemusic.SceneSetting.PageSettings;

class PositionOfSettingItems {
    static final int TopMargin = 0;
    static final int SpecialNotification = 1;

    static final int NameRow = 2;
    static final int ShowInMenuRow = 3;
    static final int Title_TracksToShowInThisPart = 4;

    static int Title_DeleteSection = -1;
    static int DeleteRow = -1;
    static final int NumberOfPredefinedRows = 5;
}
