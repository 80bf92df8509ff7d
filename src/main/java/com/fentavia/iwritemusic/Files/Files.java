/*
 * Keeps an in-memory catalogue of saved song files, folders and template files under the app's
 * local document directory, and manages the single open song document. Callers set
 * currentDirectoryLevel, a relative path that each descent extends with a folder name and a
 * trailing slash. They then scan it with buildTheListOfSavedDataFiles or
 * updateTheListOfSavedDataFiles, which cache a FolderInformation per level in
 * listOfFolderInformation. prepareFilesToShow must run next so that the index-based accessors read
 * that level through savedSongsToShow. Selection flags on the cached entries drive deleting,
 * locking, duplicating, moving, renaming and exporting, and each of these rebuilds disk paths as
 * base path plus directory level plus filename.
 */
package com.fentavia.iwritemusic.Files;

import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.fentavia.iwritemusic.AppDelegate.iWriteMusicAppDelegate;
import com.fentavia.iwritemusic.Definitions.Preference.iWMFileSortOption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class Files {
    private static final String TAG = "[Files]";

    // -- Declare: File Location Info -- //
    public String currentDirectoryLevel = FileInformation.DirectoryLevelRoot;
    /**
     * Supplies the document, data and cache directories and the network state, and is passed as
     * the Context argument to FileProvider.getUriForFile.
     */
    private final iWriteMusicAppDelegate appDelegate;
    /**
     * Filled by setLocalDirectoryPath and created on disk there if missing; no other method here
     * reads it.
     */
    private File iWMLocalDataPath;
    /**
     * Base of every local path built here. Directory levels and filenames are appended to its
     * string form by plain concatenation, with no separator added. Each directory level must
     * therefore start and end with a separator for the joined paths to be valid.
     */
    private File iWMLocalDocumentPath;
    /**
     * Final and set to null by the constructor. Branches select it only for entries or settings
     * carrying the iWMFileLocationiCloud bit.
     */
    private final File iWMCloudDocumentPath;

    // -- Declare: Saved Files -- //
    private final ArrayList<FolderInformation> listOfFolderInformation = new ArrayList<>();
    /**
     * Holds every .iwmt entry found by any scan. It is cleared only when the root level is
     * scanned, so entries persist across scans of other levels.
     */
    private final ArrayList<FileInformation> listOfSavedTemplates = new ArrayList<>();

    // -- Declare: iWriteMusic Document -- //
    private iWMDocument currentDocument;
    /**
     * Base name of the open song once it has a user-chosen file. Null means it was never saved
     * under a name, which hasNeverManuallySavedNewSong reports and which makes export names fall
     * back to Untitled.
     */
    public String currentSongDocumentName;
    /**
     * Set by every data update and every undo point, and cleared on load and on a successful save.
     * hasUnsavedChanges() gives it the final say only while autosave is off.
     */
    private boolean hasUnsavedChanges;


    // MARK: - Constants
    public static final int iWMFileLocationNone = 0;
    /**
     * Location values are bit flags so that settings can combine them: Local is 1, the cloud flag
     * is 2, and All is 3. Settings are tested with &. Entries created by this class carry only the
     * local flag, which is why some code compares fileLocation with ==.
     */
    public static final int iWMFileLocationLocal = 1 << 0;
    public static final int iWMFileLocationiCloud = 1 << 1;
    public static final int iWMFileLocationAll = iWMFileLocationLocal | iWMFileLocationiCloud;
    /**
     * Status codes returned by the document methods. Created, saved and handled successfully all
     * share 0, so callers can test for 0 whichever of them is returned.
     */
    public static final int iWMDocumentCreatedSuccessfully = 0;
    public static final int iWMDocumentFailedByNoNetworkError = 1;
    public static final int iWMDocumentFailedByiCloudError = 2;
    public static final int iWMDocumentFailedByUnknownError = 3;
    public static final int iWMDocumentFailedByInvalidFileName = 4;
    public static final int iWMDocumentFailedAutoSave = 5;
    public static final int iWMDocumentSavedSuccessfully = 0;
    public static final int iWMDocumentHandledSuccessfully = 0;
    public void cleariWMFilesFromInbox() {};

    /**
     * Starts with no open document and no song name, then resolves the local directories through
     * the delegate. The delegate must already answer its path getters at construction time.
     */
    public Files(iWriteMusicAppDelegate ad) {

        appDelegate = ad;

        // -- Initialize: File Location Info -- //
        iWMLocalDataPath = null;
        iWMLocalDocumentPath = null;
        iWMCloudDocumentPath = null;

        // -- Initialize: iWriteMusic Document -- //
        currentDocument = null;
        currentSongDocumentName = null;

        // Must run before any scan or path building, since every path builder dereferences
        // iWMLocalDocumentPath.
        setLocalDirectoryPath();
    }

    /**
     * Caches both directories from the delegate and creates the data directory, with any missing
     * parents, when it is absent. mkdirs reports failure by returning false, not by throwing, so
     * the catch only logs unexpected exceptions.
     */
    private void setLocalDirectoryPath() {

        iWMLocalDocumentPath = appDelegate.getiWMLocalDocumentPath();
        Log.d(TAG, "iWMLocalDocumentPath: " + iWMLocalDocumentPath);
        iWMLocalDataPath = appDelegate.getiWMLocalDataPath();
        Log.d(TAG, "iWMLocalDataPath: " + iWMLocalDataPath);

        if (!iWMLocalDataPath.exists()) {
            try{
                iWMLocalDataPath.mkdirs();
            }catch(Exception e) {
                Log.w(TAG + "creating Directory error", e.toString());
            }
        } else {
            Log.d(TAG, "had already created iWMLocalDataPath.");
        }
    }

    /**
     * Adds the template count to the entry counts of every cached level, so a subfolder entry
     * counts as one file and levels never scanned add nothing. Example: 2 templates, a root level
     * holding 3 songs and 1 folder, and that folder holding 4 songs give 2 + 4 + 4 = 10.
     */
    public int numberOfSavedFiles() {

        int nOSF = listOfSavedTemplates.size();
        for (FolderInformation folderInfo : listOfFolderInformation) {
            nOSF += folderInfo.listOfSavedSongs.size();
        }
        return nOSF;
    }

    /**
     * Drops the trailing separator, then returns what follows the last remaining one. Example:
     * "/Songs/Jazz/" becomes "/Songs/Jazz" and then "Jazz". At "/" the first step leaves an empty
     * string, lastIndexOf gives -1, and the result is empty.
     */
    public String currentDirectoryName() {

        String directoryName = currentDirectoryLevel.substring(0,
            currentDirectoryLevel.lastIndexOf(File.separator));

        return directoryName.substring(directoryName.lastIndexOf(File.separator) + 1);
    }

    /**
     * Full rescan of the current level only. It reuses the level's cached FolderInformation after
     * emptying it, or creates and caches a new one, and then fills it from disk. Exported pdf, jpg
     * and mid files in the document root are deleted afterwards even when the local bit is not
     * set.
     */
    public void buildTheListOfSavedDataFiles(int fileLocationSettings) {
        // 1 - Scan the files in Local iWriteMusic Directory

        FolderInformation directoryInformation = null;

        if ((fileLocationSettings & iWMFileLocationLocal) != 0) {

            // 1 - 1. Check if it has current directory folderInfo already
            for (FolderInformation folderInfo : listOfFolderInformation) {
                if (folderInfo.directoryLevel.equals(currentDirectoryLevel)) {
                    directoryInformation = folderInfo;
                    // Emptying before the scan stops entries from appearing twice, because the
                    // scan appends.
                    directoryInformation.listOfSavedSongs.clear();
                    break;
                }
            }

            // 1 - 2. First time to have folderInformation for this directoryLevel
            if (directoryInformation == null) {
                directoryInformation = new FolderInformation(currentDirectoryLevel);
                listOfFolderInformation.add(directoryInformation);
            }

            listUpSavedDataFilesInGivenFolder(directoryInformation);
        }

        removeAppTemporaryContents();
    }

    /**
     * Lazy variant that reads the disk only the first time a level is visited. A level already
     * cached keeps its entries, flags and sort order unchanged, so files added on disk show up
     * only after a build or refresh.
     */
    public void updateTheListOfSavedDataFiles(int fileLocationSettings) {
        // 1 - Scan the files in Local iWriteMusic Directory

        FolderInformation directoryInformation = null;

        if ((fileLocationSettings & iWMFileLocationLocal) != 0) {

            // 1 - 1. Check if it has current directory folderInfo already
            for (FolderInformation folderInfo : listOfFolderInformation) {
                if (folderInfo.directoryLevel.equals(currentDirectoryLevel)) {
                    directoryInformation = folderInfo;
                    break;
                }
            }

            // 1 - 2. First time to have folderInformation for this directoryLevel
            if (directoryInformation == null) {
                directoryInformation = new FolderInformation(currentDirectoryLevel);
                listOfFolderInformation.add(directoryInformation);
                listUpSavedDataFilesInGivenFolder(directoryInformation);
            }
        }
    }

    /**
     * Rescans every cached level in place. The FolderInformation objects stay the same, so
     * savedSongsToShow still points at the current level's list. The old entries, and any flags
     * set on them, are replaced by newly created ones.
     */
    public void refreshTheListOfSavedDataFiles(int fileLocationSettings) {
        if ((fileLocationSettings & iWMFileLocationLocal) != 0) {
            for (FolderInformation folderInfo : listOfFolderInformation) {
                folderInfo.listOfSavedSongs.clear();
                listUpSavedDataFilesInGivenFolder(folderInfo);
            }
        }
    }

    /**
     * Classifies each child of base plus level. Subfolders other than iWMData become directory
     * entries of this level, .iwm files become song entries of this level, and .iwmt files go to
     * the shared template list. Anything else is logged and skipped. Every entry is marked local
     * and takes its writable flag from File.canWrite.
     */
    private void listUpSavedDataFilesInGivenFolder(FolderInformation givenForlderInfo) {

        // 1 - Scan the files in Local iWriteMusic Directory

        // 1 - 3. List up directory & make FileInformation
        if (givenForlderInfo.directoryLevel.equals(FileInformation.DirectoryLevelRoot)) {
            // The template list is rebuilt only by a root scan; scans of other levels add to what
            // is already there.
            listOfSavedTemplates.clear();
        }

        String localiWMDirectoryPath = iWMLocalDocumentPath.getPath();
        String savedFoldersDirectoryPath = localiWMDirectoryPath + givenForlderInfo.directoryLevel;

        // listFiles returns null when the path is missing, is not a directory or cannot be read.
        // The level's entry then stays as the caller left it, either freshly emptied or freshly
        // created.
        File[] rootDirectoryFiles = new File(savedFoldersDirectoryPath).listFiles();

        // Directory doesn't exist or can't be read
        if (rootDirectoryFiles == null) {
            return;
        }

        // 1 - 4. Write file information properly to the correspondent files
        for (File file : rootDirectoryFiles) {
            String filename = file.getName();
            String extension = getFileExtension(filename);

            // Checked before the extension, so a folder name containing a dot is still listed as a
            // folder.
            if (file.isDirectory() && !file.getName().equals("iWMData")) {
                FileInformation fileInformation = new FileInformation(filename, file.length(),
                    file.lastModified(), iWMFileLocationLocal, file.canWrite());

                fileInformation.isDirectory = true;
                fileInformation.directoryLevel = givenForlderInfo.directoryLevel;

                givenForlderInfo.listOfSavedSongs.add(fileInformation);
            } else if (extension.equals("iwm")) {
                FileInformation fileInformation = new FileInformation(filename, file.length(),
                    file.lastModified(), iWMFileLocationLocal, file.canWrite());

                fileInformation.directoryLevel = givenForlderInfo.directoryLevel;

                givenForlderInfo.listOfSavedSongs.add(fileInformation);
            } else if (extension.equals("iwmt")) {
                FileInformation fileInformation =  new FileInformation(filename, file.length(),
                    file.lastModified(), iWMFileLocationLocal, file.canWrite());

                listOfSavedTemplates.add(fileInformation);
            } else {
                Log.e(TAG + "(loadSavedSongsInCurrentDirectory)", "Unexpected File Name: " + filename);
            }
        }
    }

    /**
     * Deletes pdf, jpg and mid files lying directly in the document root, which is where
     * pageViewPDFfilename, pageViewJPEGfilenameWithPageNumber and standardMIDIFilename place
     * exports. Subfolders are not visited, and a delete that returns false is not logged.
     */
    private void removeAppTemporaryContents() {

        File[] files = iWMLocalDocumentPath.listFiles();

        for (File file : files){
            String filename = file.getName();
            String extension = getFileExtension(filename);

            if (extension.equals("pdf") || extension.equals("jpg")) {
                try{
                    if (file.delete()) {
                        Log.d(TAG, "Removed ImageFile: " + filename);
                    }
                }catch(Exception e){
                    Log.e(TAG + " FAILED to Delete: " + filename, e.toString());
                }
            } else if (extension.equals("mid")) {
                try{
                    if (file.delete()) {
                        Log.d(TAG, "Removed MIDIFile: " + filename);
                    }
                }catch(Exception e){
                    Log.e(TAG + " FAILED to Delete: " + filename, e.toString());
                }
            }
        }
    }

    /**
     * Returns the first selected entry, searching templates before the songs of the level last
     * prepared by prepareFilesToShow. Selections in other cached levels are not seen. The result
     * is null when nothing is selected, so callers that dereference it, such as setFileReadOnly,
     * the rename methods and the startNewDocument methods, require a selection.
     */
    public FileInformation fileInformationOfSelectedFile() {

        for (FileInformation fileInformation : listOfSavedTemplates) {
            if (fileInformation.isSelected) {
                return fileInformation;
            }
        }

        if (savedSongsToShow != null) {
            for (FileInformation fileInformation : savedSongsToShow) {
                if (fileInformation.isSelected) {
                    return fileInformation;
                }
            }
        }

        Log.w(TAG, "!! Couldn't find FileInformation !!");
        return null;
    }

    /**
     * Reports false when nothing is selected, so a false result also covers the empty selection.
     */
    public boolean readOnlyFile() {

        FileInformation fileInformation = fileInformationOfSelectedFile();

        if (fileInformation == null) {
            return false;
        } else {
            return !fileInformation.isWritable;
        }
    }

    /**
     * Changes only the cached flag, not the file's permission on disk, and turns autosave off so
     * the open document stops saving itself. Needs both a selection and an open document.
     */
    public void setFileReadOnly() {
        fileInformationOfSelectedFile().isWritable = false;
        if (isAutoSaving()) {
            setAutoSaveEnabled(false);
        }
    }

    /**
     * Builds content URIs for every selected template and for every selected song or folder of the
     * current level, all through the same provider authority string. FileProvider.getUriForFile
     * throws IllegalArgumentException for a file outside the provider's configured paths.
     */
    public ArrayList<Uri> fileAttachmentSetsOfSelected() {
        ArrayList<Uri> pdfAttachmentSets = new ArrayList<>();
        File fileURL;

        for (FileInformation fileInformation : listOfSavedTemplates) {
            if (fileInformation.isSelected) {
                File iwmURL;
                if (fileInformation.fileLocation == iWMFileLocationiCloud) {
                    iwmURL = iWMCloudDocumentPath;
                } else {
                    iwmURL = iWMLocalDocumentPath;
                }
                // Templates resolve directly under the base directory; their directoryLevel is not
                // used here.
                fileURL = new File(iwmURL, fileInformation.filename);

                pdfAttachmentSets.add(FileProvider
                    .getUriForFile(appDelegate, "com.fentavia.iwritemusic.provider", fileURL));
            }
        }

        for (FolderInformation folderInfo : listOfFolderInformation) {
            if (folderInfo.directoryLevel.equals(currentDirectoryLevel)) {

                for (FileInformation fileInformation : folderInfo.listOfSavedSongs) {
                    if (fileInformation.isSelected) {
                        String iWMDirectoryPath;
                        if (fileInformation.fileLocation == iWMFileLocationiCloud) {
                            iWMDirectoryPath = iWMCloudDocumentPath.getPath();
                        } else {
                            iWMDirectoryPath = iWMLocalDocumentPath.getPath();
                        }
                        // Uses currentDirectoryLevel rather than the entry's own level. The two
                        // agree because only the current level's list is walked.
                        String finalDirectoryPath = iWMDirectoryPath + currentDirectoryLevel + fileInformation.filename;
                        fileURL = new File(finalDirectoryPath);

                        pdfAttachmentSets.add(FileProvider
                            .getUriForFile(appDelegate, "com.fentavia.iwritemusic.provider", fileURL));
                    }
                }
            }
        }

        return pdfAttachmentSets;
    }

    /**
     * Checks the disk, not the cache, at base plus current level plus filename. The cloud branch
     * returns only on a hit, so with both bits set a miss falls through to the local check, whose
     * result is final. With no bit set the result is false.
     */
    public boolean hasFileWithFilenameInFileLocation(String filename, int fileLocationSettings) {
        String fileURL;

        if ((fileLocationSettings & iWMFileLocationiCloud) != 0) {
            String iCloudDirectoryPath = iWMCloudDocumentPath.getPath();
            fileURL = iCloudDirectoryPath + currentDirectoryLevel + filename;
            Log.d(TAG, " New FilePath checking: " + fileURL);

            File checkPath = new File(fileURL);
            if (checkPath.exists()) {
                return true;
            }
        }
        if ((fileLocationSettings & iWMFileLocationLocal) != 0) {
            String localDirectoryPath = iWMLocalDocumentPath.getPath();
            fileURL = localDirectoryPath + currentDirectoryLevel + filename;
            Log.d(TAG, " New FilePath checking: " + fileURL);

            File checkPath = new File(fileURL);
            return checkPath.exists();
        }

        return false;
    }

    /**
     * Picks a free root-level template name by adding a counter that starts at 0. Example: with
     * "Blues.iwmt" and "Blues-0.iwmt" present, the loop moves to "Blues-0.iwmt", then to
     * "Blues-1.iwmt", and stops there.
     */
    public boolean saveTemplateToLocalDirectory(byte[] songDataArchive, String filename) {

        String saningFilename = filename + ".iwmt";
        // check if there's the same found
        int i = 0;
        // Concatenating a File uses its toString, which equals getPath, so this is the same path
        // saveTemplate writes.
        while (new File(iWMLocalDocumentPath + FileInformation.DirectoryLevelRoot + saningFilename).exists()) {
            saningFilename = filename + "-" + i + ".iwmt";
            i += 1;
        }
        return saveTemplate(songDataArchive, saningFilename);
    }

    /**
     * Writes to base plus root level plus filename, replacing any existing file through
     * writeDataToFilePath. The filename must already include its extension.
     */
    public boolean saveTemplate(byte[] songDataArchive, String filename) {

        String filePath = iWMLocalDocumentPath + FileInformation.DirectoryLevelRoot + filename;

        if (writeDataToFilePath(songDataArchive, filePath)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares with the literal "/" rather than FileInformation.DirectoryLevelRoot.
     * setDirectoryLevelToParentFolder stops climbing once this is true.
     */
    public boolean isWorkingInRootDirectory() {
        return currentDirectoryLevel.equals(String.valueOf('/'));
    }

    /**
     * Sorts every cached level list and the template list in place with the chosen
     * iWMFileSortOption comparator. savedSongsToShow aliases one of those lists, so the visible
     * order changes too. Folder entries are sorted along with songs.
     */
    public void sortiWMFilesBy(iWMFileSortOption sortOption) {

        switch (sortOption) {
            case ByName:
                for (FolderInformation folderInformation : listOfFolderInformation) {
                    Collections.sort(folderInformation.listOfSavedSongs, new iWMFileSortOption.SortByName());
                }
                Collections.sort(listOfSavedTemplates, new iWMFileSortOption.SortByName());
                break;
            case BySize:
                for (FolderInformation folderInformation : listOfFolderInformation) {
                    Collections.sort(folderInformation.listOfSavedSongs, new iWMFileSortOption.SortBySize());
                }
                Collections.sort(listOfSavedTemplates, new iWMFileSortOption.SortBySize());
                break;
            case ByDate:
                for (FolderInformation folderInformation : listOfFolderInformation) {
                    Collections.sort(folderInformation.listOfSavedSongs, new iWMFileSortOption.SortByDate());
                }
                Collections.sort(listOfSavedTemplates, new iWMFileSortOption.SortByDate());
                break;
        }
    }

    // MARK: - Edit Files -
    public int markAllSelected() {

        // Selects every entry of the prepared level, folders included, plus every template, and
        // returns their total. savedSongsToShow must already be set by prepareFilesToShow.
        for (FileInformation songFileInfo : savedSongsToShow) {
            songFileInfo.isSelected = true;
        }

        for (FileInformation templateFileInfo : listOfSavedTemplates) {
            templateFileInfo.isSelected = true;
        }

        return savedSongsToShow.size() + listOfSavedTemplates.size();
    }

    /**
     * Unlike markAllSelected, clears the flags in every cached level, so no selection survives
     * hidden in a level not on screen.
     */
    public void markAllFilesDeselected() {

        for (FolderInformation folderInfo : listOfFolderInformation) {
            for (FileInformation fileInfo : folderInfo.listOfSavedSongs) {
                fileInfo.isSelected = false;
            }
        }

        for (FileInformation templateFileInfo : listOfSavedTemplates) {
            templateFileInfo.isSelected = false;
        }
    }

    /**
     * Returns a SelectedItems bit mask for the current level plus all templates. Example: one
     * selected song and one selected folder that has contents give haveSavedSongs | haveDirectory
     * | haveNoneEmptyDirectory = 2 | 1 | 8 = 11.
     */
    public int getSelectionState() {
        int returnValue = SelectedItems.NothingSelected;

        for (FolderInformation folderInfo : listOfFolderInformation) {
            if (folderInfo.directoryLevel.equals(currentDirectoryLevel)) {

                for (FileInformation fileInfo : folderInfo.listOfSavedSongs) {
                    if (fileInfo.isSelected) {
                        if (fileInfo.isDirectory) {
                            returnValue |= SelectedItems.haveDirectory;
                            // The level ends with a separator, so appending the folder name gives
                            // the folder's path relative to the base.
                            if (!isEmptyFolder(folderInfo.directoryLevel + fileInfo.filename)) {
                                returnValue |= SelectedItems.haveNoneEmptyDirectory;
                            }
                        } else {
                            returnValue |= SelectedItems.haveSavedSongs;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < listOfSavedTemplates.size(); i++) {
            if (listOfSavedTemplates.get(i).isSelected) {
                returnValue |= SelectedItems.haveSavedTemplates;
            }
        }

        return returnValue;
    }

    /**
     * Counts direct children on disk, so a folder that holds only an empty subfolder is not empty.
     */
    private boolean isEmptyFolder(String folderPath) {

        String localiWMDirectoryPath = iWMLocalDocumentPath.getPath();
        String targetFolderPath = localiWMDirectoryPath + folderPath;

        File[] files = new File(targetFolderPath).listFiles();

        return files.length == 0;
    }

    /**
     * Works in two passes. The first returns the locked-file code before anything is deleted if
     * any selected entry of the current level, or any selected template, is not writable. The
     * second deletes songs and folders, then templates, and stops at the first failure; files
     * deleted before that stay deleted. Cached entries are left in place until the next rescan.
     */
    public int deleteSelectedFiles() {

        for (FolderInformation folderInfo : listOfFolderInformation) {
            if (folderInfo.directoryLevel.equals(currentDirectoryLevel)) {

                for (FileInformation fileInfo : folderInfo.listOfSavedSongs) {
                    if (fileInfo.isSelected && !fileInfo.isWritable) {
                        return DeleteActionResult_Failed_FoundLockedFile;
                    }
                }
            }
        }

        for (FileInformation fileInfo : listOfSavedTemplates) {
            if (fileInfo.isSelected && !fileInfo.isWritable) {
                return DeleteActionResult_Failed_FoundLockedFile;
            }
        }

        for (FolderInformation folderInfo : listOfFolderInformation) {
            if (folderInfo.directoryLevel.equals(currentDirectoryLevel)) {

                for (FileInformation fileInfo : folderInfo.listOfSavedSongs) {
                    if (fileInfo.isSelected) {
                        File iwmURL;

                        if ((fileInfo.fileLocation & iWMFileLocationiCloud) != 0) {
                            iwmURL = iWMCloudDocumentPath;
                        } else {
                            iwmURL = iWMLocalDocumentPath;
                        }
                        String finalDirectoryPath = iwmURL.getPath() +
                                fileInfo.directoryLevel + fileInfo.filename;

                        // deleteIfExists returns false for a path already gone, and throws
                        // DirectoryNotEmptyException, an IOException, for a folder with contents.
                        // Both end here as a failure.
                        if (deleteFile(finalDirectoryPath)) {
                            Log.d(TAG, "Successfully removed: " + finalDirectoryPath);
                        } else {
                            Log.d(TAG, "!!! Failed To Remove: " + finalDirectoryPath);
                            return DeleteActionResult_Failed_Unknown;
                        }
                    }
                }
            }
        }

        for (FileInformation fileInfo : listOfSavedTemplates) {
            if (fileInfo.isSelected) {
                File iwmURL;

                if ((fileInfo.fileLocation & iWMFileLocationiCloud) != 0) {
                    iwmURL = iWMCloudDocumentPath;
                } else {
                    iwmURL = iWMLocalDocumentPath;
                }
                // Template paths here include the entry's directoryLevel, whereas
                // fileAttachmentSetsOfSelected joins templates to the base directly.
                String finalDirectoryPath = iwmURL.getPath() +
                    fileInfo.directoryLevel + fileInfo.filename;

                if (deleteFile(finalDirectoryPath)) {
                    Log.d(TAG, "Successfully removed: " + finalDirectoryPath);
                } else {
                    Log.d(TAG, "!!! Failed To Remove: " + finalDirectoryPath);
                    return DeleteActionResult_Failed_Unknown;
                }
            }
        }

        return DeleteActionResult_Completed;
    }

    /**
     * Reads the selected file whole and writes a copy beside it under a name containing "-copy",
     * trying further names while one exists. A failed read returns silently and a failed write is
     * only logged.
     */
    public void duplicateSelectedFile() { // ** not allow multiple selection ** //

        FileInformation selectedFileInfo = fileInformationOfSelectedFile();
        File iwmURL;

        if (selectedFileInfo == null) {
            return;
        }

        if (selectedFileInfo.fileLocation == iWMFileLocationLocal) {
            iwmURL = iWMLocalDocumentPath;
        } else {
            iwmURL = iWMCloudDocumentPath;
        }

        String filename = getBaseName(selectedFileInfo.filename);
        String extension = getFileExtension(selectedFileInfo.filename);
        String originalFilePath = iwmURL.getPath() + selectedFileInfo.directoryLevel +
            filename  + "." + extension;
        byte[] fileData = readDataFromFilePath(originalFilePath);
        if (fileData == null) {
            return;
        }

        // Example for "Song.iwm": tries "Song-copy", then "Song-copy01", "Song-copy11",
        // "Song-copy21", since the counter is followed by a literal "1".
        String newFilename = filename + "-copy";
        int i = 0;
        while (hasFileWithFilenameInFileLocation(newFilename + "." + extension, selectedFileInfo.fileLocation)) {
            newFilename = filename + "-copy" + i + "1";
            i += 1;
        }
        String newFilePath = iwmURL + selectedFileInfo.directoryLevel +	newFilename + "." + extension;

        if (writeDataToFilePath(fileData, newFilePath)) {
            Log.d(TAG, "Successfully Duplicated File: " + newFilePath);
        } else {
            Log.d(TAG, "Failed to Duplicate File :" + newFilePath);
        }
    }

    /**
     * Changes the owner's write permission on disk for the selected entries of the current level
     * and for all selected templates. The cached isWritable changes only when File.setWritable
     * reports success, so the cache follows the real outcome.
     */
    public void setSelectedFilesWritable(boolean isWritable) {

        for (FolderInformation folderInfo : listOfFolderInformation) {
            if (folderInfo.directoryLevel.equals(currentDirectoryLevel)) {

                for (FileInformation fileInfo : folderInfo.listOfSavedSongs) {
                    if (fileInfo.isSelected) {
                        File iwmURL;
                        if ((fileInfo.fileLocation & iWMFileLocationiCloud) != 0) {
                            iwmURL = iWMCloudDocumentPath;
                        } else {
                            iwmURL = iWMLocalDocumentPath;
                        }
                        String filePath = iwmURL.getPath() + fileInfo.directoryLevel + fileInfo.filename;

                        File target = new File(filePath);

                        if (isWritable) {
                            if (target.setWritable(true)) {
                               fileInfo.isWritable = true;
                               Log.d(TAG, "Successfully Unlocked: " + filePath);
                            } else {
                                Log.d(TAG, "!!! Failed To Unlock: " + filePath);
                            }
                        } else {
                            if (target.setWritable(false)) {
                                fileInfo.isWritable = false;
                                Log.d(TAG, "Successfully Locked: " + filePath);
                            } else {
                                Log.d(TAG, "!!! Failed To Lock: " + filePath);
                            }
                        }
                    }
                }
            }
        }

        for (int i = 0; i < listOfSavedTemplates.size(); i++) {
            FileInformation fileInfo = listOfSavedTemplates.get(i);

            if (fileInfo.isSelected) {

                File iwmURL;
                if ((fileInfo.fileLocation & iWMFileLocationiCloud) != 0) {
                    iwmURL = iWMCloudDocumentPath;
                } else {
                    iwmURL = iWMLocalDocumentPath;
                }
                String filePath = iwmURL.getPath() + fileInfo.directoryLevel + fileInfo.filename;

                File target = new File(filePath);
                if (isWritable) {
                    if (target.setWritable(true)) {
                        fileInfo.isWritable = true;
                        Log.d(TAG, "Successfully Unlocked: " + filePath);
                    } else {
                        Log.d(TAG, "!!! Failed To Unlock: " + filePath);
                    }
                } else {
                    if (target.setWritable(false)) {
                        fileInfo.isWritable = false;
                        Log.d(TAG, "Successfully Locked: " + filePath);
                    } else {
                        Log.d(TAG, "!!! Failed To Lock: " + filePath);
                    }
                }
            }
        }
    }

    /**
     * Moves every selected song or folder, from any cached level, into the current level;
     * templates are not considered. It returns false before touching the disk if the selection
     * spans more than one level. Otherwise it returns true even if single moves fail, and those
     * entries keep their old level.
     */
    public boolean moveFilesAction() {
        ArrayList<FileInformation> filesToMove = new ArrayList<FileInformation>();
        String originDirectoryLevel = null;

        for (FolderInformation folderInfo : listOfFolderInformation) {

            for (FileInformation fileInfo : folderInfo.listOfSavedSongs) {
                if (fileInfo.isSelected) {

                    if (originDirectoryLevel == null) {
                        originDirectoryLevel = fileInfo.directoryLevel;
                    } else if (!originDirectoryLevel.equals(fileInfo.directoryLevel)){
                        return false;
                    }

                    filesToMove.add(fileInfo);
                }
            }
        }

        File iwmURL;
        for (FileInformation movingfileInfo : filesToMove) {
            if (movingfileInfo.fileLocation == iWMFileLocationiCloud) {
                iwmURL = iWMCloudDocumentPath;
            } else {
                iwmURL = iWMLocalDocumentPath;
            }
            // REPLACE_EXISTING lets a file of the same name already in the target level be
            // overwritten.
            String previousPath = iwmURL + movingfileInfo.directoryLevel + movingfileInfo.filename;
            String newPath = iwmURL + currentDirectoryLevel + movingfileInfo.filename;

            if (moveFile(previousPath, newPath)) {
                // Only the entry's level changes; it stays in its old level's list until that
                // level is rescanned.
                movingfileInfo.directoryLevel = currentDirectoryLevel;
                Log.d(TAG, "Successfully Renamed File: " + newPath);
            }
            Log.d(TAG, "Time to Check");
        }

        return true;
    }

    /**
     * Renames in three moves: original to the app cache directory, cache to the new name, and back
     * to the original if the second move fails. The argument is used verbatim, so it must include
     * the extension. Returns false if either step fails; the cached entry keeps its old name
     * either way.
     */
    public boolean renameSelectedFileToFilename(String filename) {

        FileInformation selectedFileInfo = fileInformationOfSelectedFile();
        File iwmURL;

        if (selectedFileInfo.fileLocation == iWMFileLocationiCloud) {
            iwmURL = iWMCloudDocumentPath;
        } else {
            iwmURL = iWMLocalDocumentPath;
        }

        String originalPath = iwmURL + selectedFileInfo.directoryLevel + selectedFileInfo.filename;
        // The temporary file keeps the original name inside the cache directory, and
        // REPLACE_EXISTING overwrites anything left there.
        String tmpPath = appDelegate.getCacheDir().getPath() + "/" + selectedFileInfo.filename;
        String newPath = iwmURL + selectedFileInfo.directoryLevel + filename;

        if (moveFile(originalPath, tmpPath)) {

            if (moveFile(tmpPath, newPath)) {
                Log.d(TAG, "Successfully Renamed File: " + newPath);
            } else {
                Log.e(TAG, "!!! FAILED to Rename to New: " + newPath);

                if (!moveFile(tmpPath, originalPath)) {
                    Log.e(TAG, "!!! FAILED on File Recovery for Rename Failure");
                }
                return false;
            }
        } else {
            Log.e(TAG, "!!! ERROR on Move To Temp:" + tmpPath);
            return false;
        }

        return true;
    }

    /**
     * Same three-move rename as renameSelectedFileToFilename, applied to a folder entry, whose
     * whole tree moves with it. A cached level for the old folder path keeps its old
     * directoryLevel until it is rescanned.
     */
    public boolean renameSelectedFolderToFolderName(String foldername) {

        FileInformation selectedFileInfo = fileInformationOfSelectedFile();
        File iwmURL;

        if (selectedFileInfo.fileLocation == iWMFileLocationiCloud) {
            iwmURL = iWMCloudDocumentPath;
        } else {
            iwmURL = iWMLocalDocumentPath;
        }

        String originalPath = iwmURL + selectedFileInfo.directoryLevel + selectedFileInfo.filename;
        String tmpPath = appDelegate.getCacheDir().getPath() + "/" + selectedFileInfo.filename;
        String newPath = iwmURL + selectedFileInfo.directoryLevel + foldername;

        if (moveFile(originalPath, tmpPath)) {

            if (moveFile(tmpPath, newPath)) {
                Log.d(TAG, "Successfully Renamed File: " + newPath);
            } else {
                Log.e(TAG, "!!! FAILED to Rename to New: " + newPath);

                if (!moveFile(tmpPath, originalPath)) {
                    Log.e(TAG, "!!! FAILED on File Recovery for Rename Failure");
                }
                return false;
            }
        } else {
            Log.e(TAG, "!!! ERROR on Move To Temp:" + tmpPath);
            return false;
        }

        return true;
    }

    /**
     * Creates one folder at base plus current level plus name. With both bits set, the local base
     * wins because it is assigned last. Returns false when no bit is set, when the path already
     * exists, or when mkdir fails, for example because the parent is missing.
     */
    public boolean createNewFolder(String newFoldename, int fileLocationSettings) {
        String iWMDirectoryPath = null;
        String newFolderPath;

        if ((fileLocationSettings & iWMFileLocationiCloud) != 0) {
            iWMDirectoryPath = iWMCloudDocumentPath.getPath();
        }
        if ((fileLocationSettings& iWMFileLocationLocal) != 0) {
            iWMDirectoryPath = iWMLocalDocumentPath.getPath();
        }

        if (iWMDirectoryPath != null) {
            newFolderPath = iWMDirectoryPath + currentDirectoryLevel + newFoldename;
            Log.d(TAG, " New Directory Path checking: " + newFolderPath);

            File checkNewFolder = new File(newFolderPath);

            if (!checkNewFolder.exists()) {
                return checkNewFolder.mkdir();
            }
        }
        return false;
    }

    /**
     * Chooses the base like createNewFolder and is true for any existing path there, file or
     * folder.
     */
    public boolean hasFolderWithFolderNameInFileLocation(String foldername, int fileLocationSettings) {
        String iWMDirectoryPath = null;
        String newFolderPath;

        if ((fileLocationSettings & iWMFileLocationiCloud) != 0) {
            iWMDirectoryPath = iWMCloudDocumentPath.getPath();
        }
        if ((fileLocationSettings & iWMFileLocationLocal) != 0) {
            iWMDirectoryPath = iWMLocalDocumentPath.getPath();
        }

        if (iWMDirectoryPath != null) {
            newFolderPath = iWMDirectoryPath + currentDirectoryLevel + foldername;
            Log.d(TAG, " New Directory Path checking: " + newFolderPath);

            File fileToCheck = new File(newFolderPath);

            return fileToCheck.exists();
        }
        return false;
    }

    /**
     * Answers from the cache, so it is false until the root level has been scanned.
     */
    public boolean folderExistsInRootDirectory() {

        for (FolderInformation folderInfo : listOfFolderInformation) {
            if (folderInfo.directoryLevel.equals(FileInformation.DirectoryLevelRoot)) {

                for (FileInformation fileInfo : folderInfo.listOfSavedSongs) {
                    if (fileInfo.isDirectory) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    // MARK: - Manage File Data -
    public int startNewDocumentFromSavedSong(boolean isAutoSaveOn) {

        // Opens the selected song file, so a selection must exist. A failed read maps to the cloud
        // or network code only for non-local entries; local failures give the unknown-error code.
        FileInformation fileInfo = fileInformationOfSelectedFile();

        File iwmURL;
        boolean readFileFromCloudStorage;

        if (fileInfo.fileLocation == iWMFileLocationLocal) {
            iwmURL = iWMLocalDocumentPath;
            readFileFromCloudStorage = false;
        } else {
            iwmURL = iWMCloudDocumentPath;
            readFileFromCloudStorage = true;
        }

        String filePath = iwmURL + fileInfo.directoryLevel + fileInfo.filename;
        byte[] songDataArchive = readDataFromFilePath(filePath);

        if (songDataArchive == null) {
            if (readFileFromCloudStorage){
                if (appDelegate.isNetworkAvailable()) {
                    return iWMDocumentFailedByiCloudError;
                } else {
                    return iWMDocumentFailedByNoNetworkError;
                }
            }
            return iWMDocumentFailedByUnknownError;
        }
        // The third argument is true only on this path. The song is given its name, so it no
        // longer counts as never manually saved.
        currentDocument = new iWMDocument(filePath, isAutoSaveOn, true,
            songDataArchive, readFileFromCloudStorage);
        currentDocument.setAppDelegate(appDelegate);
        currentSongDocumentName = getBaseName(fileInfo.filename);
        hasUnsavedChanges = false;

        return iWMDocumentCreatedSuccessfully;
    }

    /**
     * Reads the selected template from the root level but gives the new document a fresh
     * timestamped .iwm path in the root level, so saving never overwrites the template. The name
     * stays null, so the document counts as never manually saved.
     */
    public int startNewDocumentFromSavedTemplate(boolean isAutoSaveOn) {

        FileInformation fileInfo = fileInformationOfSelectedFile();

        File iwmURL;
        boolean readFileFromCloudStorage;

        if (fileInfo.fileLocation == iWMFileLocationLocal) {
            iwmURL = iWMLocalDocumentPath;
            readFileFromCloudStorage = false;
        } else {
            iwmURL = iWMCloudDocumentPath;
            readFileFromCloudStorage = true;
        }

        // timestamp() yields a name shaped yyyy.MM.dd-HH.mm.ss, placed at the root whatever the
        // current level is.
        String filePath = iwmURL + FileInformation.DirectoryLevelRoot + timestamp() + ".iwm";
        String originFilePath = iwmURL + FileInformation.DirectoryLevelRoot + fileInfo.filename;
        byte[] songDataArchive = readDataFromFilePath(originFilePath);

        if (songDataArchive == null) {
            if (readFileFromCloudStorage){
                if (appDelegate.isNetworkAvailable()) {
                    return iWMDocumentFailedByiCloudError;
                } else {
                    return iWMDocumentFailedByNoNetworkError;
                }
            }
            return iWMDocumentFailedByUnknownError;
        }
        currentDocument = new iWMDocument(filePath, isAutoSaveOn, false,
            songDataArchive, readFileFromCloudStorage);
        currentDocument.setAppDelegate(appDelegate);
        currentSongDocumentName = null;
        hasUnsavedChanges = false;

        return iWMDocumentCreatedSuccessfully;
    }


    /**
     * Starts an unnamed local document in the current level under a timestamped name, seeded with
     * the given bytes.
     */
    public int startNewDocumentWithDefaultSongDataArchive(byte[] defaultSongDataArchive, boolean isAutoSaveOn) {
        String filePath = filePathForSongName(timestamp(), iWMFileLocationLocal);

        currentDocument = new iWMDocument(filePath, isAutoSaveOn, false,
            defaultSongDataArchive, false);
        currentDocument.setAppDelegate(appDelegate);
        currentSongDocumentName = null;
        hasUnsavedChanges = false;

        return iWMDocumentCreatedSuccessfully;
    }

    /**
     * Same as startNewDocumentWithDefaultSongDataArchive, seeded with the imported bytes instead.
     */
    public int startNewDocumentFromImportedData(byte[] importedSongDataArchive, String fileName, boolean autoSaveOn) {
        String filePath = filePathForSongName(timestamp(), iWMFileLocationLocal);

        currentDocument = new iWMDocument(filePath, autoSaveOn, false,
            importedSongDataArchive, false);
        currentDocument.setAppDelegate(appDelegate);
        currentSongDocumentName = null;
        hasUnsavedChanges = false;

        return iWMDocumentCreatedSuccessfully;
    }

    /**
     * Save As builds a new local document at current level plus fileName plus .iwm, carrying over
     * the data and the autosave setting. It swaps that document in only after it has been written.
     * The old document is then tidied: a never-named, autosaved song loses its autosave file, and
     * a named one with pending changes is saved at its own path. A null fileName returns the
     * invalid-name code.
     */
    public int saveSongDocumentAsNewFilename(String fileName) {

        if (fileName == null) {
            Log.e(TAG, "!! Invalid Operation (saveSongDocumentAsNewFilename:) !!");
            return iWMDocumentFailedByInvalidFileName;
        }
        String filePath = filePathForSongName(fileName, iWMFileLocationLocal);

        boolean readFileFromCloudStorage = false;

        iWMDocument duplicatingDocument = new iWMDocument(filePath, currentDocument.autoSaveOn, false,
            currentDocument.songDataArchive, readFileFromCloudStorage);
        duplicatingDocument.setAppDelegate(appDelegate);
        if (!duplicatingDocument.saveSongDocumentAtNewFilePath(filePath)) {
            return iWMDocumentFailedByUnknownError;
        }

        iWMDocument originDocument = currentDocument;
        currentDocument = duplicatingDocument;

        if (originDocument.autoSaveOn) {
            // Checked before currentSongDocumentName is assigned below, so it still describes the
            // old document.
            if (hasNeverManuallySavedNewSong()) {
                originDocument.deleteAutoSaveFile();
            } else if(originDocument.hasUnsavedChanges) {
                originDocument.saveSongDocumentAtDefaultFilePath();
            }
        }
        currentSongDocumentName = fileName;
        hasUnsavedChanges = false;

        return iWMDocumentSavedSuccessfully;
    }

    /**
     * Writes the current document to its own path, and only success clears the flag. A failure on
     * a cloud file returns the cloud code; any other failure returns the unknown-error code.
     */
    public int saveSongDocument() {

        if (currentDocument.saveSongDocumentAtDefaultFilePath()) {
            hasUnsavedChanges = false;
            return iWMDocumentSavedSuccessfully;
        } else {
            if (currentDocument.isCloudFile) {
                return iWMDocumentFailedByiCloudError;
            } else {
                return iWMDocumentFailedByUnknownError;
            }
        }
    }

    /**
     * Builds base plus current level plus name plus .iwm. iCloudIsAvailable returns false, so the
     * local base is chosen whatever the settings say.
     */
    String filePathForSongName(String givenSongFileName, int fileLocationSettings)
    {
        // Determination of file location
        File iwmURL;

        boolean saveFileInCloud = (((fileLocationSettings & iWMFileLocationiCloud) != 0)
            && iCloudIsAvailable());

        if (saveFileInCloud) {
            iwmURL = iWMCloudDocumentPath;
        } else {
            iwmURL = iWMLocalDocumentPath;
        }
        return iwmURL.getPath() + currentDirectoryLevel +
            givenSongFileName + ".iwm";
    }

    /**
     * Same as filePathForSongName, but always at the root level and with .iwmt.
     */
    String filePathForTemplateName(String givenTemplateFileName, int fileLocationSettings)
    {
        File iwmURL;

        boolean saveFileInCloud = (((fileLocationSettings & iWMFileLocationiCloud) != 0)
            && iCloudIsAvailable());

        if (saveFileInCloud) {
            iwmURL = iWMCloudDocumentPath;
        } else {
            iwmURL = iWMLocalDocumentPath;
        }
        return  iwmURL.getPath() + FileInformation.DirectoryLevelRoot +
            givenTemplateFileName + ".iwmt";
    }

    /**
     * Returns a boxed Integer, with results mapped the same way as saveSongDocument: success
     * clears the flag, and a failure on a cloud file gives the cloud code.
     */
    public Integer restoreTheOriginalData() {

        if (currentDocument.restoreTheOriginalData()) {
            hasUnsavedChanges = false;
            return iWMDocumentHandledSuccessfully;
        } else {
            if (currentDocument.isCloudFile) {
                return iWMDocumentFailedByiCloudError;
            } else {
                return iWMDocumentFailedByUnknownError;
            }
        }
    }

    /**
     * With autosave on, it stops autosaving, saves any pending changes, and then deletes the
     * autosave file of a never-named song. With autosave off, pending changes are dropped unsaved.
     * Either way the document and its name are released afterwards.
     */
    public void clearSongDocument() {

        if (currentDocument.autoSaveOn) {
            currentDocument.stopAutoSaving();
            if  (currentDocument.hasUnsavedChanges) {
                saveSongDocument();
            }
            if (hasNeverManuallySavedNewSong()) {
                currentDocument.deleteAutoSaveFile();
            }
        }

        currentDocument = null;
        currentSongDocumentName = null;
        Log.d(TAG, "Did perform (clearSongDocument)");
    }

    /**
     * Stores the flag on the open document and starts or stops its autosaving to match; needs an
     * open document.
     */
    public void setAutoSaveEnabled(boolean newState) {

        currentDocument.autoSaveOn = newState;
        if (newState) {
            currentDocument.startAutoSaving();
        } else {
            currentDocument.stopAutoSaving();
        }
    }

    public boolean isAutoSaving() {
        return currentDocument.autoSaveOn;
    }

    /**
     * Records an undo point on the document and marks this class's change flag.
     */
    public void setLastUndoPointWithDataArchive(byte[] songDataArchive) {

        currentDocument.setLastUndoPointWithDataArchive(songDataArchive);
        hasUnsavedChanges = true;
    }

    /**
     * Replaces the document data and marks it changed. If autoSaveOn is true but no autosave is
     * running, autosaving starts again, so edits made after a pause are picked up.
     */
    public void updateCurrentDocumentWithSongDataArchive(byte[] songDataArchive) {
        Log.d(TAG, "updateCurrentDocumentWithSongDataArchive is called");
        currentDocument.updateDocumentWithSongDataArchive(songDataArchive);
        hasUnsavedChanges = true;

        if (currentDocument.autoSaveOn && !currentDocument.isAutoSaving()) {
            currentDocument.startAutoSaving();
        }
    }

    public byte[] currentSongDataArchive() {
        return currentDocument.songDataArchive;
    }

    /**
     * Three checks in order. With autosave off, this class's own flag decides when set. A
     * never-named song whose file exists counts as unsaved even if autosave wrote it. Otherwise
     * the document's own flag decides.
     */
    public boolean hasUnsavedChanges() {
        if (!currentDocument.autoSaveOn && hasUnsavedChanges) {
            return true;
        }

        if (hasNeverManuallySavedNewSong() && currentDocument.hasFileAtFilePath){
            return true;
        }

        return currentDocument.hasUnsavedChanges;
    }

    /**
     * True until opening a saved song or Save As assigns a name; clearSongDocument sets it back to
     * true.
     */
    public boolean hasNeverManuallySavedNewSong() {
        return currentSongDocumentName == null;
    }

    public boolean canUndo() {
        return currentDocument.canUndo();
    }

    public boolean canRedo() {
        return currentDocument.canRedo();
    }

    public void performUndo() {
        currentDocument.performUndo();
    }

    public void performRedo() {
        currentDocument.performRedo();
    }

    // MARK: - List up Saved Files -

    private ArrayList<FileInformation> savedSongsToShow = null;
    /**
     * Points savedSongsToShow at the cached list of the current level by reference, not by copy,
     * so later rescans and sorts show through. If the level has no cached entry, the previous list
     * stays in place.
     */
    public void prepareFilesToShow() {
        for (FolderInformation folderInfo: listOfFolderInformation) {

            if (folderInfo.directoryLevel.equals(currentDirectoryLevel)) {
                savedSongsToShow = folderInfo.listOfSavedSongs;
                break;
            }
        }
    }

    /**
     * Returns zero before the first successful prepareFilesToShow.
     */
    public int numberOfSavedSongsToShow() {
        if (savedSongsToShow == null) {
            return 0;
        }
        return savedSongsToShow.size();
    }

    public int numberOfSavedTemplatesToShow() {
        return listOfSavedTemplates.size();
    }

    /**
     * Counts selected songs and folders, either across every cached level or in the prepared level
     * only. Selected templates are added in both modes.
     */
    public int numberOfSelectedFiles(boolean acrossAllFolders) {
        int nOSF = 0;

        if (acrossAllFolders) {
            for (FolderInformation folderInfo : listOfFolderInformation) {
                for (FileInformation fileInformation: folderInfo.listOfSavedSongs) {
                    if (fileInformation.isSelected) {
                        nOSF += 1;
                    }
                }
            }
        } else {
            if (savedSongsToShow != null) {
                for (FileInformation fileInformation : savedSongsToShow) {
                    if (fileInformation.isSelected) {
                        nOSF += 1;
                    }
                }
            }
        }

        if (listOfSavedTemplates != null) {
            for (FileInformation fileInformation : listOfSavedTemplates) {
                if (fileInformation.isSelected) {
                    nOSF += 1;
                }
            }
        }

        return nOSF;
    }

    /**
     * The index accessors read the prepared level's list or the template list. An index outside 0
     * to size - 1 throws IndexOutOfBoundsException.
     */
    public boolean fileLockedAtIndex(int index) {
        return !savedSongsToShow.get(index).isWritable;
    }

    public String savedSongNameAtIndex(int index) {
        return getBaseName(savedSongsToShow.get(index).filename);
    }

    public String savedTemplateNameAtIndex(int index) {
        return getBaseName(listOfSavedTemplates.get(index).filename);
    }

    public String fileDetailsOfSavedSongAtIndex(int index) {
        FileInformation fileInformationAtIndex = savedSongsToShow.get(index);
        // Divides by 1000 with integer truncation. Example: 2599 bytes shows as 2KB, and anything
        // under 1000 bytes shows as 0KB.
        int fileSizeInKB = (int)(fileInformationAtIndex.fileSize / 1000);
        return "Last Modified: " + fileInformationAtIndex.lastModifiedDate() +
            ", Size: " + fileSizeInKB + "KB";
    }

    public String fileDetailsOfSavedTemplateAtIndex(int index) {
        FileInformation fileInformationAtIndex = listOfSavedTemplates.get(index);
        int fileSizeInKB = (int)(fileInformationAtIndex.fileSize / 1000);
        return "Last Modified: " + fileInformationAtIndex.lastModifiedDate() +
            ", Size: " + fileSizeInKB + "KB";
    }

    public int fileLocationOfSavedSongAtIndex(int index) {
        return savedSongsToShow.get(index).fileLocation;
    }

    public int fileLocationOfSavedTemplateAtIndex(int index) {
        return listOfSavedTemplates.get(index).fileLocation;
    }

    public boolean itemAtIndexIsDirectory(int index) {
        return savedSongsToShow.get(index).isDirectory;
    }

    public boolean savedSongIsSelectedAtIndex(int index) {
        return savedSongsToShow.get(index).isSelected;
    }

    public boolean savedTemplateIsSelectedAtIndex(int index) {
        return listOfSavedTemplates.get(index).isSelected;
    }

    public void markSelectedOnSavedSongAtIndex(boolean isSelected, int index) {
        savedSongsToShow.get(index).isSelected = isSelected;
    }

    public void markSelectedOnSavedTemplateAtIndex(boolean isSelected, int index) {
        listOfSavedTemplates.get(index).isSelected = isSelected;
    }

    /**
     * Strips the trailing separator, then the last component, and adds a separator back. Example:
     * "/Songs/Jazz/" becomes "/Songs/Jazz", then "/Songs", then "/Songs/"; from "/Songs/" it
     * becomes "/". Returns true in every case, including at the root, where nothing changes.
     */
    public boolean setDirectoryLevelToParentFolder() {

        if (!isWorkingInRootDirectory()) {

            String tmpDirectoryLevel = currentDirectoryLevel.substring(0,
                currentDirectoryLevel.lastIndexOf(File.separator));

            currentDirectoryLevel = tmpDirectoryLevel.substring(0, tmpDirectoryLevel.
                lastIndexOf(File.separator)) + "/";
        }
        return true;
    }

    /**
     * Descends by appending the indexed folder's name and a separator. The level must be scanned
     * and prepared again before the index accessors show its contents.
     */
    public boolean setDirectoryLevelToSelectedFolder(int index) {
        FileInformation selectedFileInformation = savedSongsToShow.get(index);
        if (selectedFileInformation.isDirectory) {
            currentDirectoryLevel += selectedFileInformation.filename + "/";
            return true;
        } else {
            Log.e(TAG,"!!! Invalid Operation (Selected Folder wasn't Folder");
            return false;
        }
    }

    /**
     * Counts entries across the cached levels, folders included, whose base name keeps any
     * character after digits, dots and hyphens are removed. Returns true at the third such entry.
     * Timestamp-only names from timestamp() are made only of those characters and never count,
     * while "Blues-2" counts.
     */
    public boolean hasEnoughSavedSongsForPurchasePromotion() {
        // Check Saved Songs for Purchase Promotion -
        int totalSavedSongs = 0;

        for (FolderInformation folderInfo : listOfFolderInformation) {

            for (FileInformation fileInformation: folderInfo.listOfSavedSongs) {
                String filenameWithoutExtension = getBaseName(fileInformation.filename);
                String filenameWithoutNumbers = filenameWithoutExtension.replaceAll("[0-9.\\-]+", "");

                if (filenameWithoutNumbers.length() > 0) {
                    totalSavedSongs += 1;
                }

                if (totalSavedSongs > 2) {
                    return true;
                }
            }
        }
        return false;
    }

    // MARK: - Export -

    public Uri UriOfCurrentSongForEmailAttachment() {

        // Gives no URI for a never-named song. Otherwise it returns a content URI for the
        // document's file path through the shared provider authority.
        if (hasNeverManuallySavedNewSong()) {
            return null;
        } else {
            File file = new File(currentDocument.getFilePath());

            return FileProvider.getUriForFile(appDelegate, "com.fentavia.iwritemusic.provider",file);
        }
    }

    public byte[] iwmDataForEmailAttachment() {
        return currentSongDataArchive();
    }


    /**
     * Export path directly in the document root, named after the song or Untitled.
     * removeAppTemporaryContents deletes pdf files there on the next build.
     */
    public String pageViewPDFfilename() {
        String filename;

        if (currentSongDocumentName == null) {
            filename = "Untitled";
        } else {
            filename = currentSongDocumentName;
        }
        return iWMLocalDocumentPath + "/" + filename + ".pdf";
    }

    /**
     * Example: page 3 gives the document root plus "/Page-3.jpg". The same names are reused for
     * every song and removed by removeAppTemporaryContents.
     */
    public String pageViewJPEGfilenameWithPageNumber(int pageNumber) {
        return iWMLocalDocumentPath + "/" + "Page-" + pageNumber + ".jpg";
    }

    public Uri uriForPageViewPDF() {
        File file = new File(pageViewPDFfilename());

        return FileProvider.getUriForFile(appDelegate, "com.fentavia.iwritemusic.provider", file);
    }

    /**
     * Export path for the song as a .mid file in the document root, named like the pdf and removed
     * by the same cleanup.
     */
    public String standardMIDIFilename() {
        String filename;

        if (currentSongDocumentName == null) {
            filename = "Untitled";
        } else {
            filename = currentSongDocumentName;
        }
        return iWMLocalDocumentPath + "/" + filename + ".mid";
    }

    public Uri UriOfStandardMIDIFileForEmailAttachment() {
        File file = new File(standardMIDIFilename());

        return FileProvider.getUriForFile(appDelegate, "com.fentavia.iwritemusic.provider", file);
    }

    // MARK: - Supportive Methods

    public static String getFileExtension(String filename) {

        // Returns the text after the last dot, or an empty string when there is no dot or the name
        // ends with one. Examples: "a.b.iwm" gives "iwm", "notes" gives "", and ".iwm" gives
        // "iwm".
        int dotPosition = filename.lastIndexOf(".");
        if (dotPosition == -1) {
            return "";
        }

        if (filename.endsWith(".")) {
            Log.e(TAG, "Invalid Filename: " + filename);
            return "";
        }
        return filename.substring(dotPosition + 1);
    }

    /**
     * Cuts at the last dot. Example: "Song.v2.iwm" gives "Song.v2"; a name without a dot comes
     * back whole.
     */
    public static String getBaseName(String filename) {

        int dotPosition = filename.lastIndexOf('.');
        if (dotPosition == -1) {
            return filename;
        } else {
            return filename.substring(0, dotPosition);
        }
    }

    /**
     * Overwrites with a backup. An existing file is first copied to the path plus "_bck", and a
     * failed copy aborts before anything is written. The backup is deleted only after a successful
     * write, so a failed write leaves the _bck copy beside the target. A missing parent directory
     * makes createNewFile throw IOException, giving false.
     */
    public static boolean writeDataToFilePath(byte[] data, String filePath) {

        OutputStream outputStream = null;
        String bckPath = filePath + "_bck";

        try {
            File file = new File(filePath);

            // saving safety
            if (!file.exists()){
                file.createNewFile();
            } else {
                if (!copyFile(filePath, bckPath)) {
                    Log.e(TAG, "Error in making bck file: " + bckPath);
                    return false;
                }
            }

            // append set to false truncates the file before the new bytes are written.
            outputStream = new FileOutputStream(file, false);
            outputStream.write(data);
            outputStream.flush();
            Log.d(TAG, "File Written Successfully");

            deleteFile(bckPath);

            return true;
        } catch (IOException e) {
            Log.e(TAG, "!!! Error in writing File: " + filePath);
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, "Error in closing the Stream");
                }
            }
        }
    }

    /**
     * Reads the whole file into memory. Any IOException, including a missing file, gives null,
     * which callers treat as a failed read.
     */
    public static byte[] readDataFromFilePath(String filePath) {

        try {
            byte[] targetData = java.nio.file.Files.readAllBytes(Paths.get(filePath));
            return targetData;

        } catch (IOException e) {
            Log.e(TAG, "!!! Error in reading: " + filePath);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * REPLACE_EXISTING overwrites a backup left behind by an earlier failed write.
     */
    public static boolean copyFile(String originFilePath, String targetFilePath) {

        try {
            java.nio.file.Files.copy(Paths.get(originFilePath), Paths.get(targetFilePath), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "!!! Error in copying: " + originFilePath + " to: " + targetFilePath);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only when something was actually deleted; a missing path gives false without an
     * exception.
     */
    public static boolean deleteFile(String filePath) {

        try {
            return java.nio.file.Files.deleteIfExists(Paths.get(filePath));
        } catch (IOException e) {
            Log.e(TAG, "!!! Error in deleting: " + filePath);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * REPLACE_EXISTING overwrites an existing target, except a folder that still has contents,
     * which throws and gives false.
     */
    private static boolean moveFile(String originFilePath, String targetFilePath) {
        try {
            java.nio.file.Files.move(Paths.get(originFilePath), Paths.get(targetFilePath), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "!!! Error in moving: " + originFilePath + " to: " + targetFilePath);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Local time with one-second resolution, so two documents started within the same second get
     * the same path.
     */
    private static String timestamp() {

        LocalDateTime currentDate = LocalDateTime.now();
        DateTimeFormatter dtf = java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd-HH.mm.ss");
        return currentDate.format(dtf);
    }

    /**
     * Always false, so the path builders always choose the local base.
     */
    private static boolean iCloudIsAvailable() { return false; }

    /**
     * Result codes of deleteSelectedFiles; only Completed means every selected item was removed.
     */
    public static final int DeleteActionResult_Completed = 0;
    public static final int DeleteActionResult_Failed_FoundLockedFile = 1;
    public static final int DeleteActionResult_Failed_Unknown = 2;

    /**
     * Bit values combined by getSelectionState. Test them with &, since several can be set at
     * once.
     */
    public class SelectedItems {
        public static final int NothingSelected = 0;
        public static final int haveDirectory = 1 << 0;
        public static final int haveSavedSongs = 1 << 1;
        public static final int haveSavedTemplates = 1 << 2;
        public static final int haveNoneEmptyDirectory = 1 << 3;
    }
}
