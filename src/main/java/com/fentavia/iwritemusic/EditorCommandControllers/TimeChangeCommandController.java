/*
 * Handles a touch command that sets a track's primary time signature or a time change at a bar,
 * and then edits it in a three-column picker. During the touch it highlights one of three things:
 * the primary-time rectangle when targetBar is 0, an item for which foundItemAtPoint returns 20,
 * or an editing marker on a barline. On release it opens the picker, prepared with data type 25
 * for the primary time or 20 for a time change. The picker is an anonymous ValueSelectorController
 * that reads its starting rows from the data handler or from native queries and keeps its columns
 * consistent after each spin. On confirm it turns the rows into upper and lower values and writes
 * them in an AsyncTask, which saves the song document and redraws. prepareSelectorOnView must run
 * before the other picker callbacks, because they all branch on the dataTypeToHandle it stores.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.ValueSelectorController;

public class TimeChangeCommandController extends EditorCommandController
{
    final private static String TAG = "[TimeChangeCommandController]";

    public TimeChangeCommandController(iWriteMusicAppDelegate appDelegate, int commandType)
    {
        super(appDelegate, commandType);
    }

    /*
        Primary Time Handling
    */
    @Override
    public void commandBegan()
    {
        PointF targetPoint = trackEditorView.touchPointInNotationView;

        // Bar 0 stands for the track's primary time, so the whole primary-time rectangle is
        // highlighted instead of a point inside a bar.
        if (targetBar == 0)
        {
            float[] primaryTimeRect = primaryTimeRectOfTrack(trackEditorView.trackNumber, dataHandlerID);

            locationIndicatorController.showSelectedLocationIndicatorAtRect(primaryTimeRect);
        }
        else if (foundItemAtPoint(targetPoint.x, targetPoint.y, dataHandlerID) == 20)
        {
            // This runs only after foundItemAtPoint matched an item at this same point, and the
            // highlight uses that item's rectangle.
            float[] timeChangeRect = targetItemRect(dataHandlerID);

            locationIndicatorController.showSelectedLocationIndicatorAtRect(timeChangeRect);
        }
        else
        {
            /* Drawing EditingLocationIndicator on target Bar */
            setEditingPointAtTouchLocationInBarForCommand(targetPoint.x, targetBar, commandType, dataHandlerID);

            // The barline test is made after setEditingPointAtTouchLocationInBarForCommand has
            // placed the editing point for this x. If the touch is not on a barline, commandBegan
            // shows no indicator at all.
            if (foundTouchOnBarline(dataHandlerID))
            {
                // The marker sits at the touch x, is centred vertically on the track view, and is
                // given the view's full height.
                PointF startPoint = new PointF(targetPoint.x, trackEditorView.getCenter().y);

                locationIndicatorController.showEditingLocationIndicatorAtPoint(startPoint, trackEditorView.getHeight(),
                                                                                0);
            }
        }
    }

    @Override
    public void commandContinued()
    {
        PointF targetPoint = trackEditorView.touchPointInNotationView;

        // Once the drag leaves the track view, both indicators are hidden and skipCommandHandlings
        // is set before any hit testing, so bar and item lookups are not run for outside points.
        if (!trackEditorView.containsPoint(targetPoint))
        {
            locationIndicatorController.hideEditingLocationIndicator();
            locationIndicatorController.hideSelectedLocationIndicator();

            trackEditorView.skipCommandHandlings = YES;

            return;
        }

        if (targetBar == 0)
        {
            float[] primaryTimeRect = primaryTimeRectOfTrack(trackEditorView.trackNumber, dataHandlerID);

            locationIndicatorController.showSelectedLocationIndicatorAtRect(primaryTimeRect);
            // Only one indicator is visible at a time: showing the selected rectangle hides the
            // editing marker that an earlier move may have left.
            locationIndicatorController.hideEditingLocationIndicator();
        }
        else if (foundItemAtPoint(targetPoint.x, targetPoint.y, dataHandlerID) == 20)
        {
            float[] timeChangeRect = targetItemRect(dataHandlerID);

            locationIndicatorController.showSelectedLocationIndicatorAtRect(timeChangeRect);
            locationIndicatorController.hideEditingLocationIndicator();
        }
        else
        {
            // The selected highlight is cleared first, and the barline test below shows or hides
            // the marker, so a marker from a previous move never lingers over a non-barline spot.
            locationIndicatorController.hideSelectedLocationIndicator();

            setEditingPointAtTouchLocationInBarForCommand(targetPoint.x, targetBar, commandType, dataHandlerID);

            if (foundTouchOnBarline(dataHandlerID))
            {
                PointF startPoint = new PointF(targetPoint.x, trackEditorView.getCenter().y);

                locationIndicatorController.showEditingLocationIndicatorAtPoint(startPoint, trackEditorView.getHeight(),
                                                                                0);
            }
            else
            {
                locationIndicatorController.hideEditingLocationIndicator();
            }
        }
    }

    @Override
    public void commandEndedWithResult(iWMCommandResults iWMCommandResults)
    {
        PointF targetPoint = trackEditorView.touchPointInNotationView;

        // Releasing outside the view keeps the command active and drops only the selection
        // highlight. This path returns before mustRedraw is set at the end, so that flag keeps
        // whatever value it had.
        if (!trackEditorView.containsPoint(targetPoint))
        {
            iWMCommandResults.clearCurrentCommand = NO;
            locationIndicatorController.hideSelectedLocationIndicator();

            return;
        }

        // The barline test comes before the item test here, unlike in commandBegan and
        // commandContinued. A touch that is both on a barline and on an item therefore goes
        // through the barline branch. It opens the same type-20 picker but also shows the marker.
        if (targetBar == 0)
        {
            iWMCommandResults.clearCurrentCommand = NO;

            // Three components (numerator, centre, denominator), opened on tab 0. Type 25 makes
            // the picker show two buttons and read the current primary time from appDataHandler.
            valueSelectorController.prepareSelectorOnView(null, 3, 0, 25); //dataTypeToHandle : 25 for PrimarytimeSetting
            valueSelectorController.showValueSelector(NO);

            // The picker only builds its content; the popup that hosts it is shown by the
            // superclass.
            super.showValueSelector(valueSelectorController.viewForPopupWindow());
        }
        else if (foundTouchOnBarline(dataHandlerID))
        {
            PointF startPoint = new PointF(targetPoint.x, trackEditorView.getCenter().y);

            locationIndicatorController.showEditingLocationIndicatorAtPoint(startPoint, trackEditorView.getHeight(),
                                                                            0);

            iWMCommandResults.clearCurrentCommand = NO;

            // Same three columns, but opened on tab 1 and with data type 20, so the starting rows
            // come from the native time-change queries at targetBar.
            valueSelectorController.prepareSelectorOnView(null, 3, 1, 20); //dataTypeToHandle : 20 for TimeChangeInsert or SetTimeChange
            valueSelectorController.showValueSelector(NO);

            super.showValueSelector(valueSelectorController.viewForPopupWindow());
        }
        else if (foundItemAtPoint(targetPoint.x, targetPoint.y, dataHandlerID) == 20)
        {
            iWMCommandResults.clearCurrentCommand = NO;

            valueSelectorController.prepareSelectorOnView(null, 3, 1, 20); //dataTypeToHandle : 20 for TimeChangeInsert or SetTimeChange
            valueSelectorController.showValueSelector(NO);

            super.showValueSelector(valueSelectorController.viewForPopupWindow());
        }
        else
        {
            // The release is on neither the primary time, a barline nor a time-change item. The
            // marker is removed and a message is shown, but the command stays active.
            locationIndicatorController.hideEditingLocationIndicator();

            editorViewSceneController.message(languageSupport.textForMenu(4190),
                                              languageSupport.textForMenu(4189));

            iWMCommandResults.clearCurrentCommand = NO;
        }

        // No redraw is requested here on any path that reaches this line. Data changes are redrawn
        // by the picker's background tasks after a button is pressed.
        iWMCommandResults.mustRedraw = NO;
    }



    /* ValueSelectorController handling */
    private final EditorCommandController                   editorCommandController = this;     // to access methods of super-class
    /**
     * Built during field initialisation. editorViewSceneController comes from the superclass,
     * whose constructor has already run by then. editorCommandController is declared just above,
     * so it is already set when it is passed here. Inside this anonymous class, this means the
     * picker, which is why the outer controller is reached through editorCommandController.
     */
    final private ValueSelectorController                   valueSelectorController =
                                                                                new ValueSelectorController(editorViewSceneController, editorCommandController)
    {
        // Stays -1 until prepareSelectorOnView runs. With -1, every selection query returns 0,
        // three button titles are given, and leftButtonAction changes nothing.
        public int dataTypeToHandle = -1;

        // Row names for the centre column, looked up by row index. Only rows 0 to 2 exist, so a
        // divider count above 3 would make textForRowForComponent throw
        // ArrayIndexOutOfBoundsException.
        final private String[] imageNameOfTimeSignatureOptions =
                { "timesignature_cut",
                  "timesignature_common",
                  "timesignature_slash" };


        @Override
        public void prepareSelectorOnView(ViewGroup view, int viewCount, int currentTab, int dataType)
        {
            // The superclass method receives no data type, so the value is kept here for the
            // callbacks that need it.
            dataTypeToHandle = dataType; // store this value for interanl operations - because we do not pass dataType to each method

            super.prepareSelectorOnView(view, viewCount, currentTab);
        }


        /*
            ValueSelectorController required field
         */

        @Override
        public String[] buttonTitles()
        {
            String[] buttonTitles;

            // The primary-time picker gets two titles. Every other data type also gets a third
            // title.
            if (dataTypeToHandle == 25)
            {
                buttonTitles = new String[] {languageSupport.textForMenu(1007),
                                             languageSupport.textForMenu(1002)};

            }
            else
            {
                buttonTitles = new String[] {languageSupport.textForMenu(1007),
                                             languageSupport.textForMenu(1002),
                                             languageSupport.textForMenu(1022)};
            }

            return buttonTitles;
        }

        @Override
        public int widthForComponent(int component)
        {
            // getDimension returns pixels as a float, and the cast truncates them. Columns 0 and 2
            // share one width resource. An unknown component gets width 0.
            float widthForComponent = 0.0f;

            switch (component)
            {
                case 0: // TimeSignatureNumber
                    widthForComponent = appDelegate.getResources().getDimension(R.dimen.TimeSignatureValueSelectorNumberComponentWidth);
                    break;
                case 1: // TimeSignatureCenter
                    widthForComponent = appDelegate.getResources().getDimension(R.dimen.TimeSignatureValueSelectorCenterComponentWidth);
                    break;
                case 2: // TimeSignatureDenominator
                    widthForComponent = appDelegate.getResources().getDimension(R.dimen.TimeSignatureValueSelectorNumberComponentWidth);
                    break;
            }

            return (int) widthForComponent;
        }

        @Override
        public int numberOfRowsForComponent(int component)
        {
            // An unknown component gets zero rows.
            int numberOfRows = 0;

            switch (component)
            {
                case 0: // TimeSignatureNumber
                    numberOfRows = appDataHandler.numberOfTimeSignatureNumerators();
                    break;
                case 1: // TimeSignatureCenter
                    numberOfRows = appDataHandler.numberOfTimeSignatureDividers();
                    break;
                case 2: // TimeSignatureDenominator
                    numberOfRows = appDataHandler.numberOfTimeSignatureDenominators();
                    break;
            }

            return numberOfRows;
        }

        @Override
        public String textForRowForComponent(int row, int component)
        {
            String textForRowForComponent = "";

            switch (component)
            {
                case 0: // TimeSignatureNumber
                    textForRowForComponent = appDataHandler.textForTimeSignatureNumeratorAtRow(row);
                    break;
                case 1: // TimeSignatureCenter
                    // This column returns an image name rather than text, because
                    // isImageForComponent is true only for component 1.
                    textForRowForComponent = imageNameOfTimeSignatureOptions[row]; /*  Image drawing option */
                    break;
                case 2: // TimeSignatureDenominator
                    textForRowForComponent = appDataHandler.textForTimeSignatureDenominatorAtRow(row);
                    break;
            }

            return textForRowForComponent;
        }

        @Override
        public boolean isImageForComponent(int component)
        {
            return (component == 1) ? (YES) : (NO); /* TimeSignatureCenter component shows Image option */
        }

        @Override
        public boolean isTextWithImageForComponent(int component)
        {
            return NO;
        }

        @Override
        public int currentSelectionForComponent(int component)
        {
            // Type 25 reads indices for the score's current primary time. Type 20 asks the native
            // side for the time change at targetBar in dataHandlerID. Any other type starts every
            // column at row 0.
            int currentSelectionForComponent = 0;

            if (dataTypeToHandle == 25)
            {
                switch (component)
                {
                    case 0: // TimeSignatureNumber
                        currentSelectionForComponent = appDataHandler.indexOfCurrentTimeSignatureNumerator();
                        break;
                    case 1: // TimeSignatureCenter
                        currentSelectionForComponent = appDataHandler.indexOfCurrentTimeSignatureDivider();
                        break;
                    case 2: // TimeSignatureDenominator
                        currentSelectionForComponent = appDataHandler.indexOfCurrentTimeSignatureDenominator();
                        break;
                }
            }
            else if (dataTypeToHandle == 20) // 20 for TimeChangeInsert or SetTimeChange
            {
                switch (component)
                {
                    case 0: // TimeSignatureNumber
                        currentSelectionForComponent = indexOfCurrentTimeChangeNumeratorAtBar(targetBar, dataHandlerID);
                        break;
                    case 1: // TimeSignatureCenter
                        currentSelectionForComponent = indexOfCurrentTimeChangeDividerAtBar(targetBar, dataHandlerID);
                        break;
                    case 2: // TimeSignatureDenominator
                        currentSelectionForComponent = indexOfCurrentTimeChangeDenominatorAtBar(targetBar, dataHandlerID);
                        break;
                }
            }

            return currentSelectionForComponent;
        }

        @Override
        public int visibleItemCountForComponent(int component)
        {
            // Every column shows seven rows at once.
            return 7;
        }


        /*
         * override as required
         */

        @Override
        public void refreshCurrentValues()
        {
            /*
             * Smart Reload of PickerView
             */

            if (currentValues[0 /*TimeSignatureNumber*/] == lastValues[0])
            {
                // The numerator did not move but the denominator did. Row 0 means none. A time
                // change may not have an empty denominator, so it is snapped back to row 1. The
                // primary time instead blanks the numerator as well. Example for type 25: [3,2,2]
                // with the denominator spun to 0 becomes [0,2,0].
                if (currentValues[2 /*TimeSignatureDenominator*/] != lastValues[2])
                {
                    if (currentValues[2] == 0 /*none  -> PrimaryTimeRelated*/)
                    {
                        if (dataTypeToHandle == 20 /* TimeChangeInsert or SetTimeChange */)
                        {
                            currentValues[2 /*TimeSignatureDenominator*/] = 1; /* non-primary-time -> TimeChange */
                        }
                        else
                        {
                            currentValues[0 /*TimeSignatureNumber*/] = 0;
                        }
                    }
                    else
                    {
                        // A real denominator was chosen while the numerator was none, so the
                        // numerator moves to its first entry. Either way the centre is forced back
                        // to row 2, the regular form.
                        if (currentValues[0] == 0 /* primary-time -> none */)
                        {
                            currentValues[0] = 1; /* primary-time <- non-primary-time */
                        }
                    }

                    currentValues[1 /*TimeSignatureCenter*/] = 2; /* regular */
                }
                else if (currentValues[1 /*TimeSignatureCenter*/] != lastValues[1])
                {
                    // Only the centre moved. A non-regular centre clears both numbers, so [3,2,2]
                    // with the centre set to 0 becomes [0,0,0]. Going back to 2 gives [1,2,1].
                    if (currentValues[1] != 2 /* regular */)
                    {
                        currentValues[0 /*TimeSignatureNumber*/] = currentValues[2 /*TimeSignatureDenominator*/] = 0; /* none */
                    }
                    else
                    {
                        currentValues[0] = currentValues[2] = 1; /* first entry */
                    }
                }
            }
            else
            {
                // The numerator moved, and this check wins over any other column change made in
                // the same pass. Type 20 refuses an empty numerator and uses row 1. Type 25 blanks
                // the denominator to match.
                if (currentValues[0] == 0 /* none */)
                {
                    if (dataTypeToHandle == 20 /* TimeChangeInsert or SetTimeChange */)
                    {
                        currentValues[0] = 1; /* first entry */
                    }
                    else
                    {
                        currentValues[2] = 0; /* none */
                    }
                }
                else
                {
                    // A real numerator is never left with an empty denominator, so the denominator
                    // moves to its first entry.
                    if (currentValues[2] == 0) /* none -> non-primary-time */
                    {
                        currentValues[2] = 1; /* first entry */
                    }
                }

                currentValues[1 /*TimeSignatureCenter*/] = 2; /* regular */
            }

            // Storing the values just applied makes the next call compare against them and detect
            // only the column the user touches next.
            lastValues[0 /*TimeSignatureNumber*/] = currentValues[0];
            lastValues[1 /*TimeSignatureCenter*/] = currentValues[1];
            lastValues[2 /*TimeSignatureDenominator*/] = currentValues[2];
        }

        @Override
        public void leftButtonAction()
        {
            // The picker is closed first, on the UI thread, before any data change is started.
            super.hideValueSelector(NO, NO);
            editorCommandController.closeValueSelector();
            editorActivityController.clearAllPreviousOrIncompleteSelections();

            if (dataTypeToHandle == 25)
            {
                int upperNumerator = -1;
                int lowerNumerator = -1;

                // The centre rows other than 2 map to special upper values: row 0 gives -2 and any
                // other row gives -4. The lower value sent with them is marked as a dummy.
                if (currentValues[1 /*TimeSignatureCenter*/] != 2 /* regular */)
                {
                    if (currentValues[1 /*TimeSignatureCenter*/] == 0 /* Time */)
                    {
                        upperNumerator = -2; // set timeInifinityItem - OpenTime
                        lowerNumerator = 2; // dummy
                    }
                    else
                    {
                        upperNumerator = -4; // set timeInifinityItem - OpenRythm
                        lowerNumerator = 4; // dummy
                    }

                    setTimeSignature(upperNumerator, lowerNumerator);
                }
                else if (currentValues[0 /*TimeSignatureNumber*/] == 0 /* none */)
                {
                    // An empty primary time needs confirmation. ask returns the index of the
                    // chosen button, and any nonzero answer goes on. A blank score needs one
                    // answer; other scores are asked a second question before (0, 0) is written.
                    String[] buttonTitles = new String[] {languageSupport.textForMenu(1002),
                                                          languageSupport.textForMenu(1004)};
                    int selection = sceneController.ask(null, languageSupport.textForMenu(1258), buttonTitles);

                    if (selection != 0)
                    {
                        if (appDataHandler.isBlankScore())
                        {
                            setTimeSignature(0, 0);
                        }
                        else
                        {
                            selection = sceneController.ask(null, languageSupport.textForMenu(1261), buttonTitles);

                            if (selection != 0)
                            {
                                setTimeSignature(0, 0);
                            }
                        }
                    }
                }
                else
                {
                    // The numerator row index is passed as the number itself. Denominator rows 1
                    // to 4 map to 2, 4, 8 and 16, and row 0 maps to 0. Example: rows [3,2,2] give
                    // setTimeSignature(3, 4). An unexpected row is logged and sent as 0.
                    upperNumerator = currentValues[0 /*TimeSignatureNumber*/];

                    switch (currentValues[2 /*TimeSignatureDenominator*/])
                    {
                        case 0:
                            lowerNumerator = 0;
                            break;
                        case 1:
                            lowerNumerator = 2;
                            break;
                        case 2:
                            lowerNumerator = 4;
                            break;
                        case 3:
                            lowerNumerator = 8;
                            break;
                        case 4:
                            lowerNumerator = 16;
                            break;
                        default:
                            Log.e(TAG, "!!! Invalid Value was set on TimeSignatureDenominator on PickerView !!!");
                            lowerNumerator = 0;
                            break;
                    }

                    setTimeSignature(upperNumerator, lowerNumerator);
                }
            }
            else if (dataTypeToHandle == 20) // 20 for TimeChangeInsert or SetTimeChange
            {
                // The hidden state is read on the UI thread before the task starts and is passed
                // through unchanged, so confirming keeps the time change's current visibility.
                boolean hiddenTimeChange = hasHiddenTimeChangeAtBar(targetBar, dataHandlerID);
                short upperNumerator;
                int lowerNumerator = -1;

                if (currentValues[1 /*TimeSignatureCenter*/] != 2 /* regular */)
                {
                    if (currentValues[1 /*TimeSignatureCenter*/] == 0 /* Time */)
                    {
                        upperNumerator = -2; // set timeInifinityItem - OpenTime
                        lowerNumerator = 2; // dummy
                    }
                    else
                    {
                        upperNumerator = -4; // set timeInifinityItem - OpenRythm
                        lowerNumerator = 4; // dummy
                    }
                }
                else
                {
                    upperNumerator = (short) currentValues[0 /*TimeSignatureNumber*/];

                    // Unlike the primary path there is no case for row 0, so an empty or
                    // unexpected denominator is logged and falls back to 4.
                    switch (currentValues[2 /*TimeSignatureDenominator*/])
                    {
                        case 1:
                            lowerNumerator = 2;
                            break;
                        case 2:
                            lowerNumerator = 4;
                            break;
                        case 3:
                            lowerNumerator = 8;
                            break;
                        case 4:
                            lowerNumerator = 16;
                            break;
                        default:
                            Log.e(TAG, "!!! Invalid Value was set on TimeSignatureDenominator on PickerView !!!");
                            lowerNumerator = 4;
                            break;
                    }
                }

                // The values are copied into final locals so that the local task class can capture
                // them.
                final short lowerNumeratorToSet = (short) lowerNumerator;
                final boolean hiddenTimeChangeFinal = hiddenTimeChange;
                final short upperNumeratorToSet = upperNumerator;

                // onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on
                // a worker thread. The busy view therefore stays up while the change is written
                // and the song document is updated. After that the editor is rebuilt and the
                // command lock is handled.
                class TaskToPerform extends AsyncTask<Void, Void, Void> {

                    @Override
                    protected void onPreExecute()
                    {
                        appDelegate.appActivityController.showActivityView();
                    }

                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        setTimeChangeAtBar(upperNumeratorToSet, lowerNumeratorToSet, hiddenTimeChangeFinal, targetBar, dataHandlerID);
                        appDataHandler.dataFileHandler.updateSongDocument();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result)
                    {
                        appDelegate.appActivityController.hideActivityView();

                        editorActivityController.redrawWithRebuildEditorOption(YES);

                        editorActivityController.commandLockHandlingAfterValueSelector();
                    }
                }

                TaskToPerform taskToPerform = new TaskToPerform();
                taskToPerform.execute();
            }
        }

        @Override
        public void extraButtonAction()
        {
            super.hideValueSelector(NO, NO);
            editorCommandController.closeValueSelector();
            editorActivityController.clearAllPreviousOrIncompleteSelections();

            // Works like the confirm path for a time change, with one difference: the current
            // hidden state is inverted, so this button toggles whether the time change at
            // targetBar is hidden while applying the selected values.
            boolean hiddenTimeChange = !hasHiddenTimeChangeAtBar(targetBar, dataHandlerID); // invert the setting received

            short upperNumerator;
            int lowerNumerator = -1;

            if (currentValues[1 /*TimeSignatureCenter*/] != 2 /* regular */)
            {
                if (currentValues[1 /*TimeSignatureCenter*/] == 0 /* Time */)
                {
                    upperNumerator = -2; // set timeInifinityItem - OpenTime
                    lowerNumerator = 2; // dummy
                }
                else
                {
                    upperNumerator = -4; // set timeInifinityItem - OpenRythm
                    lowerNumerator = 4; // dummy
                }
            }
            else
            {
                // The same row-to-value mapping as in leftButtonAction, including the fallback to
                // 4 for row 0 or an unknown row.
                upperNumerator = (short) currentValues[0 /*TimeSignatureNumber*/];

                switch (currentValues[2 /*TimeSignatureDenominator*/])
                {
                    case 1:
                        lowerNumerator = 2;
                        break;
                    case 2:
                        lowerNumerator = 4;
                        break;
                    case 3:
                        lowerNumerator = 8;
                        break;
                    case 4:
                        lowerNumerator = 16;
                        break;
                    default:
                        Log.e(TAG, "!!! Invalid Value was set on TimeSignatureDenominator on PickerView !!!");
                        lowerNumerator = 4;
                        break;
                }
            }

            final short lowerNumeratorToSet = (short) lowerNumerator;
            final boolean hiddenTimeChangeFinal = hiddenTimeChange;
            final short upperNumeratorToSet = upperNumerator;

            // Runs on the same threads as the confirm task: native write and document update in
            // the background, then redraw and command-lock handling on the UI thread.
            class TaskToPerform extends AsyncTask<Void, Void, Void> {

                @Override
                protected void onPreExecute()
                {
                    appDelegate.appActivityController.showActivityView();
                }

                @Override
                protected Void doInBackground(Void... params)
                {
                    setTimeChangeAtBar(upperNumeratorToSet, lowerNumeratorToSet, hiddenTimeChangeFinal, targetBar, dataHandlerID);
                    appDataHandler.dataFileHandler.updateSongDocument();

                    return null;
                }

                @Override
                protected void onPostExecute(Void result)
                {
                    appDelegate.appActivityController.hideActivityView();

                    editorActivityController.redrawWithRebuildEditorOption(YES);

                    editorActivityController.commandLockHandlingAfterValueSelector();
                }
            }

            TaskToPerform taskToPerform = new TaskToPerform();
            taskToPerform.execute();
        }

        @Override
        public void rightButtonAction()
        {
            // Closes the picker and clears selections without changing any data, then hands the
            // command lock back just as the data-changing paths do.
            super.hideValueSelector(NO, NO);
            editorCommandController.closeValueSelector();
            editorActivityController.clearAllPreviousOrIncompleteSelections();

            editorActivityController.commandLockHandlingAfterValueSelector();
        }


        /*
            Private Method
         */
        private void setTimeSignature(final int numerator, final int dinominator) // private method
        {
            // The write and the document save run off the UI thread. Afterwards the editor is
            // reached through appDelegate.editorViewSceneController() to redraw with a rebuild.
            class TaskToPerform extends AsyncTask<Void, Void, Void> {

                @Override
                protected void onPreExecute()
                {
                    appDelegate.appActivityController.showActivityView();
                }

                @Override
                protected Void doInBackground(Void... params)
                {
                    appDataHandler.setTimeSignature(numerator, dinominator);
                    appDataHandler.dataFileHandler.updateSongDocument();

                    return null;
                }

                @Override
                protected void onPostExecute(Void result)
                {
                    appDelegate.appActivityController.hideActivityView();

                    appDelegate.editorViewSceneController().editorActivityController.redrawWithRebuildEditorOption(YES);
                }
            }

            TaskToPerform taskToPerform = new TaskToPerform();
            taskToPerform.execute();
        }
    };


    /*
        Native Methods
     */
    native private boolean hasHiddenTimeChangeAtBar(int targetBar, int targetData);


    /**
     * Returns the rectangle passed to showSelectedLocationIndicatorAtRect when bar 0 is touched.
     */
    native private float[] primaryTimeRectOfTrack(int trackNumber, int targetData);


    /**
     * Called from doInBackground, so it runs on an AsyncTask worker thread rather than the UI
     * thread.
     */
    native private void setTimeChangeAtBar(short upper, short lower, boolean hiddenTimeChange, int targetBar, int targetData);


    /**
     * These three give the picker's starting rows for a time change at the given bar. They are
     * used only while dataTypeToHandle is 20.
     */
    native private int indexOfCurrentTimeChangeNumeratorAtBar(int bar, int targetData);

    native private int indexOfCurrentTimeChangeDividerAtBar(int bar, int targetData);

    native private int indexOfCurrentTimeChangeDenominatorAtBar(int bar, int targetData);
}
