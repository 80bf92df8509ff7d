/*
 * Holds the user's app preferences as public fields with built-in defaults, reads them from the
 * activity's private SharedPreferences in loadPreference and writes them all back in
 * savePreference. Every read passes the field's current value as its fallback, so a key that was
 * never saved keeps the initializer value. Each field uses the same key string on load and save,
 * and changing a key on one side only would lose the stored value. Enum options are stored as
 * ordinals, and favorite commands are stored as a JSON array string.
 */
package com.fentavia.iwritemusic.AppDelegate;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fentavia.iwritemusic.Definitions.Command.iWMDataEntryMode;
import com.fentavia.iwritemusic.Definitions.Preference.iWMEditorScaleOption;
import com.fentavia.iwritemusic.Definitions.Preference.iWMFileSortOption;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageID;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class UserDefaultSettings
{
    private static final String TAG = "[UserDefaultSettings]";

    public boolean showFirstTimeLaunchMessage = true;
    public boolean autoSaveOn = true;
    public boolean shakeToUndo = true;
    public boolean showShakeToUndoWarning = true;
    public boolean inputAutoScroll = true;
    public boolean inputNotePlayback = true;
    public float holdingTimeForMoveNoteMode = 1.5f;
    /**
     * The default comes from the static constant declared below (0.6f); as a compile-time constant
     * it is set before any instance field.
     */
    public float maximumZoomOutScaleOfEditor = MaximumZoomOutScaleOfEditorDefaultValue;
    public boolean hideKeyboardWhilePlayback = false;
    public boolean usePDFformat = true;
    public boolean useLegacyKeyboard = false;
    public boolean showNotificationOfLegacyKeyboard = true;
    public float onKeyAccidentalSelectorSensitivity = 0.0f;
    public boolean noSmoothScrollOnPlayback = false;
    public boolean voiceSelectOnPlayback = false;
    public boolean showLocalFiles = true;
    public boolean showCloudFiles = false;
    public boolean showFileDetails = false;
    public iWMFileSortOption fileListSortOption = iWMFileSortOption.ByName;
    public iWMDataEntryMode dataEntryMode = iWMDataEntryMode.Traditional;
    public iWMEditorScaleOption defaultEditorScale = iWMEditorScaleOption.Default;
    public iWMLanguageID languageOption = iWMLanguageID.English;
    /**
     * A null value means no favorites are stored: loading leaves it null when the key is absent,
     * and saving skips the key while it is null.
     */
    public ArrayList<Integer> favoriteCommands = null;
    public boolean freeVersionWarningOnPlayback = true;
    public boolean freeVersionWarningOnWaterMark = true;
    public boolean isFreeVersion = true;
    public String purchaseDetailsOfFullVersion = "";
    public String sap_password = null;
    public String sap_authorizationCode = null;
    public String sap_app_id = null;
    public String sap_user_name = null;
    public boolean hideWhatsNewOn350 = false;
    public boolean hideWhatsNewOn353 = false;
    public boolean hideWhatsNewOn354 = false;
    public boolean hideWhatsNewOn357 = false;
    public boolean hideWhatsNewOn333 = false;
    public static final int MaximumZoomOutScaleOfEditorAdjustmentValue = 38;
    public static final int MinimumHoldingTimeForMoveNoteMode = 2;
    public static final int MaximumHoldingTimeForMoveNoteMode = 30;
    public static final float MaximumZoomOutScaleOfEditorDefaultValue = 0.6f;

    /**
     * Fetched once when the object is built; loadPreference reads its isPhoneVersion flag to pick
     * the sensitivity default.
     */
    private iWriteMusicAppDelegate appDelegate = (iWriteMusicAppDelegate) iWriteMusicAppDelegate.getAppContext();

    private SharedPreferences sharedPreferences;

    /**
     * getPreferences returns the preferences file that belongs to this activity. The fields keep
     * their initializer values until loadPreference is called.
     */
    public UserDefaultSettings(MainActivity activity)
    {
        this.sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        
    }

    /**
     * Reads each element with getString and then parseInt, so both "[12,13]" and "[\"12\",\"13\"]"
     * give [12, 13]. Malformed JSON throws JSONException, but a non-numeric element throws
     * NumberFormatException instead.
     */
    ArrayList<Integer> jsonStringToArray(String jsonString) throws JSONException {
        ArrayList<Integer> result = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(jsonString);
        for (int i = 0; i < jsonArray.length(); i ++) {
            int commandIndex = Integer.parseInt(jsonArray.getString(i));
            result.add(commandIndex);
        }

        return result;
    }

    /**
     * Returns this so that construction and loading can be chained in one expression.
     */
    public UserDefaultSettings loadPreference()
    {
        this.showFirstTimeLaunchMessage = this.sharedPreferences.getBoolean("ShowFirstTimeLaunchMessage", this.showFirstTimeLaunchMessage);
        this.autoSaveOn = this.sharedPreferences.getBoolean("AutoSaveOn", this.autoSaveOn);
        this.shakeToUndo = this.sharedPreferences.getBoolean("ShakeToUndo", this.shakeToUndo);
        this.showShakeToUndoWarning = this.sharedPreferences.getBoolean("ShowShakeToUndoWarning", this.showShakeToUndoWarning);
        this.inputAutoScroll = this.sharedPreferences.getBoolean("IputAutoScroll", this.inputAutoScroll);
        this.inputNotePlayback = this.sharedPreferences.getBoolean("InputNotePlayback", this.inputNotePlayback);
        this.holdingTimeForMoveNoteMode = this.sharedPreferences.getFloat("TimeBeforeMoveNoteMode", this.holdingTimeForMoveNoteMode);
        this.maximumZoomOutScaleOfEditor = this.sharedPreferences.getFloat("MaximumZoomOutScaleOfEditor", this.maximumZoomOutScaleOfEditor);
        this.hideKeyboardWhilePlayback = this.sharedPreferences.getBoolean("HideKeyboardWhilePlayback", this.hideKeyboardWhilePlayback);
        this.usePDFformat = this.sharedPreferences.getBoolean("UsePDFformat", this.usePDFformat);
        this.useLegacyKeyboard = this.sharedPreferences.getBoolean("UseLegacyKeyboard", this.useLegacyKeyboard);
        // The key text and the field's meaning differ, but savePreference writes this same field
        // under this same key, so the value round-trips unchanged. Renaming only one side would
        // reset or invert the setting.
        this.showNotificationOfLegacyKeyboard = this.sharedPreferences.getBoolean("HideNotificationOfLegacyKeyboard", this.showNotificationOfLegacyKeyboard);

        // The key comes from the PreferenceKey constant, which savePreference also uses, so the
        // two cannot drift apart through a typo.
        this.onKeyAccidentalSelectorSensitivity = this.sharedPreferences.getFloat(PreferenceKey.OnKeyAccidentalSelectorSensitivity, this.onKeyAccidentalSelectorSensitivity);
        // A value of 0 is treated as "not yet set", because the field starts at 0.0f. On a first
        // launch, a phone gets 50 and any other device gets 80. A stored 0 is also replaced by
        // these values.
        if (this.onKeyAccidentalSelectorSensitivity == 0.0f) {
            if (this.appDelegate.isPhoneVersion) {
                this.onKeyAccidentalSelectorSensitivity = 50.0f;
            }
            else {
                this.onKeyAccidentalSelectorSensitivity = 80.0f;
            }
        }

        this.noSmoothScrollOnPlayback = this.sharedPreferences.getBoolean("DisableSmoothScrollOnPlayback", this.noSmoothScrollOnPlayback);
        this.voiceSelectOnPlayback = this.sharedPreferences.getBoolean("VoiceSelectOnPlayback", this.voiceSelectOnPlayback);
        // As with the legacy keyboard notification, these keys are named "Hide…" but store the
        // show flags directly, in the same way in both load and save.
        this.showLocalFiles = this.sharedPreferences.getBoolean("HideLocalFiles", this.showLocalFiles);
        this.showCloudFiles = this.sharedPreferences.getBoolean("HideCloudFiles", this.showCloudFiles);
        this.showFileDetails = this.sharedPreferences.getBoolean("ShowFileDetails", this.showFileDetails);
        // The current ordinal is the fallback, so a missing key keeps the default option. Because
        // ordinals are stored, reordering the enum constants would change the meaning of values
        // that are already saved.
        this.fileListSortOption = iWMFileSortOption.valueAtIndex(this.sharedPreferences.getInt("FileSortMethod", this.fileListSortOption.ordinal()));
        this.dataEntryMode = iWMDataEntryMode.valueAtIndex(this.sharedPreferences.getInt("DataEntryMode", this.dataEntryMode.ordinal()));
        this.defaultEditorScale = iWMEditorScaleOption.valueAtIndex(this.sharedPreferences.getInt("DefaultEditorViewScale", this.defaultEditorScale.ordinal()));
        this.languageOption = iWMLanguageID.valueAtIndex(this.sharedPreferences.getInt("LanguageOption", this.languageOption.ordinal()));
        this.freeVersionWarningOnPlayback = this.sharedPreferences.getBoolean("FreeVersionWarningOnPlayback", this.freeVersionWarningOnPlayback);
        this.freeVersionWarningOnWaterMark = this.sharedPreferences.getBoolean("FreeVersionWarningOnWaterMark", this.freeVersionWarningOnWaterMark);
        this.isFreeVersion = this.sharedPreferences.getBoolean("IsFreeVersion", this.isFreeVersion);
        this.purchaseDetailsOfFullVersion = this.sharedPreferences.getString("PurchaseDetailsOfFullVersion", this.purchaseDetailsOfFullVersion);
        this.sap_authorizationCode = this.sharedPreferences.getString("SAP_AuthorizationCode", this.sap_authorizationCode);
        this.sap_password = this.sharedPreferences.getString("SAP_Password", this.sap_password);
        this.sap_app_id = this.sharedPreferences.getString("SAP_App_ID", this.sap_app_id);
        this.sap_user_name = this.sharedPreferences.getString("SAP_Username", this.sap_user_name);

        this.hideWhatsNewOn333 = this.sharedPreferences.getBoolean("HideWhatsNewOn333", this.hideWhatsNewOn333);
        this.hideWhatsNewOn350 = this.sharedPreferences.getBoolean("HideWhatsNewOn350", this.hideWhatsNewOn350);
        this.hideWhatsNewOn353 = this.sharedPreferences.getBoolean("HideWhatsNewOn353", this.hideWhatsNewOn353);
        this.hideWhatsNewOn354 = this.sharedPreferences.getBoolean("HideWhatsNewOn354", this.hideWhatsNewOn354);
        this.hideWhatsNewOn357 = this.sharedPreferences.getBoolean("HideWhatsNewOn357", this.hideWhatsNewOn357);

        // Passing null as the default tells "never saved" apart from a stored string, so parsing
        // is attempted only when the key exists.
        String jsonString = this.sharedPreferences.getString("FavoriteCommands", null);
        if (jsonString != null) {
            //"[12,13]"
            try {
                this.favoriteCommands = jsonStringToArray(jsonString);
            } catch (JSONException e) {
                Log.e(TAG, "!!! Unexpected jsonString !!!");
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Collects every field into a single editor, so all of them are committed together by one
     * apply call at the end.
     */
    public void savePreference()
    {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();

        String key;

        key = "ShowFirstTimeLaunchMessage";
        editor.putBoolean(key, this.showFirstTimeLaunchMessage);

        key = "AutoSaveOn";
        editor.putBoolean(key, this.autoSaveOn);

        key = "ShakeToUndo";
        editor.putBoolean(key, this.shakeToUndo);

        key = "ShowShakeToUndoWarning";
        editor.putBoolean(key, this.showShakeToUndoWarning);

        key = "IputAutoScroll";
        editor.putBoolean(key, this.inputAutoScroll);

        key = "InputNotePlayback";
        editor.putBoolean(key, this.inputNotePlayback);

        key = "TimeBeforeMoveNoteMode";
        editor.putFloat(key, this.holdingTimeForMoveNoteMode);

        key = "MaximumZoomOutScaleOfEditor";
        editor.putFloat(key, this.maximumZoomOutScaleOfEditor);

        key = "HideKeyboardWhilePlayback";
        editor.putBoolean(key, this.hideKeyboardWhilePlayback);

        key = "UsePDFformat";
        editor.putBoolean(key, this.usePDFformat);

        key = "UseLegacyKeyboard";
        editor.putBoolean(key, this.useLegacyKeyboard);

        key = "HideNotificationOfLegacyKeyboard";
        editor.putBoolean(key, this.showNotificationOfLegacyKeyboard);

        key = PreferenceKey.OnKeyAccidentalSelectorSensitivity;
        editor.putFloat(key, this.onKeyAccidentalSelectorSensitivity);

        key = "DisableSmoothScrollOnPlayback";
        editor.putBoolean(key, this.noSmoothScrollOnPlayback);

        key = "VoiceSelectOnPlayback";
        editor.putBoolean(key, this.voiceSelectOnPlayback);

        key = "HideLocalFiles";
        editor.putBoolean(key, this.showLocalFiles);

        key = "HideCloudFiles";
        editor.putBoolean(key, this.showCloudFiles);

        key = "ShowFileDetails";
        editor.putBoolean(key, this.showFileDetails);

        key = "FileSortMethod";
        editor.putInt(key, this.fileListSortOption.ordinal());

        key = "DataEntryMode";
        editor.putInt(key, this.dataEntryMode.ordinal());

        key = "DefaultEditorViewScale";
        editor.putInt(key, this.defaultEditorScale.ordinal());

        key = "LanguageOption";
        editor.putInt(key, this.languageOption.ordinal());

        key = "FreeVersionWarningOnPlayback";
        editor.putBoolean(key, this.freeVersionWarningOnPlayback);

        key = "FreeVersionWarningOnWaterMark";
        editor.putBoolean(key, this.freeVersionWarningOnWaterMark);

        key = "IsFreeVersion";
        editor.putBoolean(key, this.isFreeVersion);

        key = "PurchaseDetailsOfFullVersion";
        // The SAP fields may be null. For SharedPreferences, putString with null removes the key,
        // so the next load falls back to the field default.
        editor.putString(key, this.purchaseDetailsOfFullVersion);

        key = "SAP_AuthorizationCode";
        editor.putString(key, this.sap_authorizationCode);

        key = "SAP_Password";
        editor.putString(key, this.sap_password);

        key = "SAP_App_ID";
        editor.putString(key, this.sap_app_id);

        key = "SAP_Username";
        editor.putString(key, this.sap_user_name);

        key = "HideWhatsNewOn333";
        editor.putBoolean(key, this.hideWhatsNewOn333);

        key = "HideWhatsNewOn350";
        editor.putBoolean(key, this.hideWhatsNewOn350);

        key = "HideWhatsNewOn353";
        editor.putBoolean(key, this.hideWhatsNewOn353);

        key = "HideWhatsNewOn354";
        editor.putBoolean(key, this.hideWhatsNewOn354);

        key = "HideWhatsNewOn357";
        editor.putBoolean(key, this.hideWhatsNewOn357);

        //Setting Data (Favorite Commands)
        if (this.favoriteCommands != null)
        {
            // Writes each command as a JSON number, for example [12,13], which jsonStringToArray
            // parses back into the same list.
            JSONArray jsonArray = new JSONArray();
            for (int each : this.favoriteCommands)
            {
                jsonArray.put(each);
            }

            key = "FavoriteCommands";
            editor.putString(key, jsonArray.toString());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background. It
        // reports no failure, unlike commit.
        editor.apply();
    }
}
