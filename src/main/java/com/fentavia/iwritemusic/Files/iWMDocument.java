package com.fentavia.iwritemusic.Files;

import android.os.Handler;
import android.util.Log;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

// Class iWMDocument
//
// Purpose: represents each opened Document (works with Files.java)
// Owns instance of UndoRedoManager
// Process Core Data Saving upon Core-Software request and Auto Saving

class iWMDocument {
    // --------------------- Variables -----------------------
    private static final String TAG = "[iWMDocument]";
    /**
     * Stays null until setAppDelegate runs. The auto-save timer uses it to report failures.
     */
    private iWriteMusicAppDelegate appDelegate = null;

    /**
     * Kept unchanged, as the target for restoreTheOriginalData.
     */
    private byte[] originalData;    // Backup of the data as originally opened
    public byte[] songDataArchive;  // currently viewed songData

    private String filePath;        // used for Timer saving & FilePath Display
    public boolean hasFileAtFilePath;
    public boolean isCloudFile;

    public boolean hasUnsavedChanges;
    public boolean autoSaveOn;

    private UndoRedoManager undoRedoManager;    // Undo-Redo system

    private Timer autoSaveTimer = null;      // Timer Class instance
    private Handler autoSaveHandler = null;



    // -------------------- Initializers ----------------------
    public iWMDocument (String _filePath, boolean _autoSaveOn, boolean _hasFileAtFilePath,  byte[] _songDataArchive, boolean _isCloudFile)
    {
        this.undoRedoManager = new UndoRedoManager(this);

        this.autoSaveTimer = null;
        this.autoSaveHandler = null;


        // Separate copies, so later changes to the caller's array, or to songDataArchive, never
        // change originalData.
        this.originalData = Arrays.copyOf(_songDataArchive, _songDataArchive.length);

        this.songDataArchive = Arrays.copyOf(_songDataArchive, _songDataArchive.length);

        this.autoSaveOn = _autoSaveOn;
        this.filePath = _filePath;

        this.hasFileAtFilePath = _hasFileAtFilePath;
        this.isCloudFile = _isCloudFile;

        // Init with value (False)
        this.hasUnsavedChanges = false;

    }


    // ---------------------------------------------------
    // ----------------------- updateDocumentWithSongDataArchive() --------
    public void updateDocumentWithSongDataArchive(byte[] updatingSongDataArchive) {
        // Register Current viewed Archive to UndoStack (push)
        undoRedoManager.registerUndoWithData(this.songDataArchive);

        // The previous archive is pushed onto the undo stack before it is replaced. The new bytes
        // are copied, so the caller's array is not shared.
        this.songDataArchive = Arrays.copyOf(updatingSongDataArchive, updatingSongDataArchive.length);

        this.hasUnsavedChanges = true;

        Log.d(TAG, "iWMDocument is Updated (Undo Added)");
    }




    // ----------------------- saveSongDocument() --------
    // Save SongDocument to a different FilePath
    public boolean saveSongDocumentAtNewFilePath(String newFilePath) {
        // On failure, hasUnsavedChanges and hasFileAtFilePath are left as they were.
        boolean result = Files.writeDataToFilePath(songDataArchive, newFilePath);
        if(!result) {
            // failed to write to newFilePath  !!!!   (here...)
            Log.e(TAG, "!!! Failed to save to newfilePath: " + newFilePath);
        }
        else {
            // successfully Saved File to newFilePath !
            this.hasFileAtFilePath = true;
            this.hasUnsavedChanges = false;
            Log.d(TAG, "Successfully saved file to newfilePath: " + newFilePath);
        }
        return result;
    }

    // Save SongDocument to the (default) filePath
    public boolean saveSongDocumentAtDefaultFilePath() {
        boolean result = Files.writeDataToFilePath(songDataArchive, filePath);
        if(!result) {
            // failed to write to (default) filePath !!!!
            Log.e(TAG, "!!! Failed to save to (default) filePath: " + filePath);
        } else {
            // successfully Saved File to filePath (default) !
            this.hasFileAtFilePath = true;
            this.hasUnsavedChanges = false;
            Log.d(TAG, "Successfully saved file to (default) filePath: " + filePath);
        }
        return result;
    }


    public void deleteAutoSaveFile() {
        // Skipped when nothing has been written to filePath yet.
        if(!hasFileAtFilePath)
        {
            return;
        }

        if(!Files.deleteFile(filePath)) {
            // FAILED to Delete  !!
            Log.e(TAG, "!!! FAILED to Delete AutoSave File : " + filePath);
        } else {
            // Successfully Deleted
            Log.d(TAG, "Successfully deleted AutoSaveFile: " + filePath);
        }
    }


    // Save unsaved changes to filePath every 5 seconds
    public void startAutoSaving () {
        // The first run fires at once, then every 5000 ms, on the Timer thread rather than the UI
        // thread.
        this.autoSaveTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // do task
                    if(hasUnsavedChanges) {
                        // Writes only while changes are unsaved. After a failure the flag stays
                        // true, so the write is retried and reported on each tick.
                        byte[] dataToWrite = songDataArchive;
                        boolean result = Files.writeDataToFilePath(dataToWrite, filePath);
                        if(!result) {
                            // Failed to save OR Invalid filePath
                            // Failed to write to (default) filePath !!!!
                            Log.e(TAG, "!!! Failed to AutoSave to FilePath: " + filePath);

                            // AutoSave Failed Message
                            appDelegate.appActivityController.postUITask(4);
                        } else {
                            // successfully Saved File to filePath (default) !
                            if(songDataArchive == dataToWrite) {
                                hasUnsavedChanges = false;
                            }
                            hasFileAtFilePath = true;

                            Log.d(TAG, "Successfully AutoSaved to FilePath: " + filePath);
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    // Display ERROR !!
                    appDelegate.appActivityController.postUITask(4);
                }
            }
        };
        // Period 5000 ms, so at most about 5 seconds of edits are unsaved while auto-save runs.
        autoSaveTimer.schedule(timerTask, 0, 5000);
    }



    /**
     * Setting the field to null makes isAutoSaving() return false.
     */
    public void stopAutoSaving() {
        if(this.autoSaveTimer != null) {
            this.autoSaveTimer.cancel();
            this.autoSaveTimer = null;
        }
    }

    /**
     * Clears the whole undo and redo history and replaces the current archive. The old archive is
     * not pushed, and hasUnsavedChanges is not changed.
     */
    public void setLastUndoPointWithDataArchive(byte[] songDataArchiveToUpdate) {
        this.undoRedoManager.removeAllActions();
        // Restoring the original data also clears the undo history and immediately saves to
        // filePath. The return value is the save result.
        this.songDataArchive = Arrays.copyOf(songDataArchiveToUpdate, songDataArchiveToUpdate.length);
    }






    // ----------------------- Undo Related Functions --------------------------------
    public boolean restoreTheOriginalData() {
        // Set SongData to originalData
        songDataArchive = Arrays.copyOf(originalData, originalData.length);

        // Remove all undo Memory
        this.undoRedoManager.removeAllActions();

        // Save ... FilePath
        return this.saveSongDocumentAtDefaultFilePath();
    }




    public boolean canUndo() {
        return this.undoRedoManager.canUndo();
    }
    public boolean canRedo() {
        return this.undoRedoManager.canRedo();
    }

    public void performUndo() {
        undoRedoManager.undo();
    }

    public void performRedo() {
        undoRedoManager.redo();
    }



    // -------------------------------------------------------------------------
    // ----------------------- "getFunctions" returning values -----------------
    public String getFilePath() {
        return this.filePath;
    }

    /**
     * With auto-save off, this always returns false, whatever the flag holds.
     */
    public boolean hasUnsavedChanges() {
        if(autoSaveOn) {
            return hasUnsavedChanges;
        }

        return false;
    }

    public boolean isAutoSaving() {
        if(this.autoSaveTimer != null) {
            return true;
        }
        return false;
    }


    // -------------------------- SET functions --------------------------------
    //
    public void setAppDelegate(iWriteMusicAppDelegate _appDelegate) {
        this.appDelegate = _appDelegate;
    }




    // -------------------------------------------------------------------------
    // ----------------------- Class UndoRedoManager ---------------------------
    class UndoRedoManager {
        // ----------------------- variables ---------------------------------
        private iWMDocument document;

        // Stacks to manage
        private ArrayList<byte[]> mUndoStack;
        /**
         * Both stacks hold archives by reference. The newest entry is at the end of each list.
         */
        private ArrayList<byte[]> mRedoStack;

        // Undo Memory options
        private int totalUndoMemoryUsage = 0;                   // always (byte)
        /**
         * 200,000,000 bytes (decimal). Only the undo stack is counted toward this limit.
         */
        private int maximumUndoMemory = 200 * 1000 * 1000;      // Max 200MB Undo


        public UndoRedoManager (iWMDocument _document) {
            this.document = _document;

            // Init Undo and Redo Stacks
            this.mUndoStack = new ArrayList<byte[]>();
            this.mRedoStack = new ArrayList<byte[]>();
        }



        /**
         * Any new edit clears the redo stack, so redo cannot jump to a branch of history that has
         * been abandoned.
         */
        public void registerUndoWithData(byte[] validSongDataArchive) {
            // Clear redo stack to preserve current data(timeline) when op action
            this.mRedoStack.clear();

            // Add current SongDataArchive to the undo stack
            this.mUndoStack.add(validSongDataArchive);

            // Manage Undo Memory Usage ...
            Integer sizeOfAddedData = validSongDataArchive.length;
            totalUndoMemoryUsage += sizeOfAddedData;

            // Display "Usage"
            Integer undoCount = mUndoStack.size();
            // Example: 25,000,000 bytes is 25000 KB. That is over 10000, so it is shown as 25MB.
            Integer totalUsageDisplay = totalUndoMemoryUsage / 1000;    // (bfr / 1000) = KB
            String unitType = "KB";
            if (totalUsageDisplay > 10000) {        // over 10MB
                totalUsageDisplay = totalUsageDisplay / 1000;
                unitType = "MB";
            }

            Log.i(TAG, "Available Undo(" + undoCount + ") :  Used Memory("+ (totalUsageDisplay) + unitType +")");

            // Remove the oldest action if has reached maximum ...
            if(totalUndoMemoryUsage > this.maximumUndoMemory) {
                // Get size of oldest added Object

                ArrayList<byte[]> dataArrayToRemove = this.mUndoStack;
                // At most one entry, the oldest at index 0, is dropped per call. A single large
                // addition can leave the total above the limit.
                int bufferSizeOfRemovingData = dataArrayToRemove.get(0).length;

                Log.i(TAG, "Reached Undo Memory Max, Removed the oldest(" + bufferSizeOfRemovingData + ")");

                // Recalculate the totalUndoMemoryUsage
                this.totalUndoMemoryUsage = this.totalUndoMemoryUsage - bufferSizeOfRemovingData;

                // Remove the oldest data
                dataArrayToRemove.remove(0);
            }
        }



        /**
         * Also resets the byte count, so the limit applies to the history from here on.
         */
        public void removeAllActions() {
            this.mUndoStack.clear();
            this.mRedoStack.clear();
            this.totalUndoMemoryUsage = 0;
        }



        // Undo and Redo action
        public boolean canUndo() {
            // based on mUndoStack size (> 0)
            if(this.mUndoStack.size() > 0) {
                return true;
            }
            return false;
        }
        /**
         * The current archive moves onto the redo stack, and the newest undo entry becomes
         * current. Does nothing when the undo stack is empty.
         */
        public void undo() {
            // check
            if(this.mUndoStack.size() < 1) {
                return;
            }

            // Register Current viewed Archive "to Redo Stack (push)
            this.mRedoStack.add(document.songDataArchive);

            // Get previous DataArchive from "UndoStack ManagedArray (pop)"
            byte[] youngestData = mUndoStack.get(mUndoStack.size() - 1);

            // bring it songDataArchive viewed.
            document.songDataArchive = youngestData;
            document.hasUnsavedChanges = true;

            // ReleaseAction Of Last Member (remove from mUndoStack)
            mUndoStack.remove(mUndoStack.size() - 1);
        }
        public boolean canRedo() {
            if(this.mRedoStack.size() > 0) {
                return true;
            }
            return false;
        }
        /**
         * Mirror of undo(). Does nothing when the redo stack is empty.
         */
        public void redo() {
            // check
            if(this.mRedoStack.size() < 1) {
                return;
            }

            // Register Current viewed Archive "to Undo Stack (push)
            this.mUndoStack.add(document.songDataArchive);

            // Get previous DataArchive form "REDO Stack (pop)"
            byte[] youngestData = mRedoStack.get(mRedoStack.size() - 1);

            // bring it songDataArchive viewed.
            document.songDataArchive = youngestData;
            document.hasUnsavedChanges = true;

            // ReleaseAction Of Last Member (remove from mRedoStack)
            mRedoStack.remove(mRedoStack.size() - 1);
        }
    }





}
