/*
 * Drives the score editor's root menu as a list adaptor with a fixed set of 19 rows.
 * getItemViewType maps each PositionOfMenuItems index to a row kind, onCreateViewHolder builds a
 * holder for that kind and records it, and onBindViewHolder uses that recorded kind and the
 * position to set localized text from languageSupport.textForMenu and attach click handlers. The
 * public flags userInteractionEnabled and readOnlyFile are read only at bind time, so a change
 * shows only after the rows are bound again. Click handlers close or save the editor, create a
 * template, share the song or a standard MIDI export, or push a settings sub-list onto
 * sceneController.menuController.
 */
package com.fentavia.iwritemusic.SceneEditorView;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Files.Files;
import com.fentavia.iwritemusic.MIDI.MIDIPlaybackController;
import com.fentavia.iwritemusic.R;
import com.fentavia.iwritemusic.SceneSetting.PlaybackOptionContentsAdaptor;
import com.fentavia.iwritemusic.SceneSetting.PreferenceViewAdaptor;
import com.fentavia.iwritemusic.SceneSetting.ScoreSettingViewAdaptor;
import com.fentavia.iwritemusic.SceneSetting.ShowHideTrackContentsAdaptor;
import com.fentavia.iwritemusic.SceneSetting.iWMSettingBaseAdaptor;
import com.fentavia.iwritemusic.Tools.iWMSceneController;
import com.fentavia.iwritemusic.Tools.iWMSettingListView;

import java.util.concurrent.Callable;

/**
 * Root menu adaptor; sceneController, appDelegate, languageSupport, files and appDataHandler are
 * used here without being declared, so they come from iWMSettingBaseAdaptor.
 */
class EditorViewRootMenuAdaptor extends iWMSettingBaseAdaptor {
    static final String TAG = "EditorViewMenuRootContentsAdaptor";
    /**
     * When false, rows that would act stay in gray text and get no click handler; the Playback row
     * does not check this flag.
     */
    public boolean userInteractionEnabled = true;
    /**
     * When true, Save and Save As stay gray but answer a click with message 1024 instead of
     * saving, whatever userInteractionEnabled says.
     */
    public boolean readOnlyFile = false;
    // Constructor
    public EditorViewRootMenuAdaptor(iWMSceneController sController) {
        // Every handler in this class reaches the menu, dialogs and app services through the
        // controller given here.
        super(sController);
    }
    // Adaptor Methods
    // View types: 0 = small margin row, 2 = title row, 3 = text only row, 4 = text with arrow row, 12 = footer row
    @Override
    public int getItemViewType(int position) {
        // Starts as the title row kind, so an unknown position still gets a valid type after the
        // error is logged.
        int viewType = 2;
        switch (position) {
            case PositionOfMenuItems.TopMargin:
                viewType = 0;
                break;
            case PositionOfMenuItems.CloseEditor:
            case PositionOfMenuItems.Save:
            case PositionOfMenuItems.SaveAs:
            case PositionOfMenuItems.CreateTemplate:
            case PositionOfMenuItems.iWriteMusicFile:
            case PositionOfMenuItems.StandardMIDIFile:
                viewType = 3;
                break;
            case PositionOfMenuItems.Upgrade:
            case PositionOfMenuItems.QuickHelp:
            case PositionOfMenuItems.OnlineHelp:
            case PositionOfMenuItems.Score:
            case PositionOfMenuItems.Playback:
            case PositionOfMenuItems.VisibleTracks:
            case PositionOfMenuItems.Application:
                viewType = 4;
                break;
            case PositionOfMenuItems.Title_File:
            case PositionOfMenuItems.Title_Settings:
            case PositionOfMenuItems.Title_Export:
            case PositionOfMenuItems.BottomMargin:
                viewType = 2;
                break;
            case PositionOfMenuItems.Footer:
                viewType = 12;
                break;
            default: Log.e(TAG, " !!! Invalid position !!!"); break;
        }
        return viewType;
    }
    @Override
    public long getItemId(int position) {
        // a new unique view ID is generated on every call
        return ViewCompat.generateViewId();
    }
    @Override
    public iWMSettingBaseAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each kind maps to one of the base class's row factories; view type 14 also produces a
        // small margin row.
        iWMSettingBaseAdaptor.ViewHolder viewHolder;
        switch (viewType) {
            case 3: viewHolder = iWMSettingBaseAdaptor.ViewHolder.TextOnlyRowType(parent); break;
            case 4: viewHolder = iWMSettingBaseAdaptor.ViewHolder.TextArrowRowType(parent); break;
            case 2: viewHolder = iWMSettingBaseAdaptor.ViewHolder.TitleRowType(parent); break;
            case 0:
            case 14: viewHolder = iWMSettingBaseAdaptor.ViewHolder.SmallMarginRowType(parent); break;
            case 12: viewHolder = iWMSettingBaseAdaptor.ViewHolder.FooterRowType(parent); break;
            default:
                Log.e(TAG, "!!! Invalid ViewType !!!");
                // Unknown kinds get a bare View so the list still has a row to show.
                viewHolder = new iWMSettingBaseAdaptor.ViewHolder(new View(parent.getContext()));
        }
        // onBindViewHolder switches on this stored kind rather than recomputing it, so every
        // holder must carry it.
        viewHolder.viewType = viewType;
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(iWMSettingBaseAdaptor.ViewHolder holder, int position) {
        // Binding switches first on the row kind and then on the position. Kind 0 has no case, so
        // margin rows get no text and no handler.
        switch (holder.viewType) {
            case 3: // text only row
                // Gray is the default; a row turns black only in the branches that attach a
                // handler. For example, with userInteractionEnabled false, Close Editor stays gray
                // and does nothing when tapped.
                holder.textView.setTextColor( appDelegate.getColor(R.color.iWMGrayColor) );
                switch (position) {
                    case PositionOfMenuItems.CloseEditor:
                        holder.textView.setText(languageSupport.textForMenu(4022));
                        if (userInteractionEnabled) {
                            holder.textView.setTextColor( appDelegate.getColor(R.color.iWMBlackColor) );
                            holder.addOnClickListener(new Callable<Void>() {
                                public Void call() throws Exception {
                                    close();
                                    return null;
                                }
                            });
                        }
                        break;
                    case PositionOfMenuItems.Save:
                        holder.textView.setText(languageSupport.textForMenu(4031));
                        // readOnlyFile is tested before userInteractionEnabled. On a read-only
                        // file the row keeps gray text but still responds, telling the user why it
                        // cannot save.
                        if (readOnlyFile) {
                            holder.addOnClickListener(new Callable<Void>() {
                                public Void call() throws Exception {
                                    sceneController.say( languageSupport.textForMenu(1024));
                                    return null;
                                }
                            });
                        }
                        else if (userInteractionEnabled) {
                            holder.textView.setTextColor( appDelegate.getColor(R.color.iWMBlackColor) );
                            holder.addOnClickListener(new Callable<Void>() {
                                public Void call() throws Exception {
                                    save();
                                    return null;
                                }
                            });
                        }
                        break;
                    case PositionOfMenuItems.SaveAs:
                        holder.textView.setText(languageSupport.textForMenu(4032));
                        if (readOnlyFile) {
                            holder.addOnClickListener(new Callable<Void>() {
                                public Void call() throws Exception {
                                    sceneController.say( languageSupport.textForMenu(1024));
                                    return null;
                                }
                            });
                        }
                        else if (userInteractionEnabled) {
                            holder.textView.setTextColor( appDelegate.getColor(R.color.iWMBlackColor) );
                            holder.addOnClickListener(new Callable<Void>() {
                                public Void call() throws Exception {
                                    saveAs();
                                    return null;
                                }
                            });
                        }
                        break;
                    case PositionOfMenuItems.CreateTemplate:
                        holder.textView.setText(languageSupport.textForMenu(4029));
                        if (userInteractionEnabled) {
                            holder.textView.setTextColor( appDelegate.getColor(R.color.iWMBlackColor) );
                            holder.addOnClickListener(new Callable<Void>() {
                                public Void call() throws Exception {
                                    createTemplate();
                                    return null;
                                }
                            });
                        }
                        break;
                    case PositionOfMenuItems.iWriteMusicFile:
                        holder.textView.setText( languageSupport.textForMenu(1770) );
                        if (userInteractionEnabled) {
                            holder.textView.setTextColor( appDelegate.getColor(R.color.iWMBlackColor) );
                            holder.addOnClickListener(new Callable<Void>() {
                                public Void call() throws Exception {
                                    shareAppDataFile();
                                    return null;
                                }
                            });
                        }
                        break;
                    case PositionOfMenuItems.StandardMIDIFile:
                        holder.textView.setText( languageSupport.textForMenu(1771) );
                        if (userInteractionEnabled) {
                            holder.textView.setTextColor( appDelegate.getColor(R.color.iWMBlackColor) );
                            holder.addOnClickListener(new Callable<Void>() {
                                public Void call() throws Exception {
                                    shareMIDIFile();
                                    return null;
                                }
                            });
                        }
                        break;
                    default:
                        Log.e(TAG, "Invalid position in TextOnlyRowType");
                        break;
                }
                break;
            case 2: // title row
                switch (position) {
                    case PositionOfMenuItems.Title_File:
                        holder.textView.setText( languageSupport.textForMenu(4024));
                        break;
                    case PositionOfMenuItems.Title_Settings:
                        holder.textView.setText( languageSupport.textForMenu(4025));
                        break;
                    case PositionOfMenuItems.Title_Export:
                        holder.textView.setText( languageSupport.textForMenu(4026));
                        break;
                    case PositionOfMenuItems.BottomMargin:
                        // The bottom margin reuses the title row layout with empty text, so it
                        // acts as a spacer.
                        holder.textView.setText("");
                        break;
                    default:
                        Log.e(TAG, "Invalid position in TitleRowType");
                        break;
                }
                break;
            case 4: // text with arrow row
                holder.textView.setTextColor( appDelegate.getColor(R.color.iWMGrayColor) );
                switch (position) {
                    case PositionOfMenuItems.Upgrade:
                        holder.textView.setText( languageSupport.textForMenu(1791));
                        // The text color is set again below: black whenever interaction is
                        // enabled, whatever this purchase check found.
                        if (!appDelegate.appPurchaseHandler.hasItemsToPurchase()) {
                            holder.textView.setTextColor( appDelegate.getColor(R.color.iWMGrayColor) );
                        }
                        if (userInteractionEnabled) {
                            holder.textView.setTextColor( appDelegate.getColor(R.color.iWMBlackColor));
                            holder.addOnClickListener(new Callable<Void>() {
                                public Void call() throws Exception {
                                    // Network availability is checked first. Only with a network
                                    // is the purchase dialog tried, and message 1018 is shown if
                                    // showPurchaseDialog returns false.
                                    if ( !appDelegate.isNetworkAvailable() ) {
                                        sceneController.say( languageSupport.textForMenu(3564));
                                    }
                                    else if ( !appDelegate.appPurchaseHandler.showPurchaseDialog(null) ) {
                                        sceneController.say( languageSupport.textForMenu(1018));
                                    }
                                    return null;
                                }
                            });
                        }
                        break;
                    case PositionOfMenuItems.QuickHelp:
                        holder.textView.setText(languageSupport.textForMenu(1100));
                        if (userInteractionEnabled) {
                            holder.textView.setTextColor( appDelegate.getColor(R.color.iWMBlackColor) );
                            holder.addOnClickListener(new Callable<Void>() {
                                public Void call() throws Exception {
                                    ((EditorViewSceneController)sceneController).showQuickHelp();
                                    return null;
                                }
                            });
                        }
                        break;
                    case PositionOfMenuItems.OnlineHelp:
                        holder.textView.setText(languageSupport.textForMenu(1784));
                        if (userInteractionEnabled) {
                            holder.textView.setTextColor( appDelegate.getColor(R.color.iWMBlackColor) );
                            holder.addOnClickListener(new Callable<Void>() {
                                public Void call() throws Exception {
                                    // The menu is closed before the web page of type 2 is shown.
                                    sceneController.menuController.closeMenu();
                                    sceneController.showWebViewForPageType( 2, null);
                                    return null;
                                }
                            });
                        }
                        break;
                    case PositionOfMenuItems.Score:
                        holder.textView.setText(languageSupport.textForMenu(1229));
                        if (userInteractionEnabled) {
                            // An enabled Score row uses statusBarColor rather than the black used
                            // by the other enabled rows.
                            holder.textView.setTextColor( appDelegate.getColor(R.color.statusBarColor) );
                            holder.addOnClickListener(new Callable<Void>() {
                                public Void call() throws Exception {
                                    // Settings rows each build a new list view with their own
                                    // sub-adaptor and push it onto the menu controller's stack.
                                    iWMSettingListView listView = new iWMSettingListView(appDelegate);
                                    listView.setAdapter(new ScoreSettingViewAdaptor(sceneController));
                                    sceneController.menuController.pushListView(listView);
                                    return null;
                                }
                            });
                        }
                        break;
                    case PositionOfMenuItems.Playback:
                        holder.textView.setText(languageSupport.textForMenu(4021));
                        holder.textView.setTextColor( appDelegate.getColor(R.color.iWMBlackColor) );
                        // This listener goes straight onto the row view, not through
                        // addOnClickListener, so Playback is always black and clickable.
                        holder.view.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                iWMSettingListView listView = new iWMSettingListView(appDelegate);
                                listView.setAdapter(new PlaybackOptionContentsAdaptor(sceneController));
                                sceneController.menuController.pushListView(listView);
                            }
                        });
                        break;
                    case PositionOfMenuItems.VisibleTracks:
                        holder.textView.setText( languageSupport.textForMenu(4020));
                        if (userInteractionEnabled) {
                            holder.textView.setTextColor( appDelegate.getColor(R.color.iWMBlackColor) );
                            holder.addOnClickListener(new Callable<Void>() {
                                public Void call() throws Exception {
                                    iWMSettingListView listView = new iWMSettingListView(appDelegate);
                                    listView.setAdapter(new ShowHideTrackContentsAdaptor(sceneController));
                                    sceneController.menuController.pushListView(listView);
                                    return null;
                                }
                            });
                        }
                        break;
                    case PositionOfMenuItems.Application:
                        holder.textView.setText(languageSupport.textForMenu(4019));
                        if (userInteractionEnabled) {
                            holder.textView.setTextColor( appDelegate.getColor(R.color.iWMBlackColor) );
                            holder.addOnClickListener(new Callable<Void>() {
                                public Void call() throws Exception {
                                    iWMSettingListView listView = new iWMSettingListView(appDelegate);
                                    listView.setAdapter(new PreferenceViewAdaptor(sceneController));
                                    sceneController.menuController.pushListView(listView);
                                    // The completion handler given to the menu controller calls
                                    // notifyDataSetChanged on the editor's root menu adaptor, so
                                    // the root rows bind again with the current flags.
                                    sceneController.menuController.setDefaultNavigationControlWithCompletionHandler(new Callable<Void>() {
                                        public Void call() throws Exception {
                                            ((EditorViewSceneController)sceneController).menuAdaptor.notifyDataSetChanged();
                                            return null;
                                        }
                                    });
                                    return null;
                                }
                            });
                        }
                        break;
                    default:
                        Log.e(TAG, "Invalid position in Text_ArrowRowType");
                        break;
                }
                break;
            // The footer row only shows text 4018 and has no handler.
            case 12: holder.textView.setText(languageSupport.textForMenu(4018)); break;
        }
    }
    @Override
    public int getItemCount() {
        // The count must equal the highest PositionOfMenuItems index plus one, so positions 0 to
        // 18 each get a row.
        return PositionOfMenuItems.NumberOfItems;
    }
    // Private Methods
    private void shareMIDIFile() {
        // This local appDelegate, taken from the controller, hides the inherited field of the same
        // name inside this method and its task class.
        iWriteMusicAppDelegate appDelegate = sceneController.appDelegate;
        // Without a confirmed purchase, nothing is exported. A promotion result of 1 starts the
        // purchase; any other result just returns.
        if ( !sceneController.appDelegate.appPurchaseHandler.confirmedPurchaseOfShareMIDIFile() ) {
            if ( this.appDelegate.appPurchaseHandler.promoteUnlockFreeLimitation( 1768, false) == 1 ) {
                sceneController.appDelegate.appPurchaseHandler.purchaseShareMIDIFile();
            }
        }
        else {
            MIDIPlaybackController playback = appDelegate.appActivityController.midiPlaybackController;
            // updateSongForm(1) decides the export: 0 cancels it, 2 exports without the playback
            // song form, and any other nonzero value uses it. For example, 1 gives
            // usePlaybackSongForm true and 2 gives false.
            int resultFlag = playback.updateSongForm(1);
            if ( resultFlag != 0 ) {
                boolean usePlaybackSongForm = resultFlag != 2;
                Files files = appDelegate.appDataHandler.dataFileHandler.files;
                String midiFilename = files.standardMIDIFilename();
                // The task shows the activity view on the main thread and writes the MIDI file in
                // the background. Only when that finishes does it hide the view and offer sharing,
                // so the file exists before its Uri is attached.
                class TaskToPerform extends AsyncTask<Void, Void,Void> {
                    @Override
                    protected void onPreExecute() { appDelegate.appActivityController.showActivityView(); }
                    @Override
                    protected Void doInBackground(Void... params) {
                        playback.exportStandardMIDIFile(midiFilename, usePlaybackSongForm);
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        appDelegate.appActivityController.hideActivityView();
                        Uri uri = files.UriOfStandardMIDIFileForEmailAttachment();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("application/x-midi");
                        // If no installed app can take the share intent, nothing is started and no
                        // message is shown.
                        if (shareIntent.resolveActivity(appDelegate.getPackageManager()) != null) {
                            // The share activity starts in a new task and clears any existing task
                            // for it.
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            appDelegate.startActivity(shareIntent);
                        }
                    }
                }
                // Launch the task and then display share options when task is done.
                new TaskToPerform().execute();
            }
        }
    }
    private void shareAppDataFile() {
        iWriteMusicAppDelegate appDelegate = sceneController.appDelegate;
        // The purchase path runs only for the free version when the promotion returns 1. A free
        // user who gets any other result falls through to the else branch and the song is still
        // shared.
        if ( appDelegate.isFreeVersion() &&
                this.appDelegate.appPurchaseHandler.promoteUnlockFreeLimitation( 1766, false) == 1) {
            sceneController.appDelegate.appPurchaseHandler.purchaseBasicFeature();
        }
        else {
            // When the song has unsaved changes, the user is asked first. Choice 0 cancels, and
            // any other choice goes on to share.
            if ( appDelegate.appDataHandler.dataFileHandler.files.hasUnsavedChanges() ) {
                String[] options = { languageSupport.textForMenu(1002),
                        languageSupport.textForMenu(4602) };
                if (sceneController.ask(null, languageSupport.textForMenu(4014), options) == 0) {
                    return;  // cancel this operation
                }
            }

            // Uses the inherited files field. A null Uri means there is nothing to attach, so
            // message 4011 with title 4012 is shown instead of a share sheet.
            Uri uri = files.UriOfCurrentSongForEmailAttachment();
            if (uri == null) {
                String title = languageSupport.textForMenu(4012);
                String msg = languageSupport.textForMenu(4011);
                sceneController.message(msg, title);
            }
            else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("application/x-iwm");
                if (shareIntent.resolveActivity(appDelegate.getPackageManager()) != null) {
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    appDelegate.startActivity(shareIntent);
                }
            }
        }
    }
    private void close() {
        // The menu is disabled so it cannot be used while a dialog is open. Each cancel path below
        // enables it again, and each closing path closes it instead.
        sceneController.menuController.disableMenu(false);

        if ( files.hasUnsavedChanges() ) {
            // With auto-save on, only a new song that was never saved by hand prompts the user;
            // others close at once. With auto-save off, any unsaved change prompts, and choice 0
            // cancels.
            if ( appDataHandler.userDefaultSettings.autoSaveOn ) {
                if ( files.hasNeverManuallySavedNewSong() ) {
                    String[] options = { languageSupport.textForMenu(1002),
                            languageSupport.textForMenu(4017) };
                    if (sceneController.ask(null, languageSupport.textForMenu(4014), options) == 0) {
                        sceneController.menuController.enableMenu();
                        return;  // cancel this operation
                    }
                    else { closeMainEditor(); }
                }
                else {
                    closeMainEditor();
                }
            }
            else {
                String[] options2 = { languageSupport.textForMenu(1002),
                        languageSupport.textForMenu(4034) };
                // Any answer other than 0 (for example 1, the second option) closes the editor
                // without further checks.
                if (sceneController.ask(null, languageSupport.textForMenu(4014), options2) != 0) {
                    closeMainEditor();
                }
                else { sceneController.menuController.enableMenu(); }
            }
        }
        else { closeMainEditor(); }
    }
    private void closeMainEditor() {
        ((EditorViewSceneController)sceneController).notationView.setEditorActive(false);
        sceneController.menuController.closeMenu();
        appDelegate.appActivityController.popEditorViewController();
    }
    private void createTemplate() {
        sceneController.menuController.disableMenu(false);
        // The free version may create a template only while it has at most 5 saved files. With 6,
        // the promotion 1780 is shown instead and a result of 1 starts the purchase; with 5, the
        // template is created.
        if ( appDelegate.isFreeVersion() && files.numberOfSavedFiles() > 5) {
            if ( appDelegate.appPurchaseHandler.promoteUnlockFreeLimitation( 1780, false) == 1) {
                sceneController.appDelegate.appPurchaseHandler.purchaseBasicFeature();
            }
            // Both branches enable the menu again, because the first line of this method disabled
            // it.
            sceneController.menuController.enableMenu();
        }
        else {
            appDelegate.appDataHandler.dataFileHandler.createTemplate();
            sceneController.menuController.enableMenu();
        }
    }

    /**
     * Adapter positions of the root menu rows, grouped under their title rows. getItemViewType and
     * onBindViewHolder switch on these values, and NumberOfItems must stay one above the last
     * index.
     */
    class PositionOfMenuItems {
        /**
         * This sets getItemCount, so adding a row means raising this value and giving the new row
         * a case in both switches.
         */
        static final int NumberOfItems = 19;

        static final int TopMargin = 0;

        static final int CloseEditor = 1;
        static final int Upgrade = 2;
        static final int QuickHelp = 3;
        static final int OnlineHelp = 4;

        static final int Title_File = 5;
        static final int Save = 6;
        static final int SaveAs = 7;
        static final int CreateTemplate = 8;

        static final int Title_Settings = 9;
        static final int Score = 10;
        static final int Playback = 11;
        static final int VisibleTracks = 12;
        static final int Application = 13;

        static final int Title_Export = 14;
        static final int iWriteMusicFile = 15;
        static final int StandardMIDIFile = 16;

        static final int Footer = 17;

        static final int BottomMargin = 18;

    }

}
