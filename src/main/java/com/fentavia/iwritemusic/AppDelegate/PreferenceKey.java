/*
 * Holds the text keys for app settings as compile-time constants visible only inside this package.
 * Any lookup uses the string value, not the constant's name, and Java copies such constants into
 * the classes that use them.
 */
package com.fentavia.iwritemusic.AppDelegate;

class PreferenceKey {
    static final String AutoSaveOn = "AutoSaveOn";
    static final String ShakeToUndo = "ShakeToUndo";
    static final String UsePDFformat = "UsePDFformat";
    static final String PurchaseDetailsOfFullVersion = "PurchaseDetailsOfFullVersion";
    static final String ShowFileDetails = "ShowFileDetails";
    static final String InputNotePlayback = "InputNotePlayback";
    static final String HideKeyboardWhilePlayback = "HideKeyboardWhilePlayback";
    /**
     * The key text is "IputAutoScroll", which differs from the constant's name; changing it
     * changes which key is read.
     */
    static final String InputAutoScroll = "IputAutoScroll";
    static final String UseLegacyKeyboard = "UseLegacyKeyboard";
    static final String FreeVersionWarningOnWaterMark = "FreeVersionWarningOnWaterMark";
    static final String FreeVersionWarningOnPlayback = "FreeVersionWarningOnPlayback";
    static final String HideWhatsNewOn333 = "HideWhatsNewOn333";
    static final String NoSmoothScrollOnPlayback = "DisableSmoothScrollOnPlayback";
    /**
     * The constant says Show while its key text says Hide; only the text acts as the key.
     */
    static final String ShowNotificationOfLegacyKeyboard = "HideNotificationOfLegacyKeyboard";
    static final String ShowFirstTimeLaunchMessage = "ShowFirstTimeLaunchMessage";
    static final String VoiceSelectOnPlayback = "VoiceSelectOnPlayback";
    static final String TimeBeforeMoveNoteMode = "TimeBeforeMoveNoteMode";
    /**
     * As with the next constant, the name says Show but the key text says Hide.
     */
    static final String ShowCloudFiles = "HideCloudFiles";
    static final String ShowLocalFiles = "HideLocalFiles";
    static final String FileListSortOption = "FileSortMethod";
    static final String ShowShakeToUndoWarning = "ShowShakeToUndoWarning";
    static final String LanguageOption = "LanguageOption";
    static final String DefaultEditorScale = "DefaultEditorViewScale";
    static final String MaximumZoomOutScale = "MaximumZoomOutScaleOfEditor";
    static final String FavoriteCommands = "FavoriteCommands";

    static final String IsFreeVersion = "IsFreeVersion";
    static final String DataEntryMode = "DataEntryMode";
    static final String OnKeyAccidentalSelectorSensitivity = "OnKeyAccidentalSelectorSensitivity";
}
