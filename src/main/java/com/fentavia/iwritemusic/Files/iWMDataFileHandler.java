package com.fentavia.iwritemusic.Files;

import android.os.AsyncTask;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWMDataHandler;
import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Definitions.Preference.iWMFileSortOption;
import com.fentavia.iwritemusic.LanguageSupport.iWMLanguageSupport;
import com.fentavia.iwritemusic.SceneFileListView.FileListViewHandler;
import com.fentavia.iwritemusic.Tools.TextInputPrompt;

import java.util.concurrent.Callable;

/**
 * Connects the native song data, reached through the native methods below, with the Files document
 * layer. Each operation keeps the two in step.
 */
public class iWMDataFileHandler {
    private static final String TAG = "[iWMDataFileHandler]";
    // ----------------------- Variables -----------------------
    private final iWriteMusicAppDelegate appDelegate;
    private final iWMDataHandler appDataHandler;
    public Files files;         // Files Class Instance



    // ---------------------------------------------------------
    // ----------------------- initalizer ----------------------
    public iWMDataFileHandler(iWriteMusicAppDelegate appDelegate) {
        this.appDelegate = appDelegate;
        this.appDataHandler = appDelegate.appDataHandler;
        this.files = new Files(appDelegate);
    }



    // --------------------------------------------------------------------------
    // ----------------------- File Management (Song Data ) ---------------------
    // Start NEW SongData Set (refreshData)
    private native void startNewSongData();
    // Get SongData Serialized bytes
    private native byte[] getSerializedSongData();
    // Get SongTemplate with SongData
    private native byte[] getSerializedTemplateFromSongData();
    // Load SongData from Data
    private native int loadSongDataFromData(byte[] dataToLoad);
    // Load SongData from MIDI File Data
    private native int loadSongDataFromMIDIFile(byte[] midiFileData, String filename);
    // RestoreSongDataToSongDataHandler
    private native void restoreSongDataToSongDataHandler(byte[] songDataArchiveToRestore);
    // Clear SongData to default
    private native void clearSongData();



    public boolean hasUnsavedChanges() {
        return files.hasUnsavedChanges();
    }



    // CreateNewSongData on Editor
    public void createNewSongData() {
        // CREATE NEW... SongDataHandler for Editor (CPP)
        this.startNewSongData();

        // Serialize only after startNewSongData, so the new document's first archive is the
        // freshly started native data.
        byte[] songDataToPass = this.getSerializedSongData();

        // Get autoSaveSetting
        boolean autoSaveSetting = appDataHandler.userDefaultSettings.autoSaveOn;

        // The new document gets the user's current auto-save preference.
        this.files.startNewDocumentWithDefaultSongDataArchive(songDataToPass, autoSaveSetting);

        Log.i(TAG, "  ** New SongData Set is created **");
    }



    // createTemplate (save currentMusic to template if neccessary) (name with Inputbox)
    public void createTemplate() {
        // Get new name (recursivly)
        String filename = "NewTemplate.iwmt";

        // getNewName calls the handler only with a non-null name. If the prompt is canceled, the
        // handler is never called and nothing is saved.
        this.getNewName(filename, 1, "", appDelegate.languageSupport.textForMenu(4036), 0, new GetNewName_CompletionHandler() {
            public Void call() throws Exception {
                String newName = this.newName;
                if (newName != null) {

                    // Get SongTemplate of current SongData() (Music Template)
                    byte[] templateData = getSerializedTemplateFromSongData();

                    files.saveTemplate(templateData, newName);
                }
                return null;
            }
        });
    }



    /**
     * The native data is cleared first, then the Files document, then the list selection, so no
     * step is left pointing at a song that is still loaded.
     */
    public void closeCurrentSong() {
        // Clear associated data from SongDataHandler (CPP)
        clearSongData();

        // Clear associated files from Files
        files.clearSongDocument();

        // No file stays selected after the song closes.
        files.markAllFilesDeselected();
    }



    public boolean readOnlyFile() {
        return files.readOnlyFile();
    }

    public void setFileReadOnly() {
        files.setFileReadOnly();
    }



    /**
     * Returns a LoadingMIDIResult value from the native loader. A document is started only when
     * the value is wasSuccessful; on any other value the caller gets the code and no document is
     * created.
     */
    public int startSongDataByImportingMIDIFile(byte[] midiFileData, String filename) {
        int result = loadSongDataFromMIDIFile(midiFileData, filename);

        if (result == LoadingMIDIResult.wasSuccessful) {
            // After this... create iWMDocument for editor
            byte[] songDataToPass = this.getSerializedSongData();        //CPP call

            // Start New Document
            this.files.startNewDocumentFromImportedData(songDataToPass, filename, appDataHandler.userDefaultSettings.autoSaveOn);
        }

        return result;
    }

    // Life cycle Management Purpose Functions (Load sonxddata after each action...)
    public int loadSongDataFromImportedSongData(byte[] importedData, String filename) {
        // Files results 1, 2 and 3 are shifted up by one for the caller (for example 2 becomes 3).
        // Any other result falls through to the native load, and its return value is passed back
        // unchanged.
        int result = this.files.startNewDocumentFromImportedData(importedData, filename, appDataHandler.userDefaultSettings.autoSaveOn);
        // Map the result of Files() to the load result
        switch (result) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                // The native side is loaded from the same bytes handed to Files, so the editor and
                // the document start out identical.
                return this.loadSongDataFromData(importedData);
        }
    }


    public int loadSongDataFromSelectedSavedSong() {
        // Same result mapping as loadSongDataFromImportedSongData. On fall-through, the native
        // side loads the archive that Files has just read.
        int result = this.files.startNewDocumentFromSavedSong(appDataHandler.userDefaultSettings.autoSaveOn);
        // Map the result of Files() to the load result
        switch (result) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                // Load songDataToPass loaded by Files()
                return this.loadSongDataFromData(this.files.currentSongDataArchive());
        }
    }

    public int loadSongDataFromSelectedSavedTemplate() {
        int result = this.files.startNewDocumentFromSavedTemplate(appDataHandler.userDefaultSettings.autoSaveOn);
        // Map the result of Files() to the load result
        switch (result) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                // Load songDataToPass loaded by Files()
                return this.loadSongDataFromData(this.files.currentSongDataArchive());
        }
    }




    public void setAutoSaveEnabled(boolean autoSaveToSet) {
        files.setAutoSaveEnabled(autoSaveToSet);
    }






    // Get SongData from CPP (colud be time-consuming)
    // update SongData for Files()
    public void updateSongDocument() {
        // AsyncTask to update SongDocument
        class TaskToPerform extends AsyncTask<Void, Void, Boolean> {
            /**
             * Kept as a field so the archive fetched in doInBackground belongs to this task
             * instance.
             */
            byte[] songDataToUpdate = null;
            // doInBackGround()
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Get SongData from CPP
                songDataToUpdate = getSerializedSongData();

                // If songDataToUpdate has nothing
                if(songDataToUpdate.length == 0) {
                    // ERROR!!
                    return false;
                } else {
                    // Update document with new SongData (getSerializedSongData())
                    files.updateCurrentDocumentWithSongDataArchive(songDataToUpdate);

                    // An empty archive returns false before the update call, so Files only ever
                    // receives a non-empty archive from this task.
                    return true;
                }
            }
            // On Post Execute (nothing to do)
            @Override
            protected void onPostExecute(Boolean taskResult) {
            }
        }

        // Make AsyncTask
        TaskToPerform ATaskToDo = new TaskToPerform();

        // DO IT
        ATaskToDo.execute();
    }



    public byte[] currentSongDataArchive() {
        return files.currentSongDataArchive();
    }



    public void setLastUndoPointWithDataArchive(byte[] songDataArchiveToUpdate) {
        files.setLastUndoPointWithDataArchive(songDataArchiveToUpdate);
    }




    public void restoreTheOriginalData() {
        // AsyncTask to restore original songdata
        class TaskToPerform extends AsyncTask<Void, Void, Integer> {
            // Init
            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before the background work. onPostExecute
                // hides the view again on both the success and the error path.
                appDelegate.appActivityController.showActivityView();
            }
            // doInBackGround()
            @Override
            protected Integer doInBackground(Void... voids) {
                // Do restoreing original SongData ... in Files()
                Integer result = files.restoreTheOriginalData();
                // The native data is reloaded only when Files reports 0. The native load's return
                // value then becomes the overall result, so both steps must return 0 for the
                // editor to be reset.
                if (result == 0) {
                    // load result document related actions
                    result = loadSongDataFromData(files.currentSongDataArchive());
                }
                return result;
            }
            // On Post Execute
            @Override
            protected void onPostExecute(Integer result) {
                // Dismiss ActivityView
                appDelegate.appActivityController.hideActivityView();

                // Any non-zero result, from Files or from the native load, shows the error message
                // instead of resetting the editor.
                if(result == 0) {
                    // Reset Editor
                    appDelegate.editorViewSceneController().editorActivityController.resetEditorForRevertAction();
                }
                else {
                    // error handling
                    iWMLanguageSupport lang = appDelegate.languageSupport;
                    String messageText = lang.textForMenu(1787);
                    String cancelText = lang.textForMenu(1764);
                    appDelegate.editorViewSceneController().message(messageText, cancelText);
                }
            }
        }

        // Make AsyncTask
        TaskToPerform ATaskToDo = new TaskToPerform();

        // DO IT
        ATaskToDo.execute();
    }



    public boolean canUndo() {
        return files.canUndo();
    }
    public boolean canRedo() {
        return files.canRedo();
    }



    /**
     * Files moves its current archive first. The native handler is then reloaded from the archive
     * Files now holds, so the two match after every undo.
     */
    public void performUndo() {
        files.performUndo();

        // replace songDataArchive in the SongDataHandler (in CPP)
        restoreSongDataToSongDataHandler(files.currentSongDataArchive());
    }
    /**
     * Same order as performUndo: Files first, then the native handler.
     */
    public void performRedo() {
        files.performRedo();

        // replace songDataArchive in the SongDataHandler (in CPP)
        restoreSongDataToSongDataHandler(files.currentSongDataArchive());
    }



    // Prepare the list of saved files
    public void prepareTheListOfSavedDataFiles(int listRefreshType) {
        // Bit flags: 0x001 means local files and 0x002 means cloud files. Both settings on gives
        // 0x003; both off passes 0.
        int fileCheckingLocationFlag = 0x000;
        if(appDataHandler.userDefaultSettings.showLocalFiles)
        {
            fileCheckingLocationFlag |= 0x001;
        }
        if(appDataHandler.userDefaultSettings.showCloudFiles)
        {
            fileCheckingLocationFlag |= 0x002;
        }

        // Must be a RefreshMode value. Any other value is only logged, and the list is left as it
        // was.
        switch(listRefreshType) {
            // Default List Refresh Mode ("buildTheListOfSavedDataFiles")
            case RefreshMode.Default:
                this.files.buildTheListOfSavedDataFiles(fileCheckingLocationFlag);
                break;
            // 'Update' The List ("updateTheListOfSavedDataFiles")
            case RefreshMode.KeepSelection:
                this.files.updateTheListOfSavedDataFiles(fileCheckingLocationFlag);
                break;
            // 'Refresh' The List ("refreshTheListOfSavedDataFiles")
            case RefreshMode.AllListed:
                this.files.refreshTheListOfSavedDataFiles(fileCheckingLocationFlag);
                break;
            // Error
            default:
                Log.e(TAG, "!! Invalid refresh Mode !!");
                break;
        }
    }

    // Sort
    public void sortFileList() {
        iWMFileSortOption sortOption = appDataHandler.userDefaultSettings.fileListSortOption;
        this.files.sortiWMFilesBy(sortOption);
    }



    // ----------------------- Utility Functions ---------------------
    // Get new Filename
    public static void getNewName(final String currentName, final int fileLocation, final String participatingName, final String promptTitle, int errorCode, final GetNewName_CompletionHandler completionHandler)
    {
        // Static, so the handler is reached through the application context, not through an
        // instance.
        final iWriteMusicAppDelegate appDelegate = (iWriteMusicAppDelegate) iWriteMusicAppDelegate.getAppContext();
        final iWMLanguageSupport languageSupport = appDelegate.languageSupport;
        // The duplicate checks use the app-wide Files instance, which may differ from the instance
        // of a handler that called this method.
        final Files files = appDelegate.appDataHandler.dataFileHandler.files;

        // Get extension of current filename
        String fileExtension = Files.getFileExtension(currentName);

        // TextInputPrompt
        appDelegate.textInputPrompt.ask(promptTitle, errorCode, participatingName, false, -1, (short) -1, new TextInputPrompt.CompletionHandler() {
            public Void call() throws Exception {
                // On cancel the method returns without calling completionHandler, so callers never
                // learn of it.
                if(appDelegate.textInputPrompt.wasCanceled == false) {
                    // canitdateName
                    String candidateName = appDelegate.textInputPrompt.text;
                    // Each rejected input re-prompts by calling getNewName again with error code
                    // 1. This repeats until a name is accepted or the prompt is canceled.
                    if (candidateName.length() == 0) {
                        // It was (blank) ...
                        String newPromptTitle;
                        // An empty extension means a folder name is being asked for, so a
                        // different prompt title is used.
                        if(fileExtension.length() == 0) {
                            newPromptTitle = languageSupport.textForMenu(3626);
                        } else {
                            newPromptTitle = languageSupport.textForMenu(4059);
                        }

                        // Get New Name
                        iWMDataFileHandler.getNewName(currentName, fileLocation, participatingName, newPromptTitle, 1, completionHandler);

                    } else if (candidateName.indexOf('/') != -1) {       // Contains '/'
                        // Get new Name
                        iWMDataFileHandler.getNewName(currentName, fileLocation, candidateName, languageSupport.textForMenu(4050), 1, completionHandler);

                    } else {
                        // else: OK we can go on ...

                        if (fileExtension.length() == 0) {
                            // When we have no Extension (it's FolderName)
                            // Check existance of same FoldrName ...
                            if (files.hasFolderWithFolderNameInFileLocation(candidateName, fileLocation)) {
                                // Found a folder with same name (Duplicate Name) re-input
                                iWMDataFileHandler.getNewName(currentName, fileLocation, candidateName, languageSupport.textForMenu(4038), 1, completionHandler);

                                // Set for invalid candidateName
                                candidateName = null;
                            }

                        } else {
                            // Add ".extension" at the end
                            String candidateFilename = candidateName + "." + fileExtension;

                            // Check if a file with Identical Name ...
                            if (files.hasFileWithFilenameInFileLocation(candidateFilename, fileLocation)) {
                                // Found a file with same name (Duplicate Name) re-input
                                iWMDataFileHandler.getNewName(currentName, fileLocation, candidateName, languageSupport.textForMenu(4038), 1, completionHandler);

                                // Set for invalid candidateName
                                candidateName = null;
                            } else {
                                // The handler receives the full filename. With extension "iwmt",
                                // input "Song" is passed on as "Song.iwmt".
                                candidateName = candidateFilename;
                            }
                        }

                        // if candidateName is valid?
                        if (candidateName != null) {
                            // call succesfile completionHandler with a new name
                            completionHandler.newName = candidateName;
                            // newName must be set before call(), because the handler reads it from
                            // inside call().
                            completionHandler.call();
                        }
                    }
                }
                return null;
            }
        });
    }



    /**
     * Works on whichever file is currently selected in Files. The caller's handler runs only after
     * a successful rename.
     */
    public void fileRenameAction(final Callable<Void> renameCompletionHandler) {
        final iWMLanguageSupport languageSupport = appDelegate.languageSupport;

        FileInformation selectedFileInfo = this.files.fileInformationOfSelectedFile();
        final String currentName = selectedFileInfo.filename;       // "TARGET"
        // The prompt is pre-filled with the base name, and getNewName adds the extension back from
        // currentName.
        String currentFileString = Files.getBaseName(currentName);


        // Get UserInput For new Name !
        String promptTitle;
        // An empty current name selects a different prompt title.
        if (currentName.length() == 0) {
            promptTitle = languageSupport.textForMenu(4036);
        } else {
            promptTitle = languageSupport.textForMenu(4032);
        }

        iWMDataFileHandler.getNewName(currentName, selectedFileInfo.fileLocation, currentFileString, promptTitle, 0, new GetNewName_CompletionHandler() {
            public Void call() throws Exception {
                String newName = this.newName;

                // Set new name & Do Actuall Renaming
                if (!files.renameSelectedFileToFilename(newName))
                {
                    // Failed to Rename ... !
                    String messageLabel = languageSupport.textForMenu(4049);
                    String cancelButton = languageSupport.textForMenu(3575);
                    appDelegate.fileListViewSceneController().message(messageLabel, cancelButton);
                } else {
                    // Successfully Renamed !

                    // Update FileList Table View (Reselect ...)
                    prepareTheListOfSavedDataFiles(RefreshMode.Default);

                    // Sort Data
                    sortFileList();

                    // call completionHandler
                    try {
                        // Exceptions thrown by the caller's handler are printed and swallowed, so
                        // the rename itself still counts as done.
                        renameCompletionHandler.call();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }



    public String currentSongDocumentName() {
        return this.files.currentSongDocumentName;
    }



    /**
     * Returns true whether or not Files moved anything. The list is refreshed and re-sorted only
     * when the move succeeded.
     */
    public boolean moveFilesAction() {
        if(files.moveFilesAction()) {
            // Update FileList Table View
            this.prepareTheListOfSavedDataFiles(RefreshMode.AllListed);
            // Sort Data
            this.sortFileList();
        }
        return true;
    }



    /**
     * Same flow as fileRenameAction, but for the selected folder.
     */
    public void folderRenameAction(final Callable<Void> folderRenameCompletionHandler) {
        final iWMLanguageSupport languageSupport = appDelegate.languageSupport;

        // Get Selected FileInfo
        FileInformation selectedFileInfo = this.files.fileInformationOfSelectedFile();
        final String currentName = selectedFileInfo.filename;       // "TARGET"
        String currentFolderString = Files.getBaseName(currentName);


        // Get UserInput For new Name !
        String promptTitle;
        if (currentName.length() == 0) {
            promptTitle = languageSupport.textForMenu(3627);
        } else {
            promptTitle = languageSupport.textForMenu(4032);
        }

        this.getNewName(currentName, selectedFileInfo.fileLocation, currentFolderString, promptTitle, 0, new GetNewName_CompletionHandler() {
            public Void call() throws Exception {
                // call succesfile completionHandler with a new name
                String newName = this.newName;
                if (newName != null) {

                    // Do Actuall Renaming
                    if (!files.renameSelectedFolderToFolderName(newName))
                    {
                        // Failed to Rename ... !
                        String messageLabel = languageSupport.textForMenu(4049);
                        String cancelButton = languageSupport.textForMenu(3575);
                        appDelegate.fileListViewSceneController().message(messageLabel, cancelButton);

                        // Return here...
                        return null;
                    } else {
                        // Successfully Renamed !

                        // Update FileList Table View (Reselect ...)
                        prepareTheListOfSavedDataFiles(RefreshMode.Default);
                        // Sort Data
                        sortFileList();

                        // call folderRenameCompletionHandler
                        try {
                            folderRenameCompletionHandler.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        });
    }



    /**
     * The empty current name makes getNewName treat the input as a folder name. Location 1 is used
     * both for the duplicate check and for createNewFolder.
     */
    public void createFolderAction(final FileListViewHandler.FolderCreation_CompletionHandler folderCreationCompletionHandler) {
        final iWMLanguageSupport languageSupport = appDelegate.languageSupport;

        // Get UserInput For new Name !
        String promptTitle;
        promptTitle = languageSupport.textForMenu(3627);

        this.getNewName("", 1,"", promptTitle, 0, new GetNewName_CompletionHandler()
        {
            public Void call() throws Exception {
                String newName = this.newName;

                // Create the new folder
                if(!files.createNewFolder(newName, 1))
                {
                    // Failed to create ... !
                    String messageLabel = languageSupport.textForMenu(4049);
                    String cancelButton = languageSupport.textForMenu(3628);

                    appDelegate.fileListViewSceneController().message(messageLabel, cancelButton);
                }
                else {
                    // Successfully created !

                    // Update FileList Table View (Reselect ...)
                    prepareTheListOfSavedDataFiles(RefreshMode.Default);
                    // Sort Data
                    sortFileList();

                    // Set folderCreated flag
                    folderCreationCompletionHandler.folderCreated = true;
                    // Call Completion Handler
                    try {
                        // folderCreated is set just before the call, so the handler can tell a
                        // created folder from an untouched one.
                        folderCreationCompletionHandler.call();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }



    // -----------------------------------------------------------------------
    // ----------------------- Class Definitions to provide --------------------
    public static class RefreshMode {
        /**
         * Passed to prepareTheListOfSavedDataFiles to choose the build, update or refresh mode.
         */
        public static final int Default =  0x000;
        public static final int KeepSelection = 0x001;
        public static final int AllListed = 0x002;
    }


    // -------------------------- Callable Classes --------------------------
    public static class GetNewName_CompletionHandler implements Callable<Void> {
        /**
         * getNewName fills this in just before calling call().
         */
        public String newName = null;

        /**
         * Subclasses override call() to act on newName. This base version does nothing.
         */
        public Void call() throws Exception {

            return null;
        }
    }



    /**
     * Values compared against the native MIDI loader's return code.
     */
    public final class LoadingMIDIResult {
        public static final int wasSuccessful = 0x00;
        public static final int FormatUnsupported = 0x01;
        public static final int Failed = 0x2;
    }










}
