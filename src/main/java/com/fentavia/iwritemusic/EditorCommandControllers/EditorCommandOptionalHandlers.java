/*
 * Optional notation-view callbacks for commands, with logging defaults in EditorCommandController.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

interface EditorCommandOptionalHandlers {
    void commandBeganInNotationView();

    void commandContinuedInNotationView();

    void commandEndedInNotationViewWithResult(iWMCommandResults resultsData);

    void commandCanceled();
}
