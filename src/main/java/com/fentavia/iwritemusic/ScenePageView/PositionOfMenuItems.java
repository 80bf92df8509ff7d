/*
 * Fixed row positions for a menu list. Each entry is the one before plus 1, so TopMargin is 0,
 * Score is 9, SharePDF is 15, BottomMargin is 16 and NumberOfItems is 17, the total row count.
 */
package com.fentavia.iwritemusic.ScenePageView;

class PositionOfMenuItems{
    final static int TopMargin = 0;
    final static int BackToEditor = TopMargin + 1;
    final static int Upgrade = BackToEditor + 1;
    final static int OnlineHelp = Upgrade + 1;
    final static int Title_File = OnlineHelp + 1;
    final static int Save = Title_File + 1;
    final static int SaveAs = Save + 1;
    final static int Title_View = SaveAs + 1;
    final static int ViewOptions = Title_View + 1;
    final static int Score = ViewOptions + 1;


    /**
     * From here on the fields are not final, but they are still chained. Inserting a row anywhere
     * shifts every later index and NumberOfItems.
     */
    static int Title_Settings = Score + 1;
    static int Layout = Title_Settings + 1;
    static int Information = Layout + 1;
    static int Title_Export = Information + 1;
    static int Print = Title_Export + 1;

    static int SharePDF = Print + 1;
    static int BottomMargin = SharePDF + 1;
    static int NumberOfItems = BottomMargin + 1;
}
