/*
 * Sample-list row indexes; SampleListViewAdaptor sets SamplesTitle to NumberOfPredefinedRows plus
 * the template count.
 */
package com.fentavia.iwritemusic.SceneFileListView;

class PositionOfSampleListItems{
    static final int TopMargin = 0;
    static final int TemplateTitle = 1;
    static final int NumberOfPredefinedRows = 2;
    static int SamplesTitle = -1;
}
