/*
 * Callbacks that every concrete editor command controller must implement itself.
 */
package com.fentavia.iwritemusic.EditorCommandControllers;

interface EditorCommandRequiredHandlers{

    void commandBegan();

    void commandContinued();

    void commandEndedWithResult(iWMCommandResults resultsData);
}
