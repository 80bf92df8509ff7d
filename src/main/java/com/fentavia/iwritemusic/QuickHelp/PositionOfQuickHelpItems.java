/*
 * Row indices for the quick help list: margin, header and summary lead, help content starts at row
 * three, closing rows follow.
 */
package com.fentavia.iwritemusic.QuickHelp;

class PositionOfQuickHelpItems {
    static final int TopMargin = 0;
    static final int HeaderRow = 1;
    static final int SummaryRow = 2;
    static final int FirstHelpContentRow = 3;
    static int NumberOfNoneHelpItems = 4;
    static int FAQRow = 49;
    static int WhatsNewRow = 50;
    static int BugReportRow = 51;
    static int FooterRow = 52;
}
