/*
 * Lists the file sort options, maps them to indexes and text IDs, and supplies one FileInformation
 * comparator per option. Each comparator puts folders ahead of files and orders folders by name;
 * they differ only in how two files are ordered. On invalid input the index and text ID methods
 * fall back to ByName, index 1.
 */
package com.fentavia.iwritemusic.Definitions.Preference;

import android.util.Log;

import com.fentavia.iwritemusic.Files.FileInformation;

import java.util.Comparator;

@SuppressWarnings("unused")
public enum iWMFileSortOption {
    ByDate,
    ByName,
    BySize;

    public static final int NumberOfOptions = 3;

    /**
     * Out-of-range indexes log an error and return ByName rather than the first constant.
     */
    public static iWMFileSortOption valueAtIndex(int index) {
        switch (index) {
            case 0:
                return iWMFileSortOption.valueOf("ByDate");
            case 1:
                return iWMFileSortOption.valueOf("ByName");
            case 2:
                return iWMFileSortOption.valueOf("BySize");
        }
        final String TAG = "iWMFileSortOption";
        Log.e(TAG, " !!! Invalid Index !!!");
        return iWMFileSortOption.valueOf("ByName");
    }

    public static int textIDForFileSortOptionAtIndex(int index) {
        switch (index) {
            case 0:
                return 3550;
            case 1:
                return 3551;
            case 2:
                return 3552;
        }
        final String TAG = "textIDForFileSortOptionAtIndex";
        Log.e(TAG, " !!! Invalid Index !!!");
        return 3551;
    }

    public static int textIDForSelection(iWMFileSortOption option) {
        switch (option) {
            case ByDate:
                return 3550;
            case ByName:
                return 3551;
            case BySize:
                return 3552;
        }
        final String TAG = "textIDForSelection";
        Log.e(TAG, " !!! Invalid Option !!!");
        return 3551;
    }

    public static int indexOfSelection(iWMFileSortOption option) {
        switch (option) {
            case ByDate:
                return 0;
            case ByName:
                return 1;
            case BySize:
                return 2;
        }
        final String TAG = "indexOfSelection";
        Log.e(TAG, " !!! Invalid Option !!!");
        return 1;
    }

    /**
     * Orders newest files first: lastModifiedTime 200 against 100 returns -1, so the file with 200
     * comes first.
     */
    public static class SortByDate implements Comparator<FileInformation> {
        @Override
        public int compare(FileInformation file1, FileInformation file2) {
            // Sort folders by name
            if (file1.isDirectory && file2.isDirectory) {
                // Folder names are compared with String.compareTo, which is case-sensitive, so
                // "Zeta" sorts before "alpha".
                return file1.filename.compareTo(file2.filename);
            }

            // A folder paired with a file goes first whichever argument it is; the next check
            // mirrors this so compare stays symmetric.
            if (file1.isDirectory) {
                return -1;
            }

            if (file2.isDirectory) {
                return 1;
            }

            // Sort files by date
            if (file1.lastModifiedTime == file2.lastModifiedTime) {
                return 0;
            } else {
                // Comparing instead of subtracting keeps the sign of the result correct even for
                // far-apart values.
                return ((file1.lastModifiedTime > file2.lastModifiedTime) ? -1 : 1);
            }
        }
    }

    /**
     * Files are ordered by name ascending, the same rule as folders, so only the folders-first
     * split separates the two kinds.
     */
    public static class SortByName implements Comparator<FileInformation> {
        @Override
        public int compare(FileInformation file1, FileInformation file2) {
            // Sort folders by name
            if (file1.isDirectory && file2.isDirectory) {
                return file1.filename.compareTo(file2.filename);
            }

            if (file1.isDirectory) {
                return -1;
            }

            if (file2.isDirectory) {
                return 1;
            }

            // Sort files by name
            return file1.filename.compareTo(file2.filename);
        }
    }

    /**
     * Orders larger files first; equal sizes return 0 and leave that pair's relative order to the
     * sorting routine.
     */
    public static class SortBySize implements Comparator<FileInformation> {
        @Override
        public int compare(FileInformation file1, FileInformation file2) {
            // Sort folders by name
            if (file1.isDirectory && file2.isDirectory) {
                return file1.filename.compareTo(file2.filename);
            }

            if (file1.isDirectory) {
                return -1;
            }

            if (file2.isDirectory) {
                return 1;
            }

            // Sort files by size
            if (file1.fileSize == file2.fileSize) {
                return 0;
            } else {
                return ((file1.fileSize > file2.fileSize) ? -1 : 1);
            }
        }
    }


}
